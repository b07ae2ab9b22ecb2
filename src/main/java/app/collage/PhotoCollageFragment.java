/*
 * Shows four photo slots in one layout and lets the user drag, pinch-scale and rotate each photo
 * by editing that view's image matrix. Double-tapping a slot opens a yes/no dialog, and "yes"
 * starts a photo picker for that slot; onActivityResult then reloads the slot from FrameAssets.
 * Photos, flags, border size and corner sizes live in the static FrameAssets and FrameFlags
 * classes. Each slot's committed matrix lives in SavedMatrices, so a re-created fragment can
 * restore its layout. The usual Fragment order (onCreate, then onCreateView, then
 * onActivityCreated) is required: matrices are allocated first, views and the dialog are bound
 * next, and slots are filled last.
 */
package app.collage;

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
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

/**
 * Implements OnGestureListener only so it can be passed to the four GestureDetectors. Every
 * callback of that interface here returns false or does nothing, so the detectors act only through
 * their double-tap listeners.
 */
public class PhotoCollageFragment extends Fragment implements OnGestureListener {


	/**
	 * Package-private image views for the four slots, bound in onCreateView. Slots 1 and 2 get
	 * upperFrameParams and slots 3 and 4 get lowerFrameParams.
	 */
	ImageView frameView1;
	ImageView frameView2;
	ImageView frameView3;
	ImageView frameView4;
	/**
	 * Image views laid over the slots. Each is filled once with a rounded bitmap sized to the view
	 * after its first layout pass.
	 */
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	private ImageView cornerView4;
	/**
	 * Built in onCreateView and shown by the double-tap listeners created in onActivityCreated.
	 * Taps can only arrive after both have run, so it is non-null by then.
	 */
	Dialog chooserDialog = null;
	/**
	 * Once-only guards for the corner global-layout listeners. Those listeners fire on every
	 * layout pass, and these flags stop the bitmap work after the first.
	 */
	private boolean frame1Ready = false;
	private boolean frame2Ready = false;
	private boolean frame3Ready = false;
	private boolean frame4Ready = false;
	
	
	
	
	//Description : Two-finger gesture detector shared by all frame views
		private TwoFingerGestureDetector collageTouchHelper;
		/**
		 * False while a slot still draws with its layout scale type. The first ACTION_DOWN then
		 * copies the view's computed image matrix into frameNMatrix before switching to MATRIX, so
		 * the photo does not jump. onActivityResult resets the flag when it restores a small
		 * photo.
		 */
		private boolean matrixReady1=false , matrixReady2=false , matrixReady3=false , matrixReady4=false;
		/**
		 * Scale types read from the inflated layout in onCreateView, before anything switches a
		 * view to MATRIX. onActivityResult restores them for photos 500 px wide or less.
		 */
		private ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;
		
		//Description : Double-tap detectors for each frame view; a double tap opens the image chooser dialog
		private GestureDetector frame1Gestures;
		private GestureDetector frame2Gestures;
		private GestureDetector frame3Gestures;
		private GestureDetector frame4Gestures;
		
		/**
		 * Holds only the most recent rounded bitmap, since each corner listener overwrites it in
		 * turn.
		 */
		private Bitmap collageBitmap;
		
		//layout params carrying the frame margin
		RelativeLayout.LayoutParams lowerFrameParams = null;
		RelativeLayout.LayoutParams upperFrameParams = null;
		// 0 = idle, 1 = one-finger drag, 2 = two-finger zoom and rotate
		int touchMode   = 0; 
		/**
		 * Finger angle in degrees taken at ACTION_POINTER_DOWN. One value is shared by all four
		 * slots' listeners.
		 */
		float startAngle = 0;
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();
		/**
		 * Finger distance at ACTION_POINTER_DOWN, used as the divisor for the pinch scale.
		 */
		float startSpacing = 1f;
		float[] startTouchCoords = null;
		float currentAngle = 0;
		/**
		 * Working matrix for each slot, allocated in onCreate. During a gesture it is rebuilt on
		 * every move from the SavedMatrices baseline plus the change since the gesture began.
		 */
		private Matrix frame1Matrix,frame2Matrix,frame3Matrix,frame4Matrix;
		/**
		 * Slot chosen by the last double tap (1 to 4). It stays 0 until the first double tap, and
		 * the dialog's yes button reads it to pick the request code.
		 */
		int selectedFrame=0;
		
		
		/**
		 * Writes into point so no PointF is allocated per event. Reads pointers 0 and 1, so the
		 * event has to carry at least two.
		 */
		private void computeMidpoint(PointF point, MotionEvent event ) {
		    float x = event.getX(0) + event.getX(1);
		    float y = event.getY(0) + event.getY(1);
		    point.set( x / 2, y / 2 );
		}
		
