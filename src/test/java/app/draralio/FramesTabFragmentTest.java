/*
 * Drives the EDITOR tab of LauncherActivity from end to end. Tapping a row starts the gallery for
 * a result; feeding back a gallery result starts the crop or hand crop screen; that screen's
 * result must then open the editor the row belongs to. Photos are added through MediaStoreStandIn
 * and AsyncTasks run inline. The picker's static state in FrameAssets and GifCreationActivity is
 * cleared before and after each test. assertCropRoute runs a real CropImage activity and hands its
 * result back to the launcher.
 */
package app.draralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velradex.photog.frames.Activites.BgChanger.EraserActivity;
import com.velradex.photog.frames.Activites.Echo.EchoActivity;
import com.velradex.photog.frames.Activites.FunnyPhotoEditor.FunnyPhotoEditorMainActivity;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.GifCreationActivity;
import com.velradex.photog.frames.Activites.MirrorPhoto.MirrorPhotoMainActivity;
import com.velradex.photog.frames.Activites.PhotoEditor.PhotoEditorMainActivity;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.FrameItem;
import com.velradex.photog.frames.HandCropActivity;
import com.velradex.photog.frames.LauncherActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.crop.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import host.MediaStoreStandIn;

/**
 * The flag the EDITOR tab hands on: which editor a crop result goes to (FrameAssets.cropSource),
 * through the real gallery and crop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTabFragmentTest {

    private Context context;
    private LauncherActivity launcher;
    private FramesTabFragment editor;
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        // AsyncTasks run on the calling thread, so their work is done before the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        resetPickerState();
        // Three solid images are added, and photo keeps the Uri of the last one, which every route
        // then picks.
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            photo = MediaStoreStandIn.addImage(context, "Pictures/Test/", Integer.toHexString(color) + ".jpg", solid(color));
        }
        // Grants the image read and camera permissions before the launcher is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.CAMERA");
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Lets the pager settle on page 2 before the launcher's fragments are searched.
        idle(100);
        // The FramesTabFragment among the launcher's fragments becomes editor. If there is none,
        // editor stays null and the tests fail at getView.
        for (Fragment fragment : launcher.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FramesTabFragment) {
                editor = (FramesTabFragment) fragment;
            }
        }
    }

    @After
    public void tearDown() {
        resetPickerState();
    }

    /**
     * Picker and GIF selection state is static, so it is cleared both before and after each test.
     */
    private static void resetPickerState() {
        FrameAssets.isCollageMode = false;
        FrameAssets.isReplacingPhoto = false;
        FrameAssets.isAddingToGifFromGallery = false;
        FrameAssets.selectedPaths.clear();
        FrameAssets.selectedTabs.clear();
        GifCreationActivity.gifFrames.clear();
    }

    /** Gallery, crop, editor: each crop result opens the editor whose gallery asked for it. */
    @Test
    public void cropResultOpensTheEditorThatAskedForIt() {
        // Each route gives the row title, the aspectX expected on the crop intent and the extra
        // that carries the cropped file's path. Only Mirror expects aspect 1, and only Bg Changer
        // uses a different extra. All four routes run in turn on the same launcher.
        assertCropRoute("Funny Photo Editor", 0, FunnyPhotoEditorMainActivity.class, "path");
        assertCropRoute("Photo Editor", 0, PhotoEditorMainActivity.class, "path");
        assertCropRoute("Mirror", 1, MirrorPhotoMainActivity.class, "path");
        assertCropRoute("Bg Changer", 0, EraserActivity.class, "imageforbgchanger");
    }

    /** Echo's gallery pick goes to the hand crop, whose cut-out Echo gets. */
    @Test
    public void echoGetsTheHandCropCutOut() {
        tapRow("Echo");
        ShadowActivity.IntentForResult gallery = shadowOf(launcher).getNextStartedActivityForResult();
        // The gallery result carries the picked Uri in image_uri, and the hand crop must receive
        // that same Uri as a string.
        shadowOf(launcher).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image_uri", photo));
        ShadowActivity.IntentForResult handCrop = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(HandCropActivity.class.getName(), handCrop.intent.getComponent().getClassName());
        assertEquals(photo.toString(), handCrop.intent.getStringExtra("imageforhandcrop"));

        Bitmap cutOut = solid(Color.MAGENTA);
        // The hand crop result comes back through the static resultBitmap with a null data intent.
        HandCropActivity.resultBitmap = cutOut;
        shadowOf(launcher).receiveResult(handCrop.intent, Activity.RESULT_OK, null);
        assertEquals(EchoActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertSame(cutOut, FramesTabFragment.echoBitmap);
    }

    private void assertCropRoute(String entry, int aspect, Class<? extends Activity> editorClass, String pathExtra) {
        tapRow(entry);
        // The launcher's started intents are read in order: gallery, then crop, then editor.
        ShadowActivity.IntentForResult gallery = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("image_uri", photo));
        ShadowActivity.IntentForResult crop = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(entry, aspect, crop.intent.getIntExtra("aspectX", -1));

        // A real CropImage is built from the launcher's intent and told that the launcher called
        // it. Its save button then produces the result code and intent that are fed back to the
        // launcher.
        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        shadowOf(cropScreen).setCallingActivity(new ComponentName(context, LauncherActivity.class));
        cropScreen.findViewById(R.id.crop_save).performClick();
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        shadowOf(launcher).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), cropped);

        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(entry, editorClass.getName(), opened.getComponent().getClassName());
        String path = opened.getStringExtra(pathExtra);
        assertEquals(cropped.getStringExtra("path"), path);
        // The file at the path must decode as an image, so a path to a missing or unreadable file
        // fails.
        assertNotNull(BitmapFactory.decodeFile(new File(path).getPath()));
    }

    private void tapRow(String title) {
        ListView list = editor.getView().findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Row names are stored with one space on each side, so the title is padded the same
            // way before comparing.
            if (((FrameItem) adapter.getItem(i)).getName().equals(" " + title + " ")) {
                // Scrolls to the row first, because getChildAt holds only visible rows; the child
                // index is the position minus the first visible position.
                list.setSelection(i);
                idle(100);
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, adapter.getItemId(i));
                idle(0);
                return;
            }
        }
        // An unknown title fails the test instead of clicking nothing.
        throw new AssertionError("no row " + title);
    }

    private static void idle(long millis) {
        // Advances the main looper clock by millis and runs whatever falls due; 0 runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
