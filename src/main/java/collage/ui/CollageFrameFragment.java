/*
 * Shows a five-photo collage frame in which each slot's photo can be dragged, pinch-scaled and
 * rotated through its own Matrix, and double-tapped to choose a replacement photo. onCreate builds
 * the five working matrices. onCreateView inflates the layout, sets the background and border
 * insets, sizes the corner overlays after layout, and wires the replace dialog and the touch
 * listeners. onActivityCreated restores each slot's bitmap and transform and creates the
 * double-tap detectors. Bitmaps, sizes and colours come from static FrameAssets fields and
 * readiness flags from FrameFlags, while each slot's committed transform lives in a static
 * SavedMatrices matrix that the touch code both reads and writes.
 */
package collage.ui;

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
 * The fragment itself is the OnGestureListener for all five GestureDetectors. Its callbacks at the
 * end of the class take no action, so the detectors affect the slots only through the double-tap
 * listeners attached in onActivityCreated.
 */
public class CollageFrameFragment extends Fragment implements GestureDetector.OnGestureListener {
	/**
	 * Built in onCreateView and shown by every slot's double-tap. onDestroy dismisses it if it is
	 * still showing.
	 */
	Dialog dialog;
	/**
	 * One corner overlay per slot. Each is filled once, after layout, with a bitmap built for the
	 * view's measured width and height.
	 */
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	private ImageView cornerView4;
	private ImageView cornerView5;

	/**
	 * Photo slots 1 to 5. Slot N has its own matrixN, detectorN, layoutScaleTypeN, matrixInitN and
	 * SavedMatrices entry, and it uses request code N for the picker.
	 */
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	ImageView imageView5;
	/**
	 * Holds whichever corner bitmap was built last, because each corner's layout callback
	 * overwrites it in turn.
	 */
	private Bitmap collageBitmap;
	RelativeLayout.LayoutParams layoutParamsA=null;
	RelativeLayout.LayoutParams layoutParamsB=null;
	/**
	 * Each flag is set true the first time its corner's global-layout callback runs. They start
	 * false and nothing in this class resets them.
	 */
	private boolean layoutDone1 = false;
	private boolean layoutDone2 = false;
	private boolean layoutDone3 = false;
	private boolean layoutDone4 = false;
	private boolean layoutDone5 = false;

	/**
	 * While false, the slot still draws with the layout's scale type. The next ACTION_DOWN then
	 * copies the view's current image matrix into matrixN and switches the view to MATRIX.
	 * onActivityResult sets the flag back to false whenever it restores the layout scale type for
	 * a small replacement photo.
	 */
	private boolean matrixInit1 = false;
	private boolean matrixInit2 = false;
	private boolean matrixInit3 = false;
	private boolean matrixInit4 = false;
	private boolean matrixInit5 = false;
	/**
	 * Read straight after inflation, before any code here changes a scale type. This lets a small
	 * replacement photo go back to the layout's own fitting.
	 */
	private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;

	/**
	 * Created in onActivityCreated. Each one only forwards double-taps on its slot to the replace
	 * dialog.
	 */
	private GestureDetector detector1;
	private GestureDetector detector2;
	private GestureDetector detector3;
	private GestureDetector detector4;
	private GestureDetector detector5;

	/**
	 * A single two-finger detector shared by all five slots. Every event reaches it first, and its
	 * isInProgress result decides whether the slot's own GestureDetector sees the event at all.
	 */
	private TwoFingerGestureDetector gestureHandler;
	
	 // These matrices will be used to scale points of the image
    private Matrix matrix1,matrix2,matrix3,matrix4,matrix5;

    // The states of the touch gesture the user is performing
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Shared by all slots. ACTION_DOWN sets DRAG, ACTION_POINTER_DOWN sets ZOOM and
     * ACTION_POINTER_UP sets NONE. ACTION_MOVE acts only in DRAG, or in ZOOM while exactly two
     * pointers are down.
     */
    int touchMode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    PointF startPoint = new PointF();
    /**
     * Pivot for scaling. It is fixed at the moment the second finger lands and does not follow the
     * fingers during the move.
     */
    PointF midPoint = new PointF();
    /**
     * Angle of the finger line at pointer-down. Rotation during a move is measured as the current
     * angle minus this value.
     */
    float startAngle = 0f;
    /**
     * Starts at 1 and is replaced at every ACTION_POINTER_DOWN. Scaling is skipped unless both
     * this value and the current distance exceed 10 pixels.
     */
    float startDistance = 1f;
    /**
     * Non-null only between an ACTION_POINTER_DOWN and the next ACTION_DOWN or ACTION_POINTER_UP.
     * Its presence is what turns rotation on in ACTION_MOVE; the four stored coordinates
     * themselves are not read back.
     */
    float[] startCoords = null;
    float currentAngle = 0f;
    
    /**
     * Slot number 1 to 5 set by the most recent double-tap. It starts at 0, and for 0 the yes
     * button starts no picker.
     */
    int replaceIndex = 0;

	/**
	 * Listener handed to the shared TwoFingerGestureDetector. It keeps the focus point and finger
	 * vector from the start of a gesture, and holds enable flags and scale bounds.
	 */
	private class TransformGestureListener extends TwoFingerGestureDetector.SimpleGestureListener {
		private float focusX, focusY;
		private Vector2D lastVector = new Vector2D();

