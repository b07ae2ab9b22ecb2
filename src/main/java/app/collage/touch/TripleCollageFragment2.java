/*
 * Shows three photos in one collage layout and lets the user drag, pinch-scale and
 * two-finger-rotate each one, or replace it by double tapping. onCreate makes the three live
 * matrices. onCreateView inflates the layout, sizes the rounded corner overlays once layout is
 * known, builds the replace-photo dialog and attaches one touch listener per image.
 * onActivityCreated creates the double-tap detectors and loads each slot's bitmap. While a finger
 * is down, transforms live in the fragment's matrices; they are copied into the static
 * SavedMatrices, which the load and picker-result paths read back. One set of drag and pinch
 * fields serves all three listeners.
 */
package app.collage.touch;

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

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

import state.FrameFlags;
import state.SavedMatrices;

/**
 * Acts as the base OnGestureListener for all three GestureDetectors, but every callback from that
 * interface returns false or does nothing, so only the double-tap listeners attached to each
 * detector react.
 */
public class TripleCollageFragment2 extends Fragment implements GestureDetector.OnGestureListener {

	/**
	 * All three carry the same MATCH_PARENT size and a margin of FrameAssets.borderSize on every
	 * side, set in onCreateView.
	 */
	RelativeLayout.LayoutParams firstParams = null,secondParams=null,thirdParams=null;

	private ImageView cornerFrameOne = null;
	private ImageView cornerFrameTwo = null;
	private ImageView cornerFrameThree = null;
	ImageView firstImage,secondImage,thirdImage;
	/**
	 * Reused by all three layout callbacks, so it holds whichever rounded bitmap was built last.
	 */
	private Bitmap croppedBitmap = null;
	/**
	 * A single two-finger detector that all three images' touch listeners feed.
	 */
	private TwoFingerGestureDetector collageLayout;
	/**
	 * Created in onActivityCreated, after onCreateView attaches the listeners that use them;
	 * touches only arrive once the view is shown, so the detectors exist by then.
	 */
	private GestureDetector firstGestureDetector;
	private GestureDetector secondGestureDetector;
	private GestureDetector thirdGestureDetector;


	/**
	 * Live matrix per image, created in onCreate so it exists before any touch or
	 * onActivityCreated writes into it.
	 */
	private Matrix firstMatrix;
	private Matrix secondMatrix;
	private Matrix thirdMatrix;

	
	/**
	 * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch and rotate. ACTION_DOWN,
	 * ACTION_POINTER_DOWN and ACTION_POINTER_UP set it. It is shared by the three listeners, as
	 * are the drag and pinch fields below.
	 */
	int touchMode = 0;
	float startAngle = 0.0f;
	PointF dragStart = new PointF();
	PointF  pinchCenter = new PointF();
	/**
	 * Finger distance when the second finger lands, used as the divisor of the pinch scale.
	 */
	float startDistance = 1f;
	/**
	 * Null outside a pinch. The rotation step only checks it against null, so a non-null value is
	 * what enables rotation during a move.
	 */
	float[] pointerCoords = null;
	float currentAngle = 0;
	/**
	 * Each is set when its global-layout callback first runs, so each corner bitmap is built a
	 * single time.
	 */
	private boolean topFrameLaidOut ;
	private boolean middleFrameLaidOut;
	private boolean bottomFrameLaidOut;
	/**
	 * False until the first ACTION_DOWN on that image. That touch copies the ImageView's current
	 * image matrix before switching the view to MATRIX scale type.
	 */
	private boolean firstMatrixReset;
	private boolean secondMatrixReset;
	private boolean thirdMatrixReset;
	
