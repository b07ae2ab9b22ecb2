/*
 * Produces a filtered bitmap from an Android Bitmap and an integer effect code, through two static
 * dispatchers that share one structure. Each case first makes a mutable copy or a new bitmap, then
 * does one of four things: draws that copy onto itself through a ColorMatrix color filter, paints
 * a translucent vertical gradient over it, rewrites its pixels one by one, or passes an int pixel
 * array to a filter object from the filters package and writes the array back. applyEffect covers
 * codes 1 to 30. Many of its codes repeat cases of applyLegacyEffect under other numbers, and
 * codes 2 to 6, 15 and 17 appear only there. Exceptions are printed and swallowed, and when no
 * result bitmap was made the input bitmap itself is returned.
 */
package imagefx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import filters.BlurFilter;
import filters.BrightnessFilter;
import filters.GrainFilter;
import filters.GrayscaleFilter;
import filters.MedianFilter;
import filters.PixelFilter;
import filters.PointFilter;
import filters.ReliefFilter;
import filters.SmoothFilter;
import filters.SolarizeFilter;
import filters.TintFilter;
import filters.UnsharpFilter;
import utils.PixelUtils;

/**
 * Has only static members, so callers use ImageEffects.applyEffect(...) or applyLegacyEffect(...)
 * directly without an instance.
 */
public class ImageEffects {
	// scratch names; each effect method declares its own locals of the same names
	private static int alpha, red, green, blue, pixel, columnIndex,rowIndex;

