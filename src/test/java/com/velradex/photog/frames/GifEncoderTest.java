package com.velradex.photog.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The encoder's output read back: its blocks by a small parser, its first frame by the platform
 * decoder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GifEncoderTest {

    @Test
    public void framesDecodeWithTheirSizeDelayAndColours() throws Exception {
        // More colours than one table holds, so the quantiser and the 12-bit LZW codes both work.
        Bitmap first = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                first.setPixel(x, y, Color.rgb(x * 255 / 159, y * 255 / 119, (x * 7 + y * 13) % 256));
            }
        }
        Bitmap second = Bitmap.createBitmap(160, 120, Bitmap.Config.RGB_565);
        second.eraseColor(Color.BLUE);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder(true);
        encoder.start(out, -1, -1);
        encoder.addFrame(out, first, 250);
        encoder.addFrame(out, second, 250);
        encoder.addFrame(out, first, 1000);
        encoder.finish(out);
        byte[] gif = out.toByteArray();

        Parsed parsed = parse(gif);
        assertEquals(160, parsed.width);
        assertEquals(120, parsed.height);
        assertTrue(parsed.loops);
        assertEquals(3, parsed.frameSizes.size());
        assertEquals(List.of(25, 25, 100), parsed.delays);
        for (int[] size : parsed.frameSizes) {
            assertEquals(160, size[0]);
            assertEquals(120, size[1]);
        }

        Bitmap decoded = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        assertNotNull(decoded);
        assertEquals(160, decoded.getWidth());
        assertEquals(120, decoded.getHeight());
        int worst = 0;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                int a = first.getPixel(x, y);
                int b = decoded.getPixel(x, y);
                worst = Math.max(worst, Math.abs(Color.red(a) - Color.red(b)));
                worst = Math.max(worst, Math.abs(Color.green(a) - Color.green(b)));
                worst = Math.max(worst, Math.abs(Color.blue(a) - Color.blue(b)));
            }
        }
        assertTrue("largest channel error " + worst, worst <= 40);
    }

    @Test
    public void fewColoursComeBackExactlyAndPlayOnceWithoutLoop() throws Exception {
        Bitmap frame = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(10, 200, 30));
        frame.setPixel(3, 2, Color.rgb(250, 5, 128));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder(false);
        encoder.start(out, 7, 5);
        encoder.addFrame(out, frame, 100);
        encoder.finish(out);
        byte[] gif = out.toByteArray();

        Parsed parsed = parse(gif);
        assertEquals(false, parsed.loops);
        assertEquals(1, parsed.frameSizes.size());
        Bitmap decoded = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        assertEquals(Color.rgb(10, 200, 30), decoded.getPixel(0, 0) | 0xff000000);
        assertEquals(Color.rgb(250, 5, 128), decoded.getPixel(3, 2) | 0xff000000);
        assertEquals(Color.rgb(10, 200, 30), decoded.getPixel(6, 4) | 0xff000000);
    }

    private static final class Parsed {
        int width, height;
        boolean loops;
        final List<int[]> frameSizes = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    private static int skipSubBlocks(byte[] b, int at) {
        while ((b[at] & 0xff) != 0) {
            at += (b[at] & 0xff) + 1;
        }
        return at + 1;
    }

    private static Parsed parse(byte[] b) {
        assertEquals("GIF89a", new String(b, 0, 6));
        Parsed parsed = new Parsed();
        parsed.width = u16(b, 6);
        parsed.height = u16(b, 8);
        int at = 13;
        if ((b[10] & 0x80) != 0) {
            at += 3 << ((b[10] & 7) + 1);
        }
        while (true) {
            int kind = b[at] & 0xff;
            if (kind == 0x3B) {
                assertEquals("trailer is the last byte", b.length - 1, at);
                return parsed;
            } else if (kind == 0x21) {
                int label = b[at + 1] & 0xff;
                if (label == 0xF9) {
                    parsed.delays.add(u16(b, at + 4));
                } else if (label == 0xFF && new String(b, at + 3, 11).equals("NETSCAPE2.0")) {
                    parsed.loops = u16(b, at + 16) == 0;
                }
                at = skipSubBlocks(b, at + 2);
            } else if (kind == 0x2C) {
                parsed.frameSizes.add(new int[]{u16(b, at + 5), u16(b, at + 7)});
                int flags = b[at + 9] & 0xff;
                at += 10;
                if ((flags & 0x80) != 0) {
                    at += 3 << ((flags & 7) + 1);
                }
                at = skipSubBlocks(b, at + 1);
            } else {
                throw new AssertionError("unexpected block " + kind + " at " + at);
            }
        }
    }
}
