/*
 * Shows two photos inside a frame and lets the user drag, pinch-zoom and rotate each one by touch,
 * with a bordered background and rounded corner overlays drawn once their size is known. onCreate
 * makes the two working matrices, onCreateView binds the views, corner listeners, replace dialog
 * and touch listeners, and onActivityCreated loads the bitmaps and builds the tap detectors that
 * the touch listeners read. The first photo's matrix is kept in FrameAssets.imageMatrix and the
 * second's in FrameAssets.frameMatrix, and each gesture rebuilds the view matrix from that stored
 * baseline. A double-tap on a photo records its slot and opens the dialog; confirming launches the
 * picker, and onActivityResult reloads that slot from FrameAssets. The touch fields (mode, start
 * point, distance, angle) are shared by both views, so each new ACTION_DOWN or second finger
 * resets them.
 */
package app.frame;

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
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.R;

import state.FrameFlags;

public class FrameDivisionFragment  extends Fragment implements OnGestureListener {


    /**
     * Tap detectors for each photo, created in onActivityCreated; only their double-tap callbacks
     * act, by setting pendingReplace and showing the dialog.
     */
    private GestureDetector secondDetector;
    private GestureDetector firstDetector;
    /**
     * pendingReplace is 0 until a double-tap sets it to 1 (first photo) or 2 (second photo); the
     * yes button uses it as the picker request code, and with 0 it launches nothing.
     */
    Dialog dialog;int pendingReplace=0;

    /**
     * True once the first view has been switched to MATRIX scale type after copying the matrix its
     * layout scale type produced; reset to false when a small replacement restores the layout
     * scale type.
     */
    private boolean firstInitialized;
    /**
     * Scale types from the layout, captured in onCreateView so a small replacement bitmap can go
     * back to them.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2;

    private boolean secondInitialized;
    /**
     * Both params fill the parent and get borderSize margins in onCreateView.
     */
    RelativeLayout.LayoutParams secondParams=null;
    RelativeLayout.LayoutParams firstParams=null;
    /**
     * Working matrices applied to the views on every touch event; FrameAssets.imageMatrix and
     * FrameAssets.frameMatrix hold the baseline each move is rebuilt from.
     */
    private Matrix firstMatrix;
    private Matrix secondMatrix;
    ImageView secondImageView;
    ImageView firstImageView;
    /**
     * 0 idle, 1 one-finger drag, 2 pinch zoom and rotate; ACTION_MOVE does nothing in mode 0.
     */
    int touchMode = 0;
    /**
     * Finger angle in degrees at the second finger down; rotation during a move is the difference
     * from this.
     */
    float startRotation = 0;
    /**
     * Position of the first finger at ACTION_DOWN; a drag translates by the total offset from
     * here.
     */
    PointF startPoint = new PointF();

    /**
     * Pivot for scaling, fixed at the second finger down and not moved while pinching.
     */
    PointF midPoint = new PointF();

    /**
     * Finger spacing at the second finger down; the pinch scale is current spacing divided by
     * this.
     */
    float startDistance = 1f;
    /**
     * Non-null only between a second finger down and a finger lift, so rotation is applied only
     * during a two-finger gesture.
     */
    float[] startCoords = null;

    float rotation = 0;

    /**
     * One detector serves both image views, so its progress state comes from whichever view is
     * being touched.
     */
    private TwoFingerGestureDetector twoFingerDetector;
    Bitmap frameBitmap = null;
    private ImageView cornerView1;
    private ImageView cornerView2;
    /**
     * Guards so each corner bitmap is built only once even if the layout callback fires again.
     */
    private boolean layoutDone1=false;
    private boolean layoutDone2=false;


    private class Marker {
    }

    // receives two finger gesture callbacks from the detector
    private class CollageTouchListener extends TwoFingerGestureDetector.SimpleGestureListener {

        // point between the two fingers when the touch event starts
        private float focusX;
        private float focusY;
        // vector of the detector when the touch event starts
        private Vector2D lastVector = new Vector2D();


