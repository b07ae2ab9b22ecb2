/*
 * Shows a four-slot photo collage in which each slot's picture can be dragged, pinch-scaled and
 * rotated, and a double tap offers to replace that slot's photo. onCreate makes one Matrix per
 * slot. onCreateView then inflates the layout, takes the border, background and corner style from
 * the shared FrameAssets state, builds the replace dialog and attaches one touch listener per
 * slot. onActivityCreated creates the per-slot double-tap detectors and puts each slot's bitmap
 * and saved transform back. Each slot's live matrix is mirrored into a static matrix in
 * state.SavedMatrices; that copy is the baseline for every drag or pinch and is what restores the
 * picture when the fragment is rebuilt. A confirmed replacement opens the photo picker with the
 * slot number as request code, and onActivityResult reloads that slot from FrameAssets.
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

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

import state.FrameFlags;

/**
 * The fragment is its own GestureDetector.OnGestureListener for all four tap detectors. Those
 * callbacks, near the end of the class, either return false or do nothing. The detectors therefore
 * act only through the double-tap listeners set in onActivityCreated.
 */
public class FrameCollageFragment extends Fragment implements GestureDetector.OnGestureListener
{

	/**
	 * Both parameter sets fill the parent, with borderSize pixels of margin on every side. Slots 1
	 * and 2 share lParam2, and slots 3 and 4 share lParam1, so each photo is inset by the same
	 * border.
	 */
	RelativeLayout.LayoutParams lParam1=null;
	RelativeLayout.LayoutParams lParam2=null;

	/**
	 * Created in onCreateView and shown by the double tap of any slot. Its yes button reads
	 * replaceIndex to know which slot to replace.
	 */
	Dialog replaceDialog;

	ImageView imgssst,frameImg2,frameImg3,frameImg4;
	/**
	 * Scratch field shared by the four corner layout callbacks. Each callback overwrites it and
	 * then hands it straight to its own corner view.
	 */
	private Bitmap bitmap;

	private ImageView cornerView1, cornerView2, cornerView3, cornerView4;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view= inflater.inflate(R.layout.four11_fragment_layout, container,false);

		imgssst=(ImageView) view.findViewById(R.id.image_division2_firstframe_1);
		// The inflated scale type of each slot is stored here. A later narrow replacement photo
		// can then go back to it instead of staying in MATRIX mode.
		layoutScaleType1 = imgssst.getScaleType();
		frameImg2=(ImageView) view.findViewById(R.id.image_division2_firstframe_2);
		layoutScaleType2 = frameImg2.getScaleType();
		frameImg3=(ImageView) view.findViewById(R.id.image_division2_firstframe_3);
		layoutScaleType3 = frameImg3.getScaleType();
		frameImg4=(ImageView) view.findViewById(R.id.image_division2_firstframe_4);
		layoutScaleType4 = frameImg4.getScaleType();

		cornerView1=(ImageView) view.findViewById(R.id.image_division2_secondframe_corner);

