/*
 * Tests the part picker by opening it as the editor does, tapping one cell in a section's grid,
 * and checking the result intent and the stored file. Every test reaches its cell through
 * openPicker and cell(). The download tests first write a file under the cache's served folder and
 * start AssetFileServer on that folder. They then point the photog.assetHost system property at
 * the server's base URL and clear it in finally, so later tests never see it. The download ends
 * off the main thread, so these tests poll until the picker finishes.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import network.AssetFileServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class List2ActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A bundled part (third cap) returns its section and its place in it. */
    @Test
    public void tappingABundledPartReturnsItsGroupAndPosition() {
        List2Activity picker = openPicker();

        // Section 1 is grid row 3 in cell(), and its third cell is index 2; the result extras must
        // echo exactly those two numbers as group and stickerposition.
        cell(picker, 1, 2).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(1, result.getIntExtra("group", -1));
        assertEquals(2, result.getIntExtra("stickerposition", -1));
        // The picker closes itself right after setting the result, so the caller gets it without
        // any further step.
        assertTrue(picker.isFinishing());
    }

    /**
     * A part offered for download (fifth beard, from the stand-in asset host) is stored in the
     * beard folder the editor reads, and the picker returns the beard section.
     */
    @Test
    public void tappingAPartOfferedForDownloadStoresItAndReturnsItsGroup() throws Exception {
        // The folder below served mirrors editors/funnyphoto/beard, so the server offers
        // beard5.png at that relative path under its base URL.
        File served = new File(context.getCacheDir(), "served/editors/funnyphoto/beard");
        served.mkdirs();
        Bitmap part = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        part.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(served, "beard5.png"))) {
            part.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (AssetFileServer server = new AssetFileServer(new File(context.getCacheDir(), "served"))) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            List2Activity picker = openPicker();
            // The file must be absent before the tap, so its later presence can only come from
            // this download and not from an earlier step.
            File stored = new File(FrameAssets.getStorageRoot(context) + "/Photog/.funnyphoto/beard/beard5.png");
            assertFalse(stored.exists());

            // Cells 0-3 are the bundled beards; cell 4 is the first one offered for download.
            cell(picker, 0, 4).performClick();
            // Up to 100 rounds of 50 ms, about 5 seconds. Each round idles the main looper so the
            // download's completion can run, and the loop stops as soon as the picker is
            // finishing.
            for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("group", -1));
            // (20, 20) is the centre of the 40 by 40 part. PNG is lossless, so the stored pixel
            // must equal MAGENTA exactly.
            assertEquals(Color.MAGENTA, BitmapFactory.decodeFile(stored.getPath()).getPixel(20, 20));
        } finally {
            System.clearProperty("photog.assetHost");
        }
    }

    /** A part whose download is not an image leaves no file, so it is still offered for download. */
    @Test
    public void aDownloadThatIsNotAnImageStoresNothing() throws Exception {
        File served = new File(context.getCacheDir(), "served/editors/funnyphoto/beard");
        served.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(served, "beard5.png"))) {
            // Text bytes under a .png name give the server a download that does not decode as an
            // image.
            out.write("not found".getBytes());
        }
        try (AssetFileServer server = new AssetFileServer(new File(context.getCacheDir(), "served"))) {
            System.setProperty("photog.assetHost", server.getBaseUrl());
            List2Activity picker = openPicker();

            cell(picker, 0, 4).performClick();
            for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // The picker still finishes, but the stored path must not exist.
            assertTrue(picker.isFinishing());
            assertFalse(new File(FrameAssets.getStorageRoot(context) + "/Photog/.funnyphoto/beard/beard5.png").exists());
        } finally {
            System.clearProperty("photog.assetHost");
        }
    }

    /** As the editor's Stickers tab starts it. */
    private List2Activity openPicker() {
        Intent intent = new Intent(context, List2Activity.class);
        intent.putExtra("type", true);
        // setup() drives the picker through create, start and resume. The idle then lets the
        // section list lay out its rows.
        List2Activity picker = Robolectric.buildActivity(List2Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return picker;
    }

    /** The part image at index cell of section (header at row 2 * section, grid below it). */
    private static android.view.View cell(List2Activity picker, int section, int cell) {
        RecyclerView sections = picker.findViewById(R.id.recyclerview);
        // The header sits at row 2 * section and the grid just below it; for example, section 1
        // gives row 3. Scrolling there first binds that row, so the holder lookup below finds it.
        sections.scrollToPosition(2 * section + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = sections.findViewHolderForAdapterPosition(2 * section + 1).itemView.findViewById(R.id.grid_view);
        // The click is performed on this label view inside the cell, not on the cell itself.
        return grid.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.label);
    }
}
