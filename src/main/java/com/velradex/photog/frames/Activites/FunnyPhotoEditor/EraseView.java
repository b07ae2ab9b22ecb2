/*
 * Eraser layer that keeps the image bitmap plus a copy taken at construction. It records each
 * touch stroke as a BlurPath whose width comes from FunnyPhotoEditorMainActivity.brushRadius and
 * whose blur comes from brushSize. On each draw it paints all recorded paths onto the bitmap
 * through its own canvas, then shows the bitmap and a cursor ring. undo restores the bitmap from
 * the copy and drops every path.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

class EraseView extends View {
    private ArrayList<BlurPath> paths;
    private Bitmap bitmap;
    private Bitmap savedBitmap;
    private Paint erasePaint;
    private BlurPath currentPath;
    private Paint cursorPaint;
    private Canvas canvas;
    private float cursorX;
    private float cursorY;
    protected boolean showCursor = true;

    public EraseView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        // The given bitmap is edited in place through canvas, so it must be mutable, and the
        // caller's bitmap object shows the strokes.
        this.bitmap = bitmap;
        paths = new ArrayList<BlurPath>();
        cursorX = width / 2;
        cursorY = height / 2;
        // The copy is taken before any stroke and is the state that undo draws back.
        savedBitmap = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(this.bitmap);
        canvas.save();

        erasePaint = new Paint();

        cursorPaint = new Paint();
        cursorPaint.setColor(Color.RED);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3.0f);

        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setAntiAlias(true);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setPathEffect(new CornerPathEffect(10));

        erasePaint.setAntiAlias(true);
    }

    /**
     * Undo is all-or-nothing: it drops every path and returns to the snapshot. The snapshot is
     * written back into the same bitmap and itself stays untouched for the next undo.
     */
    public void undo() {
        // Clearing first matters because drawBitmap with a null paint blends over the existing
        // pixels; without it, transparent areas of the snapshot would keep the edited pixels.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(savedBitmap, 0.0f, 0.0f, null);
        canvas = new Canvas(bitmap);
        paths.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paths go into this.canvas, the bitmap's canvas, and not into the view canvas passed in.
        // Every recorded path is drawn again on each onDraw.
        for (BlurPath path : this.paths) {
            erasePaint.setStrokeWidth(path.width);
            erasePaint.setMaskFilter(path.maskFilter);
            this.canvas.drawPath(path, erasePaint);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
        if (showCursor) {
            // brushRadius is also passed as BlurPath's int width, so this division truncates: 25
            // gives a ring of 12.
            canvas.drawCircle(cursorX, cursorY, FunnyPhotoEditorMainActivity.brushRadius / 2, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        cursorX = event.getX();
        cursorY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // BlurPath turns brushSize into the blur radius using its brushRadius-based
                // formula.
                currentPath = new BlurPath(FunnyPhotoEditorMainActivity.brushRadius, FunnyPhotoEditorMainActivity.brushSize);
                currentPath.moveTo(cursorX, cursorY);
                paths.add(currentPath);
                break;
            case MotionEvent.ACTION_MOVE:
                // Relies on an earlier ACTION_DOWN having set currentPath. Lifting the finger does
                // not clear it.
                this.currentPath.lineTo(cursorX, cursorY);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
