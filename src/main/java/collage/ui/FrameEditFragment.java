/*
 * Shows five photo slots inside a framed layout; the user can drag, pinch-scale and rotate each
 * photo, or double-tap a slot to replace its photo through a picker activity. onCreate makes one
 * Matrix per slot. onCreateView binds the views, builds rounded corner overlays once their sizes
 * are known, prepares the replace dialog and installs a touch listener per slot. onActivityCreated
 * then loads the slot bitmaps and creates the double-tap detectors. Photos and transforms live in
 * the static stores FrameAssets and SavedMatrices, so a matrix written on ACTION_UP is read back
 * when the fragment is rebuilt or a photo is replaced. A double tap stores the slot in
 * selectedFrame, the dialog's yes button starts the picker with that slot as request code, and
 * onActivityResult reloads the matching view.
 */
package collage.ui;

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
import android.widget.ImageView;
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
 * Also acts as the OnGestureListener for all five GestureDetector instances. Its callbacks near
 * the end of the class return false or do nothing, so those detectors do useful work here only
 * through their double-tap listeners.
 */
public class FrameEditFragment extends Fragment implements android.view.GestureDetector.OnGestureListener {

    /**
     * Photo slots bound in onCreateView. Slot n pairs with matrixn, matrixInitializedn,
     * layoutScaleTypen, gestureDetectorn, request code n, and the matching ordinal fields of
     * FrameAssets, FrameFlags and SavedMatrices.
     */
    ImageView photoView1, photoView2, photoView3,photoView4,photoView5;
    /**
     * Overlay views for the frame's corners. cornerView4 is paired with cornerLaidOut3 and the
     * fourth corner size fields, and cornerView5 with cornerLaidOut4 and the fifth.
     */
    private ImageView cornerView0, cornerView1, cornerView2, cornerView4, cornerView5;
    /**
     * Set inside the matching corner view's first global layout callback, so that view's rounded
     * bitmap is built a single time even if the callback runs again.
     */
    private boolean cornerLaidOut0 = false, cornerLaidOut1 = false, cornerLaidOut2 = false,
            cornerLaidOut3 = false, cornerLaidOut4 = false;
    /**
     * Holds the last rounded bitmap built by any corner listener; each listener overwrites it and
     * then hands it to its own view.
     */
    private Bitmap cornerBitmap;
    /**
     * Layout params for the five slots, built in onCreateView as match-parent with equal
     * borderSize margins on all sides.
     */
    RelativeLayout.LayoutParams layoutParams1 = null;
    RelativeLayout.LayoutParams layoutParams2 = null;
    RelativeLayout.LayoutParams layoutParams3 = null;
    RelativeLayout.LayoutParams layoutParams4 = null;
    RelativeLayout.LayoutParams layoutParams5 = null;
    /**
     * Live transforms, one per slot, created in onCreate. Touch events edit them in place and push
     * them to the view with setImageMatrix. onActivityCreated calls set on them, which works
     * because onCreate runs first.
     */
    private Matrix matrix1;
    private Matrix matrix2;
    private Matrix matrix3;
    private Matrix matrix4;
    private Matrix matrix5;
    /**
     * False while a slot still draws with its layout scale type. The first ACTION_DOWN copies the
     * view's current image matrix into the slot matrix and switches to MATRIX, so the photo
     * doesn't jump when a drag starts. onActivityResult clears it again when it restores the
     * layout scale type for a small photo.
     */
    private boolean matrixInitialized1 = false;
    private boolean matrixInitialized2 = false;
    private boolean matrixInitialized3 = false;
    private boolean matrixInitialized4 = false;
    private boolean matrixInitialized5 = false;
    /**
     * Scale types read from the inflated layout before any code switches a view to MATRIX. They
     * are kept so a replaced small photo can return to the layout's own fitting.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;

    /**
     * Gesture phase shared by all five slot listeners: 0 idle, 1 one-finger drag, 2 two-finger
     * scale and rotate. ACTION_DOWN sets 1, ACTION_POINTER_DOWN sets 2 and ACTION_POINTER_UP sets
     * 0. Lifting one of two fingers therefore stops all movement until the next fresh touch.
     */
    int touchMode = 0;

