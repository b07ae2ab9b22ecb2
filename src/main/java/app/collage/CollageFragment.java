/*
 * Shows up to four photos in a framed collage and lets the user drag, pinch-scale and rotate each
 * one, keeping each photo's transform in SavedMatrices so it can be restored when the views are
 * rebuilt. onCreate allocates the four working matrices. onCreateView then inflates the layout,
 * applies the background and border margins, draws rounded corner bitmaps once each corner view
 * has a size, builds the replace-photo dialog and attaches one touch listener per slot.
 * onActivityCreated loads each slot's bitmap from FrameAssets and creates one GestureDetector per
 * slot; a double tap opens the dialog, "yes" launches the photo picker with the slot number as
 * request code, and onActivityResult reloads that slot.
 */
package app.collage;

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
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import state.FrameFlags;
import state.SavedMatrices;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

/**
 * Implements OnGestureListener so it can be passed to the four GestureDetector constructors; every
 * callback below returns false or does nothing, so those detectors matter only for their
 * double-tap listeners.
 */
public class CollageFragment extends Fragment implements OnGestureListener {

	/**
	 * Both are built in onCreateView with the same border margins; all four photo views are given
	 * layoutParams1.
	 */
	RelativeLayout.LayoutParams layoutParams1 = null;
	RelativeLayout.LayoutParams layoutParams2 = null;
	/**
	 * Slot n pairs with frameNMatrix, frameNDetector, matrixNInitialized, layoutScaleTypeN, the
	 * nth SavedMatrices matrix and request code n.
	 */
	ImageView frame1View;
	ImageView frame2View;
	ImageView frame3View;
	ImageView frame4View;
	/**
	 * Overlay views that each receive a rounded-corner bitmap built to their own measured size
	 * after their first layout pass.
	 */
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	private ImageView cornerView4;
	/**
	 * Reassigned by each corner listener, so after layout it refers to whichever corner bitmap was
	 * created last.
	 */
	private Bitmap collageBitmap;
	/**
	 * One-shot guards for the corner listeners: a global layout listener can fire on every layout
	 * pass, and these flags limit each corner bitmap to the first one.
	 */
	private boolean frame1Measured = false;
	private boolean frame2Measured = false;
	private boolean frame3Measured = false;
	private boolean frame4Measured = false;
	/**
	 * One detector shared by all four slots; each slot listener hands it every event first, and
	 * its isInProgress result decides whether the slot's GestureDetector sees the event.
	 */
	private TwoFingerGestureDetector touchHandler;
	/**
	 * False until the first ACTION_DOWN on a slot, which captures the matrix the layout scale type
	 * produced and switches the view to MATRIX so the photo does not jump when dragging starts;
	 * onActivityResult clears it when a narrow replacement bitmap restores the layout scale type.
	 */
	private boolean matrix1Initialized, matrix2Initialized, matrix3Initialized, matrix4Initialized;
	/**
	 * Captured in onCreateView before any slot is switched to MATRIX, so a replacement bitmap 500
	 * pixels wide or less can return to the layout's own fitting.
	 */
	private ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;
	/**
	 * 0 = idle, 1 = one-finger drag, 2 = two-finger scale/rotate. Each slot's listener keeps its
	 * own touchMode, lastTouch and startPoints; the other gesture fields below are shared by all
	 * four slots, and ACTION_POINTER_DOWN resets them for the slot being touched.
	 */
	int touchMode = 0;
	/**
	 * Finger angle in degrees at ACTION_POINTER_DOWN; each two-finger move rotates by the current
	 * angle minus this value.
	 */
	float startRotation = 0f;
	// / Previous touch position of active finger.
	PointF lastTouch = new PointF();
	/**
	 * Midpoint of the two fingers at ACTION_POINTER_DOWN, used as the scale pivot for the whole
	 * pinch; moves do not update it.
	 */
	PointF midPoint = new PointF();
	// / Distance between fingers at start of two-finger interaction.
	float startDistance = 1.0f;
	/**
	 * Each slot listener declares its own startPoints, which shadows this field inside the
	 * listener.
	 */
	float[] startPoints = null;
	/**
	 * Latest finger angle from a move, held only until the angle difference is taken.
	 */
	float currentRotation = 0f;
	/**
	 * Working matrices applied to the views; each move resets one from its SavedMatrices snapshot
	 * and then applies the gesture's total change, so rounding does not build up across move
	 * events.
	 */
	private Matrix frame1Matrix, frame2Matrix, frame3Matrix, frame4Matrix;
	/**
	 * One detector per slot, so that a double tap can record which slot was tapped.
	 */
	private GestureDetector frame1Detector, frame2Detector, frame3Detector, frame4Detector;
	/**
	 * Slot number 1 to 4 from the latest double tap, read by the dialog's yes button; while it is
	 * still 0, yes launches no picker but still sets isReplacingPhoto and closes the dialog.
	 */
	int replaceIndex = 0;
	Dialog optionsDialog;

