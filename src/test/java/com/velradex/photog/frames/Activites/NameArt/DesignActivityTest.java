package com.velradex.photog.frames.Activites.NameArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.media.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import host.MediaStoreStandIn;

/**
 * The Name Art designer: what is put on the picture ends up in the saved image; the brush's undo
 * and redo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
    }

    @Test
    public void textAndDotStampDrawnInTheDesignerAppearInTheSavedImage() throws Exception {
        DesignActivity design = open();
        int background = BitmapFactory.decodeResource(design.getResources(), FrameAssets.nameArtBackgrounds[0]).getPixel(24, 24);
        int textColor = Color.BLUE;
        assertNotEquals(background, textColor);

        // text: the text screen leaves its preview and one colour per letter behind
        touch(design.findViewById(R.id.textlay));
        Intent write = shadowOf(design).getNextStartedActivityForResult().intent;
        assertEquals(MyTriCoreTextActivity.class.getName(), write.getComponent().getClassName());
        MyTriCoreTextActivity.previewText = new TextView(context);
        MyTriCoreTextActivity.previewText.setText("MM");
        FrameAssetCatalog.selectedResourceIds.clear();
        FrameAssetCatalog.selectedResourceIds.add(textColor);
        FrameAssetCatalog.selectedResourceIds.add(textColor);
        shadowOf(design).receiveResult(write, Activity.RESULT_OK, new Intent());
        idle();

        // dots: pick the fifth kind, drag over the top-left of the picture, keep them
        touch(design.findViewById(R.id.dotslay));
        RecyclerView kinds = design.findViewById(R.id.dots_recycler);
        kinds.scrollToPosition(4);
        idle();
        kinds.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.fancy_item_iv).performClick();
        View stamps = ((ViewGroup) design.findViewById(R.id.dropLayout)).getChildAt(0);
        drag(stamps, 30, 30, 5);
        touch(design.findViewById(R.id.dots_done));

        long before = System.currentTimeMillis();
        touch(design.findViewById(R.id.ok_btn));
        Intent share = shadowOf(design).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getParcelableExtra("media_object");
        assertTrue(Long.parseLong(media.getName().replace(".jpg", "")) >= before);
        Bitmap saved;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            saved = BitmapFactory.decodeStream(in);
        }
        View picture = design.findViewById(R.id.bg_rl);
        assertEquals(picture.getWidth(), saved.getWidth());
        assertEquals(picture.getHeight(), saved.getHeight());
        assertClose(background, saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 4 / 5));
        // a stamp is one of the nine pictures of the kind, drawn 10 px up and left of the touch
        int stamp = saved.getPixel(30 - 10 + 24, 30 - 10 + 24);
        boolean ofTheKind = false;
        for (int dot : FrameAssets.dot10Drawables) {
            ofTheKind |= near(BitmapFactory.decodeResource(design.getResources(), dot).getPixel(24, 24), stamp);
        }
        assertTrue(Integer.toHexString(stamp) + " is no dot of the fifth kind", ofTheKind);
        assertTrue("no text in the middle of the picture", countNear(saved, textColor) > 20);
    }

    @Test
    public void brushUndoTakesBackTheLastStrokeAndRedoPutsItBack() {
        DesignActivity design = open();
        touch(design.findViewById(R.id.paintlay));
        ViewGroup brushLayout = design.findViewById(R.id.brushLayout);
        View undo = design.findViewById(R.id.ib_undo);
        View redo = design.findViewById(R.id.ib_redo);

        drag(brushLayout.getChildAt(0), 20, 20, 60);   // stroke A, top row
        drag(brushLayout.getChildAt(0), 20, 80, 60);   // stroke B, lower row
        assertTrue(painted(design, 50, 20) && painted(design, 50, 80));

        touch(undo);
        assertTrue(painted(design, 50, 20));
        assertTrue("undone stroke still shown", !painted(design, 50, 80));
        assertEquals(1f, design.findViewById(R.id.redo).getAlpha(), 0f);

        touch(redo);
        assertTrue(painted(design, 50, 20) && painted(design, 50, 80));
        assertEquals(0.5f, design.findViewById(R.id.redo).getAlpha(), 0f);

        // a new stroke after an undo ends the redo history
        touch(undo);
        drag(brushLayout.getChildAt(0), 20, 140, 60);
        touch(redo);
        assertTrue("redo brought back a stroke after a new one", !painted(design, 50, 80));
        assertTrue(painted(design, 50, 140));

        // applying keeps what is shown
        touch(design.findViewById(R.id.paint_ok_btn));
        Bitmap paint = design.captureView(design.findViewById(R.id.paint_imageview));
        assertTrue(Color.alpha(paint.getPixel(50, 20)) > 0 && Color.alpha(paint.getPixel(50, 140)) > 0);
        assertEquals(0, Color.alpha(paint.getPixel(50, 80)));
    }

    /** The designer as the background grid opens it, with the first bundled background. */
    private DesignActivity open() {
        Intent intent = new Intent(context, DesignActivity.class).putExtra("selectedimage", (int) FrameAssets.nameArtBackgrounds[0]);
        DesignActivity design = Robolectric.buildActivity(DesignActivity.class, intent).setup().get();
        idle();
        return design;
    }

    private static boolean painted(DesignActivity design, int x, int y) {
        return Color.alpha(design.captureView(design.findViewById(R.id.brushLayout)).getPixel(x, y)) > 0;
    }

    /** A finger put down at (x, y) and moved right by dx in steps of 5 px (five events at least). */
    private static void drag(View view, float x, float y, int dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = Math.max(3, dx / 5);
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / (float) steps, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + steps * 10 + 10, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    private static int countNear(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(color, bitmap.getPixel(x, y))) count++;
            }
        }
        return count;
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 32
                && Math.abs(Color.green(expected) - Color.green(actual)) < 32
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 32;
    }

    private static void assertClose(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), near(expected, actual));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