    /**
     * Finger angle in degrees when the second finger went down; ACTION_MOVE rotates by the current
     * angle minus this value.
     */
    float startAngle = 0f;
    /**
     * Finger position at ACTION_DOWN; a drag translates by the current position minus this point.
     */
    PointF startPoint = new PointF();
    /**
     * Average of the two fingers at ACTION_POINTER_DOWN. It stays fixed as the scaling pivot for
     * the rest of that two-finger gesture.
     */
    PointF midPoint = new PointF();
    /**
     * Finger distance at ACTION_POINTER_DOWN. It starts at 1 rather than 0, and scaling is skipped
     * while it is 10 pixels or less, so spacing / startSpacing is never divided by a tiny or zero
     * value.
     */
    float startSpacing = 1f;
    /**
     * Finger coordinates at ACTION_POINTER_DOWN, stored as x0, x1, y0, y1. Only its non-null state
     * is read, as the condition that allows rotation during ACTION_MOVE.
     */
    float[] startPoints = null;
    /**
     * Latest finger angle, refreshed on every two-finger ACTION_MOVE.
     */
    float currentAngle = 0f;
    /**
     * Two-finger detector shared by all slots. Each touch listener feeds it the event first and
     * treats the event as handled while isInProgress reports true.
     */
    private TwoFingerGestureDetector touchController;
    /**
     * Slot chosen by the last double tap, from 1 to 5. It stays 0 until the first double tap; the
     * yes button starts the picker only for values 1 to 5.
     */
    int selectedFrame = 0;
    /**
     * Replace-photo dialog built in onCreateView. The double-tap listeners show it, and onDestroy
     * dismisses it if it is still showing.
     */
    Dialog pickerDialog;
    /**
     * Per-slot detectors created in onActivityCreated, after the touch listeners that read them
     * are installed. That order works because onActivityCreated runs before the fragment is
     * started and its views can be touched.
     */
    private GestureDetector gestureDetector1;
    private GestureDetector gestureDetector2;
    private GestureDetector gestureDetector3;
    private GestureDetector gestureDetector4;
    private GestureDetector gestureDetector5;

    /**
     * Reads a label for the masked action from a table in MotionEvent's action-code order, where 0
     * to 6 run from DOWN to POINTER_UP. It then walks the pointers by index, reading each
     * pointer's id and position. The index i can change between events, while a finger keeps the
     * same pointer id.
     */
    private void logTouchEvent(MotionEvent event) {

        String[] actionLabels = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};

