/*
 * Runs GalleryActivity under Robolectric against images added through MediaStoreStandIn and checks
 * what the picker hands back: tapping a grid cell must finish the screen with RESULT_OK and an
 * image_uri extra for that image. Each test registers MediaStoreStandIn on the application, adds
 * images, builds the activity with a plain intent, then pumps the main looper until the background
 * query has filled the grid. Storage access is either granted up front on the shadow application
 * or withheld to reach the permission request. The grid lists newest first, so the order in which
 * images are added decides which cell holds which image.
 */
package com.velradex.photog.frames.customgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.photog.frames.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    private Context context;

    /**
     * The permission the tests grant, or expect to be requested first when it is withheld.
     */
    private static final String STORAGE = "android.permission.READ_MEDIA_IMAGES";

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
    }

    /**
     * As a frame screen opens it (startActivityForResult, no extras): the grid lists the album
     * newest first, and tapping the second cell returns RESULT_OK with image_uri of that image.
     */
    @Test
    public void pickingTheSecondImageReturnsItsUri() throws Exception {
        // Granted before the activity is built, so the first setup already has storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Uri older = MediaStoreStandIn.addImage(context, "Pictures/Photog/", "older.png", solid(Color.RED));
        // newer.png is added second, so newest first puts it in cell 0 and older.png in cell 1.
        MediaStoreStandIn.addImage(context, "Pictures/Photog/", "newer.png", solid(Color.BLUE));

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(context, GalleryActivity.class)).setup().get();
        RecyclerView grid = waitForGrid(activity, 2);

        // Cell 1 holds the older image, so the returned uri must be the one kept in older.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        assertEquals(older, result.getParcelableExtra("image_uri"));
        // The pick also closes the screen rather than only setting a result.
        assertEquals(true, activity.isFinishing());
    }

    /** Without storage access the screen asks for it; once granted, the picker it builds returns a pick. */
    @Test
    public void afterAFreshGrantThePickerReturnsPicks() throws Exception {
        Uri image = MediaStoreStandIn.addImage(context, "DCIM/Camera/", "one.jpg", solid(Color.GREEN));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(context, GalleryActivity.class)).setup().get();
        // Nothing has been granted yet, so setup must have asked; the shadow records the request,
        // and its code and permissions are fed back below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Delivers the answer by hand, as the system would after the user accepts; the grant on
        // the line before makes later permission checks pass as well.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView grid = waitForGrid(activity, 1);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(image, shadowOf(activity).getResultIntent().getParcelableExtra("image_uri"));
    }

    /** Two folders of the same name are two albums, and the second one's photo can be picked. */
    @Test
    public void sameNamedFoldersAreSeparateAlbums() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Uri older = MediaStoreStandIn.addImage(context, "DCIM/Camera/", "older.jpg", solid(Color.RED));
        // Both folders end in Camera, so a picker that grouped albums by folder name alone would
        // show one album instead of the two expected below.
        MediaStoreStandIn.addImage(context, "Pictures/Camera/", "newer.jpg", solid(Color.BLUE));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(context, GalleryActivity.class)).setup().get();
        RecyclerView albums = activity.findViewById(R.id.listViewImage);
        RecyclerView grid = activity.findViewById(R.id.gridGallery);
        // Waits, up to 200 rounds of settle, until the first album's cells are laid out.
        for (int i = 0; i < 200 && grid.getChildCount() == 0; i++) {
            settle();
        }
        assertEquals(2, albums.getAdapter().getItemCount());

        // Kept to tell when the tap on the other album has swapped in a new adapter.
        RecyclerView.Adapter<?> first = grid.getAdapter();
        // The album at position 1 is the one holding older.jpg, as the result asserted below
        // shows.
        albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card).performClick();
        for (int i = 0; i < 200 && (grid.getAdapter() == first || grid.getChildCount() == 0); i++) {
            settle();
        }
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView1).performClick();

        assertEquals(older, shadowOf(activity).getResultIntent().getParcelableExtra("image_uri"));
        // The next test's images get the same ids: drop these thumbnails from Glide's memory.
        Glide.with(context).onDestroy();
        Glide.get(context).clearMemory();
    }

    /**
     * The sleep gives background threads time to run, and idleFor also moves the looper's clock 10
     * ms on, so delayed posts run too.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Lets the picker's background query and posted setup run until the grid shows count cells. */
    private static RecyclerView waitForGrid(GalleryActivity activity, int count) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.gridGallery);
        // Up to 200 rounds of about 10 ms; the exact count is checked afterwards, so a stray extra
        // image also fails the test.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getChildCount() < count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, grid.getAdapter().getItemCount());
        return grid;
    }

    /**
     * An 8×8 single-colour image; these tests compare only its uri, never its pixels.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
