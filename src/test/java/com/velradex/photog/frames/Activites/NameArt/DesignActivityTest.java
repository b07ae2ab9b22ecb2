/*
 * Drives the Name Art designer under Robolectric and reads back what it saves. Every test opens
 * DesignActivity with the first bundled background via "selectedimage", then works the tools by
 * dispatching touch events. Saving starts MyShareActivity with a Media in "media_object", whose
 * Uri is opened through the content resolver backed by MediaStoreStandIn. The text screen is not
 * run: its outputs, MyTriCoreTextActivity.previewText and FrameAssetCatalog.characterColors, are
 * static, so the tests set them before delivering the result. Frame downloads come from a local
 * AssetFileServer reached through the "photog.assetHost" property, and pixels are compared with a
 * per-channel tolerance of 32.
 */
package com.velradex.photog.frames.Activites.NameArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.media.Media;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.MediaStoreStandIn;
import network.AssetFileServer;

/**
 * The Name Art designer: what is put on the picture ends up in the saved image; the brush's undo
 * and redo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignActivityTest {

    /**
     * A fresh directory per test, used as the asset host's root in the frame tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registered before any activity is built; the tests later open the saved image's Uri
        // through the content resolver.
        MediaStoreStandIn.register(context);
    }

    @Test
    public void textAndDotStampDrawnInTheDesignerAppearInTheSavedImage() throws Exception {
        DesignActivity design = open();
        // Pixel (24, 24) of the first background is the reference for "still background" in the
        // saved image.
        int background = BitmapFactory.decodeResource(design.getResources(), FrameAssets.nameArtBackgrounds[0]).getPixel(24, 24);
        int textColor = Color.BLUE;
        // Guards the test itself: if the background were already blue, the text check below could
        // pass without any text.
        assertNotEquals(background, textColor);

        // text: the text screen leaves its preview and one colour per letter behind
        touch(design.findViewById(R.id.textlay));
        // The request intent is kept because receiveResult must be given the same intent to find
        // its request code.
        Intent write = shadowOf(design).getNextStartedActivityForResult().intent;
        assertEquals(MyTriCoreTextActivity.class.getName(), write.getComponent().getClassName());
        // "MM" has two letters, so two colours are added below, one per letter.
        MyTriCoreTextActivity.previewText = new TextView(context);
        MyTriCoreTextActivity.previewText.setText("MM");
        FrameAssetCatalog.characterColors.clear();
        FrameAssetCatalog.characterColors.add(textColor);
        FrameAssetCatalog.characterColors.add(textColor);
        // The result intent is empty; the designer takes the text and its colours from the static
        // fields set above.
        shadowOf(design).receiveResult(write, Activity.RESULT_OK, new Intent());
        idle();

        // dots: pick the fifth kind, drag over the top-left of the picture, keep them
        touch(design.findViewById(R.id.dotslay));
        RecyclerView kinds = design.findViewById(R.id.dots_recycler);
        // Position 4 is the fifth dot kind; the check below compares against dot10Drawables.
        kinds.scrollToPosition(4);
        idle();
        kinds.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.fancy_item_iv).performClick();
        View stamps = ((ViewGroup) design.findViewById(R.id.dropLayout)).getChildAt(0);
        // Dragging 5 px from (30, 30) gives max(3, 5 / 5) = 3 move events, so at least one stamp
        // is placed near the top-left.
        drag(stamps, 30, 30, 5);
        touch(design.findViewById(R.id.dots_done));

        // Saved names are a millisecond time plus ".jpg", so the number in the name must be at
        // least this value.
        long before = System.currentTimeMillis();
        touch(design.findViewById(R.id.ok_btn));
        Intent share = shadowOf(design).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getParcelableExtra("media_object");
        assertTrue(Long.parseLong(media.getName().replace(".jpg", "")) >= before);
        Bitmap saved;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            saved = BitmapFactory.decodeStream(in);
        }
        View picture = design.findViewById(R.id.bg_rl);
        // The saved image has exactly the size of bg_rl on screen, so picture coordinates and
        // saved-image coordinates match.
        assertEquals(picture.getWidth(), saved.getWidth());
        assertEquals(picture.getHeight(), saved.getHeight());
        // The lower middle, at (w / 2, 4h / 5), is away from both the stamps and the text, so it
        // must still be background.
        assertClose(background, saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 4 / 5));
        // a stamp is one of the nine pictures of the kind, drawn 10 px up and left of the touch
        int stamp = saved.getPixel(30 - 10 + 24, 30 - 10 + 24);
        boolean ofTheKind = false;
        // Any of the kind's pictures may be drawn, so the stamp passes if it is near the centre
        // pixel of any one of them.
        for (int dot : FrameAssets.dot10Drawables) {
            ofTheKind |= near(BitmapFactory.decodeResource(design.getResources(), dot).getPixel(24, 24), stamp);
        }
        assertTrue(Integer.toHexString(stamp) + " is no dot of the fifth kind", ofTheKind);
        // More than 20 pixels anywhere near blue count as the text having been drawn.
        assertTrue("no text in the middle of the picture", countNear(saved, textColor) > 20);
    }

    @Test
    public void brushUndoTakesBackTheLastStrokeAndRedoPutsItBack() {
        DesignActivity design = open();
        touch(design.findViewById(R.id.paintlay));
        ViewGroup brushLayout = design.findViewById(R.id.brushLayout);
        View undo = design.findViewById(R.id.ib_undo);
        View redo = design.findViewById(R.id.ib_redo);

        // A 60 px drag gives 12 moves of 5 px, so stroke A runs from (20, 20) to (80, 20) and
        // covers (50, 20); stroke B does the same at y = 80.
        drag(brushLayout.getChildAt(0), 20, 20, 60);   // stroke A, top row
        drag(brushLayout.getChildAt(0), 20, 80, 60);   // stroke B, lower row
        // painted captures brushLayout again on each call, so every check sees the current state.
        assertTrue(painted(design, 50, 20) && painted(design, 50, 80));

        touch(undo);
        assertTrue(painted(design, 50, 20));
        assertTrue("undone stroke still shown", !painted(design, 50, 80));
        // The redo indicator at full alpha means a stroke is waiting to be redone; 0.5 below means
        // none is.
        assertEquals(1f, design.findViewById(R.id.redo).getAlpha(), 0f);

        touch(redo);
        assertTrue(painted(design, 50, 20) && painted(design, 50, 80));
        assertEquals(0.5f, design.findViewById(R.id.redo).getAlpha(), 0f);

        // a new stroke after an undo ends the redo history
        touch(undo);
        // Stroke C at y = 140 is drawn while B sits in the redo history.
        drag(brushLayout.getChildAt(0), 20, 140, 60);
        touch(redo);
        assertTrue("redo brought back a stroke after a new one", !painted(design, 50, 80));
        assertTrue(painted(design, 50, 140));

        // applying keeps what is shown
        touch(design.findViewById(R.id.paint_ok_btn));
        // After applying, the kept strokes are read from paint_imageview instead of the brush
        // layer.
        Bitmap paint = design.captureView(design.findViewById(R.id.paint_imageview));
        assertTrue(Color.alpha(paint.getPixel(50, 20)) > 0 && Color.alpha(paint.getPixel(50, 140)) > 0);
        // Zero alpha at (50, 80) shows the undone stroke B was not applied.
        assertEquals(0, Color.alpha(paint.getPixel(50, 80)));
    }

    /** A frame not on the device yet comes from the asset host, goes over the picture and into the saved image. */
    @Test
    public void aDownloadedFrameIsShownAndSaved() throws Exception {
        // The host path is editors/nameart/boarder; a solid green 60 x 60 PNG makes the frame easy
        // to spot both on screen and in the saved image.
        File served = temp.newFolder("assets");
        File boarders = new File(served, "editors/nameart/boarder");
        boarders.mkdirs();
        Bitmap ring = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        ring.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(boarders, "nameart_boarder5.png"))) {
            ring.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (AssetFileServer server = new AssetFileServer(served)) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            DesignActivity design = open();
            RecyclerView strip = openFrames(design);
            // The strip lists 4 bundled frames, then 16 to download.
            assertEquals(4 + 16, strip.getAdapter().getItemCount());

            // four bundled frames, then the ones to download
            tapWhenLoaded(frameItem(strip, 4));
            // A 60 px wide bitmap on effect_image is the served file, since the served PNG is 60
            // px wide; the download finishes off the main thread, hence the polling.
            waitFor(() -> frame(design) != null && frame(design).getWidth() == 60);
            // The original is stored under the storage root in Photog/.NameArt/frames/org.
            assertTrue(new File(FrameAssets.getStorageRoot(context) + "/Photog/.NameArt/frames/org/nameart_boarder5.png").isFile());
            // The total stays 20, but the fetched frame now counts among the downloaded ones: 4
            // bundled, 1 downloaded, 15 still to fetch.
            assertEquals(4 + 1 + 15, ((RecyclerView) design.findViewById(R.id.frames_recycler)).getAdapter().getItemCount());

            touch(design.findViewById(R.id.frames_done));
            touch(design.findViewById(R.id.ok_btn));
            Media media = shadowOf(design).getNextStartedActivity().getParcelableExtra("media_object");
            Bitmap saved;
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
                saved = BitmapFactory.decodeStream(in);
            }
            // Corner pixel (2, 2) is covered by the solid frame, so it must be green in the saved
            // image.
            assertClose(Color.GREEN, saved.getPixel(2, 2));
        } finally {
            System.clearProperty("photog.assetHost");
        }
    }

    /** A frame the host does not serve leaves the chosen frame on the picture and saves nothing. */
    @Test
    public void aFailedFrameDownloadLeavesTheFrameAsItWas() throws Exception {
        // The served folder stays empty, so every download request fails.
        File served = temp.newFolder("assets");
        try (AssetFileServer server = new AssetFileServer(served)) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            DesignActivity design = open();
            RecyclerView strip = openFrames(design);
            // Position 1 is a bundled frame, nameArtBorders[1], which is put on the picture first.
            tapWhenLoaded(frameItem(strip, 1));
            Bitmap bundled = BitmapFactory.decodeResource(design.getResources(), FrameAssets.nameArtBorders[1]);
            assertTrue(frame(design).sameAs(bundled));

            tapWhenLoaded(frameItem(strip, 4));
            // The dialog shown after the tap; its closing marks the end of the failed attempt.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertTrue("the frame on the picture went away", frame(design) != null && frame(design).sameAs(bundled));
            // list() returns null when the directory is missing, so this also needs the folder to
            // exist, as well as to hold no file.
            assertEquals(0, new File(FrameAssets.getStorageRoot(context) + "/Photog/.NameArt/frames/org").list().length);
            // The count stays 4 + 16: a failed download moves no entry into the downloaded group.
            assertEquals(4 + 16, ((RecyclerView) design.findViewById(R.id.frames_recycler)).getAdapter().getItemCount());
        } finally {
            System.clearProperty("photog.assetHost");
        }
    }

    private static RecyclerView openFrames(DesignActivity design) {
        touch(design.findViewById(R.id.frameslay));
        // Touching the frames tool must show the panel that holds the strip.
        assertEquals(View.VISIBLE, design.findViewById(R.id.frames_recycler_relative).getVisibility());
        return design.findViewById(R.id.frames_recycler);
    }

    private static View frameItem(RecyclerView strip, int position) {
        strip.scrollToPosition(position);
        idle();
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fancy_item_iv);
    }

    private static Bitmap frame(DesignActivity design) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) design.findViewById(R.id.effect_image)).getDrawable();
        // Null means no frame is on the picture; callers check for that before reading the bitmap.
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Taps a strip item once Glide has put its icon in place of the placeholder. */
    private static void tapWhenLoaded(View item) throws InterruptedException {
        // The wait ends once the drawable is no longer a BitmapDrawable; a null drawable also ends
        // it, because null is not an instance of any type.
        waitFor(() -> !(((ImageView) item).getDrawable() instanceof BitmapDrawable));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is 10 s of wall-clock time; the main looper is drained every 20 ms so download
        // callbacks can land.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** The designer as the background grid opens it, with the first bundled background. */
    private DesignActivity open() {
        // Carries the same extra the background grid sends, here for nameArtBackgrounds[0].
        Intent intent = new Intent(context, DesignActivity.class).putExtra("selectedimage", (int) FrameAssets.nameArtBackgrounds[0]);
        DesignActivity design = Robolectric.buildActivity(DesignActivity.class, intent).setup().get();
        idle();
        return design;
    }

    private static boolean painted(DesignActivity design, int x, int y) {
        // Only alpha is tested, so any brush colour counts as painted.
        return Color.alpha(design.captureView(design.findViewById(R.id.brushLayout)).getPixel(x, y)) > 0;
    }

    /** A finger put down at (x, y) and moved right by dx in steps of 5 px (five events at least). */
    private static void drag(View view, float x, float y, int dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Move count is dx / 5 with a floor of 3: dx 60 gives 12 moves of 5 px, and dx 5 gives 3
        // moves of about 1.7 px.
        int steps = Math.max(3, dx / 5);
        for (int i = 1; i <= steps; i++) {
            // Events are 10 ms apart with x interpolated, so the last move lands exactly on x +
            // dx.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / (float) steps, y, 0));
        }
        // The up event at x + dx, 10 ms after the last move, ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + steps * 10 + 10, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /**
     * Scans every pixel; on a full saved picture this is slow but exact.
     */
    private static int countNear(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(color, bitmap.getPixel(x, y))) count++;
            }
        }
        return count;
    }

    private static boolean near(int expected, int actual) {
        // Each RGB channel must differ by less than 32 and alpha is ignored: 0xFF1010E0 is near
        // Color.BLUE, since the differences are 16, 16 and 31.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 32
                && Math.abs(Color.green(expected) - Color.green(actual)) < 32
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 32;
    }

    private static void assertClose(int expected, int actual) {
        // The message prints both colours in hex so a failure shows how far apart they were.
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), near(expected, actual));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