        public boolean moveEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;

        public float minScale = .1f;

        public float maxScale = 10f;


        /**
         * Stores the focus point and finger vector at the start of a two-finger gesture; returning
         * true accepts the gesture.
         */
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {

            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            lastVector.set(detector.getVector());

            return true;
        }

        // the values are only read here; the touch listeners transform the images themselves
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {

            new Marker();

            if (rotateEnabled) {
                detector.getScaleFactor();
            }

            if (moveEnabled) {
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
    }

    // calculate the scaling pivot from the two finger positions
    private void midpoint(PointF point, MotionEvent event) {
        // Averages the first two pointers; fingers at (100,200) and (300,400) give (200,300).
        // Needs at least two pointers in the event.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    // calculate the rotation
    private float angle(MotionEvent event) {
        // atan2 of pointer 0 minus pointer 1, in degrees from -180 to 180; pointer 0 at (200,100)
        // and pointer 1 at (100,0) give 45. A jump from 170 to -170 gives a delta of -340, which
        // rotates the image to the same place as +20.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }



    // calculate the distance between fingers
    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers; (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The fragment itself is the OnGestureListener, and its callbacks return false, so only
        // the double-tap listener below has any effect.
        firstDetector = new GestureDetector(this);
        firstDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The slot is recorded before the dialog shows so the yes button knows which photo
                // to replace.
                pendingReplace=1;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // A slot already marked ready shows its effect bitmap with the saved matrix, so position,
        // zoom and rotation carry over when the fragment is recreated.
        if (FrameFlags.slot1Ready) {
            firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);


            firstImageView.setScaleType(ScaleType.MATRIX); // required

            firstImageView.setImageMatrix(FrameAssets.imageMatrix);
            firstMatrix.set(FrameAssets.imageMatrix);
        }


        else  if (FrameAssets.photo1Bitmap!=null) {
            // Bitmaps up to 500 pixels wide keep the layout scale type and get their matrix on
            // first touch; wider ones use the saved matrix straight away.
            if(FrameAssets.photo1Bitmap.getWidth()<=500){
                firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
            }
            else
            {
                firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                firstImageView.setScaleType(ScaleType.MATRIX);
                firstImageView.setImageMatrix(FrameAssets.imageMatrix);
                firstMatrix.set(FrameAssets.imageMatrix);
            }


        }


        // Same restore as the first slot, but with the second bitmaps and FrameAssets.frameMatrix.
        if (FrameFlags.slot2Ready) {

            secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondImageView.setScaleType(ScaleType.MATRIX); // required
            secondImageView.setImageMatrix(FrameAssets.frameMatrix);
            secondMatrix.set(FrameAssets.frameMatrix);
        }


        else if (FrameAssets.photo2Bitmap!=null) {
            if(FrameAssets.photo2Bitmap.getWidth()<=500){
                secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
            }
            else
            {
                secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                secondImageView.setScaleType(ScaleType.MATRIX); // required

                secondImageView.setImageMatrix(FrameAssets.frameMatrix);
                secondMatrix.set(FrameAssets.frameMatrix);
            }
        }


        // Built after the bitmaps are loaded; the second view's touch listener feeds events to it.
        secondDetector = new GestureDetector(this);
        secondDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                pendingReplace=2;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 1 comes from the yes button when pendingReplace was 1; the picker is
        // expected to have put the new bitmap into FrameAssets.photo1Bitmap.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if(FrameAssets.photo1Bitmap!=null){
                // A small replacement goes back to the layout scale type and clears
                // firstInitialized, so the next ACTION_DOWN copies the freshly computed matrix
                // before switching to MATRIX and the image does not jump.
                if(FrameAssets.photo1Bitmap.getWidth()<=500){
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImageView.setScaleType(layoutScaleType1);
                    firstInitialized = false;
                }
                else
                {
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImageView.setScaleType(ScaleType.MATRIX); // required
                    firstImageView.setImageMatrix(FrameAssets.imageMatrix);
                    firstMatrix.set(FrameAssets.imageMatrix);
                }


            }
        }

        // Same handling for the second slot, request code 2 and FrameAssets.frameMatrix.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if(FrameAssets.photo2Bitmap!=null){
                if(FrameAssets.photo2Bitmap.getWidth()<=500){
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImageView.setScaleType(layoutScaleType2);
                    secondInitialized = false;
                }
                else
                {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImageView.setScaleType(ScaleType.MATRIX); // required

                    secondImageView.setImageMatrix(FrameAssets.frameMatrix);
                    secondMatrix.set(FrameAssets.frameMatrix);
                }


            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Created here, before onCreateView and onActivityCreated, because both the bitmap restore
        // and the touch listeners write into these matrices.
        firstMatrix = new Matrix();
        secondMatrix = new Matrix();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this frament
        View view = inflater.inflate(R.layout.ninth_fragment_layout, container, false);
        firstImageView = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
        // Read before anything changes the scale type, so this is the value from the layout file.
        layoutScaleType1 = firstImageView.getScaleType();
        secondImageView = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = secondImageView.getScaleType();
        cornerView1=(ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
        cornerView2=(ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
        // With no overlay bitmap the container gets the plain background color; otherwise the
        // overlay becomes its background, using setBackgroundDrawable below API 16, where
        // setBackground is not available.
        if(FrameAssets.overlayBitmap==null){
            view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        }
        else {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                view.findViewById(R.id.linny).setBackgroundDrawable(
                        new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }
            else
            {
                view.findViewById(R.id.linny).setBackground(
                        new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }
        }


        secondParams=new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT );
        firstParams =new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT );
        // Both image views are inset by borderSize on all four sides.
        secondParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);
        firstParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);


