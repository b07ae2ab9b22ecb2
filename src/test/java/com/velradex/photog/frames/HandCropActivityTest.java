/*
 * Robolectric tests for HandCropActivity. Each test starts the activity with a file URI to an
 * image in the cache directory and drives its HandCropView with synthetic MotionEvents. The lasso
 * tests then tap OK, wait for the activity to finish and measure the static resultBitmap; the
 * others inspect the static currentBitmap. setUp clears both statics, so a value left by an
 * earlier test cannot satisfy an assertion. opaqueBounds turns a result into the box of its mostly
 * opaque pixels, which is compared with the lassoed size.
 */
package com.velradex.photog.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velradex.photog.frames.CustomViews.HandCropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandCropActivityTest {

    private Context context;
    private String imageUri;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        HandCropActivity.resultBitmap = null;
        HandCropActivity.currentBitmap = null;
        // The default picture is a 300 × 300 solid green PNG, so every kept pixel should read
        // green.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(context.getCacheDir(), "hand.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imageUri = Uri.fromFile(file).toString();
    }

    /** As FramesTabFragment (Echo) starts it. */
    private HandCropActivity start() {
        Intent intent = new Intent(context, HandCropActivity.class);
        intent.putExtra("imageforhandcrop", imageUri);
        intent.putExtra("from", "mainActivity");
        HandCropActivity activity = Robolectric.buildActivity(HandCropActivity.class, intent).setup().get();
        // Lets the posted image load and layout finish before the test reads the view sizes.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, and metaState is 0, since only the coordinates
        // matter here.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lassos the square (left, top)-(left+size, top+size) with one stroke. */
    private static void lasso(View cropView, float left, float top, float size) {
        // The stroke starts at the top-left corner and runs clockwise, with two moves per side
        // (the midpoint and then the corner), and lifts back at the start so the path closes. For
        // left 100, top 100 and size 100 it passes (150,100), (200,100), (200,150), (200,200),
        // (150,200), (100,200), (100,150) and (100,100).
        touch(cropView, MotionEvent.ACTION_DOWN, left, top);
        for (int i = 1; i <= 2; i++) touch(cropView, MotionEvent.ACTION_MOVE, left + size * i / 2, top);
        for (int i = 1; i <= 2; i++) touch(cropView, MotionEvent.ACTION_MOVE, left + size, top + size * i / 2);
        for (int i = 1; i <= 2; i++) touch(cropView, MotionEvent.ACTION_MOVE, left + size - size * i / 2, top + size);
        for (int i = 1; i <= 2; i++) touch(cropView, MotionEvent.ACTION_MOVE, left, top + size - size * i / 2);
        touch(cropView, MotionEvent.ACTION_UP, left, top);
    }

    private static void tap(View view) {
        // A click fires on ACTION_UP, and (1, 1) lies inside any laid-out button.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    private static void awaitFinish(Activity activity) throws InterruptedException {
        // The loop waits up to about 4 s, since the crop may finish only after work posted to the
        // main thread.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    /** Bounds of the pixels at least half opaque. */
    private static Rect opaqueBounds(Bitmap bitmap) {
        // The rectangle starts inverted, so the first opaque pixel sets it. Rect.union(x, y) then
        // moves right and bottom to the last opaque pixel rather than one past it, so width()
        // comes out one less than the pixel span, well within the ±8 tolerance used by the tests.
        Rect r = new Rect(bitmap.getWidth(), bitmap.getHeight(), -1, -1);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Half-transparent edge pixels from anti-aliasing count only from alpha 128
                // upward.
                if (Color.alpha(bitmap.getPixel(x, y)) >= 128) {
                    r.union(x, y);
                }
            }
        }
        return r;
    }

    private static View cropView(Activity activity) {
        // The crop view is expected as the first child of crop_lay.
        View view = ((ViewGroup) activity.findViewById(R.id.crop_lay)).getChildAt(0);
        assertTrue(view instanceof HandCropView);
        return view;
    }

    @Test
    public void lassoReturnsTheLassoedRegion() throws Exception {
        HandCropActivity activity = start();
        View cropView = cropView(activity);
        // The picture is shown fitted in the view: lasso a 100 px square in its middle.
        float cx = cropView.getWidth() / 2f, cy = cropView.getHeight() / 2f;
        lasso(cropView, cx - 50, cy - 50, 100);

        tap(activity.findViewById(R.id.crop_ok));
        awaitFinish(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap result = HandCropActivity.resultBitmap;
        assertNotNull(result);
        Rect kept = opaqueBounds(result);
        // An 8 px tolerance allows for where the stroke's edge falls and for anti-aliasing.
        assertEquals(100, kept.width(), 8);
        assertEquals(100, kept.height(), 8);
        int inside = result.getPixel(kept.centerX(), kept.centerY());
        assertEquals(255, Color.alpha(inside));
        // Setting the alpha byte to 0xFF compares the colour alone, whatever the pixel's exact
        // opacity.
        assertEquals(Color.GREEN, inside | 0xFF000000);
        // The corner lies outside the lasso and must be cut away to full transparency.
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
    }

    /** Rotate fits the turned picture back into the view's frame, so a crop afterwards works. */
    @Test
    public void cropAfterRotateStillReturnsTheRegion() throws Exception {
        HandCropActivity activity = start();
        View cropView = cropView(activity);
        tap(activity.findViewById(R.id.crop_rotate));
        assertNotNull(HandCropActivity.currentBitmap);
        // The rotated picture is refitted to the crop view's width, not left at its own size.
        assertEquals(cropView.getWidth(), HandCropActivity.currentBitmap.getWidth());

        float cx = cropView.getWidth() / 2f, cy = cropView.getHeight() / 2f;
        lasso(cropView, cx - 40, cy - 40, 80);
        tap(activity.findViewById(R.id.crop_ok));
        awaitFinish(activity);

        Rect kept = opaqueBounds(HandCropActivity.resultBitmap);
        assertEquals(80, kept.width(), 8);
        // The full pixel, alpha included, must equal opaque green at the centre of the kept area.
        assertEquals(Color.GREEN, HandCropActivity.resultBitmap.getPixel(kept.centerX(), kept.centerY()));
    }

    /** A phone photo taken upright: stored landscape with EXIF "rotate 90", it shows upright (portrait). */
    @Test
    public void exifRotatedPhotoIsTurnedOnce() throws Exception {
        // The picture is 300 wide and 150 tall. Turned once it should show as 150 × 300, a
        // height-to-width ratio of 2.0; turned not at all, or twice, it would give 0.5.
        Bitmap landscape = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.GREEN);
        File file = new File(context.getCacheDir(), "upright.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is used so that ExifInterface can write the orientation tag into the file.
            landscape.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        imageUri = Uri.fromFile(file).toString();

        start();
        // The picture as fitted into the crop view is portrait, twice as tall as wide.
        Rect shown = opaqueBounds(HandCropActivity.currentBitmap);
        assertEquals(2.0, shown.height() / (double) shown.width(), 0.1);
    }
}
