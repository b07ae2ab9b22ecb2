/*
 * Shows four photo slots inside a frame layout, lets the user pan, pinch-scale and rotate each
 * photo by touch, and replace a slot's photo by double-tapping it. onCreate allocates the four
 * working matrices. onCreateView then inflates the layout, sizes the slots and corner overlays,
 * builds the replace dialog and installs the touch listeners. onActivityCreated fills each slot
 * from FrameAssets using matrices kept in SavedMatrices, and the three steps must run in this
 * order because each uses objects the one before created. A double tap stores the slot in
 * selectedFrame and shows the dialog, whose yes button starts the picker with a request code equal
 * to the slot, and onActivityResult reloads that slot. Each gesture edits the slot's matrix
 * relative to a snapshot in SavedMatrices and writes the result back on release, so later loads
 * restore the placement.
 */
package app.collage;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import state.FrameFlags;
import state.SavedMatrices;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

/**
 * Implements OnGestureListener so it can be passed to the four GestureDetector constructors; its
 * own callbacks report every event as unhandled, and the double-tap listeners attached to each
 * detector do the work.
 */
public class PhotoFramesFragment extends Fragment implements OnGestureListener
{
	/**
	 * Once-only guards for the corner views' global-layout listeners: each is set true the first
	 * time its view is laid out, so later layout passes neither rebuild the rounded bitmap nor
	 * overwrite the sizes stored in FrameAssets.
	 */
	private boolean frame1Sized = false, frame2Sized = false, frame3Sized = false, frame4Sized = false;
	/**
	 * Holds the most recently built rounded corner bitmap; the four layout listeners each
	 * overwrite it, and each corner view keeps its own reference once setImageBitmap has been
	 * called.
	 */
	private Bitmap collageBitmap;
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	private ImageView cornerView4;
	/**
	 * Working matrices for slots 1 to 4, allocated in onCreate; every touch event on a slot ends
	 * by writing that slot's matrix into its photo view.
	 */
	private Matrix matrix1, matrix2, matrix3, matrix4;
	/**
	 * False until the slot's first ACTION_DOWN copies the view's layout-computed image matrix into
	 * the working matrix. onActivityResult sets it back to false when a narrow replacement photo
	 * restores the layout scale type, so the next touch adopts the fresh matrix instead of the old
	 * placement.
	 */
	private boolean matrix1Ready, matrix2Ready, matrix3Ready, matrix4Ready;
	/**
	 * Scale types read from the inflated layout before any code switches a view to MATRIX, so a
	 * photo 500 pixels wide or less can again be shown the way the layout places it.
	 */
	private ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;
	ImageView photoView1, photoView2, photoView3, photoView4;
	Dialog chooserDialog;
	/**
	 * Two separate params objects with equal margins: slots 1 and 2 share one, and slots 3 and 4
	 * share the other.
	 */
	RelativeLayout.LayoutParams layoutParams34 = null, layoutParams12 = null;
	/**
	 * 0 is idle, 1 is a one-finger pan, and 2 is two-finger scale and rotate. Each photo view's
	 * listener keeps its own touchMode, lastTouch and pointerCoords; the rest of the gesture state
	 * from here to pointerCoords is shared by all four photo views.
	 */
	int touchMode = 0;
	/**
	 * startAngle is the finger angle in degrees recorded at POINTER_DOWN. scaleRatio holds the
	 * angle on the latest two-finger move, and subtracting startAngle from it gives the rotation.
	 */
	float startAngle = 0, scaleRatio;
	/**
	 * midPoint is the centre between the two fingers at POINTER_DOWN and stays the scaling pivot
	 * for the rest of that gesture.
	 */
	PointF lastTouch = new PointF(), midPoint = new PointF();
	/**
	 * Finger distance at POINTER_DOWN; later distances are divided by it to get the scale factor.
	 */
	float startSpread = 1;
	float[] pointerCoords = null;
	/**
	 * Slot last double-tapped, 1 to 4. It is 0 until the first double tap, and in that state the
	 * dialog's yes button starts no picker.
	 */
	int selectedFrame = 0;
	/**
	 * One detector per slot so each photo view tracks its own tap timing; all four are created in
	 * onActivityCreated with a double-tap listener that stores their slot's number.
	 */
	private GestureDetector detector1;
	private GestureDetector detector2;
	private GestureDetector detector3;
	private GestureDetector detector4;	

	/**
	 * Maps the masked action code to a name from the table, with index 0 for DOWN through 6 for
	 * POINTER_UP and question-marked labels for 7 to 9. It then reads each pointer's id and
	 * coordinates; nothing is stored or returned. Only the slot 3 and slot 4 listeners call it.
	 */
	private void logTouchEvent(MotionEvent event)
	{
		String[] events = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		// ACTION_MASK strips the pointer-index bits, so a second finger going down still indexes
		// entry 5, POINTER_DOWN.
		String actionString = events[event.getAction() & MotionEvent.ACTION_MASK];
		
		for (int i = 0; i < event.getPointerCount(); i++)
		{
			event.getPointerId(i);
			event.getX(i);
			event.getY(i);
			if ( i+1 < event.getPointerCount() )
			{
				event.getPointerCount();
			}
		}		
	}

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

