/*
 * Covers the Echo editor from start to saved picture. Each test puts a red-striped cut-out in the
 * static HandCropActivity.resultBitmap and opens EchoActivity. It then waits until the effect
 * layer shows the repeated cut-out. setUp serves a temporary folder through AssetFileServer and
 * points the photog.assetHost property at it, so the downloadable backgrounds and frames come from
 * files the test writes. tearDown undoes the property, the server and the static. Downloaded
 * backgrounds are expected under FrameAssets.getStorageRoot + "/Photog/.echo/bg/orig". The helpers
 * handle picking, which only runs after each item's 1 s bounce, and waitFor polls the main looper
 * for up to 10 s.
 */
package com.velradex.photog.frames.Activites.Echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.HandCropActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.Sticker;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.StickerView_String.TextSticker;
import com.velradex.photog.frames.media.Media;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.MediaStoreStandIn;
import network.AssetFileServer;

/**
 * The Echo editor: the hand-cropped cut-out repeated in the chosen layout, over a background and
 * a frame, saved into MediaStore and handed to its share screen; the downloadable backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EchoActivityTest {

    /**
     * A fresh folder for each test, deleted afterwards, so files served in one test never appear
     * in another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private File served;
    private AssetFileServer server;
    /**
     * The folder downloads are saved to; tests check it to tell downloaded from not downloaded.
     */
    private File bgDir;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        served = temp.newFolder("assets");
        server = new AssetFileServer(served);
        System.setProperty("photog.assetHost", server.getBaseUrl());
        bgDir = new File(FrameAssets.getStorageRoot(context) + "/Photog/.echo/bg/orig");
    }

    @After
    public void tearDown() {
        System.clearProperty("photog.assetHost");
        // Closed after the property is cleared, so nothing can still resolve the host to a closed
        // server.
        server.close();
        HandCropActivity.resultBitmap = null;
    }

    @Test
    public void cutOutIsRepeatedSavedIntoMediaStoreAndShared() throws Exception {
        // Red columns 20 to 79 of a 100x80 picture, with transparency on both sides.
        HandCropActivity.resultBitmap = cutOut(100, 80, 20, 80);
        EchoActivity echo = open();

        // Read before saving: the saved name is a millisecond time, so it must not be earlier than
        // this.
        long before = System.currentTimeMillis();
        touch(echo.findViewById(R.id.save_button));

        Intent share = shadowOf(echo).getNextStartedActivity();
        assertEquals(MyShareActivityEco.class.getName(), share.getComponent().getClassName());
        Media media = share.getParcelableExtra("media_object");
        Uri saved = Uri.parse(media.getUri());
        // Queries the saved row back through the content resolver, so both its display name and
        // its relative path folder are checked.
        try (Cursor row = context.getContentResolver().query(saved, new String[]{
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(media.getName(), row.getString(0));
            assertEquals("Pictures/Photog/", row.getString(1));
        }
        // Removing ".jpg" leaves the number of the name, which must parse as a long no smaller
        // than the time taken before saving.
        assertTrue(Long.parseLong(media.getName().replace(".jpg", "")) >= before);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // These are the keys the grid of saved works looks for on resume, so a save here has to
        // set both.
        assertTrue(prefs.getBoolean("isToUpdateSaveFile", false));
        assertEquals(saved.toString(), prefs.getString("save_file_uri", null));

        Bitmap jpeg;
        try (InputStream in = context.getContentResolver().openInputStream(saved)) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        View savingLayout = echo.findViewById(R.id.saving_layout);
        // The JPEG has the exact pixel size of the saving_layout view, so the whole layout is
        // rendered one to one.
        assertEquals(savingLayout.getWidth(), jpeg.getWidth());
        assertEquals(savingLayout.getHeight(), jpeg.getHeight());
        // the repeated cut-out sits in the middle of the picture, over the background
        assertClose(Color.RED, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
        // The corner at (2, 2) must not be red: the cut-out sits in the middle and the background
        // shows around it.
        assertFalse(near(Color.RED, jpeg.getPixel(2, 2)));
    }

    @Test
    public void downloadedBackgroundBecomesTheBackgroundAndJoinsTheStrip() throws Exception {
        new File(served, "editors/echo/bg").mkdirs();
        // bg5.jpg on the served folder is what the first downloadable strip entry fetches.
        writeImage(new File(served, "editors/echo/bg/bg5.jpg"), Color.BLUE);
        HandCropActivity.resultBitmap = cutOut(100, 80, 20, 80);
        EchoActivity echo = open();
        RecyclerView strip = openBackgrounds(echo);
        int bundled = FrameAssets.bgIconDrawables.length;
        // The strip lists the bundled backgrounds followed by 16 downloadable ones.
        assertEquals(bundled + 16, strip.getAdapter().getItemCount());
        // Index bundled is the first downloadable entry, and its download symbol shows it is not
        // saved yet.
        assertEquals(View.VISIBLE, item(strip, bundled).findViewById(R.id.bgDownloadSymbol).getVisibility());

        tap(item(strip, bundled).findViewById(R.id.recyclerv_item_imageview));

        ImageView background = echo.findViewById(R.id.backgrounds_bg);
        // Waits for the file to be saved and for the background to become a bitmap whose pixel (1,
        // 1) is the served blue.
        waitFor(() -> new File(bgDir, "bg5.jpg").isFile() && background.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(1, 1) == Color.BLUE);
        idle();
        View row = item(strip, bundled);
        // The row is fetched again after the idle, because it is rebound once the file is saved.
        assertEquals(View.GONE, row.findViewById(R.id.bgDownloadSymbol).getVisibility());
        assertEquals(FrameAssetCatalog.backgroundNames[5], row.findViewById(R.id.recyclerv_item_imageview).getContentDescription());
        // Only the downloaded entry changes; the next one still shows its download symbol.
        assertEquals(View.VISIBLE, item(strip, bundled + 1).findViewById(R.id.bgDownloadSymbol).getVisibility());

        // once saved, the same place in the strip shows it from the folder without a download
        tap(item(strip, 1).findViewById(R.id.recyclerv_item_imageview));
        tap(item(strip, bundled).findViewById(R.id.recyclerv_item_imageview));
        // No dialog showing means the second pick read the saved file and did not download again.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A frame the host does not serve leaves the frame on the picture as it was. */
    @Test
    public void failedFrameDownloadLeavesTheFrameAsItWas() throws Exception {
        HandCropActivity.resultBitmap = cutOut(100, 80, 20, 80);
        EchoActivity echo = open();
        // The frames strip only fills once its button has been clicked.
        echo.findViewById(R.id.frames_fab_).performClick();
        RecyclerView strip = echo.findViewById(R.id.frames_recyclerview);
        // Entry 1 is a bundled frame, so the frame view gets a drawable to compare against.
        tap(item(strip, 1).findViewById(R.id.recyclerv_item_imageview));
        ImageView frame = echo.findViewById(R.id.frames_iv);
        Drawable bundled = frame.getDrawable();
        assertNotNull(bundled);

        // Index borderIconDrawables.length is the first downloadable frame, which the empty host
        // cannot serve.
        tap(item(strip, FrameAssets.borderIconDrawables.length).findViewById(R.id.recyclerv_item_imageview));
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // assertSame checks for the same object, so the failed download must leave the earlier
        // frame untouched.
        assertSame("the frame on the picture went away", bundled, frame.getDrawable());
    }

    /** The first background tile opens the colours; a colour paints the background; Back returns. */
    @Test
    public void colourTileOpensTheColoursAndAColourPaintsTheBackground() throws Exception {
        HandCropActivity.resultBitmap = cutOut(100, 80, 20, 80);
        EchoActivity echo = open();
        RecyclerView strip = openBackgrounds(echo);

        // Position 0 of the background strip is the colour tile rather than a picture.
        tap(item(strip, 0).findViewById(R.id.recyclerv_item_imageview));

        assertEquals(View.VISIBLE, echo.findViewById(R.id.colorsLayout).getVisibility());
        assertEquals(View.INVISIBLE, strip.getVisibility());
        RecyclerView colours = echo.findViewById(R.id.colorsForBackgroundRecyclerV);
        // The colour list gets its adapter after a delay, so the test waits before reading item 2.
        waitFor(() -> colours.getAdapter() != null);
        item(colours, 2).findViewById(R.id.colorsItemImgV).performClick();
        ImageView background = echo.findViewById(R.id.backgrounds_bg);
        int colour = ContextCompat.getColor(context, FrameAssets.colorResources[2]);
        // Colour 2 of the list should paint with FrameAssets.colorResources[2], read at (50, 30)
        // of the background bitmap.
        assertEquals(colour, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(50, 30));

        // Back first closes the colour panel and returns to the strip rather than leaving the
        // screen.
        echo.onBackPressed();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertFalse(echo.isFinishing());
    }

    /** Offline, a background not saved yet asks for the network settings and fetches nothing. */
    @Test
    public void offlineBackgroundDownloadAsksForTheNetwork() throws Exception {
        new File(served, "editors/echo/bg").mkdirs();
        writeImage(new File(served, "editors/echo/bg/bg5.jpg"), Color.BLUE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen has to ask the user instead of fetching.
        shadowOf(cm).setActiveNetworkInfo(null);
        HandCropActivity.resultBitmap = cutOut(100, 80, 20, 80);
        EchoActivity echo = open();
        RecyclerView strip = openBackgrounds(echo);

        tap(item(strip, FrameAssets.bgIconDrawables.length).findViewById(R.id.recyclerv_item_imageview));

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog that shows is identified by its okGoingToInternet button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.okGoingToInternet));
        // bg5.jpg is served, yet it must not appear in the folder, which proves nothing was
        // fetched.
        assertFalse(new File(bgDir, "bg5.jpg").exists());
    }

    /** A background saved earlier (bg15) is listed with its own name; the slip gave it bg16's. */
    @Test
    public void savedBackgroundIsListedUnderItsOwnName() throws Exception {
        bgDir.mkdirs();
        // bg15.jpg is written into the download folder before the screen opens, as if it had been
        // saved on an earlier run.
        writeImage(new File(bgDir, "bg15.jpg"), Color.GREEN);
        HandCropActivity.resultBitmap = cutOut(100, 80, 20, 80);
        EchoActivity echo = open();
        RecyclerView strip = openBackgrounds(echo);
        int bundled = FrameAssets.bgIconDrawables.length;

        // The one saved background is listed at the first downloadable position and shows no
        // download symbol.
        View saved = item(strip, bundled);
        assertEquals(View.GONE, saved.findViewById(R.id.bgDownloadSymbol).getVisibility());
        // Its label must come from its own index, 15, in FrameAssetCatalog.backgroundNames.
        assertEquals(FrameAssetCatalog.backgroundNames[15], saved.findViewById(R.id.recyclerv_item_imageview).getContentDescription());

        tap(saved.findViewById(R.id.recyclerv_item_imageview));
        ImageView background = echo.findViewById(R.id.backgrounds_bg);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // Pixel (1, 1) comes straight from the green file, which shows the saved image is used.
        assertEquals(Color.GREEN, shown.getPixel(1, 1));
    }

    @Test
    public void pickedStickerAndTypedTextLandOnTheStickerLayer() throws Exception {
        HandCropActivity.resultBitmap = cutOut(100, 80, 20, 80);
        EchoActivity echo = open();
        StickerViewString stickers = echo.findViewById(R.id.sticker_layout);

        echo.findViewById(R.id.stickers_fab_).performClick();
        Intent picker = shadowOf(echo).getNextStartedActivityForResult().intent;
        assertEquals(StickersActivityEcho.class.getName(), picker.getComponent().getClassName());
        // "fromWhichTab" and "clickPosition" are the extras the picker returns; position 0 maps to
        // FrameAssets.stickerDrawables[0].
        shadowOf(echo).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("fromWhichTab", "stickerTab").putExtra("clickPosition", 0));
        idle();
        Bitmap bundled = BitmapFactory.decodeResource(context.getResources(), FrameAssets.stickerDrawables[0]);
        assertTrue(stickers.getCurrentSticker() instanceof BitmapSticker);
        // The width is compared with the bundled drawable decoded directly, so the sticker must
        // carry the bitmap without resizing it.
        assertEquals(bundled.getWidth(), stickers.getCurrentSticker().getBitmap().getWidth());

        echo.findViewById(R.id.text_fab_).performClick();
        Intent textScreen = shadowOf(echo).getNextStartedActivityForResult().intent;
        MyTriCoreTextActivityEcho text = Robolectric.buildActivity(MyTriCoreTextActivityEcho.class, textScreen).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Hi");
        touch(text.findViewById(R.id.img_btn_done));
        assertTrue(text.isFinishing());
        // The text screen's own result code and intent are handed back, so the extras Echo reads
        // are the ones it really wrote.
        shadowOf(echo).receiveResult(textScreen, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle();
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);
    }

    /** The three-in-a-row layout shows the cut-out three times, side by side. */
    @Test
    public void tripleRowLayoutRepeatsTheCutOutThreeTimes() throws Exception {
        HandCropActivity.resultBitmap = cutOut(100, 80, 20, 80);
        EchoActivity echo = open();

        // Position 7 of the layout strip is the three-in-a-row layout.
        Bitmap effect = chooseLayout(echo, 7);

        assertEquals(260, effect.getWidth());
        // The row through the middle must cross three separate opaque stretches, one for each
        // copy.
        assertEquals(3, opaqueRuns(effect, effect.getHeight() / 2));
    }

    /** The diagonal layout shrinks each copy (1.0, 0.7, 0.4): the slip drew all three full size. */
    @Test
    public void diagonalLayoutShrinksEachCopy() throws Exception {
        // A full-width red cut-out (columns 0 to 99) with nothing to trim, so the sizes depend on
        // the layout alone.
        HandCropActivity.resultBitmap = cutOut(100, 80, 0, 100);
        EchoActivity echo = open();

        Bitmap effect = chooseLayout(echo, 11);

        // These sums are the expected width and height of the diagonal layout's output with the
        // copies shrinking, compared with what full-size copies would give.
        assertEquals(100 + 100 + 40, effect.getWidth());
        assertEquals(26 + 26 + 32, effect.getHeight());
    }

    /** Layout 5 grows the copies 0.8 to 1.2 at w/2 steps: the last ends at 3.2w (it was clipped at 3.1w). */
    @Test
    public void growingRowLayoutKeepsTheLastCopyWhole() throws Exception {
        HandCropActivity.resultBitmap = cutOut(100, 80, 0, 100);
        EchoActivity echo = open();

        // Calls the layout method directly and trims the output to its content, leaving out the
        // layout strip and the looper.
        Bitmap effect = echo.cropToContent(echo.applyScaleRowDown(cutOut(100, 80, 0, 100)));

        // With w = 100, the last copy must end at 3.2w = 320 px and not be cut short.
        assertEquals(200 + 120, effect.getWidth());
    }

    /** Letters typed after a colour pick are listed in that colour, one entry per preview letter. */
    @Test
    public void lettersTypedAfterAColourPickKeepThatColour() {
        MyTriCoreTextActivityEcho text = Robolectric.buildActivity(MyTriCoreTextActivityEcho.class).setup().get();
        EditText input = text.findViewById(R.id.et_text);
        input.setText("Hi");
        // Index 3 is expected to give R.color.my_color_4.
        text.onColorSelected(3);
        input.append(" there");

        int picked = ContextCompat.getColor(context, R.color.my_color_4);
        // "Hi there" is 8 characters including the space, so one colour entry per character gives
        // 8, all in the picked colour.
        assertEquals(8, FrameAssetCatalog.characterColors.size());
        for (int color : FrameAssetCatalog.characterColors) {
            assertEquals(picked, color);
        }
    }

    /**
     * Returns only once the effect layer holds a sticker with a bitmap, that is, once the repeated
     * cut-out has been built.
     */
    private EchoActivity open() throws InterruptedException {
        // as FramesTabFragment opens it after the hand crop
        EchoActivity echo = Robolectric.buildActivity(EchoActivity.class, new Intent(context, EchoActivity.class)).setup().get();
        StickerViewString effects = echo.findViewById(R.id.sticker_layout2);
        waitFor(() -> effects.getCurrentSticker() != null && effects.getCurrentSticker().getBitmap() != null);
        return echo;
    }

    private Bitmap chooseLayout(EchoActivity echo, int position) throws InterruptedException {
        StickerViewString effects = echo.findViewById(R.id.sticker_layout2);
        // Held so the wait below can tell when a new layout sticker has replaced it.
        Sticker first = effects.getCurrentSticker();
        RecyclerView layouts = echo.findViewById(R.id.mirroreffects_recyclerview);
        tap(item(layouts, position).findViewById(R.id.mirroreffects_rv_item_imageview));
        // Identity, not equality: the wait ends once a different sticker object is current.
        waitFor(() -> effects.getCurrentSticker() != first && effects.getCurrentSticker() != null);
        return effects.getCurrentSticker().getBitmap();
    }

    private RecyclerView openBackgrounds(EchoActivity echo) {
        echo.findViewById(R.id.backgrounds_fab_).performClick();
        // Gives the panel a full second of looper time, so its open animation ends and the strip
        // is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView strip = echo.findViewById(R.id.backgrounds_recyclerview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        return strip;
    }

    /**
     * Scrolls first, because a RecyclerView only has a view holder for a position that is bound on
     * screen; otherwise the lookup returns null.
     */
    private static View item(RecyclerView strip, int position) {
        strip.scrollToPosition(position);
        idle();
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pick runs when the item's bounce ends. */
    private static void tap(View view) {
        view.performClick();
        // Advancing one second of looper time lets the bounce end, so the pick has run when tap
        // returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up comes 50 ms after the down, so the pair reads as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** A cut-out as HandCropActivity leaves it: red inside columns [from, to), transparent around. */
    private static Bitmap cutOut(int w, int h, int from, int to) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Columns from `from` up to, but not including, `to` are painted red from top to bottom;
        // the rest of the bitmap stays fully transparent.
        for (int x = from; x < to; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /**
     * Counts stretches of non-transparent pixels along row y by adding one on each step from
     * transparent to opaque. For a cut-out red in columns 20 to 79 the count is 1, and for three
     * separated copies it is 3.
     */
    private static int opaqueRuns(Bitmap bitmap, int y) {
        int runs = 0;
        boolean inside = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            boolean opaque = Color.alpha(bitmap.getPixel(x, y)) > 0;
            if (opaque && !inside) {
                runs++;
            }
            inside = opaque;
        }
        return runs;
    }

    private static void writeImage(File file, int color) throws IOException {
        // A 40x30 PNG, lossless, so the colour the tests read back is exactly the one written.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * All three channels must be within 23 of each other; alpha is ignored.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static void assertClose(int expected, int actual) {
        // On failure the message gives both colours in hex, so the size of the miss can be seen.
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), near(expected, actual));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition, then sleeps 20 ms and runs the main looper, until it holds. The real
     * sleep lets work off the main thread finish, and it fails with "timed out" after 10 s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
