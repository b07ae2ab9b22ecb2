/*
 * Shows two photos inside a decorative frame and lets the user drag, pinch-scale and rotate each
 * photo on its own, or double-tap one to replace it through a photo picker. The frame is either a
 * chosen overlay bitmap or a solid colour. Each image view has a touch listener that feeds a
 * shared two-finger detector and its own GestureDetector. The listener then rebuilds that image's
 * Matrix from a start matrix kept in static FrameAssets fields (imageMatrix for the first photo,
 * frameMatrix for the second) plus the current finger offset. Fragment lifecycle order matters:
 * onCreate makes the matrices, onCreateView finds the views and builds the dialog, and
 * onActivityCreated fills the images using both. The touch-state fields are shared by both
 * listeners and reset on each ACTION_DOWN or ACTION_POINTER_DOWN.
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

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.R;
import state.FrameFlags;

/**
 * Handles overlay and touching event for all images of frame
 */

public class PhotoFrameFragment extends Fragment implements
        GestureDetector.OnGestureListener {

    /**
     * One confirmation dialog serves both images; its yes button reads tappedImageIndex to decide
     * which slot the picker replaces.
     */
    Dialog dialog;
    ImageView firstImage;
    ImageView secondImage;
    private ImageView firstCorner;
    private ImageView secondCorner;


    RelativeLayout.LayoutParams layoutParams = null;

    /**
     * Working matrix for the first image; on each move it is rebuilt from FrameAssets.imageMatrix,
     * which holds the state at the start of the gesture.
     */
    private Matrix firstMatrix;
    private Matrix secondMatrix;
    /**
     * False while the view still uses its layout scale type; the first ACTION_DOWN then copies the
     * view's current image matrix before switching to MATRIX, so the photo does not jump.
     * onActivityResult sets it back to false when a narrow photo restores the layout scale type.
     */
    boolean firstMatrixSet;
    boolean secondMatrixSet;
    /**
     * Read from the layout in onCreateView, before any code switches the views to MATRIX, so they
     * can be put back when a replacement photo is 500 px wide or less.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2;

    /**
     * Shared by both listeners; POINTER_UP sets it to 0, so a finger still down no longer moves
     * the image until the gesture ends and a new ACTION_DOWN starts one.
     */
    int touchMode = 0;    //0: no touch, 1: single finger, 2:two finger
    /**
     * Set to 1 or 2 by the double-tap callbacks just before the dialog opens; at its initial 0 the
     * yes button launches nothing.
     */
    int tappedImageIndex = 0;

    /**
     * First finger position at ACTION_DOWN; the drag offset is the current position minus this
     * point.
     */
    PointF startPoint = new PointF();
    /**
     * Centre between the two fingers at ACTION_POINTER_DOWN, used as the pivot for pinch scaling.
     */
    PointF midPoint = new PointF();


    /**
     * Finger spacing at ACTION_POINTER_DOWN; the scale is the current spacing divided by this, so
     * a spacing that grows from 100 to 150 px gives 1.5.
     */
    float startDistance = 1f;
    float startRotation = 0;
    /**
     * Non-null only from ACTION_POINTER_DOWN until ACTION_POINTER_UP or the next ACTION_DOWN; a
     * move applies rotation only while it is set.
     */
    float[] pointerCoords = null;
    float rotation = 0;


    private GestureDetector leftGestureDetector;
    private GestureDetector rightGestureDetector;
    /**
     * One detector handles both image views; each call passes the view the event came from.
     */
    private TwoFingerGestureDetector transformController;


    /**
     * Holds the corner bitmap built most recently; both corner callbacks write it, so after both
     * have run it refers to the second corner's bitmap.
     */
    Bitmap collageBitmap = null;
    /**
     * Global layout callbacks fire on every layout pass; they remove themselves. These flags make
     * each corner read its size and build its bitmap only once.
     */
    private boolean firstLayoutDone = false;
    private boolean secondLayoutDone = false;


    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180 via atan2.
     * Pointer 0 at (100,0) and pointer 1 at (0,0) gives 0; pointer 0 at (0,100) gives 90. A change
     * from 179 to -179 yields -358, which is the same orientation as +2.
     */
    private float computeRotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes into the caller's PointF instead of returning a new one, and looks only at pointers 0
     * and 1; with pointers at (0,0) and (40,20) it sets (20,10).
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2,
                (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Straight-line spacing of pointers 0 and 1; pointers at (0,0) and (30,40) give 50.
     */
    private float computeDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Runs after onCreateView, so firstImage, secondImage and dialog already exist; the matrices
     * come from onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment itself is the OnGestureListener, and all of its methods below return false
        // or do nothing, so only the double-tap callbacks act.
        leftGestureDetector = new GestureDetector(this);
        leftGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The slot is recorded before the shared dialog opens, because the yes button
                // reads it later.
                tappedImageIndex = 1;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // The restore path shows photo1EffectBitmap with the saved imageMatrix. Otherwise the picked photo1Bitmap
        // is shown. Bitmaps up to 500 px wide keep the layout's scale type, and only wider ones
        // are placed with the saved matrix. Copying the matrix lets the next drag start from what
        // is on screen.
        if (FrameFlags.slot1Ready == true) {
            firstImage.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstImage.setScaleType(ImageView.ScaleType.MATRIX);
            firstImage.setImageMatrix(FrameAssets.imageMatrix);
            firstMatrix.set(FrameAssets.imageMatrix);
        } else if (FrameAssets.photo1Bitmap != null) {
            // A photo up to 500 px wide keeps the layout scale type, and firstMatrixSet stays
            // false, so the first touch captures the layout's matrix.
            if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
            } else {
                firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
                firstImage.setScaleType(ImageView.ScaleType.MATRIX);
                firstImage.setImageMatrix(FrameAssets.imageMatrix);
                firstMatrix.set(FrameAssets.imageMatrix);
            }
        }

        // This mirrors the first image, using photo2EffectBitmap, photo2Bitmap and frameMatrix.
        if (FrameFlags.slot2Ready == true) {
            secondImage.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondImage.setScaleType(ImageView.ScaleType.MATRIX);
            secondImage.setImageMatrix(FrameAssets.frameMatrix);
            secondMatrix.set(FrameAssets.frameMatrix);
        } else if (FrameAssets.photo2Bitmap != null) {
            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
            } else {
                secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
                secondImage.setScaleType(ImageView.ScaleType.MATRIX);
                secondImage.setImageMatrix(FrameAssets.frameMatrix);
                secondMatrix.set(FrameAssets.frameMatrix);
            }
        }


        // A second detector gives the right image its own tap timing, so taps on the two images
        // are not combined into one double tap.
        rightGestureDetector = new GestureDetector(this);
        rightGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                tappedImageIndex = 2;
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
     * Request codes 1 and 2 are the ones the dialog's yes button passes to startActivityForResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker leaves its result in FrameAssets.photo1Bitmap and not in the Intent. Any result
        // other than RESULT_OK leaves the image unchanged.
        if (requestCode == 1 && (resultCode == Activity.RESULT_OK)) {
            if (FrameAssets.photo1Bitmap != null) {
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
                    // Restoring the layout scale type and clearing firstMatrixSet makes the next
                    // ACTION_DOWN capture the new layout matrix as its starting point.
                    firstImage.setScaleType(layoutScaleType1);
                    firstMatrixSet = false;
                } else {
                    firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImage.setScaleType(ImageView.ScaleType.MATRIX);
                    // A wider photo is placed with the stored imageMatrix; firstMatrixSet is left
                    // as it was.
                    firstImage.setImageMatrix(FrameAssets.imageMatrix);
                    firstMatrix.set(FrameAssets.imageMatrix);
                }
            }
        }


        if (requestCode == 2 && (resultCode == Activity.RESULT_OK)) {
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImage.setScaleType(layoutScaleType2);
                    secondMatrixSet = false;
                } else {
                    secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImage.setScaleType(ImageView.ScaleType.MATRIX);
                    secondImage.setImageMatrix(FrameAssets.frameMatrix);
                    secondMatrix.set(FrameAssets.frameMatrix);
                }
            }
        }
    }

    /**
     * The matrices are made here because onCreateView's listeners and onActivityCreated both write
     * into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstMatrix = new Matrix();
        secondMatrix = new Matrix();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the framework attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.first_fragment_layout, container, false);

        firstImage = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        layoutScaleType1 = firstImage.getScaleType();
        secondImage = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = secondImage.getScaleType();
        firstCorner = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        secondCorner = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);


        //if no frame is selected then set a solid color as frame
        if (FrameAssets.overlayBitmap == null) {
            // With no overlay bitmap, backgroundColor is used directly as the colour int.
            rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else {
            //(set frame selected by user for 2 photos)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
                // setBackgroundDrawable.
                rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            } else {
                rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }
        }

        //set margin to two images inside frame
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // borderSize is the margin in pixels on all four sides. Both images share this one
        // LayoutParams object, so they fill the same area.
        layoutParams.setMargins(FrameAssets.borderSize,
                FrameAssets.borderSize,
                FrameAssets.borderSize,
                FrameAssets.borderSize);
        firstImage.setLayoutParams(layoutParams);
        secondImage.setLayoutParams(layoutParams);


        // A view's size is known only after layout, so the rounded corner bitmap is built in a
        // global layout callback.
        firstCorner.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call; firstLayoutDone also guards against a repeat
                        // run.
                        firstCorner.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (!firstLayoutDone) {
                            firstLayoutDone = true;

                            // The measured size is saved into shared static fields and then passed
                            // to the bitmap builder.
                            FrameAssets.firstCornerWidth = firstCorner.getWidth();
                            FrameAssets.firstCornerHeight = firstCorner.getHeight();

                            // The rounded bitmap is built from the corner's size,
                            // FrameAssets.cornerRadius and borderSize; if it returns null, the
                            // corner keeps whatever image it already had.
                            collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(
                                    FrameAssets.firstCornerWidth,
                                    FrameAssets.firstCornerHeight,
                                    FrameAssets.cornerRadius,
                                    FrameAssets.borderSize);

                            if (collageBitmap != null) {
                                firstCorner.setImageBitmap(collageBitmap);
                            }
                        }
                    }
                });


        secondCorner.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Same steps as the first corner, using secondCorner, secondLayoutDone and
                        // the second size fields.
                        secondCorner.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (!secondLayoutDone) {
                            secondLayoutDone = true;

                            FrameAssets.secondCornerWidth = secondCorner.getWidth();
                            FrameAssets.secondCornerHeight = secondCorner.getHeight();

                            collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(
                                    FrameAssets.secondCornerWidth,
                                    FrameAssets.secondCornerHeight,
                                    FrameAssets.cornerRadius,
                                    FrameAssets.borderSize);

                            if (collageBitmap != null) {
                                secondCorner.setImageBitmap(collageBitmap);
                            }
                        }
                    }
                });


        dialog = null;
        // A new dialog is built each time the view is created, with a top-down slide animation
        // style.
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater_dialog = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_dialog = layoutInflater_dialog.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(view_dialog);
        dialog.setCancelable(true);
        // A transparent window background lets the dialog layout's own shape show without the
        // default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        Button no = (Button) view_dialog.findViewById(R.id.no);
        Button yes = (Button) view_dialog.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is set before the picker starts, and also when tappedImageIndex is
                // neither 1 nor 2 and no picker is launched.
                FrameAssets.isReplacingPhoto = true;

                if (tappedImageIndex == 1) {
                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    // The extra tells the picker which slot it fills; the request code equals the
                    // slot, and onActivityResult matches on it.
                    photoPickerIntent.putExtra("forReplacingImage", 1);
                    startActivityForResult(photoPickerIntent, 1);
                } else if (tappedImageIndex == 2) {
                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 2);
                    startActivityForResult(photoPickerIntent, 2);
                }

                dialog.cancel();
            }
        });


        // The handler only reads detector values; the listeners below compute and apply the actual
        // transform.
        transformController = new TwoFingerGestureDetector(new ImageTransformHandler());


        firstImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                final ImageView imageView = (ImageView) view;

                // Every event goes to the two-finger detector first; while it reports a gesture in
                // progress, the tap detector is skipped, so a pinch is not read as a double tap.
                transformController.onTouchEvent(imageView, event);

                boolean consumed = transformController.isInProgress();

                if (!consumed) {
                    consumed = leftGestureDetector.onTouchEvent(event);
                }

                // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match for any finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        if (!firstMatrixSet) {
                            Matrix imageViewMatrix = firstImage.getImageMatrix();
                            firstMatrix.set(imageViewMatrix);
                            firstImage.setScaleType(ImageView.ScaleType.MATRIX);
                            firstMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        // Records 1 for this image; the second listener records 2.
                        PhotoCollageMainActivity.colorEffectMode = 1;

                        // Stores the matrix at the start of the drag; every move then rebuilds
                        // from it.
                        FrameAssets.imageMatrix.set(firstMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;
                        break;

                    // When a second finger lands, the current matrix becomes the new base, and
                    // spacing, midpoint and angle are measured from this moment.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeDistance(event);
                        FrameAssets.imageMatrix.set(firstMatrix);
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startRotation = computeRotation(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    // Saving the final matrix on lift lets the restore path in onActivityCreated
                    // and the next gesture start from what is on screen.
                    case MotionEvent.ACTION_UP:
                        FrameAssets.imageMatrix.set(firstMatrix);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The offset is always measured from the start matrix rather than added
                        // up: starting at (100,200) and now at (130,180) gives
                        // postTranslate(30,-20) on the saved base.
                        if (touchMode == 1) {

                            firstMatrix.set(FrameAssets.imageMatrix);
                            firstMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                        } else if (touchMode == 2) {

                            if (event.getPointerCount() == 2) {

                                float distance = computeDistance(event);
                                firstMatrix.set(FrameAssets.imageMatrix);

                                // Both spacings must exceed 10 px so the ratio never divides by a
                                // near-zero value. Example: start 100, now 250 gives a scale of
                                // 2.5 about midPoint.
                                if (distance > 10f && startDistance > 10f) {
                                    float scale = distance / startDistance;
                                    firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                }

                                if (pointerCoords != null) {
                                    rotation = computeRotation(event);
                                    float degrees = rotation - startRotation;
                                    // Rotation pivots on the view centre, not on the finger
                                    // midpoint; the measured sizes are ints, so a 301 px width
                                    // gives a pivot x of 150.
                                    firstMatrix.postRotate(degrees, (imageView.getMeasuredWidth() / 2), (imageView.getMeasuredHeight() / 2));
                                }
                            }
                        }
                        break;
                }

                // The matrix is applied after every event, including DOWN and UP, where it is
                // unchanged.
                imageView.setImageMatrix(firstMatrix);

                // If neither the in-progress check nor the tap detector took the event, the
                // two-finger detector receives it a second time, and its result becomes the return
                // value.
                if (consumed == false) {
                    consumed = transformController.onTouchEvent(imageView, event);
                    if (consumed) {
                        return true;
                    }
                }

                return consumed;
            }
        });


        // Same steps as the first listener, using secondMatrix, FrameAssets.frameMatrix,
        // rightGestureDetector and colorEffectMode 2.
        secondImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                final ImageView imageView = (ImageView) view;

                transformController.onTouchEvent(imageView, event);

                boolean consumed = transformController.isInProgress();

                if (!consumed) {
                    consumed = rightGestureDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        if (!secondMatrixSet) {
                            Matrix imageViewMatrix = secondImage.getImageMatrix();
                            secondMatrix.set(imageViewMatrix);
                            secondImage.setScaleType(ImageView.ScaleType.MATRIX);
                            secondMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;

                        // The start matrix for this image lives in frameMatrix, not imageMatrix,
                        // so the two photos never share a base.
                        FrameAssets.frameMatrix.set(secondMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeDistance(event);
                        FrameAssets.frameMatrix.set(secondMatrix);
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startRotation = computeRotation(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The final matrix is saved to frameMatrix, which the slot2Ready restore
                        // path in onActivityCreated reads.
                        FrameAssets.frameMatrix.set(secondMatrix);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if (touchMode == 1) {

                            secondMatrix.set(FrameAssets.frameMatrix);
                            secondMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y); // create the transformation in the matrix of points

                        } else if (touchMode == 2) {

                            if (event.getPointerCount() == 2) {

                                float distance = computeDistance(event);
                                secondMatrix.set(FrameAssets.frameMatrix);

                                if (distance > 10f && startDistance > 10f) {
                                    float scale = distance / startDistance;
                                    secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                }

                                if (pointerCoords != null) {
                                    rotation = computeRotation(event);
                                    float degrees = rotation - startRotation;
                                    secondMatrix.postRotate(degrees, (imageView.getMeasuredWidth() / 2), (imageView.getMeasuredHeight() / 2));
                                }
                            }
                        }
                        break;
                }

                imageView.setImageMatrix(secondMatrix);

                if (consumed == false) {
                    consumed = transformController.onTouchEvent(imageView, event);
                    if (consumed) {
                        return true;
                    }
                }

                return consumed;
            }
        });


        return rootView;
    }

    /**
     * A dialog still showing is dismissed so its window does not outlive the activity; System.gc
     * only requests a collection.
     */
    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * These OnGestureListener callbacks do no work and return false.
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


    /**
     * Listener for the two-finger detector; the scale limits and enable flags are public fields.
     */
    private class ImageTransformHandler extends TwoFingerGestureDetector.SimpleGestureListener {

        private float focusX, focusY; // prev. event's center between the two pointers  
        private Vector2D startVector = new Vector2D(); // vector between pointers  
        public boolean moveEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;
        public float minScale = 0.1f; // minimum allowed image scale  
        public float maxScale = 10.0f; // maximum allowed image scale  

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // Records the starting focus point and pointer vector; returning true accepts the
            // gesture.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            startVector.set(detector.getVector());

            return true;
        }

        // reads the detector's values without applying them; the touch listeners do the transform
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {

            new PlaceholderHolder();
            if (rotateEnabled) {
                float scaleFactor = detector.getScaleFactor();
            }
            if (moveEnabled) {
                float angle = Vector2D.angleBetween(startVector, detector.getVector());
            }
            if (scaleEnabled) {
                float focusX = detector.getFocusX();
            }
            if (scaleEnabled) {
                float focusY = detector.getFocusY();
            }

            return false;
        }
    }


    private class PlaceholderHolder {
    }
}