        // Applying the params insets both photos by the border so the background shows around
        // them.
        firstImageView.setLayoutParams(firstParams);
        secondImageView.setLayoutParams(secondParams);
        // Corner sizes are only known after layout. They are also written to FrameAssets for other
        // code to read. The listener removes itself on its first pass.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener( )
                { @Override public void onGlobalLayout( )
                {
                    cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!layoutDone1) {
                        layoutDone1=true;
                        FrameAssets.firstCornerWidth=cornerView1.getWidth();
                        FrameAssets.firstCornerHeight=cornerView1.getHeight();
                    // The rounded corner bitmap is drawn at the corner view's measured size with
                    // the shared radius and border; a null result leaves the view unchanged.
                    frameBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth,FrameAssets.firstCornerHeight, FrameAssets.cornerRadius,FrameAssets.borderSize);
                    if (frameBitmap!=null) {
                        cornerView1.setImageBitmap(frameBitmap);
                    }
                }

                }

                });
        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener( )
                { @Override public void onGlobalLayout( )
                {
                    cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!layoutDone2) {
                        layoutDone2=true;
                        FrameAssets.secondCornerWidth=cornerView2.getWidth();
                        FrameAssets.secondCornerHeight=cornerView2.getHeight();
                        // Same as the first corner, using the second corner's measured size.
                        frameBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth,FrameAssets.secondCornerHeight, FrameAssets.cornerRadius,FrameAssets.borderSize);
                        if (frameBitmap!=null) {
                            cornerView2.setImageBitmap(frameBitmap);
                        }
                    }

                }

                });


        dialog = null;
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // The title feature must be requested before setContentView, otherwise the window rejects
        // it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater dialogInflater = (LayoutInflater)
                getActivity( ).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View alertDialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(alertDialogView);
        dialog.setCancelable(true);
        // A transparent window background lets the dialog layout's own shape show, and the dialog
        // sits centered.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow( ).setGravity(Gravity.CENTER);

        Button btnno = (Button) alertDialogView.findViewById(R.id.no);
        Button btnyes = (Button) alertDialogView.findViewById(R.id.yes);

        btnno.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves pendingReplace as it is; the next double-tap overwrites it.
                dialog.cancel();
            }
        });
        btnyes.setOnClickListener(new OnClickListener() {



            @Override
            public void onClick(View v) {
                // Set before the picker starts so code reading FrameAssets knows this pick
                // replaces an existing photo.
                FrameAssets.isReplacingPhoto=true;
                if(pendingReplace==1){

                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    // The request code equals the slot number, which is how onActivityResult tells
                    // the two photos apart.
                    startActivityForResult(intent, 1);
                }
                else if(pendingReplace==2){

                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                }
                dialog.cancel();
            }
        });


        // Each view's listener feeds this detector first, so its progress state decides whether
        // the tap detector sees the event.
        twoFingerDetector = new TwoFingerGestureDetector(new CollageTouchListener());

        firstImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                ImageView mainImgView = (ImageView) view;



                // While a two-finger gesture is in progress the tap detector is skipped, so a
                // pinch is not taken as a double-tap.
                twoFingerDetector.onTouchEvent(mainImgView, event);
                boolean handled = false;
                handled = twoFingerDetector.isInProgress();
                if ( ! handled) {
                    handled = firstDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch the matrix the layout scale type produced (for
                        // example a centered fit) is copied before switching to MATRIX, so the
                        // image stays where it was drawn.
                        if ( ! firstInitialized) {

                            Matrix mat = firstImageView.getImageMatrix();
                            firstMatrix.set(mat);
                            firstImageView.setScaleType(ScaleType.MATRIX); // required

                            firstInitialized = true;
                        }

                        // Touching this photo clears any selection and marks slot 1 as the target
                        // for color effects.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;

                        // The current matrix becomes the baseline; each drag move rebuilds from it
                        // rather than adding small steps.
                        FrameAssets.imageMatrix.set(firstMatrix);

                        startPoint.set(event.getX(), event.getY());

                        // drag
                        touchMode = 1;

                        startCoords = null;

                        break;


                    // A second finger re-baselines to the matrix left by the drag, so the pinch
                    // starts from where the photo now is.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);

                        FrameAssets.imageMatrix.set(firstMatrix);
                        midpoint(midPoint, event);

                        // zoom and rotate
                        touchMode = 2;

                        // Stored as x0, x1, y0, y1; here the array mainly marks that rotation is
                        // active.
                        startCoords = new float[4];

                        startCoords[0] = event.getX(0);
                        startCoords[1] = event.getX(1);
                        startCoords[2] = event.getY(0);
                        startCoords[3] = event.getY(1);
                        startRotation = angle(event);
                        break;



                    // Lifting one of two fingers ends the gesture; the remaining finger does not
                    // drag until a new ACTION_DOWN resets the start point.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;

                        startCoords = null;

                        break;
                    case MotionEvent.ACTION_UP:
                        // The final matrix is saved so a later restore or a new gesture starts
                        // from it.
                        FrameAssets.imageMatrix.set(firstMatrix);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Drag: baseline plus total offset; starting at (100,100) and now at
                        // (130,80) translates the baseline by (30,-20).
                        if (touchMode == 1) {

                            firstMatrix.set(FrameAssets.imageMatrix);
                            firstMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        }

                        else if (touchMode == 2 && (event.getPointerCount()==2)) {

                            float newDist = spacing(event);

                            firstMatrix.set(FrameAssets.imageMatrix);

                            // Both spacings must exceed 10 pixels, so a near-zero start distance
                            // cannot blow up the scale; from 100 to 150 the baseline is scaled 1.5
                            // about the stored midpoint.
                            if (newDist > 10f && startDistance > 10f) {
                                float scale = (newDist / startDistance);
                                firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (startCoords != null) {
                                rotation = angle(event);
                                float deltaAngle = rotation - startRotation;

                                // Rotation is about the view center (integer halves of the
                                // measured size), not the finger midpoint; a start of 30 degrees
                                // and a current 75 rotate by 45.
                                firstMatrix.postRotate(deltaAngle, (mainImgView.getMeasuredWidth()/2), (mainImgView.getMeasuredHeight()/2));
                            }
                        }


                        break;

                }
                // Set on every event, including down and up, so the view always shows the working
                // matrix.
                mainImgView.setImageMatrix(firstMatrix);

                // If neither detector claimed the event, the two-finger detector's return decides
                // it; returning false on ACTION_DOWN lets the framework stop sending the rest of
                // that gesture to this view.
                if ( ! handled) {
                    handled = twoFingerDetector.onTouchEvent(mainImgView, event);
                }

                return handled;
            }});


        // Mirrors the first listener, but uses secondMatrix, FrameAssets.frameMatrix, the second
        // tap detector and color effect slot 2; the touch fields are the same shared ones.
        secondImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {


                ImageView mainImgView = (ImageView) view;

                twoFingerDetector.onTouchEvent(mainImgView, event);
                boolean handled = false;
                handled = twoFingerDetector.isInProgress();
                if ( ! handled) {
                    handled = secondDetector.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Copies the layout-produced matrix on the first touch, as for the first
                        // view, so switching to MATRIX keeps the image in place.
                        if ( ! secondInitialized) {

                            Matrix mat = secondImageView.getImageMatrix();
                            secondMatrix.set(mat);
                            secondImageView.setScaleType(ScaleType.MATRIX); // required

                            secondInitialized = true;
                        }

                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;

                        // Baseline for this gesture; moves rebuild secondMatrix from it.
                        FrameAssets.frameMatrix.set(secondMatrix);

                        startPoint.set(event.getX(), event.getY());

                        // drag
                        touchMode = 1;

                        startCoords = null;

                        break;


                    // Re-baselines and captures spacing, midpoint and angle for the pinch, as for
                    // the first view.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);

                        FrameAssets.frameMatrix.set(secondMatrix);
                        midpoint(midPoint, event);

                        // zoom and rotate
                        touchMode = 2;

                        startCoords = new float[4];

                        startCoords[0] = event.getX(0);
                        startCoords[1] = event.getX(1);
                        startCoords[2] = event.getY(0);
                        startCoords[3] = event.getY(1);
                        startRotation = angle(event);
                        break;



                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;

                        startCoords = null;

                        break;
                    case MotionEvent.ACTION_UP:
                        // Saves the final matrix for the second slot.
                        FrameAssets.frameMatrix.set(secondMatrix);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Drag from the baseline by the total offset since ACTION_DOWN.
                        if (touchMode == 1) {

                            secondMatrix.set(FrameAssets.frameMatrix);
                            secondMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        }

                        else if (touchMode == 2 && (event.getPointerCount()==2)) {

                            float newDist = spacing(event);

                            secondMatrix.set(FrameAssets.frameMatrix);

                            // Same 10 pixel guard and ratio scaling about the stored midpoint as
                            // the first view.
                            if (newDist > 10f && startDistance > 10f) {
                                float scale = (newDist / startDistance);
                                secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            if (startCoords != null) {
                                rotation = angle(event);
                                float deltaAngle = rotation - startRotation;

                                // Rotates about this view's center by the change in finger angle.
                                secondMatrix.postRotate(deltaAngle, (mainImgView.getMeasuredWidth()/2), (mainImgView.getMeasuredHeight()/2));
                            }
                        }


                        break;

                }
                // Applied on every event so the second view always shows its working matrix.
                mainImgView.setImageMatrix(secondMatrix);

                if ( ! handled) {
                    handled = twoFingerDetector.onTouchEvent(mainImgView, event);
                }

                return handled;
            }});
        return view;
    }

    /**
     * These OnGestureListener callbacks return false or do nothing, so the tap detectors report
     * these gestures as not handled and only double-tap acts.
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
    public void onDestroy() {
        // A dialog still showing is dismissed so its window is not left attached after the
        // fragment is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Only asks the runtime to collect; it does not force the bitmaps to be freed.
        System.gc();
    }
    @Override
    public void onPause() {
        super.onPause();

    }

}
