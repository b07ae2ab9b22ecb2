package com.velradex.photog.frames.Activites.PhotoEditor;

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
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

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
public class PhotoEditorMainActivityTest {
    private Context context;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("photog.assetHost");
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
    }

    /**
     * As the Editor tab opens it after crop (extra path): open Effects, tap the 27th thumbnail
     * (effect 27, the brightened grayscale), then Save. The saved image holds the photo with that
     * effect and the share screen opens on it.
     */
    @Test
    public void chosenEffectIsInTheSavedImage() throws Exception {
        PhotoEditorMainActivity activity = openEditor();

        tap(activity.findViewById(R.id.effectlay));
        RecyclerView strip = activity.findViewById(R.id.color_effects_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(30, strip.getAdapter().getItemCount());
        strip.scrollToPosition(26);
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < 100 && holder == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            holder = strip.findViewHolderForAdapterPosition(26);
        }
        assertNotNull(holder);
        holder.itemView.findViewById(R.id.iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        tap(activity.findViewById(R.id.done_editphoto));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        Media media = share.getParcelableExtra("media_object");
        Bitmap saved;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            saved = BitmapFactory.decodeStream(in);
        }
        int w = saved.getWidth();
        int h = saved.getHeight();
        // Left half (200, 100, 50): luminance 124.5, raised by a fifth to 149. Right half
        // (30, 60, 90): 54.3 raised to 65. JPEG moves each channel a little.
        assertGray(149, saved.getPixel(w / 4, h / 2));
        assertGray(65, saved.getPixel(3 * w / 4, h / 2));
    }

    /**
     * The contrast bar below its middle lowers contrast: at 25 (contrast -25) the two halves
     * move toward each other, red 200 and 30 ending about 128 apart instead of 170.
     */
    @Test
    public void contrastBelowTheMiddleNarrowsTheRange() throws Exception {
        PhotoEditorMainActivity activity = openEditor();
        tap(activity.findViewById(R.id.contrastlay));
        drag(activity.findViewById(R.id.contrastSeekBar), 25);

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.copyImage)).getDrawable()).getBitmap();
        int spread = Color.red(shown.getPixel(20, 45)) - Color.red(shown.getPixel(100, 45));
        assertTrue("spread " + spread, spread > 115 && spread < 140);
    }

    /** The brightness bar moved back to its middle shows the photo as it was. */
    @Test
    public void brightnessAtTheMiddleLeavesThePhoto() throws Exception {
        PhotoEditorMainActivity activity = openEditor();
        tap(activity.findViewById(R.id.brightnesslay));
        drag(activity.findViewById(R.id.brightSeekBar), 60);
        drag(activity.findViewById(R.id.brightSeekBar), 50);

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.copyImage)).getDrawable()).getBitmap();
        assertEquals(Color.rgb(200, 100, 50), shown.getPixel(20, 45));
    }

    /**
     * The saturation bar goes in tenths from 0 (gray) to 2: at 75, (200, 100, 50) gets about
     * half as saturated again (red near 240, blue near 16), not left as it was.
     */
    @Test
    public void saturationBarStepsBetweenWholeValues() throws Exception {
        PhotoEditorMainActivity activity = openEditor();
        tap(activity.findViewById(R.id.saturationlay));
        drag(activity.findViewById(R.id.saturationSeekBar), 75);

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.copyImage)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(20, 45);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 225 && Color.red(pixel) < 250);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 8 && Color.blue(pixel) < 30);
    }

    /**
     * Frames list, first frame still to download (after the 4 bundled ones): the tap fetches
     * nameart_boarder5 from the asset server into the frames folder and lays it over the photo;
     * the rebuilt list counts it among the downloaded frames. A frame the server lacks then
     * leaves it shown.
     */
    @Test
    public void missingFrameIsDownloadedAndShown() throws Exception {
        File served = new File(folder.getRoot(), "editors/nameart/boarder");
        served.mkdirs();
        Bitmap frame = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(served, "nameart_boarder5.png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditorMainActivity activity = openEditor();
        try (AssetFileServer server = new AssetFileServer(folder.getRoot())) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            tap(activity.findViewById(R.id.frameslay_photoeditor));
            RecyclerView list = activity.findViewById(R.id.framesPhotoEdiotrRecyclerv);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.framesRecyclerVLayout).getVisibility());
            assertEquals(20, list.getAdapter().getItemCount());
            list.scrollToPosition(4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.frameImgVPhotoE).performClick();

            ImageView shown = activity.findViewById(R.id.frameIv_pe);
            for (int i = 0; i < 300 && shown.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(shown.getDrawable());
            assertEquals(Color.MAGENTA, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(15, 15));
            assertTrue(new File(FrameAssets.getStorageRoot(context) + "/Photog/.PhotoEditor/frames/org/nameart_boarder5.png").exists());
            // The list is rebuilt with one downloaded and 15 missing frames after the 4 bundled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(4);
            assertEquals(View.GONE, row.itemView.findViewById(R.id.downloadSymbol_pe).getVisibility());

            // nameart_boarder6 is not on the server: the failed download leaves the frame shown.
            list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.frameImgVPhotoE).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 300 && progress.isShowing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap kept = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            assertTrue("the frame on the picture went away", kept != null && kept.getPixel(15, 15) == Color.MAGENTA);
        }
    }

    /** The editor as the Editor tab opens it after crop: a photo left (200, 100, 50), right (30, 60, 90). */
    private PhotoEditorMainActivity openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 100, 50));
        for (int y = 0; y < 90; y++) {
            for (int x = 60; x < 120; x++) {
                photo.setPixel(x, y, Color.rgb(30, 60, 90));
            }
        }
        File file = new File(context.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, PhotoEditorMainActivity.class)
                .putExtra("path", file.getAbsolutePath()).putExtra("isfrom", 1);
        PhotoEditorMainActivity activity = Robolectric.buildActivity(PhotoEditorMainActivity.class, intent).setup().get();
        // The effect thumbnails are built in the background; the strip gets its adapter when done.
        RecyclerView strip = activity.findViewById(R.id.color_effects_view);
        for (int i = 0; i < 500 && strip.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** A finger put down on the bar where the given value of 0..100 lies, then lifted. */
    private static void drag(SeekBar bar, int value) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / 100f;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(value, bar.getProgress(), 1);
    }

    private static void assertGray(int expected, int pixel) {
        for (int channel : new int[]{Color.red(pixel), Color.green(pixel), Color.blue(pixel)}) {
            assertTrue("expected gray " + expected + ", got " + Integer.toHexString(pixel),
                    Math.abs(channel - expected) <= 4);
        }
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
