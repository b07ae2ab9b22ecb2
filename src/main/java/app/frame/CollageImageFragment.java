/*
 * Shows two photos in layered collage slots and lets the user drag, pinch-zoom, rotate and replace
 * each one. Bitmaps, matrices, border size, corner radius and background come from static fields
 * on FrameAssets and FrameFlags, so this state is shared with the activity and outlives the
 * fragment. onCreate makes the two matrices, and onCreateView inflates the views, builds the
 * corner overlays after layout, creates the replace dialog and installs the touch listeners.
 * onActivityCreated then loads the bitmaps and attaches the double-tap detectors, and it relies on
 * both earlier steps. A double tap opens the dialog, yes starts the picker with request code 1 or
 * 2, and onActivityResult reloads that slot.
 */
package app.frame;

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

import state.FrameFlags;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

public class CollageImageFragment extends Fragment implements GestureDetector.OnGestureListener{
    ImageView imageView1;
    ImageView imageView2;
    private ImageView cornerView1;
    private ImageView cornerView2;
    RelativeLayout.LayoutParams layoutParams2 = null;
    RelativeLayout.LayoutParams layoutParams1 = null;
    /**
     * Working matrix of imageView1. Each drag or pinch move rebuilds it from
     * FrameAssets.imageMatrix and then pushes it to the view.
     */
    private Matrix matrix1;
    /**
     * Working matrix of imageView2, rebuilt the same way from FrameAssets.frameMatrix.
     */
    private Matrix matrix2;
    private GestureDetector detector1;
    private GestureDetector detector2;
    private TwoFingerGestureDetector touchHandler;
    // 0 = none, 1 = drag, 2 = zoom/rotate
    int touchMode = 0;
    /**
     * Angle from angleBetween taken when the second finger lands; each move rotates by the
     * difference from it. This field, touchMode, lastPoint, midPoint, startDistance and
     * startPoints are shared by both image views' touch listeners.
     */
    float startRotation = 0f;
    /**
     * Position of the first finger at ACTION_DOWN. It is not updated while moving, so each drag
     * offset is measured from the down point in total.
     */
    PointF lastPoint= new PointF();
    /**
     * Scale pivot, fixed at ACTION_POINTER_DOWN and not followed while the fingers move.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing at ACTION_POINTER_DOWN. The initial 1 fails the greater-than-10 check, so no
     * scale can be applied before a second finger has landed.
     */
    float startDistance = 1f;
    /**
     * Non-null only from ACTION_POINTER_DOWN until ACTION_POINTER_UP or the next ACTION_DOWN;
     * rotation is applied only while it is set.
     */
    float[] startPoints = null;
    float currentRotation = 0f;
    /**
     * Holds the last corner bitmap built by either layout listener; the second overwrites the
     * first, while each corner view keeps the bitmap it was given.
     */
    Bitmap frameBitmap = null;
    /**
     * False until the first ACTION_DOWN copies the layout-made image matrix. It is reset after a
     * small replacement image restores the layout scale type, so that matrix is read again.
     */
    private boolean image1Initialized;
    private boolean image2Initialized;
    /**
     * Guards the one-time corner build for cornerView1; frameLaidOut2 does the same for
     * cornerView2.
     */
    private boolean frameLaidOut1 = false;
    private boolean frameLaidOut2 = false;
    /**
     * Scale types from the inflated layout, read before any code switches to MATRIX, so small
     * replacement images can return to them.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2;
    /* Pivot point for scaling: the summed coordinates of the
    * first two touch points divided by two.
    * */
    private void computeMidPoint(PointF midPoint, MotionEvent event){
        // Fills the caller's PointF instead of returning a new one, so the shared midPoint field
        // is reused. The event must hold at least two pointers.
        float dx1 = event.getX(0);
        float dx2 = event.getX(1);
        float dy1 = event.getY(0);
        float dy2 = event.getY(1);
        float denominator = 2.0F;
        float xMid = (dx1+dx2)/denominator;
        float yMid = (dy1+dy2)/denominator;
        midPoint.set(xMid,yMid);
    }
    /* Angle in degrees of the line through the first two touch points,
    * using atan2 so that the quadrant is correct.
    * */
    private float angleBetween(MotionEvent event){
        // Points (0,0) and (100,100) give deltas of -100 and -100, and atan2 returns -135 degrees.
        // Results lie between -180 and 180.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /* Calculates the length between the first two touch points using
    * Pythagoras Theorem.
    * */
    private float spacing(MotionEvent event){
        // Touches at (0,0) and (30,40) give sqrt(900 + 1600) = 50. Like the methods above, this
        // needs two pointers in the event.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)(Math.sqrt(x*x + y*y));
    }
    Dialog dialog = null;
    /* The gesture listeners of both the imageView(s)
    * also have a call back for a double tap,on registering
    * such an event,an alert dialog is invoked which asks the user
    * as to if he wants to replace the image.
    * This method sets those two call backs and shows the current images.
    * */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreate, so the matrices exist, and after onCreateView, so imageView1,
        // imageView2 and dialog exist for the loads and the double-tap listeners.
        super.onActivityCreated(savedInstanceState);

       // The plain gesture callbacks of this fragment all do nothing. Only the double-tap listener
       // attached below acts.
       detector1 = new GestureDetector(this);
       detector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
           @Override
           public boolean onSingleTapConfirmed(MotionEvent e) {
               // Single taps count as consumed on image 1, while the image 2 listener returns
               // false for them.
               return true;
           }

           @Override
           public boolean onDoubleTap(MotionEvent e) {
               // Remembered so the dialog's yes button knows which slot to replace and which
               // request code to use.
               pendingImageIndex = 1;
               dialog.show();
               return false;
           }

           @Override
           public boolean onDoubleTapEvent(MotionEvent e) {
               return false;
           }
       });
        // When the flag is set, the matrix bitmap and stored matrix are restored in place of
        // photo1Bitmap.
        if(FrameFlags.slot1Ready) {
            imageView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            imageView1.setScaleType(ImageView.ScaleType.MATRIX);
            imageView1.setImageMatrix(FrameAssets.imageMatrix);
            matrix1.set(FrameAssets.imageMatrix);
        }else if(FrameAssets.photo1Bitmap!=null){
            // Images up to 500 px wide keep the layout scale type and get their matrix on the
            // first touch. Wider ones are placed at once by the stored imageMatrix, which matrix1
            // copies so the next drag starts from it.
            if (FrameAssets.photo1Bitmap.getWidth()<=500) {
                imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
            } else {
                imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                imageView1.setScaleType(ImageView.ScaleType.MATRIX);
                imageView1.setImageMatrix(FrameAssets.imageMatrix);
                matrix1.set(FrameAssets.imageMatrix);
            }
        }

        // Slot 2 follows the same rules as slot 1, using the photo2 bitmaps and
        // FrameAssets.frameMatrix.
        if(FrameFlags.slot2Ready) {
            imageView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            imageView2.setScaleType(ImageView.ScaleType.MATRIX);
            imageView2.setImageMatrix(FrameAssets.frameMatrix);
            matrix2.set(FrameAssets.frameMatrix);
        }else if(FrameAssets.photo2Bitmap!=null){
            if (FrameAssets.photo2Bitmap.getWidth()<=500) {
                imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
            } else {
                imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                imageView2.setScaleType(ImageView.ScaleType.MATRIX);
                imageView2.setImageMatrix(FrameAssets.frameMatrix);
                matrix2.set(FrameAssets.frameMatrix);
            }
        }

        detector2 = new GestureDetector(this);
        detector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                pendingImageIndex = 2;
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
     * 0 until a double tap. After that, 1 or 2 selects the slot to replace and the request code
     * for the picker.
     */
    int pendingImageIndex = 0;
    /* When the picker returns successfully, the replaced image of
    * slot 1 or slot 2 is shown again from the shared bitmaps.
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 come from the dialog's yes button. A cancelled pick does not match
        // RESULT_OK and leaves the view unchanged.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            if(FrameAssets.photo1Bitmap!=null){
                if (FrameAssets.photo1Bitmap.getWidth()<=500) {
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageView1.setScaleType(layoutScaleType1);
                    // Cleared so the next ACTION_DOWN reads again the matrix that the layout scale
                    // type produced for the new bitmap.
                    image1Initialized = false;
                } else {
                    imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    imageView1.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView1.setImageMatrix(FrameAssets.imageMatrix);
                    // The wide image is placed by the stored matrix, and matrix1 copies it so
                    // later drags start from that placement.
                    matrix1.set(FrameAssets.imageMatrix);
                }
            }
          }
        if(requestCode == 2 && resultCode == Activity.RESULT_OK){
            if(FrameAssets.photo2Bitmap!=null){
                if (FrameAssets.photo2Bitmap.getWidth()<=500) {
                    imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    imageView2.setScaleType(layoutScaleType2);
                    image2Initialized = false;
                } else {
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
        // Made here because onActivityCreated and the touch listeners write into them, and both
        // run later.
        matrix1 = new Matrix();
        matrix2 = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

       View view = inflater.inflate(R.layout.sixth_fragment_layout, container, false);
        imageView1 = (ImageView)view.findViewById(R.id.image_division2_firstframe_1);
        // Read straight after inflation, while the view still has the scale type from the XML.
        layoutScaleType1 = imageView1.getScaleType();
        imageView2 = (ImageView)view.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = imageView2.getScaleType();
        cornerView1 = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner);
        cornerView2 = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner1);

        if(FrameAssets.overlayBitmap==null){
            // With no overlay bitmap, backgroundColor is used directly as a color int.
            view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        }  else {
            // setBackground exists only from Jelly Bean (API 16), so older devices use
            // setBackgroundDrawable with the same BitmapDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            } else {
                view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }
        }
        // Both images fill the parent minus margins. Image 1's margin is 25 px larger on every
        // side, so it sits inside image 2's area.
        layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        layoutParams1.setMargins(FrameAssets.borderSize+25, FrameAssets.borderSize+25, FrameAssets.borderSize+25, FrameAssets.borderSize+25);
        imageView1.setLayoutParams(layoutParams1);
        imageView2.setLayoutParams(layoutParams2);
        // View sizes are known only after layout. The flag makes the bitmap get built once, and the
        // listener then removes itself.
        cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes do not call it again; the flag below guards
                // the same case.
                cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Called when the layout is complete
                if (!frameLaidOut1) {
                    frameLaidOut1 = true; // Prevent re-setting the frameBitmap every time
                    // Get the ImageView dimensions
                    FrameAssets.firstCornerWidth = cornerView1.getWidth();
                    FrameAssets.firstCornerHeight = cornerView1.getHeight();
                    // The inset passed here matches imageView1's margin of borderSize + 25.
                    frameBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize + 25);
                    if (frameBitmap != null) {
                        cornerView1.setImageBitmap(frameBitmap);  // Set the generated bitmap as the image for the ImageView
                    }
                }
            }
        });
        cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Called when the layout is complete
                if (!frameLaidOut2) {
                    frameLaidOut2 = true; // Prevent re-setting the frameBitmap every time
                    // Get the ImageView dimensions
                    FrameAssets.secondCornerWidth = cornerView2.getWidth();
                    FrameAssets.secondCornerHeight = cornerView2.getHeight();
                    // The inset here is borderSize alone, matching imageView2's margin.
                    frameBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (frameBitmap != null) {
                        cornerView2.setImageBitmap(frameBitmap);  // Set the generated bitmap as the image for the ImageView
                    }
                }
            }
        });
        dialog = null;
        // Built once per view and shown by either double-tap listener. It must exist before
        // onActivityCreated attaches those listeners.
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = dialogInflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(true);
        // The transparent window background keeps the default dialog frame from drawing behind the
        // alert_dialog layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        Button no = (Button)dialogLayout.findViewById(R.id.no);
        Button yes = (Button)dialogLayout.findViewById(R.id.yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set whenever yes is pressed, before the picker starts.
                FrameAssets.isReplacingPhoto = true;
                if(pendingImageIndex==1){
                    Intent galleryIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    galleryIntent.putExtra("forReplacingImage",1);
                    // The fragment's own startActivityForResult sends the result back to this
                    // fragment's onActivityResult with the same request code.
                    startActivityForResult(galleryIntent, 1);

                }else if(pendingImageIndex==2){
                    Intent galleryIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    galleryIntent.putExtra("forReplacingImage", 2);
                    startActivityForResult(galleryIntent, 2);
                }
                dialog.cancel();
            }
        });
        /* Touch handling for both images: drag, pinch-zoom and rotate
        * through their matrices.
        * */
        touchHandler = new TwoFingerGestureDetector(new TransformListener());
        imageView1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                // The shared two-finger detector sees every event first. While it reports a
                // gesture in progress, the double-tap detector is skipped for this event.
                CollageImageFragment.this.touchHandler.onTouchEvent(view, event);
                boolean handled = CollageImageFragment.this.touchHandler.isInProgress();
                if(!handled)
                    handled =  detector1.onTouchEvent(event);
                // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN matches whichever
                // finger lands second.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN :
                        // The first touch copies the matrix that the layout scale type built and
                        // then switches to MATRIX, so the image does not jump when dragging
                        // starts.
                        if(!image1Initialized) {
                            Matrix ImageOriginalMatrix = imageView1.getImageMatrix();
                            matrix1.set(ImageOriginalMatrix);
                            imageView1.setScaleType(ImageView.ScaleType.MATRIX);
                            image1Initialized = true;
                        }

                        // Saving matrix1 into imageMatrix fixes the base that every drag move
                        // rebuilds from.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        FrameAssets.imageMatrix.set(matrix1);
                        lastPoint.set(event.getX(), event.getY());
                        touchMode= 1;
                        startPoints = null;
                        break;
                    // Committing matrix1 here makes scale and rotation relative to the image as it
                    // was when the second finger landed, including any drag so far.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);
                        FrameAssets.imageMatrix.set(matrix1);
                        // The result is the midpoint. For example, touches at (100,200)
                        // and (300,400) give a pivot of (200,300).
                        computeMidPoint(midPoint,event);
                        touchMode = 2;
                        // Order is x0, x1, y0, y1. The values are stored, but only the null check
                        // on startPoints is used below.
                        startPoints = new float[4];
                        startPoints[0]= event.getX(0);
                        startPoints[1]= event.getX(1);
                        startPoints[2]= event.getY(0);
                        startPoints[3]= event.getY(1);
                        startRotation = angleBetween(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(touchMode == 1) {
                            // Each move resets the matrix and then translates, instead of adding
                            // small deltas. From a down at (100,100) to (130,90), the matrix is
                            // imageMatrix shifted by (30,-10), however many moves came between.
                            matrix1.set(FrameAssets.imageMatrix);
                            matrix1.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        }else if(touchMode== 2 && event.getPointerCount()==2) {

                            float newDistance = spacing(event);
                            matrix1.set(FrameAssets.imageMatrix);
                            if(newDistance >10 && startDistance >10){
                                // This ratio is relative to the distance when the second finger
                                // went down. For example, 100 px apart at start and 150 px now
                                // gives a scale of 1.5, and 50 px gives 0.5. Below 11 px, now or
                                // at the start, no scaling is applied on this event.
                                float scale = (newDistance/startDistance);
                                matrix1.postScale(scale,scale,midPoint.x,midPoint.y);                            }
                            if(startPoints!=null){
                                currentRotation = angleBetween(event);
                                float rotate = currentRotation - startRotation;
                                // Rotation pivots on the view's centre, not on the fingers'
                                // midpoint. A start angle of 10 and a current angle of 40 turn the
                                // image by 30 degrees on top of the scale.
                                matrix1.postRotate(rotate,(imageView1.getMeasuredWidth()/2),(imageView1.getMeasuredHeight()/2));

                            }

                        }
                        break;
                    // Lifting either finger ends the two-finger gesture. The remaining finger does
                    // not drag until a new ACTION_DOWN, and the scaled matrix stays as it is until
                    // ACTION_UP commits it.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Commits the finished gesture, so the next touch and later loads start
                        // from it.
                        FrameAssets.imageMatrix.set(matrix1);
                        break;
                }
                // Applied on every event, so the view always shows matrix1.
                view.setImageMatrix(matrix1);
                // If neither detector claimed the event, the two-finger detector's return decides
                // it. Returning false on ACTION_DOWN stops the view from receiving the rest of the
                // gesture.
                if(!handled)
                    handled=touchHandler.onTouchEvent(view, event);
                return handled;
            }
        });
        // Same handling for imageView2, using matrix2, FrameAssets.frameMatrix, detector2 and
        // colorEffectMode 2. The gesture start fields are shared with image 1's listener.
        imageView2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                CollageImageFragment.this.touchHandler.onTouchEvent(view, event);
                boolean handled = CollageImageFragment.this.touchHandler.isInProgress();
                if(!handled)
                    handled = detector2.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN :
                        if(!image2Initialized) {
                            Matrix ImageOriginalMatrix = imageView2.getImageMatrix();
                            matrix2.set(ImageOriginalMatrix);
                            imageView2.setScaleType(ImageView.ScaleType.MATRIX);
                            image2Initialized = true;
                        }

                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        FrameAssets.frameMatrix.set(matrix2);
                        lastPoint.set(event.getX(), event.getY());
                        touchMode= 1;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);
                        FrameAssets.frameMatrix.set(matrix2);
                        computeMidPoint(midPoint,event);
                        touchMode = 2;
                        startPoints = new float[4];
                        startPoints[0]= event.getX(0);
                        startPoints[1]= event.getX(1);
                        startPoints[2]= event.getY(0);
                        startPoints[3]= event.getY(1);
                        startRotation = angleBetween(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(touchMode == 1) {
                            matrix2.set(FrameAssets.frameMatrix);
                            matrix2.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        }else if(touchMode== 2 && event.getPointerCount()==2) {

                            float newDistance = spacing(event);
                            matrix2.set(FrameAssets.frameMatrix);
                            if(newDistance >10 && startDistance >10){
                                float scale = (newDistance/startDistance);
                                matrix2.postScale(scale,scale,midPoint.x,midPoint.y);                            }
                            if(startPoints!=null){
                                currentRotation = angleBetween(event);
                                float rotate = currentRotation - startRotation;
                                matrix2.postRotate(rotate,(imageView2.getMeasuredWidth()/2),(imageView2.getMeasuredHeight()/2));

                            }

                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        FrameAssets.frameMatrix.set(matrix2);
                        break;
                }
                view.setImageMatrix(matrix2);
                if(!handled)
                    handled=touchHandler.onTouchEvent(view, event);
                return handled;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // A showing dialog is dismissed before super so it is not left attached to a window that
        // is going away.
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
    /*
    * Listener for the two-finger detector; it records the focus and
    * vector when a gesture begins.
    * */
    private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
        /**
         * Direction between the two fingers when a gesture begins, copied from the detector.
         */
        private Vector2D startVector = new Vector2D();
        public boolean rotateEnabled = true;
        public boolean scaleEnabled = true;
        public boolean moveEnabled = true;
        public float minScale = .1f;
        public float maxScale = 10f;
        private float lastX;
        private float lastY;

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // Records the gesture focus and returns true so the detector goes on to report
            // progress.
            lastX = detector.getFocusX();
            lastY = detector.getFocusY();
            startVector.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new Placeholder();
            if (moveEnabled) {
                detector.getScaleFactor();
            }
            if (rotateEnabled) {
                Vector2D.angleBetween(startVector, detector.getVector());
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
    /*
    * The plain gesture callbacks do nothing; only the double-tap
    * listeners act.
    * */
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

    private class Placeholder {
    }
}
