/*
 * Builds a collage screen of five movable photo frames over a shared background, with five corner
 * views that show rounded bitmaps sized to their measured layout. onCreate allocates one working
 * Matrix per frame. onCreateView inflates the views and wires the corner layout callbacks, the
 * replace-photo dialog and one touch listener per frame. onActivityCreated then creates the
 * double-tap detectors and loads each frame from FrameAssets, so that order of lifecycle calls is
 * required. During a touch, each frame's listener rebuilds its working Matrix from a snapshot in
 * the matching SavedMatrices slot, using gesture bookkeeping fields that all five listeners share.
 * A double tap records the frame index, the dialog's yes button launches the picker with that
 * index as request code, and onActivityResult reloads the matching frame.
 */
package collage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

import state.FrameFlags;
import state.SavedMatrices;

/**
 * Fragment that lays out five photo frames and four corner images. Each frame's photo can be
 * dragged, pinch-scaled and rotated through its own Matrix, and a double tap on a frame offers to
 * replace its photo through the picker. Each frame keeps its gesture state in its own
 * SavedMatrices slot.
 */
public class FrameCollageFragment extends Fragment implements OnGestureListener
{

    /**
     * Holds whichever rounded bitmap a corner layout callback built most recently; each of the
     * five callbacks overwrites it, so after layout it refers only to the last corner processed.
     */
    private Bitmap collageBitmap;
    /**
     * Bound to the corner2 view in onCreateView; its measured size is written to the third* corner
     * fields of FrameAssets, while thirdCorner and fourthCorner feed the fourth* and fifth*
     * fields.
     */
    private ImageView cornerTwo;
    private ImageView firstCorner;
    /**
     * The five frame views (the fifth is declared further down) are package-private and are
     * assigned only in onCreateView, so they are null until the view exists.
     */
    ImageView firstFrame;
    private ImageView fourthCorner;
    ImageView fourthFrame;
    private ImageView secondCorner;
    ImageView secondFrame;
    private ImageView thirdCorner;
    ImageView thirdFrame;
    /**
     * Each *LaidOut flag makes its corner's global-layout callback do its work only once. The
     * listeners remove themselves after their first pass.
     */
    private boolean firstLaidOut;
    /**
     * False until the first ACTION_DOWN on the frame copies the view's current image matrix into
     * firstMatrix and switches the frame to MATRIX scaling; onActivityResult clears it again for
     * narrow photos so the next touch reseeds from the layout's own fit.
     */
    private boolean firstMatrixSet;
    private boolean secondLaidOut;
    private boolean secondMatrixSet;
    private boolean thirdLaidOut;
    private boolean thirdMatrixSet;
    private boolean fourthLaidOut;
    private boolean fourthMatrixSet;
    private boolean fifthLaidOut;
    private boolean fifthMatrixSet;
    /**
     * Scale types read from the inflated layout before any frame is switched to MATRIX;
     * onActivityResult puts them back for photos 500 pixels wide or narrower so the layout decides
     * the fit again.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;
    ImageView fifthFrame;

    /**
     * Working matrices that each touch listener edits and applies; they are created in onCreate,
     * which runs before onActivityCreated calls set() on them, so they are never null once a frame
     * is loaded.
     */
    private Matrix firstMatrix, secondMatrix, thirdMatrix,fourthMatrix, fifthMatrix;

    /**
     * Two shared LayoutParams instances: upper is given to the first two frames, lower to the
     * other three, and several views hold the same instance.
     */
    RelativeLayout.LayoutParams lowerLayoutParams = null, upperLayoutParams = null;

    /**
     * A single two-finger detector fed by all five frame listeners, so its in-progress state is
     * one value for the whole fragment, not per frame.
     */
    private TwoFingerGestureDetector touchHelper;
    /**
     * One detector per frame, created in onActivityCreated; each differs only in the double-tap
     * listener, which stores its own frame number in replaceIndex.
     */
    private GestureDetector firstDetector, secondDetector, thirdDetector, fourthDetector, fifthDetector;
    /**
     * Shared gesture mode: 0 ignores moves, 1 drags with one finger from startPoint, 2 scales and
     * rotates with two fingers; ACTION_DOWN sets 1, ACTION_POINTER_DOWN sets 2 and
     * ACTION_POINTER_UP resets it to 0.
     */
    int touchMode = 0;
    /**
     * Angle in degrees between the first two pointers, taken at ACTION_POINTER_DOWN; rotation
     * during a move is the current angle minus this one.
     */
    float startAngle = 0;
    /**
     * Where the first finger went down; a one-finger move translates by the total offset from this
     * point, not by the step since the previous event.
     */
    PointF startPoint = new PointF();
    /**
     * Midpoint of the two pointers at ACTION_POINTER_DOWN, used as the pivot for pinch scaling for
     * the rest of that two-finger gesture.
     */
    PointF midPoint = new PointF();
    /**
     * Pointer distance in pixels at ACTION_POINTER_DOWN; the starting value of 1 is below the
     * 10-pixel threshold, so scaling is skipped if no pointer-down has set it.
     */
    float startSpacing = 1f;
    /**
     * Null outside a two-finger gesture; during a move only its nullness is checked, as the gate
     * for applying rotation.
     */
    float[] startCoords = null;
    /**
     * Latest two-pointer angle in degrees, overwritten on each two-finger move before the rotation
     * delta is taken.
     */
    float currentAngle = 0;

    /**
     * Callback target for the shared two-finger detector; the frame matrices are changed by the
     * touch listeners in onCreateView, not by this class.
     */
    private class TransformGestureListener extends TwoFingerGestureDetector.SimpleGestureListener
    {

