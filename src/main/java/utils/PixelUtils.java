package utils;

import android.graphics.Bitmap;

/**
 * Pixel buffer helpers for the filters package.
 */
public class PixelUtils {

    /**
     * Reads every pixel of the bitmap as ARGB, row by row: x, y sits at index y·width + x.
     */
    public static int[] toPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
