/*
 * Shows up to five photos inside a collage frame and lets the user drag, pinch-scale and rotate
 * each one, or double-tap a slot to swap its photo. Bitmaps and layout values are read from static
 * FrameAssets fields, and each slot's transform is kept in a local Matrix that is copied into the
 * matching SavedMatrices field, which is read back when the fragment is rebuilt or a new photo
 * arrives. The fragment lifecycle sets the order: onCreate makes the matrices, onCreateView finds
 * the views and builds the corners, the replace dialog and the touch listeners, and
 * onActivityCreated fills the slots and creates the double-tap detectors. A double tap stores the
 * slot number in selectedFrameIndex and opens the dialog. Its yes button starts the picker with
 * that number as the request code, and onActivityResult puts the returned photo into the matching
 * slot.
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

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

import state.FrameFlags;
import state.SavedMatrices;

/**
 * The fragment is its own GestureDetector.OnGestureListener so one object can be passed to all
 * five detectors. Every listener method below does nothing or returns false, so the detectors only
 * serve the double-tap callbacks attached in onActivityCreated.
 */
public class FrameEditorFragment4 extends Fragment implements GestureDetector.OnGestureListener {
    /**
     * Layout params for slot 1 only. Slots 2 to 5 all share the single secondLayoutParams instance
     * instead.
     */
    RelativeLayout.LayoutParams firstLayoutParams = null;
    /**
     * One flag per slot. While a flag is false, the next ACTION_DOWN on that slot copies the
     * ImageView's current image matrix into the slot's Matrix and switches the view to MATRIX
     * scale type. onActivityResult clears the flag when a small photo is shown with the layout's
     * scale type again.
     */
    private boolean firstMatrixInit;
    private boolean secondMatrixInit;
    private boolean thirdMatrixInit;
    private boolean fourthMatrixInit;
    private boolean fifthMatrixInit;
    /**
     * Scale types read from the inflated layout before any code changes them. onActivityResult
     * uses them to put a slot back to its layout scaling when the new photo is 500 px wide or
     * less.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;
    RelativeLayout.LayoutParams secondLayoutParams = null;
    /**
     * Gesture state shared by all five touch listeners: 0 means no transform, 1 means a one-finger
     * drag and 2 means a two-finger scale and rotate. ACTION_MOVE acts only in modes 1 and 2.
     */
    int touchMode = 0;
    /**
     * Angle in degrees between the first two pointers, taken at ACTION_POINTER_DOWN. Each move
     * rotates by the current angle minus this value.
     */
    float startRotation = 0.0f;
    /**
     * Position of the first finger at ACTION_DOWN. A drag translates by the total offset from this
     * point, not by the offset since the last move.
     */
    PointF dragStart = new PointF();
    /**
     * Midpoint of the two fingers, fixed at ACTION_POINTER_DOWN and used as the pivot for pinch
     * scaling for the rest of that pinch.
     */
    PointF scaleMidPoint = new PointF();
   /**
    * Replace-photo dialog built in onCreateView and opened by every slot's double tap. It is
    * dismissed in onDestroy if it is still on screen.
    */
   Dialog photoChoiceDialog;
    /**
     * Finger spacing in pixels at the start of a pinch. It starts at 1.0f but is always replaced
     * at ACTION_POINTER_DOWN before mode 2 can begin.
     */
    float startSpacing = 1.0f;
    /**
     * Holds x1, x2, y1, y2 of the two fingers while a pinch is active and is null at other times.
     * Rotation is applied only while it is non-null.
     */
    float[] startPointers = null;
    float currentRotation=  0.0f;
    ImageView firstFrameImage,firstFrameImage2,firstFrameImage3,firstFrameImage4,firstFrameImage5;
    /**
     * Five views that each receive a rounded bitmap made from their own measured size once layout
     * has finished.
     */
    private ImageView cornerImage,cornerImage1,cornerImage2,cornerImage3,cornerImage4;
    /**
     * One flag per corner view so each corner bitmap is built exactly once, even if the layout
     * listener runs again.
     */
    private boolean cornerLaidOut;
    private boolean corner1LaidOut;
    private boolean corner2LaidOut;
    private boolean corner3LaidOut;
    private boolean corner4LaidOut;
    /**
     * Holds whichever corner bitmap was built last, because all five layout listeners write to
     * this one field.
     */
    private Bitmap collageBitmap;
    /**
     * Double-tap detectors, one per slot. Each is fed a slot's events only while touchController
     * is not mid-gesture.
     */
    private GestureDetector firstFrameDetector;

    private GestureDetector secondFrameDetector;
    private GestureDetector thirdFrameDetector;
    private GestureDetector fourthFrameDetector;
    private GestureDetector fifthFrameDetector;
    /**
     * One TwoFingerGestureDetector shared by all five slots. Every touch listener passes its own
     * view along with the event.
     */
    private TwoFingerGestureDetector touchController;

