/*
 * Shows three photos inside a collage frame and lets the user drag, pinch-scale and rotate each
 * one, or double-tap it to pick a replacement. Photos, saved matrices and slot flags live in
 * static state (FrameAssets, state.SavedMatrices, FrameFlags). onCreate makes the working
 * matrices, onCreateView binds the views and builds the corner overlays, dialog and touch
 * listeners, and onActivityCreated loads the bitmaps and creates the double-tap detectors. Each
 * touch listener copies its working matrix into the matching saved matrix when a gesture starts
 * and rebuilds it from that base on every move. A double tap records the slot in dialogTarget, OK
 * starts the picker with that slot as request code, and onActivityResult reloads the slot from
 * FrameAssets.
 */
package app.collage.touch;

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
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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

/**
 * The drag, zoom and rotate fields below (touchMode, lastTouch, midPoint, startDistance,
 * startPointers, startRotation) are shared by all three image listeners. Only one gesture's
 * numbers are held at a time, and each ACTION_DOWN or ACTION_POINTER_DOWN on any slot overwrites
 * them.
 */
public class CollageFragment4 extends Fragment implements
        OnGestureListener {
    /**
     * Holds the last rounded corner bitmap built by any of the three layout callbacks; each
     * callback overwrites it before handing it to its own corner view.
     */
    private Bitmap scaledBitmap;

    /**
     * Reset to false in onCreateView so that each newly inflated view measures and fills its
     * corner overlays once.
     */
    private boolean cornerOneMeasured;
    private boolean cornerTwoMeasured;
    private boolean cornerThreeMeasured;

    /**
     * The three photo views, one per slot; slot numbers 1, 2 and 3 match the request codes,
     * dialogTarget values and colorEffectMode values used below.
     */
    ImageView imageFirst, imageSecond, imageThird;
    /**
     * Built in onCreateView with MATCH_PARENT and a border margin, then set on the matching photo
     * view.
     */
    RelativeLayout.LayoutParams paramsThird = null;
    RelativeLayout.LayoutParams paramsSecond = null;
    RelativeLayout.LayoutParams paramsFirst = null;

    /**
     * One double-tap detector per slot, created in onActivityCreated; each sets dialogTarget to
     * its own slot before showing the dialog. The fragment itself is passed as the plain gesture
     * listener, and all of those callbacks return false.
     */
    private GestureDetector gestureDetectorFirst;
    private GestureDetector gestureDetectorSecond;
    private GestureDetector gestureDetectorThird;

    /**
     * Working matrices, created in onCreate. The touch listeners edit them and apply them with
     * setImageMatrix on every event; loading a photo resets them from state.SavedMatrices.
     */
    private Matrix matrixFirst, matrixSecond, matrixThird;

    /**
     * False until the first ACTION_DOWN on that slot. At that point the view's current image
     * matrix, as laid out by its existing scale type, is copied into the working matrix before
     * switching to ScaleType.MATRIX, so the picture stays where it was drawn instead of jumping.
     */
    private boolean firstMatrixSet;
    private boolean secondMatrixSet;
    private boolean thirdMatrixSet;

    /**
     * Overlay views that receive the rounded-corner bitmap once their size is known.
     */
    private ImageView cornerFrameOne;
    private ImageView cornerFrameTwo;
    private ImageView cornerFrameThree;

    /**
     * Single controller fed by all three photo views; it is built with a TransformListener in
     * onCreateView.
     */
    private TwoFingerGestureDetector touchController;

    // 0 = none, 1 = drag, 2 = zoom/rotate
    int touchMode = 0;

    /**
     * Angle in degrees between the two pointers, taken at ACTION_POINTER_DOWN. A move applies
     * currentRotation minus this value; for example, starting at 30 and now at 75 rotates the
     * image by 45 degrees.
     */
    float startRotation = 0f;
    /**
     * Position of the first pointer at ACTION_DOWN. It is not updated during moves, so each drag
     * offset is measured from the down point and added to the saved base: down at (100,200) and
     * now at (130,180) translates the base by (30,-20).
     */
    PointF lastTouch = new PointF();
    /**
     * Pivot for scaling, fixed at ACTION_POINTER_DOWN as the middle of the two pointers.
     */
    PointF midPoint = new PointF();
    /**
     * Pointer distance at ACTION_POINTER_DOWN; scale is the current distance divided by this.
     * Starting at 200 and moving to 300 gives a scale of 1.5 applied to the saved base.
     */
    float startDistance = 1f;
    /**
     * Null outside a two-finger gesture; being non-null is what lets a move apply rotation. Set at
     * ACTION_POINTER_DOWN and cleared on ACTION_DOWN and ACTION_POINTER_UP.
     */
    float startPointers[] = null;
    /**
     * Latest pointer angle in degrees, refreshed on each two-finger move.
     */
    float currentRotation = 0f;
    /**
     * Holds the slot whose double tap last opened the dialog. At 0 the OK button starts no picker
     * but still sets isReplacingPhoto and closes the dialog.
     */
    int dialogTarget = 0;

    /**
     * Built in onCreateView and shared by all three slots; dialogTarget tells the OK button which
     * slot it is serving.
     */
    Dialog pickerDialog;

    /**
     * Builds a text of the masked action name followed by each pointer's id and whole-number
     * coordinates, for example "MOVE [#0(10,20);#1(30,40)]". The masked action code is used
     * directly as the index into ACTIONS.
     */
    private void logMotionEvent(MotionEvent ev) {
        final String ACTIONS[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?",};
        int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        String s = ACTIONS[actionCode] + " [";
        for (int i = 0; i < ev.getPointerCount(); i++) {
            s += "#" + ev.getPointerId(i)
                    + "(" + (int) ev.getX(i)
                    + "," + (int) ev.getY(i) + ")";
            if (i + 1 < ev.getPointerCount()) s += ";";
        }
        s += "]";
    }

    /**
     * Averages pointers 0 and 1, so the event must carry at least two pointers. Pointers at
     * (100,100) and (300,200) give (200,150).
     */
    private void computeMidpoint(PointF target, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        target.set(x, y);
    }

    /**
     * Takes atan2 of the vector from pointer 1 to pointer 0 and converts it to degrees in the
     * range -180 to 180. A difference of 100 in x and 100 in y gives 45. When the fingers cross
     * the ±180 line the difference jumps, for example from 170 to -170 by -340, but a -340 degree
     * turn draws the same as +20.
     */
    private float angleBetween(MotionEvent ev) {
        double delta_x = (ev.getX(0) - ev.getX(1));
        double deltaY = ev.getY(0) - ev.getY(1);
        double radian = Math.atan2(deltaY, delta_x);
        return (float) Math.toDegrees(radian);
    }

    /**
     * Straight-line distance between pointers 0 and 1; pointers at (0,0) and (30,40) give 50.
     */
    private float distanceBetween(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Runs after onCreateView and onCreate, so the photo views and working matrices already exist
     * when the bitmaps are loaded here. The double-tap detectors are created here, and the touch
     * listeners use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gestureDetectorFirst = new GestureDetector(this);
        gestureDetectorFirst.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The slot is recorded before the dialog shows, so the OK button starts the picker
                // for the photo that was double-tapped.
                dialogTarget = 1;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // A ready slot shows its effect bitmap with the saved matrix. Otherwise the raw photo is
        // shown, and only photos wider than 500 pixels switch to the saved matrix: a 480-pixel
        // photo keeps the view's existing scale type until first touched, while a 1200-pixel one
        // is placed by state.SavedMatrices.firstMatrix.
        if (FrameFlags.slot1Ready) {
            imageFirst.setImageBitmap(FrameAssets.photo1EffectBitmap);
            imageFirst.setScaleType(ScaleType.MATRIX);
            // The view and the working matrix both take the saved matrix, so the next drag starts
            // from what is on screen.
            imageFirst.setImageMatrix(state.SavedMatrices.firstMatrix);
            matrixFirst.set(state.SavedMatrices.firstMatrix);
        } else if (FrameAssets.photo1Bitmap != null) {
            if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
            } else {
                imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
                imageFirst.setScaleType(ScaleType.MATRIX);
                imageFirst.setImageMatrix(state.SavedMatrices.firstMatrix);
                matrixFirst.set(state.SavedMatrices.firstMatrix);
            }
        }

        // Same rule as slot one, using photo2EffectBitmap, photo2Bitmap and secondMatrix.
        if (FrameFlags.slot2Ready) {
            imageSecond.setImageBitmap(FrameAssets.photo2EffectBitmap);
            imageSecond.setScaleType(ScaleType.MATRIX);
            imageSecond.setImageMatrix(state.SavedMatrices.secondMatrix);
            matrixSecond.set(state.SavedMatrices.secondMatrix);
        } else if (FrameAssets.photo2Bitmap != null) {
            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
            } else {
                imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
                imageSecond.setScaleType(ScaleType.MATRIX);
                imageSecond.setImageMatrix(state.SavedMatrices.secondMatrix);
                matrixSecond.set(state.SavedMatrices.secondMatrix);
            }
        }
        // Same rule as slot one, using photo3EffectBitmap, photo3Bitmap and thirdMatrix.
        if (FrameFlags.slot3Ready) {
            imageThird.setImageBitmap(FrameAssets.photo3EffectBitmap);
            imageThird.setScaleType(ScaleType.MATRIX);
            imageThird.setImageMatrix(state.SavedMatrices.thirdMatrix);
            matrixThird.set(state.SavedMatrices.thirdMatrix);
        } else if (FrameAssets.photo3Bitmap != null) {
            if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                imageThird.setImageBitmap(FrameAssets.photo3Bitmap);
            } else {
                imageThird.setImageBitmap(FrameAssets.photo3Bitmap);
                imageThird.setScaleType(ScaleType.MATRIX);
                imageThird.setImageMatrix(state.SavedMatrices.thirdMatrix);
                matrixThird.set(state.SavedMatrices.thirdMatrix);
            }
        }

        // Second slot's detector; a double tap routes the dialog to slot 2.
        gestureDetectorSecond = new GestureDetector(this);
        gestureDetectorSecond.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override  // on double tap pick an image
            public boolean onDoubleTap(MotionEvent e) {
                dialogTarget = 2;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // Third slot's detector; a double tap routes the dialog to slot 3.
        gestureDetectorThird = new GestureDetector(this);
        gestureDetectorThird.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                dialogTarget = 3;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    /**
     * The request code equals the slot number the OK button passed to startActivityForResult. A
     * result other than RESULT_OK, or a null bitmap, leaves that slot's image and matrix as they
     * were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 1:
                if (resultCode != Activity.RESULT_OK) break;
                // The new photo is read from FrameAssets.photo1Bitmap rather than from the returned
                // intent, so it must be set before this runs. The same rule applies to photo2Bitmap and
                // photo3Bitmap below.
                if (FrameAssets.photo1Bitmap != null) {
                    // Uses the same 500-pixel width rule as onActivityCreated, but the effect
                    // bitmap is never shown here.
                    if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                        imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
                    } else {
                        imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
                        imageFirst.setScaleType(ScaleType.MATRIX);
                        imageFirst.setImageMatrix(state.SavedMatrices.firstMatrix);
                        matrixFirst.set(state.SavedMatrices.firstMatrix);
                    }
                }
                break;
            // Slot 2: reloads photo2Bitmap with secondMatrix under the same width rule.
            case 2:
                if (resultCode != Activity.RESULT_OK) break;
                if (FrameAssets.photo2Bitmap != null) {
                    if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                        imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
                    } else {
                        imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
                        imageSecond.setScaleType(ScaleType.MATRIX);
                        imageSecond.setImageMatrix(state.SavedMatrices.secondMatrix);
                        matrixSecond.set(state.SavedMatrices.secondMatrix);
                    }
                    break;
                }
                break;
            // Slot 3: reloads photo3Bitmap with thirdMatrix under the same width rule.
            case 3:
                if (resultCode != Activity.RESULT_OK) break;
                if (FrameAssets.photo3Bitmap != null) {
                    if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                        imageThird.setImageBitmap(FrameAssets.photo3Bitmap);
                    } else {
                        imageThird.setImageBitmap(FrameAssets.photo3Bitmap);
                        imageThird.setScaleType(ScaleType.MATRIX);
                        imageThird.setImageMatrix(state.SavedMatrices.thirdMatrix);
                        matrixThird.set(state.SavedMatrices.thirdMatrix);
                    }
                    break;
                }
                break;
        }
    }

    /**
     * The three working matrices are made here, before the view exists, so that onActivityCreated,
     * onActivityResult and the touch listeners can all call set on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matrixFirst = new Matrix();
        matrixSecond = new Matrix();
        matrixThird = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment machinery adds the returned view to container.
        View view = inflater.inflate(R.layout.triple9_fragment_layout, container, false);
        // Fresh flags mean the new corner views get measured and the first touch on each photo
        // re-reads its image matrix.
        cornerOneMeasured = false;
        cornerTwoMeasured = false;
        cornerThreeMeasured = false;
        firstMatrixSet = false;
        secondMatrixSet = false;
        thirdMatrixSet = false;
        // Photo views for slots 1 to 3, then the three corner overlay views.
        imageFirst = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
        imageSecond = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
        imageThird = (ImageView) view.findViewById(R.id.image_division2_firstframe_3);
        cornerFrameOne = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
        cornerFrameTwo = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
        cornerFrameThree = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);

        // With no overlay bitmap the background is the plain color FrameAssets.backgroundColor.
        // setBackground only exists from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (FrameAssets.overlayBitmap == null) {
            view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        } else {
            view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }

        // All three photos fill their parent, inset on every side by FrameAssets.borderSize pixels.
        paramsThird = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsThird.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        paramsSecond = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsSecond.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        paramsFirst = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsFirst.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        imageFirst.setLayoutParams(paramsFirst);
        imageSecond.setLayoutParams(paramsSecond);
        imageThird.setLayoutParams(paramsThird);

        // Width and height are 0 until the first layout pass, so the size is read in a global
        // layout callback. The flag limits the work to the first pass, after
        // which the callback removes itself.
        cornerFrameOne.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!cornerOneMeasured) {
                                    cornerOneMeasured = true;
                                    cornerFrameOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // The measured size is stored in FrameAssets and is also the
                                    // size of the rounded bitmap built next, which uses
                                    // FrameAssets.cornerRadius and borderSize.
                                    FrameAssets.firstCornerWidth = cornerFrameOne.getWidth();
                                    FrameAssets.firstCornerHeight = cornerFrameOne.getHeight();

                                    scaledBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight,
                                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                                    // The bitmap is shown only when it is not null, so a failed
                                    // build leaves the corner view's current image in place.
                                    if (scaledBitmap != null) {
                                        cornerFrameOne.setImageBitmap(scaledBitmap);
                                    }
                                }
                            }
                        });
        cornerFrameTwo.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!cornerTwoMeasured) {
                                    cornerTwoMeasured = true;
                                    cornerFrameTwo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // Second corner: same steps, stored in secondCornerWidth and
                                    // secondCornerHeight.
                                    FrameAssets.secondCornerWidth = cornerFrameTwo.getWidth();
                                    FrameAssets.secondCornerHeight = cornerFrameTwo.getHeight();

                                    scaledBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight,
                                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                                    if (scaledBitmap != null) {
                                        cornerFrameTwo.setImageBitmap(scaledBitmap);
                                    }
                                }
                            }
                        });
        cornerFrameThree.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (!cornerThreeMeasured) {
                                    cornerThreeMeasured = true;
                                    cornerFrameThree.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // The third corner's width and height are stored in
                                    // FrameAssets.thirdCornerWidth and FrameAssets.thirdCornerHeight
                                    // as named.
                                    FrameAssets.thirdCornerWidth = cornerFrameThree.getWidth();
                                    FrameAssets.thirdCornerHeight = cornerFrameThree.getHeight();

                                    // The third overlay gets a bitmap sized to its own measured
                                    // width and height.
                                    scaledBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight,
                                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                                    if (scaledBitmap != null) {
                                        cornerFrameThree.setImageBitmap(scaledBitmap);
                                    }

                                }
                            }
                        });

        pickerDialog = null;
        // The dialog is bound to the host activity and uses the top-down slide style.
        pickerDialog = new Dialog(this.getActivity(), R.style.DialogSlideAnimationTopDown);
        // Window features must be requested before setContentView, so this call comes first.
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        pickerDialog.setContentView(dialogView);
        pickerDialog.setCancelable(true);
        // A transparent window background means only the inflated alert_dialog layout is drawn,
        // centred on screen.
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.getWindow().setGravity(Gravity.CENTER);
        // The "no" button cancels; the "yes" button starts the picker for dialogTarget.
        Button cancelBtn = (Button) dialogView.findViewById(R.id.no);
        Button okBtn = (Button) dialogView.findViewById(R.id.yes);

        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pickerDialog.cancel();
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Set before any picker starts, for every OK press, so the picker and later code
                // see that a photo is being replaced.
                FrameAssets.isReplacingPhoto = true;
                if (dialogTarget == 1) {
                    // The extra and the request code both carry the slot number. Calling the
                    // fragment's startActivityForResult routes the result back to this fragment's
                    // onActivityResult.
                    Intent in = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    in.putExtra("forReplacingImage", 1);
                    startActivityForResult(in, 1);
                } else if (dialogTarget == 2) {
                    Intent in = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    in.putExtra("forReplacingImage", 2);
                    startActivityForResult(in, 2);
                } else if (dialogTarget == 3) {
                    Intent in = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    in.putExtra("forReplacingImage", 3);
                    startActivityForResult(in, 3);
                }
                // The dialog closes whether or not a picker was started.
                pickerDialog.cancel();
            }
        });
        // One controller serves all three photo views, and each listener passes it the view being
        // touched.
        touchController = new TwoFingerGestureDetector(new TransformListener());
        // Listener for slot 1. The controller sees the event first, and the double-tap detector
        // sees it only when touchController.isInProgress() is false. The hand-written drag, zoom
        // and rotate code below runs on every event either way.
        imageFirst.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView imageView = (ImageView) view;

                touchController.onTouchEvent(imageView, event);

                boolean result = touchController.isInProgress();
                if (!result) {
                    result = gestureDetectorFirst.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // Only the first touch copies the view's current image matrix. Later
                        // touches keep using matrixFirst, which already holds the previous
                        // gesture's result.
                        if (!firstMatrixSet) {
                            Matrix itemMatrix = imageFirst.getImageMatrix();
                            matrixFirst.set(itemMatrix);
                            imageFirst.setScaleType(ScaleType.MATRIX);
                            firstMatrixSet = true;
                        }
                        // Marks slot 1 as the current one by setting
                        // PhotoCollageMainActivity.colorEffectMode to 1 after clearSelection.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The saved matrix becomes the base that every move of this drag rebuilds
                        // from.
                        state.SavedMatrices.firstMatrix.set(matrixFirst);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPointers = null;
                        break;
                    }

                    // Adding a finger re-saves the base, so scale and rotation start from the
                    // image as it is now, including any drag so far.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        startDistance = distanceBetween(event);
                        state.SavedMatrices.firstMatrix.set(matrixFirst);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;

                        // Stored as x0, x1, y0, y1; the array only gates rotation during moves.
                        startPointers = new float[4];
                        startPointers[0] = event.getX(0);
                        startPointers[1] = event.getX(1);
                        startPointers[2] = event.getY(0);
                        startPointers[3] = event.getY(1);

                        startRotation = angleBetween(event);
                        break;
                    }
                    // Lifting one of two fingers sets touchMode to 0, so the remaining finger does
                    // not drag until a new ACTION_DOWN. The image keeps its last matrix, which is
                    // saved on ACTION_UP.
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 0;
                        startPointers = null;
                        break;
                    }
                    // Each move resets to the saved base and applies the whole offset since the
                    // gesture began, so transforms do not build up from one event to the next.
                    case MotionEvent.ACTION_MOVE: {
                        if (touchMode == 1) { //movement of first finger
                            matrixFirst.set(state.SavedMatrices.firstMatrix);
                            matrixFirst.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);

                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float newDistance = distanceBetween(event);
                            matrixFirst.set(state.SavedMatrices.firstMatrix);
                            // Below 10 pixels between fingers no scale is applied, so pinching to
                            // nearly touch cannot shrink the image toward zero. For example, a
                            // start of 200 and a new distance of 8 skips scaling.
                            if (newDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                matrixFirst.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPointers != null) {
                                currentRotation = angleBetween(event);
                                float rotation = currentRotation - startRotation;
                                // Rotation pivots on the view's centre, taken as the measured
                                // width and height each halved with integer division, while
                                // scaling pivots on midPoint.
                                matrixFirst.postRotate(rotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                    }
                }
                // On ACTION_UP or ACTION_CANCEL the final matrix is saved, so reloading the slot
                // in onActivityCreated or onActivityResult restores the last placement.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    state.SavedMatrices.firstMatrix.set(matrixFirst);
                }
                // Applied on every event, including those that changed nothing.
                imageView.setImageMatrix(matrixFirst);

                // When neither the controller's progress state nor the double-tap detector claimed
                // the event, the return value comes from a further touchController.onTouchEvent
                // call.
                if (!result) {
                    result = touchController.onTouchEvent(imageView, event);
                }

                return result;
            }
        });
        // Listener for slot 2: the same sequence as slot 1, using matrixSecond, secondMatrix,
        // gestureDetectorSecond and colorEffectMode 2.
        imageSecond.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView imageView = (ImageView) view;

                touchController.onTouchEvent(imageView, event);
                boolean result = touchController.isInProgress();

                if (!result) {
                    result = gestureDetectorSecond.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!secondMatrixSet) {
                            Matrix itemMatrix = imageSecond.getImageMatrix();
                            matrixSecond.set(itemMatrix);
                            imageSecond.setScaleType(ScaleType.MATRIX);
                            secondMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        state.SavedMatrices.secondMatrix.set(matrixSecond);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPointers = null;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        startDistance = distanceBetween(event);
                        state.SavedMatrices.secondMatrix.set(matrixSecond);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;

                        startPointers = new float[4];
                        startPointers[0] = event.getX(0);
                        startPointers[1] = event.getX(1);
                        startPointers[2] = event.getY(0);
                        startPointers[3] = event.getY(1);
                        startRotation = angleBetween(event);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 0;
                        startPointers = null;
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        if (touchMode == 1) {
                            matrixSecond.set(state.SavedMatrices.secondMatrix);
                            matrixSecond.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float newDistance = distanceBetween(event);
                            matrixSecond.set(state.SavedMatrices.secondMatrix);
                            if (newDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                matrixSecond.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPointers != null) {
                                currentRotation = angleBetween(event);
                                float rotation = currentRotation - startRotation;
                                matrixSecond.postRotate(rotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                    }
                }

                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    state.SavedMatrices.secondMatrix.set(matrixSecond);
                }
                imageView.setImageMatrix(matrixSecond);
                if (!result) {
                    result = touchController.onTouchEvent(imageView, event);
                }

                return result;
            }

        });

        // Listener for slot 3: the same sequence as slot 1, using matrixThird, thirdMatrix,
        // gestureDetectorThird and colorEffectMode 3, and it passes each event to logMotionEvent
        // first.
        imageThird.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView imageView = (ImageView) view;

                logMotionEvent(event);

                touchController.onTouchEvent(imageView, event);
                boolean result = touchController.isInProgress();

                if (!result) {
                    result = gestureDetectorThird.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!thirdMatrixSet) {
                            Matrix itemMatrix = imageThird.getImageMatrix();
                            matrixThird.set(itemMatrix);
                            imageThird.setScaleType(ScaleType.MATRIX);
                            thirdMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        state.SavedMatrices.thirdMatrix.set(matrixThird);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPointers = null;

                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        startDistance = distanceBetween(event);
                        state.SavedMatrices.thirdMatrix.set(matrixThird);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        startPointers = new float[4];
                        startPointers[0] = event.getX(0);
                        startPointers[1] = event.getX(1);
                        startPointers[2] = event.getY(0);
                        startPointers[3] = event.getY(1);
                        startRotation = angleBetween(event);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 0;
                        startPointers = null;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (touchMode == 1) {
                            matrixThird.set(state.SavedMatrices.thirdMatrix);
                            matrixThird.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);

                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float newDistance = distanceBetween(event);
                            matrixThird.set(state.SavedMatrices.thirdMatrix);
                            if (newDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                matrixThird.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPointers != null) {
                                currentRotation = angleBetween(event);
                                float rotation = currentRotation - startRotation;
                                matrixThird.postRotate(rotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    state.SavedMatrices.thirdMatrix.set(matrixThird);
                }
                imageView.setImageMatrix(matrixThird);
                if (!result) {
                    result = touchController.onTouchEvent(imageView, event);
                }

                return result;
            }
        });

        return view;
    }

    /**
     * A dialog still showing is dismissed so its window does not outlive the activity, and then a
     * garbage collection is requested.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * GestureDetector needs an OnGestureListener, and the fragment serves as one for all three
     * detectors. Every callback returns false, so only the double-tap listeners act.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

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

    /**
     * Passed to touchController. onGestureBegin records the focus point and the detector's vector;
     * onGestureProgress reads scale, angle and focus into locals and returns false. The photo
     * matrices are changed only by the touch listeners' own code.
     */
    private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
        /**
         * Detector vector captured at gesture begin, used as the reference for the angle read
         * during progress.
         */
        private Vector2D lastOffset = new Vector2D();
        public boolean translateEnabled = true;
        public boolean rotateEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10.0f;

        /**
         * Called when two-finger gesture begins.
         */
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            lastOffset.set(detector.getVector());
            return true;
        }

        /**
         * Called each time one of events got updated.
         */
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new EmptyHolder();

            if (scaleEnabled) {
                float scale = detector.getScaleFactor();
            }

            if (translateEnabled) {
                float angle = Vector2D.angleBetween(lastOffset, detector.getVector());

            }

            if (rotateEnabled) {
                float currentFocusX = detector.getFocusX();

            }

            if (rotateEnabled) {
                float currentFocusY = detector.getFocusY();

            }

            return false;
        }

        private float focusX, focusY;
    }

    private class EmptyHolder {

    }
}
