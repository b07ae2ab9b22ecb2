package com.velradex.photog.frames.Activites.EraserBlur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * View that draws a background bitmap and clears paths along the user's finger with a
 * blurred, clearing paint. A cursor circle and a dot follow the touch point.
 */
public class EraserBlurView extends View implements View.OnTouchListener {
    /**
     * backgroundBitmap starts as a copy of blurBitmap: strokes are burned into it, and every frame
     * redraws it from blurBitmap before replaying the strokes, so an undone stroke disappears.
     * onSizeChanged may replace each with its own scaled copy.
     */
    Bitmap backgroundBitmap, blurBitmap;
    // the vertical offset while drawing
    int touchOffset = 120;
    private Path currentPath;
    // drawing and canvas paint
    private Paint bitmapPaint;
    private Paint strokePaint;
    private int color;
    // the last point of the path
    private float lastTouchX, lastTouchY;

    // Default value for stroke width
    private int strokeWidth = 20;

    // A list of all the strokes drawn on the canvas
    private ArrayList<Stroke> strokes = new ArrayList<>();

    // A list of the strokes that have been undone
    private ArrayList<Stroke> undoneStrokes = new ArrayList<>();

    private Bitmap eraseBitmap;

    private Canvas strokeCanvas;                        // canvas to draw the stroke
    private boolean locked = false;
    float cursorX = 100.0f;
    float cursorY = 100.0f;
    float dotX = 100;
    float dotY = 100;
    private ArrayList<Integer> touchHistory = new ArrayList<>();
    public boolean showCursor = true;
    private Paint cursorPaint;
    private Paint dotPaint;

