/*
 * Shows two user photos in stacked image slots under a corner overlay, and lets each photo be
 * dragged, pinch-zoomed and rotated by rewriting its image matrix. onCreate allocates the per-slot
 * matrices. onCreateView binds the views, sets the background, builds the replace-photo dialog and
 * installs the touch listeners. onActivityCreated creates the double-tap detectors and loads the
 * bitmaps. Slot positions are shared with the rest of the app through the static
 * FrameAssets.imageMatrix (top slot) and FrameAssets.frameMatrix (bottom slot). A double tap opens
 * the dialog, the picker result comes back in onActivityResult, and the new bitmap is shown there.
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

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import state.FrameFlags;

public class CollageFragment extends Fragment implements GestureDetector.OnGestureListener {

	private ImageView cornerImage;
	ImageView topImage, bottomImage;
	RelativeLayout.LayoutParams bottomParams = null;
	RelativeLayout.LayoutParams topParams = null;
	/**
	 * True once the matching Matrix field holds the matrix the view was actually drawing, so the
	 * first touch does not make the photo jump when the scale type switches to MATRIX.
	 */
	private boolean topMatrixSaved, bottomMatrixSaved;
	/**
	 * Scale types read from the inflated layout. onActivityResult restores them when a small
	 * replacement photo is shown without a matrix.
	 */
	private ImageView.ScaleType layoutScaleType1, layoutScaleType2;
	private Matrix topMatrix, bottomMatrix;

	private TwoFingerGestureDetector touchManager;
	/**
	 * 0 means no active gesture, 1 a one-finger drag and 2 a two-finger pinch or rotate. Both slot
	 * listeners share this value and the start fields below.
	 */
	int touchMode = 0;
	float startRotation = 0.0f;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing in pixels at ACTION_POINTER_DOWN, the divisor for the pinch scale. It starts
	 * at 1 so that it is never zero before the first two-finger touch.
	 */
	float startDistance = 1.0f;
	/**
	 * Filled on ACTION_POINTER_DOWN and cleared on ACTION_DOWN and ACTION_POINTER_UP. ACTION_MOVE
	 * only checks whether it is non-null to decide whether rotation applies.
	 */
	float startPoints[] = null;
	float currentRotation = 0.0f;

	Bitmap collageBitmap = null;
	private boolean layoutDone;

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

	private class Marker {
	}

	/**
	 * Two-finger gesture listener that records the focus point and finger
	 * vector when a gesture starts.
	 */
	private class TouchHandler extends TwoFingerGestureDetector.SimpleGestureListener {

		// Focus point at the start of a gesture
		private float lastX, lastY;

		// The initial finger vector for computing rotation angle
		private Vector2D anchor = new Vector2D();

		public boolean moveEnabled = true, zoomEnabled = true,
				rotateEnabled = true;

		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		/** Handle the TwoFingerGestureListener transform events. */
		@Override
		public boolean onGestureProgress(final View view,
				TwoFingerGestureDetector detector) {

			new Marker();

			if (rotateEnabled)
				detector.getScaleFactor();
			if (moveEnabled)
				Vector2D.angleBetween(anchor, detector.getVector());
			if (zoomEnabled)
				detector.getFocusX();
			if (zoomEnabled)
				detector.getFocusY();

			return false;
		}

		/** Handle the TwoFingerGestureListener touch start events. */
		@Override
		public boolean onGestureBegin(final View view,
				TwoFingerGestureDetector detector) {

			lastX = detector.getFocusX();
			lastY = detector.getFocusY();
			anchor.set(detector.getVector());

			return true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The top-slot detector's double tap records slot 1 and opens the dialog. Its yes button
		// then starts the picker with request code 1.
		topDetector = new GestureDetector(this);
		topDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onDoubleTap(MotionEvent e) {

						selectedImage = 1;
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

		// A ready effect bitmap takes priority over the raw photo and is shown through the stored
		// top matrix, so an earlier pan or zoom survives.
		if (FrameFlags.slot1Ready) {
			topImage.setImageBitmap(FrameAssets.photo1EffectBitmap);
			topImage.setScaleType(ImageView.ScaleType.MATRIX);
			topImage.setImageMatrix(FrameAssets.imageMatrix);
			topMatrix.set(FrameAssets.imageMatrix);
		} else {
			if (FrameAssets.photo1Bitmap != null) {
				// Photos at most 500 pixels wide keep the layout's scale type. Wider ones are
				// drawn through the stored matrix, which is also copied into topMatrix so later
				// gestures start from it.
				if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
					topImage.setImageBitmap(FrameAssets.photo1Bitmap);
				} else {
					topImage.setImageBitmap(FrameAssets.photo1Bitmap);
					topImage.setScaleType(ImageView.ScaleType.MATRIX);
					topImage.setImageMatrix(FrameAssets.imageMatrix);
					topMatrix.set(FrameAssets.imageMatrix);
				}
			}
		}

		// Same selection as the top slot, using the photo2 bitmaps and FrameAssets.frameMatrix.
		if (FrameFlags.slot2Ready) {
			bottomImage.setImageBitmap(FrameAssets.photo2EffectBitmap);
			bottomImage.setScaleType(ImageView.ScaleType.MATRIX);
			bottomImage.setImageMatrix(FrameAssets.frameMatrix);
			bottomMatrix.set(FrameAssets.frameMatrix);
		} else {
			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					bottomImage.setImageBitmap(FrameAssets.photo2Bitmap);
				} else {
					bottomImage.setImageBitmap(FrameAssets.photo2Bitmap);
					bottomImage.setScaleType(ImageView.ScaleType.MATRIX);
					bottomImage.setImageMatrix(FrameAssets.frameMatrix);
					bottomMatrix.set(FrameAssets.frameMatrix);
				}
			}
		}

		bottomDetector = new GestureDetector(this);
		bottomDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onDoubleTap(MotionEvent e) {

						selectedImage = 2;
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 means the top slot was being replaced (see the yes button).
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			if (FrameAssets.photo1Bitmap != null) {
				if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
					topImage.setImageBitmap(FrameAssets.photo1Bitmap);
					// Restoring the layout scale type and clearing the saved flag makes the next
					// ACTION_DOWN recapture the matrix the view computes for the new bitmap.
					topImage.setScaleType(layoutScaleType1);
					topMatrixSaved = false;
				} else {
					topImage.setImageBitmap(FrameAssets.photo1Bitmap);
					topImage.setScaleType(ImageView.ScaleType.MATRIX);
					topImage.setImageMatrix(FrameAssets.imageMatrix);
					topMatrix.set(FrameAssets.imageMatrix);
				}
			}
		}

		// Request code 2 means the bottom slot was being replaced, handled like the top slot but
		// with frameMatrix.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					bottomImage.setImageBitmap(FrameAssets.photo2Bitmap);
					bottomImage.setScaleType(layoutScaleType2);
					bottomMatrixSaved = false;
				} else {
					bottomImage.setImageBitmap(FrameAssets.photo2Bitmap);
					bottomImage.setScaleType(ImageView.ScaleType.MATRIX);
					bottomImage.setImageMatrix(FrameAssets.frameMatrix);
					bottomMatrix.set(FrameAssets.frameMatrix);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Allocated here, before onCreateView and onActivityCreated, because both of them copy
		// values into these matrices.
		topMatrix = new Matrix();
		bottomMatrix = new Matrix();

	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = layoutInflater.inflate(R.layout.eleventh_fragment_layout,
				container, false);

		topImage = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
		layoutScaleType1 = topImage.getScaleType();
		bottomImage = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
		layoutScaleType2 = bottomImage.getScaleType();
		cornerImage = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);

		// With no overlay bitmap, FrameAssets.backgroundColor is used as a plain background colour.
		if (FrameAssets.overlayBitmap == null) {
			view.findViewById(R.id.linny).setBackgroundColor(
					FrameAssets.backgroundColor);
		} else {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
				view.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
			else
				view.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));

		}

		bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		topParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Both photos fill the parent minus FrameAssets.borderSize on every side, which leaves the
		// border visible around them.
		bottomParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
		topParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,FrameAssets.borderSize, FrameAssets.borderSize);
		topImage.setLayoutParams(topParams);
		bottomImage.setLayoutParams(bottomParams);

		layoutDone = false;
		// Size-dependent work waits for layout because the corner view's width and height are zero
		// before its first measure.
		cornerImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						cornerImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						// The listener removes itself on its first pass. The flag
						// makes the collage bitmap get built only once per created view, from the
						// corner view's first measured size.
						if (layoutDone) {
							return;
						}

						layoutDone = true;

						// The measured size is published through FrameAssets so other code can
						// build a matching bitmap. The rounded bitmap uses the same size, the
						// corner radius and the border size.
						FrameAssets.firstCornerWidth = cornerImage.getWidth();
						FrameAssets.firstCornerHeight = cornerImage.getHeight();
						collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth,
								FrameAssets.firstCornerHeight, FrameAssets.cornerRadius,
								FrameAssets.borderSize);
						if (collageBitmap != null) {
							cornerImage.setImageBitmap(collageBitmap);
						}
					}
				});

		dialog = null;
		// One dialog per created view, shared by both slots. selectedImage, set by the double-tap
		// callbacks, tells the yes button which slot to replace.
		dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(dialogView);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);

		Button no = (Button) dialogView.findViewById(R.id.no);
		Button yes = (Button) dialogView.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The flag is set before the picker starts so the picker and later code can tell a
				// replacement from a first pick.
				FrameAssets.isReplacingPhoto = true;

				// If selectedImage is still 0, no picker is started and the dialog only closes.
				if (selectedImage == 1) {

					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 1);
					startActivityForResult(intent, 1);
				} else if (selectedImage == 2) {

					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					startActivityForResult(intent, 2);
				}
				dialog.cancel();
			}
		});

		touchManager = new TwoFingerGestureDetector(new TouchHandler());

		topImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				ImageView targetView = (ImageView) view;
				// Every event goes to the two-finger detector first. The double-tap detector is
				// consulted only when no two-finger gesture is in progress, so a pinch is never
				// read as a double tap.
				touchManager.onTouchEvent(targetView, event);

				boolean handled = touchManager.isInProgress();
				if (!handled) {
					handled = topDetector.onTouchEvent(event);
				}

				// The matrix update below runs for every event, whatever the detectors returned.
				// ACTION_MASK strips the pointer index, so a second finger's down or up arrives as
				// a POINTER action.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					// On the first touch, the matrix the view computed from its layout scale type
					// is captured before switching to MATRIX. This keeps the photo from jumping.
					if (!topMatrixSaved) {

						Matrix savedMatrix = topImage.getImageMatrix();
						topMatrix.set(savedMatrix);
						topImage.setScaleType(ImageView.ScaleType.MATRIX);
						topMatrixSaved = true;
					}

					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;
					// FrameAssets.imageMatrix holds the baseline for the whole gesture. Each move
					// rebuilds topMatrix from this baseline, so offsets do not pile up across
					// events.
					FrameAssets.imageMatrix.set(topMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					startPoints = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:

					// A second finger sets a new baseline. The pinch scale is measured against the
					// spacing taken here, and zoom happens about the fingers' midpoint taken here.
					startDistance = pointerDistance(event);
					FrameAssets.imageMatrix.set(topMatrix);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					startPoints = new float[4];
					startPoints[0] = event.getX(0);
					startPoints[1] = event.getX(1);
					startPoints[2] = event.getY(0);
					startPoints[3] = event.getY(1);
					startRotation = rotationAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:

					// Lifting one of two fingers ends the gesture. Moves are then ignored until
					// the next ACTION_DOWN, so the remaining finger cannot make the photo jump.
					touchMode = 0;
					startPoints = null;
					break;
				case MotionEvent.ACTION_UP:
					// On lift, the finished position becomes the stored baseline that
					// onActivityCreated and other code read back.
					FrameAssets.imageMatrix.set(topMatrix);
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {

						// The offset is measured from the first touch point, not from the previous
						// event. For example, a start at (100,200) and a finger now at (130,180)
						// give a shift of (30,-20) from the baseline.
						topMatrix.set(FrameAssets.imageMatrix);
						topMatrix.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);

					} else if (touchMode == 2 && event.getPointerCount() == 2) {

						float endDistance = pointerDistance(event);
						topMatrix.set(FrameAssets.imageMatrix);
						// Both spacings must exceed 10 pixels, which keeps the ratio away from
						// tiny or zero divisors. For example, a spacing of 100 that grows to 150
						// gives a scale of 1.5.
						if (endDistance > 10f && startDistance > 10f) {
							float scale = endDistance / startDistance;
							topMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPoints != null) {
							currentRotation = rotationAngle(event);
							// The rotation is the change in the line between the fingers since
							// they went down, applied about the view's center rather than the
							// fingers' midpoint. Crossing atan2's ±180 wrap gives about 358
							// degrees instead of -2, which draws the same result.
							float rotateAngle = currentRotation - startRotation;
							topMatrix.postRotate(rotateAngle, targetView.getMeasuredWidth()/ 2, targetView.getMeasuredHeight() / 2);
						}
					}
					break;
				}

				// The matrix is written back on every event, including ones that changed nothing.
				targetView.setImageMatrix(topMatrix);

				if (!handled) {

					return touchManager.onTouchEvent(targetView, event);
				}

				return handled;
			}

		});

		// Mirror of the top listener for the bottom slot. It uses bottomMatrix,
		// FrameAssets.frameMatrix, bottomDetector and effect mode 2.
		bottomImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				ImageView targetView = (ImageView) view;
				touchManager.onTouchEvent(targetView, event);

				boolean handled = touchManager.isInProgress();
				if (!handled) {
					handled = bottomDetector.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					if (!bottomMatrixSaved) {
						Matrix savedMatrix = bottomImage.getImageMatrix();
						bottomMatrix.set(savedMatrix);
						bottomImage.setScaleType(ImageView.ScaleType.MATRIX);
						bottomMatrixSaved = true;
					}

					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 2;
					FrameAssets.frameMatrix.set(bottomMatrix);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					startPoints = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:

					startDistance = pointerDistance(event);
					FrameAssets.frameMatrix.set(bottomMatrix);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					startPoints = new float[4];
					startPoints[0] = event.getX(0);
					startPoints[1] = event.getX(1);
					startPoints[2] = event.getY(0);
					startPoints[3] = event.getY(1);
					startRotation = rotationAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:

					touchMode = 0;
					startPoints = null;
					break;
				case MotionEvent.ACTION_UP:
					FrameAssets.frameMatrix.set(bottomMatrix);
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {

						bottomMatrix.set(FrameAssets.frameMatrix);
						bottomMatrix.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);

					} else if (touchMode == 2 && event.getPointerCount() == 2) {

						float endDistance = pointerDistance(event);
						bottomMatrix.set(FrameAssets.frameMatrix);
						if (endDistance > 10f && startDistance > 10f) {
							float scale = endDistance / startDistance;
							bottomMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPoints != null) {
							currentRotation = rotationAngle(event);
							float rotateAngle = currentRotation - startRotation;
							bottomMatrix.postRotate(rotateAngle, targetView.getMeasuredWidth() / 2, targetView.getMeasuredHeight() / 2);
						}
					}
					break;
				}

				targetView.setImageMatrix(bottomMatrix);

				if (!handled) {

					return touchManager.onTouchEvent(targetView, event);
				}

				return handled;
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the fragment is destroyed is dismissed, so its window is not
		// left attached to a finishing activity.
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
	 * Writes into the given point to avoid allocating on each touch. For example, pointers at
	 * (0,0) and (100,40) give (50,20). Requires at least two pointers in the event.
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {

		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180. For example,
	 * pointer 0 at (200,100) and pointer 1 at (100,100) give 0, and pointer 0 directly below
	 * pointer 1 gives 90.
	 */
	private float rotationAngle(MotionEvent event) {

		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Straight-line distance between the first two pointers. For example, (0,0) and (30,40) give
	 * 50.
	 */
	private float pointerDistance(MotionEvent event) {

		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Created in onActivityCreated, which runs before any touch can reach the listeners that use
	 * them.
	 */
	private GestureDetector topDetector,bottomDetector;
    Dialog dialog;
    int selectedImage = 0;
}
