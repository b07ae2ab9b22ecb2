/*
 * Tests the camera screen's path into the GIF screen: shutter taps add shots to a strip, btnSelect
 * hands them on, and the GIF screen loads them as frames. State passes through static collections
 * on FrameAssets and GifCreationActivity, so setUp empties them and FileProvider's root cache
 * before each test. tearDown shuts down any GIF screen a test opened. The tests cover back and
 * front camera shots, a shot added from the GIF screen and returned as a result, and a strip that
 * persists into a later camera visit.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.PhotoItem;
import com.velradex.photog.frames.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    private Context context;
    /**
     * Kept as a field so tearDown can stop the GIF screen; it stays null in tests that never open
     * it.
     */
    private ActivityController<GifCreationActivity> gifScreen;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it read in a static cache; each Robolectric test has a
        // new data folder, so the cache of an earlier test would reject this test's files.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Counts such as strip size 1 after the first shot hold only if no earlier test left items
        // behind. isAddingToGifFromCamera is reset so the camera starts the GIF screen instead of
        // returning a result.
        FrameAssets.optionsCropItems.clear();
        FrameAssets.mainCropItems.clear();
        FrameAssets.selectedPaths.clear();
        FrameAssets.selectedTabs.clear();
        FrameAssets.isAddingToGifFromCamera = false;
        GifCreationActivity.gifFrames.clear();
    }

    @After
    public void tearDown() {
        // Stops the GIF screen's playback thread.
        if (gifScreen != null) {
            // Calls follow the lifecycle order: pause, then stop, then destroy.
            gifScreen.pause().stop().destroy();
        }
    }

    /** Shoots as the user taps the shutter: the strip grows once the background write is done. */
    private static void shoot(CameraActivity camera, int expectedInStrip) throws InterruptedException {
        camera.findViewById(R.id.take_picture).performClick();
        // Up to 500 rounds of 10 ms, about 5 seconds, stopping once the strip reaches the expected
        // size. The idle and exact assertEquals that follow catch a strip that is short or too
        // long.
        for (int i = 0; i < 500 && FrameAssets.optionsCropItems.size() < expectedInStrip; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expectedInStrip, FrameAssets.optionsCropItems.size());
    }

    @Test
    public void threeShotsReachTheGifScreen() throws Exception {
        // As FramesTabFragment opens it: no extras.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(context, CameraActivity.class)).setup().get();
        shoot(camera, 1);
        shoot(camera, 2);
        shoot(camera, 3);

        camera.findViewById(R.id.btnSelect).performClick();
        // The hand-off runs when the button's bounce ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Returns null if nothing was started, which the next assertion reports.
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GifCreationActivity.class.getName(), next.getComponent().getClassName());
        // One path per shot, and each must already be written to disk.
        assertEquals(3, FrameAssets.selectedPaths.size());
        for (String path : FrameAssets.selectedPaths) {
            assertTrue(path, new File(path).isFile());
        }

        // Setting up the GIF screen fills the static gifFrames from the selected paths, one frame
        // per shot.
        gifScreen = Robolectric.buildActivity(GifCreationActivity.class, next).setup();
        assertEquals(3, GifCreationActivity.gifFrames.size());
        BitmapFactory.Options shot = new BitmapFactory.Options();
        shot.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the file's size, which the first frame's bitmap must match
        // exactly.
        BitmapFactory.decodeFile(FrameAssets.selectedPaths.get(0), shot);
        assertEquals(shot.outWidth, GifCreationActivity.gifFrames.get(0).original.getWidth());
        assertEquals(shot.outHeight, GifCreationActivity.gifFrames.get(0).original.getHeight());
    }

    @Test
    public void frontCameraShotsAloneStillMakeAGif() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(context, CameraActivity.class)).setup().get();
        shadowOf(camera).clickMenuItem(R.id.switch_camera);
        // The preview view's size sets the expected shot size below.
        View view = camera.findViewById(R.id.camera);
        shoot(camera, 1);
        shoot(camera, 2);

        camera.findViewById(R.id.btnSelect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GifCreationActivity.class.getName(), next.getComponent().getClassName());
        // Front shots are stored turned a quarter: the frame's width and height swap.
        BitmapFactory.Options shot = new BitmapFactory.Options();
        shot.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(FrameAssets.selectedPaths.get(0), shot);
        assertEquals(view.getHeight(), shot.outWidth);
        assertEquals(view.getWidth(), shot.outHeight);
    }

    @Test
    public void aShotAddedFromTheGifScreenJoinsItsFrames() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(context, CameraActivity.class)).setup().get();
        shoot(camera, 1);
        shoot(camera, 2);
        camera.findViewById(R.id.btnSelect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gifScreen = Robolectric.buildActivity(GifCreationActivity.class, shadowOf(camera).getNextStartedActivity()).setup();
        GifCreationActivity gif = gifScreen.get();
        assertEquals(2, GifCreationActivity.gifFrames.size());

        // The editor's "add image" cell: in a camera session it asks the camera for more.
        long now = SystemClock.uptimeMillis();
        View add = gif.findViewById(R.id.imagelay);
        // Delivered as a press and release at (1, 1), 50 ms apart, rather than a click.
        add.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        add.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowActivity.IntentForResult asked = shadowOf(gif).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The camera opens with the session's two shots in its strip and adds a third.
        CameraActivity more = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
        // The camera opened from the GIF screen starts with the session's two shots, so the next
        // shot makes three.
        assertEquals(2, FrameAssets.optionsCropItems.size());
        shoot(more, 3);
        more.findViewById(R.id.btnSelect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // In this session the camera finishes with RESULT_OK instead of starting another GIF
        // screen.
        assertTrue(more.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());

        shadowOf(gif).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Handing the result back adds the new shot to the existing two frames.
        assertEquals(3, GifCreationActivity.gifFrames.size());
    }

    @Test
    public void theNextCameraVisitStillHasTheShotsItStartsWith() throws Exception {
        // As the GIF screen's "add image" opens it: the picks go back as a result.
        FrameAssets.isAddingToGifFromCamera = true;
        ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class,
                new Intent(context, CameraActivity.class)).setup();
        shoot(first.get(), 1);
        shoot(first.get(), 2);
        first.get().findViewById(R.id.btnSelect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.get().isFinishing());
        // The first camera is fully destroyed before the second opens. The second visit's strip
        // therefore shows that the two shots outlive that camera, with each file still on disk.
        first.pause().stop().destroy();

        Robolectric.buildActivity(CameraActivity.class,
                new Intent(context, CameraActivity.class)).setup().get();
        assertEquals(2, FrameAssets.optionsCropItems.size());
        for (PhotoItem item : FrameAssets.optionsCropItems) {
            assertTrue(item.getPath(), new File(item.getPath()).isFile());
        }
    }
}
