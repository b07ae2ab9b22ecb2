/*
 * Runs every slot fragment of the collage screen, one after another, inside one bare host Activity
 * and checks its photos, corner masks, effect results, picker round trip and touch handling. The
 * fragments read static state in FrameAssets, FrameFlags and SavedMatrices, so setUp resets the
 * picked photos, flags and frame settings before each test, and the drag test resets the matrices
 * itself. show swaps a new fragment into the host. touch builds raw MotionEvents, which drag,
 * doubleTap and the gesture tests put together into sequences with explicit timestamps. Every
 * assertion message names the fragment class and slot, so a failure points at one layout.
 */
package app.collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import state.FrameFlags;
import state.SavedMatrices;

/**
 * The rules the collage screen rests on that live in the 48 slot fragments (4 photo counts x 12
 * layouts): each layout shows its N photos in N cells with a corner mask over each, a slot with a
 * colour-effect result shows that slot's result, a double tap on slot k asks the picker to replace
 * slot k and shows what the picker left for slot k, and a pinch scales about the fingers' midpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageSlotFragmentsTest {

    /**
     * Photo views for slots 1 to 5, indexed by slot minus one. Every layout is looked up by these
     * same ids, and only the first N are read for an N photo layout.
     */
    private static final int[] PHOTO_IDS = {R.id.image_division2_firstframe_1, R.id.image_division2_firstframe_2,
            R.id.image_division2_firstframe_3, R.id.image_division2_firstframe_4, R.id.image_division2_firstframe_5};
    /**
     * Corner mask views in the same slot order as PHOTO_IDS. The first test lets a layout lack or
     * hide any of them except the first.
     */
    private static final int[] CORNER_IDS = {R.id.image_division2_secondframe_corner,
            R.id.image_division2_secondframe_corner1, R.id.image_division2_secondframe_corner2,
            R.id.image_division2_secondframe_corner3, R.id.image_division2_secondframe_corner4};

    /** Every slot fragment with its photo count, in the layout order of the collage screen. */
    private static final Object[][] FRAGMENTS = {
            {app.frame.PhotoFrameFragment.class, 2}, {app.frame.CollageImageFragment2.class, 2},
            {app.frame.FrameEditFragment2.class, 2}, {app.frame.ImageTransformFragment.class, 2},
            {app.frame.FrameEditFragment.class, 2}, {app.frame.CollageImageFragment.class, 2},
            {app.frame.CollageDivisionFragment.class, 2}, {app.frame.FrameEditorFragment.class, 2},
            {app.frame.FrameDivisionFragment.class, 2}, {app.frame.FrameEditorFragment2.class, 2},
            {app.frame.CollageFragment.class, 2}, {app.frame.DivisionFragment.class, 2},
            {app.collage.touch.CollageFragment2.class, 3}, {app.collage.touch.TripleCollageFragment3.class, 3},
            {app.collage.touch.TripleFrameFragment.class, 3}, {app.collage.touch.CollageFragment3.class, 3},
            {app.collage.touch.CollageEditFragment.class, 3}, {app.collage.touch.CollageSlotFragment.class, 3},
            {app.collage.touch.FrameTouchFragment.class, 3}, {app.collage.touch.CollageFrameFragment.class, 3},
            {app.collage.touch.CollageFragment4.class, 3}, {app.collage.touch.TripleCollageFragment.class, 3},
            {app.collage.touch.CollageFragment.class, 3}, {app.collage.touch.TripleCollageFragment2.class, 3},
            {FourFrameFragment2.class, 4}, {DivisionFrameFragment.class, 4}, {FourFrameCollageFragment.class, 4},
            {FourFrameFragment3.class, 4}, {PhotoFrameFragment.class, 4}, {CollageEditFragment.class, 4},
            {CollageFragment.class, 4}, {CollageFragment2.class, 4}, {PhotoFramesFragment.class, 4},
            {PhotoCollageFragment.class, 4}, {FrameCollageFragment.class, 4}, {FourFrameFragment.class, 4},
            {collage.ui.FrameEditorFragment3.class, 5}, {collage.ui.CollageFragment.class, 5},
            {collage.ui.FrameCollageFragment.class, 5}, {collage.ui.CollageFrameFragment.class, 5},
            {collage.ui.PhotoFrameFragment.class, 5}, {collage.ui.CollageFragment2.class, 5},
            {collage.ui.FrameEditorFragment4.class, 5}, {collage.ui.FrameEditFragment2.class, 5},
            {collage.ui.FrameEditorFragment5.class, 5}, {collage.ui.FrameEditFragment.class, 5},
            {collage.ui.FrameEditorFragment.class, 5}, {collage.ui.FrameEditorFragment2.class, 5},
    };

    /**
     * The five picks of the current test, each a distinct solid colour so that assertSame tells
     * the slots apart.
     */
    private Bitmap[] picked;

    @Before
    public void setUp() {
        // New 200 by 200 bitmaps for each test. Index k gets red 40·k and blue 255 − 40·k; for
        // example, index 2 is rgb(80, 200, 175).
        picked = new Bitmap[5];
        for (int k = 0; k < 5; k++) {
            picked[k] = solid(200, Color.rgb(40 * k, 200, 255 - 40 * k));
        }
        setPicked(picked);
        // Static flags survive from one test to the next in the same process. Clearing them makes
        // every fragment show the picked photos unless a test sets the flags itself.
        FrameFlags.slot1Ready = FrameFlags.slot2Ready = FrameFlags.slot3Ready = FrameFlags.slot4Ready =
                FrameFlags.slot5Ready = false;
        // Fixed frame settings for every test: no overlay, red background, border 10, corner
        // radius 20, and replace mode off, so a double tap starts from a normal pick.
        FrameAssets.overlayBitmap = null;
        FrameAssets.backgroundColor = Color.RED;
        FrameAssets.borderSize = 10;
        FrameAssets.cornerRadius = 20;
        FrameAssets.isReplacingPhoto = false;
    }

    @Test
    public void eachLayoutShowsItsPhotosInSeparateCellsUnderTheirCornerMasks() throws Exception {
        for (Object[] row : FRAGMENTS) {
            Class<?> type = (Class<?>) row[0];
            int count = (Integer) row[1];
            show(type);
            View root = fragment.getView();
            List<Rect> cells = new ArrayList<>();
            for (int k = 0; k < count; k++) {
                ImageView photo = root.findViewById(PHOTO_IDS[k]);
                assertSame(type.getName() + " slot " + (k + 1), picked[k], bitmapOf(photo.getDrawable()));
                // The photo's parent is taken as the cell, and boundsOf measures it in window
                // coordinates so that cells at different nesting depths compare on one grid.
                Rect cell = boundsOf((View) photo.getParent());
                // A cell 20 pixels or less in either direction counts as empty.
                assertTrue(type.getName() + " slot " + (k + 1) + " is empty", cell.width() > 20 && cell.height() > 20);
                for (Rect other : cells) {
                    // A new cell may not equal an earlier one and may overlap it only if the
                    // earlier cell fully contains it. Rect.intersects is strict, so two cells that
                    // only share an edge pass, while two side-by-side cells that share an area
                    // fail.
                    assertTrue(type.getName() + " slot " + (k + 1) + " covers another cell", !cell.equals(other)
                            && (!Rect.intersects(cell, other) || other.contains(cell)));
                }
                cells.add(cell);

                ImageView corner = root.findViewById(CORNER_IDS[k]);
                // A missing or hidden corner is skipped for this slot. A visible one must cover
                // exactly the cell and hold a mask bitmap of its own view size.
                if (corner != null && corner.getVisibility() == View.VISIBLE) {
                    assertEquals(type.getName() + " corner " + k, cell, boundsOf(corner));
                    Bitmap mask = bitmapOf(corner.getDrawable());
                    assertNotNull(type.getName() + " corner " + k + " has no mask", mask);
                    assertEquals(type.getName() + " corner " + k, corner.getWidth(), mask.getWidth());
                    assertEquals(type.getName() + " corner " + k, corner.getHeight(), mask.getHeight());
                    // The activity redraws the masks from these sizes when the colour or margin changes.
                    assertEquals(type.getName() + " corner " + k + " size", corner.getWidth() + "x" + corner.getHeight(),
                            storedCornerSize(k));
                }
            }
            // Only the first corner view has to exist in every layout.
            assertTrue(type.getName() + " has no corner mask", root.findViewById(CORNER_IDS[0]) != null);
        }
    }

    @Test
    public void aSlotWithAnEffectResultShowsThatSlotsResult() throws Exception {
        // Effect bitmaps are 600 wide, unlike the 200 wide picks, and each slot gets its own
        // colour, so showing a pick or another slot's result fails assertSame.
        Bitmap[] effects = new Bitmap[5];
        for (int k = 0; k < 5; k++) {
            effects[k] = solid(600, Color.rgb(255 - 50 * k, 50 * k, 128));
        }
        FrameAssets.photo1EffectBitmap = effects[0];
        FrameAssets.photo2EffectBitmap = effects[1];
        FrameAssets.photo3EffectBitmap = effects[2];
        FrameAssets.photo4EffectBitmap = effects[3];
        FrameAssets.photo5EffectBitmap = effects[4];
        // All five flags are set even for 2 photo layouts, so each slot has to choose its own
        // result.
        FrameFlags.slot1Ready = FrameFlags.slot2Ready = FrameFlags.slot3Ready = FrameFlags.slot4Ready =
                FrameFlags.slot5Ready = true;
        for (Object[] row : FRAGMENTS) {
            Class<?> type = (Class<?>) row[0];
            show(type);
            for (int k = 0; k < (Integer) row[1]; k++) {
                ImageView photo = fragment.getView().findViewById(PHOTO_IDS[k]);
                assertSame(type.getName() + " slot " + (k + 1), effects[k], bitmapOf(photo.getDrawable()));
            }
        }
    }

    @Test
    public void doubleTapOnASlotReplacesThatSlotThroughThePicker() throws Exception {
        for (Object[] row : FRAGMENTS) {
            Class<?> type = (Class<?>) row[0];
            show(type);
            // Slots are counted from 1 here because the picker's extra and request code carry the
            // slot number.
            for (int k = 1; k <= (Integer) row[1]; k++) {
                String where = type.getName() + " slot " + k;
                // Cleared before each tap so that the later assertion sees the flag set by this
                // tap alone.
                FrameAssets.isReplacingPhoto = false;
                ImageView photo = fragment.getView().findViewById(PHOTO_IDS[k - 1]);
                doubleTap(photo);
                // The double tap must open a dialog whose yes button starts the picker.
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(where + ": no dialog", dialog != null && dialog.isShowing());
                dialog.findViewById(R.id.yes).performClick();

                // getNextStartedActivityForResult removes the recorded start, so each slot checks
                // its own intent.
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                assertNotNull(where + ": picker not started", started);
                assertEquals(PhotoPickerActivityForFrames.class.getName(), started.intent.getComponent().getClassName());
                assertEquals(where, k, started.intent.getIntExtra("forReplacingImage", 0));
                assertEquals(where, k, started.requestCode);
                assertTrue(where + ": replace mode not set", FrameAssets.isReplacingPhoto);

                // What the picker leaves for slot k in replace mode.
                Bitmap replacement = solid(300, Color.rgb(k, 2 * k, 3 * k));
                // Only slot k changes, to a 300 pixel bitmap of its own colour; the other slots
                // keep the original picks.
                Bitmap[] slots = picked.clone();
                slots[k - 1] = replacement;
                setPicked(slots);
                // The data intent is null, so the fragment has to read the replacement from
                // FrameAssets.
                fragment.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
                assertSame(where, replacement, bitmapOf(photo.getDrawable()));
                // Restores the original picks for the next slot and layout.
                setPicked(picked);
            }
        }
    }

    @Test
    public void pinchScalesAPhotoAboutTheFingersMidpoint() throws Exception {
        for (Object[] row : FRAGMENTS) {
            Class<?> type = (Class<?>) row[0];
            show(type);
            for (int k = 1; k <= (Integer) row[1]; k++) {
                ImageView photo = fragment.getView().findViewById(PHOTO_IDS[k - 1]);
                // The fingers start at a quarter of the width and a third of the height, away from
                // the centre and the origin. A scale about either of those points would move the
                // midpoint and fail the check.
                float y = photo.getHeight() / 3f;
                float x = photo.getWidth() / 4f;
                long t = SystemClock.uptimeMillis();
                // before is captured after the first finger lands, so any matrix change made on
                // ACTION_DOWN is not counted in the ratio.
                touch(photo, t, MotionEvent.ACTION_DOWN, x - 15, y);
                Matrix before = new Matrix(photo.getImageMatrix());
                // The second finger, pointer index 1 encoded in the action, lands 30 pixels from
                // the first. The move spreads them to 60 pixels, so the expected scale is 60 / 30
                // = 2 about the midpoint (x, y).
                touch(photo, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                        x - 15, y, x + 15, y);
                touch(photo, t + 20, MotionEvent.ACTION_MOVE, x - 30, y, x + 30, y);
                // after is captured while both fingers are still down, so the lift events cannot
                // change it.
                Matrix after = new Matrix(photo.getImageMatrix());
                touch(photo, t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                        x - 30, y, x + 30, y);
                touch(photo, t + 40, MotionEvent.ACTION_UP, x - 30, y);

                // The image point under the midpoint stays under it, and the photo doubled in size.
                Matrix inverse = new Matrix();
                assertTrue(before.invert(inverse));
                // Maps (x, y) back to the image point under it before the pinch, then forward with
                // the new matrix. That point must land on (x, y) within half a pixel.
                float[] p = {x, y};
                inverse.mapPoints(p);
                after.mapPoints(p);
                String where = type.getName() + " slot " + k;
                assertEquals(where, x, p[0], 0.5f);
                assertEquals(where, y, p[1], 0.5f);
                // scaleOf reads the length of the first matrix column, so a rotation alone would
                // not change it.
                assertEquals(where, 2f * scaleOf(before), scaleOf(after), 0.01f);
            }
        }
    }

    /** The twelve 4 photo layouts of this package. */
    private static final Class<?>[] FOUR_PHOTO_LAYOUTS = {FourFrameFragment2.class, DivisionFrameFragment.class,
            FourFrameCollageFragment.class, FourFrameFragment3.class, PhotoFrameFragment.class, CollageEditFragment.class,
            CollageFragment.class, CollageFragment2.class, PhotoFramesFragment.class, PhotoCollageFragment.class,
            FrameCollageFragment.class, FourFrameFragment.class};

    @Test
    public void aTouchedSlotReplacedWithASmallPhotoIsPlacedByTheLayout() throws Exception {
        for (Class<?> type : FOUR_PHOTO_LAYOUTS) {
            show(type);
            for (int k = 1; k <= 4; k++) {
                String where = type.getName() + " slot " + k;
                ImageView photo = fragment.getView().findViewById(PHOTO_IDS[k - 1]);
                long t = SystemClock.uptimeMillis();
                // A single 50 ms tap on slot k comes before the result, so the slot has seen touch
                // input when the replacement arrives.
                touch(photo, t, MotionEvent.ACTION_DOWN, 10, 10);
                touch(photo, t + 50, MotionEvent.ACTION_UP, 10, 10);

                Bitmap[] slots = picked.clone();
                // A 100 by 300 bitmap, three times taller than wide, so a fit without cropping
                // would leave bands at the sides that the checks below reject.
                slots[k - 1] = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
                setPicked(slots);
                // Request code k is passed directly; this test does not look at the picker intent.
                fragment.onActivityResult(k, Activity.RESULT_OK, null);
                // Runs posted work on the main looper, so placement done after the result returns
                // is included.
                shadowOf(Looper.getMainLooper()).idle();
                setPicked(picked);

                // Centre crop, as the layout places a photo: it covers the cell and is centred.
                RectF shown = new RectF(0, 0, 100, 300);
                photo.getImageMatrix().mapRect(shown);
                assertTrue(where + " shows " + shown, shown.left <= 0.5f && shown.top <= 0.5f
                        && shown.right >= photo.getWidth() - 0.5f && shown.bottom >= photo.getHeight() - 0.5f);
                assertEquals(where, photo.getWidth() / 2f, shown.centerX(), 0.5f);
                assertEquals(where, photo.getHeight() / 2f, shown.centerY(), 0.5f);
            }
        }
    }

    @Test
    public void aFingerOnAnotherSlotDoesNotDisturbADrag() throws Exception {
        for (Class<?> type : FOUR_PHOTO_LAYOUTS) {
            show(type);
            for (int k = 1; k <= 4; k++) {
                ImageView photo = fragment.getView().findViewById(PHOTO_IDS[k - 1]);
                // k % 4 picks the next slot and wraps slot 4 round to slot 1 (index 0).
                ImageView other = fragment.getView().findViewById(PHOTO_IDS[k % 4]);
                // Start times one second apart keep each slot's gesture timestamps apart from the
                // previous slot's.
                long t = SystemClock.uptimeMillis() + 1000 * k;
                touch(photo, t, MotionEvent.ACTION_DOWN, 20, 20);
                Matrix expected = new Matrix(photo.getImageMatrix());
                // The other slot's finger lands between the photo's down and its move. Each event
                // reaches only the view it is dispatched to, so any effect can only come through
                // state the fragment shares between slots.
                touch(other, t + 10, MotionEvent.ACTION_DOWN, 5, 40);
                touch(photo, t + 20, MotionEvent.ACTION_MOVE, 50, 30);
                Matrix after = new Matrix(photo.getImageMatrix());
                touch(other, t + 30, MotionEvent.ACTION_UP, 5, 40);
                touch(photo, t + 40, MotionEvent.ACTION_UP, 50, 30);

                // The photo follows its own finger: moved by (30, 10).
                expected.postTranslate(30, 10);
                assertEquals(type.getName() + " slot " + k, expected, after);
            }
        }
    }

    /** Drags each photo of each layout by its own offset, shows the layout again and checks each offset. */
    @Test
    public void eachPhotoKeepsItsOwnDragWhenTheLayoutIsShownAgain() throws Exception {
        // With every flag set, the fragments show the effect results with each slot's saved
        // matrix, and that is the path this test checks.
        FrameAssets.photo1EffectBitmap = FrameAssets.photo2EffectBitmap = FrameAssets.photo3EffectBitmap = FrameAssets.photo4EffectBitmap =
                FrameAssets.photo5EffectBitmap = solid(600, Color.GRAY);
        FrameFlags.slot1Ready = FrameFlags.slot2Ready = FrameFlags.slot3Ready = FrameFlags.slot4Ready =
                FrameFlags.slot5Ready = true;
        for (Object[] row : FRAGMENTS) {
            Class<?> type = (Class<?>) row[0];
            int count = (Integer) row[1];
            // The five slot matrices and the two FrameAssets matrices are reset for each layout,
            // so offsets from the previous layout cannot carry over.
            for (Matrix m : new Matrix[] {SavedMatrices.firstMatrix, SavedMatrices.secondMatrix, SavedMatrices.thirdMatrix,
                    SavedMatrices.fourthMatrix, SavedMatrices.fifthMatrix, FrameAssets.imageMatrix, FrameAssets.frameMatrix}) {
                m.reset();
            }
            show(type);
            for (int k = 1; k <= count; k++) {
                // Slot k is dragged by (10·k, −5·k); for example, slot 3 moves by (30, −15). Each
                // slot gets a different offset, so a shared or swapped matrix fails.
                drag((ImageView) fragment.getView().findViewById(PHOTO_IDS[k - 1]), 10 * k, -5 * k);
            }
            // A new instance of the same class replaces the first, so the offsets have to come
            // back from saved state.
            show(type);
            for (int k = 1; k <= count; k++) {
                float[] v = new float[9];
                ((ImageView) fragment.getView().findViewById(PHOTO_IDS[k - 1])).getImageMatrix().getValues(v);
                // Since every matrix was reset, the translation read back is expected to equal the
                // drag alone.
                assertEquals(type.getName() + " slot " + k, 10f * k, v[Matrix.MTRANS_X], 0.5f);
                assertEquals(type.getName() + " slot " + k, -5f * k, v[Matrix.MTRANS_Y], 0.5f);
            }
        }
    }

    @Test
    public void aSmallReplacementIsFittedByTheLayoutAfterThePhotoWasDragged() throws Exception {
        for (Object[] row : FRAGMENTS) {
            Class<?> type = (Class<?>) row[0];
            // Checks only the 2 and 5 photo layouts, whose classes sit in these two packages.
            if (!type.getName().startsWith("app.frame.") && !type.getName().startsWith("collage.ui.")) {
                continue;
            }
            show(type);
            ImageView photo = fragment.getView().findViewById(PHOTO_IDS[0]);
            // A replacement made after a drag must be shown again with the scale type the layout
            // set at first.
            ImageView.ScaleType fitted = photo.getScaleType();
            drag(photo, 20, 10);
            // Only slot 1 is replaced, directly in FrameAssets, and request code 1 names it.
            FrameAssets.photo1Bitmap = solid(300, Color.BLUE);
            fragment.onActivityResult(1, Activity.RESULT_OK, null);
            assertEquals(type.getName(), fitted, photo.getScaleType());
            // Restores all five picks, including the replaced first one.
            setPicked(picked);
        }
    }

    // ---- helpers ----

    private ActivityController<Activity> controller;
    /**
     * Created on the first show and kept for the rest of the test, so every layout in one test
     * shares this activity.
     */
    private Activity activity;
    /**
     * The fragment shown last; the tests read its view and call its onActivityResult.
     */
    private Fragment fragment;

    @After
    public void tearDown() {
        // Only a test that showed a fragment has a controller to shut down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Shows the fragment in one host activity, in place of the one shown before. */
    private void show(Class<?> type) throws Exception {
        // The host is a plain Activity whose content is a FrameLayout with the id
        // R.id.fragment_layout, the container the fragments are replaced into.
        if (activity == null) {
            controller = Robolectric.buildActivity(Activity.class);
            activity = controller.get();
            // create runs before setContentView, and start, resume and visible run after it, so
            // the container is in place before the window is shown and laid out.
            controller.create();
            FrameLayout container = new FrameLayout(activity);
            container.setId(R.id.fragment_layout);
            activity.setContentView(container);
            controller.start().resume().visible();
        }
        // Needs a public no-argument constructor; each call makes a new instance.
        fragment = (Fragment) type.getDeclaredConstructor().newInstance();
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commit();
        // executePendingTransactions makes the commit take effect now. Idling the looper then runs
        // posted work, so the views have their sizes when the test reads them.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String storedCornerSize(int corner) {
        // Builds "width x height" strings from FrameAssets in the same form as the corner check.
        // Index 4 and anything above it fall through to the fifth corner.
        switch (corner) {
            case 0: return FrameAssets.firstCornerWidth + "x" + FrameAssets.firstCornerHeight;
            case 1: return FrameAssets.secondCornerWidth + "x" + FrameAssets.secondCornerHeight;
            case 2: return FrameAssets.thirdCornerWidth + "x" + FrameAssets.thirdCornerHeight;
            case 3: return FrameAssets.fourthCornerWidth + "x" + FrameAssets.fourthCornerHeight;
            default: return FrameAssets.fifthCornerWidth + "x" + FrameAssets.fifthCornerHeight;
        }
    }

    /**
     * Needs at least five entries; indexes 0 to 4 become photo1Bitmap to photo5Bitmap.
     */
    private static void setPicked(Bitmap[] b) {
        FrameAssets.photo1Bitmap = b[0];
        FrameAssets.photo2Bitmap = b[1];
        FrameAssets.photo3Bitmap = b[2];
        FrameAssets.photo4Bitmap = b[3];
        FrameAssets.photo5Bitmap = b[4];
    }

    private static Bitmap solid(int width, int color) {
        // width is used for both sides, so every bitmap made here is square.
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap bitmapOf(Drawable drawable) {
        // Returns null for any drawable that is not a BitmapDrawable, so the identity checks then
        // fail.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static Rect boundsOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static float scaleOf(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        // The length of the first column (scale x, skew y) is the scale of a matrix with uniform
        // scale and rotation. For example, scale 2 rotated by 90 degrees gives hypot(0, 2) = 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the view centre and ends (dx, dy) away from it, with one move over 40 ms.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void doubleTap(View view) {
        // Two 50 ms taps at the centre with 100 ms between them, well within Android's default
        // double tap timeout.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 50, MotionEvent.ACTION_UP, x, y);
        touch(view, t + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(view, t + 200, MotionEvent.ACTION_UP, x, y);
    }

    /** Sends one event with one or two pointers (x0, y0, x1, y1) to the view. */
    private static void touch(View view, long time, int action, float... xy) {
        // Two floats per pointer; an odd last value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 follow the order of the coordinates, so pointer index equals id.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // Down time is set to each event's own time. Meta state, button state, device id, edge
        // flags, source and flags are all 0, and both precisions are 1.
        MotionEvent event = MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event returns to the pool once dispatched and is not used after that.
        event.recycle();
    }
}
