/*
 * Shows two photos in a two-part collage frame and lets the user drag, pinch-zoom and rotate each
 * one, or double-tap a photo to replace it. The photos and their transforms live in static
 * FrameAssets fields: slot 1 pairs photo1 bitmaps with FrameAssets.imageMatrix, and slot 2 pairs
 * photo2 bitmaps with FrameAssets.frameMatrix. onCreate must run before onActivityCreated, because
 * the latter writes into matrix1 and matrix2, which onCreate allocates. onCreateView binds the
 * views, builds the replace dialog and installs the touch listeners. A double-tap records which
 * slot to replace and opens the dialog; its yes button starts the photo picker with that slot
 * number as request code, and onActivityResult reloads the matching view.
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

import state.FrameFlags;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

/**
 * Also serves as the OnGestureListener for both GestureDetectors. Only their double-tap listeners
 * do real work.
 */
public class CollageDivisionFragment extends Fragment implements GestureDetector.OnGestureListener {

    ImageView imageView1, imageView2;
    private ImageView cornerView1, cornerView2;

    /**
     * Both view params are rebuilt in onCreateView as full-size layouts inset by the border.
     */
    RelativeLayout.LayoutParams layoutParams2=null;
    RelativeLayout.LayoutParams layoutParams1=null;
    /**
     * 0 means no gesture, 1 means a one-finger drag and 2 means a two-finger pinch or rotate. The
     * value is shared by both image listeners, so only one gesture is tracked at a time.
     */
    int touchMode = 0;
    /**
     * Live transforms shown on imageView1 and imageView2. During a gesture, each is rebuilt from
     * the FrameAssets baseline plus the movement since the gesture started.
     */
    private Matrix matrix1;
    private Matrix matrix2;
    /**
     * False means the view is still drawn with its layout scale type. The first ACTION_DOWN copies
     * the computed image matrix and then switches to MATRIX, so the picture does not jump.
     */
    private boolean matrix1Initialized, matrix2Initialized;
    /**
     * Scale types from the layout XML. onActivityResult restores them when a small replacement
     * photo is shown.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2;
    private TwoFingerGestureDetector touchHelper;
    /**
     * Gesture start values used by every ACTION_MOVE: the finger-down point for drags, and the
     * midpoint, spacing and angle for pinches. The default spacing of 1 stays below the 10 px
     * threshold, so no scale is applied before a real pinch begins.
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float startDistance = 1f;
    /**
     * Non-null only while a two-finger gesture is active, and rotation is applied only then. The
     * stored values themselves are not read back.
     */
    float[] startCoords = null;
    float startAngle = 0f;
    float currentAngle = 0f;
    /**
     * Holds whichever rounded corner bitmap was built most recently.
     */
    Bitmap collageBitmap = null;
    /**
     * Make sure each corner bitmap is built only once, even if a layout callback fires again
     * before its listener is removed.
     */
    private boolean layoutDone1 = false;
    private boolean layoutDone2 = false;
    private GestureDetector gestureDetector1;
    private GestureDetector gestureDetector2;
    /**
     * 1 or 2 picks the slot the dialog's yes button replaces; 0 means nothing was double-tapped
     * yet.
     */
    int replaceTarget=0;
    Dialog dialog;

