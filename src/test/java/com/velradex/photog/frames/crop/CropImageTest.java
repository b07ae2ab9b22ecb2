/*
 * Robolectric tests of CropImage. Each test builds it with an intent carrying the picked image Uri
 * and aspect extras, presses crop_save and decodes the file whose path comes back. Where that path
 * goes depends on the static FrameAssets.cropSource and on whether a calling activity is set. In
 * these tests, with a caller the path returns in the result intent, while source 1 with no caller
 * starts CropBlur instead. Because cropSource is static and outlives each test, every test sets it
 * before building the activity.
 */
package com.velradex.photog.frames.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velradex.photog.frames.Activites.BgBlur.CropBlur;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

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
public class CropImageTest {

    private Context context;
    private Uri image;

    /** A 400x300 picture, red on the left half and blue on the right. */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 200 to 399 are set blue pixel by pixel, and columns 0 to 199 keep the red fill.
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(context.getCacheDir(), "picked.png");
        // PNG is lossless, so the decoded picture holds the exact colours.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Passed to the screen as the "image-path" extra.
        image = Uri.fromFile(file);
    }

    /** The extras every caller sends (FramesTabFragment.startCrop, the pip and mirror screens). */
    private Intent cropIntent(int aspectX, int aspectY) {
        Intent intent = new Intent(context, CropImage.class);
        intent.putExtra("image-path", image);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // Both output sizes are 0; the tests below find the saved size following the crop frame.
        intent.putExtra("outputX", 0);
        intent.putExtra("outputY", 0);
        return intent;
    }

    private static Bitmap decode(String path) {
        // Fails clearly on a missing path or file before decoding, since BitmapFactory.decodeFile
        // returns null for a file that is not there.
        assertNotNull(path);
        assertTrue(new File(path).exists());
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void saveReturnsAFileOfTheAskedAspect() {
        FrameAssets.cropSource = 5;
        CropImage activity = Robolectric.buildActivity(CropImage.class, cropIntent(2, 3)).setup().get();
        // Makes getCallingActivity non-null, as for an activity started for a result.
        shadowOf(activity).setCallingActivity(new ComponentName(context, "caller"));

        activity.findViewById(R.id.crop_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap cropped = decode(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // With a 2:3 aspect, width/height is near 0.667; the 0.02 allows for pixel rounding.
        assertEquals(2f / 3f, (float) cropped.getWidth() / cropped.getHeight(), 0.02f);
        // The frame starts centred, so it holds both halves of the picture.
        assertEquals(Color.RED, nearest(cropped.getPixel(2, cropped.getHeight() / 2)));
        // Sampled 2 and 3 pixels in from the side edges, at mid height.
        assertEquals(Color.BLUE, nearest(cropped.getPixel(cropped.getWidth() - 3, cropped.getHeight() / 2)));
    }

    /** Dragging a corner of a 1:1 frame resizes it and keeps it square. */
    @Test
    public void cornerDragResizesAndKeepsTheAspect() {
        FrameAssets.cropSource = 7;
        CropImage activity = Robolectric.buildActivity(CropImage.class, cropIntent(1, 1)).setup().get();
        shadowOf(activity).setCallingActivity(new ComponentName(context, "caller"));
        // The crop view is the first child of crop_image_frame.
        View cropView = ((FrameLayout) activity.findViewById(R.id.crop_image_frame)).getChildAt(0);
        // The 400x300 picture fills the view's width; the 240x240 frame sits in its middle, so its
        // bottom-right corner is at 320/400 of the width and 270/300 of the picture's height.
        float scale = (float) cropView.getWidth() / 400;
        // The picture is centred vertically, so top is the empty band above it; for example, an
        // 800x1000 view gives scale 2, a 600 px tall picture and a top of 200.
        float top = (cropView.getHeight() - 300 * scale) / 2;
        // A 240 square centred in 400x300 spans (400-240)/2 = 80 to 320 across and (300-240)/2 =
        // 30 to 270 down, so its corner is (320,270) in picture pixels, then mapped into view
        // pixels.
        float cornerX = 320 * scale, cornerY = top + 270 * scale;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t; the MOVE goes 60 left and 20 up in picture pixels.
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cornerX, cornerY, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cornerX - 60 * scale, cornerY - 20 * scale, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cornerX - 60 * scale, cornerY - 20 * scale, 0));

        activity.findViewById(R.id.crop_save).performClick();

        Bitmap cropped = decode(shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertEquals(cropped.getWidth(), cropped.getHeight(), 1);
        // 240 - 60 = 180 matches the 60 px horizontal pull rather than the 20 px vertical one, and
        // the height follows it to stay square, within 3 px.
        assertEquals(180, cropped.getWidth(), 3);
    }

    /** The Bg Blur screen starts the crop without asking for a result: crop source 1 opens CropBlur. */
    @Test
    public void cropForBgBlurOpensCropBlurWithThePath() {
        FrameAssets.cropSource = 1;
        // No calling activity is set here, unlike the other tests.
        CropImage activity = Robolectric.buildActivity(CropImage.class, cropIntent(0, 0)).setup().get();

        activity.findViewById(R.id.crop_save).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropBlur.class.getName(), next.getComponent().getClassName());
        Bitmap cropped = decode(next.getStringExtra("path"));
        // Free aspect: the frame starts at 4/5 of each side.
        assertEquals(320, cropped.getWidth());
        assertEquals(240, cropped.getHeight());
        // After starting CropBlur, the crop screen finishes.
        assertTrue(activity.isFinishing());
    }

    /** A crop source left at 1 by an earlier Bg Blur visit does not divert an editor's crop. */
    @Test
    public void staleBlurSourceStillReturnsToACallerWaitingForTheResult() {
        FrameAssets.cropSource = 1;
        CropImage activity = Robolectric.buildActivity(CropImage.class, cropIntent(1, 1)).setup().get();
        // The calling activity is what separates this test from the Bg Blur one: the same
        // cropSource of 1, but here the path comes back as a result.
        shadowOf(activity).setCallingActivity(new ComponentName(context, "caller"));

        activity.findViewById(R.id.crop_save).performClick();

        // No activity is started, so CropBlur is not opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // decode asserts that the returned file exists.
        decode(shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    private static int nearest(int color) {
        // Classifies any pixel as RED or BLUE by its stronger channel, with ties going to BLUE, so
        // colours blended by scaling at the edges do not fail the checks.
        return Color.red(color) > Color.blue(color) ? Color.RED : Color.BLUE;
    }
}
