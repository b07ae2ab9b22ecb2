/*
 * Runs a five-slot photo frame editor: the inflated layout supplies five photo views and five
 * corner views, each photo inset by a shared border margin and each corner given a rounded bitmap
 * once layout has measured it. Photos come from static FrameAssets fields, either the effect
 * version when a slot's ready flag is set or the plain photo, and large photos are placed with a
 * matrix restored from the static state.SavedMatrices copies. Each photo view's touch listener
 * turns a one-finger drag into translation and a two-finger gesture into scale plus rotation,
 * rebuilding the slot's working matrix from the saved snapshot on every move. A double tap on a
 * slot records its number and shows a confirm dialog whose yes button opens the photo picker with
 * that number as request code, and onActivityResult reloads the matching view. onCreate must run
 * first, because it creates the five working matrices that onActivityCreated and the touch
 * listeners write into.
 */
package collage.ui;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class FrameEditorFragment2 extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Confirm dialog built in onCreateView and shown by each of the five double-tap listeners;
     * onDestroy dismisses it if it is still on screen.
     */
    Dialog replaceDialog;
    /**
     * Slot number, 1 to 5, of the most recently double-tapped photo view. It stays 0 until the
     * first double tap, and in that state the yes button starts no picker.
     */
    int replaceIndex = 0;
    /**
     * Detector n serves frameView n. Each one reports ordinary gestures to this fragment's no-op
     * OnGestureListener methods, so only the double-tap listener attached in onActivityCreated has
     * any effect.
     */
    private GestureDetector gestureDetector1;
    private GestureDetector gestureDetector2;
    private GestureDetector gestureDetector3;
    private GestureDetector gestureDetector4;
    private GestureDetector gestureDetector5;

    /**
     * Holds the latest rounded corner bitmap. Each corner layout listener overwrites it, so once
     * layout has finished it refers to whichever corner ran last.
     */
    private Bitmap collageBitmap;

    /**
     * The five photo slots from the layout. The detectors, matrices, saved matrices, flags and
     * request codes all follow this numbering.
     */
    ImageView frameView1, frameView2, frameView3, frameView4, frameView5;
    /**
     * Overlay views that receive the rounded bitmaps. cornerView5 pairs with cornerReady4 and the
     * fourth corner size fields, and cornerView6 pairs with cornerReady5 and the fifth.
     */
    private ImageView cornerView1, cornerView2, cornerView3, cornerView5, cornerView6;

    /**
     * Each is MATCH_PARENT in both directions with all four margins set to FrameAssets.borderSize.
     * A border of 8 therefore insets the photo by 8 pixels on every side of its parent.
     */
    RelativeLayout.LayoutParams layoutParams1 = null;
    RelativeLayout.LayoutParams layoutParams2 = null;
    RelativeLayout.LayoutParams layoutParams3 = null;
    RelativeLayout.LayoutParams layoutParams4 = null;
    RelativeLayout.LayoutParams layoutParams5 = null;

    /**
     * Set to false in onCreateView and to true on the first global layout pass of the matching
     * corner view, so each new view hierarchy builds its corner bitmap once.
     */
    private boolean cornerReady1;
    private boolean cornerReady2;
    private boolean cornerReady3;
    private boolean cornerReady4;
    private boolean cornerReady5;

    /**
     * False while the view still draws with its layout scale type. The first ACTION_DOWN copies
     * the matrix the view has computed into the working matrix and switches to MATRIX, so the
     * first drag starts from the picture already on screen instead of jumping. onActivityResult
     * clears it again when a small replacement photo goes back to the layout scale type.
     */
    private boolean matrixInit1;
    private boolean matrixInit2;
    private boolean matrixInit3;
    private boolean matrixInit4;
    private boolean matrixInit5;
    /**
     * Scale types read from the layout in onCreateView before any code switches a view to MATRIX.
     * onActivityResult restores them when a replacement photo is 500 pixels wide or less.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;

    /**
     * A single two-finger detector shared by all five views. Each touch event reaches it before
     * the fragment's own matrix handling.
     */
    private TwoFingerGestureDetector collageEditor;
    /**
     * Working matrices created in onCreate. A touch listener rebuilds one from its saved snapshot
     * on each move and applies it to the view at the end of every event.
     */
    private Matrix matrix1, matrix2, matrix3, matrix4, matrix5;


    /**
     * 0 means no gesture, 1 a one-finger drag started by ACTION_DOWN, 2 a pinch started by
     * ACTION_POINTER_DOWN. All five listeners share this field and the ones below, so gesture
     * state is tracked for one view at a time.
     */
    int touchMode = 0;
    /**
     * Angle in degrees of the line between the first two pointers when the pinch began; rotation
     * is measured against it.
     */
    float startAngle = 0.0f;
    /**
     * Position of the first finger at ACTION_DOWN. Drag offsets are measured from here and not
     * from the previous move, because each move starts again from the snapshot matrix.
     */
    PointF lastPoint = new PointF();
    /**
     * Centre between the two fingers at pinch start. It stays fixed for the whole pinch and is the
     * pivot for scaling.
     */
    PointF midPoint = new PointF();
    /**
     * Finger distance at pinch start and the divisor of the scale ratio. It starts at 1, which
     * fails the 10-pixel guard in the move handler.
     */
    float startSpread = 1.0f;
    /**
     * Null outside a pinch. A non-null value turns on rotation during moves. It holds x0, x1, y0
     * and y1 in that order, taken at pointer down.
     */
    float[] touchPoints = null;
    /**
     * Angle in degrees from the latest pinch move; its difference from startAngle is the rotation
     * applied.
     */
    float currentAngle = 0;

    /**
     * Listener for the shared two-finger detector. onGestureBegin records the starting focus point
     * and finger vector and returns true, while onGestureProgress reads the detector's values
     * against those and returns false.
     */
    private class FrameTouchHandler
            extends TwoFingerGestureDetector.SimpleGestureListener {

        /**
         * Starting finger vector that onGestureProgress measures the current vector's angle
         * against. It is filled through set, so the field keeps its own object across calls.
         */
        private Vector2D savedVector = new Vector2D();
        /**
         * Focus point of the detector when the gesture began.
         */
        private float savedX, savedY;

        /**
         * These switches decide which detector values onGestureProgress reads; all start enabled.
         */
        public boolean vectorEnabled = true;
        public boolean translateEnabled = true;
        public boolean resetEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10f;

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new Placeholder();

            // The detector's values are only read here; the image matrices are driven by the touch listeners
            if (resetEnabled) {
                detector.getScaleFactor();
            }

            if (vectorEnabled) {
                Vector2D.angleBetween(savedVector, detector.getVector());
            }

            if (translateEnabled) {
                detector.getFocusX();
            }

            if (translateEnabled) {
                detector.getFocusY();
            }

            return false;
        }

        /**
         * Stores the detector's focus point and vector at the moment two fingers begin a gesture.
         * onGestureProgress uses them as the baseline.
         */
        @Override
        public boolean onGestureBegin(View view,
                                      TwoFingerGestureDetector detector) {
            savedX = detector.getFocusX();
            savedY = detector.getFocusY();
            savedVector.set(detector.getVector());
            return true;
        }
    }

    private class Placeholder {
    }

    /**
     * Maps the masked action code to a name and walks every pointer, reading its id and
     * coordinates. Touch listeners 3, 4 and 5 call it with each event before handling the event.
     */
    private void logTouchEvent(MotionEvent event) {
        String[] actionNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        // ACTION_MASK strips the pointer index bits, so a second finger going down gives 5,
        // POINTER_DOWN, whichever pointer it is. The ten names cover codes 0 to 9.
        int actionIndex = event.getAction() & MotionEvent.ACTION_MASK;
        String action = actionNames[actionIndex];

        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            int id = event.getPointerId(i);
            float x = event.getX(i), y = event.getY(i);
            count = event.getPointerCount();
        }
    }

    /**
     * Each coordinate is the sum of pointers 0 and 1 divided by 2. x values of 100 and 300 give
     * 200. This needs at least two pointers in the event.
     */
    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180.
     * Pointer 0 at (200,100) and pointer 1 at (100,100) give 0; pointer 0 at (100,200) gives 90,
     * which points down on screen because y grows downward. A jump across ±180 changes the
     * difference by about 360, and a rotation by 350 looks the same as one by -10. The event needs
     * at least two pointers.
     */
    private float angleBetween(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Straight-line distance between pointers 0 and 1. Points at (0,0) and (30,40) give 50. The
     * event needs at least two pointers.
     */
    private float distanceBetween(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The fragment is the OnGestureListener for all five detectors. These callbacks ignore every
     * event, either returning false or doing nothing.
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
     * Runs after onCreateView, so the five views exist, and after onCreate, so the five matrices
     * exist. It builds the double-tap detectors and fills each slot from the static assets and
     * saved matrices.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gestureDetector1 = new GestureDetector(this);
        // A double tap on slot 1 sets replaceIndex before showing the dialog, so the yes button
        // knows which slot to replace and which request code to use.
        gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                replaceIndex = 1;
                replaceDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // A slot whose ready flag is set shows its effect bitmap placed by the saved matrix.
        // Otherwise the plain photo is used: a width of 500 or less keeps the layout scale type,
        // and anything wider is placed by the saved matrix. A 480-pixel photo is fitted by the
        // layout and a 1200-pixel one is not. A null photo leaves the slot as the layout drew it.
        if (state.FrameFlags.slot1Ready) {
            frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            frameView1.setScaleType(ScaleType.MATRIX);
            frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
            // Copying the saved matrix into matrix1 keeps the working matrix in step with what the
            // view shows.
            matrix1.set(state.SavedMatrices.firstMatrix);
        } else {
            if (FrameAssets.photo1Bitmap != null) {
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                } else {
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    frameView1.setScaleType(ScaleType.MATRIX);
                    frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
                    matrix1.set(state.SavedMatrices.firstMatrix);
                }
            }
        }
        // Slot 2 follows the same choice, using the second effect bitmap, photo and saved matrix.
        if (state.FrameFlags.slot2Ready) {
            frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            frameView2.setScaleType(ScaleType.MATRIX);
            frameView2.setImageMatrix(state.SavedMatrices.secondMatrix);
            matrix2.set(state.SavedMatrices.secondMatrix);
        } else {
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                } else {
                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    frameView2.setScaleType(ScaleType.MATRIX);
                    frameView2.setImageMatrix(state.SavedMatrices.secondMatrix);
                    matrix2.set(state.SavedMatrices.secondMatrix);
                }
            }
        }
        // Slot 3 follows the same choice with the third set.
        if (state.FrameFlags.slot3Ready) {
            frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            frameView3.setScaleType(ScaleType.MATRIX);
            frameView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
            matrix3.set(state.SavedMatrices.thirdMatrix);
        } else {
            if (FrameAssets.photo3Bitmap != null) {
                if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                } else {
                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    frameView3.setScaleType(ScaleType.MATRIX);
                    frameView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
                    matrix3.set(state.SavedMatrices.thirdMatrix);
                }
            }
        }
        // Slot 4 follows the same choice with the fourth set.
        if (state.FrameFlags.slot4Ready) {
            frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
            frameView4.setScaleType(ScaleType.MATRIX);
            frameView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
            matrix4.set(state.SavedMatrices.fourthMatrix);
        } else {
            if (FrameAssets.photo4Bitmap != null) {
                if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                    frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                } else {
                    frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    frameView4.setScaleType(ScaleType.MATRIX);
                    frameView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
                    matrix4.set(state.SavedMatrices.fourthMatrix);
                }
            }
        }
        // Slot 5 follows the same choice with the fifth set.
        if (state.FrameFlags.slot5Ready) {
            frameView5.setImageBitmap(FrameAssets.photo5EffectBitmap);
            frameView5.setScaleType(ScaleType.MATRIX);
            frameView5.setImageMatrix(state.SavedMatrices.fifthMatrix);
            matrix5.set(state.SavedMatrices.fifthMatrix);
        } else {
            if (FrameAssets.photo5Bitmap != null) {
                if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
                    frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                } else {
                    frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                    frameView5.setScaleType(ScaleType.MATRIX);
                    frameView5.setImageMatrix(state.SavedMatrices.fifthMatrix);
                    matrix5.set(state.SavedMatrices.fifthMatrix);
                }
            }
        }
        // Detectors 2 to 5 match detector 1 except for the slot number they store, and their
        // onSingleTapConfirmed returns false.
        gestureDetector2 = new GestureDetector(this);
        gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                replaceIndex = 2;
                replaceDialog.show();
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
                replaceIndex = 3;
                replaceDialog.show();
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
                replaceIndex = 4;
                replaceDialog.show();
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
                replaceIndex = 5;
                replaceDialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }


    /**
     * Request codes 1 to 5 are the slot numbers the yes button passes to startActivityForResult.
     * Only RESULT_OK reloads a slot; a cancelled picker leaves the view unchanged. The new photo
     * is read from the static FrameAssets field, not from the returned intent, and the plain photo
     * is used even if an effect bitmap exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo1Bitmap != null) {
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    frameView1.setScaleType(layoutScaleType1);
                    // The view is back on its layout scale type, so clearing the flag makes the
                    // next ACTION_DOWN copy the freshly fitted matrix and switch to MATRIX.
                    // Dragging then starts from the new photo's fitted position.
                    matrixInit1 = false;
                } else {
                    // A wide replacement is placed with the saved matrix, as onActivityCreated
                    // does.
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    frameView1.setScaleType(ScaleType.MATRIX);
                    frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
                    matrix1.set(state.SavedMatrices.firstMatrix);
                }
            }
        }
        // Slot 2 result, handled the same way.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    frameView2.setScaleType(layoutScaleType2);
                    matrixInit2 = false;
                } else {
                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    frameView2.setScaleType(ScaleType.MATRIX);
                    frameView2.setImageMatrix(state.SavedMatrices.secondMatrix);
                    matrix2.set(state.SavedMatrices.secondMatrix);
                }
            }
        }
        // Slot 3 result, handled the same way.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo3Bitmap != null) {
                if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    frameView3.setScaleType(layoutScaleType3);
                    matrixInit3 = false;
                } else {
                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    frameView3.setScaleType(ScaleType.MATRIX);
                    frameView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
                    matrix3.set(state.SavedMatrices.thirdMatrix);
                }
            }
        }
        // Slot 4 result, handled the same way.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo4Bitmap != null) {
                if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                    frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    frameView4.setScaleType(layoutScaleType4);
                    matrixInit4 = false;
                } else {
                    frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    frameView4.setScaleType(ScaleType.MATRIX);
                    frameView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
                    matrix4.set(state.SavedMatrices.fourthMatrix);
                }
            }
        }
        // Slot 5 result, handled the same way.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo5Bitmap != null) {
                if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
                    frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                    frameView5.setScaleType(layoutScaleType5);
                    matrixInit5 = false;
                } else {
                    frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                    frameView5.setScaleType(ScaleType.MATRIX);
                    frameView5.setImageMatrix(state.SavedMatrices.fifthMatrix);
                    matrix5.set(state.SavedMatrices.fifthMatrix);
                }
            }
        }
    }

    /**
     * The matrices are created here because onActivityCreated and the touch listeners call set on
     * them and expect them to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matrix1 = new Matrix();
        matrix2 = new Matrix();
        matrix3 = new Matrix();
        matrix4 = new Matrix();
        matrix5 = new Matrix();
    }


    /**
     * Inflates the layout, records the views and their layout scale types, sets the background,
     * applies the border margins, and schedules the corner bitmaps. It then builds the replace
     * dialog and attaches one touch listener per photo slot.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.five12_fragment_layout,
                container, false);

        frameView1 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        // Read here, before any code switches the view to MATRIX, so each value is the one set in
        // the layout file.
        layoutScaleType1 = frameView1.getScaleType();
        frameView2 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = frameView2.getScaleType();
        frameView3 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = frameView3.getScaleType();
        frameView4 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = frameView4.getScaleType();
        frameView5 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_5);
        layoutScaleType5 = frameView5.getScaleType();

        cornerView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        cornerView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
        cornerView3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
        cornerView5 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);
        cornerView6 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner4);


        // Without an overlay bitmap, the background is a plain colour taken from
        // FrameAssets.backgroundColor.
        if (FrameAssets.overlayBitmap == null) {
            rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            } else {
                rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }
        }
        // Setting the params here replaces whatever the layout file gave these views, so the
        // border width comes only from FrameAssets.borderSize.
        this.layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        this.layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        this.layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.layoutParams3.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        this.layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.layoutParams4.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        this.layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.layoutParams5.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        this.frameView1.setLayoutParams(this.layoutParams1);
        this.frameView2.setLayoutParams(this.layoutParams2);
        this.frameView3.setLayoutParams(this.layoutParams3);
        this.frameView4.setLayoutParams(this.layoutParams4);
        this.frameView5.setLayoutParams(this.layoutParams5);
        // Cleared on each new view hierarchy, so a fragment whose view is created again builds its
        // corner bitmaps again.
        this.cornerReady1 = false;
        this.cornerReady2 = false;
        this.cornerReady3 = false;
        this.cornerReady4 = false;
        this.cornerReady5 = false;
        // Width and height are 0 until layout has run, so the size is read in a global layout
        // callback. The listener removes itself on its first pass. The flag makes the work run once per new view,
        // and later layouts return early.
        this.cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!FrameEditorFragment2.this.cornerReady1) {
                    FrameEditorFragment2.this.cornerReady1 = true;
                    // The measured size is stored in static FrameAssets fields as well as used for
                    // the bitmap. createRoundedBitmap receives width, height, the corner radius
                    // and the border size.
                    FrameAssets.firstCornerWidth = FrameEditorFragment2.this.cornerView1.getWidth();
                    FrameAssets.firstCornerHeight = FrameEditorFragment2.this.cornerView1.getHeight();
                    FrameEditorFragment2.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    // If no bitmap comes back, the corner view keeps whatever image it already
                    // had.
                    if (FrameEditorFragment2.this.collageBitmap != null) {
                        FrameEditorFragment2.this.cornerView1.setImageBitmap(FrameEditorFragment2.this.collageBitmap);
                    }
                }
            }
        });
        // Same one-time sizing for the second corner.
        this.cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!FrameEditorFragment2.this.cornerReady2) {
                    FrameEditorFragment2.this.cornerReady2 = true;
                    FrameAssets.secondCornerWidth = FrameEditorFragment2.this.cornerView2.getWidth();
                    FrameAssets.secondCornerHeight = FrameEditorFragment2.this.cornerView2.getHeight();
                    FrameEditorFragment2.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (FrameEditorFragment2.this.collageBitmap != null) {
                        FrameEditorFragment2.this.cornerView2.setImageBitmap(FrameEditorFragment2.this.collageBitmap);
                    }
                }
            }
        });
        // Same one-time sizing for the third corner.
        this.cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                cornerView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!FrameEditorFragment2.this.cornerReady3) {
                    FrameEditorFragment2.this.cornerReady3 = true;
                    FrameAssets.thirdCornerWidth = FrameEditorFragment2.this.cornerView3.getWidth();
                    FrameAssets.thirdCornerHeight = FrameEditorFragment2.this.cornerView3.getHeight();
                    FrameEditorFragment2.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (FrameEditorFragment2.this.collageBitmap != null) {
                        FrameEditorFragment2.this.cornerView3.setImageBitmap(FrameEditorFragment2.this.collageBitmap);
                    }
                }
            }
        });
        // Same one-time sizing for cornerView5, which writes the fourth corner fields.
        this.cornerView5.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                cornerView5.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!FrameEditorFragment2.this.cornerReady4) {
                    FrameEditorFragment2.this.cornerReady4 = true;
                    FrameAssets.fourthCornerWidth = FrameEditorFragment2.this.cornerView5.getWidth();
                    FrameAssets.fourthCornerHeight = FrameEditorFragment2.this.cornerView5.getHeight();
                    FrameEditorFragment2.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (FrameEditorFragment2.this.collageBitmap != null) {
                        FrameEditorFragment2.this.cornerView5.setImageBitmap(FrameEditorFragment2.this.collageBitmap);
                    }
                }
            }
        });
        // Same one-time sizing for cornerView6, which writes the fifth corner fields.
        this.cornerView6.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                cornerView6.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!FrameEditorFragment2.this.cornerReady5) {
                    FrameEditorFragment2.this.cornerReady5 = true;
                    FrameAssets.fifthCornerWidth = FrameEditorFragment2.this.cornerView6.getWidth();
                    FrameAssets.fifthCornerHeight = FrameEditorFragment2.this.cornerView6.getHeight();
                    FrameEditorFragment2.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (FrameEditorFragment2.this.collageBitmap != null) {
                        FrameEditorFragment2.this.cornerView6.setImageBitmap(FrameEditorFragment2.this.collageBitmap);
                    }
                }
            }
        });
        replaceDialog = null;
        // The dialog is built once per view creation and reused for every slot; replaceIndex
        // decides what yes does.
        replaceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // The feature must be requested before setContentView, or the
        // dialog throws.
        replaceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params in the layout file are not
        // applied by the inflater.
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        replaceDialog.setContentView(dialogView);
        // Cancelable, so the back button closes it the same way the no button does.
        replaceDialog.setCancelable(true);
        // A transparent window background lets the inflated layout's own shape show.
        replaceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        replaceDialog.getWindow().setGravity(Gravity.CENTER);
        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.yes);
        no.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                replaceDialog.cancel();
            }
        });
        yes.setOnClickListener(new OnClickListener() {
            // FrameAssets.isReplacingPhoto is set before the picker starts. If replaceIndex is still 0,
            // nothing is launched, but the dialog still closes.
            public void onClick(View v) {
                FrameAssets.isReplacingPhoto = true;
                Intent intent;
                if (replaceIndex == 1) {
                    intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    // The extra carries the same slot number as the request code, so the picker
                    // and onActivityResult agree on which slot is being replaced.
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);
                } else if (replaceIndex == 2) {
                    intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                } else if (replaceIndex == 3) {
                    intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);
                } else if (replaceIndex == 4) {
                    intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 4);
                    startActivityForResult(intent, 4);
                } else if (replaceIndex == 5) {
                    intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 5);
                    startActivityForResult(intent, 5);
                }
                // The dialog closes after the picker is started, whichever branch ran.
                replaceDialog.cancel();
            }
        });
        // Created after the views exist and before the listeners that use it. One
        // FrameTouchHandler receives the callbacks for all five slots.
        collageEditor = new TwoFingerGestureDetector(new FrameTouchHandler());
        // Each event goes first to collageEditor. If it reports a gesture in progress, the event
        // counts as consumed and the double-tap detector is skipped; otherwise gestureDetector1
        // sees it. The matrix handling below runs either way.
        frameView1.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                collageEditor.onTouchEvent(view, event);
                boolean consumed = collageEditor.isInProgress();
                if (!consumed)
                    consumed = gestureDetector1.onTouchEvent(event);

                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(!matrixInit1) {
                            // getImageMatrix gives the matrix the view computed for its layout
                            // scale type. Switching to MATRIX after copying it keeps the picture
                            // in place.
                            Matrix matrix = frameView1.getImageMatrix();
                            matrix1.set(matrix);
                            frameView1.setScaleType(ScaleType.MATRIX);
                            matrixInit1 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        // PhotoCollageMainActivity.colorEffectMode is set to this slot's number,
                        // 1, after clearSelection.
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // Snapshot of the matrix at the start of the drag. This static copy is
                        // also what onActivityCreated restores from; ACTION_UP stores the last move.
                        state.SavedMatrices.firstMatrix.set(matrix1);
                        // The down point is the origin for every drag offset until the next
                        // ACTION_DOWN.
                        lastPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Storing the final matrix on finger-up makes the next gesture, and the
                        // restore in onActivityCreated, start from where this one ended.
                        state.SavedMatrices.firstMatrix.set(matrix1);
                        break;
                    // Lifting either finger of a pinch drops to mode 0. The finger left down then
                    // moves nothing until a new down event. ACTION_UP leaves the mode as it was
                    // until the next down resets it.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (touchMode) {
                            case 1: // one finger scroll
                                // The total offset from the down point is applied to the snapshot,
                                // not added to the last frame. Down at (100,100) and a move to
                                // (130,90) give a shift of (30,-10), however many moves came
                                // between.
                                matrix1.set(state.SavedMatrices.firstMatrix);
                                matrix1.postTranslate(event.getX() - lastPoint.x,
                                        event.getY() - lastPoint.y);
                                break;
                            case 2: // pinch zoom
                                // With three or more fingers the move is skipped, and matrix1
                                // keeps its last value.
                                if (event.getPointerCount() != 2)
                                    break;
                                final float currentSpread = distanceBetween(event);
                                matrix1.set(state.SavedMatrices.firstMatrix);
                                // Both distances must exceed 10 pixels, which rules out dividing
                                // by zero and huge ratios from fingers that start almost together.
                                // A start spread of 100 and a current spread of 150 scale by 1.5
                                // about midPoint.
                                if (currentSpread > 10f && startSpread > 10f) {
                                    final float scale = (currentSpread / startSpread);
                                    matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                // Rotation pivots on the view's centre, not on midPoint. A start
                                // angle of 30 and a current one of 45 rotate by 15 degrees,
                                // clockwise on screen.
                                if (touchPoints != null) {
                                    currentAngle = angleBetween(event);
                                    final float deltaAngle = currentAngle - startAngle;
                                    matrix1.postRotate(deltaAngle,
                                            view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                }
                                break;
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // The matrix, including any drag already made, becomes the new snapshot,
                        // so scale and rotation are measured from this moment. Any later
                        // POINTER_DOWN, such as a third finger, sets a new baseline from pointers
                        // 0 and 1.
                        startSpread = distanceBetween(event);
                        state.SavedMatrices.firstMatrix.set(matrix1);
                        calculateMidPoint(midPoint, event);
                        touchMode = 2;
                        touchPoints = new float[4];
                        touchPoints[0] = event.getX(0);
                        touchPoints[1] = event.getX(1);
                        touchPoints[2] = event.getY(0);
                        touchPoints[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    default:
                        break;

                }
                // Applied after every event, including events that changed nothing, so the view
                // always shows matrix1.
                view.setImageMatrix(matrix1);
                // When neither detector consumed the event, the result comes from a second
                // collageEditor.onTouchEvent call with the same event.
                return !consumed ? collageEditor.onTouchEvent(view, event)
                        : consumed;
            }
        });
        // Slot 2 listener, matching slot 1's but with gestureDetector2, matrix2 and the second
        // saved matrix.
        frameView2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                collageEditor.onTouchEvent(view, event);
                boolean consumed = collageEditor.isInProgress();
                if (!consumed)
                    consumed = gestureDetector2.onTouchEvent(event);
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(!matrixInit2) {
                            Matrix matrix = frameView2.getImageMatrix();
                            matrix2.set(matrix);
                            frameView2.setScaleType(ScaleType.MATRIX);
                            matrixInit2 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        // Marks slot 2 through colorEffectMode.
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        state.SavedMatrices.secondMatrix.set(matrix2);
                        lastPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        state.SavedMatrices.secondMatrix.set(matrix2);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (touchMode) {
                            case 1: // one finger scroll
                                // Drag offset measured from the down point and applied to slot 2's
                                // snapshot.
                                matrix2.set(state.SavedMatrices.secondMatrix);
                                matrix2.postTranslate(event.getX() - lastPoint.x,
                                        event.getY() - lastPoint.y);
                                break;
                            case 2: // pinch zoom
                                if (event.getPointerCount() != 2)
                                    break;
                                final float currentSpread = distanceBetween(event);
                                matrix2.set(state.SavedMatrices.secondMatrix);
                                // Scale guard and ratio as in slot 1: spreads of 100 and 50 halve
                                // the image about midPoint.
                                if (currentSpread > 10f && startSpread > 10f) {
                                    final float scale = (currentSpread / startSpread);
                                    matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (touchPoints != null) {
                                    currentAngle = angleBetween(event);
                                    final float deltaAngle = currentAngle - startAngle;
                                    matrix2.postRotate(deltaAngle,
                                            view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                }
                                break;
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pinch baseline for slot 2, taken the same way as for slot 1.
                        startSpread = distanceBetween(event);
                        state.SavedMatrices.secondMatrix.set(matrix2);
                        calculateMidPoint(midPoint, event);
                        touchMode = 2;
                        touchPoints = new float[4];
                        touchPoints[0] = event.getX(0);
                        touchPoints[1] = event.getX(1);
                        touchPoints[2] = event.getY(0);
                        touchPoints[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    default:
                        break;

                }
                // Slot 2's matrix is applied after every event.
                view.setImageMatrix(matrix2);
                return !consumed ? collageEditor.onTouchEvent(view, event)
                        : consumed;
            }
        });
        // Slot 3 listener, matching slot 1's but with gestureDetector3, matrix3 and the third
        // saved matrix; each event first passes through logTouchEvent.
        frameView3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
                collageEditor.onTouchEvent(view, event);
                boolean consumed = collageEditor.isInProgress();
                if (!consumed)
                    consumed = gestureDetector3.onTouchEvent(event);

                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(!matrixInit3) {
                            Matrix matrix = frameView3.getImageMatrix();
                            matrix3.set(matrix);
                            frameView3.setScaleType(ScaleType.MATRIX);
                            matrixInit3 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        // Marks slot 3 through colorEffectMode.
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        state.SavedMatrices.thirdMatrix.set(matrix3);
                        lastPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Keeps the final slot 3 matrix for the next gesture and for a later
                        // restore.
                        state.SavedMatrices.thirdMatrix.set(matrix3);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (touchMode) {
                            case 1: // one finger scroll
                                matrix3.set(state.SavedMatrices.thirdMatrix);
                                matrix3.postTranslate(event.getX() - lastPoint.x,
                                        event.getY() - lastPoint.y);
                                break;
                            case 2: // pinch zoom
                                if (event.getPointerCount() != 2)
                                    break;
                                final float currentSpread = distanceBetween(event);
                                matrix3.set(state.SavedMatrices.thirdMatrix);
                                if (currentSpread > 10f && startSpread > 10f) {
                                    // A ratio above 1 enlarges the image and a ratio below 1
                                    // shrinks it, about the pinch start's midpoint.
                                    final float scale = (currentSpread / startSpread);
                                    matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (touchPoints != null) {
                                    currentAngle = angleBetween(event);
                                    final float deltaAngle = currentAngle - startAngle;
                                    matrix3.postRotate(deltaAngle,
                                            view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                }
                                break;
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pinch baseline for slot 3.
                        startSpread = distanceBetween(event);
                        state.SavedMatrices.thirdMatrix.set(matrix3);
                        calculateMidPoint(midPoint, event);
                        touchMode = 2;
                        touchPoints = new float[4];
                        touchPoints[0] = event.getX(0);
                        touchPoints[1] = event.getX(1);
                        touchPoints[2] = event.getY(0);
                        touchPoints[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    default:
                        break;

                }
                // Slot 3's matrix is applied after every event.
                view.setImageMatrix(matrix3);
                return !consumed ? collageEditor.onTouchEvent(view, event)
                        : consumed;
            }
        });
        // Slot 4 listener, matching slot 3's with gestureDetector4, matrix4 and the fourth saved
        // matrix.
        frameView4.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
                collageEditor.onTouchEvent(view, event);
                boolean consumed = collageEditor.isInProgress();
                if (!consumed)
                    consumed = gestureDetector4.onTouchEvent(event);

                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(!matrixInit4) {
                            Matrix matrix = frameView4.getImageMatrix();
                            matrix4.set(matrix);
                            frameView4.setScaleType(ScaleType.MATRIX);
                            matrixInit4 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        // Marks slot 4 through colorEffectMode.
                        PhotoCollageMainActivity.colorEffectMode = 4;
                        state.SavedMatrices.fourthMatrix.set(matrix4);
                        lastPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        state.SavedMatrices.fourthMatrix.set(matrix4);
                        break;
                    // Lifting one pinch finger leaves mode 0, so the remaining finger moves
                    // nothing until a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (touchMode) {
                            case 1: // one finger scroll
                                matrix4.set(state.SavedMatrices.fourthMatrix);
                                matrix4.postTranslate(event.getX() - lastPoint.x,
                                        event.getY() - lastPoint.y);
                                break;
                            case 2: // pinch zoom
                                if (event.getPointerCount() != 2)
                                    break;
                                final float currentSpread = distanceBetween(event);
                                matrix4.set(state.SavedMatrices.fourthMatrix);
                                if (currentSpread > 10f && startSpread > 10f) {
                                    final float scale = (currentSpread / startSpread);
                                    matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (touchPoints != null) {
                                    currentAngle = angleBetween(event);
                                    // The difference from startAngle is the rotation applied on
                                    // top of the snapshot.
                                    final float deltaAngle = currentAngle - startAngle;
                                    matrix4.postRotate(deltaAngle,
                                            view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                }
                                break;
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pinch baseline for slot 4.
                        startSpread = distanceBetween(event);
                        state.SavedMatrices.fourthMatrix.set(matrix4);
                        calculateMidPoint(midPoint, event);
                        touchMode = 2;
                        touchPoints = new float[4];
                        touchPoints[0] = event.getX(0);
                        touchPoints[1] = event.getX(1);
                        touchPoints[2] = event.getY(0);
                        touchPoints[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    default:
                        break;

                }
                // Slot 4's matrix is applied after every event.
                view.setImageMatrix(matrix4);
                return !consumed ? collageEditor.onTouchEvent(view, event)
                        : consumed;
            }
        });
        // Slot 5 listener, matching slot 3's with gestureDetector5, matrix5 and the fifth saved
        // matrix.
        frameView5.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                logTouchEvent(event);
                collageEditor.onTouchEvent(view, event);
                boolean consumed = collageEditor.isInProgress();
                if (!consumed)
                    consumed = gestureDetector5.onTouchEvent(event);
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if(!matrixInit5) {
                            Matrix matrix = frameView5.getImageMatrix();
                            matrix5.set(matrix);
                            frameView5.setScaleType(ScaleType.MATRIX);
                            matrixInit5 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        // Marks slot 5 through colorEffectMode.
                        PhotoCollageMainActivity.colorEffectMode = 5;
                        state.SavedMatrices.fifthMatrix.set(matrix5);
                        lastPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Keeps the final slot 5 matrix for the next gesture and for a later
                        // restore.
                        state.SavedMatrices.fifthMatrix.set(matrix5);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        touchPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (touchMode) {
                            case 1: // one finger scroll
                                matrix5.set(state.SavedMatrices.fifthMatrix);
                                matrix5.postTranslate(event.getX() - lastPoint.x,
                                        event.getY() - lastPoint.y);
                                break;
                            case 2: // pinch zoom
                                if (event.getPointerCount() != 2)
                                    break;
                                final float currentSpread = distanceBetween(event);
                                matrix5.set(state.SavedMatrices.fifthMatrix);
                                // Same 10-pixel guard; below it, only rotation is applied this
                                // move.
                                if (currentSpread > 10f && startSpread > 10f) {
                                    final float scale = (currentSpread / startSpread);
                                    matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (touchPoints != null) {
                                    currentAngle = angleBetween(event);
                                    final float deltaAngle = currentAngle - startAngle;
                                    matrix5.postRotate(deltaAngle,
                                            view.getMeasuredWidth() / 2,
                                            view.getMeasuredHeight() / 2);
                                }
                                break;
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pinch baseline for slot 5.
                        startSpread = distanceBetween(event);
                        state.SavedMatrices.fifthMatrix.set(matrix5);
                        calculateMidPoint(midPoint, event);
                        touchMode = 2;
                        touchPoints = new float[4];
                        touchPoints[0] = event.getX(0);
                        touchPoints[1] = event.getX(1);
                        touchPoints[2] = event.getY(0);
                        touchPoints[3] = event.getY(1);
                        startAngle = angleBetween(event);
                        break;
                    default:
                        break;

                }
                // Slot 5's matrix is applied after every event.
                view.setImageMatrix(matrix5);
                return !consumed ? collageEditor.onTouchEvent(view, event)
                        : consumed;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy.
        if (replaceDialog != null && replaceDialog.isShowing()) {
            replaceDialog.dismiss();
        }
        super.onDestroy();
        // Only asks the runtime to collect garbage; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