		cornerView2=(ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3=(ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4=(ImageView) view.findViewById(R.id.image_division2_secondframe_corner3);

		if(FrameAssets.overlayBitmap == null)
		{
			// With no overlay bitmap, FrameAssets.backgroundColor is passed directly as a color int.
			view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
		}
		else
		{
			// setBackground exists only from API 16, so older releases need the deprecated
			// setBackgroundDrawable to show the overlay bitmap.
			if(Build.VERSION.SDK_INT < 16)
				view.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
			else
				view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
		}

		lParam1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		lParam1.setMargins(FrameAssets.borderSize,FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

		lParam2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		lParam2.setMargins(FrameAssets.borderSize,FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);

		imgssst.setLayoutParams(lParam2);
		frameImg2.setLayoutParams(lParam2);

		frameImg3.setLayoutParams(lParam1);
		frameImg4.setLayoutParams(lParam1);

		// A corner's size is known only after layout, so each corner draws its rounded bitmap from
		// its first global layout callback. The laidOut flag limits this to once per fragment
		// instance, although the listener stays registered and fires on every later layout pass.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				if(!laidOut1)
				{
					laidOut1=true;
					// The measured size is stored in FrameAssets and also sets the bitmap size. If
					// createRoundedBitmap returns null, the corner view keeps its inflated image.
					FrameAssets.firstCornerWidth=cornerView1.getWidth();
					FrameAssets.firstCornerHeight=cornerView1.getHeight();
					bitmap=PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth - 0, FrameAssets.firstCornerHeight - 0, FrameAssets.cornerRadius, FrameAssets.borderSize);
					if(bitmap != null)cornerView1.setImageBitmap(bitmap);

				}

			}
		});
		// Same once-only corner drawing as the first corner, using laidOut2 and the second size
		// pair.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				if(!laidOut2)
				{
					laidOut2=true;
					FrameAssets.secondCornerWidth=cornerView2.getWidth();
					FrameAssets.secondCornerHeight=cornerView2.getHeight();
					bitmap=PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth - 0, FrameAssets.secondCornerHeight - 0, FrameAssets.cornerRadius, FrameAssets.borderSize);
					if(bitmap != null)cornerView2.setImageBitmap(bitmap);
				}

			}
		});
		// Same once-only corner drawing, using laidOut3 and the third size pair.
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				if(!laidOut3)
				{
					laidOut3=true;
					FrameAssets.thirdCornerWidth=cornerView3.getWidth();
					FrameAssets.thirdCornerHeight =cornerView3.getHeight();
					bitmap=PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth - 0, FrameAssets.thirdCornerHeight - 0, FrameAssets.cornerRadius, FrameAssets.borderSize);
					if(bitmap != null)cornerView3.setImageBitmap(bitmap);
				}

			}
		});

		// Same once-only corner drawing, using laidOut4 and the fourth size pair.
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				if(!laidOut4)
				{
					laidOut4=true;
					FrameAssets.fourthCornerWidth =cornerView4.getWidth();
					FrameAssets.fourthCornerHeight =cornerView4.getHeight();
					bitmap=PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth - 0, FrameAssets.fourthCornerHeight - 0, FrameAssets.cornerRadius, FrameAssets.borderSize);
					if(bitmap != null)cornerView4.setImageBitmap(bitmap);
				}

			}
		});

		replaceDialog=null;


		// The dialog is bound to the host activity, so getActivity must be non-null here.
		// onDestroyView dismisses the dialog if it is still showing.
		replaceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

		replaceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		replaceDialog.setContentView(dialogView);
		replaceDialog.setCancelable(true);

		// A transparent window background lets the alert_dialog layout set the visible shape,
		// instead of the default dialog frame.
		replaceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		replaceDialog.getWindow().setGravity(Gravity.CENTER);

		final Button no   = (Button) dialogView.findViewById(R.id.no);
		Button  yes = (Button) dialogView.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				replaceDialog.cancel();
			}
		});

		// Yes passes the chosen slot both as the forReplacingImage extra and as the request code,
		// so onActivityResult can route the result by requestCode alone. If replaceIndex is
		// outside 1 to 4 (it starts at 0), no picker is started. isReplacingPhoto is still set and
		// the dialog still closes.
		yes.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				FrameAssets.isReplacingPhoto = true;
				if(replaceIndex == 1)
				{
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage",1);
					// Starting the picker through the fragment sends the result back to this
					// fragment's onActivityResult.
					startActivityForResult(intent , 1);
				}
				else if(replaceIndex == 2)
				{
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage",2);
					startActivityForResult(intent , 2);
				}
				else if(replaceIndex == 3)
				{
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage",3);
					startActivityForResult(intent , 3);
				}
				else if(replaceIndex == 4)
				{
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage",4);
					startActivityForResult(intent, 4);
				}
				replaceDialog.cancel();
			}
		});
		// One two-finger detector serves all four slots. Its listener only reads values, so every
		// visible change to a picture comes from the matrix code in each slot's touch listener.
		touchController = new TwoFingerGestureDetector(new TransformListener());

		// Touch handling for slot 1; slots 2 to 4 repeat it with their own matrix, saved matrix,
		// tap detector and effect number. Each listener keeps its own lastTouch, startCoords and
		// touchMode, which hide the fragment fields of the same names. startSpacing, midPoint and
		// both angles are fragment fields shared by all four listeners.
		imgssst.setOnTouchListener(new OnTouchListener()
		{
			PointF lastTouch = new PointF();
			float [] startCoords = null;
			int touchMode = 0;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				ImageView imgTouched = (ImageView)view;
				// The two-finger detector sees the event first. While it reports a gesture in
				// progress, the tap detector is skipped, so fingers in a pinch are not taken as a
				// double tap.
				touchController.onTouchEvent(imgTouched, event);
				boolean useless = touchController.isInProgress();
				if(!useless)useless = detector1.onTouchEvent(event);
				switch ( event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_DOWN:
						// On the first touch, the matrix the layout computed for the inflated
						// scale type is copied before switching to MATRIX. This keeps the picture
						// where it was instead of jumping to the identity position.
						if(!matrixReady1)
						{
							matrix1.set(imgssst.getImageMatrix());
							imgssst.setScaleType(ScaleType.MATRIX);
							matrixReady1 = true;
						}
						// Touching a slot makes it the target for color effects: the selection is
						// cleared and colorEffectMode becomes the slot number.
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 1;
						// Saves the transform at touch-down. Every later move is applied to this
						// baseline, not to the result of the previous move.
						state.SavedMatrices.firstMatrix.set(matrix1);
						lastTouch.set(event.getX(), event.getY());
						touchMode = 1;
						startCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// A second finger switches to pinch mode, and the spacing, midpoint and
						// finger angle at this moment become the baseline. For example, fingers at
						// (0,0) and (30,40) give startSpacing 50 and midpoint (15,20).
						startSpacing =  computeSpacing(event);
						state.SavedMatrices.firstMatrix.set(matrix1);
						computeMidPoint(midPoint, event);
						touchMode = 2;
						startCoords = new float[4];
						startCoords[0] = event.getX(0);
						startCoords[1] = event.getX(1);
						startCoords[2] = event.getY(0);
						startCoords[3] = event.getY(1);
						startAngle = computeAngle(event);
						break;
					case MotionEvent.ACTION_MOVE :
						// Panning rebuilds from the baseline using the total offset since
						// ACTION_DOWN. A finger that went down at (100,100) and now sits at
						// (130,90) gives postTranslate(30,-10) on the saved matrix, however many
						// moves came in between.
						if(touchMode == 1)//just a plain old move
						{
							matrix1.set(state.SavedMatrices.firstMatrix);
							matrix1.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);//create the transformation in the matrix of points
						}
						else if(touchMode == 2 && event.getPointerCount() == 2)
						{
							// A pinch also rebuilds from the baseline on each move. If the fingers
							// from the example above spread to 100 px apart, the scale is 100/50 =
							// 2 around the midpoint fixed at pointer-down. When the fingers are 10
							// px apart or less, scaling is skipped and only rotation applies.
							float newSpacing =computeSpacing(event);
							matrix1.set(state.SavedMatrices.firstMatrix);
							if(newSpacing > 10.f)
							{
								float scale = (newSpacing / startSpacing);//setup the scaling matrix
								matrix1.postScale(scale, scale, midPoint.x, midPoint.y);//append scale to matrix
							}
							if(startCoords != null)
							{
								// Rotation is the change in the finger-line angle since
								// pointer-down. It is applied around the view's measured centre,
								// not the pinch midpoint. A move from 0 to 90 degrees turns the
								// picture 90 degrees clockwise on screen, because y grows
								// downward.
								currentAngle = computeAngle(event);
								float deltaAngle = currentAngle - startAngle;
								matrix1.postRotate(deltaAngle, imgTouched.getMeasuredWidth() / 2, imgTouched.getMeasuredHeight() / 2);

							}

						}
						break;
					case MotionEvent.ACTION_UP:
						// Lifting the last finger stores the result as the new baseline.
						// onActivityCreated and onActivityResult later restore this same value.
						state.SavedMatrices.firstMatrix.set(matrix1);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// After one finger of a pinch lifts, touchMode 0 makes further moves do
						// nothing until the next ACTION_DOWN, so the remaining finger does not
						// pan.
						touchMode = 0;
						startCoords = null;
						break;
				}

				// The matrix is applied on every event, including events that did not change it.
				imgTouched.setImageMatrix(matrix1);
				// When neither detector claimed the event, the two-finger detector receives it a
				// second time, and its answer becomes the listener's return value.
				if(!useless)
					useless = touchController.onTouchEvent(imgTouched, event);
				return useless;
			}
		});

		// Slot 2: same handling as slot 1, using matrix2, detector2, secondMatrix and effect
		// number 2.
		frameImg2.setOnTouchListener(new OnTouchListener()
		{
			PointF lastTouch = new PointF();
			float [] startCoords = null;
			int touchMode = 0;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				ImageView imgTouched = (ImageView)view;
				touchController.onTouchEvent(imgTouched, event);
				boolean useless = touchController.isInProgress();
				if(!useless)useless = detector2.onTouchEvent(event);
				switch ( event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_DOWN:
						if(!matrixReady2)
						{
							matrix2.set(frameImg2.getImageMatrix());
							frameImg2.setScaleType(ScaleType.MATRIX);
							matrixReady2 = true;
						}
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 2;
						state.SavedMatrices.secondMatrix.set(matrix2);
						lastTouch.set(event.getX(), event.getY());
						touchMode = 1;
						startCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpacing =  computeSpacing(event);
						state.SavedMatrices.secondMatrix.set(matrix2);
						computeMidPoint(midPoint, event);
						touchMode = 2;
						startCoords = new float[4];
						startCoords[0] = event.getX(0);
						startCoords[1] = event.getX(1);
						startCoords[2] = event.getY(0);
						startCoords[3] = event.getY(1);
						startAngle = computeAngle(event);
						break;
					case MotionEvent.ACTION_MOVE :
						if(touchMode == 1)//just a plain old move
						{
							matrix2.set(state.SavedMatrices.secondMatrix);
							matrix2.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);//create the transformation in the matrix of points
						}
						else if(touchMode == 2 && event.getPointerCount() == 2)
						{
							float newSpacing =computeSpacing(event);
							matrix2.set(state.SavedMatrices.secondMatrix);
							if(newSpacing > 10.f)
							{
								float scale = (newSpacing / startSpacing);//setup the scaling matrix
								matrix2.postScale(scale, scale, midPoint.x, midPoint.y);//append scale to matrix
							}
							if(startCoords != null)
							{
								currentAngle = computeAngle(event);
								float deltaAngle = currentAngle - startAngle;
								matrix2.postRotate(deltaAngle, imgTouched.getMeasuredWidth() / 2, imgTouched.getMeasuredHeight() / 2);

							}

						}
						break;
					case MotionEvent.ACTION_UP:
						state.SavedMatrices.secondMatrix.set(matrix2);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						startCoords = null;
						break;
				}

				imgTouched.setImageMatrix(matrix2);
				if(!useless)
					useless = touchController.onTouchEvent(imgTouched, event);
				return useless;
			}
		});

		// Slot 3: same handling as slot 1, using matrix3, detector3, thirdMatrix and effect number
		// 3, with a logTouch call before detection.
		frameImg3.setOnTouchListener(new OnTouchListener()
		{
			PointF lastTouch = new PointF();
			float [] startCoords = null;
			int touchMode = 0;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				ImageView imgTouched = (ImageView)view;
				logTouch(event);
				touchController.onTouchEvent(imgTouched, event);
				boolean useless = touchController.isInProgress();
				if(!useless)useless = detector3.onTouchEvent(event);
				switch ( event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_DOWN:
						if(!matrixReady3)
						{
							matrix3.set(frameImg3.getImageMatrix());
							frameImg3.setScaleType(ScaleType.MATRIX);
							matrixReady3 = true;
						}
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 3;
						state.SavedMatrices.thirdMatrix.set(matrix3);
						lastTouch.set(event.getX(), event.getY());
						touchMode = 1;
						startCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpacing =  computeSpacing(event);
						state.SavedMatrices.thirdMatrix.set(matrix3);
						computeMidPoint(midPoint, event);
						touchMode = 2;
						startCoords = new float[4];
						startCoords[0] = event.getX(0);
						startCoords[1] = event.getX(1);
						startCoords[2] = event.getY(0);
						startCoords[3] = event.getY(1);
						startAngle = computeAngle(event);
						break;
					case MotionEvent.ACTION_MOVE :
						if(touchMode == 1)//just a plain old move
						{
							matrix3.set(state.SavedMatrices.thirdMatrix);
							matrix3.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);//create the transformation in the matrix of points
						}
						else if(touchMode == 2 && event.getPointerCount() == 2)
						{
							float newSpacing =computeSpacing(event);
							matrix3.set(state.SavedMatrices.thirdMatrix);
							if(newSpacing > 10.f)
							{
								float scale = (newSpacing / startSpacing);//setup the scaling matrix
								matrix3.postScale(scale, scale, midPoint.x, midPoint.y);//append scale to matrix
							}
							if(startCoords != null)
							{
								currentAngle = computeAngle(event);
								float deltaAngle = currentAngle - startAngle;
								matrix3.postRotate(deltaAngle, imgTouched.getMeasuredWidth() / 2, imgTouched.getMeasuredHeight() / 2);

							}

						}
						break;
					case MotionEvent.ACTION_UP:
						state.SavedMatrices.thirdMatrix.set(matrix3);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						startCoords = null;
						break;
				}

				imgTouched.setImageMatrix(matrix3);
				if(!useless)
					useless = touchController.onTouchEvent(imgTouched, event);
				return useless;
			}
		});
		// Slot 4: same handling as slot 3, using matrix4, detector4, fourthMatrix and effect
		// number 4.
		frameImg4.setOnTouchListener(new OnTouchListener()
		{
			PointF lastTouch = new PointF();
			float [] startCoords = null;
			int touchMode = 0;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				ImageView imgTouched = (ImageView)view;
				logTouch(event);
				touchController.onTouchEvent(imgTouched, event);
				boolean useless = touchController.isInProgress();
				if(!useless)useless = detector4.onTouchEvent(event);
				switch ( event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_DOWN:
						if(!matrixReady4)
						{
							matrix4.set(frameImg4.getImageMatrix());
							frameImg4.setScaleType(ScaleType.MATRIX);
							matrixReady4 = true;
						}
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 4;
						state.SavedMatrices.fourthMatrix.set(matrix4);
						lastTouch.set(event.getX(), event.getY());
						touchMode = 1;
						startCoords = null;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						startSpacing =  computeSpacing(event);
						state.SavedMatrices.fourthMatrix.set(matrix4);
						computeMidPoint(midPoint, event);
						touchMode = 2;
						startCoords = new float[4];
						startCoords[0] = event.getX(0);
						startCoords[1] = event.getX(1);
						startCoords[2] = event.getY(0);
						startCoords[3] = event.getY(1);
						startAngle = computeAngle(event);
						break;
					case MotionEvent.ACTION_MOVE :
						if(touchMode == 1)//just a plain old move
						{
							matrix4.set(state.SavedMatrices.fourthMatrix);
							matrix4.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);//create the transformation in the matrix of points
						}
						else if(touchMode == 2 && event.getPointerCount() == 2)
						{
							float newSpacing =computeSpacing(event);
							matrix4.set(state.SavedMatrices.fourthMatrix);
							if(newSpacing > 10.f)
							{
								float scale = (newSpacing / startSpacing);//setup the scaling matrix
								matrix4.postScale(scale, scale, midPoint.x, midPoint.y);//append scale to matrix
							}
							if(startCoords != null)
							{
								currentAngle = computeAngle(event);
								float deltaAngle = currentAngle - startAngle;
								matrix4.postRotate(deltaAngle, imgTouched.getMeasuredWidth() / 2, imgTouched.getMeasuredHeight() / 2);

							}

						}
						break;
					case MotionEvent.ACTION_UP:
						state.SavedMatrices.fourthMatrix.set(matrix4);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						startCoords = null;
						break;
				}

				imgTouched.setImageMatrix(matrix4);
				if(!useless)
					useless = touchController.onTouchEvent(imgTouched, event);
				return useless;
			}
		});
		return view;
	}

	float startAngle = 0.f;
	/**
	 * Returns the angle in degrees of the line from the second pointer to the first, in the range
	 * -180 to 180, and needs at least two pointers. With y growing downward, pointers at (100,100)
	 * and (0,100) give 0, and pointers at (100,200) and (100,100) give 90.
	 */
	private float computeAngle(MotionEvent event)
	{
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * currentAngle and startAngle are shared by all four slot listeners, and each pointer-down
	 * overwrites startAngle.
	 */
	float currentAngle = 0.f;
	PointF lastTouch = new PointF();
	PointF midPoint = new PointF();
	// Scaling pivot: the summed finger coordinates divided by two
	private void computeMidPoint(PointF midPoint, MotionEvent event)

	{
		float midX = (event.getX(0) + event.getX(1)) / 2;
		float midY = (event.getY(0) + event.getY(1)) / 2;
		midPoint.set(midX, midY);
	}

	float startSpacing = 1.f;
	/**
	 * Straight-line distance between the first two pointers; for example, (0,0) and (30,40) give
	 * 50. startSpacing starts at 1, and each pointer-down replaces it before any pinch move
	 * divides by it.
	 */
	private float computeSpacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	float [] startCoords = null;
	int touchMode = 0;

	/**
	 * One-time guards for the corner layout callbacks. Nothing resets them, so each corner is
	 * drawn once per fragment instance.
	 */
	private boolean laidOut1;
	private boolean laidOut2;
	private boolean laidOut3;
	private boolean laidOut4;

	private TwoFingerGestureDetector touchController;
	/**
	 * Listener for the shared two-finger detector. onGestureBegin records the starting focus point
	 * and finger vector and returns true.
	 */
	private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener
	{
		private Vector2D startVector = new Vector2D();
		private float startX, startY;
		/**
		 * The three allow flags choose which values onGestureProgress reads, and all three start
		 * true.
		 */
		public boolean allowTranslate = true;
		public boolean allowScale = true;
		public boolean allowRotate = true;

		public float minScale = 0.1f;
		public float maxScale = 10.f;

		@Override
		public boolean onGestureBegin(View view, TwoFingerGestureDetector detector)	{

			startX = detector.getFocusX();//start the gesture
			startY = detector.getFocusY();
			startVector.set(detector.getVector());
			return true;
		}

		// Only queries the detector; no matrix is changed here
		@Override
		public boolean onGestureProgress(View view, TwoFingerGestureDetector detector)
		{
			new UnusedMarker();

			if(allowRotate)
				detector.getScaleFactor();
			if(allowTranslate)
				Vector2D.angleBetween(startVector, detector.getVector());
			if(allowScale)
				detector.getFocusX();
			if(allowScale)
				detector.getFocusY();

			return false;
		}

	}

	private class UnusedMarker {
	}

	/**
	 * The live transform for each slot. onCreate creates them, and it runs before onCreateView and
	 * onActivityCreated, so the touch listeners and the restore code find them non-null.
	 */
	private Matrix matrix1;
	private Matrix matrix2;
	private Matrix matrix3;
	private Matrix matrix4;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The tap detectors are built here, after onCreateView attached the touch listeners;
		// touches reach a slot only once the view is shown. This constructor takes the fragment as
		// its gesture listener and runs on the current thread's looper.
		detector1 = new GestureDetector(this);
		detector1.setOnDoubleTapListener(new OnDoubleTapListener()
		{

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
				// A double tap records which slot was tapped and opens the replace dialog; the yes
				// button then uses replaceIndex as the request code.
				replaceIndex = 1;
				replaceDialog.show();
				return false;
			}
		});

		// When FrameFlags.slot1Ready is set, photo1EffectBitmap is shown with the saved matrix whatever its width.
		// Otherwise photo1Bitmap follows the 500 px rule, and a null photo1Bitmap leaves the slot as
		// inflated.
		if(FrameFlags.slot1Ready)
		{
			// When the slot flag is set, the effect bitmap is shown in place of the plain photo,
			// always in MATRIX mode with the saved transform.
			imgssst.setImageBitmap(FrameAssets.photo1EffectBitmap);
			imgssst.setScaleType(ScaleType.MATRIX);
			imgssst.setImageMatrix(state.SavedMatrices.firstMatrix);
			matrix1.set(state.SavedMatrices.firstMatrix);
		}
		else
		{
			if(FrameAssets.photo1Bitmap != null)
			{
				if(FrameAssets.photo1Bitmap.getWidth()<=500){


					// A photo 500 px wide or less keeps the inflated scale type. matrixReady1 is
					// still false, so the first touch copies the layout's own matrix.
					imgssst.setImageBitmap(FrameAssets.photo1Bitmap);
				}else
				{

					// A wider photo gets the saved transform back, so an earlier pan and zoom are
					// restored. matrix1 is synced so the next drag starts from that same position.
					imgssst.setImageBitmap(FrameAssets.photo1Bitmap);
					imgssst.setScaleType(ScaleType.MATRIX);
					imgssst.setImageMatrix(state.SavedMatrices.firstMatrix);
					matrix1.set(state.SavedMatrices.firstMatrix);


				}
			}
		}

		// Slots 2 to 4 follow the same restore rules as slot 1, each with its own flag, bitmaps
		// and saved matrix.
		if(FrameFlags.slot2Ready)
		{
			frameImg2.setImageBitmap(FrameAssets.photo2EffectBitmap);
			frameImg2.setScaleType(ScaleType.MATRIX);
			frameImg2.setImageMatrix(state.SavedMatrices.secondMatrix);
			matrix2.set(state.SavedMatrices.secondMatrix);
		}
		else
		{
			if(FrameAssets.photo2Bitmap != null)
			{
				if(FrameAssets.photo2Bitmap.getWidth()<=500){


					frameImg2.setImageBitmap(FrameAssets.photo2Bitmap);
				}else
				{

					frameImg2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameImg2.setScaleType(ScaleType.MATRIX);
					frameImg2.setImageMatrix(state.SavedMatrices.secondMatrix);
					matrix2.set(state.SavedMatrices.secondMatrix);




				}
			}
		}

		if(FrameFlags.slot3Ready)
		{
			frameImg3.setImageBitmap(FrameAssets.photo3EffectBitmap);
			frameImg3.setScaleType(ScaleType.MATRIX);
			frameImg3.setImageMatrix(state.SavedMatrices.thirdMatrix);
			matrix3.set(state.SavedMatrices.thirdMatrix);
		}
		else
		{
			if(FrameAssets.photo3Bitmap != null)
			{
				if(FrameAssets.photo3Bitmap.getWidth()<=500){


					frameImg3.setImageBitmap(FrameAssets.photo3Bitmap);
				}
				else
				{
					frameImg3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameImg3.setScaleType(ScaleType.MATRIX);
					frameImg3.setImageMatrix(state.SavedMatrices.thirdMatrix);
					matrix3.set(state.SavedMatrices.thirdMatrix);

				}
			}
		}

		if(FrameFlags.slot4Ready)
		{
			frameImg4.setImageBitmap(FrameAssets.photo4EffectBitmap);
			frameImg4.setScaleType(ScaleType.MATRIX);
			frameImg4.setImageMatrix(state.SavedMatrices.fourthMatrix);
			matrix4.set(state.SavedMatrices.fourthMatrix);
		}
		else
		{
			if(FrameAssets.photo4Bitmap != null)
			{
				if(FrameAssets.photo4Bitmap.getWidth()<=500){


					frameImg4.setImageBitmap(FrameAssets.photo4Bitmap);
				}
				else
				{
					frameImg4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameImg4.setScaleType(ScaleType.MATRIX);
					frameImg4.setImageMatrix(state.SavedMatrices.fourthMatrix);
					matrix4.set(state.SavedMatrices.fourthMatrix);

				}
			}
		}



		// Detectors 2 to 4 differ from detector1 only in the slot number they store in
		// replaceIndex and in onSingleTapConfirmed returning false.
		detector2 = new GestureDetector(this);
		detector2.setOnDoubleTapListener(new OnDoubleTapListener()
		{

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
				replaceIndex = 2;
				replaceDialog.show();
				return false;
			}
		});
		detector3 = new GestureDetector(this);
		detector3.setOnDoubleTapListener(new OnDoubleTapListener()
		{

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
				replaceIndex = 3;
				replaceDialog.show();
				return false;
			}
		});

		detector4 = new GestureDetector(this);
		detector4.setOnDoubleTapListener(new OnDoubleTapListener()
		{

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
				replaceIndex = 4;
				replaceDialog.show();
				return false;
			}
		});

	}

	// Reads the action name and every pointer; the values are not used
	private void logTouch(MotionEvent event)
	{
		String touchMode = "";
		String [] touchCodes = new String[10];
		touchCodes[0] = "DOWN";
		touchCodes[1] = "UP";
		touchCodes[2] = "MOVE";
		touchCodes[3] = "CANCEL";
		touchCodes[4] = "OUTSIDE";
		touchCodes[5] = "POINTER_DOWN";
		touchCodes[6] = "POINTER_UP";
		touchCodes[7] = "7?";
		touchCodes[8] = "8?";
		touchCodes[9] = "9?";

		// The masked action code is used directly as an index, so the table holds entries for
		// codes 0 to 9.
		touchMode = touchCodes[event.getAction() & MotionEvent.ACTION_MASK];
		for(int i =0; i<event.getPointerCount(); i++)
		{
			int id = event.getPointerId(i);
			float x = event.getX(i);
			float y = event.getY(i);
			int totalCount = event.getPointerCount();
		}
	}

	private GestureDetector detector1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result intent is not read; the new image is taken from FrameAssets.photo1Bitmap. A
		// cancelled pick leaves the slot unchanged.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK))
		{
			if(FrameAssets.photo1Bitmap != null)
			{
				// A narrow replacement returns the slot to its inflated scale type and clears
				// matrixReady1. The next touch then starts from the layout's fresh matrix, not the
				// old photo's transform.
				if(FrameAssets.photo1Bitmap.getWidth()<=500){


					imgssst.setImageBitmap(FrameAssets.photo1Bitmap);
					imgssst.setScaleType(layoutScaleType1);
					matrixReady1 = false;
				}else
				{ 

					// A wide replacement stays in MATRIX mode with the slot's saved transform, so
					// the new photo takes on the previous photo's pan, zoom and rotation.
					imgssst.setImageBitmap(FrameAssets.photo1Bitmap);
					imgssst.setScaleType(ScaleType.MATRIX);
					imgssst.setImageMatrix(state.SavedMatrices.firstMatrix);
					matrix1.set(state.SavedMatrices.firstMatrix);


				}
			}
		}
		// Request codes 2 to 4 mirror code 1, each for its own slot, bitmap, stored scale type and
		// matrix.
		if ((requestCode == 2) && (resultCode == Activity.RESULT_OK))
		{
			if(FrameAssets.photo2Bitmap != null)
			{
				if(FrameAssets.photo2Bitmap.getWidth()<=500){


					frameImg2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameImg2.setScaleType(layoutScaleType2);
					matrixReady2 = false;
				}
				else{
					frameImg2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameImg2.setScaleType(ScaleType.MATRIX);
					frameImg2.setImageMatrix(state.SavedMatrices.secondMatrix);
					matrix2.set(state.SavedMatrices.secondMatrix);




				}
			}


		}

		if ((requestCode == 3) && (resultCode == Activity.RESULT_OK))
		{
			if(FrameAssets.photo3Bitmap != null)
			{
				if(FrameAssets.photo3Bitmap.getWidth()<=500){


					frameImg3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameImg3.setScaleType(layoutScaleType3);
					matrixReady3 = false;
				}
				else{
					frameImg3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameImg3.setScaleType(ScaleType.MATRIX);
					frameImg3.setImageMatrix(state.SavedMatrices.thirdMatrix);
					matrix3.set(state.SavedMatrices.thirdMatrix);

				}
			}

		}

		if ((requestCode == 4) && (resultCode == Activity.RESULT_OK))
		{
			if(FrameAssets.photo4Bitmap != null)
			{
				if(FrameAssets.photo4Bitmap.getWidth()<=500){


					frameImg4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameImg4.setScaleType(layoutScaleType4);
					matrixReady4 = false;
				}else{
					frameImg4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameImg4.setScaleType(ScaleType.MATRIX);
					frameImg4.setImageMatrix(state.SavedMatrices.fourthMatrix);
					matrix4.set(state.SavedMatrices.fourthMatrix);

				}
			}

		}


	}

	private GestureDetector detector2;
	private GestureDetector detector3;
	private GestureDetector detector4;

	/**
	 * Each flag stays false until the slot's first ACTION_DOWN copies the view's current image
	 * matrix. A narrow replacement sets it back to false after restoring the inflated scale type.
	 */
	private boolean matrixReady1;
	private boolean matrixReady2;
	private boolean matrixReady3;
	private boolean matrixReady4;
	private ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;

	/**
	 * The slot of the last double tap, 1 to 4; it is 0 until the first double tap.
	 */
	int replaceIndex = 0;

	/**
	 * Gesture callbacks shared by all four tap detectors. Each one reports the event as not
	 * consumed or does nothing, so only the double-tap listeners act.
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

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		// A dialog still showing would stay attached to the activity window after the view is
		// gone, so it is dismissed before the view is torn down.
		if(replaceDialog != null && replaceDialog.isShowing())
			replaceDialog.dismiss();
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Asks for a garbage collection once the fragment is destroyed; the runtime may ignore the
		// request.
		System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The matrices are created here, before onCreateView and onActivityCreated, both of which
		// write into them.
		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();
		matrix4 = new Matrix();


	}


}
