/*
 * Places three photos in one frame and lets each be dragged with one finger, or pinched to scale
 * and turned with two. Each slot keeps a working Matrix. The matching SavedMatrices entry holds
 * the baseline taken when a gesture starts, and each move rebuilds the working matrix as that
 * baseline plus the change since the touch began. A double tap records the slot's index and shows
 * a dialog; its confirm button opens the photo picker with that index as request code, and
 * onActivityResult reloads the slot from FrameAssets. Three corner overlays get rounded bitmaps
 * sized on their first layout pass.
 */
package app.collage.touch;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import state.FrameFlags;
import state.SavedMatrices;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

/**
 * Serves as the OnGestureListener for all three GestureDetectors. Its own callbacks below return
 * false or do nothing, so the only gesture reactions come from the double-tap listeners attached
 * in onActivityCreated.
 */
public class CollageSlotFragment extends Fragment implements
		OnGestureListener {

	/**
	 * The three photo views, found in onCreateView. onActivityCreated and onActivityResult depend
	 * on them already being assigned, which the fragment lifecycle ensures by calling onCreateView
	 * first.
	 */
	ImageView firstImage, secondImage, thirdImage;
	private ImageView cornerImageOne;
	private ImageView cornerImageTwo;
	private ImageView cornerImageThree;
	/**
	 * Working transform for slot one, created in onCreate. Its touch listener rewrites it on every
	 * move and pushes it to the view.
	 */
	private Matrix firstMatrix;
	/**
	 * A single two-finger detector shared by all three slots. Its TouchTransformListener keeps
	 * pivot state across events, so one gesture at a time is assumed.
	 */
	private TwoFingerGestureDetector touchHandler;
	private Matrix secondMatrix;
	private Matrix thirdMatrix;
	RelativeLayout.LayoutParams layoutParamsOne = null;
	RelativeLayout.LayoutParams layoutParamsTwo = null;
	/**
	 * Holds the most recent rounded corner bitmap. Each corner listener overwrites it before
	 * handing it to its own view.
	 */
	private Bitmap scaledBitmap;

	/**
	 * One detector per slot. They differ only in which index their double-tap handler stores.
	 */
	private GestureDetector gestureSlotOne;
	private GestureDetector gestureSlotTwo;
	private GestureDetector gestureSlotThree;
	/**
	 * Set once a corner's layout listener has run. They are reset in onCreateView so that a
	 * freshly inflated view builds new corner bitmaps.
	 */
	private boolean cornerOneLaidOut;
	private boolean cornerTwoLaidOut;
	private boolean cornerThreeLaidOut;
	/**
	 * Becomes true after the first ACTION_DOWN on a slot has copied the view's current image
	 * matrix into the working matrix and switched the view to MATRIX scaling. The working matrix
	 * therefore starts from whatever the view was showing, not from identity.
	 */
	private boolean firstMatrixReset;
	private boolean secondMatrixReset;
	private boolean thirdMatrixReset;
	/**
	 * The masked action code indexes the label table, whose ten entries cover codes 0 through 9.
	 * The loop then visits each pointer's id and position.
	 */
	private void logTouchEvent(MotionEvent event) {
		String[] actions = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		String actionName = actions[event.getAction() & MotionEvent.ACTION_MASK];

		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			float x = event.getX(i);
			float y = event.getY(i);
		}

		int count = event.getPointerCount();
	}

	/**
	 * 0 means no gesture, 1 a one-finger drag, 2 a two-finger scale and rotate. It is shared by
	 * all slots, like the other gesture fields below.
	 */
	int touchMode = 0;
	/**
	 * First finger position at ACTION_DOWN. Drag offsets are measured from it.
	 */
	android.graphics.PointF startPoint = new android.graphics.PointF();
	/**
	 * Scaling pivot, fixed at the moment the second finger lands.
	 */
	android.graphics.PointF midPoint = new android.graphics.PointF();
	/**
	 * Finger spacing when the second finger lands, used as the divisor of the scale ratio.
	 */
	float startDistance = 1f;
	/**
	 * Holds four values (x0, x1, y0, y1) from the second finger landing until any pointer lifts,
	 * and is null otherwise. A non-null value is what allows rotation during a move.
	 */
	float[] startCoords = null;
	float currentAngle = 0.0f;
	float startAngle = 0.0f;

	/**
	 * Averages the first two pointers, so at least two must be down. For example, (100,200) and
	 * (300,400) give (200,300).
	 */
	private void computeMidpoint(android.graphics.PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180. For example,
	 * pointer 0 at (10,10) and pointer 1 at (0,0) give atan2(10,10) = 45.
	 */
	private float computeAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Built in onCreateView, shown by any slot's double tap, and dismissed in onDestroy if it is
	 * still open.
	 */
	Dialog optionsDialog;

	/**
	 * Straight-line distance between the first two pointers. For example, (0,0) and (30,40) give
	 * 50.
	 */
	private float computeDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Slot (1 to 3) whose double tap opened the dialog. The confirm button reads it to choose the
	 * picker request; with 0, confirm launches nothing.
	 */
	int pendingImageIndex = 0;

	/*
	 * PUBLIC FUNCTIONS
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Passing this fragment makes its no-op OnGestureListener methods the base callbacks. The
		// double-tap listener attached next does the real work.
		gestureSlotOne = new GestureDetector(this);

		gestureSlotOne.setOnDoubleTapListener(new OnDoubleTapListener() {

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
				// The index must be stored before the dialog shows, because the confirm handler
				// reads it later.
				pendingImageIndex = 1;
				optionsDialog.show();
				return false;
			}

		});

		// Restores slot one. A ready effect image is shown with the saved matrix. Otherwise the
		// raw photo is shown: photos up to 500 px wide keep the layout's scale type, and wider
		// ones use the saved matrix. A photo 800 px wide, for example, takes the matrix branch.
		if (FrameFlags.slot1Ready) {
			firstImage.setImageBitmap(FrameAssets.photo1EffectBitmap);
			firstImage.setScaleType(ImageView.ScaleType.MATRIX);
			firstImage.setImageMatrix(SavedMatrices.firstMatrix);
			// Copies the saved values into the working matrix so the next drag continues from the
			// restored position.
			firstMatrix.set(SavedMatrices.firstMatrix);
		} else if (FrameAssets.photo1Bitmap != null) {
			// In this branch the view keeps its layout scaling. Because firstMatrixReset is still
			// false, the first touch seeds the working matrix from the matrix the view computed.
			if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
				firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
			} else {
				firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
				firstImage.setScaleType(ImageView.ScaleType.MATRIX);
				firstImage.setImageMatrix(SavedMatrices.firstMatrix);
				firstMatrix.set(SavedMatrices.firstMatrix);
			}
		}
		// The same restore rules as slot one, using the slot-two bitmaps and matrices.
		if (FrameFlags.slot2Ready) {
			secondImage.setImageBitmap(FrameAssets.photo2EffectBitmap);
			secondImage.setScaleType(ImageView.ScaleType.MATRIX);
			secondImage.setImageMatrix(SavedMatrices.secondMatrix);
			secondMatrix.set(SavedMatrices.secondMatrix);
		} else if (FrameAssets.photo2Bitmap != null) {
			if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
				secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
			} else {
				secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
				secondImage.setScaleType(ImageView.ScaleType.MATRIX);
				secondImage.setImageMatrix(SavedMatrices.secondMatrix);
				secondMatrix.set(SavedMatrices.secondMatrix);
			}
		}
		// The same restore rules as slot one, using the slot-three bitmaps and matrices.
		if (FrameFlags.slot3Ready) {
			thirdImage.setImageBitmap(FrameAssets.photo3EffectBitmap);
			thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
			thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
			thirdMatrix.set(SavedMatrices.thirdMatrix);
		} else if (FrameAssets.photo3Bitmap != null) {
			if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
				thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
			} else {
				thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
				thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
				thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
				thirdMatrix.set(SavedMatrices.thirdMatrix);
			}
		}

		// Slot-two detector. Unlike slot one's, its onSingleTapConfirmed returns false.
		gestureSlotTwo = new GestureDetector(this);

		gestureSlotTwo.setOnDoubleTapListener(new OnDoubleTapListener() {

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
				pendingImageIndex = 2;
				optionsDialog.show();
				return false;
			}

		});

		// Slot-three detector, configured the same way as slot two's.
		gestureSlotThree = new GestureDetector(this);

		gestureSlotThree.setOnDoubleTapListener(new OnDoubleTapListener() {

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
				pendingImageIndex = 3;
				optionsDialog.show();
				return false;
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is the slot index chosen by the confirm button, and only RESULT_OK is
		// handled. The new photo is read from FrameAssets.photo1Bitmap rather than from the
		// returned Intent, with the same width-500 rule as onActivityCreated.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {

			if (FrameAssets.photo1Bitmap != null) {
				if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
					firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
				} else {
					firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
					firstImage.setScaleType(ImageView.ScaleType.MATRIX);
					firstImage.setImageMatrix(SavedMatrices.firstMatrix);
					firstMatrix.set(SavedMatrices.firstMatrix);
				}
			}
		}

		// Slot two, following the same rule as request 1.
		if ((requestCode == 2) && (resultCode == Activity.RESULT_OK)) {

			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
				} else {
					secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
					secondImage.setScaleType(ImageView.ScaleType.MATRIX);
					secondImage.setImageMatrix(SavedMatrices.secondMatrix);
					secondMatrix.set(SavedMatrices.secondMatrix);
				}
			}
		}

		// Slot three, following the same rule as request 1.
		if ((requestCode == 3) && (resultCode == Activity.RESULT_OK)) {

			if (FrameAssets.photo3Bitmap != null) {
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
					thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
				} else {
					thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
					thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
					thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
					thirdMatrix.set(SavedMatrices.thirdMatrix);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The matrices are created here because onCreate runs before onCreateView and
		// onActivityCreated, which both call set on them.
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View rootView = inflater.inflate(R.layout.triple6_fragment_layout,
				container, false);
		// Each new view hierarchy must rebuild its corners and re-seed its matrices on first
		// touch.
		cornerOneLaidOut = cornerTwoLaidOut = cornerThreeLaidOut = false;
		firstMatrixReset = secondMatrixReset = thirdMatrixReset = false;

		firstImage = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_1);
		secondImage = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_2);
		thirdImage = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_3);
		cornerImageOne = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerImageTwo = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerImageThree = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner2);
		// Without an overlay bitmap the frame falls back to a plain colour from
		// FrameAssets.backgroundColor.
		if (FrameAssets.overlayBitmap == null) {
			rootView.findViewById(R.id.linny).setBackgroundColor(
					FrameAssets.backgroundColor);
		} else {

			// View.setBackground exists only from API 16, so older versions use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(
						getResources(), FrameAssets.overlayBitmap));
			} else {
				
				rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(
						getResources(), FrameAssets.overlayBitmap));
			}
		}

		layoutParamsOne = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		// The same inset on all four sides, taken from FrameAssets.borderSize. The same params
		// object is shared by all three images.
		layoutParamsOne.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize);

		layoutParamsTwo = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		layoutParamsTwo.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize);
		firstImage.setLayoutParams(layoutParamsOne);
		secondImage.setLayoutParams(layoutParamsOne);
		thirdImage.setLayoutParams(layoutParamsOne);

		// corner overlays are drawn once, on their first layout pass
		ViewTreeObserver vto = cornerImageOne.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The flag limits the work to the first pass that has a real size, after
				// which the listener removes itself.
				if (cornerOneLaidOut || cornerImageOne.getWidth() == 0
						|| cornerImageOne.getHeight() == 0) {
					return;
				}
				cornerOneLaidOut = true;
				cornerImageOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// The measured corner size is published to FrameAssets and also passed to
				// createRoundedBitmap with the shared radius and border size. A null result leaves
				// the view's current image in place.
				FrameAssets.firstCornerWidth = cornerImageOne.getWidth();
				FrameAssets.firstCornerHeight = cornerImageOne.getHeight();
				scaledBitmap = PhotoCollageMainActivity.createRoundedBitmap(
						FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius,
						FrameAssets.borderSize);

				if (scaledBitmap != null) {
					cornerImageOne.setImageBitmap(scaledBitmap);
				}
			}
		});

		//for slot division 2 2nd slot image view 
		ViewTreeObserver vto2 = cornerImageTwo.getViewTreeObserver();
		// Unlike the first corner's listener, this one has no zero-size check. It acts on the
		// first global layout callback and records whatever width and height the view reports
		// then.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (cornerTwoLaidOut) {
					return;
				}
				cornerTwoLaidOut = true;
				cornerImageTwo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Publishes the second corner's size before building its rounded bitmap.
				FrameAssets.secondCornerWidth = cornerImageTwo.getWidth();
				FrameAssets.secondCornerHeight = cornerImageTwo.getHeight();

				scaledBitmap = PhotoCollageMainActivity.createRoundedBitmap(
						FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius,
						FrameAssets.borderSize);

				if (scaledBitmap != null) {
					cornerImageTwo.setImageBitmap(scaledBitmap);
				}
			}
		});
		
		//for slot division 2 3rd slot image view 
		
		ViewTreeObserver vto3 = cornerImageThree.getViewTreeObserver();
		// Third corner, with the same logic as the second: a single run, and no check for a zero
		// size.
		vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (cornerThreeLaidOut) {
					return;
				}
				cornerThreeLaidOut = true;
				cornerImageThree.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				FrameAssets.thirdCornerWidth = cornerImageThree.getWidth();
				FrameAssets.thirdCornerHeight = cornerImageThree.getHeight();
				scaledBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth,
						FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

				if (scaledBitmap != null) {
					cornerImageThree.setImageBitmap(scaledBitmap);
				}
			}
		});

		// The window is given no title and a transparent background, so only the inflated
		// alert_dialog layout is visible, centred. setCancelable(true) lets the back key close it.
		optionsDialog = null;
		optionsDialog = new Dialog(getActivity(),
				R.style.DialogSlideAnimationTopDown);
		optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater dialogInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);

		optionsDialog.setContentView(dialogView);
		optionsDialog.setCancelable(true);
		optionsDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		optionsDialog.getWindow().setGravity(Gravity.CENTER);
		// Set up the buttons

		Button btnNo = (Button) dialogView.findViewById(R.id.no);
		Button btnYes = (Button) dialogView.findViewById(R.id.yes);

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsDialog.cancel();

			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the picker launches, for any slot index.
				FrameAssets.isReplacingPhoto = true;

				if (pendingImageIndex == 1) {
					Intent i = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					// The slot index travels both as the forReplacingImage extra and as the
					// request code. Calling the fragment's startActivityForResult sends the result
					// back to this fragment's onActivityResult.
					i.putExtra("forReplacingImage", 1);
					startActivityForResult(i, 1);
				} else if (pendingImageIndex == 2) {
					Intent i = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					i.putExtra("forReplacingImage", 2);
					startActivityForResult(i, 2);
				} else if (pendingImageIndex == 3) {
					Intent i = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					i.putExtra("forReplacingImage", 3);
					startActivityForResult(i, 3);
				}

				// The dialog closes whether or not a picker was launched.
				optionsDialog.cancel();
			}
		});

		// The listener passed here is a TouchTransformListener. The slot matrices themselves are
		// changed only by the touch listeners that follow.
		touchHandler = new TwoFingerGestureDetector(new TouchTransformListener());

		/* ////// Image 1 ///// */

		firstImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
				ImageView view = (ImageView) v;
				// The two-finger detector sees each event first. While it reports a gesture in
				// progress, the slot's GestureDetector is skipped, so double taps are not detected
				// mid-pinch.
				touchHandler.onTouchEvent(view, rawEvent);
				boolean handled = touchHandler.isInProgress();
				if (!handled) {
					handled = gestureSlotOne.onTouchEvent(rawEvent);
				}

				int action = rawEvent.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Runs once per view. It captures the view's current transform so that
					// switching to MATRIX scaling does not make the image jump.
					if (!firstMatrixReset) {
						Matrix sourceMatrix = firstImage.getImageMatrix();
						firstMatrix.set(sourceMatrix);

						firstImage.setScaleType(ScaleType.MATRIX);
						firstMatrixReset = true;
					}
					// Clears the activity's selection and sets colorEffectMode to this slot's
					// index on every new touch.
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;
					// The baseline snapshot. Each later move rebuilds from it rather than adding
					// onto the previous move.
					SavedMatrices.firstMatrix.set(firstMatrix);
					startPoint.set(rawEvent.getX(), rawEvent.getY());
					touchMode = 1;
					startCoords = null;
					break;
				// Lifting either finger drops to mode 0, so moves do nothing until a new
				// ACTION_DOWN. The remaining finger therefore cannot cause a jump.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startCoords = null;
					break;
				// Captures the spacing, baseline, midpoint and angle at the moment the second
				// finger lands. The scale ratio and rotation are both measured against these.
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = computeDistance(rawEvent);
					SavedMatrices.firstMatrix.set(firstMatrix);
					computeMidpoint(midPoint, rawEvent);
					touchMode = 2;
					startCoords = new float[4];
					startCoords[0] = rawEvent.getX(0);
					startCoords[1] = rawEvent.getX(1);
					startCoords[2] = rawEvent.getY(0);
					startCoords[3] = rawEvent.getY(1);
					startAngle = computeAngle(rawEvent);

					break;

				case MotionEvent.ACTION_MOVE:
					// Example: a touch down at (100,100) that moves to (130,90) translates the
					// baseline by (30,-10). The offset is recomputed from the start each time,
					// never accumulated.
					if (touchMode == 1) {
						firstMatrix.set(SavedMatrices.firstMatrix);
						firstMatrix.postTranslate(rawEvent.getX()
								- startPoint.x, rawEvent.getY() - startPoint.y);
					} else if (touchMode == 2) {
						if (rawEvent.getPointerCount() == 2) {
							float newDistance = computeDistance(rawEvent);
							firstMatrix.set(SavedMatrices.firstMatrix);

							// Scaling is skipped while the fingers are 10 px or less apart, but
							// rotation still applies. Example: a start spacing of 200 and a
							// current spacing of 300 give a scale of 1.5 about midPoint.
							if (newDistance > 10f) {
								float scale = (newDistance / startDistance);
								firstMatrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}

							// Rotation pivots on the view's centre, not the finger midpoint.
							// Example: a start angle of 30 and a current angle of 45 rotate by 15.
							// Going from 170 to -170 gives -340, which has the same effect as 20.
							if (startCoords != null) {
								currentAngle = computeAngle(rawEvent);
								float angle = (currentAngle - startAngle);
								firstMatrix.postRotate(angle,
										view.getMeasuredWidth() / 2,
										view.getMeasuredHeight() / 2);
							}

						}
					}
					break;
				}

				// On lift or cancel, the final transform becomes the saved baseline for the next
				// gesture and for later restores.
				if (rawEvent.getActionMasked() == MotionEvent.ACTION_UP || rawEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.firstMatrix.set(firstMatrix);
				}
				// Applied on every event, including events that changed nothing.
				view.setImageMatrix(firstMatrix);
				// If neither detector claimed the event, the two-finger detector's answer from a
				// second call on the same event becomes the return value.
				return (!handled) ? touchHandler
						.onTouchEvent(view, rawEvent) : handled;
			}
		});

		/* ////// Image 2 //// */
		secondImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
				ImageView view = (ImageView) v;
				touchHandler.onTouchEvent(view, rawEvent);
				boolean handled = touchHandler.isInProgress();
				if (!handled) {
					handled = gestureSlotTwo.onTouchEvent(rawEvent);

				}

				int action = rawEvent.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!secondMatrixReset) {

						Matrix sourceMatrix = secondImage.getImageMatrix();
						secondMatrix.set(sourceMatrix);
						secondImage.setScaleType(ScaleType.MATRIX);

						secondMatrixReset = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 2;
					SavedMatrices.secondMatrix.set(secondMatrix);
					startPoint.set(rawEvent.getX(), rawEvent.getY());
					touchMode = 1;
					startCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = computeDistance(rawEvent);
					SavedMatrices.secondMatrix.set(secondMatrix);
					computeMidpoint(midPoint, rawEvent);
					touchMode = 2;
					startCoords = new float[4];
					startCoords[0] = rawEvent.getX(0);
					startCoords[1] = rawEvent.getX(1);
					startCoords[2] = rawEvent.getY(0);
					startCoords[3] = rawEvent.getY(1);
					startAngle = computeAngle(rawEvent);

					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						secondMatrix.set(SavedMatrices.secondMatrix);
						secondMatrix.postTranslate(rawEvent.getX()
								- startPoint.x, rawEvent.getY() - startPoint.y);
					} else if (touchMode == 2) {
						if (rawEvent.getPointerCount() == 2) {
							float newDistance = computeDistance(rawEvent);
							secondMatrix.set(SavedMatrices.secondMatrix);

							if (newDistance > 10f) {
								float scale = (newDistance / startDistance);
								secondMatrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}

							if (startCoords != null) {
								currentAngle = computeAngle(rawEvent);
								float angle = (currentAngle - startAngle);
								secondMatrix.postRotate(angle,
										view.getMeasuredWidth() / 2,
										view.getMeasuredHeight() / 2);
							}

						}
					}
					break;
				}

				if (rawEvent.getActionMasked() == MotionEvent.ACTION_UP || rawEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.secondMatrix.set(secondMatrix);
				}
				view.setImageMatrix(secondMatrix);
				return (!handled) ? touchHandler
						.onTouchEvent(view, rawEvent) : handled;
			}
		});

		/*
		 * ///// Image 3
		 */
		thirdImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
				ImageView view = (ImageView) v;
				logTouchEvent(rawEvent);
				touchHandler.onTouchEvent(view, rawEvent);
				boolean handled = touchHandler.isInProgress();
				if (!handled) {
					handled = gestureSlotThree.onTouchEvent(rawEvent);
				}

				int action = rawEvent.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!thirdMatrixReset) {
						Matrix sourceMatrix = thirdImage.getImageMatrix();
						thirdMatrix.set(sourceMatrix);

						thirdImage.setScaleType(ScaleType.MATRIX);
						thirdMatrixReset = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 3;

					SavedMatrices.thirdMatrix.set(thirdMatrix);
					startPoint.set(rawEvent.getX(), rawEvent.getY());
					touchMode = 1;
					startCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startCoords = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = computeDistance(rawEvent);

					SavedMatrices.thirdMatrix.set(thirdMatrix);

					computeMidpoint(midPoint, rawEvent);
					touchMode = 2;
					startCoords = new float[4];
					startCoords[0] = rawEvent.getX(0);
					startCoords[1] = rawEvent.getX(1);
					startCoords[2] = rawEvent.getY(0);
					startCoords[3] = rawEvent.getY(1);
					startAngle = computeAngle(rawEvent);

					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						thirdMatrix.set(SavedMatrices.thirdMatrix);
						thirdMatrix.postTranslate(rawEvent.getX() - startPoint.x,
								rawEvent.getY() - startPoint.y);
					} else if (touchMode == 2) {
						if (rawEvent.getPointerCount() == 2) {
							float newDistance = computeDistance(rawEvent);
							thirdMatrix.set(SavedMatrices.thirdMatrix);

							if (newDistance > 10f) {
								float scale = (newDistance / startDistance);
								thirdMatrix.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}

							if (startCoords != null) {
								currentAngle = computeAngle(rawEvent);
								float angle = (currentAngle - startAngle);
								thirdMatrix.postRotate(angle,
										view.getMeasuredWidth() / 2,
										view.getMeasuredHeight() / 2);
							}

						}
					}
					break;
				}

				if (rawEvent.getActionMasked() == MotionEvent.ACTION_UP || rawEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.thirdMatrix.set(thirdMatrix);
				}
				view.setImageMatrix(thirdMatrix);
				return (!handled) ? touchHandler
						.onTouchEvent(view, rawEvent) : handled;
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed if still showing, since its window belongs to the activity this
		// fragment is leaving.
		if (optionsDialog != null && optionsDialog.isShowing()) {
			optionsDialog.dismiss();
		}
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

	/**
	 * Callback for the shared two-finger detector. It carries enable flags and a scale range of
	 * 0.1 to 10.
	 */
	private class TouchTransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		public boolean rotateEnabled = true;
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		private float pivotX;
		private float pivotY;
		private Vector2D prevMidpoint = new Vector2D();

		/**
		 * Records the gesture's focus point as the pivot and stores the detector's current vector,
		 * so progress events can measure against them.
		 */
		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
			pivotX = detector.getFocusX();
			pivotY = detector.getFocusY();
			prevMidpoint.set(detector.getVector());
			return true;
		}

		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			new EmptyHolder();
			if (rotateEnabled) {
				float deltaScale = detector.getScaleFactor();
			}

			if (translateEnabled) {
				float deltaAngle = Vector2D.angleBetween(prevMidpoint,
						detector.getVector());
				
			}

			if (scaleEnabled) {
				float deltaX = detector.getFocusX() - pivotX;
			}
			if (scaleEnabled) {
				float deltaY = detector.getFocusY() - pivotY;
			}
			return false;
		}
	}
	
	/**
	 * A private class with no members. onGestureProgress creates an instance on each call.
	 */
	private class EmptyHolder {
		
	}

}
