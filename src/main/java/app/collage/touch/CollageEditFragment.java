/*
 * Shows three photo slots in a collage frame, where each photo can be dragged, pinch-zoomed,
 * rotated, or double-tapped to be replaced. onCreate allocates a Matrix per slot. onCreateView
 * wires the views, background, corner overlays, dialog and touch listeners. onActivityCreated then
 * fills the slots from FrameAssets, so it depends on running after the other two. Each slot's
 * Matrix is mirrored into the static SavedMatrices, which holds both the baseline of a running
 * gesture and the state restored later. A double tap stores the slot number, the dialog starts the
 * picker with it as request code, and onActivityResult reloads that slot.
 */
package app.collage.touch;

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

import state.SavedMatrices;

/**
 * Implements OnGestureListener so it can be handed to the three GestureDetectors. Its own
 * callbacks at the end do nothing, and double taps reach the per-slot OnDoubleTapListener
 * instances instead.
 */
public class CollageEditFragment extends Fragment implements GestureDetector.OnGestureListener {
	/**
	 * The three photo slots, numbered 1 to 3 everywhere else: replaceTarget, request codes, the
	 * picker extra and colorEffectMode all use that number.
	 */
	ImageView firstImageView, secondImageView, thirdImageView;
	/**
	 * Built in onCreateView as MATCH_PARENT with FrameAssets.borderSize margins on all four sides.
	 */
	RelativeLayout.LayoutParams firstLayoutParams = null,
			secondLayoutParams = null;
	/**
	 * Corner views that each receive a rounded bitmap once their size is known after the first
	 * layout pass.
	 */
	private ImageView cornerView1, cornerView2, cornerView3;
	/**
	 * Gesture state shared by all three slot listeners. 0 means moves change nothing, 1 is a
	 * one-finger drag set on ACTION_DOWN, and 2 is a two-finger pinch and rotate set on
	 * ACTION_POINTER_DOWN; ACTION_POINTER_UP drops it back to 0.
	 */
	int touchMode = 0;
	/**
	 * Angle in degrees between the first two pointers when the second finger went down; each pinch
	 * move rotates by the difference from this value.
	 */
	float startRotation = 0f;
	/**
	 * Where the first finger went down; drag offsets are measured from here, not from the previous
	 * move event.
	 */
	PointF lastTouchPoint = new PointF();
	/**
	 * Midpoint of the two fingers at ACTION_POINTER_DOWN, kept as the fixed scaling pivot for the
	 * whole pinch.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger spacing at ACTION_POINTER_DOWN, used as the divisor of the pinch scale factor; starts
	 * at 1.
	 */
	float startDistance = 1f;
	/**
	 * Pointer positions stored at ACTION_POINTER_DOWN as x0, x1, y0, y1. Only whether it is null
	 * is read, and a non-null value allows rotation during a pinch.
	 */
	float[] startPointerCoords = null;
	/**
	 * Latest two-finger angle, rewritten on every pinch move.
	 */
	float currentRotation = 0f;
	/**
	 * Set once a corner's global layout listener has run, so each rounded bitmap is built only
	 * once; reset in onCreateView.
	 */
	private boolean firstLayoutDone, secondLayoutDone;
	/**
	 * Slot chosen by the last double tap, 1 to 3, and 0 before any. The dialog's confirm button
	 * reads it to pick the request code.
	 */
	int replaceTarget = 0;
	private boolean thirdLayoutDone;
	/**
	 * Confirm dialog created in onCreateView and shown by every slot's double tap; dismissed in
	 * onDestroy if still showing.
	 */
	Dialog replaceDialog;
	/**
	 * Holds whichever rounded corner bitmap was built last; each corner view keeps its own bitmap
	 * after setImageBitmap.
	 */
	private Bitmap collageBitmap;
	/**
	 * Per-slot detectors whose double-tap listeners record the slot number and open replaceDialog.
	 */
	private GestureDetector firstGestureDetector,secondGestureDetector,thirdGestureDetector;
	/**
	 * False until the first ACTION_DOWN on a slot copies the view's current image matrix into the
	 * slot Matrix; reset in onCreateView.
	 */
	private boolean firstMatrixInit,secondMatrixInit,thirdMatrixInit;
	/**
	 * Live transform of each slot, allocated in onCreate before any other callback writes into it.
	 */
	private Matrix firstMatrix, secondMatrix, thirdMatrix;
	/**
	 * One two-finger detector fed the events of all three slots; while it reports a gesture in
	 * progress, the slot's GestureDetector is skipped.
	 */
	private TwoFingerGestureDetector collageController;