        // Masking keeps only the low action byte. For example, the second finger's down event
        // carries pointer index 1 in its upper bits and still masks to ACTION_POINTER_DOWN, 5.
        String action = actionLabels[event.getAction() & MotionEvent.ACTION_MASK];


        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            int pointerId = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);
        }
    }

    /**
     * Writes into the caller's PointF the average of pointers 0 and 1; for example, (100, 200) and
     * (300, 400) give (200, 300). The event must carry at least two pointers.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);

    }

    /**
     * Calculate the angle between the two fingers
     */
    private float computeAngle(MotionEvent event) {
        // The difference is pointer 0 minus pointer 1, and atan2 gives -180 to 180 degrees;
        // pointers at (100, 100) and (0, 0) give 45. A turn across the ±180 boundary makes the
        // move-time difference jump by about 360, which produces the same picture.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between pointers 0 and 1; for example, (0, 0) and (30, 40) give 50.
     * Fingers that start 50 apart and move to 100 apart make ACTION_MOVE scale by 100 / 50 = 2.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Runs after onCreate, so the slot matrices exist, and after onCreateView, so the photo views
     * exist. It loads each slot's bitmap and then creates the five double-tap detectors.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reports to this fragment's no-op OnGestureListener, so only the double-tap listener
        // acts. Slot 1's onSingleTapConfirmed returns true, while the other slots return false.
        gestureDetector1 = new GestureDetector(this);
        gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Set before the dialog is shown so the yes button knows which slot to replace.
                selectedFrame = 1;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // A ready slot shows the effect version of its photo, placed with the matrix saved in
        // SavedMatrices. Otherwise a photo up to 500 pixels wide keeps the layout's scale type and
        // gets its matrix on first touch, and a wider one is placed directly with the saved
        // matrix. With neither the flag nor a bitmap, the view keeps what the layout gave it.
        if (FrameFlags.slot1Ready) {
            photoView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            photoView1.setScaleType(ImageView.ScaleType.MATRIX);
            photoView1.setImageMatrix(SavedMatrices.firstMatrix);
            // set copies the values, so later edits to matrix1 don't touch
            // SavedMatrices.firstMatrix until a touch event copies them back.
            matrix1.set(SavedMatrices.firstMatrix);
        } else if (FrameAssets.photo1Bitmap != null) {
            // For example, a 400 pixel wide photo takes this branch and matrixInitialized1 stays
            // false, while a 1200 pixel photo takes the else branch.
            if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                photoView1.setImageBitmap(FrameAssets.photo1Bitmap);
            } else {
                photoView1.setImageBitmap(FrameAssets.photo1Bitmap);
                // In MATRIX mode the view draws with the matrix it is given, so the first
                // ACTION_DOWN, which copies getImageMatrix, keeps this saved placement.
                photoView1.setScaleType(ImageView.ScaleType.MATRIX);
                photoView1.setImageMatrix(SavedMatrices.firstMatrix);
                matrix1.set(SavedMatrices.firstMatrix);
            }
        }
        // Slot 2 follows the slot 1 rule with slot2Ready, photo2EffectBitmap, photo2Bitmap and
        // SavedMatrices.secondMatrix.
        if (FrameFlags.slot2Ready) {
            photoView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            photoView2.setScaleType(ImageView.ScaleType.MATRIX);
            photoView2.setImageMatrix(SavedMatrices.secondMatrix);
            matrix2.set(SavedMatrices.secondMatrix);
        } else if (FrameAssets.photo2Bitmap != null) {
            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                photoView2.setImageBitmap(FrameAssets.photo2Bitmap);
            } else {
                photoView2.setImageBitmap(FrameAssets.photo2Bitmap);
                photoView2.setScaleType(ImageView.ScaleType.MATRIX);
                photoView2.setImageMatrix(SavedMatrices.secondMatrix);
                matrix2.set(SavedMatrices.secondMatrix);
            }
        }
        // Slot 3 uses the same rule with its third-slot fields.
        if (FrameFlags.slot3Ready) {
            photoView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            photoView3.setScaleType(ImageView.ScaleType.MATRIX);
            photoView3.setImageMatrix(SavedMatrices.thirdMatrix);
            matrix3.set(SavedMatrices.thirdMatrix);
        } else if (FrameAssets.photo3Bitmap != null) {
            if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                photoView3.setImageBitmap(FrameAssets.photo3Bitmap);
            } else {
                photoView3.setImageBitmap(FrameAssets.photo3Bitmap);
                photoView3.setScaleType(ImageView.ScaleType.MATRIX);
                photoView3.setImageMatrix(SavedMatrices.thirdMatrix);
                matrix3.set(SavedMatrices.thirdMatrix);
            }
        }
        // Slot 4 uses the same rule with its fourth-slot fields.
        if (FrameFlags.slot4Ready) {
            photoView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
            photoView4.setScaleType(ImageView.ScaleType.MATRIX);
            photoView4.setImageMatrix(SavedMatrices.fourthMatrix);
            matrix4.set(SavedMatrices.fourthMatrix);
        } else if (FrameAssets.photo4Bitmap != null) {
            if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                photoView4.setImageBitmap(FrameAssets.photo4Bitmap);
            } else {
                photoView4.setImageBitmap(FrameAssets.photo4Bitmap);
                photoView4.setScaleType(ImageView.ScaleType.MATRIX);
                photoView4.setImageMatrix(SavedMatrices.fourthMatrix);
                matrix4.set(SavedMatrices.fourthMatrix);
            }
        }
        // Slot 5 uses the same rule with its fifth-slot fields.
        if (FrameFlags.slot5Ready) {
            photoView5.setImageBitmap(FrameAssets.photo5EffectBitmap);
            photoView5.setScaleType(ImageView.ScaleType.MATRIX);
            photoView5.setImageMatrix(SavedMatrices.fifthMatrix);
            matrix5.set(SavedMatrices.fifthMatrix);
        } else if (FrameAssets.photo5Bitmap != null) {
            if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
                photoView5.setImageBitmap(FrameAssets.photo5Bitmap);
            } else {
                photoView5.setImageBitmap(FrameAssets.photo5Bitmap);
                photoView5.setScaleType(ImageView.ScaleType.MATRIX);
                photoView5.setImageMatrix(SavedMatrices.fifthMatrix);
                matrix5.set(SavedMatrices.fifthMatrix);
            }
        }
        // Slots 2 to 5 get detectors built the same way; each double-tap handler differs only in
        // the slot number it stores before showing the dialog.
        gestureDetector2 = new GestureDetector(this);
        gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 2;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        gestureDetector3 = new GestureDetector(this);
        gestureDetector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 3;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        gestureDetector4 = new GestureDetector(this);
        gestureDetector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 4;
                pickerDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        gestureDetector5 = new GestureDetector(this);
        gestureDetector5.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 5;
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
     * Receives results from the picker started by the yes button, whose request code equals the
     * slot number. On RESULT_OK the slot's bitmap is re-read from FrameAssets and shown. A
     * cancelled pick or a null bitmap leaves the view as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The codes are distinct, so at most one of these separate if blocks runs per call.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo1Bitmap != null) {
                    // A small photo goes back to the layout's scale type, and matrixInitialized1
                    // is cleared. The next touch then starts from the fit the layout computes for
                    // the new image, not from the old photo's matrix.
                    if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                        photoView1.setImageBitmap(FrameAssets.photo1Bitmap);
                        photoView1.setScaleType(layoutScaleType1);
                        matrixInitialized1 = false;
                    } else {
                        // A wider photo is placed with the saved slot matrix, just as on first
                        // load.
                        photoView1.setImageBitmap(FrameAssets.photo1Bitmap);
                        photoView1.setScaleType(ImageView.ScaleType.MATRIX);
                        photoView1.setImageMatrix(SavedMatrices.firstMatrix);
                        matrix1.set(SavedMatrices.firstMatrix);
                    }
                }
            }
        }
        // Request codes 2 to 5 repeat the slot 1 handling with their own view, scale type, flag
        // and saved matrix.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo2Bitmap != null) {
                    if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                        photoView2.setImageBitmap(FrameAssets.photo2Bitmap);
                        photoView2.setScaleType(layoutScaleType2);
                        matrixInitialized2 = false;
                    } else {
                        photoView2.setImageBitmap(FrameAssets.photo2Bitmap);
                        photoView2.setScaleType(ImageView.ScaleType.MATRIX);
                        photoView2.setImageMatrix(SavedMatrices.secondMatrix);
                        matrix2.set(SavedMatrices.secondMatrix);
                    }
                }
            }
        }
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo3Bitmap != null) {
                    if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                        photoView3.setImageBitmap(FrameAssets.photo3Bitmap);
                        photoView3.setScaleType(layoutScaleType3);
                        matrixInitialized3 = false;
                    } else {
                        photoView3.setImageBitmap(FrameAssets.photo3Bitmap);
                        photoView3.setScaleType(ImageView.ScaleType.MATRIX);
                        photoView3.setImageMatrix(SavedMatrices.thirdMatrix);
                        matrix3.set(SavedMatrices.thirdMatrix);
                    }
                }
            }
        }
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo4Bitmap != null) {
                    if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                        photoView4.setImageBitmap(FrameAssets.photo4Bitmap);
                        photoView4.setScaleType(layoutScaleType4);
                        matrixInitialized4 = false;
                    } else {
                        photoView4.setImageBitmap(FrameAssets.photo4Bitmap);
                        photoView4.setScaleType(ImageView.ScaleType.MATRIX);
                        photoView4.setImageMatrix(SavedMatrices.fourthMatrix);
                        matrix4.set(SavedMatrices.fourthMatrix);
                    }
                }
            }
        }
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo5Bitmap != null) {
                    if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
                        photoView5.setImageBitmap(FrameAssets.photo5Bitmap);
                        photoView5.setScaleType(layoutScaleType5);
                        matrixInitialized5 = false;
                    } else {
                        photoView5.setImageBitmap(FrameAssets.photo5Bitmap);
                        photoView5.setScaleType(ImageView.ScaleType.MATRIX);
                        photoView5.setImageMatrix(SavedMatrices.fifthMatrix);
                        matrix5.set(SavedMatrices.fifthMatrix);
                    }
                }
            }
        }
    }


    /**
     * Creates the five slot matrices as identity before any view exists. onActivityCreated,
     * onActivityResult and the touch listeners all call methods on them, so they must be non-null
     * by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matrix1 = new Matrix();
        matrix2 = new Matrix();
        matrix3 = new Matrix();
        matrix4=new Matrix();
        matrix5=new Matrix();
    }

    /**
     * Metodo para crear
     *
     * @param inflater           Inflador para inflar el Layout (interfaz gráfica)
     * @param container          Viewgroup que lleva al layout del fragmento
     * @return Layout asignado
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container because the fragment framework adds the returned
        // view itself.
        View myLayout = inflater.inflate(R.layout.five10_fragment_layout, container, false);
        photoView1 = (ImageView) myLayout.findViewById(R.id.image_division2_firstframe_1);
        // Captured right after inflation, before any code switches the view to MATRIX.
        layoutScaleType1 = photoView1.getScaleType();
        photoView2 = (ImageView) myLayout.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = photoView2.getScaleType();
        photoView3 = (ImageView) myLayout.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = photoView3.getScaleType();
        photoView4 = (ImageView) myLayout.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = photoView4.getScaleType();
        photoView5 = (ImageView) myLayout.findViewById(R.id.image_division2_firstframe_5);
        layoutScaleType5 = photoView5.getScaleType();
        // Corner sizes are known only after layout, so their bitmaps are built in the global
        // layout listeners further down.
        cornerView0 = (ImageView) myLayout.findViewById(R.id.image_division2_secondframe_corner);
        cornerView1 = (ImageView) myLayout.findViewById(R.id.image_division2_secondframe_corner1);
        cornerView2 = (ImageView) myLayout.findViewById(R.id.image_division2_secondframe_corner2);
        cornerView4 = (ImageView) myLayout.findViewById(R.id.image_division2_secondframe_corner3);
        cornerView5 = (ImageView) myLayout.findViewById(R.id.image_division2_secondframe_corner4);
        // Without an overlay bitmap the container gets a plain colour, taking
        // FrameAssets.backgroundColor as a colour int.
        if (FrameAssets.overlayBitmap == null) {
            myLayout.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else {
            // setBackground exists from API 16, JELLY_BEAN. Older devices get the same drawable
            // through setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                myLayout.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            } else {
                myLayout.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }

        }

        // Every slot fills its parent, inset by FrameAssets.borderSize pixels on all four sides.
        layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);


        layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        layoutParams3.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams4.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams5.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);


        // Replaces the params the layout gave the slot views with the margined ones above.
        photoView1.setLayoutParams(layoutParams1);
        photoView2.setLayoutParams(layoutParams2);
        photoView3.setLayoutParams(layoutParams3);
        photoView4.setLayoutParams(layoutParams4);
        photoView5.setLayoutParams(layoutParams5);

        // Runs after a layout pass, when the corner view has a real size. The listener removes
        // itself, records the size in FrameAssets and asks
        // PhotoCollageMainActivity.createRoundedBitmap for a bitmap of that size with the shared
        // corner radius and border size.
        cornerView0.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener here stops calls on later layout passes; the flag
                        // below still guards a repeat call.
                        cornerView0.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!cornerLaidOut0) {

                            cornerLaidOut0 = true;
                            // Width and height are pixel sizes from the finished layout, stored in
                            // static FrameAssets fields that outlive this fragment.
                            FrameAssets.firstCornerWidth = cornerView0.getWidth();

                            FrameAssets.firstCornerHeight = cornerView0.getHeight();
                            cornerBitmap = PhotoCollageMainActivity
                                    .createRoundedBitmap(FrameAssets.firstCornerWidth,
                                            FrameAssets.firstCornerHeight,
                                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                            // A null result leaves the view showing whatever image the layout gave
                            // it.
                            if (cornerBitmap != null) {
                                cornerView0.setImageBitmap(cornerBitmap);
                            }
                        }
                    }
                });
        // Same sequence for the second corner view, writing the second corner size fields.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!cornerLaidOut1) {

                            cornerLaidOut1 = true;
                            FrameAssets.secondCornerWidth = cornerView1.getWidth();

                            FrameAssets.secondCornerHeight = cornerView1.getHeight();
                            cornerBitmap = PhotoCollageMainActivity
                                    .createRoundedBitmap(FrameAssets.secondCornerWidth,
                                            FrameAssets.secondCornerHeight,
                                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                            if (cornerBitmap != null) {
                                cornerView1.setImageBitmap(cornerBitmap);
                            }
                        }
                    }
                });

        // Same sequence for the third corner view with cornerLaidOut2 and the third corner size
        // fields.
        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!cornerLaidOut2) {
                            cornerLaidOut2 = true;
                            FrameAssets.thirdCornerWidth = cornerView2.getWidth();
                            FrameAssets.thirdCornerHeight = cornerView2.getHeight();
                            cornerBitmap = PhotoCollageMainActivity
                                    .createRoundedBitmap(FrameAssets.thirdCornerWidth,
                                            FrameAssets.thirdCornerHeight,
                                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                            if (cornerBitmap != null) {
                                cornerView2.setImageBitmap(cornerBitmap);
                            }
                        }
                    }
                });


        // cornerView4 pairs with cornerLaidOut3 and the fourth corner size fields.
        cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        cornerView4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!cornerLaidOut3) {
                            cornerLaidOut3 = true;
                            FrameAssets.fourthCornerWidth = cornerView4.getWidth();
                            FrameAssets.fourthCornerHeight = cornerView4.getHeight();
                            cornerBitmap = PhotoCollageMainActivity
                                    .createRoundedBitmap(FrameAssets.fourthCornerWidth,
                                            FrameAssets.fourthCornerHeight,
                                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                            if (cornerBitmap != null) {
                                cornerView4.setImageBitmap(cornerBitmap);
                            }
                        }
                    }
                });
        // cornerView5 pairs with cornerLaidOut4 and the fifth corner size fields.
        cornerView5.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        cornerView5.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!cornerLaidOut4) {
                            cornerLaidOut4 = true;
                            FrameAssets.fifthCornerWidth = cornerView5.getWidth();
                            FrameAssets.fifthCornerHeight = cornerView5.getHeight();
                            cornerBitmap = PhotoCollageMainActivity
                                    .createRoundedBitmap(FrameAssets.fifthCornerWidth,
                                            FrameAssets.fifthCornerHeight,
                                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                            if (cornerBitmap != null) {
                                cornerView5.setImageBitmap(cornerBitmap);
                            }
                        }
                    }
                });
        pickerDialog = null;
        // Rebuilt each time the view is created, with a slide animation style from resources; its
        // buttons come from the inflated alert_dialog layout.
        pickerDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

        // Must come before setContentView, because a window feature can't be requested once
        // content has been added.
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        final View dialogview = dialogInflater.inflate(R.layout.alert_dialog, null);

        pickerDialog.setContentView(dialogview);

        // Lets the back key close the dialog without choosing yes or no.
        pickerDialog.setCancelable(true);

        // A transparent colour means only the inflated dialog layout is visible and
        // not the default window background.
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pickerDialog.getWindow().setGravity(Gravity.CENTER);
        Button no = (Button) dialogview.findViewById(R.id.no);
        Button yes = (Button) dialogview.findViewById(R.id.yes);

        // No closes the dialog and leaves the slot unchanged.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickerDialog.cancel();

            }
        });

        // Marks FrameAssets.isReplacingPhoto, then starts the picker for the slot in
        // selectedFrame. The slot is passed both as the forReplacingImage extra and as the request
        // code that onActivityResult matches. The flag is set even when selectedFrame holds no
        // slot number; in that case no activity starts.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FrameAssets.isReplacingPhoto = true;
                if (selectedFrame == 1) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    // For slot 1 both the extra and the request code are 1; the other branches use
                    // their own slot number the same way.
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);
                } else if (selectedFrame == 2) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                } else if (selectedFrame == 3) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);
                } else if (selectedFrame == 4) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 4);
                    startActivityForResult(intent, 4);
                } else if (selectedFrame == 5) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 5);
                    startActivityForResult(intent, 5);
                }
                // startActivityForResult returns at once, so the dialog closes before any result
                // arrives.
                pickerDialog.cancel();
            }
        });


        // One detector instance serves all five slots; each listener passes its own view along
        // with the event.
        touchController = new TwoFingerGestureDetector(new TransformListener());
        // Each event for slot 1 goes first to the two-finger detector and, while that isn't in
        // progress, to the double-tap detector. The switch then rebuilds matrix1 from the baseline
        // in SavedMatrices.firstMatrix. Each move therefore applies the total change since the
        // gesture began instead of adding up small steps.
        photoView1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                touchController.onTouchEvent(view, event);
                // Read after the detector has seen this event, so it reflects the gesture state
                // including this event.
                boolean handled = touchController.isInProgress();
                if (!handled) {
                    handled = gestureDetector1.onTouchEvent(event);
                }
                // Masking removes the pointer index, so a second finger's down and up match
                // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // First touch since load or a small-photo replacement. The listener takes
                        // over the view's current image matrix so the photo stays where the layout
                        // scale type put it, then switches to MATRIX so the view follows matrix1.
                        if (!matrixInitialized1) {
                            Matrix sourceMatrix = photoView1.getImageMatrix();
                            matrix1.set(sourceMatrix);
                            photoView1.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInitialized1 = true;
                        }
                        // Makes slot 1 the target for colour effects in PhotoCollageMainActivity
                        // after clearing that activity's previous selection.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // Baseline snapshot at touch start; each drag-mode ACTION_MOVE restarts
                        // from it.
                        SavedMatrices.firstMatrix.set(matrix1);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        // Clearing startPoints blocks rotation until a second finger records new
                        // starting values.
                        startPoints = null;

                        break;

                    // Second finger down. The matrix is re-snapshotted so a one-finger drag made
                    // so far becomes the base for scaling and rotating, then spacing, midpoint and
                    // angle are recorded as starting values.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(event);
                        SavedMatrices.firstMatrix.set(matrix1);
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        // Measured now so ACTION_MOVE rotates by the change in angle, not by the
                        // absolute finger angle.
                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Drag: for a finger that went down at (100, 100) and is now at (130, 90),
                        // the base matrix is translated by (30, -10).
                        if (touchMode == 1) {
                            matrix1.set(SavedMatrices.firstMatrix);
                            matrix1.postTranslate(event.getX() - startPoint.x,
                                    event.getY() - startPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float spacing = computeSpacing(event);
                            // Reset to the base first, so the scale and rotation below are both
                            // relative to the state at ACTION_POINTER_DOWN.
                            matrix1.set(SavedMatrices.firstMatrix);
                            // With both distances above 10 pixels, the photo scales by their ratio
                            // around the starting midpoint; for example, 50 growing to 75 gives
                            // 1.5. Otherwise this move applies only rotation.
                            if (spacing > 10f && startSpacing > 10f) {
                                float scale = spacing / startSpacing;
                                matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (startPoints != null) {
                                currentAngle = computeAngle(event);
                                float delta_angle = currentAngle - startAngle;
                                // Rotation pivots on the view centre, using integer halves of the
                                // measured size, while scaling pivots on the finger midpoint. For
                                // example, fingers turning from 45 to 60 degrees rotate the photo
                                // by 15.
                                matrix1.postRotate(delta_angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                            }
                        }
                        break;

                    // Last finger lifted: the final transform is stored in SavedMatrices, where
                    // reloads read it back.
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.firstMatrix.set(matrix1);
                        break;
                    // One of two fingers lifted. The two-finger gesture ends, and because
                    // touchMode is now 0, the remaining finger doesn't drag until a new
                    // ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                }
                // Applied on every event, including ones that left the matrix unchanged.
                view.setImageMatrix(matrix1);
                // Returns true while either detector claimed the event. Otherwise the event goes
                // to touchController.onTouchEvent once more and that result is returned. If false
                // comes back for ACTION_DOWN, Android stops delivering the rest of that gesture to
                // this listener.
                return handled ? handled : touchController.onTouchEvent(view, event);
            }
        });
        // Slot 2 follows the slot 1 steps with matrix2, SavedMatrices.secondMatrix,
        // gestureDetector2 and matrixInitialized2.
        photoView2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                touchController.onTouchEvent(view, event);
                boolean handled = touchController.isInProgress();
                if (!handled) {
                    handled = gestureDetector2.onTouchEvent(event);
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrixInitialized2) {
                            Matrix sourceMatrix = photoView2.getImageMatrix();
                            matrix2.set(sourceMatrix);
                            photoView2.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInitialized2 = true;
                        }

                        PhotoCollageMainActivity.clearSelection();
                        // colorEffectMode carries the touched slot's number, 2 here.
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        SavedMatrices.secondMatrix.set(matrix2);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPoints = null;

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(event);
                        // Re-snapshot at the second finger so an earlier drag of slot 2 is kept as
                        // the base.
                        SavedMatrices.secondMatrix.set(matrix2);
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // Drag offset is measured from startPoint, which the same shared field
                            // holds for whichever slot was touched last.
                            matrix2.set(SavedMatrices.secondMatrix);
                            matrix2.postTranslate(event.getX() - startPoint.x,
                                    event.getY() - startPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float spacing = computeSpacing(event);
                            matrix2.set(SavedMatrices.secondMatrix);
                            // Same 10 pixel guard as slot 1 on both distances before dividing.
                            if (spacing > 10f && startSpacing > 10f) {
                                float scale = spacing / startSpacing;
                                matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (startPoints != null) {
                                currentAngle = computeAngle(event);
                                float delta_angle = currentAngle - startAngle;
                                matrix2.postRotate(delta_angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Persists slot 2's final transform for later reloads.
                        SavedMatrices.secondMatrix.set(matrix2);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                }
                view.setImageMatrix(matrix2);
                return handled ? handled : touchController.onTouchEvent(view, event);
            }
        });
        // Slot 3 works like slot 1 with its own fields, and also passes each event to
        // logTouchEvent before the detectors.
        photoView3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
                touchController.onTouchEvent(view, event);
                boolean handled = touchController.isInProgress();
                if (!handled) {
                    handled = gestureDetector3.onTouchEvent(event);
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrixInitialized3) {
                            Matrix sourceMatrix = photoView3.getImageMatrix();
                            matrix3.set(sourceMatrix);
                            photoView3.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInitialized3 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();

                        // Slot 3 becomes the colour-effect target.
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        SavedMatrices.thirdMatrix.set(matrix3);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPoints = null;

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(event);
                        SavedMatrices.thirdMatrix.set(matrix3);
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if (touchMode == 1) {
                            matrix3.set(SavedMatrices.thirdMatrix);
                            matrix3.postTranslate(event.getX() - startPoint.x,
                                    event.getY() - startPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float spacing = computeSpacing(event);
                            // Base reset before scaling and rotating, as in the other slots.
                            matrix3.set(SavedMatrices.thirdMatrix);
                            if (spacing > 10f && startSpacing > 10f) {
                                float scale = spacing / startSpacing;
                                matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (startPoints != null) {
                                currentAngle = computeAngle(event);
                                float delta_angle = currentAngle - startAngle;
                                matrix3.postRotate(delta_angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Persists slot 3's final transform.
                        SavedMatrices.thirdMatrix.set(matrix3);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                }
                view.setImageMatrix(matrix3);
                return handled ? handled : touchController.onTouchEvent(view, event);
            }
        });
        // Slot 4 works like slot 3, including the logTouchEvent call, with matrix4,
        // SavedMatrices.fourthMatrix and gestureDetector4.
        photoView4.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
                touchController.onTouchEvent(view, event);
                boolean handled = touchController.isInProgress();
                if (!handled) {
                    handled = gestureDetector4.onTouchEvent(event);
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrixInitialized4) {
                            Matrix sourceMatrix = photoView4.getImageMatrix();
                            matrix4.set(sourceMatrix);
                            photoView4.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInitialized4 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();

                        // Slot 4 becomes the colour-effect target.
                        PhotoCollageMainActivity.colorEffectMode = 4;
                        SavedMatrices.fourthMatrix.set(matrix4);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPoints = null;

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(event);
                        SavedMatrices.fourthMatrix.set(matrix4);
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if (touchMode == 1) {
                            matrix4.set(SavedMatrices.fourthMatrix);
                            matrix4.postTranslate(event.getX() - startPoint.x,
                                    event.getY() - startPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float spacing = computeSpacing(event);
                            matrix4.set(SavedMatrices.fourthMatrix);
                            if (spacing > 10f && startSpacing > 10f) {
                                float scale = spacing / startSpacing;
                                matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (startPoints != null) {
                                currentAngle = computeAngle(event);
                                float delta_angle = currentAngle - startAngle;
                                matrix4.postRotate(delta_angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Persists slot 4's final transform.
                        SavedMatrices.fourthMatrix.set(matrix4);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                }
                view.setImageMatrix(matrix4);
                return handled ? handled : touchController.onTouchEvent(view, event);
            }
        });

        // Slot 5 works like slot 3, including the logTouchEvent call, with matrix5,
        // SavedMatrices.fifthMatrix and gestureDetector5.
        photoView5.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
                touchController.onTouchEvent(view, event);
                boolean handled = touchController.isInProgress();
                if (!handled) {
                    handled = gestureDetector5.onTouchEvent(event);
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrixInitialized5) {
                            Matrix sourceMatrix = photoView5.getImageMatrix();
                            matrix5.set(sourceMatrix);
                            photoView5.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInitialized5 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();

                        // Slot 5 becomes the colour-effect target.
                        PhotoCollageMainActivity.colorEffectMode = 5;
                        SavedMatrices.fifthMatrix.set(matrix5);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPoints = null;

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(event);
                        SavedMatrices.fifthMatrix.set(matrix5);
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if (touchMode == 1) {
                            matrix5.set(SavedMatrices.fifthMatrix);
                            matrix5.postTranslate(event.getX() - startPoint.x,
                                    event.getY() - startPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float spacing = computeSpacing(event);
                            matrix5.set(SavedMatrices.fifthMatrix);
                            if (spacing > 10f && startSpacing > 10f) {
                                float scale = spacing / startSpacing;
                                matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (startPoints != null) {
                                currentAngle = computeAngle(event);
                                float delta_angle = currentAngle - startAngle;
                                matrix5.postRotate(delta_angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Persists slot 5's final transform.
                        SavedMatrices.fifthMatrix.set(matrix5);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                }
                view.setImageMatrix(matrix5);
                return handled ? handled : touchController.onTouchEvent(view, event);
            }
        });

        return myLayout;
    }


    /**
     * Listener given to the shared TwoFingerGestureDetector. onGestureBegin records the focus
     * point and the detector's vector, and onGestureProgress queries the detector and returns
     * false. The slot matrices are changed by the touch listeners in onCreateView, not here.
     */
    private class TransformListener extends
            TwoFingerGestureDetector.SimpleGestureListener {

        /**
         * Public toggles read by onGestureProgress to decide which detector values it queries.
         */
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10.0f;
        /**
         * Vector recorded at gesture start; onGestureProgress measures the angle from it to the
         * current vector with Vector2D.angleBetween.
         */
        private Vector2D translation = new Vector2D();
        private float focusX;
        private float focusY;

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // The focus point is read once here and kept in this listener's fields.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            translation.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new Placeholder();
            if (rotateEnabled) {
                detector.getScaleFactor();
            }

            if (translateEnabled) {
                Vector2D.angleBetween(translation, detector.getVector());
            }

            if (scaleEnabled) {
                detector.getFocusX();
            }

            if (scaleEnabled) {
                detector.getFocusY();
            }


            // Returns false on every progress callback, whatever the toggles are set to.
            return false;
        }


    }

    private class Placeholder {
    }

    /**
     * GestureDetector callbacks for the five slot detectors. Each returns false or does nothing,
     * so double taps wired in onActivityCreated are the only single-finger gestures acted on.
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

    /**
     * Dismisses the dialog while the fragment still has its activity, which avoids a leaked window
     * error. It then calls super and asks for a garbage collection, which the runtime may ignore.
     */
    @Override
    public void onDestroy() {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * Only delegates to the superclass, so the matrices and gesture fields keep their values
     * across a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
