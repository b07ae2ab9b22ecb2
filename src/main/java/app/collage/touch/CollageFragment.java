/*
 * Shows a three-slot photo collage in which each slot's picture can be dragged with one finger and
 * pinch-scaled and rotated with two, and double-tapping a slot offers to replace its photo through
 * a picker activity. onCreate makes the three working matrices, onCreateView binds the views,
 * builds the dialog and installs the touch listeners, and onActivityCreated then loads each slot's
 * bitmap, so the dialog and matrices exist before the double-tap detectors or image loaders use
 * them. Each slot keeps a live Matrix here and a committed copy in the static SavedMatrices
 * fields; gestures rebuild the live matrix from the committed one, and reloads of a slot reapply
 * it. Bitmaps, border size, colors and corner radius come from static FrameAssets fields, and the
 * touch bookkeeping fields are one set shared by all three slots.
 */
package app.collage.touch;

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

import state.SavedMatrices;
import state.FrameFlags;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

/**
 * Slot fields come in first, second and third triples that the loaders and touch listeners use in
 * parallel, and the slot numbers 1 to 3 in replaceImageIndex, the request codes and
 * colorEffectMode follow the same order.
 */
public class CollageFragment extends Fragment implements OnGestureListener {
	private GestureDetector firstGestureDetector,secondGestureDetector,thirdGestureDetector;
	Dialog optionsDialog;
	private TwoFingerGestureDetector collageTouchHelper;
	/**
	 * Set once a corner view's global-layout listener has run, so its overlay is built only once
	 * per created view; onCreateView resets all three.
	 */
	private boolean firstCornerLaidOut = false;
	private boolean secondCornerLaidOut = false;
	private boolean thirdCornerLaidOut = false;
	/**
	 * Holds the most recently built rounded overlay; all three layout listeners write it, while
	 * each corner view keeps its own bitmap through setImageBitmap.
	 */
	private Bitmap overlayBitmap;
	ImageView firstImageView,secondImageView,thirdImageView;
	private ImageView firstCornerView,secondCornerView,thirdCornerView;
	RelativeLayout.LayoutParams firstLayoutParams =null;
	RelativeLayout.LayoutParams secondLayoutParams =null;
	/**
	 * Live transform of slot one, rebuilt on every move and applied to the view;
	 * SavedMatrices.firstMatrix holds the baseline each gesture starts from.
	 */
	private Matrix firstMatrix;
	private Matrix secondMatrix;
	private Matrix thirdMatrix;
	/**
	 * False until the slot's first ACTION_DOWN copies the image matrix the view computed from its
	 * layout scale type, so switching to ScaleType.MATRIX keeps the picture where it was; reset in
	 * onCreateView.
	 */
	private boolean firstMatrixInitialized;
	private boolean secondMatrixInitialized;
	private boolean thirdMatrixInitialized;

	/**
	 * 0 means no gesture, 1 a one-finger drag, 2 a two-finger scale and rotate; ACTION_MOVE acts
	 * only in modes 1 and 2.
	 */
	int touchMode = 0;
	float startAngle = 0;
	/**
	 * Finger position at ACTION_DOWN; a drag translates by the current position minus this.
	 */
	PointF startPoint = new PointF();
	/**
	 * Pivot for pinch scaling, fixed when the second finger lands.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second finger lands, used as the divisor of the scale factor; holds
	 * 1 before any pinch.
	 */
	float startSpacing = 1f;
	/**
	 * Non-null only between a second finger landing and the next ACTION_DOWN or ACTION_POINTER_UP;
	 * rotation is applied only while it is set.
	 */
	float[] touchCoords = null;
	float currentAngle = 0;
	/**
	 * Slot chosen by the last double tap, 1 to 3; the yes button uses it as both the picker extra
	 * and the request code.
	 */
	int replaceImageIndex = 0;


    private class Marker{}

	private void logTouchEvent(MotionEvent motionEvent) {
		String[] actionTypes = {
				"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
		};

		int actionId = motionEvent.getAction() & MotionEvent.ACTION_MASK;
		String actionType = actionTypes[actionId];

		for (int pointerNr = 0; pointerNr < motionEvent.getPointerCount()  ; ++pointerNr) {
			motionEvent.getPointerId(pointerNr);
			motionEvent.getX(pointerNr);
			motionEvent.getY(pointerNr);
		}
	}

