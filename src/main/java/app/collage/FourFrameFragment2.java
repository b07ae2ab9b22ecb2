/*
 * Shows a four-slot photo collage in which each slot's photo can be dragged, pinched and twisted,
 * and can be replaced after a double tap. onCreate makes the four live matrices, and onCreateView
 * sets up the views, background, rounded corner overlays, confirm dialog and touch listeners.
 * onActivityCreated then loads photos from FrameAssets and restores placements from SavedMatrices.
 * Each slot's touch listener rebuilds its matrix from a baseline in SavedMatrices and writes the
 * result back there, so those static holders are state shared with the rest of the app. A double
 * tap stores the slot in replaceIndex and shows the dialog; "yes" starts the picker with that slot
 * as request code, and onActivityResult reloads the slot.
 */
package app.collage;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.Drawable;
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

import state.FrameFlags;
import state.SavedMatrices;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

/**
 * The fragment is itself the OnGestureListener handed to all four GestureDetectors. Its callbacks
 * at the end do nothing and return false, so what those detectors contribute here comes from the
 * double-tap listeners set in onActivityCreated.
 */
public class FourFrameFragment2 extends Fragment implements GestureDetector.OnGestureListener
{
    /**
     * The four photo slots, numbered 1 to 4 throughout: frameViewN goes with matrixN,
     * matrixCapturedN, layoutScaleTypeN, gestureDetectorN, slot N of SavedMatrices and picker
     * request code N.
     */
    ImageView frameView1, frameView2, frameView3, frameView4;
    /**
     * One corner overlay view per slot, filled once with a rounded bitmap after its first layout.
     */
    private ImageView cornerView1, cornerView2, cornerView3, cornerView4;
    /**
     * One-shot flags for the corner layout listeners: cornerLaidOut for corner 1, then
     * cornerLaidOut1 to cornerLaidOut3 for corners 2 to 4. Each is set on the first global layout
     * so its bitmap is built once, although the callback keeps firing.
     */
    private boolean cornerLaidOut, cornerLaidOut1, cornerLaidOut2, cornerLaidOut3;

    /**
     * Holds whichever rounded corner bitmap was built last; each corner listener overwrites it
     * after giving the bitmap to its own view.
     */
    private Bitmap collageBitmap;

    /**
     * False until slot 1 is first touched; that touch copies the view's current image matrix into
     * matrix1 and switches the view to MATRIX. It is set back to false only when a narrow
     * replacement photo restores the layout's scale type.
     */
    private boolean matrixCaptured1;
    /**
     * Live transform that slot 1 is drawn with. It is created in onCreate and, during a gesture,
     * rebuilt from SavedMatrices.firstMatrix on every move.
     */
    private Matrix matrix1;
    private boolean matrixCaptured2;
    private Matrix matrix2;
    private boolean matrixCaptured3;
    private Matrix matrix3;
    private boolean matrixCaptured4;
    /**
     * Scale types read from the layout before anything changes them, so a replacement photo 500
     * pixels wide or less can go back to the layout's own fitting.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;
    private Matrix matrix4;
    /**
     * One TwoFingerGestureDetector shared by all four slots; each slot listener hands it every
     * event before doing its own handling.
     */
    private TwoFingerGestureDetector touchHandler;

    /**
     * The single LayoutParams given to all four frame views in onCreateView.
     */
    RelativeLayout.LayoutParams frameLayoutParams = null;

    //for multitouch
    int touchMode = 0;                 //0 for none, 1 for one finger, 2 for two finger
    /**
     * startRotation, midPoint, startSpan and currentRotation are shared by all four touch
     * listeners, so values set on one slot's POINTER_DOWN are read by any slot's next two-finger
     * move. touchMode, startPoint and pointerCoords are redeclared inside each listener, which
     * uses its own copies.
     */
    float startRotation = 0f;          //store start rotation
    PointF startPoint = new PointF();  // store start point
    /**
     * Scale pivot: the midpoint of the two fingers at POINTER_DOWN, held fixed for the rest of
     * that gesture.
     */
    PointF midPoint = new PointF();
    /**
     * Finger distance at POINTER_DOWN; each two-finger move scales by the current distance divided
     * by this value.
     */
    float startSpan = 1.0f;  //store inital span of two fingers
    //[f1x, f2x, f1y, f2y]
    float[] pointerCoords = null;
    /**
     * Latest two-finger angle in degrees, used only to form the rotation delta.
     */
    float currentRotation = 0f;

