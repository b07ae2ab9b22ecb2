/*
 * Abstract image view that holds the shared transform and state of a movable image layer: the
 * matrices a subclass edits during a gesture, scale bounds, flip and position markers, a
 * resettable count and per-layer colour settings. Subclasses must supply recycle, flipHorizontal
 * and getNext. They may override reset, restore and center, which do nothing here. mirrorBitmap is
 * a static helper that returns a new, left-right mirrored copy of a bitmap.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

public abstract class BaseImageView extends ImageView {
    public float baseScale;
    public boolean zoomEnabled = false;
    protected boolean enabled;
    protected int numberOfFrames = 1;

    public BaseImageView(Context context) {
        super(context);
    }

    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors about the left edge, and createBitmap shifts the result back
        // into place, so the copy has the same width and height as the source.
        matrix.preScale(-1.0f, 1.0f);
        System.gc();
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void resetCount() {
        // Returns count to initialCount, and both start at 0 here.
        this.count = this.initialCount;
    }

    public int getCount() {
        return this.count;
    }

    public int getNoOfFrames() {
        return this.numberOfFrames;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public abstract void recycle();

    @Override
    public void setEnabled(boolean enabled) {
        // Only records the flag, which ZoomImageView returns from onTouchEvent; because super is
        // not called, the view's own enabled state is left as it was.
        this.enabled = enabled;
    }

    public void setOpacity(float opacity) {
        this.setAlpha(opacity);
    }

    public abstract void flipHorizontal();

    /**
     * matrix is the live transform, startMatrix holds it at the start of a gesture, and
     * savedMatrix holds the last drag result that ZoomImageView.restore reapplies.
     */
    public Matrix matrix = new Matrix();
    public Matrix startMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public float minScale = 1.0f;
    public float maxScale = 1.0f;
    public float currentScale = 1.0f;
    public int flipState = 1;
    public boolean flipped = false;
    public int lastPosition = -1;
    public int position = -1;
    protected int initialCount = 0;
    protected int count = 0;
    public boolean isCustomized = false;
    // The layer's own colour settings, saved from the bars and loaded back into them on undo.
    // brightnessProgress holds the opacity bar.
    public float redValue;
    public float greenValue;
    public float blueValue;
    public float alphaValue;
    public int brightnessProgress;

    public void reset() {

    }

    public void restore() {
    }

    public void center() {
    }

    public void select() {
        requestFocus();
    }

    public abstract Bitmap getNext();
}
