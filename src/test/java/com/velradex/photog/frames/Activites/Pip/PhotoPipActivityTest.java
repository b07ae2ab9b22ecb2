/*
 * Robolectric tests for the PIP editors, PhotoPipActivity and PhotoPipActivity1, driven the way a
 * user reaches them: a grid cell, then the gallery pick, then the crop, then save and share. Each
 * test writes PNG frames, thumbs and masks under the app storage root before building activities.
 * pickAndCrop hands each activity's result to the grid with ShadowActivity.receiveResult.
 * saveInEditor reads the saved picture back through the content resolver from the share intent's
 * Media uri. Two further tests drive the photo's touch handling and compare its image matrix
 * before and after.
 */
package com.velradex.photog.frames.Activites.Pip;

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
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.Activites.pipframes.AlphabetActivityOne;
import com.velradex.photog.frames.Activites.pipframes.FlowerPipActivity;
import com.velradex.photog.frames.Activites.pipframes.FlowerPipActivityTest;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;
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

/** The PIP editors, reached as the user reaches them: grid cell, gallery, crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPipActivityTest {
    private Context context;
    private String root;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registered before any activity is built, since pickAndCrop adds its photo with
        // MediaStoreStandIn.addImage and saveInEditor opens the shared uri through this context's
        // content resolver.
        MediaStoreStandIn.register(context);
        // Granted up front so the gallery activity already holds image read permission when
        // pickAndCrop starts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Ends in a slash, so every frame, thumb and mask path below is written as root plus a
        // hidden folder name, e.g. root + ".flowerpipframes/flower_pip_5.png".
        root = FrameAssets.getStorageRoot(context) + "/Photog/";
    }

    /**
     * A saved flower frame (blue border, clear window) with a mask covering the window's left
     * half: the photo picked and cropped from its cell shows in that half only, and the saved
     * picture (shared next) has the frame over it.
     */
    @Test
    public void aPickedPhotoIsSavedUnderTheFrameThroughTheMask() throws Exception {
        // The thumb gives the grid a cell for the saved frame flower_pip_5; its tiny green content
        // is never checked.
        writePng(new File(root + ".flowerpipthumb/flower_pip_5icon.png"), solid(Color.GREEN, 4, 6, 0, 4));
        writePng(new File(root + ".flowerpipframes/flower_pip_5.png"), frame(Color.BLUE));
        // The mask is black in columns 0 to 29 and clear in 30 to 59, so it covers only the left
        // half of the frame's window.
        writePng(new File(root + ".flowerpipmask/flower_pip_5mask.png"), solid(Color.BLACK, 60, 60, 0, 30));
        FlowerPipActivity grid = Robolectric.buildActivity(FlowerPipActivity.class,
                new Intent(context, FlowerPipActivity.class).putExtra("type", 2)).setup().get();

        // Position 4 is the first cell after the four bundled frames, which is the saved
        // flower_pip_5; the grid must start the editor with request code 3006.
        ShadowActivity.IntentForResult editor = pickAndCrop(grid, 4, PhotoPipActivity.class, 3006);
        assertEquals(4, editor.intent.getIntExtra("click", -1));
        Bitmap saved = saveInEditor(Robolectric.buildActivity(PhotoPipActivity.class, editor.intent).setup().get());

        int size = saved.getWidth();
        assertEquals(size, saved.getHeight());
        // Check points at size 600: x 50 lies in the border, since 10/60 of the width is 100 px. x
        // 180 lies in the masked left half of the window, where the red photo shows. x 420 lies in
        // the unmasked right half, expected white.
        assertColor(Color.BLUE, saved.getPixel(size / 12, size / 2));
        assertColor(Color.RED, saved.getPixel(size * 3 / 10, size / 2));
        assertColor(Color.WHITE, saved.getPixel(size * 7 / 10, size / 2));
    }

    /** The same for a saved letter frame of the first alphabet set, through PhotoPipActivity1. */
    @Test
    public void aPickedPhotoIsSavedUnderASavedLetterFrame() throws Exception {
        writePng(new File(root + ".alphabetpipframes1/e_pip_1.png"), frame(Color.MAGENTA));
        // Same frame and half-window mask geometry as the flower test, so the same three sample
        // points apply.
        writePng(new File(root + ".alphabetpipmask1/e_pip_1mask.png"), solid(Color.BLACK, 60, 60, 0, 30));
        AlphabetActivityOne grid = Robolectric.buildActivity(AlphabetActivityOne.class,
                new Intent(context, AlphabetActivityOne.class).putExtra("type", 6)).setup().get();

        ShadowActivity.IntentForResult editor = pickAndCrop(grid, 4, PhotoPipActivity1.class, 3009);
        // The grid was built with "type" 6 and passes it on as the editor's "frame_type".
        assertEquals(6, editor.intent.getIntExtra("frame_type", -1));
        Bitmap saved = saveInEditor(Robolectric.buildActivity(PhotoPipActivity1.class, editor.intent).setup().get());

        int size = saved.getWidth();
        assertColor(Color.MAGENTA, saved.getPixel(size / 12, size / 2));
        assertColor(Color.RED, saved.getPixel(size * 3 / 10, size / 2));
        assertColor(Color.WHITE, saved.getPixel(size * 7 / 10, size / 2));
    }

    /**
     * "click" 0 to 3 take the bundled frame of the theme; from 4 on, the frame saved with the
     * (click - 4)-th file of the theme's thumb folder, in the order the grid lists them.
     */
    @Test
    public void theFirstFourClicksTakeBundledFramesTheRestSavedOnes() throws Exception {
        writePng(new File(root + ".bookpipthumb/book_pip_5icon.png"), solid(Color.GREEN, 4, 6, 0, 4));
        writePng(new File(root + ".bookpipthumb/book_pip_6icon.png"), solid(Color.GREEN, 4, 6, 0, 4));
        writePng(new File(root + ".bookpipframes/book_pip_5.png"), frame(Color.YELLOW));
        writePng(new File(root + ".bookpipframes/book_pip_6.png"), frame(Color.CYAN));
        // Both book masks are black across all 60 columns; this test only looks at the frame view,
        // not at a saved picture.
        writePng(new File(root + ".bookpipmask/book_pip_5mask.png"), solid(Color.BLACK, 60, 60, 0, 60));
        writePng(new File(root + ".bookpipmask/book_pip_6mask.png"), solid(Color.BLACK, 60, 60, 0, 60));
        String photo = new File(root, "photo.png").getPath();
        writePng(new File(photo), solid(Color.RED, 20, 30, 0, 20));

        // frame_type 5 with click 3 must show the bundled bookPipIds[3] bitmap unchanged, pixel
        // for pixel by sameAs.
        Bitmap bundled = frameShown(5, 3, photo);
        assertTrue(bundled.sameAs(BitmapFactory.decodeResource(context.getResources(), FrameAssetCatalog.bookPipIds[3])));
        // File.listFiles promises no order, so the test reads which thumb sits at index 1 (click 5
        // minus 4) and expects that frame's border colour rather than fixing yellow or cyan.
        File second = new File(root + ".bookpipthumb/").listFiles()[1];
        int expected = second.getName().startsWith("book_pip_5") ? Color.YELLOW : Color.CYAN;
        // Pixel (1, 1) lies in the 10 px border of the 60 x 60 frame, so it carries the frame's
        // colour.
        assertEquals(expected, frameShown(5, 5, photo).getPixel(1, 1));
    }

    /** Opens the PIP editor on a plain photo and returns the photo's view. */
    private ImageView openEditorPhoto() throws Exception {
        String photo = new File(root, "photo.png").getPath();
        writePng(new File(photo), solid(Color.RED, 20, 30, 0, 20));
        // frame_type 0 with click 0 takes a bundled frame, so no saved files are needed for the
        // touch tests.
        Intent intent = new Intent(context, PhotoPipActivity.class)
                .putExtra("frame_type", 0).putExtra("click", 0).putExtra("path", photo);
        PhotoPipActivity editor = Robolectric.buildActivity(PhotoPipActivity.class, intent).setup().get();
        // Runs posted work so the photo view has its image and matrix before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView photoView = editor.findViewById(R.id.galleryimage);
        return photoView;
    }

    /** One finger dragging over the photo moves it by the finger's path (PipTouchListener, "PIP"). */
    @Test
    public void aDragMovesThePhotoByTheFingersPath() throws Exception {
        ImageView photoView = openEditorPhoto();
        float[] before = new float[9];
        photoView.getImageMatrix().getValues(before);

        long now = SystemClock.uptimeMillis();
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Moving from (50, 50) to (80, 70) is a finger path of (30, 20), which the translation
        // must grow by exactly.
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 80, 70, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 80, 70, 0));

        float[] after = new float[9];
        photoView.getImageMatrix().getValues(after);
        assertEquals(ImageView.ScaleType.MATRIX, photoView.getScaleType());
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01f);
        // The scale must stay unchanged, since a single finger only pans.
        assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.0001f);
    }

    /** A second finger put down after a drag starts the pinch from where the drag left the photo. */
    @Test
    public void aPinchAfterADragKeepsTheDrag() throws Exception {
        ImageView photoView = openEditorPhoto();
        float[] before = new float[9];
        photoView.getImageMatrix().getValues(before);

        long now = SystemClock.uptimeMillis();
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 80, 70, 0));
        // POINTER_DOWN for pointer index 1, shifted into the action's index bits; the second
        // finger lands at (180, 70) while the first stays at (80, 70).
        photoView.dispatchTouchEvent(twoFingers(now, now + 40, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
        // Both fingers stay still, so their distance stays 100 and the scale ratio is 1; the
        // earlier (30, 20) drag must survive the switch to pinching.
        photoView.dispatchTouchEvent(twoFingers(now, now + 60, MotionEvent.ACTION_MOVE));

        float[] after = new float[9];
        photoView.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01f);
    }

    /** Fingers at (80, 70) and (180, 70), held still. */
    private static MotionEvent twoFingers(long downTime, long time, int action) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 at x 80, where the drag ended, and finger 1 at x 180.
            coords[i].x = 80 + 100 * i;
            coords[i].y = 70;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A saved frame that is gone sends the grid back with RESULT_OK, so that it rescans. */
    @Test
    public void aSavedFrameThatIsGoneReturnsOkForARescan() {
        // This test writes no saved frame, and the path names no file, so click 4 finds no saved
        // frame and the editor finishes during setup itself.
        Intent intent = new Intent(context, PhotoPipActivity.class)
                .putExtra("frame_type", 0).putExtra("click", 4).putExtra("path", "/none.jpg");
        PhotoPipActivity editor = Robolectric.buildActivity(PhotoPipActivity.class, intent).setup().get();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNotNull(shadowOf(editor).getResultIntent());
    }

    private Bitmap frameShown(int frameType, int click, String photo) {
        Intent intent = new Intent(context, PhotoPipActivity.class)
                .putExtra("frame_type", frameType).putExtra("click", click).putExtra("path", photo);
        PhotoPipActivity editor = Robolectric.buildActivity(PhotoPipActivity.class, intent).setup().get();
        // Reads the frame view straight after setup; the cast assumes the frame was set as a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.frame)).getDrawable()).getBitmap();
    }

    /**
     * Taps the grid cell, picks the red photo in the gallery, saves the crop, and returns what
     * the grid starts with the crop's result.
     */
    private ShadowActivity.IntentForResult pickAndCrop(Activity grid, int position, Class<?> editor, int requestCode)
            throws Exception {
        // A 60 x 90 red photo, already 2:3 like the crop aspect checked below, so the saved crop
        // stays all red.
        Uri photo = MediaStoreStandIn.addImage(context, "DCIM/Camera/", "photo.png", solid(Color.RED, 60, 90, 0, 60));
        // FlowerPipActivityTest.tapFrame is reused for the alphabet grid as well.
        FlowerPipActivityTest.tapFrame(grid, position);

        ShadowActivity.IntentForResult galleryRequest = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), galleryRequest.intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryRequest.intent).setup().get();
        RecyclerView pictures = gallery.findViewById(R.id.gridGallery);
        // The picker lists the images in the background and lays the grid out in a delayed post.
        for (int i = 0; i < 300 && pictures.getChildCount() < 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        pictures.getChildAt(0).findViewById(R.id.imageView1).performClick();
        // The result must carry the uri MediaStoreStandIn returned for the added photo under
        // "image_uri".
        assertEquals(photo, shadowOf(gallery).getResultIntent().getParcelableExtra("image_uri"));
        // Delivering the gallery result to the grid must make it start CropImage next, which the
        // following lines check.
        shadowOf(grid).receiveResult(galleryRequest.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        ShadowActivity.IntentForResult cropRequest = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), cropRequest.intent.getComponent().getClassName());
        assertEquals(2, cropRequest.intent.getIntExtra("aspectX", 0));
        assertEquals(3, cropRequest.intent.getIntExtra("aspectY", 0));
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest.intent).setup().get();
        crop.findViewById(R.id.crop_save).performClick();
        // The crop result goes back to the grid the same way; the grid must then start the editor
        // class this helper was given.
        shadowOf(grid).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        ShadowActivity.IntentForResult editorRequest = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(editor.getName(), editorRequest.intent.getComponent().getClassName());
        // The request code tells the editors apart: 3006 for the flower grid, 3009 for the first
        // alphabet set.
        assertEquals(requestCode, editorRequest.requestCode);
        return editorRequest;
    }

    /** Taps save and returns the picture the share screen is opened with. */
    private Bitmap saveInEditor(PhotoPipActivity editor) throws Exception {
        // Lets posted loading finish so the frame, mask and photo are in place before saving.
        shadowOf(Looper.getMainLooper()).idle();
        View done = editor.findViewById(R.id.done);
        long now = SystemClock.uptimeMillis();
        done.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        done.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));

        // Read with no idle after the touch, so the save and the start of the share screen must
        // happen inside the touch dispatch itself.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent must carry isFrom set to true.
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getParcelableExtra("media_object");
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** A 60 x 60 frame: a 10 px border of the colour around a clear window. */
    private static Bitmap frame(int color) {
        // Starts fully coloured (columns 0 to 59), then clears 10 to 49 in both directions,
        // leaving a 10 px border.
        Bitmap bitmap = solid(color, 60, 60, 0, 60);
        for (int y = 10; y < 50; y++) {
            for (int x = 10; x < 50; x++) {
                bitmap.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        return bitmap;
    }

    /** A bitmap of the colour in columns from to until, clear elsewhere. */
    private static Bitmap solid(int color, int width, int height, int from, int until) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            // Math.min keeps until within the width; callers pass until equal to the width for a
            // full fill, e.g. solid(GREEN, 4, 6, 0, 4).
            for (int x = from; x < Math.min(until, width); x++) {
                bitmap.setPixel(x, y, color);
            }
        }
        return bitmap;
    }

    private static void writePng(File file, Bitmap bitmap) throws Exception {
        // Creates hidden folders such as .bookpipmask on first use, since the tests write straight
        // into the storage root.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The saved picture is a JPEG: channels within 40 of the expected colour. */
    private static void assertColor(int expected, int actual) {
        // A loose bound of under 40 per channel, because JPEG compression and scaling blend
        // colours near edges.
        assertTrue(String.format("expected #%08X, got #%08X", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
