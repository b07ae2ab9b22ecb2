package com.velradex.photog.frames;

import android.graphics.Bitmap;

import com.velradex.photog.frames.Activites.BgBlur.CropBlur;

/**
 * Scaling and blurring for the finger blur screen. The blur is CropBlur's stack blur.
 */
public class BitmapProcessor {
    private static final BitmapProcessor instance = new BitmapProcessor();

    public static BitmapProcessor getInstance() {
        return instance;
    }

    /**
     * Scales the bitmap up or down so it fits inside maxWidth x maxHeight, keeping its aspect
     * ratio.
     */
    public Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        float factor = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /**
     * Blurs a copy reduced by downScale with the given radius and returns it at outWidth x
     * outHeight. A radius below 1 gives an unblurred copy.
     */
    public Bitmap blur(Bitmap bitmap, float downScale, int radius, int outWidth, int outHeight) {
        Bitmap blurred = radius < 1 ? bitmap.copy(bitmap.getConfig(), true) : CropBlur.blurBitmap(bitmap, downScale, radius);
        return Bitmap.createScaledBitmap(blurred, outWidth, outHeight, true);
    }
}