    /**
     * Working transforms for the five slots. They are rebuilt on every ACTION_MOVE from the
     * SavedMatrices snapshot plus the gesture offset, and copied back into SavedMatrices on
     * ACTION_DOWN, ACTION_POINTER_DOWN and ACTION_UP.
     */
    private Matrix firstMatrix;
    private Matrix secondMatrix;
    private Matrix thirdMatrix;
    private Matrix fourthMatrix;
    private Matrix fifthMatrix;



    /**
     * Runs after onCreateView, so the slot views, the dialog and the matrices made in onCreate all
     * exist here. It creates the detectors and then puts each slot's picture in place: an edited
     * bitmap with its saved transform, or else a freshly picked photo.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firstFrameDetector = new GestureDetector(this);
        firstFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {return true;}
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {return false;}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Slot number read later by the dialog's yes button to choose the picker request
                // code. The method returns false but the dialog has already been shown.
                selectedFrameIndex = 1;
                photoChoiceDialog.show();
                return false;
            }

        });

        // A saved slot wins over a newly picked photo1Bitmap. It is shown with SavedMatrices.firstMatrix, so
        // the last drag, scale and rotation come back.
        if (FrameFlags.slot1Ready) {
            firstFrameImage.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstFrameImage.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage.setImageMatrix(SavedMatrices.firstMatrix);
            firstMatrix.set(SavedMatrices.firstMatrix);
        }
        else if (FrameAssets.photo1Bitmap!=null)
        {
            // A photo 500 px wide or less is shown with the layout's scale type, left as it is.
            // Because firstMatrixInit is still false, the first touch copies whatever matrix that
            // scale type produced, so the picture does not jump when it switches to MATRIX.
            if (FrameAssets.photo1Bitmap.getWidth()<=500){
                firstFrameImage.setImageBitmap(FrameAssets.photo1Bitmap);
            }
            else{
            // A wider photo is shown under the slot's last saved transform. Even though
            // firstMatrixInit is false, the first touch then copies back this same matrix, because
            // in MATRIX mode getImageMatrix reflects the matrix set here.
            firstFrameImage.setImageBitmap(FrameAssets.photo1Bitmap);
            firstFrameImage.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage.setImageMatrix(SavedMatrices.firstMatrix);
            firstMatrix.set(SavedMatrices.firstMatrix);}
        }

        // Slots 2 to 5 repeat slot 1's choice: a ready flag selects the effect bitmap plus the
        // saved matrix, and otherwise the 500 px width test decides between the layout's scale
        // type and the saved matrix.
        if (FrameFlags.slot2Ready) {
            firstFrameImage2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            firstFrameImage2.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage2.setImageMatrix(SavedMatrices.secondMatrix);
            secondMatrix.set(SavedMatrices.secondMatrix);
        }
        else if (FrameAssets.photo2Bitmap!=null) {
            if (FrameAssets.photo2Bitmap.getWidth()<=500){
                firstFrameImage2.setImageBitmap(FrameAssets.photo2Bitmap);
            }
            else{
            firstFrameImage2.setImageBitmap(FrameAssets.photo2Bitmap);
            firstFrameImage2.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage2.setImageMatrix(SavedMatrices.secondMatrix);
            secondMatrix.set(SavedMatrices.secondMatrix);}

        }

        if (FrameFlags.slot3Ready) {
            firstFrameImage3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            firstFrameImage3.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage3.setImageMatrix(SavedMatrices.thirdMatrix);
            thirdMatrix.set(SavedMatrices.thirdMatrix);
        }
        else if (FrameAssets.photo3Bitmap!=null) {
            if (FrameAssets.photo3Bitmap.getWidth()<=500){
                firstFrameImage3.setImageBitmap(FrameAssets.photo3Bitmap);
            }
            else{
            firstFrameImage3.setImageBitmap(FrameAssets.photo3Bitmap);
            firstFrameImage3.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage3.setImageMatrix(SavedMatrices.thirdMatrix);
            thirdMatrix.set(SavedMatrices.thirdMatrix);}
        }

        if (FrameFlags.slot4Ready) {
            firstFrameImage4.setImageBitmap(FrameAssets.photo4EffectBitmap);
            firstFrameImage4.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage4.setImageMatrix(SavedMatrices.fourthMatrix);
            fourthMatrix.set(SavedMatrices.fourthMatrix);
        }
        else if (FrameAssets.photo4Bitmap!=null) {
            if (FrameAssets.photo4Bitmap.getWidth()<=500){
                firstFrameImage4.setImageBitmap(FrameAssets.photo4Bitmap);
            }
            else{
            firstFrameImage4.setImageBitmap(FrameAssets.photo4Bitmap);
            firstFrameImage4.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage4.setImageMatrix(SavedMatrices.fourthMatrix);
            fourthMatrix.set(SavedMatrices.fourthMatrix);}
        }

        if (FrameFlags.slot5Ready) {
            firstFrameImage5.setImageBitmap(FrameAssets.photo5EffectBitmap);
            firstFrameImage5.setScaleType(ImageView.ScaleType.MATRIX);
            firstFrameImage5.setImageMatrix(SavedMatrices.fifthMatrix);
            fifthMatrix.set(SavedMatrices.fifthMatrix);
        }
        else if (FrameAssets.photo5Bitmap!=null) {
            if (FrameAssets.photo5Bitmap.getWidth()<=500){
                firstFrameImage5.setImageBitmap(FrameAssets.photo5Bitmap);
            }
            else{
                firstFrameImage5.setImageBitmap(FrameAssets.photo5Bitmap);
                firstFrameImage5.setScaleType(ImageView.ScaleType.MATRIX);
                firstFrameImage5.setImageMatrix(SavedMatrices.fifthMatrix);
                fifthMatrix.set(SavedMatrices.fifthMatrix);}
        }

        // Slots 2 to 5 get their own detectors so double-tap timing for one slot is never mixed
        // with taps on another. They differ from slot 1 only in the slot number they store, and
        // their single-tap callback returns false where slot 1's returns true.
        secondFrameDetector = new GestureDetector(this);
        secondFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {return false;}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                selectedFrameIndex = 2;
                photoChoiceDialog.show();
                return false;
            }

        });

        thirdFrameDetector = new GestureDetector(this);
        thirdFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {return false;}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                selectedFrameIndex = 3;
                photoChoiceDialog.show();
                return false;
            }

        });

        fourthFrameDetector = new GestureDetector(this);
        fourthFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {return false;}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                selectedFrameIndex = 4;
                photoChoiceDialog.show();
                return false;
            }

        });

        fifthFrameDetector = new GestureDetector(this);
        fifthFrameDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {return false;}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                selectedFrameIndex = 5;
                photoChoiceDialog.show();
                return false;
            }

        });
    }

    /**
     * Indexed by the masked action code, so index 0 is DOWN, 2 is MOVE and 6 is POINTER_UP. The
     * table has ten entries, covering codes 0 to 9.
     */
    private static final String[] ACTION_NAMES = {
            "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
            "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
    };

