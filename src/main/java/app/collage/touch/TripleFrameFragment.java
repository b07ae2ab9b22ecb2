/*
 * Shows three photos inside a frame layout and lets the user drag, pinch-scale and rotate each
 * photo by touch, or double-tap a photo to open a confirm dialog that launches a picker to replace
 * it. Bitmaps come from the static FrameAssets fields, and each photo's transform is kept in a
 * live Matrix paired with a static SavedMatrices entry, so a transform survives re-creation of the
 * view. FrameFlags decides whether an edited bitmap is shown instead of the plain one. The
 * lifecycle order matters: onCreate builds the matrices, onCreateView finds the views and builds
 * the dialog and touch listeners, and onActivityCreated loads the bitmaps into views that already
 * exist.
 */
package app.collage.touch;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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
import android.view.ViewTreeObserver;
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
 * The fragment is the OnGestureListener for all three GestureDetectors; its own callbacks do
 * nothing or return false, so only the double-tap listeners attached in onActivityCreated act.
 */
public class TripleFrameFragment extends Fragment implements OnGestureListener {

	ImageView imageView1,imageView2,imageView3;
    private ImageView cornerImageView1;
    private ImageView cornerImageView2;
    private ImageView cornerImageView3;
    private boolean corner0LaidOut;
    private boolean corner1LaidOut;
    private boolean corner2LaidOut;
    /**
     * Overwritten by each corner's layout callback in turn, so after layout it holds whichever
     * rounded bitmap was built last.
     */
    private Bitmap collageBitmap;
    /**
     * Both carry the same borderSize margins; imageView1 gets layoutParams2 and the other two
     * share layoutParams.
     */
    RelativeLayout.LayoutParams layoutParams = null;
	RelativeLayout.LayoutParams layoutParams2 = null;



