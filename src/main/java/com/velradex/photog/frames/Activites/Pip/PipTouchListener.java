/*
 * Moves, scales and rotates an ImageView by editing a Matrix from touch input. Each event goes to
 * a TwoFingerGestureDetector first and then through a switch on the action. On the first down, the
 * view switches to MATRIX scale type and takes over the view's existing image matrix. Each touch
 * saves a base matrix, and moves rebuild drawMatrix from that base with a one-finger translation
 * or a two-finger scale and rotation. The matrix is applied to the view only when mode is "PIP",
 * and the context must implement TouchDownListener.
 */
package com.velradex.photog.frames.Activites.Pip;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;

public class PipTouchListener implements View.OnTouchListener {

    private PhotoPipActivity activity;
    private float startAngle = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float startScale = 1;
    private float[] startCoords = null;
    private final Matrix drawMatrix;
    /**
     * Public so other code can clear it and make the next touch re-read the view's current image
     * matrix.
     */
    public boolean scaleTypeSet;
    private final Matrix savedMatrix;
    private int touchMode = 0;
    private String mode = "";

    private int pointerCount;
    private ImageView imageView;
    Context context;


    public interface TouchDownListener {
        void onTouchDown();
    }

    private final TwoFingerGestureDetector gestureHelper;
    private GestureDetector gestureDetector;


    public PipTouchListener(Context context, TwoFingerGestureDetector.GestureListener translateListener, String mode) {
        gestureHelper = new TwoFingerGestureDetector(translateListener);
        drawMatrix = new Matrix();
        savedMatrix = new Matrix();
        this.activity = activity;
        this.mode = mode;
        this.context = context;
    }

    /**
     * Uses pointer indices 0 and 1, so at least two pointers must be down; (0,0) and (100,50) give
     * (50,25).
     */
    private void setMidpoint(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2.0f;
        float y = (event.getY(0) + event.getY(1)) / 2.0f;
        point.set(x, y);
    }

    /**
     * Gives the angle in degrees of the line from pointer 1 to pointer 0; deltas of (10,10) give
     * 45.
     */
    private float getRotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private float getSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;
        boolean handled = false;
        // handled is true while the two-finger gesture is active, and only otherwise is the event
        // offered to the GestureDetector.
        this.gestureHelper.onTouchEvent(imageView, event);
        handled = this.gestureHelper.isInProgress();
        if (this.gestureDetector != null && !handled) {
            handled = this.gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (this.gestureDetector != null && pointerCount > 1) {
                    try {
                        // ignore touches on transparent pixels
                        this.imageView.buildDrawingCache();
                        if (this.imageView.getDrawingCache().getPixel((int) event.getX(), (int) event.getY()) == 0) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The view's matrix is copied only the first time, so later touches build on the
                // accumulated drawMatrix.
                if (!this.scaleTypeSet) {
                    this.drawMatrix.set(imageView.getImageMatrix());
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.scaleTypeSet = true;
                }
                // Moves are applied to this saved copy rather than stacked per event, so each one
                // reflects the total offset from the start point.
                this.savedMatrix.set(this.drawMatrix);
                this.startPoint.set(event.getX(), event.getY());
                this.touchMode = 1;
                this.startCoords = null;
                ((TouchDownListener) this.context).onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    this.drawMatrix.set(this.savedMatrix);
                    // Starting at (100,100) and now at (130,90), the saved matrix is translated by
                    // (30,-10).
                    this.drawMatrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                } else if (this.touchMode == 2 && event.getPointerCount() == 2) {
                    float scale = getSpacing(event);
                    this.drawMatrix.set(this.savedMatrix);
                    // Spacings of 10 pixels or less leave scale unchanged. Otherwise the factor is
                    // current spacing over start spacing, so 200 against 100 doubles the size
                    // about the midpoint.
                    if (scale > 10) {
                        scale /= this.startScale;
                        this.drawMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                    }
                    if (this.startCoords != null) {
                        // Rotation turns about the view's center, not the finger midpoint, by the
                        // change in angle since the second finger went down.
                        this.drawMatrix.postRotate(getRotation(event) - this.startAngle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The current matrix becomes the base, so the two-finger transform continues from
                // any earlier panning.
                this.savedMatrix.set(this.drawMatrix);
                this.startScale = getSpacing(event);
                setMidpoint(this.midPoint, event);
                this.touchMode = 2;
                this.startCoords = new float[4];
                this.startCoords[0] = event.getX(0);
                this.startCoords[1] = event.getX(1);
                this.startCoords[2] = event.getY(0);
                this.startCoords[3] = event.getY(1);
                this.startAngle = getRotation(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, touchMode 0 makes moves do nothing until a new
                // ACTION_DOWN.
                this.touchMode = 0;
                this.startCoords = null;
                break;
        }
        switch (this.mode) {
            case "PIP":
                // Only the "PIP" mode pushes the matrix to the view; other modes update drawMatrix
                // without showing it.
                imageView.setImageMatrix(this.drawMatrix);

                break;
        }
        // When neither detector claimed the event, the result comes from calling the two-finger
        // detector's onTouchEvent with it, which returns true unless its gesture was aborted.
        return handled || this.gestureHelper.onTouchEvent(imageView, event);
    }
}
