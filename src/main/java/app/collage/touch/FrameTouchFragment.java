/*
 * Shows three photos inside a frame layout and lets the user drag, pinch-scale and
 * two-finger-rotate each one, while a double tap on a photo opens a dialog that can launch a
 * picker to replace it. Bitmaps, background, border size and corner radius are read from static
 * FrameAssets fields. Each photo's pose lives in a local Matrix that is copied into the static
 * SavedMatrices, which onActivityCreated and onActivityResult read back to restore it. Android's
 * lifecycle runs onCreate (allocates the matrices), then onCreateView (finds views, builds the
 * dialog, installs listeners), then onActivityCreated (builds the first detector, loads bitmaps).
 * The gesture state fields near the end are shared by all three touch listeners, so each new
 * ACTION_DOWN resets them for whichever image is touched.
 */
package app.collage.touch;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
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
import state.SavedMatrices;

public class FrameTouchFragment extends Fragment implements OnGestureListener {

    /**
     * One detector instance receives events from all three image views; while it reports a gesture
     * in progress, the per-view GestureDetector is not fed that event.
     */
    private TwoFingerGestureDetector transformer;
    /**
     * Each detector serves one image view; its double-tap listener records that view's slot number
     * (1, 2 or 3) and shows choiceDialog. The remaining gesture callbacks come from this fragment.
     */
    private GestureDetector firstTouchDetector, secondTouchDetector, thirdTouchDetector;

    /**
     * Package-private image views for slots 1 to 3. Their matrices are driven by the touch
     * listeners set up in onCreateView.
     */
    ImageView firstImageView, secondImageView, thirdImageView;

    /**
     * Overlay views that each receive a rounded-border bitmap once their size is known after
     * layout.
     */
    private ImageView firstCornerView, secondCornerView, thirdCornerView;

    /**
     * Holds the rounded bitmap built most recently; each of the three layout listeners overwrites
     * it.
     */
    private Bitmap cornerBitmap;

    /**
     * One-shot guards for the corner layout listeners; onCreateView resets them so a new view
     * hierarchy builds its overlays again.
     */
    private boolean firstCornerLaidOut, secondCornerLaidOut, thirdCornerLaidOut;

    /**
     * Become true on a view's first ACTION_DOWN, after that view's current image matrix has been
     * captured; reset in onCreateView so a new view captures again.
     */
    private boolean firstMatrixSet, secondMatrixSet, thirdMatrixSet;

    /**
     * Margin params for the image views; firstLayoutParams is set on both the first and the third
     * view, so a change to that object affects both.
     */
    RelativeLayout.LayoutParams firstLayoutParams = null;
    RelativeLayout.LayoutParams secondLayoutParams = null;

    public FrameTouchFragment() {

    }

