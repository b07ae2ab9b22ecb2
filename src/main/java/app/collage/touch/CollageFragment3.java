/*
 * Shows three photo slots in one collage layout and lets the user drag, pinch-scale and rotate
 * each photo by touch, or double-tap a slot to replace its photo through a picker screen. onCreate
 * makes the three working matrices. onCreateView inflates the layout, builds the replace dialog
 * and attaches the touch listeners. onActivityCreated then loads each slot's bitmap and last saved
 * matrix from the static FrameAssets, FrameFlags and SavedMatrices holders. Each touch edits a
 * slot's working matrix relative to a baseline kept in SavedMatrices, and that baseline is
 * rewritten when a gesture starts, gains a second finger, or ends. The gesture fields and the
 * two-finger detector are shared by all three slots, so a gesture begun on one slot overwrites
 * what another slot had stored; a confirmed replacement returns through onActivityResult with the
 * slot number as request code.
 */
package app.collage.touch;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import state.FrameFlags;
import state.SavedMatrices;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

/**
 * Holds one working matrix per slot plus the touch state the three listeners share, and implements
 * OnGestureListener so the fragment itself can be handed to each GestureDetector.
 */
public class CollageFragment3 extends Fragment implements GestureDetector.OnGestureListener {

    private class ScratchHolder {
    }



    /**
     * Listener for two finger gestures. It records the focus point and the vector between
     * the fingers when a gesture begins and queries the detector while the gesture progresses.
     */
    private class ScaleRotateListener extends
            TwoFingerGestureDetector.SimpleGestureListener {
        // Focus point captured when the gesture begins
        private float focusX;
        private float focusY;

        // Vector between the two fingers captured when the gesture begins
        private Vector2D startVector = new Vector2D();
        // Modes of operation
        public boolean translateEnabled=true;
        public boolean rotateEnabled=true;
        public boolean scaleEnabled=true;
        // Minimum and maximum scale factors
        public float minScale=.1f;
        public float maxScale=10.0f;

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            ScratchHolder scratch = new ScratchHolder();
            if (scaleEnabled) {
                detector.getScaleFactor();
            }
            if (translateEnabled) {
                Vector2D.angleBetween(startVector, detector.getVector());
            }
            if (rotateEnabled) {
                detector.getFocusX();
            }
            if (rotateEnabled) {
                detector.getFocusY();
            }
            return false;
        }

