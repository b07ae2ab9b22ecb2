/*
 * Checks PhotoCollageMainActivity as the photo picker and the tools drive it. setUp registers
 * MediaStoreStandIn, makes paused AsyncTasks run inline on the thread that executes them, resets
 * the static collage settings spread across FrameAssets, FrameFlags, ZoomableRelativeLayout,
 * PhotoCollageMainActivity and BitmapUtils, and adds a red, a green and a blue photo, keeping
 * their file paths. The collage is opened either through PhotoPickerActivityForFrames in collage
 * mode or directly with "selectedpicscount" and "path1" to "pathN" extras. Layout fragments are
 * tagged "<count>f<index + 1>", and LAYOUTS gives the class each tag must have. Here idle also
 * moves the clock two seconds, so delayed work runs as well.
 */
package com.velradex.photog.frames.Activites.PhotoCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyTriCoreTextActivity;
import com.velradex.photog.frames.StickerView_String.BitmapSticker;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.StickerView_String.TextSticker;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.media.Media;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.MediaStoreStandIn;
import network.AssetFileServer;
import imagefx.ImageEffects;
import imaging.BitmapUtils;
import state.FrameFlags;

/**
 * The collage screen as the picker opens it: the photos in the first layout of their count and the
 * saved collage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageMainActivityTest {

    /**
     * Photo i is COLORS[i] and ends up in SLOTS[i], so one index links colour, path and slot.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    /**
     * Filled in setUp in COLORS order; the layout test appends yellow and cyan for five photos.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        // With the executor running each task on the calling thread, image loading finishes inside
        // the idle calls and needs no polling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static settings survive between tests and activities, so they are reset both before and
        // after each test.
        resetState();
        for (int color : COLORS) {
            paths.add(addPhoto(color));
        }
    }

    @After
    public void tearDown() {
        // The download test sets the property without a finally, so it is cleared here.
        System.clearProperty("photog.assetHost");
        resetState();
    }

    private void resetState() {
        FrameAssets.isCollageMode = false;
        FrameAssets.isReplacingPhoto = false;
        FrameAssets.selectedPaths.clear();
        FrameAssets.photo1Bitmap = FrameAssets.photo2Bitmap = FrameAssets.photo3Bitmap = FrameAssets.photo4Bitmap = FrameAssets.photo5Bitmap = null;
        FrameAssets.photo1EffectBitmap = FrameAssets.photo2EffectBitmap = FrameAssets.photo3EffectBitmap = null;
        FrameAssets.photo4EffectBitmap = FrameAssets.photo5EffectBitmap = FrameAssets.overlayBitmap = null;
        // These defaults are the values the back-press test expects the activity to restore:
        // border size 10 and corner radius 15.
        FrameAssets.borderSize = 10;
        FrameAssets.cornerRadius = 1;
        FrameAssets.backgroundColor = -1;
        FrameFlags.slot1Ready = FrameFlags.slot2Ready = FrameFlags.slot3Ready = false;
        FrameFlags.slot4Ready = FrameFlags.slot5Ready = false;
        ZoomableRelativeLayout.cornerRadius = 15;
        PhotoCollageMainActivity.colorEffectMode = 0;
        PhotoCollageMainActivity.currentMode = 1;
        BitmapUtils.maxSize = 512;
    }

    /**
     * Inserts an 80 x 60 image of one colour under Pictures/Test/, named by its hex colour
     * (Color.RED gives "ffff0000.jpg"), and returns the file path from the DATA column, since the
     * collage's extras carry paths, not Uris.
     */
    private String addPhoto(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Uri uri = MediaStoreStandIn.addImage(context, "Pictures/Test/", Integer.toHexString(color) + ".jpg", bitmap);
        try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The Uri names a single row, so the first row is the photo just added.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static void idle() {
        // idleFor runs everything due in the next two seconds, including posted delays that a
        // plain idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Picks the three photos in the picker in collage mode and opens what it starts. */
    private PhotoCollageMainActivity openCollageThroughPicker() {
        // Puts the picker in collage mode; its done button then starts the collage activity
        // captured below.
        FrameAssets.isCollageMode = true;
        PhotoPickerActivityForFrames picker = Robolectric.buildActivity(PhotoPickerActivityForFrames.class,
                new Intent(context, PhotoPickerActivityForFrames.class)).setup().get();
        idle();
        // The grid lists the newest first: blue, green, red.
        tapGridPhoto(picker, 2);
        tapGridPhoto(picker, 1);
        tapGridPhoto(picker, 0);
        picker.findViewById(R.id.selectingImagesdone).performClick();
        idle();
        Intent collageIntent = shadowOf(picker).getNextStartedActivity();
        PhotoCollageMainActivity collage = Robolectric.buildActivity(PhotoCollageMainActivity.class, collageIntent).setup().get();
        idle();
        return collage;
    }

    private static void tapGridPhoto(Activity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // Measuring and laying out the list at 1080 x 1600 binds its visible rows, so the holder
        // lookup below returns a row and not null.
        layOut(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo).performClick();
        idle();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // The fixed size is large enough for the rows the tests tap.
        view.layout(0, 0, 1080, 1600);
    }

    /** A tap as the tool cells and the save button read it: down, then up. */
    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    private static int centre(Bitmap bitmap) {
        // The centre pixel avoids borders and rounded corners at the edges of a slot.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(int pixel, int color) {
        // The tolerance is looser here, under 60 per RGB channel: (200, 40, 30) is near Color.RED,
        // since the differences are 55, 40 and 30.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 60
                && Math.abs(Color.green(pixel) - Color.green(color)) < 60
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }

    private static Bitmap shown(Activity activity, int slotId) {
        Drawable drawable = ((ImageView) activity.findViewById(slotId)).getDrawable();
        // Asserting non-null first makes a missing image fail as an assertion rather than a
        // NullPointerException in the cast.
        assertNotNull(drawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * The three photo views of the first three-photo layout, in photo order.
     */
    private static final int[] SLOTS = {R.id.image_division2_firstframe_1, R.id.image_division2_firstframe_2,
            R.id.image_division2_firstframe_3};

    @Test
    public void threePickedPhotosShowInTheFirstLayout() {
        PhotoCollageMainActivity collage = openCollageThroughPicker();

        // Tag "3f1" means three photos, layout 1.
        Fragment layout = collage.getFragmentManager().findFragmentByTag("3f1");
        assertNotNull(layout);
        assertSame(app.collage.touch.CollageFragment2.class, layout.getClass());
        for (int i = 0; i < 3; i++) {
            assertTrue("slot " + (i + 1), near(centre(shown(collage, SLOTS[i])), COLORS[i]));
        }
    }

    @Test
    public void saveWritesTheCollageToTheGalleryAndOpensTheShareScreen() throws Exception {
        PhotoCollageMainActivity collage = openCollageThroughPicker();

        // The save button reads raw touch events, hence press rather than performClick.
        press(collage.findViewById(R.id.option));

        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getExtras().getParcelable("media_object");
        Bitmap saved;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            saved = BitmapFactory.decodeStream(in);
        }
        View area = collage.findViewById(R.id.main_layout);
        // The saved image has the size of main_layout, so screen offsets inside it map directly to
        // saved pixels.
        assertEquals(area.getWidth(), saved.getWidth());
        assertEquals(area.getHeight(), saved.getHeight());
        // Each photo's slot centre, as laid out on screen, holds that photo in the saved image.
        for (int i = 0; i < 3; i++) {
            View slot = collage.findViewById(SLOTS[i]);
            int[] slotPos = new int[2];
            int[] areaPos = new int[2];
            slot.getLocationInWindow(slotPos);
            area.getLocationInWindow(areaPos);
            // Window positions are subtracted to get the slot's offset inside the area, then half
            // its size is added: a 400 x 300 slot at (100, 300) in an area at (0, 200) gives (300,
            // 250).
            int x = slotPos[0] - areaPos[0] + slot.getWidth() / 2;
            int y = slotPos[1] - areaPos[1] + slot.getHeight() / 2;
            assertTrue("slot " + (i + 1), near(saved.getPixel(x, y), COLORS[i]));
        }
    }

    /** Opens the collage screen with the intent the picker sends for the three photos. */
    private PhotoCollageMainActivity openCollage() {
        // Three photos, with path1 to path3 taken from paths in order.
        Intent intent = new Intent(context, PhotoCollageMainActivity.class).putExtra("selectedpicscount", 3);
        for (int i = 0; i < 3; i++) {
            intent.putExtra("path" + (i + 1), paths.get(i));
        }
        PhotoCollageMainActivity collage = Robolectric.buildActivity(PhotoCollageMainActivity.class, intent).setup().get();
        idle();
        return collage;
    }

    private static void tapItem(Activity activity, int recyclerId, int position, int viewId) {
        RecyclerView list = activity.findViewById(recyclerId);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    @Test
    public void colourEffectChangesTheLastTouchedPhoto() {
        PhotoCollageMainActivity collage = openCollage();
        // The expected result is effect 2 applied to a mutable ARGB copy of the blue photo's
        // loaded bitmap.
        Bitmap expected = ImageEffects.applyEffect(2, FrameAssets.photo3Bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // Guards the test itself: if the effect left blue unchanged, the check below could pass
        // without any effect being applied.
        assertTrue(!near(centre(expected), Color.BLUE));

        // Touching slot 3 makes the blue photo the last touched one, the one the effect applies
        // to.
        press(collage.findViewById(SLOTS[2]));
        press(collage.findViewById(R.id.color_effectslay));
        // The test expects list item 1 to apply ImageEffects effect 2.
        tapItem(collage, R.id.colorEffectsRecylerVCollage, 1, R.id.overlayItemImageV);

        Bitmap shown = shown(collage, SLOTS[2]);
        assertTrue(near(centre(shown), centre(expected)));
        // The slot shows the very bitmap stored in photo3EffectBitmap, and slot3Ready marks it as
        // done.
        assertSame(shown, FrameAssets.photo3EffectBitmap);
        assertTrue(FrameFlags.slot3Ready);
        // Slot 1 keeps its red photo, so only the touched photo changed.
        assertTrue(near(centre(shown(collage, SLOTS[0])), Color.RED));
    }

    @Test
    public void backgroundColourAndBorderSizeApplyToTheLayout() {
        PhotoCollageMainActivity collage = openCollage();

        press(collage.findViewById(R.id.bg_colorlay));
        tapItem(collage, R.id.colorsRecyclerCollage, 0, R.id.colorsItemImgV);
        // The first entry of colorResources is a colour string resource, parsed to the int the
        // background must have.
        int colour = Color.parseColor(collage.getString(FrameAssets.colorResources[0]));
        Drawable background = collage.findViewById(R.id.linny).getBackground();
        // The background colour is set on linny as a ColorDrawable.
        assertEquals(colour, ((android.graphics.drawable.ColorDrawable) background).getColor());

        press(collage.findViewById(R.id.sizeslay));
        ((DiscreteSeekBar) collage.findViewById(R.id.seekBar_size)).setProgress(20);
        idle();
        // Progress 20 gives a border size of 20 and a left margin of 20 px on every slot.
        assertEquals(20, FrameAssets.borderSize);
        for (int slot : SLOTS) {
            assertEquals(20, ((RelativeLayout.LayoutParams) collage.findViewById(slot).getLayoutParams()).leftMargin);
        }
    }

    @Test
    public void stickerAndTextFromTheirScreensAreAddedOnTheCollage() {
        PhotoCollageMainActivity collage = openCollage();
        StickerViewString stickers = collage.findViewById(R.id.sticker_layout);

        press(collage.findViewById(R.id.stickerslay));
        // The request intent is kept so receiveResult can match its request code.
        ShadowActivity.IntentForResult stickerRequest = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(StickersActivityEcho.class.getName(), stickerRequest.intent.getComponent().getClassName());
        // The sticker screen's result names the tab and the tapped position; position 0 of
        // "stickerTab" gives a bitmap sticker.
        shadowOf(collage).receiveResult(stickerRequest.intent, Activity.RESULT_OK,
                new Intent().putExtra("fromWhichTab", "stickerTab").putExtra("clickPosition", 0));
        assertTrue(stickers.getCurrentSticker() instanceof BitmapSticker);

        press(collage.findViewById(R.id.textlay));
        ShadowActivity.IntentForResult textRequest = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(MyTriCoreTextActivity.class.getName(), textRequest.intent.getComponent().getClassName());
        // The text screen leaves its preview in MyTriCoreTextActivity.previewText.
        MyTriCoreTextActivity.previewText = new TextView(collage);
        // "Hi" has two letters but only one colour is given here.
        MyTriCoreTextActivity.previewText.setText("Hi");
        FrameAssetCatalog.characterColors.clear();
        FrameAssetCatalog.characterColors.add(Color.MAGENTA);
        shadowOf(collage).receiveResult(textRequest.intent, Activity.RESULT_OK, new Intent());
        // The text arrives as a TextSticker and becomes the current sticker.
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);
    }

    @Test
    public void aDownloadedBackgroundIsShownAndKeptAndAMissingOneChangesNothing() throws Exception {
        // The host path is editors/photocollage/bg; an orange bg5 stands out from the three photo
        // colours.
        File served = new File(folder.getRoot(), "editors/photocollage/bg");
        served.mkdirs();
        Bitmap orange = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        orange.eraseColor(Color.rgb(255, 128, 0));
        try (FileOutputStream out = new FileOutputStream(new File(served, "bg5.jpg"))) {
            orange.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Served from the temporary folder's root, so the path above is the request path.
        try (AssetFileServer server = new AssetFileServer(folder.getRoot())) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            PhotoCollageMainActivity collage = openCollage();
            View background = collage.findViewById(R.id.linny);
            Drawable before = background.getBackground();
            // Where the original of a fetched background is stored, under the storage root.
            File kept = new File(FrameAssets.getStorageRoot(collage) + "/Photog/.photoCollage/bgs/orig/bg5.jpg");
            press(collage.findViewById(R.id.backgroundslay));

            // Five bundled entries come first, then the downloadable bg5, bg6, ...: bg6 is not on the server.
            tapItem(collage, R.id.bgs_recyclerV_collage, 6, R.id.imageView1);
            // assertSame shows the failed download left the same Drawable object in place, not
            // just an equal one.
            assertSame(before, background.getBackground());

            tapItem(collage, R.id.bgs_recyclerV_collage, 5, R.id.imageView1);
            // A fetched background is set as a BitmapDrawable on linny.
            Bitmap shown = ((BitmapDrawable) background.getBackground()).getBitmap();
            assertTrue(near(centre(shown), Color.rgb(255, 128, 0)));
            // The shown bitmap is the one kept in overlayBitmap.
            assertSame(shown, FrameAssets.overlayBitmap);
            assertTrue(kept.isFile());
            // The list now holds bg5 among the downloaded ones, right after the bundled five.
            RecyclerView list = collage.findViewById(R.id.bgs_recyclerV_collage);
            // The total stays 21 (5 bundled, 1 downloaded, 15 to fetch); only bg5's group changed.
            assertEquals(5 + 1 + 15, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void backWithNoPanelOpenResetsTheSharedCollageSettingsAndLeaves() {
        // As an earlier collage left them after its text tool.
        PhotoCollageMainActivity.currentMode = 7;
        FrameAssets.borderSize = 30;
        ZoomableRelativeLayout.cornerRadius = 40;
        PhotoCollageMainActivity collage = openCollage();

        collage.onBackPressed();

        assertTrue(collage.isFinishing());
        // Back with no panel open finishes the activity and puts border size and corner radius
        // back to 10 and 15, down from the 30 and 40 set above.
        assertEquals(10, FrameAssets.borderSize);
        assertEquals(15f, ZoomableRelativeLayout.cornerRadius, 0f);
    }

    /** Layouts in the order of the layout list, per photo count (the first is the one shown on opening). */
    private static final Class<?>[][] LAYOUTS = {
            {app.frame.PhotoFrameFragment.class, app.frame.CollageImageFragment2.class, app.frame.FrameEditFragment2.class,
                    app.frame.ImageTransformFragment.class, app.frame.FrameEditFragment.class, app.frame.CollageImageFragment.class,
                    app.frame.CollageDivisionFragment.class, app.frame.FrameEditorFragment.class, app.frame.FrameDivisionFragment.class,
                    app.frame.FrameEditorFragment2.class, app.frame.CollageFragment.class, app.frame.DivisionFragment.class},
            {app.collage.touch.CollageFragment2.class, app.collage.touch.TripleCollageFragment3.class,
                    app.collage.touch.TripleFrameFragment.class, app.collage.touch.CollageFragment3.class,
                    app.collage.touch.CollageEditFragment.class, app.collage.touch.CollageSlotFragment.class,
                    app.collage.touch.FrameTouchFragment.class, app.collage.touch.CollageFrameFragment.class,
                    app.collage.touch.CollageFragment4.class, app.collage.touch.TripleCollageFragment.class,
                    app.collage.touch.CollageFragment.class, app.collage.touch.TripleCollageFragment2.class},
            {app.collage.FourFrameFragment2.class, app.collage.DivisionFrameFragment.class, app.collage.FourFrameCollageFragment.class,
                    app.collage.FourFrameFragment3.class, app.collage.PhotoFrameFragment.class, app.collage.CollageEditFragment.class,
                    app.collage.CollageFragment.class, app.collage.CollageFragment2.class, app.collage.PhotoFramesFragment.class,
                    app.collage.PhotoCollageFragment.class, app.collage.FrameCollageFragment.class, app.collage.FourFrameFragment.class},
            {collage.ui.FrameEditorFragment3.class, collage.ui.CollageFragment.class, collage.ui.FrameCollageFragment.class,
                    collage.ui.CollageFrameFragment.class, collage.ui.PhotoFrameFragment.class, collage.ui.CollageFragment2.class,
                    collage.ui.FrameEditorFragment4.class, collage.ui.FrameEditFragment2.class, collage.ui.FrameEditorFragment5.class,
                    collage.ui.FrameEditFragment.class, collage.ui.FrameEditorFragment.class, collage.ui.FrameEditorFragment2.class},
    };

    @Test
    public void eachPhotoCountAndLayoutIndexShowsItsOwnLayout() throws Exception {
        // Two more photos make five, the largest count in LAYOUTS.
        paths.add(addPhoto(Color.YELLOW));
        paths.add(addPhoto(Color.CYAN));
        Intent intent = new Intent(context, PhotoCollageMainActivity.class).putExtra("selectedpicscount", 5);
        for (int i = 0; i < 5; i++) {
            intent.putExtra("path" + (i + 1), paths.get(i));
        }
        PhotoCollageMainActivity collage = Robolectric.buildActivity(PhotoCollageMainActivity.class, intent).setup().get();
        idle();
        // Five photos open on layout 1, LAYOUTS[3][0].
        assertSame(collage.ui.FrameEditorFragment3.class, collage.getFragmentManager().findFragmentByTag("5f1").getClass());
        for (int count = 2; count <= 5; count++) {
            // Index 0 last: a layout index equal to the one shown is ignored.
            for (int step = 1; step <= 12; step++) {
                // Steps 1 to 12 give indices 1, 2, ..., 11 and then 0, so index 0 comes after the
                // layout already shown has changed.
                int index = step % 12;
                collage.selectFragment(count, index);
                // A plain idle is enough here, since committing the fragment needs no delayed
                // task.
                shadowOf(Looper.getMainLooper()).idle();
                Fragment shown = collage.getFragmentManager().findFragmentById(R.id.fragment_layout);
                String where = count + " photos, layout " + (index + 1);
                // Both the tag "<count>f<index + 1>" and the class from row count − 2 of LAYOUTS
                // must match: count 2 with index 0 expects tag "2f1" and PhotoFrameFragment.
                assertEquals(where, count + "f" + (index + 1), shown.getTag());
                assertSame(where, LAYOUTS[count - 2][index], shown.getClass());
            }
        }
    }
}
