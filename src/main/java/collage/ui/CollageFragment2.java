/*
 * Shows a collage of five photo slots: each can be dragged with one finger, scaled and rotated
 * with two, and replaced after a double tap. onCreate allocates the five working matrices.
 * onCreateView finds the views, sizes the corner overlays after the first layout, builds the
 * replace dialog and installs one touch listener per slot. onActivityCreated then fills the slots
 * from the static FrameAssets bitmaps and SavedMatrices. A double tap stores the slot number in
 * replaceIndex, the dialog's yes button starts the picker with that number as request code, and
 * onActivityResult reloads that slot from FrameAssets.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import state.FrameFlags;
import state.SavedMatrices;

/**
 * Implements OnGestureListener so the five GestureDetectors can be built with this fragment as
 * their listener. All of its OnGestureListener callbacks return false or do nothing, so only the
 * double-tap listeners attached to each detector act on anything.
 */
public class CollageFragment2 extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * One controller is shared by all five frame views; each touch listener passes its own view
     * with the event. It is created in onCreateView with a DefaultTransformCallback.
     */
    private com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector transformController;

    /**
     * One flag per corner view, set by that view's global-layout listener so its bitmap is built
     * at most once.
     */
    private boolean size1Done;
    private boolean size5Done;
    private boolean size3Done;
    private boolean size2Done;
    private boolean size4Done;
    /**
     * Holds whichever corner bitmap was built last; each corner listener overwrites it, and each
     * corner view keeps its own reference through setImageBitmap.
     */
    private Bitmap collageBitmap;

    /**
     * False means matrixN has not yet been taken from its view. The first ACTION_DOWN on that view
     * copies the view's current image matrix, so a picture placed by the layout scale type starts
     * where it was drawn. onActivityResult clears the flag again when a narrow bitmap replaces the
     * slot.
     */
    private boolean matrixInit1;
    private boolean matrixInit2;
    private boolean matrixInit3;
    private boolean matrixInit4;
    private boolean matrixInit5;
    /**
     * Captured in onCreateView straight from the inflated layout, before any code switches a view
     * to MATRIX. onActivityResult restores them for replacement bitmaps of 500 pixels width or
     * less.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;

    /**
     * One detector per slot; each exists to report double taps, which set replaceIndex to its slot
     * and show the dialog.
     */
    private GestureDetector gestureDetector1;
    private GestureDetector gestureDetector2;
    private GestureDetector gestureDetector3;
    private GestureDetector gestureDetector4;
    private GestureDetector gestureDetector5;
    /**
     * The five photo slots, in the order that matches request codes, replaceIndex values and
     * SavedMatrices fields 1 to 5.
     */
    ImageView frameView1;
    ImageView frameView2;
    ImageView frameView3;
    ImageView frameView4;
    ImageView frameView5;
    /**
     * Overlay views that receive the bitmaps from PhotoCollageMainActivity.createRoundedBitmap
     * once their size is known.
     */
    private ImageView cornerView;
    private ImageView cornerView1;
    private ImageView cornerView2;
    private ImageView corner3;
    private ImageView corner4;
    /**
     * layoutParams1 goes to frameView1 only; layoutParams2 is one instance shared by frameView2 to
     * frameView5, so changing its margins moves all four.
     */
    RelativeLayout.LayoutParams layoutParams1 = null;
    RelativeLayout.LayoutParams layoutParams2 = null;
    /**
     * Gesture phase shared by all five listeners: 0 means no transform on move, 1 one-finger drag
     * from startPoint, 2 two-finger scale and rotate. ACTION_DOWN sets 1, ACTION_POINTER_DOWN sets
     * 2, and ACTION_POINTER_UP sets 0, so lifting one of two fingers stops all movement until the
     * next touch starts.
     */
    int touchMode = 0;
    /**
     * Angle in degrees between the two pointers at ACTION_POINTER_DOWN; rotation on move is the
     * current angle minus this one.
     */
    float startAngle = 0;
    /**
     * Position of the first finger at ACTION_DOWN; drag offsets are measured from here, not from
     * the previous move.
     */
    PointF startPoint = new PointF();
    /**
     * Midpoint of the two pointers at ACTION_POINTER_DOWN. It stays fixed while the fingers move
     * and is the pivot for scaling.
     */
    PointF midPoint = new PointF();
    /**
     * Starts at 1, under the 10-pixel threshold in ACTION_MOVE, so no scaling happens until
     * ACTION_POINTER_DOWN stores a real spacing.
     */
    float startDistance = 1;
    /**
     * Non-null only from ACTION_POINTER_DOWN until the next ACTION_DOWN or ACTION_POINTER_UP.
     * Rotation in ACTION_MOVE checks only whether it is non-null.
     */
    float[] startPoints = null;
    float currentAngle = 0;
    /**
     * Slot number 1 to 5 written by the double-tap listener and read by the yes button to choose
     * request code and intent extra.
     */
    int replaceIndex = 0;
    /**
     * Created in onCreateView and shown by the double-tap listeners, so a double tap relies on
     * onCreateView having run.
     */
    Dialog dialog;

    // Reads the action name and pointer data of the event; nothing is stored or logged.
    private void logTouchEvent(MotionEvent motionEvent) {
        // Indexed by the masked action code, matching MotionEvent's constants: 0 DOWN, 1 UP, 2
        // MOVE, 3 CANCEL, 4 OUTSIDE, 5 POINTER_DOWN, 6 POINTER_UP.
        final String[] actions = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        // Masking drops the pointer-index bits: a second finger going down reports 0x105, which
        // masks to 5, POINTER_DOWN.
        String action = actions[motionEvent.getAction() & MotionEvent.ACTION_MASK];

        // Walks each active pointer, reading its id and coordinates.
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            int pointerId = motionEvent.getPointerId(i);
            float x = motionEvent.getX(i);
            float y = motionEvent.getY(i);
        }
    }

    /**
     * Working matrices, one per slot, created in onCreate. During a gesture each is reset from its
     * SavedMatrices base and then gets the gesture's total transform, so steps never pile up on
     * each other.
     */
    private Matrix matrix1;
    private Matrix matrix2;
    private Matrix matrix3;
    private Matrix matrix4;
    private Matrix matrix5;
    /**
     * Stores half the summed coordinates of pointers 0 and 1 in pointF. Pointers at x=100
     * and x=300 give x=200. Needs at least two pointers; MotionEvent throws for a missing pointer
     * index.
     */
    private void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
        // Example: pointers at (100, 50) and (300, 150) sum to (400, 200), and the midpoint stored
        // is (200, 100).
        float x = motionEvent.getX(0) + motionEvent.getX(1);
        float y = motionEvent.getY(0) + motionEvent.getY(1);
        pointF.set(x / 2, y / 2);
    }
    /**
     * Returns the direction from pointer 1 to pointer 0 in degrees, in the range -180 to 180 from
     * atan2. Example: pointer 0 at (300, 100) and pointer 1 at (100, 100) give deltas (200, 0) and
     * 0 degrees; moving pointer 0 to (100, 300) gives (0, 200) and 90 degrees. Needs two pointers.
     */
    private float computeAngle(MotionEvent motionEvent) {
        double deltaX = (motionEvent.getX(0) - motionEvent.getX(1));
        double deltaY = (motionEvent.getY(0) - motionEvent.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float)Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between pointers 0 and 1. Pointers at (0, 0) and (30, 40) give
     * sqrt(900 + 1600) = 50.
     */
    private float computeSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    /**
     * Runs after onCreate and onCreateView, so the matrices and frame views it uses already exist.
     * It builds the five double-tap detectors and fills each slot: an effect bitmap with its saved
     * matrix when that slot's ready flag is set, otherwise the plain bitmap if one exists. A slot
     * with neither keeps whatever the layout gave it.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // GestureDetector reports the second tap of a double tap to the OnDoubleTapListener;
        // onDoubleTap here records slot 1 and opens the replace dialog.
        gestureDetector1 = new GestureDetector(this);
        gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CollageFragment2.this.replaceIndex = 1;
                CollageFragment2.this.dialog.show();
                return false;
            }
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }
        });
        // When FrameFlags.slot1Ready is set, the effect bitmap is shown through
        // SavedMatrices.firstMatrix, and matrix1 takes the same values so the next drag starts
        // from what is drawn.
        if (FrameFlags.slot1Ready) {
            frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            frameView1.setScaleType(ImageView.ScaleType.MATRIX);
            frameView1.setImageMatrix(SavedMatrices.firstMatrix);
            matrix1.set(SavedMatrices.firstMatrix);
        } else if (FrameAssets.photo1Bitmap != null) {
            // Width decides placement. Example: a 480-pixel-wide photo keeps the layout's scale
            // type, and matrix1 is taken from the view on the first touch. A 1200-pixel-wide photo
            // switches to MATRIX with the saved matrix.
            if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
            } else {
                frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                frameView1.setImageMatrix(SavedMatrices.firstMatrix);
                matrix1.set(SavedMatrices.firstMatrix);
            }
        }

        // Slot 2 follows the same choice as slot 1, with photo2 bitmaps and
        // SavedMatrices.secondMatrix.
        if (FrameFlags.slot2Ready) {
            frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            frameView2.setScaleType(ImageView.ScaleType.MATRIX);
            frameView2.setImageMatrix(SavedMatrices.secondMatrix);
            matrix2.set(SavedMatrices.secondMatrix);
        } else if (FrameAssets.photo2Bitmap != null) {
            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
            } else {
                frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                frameView2.setImageMatrix(SavedMatrices.secondMatrix);
                matrix2.set(SavedMatrices.secondMatrix);
            }
        }
        // Slot 3 uses the same three-way choice with its own bitmaps and
        // SavedMatrices.thirdMatrix.
        if (FrameFlags.slot3Ready) {
            frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            frameView3.setScaleType(ImageView.ScaleType.MATRIX);
            frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
            matrix3.set(SavedMatrices.thirdMatrix);
        } else if (FrameAssets.photo3Bitmap != null) {
            if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
            } else {
                frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
                matrix3.set(SavedMatrices.thirdMatrix);
            }
        }
        // Slot 4 uses the same three-way choice with SavedMatrices.fourthMatrix.
        if (FrameFlags.slot4Ready) {
            frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
            frameView4.setScaleType(ImageView.ScaleType.MATRIX);
            frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
            matrix4.set(SavedMatrices.fourthMatrix);
        } else if (FrameAssets.photo4Bitmap != null) {
            if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
            } else {
                frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
                matrix4.set(SavedMatrices.fourthMatrix);
            }
        }
        // Slot 5 uses the same three-way choice with SavedMatrices.fifthMatrix.
        if (FrameFlags.slot5Ready) {
            frameView5.setImageBitmap(FrameAssets.photo5EffectBitmap);
            frameView5.setScaleType(ImageView.ScaleType.MATRIX);
            frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
            matrix5.set(SavedMatrices.fifthMatrix);
        } else if (FrameAssets.photo5Bitmap != null) {
            if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
                frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
            } else {
                frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                frameView5.setScaleType(ImageView.ScaleType.MATRIX);
                frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
                matrix5.set(SavedMatrices.fifthMatrix);
            }
        }
        // Detectors 2 to 5 match detector 1 except for the slot number they store in replaceIndex.
        gestureDetector2 = new GestureDetector(this);
        gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CollageFragment2.this.replaceIndex = 2;
                CollageFragment2.this.dialog.show();
                return false;
            }
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }
        });
        gestureDetector3 = new GestureDetector(this);
        gestureDetector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CollageFragment2.this.replaceIndex = 3;
                CollageFragment2.this.dialog.show();
                return false;
            }
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }
        });
        gestureDetector4 = new GestureDetector(this);
        gestureDetector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CollageFragment2.this.replaceIndex = 4;
                CollageFragment2.this.dialog.show();
                return false;
            }
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }
        });
        gestureDetector5 = new GestureDetector(this);
        gestureDetector5.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onDoubleTap(MotionEvent motionEvent) {
                CollageFragment2.this.replaceIndex = 5;
                CollageFragment2.this.dialog.show();
                return false;
            }
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }
        });
    }

    /**
     * The request code is the slot number from replaceIndex. The new
     * photo is read from the static FrameAssets bitmap for that slot, not from the intent, and
     * cancelled or empty results leave the slot as it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles slot 1 only when the picker returned RESULT_OK and FrameAssets.photo1Bitmap is
        // set. Other request codes fall through all five checks unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && FrameAssets.photo1Bitmap != null) {
            // A narrow bitmap goes back to the layout's scale type, and matrixInit1 is cleared so
            // the next ACTION_DOWN re-reads the matrix the layout produced. A wide one reuses
            // SavedMatrices.firstMatrix, which the touch listener last wrote, so the new photo
            // takes the old one's pan, zoom and rotation.
            if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                frameView1.setScaleType(layoutScaleType1);
                matrixInit1 = false;
            } else {
                frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                frameView1.setImageMatrix(SavedMatrices.firstMatrix);
                matrix1.set(SavedMatrices.firstMatrix);
            }
        }
        // Same handling for slot 2, with layoutScaleType2, matrixInit2 and
        // SavedMatrices.secondMatrix.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && FrameAssets.photo2Bitmap != null) {
            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                frameView2.setScaleType(layoutScaleType2);
                matrixInit2 = false;
            } else {
                frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                frameView2.setImageMatrix(SavedMatrices.secondMatrix);
                matrix2.set(SavedMatrices.secondMatrix);
            }
        }
        // Same handling for slot 3.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && FrameAssets.photo3Bitmap != null) {
            if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                frameView3.setScaleType(layoutScaleType3);
                matrixInit3 = false;
            } else {
                frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
                matrix3.set(SavedMatrices.thirdMatrix);
            }
        }
        // Same handling for slot 4.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && FrameAssets.photo4Bitmap != null) {
            if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                frameView4.setScaleType(layoutScaleType4);
                matrixInit4 = false;
            } else {
                frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
                matrix4.set(SavedMatrices.fourthMatrix);
            }
        }
        // Same handling for slot 5.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && FrameAssets.photo5Bitmap != null) {
            if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
                frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                frameView5.setScaleType(layoutScaleType5);
                matrixInit5 = false;
            } else {
                frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                frameView5.setScaleType(ImageView.ScaleType.MATRIX);
                frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
                matrix5.set(SavedMatrices.fifthMatrix);
            }
        }
    }


    /**
     * The matrices must exist before onActivityCreated and the touch listeners call set on them.
     * Creating them here, ahead of onCreateView in the fragment lifecycle, guarantees that.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.matrix1 = new Matrix();
        this.matrix2 = new Matrix();
        this.matrix3 = new Matrix();
        this.matrix4 = new Matrix();
        this.matrix5 = new Matrix();
    }

    /**
     * Inflates the five-slot layout and records each slot's original scale type. It then sets the
     * background and margins, queues one-time sizing of the five corner overlays, builds the
     * replace dialog and attaches the transform controller and a touch listener to every slot.
     * onActivityCreated later depends on the frame views and dialog set here.
     */
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.five6_fragment_layout, container, false);
        frameView1 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        // Read before onActivityCreated or a touch can switch the view to MATRIX, so this is the
        // scale type from the layout XML.
        layoutScaleType1 = frameView1.getScaleType();
        frameView2 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = frameView2.getScaleType();
        frameView3 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = frameView3.getScaleType();
        frameView4 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = frameView4.getScaleType();
        frameView5 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_5);
        layoutScaleType5 = frameView5.getScaleType();
        // Five corner overlays, each sized by its own global-layout listener below.
        cornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        cornerView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
        cornerView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
        corner3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);
        corner4 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner4);
        // With no overlay bitmap, FrameAssets.backgroundColor is used directly as an ARGB background
        // colour.
        if (FrameAssets.overlayBitmap == null) {
            rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        } else {
            rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }
        // Both fill their parent. Every side gets a margin of FrameAssets.borderSize pixels.
        this.layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        this.layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        // Example: with borderSize 12, every photo is inset 12 pixels from each edge of its
        // parent, so that much of the background shows around it.
        frameView1.setLayoutParams(this.layoutParams1);
        frameView2.setLayoutParams(this.layoutParams2);
        frameView3.setLayoutParams(this.layoutParams2);
        frameView4.setLayoutParams(this.layoutParams2);
        frameView5.setLayoutParams(this.layoutParams2);
        // Global layout fires on every layout pass. size1Done makes the work run only on the first
        // pass, once the corner's size is known. The listener then removes itself.
        cornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!CollageFragment2.this.size1Done) {
                    CollageFragment2.this.size1Done = true;
                    FrameAssets.firstCornerWidth = cornerView.getWidth();
                    FrameAssets.firstCornerHeight = cornerView.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView.setImageBitmap(CollageFragment2.this.collageBitmap);
                    }
                }
            }
        });
        // Same one-time pattern as the first corner: measure cornerView1 after layout and store
        // its size in FrameAssets.secondCornerWidth and secondCornerHeight. Then build the bitmap
        // with the shared cornerRadius and borderSize, and set it only when non-null.
        this.cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!CollageFragment2.this.size2Done) {
                    CollageFragment2.this.size2Done = true;
                    // getWidth and getHeight are only meaningful after layout, which is why this
                    // runs inside onGlobalLayout and not directly in onCreateView.
                    FrameAssets.secondCornerWidth = cornerView1.getWidth();
                    FrameAssets.secondCornerHeight = cornerView1.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView1.setImageBitmap(CollageFragment2.this.collageBitmap);
                    }
                }
            }
        });

        // Third corner, same sequence, writing FrameAssets.thirdCornerWidth and thirdCornerHeight.
        this.cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!CollageFragment2.this.size3Done) {
                    CollageFragment2.this.size3Done = true;
                    FrameAssets.thirdCornerWidth = cornerView2.getWidth();
                    FrameAssets.thirdCornerHeight = cornerView2.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView2.setImageBitmap(CollageFragment2.this.collageBitmap);
                    }
                }
            }
        });

        // corner3 fills the fourth corner size fields and uses size4Done as its guard.
        this.corner3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                corner3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!CollageFragment2.this.size4Done) {
                    CollageFragment2.this.size4Done = true;
                    FrameAssets.fourthCornerWidth = corner3.getWidth();
                    FrameAssets.fourthCornerHeight = corner3.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        corner3.setImageBitmap(CollageFragment2.this.collageBitmap);
                    }
                }
            }
        });
        // corner4 fills the fifth corner size fields and uses size5Done as its guard.
        this.corner4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                corner4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!CollageFragment2.this.size5Done) {
                    CollageFragment2.this.size5Done = true;
                    FrameAssets.fifthCornerWidth = corner4.getWidth();
                    FrameAssets.fifthCornerHeight = corner4.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        corner4.setImageBitmap(CollageFragment2.this.collageBitmap);
                    }
                }
            }
        });

        dialog = null;
        // Built against the hosting activity, so getActivity must be non-null here, which holds
        // during onCreateView.
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // The feature has to be requested before setContentView or the window
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the dialog window supplies the layout parameters once
        // setContentView attaches it.
        View dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // A transparent window background leaves only the inflated alert_dialog layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Both buttons must exist in alert_dialog under these ids; findViewById returns null
        // otherwise, and setOnClickListener below would throw.
        Button noButton = (Button) dialogView.findViewById(R.id.no);
        Button yesButton = (Button) dialogView.findViewById(R.id.yes);
        // "No" cancels the dialog and leaves replaceIndex as it was; the next double tap
        // overwrites it anyway.
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CollageFragment2.this.dialog.cancel();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isReplacingPhoto is set even when replaceIndex matches no slot and no picker starts.
                FrameAssets.isReplacingPhoto = true;
                // Each branch passes the slot number both as the forReplacingImage extra and as
                // the request code; onActivityResult matches on the request code.
                if (CollageFragment2.this.replaceIndex == 1) {
                    Intent intent = new Intent(CollageFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    CollageFragment2.this.startActivityForResult(intent, 1);
                } else if (CollageFragment2.this.replaceIndex == 2) {
                    Intent intent = new Intent(CollageFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    CollageFragment2.this.startActivityForResult(intent, 2);
                } else if (CollageFragment2.this.replaceIndex == 3) {
                    Intent intent = new Intent(CollageFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    CollageFragment2.this.startActivityForResult(intent, 3);
                } else if (CollageFragment2.this.replaceIndex == 4) {
                    Intent intent = new Intent(CollageFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 4);
                    CollageFragment2.this.startActivityForResult(intent, 4);
                } else if (CollageFragment2.this.replaceIndex == 5) {
                    Intent intent = new Intent(CollageFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 5);
                    CollageFragment2.this.startActivityForResult(intent, 5);
                }
                // The dialog closes whether or not a picker was started.
                dialog.cancel();
            }
        });
        // One controller for all five slots. Every listener feeds it first and only consults its
        // own GestureDetector while the controller reports no gesture in progress.
        this.transformController = new com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector(new DefaultTransformCallback());
        // Drives slot 1. Each event goes to the controller, then to gestureDetector1 when the
        // controller has no gesture in progress. Then the switch updates matrix1 from the shared
        // gesture fields. A drag or pinch is computed from the base in SavedMatrices.firstMatrix,
        // which is captured on ACTION_DOWN and ACTION_POINTER_DOWN and rewritten on ACTION_UP.
        frameView1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView imageView = (ImageView) view;
                // Called before isInProgress so the controller's state reflects this event when it
                // is queried.
                transformController.onTouchEvent(imageView, motionEvent);
                boolean handled = transformController.isInProgress();
                if (!handled) {
                    // Double taps only reach gestureDetector1 while no two-finger gesture is in
                    // progress.
                    handled = CollageFragment2.this.gestureDetector1.onTouchEvent(motionEvent);
                }
                // Masking the action lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match for any
                // pointer index.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // First touch since the slot was filled with the layout scale type: copy
                        // the matrix the layout produced into matrix1, then switch to MATRIX so
                        // the picture does not jump.
                        if (!CollageFragment2.this.matrixInit1) {
                            Matrix tempMatrix = CollageFragment2.this.frameView1.getImageMatrix();
                            CollageFragment2.this.matrix1.set(tempMatrix);
                            CollageFragment2.this.frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                            CollageFragment2.this.matrixInit1 = true;
                        }
                        // Records this slot, 1, in PhotoCollageMainActivity.colorEffectMode after
                        // clearing the selection there; the other listeners store 2 to 5.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The base for this drag. Each ACTION_MOVE restarts matrix1 from this copy
                        // and applies the total offset since startPoint.
                        SavedMatrices.firstMatrix.set(CollageFragment2.this.matrix1);
                        CollageFragment2.this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                        // A new touch always starts as a one-finger drag, replacing whatever phase
                        // another slot left in the shared fields.
                        CollageFragment2.this.touchMode = 1;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the last finger keeps the final transform as the slot's saved
                        // matrix, which onActivityResult reuses for wide replacements.
                        SavedMatrices.firstMatrix.set(CollageFragment2.this.matrix1);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Leaving mode 0 here means the remaining finger moves nothing; a drag
                        // only resumes after a new ACTION_DOWN.
                        CollageFragment2.this.touchMode = 0;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Safe to read pointer 1 here, since ACTION_POINTER_DOWN means at least
                        // two pointers are down.
                        CollageFragment2.this.startDistance = CollageFragment2.this.computeSpacing(motionEvent);
                        // Re-bases on the matrix as dragged so far, so the pinch and rotation
                        // start from the current picture and not from the first touch.
                        SavedMatrices.firstMatrix.set(CollageFragment2.this.matrix1);
                        CollageFragment2.this.computeMidPoint(CollageFragment2.this.midPoint, motionEvent);
                        CollageFragment2.this.touchMode = 2;
                        CollageFragment2.this.startPoints = new float[4];
                        // Stored in the order x0, x1, y0, y1.
                        CollageFragment2.this.startPoints[0] = motionEvent.getX(0);
                        CollageFragment2.this.startPoints[1] = motionEvent.getX(1);
                        CollageFragment2.this.startPoints[2] = motionEvent.getY(0);
                        CollageFragment2.this.startPoints[3] = motionEvent.getY(1);
                        CollageFragment2.this.startAngle = computeAngle(motionEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: down at (100, 100), move to (130, 90). matrix1 becomes the base
                        // plus postTranslate(30, -10), not the previous move plus another step.
                        if (CollageFragment2.this.touchMode == 1) {
                            CollageFragment2.this.matrix1.set(SavedMatrices.firstMatrix);
                            CollageFragment2.this.matrix1.postTranslate(motionEvent.getX() - CollageFragment2.this.startPoint.x, motionEvent.getY() - CollageFragment2.this.startPoint.y);
                        } else if (CollageFragment2.this.touchMode == 2 && motionEvent.getPointerCount() == 2) {
                            float newDistance = CollageFragment2.this.computeSpacing(motionEvent);
                            CollageFragment2.this.matrix1.set(SavedMatrices.firstMatrix);
                            // Both spacings must exceed 10 pixels, which keeps the ratio away from
                            // near-zero denominators. Example: fingers 200 apart at POINTER_DOWN
                            // and 300 apart now give scale 1.5 about midPoint.
                            if (newDistance > 10 && CollageFragment2.this.startDistance > 10) {
                                float scale = newDistance / CollageFragment2.this.startDistance;
                                CollageFragment2.this.matrix1.postScale(scale, scale, CollageFragment2.this.midPoint.x, CollageFragment2.this.midPoint.y);
                            }
                            if (CollageFragment2.this.startPoints != null) {
                                CollageFragment2.this.currentAngle = computeAngle(motionEvent);
                                float degree = CollageFragment2.this.currentAngle - CollageFragment2.this.startAngle;
                                // Rotation pivots on the view's centre, not on midPoint. Integer
                                // halves of the measured size are used: a 301-pixel-wide view
                                // gives x = 150.
                                CollageFragment2.this.matrix1.postRotate(degree, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                break;
                            }
                        }
                        break;
                }
                // Applied after every event, including ones that left matrix1 unchanged.
                imageView.setImageMatrix(CollageFragment2.this.matrix1);
                // When neither the controller nor gestureDetector1 claimed the event, the listener
                // returns the value of passing the event to the controller once more; otherwise it
                // returns true.
                return !handled ? transformController.onTouchEvent(imageView, motionEvent) : handled;
            }
        });
        // Slot 2 listener: same flow as slot 1, using gestureDetector2, matrixInit2, matrix2 and
        // SavedMatrices.secondMatrix, and storing 2 in colorEffectMode.
        frameView2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView imageView = (ImageView) view;
                transformController.onTouchEvent(imageView, motionEvent);
                boolean handled = transformController.isInProgress();
                if (!handled) {
                    handled = CollageFragment2.this.gestureDetector2.onTouchEvent(motionEvent);
                }
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Takes the layout-placed matrix on the first touch after the slot was
                        // filled or replaced with a narrow bitmap.
                        if (!CollageFragment2.this.matrixInit2) {
                            Matrix tempMatrix = CollageFragment2.this.frameView2.getImageMatrix();
                            CollageFragment2.this.matrix2.set(tempMatrix);
                            CollageFragment2.this.frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                            CollageFragment2.this.matrixInit2 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        // Base for this drag, and the value onActivityResult reuses for a wide
                        // replacement of slot 2.
                        SavedMatrices.secondMatrix.set(CollageFragment2.this.matrix2);
                        CollageFragment2.this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                        CollageFragment2.this.touchMode = 1;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.secondMatrix.set(CollageFragment2.this.matrix2);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        CollageFragment2.this.touchMode = 0;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Pinch and rotate start from the slot 2 picture as it stands when the
                        // second finger lands.
                        CollageFragment2.this.startDistance = CollageFragment2.this.computeSpacing(motionEvent);
                        SavedMatrices.secondMatrix.set(CollageFragment2.this.matrix2);
                        CollageFragment2.this.computeMidPoint(CollageFragment2.this.midPoint, motionEvent);
                        CollageFragment2.this.touchMode = 2;
                        CollageFragment2.this.startPoints = new float[4];
                        CollageFragment2.this.startPoints[0] = motionEvent.getX(0);
                        CollageFragment2.this.startPoints[1] = motionEvent.getX(1);
                        CollageFragment2.this.startPoints[2] = motionEvent.getY(0);
                        CollageFragment2.this.startPoints[3] = motionEvent.getY(1);
                        CollageFragment2.this.startAngle = computeAngle(motionEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (CollageFragment2.this.touchMode == 1) {
                            CollageFragment2.this.matrix2.set(SavedMatrices.secondMatrix);
                            CollageFragment2.this.matrix2.postTranslate(motionEvent.getX() - CollageFragment2.this.startPoint.x, motionEvent.getY() - CollageFragment2.this.startPoint.y);
                        } else if (CollageFragment2.this.touchMode == 2 && motionEvent.getPointerCount() == 2) {
                            float newDistance = CollageFragment2.this.computeSpacing(motionEvent);
                            CollageFragment2.this.matrix2.set(SavedMatrices.secondMatrix);
                            // Same 10-pixel guard and ratio as slot 1.
                            if (newDistance > 10 && CollageFragment2.this.startDistance > 10) {
                                float scale = newDistance / CollageFragment2.this.startDistance;
                                CollageFragment2.this.matrix2.postScale(scale, scale, CollageFragment2.this.midPoint.x, CollageFragment2.this.midPoint.y);
                            }
                            if (CollageFragment2.this.startPoints != null) {
                                CollageFragment2.this.currentAngle = computeAngle(motionEvent);
                                float degree = CollageFragment2.this.currentAngle - CollageFragment2.this.startAngle;
                                CollageFragment2.this.matrix2.postRotate(degree, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                break;
                            }
                        }
                        break;
                }
                imageView.setImageMatrix(CollageFragment2.this.matrix2);
                return !handled ? transformController.onTouchEvent(imageView, motionEvent) : handled;
            }
        });
        // Slot 3 listener: same flow as slot 1 with its own detector and matrices. It also passes
        // each event to logTouchEvent, which stores nothing.
        frameView3.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView imageView = (ImageView) view;
                logTouchEvent(motionEvent);
                transformController.onTouchEvent(imageView, motionEvent);
                boolean handled = transformController.isInProgress();
                if (!handled) {
                    handled = CollageFragment2.this.gestureDetector3.onTouchEvent(motionEvent);
                }
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // First touch after a layout-placed slot 3 picture copies its on-screen
                        // matrix before switching to MATRIX.
                        if (!CollageFragment2.this.matrixInit3) {
                            Matrix tempMatrix = CollageFragment2.this.frameView3.getImageMatrix();
                            CollageFragment2.this.matrix3.set(tempMatrix);
                            CollageFragment2.this.frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                            CollageFragment2.this.matrixInit3 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        SavedMatrices.thirdMatrix.set(CollageFragment2.this.matrix3);
                        CollageFragment2.this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                        CollageFragment2.this.touchMode = 1;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Keeps the finished transform in SavedMatrices.thirdMatrix.
                        SavedMatrices.thirdMatrix.set(CollageFragment2.this.matrix3);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        CollageFragment2.this.touchMode = 0;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        CollageFragment2.this.startDistance = CollageFragment2.this.computeSpacing(motionEvent);
                        SavedMatrices.thirdMatrix.set(CollageFragment2.this.matrix3);
                        CollageFragment2.this.computeMidPoint(CollageFragment2.this.midPoint, motionEvent);
                        CollageFragment2.this.touchMode = 2;
                        CollageFragment2.this.startPoints = new float[4];
                        CollageFragment2.this.startPoints[0] = motionEvent.getX(0);
                        CollageFragment2.this.startPoints[1] = motionEvent.getX(1);
                        CollageFragment2.this.startPoints[2] = motionEvent.getY(0);
                        CollageFragment2.this.startPoints[3] = motionEvent.getY(1);
                        CollageFragment2.this.startAngle = computeAngle(motionEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // One-finger drag for slot 3, measured from the ACTION_DOWN position.
                        if (CollageFragment2.this.touchMode == 1) {
                            CollageFragment2.this.matrix3.set(SavedMatrices.thirdMatrix);
                            CollageFragment2.this.matrix3.postTranslate(motionEvent.getX() - CollageFragment2.this.startPoint.x, motionEvent.getY() - CollageFragment2.this.startPoint.y);
                        } else if (CollageFragment2.this.touchMode == 2 && motionEvent.getPointerCount() == 2) {
                            float newDistance = CollageFragment2.this.computeSpacing(motionEvent);
                            CollageFragment2.this.matrix3.set(SavedMatrices.thirdMatrix);
                            if (newDistance > 10 && CollageFragment2.this.startDistance > 10) {
                                float scale = newDistance / CollageFragment2.this.startDistance;
                                CollageFragment2.this.matrix3.postScale(scale, scale, CollageFragment2.this.midPoint.x, CollageFragment2.this.midPoint.y);
                            }
                            if (CollageFragment2.this.startPoints != null) {
                                CollageFragment2.this.currentAngle = computeAngle(motionEvent);
                                float degree = CollageFragment2.this.currentAngle - CollageFragment2.this.startAngle;
                                // Rotates by the angle change since ACTION_POINTER_DOWN around the
                                // view centre.
                                CollageFragment2.this.matrix3.postRotate(degree, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                break;
                            }
                        }
                        break;
                }
                imageView.setImageMatrix(CollageFragment2.this.matrix3);
                return !handled ? transformController.onTouchEvent(imageView, motionEvent) : handled;
            }
        });
        // Slot 4 listener: same flow as slot 3, with gestureDetector4, matrix4 and
        // SavedMatrices.fourthMatrix, storing 4 in colorEffectMode.
        frameView4.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView imageView = (ImageView) view;
                logTouchEvent(motionEvent);
                transformController.onTouchEvent(imageView, motionEvent);
                boolean handled = transformController.isInProgress();
                if (!handled) {
                    handled = CollageFragment2.this.gestureDetector4.onTouchEvent(motionEvent);
                }
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Copies the layout-placed matrix once, on the first touch after a narrow
                        // bitmap was set.
                        if (!CollageFragment2.this.matrixInit4) {
                            Matrix tempMatrix = CollageFragment2.this.frameView4.getImageMatrix();
                            CollageFragment2.this.matrix4.set(tempMatrix);
                            CollageFragment2.this.frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                            CollageFragment2.this.matrixInit4 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 4;
                        SavedMatrices.fourthMatrix.set(CollageFragment2.this.matrix4);
                        CollageFragment2.this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                        CollageFragment2.this.touchMode = 1;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.fourthMatrix.set(CollageFragment2.this.matrix4);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        CollageFragment2.this.touchMode = 0;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        CollageFragment2.this.startDistance = CollageFragment2.this.computeSpacing(motionEvent);
                        // Second finger re-bases slot 4 on its current transform.
                        SavedMatrices.fourthMatrix.set(CollageFragment2.this.matrix4);
                        CollageFragment2.this.computeMidPoint(CollageFragment2.this.midPoint, motionEvent);
                        CollageFragment2.this.touchMode = 2;
                        CollageFragment2.this.startPoints = new float[4];
                        CollageFragment2.this.startPoints[0] = motionEvent.getX(0);
                        CollageFragment2.this.startPoints[1] = motionEvent.getX(1);
                        CollageFragment2.this.startPoints[2] = motionEvent.getY(0);
                        CollageFragment2.this.startPoints[3] = motionEvent.getY(1);
                        CollageFragment2.this.startAngle = computeAngle(motionEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (CollageFragment2.this.touchMode == 1) {
                            CollageFragment2.this.matrix4.set(SavedMatrices.fourthMatrix);
                            CollageFragment2.this.matrix4.postTranslate(motionEvent.getX() - CollageFragment2.this.startPoint.x, motionEvent.getY() - CollageFragment2.this.startPoint.y);
                        } else if (CollageFragment2.this.touchMode == 2 && motionEvent.getPointerCount() == 2) {
                            float newDistance = CollageFragment2.this.computeSpacing(motionEvent);
                            CollageFragment2.this.matrix4.set(SavedMatrices.fourthMatrix);
                            // Example: spacing 120 at POINTER_DOWN and 60 now gives scale 0.5,
                            // halving the picture about midPoint.
                            if (newDistance > 10 && CollageFragment2.this.startDistance > 10) {
                                float scale = newDistance / CollageFragment2.this.startDistance;
                                CollageFragment2.this.matrix4.postScale(scale, scale, CollageFragment2.this.midPoint.x, CollageFragment2.this.midPoint.y);
                            }
                            if (CollageFragment2.this.startPoints != null) {
                                CollageFragment2.this.currentAngle = computeAngle(motionEvent);
                                float degree = CollageFragment2.this.currentAngle - CollageFragment2.this.startAngle;
                                CollageFragment2.this.matrix4.postRotate(degree, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                break;
                            }
                        }
                        break;
                }
                imageView.setImageMatrix(CollageFragment2.this.matrix4);
                return !handled ? transformController.onTouchEvent(imageView, motionEvent) : handled;
            }
        });
        // Slot 5 listener: same flow as slot 3, with gestureDetector5, matrix5 and
        // SavedMatrices.fifthMatrix, storing 5 in colorEffectMode.
        frameView5.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView imageView = (ImageView) view;
                logTouchEvent(motionEvent);
                transformController.onTouchEvent(imageView, motionEvent);
                boolean handled = transformController.isInProgress();
                if (!handled) {
                    handled = CollageFragment2.this.gestureDetector5.onTouchEvent(motionEvent);
                }
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // One-time capture of the layout-placed matrix for slot 5.
                        if (!CollageFragment2.this.matrixInit5) {
                            Matrix tempMatrix = CollageFragment2.this.frameView5.getImageMatrix();
                            CollageFragment2.this.matrix5.set(tempMatrix);
                            CollageFragment2.this.frameView5.setScaleType(ImageView.ScaleType.MATRIX);
                            CollageFragment2.this.matrixInit5 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 5;
                        SavedMatrices.fifthMatrix.set(CollageFragment2.this.matrix5);
                        CollageFragment2.this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                        CollageFragment2.this.touchMode = 1;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Finished slot 5 transform becomes its saved matrix.
                        SavedMatrices.fifthMatrix.set(CollageFragment2.this.matrix5);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        CollageFragment2.this.touchMode = 0;
                        CollageFragment2.this.startPoints = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        CollageFragment2.this.startDistance = CollageFragment2.this.computeSpacing(motionEvent);
                        SavedMatrices.fifthMatrix.set(CollageFragment2.this.matrix5);
                        CollageFragment2.this.computeMidPoint(CollageFragment2.this.midPoint, motionEvent);
                        CollageFragment2.this.touchMode = 2;
                        CollageFragment2.this.startPoints = new float[4];
                        CollageFragment2.this.startPoints[0] = motionEvent.getX(0);
                        CollageFragment2.this.startPoints[1] = motionEvent.getX(1);
                        CollageFragment2.this.startPoints[2] = motionEvent.getY(0);
                        CollageFragment2.this.startPoints[3] = motionEvent.getY(1);
                        CollageFragment2.this.startAngle = computeAngle(motionEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (CollageFragment2.this.touchMode == 1) {
                            CollageFragment2.this.matrix5.set(SavedMatrices.fifthMatrix);
                            CollageFragment2.this.matrix5.postTranslate(motionEvent.getX() - CollageFragment2.this.startPoint.x, motionEvent.getY() - CollageFragment2.this.startPoint.y);
                        } else if (CollageFragment2.this.touchMode == 2 && motionEvent.getPointerCount() == 2) {
                            float newDistance = CollageFragment2.this.computeSpacing(motionEvent);
                            CollageFragment2.this.matrix5.set(SavedMatrices.fifthMatrix);
                            // Spacings of 10 pixels or less skip scaling, so only rotation and the
                            // re-based matrix apply.
                            if (newDistance > 10 && CollageFragment2.this.startDistance > 10) {
                                float scale = newDistance / CollageFragment2.this.startDistance;
                                CollageFragment2.this.matrix5.postScale(scale, scale, CollageFragment2.this.midPoint.x, CollageFragment2.this.midPoint.y);
                            }
                            if (CollageFragment2.this.startPoints != null) {
                                CollageFragment2.this.currentAngle = computeAngle(motionEvent);
                                float degree = CollageFragment2.this.currentAngle - CollageFragment2.this.startAngle;
                                CollageFragment2.this.matrix5.postRotate(degree, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                break;
                            }
                        }
                        break;
                }
                imageView.setImageMatrix(CollageFragment2.this.matrix5);
                return !handled ? transformController.onTouchEvent(imageView, motionEvent) : handled;
            }
        });
        return rootView;
    }

    /**
     * A dialog still showing when the fragment is destroyed is dismissed first, so its window is
     * not left attached to the activity. System.gc afterwards only requests a collection.
     */
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Every OnGestureListener callback returns false or does nothing, so they never make a
     * detector report an event as handled.
     */
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Receives callbacks from the shared TwoFingerGestureDetector. onGestureBegin records the
     * pivot and starting vector, and onGestureProgress reads values gated by the enable flags.
     */
    private class DefaultTransformCallback extends com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector.SimpleGestureListener {

        private float pivotX;
        private float pivotY;
        /**
         * Set only in onGestureBegin and never updated during progress, so the angle read in
         * onGestureProgress is measured from the start of the gesture.
         */
        private Vector2D lastVector = new Vector2D();

        /**
         * Each flag gates one read in onGestureProgress: scaleEnabled the scale factor,
         * moveEnabled the angle from lastVector, pivotEnabled the focus coordinates.
         */
        public boolean moveEnabled = true;
        public boolean pivotEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10f;

        @Override
        public boolean onGestureBegin(View view, com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector detector) {
            pivotX = detector.getFocusX();
            pivotY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector detector) {
            // The gesture values are read but not applied to any matrix.
            new Placeholder();
            if (scaleEnabled) {
                detector.getScaleFactor();
            }
            if (moveEnabled) {
                Vector2D.angleBetween(lastVector, detector.getVector());
            }
            if (pivotEnabled) {
                detector.getFocusX();
            }
            if (pivotEnabled) {
                detector.getFocusY();
            }
            return false;
        }
    }
    /**
     * Has no members; onGestureProgress creates one on each call and does not keep it.
     */
    private class Placeholder {
    }
}