	//reads the action name and pointer data of a touch event; the result is unused.
	private void logTouchEvent(MotionEvent ev) {
		// Indexed by the masked action code, so ACTION_DOWN is 0 and ACTION_POINTER_UP is 6.
		String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
		String actionName = names[ev.getAction() & MotionEvent.ACTION_MASK];
		for (int i = 0; i < ev.getPointerCount(); i++) {
			ev.getPointerId(i);
			ev.getX(i);
			ev.getY(i);
		}
	}

	//calculates the scaling pivot from the first two pointers of a touch event.
	private void computeMidpoint(PointF mid, MotionEvent event) {
		// Adds the first two pointers' coordinates and halves them; pointers at (100, 200) and
		// (300, 400) give a midpoint of (200, 300). The event must hold at least two pointers.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		mid.set(x / 2, y / 2);
	}

	//calculates rotation of a touch event.
	private float computeRotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));

		// atan2 of pointer 0 minus pointer 1 gives degrees from -180 to 180; pointers at (100,
		// 100) and (0, 0) give 45. Only differences are used, and a jump from 170 to -170 gives
		// -340, which rotates the same as +20.
		double radians = Math.atan2(delta_y, delta_x);

		return (float) Math.toDegrees(radians);
	}

	//calculates distance between two fingers in touch event.
	private float computeSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance; pointers at (0, 0) and (30, 40) are 50 apart.
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This fragment is the OnGestureListener the GestureDetector constructor requires.
		firstGestureDetector = new GestureDetector(this);
		firstGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
				return true;
			}

			public boolean onDoubleTap(final MotionEvent motionEvent) {
				// The slot is recorded before the dialog opens because the confirm button reads
				// replaceTarget to know which slot to replace.
				replaceTarget = 1;
				replaceDialog.show();
				return false;
			}

			public boolean onDoubleTapEvent(final MotionEvent motionEvent) {
				return false;
			}
		});
		// When slot1Ready is set, the slot shows photo1EffectBitmap under the matrix kept in
		// SavedMatrices. firstMatrix is synced to it so the next gesture continues from there.
		if(state.FrameFlags.slot1Ready)
		{
			firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);
			firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
			firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
			firstMatrix.set(SavedMatrices.firstMatrix);
		}
		else {
			// Otherwise the plain photo is used. Up to 500 pixels wide it keeps the layout's scale
			// type, and the first touch adopts the matrix that scale type produced; wider photos
			// go straight to MATRIX with the saved transform. A null bitmap leaves the slot empty.
			if(FrameAssets.photo1Bitmap!=null){
				if(FrameAssets.photo1Bitmap.getWidth()<=500)
				{
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
				}
				else
				{
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
					firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
					firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
					firstMatrix.set(SavedMatrices.firstMatrix);
				}
			}

		}


		// Slot 2 follows the same rule: the effect bitmap with its saved matrix when ready,
		// otherwise the plain photo chosen by width.
		if(state.FrameFlags.slot2Ready)
		{
			secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
			secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
			secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
			secondMatrix.set(SavedMatrices.secondMatrix);

		}
		else {
			if(FrameAssets.photo2Bitmap!=null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
				} else {
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
					secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
					secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
					secondMatrix.set(SavedMatrices.secondMatrix);
				}
			}
		}

		if(state.FrameFlags.slot3Ready)
		{
			thirdImageView.setImageBitmap(FrameAssets.photo3EffectBitmap);
			thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
			thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
			thirdMatrix.set(SavedMatrices.thirdMatrix);
		}
		else {
			if(FrameAssets.photo3Bitmap!=null) {
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
					thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
				} else {
					thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
					thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
					thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
					thirdMatrix.set(SavedMatrices.thirdMatrix);
				}
			}
		}

		// Mirrors the first detector but stores 2 as replaceTarget; the third one below stores 3.
		secondGestureDetector = new GestureDetector(this);
		secondGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
				return false;
			}

			public boolean onDoubleTap(final MotionEvent motionEvent) {
				replaceTarget = 2;
				replaceDialog.show();
				return false;
			}

			public boolean onDoubleTapEvent(final MotionEvent motionEvent) {
				return false;
			}
		});

		thirdGestureDetector = new GestureDetector(this);
		thirdGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
				return false;
			}

			public boolean onDoubleTap(final MotionEvent motionEvent) {
				replaceTarget = 3;
				replaceDialog.show();
				return false;
			}

			public boolean onDoubleTapEvent(final MotionEvent motionEvent) {
				return false;
			}
		});

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Request codes 1 to 3 match the slot numbers sent by the dialog's confirm button. On
		// RESULT_OK the slot is reloaded from FrameAssets using the same width rule as
		// onActivityCreated. A cancelled pick leaves the slot unchanged.
		if(requestCode==1 && resultCode==Activity.RESULT_OK)
		{
			if(FrameAssets.photo1Bitmap!=null){
				if(FrameAssets.photo1Bitmap.getWidth()<=500)
				{
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
				}
				else
				{
					firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
					firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
					firstImageView.setImageMatrix(SavedMatrices.firstMatrix);
					firstMatrix.set(SavedMatrices.firstMatrix);
				}
			}
		}

		if(requestCode==2 && resultCode==Activity.RESULT_OK)
		{
			if(FrameAssets.photo2Bitmap!=null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
				} else {
					secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
					secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
					secondImageView.setImageMatrix(SavedMatrices.secondMatrix);
					secondMatrix.set(SavedMatrices.secondMatrix);
				}
			}


		}

		if(requestCode==3 && resultCode==Activity.RESULT_OK)
		{
			if(FrameAssets.photo3Bitmap!=null) {
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
					thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
				} else {
					thirdImageView.setImageBitmap(FrameAssets.photo3Bitmap);
					thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
					thirdImageView.setImageMatrix(SavedMatrices.thirdMatrix);
					thirdMatrix.set(SavedMatrices.thirdMatrix);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allocated here because onActivityCreated and onActivityResult call set on these
		// matrices, and onCreate runs before both.
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.triple5_fragment_layout, container, false);
		// Reset on every view creation, so a recreated view builds fresh corner bitmaps and
		// re-seeds each slot matrix on its first touch.
		firstLayoutDone = secondLayoutDone = thirdLayoutDone = false;
		firstMatrixInit = secondMatrixInit = thirdMatrixInit = false;

		firstImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
		secondImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
		thirdImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);

		cornerView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);

		// Without an overlay bitmap the frame gets the plain background color; otherwise the
		// overlay becomes the background. Below API 16 this goes through setBackgroundDrawable,
		// because setBackground only exists from API 16.
		if (FrameAssets.overlayBitmap == null) {
			View frameBackground = rootView.findViewById(R.id.linny);
			frameBackground.setBackgroundColor(FrameAssets.backgroundColor);
		} else if (Build.VERSION.SDK_INT < 16) {
				rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
		}
		else {
			rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
		}

		firstLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		firstLayoutParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);
		secondLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		secondLayoutParams.setMargins(FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize,FrameAssets.borderSize);

		// All three slots get the same params, filling their parent minus the border margin.
		firstImageView.setLayoutParams(firstLayoutParams);
		secondImageView.setLayoutParams(firstLayoutParams);
		thirdImageView.setLayoutParams(firstLayoutParams);

		// Width and height are zero until layout, so each corner waits for a global layout pass,
		// and the done flag plus listener removal make that work run once. The measured size is
		// stored in FrameAssets and passed with the corner radius and border size to
		// createRoundedBitmap; a null result leaves the corner view unchanged.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						if (!firstLayoutDone) {
							firstLayoutDone = true;
							cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);


							FrameAssets.firstCornerWidth=cornerView1.getWidth();
							FrameAssets.firstCornerHeight=cornerView1.getHeight();

							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth,
									FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

							if (collageBitmap != null)
								cornerView1.setImageBitmap(collageBitmap);

						}
					}
				});

		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						if (!secondLayoutDone) {
							secondLayoutDone = true;
							cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);


							FrameAssets.secondCornerWidth=cornerView2.getWidth();
							FrameAssets.secondCornerHeight=cornerView2.getHeight();

							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth,
									FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

							if (collageBitmap != null)
								cornerView2.setImageBitmap(collageBitmap);

						}
					}
				});

		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						if (!thirdLayoutDone) {
							thirdLayoutDone = true;
							cornerView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);


							FrameAssets.thirdCornerWidth = cornerView3.getWidth();
							FrameAssets.thirdCornerHeight = cornerView3.getHeight();

							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth,
									FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);

							if (collageBitmap != null)
								cornerView3.setImageBitmap(collageBitmap);

						}
					}
				});

		replaceDialog = null;
		// Title-less dialog with a transparent window, centred on screen; setCancelable lets the
		// back key close it.
		replaceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		replaceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		replaceDialog.setContentView(dialogView);
		replaceDialog.setCancelable(true);
		replaceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		replaceDialog.getWindow().setGravity(Gravity.CENTER);
		Button deleteCurrentBtn, deleteAllBtn;
		// Whatever the variable names suggest, the button with id no only closes the dialog, and
		// the one with id yes starts the replacement.
		deleteCurrentBtn = (Button) dialogView.findViewById(R.id.no);
		deleteAllBtn = (Button) dialogView.findViewById(R.id.yes);

		deleteCurrentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				replaceDialog.cancel();
			}
		});

		deleteAllBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is set before any picker starts. Each slot sends its number both as the
				// forReplacingImage extra and as the request code that onActivityResult checks. If
				// replaceTarget is still 0, nothing is started and the dialog just closes.
				FrameAssets.isReplacingPhoto = true;
				if (replaceTarget == 1) {
					Intent i;
					i = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					i.putExtra("forReplacingImage", 1);
					startActivityForResult(i, 1);
				} else if (replaceTarget == 2) {
					Intent i;
					i = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					i.putExtra("forReplacingImage", 2);
					startActivityForResult(i, 2);
				} else if (replaceTarget == 3) {
					Intent i;
					i = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					i.putExtra("forReplacingImage", 3);
					startActivityForResult(i, 3);
				}
				replaceDialog.cancel();
			}
		});
		// One detector instance serves all three slots; TransformHandler receives its callbacks.
		collageController = new TwoFingerGestureDetector(this.new TransformHandler());
		firstImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {
				ImageView rootView = (ImageView) view;
				// The shared controller sees each event first. The slot's GestureDetector gets the
				// event only when no two-finger gesture is in progress, so double taps are
				// recognised only outside such gestures.
				collageController.onTouchEvent(rootView,ev);
				boolean consumed = collageController.isInProgress();
				if (!consumed) {
					consumed = firstGestureDetector.onTouchEvent(ev);
				}

				// The matrix logic below runs for every event, whatever the detectors decided.
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						// On the first touch the slot Matrix is seeded from the matrix the current
						// scale type produced and the view switches to MATRIX. This way the
						// picture does not jump when the first transform is applied.
						if (!firstMatrixInit) {
							firstMatrix.set(firstImageView.getImageMatrix());
							firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
							firstMatrixInit = true;
						}
						// Clears the selection and sets colorEffectMode in
						// PhotoCollageMainActivity to this slot's number, 1.
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 1;
						// Saving here fixes the baseline that every following drag move starts
						// from.
						SavedMatrices.firstMatrix.set(firstMatrix);
						lastTouchPoint.set(ev.getX(), ev.getY());
						touchMode = 1;
						startPointerCoords = null;
						break;
					}

					// A second finger starts a pinch: spacing, midpoint and angle are captured,
					// and the current matrix becomes the new baseline, so later moves scale and
					// rotate relative to this moment.
					case MotionEvent.ACTION_POINTER_DOWN: {
						startDistance = computeSpacing(ev);
						SavedMatrices.firstMatrix.set(firstMatrix);
						computeMidpoint(midPoint, ev);
						touchMode = 2;
						startPointerCoords = new float[4];
						startPointerCoords[0] = ev.getX(0);
						startPointerCoords[1] = ev.getX(1);
						startPointerCoords[2] = ev.getY(0);
						startPointerCoords[3] = ev.getY(1);
						startRotation = computeRotation(ev);
						break;
					}

					// Lifting one of two fingers ends the gesture, and the remaining finger does
					// not drag again until a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_UP: {
						touchMode = 0;
						startPointerCoords = null;
						break;
					}

					case MotionEvent.ACTION_MOVE: {
						// Each drag move rebuilds from the baseline plus the total offset since
						// ACTION_DOWN: down at (50, 60) and now at (80, 40) translates by (30,
						// -20).
						if (touchMode == 1) {
							firstMatrix.set(SavedMatrices.firstMatrix);
							firstMatrix.postTranslate(ev.getX() - lastTouchPoint.x, ev.getY() - lastTouchPoint.y);
						} else if (touchMode == 2) {
							// Pinch moves also restart from the baseline, so scale and rotation
							// are absolute for the gesture: a start spacing of 100 and a current
							// spacing of 150 give scale 1.5 about the start midpoint. A spacing of
							// 10 pixels or less skips scaling but still rotates, and rotation
							// pivots on the view's centre, not the finger midpoint.
							if (ev.getPointerCount() == 2) {
								float newDistance = computeSpacing(ev);
								firstMatrix.set(SavedMatrices.firstMatrix);
								if (newDistance > 10f) {
									float scale = newDistance / startDistance;
									firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
								}
								if (startPointerCoords != null) {
									currentRotation = computeRotation(ev);
									float rotationDelta = currentRotation - startRotation;
									firstMatrix.postRotate(rotationDelta, rootView.getMeasuredWidth() / 2, rootView.getMeasuredHeight() / 2);
								}
							}
						}
					}
				}
				// The finished transform is kept in SavedMatrices, where onActivityCreated and
				// onActivityResult read it back.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.firstMatrix.set(firstMatrix);
				}
				// Applied on every event, including events that left the matrix unchanged.
				rootView.setImageMatrix(firstMatrix);
				// Returns true if either detector took the event; otherwise the event goes through
				// the shared controller a second time and that result is returned.
				return !consumed ? collageController.onTouchEvent(rootView, ev) : consumed;
			}
		});

		// Same handling as the first slot, with secondMatrix, SavedMatrices.secondMatrix and
		// effect mode 2.
		secondImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {
				ImageView rootView = (ImageView) view;
				collageController.onTouchEvent(rootView,ev);
				boolean consumed = collageController.isInProgress();
				if (!consumed) {
					consumed = secondGestureDetector.onTouchEvent(ev);
				}

				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						if (!secondMatrixInit) {
							secondMatrix.set(secondImageView.getImageMatrix());
							secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
							secondMatrixInit = true;
						}
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 2;
						SavedMatrices.secondMatrix.set(secondMatrix);
						lastTouchPoint.set(ev.getX(), ev.getY());
						touchMode = 1;
						startPointerCoords = null;
						break;
					}

					case MotionEvent.ACTION_POINTER_DOWN: {
						startDistance = computeSpacing(ev);
						SavedMatrices.secondMatrix.set(secondMatrix);
						computeMidpoint(midPoint, ev);
						touchMode = 2;
						startPointerCoords = new float[4];
						startPointerCoords[0] = ev.getX(0);
						startPointerCoords[1] = ev.getX(1);
						startPointerCoords[2] = ev.getY(0);
						startPointerCoords[3] = ev.getY(1);
						startRotation = computeRotation(ev);
						break;
					}

					case MotionEvent.ACTION_POINTER_UP: {
						touchMode = 0;
						startPointerCoords = null;
						break;
					}

					case MotionEvent.ACTION_MOVE: {
						if (touchMode == 1) {
							secondMatrix.set(SavedMatrices.secondMatrix);
							secondMatrix.postTranslate(ev.getX() - lastTouchPoint.x, ev.getY() - lastTouchPoint.y);
						} else if (touchMode == 2) {
							if (ev.getPointerCount() == 2) {
								float newDistance = computeSpacing(ev);
								secondMatrix.set(SavedMatrices.secondMatrix);
								if (newDistance > 10f) {
									float scale = newDistance / startDistance;
									secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
								}
								if (startPointerCoords != null) {
									currentRotation = computeRotation(ev);
									float rotationDelta = currentRotation - startRotation;
									secondMatrix.postRotate(rotationDelta, rootView.getMeasuredWidth() / 2, rootView.getMeasuredHeight() / 2);
								}
							}
						}
					}
				}
				if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.secondMatrix.set(secondMatrix);
				}
				rootView.setImageMatrix(secondMatrix);
				return !consumed ? collageController.onTouchEvent(rootView, ev) : consumed;
			}
		});

		// Same handling as the first slot, with thirdMatrix, SavedMatrices.thirdMatrix and effect mode
		// 3.
		thirdImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {
				ImageView rootView = (ImageView) view;
				// Only this slot passes its events through logTouchEvent first, which leaves the
				// matrix untouched.
				logTouchEvent(ev);
				collageController.onTouchEvent(rootView,ev);
				boolean consumed = collageController.isInProgress();
				if (!consumed) {
					consumed = thirdGestureDetector.onTouchEvent(ev);
				}

				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						if (!thirdMatrixInit) {
							thirdMatrix.set(thirdImageView.getImageMatrix());
							thirdImageView.setScaleType(ImageView.ScaleType.MATRIX);
							thirdMatrixInit = true;
						}
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 3;
						SavedMatrices.thirdMatrix.set(thirdMatrix);
						lastTouchPoint.set(ev.getX(), ev.getY());
						touchMode = 1;
						startPointerCoords = null;
						break;
					}

					case MotionEvent.ACTION_POINTER_DOWN: {
						startDistance = computeSpacing(ev);
						SavedMatrices.thirdMatrix.set(thirdMatrix);
						computeMidpoint(midPoint, ev);
						touchMode = 2;
						startPointerCoords = new float[4];
						startPointerCoords[0] = ev.getX(0);
						startPointerCoords[1] = ev.getX(1);
						startPointerCoords[2] = ev.getY(0);
						startPointerCoords[3] = ev.getY(1);
						startRotation = computeRotation(ev);
						break;
					}

					case MotionEvent.ACTION_POINTER_UP: {
						touchMode = 0;
						startPointerCoords = null;
						break;
					}

					case MotionEvent.ACTION_MOVE: {
						if (touchMode == 1) {
							thirdMatrix.set(SavedMatrices.thirdMatrix);
							thirdMatrix.postTranslate(ev.getX() - lastTouchPoint.x, ev.getY() - lastTouchPoint.y);
						} else if (touchMode == 2) {
							if (ev.getPointerCount() == 2) {
								float newDistance = computeSpacing(ev);
								thirdMatrix.set(SavedMatrices.thirdMatrix);
								if (newDistance > 10f) {
									float scale = newDistance / startDistance;
									thirdMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
								}
								if (startPointerCoords != null) {
									currentRotation = computeRotation(ev);
									float rotationDelta = currentRotation - startRotation;
									thirdMatrix.postRotate(rotationDelta, rootView.getMeasuredWidth() / 2, rootView.getMeasuredHeight() / 2);
								}
							}
						}
					}
				}
				if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.thirdMatrix.set(thirdMatrix);
				}
				rootView.setImageMatrix(thirdMatrix);
				return !consumed ? collageController.onTouchEvent(rootView, ev) : consumed;
			}
		});
		return rootView;
	}

	private class ScratchHolder {
	}

	/**
	 * Listener given to collageController. It keeps the detector's focus values and vector from
	 * gesture start, and it changes no matrix or view, so every visible transform comes from the
	 * slot touch listeners.
	 */
	private class TransformHandler
			extends TwoFingerGestureDetector.SimpleGestureListener {
		public boolean moveEnabled = true;
		public boolean scaleEnabled = true;
		public boolean rotateEnabled = true;
		public float minScale = 0.1f;
		public float maxScale = 10f;
		private float startAngle;
		private float startScale;
		private Vector2D lastCenter = new Vector2D();

		public TransformHandler() {
		}

		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {

			startScale = detector.getFocusX();
			startAngle = detector.getFocusY();
			lastCenter.set(detector.getVector());

			return true;
		}

		/**
		 * Reads detector values into locals according to the enable flags and returns false;
		 * nothing outside the method is changed.
		 */
		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			ScratchHolder scratch = new ScratchHolder();
			if (rotateEnabled) {
				float postRotate = detector.getScaleFactor();
			}
			if (moveEnabled) {
				float postMove = Vector2D.angleBetween(lastCenter, detector.getVector());
			}
			if (scaleEnabled) {
				float postScale = detector.getFocusX();
			}
			if (scaleEnabled) {
				float postScale = detector.getFocusY();
			}
			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the fragment is destroyed is dismissed, so its window is not
		// left attached to the activity.
		if (replaceDialog != null && replaceDialog.isShowing()) {
			replaceDialog.dismiss();
		}
		// Only requests a garbage collection; the runtime may ignore it.
		System.gc();
	}


	/**
	 * These OnGestureListener callbacks return false or do nothing, so single taps, scrolls,
	 * flings and long presses have no effect here; only the double-tap listeners act.
	 */
	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}
}