    // Looks up the action name and reads every pointer; nothing is written out.
    private void logMotionAction(MotionEvent event) {
        final String actionName = ACTION_NAMES[event.getAction() & MotionEvent.ACTION_MASK];

        for (int i = 0; i < event.getPointerCount(); i++) {
            event.getPointerId(i);
            event.getX(i);
            event.getY(i);
        }
    }

    /**
     * Request codes 1 to 5 match the slot numbers sent by the dialog's yes button. Only RESULT_OK
     * with a non-null photoNBitmap changes a slot. A cancelled pick leaves the slot, its matrix
     * and its init flag as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo1Bitmap!=null){
                // Same 500 px split as in onActivityCreated. Here the small-photo branch also
                // restores the layout scale type and clears the init flag, so the previous photo's
                // matrix is not reused for the new one.
                if (FrameAssets.photo1Bitmap.getWidth()<=500){
                    firstFrameImage.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstFrameImage.setScaleType(layoutScaleType1);
                    // With the flag false, the next ACTION_DOWN on this slot copies the matrix the
                    // layout scale type produces for the new photo before switching to MATRIX.
                    firstMatrixInit = false;
                }
                else{
                    // A wide replacement photo takes over the slot's saved transform, and
                    // firstMatrix is set to match so the next drag starts from what is on screen.
                    firstFrameImage.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstFrameImage.setScaleType(ImageView.ScaleType.MATRIX);
                    firstFrameImage.setImageMatrix(SavedMatrices.firstMatrix);
                    firstMatrix.set(SavedMatrices.firstMatrix);}
            }
        }

        // Slots 2 to 5 follow the same two branches, each with its own bitmap, scale type, init
        // flag and SavedMatrices field.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo2Bitmap!=null){
                if (FrameAssets.photo2Bitmap.getWidth()<=500){
                    firstFrameImage2.setImageBitmap(FrameAssets.photo2Bitmap);
                    firstFrameImage2.setScaleType(layoutScaleType2);
                    secondMatrixInit = false;
                }
                else{
                    firstFrameImage2.setImageBitmap(FrameAssets.photo2Bitmap);
                    firstFrameImage2.setScaleType(ImageView.ScaleType.MATRIX);
                    firstFrameImage2.setImageMatrix(SavedMatrices.secondMatrix);
                    secondMatrix.set(SavedMatrices.secondMatrix);}
            }
        }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo3Bitmap!=null){
                if (FrameAssets.photo3Bitmap.getWidth()<=500){
                    firstFrameImage3.setImageBitmap(FrameAssets.photo3Bitmap);
                    firstFrameImage3.setScaleType(layoutScaleType3);
                    thirdMatrixInit = false;
                }
                else {
                    firstFrameImage3.setImageBitmap(FrameAssets.photo3Bitmap);
                    firstFrameImage3.setScaleType(ImageView.ScaleType.MATRIX);
                    firstFrameImage3.setImageMatrix(SavedMatrices.thirdMatrix);
                    thirdMatrix.set(SavedMatrices.thirdMatrix);}
            }
        }

        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo4Bitmap!=null){
                if (FrameAssets.photo4Bitmap.getWidth()<=500){
                    firstFrameImage4.setImageBitmap(FrameAssets.photo4Bitmap);
                    firstFrameImage4.setScaleType(layoutScaleType4);
                    fourthMatrixInit = false;
                }
                else {
                    firstFrameImage4.setImageBitmap(FrameAssets.photo4Bitmap);
                    firstFrameImage4.setScaleType(ImageView.ScaleType.MATRIX);
                    firstFrameImage4.setImageMatrix(SavedMatrices.fourthMatrix);
                    fourthMatrix.set(SavedMatrices.fourthMatrix);}
            }
        }

        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo5Bitmap!=null){
                if (FrameAssets.photo5Bitmap.getWidth()<=500){
                    firstFrameImage5.setImageBitmap(FrameAssets.photo5Bitmap);
                    firstFrameImage5.setScaleType(layoutScaleType5);
                    fifthMatrixInit = false;
                }
                else{
                    firstFrameImage5.setImageBitmap(FrameAssets.photo5Bitmap);
                    firstFrameImage5.setScaleType(ImageView.ScaleType.MATRIX);
                    firstFrameImage5.setImageMatrix(SavedMatrices.fifthMatrix);
                    fifthMatrix.set(SavedMatrices.fifthMatrix);}
            }
        }
    }

    /**
     * The matrices are created here because onCreate runs before onCreateView and
     * onActivityCreated, and both of those call set on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstMatrix = new Matrix();
        secondMatrix = new Matrix();
        thirdMatrix = new Matrix();
        fourthMatrix = new Matrix();
        fifthMatrix = new Matrix();
    }

    /**
     * Inflates the five-slot layout and records each slot's scale type right after lookup, before
     * any code changes it. It then sets the background and margins, schedules the corner bitmaps,
     * builds the replace dialog and attaches a touch listener to every slot.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.five7_fragment_layout, container, false);
        firstFrameImage = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
        layoutScaleType1 = firstFrameImage.getScaleType();
        firstFrameImage2 = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = firstFrameImage2.getScaleType();
        firstFrameImage3 = (ImageView) view.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = firstFrameImage3.getScaleType();
        firstFrameImage4 = (ImageView) view.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = firstFrameImage4.getScaleType();
        firstFrameImage5 = (ImageView) view.findViewById(R.id.image_division2_firstframe_5);
        layoutScaleType5 = firstFrameImage5.getScaleType();


        cornerImage = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
        cornerImage1 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
        cornerImage2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);
        cornerImage3 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner3);
        cornerImage4 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner4);

        // The overlay bitmap takes priority as the frame background. The backgroundColor field is
        // used only when there is no overlay.
        if (FrameAssets.overlayBitmap != null) {
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
            // setBackgroundDrawable, which has the same effect.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            else
                view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        } else {
            // With no overlay bitmap, backgroundColor is passed as an ARGB colour int.
            view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        }

        // Each slot fills its parent minus borderSize on every side. For example, a borderSize of
        // 8 insets a slot by 8 px on all four sides and leaves a 16 px gap between neighbouring
        // slots.
        firstLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // borderSize is the margin in pixels on all four sides of every slot.
        firstLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        // Slots 2 to 5 hold the same LayoutParams object, so changing its margins later would move
        // all four of them together.
        secondLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        secondLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        firstFrameImage.setLayoutParams(firstLayoutParams);
        firstFrameImage2.setLayoutParams(secondLayoutParams);
        firstFrameImage3.setLayoutParams(secondLayoutParams);
        firstFrameImage4.setLayoutParams(secondLayoutParams);
        firstFrameImage5.setLayoutParams(secondLayoutParams);
        // onGlobalLayout fires on every layout pass; this listener removes itself on the first.
        // cornerLaidOut limits the work to the first pass, when the view has been laid out and its
        // size can be read.
        cornerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener before doing any work means the bitmap is built from the
                // first measured size, and later layout passes do not call it again.
                cornerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!cornerLaidOut) {
                    cornerLaidOut = true;
                    // The size is written to FrameAssets statics and passed straight to
                    // createRoundedBitmap, together with cornerRadius and borderSize. If the result
                    // is null, the corner view is left without an image.
                    FrameAssets.firstCornerWidth = cornerImage.getWidth();
                    FrameAssets.firstCornerHeight = cornerImage.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null)
                        cornerImage.setImageBitmap(collageBitmap);
                }
            }
        });
        // The same one-time step for cornerImage1, using secondCornerWidth and secondCornerHeight
        // and its own flag. The next three listeners use the third, fourth and fifth size fields
        // in the same way.
        cornerImage1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                cornerImage1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!corner1LaidOut) {
                    corner1LaidOut = true;
                    FrameAssets.secondCornerWidth = cornerImage1.getWidth();
                    FrameAssets.secondCornerHeight = cornerImage1.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null)
                        cornerImage1.setImageBitmap(collageBitmap);
                }
            }
        });
        cornerImage2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                cornerImage2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!corner2LaidOut) {
                    corner2LaidOut = true;
                    FrameAssets.thirdCornerWidth= cornerImage2.getWidth();
                    FrameAssets.thirdCornerHeight = cornerImage2.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null)
                        cornerImage2.setImageBitmap(collageBitmap);
                }
            }
        });
        cornerImage3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                cornerImage3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!corner3LaidOut) {
                    corner3LaidOut = true;
                    FrameAssets.fourthCornerWidth = cornerImage3.getWidth();
                    FrameAssets.fourthCornerHeight = cornerImage3.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null)
                        cornerImage3.setImageBitmap(collageBitmap);
                }
            }
        });
        cornerImage4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                cornerImage4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!corner4LaidOut) {
                    corner4LaidOut = true;
                    FrameAssets.fifthCornerWidth = cornerImage4.getWidth();
                    FrameAssets.fifthCornerHeight = cornerImage4.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null)
                        cornerImage4.setImageBitmap(collageBitmap);
                }
            }
        });


        photoChoiceDialog = null;
        // The dialog is built once per view creation, and the double-tap callbacks in
        // onActivityCreated rely on it already existing.
        photoChoiceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        photoChoiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        photoChoiceDialog.setContentView(dialogView);
        photoChoiceDialog.setCancelable(true);
        // A transparent drawable means only the inflated alert_dialog layout shows,
        // not the default dialog frame.
        photoChoiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        photoChoiceDialog.getWindow().setGravity(Gravity.CENTER);
        // The layout R.layout.alert_dialog must contain buttons with ids no and yes, or the
        // setOnClickListener calls below fail on null.
        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.yes);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog. selectedFrameIndex keeps its value until the
                // next double tap overwrites it.
                photoChoiceDialog.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before the branch below, so it becomes true even when
                // selectedFrameIndex is 0 and no picker is started.
                FrameAssets.isReplacingPhoto = true;
                // The slot number is used twice: as the forReplacingImage extra and as the request
                // code that onActivityResult matches. Any value outside 1 to 5 starts nothing.
                if (selectedFrameIndex == 1) {
                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 1);
                    startActivityForResult(photoPickerIntent, 1);
                } else if (selectedFrameIndex == 2) {
                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 2);
                    startActivityForResult(photoPickerIntent, 2);
                }
                else if (selectedFrameIndex == 3) {
                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 3);
                    startActivityForResult(photoPickerIntent, 3);
                }
                else if (selectedFrameIndex == 4) {
                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 4);
                    startActivityForResult(photoPickerIntent, 4);
                }
                else if (selectedFrameIndex == 5) {
                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 5);
                    startActivityForResult(photoPickerIntent, 5);
                }
                // The dialog closes straight after startActivityForResult returns, so it is
                // already gone when the picker result arrives.
                photoChoiceDialog.cancel();

            }
        });


        // The listener only records the focus point and centre vector when a gesture begins. The
        // slot transforms themselves are computed in the touch listeners below.
        ScaleRotateListener listener = new ScaleRotateListener();
        touchController = new TwoFingerGestureDetector(listener);


        // Each event first goes to the shared two-finger detector. If that is not mid-gesture, it
        // goes to the slot's double-tap detector. The switch then updates firstMatrix by hand, and
        // the result is applied to the view on every event.
        firstFrameImage.setOnTouchListener(new View.OnTouchListener() {


            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                // handle touch events here
                touchController.onTouchEvent(view,event);
                boolean handled = touchController.isInProgress();
                if (!handled){
                    handled = firstFrameDetector.onTouchEvent(event);
                }



                // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match no matter which finger was added or lifted.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Copies the matrix produced by the layout scale type once, so switching
                        // to MATRIX keeps the picture exactly where it was drawn.
                        if (!firstMatrixInit) {


                            Matrix sourceMatrix = firstFrameImage.getImageMatrix();
                            firstMatrix.set(sourceMatrix);
                            firstFrameImage.setScaleType(ImageView.ScaleType.MATRIX);
                            firstMatrixInit = true;
                        }
                        // Touching a slot clears the current selection and stores this slot's
                        // number, 1, in colorEffectMode. Slots 2 to 5 store 2 to 5.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // This snapshot is the base for every drag move until the finger lifts.
                        // Each ACTION_MOVE starts from it again.
                        SavedMatrices.firstMatrix.set(firstMatrix);
                        dragStart.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Saves the final transform so onActivityCreated and onActivityResult can
                        // restore it later.
                        SavedMatrices.firstMatrix.set(firstMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Leaving mode 0 stops the remaining finger from dragging. Its position no
                        // longer matches dragStart, so a drag would make the picture jump.
                        // Movement resumes only after a new ACTION_DOWN.
                        touchMode = 0;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Snapshots the matrix at the start of the pinch, which may include a drag
                        // made so far, and records spacing, midpoint and angle. If a third finger
                        // lands, values are taken again from pointers 0 and 1.
                        startSpacing = distanceBetweenPointers(event);
                        SavedMatrices.firstMatrix.set(firstMatrix);
                        computeMidPoint(scaleMidPoint, event);
                        touchMode = 2;
                        startPointers = new float[4];
                        startPointers[0] = event.getX(0);  //x1
                        startPointers[1] = event.getX(1);  //x2
                        startPointers[2] = event.getY(0);  //y1
                        startPointers[3] = event.getY(1);  //y2


                        startRotation = angleBetweenPointers(event);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Rebuilding from the snapshot keeps offsets from adding up. For example,
                        // a DOWN at (100,200) and a move to (130,180) give a translation of
                        // (30,-20) from the snapshot, however many moves came in between. Without
                        // the reset each move would add its whole offset again.
                        if (touchMode == 1) {
                            firstMatrix.set(SavedMatrices.firstMatrix);
                            firstMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
                            }
                        else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float currentSpacing = distanceBetweenPointers(event);
                            firstMatrix.set(SavedMatrices.firstMatrix);
                            // Scaling is skipped when either spacing is 10 px or less, which keeps
                            // fingers that are almost touching from producing huge ratios.
                            // Rotation below still applies.
                            if (currentSpacing > 10f && startSpacing > 10f) {
                                // For example, fingers that start 100 px apart and are now 150 px
                                // apart give a scale of 1.5 around the midpoint fixed at the start
                                // of the pinch.
                                float scale = (currentSpacing / startSpacing);
                                firstMatrix.postScale(scale, scale, scaleMidPoint.x, scaleMidPoint.y);
                            }
                             if (startPointers != null) {
                                // The rotation is the angle change since the pinch began. For
                                // example, 30 minus 0 gives 30 degrees.
                                currentRotation = angleBetweenPointers(event);
                                float rotation = currentRotation - startRotation;
                                // The pivot is the view's centre, not the finger midpoint. Integer
                                // division rounds it down, so a 301 px wide view pivots at x =
                                // 150.
                                firstMatrix.postRotate(rotation, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                // The matrix is applied on every event, including DOWN and UP, so the view always
                // shows the current firstMatrix.
                view.setImageMatrix(firstMatrix);

                final boolean output;
                // Returns true when the two-finger detector is mid-gesture or the double-tap
                // detector claimed the event. Otherwise the result comes from calling
                // touchController.onTouchEvent again with the same event.
                if (handled) {
                    output = handled;
                } else {
                    handled = touchController.onTouchEvent(view,event);
                    output = handled;
                }


                return output;
            }
        });
        // Same steps as the first slot, using secondMatrix, SavedMatrices.secondMatrix and
        // colorEffectMode 2.
        firstFrameImage2.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                // handle touch events here
                touchController.onTouchEvent(view,event);
                boolean handled = touchController.isInProgress();
                if (!handled){
                    handled = secondFrameDetector.onTouchEvent(event);
                }



                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!secondMatrixInit) {

                            Matrix sourceMatrix = firstFrameImage2.getImageMatrix();
                            secondMatrix.set(sourceMatrix);
                            firstFrameImage2.setScaleType(ImageView.ScaleType.MATRIX);
                            secondMatrixInit = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        dragStart.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = distanceBetweenPointers(event);
                        SavedMatrices.secondMatrix.set(secondMatrix);
                        computeMidPoint(scaleMidPoint, event);
                        touchMode = 2;
                        startPointers = new float[4];
                        startPointers[0] = event.getX(0);  //x1
                        startPointers[1] = event.getX(1);  //x2
                        startPointers[2] = event.getY(0);  //y1
                        startPointers[3] = event.getY(1);  //y2


                        startRotation = angleBetweenPointers(event);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            secondMatrix.set(SavedMatrices.secondMatrix);
                            secondMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
                        }
                        else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float currentSpacing = distanceBetweenPointers(event);
                            secondMatrix.set(SavedMatrices.secondMatrix);
                            if (currentSpacing > 10f && startSpacing > 10f) {
                                float scale = (currentSpacing / startSpacing);
                                secondMatrix.postScale(scale, scale, scaleMidPoint.x, scaleMidPoint.y);
                            }
                            if (startPointers != null)
                            {
                                currentRotation = angleBetweenPointers(event);
                                float rotation = currentRotation - startRotation;
                                secondMatrix.postRotate(rotation, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2);

                            }
                        }
                        break;
                }
                view.setImageMatrix(secondMatrix);
                final boolean output;
                if (handled){
                    output = handled;
                }
                else {
                    handled = touchController.onTouchEvent(view, event);
                    output=handled;
                }
                return output;
            }
        });
        // Slots 3, 4 and 5 repeat the slot 1 steps with their own matrix, init flag, detector and
        // SavedMatrices field, and set colorEffectMode to 3, 4 and 5. They also call
        // logMotionAction first.
        firstFrameImage3.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Only reads the event. It changes no state used by the steps below.
                logMotionAction(event);
                ImageView view = (ImageView) v;

                // handle touch events here
                touchController.onTouchEvent(view,event);
                boolean handled = touchController.isInProgress();
                if (!handled){
                    handled = thirdFrameDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!thirdMatrixInit) {

                            Matrix sourceMatrix = firstFrameImage3.getImageMatrix();
                            thirdMatrix.set(sourceMatrix);
                            firstFrameImage3.setScaleType(ImageView.ScaleType.MATRIX);
                            thirdMatrixInit = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        dragStart.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = distanceBetweenPointers(event);
                        SavedMatrices.thirdMatrix.set(thirdMatrix);
                        computeMidPoint(scaleMidPoint, event);
                        touchMode = 2;
                        startPointers = new float[4];
                        startPointers[0] = event.getX(0);  //x1
                        startPointers[1] = event.getX(1);  //x2
                        startPointers[2] = event.getY(0);  //y1
                        startPointers[3] = event.getY(1);  //y2


                        startRotation = angleBetweenPointers(event);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            thirdMatrix.set(SavedMatrices.thirdMatrix);
                            thirdMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
                            }
                        else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float currentSpacing = distanceBetweenPointers(event);
                            thirdMatrix.set(SavedMatrices.thirdMatrix);
                            if (currentSpacing > 10f && startSpacing > 10f) {
                                float scale = (currentSpacing / startSpacing);
                                thirdMatrix.postScale(scale, scale, scaleMidPoint.x, scaleMidPoint.y);
                            }
                            if (startPointers != null) {
                                currentRotation = angleBetweenPointers(event);
                                float rotation = currentRotation - startRotation;
                                thirdMatrix.postRotate(rotation, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                view.setImageMatrix(thirdMatrix);

                final boolean output;
                if (handled){
                    output = handled;
                }
                else {
                    handled = touchController.onTouchEvent(view, event);
                    output=handled;
                }
                return output;
            }
        });
        firstFrameImage4.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                logMotionAction(event);
                ImageView view = (ImageView) v;

                // handle touch events here
                touchController.onTouchEvent(view,event);
                boolean handled = touchController.isInProgress();
                if (!handled){
                    handled = fourthFrameDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!fourthMatrixInit) {

                            Matrix sourceMatrix = firstFrameImage4.getImageMatrix();
                            fourthMatrix.set(sourceMatrix);
                            firstFrameImage4.setScaleType(ImageView.ScaleType.MATRIX);
                            fourthMatrixInit = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 4;
                        SavedMatrices.fourthMatrix.set(fourthMatrix);
                        dragStart.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.fourthMatrix.set(fourthMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = distanceBetweenPointers(event);
                        SavedMatrices.fourthMatrix.set(fourthMatrix);
                        computeMidPoint(scaleMidPoint, event);
                        touchMode = 2;
                        startPointers = new float[4];
                        startPointers[0] = event.getX(0);  //x1
                        startPointers[1] = event.getX(1);  //x2
                        startPointers[2] = event.getY(0);  //y1
                        startPointers[3] = event.getY(1);  //y2


                        startRotation = angleBetweenPointers(event);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            fourthMatrix.set(SavedMatrices.fourthMatrix);
                            fourthMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
                            }
                        else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float currentSpacing = distanceBetweenPointers(event);
                            fourthMatrix.set(SavedMatrices.fourthMatrix);
                            if (currentSpacing > 10f && startSpacing > 10f) {
                                float scale = (currentSpacing / startSpacing);
                                fourthMatrix.postScale(scale, scale, scaleMidPoint.x, scaleMidPoint.y);
                            }
                             if (startPointers != null) {
                                currentRotation = angleBetweenPointers(event);
                                float rotation = currentRotation - startRotation;
                                fourthMatrix.postRotate(rotation, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                view.setImageMatrix(fourthMatrix);

                final boolean output;
                if (handled){
                    output = handled;
                }
                else {
                    handled = touchController.onTouchEvent(view, event);
                    output=handled;
                }
                return output;
            }
        });

        firstFrameImage5.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                logMotionAction(event);
                ImageView view = (ImageView) v;

                // handle touch events here
                touchController.onTouchEvent(view,event);
                boolean handled = touchController.isInProgress();
                if (!handled){
                    handled = fifthFrameDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!fifthMatrixInit) {

                            Matrix sourceMatrix = firstFrameImage5.getImageMatrix();
                            fifthMatrix.set(sourceMatrix);
                            firstFrameImage5.setScaleType(ImageView.ScaleType.MATRIX);
                            fifthMatrixInit = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 5;
                        SavedMatrices.fifthMatrix.set(fifthMatrix);
                        dragStart.set(event.getX(), event.getY());
                        touchMode = 1;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.fifthMatrix.set(fifthMatrix);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPointers = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = distanceBetweenPointers(event);
                        SavedMatrices.fifthMatrix.set(fifthMatrix);
                        computeMidPoint(scaleMidPoint, event);
                        touchMode = 2;
                        startPointers = new float[4];
                        startPointers[0] = event.getX(0);  //x1
                        startPointers[1] = event.getX(1);  //x2
                        startPointers[2] = event.getY(0);  //y1
                        startPointers[3] = event.getY(1);  //y2


                        startRotation = angleBetweenPointers(event);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            fifthMatrix.set(SavedMatrices.fifthMatrix);
                            fifthMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
                            }
                        else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float currentSpacing = distanceBetweenPointers(event);
                            fifthMatrix.set(SavedMatrices.fifthMatrix);
                            if (currentSpacing > 10f && startSpacing > 10f) {
                                float scale = (currentSpacing / startSpacing);
                                fifthMatrix.postScale(scale, scale, scaleMidPoint.x, scaleMidPoint.y);
                            }
                             if (startPointers != null) {
                                currentRotation = angleBetweenPointers(event);
                                float rotation = currentRotation - startRotation;
                                fifthMatrix.postRotate(rotation, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                view.setImageMatrix(fifthMatrix);

                final boolean output;
                if (handled){
                    output = handled;
                }
                else {
                    handled = touchController.onTouchEvent(view, event);
                    output=handled;
                }
                return output;
            }
        });

        return view;
    }

    /**
     * Dismisses the dialog before super.onDestroy so it does not stay attached to a window that is
     * going away. A dialog that is not showing is left alone.
     */
    @Override
    public void onDestroy() {
        if (photoChoiceDialog != null && photoChoiceDialog.isShowing()) {
            photoChoiceDialog.dismiss();
        }
        super.onDestroy();
        // Only asks the runtime to run garbage collection. It does not guarantee that anything is
        // freed.
        System.gc();
    }

