package com.velradex.photog.frames.Activites.framesactivity;

import static org.junit.Assert.assertArrayEquals;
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.velradex.photog.frames.Activites.frames.BeachActivity;
import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.MyImageView;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.StickerView_String.TextSticker;
import com.velradex.photog.frames.customgallery.GalleryActivity;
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
 * The frames screen: the photo picked from a theme screen under the chosen frame, saved into
 * MediaStore and handed to the share screen; the frame strip's downloads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesActivityTest {

    /** Border colour of the bundled placeholders beach1 and beach2 (their middle is transparent). */
    private static final int BEACH1 = 0xffd84ba0;
    /**
     * The test that opens the frames screen with click 1 expects BEACH2 at the overlay's corner;
     * tests opened with click 0 expect BEACH1.
     */
    private static final int BEACH2 = 0xff5ad84b;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private File beachDir;
    private File served;
    /**
     * Serves the files under served; a test serves a frame only by writing it there, so a name
     * left unwritten makes its download fail.
     */
    private AssetFileServer server;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // Registered before any activity is built, because the gallery picks made with addImage
        // and the saved-JPEG query both go through the context's content resolver.
        MediaStoreStandIn.register(context);
        // made by the theme screen that opens this one
        beachDir = new File(FrameAssets.getStorageRoot(context) + "/Photog/.beach/");
        beachDir.mkdirs();
        served = temp.newFolder("assets");
        server = new AssetFileServer(served);
        // The property can only be set after the server exists, since it carries the server's base
        // URL.
        System.setProperty("photog.assetHost", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Cleared before the server closes so no later test reads a URL whose server is gone.
        System.clearProperty("photog.assetHost");
        server.close();
    }

    @Test
    public void pickedFrameAndPhotoAreSavedAsJpegAndShared() throws Exception {
        BeachActivity beach = Robolectric.buildActivity(BeachActivity.class, new Intent().putExtra("type", 3)).setup().get();
        idle();
        RecyclerView grid = beach.findViewById(R.id.framesView);
        // Position 1 is the second bundled frame, so the frames intent must carry click 1.
        tapWhenLoaded(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv));
        Intent gallery = shadowOf(beach).getNextStartedActivityForResult().intent;
        // A 300x300 yellow photo, so the frame's transparent middle shows yellow in the saved
        // JPEG.
        Uri photo = MediaStoreStandIn.addImage(context, "DCIM/Camera/", "photo.jpg", solid(Color.YELLOW, 300, 300));
        shadowOf(beach).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("image_uri", photo));
        Intent toFrames = shadowOf(beach).getNextStartedActivityForResult().intent;
        assertEquals(1, toFrames.getIntExtra("click", -1));

        // Built from the very intent BeachActivity started, so frame_type and click arrive exactly
        // as the theme screen set them.
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, toFrames).setup().get();
        idle();
        ImageView photoView = frames.findViewById(R.id.galleryimage);
        // assertSame, not equality: the photo view must show the bitmap object the theme screen
        // stored in FrameAssets.photo1Bitmap.
        assertSame(FrameAssets.photo1Bitmap, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
        assertEquals(BEACH2, overlay(frames).getPixel(0, 0));

        // The saved name is a millisecond timestamp plus ".jpg"; taking this time before the tap
        // bounds that timestamp from below.
        long before = System.currentTimeMillis();
        touch(frames.findViewById(R.id.done));

        Intent share = shadowOf(frames).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getParcelableExtra("media_object");
        Uri saved = Uri.parse(media.getUri());
        try (Cursor row = context.getContentResolver().query(saved, new String[]{
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(media.getName(), row.getString(0));
            assertEquals("Pictures/Photog/", row.getString(1));
        }
        assertTrue(Long.parseLong(media.getName().replace(".jpg", "")) >= before);
        // The first two bytes FF D8 are the JPEG start-of-image marker, proving the saved file is
        // a JPEG whatever its name says.
        byte[] head = new byte[2];
        try (InputStream in = context.getContentResolver().openInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        Bitmap jpeg;
        try (InputStream in = context.getContentResolver().openInputStream(saved)) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        View card = frames.findViewById(R.id.cardview);
        // The output is the size of the card view on screen, so a square card gives a square
        // image.
        assertEquals(card.getWidth(), jpeg.getWidth());
        assertEquals(card.getHeight(), jpeg.getHeight());
        assertEquals("a square frame saves square", jpeg.getWidth(), jpeg.getHeight());
        // x=2 at mid-height lies in the frame's border and the centre in its transparent middle;
        // assertClose is used because JPEG compression shifts colours slightly.
        assertClose(BEACH2, jpeg.getPixel(2, jpeg.getHeight() / 2));
        assertClose(Color.YELLOW, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
    }

    @Test
    public void stripDownloadBecomesTheFrameAndCloseLetsTheGridReload() throws Exception {
        // Set directly because this test skips the theme screen that would otherwise store the
        // picked photo.
        FrameAssets.photo1Bitmap = solid(Color.YELLOW, 100, 100);
        new File(served, "beach").mkdirs();
        writePng(new File(served, "beach/5.png"), 0xff0000ff);
        // Both the full frame and its -icon thumbnail are served; the strip cell loads the icon
        // and the tap downloads 5.png.
        writePng(new File(served, "beach/5-icon.png"), 0xff0000ff);
        FramesActivity frames = openFramesPanel();

        RecyclerView strip = frames.findViewById(R.id.frames_recyler);
        // With no saved frames the strip holds the 4 bundled frames and the 14 remote frames
        // 5..18.
        assertEquals(4 + 14, strip.getAdapter().getItemCount());
        View remote = stripItem(strip, 4);
        // the download icon shows once the thumbnail has come from the asset host
        View icon = strip.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.downloadImage);
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        remote.performClick();
        File downloaded = new File(beachDir, "5.png");
        // The count is 18 both before and after (4 bundled, 1 saved, 13 remote), so the blue
        // overlay pixel is what shows the download finished; the null check guards the getPixel
        // call.
        waitFor(() -> strip.getAdapter().getItemCount() == 4 + 1 + 13 && overlay(frames) != null
                && overlay(frames).getPixel(0, 0) == 0xff0000ff);
        assertTrue(downloaded.isFile());

        touch(frames.findViewById(R.id.image_tb));
        // After a successful download, closing gives RESULT_OK, which the test name ties to the
        // grid reloading.
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
    }

    /** A frame the host does not serve leaves the frame on the photo as it was and saves nothing. */
    @Test
    public void failedStripDownloadIsNotShownAsAFrame() throws Exception {
        FrameAssets.photo1Bitmap = solid(Color.YELLOW, 100, 100);
        FramesActivity frames = openFramesPanel();
        RecyclerView strip = frames.findViewById(R.id.frames_recyler);
        // Nothing is served for beach/5 in this test, so this download fails.
        stripItem(strip, 4).performClick();
        // The progress dialog is shown at the tap and hidden once the failed download has been
        // handed back.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());

        Bitmap shown = overlay(frames);
        assertNotNull("no frame on the photo", shown);
        // The overlay still shows the frame the screen opened with (click 0), not the failed one.
        assertEquals(BEACH1, shown.getPixel(0, 0));
        assertFalse(new File(beachDir, "5.png").exists());
        // The failed frame stays in the remote part of the strip, so the count is unchanged.
        assertEquals(4 + 14, strip.getAdapter().getItemCount());
        // With the frames panel open it takes two back presses before the activity is finishing,
        // and with nothing downloaded the result is RESULT_CANCELED.
        frames.onBackPressed();
        frames.onBackPressed();
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(frames).getResultCode());
    }

    /** A tap on the photo picks another one from the gallery, which then takes its place. */
    @Test
    public void tappingThePhotoPicksAnother() throws Exception {
        FrameAssets.photo1Bitmap = solid(Color.YELLOW, 100, 100);
        Intent intent = new Intent(context, FramesActivity.class).putExtra("frame_type", 3).putExtra("click", 0);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        idle();
        MyImageView photoView = frames.findViewById(R.id.galleryimage);

        touch(photoView);
        Intent gallery = shadowOf(frames).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        Uri other = MediaStoreStandIn.addImage(context, "DCIM/Camera/", "other.png", solid(Color.CYAN, 80, 60));
        shadowOf(frames).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("image_uri", other));
        // The picked image is loaded off the main thread, so the test polls until the view's
        // bitmap has the new image's 80-pixel width.
        waitFor(() -> ((BitmapDrawable) photoView.getDrawable()).getBitmap().getWidth() == 80);

        // (40, 30) is the centre of the 80x60 cyan image.
        assertEquals(Color.CYAN, ((BitmapDrawable) photoView.getDrawable()).getBitmap().getPixel(40, 30));
        assertTrue(photoView.imagePicked);
    }

    /** What the sticker screen and the text screen hand back goes onto the photo as a sticker. */
    @Test
    public void stickerAndTextFromTheirScreensGoOnThePhoto() {
        FrameAssets.photo1Bitmap = solid(Color.YELLOW, 100, 100);
        Intent intent = new Intent(context, FramesActivity.class).putExtra("frame_type", 3).putExtra("click", 0);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        idle();
        StickerViewString stickers = frames.findViewById(R.id.sticker_layout);

        touch(frames.findViewById(R.id.stickers));
        Intent pick = shadowOf(frames).getNextStartedActivityForResult().intent;
        assertEquals(StickersActivityEcho.class.getName(), pick.getComponent().getClassName());
        // stickerTab with clickPosition 2 must add FrameAssets.stickerDrawables[2]; sameAs
        // compares size and pixels, not object identity.
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("fromWhichTab", "stickerTab").putExtra("clickPosition", 2));
        Bitmap expected = BitmapFactory.decodeResource(frames.getResources(), FrameAssets.stickerDrawables[2]);
        Bitmap added = stickers.getCurrentSticker().getBitmap();
        assertTrue(added.sameAs(expected));

        touch(frames.findViewById(R.id.text));
        Intent write = shadowOf(frames).getNextStartedActivityForResult().intent;
        assertEquals(MyTriCoreTextActivity.class.getName(), write.getComponent().getClassName());
        // what the text screen leaves behind: its preview and one colour per letter
        MyTriCoreTextActivity.previewText = new TextView(context);
        MyTriCoreTextActivity.previewText.setText("Hi");
        // Cleared first because the list is static and outlives each test.
        FrameAssetCatalog.characterColors.clear();
        FrameAssetCatalog.characterColors.add(Color.RED);
        shadowOf(frames).receiveResult(write, Activity.RESULT_OK, new Intent());
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);
    }

    /**
     * Opens the frames screen on the photo with click 0, touches the frames button and checks that
     * the frames_view panel holding the strip is shown.
     */
    private FramesActivity openFramesPanel() {
        Intent intent = new Intent(context, FramesActivity.class).putExtra("frame_type", 3).putExtra("click", 0);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        idle();
        touch(frames.findViewById(R.id.frames));
        idle();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.frames_view).getVisibility());
        return frames;
    }

    private static View stripItem(RecyclerView strip, int position) {
        // Scrolling first makes the strip bind a holder for the position; without it the holder
        // lookup can return null.
        strip.scrollToPosition(position);
        idle();
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv);
    }

    /** Taps a theme frame once its thumbnail is in (its fade-in would replace the tap's bounce). */
    private static void tapWhenLoaded(View thumbnail) throws InterruptedException {
        waitFor(() -> ((ImageView) thumbnail).getDrawable() instanceof GlideBitmapDrawable);
        thumbnail.performClick();
        // Advances the main looper's clock by one second so the tap's bounce runs to its end,
        // where the gallery is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Bitmap overlay(FramesActivity frames) {
        // Returns null while the frame view has no drawable; the cast expects a BitmapDrawable
        // once one is set.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) frames.findViewById(R.id.frame)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private static void touch(View view) {
        // Sends a down then an up at (5, 5) 50 ms apart through dispatchTouchEvent, so both touch
        // listeners and click handling see a full gesture, then idles the looper to run what they
        // posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    private static void assertClose(int expected, int actual) {
        // Each of red, green and blue must differ by less than 24, alpha is ignored; e.g. expected
        // 0xffffff00 and decoded 0xfffcfe05 pass, while 0xffe0ff00 fails on red.
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives background work ten seconds; each round sleeps 20 ms then drains the main looper
        // so results posted back to it run before the condition is checked again.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * An ARGB_8888 bitmap of one colour, used as the photo, served frames and gallery images.
     */
    private static Bitmap solid(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Always writes a 55x80 PNG and, unlike the theme screen test's version, makes no parent
     * folders, so the caller creates the served "beach" folder first.
     */
    private static void writePng(File file, int color) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(color, 55, 80).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