		/**
		 * Returns the direction of the vector from pointer 1 to pointer 0, in degrees in (-180,
		 * 180]. For example, pointer 0 at (0,100) and pointer 1 at (0,0) gives atan2(100, 0) = 90.
		 * Crossing the ±180 boundary jumps the value by 360, which postRotate renders the same as
		 * no jump.
		 */
		private float computeAngle(MotionEvent event) {
		    double delta_x = event.getX(0) - event.getX(1);
		    double delta_y = event.getY(0) - event.getY(1);
		    double radians = Math.atan2( delta_y, delta_x );
		    return (float)Math.toDegrees(radians);
		}
		

		
		/**
		 * Straight-line distance between pointers 0 and 1. For example, (0,0) and (30,40) give
		 * sqrt(900 + 1600) = 50.
		 */
		private float computeSpacing(MotionEvent event) {
		    float x = event.getX(0) - event.getX(1);
		    float y = event.getY(0) - event.getY(1);
		    return (float)Math.sqrt( x*x + y*y );
		}

		
		
		 /**
		  * Creates the slot 1 double-tap detector, then fills each slot from FrameAssets. If
		  * FrameFlags.slotNReady is set, the effect bitmap is shown under the saved matrix.
		  * Otherwise the original photo is shown: at 500 px wide or less it keeps the layout scale
		  * type, and when wider it uses MATRIX with the saved matrix. A null photo leaves the view
		  * as inflated. This relies on onCreate having allocated frameNMatrix and onCreateView
		  * having bound frameViewN.
		  */
		 @Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
				frame1Gestures = new GestureDetector(this);
				frame1Gestures.setOnDoubleTapListener(new OnDoubleTapListener()
				{
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e)
					{
						return true;
					}
					
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Recorded before the dialog opens, because the yes button has no other
						// way to know which slot was tapped.
						selectedFrame=1;
						chooserDialog.show();
						return false;
					}
					
					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
					
				});
				// Slot 1 decision. For example, an unflagged photo 480 px wide is just set on the
				// view. At 1200 px wide it is switched to MATRIX and drawn with
				// SavedMatrices.firstMatrix, which is also copied into frame1Matrix so the next
				// drag starts from it.
				if(FrameFlags.slot1Ready)
				{
					frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
					frameView1.setScaleType(ScaleType.MATRIX);
					frameView1.setImageMatrix(SavedMatrices.firstMatrix);
					frame1Matrix.set(SavedMatrices.firstMatrix);
				}
				else
				{
					if(FrameAssets.photo1Bitmap != null)
					{
						// In this branch the scale type is left alone and matrixReady1 stays
						// false. The first touch therefore adopts whatever matrix the layout scale
						// type produced.
						if(FrameAssets.photo1Bitmap.getWidth() <= 500 )
						{

							frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
						}
						else
						{

							frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
							frameView1.setScaleType(ScaleType.MATRIX);
							frameView1.setImageMatrix(SavedMatrices.firstMatrix);
							frame1Matrix.set(SavedMatrices.firstMatrix);
						}
					}
				}
				// Same three-way choice as slot 1, using the slot 2 fields and
				// SavedMatrices.secondMatrix.
				if(FrameFlags.slot2Ready)
				{
					frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
					frameView2.setScaleType(ScaleType.MATRIX);
					frameView2.setImageMatrix(SavedMatrices.secondMatrix);
					frame2Matrix.set(SavedMatrices.secondMatrix);
				}
				else
				{
					if(FrameAssets.photo2Bitmap != null)
					{
						if(FrameAssets.photo2Bitmap.getWidth() <= 500 )
						{
							frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
						}
						else
						{


							frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
							frameView2.setScaleType(ScaleType.MATRIX);
							frameView2.setImageMatrix(SavedMatrices.secondMatrix);
							frame2Matrix.set(SavedMatrices.secondMatrix);
						}
					}
				}
				// Same three-way choice as slot 1, using the slot 3 fields and
				// SavedMatrices.thirdMatrix.
				if(FrameFlags.slot3Ready)
				{
					frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
					frameView3.setScaleType(ScaleType.MATRIX);
					frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
					frame3Matrix.set(SavedMatrices.thirdMatrix);
				}
				else
				{
					if(FrameAssets.photo3Bitmap != null)
					{
						if(FrameAssets.photo3Bitmap.getWidth() <= 500)
						{
							frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
						}
						else
						{


							frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
							frameView3.setScaleType(ScaleType.MATRIX);
							frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
							frame3Matrix.set(SavedMatrices.thirdMatrix);	
						}
					}
				}if(FrameFlags.slot4Ready)
				{
					// Slot 4 follows the same pattern, using SavedMatrices.fourthMatrix.
					frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
					frameView4.setScaleType(ScaleType.MATRIX);
					frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
					frame4Matrix.set(SavedMatrices.fourthMatrix);
				}
				else
				{
					if(FrameAssets.photo4Bitmap != null)
					{
						if(FrameAssets.photo4Bitmap.getWidth() <= 500)
						{
							frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
						}
						else
						{


							frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
							frameView4.setScaleType(ScaleType.MATRIX);
							frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
							frame4Matrix.set(SavedMatrices.fourthMatrix);
						}
					}
				}
				// The slot 2 to 4 detectors are created after the slots are filled. They are only
				// used from touch listeners, which cannot run before this method returns.
				frame2Gestures = new GestureDetector(this);
				frame2Gestures.setOnDoubleTapListener(new OnDoubleTapListener()
				{
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e)
					{
						return false;
					}
					
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						selectedFrame=2;
						chooserDialog.show();
						return false;
					}
					
					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
					
				});
				frame3Gestures = new GestureDetector(this);
				frame3Gestures.setOnDoubleTapListener(new OnDoubleTapListener()
				{
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e)
					{
						return false;
					}
					
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						selectedFrame=3;
						chooserDialog.show();
						return false;
					}
					
					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
					
				});
				frame4Gestures = new GestureDetector(this);
				frame4Gestures.setOnDoubleTapListener(new OnDoubleTapListener()
				{
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e)
					{
						return false;
					}
					
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						selectedFrame=4;
						chooserDialog.show();
						return false;
					}
					
					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}
					
				});
				
				
			}
			
			
			private class EmptyMarker {}
			/**
			 * Listener handed to collageTouchHelper, the shared two-finger detector, when it is
			 * built in onCreateView.
			 */
			private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
				private Vector2D startVector = new Vector2D();
		        private float startX;
		        private float startY;
		        public boolean allowTranslate = true;
		        public boolean allowScale = true;
		        public boolean allowRotate = true; 
		        public float minScale = 0.1f;
		        public float maxScale = 10.0f; 
				
		        
				/**
				 * Stores the focus point and finger vector at the start of a two-finger gesture,
				 * as the reference for later progress callbacks.
				 */
				@Override 
				public boolean onGestureBegin(View view, TwoFingerGestureDetector detector)
		        {
		            startX = detector.getFocusX();
		            startY = detector.getFocusY();
		            startVector.set(detector.getVector());

		            return true;
		        }
				@Override
				public boolean onGestureProgress(View view,
						TwoFingerGestureDetector detector) {
					new EmptyMarker();
		        	
		        	if (allowRotate) {
		        		detector.getScaleFactor();
		        	}
		        	if (allowTranslate) {
		        		Vector2D.angleBetween(startVector, detector.getVector());
		        	}
		        	if (allowScale) {
		        		detector.getFocusX();
		        	}
		        	if (allowScale) {
		        		detector.getFocusY();
		        	}
					return false;
				}
			}
			/**
			 * Request codes 1 to 4 match those passed by the yes button. The new photo is read
			 * from FrameAssets.photoNBitmap rather than from data. A cancelled result, another
			 * code, or a null bitmap leaves the slot unchanged. Photos 500 px wide or less get
			 * back the layout scale type, and matrixReady is cleared so the next touch re-adopts
			 * the computed matrix. Wider photos are drawn under the saved matrix.
			 */
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			    super.onActivityResult(requestCode, resultCode, data);

			    if(requestCode==1 && resultCode==Activity.RESULT_OK)
			    {
			    	if(FrameAssets.photo1Bitmap != null)
			    	{
			    		if(FrameAssets.photo1Bitmap.getWidth() <= 500)
			    		{
			    			frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
			    			frameView1.setScaleType(layoutScaleType1);
			    			matrixReady1 = false;
			    		}
			    		else
			    		{


			    			frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
						    
						    frameView1.setScaleType(ScaleType.MATRIX);
						    frameView1.setImageMatrix(SavedMatrices.firstMatrix);
			    			frame1Matrix.set(SavedMatrices.firstMatrix);
			    		}
			    	}
			    }
			    if(requestCode==2 && resultCode==Activity.RESULT_OK)
			    {
			    	if(FrameAssets.photo2Bitmap != null)
			    	{
			    		if(FrameAssets.photo2Bitmap.getWidth() <= 500)
			    		{
			    			frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
			    			frameView2.setScaleType(layoutScaleType2);
			    			matrixReady2 = false;
			    		}
			    		else
			    		{


			    			frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
			    			frameView2.setScaleType(ScaleType.MATRIX);
			    			frameView2.setImageMatrix(SavedMatrices.secondMatrix);
			    			frame2Matrix.set(SavedMatrices.secondMatrix);
			    		}
			    	}
			    }
			    if(requestCode==3 && resultCode==Activity.RESULT_OK)
			    {
			    	if(FrameAssets.photo3Bitmap != null)
			    	{
			    		if(FrameAssets.photo3Bitmap.getWidth() <= 500)
			    		{
			    			frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
			    			frameView3.setScaleType(layoutScaleType3);
			    			matrixReady3 = false;
			    		}
			    		else
			    		{

			    			frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
						    
						    frameView3.setScaleType(ScaleType.MATRIX);
						    frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
			    			frame3Matrix.set(SavedMatrices.thirdMatrix);
			    		}
			    	}
			    }
			    if(requestCode==4 && resultCode==Activity.RESULT_OK)
			    {
			    	if(FrameAssets.photo4Bitmap != null)
			    	{
			    		if(FrameAssets.photo4Bitmap.getWidth() <= 500)
			    		{
			    			frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
			    			frameView4.setScaleType(layoutScaleType4);
			    			matrixReady4 = false;
			    		}
			    		else
			    		{

			    			frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
						    
						    frameView4.setScaleType(ScaleType.MATRIX);
						    frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
			    			frame4Matrix.set(SavedMatrices.fourthMatrix);
			    		}
			    	}
			    }
			}
			
			private void logTouchEvent(MotionEvent event) {
			    final String[] actions = { "DOWN", "UP", "MOVE", "CANCEL", 
			            "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
			    
			    String actionName = actions[event.getAction() & MotionEvent.ACTION_MASK];
			    for (int pntIdx = 0; pntIdx < event.getPointerCount(); ++pntIdx) {
			        int id = event.getPointerId(pntIdx);
			        float x = event.getX(pntIdx);
			        float y = event.getY(pntIdx);
			      
			    }
			}
		
		
		/**
		 * Allocates the four working matrices. This must happen before onActivityCreated and the
		 * touch listeners call set on them.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			frame1Matrix = new Matrix();
			frame2Matrix = new Matrix();
			frame3Matrix = new Matrix();
			frame4Matrix = new Matrix();
		}
	
	
		/**
		 * Inflates the layout, binds the slot and corner views, and captures the layout scale
		 * types. It then sets the background and the border margins, then hooks the corner
		 * listeners, then builds the chooser dialog. Touch listeners are attached last.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.four10_fragment_layout, container, false);
			frameView1 = (ImageView) rootView
					.findViewById(R.id.image_division2_firstframe_1);
			// Read here, before any code path switches the view to MATRIX, so the layout's own
			// value is kept.
			layoutScaleType1 = frameView1.getScaleType();
			frameView2 = (ImageView) rootView
					.findViewById(R.id.image_division2_firstframe_2);
			layoutScaleType2 = frameView2.getScaleType();
			frameView3 = (ImageView) rootView
					.findViewById(R.id.image_division2_firstframe_3);
			layoutScaleType3 = frameView3.getScaleType();
			frameView4 = (ImageView) rootView
					.findViewById(R.id.image_division2_firstframe_4);
			layoutScaleType4 = frameView4.getScaleType();
			cornerView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);	
			cornerView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);		
			cornerView3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);		
			cornerView4 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);
			
			if(FrameAssets.overlayBitmap == null)
			{
			    // With no overlay bitmap, the background is a solid colour taken from
			    // FrameAssets.backgroundColor.
			    rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
			}
			else
			{
				// setBackground arrived in API 16, so older devices fall back to
				// setBackgroundDrawable with the same BitmapDrawable.
				if(Build.VERSION.SDK_INT < 16)
				{
					rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
				}
				else
					rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
			}
			
			
			

			
			
			
			
			// Both params get the same margin, FrameAssets.borderSize, on every side. Frames 1 and
			// 2 share one instance and frames 3 and 4 the other, so a margin change made through
			// one view also moves its partner.
			lowerFrameParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);


			lowerFrameParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);

			upperFrameParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);


			upperFrameParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);

			frameView1.setLayoutParams(upperFrameParams);
			frameView2.setLayoutParams(upperFrameParams);

			frameView3.setLayoutParams(lowerFrameParams);
			frameView4.setLayoutParams(lowerFrameParams);
			
			
			// Global layout fires once the view has been measured, so getWidth and getHeight are
			// real sizes here rather than 0. The listener is never removed, so on later passes
			// only the frame1Ready check runs. The sizes are published to FrameAssets for other
			// code to read.
			ViewTreeObserver vtoCorner1 = cornerView1.getViewTreeObserver();
			vtoCorner1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				 @Override
				    public void onGlobalLayout() {
					 if (!frame1Ready) {
						 frame1Ready = true;
						 FrameAssets.firstCornerWidth = cornerView1.getWidth();
						 FrameAssets.firstCornerHeight = cornerView1.getHeight(); 
							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
							// createRoundedBitmap may return null. In that case the corner view
							// keeps whatever it was inflated with.
							if(collageBitmap != null)
							{
								cornerView1.setImageBitmap(collageBitmap);
							}
				        }
				        // Be sure not to repeat!
				       
				    }

			});
			
	
			
			
			// Same once-only corner setup for the second corner view.
			ViewTreeObserver vtoCorner2 = cornerView2.getViewTreeObserver();
			vtoCorner2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				 @Override
				    public void onGlobalLayout() {
					 if (!frame2Ready) {
						 frame2Ready = true;
						 FrameAssets.secondCornerWidth = cornerView2.getWidth();
						 FrameAssets.secondCornerHeight = cornerView2.getHeight(); 
							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth,
									FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
							if(collageBitmap != null)
							{
								cornerView2.setImageBitmap(collageBitmap);
							}
				        }
				        // Be sure not to repeat!
				       
				    }

			});
			
			
			
			// Same once-only corner setup for the third corner view.
			ViewTreeObserver vtoCorner3 = cornerView3.getViewTreeObserver();
			vtoCorner3.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				 @Override
				    public void onGlobalLayout() {
					 if (!frame3Ready) {
						 frame3Ready = true;
						 FrameAssets.thirdCornerWidth = cornerView3.getWidth();
						 FrameAssets.thirdCornerHeight = cornerView3.getHeight();
							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
							if(collageBitmap != null)
							{
								cornerView3.setImageBitmap(collageBitmap);
							}
				        }
				        // Be sure not to repeat!
				       
				    }

			});
			
			// Same once-only corner setup for the fourth corner view.
			ViewTreeObserver vtoCorner4 = cornerView4.getViewTreeObserver();
			vtoCorner4.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				 @Override
				    public void onGlobalLayout() {
					 if (!frame4Ready) {
						 frame4Ready = true;
						 FrameAssets.fourthCornerWidth = cornerView4.getWidth();
						 FrameAssets.fourthCornerHeight = cornerView4.getHeight(); 
						 
						 collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
							if(collageBitmap != null)
							{
								cornerView4.setImageBitmap(collageBitmap);
							}
				        }
				        // Be sure not to repeat!
				       
				    }

			});
			
			
			// A new dialog is built on every onCreateView, replacing any earlier one.
			chooserDialog = null;

				chooserDialog = new Dialog(getActivity(),
										R.style.DialogSlideAnimationTopDown);

				
				// The title feature must be requested before setContentView, or the window rejects
				// the request.
				chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater inflaterDialog = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view =inflaterDialog.inflate(R.layout.alert_dialog,null);
				chooserDialog.setContentView(view);

				chooserDialog.setCancelable(true);
				// A transparent window background means only the inflated alert_dialog layout is
				// drawn.
				chooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				chooserDialog.getWindow().setGravity(Gravity.CENTER);
				Button noButton = (Button) view.findViewById(R.id.no);
				Button yesButton = (Button) view.findViewById(R.id.yes);

				noButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						chooserDialog.cancel();
					}
				});

				yesButton.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						// isReplacingPhoto is set on every yes, even when selectedFrame is 0 and no
						// picker is started.
						FrameAssets.isReplacingPhoto = true;
						// Both the request code and the forReplacingImage extra carry the slot
						// number. onActivityResult matches on the request code to pick the slot to
						// reload.
						if(selectedFrame==1)
						{
							Intent intent = new Intent(getActivity(),
									PhotoPickerActivityForFrames.class);
							intent.putExtra("forReplacingImage", 1);
							startActivityForResult(intent, 1);
						}
						else if(selectedFrame==2)
						{
							Intent intent = new Intent(getActivity(),
									PhotoPickerActivityForFrames.class);
							intent.putExtra("forReplacingImage", 2);
							startActivityForResult(intent, 2);
							
						}
						else if(selectedFrame==3)
						{
							Intent intent = new Intent(getActivity(),
									PhotoPickerActivityForFrames.class);
							intent.putExtra("forReplacingImage", 3);
							startActivityForResult(intent, 3);
							
						}
						else if(selectedFrame==4)
						{
							Intent intent = new Intent(getActivity(),
									PhotoPickerActivityForFrames.class);
							intent.putExtra("forReplacingImage", 4);
							startActivityForResult(intent, 4);
						}
						// The dialog is cancelled whether or not a picker was started.
						chooserDialog.cancel();
					}
				});
				// One detector and one set of touch fields (startSpacing, midPoint, startAngle)
				// serve all four frames. Each frame's listener keeps its own touchMode, startPoint
				// and startTouchCoords.
				collageTouchHelper = new TwoFingerGestureDetector(new TransformListener());
				// Every event goes first to the shared two-finger detector, and to the double-tap
				// detector only while no two-finger gesture is in progress. The switch below then
				// updates frame1Matrix regardless of that result, and the matrix is applied to the
				// view at the end of every event.
				frameView1.setOnTouchListener(new OnTouchListener() {
			    	int touchMode = 0;
			    	PointF startPoint = new PointF();
			    	float[] startTouchCoords = null;

			    	@Override
			        public boolean onTouch(View view, MotionEvent event) {
			    		boolean handled = false;
			    		ImageView imageView = (ImageView)view;
			            collageTouchHelper.onTouchEvent(imageView, event); 
			            handled = collageTouchHelper.isInProgress();
			            if (!handled) {
			            	handled = frame1Gestures.onTouchEvent(event);
			            } 
			            switch ( event.getAction()&MotionEvent.ACTION_MASK ) { 
			            	case MotionEvent.ACTION_DOWN: 
			            		// Done on the first touch only. This copies the matrix produced by
			            		// the layout scale type, so switching to MATRIX keeps the photo
			            		// where it was.
			            		if(!matrixReady1)
			            		{
			            			Matrix matrix = frameView1.getImageMatrix();
			            			frame1Matrix.set(matrix);
			            			frameView1.setScaleType(ScaleType.MATRIX);
			            			matrixReady1 = true;
			            		}
			            		// Every slot writes its own number into colorEffectMode on touch,
			            		// so the last slot touched wins.
			            		PhotoCollageMainActivity.clearSelection();
			            		PhotoCollageMainActivity.colorEffectMode = 1;
			                	// The baseline for this drag. Moves are measured from here, not
			                	// from the previous move.
			                	SavedMatrices.firstMatrix.set(frame1Matrix);
			            		
			                	startPoint.set(event.getX(), event.getY());
			                	touchMode = 1;
			                	startTouchCoords = null;
			                	break;

			                // A second finger starts zoom and rotate. Spacing, midpoint and angle
			                // are snapshotted, and the baseline is reset to the current matrix, so
			                // the pinch continues from wherever the drag left the photo.
			                case MotionEvent.ACTION_POINTER_DOWN:
			                    startSpacing = computeSpacing(event);
			                    SavedMatrices.firstMatrix.set(frame1Matrix);
			                   computeMidpoint(midPoint, event);
			                    touchMode = 2;
			                    startTouchCoords = new float[4];
			                    startTouchCoords[0] = event.getX(0);
			                    startTouchCoords[1] = event.getX(1);
			                    startTouchCoords[2] = event.getY(0);
			                    startTouchCoords[3] = event.getY(1);
			                    
			                   
			        			startAngle = computeAngle(event);
			                   
			                    break;
			                   
			                // The drag is rebuilt from the baseline plus the total offset since
			                // ACTION_DOWN, so rounding does not build up over many moves. For
			                // example, a down at (100,100) and a move to (130,90) give
			                // postTranslate(30, -10).
			                case MotionEvent.ACTION_MOVE:
			                    if(touchMode == 1)
			                    {
			                    	frame1Matrix.set(SavedMatrices.firstMatrix);
			                    	frame1Matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			                    	

			                    }
				                else if (touchMode == 2)
				                {
				                   // Moves are ignored unless exactly two fingers are down, so a
				                   // third finger freezes the photo.
				                   if(event.getPointerCount() != 2)
				                	   break;
				                   float newSpacing = computeSpacing(event);
				                   
				                   	frame1Matrix.set(SavedMatrices.firstMatrix);
				                	
				                   // Scaling is skipped while the fingers are 10 px apart or less,
				                   // leaving rotation only. For example, a start spacing of 100
				                   // and a new spacing of 150 give a scale of 1.5 about the
				                   // midpoint fixed at POINTER_DOWN.
				                   if (newSpacing > 10f) {
				                	   float sScale = newSpacing/startSpacing;
				                	   frame1Matrix.postScale(sScale, sScale, midPoint.x, midPoint.y);
				                   }
				                   
				                
				                   if (startTouchCoords != null) {
										        	
							        	currentAngle = computeAngle(event);
							        	float newAngle = currentAngle - startAngle;
		
							        	
							            // Rotation is by the change in finger angle, pivoting on
							            // the view's centre rather than the finger midpoint. For
							            // example, a start angle of 10 and a current angle of 40
							            // rotate by 30 degrees about (width/2, height/2).
							            frame1Matrix.postRotate(newAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
							            
				                   }
				            	  
				                    
				                }
			              
			                    break; 
			            
			                // Commits the result as the slot's saved matrix. onActivityCreated and
			                // onActivityResult draw from this value later.
			                case MotionEvent.ACTION_UP:
			                	SavedMatrices.firstMatrix.set(frame1Matrix);
			                	break;
			                // Lifting one of two fingers ends the gesture entirely. The remaining
			                // finger does nothing until a new ACTION_DOWN, and the next ACTION_UP
			                // saves the last pinch result.
			                case MotionEvent.ACTION_POINTER_UP:
			                	touchMode = 0;
			                	startTouchCoords = null;
			                	break; 
			            } 
			            // Applied on every event, including ones the switch ignores, so the view
			            // always shows frame1Matrix.
			            frameView1.setImageMatrix(frame1Matrix);
			            return handled ? handled : collageTouchHelper.onTouchEvent(imageView, event); 
			        } 
			        
			        
			    });
				
				// Same flow as slot 1, using frame2Gestures, frame2Matrix, matrixReady2 and
				// SavedMatrices.secondMatrix, and writing 2 into colorEffectMode.
				frameView2.setOnTouchListener(new OnTouchListener() {
			    	int touchMode = 0;
			    	PointF startPoint = new PointF();
			    	float[] startTouchCoords = null;

			    	@Override
			        public boolean onTouch(View view, MotionEvent event) {
			    		boolean handled = false;
			    		ImageView imageView = (ImageView)view;
			            collageTouchHelper.onTouchEvent(imageView, event); 
			            handled = collageTouchHelper.isInProgress();
			            if (!handled) {
			            	handled = frame2Gestures.onTouchEvent(event);
			            } 
			            switch ( event.getAction()&MotionEvent.ACTION_MASK ) { 
			            	case MotionEvent.ACTION_DOWN: 
			            		if(!matrixReady2)
			            		{
			            			Matrix matrix = frameView2.getImageMatrix();
			            			frame2Matrix.set(matrix);
			            			frameView2.setScaleType(ScaleType.MATRIX);
			            			matrixReady2 = true;
			            		}
			            		PhotoCollageMainActivity.clearSelection();
			            		PhotoCollageMainActivity.colorEffectMode = 2;
			                	SavedMatrices.secondMatrix.set(frame2Matrix);
			                	startPoint.set(event.getX(), event.getY());
			                	touchMode = 1;
			                	startTouchCoords = null;
			                	break;

			                case MotionEvent.ACTION_POINTER_DOWN:
			                    startSpacing = computeSpacing(event);
			                    SavedMatrices.secondMatrix.set(frame2Matrix);
			                   computeMidpoint(midPoint, event);
			                    touchMode = 2;
			                    startTouchCoords = new float[4];
			                    startTouchCoords[0] = event.getX(0);
			                    startTouchCoords[1] = event.getX(1);
			                    startTouchCoords[2] = event.getY(0);
			                    startTouchCoords[3] = event.getY(1);
			                    
			                   
			        			startAngle = computeAngle(event);
			                   
			                    break;
			                   
			                case MotionEvent.ACTION_MOVE:
			                    if(touchMode == 1)
			                    {
			                    	frame2Matrix.set(SavedMatrices.secondMatrix);
			                    	frame2Matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			                    	

			                    }
				                else if (touchMode == 2)
				                {
				                   if(event.getPointerCount() != 2)
				                	   break;
				                   float newSpacing = computeSpacing(event);
				                   
				                   	frame2Matrix.set(SavedMatrices.secondMatrix);
				                	
				                   if (newSpacing > 10f) {
				                	   float sScale = newSpacing/startSpacing;
				                	   frame2Matrix.postScale(sScale, sScale, midPoint.x, midPoint.y);
				                   }
				                   
				                
				                   if (startTouchCoords != null) {
										        	
							        	currentAngle = computeAngle(event);
							        	float newAngle = currentAngle - startAngle;
		
							        	
							            frame2Matrix.postRotate(newAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
							            
				                   }
				            	  
				                    
				                }
			              
			                    break; 
			            
			                case MotionEvent.ACTION_UP:
			                	SavedMatrices.secondMatrix.set(frame2Matrix);
			                	break;
			                case MotionEvent.ACTION_POINTER_UP:
			                	touchMode = 0;
			                	startTouchCoords = null;
			                	break;
			            } 
			            frameView2.setImageMatrix(frame2Matrix);
			            return handled ? handled : collageTouchHelper.onTouchEvent(imageView, event); 
			        } 
			        
			        
			    });
				
				// Same flow as slot 1, using the slot 3 detector, matrix, flag and
				// SavedMatrices.thirdMatrix, and writing 3 into colorEffectMode.
				frameView3.setOnTouchListener(new OnTouchListener() {
			    	int touchMode = 0;
			    	PointF startPoint = new PointF();
			    	float[] startTouchCoords = null;

			    	@Override
			        public boolean onTouch(View view, MotionEvent event) {
			    		boolean handled = false;
			    		ImageView imageView = (ImageView)view;
			            logTouchEvent(event);
			            collageTouchHelper.onTouchEvent(imageView, event); 
			            handled = collageTouchHelper.isInProgress();
			            if (!handled) {
			            	handled = frame3Gestures.onTouchEvent(event);
			            } 
			            switch ( event.getAction()&MotionEvent.ACTION_MASK ) { 
			            	case MotionEvent.ACTION_DOWN: 
			            		if(!matrixReady3)
			            		{
			            			Matrix matrix = frameView3.getImageMatrix();
			            			frame3Matrix.set(matrix);
			            			frameView3.setScaleType(ScaleType.MATRIX);
			            			matrixReady3 = true;
			            		}
			            		PhotoCollageMainActivity.clearSelection();
			            		PhotoCollageMainActivity.colorEffectMode = 3;
			                	SavedMatrices.thirdMatrix.set(frame3Matrix);
			                	startPoint.set(event.getX(), event.getY());
			                	touchMode = 1;
			                	startTouchCoords = null;
			                	break;

			                case MotionEvent.ACTION_POINTER_DOWN:
			                    startSpacing = computeSpacing(event);
			                    SavedMatrices.thirdMatrix.set(frame3Matrix);
			                   computeMidpoint(midPoint, event);
			                    touchMode = 2;
			                    startTouchCoords = new float[4];
			                    startTouchCoords[0] = event.getX(0);
			                    startTouchCoords[1] = event.getX(1);
			                    startTouchCoords[2] = event.getY(0);
			                    startTouchCoords[3] = event.getY(1);
			                    
			                   
			        			startAngle = computeAngle(event);
			                   
			                    break;
			                   
			                case MotionEvent.ACTION_MOVE:
			                    if(touchMode == 1)
			                    {
			                    	
			                    	frame3Matrix.set(SavedMatrices.thirdMatrix);
			                    	frame3Matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			                    	

			                    }
				                else if (touchMode == 2)
				                {
				                   if(event.getPointerCount() != 2)
				                	   break;
				                   float newSpacing = computeSpacing(event);
				                   
				                   	frame3Matrix.set(SavedMatrices.thirdMatrix);
				                	
				                   if (newSpacing > 10f) {
				                	   float sScale = newSpacing/startSpacing;
				                	   frame3Matrix.postScale(sScale, sScale, midPoint.x, midPoint.y);
				                   }
				                   
				                
				                   if (startTouchCoords != null) {
										        	
							        	currentAngle = computeAngle(event);
							        	float newAngle = currentAngle - startAngle;
		
							        	
							            frame3Matrix.postRotate(newAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
							            
				                   }
				            	  
				                    
				                }
			              
			                    break; 
			            
			                case MotionEvent.ACTION_UP:
			                	SavedMatrices.thirdMatrix.set(frame3Matrix);
			                	break;
			                case MotionEvent.ACTION_POINTER_UP:
			                	touchMode = 0;
			                	startTouchCoords = null;
			                	break;
			            } 
			            frameView3.setImageMatrix(frame3Matrix);
			            return handled ? handled : collageTouchHelper.onTouchEvent(imageView, event); 
			        } 
			        
			        
			    });
				
				// Same flow as slot 1, using the slot 4 detector, matrix, flag and
				// SavedMatrices.fourthMatrix, and writing 4 into colorEffectMode.
				frameView4.setOnTouchListener(new OnTouchListener() {
			    	int touchMode = 0;
			    	PointF startPoint = new PointF();
			    	float[] startTouchCoords = null;

			    	@Override
			        public boolean onTouch(View view, MotionEvent event) {
			    		boolean handled = false;
			    		ImageView imageView = (ImageView)view;
			            logTouchEvent(event);
			            collageTouchHelper.onTouchEvent(imageView, event); 
			            handled = collageTouchHelper.isInProgress();
			            if (!handled) {
			            	handled = frame4Gestures.onTouchEvent(event);
			            } 
			            switch ( event.getAction()&MotionEvent.ACTION_MASK ) { 
			            	case MotionEvent.ACTION_DOWN: 
			            		if(!matrixReady4)
			            		{
			            			Matrix matrix = frameView4.getImageMatrix();
			            			frame4Matrix.set(matrix);
			            			frameView4.setScaleType(ScaleType.MATRIX);
			            			matrixReady4 = true;
			            		}
			            		PhotoCollageMainActivity.clearSelection();
			            		PhotoCollageMainActivity.colorEffectMode = 4;
			                	SavedMatrices.fourthMatrix.set(frame4Matrix);
			            		
			                	startPoint.set(event.getX(), event.getY());
			                	touchMode = 1;
			                	startTouchCoords = null;
			                	break;

			                case MotionEvent.ACTION_POINTER_DOWN:
			                    startSpacing = computeSpacing(event);
			                    SavedMatrices.fourthMatrix.set(frame4Matrix);
			                   computeMidpoint(midPoint, event);
			                    touchMode = 2;
			                    startTouchCoords = new float[4];
			                    startTouchCoords[0] = event.getX(0);
			                    startTouchCoords[1] = event.getX(1);
			                    startTouchCoords[2] = event.getY(0);
			                    startTouchCoords[3] = event.getY(1);
			                    
			                   
			        			startAngle = computeAngle(event);
			                   
			                    break;
			                   
			                case MotionEvent.ACTION_MOVE:
			                    if(touchMode == 1)
			                    {
			                    	
			                    	frame4Matrix.set(SavedMatrices.fourthMatrix);
			                    	frame4Matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			                    	

			                    }
				                else if (touchMode == 2)
				                {
				                   if(event.getPointerCount() != 2)
				                	   break;
				                   float newSpacing = computeSpacing(event);
				                   
				                   	frame4Matrix.set(SavedMatrices.fourthMatrix);
				                	
				                   if (newSpacing > 10f) {
				                	   float sScale = newSpacing/startSpacing;
				                	   frame4Matrix.postScale(sScale, sScale, midPoint.x, midPoint.y);
				                   }
				                   
				                
				                   if (startTouchCoords != null) {
										        	
							        	currentAngle = computeAngle(event);
							        	float newAngle = currentAngle - startAngle;
		
							        	
							            frame4Matrix.postRotate(newAngle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
							            
				                   }
				            	  
				                    
				                }
			              
			                    break; 
			            
			                case MotionEvent.ACTION_UP:
			                	SavedMatrices.fourthMatrix.set(frame4Matrix);
			                	break;
			                case MotionEvent.ACTION_POINTER_UP:
			                	touchMode = 0;
			                	startTouchCoords = null;
			                	break;
			            } 
			            frameView4.setImageMatrix(frame4Matrix);
			            return handled ? handled : collageTouchHelper.onTouchEvent(imageView, event); 
			        } 
			        
			        
			    });
				
				
			return rootView;
		}
	
		
		/**
		 * Returning false here means single taps, scrolls and flings report nothing to the touch
		 * listeners. The detector still tracks taps internally, so double taps are still detected.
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
	
		/**
		 * Dismisses the chooser if it is still on screen, before the fragment and its activity
		 * window go away.
		 */
		@Override
		public void onDestroy() {
			if (chooserDialog != null && chooserDialog.isShowing()) {
				chooserDialog.dismiss();
			}
			super.onDestroy();
			System.gc();
		}
		@Override
		public void onPause() {
			super.onPause();
		}

}
