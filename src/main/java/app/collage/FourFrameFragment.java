/*
 * Shows a four-photo collage in which each frame can be dragged, pinch-scaled, rotated and
 * replaced. onCreate makes the four working matrices, and onCreateView finds the frame and corner
 * views, sets the background and margins, builds the replace-photo dialog and attaches the touch
 * listeners. onActivityCreated then loads each frame's bitmap from FrameAssets with its saved
 * matrix from SavedMatrices, so these three steps must run in that order. During a gesture each
 * frame rebuilds its working matrix from its SavedMatrices entry plus the change since the gesture
 * began, and writes it back on DOWN, POINTER_DOWN and UP. A double tap stores the frame number and
 * opens the dialog, whose yes button starts the picker with that number as request code, and
 * onActivityResult reloads the matching frame.
 */
package app.collage;

import android.annotation.TargetApi;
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import state.FrameFlags;
import state.SavedMatrices;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;

/**
 * Acts as the OnGestureListener for all four GestureDetectors, but every callback of that
 * interface here returns false or does nothing, so the detectors act on a frame only through their
 * double-tap listeners.
 */
public class FourFrameFragment extends Fragment implements OnGestureListener {

	/**
	 * One parameter set per frame, each filled in onCreateView with the same borderSize margins on
	 * all four sides.
	 */
	RelativeLayout.LayoutParams layoutParams1 = null;
	RelativeLayout.LayoutParams layoutParams2 = null;
	RelativeLayout.LayoutParams layoutParams3 = null;
	RelativeLayout.LayoutParams layoutParams4 = null;
	/**
	 * 0 means idle, 1 a one-finger drag started by DOWN, and 2 a two-finger scale and rotate
	 * started by POINTER_DOWN. Each frame's listener keeps its own touchMode, lastTouch and
	 * touchCoords; the other touch fields below are shared by all four frames.
	 */
	int touchMode = 0;

	PointF lastTouch = new PointF();
	/**
	 * Shared pivot for pinch scaling, rewritten on every POINTER_DOWN of whichever frame is
	 * touched, so it holds the midpoint of the latest two-finger start.
	 */
	PointF midPoint = new PointF();
	/**
	 * Angles are in degrees from computeAngle. startSpan starts at 1 and is replaced by the finger
	 * spacing on POINTER_DOWN; for example a start of 200 px and a current 300 px give a scale of
	 * 1.5.
	 */
	float currentAngle = 0, startSpan = 1f, startAngle = 0;
	float[] touchCoords = null;
	/**
	 * Working matrices created in onCreate. On each MOVE a frame resets its matrix to its
	 * SavedMatrices copy and applies the whole change since the gesture began, so offsets do not
	 * add up from event to event.
	 */
	private Matrix matrix1, matrix2, matrix3, matrix4;
	/**
	 * Scale types read from the inflated layout before any code switches a frame to MATRIX;
	 * onActivityResult puts them back when a small photo replaces a frame.
	 */
	private ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;

	/**
	 * One detector shared by all four frames and fed each of their events first; while
	 * isInProgress is true, a frame skips its double-tap detector.
	 */
	private TwoFingerGestureDetector collageController;

	/**
	 * sizedFrameN lets each corner's layout listener run its sizing once. matrixReadyN false means
	 * the frame's matrix has not yet been copied from its view; the next DOWN copies it and
	 * switches the view to MATRIX.
	 */
	private boolean sizedFrame1, sizedFrame2, sizedFrame3, sizedFrame4, matrixReady1 = false, matrixReady2 = false,
			matrixReady3 = false, matrixReady4 = false;

	/**
	 * Built in onCreateView and shown by any frame's double tap; one dialog serves all four frames
	 * through selectedFrame.
	 */
	Dialog chooserDialog;
	ImageView frameView1, frameView2, frameView3, frameView4;
	/**
	 * Corner views whose laid-out size decides the rounded bitmap drawn into them.
	 */
	private ImageView sizeView1, sizeView2, sizeView3, sizeView4;
	/**
	 * Holds whichever rounded corner bitmap was made last; each corner listener overwrites it.
	 */
	private Bitmap collageBitmap;
	private GestureDetector detector1, detector2, detector3, detector4;

