/*
 * Shows a four-photo collage frame. Each photo can be dragged, pinch-scaled and rotated by touch,
 * or replaced by double-tapping it and confirming a dialog that opens a photo picker. onCreate
 * makes the four matrices. onCreateView inflates the layout, sizes the photo views, draws the
 * rounded corner overlays once layout is known, and wires up the dialog and the touch listeners.
 * onActivityCreated builds the double-tap detectors and loads each slot's bitmap. Bitmaps, saved
 * matrices and corner sizes live in static fields of FrameAssets, FrameFlags and
 * state.SavedMatrices, which this fragment both reads and writes, and each gesture changes a
 * slot's matrix relative to a baseline copy kept in state.SavedMatrices.
 */
package app.collage;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
 * Registered as the OnGestureListener of all four GestureDetectors. Its own callbacks return false
 * or do nothing, so those detectors act on a slot only through their double-tap listeners.
 */
public class PhotoFrameFragment extends Fragment implements
        GestureDetector.OnGestureListener {

    /**
     * Request codes equal the slot numbers 1 to 4, so a returning result selects which slot
     * onActivityResult reloads.
     */
    private static final int REQUEST_FIRST_FRAGMENT_CALL = 1;
    private static final int REQUEST_SECOND_FRAGMENT_CALL = 2;
    private static final int REQUEST_THIRD_FRAGMENT_CALL = 3;
    private static final int REQUEST_FOURTH_FRAGMENT_CALL = 4;

    /**
     * The four photo slots. Slot N pairs with matrixN, gestureDetectorN, layoutScaleTypeN,
     * matrixNInitialized, and the Nth saved matrix and photo bitmap.
     */
    ImageView imageView1, imageView2, imageView3, imageView4;
    /**
     * Overlay views that receive the rounded bitmaps, built once each view's size is known.
     */
    private ImageView cornerView, cornerView1, cornerView2, cornerView3;
    /**
     * Holds only the most recently built corner bitmap, because each corner listener overwrites
     * it.
     */
    private Bitmap collageBitmap;
    /**
     * Working matrices edited during gestures. They are created in onCreate so they exist before
     * onActivityCreated or onActivityResult copy saved matrices into them.
     */
    private Matrix matrix1, matrix2, matrix3, matrix4;
    private GestureDetector gestureDetector1, gestureDetector2, gestureDetector3, gestureDetector4;
    /**
     * One-shot guards for the global layout listeners, which can fire on every layout pass.
     */
    private boolean cornerLayoutDone;
    private boolean corner1LayoutDone;
    private boolean corner2LayoutDone;
    private boolean corner3LayoutDone;

    /**
     * False until the first ACTION_DOWN on the slot copies the view's current image matrix. It is
     * set back to false when a small picked bitmap restores the layout scale type.
     */
    private boolean matrix1Initialized;
    private boolean matrix2Initialized;
    private boolean matrix3Initialized;
    private boolean matrix4Initialized;
    /**
     * Scale types read from the inflated layout before any code switches a view to MATRIX.
     */
    private ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;

    /**
     * layoutParams1 is shared by slots 1 and 4, and layoutParams2 by slots 2 and 3, so changing
     * one instance affects both views that use it.
     */
    RelativeLayout.LayoutParams layoutParams1 = null;
    RelativeLayout.LayoutParams layoutParams2 = null;

    /**
     * Distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50. The event must
     * carry at least two pointers.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into the caller's PointF instead of allocating
     * one; for example, (100,200) and (300,400) give (200,300).
     */
    private static void setMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Direction from pointer 1 to pointer 0 in degrees, from atan2, so it lies between -180 and
     * 180; dx 10 and dy 10 give 45. A difference of two such angles can jump by 360 across that
     * boundary, which rotates the image to the same picture.
     */
    private static float angleBetween(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Each image view's listener keeps its own touchMode, lastTouch and touchCoords; the rest of
     * this gesture state is shared by all four image views.
     */
    int touchMode = 0;
    /**
     * Angle of the two pointers at ACTION_POINTER_DOWN; the rotation applied is the current angle
     * minus this.
     */
    float startAngle = 0.f;
    PointF lastTouch = new PointF();
    /**
     * Pivot for pinch scaling. It is fixed at ACTION_POINTER_DOWN and not updated while the
     * fingers move.
     */
    PointF midPoint = new PointF();
    /**
     * Pointer spacing at ACTION_POINTER_DOWN, used as the divisor for the pinch scale. It starts
     * at 1 rather than 0.
     */
    float startDistance = 1.f;
    float[] touchCoords = null;
    float currentAngle = 0;

    /**
     * Maps the masked action to a name and reads each pointer's id and position. Masking means an
     * ACTION_POINTER_DOWN for any pointer index still picks "POINTER_DOWN". Only the slot 3 and
     * slot 4 listeners call it.
     */
    private void logTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Masked action values 0 to 9 index this table directly.
        String sAction = (new String[]{
                "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
        })[action & MotionEvent.ACTION_MASK];
        for (int i = 0; i < event.getPointerCount(); i++) {
            event.getPointerId(i);
            event.getX(i);
            event.getY(i);
        }
    }


    /**
     * Runs when the picker started from the dialog returns. A slot changes only on RESULT_OK with
     * a non-null FrameAssets bitmap, so a cancelled pick leaves the slot as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if result OK
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FIRST_FRAGMENT_CALL && resultCode == Activity.RESULT_OK) {
            Bitmap frame = FrameAssets.photo1Bitmap;
            if (frame != null) {
                // Widths up to 500 go back to the layout's scale type and clear the init flag, so
                // the next touch captures the matrix that scale type produced. For example, a
                // width of 400 takes this branch and 800 takes the saved-matrix branch.
                if (frame.getWidth() <= 500) {
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageView1.setScaleType(layoutScaleType1);
                    matrix1Initialized = false;
                } else {
                    // Wider bitmaps are placed by the slot's saved matrix, which is also copied
                    // into matrix1 so the next gesture starts from the same placement.
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageView1.setScaleType(ScaleType.MATRIX);
                    imageView1.setImageMatrix(state.SavedMatrices.firstMatrix);
                    matrix1.set(state.SavedMatrices.firstMatrix);
                }
            }


        }

        // Same handling as slot 1, using the second bitmap, scale type, flag and saved matrix;
        // slots 3 and 4 below follow the same pattern.
        if (requestCode == REQUEST_SECOND_FRAGMENT_CALL && resultCode == Activity.RESULT_OK) {
            Bitmap frame = FrameAssets.photo2Bitmap;
            if (frame != null) {
                if (frame.getWidth() <= 500) {
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageView2.setScaleType(layoutScaleType2);
                    matrix2Initialized = false;
                } else {
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageView2.setScaleType(ScaleType.MATRIX);
                    imageView2.setImageMatrix(state.SavedMatrices.secondMatrix);
                    matrix2.set(state.SavedMatrices.secondMatrix);
                }
            }
        }

        if (requestCode == REQUEST_THIRD_FRAGMENT_CALL && resultCode == Activity.RESULT_OK) {
            Bitmap frame = FrameAssets.photo3Bitmap;
            if (frame != null) {
                if (frame.getWidth() <= 500) {
                    imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    imageView3.setScaleType(layoutScaleType3);
                    matrix3Initialized = false;
                } else {
                    imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    imageView3.setScaleType(ScaleType.MATRIX);
                    imageView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
                    matrix3.set(state.SavedMatrices.thirdMatrix);
                }
            }
        }

        if (requestCode == REQUEST_FOURTH_FRAGMENT_CALL && resultCode == Activity.RESULT_OK) {
            Bitmap frame = FrameAssets.photo4Bitmap;
            if (frame != null) {
                if (frame.getWidth() <= 500) {
                    imageView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    imageView4.setScaleType(layoutScaleType4);
                    matrix4Initialized = false;
                } else {
                    imageView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    imageView4.setScaleType(ScaleType.MATRIX);
                    imageView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
                    matrix4.set(state.SavedMatrices.fourthMatrix);
                }
            }
        }
    }


    /**
     * Runs before onCreateView and onActivityCreated, both of which need the four matrices to be
     * non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matrix1 = new Matrix();
        matrix2 = new Matrix();
        matrix3 = new Matrix();
        matrix4 = new Matrix();
    }

    /**
     * Runs after onCreateView, so the image views it fills have already been found. It builds one
     * detector per slot whose double-tap records the slot and shows optionsDialog. It then loads
     * each slot: the effect bitmap at its saved matrix when that slot's FrameFlags flag is set,
     * otherwise the plain photo bitmap.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gestureDetector1 = new GestureDetector(this);
        gestureDetector1.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // selectedIndex must be set before the dialog shows, because the agree button
                // reads it to pick the request code.
                selectedIndex = 1;
                optionsDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });
        // A ready slot shows its effect bitmap at the saved matrix. matrix1 is synced too, so a
        // drag continues from that placement.
        if (FrameFlags.slot1Ready) {
            imageView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            imageView1.setScaleType(ScaleType.MATRIX);
            imageView1.setImageMatrix(state.SavedMatrices.firstMatrix);
            matrix1.set(state.SavedMatrices.firstMatrix);
        } else {
            Bitmap frame = FrameAssets.photo1Bitmap;
            if (frame != null) {
                // Small bitmaps keep the layout scale type and matrix1Initialized stays false, so
                // the first touch adopts the matrix the view computed.
                if (frame.getWidth() <= 500)
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                else {
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageView1.setScaleType(ScaleType.MATRIX);
                    imageView1.setImageMatrix(state.SavedMatrices.firstMatrix);
                    matrix1.set(state.SavedMatrices.firstMatrix);
                }
            }
        }

        // Same choice as slot 1 for slot 2, and likewise for slots 3 and 4 below.
        if (FrameFlags.slot2Ready) {

            imageView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            imageView2.setScaleType(ScaleType.MATRIX);
            imageView2.setImageMatrix(state.SavedMatrices.secondMatrix);
            matrix2.set(state.SavedMatrices.secondMatrix);
        } else {
            Bitmap frame = FrameAssets.photo2Bitmap;
            if (frame != null) {
                if (frame.getWidth() <= 500)
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                else {
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageView2.setScaleType(ScaleType.MATRIX);
                    imageView2.setImageMatrix(state.SavedMatrices.secondMatrix);
                    matrix2.set(state.SavedMatrices.secondMatrix);
                }
            }
        }


        if (FrameFlags.slot3Ready) {
            imageView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            imageView3.setScaleType(ScaleType.MATRIX);
            imageView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
            matrix3.set(state.SavedMatrices.thirdMatrix);
        } else {
            Bitmap frame = FrameAssets.photo3Bitmap;
            if (frame != null) {
                if (frame.getWidth() <= 500)
                    imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
                else {
                    imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    imageView3.setScaleType(ScaleType.MATRIX);
                    imageView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
                    matrix3.set(state.SavedMatrices.thirdMatrix);
                }
            }
        }


        if (FrameFlags.slot4Ready) {
            imageView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
            imageView4.setScaleType(ScaleType.MATRIX);
            imageView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
            matrix4.set(state.SavedMatrices.fourthMatrix);
        } else {
            Bitmap frame = FrameAssets.photo4Bitmap;
            if (frame != null) {
                if (frame.getWidth() <= 500)
                    imageView4.setImageBitmap(FrameAssets.photo4Bitmap);
                else {
                    imageView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    imageView4.setScaleType(ScaleType.MATRIX);
                    imageView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
                    matrix4.set(state.SavedMatrices.fourthMatrix);
                }
            }
        }

        // Detectors 2 to 4 differ from detector 1 only in the index they store and in
        // onSingleTapConfirmed returning false.
        gestureDetector2 = new GestureDetector(this);
        gestureDetector2.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                selectedIndex = 2;
                optionsDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });
        gestureDetector3 = new GestureDetector(this);
        gestureDetector3.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                selectedIndex = 3;
                optionsDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });
        gestureDetector4 = new GestureDetector(this);
        gestureDetector4.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                selectedIndex = 4;
                optionsDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {

        // The dialog is dismissed so its window is not left attached to the activity.
        // optionsDialog stays null only if onCreateView never ran.
        super.onDestroy();
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        // Only a request; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * These OnGestureListener callbacks decline every gesture, which leaves dragging and pinching
     * to the touch listeners set in onCreateView.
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    //  Reference to Dialog
    Dialog optionsDialog;
    /**
     * Slot 1 to 4 chosen by the last double tap. It is 0 until then, and in that case the agree
     * button starts no picker.
     */
    int selectedIndex = 0;

    /**
     * The touch listeners set here use gesture detectors that are built later, in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.four5_fragment_layout, container, false);

        imageView1 = (ImageView) v.findViewById(R.id.image_division2_firstframe_1);
        // Each scale type is read right after the view lookup, before anything switches it to
        // MATRIX, so onActivityResult can restore it.
        layoutScaleType1 = imageView1.getScaleType();
        imageView2 = (ImageView) v.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = imageView2.getScaleType();
        imageView3 = (ImageView) v.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = imageView3.getScaleType();
        imageView4 = (ImageView) v.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = imageView4.getScaleType();
        cornerView = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner);
        cornerView1 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner1);
        cornerView2 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner2);
        cornerView3 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner3);
        // With no overlay bitmap, the background is a plain colour taken from
        // FrameAssets.backgroundColor. Otherwise the overlay is stretched as a drawable.
        if (FrameAssets.overlayBitmap == null) {
            v.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        }
        else {
            // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                v.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            } else {
                v.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }


        }

        // borderSize becomes an equal margin on all four sides of each photo; for example, 10
        // leaves a 10 px gap to the parent's edges.
        int margin = FrameAssets.borderSize;

        // These MATCH_PARENT params carry no RelativeLayout rules and replace whatever params the
        // layout gave the views.
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(margin, margin, margin, margin);
        layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(margin, margin, margin, margin);

        imageView1.setLayoutParams(layoutParams1);
        imageView2.setLayoutParams(layoutParams2);
        imageView3.setLayoutParams(layoutParams2);
        imageView4.setLayoutParams(layoutParams1);


        // A view's size is zero until layout, so it is read in a global layout callback. The flag
        // stops the work from repeating on later passes, though the listener stays registered.
        cornerView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!cornerLayoutDone) {
                    cornerLayoutDone = true;
                    // The size is published to FrameAssets first, and the bitmap is then built
                    // from those same fields.
                    FrameAssets.firstCornerWidth = cornerView.getWidth();
                    FrameAssets.firstCornerHeight = cornerView.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    // A null result leaves the view's existing image in place.
                    if (collageBitmap != null) {
                        cornerView.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        // Same one-shot pattern for the second corner, which publishes its size to the
        // second-corner fields.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!corner1LayoutDone) {
                    corner1LayoutDone = true;
                    FrameAssets.secondCornerWidth = cornerView1.getWidth();
                    FrameAssets.secondCornerHeight = cornerView1.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView1.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!corner2LayoutDone) {
                    corner2LayoutDone = true;
                    // This stores the width and height of this corner into thirdCornerWidth and
                    // thirdCornerHeight, and the bitmap is then built from those fields.
                    FrameAssets.thirdCornerWidth = cornerView2.getWidth();
                    FrameAssets.thirdCornerHeight = cornerView2.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView2.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!corner3LayoutDone) {
                    corner3LayoutDone = true;
                    // This stores the width and height of this corner into fourthCornerWidth and
                    // fourthCornerHeight.
                    FrameAssets.fourthCornerWidth = cornerView3.getWidth();
                    FrameAssets.fourthCornerHeight = cornerView3.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView3.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        // A new dialog is built each time the view is created, replacing any earlier one.
        optionsDialog = null;
        optionsDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

        // Removing the features of Normal Dialogs
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent because setContentView gives the layout its place in the
        // dialog window.
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        // Content is set only after requestWindowFeature, which must come before any content is
        // added.
        optionsDialog.setContentView(dialogView);
        optionsDialog.setCancelable(true);
        // The transparent window background means only the inflated layout's own drawing shows.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.getWindow().setGravity(Gravity.CENTER);

        Button disagree = (Button) dialogView.findViewById(R.id.no);
        Button agree = (Button) dialogView.findViewById(R.id.yes);

        disagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the dialog without changing selectedIndex.
                optionsDialog.cancel();
            }
        });

        agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before the launch, even when selectedIndex is 0 and no picker
                // starts.
                FrameAssets.isReplacingPhoto = true;
                // The slot number is both the forReplacingImage extra and the request code, so the
                // result reloads the same slot.
                if (selectedIndex == 1) {
                    Intent photoIntent1 = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoIntent1.putExtra("forReplacingImage", 1);
                    startActivityForResult(photoIntent1, REQUEST_FIRST_FRAGMENT_CALL);

                } else if (selectedIndex == 2) {
                    Intent photoIntent2 = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoIntent2.putExtra("forReplacingImage", 2);
                    startActivityForResult(photoIntent2, REQUEST_SECOND_FRAGMENT_CALL);
                } else if (selectedIndex == 3) {
                    Intent photoIntent3 = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoIntent3.putExtra("forReplacingImage", 3);
                    startActivityForResult(photoIntent3, REQUEST_THIRD_FRAGMENT_CALL);
                } else if (selectedIndex == 4) {
                    Intent photoIntent4 = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoIntent4.putExtra("forReplacingImage", 4);
                    startActivityForResult(photoIntent4, REQUEST_FOURTH_FRAGMENT_CALL);
                }
                // The dialog closes whether or not a picker was launched.
                optionsDialog.cancel();
            }
        });

        // One detector instance serves all four slots, so its in-progress state reflects whichever
        // view last fed it events.
        touchController = new TwoFingerGestureDetector(new TransformListener());


        // Each event goes to touchController first; the double-tap detector sees it only when no
        // two-finger gesture is in progress. The switch then edits matrix1, and the result is
        // applied to the view on every event.
        imageView1.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastTouch = new PointF();
            float[] touchCoords = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ImageView view = (ImageView) v;
                touchController.onTouchEvent(view, event);
                boolean handled = touchController.isInProgress();

                if (!handled)
                    handled = gestureDetector1.onTouchEvent(event);

                int action = event.getAction();

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // The first touch copies the matrix produced by the layout scale type and
                        // only then switches to MATRIX, so the image does not jump when the scale
                        // type changes.
                        if (!matrix1Initialized) {
                            Matrix initialMatrix = imageView1.getImageMatrix();
                            matrix1.set(initialMatrix);
                            imageView1.setScaleType(ScaleType.MATRIX);
                            matrix1Initialized = true;
                        }
                        // Marks slot 1 as touched: clears the activity's selection and stores 1 in
                        // colorEffectMode.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The saved matrix becomes the baseline that every following move starts
                        // from.
                        state.SavedMatrices.firstMatrix.set(matrix1);
                        // lastTouch stays at the down point for the whole drag, so each move
                        // applies the total displacement. For example, down at (100,100) and a
                        // move to (130,90) translate the baseline by (30,-10).
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Saving on release keeps the final placement as the start for the next
                        // gesture and for onActivityCreated.
                        state.SavedMatrices.firstMatrix.set(matrix1);
                        break;
                    }
                    // Lifting one of two fingers ends both pinch and drag; the remaining finger
                    // moves nothing until a fresh ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 0;
                        touchCoords = null;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // Rebaselines when the second finger lands, so scale and rotation are
                        // measured from this moment and any drag made so far is kept.
                        startDistance = spacing(event);
                        state.SavedMatrices.firstMatrix.set(matrix1);
                        setMidpoint(midPoint, event);
                        touchMode = 2;
                        touchCoords = new float[4];
                        touchCoords[0] = event.getX(0);
                        touchCoords[1] = event.getX(1);
                        touchCoords[2] = event.getY(0);
                        touchCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (touchMode == 1) {
                            // Resetting to the baseline on every move stops changes from
                            // compounding across events.
                            matrix1.set(state.SavedMatrices.firstMatrix);
                            float x = event.getX() - lastTouch.x;
                            float y = event.getY() - lastTouch.y;
                            matrix1.postTranslate(x, y);
                        } else if (touchMode == 2) {
                            // This break leaves the switch, so three or more fingers skip scale
                            // and rotate; the matrix is still reapplied below.
                            if (event.getPointerCount() != 2) {
                                break;
                            }
                            float newDist = spacing(event);
                            // Same reset for the pinch, so scale and angle are totals since the
                            // second finger landed.
                            matrix1.set(state.SavedMatrices.firstMatrix);
                            // Scale is skipped when the fingers are within 10 px, which avoids
                            // collapsing the image toward zero size. For example, a start of 100
                            // and a current 200 give 2x about the midpoint.
                            if (newDist > 10f) {
                                float scale = newDist / startDistance;
                                matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (touchCoords != null) {
                                currentAngle = angleBetween(event);
                                // Rotation pivots on the view's centre, not the finger midpoint.
                                // Start 30 and current 75 degrees rotate by 45. The integer
                                // division makes an odd width of 301 pivot at 150.
                                float rotate = currentAngle - startAngle;
                                matrix1.postRotate(rotate, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                    }
                    break;
                }
                // Applied after every event, including events that left matrix1 unchanged.
                view.setImageMatrix(matrix1);
                // If neither detector took the event, it is passed to touchController a second
                // time and that call's result is returned.
                return (!handled) ? touchController.onTouchEvent(view, event) : handled;
            }

        });

        // Same as slot 1's listener, using matrix2, gestureDetector2 and the second saved matrix;
        // colorEffectMode becomes 2.
        imageView2.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastTouch = new PointF();
            float[] touchCoords = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ImageView view = (ImageView) v;
                touchController.onTouchEvent(view, event);
                boolean handled = touchController.isInProgress();

                if (!handled)
                    handled = gestureDetector2.onTouchEvent(event);

                int action = event.getAction();

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!matrix2Initialized) {
                            Matrix initialMatrix = imageView2.getImageMatrix();
                            matrix2.set(initialMatrix);
                            imageView2.setScaleType(ScaleType.MATRIX);
                            matrix2Initialized = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        state.SavedMatrices.secondMatrix.set(matrix2);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        state.SavedMatrices.secondMatrix.set(matrix2);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 0;
                        touchCoords = null;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        startDistance = spacing(event);
                        state.SavedMatrices.secondMatrix.set(matrix2);
                        setMidpoint(midPoint, event);
                        touchMode = 2;
                        touchCoords = new float[4];
                        touchCoords[0] = event.getX(0);
                        touchCoords[1] = event.getX(1);
                        touchCoords[2] = event.getY(0);
                        touchCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (touchMode == 1) {
                            matrix2.set(state.SavedMatrices.secondMatrix);
                            float x = event.getX() - lastTouch.x;
                            float y = event.getY() - lastTouch.y;
                            matrix2.postTranslate(x, y);
                        } else if (touchMode == 2) {
                            if (event.getPointerCount() != 2) {
                                break;
                            }
                            float newDist = spacing(event);
                            matrix2.set(state.SavedMatrices.secondMatrix);
                            if (newDist > 10f) {
                                float scale = newDist / startDistance;
                                matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (touchCoords != null) {
                                currentAngle = angleBetween(event);
                                float rotate = currentAngle - startAngle;
                                matrix2.postRotate(rotate, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                    }
                    break;
                }
                view.setImageMatrix(matrix2);
                return (!handled) ? touchController.onTouchEvent(view, event) : handled;
            }

        });

        // Same as slot 1's listener for slot 3, except that logTouchEvent runs before the
        // detectors.
        imageView3.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastTouch = new PointF();
            float[] touchCoords = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ImageView view = (ImageView) v;

                logTouchEvent(event);
                touchController.onTouchEvent(view, event);
                boolean handled = touchController.isInProgress();

                if (!handled)
                    handled = gestureDetector3.onTouchEvent(event);

                int action = event.getAction();

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!matrix3Initialized) {
                            Matrix initialMatrix = imageView3.getImageMatrix();
                            matrix3.set(initialMatrix);
                            imageView3.setScaleType(ScaleType.MATRIX);
                            matrix3Initialized = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        state.SavedMatrices.thirdMatrix.set(matrix3);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        state.SavedMatrices.thirdMatrix.set(matrix3);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 0;
                        touchCoords = null;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        startDistance = spacing(event);
                        state.SavedMatrices.thirdMatrix.set(matrix3);
                        setMidpoint(midPoint, event);
                        touchMode = 2;
                        touchCoords = new float[4];
                        touchCoords[0] = event.getX(0);
                        touchCoords[1] = event.getX(1);
                        touchCoords[2] = event.getY(0);
                        touchCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (touchMode == 1) {
                            matrix3.set(state.SavedMatrices.thirdMatrix);
                            float x = event.getX() - lastTouch.x;
                            float y = event.getY() - lastTouch.y;
                            matrix3.postTranslate(x, y);
                        } else if (touchMode == 2) {
                            if (event.getPointerCount() != 2) {
                                break;
                            }
                            float newDist = spacing(event);
                            matrix3.set(state.SavedMatrices.thirdMatrix);
                            // As in slot 1, the scale applies only when the fingers are more than
                            // 10 px apart, measured from the spacing stored when the second finger
                            // landed.
                            if (newDist > 10f) {
                                float scale = newDist / startDistance;
                                matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (touchCoords != null) {
                                currentAngle = angleBetween(event);
                                float rotate = currentAngle - startAngle;
                                matrix3.postRotate(rotate, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                    }
                    break;
                }
                // Applied after every event so the view always reflects matrix3.
                view.setImageMatrix(matrix3);
                return (!handled) ? touchController.onTouchEvent(view, event) : handled;
            }

        });

        // Same as slot 3's listener for slot 4, with colorEffectMode set to 4 and the fourth saved
        // matrix as baseline.
        imageView4.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastTouch = new PointF();
            float[] touchCoords = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ImageView view = (ImageView) v;

                logTouchEvent(event);
                touchController.onTouchEvent(view, event);
                boolean handled = touchController.isInProgress();

                if (!handled)
                    handled = gestureDetector4.onTouchEvent(event);

                int action = event.getAction();

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!matrix4Initialized) {
                            Matrix initialMatrix = imageView4.getImageMatrix();
                            matrix4.set(initialMatrix);
                            imageView4.setScaleType(ScaleType.MATRIX);
                            matrix4Initialized = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 4;
                        state.SavedMatrices.fourthMatrix.set(matrix4);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchCoords = null;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        state.SavedMatrices.fourthMatrix.set(matrix4);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = 0;
                        touchCoords = null;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        startDistance = spacing(event);
                        state.SavedMatrices.fourthMatrix.set(matrix4);
                        setMidpoint(midPoint, event);
                        touchMode = 2;
                        touchCoords = new float[4];
                        touchCoords[0] = event.getX(0);
                        touchCoords[1] = event.getX(1);
                        touchCoords[2] = event.getY(0);
                        touchCoords[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (touchMode == 1) {
                            matrix4.set(state.SavedMatrices.fourthMatrix);
                            float x = event.getX() - lastTouch.x;
                            float y = event.getY() - lastTouch.y;
                            matrix4.postTranslate(x, y);
                        } else if (touchMode == 2) {
                            if (event.getPointerCount() != 2) {
                                break;
                            }
                            float newDist = spacing(event);
                            matrix4.set(state.SavedMatrices.fourthMatrix);
                            if (newDist > 10f) {
                                float scale = newDist / startDistance;
                                matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (touchCoords != null) {
                                currentAngle = angleBetween(event);
                                float rotate = currentAngle - startAngle;
                                matrix4.postRotate(rotate, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                    }
                    break;
                }
                // Applied after every event so the view always reflects matrix4.
                view.setImageMatrix(matrix4);
                return (!handled) ? touchController.onTouchEvent(view, event) : handled;
            }

        });

        return v;
    }


    /**
     * Created in onCreateView and shared by all four touch listeners.
     */
    private TwoFingerGestureDetector touchController;

    /**
     * Callback for touchController. It records the focus point and finger vector when a two-finger
     * gesture begins, and reads the scale factor, angle change and focus offset as the gesture
     * progresses.
     */
    private class TransformListener extends
            TwoFingerGestureDetector.SimpleGestureListener {


        private Vector2D lastVector = new Vector2D();
        private float startX;
        private float startY;

        /**
         * By default all three kinds of change are enabled.
         */
        public boolean allowTranslate = true;
        public boolean allowRotate = true;
        public boolean allowScale = true;
        public float minScale = 0.1f;
        public float maxScale = 10.f;

        /**
         * The start focus and start vector are the references against which progress values are
         * measured.
         */
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // Store original (start values and vector)
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return true;

        }

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            class EmptyHolder {
            }
            EmptyHolder holder = new EmptyHolder();

            // Calculate scale
            if (allowScale) {
                float scale = detector.getScaleFactor();
            }

            // Calculate rotation
            if (allowTranslate) {
                // Angle between the vector stored at gesture start and the current finger vector.
                float rotation = Vector2D.angleBetween(lastVector, detector.getVector());
            }

            if (allowRotate) {
                // Focus offset from the gesture's start point; for example, a start x of 100 and a
                // focus of 140 give 40.
                float translateX = detector.getFocusX() - startX;
            }

            if (allowRotate) {
                float translateY = detector.getFocusY() - startY;
            }

            return false;

        }


    }

}
