/*
 * Shows two photos inside a bordered frame and lets the user drag, pinch-scale and rotate each one
 * by touch. Each image's transform is kept in a static matrix in FrameAssets: imageMatrix for the
 * first image and frameMatrix for the second. onCreate builds the working matrices, and
 * onCreateView inflates the views, sizes the rounded corner overlays after layout, builds a
 * replace-photo dialog and installs the touch handlers. onActivityCreated then loads the bitmaps
 * and creates the gesture detectors, so this lifecycle order is required. A double tap opens the
 * dialog, and confirming it starts a photo picker whose result reloads that image in
 * onActivityResult.
 */
package app.frame;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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

import state.FrameFlags;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

public class ImageTransformFragment extends Fragment implements GestureDetector.OnGestureListener
{
	/**
	 * Fed every touch event from both images before the per-image handling; its isInProgress
	 * result decides whether the event counts as consumed.
	 */
	private TwoFingerGestureDetector collageHandler;
	    ImageView cornerView2;
	    ImageView cornerView1;
		    /**
		     * Full-size layout params built in onCreateView; firstParams uses the plain border
		     * margin and secondParams the border plus 25 px.
		     */
		    RelativeLayout.LayoutParams firstParams = null;
	    RelativeLayout.LayoutParams secondParams = null;
	    
	    /**
	     * Working transform of the first image; it is rebuilt from FrameAssets.imageMatrix on each
	     * move and pushed to the view after every touch event.
	     */
	    private Matrix firstMatrix;
	    /**
	     * Same role as firstMatrix for the second image, with FrameAssets.frameMatrix as its
	     * baseline.
	     */
	    private Matrix secondMatrix;
	    
	    private GestureDetector firstDetector,secondDetector;
	    
	  	/**
	  	 * False while an image still shows its layout scale type; the first ACTION_DOWN then
	  	 * copies the displayed matrix and switches to MATRIX mode.
	  	 */
	  	private boolean firstInitialized = false,secondInitialized = false;
	  	/**
	  	 * Scale types read from the inflated layout before any change, so a small replacement
	  	 * bitmap can go back to the layout's own fitting.
	  	 */
	  	private ImageView.ScaleType layoutScaleType1, layoutScaleType2;
	  	
	  	
	  // We can be in one of these 3 states
	   	int mode = NONE;
	   	
	   	/**
	   	 * Values for mode. The touch handlers of both images share mode and the gesture-start
	   	 * fields below, since only one touch sequence is tracked at a time.
	   	 */
	   	static final int NONE = 0;
	   	static final int DRAG = 1;
	   	static final int ZOOM = 2;
	    /**
	     * Which image a confirmed dialog replaces: 1 for the first, 2 for the second, set by that
	     * image's double-tap listener; 0 until a double tap happens.
	     */
	    int replaceTarget = 0;
	   	
	   	 /**
	   	  * Finger angle in degrees when the second pointer went down; the live angle minus this is
	   	  * the rotation applied.
	   	  */
	   	 float startRotation = 0f;
	      /**
	       * Position of the ACTION_DOWN touch; a drag translates by the current position minus
	       * this point.
	       */
	      PointF startMidpoint = new PointF();
	      PointF midpoint = new PointF();
	    /**
	     * Finger distance when the second pointer went down, used as the scale denominator.
	     */
	    float startSpacing = 1f;
	   	

	    /**
	     * Guard so each corner bitmap is built only once, even if a layout callback fires again
	     * before its listener is removed.
	     */
	    private boolean cornerOneReady = false;
	    private boolean cornerTwoReady = false;
	    
	   	// Remember some things for zooming
	   	float startPointerCoords[] = null;
	   	/**
	   	 * Non-null only between ACTION_POINTER_DOWN and ACTION_POINTER_UP or a new ACTION_DOWN,
	   	 * and it is what allows rotation during a move.
	   	 */
	   	float currentRotation = 0f;
    ImageView firstImage;
	    ImageView secondImage;
	    
