/*
 * Robolectric tests of MyTriCoreTextActivity, a text styling screen: typing, picking a palette
 * colour or a gradient, then tapping done. Results are read from the static
 * MyTriCoreTextActivity.previewText and FrameAssetCatalog.characterColors, which outlive the
 * activity, so assertions made after it finishes still see what the screen set.
 */
package com.velradex.photog.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTriCoreTextActivityTest {

    /**
     * Sends a raw down and up at (1,1) with the same event time instead of calling performClick,
     * so a handler that listens to touches sees a complete tap.
     */
    private static void tapDone(Activity activity) {
        View done = activity.findViewById(R.id.img_btn_done);
        long t = SystemClock.uptimeMillis();
        done.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        done.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Type, pick the first palette colour, done: the editors read the styled preview. */
    @Test
    public void doneHandsBackTheStyledPreview() {
        MyTriCoreTextActivity activity = Robolectric.buildActivity(MyTriCoreTextActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).setText("Hello");
        RecyclerView colors = activity.findViewById(R.id.colors_recycle_view);
        // Clicks the image view inside the first palette item; the holder exists because setup
        // laid the list out.
        colors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_view).performClick();

        tapDone(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Hello", MyTriCoreTextActivity.previewText.getText().toString());
        // my_color_1 is the colour expected for palette position 0.
        int picked = ContextCompat.getColor(activity, R.color.my_color_1);
        Spanned styled = (Spanned) MyTriCoreTextActivity.previewText.getText();
        ForegroundColorSpan[] spans = styled.getSpans(0, styled.length(), ForegroundColorSpan.class);
        // "Hello" has five letters and gets five ForegroundColorSpans, and spans[4] must carry the
        // picked colour.
        assertEquals(5, spans.length);
        assertEquals(picked, spans[4].getForegroundColor());
        // characterColors holds one entry per letter, five here, starting with the picked colour.
        assertEquals(5, FrameAssetCatalog.characterColors.size());
        assertEquals(picked, (int) FrameAssetCatalog.characterColors.get(0));

        // Letters typed after the pick: one entry per preview letter, in the preview's colour.
        ((EditText) activity.findViewById(R.id.et_text)).append("World");
        // After the append, the preview's plain text colour is the picked one, and the list has
        // grown to 10 entries, five per word, all in that colour.
        assertEquals(picked, MyTriCoreTextActivity.previewText.getCurrentTextColor());
        assertEquals(10, FrameAssetCatalog.characterColors.size());
        for (int color : FrameAssetCatalog.characterColors) {
            assertEquals(picked, color);
        }
    }

    /** The gradient list shows all 17 gradients; the last one styles the preview. */
    @Test
    public void lastGradientIsListedAndApplied() {
        MyTriCoreTextActivity activity = Robolectric.buildActivity(MyTriCoreTextActivity.class).setup().get();
        // The gradient button switches to the gradient list; 16 is the index of the 17th and last
        // gradient.
        activity.findViewById(R.id.gradientbutton).performClick();
        RecyclerView gradients = activity.findViewById(R.id.gradients_recycler_view);
        // Scrolling and idling let the RecyclerView bind position 16; for an item off screen
        // findViewHolderForAdapterPosition would return null.
        gradients.scrollToPosition(16);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder last = gradients.findViewHolderForAdapterPosition(16);
        assertNotNull(last);

        last.itemView.findViewById(R.id.gradient_touch_view).performClick();

        // Applying the gradient sets a LinearGradient shader on the preview's paint.
        assertTrue(MyTriCoreTextActivity.previewText.getPaint().getShader() instanceof LinearGradient);
    }
}