	Dialog choiceDialog ;
	/**
	 * Slot 1 to 3 chosen by the last double tap, and the yes button launches the picker for it. It
	 * is 0 until a double tap happens.
	 */
	int selectedFrame = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.triple12_fragment_layout, container, false);
		// Reset on every view creation so a recreated view lays out its corners and re-seeds its
		// matrices again.
		topFrameLaidOut = middleFrameLaidOut = bottomFrameLaidOut = false;
		firstMatrixReset = secondMatrixReset = thirdMatrixReset = false;

		firstImage = (ImageView)view.findViewById(R.id.image_division2_firstframe_1);
		secondImage = (ImageView)view.findViewById(R.id.image_division2_firstframe_2);
		thirdImage = (ImageView)view.findViewById(R.id.image_division2_firstframe_3);




		cornerFrameOne = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner);
		cornerFrameTwo = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner1);
		cornerFrameThree = (ImageView)view.findViewById(R.id.image_division2_secondframe_corner2);



		// The layout root shows the shared overlay bitmap if one exists, otherwise a plain colour.
		if(FrameAssets.overlayBitmap != null ){
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if(Build.VERSION.SDK_INT < 16){
				view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
			}

			else{
				view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
			}

		}
		else{
			// With no overlay bitmap, backgroundColor is used directly as a colour int.
			view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);

		}

		firstParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		firstParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);



		secondParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		secondParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);


		thirdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		thirdParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);



		firstImage.setLayoutParams(secondParams);
		secondImage.setLayoutParams(firstParams);
		thirdImage.setLayoutParams(thirdParams);
		// Corner sizes are zero until layout, so each overlay waits for a global layout pass to
		// read its real size.
		ViewTreeObserver vtoOne = cornerFrameOne.getViewTreeObserver();

		vtoOne.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The flag together with removing the listener makes the body run once. The
				// laid-out width and height are published to FrameAssets, then a rounded bitmap of
				// exactly that size is built.
				if(!topFrameLaidOut){
					topFrameLaidOut  = true;
					cornerFrameOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					FrameAssets.firstCornerWidth = cornerFrameOne.getWidth();

					FrameAssets.firstCornerHeight = cornerFrameOne.getHeight();
					croppedBitmap  = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth,FrameAssets.firstCornerHeight,FrameAssets.cornerRadius,FrameAssets.borderSize);

					// A null result leaves the corner overlay without an image.
					if(croppedBitmap != null) {
						cornerFrameOne.setImageBitmap(croppedBitmap);
					}
				}


			}});


		ViewTreeObserver vtoTwo = cornerFrameTwo.getViewTreeObserver();

		vtoTwo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Same once-only sizing for the second corner overlay, stored in the second corner
				// fields.
				if(!middleFrameLaidOut){
					middleFrameLaidOut  = true;
					cornerFrameTwo.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					FrameAssets.secondCornerWidth  = cornerFrameTwo.getWidth();

					FrameAssets.secondCornerHeight = cornerFrameTwo.getHeight();

					croppedBitmap  = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth,FrameAssets.secondCornerHeight,FrameAssets.cornerRadius,FrameAssets.borderSize);

					if(croppedBitmap != null){
						cornerFrameTwo.setImageBitmap(croppedBitmap);
					}
				}
			}});


		ViewTreeObserver vtoThree = cornerFrameThree.getViewTreeObserver();

		vtoThree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Same once-only sizing for the third corner overlay.
				if(!bottomFrameLaidOut){
					bottomFrameLaidOut  = true;
					cornerFrameThree.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					FrameAssets.thirdCornerWidth = cornerFrameThree.getWidth();
					FrameAssets.thirdCornerHeight = cornerFrameThree.getHeight();
					croppedBitmap  = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth,FrameAssets.thirdCornerHeight,FrameAssets.cornerRadius,FrameAssets.borderSize);

					if(croppedBitmap != null) {
						cornerFrameThree.setImageBitmap(croppedBitmap);
					}
				}
			}});




		// Built once per view creation and reused by all three double-tap handlers.
		choiceDialog  = null;
		choiceDialog = new Dialog(getActivity(),R.style.DialogSlideAnimationTopDown);
		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = dialogInflater.inflate(R.layout.alert_dialog, null);
		choiceDialog.setContentView(layout);
		choiceDialog.setCancelable(true);
		// A transparent window background means only the inflated layout draws.
		choiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		choiceDialog.getWindow().setGravity(Gravity.CENTER);

		Button noButton = (Button) layout.findViewById(R.id.no);
		Button yesButton = (Button)layout.findViewById(R.id.yes);

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog and changes nothing else; selectedFrame keeps its value until
				// the next double tap.
				choiceDialog.cancel();

			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isReplacingPhoto is set on every "yes", even when selectedFrame is 0 and no picker
				// starts.
				FrameAssets.isReplacingPhoto = true;

				// The request code equals the slot number, and onActivityResult uses it to pick
				// the ImageView. The same number goes in the forReplacingImage extra.
				if(selectedFrame == 1){
					Intent i = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					i.putExtra("forReplacingImage", 1);
					startActivityForResult(i, 1);
				}

				else if(selectedFrame == 2){
					Intent i = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					i.putExtra("forReplacingImage", 2);
					startActivityForResult(i, 2);
				}

				else if(selectedFrame == 3){
					Intent i = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					i.putExtra("forReplacingImage", 3);
					startActivityForResult(i, 3);
				}

				// Closes the dialog whichever branch ran, including when no picker was started.
				choiceDialog.cancel();

			}
		});



      /* Initialize the two finger gesture detector */



		collageLayout = new TwoFingerGestureDetector(new TransformListener());



		// The order for each event is: feed the two-finger detector, and take its in-progress
		// state, or else the double-tap detector's result, as the return value. Then apply the
		// drag or pinch math below to firstMatrix and push it to the view.
		firstImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {



				ImageView  view = (ImageView) v;


		        /* Two Finger Gesture Detector */

				collageLayout.onTouchEvent(view, event);

				// While a two-finger gesture is in progress, the double-tap detector does not see
				// this event.
				boolean retval = collageLayout.isInProgress();

		        /* Single Finger Gesture Detector */

				if (!retval) retval = firstGestureDetector.onTouchEvent(event);

		        /* Now the touch events */

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
						// On the very first touch the view still draws with its layout scale type.
						// Copying that computed image matrix before switching to MATRIX keeps the
						// photo where it was instead of jumping.
						if(!firstMatrixReset){
							Matrix sourceMatrix = firstImage.getImageMatrix();
							firstMatrix.set(sourceMatrix);
							firstImage.setScaleType(ImageView.ScaleType.MATRIX);
							firstMatrixReset = true;
						}

						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 1;

						// Snapshot taken at touch-down; every ACTION_MOVE rebuilds firstMatrix
						// from this copy plus the total movement so far. SavedMatrices.firstMatrix is
						// also what onActivityResult and onActivityCreated restore.
						SavedMatrices.firstMatrix.set(firstMatrix);
						// Drag example: touch down at (100,200) and move to (130,170); that gives
						// postTranslate(30,-30) on the snapshot.
						dragStart.set(event.getX(), event.getY());
						touchMode = 1;
						pointerCoords=null;
						break;
					// Lifting one of two fingers ends the gesture. The remaining finger does not
					// drag, because only ACTION_DOWN sets mode 1.
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords=null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						//
						// start pinch/zoom/rotate
						//
						startDistance = computeDistance(event);

						// The snapshot, midpoint, distance and angle are all taken when the second
						// finger lands, and every pinch move measures against them.
						SavedMatrices.firstMatrix.set(firstMatrix);
						computeMidpoint(pinchCenter, event);
						touchMode = 2;
						pointerCoords=new float[4];
						pointerCoords[0]=event.getX(0);
						pointerCoords[1]=event.getX(1);
						pointerCoords[2]=event.getY(0);
						pointerCoords[3]=event.getY(1);
						startAngle = computeAngle(event);
						break;

					case MotionEvent.ACTION_MOVE: //a pointer was moved
						if (touchMode == 1) {
							//
							// dragging
							//
							firstMatrix.set(SavedMatrices.firstMatrix);
							firstMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
						} else if (touchMode == 2 && event.getPointerCount() == 2) {
							//
							// pinch zooming
							//
							float newDistance = computeDistance(event);
							firstMatrix.set(SavedMatrices.firstMatrix);
							// Fingers closer than 10 pixels get no scaling, leaving the snapshot
							// plus any rotation. Example: a start distance of 200 and a current
							// distance of 300 give a scale of 1.5 about the midpoint recorded at
							// ACTION_POINTER_DOWN.
							if (newDistance > 10f) {
								//
								// setup transformation matrix
								//
								float scale = (newDistance / startDistance);
								firstMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
							}
							// Rotation pivots on the view's centre, not on the pinch midpoint.
							// Example: a finger angle of 0 degrees at the start and 30 degrees now
							// rotates the image by 30 degrees.
							if (pointerCoords!=null) {
								currentAngle=computeAngle(event);
								float rotation=currentAngle-startAngle;
								firstMatrix.postRotate(rotation,view.getMeasuredWidth()/2,view.getMeasuredHeight()/2);
							}
						}
						break;
				}
				// Saving on UP or CANCEL keeps the final transform for the reload paths in
				// onActivityResult and onActivityCreated.
				if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.firstMatrix.set(firstMatrix);
				}
				// Applied on every event, including events that left the matrix unchanged.
				view.setImageMatrix(firstMatrix);

				// When nothing above reported handling the event, the two-finger detector is fed a
				// second time and its result becomes the return value.
				if(!retval) retval = collageLayout.onTouchEvent(view, event);

				return retval;
			}
		});

		// Same steps as the first image, using secondMatrix, SavedMatrices.secondMatrix,
		// secondGestureDetector and slot 2.
		secondImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				ImageView  view = (ImageView) v;


		        /* Two Finger Gesture Detector */

				collageLayout.onTouchEvent(view, event);

				boolean retval = collageLayout.isInProgress();

		        /* Single Finger Gesture Detector */

				if (!retval) retval = secondGestureDetector.onTouchEvent(event);

		        /* Now the touch events */

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
						// First touch copies the view's computed matrix before switching to
						// MATRIX, as for the first image.
						if(!secondMatrixReset){
							Matrix sourceMatrix = secondImage.getImageMatrix();
							secondMatrix.set(sourceMatrix);
							secondImage.setScaleType(ImageView.ScaleType.MATRIX);
							secondMatrixReset = true;
						}

						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 2;

						SavedMatrices.secondMatrix.set(secondMatrix);
						dragStart.set(event.getX(), event.getY());
						touchMode = 1;
						pointerCoords=null;
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords=null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						//
						// start pinch/zoom/rotate
						//
						startDistance = computeDistance(event);

						// Snapshot for the pinch, written into the second slot's saved matrix.
						SavedMatrices.secondMatrix.set(secondMatrix);
						computeMidpoint(pinchCenter, event);
						touchMode = 2;
						pointerCoords=new float[4];
						pointerCoords[0]=event.getX(0);
						pointerCoords[1]=event.getX(1);
						pointerCoords[2]=event.getY(0);
						pointerCoords[3]=event.getY(1);
						startAngle = computeAngle(event);
						break;

					case MotionEvent.ACTION_MOVE: //a pointer was moved
						if (touchMode == 1) {
							//
							// dragging
							//
							secondMatrix.set(SavedMatrices.secondMatrix);
							secondMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
						} else if (touchMode == 2 && event.getPointerCount() == 2) {
							//
							// pinch zooming
							//
							float newDistance = computeDistance(event);
							secondMatrix.set(SavedMatrices.secondMatrix);
							if (newDistance > 10f) {
								//
								// setup transformation matrix
								//
								float scale = (newDistance / startDistance);
								secondMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
							}
							if (pointerCoords!=null) {
								currentAngle=computeAngle(event);
								float rotation=currentAngle-startAngle;
								secondMatrix.postRotate(rotation,view.getMeasuredWidth()/2,view.getMeasuredHeight()/2);
							}
						}
						break;
				}
				if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.secondMatrix.set(secondMatrix);
				}
				view.setImageMatrix(secondMatrix);

				if(!retval) retval = collageLayout.onTouchEvent(view, event);
				return retval;
			}
		});



		// Same steps with thirdMatrix and slot 3; this listener also passes each event to
		// logTouchEvent first.
		thirdImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView  view = (ImageView) v;
				logTouchEvent(event);
		        /* Two Finger Gesture Detector */

				collageLayout.onTouchEvent(view, event);

				boolean retval = collageLayout.isInProgress();

		        /* Single Finger Gesture Detector */

				if (!retval) retval = thirdGestureDetector.onTouchEvent(event);

		        /* Now the touch events */

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
						// First touch copies the view's computed matrix before switching to
						// MATRIX, as for the other images.
						if(!thirdMatrixReset){
							Matrix sourceMatrix = thirdImage.getImageMatrix();
							thirdMatrix.set(sourceMatrix);
							thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
							thirdMatrixReset = true;
						}

						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 3;
						SavedMatrices.thirdMatrix.set(thirdMatrix);
						dragStart.set(event.getX(), event.getY());
						touchMode = 1;
						pointerCoords=null;
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						pointerCoords=null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						//
						// start pinch/zoom/rotate
						//
						startDistance = computeDistance(event);

						SavedMatrices.thirdMatrix.set(thirdMatrix);
						computeMidpoint(pinchCenter, event);
						touchMode = 2;
						pointerCoords=new float[4];
						pointerCoords[0]=event.getX(0);
						pointerCoords[1]=event.getX(1);
						pointerCoords[2]=event.getY(0);
						pointerCoords[3]=event.getY(1);
						startAngle = computeAngle(event);
						break;

					case MotionEvent.ACTION_MOVE: //a pointer was moved
						if (touchMode == 1) {
							//
							// dragging
							//
							thirdMatrix.set(SavedMatrices.thirdMatrix);
							thirdMatrix.postTranslate(event.getX() - dragStart.x, event.getY() - dragStart.y);
						} else if (touchMode == 2 && event.getPointerCount() == 2) {
							//
							// pinch zooming
							//
							float newDistance = computeDistance(event);
							thirdMatrix.set(SavedMatrices.thirdMatrix);
							if (newDistance > 10f) {
								//
								// setup transformation matrix
								//
								float scale = (newDistance / startDistance);
								thirdMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
							}
							if (pointerCoords!=null) {
								currentAngle=computeAngle(event);
								float rotation=currentAngle-startAngle;
								thirdMatrix.postRotate(rotation,view.getMeasuredWidth()/2,view.getMeasuredHeight()/2);
							}
						}
						break;
				}
				if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.thirdMatrix.set(thirdMatrix);
				}
				view.setImageMatrix(thirdMatrix);

				if(!retval) retval = collageLayout.onTouchEvent(view, event);
				return retval;
			}
		});





		return view;
	}


	/**
	 * Reads the action name and pointer data of a touch event without using them.
	 */
	private void logTouchEvent(MotionEvent ev) {

		final String[] TOUCH_STATES = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};

		// Indexed by the masked action code; the string is built but not used afterwards.
		String s = TOUCH_STATES[ev.getAction() & MotionEvent.ACTION_MASK];

		for (int index = 0; index < ev.getPointerCount(); index++) {
			ev.getPointerId(index);
			ev.getX(index);
			ev.getY(index);
		}

	}


	/**
	 * Handles the picker result for the slot whose number was the request code. Only RESULT_OK
	 * with a non-null bitmap changes the view.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);




		if(requestCode == 1){

			if (resultCode == Activity.RESULT_OK) {

				if(FrameAssets.photo1Bitmap != null) {
					// Width of 500 or less: the bitmap is set and the view keeps its current scale
					// type and matrix. Wider: MATRIX mode with the saved matrix, and the live
					// matrix is synced so the next touch continues from it. Example: an
					// 800-pixel-wide photo takes the second path.
					if(FrameAssets.photo1Bitmap.getWidth() <= 500){

						firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
					}
					else{


						firstImage.setImageBitmap(FrameAssets.photo1Bitmap);



						firstImage.setScaleType(ImageView.ScaleType.MATRIX);

						firstImage.setImageMatrix(SavedMatrices.firstMatrix);
						firstMatrix.set(SavedMatrices.firstMatrix);

					}
				}

			}
		}

		// Slot 2 follows the same rules as slot 1.
		if(requestCode == 2){

			if (resultCode == Activity.RESULT_OK) {

				if(FrameAssets.photo2Bitmap != null) {
					if(FrameAssets.photo2Bitmap.getWidth() <= 500){

						secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
					}
					else{


						secondImage.setImageBitmap(FrameAssets.photo2Bitmap);



						secondImage.setScaleType(ImageView.ScaleType.MATRIX);

						secondImage.setImageMatrix(SavedMatrices.secondMatrix);
						secondMatrix.set(SavedMatrices.secondMatrix);

					}
				}

			}
		}

		// Slot 3 follows the same rules as slot 1.
		if(requestCode == 3){

			if (resultCode == Activity.RESULT_OK) {

				if(FrameAssets.photo3Bitmap != null) {
					if(FrameAssets.photo3Bitmap.getWidth() <= 500){

						thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
					}
					else{


						thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);



						thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
						thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
						thirdMatrix.set(SavedMatrices.thirdMatrix);

					}
				}

			}
		}
	}


	/**
	 * Runs after onCreateView, so the ImageViews and the dialog it uses already exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Uses this fragment as the base listener; only the double-tap callbacks below act.
		firstGestureDetector = new GestureDetector(this);
		firstGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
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
				// Records the slot before showing the dialog, so that yes launches the picker for
				// slot 1.
				selectedFrame = 1;
				choiceDialog.show();

				return false;
			}
		});


			// A slot flagged ready shows its effect bitmap in MATRIX mode with the saved
			// transform, whatever its size. Otherwise the original photo goes through the same
			// width rule as onActivityResult, and a null photo leaves the view as inflated.
			if (FrameFlags.slot1Ready) {
				firstImage.setImageBitmap(FrameAssets.photo1EffectBitmap);

				firstImage.setScaleType(ImageView.ScaleType.MATRIX);


				firstImage.setImageMatrix(SavedMatrices.firstMatrix);
				// Keeping the live matrix equal to the saved one lets the next gesture continue
				// from the transform on screen.
				firstMatrix.set(SavedMatrices.firstMatrix);
			}



			else{
				if(FrameAssets.photo1Bitmap != null) {
					if(FrameAssets.photo1Bitmap.getWidth() <= 500){

						firstImage.setImageBitmap(FrameAssets.photo1Bitmap);
					}
					else{


						firstImage.setImageBitmap(FrameAssets.photo1Bitmap);



						firstImage.setScaleType(ImageView.ScaleType.MATRIX);
						firstImage.setImageMatrix(SavedMatrices.firstMatrix);
						firstMatrix.set(SavedMatrices.firstMatrix);

					}
				}

			}

			// Slot 2 follows the same ready-or-original choice as slot 1.
			if(FrameFlags.slot2Ready){
				secondImage.setImageBitmap(FrameAssets.photo2EffectBitmap);
				secondImage.setScaleType(ImageView.ScaleType.MATRIX);



				secondImage.setImageMatrix(SavedMatrices.secondMatrix);
				secondMatrix.set(SavedMatrices.secondMatrix);
			}

			else{
				if(FrameAssets.photo2Bitmap != null) {
					if(FrameAssets.photo2Bitmap.getWidth() <= 500){

						secondImage.setImageBitmap(FrameAssets.photo2Bitmap);
					}
					else{


						secondImage.setImageBitmap(FrameAssets.photo2Bitmap);



						secondImage.setScaleType(ImageView.ScaleType.MATRIX);
						secondImage.setImageMatrix(SavedMatrices.secondMatrix);
						secondMatrix.set(SavedMatrices.secondMatrix);

					}
				}

			}


			// Slot 3 follows the same ready-or-original choice as slot 1.
			if (FrameFlags.slot3Ready) {

				thirdImage.setImageBitmap(FrameAssets.photo3EffectBitmap);

				thirdImage.setScaleType(ImageView.ScaleType.MATRIX);



				thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
				thirdMatrix.set(SavedMatrices.thirdMatrix);
			}

			else{
				if(FrameAssets.photo3Bitmap != null) {
					if(FrameAssets.photo3Bitmap.getWidth() <= 500){

						thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);
					}
					else{


						thirdImage.setImageBitmap(FrameAssets.photo3Bitmap);



						thirdImage.setScaleType(ImageView.ScaleType.MATRIX);
						thirdImage.setImageMatrix(SavedMatrices.thirdMatrix);
						thirdMatrix.set(SavedMatrices.thirdMatrix);

					}
				}

			}


		// The detectors for slots 2 and 3 are created after the bitmaps load. Their double taps
		// set selectedFrame to 2 and 3.
		secondGestureDetector = new GestureDetector(this);
		secondGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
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
				selectedFrame = 2;
				choiceDialog.show();



				return false;
			}
		});

		thirdGestureDetector = new GestureDetector(this);
		thirdGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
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
				selectedFrame = 3;
				choiceDialog.show();



				return false;
			}
		});



	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once per fragment instance, so the matrices outlive a view recreation for as
		// long as the fragment lives.
		firstMatrix = new Matrix();
		secondMatrix = new Matrix();
		thirdMatrix = new Matrix();


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing a showing dialog keeps its window from outliving the fragment.
		if (choiceDialog != null && choiceDialog.isShowing()) {
			choiceDialog.dismiss();
		}
		// Only requests a garbage collection; the system may ignore it.
		System.gc();
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Base OnGestureListener callbacks; none of them handles the event.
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
	 * Scaling pivot: the sum of both finger positions divided by two.
	 */
	private void computeMidpoint(PointF point, MotionEvent event) {
		// Fingers at (100,100) and (300,300) give (200,200).
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;

		point.set(x, y);
	}


	/**
	 * Angle in degrees of the line between the two fingers.
	 */
	private float computeAngle(MotionEvent event) {
		// Example: finger 0 at (200,100) and finger 1 at (100,0) give dx 100 and dy 100, so atan2
		// yields 45 degrees. Screen y grows downward, so positive angles turn clockwise on screen.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Get the distance between the two fingers to zoom the image.
	 */
	private float computeDistance(MotionEvent event) {
		// Example: fingers at (0,0) and (30,40) give sqrt(900 + 1600) = 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(x * x + y * y);
	}



	/**
	 * Listener for the shared two-finger detector. onGestureBegin records where a gesture starts
	 * and returns true; onGestureProgress changes nothing and returns false.
	 */
	private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {

		private float startX;
		private float startY;

		/**
		 * Set from the detector's vector at gesture start and compared with the current vector
		 * during progress.
		 */
		private Vector2D lastCenter = new Vector2D();

		public boolean moveEnabled = true;
		public boolean scaleEnabled = true;
		public boolean rotateEnabled = true;

		/**
		 * Scale limits and the enable flags are plain public fields with these starting values.
		 */
		public float minScale = 0.1f;
		public float maxScale = 10.0f;

		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
			startX = detector.getFocusX();
			startY = detector.getFocusY();
			// The start focus point and vector are copied at the moment two fingers begin.
			lastCenter.set(detector.getVector());
			return true;
		}

		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
			// Values are read but not applied; the touch listeners transform the images.
			new Placeholder();


			if (rotateEnabled) {
				detector.getScaleFactor();
			}


			if (moveEnabled) {
				Vector2D.angleBetween(lastCenter, detector.getVector());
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

	private class Placeholder {
	}
}
