/*
 * Shows two photos inside a framed layout and lets the user drag, pinch-scale and rotate each one
 * by touch, or double-tap a photo to replace it through a picker activity. Most state is shared
 * through static fields of FrameAssets and FrameFlags: the photo bitmaps, imageMatrix for the
 * first photo and frameMatrix for the second, border size, corner radius and background. The order
 * of calls matters: onCreate creates the working matrices, and onCreateView inflates the views,
 * applies margins, sizes the overlays after layout, builds the dialog and attaches touch
 * listeners. onActivityCreated then loads the bitmaps and creates the gesture detectors, and
 * onActivityResult reloads whichever photo was replaced.
 */
package app.frame;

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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import state.FrameFlags;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

/**
 * Implements OnGestureListener only so the fragment can be passed to GestureDetector; the
 * double-tap listeners set in onActivityCreated carry the real behaviour.
 */
public class DivisionFragment extends Fragment implements
		OnGestureListener {

	/**
	 * The two photo views; their touch listeners move the photos by rewriting matrixFirst and
	 * matrixSecond.
	 */
	ImageView imageFirst, imageSecond;
	/**
	 * Overlay views that receive a rounded frame bitmap once their size is known after layout.
	 */
	private ImageView frameViewFirst, frameViewSecond;
	RelativeLayout.LayoutParams paramsSecond = null,
			paramsFirst = null;
	/**
	 * Fed only while the two-finger controller is not in progress; their double-tap listeners open
	 * the replace dialog.
	 */
	private GestureDetector detectorFirst, detectorSecond;
	/**
	 * Working matrices for each photo; every move rebuilds them from the saved FrameAssets matrix
	 * and then applies the gesture's total change.
	 */
	private Matrix matrixFirst, matrixSecond;
	/**
	 * Stays false until the first ACTION_DOWN copies the layout-computed image matrix and switches
	 * to MATRIX, so the photo does not jump on first touch; reset to false when a small
	 * replacement photo restores the layout scale type.
	 */
	private boolean firstImageAdjusted, secondImageAdjusted;
	/**
	 * Scale types read from the inflated layout, restored for replacement photos 500 px wide or
	 * less.
	 */
	private ImageView.ScaleType layoutScaleType1, layoutScaleType2;
	private TwoFingerGestureDetector touchController;
	/**
	 * 0 is idle, 1 is a one-finger drag, 2 is two-finger scale and rotate; shared by both photos,
	 * as is the gesture state below.
	 */
	int touchMode = 0;
	float startAngle = 0f;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1f;
	/**
	 * Holds the pointer positions at two-finger start, but only its nullness is read, as the
	 * condition for applying rotation.
	 */
	float[] touchCoords = null;
	float currentAngle = 0;
	Bitmap collageBitmap = null;
	/**
	 * Guard so each overlay bitmap is built only once.
	 */
	private boolean firstFrameSized = false,
			secondFrameSized = false;
	Dialog dialog;
	/**
	 * 1 or 2, set by the double-tap of the matching photo and read by the yes button; it also
	 * serves as the picker request code.
	 */
	int replaceIndex = 0;

	/**
	 * Averages the first two pointers, e.g. (100,200) and (300,400) give (200,300); the event must
	 * carry at least two pointers.
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// calculate angle of rotation
	private float rotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	// calculate distance between pointers
	private float pointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Needs imageFirst from onCreateView and matrixFirst from onCreate, both created before this
	 * runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		detectorFirst = new GestureDetector(this);
		detectorFirst.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Set before showing so the yes button knows which slot to replace.
				replaceIndex = 1;
				dialog.show();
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

		// A ready slot shows its effect bitmap with the saved matrix, keeping the earlier
		// placement.
		if (FrameFlags.slot1Ready) {
			imageFirst.setImageBitmap(FrameAssets.photo1EffectBitmap);
			imageFirst.setScaleType(ScaleType.MATRIX);
			imageFirst.setImageMatrix(FrameAssets.imageMatrix);
			matrixFirst.set(FrameAssets.imageMatrix);
		} else {
			if (FrameAssets.photo1Bitmap != null) {
				// Photos wider than 500 px reuse the saved matrix; narrower ones keep the layout
				// scale type until first touched.
				if (FrameAssets.photo1Bitmap.getWidth() > 500) {
					imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
					imageFirst.setScaleType(ScaleType.MATRIX);
					imageFirst.setImageMatrix(FrameAssets.imageMatrix);
					matrixFirst.set(FrameAssets.imageMatrix);
				} else {
					imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
				}
			}
		}

		// Same rules as the first slot, but the second photo's placement lives in frameMatrix.
		if (FrameFlags.slot2Ready) {
			imageSecond.setImageBitmap(FrameAssets.photo2EffectBitmap);
			imageSecond.setScaleType(ScaleType.MATRIX);
			imageSecond.setImageMatrix(FrameAssets.frameMatrix);
			matrixSecond.set(FrameAssets.frameMatrix);
		} else {
			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() > 500) {
					imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
					imageSecond.setScaleType(ScaleType.MATRIX);
					imageSecond.setImageMatrix(FrameAssets.frameMatrix);
					matrixSecond.set(FrameAssets.frameMatrix);
				} else {
					imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
				}
			}

		}

		detectorSecond = new GestureDetector(this);
		detectorSecond.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				replaceIndex = 2;
				dialog.show();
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
	}

	/**
	 * Runs when the picker returns; on RESULT_OK it shows the slot's current FrameAssets bitmap
	 * using the same 500 px rule as onActivityCreated.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 match replaceIndex.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (FrameAssets.photo1Bitmap != null) {
					if (FrameAssets.photo1Bitmap.getWidth() > 500) {
						imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
						imageFirst.setScaleType(ScaleType.MATRIX);
						imageFirst.setImageMatrix(FrameAssets.imageMatrix);
						matrixFirst.set(FrameAssets.imageMatrix);
					} else {
						imageFirst.setImageBitmap(FrameAssets.photo1Bitmap);
						imageFirst.setScaleType(layoutScaleType1);
						// Clearing the flag makes the next ACTION_DOWN recapture the matrix the
						// layout scale type computes.
						firstImageAdjusted = false;
					}
				}
			}
		}

		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				if (FrameAssets.photo2Bitmap != null) {
					if (FrameAssets.photo2Bitmap.getWidth() > 500) {
						imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
						imageSecond.setScaleType(ScaleType.MATRIX);
						imageSecond.setImageMatrix(FrameAssets.frameMatrix);
						matrixSecond.set(FrameAssets.frameMatrix);
					} else {
						imageSecond.setImageBitmap(FrameAssets.photo2Bitmap);
						imageSecond.setScaleType(layoutScaleType2);
						secondImageAdjusted = false;
					}
				}
			}
		}
	}

	/**
	 * Matrices must exist before onCreateView's listeners or onActivityCreated call set on them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		matrixFirst = new Matrix();
		matrixSecond = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.twelveth_fragment_layout,
				container, false);
		imageFirst = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_1);
		// Captured before any code switches the view to MATRIX, so the layout's own value can be
		// restored later.
		layoutScaleType1 = imageFirst.getScaleType();
		imageSecond = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_2);
		layoutScaleType2 = imageSecond.getScaleType();
		frameViewFirst = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner);

		frameViewSecond = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner1);
		// When no overlay bitmap is set, backgroundColor is used as the background color int.
		if (FrameAssets.overlayBitmap == null) {
			View linnyLayout = view
					.findViewById(R.id.linny);
			linnyLayout.setBackgroundColor(FrameAssets.backgroundColor);

		} else {
			// setBackground exists only from API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				View linnyLayout = view
						.findViewById(R.id.linny);
				linnyLayout.setBackgroundDrawable(new BitmapDrawable(
						getResources(), FrameAssets.overlayBitmap));

			} else {
				View linnyLayout = view
						.findViewById(R.id.linny);
				linnyLayout.setBackground(new BitmapDrawable(getResources(),
						FrameAssets.overlayBitmap));

			}
		}

		// Both photos fill the parent, inset by the border margin set next.
		paramsSecond = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		paramsFirst = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// borderSize is used as the margin in pixels on all four sides of each photo.
		paramsFirst.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize);

		paramsSecond.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize);

		imageFirst.setLayoutParams(paramsFirst);
		imageSecond.setLayoutParams(paramsSecond);
		// Width and height are zero before layout, so sizing waits for the first global layout;
		// the listener removes itself and the flag blocks repeat runs.
		frameViewFirst.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						frameViewFirst.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						if (!firstFrameSized) {
							firstFrameSized = true;
							int viewWidth = frameViewFirst.getWidth();
							int viewHeight = frameViewFirst.getHeight();

							// Stored in FrameAssets so other code can read the overlay size.
							FrameAssets.firstCornerWidth = viewWidth;
							FrameAssets.firstCornerHeight = viewHeight;

							collageBitmap = PhotoCollageMainActivity
									.createRoundedBitmap(
											FrameAssets.firstCornerWidth,
											FrameAssets.firstCornerHeight,
											FrameAssets.cornerRadius,
											FrameAssets.borderSize);

							// A null result leaves the overlay without a bitmap.
							if (collageBitmap != null) {
								frameViewFirst.setImageBitmap(collageBitmap);
							}
						}

					}
				});

		// Same as the first overlay, using the second overlay's size fields.
		frameViewSecond.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						frameViewSecond.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						if (!secondFrameSized) {
							secondFrameSized = true;
							int viewWidth = frameViewSecond.getWidth();
							int viewHeight = frameViewSecond.getHeight();

							FrameAssets.secondCornerWidth = viewWidth;
							FrameAssets.secondCornerHeight = viewHeight;

							collageBitmap = PhotoCollageMainActivity
									.createRoundedBitmap(
											FrameAssets.secondCornerWidth,
											FrameAssets.secondCornerHeight,
											FrameAssets.cornerRadius,
											FrameAssets.borderSize);
							if (collageBitmap != null) {
								frameViewSecond.setImageBitmap(collageBitmap);
							}

						}

					}
				});
		dialog = null;
		/************ Initialize dialog ************/
		dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		// Must be called before setContentView, because window features cannot be requested after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		/************ Set dialog layout ********************/
		LayoutInflater dialogFactory = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = dialogFactory.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(dialogLayout);
		dialog.setCancelable(true);

		/************ Apply window properties ************/
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);

		/************ find ui elements ****************/
		Button no = (Button) dialogLayout.findViewById(R.id.no);
		Button yes = (Button) dialogLayout.findViewById(R.id.yes);

		/*********  set click listeners ****************/
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// Launches the picker with an extra and a request code both equal to replaceIndex,
		// matching the branches in onActivityResult; if replaceIndex is still 0, nothing is
		// launched and the dialog just closes.
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameAssets.isReplacingPhoto = true;
				if (replaceIndex == 1) {
					Intent albumPicker = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					albumPicker.putExtra("forReplacingImage", 1);
					startActivityForResult(albumPicker, 1);
				} else if (replaceIndex == 2) {
					Intent albumPicker = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					albumPicker.putExtra("forReplacingImage", 2);
					startActivityForResult(albumPicker, 2);
				}
				dialog.cancel();
			}
		});

		// A single controller serves both photos, so its state is shared between them.
		touchController = new TwoFingerGestureDetector(
				new CollageTouchListener());

		// Feeds the event to the two-finger controller first and skips the tap detector while that
		// gesture runs, then applies this fragment's own drag, scale and rotate logic regardless.
		// When nothing handled the event, it is passed to the controller a second time and that
		// result is returned.
		imageFirst.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
				ImageView imageView = (ImageView) view;

				touchController.onTouchEvent(imageView, event);
				handled = touchController.isInProgress();
				if (!handled) {
					handled = detectorFirst.onTouchEvent(event);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// The first touch copies the matrix the layout scale type produced, so
					// switching to MATRIX keeps the photo where it was.
					if (!firstImageAdjusted) {
						Matrix matrix = imageFirst.getImageMatrix();
						matrixFirst.set(matrix);
						imageFirst.setScaleType(ScaleType.MATRIX);
						firstImageAdjusted = true;
					}
					// Marks the first photo as the one touched last in PhotoCollageMainActivity's
					// static state.
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;
					// Saves the base matrix; moves apply the total offset from startPoint to this
					// base, not per-event steps, so small errors do not build up.
					FrameAssets.imageMatrix.set(matrixFirst);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					touchCoords = null;
					break;

				// The base is reset to the current matrix so scaling and rotation continue from
				// where the drag left the photo.
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = pointerDistance(event);
					FrameAssets.imageMatrix.set(matrixFirst);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					touchCoords = new float[4];
					touchCoords[0] = event.getX(0);
					touchCoords[1] = event.getX(1);
					touchCoords[2] = event.getY(0);
					touchCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_MOVE:
					// Drag example: a start at (100,100) and a move to (130,90) translate the base
					// by (30,-10).
					if (touchMode == 1) {
						matrixFirst.set(FrameAssets.imageMatrix);
						matrixFirst.postTranslate(event.getX()
								- startPoint.x, event.getY() - startPoint.y);
					} else if (touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float scale = 1f;
							float distance = pointerDistance(event);
							matrixFirst.set(FrameAssets.imageMatrix);
							// The 10 px floor avoids dividing by a near-zero start distance; 200
							// px growing to 300 px gives scale 1.5 around the pointer-down
							// midpoint.
							if (distance > 10f && startDistance > 10f) {
								scale = distance / startDistance;
								matrixFirst.postScale(scale, scale,
										midPoint.x, midPoint.y);
							}
							if (touchCoords != null) {
								currentAngle = rotationAngle(event);
								float delta_angle = currentAngle - startAngle;
								// Rotation pivots on the view centre, not the finger midpoint; a
								// start angle of 30 and a current angle of 75 rotate by 45
								// degrees.
								matrixFirst.postRotate(delta_angle,
										imageView.getMeasuredWidth() / 2,
										imageView.getMeasuredHeight() / 2);
							}
						}

					}
					break;

				// Commits the result to the static matrix, which onActivityCreated and
				// onActivityResult reapply when the view is rebuilt.
				case MotionEvent.ACTION_UP:
					FrameAssets.imageMatrix.set(matrixFirst);
					break;

				// Lifting a finger ends both modes, so the remaining finger does not drag until
				// the next ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					touchCoords = null;
					break;
				}
				// Applied on every event so the view always shows the working matrix.
				imageView.setImageMatrix(matrixFirst);
				return !handled ? touchController.onTouchEvent(imageView, event)
						: handled;
			}

		});
		// Mirrors the first photo's listener, using matrixSecond, frameMatrix, detectorSecond and
		// 2 for the last-touched marker.
		imageSecond.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
				ImageView imageView = (ImageView) view;
				touchController.onTouchEvent(imageView, event);
				handled = touchController.isInProgress();
				if (!handled) {
					handled = detectorSecond.onTouchEvent(event);
				}
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!secondImageAdjusted) {
						Matrix matrix = imageSecond.getImageMatrix();
						matrixSecond.set(matrix);
						imageSecond.setScaleType(ScaleType.MATRIX);
						secondImageAdjusted = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 2;
					FrameAssets.frameMatrix.set(matrixSecond);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					touchCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = pointerDistance(event);
					FrameAssets.frameMatrix.set(matrixSecond);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					touchCoords = new float[4];
					touchCoords[0] = event.getX(0);
					touchCoords[1] = event.getX(1);
					touchCoords[2] = event.getY(0);
					touchCoords[3] = event.getY(1);
					startAngle = rotationAngle(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrixSecond.set(FrameAssets.frameMatrix);
						matrixSecond.postTranslate(event.getX()
								- startPoint.x, event.getY()
								- startPoint.y);
					} else if (touchMode == 2) {
						if (event.getPointerCount() == 2) {
							float scale = 1f;
							float distance = pointerDistance(event);
							matrixSecond.set(FrameAssets.frameMatrix);
							if (distance > 10f && startDistance > 10f) {
								scale = distance / startDistance;
								matrixSecond.postScale(scale, scale,
										midPoint.x, midPoint.y);
							}
							if (touchCoords != null) {
								currentAngle = rotationAngle(event);
								float delta_angle = currentAngle - startAngle;
								matrixSecond.postRotate(delta_angle,
										imageView.getMeasuredWidth() / 2,
										imageView.getMeasuredHeight() / 2);
							}
						}

					}
					break;

				case MotionEvent.ACTION_UP:
					FrameAssets.frameMatrix.set(matrixSecond);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					touchCoords = null;
					break;
				}
				imageView.setImageMatrix(matrixSecond);
				return !handled ? touchController.onTouchEvent(imageView, event)
						: handled;
			}

		});

		return view;
	}

	/**
	 * Dismisses a dialog that is still showing before the fragment is destroyed, because the
	 * dialog's window belongs to the activity.
	 */
	@Override
	public void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Every OnGestureListener callback here declines the event or does nothing; only the
	 * double-tap listeners act.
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

	private class EmptyHelper {

	}

	/**
	 * Listener given to the shared TwoFingerGestureDetector; when a gesture begins, it records the
	 * focus point and the vector between the fingers as the gesture's start reference.
	 */
	private class CollageTouchListener extends
			com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector.SimpleGestureListener {

		private Vector2D startVector = new Vector2D();
		public boolean moveEnabled = true;
		public boolean scaleEnabled = true;
		public boolean rotateEnabled = true;
		public float minScale = 0.1f;
		/**
		 * Scale limits of 0.1 to 10, declared for this listener.
		 */
		public float maxScale = 10.0f;
		private float focusX;
		private float focusY;

		@Override
		public boolean onGestureBegin(View view,
				TwoFingerGestureDetector detector) {
			focusX = detector.getFocusX();
			focusY = detector.getFocusY();

			startVector.set(detector.getVector());

			return true;
		}

		@Override
		public boolean onGestureProgress(View view,
				TwoFingerGestureDetector detector) {
			new EmptyHelper();
			if (rotateEnabled) {
				detector.getScaleFactor();
			}

			if (moveEnabled) {
				Vector2D.angleBetween(startVector, detector.getVector());
			}

			if (scaleEnabled) {
				detector.getFocusX();
			}

			if (scaleEnabled) {
				detector.getFocusY();
			}

			return false;
		}

	}
}