        // Interpret the beginning of a two finger interaction. Capture a reference
        // location and vector between the two fingers.
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // These values live in the one listener that the shared detector feeds from all three
            // image views, so a gesture begun on one slot replaces the focus and start vector
            // stored for another.
            focusX=detector.getFocusX();
            focusY=detector.getFocusY();
            startVector.set(detector.getVector());
            return true;
        }
    }


    /**
     * Working matrices, one per slot, made in onCreate before any view exists; the touch listeners
     * edit them and push them into the views, while SavedMatrices holds the baseline each gesture
     * is measured from.
     */
    private Matrix firstMatrix;
    private Matrix secondMatrix;
    private Matrix thirdMatrix;
    /**
     * Assigned in onCreateView; onActivityCreated and onActivityResult use them directly, which
     * relies on the lifecycle running onCreateView first.
     */
    ImageView firstImageView;
    ImageView secondImageView;
    ImageView thirdImageView;
    private ImageView firstCornerView;
    private ImageView secondCornerView;
    private ImageView thirdCornerView;
    /**
     * Built in onCreateView, where secondParams goes to the first image view and the single
     * firstParams instance is shared by the second and third, so a later change to firstParams
     * affects both of those views.
     */
    RelativeLayout.LayoutParams firstParams = null;
    RelativeLayout.LayoutParams secondParams = null;
    /**
     * False until the slot's first ACTION_DOWN copies the view's current image matrix into the
     * working matrix; onCreateView resets them so a rebuilt view copies again.
     */
    private boolean firstMatrixSet;
    private boolean secondMatrixSet;
    private boolean thirdMatrixSet;
    /**
     * Built in onCreateView and shown by the double-tap listeners, which set tappedIndex first so
     * the yes button knows which slot to replace.
     */
    Dialog replaceDialog;
    /**
     * 0 until a double tap, then 1, 2 or 3 for the tapped slot; the yes button uses the same
     * number as the picker's request code, which onActivityResult matches on.
     */
    int tappedIndex = 0;
    /**
     * Make each corner view's layout listener do its work once; reset in onCreateView so a new
     * view builds its corners again.
     */
    private boolean firstFrameLaidOut;
    private boolean secondFrameLaidOut;
    private boolean thirdFrameLaidOut;
    /**
     * Written by all three corner listeners, so after layout it holds whichever corner bitmap was
     * built last.
     */
    private Bitmap cornerBitmap;
    int touchMode = 0;     // 0 = idle, 1 = drag, 2 = pinch/rotate
    // These PointF objects are used to record the point(s) the user is touching
    PointF downPoint = new PointF();
    /**
     * midPoint is the scale pivot captured at ACTION_POINTER_DOWN and is not moved while the
     * fingers move.
     */
    PointF midPoint = new PointF();
    /**
     * Finger distance at ACTION_POINTER_DOWN and the divisor for pinch scale; touchMode only
     * becomes 2 in the branch that sets it, so the initial 1 is replaced before any scaling.
     */
    float startSpacing = 1f;
    /**
     * Null outside a pinch; a non-null array turns on rotation in ACTION_MOVE, and in this class
     * only its null state is read.
     */
    float[] pointerCoords=null;
    /**
     * startAngle is the finger-line angle at ACTION_POINTER_DOWN; rotation applied on each move is
     * currentAngle minus startAngle.
     */
    float startAngle = 0f;
    float currentAngle = 0f;
    /**
     * A single detector instance, with one ScaleRotateListener, serves all three image views.
     */
    private TwoFingerGestureDetector transformController;
    /**
     * Made in onActivityCreated; the three differ only in which tappedIndex their double-tap
     * listener sets.
     */
    private GestureDetector detectorFirst;
    private GestureDetector detectorSecond;
    private GestureDetector detectorThird;

    // Pivot for pinch scaling: the sum of the first two pointers' coordinates divided by 2
    private void computeMidpoint(PointF point, MotionEvent event) {
        // Needs an event with at least two pointers; it is called only on ACTION_POINTER_DOWN,
        // where a second pointer exists. Pointers at (100,200) and (300,400) give the midpoint
        // (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /** Angle of the line between the first two pointers, in degrees
     */
    private float computeAngle(MotionEvent event) {
        // Math.atan2 returns radians in -π..π, so the result lies in -180..180 degrees. Pointers
        // at (200,100) and (100,0) give dx 100 and dy 100, so 45 degrees; with screen y pointing
        // down, a growing angle means clockwise turning, the same sense Matrix.postRotate uses.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /** Reads an event's action name and pointers for debugging; nothing is logged */
    private void logEvent(MotionEvent event) {
        // The masked action code indexes the name array, which has entries for codes 0 through 9.
        String action = new String[] {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP",
                "7?", "8?", "9?"}[event.getAction() & MotionEvent.ACTION_MASK];
        for (int i=0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);
            int pointerCount = event.getPointerCount();
        }
    }

    /** Compute the spacing between the two fingers*/
    private float computeSpacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; pointers at (0,0) and (30,40) are 50
        // apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment's own listener methods all return false or do nothing, so this detector
        // acts only through the double-tap listener set next.
        detectorFirst = new GestureDetector(this);
        // Double tap on the first image asks to replace it
        detectorFirst.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                tappedIndex = 1;
                replaceDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // Restore the bitmaps and matrices of the image views
        if (FrameFlags.slot1Ready) {
            firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
            firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
            // Matrix.set copies values, so later touch edits change only the working matrix until
            // a gesture writes it back into SavedMatrices.
            firstMatrix.set(SavedMatrices.firstMatrix);

        } else {
            if (FrameAssets.photo1Bitmap != null) {
                // Only a photo wider than 500 pixels is switched to matrix mode with the saved
                // matrix; a 400-pixel-wide photo keeps the view's current scale type until the
                // first touch copies the view's matrix.
                if (FrameAssets.photo1Bitmap.getWidth() > 500) {
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
                    firstMatrix.set(SavedMatrices.firstMatrix);
                }
                else {
                    // A null photo leaves the view with whatever image the layout gave it.
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                }
            }
        }

        // Second slot follows the same ready-flag and 500-pixel width rules as the first.
        if (FrameFlags.slot2Ready) {
            secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
            secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
            secondMatrix.set(SavedMatrices.secondMatrix);
        } else {

            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() > 500) {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
                    secondMatrix.set(SavedMatrices.secondMatrix);
                }
                else {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                }

            }

        }


        if (FrameFlags.slot3Ready) {
            // The third slot shows FrameAssets.photo3EffectBitmap when edited, not a third-specific
            // edited bitmap.
            thirdImageView.setImageBitmap(FrameAssets.photo3EffectBitmap);
            thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
            thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
            thirdMatrix.set(SavedMatrices.thirdMatrix);
        } else {
            // Third slot uses the same null and width checks as the other two when it is not
            // marked ready.
            if (FrameAssets.photo3Bitmap != null) {
                if (FrameAssets.photo3Bitmap.getWidth() > 500) {
                    thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                    thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
                    thirdMatrix.set(SavedMatrices.thirdMatrix);
                }
                else {

                    thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                }
            }
        }

        // Second detector, identical to the first except that its double tap records slot 2.
        detectorSecond = new GestureDetector(this);
        // Double tap on the second image asks to replace it
        detectorSecond.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                tappedIndex = 2;
                replaceDialog.show();

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // Third detector, identical except that its double tap records slot 3.
        detectorThird = new GestureDetector(this);
        // Double tap on the third image asks to replace it
        detectorThird.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                tappedIndex = 3;
                replaceDialog.show();

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1 to 3 are the tappedIndex values the yes button passed to
        // startActivityForResult, so each branch reloads only the slot that was replaced.
        if (requestCode == 1) {   // For first imageview


            // Any result other than RESULT_OK, such as a cancelled picker, leaves the slot showing
            // its previous image.
            if (resultCode == Activity.RESULT_OK) {

                // Reads FrameAssets.photo1Bitmap as it stands when the picker returns; a null
                // value leaves the view unchanged, and the 500-pixel width rule matches
                // onActivityCreated.
                if (FrameAssets.photo1Bitmap != null) {
                    if (FrameAssets.photo1Bitmap.getWidth() > 500) {
                        firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                        firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        // firstMatrixSet is not reset here, so once the slot has been touched,
                        // later touches keep editing firstMatrix instead of reading the view's
                        // matrix again.
                        firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
                        firstMatrix.set(SavedMatrices.firstMatrix);
                    }
                    else {

                        firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    }
                }
            }
        }

        // Slot 2 reload follows the same result, null and width checks as slot 1.
        if (requestCode == 2) {   // For Second imageview

            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo2Bitmap != null) {
                    if (FrameAssets.photo2Bitmap.getWidth() > 500) {
                        secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                        secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
                        secondMatrix.set(SavedMatrices.secondMatrix);
                    }
                    else {

                        secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    }
                }
            }
        }

        // Slot 3 reload follows the same result, null and width checks as slot 1.
        if (requestCode == 3) {   // For third imageview


            if (resultCode == Activity.RESULT_OK) {

                if (FrameAssets.photo3Bitmap != null) {
                    if (FrameAssets.photo3Bitmap.getWidth() > 500) {
                        thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                        thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
                        thirdMatrix.set(SavedMatrices.thirdMatrix);
                    }
                    else {
                        thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                    }
                }
            }
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The matrices belong to the fragment instance rather than the view, and exist before
        // onCreateView and onActivityCreated use them.
        firstMatrix = new Matrix();
        secondMatrix = new Matrix();
        thirdMatrix = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.triple4_fragment_layout, container,
                false);
        // A new view starts with no corner built and no matrix copied, even if this fragment
        // instance had an earlier view.
        firstFrameLaidOut = secondFrameLaidOut = thirdFrameLaidOut = false;
        firstMatrixSet = secondMatrixSet = thirdMatrixSet = false;
        firstImageView = (ImageView) v
                .findViewById(R.id.image_division2_firstframe_1);
        secondImageView = (ImageView) v
                .findViewById(R.id.image_division2_firstframe_2);

        thirdImageView = (ImageView) v
                .findViewById(R.id.image_division2_firstframe_3);

        firstCornerView = (ImageView) v
                .findViewById(R.id.image_division2_secondframe_corner);
        secondCornerView = (ImageView) v
                .findViewById(R.id.image_division2_secondframe_corner1);
        thirdCornerView = (ImageView) v
                .findViewById(R.id.image_division2_secondframe_corner2);

        // With no overlay bitmap the container gets the plain background colour; otherwise the
        // overlay bitmap is drawn as the container's background.
        if (FrameAssets.overlayBitmap == null) {
            v.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else {
            // View.setBackground exists only from API 16, so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                v.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            } else {
                v.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }
        }
        // Set the margins of the image views

        firstParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both parameter objects get identical margins taken from FrameAssets.borderSize, so every
        // slot is inset the same amount on all four sides.
        firstParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        secondParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        secondParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        // With a borderSize of 8, each image view fills its parent less 8 pixels on every side.
        firstImageView.setLayoutParams(secondParams);
        secondImageView.setLayoutParams(firstParams);
        thirdImageView.setLayoutParams(firstParams);
        // View sizes are only known after layout, so the rounded corner bitmap is built here. The
        // listener does the work once per view and then removes itself.
        firstCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag makes any repeated call return at once, so the corner bitmap is built a
                // single time per view.
                if (firstFrameLaidOut) {
                    return;
                }
                firstFrameLaidOut = true;
                firstCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // This view's size is published through FrameAssets.firstCornerWidth and firstCornerHeight.
                // The other two corner views publish theirs through different fields.
                FrameAssets.firstCornerWidth = firstCornerView.getWidth();
                FrameAssets.firstCornerHeight = firstCornerView.getHeight();
                // The bitmap is built from the measured size, the shared cornerRadius and
                // borderSize; a null result leaves the corner view's image as it was.
                cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                if (cornerBitmap != null) {
                    firstCornerView.setImageBitmap(cornerBitmap);
                }
            }
        });

        // Same once-only corner build for the second corner view.
        secondCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (secondFrameLaidOut) {
                    return;
                }
                secondFrameLaidOut = true;
                secondCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The second corner view's size goes into secondCornerWidth and secondCornerHeight.
                FrameAssets.secondCornerWidth = secondCornerView.getWidth();
                FrameAssets.secondCornerHeight = secondCornerView.getHeight();
                cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                if (cornerBitmap != null) {
                    secondCornerView.setImageBitmap(cornerBitmap);
                }
            }
        });

        // Same once-only corner build for the third corner view.
        thirdCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (thirdFrameLaidOut) {
                    return;
                }
                thirdFrameLaidOut = true;
                thirdCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The third corner view's width and height are stored in thirdCornerWidth and
                // thirdCornerHeight as those fields are named.
                FrameAssets.thirdCornerWidth = thirdCornerView.getWidth();
                FrameAssets.thirdCornerHeight = thirdCornerView.getHeight();
                cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                if (cornerBitmap != null) {
                    thirdCornerView.setImageBitmap(cornerBitmap);
                }
            }
        });


        replaceDialog = null;
        replaceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        replaceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        replaceDialog.setContentView(dialogView);
        // A cancelable dialog can also be closed with the back key, which leaves tappedIndex as it
        // is until the next double tap overwrites it.
        replaceDialog.setCancelable(true);

        // Make dialog background transparent
        replaceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Keeps the dialog centred on screen whatever gravity the style gives its window.
        replaceDialog.getWindow().setGravity(Gravity.CENTER);


        final Button no = (Button) dialogView.findViewById(R.id.no);
        final Button yes = (Button) dialogView.findViewById(R.id.yes);
        // Set Listeners
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without starting the picker, so the slot keeps its photo.
                replaceDialog.cancel();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isReplacingPhoto is set on every yes, even when tappedIndex is 0 and no picker starts.
                FrameAssets.isReplacingPhoto = true;
                // The slot number is sent both as the forReplacingImage extra and as the request
                // code; a tappedIndex of 0 matches no branch and only the dialog closes.
                if (tappedIndex == 1) {

                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);
                } else if (tappedIndex == 2) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                } else if (tappedIndex == 3) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);
                }


                // The dialog closes after the picker has been launched, so it is gone when the
                // picker returns.
                replaceDialog.cancel();
            }
        });

        // Set the Touch Listener on your ImageView
        transformController =
                new TwoFingerGestureDetector(new ScaleRotateListener());
        // Each event goes first to the two-finger detector, then to this slot's GestureDetector
        // for double taps unless a two-finger gesture is in progress; the matrix switch below runs
        // for every event whatever those return.
        firstImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView imageView = (ImageView) v;
                transformController.onTouchEvent(imageView, event);
                boolean handled = (transformController.isInProgress());
                if (!handled) {
                    handled = detectorFirst.onTouchEvent(event);
                }

// Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // On the slot's first touch the view's current image matrix is copied
                        // before switching to MATRIX, so the photo keeps its on-screen position.
                        if (!firstMatrixSet) {
                            Matrix matrix = firstImageView.getImageMatrix();
                            firstMatrix.set(matrix);
                            firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                            firstMatrixSet = true;
                        }

                        // Marks slot 1 as the one being edited in PhotoCollageMainActivity before
                        // its matrix changes.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The baseline is saved at touch-down, and every drag step below is
                        // measured from it.
                        SavedMatrices.firstMatrix.set(firstMatrix);
                        downPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move resets to the baseline and applies the total offset from the
                        // down point, so no error builds up. Down at (100,100) and now at (130,90)
                        // translates by (30,-10); returning to (100,100) gives back the baseline
                        // exactly.
                        if (touchMode == 1) {
                            firstMatrix.set(SavedMatrices.firstMatrix);
                            firstMatrix.postTranslate(event.getX()-downPoint.x, event.getY()
                                    - downPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount()==2) {
                            // With startSpacing 200 and newDist 300 the image scales by 1.5 about
                            // the fixed midPoint; the pointer-count check means a third finger
                            // stops updates until it lifts.
                            float newDist = computeSpacing(event);
                            firstMatrix.set(SavedMatrices.firstMatrix);
                            // When the fingers are 10 pixels apart or less, scaling is skipped and
                            // the matrix is the baseline plus rotation only.
                            if (newDist > 10f) {
                                float scale = newDist / startSpacing;
                                firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (pointerCoords!=null) {
                                currentAngle = computeAngle(event);
                                float angle_delta = currentAngle - startAngle;
                                // Rotation pivots on the view centre, not the finger midpoint;
                                // integer division makes a 601-pixel-wide view pivot at 300. Going
                                // from 170 to -170 degrees gives a delta of -340, which draws the
                                // same as +20.
                                firstMatrix.postRotate(angle_delta, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger saves the pose reached by dragging as the new baseline,
                        // so the pinch scales and rotates from there; a further finger down resets
                        // this baseline again using pointers 0 and 1.
                        startSpacing = computeSpacing(event);
                        SavedMatrices.firstMatrix.set(firstMatrix);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords=new float[4];
                        pointerCoords[0]=event.getX(0);
                        pointerCoords[1]=event.getX(1);
                        pointerCoords[2]=event.getY(0);
                        pointerCoords[3]=event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // After a finger lifts, the remaining finger does not drag until a new
                        // ACTION_DOWN, and the last pinch result stays in the working matrix.
                        touchMode = 0;
                        pointerCoords=null;
                        break;

                }
                // Writing the final matrix back on UP or CANCEL is what onActivityCreated and
                // onActivityResult later restore from SavedMatrices.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.firstMatrix.set(firstMatrix);
                }
                // The working matrix is pushed into the view on every event, including ones that
                // did not change it.
                imageView.setImageMatrix(firstMatrix);

                if (!handled) {
                    handled = transformController.onTouchEvent(imageView, event);
                }

                // Returning false passes the event on to the view's own onTouchEvent.
                return handled;
            }
        });

        // Second slot's listener mirrors the first, using slot number 2, secondMatrix and
        // detectorSecond.
        secondImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView imageView = (ImageView) v;

                transformController.onTouchEvent(imageView, event);
                boolean handled = (transformController.isInProgress());
                if (!handled) {
                    handled = detectorSecond.onTouchEvent(event);
                }

// Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!secondMatrixSet) {
                            Matrix matrix = secondImageView.getImageMatrix();
                            secondMatrix.set(matrix);
                            secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                            secondMatrixSet = true;
                        }

                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        downPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            secondMatrix.set(SavedMatrices.secondMatrix);
                            secondMatrix.postTranslate(event.getX() - downPoint.x, event.getY()
                                    - downPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float newDist = computeSpacing(event);
                            secondMatrix.set(SavedMatrices.secondMatrix);
                            if (newDist > 10f) {
                                float scale = newDist / startSpacing;
                                secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (pointerCoords != null) {
                                currentAngle = computeAngle(event);
                                float angle_delta = currentAngle - startAngle;
                                secondMatrix.postRotate(angle_delta, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(event);
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;

                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.secondMatrix.set(secondMatrix);
                }
                imageView.setImageMatrix(secondMatrix);

                if (!handled) {
                    handled = transformController.onTouchEvent(imageView, event);
                }

                return handled;
            }
        });


        // Third slot's listener mirrors the first, using slot number 3, thirdMatrix and
        // detectorThird.
        thirdImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView imageView = (ImageView) v;
                // Only reads the event; it has no effect on the matrix handling below.
                logEvent(event);
                transformController.onTouchEvent(imageView, event);
                boolean handled = (transformController.isInProgress());
                if (!handled) {
                    handled = detectorThird.onTouchEvent(event);
                }

// Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // Same first-touch matrix copy, selection marking and baseline save as the
                    // first slot, for slot 3.
                    case MotionEvent.ACTION_DOWN:
                        if (!thirdMatrixSet) {
                            Matrix matrix = thirdImageView.getImageMatrix();
                            thirdMatrix.set(matrix);
                            thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                            thirdMatrixSet = true;
                        }

                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        downPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            thirdMatrix.set(SavedMatrices.thirdMatrix);
                            thirdMatrix.postTranslate(event.getX() - downPoint.x, event.getY()
                                    - downPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float newDist = computeSpacing(event);
                            thirdMatrix.set(SavedMatrices.thirdMatrix);
                            if (newDist > 10f) {
                                float scale = newDist / startSpacing;
                                thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (pointerCoords != null) {
                                currentAngle = computeAngle(event);
                                float angle_delta = currentAngle - startAngle;
                                thirdMatrix.postRotate(angle_delta, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                    // Same baseline save and pinch start as the first slot, for slot 3.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(event);
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;

                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.thirdMatrix.set(thirdMatrix);
                }
                imageView.setImageMatrix(thirdMatrix);

                if (!handled) {
                    handled = transformController.onTouchEvent(imageView, event);
                }

                return handled;
            }
        });



        return v;

    }
    @Override
    public void onDestroyView() {
        // The dialog is tied to the activity window, so an open one is dismissed before the
        // fragment's views are destroyed rather than left showing without them.
        if (replaceDialog != null && replaceDialog.isShowing()) {
            replaceDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection; the runtime decides whether to run one.
        System.gc();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * These OnGestureListener callbacks return false or do nothing, so a GestureDetector built
     * with this fragment reacts only through its double-tap listener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
