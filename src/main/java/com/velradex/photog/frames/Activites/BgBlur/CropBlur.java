/*
 * Lets the user place a cropped, feathered foreground over a blurred copy of the same photo, then
 * save the combined image. After the first layout pass, the photo is fitted and centred into a
 * bitmap the size of the measuring view. That bitmap is kept in the static baseBitmap, and
 * CroppingActivity is opened. The crop result becomes the foreground, and a blurred, fitted copy
 * of the photo becomes the background. The blur seek bar rebuilds the background through
 * blurBitmap, in an AsyncTask when the radius is nonzero, and the feather seek bar redraws the
 * foreground through applyFeather from the outline points in SomeViewCropBlur. The done button
 * layers previewBitmap over resultBitmap over white, saves the result and opens MyShareActivity,
 * while the measured view size and the last fitToBounds result sit in static fields shared by
 * every step.
 */
package com.velradex.photog.frames.Activites.BgBlur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;

import com.velradex.photog.frames.CroppingActivity;
import com.velradex.photog.frames.CustomViews.SomeViewCropBlur;
import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;

import imaging.BitmapUtils;

import java.io.File;

public class CropBlur extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Measured size of paramsImageView, set once in the global layout listener. baseBitmap and
     * every view-sized background are built at this size, and being static these values are shared
     * by all instances.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Float copies of the same measured size. onActivityResult and the zero-progress blur branch
     * cast them back to int.
     */
    public static float viewWidthFloat;
    public static float viewHeightFloat;
    /**
     * Photo fitted and centred in a view-sized ARGB_8888 bitmap. applyFeather cuts its foreground
     * out of this, so it must be set before the feather bar is used.
     */
    public static Bitmap baseBitmap;
    /**
     * Fitted photo before centring. It is reassigned each time the layout listener runs and is
     * only read there.
     */
    public static Bitmap originalBitmap;
    /**
     * Blur radius derived from the blur seek bar as progress * 2 / 10; the background task reads
     * this field.
     */
    int blurRadius;
    SharedPreferences preferences;
    ImageView cropImageView;
    ImageView blurImageView;
    ImageView featherImageView;
    ImageView backgroundImageView;
    LinearLayout blurSeekLayout;
    LinearLayout featherSeekLayout;
    /**
     * Scratch bitmap for the blur seek bar's redraws; each redraw replaces it with the fitted,
     * scaled image.
     */
    Bitmap workingBitmap = null;
    /**
     * Output of applyFeather. In onActivityResult a local of the same name shadows it.
     */
    Bitmap blurredBitmap;
    /**
     * Foreground shown in cropImageView: the cropped result at first, then each applyFeather
     * output. The done button draws it on top and takes the saved bitmap's size from it.
     */
    Bitmap previewBitmap;
    /**
     * View-sized background shown in backgroundImageView, drawn beneath previewBitmap when saving.
     */
    Bitmap resultBitmap;
    private Animation bounceAnimation;
    /**
     * Which seek panel is open: 0 for none, or the value of blurPanel or featherPanel.
     * onBackPressed closes the open panel before leaving.
     */
    public int panelMode = 0;
    public int blurPanel = 1;
    public int featherPanel = 2;
    public ImageView doneImageView;

    private Animation blurCardAnimation;
    private LinearLayout blurLayout;
    private Animation featherCardAnimation;
    private LinearLayout featherLayout;
    /**
     * Path of the source photo, read from the "path" extra. Every reload decodes from it again.
     */
    String imagePath = "";
    private ImageView paramsImageView;
    /**
     * Shown while a background blur task runs and dismissed when the task posts its result.
     */
    private SpotsProgressDialog progressDialog;
    private Animation blurHideAnimation, blurShowAnimation;
    private Animation featherHideAnimation, featherShowAnimation;

    /**
     * Hide animation used by onBackPressed for either panel.
     */
    private Animation panelHideAnimation;

    // Fits an image of the given size into the view, keeping its aspect ratio.
    public static void fitToBounds(float imageWidth, float imageHeight,
                                   int viewWidth, int viewHeight) {
        // Results go to the static scaledWidth and scaledHeight rather than a return value, so
        // each caller reads them right after the call and before any other fitToBounds call.
        float imageRatio = imageWidth / imageHeight;
        try {
            // Example: a 1000x500 image in a 720x1000 view has ratio 2, so the width becomes 720
            // and the height 720 / 2 = 360. In the wider case only the width is matched to the
            // view and the height follows from the ratio.
            if (imageWidth > imageHeight) {
                scaledWidth = viewWidth;
                scaledHeight = scaledWidth / imageRatio;
            } else if (imageWidth < imageHeight) {
                // Example: a 500x1000 image in a 720x1000 view has ratio 0.5, so the height
                // becomes 1000 and the width 1000 * 0.5 = 500.
                scaledHeight = viewHeight;
                scaledWidth = scaledHeight * imageRatio;
            } else {
                // A square image takes the smaller view side, for example 720 in a 720x1000 view,
                // so it fits both ways.
                scaledHeight = scaledWidth = Math.min(viewWidth, viewHeight);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Output of fitToBounds. Callers cast these to int, dropping any fraction, when scaling.
     */
    public static float scaledWidth;
    public static float scaledHeight;

    /**
     * Decodes the photo through its file URI and applies the rotation that BitmapUtils.getRotation
     * reports. Returns null when both decode attempts fail.
     */
    private Bitmap loadBitmapFromUri(Uri imageUri) {
        Bitmap loadedBitmap = null;
        try {
            loadedBitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            try {
                BitmapUtils.maxSize = 400;
                loadedBitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
            } catch (OutOfMemoryError retryError) {
                retryError.printStackTrace();
                BitmapUtils.maxSize = 512;
                loadedBitmap = null;
            } catch (Exception exception) {
                exception.printStackTrace();
                BitmapUtils.maxSize = 512;
                loadedBitmap = null;
            }
            BitmapUtils.maxSize = 512;
        }

        if (loadedBitmap != null) {
            int orientationDegrees = BitmapUtils.getRotation(getApplicationContext(), imageUri);
            // Only quarter turns are corrected. A rotation of 0 or any other value leaves the
            // bitmap as decoded.
            if (orientationDegrees == 270 || orientationDegrees == 180 || orientationDegrees == 90) {
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.setRotate(orientationDegrees);
                try {
                    // The filtered createBitmap returns a new bitmap holding the rotated pixels;
                    // for 90 or 270 the width and height swap.
                    loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), rotationMatrix, true);
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                    try {
                        // This retry rotates the whole source at half width and half height. If
                        // it also fails, the unrotated bitmap is returned.
                        rotationMatrix.postScale(0.5f, 0.5f);
                        loadedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), rotationMatrix, true);
                    } catch (OutOfMemoryError retryError) {
                        retryError.printStackTrace();
                    }
                } catch (Exception exception) {
                    // Other exceptions keep the unrotated bitmap.
                    exception.printStackTrace();
                }
            }
        }
        return loadedBitmap;
    }

    /**
     * Decodes straight from the file path and has no rotation step of its own. On out of memory it
     * retries with BitmapUtils.maxSize at 400, then once more at 512. An OutOfMemoryError from
     * that last attempt leaves the method, and every caller wraps the call in its own catch for
     * that.
     */
    private Bitmap loadBitmapFromPath(String imagePath) {
        Bitmap loadedBitmap;
        try {
            loadedBitmap = BitmapUtils.decodeFile(imagePath);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            try {
                BitmapUtils.maxSize = 400;
                loadedBitmap = BitmapUtils.decodeFile(imagePath);
            } catch (OutOfMemoryError retryError) {
                retryError.printStackTrace();
                BitmapUtils.maxSize = 512;
                loadedBitmap = BitmapUtils.decodeFile(imagePath);
            } catch (Exception exception) {
                exception.printStackTrace();
                loadedBitmap = null;
            }
            BitmapUtils.maxSize = 512;
        }
        return loadedBitmap;
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at the drawable's intrinsic size,
     * with the drawable filling the whole canvas.
     */
    private static Bitmap drawableToBitmap(Context context, int resourceId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resourceId);
        // Below API 21 the drawable is wrapped and mutated through DrawableCompat before drawing,
        // so the bounds set here act on its own copy of the state.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Cuts the traced outline out of baseBitmap with a softened edge. It paints the closed outline
     * as a solid shape blurred by the given radius, then draws baseBitmap over it with SRC_IN,
     * which keeps each base pixel scaled by the mask's alpha. The parameter is the feather seek
     * value and shadows the field of the same name. baseBitmap's size and config are read first,
     * so it must already be set.
     */
    public void applyFeather(int blurRadius) {
        blurredBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());

        Canvas canvas = new Canvas(blurredBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        MaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurMaskFilter);

        Path path = new Path();
        // Points from SomeViewCropBlur.touchPoints are used directly as bitmap coordinates: the
        // first starts the path and the rest are joined by straight lines.
        if (SomeViewCropBlur.touchPoints.size() > 0) {
            for (int i = 0; i < SomeViewCropBlur.touchPoints.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeViewCropBlur.touchPoints.get(i).x, SomeViewCropBlur.touchPoints.get(i).y);
                } else {
                    path.lineTo(SomeViewCropBlur.touchPoints.get(i).x, SomeViewCropBlur.touchPoints.get(i).y);
                }
            }
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
        }
        canvas.drawPath(path, paint);

        // Set after the mask is painted, so the mask itself is drawn with the default SRC_OVER
        // onto the transparent bitmap and only the base drawing is clipped by it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            canvas.drawBitmap(baseBitmap, 0, 0, paint);
        }

        // The feathered cut-out replaces the cropped image as the visible foreground and as the
        // layer saved by the done button.
        cropImageView.setImageBitmap(blurredBitmap);
        previewBitmap = blurredBitmap;
    }

    // Stack blur on a downscaled copy of the bitmap; the alpha channel is kept.
    public static Bitmap blurBitmap(Bitmap bitmap, float downScaleFactor, int blurRadius) {
        // Example: a 1000x800 bitmap with factor 0.3 is scaled to 300x240 without filtering, and
        // all blurring is done at that size.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * downScaleFactor), Math.round(bitmap.getHeight() * downScaleFactor), false);


        // A mutable copy is needed for the setPixels call at the end.
        Bitmap outputBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        // A radius below 1 returns null. The callers here pass 4 or check the radius first.
        if (blurRadius < 1) {
            return (null);
        }
        int bitmapWidth = outputBitmap.getWidth();
        int bitmapHeight = outputBitmap.getHeight();

        int[] pixels = new int[bitmapWidth * bitmapHeight];
        outputBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        int xPixelLimit = bitmapWidth - 1;
        int yPixelLimit = bitmapHeight - 1;
        int pixelCount = bitmapWidth * bitmapHeight;
        // Worked sizes for radius 4: kernelSize is 9, and the weights across the window are 1, 2,
        // 3, 4, 5, 4, 3, 2, 1.
        int kernelSize = blurRadius + blurRadius + 1;

        int redSum, greenSum, blueSum;
        int redInSum, greenInSum, blueInSum;
        int redOutSum, greenOutSum, blueOutSum;

        // These hold the horizontal pass result for each channel. The vertical pass reads from
        // them and writes back into pixels.
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];

        int[] stackEntry;
        // Ring buffer of the kernelSize samples currently in the window, one RGB triple each.
        int[][] pixelStack = new int[kernelSize][3];
        int stackPointer, stackStart, pixel, weight;
        // Clamped index of the sample entering the window: by column in the horizontal pass, and
        // by row times width in the vertical pass. Each entry is filled on the first row or column
        // and reused for the rest.
        int[] maxPixelIndexes = new int[Math.max(bitmapWidth, bitmapHeight)];
        // (kernelSize + 1) / 2 squared equals (radius + 1)^2, the sum of the triangular weights:
        // 25 for radius 4. The table maps any weighted sum, at most 255 * divisor, straight to its
        // average, so there is no division per pixel.
        int divisor = (kernelSize + 1) >> 1;
        divisor *= divisor;
        int[] divisionLookupTable = new int[divisor * 256];
        for (int i = 0; i < divisor * 256; i++) {
            divisionLookupTable[i] = (i / divisor);
        }

        int radiusPlusOne = blurRadius + 1;
        // index of the current pixel and of the first pixel of the current row
        int rowIndex = 0;
        int rowOffset = 0;

        int pixelX, pixelY, sourceIndex;
        for (pixelY = 0; pixelY < bitmapHeight; pixelY++) {
            redSum = greenSum = blueSum = 0;
            redInSum = greenInSum = blueInSum = 0;
            redOutSum = greenOutSum = blueOutSum = 0;

            // Primes the window for the row's first pixel. Positions left of the image repeat
            // pixel 0, and positions past the right edge repeat the last pixel. Samples at or left
            // of centre go into the out sums and those to the right into the in sums.
            for (int i = -blurRadius; i <= blurRadius; i++) {
                pixel = pixels[rowIndex + Math.min(xPixelLimit, Math.max(i, 0))];
                stackEntry = pixelStack[i + blurRadius];
                stackEntry[0] = (pixel & 0xff0000) >> 16;
                stackEntry[1] = (pixel & 0xff00) >> 8;
                stackEntry[2] = pixel & 0xff;
                weight = radiusPlusOne - Math.abs(i);
                redSum += stackEntry[0] * weight;
                greenSum += stackEntry[1] * weight;
                blueSum += stackEntry[2] * weight;
                if (i > 0) {
                    redInSum += stackEntry[0];
                    greenInSum += stackEntry[1];
                    blueInSum += stackEntry[2];
                } else {
                    redOutSum += stackEntry[0];
                    greenOutSum += stackEntry[1];
                    blueOutSum += stackEntry[2];
                }
            }
            // The window's centre sits at slot blurRadius of the ring.
            stackPointer = blurRadius;

            for (pixelX = 0; pixelX < bitmapWidth; pixelX++) {
                // Writes the average for this pixel, then slides the window one step right by
                // updating the running sums instead of adding up every sample again.
                red[rowIndex] = divisionLookupTable[redSum];
                green[rowIndex] = divisionLookupTable[greenSum];
                blue[rowIndex] = divisionLookupTable[blueSum];

                // Subtracting the out sum takes one weight off every left-half sample, which is
                // what the triangle loses when it moves right.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;

                // stackStart % kernelSize is the oldest slot, holding the leftmost sample. Its
                // values leave the out sum, and the slot is reused for the incoming pixel.
                stackStart = stackPointer - blurRadius + kernelSize;
                stackEntry = pixelStack[stackStart % kernelSize];

                redOutSum -= stackEntry[0];
                greenOutSum -= stackEntry[1];
                blueOutSum -= stackEntry[2];

                if (pixelY == 0) {
                    // The incoming pixel is radius + 1 to the right, clamped to the last column.
                    // For example, radius 4 at x = 298 of a 300-wide row gives min(303, 299) =
                    // 299.
                    maxPixelIndexes[pixelX] = Math.min(pixelX + blurRadius + 1, xPixelLimit);
                }
                // rowOffset is the start of the current row, so the same cached column index works
                // on every row.
                pixel = pixels[rowOffset + maxPixelIndexes[pixelX]];

                stackEntry[0] = (pixel & 0xff0000) >> 16;
                stackEntry[1] = (pixel & 0xff00) >> 8;
                stackEntry[2] = pixel & 0xff;

                redInSum += stackEntry[0];
                greenInSum += stackEntry[1];
                blueInSum += stackEntry[2];

                // Adding the in sum gives each right-half sample, including the new one, one more
                // weight.
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;

                // Advancing the pointer moves the next sample to the centre. It leaves the in sum
                // and joins the out sum, which keeps the split ready for the next step.
                stackPointer = (stackPointer + 1) % kernelSize;
                stackEntry = pixelStack[(stackPointer) % kernelSize];

                redOutSum += stackEntry[0];
                greenOutSum += stackEntry[1];
                blueOutSum += stackEntry[2];

                redInSum -= stackEntry[0];
                greenInSum -= stackEntry[1];
                blueInSum -= stackEntry[2];

                rowIndex++;
            }
            rowOffset += bitmapWidth;
        }

        int columnOffset, pixelIndex;
        for (pixelX = 0; pixelX < bitmapWidth; pixelX++) {
            redSum = greenSum = blueSum = 0;
            redInSum = greenInSum = blueInSum = 0;
            redOutSum = greenOutSum = blueOutSum = 0;
            // The window starts radius rows above the top, and Math.max(0, columnOffset) clamps
            // those taps to row 0.
            columnOffset = -blurRadius * bitmapWidth;
            for (int i = -blurRadius; i <= blurRadius; i++) {
                sourceIndex = Math.max(0, columnOffset) + pixelX;
                stackEntry = pixelStack[i + blurRadius];

                stackEntry[0] = red[sourceIndex];
                stackEntry[1] = green[sourceIndex];
                stackEntry[2] = blue[sourceIndex];

                weight = radiusPlusOne - Math.abs(i);

                redSum += red[sourceIndex] * weight;
                greenSum += green[sourceIndex] * weight;
                blueSum += blue[sourceIndex] * weight;

                if (i > 0) {
                    redInSum += stackEntry[0];
                    greenInSum += stackEntry[1];
                    blueInSum += stackEntry[2];
                } else {
                    redOutSum += stackEntry[0];
                    greenOutSum += stackEntry[1];
                    blueOutSum += stackEntry[2];
                }

                // The offset stops advancing once i reaches the last row index, so in an image
                // shorter than the radius the lower taps repeat the last row. For example, height
                // 3 with radius 4 stops at offset 2 * width.
                if (i < yPixelLimit) {
                    columnOffset += bitmapWidth;
                }
            }

            pixelIndex = pixelX;
            stackPointer = blurRadius;
            for (pixelY = 0; pixelY < bitmapHeight; pixelY++) {
                // Keeps the pixel's own alpha and replaces only the RGB bits with the averages.
                pixels[pixelIndex] = pixels[pixelIndex] & ~0xffffff | divisionLookupTable[redSum] << 16 | divisionLookupTable[greenSum] << 8 | divisionLookupTable[blueSum];

                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;

                stackStart = stackPointer - blurRadius + kernelSize;
                stackEntry = pixelStack[stackStart % kernelSize];

                redOutSum -= stackEntry[0];
                greenOutSum -= stackEntry[1];
                blueOutSum -= stackEntry[2];

                if (pixelX == 0) {
                    // Stored as a flat offset, the row index times width, clamped to the last row.
                    maxPixelIndexes[pixelY] = Math.min(pixelY + radiusPlusOne, yPixelLimit) * bitmapWidth;
                }
                sourceIndex = pixelX + maxPixelIndexes[pixelY];

                stackEntry[0] = red[sourceIndex];
                stackEntry[1] = green[sourceIndex];
                stackEntry[2] = blue[sourceIndex];

                redInSum += stackEntry[0];
                greenInSum += stackEntry[1];
                blueInSum += stackEntry[2];

                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;

                stackPointer = (stackPointer + 1) % kernelSize;
                stackEntry = pixelStack[stackPointer];

                redOutSum += stackEntry[0];
                greenOutSum += stackEntry[1];
                blueOutSum += stackEntry[2];

                redInSum -= stackEntry[0];
                greenInSum -= stackEntry[1];
                blueInSum -= stackEntry[2];

                pixelIndex += bitmapWidth;
            }
        }
        outputBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        // Both target sizes equal outputBitmap's, so the result keeps the downscaled size, for
        // example 300x240; callers scale it up through fitToBounds.
        return (Bitmap.createScaledBitmap(outputBitmap, scaledBitmap.getWidth(), scaledBitmap.getHeight(), true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 675) {
            if (resultCode == RESULT_OK) {
                if (CroppingActivity.resultBitmap != null) {
                    try {
                        cropImageView.setImageBitmap(CroppingActivity.resultBitmap);
                        previewBitmap = CroppingActivity.resultBitmap;
                        int viewWidth = (int) viewWidthFloat;
                        int viewHeight = (int) viewHeightFloat;
                        Bitmap finalBitmap = null;
                        Bitmap loadedBitmap = null;
                        try {
                            loadedBitmap = loadBitmapFromPath(imagePath);
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        Bitmap blurredBitmap = null;
                        if (loadedBitmap != null) {
                            // The blurred copy is downscaled, so the full-size source is recycled
                            // whenever a different bitmap comes back.
                            blurredBitmap = blurBitmap(loadedBitmap, 0.3f, 4);
                            if (loadedBitmap != blurredBitmap) {
                                loadedBitmap.recycle();
                            }
                        }
                        // Fits using the size of the source photo, not the downscaled blur, so the
                        // small blurred bitmap is scaled up to the fitted size.
                        fitToBounds(loadedBitmap.getWidth(), loadedBitmap.getHeight(), viewWidth, viewHeight);
                        try {
                            blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, (int) scaledWidth, (int) scaledHeight, true);
                            finalBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(finalBitmap);
                            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                                // Centres the fitted image in the view-sized bitmap. For example,
                                // 720x360 in 720x1000 is drawn at (0, 320).
                                canvas.drawBitmap(blurredBitmap, (canvas.getWidth() - blurredBitmap.getWidth()) / 2, (canvas.getHeight() - blurredBitmap.getHeight()) / 2, null);
                            }
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();

                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(blurredBitmap, (int) scaledWidth, (int) scaledHeight, true);
                            finalBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(finalBitmap);
                            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                                canvas.drawBitmap(scaledBitmap, (canvas.getWidth() - scaledBitmap.getWidth()) / 2, (canvas.getHeight() - scaledBitmap.getHeight()) / 2, null);
                            }
                            if (blurredBitmap != scaledBitmap) {
                                blurredBitmap.recycle();
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // The view-sized blurred image becomes the background and the bottom layer
                        // that the done button saves.
                        backgroundImageView.setImageBitmap(finalBitmap);
                        resultBitmap = finalBitmap;

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            } else {
                // A result other than RESULT_OK leaves the screen.
                finish();
            }
        }
        System.gc();
    }

    @Override
    public void onBackPressed() {
        if (panelMode == blurPanel) {
            if (blurSeekLayout.getVisibility() == View.VISIBLE) {
                blurSeekLayout.startAnimation(panelHideAnimation);
                blurSeekLayout.setVisibility(View.INVISIBLE);
                panelMode = 0;
            }
        } else if (panelMode == featherPanel) {
            if (featherSeekLayout.getVisibility() == View.VISIBLE) {
                featherSeekLayout.startAnimation(panelHideAnimation);
                featherSeekLayout.setVisibility(View.INVISIBLE);
                panelMode = 0;
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.cropblur);
        Bundle data = getIntent().getExtras();
        // Requires an extras bundle with a "path" string naming the photo file.
        imagePath = data.getString("path");

        // Starts in blur mode, so the first back press tries to close the blur panel.
        panelMode = blurPanel;
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        backgroundImageView = (ImageView) findViewById(R.id.background_imageview);

        featherShowAnimation = AnimationUtils.loadAnimation(this, R.anim.shrink_enter);
        blurShowAnimation = AnimationUtils.loadAnimation(this, R.anim.shrink_enter);
        AnimationUtils.loadAnimation(this, R.anim.shrink_enter);
        blurHideAnimation = AnimationUtils.loadAnimation(this, R.anim.shrink_exit);
        featherHideAnimation = AnimationUtils.loadAnimation(this, R.anim.shrink_exit);
        panelHideAnimation = AnimationUtils.loadAnimation(this, R.anim.shrink_exit);
        doneImageView = (ImageView) findViewById(R.id.done);
        Bitmap doneBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_save1);
        doneImageView.setImageBitmap(doneBitmap);
        featherImageView = (ImageView) findViewById(R.id.featherlinear);
        blurImageView = (ImageView) findViewById(R.id.blurlinear);
        cropImageView = (ImageView) findViewById(R.id.crop_part);

        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelative);

        blurLayout = (LinearLayout) findViewById(R.id.blurlinearlay);


        blurCardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);

        featherCardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);

        featherLayout = (LinearLayout) findViewById(R.id.featherlinearlay);

        // The blur card animates in first, and its end listener below starts the feather card, so
        // the two enter one after the other.
        blurLayout.startAnimation(blurCardAnimation);
        blurLayout.setVisibility(View.VISIBLE);
        blurCardAnimation.setDuration(500);
        paramsImageView = (ImageView) findViewById(R.id.forParams_iv);
        // Only this preview goes through loadBitmapFromUri with its rotation step. paramsImageView
        // is also the view whose measured size becomes viewWidth and viewHeight.
        Uri imageUri = Uri.fromFile(new File(imagePath));
        Bitmap bitmap = loadBitmapFromUri(imageUri);
        paramsImageView.setImageBitmap(bitmap);

        blurCardAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                featherLayout.startAnimation(featherCardAnimation);
                featherLayout.setVisibility(View.VISIBLE);
                featherCardAnimation.setDuration(300);
            }
        });
        new ProgressDialog(this);

        featherSeekLayout = (LinearLayout) findViewById(R.id.featherseeklinear);
        blurSeekLayout = (LinearLayout) findViewById(R.id.blurseeklinear);
        DiscreteSeekBar featherSeekBar = (DiscreteSeekBar) findViewById(R.id.feather_seekbar);
        DiscreteSeekBar blurSeekBar = (DiscreteSeekBar) findViewById(R.id.blur_seekbar);
        // Progress 40 on the 0 to 100 scale maps to radius 8.
        blurSeekBar.setProgress(40);
        blurSeekBar.setMax(100);

        progressDialog = new SpotsProgressDialog(this);

        blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {


            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            // The blur is recomputed only on release, not while dragging.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                int blurRadius = seekBar.getProgress();
                // Integer maths: 40 gives 8, 100 gives 20, and 1 to 4 give 0, in which case the
                // task below leaves the image unblurred.
                blurRadius = (blurRadius * 2) / 10;
                CropBlur.this.blurRadius = blurRadius;
                // Progress 0 reloads the sharp photo on the UI thread and centres it as the
                // background, without starting a task.
                if (seekBar.getProgress() == 0) {
                    int viewWidth = (int) viewWidthFloat;
                    int viewHeight = (int) viewHeightFloat;
                    workingBitmap = null;
                    try {
                        workingBitmap = loadBitmapFromPath(imagePath);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        outOfMemoryError.printStackTrace();

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // If the photo cannot be loaded, the background stays as it was.
                    if (workingBitmap == null) {
                        return;
                    }

                    fitToBounds(workingBitmap.getWidth(), workingBitmap.getHeight(), viewWidth, viewHeight);
                    workingBitmap = Bitmap.createScaledBitmap(workingBitmap, (int) scaledWidth, (int) scaledHeight, true);

                    Bitmap resultImage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultImage);

                    if (workingBitmap != null) {
                        canvas.drawBitmap(workingBitmap, (canvas.getWidth() - workingBitmap.getWidth()) / 2, (canvas.getHeight() - workingBitmap.getHeight()) / 2, null);
                    }

                    backgroundImageView.setImageBitmap(resultImage);
                    resultBitmap = resultImage;

                } else {
                    // Each release starts a new task. Each blurs its own copy of the image, and
                    // the radius is read when the background step begins.
                    new AsyncTask<String, String, String>() {
                        // Each task has its own bitmap. It is loaded on the UI thread in
                        // onPreExecute, replaced by its blurred copy in doInBackground, and handed
                        // to workingBitmap in onPostExecute.
                        Bitmap taskBitmap;


                        @Override
                        protected String doInBackground(String... strings) {
                            int radius = CropBlur.this.blurRadius;
                            // A radius below 1 skips the blur, so the full-size photo is fitted as
                            // it is.
                            if (radius >= 1 && taskBitmap != null) {
                                taskBitmap = blurBitmap(taskBitmap, 0.3f, radius);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String string) {
                            try {
                                // The dialog is dismissed first, so it closes even if the drawing
                                // below throws.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                workingBitmap = taskBitmap;
                                // viewWidth and viewHeight here are the static measured fields;
                                // the locals of that name exist only in the zero-progress branch.
                                fitToBounds(workingBitmap.getWidth(), workingBitmap.getHeight(), viewWidth, viewHeight);
                                workingBitmap = Bitmap.createScaledBitmap(workingBitmap, (int) scaledWidth, (int) scaledHeight, true);
                                Bitmap resultImage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

                                Canvas canvas = new Canvas(resultImage);
                                if (workingBitmap != null && !workingBitmap.isRecycled()) {
                                    canvas.drawBitmap(workingBitmap, (canvas.getWidth() - workingBitmap.getWidth()) / 2, (canvas.getHeight() - workingBitmap.getHeight()) / 2, null);
                                }
                                backgroundImageView.setImageBitmap(resultImage);
                                resultBitmap = resultImage;
                                super.onPostExecute(string);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            try {
                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    progressDialog.show();
                                }

                                try {
                                    // Decoding runs here on the UI thread before the background
                                    // step. A failed load leaves taskBitmap null, so the blur is
                                    // skipped and onPostExecute ends in its catch.
                                    taskBitmap = loadBitmapFromPath(imagePath);
                                } catch (OutOfMemoryError outOfMemoryError) {
                                    outOfMemoryError.printStackTrace();

                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                super.onPreExecute();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                        }
                    }.execute();
                }

            }
        });
        // No listener is attached yet when this runs, so the first applyFeather call comes from
        // the user moving the bar.
        featherSeekBar.setProgress(15);
        featherSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }


            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The feather updates live while dragging. A value of 0 is skipped because
                // BlurMaskFilter requires a radius above zero.
                if (value >= 1) {
                    applyFeather(value);
                }
            }
        });

        // Runs once, after the first layout, because it removes itself. It records the measured
        // view size, builds baseBitmap from the fitted photo and opens CroppingActivity. A failed
        // load finishes the activity.
        paramsImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                paramsImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewWidth = paramsImageView.getMeasuredWidth();
                viewHeight = paramsImageView.getMeasuredHeight();
                viewWidthFloat = viewWidth;
                viewHeightFloat = viewHeight;
                originalBitmap = null;
                try {
                    originalBitmap = loadBitmapFromPath(imagePath);
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (originalBitmap == null) {
                    finish();
                    return;
                }

                fitToBounds(originalBitmap.getWidth(), originalBitmap.getHeight(), viewWidth, viewHeight);
                originalBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) scaledWidth, (int) scaledHeight, true);
                Bitmap resultImage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultImage);

                if (originalBitmap != null && !originalBitmap.isRecycled()) {

                    canvas.drawBitmap(originalBitmap, (canvas.getWidth() - originalBitmap.getWidth()) / 2, (canvas.getHeight() - originalBitmap.getHeight()) / 2, null);

                }

                // Must be set before the crop result arrives, since applyFeather draws from it.
                baseBitmap = resultImage;
                Intent intent = new Intent(getApplicationContext(), CroppingActivity.class);
                // The code 675 is matched in onActivityResult.
                startActivityForResult(intent, 675);
            }
        });

        // On down, the feather card bounces and tints its icon. On up, it switches panelMode and
        // swaps the panels, waiting for the blur panel's hide animation to end before showing the
        // feather panel. Returning true keeps later events of the gesture coming to this listener.
        featherLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                         featherImageView.startAnimation(bounceAnimation);
                         featherImageView.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        panelMode = featherPanel;
                        if (blurSeekLayout.getVisibility() == View.VISIBLE) {
                            blurSeekLayout.startAnimation(blurHideAnimation);
                            // Set on each tap, replacing the previous listener on the shared
                            // animation.
                            blurHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    blurSeekLayout.setVisibility(View.INVISIBLE);
                                    if (featherSeekLayout.getVisibility() == View.INVISIBLE) {
                                        featherSeekLayout.startAnimation(featherShowAnimation);
                                        featherSeekLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else if (featherSeekLayout.getVisibility() == View.INVISIBLE) {
                            featherSeekLayout.setVisibility(View.VISIBLE);
                            featherSeekLayout.startAnimation(featherShowAnimation);
                        }
                    }
                    // falls through: the highlight is cleared on both up and cancel
                    case MotionEvent.ACTION_CANCEL: {
                        featherImageView.getDrawable().clearColorFilter();
                        featherImageView.invalidate();
                    }

                }
                return true;
            }
        });
        // Same as the feather card handler with the two panels swapped.
        blurLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        blurImageView.startAnimation(bounceAnimation);
                        blurImageView.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        panelMode = blurPanel;
                        if (featherSeekLayout.getVisibility() == View.VISIBLE) {
                            featherSeekLayout.startAnimation(featherHideAnimation);
                            featherHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    featherSeekLayout.setVisibility(View.INVISIBLE);
                                    if (blurSeekLayout.getVisibility() == View.INVISIBLE) {
                                        blurSeekLayout.startAnimation(blurShowAnimation);
                                        blurSeekLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else if (blurSeekLayout.getVisibility() == View.INVISIBLE) {
                            blurSeekLayout.startAnimation(blurShowAnimation);
                            blurSeekLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // falls through: the highlight is cleared on both up and cancel
                    case MotionEvent.ACTION_CANCEL: {
                        blurImageView.getDrawable().clearColorFilter();
                        blurImageView.invalidate();
                    }

                }
                return true;
            }
        });
        // The composite is rebuilt on every touch event, down included. White is drawn first, then
        // resultBitmap, then previewBitmap, both at the top-left corner, in a bitmap sized from
        // previewBitmap.
        doneImageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Bitmap editedBitmap = Bitmap.createBitmap(previewBitmap.getWidth(), previewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(editedBitmap);
                canvas.drawARGB(255, 255, 255, 255);

                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    canvas.drawBitmap(resultBitmap, 0.0f, 0.0f, null);
                }
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    canvas.drawBitmap(previewBitmap, 0.0f, 0.0f, null);
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        doneImageView.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The seek bars and done button are hidden for the save and shown again at
                        // the end of this event, once saveBitmap and the ad call have returned.
                        RelativeLayout seekBarsLayout = (RelativeLayout) findViewById(R.id.seekbars);
                        seekBarsLayout.setVisibility(View.INVISIBLE);
                        doneImageView.setVisibility(View.INVISIBLE);
                        long currentTimeMillis = System.currentTimeMillis();
                        // The same millisecond timestamp is passed to the save and used for the
                        // stored file name.
                        Uri savedUri = MediaUtils.saveBitmap(getApplicationContext(), editedBitmap, currentTimeMillis);

                        if (savedUri != null) {
                            // Only a non-null URI leads on. The callback given to the ad manager
                            // records the saved URI and file name in the default preferences and
                            // opens MyShareActivity with a Media parcel under "media_object".
                            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> {
                                try {
                                    SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                                    prefsEditor.putBoolean("isToUpdateSaveFile", true);
                                    prefsEditor.putString("save_file_uri", savedUri.toString());
                                    prefsEditor.putString("file_name", currentTimeMillis + ".jpg");
                                    prefsEditor.apply();
                                    Media mediaFile = new Media();
                                    mediaFile.setUri(savedUri.toString());
                                    mediaFile.setName(currentTimeMillis + ".jpg");
                                    Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("media_object", mediaFile);
                                    intent.putExtra("isFrom", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                    System.gc();
                                    Runtime.getRuntime().gc();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }, 1);
                        }
                        doneImageView.setVisibility(View.VISIBLE);
                        seekBarsLayout.setVisibility(View.VISIBLE);

                    }
                    // falls through: the highlight is cleared on both up and cancel
                    case MotionEvent.ACTION_CANCEL: {
                        doneImageView.getDrawable().clearColorFilter();
                        doneImageView.invalidate();
                    }

                }
                return true;
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

}
