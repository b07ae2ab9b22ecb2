/*
 * Exercises the photo picker under Robolectric: setUp puts four solid JPEGs into the media store
 * and records their paths in grid order, then each test sets mode flags on FrameAssets, opens the
 * picker, taps grid cells and the done button, and checks the started intent, the returned result
 * or the filled bitmap slot. The flags, path lists and slot bitmaps are static, so
 * resetPickerState clears them before and after every test. The helpers open, tapPhoto, tapDone
 * and addPhoto are static and package-visible.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.GifCreationActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.MediaStoreStandIn;
import state.FrameFlags;

/**
 * The picker as its callers start it: the mode flag each caller writes decides where the picked
 * photos go (collage screen, GIF screen, back to the GIF screen, or one collage slot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerActivityForFramesTest {

    private Context context;
    /** File paths of the gallery photos in grid order (newest first): yellow, blue, green, red. */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        // AsyncTask work runs at once on the calling thread instead of being queued, so anything
        // the picker starts that way completes inside the test's own calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        resetPickerState();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}) {
            // Each path is inserted at the front, so the list ends yellow, blue, green, red, the
            // reverse of insertion.
            paths.add(0, addPhoto(context, color));
        }
    }

    @After
    public void tearDown() {
        resetPickerState();
    }

    static void resetPickerState() {
        FrameAssets.isCollageMode = false;
        FrameAssets.isReplacingPhoto = false;
        FrameAssets.isAddingToGifFromGallery = false;
        FrameAssets.isPremium = false;
        FrameAssets.selectedPaths.clear();
        FrameAssets.selectedTabs.clear();
        // The chained assignment sets all five collage slot bitmaps to null.
        FrameAssets.photo1Bitmap = FrameAssets.photo2Bitmap = FrameAssets.photo3Bitmap = FrameAssets.photo4Bitmap = FrameAssets.photo5Bitmap = null;
        GifCreationActivity.gifFrames.clear();
    }

    /** Puts a solid 80 x 60 JPEG into the gallery and returns its file path. */
    static String addPhoto(Context context, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The file name is the colour in hex, so Color.RED gives ffff0000.jpg and each colour gets
        // its own entry.
        Uri uri = MediaStoreStandIn.addImage(context, "Pictures/Test/", Integer.toHexString(color) + ".jpg", bitmap);
        // DATA is the file path, the form the picker's outputs are compared against.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        // setup runs create, start and resume; the idle runs what the activity posted while
        // starting.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void tapPhoto(Activity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // An exact 1080 x 4000 layout gives the grid room to bind rows for every position the
        // tests tap, up to 5; an unbound position would make findViewHolderForAdapterPosition
        // return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapDone(Activity picker) {
        picker.findViewById(R.id.selectingImagesdone).performClick();
        // idleFor advances the paused main looper two seconds, so work the done button posts with
        // a delay within that time also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Intent pickerIntent() {
        return new Intent(context, PhotoPickerActivityForFrames.class);
    }

    @Test
    public void collageModeSendsTheThreePickedPathsToTheCollageScreen() {
        FrameAssets.isCollageMode = true;
        // Set beforehand so the final assertion can see the picker clear them.
        FrameFlags.slot1Ready = true;
        FrameFlags.slot3Ready = true;
        PhotoPickerActivityForFrames picker = open(PhotoPickerActivityForFrames.class, pickerIntent());

        // Taps go out of grid order; the path extras must follow tap order, not position.
        tapPhoto(picker, 2);
        tapPhoto(picker, 0);
        tapPhoto(picker, 3);
        tapDone(picker);

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoCollageMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("selectedpicscount", 0));
        assertEquals(paths.get(2), started.getStringExtra("path1"));
        assertEquals(paths.get(0), started.getStringExtra("path2"));
        assertEquals(paths.get(3), started.getStringExtra("path3"));
        // Only three were picked, so no fourth path is sent.
        assertNull(started.getStringExtra("path4"));
        // A new collage starts without the colour effect results of the last one.
        assertFalse(FrameFlags.slot1Ready || FrameFlags.slot3Ready);
    }

    @Test
    public void collageNeedsTwoPhotosAndTakesAtMostFive() throws Exception {
        FrameAssets.isCollageMode = true;
        // Cyan and magenta bring the gallery to six photos, one over the limit; magenta is newest
        // and takes position 0.
        addPhoto(context, Color.CYAN);
        addPhoto(context, Color.MAGENTA);
        PhotoPickerActivityForFrames picker = open(PhotoPickerActivityForFrames.class, pickerIntent());

        // One photo is under the two-photo minimum: done starts nothing and shows the toast
        // instead.
        tapPhoto(picker, 0);
        tapDone(picker);
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals("please select atleast two images", ShadowToast.getTextOfLatestToast());

        // Positions 1 to 5 add five taps to the one at position 0, six in all; the sixth is
        // refused with the toast, leaving five picked.
        for (int position = 1; position < 6; position++) {
            tapPhoto(picker, position);
        }
        assertEquals("Maximum 5 images only", ShadowToast.getTextOfLatestToast());
        tapDone(picker);
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(5, started.getIntExtra("selectedpicscount", 0));
        assertNotNull(started.getStringExtra("path5"));
    }

    @Test
    public void replaceModePutsTheTappedPhotoIntoTheSlotAndReturns() {
        // Replace mode with forReplacingImage 2 targets the second slot; one tap fills it, with no
        // done tap.
        FrameAssets.isReplacingPhoto = true;
        FrameAssets.isCollageMode = true;
        FrameFlags.slot2Ready = true;
        PhotoPickerActivityForFrames picker = open(PhotoPickerActivityForFrames.class,
                pickerIntent().putExtra("forReplacingImage", 2));

        // Position 3 is the red photo, the oldest in the grid.
        tapPhoto(picker, 3);

        assertNotNull(FrameAssets.photo2Bitmap);
        int pixel = FrameAssets.photo2Bitmap.getPixel(FrameAssets.photo2Bitmap.getWidth() / 2, FrameAssets.photo2Bitmap.getHeight() / 2);
        // The centre is checked with loose bounds because JPEG compression shifts solid colours
        // slightly.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        // Only slot 2 is filled, and slot2Ready and isReplacingPhoto are cleared so the next
        // picker does not open in replace mode.
        assertNull(FrameAssets.photo1Bitmap);
        assertFalse(FrameFlags.slot2Ready);
        assertFalse(FrameAssets.isReplacingPhoto);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Back out of another replace: the next collage picker shows its header and strip.
        FrameAssets.isReplacingPhoto = true;
        // This picker opens in replace mode and is backed out of; the picker opened after it must
        // still show the view with id linear.
        open(PhotoPickerActivityForFrames.class, pickerIntent()).onBackPressed();
        assertEquals(View.VISIBLE, open(PhotoPickerActivityForFrames.class, pickerIntent()).findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void gifModeOpensTheGifScreenWithThePickedPaths() {
        // With no mode flag set the picker runs in GIF mode.
        PhotoPickerActivityForFrames picker = open(PhotoPickerActivityForFrames.class, pickerIntent());

        tapPhoto(picker, 1);
        tapPhoto(picker, 0);
        tapDone(picker);

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(GifCreationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("selectedpics", 0));
        // selectedPaths keeps tap order: position 1, then 0.
        assertEquals(Arrays.asList(paths.get(1), paths.get(0)), FrameAssets.selectedPaths);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void addingToAGifReturnsThePickedPathsToTheGifScreen() {
        // Adding to an existing GIF: nothing new starts, the picks come back as a RESULT_OK result
        // with the count, and the paths go through selectedPaths.
        FrameAssets.isAddingToGifFromGallery = true;
        PhotoPickerActivityForFrames picker = open(PhotoPickerActivityForFrames.class, pickerIntent());

        tapPhoto(picker, 0);
        tapPhoto(picker, 2);
        tapDone(picker);

        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("selectedpics", 0));
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), FrameAssets.selectedPaths);
        assertTrue(picker.isFinishing());
    }
}
