/*
 * Covers the background changer. In setUp a 200x200 picture with a red 80x80 square is placed in
 * EraserActivity.resultBitmap, which is static, before BgActivity starts. The test then polls
 * until the cut-out appears as the current sticker; tearDown clears the static so it cannot reach
 * later tests. The tests drive the screen with raw touch pairs. They follow the gallery and 3:5
 * crop round trip, a failing background download and saving to the share screen. They also check
 * how back behaves after the panel closes, and whether a saved cut-out can be picked again from
 * CreationsOfBgChanger.
 */
package com.velradex.photog.frames.Activites.BgChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.media.Media;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import host.MediaStoreStandIn;
import network.AssetFileServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BgActivityTest {

    private Context context;
    /**
     * Built fresh in setUp for each test, so no test sees another test's stickers or panels.
     */
    private BgActivity activity;
    /**
     * The sticker layer holding the cut-out; getCurrentSticker() on it is how the tests read what
     * was added.
     */
    private StickerViewString cutOuts;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        // The eraser's result: a red 80x80 subject on a transparent 200x200 picture.
        Bitmap cutOut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Opaque from 60 to 140 on both axes, so after trimming away the transparent border the
        // subject is exactly 80x80 px.
        new Canvas(cutOut).drawRect(60, 60, 140, 140, red);
        // BgActivity reads its subject from this static field instead of from its intent, so it
        // has to be set before the activity is built.
        EraserActivity.resultBitmap = cutOut;

        activity = Robolectric.buildActivity(BgActivity.class, new Intent(context, BgActivity.class)).setup().get();
        cutOuts = activity.findViewById(R.id.sticker_layout_for_colorEffects);
        // The cut-out is trimmed and placed in the background.
        for (int i = 0; i < 400 && cutOuts.getCurrentSticker() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(cutOuts.getCurrentSticker());
    }

    @After
    public void tearDown() {
        // Clearing the static keeps one test's cut-out from becoming the next activity's subject.
        EraserActivity.resultBitmap = null;
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // Every event lands at (1, 1), which lies inside any control of at least 2x2 px.
        MotionEvent event = MotionEvent.obtain(t, t, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A down followed by an up, for controls that act on touch rather than on performClick.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /**
     * Writes a solid-colour JPEG of the given size to the cache and returns it, to serve as a
     * picked or cropped image.
     */
    private File jpeg(String name, int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Each channel must be within 39 of the target. For example, a JPEG-shifted red of (230, 12,
     * 20) passes for (255, 0, 0), and anything with a green channel of 40 or more fails.
     */
    private static boolean near(int color, int r, int g, int b) {
        return Math.abs(Color.red(color) - r) < 40 && Math.abs(Color.green(color) - g) < 40
                && Math.abs(Color.blue(color) - b) < 40;
    }

    /** Background from the gallery, cropped 3:5; save: the share screen opens on the cut-out over it. */
    @Test
    public void savesTheCutOutOverTheChosenBackground() throws Exception {
        tap(activity.findViewById(R.id.select_bg));
        // The panel has to be open before the predefined-background button can be tapped; position
        // 0 of its strip is the one that sends the user to the gallery.
        tap(activity.findViewById(R.id.bg_select_predefined));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = activity.findViewById(R.id.frames_recyler);
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // A 300x500 image is already 3:5, so the crop result used below can have the same size and
        // colour.
        Uri picked = Uri.fromFile(jpeg("picked.jpg", Color.BLUE, 300, 500));
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image_uri", picked));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop must receive the same Uri the gallery returned, under "image-path", together
        // with a 3:5 aspect ratio.
        assertEquals(picked, crop.intent.getParcelableExtra("image-path"));
        assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(5, crop.intent.getIntExtra("aspectY", 0));
        File cropped = jpeg("cropped.jpg", Color.BLUE, 300, 500);
        // The crop answers with a file path string under "path", not a Uri.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", cropped.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();

        // A background the asset host does not have leaves the cropped one on the picture.
        ImageView background = activity.findViewById(R.id.predefined);
        // Held as a reference so the assertion after the failed download can check it is the very
        // same object.
        Drawable before = background.getDrawable();
        File served = new File(context.getCacheDir(), "served");
        served.mkdirs();
        // The server serves an empty folder, so whatever background is asked for, the download
        // fails.
        try (AssetFileServer server = new AssetFileServer(served)) {
            // The screen takes its asset base URL from this system property; the finally block
            // removes it, so later tests fall back to their own setting.
            System.setProperty("photog.assetHost", server.getBaseUrl());
            // Index bgChangerIcons.length is the first entry after the bundled icons; it is
            // scrolled into view first, so its view holder is bound before being looked up.
            strip.scrollToPosition(FrameAssets.bgChangerIcons.length);
            shadowOf(Looper.getMainLooper()).idle();
            strip.findViewHolderForAdapterPosition(FrameAssets.bgChangerIcons.length).itemView.performClick();
            Dialog downloading = ShadowDialog.getLatestDialog();
            // Waits up to 500 rounds of 20 ms, about 10 s, for the progress dialog to close after
            // the failure.
            for (int i = 0; i < 500 && downloading.isShowing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(downloading.isShowing());
        } finally {
            System.clearProperty("photog.assetHost");
        }
        // assertSame, not assertEquals: a failed download must leave the existing drawable in
        // place rather than put in an equal-looking one.
        assertSame("the background went away", before, background.getDrawable());

        tap(activity.findViewById(R.id.done));

        Intent share = shadow.getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getParcelableExtra("media_object");
        Bitmap saved;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved image takes the size of this container view, which is what the two size checks
        // below compare against.
        View picture = activity.findViewById(R.id.mid_relative1);
        assertEquals(picture.getWidth(), saved.getWidth());
        assertEquals(picture.getHeight(), saved.getHeight());
        // The middle shows the red cut-out, while two points 4 px in from opposite corners show
        // the blue background around it.
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), 255, 0, 0));
        assertTrue(near(saved.getPixel(4, 4), 0, 0, 255));
        assertTrue(near(saved.getPixel(saved.getWidth() - 4, saved.getHeight() - 4), 0, 0, 255));
    }

    /** The background panel closed by its own button: back then leaves the screen (it took a second press). */
    @Test
    public void backLeavesOnceThePanelIsClosedByItsButton() {
        tap(activity.findViewById(R.id.select_bg));
        // The second tap on the same button closes the panel it opened, leaving it INVISIBLE.
        tap(activity.findViewById(R.id.select_bg));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bg_sel_layout).getVisibility());

        // A single back press, with no panel open, must be enough to finish the screen.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    /** The cut-out is kept among the creations; picking it there adds it again. */
    @Test
    public void aSavedCutOutComesBackFromCreations() throws Exception {
        tap(activity.findViewById(R.id.select_photo));
        // The select-photo control starts the creations grid for a result.
        ShadowActivity.IntentForResult creations = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreationsOfBgChanger.class.getName(), creations.intent.getComponent().getClassName());

        CreationsOfBgChanger grid = Robolectric.buildActivity(CreationsOfBgChanger.class, creations.intent).setup().get();
        android.widget.GridView gridView = grid.findViewById(R.id.gridview);
        // Exactly one item: the cut-out from setUp is the only one kept in this empty store.
        assertEquals(1, gridView.getAdapter().getCount());
        // The click goes through the adapter's view at position 0, as a tap on the first cell
        // would.
        gridView.performItemClick(gridView.getAdapter().getView(0, null, gridView), 0, 0);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());

        // Clears the selection so that the sticker read below can only be the one this result
        // adds.
        cutOuts.clearSelection();
        // Null data is passed back, so BgActivity must add the picked cut-out from the OK code
        // alone.
        shadowOf(activity).receiveResult(creations.intent, Activity.RESULT_OK, null);
        Bitmap back = cutOuts.getCurrentSticker().getBitmap();
        // The trimmed subject, as saved.
        assertEquals(80, back.getWidth());
        assertEquals(80, back.getHeight());
        assertEquals(Color.RED, back.getPixel(40, 40));
    }
}
