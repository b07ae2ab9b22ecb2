/*
 * Robolectric tests that drive StickerViewString through its public calls and raw MotionEvents,
 * then inspect the pixels it draws into a bitmap. setUp gives each test a fresh 400x400 view,
 * measured and laid out before any sticker is added. It also attaches a listener that appends
 * "dragged" or "removed" to events, so the order and count of callbacks can be compared as one
 * string. Tests hide the controls before capturing so pixel checks see only sticker content.
 */
package com.velradex.photog.frames.StickerView_String;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the sticker layer the editors draw on: touch moves and deletes the current sticker,
 * and what the view draws (what the editors save) holds the sticker pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewStringTest {

    /**
     * Side of the square view in pixels; the 100 px stickers are placed relative to it.
     */
    private static final int SIZE = 400;

    private StickerViewString view;
    /**
     * Callback names in call order; "[dragged]" means exactly one drag callback and nothing else.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // A null AttributeSet: the view is built in code with no XML attributes.
        view = new StickerViewString(context, null);
        // Measured and laid out to 400x400 so the view already has its size when stickers are
        // added and fitted.
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        view.setStickerListener(new StickerViewString.OnStickerEventListener() {
            @Override
            public void onStickerDragged(Sticker sticker) {
                events.add("dragged");
            }

            @Override
            public void onStickerRemoved(Sticker sticker) {
                events.add("removed");
            }
        });
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** What an editor's capture of the layer holds. */
    private Bitmap capture() {
        // The bitmap starts transparent, so pixels that no sticker covers read as 0.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time equals its event time.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean taken = view.dispatchTouchEvent(event);
        // Recycled once dispatched; the returned value says whether the view consumed the touch.
        event.recycle();
        return taken;
    }

    @Test
    public void addedStickerIsDrawnCentredWithoutControlsWhenHidden() {
        // 100 px on a 400 px view: fitted to half the view, so it covers 100..300.
        view.addSticker(new BitmapSticker(solid(Color.RED)));
        view.setControlsVisible(false);
        Bitmap shot = capture();

        assertEquals(Color.RED, shot.getPixel(200, 200));
        // (105,295) is just inside the bottom-left corner of the 100..300 square, and (95,200) is
        // just outside its left edge.
        assertEquals(Color.RED, shot.getPixel(105, 295));
        assertEquals(0, shot.getPixel(95, 200));
        // No delete handle over the top-left corner once the controls are hidden.
        assertEquals(Color.RED, shot.getPixel(102, 102));
    }

    @Test
    public void dragMovesTheCurrentSticker() {
        view.addSticker(new BitmapSticker(solid(Color.BLUE)));
        // The sticker just added becomes the current one.
        Sticker blue = view.getCurrentSticker();

        // DOWN on the sticker's centre, two MOVEs adding (40,30) each, then UP at the last point.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 240, 230);
        touch(MotionEvent.ACTION_MOVE, 280, 260);
        touch(MotionEvent.ACTION_UP, 280, 260);
        view.setControlsVisible(false);
        Bitmap shot = capture();

        // Moved by (80, 60): now covers 180..380 x 160..360.
        assertEquals(Color.BLUE, shot.getPixel(370, 350));
        // (150,150) lies left of and above the moved square, so no blue is drawn there any more.
        assertEquals(0, shot.getPixel(150, 150));
        assertSame(blue, view.getCurrentSticker());
        // Two MOVE events, yet only one "dragged" entry.
        assertEquals("[dragged]", events.toString());
    }

    @Test
    public void dragTakesTheTopStickerUnderTheFinger() {
        view.addSticker(new BitmapSticker(solid(Color.RED)));
        view.addSticker(new BitmapSticker(solid(Color.GREEN)));
        // With no current sticker, the DOWN has to pick a sticker by hit testing, and both
        // stickers cover (200,200).
        view.clearSelection();

        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        touch(MotionEvent.ACTION_UP, 200, 100);
        view.setControlsVisible(false);
        Bitmap shot = capture();

        // The green one (added last, on top) moved up by 100; the red one stayed.
        assertEquals(Color.GREEN, shot.getPixel(200, 50));
        // (200,250) is below the green square's new 0..200 rows, so the red square, still at
        // 100..300, shows there.
        assertEquals(Color.RED, shot.getPixel(200, 250));
    }

    @Test
    public void deleteHandleRemovesTheCurrentSticker() {
        view.addSticker(new BitmapSticker(solid(Color.RED)));
        view.addSticker(new BitmapSticker(solid(Color.GREEN)));

        // The delete handle sits on the top-left corner of the current (green) sticker.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);

        // Deleting green leaves no current sticker; red is not selected in its place.
        assertNull(view.getCurrentSticker());
        assertEquals("[removed]", events.toString());
        // Red shows at the centre once green, drawn above it, is gone.
        assertEquals(Color.RED, capture().getPixel(200, 200));
    }

    @Test
    public void textStickerDrawsItsColouredText() {
        TextSticker text = new TextSticker(RuntimeEnvironment.getApplication());
        SpannableString spannable = new SpannableString("HELLO");
        // One magenta span covers all five letters, 0 to 5 exclusive.
        spannable.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(spannable);
        text.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        text.resizeText();
        view.addSticker(text);
        view.setControlsVisible(false);
        Bitmap shot = capture();

        // Counts only pixels exactly equal to opaque magenta; anti-aliased edge pixels do not
        // match, so the 500 threshold rests on the letters' solid interiors.
        int magenta = 0;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if (shot.getPixel(x, y) == Color.MAGENTA) {
                    magenta++;
                }
            }
        }
        assertTrue(magenta > 500);
    }

    @Test
    public void touchOffTheStickersIsLeftToTheViewsBelow() {
        view.addSticker(new BitmapSticker(solid(Color.RED)));

        // (20,380) is outside the sticker's 100..300 square, so dispatch returns false, which
        // leaves the gesture to views below, and nothing is selected.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 380));
        assertNull(view.getCurrentSticker());
    }
}
