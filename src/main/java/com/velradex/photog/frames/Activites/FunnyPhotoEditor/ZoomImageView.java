/*
 * Image layer that the user drags with one finger and scales and rotates with two. Each move
 * rebuilds the shared matrix from startMatrix and applies it as the image matrix.
 * FunnyPhotoEditorMainActivity.scaleMode decides whether the pinch scales uniformly or along one
 * axis. setImageBitmap records the bitmap size, which translateTo and center use to put the
 * bitmap's middle at a point. getBitmap renders the bitmap through the current matrix into a new
 * bitmap cut to the transformed bounds, and flipHorizontal replaces the bitmap with a mirrored
 * copy.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends BaseImageView {
    protected Bitmap bitmap;
    /**
     * 0 is idle, 1 is a one-finger drag and 2 is a two-finger scale and rotate.
     */
    int touchMode = 0;
    float startRotation = 0.0f;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float startDistance = 1.0f;
    /**
     * Non-null only during a two-finger gesture; rotation is applied only while it is set.
     */
    float[] startPointers = null;
    float rotation = 0.0f;
    private int imageHeight;
    private int imageWidth;
    private float[] matrixValues;
    private int posX;
    private int posY;

    public ZoomImageView(Context context) {
        super(context);
        setup();
    }

    private void computeMidpoint(PointF point, MotionEvent event) {
        // Fingers at (100,200) and (300,400) give a midpoint of (200,300).
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    private float computeAngle(MotionEvent event) {
        // Angle in degrees of the line from pointer 1 to pointer 0. The rotation applied is its
        // change since the second finger went down.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance between the two pointers; offsets of 3 and 4 give 5.
        return (float) Math.sqrt((x * x) + (y * y));
    }

    @Override
    public void recycle() {
        // The bitmap reference is kept, so getNext still returns it after recycling.
        try {
            if (bitmap != null)
                bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buildDrawingCache() {
        super.buildDrawingCache();
    }

    @Override
    public void flipHorizontal() {
        if (bitmap != null) {
            // setImageBitmap also refreshes imageWidth and imageHeight, which stay the same
            // because mirroring keeps the size.
            bitmap = mirrorBitmap(bitmap);
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void reset() {
        // Clearing both matrices shows the bitmap untransformed at the view's top left.
        matrix.reset();
        startMatrix.reset();
        setImageMatrix(matrix);
    }

    @Override
    public void restore() {
        // savedMatrix holds the transform after the last drag move, so this drops any pinch or
        // rotation made since.
        matrix.set(savedMatrix);
        setImageMatrix(matrix);
    }

    @Override
    public void center() {
        // Uses posX and posY from the last translateTo, so before any such call it centres on
        // (0,0): a 200x100 bitmap lands at (-100,-50). It also drops any scale or rotation.
        matrix.setTranslate(posX - (imageWidth / 2), posY - (imageHeight / 2));
        setImageMatrix(matrix);
    }

    /**
     * Creates a bitmap sized to the source bounds under the matrix, then draws the source into it
     * with the matrix, shifted so those bounds start at the origin. For example, a 200x100 bitmap
     * at scale 1.5 gives 300x150.
     */
    Bitmap getBitmap() {
        Bitmap returnedBitmap = null;
        try {
            if (bitmap != null) {
                // The nine values are saved because the postTranslate below changes the matrix.
                matrix.getValues(matrixValues);
                RectF bounds = new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(bounds);
                // Width and height are truncated to whole pixels. A zero size makes createBitmap
                // throw, and the catch prints the error so null is returned.
                returnedBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                // Moves the transformed image so its bounds start at 0,0 in the new bitmap: bounds
                // starting at (50,30) shift by (-50,-30).
                matrix.postTranslate(-bounds.left, -bounds.top);
                canvas.setMatrix(matrix);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                }
                // Puts back the earlier matrix, keeping its scale and rotation.
                this.matrix.setValues(matrixValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    @Override
    public Bitmap getDrawingCache() {
        return super.getDrawingCache();
    }

    @Override
    public Bitmap getNext() {
        return bitmap;
    }

    void setup() {
        setFocusable(true);
        // Nine slots for the matrix values that getBitmap saves and restores.
        matrixValues = new float[9];
        // With the MATRIX scale type, the view draws using the matrix given to setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);
        // Calls the BaseImageView override, so onTouchEvent returns true and keeps receiving the
        // gesture.
        setEnabled(true);
    }

    public void translateTo(int x, int y) {
        // Drops any scale or rotation and puts the bitmap's centre at (x, y): a 200x100 bitmap at
        // x=300, y=400 starts at (200,350).
        matrix.setTranslate(x - (imageWidth / 2), y - (imageHeight / 2));
        posX = x;
        posY = y;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Masking with ACTION_MASK drops the pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Records the matrix and the first finger point, which later moves are measured
                // from.
                startMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                startPointers = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // single finger: drag
                    matrix.set(startMatrix);
                    // Starting from startMatrix makes the offset the total since touch down rather
                    // than adding up per event.
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    savedMatrix.set(matrix);
                } else if (touchMode == 2 && event.getPointerCount() == 2) {
                    // two fingers: scale and rotate
                    float endDistance = computeSpacing(event);
                    // Resets to the transform at the second finger's landing, so scale and
                    // rotation are totals for the gesture.
                    matrix.set(startMatrix);
                    // Scale is skipped when the fingers are within 10 px of each other, but
                    // rotation still applies. For example, startDistance 100 and endDistance 150
                    // give a scale of 1.5.
                    if (endDistance > 10.0f) {
                        float scale = endDistance / startDistance;
                        // scaleMode selects uniform (0), horizontal-only (1) or vertical-only
                        // (2) stretch. Any other value skips scaling.
                        if (FunnyPhotoEditorMainActivity.scaleMode == 0) {
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        } else if (FunnyPhotoEditorMainActivity.scaleMode == 1) {
                            matrix.postScale(scale, 1.0f, midPoint.x, midPoint.y);
                        } else if (FunnyPhotoEditorMainActivity.scaleMode == 2) {
                            matrix.postScale(1.0f, scale, midPoint.x, midPoint.y);
                        }
                    }
                    if (startPointers != null) {
                        rotation = computeAngle(event);
                        // Rotation pivots on the view centre, not on the finger midpoint that
                        // scaling uses.
                        matrix.postRotate(rotation - startRotation, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Resets the baseline, so the scale is 1 and the rotation 0 at the moment the
                // second finger lands.
                startDistance = computeSpacing(event);
                startMatrix.set(matrix);
                computeMidpoint(midPoint, event);
                touchMode = 2;
                // The stored coordinates are not read back; only whether the array is non-null
                // matters here.
                startPointers = new float[4];
                startPointers[0] = event.getX(0);
                startPointers[1] = event.getX(1);
                startPointers[2] = event.getY(0);
                startPointers[3] = event.getY(1);
                startRotation = computeAngle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture, and moves are ignored until a new
                // touch down.
                touchMode = 0;
                startPointers = null;
                break;
        }
        // Applied on every event, including ones that change nothing.
        setImageMatrix(matrix);
        // Returns the flag set by setEnabled, which setup sets to true.
        return enabled;
    }

    @Override
    public void setImageBitmap(Bitmap newBitmap) {
        // A null bitmap is stored but leaves both the displayed image and the recorded size
        // unchanged.
        bitmap = newBitmap;
        if (bitmap != null) {
            super.setImageBitmap(bitmap);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
    }


    public void setPosition(int position) {
        this.position = position;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