		public boolean rotateEnabled = true;
		public boolean moveEnabled = true;
		public boolean zoomEnabled = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			new ImageTransformation();
			if (zoomEnabled) {
				detector.getScaleFactor();
			}
			if (rotateEnabled) {
				Vector2D.angleBetween(lastVector, detector.getVector());
			}
			if (moveEnabled) {
				detector.getFocusX();
			}
			if (moveEnabled) {
				detector.getFocusY();
			}
			return false;
		}

		/**
		 * Stores the starting focus point and loads the detector's current vector into lastVector,
		 * which serves as the reference for the angle read during progress. Returns true.
		 */
		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			lastVector.set(detector.getVector());
			return true;
		}
	}

	private class ImageTransformation {
	}
	
	// Reads the action name and the pointer data of the event
	private void logTouchEvent(MotionEvent event) {
	    String[] eventNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
	        "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
	    // Masking removes the pointer index held in the upper bits of the action. For example, a
	    // second finger going down masks to 5, which picks POINTER_DOWN from the table.
	    String actionDetail = eventNames[event.getAction() & MotionEvent.ACTION_MASK];

	    // Walks every pointer by index and reads its id and coordinates. No field of the fragment
	    // is changed.
	    for (int i = 0; i < event.getPointerCount(); i++) {
	        event.getPointerId(i);
	        event.getX(i);
	        event.getY(i);
	    }
	}

	// Distance between the first two fingers
    private float distanceBetween(MotionEvent event) {
        // Uses pointer indices 0 and 1, so the event must carry at least two pointers. Fingers at
        // (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    // Pivot point used for pinch zooming, derived from both finger positions
    private void computeMidPoint(PointF mid, MotionEvent event) {
        // Averages the two finger positions. Fingers at (100,100) and (300,200) give a midpoint of
        // (200,150).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        mid.set(x / 2, y / 2);
    }

    // Angle in degrees of the line between the first two fingers
    private float angleBetween(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 of the vector from finger 1 to finger 0 gives an angle from -180 to 180 degrees; a
        // difference of (10,10) gives 45. Moving from 179 to -179 produces a step of -358 degrees,
        // which draws the same as a turn of +2.
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }
	
	
	/**
	 * In the fragment lifecycle this runs after onCreateView, so the image views, the matrices and
	 * the dialog already exist here. It restores each slot's photo and transform, and creates the
	 * five GestureDetectors that the touch listeners call.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment is passed as the gesture listener. Only the double-tap listener attached
		// next does any work.
		detector1= new GestureDetector(this);
		
		detector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
	         
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Remembers slot 1 for the yes button, then shows the confirmation dialog.
				replaceIndex=1;
				dialog.show();
				return false;
			}
		});
	
        // Restore rule for slot 1. When FrameFlags.slot1Ready is set, the effect bitmap is shown
        // under the saved transform. Otherwise the plain photo is shown, either left at the
        // layout's scale type or placed under the saved matrix. With no photo at all the slot
        // stays as it was inflated.
        if(FrameFlags.slot1Ready){
        	imageView1.setImageBitmap(FrameAssets.photo1EffectBitmap); 
			imageView1.setScaleType(ImageView.ScaleType.MATRIX);
			imageView1.setImageMatrix(SavedMatrices.firstMatrix);
			// Giving matrix1 the same values keeps the working matrix in step with what is drawn,
			// so the next gesture starts from the restored transform.
			matrix1.set(SavedMatrices.firstMatrix);
	 }else{
		 if(null !=FrameAssets.photo1Bitmap) {
			 // The width threshold picks the case. A 480-pixel-wide photo keeps the layout's
			 // fitting, while a 1200-pixel-wide one is drawn through SavedMatrices.firstMatrix.
			 if(FrameAssets.photo1Bitmap.getWidth()<=500){
		 		imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
		 	}else{
		 		imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
			    imageView1.setScaleType(ImageView.ScaleType.MATRIX);
			    imageView1.setImageMatrix(SavedMatrices.firstMatrix);
			    matrix1.set(SavedMatrices.firstMatrix);	
		 	}
		 }
	 }
	 
	 // Slot 2 follows the same rule using slot2Ready, photo2EffectBitmap, photo2Bitmap and
	 // SavedMatrices.secondMatrix.
	 if(FrameFlags.slot2Ready){
		 imageView2.setImageBitmap(FrameAssets.photo2EffectBitmap); 
		 imageView2.setScaleType(ImageView.ScaleType.MATRIX);
		 imageView2.setImageMatrix(SavedMatrices.secondMatrix);
		 matrix2.set(SavedMatrices.secondMatrix);
	    }else {
	    	if(null!=FrameAssets.photo2Bitmap) {
	    		if(FrameAssets.photo2Bitmap.getWidth()<=500){
			 		imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
			 	}else{
			 		imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
			        imageView2.setScaleType(ImageView.ScaleType.MATRIX);
			        imageView2.setImageMatrix(SavedMatrices.secondMatrix);
			        matrix2.set(SavedMatrices.secondMatrix);	
			 	}
	    	}
	     }
	 
	 // Slot 3 follows the same rule using slot3Ready, photo3EffectBitmap, photo3Bitmap and
	 // SavedMatrices.thirdMatrix.
	 if(FrameFlags.slot3Ready){
		 imageView3.setImageBitmap(FrameAssets.photo3EffectBitmap); 
		 imageView3.setScaleType(ImageView.ScaleType.MATRIX);
		 imageView3.setImageMatrix(SavedMatrices.thirdMatrix);
		 matrix3.set(SavedMatrices.thirdMatrix);
		  }else {
			  if(null!=FrameAssets.photo3Bitmap) {
				  if(FrameAssets.photo3Bitmap.getWidth()<=500){
				 		imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
				 	}else{
				 		imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
				        imageView3.setScaleType(ImageView.ScaleType.MATRIX);
				        imageView3.setImageMatrix(SavedMatrices.thirdMatrix);
				        matrix3.set(SavedMatrices.thirdMatrix);			 	
				        }
			  }
		     }
	    
	    // Same restore rule, for slot 4. This slot reads and writes SavedMatrices.fourthMatrix.
	    if(FrameFlags.slot4Ready){
	    	imageView4.setImageBitmap(FrameAssets.photo4EffectBitmap); 
	    	imageView4.setScaleType(ImageView.ScaleType.MATRIX);
	    	imageView4.setImageMatrix(SavedMatrices.fourthMatrix);
	    	matrix4.set(SavedMatrices.fourthMatrix);
			  }else {
				  if(null!=FrameAssets.photo4Bitmap) {
					  if(FrameAssets.photo4Bitmap.getWidth()<=500){
					 		imageView4.setImageBitmap(FrameAssets.photo4Bitmap);
					 	}else{
					 			imageView4.setImageBitmap(FrameAssets.photo4Bitmap);
						        imageView4.setScaleType(ImageView.ScaleType.MATRIX);
						        imageView4.setImageMatrix(SavedMatrices.fourthMatrix);
						        matrix4.set(SavedMatrices.fourthMatrix);
					        }
				  }
			     }
		// Same restore rule, for slot 5. It reads and writes SavedMatrices.fifthMatrix.
		if(FrameFlags.slot5Ready){
	    	imageView5.setImageBitmap(FrameAssets.photo5EffectBitmap); 
	    	imageView5.setScaleType(ImageView.ScaleType.MATRIX);
	    	imageView5.setImageMatrix(SavedMatrices.fifthMatrix);
	    	matrix5.set(SavedMatrices.fifthMatrix);
			}else {
				if(null!=FrameAssets.photo5Bitmap) {
					if(FrameAssets.photo5Bitmap.getWidth()<=500){
					 		imageView5.setImageBitmap(FrameAssets.photo5Bitmap);
					 	}else{
					 			imageView5.setImageBitmap(FrameAssets.photo5Bitmap);
						        imageView5.setScaleType(ImageView.ScaleType.MATRIX);
						        imageView5.setImageMatrix(SavedMatrices.fifthMatrix);
						        matrix5.set(SavedMatrices.fifthMatrix);		
					        }
				}
			  }
	    
		// Detectors 2 to 5 are built like detector1. They differ only in the slot number they
		// store, and their onSingleTapConfirmed returns false rather than true.
		detector2= new GestureDetector(this);		
		detector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
	        
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				replaceIndex=2;
				dialog.show();
				return false;
			}
		});
		
		
		detector3= new GestureDetector(this);		
		detector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
	         
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				replaceIndex=3;
				dialog.show();
				return false;
			}
		});
		
		
	     detector4= new GestureDetector(this);		
	     detector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
	         
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					replaceIndex=4;
					dialog.show();
					return false;
				}
			});
	     detector5=new GestureDetector(this);
	     detector5.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
	         
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					replaceIndex=5;
					dialog.show();
					return false;
				}
			});   
	}
	
	/**
	 * Request codes 1 to 5 are the slot numbers sent by the yes button. A result other than
	 * RESULT_OK, or a null FrameAssets bitmap, leaves the slot unchanged. The new photo is read
	 * from FrameAssets, not from the returned Intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 if( requestCode == 1 && resultCode == Activity.RESULT_OK ){
	    	 if(FrameAssets.photo1Bitmap!=null) {
	    		 if(FrameAssets.photo1Bitmap.getWidth()<=500){
				 		imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
				 		// A small photo goes back to the layout's scale type. Clearing matrixInit1
				 		// makes the next ACTION_DOWN capture the resulting fitted matrix before
				 		// switching to MATRIX, so the image does not jump on first touch.
				 		imageView1.setScaleType(layoutScaleType1);
				 		matrixInit1 = false;
				 	}else{
				 		// A wider photo is drawn under SavedMatrices.firstMatrix, which still
				 		// holds the transform left by earlier gestures on this slot. matrixInit1
				 		// is left as it was.
				 		imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
					    imageView1.setScaleType(ImageView.ScaleType.MATRIX);
					    imageView1.setImageMatrix(SavedMatrices.firstMatrix);
					    matrix1.set(SavedMatrices.firstMatrix);	
				 	}
	    	 }
	     } 
	     // Slots 2 to 5 repeat the same two cases, each with its own bitmap, scale type, flag and
	     // saved matrix.
	     if( requestCode == 2 && resultCode == Activity.RESULT_OK ){
	    	 if(FrameAssets.photo2Bitmap!=null) {
	    		 if(FrameAssets.photo2Bitmap.getWidth()<=500){
				 		imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
				 		imageView2.setScaleType(layoutScaleType2);
				 		matrixInit2 = false;
				 	}else{
				 		imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
					    imageView2.setScaleType(ImageView.ScaleType.MATRIX);
					    imageView2.setImageMatrix(SavedMatrices.secondMatrix);
					    matrix2.set(SavedMatrices.secondMatrix);	
				 	}
	    	 }
	     } 
	     if( requestCode == 3 && resultCode == Activity.RESULT_OK ){
	    	 if(FrameAssets.photo3Bitmap!=null){
	    		 if(FrameAssets.photo3Bitmap.getWidth()<=500){
				 		imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
				 		imageView3.setScaleType(layoutScaleType3);
				 		matrixInit3 = false;
				 	}else{
				 		imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
					    imageView3.setScaleType(ImageView.ScaleType.MATRIX);
					    imageView3.setImageMatrix(SavedMatrices.thirdMatrix);
					    matrix3.set(SavedMatrices.thirdMatrix);	
				 	}
	    	 }
	     }
	     
	     if( requestCode == 4 && resultCode == Activity.RESULT_OK ){
	    	 if(FrameAssets.photo4Bitmap!=null){
	    		 if(FrameAssets.photo4Bitmap.getWidth()<=500){
			 		imageView4.setImageBitmap(FrameAssets.photo4Bitmap);
			 		imageView4.setScaleType(layoutScaleType4);
			 		matrixInit4 = false;
			 	}else{
			 		imageView4.setImageBitmap(FrameAssets.photo4Bitmap);
				    imageView4.setScaleType(ImageView.ScaleType.MATRIX);
				    imageView4.setImageMatrix(SavedMatrices.fourthMatrix);
				    matrix4.set(SavedMatrices.fourthMatrix);	
			 	}
	    	 }
	     } 
	     
	     if( requestCode == 5 && resultCode == Activity.RESULT_OK ){
	    	 if(FrameAssets.photo5Bitmap!=null){
	    		 if(FrameAssets.photo5Bitmap.getWidth()<=500){
			 		imageView5.setImageBitmap(FrameAssets.photo5Bitmap);
			 		imageView5.setScaleType(layoutScaleType5);
			 		matrixInit5 = false;
			 	}else{
			 		imageView5.setImageBitmap(FrameAssets.photo5Bitmap);
				    imageView5.setScaleType(ImageView.ScaleType.MATRIX);
				    imageView5.setImageMatrix(SavedMatrices.fifthMatrix);
				    matrix5.set(SavedMatrices.fifthMatrix);	
			 	}
	    	 }
	     } 
	}

	/**
	 * The working matrices are created here, before onActivityCreated and the touch listeners call
	 * set on them.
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
	 * Inflates the frame layout and wires the slots, background, border insets, corner bitmaps,
	 * replace dialog and touch listeners. The view is not measured yet when this returns, so the
	 * corner sizes are read later in layout callbacks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// grabbing views
		View view;
		
		view = inflater.inflate(
				R.layout.five4_fragment_layout, container, false);
		imageView1 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_1);
		// Captured before any code changes the scale type, so it is the value from the layout
		// resource.
		layoutScaleType1 = imageView1.getScaleType();
		imageView2 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_2);
		layoutScaleType2 = imageView2.getScaleType();
		imageView3 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_3);
		layoutScaleType3 = imageView3.getScaleType();
		imageView4 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_4);
		layoutScaleType4 = imageView4.getScaleType();
		imageView5 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_5);
		layoutScaleType5 = imageView5.getScaleType();

		// Corner views 1 to 5 pair with slots 1 to 5 through the matching firstCorner to
		// fifthCorner size fields.
		cornerView1 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner3);
		cornerView5 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner4);
		
		
	    // Without an overlay bitmap, the frame background is a plain colour taken from
	    // FrameAssets.backgroundColor.
	    if (FrameAssets.overlayBitmap == null) {
	    	view.findViewById(R.id.linny).
	    	setBackgroundColor(FrameAssets.backgroundColor);
	    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    	// setBackgroundDrawable serves devices below API 16, because View.setBackground was
	    	// added in JELLY_BEAN.
	    	view.findViewById(R.id.linny).
	    	setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
	    } else {
	    	view.findViewById(R.id.linny).
	    	setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
	    }
	    
	    // Both params fill the parent, inset on every side by FrameAssets.borderSize pixels.
	    layoutParamsA = new RelativeLayout.LayoutParams(
	                ViewGroup.LayoutParams.MATCH_PARENT,
	                 ViewGroup.LayoutParams.MATCH_PARENT
	         );
	    // For example, with a borderSize of 8 a slot in a 400-pixel-wide parent ends up 384 pixels
	    // wide.
	    layoutParamsA.setMargins( FrameAssets.borderSize, FrameAssets.borderSize,FrameAssets.borderSize
	    		, FrameAssets.borderSize);
	    
	 layoutParamsB = new RelativeLayout.LayoutParams(
	                ViewGroup.LayoutParams.MATCH_PARENT,
	                 ViewGroup.LayoutParams.MATCH_PARENT
	         );
	    layoutParamsB.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,FrameAssets.borderSize
	    		, FrameAssets.borderSize);
	    
	    // Slot 3 uses layoutParamsA. Slots 1, 2, 4 and 5 all hold the one layoutParamsB object, so
	    // changing its margins later would move all four together.
	    imageView1.setLayoutParams(layoutParamsB);
	  imageView2.setLayoutParams(layoutParamsB);
	  imageView3.setLayoutParams(layoutParamsA);
	  imageView4.setLayoutParams(layoutParamsB);
	 imageView5.setLayoutParams(layoutParamsB);

		// setup the layout corners for this frame
			cornerView1
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {		
								@Override
								public void onGlobalLayout() {
									// Global layout fires on every layout pass, so the listener
									// removes itself first to keep this to a single run per corner
									// view. layoutDone1 is a second guard.
									cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									if (!layoutDone1) {
										layoutDone1 = true;
										// The measured size is stored in FrameAssets for other
										// code and used at once to build the corner bitmap. A
										// corner laid out at zero size passes 0 and 0 along.
										FrameAssets.firstCornerWidth = cornerView1.getWidth();
										FrameAssets.firstCornerHeight = cornerView1.getHeight();
										collageBitmap = PhotoCollageMainActivity.
												createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight,
														FrameAssets.cornerRadius,  FrameAssets.borderSize);
										// If the builder returns null, the corner view keeps
										// whatever image it had.
										if (null != collageBitmap) {
											cornerView1
													.setImageBitmap(collageBitmap);
										}
									}
								}

							});

			// Corners 2 to 5 follow the same run-once pattern, each writing its size to its own
			// FrameAssets corner fields.
			cornerView2
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									if (!layoutDone2) {
										layoutDone2 = true;
										FrameAssets.secondCornerWidth = cornerView2
												.getWidth();
										FrameAssets.secondCornerHeight = cornerView2
												.getHeight();
										collageBitmap = PhotoCollageMainActivity.
												createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight,
														FrameAssets.cornerRadius,  FrameAssets.borderSize);
										if (null != collageBitmap) {
											cornerView2
													.setImageBitmap(collageBitmap);
										}
									}
								}
							});

			cornerView3
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									cornerView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									if (!layoutDone3) {
										layoutDone3 = true;
										FrameAssets.thirdCornerWidth = cornerView3
												.getWidth();
										FrameAssets.thirdCornerHeight = cornerView3
												.getHeight();
										collageBitmap = PhotoCollageMainActivity.
												createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight,
														FrameAssets.cornerRadius,  FrameAssets.borderSize);
										if (null != collageBitmap) {
											cornerView3
													.setImageBitmap(collageBitmap);
										}
									}
								}
							});

			cornerView4
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								
								@Override
								public void onGlobalLayout() {
									cornerView4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									if (!layoutDone4) {
										layoutDone4 = true;
										FrameAssets.fourthCornerWidth = cornerView4
												.getWidth();
										FrameAssets.fourthCornerHeight = cornerView4
												.getHeight();
										collageBitmap = PhotoCollageMainActivity.
												createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight,
														FrameAssets.cornerRadius,  FrameAssets.borderSize);
										if (null != collageBitmap) {
											cornerView4
													.setImageBitmap(collageBitmap);
										}
									}
								}
							});

			cornerView5
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									cornerView5.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									if (!layoutDone5) {
										layoutDone5 = true;
										FrameAssets.fifthCornerWidth = cornerView5
												.getWidth();
										FrameAssets.fifthCornerHeight = cornerView5
												.getHeight();
										collageBitmap = PhotoCollageMainActivity.
												createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight,
														FrameAssets.cornerRadius,  FrameAssets.borderSize);
										if (null != collageBitmap) {
											cornerView5
													.setImageBitmap(collageBitmap);
										}
									}
								}
							});
		
		dialog = null;
		// The dialog is built from getActivity, so the fragment must be attached at this point.
		// Its transparent, centred window means only the inflated alert layout is visible.
		dialog = new Dialog(getActivity(),R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater dialogInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
		 View layout = dialogInflater.inflate(R.layout.alert_dialog, null);
		 dialog.setContentView(layout);
		 dialog.setCancelable(true);
		 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                 android.graphics.Color.TRANSPARENT));   
		 dialog.getWindow().setGravity(Gravity.CENTER);
		 
		 // no only closes the dialog. yes starts the photo picker for the slot in replaceIndex.
		 Button no = (Button) layout.findViewById(R.id.no);
         Button yes = (Button) layout.findViewById(R.id.yes);
		
		 no.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                     // Closes the dialog without starting a picker. replaceIndex keeps its value
                     // until the next double-tap.
                     dialog.cancel(); 
             }
});
		 
		 yes.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) { 
          	    // Set before any branch runs, so it becomes true even when replaceIndex is 0 and
          	    // no picker starts.
          	    FrameAssets.isReplacingPhoto = true; 
              	if(replaceIndex==1){
     				// The slot number goes into both the forReplacingImage extra and the request
     				// code. onActivityResult uses the request code to choose which slot to reload.
     				Intent intent = new Intent(getActivity(),PhotoPickerActivityForFrames.class);
     				intent.putExtra("forReplacingImage",1);
     				startActivityForResult(intent, 1);
     			}else{
     				if(replaceIndex==2){
     				Intent intent = new Intent(getActivity(),PhotoPickerActivityForFrames.class);
    				intent.putExtra("forReplacingImage",2);
    				startActivityForResult(intent, 2);
     			}else{
     				if(replaceIndex==3){
     				Intent intent = new Intent(getActivity(),PhotoPickerActivityForFrames.class);
    				intent.putExtra("forReplacingImage",3);
    				startActivityForResult(intent, 3);
     			   }else{
     				   if(replaceIndex==4){
         				Intent intent = new Intent(getActivity(),PhotoPickerActivityForFrames.class);
        				intent.putExtra("forReplacingImage",4);
        				startActivityForResult(intent, 4);
         				}else{
         				   if(replaceIndex==5){
        					 Intent intent = new Intent(getActivity(),PhotoPickerActivityForFrames.class);
        				   intent.putExtra("forReplacingImage",5);
        				   startActivityForResult(intent, 5);
        				   }
         			   }
     		   }
     		}
     	}
                  // The dialog closes right after the picker is started, or right away if
                  // replaceIndex matched no slot.
                  dialog.cancel();
             }
});
		 
		 
		// Set up matrix touch handlers
		gestureHandler = new TwoFingerGestureDetector(new TransformGestureListener());

		// Slot 1 listener. The shared two-finger detector sees each event first, and only when it
		// reports no gesture in progress does detector1 get the event for double-tap detection.
		// The switch then rebuilds matrix1 from the SavedMatrices.firstMatrix snapshot, and the
		// view is redrawn with it.
		imageView1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				gestureHandler.onTouchEvent(view, event);
				boolean handled = gestureHandler.isInProgress();

	            if (handled == false) {
	                handled = detector1.onTouchEvent(event);

	            }

	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:
	            	
	            	// On the first touch after loading, this copies the matrix the view currently
	            	// draws with, then switches to MATRIX so the photo stays where it appeared.
	            	if (!matrixInit1){
	        			Matrix sourceMatrix = imageView1.getImageMatrix();
	        			matrix1.set(sourceMatrix);
	        			imageView1.setScaleType(ImageView.ScaleType.MATRIX);
	        			matrixInit1 = true;
	        		}
	            	// Touching a slot clears any selection held by the main activity and makes
	            	// slot 1 the target of colour effects.
	            	PhotoCollageMainActivity.clearSelection();
	        		PhotoCollageMainActivity.colorEffectMode = 1;    
	        
	            	// The snapshot taken when the finger lands is the base that every ACTION_MOVE
	            	// rebuilds from. The offset is therefore applied as one total from the start
	            	// point rather than summed per event.
	            	SavedMatrices.firstMatrix.set(matrix1);
	                startPoint.set(event.getX(), event.getY());
	                // For example, a finger down at (100,200) that moves to (130,180) sets matrix1
	                // to the snapshot translated by (30,-20).
	                touchMode = DRAG;
	                startCoords = null;
	                break;
	                
	            case MotionEvent.ACTION_POINTER_DOWN:
	            	
	                // A second finger takes a new snapshot of matrix1, so any drag done so far
	                // becomes part of the zoom's base.
	                startDistance = distanceBetween(event);
	                SavedMatrices.firstMatrix.set(matrix1);
	                computeMidPoint(midPoint, event);
	                touchMode = ZOOM;

	                // now for rotation
	                startCoords = new float[4];
	                startCoords[0] = event.getX(0);
	                startCoords[1] = event.getX(1);
	                startCoords[2] = event.getY(0);
	                startCoords[3] = event.getY(1);
	                startAngle = angleBetween(event);
	                break;

	            case MotionEvent.ACTION_UP:
	                // Lifting the last finger stores the final transform as the slot's saved
	                // matrix. onActivityCreated and onActivityResult reapply it later.
	                SavedMatrices.firstMatrix.set(matrix1);
	                break;
	            case MotionEvent.ACTION_POINTER_UP:
	                // Lifting one of two fingers ends the gesture. The finger still down moves
	                // nothing until a fresh ACTION_DOWN starts a drag.
	                touchMode = NONE;
	                startCoords = null;
	                break;

	            case MotionEvent.ACTION_MOVE:
	                if (touchMode == DRAG) { 
	                    matrix1.set(SavedMatrices.firstMatrix);
	                    matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	                }
	                else if (touchMode == ZOOM && event.getPointerCount() == 2) {

	                    // pinch zooming
	                    float scale;
	                    float newDistance = distanceBetween(event);
	                    matrix1.set(SavedMatrices.firstMatrix);
	                    // For example, fingers 200 pixels apart moving to 300 give a scale of 1.5
	                    // about the midpoint fixed at pointer-down. If either distance is 10
	                    // pixels or less, the scale step is skipped, so near-touching fingers
	                    // produce no extreme ratio.
	                    if (newDistance > 10f && startDistance > 10f) {
	                        scale = newDistance / startDistance;
	                        matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
	                    }
	                    if (startCoords != null) {
	                        currentAngle = angleBetween(event);
	                        float deltaAngle = currentAngle - startAngle;
	                        // Rotation pivots on the view's centre, not on midPoint. With a
	                        // startAngle of 10 and a current angle of 40, the image turns 30
	                        // degrees. Scale and rotation are both reapplied to the snapshot on
	                        // every move.
	                        matrix1.postRotate(deltaAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
	                    }
	                }
	                break;
	            }

	            // Applied on every event, including ones that left matrix1 unchanged.
	            imageView.setImageMatrix(matrix1);

	            // If neither detector has reported handling, the event is passed to gestureHandler
	            // once more, and that call's result becomes the return value telling the framework
	            // whether the event was consumed.
	            if (handled == false) {
	                handled = gestureHandler.onTouchEvent(view, event);
	            }

	            return handled;
			}
		});
		
		// Slot 2 handles touches the same way as slot 1, with detector2, matrix2 and
		// SavedMatrices.secondMatrix. colorEffectMode becomes 2.
		imageView2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				gestureHandler.onTouchEvent(view, event);
				boolean handled = gestureHandler.isInProgress();

	            if (handled == false) {
	                handled = detector2.onTouchEvent(event);

	            }

	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:
	            	
	            	if (!matrixInit2){
	        			Matrix sourceMatrix = imageView2.getImageMatrix();
	        			matrix2.set(sourceMatrix);
	        			imageView2.setScaleType(ImageView.ScaleType.MATRIX);
	        			matrixInit2 = true;
	        		}
	            	PhotoCollageMainActivity.clearSelection();
	        		PhotoCollageMainActivity.colorEffectMode = 2;    
	        
	            	SavedMatrices.secondMatrix.set(matrix2);
	                startPoint.set(event.getX(), event.getY());
	                touchMode = DRAG;
	                startCoords = null;
	                break;
	                
	            case MotionEvent.ACTION_POINTER_DOWN:
	            	
	                startDistance = distanceBetween(event);
	                SavedMatrices.secondMatrix.set(matrix2);
	                computeMidPoint(midPoint, event);
	                touchMode = ZOOM;

	                // now for rotation
	                startCoords = new float[4];
	                startCoords[0] = event.getX(0);
	                startCoords[1] = event.getX(1);
	                startCoords[2] = event.getY(0);
	                startCoords[3] = event.getY(1);
	                startAngle = angleBetween(event);
	                break;

	            case MotionEvent.ACTION_UP:
	                SavedMatrices.secondMatrix.set(matrix2);
	                break;
	            case MotionEvent.ACTION_POINTER_UP:
	                touchMode = NONE;
	                startCoords = null;
	                break;

	            case MotionEvent.ACTION_MOVE:
	                if (touchMode == DRAG) { 
	                    matrix2.set(SavedMatrices.secondMatrix);
	                    matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	                }
	                else if (touchMode == ZOOM && event.getPointerCount() == 2) {

	                    // pinch zooming
	                    float scale;
	                    float newDistance = distanceBetween(event);
	                    matrix2.set(SavedMatrices.secondMatrix);
	                    if (newDistance > 10f && startDistance > 10f) {
	                        scale = newDistance / startDistance;
	                        matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
	                    }
	                    if (startCoords != null) {
	                        currentAngle = angleBetween(event);
	                        float deltaAngle = currentAngle - startAngle;
	                        matrix2.postRotate(deltaAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
	                    }
	                }
	                break;
	            }

	            imageView.setImageMatrix(matrix2);

	            if (handled == false) {
	                handled = gestureHandler.onTouchEvent(view, event);
	            }

	            return handled;
			}
	    });
		
		
		// Slot 3 handles touches the same way, with detector3 and matrix3. The snapshot is
		// SavedMatrices.thirdMatrix.
		imageView3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				// Slots 3, 4 and 5 also pass each event to logTouchEvent before gesture handling;
				// it changes no fragment state.
				logTouchEvent(event);
				gestureHandler.onTouchEvent(view, event);
				boolean handled = gestureHandler.isInProgress();

	            if (handled == false) {
	                handled = detector3.onTouchEvent(event);

	            }

	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:
	            	
	            	if (!matrixInit3){
	        			Matrix sourceMatrix = imageView3.getImageMatrix();
	        			matrix3.set(sourceMatrix);
	        			imageView3.setScaleType(ImageView.ScaleType.MATRIX);
	        			matrixInit3 = true;
	        		}
	            	PhotoCollageMainActivity.clearSelection();
	        		PhotoCollageMainActivity.colorEffectMode = 3;    
	        
	            	SavedMatrices.thirdMatrix.set(matrix3);
	                startPoint.set(event.getX(), event.getY());
	                touchMode = DRAG;
	                startCoords = null;
	                break;
	                
	            case MotionEvent.ACTION_POINTER_DOWN:
	            	
	                startDistance = distanceBetween(event);
	                SavedMatrices.thirdMatrix.set(matrix3);
	                computeMidPoint(midPoint, event);
	                touchMode = ZOOM;

	                // now for rotation
	                startCoords = new float[4];
	                startCoords[0] = event.getX(0);
	                startCoords[1] = event.getX(1);
	                startCoords[2] = event.getY(0);
	                startCoords[3] = event.getY(1);
	                startAngle = angleBetween(event);
	                break;

	            case MotionEvent.ACTION_UP:
	                SavedMatrices.thirdMatrix.set(matrix3);
	                break;
	            case MotionEvent.ACTION_POINTER_UP:
	                touchMode = NONE;
	                startCoords = null;
	                break;

	            case MotionEvent.ACTION_MOVE:
	                if (touchMode == DRAG) { 
	                    matrix3.set(SavedMatrices.thirdMatrix);
	                    matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	                }
	                else if (touchMode == ZOOM && event.getPointerCount() == 2) {

	                    // pinch zooming
	                    float scale;
	                    float newDistance = distanceBetween(event);
	                    matrix3.set(SavedMatrices.thirdMatrix);
	                    if (newDistance > 10f && startDistance > 10f) {
	                        scale = newDistance / startDistance;
	                        matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
	                    }
	                    if (startCoords != null) {
	                        currentAngle = angleBetween(event);
	                        float deltaAngle = currentAngle - startAngle;
	                        matrix3.postRotate(deltaAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
	                    }
	                }
	                break;
	            }

	            imageView.setImageMatrix(matrix3);

	            if (handled == false) {
	                handled = gestureHandler.onTouchEvent(view, event);
	            }

	            return handled;
			}
		});
		
		// Slot 4 handles touches the same way, with detector4 and matrix4. The snapshot is
		// SavedMatrices.fourthMatrix.
		imageView4.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				logTouchEvent(event);
				gestureHandler.onTouchEvent(view, event);
				boolean handled = gestureHandler.isInProgress();

	            if (handled == false) {
	                handled = detector4.onTouchEvent(event);

	            }

	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:
	            	
	            	if (!matrixInit4){
	        			Matrix sourceMatrix = imageView4.getImageMatrix();
	        			matrix4.set(sourceMatrix);
	        			imageView4.setScaleType(ImageView.ScaleType.MATRIX);
	        			matrixInit4 = true;
	        		}
	            	PhotoCollageMainActivity.clearSelection();
	        		PhotoCollageMainActivity.colorEffectMode = 4;    
	        
	            	SavedMatrices.fourthMatrix.set(matrix4);
	                startPoint.set(event.getX(), event.getY());
	                touchMode = DRAG;
	                startCoords = null;
	                break;
	                
	            case MotionEvent.ACTION_POINTER_DOWN:
	            	
	                startDistance = distanceBetween(event);
	                SavedMatrices.fourthMatrix.set(matrix4);
	                computeMidPoint(midPoint, event);
	                touchMode = ZOOM;

	                // now for rotation
	                startCoords = new float[4];
	                startCoords[0] = event.getX(0);
	                startCoords[1] = event.getX(1);
	                startCoords[2] = event.getY(0);
	                startCoords[3] = event.getY(1);
	                startAngle = angleBetween(event);
	                break;

	            case MotionEvent.ACTION_UP:
	                SavedMatrices.fourthMatrix.set(matrix4);
	                break;
	            case MotionEvent.ACTION_POINTER_UP:
	                touchMode = NONE;
	                startCoords = null;
	                break;

	            case MotionEvent.ACTION_MOVE:
	                if (touchMode == DRAG) { 
	                    matrix4.set(SavedMatrices.fourthMatrix);
	                    matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	                }
	                else if (touchMode == ZOOM && event.getPointerCount() == 2) {

	                    // pinch zooming
	                    float scale;
	                    float newDistance = distanceBetween(event);
	                    matrix4.set(SavedMatrices.fourthMatrix);
	                    if (newDistance > 10f && startDistance > 10f) {
	                        scale = newDistance / startDistance;
	                        matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
	                    }
	                    if (startCoords != null) {
	                        currentAngle = angleBetween(event);
	                        float deltaAngle = currentAngle - startAngle;
	                        matrix4.postRotate(deltaAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
	                    }
	                }
	                break;
	            }

	            imageView.setImageMatrix(matrix4);

	            if (handled == false) {
	                handled = gestureHandler.onTouchEvent(view, event);
	            }

	            return handled;
			}
		});
		
		// Slot 5 handles touches the same way, with detector5 and matrix5. The snapshot is
		// SavedMatrices.fifthMatrix.
		imageView5.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;
				logTouchEvent(event);
				gestureHandler.onTouchEvent(view, event);
				boolean handled = gestureHandler.isInProgress();

	            if (handled == false) {
	                handled = detector5.onTouchEvent(event);

	            }

	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:
	            	
	            	if (!matrixInit5){
	        			Matrix sourceMatrix = imageView5.getImageMatrix();
	        			matrix5.set(sourceMatrix);
	        			imageView5.setScaleType(ImageView.ScaleType.MATRIX);
	        			matrixInit5 = true;
	        		}
	            	PhotoCollageMainActivity.clearSelection();
	        		PhotoCollageMainActivity.colorEffectMode = 5;    
	        
	            	SavedMatrices.fifthMatrix.set(matrix5);
	                startPoint.set(event.getX(), event.getY());
	                touchMode = DRAG;
	                startCoords = null;
	                break;
	                
	            case MotionEvent.ACTION_POINTER_DOWN:
	            	
	                startDistance = distanceBetween(event);
	                SavedMatrices.fifthMatrix.set(matrix5);
	                computeMidPoint(midPoint, event);
	                touchMode = ZOOM;

	                // now for rotation
	                startCoords = new float[4];
	                startCoords[0] = event.getX(0);
	                startCoords[1] = event.getX(1);
	                startCoords[2] = event.getY(0);
	                startCoords[3] = event.getY(1);
	                startAngle = angleBetween(event);
	                break;

	            case MotionEvent.ACTION_UP:
	                SavedMatrices.fifthMatrix.set(matrix5);
	                break;
	            case MotionEvent.ACTION_POINTER_UP:
	                touchMode = NONE;
	                startCoords = null;
	                break;

	            case MotionEvent.ACTION_MOVE:
	                if (touchMode == DRAG) { 
	                    matrix5.set(SavedMatrices.fifthMatrix);
	                    matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
	                }
	                else if (touchMode == ZOOM && event.getPointerCount() == 2) {

	                    // pinch zooming
	                    float scale;
	                    float newDistance = distanceBetween(event);
	                    matrix5.set(SavedMatrices.fifthMatrix);
	                    if (newDistance > 10f && startDistance > 10f) {
	                        scale = newDistance / startDistance;
	                        matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
	                    }
	                    if (startCoords != null) {
	                        currentAngle = angleBetween(event);
	                        float deltaAngle = currentAngle - startAngle;
	                        matrix5.postRotate(deltaAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
	                    }
	                }
	                break;
	            }

	            imageView.setImageMatrix(matrix5);

	            if (handled == false) {
	                handled = gestureHandler.onTouchEvent(view, event);
	            }

	            return handled;
			}
		});

		return view;
	}

	/**
	 * A dialog that is still showing is dismissed before super.onDestroy so its window does not
	 * outlive the fragment. System.gc only asks the runtime for a collection.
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

	/**
	 * Gesture callbacks shared by all five detectors. None of them takes any action, so the
	 * detectors affect the slots only through their double-tap listeners.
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

}
