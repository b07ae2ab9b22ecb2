/*
 * Drives the Name Art background grid through real taps under Robolectric and checks where the
 * chosen background ends up. Started alone, the grid starts DesignActivity with the picked
 * resource id in "selectedimage" and finishes. Started with the intent the designer sends, it
 * starts nothing and returns RESULT_OK, which is fed back into the designer. A downloadable entry
 * is fetched from a local AssetFileServer, whose address reaches the app through the
 * "photog.assetHost" system property. The helpers share one pattern: scroll a row into view, wait
 * for Glide to fill it, tap it, then drain the main looper.
 */
package com.velradex.photog.frames.Activites.NameArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import network.AssetFileServer;

/**
 * The Name Art background grid: a tap on a background opens the designer with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSelectionActivityTest {

    /**
     * Gives each test a new directory, deleted afterwards, that serves as the asset host's root.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The flag is static and so outlives every activity; setting it in both setUp and tearDown
        // keeps a value changed in one test from reaching the next.
        BackgroundSelectionActivity.openDesignDirectly = true;
    }

    @After
    public void tearDown() {
        BackgroundSelectionActivity.openDesignDirectly = true;
    }

    @Test
    public void choosingABackgroundOpensTheDesignerWithIt() throws Exception {
        BackgroundSelectionActivity grid = Robolectric.buildActivity(BackgroundSelectionActivity.class).setup().get();
        // Runs the layout and adapter binding queued by setup() before any view is looked up.
        idle();
        RecyclerView list = grid.findViewById(R.id.nameArtBackgroundsRecyclerV);
        // Position 2 is the third bundled background, so the extra checked below must equal
        // nameArtBackgrounds[2].
        tapWhenLoaded(thumbnail(list, 2));

        Intent toDesign = shadowOf(grid).getNextStartedActivity();
        assertEquals(DesignActivity.class.getName(), toDesign.getComponent().getClassName());
        // The extra is read with a default of -1, so a missing extra fails the comparison instead
        // of throwing.
        assertEquals((int) FrameAssets.nameArtBackgrounds[2], toDesign.getIntExtra("selectedimage", -1));
        assertTrue(grid.isFinishing());

        // Building the designer from the captured intent checks the hand-off end to end, not just
        // the extra.
        DesignActivity design = Robolectric.buildActivity(DesignActivity.class, toDesign).setup().get();
        idle();
        ImageView background = design.findViewById(R.id.imageview_bg);
        Bitmap expected = BitmapFactory.decodeResource(design.getResources(), FrameAssets.nameArtBackgrounds[2]);
        // sameAs compares size and every pixel against the decoded resource; the cast expects the
        // designer to have set a BitmapDrawable.
        assertTrue(((BitmapDrawable) background.getDrawable()).getBitmap().sameAs(expected));
    }

    /** The designer's background button: the grid hands the choice back and the designer shows it. */
    @Test
    public void choosingForTheDesignerReturnsTheBackgroundToIt() throws Exception {
        DesignActivity design = Robolectric.buildActivity(DesignActivity.class,
                new Intent(context, DesignActivity.class).putExtra("selectedimage", (int) FrameAssets.nameArtBackgrounds[0])).setup().get();
        idle();
        // Raw down and up events are dispatched rather than performClick, so a touch listener on
        // the view sees the tap.
        touch(design.findViewById(R.id.bg_LL));
        Intent toGrid = shadowOf(design).getNextStartedActivity();
        assertEquals(BackgroundSelectionActivity.class.getName(), toGrid.getComponent().getClassName());

        // Given the designer's intent, the grid runs in its "return a result" form rather than
        // opening the designer itself.
        BackgroundSelectionActivity grid = Robolectric.buildActivity(BackgroundSelectionActivity.class, toGrid).setup().get();
        idle();
        tapWhenLoaded(thumbnail(grid.findViewById(R.id.nameArtBackgroundsRecyclerV), 4));
        assertTrue(grid.isFinishing());
        // Nothing is started: the choice travels back only through the result below.
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());

        // Delivers the grid's result intent to the designer as if the grid had just closed,
        // matching the original request intent.
        shadowOf(design).receiveResult(toGrid, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        Bitmap expected = BitmapFactory.decodeResource(design.getResources(), FrameAssets.nameArtBackgrounds[4]);
        ImageView background = design.findViewById(R.id.imageview_bg);
        assertTrue(((BitmapDrawable) background.getDrawable()).getBitmap().sameAs(expected));
    }

    /** A background not on the device yet comes from the asset host into the Name Art folder and opens the designer. */
    @Test
    public void aDownloadableBackgroundIsFetchedThenOpensTheDesigner() throws Exception {
        // The served tree copies the host's layout, editors/nameart/bg; the icon is green and the
        // full image blue, so a blue saved file proves the full image was fetched and not the
        // icon.
        File served = temp.newFolder("assets");
        File bgs = new File(served, "editors/nameart/bg");
        bgs.mkdirs();
        writeJpeg(new File(bgs, "nameart_bg7icon.jpg"), Color.GREEN);
        writeJpeg(new File(bgs, "nameart_bg7.jpg"), Color.BLUE);
        try (AssetFileServer server = new AssetFileServer(served)) {
            // Cleared in finally so later tests never point at a closed server.
            System.setProperty("photog.assetHost", server.getBaseUrl());
            BackgroundSelectionActivity grid = Robolectric.buildActivity(BackgroundSelectionActivity.class).setup().get();
            idle();
            // six bundled backgrounds, then the ones to download
            tapWhenLoaded(thumbnail(grid.findViewById(R.id.nameArtBackgroundsRecyclerV), 6));
            // The download runs off the main thread, so poll until the grid starts something; peek
            // leaves the intent in place for getNextStartedActivity below.
            waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);

            Intent toDesign = shadowOf(grid).getNextStartedActivity();
            assertEquals(DesignActivity.class.getName(), toDesign.getComponent().getClassName());
            File saved = new File(FrameAssets.getStorageRoot(context) + "/Photog/.NameArt/bgs/nameart_bg7.jpg");
            assertEquals(saved.getAbsolutePath(), toDesign.getStringExtra("selectedimagePath"));
            int pixel = BitmapFactory.decodeFile(saved.getAbsolutePath()).getPixel(5, 5);
            // JPEG is lossy, so the pixel is checked against ranges (blue above 200, red and green
            // below 40) rather than compared exactly.
            assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 40 && Color.green(pixel) < 40);
        } finally {
            System.clearProperty("photog.assetHost");
        }
    }

    /**
     * Writes a 40 x 40 image of one colour as a JPEG at quality 95.
     */
    private static void writeJpeg(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, so they form a single gesture at (5, 5) inside the
        // view; the up comes 50 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    private static ImageView thumbnail(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition returns null for a row that is not bound, hence the
        // scroll and idle first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv);
    }

    /** Taps a thumbnail once Glide has put it in (its fall-down animation would replace the tap's bounce). */
    private static void tapWhenLoaded(View thumbnail) throws InterruptedException {
        waitFor(() -> ((ImageView) thumbnail).getDrawable() instanceof GlideDrawable);
        // Advancing the looper clock a second lets the load animation end before the click; the
        // second advance lets the tap's own animation and any start it triggers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        thumbnail.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        // Runs only tasks due now; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is 10 s of wall-clock time because the download runs on real threads; between
        // checks the main looper is drained so its callbacks can post results.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
