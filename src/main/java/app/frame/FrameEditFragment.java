/*
 * Shows two photos layered inside a bordered frame and lets the user move, pinch-scale and rotate
 * each one, or double-tap it to replace it through a photo picker. onCreate makes the two live
 * matrices. onCreateView inflates the layout and wires the margins, overlays, dialog and touch
 * listeners. onActivityCreated then loads the bitmaps, and onActivityResult reloads one after a
 * pick. Bitmaps, saved matrices, border size and corner sizes are read from and written to the
 * static FrameAssets, so other screens see the committed transforms. Both touch listeners share
 * one set of gesture fields (touchMode, startPoint, midPoint, startDistance, startAngle), which
 * holds only because a single view receives a touch sequence at a time.
 */
package app.frame;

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
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import state.FrameFlags;

/**
 * The fragment implements OnGestureListener only so it can be passed to the GestureDetector
 * constructor. Its callbacks do nothing, so the detectors matter only through their double-tap
 * listeners.
 */
public class FrameEditFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Both fill the parent. paramsFirst is inset by borderSize on every side, and paramsSecond by
     * borderSize + 25, so the second photo sits inside the first.
     */
    RelativeLayout.LayoutParams paramsFirst = null,  paramsSecond = null;
    ImageView imageFirst, imageSecond;

    /**
     * Overlay views that receive a rounded bitmap once their size is known after the first layout
     * pass.
     */
    private ImageView cornerFrame1, cornerFrame2;

    /**
     * Live transform of each photo, changed on every touch move. Created in onCreate, so it lives
     * as long as the fragment, not its view.
     */
    private Matrix matrixFirst, matrixSecond;

    /**
     * Touch modes and request codes are compared in separate places, so DRAG and
     * PHOTO_PICK_REQUEST_CODE_FIRST_FRAME both being 1 does not clash. onActivityResult tests the
     * literals 1 and 2, which equal the two request codes.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2 , PHOTO_PICK_REQUEST_CODE_FIRST_FRAME = 1, PHOTO_PICK_REQUEST_CODE_SECOND_FRAME = 2;
    /**
     * Shared by both images' touch handlers. ACTION_DOWN sets DRAG, ACTION_POINTER_DOWN sets ZOOM,
     * and ACTION_POINTER_UP sets NONE.
     */
    int touchMode = NONE;
    /**
     * Finger angle in degrees, taken from angle() when the second finger lands; moves rotate by
     * the change from this value.
     */
    float startAngle = 0f;

    /**
     * Position of the first finger at ACTION_DOWN; each drag move translates by the whole offset
     * from here.
     */
    PointF startPoint = new PointF();
    /**
     * Pivot for scaling, fixed at the moment the second finger lands, not updated while the
     * fingers move.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger lands. The starting value of 1 is below the 10 px
     * threshold, so no scaling happens before a real spacing is recorded.
     */
    float startDistance = 1f;
    /**
     * Only its null state is read. A non-null value marks that a two-finger start was recorded,
     * which gates rotation. It is cleared on ACTION_DOWN and ACTION_POINTER_UP.
     */
    float[] startPoints = null ;
    float currentAngle  = 0f;


    /**
     * True once the image uses MATRIX scale type with a captured matrix. Picking a photo up to 500
     * px wide resets it to false, so the next touch captures the matrix that photo's layout scale
     * type produces.
     */
    private boolean firstMatrixSet;
    private boolean secondMatrixSet;
    /**
     * Scale types declared in the layout, read in onCreateView before any code changes them, and
     * restored when a narrow photo is picked.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2;

    /**
     * One detector per image, so each image's double tap sets its own replaceTarget.
     */
    private GestureDetector gestureFirst,gestureSecond;

    /**
     * Holds the last rounded bitmap built by either layout listener; each listener assigns the
     * view its own result straight away.
     */
    Bitmap pendingBitmap = null;

    /**
     * Guards for the global layout listeners, which remove themselves after their first pass.
     * The overlay bitmaps are built once only.
     */
    private boolean firstLaidOut = false;
    private boolean secondLaidOut = false;


    /**
     * Confirmation dialog for replacing a photo. It is rebuilt with each view and shown by the
     * double-tap listeners.
     */
    Dialog dialog;

    /**
     * 0 means none, 1 the first image and 2 the second. It is set just before the dialog is shown
     * and read by the yes button to choose the request code.
     */
    int replaceTarget = 0;

    /**
     * One detector serves both images and is fed every event from each touch listener.
     */
    private TwoFingerGestureDetector twoFingerDetector;




    private void midpoint(PointF point, MotionEvent event)
    {
        // Needs at least two pointers. It averages pointers 0 and 1, e.g. (100,200) and (300,400)
        // give (200,300).
        float x = event.getX(0);
        float x1 = event.getX(1);
        float y = event.getY(0) ;
        float y1 = event.getY(1);
        point.set(( x + x1) / 2, ( y + y1) / 2);
    }

    // Calculate angle of two fingers
    private float angle(MotionEvent event)
    {
        // dx and dy run from pointer 1 to pointer 0, and atan2 puts the result in (-180, 180]
        // degrees, e.g. dx=10, dy=10 gives 45. A difference that crosses ±180 is off by 360, which
        // rotates to the same place.
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double radians = Math.atan2(dy, dx);
        return (float)Math.toDegrees(radians);
    }

    // finding distance between two fingers
    private float spacing(MotionEvent event)
    {
        // Straight-line distance between pointers 0 and 1, e.g. dx=3, dy=4 gives 5.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * These listener callbacks return false or do nothing. What gestureFirst and gestureSecond
     * report comes from their double-tap listeners.
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }






    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so imageFirst, imageSecond and dialog already exist here, and
        // after onCreate, so both matrices exist.
        super.onActivityCreated(savedInstanceState);

        gestureFirst = new GestureDetector(this);

        gestureFirst.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Records which image to replace before showing the dialog; the yes button reads
                // this value.
                replaceTarget = 1;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        // A saved first image comes back from photo1EffectBitmap with its stored matrix. Otherwise, a photo1Bitmap
        // up to 500 px wide keeps the layout's scale type, and a wider one is placed with the
        // stored matrix.
        if (FrameFlags.slot1Ready){
            imageFirst.setImageBitmap(FrameAssets.photo1EffectBitmap);

            imageFirst.setScaleType(ImageView.ScaleType.MATRIX);
            imageFirst.setImageMatrix(FrameAssets.imageMatrix);
            matrixFirst.set(FrameAssets.imageMatrix);
        }
        else if (FrameAssets.photo1Bitmap != null){
             // In the narrow case matrixFirst stays as it was, and the view's own matrix is only
             // copied into it on the first ACTION_DOWN. For example, a 480 px photo keeps the XML
             // scale type, while a 1200 px photo is shown with imageMatrix at once.
             if (FrameAssets.photo1Bitmap.getWidth() <= 500)
                 imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
             else{
                 imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
                 imageFirst.setScaleType(ImageView.ScaleType.MATRIX);
                 imageFirst.setImageMatrix(FrameAssets.imageMatrix);
                 matrixFirst.set(FrameAssets.imageMatrix);
             }
        }



        // Same rule for the second image, using photo2EffectBitmap, photo2Bitmap and frameMatrix.
        if (FrameFlags.slot2Ready){
            imageSecond.setImageBitmap(FrameAssets.photo2EffectBitmap);

            imageSecond.setScaleType(ImageView.ScaleType.MATRIX);
            imageSecond.setImageMatrix(FrameAssets.frameMatrix);
            matrixSecond.set(FrameAssets.frameMatrix);
        }
        else if (FrameAssets.photo2Bitmap != null){
             if (FrameAssets.photo2Bitmap.getWidth() <= 500)
                 imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
             else{
                 imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
                 imageSecond.setScaleType(ImageView.ScaleType.MATRIX);
                 imageSecond.setImageMatrix(FrameAssets.frameMatrix);
                 matrixSecond.set(FrameAssets.frameMatrix);
             }
        }

        // Same arrangement as gestureFirst, but a double tap targets the second image.
        gestureSecond = new GestureDetector(this);
        gestureSecond.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                replaceTarget = 2;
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
        // Runs when the picker started by the yes button returns. Which image changes depends only
        // on the request code.
        super.onActivityResult(requestCode, resultCode, data);

        // The new picture is read from FrameAssets.photo1Bitmap, not from the Intent. A cancelled pick
        // leaves the image unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            if (FrameAssets.photo1Bitmap != null) {
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageFirst.setScaleType(layoutScaleType1);
                    // Clearing the flag makes the next touch capture the matrix of the newly
                    // laid-out photo. Without it, the previous photo's matrix would be reused on
                    // the new one.
                    firstMatrixSet = false;
                } else{
                    imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);

                    // Wide photos go straight to the stored matrix. firstMatrixSet is not cleared
                    // here because matrixFirst is set directly.
                    imageFirst.setScaleType(ImageView.ScaleType.MATRIX);
                    imageFirst.setImageMatrix(FrameAssets.imageMatrix);
                    matrixFirst.set(FrameAssets.imageMatrix);
                }
            }
        }

        // Second image: same handling with photo2Bitmap and frameMatrix.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK)
        {
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageSecond.setScaleType(layoutScaleType2);
                    secondMatrixSet = false;
                } else{
                    imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);

                    imageSecond.setScaleType(ImageView.ScaleType.MATRIX);
                    imageSecond.setImageMatrix(FrameAssets.frameMatrix);
                    matrixSecond.set(FrameAssets.frameMatrix);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both matrices must exist before onActivityCreated and the touch handlers call set on
        // them.
        matrixFirst = new Matrix();
        matrixSecond = new Matrix();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fifth_fragment_layout, container,
                false);


        imageFirst = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
        // Captured before any code switches the view to MATRIX, so the layout's own scale type can
        // be restored later.
        layoutScaleType1 = imageFirst.getScaleType();
        imageSecond = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = imageSecond.getScaleType();


        cornerFrame1 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
        cornerFrame2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);


        // With no overlay bitmap, the background is the plain colour held in backgroundColor.
        if (FrameAssets.overlayBitmap == null)
            view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        else{
            // The overlay bitmap is wrapped with this fragment's resources, so the drawable uses
            // the screen's density.
            view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }

        paramsFirst = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsSecond = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        paramsFirst.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

        // For example, a borderSize of 10 gives margins of 10 px for the first photo and 35 px for
        // the second.
        paramsSecond.setMargins(FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25, FrameAssets.borderSize + 25);

        imageFirst.setLayoutParams(paramsFirst);

        imageSecond.setLayoutParams(paramsSecond);


        // Width and height are zero until layout. The listener removes itself on its first call,
        // and firstLaidOut also keeps the bitmap from being built a second time.
        cornerFrame1.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        cornerFrame1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!firstLaidOut)
                        {
                            firstLaidOut = true;
                            // The measured overlay size is published to FrameAssets before the
                            // rounded bitmap is built from it.
                            FrameAssets.firstCornerWidth = cornerFrame1.getWidth();
                            FrameAssets.firstCornerHeight = cornerFrame1.getHeight();

                            // Built from the measured size, cornerRadius and borderSize. A null
                            // result leaves the overlay empty.
                            pendingBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                            if (pendingBitmap != null)
                                cornerFrame1.setImageBitmap(pendingBitmap);
                        }
                    }
                });

        cornerFrame2.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        cornerFrame2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!secondLaidOut)
                        {
                            secondLaidOut = true;
                            FrameAssets.secondCornerWidth = cornerFrame2.getWidth();
                            FrameAssets.secondCornerHeight = cornerFrame2.getHeight();

                            // borderSize + 25 matches the second image's margin.
                            pendingBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize + 25);
                            if (pendingBitmap != null)
                                cornerFrame2.setImageBitmap(pendingBitmap);
                        }
                    }
                });




        // A new dialog is built each time the view is created, bound to the current activity.
        dialog = null;
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog layout is inflated with the activity's inflater and given no parent, since
        // setContentView attaches it.
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View viewDialog = dialogInflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(viewDialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        Button no = (Button) viewDialog.findViewById(R.id.no);
        Button yes = (Button) viewDialog.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }

        });

        yes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The flag is set before the picker starts for either image. With replaceTarget 0
                // no picker is started, but the flag is still set and the dialog still closes.
                FrameAssets.isReplacingPhoto = true;
                if (replaceTarget == 1)
                {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    // The extra passes the picker which image, 1 or 2, is being replaced, matching
                    // the request code used below.
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, PHOTO_PICK_REQUEST_CODE_FIRST_FRAME);

                }
                else if (replaceTarget == 2)
                {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, PHOTO_PICK_REQUEST_CODE_SECOND_FRAME);
                }

                dialog.cancel();
            }

        });




        // TransformHandler receives this detector's callbacks.
        twoFingerDetector = new TwoFingerGestureDetector(new TransformHandler());

        imageFirst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                // The two-finger detector sees every event first. Only when no two-finger gesture
                // is in progress does the tap detector get the event. The switch below always runs
                // either way.
                twoFingerDetector.onTouchEvent(view, event);
                boolean handled = twoFingerDetector.isInProgress();

                if (!handled)
                    handled = gestureFirst.onTouchEvent(event);


                // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match
                // whichever finger caused them.
                int actionMaskedEvent = event.getAction() & MotionEvent.ACTION_MASK;

                switch (actionMaskedEvent) {
                    case MotionEvent.ACTION_DOWN:
                    {

                        // On the first touch, the matrix the layout scale type computed is copied
                        // before switching to MATRIX, so the picture does not jump when the scale
                        // type changes.
                        if (!firstMatrixSet) {
                            Matrix firstMatrix = imageFirst.getImageMatrix();
                            matrixFirst.set(firstMatrix);
                            imageFirst.setScaleType(ImageView.ScaleType.MATRIX);
                            firstMatrixSet = true;
                        }

                        PhotoCollageMainActivity.clearSelection();

                        // The first image's handler records 1 here and the second's records 2,
                        // marking which image was touched last.
                        PhotoCollageMainActivity.colorEffectMode = 1;

                        // The current transform is committed as the baseline. Each MOVE rebuilds
                        // matrixFirst from this baseline plus the total change since the gesture
                        // began, so changes do not add up event by event.
                        FrameAssets.imageMatrix.set(matrixFirst);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null ;

                    }break;

                    // On the second finger, the baseline is committed again, and spacing, midpoint
                    // and angle are recorded as the reference for scaling and rotation.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        startDistance = spacing(event);
                        FrameAssets.imageMatrix.set(matrixFirst);
                        midpoint(midPoint, event);
                        touchMode = ZOOM;
                        startPoints = new float[ 4 ];
                        startPoints[0] = event.getX(0) ;
                        startPoints[1] = event.getX(1) ;
                        startPoints[2] = event.getY(0) ;
                        startPoints[3] = event.getY(1) ;
                        startAngle = angle(event);
                    }break;

                    case MotionEvent.ACTION_POINTER_UP: {
                        // After one of two fingers lifts, later moves change nothing until a new
                        // ACTION_DOWN starts a drag again.
                        touchMode = NONE;
                        startPoints = null;
                    }break;

                    case MotionEvent.ACTION_UP: {
                        // Commits the final transform to FrameAssets.imageMatrix, where
                        // onActivityCreated reads it again.
                        FrameAssets.imageMatrix.set(matrixFirst);
                    }break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG)
                        {
                            matrixFirst.set(FrameAssets.imageMatrix);
                            // For example, startPoint (100,100) and a move to (130,90) give a
                            // translation of (30,-10) applied to the baseline.
                            matrixFirst.postTranslate(event.getX() - startPoint.x, event.getY()
                                    - startPoint.y);
                        }
                        else if (touchMode == ZOOM)
                        {
                            if (event.getPointerCount() == 2)
                            {
                                float newDist = spacing(event);
                                matrixFirst.set(FrameAssets.imageMatrix);
                                // Scaling needs both spacings above 10 px, which keeps very small
                                // distances from producing huge ratios. For example, 200 at the
                                // start and 300 now gives 1.5 about midPoint.
                                if (newDist > 10f && startDistance > 10f) {
                                    float scale = newDist / startDistance;
                                    matrixFirst.postScale(scale, scale, midPoint.x, midPoint.y);
                                }

                                if (startPoints != null)
                                {
                                    currentAngle = angle(event);
                                    float angle = currentAngle - startAngle;
                                    // Rotation pivots on the view's centre, not the finger
                                    // midpoint. The angle is the change since the second finger
                                    // landed, e.g. 30° at the start and 45° now gives 15°.
                                    matrixFirst.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                                }
                            }
                        }
                        break;
                }

                // The matrix is reapplied on every event, including ones that left it unchanged.
                view.setImageMatrix(matrixFirst);
                // A handled event returns true; otherwise the result of passing the event to the
                // two-finger detector again is returned.
                return handled ? handled : twoFingerDetector.onTouchEvent(view, event);

            }
        });

        // Mirrors the first handler, using matrixSecond, FrameAssets.frameMatrix, gestureSecond
        // and colorEffectMode 2, with the same shared gesture fields.
        imageSecond.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                twoFingerDetector.onTouchEvent(view, event);
                boolean handled = twoFingerDetector.isInProgress();

                if (!handled)
                    handled = gestureSecond.onTouchEvent(event);






                int actionMaskedEvent = event.getAction() & MotionEvent.ACTION_MASK;

                switch (actionMaskedEvent) {
                    case MotionEvent.ACTION_DOWN:
                    {

                        // Same first-touch capture as the first image, so switching to MATRIX
                        // keeps the picture where the layout put it.
                        if (!secondMatrixSet) {
                            Matrix secondMatrix = imageSecond.getImageMatrix();
                            matrixSecond.set(secondMatrix);
                            imageSecond.setScaleType(ImageView.ScaleType.MATRIX);
                            secondMatrixSet = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        FrameAssets.frameMatrix.set(matrixSecond);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null ;

                    }break;

                    case MotionEvent.ACTION_POINTER_DOWN: {
                        startDistance = spacing(event);
                        // The second image's baseline lives in FrameAssets.frameMatrix; every move
                        // for this image starts from it.
                        FrameAssets.frameMatrix.set(matrixSecond);
                        midpoint(midPoint, event);
                        touchMode = ZOOM;
                        startPoints = new float[ 4 ];
                        startPoints[0] = event.getX(0) ;
                        startPoints[1] = event.getX(1) ;
                        startPoints[2] = event.getY(0) ;
                        startPoints[3] = event.getY(1) ;
                        startAngle = angle(event);
                    }break;

                    case MotionEvent.ACTION_POINTER_UP: {
                        touchMode = NONE;
                        startPoints = null;
                    }break;

                    case MotionEvent.ACTION_UP: {
                        FrameAssets.frameMatrix.set(matrixSecond);
                    }break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG)
                        {
                            matrixSecond.set(FrameAssets.frameMatrix);
                            matrixSecond.postTranslate(event.getX() - startPoint.x, event.getY()
                                    - startPoint.y);
                        }
                        else if (touchMode == ZOOM)
                        {
                            if (event.getPointerCount() == 2)
                            {
                                float newDist = spacing(event);
                                matrixSecond.set(FrameAssets.frameMatrix);
                                if (newDist > 10f && startDistance > 10f) {
                                    float scale = newDist / startDistance;
                                    matrixSecond.postScale(scale, scale, midPoint.x, midPoint.y);
                                }

                                if (startPoints != null)
                                {
                                    currentAngle = angle(event);
                                    float angle = currentAngle - startAngle;
                                    // Same pivot and angle rule as the first image, using this
                                    // view's measured centre.
                                    matrixSecond.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                                }
                            }
                        }
                        break;
                }

                view.setImageMatrix(matrixSecond);
                return handled ? handled : twoFingerDetector.onTouchEvent(view, event);


            }
        });

        return view;
    }



    @Override
    public void onDestroyView() {
        // A dialog still showing is dismissed before the view it belongs to is torn down.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Only asks the runtime to collect garbage; the runtime may ignore it.
        System.gc();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Callback target of twoFingerDetector. It records the starting focus and vector, and its
     * flags decide which detector values onGestureProgress reads.
     */
    private class TransformHandler extends TwoFingerGestureDetector.SimpleGestureListener {
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10f;

        private float lastX;
        private float lastY;
        private Vector2D lastVector = new Vector2D();

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // The focus point and finger vector at the start of a two-finger gesture are stored
            // here; onGestureProgress compares the current vector with lastVector.
            lastX = detector.getFocusX();
            lastY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return true;
        }

        // Queries the detector only; the results are not applied to the view
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new Marker();

            // Each flag gates one read from the detector; the values read are discarded.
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
    }

    /**
     * Empty private class; onGestureProgress creates one on each call.
     */
    private class Marker {
    }



}
