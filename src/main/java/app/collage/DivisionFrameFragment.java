/*
 * Shows four photo slots in one collage layout and lets the user drag, pinch-scale and rotate the
 * image in each slot through that slot's own Matrix, or double-tap a slot to replace its photo.
 * Slot content and sizes come from static state in FrameAssets, FrameFlags and SavedMatrices.
 * SavedMatrices holds each slot's matrix at the start of a gesture and also seeds the slot when
 * the fragment is rebuilt. onCreate allocates the four matrices, onCreateView inflates the views
 * and wires the touch listeners and the replace dialog, and onActivityCreated builds the per-slot
 * gesture detectors and loads the bitmaps. A double tap records the slot, the dialog's yes button
 * starts the picker with that slot as request code, and onActivityResult reloads only that slot.
 */
package app.collage;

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
 * The fragment is its own OnGestureListener so it can be handed to each of the four
 * GestureDetectors; its gesture callbacks return false or do nothing, and the detectors act
 * through the double-tap listeners attached in onActivityCreated.
 */
public class DivisionFrameFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Indexed by the masked action value, so positions 0 to 6 line up with MotionEvent's
     * ACTION_DOWN through ACTION_POINTER_UP constants.
     */
    private static final String[] ACTION_NAMES = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};

    /**
     * Shared by all four corner layout listeners; each one overwrites it, so it holds whichever
     * rounded bitmap was built last.
     */
    private Bitmap collageBitmap;

    /**
     * One GestureDetector per slot, created in onActivityCreated; each slot's touch listener feeds
     * only its own detector, so a double tap selects the slot that was tapped.
     */
    private GestureDetector detector1;
    private GestureDetector detector2;
    private GestureDetector detector3;
    private GestureDetector detector4;

    /**
     * Both parameter objects fill the parent and get the same border margins in onCreateView;
     * frameParams is one instance shared by slots 2 to 4, while slot 1 gets firstFrameParams.
     */
    RelativeLayout.LayoutParams frameParams = null;
    RelativeLayout.LayoutParams firstFrameParams = null;
    /**
     * The four photo slots, looked up in onCreateView and used by onActivityCreated,
     * onActivityResult and the touch listeners.
     */
    ImageView frameView1;
    ImageView frameView2;
    ImageView frameView3;
    ImageView frameView4;

    // Current touch mode
    int touchMode = NONE;

    // These matrices will be used to scale points of the image
    private Matrix matrix1;
    /**
     * Each matrix is the live transform of its slot, allocated in onCreate; every move event
     * rebuilds it from the matching SavedMatrices entry before adding the new offset, scale or
     * rotation.
     */
    private Matrix matrix2;
    private Matrix matrix3;
    private Matrix matrix4;

    /**
     * Angle in degrees between the two fingers when the second one lands; it is a fragment field,
     * so all four slot listeners write the same value.
     */
    float startRotation = 0f;

    // Remember some things for zooming
    PointF lastTouch = new PointF();
    /**
     * Pivot for pinch scaling, fixed when the second finger lands and shared by all slots like
     * startRotation and startDistance.
     */
    PointF midpoint = new PointF();

    /**
     * Divisor for the pinch scale; it starts at 1 and is replaced by the finger distance on each
     * second-finger down.
     */
    float startDistance = 1f;
    float[] startPoints = null;
    /**
     * Latest finger angle, recomputed on each two-finger move and compared with startRotation.
     */
    float currentRotation = 0f;

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * A single two-finger detector serves all four slots; each listener passes it every event, and
     * while isInProgress reports true the slot's own GestureDetector is skipped.
     */
    private TwoFingerGestureDetector collageController;

    /**
     * Slot number 1 to 4 set by a double tap just before the dialog opens; the yes button uses it
     * as both picker extra and request code, and while it is still 0 no picker starts.
     */
    int selectedFrame = 0;

    /**
     * Set on a slot's first touch after its scale type is switched to MATRIX; onActivityResult
     * clears it when a narrow replacement picture restores the layout scale type, so the next
     * touch captures the view's matrix again.
     */
    private boolean matrixInit1;
    private boolean matrixInit2;
    private boolean matrixInit3;
    private boolean matrixInit4;
    /**
     * Scale types the inflated layout gave the slots, read in onCreateView before any code
     * switches a slot to MATRIX, so a narrow replacement picture can go back to the layout's
     * fitting.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;

    /**
     * A global layout listener fires on every layout pass; these flags make each corner's listener
     * build its bitmap only the first time.
     */
    private boolean laidOut1;
    private boolean laidOut2;
    private boolean laidOut3;
    private boolean laidOut4;

    /**
     * Created in onCreateView, shown by any slot's double tap and dismissed in onDestroyView.
     */
    Dialog replaceDialog;

    /**
     * Overlay views over the slots; each receives a rounded bitmap sized to its own measured width
     * and height once it has been laid out.
     */
    private ImageView cornerView1;
    private ImageView cornerView2;
    private ImageView cornerView3;
    private ImageView cornerView4;

    // Walks the pointers of the event; nothing is logged
    private void dumpEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so ACTION_POINTER_DOWN for the second finger,
        // 0x0105, becomes 5 and picks "POINTER_DOWN".
        String actionName = ACTION_NAMES[event.getAction() & MotionEvent.ACTION_MASK];
        for (int i = 0; i < event.getPointerCount(); ++i) {
            event.getPointerId(i);
            event.getX(i);
            event.getY(i);
        }
    }

    // Stores the centre of the first two pointers
    private void computeMidpoint(PointF point, MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers; it is
        // called only from ACTION_POINTER_DOWN, where a second finger has just landed.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // Dividing the sums by 2 gives the centre point. For example, pointers at (100, 200)
        // and (300, 400) give (200, 300).
        point.set(x / 2f, y / 2f);
    }

    // Angle in degrees of the line between the first two pointers
    private float computeRotation(MotionEvent event) {
        // atan2 gives an angle between -180 and 180 degrees. Pointer 0 at (200, 100) and pointer 1
        // at (100, 100) give deltaX 100 and deltaY 0, so 0 degrees; pointer 0 at (100, 200) over
        // pointer 1 at (100, 100) gives 90 degrees.
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    // Distance between the first two pointers
    private float pointerDistance(MotionEvent event) {
        // Plain Euclidean distance: pointers at (100, 100) and (400, 500) give differences of -300
        // and -400, so the result is 500.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the slot views and the matrices from onCreate already exist
        // when bitmaps and matrices are applied below.
        super.onActivityCreated(savedInstanceState);

        // The detector reports ordinary gestures to this fragment and double taps to the listener
        // set next; it is first used by slot 1's touch listener, which only fires after this
        // method has run.
        detector1 = new GestureDetector(this);
        detector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The slot number must be stored before the dialog opens, because the yes button
                // reads it to choose the request code.
                selectedFrame = 1;
                replaceDialog.show();

                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                return false;
            }

        });

        // When slot 1 is marked ready, its effect bitmap is shown under the saved matrix.
        // Otherwise a photo at most 500 pixels wide keeps the layout's scale type, and a wider
        // one, say 1200 pixels, is drawn through SavedMatrices.firstMatrix; with no bitmap the
        // view keeps what the layout gave it.
        if (FrameFlags.slot1Ready) {
            frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            frameView1.setScaleType(ImageView.ScaleType.MATRIX);
            frameView1.setImageMatrix(SavedMatrices.firstMatrix);
            // matrix1 receives a copy of the saved values, so later edits to matrix1 leave
            // SavedMatrices.firstMatrix unchanged until a touch writes it back; matrixInit1 stays
            // false, but the first touch then copies the same matrix from the view.
            matrix1.set(SavedMatrices.firstMatrix);
        } else {
            if (FrameAssets.photo1Bitmap != null) {
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                } else {
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                    frameView1.setImageMatrix(SavedMatrices.firstMatrix);
                    matrix1.set(SavedMatrices.firstMatrix);
                }
            }
        }

        // Same choice as slot 1, using the second photo, its effect bitmap and
        // SavedMatrices.secondMatrix.
        if (FrameFlags.slot2Ready) {
            frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            frameView2.setScaleType(ImageView.ScaleType.MATRIX);
            frameView2.setImageMatrix(SavedMatrices.secondMatrix);
            matrix2.set(SavedMatrices.secondMatrix);
        } else {
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                } else {
                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                    frameView2.setImageMatrix(SavedMatrices.secondMatrix);
                    matrix2.set(SavedMatrices.secondMatrix);
                }
            }
        }

        // For slot 3 the saved-bitmap branch shows FrameAssets.photo3EffectBitmap.
        if (FrameFlags.slot3Ready) {
            frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            frameView3.setScaleType(ImageView.ScaleType.MATRIX);
            frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
            matrix3.set(SavedMatrices.thirdMatrix);
        } else {
            // Same 500-pixel width test as the first two slots, here with the third photo and
            // SavedMatrices.thirdMatrix.
            if (FrameAssets.photo3Bitmap != null) {
                if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                } else {
                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                    frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
                    matrix3.set(SavedMatrices.thirdMatrix);
                }
            }
        }

        // For slot 4 the saved-bitmap branch shows FrameAssets.photo4EffectBitmap.
        if (FrameFlags.slot4Ready) {
            frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
            frameView4.setScaleType(ImageView.ScaleType.MATRIX);
            frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
            matrix4.set(SavedMatrices.fourthMatrix);
        } else {
            if (FrameAssets.photo4Bitmap != null) {
                if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                    frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                } else {
                    frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                    frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
                    matrix4.set(SavedMatrices.fourthMatrix);
                }
            }
        }

        // Detectors 2 to 4 are built after the bitmaps are set, which is still before any touch
        // can reach their listeners.
        detector2 = new GestureDetector(this);
        detector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Marks slot 2 for the yes button before showing the shared dialog.
                selectedFrame = 2;
                replaceDialog.show();
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });

        detector3 = new GestureDetector(this);
        detector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Marks slot 3 for the yes button before showing the shared dialog.
                selectedFrame = 3;
                replaceDialog.show();
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });

        detector4 = new GestureDetector(this);
        detector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Marks slot 4 for the yes button before showing the shared dialog.
                selectedFrame = 4;
                replaceDialog.show();
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });

    }

    /**
     * With onDown returning false, a detector's onTouchEvent result does not count a plain press
     * as handled, which bears on the gestureInProgress value each touch listener computes.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the base call, each of the four blocks below checks one request code, so at most
        // one slot is reloaded per result.
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is the frame number sent by the yes button. The new image is read from
        // FrameAssets.photo1Bitmap, and the result intent is not read. A cancelled pick changes
        // nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A null bitmap leaves slot 1 showing its previous image.
            if (FrameAssets.photo1Bitmap != null) {
                // A picture at most 500 pixels wide returns to the layout scale type and clears
                // matrixInit1, so the next touch copies the fresh view matrix; a wider one is
                // drawn through whatever matrix the last gesture saved in
                // SavedMatrices.firstMatrix.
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
        }

        // Same reload for slot 2, with layoutScaleType2, matrixInit2 and
        // SavedMatrices.secondMatrix.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo2Bitmap != null) {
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
        }

        // Same reload for slot 3, with layoutScaleType3, matrixInit3 and
        // SavedMatrices.thirdMatrix.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo3Bitmap != null) {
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
        }

        // Same reload for slot 4, with layoutScaleType4, matrixInit4 and
        // SavedMatrices.fourthMatrix.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo4Bitmap != null) {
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
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The matrices must exist before onCreateView's listeners and onActivityCreated call set
        // on them; onCreate runs before both.
        matrix1 = new Matrix();
        matrix2 = new Matrix();
        matrix3 = new Matrix();
        matrix4 = new Matrix();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        View rootView = inflater.inflate(R.layout.four2_fragment_layout,
                container, false);

        frameView1 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        // Each scale type is read straight after the view is looked up, before onActivityCreated
        // or a touch can switch it to MATRIX.
        layoutScaleType1 = frameView1.getScaleType();
        frameView2 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = frameView2.getScaleType();
        frameView3 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = frameView3.getScaleType();
        frameView4 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = frameView4.getScaleType();

        cornerView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        cornerView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
        cornerView3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
        cornerView4 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);

        // Without an overlay bitmap, FrameAssets.backgroundColor is used as the background colour
        // int.
        if (FrameAssets.overlayBitmap == null)
            rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        else
            rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));

        // With a border of 8 pixels, each slot in a 400-pixel-wide parent is inset to 384 pixels
        // of width.
        frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so FrameAssets.borderSize becomes the inset on all four sides.
        frameParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);

        firstFrameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        firstFrameParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);

        frameView1.setLayoutParams(firstFrameParams);
        // Slots 2 to 4 share the one frameParams object, so any later change to it reaches all
        // three, while slot 1 has its own.
        frameView2.setLayoutParams(frameParams);
        frameView3.setLayoutParams(frameParams);
        frameView4.setLayoutParams(frameParams);

        // Width and height read as 0 until layout has run, so the size is taken in the first
        // global layout callback instead of here.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!laidOut1) {
                    laidOut1 = true;
                    // The first corner view's size is stored in FrameAssets.firstCornerWidth and
                    // firstCornerHeight, then used to build its rounded bitmap.
                    FrameAssets.firstCornerWidth = cornerView1.getWidth();
                    FrameAssets.firstCornerHeight = cornerView1.getHeight();

                    // The rounded bitmap is built for the measured corner size with the shared
                    // radius and border; if the helper returns null the corner view keeps its
                    // layout image.
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.firstCornerWidth,  FrameAssets.firstCornerHeight,FrameAssets.cornerRadius,FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView1.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!laidOut2) {
                    laidOut2 = true;
                    // The second corner view's size goes to secondCornerWidth and secondCornerHeight.
                    FrameAssets.secondCornerWidth = cornerView2.getWidth();
                    FrameAssets.secondCornerHeight = cornerView2.getHeight();

                    // Built the same way as the first corner, from the second corner's measured
                    // size.
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.secondCornerWidth,  FrameAssets.secondCornerHeight,FrameAssets.cornerRadius,FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView2.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!laidOut3) {
                    laidOut3 = true;
                    // The third corner view's width and height go to thirdCornerWidth and
                    // thirdCornerHeight.
                    FrameAssets.thirdCornerWidth = cornerView3.getWidth();
                    FrameAssets.thirdCornerHeight = cornerView3.getHeight();

                    // Built the same way from the third corner's measured size.
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.thirdCornerWidth,  FrameAssets.thirdCornerHeight,FrameAssets.cornerRadius,FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView3.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!laidOut4) {
                    laidOut4 = true;
                    // The fourth corner view's width and height go to fourthCornerWidth and
                    // fourthCornerHeight.
                    FrameAssets.fourthCornerWidth = cornerView4.getWidth();
                    FrameAssets.fourthCornerHeight = cornerView4.getHeight();

                    // Built the same way from the fourth corner's measured size.
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.fourthCornerWidth,  FrameAssets.fourthCornerHeight,FrameAssets.cornerRadius,FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView4.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        replaceDialog = null;

        // One dialog serves all four slots; which slot it acts on is decided only by selectedFrame
        // when yes is pressed.
        replaceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

        // Window features have to be requested before setContentView adds content, so this call
        // comes first.
        replaceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = dialogInflater.inflate(R.layout.alert_dialog, null);
        replaceDialog.setContentView(layout);
        // Cancelable means the back key closes the dialog without starting a picker.
        replaceDialog.setCancelable(true);
        // A transparent ColorDrawable lets only the dialog layout draw.
        replaceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        replaceDialog.getWindow().setGravity(Gravity.CENTER);

        Button no = (Button) layout.findViewById(R.id.no);
        Button yes = (Button) layout.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing with no leaves selectedFrame as it was; the next double tap overwrites
                // it.
                replaceDialog.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is raised before the branches; each branch sends the slot number both
                // as the forReplacingImage extra and as the request code that onActivityResult
                // matches against.
                FrameAssets.isReplacingPhoto = true;
                if (selectedFrame == 1) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);

                    intent.putExtra("forReplacingImage", 1);
                    // Calling startActivityForResult on the fragment routes the result back to
                    // this fragment's onActivityResult.
                    startActivityForResult(intent, 1);
                }else if (selectedFrame == 2) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);

                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                }
                else if (selectedFrame == 3) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);

                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);
                }
                else if (selectedFrame == 4) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);

                    intent.putExtra("forReplacingImage", 4);
                    startActivityForResult(intent, 4);
                }

                // The dialog closes right after the picker is launched, so it is not showing when
                // the result comes back.
                replaceDialog.cancel();

            }
        });

        // Initialize the TwoFingerGestureDetector
        collageController = new TwoFingerGestureDetector(new TransformListener());

        // Handle touch events
        frameView1.setOnTouchListener(new View.OnTouchListener() {

            // Drag state lives in the listener, so each slot keeps its own mode, touch origin and
            // start points; startDistance, midpoint and the rotation fields are fragment-wide and
            // shared.
            private int touchMode = NONE;
            private final PointF lastTouch = new PointF();
            private float[] startPoints = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                collageController.onTouchEvent(view, event);

                // While the two-finger detector is mid-gesture, detector1 does not see the event,
                // so a pinch is not also read as a tap or double tap.
                boolean gestureInProgress = collageController.isInProgress();
                if (!gestureInProgress) {
                    gestureInProgress = detector1.onTouchEvent(event);
                }

                // Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        // The first touch copies the matrix the ImageView is currently drawing
                        // with, so switching to MATRIX scaling keeps the image where it is. The
                        // flag is set once per picture; onActivityResult clears it when a small
                        // picture replaces the image.
                        if (!matrixInit1) {
                            // Switch the view to matrix scaling on the first touch
                            Matrix sourceMatrix = frameView1.getImageMatrix();
                            matrix1.set(sourceMatrix);
                            frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInit1 = true;
                        }
                        // Marks slot 1 as the slot last touched by setting colorEffectMode to its
                        // number after clearing the main activity's selection.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // Remember the matrix at the start of the gesture
                        SavedMatrices.firstMatrix.set(matrix1);
                        // Moves are measured against this point and applied to the matrix saved
                        // just above, so the offset is absolute since the press: down at (100,
                        // 100) and a move to (130, 90) gives postTranslate(30, -10) on the saved
                        // matrix.
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    // A second finger saves the current matrix again, so the pinch builds on the
                    // result of the drag so far, and records the start distance, pivot and angle.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = pointerDistance(event);
                        SavedMatrices.firstMatrix.set(matrix1);
                        computeMidpoint(midpoint, event);
                        touchMode = ZOOM;

                        startPoints = new float[4];

                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);

                        // Only the null check on startPoints is read later; the angle recorded
                        // here is the base for the rotation delta.
                        startRotation = computeRotation(event);
                        break;

                    // Lifting the last finger stores the final matrix, which later restores and
                    // replacements of this slot use.
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.firstMatrix.set(matrix1);
                        break;

                    // Lifting one of two fingers sets the mode to NONE, so the remaining finger
                    // does not drag until a new press.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        startPoints = null;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            matrix1.set(SavedMatrices.firstMatrix);
                            matrix1.postTranslate(event.getX() - lastTouch.x,
                                    event.getY() - lastTouch.y);
                        } else if ((touchMode == ZOOM)
                                && (event.getPointerCount() == 2)) {
                            // The scale is the ratio to the start distance: 200 pixels at the
                            // start and 300 now gives 1.5 about the midpoint; at 10 pixels or less
                            // scaling is skipped but rotation still applies.
                            float newDistance = pointerDistance(event);
                            matrix1.set(SavedMatrices.firstMatrix);

                            if (newDistance > 10f) {
                                float scale = newDistance / startDistance;
                                matrix1.postScale(scale, scale, midpoint.x, midpoint.y);
                            }

                            // Rotation turns about the view's centre, not the finger midpoint: a
                            // start angle of 10 and a current one of 40 rotate by 30 degrees about
                            // half the measured width and height, with integer halves, so a width
                            // of 301 gives 150.
                            if (startPoints != null) {

                                currentRotation = computeRotation(event);

                                float deltaRotation = currentRotation
                                        - startRotation;
                                matrix1.postRotate(deltaRotation,
                                        view.getMeasuredWidth() / 2,
                                        view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // Display the matrix...
                view.setImageMatrix(matrix1);

                // Indicate whether we consumed the touch
                return gestureInProgress ? true : collageController.onTouchEvent(view, event);
            }
        });

        // Handle touch events
        frameView2.setOnTouchListener(new View.OnTouchListener() {

            // Slot 2 keeps its own drag state here, separate from the other slots' listeners.
            private int touchMode = NONE;
            private final PointF lastTouch = new PointF();
            private float[] startPoints = null;

            // Same steps as frameView1's listener, using matrix2, detector2 and
            // SavedMatrices.secondMatrix.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                collageController.onTouchEvent(view, event);

                boolean gestureInProgress = collageController.isInProgress();
                if (!gestureInProgress) {
                    gestureInProgress = detector2.onTouchEvent(event);
                }

                // Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        if (!matrixInit2) {
                            // Switch the view to matrix scaling on the first touch
                            Matrix sourceMatrix = frameView2.getImageMatrix();
                            matrix2.set(sourceMatrix);
                            frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInit2 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        // Remember the matrix at the start of the gesture
                        SavedMatrices.secondMatrix.set(matrix2);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = pointerDistance(event);
                        SavedMatrices.secondMatrix.set(matrix2);
                        computeMidpoint(midpoint, event);
                        touchMode = ZOOM;

                        startPoints = new float[4];

                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);

                        startRotation = computeRotation(event);
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.secondMatrix.set(matrix2);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        startPoints = null;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            matrix2.set(SavedMatrices.secondMatrix);
                            matrix2.postTranslate(event.getX() - lastTouch.x,
                                    event.getY() - lastTouch.y);
                        } else if ((touchMode == ZOOM)
                                && (event.getPointerCount() == 2)) {
                            float newDistance = pointerDistance(event);
                            matrix2.set(SavedMatrices.secondMatrix);

                            if (newDistance > 10f) {
                                float scale = newDistance / startDistance;
                                matrix2.postScale(scale, scale, midpoint.x, midpoint.y);
                            }

                            if (startPoints != null) {

                                currentRotation = computeRotation(event);

                                float deltaRotation = currentRotation
                                        - startRotation;
                                matrix2.postRotate(deltaRotation,
                                        view.getMeasuredWidth() / 2,
                                        view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // Display the matrix...
                view.setImageMatrix(matrix2);

                // Indicate whether we consumed the touch
                return gestureInProgress ? true : collageController.onTouchEvent(view, event);
            }
        });

        // Handle touch events
        frameView3.setOnTouchListener(new View.OnTouchListener() {

            private int touchMode = NONE;
            private final PointF lastTouch = new PointF();
            private float[] startPoints = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                // Slots 3 and 4 also pass each event through dumpEvent before the detectors see
                // it.
                dumpEvent(event);

                // Slot 3 follows the same steps as slot 1 with matrix3, detector3, colorEffectMode
                // 3 and SavedMatrices.thirdMatrix.
                collageController.onTouchEvent(view, event);

                boolean gestureInProgress = collageController.isInProgress();
                if (!gestureInProgress) {
                    gestureInProgress = detector3.onTouchEvent(event);
                }

                // Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        if (!matrixInit3) {
                            // Switch the view to matrix scaling on the first touch
                            Matrix sourceMatrix = frameView3.getImageMatrix();
                            matrix3.set(sourceMatrix);
                            frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInit3 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        // Remember the matrix at the start of the gesture
                        SavedMatrices.thirdMatrix.set(matrix3);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = pointerDistance(event);
                        SavedMatrices.thirdMatrix.set(matrix3);
                        computeMidpoint(midpoint, event);
                        touchMode = ZOOM;

                        startPoints = new float[4];

                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);

                        startRotation = computeRotation(event);
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.thirdMatrix.set(matrix3);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        startPoints = null;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            matrix3.set(SavedMatrices.thirdMatrix);
                            matrix3.postTranslate(event.getX() - lastTouch.x,
                                    event.getY() - lastTouch.y);
                        } else if ((touchMode == ZOOM)
                                && (event.getPointerCount() == 2)) {
                            float newDistance = pointerDistance(event);
                            matrix3.set(SavedMatrices.thirdMatrix);

                            if (newDistance > 10f) {
                                float scale = newDistance / startDistance;
                                matrix3.postScale(scale, scale, midpoint.x, midpoint.y);
                            }

                            if (startPoints != null) {

                                currentRotation = computeRotation(event);

                                float deltaRotation = currentRotation
                                        - startRotation;
                                matrix3.postRotate(deltaRotation,
                                        view.getMeasuredWidth() / 2,
                                        view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // Display the matrix...
                view.setImageMatrix(matrix3);

                // Indicate whether we consumed the touch
                return gestureInProgress ? true : collageController.onTouchEvent(view, event);
            }
        });

        // Handle touch events
        frameView4.setOnTouchListener(new View.OnTouchListener() {

            private int touchMode = NONE;
            private final PointF lastTouch = new PointF();
            private float[] startPoints = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                dumpEvent(event);

                // Slot 4 follows the same steps as slot 1 with matrix4, detector4, colorEffectMode
                // 4 and SavedMatrices.fourthMatrix.
                collageController.onTouchEvent(view, event);

                boolean gestureInProgress = collageController.isInProgress();
                if (!gestureInProgress) {
                    gestureInProgress = detector4.onTouchEvent(event);
                }

                // Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        if (!matrixInit4) {
                            // Switch the view to matrix scaling on the first touch
                            Matrix sourceMatrix = frameView4.getImageMatrix();
                            matrix4.set(sourceMatrix);
                            frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixInit4 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 4;
                        // Remember the matrix at the start of the gesture
                        SavedMatrices.fourthMatrix.set(matrix4);
                        lastTouch.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = pointerDistance(event);
                        SavedMatrices.fourthMatrix.set(matrix4);
                        computeMidpoint(midpoint, event);
                        touchMode = ZOOM;

                        startPoints = new float[4];

                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);

                        startRotation = computeRotation(event);
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.fourthMatrix.set(matrix4);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        startPoints = null;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            matrix4.set(SavedMatrices.fourthMatrix);
                            matrix4.postTranslate(event.getX() - lastTouch.x,
                                    event.getY() - lastTouch.y);
                        } else if ((touchMode == ZOOM)
                                && (event.getPointerCount() == 2)) {
                            float newDistance = pointerDistance(event);
                            matrix4.set(SavedMatrices.fourthMatrix);

                            if (newDistance > 10f) {
                                float scale = newDistance / startDistance;
                                matrix4.postScale(scale, scale, midpoint.x, midpoint.y);
                            }

                            if (startPoints != null) {

                                currentRotation = computeRotation(event);

                                float deltaRotation = currentRotation
                                        - startRotation;
                                matrix4.postRotate(deltaRotation,
                                        view.getMeasuredWidth() / 2,
                                        view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // Display the matrix...
                view.setImageMatrix(matrix4);

                // Indicate whether we consumed the touch
                return gestureInProgress ? true : collageController.onTouchEvent(view, event);
            }
        });

        // Return it for Android to display...
        return rootView;
    }

    // Class that holds the parameters at the start of a two-finger gesture...
    private class TransformListener extends
            TwoFingerGestureDetector.SimpleGestureListener {

        /**
         * Focus point and start vector are recorded when a two-finger gesture begins.
         */
        private float focusX;
        private float focusY;
        private Vector2D lastPivot = new Vector2D();

        /**
         * Switches and scale bounds are public fields with defaults: all three switches on, scale
         * between 0.1 and 10.
         */
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;

        public float minScale = 0.1f;
        public float maxScale = 10f;

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // Records the detector's focus point and copies its current vector into lastPivot as
            // the gesture's starting reference.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            lastPivot.set(detector.getVector());
            return true;
        }

        /**
         * Each enabled switch queries the detector for that value, and the method returns false.
         */
        @Override
        public boolean onGestureProgress(View view,
                                         TwoFingerGestureDetector detector) {

            new Marker();

            if (rotateEnabled) {
                detector.getScaleFactor();
            }

            if (translateEnabled) {
                Vector2D.angleBetween(lastPivot,
                        detector.getVector());
            }

            if (scaleEnabled) {
                detector.getFocusX();
            }

            if (scaleEnabled) {
                detector.getFocusY();
            }

            return false;
        }
    }

    private class Marker {

    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from staying open after the fragment's views are gone;
        // the next onCreateView builds a new one.
        if (replaceDialog != null) {
            replaceDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the virtual machine for a garbage collection once the fragment is destroyed; the
        // runtime may ignore the request.
        System.gc();
    }

    @Override
    public void onPause() {
        // Nothing beyond the base call happens on pause; gesture state and SavedMatrices stay as
        // they are.
        super.onPause();

    }
}