	/** Pivot point used for pinch scaling */
	private void computeMidpoint(PointF point, MotionEvent motionEvent) {
		// Averages pointers 0 and 1, e.g. fingers at (100,200) and (300,400) give (200,300); the
		// event must carry at least two pointers.
		float x = (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
		float y = (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
		point.set(x, y);
	}

	/** Determine the angle between the two fingers */
	private float computeRotation(MotionEvent motionEvent) {
		double delta_x = (motionEvent.getX(0) - motionEvent.getX(1));
		double delta_y = (motionEvent.getY(0) - motionEvent.getY(1));
		// atan2 of the vector from pointer 1 to pointer 0 gives -180 to 180 degrees: pointer 0 at
		// (200,100) and pointer 1 at (100,100) give 0, pointer 0 at (100,200) gives 90.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/** Determine the distance between the two touch pointers */
	private float computeSpacing(MotionEvent motionEvent) {
		float x = motionEvent.getX(0) - motionEvent.getX(1);
		float y = motionEvent.getY(0) - motionEvent.getY(1);
		// Euclidean distance, e.g. pointers at (0,0) and (30,40) give 50.
		return (float) Math.sqrt(x * x + y * y);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment is the gesture listener; the double-tap listener below is what reacts for
		// slot one.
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
			{
				// The slot is recorded before showing so the yes button knows which picker request
				// to send; optionsDialog was created in onCreateView, which runs before this
				// callback.
				replaceImageIndex = 1;
				optionsDialog.show();
			}
			return false;
			}
		});
	// A ready slot shows its effect bitmap with the committed matrix, and the live matrix is
	// synced to it so the next gesture continues from there.
	if(FrameFlags.slot1Ready){
		firstImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo1EffectBitmap);
		firstImageView.setScaleType(ScaleType.MATRIX);
		firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
		firstMatrix.set(SavedMatrices.firstMatrix);
		}
		else
		{
			// Without a ready effect the original photo is shown: photos 500 pixels wide or
			// narrower are set without changing the scale type, wider ones switch to matrix mode
			// with the committed transform. A null photo leaves the slot as inflated.
			if (com.velradex.photog.frames.FrameAssets.photo1Bitmap != null)
			{
				if (com.velradex.photog.frames.FrameAssets.photo1Bitmap.getWidth()<=500)
				{
					firstImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo1Bitmap);
				}
				else
				{
					firstImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo1Bitmap);
					firstImageView.setScaleType(ScaleType.MATRIX);
					firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
					firstMatrix.set(SavedMatrices.firstMatrix);
				}
			}
		}
		// Slot two follows the same rules as slot one, using its own bitmaps and matrices.
		if(FrameFlags.slot2Ready){
			secondImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo2EffectBitmap);
			secondImageView.setScaleType(ScaleType.MATRIX);
			secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
			secondMatrix.set(SavedMatrices.secondMatrix);
		}
		else
		{
			if (com.velradex.photog.frames.FrameAssets.photo2Bitmap != null)
			{
				if (com.velradex.photog.frames.FrameAssets.photo2Bitmap.getWidth()<=500)
				{
					secondImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo2Bitmap);
				}
				else
				{
					secondImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo2Bitmap);
					secondImageView.setScaleType(ScaleType.MATRIX);
					secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
					secondMatrix.set(SavedMatrices.secondMatrix);
				}
			}
		}
		// Slot three follows the same rules as slot one.
		if(FrameFlags.slot3Ready){
			thirdImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo3EffectBitmap);
			thirdImageView.setScaleType(ScaleType.MATRIX);
			thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
			thirdMatrix.set(SavedMatrices.thirdMatrix);
		}
		else
		{
			if (com.velradex.photog.frames.FrameAssets.photo3Bitmap != null)
			{
				if (com.velradex.photog.frames.FrameAssets.photo3Bitmap.getWidth()<=500)
				{
					thirdImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo3Bitmap);
				}
				else
				{
					thirdImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo3Bitmap);
					thirdImageView.setScaleType(ScaleType.MATRIX);
					thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
					thirdMatrix.set(SavedMatrices.thirdMatrix);
				}
			}
		}
		// Slots two and three get their own detectors so each double tap maps to its own slot
		// number.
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
				replaceImageIndex =2;
				optionsDialog.show();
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
				replaceImageIndex =3;
				optionsDialog.show();
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 to 3 are the slot numbers sent by the yes button; only RESULT_OK
		// reloads, and the bitmap is read from FrameAssets rather than from the result intent,
		// with the same width rule as onActivityCreated.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			if (com.velradex.photog.frames.FrameAssets.photo1Bitmap != null)
			{
				if (com.velradex.photog.frames.FrameAssets.photo1Bitmap.getWidth()<=500)
				{
					firstImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo1Bitmap);
				}
				else
				{
					firstImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo1Bitmap);
					firstImageView.setScaleType(ScaleType.MATRIX);
					firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
					firstMatrix.set(SavedMatrices.firstMatrix);
				}
			}
		}
		if(requestCode == 2 && resultCode == Activity.RESULT_OK)
		{
			if (com.velradex.photog.frames.FrameAssets.photo2Bitmap != null)
			{
				if (com.velradex.photog.frames.FrameAssets.photo2Bitmap.getWidth()<=500)
				{
					secondImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo2Bitmap);
				}
				else
				{
					secondImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo2Bitmap);
					secondImageView.setScaleType(ScaleType.MATRIX);
					secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
					secondMatrix.set(SavedMatrices.secondMatrix);
				}
			}
		}
		if(requestCode == 3 && resultCode == Activity.RESULT_OK)
		{
			if (com.velradex.photog.frames.FrameAssets.photo3Bitmap != null)
			{
				if (com.velradex.photog.frames.FrameAssets.photo3Bitmap.getWidth()<=500)
				{
					thirdImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo3Bitmap);
				}
				else
				{
					thirdImageView.setImageBitmap(com.velradex.photog.frames.FrameAssets.photo3Bitmap);
					thirdImageView.setScaleType(ScaleType.MATRIX);
					thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
					thirdMatrix.set(SavedMatrices.thirdMatrix);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView and onActivityCreated, because both the touch
		// listeners and the image loaders write into them; onCreate does not rerun when only the
		// view is recreated.
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.triple11_fragment_layout, container, false);
		// Reset so a recreated view rebuilds its corner overlays and recaptures each slot's
		// starting matrix.
		firstCornerLaidOut = secondCornerLaidOut = thirdCornerLaidOut = false;
		firstMatrixInitialized = secondMatrixInitialized = thirdMatrixInitialized = false;
		firstImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
		secondImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
		thirdImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
		firstCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
		secondCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
		thirdCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
		// With no overlay bitmap the container gets a plain background color; otherwise the bitmap
		// becomes its background, through setBackgroundDrawable below API 16 where setBackground
		// does not exist.
		if (com.velradex.photog.frames.FrameAssets.overlayBitmap == null){
			rootView.findViewById(R.id.linny).setBackgroundColor(com.velradex.photog.frames.FrameAssets.backgroundColor);
		}else{
			if(Build.VERSION.SDK_INT<16){
				rootView.findViewById(R.id.linny).setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(getResources(),com.velradex.photog.frames.FrameAssets.overlayBitmap));
			}else{
				rootView.findViewById(R.id.linny).setBackground(new android.graphics.drawable.BitmapDrawable(getResources(),com.velradex.photog.frames.FrameAssets.overlayBitmap));
			}
		}

		// Both parameter sets fill the parent and inset by borderSize on every side, so each photo
		// sits borderSize in from its cell's edges.
		firstLayoutParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		firstLayoutParams.setMargins(com.velradex.photog.frames.FrameAssets.borderSize, com.velradex.photog.frames.FrameAssets.borderSize, com.velradex.photog.frames.FrameAssets.borderSize, com.velradex.photog.frames.FrameAssets.borderSize);
		secondLayoutParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		secondLayoutParams.setMargins(com.velradex.photog.frames.FrameAssets.borderSize, com.velradex.photog.frames.FrameAssets.borderSize, com.velradex.photog.frames.FrameAssets.borderSize, com.velradex.photog.frames.FrameAssets.borderSize);
		firstImageView.setLayoutParams(secondLayoutParams);
		secondImageView.setLayoutParams(firstLayoutParams);
		thirdImageView.setLayoutParams(firstLayoutParams);


		// A view's size is known only after layout. Each of these listeners runs its body once and
		// then removes itself. The measured size goes into shared FrameAssets fields before the
		// rounded overlay is built from them.
		firstCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (firstCornerLaidOut) {
					return;
				}

				firstCornerLaidOut = true;
				firstCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				com.velradex.photog.frames.FrameAssets.firstCornerWidth = firstCornerView.getWidth();
				com.velradex.photog.frames.FrameAssets.firstCornerHeight = firstCornerView.getHeight();

				// Built from the measured size, the configured corner radius and the border size;
				// a null result leaves the corner view unchanged.
				overlayBitmap = PhotoCollageMainActivity.createRoundedBitmap(com.velradex.photog.frames.FrameAssets.firstCornerWidth, com.velradex.photog.frames.FrameAssets.firstCornerHeight, com.velradex.photog.frames.FrameAssets.cornerRadius, com.velradex.photog.frames.FrameAssets.borderSize);

				if (overlayBitmap != null) {
					firstCornerView.setImageBitmap(overlayBitmap);
				}
			}
		});
		secondCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (secondCornerLaidOut) {
					return;
				}

				secondCornerLaidOut = true;
				secondCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				com.velradex.photog.frames.FrameAssets.secondCornerWidth = secondCornerView.getWidth();
				com.velradex.photog.frames.FrameAssets.secondCornerHeight = secondCornerView.getHeight();

				// Same as slot one; this overwrites overlayBitmap, but the first corner view keeps
				// the bitmap it was already given.
				overlayBitmap = PhotoCollageMainActivity.createRoundedBitmap(com.velradex.photog.frames.FrameAssets.secondCornerWidth, com.velradex.photog.frames.FrameAssets.secondCornerHeight, com.velradex.photog.frames.FrameAssets.cornerRadius, com.velradex.photog.frames.FrameAssets.borderSize);

				if (overlayBitmap != null) {
					secondCornerView.setImageBitmap(overlayBitmap);
				}
			}
		});
		thirdCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (thirdCornerLaidOut) {
					return;
				}

				thirdCornerLaidOut = true;
				thirdCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				com.velradex.photog.frames.FrameAssets.thirdCornerWidth = thirdCornerView.getWidth();
				com.velradex.photog.frames.FrameAssets.thirdCornerHeight = thirdCornerView.getHeight();

				overlayBitmap = PhotoCollageMainActivity.createRoundedBitmap(com.velradex.photog.frames.FrameAssets.thirdCornerWidth, com.velradex.photog.frames.FrameAssets.thirdCornerHeight, com.velradex.photog.frames.FrameAssets.cornerRadius, com.velradex.photog.frames.FrameAssets.borderSize);

				if (overlayBitmap != null) {
					thirdCornerView.setImageBitmap(overlayBitmap);
				}
			}
		});
		optionsDialog = null;
		// One dialog serves all three slots; replaceImageIndex tells it which slot to act on.
		optionsDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView =  dialogInflater.inflate(R.layout.alert_dialog, null);

	 	optionsDialog.setContentView(dialogView);
   		optionsDialog.setCancelable(true);
		// The transparent window background leaves only the inflated layout visible, and being
		// cancelable lets the back key dismiss it.
		optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		optionsDialog.getWindow().setGravity(Gravity.CENTER);
		Button no = (Button) dialogView.findViewById(R.id.no);
		// Both buttons are looked up in the inflated dialog view, not in the fragment layout.
		Button yes = (Button) dialogView.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				optionsDialog.cancel();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before any picker starts; with replaceImageIndex outside 1 to 3
				// no picker launches and the dialog just closes.
				com.velradex.photog.frames.FrameAssets.isReplacingPhoto = true;
				if(replaceImageIndex ==1){
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 1);
					// The request code equals the slot so onActivityResult reloads the matching
					// view.
					startActivityForResult(intent,1);
				}
				else if(replaceImageIndex ==2){
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					startActivityForResult(intent,2);
				}
				else if(replaceImageIndex ==3){
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 3);
					startActivityForResult(intent,3);
				}
				optionsDialog.cancel();
			}
		});


		// One two-finger detector and listener serve all three views; each touch listener passes
		// in its own view.
		collageTouchHelper = new TwoFingerGestureDetector(new TransformListener());
		firstImageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// The helper sees the event first; while it reports a gesture in progress the
				// double-tap detector is skipped, so a double tap cannot fire mid-pinch.
				collageTouchHelper.onTouchEvent(view, event);
				boolean collageEnabled = collageTouchHelper.isInProgress();
				if (!collageEnabled) {
					collageEnabled = firstGestureDetector.onTouchEvent(event);
				}
				int action = event.getAction();
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// Captured only on the first touch after the view was created, then kept
						// in the live matrix.
						if(!firstMatrixInitialized){
							Matrix matrix = firstImageView.getImageMatrix();
							firstMatrix.set(matrix);
							firstImageView.setScaleType(ScaleType.MATRIX);
							firstMatrixInitialized = true;
						}
						// Clears the main activity's selection and records slot 1 in
						// colorEffectMode, then commits the live matrix as the drag baseline.
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 1;
						SavedMatrices.firstMatrix.set(firstMatrix);
						startPoint.set(event.getX(), event.getY());
						touchMode = 1;
						touchCoords = null;
						break;
					// Lifting either finger ends the gesture; the remaining finger does not drag
					// until a new ACTION_DOWN, since mode 0 ignores moves.
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						touchCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// The baseline is recommitted here, so the pinch scales and rotates the
						// picture as it was when the second finger landed, including any drag
						// before it.
						startSpacing = computeSpacing(event);
						SavedMatrices.firstMatrix.set(firstMatrix);
						computeMidpoint(midPoint, event);
						touchMode = 2;
						touchCoords = new float[4];
						touchCoords[0] = event.getX(0);
						touchCoords[1] = event.getX(1);

						touchCoords[2] = event.getY(0);
						touchCoords[3] = event.getY(1);
						startAngle = computeRotation(event);
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							// Every move rebuilds from the baseline instead of adding increments:
							// with startPoint (100,100) and the finger at (130,90) the picture is
							// the baseline shifted by (30,-10).
							firstMatrix.set(SavedMatrices.firstMatrix);
							firstMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
						} else if (touchMode == 2 && event.getPointerCount()==2) {
							float spacing = computeSpacing(event);
							firstMatrix.set(SavedMatrices.firstMatrix);
							// Spacing of 10 pixels or less skips scaling; otherwise spacing 300
							// against startSpacing 200 gives scale 1.5 about midPoint.
							if (spacing > 10f) {
								float scale = (spacing / startSpacing);
								firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							if (touchCoords != null) {
								currentAngle = computeRotation(event);
								float angle = currentAngle - startAngle;
								// Rotation is the angle change since the second finger landed,
								// e.g. 30 to 75 degrees rotates by 45, pivoting on the view's
								// centre rather than midPoint.
								firstMatrix.postRotate(angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
							}
						}
						break;
				}

				// Committing on UP or CANCEL lets onActivityCreated and onActivityResult restore
				// the last transform.
				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.firstMatrix.set(firstMatrix);
				}
				view.setImageMatrix(firstMatrix);
				// Handled when the helper is mid-gesture or the detector accepted the event;
				// otherwise the helper is given the event again and its answer is returned.
				return (collageEnabled) ? true : collageTouchHelper.onTouchEvent(view, event);
			}
		});

		// Same logic as slot one, with slot two's matrices and detector and colorEffectMode 2.
		secondImageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView)v;
				collageTouchHelper.onTouchEvent(view, event);
				boolean collageEnabled = collageTouchHelper.isInProgress();
				if(!collageEnabled)
					collageEnabled = secondGestureDetector.onTouchEvent(event);
				int action = event.getAction();
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if(!secondMatrixInitialized){
							Matrix matrix = secondImageView.getImageMatrix();
							secondMatrix.set(matrix);
							secondImageView.setScaleType(ScaleType.MATRIX);
							secondMatrixInitialized = true;
						}
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 2;
						SavedMatrices.secondMatrix.set(secondMatrix);
						startPoint.set(event.getX(), event.getY());
						touchMode = 1;
						touchCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						touchCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpacing = computeSpacing(event);
						SavedMatrices.secondMatrix.set(secondMatrix);
						computeMidpoint(midPoint, event);
						touchMode = 2;
						touchCoords = new float[4];
						touchCoords[0] = event.getX(0);
						touchCoords[1] = event.getX(1);
						touchCoords[2] = event.getY(0);
						touchCoords[3] = event.getY(1);
						startAngle = computeRotation(event);
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							secondMatrix.set(SavedMatrices.secondMatrix);
							secondMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
						} else if (touchMode == 2 && event.getPointerCount()==2) {
							float spacing = computeSpacing(event);
							secondMatrix.set(SavedMatrices.secondMatrix);
							if (spacing > 10f) {
								float scale = (spacing / startSpacing);
								secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							if (touchCoords != null) {
								currentAngle = computeRotation(event);
								float angle = currentAngle - startAngle;
								secondMatrix.postRotate(angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
							}
						}
						break;
				}

				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.secondMatrix.set(secondMatrix);
				}
				view.setImageMatrix(secondMatrix);
				return (collageEnabled) ? true : collageTouchHelper.onTouchEvent(view, event);
			}
		});

		// Same logic as slot one for slot three, with colorEffectMode 3.
		thirdImageView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView)v;
				logTouchEvent(event);
				collageTouchHelper.onTouchEvent(view, event);
				boolean collageEnabled = collageTouchHelper.isInProgress();
				if(!collageEnabled)
					collageEnabled = thirdGestureDetector.onTouchEvent(event);
				int action = event.getAction();
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if(!thirdMatrixInitialized){
							Matrix matrix = thirdImageView.getImageMatrix();
							thirdMatrix.set(matrix);
							thirdImageView.setScaleType(ScaleType.MATRIX);
							thirdMatrixInitialized = true;
						}
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 3;
						SavedMatrices.thirdMatrix.set(thirdMatrix);
						startPoint.set(event.getX(), event.getY());
						touchMode = 1;
						touchCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						touchCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpacing = computeSpacing(event);
						SavedMatrices.thirdMatrix.set(thirdMatrix);
						computeMidpoint(midPoint, event);
						touchMode = 2;
						touchCoords = new float[4];
						touchCoords[0] = event.getX(0);
						touchCoords[1] = event.getX(1);
						touchCoords[2] = event.getY(0);
						touchCoords[3] = event.getY(1);
						startAngle = computeRotation(event);
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1) {
							thirdMatrix.set(SavedMatrices.thirdMatrix);
							thirdMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
						} else if (touchMode == 2 && event.getPointerCount()==2) {
							float spacing = computeSpacing(event);
							thirdMatrix.set(SavedMatrices.thirdMatrix);
							if (spacing > 10f) {
								float scale = (spacing / startSpacing);
								thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
							}
							if (touchCoords != null) {
								currentAngle = computeRotation(event);
								float angle = currentAngle - startAngle;
								thirdMatrix.postRotate(angle, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
							}
						}
						break;
				}

				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.thirdMatrix.set(thirdMatrix);
				}
				view.setImageMatrix(thirdMatrix);
				return (collageEnabled) ? true : collageTouchHelper.onTouchEvent(view, event);
			}
		});

	   return rootView;
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		// A dialog still showing when the fragment is destroyed is dismissed so its window does
		// not outlive the activity; System.gc then requests a collection.
		if (optionsDialog != null && optionsDialog.isShowing()) {
			optionsDialog.dismiss();
		}
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * These OnGestureListener callbacks serve all three detectors; each declines, so only the
	 * double-tap listeners act on gestures.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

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
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/**
	 * Receives collageTouchHelper's callbacks for whichever view is touched. onGestureBegin
	 * records the focus point and the detector's vector as the gesture's starting values, and the
	 * allow flags gate which detector values onGestureProgress reads.
	 */
	private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
		private Vector2D savedTranslation = new Vector2D();
		private float savedX;
		private float savedY;
		public boolean allowTranslate = true;
		public boolean allowRotate = true;
		public boolean allowScale = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			new Marker();
			if(allowScale){
				detector.getScaleFactor();
			}
			if(allowTranslate){
				Vector2D.angleBetween(this.savedTranslation, detector.getVector());
			}
			if(allowRotate){
				detector.getFocusX();
			}

			if (allowRotate) {
				detector.getFocusY();
			}
			return false;
		}

		@Override
		public boolean onGestureBegin(View v, TwoFingerGestureDetector detector) {
			// Start values are taken from the detector when it reports a two-finger gesture
			// beginning.
			savedX = detector.getFocusX();
			savedY = detector.getFocusY();
			savedTranslation.set(detector.getVector());
			return true;
		}
	}
}