    /**
     * Euclidean distance between pointers 0 and 1; for example (0,0) and (30,40) give 50. The
     * event must carry at least two pointers, which the callers ensure by calling it on
     * POINTER_DOWN or when getPointerCount is 2.
     */
    private float spacing(MotionEvent event) 
    {
    	float x = event.getX(0) - event.getX(1);
      	float y = event.getY(0) - event.getY(1);
      	return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the caller's PointF instead of allocating one;
     * for example (100,100) and (300,200) give (200,150).
     */
    private void computeMidPoint(PointF point, MotionEvent event) 
    {
    	float x = event.getX(0) + event.getX(1);
      	float y = event.getY(0) + event.getY(1);
      	point.set(x / 2, y / 2);
    }    
    
    /**
     * Listener for the shared TwoFingerGestureDetector. When a gesture starts, onGestureBegin
     * records the focus point and the two-finger vector.
     */
    private class FrameTouchHandler extends TwoFingerGestureDetector.SimpleGestureListener
    {
    	public boolean moveEnabled = true, scaleEnabled = true, rotateEnabled = true;
    	public float minScale = 0.1f, maxScale = 10.0f;
    	private float focusX, focusY;
    	private Vector2D lastVector = new Vector2D(); 
    	
    	@Override
    	public boolean onGestureBegin( View view, TwoFingerGestureDetector detector )
    	{
    		focusX = detector.getFocusX();
    		focusY = detector.getFocusY();
    	    lastVector.set( detector.getVector() );

    		return true;
    	}

    	/**
    	 * Applies no transform and returns false for every progress event; the scaling and
    	 * rotation the user sees come from the photo views' own touch listeners.
    	 */
    	@Override
		public boolean onGestureProgress( View v, TwoFingerGestureDetector detector )
    	{
    		new EmptyTag(); 

    		if ( rotateEnabled )
    		{
                detector.getScaleFactor();
    		}
    		
    		if ( moveEnabled )
    		{
                Vector2D.angleBetween( lastVector, detector.getVector() );
    		}

    		if ( scaleEnabled )
    		{
    			detector.getFocusX();
    		}

    		if ( scaleEnabled )
    		{
    			detector.getFocusY();
    		}
    		return false;
       	}
    }

    /**
     * One detector shared by all four photo views. Each listener passes it the event before its
     * own handling, and its isInProgress result decides whether the slot's GestureDetector sees
     * the event.
     */
    private TwoFingerGestureDetector collageController;
	/**
	 * Runs after onCreate has allocated the matrices and after onCreateView has found the photo
	 * views and built chooserDialog, because both are used here. It creates the four tap detectors
	 * and fills each slot from FrameAssets.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

    	// GestureDetector(this) routes gestures to the fragment's own OnGestureListener callbacks,
    	// which all report unhandled; only the double-tap listener set below acts on input.
    	detector1 = new GestureDetector(this);
	    detector1.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {				
				return true;
			}

			// Stores this slot's number for the dialog's yes button, then shows the dialog built
			// in onCreateView.
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				selectedFrame = 1;
				chooserDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

		});
	    
    	// A ready slot gets its effect bitmap and the matrix saved from its last gesture, so the
    	// user's placement is restored. Otherwise the plain photo is used. A photo at most 500
    	// pixels wide keeps the layout's scale type, and a wider one is placed by the saved
    	// matrix. For example, a 480-pixel photo is fitted by the layout, and an 800-pixel photo
    	// by SavedMatrices.firstMatrix.
    	if( FrameFlags.slot1Ready )
   		{   
   			photoView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
   			photoView1.setScaleType(ScaleType.MATRIX);
   			photoView1.setImageMatrix(  SavedMatrices.firstMatrix );
   			// Keeps the working matrix equal to what the view shows. matrix1Ready stays false, but
   			// the view is already in MATRIX mode, so the copy taken on the first ACTION_DOWN is
   			// this same placement.
   			matrix1.set(SavedMatrices.firstMatrix);
   		}
	    else
    	{
	    	// Null means no photo has been chosen for this slot, and the view is left unchanged.
	    	if( FrameAssets.photo1Bitmap != null )
	    	{
	    		if( FrameAssets.photo1Bitmap.getWidth()<=500 )
	    		{  
	    			photoView1.setImageBitmap(FrameAssets.photo1Bitmap);
	    		}
	    		else
	    		{
	    			photoView1.setImageBitmap(FrameAssets.photo1Bitmap);
	    			photoView1.setScaleType(ScaleType.MATRIX);
	    			photoView1.setImageMatrix(  SavedMatrices.firstMatrix );
	    			matrix1.set(SavedMatrices.firstMatrix);
	    		}
	    	}
    	}  	
    			
    	// Slot 2 makes the same choice as slot 1, using the slot 2 bitmaps and
    	// SavedMatrices.secondMatrix.
    	if( FrameFlags.slot2Ready )
    	{
    		photoView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
    		photoView2.setScaleType(ScaleType.MATRIX);
    		photoView2.setImageMatrix(  SavedMatrices.secondMatrix );
    		matrix2.set(SavedMatrices.secondMatrix);    		
    	}
    	else
    	{
    		if( FrameAssets.photo2Bitmap != null )
    		{
    			if( FrameAssets.photo2Bitmap.getWidth()<=500 )
    			{  
    				photoView2.setImageBitmap(FrameAssets.photo2Bitmap);
    			}
    			else
    			{
    				photoView2.setImageBitmap(FrameAssets.photo2Bitmap);
    		    	photoView2.setScaleType(ScaleType.MATRIX);
    		    	photoView2.setImageMatrix( SavedMatrices.secondMatrix );
    		    	matrix2.set(SavedMatrices.secondMatrix);
    		    }
    		}
    	}
    		
    	// Slot 3 makes the same choice, using the slot 3 bitmaps and SavedMatrices.thirdMatrix.
    	if( FrameFlags.slot3Ready )
    	{
    		photoView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
    		photoView3.setScaleType(ScaleType.MATRIX);
    		photoView3.setImageMatrix(  SavedMatrices.thirdMatrix );
    		matrix3.set(SavedMatrices.thirdMatrix);
    	}
    	else
    	{
    		if( FrameAssets.photo3Bitmap != null )
    		{
    			if( FrameAssets.photo3Bitmap.getWidth()<=500 )
    			{  
    				photoView3.setImageBitmap(FrameAssets.photo3Bitmap);
    			}
    			else
    			{
    				photoView3.setImageBitmap(FrameAssets.photo3Bitmap);
        			photoView3.setScaleType(ScaleType.MATRIX);
        			photoView3.setImageMatrix(  SavedMatrices.thirdMatrix );
        			matrix3.set(SavedMatrices.thirdMatrix);
    			}
    		}
    	}
    		
    	// Slot 4 makes the same choice, using the slot 4 bitmaps and SavedMatrices.fourthMatrix.
    	if( FrameFlags.slot4Ready )
    	{
    		photoView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
    		photoView4.setScaleType(ScaleType.MATRIX);
    		photoView4.setImageMatrix(  SavedMatrices.fourthMatrix );
    		
    		matrix4.set(SavedMatrices.fourthMatrix);
    	}
    	else
    	{
    		if( FrameAssets.photo4Bitmap != null )
    		{
    			if( FrameAssets.photo4Bitmap.getWidth()<=500 )
    			{  
    				photoView4.setImageBitmap(FrameAssets.photo4Bitmap);
    			}
    			else
    			{
    				photoView4.setImageBitmap(FrameAssets.photo4Bitmap);
        			photoView4.setScaleType(ScaleType.MATRIX);
        			photoView4.setImageMatrix(  SavedMatrices.fourthMatrix );
        			matrix4.set(SavedMatrices.fourthMatrix);
    			}
    		}
    	}

    	// Slots 2 to 4 get the same detector set-up as slot 1, and each double tap stores its own
    	// slot number.
    	detector2 = new GestureDetector(this);
	    detector2.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {				
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				selectedFrame = 2;
				chooserDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

		});
	
    	detector3 = new GestureDetector(this);
	    detector3.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {				
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				selectedFrame = 3;
				chooserDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

		});

    	detector4 = new GestureDetector(this);
	    detector4.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {				
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				selectedFrame = 4;
				chooserDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

		});
		
	}
	
	/**
	 * Request codes 1 to 4 come from the yes button and equal the slot, so only that slot is
	 * reloaded. A pick whose result is not RESULT_OK leaves the slot as it was. The new bitmap is
	 * read from FrameAssets, not from data.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if( requestCode == 1 && resultCode == Activity.RESULT_OK )
        {
            if( FrameAssets.photo1Bitmap != null )
            {
                // A photo at most 500 pixels wide goes back to the layout's own scale type.
                // Clearing matrix1Ready makes the next ACTION_DOWN adopt the matrix the layout
                // computes for this photo, so the previous photo's pan and zoom do not carry over.
                if( FrameAssets.photo1Bitmap.getWidth()<=500 )
                {  
                    photoView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    photoView1.setScaleType(layoutScaleType1);
                    matrix1Ready = false;
                }
                else
                {
                    // A wider photo reuses the slot's saved matrix, so it takes the last placement
                    // made in this slot.
                    photoView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    photoView1.setScaleType(ScaleType.MATRIX);
                    photoView1.setImageMatrix(  SavedMatrices.firstMatrix );
                    matrix1.set(SavedMatrices.firstMatrix);
                }
            }
        }
		
		// Slot 2 handles request code 2 the same way, with its own bitmap, scale type and saved
		// matrix.
		if( requestCode == 2 && resultCode == Activity.RESULT_OK )
		{
			if( FrameAssets.photo2Bitmap != null )
			{
				if( FrameAssets.photo2Bitmap.getWidth()<=500 )
				{  
					photoView2.setImageBitmap(FrameAssets.photo2Bitmap);
					photoView2.setScaleType(layoutScaleType2);
					matrix2Ready = false;
				}
				else
				{
					photoView2.setImageBitmap(FrameAssets.photo2Bitmap);
			    	photoView2.setScaleType(ScaleType.MATRIX);
			    	photoView2.setImageMatrix( SavedMatrices.secondMatrix );
			    	matrix2.set(SavedMatrices.secondMatrix);
			    }
			}
		}
		
		// Slot 3 follows the same steps for request code 3.
		if( requestCode == 3 && resultCode == Activity.RESULT_OK )
		{
			if( FrameAssets.photo3Bitmap != null )
			{
				if( FrameAssets.photo3Bitmap.getWidth()<=500 )
				{  
					photoView3.setImageBitmap(FrameAssets.photo3Bitmap);
					photoView3.setScaleType(layoutScaleType3);
					matrix3Ready = false;
				}
				else
				{
					photoView3.setImageBitmap(FrameAssets.photo3Bitmap);
	    			photoView3.setScaleType(ScaleType.MATRIX);
	    			photoView3.setImageMatrix(  SavedMatrices.thirdMatrix );
	    			matrix3.set(SavedMatrices.thirdMatrix);
				}
			}
		}

		// Slot 4 follows the same steps for request code 4.
		if( requestCode == 4 && resultCode == Activity.RESULT_OK )
		{
			if( FrameAssets.photo4Bitmap != null )
			{
				if( FrameAssets.photo4Bitmap.getWidth()<=500 )
				{  
                    photoView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    photoView4.setScaleType(layoutScaleType4);
                    matrix4Ready = false;
				}
				else
				{
                    photoView4.setImageBitmap(FrameAssets.photo4Bitmap);
	    			photoView4.setScaleType(ScaleType.MATRIX);
	    			photoView4.setImageMatrix(  SavedMatrices.fourthMatrix );
	    			matrix4.set(SavedMatrices.fourthMatrix);
				}
			}
		}
	}	

	/**
	 * Allocates the working matrices before onCreateView installs the listeners that transform
	 * them and before onActivityCreated copies saved matrices into them.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
		matrix4 = new Matrix();
	}
		
    /**
     * NewApi is suppressed for setBackground, which the code calls only when SDK_INT is 16 or
     * higher.
     */
    @SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{  
    	View rootView = inflater.inflate( R.layout.four9_fragment_layout, container, false );

    	photoView1 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
    	// Each scale type is read right after its view is looked up, before any code can switch
    	// the view to MATRIX.
    	layoutScaleType1 = photoView1.getScaleType();
    	photoView2 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
    	layoutScaleType2 = photoView2.getScaleType();
    	photoView3 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
    	layoutScaleType3 = photoView3.getScaleType();
    	photoView4 = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
    	layoutScaleType4 = photoView4.getScaleType();

    	cornerView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
    	cornerView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
    	cornerView3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
    	cornerView4 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);

        if( FrameAssets.overlayBitmap == null )
        {
        	// With no overlay bitmap the background is a solid colour, using
        	// FrameAssets.backgroundColor as a colour int.
        	rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        }
    	else
    	{
    		
			// setBackground exists only from SDK 16, so older versions use setBackgroundDrawable
			// with the same BitmapDrawable.
			if( Build.VERSION.SDK_INT < 16 )
			{
				rootView.findViewById(R.id.linny).setBackgroundDrawable( new BitmapDrawable( getResources(), FrameAssets.overlayBitmap ) );
			}
			else
			{
				rootView.findViewById(R.id.linny).setBackground( new BitmapDrawable( getResources(), FrameAssets.overlayBitmap ) );
			}
    	}
    	
		// MATCH_PARENT with borderSize on every side insets each photo by the border width. For
		// example, a value of 8 leaves an 8-pixel strip of background colour or overlay around the
		// photo.
		layoutParams34 = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
		layoutParams34.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
		layoutParams12 = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
		layoutParams12.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
		photoView1.setLayoutParams(layoutParams12);
		photoView2.setLayoutParams(layoutParams12);
		photoView3.setLayoutParams(layoutParams34);
		photoView4.setLayoutParams(layoutParams34);
					
		// Global layout fires on every layout pass, and frame1Sized limits the work to the first
		// pass, when the corner view has its real size. That size is published in FrameAssets and
		// used to build a rounded bitmap with FrameAssets.cornerRadius and borderSize.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener( new
				OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout() 
				{
					if( !frame1Sized )
					{
						frame1Sized = true;
						FrameAssets.firstCornerWidth = cornerView1.getWidth();
						FrameAssets.firstCornerHeight = cornerView1.getHeight();
						
						collageBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.firstCornerWidth,
								FrameAssets.firstCornerHeight,
								FrameAssets.cornerRadius,
								FrameAssets.borderSize );
						
						// A null result leaves the corner view's existing content in place.
						if( collageBitmap != null )
						{
							cornerView1.setImageBitmap( collageBitmap );
						}
					}
				}
			});

		// The second corner view is sized once in the same way, and its size is stored in the
		// second-corner fields.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener( new
			OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				if( !frame2Sized )
				{
					frame2Sized = true;
					FrameAssets.secondCornerWidth = cornerView2.getWidth();
					FrameAssets.secondCornerHeight = cornerView2.getHeight();
					
					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.secondCornerWidth,
							FrameAssets.secondCornerHeight,
							FrameAssets.cornerRadius,
							FrameAssets.borderSize);
					
					if( collageBitmap != null )
					{
						cornerView2.setImageBitmap( collageBitmap );
					}
				}
			}
		});
		
		// The third corner view is sized once in the same way.
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener( new
			OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				if( !frame3Sized )
				{
					frame3Sized = true;
					FrameAssets.thirdCornerWidth = cornerView3.getWidth();
					FrameAssets.thirdCornerHeight = cornerView3.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(
							FrameAssets.thirdCornerWidth,
							FrameAssets.thirdCornerHeight,
							FrameAssets.cornerRadius,
							FrameAssets.borderSize);					
					if( collageBitmap != null )
					{
						cornerView3.setImageBitmap( collageBitmap );
					}
				}
			}
		});
		
		// The fourth corner view is sized once in the same way.
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener( new
			OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() 
			{
				if( !frame4Sized )
				{
					frame4Sized = true;
					FrameAssets.fourthCornerWidth = cornerView4.getWidth();
					FrameAssets.fourthCornerHeight = cornerView4.getHeight();
					
					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(
							FrameAssets.fourthCornerWidth,
							FrameAssets.fourthCornerHeight,
							FrameAssets.cornerRadius,
							FrameAssets.borderSize);
					if( collageBitmap != null )
					{
						cornerView4.setImageBitmap( collageBitmap );
					}
				}
			}
		});
		
		chooserDialog = null;
		// A new dialog is built on every onCreateView and bound to the current activity; it stays
		// hidden until a double tap calls show.
		chooserDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
				
		// The title feature must be requested before setContentView, or the window rejects the
		// request.
		chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);                  
		chooserDialog.setContentView(dialogView);                           
		chooserDialog.setCancelable(true);
		// A transparent window background lets the inflated layout's own background show, and the
		// gravity centres the dialog on screen.
		chooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));                         
		chooserDialog.getWindow().setGravity(Gravity.CENTER);
		
    	Button no = (Button) dialogView.findViewById(R.id.no);
    	Button yes = (Button) dialogView.findViewById(R.id.yes);
        
        no.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	// Cancel closes the dialog without touching selectedFrame or FrameAssets.
            	chooserDialog.cancel();
            }
        });
        
        yes.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) 
            {
            	// Marks FrameAssets as replacing a photo, then starts the picker with the slot as
            	// both the forReplacingImage extra and the request code. Because the fragment's
            	// startActivityForResult is used, the result comes back to this fragment's
            	// onActivityResult. With selectedFrame at 0 no picker starts, but the dialog still
            	// closes.
            	FrameAssets.isReplacingPhoto = true;
            	
            	if( selectedFrame == 1 )
            	{
		    		Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
			    	intent.putExtra( "forReplacingImage", 1 );
			    	startActivityForResult(intent, 1);		                	
            	}
            	else if( selectedFrame == 2 )
            	{
		    		Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
			    	intent.putExtra( "forReplacingImage", 2 );
			    	startActivityForResult(intent, 2);
            	}
            	else if( selectedFrame == 3 )
            	{
		    		Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
			    	intent.putExtra( "forReplacingImage", 3 );
			    	startActivityForResult(intent, 3);
            	}
            	else if( selectedFrame == 4 )
            	{
		    		Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
			    	intent.putExtra( "forReplacingImage", 4 );
			    	startActivityForResult(intent, 4);
            	}
            	chooserDialog.cancel();
            }
        });

		// Built after the views exist so that every listener below can reach it.
		collageController = new TwoFingerGestureDetector( new FrameTouchHandler() );

		// The four slot listeners differ only in their slot number, matrix, detector and
		// SavedMatrices field, plus the logTouchEvent call in slots 3 and 4; slot 1 is described
		// in full.
		photoView1.setOnTouchListener(new OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] pointerCoords = null;
				
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				ImageView		imageView = ((ImageView) v);

				// The shared two-finger detector sees every event first. Only when it is not
				// mid-gesture does the slot's GestureDetector get the event, and that detector's
				// return value then becomes isInProgress.
				collageController.onTouchEvent(imageView, event);
				
                boolean isInProgress = collageController.isInProgress();

                if ( !isInProgress )
                {
                	isInProgress = detector1.onTouchEvent(event);
                }
				
				switch ( event.getAction() & MotionEvent.ACTION_MASK )
				{
					case MotionEvent.ACTION_DOWN:
					{
						// On the first touch, the matrix that the layout scale type produced
						// becomes the working matrix before the view switches to MATRIX, so the
						// photo does not jump when manual placement begins.
						if (matrix1Ready == false )
						{
							Matrix		sourceMatrix = photoView1.getImageMatrix();
							
							matrix1.set( sourceMatrix );
							photoView1.setScaleType( ScaleType.MATRIX );
							matrix1Ready = true;
						}

						// Clears the main activity's selection and sets colorEffectMode to this
						// slot's number, 1 here.
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 1;
						// Snapshot of the gesture's starting matrix. Each move rebuilds from this
						// snapshot, so offsets are measured from the down point rather than added
						// up step by step.
						SavedMatrices.firstMatrix.set( matrix1 );
						lastTouch.set( event.getX(), event.getY() );
						touchMode = 1;
						pointerCoords = null;
						break;
					}
					
					// Lifting either finger ends the gesture with touchMode 0, so the remaining
					// finger does not pan until a new ACTION_DOWN takes a fresh snapshot.
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords = null;
						break;
		
					// A second finger starts scale-and-rotate. The current matrix becomes the new
					// baseline, and the two fingers' spread, midpoint and angle are recorded for
					// comparison on each move. After this point pointerCoords is checked only for
					// null, which enables the rotation step.
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpread =spacing( event);
						SavedMatrices.firstMatrix.set(matrix1);
						computeMidPoint(midPoint, event);
						touchMode = 2;
						pointerCoords = new float[4];
						pointerCoords[0] = event.getX(0);
						pointerCoords[1] = event.getX(1);
						pointerCoords[2] = event.getY(0);
						pointerCoords[3] = event.getY(1);
						startAngle = angleBetween( event );				
						break;
						
				   case MotionEvent.ACTION_MOVE:
					   if (touchMode == 1 )
					   {
						// Rebuilds from the snapshot and translates by the total offset since the
						// down point; for example, down at (100,200) and now at (130,180) moves
						// the photo by (30,-20).
						matrix1.set( SavedMatrices.firstMatrix );
						matrix1.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );
					   }
					   else if (touchMode == 2 && event.getPointerCount() == 2 )
					   {
						   // Scale and rotate also start from the snapshot on each move. The scale
						   // is the current spread over the starting spread, pivoting on the
						   // starting midpoint; for example, 100 to 150 pixels gives 1.5. A spread
						   // of 10 pixels or less skips scaling for that move.
						   float newDistance = spacing( event );
						   matrix1.set( SavedMatrices.firstMatrix );
		
						   if ( newDistance > 10f )
						   {
							   float	scale = newDistance / startSpread;

							   matrix1.postScale( scale, scale, midPoint.x, midPoint.y );
						   }
		
						   if ( pointerCoords != null )
						   {
							   // Rotation is the change in finger angle, pivoting on the view's
							   // centre rather than on the fingers' midpoint; for example, 30 to
							   // 45 degrees rotates the photo by 15.
							   scaleRatio = angleBetween( event );
							   float angle = scaleRatio - startAngle;
							   matrix1.postRotate( angle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2 );
						   }
					   }
					   
					   break;
		
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// On release or cancel the placement is stored in SavedMatrices, where
						// onActivityCreated and onActivityResult read it back for this slot.
						SavedMatrices.firstMatrix.set( matrix1 );
						break;
					case MotionEvent.ACTION_OUTSIDE:
					default:
						break;
				}
				
				((ImageView) v).setImageMatrix( matrix1 );
				// Every event ends by showing matrix1. When neither detector took the event, it is
				// passed to collageController again and that result is returned; otherwise true is
				// returned, keeping the gesture's later events coming to this view.
				return !isInProgress ? collageController.onTouchEvent(imageView, event) : isInProgress;
			}
		});
		
		// Slot 2 listener: the same steps as slot 1, using matrix2, detector2,
		// SavedMatrices.secondMatrix and colorEffectMode 2.
		photoView2.setOnTouchListener(new OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] pointerCoords = null;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				ImageView		imageView = ((ImageView) v);

				collageController.onTouchEvent(imageView, event);
				
                boolean isInProgress = collageController.isInProgress();

                if ( !isInProgress )
                {
                	isInProgress = detector2.onTouchEvent(event);
                }
				
				switch ( event.getAction() & MotionEvent.ACTION_MASK )
				{
					case MotionEvent.ACTION_DOWN:
					{
						// onActivityResult clears matrix2Ready for narrow replacement photos, so
						// this copy runs again after such a replacement.
						if (matrix2Ready == false )
						{
							Matrix		sourceMatrix = photoView2.getImageMatrix();
							
							matrix2.set( sourceMatrix);
							photoView2.setScaleType( ScaleType.MATRIX );
							matrix2Ready = true;
						}

						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 2;
						SavedMatrices.secondMatrix.set( matrix2);
						lastTouch.set( event.getX(), event.getY() );
						touchMode = 1;
						pointerCoords = null;
						break;
					}
					
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords = null;
						break;
		
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpread =spacing( event);
						// The baseline goes into SavedMatrices.secondMatrix; the shared
						// startSpread, midPoint and startAngle fields are overwritten here just as
						// slot 1 does.
						SavedMatrices.secondMatrix.set(matrix2);
						computeMidPoint(midPoint, event);
						touchMode = 2;
						pointerCoords = new float[4];
						pointerCoords[0] = event.getX(0);
						pointerCoords[1] = event.getX(1);
						pointerCoords[2] = event.getY(0);
						pointerCoords[3] = event.getY(1);
						startAngle = angleBetween( event );				
						break;
						
				   case MotionEvent.ACTION_MOVE:
					   if (touchMode == 1 )
					   {
						matrix2.set( SavedMatrices.secondMatrix );
						matrix2.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );
					   }
					   else if (touchMode == 2 && event.getPointerCount() == 2 )
					   {
						   float newDistance = spacing( event );
						   matrix2.set( SavedMatrices.secondMatrix );
		
						   if ( newDistance > 10f )
						   {
							   float	scale = newDistance / startSpread;

							   matrix2.postScale( scale, scale, midPoint.x, midPoint.y );
						   }
		
						   if ( pointerCoords != null )
						   {
							   scaleRatio = angleBetween( event );
							   float angle = scaleRatio - startAngle;
							   matrix2.postRotate( angle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2 );
						   }
					   }
					   
					   break;
		
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// Slot 2's placement is persisted here for reloads in onActivityCreated
						// and onActivityResult.
						SavedMatrices.secondMatrix.set( matrix2 );
						break;
					case MotionEvent.ACTION_OUTSIDE:
					default:
						break;
				}
				
				((ImageView) v).setImageMatrix( matrix2 );
				return !isInProgress ? collageController.onTouchEvent(imageView, event) : isInProgress;
			}
		});
		
		// Slot 3 listener: the same steps as slot 1 with the slot 3 objects and colorEffectMode 3,
		// preceded by a logTouchEvent call.
		photoView3.setOnTouchListener(new OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] pointerCoords = null;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				ImageView		imageView = ((ImageView) v);

				logTouchEvent( event );
				
				collageController.onTouchEvent(imageView, event);
				
                boolean isInProgress = collageController.isInProgress();

                if ( !isInProgress )
                {
                	isInProgress = detector3.onTouchEvent(event);
                }
				
				switch ( event.getAction() & MotionEvent.ACTION_MASK )
				{
					case MotionEvent.ACTION_DOWN:
					{
						if (matrix3Ready == false )
						{
							Matrix		sourceMatrix = photoView3.getImageMatrix();
							
							matrix3.set( sourceMatrix );
							photoView3.setScaleType( ScaleType.MATRIX );
							matrix3Ready = true;
						}

						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 3;
						SavedMatrices.thirdMatrix.set( matrix3 );
						lastTouch.set( event.getX(), event.getY() );
						touchMode = 1;
						pointerCoords = null;
						break;
					}
					
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords = null;
						break;
		
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpread =spacing( event);
						// The two-finger baseline for slot 3 is stored in
						// SavedMatrices.thirdMatrix, which each move copies back into matrix3
						// before scaling.
						SavedMatrices.thirdMatrix.set(matrix3);
						computeMidPoint(midPoint, event);
						touchMode = 2;
						pointerCoords = new float[4];
						pointerCoords[0] = event.getX(0);
						pointerCoords[1] = event.getX(1);
						pointerCoords[2] = event.getY(0);
						pointerCoords[3] = event.getY(1);
						startAngle = angleBetween( event );				
						break;
						
				   case MotionEvent.ACTION_MOVE:
					   if (touchMode == 1 )
					   {
						matrix3.set( SavedMatrices.thirdMatrix );
						matrix3.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );
					   }
					   else if (touchMode == 2 && event.getPointerCount() == 2 )
					   {
						   float newDistance = spacing( event );
						   matrix3.set( SavedMatrices.thirdMatrix );
		
						   if ( newDistance > 10f )
						   {
							   float	scale = newDistance / startSpread;

							   matrix3.postScale( scale, scale, midPoint.x, midPoint.y );
						   }
		
						   if ( pointerCoords != null )
						   {
							   scaleRatio = angleBetween( event );
							   float angle = scaleRatio - startAngle;
							   matrix3.postRotate( angle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2 );
						   }
					   }
					   
					   break;
		
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						SavedMatrices.thirdMatrix.set( matrix3 );
						break;
					case MotionEvent.ACTION_OUTSIDE:
					default:
						break;
				}
				
				((ImageView) v).setImageMatrix( matrix3 );
				return !isInProgress ? collageController.onTouchEvent(imageView, event) : isInProgress;
			}
		});
		
		// Slot 4 listener: the same steps as slot 1 with the slot 4 objects and colorEffectMode 4,
		// also preceded by logTouchEvent.
		photoView4.setOnTouchListener(new OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] pointerCoords = null;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				ImageView		imageView = ((ImageView) v);

				logTouchEvent( event );
				
				collageController.onTouchEvent(imageView, event);
				
                boolean isInProgress = collageController.isInProgress();

                if ( !isInProgress )
                {
                	isInProgress = detector4.onTouchEvent(event);
                }
				
				switch ( event.getAction() & MotionEvent.ACTION_MASK )
				{
					case MotionEvent.ACTION_DOWN:
					{
						if (matrix4Ready == false )
						{
							Matrix		sourceMatrix = photoView4.getImageMatrix();
							
							matrix4.set( sourceMatrix );
							photoView4.setScaleType( ScaleType.MATRIX );
							matrix4Ready = true;
						}

						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 4;
						SavedMatrices.fourthMatrix.set( matrix4 );
						lastTouch.set( event.getX(), event.getY() );
						touchMode = 1;
						pointerCoords = null;
						break;
					}
					
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords = null;
						break;
		
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpread =spacing( event);
						SavedMatrices.fourthMatrix.set(matrix4);
						computeMidPoint(midPoint, event);
						touchMode = 2;
						pointerCoords = new float[4];
						pointerCoords[0] = event.getX(0);
						pointerCoords[1] = event.getX(1);
						pointerCoords[2] = event.getY(0);
						pointerCoords[3] = event.getY(1);
						startAngle = angleBetween( event );				
						break;
						
				   case MotionEvent.ACTION_MOVE:
					   if (touchMode == 1 )
					   {
						matrix4.set( SavedMatrices.fourthMatrix );
						matrix4.postTranslate( event.getX() - lastTouch.x, event.getY() - lastTouch.y );
					   }
					   else if (touchMode == 2 && event.getPointerCount() == 2 )
					   {
						   float newDistance = spacing( event );
						   matrix4.set( SavedMatrices.fourthMatrix );
		
						   // The same 10-pixel floor as the other slots: closer fingers leave
						   // matrix4 at the baseline for that move, apart from any rotation.
						   if ( newDistance > 10f )
						   {
							   float	scale = newDistance / startSpread;

							   matrix4.postScale( scale, scale, midPoint.x, midPoint.y );
						   }
		
						   if ( pointerCoords != null )
						   {
							   scaleRatio = angleBetween( event );
							   float angle = scaleRatio - startAngle;
							   matrix4.postRotate( angle, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2 );
						   }
					   }
					   
					   break;
		
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// Slot 4's placement is persisted to SavedMatrices.fourthMatrix on release
						// or cancel.
						SavedMatrices.fourthMatrix.set( matrix4 );
						break;
					case MotionEvent.ACTION_OUTSIDE:
					default:
						break;
				}
					
				((ImageView) v).setImageMatrix( matrix4 );
				return !isInProgress ? collageController.onTouchEvent(imageView, event) : isInProgress;
			}
		});
		
   		return rootView;
   	}
    
	/**
	 * Angle in degrees of the vector from pointer 1 to pointer 0, taken from atan2 so it lies
	 * between -180 and 180; for example, a difference of (10,10) gives 45. Callers use only the
	 * difference between two calls, so the reference direction cancels out.
	 */
	private float angleBetween(MotionEvent event) 
	{
		double delta_x = event.getX(0) - event.getX(1);
		double delta_y = event.getY(0) - event.getY(1);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
    
    /**
     * The remaining OnGestureListener callbacks report nothing handled; panning is done by the
     * touch listeners' own matrix code instead.
     */
    @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// Dismissing the dialog before the activity goes away prevents a leaked dialog window.
		// System.gc only requests a collection, and the runtime may ignore it.
		super.onDestroy();
		if (chooserDialog != null)
			chooserDialog.dismiss();
		System.gc();
	}
	
	/**
	 * Has no members; onGestureProgress creates an instance and keeps no reference to it.
	 */
	private class EmptyTag
	{

	}
}
