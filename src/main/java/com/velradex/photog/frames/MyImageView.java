package com.velradex.photog.frames;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The photo of the frames screen. Any touch tells the screen (onImageTouched, which hides the
 * sticker handles); a long press selects the photo and asks the screen to delete it
 * (onDeleteRequested). The screen is the view's Context when it implements OnPhotoActionListener.
 * While matrixEnabled is set and the scale type is MATRIX, a drag moves the photo.
 */
public class MyImageView extends AppCompatImageView {

    public interface OnPhotoActionListener {
        void onImageTouched();

        void onDeleteRequested();
    }

    /**
     * Set by a long press; the screen's delete confirmation clears it and picks a new photo.
     */
    public static boolean photoSelected = false;

    public boolean matrixEnabled = false;

    /**
     * Set by the screen once a photo was picked here; taps then no longer open the gallery.
     */
    public boolean imagePicked = false;

    private final GestureDetector gestureDetector;

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                photoSelected = true;
                if (getContext() instanceof OnPhotoActionListener) {
                    ((OnPhotoActionListener) getContext()).onDeleteRequested();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!matrixEnabled || getScaleType() != ScaleType.MATRIX) {
                    return false;
                }
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getContext() instanceof OnPhotoActionListener) {
            ((OnPhotoActionListener) getContext()).onImageTouched();
        }
        gestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }
}
