/*
 * Shows three photos in a collage frame; each can be dragged, pinch-scaled and rotated within its
 * slot, and double-tapping a slot offers to pick a replacement photo. onCreate makes the working
 * matrices, onCreateView finds the views and installs the touch, layout and dialog listeners, and
 * onActivityCreated loads bitmaps from FrameAssets and builds the double-tap detectors. Each
 * slot's touch listener edits its own matrix and copies it into the matching static SavedMatrices
 * field, from which images are restored when the view is rebuilt. Gesture state such as touchMode
 * and startPoint is shared by all three slots.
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
import android.widget.RelativeLayout.LayoutParams;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import state.FrameFlags;
import state.SavedMatrices;

/**
 * Acts as the OnGestureListener for all three GestureDetectors. Its own callbacks consume nothing,
 * so only the double-tap listeners attached to each detector react to taps.
 */
public class CollageFragment2 extends Fragment implements OnGestureListener {

    /**
     * Built in onCreateView and shown by any slot's double tap. replaceTarget tells its yes button
     * which slot to replace.
     */
    Dialog chooserDialog;
    ImageView imageFirst, imageSecond, imageThird;
    /**
     * Both fill the parent with FrameAssets.borderSize margins. The first slot gets paramsPrimary,
     * and the other two share paramsSecondary.
     */
    RelativeLayout.LayoutParams paramsSecondary = null, paramsPrimary = null;
    /**
     * 0 means no gesture, 1 a one-finger drag from startPoint, and 2 a two-finger scale and
     * rotate. It is shared by all three slots and set on ACTION_DOWN and ACTION_POINTER_DOWN.
     */
    int touchMode = 0;
    /**
     * Finger angle in degrees at ACTION_POINTER_DOWN. Each move rotates by the current angle minus
     * this value.
     */
    float startAngle = 0;
    PointF startPoint = new PointF();
    /**
     * Scale pivot. It is fixed at ACTION_POINTER_DOWN rather than following the fingers as they
     * move.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing recorded at ACTION_POINTER_DOWN. Each move divides the current spacing by it
     * to get the scale factor.
     */
    float startDistance = 1;
    /**
     * Holds x0, x1, y0 and y1 of the two fingers at ACTION_POINTER_DOWN. It is null outside a
     * two-finger gesture, and rotation is applied only while it is non-null.
     */
    float[] pointerCoords = null;
    float currentAngle = 0;
    private GestureDetector detectorFirst, detectorSecond, detectorThird;
    /**
     * One working matrix per slot. On every move it is rebuilt from the matching SavedMatrices
     * value and then applied to the ImageView.
     */
    private Matrix matrixFirst, matrixSecond, matrixThird;
    /**
     * Two-finger controller shared by all three slots. It is fed every touch event before the
     * slot's own handling runs.
     */
    private TwoFingerGestureDetector collageController;
    private ImageView cornerFirst, cornerSecond, cornerThird;
    /**
     * The three corner flags make each layout listener run once. The matrix flags mark whether a
     * slot has switched to MATRIX scaling on its first touch. All of them are reset in
     * onCreateView.
     */
    private boolean cornerLaidOut, corner1LaidOut,
            corner2LaidOut,
            firstMatrixApplied, secondMatrixApplied, thirdMatrixApplied;
    /**
     * Holds the last rounded corner bitmap made by any of the three layout listeners; each
     * listener overwrites it.
     */
    private Bitmap generatedBitmap;
    /**
     * Slot number, 1 to 3, set by the double tap that opened the dialog. It stays 0 until some
     * slot is double-tapped.
     */
    int replaceTarget = 0;

