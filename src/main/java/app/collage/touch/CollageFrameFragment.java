/*
 * Shows three photos in a collage frame and lets the user drag, pinch-scale and rotate each one
 * through its own image matrix, or double-tap a photo to replace it. onCreate allocates the three
 * working matrices. onCreateView inflates the layout, sets the background, draws rounded corner
 * overlays once their sizes are known, builds the replace dialog and installs one touch listener
 * per photo; onActivityCreated then loads each photo from the static FrameAssets holder. Each
 * touch listener rebuilds its working matrix from a baseline kept in the static SavedMatrices, so
 * the committed transform is held outside this fragment. All three listeners share one set of
 * gesture fields. The dialog's yes button starts the picker with the tapped slot as request code,
 * and onActivityResult reloads that slot.
 */
package app.collage.touch;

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
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

import state.FrameFlags;
import state.SavedMatrices;

public class CollageFrameFragment extends Fragment implements android.view.GestureDetector.OnGestureListener {
    /**
     * The three photo views, looked up in onCreateView and used by the load, result and touch
     * code; slot numbers 1, 2 and 3 map to first, second and third.
     */
    ImageView firstImageView;
    ImageView secondImageView;

	ImageView thirdImageView;
    RelativeLayout.LayoutParams firstLayoutParams = null;
    RelativeLayout.LayoutParams secondLayoutParams = null;
  
    /**
     * Confirmation dialog shown by a double-tap on any photo; its yes button opens the picker for
     * whichever slot selectedSlot names.
     */
    Dialog cropDialog;
    /**
     * Corner overlay views; each gets a rounded-border bitmap sized to the view once its first
     * layout pass reports a size.
     */
    private ImageView cornerImageView2;
    private ImageView cornerImageView;
    private ImageView cornerImageView1;
    
    
    
    /**
     * Working matrices, one per photo, created in onCreate; touch events rebuild them from the
     * SavedMatrices baseline and apply them to the view.
     */
    private Matrix firstMatrix;
    private Matrix secondMatrix;
    private Matrix thirdMatrix;
    
    
    /**
     * Set on a photo's first ACTION_DOWN, after its displayed matrix has been copied and the view
     * switched to matrix scaling; reset to false in onCreateView.
     */
    private boolean firstMatrixSaved;
    private boolean secondMatrixSaved;
   private boolean thirdMatrixSaved;
    /**
     * Guard each corner's layout callback so its rounded bitmap is built only once per created
     * view.
     */
    private boolean firstFrameMeasured;
    private boolean secondFrameMeasured;
    private boolean thirdFrameMeasured;
    
    /**
     * Two-finger detector fed the events of all three photos; its isInProgress result decides
     * whether the double-tap detectors see an event.
     */
    private TwoFingerGestureDetector transformController;
    /**
     * Holds the most recently built corner bitmap; each corner callback overwrites it after
     * handing the bitmap to its own view.
     */
    private Bitmap collageBitmap;
   
    /**
     * Double-tap detectors, one per photo, so a double-tap records which slot was hit before the
     * dialog appears.
     */
    private GestureDetector firstGestureDetector;
    private GestureDetector secondGestureDetector;
    private GestureDetector thirdGestureDetector;
    
    
    