    /**
     * Listener given to the shared TwoFingerGestureDetector. It stores the starting focus point
     * and finger vector, but the image matrices are changed only by the touch listeners.
     */
    private class CollageTransformHandler extends
            TwoFingerGestureDetector.SimpleGestureListener {

        /**
         * Vector between the two fingers at gesture start; onGestureProgress measures the angle
         * from it to the current vector.
         */
        private Vector2D lastVector = new Vector2D();

        public float minScale = 0.1f;
        public float maxScale = 10f;
        private float lastCenterX;
        private float lastCenterY;

        public boolean rotateEnabled = true;
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;

        /**
         * Captures the focus point and finger vector when two fingers begin a gesture; returning
         * true accepts the gesture.
         */
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            lastCenterX = detector.getFocusX();
            lastCenterY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            // Only queries the detector; the image matrices are changed by the touch listeners
            new EmptyMarker();

            if (scaleEnabled) {
                detector.getScaleFactor();
            }

            if (rotateEnabled) {
                Vector2D.angleBetween(lastVector, detector.getVector());
            }

            if (translateEnabled) {
                detector.getFocusX();
            }

            if (translateEnabled) {
                detector.getFocusY();
            }

            return false;
        }

    }

    /**
     * Has no members; onGestureProgress creates and discards an instance on each call.
     */
    private class EmptyMarker {

    }

    // Looks up the action name and reads every pointer; produces no output.
    private void logEvent(MotionEvent e) {
        // Indices 0 to 6 match MotionEvent's ACTION_DOWN through ACTION_POINTER_UP constants, so
        // the masked action selects its name directly.
        String[] actions = new String[] { "DOWN", "UP", "MOVE", "CANCEL",
                "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?",
                "9?" };
        String actionName = actions[e.getAction() & MotionEvent.ACTION_MASK];
        for (int i = 0; i < e.getPointerCount(); i++) {
            e.getPointerId(i);
            e.getX(i);
            e.getY(i);
        }
    }

    /**
     * Averages the first two pointers, so the event must carry at least two. Example: (100, 200)
     * and (300, 400) give (200, 300).
     */
    private void computeMidpoint(PointF result, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        result.set(x, y);
    }

    /**
     * Returns the angle in degrees of the line from pointer 1 to pointer 0, from atan2, in the
     * range -180 to 180. Example: pointer 0 at (10, 10) and pointer 1 at (0, 0) give 45. When the
     * line crosses ±180 the difference from the start angle jumps by 360, which is the same visual
     * rotation.
     */
    private float angleBetween(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Euclidean distance between the first two pointers. Example: (0, 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Runs after onCreateView, so the image views exist, and after onCreate, so the local matrices
     * exist for the set calls below.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This fragment is the OnGestureListener. Its own callbacks report nothing, so the
        // double-tap listener is what this detector acts on.
        firstTouchDetector = new GestureDetector(this);
        firstTouchDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {

                // The slot number must be stored before the dialog opens, because the yes button
                // reads it to choose the picker extra and the request code.
                selectedImageIndex = 1;

                choiceDialog.show();

                return false;
            }
        });
        // When the slot is marked ready, the effect bitmap is shown with the saved matrix.
        // Otherwise the plain photo is loaded: bitmaps 500 pixels wide or narrower keep the
        // layout's scale type and leave firstMatrix untouched, and wider ones switch to MATRIX
        // with the saved pose.
        if (FrameFlags.slot1Ready) {
            firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstImageView.setScaleType(ScaleType.MATRIX);
            firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
            // Copying the saved pose into the working matrix lets the next drag or pinch continue
            // from the restored position instead of from identity.
            firstMatrix.set(SavedMatrices.firstMatrix);
        } else {

            // A null photo leaves the view with whatever the layout gave it.
            if (FrameAssets.photo1Bitmap != null) {
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                } else {
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImageView.setScaleType(ScaleType.MATRIX);
                    firstImageView
                            .setImageMatrix(SavedMatrices.firstMatrix);

                    firstMatrix.set(SavedMatrices.firstMatrix);
                }
            }
        }
        // Same restore logic as slot 1, using the slot 2 effect or photo bitmap and
        // SavedMatrices.secondMatrix.
        if (FrameFlags.slot2Ready) {
            secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondImageView.setScaleType(ScaleType.MATRIX);
            secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
            secondMatrix.set(SavedMatrices.secondMatrix);
        } else {
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                } else {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImageView.setScaleType(ScaleType.MATRIX);
                    secondImageView
                            .setImageMatrix(SavedMatrices.secondMatrix);

                    secondMatrix.set(SavedMatrices.secondMatrix);
                }
            }
        }

        // Same restore logic for slot 3, with thirdMatrix and SavedMatrices.thirdMatrix.
        if (FrameFlags.slot3Ready) {
            thirdImageView.setImageBitmap(FrameAssets.photo3EffectBitmap);
            thirdImageView.setScaleType(ScaleType.MATRIX);
            thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
            thirdMatrix.set(SavedMatrices.thirdMatrix);
        } else {
            if (FrameAssets.photo3Bitmap != null) {
                if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                    thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                } else {
                    thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                    thirdImageView.setScaleType(ScaleType.MATRIX);
                    thirdImageView
                            .setImageMatrix(SavedMatrices.thirdMatrix);
                    thirdMatrix.set(SavedMatrices.thirdMatrix);
                }
            }
        }

        // The detectors for slots 2 and 3 differ from the first only in the slot number they
        // record; their single-tap callbacks return false.
        secondTouchDetector = new GestureDetector(this);
        secondTouchDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {

                selectedImageIndex = 2;

                choiceDialog.show();

                return false;
            }
        });

        thirdTouchDetector = new GestureDetector(this);
        thirdTouchDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {

                selectedImageIndex = 3;

                choiceDialog.show();

                return false;
            }
        });


    }

    /**
     * Request codes 1 to 3 are the slot numbers passed to startActivityForResult by the yes
     * button. Only RESULT_OK reloads the image, and the bitmap is read from FrameAssets, so the
     * data Intent is not used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                if (FrameAssets.photo1Bitmap != null) {
                    // The narrow branch keeps the view's current scale type and matrix, so a view
                    // already switched to MATRIX by a touch keeps its pose for the new bitmap.
                    if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                        firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    } else {
                        firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                        firstImageView.setScaleType(ScaleType.MATRIX);
                        firstImageView
                                .setImageMatrix(SavedMatrices.firstMatrix);

                        // Keeps the working matrix equal to what is displayed, so the next gesture
                        // starts from the restored pose.
                        firstMatrix.set(SavedMatrices.firstMatrix);
                    }
                }
            }

        }

        // Slot 2 result handling mirrors slot 1 with the second view and matrices.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                if (FrameAssets.photo2Bitmap != null) {
                    if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                        secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    } else {
                        secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                        secondImageView.setScaleType(ScaleType.MATRIX);
                        secondImageView
                                .setImageMatrix(SavedMatrices.secondMatrix);

                        secondMatrix.set(SavedMatrices.secondMatrix);
                    }
                }
            }

        }

        // Slot 3 result handling mirrors slot 1 with the third view and matrices.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {

                if (FrameAssets.photo3Bitmap != null) {
                    if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                        thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                    } else {
                        thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                        thirdImageView.setScaleType(ScaleType.MATRIX);
                        thirdImageView
                                .setImageMatrix(SavedMatrices.thirdMatrix);
                        thirdMatrix.set(SavedMatrices.thirdMatrix);
                    }
                }
            }

        }
    }

    /**
     * Working matrices that each touch listener rebuilds on every move and applies to its view;
     * SavedMatrices holds the base pose each gesture starts from.
     */
    private Matrix firstMatrix, secondMatrix, thirdMatrix;

    /**
     * Allocates the working matrices, which onActivityCreated and the touch listeners use without
     * null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstMatrix = new Matrix();
        secondMatrix = new Matrix();
        thirdMatrix = new Matrix();

    }

    /**
     * Built in onCreateView, shown by any slot's double tap, and dismissed in onDestroy if it is
     * still showing.
     */
    Dialog choiceDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.triple7_fragment_layout,
                container, false);
        // A newly inflated hierarchy needs its corners built and its image matrices captured
        // again, so all six one-shot flags start false.
        firstCornerLaidOut = secondCornerLaidOut = thirdCornerLaidOut = false;
        firstMatrixSet = secondMatrixSet = thirdMatrixSet = false;

        firstImageView = (ImageView) rootView
                .findViewById(R.id.image_division2_firstframe_1);
        secondImageView = (ImageView) rootView
                .findViewById(R.id.image_division2_firstframe_2);
        thirdImageView = (ImageView) rootView
                .findViewById(R.id.image_division2_firstframe_3);

        firstCornerView = (ImageView) rootView
                .findViewById(R.id.image_division2_secondframe_corner);

        secondCornerView = (ImageView) rootView
                .findViewById(R.id.image_division2_secondframe_corner1);

        thirdCornerView = (ImageView) rootView
                .findViewById(R.id.image_division2_secondframe_corner2);

        // Without an overlay bitmap, the background is a plain colour taken from
        // FrameAssets.backgroundColor.
        if (FrameAssets.overlayBitmap == null) {
            rootView.findViewById(R.id.linny).setBackgroundColor(
                    FrameAssets.backgroundColor);
        } else {
            // setBackground only exists from API 16, so older versions use setBackgroundDrawable
            // with the same drawable.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                rootView.findViewById(R.id.linny).setBackgroundDrawable(
                        new BitmapDrawable(getResources(),
                                FrameAssets.overlayBitmap));
            } else {
                rootView.findViewById(R.id.linny).setBackground(
                        new BitmapDrawable(getResources(),
                                FrameAssets.overlayBitmap));
            }
        }

        firstLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // All four margins use FrameAssets.borderSize.
        firstLayoutParams.setMargins(FrameAssets.borderSize,
                FrameAssets.borderSize, FrameAssets.borderSize,
                FrameAssets.borderSize);

        secondLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        secondLayoutParams.setMargins(FrameAssets.borderSize,
                FrameAssets.borderSize, FrameAssets.borderSize,
                FrameAssets.borderSize);

        // The MATCH_PARENT params with border margins make each photo fill its cell, inset by the
        // border on every side.
        firstImageView
                .setLayoutParams(firstLayoutParams);
        secondImageView
                .setLayoutParams(secondLayoutParams);
        thirdImageView
                .setLayoutParams(firstLayoutParams);


        // Width and height are zero before layout, so the corner bitmap is built in the first
        // global layout callback. The flag and the listener removal together make it run once. The
        // measured size is stored in FrameAssets, and a null result from createRoundedBitmap
        // leaves the view's current image in place.
        firstCornerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!firstCornerLaidOut) {
                            firstCornerLaidOut = true;
                            firstCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            FrameAssets.firstCornerWidth = firstCornerView
                                    .getWidth();
                            FrameAssets.firstCornerHeight = firstCornerView
                                    .getHeight();

                            cornerBitmap = PhotoCollageMainActivity
                                    .createRoundedBitmap(FrameAssets.firstCornerWidth,
                                            FrameAssets.firstCornerHeight,
                                            FrameAssets.cornerRadius,
                                            FrameAssets.borderSize);
                            if (cornerBitmap != null) {
                                firstCornerView.setImageBitmap(cornerBitmap);
                            }

                        }
                    }
                });

        // Same one-shot corner setup for the second overlay, storing its size in the secondCorner
        // fields.
        secondCornerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!secondCornerLaidOut) {
                            secondCornerLaidOut = true;
                            secondCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            FrameAssets.secondCornerWidth = secondCornerView
                                    .getWidth();
                            FrameAssets.secondCornerHeight = secondCornerView
                                    .getHeight();

                            cornerBitmap = PhotoCollageMainActivity
                                    .createRoundedBitmap(
                                            FrameAssets.secondCornerWidth,
                                            FrameAssets.secondCornerHeight,
                                            FrameAssets.cornerRadius,
                                            FrameAssets.borderSize);
                            if (cornerBitmap != null) {
                                secondCornerView.setImageBitmap(cornerBitmap);
                            }

                        }
                    }
                });

        // Same one-shot corner setup for the third overlay, storing its size in the thirdCorner
        // fields.
        thirdCornerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!thirdCornerLaidOut) {
                            thirdCornerLaidOut = true;
                            thirdCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            FrameAssets.thirdCornerWidth = thirdCornerView
                                    .getWidth();
                            FrameAssets.thirdCornerHeight = thirdCornerView
                                    .getHeight();

                            cornerBitmap = PhotoCollageMainActivity
                                    .createRoundedBitmap(
                                            FrameAssets.thirdCornerWidth,
                                            FrameAssets.thirdCornerHeight,
                                            FrameAssets.cornerRadius,
                                            FrameAssets.borderSize);
                            if (cornerBitmap != null) {
                                thirdCornerView.setImageBitmap(cornerBitmap);
                            }

                        }
                    }
                });

        choiceDialog = null;
        // The dialog uses the activity context and a slide animation style. With no title and a
        // transparent window background, only the inflated layout is visible, centred on screen.
        choiceDialog = new Dialog(getActivity(),
                R.style.DialogSlideAnimationTopDown);
        choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);

        choiceDialog.setContentView(dialogView);
        choiceDialog.setCancelable(true);
        choiceDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        choiceDialog.getWindow().setGravity(Gravity.CENTER);
        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.yes);

        // No simply closes the dialog; selectedImageIndex keeps its value until the next double
        // tap.
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                choiceDialog.cancel();
            }
        });

        // Yes sets FrameAssets.isReplacingPhoto and starts the picker with the slot number both as
        // the "forReplacingImage" extra and as the request code, which onActivityResult then
        // matches. When selectedImageIndex is 0, no picker starts but the dialog still closes.
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FrameAssets.isReplacingPhoto = true;
                if (selectedImageIndex == 1) {
                    Intent intent = new Intent(getActivity(),
                            PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);
                } else if (selectedImageIndex == 2) {
                    Intent intent = new Intent(getActivity(),
                            PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                } else if (selectedImageIndex == 3) {
                    Intent intent = new Intent(getActivity(),
                            PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);
                }

                choiceDialog.cancel();
            }
        });

        // Built here, after the views it will receive events from exist and before the touch
        // listeners that call it are attached.
        transformer = new TwoFingerGestureDetector(
                new CollageTransformHandler());

        // The shared transformer sees every event first. The double-tap detector runs only when no
        // two-finger gesture is in progress, so a pinch cannot also trigger the replace dialog.
        // The switch then rebuilds firstMatrix from the saved base pose, so each move applies the
        // total change since the gesture began rather than piling up per-event deltas.
        firstImageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView ourview = (ImageView) view;
                transformer.onTouchEvent(ourview, event);
                boolean result = transformer.isInProgress();
                if (!result) {
                    result = firstTouchDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch, copying the view's current image matrix (the fit
                        // that the layout's scale type produced) before switching to MATRIX keeps
                        // the picture from jumping.
                        if (!firstMatrixSet) {
                            Matrix imageMatrix = firstImageView.getImageMatrix();
                            firstMatrix.set(imageMatrix);
                            firstImageView.setScaleType(ScaleType.MATRIX);
                            firstMatrixSet = true;
                        }
                        // The value written to colorEffectMode matches this view's slot number,
                        // which is 1, 2 or 3 in the three listeners.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The current pose becomes the base that each following MOVE translates
                        // from.
                        SavedMatrices.firstMatrix.set(firstMatrix);
                        lastTouchPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;

                        break;
                    // Lifting either finger sets mode 0, so the remaining finger's moves do
                    // nothing until a new ACTION_DOWN. The pose reached stays in firstMatrix and
                    // is saved on UP or CANCEL.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    // A second finger captures the start distance, midpoint, angle and base pose,
                    // and the pinch and rotation in MOVE are measured against these.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);
                        SavedMatrices.firstMatrix.set(firstMatrix);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        // Only whether this array is null is read later, where it enables rotation
                        // in MOVE.
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Drag: the offset from the down point is applied to the base pose.
                        // Example: down at (100, 100) and now at (130, 90) gives postTranslate(30,
                        // -10).
                        if (touchMode == 1) {
                            firstMatrix.set(SavedMatrices.firstMatrix);
                            firstMatrix.postTranslate(
                                    event.getX() - lastTouchPoint.x,
                                    event.getY() - lastTouchPoint.y);
                        } else if (touchMode == 2) {
                            // With three or more fingers the matrix is left unchanged for this
                            // event, but it is still applied below.
                            if (event.getPointerCount() != 2) {
                                break;
                            }
                            float scale;

                            float newDist = spacing(event);

                            firstMatrix.set(SavedMatrices.firstMatrix);
                            // Scaling is skipped while the fingers are within 10 pixels of each
                            // other. Example: a start distance of 100 and a current distance of
                            // 150 give a scale of 1.5 about the starting midpoint.
                            if (newDist > 10f) {
                                scale = newDist / startDistance;
                                firstMatrix
                                        .postScale(scale, scale, midPoint.x,
                                                midPoint.y);
                            }
                            if (pointerCoords != null) {
                                currentAngle = angleBetween(event);
                                float deltaAngle = currentAngle - startAngle;
                                // Rotation pivots on the view's centre rather than on the fingers.
                                // Example: a start angle of 30 and a current angle of 45 rotate
                                // the image by 15 degrees.
                                firstMatrix.postRotate(deltaAngle, ourview.getMeasuredWidth() / 2, ourview.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // The finished gesture's pose becomes the saved base, which the next gesture and
                // the restore paths read.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.firstMatrix.set(firstMatrix);
                }
                // Applied on every event, including DOWN, so the view always shows firstMatrix.
                ourview.setImageMatrix(firstMatrix);
                if (!result) {
                    result = transformer.onTouchEvent(ourview, event);
                }

                return result;
            }
        });

        // Mirrors the slot 1 listener with the second view, secondMatrix, secondTouchDetector and
        // slot number 2. It shares touchMode, lastTouchPoint and the pinch fields with the other
        // two listeners.
        secondImageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView ourview = (ImageView) view;
                transformer.onTouchEvent(ourview, event);
                boolean result = transformer.isInProgress();
                if (!result) {
                    result = secondTouchDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The first touch on slot 2 captures the displayed matrix before switching
                        // to MATRIX, as for slot 1.
                        if (!secondMatrixSet) {
                            Matrix imageMatrix = secondImageView.getImageMatrix();
                            secondMatrix.set(imageMatrix);
                            secondImageView.setScaleType(ScaleType.MATRIX);
                            secondMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        lastTouchPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    // Starts a pinch and rotation for slot 2, using the same shared fields as the
                    // other slots.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            secondMatrix.set(SavedMatrices.secondMatrix);
                            secondMatrix.postTranslate(
                                    event.getX() - lastTouchPoint.x,
                                    event.getY() - lastTouchPoint.y);
                        } else if (touchMode == 2) {
                            if (event.getPointerCount() != 2) {
                                break;
                            }
                            float scale;

                            float newDist = spacing(event);

                            secondMatrix.set(SavedMatrices.secondMatrix);
                            if (newDist > 10f) {
                                scale = newDist / startDistance;
                                secondMatrix
                                        .postScale(scale, scale, midPoint.x,
                                                midPoint.y);
                            }
                            if (pointerCoords != null) {
                                currentAngle = angleBetween(event);
                                float deltaAngle = currentAngle - startAngle;
                                secondMatrix.postRotate(deltaAngle, ourview.getMeasuredWidth() / 2, ourview.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // Saves slot 2's finished pose as the base for its next gesture and for restores.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.secondMatrix.set(secondMatrix);
                }
                ourview.setImageMatrix(secondMatrix);
                if (!result) {
                    result = transformer.onTouchEvent(ourview, event);
                }

                return result;
            }
        });

        // Mirrors the slot 1 listener for slot 3, with the addition that each event is first
        // passed to logEvent.
        thirdImageView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView ourview = (ImageView) view;
                logEvent(event);
                transformer.onTouchEvent(ourview, event);
                boolean result = transformer.isInProgress();
                if (!result) {
                    result = thirdTouchDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The first touch on slot 3 captures the displayed matrix before switching
                        // to MATRIX.
                        if (!thirdMatrixSet) {
                            Matrix imageMatrix = thirdImageView.getImageMatrix();
                            thirdMatrix.set(imageMatrix);
                            thirdImageView.setScaleType(ScaleType.MATRIX);
                            thirdMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        lastTouchPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    // Starts a pinch and rotation for slot 3 from its current pose.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            thirdMatrix.set(SavedMatrices.thirdMatrix);
                            thirdMatrix.postTranslate(
                                    event.getX() - lastTouchPoint.x,
                                    event.getY() - lastTouchPoint.y);
                        } else if (touchMode == 2) {
                            if (event.getPointerCount() != 2) {
                                break;
                            }
                            float scale;

                            float newDist = spacing(event);

                            thirdMatrix.set(SavedMatrices.thirdMatrix);
                            if (newDist > 10f) {
                                scale = newDist / startDistance;
                                thirdMatrix
                                        .postScale(scale, scale, midPoint.x,
                                                midPoint.y);
                            }
                            if (pointerCoords != null) {
                                currentAngle = angleBetween(event);
                                float deltaAngle = currentAngle - startAngle;
                                thirdMatrix.postRotate(deltaAngle, ourview.getMeasuredWidth() / 2, ourview.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // Saves slot 3's finished pose as the base for its next gesture and for restores.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.thirdMatrix.set(thirdMatrix);
                }
                ourview.setImageMatrix(thirdMatrix);
                if (!result) {
                    result = transformer.onTouchEvent(ourview, event);
                }

                return result;
            }
        });

        return rootView;
    }

    /**
     * Gesture state shared by the three touch listeners. touchMode 0 ignores moves, 1 drags and 2
     * pinches and rotates. lastTouchPoint is the ACTION_DOWN position that drag offsets are
     * measured from.
     */
    PointF lastTouchPoint = new PointF();
    int touchMode = 0;
    /**
     * Midpoint of the two fingers when the second one touched down; it is the pivot for scaling.
     */
    PointF midPoint = new PointF();
    /**
     * Finger distance when the second pointer touched down; it is the divisor of the scale factor.
     */
    float startDistance = 1f;
    /**
     * Finger angle in degrees when the second pointer touched down; MOVE rotates by the current
     * angle minus this value.
     */
    float startAngle = 0f;
    float currentAngle = 0f;
    /**
     * Non-null only between a second finger touching down and the next ACTION_DOWN or
     * ACTION_POINTER_UP.
     */
    float[] pointerCoords = null;

    /**
     * A dialog still showing when the fragment is destroyed is dismissed so its window does not
     * outlive the fragment. System.gc only asks the runtime to collect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Slot chosen by the latest double tap: 1, 2 or 3, or 0 before any double tap.
     */
    int selectedImageIndex = 0;

    /**
     * None of the fragment's OnGestureListener callbacks react, so the three detectors act only
     * through their double-tap listeners.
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
