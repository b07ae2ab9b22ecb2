package com.velradex.photog.frames.Activites.NameArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The Name Art background grid: a tap on a background opens the designer with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSelectionActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BackgroundSelectionActivity.openDesignDirectly = true;
    }

    @After
    public void tearDown() {
        BackgroundSelectionActivity.openDesignDirectly = true;
    }

    @Test
    public void choosingABackgroundOpensTheDesignerWithIt() throws Exception {
        BackgroundSelectionActivity grid = Robolectric.buildActivity(BackgroundSelectionActivity.class).setup().get();
        idle();
        RecyclerView list = grid.findViewById(R.id.nameArtBackgroundsRecyclerV);
        tapWhenLoaded(thumbnail(list, 2));

        Intent toDesign = shadowOf(grid).getNextStartedActivity();
        assertEquals(DesignActivity.class.getName(), toDesign.getComponent().getClassName());
        assertEquals((int) FrameAssets.nameArtBackgrounds[2], toDesign.getIntExtra("selectedimage", -1));
        assertTrue(grid.isFinishing());

        DesignActivity design = Robolectric.buildActivity(DesignActivity.class, toDesign).setup().get();
        idle();
        ImageView background = design.findViewById(R.id.imageview_bg);
        Bitmap expected = BitmapFactory.decodeResource(design.getResources(), FrameAssets.nameArtBackgrounds[2]);
        assertTrue(((BitmapDrawable) background.getDrawable()).getBitmap().sameAs(expected));
    }

    private static ImageView thumbnail(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv);
    }

    /** Taps a thumbnail once Glide has put it in (its fall-down animation would replace the tap's bounce). */
    private static void tapWhenLoaded(View thumbnail) throws InterruptedException {
        waitFor(() -> ((ImageView) thumbnail).getDrawable() instanceof GlideBitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        thumbnail.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
