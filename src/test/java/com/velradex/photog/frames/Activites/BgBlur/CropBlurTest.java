/*
 * Runs the crop-and-blur editor from start to saved picture. setUp writes a 300x300 yellow JPEG to
 * the cache, and CropBlur opens on its path. CropBlur then starts CroppingActivity for a result.
 * The test builds that screen from the same intent and traces a 100x100 square around its centre
 * with raw touch events, then confirms with the done view. After the OK result is handed back,
 * CropBlur's save must start MyShareActivity with a Media object. That object's JPEG has
 * CropBlur.baseBitmap's width and a still-yellow centre, where the trace kept the picture sharp.
 */
package com.velradex.photog.frames.Activites.BgBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velradex.photog.frames.CroppingActivity;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.media.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropBlurTest {

    private Context context;
    private String path;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        // Yellow is chosen so the centre check can tell the sharp picture apart by its channels,
        // with red and green high and blue low.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        File file = new File(context.getCacheDir(), "crop_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Absolute path, because CropBlur receives it as a plain string extra rather than a Uri.
        path = file.getAbsolutePath();
    }

    /**
     * Sends a single event with the same down and event time directly to the view, so the view's
     * own touch handling runs just as it would for a finger.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Trace a subject, keep it sharp over the blurred picture, save: the share screen opens on it. */
    @Test
    public void savesTheBlurredPictureAndOpensTheShareScreen() throws Exception {
        // As CropImage starts it for crop source 1.
        Intent intent = new Intent(context, CropBlur.class).putExtra("path", path);
        CropBlur cropBlur = Robolectric.buildActivity(CropBlur.class, intent).setup().get();
        // Runs CropBlur's posted work; the tracing screen is only started once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tracing = shadowOf(cropBlur).getNextStartedActivityForResult().intent;
        assertEquals(CroppingActivity.class.getName(), tracing.getComponent().getClassName());

        CroppingActivity cropping = Robolectric.buildActivity(CroppingActivity.class, tracing).setup().get();
        View traceView = cropping.findViewById(R.id.customview);
        // The trace is placed relative to the laid-out view's centre. The corners sit 50 px to
        // each side, so the path covers the middle 100x100 px whatever size the view has.
        float cx = traceView.getWidth() / 2f, cy = traceView.getHeight() / 2f;
        touch(traceView, MotionEvent.ACTION_DOWN, cx - 50, cy - 50);
        touch(traceView, MotionEvent.ACTION_MOVE, cx + 50, cy - 50);
        touch(traceView, MotionEvent.ACTION_MOVE, cx + 50, cy + 50);
        touch(traceView, MotionEvent.ACTION_MOVE, cx - 50, cy + 50);
        // ACTION_UP closes the path at the last corner, which finishes the shape being traced.
        touch(traceView, MotionEvent.ACTION_UP, cx - 50, cy + 50);
        View done = cropping.findViewById(R.id.donelinear);
        // The done control is driven by touch events, so a down and an up at (1, 1) inside its
        // bounds confirm the trace.
        touch(done, MotionEvent.ACTION_DOWN, 1, 1);
        touch(done, MotionEvent.ACTION_UP, 1, 1);
        assertTrue(cropping.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropping).getResultCode());

        // The result is returned with null data: CropBlur must act on the result code alone for
        // this step to work.
        shadowOf(cropBlur).receiveResult(tracing, Activity.RESULT_OK, null);
        View save = cropBlur.findViewById(R.id.done);
        touch(save, MotionEvent.ACTION_DOWN, 1, 1);
        touch(save, MotionEvent.ACTION_UP, 1, 1);

        Intent share = shadowOf(cropBlur).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getParcelableExtra("media_object");
        assertNotNull(media);
        // The saved name must end in ".jpg", matching the JPEG the share screen will open.
        assertTrue(media.getName().endsWith(".jpg"));
        Bitmap saved;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // Compared with CropBlur.baseBitmap, a static field, so the saved image keeps the working
        // bitmap's width rather than a view's width.
        assertEquals(CropBlur.baseBitmap.getWidth(), saved.getWidth());
        // The traced middle is the picture itself.
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Loose bounds (red and green over 200, blue under 60) allow for JPEG loss while still
        // rejecting a blurred or recoloured centre.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) > 200 && Color.blue(middle) < 60);
    }
}
