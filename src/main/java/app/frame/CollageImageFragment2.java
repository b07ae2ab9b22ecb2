/*
 * Shows a two-cell photo collage. The user can drag, pinch-scale and rotate each cell's photo, and
 * each cell has a rounded corner overlay that is drawn once layout sizes are known. The framework
 * calls onCreate first, which allocates the two working matrices. onCreateView then builds the
 * views, the shared margins, the corner listeners, the replace dialog and the touch listeners.
 * Last, onActivityCreated fills the cells from FrameAssets and wires the double-tap detectors.
 * Cell 1's transform is mirrored into FrameAssets.imageMatrix and cell 2's into
 * FrameAssets.frameMatrix, and the drag, zoom and rotate fields are shared by both cells.
 */
package app.frame;

import android.annotation.SuppressLint;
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
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.R;
import state.FrameFlags;

/**
 * Fragment for the two-photo frame. Double-tapping a cell opens a dialog whose yes button launches
 * the picker with request code 1 or 2, and onActivityResult reloads that cell.
 */
public class CollageImageFragment2 extends Fragment implements
		OnGestureListener 

{

	/**
	 * Single instance assigned to both image views, so changing its margins affects both cells.
	 */
	RelativeLayout.LayoutParams cellLayoutParams = null;
	ImageView firstImageView;
	ImageView secondImageView;
	/**
	 * Corner overlay views that each receive a rounded bitmap from their global layout listener.
	 */
	ImageView firstCornerView;
	ImageView secondCornerView;
	/**
	 * Working transforms of the cells, allocated in onCreate; each gesture rebuilds them from the
	 * FrameAssets matrix snapshot taken at gesture start.
	 */
	private Matrix firstMatrix, secondMatrix;
	/**
	 * One detector shared by both cells; every touch on either cell is fed to it before the manual
	 * transform switch runs.
	 */
	private TwoFingerGestureDetector touchHandler;
	/**
	 * False until the first ACTION_DOWN copies the view's layout-computed image matrix and
	 * switches the cell to MATRIX; set back to false when a small replacement photo restores the
	 * layout scale type.
	 */
	private boolean firstMatrixReady, secondMatrixReady;
	/**
	 * Scale types declared in the layout, captured before any code switches a cell to MATRIX, so a
	 * small replacement photo can return to them.
	 */
	private ImageView.ScaleType layoutScaleType1, layoutScaleType2;
	/**
	 * 0 means no transform on move, 1 means one-finger drag, and 2 means two-finger scale and
	 * rotate; set by ACTION_DOWN, ACTION_POINTER_DOWN and ACTION_POINTER_UP.
	 */
	int touchMode = 0;
	/**
	 * Pointer angle at ACTION_POINTER_DOWN; each move rotates by the current angle minus this one.
	 */
	float startAngle = 0;
	// Points and distance used for dragging and zooming
	PointF startMidpoint = new PointF();
	/**
	 * Midpoint of the two pointers at ACTION_POINTER_DOWN, used as the pivot for scaling.
	 */
	PointF pivotPoint = new PointF();
	/**
	 * Pointer distance at ACTION_POINTER_DOWN; scaling divides the current distance by it.
	 */
	float startDistance = 1f;
	/**
	 * Holds x0, x1, y0, y1 from ACTION_POINTER_DOWN; null otherwise, and rotation on move runs
	 * only while it is non-null.
	 */
	float[] pointerCoords = null;
	float currentAngle = 0;
	/**
	 * Last rounded corner bitmap built; each corner listener overwrites it.
	 */
	Bitmap collageBitmap = null;
	/**
	 * Guards so each corner listener builds its bitmap at most once.
	 */
	private boolean firstLayoutDone = false;
	private boolean secondLayoutDone = false;
	private GestureDetector firstGestureDetector,secondGestureDetector;
	/**
	 * Confirmation dialog built in onCreateView and shown by either cell's double tap.
	 */
	Dialog replaceDialog;
	/**
	 * Cell chosen for replacement: 1 or 2. Any other value makes the yes button only set the flag
	 * and close the dialog.
	 */
	int replaceTarget = 0;
  

	
	/**
	 * These OnGestureListener callbacks report no event as consumed; the cells' detectors act
	 * through their double-tap listeners.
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
	 * Sets the point to half the summed coordinates of the first two pointers.
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
		// Example: pointers at (100,200) and (300,400) sum to (400,600), so the midpoint becomes
		// (200,300).
		float x = (event.getX(0) + event.getX(1));
		float y = (event.getY(0) + event.getY(1));
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees of the line between the first two pointers
	 */
	private float computeAngle(MotionEvent event) {

		// The difference is pointer 0 minus pointer 1, and atan2 gives a result from -180 to 180
		// degrees. Example: pointer 0 at (110,110) and pointer 1 at (100,100) give 45 degrees.
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * Calculate the distance between the first two pointers
	 */
	private float computeDistance(MotionEvent event) {
		// Example: pointers at (0,0) and (30,40) are 50 pixels apart.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);

	}
	/**
	 * Listener handed to touchHandler; its flags and scale limits are public fields.
	 */
	private class TransformListener extends
			TwoFingerGestureDetector.SimpleGestureListener {

		private float lastFocusX;
		private float lastFocusY;
		private Vector2D lastVector = new Vector2D();
		/** Enable movement */
		public boolean moveEnabled = true;
		/** Enable rotation */
		public boolean rotateEnabled = true;
		/** Enable scaling */
		public boolean scaleEnabled = true;
		/** Minimum scale factor */
		public float minScale = 0.1f;
		/** Maximum scale factor */
		public float maxScale = 10.0f;

		/**
		 * Snapshots the focus point and the pointer vector at gesture start; returning true lets
		 * the detector keep tracking the gesture.
		 */
		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
			lastFocusX = detector.getFocusX();
			lastFocusY = detector.getFocusY();
			lastVector.set(detector.getVector());
			return true; // continue recognizing gesture
		}

		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			Placeholder flags = new Placeholder();
			if (scaleEnabled) {
				float scaleFactor = detector.getScaleFactor();
			}
			if (moveEnabled) {
				float rotation = Vector2D.angleBetween(lastVector,detector.getVector());
			}
			if (rotateEnabled) {
				float focusX = detector.getFocusX();
			}
			if (rotateEnabled) {
				float focusY = detector.getFocusY();
			}

			return false;
		}
	}

	private class Placeholder {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
// Built here rather than earlier because its double tap shows replaceDialog, which onCreateView
// has already created by the time this runs.
firstGestureDetector=new GestureDetector(this);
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

		// Marks cell 1 so that the yes button launches the picker with request code 1.
		replaceTarget=1;
		
		replaceDialog.show();
		return false;
	}
});
Bitmap singleBitmap=null;

	// With a ready effect, the cell shows the effect bitmap under the saved
	// FrameAssets.imageMatrix. firstMatrix copies that matrix so the next gesture continues from
	// it.
	if(FrameFlags.slot1Ready)
	{
		firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);
		firstImageView.setScaleType(ScaleType.MATRIX);
		firstImageView.setImageMatrix(FrameAssets.imageMatrix);
		
		firstMatrix.set(FrameAssets.imageMatrix);
	}
		
		
		else
		{
			
			singleBitmap=FrameAssets.photo1Bitmap;
		

		if (singleBitmap != null) {

			// A photo at most 500 pixels wide keeps the layout scale type and leaves firstMatrix
			// alone. A wider one gets the saved matrix. Example: a 400-pixel-wide photo shows with
			// the layout scale type, while a 1200-pixel-wide one shows under MATRIX with
			// imageMatrix.
			if(singleBitmap.getWidth()<=500)
			{
				firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
				
			}
			else
			{
				firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
				
			firstImageView.setScaleType(ScaleType.MATRIX);
			firstImageView.setImageMatrix(FrameAssets.imageMatrix);
			
			firstMatrix.set(FrameAssets.imageMatrix);

			}

		}
		}

		
		
		
		
		
		
		
		// The second cell follows the same rules but uses FrameAssets.frameMatrix and photo2Bitmap.
		if(FrameFlags.slot2Ready)
		{
			secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
			secondImageView.setScaleType(ScaleType.MATRIX);
			secondImageView.setImageMatrix(FrameAssets.frameMatrix);
			
			secondMatrix.set(FrameAssets.frameMatrix);
		}
		
		
		else
		{
			
			singleBitmap=FrameAssets.photo2Bitmap;
		

		if (singleBitmap != null) {
			if(singleBitmap.getWidth()<=500)
			{
				secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
			}
			else
			{
				secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
				secondImageView.setScaleType(ScaleType.MATRIX);
				secondImageView.setImageMatrix(FrameAssets.frameMatrix);
				secondMatrix.set(FrameAssets.frameMatrix);
			}
		
		}
		}
		
		
