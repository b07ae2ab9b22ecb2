package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import host.MediaStoreStandIn;
import network.AssetFileServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunnyPhotoEditorMainActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
    }

    /**
     * Stickers tab -> the face-part picker; the first beard there comes back to the editor,
     * lands on the photo, and Apply + Save put it into the image saved to MediaStore, which the
     * share screen then receives.
     */
    @Test
    public void aPartPickedInThePickerIsOnTheSavedImage() throws Exception {
        FunnyPhotoEditorMainActivity editor = openEditor(photo(Color.LTGRAY));

        tap(editor.findViewById(R.id.sticker_lay));
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(List2Activity.class.getName(), request.intent.getComponent().getClassName());
        List2Activity picker = Robolectric.buildActivity(List2Activity.class, request.intent).setup().get();
        idle();
        RecyclerView sections = picker.findViewById(R.id.recyclerview);
        // Row 0 is the Beards header, row 1 its grid; the grid's first cell is the first beard.
        RecyclerView beards = sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_view);
        beards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(0, picked.getIntExtra("group", -1));
        assertEquals(0, picked.getIntExtra("stickerposition", -1));

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, picked);
        idle();
        editor.findViewById(R.id.yes).performClick();
        idle();
        Bitmap saved = save(editor);

        int beard = centre(BitmapFactory.decodeResource(context.getResources(), R.drawable.beard1));
        assertTrue(count(saved, beard) > 1000);
    }

    /**
     * A part offered for download (the fifth beard, served by the stand-in asset host) is fetched
     * when tapped, stored, and is the part the editor then places and saves.
     */
    @Test
    public void aDownloadedPartIsPlacedAndSaved() throws Exception {
        File served = new File(context.getCacheDir(), "served/editors/funnyphoto/beard");
        served.mkdirs();
        Bitmap magenta = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        magenta.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(served, "beard5.png"))) {
            magenta.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (AssetFileServer server = new AssetFileServer(new File(context.getCacheDir(), "served"))) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            FunnyPhotoEditorMainActivity editor = openEditor(photo(Color.LTGRAY));
            tap(editor.findViewById(R.id.sticker_lay));
            ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
            List2Activity picker = Robolectric.buildActivity(List2Activity.class, request.intent).setup().get();
            idle();
            RecyclerView sections = picker.findViewById(R.id.recyclerview);
            RecyclerView beards = sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_view);
            // Cells 0-3 are the bundled beards; cell 4 is the first one offered for download.
            beards.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.label).performClick();
            for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

            shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            idle();
            editor.findViewById(R.id.yes).performClick();
            idle();
            assertTrue(count(save(editor), Color.MAGENTA) > 1000);
        } finally {
            System.clearProperty("photog.assetHost");
        }
    }

    /** Warp tab, bulge tool, a drag across the photo, Done: the saved image is no longer the photo. */
    @Test
    public void aWarpChangesTheSavedImage() throws Exception {
        FunnyPhotoEditorMainActivity editor = openEditor(halves(Color.RED, Color.BLUE));
        Bitmap before = save(editor);

        tap(editor.findViewById(R.id.warp_lay));
        editor.findViewById(R.id.warp_zoom_in).performClick();
        View warpView = ((ViewGroup) editor.findViewById(R.id.warp_layout)).getChildAt(0);
        drag(warpView, 90, 160, 150, 160);
        editor.findViewById(R.id.warp_discard).performClick();
        idle();
        Bitmap after = save(editor);

        assertEquals(before.getWidth(), after.getWidth());
        assertTrue(differing(before, after) > 500);
    }

    /**
     * Paint a stroke, OK, then Undo: the saved image is the one from before the stroke. A part
     * picked after a further Undo (nothing left) is in the saved image.
     */
    @Test
    public void undoRestoresTheImageBeforeTheLastStep() throws Exception {
        FunnyPhotoEditorMainActivity editor = openEditor(photo(Color.DKGRAY));
        Bitmap before = save(editor);

        tap(editor.findViewById(R.id.paint_lay));
        View paintView = ((ViewGroup) editor.findViewById(R.id.paint_layout)).getChildAt(0);
        drag(paintView, 40, 100, 200, 100);
        editor.findViewById(R.id.paint_ok).performClick();
        idle();
        Bitmap painted = save(editor);
        assertTrue(differing(before, painted) > 500);

        tap(editor.findViewById(R.id.undo));
        Bitmap undone = save(editor);
        assertEquals(0, differing(before, undone));

        // An undo with nothing left to undo, then a part: the part shows in the saved image.
        tap(editor.findViewById(R.id.undo));
        addBeard(editor);
        int beard = centre(BitmapFactory.decodeResource(context.getResources(), R.drawable.beard1));
        assertTrue(count(save(editor), beard) > 1000);
    }

    /**
     * Eraser over a placed part, drawn along its top edge: the pixels under the stroke show the
     * photo again, the part's lower half stays.
     */
    @Test
    public void theEraserClearsThePixelsItPasses() throws Exception {
        FunnyPhotoEditorMainActivity editor = openEditor(photo(Color.DKGRAY));
        addBeard(editor);
        int beard = centre(BitmapFactory.decodeResource(context.getResources(), R.drawable.beard1));
        int[] box = bounds(save(editor), beard);
        int centreX = (box[0] + box[2]) / 2;

        editor.findViewById(R.id.item_eraser).performClick();
        idle();
        ViewGroup canvas = editor.findViewById(R.id.mid_relative);
        View eraseView = ((ViewGroup) canvas.getChildAt(canvas.getChildCount() - 1)).getChildAt(0);
        assertTrue(eraseView instanceof EraseView);
        drag(eraseView, box[0] - 30, box[1], box[2] + 30, box[1]);
        editor.findViewById(R.id.eraser_back).performClick();
        idle();
        Bitmap erased = save(editor);

        for (int x = box[0]; x <= box[2]; x++) {
            assertTrue(near(erased.getPixel(x, box[1] + 8), Color.DKGRAY));
        }
        assertTrue(near(erased.getPixel(centreX, box[3] - 4), beard));
    }

    /** Brightness opened on a placed part, then Back: the panel closes and the part stays. */
    @Test
    public void backWithTheBrightnessPanelOpenKeepsThePart() throws Exception {
        FunnyPhotoEditorMainActivity editor = openEditor(photo(Color.DKGRAY));
        addBeard(editor);

        editor.findViewById(R.id.bright).performClick();
        idle();
        editor.onBackPressed();
        idle();

        int beard = centre(BitmapFactory.decodeResource(context.getResources(), R.drawable.beard1));
        assertTrue(count(save(editor), beard) > 1000);
    }

    /** A photo that is all black is saved and shared like any other. */
    @Test
    public void anAllBlackPhotoIsSaved() throws Exception {
        FunnyPhotoEditorMainActivity editor = openEditor(photo(Color.BLACK));
        assertNotNull(save(editor));
    }

    /** The saved image is the whole photo, its last column and row included. */
    @Test
    public void theSavedImageHasThePhotosFullSize() throws Exception {
        Bitmap saved = save(openEditor(photo(Color.LTGRAY)));
        assertEquals(240, saved.getWidth());
        assertEquals(320, saved.getHeight());
    }

    /** A placed part is saved in its own colours, not darkened. */
    @Test
    public void aPlacedPartKeepsItsColours() throws Exception {
        FunnyPhotoEditorMainActivity editor = openEditor(photo(Color.DKGRAY));
        addBeard(editor);
        int beard = centre(BitmapFactory.decodeResource(context.getResources(), R.drawable.beard1));
        Bitmap saved = save(editor);
        int[] box = bounds(saved, beard);
        int pixel = saved.getPixel((box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(beard)) <= 4
                && Math.abs(Color.green(pixel) - Color.green(beard)) <= 4 && Math.abs(Color.blue(pixel) - Color.blue(beard)) <= 4);
    }

    /** The picker's answer for the first beard, as List2Activity returns it. */
    private void addBeard(FunnyPhotoEditorMainActivity editor) {
        tap(editor.findViewById(R.id.sticker_lay));
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        Intent picked = new Intent();
        picked.putExtra("group", 0);
        picked.putExtra("stickerposition", 0);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, picked);
        idle();
    }

    // ---- helpers ----

    /** Taps Save; returns the image handed to the share screen (read back from MediaStore). */
    private Bitmap save(FunnyPhotoEditorMainActivity editor) throws Exception {
        tap(editor.findViewById(R.id.show_options121));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        Media media = share.getParcelableExtra("media_object");
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private File halves(int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(120, 0, 240, 320);
        canvas.drawColor(right);
        return write(bitmap);
    }

    /** A finger put down at the first point, moved in 2 px steps to the second, and lifted. */
    private static void drag(View view, int x1, int y1, int x2, int y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 2;
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + steps + 1, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    private static int differing(Bitmap a, Bitmap b) {
        int n = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (!near(a.getPixel(x, y), b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** {left, top, right, bottom} of the pixels near the colour. */
    private static int[] bounds(Bitmap bitmap, int color) {
        int[] box = {bitmap.getWidth(), bitmap.getHeight(), -1, -1};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), color)) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    private static boolean near(int p, int color) {
        return Math.abs(Color.red(p) - Color.red(color)) < 24 && Math.abs(Color.green(p) - Color.green(color)) < 24
                && Math.abs(Color.blue(p) - Color.blue(color)) < 24;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Pixels within a JPEG's error of the colour. */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), color)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Starts the editor as the Editor tab does after crop: isfrom 1 and the photo's path. */
    private FunnyPhotoEditorMainActivity openEditor(File photo) {
        Intent intent = new Intent(context, FunnyPhotoEditorMainActivity.class);
        intent.putExtra("isfrom", 1);
        intent.putExtra("path", photo.getAbsolutePath());
        FunnyPhotoEditorMainActivity editor = Robolectric.buildActivity(FunnyPhotoEditorMainActivity.class, intent)
                .setup().get();
        idle();
        return editor;
    }

    private File photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(bitmap);
    }

    private File write(Bitmap bitmap) throws Exception {
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A press and release on the view, as a finger tap delivers them to its touch listener. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }
}
