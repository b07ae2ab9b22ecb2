/*
 * Shows five photo cells in a collage layout and lets the user drag, pinch-scale and rotate each
 * photo inside its cell, or double-tap a cell to replace its photo. The platform calls onCreate,
 * then onCreateView, then onActivityCreated. onCreate allocates the five working matrices.
 * onCreateView inflates the layout and sets the background, margins, rounded corner bitmaps, the
 * choice dialog and one touch listener per cell, and onActivityCreated fills the cells from
 * FrameAssets and builds the double-tap detectors. Each touch listener edits its cell's
 * frameMatrix, starting from a base matrix kept in state.SavedMatrices, which also receives the
 * result when the finger lifts. Accepting the dialog starts the photo picker with a request code
 * equal to the cell number, and onActivityResult reloads that cell from FrameAssets.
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

/**
 * Fragment to handle collage layout with five cells. Cells may be moved,
 * stretched & rotated with two fingers.
 */
public class FrameEditorFragment5 extends Fragment implements
		GestureDetector.OnGestureListener {

	/** The frameview. */
	ImageView frameView1, frameView2, frameView3, frameView4,
			frameView5;

	/** The collage controller. */
	private TwoFingerGestureDetector collageController;

	/** The frame parameters. */
	RelativeLayout.LayoutParams firstFrameParams = null,
			secondFrameParams = null;;

	/** The corner view1. */
	private ImageView cornerView1, cornerView2, cornerView3, cornerView4,
			cornerView5;

	/** The collage bitmap. */
	private Bitmap collageBitmap;

	/** Whether each corner view has been laid out. */
	private boolean cornerLaid1, cornerLaid2, cornerLaid3, cornerLaid4,
			cornerLaid5;

	/** The choice dialog. */
	Dialog choiceDialog;

	/** Double tap detectors of the five cells. */
	private GestureDetector doubleTapDetector1, doubleTapDetector2,
			doubleTapDetector3, doubleTapDetector4, doubleTapDetector5;

	/** The matrix initialized. */
	private boolean matrixInitialized1, matrixInitialized2,
			matrixInitialized3, matrixInitialized4, matrixInitialized5;
			/**
			 * Scale types the inflated layout gives each cell, read before any code switches a
			 * cell to MATRIX. onActivityResult restores one when a narrow photo replaces a cell,
			 * and clears the matching matrixInitialized flag declared above. The next ACTION_DOWN
			 * then copies the matrix this scale type produced into frameMatrix before switching to
			 * MATRIX, so the photo stays where the layout drew it.
			 */
			private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;

	/** The frame matrix1. */
	private Matrix frameMatrix1, frameMatrix2, frameMatrix3, frameMatrix4,
			frameMatrix5;

	/**
	 * Transform listener class for rotation, scaling, & translation of two
	 * finger gestures.
	 */
	private class FrameTransformListener extends
			TwoFingerGestureDetector.SimpleGestureListener {

		// In these fields we store initial bitmap status
		private float startFocusX;
		private float startFocusY;
		/**
		 * Finger vector captured in onGestureBegin; onGestureProgress measures its rotation angle
		 * from this vector.
		 */
		private Vector2D pivotVector = new Vector2D();

		// Touch interaction settings are kept here
		public boolean rotateEnabled = true;
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;

		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onGestureProgress(View view,
				TwoFingerGestureDetector detector) {

			// Only queries the detector; nothing is applied to the view here.
			new EmptyMarker();
			if (scaleEnabled) {
				detector.getScaleFactor();
			}

			if (rotateEnabled) {
				Vector2D.angleBetween(pivotVector, detector.getVector());
			}

			if (translateEnabled) {
				detector.getFocusX();
			}

			if (translateEnabled) {
				detector.getFocusY();
			}

			return false;
		}

		@Override
		public boolean onGestureBegin(View view,
				TwoFingerGestureDetector detector) {
			// Records the focus point where the two-finger gesture starts and sets pivotVector
			// from the detector's current vector, so later angles are measured from the starting
			// finger position.
			startFocusX = detector.getFocusX();
			startFocusY = detector.getFocusY();
			pivotVector.set(detector.getVector());

			return true;
		}
	}

	private class EmptyMarker {

	}

	/** Indicates whether we are doing either Drag or Zoom (0 none, 1 drag, 2 pinch). */
	int touchMode = 0;

	/** Starting angle. */
	float startAngle = 0f;

	/** Point where the one finger drag started. */
	PointF startPoint = new PointF();

	/** Pivot point for pinch scaling. */
	PointF midPoint = new PointF();

	/** Starting Spread between the fingers. */
	float startSpread = 1f;

	/** Coordinates of the two fingers when the pinch started. */
	float[] pointerCoords = null;

	/** Variable containing the current angle the user wants to rotate. */
	float currentAngle = 0f;

	/**
	 * Cell number, 1 to 5, of the most recently double-tapped cell, and 0 until the first double
	 * tap. The dialog's accept button reads it to choose the picker request code; it is not reset
	 * after the dialog closes.
	 */
	int pendingFrameIndex = 0;

	/**
	 * Reads the action name and the pointer data of a touch event.
	 * 
	 * @param event
	 *            the event
	 */
	private void logTouchEvent(MotionEvent event) {
		String action;

		// The index of each name equals the MotionEvent action code it names, for example 0 for
		// DOWN, 2 for MOVE and 5 for POINTER_DOWN.
		String[] actionNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		// ACTION_MASK strips the pointer index bits, so a second finger's down event, which
		// carries its index in the upper bits, still maps to POINTER_DOWN.
		action = actionNames[event.getAction() & MotionEvent.ACTION_MASK];

		// Reads the id and position of each pointer in the event; the values stay in local
		// variables, so the method changes no state.
		for (int i = 0; i < event.getPointerCount(); i++) {
			int id = event.getPointerId(i);
			float x = event.getX(i);
			float y = event.getY(i);
		}

	}

	/**
	 * Sets the pinch pivot from the first two fingers: the sum of their
	 * coordinates divided by two.
	 * 
	 * @param point
	 *            receives the pivot
	 * @param event
	 *            the event
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		// For example, fingers at (100, 200) and (300, 400) give sums of (400, 600) and a pivot of
		// (200, 300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Reads pointers 0 and 1, so the event must hold at least two pointers; the only callers
		// are the ACTION_POINTER_DOWN branches.
		point.set(x / 2, y / 2);
	}

	/**
	 * For frame rotation.
	 * 
	 * @param event
	 *            the event
	 * @return angle in degrees of the line between the two fingers
	 */
	private float computeAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 returns -180 to 180 degrees. Finger 0 at (200, 100) and finger 1 at (100, 100)
		// give dx 100 and dy 0, so 0 degrees; with finger 0 at (100, 200), dx is 0 and dy is 100,
		// so 90 degrees. Screen y grows downward, so a positive angle turns clockwise on screen,
		// the same sense Matrix.postRotate uses.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * For frame modification.
	 * 
	 * @param event
	 *            the event
	 * @return The distance between fingers.
	 */
	private float computeSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance between pointers 0 and 1; fingers at (0, 0) and (30, 40) give dx 30,
		// dy 40 and a spacing of 50. It is called on ACTION_POINTER_DOWN and on MOVE only when
		// exactly two pointers are down.
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// GestureDetector(this) routes plain gestures to this fragment's OnGestureListener
		// methods, which return false or do nothing, so the double-tap listener is the only part
		// of this detector that acts.
		doubleTapDetector1 = new GestureDetector(this);
		doubleTapDetector1
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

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
						// Stores the cell number before showing the dialog, so that the accept
						// button launches the picker for this cell.
						pendingFrameIndex = 1;
						choiceDialog.show();
						return false;
					}
				});

		// Cell 1 uses SavedMatrices.firstMatrix, cell 2 uses secondMatrix, and cells 3 to 5 use
		// thirdMatrix, fourthMatrix and fifthMatrix.
		if (state.FrameFlags.slot1Ready) {
			// An effect photo goes in by matrix: the view switches to MATRIX with the saved
			// matrix, and frameMatrix1 copies its values so the first drag starts from the same
			// placement.
			frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
			frameView1.setScaleType(ImageView.ScaleType.MATRIX);
			frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
			frameMatrix1.set(state.SavedMatrices.firstMatrix);
		} else if (FrameAssets.photo1Bitmap != null) {
			// Photos 500 px wide or narrower keep the layout's scale type and get no matrix; wider
			// ones switch to MATRIX with the saved matrix. A 480 px photo is fitted by the layout,
			// while a 1024 px photo is placed by firstMatrix. When the flag is unset and the photo
			// is null, the cell keeps what the layout shows.
			if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
				frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
			} else {
				frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
				frameView1.setScaleType(ImageView.ScaleType.MATRIX);
				frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
				frameMatrix1.set(state.SavedMatrices.firstMatrix);
			}
		}
		// Cells 2 to 5 follow the same rules as cell 1, each with its own ready flag, photo pair
		// and saved matrix.
		if (state.FrameFlags.slot2Ready) {
			frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
			frameView2.setScaleType(ImageView.ScaleType.MATRIX);
			frameView2.setImageMatrix(state.SavedMatrices.secondMatrix);
			frameMatrix2.set(state.SavedMatrices.secondMatrix);
		} else {
			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
				} else {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameView2.setScaleType(ImageView.ScaleType.MATRIX);
					frameView2
							.setImageMatrix(state.SavedMatrices.secondMatrix);
					frameMatrix2.set(state.SavedMatrices.secondMatrix);
				}
			}
		}
		if (state.FrameFlags.slot3Ready) {
			frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
			frameView3.setScaleType(ImageView.ScaleType.MATRIX);
			frameView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
			frameMatrix3.set(state.SavedMatrices.thirdMatrix);
		} else {
			if (FrameAssets.photo3Bitmap != null) {
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
				} else {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameView3.setScaleType(ImageView.ScaleType.MATRIX);
					frameView3
							.setImageMatrix(state.SavedMatrices.thirdMatrix);
					frameMatrix3.set(state.SavedMatrices.thirdMatrix);
				}
			}
		}
		if (state.FrameFlags.slot4Ready) {
			frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
			frameView4.setScaleType(ImageView.ScaleType.MATRIX);
			frameView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
			frameMatrix4.set(state.SavedMatrices.fourthMatrix);
		} else {
			if (FrameAssets.photo4Bitmap != null) {
				if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
				} else {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameView4.setScaleType(ImageView.ScaleType.MATRIX);
					frameView4
							.setImageMatrix(state.SavedMatrices.fourthMatrix);
					frameMatrix4.set(state.SavedMatrices.fourthMatrix);
				}
			}
		}
		if (state.FrameFlags.slot5Ready) {
			frameView5.setImageBitmap(FrameAssets.photo5EffectBitmap);
			frameView5.setScaleType(ImageView.ScaleType.MATRIX);
			frameView5.setImageMatrix(state.SavedMatrices.fifthMatrix);
			frameMatrix5.set(state.SavedMatrices.fifthMatrix);
		} else {
			if (FrameAssets.photo5Bitmap != null) {
				if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
					frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
				} else {
					frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
					frameView5.setScaleType(ImageView.ScaleType.MATRIX);
					frameView5
							.setImageMatrix(state.SavedMatrices.fifthMatrix);
					frameMatrix5.set(state.SavedMatrices.fifthMatrix);
				}
			}

		}

		// Cells 2 to 5 get the same double-tap setup as cell 1, differing only in the cell number
		// stored in pendingFrameIndex.
		doubleTapDetector2 = new GestureDetector(this);
		doubleTapDetector2
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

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
						pendingFrameIndex = 2;
						choiceDialog.show();
						return false;
					}
				});
		doubleTapDetector3 = new GestureDetector(this);
		doubleTapDetector3
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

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
						pendingFrameIndex = 3;
						choiceDialog.show();
						return false;
					}
				});
		doubleTapDetector4 = new GestureDetector(this);
		doubleTapDetector4
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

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
						pendingFrameIndex = 4;
						choiceDialog.show();
						return false;
					}
				});
		doubleTapDetector5 = new GestureDetector(this);
		doubleTapDetector5
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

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
						pendingFrameIndex = 5;
						choiceDialog.show();
						return false;
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful pick updates the cell. The image is taken from FrameAssets.photo1Bitmap,
		// not from the returned intent.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// A null photo leaves the cell unchanged even after a successful pick.
			if (FrameAssets.photo1Bitmap != null) {
				// A narrow replacement goes back to the layout's scale type. Clearing
				// matrixInitialized1 makes the next ACTION_DOWN capture the new image's matrix
				// instead of reusing the previous photo's frameMatrix1. A photo 500 px wide takes
				// this branch; one 501 px wide takes the saved-matrix branch.
				if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
					frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					frameView1.setScaleType(layoutScaleType1);
					matrixInitialized1 = false;
				} else {
					frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					frameView1.setScaleType(ImageView.ScaleType.MATRIX);
					frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
					frameMatrix1.set(state.SavedMatrices.firstMatrix);
				}
			}
		}
		// Cells 2 to 5 repeat this with request codes 2 to 5, matching the codes the accept button
		// passes to startActivityForResult.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameView2.setScaleType(layoutScaleType2);
					matrixInitialized2 = false;
				} else {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameView2.setScaleType(ImageView.ScaleType.MATRIX);
					frameView2
							.setImageMatrix(state.SavedMatrices.secondMatrix);
					frameMatrix2.set(state.SavedMatrices.secondMatrix);
				}
			}
		}
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if (FrameAssets.photo3Bitmap != null) {
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameView3.setScaleType(layoutScaleType3);
					matrixInitialized3 = false;
				} else {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameView3.setScaleType(ImageView.ScaleType.MATRIX);
					frameView3
							.setImageMatrix(state.SavedMatrices.thirdMatrix);
					frameMatrix3.set(state.SavedMatrices.thirdMatrix);
				}
			}
		}
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			if (FrameAssets.photo4Bitmap != null) {
				if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameView4.setScaleType(layoutScaleType4);
					matrixInitialized4 = false;
				} else {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameView4.setScaleType(ImageView.ScaleType.MATRIX);
					frameView4
							.setImageMatrix(state.SavedMatrices.fourthMatrix);
					frameMatrix4.set(state.SavedMatrices.fourthMatrix);
				}
			}
		}
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			if (FrameAssets.photo5Bitmap != null) {
				if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
					frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
					frameView5.setScaleType(layoutScaleType5);
					matrixInitialized5 = false;
				} else {
					frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
					frameView5.setScaleType(ImageView.ScaleType.MATRIX);
					frameView5
							.setImageMatrix(state.SavedMatrices.fifthMatrix);
					frameMatrix5.set(state.SavedMatrices.fifthMatrix);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The matrices are allocated here because onActivityCreated copies saved matrices into
		// them and the touch listeners edit them, and both of those run after onCreate.
		frameMatrix1 = new Matrix();
		frameMatrix2 = new Matrix();
		frameMatrix3 = new Matrix();
		frameMatrix4 = new Matrix();
		frameMatrix5 = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(
				R.layout.five9_fragment_layout, container, false);
		frameView1 = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_1);
		// Read straight after inflation, before any code switches the cell to MATRIX, so it holds
		// the scale type the layout defines.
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
		frameView5 = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_5);
		layoutScaleType5 = frameView5.getScaleType();

		// Each corner view later receives a rounded bitmap sized to its own measured width and
		// height.
		cornerView1 = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner3);
		cornerView5 = (ImageView) rootView
				.findViewById(R.id.image_division2_secondframe_corner4);

		// fill background view of collage
		if (FrameAssets.overlayBitmap == null) {
			// With no overlay bitmap the background is the plain FrameAssets.backgroundColor;
			// otherwise the overlay bitmap, wrapped in a BitmapDrawable, becomes the background.
			rootView.findViewById(R.id.linny).setBackgroundColor(
					FrameAssets.backgroundColor);
		} else {
			// setBackground exists only from API 16 (JELLY_BEAN), so older releases use
			// setBackgroundDrawable with the same drawable.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				rootView.findViewById(R.id.linny)
						.setBackgroundDrawable(
								new BitmapDrawable(getResources(),
										FrameAssets.overlayBitmap));
			} else {
				rootView.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(),
								FrameAssets.overlayBitmap));
			}
		}

		firstFrameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Both parameter objects fill the parent, with a margin of FrameAssets.borderSize on every
		// side.
		firstFrameParams.setMargins(FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);
		secondFrameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		secondFrameParams.setMargins(FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);
		// These objects replace the layout parameters the XML gave the cells. Cells 1 and 2 share
		// one object and cells 3 to 5 share the other, so a later change to one object's margins
		// moves every cell holding it. Both objects hold the same values, so all five cells get
		// equal margins.
		frameView1.setLayoutParams(firstFrameParams);
		frameView2.setLayoutParams(firstFrameParams);
		frameView3.setLayoutParams(secondFrameParams);
		frameView4.setLayoutParams(secondFrameParams);
		frameView5.setLayoutParams(secondFrameParams);

		// Once each corner view is laid out, record its size and draw its
		// corner bitmap.
		ViewTreeObserver vto1 = cornerView1.getViewTreeObserver();
		// The listener waits for layout because a view reports a width and height of 0 until it
		// has been measured and laid out.
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Global layout callbacks fire on every layout pass; this one removes itself. The flag
				// limits the work to the first pass, when the view's size is known.
				if (!cornerLaid1) {
					cornerLaid1 = true;
					// The size is stored in FrameAssets, where other code can read it, and it also
					// sets the size of the rounded bitmap built next.
					FrameAssets.firstCornerWidth = cornerView1.getWidth();
					FrameAssets.firstCornerHeight = cornerView1.getHeight();

					// Builds a bitmap of the corner's size using FrameAssets.cornerRadius and
					// borderSize; a null result leaves the corner view unchanged. Each corner
					// listener overwrites collageBitmap, so the field holds the bitmap built last.
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.firstCornerWidth,
									FrameAssets.firstCornerHeight,
									FrameAssets.cornerRadius,
									FrameAssets.borderSize);
					if (collageBitmap != null) {
						cornerView1.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		// Corners 2 to 5 repeat the same steps, each storing its size in its own FrameAssets width
		// and height pair.
		ViewTreeObserver vto2 = cornerView2.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (!cornerLaid2) {
					cornerLaid2 = true;
					FrameAssets.secondCornerWidth = cornerView2.getWidth();
					FrameAssets.secondCornerHeight = cornerView2.getHeight();
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.secondCornerWidth,
									FrameAssets.secondCornerHeight,
									FrameAssets.cornerRadius,
									FrameAssets.borderSize);
					if (collageBitmap != null) {
						cornerView2.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		ViewTreeObserver vto3 = cornerView3.getViewTreeObserver();
		vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				cornerView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (!cornerLaid3) {
					cornerLaid3 = true;
					FrameAssets.thirdCornerWidth = cornerView3.getWidth();
					FrameAssets.thirdCornerHeight = cornerView3.getHeight();
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.thirdCornerWidth,
									FrameAssets.thirdCornerHeight,
									FrameAssets.cornerRadius,
									FrameAssets.borderSize);
					if (collageBitmap != null) {
						cornerView3.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		ViewTreeObserver vto4 = cornerView4.getViewTreeObserver();
		vto4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				cornerView4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (!cornerLaid4) {
					cornerLaid4 = true;
					FrameAssets.fourthCornerWidth = cornerView4.getWidth();
					FrameAssets.fourthCornerHeight = cornerView4.getHeight();
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.fourthCornerWidth,
									FrameAssets.fourthCornerHeight,
									FrameAssets.cornerRadius,
									FrameAssets.borderSize);
					if (collageBitmap != null) {
						cornerView4.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		ViewTreeObserver vto5 = cornerView5.getViewTreeObserver();
		vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				cornerView5.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (!cornerLaid5) {
					cornerLaid5 = true;
					FrameAssets.fifthCornerWidth = cornerView5.getWidth();
					FrameAssets.fifthCornerHeight = cornerView5.getHeight();
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.fifthCornerWidth,
									FrameAssets.fifthCornerHeight,
									FrameAssets.cornerRadius,
									FrameAssets.borderSize);

					if (collageBitmap != null) {
						cornerView5.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		choiceDialog = null;
		// The dialog is rebuilt on every onCreateView, so a recreated view gets a dialog tied to
		// the current activity.
		choiceDialog = new Dialog(getActivity(),
				R.style.DialogSlideAnimationTopDown);
		// requestWindowFeature must be called before setContentView, because the platform rejects
		// window features once content has been added.
		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root; setContentView then gives the layout its parent inside the
		// dialog window.
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		choiceDialog.setContentView(dialogView);
		choiceDialog.setCancelable(true);
		// A transparent colour means only the inflated layout is visible.
		choiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		choiceDialog.getWindow().setGravity(Gravity.CENTER);
		// The "no" button only cancels the dialog; the "yes" button starts the picker for
		// pendingFrameIndex.
		Button btn_cancel = (Button) dialogView
				.findViewById(R.id.no);
		Button btn_accept = (Button) dialogView
				.findViewById(R.id.yes);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choiceDialog.cancel();
			}
		});
		btn_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameAssets.isReplacingPhoto = true;

				// The request code equals the cell number, so onActivityResult can route the
				// picked image back to the same cell. If pendingFrameIndex is still 0, nothing is
				// launched, but isReplacingPhoto is still set and the dialog still closes.
				if (pendingFrameIndex == 1) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					// The same cell number also reaches the picker as the "forReplacingImage"
					// extra.
					intent.putExtra("forReplacingImage", 1);
					startActivityForResult(intent, 1);
				} else if (pendingFrameIndex == 2) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					startActivityForResult(intent, 2);
				} else if (pendingFrameIndex == 3) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 3);
					startActivityForResult(intent, 3);
				} else if (pendingFrameIndex == 4) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 4);
					startActivityForResult(intent, 4);
				} else if (pendingFrameIndex == 5) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 5);
					startActivityForResult(intent, 5);
				}
				// The dialog closes right after the picker is started; the picked photo arrives
				// later through onActivityResult.
				choiceDialog.cancel();

			}
		});

		// A single detector instance serves all five cells, so its gesture state carries across
		// cells; each touch listener passes its own view along with the event.
		collageController = new TwoFingerGestureDetector(
				new FrameTransformListener());

		frameView1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Each event goes to collageController first. While it reports a gesture in
				// progress, the double-tap detector does not see the event.
				ImageView imgView = (ImageView) view;
				collageController.onTouchEvent(imgView, event);

				boolean handled = collageController.isInProgress();
				if (!handled) {
					handled = doubleTapDetector1.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					// On the first touch since the photo was loaded, the matrix produced by the
					// current scale type is copied before switching to MATRIX. This keeps the
					// photo where it was drawn instead of letting it jump to an identity
					// placement.
					if (!matrixInitialized1) {
						Matrix mat = frameView1.getImageMatrix();
						frameMatrix1.set(mat);

						frameView1.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInitialized1 = true;
					}

					// Touching a cell clears the main activity's selection and sets
					// colorEffectMode to this cell's number, 1 here.
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;

					// The matrix at touch-down becomes the base that every later MOVE of this drag
					// starts from.
					state.SavedMatrices.firstMatrix
							.set(frameMatrix1);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger starts a pinch. The current matrix becomes the new base, so
					// the drag applied so far is kept, and the spread, midpoint and angle of the
					// two fingers are recorded for comparison in MOVE.
					startSpread = computeSpacing(event);

					state.SavedMatrices.firstMatrix
							.set(frameMatrix1);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one of two fingers stops all changes until the next ACTION_DOWN,
					// since MOVE acts only in modes 1 and 2; the remaining finger does not resume
					// dragging.
					touchMode = 0;
					pointerCoords = null;

					break;
				case MotionEvent.ACTION_UP:
					// Stores the finished placement so the next gesture, and any code reading
					// state.SavedMatrices, starts from it.
					state.SavedMatrices.firstMatrix.set(frameMatrix1);
					break;

				case MotionEvent.ACTION_MOVE:

					// Every MOVE rebuilds from the base and applies the total offset since
					// touch-down, so changes never pile up across events. A drag from (100, 100)
					// to (130, 90) translates the base by (30, -10).
					if (touchMode == 1) {
						frameMatrix1
								.set(state.SavedMatrices.firstMatrix);
						frameMatrix1.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newSpread = computeSpacing(event);
						frameMatrix1
								.set(state.SavedMatrices.firstMatrix);

						// The scale is the ratio of spreads, applied about the midpoint fixed at
						// POINTER_DOWN. Both spreads must exceed 10 px, so a near-zero divisor is
						// never used. Fingers 200 px apart that move to 300 px give a scale of
						// 1.5; if either spread is 8 px, only rotation applies.
						if (newSpread > 10f && startSpread > 10f) {
							float scale = (newSpread / startSpread);
							frameMatrix1.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						if (pointerCoords != null) {
							currentAngle = computeAngle(event);
							// The rotation is the change in finger angle since POINTER_DOWN,
							// turned about the view's centre rather than the finger midpoint. A
							// finger line turning from 10 to 40 degrees rotates the image by 30
							// degrees. The centre uses integer halves, so a view 301 px wide
							// pivots at x 150.
							float deltaAngle = currentAngle - startAngle;
							frameMatrix1.postRotate(deltaAngle,
									(imgView.getMeasuredWidth()) / 2,
									(imgView.getMeasuredHeight()) / 2);
						}

					}
					break;
				}

				// The matrix is applied after every event, so DOWN, UP and pointer changes also
				// push it to the view.
				imgView.setImageMatrix(frameMatrix1);

				// The return value tells the view whether this listener consumed the event.
				if (!handled) {
					return collageController.onTouchEvent(imgView, event);
				}
				return handled;

			}
		});

		// Cell 2 repeats cell 1's listener with frameMatrix2, secondMatrix, doubleTapDetector2 and
		// colorEffectMode 2.
		frameView2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				ImageView imgView = (ImageView) view;
				collageController.onTouchEvent(imgView, event);

				boolean handled = collageController.isInProgress();
				if (!handled) {
					handled = doubleTapDetector2.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!matrixInitialized2) {
						Matrix mat = frameView2.getImageMatrix();
						frameMatrix2.set(mat);
						frameView2.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInitialized2 = true;
					}

					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 2;
					state.SavedMatrices.secondMatrix
							.set(frameMatrix2);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = computeSpacing(event);
					state.SavedMatrices.secondMatrix
							.set(frameMatrix2);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;

					break;
				case MotionEvent.ACTION_UP:
					state.SavedMatrices.secondMatrix.set(frameMatrix2);
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {
						frameMatrix2
								.set(state.SavedMatrices.secondMatrix);
						frameMatrix2.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newSpread = computeSpacing(event);
						frameMatrix2
								.set(state.SavedMatrices.secondMatrix);

						if (newSpread > 10f && startSpread > 10f) {
							float scale = (newSpread / startSpread);
							frameMatrix2.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						if (pointerCoords != null) {
							currentAngle = computeAngle(event);
							float deltaAngle = currentAngle - startAngle;
							frameMatrix2.postRotate(deltaAngle,
									(imgView.getMeasuredWidth()) / 2,
									(imgView.getMeasuredHeight()) / 2);
						}

					}
					break;
				}

				imgView.setImageMatrix(frameMatrix2);

				if (!handled) {
					return collageController.onTouchEvent(imgView, event);
				}
				return handled;

			}
		});

		// Cell 3 matches cell 1 except for its own matrix, detector and colorEffectMode 3, and it
		// first passes the event to logTouchEvent, which changes no state.
		frameView3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				ImageView imgView = (ImageView) view;

				logTouchEvent(event);
				collageController.onTouchEvent(imgView, event);

				boolean handled = collageController.isInProgress();
				if (!handled) {
					handled = doubleTapDetector3.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!matrixInitialized3) {
						Matrix mat = frameView3.getImageMatrix();
						frameMatrix3.set(mat);

						frameView3.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInitialized3 = true;
					}

					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 3;
					// Cells 3, 4 and 5 each store their start matrix in their own SavedMatrices slot.
					state.SavedMatrices.thirdMatrix
							.set(frameMatrix3);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = computeSpacing(event);
					state.SavedMatrices.thirdMatrix
							.set(frameMatrix3);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;

					break;
				case MotionEvent.ACTION_UP:
					state.SavedMatrices.thirdMatrix.set(frameMatrix3);
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {
						frameMatrix3
								.set(state.SavedMatrices.thirdMatrix);
						frameMatrix3.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newSpread = computeSpacing(event);
						frameMatrix3
								.set(state.SavedMatrices.thirdMatrix);

						if (newSpread > 10f && startSpread > 10f) {
							float scale = (newSpread / startSpread);
							frameMatrix3.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						if (pointerCoords != null) {
							currentAngle = computeAngle(event);
							float deltaAngle = currentAngle - startAngle;
							frameMatrix3.postRotate(deltaAngle,
									(imgView.getMeasuredWidth()) / 2,
									(imgView.getMeasuredHeight()) / 2);
						}
					}
					break;
				}

				imgView.setImageMatrix(frameMatrix3);

				if (!handled) {
					return collageController.onTouchEvent(imgView, event);
				}
				return handled;

			}
		});

		// Cell 4 matches cell 3's listener, using frameMatrix4, fourthMatrix, doubleTapDetector4
		// and colorEffectMode 4.
		frameView4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				ImageView imgView = (ImageView) view;

				logTouchEvent(event);
				collageController.onTouchEvent(imgView, event);

				boolean handled = collageController.isInProgress();
				if (!handled) {
					handled = doubleTapDetector4.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!matrixInitialized4) {
						Matrix mat = frameView4.getImageMatrix();
						frameMatrix4.set(mat);
						frameView4.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInitialized4 = true;
					}

					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 4;
					state.SavedMatrices.fourthMatrix
							.set(frameMatrix4);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = computeSpacing(event);
					state.SavedMatrices.fourthMatrix
							.set(frameMatrix4);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;

					break;
				case MotionEvent.ACTION_UP:
					state.SavedMatrices.fourthMatrix.set(frameMatrix4);
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {
						frameMatrix4
								.set(state.SavedMatrices.fourthMatrix);
						frameMatrix4.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newSpread = computeSpacing(event);
						frameMatrix4
								.set(state.SavedMatrices.fourthMatrix);

						if (newSpread > 10f && startSpread > 10f) {
							float scale = (newSpread / startSpread);
							frameMatrix4.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						if (pointerCoords != null) {
							currentAngle = computeAngle(event);
							float deltaAngle = currentAngle - startAngle;
							frameMatrix4.postRotate(deltaAngle,
									(imgView.getMeasuredWidth()) / 2,
									(imgView.getMeasuredHeight()) / 2);
						}

					}
					break;
				}

				imgView.setImageMatrix(frameMatrix4);

				if (!handled) {
					return collageController.onTouchEvent(imgView, event);
				}
				return handled;
			}
		});

		// Cell 5 matches cell 3's listener, using frameMatrix5, fifthMatrix, doubleTapDetector5
		// and colorEffectMode 5.
		frameView5.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				ImageView imgView = (ImageView) view;

				logTouchEvent(event);
				collageController.onTouchEvent(imgView, event);

				boolean handled = collageController.isInProgress();
				if (!handled) {
					handled = doubleTapDetector5.onTouchEvent(event);
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!matrixInitialized5) {
						Matrix mat = frameView5.getImageMatrix();
						frameMatrix5.set(mat);
						frameView5.setScaleType(ImageView.ScaleType.MATRIX);
						matrixInitialized5 = true;
					}

					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 5;
					state.SavedMatrices.fifthMatrix
							.set(frameMatrix5);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = computeSpacing(event);
					state.SavedMatrices.fifthMatrix
							.set(frameMatrix5);
					computeMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startAngle = computeAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;

					break;
				case MotionEvent.ACTION_UP:
					state.SavedMatrices.fifthMatrix.set(frameMatrix5);
					break;

				case MotionEvent.ACTION_MOVE:

					if (touchMode == 1) {
						frameMatrix5
								.set(state.SavedMatrices.fifthMatrix);
						frameMatrix5.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newSpread = computeSpacing(event);
						frameMatrix5
								.set(state.SavedMatrices.fifthMatrix);

						if (newSpread > 10f && startSpread > 10f) {
							float scale = (newSpread / startSpread);
							frameMatrix5.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}

						if (pointerCoords != null) {
							currentAngle = computeAngle(event);
							float deltaAngle = currentAngle - startAngle;
							frameMatrix5.postRotate(deltaAngle,
									(imgView.getMeasuredWidth()) / 2,
									(imgView.getMeasuredHeight()) / 2);
						}

					}
					break;
				}

				imgView.setImageMatrix(frameMatrix5);

				if (!handled) {
					return collageController.onTouchEvent(imgView, event);
				}
				return handled;
			}
		});

		return rootView;
	}

	@Override
	public void onDestroy() {
		// A showing dialog is dismissed before the fragment is destroyed, so its window is not
		// left attached to the activity.
		if (choiceDialog != null && choiceDialog.isShowing()) {
			choiceDialog.dismiss();
		}
		super.onDestroy();
		// System.gc only asks the runtime for a collection, and the runtime may do nothing.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * These OnGestureListener methods exist because each double-tap detector is built with this
	 * fragment as its listener. Each returns false or does nothing, so single taps, scrolls,
	 * flings and long presses have no effect through the detectors.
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
}
