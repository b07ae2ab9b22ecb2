/*
 * Lets the user place two photos in a frame: an outer ImageView and an inner one inset 25 px
 * further, each moved by one-finger drag and pinch-scale/rotate into its own Matrix. The first
 * view's gesture baseline and saved result live in FrameAssets.imageMatrix, the second's in
 * FrameAssets.frameMatrix, so placement survives photo reloads. Double-tapping either view opens a
 * yes/no dialog; yes starts the photo picker with request code 1 or 2, and onActivityResult
 * reloads that slot from FrameAssets. onCreate must build the matrices and onCreateView the views
 * and dialog before onActivityCreated uses them; both touch listeners share the gesture fields.
 */
package app.frame;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
 * Registered as the gesture listener of both double-tap detectors; its own gesture callbacks claim
 * nothing, so only the double-tap listeners act.
 */
public class FrameEditFragment2 extends Fragment implements OnGestureListener{

	private GestureDetector firstDetector;
	private GestureDetector secondDetector;
	private Matrix firstMatrix;
	private Matrix secondMatrix;
	/**
	 * False until the first ACTION_DOWN copies the layout-computed image matrix into firstMatrix;
	 * onActivityResult clears it again when a narrow photo goes back to the layout's scale type.
	 */
	private boolean firstMatrixSet;
	private boolean secondMatrixSet;
	RelativeLayout.LayoutParams firstLayoutParams = null ; 
	RelativeLayout.LayoutParams secondLayoutParams = null ;
	ImageView firstImageView;
	ImageView secondImageView;
	private ImageView firstSizeView;
	private ImageView secondSizeView;
	/**
	 * Scale type from the layout, kept so a photo 500 px wide or narrower can return to it after a
	 * replacement.
	 */
	private ScaleType firstScaleType;
	private ScaleType secondScaleType;
	/**
	 * 0 = idle, 1 = one-finger drag from startPoint, 2 = pinch from startDistance, midPoint and
	 * startAngle; shared by both views, and each gesture resets it on ACTION_DOWN.
	 */
	int touchMode=0;
	float startAngle = 0 ;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1f ;
	/**
	 * Non-null only between a second finger going down and the next ACTION_DOWN or
	 * ACTION_POINTER_UP; its presence allows rotation in ACTION_MOVE.
	 */
	float [] touchCoords= null ;
	float currentAngle=0;
	Bitmap frameBitmap = null;
	private boolean firstLayoutDone=false;
	private boolean secondLayoutDone=false;
	Dialog alertDialog ;
	/**
	 * 0 = no slot, 1 or 2 = slot last double-tapped; also used as the picker's request code.
	 */
	int replaceTarget = 0 ;

	/**
	 * Uses pointers 0 and 1, so the event must carry at least two pointers, as ACTION_POINTER_DOWN
	 * guarantees. Example: (100,100) and (300,200) give (200,150).
	 */
	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Degrees in the range -180 to 180 of the line from pointer 1 to pointer 0; only the
	 * difference between two calls is used.
	 */
	private float calcAngle(MotionEvent event) {
		double delta_x = event.getX(0) - event.getX(1);
		double delta_y = event.getY(0) - event.getY(1);
		double radians = Math.atan2(delta_y, delta_x);
		return (float)Math.toDegrees(radians);
	}