	/**
	 * Frame number 1 to 4 written by a double tap before the dialog shows, and read by the yes
	 * button. With 0 the yes button sets isReplacingPhoto, starts no picker and closes the dialog.
	 */
	int selectedFrame = 0;

	/**
	 * Indexed by the masked action code, so index 0 is ACTION_DOWN through index 6 for
	 * ACTION_POINTER_UP.
	 */
	private static final String[] modeNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN",
			"POINTER_UP", "7?", "8?", "9?" };

	// Reads the action name and the id and position of every pointer
	private void logTouchEvent(MotionEvent event) {
		int action = event.getAction();

		// Masking drops the pointer-index bits, so a second finger's down (action 0x0105) becomes
		// 5 and names POINTER_DOWN.
		String actionName = modeNames[action & MotionEvent.ACTION_MASK];

		int i = 0;
		while (i < event.getPointerCount()) {
			event.getPointerId(i);
			event.getX(i);
			event.getY(i);
			i++;
			event.getPointerCount();
		}
	}

	/** Determine the space between the first two fingers */
	private float computeSpacing(MotionEvent event) {
		// Needs at least two pointers; callers use it only on POINTER_DOWN or on MOVE with exactly
		// two. Fingers at (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float computeAngle(MotionEvent event) {
		// atan2 gives -180 to 180 degrees for the line from finger 1 to finger 0. Finger 0 at
		// (100,0) and finger 1 at (0,0) give 0; finger 0 at (0,100) gives 90. A jump across ±180
		// makes a delta of about 360, which draws the same as a small turn.
		double radians = Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
		return (float) Math.toDegrees(radians);
	}

	// Scaling pivot taken from the first two fingers
	private void computeMidpoint(PointF point, MotionEvent event) {
		// Averaging both coordinates gives the centre; fingers at (100,200) and (300,400) give
		// (200,300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The frame 1 detector returns true from onSingleTapConfirmed while the other three return
		// false; either way a double tap is what matters.
		detector1 = new GestureDetector(this);
		detector1.setOnDoubleTapListener(new OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The number must be set before show, because the yes button reads it to pick the
				// request code.
				selectedFrame = 1;
				chooserDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});

		// A frame already processed by an effect shows its effect bitmap placed by its saved
		// matrix. Otherwise the plain photo is used: up to 500 px wide it keeps the layout's scale
		// type, and wider, for example 800 px, it is placed by the saved matrix.
		if (FrameFlags.slot1Ready) {
			frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);

			frameView1.setScaleType(ScaleType.MATRIX);
			frameView1.setImageMatrix(SavedMatrices.firstMatrix);
			matrix1.set(SavedMatrices.firstMatrix);

		} else {
			if (FrameAssets.photo1Bitmap != null) {
				if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
					frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
				} else {
					frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					frameView1.setScaleType(ScaleType.MATRIX);

					frameView1.setImageMatrix(SavedMatrices.firstMatrix);
					matrix1.set(SavedMatrices.firstMatrix);

				}
			}
		}

		if (FrameFlags.slot2Ready) {
			frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);

			frameView2.setScaleType(ScaleType.MATRIX);
			frameView2.setImageMatrix(SavedMatrices.secondMatrix);
			matrix2.set(SavedMatrices.secondMatrix);

		} else {
			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
				} else {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameView2.setScaleType(ScaleType.MATRIX);

					frameView2.setImageMatrix(SavedMatrices.secondMatrix);
					matrix2.set(SavedMatrices.secondMatrix);

				}
			}
		}

		if (FrameFlags.slot3Ready) {
			frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);

			frameView3.setScaleType(ScaleType.MATRIX);
			frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
			matrix3.set(SavedMatrices.thirdMatrix);

		} else {
			if (FrameAssets.photo3Bitmap != null) {
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
				} else {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameView3.setScaleType(ScaleType.MATRIX);

					frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
					matrix3.set(SavedMatrices.thirdMatrix);

				}
			}
		}

		if (FrameFlags.slot4Ready) {
			frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);

			frameView4.setScaleType(ScaleType.MATRIX);
			frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
			matrix4.set(SavedMatrices.fourthMatrix);

		} else {
			if (FrameAssets.photo4Bitmap != null) {
				if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
				} else {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameView4.setScaleType(ScaleType.MATRIX);

					frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
					matrix4.set(SavedMatrices.fourthMatrix);

				}
			}
		}

		// Frames 2 to 4 get detectors like frame 1's, each writing its own number to
		// selectedFrame.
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
	 * From here to onSingleTapUp nothing is consumed, so a GestureDetector result is true only
	 * through its double-tap listener.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
	 * The request code is the frame number passed by the yes button, and only a RESULT_OK pick
	 * changes a frame. When the frame's FrameAssets bitmap is null, the frame keeps its image.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A photo up to 500 px wide goes back to the layout's scale type, and clearing
		// matrixReady1 makes the next DOWN copy the matrix that scale type computes, so the drag
		// starts from what is shown. A wider photo is placed by the saved matrix.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // check for successful pick

			if (FrameAssets.photo1Bitmap != null) {
				if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
					frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					frameView1.setScaleType(layoutScaleType1);
					matrixReady1 = false;
				} else {
					frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					frameView1.setScaleType(ScaleType.MATRIX);

					frameView1.setImageMatrix(SavedMatrices.firstMatrix);
					matrix1.set(SavedMatrices.firstMatrix);

				}
			}
		}

		if (requestCode == 2 && resultCode == Activity.RESULT_OK) { // check for successful pick

			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameView2.setScaleType(layoutScaleType2);
					matrixReady2 = false;
				} else {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameView2.setScaleType(ScaleType.MATRIX);

					frameView2.setImageMatrix(SavedMatrices.secondMatrix);
					matrix2.set(SavedMatrices.secondMatrix);

				}
			}
		}

		if (requestCode == 3 && resultCode == Activity.RESULT_OK) { // check for successful pick

			if (FrameAssets.photo3Bitmap != null) {
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameView3.setScaleType(layoutScaleType3);
					matrixReady3 = false;
				} else {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameView3.setScaleType(ScaleType.MATRIX);

					frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
					matrix3.set(SavedMatrices.thirdMatrix);

				}
			}
		}

		if (requestCode == 4 && resultCode == Activity.RESULT_OK) { // check for successful pick

			if (FrameAssets.photo4Bitmap != null) {
				if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameView4.setScaleType(layoutScaleType4);
					matrixReady4 = false;
				} else {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameView4.setScaleType(ScaleType.MATRIX);

					frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
					matrix4.set(SavedMatrices.fourthMatrix);

				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These must exist before onActivityCreated calls set on them, and before any touch.
		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
		matrix4 = new Matrix();

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(com.velradex.photog.frames.R.layout.four12_fragment_layout, container, false);

		// Each scale type is read right after the view is found, while it still holds the value
		// from the layout.
		frameView1 = (ImageView) v.findViewById(com.velradex.photog.frames.R.id.image_division2_firstframe_1);
		layoutScaleType1 = frameView1.getScaleType();
		frameView2 = (ImageView) v.findViewById(com.velradex.photog.frames.R.id.image_division2_firstframe_2);
		layoutScaleType2 = frameView2.getScaleType();
		frameView3 = (ImageView) v.findViewById(com.velradex.photog.frames.R.id.image_division2_firstframe_3);
		layoutScaleType3 = frameView3.getScaleType();
		frameView4 = (ImageView) v.findViewById(com.velradex.photog.frames.R.id.image_division2_firstframe_4);
		layoutScaleType4 = frameView4.getScaleType();

		// The four corner views are sized later by their layout listeners, once they have been
		// measured.
		sizeView1 = (ImageView) v.findViewById(com.velradex.photog.frames.R.id.image_division2_secondframe_corner);
		sizeView2 = (ImageView) v.findViewById(com.velradex.photog.frames.R.id.image_division2_secondframe_corner1);
		sizeView3 = (ImageView) v.findViewById(com.velradex.photog.frames.R.id.image_division2_secondframe_corner2);
		sizeView4 = (ImageView) v.findViewById(com.velradex.photog.frames.R.id.image_division2_secondframe_corner3);

		// With no overlay bitmap, backgroundColor is used directly as a colour int for the
		// background. setBackground exists only from API 16, so older devices use the deprecated
		// setter.
		if (FrameAssets.overlayBitmap == null) {
			v.findViewById(com.velradex.photog.frames.R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
		} else {
			if (android.os.Build.VERSION.SDK_INT < 16) {
				v.findViewById(com.velradex.photog.frames.R.id.linny)
						.setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
			} else {
				v.findViewById(com.velradex.photog.frames.R.id.linny)
						.setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
			}
		}

		// Each frame fills its parent, inset on every side by borderSize pixels.
		layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// With borderSize 8 each frame is inset 8 px from every edge of its parent.
		layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);

		layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);

		layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams3.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);

		layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams4.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);

		frameView1.setLayoutParams(layoutParams1);
		frameView2.setLayoutParams(layoutParams2);
		frameView3.setLayoutParams(layoutParams3);
		frameView4.setLayoutParams(layoutParams4);

		// A global layout callback comes after measurement, so getWidth and getHeight are real
		// sizes. The listener stays registered, and the sizedFrame1 flag keeps later layouts from
		// making a new bitmap.
		sizeView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!sizedFrame1) {
					sizedFrame1 = true;
					// The measured size is kept in FrameAssets as well as passed to
					// createRoundedBitmap, with the shared cornerRadius and borderSize.
					FrameAssets.firstCornerWidth = sizeView1.getWidth();
					FrameAssets.firstCornerHeight = sizeView1.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth,
							FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
					// When createRoundedBitmap gives null, the corner keeps whatever image it had.
					if (collageBitmap != null) {
						sizeView1.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		// Same once-only sizing as the first corner. It stores its size in secondCornerWidth and
		// secondCornerHeight.
		sizeView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!sizedFrame2) {
					sizedFrame2 = true;
					FrameAssets.secondCornerWidth = sizeView2.getWidth();
					FrameAssets.secondCornerHeight = sizeView2.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth,
							FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
					if (collageBitmap != null) {
						sizeView2.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		// Same once-only sizing. The width and height land in thirdCornerWidth and thirdCornerHeight.
		sizeView3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!sizedFrame3) {
					sizedFrame3 = true;
					FrameAssets.thirdCornerWidth = sizeView3.getWidth();
					FrameAssets.thirdCornerHeight = sizeView3.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth,
							FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
					if (collageBitmap != null) {
						sizeView3.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		// Same once-only sizing. The width and height land in fourthCornerWidth and fourthCornerHeight.
		sizeView4.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!sizedFrame4) {
					sizedFrame4 = true;
					FrameAssets.fourthCornerWidth = sizeView4.getWidth();
					FrameAssets.fourthCornerHeight = sizeView4.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth,
							FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
					if (collageBitmap != null) {
						sizeView4.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		chooserDialog = null;
		// The style supplies the dialog's animation; the title feature must be requested before
		// setContentView.
		chooserDialog = new Dialog(getActivity(), com.velradex.photog.frames.R.style.DialogSlideAnimationTopDown);
		chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(com.velradex.photog.frames.R.layout.alert_dialog, null);
		chooserDialog.setContentView(dialogView);
		chooserDialog.setCancelable(true);
		// Replaces the window's default background with a transparent one, so only the inflated
		// layout draws.
		chooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		chooserDialog.getWindow().setGravity(Gravity.CENTER);
		Button noButtonD = (Button) dialogView.findViewById(com.velradex.photog.frames.R.id.no);
		Button yesButtonD = (Button) dialogView.findViewById(com.velradex.photog.frames.R.id.yes);

		// if yes, pick a new photo from the specified image spot
		// if no, close the dialog
		noButtonD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooserDialog.cancel();
			}
		});
		yesButtonD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the frame check, so it becomes true even when no picker is started.
				FrameAssets.isReplacingPhoto = true;
				if (selectedFrame == 1) {
					// The request code and the forReplacingImage extra both carry the frame
					// number; onActivityResult matches on the request code.
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 1);
					startActivityForResult(intent, 1);
				} else if (selectedFrame == 2) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					startActivityForResult(intent, 2);
				} else if (selectedFrame == 3) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 3);
					startActivityForResult(intent, 3);
				} else if (selectedFrame == 4) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 4);
					startActivityForResult(intent, 4);
				}

				// The dialog closes after the picker is started, whichever button path ran.
				chooserDialog.cancel();
			}
		});

		// ImageTransformListener receives this detector's begin and progress callbacks; the matrix
		// changes themselves are made in the frame listeners below.
		collageController = new TwoFingerGestureDetector(new ImageTransformListener());

		frameView1.setOnTouchListener(new OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] touchCoords = null;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ImageView imageView = (ImageView) view;

				// The shared detector sees every event first; while it reports a gesture in
				// progress, detector1 is not fed, so a double tap cannot start during a two-finger
				// gesture.
				collageController.onTouchEvent(imageView, event);
				boolean collageControllerEventConsumed = collageController.isInProgress();

				if (!collageControllerEventConsumed) {
					collageControllerEventConsumed = detector1.onTouchEvent(event);
				}

				// handle touch events here
				final int action = event.getAction();

				int pointerCount = event.getPointerCount();

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					// Starting a two-finger gesture snapshots the current matrix as the base and
					// records span, midpoint and angle, so each later MOVE is measured against
					// these values.
					startSpan = computeSpacing(event);

					SavedMatrices.firstMatrix.set(matrix1);
					computeMidpoint(midPoint, event);
					touchMode = 2;

					// Holds x0, x1, y0, y1 of the two fingers; later code checks only whether it
					// is null to decide on rotating.
					touchCoords = new float[4];
					touchCoords[0] = event.getX(0);
					touchCoords[1] = event.getX(1);
					touchCoords[2] = event.getY(0);
					touchCoords[3] = event.getY(1);
					startAngle = computeAngle(event);

					break;

				// Lifting the last finger stores the final matrix, which onActivityCreated and
				// onActivityResult use to place the photo again.
				case MotionEvent.ACTION_UP:
					SavedMatrices.firstMatrix.set(matrix1);
					break;
				// Lifting one of two fingers sets the mode to idle, so the remaining finger moves
				// nothing until a new DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					touchCoords = null;
					break;

				case MotionEvent.ACTION_MOVE:
					// Drag offset is measured from the DOWN point against the saved base. DOWN at
					// (100,100) and MOVE at (130,90) translate by (30,-10) from the base on each
					// event.
					if (touchMode == 1) {
						matrix1.set(SavedMatrices.firstMatrix);
						matrix1.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);

					} else if (touchMode == 2 && pointerCount == 2) {
						float newSpacing = computeSpacing(event);
						matrix1.set(SavedMatrices.firstMatrix);
						// Spacing of 10 px or less skips scaling, so the matrix stays at the base
						// scale; without it, a start of 200 px and fingers 5 px apart would shrink
						// the photo to 0.025.
						if (newSpacing > 10f) {
							float scale = newSpacing / startSpan;
							matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
						}

						if (touchCoords != null) {
							currentAngle = computeAngle(event);
							float deltaAngle = currentAngle - startAngle;
							// Rotation turns by the change since POINTER_DOWN about the view's
							// centre, not the finger midpoint; a start of 30 and a current 45
							// degrees turn the image by 15.
							matrix1.postRotate(deltaAngle, imageView.getMeasuredWidth() / 2,
									imageView.getMeasuredHeight() / 2);
						}
					}
					break;

				// On the first touch since loading, the view's own image matrix is copied before
				// switching to MATRIX, so the picture does not jump. The frame's number then goes
				// into PhotoCollageMainActivity.colorEffectMode after clearSelection.
				case MotionEvent.ACTION_DOWN:
					if (matrixReady1 == false) {
						Matrix sourceMatrix = frameView1.getImageMatrix();
						matrix1.set(sourceMatrix);
						frameView1.setScaleType(ScaleType.MATRIX);
						matrixReady1 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;
					// This base is what each drag MOVE resets to before translating.
					SavedMatrices.firstMatrix.set(matrix1);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					touchCoords = null;

					break;
				default:
					break;
				}

				// The matrix is applied on every event, including ones that did not change it.
				imageView.setImageMatrix(matrix1);

				// When neither detector claimed the event, the result comes from passing it to
				// collageController again; otherwise true is returned.
				if (!collageControllerEventConsumed) {
					return collageController.onTouchEvent(imageView, event);
				}

				return collageControllerEventConsumed;

			}
		});

		// Same handling as frame 1, using matrix2, SavedMatrices.secondMatrix, detector2 and the number 2.
		frameView2.setOnTouchListener(new OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] touchCoords = null;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final ImageView imageView = (ImageView) view;

				collageController.onTouchEvent(imageView, event);
				boolean collageControllerEventConsumed = collageController.isInProgress();

				if (!collageControllerEventConsumed) {
					collageControllerEventConsumed = detector2.onTouchEvent(event);
				}

				// handle touch events here
				final int action = event.getAction();

				int pointerCount = event.getPointerCount();

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = computeSpacing(event);

					SavedMatrices.secondMatrix.set(matrix2);
					computeMidpoint(midPoint, event);
					touchMode = 2;

					touchCoords = new float[4];
					touchCoords[0] = event.getX(0);
					touchCoords[1] = event.getX(1);
					touchCoords[2] = event.getY(0);
					touchCoords[3] = event.getY(1);
					startAngle = computeAngle(event);

					break;

				case MotionEvent.ACTION_UP:
					SavedMatrices.secondMatrix.set(matrix2);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					touchCoords = null;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix2.set(SavedMatrices.secondMatrix);
						matrix2.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);

					} else if (touchMode == 2 && pointerCount == 2) {
						float newSpacing = computeSpacing(event);
						matrix2.set(SavedMatrices.secondMatrix);
						if (newSpacing > 10f) {
							float scale = newSpacing / startSpan;
							matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
						}

						if (touchCoords != null) {
							currentAngle = computeAngle(event);
							float deltaAngle = currentAngle - startAngle;
							matrix2.postRotate(deltaAngle, imageView.getMeasuredWidth() / 2,
									imageView.getMeasuredHeight() / 2);
						}
					}
					break;

				case MotionEvent.ACTION_DOWN:
					if (matrixReady2 == false) {
						Matrix sourceMatrix = frameView2.getImageMatrix();
						matrix2.set(sourceMatrix);
						frameView2.setScaleType(ScaleType.MATRIX);
						matrixReady2 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 2;
					SavedMatrices.secondMatrix.set(matrix2);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					touchCoords = null;

					break;
				default:
					break;
				}

				imageView.setImageMatrix(matrix2);

				if (!collageControllerEventConsumed) {
					return collageController.onTouchEvent(imageView, event);
				}

				return collageControllerEventConsumed;

			}
		});

		// Same handling as frame 1, using matrix3, SavedMatrices.thirdMatrix, detector3 and the number 3.
		frameView3.setOnTouchListener(new OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] touchCoords = null;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final ImageView imageView = (ImageView) view;
				// Frames 3 and 4 also pass each event to logTouchEvent before the detectors; the
				// handling below matches frame 1.
				logTouchEvent(event);
				collageController.onTouchEvent(imageView, event);
				boolean collageControllerEventConsumed = collageController.isInProgress();

				if (!collageControllerEventConsumed) {
					collageControllerEventConsumed = detector3.onTouchEvent(event);
				}

				// handle touch events here
				final int action = event.getAction();

				int pointerCount = event.getPointerCount();

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = computeSpacing(event);

					SavedMatrices.thirdMatrix.set(matrix3);
					computeMidpoint(midPoint, event);
					touchMode = 2;

					touchCoords = new float[4];
					touchCoords[0] = event.getX(0);
					touchCoords[1] = event.getX(1);
					touchCoords[2] = event.getY(0);
					touchCoords[3] = event.getY(1);
					startAngle = computeAngle(event);

					break;

				case MotionEvent.ACTION_UP:
					SavedMatrices.thirdMatrix.set(matrix3);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					touchCoords = null;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix3.set(SavedMatrices.thirdMatrix);
						matrix3.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);

					} else if (touchMode == 2 && pointerCount == 2) {
						float newSpacing = computeSpacing(event);
						matrix3.set(SavedMatrices.thirdMatrix);
						if (newSpacing > 10f) {
							float scale = newSpacing / startSpan;
							matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
						}

						if (touchCoords != null) {
							currentAngle = computeAngle(event);
							float deltaAngle = currentAngle - startAngle;
							matrix3.postRotate(deltaAngle, imageView.getMeasuredWidth() / 2,
									imageView.getMeasuredHeight() / 2);
						}
					}
					break;

				case MotionEvent.ACTION_DOWN:
					if (matrixReady3 == false) {
						Matrix sourceMatrix = frameView3.getImageMatrix();
						matrix3.set(sourceMatrix);
						frameView3.setScaleType(ScaleType.MATRIX);
						matrixReady3 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 3;
					SavedMatrices.thirdMatrix.set(matrix3);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					touchCoords = null;

					break;
				default:
					break;
				}

				imageView.setImageMatrix(matrix3);

				if (!collageControllerEventConsumed) {
					return collageController.onTouchEvent(imageView, event);
				}

				return collageControllerEventConsumed;

			}
		});

		// Same handling as frame 1, using matrix4, SavedMatrices.fourthMatrix, detector4 and the number 4.
		frameView4.setOnTouchListener(new OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] touchCoords = null;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final ImageView imageView = (ImageView) view;
				logTouchEvent(event);
				collageController.onTouchEvent(imageView, event);
				boolean collageControllerEventConsumed = collageController.isInProgress();

				if (!collageControllerEventConsumed) {
					collageControllerEventConsumed = detector4.onTouchEvent(event);
				}

				// handle touch events here
				final int action = event.getAction();

				int pointerCount = event.getPointerCount();

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					startSpan = computeSpacing(event);

					SavedMatrices.fourthMatrix.set(matrix4);
					computeMidpoint(midPoint, event);
					touchMode = 2;

					touchCoords = new float[4];
					touchCoords[0] = event.getX(0);
					touchCoords[1] = event.getX(1);
					touchCoords[2] = event.getY(0);
					touchCoords[3] = event.getY(1);
					startAngle = computeAngle(event);

					break;

				case MotionEvent.ACTION_UP:
					SavedMatrices.fourthMatrix.set(matrix4);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					touchCoords = null;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix4.set(SavedMatrices.fourthMatrix);
						matrix4.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);

					} else if (touchMode == 2 && pointerCount == 2) {
						float newSpacing = computeSpacing(event);
						matrix4.set(SavedMatrices.fourthMatrix);
						if (newSpacing > 10f) {
							float scale = newSpacing / startSpan;
							matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
						}

						if (touchCoords != null) {
							currentAngle = computeAngle(event);
							float deltaAngle = currentAngle - startAngle;
							matrix4.postRotate(deltaAngle, imageView.getMeasuredWidth() / 2,
									imageView.getMeasuredHeight() / 2);
						}
					}
					break;

				case MotionEvent.ACTION_DOWN:
					if (matrixReady4 == false) {
						Matrix sourceMatrix = frameView4.getImageMatrix();
						matrix4.set(sourceMatrix);
						frameView4.setScaleType(ScaleType.MATRIX);
						matrixReady4 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 4;
					SavedMatrices.fourthMatrix.set(matrix4);
					lastTouch.set(event.getX(), event.getY());
					touchMode = 1;
					touchCoords = null;

					break;
				default:
					break;
				}

				imageView.setImageMatrix(matrix4);

				if (!collageControllerEventConsumed) {
					return collageController.onTouchEvent(imageView, event);
				}

				return collageControllerEventConsumed;
			}
		});

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed triggers a leaked-window error, so
		// it is dismissed here.
		if (chooserDialog != null) {
			chooserDialog.dismiss();
		}
		// System.gc is only a request; the runtime may ignore it.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	private class EmptyHolder {
	}

	/**
	 * Listens to collageController. onGestureBegin records the focus point and the finger vector
	 * and returns true so the gesture starts. onGestureProgress reads the detector values for each
	 * enabled transform and returns false.
	 */
	private class ImageTransformListener extends TwoFingerGestureDetector.SimpleGestureListener {

		/**
		 * The finger vector captured at gesture start, compared with the current vector in
		 * onGestureProgress through Vector2D.angleBetween.
		 */
		private Vector2D lastCenter = new Vector2D();

		private float startX, startY;

		public boolean allowRotate = true;
		public boolean allowTranslate = true;
		public boolean allowScale = true;
		public float minScale = 0.1f;
		public float maxScale = 10f;

		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			new EmptyHolder();

			if (allowScale) {
				detector.getScaleFactor();
			}

			if (allowRotate) {
				Vector2D.angleBetween(lastCenter, detector.getVector());
			}

			if (allowTranslate) {
				detector.getFocusX();
			}
			if (allowTranslate) {
				detector.getFocusY();
			}

			return false;
		}

		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
			// The focus coordinates are kept in startX and startY for the length of the gesture.
			startX = detector.getFocusX();
			startY = detector.getFocusY();
			lastCenter.set(detector.getVector());

			return true;
		}

	}

}