	    Dialog dialog;
	    /**
	     * Holds whichever corner bitmap was built last; each view keeps its own through
	     * setImageBitmap.
	     */
	    Bitmap cornerBitmap = null;
    
	    
	    /**
	     * Averages pointers 0 and 1, so the event must hold at least two pointers; e.g. (100,200)
	     * and (300,400) give (200,300).
	     */
	    private void computeMidpoint(PointF point, MotionEvent e)
		{
			float x = (e.getX(0) + e.getX(1)) / 2;
			float y = (e.getY(0) + e.getY(1)) / 2;
			point.set(x, y);
		}
	    /**
	     * Angle of the line from pointer 1 to pointer 0 in degrees, in (-180, 180]; e.g. pointer 0
	     * at (0,0) and pointer 1 at (100,100) give atan2(-100,-100) = -135.
	     */
	    private float computeRotation(MotionEvent e)
	    {
			double delta_x = (e.getX(0) - e.getX(1));
			double delta_y = (e.getY(0) - e.getY(1));
			double radians = Math.atan2(delta_y, delta_x);
			return (float)Math.toDegrees(radians);
		}
	    /**
	     * Straight-line distance between the first two pointers; e.g. (0,0) and (30,40) give 50.
	     */
	    private float computeSpacing(MotionEvent e)
	    {
			float x = e.getX(0) - e.getX(1);
			float y = e.getY(0) - e.getY(1);
			return (float)Math.sqrt(x * x + y * y);
		}
	    
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState)
	    {
	    super.onActivityCreated(savedInstanceState);
			// Detectors are created here, after onCreateView installed the touch listeners that
			// call them, so touches can only be handled once this method has run.
			firstDetector = new GestureDetector(this);
	   		firstDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
	   		{
   			@Override
   			public boolean onDoubleTap(MotionEvent e)
   			{
   				// Records the target before showing the dialog, because the yes button reads
   				// replaceTarget to pick the picker request code.
   				replaceTarget=1;
   				dialog.show();
   				return false;
   			}
    		@Override
    		public boolean onDoubleTapEvent(MotionEvent e)
    		{
    		    return false;
    		}
    		@Override
    		public boolean onSingleTapConfirmed(MotionEvent e)
    		{
   				return true;   			
    		}
	   		});
	   		
	   		
	   		// A saved first image is restored with its stored matrix. Otherwise photo1Bitmap is shown,
	   		// and its matrix is applied only when it is wider than 500 px; narrower bitmaps keep
	   		// the layout's scale type until the first touch.
	   		if(FrameFlags.slot1Ready)
	   		
	   		{
	   			// Views and matrices used here come from onCreateView and onCreate, which run
	   			// before onActivityCreated.
	   			firstImage.setImageBitmap(FrameAssets.photo1EffectBitmap);
	   			firstImage.setScaleType(ImageView.ScaleType.MATRIX);
	   			firstImage.setImageMatrix(FrameAssets.imageMatrix);
	   			
	   			firstMatrix.set(FrameAssets.imageMatrix);
	   		}
	   		else
	   		{
	   			if(FrameAssets.photo1Bitmap!=null)
	   			{
		   			// Bitmaps 500 px wide or less keep the layout scale type; the first touch then
		   			// captures whatever matrix that type produced.
		   			if(FrameAssets.photo1Bitmap.getWidth()<=500)
		   			{
		   				firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
		   			}
		   			else
		   			{
		   				firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
		   				firstImage.setScaleType(ImageView.ScaleType.MATRIX);
		   				firstImage.setImageMatrix(FrameAssets.imageMatrix);
		   				
		   				firstMatrix.set(FrameAssets.imageMatrix);
		   			}
	   			}
	   		}
	   		// Mirrors the first image's logic using the second photo and FrameAssets.frameMatrix.
	   		if(FrameFlags.slot2Ready)
	   		{
	   			secondImage.setImageBitmap(FrameAssets.photo2EffectBitmap);
	   			secondImage.setScaleType(ImageView.ScaleType.MATRIX);
	   			secondImage.setImageMatrix(FrameAssets.frameMatrix);
	   			
	   			secondMatrix.set(FrameAssets.frameMatrix);
	   		}
	   		else
	   		{
	   			if(FrameAssets.photo2Bitmap!=null)
	   			{
		   			if(FrameAssets.photo2Bitmap.getWidth()<=500)
		   			{
		   				secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
		   			}
		   			else
		   			{
		   				secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
		   				secondImage.setScaleType(ImageView.ScaleType.MATRIX);
		   				secondImage.setImageMatrix(FrameAssets.frameMatrix);
		   				
		   				secondMatrix.set(FrameAssets.frameMatrix);
		   			}
	   			}
	   		}
	   		secondDetector = new GestureDetector(this); 
	   		
	   		secondDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
	   		{
   			@Override
   			public boolean onDoubleTap(MotionEvent e)
   			{
   				// Marks the second image for replacement; the shared dialog then launches the
   				// picker with request code 2.
   				replaceTarget = 2;
   				dialog.show();
   				return false;
   			}
    		@Override
    		public boolean onDoubleTapEvent(MotionEvent e)
    		{
    		    return false;
    		}
    		@Override
    		public boolean onSingleTapConfirmed(MotionEvent e)
    		{
    			return false;
    			
    		}
	   		});

		}
	    
	   	 @Override
	        public void onActivityResult(int requestCode, int resultCode, Intent data) 
	        {
	            super.onActivityResult(requestCode, resultCode, data);
	            
	          // Request code 1 comes from the yes button when replaceTarget was 1; a cancelled
	          // pick leaves the current image untouched.
	          if(requestCode == 1 && resultCode == Activity.RESULT_OK)
	              {
	        	  
	        		if(FrameAssets.photo1Bitmap!=null)
		   			{
		   				
		   				// For a small bitmap the layout scale type is restored and
		   				// firstInitialized cleared, so the next ACTION_DOWN re-captures the matrix
		   				// that type computes for the new bitmap.
		   				if(FrameAssets.photo1Bitmap.getWidth()<=500)
			   			{
		   					firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
		   					firstImage.setScaleType(layoutScaleType1);
		   					firstInitialized = false;
			   			}
			   			else
			   			{
			   				// A wide bitmap is shown through the stored imageMatrix at once, and
			   				// firstMatrix is synced so the next touch continues from it.
			   				firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
			   				firstImage.setScaleType(ImageView.ScaleType.MATRIX);
			   				firstImage.setImageMatrix(FrameAssets.imageMatrix);
			   				
			   				firstMatrix.set(FrameAssets.imageMatrix);
			   			}
		   				
		   			}
	            	
	                	
	              }
	          
	          // Same handling for request code 2 and the second image, using layoutScaleType2 and
	          // frameMatrix.
	          if(requestCode == 2 && resultCode == Activity.RESULT_OK)
	          
	              {
	            	  
	            	  if(FrameAssets.photo2Bitmap!=null)
			   			{
	            		      if(FrameAssets.photo2Bitmap.getWidth()<=500)
				   			{
				   				secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
				   				secondImage.setScaleType(layoutScaleType2);
				   				secondInitialized = false;
				   			}
				   			else
				   			{
				   				secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
				   				secondImage.setScaleType(ImageView.ScaleType.MATRIX);
				   				secondImage.setImageMatrix(FrameAssets.frameMatrix);
				   				
				   				secondMatrix.set(FrameAssets.frameMatrix);
				   			}
			   				
				   		}
	                	
	               	  
	               }
	          
	        }
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	       
	        firstMatrix = new Matrix();
	        secondMatrix = new Matrix();
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) 
	     {

	        View view = inflater.inflate(R.layout.fouth_fragment_layout, container, false);
	        firstImage  = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
	        // Read right after inflation, before any code switches the view to MATRIX, so this is
	        // the scale type from the layout file.
	        layoutScaleType1 = firstImage.getScaleType();
	        secondImage = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
	        layoutScaleType2 = secondImage.getScaleType();
	        cornerView1  = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
	        cornerView2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
	        
	    
			
			// With no overlay bitmap the container gets a plain background color; otherwise the
			// overlay bitmap fills it.
			if(FrameAssets.overlayBitmap==null)
			{
				View linny=view.findViewById(R.id.linny);
				linny.setBackgroundColor(FrameAssets.backgroundColor);
			}
			else
			{
				View linny=view.findViewById(R.id.linny);
				
				// View.setBackground exists only from API 16 (Jelly Bean), so older devices use
				// the older setBackgroundDrawable call.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
					linny.setBackgroundDrawable(new BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
				else
					linny.setBackground(new BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
			}
			
			firstParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			secondParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
			// With borderSize 10, firstParams gets 10 px margins on every side and secondParams
			// gets 35 px.
			firstParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize , FrameAssets.borderSize);
			// The second set of margins is 25 px wider on every side. It is given to firstImage,
			// and cornerView1's bitmap is built with the same borderSize + 25 value.
			secondParams.setMargins(FrameAssets.borderSize+25,FrameAssets.borderSize+25,FrameAssets.borderSize+25 , FrameAssets.borderSize+25);
			
			// The params are swapped on purpose: firstImage gets the wider 25 px inset and
			// secondImage the plain border inset.
			firstImage.setLayoutParams(secondParams);
			secondImage.setLayoutParams(firstParams);
			
			// The corner view has no size until layout, so the size is read in the first global
			// layout pass and the listener removes itself right away.
			cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{
				@Override
				public void onGlobalLayout() {
					cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					if (!cornerOneReady) 
					{
						cornerOneReady = true;
						
						// Measured size is stored in FrameAssets so other code can reuse the
						// corner dimensions.
						FrameAssets.firstCornerWidth=cornerView1.getWidth();
						FrameAssets.firstCornerHeight=cornerView1.getHeight();
						
						// Corner 1's rounded bitmap uses the inset borderSize + 25, matching
						// firstImage's wider margins.
						cornerBitmap= PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth,
								FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize + 25);
						
						if(cornerBitmap!=null)
						{
							cornerView1.setImageBitmap(cornerBitmap);
						}
						
						
					}
				}
			});
			
			cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{
				@Override
				public void onGlobalLayout() 
				{
					cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					if (!cornerTwoReady) 
					{
						cornerTwoReady = true;
						FrameAssets.secondCornerWidth=cornerView2.getWidth();
						FrameAssets.secondCornerHeight=cornerView2.getHeight();
						
						
						// Corner 2 uses the plain borderSize, matching secondImage's margins.
						cornerBitmap=PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth
								, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
						
						if(cornerBitmap!=null)
						{
							cornerView2.setImageBitmap(cornerBitmap);	
						}
						
					}
				}
			});
		 
			dialog=null;
			
			// One dialog is built per view creation and reused by both double-tap listeners;
			// replaceTarget tells it which image to replace.
			dialog = new Dialog(getActivity(),R.style.DialogSlideAnimationTopDown);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View dialoglayout = dialogInflater.inflate(R.layout.alert_dialog,null);
			dialog.setContentView(dialoglayout);
			dialog.setCancelable(true);
			
			ColorDrawable dialogColor = new ColorDrawable(android.graphics.Color.TRANSPARENT);
			// A transparent window background lets the custom layout draw its own shape without
			// the default dialog frame.
			dialog.getWindow().setBackgroundDrawable(dialogColor);
			dialog.getWindow().setGravity(Gravity.CENTER);

			Button no = (Button) dialoglayout.findViewById(R.id.no);
			Button yes = (Button) dialoglayout.findViewById(R.id.yes);

			
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the static flag before launching the picker, so other code can tell a
					// replacement pick from a first pick.
					FrameAssets.isReplacingPhoto=true;
					if(replaceTarget==1)
					{
						Intent launchChooser = new Intent(getActivity(),
			                PhotoPickerActivityForFrames.class);
			            launchChooser.putExtra("forReplacingImage",1);
			            // The request code equals replaceTarget, which is how onActivityResult
			            // knows which image to reload.
			            startActivityForResult(launchChooser,1);
					}
					else if(replaceTarget==2)
					{
						Intent launchChooser = new Intent(getActivity(),
			                PhotoPickerActivityForFrames.class);
			            launchChooser.putExtra("forReplacingImage",2);
			            startActivityForResult(launchChooser,2);
					}
					
					// If replaceTarget is still 0, no picker starts and the dialog just closes.
					dialog.cancel();
				}
			});
		 
			 // One detector serves both images; its listener only records the gesture start and
			 // returns false from progress.
			 collageHandler = new TwoFingerGestureDetector(new ScaleRotateListener());
			 // Setting touch listener
			 
			 

	    	   firstImage.setOnTouchListener(new View.OnTouchListener() 
	    	   {
	    		    
		            @Override
		            public boolean onTouch(View v, MotionEvent event) 
		            {
		            	ImageView view = (ImageView) v;
		            	// Slight intervention to do at this point
		        		// to allow our 2 finger gesture handler and the
		        		// default image view handler to work concurrently
		        		//On a two finger event perform the transformation
		        		collageHandler.onTouchEvent(view, event);
		        		// If a two-finger gesture is running, the gesture detector is skipped so a
		        		// pinch is not also read as a double tap.
		        		boolean twoFingerEventConsumed = collageHandler.isInProgress();
		        		if(!twoFingerEventConsumed)
		        		{
		        			twoFingerEventConsumed = firstDetector.onTouchEvent(event);
		        		}
		        		//Get the action event
		        		int action = event.getAction() & MotionEvent.ACTION_MASK;
		        		
		        		
		        		
		        		switch (action)
		        		{
		                	
		        		// On touch-down the current matrix becomes the new baseline in
		        		// FrameAssets.imageMatrix; the drag offset is then measured from this
		        		// point.
		        		case MotionEvent.ACTION_DOWN:
		        			if(firstInitialized == false)
		        			{
		        				Matrix curMatrix = firstImage.getImageMatrix();
		        				firstMatrix.set(curMatrix);
		        				firstImage.setScaleType(ImageView.ScaleType.MATRIX);
		        				firstInitialized = true;
		        			}
		        			// Records in PhotoCollageMainActivity's static state that image 1 was
		        			// the last one touched.
		        			PhotoCollageMainActivity.clearSelection();
		        			PhotoCollageMainActivity.colorEffectMode = 1;
		        			FrameAssets.imageMatrix.set(firstMatrix);
		                    startMidpoint.set(event.getX(), event.getY());
		                    mode = DRAG;
		                    startPointerCoords = null;
		                    break;
		                    
		              
		        		case MotionEvent.ACTION_MOVE:
		        		{
		                    // Each move restarts from the baseline and applies the total offset
		                    // since touch-down, so movements never pile up; e.g. down at (100,200)
		                    // and now at (130,180) gives a shift of (30,-20).
		                    if (mode == DRAG)
		                    {
		                    	firstMatrix.set(FrameAssets.imageMatrix);
		                        firstMatrix.postTranslate((event.getX() - startMidpoint.x), (event.getY() - startMidpoint.y));
		                    }
		                    else if (mode == ZOOM && event.getPointerCount() == 2)
		                    {
		                    	float newDist = computeSpacing(event);
		                    	firstMatrix.set(FrameAssets.imageMatrix);
		                    	// Both distances must exceed 10 px so a near-zero start spacing
		                    	// cannot give a huge scale; e.g. 200 px growing to 300 px scales
		                    	// by 1.5 around the start midpoint.
		                    	if (newDist > 10f && startSpacing > 10f)
		                    	{
			                        float scale = newDist / startSpacing;
			                        firstMatrix.postScale(scale, scale, midpoint.x, midpoint.y);
			                    }
		                    	if (startPointerCoords != null)
		                    	{
			                    	currentRotation = computeRotation(event);
			                    	float deltaRot = currentRotation - startRotation;
			                    	// Rotation turns around the view's center, not the finger
			                    	// midpoint, by the change in finger angle since the second
			                    	// finger went down.
			                    	firstMatrix.postRotate(deltaRot, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
			                    }
		                    	
		                    }
		        		}
		        		break;
		               
		        		// A second finger saves the current matrix as the new baseline, so the
		        		// zoom and rotation are measured from the state reached by the drag.
		        		case MotionEvent.ACTION_POINTER_DOWN:
		        			startSpacing = computeSpacing(event);
		                    FrameAssets.imageMatrix.set(firstMatrix);
		                    computeMidpoint(midpoint, event);
		                    mode = ZOOM;
		                    startPointerCoords = new float[4];
		                    startPointerCoords[0] = event.getX(0);
		                    startPointerCoords[1] = event.getX(1);
		                    startPointerCoords[2] = event.getY(0);
		                    startPointerCoords[3] = event.getY(1);
		                    startRotation = computeRotation(event);
		        		break;
		            
		        		// Lifting one of two fingers ends the gesture, and later moves change
		        		// nothing until a new ACTION_DOWN; the matrix is still kept because the
		        		// baseline was saved when the zoom began.
		        		case MotionEvent.ACTION_POINTER_UP:
		        			mode = NONE;
		        			startPointerCoords = null;
		        		break;
		        		case MotionEvent.ACTION_UP:
		        			// Saving the final matrix to the static baseline lets
		        			// onActivityCreated restore this position when the fragment is
		        			// recreated.
		        			FrameAssets.imageMatrix.set(firstMatrix);
		        		break;
		        		}
		        		
		        		
			            
		                
		                // Applied after every event, including ones that change nothing, so the
		                // view always shows firstMatrix.
		                view.setImageMatrix(firstMatrix);
		                
		        		// Indicate event was handled
		        		return twoFingerEventConsumed ?  true : collageHandler.onTouchEvent(view, event);
	           
		          }
		    });
	    	  
	    	   secondImage.setOnTouchListener(new View.OnTouchListener() 
	    	   {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) 
		            {
		            	
		            	ImageView view = (ImageView) v;
		            	// Slight intervention to do at this point
		        		// to allow our 2 finger gesture handler and the
		        		// default image view handler to work concurrently
		        		//On a two finger event perform the transformation
		        		collageHandler.onTouchEvent(view, event);
		        		boolean twoFingerEventConsumed = collageHandler.isInProgress();
		        		if(!twoFingerEventConsumed)
		        		{
		        			twoFingerEventConsumed = secondDetector.onTouchEvent(event);
		        		}
		        		//Get the action event
		        		int action = event.getAction() & MotionEvent.ACTION_MASK;
		        		
		        		
		        		switch (action) 
		        		{
		                	
		        		case MotionEvent.ACTION_DOWN:
		        			if(secondInitialized == false)
		        			{
		        				Matrix curMatrix = secondImage.getImageMatrix();
		        				secondMatrix.set(curMatrix);
		        				secondImage.setScaleType(ImageView.ScaleType.MATRIX);
		        				secondInitialized = true;
		        			}
		        			PhotoCollageMainActivity.clearSelection();
		        			// Records in PhotoCollageMainActivity's static state that image 2 was
		        			// the last one touched.
		        			PhotoCollageMainActivity.colorEffectMode = 2;
		        			// Same flow as the first image's handler, with secondMatrix and
		        			// FrameAssets.frameMatrix as the baseline pair.
		        			FrameAssets.frameMatrix.set(secondMatrix);
		                    startMidpoint.set(event.getX(), event.getY());
		                    mode = DRAG;
		                    startPointerCoords = null;
		                    break;
		                    
		              
		        		case MotionEvent.ACTION_MOVE:
		        		{
		                    if (mode == DRAG)
		                    {
		                    	secondMatrix.set(FrameAssets.frameMatrix);
		                        secondMatrix.postTranslate((event.getX() - startMidpoint.x), (event.getY() - startMidpoint.y));
		                    }
		                    else if (mode == ZOOM && event.getPointerCount() == 2)
		                    {
		                    	float newDist = computeSpacing(event);
		                    	// Uses the same rules as the first image: a 10 px guard on both
		                    	// spacings, scaling around the start midpoint, and rotation around
		                    	// the view center.
		                    	secondMatrix.set(FrameAssets.frameMatrix);
		                    	if (newDist > 10f && startSpacing > 10f)
		                    	{
			                        float scale = newDist / startSpacing;
			                        secondMatrix.postScale(scale, scale, midpoint.x, midpoint.y);
			                    }
		                    	if (startPointerCoords != null)
		                    	{
			                    	currentRotation = computeRotation(event);
			                    	float deltaRot = currentRotation - startRotation;
			                    	secondMatrix.postRotate(deltaRot, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
			                    }
		                    	
		                    }
		        		}
		        		break;
		               
		        		case MotionEvent.ACTION_POINTER_DOWN:
		        			startSpacing = computeSpacing(event);
		                    FrameAssets.frameMatrix.set(secondMatrix);
		                    computeMidpoint(midpoint, event);
		                    mode = ZOOM;
		                    startPointerCoords = new float[4];
		                    startPointerCoords[0] = event.getX(0);
		                    startPointerCoords[1] = event.getX(1);
		                    startPointerCoords[2] = event.getY(0);
		                    startPointerCoords[3] = event.getY(1);
		                    startRotation = computeRotation(event);
		        		break;
		            
		        		// Shared mode reset; because mode is shared, this also ends any gesture
		        		// state left from the other image.
		        		case MotionEvent.ACTION_POINTER_UP:
		        			mode = NONE;
		        			startPointerCoords = null;
		        		break;
		        		case MotionEvent.ACTION_UP:
		        			// Keeps the second image's final transform in frameMatrix for later
		        			// restoring.
		        			FrameAssets.frameMatrix.set(secondMatrix);
		        		break;
		        		}
		        		
		                
		                view.setImageMatrix(secondMatrix);
		                
		        		// Indicate event was handled
		        		return twoFingerEventConsumed ?  true : collageHandler.onTouchEvent(view, event);
	           
		          }
		    });
	    	   
	    	   
	        	return view;
	    }
	    
	    private class Marker
		{
		}
	    
		/**
		 * Listener given to the shared two-finger detector; only onGestureBegin keeps state,
		 * storing the start focus point and vector.
		 */
		private class ScaleRotateListener extends TwoFingerGestureDetector.SimpleGestureListener
		{
			private float startX;
			private float startY;
			private Vector2D startVector = new Vector2D();
			public boolean translateEnabled = true;
			public boolean scaleEnabled = true;
			public boolean resetEnabled = true;
			
			public float minScale = 0.1f;
			public float maxScale = 10f;
			

			@Override
			public boolean onGestureProgress(View view, TwoFingerGestureDetector detector)
			{
				new Marker();
				
				if(resetEnabled)
				{
					detector.getScaleFactor();
				}
				if(translateEnabled)
				{
					Vector2D.angleBetween(startVector, detector.getVector());
				}
				if(scaleEnabled)
				{
					detector.getFocusX();              
				}
				if(scaleEnabled)
				{
					detector.getFocusY();
				}
				
				return false;
			}
			
			/**
			 * Returning true accepts the gesture, so the detector reports it as in progress and
			 * the touch handlers skip their double-tap detectors.
			 */
			@Override
			public boolean onGestureBegin(View view, TwoFingerGestureDetector detector)
			{
				startX = detector.getFocusX();
				startY = detector.getFocusY();
				startVector.set(detector.getVector());
				return true;
			}
		}

	    
	    @Override
	    public void onPause() 
	    {
	    	super.onPause();
	    
	    }
	    
	    @Override
	    public void onDestroy() 
	    {
	    	// A dialog still showing is dismissed before the fragment is destroyed, so its window
	    	// is not left attached to the activity.
	    	if (dialog != null && dialog.isShowing()) {
	    		dialog.dismiss();
	    	}
	    	super.onDestroy();
	    	System.gc();
	    }
	    
		/**
		 * These GestureDetector callbacks return false or do nothing, so the detectors affect this
		 * fragment only through their double-tap listeners.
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
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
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
