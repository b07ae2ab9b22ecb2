/*
 * Runs an editing screen with five photo frames in one layout, where each frame's image can be
 * dragged with one finger, pinched to scale, twisted to rotate, and double-tapped to swap in
 * another photo. Images, effect flags and transforms live in static fields of FrameAssets,
 * FrameFlags and SavedMatrices, so the chosen photos and each frame's last matrix outlive this
 * fragment instance. On every move, each frame's touch listener rebuilds its working matrix from
 * its SavedMatrices slot plus the finger offset since the gesture began, and it writes the result
 * back on finger-up. A double tap records the frame number and opens a confirm dialog; its yes
 * button starts the picker with that number as the request code, and onActivityResult reloads the
 * frame from FrameAssets. Setup relies on the platform order onCreate, onCreateView,
 * onActivityCreated: matrices first, then views, dialog and listeners, then images.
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

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

import state.FrameFlags;
import state.SavedMatrices;

public class FrameEditFragment2 extends Fragment implements GestureDetector.OnGestureListener {

	/**
	 * Every frame's touch listener feeds each event to this helper before its own handling. While
	 * the helper reports a gesture in progress, that frame's tap detector is skipped, so taps are
	 * not tracked during such a gesture.
	 */
	private TwoFingerGestureDetector collageHelper;
	/**
	 * Confirm dialog built in onCreateView and shared by all five frames; replaceIndex tells its
	 * yes button which frame was double-tapped.
	 */
	Dialog dialog;
	RelativeLayout.LayoutParams layoutParams1 = null;
	RelativeLayout.LayoutParams layoutParams2 = null;
	/**
	 * Per-frame flags that stay false until the first finger-down copies the view's
	 * layout-computed image matrix into the frame's working matrix and switches the view to MATRIX
	 * mode. A replacement photo 500 pixels wide or narrower sets the flag back to false, so the
	 * next touch captures the new fit.
	 */
	private boolean matrixInitialized1;
	private boolean matrixInitialized2;
	private boolean matrixInitialized3;
	private boolean matrixInitialized4;
	private boolean matrixInitialized5;
	/**
	 * Per-corner flags that make each global layout callback build its rounded bitmap at most
	 * once.
	 */
	private boolean cornerLaidOut1;
	private boolean cornerLaidOut2;
	private boolean cornerLaidOut3;
	private boolean cornerLaidOut4;
	private boolean cornerLaidOut5;
	/**
	 * Scale types each frame view had right after inflation. They are reapplied when a narrow
	 * replacement photo should be fitted by the layout again rather than placed by a matrix.
	 */
	private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;
	ImageView frameView1;
	/**
	 * One tap detector per frame. They differ only in the frame number that their double-tap
	 * listener writes to replaceIndex.
	 */
	private GestureDetector gestureDetector1;
	private GestureDetector gestureDetector2;
	private GestureDetector gestureDetector3;
	private GestureDetector gestureDetector4;
	private GestureDetector gestureDetector5;
	ImageView frameView2;
	ImageView frameView3;
	ImageView frameView4;
	ImageView frameView5;
	/**
	 * Working matrix per frame. Each move rebuilds it from the matching SavedMatrices slot, and it
	 * is applied to the view after every touch event, whatever the action.
	 */
	private Matrix frameMatrix1;
	private Matrix frameMatrix2;
	private Matrix frameMatrix3;
	private Matrix frameMatrix4;
	private Matrix frameMatrix5;
	/**
	 * Touch state shared by all five listeners. Mode 0 means no movement, 1 a one-finger drag from
	 * startPoint, and 2 a two-finger pinch measured against startDistance, midPoint and
	 * startAngle. Because the fields are shared, they hold whichever frame started the latest
	 * gesture.
	 */
	int touchMode = 0;
	float startAngle = 0f;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1f;
	/**
	 * Filled only when a second finger goes down, and reset to null on finger-down and
	 * second-finger-up. Moves only check it against null to decide whether to rotate.
	 */
	float[] startCoords = null;// 触屏坐标
	float currentAngle =  0f;
	/**
	 * Number 1 to 5 of the last double-tapped frame, read by the dialog's yes button to pick the
	 * request code; it is 0 before any double tap.
	 */
	int replaceIndex = 0;
	/**
	 * Corner overlays, one per frame; their rounded bitmaps are built once layout has measured
	 * them.
	 */
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	private ImageView cornerView4;
	private ImageView cornerView5;
	/**
	 * Holds whichever corner bitmap was built last. Each layout callback overwrites it and
	 * immediately hands it to its own view.
	 */
	private Bitmap collageBitmap;
	
	// Reads the action name and the pointer data without using them
	private void logMotionEvent(MotionEvent event) {
		String actionName = (new String[] { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" })[event.getAction() & MotionEvent.ACTION_MASK];
		int pointerIndex = 0;
		while (pointerIndex < event.getPointerCount()) {
			event.getPointerId(pointerIndex);
			event.getX(pointerIndex);
			event.getY(pointerIndex);
			pointerIndex++;
			event.getPointerCount();
		}
	}

	/**
	 * Writes the halfway point between pointers 0 and 1 into the given point, reusing one object
	 * instead of allocating per event. Pointers at (100, 200) and (300, 400) give (200, 300). The
	 * event must hold at least two pointers.
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2.0F,
				(event.getY(0) + event.getY(1)) / 2.0F);
	}

	/**
	 * Returns the direction from pointer 1 to pointer 0 in degrees, from -180 to 180. Pointer 0 at
	 * (200, 100) and pointer 1 at (100, 0) give atan2(100, 100), which is 45. The difference
	 * between two such values is the twist applied during a pinch.
	 */
	private float computeAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(
				event.getY(0) - event.getY(1),
				event.getX(0) - event.getX(1)));
	}

	/**
	 * Returns the straight-line gap between the first two pointers in pixels; a gap of 30 across
	 * and 40 down gives 50. Pinch scale is the ratio of the current gap to the gap at
	 * second-finger-down.
	 */
	private float computeDistance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Runs after onCreate, so the frame matrices exist and can take set(), and after onCreateView,
	 * so the frame views and the dialog used by the double-tap listeners are already built.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment itself is the base listener for this detector, and its callbacks all do
		// nothing, so only the double-tap listener below has an effect.
		this.gestureDetector1 = new GestureDetector(this);
		
		this.gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				
				// Frame 1 is recorded as the target before the dialog shows, because the yes
				// button reads replaceIndex only when pressed.
				FrameEditFragment2.this.replaceIndex = 1;
				FrameEditFragment2.this.dialog.show();

				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				return true;

			}

		});
		// A saved frame takes precedence over a newly picked bitmap, and restoring always uses
		// MATRIX mode with the stored matrix. Frame 1 restores from photo1EffectBitmap and
		// SavedMatrices.firstMatrix.
		if (FrameFlags.slot1Ready) {
			this.frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
			this.frameView1.setScaleType(ScaleType.MATRIX);
			this.frameView1.setImageMatrix(SavedMatrices.firstMatrix);
			this.frameMatrix1.set(SavedMatrices.firstMatrix);
		} 
		else if (FrameAssets.photo1Bitmap != null) {
			// A plain photo 500 pixels wide or narrower keeps the view's layout scale type. A
			// wider one is placed with the saved matrix, which also seeds frameMatrix1 for the
			// first drag.
			if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
				this.frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
			} else {
				this.frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
				this.frameView1.setScaleType(ScaleType.MATRIX);
				this.frameView1.setImageMatrix(SavedMatrices.firstMatrix);
				this.frameMatrix1.set(SavedMatrices.firstMatrix);
			}
		}
		
		// Frame 2 makes the same choice: effect bitmap with secondMatrix first, otherwise the
		// picked photo, with the width test deciding between layout fitting and the saved matrix.
		if (FrameFlags.slot2Ready) 
		{
			this.frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
			this.frameView2.setScaleType(ScaleType.MATRIX);
			this.frameView2.setImageMatrix(SavedMatrices.secondMatrix);
			this.frameMatrix2.set(SavedMatrices.secondMatrix);
		} 
		else if (FrameAssets.photo2Bitmap != null)
		{
			if (FrameAssets.photo2Bitmap.getWidth() <= 500) 
			{
				this.frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
			}
			else 
			{
				this.frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
				this.frameView2.setScaleType(ScaleType.MATRIX);
				this.frameView2.setImageMatrix(SavedMatrices.secondMatrix);
				this.frameMatrix2.set(SavedMatrices.secondMatrix);
			}
		}

		// Frames 3, 4 and 5 restore from photo3EffectBitmap, photo4EffectBitmap and photo5EffectBitmap
		// respectively, each with its own SavedMatrices slot.
		if (FrameFlags.slot3Ready) 
		{
			this.frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
			this.frameView3.setScaleType(ScaleType.MATRIX);
			this.frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
			this.frameMatrix3.set(SavedMatrices.thirdMatrix);
		} 
		else if (FrameAssets.photo3Bitmap != null)
		{
			// Only width decides: a photo exactly 500 pixels wide counts as narrow, while one 501
			// pixels wide is drawn through thirdMatrix.
			if (FrameAssets.photo3Bitmap.getWidth() <= 500) 
			{
				this.frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
			} 
			else 
			{
				this.frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
				this.frameView3.setScaleType(ScaleType.MATRIX);
				this.frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
				this.frameMatrix3.set(SavedMatrices.thirdMatrix);
			}
		}
		if (FrameFlags.slot4Ready) 
		{
			this.frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
			this.frameView4.setScaleType(ScaleType.MATRIX);
			this.frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
			this.frameMatrix4.set(SavedMatrices.fourthMatrix);
		} 
		else if (FrameAssets.photo4Bitmap != null) 
		{
			if (FrameAssets.photo4Bitmap.getWidth() <= 500) 
			{
				this.frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
			} 
			else 
			{
				this.frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
				this.frameView4.setScaleType(ScaleType.MATRIX);
				this.frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
				this.frameMatrix4.set(SavedMatrices.fourthMatrix);

			}
		}

		// A frame whose ready flag is false and whose picked bitmap is null keeps whatever image
		// the inflated layout gave it.
		if (FrameFlags.slot5Ready) 
		{
			this.frameView5.setImageBitmap(FrameAssets.photo5EffectBitmap);
			this.frameView5.setScaleType(ScaleType.MATRIX);
			this.frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
			this.frameMatrix5.set(SavedMatrices.fifthMatrix);
		} 
		else if (FrameAssets.photo5Bitmap != null)
		{
			if (FrameAssets.photo5Bitmap.getWidth() <= 500) 
			{
				this.frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
			} 
			else 
			{
				this.frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
				this.frameView5.setScaleType(ScaleType.MATRIX);
				this.frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
				this.frameMatrix5.set(SavedMatrices.fifthMatrix);

			}
		}
		
		// Detectors for frames 2 to 5 are wired like frame 1's; only the number written to
		// replaceIndex differs.
		this.gestureDetector2 = new GestureDetector(this);
		
		this.gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() 
		{

			@Override
			public boolean onDoubleTap(MotionEvent e) 
			{
				
				// Targets frame 2, so the picker later returns with request code 2.
				FrameEditFragment2.this.replaceIndex = 2;
				FrameEditFragment2.this.dialog.show();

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
		
		this.gestureDetector3 = new GestureDetector(this);
		
		this.gestureDetector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() 
		{

			@Override
			public boolean onDoubleTap(MotionEvent e) 
			{
				
				// Targets frame 3, so the picker result arrives with request code 3.
				FrameEditFragment2.this.replaceIndex = 3;
				FrameEditFragment2.this.dialog.show();

				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				return false;

			}

		});
		
		this.gestureDetector4 = new GestureDetector(this);
		
		this.gestureDetector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() 
		{

			@Override
			public boolean onDoubleTap(MotionEvent e) 
			{
				
				// Targets frame 4, so the picker result arrives with request code 4.
				FrameEditFragment2.this.replaceIndex = 4;
				FrameEditFragment2.this.dialog.show();

				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) 
			{

				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				return false;

			}

		});
		
		this.gestureDetector5 = new GestureDetector(this);
		
		this.gestureDetector5.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() 
		{

			@Override
			public boolean onDoubleTap(MotionEvent e) 
			{
				
				// Targets frame 5, the last request code onActivityResult handles.
				FrameEditFragment2.this.replaceIndex = 5;
				FrameEditFragment2.this.dialog.show();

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
	
	/**
	 * Routes the picker result to the frame whose number was sent as the request code. Any request
	 * code outside 1 to 5 matches no branch and changes nothing here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts, so a cancelled pick leaves the frame as it was. The result
		// Intent is not read; the new image comes from FrameAssets.photo1Bitmap, and a null
		// bitmap also leaves the frame unchanged.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK))
		{

			if (FrameAssets.photo1Bitmap != null)
			{
				// A narrow photo goes back to the inflated scale type and clears
				// matrixInitialized1. The next finger-down then copies the freshly fitted matrix
				// instead of reusing the previous photo's transform.
				if (FrameAssets.photo1Bitmap.getWidth() <= 500) 
				{
					this.frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					this.frameView1.setScaleType(layoutScaleType1);
					this.matrixInitialized1 = false;
				} 
				else 
				{
					// A wide photo reuses firstMatrix, so it takes over the position, zoom and
					// rotation that the previous photo in this frame had.
					this.frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					this.frameView1.setScaleType(ScaleType.MATRIX);
					this.frameView1.setImageMatrix(SavedMatrices.firstMatrix);
					this.frameMatrix1.set(SavedMatrices.firstMatrix);
				}
			}
		}

		
		// Frames 2 to 5 repeat the same two cases with their own bitmap, inflated scale type, flag
		// and SavedMatrices slot.
		if ((requestCode == 2) && (resultCode == Activity.RESULT_OK))
		{
			if (FrameAssets.photo2Bitmap != null)
			{
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) 
				{
					this.frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					this.frameView2.setScaleType(layoutScaleType2);
					this.matrixInitialized2 = false;
				} 
				else 
				{
					this.frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					this.frameView2.setScaleType(ScaleType.MATRIX);
					this.frameView2.setImageMatrix(SavedMatrices.secondMatrix);
					this.frameMatrix2.set(SavedMatrices.secondMatrix);
				}
			}
			
		}

		
		if ((requestCode == 3) && (resultCode == Activity.RESULT_OK))
		{
			if (FrameAssets.photo3Bitmap != null)
			{
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) 
				{
					this.frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					// Restoring the inflated scale type undoes MATRIX mode, which a first touch or
					// a restored transform may have set.
					this.frameView3.setScaleType(layoutScaleType3);
					this.matrixInitialized3 = false;
				}
				else 
				{
					this.frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					this.frameView3.setScaleType(ScaleType.MATRIX);
					this.frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
					this.frameMatrix3.set(SavedMatrices.thirdMatrix);
				}
			}
			
		}

		if ((requestCode == 4) && (resultCode == Activity.RESULT_OK))
		{
			if (FrameAssets.photo4Bitmap != null) 
			{
				if (FrameAssets.photo4Bitmap.getWidth() <= 500) 
				{
					this.frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					this.frameView4.setScaleType(layoutScaleType4);
					this.matrixInitialized4 = false;
				}
				else {
					this.frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					this.frameView4.setScaleType(ScaleType.MATRIX);
					this.frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
					this.frameMatrix4.set(SavedMatrices.fourthMatrix);
				}
			}
			
		}

		if ((requestCode == 5) && (resultCode == Activity.RESULT_OK)) 
		{
			if (FrameAssets.photo5Bitmap != null) 
			{
				if (FrameAssets.photo5Bitmap.getWidth() <= 500) 
				{
					this.frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
					this.frameView5.setScaleType(layoutScaleType5);
					this.matrixInitialized5 = false;
				} 
				else 
				{
					this.frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
					this.frameView5.setScaleType(ScaleType.MATRIX);
					this.frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
					this.frameMatrix5.set(SavedMatrices.fifthMatrix);
				}
			}
		}
		
	}

	/**
	 * Creates the five working matrices. Later code fills them with set() instead of replacing
	 * them, so they must exist before onActivityCreated runs.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.frameMatrix1 = new Matrix();
		this.frameMatrix2 = new Matrix();
		this.frameMatrix3 = new Matrix();
		this.frameMatrix4 = new Matrix();
		this.frameMatrix5 = new Matrix();
	}

	/**
	 * Inflates the five-frame layout, then sets up the background, margins, one-shot corner
	 * bitmaps, the confirm dialog and all five touch listeners. The view fields assigned here are
	 * used by onActivityCreated and onActivityResult.
	 */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.five8_fragment_layout, container, false);
		this.frameView1 = ((ImageView) rootView.findViewById(R.id.image_division2_firstframe_1));
		// Read right after inflation, before any code changes it, so it is the scale type the
		// layout declares.
		layoutScaleType1 = this.frameView1.getScaleType();
		this.frameView2 = ((ImageView) rootView.findViewById(R.id.image_division2_firstframe_2));
		layoutScaleType2 = this.frameView2.getScaleType();
		this.frameView3 = ((ImageView) rootView.findViewById(R.id.image_division2_firstframe_3));
		layoutScaleType3 = this.frameView3.getScaleType();
		this.frameView4 = ((ImageView) rootView.findViewById(R.id.image_division2_firstframe_4));
		layoutScaleType4 = this.frameView4.getScaleType();
		this.frameView5 = ((ImageView) rootView.findViewById(R.id.image_division2_firstframe_5));
		layoutScaleType5 = this.frameView5.getScaleType();
		// Corner views pair with frames in order: the nth corner measures itself into the nth
		// corner-size fields of FrameAssets.
		this.cornerView1 = ((ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner));
		this.cornerView2 = ((ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1));
		this.cornerView3 = ((ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2));
		this.cornerView4 = ((ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3));
		this.cornerView5 = ((ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner4));
		
		// With no overlay bitmap, the container gets a plain colour, with
		// FrameAssets.backgroundColor used as the colour value.
		if (FrameAssets.overlayBitmap == null) 
		{
			View backgroundView = rootView.findViewById(R.id.linny);
			backgroundView.setBackgroundColor(FrameAssets.backgroundColor);
		} 
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
		{
			View backgroundView = rootView.findViewById(R.id.linny);
			backgroundView.setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
		}
		else  
		{
			View backgroundView = rootView.findViewById(R.id.linny);
			backgroundView.setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
		}
		
		// Both views fill their parent. Frames 1 and 2 share one params object and
		// frames 3 to 5 share another, so changing either object's margins later moves every view
		// that holds it.
		this.layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		this.layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
		
		this.layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		this.layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

		// Each frame ends up inset by FrameAssets.borderSize on every side from its parent.
		this.frameView1.setLayoutParams(this.layoutParams1);
		this.frameView2.setLayoutParams(this.layoutParams1);
		
		this.frameView3.setLayoutParams(this.layoutParams2);
		this.frameView4.setLayoutParams(this.layoutParams2);
		this.frameView5.setLayoutParams(this.layoutParams2);
		
		
		// Views measure 0 before layout, so the corner bitmap is built in a global layout
		// callback. That callback removes itself after its first pass; cornerLaidOut1
		// limits the work to the first pass. The measured size is stored in static FrameAssets
		// fields.
		this.cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			
			public void onGlobalLayout() 
			{
				cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (FrameEditFragment2.this.cornerLaidOut1) 
				{
					return;
				}
				FrameEditFragment2.this.cornerLaidOut1 = true;
				FrameAssets.firstCornerWidth = FrameEditFragment2.this.cornerView1.getWidth();
				FrameAssets.firstCornerHeight = FrameEditFragment2.this.cornerView1.getHeight();
				// The bitmap takes its size from the measured view, plus FrameAssets.cornerRadius
				// and borderSize. A null result leaves the corner view's existing image in place.
				collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
				if (collageBitmap != null) 
				{
					cornerView1.setImageBitmap(collageBitmap);
				}
			}
		});
		
		
		// Same one-shot pattern for the second corner; its size goes to secondCornerWidth and
		// secondCornerHeight.
		this.cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{

			public void onGlobalLayout() {
				cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (FrameEditFragment2.this.cornerLaidOut2)
				{
					return;
				}
				FrameEditFragment2.this.cornerLaidOut2 = true;
				FrameAssets.secondCornerWidth = FrameEditFragment2.this.cornerView2.getWidth();
				FrameAssets.secondCornerHeight = FrameEditFragment2.this.cornerView2.getHeight();
				collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
				if (collageBitmap != null) 
				{
					cornerView2.setImageBitmap(collageBitmap);
				}
			}
		});
		
		// Corners three to five repeat the one-shot pattern, each writing its own FrameAssets size
		// fields before building its bitmap.
		this.cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			
			public void onGlobalLayout() 
			{
				cornerView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (FrameEditFragment2.this.cornerLaidOut3) 
				{
					return;
				}
				FrameEditFragment2.this.cornerLaidOut3 = true;
				FrameAssets.thirdCornerWidth = FrameEditFragment2.this.cornerView3.getWidth();
				FrameAssets.thirdCornerHeight = FrameEditFragment2.this.cornerView3.getHeight();
				collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight , FrameAssets.cornerRadius, FrameAssets.borderSize);
				if (collageBitmap != null) 
				{
					cornerView3.setImageBitmap(collageBitmap);
				}
			}
		});
		
		this.cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{

			public void onGlobalLayout() 
			{
				cornerView4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (FrameEditFragment2.this.cornerLaidOut4) 
				{
					return;
				}
				FrameEditFragment2.this.cornerLaidOut4 = true;
				FrameAssets.fourthCornerWidth = FrameEditFragment2.this.cornerView4.getWidth();
				FrameAssets.fourthCornerHeight = FrameEditFragment2.this.cornerView4.getHeight();
				collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
				if (collageBitmap != null) 
				{
					cornerView4.setImageBitmap(collageBitmap);
				}
			}
		});
		
		this.cornerView5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			public void onGlobalLayout()
			{
				cornerView5.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (FrameEditFragment2.this.cornerLaidOut5) 
				{
					return;
				}
				FrameEditFragment2.this.cornerLaidOut5 = true;
				// All five callbacks write the shared collageBitmap field, but each sets its own
				// view from it straight away on the UI thread, so no corner picks up another
				// corner's bitmap.
				FrameAssets.fifthCornerWidth = FrameEditFragment2.this.cornerView5.getWidth();
				FrameAssets.fifthCornerHeight = FrameEditFragment2.this.cornerView5.getHeight();
				collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
				if (collageBitmap != null) 
				{
					cornerView5.setImageBitmap(collageBitmap);
				}
			}
		});
		
		// A new dialog tied to the current activity is built on each onCreateView; onDestroy
		// dismisses it.
		this.dialog = null;
		this.dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		this.dialog.setContentView(dialogView);
		// The no button only cancels. The yes button starts the picker and then cancels.
		Button noButton = (Button) dialogView.findViewById(R.id.no);
		Button yesButton = (Button) dialogView.findViewById(R.id.yes);
		
		// The back key can also close the dialog; like the no button, this leaves the frame
		// unchanged.
		this.dialog.setCancelable(true);
		// A transparent window background lets only the inflated layout show, centred on
		// the screen.
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.dialog.getWindow().setGravity(Gravity.CENTER);
		
		noButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				// Cancelling leaves replaceIndex as it is; the next double tap overwrites it
				// before the dialog can show again.
				FrameEditFragment2.this.dialog.cancel();
			}
		});
		
		yesButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Every double-tap handler sets replaceIndex to a number from 1 to 5 before
				// showing this dialog, so the chain below starts the picker with the matching
				// extra and request code.
				FrameAssets.isReplacingPhoto = true;
				if (FrameEditFragment2.this.replaceIndex == 1)
				{
					// The same number goes into the forReplacingImage extra and the request code,
					// so onActivityResult can route the result back to frame 1.
					Intent intent = new Intent(FrameEditFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 1);
					FrameEditFragment2.this.startActivityForResult(intent, 1);
				}
				else if (FrameEditFragment2.this.replaceIndex == 2)
				{
					Intent intent = new Intent(FrameEditFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					FrameEditFragment2.this.startActivityForResult(intent, 2);
				}
				else if (FrameEditFragment2.this.replaceIndex == 3)
				{
					Intent intent = new Intent(FrameEditFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 3);
					FrameEditFragment2.this.startActivityForResult(intent, 3);
				}
				else if (FrameEditFragment2.this.replaceIndex == 4)
				{
					Intent intent = new Intent(FrameEditFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 4);
					FrameEditFragment2.this.startActivityForResult(intent, 4);
				}
				else if (FrameEditFragment2.this.replaceIndex == 5)
				{
					Intent intent = new Intent(FrameEditFragment2.this.getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 5);
					FrameEditFragment2.this.startActivityForResult(intent, 5);
				}
				// Cancelled after the launch call, so the dialog is already closed when the picker
				// returns.
				FrameEditFragment2.this.dialog.cancel();

			}	

		});
		
		// One helper serves all five frames; each touch listener passes its own view. The callback
		// only reads gesture values, and the listeners below change the matrices themselves.
		this.collageHelper = new TwoFingerGestureDetector(new TouchTransformCallback());
		
		this.frameView1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// The cast holds because this listener is attached only to frameView1.
				ImageView imageView = (ImageView) view;

				// The helper sees the event before the tap detector. While it reports a gesture in
				// progress, gestureDetector1 gets nothing, so double-tap tracking pauses.
				FrameEditFragment2.this.collageHelper.onTouchEvent(
						imageView, event);
				boolean handled = FrameEditFragment2.this.collageHelper
						.isInProgress();
				if (!handled)
					handled = FrameEditFragment2.this.gestureDetector1
							.onTouchEvent(event);
				// Masking drops the pointer index from the action. Other actions, such as CANCEL,
				// only reapply the current matrix below.
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				// On the first touch, copying the view's own image matrix before switching to
				// MATRIX keeps the image where the layout scale type drew it, instead of jumping
				// to an identity matrix.
				case MotionEvent.ACTION_DOWN:
					if (!FrameEditFragment2.this.matrixInitialized1) {
						Matrix sourceMatrix = FrameEditFragment2.this.frameView1
								.getImageMatrix();
						FrameEditFragment2.this.frameMatrix1.set(sourceMatrix);
						FrameEditFragment2.this.frameView1
								.setScaleType(ImageView.ScaleType.MATRIX);
						FrameEditFragment2.this.matrixInitialized1 = true;
					}
					// Clears the selection kept in PhotoCollageMainActivity and stores this
					// frame's number, 1, in colorEffectMode.
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;
					// Saves the current matrix as the drag baseline. Each later move starts again
					// from it and adds the finger offset from startPoint.
					SavedMatrices.firstMatrix.set(FrameEditFragment2.this.frameMatrix1);
					FrameEditFragment2.this.startPoint.set(event
							.getX(), event.getY());
					FrameEditFragment2.this.touchMode = 1;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_UP:
					// Writes the final matrix back so the next gesture and the restore in
					// onActivityCreated start from where the image ended up.
					SavedMatrices.firstMatrix.set(FrameEditFragment2.this.frameMatrix1);
					break;
				// Lifting either finger of a pinch sets mode 0, so later moves change nothing
				// until a new finger-down. frameMatrix1 keeps the pinched result, and ACTION_UP
				// saves it.
				case MotionEvent.ACTION_POINTER_UP:
					FrameEditFragment2.this.touchMode = 0;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					// Resetting to the baseline before translating keeps the offset absolute. For
					// a start at (50, 60) with the finger now at (80, 40), the image moves (30,
					// -20) from its finger-down place, however many moves came between.
					if (FrameEditFragment2.this.touchMode == 1) {

						FrameEditFragment2.this.frameMatrix1
								.set(SavedMatrices.firstMatrix);
						FrameEditFragment2.this.frameMatrix1
								.postTranslate(event.getX()
										- FrameEditFragment2.this.startPoint.x,
										event.getY()
												- FrameEditFragment2.this.startPoint.y);

					}
					else if (FrameEditFragment2.this.touchMode == 2) {
						// With three or more fingers nothing is recomputed, so frameMatrix1 keeps
						// the value from the last two-finger move.
						if (event.getPointerCount() == 2) {
							float distance = FrameEditFragment2.this
									.computeDistance(event);
							FrameEditFragment2.this.frameMatrix1
									.set(SavedMatrices.firstMatrix);

							// Scaling is skipped when either gap is 10 pixels or less, which
							// avoids huge or undefined ratios from nearly touching fingers. Since
							// the matrix was just reset, a skipped event also drops the earlier
							// scale of this pinch. A start gap of 100 and a current gap of 150
							// scale by 1.5 about the pinch's starting midpoint.
							if (distance > 10.0F && FrameEditFragment2.this.startDistance > 10.0F) {
								float scale = distance / FrameEditFragment2.this.startDistance;
								FrameEditFragment2.this.frameMatrix1.postScale(scale, scale, FrameEditFragment2.this.midPoint.x,
										FrameEditFragment2.this.midPoint.y);
							}
							// Rotation applies on every two-finger move between second-finger-down
							// and finger-up. A start angle of 30 and a current angle of 75 rotate
							// by 45 degrees about the view's centre, whose coordinates are integer
							// halves of the measured size, for example 150 for a width of 301.
							if (FrameEditFragment2.this.startCoords != null) {
								float angle = FrameEditFragment2.this
										.computeAngle(event);
								FrameEditFragment2.this.currentAngle = angle;
								float rotation = angle
										- FrameEditFragment2.this.startAngle;
								FrameEditFragment2.this.frameMatrix1.postRotate(
										rotation,
										imageView.getMeasuredWidth() / 2,
										imageView.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				// Second finger down records the gap, midpoint and angle as the pinch start. It
				// also saves the dragged matrix as the new baseline, so the pinch continues from
				// the drag rather than from the finger-down state.
				case MotionEvent.ACTION_POINTER_DOWN:
					FrameEditFragment2.this.startDistance = FrameEditFragment2.this
							.computeDistance(event);
					SavedMatrices.firstMatrix.set(FrameEditFragment2.this.frameMatrix1);
					FrameEditFragment2.this.computeMidPoint(
							FrameEditFragment2.this.midPoint,
							event);
					FrameEditFragment2.this.touchMode = 2;
					// Holds x0, x1, y0 and y1, though moves only test the array against null.
					FrameEditFragment2.this.startCoords = new float[4];
					FrameEditFragment2.this.startCoords[0] = event
							.getX(0);
					FrameEditFragment2.this.startCoords[1] = event
							.getX(1);
					FrameEditFragment2.this.startCoords[2] = event
							.getY(0);
					FrameEditFragment2.this.startCoords[3] = event
							.getY(1);
					FrameEditFragment2.this.startAngle = FrameEditFragment2.this
							.computeAngle(event);

				}

				// The view's matrix is replaced on every event, so it shows frameMatrix1 even
				// while the saved baseline still holds the gesture's starting state.
				imageView.setImageMatrix(FrameEditFragment2.this.frameMatrix1);
				// If neither the helper nor the tap detector claimed the event, the helper gets it
				// once more and its answer becomes the return value. Under Android touch dispatch,
				// that value decides whether this view keeps receiving the rest of the gesture.
				if (!handled) {
					handled = FrameEditFragment2.this.collageHelper
							.onTouchEvent(imageView, event);
				}
				return handled;
			}
		});
		
		// Same flow as frame 1, using frameMatrix2, gestureDetector2 and
		// SavedMatrices.secondMatrix as the baseline.
		this.frameView2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;

				FrameEditFragment2.this.collageHelper.onTouchEvent(
						imageView, event);
				boolean handled = FrameEditFragment2.this.collageHelper
						.isInProgress();
				if (!handled)
					handled = FrameEditFragment2.this.gestureDetector2
							.onTouchEvent(event);
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!FrameEditFragment2.this.matrixInitialized2) {
						Matrix sourceMatrix = FrameEditFragment2.this.frameView2
								.getImageMatrix();
						FrameEditFragment2.this.frameMatrix2.set(sourceMatrix);
						FrameEditFragment2.this.frameView2
								.setScaleType(ImageView.ScaleType.MATRIX);
						FrameEditFragment2.this.matrixInitialized2 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					// Frame 2 stores its number, 2, here on finger-down, just as frame 1 stores 1.
					PhotoCollageMainActivity.colorEffectMode = 2;
					SavedMatrices.secondMatrix.set(FrameEditFragment2.this.frameMatrix2);
					FrameEditFragment2.this.startPoint.set(event
							.getX(), event.getY());
					FrameEditFragment2.this.touchMode = 1;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_UP:
					SavedMatrices.secondMatrix.set(FrameEditFragment2.this.frameMatrix2);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					FrameEditFragment2.this.touchMode = 0;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (FrameEditFragment2.this.touchMode == 1) {
						FrameEditFragment2.this.frameMatrix2
								.set(SavedMatrices.secondMatrix);
						FrameEditFragment2.this.frameMatrix2
								.postTranslate(event.getX()
										- FrameEditFragment2.this.startPoint.x,
										event.getY()
												- FrameEditFragment2.this.startPoint.y);
					}
					else if (FrameEditFragment2.this.touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float distance = FrameEditFragment2.this
									.computeDistance(event);
							FrameEditFragment2.this.frameMatrix2
									.set(SavedMatrices.secondMatrix);

							if (distance > 10.0F && FrameEditFragment2.this.startDistance > 10.0F) {
								float scale = distance / FrameEditFragment2.this.startDistance;
								FrameEditFragment2.this.frameMatrix2.postScale(scale, scale, FrameEditFragment2.this.midPoint.x,
										FrameEditFragment2.this.midPoint.y);
							}
							if (FrameEditFragment2.this.startCoords != null) {
								float angle = FrameEditFragment2.this
										.computeAngle(event);
								FrameEditFragment2.this.currentAngle = angle;
								float rotation = angle
										- FrameEditFragment2.this.startAngle;
								FrameEditFragment2.this.frameMatrix2.postRotate(
										rotation,
										imageView.getMeasuredWidth() / 2,
										imageView.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					FrameEditFragment2.this.startDistance = FrameEditFragment2.this
							.computeDistance(event);
					SavedMatrices.secondMatrix.set(FrameEditFragment2.this.frameMatrix2);
					FrameEditFragment2.this.computeMidPoint(
							FrameEditFragment2.this.midPoint,
							event);
					FrameEditFragment2.this.touchMode = 2;
					FrameEditFragment2.this.startCoords = new float[4];
					FrameEditFragment2.this.startCoords[0] = event
							.getX(0);
					FrameEditFragment2.this.startCoords[1] = event
							.getX(1);
					FrameEditFragment2.this.startCoords[2] = event
							.getY(0);
					FrameEditFragment2.this.startCoords[3] = event
							.getY(1);
					FrameEditFragment2.this.startAngle = FrameEditFragment2.this
							.computeAngle(event);
				
				}
				imageView.setImageMatrix(FrameEditFragment2.this.frameMatrix2);
				if (!handled) {
					handled = FrameEditFragment2.this.collageHelper
							.onTouchEvent(imageView, event);
				}
				return handled;
			}
		});
		
		this.frameView3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;

				// Frames 3 to 5 also pass each event through logMotionEvent before the helper.
				FrameEditFragment2.this.logMotionEvent(event);
				FrameEditFragment2.this.collageHelper.onTouchEvent(
						imageView, event);
				boolean handled = FrameEditFragment2.this.collageHelper
						.isInProgress();
				if (!handled)
					handled = FrameEditFragment2.this.gestureDetector3
							.onTouchEvent(event);
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Same first-touch matrix capture as frame 1, tracked for this frame by
					// matrixInitialized3.
					if (!FrameEditFragment2.this.matrixInitialized3) {
						Matrix sourceMatrix = FrameEditFragment2.this.frameView3
								.getImageMatrix();
						FrameEditFragment2.this.frameMatrix3.set(sourceMatrix);
						FrameEditFragment2.this.frameView3
								.setScaleType(ImageView.ScaleType.MATRIX);
						FrameEditFragment2.this.matrixInitialized3 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 3;
					// Frames 3, 4 and 5 each use their own SavedMatrices slot as their baseline.
					SavedMatrices.thirdMatrix.set(FrameEditFragment2.this.frameMatrix3);
					FrameEditFragment2.this.startPoint.set(event
							.getX(), event.getY());
					FrameEditFragment2.this.touchMode = 1;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_UP:
					SavedMatrices.thirdMatrix.set(FrameEditFragment2.this.frameMatrix3);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					FrameEditFragment2.this.touchMode = 0;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (FrameEditFragment2.this.touchMode == 1) {
						FrameEditFragment2.this.frameMatrix3
								.set(SavedMatrices.thirdMatrix);
						FrameEditFragment2.this.frameMatrix3
								.postTranslate(event.getX()
										- FrameEditFragment2.this.startPoint.x,
										event.getY()
												- FrameEditFragment2.this.startPoint.y);
					}
					else if (FrameEditFragment2.this.touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float distance = FrameEditFragment2.this
									.computeDistance(event);
							FrameEditFragment2.this.frameMatrix3
									.set(SavedMatrices.thirdMatrix);
							// Same 10-pixel floor on both gaps as in frames 1 and 2, with scaling
							// about the shared midPoint.
							if (distance > 10.0F && FrameEditFragment2.this.startDistance > 10.0F) {
								float scale = distance / FrameEditFragment2.this.startDistance;
								FrameEditFragment2.this.frameMatrix3.postScale(scale, scale, FrameEditFragment2.this.midPoint.x,
										FrameEditFragment2.this.midPoint.y);
							}
							if (FrameEditFragment2.this.startCoords != null) {
								float angle = FrameEditFragment2.this
										.computeAngle(event);
								FrameEditFragment2.this.currentAngle = angle;
								float rotation = angle
										- FrameEditFragment2.this.startAngle;
								FrameEditFragment2.this.frameMatrix3.postRotate(
										rotation,
										imageView.getMeasuredWidth() / 2,
										imageView.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					FrameEditFragment2.this.startDistance = FrameEditFragment2.this
							.computeDistance(event);
					SavedMatrices.thirdMatrix.set(FrameEditFragment2.this.frameMatrix3);
					FrameEditFragment2.this.computeMidPoint(
							FrameEditFragment2.this.midPoint,
							event);
					FrameEditFragment2.this.touchMode = 2;
					FrameEditFragment2.this.startCoords = new float[4];
					FrameEditFragment2.this.startCoords[0] = event
							.getX(0);
					FrameEditFragment2.this.startCoords[1] = event
							.getX(1);
					FrameEditFragment2.this.startCoords[2] = event
							.getY(0);
					FrameEditFragment2.this.startCoords[3] = event
							.getY(1);
					FrameEditFragment2.this.startAngle = FrameEditFragment2.this
							.computeAngle(event);
				
				}
				imageView.setImageMatrix(FrameEditFragment2.this.frameMatrix3);
				// Same fallback to the helper as in the other frames, with its result returned to
				// the dispatcher.
				if (!handled) {
					handled = FrameEditFragment2.this.collageHelper
							.onTouchEvent(imageView, event);
				}
				return handled;
			}
		});
		
		this.frameView4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;

				FrameEditFragment2.this.logMotionEvent(event);
				FrameEditFragment2.this.collageHelper.onTouchEvent(
						imageView, event);
				boolean handled = FrameEditFragment2.this.collageHelper
						.isInProgress();
				if (!handled)
					handled = FrameEditFragment2.this.gestureDetector4
							.onTouchEvent(event);
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// frameMatrix4 and fourthMatrix play the roles that frameMatrix1 and
					// firstMatrix play for frame 1.
					if (!FrameEditFragment2.this.matrixInitialized4) {
						Matrix sourceMatrix = FrameEditFragment2.this.frameView4
								.getImageMatrix();
						FrameEditFragment2.this.frameMatrix4.set(sourceMatrix);
						FrameEditFragment2.this.frameView4
								.setScaleType(ImageView.ScaleType.MATRIX);
						FrameEditFragment2.this.matrixInitialized4 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 4;
					SavedMatrices.fourthMatrix.set(FrameEditFragment2.this.frameMatrix4);
					FrameEditFragment2.this.startPoint.set(event
							.getX(), event.getY());
					FrameEditFragment2.this.touchMode = 1;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_UP:
					SavedMatrices.fourthMatrix.set(FrameEditFragment2.this.frameMatrix4);
					break;
				// Lifting one finger here also stops frame 4 from moving until the next
				// finger-down.
				case MotionEvent.ACTION_POINTER_UP:
					FrameEditFragment2.this.touchMode = 0;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (FrameEditFragment2.this.touchMode == 1) {
						FrameEditFragment2.this.frameMatrix4
								.set(SavedMatrices.fourthMatrix);
						FrameEditFragment2.this.frameMatrix4
								.postTranslate(event.getX()
										- FrameEditFragment2.this.startPoint.x,
										event.getY()
												- FrameEditFragment2.this.startPoint.y);
					}
					else if (FrameEditFragment2.this.touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float distance = FrameEditFragment2.this
									.computeDistance(event);
							FrameEditFragment2.this.frameMatrix4
									.set(SavedMatrices.fourthMatrix);
							if (distance > 10.0F && FrameEditFragment2.this.startDistance > 10.0F) {
								float scale = distance / FrameEditFragment2.this.startDistance;
								FrameEditFragment2.this.frameMatrix4.postScale(scale, scale, FrameEditFragment2.this.midPoint.x,
										FrameEditFragment2.this.midPoint.y);
							}
							if (FrameEditFragment2.this.startCoords != null) {
								float angle = FrameEditFragment2.this
										.computeAngle(event);
								FrameEditFragment2.this.currentAngle = angle;
								float rotation = angle
										- FrameEditFragment2.this.startAngle;
								FrameEditFragment2.this.frameMatrix4.postRotate(
										rotation,
										imageView.getMeasuredWidth() / 2,
										imageView.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					FrameEditFragment2.this.startDistance = FrameEditFragment2.this
							.computeDistance(event);
					SavedMatrices.fourthMatrix.set(FrameEditFragment2.this.frameMatrix4);
					FrameEditFragment2.this.computeMidPoint(
							FrameEditFragment2.this.midPoint,
							event);
					FrameEditFragment2.this.touchMode = 2;
					FrameEditFragment2.this.startCoords = new float[4];
					FrameEditFragment2.this.startCoords[0] = event
							.getX(0);
					FrameEditFragment2.this.startCoords[1] = event
							.getX(1);
					FrameEditFragment2.this.startCoords[2] = event
							.getY(0);
					FrameEditFragment2.this.startCoords[3] = event
							.getY(1);
					FrameEditFragment2.this.startAngle = FrameEditFragment2.this
							.computeAngle(event);
				
				}
				imageView.setImageMatrix(FrameEditFragment2.this.frameMatrix4);
				if (!handled) {
					handled = FrameEditFragment2.this.collageHelper
							.onTouchEvent(imageView, event);
				}
				return handled;
			}
		});

		this.frameView5.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;

				FrameEditFragment2.this.logMotionEvent(event);
				FrameEditFragment2.this.collageHelper.onTouchEvent(
						imageView, event);
				boolean handled = FrameEditFragment2.this.collageHelper
						.isInProgress();
				if (!handled)
					handled = FrameEditFragment2.this.gestureDetector5
							.onTouchEvent(event);
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Frame 5's first touch captures its fitted matrix just as the other four
					// frames do.
					if (!FrameEditFragment2.this.matrixInitialized5) {
						Matrix sourceMatrix = FrameEditFragment2.this.frameView5
								.getImageMatrix();
						FrameEditFragment2.this.frameMatrix5.set(sourceMatrix);
						FrameEditFragment2.this.frameView5
								.setScaleType(ImageView.ScaleType.MATRIX);
						FrameEditFragment2.this.matrixInitialized5 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 5;
					SavedMatrices.fifthMatrix.set(FrameEditFragment2.this.frameMatrix5);
					FrameEditFragment2.this.startPoint.set(event
							.getX(), event.getY());
					FrameEditFragment2.this.touchMode = 1;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_UP:
					SavedMatrices.fifthMatrix.set(FrameEditFragment2.this.frameMatrix5);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					FrameEditFragment2.this.touchMode = 0;
					FrameEditFragment2.this.startCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (FrameEditFragment2.this.touchMode == 1) {
						FrameEditFragment2.this.frameMatrix5
								.set(SavedMatrices.fifthMatrix);
						FrameEditFragment2.this.frameMatrix5
								.postTranslate(event.getX()
										- FrameEditFragment2.this.startPoint.x,
										event.getY()
												- FrameEditFragment2.this.startPoint.y);
					}
					else if (FrameEditFragment2.this.touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float distance = FrameEditFragment2.this
									.computeDistance(event);
							FrameEditFragment2.this.frameMatrix5
									.set(SavedMatrices.fifthMatrix);
							if (distance > 10.0F && FrameEditFragment2.this.startDistance > 10.0F) {
								float scale = distance / FrameEditFragment2.this.startDistance;
								FrameEditFragment2.this.frameMatrix5.postScale(scale, scale, FrameEditFragment2.this.midPoint.x,
										FrameEditFragment2.this.midPoint.y);
							}
							if (FrameEditFragment2.this.startCoords != null) {
								float angle = FrameEditFragment2.this
										.computeAngle(event);
								FrameEditFragment2.this.currentAngle = angle;
								float rotation = angle
										- FrameEditFragment2.this.startAngle;
								FrameEditFragment2.this.frameMatrix5.postRotate(
										rotation,
										imageView.getMeasuredWidth() / 2,
										imageView.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					FrameEditFragment2.this.startDistance = FrameEditFragment2.this
							.computeDistance(event);
					SavedMatrices.fifthMatrix.set(FrameEditFragment2.this.frameMatrix5);
					FrameEditFragment2.this.computeMidPoint(
							FrameEditFragment2.this.midPoint,
							event);
					// touchMode and the start values are the same fields the other four listeners
					// write, so frame 5's pinch overwrites any pinch state another frame left.
					FrameEditFragment2.this.touchMode = 2;
					FrameEditFragment2.this.startCoords = new float[4];
					FrameEditFragment2.this.startCoords[0] = event
							.getX(0);
					FrameEditFragment2.this.startCoords[1] = event
							.getX(1);
					FrameEditFragment2.this.startCoords[2] = event
							.getY(0);
					FrameEditFragment2.this.startCoords[3] = event
							.getY(1);
					FrameEditFragment2.this.startAngle = FrameEditFragment2.this
							.computeAngle(event);
				
				}
				imageView.setImageMatrix(FrameEditFragment2.this.frameMatrix5);
				if (!handled) {
					handled = FrameEditFragment2.this.collageHelper
							.onTouchEvent(imageView, event);
				}
				return handled;
			}
		});
		// The views are returned before layout, so no corner bitmap exists yet; the global layout
		// callbacks build the bitmaps later.
		return rootView;
	}
	
	/**
	 * Dismisses the confirm dialog so its window does not outlive the activity, then asks the
	 * runtime for a garbage collection.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		System.gc();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * The fragment is the base listener for all five tap detectors. These callbacks do nothing and
	 * claim no event, so only the double-tap listeners have an effect.
	 */
	public boolean onDown(MotionEvent event) {
		return false;
	}

	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent event) {
	}

	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent event) {
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	private class PlaceholderState {
		PlaceholderState() {
		}
	}

	/**
	 * Receives gesture begin and progress calls from collageHelper for whichever frame produced
	 * the event; the view argument is that frame's ImageView, passed in by its touch listener.
	 */
	private class TouchTransformCallback extends
			TwoFingerGestureDetector.SimpleGestureListener {
		private float focusX;
		private float focusY;
		private Vector2D lastVector = new Vector2D();
		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		public float minScale = 0.1F;
		public float maxScale = 10.0F;

		private TouchTransformCallback() {
		}

		@Override
		public boolean onGestureBegin(View view,
				TwoFingerGestureDetector detector) {
			// Stores the focus point and the finger vector at the start of a two-finger gesture.
			// lastVector is the reference that angleBetween compares each progress vector against.
			this.focusX = detector.getFocusX();
			this.focusY = detector.getFocusY();
			this.lastVector.set(detector.getVector());
			return true;
		}

		// Only queries the detector; the frame matrices are changed in the touch listeners
		@Override
		public boolean onGestureProgress(View view,
				TwoFingerGestureDetector detector) {
			new PlaceholderState();
			if (this.scaleEnabled) {
				detector.getScaleFactor();
			}
			if (this.rotateEnabled) {
				Vector2D.angleBetween(this.lastVector, detector.getVector());
			}
			if (this.translateEnabled) {
				detector.getFocusX();
			}
			if (this.translateEnabled) {
				detector.getFocusY();
			}
			return false;
		}
	}
}
