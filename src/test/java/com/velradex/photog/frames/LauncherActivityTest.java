/*
 * Robolectric tests for LauncherActivity started through the launcher intent. Each test registers
 * MediaStoreStandIn for media queries and points "photog.assetHost" at a server over an empty
 * temporary folder. launch grants access first, showTab switches the ViewPager page and finds the
 * page's fragment, and tapRow clicks a row by its padded title. The tests then read the next
 * started intent from the activity's shadow, and often build the started screen with that same
 * intent to prove it accepts its extras. Work posted to the main looper runs only when a test
 * idles it, so waits are written as polling loops around idle.
 */
package com.velradex.photog.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velradex.photog.frames.Activites.BgBlur.BgBlurSelection;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.CameraActivity;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.NameArt.BackgroundSelectionActivity;
import com.velradex.photog.frames.Activites.frames.WeddingActivity;
import com.velradex.photog.frames.Activites.pipframes.BottlePipActivity;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.exitpage_new.ExitActivity;
import com.velradex.photog.frames.exitpage_new.ExitAdsDefaults;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.draralio.FramesFragment;
import app.draralio.FramesTabFragment;
import app.draralio.GalleryFragment;
import app.draralio.PipFramesFragment;
import host.MediaStoreStandIn;
import network.AssetFileServer;

