/*
 * Loads a photo named by the "imageforbgchanger" intent extra and shows a screen-sized copy of it.
 * Finger strokes clear pixels to transparent in an editable bitmap. The touch listener turns
 * finger moves into a Path in image coordinates, erasing a set distance above the finger; a pinch
 * that starts before a stroke is established goes to the zoomable view instead. Finished strokes
 * go on a bounded undo list with their widths, and undo, redo and reset rebuild the editable
 * bitmap from a baseline copy plus the remaining strokes. On done, the erasure is carried back to
 * the full-resolution image in the static result, and BgActivity is started.
 */
package com.velradex.photog.frames.Activites.BgChanger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velradex.photog.frames.DiscreteSeekBar;
import com.velradex.photog.frames.R;

import imaging.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class EraserActivity extends Activity {

    /**
     * Decoded, EXIF-rotated image at load resolution; the final result is built at this size.
     */
    private Bitmap sourceBitmap;
    /**
     * The bitmap shown and edited: strokes clear its pixels through maskCanvas. It has the same
     * size as scaledBitmap.
     */
    private Bitmap maskBitmap;
    /**
     * Either a downscaled copy that fits the editing area, or the same object as sourceBitmap when
     * the image is already smaller than that area.
     */
    private Bitmap scaledBitmap;
    /**
     * Baseline for every redraw: it starts as a copy of scaledBitmap, and strokes pushed out of
     * the undo list are painted into it permanently.
     */
    private Bitmap originalBitmap;
    /**
     * True only when scaledBitmap is a downscaled copy; it decides whether the result must stretch
     * the mask back up to sourceBitmap's size.
     */
    private boolean isScaledCopy;

    private BrushImageView brushView;
    private TouchImageView drawingImageView;

    private RelativeLayout imageContainer;
    private int viewWidth;
    private int viewHeight;

    /**
     * Set once a stroke has had minMoves move events; from then on a second finger no longer
     * switches to zoom and pan.
     */
    private boolean strokeReady;
    /**
     * Set when any point of the current stroke lands inside the bitmap; a stroke without it is
     * thrown away on release.
     */
    private boolean hasStrokePoints;
    /**
     * Number of move events a stroke needs before strokeReady is set.
     */
    private int minMoves = 20;

    /**
     * Stroke widths in bitmap pixels, kept index for index with undoPaths (and redoWidths with
     * redoPaths); every push or pop touches both lists together.
     */
    private Vector<Integer> undoWidths;
    private Vector<Integer> redoWidths;

    private ArrayList<Path> undoPaths;
    private ArrayList<Path> redoPaths;

    /**
     * Once undoPaths holds this many strokes, the oldest is baked into originalBitmap and can no
     * longer be undone.
     */
    private int maxUndoSteps = 10;
    /**
     * Stroke being drawn, in bitmap coordinates.
     */
    private Path currentPath;

    /**
     * Canvas over maskBitmap; it is recreated whenever maskBitmap is.
     */
    private Canvas maskCanvas;
    /**
     * Width of the current stroke in bitmap pixels, fixed when the stroke starts.
     */
    private int brushSize;
    /**
     * Brush diameter in screen pixels, driven by the width seek bar over 20 to 170.
     */
    private float brushSizeValue = 70;

    private float touchX;
    private float touchY;

    /**
     * 0 means idle, 1 means erasing with one finger, and 2 means the gesture was handed to the
     * zoom view.
     */
    private int touchState;

    private String imagePath;

    private LinearLayout topBar;
    /**
     * Screen distance between the finger and the point erased: touch y is reduced by this before
     * mapping, so erasing happens above the finger.
     */
    private int offsetY = 250;
    /**
     * Move events counted in the current stroke, capped at minMoves.
     */
    private int moveCount;

    private Point screenSize;

    // BUUTTONS :
    public static Bitmap resultBitmap;
    private ImageView undoButton;
    private ImageView resetButton;
    private ImageView redoButton;
    private ImageView doneButton;
    private LinearLayout undoLayout;
    private LinearLayout resetLayout;
    private LinearLayout redoLayout;
    private LinearLayout doneLayout;

    private Animation undoAnim;
    private Animation resetAnim;
    private Animation redoAnim;
    private Animation doneAnim;

    private DiscreteSeekBar offsetSeekBar;
    private DiscreteSeekBar brushWidthSeekBar;

    public EraserActivity() {
        this.undoPaths = new ArrayList<Path>();
        this.redoPaths = new ArrayList<Path>();
        this.undoWidths = new Vector<Integer>();
        this.redoWidths = new Vector<Integer>();
        this.touchState = 0;
    }

    /**
     * Moves the finished stroke and its width onto the undo list. When the list is full, the
     * oldest stroke is first painted into originalBitmap so redrawAll still shows it after it
     * leaves the list. Example: with 10 strokes stored, an eleventh bakes stroke 0, drops it, and
     * the list again holds 10.
     */
    private void commitStroke() {
        if (undoPaths.size() >= maxUndoSteps) {
            commitOldestStroke();
            undoPaths.remove(0);
            undoWidths.remove(0);
        }

        // The first stored stroke makes undo possible; redo is disabled because startStroke has
        // already emptied the redo list.
        if (this.undoPaths.size() == 0) {
            this.undoButton.setEnabled(true);
            this.undoButton.setAlpha(1f);
            this.redoButton.setEnabled(false);
            this.redoButton.setAlpha(0.2f);
        }

        this.undoWidths.add(Integer.valueOf(this.brushSize));
        this.undoPaths.add(currentPath);
        // A fresh Path is needed because the stored one is now owned by the undo list; reusing it
        // would extend a committed stroke.
        currentPath = new Path();
    }

    /**
     * Paints the whole current path onto the mask on each move. With a transparent colour in SRC
     * mode the path clears pixels instead of blending, so repainting segments already drawn
     * changes nothing.
     */
    private void drawCurrentStroke() {
        final Paint paint = new Paint();
        paint.setStrokeWidth(this.brushSize);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // SRC replaces destination pixels with the transparent colour; normal blending of a
        // transparent paint would leave the bitmap unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.maskCanvas.drawPath(currentPath, paint);
        drawingImageView.invalidate();
    }


    /**
     * Loads a bitmap from the given URI, retrying with a smaller maximum size
     * on OutOfMemoryError, and rotates it per the image's EXIF orientation.
     *
     * @param uri The file to load.
     * @return The loaded bitmap, or null if it could not be loaded.
     */
    private Bitmap loadBitmap(Uri uri) {

        Bitmap result = null;
        try {
            result = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // BitmapUtils.maxSize is static and shared. After a first out-of-memory error
                // it drops to 400 for one retry, and is then left at 512 whatever the outcome.
                BitmapUtils.maxSize = 400;
                result = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                result = null;
                BitmapUtils.maxSize = 512;
            } catch (Exception e1) {
                e1.printStackTrace();
                result = null;
                BitmapUtils.maxSize = 512;
            }
            BitmapUtils.maxSize = 512;
        }

        // Only angles of 90, 180 and 270 are applied; any other value leaves the bitmap as
        // decoded.
        if (result != null) {

            int rotate = BitmapUtils.getRotation(getApplicationContext(), uri);

            if (rotate == 270 || rotate == 180 || rotate == 90) {
                final Matrix matrix = new Matrix();
                matrix.setRotate(rotate);
                try {
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    try {
                        // On an out-of-memory error the rotation is retried at half size. If that
                        // also fails, or another exception occurs, the unrotated bitmap is
                        // returned.
                        matrix.postScale(0.5f, 0.5f);
                        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }



        return result;
    }

    /**
     * Appends one move position to the current path after mapping it from screen to bitmap
     * coordinates: subtract the offset from y, subtract the view's translation, then divide by
     * zoom. Example: translation (100, 50), zoom 2, offset 250 and touch (300, 550) give (100,
     * 125). Each call also counts towards strokeReady.
     */
    private void addStrokePoint(Bitmap bitmap, float x, float y) {
        if (this.moveCount < this.minMoves) {
            this.moveCount++;
            if (this.moveCount == this.minMoves) {
                this.strokeReady = true;
            }
        }
        float zoom = getImageZoom();
        float offsetTouchY = y - this.offsetY;
        PointF transform = getImageTransform();
        int realX = (int) ((x - transform.x) / zoom);
        int realY = (int) ((offsetTouchY - transform.y) / zoom);
        // The bounds test is strict, so a point exactly on column 0 or row 0 does not count as
        // inside the image.
        if (!this.hasStrokePoints && realX > 0 && realX < bitmap.getWidth() && realY > 0 && realY < bitmap.getHeight()) {
            this.hasStrokePoints = true;
        }
        currentPath.lineTo(realX, realY);
    }

    /**
     * Produces resultBitmap. With a scaled copy, the mask's transparency is stretched to source
     * size and applied to the full-resolution source. Otherwise the mask is already at source size
     * and is simply copied.
     */
    private void buildResultBitmap() {
        // build offscreen mask

        try {
            if (isScaledCopy) {
                final Bitmap offscreen = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

                final Canvas canvas = new Canvas(offscreen);
                final Paint p = new Paint();
                p.setColor(Color.argb(255, 255, 255, 255));

                // cut mask to offscreen brush mask dimension
                final Rect src = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
                final Rect dest = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

                // First the offscreen bitmap is filled white. DST_OUT with the mask then removes
                // the white wherever the mask is opaque, leaving white only where strokes erased.
                // Antialiased stroke edges leave partial alpha.
                canvas.drawRect(dest, p);

                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                // draw mask onto the offscreen bitmap
                if (maskBitmap != null && !maskBitmap.isRecycled())
                    canvas.drawBitmap(maskBitmap, src, dest, p);

                // Cleared first, so a failed allocation on the next line leaves it null and the
                // done handler does not start BgActivity.
                resultBitmap = null;
                resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                final Canvas resultCanvas = new Canvas(resultBitmap);

                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    resultCanvas.drawBitmap(sourceBitmap, 0, 0, null);
                }

                // apply mask
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                if (offscreen != null && !offscreen.isRecycled())
                    resultCanvas.drawBitmap(offscreen, 0, 0, paint);


                if (offscreen != null && !offscreen.isRecycled())
                    offscreen.recycle();

            } else {
                // In this branch the mask already has the source's size, so a copy of the edited
                // bitmap is the result.
                resultBitmap = null;
                resultBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Begins the path at the touch point, mapped as in addStrokePoint. It fixes the width in
     * bitmap pixels as the screen diameter divided by zoom, so a 70-pixel brush at zoom 2 stores
     * 35. Starting a stroke discards any redo history.
     */
    private void startStroke(float x, float y) {
        float zoom = getImageZoom();
        float offsetTouchY = y - this.offsetY;
        if (redoPaths.size() > 0) {
            clearRedoHistory();
        }
        PointF transform = getImageTransform();
        currentPath.moveTo((int) ((x - transform.x) / zoom), (int) ((offsetTouchY - transform.y) / zoom));
        this.brushSize = (int) (this.brushSizeValue / zoom);

    }

    private void prepareResult() {

        buildResultBitmap();

    }

    /**
     * Current translation of the image inside the zoom view, in screen pixels; used with
     * getImageZoom to map touches to bitmap coordinates.
     */
    public PointF getImageTransform() {

        return drawingImageView.getTransForm();
    }

    public float getImageZoom() {

        return drawingImageView.getCurrentZoom();
    }

    /**
     * Binds views and listeners and sizes the editing area. It reads screenSize, so onCreate must
     * obtain the display size first. resetCanvas later relies on the viewWidth and viewHeight set
     * here.
     */
    public void initViews() {

        this.drawingImageView = (TouchImageView) findViewById(R.id.drawingImageView);
        this.brushView = (BrushImageView) findViewById(R.id.brushContainingView);
        this.topBar = (LinearLayout) findViewById(R.id.ll_top_bar);
        this.imageContainer = (RelativeLayout) findViewById(R.id.rl_image_view_container);

        this.undoButton = (ImageView) findViewById(R.id.iv_undo);
        this.resetButton = (ImageView) findViewById(R.id.iv_reset);

        this.resetLayout = (LinearLayout) findViewById(R.id.resetlay);
        this.undoLayout = (LinearLayout) findViewById(R.id.undolay);
        this.redoLayout = (LinearLayout) findViewById(R.id.redolay);
        this.doneLayout = (LinearLayout) findViewById(R.id.donelay);
        this.redoButton = (ImageView) findViewById(R.id.iv_redo);
        this.doneButton = (ImageView) findViewById(R.id.iv_done);

        this.offsetSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_offset);
        this.brushWidthSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_width);

        undoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        resetAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        redoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);
        doneAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_enter);


        //start animation
        resetLayout.startAnimation(resetAnim);
        resetLayout.setVisibility(View.VISIBLE);
        resetAnim.setDuration(400);

        resetAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                undoLayout.startAnimation(undoAnim);
                undoLayout.setVisibility(View.VISIBLE);
                undoAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        undoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redoLayout.startAnimation(redoAnim);
                redoLayout.setVisibility(View.VISIBLE);
                redoAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        redoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doneLayout.startAnimation(doneAnim);
                doneLayout.setVisibility(View.VISIBLE);
                doneAnim.setDuration(200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        final ViewGroup.LayoutParams containerParams = this.imageContainer.getLayoutParams();
        // The editing area fills the screen below the top bar. Its size becomes the bounds that
        // createScaledBitmap fits the image into.
        containerParams.height = this.screenSize.y - this.topBar.getLayoutParams().height;
        this.viewWidth = this.screenSize.x;
        this.viewHeight = containerParams.height;


        // Pressing a button darkens its icon. On release the action runs, and because there is no
        // break the code falls into the cancel case, which removes the tint. A cancelled press
        // only removes the tint.
        this.undoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        undoButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        undo();
                    case MotionEvent.ACTION_CANCEL:
                        undoButton.getDrawable().clearColorFilter();
                        undoButton.invalidate();
                    default:
                        break;
                }
                return true;
            }
        });
        this.resetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        resetButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        clearAll();
                    case MotionEvent.ACTION_CANCEL:
                        resetButton.getDrawable().clearColorFilter();
                        resetButton.invalidate();
                    default:
                        break;
                }
                return true;
            }
        });
        this.redoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        redoButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        redo();
                    case MotionEvent.ACTION_CANCEL:
                        redoButton.getDrawable().clearColorFilter();
                        redoButton.invalidate();
                    default:
                        break;
                }
                return true;
            }
        });
        this.doneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        doneButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        // BgActivity is started only when building the result produced a bitmap.
                        prepareResult();
                        if (resultBitmap != null) {
                            Intent intent = new Intent(EraserActivity.this, BgActivity.class);
                            startActivity(intent);
                        }
                    case MotionEvent.ACTION_CANCEL:
                        doneButton.getDrawable().clearColorFilter();
                        doneButton.invalidate();
                    default:
                        break;
                }
                return true;
            }
        });

        this.drawingImageView.setOnTouchListener(new EraseTouchListener());


        // Progress 0 to 150 maps to a brush diameter of 20 to 170, so the default of 70 shows as
        // 50.
        this.brushWidthSeekBar.setMax(150);
        this.brushWidthSeekBar.setProgress((int) (this.brushSizeValue - 20));
        this.brushWidthSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                brushSizeValue = value + 20;
                updateBrushSize();
            }
        });

        // Offset range is 0 to 350 screen pixels, starting at 250.
        this.offsetSeekBar.setMax(350);
        this.offsetSeekBar.setProgress(offsetY);
        this.offsetSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                offsetY = value;
                updateOffset();
            }
        });
    }

    /**
     * Moves the most recently undone stroke back to the undo list with its width and repaints.
     * Redo is disabled when that was the last entry. The same index works for the widths because
     * both lists have equal length.
     */
    public void redo() {
        int redoSize = this.redoPaths.size();
        if (redoSize != 0) {
            if (redoSize == 1) {

                this.redoButton.setEnabled(false);
                this.redoButton.setAlpha(0.2f);
            }
            this.undoPaths.add(this.redoPaths.remove(redoSize - 1));
            this.undoWidths.add(this.redoWidths.remove(redoSize - 1));
            if (!this.undoButton.isEnabled()) {
                this.undoButton.setEnabled(true);
                this.undoButton.setAlpha(1f);
            }

            redrawAll();
        }
    }

    /**
     * Forgets every stroke and repaints from originalBitmap; strokes already baked into it stay
     * erased. It does nothing when the undo list is empty, even if redo entries exist.
     */
    public void clearAll() {
        if (this.undoPaths.size() != 0) {

            this.undoButton.setEnabled(false);
            this.redoButton.setEnabled(false);
            this.undoButton.setAlpha(0.2f);
            this.redoButton.setAlpha(0.2f);

            this.redoPaths.clear();
            this.redoWidths.clear();
            this.undoPaths.clear();
            this.undoWidths.clear();
            redrawAll();
        }
    }

    /**
     * Empties both histories and disables both buttons without repainting.
     */
    public void clearHistory() {

        this.undoButton.setEnabled(false);
        this.undoButton.setAlpha(0.2f);
        this.redoButton.setEnabled(false);
        this.redoButton.setAlpha(0.2f);

        this.undoPaths.clear();
        this.undoWidths.clear();
        this.redoPaths.clear();
        this.redoWidths.clear();
    }

    public void clearRedoHistory() {

        this.redoButton.setEnabled(false);
        this.redoButton.setAlpha(0.2f);
        this.redoPaths.clear();
        this.redoWidths.clear();
    }

    /**
     * Fits the image to the editing area: limited by width when landscape, by height otherwise.
     * Example: 2000x1500 in a 1080-wide area gives 1080x810 at scale 0.54. If either fitted side
     * would exceed the image, the source itself is returned and no copy is made.
     */
    public Bitmap createScaledBitmap() {

        final float imageWidth = sourceBitmap.getWidth();
        final float imageHeight = sourceBitmap.getHeight();

        float scaledWidth;
        float scaledHeight;

        if (imageWidth > imageHeight) {
            scaledWidth = this.viewWidth;
            scaledHeight = (this.viewWidth * imageHeight) / imageWidth;
        } else {
            scaledWidth = (this.viewHeight * imageWidth) / imageHeight;
            scaledHeight = this.viewHeight;
        }

        if (scaledWidth > imageWidth || scaledHeight > imageHeight) {
            return sourceBitmap;
        }

        final Bitmap result = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(result);
        // The same ratio applies to both axes, so the vertical translation below comes to zero up
        // to float rounding.
        float scale = scaledWidth / imageWidth;

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, (scaledHeight - imageHeight * scale) / 2);
        matrix.preScale(scale, scale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        if (sourceBitmap != null && !sourceBitmap.isRecycled())
            canvas.drawBitmap(sourceBitmap, matrix, paint);
        isScaledCopy = true;
        return result;
    }

    /**
     * Rebuilds the editing state from sourceBitmap: a fitted copy, a baseline copy of it, and an
     * editable bitmap showing the baseline. It then clears history, turns panning off and redraws
     * the brush.
     */
    public void resetCanvas() {

        isScaledCopy = false;
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskCanvas = null;

        scaledBitmap = createScaledBitmap();

        originalBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
        maskBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        maskCanvas = new Canvas(maskBitmap);

        if (originalBitmap != null && !originalBitmap.isRecycled())
            maskCanvas.drawBitmap(originalBitmap, 0, 0, null);

        drawingImageView.setImageBitmap(maskBitmap);

        clearHistory();

        drawingImageView.setPan(false);

        this.brushView.invalidate();
    }

    /**
     * Moves the newest stroke to the redo list with its width and repaints without it. Undo is
     * disabled when that was the last stroke.
     */
    public void undo() {

        int undoSize = this.undoPaths.size();
        if (undoSize != 0) {
            if (undoSize == 1) {

                this.undoButton.setEnabled(false);
                this.undoButton.setAlpha(0.2f);
            }
            this.redoPaths.add(this.undoPaths.remove(undoSize - 1));
            this.redoWidths.add(this.undoWidths.remove(undoSize - 1));
            if (!this.redoButton.isEnabled()) {
                this.redoButton.setEnabled(true);
                this.redoButton.setAlpha(1f);
            }

            redrawAll();

        }
    }

    /**
     * Places the brush indicator at the finger with half the screen diameter as its radius, and
     * hands it the current offset.
     */
    public void setBrushPosition(float x, float y) {
        BrushImageView view = this.brushView;
        view.offset = offsetY;
        view.centerX = x;
        view.centerY = y;
        view.radius = this.brushSizeValue / 2.0f;
        view.invalidate();
    }

    /**
     * Rebuilds the edited bitmap: clear to transparent, draw the baseline, then replay every undo
     * stroke with its own width. Undo, redo and reset use it, and so does dropping an abandoned
     * stroke.
     */
    public void redrawAll() {

        this.maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            this.maskCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
        }

        for (int i = 0; i < undoPaths.size(); i++) {
            int pathWidth = undoWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(pathWidth);
            this.maskCanvas.drawPath(undoPaths.get(i), paint);
        }

        this.drawingImageView.invalidate();
    }

    /**
     * Moves the brush marker vertically by the change in offset. Example: going from 250 to 300
     * adds 50 to centerY.
     */
    public void updateOffset() {
        int newOffset = this.offsetY;
        BrushImageView view = this.brushView;
        // shift the brush by the change in offset
        view.centerY += newOffset - view.offset;
        view.offset = newOffset;
        view.invalidate();
    }

    /**
     * Paints the oldest undo stroke permanently into originalBitmap. commitStroke calls it before
     * removing that stroke, and the loop runs exactly once, for index 0.
     */
    public void commitOldestStroke() {

        final Canvas originalCanvas = new Canvas(originalBitmap);

        for (int i = 0; i < 1; i++) {
            int pathWidth = undoWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(pathWidth);
            originalCanvas.drawPath(undoPaths.get(i), paint);
        }
    }

    /**
     * Updates only the indicator; the new size reaches strokes in startStroke.
     */
    public void updateBrushSize() {
        BrushImageView view = this.brushView;
        view.radius = this.brushSizeValue / 2.0f;
        view.invalidate();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before initViews looks up its views.
        setContentView(R.layout.activity_main_bgchanger);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The path must exist before any touch reaches startStroke.
        currentPath = new Path();

        Display display = getWindowManager().getDefaultDisplay();
        this.screenSize = new Point();
        display.getSize(this.screenSize);

        this.initViews();

        Bundle extras = this.getIntent().getExtras();

        // Without extras, or when the image cannot be decoded, the activity closes.
        if (extras != null) {
            this.imagePath = extras.getString("imageforbgchanger");
            this.sourceBitmap = loadBitmap(Uri.fromFile(new File(imagePath)));
            if (this.sourceBitmap == null) {
                finish();
                return;
            }
            this.resetCanvas();
            // The brush indicator starts at the screen centre.
            setBrushPosition(this.screenSize.x / 2, this.screenSize.y / 2);

        } else finish();

    }

    /**
     * Recycles every bitmap held, including the static resultBitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (maskCanvas != null) {
            redrawAll();
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Splits touches into erase strokes and zoom or pan gestures, using touchState, moveCount and
     * strokeReady.
     */
    private class EraseTouchListener implements View.OnTouchListener {

        EraseTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // multi-touch before a stroke is established: hand the gesture to zoom/pan
            if (event.getPointerCount() != 1 && !strokeReady) {

                // A partly drawn stroke is wiped from the bitmap and its path emptied before the
                // zoom view takes over.
                if (moveCount > 0) {

                    redrawAll();
                    currentPath.reset();
                    moveCount = 0;
                }

                // touchState 2 keeps later moves from erasing until release.
                drawingImageView.onTouchEvent(event);
                touchState = 2;

            } else if (action == MotionEvent.ACTION_DOWN) {

                hasStrokePoints = false;
                // The down event also goes to the zoom view, which receives the rest of any pinch
                // in the branch above.
                drawingImageView.onTouchEvent(event);
                touchState = 1;
                moveCount = 0;
                strokeReady = false;
                startStroke(event.getX(), event.getY());
                setBrushPosition(event.getX(), event.getY());

            } else if (action == MotionEvent.ACTION_MOVE) {

                // Moves erase only in the single-finger state; in state 2 they are ignored here.
                if (touchState == 1) {
                    touchX = event.getX();
                    touchY = event.getY();
                    setBrushPosition(touchX, touchY);
                    addStrokePoint(maskBitmap, touchX, touchY);
                    drawCurrentStroke();
                }

            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {

                // A stroke is kept only if it touched the image; otherwise its marks are removed
                // and the path emptied.
                if (touchState == 1 && hasStrokePoints) {

                    commitStroke();
                } else if (touchState == 1) {
                    redrawAll();
                    currentPath.reset();
                }
                strokeReady = false;
                moveCount = 0;
                touchState = 0;
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = 0;
            }

            return true;
        }
    }
}
