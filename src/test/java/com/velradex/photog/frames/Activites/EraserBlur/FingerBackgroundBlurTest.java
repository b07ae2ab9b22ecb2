/*
 * Robolectric tests for FingerBackgroundBlur, started with a "path" extra as CropImage starts it.
 * setUp registers MediaStoreStandIn and writes a 300x300 cyan JPEG to the cache folder. Each test
 * rubs one horizontal stroke across the centre of the EraserBlurView, using touch() to dispatch
 * single events. It then taps the save, undo or redo button with tap(). The result is checked from
 * the started share intent, or from pixels drawn off the eraser view. render() draws the view
 * twice and keeps only the second drawing.
 */
package com.velradex.photog.frames.Activites.EraserBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.view.ViewGroup;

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

/**
 * Native graphics mode makes bitmap drawing and JPEG encoding produce real pixels, which the alpha
 * and size checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerBackgroundBlurTest {

    private Context context;
    private String path;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        File file = new File(context.getCacheDir(), "crop_2.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        path = file.getAbsolutePath();
    }

    /**
     * The down time and event time are both the current uptime, and the meta state is 0. This is
     * enough for a single-pointer stroke.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool only after dispatch has finished with it.
        event.recycle();
    }

    private static void tap(View view) {
        // A down then an up at (1,1) lands inside the view's bounds, so the view receives it as a
        // complete touch.
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    /** Rub the picture to reveal the blur, save: the share screen opens on the saved picture. */
    @Test
    public void savesThePictureAndOpensTheShareScreen() throws Exception {
        // As CropImage starts it for crop source 2.
        Intent intent = new Intent(context, FingerBackgroundBlur.class).putExtra("path", path);
        FingerBackgroundBlur activity = Robolectric.buildActivity(FingerBackgroundBlur.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup sharpLayer = activity.findViewById(R.id.main_layout_fb);
        // The eraser is the first child of the sharp layer, and the blur layer holds a
        // BlurEraserPathView as its first child.
        View eraser = sharpLayer.getChildAt(0);
        assertTrue(eraser instanceof EraserBlurView);
        assertTrue(((ViewGroup) activity.findViewById(R.id.blur_layout_fb)).getChildAt(0) instanceof BlurEraserPathView);
        // The stroke is centred on the eraser view, so it stays inside the picture whatever size
        // the view is laid out at.
        float cx = eraser.getWidth() / 2f, cy = eraser.getHeight() / 2f;
        touch(eraser, MotionEvent.ACTION_DOWN, cx - 60, cy);
        // The moves run from cx-50 to cx+60 in 10 px steps. The twelfth move already reaches
        // cx+60, where the up event lands.
        for (int i = 1; i <= 12; i++) touch(eraser, MotionEvent.ACTION_MOVE, cx - 60 + i * 10, cy);
        touch(eraser, MotionEvent.ACTION_UP, cx + 60, cy);

        tap(activity.findViewById(R.id.done_fb));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the flag "isFrom" set to true.
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getParcelableExtra("media_object");
        assertNotNull(media);
        assertTrue(media.getName().endsWith(".jpg"));
        Bitmap saved;
        // The saved picture is read back through the content resolver from the uri in the Media,
        // the same way the share screen would read it.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            saved = BitmapFactory.decodeStream(in);
        }
        View captured = activity.findViewById(R.id.capturerelative_fb);
        // The saved size matches the captured view, not the 300x300 source file.
        assertEquals(captured.getWidth(), saved.getWidth());
        assertEquals(captured.getHeight(), saved.getHeight());
    }

    /** Undo takes the last stroke back (it restored an undone one instead), redo puts it again. */
    @Test
    public void undoRemovesTheLastStrokeAndRedoRestoresIt() {
        Intent intent = new Intent(context, FingerBackgroundBlur.class).putExtra("path", path);
        FingerBackgroundBlur activity = Robolectric.buildActivity(FingerBackgroundBlur.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View eraser = ((ViewGroup) activity.findViewById(R.id.main_layout_fb)).getChildAt(0);
        float cx = eraser.getWidth() / 2f, cy = eraser.getHeight() / 2f;
        touch(eraser, MotionEvent.ACTION_DOWN, cx - 60, cy);
        for (int i = 1; i <= 12; i++) touch(eraser, MotionEvent.ACTION_MOVE, cx - 60 + i * 10, cy);
        touch(eraser, MotionEvent.ACTION_UP, cx + 60, cy);
        // The stroke is drawn 120 px (the touch offset) above the finger, with a soft edge.
        int strokeY = (int) cy - 120;
        // Alpha below 128 at the stroke centre means the sharp layer is mostly erased there,
        // letting the blur beneath show through.
        assertTrue(Color.alpha(render(eraser).getPixel((int) cx, strokeY)) < 128);

        tap(activity.findViewById(R.id.icundo_fb));
        // Full alpha 255 means the pixel is opaque again, so undo removed the stroke.
        assertEquals(255, Color.alpha(render(eraser).getPixel((int) cx, strokeY)));

        tap(activity.findViewById(R.id.redo_fb));
        // Redo erases the same spot again.
        assertTrue(Color.alpha(render(eraser).getPixel((int) cx, strokeY)) < 128);
    }

    /** The first draw after undo already shows the stroke gone (it showed the previous frame). */
    @Test
    public void undoShowsOnTheFirstDraw() {
        Intent intent = new Intent(context, FingerBackgroundBlur.class).putExtra("path", path);
        FingerBackgroundBlur activity = Robolectric.buildActivity(FingerBackgroundBlur.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View eraser = ((ViewGroup) activity.findViewById(R.id.main_layout_fb)).getChildAt(0);
        float cx = eraser.getWidth() / 2f, cy = eraser.getHeight() / 2f;
        touch(eraser, MotionEvent.ACTION_DOWN, cx - 60, cy);
        for (int i = 1; i <= 12; i++) touch(eraser, MotionEvent.ACTION_MOVE, cx - 60 + i * 10, cy);
        touch(eraser, MotionEvent.ACTION_UP, cx + 60, cy);

        tap(activity.findViewById(R.id.icundo_fb));
        // Only one draw is made here, unlike in render(), so the first frame after undo must
        // already show the change.
        Bitmap shown = Bitmap.createBitmap(eraser.getWidth(), eraser.getHeight(), Bitmap.Config.ARGB_8888);
        eraser.draw(new android.graphics.Canvas(shown));
        assertEquals(255, Color.alpha(shown.getPixel((int) cx, (int) cy - 120)));
    }

    /** The view as drawn after the change, on its second draw. */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw lets the view apply its pending change. That output is then cleared, so
        // only the second draw's pixels are returned.
        view.draw(new android.graphics.Canvas(bitmap));
        bitmap.eraseColor(Color.TRANSPARENT);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
