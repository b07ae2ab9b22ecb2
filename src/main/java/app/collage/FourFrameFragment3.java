/*
 * Lays out a four-photo collage screen and lets the user drag, pinch-zoom and rotate the photo
 * inside each of its four frames. onCreate makes one Matrix per frame. onCreateView finds the
 * frames and corner overlays and wires a touch listener to each frame, one-time layout listeners
 * to the corners and a replace dialog. onActivityCreated then fills the frames from FrameAssets,
 * placing some by matrices kept in state.SavedMatrices. Each touch listener rebuilds its frame's
 * matrix from the saved baseline on every move and writes the result back when the finger lifts. A
 * double tap opens the dialog, whose yes button starts the photo picker with the frame number as
 * request code, and onActivityResult shows the returned photo in that frame.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import state.FrameFlags;

/**
 * Serves as the OnGestureListener of all four GestureDetector instances; its own callbacks consume
 * nothing, so only the double-tap listeners attached in onActivityCreated act on taps.
 */
public class FourFrameFragment3 extends Fragment implements OnGestureListener {
	ImageView frameView1, frameView2, frameView3,
	frameView4;
	/**
	 * Built in onCreateView and opened by a double tap on any frame; replaceIndex tells its yes
	 * button which frame the request is for.
	 */
	Dialog replaceDialog;
	/**
	 * Overlay views that get a rounded bitmap once their measured size is known after the first
	 * layout pass.
	 */
	private ImageView cornerView1,cornerView2,cornerView3,cornerView4;
	/**
	 * Receives every event from all four frames before the frame's own handling; whether it
	 * reports a gesture in progress decides if the frame's GestureDetector sees the event at all.
	 */
	private TwoFingerGestureDetector collageTouchController;
	
	/**
	 * False until a frame's first touch-down copies the matrix its layout scale type produced;
	 * onActivityResult clears it again when a photo up to 500 px wide goes back to that scale
	 * type.
	 */
	private boolean matrixCaptured1, matrixCaptured2, matrixCaptured3, matrixCaptured4;
	/**
	 * Read from the inflated layout before any frame is switched to MATRIX, so a replaced photo up
	 * to 500 px wide can return to the scale type the layout gave it.
	 */
	private ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;
	/**
	 * Working matrix per frame, created in onCreate so it exists before onCreateView and
	 * onActivityCreated call set() on it; every move rebuilds it from the frame's saved baseline.
	 */
	private Matrix frameMatrix1, frameMatrix2, frameMatrix3,frameMatrix4;
	
	/**
	 * Let each corner's layout listener do its work on the first pass only, since those listeners
	 * stay registered and run again on every later layout.
	 */
	private boolean cornerOneLaidOut, cornerTwoLaidOut, cornerThreeLaidOut, cornerFourLaidOut;
	/**
	 * Holds whichever rounded corner bitmap was built last; each corner view keeps its own
	 * reference once the bitmap is set on it.
	 */
	private Bitmap collageBitmap;

	/**
	 * Frames 1 and 4 get layoutParams1, frames 2 and 3 get layoutParams2; both objects are set up
	 * identically.
	 */
	RelativeLayout.LayoutParams layoutParams1=null,layoutParams2=null;
	
	// Gesture detectors, one attached to each frame
	private GestureDetector gestureDetectorOne, gestureDetectorTwo, gestureDetectorThree,
	gestureDetectorFour;

	/**
	 * Touch state of frame 1; frames 2 to 4 keep their own in touchMode2 to touchMode4. 0 means
	 * no gesture, 1 a one-finger drag, 2 a two-finger scale and rotate.
	 */
	int touchMode = 0;
	/**
	 * Per-frame counterparts of touchMode for frames 2, 3 and 4, each written only by its own
	 * frame's listener.
	 */
	int touchMode2 = 0, touchMode3 = 0, touchMode4 = 0;
	/**
	 * Angle in degrees of the finger line when the second finger touched. All four listeners share
	 * it, along with midPoint, startSpread and currentRotation, so each frame relies on the values
	 * its own ACTION_POINTER_DOWN stored.
	 */
	float startRotation=0.0f;
	/**
	 * Finger position at touch-down on frame 1; a one-finger drag measures its offset from this
	 * point, while frames 2 to 4 use lastTouch2 to lastTouch4.
	 */
	PointF lastTouch = new PointF();
	PointF lastTouch2 = new PointF(), lastTouch3 = new PointF(), lastTouch4 = new PointF();
	/**
	 * Scale pivot, fixed at the midpoint of the two fingers when the second one landed and not
	 * moved during the pinch.
	 */
	PointF midPoint = new PointF();
	/**
	 * Finger distance when the second finger landed; each move scales by the new distance divided
	 * by this one.
	 */
	float startSpread = 1.0f;
	/**
	 * Each touch listener declares its own touchCoords array, which hides this field inside that
	 * listener.
	 */
	float touchCoords[] = null;
	/**
	 * Latest finger-line angle from a two-finger move; the rotation applied is this value minus
	 * startRotation.
	 */
	float currentRotation = 0.0f;
	
