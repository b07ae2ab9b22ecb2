/*
 * Shows two photos inside a decorated frame and lets the user move, pinch-scale, rotate and
 * replace each one. onCreate allocates the two transform matrices. onCreateView inflates the
 * layout, applies the background and margins, builds rounded corner bitmaps once layout has sized
 * the corner views, builds the replace dialog and installs one touch listener per image.
 * onActivityCreated then loads the bitmaps and saved matrices from FrameAssets and attaches
 * double-tap detectors. A double tap stores the slot in pendingFrameIndex and shows the dialog;
 * its yes button starts the picker with that slot as request code, and onActivityResult reloads
 * the slot. Both touch listeners share the gesture fields and copy their matrices back into the
 * static FrameAssets.imageMatrix or FrameAssets.frameMatrix.
 */
package app.frame;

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

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

/**========================================================
 * FrameEditorFragment2
 * ========================================================
 * Frame editor with two images.
 * Each image can be dragged with one finger, pinch-zoomed and
 * rotated with two fingers, and replaced after a double tap.
 * ========================================================*/
public class FrameEditorFragment2 extends Fragment implements GestureDetector.OnGestureListener{

    // ---- State ----
    private boolean firstMatrixInitialized;
    /**
     * Together with firstMatrixInitialized, marks whether the slot's matrix has been seeded from
     * the view's own image matrix. The seeding happens on the next ACTION_DOWN. onActivityResult
     * clears the flag when a picture 500 pixels wide or narrower is loaded with the layout scale
     * type, so the next touch seeds the matrix again from the new image.
     */
    private boolean secondMatrixInitialized;
    /**
     * Guards the global layout listeners so each rounded corner bitmap is built at most once per
     * fragment instance.
     */
    private boolean firstLayoutDone = false;
    private boolean secondLayoutDone = false;
    /**
     * Scale types declared in the layout XML, captured in onCreateView before any code switches
     * the views to MATRIX. Narrow replacement images are shown with them again.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2;
    /**
     * Written only by the double-tap handlers and read by the yes button. While it is still 0,
     * pressing yes starts no picker.
     */
    int pendingFrameIndex = 0; // 1 = first, 2 = second

    // ---- UI ----
    ImageView firstFrameView;
    ImageView secondFrameView;
    /**
     * Corner overlays that receive the rounded bitmaps built after their first layout pass.
     */
    private ImageView firstCornerView;
    private ImageView secondCornerView;
    /**
     * Built in onCreateView, shown by either double-tap handler, and dismissed in onDestroy if it
     * is still showing.
     */
    Dialog dialog;
    /**
     * Holds whichever rounded corner bitmap was built last, because both layout listeners assign
     * it.
     */
    Bitmap collageBitmap = null;

    /**
     * Both parameter sets fill the parent, minus a borderSize margin on every side; onCreateView
     * assigns them to the image views in place of the layout's own parameters.
     */
    RelativeLayout.LayoutParams secondLayoutParams = null;
    RelativeLayout.LayoutParams firstLayoutParams = null;

    // ---- Touch state ----
    private GestureDetector firstGestureDetector;
    /**
     * Created in onActivityCreated with this fragment as its OnGestureListener. Only its
     * double-tap listener acts, setting pendingFrameIndex to 2.
     */
    private GestureDetector secondGestureDetector;
    private Matrix firstMatrix; // first frame's transform matrix
    private Matrix secondMatrix;  // second frame's transform matrix

    // ---- TwoFingerGestureDetector ----
    /** Empty helper class, only instantiated during gesture progress. */
    private class Placeholder {}

    /** Listener for the two-finger gesture detector; the values it reads are not applied. */
    private class GestureHandler extends TwoFingerGestureDetector.SimpleGestureListener {
        /**
         * Switches that decide which detector values onGestureProgress reads. The declared scale
         * range is 0.1 to 10.
         */
        public boolean rotateEnabled = true;
        public boolean moveEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10.0f;

