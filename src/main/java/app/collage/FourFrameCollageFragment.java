/*
 * Shows a four-frame photo collage in which each frame is an ImageView whose image matrix the user
 * drags with one finger or pinches and rotates with two. A double tap on a frame records its
 * number and shows a confirmation dialog. The dialog's yes button starts a photo picker with that
 * number as the request code, and onActivityResult loads the new bitmap from FrameAssets into that
 * frame. The per-frame baseline matrices in state.SavedMatrices are shared with the rest of the
 * app: touch handlers write them on DOWN, UP and POINTER_DOWN and rebuild from them on every MOVE.
 * onCreate allocates the working matrices, onCreateView wires views, dialog and touch listeners,
 * and onActivityCreated then creates the tap detectors and fills the frames.
 */
package app.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

/**
 * Acts as the plain OnGestureListener for all four GestureDetectors; its own callbacks do nothing
 * and return false, so only the double-tap listeners attached in onActivityCreated react to taps.
 */
public class FourFrameCollageFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Frame number from 1 to 4, set by the last double tap and read by the dialog's yes button to
     * pick the request code; stays 0 until the first double tap.
     */
    int selectedFrame=0;
    /**
     * Corner overlays that each receive a rounded-corner bitmap once their first layout pass has
     * given them a size.
     */
    private ImageView cornerView0;
    private ImageView cornerView1;
    private ImageView cornerView2;
    private ImageView cornerView3;
    ImageView firstFrameView, secondFrameView, thirdFrameView, fourthFrameView;
    /**
     * Holds whichever corner bitmap was built most recently; each of the four layout listeners
     * overwrites it.
     */
    private Bitmap collageBitmap;
    /**
     * Set on the first layout callback so that each corner bitmap is built once, even though the
     * listener stays registered and runs on every later layout pass.
     */
    private boolean corner0Sized;
    private boolean corner1Sized;
    private boolean corner2Sized;
    private boolean corner3Sized;
    /**
     * Created in onActivityCreated, which runs after onCreateView has already installed the touch
     * listeners that feed events to these detectors.
     */
    private GestureDetector firstFrameDetector;
    private GestureDetector secondFrameDetector;
    private GestureDetector thirdFrameDetector;
    private GestureDetector fourthFrameDetector;
    /**
     * One two-finger detector shared by all four frames; every onTouch passes it the event before
     * the frame's own detector.
     */
    private TwoFingerGestureDetector collageHandler;
    /**
     * False until the frame's first DOWN copies the view's current image matrix and switches it to
     * MATRIX scaling; onActivityResult clears it for small photos so the next touch captures the
     * matrix produced by the layout's scale type.
     */
    private boolean firstFrameMatrixSet;
    private boolean secondFrameMatrixSet;
    private boolean thirdFrameMatrixSet;
    private boolean fourthFrameMatrixSet;
    /**
     * Scale types read from the inflated layout before any code changes them; onActivityResult
     * puts them back when a replacement photo is at most 500 px wide.
     */
    private ImageView.ScaleType firstScaleType, secondScaleType, thirdScaleType, fourthScaleType;
    /**
     * Working matrices, one per frame, that the touch handlers modify and apply to their view
     * after every event; allocated in onCreate.
     */
    private Matrix firstFrameMatrix;
    private Matrix secondFrameMatrix,thirdFrameMatrix,fourthFrameMatrix;
    /**
     * Despite the name, this object is applied to the second, third and fourth frames, while
     * otherFrameParams goes to the first.
     */
    RelativeLayout.LayoutParams firstFrameParams = null;
    RelativeLayout.LayoutParams otherFrameParams = null;
    /**
     * Each frame's listener keeps its own touchMode, lastTouch and startPoints; the rest of the
     * touch state from here down is shared by all four frames. touchMode is 0 when idle, 1 for a
     * one-finger drag and 2 for a pinch.
     */
    int touchMode = 0;
    /**
     * Finger angle in degrees captured at POINTER_DOWN; each pinch MOVE rotates by the current
     * angle minus this value.
     */
    float startRotation = 0f;
    PointF lastTouch = new PointF();
    /**
     * Midpoint of the two fingers at POINTER_DOWN, used as the scaling pivot for the whole pinch.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing at POINTER_DOWN, used as the scale divisor: a start of 100 px and a current
     * 150 px give a scale of 1.5.
     */
    float startDistance = 1.f;
    float[] startPoints = null;
    /**
     * Angle from the most recent pinch MOVE in any frame.
     */
    float currentRotation = 0f;
    /**
     * Built once in onCreateView, shown by any frame's double tap and dismissed in onDestroy.
     */
    Dialog chooserDialog;

    /**
     * Has no members; onGestureProgress creates one on each call and does not keep it.
     */
    private class EmptyMarker {

    }

    /**
     * Listener handed to collageHandler; onGestureBegin stores the focus point and vector, and
     * onGestureProgress reads values only where the allow flags are set.
     */
    private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
        /**
         * Each flag decides whether onGestureProgress queries the matching detector value; all
         * start true.
         */
        public boolean allowTranslate = true;
        public boolean allowRotate = true;
        public boolean allowScale = true;
        public float minScale = 0.1f;
        public float maxScale = 10f;
        /**
         * Focus coordinates at the moment the two-finger gesture begins.
         */
        private float startX;
        private float startY;
        private Vector2D lastFocus = new Vector2D();

        /**
         * Records the starting focus and vector as baselines for the gesture.
         */
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            lastFocus.set(detector.getVector());
            return true;
        }

        // Only reads the detector's values; returns false so the event is not consumed here.
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new EmptyMarker();

            if (allowScale) {
                detector.getScaleFactor();
            }

            if (allowTranslate) {
                Vector2D.angleBetween(lastFocus, detector.getVector());
            }

            if (allowRotate) {
                detector.getFocusX();
            }

            if (allowRotate) {
                detector.getFocusY();
            }
            return false;
        }
    }


    // Reads the action name and pointer data of the event; nothing is logged.
    private void logTouchEvent(MotionEvent event) {
        // Each entry sits at the index equal to its masked action code, so ACTION_POINTER_DOWN (5)
        // reads "POINTER_DOWN"; codes 7 to 9 get placeholder names.
        String[] touchMasks = new String[]{
                "DOWN",
                "UP",
                "MOVE",
                "CANCEL",
                "OUTSIDE",
                "POINTER_DOWN",
                "POINTER_UP",
                "7?",
                "8?",
                "9?"
        };

        // Masking drops the pointer-index bits: a second finger going down arrives as 0x105 and is
        // reduced to 5.
        String actionName = touchMasks[event.getAction() & MotionEvent.ACTION_MASK];

        // Visits every active pointer by index.
        for (int index = 0; index < event.getPointerCount(); index++) {
            event.getPointerId(index);
            event.getX(index);
            event.getY(index);
            event.getPointerCount();
        }
    }

    /**
     * Averages the first two pointers; points (100,200) and (300,400) give (200,300). Requires a
     * second pointer, so it is called only from POINTER_DOWN.
     */
    private void computeMidpoint(PointF output, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        output.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, so it lies between
     * -180 and 180; dx = dy = 100 gives 45.
     */
    private float computeRotation(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between the first two pointers; offsets of 30 and 40 give 50.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Needs the views and dialog from onCreateView and the matrices from onCreate. It sets up the
     * first frame's detector, restores all four images and then creates the other three detectors.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        firstFrameDetector=new GestureDetector(this);
        // A double tap records the frame and opens the chooser. Only this first frame returns true
        // from onSingleTapConfirmed; the other three return false.
        firstFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame=1;
                chooserDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // A ready slot shows its effect bitmap under the saved matrix. Otherwise the raw photo is
        // shown as laid out when it is at most 500 px wide, and under the saved matrix when it is
        // wider. For example, an 800 px photo gets MATRIX scaling.
        if(state.FrameFlags.slot1Ready){
            firstFrameView.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameView.setImageMatrix(state.SavedMatrices.firstMatrix);
            // Keeps the working matrix equal to the displayed one, so the first drag starts from
            // what the user sees.
            firstFrameMatrix.set(state.SavedMatrices.firstMatrix);
        }
        else{
            // With no photo the frame keeps whatever the layout gave it.
            if(FrameAssets.photo1Bitmap!=null) {
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    this.firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                } else {
                    this.firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                    this.firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.firstFrameView.setImageMatrix(state.SavedMatrices.firstMatrix);
                    this.firstFrameMatrix.set(state.SavedMatrices.firstMatrix);
                }
            }
        }


        // The same restore rule for the second frame, using slot2Ready and the second saved
        // matrix.
        if(state.FrameFlags.slot2Ready){
            secondFrameView.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            secondFrameView.setImageMatrix(state.SavedMatrices.secondMatrix);
            secondFrameMatrix.set(state.SavedMatrices.secondMatrix);
        }
        else {
            if(FrameAssets.photo2Bitmap!=null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    this.secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                } else {
                    this.secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                    this.secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.secondFrameView.setImageMatrix(state.SavedMatrices.secondMatrix);
                    this.secondFrameMatrix.set(state.SavedMatrices.secondMatrix);
                }
            }
        }



        // The same restore rule for the third frame.
        if(state.FrameFlags.slot3Ready){
            thirdFrameView.setImageBitmap(FrameAssets.photo3EffectBitmap);
            thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            thirdFrameView.setImageMatrix(state.SavedMatrices.thirdMatrix);
            thirdFrameMatrix.set(state.SavedMatrices.thirdMatrix);
        }
        else {
            if(FrameAssets.photo3Bitmap!=null) {
                if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                    this.thirdFrameView.setImageBitmap(FrameAssets.photo3Bitmap);
                } else {
                    this.thirdFrameView.setImageBitmap(FrameAssets.photo3Bitmap);
                    this.thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.thirdFrameView.setImageMatrix(state.SavedMatrices.thirdMatrix);
                    this.thirdFrameMatrix.set(state.SavedMatrices.thirdMatrix);
                }
            }
        }



        // The same restore rule for the fourth frame.
        if(state.FrameFlags.slot4Ready){
            fourthFrameView.setImageBitmap(FrameAssets.photo4EffectBitmap);
            fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            fourthFrameView.setImageMatrix(state.SavedMatrices.fourthMatrix);
            fourthFrameMatrix.set(state.SavedMatrices.fourthMatrix);
        }
        else {
            if(FrameAssets.photo4Bitmap!=null) {
                if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                    this.fourthFrameView.setImageBitmap(FrameAssets.photo4Bitmap);
                } else {
                    this.fourthFrameView.setImageBitmap(FrameAssets.photo4Bitmap);
                    this.fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.fourthFrameView.setImageMatrix(state.SavedMatrices.fourthMatrix);
                    this.fourthFrameMatrix.set(state.SavedMatrices.fourthMatrix);
                }
            }
        }


        // Frames two to four get detectors whose double tap only differs in the number stored in
        // selectedFrame.
        secondFrameDetector=new GestureDetector(this);
        secondFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                selectedFrame=2;
                chooserDialog.show();

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        thirdFrameDetector=new GestureDetector(this);
        thirdFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame=3;
                chooserDialog.show();

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        fourthFrameDetector=new GestureDetector(this);
        fourthFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame=4;
                chooserDialog.show();

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

    }

    /**
     * The request code is the frame number chosen by the yes button, and only RESULT_OK is
     * handled. The new photo is read from FrameAssets, not from data. A photo at most 500 px wide
     * goes back to the layout's scale type and clears the MatrixSet flag; a wider one is shown
     * under the saved matrix.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For example, request 1 with RESULT_OK refreshes only the first frame.
        if(requestCode==1 && resultCode==Activity.RESULT_OK){
            if(FrameAssets.photo1Bitmap!=null){
                if(FrameAssets.photo1Bitmap.getWidth()<=500) {
                    this.firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                    this.firstFrameView.setScaleType(this.firstScaleType);
                    // Forces the next DOWN to recapture the matrix that the restored scale type
                    // produces, instead of reusing a matrix built for the previous photo.
                    this.firstFrameMatrixSet = false;
                }
                else {
                    this.firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                    this.firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.firstFrameView.setImageMatrix(state.SavedMatrices.firstMatrix);
                    this.firstFrameMatrix.set(state.SavedMatrices.firstMatrix);
                }
            }
        }
        // Frame two, same branches.
        if(requestCode==2 && resultCode==Activity.RESULT_OK){
            if(FrameAssets.photo2Bitmap!=null){
                if(FrameAssets.photo2Bitmap.getWidth()<=500) {
                    this.secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                    this.secondFrameView.setScaleType(this.secondScaleType);
                    this.secondFrameMatrixSet = false;
                }
                else {
                    this.secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                    this.secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.secondFrameView.setImageMatrix(state.SavedMatrices.secondMatrix);
                    this.secondFrameMatrix.set(state.SavedMatrices.secondMatrix);
                }
            }
        }
        // Frame three, same branches.
        if(requestCode==3 && resultCode==Activity.RESULT_OK){
            if(FrameAssets.photo3Bitmap!=null){
                if(FrameAssets.photo3Bitmap.getWidth()<=500) {
                    this.thirdFrameView.setImageBitmap(FrameAssets.photo3Bitmap);
                    this.thirdFrameView.setScaleType(this.thirdScaleType);
                    this.thirdFrameMatrixSet = false;
                }
                else {
                    this.thirdFrameView.setImageBitmap(FrameAssets.photo3Bitmap);
                    this.thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.thirdFrameView.setImageMatrix(state.SavedMatrices.thirdMatrix);
                    this.thirdFrameMatrix.set(state.SavedMatrices.thirdMatrix);
                }
            }
        }
        // Frame four, same branches.
        if(requestCode==4 && resultCode==Activity.RESULT_OK){
            if(FrameAssets.photo4Bitmap!=null){
                if(FrameAssets.photo4Bitmap.getWidth()<=500) {
                    this.fourthFrameView.setImageBitmap(FrameAssets.photo4Bitmap);
                    this.fourthFrameView.setScaleType(this.fourthScaleType);
                    this.fourthFrameMatrixSet = false;
                }
                else {
                    this.fourthFrameView.setImageBitmap(FrameAssets.photo4Bitmap);
                    this.fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.fourthFrameView.setImageMatrix(state.SavedMatrices.fourthMatrix);
                    this.fourthFrameMatrix.set(state.SavedMatrices.fourthMatrix);
                }
            }
        }

    }

    /**
     * The matrices must exist before onActivityCreated and the touch handlers call set and
     * postTranslate on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstFrameMatrix = new Matrix();
        secondFrameMatrix = new Matrix();
        thirdFrameMatrix=new Matrix();
        fourthFrameMatrix=new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layoutView = inflater.inflate(R.layout.four3_fragment_layout, container, false);

        firstFrameView = (ImageView) layoutView.findViewById(R.id.image_division2_firstframe_1);
        // Read right after finding each view, before any code switches it to MATRIX, so the
        // layout's original scale type is kept.
        firstScaleType = firstFrameView.getScaleType();
        secondFrameView = (ImageView) layoutView.findViewById(R.id.image_division2_firstframe_2);
        secondScaleType = secondFrameView.getScaleType();
        thirdFrameView = (ImageView) layoutView.findViewById(R.id.image_division2_firstframe_3);
        thirdScaleType = thirdFrameView.getScaleType();
        fourthFrameView = (ImageView) layoutView.findViewById(R.id.image_division2_firstframe_4);
        fourthScaleType = fourthFrameView.getScaleType();
        this.cornerView0 = (ImageView) layoutView.findViewById(R.id.image_division2_secondframe_corner);
        this.cornerView1 = (ImageView) layoutView.findViewById(R.id.image_division2_secondframe_corner1);
        this.cornerView2 = (ImageView) layoutView.findViewById(R.id.image_division2_secondframe_corner2);
        this.cornerView3 = (ImageView) layoutView.findViewById(R.id.image_division2_secondframe_corner3);


        // When there is no overlay bitmap, the container gets a plain colour taken from
        // FrameAssets.backgroundColor. setBackground only exists from API 16, which is why the older
        // call is used below that level.
        if (FrameAssets.overlayBitmap == null)
            layoutView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        else {
            if (Build.VERSION.SDK_INT < 16)
                layoutView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            else
                layoutView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }


        // Both param objects fill the parent and carry the same border margins.
        firstFrameParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margin is FrameAssets.borderSize on every side, so each frame fills its parent inset
        // by that amount.
        firstFrameParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        otherFrameParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        otherFrameParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        // One LayoutParams instance is shared by frames two to four, so changing its margins later
        // moves all three together.
        this.firstFrameView.setLayoutParams(otherFrameParams);
        this.secondFrameView.setLayoutParams(firstFrameParams);
        this.thirdFrameView.setLayoutParams(firstFrameParams);
        this.fourthFrameView.setLayoutParams(firstFrameParams);

        // Width and height are still 0 before layout, so the corner size is read in the first
        // global layout callback. The size is stored in FrameAssets and a rounded bitmap is built
        // to match.
        this.cornerView0.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if (!FourFrameCollageFragment.this.corner0Sized) {
                    FourFrameCollageFragment.this.corner0Sized = true;
                    FrameAssets.firstCornerWidth = FourFrameCollageFragment.this.cornerView0.getWidth();
                    FrameAssets.firstCornerHeight = FourFrameCollageFragment.this.cornerView0.getHeight();
                    // A null result leaves the corner view's image as it was.
                    FourFrameCollageFragment.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (FourFrameCollageFragment.this.collageBitmap != null) {
                        FourFrameCollageFragment.this.cornerView0.setImageBitmap(FourFrameCollageFragment.this.collageBitmap);
                    }
                }
            }
        });
        // The same one-time sizing for the second corner.
        this.cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if (!FourFrameCollageFragment.this.corner1Sized) {
                    FourFrameCollageFragment.this.corner1Sized = true;
                    FrameAssets.secondCornerWidth = FourFrameCollageFragment.this.cornerView1.getWidth();
                    FrameAssets.secondCornerHeight = FourFrameCollageFragment.this.cornerView1.getHeight();

                    FourFrameCollageFragment.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

                    if (FourFrameCollageFragment.this.collageBitmap != null) {
                        FourFrameCollageFragment.this.cornerView1.setImageBitmap(FourFrameCollageFragment.this.collageBitmap);
                    }
                }
            }
        });
        // The same one-time sizing for the third corner.
        this.cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if (!FourFrameCollageFragment.this.corner2Sized) {
                    FourFrameCollageFragment.this.corner2Sized = true;
                    FrameAssets.thirdCornerWidth = FourFrameCollageFragment.this.cornerView2.getWidth();
                    FrameAssets.thirdCornerHeight = FourFrameCollageFragment.this.cornerView2.getHeight();

                    FourFrameCollageFragment.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

                    if (FourFrameCollageFragment.this.collageBitmap != null) {
                        FourFrameCollageFragment.this.cornerView2.setImageBitmap(FourFrameCollageFragment.this.collageBitmap);
                    }

                }
            }
        });
        // The same one-time sizing for the fourth corner.
        this.cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if (!FourFrameCollageFragment.this.corner3Sized) {
                    FourFrameCollageFragment.this.corner3Sized = true;
                    FrameAssets.fourthCornerWidth = FourFrameCollageFragment.this.cornerView3.getWidth();
                    FrameAssets.fourthCornerHeight = FourFrameCollageFragment.this.cornerView3.getHeight();
                    FourFrameCollageFragment.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (FourFrameCollageFragment.this.collageBitmap != null) {
                        FourFrameCollageFragment.this.cornerView3.setImageBitmap(FourFrameCollageFragment.this.collageBitmap);
                    }
                }
            }
        });


        chooserDialog=null;
        // The dialog uses the activity context and a slide animation style; it is built once and
        // reused for all four frames.
        chooserDialog=new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // Hide Title
        chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // LAYOUT_INFLATER_SERVICE is a static Context constant, read here through the activity
        // instance.
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.alert_dialog, null);
        chooserDialog.setContentView(contentView);
        chooserDialog.setCancelable(true);
        // A transparent window background lets only the inflated layout draw.
        chooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooserDialog.getWindow().setGravity(Gravity.CENTER);

        Button noButton=(Button)contentView.findViewById(R.id.no);
        Button yesButton=(Button)contentView.findViewById(R.id.yes);

        // "No" just cancels, leaving selectedFrame as it was.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.cancel();
            }
        });

        // Sets FrameAssets.isReplacingPhoto and opens the picker for the selected frame, with the
        // same number as extra and request code. For example, a double tap on the third frame
        // leads to request 3. Using the fragment's startActivityForResult routes the result back
        // to this fragment's onActivityResult.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameAssets.isReplacingPhoto=true;
                if(selectedFrame==1){

                    Intent i=new Intent(getActivity(),PhotoPickerActivityForFrames.class);
                    i.putExtra("forReplacingImage",1);
                    startActivityForResult(i, 1);
                }
                else if(selectedFrame==2){

                    Intent i=new Intent(getActivity(),PhotoPickerActivityForFrames.class);
                    i.putExtra("forReplacingImage",2);
                    startActivityForResult(i,2);
                }
                else if(selectedFrame==3){
                    Intent i=new Intent(getActivity(),PhotoPickerActivityForFrames.class);
                    i.putExtra("forReplacingImage",3);
                    startActivityForResult(i,3);
                }
                else if(selectedFrame==4){
                    Intent i=new Intent(getActivity(),PhotoPickerActivityForFrames.class);
                    i.putExtra("forReplacingImage",4);
                    startActivityForResult(i,4);

                }




                // The dialog closes whether or not a picker was started.
                chooserDialog.cancel();
            }
        });


        // A single detector and TransformListener serve every frame.
        collageHandler = new TwoFingerGestureDetector(new TransformListener());

        // Each frame's listener feeds collageHandler first and falls back to the frame's tap
        // detector when no two-finger gesture is running. It then updates the frame's matrix from
        // the masked action and applies that matrix to the view on every event.
        firstFrameView.setOnTouchListener(new View.OnTouchListener() {
            // These fields shadow the fragment's fields of the same name, so each frame keeps its
            // own drag state.
            int touchMode = 0;
            PointF lastTouch = new PointF();
            float[] startPoints = null;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                ImageView currentImageView = (ImageView) view;
                FourFrameCollageFragment.this.collageHandler.onTouchEvent(currentImageView, motionEvent);
                // While collageHandler reports a gesture in progress, the tap detector is skipped
                // and cannot see double taps.
                boolean gestureInProgress = FourFrameCollageFragment.this.collageHandler.isInProgress();
                if (!gestureInProgress) {
                    gestureInProgress = FourFrameCollageFragment.this.firstFrameDetector.onTouchEvent(motionEvent);
                }
                int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch the matrix the layout's scale type produced is
                        // copied, and the view then switches to MATRIX, so the image does not
                        // jump.
                        if (!FourFrameCollageFragment.this.firstFrameMatrixSet) {
                            Matrix matrix = FourFrameCollageFragment.this.firstFrameView.getImageMatrix();
                            FourFrameCollageFragment.this.firstFrameMatrix.set(matrix);
                            FourFrameCollageFragment.this.firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                            FourFrameCollageFragment.this.firstFrameMatrixSet = true;
                        }
                        // Marks frame 1 as active in the main activity.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The baseline is saved at DOWN. Each MOVE rebuilds from it plus the total
                        // offset since DOWN, so steps never add up twice: DOWN at (100,100) and
                        // MOVE at (130,90) apply postTranslate(30,-10) to the baseline.
                        state.SavedMatrices.firstMatrix.set(FourFrameCollageFragment.this.firstFrameMatrix);
                        lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        touchMode = 1;
                        startPoints = null;
                        break;
                    // Stores the final matrix as the baseline for the next gesture and for a later
                    // restore in onActivityCreated.
                    case MotionEvent.ACTION_UP:
                        state.SavedMatrices.firstMatrix.set(FourFrameCollageFragment.this.firstFrameMatrix);
                        break;
                    // After one of two fingers lifts, touchMode 0 makes MOVE do nothing until a
                    // fresh DOWN starts a new drag.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                    // Mode 1 translates and mode 2 pinches; both start from the saved baseline.
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            FourFrameCollageFragment.this.firstFrameMatrix.set(state.SavedMatrices.firstMatrix);
                            FourFrameCollageFragment.this.firstFrameMatrix.postTranslate(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y);
                            break;
                        } else if (touchMode == 2) {
                            int pointerCount = motionEvent.getPointerCount();
                            // Only an exact two-pointer event scales or rotates; three fingers
                            // leave the baseline matrix in place.
                            if (pointerCount == 2) {
                                float spacing = FourFrameCollageFragment.this.computeSpacing(motionEvent);
                                FourFrameCollageFragment.this.firstFrameMatrix.set(state.SavedMatrices.firstMatrix);
                                // Spacing of 10 px or less skips scaling. Otherwise scale is
                                // current spacing over start spacing, pivoted at midPoint: 200 px
                                // over 100 px doubles the image.
                                if (spacing > 10.0f) {
                                    float scale = spacing / FourFrameCollageFragment.this.startDistance;
                                    FourFrameCollageFragment.this.firstFrameMatrix.postScale(scale, scale, FourFrameCollageFragment.this.midPoint.x, FourFrameCollageFragment.this.midPoint.y);
                                }
                                // startPoints is non-null only after this listener's POINTER_DOWN.
                                // Rotation is the angle change since then, pivoted at the view's
                                // measured centre.
                                if (startPoints != null) {
                                    FourFrameCollageFragment.this.currentRotation = FourFrameCollageFragment.this.computeRotation(motionEvent);
                                    FourFrameCollageFragment.this.firstFrameMatrix.postRotate(FourFrameCollageFragment.this.currentRotation - FourFrameCollageFragment.this.startRotation, currentImageView.getMeasuredWidth() / 2, currentImageView.getMeasuredHeight() / 2);
                                    break;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Captures the pinch start values: spacing, midpoint and angle. The
                        // baseline is replaced with the current matrix, so the pinch builds on any
                        // drag already made.
                        FourFrameCollageFragment.this.startDistance = FourFrameCollageFragment.this.computeSpacing(motionEvent);
                        state.SavedMatrices.firstMatrix.set(FourFrameCollageFragment.this.firstFrameMatrix);
                        FourFrameCollageFragment.this.computeMidpoint(FourFrameCollageFragment.this.midPoint, motionEvent);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = motionEvent.getX(0);
                        startPoints[1] = motionEvent.getX(1);
                        startPoints[2] = motionEvent.getY(0);
                        startPoints[3] = motionEvent.getY(1);
                        FourFrameCollageFragment.this.startRotation = FourFrameCollageFragment.this.computeRotation(motionEvent);
                        break;
                }
                // The matrix is applied after every action, including those that left it
                // unchanged.
                currentImageView.setImageMatrix(FourFrameCollageFragment.this.firstFrameMatrix);
                // When a gesture or the tap detector handled the event, this returns true.
                // Otherwise the same event goes to collageHandler a second time and its answer is
                // returned.
                return !gestureInProgress ? FourFrameCollageFragment.this.collageHandler.onTouchEvent(currentImageView, motionEvent) : gestureInProgress;
            }
        });
        // Same pipeline for frame two, with colorEffectMode 2 and the second saved matrix.
        secondFrameView.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastTouch = new PointF();
            float[] startPoints = null;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                ImageView currentImageView = (ImageView) view;
                FourFrameCollageFragment.this.collageHandler.onTouchEvent(currentImageView, motionEvent);
                boolean gestureInProgress = FourFrameCollageFragment.this.collageHandler.isInProgress();
                if (!gestureInProgress) {
                    gestureInProgress = FourFrameCollageFragment.this.secondFrameDetector.onTouchEvent(motionEvent);
                }
                int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                        if (!FourFrameCollageFragment.this.secondFrameMatrixSet) {
                            Matrix matrix = FourFrameCollageFragment.this.secondFrameView.getImageMatrix();
                            FourFrameCollageFragment.this.secondFrameMatrix.set(matrix);
                            FourFrameCollageFragment.this.secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                            FourFrameCollageFragment.this.secondFrameMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        state.SavedMatrices.secondMatrix.set(FourFrameCollageFragment.this.secondFrameMatrix);
                        lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        touchMode = 1;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        state.SavedMatrices.secondMatrix.set(FourFrameCollageFragment.this.secondFrameMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            FourFrameCollageFragment.this.secondFrameMatrix.set(state.SavedMatrices.secondMatrix);
                            FourFrameCollageFragment.this.secondFrameMatrix.postTranslate(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y);
                            break;
                        } else if (touchMode == 2) {
                            int pointerCount = motionEvent.getPointerCount();
                            if (pointerCount == 2) {
                                float spacing = FourFrameCollageFragment.this.computeSpacing(motionEvent);
                                FourFrameCollageFragment.this.secondFrameMatrix.set(state.SavedMatrices.secondMatrix);
                                if (spacing > 10.0f) {
                                    float scale = spacing / FourFrameCollageFragment.this.startDistance;
                                    FourFrameCollageFragment.this.secondFrameMatrix.postScale(scale, scale, FourFrameCollageFragment.this.midPoint.x, FourFrameCollageFragment.this.midPoint.y);
                                }
                                if (startPoints != null) {
                                    FourFrameCollageFragment.this.currentRotation = FourFrameCollageFragment.this.computeRotation(motionEvent);
                                    FourFrameCollageFragment.this.secondFrameMatrix.postRotate(FourFrameCollageFragment.this.currentRotation - FourFrameCollageFragment.this.startRotation, currentImageView.getMeasuredWidth() / 2, currentImageView.getMeasuredHeight() / 2);
                                    break;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        FourFrameCollageFragment.this.startDistance = FourFrameCollageFragment.this.computeSpacing(motionEvent);
                        state.SavedMatrices.secondMatrix.set(FourFrameCollageFragment.this.secondFrameMatrix);
                        FourFrameCollageFragment.this.computeMidpoint(FourFrameCollageFragment.this.midPoint, motionEvent);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = motionEvent.getX(0);
                        startPoints[1] = motionEvent.getX(1);
                        startPoints[2] = motionEvent.getY(0);
                        startPoints[3] = motionEvent.getY(1);
                        FourFrameCollageFragment.this.startRotation = FourFrameCollageFragment.this.computeRotation(motionEvent);
                        break;
                }
                currentImageView.setImageMatrix(FourFrameCollageFragment.this.secondFrameMatrix);
                return !gestureInProgress ? FourFrameCollageFragment.this.collageHandler.onTouchEvent(currentImageView, motionEvent) : gestureInProgress;
            }
        });
        // Same pipeline for frame three, which also passes each event through logTouchEvent first.
        thirdFrameView.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastTouch = new PointF();
            float[] startPoints = null;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView currentImageView = (ImageView) view;
                logTouchEvent(motionEvent);
                FourFrameCollageFragment.this.collageHandler.onTouchEvent(currentImageView, motionEvent);
                boolean gestureInProgress = FourFrameCollageFragment.this.collageHandler.isInProgress();
                if (!gestureInProgress) {
                    gestureInProgress = FourFrameCollageFragment.this.thirdFrameDetector.onTouchEvent(motionEvent);
                }
                int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                        if (!FourFrameCollageFragment.this.thirdFrameMatrixSet) {
                            Matrix matrix = FourFrameCollageFragment.this.thirdFrameView.getImageMatrix();
                            FourFrameCollageFragment.this.thirdFrameMatrix.set(matrix);
                            FourFrameCollageFragment.this.thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                            FourFrameCollageFragment.this.thirdFrameMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        state.SavedMatrices.thirdMatrix.set(FourFrameCollageFragment.this.thirdFrameMatrix);
                        lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        touchMode = 1;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        state.SavedMatrices.thirdMatrix.set(FourFrameCollageFragment.this.thirdFrameMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            FourFrameCollageFragment.this.thirdFrameMatrix.set(state.SavedMatrices.thirdMatrix);
                            FourFrameCollageFragment.this.thirdFrameMatrix.postTranslate(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y);
                            break;
                        } else if (touchMode == 2) {
                            int pointerCount = motionEvent.getPointerCount();
                            if (pointerCount == 2) {
                                float spacing = FourFrameCollageFragment.this.computeSpacing(motionEvent);
                                FourFrameCollageFragment.this.thirdFrameMatrix.set(state.SavedMatrices.thirdMatrix);
                                if (spacing > 10.0f) {
                                    float scale = spacing / FourFrameCollageFragment.this.startDistance;
                                    FourFrameCollageFragment.this.thirdFrameMatrix.postScale(scale, scale, FourFrameCollageFragment.this.midPoint.x, FourFrameCollageFragment.this.midPoint.y);
                                }
                                if (startPoints != null) {
                                    FourFrameCollageFragment.this.currentRotation = FourFrameCollageFragment.this.computeRotation(motionEvent);
                                    FourFrameCollageFragment.this.thirdFrameMatrix.postRotate(FourFrameCollageFragment.this.currentRotation - FourFrameCollageFragment.this.startRotation, currentImageView.getMeasuredWidth() / 2, currentImageView.getMeasuredHeight() / 2);
                                    break;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        FourFrameCollageFragment.this.startDistance = FourFrameCollageFragment.this.computeSpacing(motionEvent);
                        state.SavedMatrices.thirdMatrix.set(FourFrameCollageFragment.this.thirdFrameMatrix);
                        FourFrameCollageFragment.this.computeMidpoint(FourFrameCollageFragment.this.midPoint, motionEvent);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = motionEvent.getX(0);
                        startPoints[1] = motionEvent.getX(1);
                        startPoints[2] = motionEvent.getY(0);
                        startPoints[3] = motionEvent.getY(1);
                        FourFrameCollageFragment.this.startRotation = FourFrameCollageFragment.this.computeRotation(motionEvent);
                        break;
                }
                currentImageView.setImageMatrix(FourFrameCollageFragment.this.thirdFrameMatrix);
                return !gestureInProgress ? FourFrameCollageFragment.this.collageHandler.onTouchEvent(currentImageView, motionEvent) : gestureInProgress;
            }
        });
        // Same pipeline for frame four, written with direct field access. MOVE joins the mode and
        // pointer checks in one condition, and POINTER_DOWN falls through into an empty default.
        fourthFrameView.setOnTouchListener(new View.OnTouchListener(){
            int touchMode = 0;
            PointF lastTouch = new PointF();
            float[] startPoints = null;

            @Override
            public boolean onTouch(View view,MotionEvent motionEvent){

                ImageView currentImageView=(ImageView)view;

                logTouchEvent(motionEvent);

                collageHandler.onTouchEvent(currentImageView, motionEvent);


                // processed plays the role gestureInProgress has in the other three listeners.
                boolean processed=collageHandler.isInProgress();
                if(!processed) {
                    processed=fourthFrameDetector.onTouchEvent(motionEvent);
                }

                switch(motionEvent.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        if(!fourthFrameMatrixSet) {
                            Matrix currentMatrix= fourthFrameView.getImageMatrix();
                            fourthFrameMatrix.set(currentMatrix);
                            fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                            fourthFrameMatrixSet = true;
                        }

                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode=4;
                        state.SavedMatrices.fourthMatrix.set(fourthFrameMatrix);
                        lastTouch.set(motionEvent.getX(), motionEvent.getY());
                        touchMode = 1;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        state.SavedMatrices.fourthMatrix.set(fourthFrameMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            fourthFrameMatrix.set(state.SavedMatrices.fourthMatrix);
                            fourthFrameMatrix.postTranslate(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y) ;
                        } else if ((touchMode == 2) && (motionEvent.getPointerCount() == 2)) {
                            float newDist = computeSpacing(motionEvent);
                            fourthFrameMatrix.set(state.SavedMatrices.fourthMatrix);
                            if (newDist > 10f) {
                                float scale = (newDist / startDistance);
                                fourthFrameMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (startPoints != null) {
                                currentRotation = computeRotation(motionEvent);
                                float deltaAngle = currentRotation - startRotation;
                                fourthFrameMatrix.postRotate(deltaAngle, currentImageView.getMeasuredWidth() / 2, currentImageView.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeSpacing(motionEvent);
                        state.SavedMatrices.fourthMatrix.set(fourthFrameMatrix);
                        computeMidpoint(midPoint, motionEvent);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = motionEvent.getX(0);
                        startPoints[1] = motionEvent.getX(1);
                        startPoints[2] = motionEvent.getY(0);
                        startPoints[3] = motionEvent.getY(1);
                        startRotation = computeRotation(motionEvent);
                    default:
                }
                currentImageView.setImageMatrix(fourthFrameMatrix);
                return (!processed ? collageHandler.onTouchEvent(currentImageView, motionEvent) : processed);
            }
        });


        return layoutView;
    }

    /**
     * Dismissing the dialog keeps its window from outliving the fragment; System.gc only requests
     * a collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chooserDialog != null) chooserDialog.dismiss();

        System.gc();
    }

    /**
     * Adds nothing to the default pause behaviour.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returning false here and in the other gesture callbacks keeps the tap detector's result
     * false for ordinary touches, so onTouch falls back to collageHandler's answer.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Flings are ignored; the matrix is driven only by the touch listeners.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Scrolls are ignored; dragging is handled by the MOVE case in each touch listener.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