    /**
     * Adds nothing to the default pause behaviour. Transforms are saved on ACTION_UP, not here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Written only by the double-tap callbacks, with values 1 to 5. It stays 0 until the first
     * double tap.
     */
    private int selectedFrameIndex = 0;

    //return distance between pointer
    private float distanceBetweenPointers(MotionEvent event) {
        // Needs at least two pointers in the event. For example, pointers at (0,0) and (30,40)
        // give dx = -30 and dy = -40, so the distance is 50.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);

    }

    /**
     * Averages the first two pointers. For example, (100,200) and (300,400) give a midpoint of
     * (200,300).
     */
    private void computeMidPoint(PointF pointf, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        pointf.set(x / 2, y / 2);
    }

    //return rotation between the first two pointers in degrees
    private float angleBetweenPointers(MotionEvent motionEvent)
    {
        // The angle is taken from pointer 1 to pointer 0. For example, pointer 0 at (110,100) and
        // pointer 1 at (100,90) give dx = 10 and dy = 10, so the result is 45 degrees.
        double delta_x = (motionEvent.getX(0) - motionEvent.getX(1));
        double delta_y = (motionEvent.getY(0) - motionEvent.getY( 1));
        // atan2 returns values from -180 to 180 degrees. Crossing that boundary can make the
        // difference jump, for example from 179 to -179, which gives -358 degrees. That draws
        // almost the same as +2 degrees.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * These OnGestureListener callbacks do nothing or return false. The detectors are built with
     * this fragment as listener, so only their double-tap callbacks have any effect.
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

    //listener for the scale and rotate gestures on pictures.
    private class ScaleRotateListener extends TwoFingerGestureDetector.SimpleGestureListener {
        /**
         * Vector between the two fingers, stored when a gesture begins.
         */
        private Vector2D lastCenter = new Vector2D();
        public boolean moveEnabled = true;
        private float focusX, focusY;
        public boolean scaleEnabled = true;
        /**
         * Limits and switches for this listener. The code shown here does not read minScale or
         * maxScale.
         */
        public float minScale = 0.1f;
        public float maxScale = 10.0f;
        public boolean rotateEnabled = true;

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new EmptyMarker();
            if (rotateEnabled) {
                detector.getScaleFactor();
            }
            if (moveEnabled) {
                Vector2D.angleBetween(lastCenter, detector.getVector());
            }
            if (scaleEnabled) {
                detector.getFocusX();
            }
            if (scaleEnabled) {
                detector.getFocusY();
            }
            return false;
        }

        /**
         * Stores the focus point and centre vector at the start of a two-finger gesture and
         * returns true.
         */
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            lastCenter.set(detector.getVector());
            return true;
        }

    }

    private class EmptyMarker {

    }


}