	/**
	 * Euclidean distance between the first two pointers; pointers at (0,0) and (30,40) give 50.
	 */
	private float calcSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x*x + y*y);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		firstDetector  = new GestureDetector(this);
		firstDetector.setOnDoubleTapListener(new OnDoubleTapListener() {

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
				replaceTarget=1;
				alertDialog.show();
				return false;
			}
		});
		// A ready slot shows its effect bitmap with the saved matrix. Otherwise a photo wider than
		// 500 px also gets the saved matrix, while a narrower one keeps the layout's scale type
		// until first touched.
		if(FrameFlags.slot1Ready){
			firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);
			firstImageView.setScaleType(ScaleType.MATRIX);
			firstImageView.setImageMatrix(FrameAssets.imageMatrix);
			firstMatrix.set(FrameAssets.imageMatrix);
		}else {
			if(FrameAssets.photo1Bitmap!=null){
				if(FrameAssets.photo1Bitmap.getWidth()<=500){
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
				}else{
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
					firstImageView.setScaleType(ScaleType.MATRIX);
					firstImageView.setImageMatrix(FrameAssets.imageMatrix);
					firstMatrix.set(FrameAssets.imageMatrix);
				}
			}
		}
		if(FrameFlags.slot2Ready){
			secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
			secondImageView.setScaleType(ScaleType.MATRIX);
			secondImageView.setImageMatrix(FrameAssets.frameMatrix);
			secondMatrix.set(FrameAssets.frameMatrix);
		}else{
			if(FrameAssets.photo2Bitmap!=null){
				if(FrameAssets.photo2Bitmap.getWidth()<=500){
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
				}else{
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
					secondImageView.setScaleType(ScaleType.MATRIX);
					secondImageView.setImageMatrix(FrameAssets.frameMatrix);
					secondMatrix.set(FrameAssets.frameMatrix);
				}
			}
		}
		secondDetector = new GestureDetector(this);
		secondDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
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
				alertDialog.show();
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			if(FrameAssets.photo1Bitmap!=null){
				if(FrameAssets.photo1Bitmap.getWidth()<=500){
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
					firstImageView.setScaleType(firstScaleType);
					firstMatrixSet=false;
				}else{
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
					firstImageView.setScaleType(ScaleType.MATRIX);
					firstImageView.setImageMatrix(FrameAssets.imageMatrix);
					firstMatrix.set(FrameAssets.imageMatrix);
				}
			}
		}
		if(requestCode == 2 && resultCode == Activity.RESULT_OK){
			if(FrameAssets.photo2Bitmap!=null){
				if(FrameAssets.photo2Bitmap.getWidth()<=500){
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
					secondImageView.setScaleType(secondScaleType);
					secondMatrixSet=false;
				}else{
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
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are bound here, before onActivityCreated, which uses them.
		View view = inflater.inflate(R.layout.third_fragment_layout, container, false);
		firstImageView=(ImageView)view.findViewById(R.id.image_division2_firstframe_1);
		secondImageView=(ImageView)view.findViewById(R.id.image_division2_firstframe_2);
		firstScaleType = firstImageView.getScaleType();
		secondScaleType = secondImageView.getScaleType();
		firstSizeView = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner);
		secondSizeView = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner1);
		
		// With no overlay bitmap, backgroundColor is used directly as the background colour.
		if (FrameAssets.overlayBitmap == null)
			view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
		else {
			// setBackground exists only from JELLY_BEAN on; older versions need the deprecated
			// setBackgroundDrawable, hence the SuppressWarnings.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
				view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), (FrameAssets.overlayBitmap)));
			else
				view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), (FrameAssets.overlayBitmap)));
		}

		firstLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		secondLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		firstLayoutParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);
		// The extra 25 px per side insets the second photo inside the first; the second corner
		// bitmap below uses the same borderSize+25.
		secondLayoutParams.setMargins(FrameAssets.borderSize+25,FrameAssets.borderSize+25,FrameAssets.borderSize+25,FrameAssets.borderSize+25);
		firstImageView.setLayoutParams(firstLayoutParams);
		secondImageView.setLayoutParams(secondLayoutParams);

		// View sizes are 0 until layout, so the corner sizes and the bitmap built from them are
		// read here; the sizes are stored in FrameAssets, and the bitmap is shown only if
		// non-null.
		firstSizeView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				firstSizeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Global layout fires on every layout pass; the listener removes itself, and
				// this flag limits the work to the first pass, once the size is no longer 0.
				if(!firstLayoutDone){
					firstLayoutDone=true;
					FrameAssets.firstCornerWidth = firstSizeView.getWidth();
					FrameAssets.firstCornerHeight = firstSizeView.getHeight();
					frameBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
					if(frameBitmap!=null)
						firstSizeView.setImageBitmap(frameBitmap);
				}
			}
		});

		secondSizeView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				secondSizeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Same one-shot guard as the first listener, for the inner corner view.
				if(!secondLayoutDone){
					secondLayoutDone=true;
					FrameAssets.secondCornerWidth = secondSizeView.getWidth();
					FrameAssets.secondCornerHeight = secondSizeView.getHeight();
					frameBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize+25);
					if(frameBitmap!=null)
						secondSizeView.setImageBitmap(frameBitmap);
				}
			}
		});

		alertDialog = null;
		alertDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater 	dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View alertDialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		alertDialog.setContentView(alertDialogView);
		alertDialog.setCancelable(true);
		// The transparent window background lets only the inflated alert_dialog layout show.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		Button noButton = (Button)alertDialogView.findViewById(R.id.no);
		Button yesButton = (Button)alertDialogView.findViewById(R.id.yes);

		noButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		yesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before the picker starts, whichever slot is targeted; with
				// replaceTarget 0 no picker starts and the dialog just closes.
				FrameAssets.isReplacingPhoto = true;
				if(replaceTarget==1){
					Intent intent = new Intent(getActivity(),PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 1);
					startActivityForResult(intent, 1);
				}else if(replaceTarget==2){
					Intent intent = new Intent(getActivity(),PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					startActivityForResult(intent, 2);
				}
				alertDialog.cancel();
			}
		});
		// Shared by both views: each listener feeds it first, and while isInProgress is true the
		// double-tap detector does not see the event.
		touchController = new TwoFingerGestureDetector(new TransformListener());
		firstImageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView imageView= (ImageView)v;
				touchController.onTouchEvent(imageView, event);
				boolean handled = touchController.isInProgress();
				if(!handled)
					handled = firstDetector.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Copying the matrix the current scale type produced before switching to
					// MATRIX keeps the photo from jumping on first touch.
					if(!firstMatrixSet) {
						Matrix matrix = firstImageView.getImageMatrix();
						firstMatrix.set(matrix);
						firstImageView.setScaleType(ScaleType.MATRIX);
						firstMatrixSet=true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode=1;
					// The matrix at touch-down becomes the baseline; each ACTION_MOVE rebuilds
					// from it instead of adding to the previous move.
					FrameAssets.imageMatrix.set(firstMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode=1;
					touchCoords = null ;
					break;
				// Lifting one of two fingers stops all movement, including drag, until a new
				// ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode=0;
					touchCoords = null ;
					break;
				case MotionEvent.ACTION_UP:
					// Saving the final matrix lets onActivityCreated and onActivityResult restore
					// this placement.
					FrameAssets.imageMatrix.set(firstMatrix);
					break;
				// The baseline is updated before the pinch, so scale and rotation apply on top of
				// any drag already done.
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = calcSpacing(event);
					FrameAssets.imageMatrix.set(firstMatrix);
					setMidPoint(midPoint, event);
					touchMode=2;
					touchCoords = new float[4];
					touchCoords[0] = event.getX(0);
					touchCoords[1] = event.getX(1);
					touchCoords[2] = event.getY(0);
					touchCoords[3] = event.getY(1);
					startAngle = calcAngle(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						// Translation is the total offset from the touch-down point: down at
						// (100,200) and move to (130,190) gives (30,-10) from the baseline.
						firstMatrix.set(FrameAssets.imageMatrix);
						firstMatrix.postTranslate(event.getX()- startPoint.x, event.getY() - startPoint.y);
					}else if(touchMode==2){
						if(event.getPointerCount()==2){
							float eventSpacing = calcSpacing(event);
							firstMatrix.set(FrameAssets.imageMatrix);
							// Both distances must exceed 10 px so a near-zero start spacing cannot
							// produce a huge scale; start 100 and now 150 scales by 1.5 around the
							// start midpoint.
							if (eventSpacing > 10f && startDistance > 10f) {
								float scale = eventSpacing / startDistance ;
								firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							if(touchCoords!=null){
								currentAngle = calcAngle(event);
								// Rotation is about the view centre. Crossing the ±180 boundary,
								// e.g. 170 to -170, yields -340 degrees, which is the same turn as
								// +20.
								float angle = currentAngle - startAngle;
								firstMatrix.postRotate(angle , imageView.getMeasuredWidth() / 2 , imageView.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				}
				// Applied on every event, so a view shows its matrix even when no case changed it.
				imageView.setImageMatrix(firstMatrix);
				if(!handled)
					handled = touchController.onTouchEvent(imageView, event);
				return handled;
			}

		});

		// Same handling as the first view, but it uses secondMatrix, FrameAssets.frameMatrix and
		// colorEffectMode 2.
		secondImageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView imageView= (ImageView)v;
				touchController.onTouchEvent(imageView, event);
				boolean handled = touchController.isInProgress();
				if(!handled)
					handled = secondDetector.onTouchEvent(event);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Same first-touch capture as the first view, so a newly loaded narrow photo
					// does not jump.
					if(!secondMatrixSet) {
						Matrix matrix = secondImageView.getImageMatrix();
						secondMatrix.set(matrix);
						secondImageView.setScaleType(ScaleType.MATRIX);
						secondMatrixSet=true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode=2;
					FrameAssets.frameMatrix.set(secondMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode=1;
					touchCoords = null ;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode=0;
					touchCoords = null ;
					break;
				case MotionEvent.ACTION_UP:
					// Keeps the second slot's final placement for the next reload.
					FrameAssets.frameMatrix.set(secondMatrix);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Pinch state is shared with the first view; it is safe only because each
					// gesture begins with ACTION_DOWN and ACTION_POINTER_DOWN on the view being
					// touched.
					startDistance = calcSpacing(event);
					FrameAssets.frameMatrix.set(secondMatrix);
					setMidPoint(midPoint, event);
					touchMode=2;
					touchCoords = new float[4];
					touchCoords[0] = event.getX(0);
					touchCoords[1] = event.getX(1);
					touchCoords[2] = event.getY(0);
					touchCoords[3] = event.getY(1);
					startAngle = calcAngle(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						// Drag rebuilds from the saved frameMatrix, as for the first view.
						secondMatrix.set(FrameAssets.frameMatrix);
						secondMatrix.postTranslate(event.getX()- startPoint.x, event.getY() - startPoint.y);
					}else if(touchMode==2){
						if(event.getPointerCount()==2){
							float eventSpacing = calcSpacing(event);
							secondMatrix.set(FrameAssets.frameMatrix);
							if (eventSpacing > 10f && startDistance > 10f) {
								float scale = eventSpacing / startDistance ;
								secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							if(touchCoords!=null){
								currentAngle = calcAngle(event);
								float angle = currentAngle - startAngle;
								secondMatrix.postRotate(angle , imageView.getMeasuredWidth() / 2 , imageView.getMeasuredHeight() / 2);
							}
						}
					}
					break;
				}
				imageView.setImageMatrix(secondMatrix);
				if(!handled)
					handled = touchController.onTouchEvent(imageView, event);
				return handled;
			}

		});
		return view;
	}

	@Override
	public void onDestroy() {
		// Dismissing a showing dialog before the fragment goes keeps its window from outliving the
		// activity.
		if(alertDialog!=null && alertDialog.isShowing())
			alertDialog.dismiss();
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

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
	 * Created in onCreateView, before either touch listener can run.
	 */
	private TwoFingerGestureDetector touchController;

	private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
		private Vector2D anchor = new Vector2D();
		private float pivotX;
		private float pivotY;
		public boolean translateEnabled = true;
		public boolean rotateEnabled = true;
		public boolean scaleEnabled = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;
		@Override
		public boolean onGestureProgress(View view,
				TwoFingerGestureDetector detector) {
			new MatrixCorrector();
			if (scaleEnabled) {
				detector.getScaleFactor();
			}
			if (translateEnabled) {
				Vector2D.angleBetween(anchor,detector.getVector());
			}
			if (rotateEnabled) {
				detector.getFocusX();
			}
			if (rotateEnabled) {
				detector.getFocusY();
			}
			return false;
		}

		/**
		 * Stores the two-finger focus point as the pivot and the detector's current vector as the
		 * anchor, for comparison in onGestureProgress; returning true accepts the gesture.
		 */
		@Override
		public boolean onGestureBegin(View view,
				TwoFingerGestureDetector detector) {
			pivotX = detector.getFocusX();
			pivotY = detector.getFocusY();
			anchor.set(detector.getVector());
			return true;
		}

	}

	private class MatrixCorrector {}
}