	// represents number of frame to be replaced.
		int replaceIndex = 0;
	/** Reads the pointer data of an event; nothing is logged */
	  private void logMotionEvent(MotionEvent e) {
		    String action = null;

		    String actions[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
		      "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};

		    // Masking keeps only the action code and drops the pointer index bits, so a second
		    // finger landing maps to index 5, "POINTER_DOWN".
		    action = actions[e.getAction() & MotionEvent.ACTION_MASK];

		    // Reads the id and position of every pointer in the event; none of the values are
		    // kept.
		    for (int i = 0; i < e.getPointerCount(); i++) {
		      e.getPointerId(i);
		      e.getX(i);
		      e.getY(i);
		    }
		  }
	 /** Determine the space between the first two fingers */
	  private float computeSpacing(MotionEvent event) {
	    // Straight-line distance between pointers 0 and 1 by Pythagoras: fingers at (100,200) and
	    // (400,600) give dx -300, dy -400 and a spacing of 500. Any third pointer is ignored.
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float)Math.sqrt(x * x + y * y);
	  }
	  /** Determine the rotation angle of two fingers */
	  private float computeRotation(MotionEvent event) {
	    double deltaX = (event.getX(0) - event.getX(1));
	    double deltaY = (event.getY(0) - event.getY(1));
	    // atan2 returns the angle of the line from pointer 1 to pointer 0 between -pi and pi, so
	    // the result lies between -180 and 180 degrees; dx 100 and dy 100 give 45.
	    double radians = Math.atan2(deltaY, deltaX);
	    return (float)Math.toDegrees(radians);
	  }
	  /** Calculate the scaling pivot from the first two fingers (sum divided by two) */
	  private void computeMidpoint(PointF point, MotionEvent event) {
	    // Halves the coordinate sums: fingers at (100,200) and (300,400) put the pivot at
	    // (200,300).
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	  }