    @SuppressLint("ClickableViewAccessibility")
    public EraserBlurView(Context context, Bitmap bitmap) {
        super(context);
        backgroundBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        blurBitmap = bitmap;

        setFocusable(true);
        setFocusableInTouchMode(true);

        setOnTouchListener(this);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // CLEAR mode removes destination pixels regardless of color and alpha, so those settings
        // don't change what is erased.
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTextSize(30);
        strokePaint.setAlpha(0);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));


        strokeCanvas = new Canvas();
        eraseBitmap = Bitmap.createBitmap(FingerBackgroundBlur.screenWidth, FingerBackgroundBlur.screenHeight, Bitmap.Config.ARGB_8888);
        strokeCanvas.setBitmap(eraseBitmap);

        cursorPaint = new Paint();
        cursorPaint.setColor(Color.BLUE);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2.0f);

        // Initialize dot paint
        dotPaint = new Paint();
        dotPaint.setColor(Color.RED);
        dotPaint.setStyle(Paint.Style.FILL);

        currentPath = new Path();
        // The list starts with one stroke holding an empty path. The first startStroke resets that
        // same Path object and adds a second stroke referring to it.
        strokes.add(new Stroke(currentPath, color, false, strokeWidth));

    }

    /**
     * Smoothly add a point to the current path, by using a quadratic curve.
     * It prevents jumping when the mouse is moved quickly.
     */
    private void addPoint(float x, float y) {
        float dx = Math.abs(x - lastTouchX);
        float dy = Math.abs(y - lastTouchY);

        // dx and dy are never negative, so every point is added
        if (dx >= 0 || dy >= 0) {

            currentPath.quadTo(lastTouchX, lastTouchY, (x + lastTouchX) / 2, (y + lastTouchY) / 2);
            lastTouchX = x;
            lastTouchY = y;
        }
    }

    /**
     * Called when a new stroke is started.
     * Resets the current path, moves it to the touch point and records it as a new stroke.
     */
    private void startStroke(float x, float y) {
        // Each Stroke stores a reference to currentPath, not a copy. endStroke swaps in a new Path
        // so this reset never alters a finished stroke.
        currentPath.reset();
        currentPath.moveTo(x, y);
        lastTouchX = x;
        lastTouchY = y;

        // save the current path and paint settings in a Stroke object
        strokes.add(new Stroke(currentPath, color, false, strokeWidth));

    }

    /**
     * Starts the next stroke on a fresh path, so it does not share the path of the empty entry
     * the constructor adds.
     */
    public void startStroke() {
        currentPath = new Path();
    }

    /**
     * Called when a stroke is finished.
     * Draws the current path onto the stroke canvas with the clearing paint and starts a new path.
     */
    private void endStroke() {
        currentPath.lineTo(lastTouchX, lastTouchY);
        strokeCanvas.drawPath(currentPath, strokePaint);

        currentPath = new Path();
    }

    /**
     * Clears all the strokes from the canvas.
     */
    public void clear() {
        // Only the list is emptied. Pixels already cleared into the stroke canvas's bitmap stay,
        // and undoneStrokes is kept.
        strokes.clear();
        invalidate();
    }

    /**
     * Moves the most recently undone stroke back to the list of strokes.
     */
    public void redo() {
        // undoneStrokes is not cleared when a new stroke starts, so a restored stroke is appended
        // after newer ones.
        if (undoneStrokes.size() > 0) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
        }
    }

    /**
     * Moves the most recent stroke to the list of undone strokes.
     */
    public void undo() {
        if (strokes.size() > 0) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }

    }

    /**
     * Set the vertical offset while drawing.
     */
    public void setTouchOffset(int progress, FingerBackgroundBlur caller) {
        touchOffset = progress;

        invalidate();
    }

    /**
     * Set the stroke width of the pen.
     *
     * @param progress The new stroke width.
     * @param caller   The caller of the function.
     */
    public void setStrokeWidth(int progress, FingerBackgroundBlur caller) {
        strokeWidth = progress;
        // onDraw overwrites the paint width with each stored stroke's width. A new value only
        // takes effect for strokes started after this call, which copy strokeWidth.
        strokePaint.setStrokeWidth(progress);

        invalidate();

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // Each frame refills the stroke canvas with blurBitmap and then replays every stroke from
        // the list. The bitmaps are drawn to the screen after that replay.
        strokeCanvas.drawBitmap(blurBitmap, 0, 0, bitmapPaint);

        for (Stroke stroke : strokes) {
            // The shared paint is reconfigured per stroke. After the loop it keeps the last
            // stroke's color and width, which endStroke then uses.
            strokePaint.setColor(stroke.getColor());
            strokePaint.setStrokeWidth(stroke.getStrokeWidth());
            Log.v("", "Color code : " + stroke.getColor() + " " + stroke.isText());
            if (!stroke.isText()) {
                strokeCanvas.drawPath(stroke.getPath(), strokePaint);


            } else {
                // Text strokes go onto the stroke canvas too, so the bitmaps drawn below show them.
                strokeCanvas.drawText(stroke.text, stroke.textX, stroke.textY, strokePaint);
            }
        }
        canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
        canvas.drawBitmap(eraseBitmap, 0, 0, null);
        if (showCursor) {
            // The circle sits touchOffset above the finger with radius strokeWidth, marking where
            // the stroke lands. The dot stays at the raw touch point.
            canvas.drawCircle(cursorX, cursorY - touchOffset, strokeWidth, cursorPaint);
            canvas.drawCircle(dotX, dotY, 10, dotPaint);
        }


        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {

            float widthRatio = ((float) w / backgroundBitmap.getWidth()) - 10;
            float heightRatio = ((float) h / backgroundBitmap.getHeight()) - 10;
            if (widthRatio > heightRatio)
                backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, FingerBackgroundBlur.screenWidth, FingerBackgroundBlur.screenHeight, true);

            float blurWidthRatio = ((float) w / blurBitmap.getWidth()) - 10;
            float blurHeightRatio = ((float) h / blurBitmap.getHeight()) - 10;
            if (blurWidthRatio > blurHeightRatio)
                blurBitmap = Bitmap.createScaledBitmap(blurBitmap, FingerBackgroundBlur.screenWidth, FingerBackgroundBlur.screenHeight, true);

            // From here on, strokes and the blurBitmap copy in onDraw are drawn into
            // backgroundBitmap instead of eraseBitmap.
            strokeCanvas.setBitmap(backgroundBitmap);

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
                if (locked) 	        return true;



                // The stroke uses the offset Y, while the cursor and dot keep the raw finger
                // position. onDraw applies the offset to the cursor only.
                startStroke(eventX, eventY);

                cursorX = event.getX();
                cursorY = event.getY();
                dotX = event.getX();
                dotY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (locked) {
                    return true;
                }
                addPoint(eventX, eventY);
                // Update the cursor position on touch move
                cursorX = event.getX();
                cursorY = event.getY();
                dotX = event.getX();
                dotY = event.getY();

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (locked) {
                    invalidate();
                } else {
                    endStroke();
                    invalidate();
                }


                break;
        }

        return true; // handle cue ourselves
    }

    /**
     * Snapshot of one stroke's path reference, color, width and text flag, taken when the stroke
     * starts.
     */
    class Stroke {
        private Path path;
        private int color;
        private boolean hasText;
        private int strokeWidth = 20;
        String text;
        int textX, textY;

        public Stroke(Path path, int color, boolean hasText, int strokeWidth) {
            this.path = path;
            this.color = color;
            this.hasText = hasText;
            this.strokeWidth = strokeWidth;

        }

        public int getColor() {
            return color;
        }

        public Path getPath() {
            return path;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }
        public boolean isText() {
            return hasText;
        }
    }

}
