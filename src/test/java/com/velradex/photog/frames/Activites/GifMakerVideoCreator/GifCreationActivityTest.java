/*
 * Drives the GIF maker screen end to end under Robolectric with native graphics. Each test puts
 * three solid 500 x 500 images into the media store, hands their file paths to the screen through
 * the shared FrameAssets lists, then taps tool cells and the done button as touch events. export
 * waits for the share screen and returns the media it was handed, read returns the saved bytes,
 * and parse walks those bytes as a GIF89a stream so tests can check frame count, delays, looping
 * and size. Static lists on FrameAssets and GifCreationActivity carry state between screens, so
 * setUp clears them before each test and tearDown winds the controller down.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.Activites.Echo.StickersActivityEcho;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.media.Media;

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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import host.MediaStoreStandIn;

/**
 * Native graphics mode makes bitmaps hold real drawn pixels, so getPixel on frames and decoded
 * GIFs returns rendered colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifCreationActivityTest {

    private Context context;
    /**
     * Set by openWithThreePicks; tearDown checks it for null before winding the screen down.
     */
    private ActivityController<GifCreationActivity> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers the test media store with the application context, so the inserts and content
        // resolver queries in these tests go to it.
        MediaStoreStandIn.register(context);
        // These static collections and flags outlive a single test, so each is emptied or reset
        // here; otherwise paths or frames from an earlier test would add to the counts asserted
        // below.
        FrameAssets.selectedPaths.clear();
        FrameAssets.selectedTabs.clear();
        FrameAssets.isAddingToGifFromGallery = false;
        FrameAssets.isAddingToGifFromCamera = false;
        GifCreationActivity.gifFrames.clear();
        GifCreationActivity.pendingFrames.clear();
    }

    @After
    public void tearDown() {
        // Stops the playback thread.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Three gallery images as the picker hands them on: their file paths in selectedPaths. */
    private GifCreationActivity openWithThreePicks(int color) throws Exception {
        // Every image is solid in the given colour; the tests later look for that colour, or its
        // loss, at the centre of the exported frames.
        for (int i = 0; i < 3; i++) {
            Bitmap image = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            image.eraseColor(color);
            // The file name varies with i so the three inserts make three separate entries.
            Uri uri = MediaStoreStandIn.addImage(context, "DCIM/Camera/", "pick" + i + ".jpg", image);
            // The DATA column holds the file path, the form selectedPaths carries from the picker.
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                FrameAssets.selectedPaths.add(c.getString(0));
            }
        }
        // importSource together with the selectedpics count of 3 leads the screen to load three
        // frames, which the first test confirms through gifFrames.
        FrameAssets.importSource = FrameAssets.ImportSource.FROMGALLERY;
        Intent intent = new Intent(context, GifCreationActivity.class);
        intent.putExtra("selectedpics", 3);
        // setup runs create, start and resume; the idle afterwards runs work the screen posted to
        // the main looper while starting.
        controller = Robolectric.buildActivity(GifCreationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A tap as the user makes it: the editor's tool cells and done button act on touch. */
    private static void tap(View view) {
        // The up event is stamped 50 ms after the down at the same point (1, 1), a short press
        // inside the view; the idle then runs what the handlers posted.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps done and waits for the share screen: the media it is handed. */
    private static Media export(GifCreationActivity activity) throws InterruptedException {
        tap(activity.findViewById(R.id.done_gif));
        Intent share = null;
        // The share screen can start after the tap has returned, so this polls up to 1000 times,
        // sleeping 10 ms and idling the main looper each round, about ten seconds before the
        // assertion fails.
        for (int i = 0; i < 1000 && share == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("share screen opened", share);
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        // The intent must carry isFrom true and a Media parcel under media_object, whose uri
        // points at the saved file.
        assertTrue(share.getBooleanExtra("isFrom", false));
        Media media = share.getParcelableExtra("media_object");
        assertNotNull(media);
        return media;
    }

    private byte[] read(Media media) throws Exception {
        // Reads the saved media through the content resolver in 8 KB chunks; the loop stops when
        // read returns -1 at end of stream.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(media.getUri()))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void exportingThreePickedImagesWritesAGifOfThreeFramesAtTheChosenSpeed() throws Exception {
        // Orange, rgb(200, 120, 40): red at 200 is what the effect tests later expect to drop.
        GifCreationActivity activity = openWithThreePicks(Color.rgb(200, 120, 40));
        assertEquals(3, GifCreationActivity.gifFrames.size());
        // Speed panel, slider to 300 ms a frame.
        tap(activity.findViewById(R.id.speedlay));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_root).getVisibility());
        ((DiscreteSeekBar) activity.findViewById(R.id.preview_gif_dialog_sb)).setProgress(300);

        Media media = export(activity);
        assertTrue(media.getName(), media.getName().endsWith(".gif"));
        Uri uri = Uri.parse(media.getUri());
        // The file must sit in Pictures/Photog/, be typed image/gif and have IS_PENDING back at 0,
        // so the write was finished and published.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.IS_PENDING}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Pictures/Photog/", c.getString(0));
            assertEquals("image/gif", c.getString(1));
            assertEquals(0, c.getInt(2));
        }
        Parsed gif = parse(read(media));
        assertEquals(3, gif.frameSizes.size());
        // GIF delays are counted in hundredths of a second, so 300 ms a frame is stored as 30 in
        // each of the three Graphic Control blocks.
        assertEquals(List.of(30, 30, 30), gif.delays);
        // loops is true only when the NETSCAPE2.0 block carries loop count 0, which GIF readers
        // take as repeat forever.
        assertTrue(gif.loops);
        // The full-preview ratio: frames are the size of the preview.
        View preview = activity.findViewById(R.id.gif_view);
        assertEquals(preview.getWidth(), gif.width);
        assertEquals(preview.getHeight(), gif.height);

        // The share screen opened with that media shows the GIF (its first frame on this host).
        Intent share = new Intent(context, MyShareActivity.class);
        share.putExtra("media_object", media);
        share.putExtra("isFrom", true);
        // The share screen is built here from a fresh intent, since export only recorded the
        // started intent; matching the drawable's intrinsic size to the GIF header shows this file
        // was decoded.
        MyShareActivity shareScreen = Robolectric.buildActivity(MyShareActivity.class, share).setup().get();
        Drawable shown = ((ImageView) shareScreen.findViewById(R.id.share_image_view)).getDrawable();
        assertNotNull(shown);
        assertEquals(gif.width, shown.getIntrinsicWidth());
        assertEquals(gif.height, shown.getIntrinsicHeight());
    }

    @Test
    public void frameSizeFollowsTheChosenRatio() throws Exception {
        GifCreationActivity activity = openWithThreePicks(Color.rgb(200, 120, 40));
        // Read before any ratio is picked; the 2:3 case keeps this height.
        int previewHeight = activity.findViewById(R.id.gif_view).getHeight();
        tap(activity.findViewById(R.id.croplay));
        RecyclerView ratios = activity.findViewById(R.id.ratiolayout);
        // Ten ratio cells are expected; position 1 is taken as 2:3.
        assertEquals(10, ratios.getAdapter().getItemCount());
        // "2:3", taller than wide: the preview height is kept.
        ratios.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ratioItemText).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Parsed gif = parse(read(export(activity)));
        assertEquals(previewHeight, gif.height);
        // Width is the kept height times 2/3, truncated by the cast: a 900-pixel preview gives
        // 600, a 1000-pixel one gives 666.
        assertEquals((int) (previewHeight * 2f / 3f), gif.width);
        // Every image descriptor must match the logical screen, so no frame is smaller than the
        // canvas.
        for (int[] size : gif.frameSizes) {
            assertEquals(gif.width, size[0]);
            assertEquals(gif.height, size[1]);
        }
    }

    @Test
    public void theTappedEffectIsTheOneExported() throws Exception {
        GifCreationActivity activity = openWithThreePicks(Color.rgb(200, 120, 40));
        tap(activity.findViewById(R.id.effectslay));
        RecyclerView effects = activity.findViewById(R.id.colorfilter);
        // The effect previews fill in after the panel opens, so this polls up to 500 rounds of 10
        // ms until all 30 are present.
        for (int i = 0; i < 500 && effects.getAdapter().getItemCount() < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(30, effects.getAdapter().getItemCount());
        // The fifth preview is black and white (effect 5); its sample turns grey.
        int sample = grey((ImageView) effects.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.colorEffectItemImgV));
        // grey returns -1 unless the preview's centre is grey, so a non-negative level shows the
        // fifth preview is the black-and-white one.
        assertTrue("preview is grey", sample >= 0);
        effects.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.colorEffectItemImgV).performClick();
        // The frames change later than the click; this waits until red at the centre of the third
        // frame's filtered bitmap is at or below 190, down from the picked 200.
        for (int i = 0; i < 500 && Color.red(GifCreationActivity.gifFrames.get(2).filtered.getPixel(250, 250)) > 190; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        byte[] bytes = read(export(activity));
        Parsed gif = parse(bytes);
        assertEquals(3, gif.frameSizes.size());
        // BitmapFactory decodes only the first image of the GIF, which is enough to sample its
        // centre.
        Bitmap first = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int centre = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        // Channels within 12 of one another count as grey, allowing for colour rounding in the GIF
        // palette.
        assertTrue(Integer.toHexString(centre), Math.abs(Color.red(centre) - Color.green(centre)) <= 12
                && Math.abs(Color.green(centre) - Color.blue(centre)) <= 12);
        // Not the background: the picked orange turned grey.
        assertTrue(Integer.toHexString(centre), Color.red(centre) < 200);
    }

    @Test
    public void aPickedStickerIsDrawnOnTheExportedGif() throws Exception {
        GifCreationActivity activity = openWithThreePicks(Color.rgb(200, 120, 40));
        tap(activity.findViewById(R.id.stickerlay));
        // The sticker cell starts StickersActivityEcho for a result; asked keeps that intent so
        // the answer can be matched to the request.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StickersActivityEcho.class.getName(), asked.intent.getComponent().getClassName());
        // Taken off the list of started screens too, so the next one seen is the share screen.
        shadowOf(activity).getNextStartedActivity();
        // The sticker screen's answer for the first bundled sticker.
        Intent picked = new Intent();
        picked.putExtra("fromWhichTab", "stickerTab");
        picked.putExtra("clickPosition", 0);
        // Delivers RESULT_OK with tab stickerTab and position 0 to the screen's result handling,
        // as if the sticker screen had returned it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();

        byte[] bytes = read(export(activity));
        assertEquals(3, parse(bytes).frameSizes.size());
        // The sticker sits in the middle of the picture, over the picked image.
        Bitmap sticker = BitmapFactory.decodeResource(context.getResources(), FrameAssets.stickerDrawables[0]);
        // The expected colour is the centre pixel of the first entry in
        // FrameAssets.stickerDrawables, matching clickPosition 0.
        int expected = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        Bitmap first = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int centre = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        // Each channel may differ by up to 12 for palette rounding; the message shows both colours
        // in hex on failure.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(centre),
                Math.abs(Color.red(expected) - Color.red(centre)) <= 12
                        && Math.abs(Color.green(expected) - Color.green(centre)) <= 12
                        && Math.abs(Color.blue(expected) - Color.blue(centre)) <= 12);
    }

    @Test
    public void theSharedNameIsTheSavedFilesName() throws Exception {
        GifCreationActivity activity = openWithThreePicks(Color.rgb(200, 120, 40));
        Media media = export(activity);
        // The DISPLAY_NAME stored for the saved uri must equal the name carried in Media, so the
        // share screen shows the real file name.
        try (Cursor c = context.getContentResolver().query(Uri.parse(media.getUri()),
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(c.getString(0), media.getName());
        }
    }

    @Test
    public void anEffectPickedAfterBackingOutOfTheAddPickerReachesTheFrames() throws Exception {
        GifCreationActivity activity = openWithThreePicks(Color.rgb(200, 120, 40));
        // "Add image" opens the gallery picker; the user backs out of it.
        tap(activity.findViewById(R.id.imagelay));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivityForFrames.class.getName(), asked.intent.getComponent().getClassName());
        // A cancelled result with null data, as the picker gives when backed out of.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // From here the effect is chosen as in theTappedEffectIsTheOneExported, but the frames
        // themselves are checked instead of an export.
        tap(activity.findViewById(R.id.effectslay));
        RecyclerView effects = activity.findViewById(R.id.colorfilter);
        for (int i = 0; i < 500 && effects.getAdapter().getItemCount() < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Black and white (effect 5).
        effects.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.colorEffectItemImgV).performClick();
        for (int i = 0; i < 500 && Color.red(GifCreationActivity.gifFrames.get(2).filtered.getPixel(250, 250)) > 190; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int pixel = GifCreationActivity.gifFrames.get(2).filtered.getPixel(250, 250);
        // Red below 200 shows the orange was changed; red within 12 of blue shows it became grey
        // rather than another tint.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) < 200
                && Math.abs(Color.red(pixel) - Color.blue(pixel)) <= 12);
    }

    /** The grey level of an image view's middle pixel, or -1 if it is not grey. */
    private static int grey(ImageView view) {
        // Expects the preview to hold a BitmapDrawable; the cast throws otherwise.
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Allows 8 per channel pair; when grey, red stands for the level because all three
        // channels are close.
        boolean grey = Math.abs(Color.red(c) - Color.green(c)) <= 8 && Math.abs(Color.green(c) - Color.blue(c)) <= 8;
        return grey ? Color.red(c) : -1;
    }

    // A small GIF reader: the logical screen size, the loop block, each image's size and delay.

    private static final class Parsed {
        /**
         * width and height come from the logical screen descriptor; frameSizes holds each image
         * descriptor's width and height in stream order, delays each Graphic Control delay in
         * hundredths of a second.
         */
        int width, height;
        boolean loops;
        final List<int[]> frameSizes = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
    }

    private static int u16(byte[] b, int at) {
        // GIF stores sizes little-endian: bytes 0x2C then 0x01 give 0x012C, which is 300.
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    private static int skipSubBlocks(byte[] b, int at) {
        // After an extension label or image header the data is a chain of sub-blocks, each a
        // length byte then that many bytes, ended by a zero length. For lengths 3, 2, 0 starting
        // at 10 this visits 10, 14 and 17 and returns 18, just past the zero.
        while ((b[at] & 0xff) != 0) {
            at += (b[at] & 0xff) + 1;
        }
        return at + 1;
    }

    private static Parsed parse(byte[] b) {
        assertEquals("GIF89a", new String(b, 0, 6));
        Parsed parsed = new Parsed();
        // Bytes 6 to 9 hold the logical screen width and height.
        parsed.width = u16(b, 6);
        parsed.height = u16(b, 8);
        // Header and logical screen descriptor take 13 bytes; byte 10 is the packed field whose
        // top bit marks a global colour table.
        int at = 13;
        if ((b[10] & 0x80) != 0) {
            // A colour table has 2^(n+1) entries of 3 bytes, n being the low three bits: n = 7
            // gives 3 << 8, 768 bytes.
            at += 3 << ((b[10] & 7) + 1);
        }
        while (true) {
            int kind = b[at] & 0xff;
            if (kind == 0x3B) {
                // The trailer 0x3B must be the final byte, so nothing follows the end of the
                // stream.
                assertEquals("trailer is the last byte", b.length - 1, at);
                return parsed;
            } else if (kind == 0x21) {
                int label = b[at + 1] & 0xff;
                if (label == 0xF9) {
                    // In a Graphic Control Extension at+2 is the block size, at+3 the packed byte
                    // and at+4 the delay.
                    parsed.delays.add(u16(b, at + 4));
                } else if (label == 0xFF && new String(b, at + 3, 11).equals("NETSCAPE2.0")) {
                    parsed.loops = u16(b, at + 16) == 0;
                }
                // All extension kinds, known or not, are skipped the same way from their first
                // sub-block length at at+2.
                at = skipSubBlocks(b, at + 2);
            } else if (kind == 0x2C) {
                // An image descriptor is separator, left, top, width, height and a packed byte,
                // ten bytes in all, with width at at+5 and height at at+7.
                parsed.frameSizes.add(new int[]{u16(b, at + 5), u16(b, at + 7)});
                int flags = b[at + 9] & 0xff;
                at += 10;
                if ((flags & 0x80) != 0) {
                    // A local colour table follows when the packed byte's top bit is set, sized as
                    // for the global one.
                    at += 3 << ((flags & 7) + 1);
                }
                // The byte at the cursor is the LZW minimum code size; the image data sub-blocks
                // start one past it.
                at = skipSubBlocks(b, at + 1);
            } else {
                // Any other introducer byte means the reader lost its place or met a block kind it
                // does not handle.
                throw new AssertionError("unexpected block " + kind + " at " + at);
            }
        }
    }
}