    /**
     * Replace-photo confirmation dialog: built in onCreateView, shown by any slot's double tap and
     * dismissed in onDestroy.
     */
    Dialog dialog;

    /**
     * One detector per slot, so its double-tap listener can record which slot was tapped.
     */
    private GestureDetector gestureDetector1;
    private GestureDetector gestureDetector2;
    private GestureDetector gestureDetector3;
    private GestureDetector gestureDetector4;

    /**
     * Slot picked by the last double tap, 1 to 4, or 0 before any double tap. The yes button turns
     * it into the picker request code.
     */
    int replaceIndex = 0;



    /**
     * Builds a text line for each event: masked action name, pointer count, then the id and
     * coordinates of every pointer. Only the listeners of slots 3 and 4 call it, and the text
     * stays in a local.
     */
    private void logTouchEvent(MotionEvent event) {
        // Indexed by masked action code, so DOWN is 0 and POINTER_UP is 6; codes 7 to 9 get
        // placeholder names.
        String actions[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        // ACTION_MASK strips the pointer-index bits, so the POINTER_DOWN of a second finger still
        // maps to index 5.
        String touchStatus = "Action: " + actions[event.getAction() & MotionEvent.ACTION_MASK]
                + " Pointer count: " + event.getPointerCount() + "\n";
        for (int i = 0; i < event.getPointerCount(); ++i) {
            // Ids can differ from indexes once fingers have lifted, so the id is read for each
            // index rather than printing i.
            int id = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);
            touchStatus += "Pointer" + id + " X=" + x + " Y=" + y;
        }
    }

