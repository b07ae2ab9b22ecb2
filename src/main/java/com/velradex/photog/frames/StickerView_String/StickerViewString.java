/*
 * Keeps an ordered list of stickers that is drawn over the layout's children, later entries on
 * top, and one selected sticker whose border and handles are drawn last. onTouchEvent runs a small
 * state machine: ACTION_DOWN picks a mode (a handle of the selected sticker, or dragging the
 * topmost sticker hit), each move rebuilds the sticker's matrix from a snapshot taken when the
 * gesture started, and ACTION_UP or the second finger lifting reports the result to the listener.
 * Stickers added before the view has a size are placed in onSizeChanged.
 */
package com.velradex.photog.frames.StickerView_String;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer the editors put picture and text stickers on. A touch on a sticker selects it and
 * drags it; the selected sticker shows a border with three handles: delete (top left), flip (top
 * right) and scale/rotate (bottom right). Two fingers scale and rotate it too. A touch that hits
 * no sticker is not taken, so a view below gets it. The stickers are drawn with the view, so a
 * capture of the view (or of a layout holding it) holds them; hide the controls first.
 */
public class StickerViewString extends FrameLayout {

    /**
     * Sticker events; override the ones needed.
     */
    public interface OnStickerEventListener {
        default void onStickerAdded(Sticker sticker) {
        }

        /** A sticker was tapped (touched and released without moving). */
        default void onStickerClicked(Sticker sticker) {
        }

        /** A drag of a sticker ended. */
        default void onStickerDragged(Sticker sticker) {
        }

        /**
         * Fired for a second tap on the same sticker within the double-tap timeout; that second
         * tap does not also fire onStickerClicked.
         */
        default void onStickerDoubleTapped(Sticker sticker) {
        }

        /**
         * Fired at the end of a handle or pinch gesture when the scale changed by more than 0.1%.
         */
        default void onStickerScaled(Sticker sticker) {
        }

        /**
         * Fired at the end of a handle or pinch gesture when the net turn is more than 0.1 degree
         * once whole turns are removed.
         */
        default void onStickerRotated(Sticker sticker) {
        }

        /**
         * Fired only by the delete handle; clearSelection leaves the sticker in place.
         */
        default void onStickerRemoved(Sticker sticker) {
        }

        default void onStickerFlipped(Sticker sticker) {
        }
    }

    /**
     * The gesture the current touch is performing: set on ACTION_DOWN or when a second finger
     * lands, and reset to MODE_NONE on up, cancel or the end of a pinch.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_ICON = 2;
    private static final int MODE_PINCH = 3;
    private static final int MODE_DELETE_ICON = 4;
    private static final int MODE_FLIP_ICON = 5;

    /**
     * Index 0 is drawn at the bottom; findStickerAt searches from the end so the sticker drawn on
     * top wins.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;
    private boolean controlsVisible = true;
    private OnStickerEventListener stickerListener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn handle radius; isOnIcon accepts touches up to 1.5 times this, i.e. 18 dp.
     */
    private final float iconRadius;
    /**
     * A finger that stays within this distance of its down point counts as a tap rather than a
     * drag.
     */
    private final int touchSlop;

    private int mode = MODE_NONE;
    /**
     * Latches true once the finger passes the slop or a pinch starts; on ACTION_UP it decides
     * between a drag report and a tap.
     */
    private boolean moved;
    private float downX, downY;
    /**
     * Sticker centre for the scale handle, or the midpoint of the two fingers when a pinch starts.
     */
    private float pivotX, pivotY;
    private float startDistance, startAngle;
    /**
     * The sticker's matrix when the gesture started; each move rebuilds from it using the total
     * finger travel, so small steps do not add up rounding errors.
     */
    private final Matrix downMatrix = new Matrix();
    private long lastTapTime;
    /**
     * With lastTapTime, remembers the previous tap so onTap can recognise a double tap.
     */
    private Sticker lastTapSticker;

    public StickerViewString(Context context) {
        this(context, null);
    }

    public StickerViewString(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, density 3 gives a 36 px handle radius.
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setShadowLayer(1.5f * density, 0, 0, Color.DKGRAY);

        iconPaint.setColor(Color.WHITE);
        iconPaint.setShadowLayer(2 * density, 0, 0, Color.DKGRAY);

        glyphPaint.setStyle(Paint.Style.STROKE);
        glyphPaint.setStrokeWidth(2 * density);
        glyphPaint.setStrokeCap(Paint.Cap.ROUND);
        glyphPaint.setColor(Color.DKGRAY);
    }