        @SuppressWarnings("unused")
        private float focusX;

        @SuppressWarnings("unused")
        private float focusY;
        /**
         * Pointer vector captured when a two-finger gesture begins; onGestureProgress measures the
         * angle of the detector's current vector against it.
         */
        private Vector2D lastVector = new Vector2D();
        public boolean rotateEnabled = true;
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10.0f;

        /**
         * For each enabled transform it queries the detector's scale factor, the angle from
         * lastVector, or the focus coordinates, and it returns false on every progress event.
         */
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector)
        {
            @SuppressWarnings("unused")
            ScratchHolder scratch = new ScratchHolder();
            if (scaleEnabled)
            {
                detector.getScaleFactor();
            }
            if (rotateEnabled)
            {
                Vector2D.angleBetween(lastVector, detector.getVector());
            }
            if (translateEnabled)
            {
                detector.getFocusX();
            }
            if (translateEnabled)
            {
                detector.getFocusY();
            }
            return false;
        }

        /**
         * Records the gesture focus and copies the detector's current vector into lastVector;
         * returning true accepts the gesture so that progress callbacks follow.
         */
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector)
        {
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return true;
        }
    }

    private class ScratchHolder
    {

    }

    private void logEvent(MotionEvent event)
    {
        String[] actions = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        // Masking with ACTION_MASK strips the pointer-index bits, so a second finger's
        // ACTION_POINTER_DOWN, raw value 0x105, becomes index 5 in the table.
        String actionName = actions[event.getAction() & MotionEvent.ACTION_MASK];

        for (int i = 0; i < event.getPointerCount(); i++)
        {
            final int pointerId = event.getPointerId(i);
            final float partialX = event.getX(i);
            final float partialY = event.getY(i);
        }
    }

    /**
     * Averages the first two pointers, so the event must carry at least two pointers; for pointers
     * at (100,200) and (300,400) the point becomes (200,300).
     */
    private void computeMidPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Returns the direction from pointer 1 to pointer 0 in degrees within (-180, 180]; pointer 0
     * at (100,200) and pointer 1 at (100,100) give dy = 100 and dx = 0, so 90 degrees. A swing
     * from 170 to -170 gives a delta of -340, which rotates the same as +20.
     */
    private float angle(MotionEvent event)
    {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between the first two pointers, for example 50 for pointers at (0,0)
     * and (30,40); callers compare it against 10 pixels before dividing by it.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The fragment is the gesture listener for all five detectors; this callback and the other
     * plain gesture callbacks do nothing and return false, so among the detector callbacks only
     * the double-tap listeners do any work.
     */
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    public void onLongPress(MotionEvent e)
    {

    }

    /**
     * Runs after onCreateView, so the frame views, the dialog and the working matrices from
     * onCreate all exist here; it builds the first detector, loads all five frames, then builds
     * the other four detectors.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The first detector's double tap stores 1 in replaceIndex and opens the dialog; its
        // single-tap confirmation returns true, whereas the other four frames return false.
        firstDetector = new GestureDetector(this);
        firstDetector.setOnDoubleTapListener(new OnDoubleTapListener()
        {

            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return true;
            }

            public boolean onDoubleTapEvent(MotionEvent e)
            {
                return false;
            }

            // The dialog is created in onCreateView, so it is non-null by the time a tap can
            // arrive; returning false leaves the rest of the double-tap sequence unconsumed.
            public boolean onDoubleTap(MotionEvent e)
            {
                replaceIndex = 1;
                dialog.show();
                return false;
            }
        });

        // Chooses what the first frame shows. When the slot is flagged ready, the effect bitmap is
        // shown with its saved matrix. Otherwise the plain photo is shown, and it reuses the saved
        // matrix only when it is wider than 500 pixels: an 800-pixel photo gets the matrix, while
        // a 400-pixel one keeps the layout's scale type. A null photo leaves the frame as
        // inflated.
        if (FrameFlags.slot1Ready)
        {
            firstFrame.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstFrame.setScaleType(ScaleType.MATRIX);
            firstFrame.setImageMatrix(SavedMatrices.firstMatrix);
            // Matrix.set copies values, so firstMatrix and the SavedMatrices slot stay separate
            // objects; firstMatrixSet is not set here, so the first ACTION_DOWN still reseeds
            // firstMatrix from the view's current image matrix.
            firstMatrix.set(SavedMatrices.firstMatrix);
        }
        else
        {

            if (FrameAssets.photo1Bitmap != null)
            {
                if (FrameAssets.photo1Bitmap.getWidth() > 500)
                {
                    firstFrame.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstFrame.setScaleType(ScaleType.MATRIX);
                    firstFrame.setImageMatrix(SavedMatrices.firstMatrix);
                    firstMatrix.set(SavedMatrices.firstMatrix);
                }
                else
                {
                    firstFrame.setImageBitmap(FrameAssets.photo1Bitmap);
                }
            }

        }
        // The same three-way choice for the second frame: the effect bitmap with its saved matrix
        // when the slot is ready, otherwise the plain photo, which uses the saved matrix only
        // above 500 pixels wide.
        if (FrameFlags.slot2Ready)
        {
            secondFrame.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondFrame.setScaleType(ScaleType.MATRIX);
            secondFrame.setImageMatrix(SavedMatrices.secondMatrix);
            secondMatrix.set(SavedMatrices.secondMatrix);
        }
        else
        {

            if (FrameAssets.photo2Bitmap != null)
            {
                if (FrameAssets.photo2Bitmap.getWidth() > 500)
                {
                    secondFrame.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondFrame.setScaleType(ScaleType.MATRIX);
                    secondFrame.setImageMatrix(SavedMatrices.secondMatrix);
                    secondMatrix.set(SavedMatrices.secondMatrix);
                }
                else
                {
                    secondFrame.setImageBitmap(FrameAssets.photo2Bitmap);
                }
            }

        }
        // Frames three to five each restore from their own SavedMatrices slot.
        if (FrameFlags.slot3Ready)
        {
            thirdFrame.setImageBitmap(FrameAssets.photo3EffectBitmap);
            thirdFrame.setScaleType(ScaleType.MATRIX);
            thirdFrame.setImageMatrix(SavedMatrices.thirdMatrix);
            thirdMatrix.set(SavedMatrices.thirdMatrix);
        }
        else
        {
            if (FrameAssets.photo3Bitmap != null)
            {
                if (FrameAssets.photo3Bitmap.getWidth() > 500)
                {
                    thirdFrame.setImageBitmap(FrameAssets.photo3Bitmap);
                    thirdFrame.setScaleType(ScaleType.MATRIX);
                    thirdFrame.setImageMatrix(SavedMatrices.thirdMatrix);
                    thirdMatrix.set(SavedMatrices.thirdMatrix);
                }
                else
                {
                    thirdFrame.setImageBitmap(FrameAssets.photo3Bitmap);

                }
            }

        }


        // Fourth frame: the width test is strict, so a photo exactly 500 pixels wide takes the
        // plain branch and keeps the layout's scale type.
        if (FrameFlags.slot4Ready)
        {
            fourthFrame.setImageBitmap(FrameAssets.photo4EffectBitmap);
            fourthFrame.setScaleType(ScaleType.MATRIX);
            fourthFrame.setImageMatrix(SavedMatrices.fourthMatrix);
            fourthMatrix.set(SavedMatrices.fourthMatrix);
        }
        else
        {
            if (FrameAssets.photo4Bitmap != null)
            {
                if (FrameAssets.photo4Bitmap.getWidth() > 500)
                {
                    fourthFrame.setImageBitmap(FrameAssets.photo4Bitmap);
                    fourthFrame.setScaleType(ScaleType.MATRIX);
                    fourthFrame.setImageMatrix(SavedMatrices.fourthMatrix);
                    fourthMatrix.set(SavedMatrices.fourthMatrix);
                }
                else
                {
                    fourthFrame.setImageBitmap(FrameAssets.photo4Bitmap);

                }
            }

        }


        // Fifth frame, same rule; when the slot is not ready and photo5Bitmap is null, nothing is
        // set and the frame keeps whatever the layout gave it.
        if (FrameFlags.slot5Ready)
        {
            fifthFrame.setImageBitmap(FrameAssets.photo5EffectBitmap);
            fifthFrame.setScaleType(ScaleType.MATRIX);
            fifthFrame.setImageMatrix(SavedMatrices.fifthMatrix);
            fifthMatrix.set(SavedMatrices.fifthMatrix);
        }
        else
        {
            if (FrameAssets.photo5Bitmap != null)
            {
                if (FrameAssets.photo5Bitmap.getWidth() > 500)
                {
                    fifthFrame.setImageBitmap(FrameAssets.photo5Bitmap);
                    fifthFrame.setScaleType(ScaleType.MATRIX);
                    fifthFrame.setImageMatrix(SavedMatrices.fifthMatrix);
                    fifthMatrix.set(SavedMatrices.fifthMatrix);
                }
                else
                {
                    fifthFrame.setImageBitmap(FrameAssets.photo5Bitmap);

                }
            }

        }


        // The remaining detectors mirror the first; their double taps store 2 to 5 in
        // replaceIndex, matching the request codes that onActivityResult checks.
        secondDetector = new GestureDetector(this);
        secondDetector.setOnDoubleTapListener(new OnDoubleTapListener()
        {

            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e)
            {
               
                return false;
            }

            public boolean onDoubleTap(MotionEvent e)
            {
                // Stores the frame number before showing the dialog, because the yes button reads
                // replaceIndex only when it is clicked.
                replaceIndex = 2;
                dialog.show();
                return false;
            }
        });
        thirdDetector = new GestureDetector(this);
        thirdDetector.setOnDoubleTapListener(new OnDoubleTapListener()
        {

            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e)
            {
                
                return false;
            }

            public boolean onDoubleTap(MotionEvent e)
            {
                // The third frame's number; the yes button later sends 3 both as the picker extra
                // and as the request code.
                replaceIndex = 3;
                dialog.show();
                return false;
            }
        });


        fourthDetector = new GestureDetector(this);
        fourthDetector.setOnDoubleTapListener(new OnDoubleTapListener()
        {

            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e)
            {
                
                return false;
            }

            public boolean onDoubleTap(MotionEvent e)
            {
                // The fourth frame's number, used the same way by the dialog's yes button.
                replaceIndex = 4;
                dialog.show();
                return false;
            }
        });


        fifthDetector = new GestureDetector(this);
        fifthDetector.setOnDoubleTapListener(new OnDoubleTapListener()
        {

            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e)
            {
                
                return false;
            }

            public boolean onDoubleTap(MotionEvent e)
            {
                // The fifth frame's number; the highest value the yes-button switch launches the
                // picker for.
                replaceIndex = 5;
                dialog.show();
                return false;
            }
        });
    }

    /**
     * Replace-photo confirmation dialog, built in onCreateView, shown by the double-tap listeners
     * and dismissed in onDestroy if it is still showing.
     */
    Dialog dialog;
    /**
     * Zero until the first double tap, then 1 to 5; it is never reset, so the yes button always
     * acts on the most recently double-tapped frame.
     */
    int replaceIndex = 0;

    
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
       
        return false;
    }

    public void onShowPress(MotionEvent e)
    {

    }

    public boolean onSingleTapUp(MotionEvent e)
    {
       
        return false;
    }

    /**
     * Each request code from 1 to 5 is the frame index sent by the yes button, and only RESULT_OK
     * reloads a frame. The new photo is read from the FrameAssets photo field for that slot, not
     * from the returned intent, and the effect bitmap is not consulted here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            if (FrameAssets.photo1Bitmap != null)
            {
                // A wide photo reuses the saved matrix. A photo 500 pixels wide or narrower gets
                // its layout scale type back, and firstMatrixSet is cleared so the next
                // ACTION_DOWN copies the fit the layout computes for the new image.
                if (FrameAssets.photo1Bitmap.getWidth() > 500)
                {
                    firstFrame.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstFrame.setScaleType(ScaleType.MATRIX);
                    firstFrame.setImageMatrix(SavedMatrices.firstMatrix);
                    firstMatrix.set(SavedMatrices.firstMatrix);
                }
                else
                {
                    firstFrame.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstFrame.setScaleType(layoutScaleType1);
                    firstMatrixSet = false;
                }
            }
        }


        // Second frame: same handling, including clearing secondMatrixSet so the next touch
        // reseeds from the layout's fit.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK)
        {
            if (FrameAssets.photo2Bitmap != null)
            {
                if (FrameAssets.photo2Bitmap.getWidth() > 500)
                {
                    secondFrame.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondFrame.setScaleType(ScaleType.MATRIX);
                    secondFrame.setImageMatrix(SavedMatrices.secondMatrix);
                    secondMatrix.set(SavedMatrices.secondMatrix);
                }
                else
                {
                    secondFrame.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondFrame.setScaleType(layoutScaleType2);
                    secondMatrixSet = false;
                }
            }
        }
        // Frames three to five again take their own SavedMatrices slot.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK)
        {
            if (FrameAssets.photo3Bitmap != null)
            {
                if (FrameAssets.photo3Bitmap.getWidth() > 500)
                {
                    thirdFrame.setImageBitmap(FrameAssets.photo3Bitmap);
                    thirdFrame.setScaleType(ScaleType.MATRIX);
                    thirdFrame.setImageMatrix(SavedMatrices.thirdMatrix);
                    thirdMatrix.set(SavedMatrices.thirdMatrix);
                }
                else
                {
                    thirdFrame.setImageBitmap(FrameAssets.photo3Bitmap);
                    thirdFrame.setScaleType(layoutScaleType3);
                    thirdMatrixSet = false;
                }
            }
        }


        // Fourth frame: same handling; with a null photo4Bitmap the frame is left unchanged even
        // though the picker returned RESULT_OK.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK)
        {
            if (FrameAssets.photo4Bitmap != null)
            {
                if (FrameAssets.photo4Bitmap.getWidth() > 500)
                {
                    fourthFrame.setImageBitmap(FrameAssets.photo4Bitmap);
                    fourthFrame.setScaleType(ScaleType.MATRIX);
                    fourthFrame.setImageMatrix(SavedMatrices.fourthMatrix);
                    fourthMatrix.set(SavedMatrices.fourthMatrix);
                }
                else
                {
                    fourthFrame.setImageBitmap(FrameAssets.photo4Bitmap);
                    fourthFrame.setScaleType(layoutScaleType4);
                    fourthMatrixSet = false;
                }
            }
        }


        // Fifth frame: same handling; the request codes are separate checks, so exactly one branch
        // matches a given result.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK)
        {
            if (FrameAssets.photo5Bitmap != null)
            {
                if (FrameAssets.photo5Bitmap.getWidth() > 500)
                {
                    fifthFrame.setImageBitmap(FrameAssets.photo5Bitmap);
                    fifthFrame.setScaleType(ScaleType.MATRIX);
                    fifthFrame.setImageMatrix(SavedMatrices.fifthMatrix);
                    fifthMatrix.set(SavedMatrices.fifthMatrix);
                }
                else
                {
                    fifthFrame.setImageBitmap(FrameAssets.photo5Bitmap);
                    fifthFrame.setScaleType(layoutScaleType5);
                    fifthMatrixSet = false;
                }
            }
        }

    }

    /**
     * Allocates the five working matrices as identity before any view exists, because
     * onActivityCreated and the touch listeners call set() on them without null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        firstMatrix = new Matrix();

        secondMatrix = new Matrix();
        thirdMatrix = new Matrix();
        fourthMatrix = new Matrix();
        fifthMatrix = new Matrix();

    }

    /**
     * Inflates the layout and binds the views, captures each frame's layout scale type, applies
     * the background and margins, registers the one-shot corner measurement, builds the dialog,
     * and attaches the five frame touch listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.five3_fragment_layout, container, false);
        firstFrame = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        // Each scale type is read immediately after inflation, before anything switches a frame to
        // MATRIX, so onActivityResult can restore the layout's original fit.
        layoutScaleType1 = firstFrame.getScaleType();
        secondFrame = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = secondFrame.getScaleType();
        thirdFrame = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = thirdFrame.getScaleType();
        fourthFrame = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = fourthFrame.getScaleType();
        fifthFrame = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_5);
        layoutScaleType5 = fifthFrame.getScaleType();


        // Five corner views are bound; their global-layout callbacks below fill them with rounded
        // bitmaps once their sizes are known.
        firstCorner = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        secondCorner = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
        cornerTwo = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
        thirdCorner = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);
        fourthCorner = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner4);


        // With no overlay bitmap, the container takes a plain background color from
        // FrameAssets.backgroundColor. Otherwise the overlay becomes its background.
        if (FrameAssets.overlayBitmap == null)
        {
            rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        }
        else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable with the same overlay drawable.
            rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }
        else
        {
            rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }


        // All four margins come from FrameAssets.borderSize, so both param sets inset their frames
        // equally on every side.
        lowerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lowerLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        upperLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        upperLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        // The first two frames share one params instance and the other three share the second;
        // since both carry identical margins, every frame gets the same inset.
        firstFrame.setLayoutParams(upperLayoutParams);
        secondFrame.setLayoutParams(upperLayoutParams);
        thirdFrame.setLayoutParams(lowerLayoutParams);
        fourthFrame.setLayoutParams(lowerLayoutParams);
        fifthFrame.setLayoutParams(lowerLayoutParams);


        // Sizes are read in a global-layout callback because getWidth and getHeight are zero
        // before layout. The measured size is published to FrameAssets and passed, with
        // cornerRadius and borderSize, to build a rounded bitmap that exactly fits the corner. A
        // null result leaves the corner's layout image in place.
        firstCorner.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
            {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout()
                {
                    // The listener is removed before it does any work, so the layout pass
                    // triggered by setImageBitmap below does not run it again.
                    firstCorner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!firstLaidOut)
                    {
                        firstLaidOut = true;
                        FrameAssets.firstCornerWidth = firstCorner.getWidth();
                        FrameAssets.firstCornerHeight = firstCorner.getHeight();
                        collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius,
                                FrameAssets.borderSize);
                        if (collageBitmap != null)
                        {
                            firstCorner.setImageBitmap(collageBitmap);
                        }
                    }
                }
            });
        secondCorner.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
            {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout()
                {
                    // Second corner: same one-shot measurement, writing the second* corner fields.
                    secondCorner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!secondLaidOut)
                    {
                        secondLaidOut = true;
                        FrameAssets.secondCornerWidth = secondCorner.getWidth();
                        FrameAssets.secondCornerHeight = secondCorner.getHeight();
                        collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius,
                                FrameAssets.borderSize);
                        if (collageBitmap != null)
                        {
                            secondCorner.setImageBitmap(collageBitmap);
                        }
                    }
                }
            });
        cornerTwo.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
            {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout()
                {
                    // cornerTwo is guarded by thirdLaidOut and writes the third* corner fields of
                    // FrameAssets.
                    cornerTwo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!thirdLaidOut)
                    {
                        thirdLaidOut = true;
                        FrameAssets.thirdCornerWidth = cornerTwo.getWidth();
                        FrameAssets.thirdCornerHeight = cornerTwo.getHeight();
                        collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius,
                                FrameAssets.borderSize);
                        if (collageBitmap != null)
                        {
                            cornerTwo.setImageBitmap(collageBitmap);
                        }
                    }
                }
            });
        thirdCorner.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
            {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout()
                {
                    // thirdCorner is guarded by fourthLaidOut and writes the fourth* corner
                    // fields.
                    thirdCorner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!fourthLaidOut)
                    {
                        fourthLaidOut = true;
                        FrameAssets.fourthCornerWidth = thirdCorner.getWidth();
                        FrameAssets.fourthCornerHeight = thirdCorner.getHeight();
                        collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius,
                                FrameAssets.borderSize);
                        if (collageBitmap != null)
                        {
                            thirdCorner.setImageBitmap(collageBitmap);
                        }
                    }
                }
            });
        fourthCorner.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
            {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout()
                {
                    // fourthCorner is guarded by fifthLaidOut and writes the fifth* corner fields.
                    fourthCorner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!fifthLaidOut)
                    {
                        fifthLaidOut = true;
                        FrameAssets.fifthCornerWidth = fourthCorner.getWidth();
                        FrameAssets.fifthCornerHeight = fourthCorner.getHeight();
                        collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius,
                                FrameAssets.borderSize);
                        if (collageBitmap != null)
                        {
                            fourthCorner.setImageBitmap(collageBitmap);
                        }
                    }
                }
            });

        dialog = null;
        // A new dialog is built on every onCreateView, replacing any earlier instance, which the
        // double-tap listeners then pick up through the field.
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

        // The window feature must be requested before setContentView, or the framework rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // A transparent window background lets the inflated alert_dialog layout supply the
        // dialog's whole visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The no button only cancels the dialog; replaceIndex keeps its value.
                    dialog.cancel();
                }
            });


        yes.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Sets isReplacingPhoto before the switch, so the flag is raised whichever
                    // frame is chosen. The switch turns replaceIndex into both the
                    // forReplacingImage extra and the request code: a double tap on the third
                    // frame sends extra 3 and request 3, which onActivityResult maps back to
                    // thirdFrame.
                    FrameAssets.isReplacingPhoto = true;
                    switch (replaceIndex)
                    {
                        case 1:
                            Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                            intent.putExtra("forReplacingImage", 1);
                            // startActivityForResult is called on the fragment, so the result is
                            // delivered to this fragment's onActivityResult.
                            startActivityForResult(intent, 1);
                            break;
                        case 2:
                            Intent intent1 = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                            intent1.putExtra("forReplacingImage", 2);
                            startActivityForResult(intent1, 2);
                            break;
                        case 3:
                            Intent intent2 = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                            intent2.putExtra("forReplacingImage", 3);
                            startActivityForResult(intent2, 3);
                            break;
                        case 4:
                            Intent intent3 = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                            intent3.putExtra("forReplacingImage", 4);
                            startActivityForResult(intent3, 4);
                            break;
                        case 5:
                            Intent intent4 = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                            intent4.putExtra("forReplacingImage", 5);
                            startActivityForResult(intent4, 5);
                            break;
                        // With replaceIndex still 0, nothing is launched, but isReplacingPhoto is still
                        // set and the dialog is closed.
                        default:
                            break;
                    }
                    // The dialog closes after the launch in every case, including when no picker
                    // was started.
                    dialog.cancel();
                }
            });


        // One detector instance is shared by the five listeners; an event on any frame updates the
        // same in-progress state.
        touchHelper = new TwoFingerGestureDetector(new TransformGestureListener());

        // The shared helper sees the event first; while it reports a gesture in progress, the
        // double-tap detector is skipped. The switch then updates firstMatrix from the
        // SavedMatrices snapshot, the result is applied to the view, and if nothing has claimed
        // the event yet, the helper's answer on the same event becomes the return value.
        firstFrame.setOnTouchListener(new OnTouchListener()
            {

                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    ImageView imageView = (ImageView) view;

                    touchHelper.onTouchEvent(imageView, event);
                    boolean tapHandled = touchHelper.isInProgress();
                    if (!tapHandled)
                    {
                        tapHandled = firstDetector.onTouchEvent(event);
                    }
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_DOWN:
                            // On the first touch the working matrix copies the matrix the
                            // ImageView already draws with under its layout scale type; switching
                            // to MATRIX afterwards therefore keeps the photo where it was, with no
                            // jump.
                            if (!firstMatrixSet)
                            {
                                Matrix sourceMatrix= firstFrame.getImageMatrix();
                                firstMatrix.set(sourceMatrix);
                                firstFrame.setScaleType(ScaleType.MATRIX);
                                firstMatrixSet = true;
                            }
                            // Clears the activity's selection and sets colorEffectMode to this
                            // frame's number, 1, before snapshotting the matrix that the move
                            // steps build from.
                            PhotoCollageMainActivity.clearSelection();
                            PhotoCollageMainActivity.colorEffectMode = 1;
                            SavedMatrices.firstMatrix.set(firstMatrix);
                            startPoint.set(event.getX(), event.getY());
                            touchMode = 1;
                            startCoords = null;
                            break;
                        // A second finger snapshots the matrix again, so pinch and rotate start
                        // from wherever the drag left the photo; the spacing, midpoint and angle
                        // recorded here are the baselines for every later move.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            startSpacing = spacing(event);
                            SavedMatrices.firstMatrix.set(firstMatrix);
                            computeMidPoint(midPoint, event);
                            touchMode = 2;
                            startCoords = new float[4];
                            startCoords[0] = event.getX(0);
                            startCoords[1] = event.getX(1);
                            startCoords[2] = event.getY(0);
                            startCoords[3] = event.getY(1);
                            startAngle = angle(event);
                            break;
                        // Lifting the last finger stores the final matrix in the SavedMatrices
                        // slot, which onActivityCreated and onActivityResult later restore.
                        case MotionEvent.ACTION_UP:
                            SavedMatrices.firstMatrix.set(firstMatrix);
                            break;
                        // With mode 0 the remaining finger's moves are ignored until a new
                        // ACTION_DOWN; the two-finger result stays in firstMatrix and is saved on
                        // ACTION_UP.
                        case MotionEvent.ACTION_POINTER_UP:
                            touchMode = 0;
                            startCoords = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchMode == 1)
                            {
                                // Each move rebuilds from the snapshot plus the total offset, so
                                // rounding does not accumulate: starting at (100,100) and moving
                                // to (130,90) applies postTranslate(30,-10) to the saved matrix.
                                firstMatrix.set(SavedMatrices.firstMatrix);
                                firstMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                            else if (touchMode == 2)
                            {
                                // Two-finger updates run only with exactly two pointers; with a
                                // third finger down, the matrix keeps its last value.
                                if (event.getPointerCount() == 2)
                                {
                                    float newSpacing = spacing(event);
                                    firstMatrix.set(SavedMatrices.firstMatrix);
                                    // The 10-pixel floor keeps the ratio away from tiny or zero
                                    // spacings: a start of 100 and a current spacing of 150 give a
                                    // scale of 1.5 about the midpoint, while a start of 5 skips
                                    // scaling and still allows rotation.
                                    if (newSpacing > 10f && startSpacing > 10f)
                                    {
                                        float scale = newSpacing / startSpacing;
                                        firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                    }
                                    if (startCoords != null)
                                    {
                                        currentAngle = angle(event);
                                        float angle = currentAngle - startAngle;
                                        // Rotation pivots on the view's center, not the finger
                                        // midpoint, and integer division truncates it: a
                                        // 301-pixel-wide view pivots at x = 150.
                                        firstMatrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                    }
                                }
                            }
                            break;
                    }
                    // The matrix is applied after every event, including DOWN and UP, so the view
                    // always shows the current working matrix.
                    imageView.setImageMatrix(firstMatrix);
                    if (!tapHandled)
                    {
                        tapHandled = touchHelper.onTouchEvent(imageView, event);
                    }
                    return tapHandled;
                }
            });
        // Mirrors the first frame's listener with secondMatrix, secondDetector, secondMatrixSet
        // and colorEffectMode 2; it shares touchMode and the other gesture fields.
        secondFrame.setOnTouchListener(new OnTouchListener()
            {

                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    ImageView imageView = (ImageView) view;

                    touchHelper.onTouchEvent(imageView, event);
                    boolean tapHandled = touchHelper.isInProgress();
                    if (!tapHandled)
                    {
                        tapHandled = secondDetector.onTouchEvent(event);
                    }
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_DOWN:
                            if (!secondMatrixSet)
                            {
                                Matrix sourceMatrix= secondFrame.getImageMatrix();
                                secondMatrix.set(sourceMatrix);

                                secondFrame.setScaleType(ScaleType.MATRIX);
                                secondMatrixSet = true;
                            }
                            PhotoCollageMainActivity.clearSelection();
                            // Records this frame's number, 2, for the activity before snapshotting
                            // secondMatrix into its SavedMatrices slot.
                            PhotoCollageMainActivity.colorEffectMode = 2;
                            SavedMatrices.secondMatrix.set(secondMatrix);
                            startPoint.set(event.getX(), event.getY());
                            touchMode = 1;
                            startCoords = null;
                            
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            startSpacing = spacing(event);
                            SavedMatrices.secondMatrix.set(secondMatrix);
                            computeMidPoint(midPoint, event);
                            touchMode = 2;
                            startCoords = new float[4];
                            startCoords[0] = event.getX(0);
                            startCoords[1] = event.getX(1);
                            startCoords[2] = event.getY(0);
                            startCoords[3] = event.getY(1);
                            startAngle = angle(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            SavedMatrices.secondMatrix.set(secondMatrix);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            touchMode = 0;
                            startCoords = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchMode == 1)
                            {
                                // The drag is rebuilt from the saved snapshot each time, the same
                                // total-offset scheme as the first frame.
                                secondMatrix.set(SavedMatrices.secondMatrix);
                                secondMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                            else if (touchMode == 2)
                            {
                                if (event.getPointerCount() == 2)
                                {
                                    float newSpacing = spacing(event);
                                    secondMatrix.set(SavedMatrices.secondMatrix);
                                    if (newSpacing > 10f && startSpacing > 10f)
                                    {
                                        float scale = newSpacing / startSpacing;
                                        secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                    }
                                    if (startCoords != null)
                                    {
                                        currentAngle = angle(event);
                                        float angle = currentAngle - startAngle;
                                        secondMatrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                    }
                                }
                            }
                            break;
                    }
                    // Applied after every event, as in the first frame.
                    imageView.setImageMatrix(secondMatrix);
                    if (!tapHandled)
                    {
                        tapHandled = touchHelper.onTouchEvent(imageView, event);
                    }
                    return tapHandled;
                }
            });
        // Same behavior for the third frame with thirdMatrix and colorEffectMode 3; it also passes
        // each event to logEvent first.
        thirdFrame.setOnTouchListener(new OnTouchListener()
            {

                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    ImageView imageView = (ImageView) view;

                    logEvent(event);
                    touchHelper.onTouchEvent(imageView, event);
                    boolean tapHandled = touchHelper.isInProgress();
                    if (!tapHandled)
                    {
                        tapHandled = thirdDetector.onTouchEvent(event);
                    }
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_DOWN:
                            if (!thirdMatrixSet)
                            {
                                Matrix sourceMatrix= thirdFrame.getImageMatrix();
                                thirdMatrix.set(sourceMatrix);
                                thirdFrame.setScaleType(ScaleType.MATRIX);
                                thirdMatrixSet = true;
                            }
                            PhotoCollageMainActivity.clearSelection();
                            // Records this frame's number, 3, for the activity.
                            PhotoCollageMainActivity.colorEffectMode = 3;
                            // Frames three to five each save into their own SavedMatrices slot.
                            SavedMatrices.thirdMatrix.set(thirdMatrix);
                            startPoint.set(event.getX(), event.getY());
                            touchMode = 1;
                            startCoords = null;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            startSpacing = spacing(event);
                            SavedMatrices.thirdMatrix.set(thirdMatrix);
                            computeMidPoint(midPoint, event);
                            touchMode = 2;
                            startCoords = new float[4];
                            startCoords[0] = event.getX(0);
                            startCoords[1] = event.getX(1);
                            startCoords[2] = event.getY(0);
                            startCoords[3] = event.getY(1);
                            startAngle = angle(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            SavedMatrices.thirdMatrix.set(thirdMatrix);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            touchMode = 0;
                            startCoords = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchMode == 1)
                            {
                                // One-finger drag for the third frame, measured from startPoint
                                // against the snapshot.
                                thirdMatrix.set(SavedMatrices.thirdMatrix);
                                thirdMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                            else if (touchMode == 2)
                            {
                                if (event.getPointerCount() == 2)
                                {
                                    float newSpacing = spacing(event);
                                    thirdMatrix.set(SavedMatrices.thirdMatrix);
                                    if (newSpacing > 10f && startSpacing > 10f)
                                    {
                                        float scale = newSpacing / startSpacing;
                                        // Pinch scale about the shared midPoint, applied only when
                                        // both spacings exceed 10 pixels.
                                        thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                    }
                                    if (startCoords != null)
                                    {
                                        currentAngle = angle(event);
                                        float angle = currentAngle - startAngle;
                                        thirdMatrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                    }
                                }
                            }
                            break;
                    }
                    imageView.setImageMatrix(thirdMatrix);
                    if (!tapHandled)
                    {
                        tapHandled = touchHelper.onTouchEvent(imageView, event);
                    }
                    return tapHandled;
                }
            });
        // Same behavior for the fourth frame with fourthMatrix, fourthDetector and colorEffectMode
        // 4.
        fourthFrame.setOnTouchListener(new OnTouchListener()
            {

                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    ImageView imageView = (ImageView) view;

                    logEvent(event);
                    touchHelper.onTouchEvent(imageView, event);
                    boolean tapHandled = touchHelper.isInProgress();
                    if (!tapHandled)
                    {
                        tapHandled = fourthDetector.onTouchEvent(event);
                    }
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_DOWN:
                            if (!fourthMatrixSet)
                            {
                                Matrix sourceMatrix= fourthFrame.getImageMatrix();
                                fourthMatrix.set(sourceMatrix);
                                fourthFrame.setScaleType(ScaleType.MATRIX);
                                fourthMatrixSet = true;
                            }
                           
                            PhotoCollageMainActivity.clearSelection();
                            // Records this frame's number, 4, for the activity.
                            PhotoCollageMainActivity.colorEffectMode = 4;
                            SavedMatrices.fourthMatrix.set(fourthMatrix);
                            startPoint.set(event.getX(), event.getY());
                            touchMode = 1;
                            startCoords = null;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            startSpacing = spacing(event);
                            SavedMatrices.fourthMatrix.set(fourthMatrix);
                            computeMidPoint(midPoint, event);
                            touchMode = 2;
                            startCoords = new float[4];
                            startCoords[0] = event.getX(0);
                            startCoords[1] = event.getX(1);
                            startCoords[2] = event.getY(0);
                            startCoords[3] = event.getY(1);
                            startAngle = angle(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            SavedMatrices.fourthMatrix.set(fourthMatrix);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            touchMode = 0;
                            startCoords = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchMode == 1)
                            {
                                fourthMatrix.set(SavedMatrices.fourthMatrix);
                                fourthMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                            else if (touchMode == 2)
                            {
                                if (event.getPointerCount() == 2)
                                {
                                    float newSpacing = spacing(event);
                                    fourthMatrix.set(SavedMatrices.fourthMatrix);
                                    if (newSpacing > 10f && startSpacing > 10f)
                                    {
                                        float scale = newSpacing / startSpacing;
                                        fourthMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                    }
                                    if (startCoords != null)
                                    {
                                        currentAngle = angle(event);
                                        float angle = currentAngle - startAngle;
                                        // Rotation for the fourth frame, pivoting on its own
                                        // measured center.
                                        fourthMatrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                    }
                                }
                            }
                            break;
                    }
                    imageView.setImageMatrix(fourthMatrix);
                    if (!tapHandled)
                    {
                        tapHandled = touchHelper.onTouchEvent(imageView, event);
                    }
                    return tapHandled;
                }
            });


        // Same behavior for the fifth frame with fifthMatrix, fifthDetector and colorEffectMode 5.
        fifthFrame.setOnTouchListener(new OnTouchListener()
            {

                @Override
                public boolean onTouch(View view, MotionEvent event)
                {
                    ImageView imageView = (ImageView) view;

                    logEvent(event);
                    touchHelper.onTouchEvent(imageView, event);
                    boolean tapHandled = touchHelper.isInProgress();
                    if (!tapHandled)
                    {
                        tapHandled = fifthDetector.onTouchEvent(event);
                    }
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK)
                    {
                        case MotionEvent.ACTION_DOWN:
                            if (!fifthMatrixSet)
                            {
                                Matrix sourceMatrix= fifthFrame.getImageMatrix();
                                fifthMatrix.set(sourceMatrix);
                                fifthFrame.setScaleType(ScaleType.MATRIX);
                                fifthMatrixSet = true;
                            }
                           
                            PhotoCollageMainActivity.clearSelection();
                            // Records this frame's number, 5, for the activity.
                            PhotoCollageMainActivity.colorEffectMode = 5;
                            SavedMatrices.fifthMatrix.set(fifthMatrix);
                            startPoint.set(event.getX(), event.getY());
                            touchMode = 1;
                            startCoords = null;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            startSpacing = spacing(event);
                            SavedMatrices.fifthMatrix.set(fifthMatrix);
                            computeMidPoint(midPoint, event);
                            touchMode = 2;
                            startCoords = new float[4];
                            startCoords[0] = event.getX(0);
                            startCoords[1] = event.getX(1);
                            startCoords[2] = event.getY(0);
                            startCoords[3] = event.getY(1);
                            startAngle = angle(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            SavedMatrices.fifthMatrix.set(fifthMatrix);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            touchMode = 0;
                            startCoords = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (touchMode == 1)
                            {
                                fifthMatrix.set(SavedMatrices.fifthMatrix);
                                fifthMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                            else if (touchMode == 2)
                            {
                                if (event.getPointerCount() == 2)
                                {
                                    float newSpacing = spacing(event);
                                    fifthMatrix.set(SavedMatrices.fifthMatrix);
                                    if (newSpacing > 10f && startSpacing > 10f)
                                    {
                                        float scale = newSpacing / startSpacing;
                                        // Pinch scale for the fifth frame, relative to the spacing
                                        // recorded at pointer-down.
                                        fifthMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                    }
                                    if (startCoords != null)
                                    {
                                        currentAngle = angle(event);
                                        float angle = currentAngle - startAngle;
                                        fifthMatrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                    }
                                }
                            }
                            break;
                    }
                    imageView.setImageMatrix(fifthMatrix);
                    if (!tapHandled)
                    {
                        tapHandled = touchHelper.onTouchEvent(imageView, event);
                    }
                    return tapHandled;
                }
            });


        return rootView;
    }

    /**
     * A dialog still showing is dismissed before the fragment is destroyed, so its window does not
     * outlive the activity that owns it.
     */
    @Override
    public void onDestroy()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

}