    // Reads the action name and pointer data of the event; the values are not used.
    private void logTouchAction(MotionEvent event) {
        String[] actions = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        int actionCode = event.getAction();

        // ACTION_MASK drops the pointer index bits, so a second finger landing maps to index 5,
        // POINTER_DOWN, whichever pointer it is.
        String actionName = actions[actionCode & MotionEvent.ACTION_MASK];

        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            int id = event.getPointerId(i);
            int x = (int) event.getX(i);
            int y = (int) event.getY(i);
        }
    }
    
    /**
     * Gesture mode shared by all three photos: 0 is idle, 1 a one-finger drag, 2 a two-finger
     * pinch and rotate.
     */
    int touchMode = 0;
	/**
	 * Angle in degrees between the two fingers when the second one landed; each pinch move rotates
	 * by the current angle minus this.
	 */
	float previousRotation = 0;
	/**
	 * Position of the first finger at ACTION_DOWN; drag offsets are measured from it, not from the
	 * previous event.
	 */
	PointF lastTouchPoint = new PointF();
	/**
	 * Point midway between the two fingers at POINTER_DOWN, used as the scale pivot for the whole
	 * pinch.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger spacing at POINTER_DOWN, the denominator of the scale factor; it starts at 1 rather
	 * than 0.
	 */
	float previousDistance = 1f;
	/**
	 * Start x of both fingers, then start y of both; only whether it is null is read, and a
	 * non-null value enables rotation during a pinch.
	 */
	float touchStartCoords[] = null;
	float currentRotation = 0;
	
	/**
	 * Slot chosen by the last double-tap, 1 to 3; while it is 0 the yes button starts no picker.
	 */
	int selectedSlot = 0;
    
	private class ScaleRotateListener
	extends TwoFingerGestureDetector.SimpleGestureListener {
		
		private Vector2D focusVector = new Vector2D();
		private float focusX;
		private float focusY;
		
		
		
		/**
		 * Stores the focus point and the vector between the two fingers as the reference for later
		 * progress callbacks; returning true accepts the gesture.
		 */
		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
			
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();
			focusVector.set(detector.getVector());
			return true;
		}
		
		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			
			EmptyHolder transformation = new EmptyHolder();
			
			if (rotateEnabled) {
				float scale = detector.getScaleFactor();
			}
			if (translateEnabled) {
				float rotation = Vector2D.angleBetween(this.focusVector, detector.getVector());
			}
			if (scaleEnabled) {
				float newFocusX = detector.getFocusX();
			}
			if (scaleEnabled) {
				float newFocusY = detector.getFocusY();
			}
			
			return false;
		}
		
		
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		public boolean rotateEnabled = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;
		
	}
    
    
    
    
    private class EmptyHolder {
    	
    	private EmptyHolder() {
    		
    	}
    	
		
	}

    /**
     * Straight-line distance between pointers 0 and 1: fingers at (0,0) and (30,40) give 50. The
     * event must hold at least two pointers.
     */
    private float computeSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		float spacing = (float) Math.sqrt((x * x) + (y * y));
		return spacing;
	}
	
	
	

 
	/**
	 * Stores the pointer sums divided by 2. For example, (100,200) and (300,400) give (200,300).
	 * This point is the pivot for scaling.
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	
	    
	/**
	 * Angle of the line from pointer 1 to pointer 0 in degrees via atan2, between -180 and 180:
	 * pointer 0 at (200,100) and pointer 1 at (100,200) give dx 100, dy -100, so -45.
	 */
	private float computeRotation(MotionEvent event) {
	    double delta_x = (event.getX(0) - event.getX(1));
	    double delta_y = (event.getY(0) - event.getY(1));
	    double radians = Math.atan2(delta_y, delta_x);
	    return (float) Math.toDegrees(radians);
	}
		
    
    
    /**
     * Runs after onCreate, so the working matrices exist, and after onCreateView, so the views and
     * the dialog exist; it wires double-tap handling and loads the three photos.
     */
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The detector takes the fragment as its OnGestureListener; those callbacks all decline,
		// so only the double-tap listener set below acts.
		firstGestureDetector = new GestureDetector(this);
		
		firstGestureDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
			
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
				// The slot is recorded before the dialog shows because the yes button reads it to
				// choose the picker request.
				selectedSlot = 1;
				cropDialog.show();
				return false;
			}
		});
		
	 // With the slot's ready flag set, the effect bitmap is shown through the saved matrix,
	 // restoring the earlier placement, and the working matrix starts from that same matrix.
	 if(FrameFlags.slot1Ready){
		firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);
		firstImageView.setScaleType(ScaleType.MATRIX);
		firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
		firstMatrix.set(SavedMatrices.firstMatrix);
	    }
	    
	    else{
	    // Otherwise the plain photo, if any, is shown: at most 500 px wide it keeps the layout's
	    // scale type, wider it switches to matrix mode with the saved matrix. A 480 px photo takes
	    // the first path, a 1200 px one the second.
	    if(FrameAssets.photo1Bitmap != null){
		if(FrameAssets.photo1Bitmap.getWidth()<=500){
	     firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
		}
		
		else{
			  firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
			  firstImageView.setScaleType(ScaleType.MATRIX);
				firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
				firstMatrix.set(SavedMatrices.firstMatrix);
		}
	      }
	    }
		  
	    
	      // Slot 2 follows the same rules as slot 1 with its own flag, bitmaps and saved matrix.
	      if(FrameFlags.slot2Ready){
			    secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
			    secondImageView.setScaleType(ScaleType.MATRIX);
				secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
				secondMatrix.set(SavedMatrices.secondMatrix);
			    }
		    
		    else{
		    if(FrameAssets.photo2Bitmap != null){
			if(FrameAssets.photo2Bitmap.getWidth()<=500){
		       secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
			}
			
			else{
				secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
				  secondImageView.setScaleType(ScaleType.MATRIX);
					 secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
					 secondMatrix.set(SavedMatrices.secondMatrix);
			}
		      }
		    }
		    
	      
	    // Slot 3 follows the same rules with its own flag, bitmaps and saved matrix.
	    if(FrameFlags.slot3Ready){
		    thirdImageView.setImageBitmap(FrameAssets.photo3EffectBitmap);
		    thirdImageView.setScaleType(ScaleType.MATRIX);
	   		thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
	   		thirdMatrix.set(SavedMatrices.thirdMatrix);
		    }
	    
	    else{
	    if(FrameAssets.photo3Bitmap != null){
		if(FrameAssets.photo3Bitmap.getWidth()<=500){
	       thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
		}
		
		else{
		  thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
		  thirdImageView.setScaleType(ScaleType.MATRIX);
			 thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
			 thirdMatrix.set(SavedMatrices.thirdMatrix);
		}
	      }
	    }
	    
		
		
		
		// Same as the first detector except that a confirmed single tap is not claimed.
		secondGestureDetector = new GestureDetector(this);
		
		secondGestureDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
			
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
				selectedSlot = 2;
				cropDialog.show();
				
				return false;
			}
		});
		
		
		thirdGestureDetector = new GestureDetector(this);
		
		thirdGestureDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
			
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
				selectedSlot = 3;
				cropDialog.show();
				return false;
			}
		});
		
	}

	/**
	 * Request codes 1 to 3 are the slot numbers sent by the yes button, so only the slot whose
	 * picker returned OK is reloaded, using the same 500 px width rule as the first load but never
	 * the effect bitmap; a cancelled pick changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if(FrameAssets.photo1Bitmap != null){
				if(FrameAssets.photo1Bitmap.getWidth()<=500){
			     firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
				}
				
				else{
					  firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
					  firstImageView.setScaleType(ScaleType.MATRIX);
						firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
						firstMatrix.set(SavedMatrices.firstMatrix);
				}
			      }
		}
		    
		
		
		if(requestCode == 2 && resultCode == Activity.RESULT_OK) {
			if(FrameAssets.photo2Bitmap != null){
				if(FrameAssets.photo2Bitmap.getWidth()<=500){
			     secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
				}
				
				else{
					    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
					    secondImageView.setScaleType(ScaleType.MATRIX);
						secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
						secondMatrix.set(SavedMatrices.secondMatrix);
				}
			      }
		}
		    
		
		
		if(requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if(FrameAssets.photo3Bitmap != null){
				if(FrameAssets.photo3Bitmap.getWidth()<=500){
			     thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
				}
				
				else{
					   
						  thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
						  thirdImageView.setScaleType(ScaleType.MATRIX);
							 thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
							 thirdMatrix.set(SavedMatrices.thirdMatrix);
				}
			      }
		}
		    
	}
    
    
    /**
     * The matrices are allocated once per fragment instance, before onCreateView and
     * onActivityCreated use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	firstMatrix = new Matrix();
    	secondMatrix = new Matrix();
    	thirdMatrix = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.triple8_fragment_layout, container, false);
        firstImageView = (ImageView) v.findViewById(R.id.image_division2_firstframe_1);
        secondImageView = (ImageView) v.findViewById(R.id.image_division2_firstframe_2);
        thirdImageView = (ImageView) v.findViewById(R.id.image_division2_firstframe_3);
        
        cornerImageView = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner);
        cornerImageView1 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner1);
        cornerImageView2 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner2);
        // Reset for each newly inflated layout so its corners are measured again and each photo
        // captures its starting matrix again on first touch.
        firstFrameMeasured = secondFrameMeasured = thirdFrameMeasured = false;
        firstMatrixSaved = secondMatrixSaved = thirdMatrixSaved = false;
        
       // With no overlay bitmap, the background is the solid color held in backgroundColor.
       if(FrameAssets.overlayBitmap==null){
        v.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        }
        
        else{
       
        // setBackground needs API 16; older devices take setBackgroundDrawable with the same
        // overlay bitmap.
        if (Build.VERSION.SDK_INT < 16) {
			v.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
		} else {
			v.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
		}
        
        }
        
        firstLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // All four margins equal borderSize, in pixels.
        firstLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
        		FrameAssets.borderSize, FrameAssets.borderSize);
       
        secondLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        secondLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
        		FrameAssets.borderSize, FrameAssets.borderSize);
  
        firstImageView.setLayoutParams(firstLayoutParams);
        secondImageView.setLayoutParams(secondLayoutParams);
        thirdImageView.setLayoutParams(firstLayoutParams);
      
        
        // View sizes are zero until layout, so the corner bitmap is built in the first
        // global-layout callback; the listener removes itself and the flag blocks a repeat. The
        // measured size is also stored in FrameAssets as shared state.
        cornerImageView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!firstFrameMeasured) {
                    firstFrameMeasured = true;
                    cornerImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FrameAssets.firstCornerWidth =cornerImageView.getWidth();
                    FrameAssets.firstCornerHeight =  cornerImageView.getHeight();

                    // Built from the measured size plus the shared corner radius and border size;
                    // a null result leaves the corner view as it was.
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                    	cornerImageView.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        
        // Second corner, handled the same way with its own flag and size fields.
        cornerImageView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!secondFrameMeasured) {
                	secondFrameMeasured = true;
                	cornerImageView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FrameAssets.secondCornerWidth =cornerImageView1.getWidth();
                    FrameAssets.secondCornerHeight =  cornerImageView1.getHeight();

                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                    	cornerImageView1.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        
        // Third corner, handled the same way with its own flag and size fields.
        cornerImageView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!thirdFrameMeasured) {
                	thirdFrameMeasured = true;
                	cornerImageView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FrameAssets.thirdCornerWidth =cornerImageView2.getWidth();
                    FrameAssets.thirdCornerHeight =  cornerImageView2.getHeight();

                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                    	cornerImageView2.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        
        // The dialog is rebuilt with each view on the activity's context, with no title and a
        // transparent window so only the inflated layout shows, centred.
        cropDialog = null;
		cropDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
	    cropDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    LayoutInflater dialogInflater =(LayoutInflater) getActivity ( )
	            .getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
	    View view = dialogInflater.inflate(R.layout.alert_dialog, null);
	    cropDialog.setContentView(view);
		cropDialog.setCancelable(true);
		cropDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cropDialog.getWindow().setGravity(Gravity.CENTER);
        
        Button btnNo = (Button) view.findViewById(R.id.no);
	    Button btnYes = (Button) view.findViewById(R.id.yes);
	    // No simply cancels; selectedSlot keeps its value until the next double-tap.
	    btnNo.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		
	    		cropDialog.cancel();
	    	}
	    });
	    
	    btnYes.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		   // Raises the shared replacing flag, then starts the picker for the tapped slot,
	    		   // passing the slot both as the forReplacingImage extra and as the request code
	    		   // that onActivityResult matches.
	    		   FrameAssets.isReplacingPhoto = true;
	        	
	        	if(selectedSlot == 1){
	        		
	        		Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
        			intent.putExtra("forReplacingImage", 1);
        			startActivityForResult(intent, 1);

	        	}
	        	
	        	else if(selectedSlot == 2){
	        		
	        		Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
        			intent.putExtra("forReplacingImage", 2);
        			startActivityForResult(intent, 2);

	        	}
	        	else if(selectedSlot == 3){
	        		
	        		Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
        			intent.putExtra("forReplacingImage", 3);
        			startActivityForResult(intent, 3);

	        	}
	        
	    		// The dialog closes whether or not a picker was started.
	    		cropDialog.cancel();
	    	}
	    });
        
		 // One detector serves all three photos, each touch listener passing in its own view.
		 transformController = new TwoFingerGestureDetector(new ScaleRotateListener());
		
     // Touch pipeline for slot 1; the second and third listeners repeat it with their own matrix,
     // detector, baseline and effect mode number.
     firstImageView.setOnTouchListener(new View.OnTouchListener() {
 	    @Override
 	    public boolean onTouch(View v, MotionEvent event) {
 	    	
 	    		ImageView V = (ImageView) v;

 	    		
 	    		boolean consumed = false;
 	    		
 	    		// Call transform controller
 	    		transformController.onTouchEvent(V, event);
 	    		
	            // while a two-finger gesture is in progress, the double-tap detector gets no events
               consumed =  transformController.isInProgress();
               
               if (!consumed) {
               consumed =	firstGestureDetector.onTouchEvent(event);
               
               }
               
               int action = event.getAction() & MotionEvent.ACTION_MASK;
				// Second finger down: record the start spacing, midpoint and angle, and snapshot
				// the working matrix as the baseline the pinch is measured from.
				if (action == MotionEvent.ACTION_POINTER_DOWN) {
					previousDistance = computeSpacing(event);
					SavedMatrices.firstMatrix.set(firstMatrix);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					touchStartCoords = new float[4];
					touchStartCoords[0] = event.getX(0);
					touchStartCoords[1] = event.getX(1);
					touchStartCoords[2] = event.getY(0);
					touchStartCoords[3] = event.getY(1);
					previousRotation = computeRotation(event);
				} else if (action == MotionEvent.ACTION_POINTER_UP) {
					touchMode = 0;
					touchStartCoords = null;
				} else if (action == MotionEvent.ACTION_DOWN) {
					// First touch only: take the matrix the view is displaying and switch to
					// matrix scaling, so the image stays where it is when the working matrix
					// starts being applied.
					if(firstMatrixSaved==false){
		 				Matrix M;
		 				M = firstImageView.getImageMatrix();
		 				firstMatrix.set(M);
		 				firstImageView.setScaleType(ScaleType.MATRIX);

		 				firstMatrixSaved = true;

		 			}
					
					// Touching a photo clears the main screen's selection and points the colour
					// effect at slot 1.
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;
					
					
					// The drag baseline is taken at finger down, so every move is applied to this
					// snapshot.
					SavedMatrices.firstMatrix.set(firstMatrix);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					touchStartCoords = null;
				} else if (action == MotionEvent.ACTION_MOVE) {
					// Each move resets to the baseline and applies the total offset from the down
					// point, so offsets never pile up: down at (100,100) and now at (130,90) gives
					// a shift of (30,-10) however many moves came between.
					if (touchMode == 1) {
						firstMatrix.set(SavedMatrices.firstMatrix);
						float xDiff = event.getX() - lastTouchPoint.x;
						float yDiff = event.getY() - lastTouchPoint.y;
						firstMatrix.postTranslate(xDiff, yDiff);
					} else if (touchMode == 2 && event.getPointerCount() == 2) { // pinch
																				// or
																				// rotate
						float currentDistance = computeSpacing(event);
						// The pinch also rebuilds from the baseline: 200 px apart at start and 300
						// px now scales by 1.5 around the start midpoint. At 10 px apart or less,
						// scaling is skipped and only rotation applies.
						firstMatrix.set(SavedMatrices.firstMatrix);
						if (currentDistance > 10) {
							float scale = (currentDistance / previousDistance);
							firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (touchStartCoords != null) {
							currentRotation = computeRotation(event);
							float rotateTemp = currentRotation - previousRotation;
							// Rotation turns about the view's centre rather than the finger
							// midpoint, with width and height halved by integer division.
							firstMatrix.postRotate(rotateTemp, V.getMeasuredWidth() / 2, V.getMeasuredHeight() / 2);
						}
					}
				}
				// Lifting the last finger or a cancel commits the working matrix as the baseline
				// for the next gesture.
				if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.firstMatrix.set(firstMatrix);
				}
				// The working matrix is applied on every event, idle mode included, so the view
				// always shows it.
				V.setImageMatrix(firstMatrix);
               
               // The listener reports the event handled if the two-finger detector was
               // mid-gesture, the double-tap detector claimed it, or this further pass through the
               // transform detector returns true.
               if(!consumed){
                   consumed =	transformController.onTouchEvent(V, event);
                   
               }
              
 	    	return consumed;
 	    }
 	});
     
     secondImageView.setOnTouchListener(new View.OnTouchListener() {
     	    @Override
     	    public boolean onTouch(View v, MotionEvent event) {
     	    	
     	    		ImageView V = (ImageView) v;

     	    		
     	    		boolean consumed = false;
     	    		
     	    		// Call transform controller
     	    		transformController.onTouchEvent(V, event);
     	    		
    	            // while a two-finger gesture is in progress, the double-tap detector gets no events
                   consumed =  transformController.isInProgress();
                   
                   if (!consumed) {
                   consumed =	secondGestureDetector.onTouchEvent(event);
                   
                   }
                   
                   int action = event.getAction() & MotionEvent.ACTION_MASK;
   					if (action == MotionEvent.ACTION_POINTER_DOWN) {
   						previousDistance = computeSpacing(event);
   						SavedMatrices.secondMatrix.set(secondMatrix);
   						computeMidpoint(midPoint, event);
   						touchMode = 2;
   						touchStartCoords = new float[4];
   						touchStartCoords[0] = event.getX(0);
   						touchStartCoords[1] = event.getX(1);
   						touchStartCoords[2] = event.getY(0);
   						touchStartCoords[3] = event.getY(1);
   						previousRotation = computeRotation(event);
   					} else if (action == MotionEvent.ACTION_POINTER_UP) {
   						touchMode = 0;
   						touchStartCoords = null;
   					} else if (action == MotionEvent.ACTION_DOWN) {
   						if(secondMatrixSaved==false){
   			 				Matrix M;
   			 				M = secondImageView.getImageMatrix();
   			 				secondMatrix.set(M);
   			 				secondImageView.setScaleType(ScaleType.MATRIX);
   	
   			 				secondMatrixSaved = true;
   	
   			 			}
   						
   						PhotoCollageMainActivity.clearSelection();
   						// Touching the second photo points the colour effect at slot 2.
   						PhotoCollageMainActivity.colorEffectMode = 2;
   						SavedMatrices.secondMatrix.set(secondMatrix);
   						lastTouchPoint.set(event.getX(), event.getY());
   						touchMode = 1;
   						touchStartCoords = null;
   					} else if (action == MotionEvent.ACTION_MOVE) {
   						if (touchMode == 1) {
   							secondMatrix.set(SavedMatrices.secondMatrix);
   							float xDiff = event.getX() - lastTouchPoint.x;
   							float yDiff = event.getY() - lastTouchPoint.y;
   							secondMatrix.postTranslate(xDiff, yDiff);
   						} else if (touchMode == 2 && event.getPointerCount() == 2) { // pinch
   																					// or
   																					// rotate
   							float currentDistance = computeSpacing(event);
   							secondMatrix.set(SavedMatrices.secondMatrix);
   							if (currentDistance > 10) {
   								float scale = (currentDistance / previousDistance);
   								secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
   							}
   							if (touchStartCoords != null) {
   								currentRotation = computeRotation(event);
   								float rotateTemp = currentRotation - previousRotation;
   								secondMatrix.postRotate(rotateTemp, V.getMeasuredWidth() / 2, V.getMeasuredHeight() / 2);
   							}
   						}
   					}
   					if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
   						SavedMatrices.secondMatrix.set(secondMatrix);
   					}
   					V.setImageMatrix(secondMatrix);
                   
                   if(!consumed){
                       consumed =	transformController.onTouchEvent(V, event);
                       
                   }
                  
     	    	return consumed;
     	    }
     	});
    
	
     thirdImageView.setOnTouchListener(new View.OnTouchListener() {
 	    @Override
 	    public boolean onTouch(View v, MotionEvent event) {
 	    	
 	    		ImageView V = (ImageView) v;
 	    	// Only the third photo passes its events through logTouchAction before handling them.
 	    	logTouchAction(event);

 	    		
 	    		boolean consumed = false;
 	    		
 	    		// Call transform controller
 	    		transformController.onTouchEvent(V, event);
 	    		
	            // while a two-finger gesture is in progress, the double-tap detector gets no events
               consumed =  transformController.isInProgress();
               
               if (!consumed) {
               consumed =	thirdGestureDetector.onTouchEvent(event);
               
               }
               
               int action = event.getAction() & MotionEvent.ACTION_MASK;
				if (action == MotionEvent.ACTION_POINTER_DOWN) {
					previousDistance = computeSpacing(event);
					SavedMatrices.thirdMatrix.set(thirdMatrix);
					computeMidpoint(midPoint, event);
					touchMode = 2;
					touchStartCoords = new float[4];
					touchStartCoords[0] = event.getX(0);
					touchStartCoords[1] = event.getX(1);
					touchStartCoords[2] = event.getY(0);
					touchStartCoords[3] = event.getY(1);
					previousRotation = computeRotation(event);
				} else if (action == MotionEvent.ACTION_POINTER_UP) {
					touchMode = 0;
					touchStartCoords = null;
				} else if (action == MotionEvent.ACTION_DOWN) {
					if(thirdMatrixSaved==false){
		 				Matrix M;
		 				M = thirdImageView.getImageMatrix();
		 				thirdMatrix.set(M);
		 				thirdImageView.setScaleType(ScaleType.MATRIX);

		 				thirdMatrixSaved = true;

		 			}
					
					PhotoCollageMainActivity.clearSelection();
					// Touching the third photo points the colour effect at slot 3.
					PhotoCollageMainActivity.colorEffectMode = 3;
					
					
					SavedMatrices.thirdMatrix.set(thirdMatrix);
					lastTouchPoint.set(event.getX(), event.getY());
					touchMode = 1;
					touchStartCoords = null;
				} else if (action == MotionEvent.ACTION_MOVE) {
					if (touchMode == 1) {
						thirdMatrix.set(SavedMatrices.thirdMatrix);
						float xDiff = event.getX() - lastTouchPoint.x;
						float yDiff = event.getY() - lastTouchPoint.y;
						thirdMatrix.postTranslate(xDiff, yDiff);
					} else if (touchMode == 2 && event.getPointerCount() == 2) { // pinch
																				// or
																				// rotate
						float currentDistance = computeSpacing(event);
						thirdMatrix.set(SavedMatrices.thirdMatrix);
						if (currentDistance > 10) {
							float scale = (currentDistance / previousDistance);
							thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (touchStartCoords != null) {
							currentRotation = computeRotation(event);
							float rotateTemp = currentRotation - previousRotation;
							thirdMatrix.postRotate(rotateTemp, V.getMeasuredWidth() / 2, V.getMeasuredHeight() / 2);
						}
					}
				}
				if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.thirdMatrix.set(thirdMatrix);
				}
				V.setImageMatrix(thirdMatrix);
               
               if(!consumed){
                   consumed =	transformController.onTouchEvent(V, event);
                   
               }
              
 	    	return consumed;
 	    }
 	});
        
        return v;
    }

    @Override
    public void onPause() {
    	super.onPause();
    }
    
    /**
     * Closes the replace dialog if it is still showing when the fragment is destroyed.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		if (cropDialog != null && cropDialog.isShowing()) {
			cropDialog.dismiss();
		}
        System.gc();
	}

	/**
	 * None of the OnGestureListener callbacks act; double-taps reach the fragment through each
	 * detector's own OnDoubleTapListener instead.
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