    //calculate the scaling pivot from the first two fingers (sum of coordinates divided by 2)
    private void computeMidpoint(PointF point, MotionEvent event) {
        // Uses pointers 0 and 1 only. Example: (100,200) and (300,400) give (200,300). The result
        // is written into the given point, so midPoint is reused without allocating.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    //calculate the degree to be rotated by
    private float computeAngle(MotionEvent event) {
        // Angle of the line from pointer 1 to pointer 0, from atan2, in degrees from -180 to 180.
        // Example: deltas (10,10) give 45. When the fingers cross the ±180 line the value jumps by
        // 360, which gives the same on-screen rotation.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    //calculate distance between two fingers
    private float computeSpan(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; deltas of 30 and 40 give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Listener given to touchHandler. onGestureBegin records the focus point and finger vector.
     * onGestureProgress derives scale, rotation and shift from them but keeps them in locals and
     * returns false, so the slot matrices are changed only by the per-slot touch listeners.
     */
    private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
        /**
         * onGestureProgress reads these flags as follows: rotateEnabled gates the scale factor,
         * moveEnabled gates the rotation delta and zoomEnabled gates the focus shift.
         */
        public boolean moveEnabled = true;
        public boolean zoomEnabled = true;
        public boolean rotateEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10f;

        /**
         * Focus point at gesture start; because it is not updated during progress, dx and dy are
         * totals since the gesture began.
         */
        private float lastX;
        private float lastY;
        private Vector2D lastVector = new Vector2D();

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // Example: focus (100,100) at begin and (110,95) later gives dx 10 and dy -5 in
            // onGestureProgress.
            lastX = detector.getFocusX();
            lastY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new TransformInfo();
            // With all flags at their default true, scaleFactor comes from the detector,
            // rotationDelta is the angle from the start vector to the current one, and dx and dy
            // are the focus offset.
            final float scaleFactor = rotateEnabled ? detector.getScaleFactor() : 1f;
            final float rotationDelta = moveEnabled ? Vector2D.angleBetween(lastVector, detector.getVector()) : 0f;
            final float dx = zoomEnabled ? (detector.getFocusX() - lastX) : 0f;
            final float dy = zoomEnabled ? (detector.getFocusY() - lastY) : 0f;

            return false;
        }
    }

    private class TransformInfo {
    }

    /**
     * Runs after onCreate and onCreateView, so the frame views, matrices and dialog already exist.
     * For each slot there are three cases. If FrameFlags marks the slot ready, it shows the effect
     * bitmap with its saved matrix. Otherwise, if the slot has a photo, it uses the layout scale
     * type when the photo is 500 pixels wide or less and the saved matrix when it is wider. A slot
     * with no photo is left as the layout made it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Double-tap detector for slot 1; slots 2 to 4 get the same setup further down, with only
        // the stored index differing.
        gestureDetector1 = new GestureDetector(this);
        gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Slot 1 reports a confirmed single tap as consumed; slots 2 to 4 return false
                // here.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The slot is recorded before the dialog opens, because the yes button reads
                // replaceIndex to choose the request code.
                replaceIndex = 1;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });


        // matrix1 is copied from the saved matrix so the next move starts from what is shown.
        // matrixCaptured1 is untouched, so the first touch recaptures from the view, which by then
        // shows SavedMatrices.firstMatrix anyway.
        if (FrameFlags.slot1Ready) {
            frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            frameView1.setScaleType(ImageView.ScaleType.MATRIX);
            frameView1.setImageMatrix(SavedMatrices.firstMatrix);
            matrix1.set(SavedMatrices.firstMatrix);
        } else {
            // check if frame is blank
            if (FrameAssets.photo1Bitmap != null) {

                // Example: a 400-pixel-wide photo keeps the layout scale type and the view fits
                // it; an 800-pixel-wide one is drawn with SavedMatrices.firstMatrix and its scale
                // type becomes MATRIX.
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



        // Slot 2 follows the same three cases as slot 1, using photo2EffectBitmap, photo2Bitmap
        // and SavedMatrices.secondMatrix.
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



        if (FrameFlags.slot3Ready) {
            // Slot 3 restores from FrameAssets.photo3EffectBitmap, not from a savedBitmap field.
            frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            frameView3.setScaleType(ImageView.ScaleType.MATRIX);
            frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
            matrix3.set(SavedMatrices.thirdMatrix);
        } else {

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



        // Slot 4 follows the same three cases, using photo4Bitmap and SavedMatrices.fourthMatrix.
        if (FrameFlags.slot4Ready) {
            // Slot 4 restores from FrameAssets.photo4EffectBitmap.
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



        // Only the index stored on double tap differs from slot 1, along with the single-tap
        // return value.
        gestureDetector2 = new GestureDetector(this);
        gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                replaceIndex = 2;
                dialog.show();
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
                dialog.show();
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
     * Request codes 1 to 4 come from the yes button, one per slot; any other code, or a result
     * other than RESULT_OK, leaves every slot as it is. The new photo is read from
     * FrameAssets.photoNBitmap, not from the returned Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            if (FrameAssets.photo1Bitmap != null) {

                // Narrow photo: the layout's scale type is restored and matrixCaptured1 is
                // cleared, so the next touch copies the freshly fitted matrix instead of reusing
                // the previous photo's placement.
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    frameView1.setScaleType(layoutScaleType1);
                    matrixCaptured1 = false;
                } else {

                    // Wide photo: it is drawn with the slot's saved matrix, so it takes over the
                    // previous placement, and matrixCaptured1 keeps its value.
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                    frameView1.setImageMatrix(SavedMatrices.firstMatrix);
                    matrix1.set(SavedMatrices.firstMatrix);

                }

            }
        }



        // Slot 2 follows the same narrow and wide rules, with layoutScaleType2 and
        // SavedMatrices.secondMatrix.
        if ((requestCode == 2) && (resultCode == Activity.RESULT_OK)) {
            if (FrameAssets.photo2Bitmap != null) {

                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    frameView2.setScaleType(layoutScaleType2);
                    matrixCaptured2 = false;
                } else {

                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                    frameView2.setImageMatrix(SavedMatrices.secondMatrix);
                    matrix2.set(SavedMatrices.secondMatrix);

                }

            }
        }



        // Slot 3 follows the same rules, with layoutScaleType3 and SavedMatrices.thirdMatrix.
        if ((requestCode == 3) && (resultCode == Activity.RESULT_OK)) {
            if (FrameAssets.photo3Bitmap != null) {

                if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    frameView3.setScaleType(layoutScaleType3);
                    matrixCaptured3 = false;
                } else {

                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                    frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
                    matrix3.set(SavedMatrices.thirdMatrix);

                }

            }
        }



        // Slot 4 follows the same rules, with layoutScaleType4 and SavedMatrices.fourthMatrix.
        if ((requestCode == 4) && (resultCode == Activity.RESULT_OK)) {
            if (FrameAssets.photo4Bitmap != null) {

                if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                    frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    frameView4.setScaleType(layoutScaleType4);
                    matrixCaptured4 = false;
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
        // The matrices must exist before onActivityCreated and the touch listeners call set on
        // them. A recreated fragment starts with identity matrices and gets its placements back
        // from SavedMatrices.
        matrix1 = new Matrix();
        matrix2 = new Matrix();
        matrix3 = new Matrix();
        matrix4 = new Matrix();
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.four1_fragment_layout, container, false);
        frameView1 = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
        // Each scale type is read right after lookup, before any code switches the view to MATRIX,
        // so it is the layout's value.
        layoutScaleType1 = frameView1.getScaleType();
        frameView2 = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = frameView2.getScaleType();
        frameView3 = (ImageView) view.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = frameView3.getScaleType();
        frameView4 = (ImageView) view.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = frameView4.getScaleType();

        cornerView1 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
        cornerView2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
        cornerView3 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);
        cornerView4 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner3);


        // Background view behind the slots: it gets either a solid colour or the overlay bitmap.
        View frameBackground = view.findViewById(R.id.linny);


        // With no overlay bitmap, the background is a solid colour taken from
        // FrameAssets.backgroundColor.
        if (FrameAssets.overlayBitmap == null) {

            frameBackground.setBackgroundColor(FrameAssets.backgroundColor);

        } else {

            // Wrapping the bitmap with the fragment's Resources lets the drawable use the screen
            // density.
            Drawable overlayDrawable = new BitmapDrawable(getResources(), FrameAssets.overlayBitmap);
            frameBackground.setBackground(overlayDrawable);

        }



        // One LayoutParams object is shared by all four frame views, so changing it later changes
        // every slot. The margin on all four sides is FrameAssets.borderSize.
        frameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: a borderSize of 10 leaves a 10-pixel gap on every side of each slot.
        frameLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        frameView1.setLayoutParams(frameLayoutParams);
        frameView2.setLayoutParams(frameLayoutParams);
        frameView3.setLayoutParams(frameLayoutParams);
        frameView4.setLayoutParams(frameLayoutParams);



        // Corner sizes are zero until layout, so a global layout listener reads them. The listener
        // stays registered, and the flag turns every later call into a no-op.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (!cornerLaidOut) {
                    cornerLaidOut = true;

                    // The measured size is stored in FrameAssets, then used with cornerRadius and
                    // borderSize to build the rounded bitmap.
                    FrameAssets.firstCornerWidth = cornerView1.getWidth();
                    FrameAssets.firstCornerHeight = cornerView1.getHeight();

                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight,FrameAssets.cornerRadius, FrameAssets.borderSize);

                    // A null result from createRoundedBitmap leaves the corner view without an
                    // image.
                    if (collageBitmap != null) {

                        cornerView1.setImageBitmap(collageBitmap);
                    }

                }
            }
        });



        // Corner 2 gets the same once-only handling, guarded by cornerLaidOut1.
        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (!cornerLaidOut1) {
                    cornerLaidOut1 = true;

                    // Same once-only sizing as the first corner, stored in the secondCornerWidth and
                    // secondCornerHeight fields.
                    FrameAssets.secondCornerWidth = cornerView2.getWidth();
                    FrameAssets.secondCornerHeight = cornerView2.getHeight();

                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight,FrameAssets.cornerRadius, FrameAssets.borderSize);

                    if (collageBitmap != null) {

                        cornerView2.setImageBitmap(collageBitmap);

                    }

                }
            }
        });



        // Corner 3 gets the same once-only handling, guarded by cornerLaidOut2.
        cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (!cornerLaidOut2) {
                    cornerLaidOut2 = true;

                    // Width and height go into the thirdCornerWidth and thirdCornerHeight fields as
                    // named.
                    FrameAssets.thirdCornerWidth = cornerView3.getWidth();
                    FrameAssets.thirdCornerHeight = cornerView3.getHeight();

                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight,FrameAssets.cornerRadius, FrameAssets.borderSize);

                    if (collageBitmap != null) {

                        cornerView3.setImageBitmap(collageBitmap);

                    }

                }
            }
        });



        // Corner 4 gets the same once-only handling, guarded by cornerLaidOut3.
        cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (!cornerLaidOut3) {
                    cornerLaidOut3 = true;

                    // Width and height go into the fourthCornerWidth and fourthCornerHeight fields as
                    // named.
                    FrameAssets.fourthCornerWidth = cornerView4.getWidth();
                    FrameAssets.fourthCornerHeight = cornerView4.getHeight();

                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight,FrameAssets.cornerRadius, FrameAssets.borderSize);

                    if (collageBitmap != null) {

                        cornerView4.setImageBitmap(collageBitmap);

                    }

                }
            }
        });



        // Dialog item
        dialog = null;
        // The style gives the dialog its top-down slide animation.
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // Android requires window features to be requested before setContentView, hence this
        // order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog, null);
        dialog.setContentView (dialogView);

        // Cancelable lets the back key close the dialog without choosing yes or no.
        dialog.setCancelable (true);

        // A transparent window background lets only the inflated layout's own shape show; the
        // gravity centres it on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);


        Button noButton = (Button) dialogView.findViewById(R.id.no);
        Button yesButton = (Button) dialogView.findViewById(R.id.yes);


        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without starting the picker; replaceIndex keeps its value until the next
                // double tap.
                dialog.cancel();

            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set on every yes press, including when replaceIndex is still 0 and no picker is
                // started.
                FrameAssets.isReplacingPhoto = true;

                if (replaceIndex == 1) {

                    // The extra and the request code both carry the slot number. Using the
                    // fragment's startActivityForResult routes the result back to this fragment's
                    // onActivityResult, which matches on the request code.
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);

                } else if (replaceIndex == 2) {

                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);


                } else if (replaceIndex == 3) {

                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);


                } else if (replaceIndex == 4) {

                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 4);
                    startActivityForResult(intent, 4);


                }

                // The dialog closes right after the picker starts; the result arrives later in
                // onActivityResult.
                dialog.cancel();

            }
        });



        // A single TransformListener instance serves all four slots through this shared detector.
        touchHandler = new TwoFingerGestureDetector(new TransformListener());

        // Slot 1 touch handling. touchMode is 0 for no gesture, 1 for one-finger pan and 2 for
        // two-finger scale and rotate. The fields declared here shadow the fragment fields of the
        // same names.
        frameView1.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF startPoint = new PointF();
            float[] pointerCoords = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                // Every event reaches touchHandler first; while it reports a gesture in progress,
                // this event skips the double-tap detector.
                touchHandler.onTouchEvent(view, event);
                boolean handled = touchHandler.isInProgress();
                if(handled == false) {
                    handled = gestureDetector1.onTouchEvent(event);
                }
                // The switch runs whatever handled is, so matrix1 is updated for every event.
                int actionMaskedEvent = event.getAction() & MotionEvent.ACTION_MASK;
                switch (actionMaskedEvent) {
                    case MotionEvent.ACTION_DOWN:


                        // capture initial matrix

                        if (!matrixCaptured1) {
                            // Before the first touch the view still uses the layout scale type,
                            // and getImageMatrix returns the matrix the view computed for it.
                            // Copying that matrix before switching to MATRIX keeps the photo where
                            // it was instead of letting it jump.
                            Matrix sourceMatrix = frameView1.getImageMatrix();
                            matrix1.set(sourceMatrix);
                            frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixCaptured1 = true;
                        }

                        // Clears any selection held by the main activity, then stores slot number
                        // 1 in colorEffectMode.
                        PhotoCollageMainActivity.clearSelection();

                        PhotoCollageMainActivity.colorEffectMode = 1;


                        // Re-baselines the slot at each new touch: every MOVE rebuilds matrix1
                        // from this copy plus the total finger offset, so small per-event errors
                        // never pile up. It is also what onActivityCreated restores from, and it
                        // picks up the result of a gesture when the last finger lifts.
                        SavedMatrices.firstMatrix.set(matrix1);
                        // Pan origin: MOVE in mode 1 measures the finger's offset from this point.
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;

                        break;
                    case MotionEvent.ACTION_UP:
                        // Stores the final placement when the last finger lifts. ACTION_CANCEL has
                        // no case, so after a cancel matrix1 keeps the moved transform but the
                        // baseline is not updated.
                        SavedMatrices.firstMatrix.set(matrix1);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // After one of two fingers lifts, the remaining finger moves nothing until
                        // a new ACTION_DOWN, because mode 0 matches neither MOVE branch.
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        //calculate vital parameters for two finger gesture
                        startSpan = computeSpan(event);
                        SavedMatrices.firstMatrix.set(matrix1);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startRotation = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //there has been a movement depending on what was selected
                        if(touchMode == 1) {
                            // Pan example: a start of (100,200) and a finger at (130,190) give the
                            // baseline shifted by (30,-10). Because each move starts from the
                            // baseline, the offset is the total since DOWN, not a step.
                            matrix1.set(SavedMatrices.firstMatrix);
                            matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                        }
                        else if(touchMode == 2 && event.getPointerCount() == 2) {
                            float newSpan = computeSpan(event);
                            // first set current matrix to initial matrix
                            matrix1.set(SavedMatrices.firstMatrix);
                            //then scale the matrix if newSpan is bigger than 10
                            if(newSpan > 10) {
                                // Example: a startSpan of 200 and a newSpan of 300 scale by 1.5
                                // around the midpoint fixed at POINTER_DOWN. Spans of 10 pixels or
                                // less skip scaling and leave only rotation.
                                float scale = (newSpan/startSpan);
                                matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            //rotate the matrix using the postRotate
                            if(pointerCoords != null) {
                                // Example: a startRotation of 30 and a current angle of 45 rotate
                                // by 15 degrees. The rotation is applied after the scale, around
                                // the view's centre rather than the finger midpoint; the halves
                                // use integer division, so a width of 301 gives 150.
                                currentRotation = computeAngle(event);
                                float deltaRotate = currentRotation - startRotation;
                                matrix1.postRotate(deltaRotate, view.getMeasuredWidth()/2,
                                        view.getMeasuredHeight()/2);
                            }
                        }
                        break;
                }
                // The matrix is applied on every event, even one that changed nothing. The return
                // then yields true when touchHandler or the double-tap detector handled the event;
                // otherwise touchHandler receives the event a second time and its result is
                // returned.
                view.setImageMatrix(matrix1);
                // if gesture detector has not already handled the event then
                // handle it as a multi finger gesture.
                return (!handled ? touchHandler.onTouchEvent(view, event) : handled);
            }
        });



        // Slot 2 uses the same handling as slot 1, with matrix2, SavedMatrices.secondMatrix,
        // gestureDetector2 and colorEffectMode 2.
        frameView2.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF startPoint = new PointF();
            float[] pointerCoords = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                touchHandler.onTouchEvent(view, event);
                boolean handled = touchHandler.isInProgress();
                if (handled == false) {
                    handled = gestureDetector2.onTouchEvent(event);
                }
                int actionMaskedEvent = event.getAction() & MotionEvent.ACTION_MASK;
                switch (actionMaskedEvent) {
                    case MotionEvent.ACTION_DOWN:


                        // capture initial matrix
                        if (!matrixCaptured2) {
                            // Copying the matrix the view computed keeps the first touch from
                            // jumping the photo, as in slot 1.
                            Matrix sourceMatrix = frameView2.getImageMatrix();
                            matrix2.set(sourceMatrix);
                            frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixCaptured2 = true;
                        }

                        PhotoCollageMainActivity.clearSelection();

                        PhotoCollageMainActivity.colorEffectMode = 2;


                        SavedMatrices.secondMatrix.set(matrix2);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;

                        break;
                    case MotionEvent.ACTION_UP:
                        // Stores slot 2's final placement when the last finger lifts.
                        SavedMatrices.secondMatrix.set(matrix2);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        //calculate vital parameters for two finger gesture
                        startSpan = computeSpan(event);
                        // Rebases the pinch on slot 2's current placement; startSpan and midPoint
                        // are the fragment fields shared with the other slots.
                        SavedMatrices.secondMatrix.set(matrix2);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startRotation = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //there has been a movement depending on what was selected
                        if(touchMode == 1) {
                            // Total offset since DOWN, applied to slot 2's baseline.
                            matrix2.set(SavedMatrices.secondMatrix);
                            matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                        }
                        else if(touchMode == 2 && event.getPointerCount() == 2) {
                            float newSpan = computeSpan(event);
                            // first set current matrix to initial matrix
                            matrix2.set(SavedMatrices.secondMatrix);
                            //then scale the matrix if newSpan is bigger than 10
                            if(newSpan > 10) {
                                float scale = (newSpan/startSpan);
                                matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            //rotate the matrix using the postRotate
                            if (pointerCoords != null) {
                                currentRotation = computeAngle(event);
                                float deltaRotate = currentRotation - startRotation;
                                matrix2.postRotate(deltaRotate, view.getMeasuredWidth()/2,
                                        view.getMeasuredHeight()/2);
                            }
                        }
                        break;
                }
                view.setImageMatrix(matrix2);
                // if gesture detector has not already handled the event then
                // handle it as a multi finger gesture.
                return (!handled ? touchHandler.onTouchEvent(view, event) : handled);


            }
        });



        // Slot 3 uses the same handling, with matrix3, SavedMatrices.thirdMatrix, gestureDetector3
        // and colorEffectMode 3.
        frameView3.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF startPoint = new PointF();
            float[] pointerCoords = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                // Slots 3 and 4 also pass each event to logTouchEvent before the gesture detectors
                // see it.
                logTouchEvent(event);
                touchHandler.onTouchEvent(view, event);
                boolean handled = touchHandler.isInProgress();
                if (handled == false) {
                    handled = gestureDetector3.onTouchEvent(event);
                }
                int actionMaskedEvent = event.getAction() & MotionEvent.ACTION_MASK;
                switch (actionMaskedEvent) {
                    case MotionEvent.ACTION_DOWN:

                        // capture initial matrix
                        if (!matrixCaptured3) {
                            // Same one-time capture of the layout-computed matrix as the other
                            // slots.
                            Matrix sourceMatrix = frameView3.getImageMatrix();
                            matrix3.set(sourceMatrix);
                            frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixCaptured3 = true;
                        }

                        PhotoCollageMainActivity.clearSelection();

                        PhotoCollageMainActivity.colorEffectMode = 3;

                        SavedMatrices.thirdMatrix.set(matrix3);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;

                        break;
                    case MotionEvent.ACTION_UP:
                        // Stores slot 3's final placement when the last finger lifts.
                        SavedMatrices.thirdMatrix.set(matrix3);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        //calculate vital parameters for two finger gesture
                        startSpan = computeSpan(event);
                        // Rebases the pinch on slot 3's current placement.
                        SavedMatrices.thirdMatrix.set(matrix3);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startRotation = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //there has been a movement depending on what was selected
                        if(touchMode == 1) {
                            // Total offset since DOWN, applied to slot 3's baseline.
                            matrix3.set(SavedMatrices.thirdMatrix);
                            matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                        }
                        else if(touchMode == 2 && event.getPointerCount() == 2) {
                            float newSpan = computeSpan(event);
                            // first set current matrix to initial matrix
                            matrix3.set(SavedMatrices.thirdMatrix);
                            //then scale the matrix if newSpan is bigger than 10
                            if(newSpan > 10) {
                                float scale = (newSpan/startSpan);
                                matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            //rotate the matrix using the postRotate
                            if(pointerCoords != null) {
                                currentRotation = computeAngle(event);
                                float deltaRotate = currentRotation - startRotation;
                                matrix3.postRotate(deltaRotate, view.getMeasuredWidth()/2,
                                        view.getMeasuredHeight()/2);
                            }
                        }
                        break;
                }
                view.setImageMatrix(matrix3);
                // if gesture detector has not already handled the event then
                // handle it as a multi finger gesture.
                return (!handled ? touchHandler.onTouchEvent(view, event) : handled);

            }

        });



        // Slot 4 uses the same handling, with matrix4, SavedMatrices.fourthMatrix,
        // gestureDetector4 and colorEffectMode 4.
        frameView4.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF startPoint = new PointF();
            float[] pointerCoords = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;
                logTouchEvent(event);
                touchHandler.onTouchEvent(view, event);

                boolean handled = touchHandler.isInProgress();
                if (handled == false) {
                    handled = gestureDetector4.onTouchEvent(event);
                }
                int actionMaskedEvent = event.getAction() & MotionEvent.ACTION_MASK;
                switch (actionMaskedEvent) {
                    case MotionEvent.ACTION_DOWN:

                        // capture initial matrix
                        if (!matrixCaptured4) {
                            // Same one-time capture of the layout-computed matrix as the other
                            // slots.
                            Matrix sourceMatrix = frameView4.getImageMatrix();
                            matrix4.set(sourceMatrix);
                            frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixCaptured4 = true;
                        }

                        PhotoCollageMainActivity.clearSelection();

                        PhotoCollageMainActivity.colorEffectMode = 4;


                        SavedMatrices.fourthMatrix.set(matrix4);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        pointerCoords = null;

                        break;
                    case MotionEvent.ACTION_UP:
                        // Stores slot 4's final placement when the last finger lifts.
                        SavedMatrices.fourthMatrix.set(matrix4);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        //calculate vital parameters for two finger gesture
                        startSpan = computeSpan(event);
                        // Rebases the pinch on slot 4's current placement.
                        SavedMatrices.fourthMatrix.set(matrix4);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startRotation = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //there has been a movement depending on what was selected
                        if(touchMode == 1) {
                            // Total offset since DOWN, applied to slot 4's baseline.
                            matrix4.set(SavedMatrices.fourthMatrix);
                            matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                        }
                        else if(touchMode == 2 && event.getPointerCount() == 2) {
                            float newSpan = computeSpan(event);
                            // first set current matrix to initial matrix
                            matrix4.set(SavedMatrices.fourthMatrix);
                            //then scale the matrix if newSpan is bigger than 10
                            if(newSpan > 10) {
                                float scale = (newSpan/startSpan);
                                matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            //rotate the matrix using the postRotate
                            if(pointerCoords != null) {
                                currentRotation = computeAngle(event);
                                float deltaRotate = currentRotation - startRotation;
                                matrix4.postRotate(deltaRotate, view.getMeasuredWidth()/2,
                                        view.getMeasuredHeight()/2);
                            }
                        }
                        break;
                }
                view.setImageMatrix(matrix4);
                // if gesture detector has not already handled the event then
                // handle it as a multi finger gesture.
                return (!handled ? touchHandler.onTouchEvent(view, event) : handled);

            }

        });

        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        System.gc();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Shared by all four detectors. Returning false here means a detector reports a plain DOWN as
     * unhandled, so that event's handled flag depends on touchHandler.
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

    /**
     * Panning is done by the slot touch listeners, so scroll callbacks from the detectors are
     * ignored.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * Flings are ignored; a photo stops where the finger leaves it.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
