/*
 * Robolectric tests for the flower picture-in-picture grid, built with the "type" extra 2, against
 * a local AssetFileServer whose base URL is passed to the app through the "photog.assetHost"
 * system property. Each test places frames either on the server under photog/pip/flower or
 * straight into the theme's storage folders. It then drives the grid and checks the saved files,
 * the grid's items list or the intents the grid starts. Downloads finish off the main thread, so
 * the tests poll with short sleeps and drain the main looper between checks. The static helpers
 * cell and tapFrame scroll a position into view and tap its frame, and solid and writePng make the
 * PNGs.
 */
package com.velradex.photog.frames.Activites.pipframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.velradex.photog.frames.Activites.Pip.PhotoPipActivity;
import com.velradex.photog.frames.FrameAssetCatalog;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import network.AssetFileServer;

/** The flower PIP grid, standing for the eight PIP grids (the same code under other names). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowerPipActivityTest {
    /**
     * Serves as the asset server's root. It is created afresh for each test and deleted
     * afterwards, so remote files never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    /**
     * Prefix of the theme's saved files. The tests append "thumb/", "frames/" or "mask/" and a
     * file name straight onto this string.
     */
    private String pipDir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        pipDir = FrameAssets.getStorageRoot(context) + "/Photog/.flowerpip";
    }

    @After
    public void tearDown() {
        // Without this, a later test could still read the URL of a server that has already been
        // closed.
        System.clearProperty("photog.assetHost");
    }

    /**
     * The first remote cell (after the four bundled frames) shows the download icon; tapping it
     * fetches the thumb, frame and mask of flower_pip_5 from the asset server into the theme's
     * folders, and the rebuilt grid lists the saved thumb there as a ready frame.
     */
    @Test
    public void downloadingARemoteFrameSavesItsThreeFilesAndListsItReady() throws Exception {
        // Remote names follow one pattern: the thumb carries the "icon" suffix, the frame has
        // none, and the mask carries the "mask" suffix.
        File remote = new File(folder.getRoot(), "photog/pip/flower");
        writePng(new File(remote, "flower_pip_5icon.png"), solid(Color.GREEN, 20, 30));
        writePng(new File(remote, "flower_pip_5.png"), solid(Color.BLUE, 60, 60));
        writePng(new File(remote, "flower_pip_5mask.png"), solid(Color.BLACK, 60, 60));
        // try-with-resources closes the server even when an assertion fails inside the block.
        try (AssetFileServer server = new AssetFileServer(folder.getRoot())) {
            // The property is set before the activity is built, so the grid sees the local server
            // from its first start.
            System.setProperty("photog.assetHost", server.getBaseUrl());
            FlowerPipActivity grid = Robolectric.buildActivity(FlowerPipActivity.class,
                    new Intent(context, FlowerPipActivity.class).putExtra("type", 2)).setup().get();
            // Positions 0 to 3 hold the four bundled frames, so position 4 is the first remote
            // cell.
            View cell = cell(grid, 4);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.downloadImage).getVisibility());

            cell.findViewById(R.id.downloadImage).performClick();
            File thumb = new File(pipDir + "thumb/flower_pip_5icon.png");
            // The loop waits while item 4 is still a String beginning with "https", that is, not
            // yet replaced by a local path. It gives up after about 300 rounds of 10 ms, and
            // idling the looper each round lets completion callbacks posted to the main thread
            // run.
            for (int i = 0; i < 300 && grid.items.get(4) instanceof String && ((String) grid.items.get(4)).startsWith("https"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Each file has its own colour, so reading pixel (1, 1) shows that each of the three
            // downloads landed in the right folder with the right content.
            assertEquals(Color.GREEN, BitmapFactory.decodeFile(thumb.getPath()).getPixel(1, 1));
            assertEquals(Color.BLUE, BitmapFactory.decodeFile(pipDir + "frames/flower_pip_5.png").getPixel(1, 1));
            assertEquals(Color.BLACK, BitmapFactory.decodeFile(pipDir + "mask/flower_pip_5mask.png").getPixel(1, 1));
            // The downloaded entry is now the absolute path of the saved thumb, the same form the
            // grid uses for local frames.
            assertEquals(thumb.getAbsolutePath(), grid.items.get(4));
            // The cell is looked up again because the rebuilt grid binds a fresh view holder at
            // position 4.
            assertEquals(View.GONE, cell(grid, 4).findViewById(R.id.downloadImage).getVisibility());
        }
    }

    /**
     * With four saved frames, downloading the fifth makes position 9 (past the ad row at 8) the
     * last ready cell: the grid scrolls to it and it carries the new-frame badge.
     */
    @Test
    public void downloadScrollsToTheNewLastLocalFrame() throws Exception {
        // Frames 5 to 8 are saved complete (thumb, frame and mask) and fill positions 4 to 7. The
        // ad row then takes position 8, and remote frame 9 starts at position 9.
        for (int i = 5; i <= 8; i++) {
            writePng(new File(pipDir + "thumb/flower_pip_" + i + "icon.png"), solid(Color.GREEN, 4, 6));
            writePng(new File(pipDir + "frames/flower_pip_" + i + ".png"), solid(Color.BLUE, 4, 6));
            writePng(new File(pipDir + "mask/flower_pip_" + i + "mask.png"), solid(Color.BLACK, 4, 6));
        }
        File remote = new File(folder.getRoot(), "photog/pip/flower");
        writePng(new File(remote, "flower_pip_9icon.png"), solid(Color.GREEN, 20, 30));
        writePng(new File(remote, "flower_pip_9.png"), solid(Color.BLUE, 60, 60));
        writePng(new File(remote, "flower_pip_9mask.png"), solid(Color.BLACK, 60, 60));
        try (AssetFileServer server = new AssetFileServer(folder.getRoot())) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            FlowerPipActivity grid = Robolectric.buildActivity(FlowerPipActivity.class,
                    new Intent(context, FlowerPipActivity.class).putExtra("type", 2)).setup().get();
            cell(grid, 9).findViewById(R.id.downloadImage).performClick();
            String thumb = new File(pipDir + "thumb/flower_pip_9icon.png").getAbsolutePath();
            // The loop ends as soon as the saved thumb's path appears anywhere in items, or after
            // about 3 s.
            for (int i = 0; i < 300 && !grid.items.contains(thumb); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Two seconds of clock let the delayed scroll and the badge update posted after the
            // download run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            RecyclerView list = grid.findViewById(R.id.framesView);
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(9);
            assertTrue("no cell at 9", last != null);
            assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.cornerNew).getVisibility());
            // The cell must lie wholly inside the list's visible height, not merely be bound.
            assertTrue("new frame on screen", last.itemView.getTop() >= 0 && last.itemView.getBottom() <= list.getHeight());
        }
    }

    /**
     * A download whose mask is no image fails after the frame was saved; nothing of it may stay,
     * else the frame list runs short of the thumb list and the next grid pairs the thumb of
     * flower_pip_5 with the frame of flower_pip_6.
     */
    @Test
    public void aFailedDownloadLeavesTheNextGridPairingEachThumbWithItsOwnFrame() throws Exception {
        File remote = new File(folder.getRoot(), "photog/pip/flower");
        writePng(new File(remote, "flower_pip_5icon.png"), solid(Color.GREEN, 20, 30));
        writePng(new File(remote, "flower_pip_5.png"), solid(Color.BLUE, 60, 60));
        // The mask holds plain text instead of PNG data, so it fails only after the thumb and
        // frame have been written.
        Files.write(new File(remote, "flower_pip_5mask.png").toPath(), "not found".getBytes());
        try (AssetFileServer server = new AssetFileServer(folder.getRoot())) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            FlowerPipActivity grid = Robolectric.buildActivity(FlowerPipActivity.class,
                    new Intent(context, FlowerPipActivity.class).putExtra("type", 2)).setup().get();
            cell(grid, 4).findViewById(R.id.downloadImage).performClick();
            // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs only
            // after tasks queued before it, including the download when it was queued there. The
            // await waits up to 10 s.
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // Runs whatever the finished task posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A new grid, built after the server has closed, sees only what the failed download left
        // in the folders.
        FlowerPipActivity next = Robolectric.buildActivity(FlowerPipActivity.class,
                new Intent(context, FlowerPipActivity.class).putExtra("type", 2)).setup().get();
        // The first catalogue icon URL must still map to flower_pip_5's own frame file.
        assertTrue(next.frameUrlMap.get(FrameAssetCatalog.flowerPipIconUrls[0]).endsWith("/flower_pip_5.png"));
    }

    /**
     * Cells count the two ad rows (positions 8 and 17); the editor's "click" does not: with
     * fourteen saved frames the cell at position 18 is frame 16, the 13th saved one.
     */
    @Test
    public void aCellPastBothAdRowsOpensTheEditorWithItsFrameIndex() throws Exception {
        // Only thumbs are written, which is enough for the grid to list the frames as saved cells.
        // The 14 thumbs push the grid past both ad rows, at positions 8 and 17.
        for (int i = 5; i <= 18; i++) {
            writePng(new File(pipDir + "thumb/flower_pip_" + i + "icon.png"), solid(Color.GREEN, 4, 6));
        }
        FlowerPipActivity grid = Robolectric.buildActivity(FlowerPipActivity.class,
                new Intent(context, FlowerPipActivity.class).putExtra("type", 2)).setup().get();

        // Tapping the frame opens the gallery first. The editor is reached only after the gallery
        // result and the crop result are fed back.
        tapFrame(grid, 18);
        ShadowActivity.IntentForResult gallery = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery result carries the picked image as "image_uri", and the grid answers by
        // starting the crop screen.
        shadowOf(grid).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("image_uri", Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(grid).getNextStartedActivityForResult();
        // The grid sets the static cropSource before starting the crop, and this grid is expected
        // to set it to 7.
        assertEquals(7, FrameAssets.cropSource);
        // The crop result's "path" is forwarded unchanged to the editor, as the check on "path"
        // below confirms.
        shadowOf(grid).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/cropped.jpg"));

        ShadowActivity.IntentForResult editor = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(PhotoPipActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(3006, editor.requestCode);
        // Position 18 minus the two ad rows before it gives 16.
        assertEquals(16, editor.intent.getIntExtra("click", -1));
        // frame_type repeats the "type" extra the grid was started with.
        assertEquals(2, editor.intent.getIntExtra("frame_type", -1));
        assertEquals("/cropped.jpg", editor.intent.getStringExtra("path"));
    }

    /**
     * Taps the frame of a cell once its thumbnail is in (Glide's fall-down animation on the same
     * view would replace the tap's bounce, whose end opens the gallery) and lets the bounce end.
     */
    public static void tapFrame(Activity grid, int position) throws InterruptedException {
        ImageView frame = cell(grid, position).findViewById(R.id.iv);
        // The loop waits until Glide's drawable is set and no animation is left on the view. Each
        // round advances the clock 10 ms so that Glide's animation can finish.
        for (int i = 0; i < 300 && !(frame.getDrawable() instanceof GlideDrawable && frame.getAnimation() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        frame.performClick();
        // One second of clock lets the bounce end, which is what starts the gallery.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The grid's cell at an adapter position, scrolled into view. */
    public static View cell(Activity grid, int position) {
        RecyclerView list = grid.findViewById(R.id.framesView);
        // findViewHolderForAdapterPosition finds only bound positions, so the list scrolls first
        // and the looper is idled so that layout runs.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no cell at " + position, holder != null);
        return holder.itemView;
    }

    static Bitmap solid(int color, int width, int height) {
        // Creates a solid ARGB_8888 bitmap of the given size and colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void writePng(File file, Bitmap bitmap) throws Exception {
        // Creates the theme's subfolders when missing. PNG is lossless, so the quality argument of
        // 100 has no effect on the output.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