// Same as the first cell's detector, except that a double tap selects cell 2.
secondGestureDetector=new GestureDetector(this);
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
		
		replaceTarget=2;
		
		replaceDialog.show();
		return false;
	}
});
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap singleBitmap = null;

		// The new bitmap comes from FrameAssets.photo1Bitmap, not from the result intent. A cancelled
		// pick or a null bitmap leaves the cell unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			singleBitmap = FrameAssets.photo1Bitmap;
			


			if (singleBitmap != null) {
				
				if(singleBitmap.getWidth()<=500)
				{
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
					// Restoring the layout scale type and clearing the ready flag makes the next
					// ACTION_DOWN capture the matrix the view computes for the new bitmap, rather
					// than reusing the old transform.
					firstImageView.setScaleType(layoutScaleType1);
					firstMatrixReady = false;
					
				}
				else
				{
				
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
				// A wide replacement keeps the stored imageMatrix, so the previous pan, zoom and
				// rotation carry over to the new photo.
				firstImageView.setScaleType(ScaleType.MATRIX);
				firstImageView.setImageMatrix(FrameAssets.imageMatrix);
			
				firstMatrix.set(FrameAssets.imageMatrix);

				}

			}

		}

		// Request code 2 refills the second cell from FrameAssets.photo2Bitmap with the same width
		// rule.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

			singleBitmap = FrameAssets.photo2Bitmap;
			

			if (singleBitmap != null) {
				if(singleBitmap.getWidth()<=500)
				{
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
					// Same reset as cell 1: the next ACTION_DOWN captures the view's own matrix
					// for the new bitmap.
					secondImageView.setScaleType(layoutScaleType2);
					secondMatrixReady = false;
				}
				else
				{
				
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
					secondImageView.setScaleType(ScaleType.MATRIX);
					secondImageView.setImageMatrix(FrameAssets.frameMatrix);
				
					secondMatrix.set(FrameAssets.frameMatrix);

				}
			
			}

		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	
		// Allocated here because onActivityCreated and the touch listeners call set on these
		// matrices, and onCreate runs before both.
		firstMatrix = new Matrix();
		secondMatrix= new Matrix();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.second_fragment_layout, container, false);
		firstImageView = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_1);
		// Read before anything switches the view to MATRIX, so this is the layout's declared scale
		// type.
		layoutScaleType1 = firstImageView.getScaleType();
		secondImageView = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_2);
		layoutScaleType2 = secondImageView.getScaleType();
		firstCornerView=(ImageView)rootView.findViewById(R.id.image_division2_secondframe_corner);
		secondCornerView=(ImageView)rootView.findViewById(R.id.image_division2_secondframe_corner1);
	
		// With no overlay bitmap the background is a plain color taken from
		// FrameAssets.backgroundColor.
		if (FrameAssets.overlayBitmap == null) {
			rootView.findViewById(R.id.linny).setBackgroundColor(
					FrameAssets.backgroundColor);
		} else {
			// setBackground only exists from Jelly Bean on, so older versions use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rootView.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(),
								FrameAssets.overlayBitmap));
			} else {

				rootView.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(),
								FrameAssets.overlayBitmap));

			}
		}

		// One LayoutParams instance is shared by both image views, and FrameAssets.borderSize
		// serves as the margin in pixels on every side.
		cellLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		cellLayoutParams.setMargins(FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);
		firstImageView.setLayoutParams(cellLayoutParams);
		secondImageView.setLayoutParams(cellLayoutParams);


		// Runs after layout, when the corner view has a real size. The listener removes itself
		// first, and firstLayoutDone also prevents a second build. The size is stored in
		// FrameAssets before the rounded bitmap is made from it, and a null bitmap leaves the view
		// unchanged.
		firstCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				firstCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				if (!firstLayoutDone) {

					firstLayoutDone = true;
					
				
					FrameAssets.firstCornerWidth = firstCornerView.getWidth();
					FrameAssets.firstCornerHeight = firstCornerView.getHeight();
					
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.firstCornerWidth,
									FrameAssets.firstCornerHeight,
									FrameAssets.cornerRadius,
									FrameAssets.borderSize);
					if(collageBitmap!=null)
					{
						firstCornerView.setImageBitmap(collageBitmap);	
					}
				}
			}
		});
		
		
		
		
		
		
		
		// Same as the first corner listener, but for the second corner view and its FrameAssets
		// size fields.
		secondCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				secondCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				if (!secondLayoutDone) {

					secondLayoutDone = true;
					
				
					FrameAssets.secondCornerWidth = secondCornerView.getWidth();
					FrameAssets.secondCornerHeight = secondCornerView.getHeight();
					
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.secondCornerWidth,
									FrameAssets.secondCornerHeight,
									FrameAssets.cornerRadius,
									FrameAssets.borderSize);
					if(collageBitmap!=null)
					{
						secondCornerView.setImageBitmap(collageBitmap);
					
					}
				}
			}
		});
		
		
		
		Button noButton,yesButton;
		
		replaceDialog=null;
		
		// A new dialog is built each time the view is created, and the double-tap listeners use
		// whichever instance this field holds.
		replaceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		replaceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog2, null);
		replaceDialog.setContentView(dialogView);
		replaceDialog.setCancelable(true);
		// A transparent window background lets only the dialog layout's own drawing show.
		replaceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		replaceDialog.getWindow().setGravity(Gravity.CENTER);
		noButton = (Button) dialogView.findViewById(R.id.no);
		yesButton = (Button) dialogView.findViewById(R.id.yes);
	
		noButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				replaceDialog.cancel();
			}
		});
		
		yesButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sets the replacing flag before launching the picker. The request code and the
				// forReplacingImage extra both equal the cell number, and onActivityResult chooses
				// the cell by that request code.
				FrameAssets.isReplacingPhoto=true;
				if(replaceTarget==1)
				{	Intent	intent = new Intent(getActivity(), 
						PhotoPickerActivityForFrames.class);
						intent.putExtra("forReplacingImage", 1);
						startActivityForResult(intent, 1);
				}
				else {
					if(replaceTarget==2)
					{
						Intent	intent = new Intent(getActivity(), 
								PhotoPickerActivityForFrames.class);
								intent.putExtra("forReplacingImage", 2);
								startActivityForResult(intent, 2);
					}
				
				}
				replaceDialog.cancel();
			}
		});
		
		
		
		// One TwoFingerGestureDetector instance serves both cells, wrapping a new
		// TransformListener.
		touchHandler = new TwoFingerGestureDetector(new TransformListener());
		firstImageView
				.setOnTouchListener(new View.OnTouchListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Each event goes first to touchHandler; the double-tap detector gets it
						// only while no two-finger gesture is in progress. The switch then applies
						// the manual transform, and the resulting matrix is set on the view for
						// every action.
						ImageView view = (ImageView) v;
						touchHandler.onTouchEvent(view, event);
						boolean handled = touchHandler.isInProgress();

						if (!handled) {
							handled=firstGestureDetector.onTouchEvent(event);
							
						}
						
						
						
					
						switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:

							// On the first touch, the matrix the view computed for its layout
							// scale type is copied before the switch to MATRIX, so the photo keeps
							// the same on-screen position.
							if (!firstMatrixReady) {
								Matrix matrix = firstImageView.getImageMatrix();
							
							
								firstMatrix.set(matrix);
							
								firstImageView.setScaleType(ScaleType.MATRIX);
								firstMatrixReady = true;
							}
							// Clears the current selection and records cell 1 in colorEffectMode
							// before the drag starts.
							PhotoCollageMainActivity.clearSelection();
							PhotoCollageMainActivity.colorEffectMode = 1;
							// Snapshot of the transform at touch-down. Each move rebuilds
							// firstMatrix from this snapshot plus the total offset, so moves do
							// not accumulate. Example: down at (100,100) and a move to (130,90)
							// translate the snapshot by (30,-10).
							FrameAssets.imageMatrix.set(firstMatrix);
							startMidpoint.set(event.getX(), event.getY());
							touchMode = 1;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_POINTER_UP:

							// After a finger lifts, mode 0 stops further moves from translating
							// until a new ACTION_DOWN starts a drag.
							touchMode = 0;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_UP:
							// Commits the finished transform so the next gesture starts from it.
							FrameAssets.imageMatrix.set(firstMatrix);
							break;
						case MotionEvent.ACTION_POINTER_DOWN:

							// Takes a new baseline that includes any drag so far, plus the start
							// distance, pivot and angle, for scale and rotate.
							startDistance = computeDistance(event);
							FrameAssets.imageMatrix.set(firstMatrix);
							computeMidpoint(pivotPoint, event);
							touchMode = 2;
							pointerCoords = new float[4];
							pointerCoords[0] = event.getX(0);
							pointerCoords[1] = event.getX(1);
							pointerCoords[2] = event.getY(0);
							pointerCoords[3] = event.getY(1);
							startAngle = computeAngle(event);

							break;
						case MotionEvent.ACTION_MOVE:
							if (touchMode == 1) 
							{
							
								firstMatrix.set(FrameAssets.imageMatrix);
								firstMatrix
										.postTranslate(
												event.getX()
														- startMidpoint.x,
												event.getY()
														- startMidpoint.y);
								
							} 
							else {
								if (touchMode == 2
										&& event.getPointerCount() == 2) {

								
									float endDistance = computeDistance(event);
									firstMatrix.set(FrameAssets.imageMatrix);
									// Pointer distances of 10 pixels or less skip scaling, since a
									// near-zero start distance would blow up the ratio. Example: a
									// start of 100 and an end of 150 scale by 1.5 around the
									// pivot.
									if (endDistance > 10f && startDistance > 10f) {
										float scale = endDistance
												/ startDistance;
										
										firstMatrix.postScale(scale, scale,
												pivotPoint.x, pivotPoint.y);
									}
									if (pointerCoords != null) {
										currentAngle = computeAngle(event);
										float deltaAngle = currentAngle
												- startAngle;
										
										// Rotation turns about the view's centre, not the pointer
										// midpoint. Example: a start angle of 30 and a current
										// angle of 45 rotate by 15 degrees.
										firstMatrix
												.postRotate(
														deltaAngle,
														view.getMeasuredWidth() / 2,
														view.getMeasuredHeight() / 2);
									}
								}
							}
							break;
					
						}

						view.setImageMatrix(firstMatrix);
						if (!handled) {
							handled = touchHandler.onTouchEvent(view, event);
						}
						return handled;

					}

					
				});

		secondImageView
				.setOnTouchListener(new View.OnTouchListener() {

					
					@SuppressWarnings("deprecation")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						
						// Mirrors the first cell's listener, using secondMatrix,
						// FrameAssets.frameMatrix, secondGestureDetector and colorEffectMode 2.
						ImageView view = (ImageView) v;
						touchHandler.onTouchEvent(view, event);
						boolean handled = touchHandler.isInProgress();
						if(!handled)
						{handled=secondGestureDetector.onTouchEvent(event);
						
						}
						// Handle touch events here...
						switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:

							// Captures the layout-computed matrix on the first touch, so switching
							// to MATRIX does not move the photo.
							if (!secondMatrixReady) {
								Matrix matrix = secondImageView.getImageMatrix();
								
								
								secondMatrix.set(matrix);
								
								
								secondImageView.setScaleType(ScaleType.MATRIX);
								secondMatrixReady = true;
							}
							PhotoCollageMainActivity.clearSelection();
							PhotoCollageMainActivity.colorEffectMode = 2;
							// Baseline for this gesture; each move rebuilds secondMatrix from it.
							FrameAssets.frameMatrix.set(secondMatrix);
							startMidpoint.set(event.getX(), event.getY());
							touchMode = 1;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_POINTER_UP:

							touchMode = 0;
							pointerCoords = null;
							break;
						case MotionEvent.ACTION_UP:
							// Commits the finished transform for the next gesture and for
							// FrameAssets readers.
							FrameAssets.frameMatrix.set(secondMatrix);
							break;
						case MotionEvent.ACTION_POINTER_DOWN:

							// New baseline for two-finger scale and rotate, which includes any
							// drag already applied.
							startDistance = computeDistance(event);
							FrameAssets.frameMatrix.set(secondMatrix);
							computeMidpoint(pivotPoint, event);
							touchMode = 2;
							pointerCoords = new float[4];
							pointerCoords[0] = event.getX(0);
							pointerCoords[1] = event.getX(1);
							pointerCoords[2] = event.getY(0);
							pointerCoords[3] = event.getY(1);
							startAngle = computeAngle(event);

							break;

						case MotionEvent.ACTION_MOVE:
							if (touchMode == 1) {
								
								
								secondMatrix.set(FrameAssets.frameMatrix);
								secondMatrix
										.postTranslate(
												event.getX()
														- startMidpoint.x,
												event.getY()
														- startMidpoint.y);
								
							} else {
								if (touchMode == 2
										&& event.getPointerCount() == 2) {

								
									float endDistance = computeDistance(event);
									secondMatrix
											.set(FrameAssets.frameMatrix);
									// Same 10-pixel guard and distance ratio as cell 1, pivoting
									// on the start midpoint.
									if (endDistance > 10f && startDistance > 10f) {
										float scale = endDistance
												/ startDistance;
										
										secondMatrix.postScale(
												scale,
												scale, pivotPoint.x,
												pivotPoint.y);
										
									}
									if (pointerCoords != null) {
										currentAngle = computeAngle(event);
										float deltaAngle = currentAngle
												- startAngle;
										
										
										secondMatrix
												.postRotate(
														deltaAngle,
														view.getMeasuredWidth() / 2,
														view.getMeasuredHeight() / 2);
										
									}
								}
							}
							break;
						

						}

						view.setImageMatrix(secondMatrix);
						if (!handled) {
							handled = touchHandler.onTouchEvent(view, event);
						}
						return handled;

					}

					
				});



		return rootView;

	}


	
	@Override
	public void onDestroy() {
		// Dismisses a dialog still on screen, so its window does not outlive the activity it
		// belongs to.
		if (replaceDialog != null && replaceDialog.isShowing()) {
			replaceDialog.dismiss();
		}
		super.onDestroy();
		System.gc();
	
	}


	
	@Override
	public void onPause() {
		super.onPause();
		
	}

}
