package com.velradex.photog.frames.customgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /**
     * As a frame screen opens it (startActivityForResult, no extras): the grid lists the album
     * newest first, and tapping the second cell returns RESULT_OK with image_uri of that image.
     */
    @Test
    public void pickingTheSecondImageReturnsItsUri() throws Exception {
        Uri older = MediaStoreStandIn.addImage(context, "Pictures/Photog/", "older.png", solid(Color.RED));
        MediaStoreStandIn.addImage(context, "Pictures/Photog/", "newer.png", solid(Color.BLUE));

        ActivityController<GalleryActivity> controller =
                Robolectric.buildActivity(GalleryActivity.class, new Intent(context, GalleryActivity.class)).setup();
        GalleryActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.gridGallery);
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getChildCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        assertEquals(older, result.getParcelableExtra("image_uri"));
        assertEquals(true, activity.isFinishing());
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
