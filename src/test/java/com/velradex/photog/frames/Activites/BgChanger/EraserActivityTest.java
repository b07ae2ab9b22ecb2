package com.velradex.photog.frames.Activites.BgChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velradex.photog.frames.R;

import org.junit.After;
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
public class EraserActivityTest {

    private Context context;
    private String path;
    private EraserActivity activity;
    private TouchImageView image;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(context.getCacheDir(), "crop_bg.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        path = file.getAbsolutePath();
        // As FramesTabFragment starts it with the crop's result.
        Intent intent = new Intent(context, EraserActivity.class).putExtra("imageforbgchanger", path);
        // Built with the extra the screen reads for its photo; the idle that follows lets the
        // photo load into the view.
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        image = activity.findViewById(R.id.drawingImageView);
    }

    @After
    public void tearDown() {
        EraserActivity.resultBitmap = null;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    /**
     * Builds one event carrying two pointers, ids 0 and 1, at the same y and at x0 and x1, so
     * pinch handling sees both fingers at once.
     */
    private static void twoFingers(View view, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y;
        at[1].x = x1;
        at[1].y = y;
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A horizontal stroke through the middle of the picture, 250 px (the offset) above the finger. */
    private void stroke() {
        // The finger runs 250 px below the centre, so with the brush offset the erasing lands on
        // the centre line.
        float y = image.getHeight() / 2f + 250;
        float x0 = image.getWidth() / 2f - 40;
        touch(image, MotionEvent.ACTION_DOWN, x0, y);
        // Eight moves of 10 px take the finger from x0 to x0 + 80. The stroke therefore spans 40
        // px on each side of the centre.
        for (int i = 1; i <= 8; i++) touch(image, MotionEvent.ACTION_MOVE, x0 + i * 10, y);
        touch(image, MotionEvent.ACTION_UP, x0 + 80, y);
    }

    /** Alpha of the cut-out (source pixels) under the view point at the middle of the stroke. */
    private int cutOutAlphaAtStroke(Bitmap cutOut) {
        // Maps the view centre to a source pixel: subtract the image's translation, divide by zoom
        // to reach drawable pixels, then scale by source width over drawable width. For example, a
        // centre at 200 with t.x 50 and zoom 1.5 gives 100 drawable px; with a 150 px drawable
        // over a 300 px photo that is source x 200.
        PointF t = image.getTransForm();
        float zoom = image.getCurrentZoom();
        float scaledWidth = image.getDrawable().getIntrinsicWidth();
        float toSource = cutOut.getWidth() / scaledWidth;
        int x = (int) ((image.getWidth() / 2f - t.x) / zoom * toSource);
        int y = (int) ((image.getHeight() / 2f - t.y) / zoom * toSource);
        return Color.alpha(cutOut.getPixel(x, y));
    }

    private Bitmap done() {
        tap(activity.findViewById(R.id.iv_done));
        // Besides checking the next screen, this takes that start off the queue, so done() can be
        // called again later in the same test.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BgActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(EraserActivity.resultBitmap);
        return EraserActivity.resultBitmap;
    }

    /** Rub out a stroke, go on: BgActivity opens and the cut-out is clear under the stroke only. */
    @Test
    public void erasingAStrokeClearsThosePixelsOfTheCutOut() {
        stroke();
        Bitmap cutOut = done();
        // Full size of the photo, not the size shown.
        assertEquals(300, cutOut.getWidth());
        assertEquals(500, cutOut.getHeight());
        assertEquals(0, cutOutAlphaAtStroke(cutOut));
        // (150, 490) lies near the bottom edge and (5, 5) near a corner, both far from the stroke,
        // so they must stay fully opaque.
        assertEquals(255, Color.alpha(cutOut.getPixel(150, 490)));
        assertEquals(255, Color.alpha(cutOut.getPixel(5, 5)));
    }

    /** Undo brings the stroke's pixels back, redo takes them out again. */
    @Test
    public void undoRestoresTheStrokeAndRedoErasesItAgain() {
        stroke();
        // Undo runs before done(), so the first result must show the stroke's pixels back at full
        // alpha.
        tap(activity.findViewById(R.id.iv_undo));
        assertEquals(255, cutOutAlphaAtStroke(done()));

        tap(activity.findViewById(R.id.iv_redo));
        assertEquals(0, cutOutAlphaAtStroke(done()));
    }

    /** Two fingers spread to twice their distance zoom the photo 2x; a stroke then erases under the brush. */
    @Test
    public void aStrokeAfterPinchZoomErasesUnderTheBrush() {
        float zoom = image.getCurrentZoom();
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        // ACTION_POINTER_DOWN with pointer index 1 shifted into place tells the view that the
        // second finger has gone down.
        twoFingers(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 100);
        // The fingers move from 100 px apart (100 to 200) to 200 px apart (50 to 250), twice the
        // distance, which is why the zoom must double.
        twoFingers(image, MotionEvent.ACTION_MOVE, 50, 250, 100);
        twoFingers(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 250, 100);
        // Lifts the last finger, so the stroke that follows starts as a new single-finger gesture.
        touch(image, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(2 * zoom, image.getCurrentZoom(), 0.001f);

        stroke();
        // As drawn: clear under the stroke, the photo 60 px (30 photo pixels) below it.
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn into an offscreen bitmap, so the check reads what is shown, brush
        // position included.
        image.draw(new Canvas(shown));
        assertEquals(0, Color.alpha(shown.getPixel(image.getWidth() / 2, image.getHeight() / 2)));
        // At 2x zoom, 60 view px below the stroke is 30 photo px away, outside the erased line, so
        // it must stay opaque.
        assertEquals(255, Color.alpha(shown.getPixel(image.getWidth() / 2, image.getHeight() / 2 + 60)));
        assertEquals(0, cutOutAlphaAtStroke(done()));
    }
}