	/**
	 * Picks the effect for codes 1 to 23 and returns the processed bitmap. The result is a copy or
	 * a new bitmap. It is src itself when the code matches no case or the chosen case fails before
	 * it assigns finalBit. With a null src, the first call on it throws, the exception is printed,
	 * and null comes back through the fallback at the end.
	 */
	public static Bitmap applyLegacyEffect(int whichEffect, Bitmap src) {
		Bitmap finalBit = null;
		// These locals hide the static fields of the same names, so the pixel loops below use
		// per-call variables and never touch the fields.
		int alpha, red, green, blue, pixel, columnIndex, rowIndex;
        // Catches what a case lets escape. Case 1 has no try of its own, so a failure of its copy
        // ends up here with finalBit still null.
        try {
            switch (whichEffect) {
                case 1: {
                    // Only copies: the result is a mutable ARGB_8888 bitmap with the same pixels,
                    // converted if src used another config.
                    finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                }
                break;
                case 2: {
                    Canvas rCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Paint paint = new Paint();
                        // The canvas wraps finalBit, and the same bitmap is then drawn as the
                        // source. The filtered pixels are therefore composited over the unfiltered
                        // copy with the paint's default source-over blending: opaque filter output
                        // replaces a pixel, and translucent output mixes with it.
                        rCanvas = new Canvas(finalBit);
                        // ColorMatrix reads the values as four rows of five, so R' = m0·R + m1·G +
                        // m2·B + m3·A + m4, and G', B', A' follow likewise; each is clamped to
                        // 0..255. Here R' = R+B+1, G' = B' = R+G+B+A+1, A' = R+B+1. An opaque
                        // pixel (40, 20, 30) gives R' 71, G' and B' 255, and alpha 71 before
                        // blending.
                        float[] contrastData = new float[]{1, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0, 1};
                        ColorMatrix cm = new ColorMatrix(contrastData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 3: {
                    Canvas rCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Paint paint = new Paint();
                        rCanvas = new Canvas(finalBit);
                        // Every row is R + B, so all four output channels, alpha included, equal R
                        // + B clamped. A pixel with R 100 and B 50 gives gray 150 at alpha 150,
                        // and R 200 with B 100 gives 300, clamped to 255.
                        float[] contrastData = new float[]{1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0};
                        ColorMatrix cm = new ColorMatrix(contrastData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 4:

                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Paint paint = new Paint();
                        Canvas rCanvas = new Canvas(finalBit);
                        // Every row picks the blue input, so the filter output is gray at the
                        // source's blue level with alpha equal to that blue. B 0 gives fully
                        // transparent output, which leaves the copy's pixel as it was under
                        // source-over blending.
                        float[] contrastData = new float[]{0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0};
                        ColorMatrix cm = new ColorMatrix(contrastData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 5: {
                    Canvas rCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();
                        float[] c3Data = new float[]{137, 246, 247, 191, 240, 246, 247, 191, 240, 137, 247, 191, 240, 137, 246
                                , 191, 240, 137, 246, 247};
                        ColorMatrix cm = new ColorMatrix(c3Data);
                        // With saturation 0.2 the filter keeps one fifth of each pixel's
                        // difference from its gray level: 0 would give pure gray and 1 the
                        // unchanged color.
                        cm.setSaturation(0.2f);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 6: {
                    Canvas rCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        rCanvas = new Canvas(finalBit);
                        // -128 * 255 is -32640, so for an opaque pixel R' = 255·R + 255 − 32640 =
                        // 255·(R − 127), and likewise for green and blue, while alpha passes
                        // through. Each channel snaps on its own: 127 or below gives 0, 128 or
                        // above gives 255. For example (127, 128, 40) becomes (0, 255, 0).
                        float[] thresholdData = new float[]{255, 0, 0, 1, -128 * 255, 0, 255, 0, 1, -128 * 255, 0, 0, 255, 1
                                , -128 * 255, 0, 0, 0, 1, 0};
                        ColorMatrix cm = new ColorMatrix(thresholdData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 7: {
                    Canvas rCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        rCanvas = new Canvas(finalBit);
                        // The matrix rows give R' = A − R, G' = A − G, B' = A − B and A' = A. An
                        // opaque pixel therefore inverts: (200, 30, 0) becomes (55, 225, 255).
                        float[] invertData = new float[]{-1, 0, 0, 1, 0, 0, -1, 0, 1, 0, 0, 0, -1
                                , 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1};
                        ColorMatrix cm = new ColorMatrix(invertData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 8: {
                    Canvas rCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        rCanvas = new Canvas(finalBit);
                        // Red and green pass through and B' = 0.5·R + B. (200, 80, 100) gets blue
                        // 200, and red 255 with blue 200 reaches 327.5, clamped to 255.
                        float[] matrix = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, .5f, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1};
                        ColorMatrix cm = new ColorMatrix(matrix);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 9: {
                    Canvas rCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        rCanvas = new Canvas(finalBit);
                        // The rows halve red, green and alpha and set B' = (R + B) / 2. An opaque
                        // (200, 100, 60) gives filter output (100, 50, 130) at alpha 127.5, which
                        // is drawn at about half strength over the copy.
                        float[] gammaTransformColor = new float[]{.5f, 0, 0, 0, 0, 0, .5f, 0, 0, 0, .5f, 0, .5f, 0, 0, 0, 0
                                , 0, .5f, 0, 0, 0, 1, 0, .5f};
                        ColorMatrix cm = new ColorMatrix(gammaTransformColor);

                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 10: {
                    Canvas finalCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        finalCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();
                        // The large factors saturate most outputs. For an opaque pixel, B' and A'
                        // always exceed 255 through the 38·A and 43·A terms, and R' clamps to 255
                        // as soon as any color channel is 1 or more. Opaque black gives about (40,
                        // 63, 255). Opaque white gives (255, about 240, 255), since G' = 0.235·R +
                        // 0.234·G + 0.225·B + 0.245·A + 0.229.
                        float[] matrixValue = new float[]{19, 68, 58, 0.156f, 0.198f, 0.235f, 0.234f, 0.225f, 0.245f, 0.229f
                                , 69, 0.238f, 74, 38, 0.254f, 63, 0.154f, 7, 43, 13};
                        ColorMatrix cm = new ColorMatrix(matrixValue);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            finalCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 11: {
                    Canvas finalCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        finalCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();
                        // Red, green and alpha pass through and blue is replaced by half the
                        // green: green 200 gives blue 100.
                        float[] matrixValue = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 0, 1
                                , 0};
                        ColorMatrix cm = new ColorMatrix(matrixValue);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            finalCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 12: {
                    Canvas finalCanvas;
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        finalCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();

                        // R' = 255·B + 255·A + 255 is at least 255, so red is always full. Green,
                        // blue and alpha all take the source red: red 80 gives filter output (255,
                        // 80, 80) at alpha 80, and red 0 gives fully transparent output.
                        float[] colorEffect = new float[]{0, 0, 255, 255, 255, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0};
                        ColorMatrix cm = new ColorMatrix(colorEffect);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            finalCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 13: {
                    try {
                        // Starts from a blank bitmap with src's size and config, while case 14
                        // starts from a copy. Both loops overwrite every pixel, so the starting
                        // content shows only if the loop stops early on an exception.
                        finalBit = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
                        TintFilter tintFilter = new TintFilter();
                        // Case 14 differs only in these three values: red 127 here, green 127
                        // there.
                        tintFilter.setRed(127);
                        tintFilter.setGreen(0);
                        tintFilter.setBlue(0);
                        tintFilter.setHue(0);
                        tintFilter.setSaturation(0);
                        tintFilter.setLightness(0);
                        // Visits the pixels row by row and makes one getPixel, applyToPixel and
                        // setPixel round per pixel, so a 1000 × 1000 image costs a million of each
                        // call.
                        for (rowIndex = 0; rowIndex < src.getHeight(); rowIndex++) {
                            for (columnIndex = 0; columnIndex < src.getWidth(); columnIndex++) {
                                finalBit.setPixel(columnIndex,rowIndex,tintFilter.applyToPixel(columnIndex,rowIndex,src.getPixel(columnIndex,rowIndex)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 14: {
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        TintFilter tintFilter = new TintFilter();
                        tintFilter.setRed(0);
                        tintFilter.setGreen(127);
                        tintFilter.setBlue(0);
                        tintFilter.setHue(0);
                        tintFilter.setSaturation(0);
                        tintFilter.setLightness(0);
                        for (rowIndex = 0; rowIndex < src.getHeight(); rowIndex++) {
                            for (columnIndex = 0; columnIndex < src.getWidth(); columnIndex++) {
                                finalBit.setPixel(columnIndex,rowIndex,tintFilter.applyToPixel(columnIndex,rowIndex,src.getPixel(columnIndex,rowIndex)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 15: {
                    try {
                        // The SmoothFilter is used through its BlurFilter type. Each of the three
                        // passes takes the previous pass's output array, so the smoothing
                        // compounds. The array given to createBitmap must hold at least width ×
                        // height colors, and the bitmap built from it is immutable, unlike the
                        // copies in other cases.
                        BlurFilter blurFilter = new SmoothFilter();
                        int[] pixels = PixelUtils.toPixels(src);
                        for (int i = 0; i < 3; i++) {
                            pixels = blurFilter.blur(pixels, src.getWidth(), src.getHeight());
                        }
                        finalBit = Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 16: {
                    try {
                        // Fills a new bitmap of src's size and config. Each result pixel depends
                        // only on the same source pixel, so the column-first loop order does not
                        // change the result.
                        finalBit = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

                        for (columnIndex = 0; columnIndex < src.getWidth(); columnIndex++) {
                            for (rowIndex = 0; rowIndex < src.getHeight(); rowIndex++) {
                                pixel = src.getPixel(columnIndex, rowIndex);
                                alpha = Color.alpha(pixel);
                                red = Color.red(pixel);
                                green = Color.green(pixel);
                                blue = Color.blue(pixel);
                                // Luminance with weights 0.3, 0.59 and 0.11, which sum to 1, so
                                // the gray stays within 0..255; the int cast truncates. (100, 150,
                                // 50) gives a gray of about 124 and ends near (234, 124, 234)
                                // after red and blue gain 110. A gray of 200 gives (255, 200, 255)
                                // because 310 is clamped. Alpha is kept.
                                red = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                                green = blue = red;
                                red += 110;
                                if (red > 255) {
                                    red = 255;
                                }
                                green += 0;
                                if (green > 255) {
                                    green = 255;
                                }
                                blue += 110;
                                if (blue > 255) {
                                    blue = 255;
                                }
                                finalBit.setPixel(columnIndex, rowIndex, Color.argb
                                        (alpha, red, green, blue));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 17: {
                    try {
                        finalBit = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

                        for (columnIndex = 0; columnIndex < src.getWidth(); columnIndex++) {
                            for (rowIndex = 0; rowIndex < src.getHeight(); rowIndex++) {
                                pixel = src.getPixel(columnIndex, rowIndex);
                                alpha = Color.alpha(pixel);
                                red = Color.red(pixel);
                                green = Color.green(pixel);
                                blue = Color.blue(pixel);
                                red = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                                green = blue = red;
                                if ((red += 0) > 255) {
                                    red = 255;
                                }
                                // Only green rises, by 50 over the gray. A gray of 124 gives (124,
                                // 174, 124), and a gray of 230 gives green 280, clamped to 255.
                                if ((green += 50) > 255) {
                                    green = 255;
                                }
                                if ((blue += 0) > 255) {
                                    blue = 255;
                                }
                                finalBit.setPixel(columnIndex, rowIndex, Color.argb
                                        (alpha, red, green, blue));
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 18: {
                    try {
                        // Two stages. A median filter runs on src's pixels and its output is
                        // stored in filterBitmap. The median pixels are then read back and
                        // sharpened, and the sharpened array is written into finalBit.
                        final int iw = src.getWidth();
                        final int ih = src.getHeight();
                        Bitmap filterBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
                        PixelFilter filter = new MedianFilter();
                        // The arrays hold width × height pixels in row order. With offset 0 and
                        // stride iw, pixel (x, y) sits at index y·iw + x, in both getPixels and
                        // setPixels.
                        int[] pixels = new int[iw * ih];
                        src.getPixels(pixels, 0, iw, 0, 0, iw, ih);
                        int[] filteredPixels = filter.apply(pixels, iw, ih);
                        filterBitmap.setPixels(filteredPixels, 0, iw, 0, 0, iw, ih);
                        // finalBit starts as a second copy of the median result, so filterBitmap
                        // stays unchanged as the input for the sharpen pass. If sharpening throws,
                        // the median result is what gets returned.
                        finalBit = filterBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        UnsharpFilter sharpenFilter = new UnsharpFilter();
                        sharpenFilter.setHorizontal(false);
                        sharpenFilter.setVertical(true);
                        sharpenFilter.setAmount(.5f);
                        // 9 / 2f is float division, so the threshold is 4.5, not the 4 that
                        // integer 9 / 2 would give.
                        sharpenFilter.setThreshold(9 / 2f);
                        int[] medianPixels = new int[iw * ih];
                        // Reads back from filterBitmap, not from src, so sharpening works on the
                        // median output.
                        filterBitmap.getPixels(medianPixels, 0, iw, 0, 0, iw, ih);
                        filteredPixels = sharpenFilter.process(medianPixels, iw, ih);
                        finalBit.setPixels(filteredPixels, 0, iw, 0, 0, iw, ih);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 19:
                    try {
                        // Cases 19 to 23 share one shape: a mutable copy, the full pixel array
                        // read with stride width, one filter call, and the returned array written
                        // back over the whole copy. If the filter throws, the untouched copy is
                        // returned.
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        GrainFilter filter = new GrainFilter();
                        filter.setStrength(0.2f);
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.process(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 20:
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        GrayscaleFilter filter = new GrayscaleFilter();
                        filter.setIntensity(0.2f);
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.process(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        // Called through PointFilter's apply method, as case 23 does through
                        // PixelFilter. Cases 19, 20 and 22 call process on the concrete filter
                        // type.
                        PointFilter filter = new SolarizeFilter();
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.apply(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 22:
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        BrightnessFilter filter = new BrightnessFilter();
                        filter.setBrightness(200f);
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.process(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 23:
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        PixelFilter filter = new ReliefFilter();
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.apply(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // An unknown code leaves finalBit null, so the fallback below returns src.
                default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// When no case produced a bitmap, the input object itself is returned. A caller can
		// compare the result with src by reference before recycling either one.
		finalBit=finalBit==null?src:finalBit;
		// Asks the runtime to collect the case's intermediate copies and arrays. The call is only
		// a hint, and it may pause the calling thread.
		System.gc();
		return finalBit;
	}


    /**
     * Picks the effect for codes 1 to 30 and returns the processed bitmap, in the same way as
     * applyLegacyEffect. Codes 7 to 14 repeat that method's codes 2 to 9, code 16 repeats its code
     * 10, and codes 18 to 30 repeat its codes 11 to 23. Codes 2 and 15 overlay a gradient, and
     * codes 3 to 6 filter an RGB_565 copy. Codes 2 and 15 return from inside the switch. All other
     * codes reach the fallback, which returns src when finalBit is still null; the switch has no
     * default.
     */
    public static Bitmap applyEffect(int whichEffect,Bitmap src) {
        Bitmap finalBit=null;
        // These locals hide the static fields of the same names, so the loops of cases 20 to 24
        // use per-call variables.
        int alpha, red, green, blue, pixel, columnIndex, rowIndex;
        try
        {

            switch (whichEffect) {
                case 1:
                    // Only copies src into a mutable ARGB_8888 bitmap.
                    finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                case 2:
                    try
                    {
                        // Five gradient colors; ratio gives each one's position as a fraction of
                        // the height, from 0.2 to 1. Above the first stop, the first color is
                        // used.
                        int[] colors = new int[]{
                                Color.parseColor("#FFD900"),
                                Color.parseColor("#FF5300"),
                                Color.parseColor("#FF0D00"),
                                Color.parseColor("#AD009F"),
                                Color.parseColor("#1924B1")
                        };
                        float[] ratio = new float[]{
                                0.2f,
                                0.4f,
                                0.6f,
                                0.8f,
                                1f
                        };
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas finalCanvas = new Canvas(finalBit);
                        // The gradient runs from y = 0 to the full height at x = 0, so color
                        // varies only down the image and each row gets a single color.
                        LinearGradient linearGradient = new LinearGradient(0, 0, 0, finalCanvas.getHeight(), colors, ratio, Shader.TileMode.CLAMP);

                        Paint paint = new Paint();
                        paint.setStyle(Paint.Style.FILL);
                        // Paint alpha 110 of 255 draws the gradient at about 43% opacity. A
                        // channel of 200 under a gradient channel of 0 ends near 200 × (1 −
                        // 110/255) ≈ 114.
                        paint.setAlpha(110);
                        paint.setShader(linearGradient);

                        // The rectangle covers the whole bitmap, so every pixel is tinted.
                        finalCanvas.drawRect(0, 0, finalCanvas.getWidth(), finalCanvas.getHeight(), paint);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    // Returns here instead of breaking, so this case skips both the src fallback
                    // and the gc request at the end.
                    return finalBit;

                case 3:
                    try
                    {
                        // RGB_565 stores 5, 6 and 5 bits per channel and no alpha. Colors are
                        // quantized, and the filter's alpha output only controls how strongly it
                        // blends over the copy.
                        finalBit = src.copy(Bitmap.Config.RGB_565, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        // R' is fixed at 255, G' at 0, B' = 0.2·R + 50, and A' = 0.2·(R + G + B) −
                        // 20. An opaque (100, 100, 100) gives filter output (255, 0, 70) at alpha
                        // 40, mixed about 16% over the copy. Pixels whose channels sum to 100 or
                        // less get alpha 0 and stay as they were.
                        float[] embossedData = new float[]{0, 0, 0, 0, 255, 0, 0, 0, 0, 0, .2f, 0, 0, 0, 50, .2f, .2f, .2f, 0, -20};
                        ColorMatrix embossedMatrix = new ColorMatrix(embossedData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(embossedMatrix);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    break;
                case 4:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.RGB_565, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        // R' = A − 32640 can never be positive, so red is always 0. Green and blue
                        // snap at 128 as in the threshold case of applyLegacyEffect, and because
                        // the RGB_565 source reads as opaque, (200, 100, 130) becomes (0, 0, 255).
                        float[] m = new float[]{0, 0, 0, 1, -128 * 255, 0, 255, 0, 1, -128 * 255, 0, 0, 255, 1, -128 * 255, 0, 0, 0, 1, 0};
                        ColorMatrix colorMatrix = new ColorMatrix(m);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 5:
                    try
                    {
                        // Draws the desaturated filter output over an RGB_565 copy.
                        finalBit = src.copy(Bitmap.Config.RGB_565, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        float[] embossedData = new float[]{0, 0, 0, 0, 0, .3f, 0, 0, 0, 50, 0, 0, 0, 0, 255, .2f, .4f, .4f, 0, -30};
                        ColorMatrix embossedMatrix = new ColorMatrix(embossedData);
                        // blackandwhite data
                        embossedMatrix.setSaturation(0.0f);
                        // At saturation 0, each opaque pixel comes out with equal red, green and
                        // blue: a weighted gray of its channels.
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(embossedMatrix);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 6:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.RGB_565, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();
                        // All four rows take the source red, so the filter output is gray at the
                        // red level with alpha equal to red. Red 90 blends gray 90 at about 35%
                        // over the copy, red 255 replaces the pixel fully, and red 0 leaves it
                        // unchanged.
                        float[] m = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0};
                        ColorMatrix cm = new ColorMatrix(m);
                        paint.setColorFilter(new ColorMatrixColorFilter(cm));
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 7:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();
                        // Same matrix as case 2 of applyLegacyEffect: R' = R+B+1, G' = B' =
                        // R+G+B+A+1, A' = R+B+1.
                        float[] m = new float[]{1, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0, 1};
                        ColorMatrix cm = new ColorMatrix(m);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 8:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();
                        // All four channels become R + B, clamped, as in case 3 of
                        // applyLegacyEffect.
                        float[] m = new float[]{1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0};

                        ColorMatrix cm = new ColorMatrix(m);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 9:
                    try
                    {

                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();

                        // All four channels take the source blue, as in case 4 of
                        // applyLegacyEffect. Blue 0 leaves the copy's pixel unchanged.
                        float[] contrastData = new float[]{0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0};

                        ColorMatrix cm = new ColorMatrix(contrastData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 10:
                    try
                    {

                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();
                        float[] c3Data = new float[]{137, 246, 247, 191, 240, 246, 247, 191, 240, 137, 247, 191, 240, 137, 246, 191, 240, 137, 246, 247};

                        ColorMatrix cm = new ColorMatrix(c3Data);
                        // Leaves a fifth of each pixel's distance from gray, matching case 5 of
                        // applyLegacyEffect.
                        cm.setSaturation(0.2f);
                        paint.setColorFilter(new ColorMatrixColorFilter(cm));
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 11:

                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        // Per-channel snap at 128 with alpha kept: an opaque (10, 128, 255)
                        // becomes (0, 255, 255).
                        float thresholdData[] = new float[]{255, 0, 0, 1, -128 * 255, 0, 255, 0, 1, -128 * 255, 0, 0, 255, 1, -128 * 255, 0, 0, 0, 1, 0};
                        ColorMatrix cm = new ColorMatrix(thresholdData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);

                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 12:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        // Inverts against alpha: an opaque (0, 128, 255) becomes (255, 127, 0).
                        float[] data = new float[]{-1, 0, 0, 1, 0, 0, -1, 0, 1, 0, 0, 0, -1, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1};
                        ColorMatrix cm = new ColorMatrix(data);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 13:
                    try
                    {

                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        // Blue gains half the red and red and green pass through: (100, 0, 40)
                        // gets blue 90.
                        float[] m = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, .5f, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1};

                        ColorMatrix cm = new ColorMatrix(m);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    break;
                case 14:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        // Halves red, green and alpha and sets blue to (R + B) / 2, as in case 9
                        // of applyLegacyEffect.
                        float colorData[] = new float[]{.5f, 0, 0, 0, 0, 0, .5f, 0, 0, 0, .5f, 0, .5f, 0, 0, 0, 0, 0, .5f, 0, 0, 0, 1, 0, .5f};
                        ColorMatrix cm = new ColorMatrix(colorData);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setColorFilter(colorFilter);

                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, 0, 0, paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 15:
                    try
                    {
                        // A second five-color vertical gradient with the same stops and the same
                        // 110 alpha as case 2.
                        int[] colors = new int[]{
                                Color.parseColor("#00ccff"),
                                Color.parseColor("#FF88E624"),
                                Color.parseColor("#ff8fbc8f"),
                                Color.parseColor("#FF4081"),
                                Color.parseColor("#FF59ED57")
                        };
                        float[] ratio = new float[]{
                                0.2f,
                                0.4f,
                                0.6f,
                                0.8f,
                                1f
                        };
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas finalCanvas = new Canvas(finalBit);
                        LinearGradient linearGradient = new LinearGradient(0, 0, 0, finalCanvas.getHeight(), colors, ratio, Shader.TileMode.CLAMP);

                        Paint paint = new Paint();
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAlpha(110);
                        paint.setShader(linearGradient);

                        finalCanvas.drawRect(0, 0, finalCanvas.getWidth(), finalCanvas.getHeight(), paint);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    // Like case 2, returns without the src fallback or the gc request.
                    return finalBit;
                case 16:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();

                        // Same coefficients as case 10 of applyLegacyEffect. Opaque black gives
                        // about (40, 63, 255), and most other pixels clamp red, blue and alpha to
                        // 255.
                        float[] m = new float[]{19, 68, 58, 0.156f, 0.198f, 0.235f, 0.234f, 0.225f, 0.245f, 0.229f, 69, 0.238f, 74, 38, 0.254f, 63, 0.154f, 7, 43, 13};
                        ColorMatrix cm = new ColorMatrix(m);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 17:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);

                        Paint paint = new Paint();
                        // 2.5f * 100 is 250 and 1 / 2f is 0.5. R' = 250·R + 250 is 250 for red 0
                        // and clamps to 255 otherwise, A' = 255·R + 255 is always 255, and G' = B'
                        // = (B + A) / 2. An opaque (0, any, 100) becomes about (250, 177, 177),
                        // and (10, any, 0) becomes about (255, 127, 127).
                        float[] m = new float[]{2.5f * 100, 0, 0, 0, 2.5f * 100, 0, 0, 1 / 2f, 1 / 2f, 0, 0, 0, 1 / 2f, 1 / 2f, 0, 255, 0, 0, 0, 255};
                        ColorMatrix cm = new ColorMatrix(m);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 18:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();

                        // Red, green and alpha pass through and blue becomes half the green, as in
                        // case 11 of applyLegacyEffect.
                        float[] m = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, .5f, 0, 0, 0, 0, 0, 0, 1, 0};
                        ColorMatrix cm = new ColorMatrix(m);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }

                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 19:
                    try
                    {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas rCanvas = new Canvas(finalBit);
                        Paint paint = new Paint();

                        // Red is always full and green, blue and alpha take the source red: red 40
                        // gives (255, 40, 40) at alpha 40.
                        float[] m = new float[]{0, 0, 255, 255, 255, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0};
                        ColorMatrix cm = new ColorMatrix(m);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(colorFilter);
                        if (finalBit != null && !finalBit.isRecycled()) {
                            rCanvas.drawBitmap(finalBit, new Matrix(), paint);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 20:
                    try {
                        // Same per-pixel TintFilter pass as case 13 of applyLegacyEffect: a blank
                        // bitmap of src's size and config, filled row by row.
                        finalBit = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
                        TintFilter tintFilter = new TintFilter();
                        tintFilter.setRed(127);
                        tintFilter.setGreen(0);
                        tintFilter.setBlue(0);
                        tintFilter.setHue(0);
                        tintFilter.setSaturation(0);
                        tintFilter.setLightness(0);
                        for (rowIndex = 0; rowIndex < src.getHeight(); rowIndex++) {
                            for (columnIndex = 0; columnIndex < src.getWidth(); columnIndex++) {
                                finalBit.setPixel(columnIndex,rowIndex,tintFilter.applyToPixel(columnIndex,rowIndex,src.getPixel(columnIndex,rowIndex)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    try {
                        // Same as case 14 of applyLegacyEffect: the copy is fully overwritten
                        // unless the loop throws partway.
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        TintFilter tintFilter = new TintFilter();
                        tintFilter.setRed(0);
                        tintFilter.setGreen(127);
                        tintFilter.setBlue(0);
                        tintFilter.setHue(0);
                        tintFilter.setSaturation(0);
                        tintFilter.setLightness(0);
                        for (rowIndex = 0; rowIndex < src.getHeight(); rowIndex++) {
                            for (columnIndex = 0; columnIndex < src.getWidth(); columnIndex++) {
                                finalBit.setPixel(columnIndex,rowIndex,tintFilter.applyToPixel(columnIndex,rowIndex,src.getPixel(columnIndex,rowIndex)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 22:
                    try
                    {
                        // Three chained smoothing passes, each reading the previous output. The
                        // result is a new immutable bitmap.
                        BlurFilter blurFilter = new SmoothFilter();
                        int[] pixels = PixelUtils.toPixels(src);
                        for (int i = 0; i < 3; i++) {
                            pixels = blurFilter.blur(pixels, src.getWidth(), src.getHeight());
                        }
                        finalBit = Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 23:
                    try
                    {
                        // Gray plus 110 on red and blue, clamped at 255, with alpha kept: a gray
                        // of about 124 ends near (234, 124, 234).
                        finalBit = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
                        for (columnIndex = 0; columnIndex < src.getWidth(); columnIndex++) {
                            for (rowIndex = 0; rowIndex < src.getHeight(); rowIndex++) {
                                pixel = src.getPixel(columnIndex, rowIndex);
                                alpha = Color.alpha(pixel);
                                red = Color.red(pixel);
                                green = Color.green(pixel);
                                blue = Color.blue(pixel);
                                red = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                                green = blue = red;
                                red += 110;
                                if (red > 255) {
                                    red = 255;
                                }
                                green += 0;
                                if (green > 255) {
                                    green = 255;
                                }
                                blue += 110;
                                if (blue > 255) {
                                    blue = 255;
                                }
                                finalBit.setPixel(columnIndex, rowIndex, Color.argb
                                        (alpha, red, green, blue));
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 24:
                    try
                    {

                        // Gray plus 50 on green only: a gray of 124 gives (124, 174, 124), and 230
                        // gives green 255 after clamping.
                        finalBit = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
                        for (columnIndex = 0; columnIndex < src.getWidth(); columnIndex++) {
                            for (rowIndex = 0; rowIndex < src.getHeight(); rowIndex++) {
                                pixel = src.getPixel(columnIndex, rowIndex);
                                alpha = Color.alpha(pixel);
                                red = Color.red(pixel);
                                green = Color.green(pixel);
                                blue = Color.blue(pixel);
                                red = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
                                green = blue = red;
                                if ((red += 0) > 255) {
                                    red = 255;
                                }
                                if ((green += 50) > 255) {
                                    green = 255;
                                }
                                if ((blue += 0) > 255) {
                                    blue = 255;
                                }
                                finalBit.setPixel(columnIndex, rowIndex, Color.argb
                                        (alpha, red, green, blue));
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 25:
                    try
                    {
                        // Median filter first, stored in filterBitmap, then a vertical-only
                        // unsharp pass with amount 0.5 and threshold 4.5 on the median output,
                        // written into finalBit.
                        final int iw = src.getWidth();
                        final int ih = src.getHeight();
                        Bitmap filterBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
                        PixelFilter filter = new MedianFilter();
                        int[] pixels = new int[iw * ih];
                        src.getPixels(pixels, 0, iw, 0, 0, iw, ih);
                        int[] filteredPixels = filter.apply(pixels, iw, ih);
                        filterBitmap.setPixels(filteredPixels, 0, iw, 0, 0, iw, ih);
                        // The second copy keeps filterBitmap as the sharpen input. If the sharpen
                        // step throws, the median result is returned.
                        finalBit = filterBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        UnsharpFilter sharpenFilter = new UnsharpFilter();
                        sharpenFilter.setHorizontal(false);
                        sharpenFilter.setVertical(true);
                        sharpenFilter.setAmount(.5f);
                        sharpenFilter.setThreshold(9 / 2f);
                        int[] medianPixels = new int[iw * ih];
                        filterBitmap.getPixels(medianPixels, 0, iw, 0, 0, iw, ih);
                        filteredPixels = sharpenFilter.process(medianPixels, iw, ih);
                        finalBit.setPixels(filteredPixels, 0, iw, 0, 0, iw, ih);
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                case 26:
                    try {
                        // Cases 26 to 30 repeat cases 19 to 23 of applyLegacyEffect: the full
                        // pixel array is filtered once and written back over a copy, which comes
                        // back unchanged if the filter throws.
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        GrainFilter filter = new GrainFilter();
                        filter.setStrength(0.2f);
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.process(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 27:
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        GrayscaleFilter filter = new GrayscaleFilter();
                        filter.setIntensity(0.2f);
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.process(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 28:
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        // Uses the PointFilter apply method, as case 30 uses PixelFilter's; cases
                        // 26, 27 and 29 call process.
                        PointFilter filter = new SolarizeFilter();
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.apply(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 29:
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        BrightnessFilter filter = new BrightnessFilter();
                        filter.setBrightness(200f);
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.process(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 30:
                    try {
                        finalBit = src.copy(Bitmap.Config.ARGB_8888, true);
                        PixelFilter filter = new ReliefFilter();
                        int[] pixels = new int[src.getWidth() * src.getHeight()];
                        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
                        int[] filteredPixels = filter.apply(pixels, src.getWidth(), src.getHeight());
                        finalBit.setPixels(filteredPixels, 0, src.getWidth(), 0, 0, src.getWidth(), src
                                .getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Unlisted codes, and cases that fail before assigning finalBit, return the same src
        // object, which callers can detect by reference comparison.
        finalBit=finalBit==null?src:finalBit;
        // A collection request only, covering the intermediate copies and pixel arrays, and it may
        // pause the calling thread.
        System.gc();
        return finalBit;
    }
}
