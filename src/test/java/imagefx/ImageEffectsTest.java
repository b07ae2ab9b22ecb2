/*
 * Checks the numbered effects of ImageEffects by running applyEffect and applyLegacyEffect on
 * small bitmaps of one colour, sometimes with a few pixels set, and comparing the output with
 * values worked out by hand. The two methods number effects differently: 21 lifts green under
 * applyEffect but solarizes under applyLegacyEffect. Besides single pixels, the tests check how
 * far the neighbourhood filters reach, that grain moves all channels by the same amount, that two
 * threads working at once do not mix their pixels, and that a number outside either range returns
 * the source bitmap itself.
 */
package imagefx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colour effects of ImageEffects applied to known pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ImageEffectsTest {

    private static Bitmap filled(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Compares red, green and blue one by one so a failure names the channel; alpha is not
     * checked.
     */
    private static void assertRgb(int r, int g, int b, int actual) {
        assertEquals("red", r, Color.red(actual));
        assertEquals("green", g, Color.green(actual));
        assertEquals("blue", b, Color.blue(actual));
    }

    @Test
    public void grayscaleGivesEqualChannelsFromLuminanceRaisedByIntensity() {
        Bitmap out = ImageEffects.applyEffect(27, filled(4, 4, Color.rgb(200, 100, 50)));
        // luminance 124.5, raised by intensity 0.2 to 149.4
        assertRgb(149, 149, 149, out.getPixel(1, 1));
    }

    @Test
    public void brightnessDoublesChannelsAndClamps() {
        // 100 and 50 double to 200 and 100; 200 doubles to 400 and is clamped to 255.
        Bitmap out = ImageEffects.applyEffect(29, filled(4, 4, Color.rgb(100, 50, 200)));
        assertRgb(200, 100, 255, out.getPixel(2, 3));
    }

    @Test
    public void solarizeInvertsOnlyBrightChannels() {
        Bitmap out = ImageEffects.applyLegacyEffect(21, filled(3, 3, Color.rgb(200, 100, 128)));
        // 200 becomes 255 − 200 = 55 and 128 becomes 127, so 128 already counts as bright; 100 is
        // below that and stays.
        assertRgb(55, 100, 127, out.getPixel(0, 0));
    }

    @Test
    public void tintAddsRedAndKeepsTheOthers() {
        // Red rises by 127, from 100 to 227, while green and blue are kept.
        Bitmap out = ImageEffects.applyEffect(20, filled(3, 3, Color.rgb(100, 80, 60)));
        assertRgb(227, 80, 60, out.getPixel(1, 2));
        out = ImageEffects.applyEffect(21, filled(3, 3, Color.rgb(100, 200, 60)));
        // Green gets the same lift, 200 + 127 = 327, which is clamped to 255.
        assertRgb(100, 255, 60, out.getPixel(1, 2));
    }

    @Test
    public void smoothSpreadsASinglePointAndLeavesFlatAreas() {
        Bitmap src = filled(9, 9, Color.BLACK);
        src.setPixel(4, 4, Color.WHITE);
        // A second white point in the corner, six pixels from (8, 8), must not reach it either.
        src.setPixel(0, 0, Color.WHITE);
        Bitmap out = ImageEffects.applyEffect(22, src);
        int centre = Color.red(out.getPixel(4, 4));
        int neighbour = Color.red(out.getPixel(5, 4));
        assertTrue("centre dimmed: " + centre, centre > 0 && centre < 255);
        assertTrue("neighbour lit: " + neighbour, neighbour > 0);
        // three 3×3 passes reach three pixels out, and no further
        assertTrue(Color.red(out.getPixel(7, 4)) > 0);
        assertEquals(0, Color.red(out.getPixel(8, 8)));
        // (8, 4) is four columns from the centre point, one more than three passes can reach.
        assertEquals(0, Color.red(out.getPixel(8, 4)));
        assertEquals(255, Color.alpha(out.getPixel(8, 8)));
    }

    @Test
    public void medianThenSharpenRemovesASpeck() {
        Bitmap src = filled(8, 8, Color.rgb(90, 90, 90));
        src.setPixel(3, 3, Color.WHITE);
        // The white speck is one of the nine values in each 3×3 window, so the median drops it;
        // the sharpen that follows then finds a flat area and leaves 90 everywhere.
        Bitmap out = ImageEffects.applyEffect(25, src);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                assertRgb(90, 90, 90, out.getPixel(x, y));
            }
        }
    }

    @Test
    public void sharpenPushesAVerticalEdgeApart() {
        // Rows 0-3 dark, rows 4-7 light: the median keeps them, the vertical unsharp widens the step.
        Bitmap src = filled(6, 8, Color.rgb(60, 60, 60));
        for (int y = 4; y < 8; y++) {
            for (int x = 0; x < 6; x++) {
                src.setPixel(x, y, Color.rgb(180, 180, 180));
            }
        }
        Bitmap out = ImageEffects.applyLegacyEffect(18, src);
        assertTrue(Color.red(out.getPixel(2, 3)) < 60);
        assertTrue(Color.red(out.getPixel(2, 4)) > 180);
        // Row 0 lies far enough from the step that it keeps its value.
        assertRgb(60, 60, 60, out.getPixel(2, 0));
    }

    @Test
    public void reliefTurnsFlatAreasGrayAndMarksEdges() {
        Bitmap src = filled(6, 6, Color.rgb(10, 200, 90));
        src.setPixel(3, 3, Color.rgb(110, 200, 90));
        Bitmap out = ImageEffects.applyEffect(30, src);
        assertRgb(128, 128, 128, out.getPixel(1, 1));
        // Red at (3, 3) differs from its flat surroundings by 110 − 10 = 100, so 128 + 100 = 228,
        // and (4, 4) below gets 128 − 100 = 28; green and blue match their neighbours and stay at
        // 128.
        assertRgb(228, 128, 128, out.getPixel(3, 3));
        // the pixel whose upper-left neighbour is the bright one goes darker
        assertRgb(28, 128, 128, out.getPixel(4, 4));
    }

    @Test
    public void grainShiftsChannelsTogetherWithinStrength() {
        Bitmap src = filled(20, 20, Color.rgb(120, 130, 140));
        Bitmap out = ImageEffects.applyEffect(26, src);
        boolean changed = false;
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                int p = out.getPixel(x, y);
                int noise = Color.red(p) - 120;
                assertTrue("noise " + noise, Math.abs(noise) <= 51);
                assertRgb(120 + noise, 130 + noise, 140 + noise, p);
                changed |= noise != 0;
            }
        }
        // At least one of the 400 pixels must move, so an effect that returns the input unchanged
        // fails.
        assertTrue(changed);
    }

    @Test
    public void magentaGrayLiftsRedAndBlueOverTheGray() {
        Bitmap out = ImageEffects.applyEffect(23, filled(2, 2, Color.rgb(200, 100, 50)));
        // The gray of (200, 100, 50) is 124 in all three channels; red and blue are lifted by 110
        // to 234 and green keeps the gray.
        assertRgb(234, 124, 234, out.getPixel(0, 1));
    }

    /** The GIF screen makes effect thumbnails on one thread while frames are filtered on another. */
    @Test
    public void twoThreadsGetTheirOwnPixels() throws Exception {
        // The bitmaps differ in shape and colour on the two threads, so any pixel carried from one
        // thread's work into the other's output shows as a wrong colour.
        Bitmap[] wide = new Bitmap[10];
        Thread other = new Thread(() -> {
            for (int i = 0; i < wide.length; i++) {
                wide[i] = ImageEffects.applyEffect(23, filled(60, 20, Color.rgb(200, 100, 50)));
            }
        });
        other.start();
        for (int i = 0; i < 10; i++) {
            // Black has gray 0, so only the lift of 110 on red and blue remains.
            assertEvery(Color.rgb(110, 0, 110), ImageEffects.applyEffect(23, filled(20, 60, Color.BLACK)));
        }
        other.join();
        for (Bitmap out : wide) {
            assertEvery(Color.rgb(234, 124, 234), out);
        }
    }

    private static void assertEvery(int color, Bitmap out) {
        int[] pixels = new int[out.getWidth() * out.getHeight()];
        // Reads the whole bitmap in one call, with the stride equal to the width so rows are
        // packed back to back.
        out.getPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        for (int pixel : pixels) {
            assertEquals(Integer.toHexString(pixel), color, pixel);
        }
    }

    @Test
    public void unknownNumberReturnsTheSourceItself() {
        Bitmap src = filled(2, 2, Color.RED);
        // 31 lies past applyEffect's numbers and 24 past applyLegacyEffect's; both return the very
        // same object, while a known effect such as 1 returns a new bitmap.
        assertSame(src, ImageEffects.applyEffect(31, src));
        assertSame(src, ImageEffects.applyLegacyEffect(24, src));
        assertNotSame(src, ImageEffects.applyEffect(1, src));
    }
}