	/**
	 * Looks up a name for the masked action code in a ten-entry table and reads each pointer's id
	 * and coordinates; the third and fourth slot listeners call it for every event.
	 */
	private void logAction(MotionEvent ev) {
		String actionName = new String[] { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP",
				"7?", "8?", "9?" }[ev.getAction() & MotionEvent.ACTION_MASK];
		for (int i = 0; i < ev.getPointerCount(); i++) {
			int pId = ev.getPointerId(i);
			float x = ev.getX(i);
			float y = ev.getY(i);
		}
	}

	// / Compute the scaling pivot from the two finger positions.
	private void computeMidPoint(PointF mid, MotionEvent ev) {
		// Averages the first two pointers, e.g. fingers at (100,200) and (300,400) give (200,300);
		// it needs at least two pointers, which holds at ACTION_POINTER_DOWN where it is called.
		float x = ev.getX(0) + ev.getX(1);
		float y = ev.getY(0) + ev.getY(1);
		mid.set(x / 2, y / 2);
	}

	// / Compute the angle between the finger positions.
	private float angleBetween(MotionEvent ev) {
		// Direction from pointer 1 to pointer 0 in degrees, in the range -180 to 180, e.g. pointer
		// 0 at (200,100) and pointer 1 at (100,100) give 0, and pointer 0 straight below pointer 1
		// gives 90. When the fingers pass the ±180 direction the difference of two readings jumps
		// by 360, which postRotate turns into the same rotation.
		double delta_x = (ev.getX(0) - ev.getX(1));
		double delta_y = (ev.getY(0) - ev.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	// / Compute the distance between the finger positions.
	private float distanceBetween(MotionEvent ev) {
		// Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50.
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt((x * x + y * y));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment is the gesture listener here, but its callbacks do nothing, so the attached
		// double-tap listener is the only part that acts.
		frame1Detector = new GestureDetector(this);
		frame1Detector.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Records slot 1 before showing the dialog, because the yes button reads
				// replaceIndex to pick the request code and the picker extra.
				replaceIndex = 1;
				optionsDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});
		// A slot flagged ready in FrameFlags shows its effect bitmap with the saved matrix, so an
		// edited photo reappears where it was left. Otherwise the raw photo is shown: 500 pixels
		// wide or less keeps the layout's scale type and has its matrix captured on first touch,
		// while a wider one is placed with the saved matrix at once. With neither, the slot stays
		// as inflated.
		if (FrameFlags.slot1Ready) {
			frame1View.setImageBitmap(FrameAssets.photo1EffectBitmap);
			frame1View.setScaleType(ScaleType.MATRIX);
			frame1View.setImageMatrix(SavedMatrices.firstMatrix);
			// Keeps the working matrix equal to what the view shows, since the first touch
			// snapshots it into SavedMatrices and builds every drag from that snapshot.
			frame1Matrix.set(SavedMatrices.firstMatrix);
		} else if (FrameAssets.photo1Bitmap != null) {
			if (FrameAssets.photo1Bitmap.getWidth() <= 500)
				frame1View.setImageBitmap(FrameAssets.photo1Bitmap);
			else {
				frame1View.setImageBitmap(FrameAssets.photo1Bitmap);
				frame1View.setScaleType(ScaleType.MATRIX);
				frame1View.setImageMatrix(SavedMatrices.firstMatrix);
				frame1Matrix.set(SavedMatrices.firstMatrix);
			}

		}
		// Same choice as slot 1, using the second bitmaps and secondMatrix.
		if (FrameFlags.slot2Ready) {
			frame2View.setImageBitmap(FrameAssets.photo2EffectBitmap);
			frame2View.setScaleType(ScaleType.MATRIX);
			frame2View.setImageMatrix(SavedMatrices.secondMatrix);
			frame2Matrix.set(SavedMatrices.secondMatrix);
		} else if (FrameAssets.photo2Bitmap != null) {
			if (FrameAssets.photo2Bitmap.getWidth() <= 500)
				frame2View.setImageBitmap(FrameAssets.photo2Bitmap);
			else {
				frame2View.setImageBitmap(FrameAssets.photo2Bitmap);
				frame2View.setScaleType(ScaleType.MATRIX);
				frame2View.setImageMatrix(SavedMatrices.secondMatrix);
				frame2Matrix.set(SavedMatrices.secondMatrix);
			}
		}
		// Same choice for slot 3 with thirdMatrix.
		if (FrameFlags.slot3Ready) {
			frame3View.setImageBitmap(FrameAssets.photo3EffectBitmap);
			frame3View.setScaleType(ScaleType.MATRIX);
			frame3View.setImageMatrix(SavedMatrices.thirdMatrix);
			frame3Matrix.set(SavedMatrices.thirdMatrix);
		} else if (FrameAssets.photo3Bitmap != null) {
			if (FrameAssets.photo3Bitmap.getWidth() <= 500)
				frame3View.setImageBitmap(FrameAssets.photo3Bitmap);
			else {
				frame3View.setImageBitmap(FrameAssets.photo3Bitmap);
				frame3View.setScaleType(ScaleType.MATRIX);
				frame3View.setImageMatrix(SavedMatrices.thirdMatrix);
				frame3Matrix.set(SavedMatrices.thirdMatrix);
			}
		}
		// Same choice for slot 4 with fourthMatrix.
		if (FrameFlags.slot4Ready) {
			frame4View.setImageBitmap(FrameAssets.photo4EffectBitmap);
			frame4View.setScaleType(ScaleType.MATRIX);
			frame4View.setImageMatrix(SavedMatrices.fourthMatrix);
			frame4Matrix.set(SavedMatrices.fourthMatrix);
		} else if (FrameAssets.photo4Bitmap != null) {
			if (FrameAssets.photo4Bitmap.getWidth() <= 500)
				frame4View.setImageBitmap(FrameAssets.photo4Bitmap);
			else {
				frame4View.setImageBitmap(FrameAssets.photo4Bitmap);
				frame4View.setScaleType(ScaleType.MATRIX);
				frame4View.setImageMatrix(SavedMatrices.fourthMatrix);
				frame4Matrix.set(SavedMatrices.fourthMatrix);
			}
		}

		// Slots 2 to 4 get detectors of the same shape, differing only in the slot number stored
		// on a double tap.
		frame2Detector = new GestureDetector(this);
		frame2Detector.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				replaceIndex = 2;
				optionsDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				return false;
			}
		});

		frame3Detector = new GestureDetector(this);
		frame3Detector.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				replaceIndex = 3;
				optionsDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				return false;
			}
		});

		frame4Detector = new GestureDetector(this);
		frame4Detector.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				replaceIndex = 4;
				optionsDialog.show();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 to 4 match the slot numbers sent by the yes button; only a RESULT_OK
		// reply reloads the slot, from the bitmap the picker left in FrameAssets.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			// With no photo1Bitmap the method returns and leaves the view unchanged.
			if (FrameAssets.photo1Bitmap == null)
				return;

			// A bitmap 500 pixels wide or less goes back to the layout scale type and clears
			// matrix1Initialized, so the next touch captures the matrix the layout computes for
			// the new photo instead of reusing the old transform; a wider one is placed with the
			// saved first matrix.
			if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
				frame1View.setImageBitmap(FrameAssets.photo1Bitmap);
				frame1View.setScaleType(layoutScaleType1);
				matrix1Initialized = false;
			} else {
				frame1View.setImageBitmap(FrameAssets.photo1Bitmap);
				frame1View.setScaleType(ScaleType.MATRIX);

				frame1View.setImageMatrix(SavedMatrices.firstMatrix);
				frame1Matrix.set(SavedMatrices.firstMatrix);
			}
		}

		// Slots 2, 3 and 4 below repeat this with their own bitmaps, scale types, flags and saved
		// matrices.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

			if (FrameAssets.photo2Bitmap == null)
				return;

			if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
				frame2View.setImageBitmap(FrameAssets.photo2Bitmap);
				frame2View.setScaleType(layoutScaleType2);
				matrix2Initialized = false;
			} else {
				frame2View.setImageBitmap(FrameAssets.photo2Bitmap);
				frame2View.setScaleType(ScaleType.MATRIX);

				frame2View.setImageMatrix(SavedMatrices.secondMatrix);
				frame2Matrix.set(SavedMatrices.secondMatrix);
			}
		}
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

			if (FrameAssets.photo3Bitmap == null)
				return;

			if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
				frame3View.setImageBitmap(FrameAssets.photo3Bitmap);
				frame3View.setScaleType(layoutScaleType3);
				matrix3Initialized = false;
			} else {
				frame3View.setImageBitmap(FrameAssets.photo3Bitmap);
				frame3View.setScaleType(ScaleType.MATRIX);

				frame3View.setImageMatrix(SavedMatrices.thirdMatrix);
				frame3Matrix.set(SavedMatrices.thirdMatrix);
			}
		}
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {

			if (FrameAssets.photo4Bitmap == null)
				return;

			if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
				frame4View.setImageBitmap(FrameAssets.photo4Bitmap);
				frame4View.setScaleType(layoutScaleType4);
				matrix4Initialized = false;
			} else {
				frame4View.setImageBitmap(FrameAssets.photo4Bitmap);
				frame4View.setScaleType(ScaleType.MATRIX);

				frame4View.setImageMatrix(SavedMatrices.fourthMatrix);
				frame4Matrix.set(SavedMatrices.fourthMatrix);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because onCreate runs before onCreateView and onActivityCreated, and both
		// of those write into these matrices.
		frame1Matrix = new Matrix();
		frame2Matrix = new Matrix();
		frame3Matrix = new Matrix();
		frame4Matrix = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.four7_fragment_layout, container, false);

		frame1View = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
		// Read straight after lookup, before any code switches the view to MATRIX.
		layoutScaleType1 = frame1View.getScaleType();
		frame2View = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
		layoutScaleType2 = frame2View.getScaleType();
		frame3View = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
		layoutScaleType3 = frame3View.getScaleType();
		frame4View = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
		layoutScaleType4 = frame4View.getScaleType();
		cornerView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);

		// With no overlay bitmap the container gets the plain colour; otherwise the overlay bitmap
		// becomes its background.
		if (FrameAssets.overlayBitmap == null) {
			// backgroundColor is passed directly as an ARGB colour int.
			rootView.findViewById(R.id.linny).setBackgroundColor((FrameAssets.backgroundColor));
		} else {
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				rootView.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
			} else {

				rootView.findViewById(R.id.linny).setBackground(
						new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
			}
		}

		layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// borderSize is applied as a pixel margin on all four sides.
		layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);

		layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize);

		// One LayoutParams object is shared by all four photo views, so any later change to
		// layoutParams1 affects every slot at once.
		frame1View.setLayoutParams(layoutParams1);
		frame2View.setLayoutParams(layoutParams1);
		frame3View.setLayoutParams(layoutParams1);
		frame4View.setLayoutParams(layoutParams1);

		// Waits for layout because getWidth and getHeight return 0 before measurement; the
		// measured size is stored in FrameAssets and the rounded bitmap is built at exactly that
		// size with the shared corner radius and border size.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				if (!frame1Measured) {
					// Set before the work, so later layout passes, including any caused by setting
					// the bitmap below, skip this block.
					frame1Measured = true;
					FrameAssets.firstCornerWidth = cornerView1.getWidth();
					FrameAssets.firstCornerHeight = cornerView1.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth,
							FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

					// Only a non-null result replaces the corner's image.
					if (collageBitmap != null)
						cornerView1.setImageBitmap(collageBitmap);
				}
			}
		});
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				if (!frame2Measured) {
					frame2Measured = true;
					// Same one-time pattern as the first corner, storing this corner's size in
					// secondCornerWidth and secondCornerHeight.
					FrameAssets.secondCornerWidth = cornerView2.getWidth();
					FrameAssets.secondCornerHeight = cornerView2.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth,
							FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

					if (collageBitmap != null)
						cornerView2.setImageBitmap(collageBitmap);

				}
			}
		});
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				if (!frame3Measured) {
					frame3Measured = true;
					// Width and height of this corner are stored in thirdCornerWidth and
					// thirdCornerHeight and passed on as dimensions.
					FrameAssets.thirdCornerWidth = cornerView3.getWidth();
					FrameAssets.thirdCornerHeight = cornerView3.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth,
							FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

					if (collageBitmap != null)
						cornerView3.setImageBitmap(collageBitmap);

				}
			}
		});
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				if (!frame4Measured) {
					frame4Measured = true;
					// Width and height of this corner are stored in fourthCornerWidth and
					// fourthCornerHeight and passed on as dimensions.
					FrameAssets.fourthCornerWidth = cornerView4.getWidth();
					FrameAssets.fourthCornerHeight = cornerView4.getHeight();

					collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth,
							FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

					if (collageBitmap != null)
						cornerView4.setImageBitmap(collageBitmap);
				}
			}
		});

		optionsDialog = null;
		// Built for each view creation with the activity as context, a transparent window
		// background so the inflated layout's own shape shows, centred, and cancelable with back.
		optionsDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		optionsDialog.setContentView(dialogView);
		optionsDialog.setCancelable(true);
		optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		optionsDialog.getWindow().setGravity(Gravity.CENTER);

		Button no = (Button) dialogView.findViewById(R.id.no);
		Button yes = (Button) dialogView.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog without touching replaceIndex or any photo.
				optionsDialog.cancel();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The slot number goes both into the forReplacingImage extra and into the request
				// code that onActivityResult matches.
				FrameAssets.isReplacingPhoto = true;
				if (replaceIndex == 1) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 1);
					startActivityForResult(intent, 1);
				} else if (replaceIndex == 2) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					startActivityForResult(intent, 2);
				} else if (replaceIndex == 3) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 3);
					startActivityForResult(intent, 3);
				} else if (replaceIndex == 4) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 4);
					startActivityForResult(intent, 4);
				}

				// The dialog closes after the picker starts, whether or not replaceIndex matched a
				// slot.
				optionsDialog.cancel();
			}
		});

		touchHandler = new TwoFingerGestureDetector(new TransformListener());
		frame1View.setOnTouchListener(new View.OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] startPoints = null;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final ImageView imageView = (ImageView) view;

				// Every event goes to touchHandler first; while it reports a gesture in progress
				// the slot's GestureDetector is skipped, so double taps are only detected outside
				// its gestures.
				touchHandler.onTouchEvent((ImageView) view, motionEvent);

				boolean handled = touchHandler.isInProgress();

				if (!handled)
					handled = frame1Detector.onTouchEvent(motionEvent);

				// Masking strips the pointer index from the upper bits, so ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP match for any finger.
				switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					// On the first touch the view's current matrix is copied into the working
					// matrix before switching to MATRIX, so the setImageMatrix calls below control
					// placement without moving the photo.
					if (!matrix1Initialized) {
						Matrix savedMatrix = frame1View.getImageMatrix();
						frame1Matrix.set(savedMatrix);
						frame1View.setScaleType(ScaleType.MATRIX);
						matrix1Initialized = true;
					}

					// Clears the main activity's selection and sets colorEffectMode to this slot's
					// number.
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;
					// Snapshot at gesture start. Each move rebuilds from it plus the total offset
					// since lastTouch, and lastTouch is not advanced during the drag: a down at
					// (100,100) and a move to (130,90) translate the snapshot by (30,-10).
					SavedMatrices.firstMatrix.set(frame1Matrix);
					lastTouch.set(motionEvent.getX(), motionEvent.getY());

					touchMode = 1;
					startPoints = null;
					break;
				case MotionEvent.ACTION_UP:
					// Saves the finished transform so the next gesture and onActivityCreated start
					// from it.
					SavedMatrices.firstMatrix.set(frame1Matrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting either finger of a pinch stops all movement until the next
					// ACTION_DOWN, because touchMode 0 matches neither move branch, so the
					// remaining finger does not resume dragging.
					touchMode = 0;
					startPoints = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger re-snapshots the current transform, so scale and rotation
					// build on any drag already done; the fingers' distance, midpoint and angle
					// become the pinch's reference.
					startDistance = distanceBetween(motionEvent);

					SavedMatrices.firstMatrix.set(frame1Matrix);
					computeMidPoint(midPoint, motionEvent);
					touchMode = 2;
					startPoints = new float[4];
					startPoints[0] = motionEvent.getX(0);
					startPoints[1] = motionEvent.getX(1);
					startPoints[2] = motionEvent.getY(0);
					startPoints[3] = motionEvent.getY(1);
					startRotation = angleBetween(motionEvent);
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						frame1Matrix.set(SavedMatrices.firstMatrix);
						frame1Matrix.postTranslate(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y);

					} else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
						float distance = distanceBetween(motionEvent);
						frame1Matrix.set(SavedMatrices.firstMatrix);
						// Below 10 pixels apart no scaling is applied for that move; otherwise
						// scale is relative to the start, e.g. 100 px at start and 150 px now
						// scale by 1.5 about the start midpoint.
						if (distance > 10f) {
							float scale = distance / startDistance;
							frame1Matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						// Rotation turns about the view's centre, not the finger midpoint, by the
						// change since ACTION_POINTER_DOWN, e.g. 30 degrees at start and 75 now
						// rotate by 45 after scaling.
						if (startPoints != null) {
							currentRotation = angleBetween(motionEvent);
							float angle = currentRotation - startRotation;
							frame1Matrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
						}
					}
					break;
				default:
					break;
				}

				// Applied after every event, including those that left the matrix unchanged.
				imageView.setImageMatrix(frame1Matrix);

				// If neither touchHandler nor the GestureDetector claimed the event, touchHandler
				// receives the same event again and its result becomes the return value.
				if (!handled) {
					return touchHandler.onTouchEvent((ImageView) view, motionEvent);
				}
				return handled;
			}
		});

		// Slot 2 repeats slot 1's handling with frame2Matrix, secondMatrix, frame2Detector and
		// colorEffectMode 2.
		frame2View.setOnTouchListener(new View.OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] startPoints = null;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				final ImageView imageView = (ImageView) view;

				touchHandler.onTouchEvent((ImageView) view, motionEvent);
				boolean handled = touchHandler.isInProgress();

				if (!handled)
					handled = frame2Detector.onTouchEvent(motionEvent);

				switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!matrix2Initialized) {
						Matrix savedMatrix = frame2View.getImageMatrix();
						frame2Matrix.set(savedMatrix);
						frame2View.setScaleType(ScaleType.MATRIX);
						matrix2Initialized = true;
					}

					PhotoCollageMainActivity.clearSelection();

					PhotoCollageMainActivity.colorEffectMode = 2;
					SavedMatrices.secondMatrix.set(frame2Matrix);
					lastTouch.set(motionEvent.getX(), motionEvent.getY());

					touchMode = 1;
					startPoints = null;
					break;
				case MotionEvent.ACTION_UP:
					SavedMatrices.secondMatrix.set(frame2Matrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startPoints = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = distanceBetween(motionEvent);

					SavedMatrices.secondMatrix.set(frame2Matrix);
					computeMidPoint(midPoint, motionEvent);
					touchMode = 2;
					startPoints = new float[4];
					startPoints[0] = motionEvent.getX(0);
					startPoints[1] = motionEvent.getX(1);
					startPoints[2] = motionEvent.getY(0);
					startPoints[3] = motionEvent.getY(1);
					startRotation = angleBetween(motionEvent);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						frame2Matrix.set(SavedMatrices.secondMatrix);
						frame2Matrix.postTranslate(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y);

					} else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
						float distance = distanceBetween(motionEvent);
						frame2Matrix.set(SavedMatrices.secondMatrix);
						if (distance > 10f) {
							float scale = distance / startDistance;

							frame2Matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPoints != null) {
							currentRotation = angleBetween(motionEvent);
							float angle = currentRotation - startRotation;
							frame2Matrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
						}
					}
					break;
				default:
					break;
				}
				imageView.setImageMatrix(frame2Matrix);

				if (!handled) {
					return touchHandler.onTouchEvent((ImageView) view, motionEvent);
				}

				return handled;
			}
		});

		// Slot 3 matches slot 1 with its own matrices and detector, and first passes each event to
		// logAction.
		frame3View.setOnTouchListener(new View.OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] startPoints = null;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final ImageView imageView = (ImageView) view;

				logAction(motionEvent);

				touchHandler.onTouchEvent((ImageView) view, motionEvent);
				boolean handled = touchHandler.isInProgress();

				if (!handled)
					handled = frame3Detector.onTouchEvent(motionEvent);

				switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!matrix3Initialized) {
						Matrix savedMatrix = frame3View.getImageMatrix();
						frame3Matrix.set(savedMatrix);
						frame3View.setScaleType(ScaleType.MATRIX);
						matrix3Initialized = true;
					}

					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 3;
					SavedMatrices.thirdMatrix.set(frame3Matrix);
					lastTouch.set(motionEvent.getX(), motionEvent.getY());

					touchMode = 1;
					startPoints = null;
					break;
				case MotionEvent.ACTION_UP:
					SavedMatrices.thirdMatrix.set(frame3Matrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startPoints = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = distanceBetween(motionEvent);

					SavedMatrices.thirdMatrix.set(frame3Matrix);
					computeMidPoint(midPoint, motionEvent);
					touchMode = 2;
					startPoints = new float[4];
					startPoints[0] = motionEvent.getX(0);
					startPoints[1] = motionEvent.getX(1);
					startPoints[2] = motionEvent.getY(0);
					startPoints[3] = motionEvent.getY(1);
					startRotation = angleBetween(motionEvent);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						frame3Matrix.set(SavedMatrices.thirdMatrix);
						frame3Matrix.postTranslate(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y);

					} else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
						float distance = distanceBetween(motionEvent);
						frame3Matrix.set(SavedMatrices.thirdMatrix);
						if (distance > 10f) {
							float scale = distance / startDistance;

							frame3Matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPoints != null) {
							currentRotation = angleBetween(motionEvent);
							float angle = currentRotation - startRotation;
							frame3Matrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
						}
					}
					break;
				default:
					break;
				}
				imageView.setImageMatrix(frame3Matrix);

				if (!handled) {
					return touchHandler.onTouchEvent((ImageView) view, motionEvent);
				}

				return handled;
			}
		});

		// Slot 4 matches slot 3, including the logAction call, using frame4Matrix and
		// fourthMatrix.
		frame4View.setOnTouchListener(new View.OnTouchListener() {
			int touchMode = 0;
			PointF lastTouch = new PointF();
			float[] startPoints = null;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final ImageView imageView = (ImageView) view;

				logAction(motionEvent);

				touchHandler.onTouchEvent((ImageView) view, motionEvent);
				boolean handled = touchHandler.isInProgress();

				if (!handled)
					handled = frame4Detector.onTouchEvent(motionEvent);

				switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					if (!matrix4Initialized) {
						Matrix savedMatrix = frame4View.getImageMatrix();
						frame4Matrix.set(savedMatrix);
						frame4View.setScaleType(ScaleType.MATRIX);
						matrix4Initialized = true;
					}

					PhotoCollageMainActivity.clearSelection();

					PhotoCollageMainActivity.colorEffectMode = 4;
					SavedMatrices.fourthMatrix.set(frame4Matrix);
					lastTouch.set(motionEvent.getX(), motionEvent.getY());

					touchMode = 1;
					startPoints = null;
					break;
				case MotionEvent.ACTION_UP:
					SavedMatrices.fourthMatrix.set(frame4Matrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					startPoints = null;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = distanceBetween(motionEvent);

					SavedMatrices.fourthMatrix.set(frame4Matrix);
					computeMidPoint(midPoint, motionEvent);
					touchMode = 2;
					startPoints = new float[4];
					startPoints[0] = motionEvent.getX(0);
					startPoints[1] = motionEvent.getX(1);
					startPoints[2] = motionEvent.getY(0);
					startPoints[3] = motionEvent.getY(1);
					startRotation = angleBetween(motionEvent);
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						frame4Matrix.set(SavedMatrices.fourthMatrix);
						frame4Matrix.postTranslate(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y);

					} else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
						float distance = distanceBetween(motionEvent);
						frame4Matrix.set(SavedMatrices.fourthMatrix);
						if (distance > 10f) {
							float scale = distance / startDistance;

							frame4Matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
						if (startPoints != null) {
							currentRotation = angleBetween(motionEvent);
							float angle = currentRotation - startRotation;
							frame4Matrix.postRotate(angle, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
						}
					}
					break;
				default:
					break;
				}
				imageView.setImageMatrix(frame4Matrix);

				if (!handled) {
					return touchHandler.onTouchEvent((ImageView) view, motionEvent);
				}

				return handled;
			}
		});

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the options dialog if it was built, so its window does not stay attached once
		// the fragment is destroyed.
		if (optionsDialog != null) {
			optionsDialog.dismiss();
		}
		// Only requests a garbage collection; the runtime may ignore it.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Returning false makes GestureDetector.onTouchEvent report ACTION_DOWN as unhandled, yet
		// double-tap detection still runs because each slot listener passes it every event.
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

	// This is the listener that reacts to
	// the finger gestures on the image
	private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {

		// / Vector pointing in the direction of the finger
		// / positions. Used to compute changes in angle.
		private Vector2D lastCenter = new Vector2D();

		// These options allow you to enable or
		// disable transformation aspects
		public boolean translateEnabled = true;
		public boolean scaleEnabled = true;
		public boolean rotateEnabled = true;

		// Scale limits
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		// / Previous touch position for panning.
		private float focusX;
		private float focusY;

		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
			// Records the focus point and the finger vector when touchHandler begins a two-finger
			// gesture.
			this.focusX = detector.getFocusX();
			this.focusY = detector.getFocusY();

			// Populate the vector with the
			// initial finger positions
			lastCenter.set(detector.getVector());
			return true;
		}

		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			// Reads the scale factor, the angle change from lastCenter and the focus, each under
			// its flag, and changes no matrix or view; all visible transforming is done by the
			// slot touch listeners.
			new Placeholder();

			// Read the scale factor
			if (rotateEnabled) {
				detector.getScaleFactor();
			}

			// Read the rotation change
			if (translateEnabled) {
				Vector2D.angleBetween(lastCenter, detector.getVector());
			}

			// Read the horizontal focus
			if (scaleEnabled) {
				detector.getFocusX();
			}

			// Read the vertical focus
			if (scaleEnabled) {
				detector.getFocusY();
			}

			return false;
		}
	}

	private class Placeholder {
	}

}
