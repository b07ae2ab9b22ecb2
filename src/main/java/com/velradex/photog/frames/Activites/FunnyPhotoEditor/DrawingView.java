/*
 * Freehand paint layer that records each touch stroke as a ColoredPath. Each stroke takes the
 * colour, brush size and opacity held in FunnyPhotoEditorMainActivity's static fields. Strokes and
 * undone strokes live in static lists, so the static undo and redo move the last stroke between
 * those lists for whichever view was built last. draw paints every stroke plus a cursor, and
 * renderBitmap paints the same strokes, without the cursor, into a new bitmap. A touch down also
 * enables the undo and reset controls and disables redo.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawingView extends View {
    /**
     * Static stroke history that each constructor replaces with an empty list, so creating a new
     * view discards the previous strokes.
     */
    static ArrayList<ColoredPath> strokes;
    /**
     * Strokes removed by undo, kept in the order they were removed, so redo brings back the most
     * recently undone stroke first.
     */
    static ArrayList<ColoredPath> undoneStrokes;
    private ColoredPath currentPath;
    private Paint paint;
    private float cursorX;
    private float cursorY;
    Paint cursorRingPaint;
    Paint cursorDotPaint;
    protected boolean showCursor = true;

    public DrawingView(Context context, int width, int height) {
        super(context);
        strokes = new ArrayList<ColoredPath>();
        undoneStrokes = new ArrayList<ColoredPath>();
        paint = new Paint();
        // The cursor starts at the centre. Integer division truncates, so a width of 101 gives 50.
        this.cursorX = width / 2;
        this.cursorY = height / 2;
        this.cursorRingPaint = new Paint();
        this.cursorRingPaint.setColor(Color.RED);
        this.cursorRingPaint.setAntiAlias(true);
        this.cursorRingPaint.setStyle(Paint.Style.STROKE);
        this.cursorRingPaint.setStrokeWidth(3.0f);
        this.cursorDotPaint = new Paint();
        this.cursorDotPaint.setAntiAlias(true);
        this.cursorDotPaint.setColor(Color.GREEN);
        this.cursorDotPaint.setStyle(Paint.Style.FILL);
    }

    public static void redo() {
        // Does nothing when nothing has been undone. The view is not invalidated here, so the
        // change shows on the next redraw.
        if (undoneStrokes.size() > 0) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
        }
    }

    public static void undo() {
        // Does nothing when there are no strokes; the removed stroke stays available to redo until
        // a new stroke starts.
        if (strokes.size() > 0) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
        }
    }

    /**
     * Returns a new transparent ARGB bitmap of the given size. Strokes are drawn at their view
     * coordinates, so any part outside width x height is clipped.
     */
    Bitmap renderBitmap(int width, int height) {
        final Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(returnedBitmap);

        for (ColoredPath p : strokes) {
            // Paint is shared, so every attribute is set again for each stroke. setAlpha after
            // setColor replaces the colour's own alpha with the stored opacity.
            paint.setAntiAlias(true);
            paint.setColor(p.color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(p.width);
            paint.setAlpha(p.alpha);
            canvas.drawPath(p, paint);
        }
        return returnedBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Strokes are drawn in the order they were added, so later strokes cover earlier ones.
        for (ColoredPath p : strokes) {
            paint.setAntiAlias(true);
            paint.setColor(p.color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(p.width);
            paint.setAlpha(p.alpha);
            canvas.drawPath(p, paint);

        }

        if (showCursor) {
            canvas.drawCircle(this.cursorX, this.cursorY, 10.0f, this.cursorDotPaint);
            // The ring radius is half the stroke width, since paintBrushSize is passed as the path
            // width. For example, a width of 40 gives a 20 px ring.
            canvas.drawCircle(this.cursorX, this.cursorY, FunnyPhotoEditorMainActivity.paintBrushSize / 2.0f, this.cursorRingPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float eventX = motionEvent.getX();
        float eventY = motionEvent.getY();
        // The cursor follows every event, including the finger lifting, so it stays where the
        // stroke ended.
        cursorX = motionEvent.getX();
        cursorY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The path is added to strokes at touch down, so it is redrawn as it grows. Its
                // colour, size and opacity stay fixed for the whole stroke.
                currentPath = new ColoredPath(FunnyPhotoEditorMainActivity.paintColor, FunnyPhotoEditorMainActivity.paintBrushSize, FunnyPhotoEditorMainActivity.paintBrushOpacity);
                currentPath.moveTo(eventX, eventY);
                strokes.add(currentPath);
                // Shows undo and reset as available and redo as unavailable, matching the redo
                // history that is cleared below.
                FunnyPhotoEditorMainActivity.paintUndoView.setAlpha(255);
                FunnyPhotoEditorMainActivity.paintUndoView.setClickable(true);
                FunnyPhotoEditorMainActivity.paintResetView.setAlpha(255);
                FunnyPhotoEditorMainActivity.paintResetView.setClickable(true);
                FunnyPhotoEditorMainActivity.paintRedoView.setAlpha(150);
                FunnyPhotoEditorMainActivity.paintRedoView.setClickable(false);
                // a new stroke invalidates the redo history
                if (undoneStrokes.size() > 0) {
                    undoneStrokes.clear();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // currentPath is set only by ACTION_DOWN, so a move must come after a down in the
                // same gesture.
                currentPath.lineTo(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                // Dropping the reference ends the stroke, but the path itself stays in strokes.
                currentPath = null;
                break;
            default:
                break;
        }
        // Every event triggers a redraw, so the cursor moves even when no stroke changes.
        invalidate();
        return true;
    }

}