	// Reads the action name and pointer data of the event without keeping them.
	private void logEvent(MotionEvent event) {
		String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		String actionName = names[event.getAction() & MotionEvent.ACTION_MASK];
		for (int i = 0; i < event.getPointerCount(); i++) {
			event.getPointerId(i);
			event.getX(i);
			event.getY(i);
		}
 	}
	
	
	/**
	 * Stores the point halfway between the first two pointers, e.g. pointers at (0,0) and (30,40)
	 * give (15,20); it is used as the pivot for pinch scaling.
	 */
	private void calculateMidPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0)+event.getX(1)) / 2, (event.getY(0)+event.getY(1)) / 2);
	}

	/**
	 * Angle in degrees of the line from pointer 1 to pointer 0, e.g. pointer 0 at (100,100) and
	 * pointer 1 at (0,0) give atan2(100,100) = 45 degrees; a move's rotation is the change in this
	 * value.
	 */
	private float calculateAngle(MotionEvent event) {
		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50; the
	 * ratio of two such distances is the pinch scale.
	 */
	private float calculateSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 0 = none, 1 = drag, 2 = zoom/rotate
	int touchMode = 0;
	/**
	 * These gesture fields are shared by all three touch listeners: DOWN and POINTER_DOWN set them
	 * and MOVE reads them, so a new touch on any image restarts them.
	 */
	float startRotation = 0f;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1f;
	/**
	 * Non-null only between a second finger going down and it going up; MOVE only checks that it
	 * is non-null, which decides whether rotation is applied.
	 */
	float[] pointerCoords = null;
	float currentRotation = 0f;
	/**
	 * Passed to the TwoFingerGestureDetector built in onCreateView; that detector's isInProgress
	 * state, not this listener, decides whether the tap detectors see an event.
	 */
	private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {

        /* values captured when the gesture began */
        private Vector2D startVector = new Vector2D();

        private float startX, startY;

        /**
         * Switches for each property and the allowed scale range.
         */
        public boolean isTranslatable = true;
        public boolean isScalable = true;
        public boolean isRotatable = true;

        public float minimumScale = 0.1f;
        public float maximumScale = 10.0f;


        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // Store the focus point and vector at the start of the gesture.
        	startX = detector.getFocusX();
            startY = detector.getFocusY();
            startVector.set(detector.getVector());
        	return true;
        }

        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            // The values are only read; the touch listeners move the images.
            new TransformState();

            if (isRotatable) {
                detector.getScaleFactor();
            }

            if (isTranslatable) {
                Vector2D.angleBetween(startVector, detector.getVector());
            }

            if (isScalable) {
                detector.getFocusX();
            }

            if (isScalable) {
                detector.getFocusY();
            }

            return false;
        }
    }

	private class TransformState {
	}


	/**
	 * The transforms currently drawn on each image view; MOVE rebuilds them from the SavedMatrices
	 * baseline on every event.
	 */
	private Matrix matrix1, matrix2, matrix3;

	/**
	 * False until the first touch on an image has copied its displayed matrix and switched it to
	 * MATRIX scaling; reset in onCreateView for each new view.
	 */
	private boolean imageMatrixSet1, imageMatrixSet2, imageMatrixSet3;
	private GestureDetector gestureDetector1, gestureDetector2, gestureDetector3; 
	private TwoFingerGestureDetector gestureHandler;

	/**
	 * Runs after onCreateView, so the image views exist, and after onCreate, so the matrices
	 * exist; both are needed by the bitmap loading below.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gestureDetector1 = new GestureDetector(this);
		gestureDetector1.setOnDoubleTapListener(new OnDoubleTapListener() {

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

				// Records which slot was double-tapped so the dialog's yes button knows which
				// picker request to start.
				selectedImage = 1;
				dialog.show();
				return false;
			}
		});
		// An edited image always uses MATRIX scaling with its saved transform, whatever its width.
		if(FrameFlags.slot1Ready)
		{
			imageView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
			imageView1.setScaleType(ScaleType.MATRIX);
			imageView1.setImageMatrix(SavedMatrices.firstMatrix);
			matrix1.set(SavedMatrices.firstMatrix);
		}else
		if (FrameAssets.photo1Bitmap != null)
		{
		// A plain image 500 pixels wide or less keeps the view's layout scale type and leaves
		// matrix1 untouched, e.g. width 400; a width of 800 switches to MATRIX and restores the
		// saved transform.
		if(FrameAssets.photo1Bitmap.getWidth()<=500)
		{
			imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
		}else
		{
			imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
			imageView1.setScaleType(ScaleType.MATRIX);
			imageView1.setImageMatrix(SavedMatrices.firstMatrix);
			matrix1.set(SavedMatrices.firstMatrix);
		}
		}
		
		// Same rule as the first image, with photo2EffectBitmap for an edited image and photo2Bitmap
		// otherwise.
		if(FrameFlags.slot2Ready)
		{
			imageView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
			imageView2.setScaleType(ScaleType.MATRIX);
			imageView2.setImageMatrix(SavedMatrices.secondMatrix);
			matrix2.set(SavedMatrices.secondMatrix);
		}else
		if (FrameAssets.photo2Bitmap != null)
		{
		if(FrameAssets.photo2Bitmap.getWidth()<=500)
		{
			imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
		}else
		{
			imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
			imageView2.setScaleType(ScaleType.MATRIX);
			imageView2.setImageMatrix(SavedMatrices.secondMatrix);
			matrix2.set(SavedMatrices.secondMatrix);
		}
		}
		
		// Same rule again, with photo3EffectBitmap for an edited image and photo3Bitmap otherwise.
		if(FrameFlags.slot3Ready)
		{
			imageView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
			imageView3.setScaleType(ScaleType.MATRIX);
			imageView3.setImageMatrix(SavedMatrices.thirdMatrix);
			matrix3.set(SavedMatrices.thirdMatrix);
		}else
		if (FrameAssets.photo3Bitmap != null)
		{
		if(FrameAssets.photo3Bitmap.getWidth()<=500)
		{
			imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
		}else
		{
			imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
			imageView3.setScaleType(ScaleType.MATRIX);
			imageView3.setImageMatrix(SavedMatrices.thirdMatrix);
			matrix3.set(SavedMatrices.thirdMatrix);
		}
		}
			
		// Same as the first detector but for the second image; a double tap selects slot 2.
		gestureDetector2 = new GestureDetector(this);
		gestureDetector2.setOnDoubleTapListener(new OnDoubleTapListener() {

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
				
				selectedImage = 2;
				dialog.show();
				return false;
			}
		});
		// Third image's detector; a double tap selects slot 3.
		gestureDetector3 = new GestureDetector(this);
		gestureDetector3.setOnDoubleTapListener(new OnDoubleTapListener() {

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
				
				selectedImage = 3;
				dialog.show();
				return false;
			}
		});
	}

	
	
	/**
	 * The request codes 1 to 3 come from the dialog's yes button. Only RESULT_OK reloads a slot,
	 * from the plain photo bitmap with the same 500-pixel width rule as onActivityCreated; a
	 * cancelled picker leaves the image as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		 {
			 if (FrameAssets.photo1Bitmap != null)
				{
				if(FrameAssets.photo1Bitmap.getWidth()<=500)
				{
					imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
				}else
				{
					imageView1.setImageBitmap(FrameAssets.photo1Bitmap);
					imageView1.setScaleType(ScaleType.MATRIX);
					imageView1.setImageMatrix(SavedMatrices.firstMatrix);
					matrix1.set(SavedMatrices.firstMatrix);
				}
				}
		 }
		 if (requestCode == 2 && resultCode == Activity.RESULT_OK)
		 {
			 if (FrameAssets.photo2Bitmap != null)
				{
				if(FrameAssets.photo2Bitmap.getWidth()<=500)
				{
					imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
				}else
				{
					imageView2.setImageBitmap(FrameAssets.photo2Bitmap);
					imageView2.setScaleType(ScaleType.MATRIX);
					imageView2.setImageMatrix(SavedMatrices.secondMatrix);
					matrix2.set(SavedMatrices.secondMatrix);
				}
				}
		 }
		 if (requestCode == 3 && resultCode == Activity.RESULT_OK)
		 {
			 if (FrameAssets.photo3Bitmap != null)
				{
				if(FrameAssets.photo3Bitmap.getWidth()<=500)
				{
					imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
				}else
				{
					imageView3.setImageBitmap(FrameAssets.photo3Bitmap);
					imageView3.setScaleType(ScaleType.MATRIX);
					imageView3.setImageMatrix(SavedMatrices.thirdMatrix);
					matrix3.set(SavedMatrices.thirdMatrix);
				}
				}
		 }
	}



	/**
	 * The matrices are created here, before any view or bitmap code reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		matrix1 = new Matrix();
		matrix2 = new Matrix();
		matrix3 = new Matrix();

	}
	/**
	 * Built anew in each onCreateView and dismissed in onDestroy.
	 */
	Dialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.triple3_fragment_layout,
				container, false);
		// A new view tree needs its corner bitmaps built and its images converted to MATRIX again,
		// so every per-view flag starts false.
		corner0LaidOut = corner1LaidOut = corner2LaidOut = false;
		imageMatrixSet1 = imageMatrixSet2 = imageMatrixSet3 = false;
		imageView1 = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_1);
		imageView2 = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_2);
		imageView3 = (ImageView) rootView
				.findViewById(R.id.image_division2_firstframe_3);
		(cornerImageView1 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Global layout fires many times, so the flag limits the size capture and bitmap
                // build to the first pass, after which the listener removes itself. Sizes are read
                // here rather than in onCreateView because a view measures 0 until it has been
                // laid out.
                if (!corner0LaidOut) {
                    corner0LaidOut = true;
                    cornerImageView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FrameAssets.firstCornerWidth = cornerImageView1.getWidth();
                    FrameAssets.firstCornerHeight = cornerImageView1.getHeight();
                    // Builds a rounded frame bitmap from the measured corner size and the shared
                    // radius and border; a null result leaves the corner view as laid out.
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerImageView1.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        (cornerImageView2 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!corner1LaidOut) {
                    corner1LaidOut = true;
                    cornerImageView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Same one-time size capture and rounded bitmap as the first corner, stored in
                    // the second set of FrameAssets size fields.
                    FrameAssets.secondCornerWidth = cornerImageView2.getWidth();
                    FrameAssets.secondCornerHeight = cornerImageView2.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerImageView2.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        (cornerImageView3 = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!corner2LaidOut) {
                    corner2LaidOut = true;
                    cornerImageView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Same again for the third corner, stored in the third set of size fields.
                    FrameAssets.thirdCornerWidth = cornerImageView3.getWidth();
                    FrameAssets.thirdCornerHeight = cornerImageView3.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerImageView3.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
		// With no overlay bitmap, the background is the plain colour in FrameAssets.backgroundColor.
		if (FrameAssets.overlayBitmap == null) {
			rootView.findViewById(R.id.linny).setBackgroundColor(
					FrameAssets.backgroundColor);
		} else {
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16)
				rootView.findViewById(R.id.linny).setBackgroundDrawable(
						new BitmapDrawable(getResources(),
								FrameAssets.overlayBitmap));
			else
				rootView.findViewById(R.id.linny)
						.setBackground(
								new BitmapDrawable(getResources(),
										FrameAssets.overlayBitmap));
		}

		// Each image fills its parent less borderSize on every side; with a borderSize of 10 the
		// image is inset 10 pixels from each edge.
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize);
		layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize);

		imageView1.setLayoutParams(layoutParams2);
		imageView2.setLayoutParams(layoutParams);
		imageView3.setLayoutParams(layoutParams);

		dialog = null;
		// The dialog is built once per view and only shown by a double tap, which is what sets
		// selectedImage first.
		dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		dialog.setContentView(dialogView);
		dialog.setCancelable(true);
		// A transparent ColorDrawable lets only the inflated layout show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		Button no = (Button) dialogView.findViewById(R.id.no);
		Button yes = (Button) dialogView.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog without changing anything.
				dialog.cancel();
			}
		});
		// selectedImage was set by the double tap that opened the dialog, and the picker's request
		// code is that same number, 1 to 3, which onActivityResult matches. With 0, nothing is
		// launched, but isReplacingPhoto is still set and the dialog closes.
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameAssets.isReplacingPhoto = true;
				if (selectedImage == 1) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 1);
					startActivityForResult(intent, 1);
				} else if (selectedImage == 2) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					startActivityForResult(intent, 2);
				} else if (selectedImage == 3) {
					Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 3);
					startActivityForResult(intent, 3);
				}
				dialog.cancel();
			}
		});
		
		// One two-finger detector serves all three image views; each onTouch passes it the touched
		// view.
		gestureHandler = new TwoFingerGestureDetector(new TransformListener());

		imageView1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final ImageView viewIm = (ImageView)v;
				// The two-finger detector sees every event first; while it reports a gesture in
				// progress the tap detector is skipped, so a pinch cannot also count as a double
				// tap.
				boolean handled = gestureHandler.onTouchEvent(viewIm, event);
				
				boolean consumed = gestureHandler.isInProgress();
                if (!consumed) {
                    consumed = gestureDetector1.onTouchEvent(event);
                }
				
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// The first touch copies whatever matrix the view is drawing with into matrix1
					// before switching to MATRIX, so the image does not jump when the scale type
					// changes.
					if (!imageMatrixSet1) {
						Matrix matrix = imageView1.getImageMatrix();
						matrix1.set(matrix);
						imageView1.setScaleType(ScaleType.MATRIX);
						imageMatrixSet1 = true;
					}
					// Marks slot 1 as the current one in the main activity before the gesture
					// starts.
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 1;
					// The baseline for this gesture; each MOVE starts again from it, so movement
					// deltas are not added up twice.
					SavedMatrices.firstMatrix.set(matrix1);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger rebases the gesture on the current matrix, so a pinch
					// continues from where the drag left the image.
					startDistance = calculateSpacing(event);
					SavedMatrices.firstMatrix.set(matrix1);
					calculateMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = calculateAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// Lifting either finger ends the transform; the remaining finger does not drag
					// until a new DOWN sets touchMode to 1.
					touchMode = 0;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_MOVE:

					// Drag example: down at (100,100) and a move to (130,90) give the baseline
					// translated by (30,-10).
					if (touchMode == 1) {
						matrix1.set(SavedMatrices.firstMatrix);
						matrix1.postTranslate(event.getX()
								- startPoint.x, event.getY()
								- startPoint.y);
					} else if (touchMode == 2 && event.getPointerCount() == 2) {
						float newDist = calculateSpacing(event);
						matrix1.set(SavedMatrices.firstMatrix);
						// When the fingers are 10 pixels apart or less the scale step is skipped
						// and only rotation applies.
						if (newDist > 10f) {
							// Pinch example: a start spacing of 50 and a new spacing of 100 give a
							// scale of 2 about the starting midpoint.
							float scale = newDist / startDistance;
							matrix1.postScale(scale, scale,
									midPoint.x, midPoint.y);
						}
						if (pointerCoords != null) {
							currentRotation = calculateAngle(event);
							float rotate = currentRotation
									- startRotation;
							// Rotation pivots on the view's centre, unlike scaling, which pivots
							// on the fingers' starting midpoint; from 45 to 90 degrees turns the
							// image 45 degrees.
							matrix1.postRotate(rotate, viewIm
									.getMeasuredWidth() / 2, viewIm
									.getMeasuredHeight() / 2);
						}
					}
					break;
				}
				// Storing the final matrix on UP or CANCEL makes it the baseline for the next
				// gesture and the transform restored after re-creation.
				if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.firstMatrix.set(matrix1);
				}
				// The matrix is applied on every event, including ones that did not change it.
				viewIm.setImageMatrix(matrix1);
				// If neither gesture detector consumed the event, the two-finger detector's own
				// result decides.
				if (!consumed) {
                    consumed = handled;
                }
				return consumed;
			}
		});

		// Same drag, pinch and rotate handling for the second image, using matrix2,
		// SavedMatrices.secondMatrix and slot number 2.
		imageView2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final ImageView viewIm = (ImageView)v;
				boolean handled = gestureHandler.onTouchEvent(viewIm, event);
				
				boolean consumed = gestureHandler.isInProgress();
                if (!consumed) {
                    consumed = gestureDetector2.onTouchEvent(event);
                }
				
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!imageMatrixSet2) {
						Matrix matrix = imageView2.getImageMatrix();
						matrix2.set(matrix);
						imageView2.setScaleType(ScaleType.MATRIX);
						imageMatrixSet2 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 2;
					SavedMatrices.secondMatrix.set(matrix2);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = calculateSpacing(event);
					SavedMatrices.secondMatrix.set(matrix2);
					calculateMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = calculateAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix2.set(SavedMatrices.secondMatrix);
						matrix2.postTranslate(event.getX()
								- startPoint.x, event.getY() - startPoint.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newDist = calculateSpacing(event);
						matrix2.set(SavedMatrices.secondMatrix);
						if (newDist > 10f) {
							float scale = newDist / startDistance;
							matrix2.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (pointerCoords != null) {
							currentRotation = calculateAngle(event);
							float rotate = currentRotation - startRotation;
							matrix2.postRotate(rotate, viewIm.getMeasuredWidth()
									/ 2, viewIm.getMeasuredHeight() / 2);
						}
					}
					break;
				}
				if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.secondMatrix.set(matrix2);
				}
				viewIm.setImageMatrix(matrix2);
				if (!consumed) {
                    consumed = handled;
                }
				return consumed;
			}
		});
		
		
		// Same handling for the third image, using matrix3, SavedMatrices.thirdMatrix and slot
		// number 3; it also passes each event through logEvent.
		imageView3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final ImageView viewIm = (ImageView)v;
				logEvent(event);
				boolean handled = gestureHandler.onTouchEvent(viewIm, event);
				
				boolean consumed = gestureHandler.isInProgress();
                if (!consumed) {
                    consumed = gestureDetector3.onTouchEvent(event);
                }
				
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (!imageMatrixSet3) {
						Matrix matrix = imageView3.getImageMatrix();
						matrix3.set(matrix);
						imageView3.setScaleType(ScaleType.MATRIX);
						imageMatrixSet3 = true;
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 3;
					SavedMatrices.thirdMatrix.set(matrix3);
					startPoint.set(event.getX(), event.getY());
					touchMode = 1;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startDistance = calculateSpacing(event);
					SavedMatrices.thirdMatrix.set(matrix3);
					calculateMidPoint(midPoint, event);
					touchMode = 2;
					pointerCoords = new float[4];
					pointerCoords[0] = event.getX(0);
					pointerCoords[1] = event.getX(1);
					pointerCoords[2] = event.getY(0);
					pointerCoords[3] = event.getY(1);
					startRotation = calculateAngle(event);
					break;

				case MotionEvent.ACTION_POINTER_UP:
					touchMode = 0;
					pointerCoords = null;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == 1) {
						matrix3.set(SavedMatrices.thirdMatrix);
						matrix3.postTranslate(event.getX()
								- startPoint.x, event.getY() - startPoint.y);
					} else if (touchMode == 2
							&& event.getPointerCount() == 2) {
						float newDist = calculateSpacing(event);
						matrix3.set(SavedMatrices.thirdMatrix);
						if (newDist > 10f) {
							float scale = newDist / startDistance;
							matrix3.postScale(scale, scale, midPoint.x,
									midPoint.y);
						}
						if (pointerCoords != null) {
							currentRotation = calculateAngle(event);
							float rotate = currentRotation - startRotation;
							matrix3.postRotate(rotate, viewIm.getMeasuredWidth()
									/ 2, viewIm.getMeasuredHeight() / 2);
						}
					}
					break;
				}
				if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					SavedMatrices.thirdMatrix.set(matrix3);
				}
				viewIm.setImageMatrix(matrix3);
				if (!consumed) {
                    consumed = handled;
                }
				return consumed;
			}
		});
		return rootView;
	}

	/**
	 * Returning false here and in the other callbacks below leaves all handling to the double-tap
	 * listeners and the touch listeners.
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

	/**
	 * The dialog is dismissed so its window does not outlive the fragment; System.gc then requests
	 * a collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		System.gc();

	}

	/**
	 * Set to 1, 2 or 3 by a double tap and read by the dialog's yes button; it is 0 until the
	 * first double tap.
	 */
	int selectedImage = 0;

	/**
	 * Only passes through to the superclass; the transforms are already saved when each gesture
	 * ends.
	 */
	@Override
	public void onPause() {
		super.onPause();

	}
}
