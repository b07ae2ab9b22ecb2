package com.velradex.photog.frames.Activites.frames;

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
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.velradex.photog.frames.Activites.framesactivity.FramesActivity;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.customgallery.GalleryActivity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import host.MediaStoreStandIn;
import network.AssetFileServer;

/**
 * The theme screens (Beach, type 3, stands for all 14): the grid of bundled, saved and remote
 * frames, the download of a remote one from the stand-in asset host, and the tap that leads through
 * the gallery to FramesActivity with the frame's index.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameThemeScreensTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private File beachDir;
    private File served;
    private AssetFileServer server;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.register(context);
        beachDir = new File(FrameAssets.getStorageRoot(context) + "/Photog/.beach/");
        beachDir.mkdirs();
        served = temp.newFolder("assets");
        server = new AssetFileServer(served);
        System.setProperty("photog.assetHost", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("photog.assetHost");
        server.close();
    }

    @Test
    public void gridListsBundledSavedAndRemoteFramesAndDownloadsOne() throws Exception {
        writePng(new File(beachDir, "5.png"), Color.RED, 55, 80);
        new File(served, "beach").mkdirs();
        writePng(new File(served, "beach/6.png"), Color.GREEN, 55, 80);

        BeachActivity activity = Robolectric.buildActivity(BeachActivity.class, new Intent().putExtra("type", 3)).setup().get();
        idle();

        // 4 bundled, the saved 5.png, the 13 remote frames 6..18, and the ad row at 8
        assertEquals(Arrays.asList(FrameAssets.beachDrawables), activity.items.subList(0, 4));
        assertEquals(new File(beachDir, "5.png").getAbsolutePath(), activity.items.get(4));
        assertEquals("https://assets.example/beach/6-icon.png", activity.items.get(5));
        assertEquals("https://assets.example/beach/18-icon.png", activity.items.get(18));
        assertEquals(19, activity.items.size());
        assertEquals(View.GONE, cell(activity, 4).findViewById(R.id.downloadImage).getVisibility());
        View remote = cell(activity, 5).findViewById(R.id.downloadImage);
        assertEquals(View.VISIBLE, remote.getVisibility());

        remote.performClick();
        File downloaded = new File(beachDir, "6.png");
        waitFor(() -> activity.items.contains(downloaded.getAbsolutePath()));

        Bitmap saved = BitmapFactory.decodeFile(downloaded.getAbsolutePath());
        assertEquals(55, saved.getWidth());
        assertEquals(Color.GREEN, saved.getPixel(20, 40));
        // saved frames come in the folder's listing order, then the remote ones still to fetch
        assertEquals(new HashSet<>(Arrays.asList(new File(beachDir, "5.png").getAbsolutePath(), downloaded.getAbsolutePath())),
                new HashSet<>(activity.items.subList(4, 6)));
        assertEquals("https://assets.example/beach/7-icon.png", activity.items.get(6));
        assertEquals(19, activity.items.size());
        assertEquals(View.GONE, cell(activity, 5).findViewById(R.id.downloadImage).getVisibility());
        assertEquals(View.VISIBLE, cell(activity, 6).findViewById(R.id.downloadImage).getVisibility());
    }

    /**
     * The ad row at 8 is no frame: a tapped cell past it is handed on as the frame index one
     * lower (5 saved frames: cell 9 is the fifth saved frame, frame index 8).
     */
    @Test
    public void cellPastTheAdRowGivesTheFrameIndexWithoutTheAd() throws Exception {
        for (int i = 5; i <= 9; i++) {
            writePng(new File(beachDir, i + ".png"), Color.BLUE, 55, 80);
        }
        BeachActivity activity = Robolectric.buildActivity(BeachActivity.class, new Intent().putExtra("type", 3)).setup().get();
        idle();
        assertEquals(null, activity.items.get(8));

        tapWhenLoaded(cell(activity, 9).findViewById(R.id.iv));

        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        Uri photo = MediaStoreStandIn.addImage(context, "DCIM/Camera/", "photo.jpg", solid(Color.YELLOW, 120, 90));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("image_uri", photo));

        Intent frames = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FramesActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals(3, frames.getIntExtra("frame_type", -1));
        assertEquals(8, frames.getIntExtra("click", -1));
        assertEquals(120, FrameAssets.photo1Bitmap.getWidth());
    }

    /**
     * After a download the grid scrolls to the last local frame, the one with the "new" badge
     * (4 saved frames plus the download make 5, so the ad row at 8 moves into the local range
     * and that frame is cell 9).
     */
    @Test
    public void downloadScrollsToTheNewLastLocalFrame() throws Exception {
        File aquariumDir = new File(FrameAssets.getStorageRoot(context) + "/Photog/.aquarium/");
        for (int i = 5; i <= 8; i++) {
            writePng(new File(aquariumDir, i + ".png"), Color.BLUE, 55, 80);
        }
        writePng(new File(served, "aquarium/9.png"), Color.GREEN, 55, 80);
        AquariumActivity activity = Robolectric.buildActivity(AquariumActivity.class).setup().get();
        idle();
        RecyclerView grid = activity.findViewById(R.id.framesView);
        grid.scrollToPosition(9);
        idle();
        grid.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.downloadImage).performClick();
        waitFor(() -> activity.items.contains(new File(aquariumDir, "9.png").getAbsolutePath()));
        idle();

        RecyclerView.ViewHolder last = grid.findViewHolderForAdapterPosition(9);
        assertNotNull(last);
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.cornerNew).getVisibility());
        assertTrue("new frame on screen", last.itemView.getTop() >= 0 && last.itemView.getBottom() <= grid.getHeight());
    }

    private View cell(BeachActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.framesView);
        grid.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position, holder);
        return holder.itemView;
    }

    /**
     * Taps a frame once its thumbnail is in: the thumbnail's fade-in would take the place of the
     * tap's bounce, whose end opens the gallery.
     */
    static void tapWhenLoaded(View thumbnail) throws InterruptedException {
        waitFor(() -> ((ImageView) thumbnail).getDrawable() instanceof GlideBitmapDrawable);
        thumbnail.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background download has been handed back, or fails. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    static Bitmap solid(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void writePng(File file, int color, int w, int h) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(color, w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
