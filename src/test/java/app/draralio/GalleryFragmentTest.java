/*
 * Checks that the grid of saved works refreshes after a save made while its page is open. The test
 * opens LauncherActivity, switches the pager to the grid's page and waits for the empty-state
 * view. It then saves an image through MediaStoreStandIn and writes the three shared preferences
 * an editor leaves after saving. Finally it pauses and resumes the activity and expects a one-item
 * adapter with the empty view gone. The order matters: the preferences must be written before the
 * resume, because the resume is the only trigger given for the refresh.
 */
package app.draralio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velradex.photog.frames.LauncherActivity;
import com.velradex.photog.frames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import host.MediaStoreStandIn;

/** The Creations grid picks up a work an editor saved while the tab was open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryFragmentTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so the MediaStore work in both the screen and
        // the test goes through MediaStoreStandIn from the start.
        MediaStoreStandIn.register(context);
        // Without this grant the grid's page could not read images, and the empty view would not
        // be a sign that nothing is saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /** With nothing saved yet the grid has no adapter; the first saved work still shows on return. */
    @Test
    public void firstSavedWorkShowsInAnEmptyGrid() throws Exception {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(3, false);
        View empty = launcher.findViewById(R.id.noImage);
        // Polls for up to 300 rounds, about 3 s of real time, advancing the main looper 10 ms each
        // round. The real sleep gives work off the main thread time to finish, and the idle
        // delivers its result.
        for (int i = 0; i < 300 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());

        // What an editor does on saving (GifCreationActivity, DesignActivity...).
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Uri saved = MediaStoreStandIn.addImage(context, "Pictures/Photog/", "3000.jpg", bitmap);
        // These are the keys an editor writes after saving; apply() is enough because the resume
        // below runs later on the same thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("isToUpdateSaveFile", true)
                .putString("save_file_uri", saved.toString())
                .putString("file_name", "3000.jpg")
                .apply();
        // The pause and resume pair is what makes the page look at the flag again; without it the
        // adapter would stay unset.
        controller.pause().resume();
        idle(100);

        RecyclerView grid = launcher.findViewById(R.id.gridview);
        // An adapter now exists and holds exactly the one image added above.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Advances the main looper's clock by the given time and runs what falls due, so posted
     * delayed work runs without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
