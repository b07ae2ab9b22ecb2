/*
 * Shows three photos in one collage frame and lets the user move, pinch-scale and rotate each
 * photo inside its own slot. Each slot's ImageView is drawn through a working Matrix that is
 * rebuilt from the saved copy in SavedMatrices on every move, then written back on finger-up, so
 * placement persists across gestures and view re-creation. Corner overlay views get rounded
 * bitmaps once their first layout gives them a size. A double tap on a slot records its number and
 * opens a confirm dialog, which starts the photo picker with that number as request code, and
 * onActivityResult reloads that slot. All three touch listeners share one set of gesture fields
 * (touchMode, downPoint, midPoint, startDistance, startAngle, pointerCoords).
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import state.FrameFlags;
import state.SavedMatrices;

/**
 * Acts as the GestureDetector.OnGestureListener for all three slot detectors, which are built in
 * onActivityCreated, after onCreateView has installed the touch listeners that feed them.
 */
public class TripleCollageFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Photo slots 1 to 3, each with its own matrix, init flag, gesture detector and SavedMatrices
     * entry.
     */
    ImageView firstImage, secondImage, thirdImage;
    /**
     * Overlay views on top of the slots that receive a rounded-corner bitmap after their first
     * layout.
     */
    private ImageView cornerImageOne, cornerImageTwo, cornerImageThree;

    /**
     * The three layout flags make each corner listener run once, and the three matrix flags make
     * the first ACTION_DOWN on a slot copy its layout-computed matrix; onCreateView resets all
     * six, so a re-created view repeats both steps.
     */
    private boolean topLayoutDone, midLayoutDone, bottomLayoutDone, firstMatrixInit, secondMatrixInit, thirdMatrixInit;

    /**
     * Working matrices, changed on every move event and pushed to the ImageViews; created in
     * onCreate, so they outlive a re-created view.
     */
    private Matrix firstMatrix, secondMatrix, thirdMatrix;
    /**
     * Two-finger detector fed by all three touch listeners; its in-progress state decides whether
     * the slot's GestureDetector sees the event.
     */
    private com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector transformer;

    /**
     * Shared by the three corner listeners; each overwrites it with the bitmap for its own corner.
     */
    private Bitmap cornerBitmap;
    /**
     * One replace-photo dialog for all slots; the slot it acts on is whatever selectedSlot holds
     * when Yes is tapped.
     */
    Dialog dialog;
    /**
     * Double-tap detectors, one per slot, each of which writes its slot number into selectedSlot.
     */
    private GestureDetector firstDetector, secondDetector, thirdDetector;
    /**
     * Layout params for the three slots, built in onCreateView from FrameAssets.borderSize.
     */
    RelativeLayout.LayoutParams paramsForThird = null, paramsForSecond = null, paramsForFirst = null;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // The matrices are built here rather than in onCreateView, so the fragment keeps them when
        // its view is inflated again.
        firstMatrix = new Matrix();
        secondMatrix = new Matrix();
        thirdMatrix = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View view = inflater.inflate(R.layout.triple10_fragment_layout, container, false);
        // Reset on each inflation so the new corner views get sized again and each slot copies its
        // fresh layout matrix on the first touch.
        topLayoutDone = midLayoutDone = bottomLayoutDone = false;
        firstMatrixInit = secondMatrixInit = thirdMatrixInit = false;
        firstImage = view.findViewById(R.id.image_division2_firstframe_1);
        secondImage = view.findViewById(R.id.image_division2_firstframe_2);
        thirdImage = view.findViewById(R.id.image_division2_firstframe_3);

        cornerImageOne = view.findViewById(R.id.image_division2_secondframe_corner);
        cornerImageTwo = view.findViewById(R.id.image_division2_secondframe_corner1);
        cornerImageThree = view.findViewById(R.id.image_division2_secondframe_corner2);

        // With no overlay bitmap, FrameAssets.backgroundColor is used directly as the background
        // colour int.
        if (FrameAssets.overlayBitmap == null) {
            view.findViewById(R.id.linny)
                    .setBackgroundColor(FrameAssets.backgroundColor);
        } else {
            // setBackground exists only from Jelly Bean (API 16); older devices use the equivalent
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.findViewById(R.id.linny)
                        .setBackgroundDrawable(new BitmapDrawable(getResources(),
                                FrameAssets.overlayBitmap));
            } else {
                view.findViewById(R.id.linny)
                        .setBackground(new BitmapDrawable(getResources(),
                                FrameAssets.overlayBitmap));
            }
        }

        // Every slot fills its parent, inset by FrameAssets.borderSize pixels on all four sides.
        paramsForThird = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // For example, a borderSize of 12 leaves a 12-pixel strip of the frame background visible
        // around each slot.
        paramsForThird.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        paramsForSecond = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsForSecond.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        paramsForFirst = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsForFirst.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        firstImage.setLayoutParams(paramsForFirst);
        secondImage.setLayoutParams(paramsForSecond);
        thirdImage.setLayoutParams(paramsForThird);

        cornerImageOne.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Global layout callbacks fire on every layout pass. The flag limits the
                        // work to the first pass, when the corner view has its real size; before
                        // layout getWidth() and getHeight() are 0. The listener then removes itself.
                        if (!topLayoutDone) {
                            topLayoutDone = true;
                            cornerImageOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // These sizes go into shared FrameAssets fields, so code elsewhere can
                            // read the corner size measured here.
                            FrameAssets.firstCornerWidth = cornerImageOne.getWidth();
                            FrameAssets.firstCornerHeight = cornerImageOne.getHeight();
                            cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(
                                    FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight,
                                    FrameAssets.cornerRadius, FrameAssets.borderSize);

                            // When createRoundedBitmap returns null, the corner view keeps
                            // whatever image it already had.
                            if (cornerBitmap != null) {
                                cornerImageOne.setImageBitmap(cornerBitmap);
                            }
                        }
                    }
                });

        cornerImageTwo.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!midLayoutDone) {
                            midLayoutDone = true;
                            cornerImageTwo.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Same one-time sizing as the first corner, stored in the
                            // second-corner fields of FrameAssets.
                            FrameAssets.secondCornerWidth = cornerImageTwo.getWidth();
                            FrameAssets.secondCornerHeight = cornerImageTwo.getHeight();

                            cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(
                                    FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight,
                                    FrameAssets.cornerRadius, FrameAssets.borderSize);

                            if (cornerBitmap != null) {
                                cornerImageTwo.setImageBitmap(cornerBitmap);
                            }
                        }
                    }
                });

        cornerImageThree.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!bottomLayoutDone) {
                            bottomLayoutDone = true;
                            cornerImageThree.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Same one-time sizing as the first corner, stored in thirdCornerWidth and
                            // thirdCornerHeight.
                            FrameAssets.thirdCornerWidth = cornerImageThree.getWidth();
                            FrameAssets.thirdCornerHeight = cornerImageThree.getHeight();

                            cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(
                                    FrameAssets.thirdCornerWidth,
                                    FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius,
                                    FrameAssets.borderSize);

                            if (cornerBitmap != null) {
                                cornerImageThree.setImageBitmap(cornerBitmap);
                            }
                        }
                    }
                });

        dialog = null;
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // The window feature must be requested before setContentView adds content, so this call
        // comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(dialogView);
        // Back or an outside tap closes the dialog without starting the picker.
        dialog.setCancelable(true);
        // The transparent window background lets only the inflated dialog layout show, centred by
        // the next line.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No just closes the dialog; selectedSlot keeps its value until the next double
                // tap overwrites it.
                dialog.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This flag is set even if selectedSlot matches no branch, for example when it is
                // still 0; then no picker starts and the dialog only closes.
                FrameAssets.isReplacingPhoto = true;
                // The slot number is both the "forReplacingImage" extra and the request code, and
                // onActivityResult switches on that code to decide which ImageView to reload.
                if (selectedSlot == 1) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);
                } else if (selectedSlot == 2) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                } else if (selectedSlot == 3) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);
                }
                dialog.cancel();
            }
        });

        // One detector instance serves all three slots; each listener passes its own view with
        // every event.
        transformer = new com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector(new TransformListener());

        firstImage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                // handle two finger touch events
                transformer.onTouchEvent(view, event);
                // Read after the event has been fed in, so the flag reflects the current event.
                boolean wasTransformInProgress = transformer.isInProgress();

                // The double-tap detector only sees events while no two-finger transform is
                // running, so a pinch cannot trigger the replace dialog.
                if (!wasTransformInProgress) {
                    wasTransformInProgress = firstDetector.onTouchEvent(event);
                }

                // handle single finger touch events
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        // On the first touch the image matrix produced by the layout scale type is
                        // copied before switching to MATRIX, so the photo keeps its on-screen
                        // placement instead of jumping.
                        if (!firstMatrixInit) {
                            Matrix sourceMatrix = firstImage.getImageMatrix();
                            firstMatrix.set(sourceMatrix);
                            // switch this image to matrix scaling
                            firstImage.setScaleType(ScaleType.MATRIX);

                            // add flag
                            firstMatrixInit = true;
                        }

                        // Touching a slot also clears the activity's current selection and sets
                        // colorEffectMode to this slot's number, 1 here.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The matrix at finger-down becomes the baseline that every following move
                        // rebuilds from.
                        SavedMatrices.firstMatrix.set(firstMatrix);
                        downPoint.set(event.getX(), event.getY());
                        // touchMode 1 means a one-finger drag, 2 a two-finger pinch or rotate, and
                        // 0 idle.
                        touchMode = 1;
                        // empty pointer data
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers sets idle mode, so later moves do nothing
                        // until a new ACTION_DOWN starts a fresh drag.
                        touchMode = 0;
                        // set pointer data to null
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // At least two pointers are down on this action, so the index-0 and
                        // index-1 helpers are safe; the matrix saved here is the pinch baseline.
                        startDistance = computeDistance(event);
                        SavedMatrices.firstMatrix.set(firstMatrix);

                        computeMidpoint(midPoint, event);

                        touchMode = 2;
                        // initialize pointer data
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);

                        // Starting angle between the two fingers; each move rotates by the
                        // difference from it.
                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // translation
                            firstMatrix.set(SavedMatrices.firstMatrix);
                            firstMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            // scale
                            float newDistance = computeDistance(event);
                            // Scale and rotation are likewise applied to the baseline saved at
                            // POINTER_DOWN, not to the previous frame.
                            firstMatrix.set(SavedMatrices.firstMatrix);

                            // When the fingers are 10 pixels apart or closer, scaling is skipped
                            // and the baseline size is kept; otherwise a start distance of 200 and
                            // a new distance of 300 gives a factor of 1.5 about the start
                            // midpoint.
                            if (newDistance > 10f) {
                                float scaleFactor = (newDistance / startDistance);
                                firstMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
                            }

                            // rotation
                            if (pointerCoords != null) {
                                currentAngle = computeAngle(event);
                                // Raw difference of two atan2 angles, each between -180 and 180
                                // degrees; rotation pivots on the view centre, for example (300,
                                // 200) for a 600 by 400 view, using integer division.
                                float deltaAngle = currentAngle - startAngle;
                                firstMatrix.postRotate(deltaAngle, view.getMeasuredWidth() / 2,
                                        view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // Writing the result back on finger-up or cancel makes the next gesture, and a
                // later onActivityCreated, start from this placement.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.firstMatrix.set(firstMatrix);
                }
                // Applied on every event, so the view shows the matrix exactly as left by the
                // switch above.
                view.setImageMatrix(firstMatrix);
                if (!wasTransformInProgress) {
                    wasTransformInProgress = transformer.onTouchEvent(view, event);
                }
                // Reports the event as handled only when the transform or the double-tap detector
                // did so.
                return wasTransformInProgress;
            }
        });

        // Same handling as the first slot, working on secondMatrix and SavedMatrices.secondMatrix
        // and setting colorEffectMode to 2.
        secondImage.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                // handle two finger touch events
                transformer.onTouchEvent(view, event);
                boolean wasTransformInProgress = transformer.isInProgress();

                if (!wasTransformInProgress) {
                    wasTransformInProgress = secondDetector.onTouchEvent(event);
                }

                // handle single finger touch events
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // First touch of slot 2 adopts its layout matrix before switching to
                        // MATRIX, as for slot 1.
                        if (!secondMatrixInit) {
                            Matrix sourceMatrix = secondImage.getImageMatrix();
                            secondMatrix.set(sourceMatrix);
                            // switch this image to matrix scaling
                            secondImage.setScaleType(ScaleType.MATRIX);

                            // add flag
                            secondMatrixInit = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        downPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        // empty pointer data
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        // set pointer data to null
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeDistance(event);
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        computeMidpoint(midPoint, event);

                        touchMode = 2;
                        // initialize pointer data
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);

                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // translation
                            secondMatrix.set(SavedMatrices.secondMatrix);
                            // Offset from the down point applied to the saved baseline, as in slot
                            // 1.
                            secondMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            // scale
                            float newDistance = computeDistance(event);
                            secondMatrix.set(SavedMatrices.secondMatrix);

                            if (newDistance > 10f) {
                                // Factor is new distance over the distance saved at POINTER_DOWN,
                                // about the shared midPoint.
                                float scaleFactor = (newDistance / startDistance);
                                secondMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
                            }

                            // rotation
                            if (pointerCoords != null) {
                                currentAngle = computeAngle(event);
                                float deltaAngle = currentAngle - startAngle;
                                secondMatrix.postRotate(deltaAngle, view.getMeasuredWidth() / 2,
                                        view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // Saves the final placement of slot 2 for later gestures and for restoring the
                    // view.
                    SavedMatrices.secondMatrix.set(secondMatrix);
                }
                view.setImageMatrix(secondMatrix);
                if (!wasTransformInProgress) {
                    wasTransformInProgress = transformer.onTouchEvent(view, event);
                }
                return wasTransformInProgress;
            }


        });

        // Same handling as the first slot, for thirdMatrix and SavedMatrices.thirdMatrix, with
        // colorEffectMode 3.
        thirdImage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                logTouchEvent(event);

                // handle two finger touch events

                transformer.onTouchEvent(view, event);
                boolean wasTransformInProgress = transformer.isInProgress();

                if (!wasTransformInProgress) {
                    wasTransformInProgress = thirdDetector.onTouchEvent(event);
                }

                // handle single finger touch events
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        // First touch of slot 3 copies the layout matrix before switching to
                        // MATRIX.
                        if (!thirdMatrixInit) {
                            Matrix sourceMatrix = thirdImage.getImageMatrix();
                            thirdMatrix.set(sourceMatrix);
                            // switch this image to matrix scaling
                            thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
                            // add flag
                            thirdMatrixInit = true;
                        }

                        PhotoCollageMainActivity.clearSelection();

                        PhotoCollageMainActivity.colorEffectMode = 3;
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        downPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        // empty pointer data
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        // set pointer data to null
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeDistance(event);
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        computeMidpoint(midPoint, event);

                        touchMode = 2;
                        // initialize pointer data
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);

                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // translation
                            thirdMatrix.set(SavedMatrices.thirdMatrix);
                            // Drag offset from the down point applied to slot 3's baseline.
                            thirdMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            // scale
                            float newDistance = computeDistance(event);
                            thirdMatrix.set(SavedMatrices.thirdMatrix);

                            if (newDistance > 10f) {
                                // Pinch factor relative to the shared startDistance, about the
                                // shared midPoint.
                                float scaleFactor = (newDistance / startDistance);
                                thirdMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
                            }

                            // rotation
                            if (pointerCoords != null) {
                                currentAngle = computeAngle(event);
                                float deltaAngle = currentAngle - startAngle;
                                thirdMatrix.postRotate(deltaAngle, view.getMeasuredWidth() / 2,
                                        view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // Final placement of slot 3 is stored on finger-up or cancel.
                    SavedMatrices.thirdMatrix.set(thirdMatrix);
                }
                view.setImageMatrix(thirdMatrix);
                if (!wasTransformInProgress) {
                    wasTransformInProgress = transformer.onTouchEvent(view, event);
                }
                return wasTransformInProgress;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the touch listeners installed there reach these detectors
        // through the fields.
        firstDetector = new GestureDetector(this);
        firstDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // Only slot 1's detector claims confirmed single taps; slots 2 and 3 return false.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // The slot number is stored before the dialog shows, so Yes launches the picker
                // for this slot.
                selectedSlot = 1;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });

        // A ready slot shows its effect bitmap with the saved matrix; otherwise the plain photo is
        // shown, and a null photo leaves the slot empty.
        if (FrameFlags.slot1Ready) {

            firstImage.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstImage.setScaleType(ScaleType.MATRIX);
            firstImage.setImageMatrix(SavedMatrices.firstMatrix);
            firstMatrix.set(SavedMatrices.firstMatrix);
        } else {

            if (FrameAssets.photo1Bitmap != null) {
                // A bitmap 500 pixels wide or less keeps the layout's scale type; one 501 pixels
                // or wider switches to MATRIX with the saved matrix copied into the working one.
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
                } else {

                    firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImage.setScaleType(ScaleType.MATRIX);
                    firstImage.setImageMatrix(SavedMatrices.firstMatrix);
                    firstMatrix.set(SavedMatrices.firstMatrix);
                }
            }
        }

        // Slot 2 is restored the same way, from photo2EffectBitmap or photo2Bitmap.
        if (FrameFlags.slot2Ready) {

            secondImage.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondImage.setScaleType(ScaleType.MATRIX);
            secondImage.setImageMatrix(SavedMatrices.secondMatrix);
            secondMatrix.set(SavedMatrices.secondMatrix);
        } else {
            if (FrameAssets.photo2Bitmap != null) {
                // Same 500-pixel width threshold as slot 1.
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
                } else {
                    secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImage.setScaleType(ScaleType.MATRIX);
                    secondImage.setImageMatrix(SavedMatrices.secondMatrix);
                    secondMatrix.set(SavedMatrices.secondMatrix);
                }
            }
        }

        // The third slot's edited image is read from FrameAssets.photo3EffectBitmap.
        if (FrameFlags.slot3Ready) {
            thirdImage.setImageBitmap(FrameAssets.photo3EffectBitmap);
            thirdImage.setScaleType(ScaleType.MATRIX);

            thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
            thirdMatrix.set(SavedMatrices.thirdMatrix);
        } else {

            // Without an effect bitmap, slot 3 falls back to photo3Bitmap with the same width
            // rule.
            if (FrameAssets.photo3Bitmap != null) {
                if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                    thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
                } else {
                    thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
                    thirdImage.setScaleType(ScaleType.MATRIX);
                    thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
                    thirdMatrix.set(SavedMatrices.thirdMatrix);
                }
            }
        }


        // The detectors for slots 2 and 3 differ from slot 1 only in the slot number they store
        // and in returning false for confirmed single taps.
        secondDetector = new GestureDetector(this);
        secondDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                selectedSlot = 2;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });
        thirdDetector = new GestureDetector(this);
        thirdDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                selectedSlot = 3;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });


    }

    public void onPause(){
        super.onPause();
    }
    @Override
    public void onDestroy(){
        // Dismissing a visible dialog before the fragment goes away avoids leaking its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    private class Placeholder {
    }

    /**
     * These OnGestureListener callbacks do nothing and report nothing handled, so the three
     * detectors act only through their double-tap listeners.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Listener for the shared two-finger detector.
     */
    private class TransformListener
            extends com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector.SimpleGestureListener {

        public boolean trackVector = true;
        public boolean trackCenter = true;
        public boolean applyScale = true;

        public float minScale = 0.1f;

        public float maxScale = 10f;




        private float lastCenterX;
        private float lastCenterY;


        private Vector2D lastVector = new Vector2D();

        @Override
        public boolean onGestureBegin( View view,  com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector detector) {
            // Records the focus point and finger vector when a two-finger gesture begins.
            lastCenterX = detector.getFocusX();
            lastCenterY = detector.getFocusY();

            lastVector.set(detector.getVector());

            return true;
        }

        @Override
        public boolean onGestureProgress( View view,  com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector detector) {

            new Placeholder();

            float scaleFac = 1.0f;
            float rotAngle = 0.0f;

            if (applyScale) {
                scaleFac = detector.getScaleFactor();
            }

            if (trackVector) {
                rotAngle = Vector2D.angleBetween(lastVector, detector.getVector());
            }

            float focusx = 0.0f;
            float focusy = 0.0f;

            if (trackCenter) {
                focusx = detector.getFocusX();
                focusy = detector.getFocusY();
            }

            return false;
        }

    }
    private void logTouchEvent( MotionEvent motionEvent) {

        String[] actionNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };

        String actionString = actionNames[ motionEvent.getAction() & MotionEvent.ACTION_MASK ];
        int pointerCount = motionEvent.getPointerCount();


        for( int p = 0; p < pointerCount; ++ p) {
            int id = motionEvent.getPointerId(p);

            float x = motionEvent.getX(p);
            float y = motionEvent.getY(p);

            pointerCount = motionEvent.getPointerCount();

        }
    }
    /**
     * Average of the first two pointers: fingers at (0, 0) and (100, 50) give (50, 25); callers
     * invoke it only when at least two pointers are down.
     */
    private void computeMidpoint( PointF point,  MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;

        point.set(x, y);
    }

    /**
     * Angle in degrees of the line from the second finger to the first, between -180 and 180:
     * first at (10, 10) and second at (0, 0) gives atan2(10, 10), which is 45.
     */
    private float computeAngle( MotionEvent event) {
        float firstFingerX = event.getX(0);
        float secondFingerX = event.getX(1);
        float firstFingerY = event.getY(0);
        float secondFingerY = event.getY(1);

        return (float) Math.toDegrees(Math.atan2((firstFingerY - secondFingerY), (firstFingerX - secondFingerX)));
    }

    /**
     * Euclidean distance between the first two pointers: (0, 0) and (30, 40) give 50.
     */
    private float computeDistance( MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x + y * y));
    }

    /**
     * The state of the drag
     */
    private int touchMode = 0;

    /**
     * The angle at which we start dragging in case the user tries to adjust the rotation
     */
    private float startAngle = 0;

    /**
     * Start point of a single-finger drag and midpoint of the touch points
     */
    PointF downPoint = new PointF();
    /**
     * Set at POINTER_DOWN and used as the scale pivot for the whole pinch.
     */
    PointF midPoint = new PointF();

    /**
     * Distance between two touch points
     */
    private float startDistance = 1;

    /**
     * Used to store the location of the touch events
     */
    private float[] pointerCoords = null;

    /**
     * Latest two-finger angle, compared with startAngle on each pinch move.
     */
    private float currentAngle = 0;

    /**
     * Image slot chosen by a double tap
     */
    int selectedSlot = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1 to 3 from the replace dialog are handled; any other code falls to
        // the empty default.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // A cancelled or failed pick leaves the slot's current image and matrix untouched.
                if (resultCode == Activity.RESULT_OK) {
                    if (FrameAssets.photo1Bitmap != null) {
                        // The reloaded slot 1 photo uses the same 500-pixel rule as in
                        // onActivityCreated, so a wide photo takes the saved matrix.
                        if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                            firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
                        } else {
                            firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
                            firstImage.setScaleType(ScaleType.MATRIX);
                            firstImage.setImageMatrix(SavedMatrices.firstMatrix);
                            firstMatrix.set(SavedMatrices.firstMatrix);
                        }
                    }
                }
                break;

            case 2:
                // Slot 2 is reloaded from photo2Bitmap on success.
                if (resultCode == Activity.RESULT_OK) {
                    if (FrameAssets.photo2Bitmap != null) {
                        if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                            secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
                        } else {
                            secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
                            secondImage.setScaleType(ScaleType.MATRIX);
                            secondImage.setImageMatrix(SavedMatrices.secondMatrix);
                            secondMatrix.set(SavedMatrices.secondMatrix);
                        }
                    }
                }
                break;
            case 3:
                // Slot 3 is reloaded from photo3Bitmap on success, using the same width rule.
                if (resultCode == Activity.RESULT_OK) {
                    if (FrameAssets.photo3Bitmap != null) {
                        if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                            thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
                        } else {
                            thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
                            thirdImage.setScaleType(ScaleType.MATRIX);
                            thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
                            thirdMatrix.set(SavedMatrices.thirdMatrix);
                        }
                    }
                }
                break;

            default:
        }
    }


}