/**
 * The start screen as the manifest starts it: its four tabs, what a tap on each opens, the
 * Creations grid with the share screen, and Back to the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {

    /**
     * The storage permission the launcher asks for on start, granted in launch.
     */
    static final String STORAGE = "android.permission.READ_MEDIA_IMAGES";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private AssetFileServer server;
    private ActivityController<LauncherActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // MediaStoreStandIn is registered before anything is added, so images added through it
        // show up in the Creations grid and in the resolver query of rowsNamed.
        MediaStoreStandIn.register(context);
        // Screens opened here that fetch frames ask an empty local host, not the internet.
        server = new AssetFileServer(temp.newFolder("assets"));
        System.setProperty("photog.assetHost", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("photog.assetHost");
        // Closes the server that setUp opened for this test.
        server.close();
    }

    /** Starts the launcher with storage (and camera) access granted, as after the first start. */
    LauncherActivity launch() {
        // Granting storage and camera before the build keeps the start from queuing a permission
        // request, which would otherwise be the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE, "android.permission.CAMERA");
        controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(context, LauncherActivity.class)).setup();
        // An idle of 0 ms runs the tasks due now without moving the clock.
        idle(0);
        return controller.get();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Shows tab page (0 FRAMES, 1 PIP, 2 EDITOR, 3 CREATIONS) and returns its fragment. */
    static <T extends Fragment> T showTab(LauncherActivity activity, int page, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        // The switch skips the smooth scroll, and 100 ms of clock let the page's fragment attach.
        // The first fragment of the wanted type is returned.
        idle(100);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the row whose title is shown as title (the rows carry a space on each side). */
    static void tapRow(Fragment tab, String title) {
        ListView list = tab.getView().findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Titles are stored with a space on each side, so "Wedding" is matched against "
            // Wedding ".
            if (((FrameItem) adapter.getItem(i)).getName().equals(" " + title + " ")) {
                // setSelection scrolls the row into view. ListView keeps children only for visible
                // rows, so the child index is the adapter position minus the first visible
                // position.
                list.setSelection(i);
                idle(100);
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                assertEquals(" " + title + " ", ((TextView) row.findViewById(R.id.txt)).getText().toString());
                // The click goes through the list's item-click listener with the row's view, as a
                // real tap would.
                list.performItemClick(row, i, adapter.getItemId(i));
                idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static int rows(Fragment tab) {
        return ((ListView) tab.getView().findViewById(R.id.listView)).getAdapter().getCount();
    }

    static String startedClass(Intent intent) {
        // A null intent fails here with a clear message instead of a NullPointerException.
        assertNotNull("nothing was started", intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachTabShowsItsList() throws Exception {
        // One red work saved under Pictures/Photog/ gives the Creations grid exactly one cell.
        MediaStoreStandIn.addImage(context, "Pictures/Photog/", "1000.jpg", solid(Color.RED));
        LauncherActivity activity = launch();

        // The tabs are expected to hold 14 frame themes, 8 PIP themes and 9 editor entries. The
        // editor count matches the nine entries tapped in eachEditorEntryReachesItsFirstScreen.
        assertEquals(14, rows(showTab(activity, 0, FramesFragment.class)));
        assertEquals(8, rows(showTab(activity, 1, PipFramesFragment.class)));
        assertEquals(9, rows(showTab(activity, 2, FramesTabFragment.class)));
        RecyclerView grid = awaitGrid(showTab(activity, 3, GalleryFragment.class), 1);
        // The "no image" view hides once a work is listed.
        assertEquals(View.GONE, activity.findViewById(R.id.noImage).getVisibility());
        assertNotNull(grid.findViewHolderForAdapterPosition(0));
    }

    /** A search narrows the themes; the tapped row's title (not its place) picks the screen. */
    @Test
    public void searchedFramesThemeOpensItsScreen() {
        LauncherActivity activity = launch();
        FramesFragment frames = showTab(activity, 0, FramesFragment.class);

        ((TextView) frames.getView().findViewById(R.id.searchview)).setText("Wed");
        for (int i = 0; i < 200 && rows(frames) != 1; i++) {
            sleep(10);
            idle(0);
        }
        assertEquals(1, rows(frames));
        tapRow(frames, "Wedding");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeddingActivity.class.getName(), startedClass(started));
        // The Wedding screen is started with the type extra 13.
        assertEquals(13, started.getIntExtra("type", -1));
        // Building the started screen from the same intent shows that it accepts those extras and
        // stays open.
        Activity screen = Robolectric.buildActivity(WeddingActivity.class, started).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pipThemeOpensItsScreen() {
        LauncherActivity activity = launch();
        tapRow(showTab(activity, 1, PipFramesFragment.class), "Bottle");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BottlePipActivity.class.getName(), startedClass(started));
        // The Bottle PIP screen receives the type extra 3.
        assertEquals(3, started.getIntExtra("type", -1));
        Activity screen = Robolectric.buildActivity(BottlePipActivity.class, started).setup().get();
        assertFalse(screen.isFinishing());
    }

    /** Each of the nine editor entries opens its first screen: the gallery, the picker or the editor. */
    @Test
    public void eachEditorEntryReachesItsFirstScreen() {
        LauncherActivity activity = launch();
        FramesTabFragment editor = showTab(activity, 2, FramesTabFragment.class);
        ShadowActivity shadow = shadowOf(activity);

        String[] galleryFirst = {"Echo", "Funny Photo Editor", "Photo Editor", "Mirror", "Bg Changer"};
        for (String entry : galleryFirst) {
            tapRow(editor, entry);
            // These entries start the gallery for a result. The entry's name serves as the
            // assertion message, so a failure names the row.
            assertEquals(entry, GalleryActivity.class.getName(), startedClass(shadow.getNextStartedActivityForResult().intent));
        }

        tapRow(editor, "Bg Blur");
        assertEquals(BgBlurSelection.class.getName(), startedClass(shadow.getNextStartedActivity()));

        // The flag is cleared first, so the check below proves that the Name Art tap itself set
        // it.
        BackgroundSelectionActivity.openDesignDirectly = false;
        tapRow(editor, "Name Art");
        assertEquals(BackgroundSelectionActivity.class.getName(), startedClass(shadow.getNextStartedActivity()));
        assertTrue(BackgroundSelectionActivity.openDesignDirectly);

        tapRow(editor, "Photo Collage");
        assertEquals(PhotoPickerActivityForFrames.class.getName(), startedClass(shadow.getNextStartedActivity()));

        tapRow(editor, "Create Gif");
        // Create Gif first shows a dialog offering the gallery or the camera.
        Dialog sources = ShadowDialog.getLatestDialog();
        assertTrue(sources.isShowing());
        sources.findViewById(R.id.galleryInGifButton).performClick();
        assertEquals(PhotoPickerActivityForFrames.class.getName(), startedClass(shadow.getNextStartedActivity()));
        // Choosing the gallery also closes the dialog, so the camera path needs a second tap.
        assertFalse(sources.isShowing());
        tapRow(editor, "Create Gif");
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraInGifButton).performClick();
        assertEquals(CameraActivity.class.getName(), startedClass(shadow.getNextStartedActivity()));
    }

    /** Without access a tap asks for it; the launcher carries the tapped entry on once it is granted. */
    @Test
    public void grantedAccessCarriesTheTappedEntryOn() {
        // Nothing is granted here, and the launcher is built without the launcher intent.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        idle(0);
        // The start asks for storage access; the user says no.
        answerPermissionRequest(activity, STORAGE, false);
        FramesTabFragment editor = showTab(activity, 2, FramesTabFragment.class);
        ShadowActivity shadow = shadowOf(activity);

        tapRow(editor, "Bg Blur");
        // Granting storage after the tap makes the launcher go on to the pending Bg Blur screen
        // without a second tap.
        answerPermissionRequest(activity, STORAGE, true);
        assertEquals(BgBlurSelection.class.getName(), startedClass(shadow.getNextStartedActivity()));

        tapRow(editor, "Create Gif");
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraInGifButton).performClick();
        // The camera choice asks for its own permission, which is granted here.
        answerPermissionRequest(activity, "android.permission.CAMERA", true);
        assertEquals(CameraActivity.class.getName(), startedClass(shadow.getNextStartedActivity()));
    }

    /** Answers Android's permission request (the last one started) as the user would, for permission. */
    static void answerPermissionRequest(Activity activity, String permission, boolean grant) {
        // Robolectric records a permission request as an activity started for a result with this
        // action, with the asked names in the extra.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.getAction());
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(permission, names[0]);
        if (grant) {
            // The shadow application is updated too, so later permission checks agree with the
            // results delivered below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        // Every asked name gets the same answer.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The answer comes back as the result of that request intent, carrying the names and their
        // grant results in the extras the platform uses.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle(0);
    }

    @Test
    public void creationsShowASavedWorkAndTheShareScreenDeletesIt() throws Exception {
        // The returned URI is kept to compare with the Media object that the share screen
        // receives.
        Uri saved = MediaStoreStandIn.addImage(context, "Pictures/Photog/", "2000.jpg", solid(Color.BLUE));
        LauncherActivity activity = launch();
        GalleryFragment creations = showTab(activity, 3, GalleryFragment.class);
        RecyclerView grid = awaitGrid(creations, 1);

        // The tap goes to rel_gif inside the first cell, and 2 s of clock let any delayed start
        // run.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rel_gif).performClick();
        idle(2000);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyShareActivity.class.getName(), startedClass(share.intent));
        Media shown = share.intent.getParcelableExtra("media_object");
        assertEquals(saved.toString(), shown.getUri());
        // The first cell's share intent carries the position 1.
        assertEquals(1, share.intent.getIntExtra("position", 0));

        MyShareActivity shareScreen = Robolectric.buildActivity(MyShareActivity.class, share.intent).setup().get();
        // The share screen fills its ViewPager asynchronously, so the loop waits up to about 2 s
        // for the adapter.
        for (int i = 0; i < 200 && shareScreen.viewPager.getAdapter() == null; i++) {
            sleep(10);
            idle(0);
        }
        shareScreen.findViewById(R.id.delete).performClick();
        idle(2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        shareScreen.onBackPressed();
        idle(1000);
        // Back after a delete finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(shareScreen).getResultCode());
        // The media row itself is gone, not only its cell on screen.
        assertEquals(0, rowsNamed("2000.jpg"));

        // The share screen's result intent is handed back to the launcher, which then reloads the
        // Creations grid.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, shadowOf(shareScreen).getResultIntent());
        idle(1000);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noImage).getVisibility());
    }

    @Test
    public void backShowsTheExitScreen() {
        LauncherActivity activity = launch();
        activity.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), startedClass(exit.intent));

        ExitActivity exitScreen = Robolectric.buildActivity(ExitActivity.class, exit.intent).setup().get();
        idle(0);
        // The six titles must equal ExitAdsDefaults.APP_NAMES in order.
        int[] titles = {R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(ExitAdsDefaults.APP_NAMES[i], ((TextView) exitScreen.findViewById(titles[i])).getText().toString());
        }
        // The second app image opens STORE_LINKS[1] as an ACTION_VIEW intent.
        exitScreen.findViewById(R.id.app_image_2).performClick();
        Intent store = shadowOf(exitScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(ExitAdsDefaults.STORE_LINKS[1]), store.getData());

        exitScreen.findViewById(R.id.rate_us).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.simple_rating_bar));
        // The close button dismisses the rating dialog.
        rate.findViewById(R.id.close_rate_dialog).performClick();
        assertFalse(rate.isShowing());

        exitScreen.findViewById(R.id.exit).performClick();
        assertTrue(exitScreen.isFinishing());
        // The exit screen's result code is fed back to the launcher, which finishes on it.
        shadowOf(activity).receiveResult(exit.intent, shadowOf(exitScreen).getResultCode(), null);
        assertTrue(activity.isFinishing());
        // Destroys the launcher so its teardown runs within the test.
        controller.pause().stop().destroy();
    }

    /** Destroy stops an exit-ad task that is still running before it waits for the task to end. */
    @Test
    public void destroyStopsARunningExitAdTaskBeforeWaitingForIt() throws Exception {
        LauncherActivity activity = launch();
        CountDownLatch stopped = new CountDownLatch(1);
        boolean[] endedByStop = {false};
        // run blocks until stopAds counts the latch down or 5 s pass, and endedByStop records
        // which of the two happened.
        ExitAdsDefaults running = new ExitAdsDefaults(context, null) {
            @Override
            public void run() {
                try {
                    endedByStop[0] = stopped.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException clears.
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void stopAds() {
                // The base stopAds still runs before the latch opens.
                super.stopAds();
                stopped.countDown();
            }
        };
        running.start();
        // Reflection puts the running task in the launcher's private exitAdTask field, so destroy
        // deals with it.
        Field task = LauncherActivity.class.getDeclaredField("exitAdTask");
        task.setAccessible(true);
        task.set(activity, running);

        // A destroy that waited for the task before stopping it would block until the 5 s timeout,
        // leaving endedByStop false. isAlive then confirms that destroy waited for the task to
        // end.
        controller.pause().stop().destroy();
        assertFalse(running.isAlive());
        assertTrue("destroy waited for the task before stopping it", endedByStop[0]);
    }

    /** Waits for the Creations grid, filled from the io scheduler through the main thread. */
    static RecyclerView awaitGrid(GalleryFragment creations, int count) {
        RecyclerView grid = creations.getView().findViewById(R.id.gridview);
        // Each round sleeps 10 ms and advances the clock 10 ms, up to 300 rounds, until the
        // adapter is set and enough cells are laid out.
        for (int i = 0; i < 300 && (grid.getAdapter() == null || grid.getChildCount() < count); i++) {
            sleep(10);
            idle(10);
        }
        assertNotNull(grid.getAdapter());
        // The adapter must hold exactly count items, not merely at least count.
        assertEquals(count, grid.getAdapter().getItemCount());
        return grid;
    }

    private int rowsNamed(String name) {
        // Counts the media rows with this display name. try-with-resources closes the cursor.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            return c.getCount();
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrowing unchecked lets the polling helpers be called without a throws clause.
            throw new RuntimeException(e);
        }
    }

    static Bitmap solid(int color) {
        // Creates an 80 × 60 bitmap filled with the given colour, used as a saved work.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
