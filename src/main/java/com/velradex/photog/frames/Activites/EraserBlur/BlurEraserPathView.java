/*
 * Shows a bitmap and erases pixels along finger strokes to transparency, with soft blurred edges.
 * Touch down starts a path, move events extend it with quadratic curves, and touch up closes the
 * path and draws it into the bitmap. After that redraw, onDraw shows the erased pixels. Touch
 * points are shifted up by touchOffset so the erased line sits above the finger. onSizeChanged
 * attaches the drawing canvas to the shown bitmap, so strokes change pixels only after the first
 * layout.
 */
package com.velradex.photog.frames.Activites.EraserBlur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class BlurEraserPathView extends View implements View.OnTouchListener {

    private Bitmap sourceBitmap;
    private Paint paint;
    /**
     * Pixels subtracted from each touch's y, so the path lands 120 px above the finger.
     */
    private int touchOffset = 120;
    /**
     * Set in onSizeChanged only to decide whether sourceBitmap is rescaled.
     */
    private float widthRatio, heightRatio;

    private Path path;
    private Canvas canvas;
    private int strokeWidth = 20;
    private float lastTouchX, lastTouchY;
    private Bitmap blurredBitmap;
    private Canvas bitmapCanvas;
    /**
     * Gains one entry on every touch event of any action, so its size counts events.
     */
    private ArrayList<Integer> touchHistory = new ArrayList<>();
    private boolean locked = false;

    @SuppressLint("ClickableViewAccessibility")
    public BlurEraserPathView(Context context, Bitmap bitmap) {
        super(context);
        try {
            this.sourceBitmap = bitmap;

            setFocusable(true);
            setFocusableInTouchMode(true);

            setOnTouchListener(this);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setTextSize(30);
            // CLEAR mode sets covered pixels to fully transparent, and the blur mask filter with
            // radius 20 feathers the stroke edge, so erased areas fade out softly.
            paint.setAlpha(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
            bitmapCanvas = new Canvas();
            try {
                // If this ARGB_8888 allocation runs out of memory, RGB_565 uses 2 bytes per pixel
                // instead of 4 but has no alpha channel.
                blurredBitmap = Bitmap.createBitmap(FingerBackgroundBlur.screenWidth, FingerBackgroundBlur.screenHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError ignored) {
                blurredBitmap = Bitmap.createBitmap(FingerBackgroundBlur.screenWidth, FingerBackgroundBlur.screenHeight, Bitmap.Config.RGB_565);

            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapCanvas.setBitmap(blurredBitmap);
            path = new Path();

            canvas = new Canvas();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Smoothly add a point to the current path, by using a quadratic curve.
     * It prevents jumping when the mouse is moved quickly.
     */
    private void addSmoothPoint(float x, float y) {
        float dx = Math.abs(x - lastTouchX);
        float dy = Math.abs(y - lastTouchY);

        // dx and dy are never negative, so every point is added
        if (dx >= 0 || dy >= 0) {

            // The previous touch is the control point and the midpoint is the end. From (0,0) to a
            // new touch at (10,20), the curve bends toward (0,0) and ends at (5,10), which rounds
            // the corners between samples.
            path.quadTo(lastTouchX, lastTouchY, (x + lastTouchX) / 2, (y + lastTouchY) / 2);
            lastTouchX = x;
            lastTouchY = y;
        }
    }

    private void finishPath() {
        // quadTo only reached the midpoint, so the path is extended to the last touch. It is then
        // drawn into the bitmap and replaced, so the next stroke starts empty.
        path.lineTo(lastTouchX, lastTouchY);
        canvas.drawPath(path, paint);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Skips a missing or recycled bitmap, since drawing a recycled one throws.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                canvas.drawBitmap(sourceBitmap, 0, 0, null);
            }
        } catch (NullPointerException e) {

            e.printStackTrace();
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // Example: a 1080 px wide view over a 540 px wide bitmap gives 2 - 10 = -8. The bitmap
            // is replaced by a copy scaled to the stored screen size only when the width value
            // exceeds the height value.
            widthRatio = ((float) w / sourceBitmap.getWidth()) - 10;
            heightRatio = ((float) h / sourceBitmap.getHeight()) - 10;
            if (widthRatio > heightRatio)
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, FingerBackgroundBlur.screenWidth, FingerBackgroundBlur.screenHeight, true);

            // The drawing canvas now writes into the same bitmap that onDraw shows, so finished
            // strokes become visible.
            canvas.setBitmap(sourceBitmap);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY() - touchOffset;
        touchHistory.add(1);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While locked, touches are consumed without drawing.
                if (locked) {
                    return true;
                }
                // Starts the path at the offset point and seeds the last-point fields that
                // addSmoothPoint measures from.
                path.moveTo(eventX, eventY);
                lastTouchX = eventX;
                lastTouchY = eventY;

                event.getX();
                event.getY();
                event.getX();
                event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (locked) {
                    return true;
                }

                addSmoothPoint(eventX, eventY);
                event.getX();
                event.getY();
                event.getX();
                event.getY();

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (locked) {
                    invalidate();
                } else {
                    finishPath();
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true; // handle cue ourselves
    }
}