    /**
     * Loads each slot's picture after the views exist. A ready flag selects the effect bitmap with
     * its stored matrix; otherwise the raw photo is used, if any.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gestureDetector1 = new GestureDetector(this);
        gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Dialog was built in onCreateView, which runs before onActivityCreated, so it is
                // non-null here.
                replaceTarget=1;
                dialog.show();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // An edited photo is always drawn with the saved matrix, so the user's earlier position,
        // zoom and rotation come back.
        if(FrameFlags.slot1Ready){
            imageView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            imageView1.setScaleType(ImageView.ScaleType.MATRIX);
            imageView1.setImageMatrix(FrameAssets.imageMatrix);
            matrix1.set(FrameAssets.imageMatrix);
        }else{
            if(FrameAssets.photo1Bitmap!=null) {
                // Photos up to 500 px wide keep the layout scale type and are captured into a
                // matrix on first touch. Wider photos reuse the saved FrameAssets matrix at once.
                if(FrameAssets.photo1Bitmap.getWidth()<=500) {
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                }else{
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageView1.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView1.setImageMatrix(FrameAssets.imageMatrix);
                    matrix1.set(FrameAssets.imageMatrix);
                }
            }

        }

        if(FrameFlags.slot2Ready){
            imageView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            imageView2.setScaleType(ImageView.ScaleType.MATRIX);
            imageView2.setImageMatrix(FrameAssets.frameMatrix);
            matrix2.set(FrameAssets.frameMatrix);
        }else{
            if(FrameAssets.photo2Bitmap!=null) {
                if(FrameAssets.photo2Bitmap.getWidth()<=500) {
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                }else{
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageView2.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView2.setImageMatrix(FrameAssets.frameMatrix);
                    matrix2.set(FrameAssets.frameMatrix);
                }
            }
        }

        gestureDetector2 = new GestureDetector(this);
        gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                replaceTarget=2;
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
     * Request codes 1 and 2 match those passed to startActivityForResult by the dialog's yes
     * button. A cancelled or failed pick leaves the view unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            if(FrameAssets.photo1Bitmap!=null) {
                if(FrameAssets.photo1Bitmap.getWidth()<=500) {
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    // Restoring the layout scale type and clearing the flag makes the next
                    // ACTION_DOWN capture a fresh matrix from the new photo's fitted position.
                    imageView1.setScaleType(layoutScaleType1);
                    matrix1Initialized = false;
                }else{
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageView1.setScaleType(ImageView.ScaleType.MATRIX);
                    // For a wide photo the saved slot-1 matrix is applied directly.
                    // matrix1Initialized keeps its old value.
                    imageView1.setImageMatrix(FrameAssets.imageMatrix);
                    matrix1.set(FrameAssets.imageMatrix);
                }
            }
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK)
        {
            if(FrameAssets.photo2Bitmap!=null) {
                if(FrameAssets.photo2Bitmap.getWidth()<=500) {
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageView2.setScaleType(layoutScaleType2);
                    matrix2Initialized = false;
                }else{
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageView2.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView2.setImageMatrix(FrameAssets.frameMatrix);
                    matrix2.set(FrameAssets.frameMatrix);
                }
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allocated here so they exist before onActivityCreated and the touch listeners write into
        // them.
        matrix1 = new Matrix();
        matrix2 = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seventh_fragment_layout, container, false);
        imageView1 = view.findViewById(R.id.image_division2_firstframe_1);
        // Captured before any code switches the view to MATRIX, so the XML scale type can be
        // restored later.
        layoutScaleType1 = imageView1.getScaleType();
        imageView2 = view.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = imageView2.getScaleType();
        cornerView1=view.findViewById(R.id.image_division2_secondframe_corner);
        cornerView2=view.findViewById(R.id.image_division2_secondframe_corner1);

        // With no overlay the container gets a solid color. Otherwise the overlay bitmap is drawn
        // as its background.
        if (FrameAssets.overlayBitmap == null) {
            View linny=view.findViewById(R.id.linny);
            linny.setBackgroundColor(FrameAssets.backgroundColor);
        }
        else {
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                View linny=view.findViewById(R.id.linny);
                linny.setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            } else {
                View linny=view.findViewById(R.id.linny);
                linny.setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }
        }

        // FILL_PARENT plus equal margins makes each photo fill its cell minus the border on every
        // side.
        layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // FrameAssets.borderSize is the inset on all four sides. It is also the last argument
        // passed to createRoundedBitmap below.
        layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        imageView1.setLayoutParams(layoutParams1);
        imageView2.setLayoutParams(layoutParams2);
        // A corner view's size is known only after layout, so the rounded bitmap is built in the
        // first global layout pass. The listener is then removed.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!layoutDone1) {
                    layoutDone1 = true;
                    // Sizes are stored in FrameAssets, presumably for use elsewhere. The bitmap is
                    // built from the same values.
                    FrameAssets.firstCornerWidth = cornerView1.getWidth();
                    FrameAssets.firstCornerHeight = cornerView1.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView1.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!layoutDone2) {
                    layoutDone2 = true;
                    FrameAssets.secondCornerWidth = cornerView2.getWidth();
                    FrameAssets.secondCornerHeight = cornerView2.getHeight();
                    // collageBitmap is shared with the other listener, so it holds whichever corner
                    // bitmap was built last.
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView2.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        dialog = null;
        dialog= new Dialog(getActivity(),R.style.DialogSlideAnimationTopDown);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // transparent background
        dialog.getWindow().setGravity(Gravity.CENTER);
        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes= (Button) dialogView.findViewById(R.id.yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker starts so the picker can tell a replacement from a normal
                // pick. The slot number also travels as the forReplacingImage extra.
                FrameAssets.isReplacingPhoto=true;
                if(replaceTarget==1) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent,1);
                }else if(replaceTarget==2){
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                }
                dialog.cancel();
            }
        });

        // One detector instance is shared by both image views; it receives the touched view with
        // each event.
        touchHelper = new TwoFingerGestureDetector(new TransformListener());

        // Slot 1 touch handling. The two-finger helper sees the event first; the double-tap
        // detector gets it only when no two-finger gesture is in progress. The switch below then
        // updates matrix1 whatever either detector returned.
        imageView1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ImageView imageView=(ImageView) v;
                touchHelper.onTouchEvent(imageView, event);
                boolean touchConsumed = touchHelper.isInProgress();
                if (!touchConsumed) {
                    touchConsumed = gestureDetector1.onTouchEvent(event);
                }
                // ACTION_MASK strips the pointer index, so a second finger arrives as
                // ACTION_POINTER_DOWN, not as a plain DOWN.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if(!matrix1Initialized){
                            // Before the first drag, getImageMatrix returns the matrix the layout
                            // scale type produced. Copying it keeps the photo where it was shown.
                            Matrix sourceMatrix=imageView1.getImageMatrix();
                            matrix1.set(sourceMatrix);
                            imageView1.setScaleType(ImageView.ScaleType.MATRIX);
                            matrix1Initialized=true;
                        }
                        // Marks slot 1 as the target for color effects.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // Saves the current transform as the baseline that every MOVE of this drag
                        // starts from.
                        FrameAssets.imageMatrix.set(matrix1);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        startCoords = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Starting a pinch resets the baseline to the current matrix, so drag and
                        // pinch effects combine rather than restart.
                        startDistance = computeSpacing(event);
                        FrameAssets.imageMatrix.set(matrix1);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        startCoords = new float[4];
                        startCoords[0] = event.getX(0);
                        startCoords[1] = event.getX(1);
                        startCoords[2] = event.getY(0);
                        startCoords[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers ends the gesture. Later MOVEs with the
                        // remaining finger change nothing until a new ACTION_DOWN.
                        touchMode = 0;
                        startCoords = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Commits the final transform as the saved baseline, so reopening or
                        // reloading the slot restores it.
                        FrameAssets.imageMatrix.set(matrix1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each MOVE rebuilds from the baseline rather than adding to the previous
                        // matrix, so small errors do not pile up. Example: down at (100,200), move
                        // to (130,180) translates the baseline by (30,-20).
                        if (touchMode == 1) {
                            matrix1.set(FrameAssets.imageMatrix);
                            matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float endDistance = computeSpacing(event);
                            matrix1.set(FrameAssets.imageMatrix);
                            // Either spacing at or below 10 px skips scaling, so nearly touching
                            // fingers cannot produce a huge ratio. Example: spacing 100 at start
                            // and 150 now scales by 1.5 around the start midpoint.
                            if (endDistance > 10f && startDistance > 10f) {
                                float scale = endDistance / startDistance;
                                matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startCoords != null) {
                                currentAngle = computeAngle(event);
                                float deltaAngle = currentAngle - startAngle;
                                // Rotation is about the view center, not the finger midpoint.
                                // Example: start angle 10°, current 40° rotates the baseline by
                                // 30°.
                                matrix1.postRotate(deltaAngle, (imageView.getMeasuredWidth() / 2), (imageView.getMeasuredHeight() / 2));
                            }
                        }
                        break;
                }
                // Applied after every event, including ones that changed nothing.
                imageView.setImageMatrix(matrix1);
                // When neither detector claimed the event, the return value comes from the
                // two-finger helper.
                if (touchConsumed) {
                    return  true;
                } else {
                    return touchHelper.onTouchEvent(imageView, event);
                }
            }
        });

        // Same handling as slot 1, but with matrix2, gestureDetector2, FrameAssets.frameMatrix and
        // color effect mode 2.
        imageView2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ImageView imageView=(ImageView) v;
                touchHelper.onTouchEvent(imageView, event);
                boolean touchConsumed = touchHelper.isInProgress();
                if (!touchConsumed) {
                    touchConsumed = gestureDetector2.onTouchEvent(event);
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Same first-touch capture as slot 1: take the fitted matrix, then switch
                        // the view to MATRIX.
                        if(!matrix2Initialized){
                            Matrix sourceMatrix=imageView2.getImageMatrix();
                            matrix2.set(sourceMatrix);
                            imageView2.setScaleType(ImageView.ScaleType.MATRIX);
                            matrix2Initialized=true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        // Baseline for slot 2 drags is FrameAssets.frameMatrix, not imageMatrix.
                        FrameAssets.frameMatrix.set(matrix2);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        startCoords = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeSpacing(event);
                        FrameAssets.frameMatrix.set(matrix2);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                        startCoords = new float[4];
                        startCoords[0] = event.getX(0);
                        startCoords[1] = event.getX(1);
                        startCoords[2] = event.getY(0);
                        startCoords[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startCoords = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        FrameAssets.frameMatrix.set(matrix2);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Same absolute rebuild as slot 1: the baseline plus the offset from the
                        // finger-down point.
                        if (touchMode == 1) {
                            matrix2.set(FrameAssets.frameMatrix);
                            matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == 2 && event.getPointerCount() == 2) {
                            float endDistance = computeSpacing(event);
                            matrix2.set(FrameAssets.frameMatrix);
                            if (endDistance > 10f && startDistance > 10f) {
                                float scale = endDistance / startDistance;
                                matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startCoords != null) {
                                currentAngle = computeAngle(event);
                                float deltaAngle = currentAngle - startAngle;
                                // Rotation again pivots on the view center, using the angle change
                                // since the second finger landed.
                                matrix2.postRotate(deltaAngle, (imageView.getMeasuredWidth() / 2), (imageView.getMeasuredHeight() / 2));
                            }
                        }
                        break;
                }
                imageView.setImageMatrix(matrix2);
                if (touchConsumed) {
                    return  true;
                } else {
                    return touchHelper.onTouchEvent(imageView, event);
                }
            }
        });

        return view;
    }

    /**
     * Distance between the first two pointers. Example: (0,0) and (30,40) give 50. Callers ensure
     * at least two pointers are down.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into the given point, reusing it rather than
     * allocating one per event.
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Direction from pointer 1 to pointer 0 in degrees, from atan2, so within -180 to 180.
     * Example: dx=10, dy=10 gives 45.
     */
    private float computeAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * OnGestureListener callbacks do nothing. Taps reach the fragment only through the double-tap
     * listeners set on each detector.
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
     * Dismisses a visible dialog before the fragment goes away, so its window is not left attached
     * to the activity.
     */
    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private class EmptyMarker {
    }

    /**
     * Listener handed to touchHelper. Its begin callback records the focus point and the current
     * finger vector.
     */
    private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
        private float startX;
        private float startY;
        private Vector2D lastVector = new Vector2D();

        /**
         * Public switches and scale limits on the listener instance.
         */
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10.0f;
        @Override
        public boolean onGestureProgress(View v, TwoFingerGestureDetector detector) {

            new EmptyMarker();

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
        /**
         * Returning true accepts the gesture. lastVector keeps a copy of the start vector, so
         * later reads are unaffected by the detector's own updates.
         */
        @Override
        public boolean onGestureBegin(View v, TwoFingerGestureDetector detector) {

            startX = detector.getFocusX();
            startY = detector.getFocusY();

            lastVector.set(detector.getVector());
            return true;
        }
    }
}
