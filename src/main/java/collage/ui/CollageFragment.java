/*
 * Shows a five-slot photo collage where each slot's picture can be dragged, pinch-scaled and
 * rotated, and replaced after a double tap. Bitmaps, sizes and flags live in static FrameAssets
 * and FrameFlags fields. Each slot's transform is held both in a local Matrix and in the matching
 * static state.SavedMatrices entry, so it outlives this fragment instance. onCreate allocates the
 * matrices, and onCreateView finds the views and sets up the background, corner overlays, confirm
 * dialog and touch handling. onActivityCreated then loads the bitmaps and restores the matrices,
 * so it depends on both earlier steps. A double tap records the slot, the dialog's yes button
 * opens the photo picker with the slot number as request code, and onActivityResult reloads that
 * slot.
 */
package collage.ui;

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
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import state.FrameFlags;

/**
 * The class implements OnGestureListener so it can be passed to each GestureDetector constructor.
 * Its own callbacks at the end of the class do nothing and return false, so the detectors matter
 * here only through the double-tap listeners attached in onActivityCreated.
 */
public class CollageFragment extends Fragment implements GestureDetector.OnGestureListener
    {
    	/**
    	 * The five photo slots are numbered 1 to 5 throughout: imageViewN pairs with matrixN,
    	 * matrixInitN, layoutScaleTypeN, gestureDetectorN, FrameAssets.photoNBitmap, the Nth
    	 * SavedMatrices entry, request code N and selectedFrame value N.
    	 */
    	ImageView imageView1;
        /**
         * Each layoutDoneCorner flag guards the one-time bitmap build of one corner view:
         * layoutDoneCorner belongs to cornerView, and layoutDoneCorner1 to layoutDoneCorner4
         * belong to cornerView1 to cornerView4.
         */
        private boolean	layoutDoneCorner1;
    	private boolean	layoutDoneCorner2;

    	private boolean	layoutDoneCorner3;
    	private boolean	layoutDoneCorner4;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
        private ImageView cornerView2;
        private boolean	layoutDoneCorner;
        ImageView imageView5;
        private ImageView cornerView1;
    	/**
    	 * Created in onActivityCreated; each detector only feeds its slot's double-tap listener,
    	 * which sets selectedFrame and shows the dialog.
    	 */
    	private GestureDetector gestureDetector1;
    	private GestureDetector gestureDetector2;
    	private GestureDetector gestureDetector3;
    	private GestureDetector gestureDetector4;
    	private GestureDetector gestureDetector5;
    	private ImageView cornerView4;
    	private ImageView cornerView3;
        /**
         * Corner overlay views; cornerView writes the first corner size fields in FrameAssets, and
         * cornerView1 to cornerView4 write the second to fifth.
         */
        private ImageView cornerView;
    	/**
    	 * Both params fill the parent with FrameAssets.borderSize margins on every side;
    	 * onCreateView gives layoutParams2 to slots 1–3 and layoutParams1 to slots 4–5.
    	 */
    	RelativeLayout.LayoutParams layoutParams1 = null;
    	RelativeLayout.LayoutParams layoutParams2 = null;
    	/**
    	 * False while a slot still draws with its layout scale type. The first ACTION_DOWN copies
    	 * the view's current image matrix into matrixN and switches to MATRIX, so the picture
    	 * stays where it was. onActivityResult sets it back to false when a narrow photo is
    	 * loaded.
    	 */
    	private boolean matrixInit1;
    	/**
    	 * Scale types read from the inflated layout in onCreateView, before any code switches a
    	 * view to MATRIX; onActivityResult restores them for photos no wider than 500 pixels.
    	 */
    	private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;
    	/**
    	 * Working matrices allocated in onCreate; onActivityCreated and onActivityResult call set
    	 * on them, so they must exist before either runs.
    	 */
    	private Matrix matrix1;
    	private Matrix matrix2;
    	private Matrix matrix3;
    	private Matrix matrix4;
    	private Matrix matrix5;
    	private boolean matrixInit2;
    	private boolean matrixInit3;
    	private boolean matrixInit4;
    	private boolean matrixInit5;
    	/**
    	 * 0 means no active transform, 1 a one-finger drag and 2 a two-finger scale and rotate;
    	 * one field serves all five touch listeners.
    	 */
    	int touchMode = 0;
    	/**
    	 * Finger spacing captured at ACTION_POINTER_DOWN; a pinch only scales when both this and
    	 * the current spacing exceed 10 pixels.
    	 */
    	float startDistance = 1f;
    	/**
    	 * Position of the first finger at ACTION_DOWN; drag offsets are measured from here.
    	 */
    	PointF startPoint = new PointF();
    	/**
    	 * Halfway point between the two fingers at ACTION_POINTER_DOWN, used as the pivot for
    	 * scaling.
    	 */
    	PointF midPoint = new PointF();
    	/**
    	 * Finger-line angle in degrees at ACTION_POINTER_DOWN; rotation is the current angle minus
    	 * this.
    	 */
    	float startAngle = 0;
    	/**
    	 * Holds the most recent rounded corner bitmap; each corner view keeps its own bitmap once
    	 * setImageBitmap is called, so reusing this field does not clear earlier views.
    	 */
    	private Bitmap mergedBitmap;
    	/**
    	 * One dialog serves all five slots; selectedFrame tells its yes button which slot to
    	 * replace.
    	 */
    	Dialog dialog;
        /**
         * A single two-finger detector shared by all five image views, built in onCreateView with
         * a TouchTransformListener.
         */
        private TwoFingerGestureDetector collageHelper;

        /**
         * Listener handed to collageHelper. Its public enable flags default to true, and its scale
         * bounds default to 0.1 and 10.
         */
        private class TouchTransformListener extends TwoFingerGestureDetector.SimpleGestureListener
        {
            private Vector2D lastVector = new Vector2D();
            private float lastFocusX;
            private float lastFocusY;

            public boolean rotateEnabled = true;
            public boolean scaleEnabled = true;
            public boolean moveEnabled = true;

            public float minScale = 0.1f;
            public float maxScale = 10.0f;

        	@Override
            public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
        		this.lastFocusX = detector.getFocusX();
        		this.lastFocusY = detector.getFocusY();
                this.lastVector.set(detector.getVector());
                return true;
        	}
        	@Override
            public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
        		  new EmptyMarker();

                  if (this.moveEnabled) {
        		      detector.getScaleFactor();
                  }

                  if (this.rotateEnabled) {
                      Vector2D.angleBetween(this.lastVector, detector.getVector());
                  }

                  if (this.scaleEnabled)
                  {
                      detector.getFocusX();
                  }

                  if (this.scaleEnabled) {
                      detector.getFocusY();
                  }
                  return false;
            }
        }

        private class EmptyMarker {
        }

    	/**
    	 * Runs after onCreateView, so all views, the dialog and collageHelper already exist. For
    	 * each slot it first checks the slot's ready flag: if set, the effect bitmap is shown with
    	 * the saved matrix. Otherwise a raw photo, if present, is shown: a width of 500 or less
    	 * keeps the layout scale type, and wider ones use MATRIX with the saved matrix. A slot
    	 * with neither keeps whatever the layout gave it.
    	 */
    	@Override
    	public void onActivityCreated(  Bundle savedInstanceState )
    	{
    		super.onActivityCreated( savedInstanceState );
    		// Passes this fragment as the required OnGestureListener; the double-tap listener set
    		// next is what reacts to input.
    		gestureDetector1 = new GestureDetector( this );
    		gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
    	      {

    	    	  	@Override
    	    		public boolean onSingleTapConfirmed(MotionEvent event) {
    	    			return true;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTapEvent(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTap(MotionEvent event) {

    	    			selectedFrame = 1;
    	   			 dialog.show();
    	    			return false;
    	    		}
    	      });
    		// The effect bitmap is always drawn with MATRIX, so the stored transform applies
    		// whatever its size.
    		if ( FrameFlags.slot1Ready )
    		{
    			imageView1.setImageBitmap( FrameAssets.photo1EffectBitmap );
    			imageView1.setScaleType( ScaleType.MATRIX );
    			imageView1.setImageMatrix( state.SavedMatrices.firstMatrix );
    			matrix1.set( state.SavedMatrices.firstMatrix );
    		}
    		else
    		{
    			if ( FrameAssets.photo1Bitmap != null )
    			{

    				// Example: a photo 480 pixels wide takes this branch and is fitted by the
    				// layout scale type, while one 1200 pixels wide takes the else branch and is
    				// placed by the saved first matrix.
    				if ( FrameAssets.photo1Bitmap.getWidth() <= 500 )
    				{
    					imageView1.setImageBitmap( FrameAssets.photo1Bitmap );

    				}
    				else
    				{
    					imageView1.setImageBitmap( FrameAssets.photo1Bitmap );
    					imageView1.setScaleType( ScaleType.MATRIX );
    					imageView1.setImageMatrix( state.SavedMatrices.firstMatrix );
    					// matrix1 is kept equal to the displayed matrix so the next drag starts
    					// from what the user sees.
    					matrix1.set( state.SavedMatrices.firstMatrix );
    				}
    			}
    		}
    		// Slot 2 follows the same three cases as slot 1, using the second saved matrix and the
    		// photo2 bitmaps.
    		if ( FrameFlags.slot2Ready )
    		{
    			imageView2.setImageBitmap( FrameAssets.photo2EffectBitmap );
    			imageView2.setScaleType( ScaleType.MATRIX );
    			imageView2.setImageMatrix( state.SavedMatrices.secondMatrix );
    			matrix2.set( state.SavedMatrices.secondMatrix );
    		}
    		else
    		{
    			if ( FrameAssets.photo2Bitmap != null )
    			{

    				if ( FrameAssets.photo2Bitmap.getWidth() <= 500 )
    				{
    					imageView2.setImageBitmap( FrameAssets.photo2Bitmap );

    				}
    				else
    				{
    					imageView2.setImageBitmap( FrameAssets.photo2Bitmap );
    					imageView2.setScaleType( ScaleType.MATRIX );
    					imageView2.setImageMatrix( state.SavedMatrices.secondMatrix );
    					matrix2.set( state.SavedMatrices.secondMatrix );
    				}
    			}
    		}
    		// Slot 3, same rules, using the third saved matrix and the photo3 bitmaps.
    		if ( FrameFlags.slot3Ready )
    		{
    			imageView3.setImageBitmap( FrameAssets.photo3EffectBitmap );
    			imageView3.setScaleType( ScaleType.MATRIX );
    			imageView3.setImageMatrix( state.SavedMatrices.thirdMatrix );
    			matrix3.set( state.SavedMatrices.thirdMatrix );
    		}
    		else
    		{
    			if ( FrameAssets.photo3Bitmap != null )
    			{

    				if ( FrameAssets.photo3Bitmap.getWidth() <= 500 )
    				{
    					imageView3.setImageBitmap( FrameAssets.photo3Bitmap );

    				}
    				else
    				{
    					imageView3.setImageBitmap( FrameAssets.photo3Bitmap );
    					imageView3.setScaleType( ScaleType.MATRIX );
    					imageView3.setImageMatrix( state.SavedMatrices.thirdMatrix );
    					matrix3.set( state.SavedMatrices.thirdMatrix );
    				}
    			}
    		}

    		// Slot 4, same rules, using the fourth saved matrix and the photo4 bitmaps.
    		if ( FrameFlags.slot4Ready )
    		{
    			imageView4.setImageBitmap( FrameAssets.photo4EffectBitmap );
    			imageView4.setScaleType( ScaleType.MATRIX );
    			imageView4.setImageMatrix( state.SavedMatrices.fourthMatrix );
    			matrix4.set( state.SavedMatrices.fourthMatrix );
    		}
    		else
    		{
    			if ( FrameAssets.photo4Bitmap != null )
    			{

    				if ( FrameAssets.photo4Bitmap.getWidth() <= 500 )
    				{
    					imageView4.setImageBitmap( FrameAssets.photo4Bitmap );

    				}
    				else
    				{
    					imageView4.setImageBitmap( FrameAssets.photo4Bitmap );
    					imageView4.setScaleType( ScaleType.MATRIX );
    					imageView4.setImageMatrix( state.SavedMatrices.fourthMatrix );
    					matrix4.set( state.SavedMatrices.fourthMatrix );
    				}
    			}
    		}

    		// Slot 5, same rules, using the fifth saved matrix and the photo5 bitmaps.
    		if ( FrameFlags.slot5Ready )
    		{
    			imageView5.setImageBitmap( FrameAssets.photo5EffectBitmap );
    			imageView5.setScaleType( ScaleType.MATRIX );
    			imageView5.setImageMatrix( state.SavedMatrices.fifthMatrix );
    			matrix5.set( state.SavedMatrices.fifthMatrix );
    		}
    		else
    		{
    			if ( FrameAssets.photo5Bitmap != null )
    			{

    				if ( FrameAssets.photo5Bitmap.getWidth() <= 500 )
    				{
    					imageView5.setImageBitmap( FrameAssets.photo5Bitmap );

    				}
    				else
    				{
    					imageView5.setImageBitmap( FrameAssets.photo5Bitmap );
    					imageView5.setScaleType( ScaleType.MATRIX );
    					imageView5.setImageMatrix( state.SavedMatrices.fifthMatrix );
    					matrix5.set( state.SavedMatrices.fifthMatrix );
    				}
    			}
    		}
    		// Detectors 2 to 5 match detector 1 apart from the slot number they store and a false
    		// return from onSingleTapConfirmed.
    		gestureDetector2 = new GestureDetector( this );
    		gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
    	      {

    	    	  	@Override
    	    		public boolean onSingleTapConfirmed(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTapEvent(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTap(MotionEvent event) {

    	    			selectedFrame = 2;
    	   			 dialog.show();
    	    			return false;
    	    		}
    	      });
    		gestureDetector3 = new GestureDetector( this );
    		gestureDetector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
    	      {

    	    	  	@Override
    	    		public boolean onSingleTapConfirmed(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTapEvent(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTap(MotionEvent event) {

    	    			selectedFrame = 3;
    	   			 dialog.show();
    	    			return false;
    	    		}
    	      });
    		gestureDetector4 = new GestureDetector( this );
    		gestureDetector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
    	      {

    	    	  	@Override
    	    		public boolean onSingleTapConfirmed(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTapEvent(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTap(MotionEvent event) {

    	    			selectedFrame = 4;
    	   			 dialog.show();
    	    			return false;
    	    		}
    	      });
    		gestureDetector5 = new GestureDetector( this );
    		gestureDetector5.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
    	      {

    	    	  	@Override
    	    		public boolean onSingleTapConfirmed(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTapEvent(MotionEvent event) {
    	    			return false;
    	    		}

    	    		@Override
    	    		public boolean onDoubleTap(MotionEvent event) {

    	    			selectedFrame = 5;
    	   			 dialog.show();
    	    			return false;
    	    		}
    	      });


    	}
    	/**
    	 * Averages the coordinates of pointers 0 and 1 into the given point; fingers at (100, 200)
    	 * and (300, 400) give (200, 300). Needs at least two pointers, so it is called only on
    	 * ACTION_POINTER_DOWN.
    	 */
    	private void computeMidPoint( PointF point, MotionEvent event )
    	{
    		float xSum = event.getX( 0 ) + event.getX( 1 );
    		float ySum = event.getY( 0 ) + event.getY( 1 );
    		point.set( xSum / 2, ySum / 2 );
    	}

    	/**
    	 * 0 until the first double tap, then 1 to 5. If the yes button runs while it is still 0,
    	 * no picker starts, but the replace flag is still set and the dialog closes.
    	 */
    	int selectedFrame = 0;
    	float currentAngle = 0f;
    	/**
    	 * Set to a new array at ACTION_POINTER_DOWN and cleared at ACTION_DOWN and
    	 * ACTION_POINTER_UP. MOVE only checks whether it is null, which decides whether rotation
    	 * is applied.
    	 */
    	float[] pointerCoords = null;


    	private void logTouchAction(MotionEvent event)
    	{
    		String[] actionNames = new String[] { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
    		String actionString = actionNames[ event.getAction() & MotionEvent.ACTION_MASK ];

    		for (int i = 0; i < event.getPointerCount(); i++)
    		{
    			event.getPointerId(i);
    			event.getX(i);
    			event.getY(i);
    			event.getPointerCount();
    		}
    	}
    	/**
    	 * Request codes 1 to 5 come from the yes button and equal the slot number. On RESULT_OK
    	 * the new picture is read from FrameAssets.photoNBitmap, not from the Intent, and the
    	 * slot's ready flag is not checked. A cancelled result, or a null bitmap, leaves the slot
    	 * unchanged.
    	 */
    	@Override
    	public void onActivityResult( int requestCode, int resultCode, Intent data )
    	{
    		super.onActivityResult( requestCode, resultCode, data );

    		if( requestCode == 1 )
    		{
    			if( resultCode == Activity.RESULT_OK )
    			{
    				if ( FrameAssets.photo1Bitmap != null )
    				{

        				if ( FrameAssets.photo1Bitmap.getWidth() <= 500 )
        				{
        					imageView1.setImageBitmap( FrameAssets.photo1Bitmap );
        					imageView1.setScaleType(layoutScaleType1);
        					// Clearing the flag makes the next ACTION_DOWN copy a fresh image
        					// matrix from the restored scale type, instead of reusing the previous
        					// photo's matrix.
        					matrixInit1 = false;

        				}
        				else
        				{
        					imageView1.setImageBitmap( FrameAssets.photo1Bitmap );
        					imageView1.setScaleType( ScaleType.MATRIX );
        					imageView1.setImageMatrix( state.SavedMatrices.firstMatrix );
        					matrix1.set( state.SavedMatrices.firstMatrix );
        				}
    				}
    			}
    		}
    		// Slot 2 result, handled like slot 1.
    		if( requestCode == 2 )
    		{
    			if( resultCode == Activity.RESULT_OK )
    			{
    				if ( FrameAssets.photo2Bitmap != null )
    				{

        				if ( FrameAssets.photo2Bitmap.getWidth() <= 500 )
        				{
        					imageView2.setImageBitmap( FrameAssets.photo2Bitmap );
        					imageView2.setScaleType(layoutScaleType2);
        					matrixInit2 = false;

        				}
        				else
        				{
        					imageView2.setImageBitmap( FrameAssets.photo2Bitmap );
        					imageView2.setScaleType( ScaleType.MATRIX );
        					imageView2.setImageMatrix( state.SavedMatrices.secondMatrix );
        					matrix2.set( state.SavedMatrices.secondMatrix );
        				}
    				}
    			}
    		}

    		// Slot 3 result, handled like slot 1.
    		if( requestCode == 3 )
    		{
    			if( resultCode == Activity.RESULT_OK )
    			{
    				if ( FrameAssets.photo3Bitmap != null )
    				{

        				if ( FrameAssets.photo3Bitmap.getWidth() <= 500 )
        				{
        					imageView3.setImageBitmap( FrameAssets.photo3Bitmap );
        					imageView3.setScaleType(layoutScaleType3);
        					matrixInit3 = false;

        				}
        				else
        				{
        					imageView3.setImageBitmap( FrameAssets.photo3Bitmap );
        					imageView3.setScaleType( ScaleType.MATRIX );
        					imageView3.setImageMatrix( state.SavedMatrices.thirdMatrix );
        					matrix3.set( state.SavedMatrices.thirdMatrix );
        				}
    				}
    			}
    		}
    		// Slot 4 result, handled like slot 1.
    		if( requestCode == 4 )
    		{
    			if( resultCode == Activity.RESULT_OK )
    			{
    				if ( FrameAssets.photo4Bitmap != null )
    				{

        				if ( FrameAssets.photo4Bitmap.getWidth() <= 500 )
        				{
        					imageView4.setImageBitmap( FrameAssets.photo4Bitmap );
        					imageView4.setScaleType(layoutScaleType4);
        					matrixInit4 = false;

        				}
        				else
        				{
        					imageView4.setImageBitmap( FrameAssets.photo4Bitmap );
        					imageView4.setScaleType( ScaleType.MATRIX );
        					imageView4.setImageMatrix( state.SavedMatrices.fourthMatrix );
        					matrix4.set( state.SavedMatrices.fourthMatrix );
        				}
    				}
    			}
    		}
    		// Slot 5 result, handled like slot 1.
    		if( requestCode == 5 )
    		{
    			if( resultCode == Activity.RESULT_OK )
    			{
    				if ( FrameAssets.photo5Bitmap != null )
    				{

        				if ( FrameAssets.photo5Bitmap.getWidth() <= 500 )
        				{
        					imageView5.setImageBitmap( FrameAssets.photo5Bitmap );
        					imageView5.setScaleType(layoutScaleType5);
        					matrixInit5 = false;

        				}
        				else
        				{
        					imageView5.setImageBitmap( FrameAssets.photo5Bitmap );
        					imageView5.setScaleType( ScaleType.MATRIX );
        					imageView5.setImageMatrix( state.SavedMatrices.fifthMatrix );
        					matrix5.set( state.SavedMatrices.fifthMatrix );
        				}
    				}
    			}
    		}

    	}
    	/**
    	 * Matrices are created here because onCreate precedes onCreateView and onActivityCreated,
    	 * which both rely on them.
    	 */
    	@Override
    	public void onCreate( Bundle savedInstanceState )
    	{
    		super.onCreate( savedInstanceState );
    		matrix1 = new Matrix();
    		 matrix2 = new Matrix();
    		 matrix3 = new Matrix();
    		 matrix4 = new Matrix();
    		 matrix5 = new Matrix();
    	}
    	 /**
    	  * Inflates the layout and wires up everything the other callbacks use: views and their
    	  * layout scale types, background, margins, corner overlays, dialog, collageHelper and the
    	  * five touch listeners.
    	  */
    	 @Override
    			public View onCreateView( final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState )
    	    	{
    	    		View view = inflater.inflate( R.layout.five2_fragment_layout, container, false );


    	    	  imageView1 = (ImageView) view.findViewById( R.id.image_division2_firstframe_1 );
    	    	  // Read right after lookup, while the view still has its layout scale type, so it
    	    	  // can be restored later.
    	    	  layoutScaleType1 = imageView1.getScaleType();
    	    	  imageView2 = (ImageView) view.findViewById( R.id.image_division2_firstframe_2 );
    	    	  layoutScaleType2 = imageView2.getScaleType();
    	  		imageView3 = (ImageView) view.findViewById( R.id.image_division2_firstframe_3 );
    	  		layoutScaleType3 = imageView3.getScaleType();
  	    	  imageView4 = (ImageView) view.findViewById( R.id.image_division2_firstframe_4 );
  	    	  layoutScaleType4 = imageView4.getScaleType();
  	    	 imageView5 = (ImageView) view.findViewById( R.id.image_division2_firstframe_5 );
  	    	 layoutScaleType5 = imageView5.getScaleType();
    	    	cornerView = (ImageView) view.findViewById( R.id.image_division2_secondframe_corner );
    	    	cornerView1 = (ImageView) view.findViewById( R.id.image_division2_secondframe_corner1 );
    	    	cornerView2 = (ImageView) view.findViewById( R.id.image_division2_secondframe_corner2 );
    	    	   cornerView3 = (ImageView) view.findViewById( R.id.image_division2_secondframe_corner3 );
  	    	      cornerView4 = (ImageView) view.findViewById( R.id.image_division2_secondframe_corner4 );



    	    	// With no overlay bitmap, the background is the solid colour held in
    	    	// FrameAssets.backgroundColor. setBackground exists only from API 16, so older
    	    	// versions use setBackgroundDrawable.
    	    	if ( FrameAssets.overlayBitmap == null )
    	    	{
    	    		view.findViewById( R.id.linny )
    						.setBackgroundColor( FrameAssets.backgroundColor );
    	    	}
    			else if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
    				view.findViewById( R.id.linny )
    						.setBackgroundDrawable( new BitmapDrawable( this.getResources(),
    								FrameAssets.overlayBitmap ) );
    			else
    				view.findViewById( R.id.linny )
    						.setBackground( new BitmapDrawable( this.getResources(),
    								FrameAssets.overlayBitmap ) );



    	    	// setMargins takes pixels, and FrameAssets.borderSize is applied on all four sides.
    	    	layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    			layoutParams1.setMargins( FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize );

    	    	layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    			layoutParams2.setMargins( FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize );


    	    	// setLayoutParams replaces the params the layout gave these views, including any
    	    	// RelativeLayout rules they carried.
    	    	imageView1.setLayoutParams( layoutParams2 );
    	    	imageView2.setLayoutParams( layoutParams2 );
    	    	imageView3.setLayoutParams( layoutParams2 );
    	    	imageView4.setLayoutParams( layoutParams1 );
    	    	imageView5.setLayoutParams( layoutParams1 );
    	    	// Measures the corner view after layout and gives it a rounded bitmap of that
    	    	// size.
    	    	cornerView.getViewTreeObserver()
    			.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
    				@Override
    				public void onGlobalLayout() {
    					cornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    					// Global layout fires on every layout pass. The flag builds the bitmap
    					// once, after the first pass, when the view has a real size instead of
    					// 0×0. The listener then removes itself. The measured size is also written to static FrameAssets
    					// fields.
    					if( !layoutDoneCorner)
    					{
    						layoutDoneCorner = true;

    						FrameAssets.firstCornerWidth = cornerView.getWidth();
    						FrameAssets.firstCornerHeight = cornerView.getHeight();

    						// The bitmap is built from the measured size together with
    						// FrameAssets.cornerRadius and borderSize; a null result leaves the
    						// view's image unchanged.
    						mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.firstCornerWidth,
    								FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
    						if ( mergedBitmap != null )
        	    				cornerView.setImageBitmap( mergedBitmap );
    					}
    				}
    			});

    	// Same one-time build for cornerView1, storing its size in the second corner fields.
    	cornerView1.getViewTreeObserver()
    			.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
    				@Override
    				public void onGlobalLayout() {
    					cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    					if( !layoutDoneCorner1 )
    					{
    						layoutDoneCorner1 = true;

    						FrameAssets.secondCornerWidth = cornerView1.getWidth();
    						FrameAssets.secondCornerHeight = cornerView1.getHeight();

    						mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.secondCornerWidth,
    								FrameAssets.secondCornerHeight,FrameAssets.cornerRadius, FrameAssets.borderSize);
    						if ( mergedBitmap != null )
        	    				cornerView1.setImageBitmap( mergedBitmap );
    					}
    				}
    			});
    	// Same one-time build for cornerView2, storing its size in the third corner fields.
    	cornerView2.getViewTreeObserver()
    	.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
    		@Override
    		public void onGlobalLayout() {
    			cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    			if( !layoutDoneCorner2 )
    			{
    				layoutDoneCorner2 = true;

    				FrameAssets.thirdCornerWidth = cornerView2.getWidth();
    				FrameAssets.thirdCornerHeight = cornerView2.getHeight();

    				mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.thirdCornerWidth,
    						FrameAssets.thirdCornerHeight,
    						FrameAssets.cornerRadius, FrameAssets.borderSize);
    				if ( mergedBitmap != null )
    					cornerView2.setImageBitmap( mergedBitmap );
    			}
    		}
    	});
    	// Same one-time build for cornerView3, storing its size in the fourth corner fields.
    	cornerView3.getViewTreeObserver()
    	.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
    		@Override
    		public void onGlobalLayout() {
    			cornerView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    			if( !layoutDoneCorner3 )
    			{
    				layoutDoneCorner3 = true;

    				FrameAssets.fourthCornerWidth = cornerView3.getWidth();
    				FrameAssets.fourthCornerHeight = cornerView3.getHeight();

    				mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.fourthCornerWidth,
    						FrameAssets.fourthCornerHeight,
    						FrameAssets.cornerRadius, FrameAssets.borderSize);
    				if ( mergedBitmap != null )
    					cornerView3.setImageBitmap( mergedBitmap );
    			}
    		}
    	});
    	// Same one-time build for cornerView4, storing its size in the fifth corner fields.
    	cornerView4.getViewTreeObserver()
    	.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
    		@Override
    		public void onGlobalLayout() {
    			cornerView4.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    			if( !layoutDoneCorner4 )
    			{
    				layoutDoneCorner4 = true;

    				FrameAssets.fifthCornerWidth = cornerView4.getWidth();
    				FrameAssets.fifthCornerHeight = cornerView4.getHeight();

    				mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap( FrameAssets.fifthCornerWidth,
    						FrameAssets.fifthCornerHeight,
    						FrameAssets.cornerRadius, FrameAssets.borderSize);
    				if ( mergedBitmap != null )
    					cornerView4.setImageBitmap( mergedBitmap );
    			}
    		}
    	});


    	dialog = null;
    	// Built from getActivity(), which is available here because onCreateView runs while the
    	// fragment is attached.
    	dialog = new Dialog( getActivity(), R.style.DialogSlideAnimationTopDown );
  	    // A window feature has to be requested before setContentView.
  	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	    LayoutInflater dialogInflater = (LayoutInflater)  getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	    View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);

  	    dialog.setContentView(dialogView);
  	    dialog.setCancelable(true);
  	    // A transparent window background means only the inflated layout's own drawing shows
  	    // around the buttons.
  	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  	    dialog.getWindow().setGravity(Gravity.CENTER);

  	    Button btn_no = (Button) dialogView.findViewById(R.id.no);
  	    Button btn_yes = (Button) dialogView.findViewById(R.id.yes);


  	    btn_no.setOnClickListener(new View.OnClickListener() {
  	        @Override
  	        public void onClick(View v) {
  	        	// The dialog closes without changing anything.
  	        	dialog.cancel();


  	        }
  	    });
  	  btn_yes.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {

	        	// Set before the picker opens, and even when no slot matches.
	        	FrameAssets.isReplacingPhoto = true;

	    		if ( selectedFrame == 1 )
	    		{
	    			// The slot number goes both into the extra and into the request code, which
	    			// onActivityResult uses to pick the slot.
	    			final Intent getImages = new Intent( getActivity(), PhotoPickerActivityForFrames.class );
	    			getImages.putExtra( "forReplacingImage",selectedFrame );
	    			startActivityForResult( getImages, 1 );

	    		}
	    		else if ( selectedFrame == 2 )
	    		{
	    			final Intent getImages = new Intent( getActivity(), PhotoPickerActivityForFrames.class );
	    			getImages.putExtra( "forReplacingImage", selectedFrame );
	    			startActivityForResult( getImages, 2 );

	    		}



	    		else if ( selectedFrame == 3 )
	    		{
	    			final Intent getImages = new Intent( getActivity(), PhotoPickerActivityForFrames.class );
	    			getImages.putExtra( "forReplacingImage",selectedFrame );
	    			startActivityForResult( getImages, 3 );

	    		}
	    		else if ( selectedFrame == 4 )
	    		{
	    			final Intent getImages = new Intent( getActivity(), PhotoPickerActivityForFrames.class );
	    			getImages.putExtra( "forReplacingImage", selectedFrame );
	    			startActivityForResult( getImages, 4 );

	    		}
	    		else if ( selectedFrame == 5 )
	    		{
	    			final Intent getImages = new Intent( getActivity(), PhotoPickerActivityForFrames.class );
	    			getImages.putExtra( "forReplacingImage", selectedFrame );
	    			startActivityForResult( getImages, 5 );

	    		}
	        	// Closes the dialog after the picker has been started, whichever branch ran.
	        	dialog.cancel();


	        }
	    });
    	  // Built before the touch listeners below, which call it on every event.
    	  collageHelper = new TwoFingerGestureDetector(new TouchTransformListener());
    		// Each event is passed to collageHelper; while it reports no transform in progress,
    		// the event also goes to gestureDetector1 for double taps. The switch then updates
    		// matrix1 by hand for drag, scale and rotate, and the result is applied to the view on
    		// every event. Slots 2–5 repeat this with their own fields.
    		imageView1.setOnTouchListener( new View.OnTouchListener()
    		{
    			@Override
    			public boolean onTouch( View v, MotionEvent event )
    			{
    				ImageView view = (ImageView) v;

    		    	collageHelper.onTouchEvent(view, event);
    		    	boolean transformInProgress = collageHelper.isInProgress();
    		    	// an ongoing transform counts as handled
    		    	boolean handled = transformInProgress;


    		    	if( !transformInProgress)
    		    	{
    		        	handled = gestureDetector1.onTouchEvent( event );
    		    	}


    				switch (event.getAction() & MotionEvent.ACTION_MASK)
    				{
    					case MotionEvent.ACTION_DOWN:
    						// The view's current image matrix is what the layout scale type
    						// computed, so copying it before switching to MATRIX keeps the picture
    						// from jumping.
    						if ( !matrixInit1 )
    						{
    							Matrix sourceMatrix = view.getImageMatrix();
    							matrix1.set( sourceMatrix );
    							imageView1.setScaleType( ScaleType.MATRIX );
    							matrixInit1 = true;
    						}
    						// Records slot 1 in colorEffectMode after clearSelection, so code
    						// reading that field sees this slot as current.
    						PhotoCollageMainActivity.clearSelection();
    						PhotoCollageMainActivity.colorEffectMode = 1;
    						// Snapshot the matrix at gesture start and store it in the shared
    						// saved state, which onActivityCreated restores when
    						// FrameFlags.slot1Ready is set. Each MOVE rebuilds the matrix from
    						// this snapshot plus the total offset since DOWN, so rounding does not
    						// add up over many events. Example: down at (100, 200) and a move to
    						// (130, 180) give a translation of (30, -20) from the snapshot.
    						state.SavedMatrices.firstMatrix.set( matrix1 );
    						startPoint.set( event.getX(), event.getY() );
    						touchMode = 1;
    						pointerCoords = null;
    						break;
    					// A second finger re-snapshots the matrix, so the pinch builds on any drag
    					// done so far.
    					case MotionEvent.ACTION_POINTER_DOWN :
    						startDistance = computeSpacing( event );
    						state.SavedMatrices.firstMatrix.set( matrix1 );
    						computeMidPoint( midPoint, event );
    						touchMode = 2;
    						pointerCoords = new float[ 4 ];
    						pointerCoords[ 0 ] = event.getX( 0 );
    						pointerCoords[ 1 ] = event.getX( 1 );
    						pointerCoords[ 2 ] = event.getY( 0 );
    						pointerCoords[ 3 ] = event.getY( 1 );
    						startAngle = computeAngle( event );
    						break;
    					// Storing the final matrix lets the next gesture and a later
    					// onActivityCreated start from it.
    					case MotionEvent.ACTION_UP :
    						state.SavedMatrices.firstMatrix.set( matrix1 );
    						break;
    					// With mode 0, later MOVE events from the remaining finger match neither
    					// branch, so the picture stays still until a new ACTION_DOWN.
    					case MotionEvent.ACTION_POINTER_UP :
    						touchMode = 0;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_MOVE :
    						if ( touchMode == 1 )
    						{
    							matrix1.set( state.SavedMatrices.firstMatrix );
    							float dx = event.getX() - startPoint.x;
    							float dy = event.getY() - startPoint.y;
    							matrix1.postTranslate( dx, dy );
    						}
    						else if ( touchMode == 2 && event.getPointerCount() == 2 )
    						{
    							// Example: start spacing 200, current 300 gives scale 1.5 around
    							// midPoint. Start angle 30, current 45 gives a 15-degree turn
    							// about the view centre. The 10-pixel guard keeps near-touching
    							// fingers, whose ratio can swing wildly or divide by zero, from
    							// setting a scale.
    							float rawdist = computeSpacing( event );
    							matrix1.set( state.SavedMatrices.firstMatrix );
    							if ( rawdist > 10 && startDistance > 10 )
    							{
    								float scale = rawdist / startDistance;
    								matrix1.postScale( scale, scale, midPoint.x, midPoint.y );
    							}

    							if ( pointerCoords != null )
    							{
    								currentAngle = computeAngle( event );
    								float rotation = currentAngle - startAngle;
    								matrix1.postRotate( rotation, view.getMeasuredWidth() / 2,
    										view.getMeasuredHeight() / 2 );
    							}

							}
    						break;
    				}

    				view.setImageMatrix( matrix1 );

    				// Returns true when collageHelper or the double-tap detector handled the
    				// event; otherwise the result of another collageHelper call is returned. For
    				// ACTION_DOWN this decides whether later events in the gesture reach this
    				// listener.
    				return !handled ? collageHelper.onTouchEvent(view, event) : handled;
    			}

    		});
    		// Slot 2 touch handling, identical to slot 1 but with matrix2, matrixInit2,
    		// gestureDetector2, the second saved matrix and colorEffectMode 2.
    		imageView2.setOnTouchListener( new View.OnTouchListener()
    		{
    			@Override
    			public boolean onTouch( View v, MotionEvent event )
    			{
    				ImageView view = (ImageView) v;

    		    	collageHelper.onTouchEvent(view, event);
    		    	boolean transformInProgress = collageHelper.isInProgress();
    		    	boolean handled = transformInProgress;


    		    	if( !transformInProgress)
    		    	{
    		        	handled = gestureDetector2.onTouchEvent( event );
    		    	}


    				switch (event.getAction() & MotionEvent.ACTION_MASK)
    				{
    					case MotionEvent.ACTION_DOWN:
    						if ( !matrixInit2 )
    						{

    							Matrix sourceMatrix = view.getImageMatrix();
    							matrix2.set( sourceMatrix );
    							imageView2.setScaleType( ScaleType.MATRIX );
    							matrixInit2 = true;
    						}
    						PhotoCollageMainActivity.clearSelection();
    						PhotoCollageMainActivity.colorEffectMode = 2;
    						state.SavedMatrices.secondMatrix.set( matrix2 );
    						startPoint.set( event.getX(), event.getY() );
    						touchMode = 1;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_POINTER_DOWN :
    						startDistance = computeSpacing( event );
    						state.SavedMatrices.secondMatrix.set( matrix2 );

    						computeMidPoint( midPoint, event );
    						touchMode = 2;
    						pointerCoords = new float[ 4 ];
    						pointerCoords[ 0 ] = event.getX( 0 );
    						pointerCoords[ 1 ] = event.getX( 1 );
    						pointerCoords[ 2 ] = event.getY( 0 );
    						pointerCoords[ 3 ] = event.getY( 1 );
    						startAngle = computeAngle( event );
    						break;
    					case MotionEvent.ACTION_UP :
    						state.SavedMatrices.secondMatrix.set( matrix2 );
    						break;
    					case MotionEvent.ACTION_POINTER_UP :
    						touchMode = 0;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_MOVE :
    						if ( touchMode == 1 )
    						{
    							matrix2.set( state.SavedMatrices.secondMatrix );
    							float dx = event.getX() - startPoint.x;
    							float dy = event.getY() - startPoint.y;
    							matrix2.postTranslate( dx, dy );
    						}
    						else if ( touchMode == 2 && event.getPointerCount() == 2 )
    						{
    							float rawdist = computeSpacing( event );

    							matrix2.set( state.SavedMatrices.secondMatrix );

    							if ( rawdist > 10 && startDistance > 10 )
    							{
    								float scale = rawdist / startDistance;
    								matrix2.postScale( scale, scale, midPoint.x, midPoint.y );
    							}

    							if ( pointerCoords != null )
    							{
    								currentAngle = computeAngle( event );
    								float rotation = currentAngle - startAngle;
    								matrix2.postRotate( rotation, view.getMeasuredWidth() / 2,
    										view.getMeasuredHeight() / 2 );
    							}
    						}
    						break;
    				}
    				view.setImageMatrix( matrix2 );

    				return !handled ? collageHelper.onTouchEvent(view, event) : handled;
    			}

    		});
    		// Slot 3 touch handling, identical to slot 1 but with the slot 3 fields and
    		// colorEffectMode 3.
    		imageView3.setOnTouchListener( new View.OnTouchListener()
    		{
    			@Override
    			public boolean onTouch( View v, MotionEvent event )
    			{
    				ImageView view = (ImageView) v;

    				logTouchAction(event);

    		    	collageHelper.onTouchEvent(view, event);
    		    	boolean transformInProgress = collageHelper.isInProgress();
    		    	boolean handled = transformInProgress;


    		    	if( !transformInProgress)
    		    	{
    		        	handled = gestureDetector3.onTouchEvent( event );
    		    	}


    		        switch (event.getAction() & MotionEvent.ACTION_MASK)
    				{
    					case MotionEvent.ACTION_DOWN:
    						if ( !matrixInit3 )
    						{

    	    					Matrix sourceMatrix = view.getImageMatrix();
    							matrix3.set( sourceMatrix );
    							imageView3.setScaleType( ScaleType.MATRIX );
    							matrixInit3 = true;
    						}
    						PhotoCollageMainActivity.clearSelection();
    						PhotoCollageMainActivity.colorEffectMode = 3;
    						state.SavedMatrices.thirdMatrix.set( matrix3 );
    						startPoint.set( event.getX(), event.getY() );
    						touchMode = 1;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_POINTER_DOWN :
    						startDistance = computeSpacing( event );
    						state.SavedMatrices.thirdMatrix.set( matrix3 );

    						computeMidPoint( midPoint, event );
    						touchMode = 2;
    						pointerCoords = new float[ 4 ];
    						pointerCoords[ 0 ] = event.getX( 0 );
    						pointerCoords[ 1 ] = event.getX( 1 );
    						pointerCoords[ 2 ] = event.getY( 0 );
    						pointerCoords[ 3 ] = event.getY( 1 );
    						startAngle = computeAngle( event );
    						break;
    					case MotionEvent.ACTION_UP :
    						state.SavedMatrices.thirdMatrix.set( matrix3 );
    						break;
    					case MotionEvent.ACTION_POINTER_UP :
    						touchMode = 0;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_MOVE :
    						if ( touchMode == 1 )
    						{
    							matrix3.set( state.SavedMatrices.thirdMatrix );
    							float dx = event.getX() - startPoint.x;
    							float dy = event.getY() - startPoint.y;
    							matrix3.postTranslate( dx, dy );
    						}
    						else if ( touchMode == 2 && event.getPointerCount() == 2 )
    						{
    							float rawdist = computeSpacing( event );

    							matrix3.set( state.SavedMatrices.thirdMatrix );

    							if ( rawdist > 10 && startDistance > 10 )
    							{
    								float scale = rawdist / startDistance;
    								matrix3.postScale( scale, scale, midPoint.x, midPoint.y );
    							}

    							if ( pointerCoords != null )
    							{
    								currentAngle = computeAngle( event );
    								float rotation = currentAngle - startAngle;
    								matrix3.postRotate( rotation, view.getMeasuredWidth() / 2,
    										view.getMeasuredHeight() / 2 );
    							}
    						}
    						break;
    				}
    				view.setImageMatrix( matrix3 );
    				return !handled ? collageHelper.onTouchEvent(view, event) : handled;
    			}

    		});
    		// Slot 4 touch handling, identical to slot 1 but with the slot 4 fields and
    		// colorEffectMode 4.
    		imageView4.setOnTouchListener( new View.OnTouchListener()
    		{
    			@Override
    			public boolean onTouch( View v, MotionEvent event )
    			{
    				ImageView view = (ImageView) v;

    				logTouchAction(event);

    		    	collageHelper.onTouchEvent(view, event);
    		    	boolean transformInProgress = collageHelper.isInProgress();
    		    	boolean handled = transformInProgress;


    		    	if( !transformInProgress)
    		    	{
    		        	handled = gestureDetector4.onTouchEvent( event );
    		    	}

    				switch (event.getAction() & MotionEvent.ACTION_MASK)
    				{
    					case MotionEvent.ACTION_DOWN:
    						if ( !matrixInit4 )
    						{

    	    					Matrix sourceMatrix = view.getImageMatrix();
    							matrix4.set( sourceMatrix );
    							imageView4.setScaleType( ScaleType.MATRIX );
    							matrixInit4 = true;
    						}
    						PhotoCollageMainActivity.clearSelection();
    						PhotoCollageMainActivity.colorEffectMode = 4;
    						state.SavedMatrices.fourthMatrix.set( matrix4 );
    						startPoint.set( event.getX(), event.getY() );
    						touchMode = 1;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_POINTER_DOWN :
    						startDistance = computeSpacing( event );
    						state.SavedMatrices.fourthMatrix.set( matrix4 );

    						computeMidPoint( midPoint, event );
    						touchMode = 2;
    						pointerCoords = new float[ 4 ];
    						pointerCoords[ 0 ] = event.getX( 0 );
    						pointerCoords[ 1 ] = event.getX( 1 );
    						pointerCoords[ 2 ] = event.getY( 0 );
    						pointerCoords[ 3 ] = event.getY( 1 );
    						startAngle = computeAngle( event );
    						break;
    					case MotionEvent.ACTION_UP :
    						state.SavedMatrices.fourthMatrix.set( matrix4 );
    						break;
    					case MotionEvent.ACTION_POINTER_UP :
    						touchMode = 0;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_MOVE :
    						if ( touchMode == 1 )
    						{
    							matrix4.set( state.SavedMatrices.fourthMatrix );
    							float dx = event.getX() - startPoint.x;
    							float dy = event.getY() - startPoint.y;
    							matrix4.postTranslate( dx, dy );
    						}
    						else if ( touchMode == 2 && event.getPointerCount() == 2 )
    						{
    							float rawdist = computeSpacing( event );

    							matrix4.set( state.SavedMatrices.fourthMatrix );

    							if ( rawdist > 10 && startDistance > 10 )
    							{
    								float scale = rawdist / startDistance;
    								matrix4.postScale( scale, scale, midPoint.x, midPoint.y );
    							}

    							if ( pointerCoords != null )
    							{
    								currentAngle = computeAngle( event );
    								float rotation = currentAngle - startAngle;
    								matrix4.postRotate( rotation, view.getMeasuredWidth() / 2,
    										view.getMeasuredHeight() / 2 );
    							}
    						}
    						break;
    				}
    				view.setImageMatrix( matrix4 );
    				return !handled ? collageHelper.onTouchEvent(view, event) : handled;
    			}

    		});

    			// Slot 5 touch handling, identical to slot 1 but with the slot 5 fields and
    			// colorEffectMode 5.
    			imageView5.setOnTouchListener( new View.OnTouchListener()
    			{
    				@Override
    				public boolean onTouch( View v, MotionEvent event )
    				{
    					ImageView view = (ImageView) v;

    					logTouchAction(event);

				    	collageHelper.onTouchEvent(view, event);
				    	boolean transformInProgress = collageHelper.isInProgress();
				    	boolean handled = transformInProgress;


				    	if( !transformInProgress)
				    	{
				        	handled = gestureDetector5.onTouchEvent( event );
				    	}
    				switch (event.getAction() & MotionEvent.ACTION_MASK)
    				{
    					case MotionEvent.ACTION_DOWN:
    						if ( !matrixInit5 )
    						{

    	    					Matrix sourceMatrix = view.getImageMatrix();
    							matrix5.set( sourceMatrix );
    							imageView5.setScaleType( ScaleType.MATRIX );
    							matrixInit5 = true;
    						}
    						PhotoCollageMainActivity.clearSelection();
    						PhotoCollageMainActivity.colorEffectMode = 5;
    						state.SavedMatrices.fifthMatrix.set( matrix5 );
    						startPoint.set( event.getX(), event.getY() );
    						touchMode = 1;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_POINTER_DOWN :
    						startDistance = computeSpacing( event );
    						state.SavedMatrices.fifthMatrix.set( matrix5 );

    						computeMidPoint( midPoint, event );
    						touchMode = 2;
    						pointerCoords = new float[ 4 ];
    						pointerCoords[ 0 ] = event.getX( 0 );
    						pointerCoords[ 1 ] = event.getX( 1 );
    						pointerCoords[ 2 ] = event.getY( 0 );
    						pointerCoords[ 3 ] = event.getY( 1 );
    						startAngle = computeAngle( event );
    						break;
    					case MotionEvent.ACTION_UP :
    						state.SavedMatrices.fifthMatrix.set( matrix5 );
    						break;
    					case MotionEvent.ACTION_POINTER_UP :
    						touchMode = 0;
    						pointerCoords = null;
    						break;
    					case MotionEvent.ACTION_MOVE :
    						if ( touchMode == 1 )
    						{
    							matrix5.set( state.SavedMatrices.fifthMatrix );
    							float dx = event.getX() - startPoint.x;
    							float dy = event.getY() - startPoint.y;
    							matrix5.postTranslate( dx, dy );
    						}
    						else if ( touchMode == 2 && event.getPointerCount() == 2 )
    						{
    							float rawdist = computeSpacing( event );

    							matrix5.set( state.SavedMatrices.fifthMatrix );

    							if ( rawdist > 10 && startDistance > 10 )
    							{
    								float scale = rawdist / startDistance;
    								matrix5.postScale( scale, scale, midPoint.x, midPoint.y );
    							}

    							if ( pointerCoords != null )
    							{
    								currentAngle = computeAngle( event );
    								float rotation = currentAngle - startAngle;
    								matrix5.postRotate( rotation, view.getMeasuredWidth() / 2,
    										view.getMeasuredHeight() / 2 );
    							}
    						}
    						break;
    				}
    				view.setImageMatrix( matrix5 );
    				return !handled ? collageHelper.onTouchEvent(view, event) : handled;
    			}

    		});

    		return view;
    		}
    		/**
    		 * Straight-line distance between pointers 0 and 1; points (0, 0) and (30, 40) give 50.
    		 * Callers use it only on ACTION_POINTER_DOWN or on a MOVE with exactly two pointers,
    		 * since index 1 must exist.
    		 */
    		private float computeSpacing( MotionEvent event )
    		{
    			float x = event.getX( 0 ) - event.getX( 1 );
    			float y = event.getY( 0 ) - event.getY( 1 );
    			return (float) Math.sqrt( x * x + y * y );
    		}

    		/**
    		 * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. A
    		 * difference of 10 in both x and y gives 45. A turn across the ±180 line gives a
    		 * difference near ±360, which postRotate draws as almost the same angle.
    		 */
    		private float computeAngle( MotionEvent event )
    		{
    			double delta_x = ( event.getX( 0 ) - event.getX( 1 ) );
    			double delta_y = ( event.getY( 0 ) - event.getY( 1 ) );
    			double radians = Math.atan2( delta_y, delta_x );
    			return (float) Math.toDegrees( radians );
    		}

	    	 /**
	    	  * The OnGestureListener callbacks below do nothing and return false; the detectors
	    	  * exist only for their double-tap listeners.
	    	  */
	    	 public boolean onDown(MotionEvent e) {
		    			return false;
		    		}

		    		public void onShowPress(MotionEvent e) {

		    		}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}
					@Override
					public void onLongPress(MotionEvent e) {

					}
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}
					/**
					 * Dismisses the dialog if it is still showing, so its window is not left open
					 * after the fragment goes. System.gc only requests a collection.
					 */
					@Override
			         public void onDestroy() {
			          super.onDestroy();

			          if ( dialog != null && dialog.isShowing() )
			          	dialog.dismiss();

			          System.gc();
			         }

    		  /**
    		   * Adds nothing beyond the superclass call.
    		   */
    		  @Override
   	    public void onPause()
   	    {
   	    	super.onPause();
   	    }

    }