    /**
     * Adds the sticker centred on the view, fitted to half its size, and selects it.
     */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        // Before layout the width is 0, so placement waits; placed stays false and onSizeChanged
        // places the sticker.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        // The new sticker is selected, but controlsVisible is left as it is.
        currentSticker = sticker;
        invalidate();
        if (stickerListener != null) {
            stickerListener.onStickerAdded(sticker);
        }
    }

    /**
     * Puts the sticker in place of the selected one, at its position, scale, rotation and flip.
     * Does nothing when no sticker is selected.
     */
    public void replaceCurrentSticker(Sticker sticker) {
        if (currentSticker == null) {
            return;
        }
        // The new sticker takes over the old one's index, so it keeps its place in the drawing
        // order; the listener is not called.
        int index = stickers.indexOf(currentSticker);
        if (index < 0) {
            return;
        }
        // The shift is in box units, before the copied transform: replacing a 200x100 sticker with
        // a 100x100 one shifts it by (50, 0), so the new centre (50, 50) maps to where the old
        // centre (100, 50) did.
        sticker.matrix.set(currentSticker.matrix);
        // Same centre as the old sticker when the sizes differ.
        sticker.matrix.preTranslate((currentSticker.getWidth() - sticker.getWidth()) / 2f,
                (currentSticker.getHeight() - sticker.getHeight()) / 2f);
        sticker.flipped = currentSticker.flipped;
        // Copied so that a sticker not yet placed is still placed when the view gets its size.
        sticker.placed = currentSticker.placed;
        stickers.set(index, sticker);
        currentSticker = sticker;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Only drops the selection; the sticker stays in the list and on screen.
     */
    public void clearSelection() {
        currentSticker = null;
        invalidate();
    }

    /**
     * Shows or hides the border and handles of the selected sticker. Touching a sticker shows
     * them again.
     */
    public void setControlsVisible(boolean visible) {
        // While hidden, ACTION_DOWN also skips the handle checks, so the handles cannot be hit
        // until the controls show again.
        controlsVisible = visible;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void setStickerListener(OnStickerEventListener listener) {
        stickerListener = listener;
    }

    /**
     * Resets the matrix, so any earlier transform is lost. In a 1000x800 view a 400x400 sticker is
     * moved by (300, 200) and scaled by min(2.5, 2)/2 = 1; a 2000x1000 sticker is scaled by
     * min(0.5, 0.8)/2 = 0.25 to 500x250. A 0-sized sticker is only centred.
     */
    private void place(Sticker sticker) {
        float width = getWidth();
        float height = getHeight();
        float stickerWidth = sticker.getWidth();
        float stickerHeight = sticker.getHeight();
        sticker.matrix.reset();
        sticker.matrix.postTranslate((width - stickerWidth) / 2f, (height - stickerHeight) / 2f);
        if (stickerWidth > 0 && stickerHeight > 0) {
            float scale = Math.min(width / stickerWidth, height / stickerHeight) / 2f;
            sticker.matrix.postScale(scale, scale, width / 2f, height / 2f);
        }
        sticker.placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stickers added before the view had a size are placed now.
        for (Sticker sticker : stickers) {
            // Stickers already placed keep their matrix on later size changes; they are not fitted
            // again.
            if (!sticker.placed && w > 0 && h > 0) {
                place(sticker);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children first, then the stickers in list order, then the controls on top of every
        // sticker.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawOn(canvas);
        }
        if (controlsVisible && currentSticker != null) {
            // Corners come in the order top-left, top-right, bottom-left, bottom-right, so the
            // border runs TL, TR, BR, BL and back, and it follows any rotation. The flip is
            // applied only while drawing, so the handles keep their corners on a flipped sticker.
            float[] c = currentSticker.getCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);

            // Half-size of each handle's glyph, e.g. 4.8 dp for a 12 dp handle.
            float r = iconRadius / 2.5f;
            // delete: a cross
            canvas.drawCircle(c[0], c[1], iconRadius, iconPaint);
            canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, glyphPaint);
            canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, glyphPaint);
            // flip: a mirror line with an arrow head each side
            canvas.drawCircle(c[2], c[3], iconRadius, iconPaint);
            canvas.drawLine(c[2], c[3] - r, c[2], c[3] + r, glyphPaint);
            canvas.drawLine(c[2] - 2 * r, c[3], c[2] - r, c[3] - r / 2, glyphPaint);
            canvas.drawLine(c[2] - 2 * r, c[3], c[2] - r, c[3] + r / 2, glyphPaint);
            canvas.drawLine(c[2] + 2 * r, c[3], c[2] + r, c[3] - r / 2, glyphPaint);
            canvas.drawLine(c[2] + 2 * r, c[3], c[2] + r, c[3] + r / 2, glyphPaint);
            // scale and rotate: a diagonal double arrow
            canvas.drawCircle(c[6], c[7], iconRadius, iconPaint);
            canvas.drawLine(c[6] - r, c[7] - r, c[6] + r, c[7] + r, glyphPaint);
            canvas.drawLine(c[6] + r, c[7] + r, c[6], c[7] + r, glyphPaint);
            canvas.drawLine(c[6] + r, c[7] + r, c[6] + r, c[7], glyphPaint);
            canvas.drawLine(c[6] - r, c[7] - r, c[6], c[7] - r, glyphPaint);
            canvas.drawLine(c[6] - r, c[7] - r, c[6] - r, c[7], glyphPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts with no mode and no movement.
                mode = MODE_NONE;
                moved = false;
                downX = x;
                downY = y;
                // Handles are checked before sticker bodies, and only on the visible selected
                // sticker. When handles overlap on a tiny sticker, the earlier check wins, in the
                // order delete, flip, scale.
                if (controlsVisible && currentSticker != null) {
                    float[] c = currentSticker.getCorners();
                    if (isOnIcon(x, y, c[0], c[1])) {
                        mode = MODE_DELETE_ICON;
                    } else if (isOnIcon(x, y, c[2], c[3])) {
                        mode = MODE_FLIP_ICON;
                    } else if (isOnIcon(x, y, c[6], c[7])) {
                        mode = MODE_ZOOM_ICON;
                        float[] center = currentSticker.getCenter();
                        pivotX = center[0];
                        pivotY = center[1];
                        // Later moves compare the finger's distance and angle from the sticker
                        // centre with these starting values.
                        startDistance = distance(pivotX, pivotY, x, y);
                        startAngle = angle(pivotX, pivotY, x, y);
                    }
                }
                // No handle was hit: the topmost sticker under the finger becomes selected and is
                // dragged.
                if (mode == MODE_NONE) {
                    Sticker touched = findStickerAt(x, y);
                    if (touched == null) {
                        // Not ours: deselect and let the views below have the touch.
                        if (currentSticker != null) {
                            clearSelection();
                        }
                        // Returning false from ACTION_DOWN means the rest of this gesture is not
                        // delivered to this view.
                        return false;
                    }
                    currentSticker = touched;
                    mode = MODE_DRAG;
                }
                controlsVisible = true;
                // Taken after the selection is settled, so the snapshot belongs to the sticker
                // being touched.
                downMatrix.set(currentSticker.matrix);
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when exactly a second finger lands during a drag or a
                // scale-handle gesture; later fingers, and touches on the delete or flip handle,
                // do not change the mode.
                if (currentSticker != null && event.getPointerCount() == 2
                        && (mode == MODE_DRAG || mode == MODE_ZOOM_ICON)) {
                    mode = MODE_PINCH;
                    moved = true;
                    // The first transform of the gesture stays; the pinch goes on from where it is.
                    downMatrix.set(currentSticker.matrix);
                    pivotX = (event.getX(0) + event.getX(1)) / 2f;
                    pivotY = (event.getY(0) + event.getY(1)) / 2f;
                    startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    return true;
                }
                // Once past the slop it stays set, even if the finger returns to its start.
                if (!moved && distance(downX, downY, x, y) > touchSlop) {
                    moved = true;
                }
                // Before the slop is passed the sticker does not move at all; after that the whole
                // offset from the down point is applied at once, so the sticker catches up with
                // the finger.
                if (mode == MODE_DRAG && moved) {
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == MODE_ZOOM_ICON && startDistance > 0) {
                    float scale = distance(pivotX, pivotY, x, y) / startDistance;
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postScale(scale, scale, pivotX, pivotY);
                    currentSticker.matrix.postRotate(angle(pivotX, pivotY, x, y) - startAngle, pivotX, pivotY);
                    invalidate();
                } else if (mode == MODE_PINCH && event.getPointerCount() >= 2 && startDistance > 0) {
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / startDistance;
                    float rotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - startAngle;
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postScale(scale, scale, pivotX, pivotY);
                    currentSticker.matrix.postRotate(rotation, pivotX, pivotY);
                    currentSticker.matrix.postTranslate(midX - pivotX, midY - pivotY);
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                // Only a pinch reacts when a finger lifts; other modes carry on.
                if (mode == MODE_PINCH) {
                    // The gesture ends with the second finger; the one left does not drag on.
                    finishTransform();
                    mode = MODE_NONE;
                }
                return true;

            case MotionEvent.ACTION_UP:
                Sticker sticker = currentSticker;
                if (sticker != null) {
                    // Delete and flip act only if the finger is released still over the same
                    // handle, so sliding off cancels them; the corners are recomputed, but the
                    // matrix has not changed in these modes.
                    if (mode == MODE_DELETE_ICON) {
                        float[] c = sticker.getCorners();
                        if (isOnIcon(x, y, c[0], c[1])) {
                            stickers.remove(sticker);
                            currentSticker = null;
                            invalidate();
                            if (stickerListener != null) {
                                stickerListener.onStickerRemoved(sticker);
                            }
                        }
                    } else if (mode == MODE_FLIP_ICON) {
                        float[] c = sticker.getCorners();
                        if (isOnIcon(x, y, c[2], c[3])) {
                            sticker.flipped = !sticker.flipped;
                            invalidate();
                            if (stickerListener != null) {
                                stickerListener.onStickerFlipped(sticker);
                            }
                        }
                    } else if (mode == MODE_ZOOM_ICON) {
                        // A scale-handle gesture reports a scale or rotation only, never a drag.
                        finishTransform();
                    } else if (mode == MODE_DRAG) {
                        if (moved) {
                            if (stickerListener != null) {
                                stickerListener.onStickerDragged(sticker);
                            }
                        } else {
                            onTap(sticker, event.getEventTime());
                        }
                    }
                }
                mode = MODE_NONE;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Drops the mode without telling the listener; the sticker keeps whatever the last
                // move set.
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    private void onTap(Sticker sticker, long time) {
        // The gap between the two ACTION_UP times is compared. Clearing lastTapSticker makes a
        // third tap count as a fresh single tap.
        if (sticker == lastTapSticker && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            lastTapSticker = null;
            if (stickerListener != null) {
                stickerListener.onStickerDoubleTapped(sticker);
            }
            return;
        }
        lastTapSticker = sticker;
        lastTapTime = time;
        if (stickerListener != null) {
            stickerListener.onStickerClicked(sticker);
        }
    }

    /**
     * Tells the listener what a handle or pinch gesture changed.
     */
    private void finishTransform() {
        if (currentSticker == null || stickerListener == null) {
            return;
        }
        float[] before = new float[9];
        float[] after = new float[9];
        downMatrix.getValues(before);
        currentSticker.matrix.getValues(after);
        // The mapped x axis (scale x, skew y) gives the scale as its length, the rotation as its angle.
        float scaleBefore = (float) Math.hypot(before[Matrix.MSCALE_X], before[Matrix.MSKEW_Y]);
        float scaleAfter = (float) Math.hypot(after[Matrix.MSCALE_X], after[Matrix.MSKEW_Y]);
        // The raw difference can pass 180 degrees; for example, going from 170 to -170 gives -340,
        // which IEEEremainder folds to 20, so it is reported, while a full turn folds to 0 and is
        // not.
        double turn = Math.atan2(after[Matrix.MSKEW_Y], after[Matrix.MSCALE_X])
                - Math.atan2(before[Matrix.MSKEW_Y], before[Matrix.MSCALE_X]);
        // A relative threshold: at a scale of 2.0 the change must exceed 0.002.
        if (Math.abs(scaleAfter - scaleBefore) > 0.001f * scaleBefore) {
            stickerListener.onStickerScaled(currentSticker);
        }
        if (Math.abs(Math.IEEEremainder(Math.toDegrees(turn), 360)) > 0.1) {
            stickerListener.onStickerRotated(currentSticker);
        }
    }

    /**
     * The top-most sticker under the point.
     */
    private Sticker findStickerAt(float x, float y) {
        // Searches from the end so the sticker drawn on top wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private boolean isOnIcon(float x, float y, float iconX, float iconY) {
        return distance(x, y, iconX, iconY) <= iconRadius * 1.5f;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Degrees in the range -180..180; since screen y points down, a positive change is
        // clockwise, the same direction Matrix.postRotate turns on screen.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