	/**
	 * The fragment lifecycle calls this after onCreateView, so the frame views, the frameMatrix
	 * fields and replaceDialog already exist here. It attaches a double-tap listener to each
	 * frame's detector and fills each frame: a restored slot gets its effect bitmap placed by its
	 * saved matrix, otherwise the plain photo is shown if there is one.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		gestureDetectorOne = new GestureDetector(this);
		// Frame 1's confirmed single tap returns true while frames 2 to 4 return false for it; in
		// every frame a double tap records the frame number and opens the replace dialog.
		gestureDetectorOne.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				return false;
			}

			/*
			 * on double tap ask whether to replace the frame's image
			 */
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				replaceIndex = 1;
				replaceDialog.show();
				return false;
			}
		});
		//--------------------------frameview1
		
				if (FrameFlags.slot1Ready == true) {
					// A restored slot shows its effect bitmap in MATRIX mode with the saved
					// matrix, and frameMatrix1 copies that matrix so the working matrix matches
					// what is on screen.
					frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
					frameView1.setScaleType(ScaleType.MATRIX);
					frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
					frameMatrix1.set(state.SavedMatrices.firstMatrix);

				} else {

					// With no photo1Bitmap, frame 1 keeps whatever the layout gave it. An image up to
					// 500 px wide keeps the view's own scale type. A wider one is placed with the
					// saved matrix in MATRIX mode.
					if (FrameAssets.photo1Bitmap != null) {
						// A 500 px wide photo keeps the layout's scale type; a 501 px wide one is
						// placed by state.SavedMatrices.firstMatrix in MATRIX mode.
						if (FrameAssets.photo1Bitmap.getWidth() <= 500) {	
							
							frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
						
						} else {
							frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
							frameView1.setScaleType(ScaleType.MATRIX);
							frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
							frameMatrix1.set(state.SavedMatrices.firstMatrix);
						}

					}

				}

				//--------------------------frameview2
				
				if (FrameFlags.slot2Ready == true) {
					// A restored frame 2 shows FrameAssets.photo2EffectBitmap, not photo2Bitmap.
					frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
					frameView2.setScaleType(ScaleType.MATRIX);
					frameView2.setImageMatrix(state.SavedMatrices.secondMatrix);
					frameMatrix2.set(state.SavedMatrices.secondMatrix);

				} else {
					// Same 500 px rule as frame 1, using state.SavedMatrices.secondMatrix; frames
					// 3 and 4 follow with the third and fourth matrices.
					if (FrameAssets.photo2Bitmap != null) {
						if (FrameAssets.photo2Bitmap.getWidth() <= 500) {	
							frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
						
						} else {
							frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
							frameView2.setScaleType(ScaleType.MATRIX);
							frameView2.setImageMatrix(state.SavedMatrices.secondMatrix);
							frameMatrix2.set(state.SavedMatrices.secondMatrix);
						}

					}

				}

				//---------------------frameview3
				
					
				if (FrameFlags.slot3Ready == true) {
					// A restored frame 3 shows FrameAssets.photo3EffectBitmap, not photo3Bitmap.
					frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
					frameView3.setScaleType(ScaleType.MATRIX);
					frameView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
					frameMatrix3.set(state.SavedMatrices.thirdMatrix);

				} else {
					if (FrameAssets.photo3Bitmap != null) {
						if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
							
							frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
							
						} else {
							frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
							frameView3.setScaleType(ScaleType.MATRIX);
							frameView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
							frameMatrix3.set(state.SavedMatrices.thirdMatrix);
						}

					}

				}

				
				//------------------------frameview4
				
				if (FrameFlags.slot4Ready == true) {
					// A restored frame 4 shows FrameAssets.photo4EffectBitmap, not photo4Bitmap.
					frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
					frameView4.setScaleType(ScaleType.MATRIX);
					frameView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
					frameMatrix4.set(state.SavedMatrices.fourthMatrix);

				} else {
					if (FrameAssets.photo4Bitmap != null) {
						if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
							
							frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
		
						} else {
							frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
							frameView4.setScaleType(ScaleType.MATRIX);
							frameView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
							frameMatrix4.set(state.SavedMatrices.fourthMatrix);
						}
						
					}

				}
		
		
		// Frames 2 to 4 get detectors built the same way, each with its own double-tap listener
		// that sets replaceIndex to its frame number.
		gestureDetectorTwo = new GestureDetector(this);
		gestureDetectorTwo.setOnDoubleTapListener(new OnDoubleTapListener() {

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
		gestureDetectorThree = new GestureDetector(this);
		gestureDetectorThree.setOnDoubleTapListener(new OnDoubleTapListener() {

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
		
		gestureDetectorFour = new GestureDetector(this);
		gestureDetectorFour.setOnDoubleTapListener(new OnDoubleTapListener() {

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
	
	
	/**
	 * Runs when the picker started by the dialog's yes button returns, with the frame number as
	 * request code. Only RESULT_OK is handled, so a cancelled pick leaves the frame unchanged; the
	 * photo shown is whatever FrameAssets holds for that frame at this point.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			
			if (FrameAssets.photo1Bitmap != null) {
				if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
					
					frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					// Returns the frame to the scale type read from the layout and clears
					// matrixCaptured1, so the next touch-down captures the matrix that scale type
					// computes for the new photo rather than keeping the old one.
					frameView1.setScaleType(layoutScaleType1);
					matrixCaptured1 = false;
				
				} else {
					// A photo wider than 500 px is placed by the saved matrix, which the touch
					// listener last wrote on touch-down, second-finger down or lift.
					frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
					frameView1.setScaleType(ScaleType.MATRIX);
					frameView1.setImageMatrix(state.SavedMatrices.firstMatrix);
					frameMatrix1.set(state.SavedMatrices.firstMatrix);
				}
			}

		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			
			
			
			if (FrameAssets.photo2Bitmap != null) {
				if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
					
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameView2.setScaleType(layoutScaleType2);
					matrixCaptured2 = false;
				
				} else {
					frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
					frameView2.setScaleType(ScaleType.MATRIX);
					frameView2.setImageMatrix(state.SavedMatrices.secondMatrix);
					frameMatrix2.set(state.SavedMatrices.secondMatrix);
				}
			}

		}
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			
			
			
			if (FrameAssets.photo3Bitmap != null) {
				if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
					
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameView3.setScaleType(layoutScaleType3);
					matrixCaptured3 = false;
				
				} else {
					frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
					frameView3.setScaleType(ScaleType.MATRIX);
					frameView3.setImageMatrix(state.SavedMatrices.thirdMatrix);
					frameMatrix3.set(state.SavedMatrices.thirdMatrix);
				}
			}

		}
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			
			
			
			if (FrameAssets.photo4Bitmap != null) {
				if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
					
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameView4.setScaleType(layoutScaleType4);
					matrixCaptured4 = false;
				
				} else {
					frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
					frameView4.setScaleType(ScaleType.MATRIX);
					frameView4.setImageMatrix(state.SavedMatrices.fourthMatrix);
					frameMatrix4.set(state.SavedMatrices.fourthMatrix);
				}
			}

		}
		
	}
	/**
	 * Creates the four working matrices as identity before any view exists; later steps only call
	 * set() on them and need them non-null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameMatrix1 = new Matrix();
		
		frameMatrix2 = new Matrix();
		
		frameMatrix3 = new Matrix();
		
		frameMatrix4 = new Matrix();
		
	}

	/**
	 * Inflates the layout, finds the frames and corners, sets the background and margins,
	 * registers the corner layout listeners, builds the replace dialog and attaches a touch
	 * listener to each frame.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.four4_fragment_layout, container,
				false);
		
		frameView1 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_1);
		// Read right after lookup, before any code switches this frame to MATRIX.
		layoutScaleType1 = frameView1.getScaleType();
		frameView2 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_2);
		layoutScaleType2 = frameView2.getScaleType();
		frameView3 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_3);
		layoutScaleType3 = frameView3.getScaleType();
		frameView4 = (ImageView) view
				.findViewById(R.id.image_division2_firstframe_4);
		layoutScaleType4 = frameView4.getScaleType();
		cornerView1 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView) view
				.findViewById(R.id.image_division2_secondframe_corner3);
		
		  // With no overlay bitmap, the background is a plain color taken from
		  // FrameAssets.backgroundColor. Otherwise the bitmap is used as a drawable.
		  if (FrameAssets.overlayBitmap == null) {
		view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
		 }
		 else
		 {
		
			 // setBackground exists only from API level 16, so older versions take the same
			 // BitmapDrawable through setBackgroundDrawable.
			 if (android.os.Build.VERSION.SDK_INT < 16) {
		 view.findViewById(R.id.linny).setBackgroundDrawable(new  BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
			 }
			 else
			 {
				 view.findViewById(R.id.linny).setBackground(new  BitmapDrawable(getResources(),FrameAssets.overlayBitmap));
					 
			 }
		 }
		 
		
		
	
		// These params replace the ones the frames were inflated with, so each frame fills its
		// parent less borderSize on every side.
		layoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// All four sides of every frame use FrameAssets.borderSize as the margin.
		layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize);
		
		layoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize,
				FrameAssets.borderSize, FrameAssets.borderSize);
		
		frameView1.setLayoutParams(layoutParams1);
		frameView2.setLayoutParams(layoutParams2);
		frameView3.setLayoutParams(layoutParams2);
		frameView4.setLayoutParams(layoutParams1);
		// Before layout a view reports width and height 0, so the rounded bitmap is built inside
		// the first global layout callback once corner 1 has been measured; the measured size is
		// also stored in FrameAssets.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!cornerOneLaidOut) {
							
							cornerOneLaidOut = true;
							FrameAssets.firstCornerWidth = cornerView1.getWidth();
							FrameAssets.firstCornerHeight = cornerView1.getHeight();
							// build the corner bitmap from the measured size
							// of the imageview
							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(
											FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, 
											FrameAssets.cornerRadius, FrameAssets.borderSize);
							// If createRoundedBitmap returns null, the corner keeps whatever image
							// the layout gave it.
							if (collageBitmap != null) {
								cornerView1.setImageBitmap(collageBitmap);
							}

						}

					}
				});
		
		// Same one-time pattern for corner 2, storing its size in the secondCorner fields; corners
		// 3 and 4 below do the same with their own fields and flags.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!cornerTwoLaidOut) {
							
							cornerTwoLaidOut = true;
							FrameAssets.secondCornerWidth = cornerView2.getWidth();
							FrameAssets.secondCornerHeight = cornerView2.getHeight();
							// build the corner bitmap from the measured size
							// of the imageview
							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(
											FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, 
											FrameAssets.cornerRadius, FrameAssets.borderSize);
							if (collageBitmap != null) {
								cornerView2.setImageBitmap(collageBitmap);
							}

						}

					}
				});
		
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!cornerThreeLaidOut) {
							cornerThreeLaidOut = true;
							FrameAssets.thirdCornerWidth = cornerView3.getWidth();
							FrameAssets.thirdCornerHeight = cornerView3.getHeight();
							// build the corner bitmap from the measured size
							// of the imageview
							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(
											FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, 
											FrameAssets.cornerRadius, FrameAssets.borderSize);
							if (collageBitmap != null) {
								cornerView3.setImageBitmap(collageBitmap);
							}

						}

					}
				});

		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!cornerFourLaidOut) {
							cornerFourLaidOut = true;
							FrameAssets.fourthCornerWidth = cornerView4.getWidth();
							FrameAssets.fourthCornerHeight = cornerView4.getHeight();
							// build the corner bitmap from the measured size
							// of the imageview
							collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(
											FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, 
											FrameAssets.cornerRadius, FrameAssets.borderSize);
							if (collageBitmap != null) {
								cornerView4.setImageBitmap(collageBitmap);
							}

						}

					}
				});
		
		replaceDialog = null;
		// Built once each time the view is created: no title bar, a transparent window so only the
		// inflated layout shows, centred, and cancelable with the back key.
		replaceDialog = new Dialog(getActivity(),
				R.style.DialogSlideAnimationTopDown);
		replaceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
		replaceDialog.setContentView(dialogView);
		replaceDialog.setCancelable(true);
		
		replaceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		replaceDialog.getWindow().setGravity(Gravity.CENTER);

		Button no, yes;
		no = (Button) dialogView.findViewById(R.id.no);
		yes = (Button) dialogView.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				replaceDialog.cancel();
			}
		});
		// Sets FrameAssets.isReplacingPhoto, then starts PhotoPickerActivityForFrames with the
		// request code and the "forReplacingImage" extra both equal to replaceIndex. Calling the
		// fragment's own startActivityForResult routes the answer to this fragment's
		// onActivityResult. If replaceIndex is still 0, no picker starts but the flag is set and
		// the dialog still closes.
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				FrameAssets.isReplacingPhoto = true;
				if (replaceIndex == 1) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 1);
					startActivityForResult(intent, 1);
				} else if (replaceIndex == 2) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 2);
					startActivityForResult(intent, 2);
				} else if (replaceIndex == 3) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 3);
					startActivityForResult(intent, 3);
				} 
				else if (replaceIndex == 4) {
					Intent intent = new Intent(getActivity(),
							PhotoPickerActivityForFrames.class);
					intent.putExtra("forReplacingImage", 4);
					startActivityForResult(intent, 4);
				}
				replaceDialog.cancel();
			}
		});
		
		// One TwoFingerGestureDetector serves all four frames, with a TransformCallback as its
		// listener.
		collageTouchController=new TwoFingerGestureDetector(new TransformCallback());
		// Frame 1's listener; frames 2 to 4 repeat these steps with their own matrix, saved
		// matrix, touch mode and last-touch point. Each event goes first to
		// collageTouchController, and the frame's GestureDetector sees it only while no two-finger
		// gesture is in progress, so a pinch cannot fire a double tap. The matrix is then updated
		// by action, applied to the view and saved on lift.
		frameView1.setOnTouchListener(new OnTouchListener() { 
			// Holds the two finger positions from the second finger's touch-down; only whether it
			// is null is read, to decide whether a move also rotates.
			float[] touchCoords = null;


			@Override
			public boolean onTouch(View view, MotionEvent mainEvent) {

				 final int action = mainEvent.getAction();
				
				boolean handled=false;
				
					ImageView imageView = (ImageView) view;
					
					
					collageTouchController.onTouchEvent(imageView, mainEvent);
					handled=collageTouchController.isInProgress();
					
					if (!handled) {
						handled=gestureDetectorOne.onTouchEvent(mainEvent);
					}
					
					// Masking strips the pointer index, so a second finger landing arrives as
					// ACTION_POINTER_DOWN whichever index it has.
					switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// On the first touch the matrix the layout scale type computed is copied
						// before switching to MATRIX, so the photo stays where it was drawn
						// instead of jumping when the drag starts.
						if (matrixCaptured1 == false) {
							Matrix matrix =  frameView1.getImageMatrix();
							frameMatrix1.set(matrix);
							frameView1.setScaleType(ScaleType.MATRIX);
							matrixCaptured1 = true;
							
						}
						// Every touch-down on frame N sets colorEffectMode to N after
						// clearSelection, so it names the frame touched last.
						PhotoCollageMainActivity.clearSelection();
						PhotoCollageMainActivity.colorEffectMode = 1;
						// Baseline for this drag; every move starts again from it, so offsets
						// never pile up from event to event.
						state.SavedMatrices.firstMatrix.set(frameMatrix1);
						lastTouch.set(mainEvent.getX(), mainEvent.getY());
						touchMode = 1;
						touchCoords = null;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchMode == 1)// only one finger available
						{
							// change coord according to change in touch
							frameMatrix1.set(state.SavedMatrices.firstMatrix);
							// Applies the total offset since touch-down to the baseline, not a
							// step since the last event: down at (100,50) and a move to (130,40)
							// give postTranslate(30,-10) on the saved matrix.
							frameMatrix1.postTranslate(mainEvent.getX() - lastTouch.x, mainEvent.getY()
									- lastTouch.y); // create the transformation in the matrix
													// of points, touch=one finger
						} else if (touchMode == 2) { // Zooming
							// Only exactly two pointers change the matrix; with a third finger
							// down, frameMatrix1 keeps its last value for that event.
							if (mainEvent.getPointerCount() == 2) {
								float newSpread = computeSpacing(mainEvent);

								// If you think about it, we need to recalculate
								// every time we want to modify the matrix in
								// response to a new event and so go back to the
								// original matrix we started with.
								frameMatrix1.set(state.SavedMatrices.firstMatrix);
								// A spread of 10 px or less skips scaling for that event, leaving
								// only the rotation. Otherwise startSpread 200 and newSpread 300
								// give a scale of 1.5 about midPoint.
								if (newSpread > 10f)
								 {
									float scale = newSpread / startSpread;
									frameMatrix1.postScale(scale, scale, midPoint.x,
											midPoint.y);
								}
								if (touchCoords != null) {

									// get currentRotation ---- angle of
									// virtual line joining two
									// points of fingers
									currentRotation = computeRotation(mainEvent);
									// Rotates about the view's centre, not midPoint: a finger line
									// at 0 degrees when the second finger landed, turned to 30
									// degrees, adds 30 degrees to the baseline.
									float rotation = currentRotation - startRotation;
									frameMatrix1.postRotate(rotation,imageView.getMeasuredWidth() / 2,imageView.getMeasuredHeight()/ 2);
								}
							}
						}

						break;

					case MotionEvent.ACTION_UP:
						break;
					// Lifting either of two fingers sets the mode to 0, so the remaining finger
					// moves nothing until a new touch-down; the matrix stays as the last move left
					// it and becomes the saved baseline only on ACTION_UP.
					case MotionEvent.ACTION_POINTER_UP:
						touchMode = 0;
						touchCoords = null;
						break;

					case MotionEvent.ACTION_POINTER_DOWN:
						// Saving the current matrix here lets the pinch build on any drag made
						// before the second finger landed.
						startSpread = computeSpacing(mainEvent);
						state.SavedMatrices.firstMatrix.set(frameMatrix1);

						computeMidpoint(midPoint, mainEvent);
						touchMode = 2; // touch of two fingers
						touchCoords = new float[4];
						// Pt1...x coord
						touchCoords[0] = mainEvent.getX(0); 
						// Pt2...x coord
						touchCoords[1] = mainEvent.getX(1); 
						// Pt1...y coord
						touchCoords[2] = mainEvent.getY(0); 
						// Pt2...y coord
						touchCoords[3] = mainEvent.getY(1); 

						// Rotation refers here to the angle of the
						// virtual line
						// connecting the two touch points
						startRotation = computeRotation(mainEvent);
						break;
					}

					// apply change in matrix to the view
				imageView.setImageMatrix(frameMatrix1);
				// On lift the finished matrix becomes the saved one, which onActivityCreated and
				// onActivityResult read back for frames placed by matrix.
				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
					state.SavedMatrices.firstMatrix.set(frameMatrix1);
				
				// The event goes to collageTouchController a second time only when neither it nor
				// the GestureDetector reported it handled; the final flag is what this listener
				// returns to the framework.
				if (!handled) 
				handled=collageTouchController.onTouchEvent(imageView, mainEvent);

				return handled; //indicate event was handled

			}

		});

		// Same steps as frame 1, with frameMatrix2, secondMatrix, touchMode2, lastTouch2 and
		// colorEffectMode 2.
		frameView2.setOnTouchListener(new OnTouchListener() {
			float[] touchCoords = null;

			@Override
			public boolean onTouch(View view, MotionEvent mainEvent) {

				final int action = mainEvent.getAction();
				
				boolean handled=false;
				ImageView imageView = (ImageView) view;
				collageTouchController.onTouchEvent(imageView, mainEvent);
				handled=collageTouchController.isInProgress();
				
				if (!handled) {
					handled=gestureDetectorTwo.onTouchEvent(mainEvent);
				}

				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (matrixCaptured2 == false) {
						Matrix matrix =frameView2.getImageMatrix();
						frameMatrix2.set(matrix);
						frameView2.setScaleType(ScaleType.MATRIX);
						matrixCaptured2 = true;
						
						
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 2;
					state.SavedMatrices.secondMatrix.set(frameMatrix2);
					lastTouch2.set(mainEvent.getX(), mainEvent.getY());
					touchMode2 = 1;
					touchCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode2 == 1)// only one finger available
					{
						// change coord according to change in touch
						frameMatrix2.set(state.SavedMatrices.secondMatrix);
						frameMatrix2.postTranslate(mainEvent.getX() - lastTouch2.x, mainEvent.getY()
								- lastTouch2.y); // create the
														// transformation in the
														// matrix of points
														// touch=one finger
					} else if (touchMode2 == 2) { // Zooming
						// startSpread and midPoint are shared fields; the values used here are the
						// ones frame 2's own ACTION_POINTER_DOWN stored when this pinch began.
						if (mainEvent.getPointerCount() == 2) {
							float newSpread = computeSpacing(mainEvent);

							// If you think about it, we need to recalculate
							// every time we want to modify the matrix in
							// response to a new event and so go back to the
							// original matrix we started with.
							frameMatrix2.set(state.SavedMatrices.secondMatrix);
							if (newSpread > 10f)
							 {
								float scale = newSpread / startSpread;
								frameMatrix2.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}
							if (touchCoords != null) {

								// get currentRotation ---- angle of virtual
								// line joining two
								// points of fingers
								currentRotation = computeRotation(mainEvent);
								float rotation = currentRotation - startRotation;
								frameMatrix2.postRotate(rotation,imageView.getMeasuredWidth() / 2,imageView.getMeasuredHeight()/ 2);
							}
						}
					}

					break;

				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					touchMode2 = 0;
					touchCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = computeSpacing(mainEvent);
					state.SavedMatrices.secondMatrix.set(frameMatrix2);

					computeMidpoint(midPoint, mainEvent);
					touchMode2 = 2; // touch of two fingers
					touchCoords = new float[4];
					// Pt1...x coord
					touchCoords[0] = mainEvent.getX(0); 
					// Pt2...x coord
					touchCoords[1] = mainEvent.getX(1); 
					// Pt1...y coord
					touchCoords[2] = mainEvent.getY(0); 
					// Pt2...y coord
					touchCoords[3] = mainEvent.getY(1); 

					// Rotation refers here to the angle of the
					// virtual line
					// connecting the two touch points
					startRotation = computeRotation(mainEvent);
					break;
				}

				// apply change in matrix to the view
				imageView.setImageMatrix(frameMatrix2);
				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
					state.SavedMatrices.secondMatrix.set(frameMatrix2);
				
				if (!handled)
				handled= collageTouchController.onTouchEvent(imageView, mainEvent);

				return handled; //indicate event was handled
		

			}

		});

		// Same steps as frame 1 for frame 3, with thirdMatrix, touchMode3 and lastTouch3; every
		// event also passes through logMotionEvent first.
		frameView3.setOnTouchListener(new OnTouchListener() {
			float[] touchCoords = null;

			@Override
			public boolean onTouch(View view, MotionEvent mainEvent) {

				final int action = mainEvent.getAction();
				
				boolean handled=false;
				ImageView imageView = (ImageView) view;
				logMotionEvent(mainEvent);
				collageTouchController.onTouchEvent(imageView, mainEvent);
				handled=collageTouchController.isInProgress();
				
				if (!handled) {
					handled=gestureDetectorThree.onTouchEvent(mainEvent);
				}
				
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (matrixCaptured3 == false) {
						Matrix matrix = frameView3.getImageMatrix();
						frameMatrix3.set(matrix);
						frameView3.setScaleType(ScaleType.MATRIX);
						matrixCaptured3 = true;
						
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 3;
					state.SavedMatrices.thirdMatrix.set(frameMatrix3);
					lastTouch3.set(mainEvent.getX(), mainEvent.getY());
					touchMode3 = 1;
					touchCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode3 == 1)// only one finger available
					{
						// change coord according to change in touch
						frameMatrix3.set(state.SavedMatrices.thirdMatrix);
						frameMatrix3.postTranslate(mainEvent.getX() - lastTouch3.x, mainEvent.getY()
								- lastTouch3.y); // create the
														// transformation in the
														// matrix of points
														// touch=one finger
					} else if (touchMode3 == 2) { // Zooming
						if (mainEvent.getPointerCount() == 2) {
							float newSpread = computeSpacing(mainEvent);

							// If you think about it, we need to recalculate
							// every time we want to modify the matrix in
							// response to a new event and so go back to the
							// original matrix we started with.
							frameMatrix3.set(state.SavedMatrices.thirdMatrix);
							if (newSpread > 10f)
							 {
								float scale = newSpread / startSpread;
								frameMatrix3.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}
							if (touchCoords != null) {

								// get currentRotation ---- angle of virtual
								// line joining two
								// points of fingers
								currentRotation = computeRotation(mainEvent);
								float rotation = currentRotation - startRotation;
								frameMatrix3.postRotate(rotation, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
							}
						}
					}

					break;

				case MotionEvent.ACTION_UP:
					
					break;
					
				// As in frame 1, the remaining finger does nothing after the other lifts until the
				// next touch-down.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode3 = 0;
					touchCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = computeSpacing(mainEvent);
					state.SavedMatrices.thirdMatrix.set(frameMatrix3);

					computeMidpoint(midPoint, mainEvent);
					touchMode3 = 2; // touch of two fingers
					touchCoords = new float[4];
					// Pt1...x coord
					touchCoords[0] = mainEvent.getX(0); 
					// Pt2...x coord
					touchCoords[1] = mainEvent.getX(1); 
					// Pt1...y coord
					touchCoords[2] = mainEvent.getY(0); 
					// Pt2...y coord
					touchCoords[3] = mainEvent.getY(1);
					// Rotation refers here to the angle of the
					// virtual line
					// connecting the two touch points
					startRotation = computeRotation(mainEvent);
					break;
				}

				// apply change in matrix to the view
				imageView.setImageMatrix(frameMatrix3);
				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
					state.SavedMatrices.thirdMatrix.set(frameMatrix3);
				
				if (!handled) 
				handled= collageTouchController.onTouchEvent(imageView, mainEvent);
				
				return handled;

			}

		});

		
		// Same steps as frame 3 for frame 4, with fourthMatrix, touchMode4, lastTouch4 and
		// colorEffectMode 4.
		frameView4.setOnTouchListener(new OnTouchListener() {
			float[] touchCoords = null;

			@Override
			public boolean onTouch(View view, MotionEvent mainEvent) {

				final int action = mainEvent.getAction();
				
				boolean handled=false;
				ImageView imageView = (ImageView) view;
				logMotionEvent(mainEvent);
				collageTouchController.onTouchEvent(imageView, mainEvent);
				handled=collageTouchController.isInProgress();
				
				if (!handled) {
					handled=gestureDetectorFour.onTouchEvent(mainEvent);
				}
				
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (matrixCaptured4 == false) {
						Matrix matrix = frameView4.getImageMatrix();
						frameMatrix4.set(matrix);
						frameView4.setScaleType(ScaleType.MATRIX);
						matrixCaptured4 = true;
						
					}
					PhotoCollageMainActivity.clearSelection();
					PhotoCollageMainActivity.colorEffectMode = 4;
					state.SavedMatrices.fourthMatrix.set(frameMatrix4);
					lastTouch4.set(mainEvent.getX(), mainEvent.getY());
					touchMode4 = 1;
					touchCoords = null;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchMode4 == 1)// only one finger available
					{
						// change coord according to change in touch
						frameMatrix4.set(state.SavedMatrices.fourthMatrix);
						frameMatrix4.postTranslate(mainEvent.getX() - lastTouch4.x, mainEvent.getY()
								- lastTouch4.y); // create the
														// transformation in the
														// matrix of points
														// touch=one finger
					} else if (touchMode4 == 2) { // Zooming
						if (mainEvent.getPointerCount() == 2) {
							float newSpread = computeSpacing(mainEvent);

							// If you think about it, we need to recalculate
							// every time we want to modify the matrix in
							// response to a new event and so go back to the
							// original matrix we started with.
							frameMatrix4.set(state.SavedMatrices.fourthMatrix);
							if (newSpread > 10f)
							 {
								float scale = newSpread / startSpread;
								frameMatrix4.postScale(scale, scale, midPoint.x,
										midPoint.y);
							}
							if (touchCoords != null) {

								// get currentRotation ---- angle of virtual
								// line joining two
								// points of fingers
								currentRotation = computeRotation(mainEvent);
								float rotation = currentRotation - startRotation;
								frameMatrix4.postRotate(rotation, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
							}
						}
					}

					break;

				case MotionEvent.ACTION_UP:
					
					break;
					
				case MotionEvent.ACTION_POINTER_UP:
					touchMode4 = 0;
					touchCoords = null;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					startSpread = computeSpacing(mainEvent);
					state.SavedMatrices.fourthMatrix.set(frameMatrix4);

					computeMidpoint(midPoint, mainEvent);
					touchMode4 = 2; // touch of two fingers
					touchCoords = new float[4];
					// Pt1...x coord
					touchCoords[0] = mainEvent.getX(0); 
					// Pt2...x coord
					touchCoords[1] = mainEvent.getX(1); 
					// Pt1...y coord
					touchCoords[2] = mainEvent.getY(0); 
					// Pt2...y coord
					touchCoords[3] = mainEvent.getY(1);
					// Rotation refers here to the angle of the
					// virtual line
					// connecting the two touch points
					startRotation = computeRotation(mainEvent);
					break;
				}

				// apply change in matrix to the view
				imageView.setImageMatrix(frameMatrix4);
				// Frame 4's finished placement is kept in fourthMatrix, which onActivityCreated
				// and onActivityResult read for wide photos.
				if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
					state.SavedMatrices.fourthMatrix.set(frameMatrix4);
				
				if (!handled)
				handled= collageTouchController.onTouchEvent(imageView, mainEvent);
				
				return handled;

			}

		});

		
		return view;
	}
	
	/**
	 * Listener for collageTouchController. When a gesture begins it records the focus point and
	 * start vector; on each progress step it reads scale, angle and focus from the detector
	 * without keeping them, so every change to a frame's matrix comes from the frame touch
	 * listeners.
	 */
	private class TransformCallback extends TwoFingerGestureDetector.SimpleGestureListener {
		private Vector2D startVector=new Vector2D();
		/**
		 * Flags that choose which readings onGestureProgress takes; allowRotate gates both focus
		 * reads.
		 */
		public boolean allowTranslate=true;
		public boolean allowRotate=true;
		public boolean allowScale=true;
		public float minScale=0.1f;
		public float maxScale=10.0f;
		
		private float focusX,focusY;

		@Override
		public boolean onGestureProgress(View view,TwoFingerGestureDetector detector) {
			
			new GestureStep();
			// the detector values are only read here; the matrices are
			// updated by the touch listeners
			 if (allowScale) {
	                detector.getScaleFactor();
	            }

			if (allowTranslate) {
		        Vector2D.angleBetween(startVector, detector.getVector());
		    }
			 if (allowRotate) {
	                detector.getFocusX();
	            }

			 if (allowRotate) {
		              detector.getFocusY();
		            }
			return false;
		}

		/**
		 * Returns true to take on the gesture, after keeping the starting focus and vector for
		 * later steps.
		 */
		@Override
		public boolean onGestureBegin(View view,TwoFingerGestureDetector detector) {
			
			 focusX = detector.getFocusX();
	            focusY = detector.getFocusY();
			 	startVector.set(detector.getVector());
			return true;
		}
    }

	private class GestureStep {
	}

	/**
	 * Dismisses the replace dialog, if one was built, before the fragment's views are released;
	 * dismissing one that is not showing has no effect.
	 */
	@Override
	public void onDestroyView() {
		if (replaceDialog != null) {
			replaceDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a request for garbage collection; the runtime may ignore it.
		System.gc();
	}

	

	@Override
	public void onPause() {
		super.onPause();
	}

	
	/**
	 * None of these OnGestureListener callbacks consume anything, so flings, scrolls, long presses
	 * and single taps leave the frames as they are; drags are done by the matrix code in the touch
	 * listeners.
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
