/*
 * Checks the mirror photo editor under Robolectric on a 360 x 640 dp screen with native graphics.
 * One test feeds a horizontal red gradient, picks a mirror mode, saves, and reads the image back
 * through the media store to test its symmetry; the other serves overlay PNGs from a temporary
 * folder through a local asset server to test download, display and opacity. The done button is
 * tapped through down and up touch events by the tap helper, and tearDown clears the asset host
 * property the overlay test sets.
 */
package com.velradex.photog.frames.Activites.MirrorPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import host.MediaStoreStandIn;
import network.AssetFileServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MirrorPhotoMainActivityTest {
    private Context context;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
    }

    @After
    public void tearDown() {
        // Only the overlay test sets photog.assetHost; clearing it keeps that server address out
        // of later tests.
        System.clearProperty("photog.assetHost");
    }

    /**
     * Opened from the Editor tab with a photo whose red rises from left to right: picking the
     * second mirror mode (mirror on the left, photo on the right) and saving writes a square image
     * that is symmetric about its middle, its left half running from bright to dark.
     */
    @Test
    public void chosenMirrorModeIsSaved() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                // Red rises from 0 at x = 0 to 255 at x = 199; x = 100 gives 25500 / 199,
                // truncated to 128. Green and blue stay fixed so only red varies.
                photo.setPixel(x, y, Color.rgb(x * 255 / 199, 40, 80));
            }
        }
        // The gradient is written as a PNG in the cache dir and its path is the extra the screen
        // opens.
        File file = new File(context.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, MirrorPhotoMainActivity.class).putExtra("path", file.getAbsolutePath());
        MirrorPhotoMainActivity activity = Robolectric.buildActivity(MirrorPhotoMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView modes = activity.findViewById(R.id.controlPanelSubRecyclerV_mirrorPhoto);
        // Fifteen mirror modes are listed; position 1 is the second, mirror on the left and photo
        // on the right.
        assertEquals(15, modes.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = modes.findViewHolderForAdapterPosition(1);
        assertNotNull(holder);
        holder.itemView.findViewById(R.id.controlsItem_ImageV).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        tap(activity.findViewById(R.id.done_mirror));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        Media media = share.getParcelableExtra("media_object");
        Bitmap saved;
        // The saved file is reached through the Media parcel's uri and decoded back into a bitmap.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            saved = BitmapFactory.decodeStream(in);
        }
        int size = saved.getWidth();
        assertEquals(360, size);
        assertEquals(360, saved.getHeight());
        int y = size / 2;
        // Samples the middle row at x = 10, 50, 90, 130 and 170, each against its mirror column
        // size - 1 - x, allowing 6 levels of red.
        for (int x = 10; x < size / 2; x += 40) {
            int left = Color.red(saved.getPixel(x, y));
            int right = Color.red(saved.getPixel(size - 1 - x, y));
            assertTrue("column " + x + ": " + left + " vs " + right, Math.abs(left - right) <= 6);
        }
        // x = 10 lies near the outer edge and x = 170 just left of the seam; red must fall by more
        // than 60 between them.
        int edge = Color.red(saved.getPixel(10, y));
        int seam = Color.red(saved.getPixel(size / 2 - 10, y));
        assertTrue("left half runs bright to dark: " + edge + " -> " + seam, edge > seam + 60);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (5, 5), 50 ms apart, then an idle for work the handlers posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Overlay list, first row still to download: the tap fetches overlay5 from the asset server,
     * stores it in the overlays folder, shows it over the mirror with the opacity bar, and the list
     * now has it among the installed rows. A row the server lacks then leaves it shown. Moving the
     * bar sets the overlay's opacity.
     */
    @Test
    public void missingOverlayIsDownloadedShownAndItsOpacitySet() throws Exception {
        // The folder path matches the server path editors/mirrorphoto/overlay; only overlay5.png
        // is served, so overlay6 later fails.
        File served = new File(folder.getRoot(), "editors/mirrorphoto/overlay");
        served.mkdirs();
        Bitmap overlay = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(new File(served, "overlay5.png"))) {
            overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MirrorPhotoMainActivity activity = Robolectric.buildActivity(MirrorPhotoMainActivity.class,
                new Intent(context, MirrorPhotoMainActivity.class).putExtra("path", photoFile().getAbsolutePath())).setup().get();
        // try-with-resources closes the server when the block ends; the property hands the screen
        // its base URL.
        try (AssetFileServer server = new AssetFileServer(folder.getRoot())) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            tap(activity.findViewById(R.id.overlay));
            // Two seconds of looper time let the overlay list load before its rows are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            RecyclerView list = activity.findViewById(R.id.controlPanelSubRecyclerV_mirrorPhoto);
            // 5 built-in rows (none + 4 overlays), then overlay5..20 to download.
            assertEquals(21, list.getAdapter().getItemCount());
            // Scrolling and a short idle bind the holder for position 5 before it is looked up.
            list.scrollToPosition(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.controlsItem_ImageV).performClick();

            File stored = new File(FrameAssets.getStorageRoot(context) + "/Photog/.mirror/overlays/orig/overlay5.png");
            ImageView shown = activity.findViewById(R.id.overlayImageV_mip);
            // The image appears later than the click, so this polls up to 300 times at 10 ms until
            // the overlay view has a drawable.
            for (int i = 0; i < 300 && shown.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(stored.exists());
            assertNotNull(shown.getDrawable());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay_seekbar_layout).getVisibility());
            // The row count stays 21 after the download.
            assertEquals(21, list.getAdapter().getItemCount());

            // overlay6 is not on the server: the failed download leaves overlay5 shown.
            list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.controlsItem_ImageV).performClick();
            // The latest dialog is taken as the download progress; the loop waits up to about
            // three seconds for it to close.
            Dialog progress = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 300 && progress.isShowing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap kept = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            // The shown bitmap must still be the yellow overlay5, sampled at (10, 10).
            assertTrue("the overlay on the picture went away", kept != null && kept.getPixel(10, 10) == Color.YELLOW);
        }
        DiscreteSeekBar opacity = activity.findViewById(R.id.overlay_mirror_seekbar);
        // Progress 8 must give the overlay view alpha 0.8, within 0.001.
        opacity.setProgress(8);
        assertEquals(0.8f, ((ImageView) activity.findViewById(R.id.overlayImageV_mip)).getAlpha(), 0.001f);
    }

    private File photoFile() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // A solid blue 200 x 150 PNG; the overlay test needs only some photo to open the screen
        // with.
        photo.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
