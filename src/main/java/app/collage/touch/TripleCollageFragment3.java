/*
 * Shows three photos inside one collage frame and lets the user place each one by hand: one finger
 * drags, two fingers scale and rotate. A double tap opens a dialog that can start a picker to
 * replace that photo. onCreateView builds the views, the rounded corner overlays, the dialog and
 * one touch listener per photo. onActivityCreated then loads the bitmaps and creates the
 * double-tap detectors. Each touch edits a per-photo Matrix and applies it to the view on every
 * event. On finger lift the matrix is copied into state.SavedMatrices, and that copy is restored
 * whenever a slot's image is loaded again.
 */
package app.collage.touch;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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

public class TripleCollageFragment3 extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * One params object is assigned to both the second and third image views, so any later change
     * to its size or margins moves both views together. The first view gets its own object with
     * the same values.
     */
    RelativeLayout.LayoutParams sharedLayoutParams = null;
    RelativeLayout.LayoutParams firstLayoutParams = null;

    ImageView firstImageView;
    ImageView secondImageView;
    ImageView thirdImageView;
    private ImageView firstCornerView;
    private ImageView secondCornerView;
    private ImageView thirdCornerView;
    Dialog optionsDialog;
    private GestureDetector firstGestureDetector;
    private GestureDetector secondGestureDetector;
    private GestureDetector thirdGestureDetector;
    private TwoFingerGestureDetector collageHelper;
    /**
     * Holds the overlay built most recently by any of the three layout listeners. Each listener
     * passes its bitmap to its own corner view, so a later overwrite of this field leaves views
     * already drawn unchanged.
     */
    private Bitmap cornerBitmap;

    /**
     * Cleared in every onCreateView call, so a recreated view tree builds its overlays again. Once
     * set, later layout passes skip the size capture.
     */
    private boolean firstCornerLaidOut;
    private boolean secondCornerLaidOut;
    private boolean thirdCornerLaidOut;
    /**
     * False until the first ACTION_DOWN on each view. That touch copies the view's current image
     * matrix into the working matrix and switches the view to matrix scaling.
     */
    private boolean firstMatrixSaved;
    private boolean secondMatrixSaved;
    private boolean thirdMatrixSaved;

    /**
     * Working matrices, rebuilt by the touch listeners and applied to the views. The committed
     * copies live in state.SavedMatrices and serve as the baseline for each gesture.
     */
    private Matrix firstMatrix;
    private Matrix secondMatrix;
    private Matrix thirdMatrix;

    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger scale and rotate. This and the
     * gesture fields below are shared by all three touch listeners, so one set of values tracks
     * whichever slot is being touched.
     */
    int touchMode = 0;
    float startAngle = 0;

    /**
     * startPoint is where the first finger went down. midPoint, the scale pivot, and startSpacing,
     * the divisor of the scale factor, are both fixed when the second finger lands.
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float startSpacing = 1f;
    /**
     * Non-null only between ACTION_POINTER_DOWN and ACTION_POINTER_UP or the next ACTION_DOWN. A
     * two-finger MOVE applies rotation only while it is set.
     */
    float[] startCoords = null;
    float currentAngle = 0f;

    /**
     * Set to 1, 2 or 3 by a double tap and read by the dialog's yes button. While it is still 0,
     * yes starts no picker and only closes the dialog.
     */
    int replacingImageIndex = 0;


    //Start of Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Allocated once per fragment instance, not in onCreateView, so the same Matrix objects
        // stay in use if the view tree is rebuilt.
        firstMatrix = new Matrix();
        secondMatrix = new Matrix();
        thirdMatrix = new Matrix();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView =
                inflater.inflate(R.layout.triple2_fragment_layout, container, false);
        firstCornerLaidOut = secondCornerLaidOut = thirdCornerLaidOut = false;
        firstMatrixSaved = secondMatrixSaved = thirdMatrixSaved = false;

         firstImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
         secondImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        thirdImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
        firstCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        secondCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
        thirdCornerView =(ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);

        //setting linear layout background
        if (FrameAssets.overlayBitmap == null) {
            rootView.findViewById(R.id.linny)
                    .setBackgroundColor(FrameAssets.backgroundColor);
        } else {
            rootView.findViewById(R.id.linny)
                    .setBackground(new BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
        }

        // Margins are in pixels on all four sides. With FrameAssets.borderSize at 12, each photo
        // sits 12 px inside every edge of its cell.
        sharedLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        sharedLayoutParams.setMargins(
                FrameAssets.borderSize, FrameAssets.borderSize,
                FrameAssets.borderSize, FrameAssets.borderSize);

        firstLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        firstLayoutParams.setMargins(
                FrameAssets.borderSize, FrameAssets.borderSize,
                FrameAssets.borderSize, FrameAssets.borderSize);

        firstImageView.setLayoutParams(firstLayoutParams);
        secondImageView.setLayoutParams(sharedLayoutParams);
        thirdImageView.setLayoutParams(sharedLayoutParams);

        // The corner overlays are drawn once, after each view has been laid out
        firstCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag limits the size capture and bitmap build to the first pass, after
                // which the listener removes itself.
                if (!firstCornerLaidOut) {
                    firstCornerLaidOut = true;
                    firstCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Width and height are only known after layout, which is why they are read in
                    // this callback rather than in onCreateView. They are stored in static
                    // FrameAssets fields and passed, with the shared radius and border size, to
                    // createRoundedBitmap.
                    FrameAssets.firstCornerWidth = firstCornerView.getWidth();
                    FrameAssets.firstCornerHeight = firstCornerView.getHeight();
                    cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    // A null result leaves the corner view with whatever image the layout gave it.
                    if (cornerBitmap != null) {
                        firstCornerView.setImageBitmap(cornerBitmap);
                    }
                }
            }
        });
        // Same one-time steps as the first corner listener, writing FrameAssets.secondCornerWidth
        // and secondCornerHeight.
        secondCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!secondCornerLaidOut) {
                    secondCornerLaidOut = true;
                    secondCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FrameAssets.secondCornerWidth = secondCornerView.getWidth();
                    FrameAssets.secondCornerHeight = secondCornerView.getHeight();
                    cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth,FrameAssets.secondCornerHeight, FrameAssets.cornerRadius,FrameAssets.borderSize);
                    if (cornerBitmap != null) {
                        secondCornerView.setImageBitmap(cornerBitmap);
                    }
                }
            }
        });
        // Same one-time steps again, for the third corner view and its FrameAssets fields.
        thirdCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!thirdCornerLaidOut) {
                    thirdCornerLaidOut = true;
                    thirdCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FrameAssets.thirdCornerWidth = thirdCornerView.getWidth();
                    FrameAssets.thirdCornerHeight = thirdCornerView.getHeight();
                    cornerBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (cornerBitmap != null) {
                        thirdCornerView.setImageBitmap(cornerBitmap);
                    }
                }
            }
        });

        // A fresh dialog is built, bound to the current activity, each time the view is created.
        // onDestroyView dismisses it if it is showing.
        optionsDialog = null;
        optionsDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // Android requires requestWindowFeature to come before setContentView, which is why this
        // call precedes the content set below.
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        optionsDialog.setContentView(dialogView);
        optionsDialog.setCancelable(true);
        // A transparent color gives the dialog window a transparent background.
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        optionsDialog.getWindow().setGravity(Gravity.CENTER);


        Button no, yes;
        no = (Button) dialogView.findViewById(R.id.no);
        yes = (Button) dialogView.findViewById(R.id.yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves replacingImageIndex unchanged; the next double tap overwrites
                // it anyway.
                optionsDialog.cancel();
            }
        });
        // Opens the picker to replace the image that was double-tapped
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code and the "forReplacingImage" extra both equal the slot number,
                // so onActivityResult knows which view to reload. For example, a double tap on the
                // third photo sets index 3 and starts the picker with request code 3.
                FrameAssets.isReplacingPhoto = true;
                if(replacingImageIndex==1){
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage",1);
                    startActivityForResult(intent, 1);
                }else if(replacingImageIndex==2){
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage",2);
                    startActivityForResult(intent, 2);
                }else if (replacingImageIndex==3){
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage",3);
                    startActivityForResult(intent, 3);
                }
                // Reached on every path, including when no slot index matched, so the dialog
                // always closes.
                optionsDialog.cancel();
            }
        });


        // A single two-finger detector and listener serve all three views. Each touch listener
        // passes its own view along with the event.
        collageHelper = new TwoFingerGestureDetector(new CollageGestureListener());

        firstImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Per event: the two-finger detector sees the event first. If it reports a gesture
                // in progress, the double-tap detector is skipped. The switch below then updates
                // the matrix whichever detector took the event.
                ImageView imageView = (ImageView) view;
                collageHelper.onTouchEvent(imageView, motionEvent);
                boolean handled = collageHelper.isInProgress();
                if (! handled){
                    handled = firstGestureDetector.onTouchEvent(motionEvent);
                }

                // ACTION_MASK (0xff) strips the pointer-index bits. A second finger's down event
                // therefore always arrives as ACTION_POINTER_DOWN, whatever its index.
                int masked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                switch (masked) {
                    case MotionEvent.ACTION_DOWN:
                        // Only on the first touch: copy the matrix the view computed for its
                        // layout scale type, then switch to MATRIX. The photo then stays where it
                        // was instead of jumping to an untransformed placement.
                        if(!firstMatrixSaved){
                            Matrix curr = firstImageView.getImageMatrix();
                            firstMatrix.set(curr);firstImageView.setScaleType(ImageView.ScaleType.MATRIX);firstMatrixSaved = true;}
                        // Clears the selection and sets colorEffectMode to this slot's number, 1,
                        // in PhotoCollageMainActivity.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // Snapshot of the current matrix taken as the baseline. Every MOVE
                        // rebuilds from this snapshot, so offsets are measured from the down point
                        // rather than added up per event.
                        state.SavedMatrices.firstMatrix.set(firstMatrix);startPoint.set(motionEvent.getX(), motionEvent.getY());touchMode = 1;startCoords = null;

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // On the second finger, the matrix is snapshotted again so the pinch
                        // starts from the current placement, including any drag already done.
                        // Spacing, midpoint and angle are taken from pointers 0 and 1.
                        startSpacing = computeSpacing(motionEvent);state.SavedMatrices.firstMatrix.set(firstMatrix);computeMidpoint(midPoint, motionEvent);touchMode = 2;
                        startCoords = new float[4];startCoords[0] = motionEvent.getX(0); startCoords[1] = motionEvent.getX(1);startCoords[2] = motionEvent.getY(0);startCoords[3] = motionEvent.getY(1);
                        startAngle = computeRotation(motionEvent);

                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting either of two fingers sets mode 0. MOVE then changes nothing
                        // until a new ACTION_DOWN or ACTION_POINTER_DOWN, so the finger left down
                        // does not drag.
                        touchMode = 0;startCoords = null;break;

                    case MotionEvent.ACTION_MOVE:
                        // Down at (100,200) and a move to (130,180) give the snapshot plus a
                        // (30,-20) translation. A later move to (140,190) gives (40,-10) from the
                        // same snapshot.
                        if (touchMode == 1) {firstMatrix.set(state.SavedMatrices.firstMatrix);
                            firstMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY()- startPoint.y);} else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
                            // The scale is current spacing over start spacing; a start of 200 px
                            // and a current 300 px give 1.5, about the fixed midpoint. Below 10 px
                            // of spacing, no scale is applied and only rotation is added. With
                            // more than two pointers nothing changes.
                            float endSpacing = computeSpacing(motionEvent);firstMatrix.set(state.SavedMatrices.firstMatrix);if (endSpacing > 10f) {float scale = endSpacing / startSpacing;
                                firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startCoords != null) {
                            // The rotation is the change in finger angle since the second finger
                            // landed, applied about the view's centre, not the finger midpoint.
                            // The centre uses integer division, so a measured width of 301 gives a
                            // pivot x of 150.
                            currentAngle = computeRotation(motionEvent);
                                float delta_angle = currentAngle - startAngle;firstMatrix.postRotate(delta_angle, imageView.getMeasuredWidth()/2,
                                        imageView.getMeasuredHeight()/2);}}

                        break;
                }
                // Commits the result on lift or cancel, so onActivityCreated and onActivityResult
                // can restore this placement later.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    state.SavedMatrices.firstMatrix.set(firstMatrix);
                }
                // Applied on every event, including actions the switch ignores; for those the
                // matrix is unchanged.
                imageView.setImageMatrix(firstMatrix);

                // If neither detector claimed the event, it goes to collageHelper once more and
                // that result is returned. By the View rule, the value returned for ACTION_DOWN
                // decides whether this listener receives the rest of the gesture.
                return ! handled ? collageHelper.onTouchEvent(imageView, motionEvent) : handled;

            }
        });


        // Same steps as the first listener, for the second view and its matrices, with
        // colorEffectMode set to 2.
        secondImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                ImageView v = (ImageView) view;
                collageHelper.onTouchEvent(v, motionEvent);

                boolean handled = collageHelper.isInProgress();
                if (!handled) {
                    handled = secondGestureDetector.onTouchEvent(motionEvent);
                }
                int masked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                switch (masked) {
                    case MotionEvent.ACTION_DOWN:

                        // First-touch matrix capture and baseline snapshot, as in the first
                        // listener.
                        if(!secondMatrixSaved){Matrix curr = secondImageView.getImageMatrix();secondMatrix.set(curr);secondImageView.setScaleType(ImageView.ScaleType.MATRIX);secondMatrixSaved = true;}PhotoCollageMainActivity.clearSelection();
                            PhotoCollageMainActivity.colorEffectMode = 2;state.SavedMatrices.secondMatrix.set(secondMatrix);startPoint.set(motionEvent.getX(), motionEvent.getY());touchMode = 1;startCoords = null;

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(motionEvent);state.SavedMatrices.secondMatrix.set(secondMatrix);
                        computeMidpoint(midPoint, motionEvent);touchMode = 2;startCoords = new float[4];
                        startCoords[0] = motionEvent.getX(0);startCoords[1] = motionEvent.getX(1);startCoords[2] = motionEvent.getY(0);startCoords[3] = motionEvent.getY(1);
                        startAngle = computeRotation(motionEvent);

                        break;

                    case MotionEvent.ACTION_POINTER_UP:

                        touchMode = 0;startCoords = null;break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1){secondMatrix.set(state.SavedMatrices.secondMatrix);
                            secondMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY()- startPoint.y);} else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
                            float endSpacing = computeSpacing(motionEvent);secondMatrix.set(state.SavedMatrices.secondMatrix);if (endSpacing > 10f) {float scale = endSpacing / startSpacing;
                                secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);} if (startCoords != null) {currentAngle = computeRotation(motionEvent);
                                float delta_angle = currentAngle - startAngle;secondMatrix.postRotate(delta_angle, v.getMeasuredWidth()/2, v.getMeasuredHeight()/2);
                            }}
                        break;
                }
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    state.SavedMatrices.secondMatrix.set(secondMatrix);
                }
                v.setImageMatrix(secondMatrix);
                return ! handled ? collageHelper.onTouchEvent(v, motionEvent) : handled;
            }
        });

        // Same steps again for the third view, with colorEffectMode 3. Each event is first passed
        // to logTouchAction.
        thirdImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                ImageView v = (ImageView) view;
                logTouchAction(motionEvent);
                collageHelper.onTouchEvent(v, motionEvent);
                boolean handled = collageHelper.isInProgress();
                if (!handled) {
                    handled = thirdGestureDetector.onTouchEvent(motionEvent);
                }
                int masked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                switch (masked) {
                    case MotionEvent.ACTION_DOWN:

                        if(!thirdMatrixSaved){Matrix curr = thirdImageView.getImageMatrix();thirdMatrix.set(curr);thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);thirdMatrixSaved = true;}PhotoCollageMainActivity.clearSelection();
                            PhotoCollageMainActivity.colorEffectMode = 3;state.SavedMatrices.thirdMatrix.set(thirdMatrix);startPoint.set(motionEvent.getX(), motionEvent.getY());touchMode = 1;startCoords = null;

                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = computeSpacing(motionEvent);state.SavedMatrices.thirdMatrix.set(thirdMatrix);
                        computeMidpoint(midPoint, motionEvent);touchMode = 2;startCoords = new float[4];
                        startCoords[0] = motionEvent.getX(0);startCoords[1] = motionEvent.getX(1);startCoords[2] = motionEvent.getY(0);startCoords[3] = motionEvent.getY(1);
                        startAngle = computeRotation(motionEvent);

                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;startCoords = null;break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {thirdMatrix.set(state.SavedMatrices.thirdMatrix);
                            thirdMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY()- startPoint.y);
                        } else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {float endSpacing = computeSpacing(motionEvent);
                            thirdMatrix.set(state.SavedMatrices.thirdMatrix);if (endSpacing > 10f) {float scale = endSpacing / startSpacing;
                            thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        } if (startCoords != null) {currentAngle = computeRotation(motionEvent);float delta_angle = currentAngle - startAngle;
                            thirdMatrix.postRotate(delta_angle, v.getMeasuredWidth()/2, v.getMeasuredHeight()/2);}}
                        break;
                }

                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    state.SavedMatrices.thirdMatrix.set(thirdMatrix);
                }
                v.setImageMatrix(thirdMatrix);
                return ! handled ? collageHelper.onTouchEvent(v, motionEvent) : handled;
            }
        });

        return rootView;


    }
    /**
     * Turns the masked action into a readable name and reads each pointer's id and coordinates
     * into locals.
     */
    private void logTouchAction(MotionEvent motionEvent) {
        String actionName;

        String[] actionNames = new String[] {"DOWN","UP","MOVE","CANCEL","OUTSIDE","POINTER_DOWN","POINTER_UP","7?","8?","9?"};

        // For a second finger landing, the action is 0x105; masking leaves 5, which indexes
        // "POINTER_DOWN". Values above 9 map to "UNKNOWN".
        int actionId = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (actionId <= 9)
            actionName = actionNames[actionId];
        else
            actionName = "UNKNOWN";

        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            int id = motionEvent.getPointerId(i);
            float x = motionEvent.getX(i);
            float y = motionEvent.getY(i);
            motionEvent.getPointerCount();
        }
    }

    /**
     * The fragment itself is the gesture listener of all three GestureDetectors. Every callback
     * returns false or does nothing, so only the double-tap listeners set in onActivityCreated
     * act.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent){
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent){
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    /**
     * Writes the average of pointers 0 and 1 into the given point. For example, (100,200) and
     * (300,400) give (200,300).
     */
    private void computeMidpoint(PointF point, MotionEvent motionEvent) {
        float x = motionEvent.getX(0) + motionEvent.getX(1);float y = motionEvent.getY(0) + motionEvent.getY(1);point.set(x / 2, y / 2);
    }

    /**
     * Straight-line distance between pointers 0 and 1. For example, (0,0) and (30,40) give 50.
     */
    private float computeSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle of the pointer-0-minus-pointer-1 vector, in degrees from -180 to 180. A difference of
     * (100,0) gives 0 and (0,100) gives 90. Crossing ±180 shifts the delta by 360, which rotates
     * to the same orientation.
     */
    private float computeRotation(MotionEvent motionEvent) {
        double delta_x = (motionEvent.getX(0) - motionEvent.getX(1));
        double delta_y = (motionEvent.getY(0) - motionEvent.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);


        // The detectors are created here, while the touch listeners set in onCreateView read these
        // fields on each event.
        firstGestureDetector = new GestureDetector(this);
        firstGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent)
            {
                // Returns true here, while the other two detectors return false. Neither value
                // affects the matrices.
                return true;
            }
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent)
            {
                // Records the slot and shows the dialog. The picker starts only if the user
                // presses yes.
                replacingImageIndex = 1;
                optionsDialog.show();
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent)
            {
                return false;
            }
        });

        // A slot marked ready shows the effect bitmap, laid out by the committed matrix, and loads
        // that matrix into the working copy so the next drag starts from it.
        if(state.FrameFlags.slot1Ready){

            firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
            firstImageView.setImageMatrix(state.SavedMatrices.firstMatrix);
            firstMatrix.set(state.SavedMatrices.firstMatrix);


        }
        else {
            // Otherwise the original bitmap is shown, or nothing changes if it is null.
            if(FrameAssets.photo1Bitmap!=null)
            {
                // A width of 500 px or less keeps the layout's scale type; a first touch later
                // captures its matrix. A 1200 px wide photo instead goes to MATRIX mode with the
                // committed matrix.
                if(FrameAssets.photo1Bitmap.getWidth() <= 500)
                {
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                }
                else
                {
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    firstImageView.setImageMatrix(state.SavedMatrices.firstMatrix);
                    firstMatrix.set(state.SavedMatrices.firstMatrix);
                }
            }
        }



        // Same choice for the second slot, using slot2Ready and the second bitmaps.
        if(state.FrameFlags.slot2Ready){
            secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
            secondImageView.setImageMatrix(state.SavedMatrices.secondMatrix);
            secondMatrix.set(state.SavedMatrices.secondMatrix);


        }
        else {
            if(FrameAssets.photo2Bitmap != null)
            {
                if(FrameAssets.photo2Bitmap.getWidth()<=500)
                {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                }
                else
                {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    secondImageView.setImageMatrix(state.SavedMatrices.secondMatrix);
                    secondMatrix.set(state.SavedMatrices.secondMatrix);
                }
            }
        }


        // Same choice for the third slot, using slot3Ready and the third bitmaps.
        if(state.FrameFlags.slot3Ready){
            thirdImageView.setImageBitmap(FrameAssets.photo3EffectBitmap);
            thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
            thirdImageView.setImageMatrix(state.SavedMatrices.thirdMatrix);
            thirdMatrix.set(state.SavedMatrices.thirdMatrix);


        }
        else {
            if(FrameAssets.photo3Bitmap != null)
            {
                if(FrameAssets.photo3Bitmap.getWidth() <= 500)
                {
                    thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                }
                else
                {
                    thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                    thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    thirdImageView.setImageMatrix(state.SavedMatrices.thirdMatrix);
                    thirdMatrix.set(state.SavedMatrices.thirdMatrix);
                }
            }
        }

        // The second and third detectors differ from the first only in the slot number recorded on
        // a double tap and in their false single-tap result.
        secondGestureDetector = new GestureDetector(this);
        secondGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent)
            {
                return false;
            }
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent)
            {
                replacingImageIndex = 2;
                optionsDialog.show();
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent)
            {
                return false;
            }
        });

        thirdGestureDetector = new GestureDetector(this);
        thirdGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent)
            {
                return false;
            }
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent)
            {
                replacingImageIndex = 3;
                optionsDialog.show();
                return false;
            }
            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent)
            {
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK replaces the image. Any other result, or a null FrameAssets.photo1Bitmap,
        // leaves the slot as it was.
        if (requestCode == 1)
            if(resultCode == Activity.RESULT_OK)
            {
                if(FrameAssets.photo1Bitmap!=null)
                {
                    // Same 500 px width rule as onActivityCreated. In matrix mode, the new photo
                    // takes the committed matrix of the photo it replaces.
                    if(FrameAssets.photo1Bitmap.getWidth() <= 500){
                        firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    }
                    else{
                        firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                        firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        firstImageView.setImageMatrix(state.SavedMatrices.firstMatrix);
                        firstMatrix.set(state.SavedMatrices.firstMatrix);
                    }
                }
            }
        // Same rules as slot 1, for the second slot and FrameAssets.photo2Bitmap.
        if (requestCode == 2)
            if(resultCode == Activity.RESULT_OK)
            {


                if(FrameAssets.photo2Bitmap != null)
                {
                    if(FrameAssets.photo2Bitmap.getWidth()<=500)
                    {
                        secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    }
                    else
                    {
                        secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                        secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        secondImageView.setImageMatrix(state.SavedMatrices.secondMatrix);
                        secondMatrix.set(state.SavedMatrices.secondMatrix);
                    }
                }
            }
        // Same rules as slot 1, for the third slot and FrameAssets.photo3Bitmap.
        if (requestCode == 3)
            if(resultCode == Activity.RESULT_OK)
            {
                if(FrameAssets.photo3Bitmap != null)
                {
                    if(FrameAssets.photo3Bitmap.getWidth() <= 500)
                    {
                        thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                    }
                    else
                    {
                        thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
                        thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        thirdImageView.setImageMatrix(state.SavedMatrices.thirdMatrix);
                        thirdMatrix.set(state.SavedMatrices.thirdMatrix);
                    }
                }
            }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        System.gc();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onDestroyView()
    {
        // Closing the dialog before the views go keeps its window from staying up after the
        // fragment's view tree is destroyed.
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Listener for the shared two-finger detector. It records the detector's state at the start of
     * a gesture and measures change from it.
     */
    private class CollageGestureListener extends TwoFingerGestureDetector.SimpleGestureListener {



        /**
         * lastMidpoint holds the detector's vector at gesture start, and startX and startY hold
         * its focus point then.
         */
        private Vector2D lastMidpoint = new Vector2D();
        private float startX, startY;

        public boolean translateEnabled = true;

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {

            // Captured once per gesture; onGestureProgress measures the angle and focus offset
            // from these values.
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            lastMidpoint.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {

            // Computes a scale factor, the angle between the stored and current vectors, and the
            // focus offset, each behind a public switch, then returns false. A start focus of
            // (200,300) and a current one of (250,280) give tx 50 and ty -20.
            new GestureState();
            float scale = 1;

            if (scaleEnabled)
                scale = detector.getScaleFactor();

            float rotationDelta = 0;
            if (translateEnabled)
                rotationDelta = Vector2D.angleBetween(lastMidpoint, detector.getVector());
            float tx = 0, ty = 0;

            if (rotateEnabled)
                tx = detector.getFocusX() - startX;

            if (rotateEnabled)
                ty = detector.getFocusY() - startY;
            return false;
        }

        /**
         * Public switches, all on by default, and scale bounds of 0.1 and 10.0.
         */
        public boolean rotateEnabled = true;
        public boolean scaleEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10.0f;


    }

    private class GestureState {
    }
}
