/*
 * Robolectric tests for StickersActivityEcho, started with a bare intent as the editors start it.
 * setUp clears the "download_history" preferences so no pack counts as downloaded. tearDown
 * removes the "photog.assetHost" property and closes any AssetFileServer. startBirdsDownload
 * writes PNG files into a temporary folder, serves that folder, points the property at the server,
 * and picks "Birds" from the download offers. The download tests then poll the main looper until
 * the background result arrives. currentGrid lays the pager out at a fixed size, so a tab's grid
 * has child views that can be clicked.
 */
package com.velradex.photog.frames.Activites.Echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import network.AssetFileServer;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The sticker picker the editors start for result (request 1000 or 2, no extras): a tap on a
 * sticker hands back its tab key and position; a pack fetched from the asset host becomes a tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersActivityEchoTest {

    /**
     * A fresh folder is made for each test and deleted after it; it is the document root the asset
     * server serves.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Context context;
    /**
     * This stays null unless startBirdsDownload ran, which is why tearDown checks it before
     * closing.
     */
    private AssetFileServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the cleared history is in place before the activity
        // reads it.
        context.getSharedPreferences("download_history", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        // Removing the property keeps a later test from pointing at a server that has been closed.
        System.clearProperty("photog.assetHost");
        if (server != null) {
            server.close();
        }
    }

    private StickersActivityEcho startAsAnEditorDoes() {
        Intent intent = new Intent(context, StickersActivityEcho.class);
        ActivityController<StickersActivityEcho> controller = Robolectric.buildActivity(StickersActivityEcho.class, intent).setup();
        // Idling runs the work the activity posted while starting, such as attaching the pager
        // fragments, so page views exist for currentGrid.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The sticker grid of the pager's current page, laid out. */
    private GridView currentGrid(StickersActivityEcho activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The adapter's fragment for the current page holds the view that contains that tab's
        // grid.
        View page = activity.stickerPagerAdapter.getItem(pager.getCurrentItem()).getView();
        GridView grid = page.findViewById(R.id.sticker_grid);
        // A GridView creates its child cells only during layout. Without this measure and layout
        // pass, getChildAt would return null.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1600);
        return grid;
    }

    @Test
    public void tappedStickerReturnsItsTabAndPosition() {
        StickersActivityEcho activity = startAsAnEditorDoes();

        GridView grid = currentGrid(activity);
        // The first tab lists every built-in sticker drawable, one cell each.
        assertEquals(FrameAssets.stickerDrawables.length, grid.getAdapter().getCount());
        // Clicking the third cell should report position 2.
        grid.getChildAt(2).performClick();

        // The picker finishes itself as soon as it sets the result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Built-in stickers come back under the key "stickerTab".
        assertEquals("stickerTab", result.getStringExtra("fromWhichTab"));
        assertEquals(2, result.getIntExtra("clickPosition", -1));
    }

    /**
     * Serves birds stickers 1.png to files.png at /packs/birds/N.png on the stand-in asset host,
     * then opens the picker and taps the Birds offer.
     */
    private StickersActivityEcho startBirdsDownload(int files) throws Exception {
        // The pack goes under packs/birds, so the server path is /packs/birds/N.png.
        File packs = new File(temporaryFolder.getRoot(), "packs/birds");
        packs.mkdirs();
        // Files are numbered from 1. For example, files = 5 writes 1.png to 5.png, and no 6.png
        // exists.
        for (int i = 1; i <= files; i++) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The red channel grows by 10 per file (10, 20, 30, ...), so no two files have the
            // same content.
            bitmap.eraseColor(Color.rgb(10 * i, 0, 0));
            try (OutputStream out = new FileOutputStream(new File(packs, i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server = new AssetFileServer(temporaryFolder.getRoot());
        // The activity takes the asset host from this system property, so it must be set before
        // the picker starts.
        System.setProperty("photog.assetHost", server.getBaseUrl());

        StickersActivityEcho activity = startAsAnEditorDoes();
        activity.findViewById(R.id.download_button).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the offers dialog
        // opened by the download button.
        Dialog offers = ShadowDialog.getLatestDialog();
        assertTrue(offers.isShowing());
        GridView offerGrid = offers.findViewById(R.id.gridview);
        int birds = -1;
        // Every cell is checked. If no cell is titled "Birds", birds stays -1; if several are, the
        // last one wins.
        for (int i = 0; i < offerGrid.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each cell afresh, because the dialog's grid
            // has not been laid out and has no child views to read.
            View cell = offerGrid.getAdapter().getView(i, null, offerGrid);
            if ("Birds".contentEquals(((TextView) cell.findViewById(R.id.cat_title)).getText())) {
                birds = i;
            }
        }
        // The click goes to the adapter position, with no view and id 0, which starts the
        // download.
        offerGrid.performItemClick(null, birds, 0);
        return activity;
    }

    @Test
    public void downloadedPackAppearsAsATabAndReturnsItsKey() throws Exception {
        StickersActivityEcho activity = startBirdsDownload(6);

        // The download runs in the background; its result comes back on the main looper.
        String history = "";
        // This polls up to 200 times, 25 ms apart (about 5 seconds), and stops once the history
        // ends with ",birds".
        for (int wait = 0; wait < 200 && !history.endsWith(",birds"); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // "0" is the value when the key is missing, and it is also the first entry of the
            // stored list.
            history = context.getSharedPreferences("download_history", Context.MODE_PRIVATE).getString("key_name1", "0");
        }
        // The history is the starting "0" with each downloaded pack key appended after a comma.
        assertEquals("0,birds", history);
        File folder = new File(FrameAssets.getStorageRoot(context) + "/Photog/.BirdsStickers");
        // All six served files must be stored in the hidden .BirdsStickers folder under the
        // storage root.
        assertEquals(6, folder.list().length);

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Two tabs means the built-in tab plus the new pack, whose title is shown in upper case.
        assertEquals(2, tabs.getTabCount());
        assertEquals("BIRDS", tabs.getTabAt(1).getText().toString());
        // The pager moves to the new tab at index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // A further idle lets the new page's fragment create its view before currentGrid looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = currentGrid(activity);
        assertEquals(6, grid.getAdapter().getCount());
        // The fifth cell should report position 4 under the pack's own key, "BirdsStickers".
        grid.getChildAt(4).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("BirdsStickers", result.getStringExtra("fromWhichTab"));
        assertEquals(4, result.getIntExtra("clickPosition", -1));
    }

    @Test
    public void packWithAFailedFileIsNotStoredAsDownloaded() throws Exception {
        // 6.png is missing on the host, so the sixth file fails.
        startBirdsDownload(5);
        // The loading dialog shown when the download started closes when its result is in.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The same 5-second budget applies, but the loop ends when the loading dialog closes,
        // because a failed pack writes no history to wait for.
        for (int wait = 0; wait < 200 && loading.isShowing(); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
        // The history keeps its starting "0", so the failed pack was not recorded.
        assertEquals("0", context.getSharedPreferences("download_history", Context.MODE_PRIVATE).getString("key_name1", "0"));
    }
}
