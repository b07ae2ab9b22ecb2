package com.velradex.photog.frames.StickerView_String;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One item on a StickerViewString. The sticker draws itself in its own box (0,0)-(width,height);
 * its matrix places that box on the view (move, scale, rotate, flip).
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    boolean flipped;
    boolean placed;

    private int id;
    private Bitmap bitmap;

    abstract int getWidth();

    abstract int getHeight();

    /**
     * Draws the content in the sticker's own box; the view applies the matrix.
     */
    abstract void draw(Canvas canvas);

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * A bitmap kept with the sticker (e.g. the unprocessed source of an effect sticker). It is not
     * what the sticker draws.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The four corners of the sticker box on the view: top-left, top-right, bottom-left,
     * bottom-right as x,y pairs.
     */
    float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    float[] getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }

    void drawOn(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        draw(canvas);
        canvas.restore();
    }
}