    /**
     * The gesture callbacks below ignore their events and report them as unhandled.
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

    private void logTouchEvent(MotionEvent ev) {

        String[] actionStrings = {
                "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP",
                "7?", "8?", "9?"
        };

        // ACTION_MASK strips the pointer index bits, so a second finger's POINTER_DOWN (0x0105)
        // still indexes entry 5.
        String actionString = actionStrings[ev.getAction() & MotionEvent.ACTION_MASK];

        for (int i = 0; i < ev.getPointerCount(); i++) {
            ev.getPointerId(i);
            ev.getX(i);
            ev.getY(i);
        }
    }


    /**
     * Writes the midpoint of the first two pointers into the given point instead of allocating a
     * new one. For example, (0,0) and (100,200) give (50,100). The event must hold at least two
     * pointers.
     */
    private void computeMidpoint(PointF point, MotionEvent e) {
        float x = e.getX(0) + e.getX(1);
        float y = e.getY(0) + e.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * calculate the angle between the two fingers
     */
    private float angleBetween(MotionEvent e) {
        // atan2 of the vector from pointer 1 to pointer 0 gives degrees in the range -180 to 180.
        // For example, pointers at (100,100) and (0,0) give atan2(100,100) = 45.
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * calculate the distance between the two fingers
     */

    private float distanceBetween(MotionEvent e) {
        // Euclidean spacing of the first two pointers. For example, offsets of 30 and 40 give 50.
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the ImageViews exist and the matrices from onCreate are
        // ready for the restores below.
        super.onActivityCreated(savedInstanceState);

        // Double-tapping the first slot records target 1 and opens the chooser. The other two
        // detectors below do the same for slots 2 and 3.
        detectorFirst = new GestureDetector(this);
        detectorFirst.setOnDoubleTapListener(new OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Set before the dialog shows, because the yes button reads it when clicked.
                replaceTarget = 1;
                chooserDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps are reported as handled for the first slot only; the other
                // two detectors return false here.
                return true;
            }
        });

        // A slot flagged ready shows its effect bitmap with the saved matrix. Otherwise the plain
        // photo is shown: at most 500 pixels wide, it keeps the layout's scale type; wider, it
        // switches to MATRIX with the saved matrix. That matrix is also copied into the working
        // matrix, so the next drag starts from it.
        if (FrameFlags.slot1Ready) {
            imageFirst.setImageBitmap(FrameAssets.photo1EffectBitmap);
            imageFirst.setScaleType(ScaleType.MATRIX);
            imageFirst.setImageMatrix(SavedMatrices.firstMatrix);
            matrixFirst.set(SavedMatrices.firstMatrix);
        } else if (FrameAssets.photo1Bitmap != null) {
            if (FrameAssets.photo1Bitmap.getWidth() <= 500)
                imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
            else {
                imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
                imageFirst.setScaleType(ScaleType.MATRIX);
                imageFirst.setImageMatrix(SavedMatrices.firstMatrix);
                matrixFirst.set(SavedMatrices.firstMatrix);
            }
        }

        // Same choice as the first slot, using the second slot's flag, bitmaps and matrices.
        if (FrameFlags.slot2Ready) {
            imageSecond.setImageBitmap(FrameAssets.photo2EffectBitmap);
            imageSecond.setScaleType(ScaleType.MATRIX);
            imageSecond.setImageMatrix(SavedMatrices.secondMatrix);
            matrixSecond.set(SavedMatrices.secondMatrix);
        } else if (FrameAssets.photo2Bitmap != null) {
            if (FrameAssets.photo2Bitmap.getWidth() <= 500)
                imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
            else {
                imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
                imageSecond.setScaleType(ScaleType.MATRIX);
                imageSecond.setImageMatrix(SavedMatrices.secondMatrix);
                matrixSecond.set(SavedMatrices.secondMatrix);
            }
        }

        // Same choice again for the third slot.
        if (FrameFlags.slot3Ready) {
            imageThird.setImageBitmap(FrameAssets.photo3EffectBitmap);
            imageThird.setScaleType(ScaleType.MATRIX);
            imageThird.setImageMatrix(SavedMatrices.thirdMatrix);
            matrixThird.set(SavedMatrices.thirdMatrix);
        } else if (FrameAssets.photo3Bitmap != null) {
            if (FrameAssets.photo3Bitmap.getWidth() <= 500)
                imageThird.setImageBitmap(FrameAssets.photo3Bitmap);
            else {
                imageThird.setImageBitmap(FrameAssets.photo3Bitmap);
                imageThird.setScaleType(ScaleType.MATRIX);
                imageThird.setImageMatrix(SavedMatrices.thirdMatrix);
                matrixThird.set(SavedMatrices.thirdMatrix);
            }
        }

        // Each of the remaining detectors only sets its own slot number before opening the
        // chooser.
        detectorSecond = new GestureDetector(this);
        detectorSecond.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                replaceTarget = 2;
                chooserDialog.show();
                return false;
            }
        });

        detectorThird = new GestureDetector(this);
        detectorThird.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                replaceTarget = 3;
                chooserDialog.show();
                return false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the slot number passed by the dialog's yes button. Only an OK result
        // reloads that slot, and the photo comes from FrameAssets rather than from the returned
        // Intent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            if (FrameAssets.photo1Bitmap != null) {
                // Same 500-pixel width rule as onActivityCreated. The effect bitmap and the
                // slot-ready flags are not consulted here.
                if (FrameAssets.photo1Bitmap.getWidth() <= 500)
                    imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
                else {
                    imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageFirst.setScaleType(ScaleType.MATRIX);
                    imageFirst.setImageMatrix(SavedMatrices.firstMatrix);
                    matrixFirst.set(SavedMatrices.firstMatrix);
                }
            }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK)
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500)
                    imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
                else {
                    imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageSecond.setScaleType(ScaleType.MATRIX);
                    imageSecond.setImageMatrix(SavedMatrices.secondMatrix);
                    matrixSecond.set(SavedMatrices.secondMatrix);
                }
            }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

            if (FrameAssets.photo3Bitmap != null) {
                if (FrameAssets.photo3Bitmap.getWidth() <= 500)
                    imageThird.setImageBitmap(FrameAssets.photo3Bitmap);
                else {
                    imageThird.setImageBitmap(FrameAssets.photo3Bitmap);
                    imageThird.setScaleType(ScaleType.MATRIX);
                    imageThird.setImageMatrix(SavedMatrices.thirdMatrix);
                    matrixThird.set(SavedMatrices.thirdMatrix);
                }
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before onCreateView and onActivityCreated, which both
        // read these matrices.
        matrixFirst = new Matrix();
        matrixSecond = new Matrix();
        matrixThird = new Matrix();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.triple1_fragment_layout,
                container, false);
        // Reset on every view creation, so a recreated view measures its corners again and
        // re-reads each slot's matrix on first touch.
        cornerLaidOut = corner1LaidOut = corner2LaidOut = false;
        firstMatrixApplied = secondMatrixApplied = thirdMatrixApplied = false;

        imageFirst = view.findViewById(R.id.image_division2_firstframe_1);
        imageSecond = view.findViewById(R.id.image_division2_firstframe_2);
        imageThird = view.findViewById(R.id.image_division2_firstframe_3);

        cornerFirst = view.findViewById(R.id.image_division2_secondframe_corner);
        cornerSecond = view.findViewById(R.id.image_division2_secondframe_corner1);
        cornerThird = view.findViewById(R.id.image_division2_secondframe_corner2);

        // Uses the overlay bitmap as the frame background when there is one. Otherwise
        // FrameAssets.backgroundColor is applied as a color value.
        if (FrameAssets.overlayBitmap != null)
            view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        else
            view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);

        paramsSecondary = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so every slot is inset by FrameAssets.borderSize pixels on each
        // side.
        paramsSecondary.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        paramsPrimary = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        paramsPrimary.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        // The second and third slots share one LayoutParams object, so a change to paramsSecondary
        // affects both of them.
        imageFirst.setLayoutParams(paramsPrimary);
        imageSecond.setLayoutParams(paramsSecondary);
        imageThird.setLayoutParams(paramsSecondary);

        // Each corner view gets a one-shot layout listener. The flag and the listener removal
        // together stop the bitmap from being rebuilt on later layout passes.
        cornerFirst.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The corner size is only known after layout. It is written to
                        // FrameAssets.firstCornerWidth and firstCornerHeight before the rounded bitmap is
                        // built from those same values.
                        if (!cornerLaidOut) {
                            cornerLaidOut = true;
                            cornerFirst.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            FrameAssets.firstCornerWidth = cornerFirst.getWidth();
                            FrameAssets.firstCornerHeight = cornerFirst.getHeight();
                            generatedBitmap = PhotoCollageMainActivity.createRoundedBitmap(
                                    FrameAssets.firstCornerWidth,
                                    FrameAssets.firstCornerHeight, FrameAssets.cornerRadius,
                                    FrameAssets.borderSize);

                            // A null result leaves the corner view's current image in place.
                            if (generatedBitmap != null)
                                cornerFirst.setImageBitmap(generatedBitmap);
                        }
                    }
                });

        // Same one-shot sizing for the second corner, stored in the second-corner fields of
        // FrameAssets.
        cornerSecond.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!corner1LaidOut) {
                            corner1LaidOut = true;
                            cornerSecond.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            FrameAssets.secondCornerWidth = cornerSecond.getWidth();
                            FrameAssets.secondCornerHeight = cornerSecond.getHeight();
                            generatedBitmap = PhotoCollageMainActivity.createRoundedBitmap(
                                    FrameAssets.secondCornerWidth,
                                    FrameAssets.secondCornerHeight, FrameAssets.cornerRadius,
                                    FrameAssets.borderSize);

                            if (generatedBitmap != null)
                                cornerSecond.setImageBitmap(generatedBitmap);
                        }
                    }
                });

        // Same again for the third corner.
        cornerThird.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!corner2LaidOut) {
                            corner2LaidOut = true;
                            cornerThird.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // The third corner's size is stored in FrameAssets.thirdCornerWidth and
                            // thirdCornerHeight as they stand.
                            FrameAssets.thirdCornerWidth = cornerThird.getWidth();
                            FrameAssets.thirdCornerHeight = cornerThird.getHeight();
                            generatedBitmap = PhotoCollageMainActivity.createRoundedBitmap(
                                    FrameAssets.thirdCornerWidth,
                                    FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius,
                                    FrameAssets.borderSize);

                            if (generatedBitmap != null)
                                cornerThird.setImageBitmap(generatedBitmap);
                        }
                    }
                });

        chooserDialog = null;
        // A new dialog is made for each view, using the activity as its context; onDestroyView
        // dismisses it.
        chooserDialog = new Dialog(getActivity(),
                R.style.DialogSlideAnimationTopDown);

        // requestWindowFeature has to come before setContentView, which is why the title is
        // removed first.
        chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        chooserDialog.setContentView(dialogView);
        chooserDialog.setCancelable(true);
        // The transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        chooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        chooserDialog.getWindow().setGravity(Gravity.CENTER);
        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.yes);

        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves replaceTarget unchanged; the next double tap overwrites it.
                chooserDialog.cancel();
            }
        });

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets FrameAssets.isReplacingPhoto before any picker starts. The slot number goes both
                // in the "forReplacingImage" extra and in the request code, which onActivityResult
                // uses to find the slot.
                FrameAssets.isReplacingPhoto = true;
                // If replaceTarget is still 0, no picker starts, but the flag above is still set
                // and the dialog still closes.
                if (replaceTarget == 1) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);

                } else if (replaceTarget == 2) {

                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);

                } else if (replaceTarget == 3) {

                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);

                }
                // The dialog closes whichever branch ran.
                chooserDialog.cancel();
            }
        });

        // two finger touch for move/scale/rotate
        collageController = new TwoFingerGestureDetector(
                new TransformListener());

        // Each event goes first to the two-finger controller, then to this slot's double-tap
        // detector if the controller is not mid-gesture, and then drives the matrix edits below.
        // The switch runs regardless of those results, so a double tap or controller gesture does
        // not stop the drag or scale.
        imageFirst.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                collageController.onTouchEvent(view, event);
                // While the controller reports a gesture in progress, the double-tap detector is
                // skipped for this event.
                boolean retVal = collageController.isInProgress();

                if (!retVal)
                    retVal = detectorFirst.onTouchEvent(event);

                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        // On the first touch, the matrix the ImageView computed for its current
                        // scale type is copied before switching to MATRIX. This lets the image
                        // keep its place on screen rather than jump.
                        if (!firstMatrixApplied) {
                            Matrix matrix = imageFirst.getImageMatrix();
                            matrixFirst.set(matrix);

                            imageFirst.setScaleType(ScaleType.MATRIX);
                            firstMatrixApplied = true;
                        }
                        // Clears the main activity's selection and records slot 1 in
                        // colorEffectMode.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The saved matrix becomes the baseline that each ACTION_MOVE rebuilds
                        // from.
                        SavedMatrices.firstMatrix.set(matrixFirst);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:

                        // A second finger snapshots the spacing, midpoint, angle and current
                        // matrix, so later moves are measured from this moment. For example, a
                        // spacing of 200 that grows to 300 scales by 1.5 about the midpoint.
                        startDistance = distanceBetween(event);
                        SavedMatrices.firstMatrix.set(matrixFirst);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers ends the gesture. The remaining finger then
                        // moves nothing until a new ACTION_DOWN, because touchMode is no longer 1.
                        touchMode = 0;
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // Resets to the baseline before translating, so each move applies the
                            // total offset from the start instead of adding to the last one. For
                            // example, a start of (100,100) and a current point of (130,90)
                            // translate by (30,-10).
                            matrixFirst.set(SavedMatrices.firstMatrix);
                            matrixFirst.postTranslate((event.getX() - startPoint.x), (event.getY() - startPoint.y));

                        } else if (touchMode == 2) {

                            // two finger scale & rotate
                            if (event.getPointerCount() == 2) {
                                float dist = distanceBetween(event);
                                matrixFirst.set(SavedMatrices.firstMatrix);
                                // Scaling is skipped when the fingers are 10 pixels apart or
                                // closer, leaving only rotation. This also keeps very small
                                // spacings from producing a near-zero scale.
                                if (dist > 10f) {
                                    float scale = dist / startDistance; // scale
                                    matrixFirst.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (pointerCoords != null) {
                                    currentAngle = angleBetween(event);
                                    float deltaAngle = currentAngle - startAngle;
                                    // Rotation pivots on the view's centre, while scaling pivots
                                    // on the finger midpoint. For example, a start angle of 30 and
                                    // a current angle of 75 rotate by 45 degrees.
                                    matrixFirst.postRotate(deltaAngle,
                                            view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                }
                            }

                        }
                        break;
                }

                // Up or cancel stores the final matrix, so the next touch and any later reload
                // start from it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.firstMatrix.set(matrixFirst);
                }
                // Applied on every event, including ones that changed nothing.
                view.setImageMatrix(matrixFirst);
                // When neither the controller nor the detector claimed the event, the listener
                // returns what collageController.onTouchEvent reports for it.
                return !retVal ? collageController.onTouchEvent(view, event)
                        : retVal;

            }
        });

        // Same flow as the first slot, using slot 2's matrix, detector and SavedMatrices field.
        imageSecond.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                collageController.onTouchEvent(view, event);
                boolean retVal = collageController.isInProgress();

                if (!retVal)
                    retVal = detectorSecond.onTouchEvent(event);

                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        if (!secondMatrixApplied) {
                            Matrix matrix = imageSecond.getImageMatrix();
                            matrixSecond.set(matrix);

                            imageSecond.setScaleType(ScaleType.MATRIX);
                            secondMatrixApplied = true;
                        }

                        PhotoCollageMainActivity.clearSelection();
                        // Slot 2 is recorded in colorEffectMode.
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        SavedMatrices.secondMatrix.set(matrixSecond);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:

                        startDistance = distanceBetween(event);
                        SavedMatrices.secondMatrix.set(matrixSecond);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            matrixSecond.set(SavedMatrices.secondMatrix);
                            matrixSecond.postTranslate((event.getX() - startPoint.x),
                                    (event.getY() - startPoint.y));
                        } else if (touchMode == 2) {

                            // two finger scale & rotate
                            if (event.getPointerCount() == 2) {
                                float dist = distanceBetween(event);
                                matrixSecond.set(SavedMatrices.secondMatrix);
                                if (dist > 10f) {
                                    float scale = dist / startDistance; // scale
                                    matrixSecond.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (pointerCoords != null) {
                                    currentAngle = angleBetween(event);
                                    float deltaAngle = currentAngle - startAngle;
                                    matrixSecond.postRotate(deltaAngle,
                                            view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                }
                            }

                        }
                        break;
                }

                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.secondMatrix.set(matrixSecond);
                }
                view.setImageMatrix(matrixSecond);
                return !retVal ? collageController.onTouchEvent(view, event)
                        : retVal;

            }
        });

        // Same flow for slot 3, which also passes each event to logTouchEvent.
        imageThird.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                logTouchEvent(event);
                collageController.onTouchEvent(view, event);
                boolean retVal = collageController.isInProgress();

                if (!retVal)
                    retVal = detectorThird.onTouchEvent(event);

                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        if (!thirdMatrixApplied) {
                            Matrix matrix = imageThird.getImageMatrix();
                            matrixThird.set(matrix);
                            imageThird.setScaleType(ScaleType.MATRIX);
                            thirdMatrixApplied = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        SavedMatrices.thirdMatrix.set(matrixThird);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:

                        startDistance = distanceBetween(event);
                        SavedMatrices.thirdMatrix.set(matrixThird);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            matrixThird.set(SavedMatrices.thirdMatrix);
                            matrixThird.postTranslate((event.getX() - startPoint.x),
                                    (event.getY() - startPoint.y));
                        } else if (touchMode == 2) {

                            // two finger scale & rotate
                            if (event.getPointerCount() == 2) {
                                float dist = distanceBetween(event);
                                matrixThird.set(SavedMatrices.thirdMatrix);
                                if (dist > 10f) {
                                    float scale = dist / startDistance; // scale
                                    matrixThird.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (pointerCoords != null) {
                                    currentAngle = angleBetween(event);
                                    float deltaAngle = currentAngle - startAngle;
                                    matrixThird.postRotate(deltaAngle,
                                            view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                }
                            }

                        }
                        break;
                }

                if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    SavedMatrices.thirdMatrix.set(matrixThird);
                }
                view.setImageMatrix(matrixThird);
                return !retVal ? collageController.onTouchEvent(view, event)
                        : retVal;

            }
        });

        return view;

    }

    private class EmptyHolder {
    }

    /**
     * Listener given to the two-finger controller. Its enable flags and scale limits are public
     * fields, but onGestureProgress checks only the flags.
     */
    private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {

        // from start of gesture
        private float focusX;
        private float focusY;
        private Vector2D lastVector = new Vector2D();
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10f;

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            // values are only read here; the touch listeners transform the images
            new EmptyHolder();
            if (rotateEnabled) {
                detector.getScaleFactor();
            }
            if (translateEnabled) {
                Vector2D.angleBetween(lastVector, detector.getVector());
            }
            if (scaleEnabled) {
                detector.getFocusX();
            }
            if (scaleEnabled) {
                detector.getFocusY();
            }
            return false;
        }

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // The focus point and vector at the start of the gesture are stored in this listener.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            lastVector.set(detector.getVector());
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog window does not outlive it.
        if (chooserDialog != null)
            chooserDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection after teardown; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