        /**
         * Finger vector captured when a two-finger gesture begins; onGestureProgress measures
         * angleBetween against it.
         */
        private Vector2D lastVector = new Vector2D();
        private float focusX, focusY;

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // Records the focus point and the starting vector. Returning true signals that the
            // gesture is accepted.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new Placeholder();
            if (scaleEnabled) {
                float scaleFactor = detector.getScaleFactor();
                // value not used here
            }
            if (rotateEnabled) {
                // The angle is measured from the vector saved in onGestureBegin to the current
                // finger vector.
                float angleDiff = Vector2D.angleBetween(lastVector, detector.getVector());
                // rotation applied via matrix postRotate in touch handlers
            }
            if (moveEnabled) {
                float pivotX = detector.getFocusX();
            }
            if (moveEnabled) {
                float pivotY = detector.getFocusY();
            }
            return false;
        }
    }

    /** The two-finger gesture detector instance. */
    private TwoFingerGestureDetector touchHelper;

    /* Member values for two-finger gesture state */
    int touchMode = 0;
    /**
     * Angle between the two pointers at ACTION_POINTER_DOWN, in degrees. The rotation applied on
     * each move is currentAngle minus this value.
     */
    float startAngle = 0f;
    /**
     * Position of the first finger at ACTION_DOWN. Each drag move translates by the total offset
     * from here.
     */
    PointF startPoint = new PointF();
    /**
     * Pivot for pinch scaling, fixed at ACTION_POINTER_DOWN and not updated while the fingers
     * move.
     */
    PointF midPoint = new PointF();
    /**
     * Pointer spacing at ACTION_POINTER_DOWN. It starts at 1, and scaling is skipped unless both
     * it and the current spacing exceed 10 pixels.
     */
    float startDistance = 1f;
    /**
     * Non-null only between ACTION_POINTER_DOWN and the next ACTION_POINTER_UP or ACTION_DOWN. In
     * ACTION_MOVE only its non-nullness is read, to allow rotation.
     */
    float[] touchCoords = null;
    /**
     * Both touch listeners share these fields, touchMode included: 1 means drag after ACTION_DOWN,
     * 2 means pinch after ACTION_POINTER_DOWN, 0 means idle after ACTION_POINTER_UP. Each gesture
     * resets them on ACTION_DOWN.
     */
    float currentAngle = 0f;

    /* ---- Helper methods ---- */

    private void midpoint(PointF point, MotionEvent event) {
        // Averages pointers 0 and 1, so the event must carry at least two pointers. For example,
        // (100,200) and (300,400) give (200,300).
        point.set(
            (event.getX(0) + event.getX(1)) / 2,
            (event.getY(0) + event.getY(1)) / 2
        );
    }

    /**
     * Direction from pointer 1 to pointer 0, in degrees from -180 to 180. Pointer 0 at (200,100)
     * and pointer 1 at (100,0) give atan2(100,100), which is 45 degrees.
     */
    private float angle(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Euclidean distance between pointers 0 and 1. A difference of 30 in x and 40 in y gives 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x*x + y*y);
    }
    /* ---- End helpers ---- */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreate and onCreateView, so the matrices and image views used below already
        // exist.
        super.onActivityCreated(savedInstanceState);

        // Uses this fragment as the OnGestureListener; its callbacks further down consume nothing,
        // so only the double-tap listener has an effect.
        firstGestureDetector = new GestureDetector(this);
        firstGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Records slot 1 before showing the dialog, so the yes button knows which picker
                // request to start.
                pendingFrameIndex = 1;
                dialog.show();
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // Load first bitmap
        if(FrameFlags.slot1Ready) {
            // When slot1Ready is set, the effect bitmap is shown under the saved imageMatrix and
            // firstMatrix is seeded from it. firstMatrixInitialized stays false, so the first
            // touch copies this same matrix back from the view.
            firstFrameView.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameView.setImageMatrix(FrameAssets.imageMatrix);
            // firstMatrix and secondMatrix already exist here because onCreate runs before
            // onActivityCreated, and the views exist because onCreateView does too.
            firstMatrix.set(FrameAssets.imageMatrix);
        } else if(FrameAssets.photo1Bitmap != null) {
            // Width decides the display mode. A width of 480 keeps the layout's scale type with no
            // matrix, while a width of 1080 is shown in MATRIX mode under the saved
            // FrameAssets.imageMatrix.
            if(FrameAssets.photo1Bitmap.getWidth() <= 500) {
                firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
            } else {
                firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                firstFrameView.setImageMatrix(FrameAssets.imageMatrix);
                firstMatrix.set(FrameAssets.imageMatrix);
            }
        }

        // Load second bitmap
        if(FrameFlags.slot2Ready) {
            // Slot 2 follows the same rules as slot 1 but uses photo2EffectBitmap, photo2Bitmap
            // and FrameAssets.frameMatrix.
            secondFrameView.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            secondFrameView.setImageMatrix(FrameAssets.frameMatrix);
            secondMatrix.set(FrameAssets.frameMatrix);
        } else if(FrameAssets.photo2Bitmap != null) {
            if(FrameAssets.photo2Bitmap.getWidth() <= 500) {
                secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
            } else {
                secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                secondFrameView.setImageMatrix(FrameAssets.frameMatrix);
                secondMatrix.set(FrameAssets.frameMatrix);
            }
        }

        // Same setup as the first detector. Its onDoubleTap records slot 2 instead.
        secondGestureDetector = new GestureDetector(this);
        secondGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                pendingFrameIndex = 2;
                dialog.show();
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    /**
    *==============================================================
    *==============================================================
    * REQUEST CODE 1 - first frame picture
    * REQUEST CODE 2 - second frame picture
    *==============================================================
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 come from the dialog's yes button. Any result other than
        // RESULT_OK, or a null bitmap, leaves the view as it was.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if(FrameAssets.photo1Bitmap != null) {
                if(FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                    // Restores the XML scale type and clears the flag, so the next ACTION_DOWN
                    // seeds firstMatrix from the matrix the view builds for the new image.
                    firstFrameView.setScaleType(layoutScaleType1);
                    firstMatrixInitialized = false;
                } else {
                    // A wide replacement reuses the saved imageMatrix, so it appears where the
                    // previous photo was placed. firstMatrixInitialized is not changed here.
                    firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    firstFrameView.setImageMatrix(FrameAssets.imageMatrix);
                    firstMatrix.set(FrameAssets.imageMatrix);
                }
            }
        }
        // Mirrors the slot 1 branch, using layoutScaleType2, secondMatrixInitialized and
        // FrameAssets.frameMatrix.
        if(requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if(FrameAssets.photo2Bitmap != null) {
                if(FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondFrameView.setScaleType(layoutScaleType2);
                    secondMatrixInitialized = false;
                } else {
                    secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                    secondFrameView.setImageMatrix(FrameAssets.frameMatrix);
                    secondMatrix.set(FrameAssets.frameMatrix);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The matrices are allocated here because onCreateView's listeners and onActivityCreated
        // call set on them.
        super.onCreate(savedInstanceState);
        firstMatrix = new Matrix();
        secondMatrix = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Nothing is attached to container here; the fragment manager adds the returned view.
        View rootView = inflater.inflate(R.layout.tenth_fragment_layout, container, false);

        // Find views
        firstFrameView = rootView.findViewById(R.id.image_division2_firstframe_1);
        // Read before any setScaleType call, so it holds the value from the XML.
        layoutScaleType1 = firstFrameView.getScaleType();
        secondFrameView = rootView.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = secondFrameView.getScaleType();
        firstCornerView = rootView.findViewById(R.id.image_division2_secondframe_corner);
        secondCornerView = rootView.findViewById(R.id.image_division2_secondframe_corner1);

        // Without an overlay bitmap, backgroundColor is used directly as the background colour
        // value.
        if(FrameAssets.overlayBitmap == null)
            rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        else {
            // setBackground exists only from API 16, so older devices take the deprecated
            // setBackgroundDrawable path; both paths show the same overlay bitmap.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
                rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            else
                rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }

        // MATCH_PARENT in both directions. The margins below then inset each image by borderSize
        // pixels.
        secondLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        firstLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // borderSize is used as the margin on all four sides, in pixels, for both image views.
        secondLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        firstLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        firstFrameView.setLayoutParams(firstLayoutParams);
        secondFrameView.setLayoutParams(secondLayoutParams);

        // Before the first layout pass the corner view's width and height are 0, so the rounded
        // bitmap is built here, once real sizes exist.
        firstCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                firstCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // onGlobalLayout runs on every layout pass; the listener removes itself, and
                // the flag limits the bitmap build to the first pass, when the corner view has its
                // real size. Before layout getWidth returns 0.
                if(!firstLayoutDone) {
                    firstLayoutDone = true;
                    // Stores the measured size in FrameAssets static fields, where other code can
                    // read it.
                    FrameAssets.firstCornerWidth = firstCornerView.getWidth();
                    FrameAssets.firstCornerHeight = firstCornerView.getHeight();
                    // The bitmap is built from the measured size plus FrameAssets.cornerRadius and
                    // FrameAssets.borderSize. A null result leaves the corner view without a
                    // bitmap.
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if(collageBitmap != null)
                        firstCornerView.setImageBitmap(collageBitmap);
                }
            }
        });

        // Same flow as the first corner, with its own flag and its own FrameAssets size fields.
        secondCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                secondCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(!secondLayoutDone) {
                    secondLayoutDone = true;
                    FrameAssets.secondCornerWidth = secondCornerView.getWidth();
                    FrameAssets.secondCornerHeight = secondCornerView.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if(collageBitmap != null)
                        secondCornerView.setImageBitmap(collageBitmap);
                }
            }
        });

        dialog = null;
        // A new dialog is built each time the view is created, using the top-down slide animation
        // style.
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // A transparent window background lets only the inflated alert_dialog layout show. Gravity
        // centres the dialog on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        Button no_btn = view.findViewById(R.id.no);
        Button yes_btn = view.findViewById(R.id.yes);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog and leaves pendingFrameIndex and FrameAssets unchanged.
                dialog.cancel();
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isReplacingPhoto is set whenever yes is pressed, before the picker starts. With
                // pendingFrameIndex still 0 no picker starts and the dialog just closes.
                FrameAssets.isReplacingPhoto = true;
                if(pendingFrameIndex == 1) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    // The request code equals the slot number, which is how onActivityResult tells
                    // which view to reload.
                    startActivityForResult(intent, 1);
                }
                else if(pendingFrameIndex == 2) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                }
                // The dialog closes in every case, whether or not a picker was started.
                dialog.cancel();
            }
        });

        // Initialize two-finger gesture detector
        touchHelper = new TwoFingerGestureDetector(new GestureHandler());

        // /<===============================
        // /<============> DRAG FIRST FRAME
        // /<===============================
        firstFrameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // touchHelper sees every event first. While its gesture is in progress the tap
                // detector is skipped; otherwise firstGestureDetector decides the return value.
                // The matrix steps below run either way.
                ImageView viewOnTouched = (ImageView) view;
                touchHelper.onTouchEvent(viewOnTouched, event);
                boolean isTwoFingerGestureInProgress = touchHelper.isInProgress();
                boolean handled = isTwoFingerGestureInProgress;

                if(!isTwoFingerGestureInProgress)
                    handled = firstGestureDetector.onTouchEvent(event);

                // ACTION_MASK strips the pointer index from the action, so secondary-finger down
                // and up events match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch the matrix the view built from its layout scale type
                        // is copied before switching to MATRIX, so the image does not jump when
                        // dragging begins. Later touches keep firstMatrix as it is.
                        if(!firstMatrixInitialized) {
                            Matrix sourceMatrix = firstFrameView.getImageMatrix();
                            firstMatrix.set(sourceMatrix);
                            firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                            firstMatrixInitialized = true;
                        }
                        // Clears PhotoCollageMainActivity's selection and sets colorEffectMode to
                        // 1, naming the first view as the slot touched last; the second view sets
                        // 2.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // Saves the current matrix as the baseline. Each move rebuilds from this
                        // baseline plus the total finger offset, so small steps do not accumulate
                        // error.
                        FrameAssets.imageMatrix.set(firstMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;
                    // Dropping to mode 0 means the finger that stays down no longer drags until a
                    // fresh ACTION_DOWN sets mode 1.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchCoords = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stores the finished transform in FrameAssets, where onActivityCreated
                        // and onActivityResult read it when the image is loaded again.
                        FrameAssets.imageMatrix.set(firstMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Captures spacing, midpoint and angle together with a new baseline, so
                        // scale and rotation are measured from this moment.
                        startDistance = spacing(event);
                        FrameAssets.imageMatrix.set(firstMatrix);
                        midpoint(midPoint, event);
                        touchMode = 2;
                        touchCoords = new float[4];
                        touchCoords[0] = event.getX(0);
                        touchCoords[1] = event.getX(1);
                        touchCoords[2] = event.getY(0);
                        touchCoords[3] = event.getY(1);
                        startAngle = angle(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drag example: a down at (100,100) and a move to (130,90) translate the
                        // baseline by (30,-10).
                        if(touchMode == 1) {
                            firstMatrix.set(FrameAssets.imageMatrix);
                            firstMatrix.postTranslate(
                                event.getX() - startPoint.x,
                                event.getY() - startPoint.y
                            );
                        } else if(touchMode == 2 && event.getPointerCount() == 2) {
                            float newDistance = spacing(event);
                            firstMatrix.set(FrameAssets.imageMatrix);
                            // Scale is the ratio of spacings about midPoint. A start of 100 pixels
                            // and a current 150 give 1.5, while spacings of 10 or less are
                            // skipped.
                            if(newDistance > 10f && startDistance > 10f) {
                                float scale = newDistance / startDistance;
                                FrameEditorFragment2.this.firstMatrix.postScale(
                                    scale, scale, midPoint.x, midPoint.y
                                );
                            }
                            if(touchCoords != null) {
                                // Rotates about the view centre, using integer halves of the
                                // measured size, not about the finger midpoint. A start angle of
                                // 30 and a current 45 give 15 degrees. Crossing ±180, such as 170
                                // to -170, gives -340, which looks the same as +20.
                                currentAngle = angle(event);
                                float deltaAngle = currentAngle - startAngle;
                                firstMatrix.postRotate(
                                    deltaAngle,
                                    viewOnTouched.getMeasuredWidth() / 2,
                                    viewOnTouched.getMeasuredHeight() / 2
                                );
                            }
                        }
                        break;
                }
                // Applied after every event type, including down and up, so the view always shows
                // firstMatrix.
                viewOnTouched.setImageMatrix(FrameEditorFragment2.this.firstMatrix);
                // If nothing has claimed the event yet, touchHelper receives it a second time and
                // its result becomes the return value.
                if(!handled)
                    handled = touchHelper.onTouchEvent(viewOnTouched, event);
                return handled;
            }
        });

        // /<=============================
        // /<======> DRAG SECOND FRAME
        // /<=============================
        secondFrameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same flow as the first view, but using secondMatrix, FrameAssets.frameMatrix,
                // secondGestureDetector and colorEffectMode 2.
                ImageView viewOnTouched = (ImageView) view;
                touchHelper.onTouchEvent(viewOnTouched, event);
                boolean isTwoFingerGestureInProgress = touchHelper.isInProgress();
                boolean handled = isTwoFingerGestureInProgress;

                if(!isTwoFingerGestureInProgress)
                    handled = secondGestureDetector.onTouchEvent(event);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if(!secondMatrixInitialized) {
                            Matrix sourceMatrix = secondFrameView.getImageMatrix();
                            secondMatrix.set(sourceMatrix);
                            secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                            secondMatrixInitialized = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        // Baseline for slot 2 drags; ACTION_MOVE rebuilds secondMatrix from this
                        // copy.
                        FrameAssets.frameMatrix.set(secondMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchCoords = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stores the slot 2 transform in FrameAssets.frameMatrix when the last
                        // finger lifts.
                        FrameAssets.frameMatrix.set(secondMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);
                        FrameAssets.frameMatrix.set(secondMatrix);
                        midpoint(midPoint, event);
                        touchMode = 2;
                        touchCoords = new float[4];
                        touchCoords[0] = event.getX(0);
                        touchCoords[1] = event.getX(1);
                        touchCoords[2] = event.getY(0);
                        touchCoords[3] = event.getY(1);
                        startAngle = angle(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drag, pinch and rotation follow the first listener's arithmetic, applied
                        // to secondMatrix.
                        if(touchMode == 1) {
                            secondMatrix.set(FrameAssets.frameMatrix);
                            secondMatrix.postTranslate(
                                event.getX() - startPoint.x,
                                event.getY() - startPoint.y
                            );
                        } else if(touchMode == 2 && event.getPointerCount() == 2) {
                            float newDistance = spacing(event);
                            secondMatrix.set(FrameAssets.frameMatrix);
                            if(newDistance > 10f && startDistance > 10f) {
                                float scale = newDistance / startDistance;
                                FrameEditorFragment2.this.secondMatrix.postScale(
                                    scale, scale, midPoint.x, midPoint.y
                                );
                            }
                            if(touchCoords != null) {
                                currentAngle = angle(event);
                                float deltaAngle = currentAngle - startAngle;
                                secondMatrix.postRotate(
                                    deltaAngle,
                                    viewOnTouched.getMeasuredWidth() / 2,
                                    viewOnTouched.getMeasuredHeight() / 2
                                );
                            }
                        }
                        break;
                }
                // Pushes secondMatrix to the view after every event, as the first listener does
                // with firstMatrix.
                viewOnTouched.setImageMatrix(FrameEditorFragment2.this.secondMatrix);
                if(!handled)
                    handled = touchHelper.onTouchEvent(viewOnTouched, event);
                return handled;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing before the fragment is destroyed, so its window
        // does not outlive the host activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Only asks the runtime to collect garbage; the VM decides whether and when to do it.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every OnGestureListener callback from here on returns false or does nothing. The two
     * detectors act only through their double-tap listeners.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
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
