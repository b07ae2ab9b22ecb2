/*
 * Mesh warp view that draws a bitmap through a 21x21 grid of vertices and moves those vertices
 * under the finger with the tool chosen in FunnyPhotoEditorMainActivity.warpMode. The vertex
 * arrays are static arrays of that activity: warpMeshVerts is drawn and edited, and meshOrigVerts
 * keeps the even grid. The constructor and setBitmap both rebuild the grid to the bitmap's size,
 * which discards any warp. Each touch maps the point through inverseMatrix, moves the cursor there
 * and warps the mesh around it.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class WarpView extends View {
    private final Matrix matrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private Bitmap bitmap;
    private Paint cursorPaint;
    private int cursorX = -9999;
    private int cursorY = 0;
    protected boolean showCursor = true;

    public WarpView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        setFocusable(true);
        if (width > 0 && height > 0) {
            this.bitmap = bitmap;
        } else {
            this.bitmap = bitmap;
        }

        initMesh();

        cursorX = width / 2;
        cursorY = height / 2;

        cursorPaint = new Paint();
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(3f);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
    }

    /** Fills the 21x21 mesh vertex arrays with an evenly spaced grid over the bitmap. */
    private void initMesh() {
        int i;
        // The bitmap must be set before this runs, since the grid spans its width and height.
        int imageWidth = this.bitmap.getWidth();
        int imageHeight = this.bitmap.getHeight();
        int index = 0;
        for (i = 0; i <= 20; i++) {
            // Multiplication and division happen in int before the float conversion, so rows land
            // on whole pixels: height 1000 with i = 3 gives 3000 / 20 = 150.
            float y = (imageHeight * i) / 20;
            int j = 0;
            while (j <= 20) {
                float x = (imageWidth * j) / 20;
                // warpMeshVerts is the mesh that is drawn and warped, and meshOrigVerts keeps the
                // even grid that RESTORE copies back.
                setMeshPoint(FunnyPhotoEditorMainActivity.warpMeshVerts, index, x, y);
                setMeshPoint(FunnyPhotoEditorMainActivity.meshTempVerts, index, x, y);
                setMeshPoint(FunnyPhotoEditorMainActivity.meshOrigVerts, index, x, y);
                j++;
                index++;
            }
        }
        // inverseMatrix maps touch points back through matrix into bitmap coordinates in
        // onTouchEvent.
        this.matrix.invert(this.inverseMatrix);
    }

    private void setMeshPoint(float[] mesh, int point, float x, float y) {
        // Each vertex takes two slots, x then y, so vertex 5 fills indices 10 and 11.
        mesh[point * 2] = x;
        mesh[(point * 2) + 1] = y;
    }

    /** Moves the mesh vertices near (x, y) according to the selected warp tool. */
    private void applyWarp(float x, float y) {
        float[] points = FunnyPhotoEditorMainActivity.warpMeshVerts;
        // 882 is 21 x 21 vertices times two coordinates, and i steps only over the x slots.
        for (int i = 0; i < 882; i += 2) {
            if (i > 880) {
                return;
            }
            float x1 = points[i];
            float y1 = points[i + 1];
            float dx = x - x1;
            float dy = y - y1;
            // distance is the gap from the vertex to the touch point. In the strength formula
            // below, with warpRadius 100, strength is 0.1 at distance 0, about 0.037 at 50 and
            // about 0.0018 at 100.
            double distance = (float) Math.sqrt((dx * dx) + (dy * dy));
            // Gaussian falloff of the effect strength with distance from the touch point
            float strength = (float) Math.pow(Math.E, -Math.pow((2.0d * distance) / FunnyPhotoEditorMainActivity.warpRadius, 2.0d)) / 10.0f;
            // Direction from the touch point to the vertex, which the twirl tools rotate.
            float angle = (float) Math.atan2(-dy, -dx);
            // The square is centred on cursorX and cursorY, which onTouchEvent sets to the
            // truncated touch point just before the call, so it lies within a pixel of x and y.
            double left = this.cursorX - FunnyPhotoEditorMainActivity.warpRadius;
            double right = this.cursorX + FunnyPhotoEditorMainActivity.warpRadius;
            double top = this.cursorY - FunnyPhotoEditorMainActivity.warpRadius;
            double bottom = this.cursorY + FunnyPhotoEditorMainActivity.warpRadius;
            // Only vertices inside the square of side 2*warpRadius around the cursor move.
            if (points[i] >= left && points[i] <= right) {
                if (points[i + 1] >= top && points[i + 1] <= bottom) {
                    if (FunnyPhotoEditorMainActivity.warpMode == WarpMode.RESTORE) {
                        // Puts the vertex back at its grid position, whatever the strength.
                        points[i] = FunnyPhotoEditorMainActivity.meshOrigVerts[i];
                        points[i + 1] = FunnyPhotoEditorMainActivity.meshOrigVerts[i + 1];
                    } else if (FunnyPhotoEditorMainActivity.warpMode == WarpMode.BULGE) {
                        points[i] = x;
                        points[i + 1] = y;
                        // Pushes the vertex away from the touch point by the fraction strength of
                        // the gap, the reverse of pinch.
                        points[i] = x1 - dx * strength;
                        points[i + 1] = y1 - dy * strength;
                    } else if (FunnyPhotoEditorMainActivity.warpMode == WarpMode.TWIRL_LEFT) {
                        // Keeps each vertex at its distance from the touch point and turns it by strength
                        // radians: left subtracts, right adds.
                        points[i] = (float) (x + (distance * Math.cos(angle - strength)));
                        points[i + 1] = (float) (y + (distance * Math.sin(angle - strength)));
                    } else if (FunnyPhotoEditorMainActivity.warpMode == WarpMode.TWIRL_RIGHT) {
                        points[i] = (float) (x + (distance * Math.cos(angle + strength)));
                        points[i + 1] = (float) (y + (distance * Math.sin(angle + strength)));
                    } else if (FunnyPhotoEditorMainActivity.warpMode == WarpMode.PINCH) {
                        // Pulls the vertex toward the touch point by the fraction strength of the gap.
                        // For example, strength = 0.1 moves it a tenth of the way.
                        points[i] = x1 + dx * strength;
                        points[i + 1] = y1 + dy * strength;
                    }
                } else if (points[i + 1] > bottom) {
                    // initMesh stores rows in increasing y, so the scan ends at the first vertex
                    // in the square's column range that lies below it.
                    return;
                }
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // Rebuilding the mesh here fits the grid to the new bitmap's size and also undoes any
        // existing warp.
        this.bitmap = bitmap;
        initMesh();
        showCursor = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Black fills any area the warped mesh leaves uncovered.
        canvas.drawColor(Color.BLACK);
        canvas.concat(this.matrix);
        // 20x20 cells means 21x21 vertices read from warpMeshVerts.
        canvas.drawBitmapMesh(this.bitmap, 20, 20, FunnyPhotoEditorMainActivity.warpMeshVerts, 0, null, 0, null);
        if (showCursor) {
            canvas.drawCircle(this.cursorX, this.cursorY, (float) FunnyPhotoEditorMainActivity.warpRadius, this.cursorPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        motionEvent.getAction();
        // A warpMode of 0 means no tool is chosen. Returning false on the down event means the
        // later events of that gesture are not sent here.
        if (FunnyPhotoEditorMainActivity.warpMode == 0) {
            Toast.makeText(getContext(), " Select Tool ", Toast.LENGTH_SHORT).show();
            return false;
        }
        float[] touchPoint = new float[]{motionEvent.getX(), motionEvent.getY()};
        this.inverseMatrix.mapPoints(touchPoint);
        int touchX = (int) touchPoint[0];
        int touchY = (int) touchPoint[1];
        // Skips repeated events at the same whole-pixel point, so a finger held still does not
        // keep warping.
        if (!(this.cursorX == touchX && this.cursorY == touchY)) {
            this.cursorX = touchX;
            this.cursorY = touchY;
            applyWarp(touchPoint[0], touchPoint[1]);
            invalidate();
        }
        return true;
    }
}
