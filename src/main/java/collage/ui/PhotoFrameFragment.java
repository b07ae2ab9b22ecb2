/*
 * Shows five photo slots inside a frame and lets the user drag, pinch-scale and rotate each photo,
 * or double-tap one to pick a replacement. onCreate allocates one live matrix per slot.
 * onCreateView wires the views, corner overlays, chooser dialog and touch listeners.
 * onActivityCreated then builds the double-tap detectors and loads each slot's bitmap from
 * FrameAssets, so the three calls depend on running in that order. During a gesture each slot's
 * listener rebuilds its live matrix from a baseline in the static SavedMatrices and writes the
 * result back when the last finger lifts, which is the placement onActivityCreated restores later.
 * A double tap records the slot and opens a dialog whose yes button starts the picker with the
 * slot number as request code, and onActivityResult then reloads that slot.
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

import state.FrameFlags;
import state.SavedMatrices;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;

/**
 * Implements OnGestureListener only so that this fragment can back the five GestureDetectors; the
 * callbacks do no work and the detectors matter only for the double-tap listeners attached to
 * them.
 */
public class PhotoFrameFragment extends Fragment implements
        android.view.GestureDetector.OnGestureListener {
	/**
	 * Slot image views, one per photo; each is paired by number with its own touch listener,
	 * gesture detector, live matrix, saved matrix and layout scale type.
	 */
	ImageView frameView1, frameView2, frameView3, frameView4, frameView5;
	/**
	 * Overlay views, one per slot, that receive a rounded bitmap sized to the view once layout has
	 * given them a real width and height.
	 */
	private ImageView cornerView1;
	private ImageView cornerView2;
	private ImageView cornerView3;
	private ImageView cornerView4;
	private ImageView cornerView5;
	
	/**
	 * Set on the first layout pass of each corner so that corner's rounded bitmap is built at most
	 * once per fragment instance.
	 */
	private boolean firstLaidOut;
	private boolean secondLaidOut;
	private boolean thirdLaidOut;
	private boolean fourthLaidOut;
	private boolean fifthLaidOut;
	
	/**
	 * Holds whichever rounded bitmap was built last; each corner listener overwrites it, so only
	 * the corner image views keep references to the earlier ones.
	 */
	private Bitmap collageBitmap;

	RelativeLayout.LayoutParams layoutParams1 = null;
	RelativeLayout.LayoutParams layoutParams2 = null;
	/**
	 * Live per-slot image matrices, allocated in onCreate and rewritten on every touch event; the
	 * SavedMatrices counterparts hold the baseline each gesture starts from.
	 */
	private Matrix transformMatrix1, transformMatrix2, transformMatrix3, transformMatrix4, transformMatrix5;

	/**
	 * One two-finger detector shared by all five slots; its isInProgress state decides whether a
	 * slot's double-tap detector gets to see an event.
	 */
	private TwoFingerGestureDetector touchHandler;
	/**
	 * True once the slot's live matrix has been copied from the view's own image matrix and the
	 * view switched to MATRIX; onActivityResult clears it for photos 500 px wide or less so the
	 * next touch reseeds from the layout's fit.
	 */
	private boolean matrixSeeded1, matrixSeeded2, matrixSeeded3, matrixSeeded4, matrixSeeded5;
	/**
	 * Scale types from the inflated layout, captured before any code switches a view to MATRIX, so
	 * a small replacement photo can be shown with the layout's fit again.
	 */
	private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;

	/**
	 * Per-slot detectors created in onActivityCreated; the touch listeners set up in onCreateView
	 * read these fields each time an event arrives.
	 */
	private GestureDetector gestureDetector1, gestureDetector2, gestureDetector3, gestureDetector4, gestureDetector5;

	/**
	 * Looks up a label for the masked action in a ten-entry table, where values 7 to 9 carry
	 * placeholder labels, and reads each pointer's id and position; slots 3, 4 and 5 call it on
	 * every touch.
	 */
	private void logTouchEvent(MotionEvent event) {
	    String[] actions = new String[] {
	            "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN",
	            "POINTER_UP", "7?", "8?", "9?" };

	    // Masking strips the pointer index bits, so a second finger going down reads as
	    // POINTER_DOWN (5) whatever its index.
	    String action = actions[event.getAction() & MotionEvent.ACTION_MASK];

	    for (int i = 0; i < event.getPointerCount(); i++) {
	        int id = event.getPointerId(i);
	        float x = event.getX(i);
	        float y = event.getY(i);
	    }
	}

	/**
	 * These gesture callbacks, through onSingleTapUp, do nothing and return false; moving, scaling
	 * and rotating happen in the onTouch listeners instead.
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
	 * Runs after onCreateView, so the frame views, chooserDialog and the matrices from onCreate
	 * already exist here. Builds slot 1's detector, restores each slot's bitmap and matrix, then
	 * builds detectors 2 to 5.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gestureDetector1 = new GestureDetector(this);
		// A double tap on slot 1 stores 1 in selectedFrame before showing the dialog, so the yes
		// button launches the picker for this slot.
		gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                
                selectedFrame=1;
                chooserDialog.show();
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
		
		// FrameFlags.slot1Ready shows the effect bitmap through the saved matrix. Otherwise the
		// plain photo's width picks the mode. At 480 px wide the layout scale type stays and
		// matrixSeeded1 stays false, so the first touch seeds from the fitted view. At 1200 px
		// wide the view switches to MATRIX with SavedMatrices.firstMatrix. A null photo leaves the
		// view as inflated.
		if (FrameFlags.slot1Ready){
		    frameView1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            frameView1.setScaleType(ImageView.ScaleType.MATRIX);
            frameView1.setImageMatrix(SavedMatrices.firstMatrix);
            transformMatrix1.set(SavedMatrices.firstMatrix);
		}else{
		    if(FrameAssets.photo1Bitmap!=null){
	            if(FrameAssets.photo1Bitmap.getWidth()<=500)
	            frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
	            else
	            {
	                frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
	                frameView1.setScaleType(ImageView.ScaleType.MATRIX);
	                frameView1.setImageMatrix(SavedMatrices.firstMatrix);
	                transformMatrix1.set(SavedMatrices.firstMatrix);
	            }
	        }
		}
		
		    
		// Slots 2 to 5 make the same choice as slot 1, each with its own ready flag, plain and
		// effect bitmaps, and saved matrix.
		if (FrameFlags.slot2Ready){
		    frameView2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            frameView2.setScaleType(ImageView.ScaleType.MATRIX);
            frameView2.setImageMatrix(SavedMatrices.secondMatrix);
            transformMatrix2.set(SavedMatrices.secondMatrix);
		}else if(FrameAssets.photo2Bitmap!=null){
            if(FrameAssets.photo2Bitmap.getWidth()<=500)
            frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
            else
            {
                frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                frameView2.setImageMatrix(SavedMatrices.secondMatrix);
                transformMatrix2.set(SavedMatrices.secondMatrix);
            }
            
        }
		
		if (FrameFlags.slot3Ready){
		    frameView3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            frameView3.setScaleType(ImageView.ScaleType.MATRIX);
            frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
            transformMatrix3.set(SavedMatrices.thirdMatrix);
		}else if(FrameAssets.photo3Bitmap!=null){
            if(FrameAssets.photo3Bitmap.getWidth()<=500)
            frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
            else
            {
                frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
                transformMatrix3.set(SavedMatrices.thirdMatrix);
            }
            
        }
		
		if (FrameFlags.slot4Ready){
            frameView4.setImageBitmap(FrameAssets.photo4EffectBitmap);
            frameView4.setScaleType(ImageView.ScaleType.MATRIX);
            frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
            transformMatrix4.set(SavedMatrices.fourthMatrix);
        }else if(FrameAssets.photo4Bitmap!=null){
            if(FrameAssets.photo4Bitmap.getWidth()<=500)
            frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
            else
            {
                frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
                transformMatrix4.set(SavedMatrices.fourthMatrix);
            }
            
        }
		
		if (FrameFlags.slot5Ready){
            frameView5.setImageBitmap(FrameAssets.photo5EffectBitmap);
            frameView5.setScaleType(ImageView.ScaleType.MATRIX);
            frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
            transformMatrix5.set(SavedMatrices.fifthMatrix);
        }else if(FrameAssets.photo5Bitmap!=null){
            if(FrameAssets.photo5Bitmap.getWidth()<=500)
            frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
            else
            {
                frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                frameView5.setScaleType(ImageView.ScaleType.MATRIX);
                frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
                transformMatrix5.set(SavedMatrices.fifthMatrix);
            }
            
        }
		// Detectors 2 to 5 differ from slot 1's only in the slot number they store in
		// selectedFrame before showing the dialog.
		gestureDetector2 = new GestureDetector(this);
        gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                
                selectedFrame=2;
                chooserDialog.show();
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
        gestureDetector3 = new GestureDetector(this);
        gestureDetector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                
                selectedFrame=3;
                chooserDialog.show();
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
        
        gestureDetector4 = new GestureDetector(this);
        gestureDetector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                
                selectedFrame=4;
                chooserDialog.show();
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
        
        gestureDetector5 = new GestureDetector(this);
        gestureDetector5.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                
                selectedFrame=5;
                chooserDialog.show();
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
	 * Handles the picker started by the dialog's yes button, whose request code is the slot number
	 * 1 to 5. On RESULT_OK with a non-null photo, slot N shows FrameAssets.photoNBitmap. Other
	 * result codes, unknown request codes and a null photo leave the slot unchanged. This path
	 * reads neither FrameFlags nor the effect bitmaps.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if(FrameAssets.photo1Bitmap!=null){
                    // A photo at most 500 px wide goes back to the layout's scale type and clears
                    // matrixSeeded1, so the next touch copies the view's fitted matrix instead of
                    // reusing the old photo's placement. A wider photo is placed with the saved
                    // matrix of the photo it replaces.
                    if(FrameAssets.photo1Bitmap.getWidth()<=500) {
                    frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                    frameView1.setScaleType(layoutScaleType1);
                    matrixSeeded1 = false;
                    } else
                    {
                        frameView1.setImageBitmap(FrameAssets.photo1Bitmap);
                        frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                        frameView1.setImageMatrix(SavedMatrices.firstMatrix);
                        transformMatrix1.set(SavedMatrices.firstMatrix);
                    }
                }
            }
        }
        
        // Slots 2 to 5 repeat the slot 1 handling with their own request code, bitmap, layout
        // scale type, seeded flag and saved matrix.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if(FrameAssets.photo2Bitmap!=null){
                    if(FrameAssets.photo2Bitmap.getWidth()<=500) {
                    frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                    frameView2.setScaleType(layoutScaleType2);
                    matrixSeeded2 = false;
                    } else
                    {
                        frameView2.setImageBitmap(FrameAssets.photo2Bitmap);
                        frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                        frameView2.setImageMatrix(SavedMatrices.secondMatrix);
                        transformMatrix2.set(SavedMatrices.secondMatrix);
                    }
                }
            }
        }
        
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if(FrameAssets.photo3Bitmap!=null){
                    if(FrameAssets.photo3Bitmap.getWidth()<=500) {
                    frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                    frameView3.setScaleType(layoutScaleType3);
                    matrixSeeded3 = false;
                    } else
                    {
                        frameView3.setImageBitmap(FrameAssets.photo3Bitmap);
                        frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                        frameView3.setImageMatrix(SavedMatrices.thirdMatrix);
                        transformMatrix3.set(SavedMatrices.thirdMatrix);
                    }
                }
            }
        }
        
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                if(FrameAssets.photo4Bitmap!=null){
                    if(FrameAssets.photo4Bitmap.getWidth()<=500) {
                    frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                    frameView4.setScaleType(layoutScaleType4);
                    matrixSeeded4 = false;
                    } else
                    {
                        frameView4.setImageBitmap(FrameAssets.photo4Bitmap);
                        frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                        frameView4.setImageMatrix(SavedMatrices.fourthMatrix);
                        transformMatrix4.set(SavedMatrices.fourthMatrix);
                    }
                }
            }
        }
        
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                if(FrameAssets.photo5Bitmap!=null){
                    if(FrameAssets.photo5Bitmap.getWidth()<=500) {
                    frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                    frameView5.setScaleType(layoutScaleType5);
                    matrixSeeded5 = false;
                    } else
                    {
                        frameView5.setImageBitmap(FrameAssets.photo5Bitmap);
                        frameView5.setScaleType(ImageView.ScaleType.MATRIX);
                        frameView5.setImageMatrix(SavedMatrices.fifthMatrix);
                        transformMatrix5.set(SavedMatrices.fifthMatrix);
                    }
                }
            }
        }
        
    }
	
	/**
	 * Allocates the live matrices here because onActivityCreated and onActivityResult call set on
	 * them. They belong to the fragment instance, so they outlive any rebuilt view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transformMatrix1 = new Matrix();
		transformMatrix2 = new Matrix();
		transformMatrix3 = new Matrix();
		transformMatrix4 = new Matrix();
		transformMatrix5 = new Matrix();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each slot's scale type is read right after lookup, while it still holds the value from
		// the layout and before any MATRIX switch.
		View view = inflater.inflate(R.layout.five5_fragment_layout, container, false);
		frameView1 = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
		layoutScaleType1 = frameView1.getScaleType();
		frameView2 = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
		layoutScaleType2 = frameView2.getScaleType();
		frameView3 = (ImageView) view.findViewById(R.id.image_division2_firstframe_3);
		layoutScaleType3 = frameView3.getScaleType();
		frameView4 = (ImageView) view.findViewById(R.id.image_division2_firstframe_4);
		layoutScaleType4 = frameView4.getScaleType();
		frameView5 = (ImageView) view.findViewById(R.id.image_division2_firstframe_5);
		layoutScaleType5 = frameView5.getScaleType();
		cornerView1 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
		cornerView2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
		cornerView3 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);
		cornerView4 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner3);
		cornerView5 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner4);
		// With no overlay bitmap, the container gets a solid color taken from
		// FrameAssets.backgroundColor. Otherwise the overlay bitmap becomes its background.
		if(FrameAssets.overlayBitmap==null)
		{
			view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
		}
		else
		{	
		    // setBackground exists only from JELLY_BEAN (API 16), so older devices take
		    // setBackgroundDrawable with the same bitmap drawable.
		    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
		    view.findViewById(R.id.linny).setBackgroundDrawable(
					new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
		    else
		    view.findViewById(R.id.linny).setBackground(
                    new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
		}
		// Both parameter sets fill the parent with the same margin, FrameAssets.borderSize, on all
		// four sides. Slot 3 gets layoutParams1 and the other four share the single layoutParams2
		// instance.
		layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
		layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
		frameView1.setLayoutParams(layoutParams2);
		frameView2.setLayoutParams(layoutParams2);
		frameView3.setLayoutParams(layoutParams1);
		frameView4.setLayoutParams(layoutParams2);
		frameView5.setLayoutParams(layoutParams2);
		// The corner overlays can be sized only after layout, because the widths are still 0
		// before that. The first pass stores the size in FrameAssets and builds a rounded bitmap
		// to match. The listener then removes itself.
		cornerView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removing the listener first stops later layout passes from calling it; the flag
				// then keeps any repeat call from rebuilding the bitmap.
				cornerView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (!firstLaidOut) {
					firstLaidOut = true;
					FrameAssets.firstCornerWidth = cornerView1.getWidth();
					FrameAssets.firstCornerHeight = cornerView1.getHeight();
					// The rounded bitmap uses the measured corner size with the shared corner
					// radius and border size; a null result leaves the corner view without an
					// image.
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.firstCornerWidth,
									FrameAssets.firstCornerHeight,
									FrameAssets.cornerRadius, FrameAssets.borderSize);
					if (collageBitmap != null) {
						cornerView1.setImageBitmap(collageBitmap);
					}
				}
			}
		});

		// Corners 2 to 5 repeat corner 1's one-shot sizing, each storing its size in its own
		// FrameAssets width and height fields.
		cornerView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
			public void onGlobalLayout() {
				cornerView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (!secondLaidOut) {
					secondLaidOut = true;
					FrameAssets.secondCornerWidth = cornerView2.getWidth();
					FrameAssets.secondCornerHeight = cornerView2
							.getHeight();
					collageBitmap = PhotoCollageMainActivity
							.createRoundedBitmap(FrameAssets.secondCornerWidth,
									FrameAssets.secondCornerHeight,
									FrameAssets.cornerRadius, FrameAssets.borderSize);
					if (collageBitmap != null) {
						cornerView2.setImageBitmap(collageBitmap);
					}
				}
			}
        });
		
		cornerView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                cornerView3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!thirdLaidOut) {
                    thirdLaidOut = true;
                    FrameAssets.thirdCornerWidth = cornerView3.getWidth();
                    FrameAssets.thirdCornerHeight = cornerView3.getHeight();
                    collageBitmap = PhotoCollageMainActivity
                            .createRoundedBitmap(FrameAssets.thirdCornerWidth,
                                    FrameAssets.thirdCornerHeight,
                                    FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView3.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
		
		cornerView4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                cornerView4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!fourthLaidOut) {
                    fourthLaidOut = true;
                    FrameAssets.fourthCornerWidth = cornerView4.getWidth();
                    FrameAssets.fourthCornerHeight = cornerView4.getHeight();
                    collageBitmap = PhotoCollageMainActivity
                            .createRoundedBitmap(FrameAssets.fourthCornerWidth,
                                    FrameAssets.fourthCornerHeight,
                                    FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView4.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
		
		cornerView5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                cornerView5.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!fifthLaidOut) {
                    fifthLaidOut = true;
                    FrameAssets.fifthCornerWidth = cornerView5.getWidth();
                    FrameAssets.fifthCornerHeight = cornerView5.getHeight();
                    collageBitmap = PhotoCollageMainActivity
                            .createRoundedBitmap(FrameAssets.fifthCornerWidth,
                                    FrameAssets.fifthCornerHeight,
                                    FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        cornerView5.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
		
		// The dialog is rebuilt each time onCreateView runs, replacing any earlier instance held
		// in the field.
		chooserDialog = null;
        chooserDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        chooserDialog.setContentView(dialogView);
        // Cancelable, so the back key closes it the same way as the no button.
        chooserDialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout visible, in place of the
        // window's default background.
        chooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooserDialog.getWindow().setGravity(Gravity.CENTER);

        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooserDialog.cancel();
            }
        });

        // Sets FrameAssets.isReplacingPhoto, then starts the picker with the selected slot as both
        // the forReplacingImage extra and the request code, so onActivityResult knows which slot
        // to refill. With selectedFrame still 0, no picker starts, but the flag is still set and
        // the dialog closes.
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FrameAssets.isReplacingPhoto = true;
                if(selectedFrame==1){
                    Intent intent = new Intent(getActivity(),
                            PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);
                }else if(selectedFrame==2){
                    Intent intent = new Intent(getActivity(),
                            PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                }else if(selectedFrame==3){
                    Intent intent = new Intent(getActivity(),
                            PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);
                }else if(selectedFrame==4){
                    Intent intent = new Intent(getActivity(),
                            PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 4);
                    startActivityForResult(intent, 4);
                }else if(selectedFrame==5){
                    Intent intent = new Intent(getActivity(),
                            PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 5);
                    startActivityForResult(intent, 5);
                }
                chooserDialog.cancel();
            }
        });
        // Created after the views and given a TransformListener; every slot's touch listener feeds
        // it.
        touchHandler = new TwoFingerGestureDetector(new TransformListener());
        
        // Feeds the shared two-finger detector first. The double-tap detector only sees the event
        // while no two-finger gesture is in progress. The switch below then edits transformMatrix1
        // by hand, using SavedMatrices.firstMatrix as the baseline for the whole gesture.
        frameView1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	ImageView imageView = (ImageView) v;
            	// The two-finger detector sees every event first. While it reports a gesture in
            	// progress, the event counts as consumed and the double-tap detector is skipped.
            	touchHandler.onTouchEvent(imageView, event);
            	boolean consumed = touchHandler.isInProgress();
            	if(!consumed)
            	consumed = gestureDetector1.onTouchEvent(event);
            	// The switch runs for every event regardless of consumed, so the manual drag,
            	// scale and rotate always update the live matrix.
            	switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                	// First touch only: copy the matrix the layout scale type produced, then
                	// switch to MATRIX, so the photo stays where it was drawn when manual
                	// transforms begin.
                	if (!matrixSeeded1) {
                        Matrix matrix = frameView1.getImageMatrix();
                        transformMatrix1.set(matrix);
                        frameView1.setScaleType(ImageView.ScaleType.MATRIX);
                        matrixSeeded1 = true;
                    }
                	// Clears the activity's selection and records this slot's number, 1, in its
                	// colorEffectMode.
                	PhotoCollageMainActivity.clearSelection();
                	PhotoCollageMainActivity.colorEffectMode = 1;
                    // The current live matrix becomes the baseline that every following MOVE
                    // rebuilds from.
                    SavedMatrices.firstMatrix.set(transformMatrix1);
                    // Drag offsets are measured from this first-finger position. Clearing
                    // startPoints turns rotation off until a second finger lands.
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    startPoints=null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts a new baseline. Spacing, midpoint and angle are
                    // captured now, and every later MOVE is measured against them, so a pinch that
                    // widens from 100 px to 200 px scales the baseline by 2 about this fixed
                    // midpoint.
                    startDistance = spacing(event);
                    SavedMatrices.firstMatrix.set(transformMatrix1);
                    computeMidPoint(midPoint, event);
                    touchMode = ZOOM;
                    // Stored in the order x0, x1, y0, y1; later code reads only whether the array
                    // is null, to decide whether to rotate.
                    startPoints = new float[4];
                    startPoints[0] = event.getX(0);
                    startPoints[1] = event.getX(1);
                    startPoints[2] = event.getY(0);
                    startPoints[3] = event.getY(1);
                    startAngle = angle(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Saving when the last finger lifts keeps the final placement in SavedMatrices
                    // for the next gesture and for onActivityCreated.
                    SavedMatrices.firstMatrix.set(transformMatrix1);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // After a finger lifts out of a pinch, touchMode NONE makes moves of the
                    // remaining finger do nothing until a new ACTION_DOWN; the matrix keeps the
                    // pinched result.
                    startPoints = null;
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        // Resets to the baseline, then translates by the total offset, so offsets
                        // don't pile up across events. A touch down at (100,200) that moves to
                        // (130,180) gives postTranslate(30, -20) from the baseline.
                        transformMatrix1.set(SavedMatrices.firstMatrix);
                        transformMatrix1.postTranslate(event.getX() - startPoint.x,
                                event.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        // Scaling and rotation run only with exactly two fingers; with a third
                        // finger down the live matrix keeps its last value.
                        if (event.getPointerCount() == 2) {
                            float newDistance = spacing(event);
                            transformMatrix1.set(SavedMatrices.firstMatrix);
                            // Both spacings must exceed 10 px, which keeps near-zero distances
                            // from producing extreme scale factors; the default startDistance of 1
                            // never passes this check.
                            if (newDistance > 10f && startDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                transformMatrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                // Rotation is the change in finger angle since POINTER_DOWN,
                                // applied after the scale and about the view's centre, using
                                // integer halves of the measured size. Going from 170 to -170
                                // degrees gives -340, the same turn as +20.
                                currentAngle = angle(event);
                                float rotation = currentAngle - startAngle;
                                transformMatrix1.postRotate(rotation,v.getMeasuredWidth()/2, v.getMeasuredHeight()/2);
                            }
                        }
                    }
                    break;
            	}
            	// Pushed to the view on every event, including the actions the switch ignores.
            	imageView.setImageMatrix(transformMatrix1);
            	// When nothing consumed the event, it goes to touchHandler a second time and that
            	// call's result is returned; otherwise true is returned.
            	return (!consumed) ? touchHandler.onTouchEvent(imageView, event) : consumed;
            }
        });
        
        // Same flow as slot 1, using transformMatrix2, SavedMatrices.secondMatrix and
        // gestureDetector2; touching this slot sets colorEffectMode to 2.
        frameView2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	ImageView imageView = (ImageView) v;
            	touchHandler.onTouchEvent(imageView, event);
            	boolean consumed = touchHandler.isInProgress();
            	if(!consumed)
                consumed = gestureDetector2.onTouchEvent(event);
            	switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                	if (!matrixSeeded2) {
                        Matrix matrix = frameView2.getImageMatrix();
                        transformMatrix2.set(matrix);
                        frameView2.setScaleType(ImageView.ScaleType.MATRIX);
                        matrixSeeded2 = true;
                    }
                	PhotoCollageMainActivity.clearSelection();
                	PhotoCollageMainActivity.colorEffectMode = 2;
                    SavedMatrices.secondMatrix.set(transformMatrix2);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    startPoints=null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    SavedMatrices.secondMatrix.set(transformMatrix2);
                    computeMidPoint(midPoint, event);
                    touchMode = ZOOM;
                    startPoints = new float[4];
                    startPoints[0] = event.getX(0);
                    startPoints[1] = event.getX(1);
                    startPoints[2] = event.getY(0);
                    startPoints[3] = event.getY(1);
                    startAngle = angle(event);
                    break;
                case MotionEvent.ACTION_UP:
                    SavedMatrices.secondMatrix.set(transformMatrix2);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    startPoints = null;
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        transformMatrix2.set(SavedMatrices.secondMatrix);
                        transformMatrix2.postTranslate(event.getX() - startPoint.x,
                                event.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        if (event.getPointerCount() == 2) {
                            float newDistance = spacing(event);
                            transformMatrix2.set(SavedMatrices.secondMatrix);
                            if (newDistance > 10f && startDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                transformMatrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                currentAngle = angle(event);
                                float rotation = currentAngle - startAngle;
                                transformMatrix2.postRotate(rotation,v.getMeasuredWidth()/2, v.getMeasuredHeight()/2);
                            }
                        }
                    }
                    break;
            	}
            	imageView.setImageMatrix(transformMatrix2);
            	return (!consumed) ? touchHandler.onTouchEvent(imageView, event) : consumed;
            }
        });
        
        // Same flow as slot 1 for slot 3, plus a logTouchEvent call on each event; touching this
        // slot sets colorEffectMode to 3.
        frameView3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	ImageView imageView = (ImageView) v;
            	logTouchEvent(event);
            	touchHandler.onTouchEvent(imageView, event);
            	boolean consumed = touchHandler.isInProgress();
            	if(!consumed)
                consumed = gestureDetector3.onTouchEvent(event);
            	switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                	if (!matrixSeeded3) {
                        Matrix matrix = frameView3.getImageMatrix();
                        transformMatrix3.set(matrix);
                        frameView3.setScaleType(ImageView.ScaleType.MATRIX);
                        matrixSeeded3 = true;
                    }
                	PhotoCollageMainActivity.clearSelection();
                	PhotoCollageMainActivity.colorEffectMode = 3;
                    SavedMatrices.thirdMatrix.set(transformMatrix3);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    startPoints=null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    SavedMatrices.thirdMatrix.set(transformMatrix3);
                    computeMidPoint(midPoint, event);
                    touchMode = ZOOM;
                    startPoints = new float[4];
                    startPoints[0] = event.getX(0);
                    startPoints[1] = event.getX(1);
                    startPoints[2] = event.getY(0);
                    startPoints[3] = event.getY(1);
                    startAngle = angle(event);
                    break;
                case MotionEvent.ACTION_UP:
                    SavedMatrices.thirdMatrix.set(transformMatrix3);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    startPoints = null;
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        transformMatrix3.set(SavedMatrices.thirdMatrix);
                        transformMatrix3.postTranslate(event.getX() - startPoint.x,
                                event.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        if (event.getPointerCount() == 2) {
                            float newDistance = spacing(event);
                            transformMatrix3.set(SavedMatrices.thirdMatrix);
                            if (newDistance > 10f && startDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                transformMatrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                currentAngle = angle(event);
                                float rotation = currentAngle - startAngle;
                                transformMatrix3.postRotate(rotation,v.getMeasuredWidth()/2, v.getMeasuredHeight()/2);
                            }
                        }
                    }
                    break;
            	}
            	imageView.setImageMatrix(transformMatrix3);
            	return (!consumed) ? touchHandler.onTouchEvent(imageView, event) : consumed;
            }
        });
        
        // Same flow as slot 1 for slot 4, with its own matrices and detector, a logTouchEvent
        // call, and colorEffectMode set to 4.
        frameView4.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	ImageView imageView = (ImageView) v;
            	logTouchEvent(event);
            	touchHandler.onTouchEvent(imageView, event);
            	boolean consumed = touchHandler.isInProgress();
            	if(!consumed)
                consumed = gestureDetector4.onTouchEvent(event);
            	switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                	if (!matrixSeeded4) {
                        Matrix matrix = frameView4.getImageMatrix();
                        transformMatrix4.set(matrix);
                        frameView4.setScaleType(ImageView.ScaleType.MATRIX);
                        matrixSeeded4 = true;
                    }
                	PhotoCollageMainActivity.clearSelection();
                	PhotoCollageMainActivity.colorEffectMode = 4;
                    SavedMatrices.fourthMatrix.set(transformMatrix4);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    startPoints=null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    SavedMatrices.fourthMatrix.set(transformMatrix4);
                    computeMidPoint(midPoint, event);
                    touchMode = ZOOM;
                    startPoints = new float[4];
                    startPoints[0] = event.getX(0);
                    startPoints[1] = event.getX(1);
                    startPoints[2] = event.getY(0);
                    startPoints[3] = event.getY(1);
                    startAngle = angle(event);
                    break;
                case MotionEvent.ACTION_UP:
                    SavedMatrices.fourthMatrix.set(transformMatrix4);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    startPoints = null;
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        transformMatrix4.set(SavedMatrices.fourthMatrix);
                        transformMatrix4.postTranslate(event.getX() - startPoint.x,
                                event.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        if (event.getPointerCount() == 2) {
                            float newDistance = spacing(event);
                            transformMatrix4.set(SavedMatrices.fourthMatrix);
                            if (newDistance > 10f && startDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                transformMatrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                currentAngle = angle(event);
                                float rotation = currentAngle - startAngle;
                                transformMatrix4.postRotate(rotation,v.getMeasuredWidth()/2, v.getMeasuredHeight()/2);
                            }
                        }
                    }
                    break;
            	}
            	imageView.setImageMatrix(transformMatrix4);
            	return (!consumed) ? touchHandler.onTouchEvent(imageView, event) : consumed;
            }
        });
        
        // Same flow as slot 1 for slot 5, with its own matrices and detector, a logTouchEvent
        // call, and colorEffectMode set to 5.
        frameView5.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	ImageView imageView = (ImageView) v;
            	logTouchEvent(event);
            	touchHandler.onTouchEvent(imageView, event);
            	boolean consumed = touchHandler.isInProgress();
            	if(!consumed)
                consumed = gestureDetector5.onTouchEvent(event);
            	switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                	if (!matrixSeeded5) {
                        Matrix matrix = frameView5.getImageMatrix();
                        transformMatrix5.set(matrix);
                        frameView5.setScaleType(ImageView.ScaleType.MATRIX);
                        matrixSeeded5 = true;
                    }
                	PhotoCollageMainActivity.clearSelection();
                	PhotoCollageMainActivity.colorEffectMode = 5;
                    SavedMatrices.fifthMatrix.set(transformMatrix5);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    startPoints=null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    SavedMatrices.fifthMatrix.set(transformMatrix5);
                    computeMidPoint(midPoint, event);
                    touchMode = ZOOM;
                    startPoints = new float[4];
                    startPoints[0] = event.getX(0);
                    startPoints[1] = event.getX(1);
                    startPoints[2] = event.getY(0);
                    startPoints[3] = event.getY(1);
                    startAngle = angle(event);
                    break;
                case MotionEvent.ACTION_UP:
                    SavedMatrices.fifthMatrix.set(transformMatrix5);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    startPoints = null;
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        transformMatrix5.set(SavedMatrices.fifthMatrix);
                        transformMatrix5.postTranslate(event.getX() - startPoint.x,
                                event.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        if (event.getPointerCount() == 2) {
                            float newDistance = spacing(event);
                            transformMatrix5.set(SavedMatrices.fifthMatrix);
                            if (newDistance > 10f && startDistance > 10f) {
                                float scale = (newDistance / startDistance);
                                transformMatrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                currentAngle = angle(event);
                                float rotation = currentAngle - startAngle;
                                transformMatrix5.postRotate(rotation,v.getMeasuredWidth()/2, v.getMeasuredHeight()/2);
                            }
                        }
                    }
                    break;
            	}
            	imageView.setImageMatrix(transformMatrix5);
            	return (!consumed) ? touchHandler.onTouchEvent(imageView, event) : consumed;
            }
        });
		return view;
	}
 
	/**
	 * Receives callbacks from the shared two-finger detector. onGestureBegin stores the focus
	 * point and the detector's vector, while onGestureProgress returns false and changes no
	 * matrix, so slot matrices change only in the onTouch listeners.
	 */
	private class TransformListener extends TwoFingerGestureDetector
            .SimpleGestureListener {

        private Vector2D lastVector = new Vector2D();
        private float focusX;
        private float focusY;

        /**
         * The enabled flags start true and decide which detector values onGestureProgress reads.
         */
        public boolean moveEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector twoFingerGestureDetector) {
            focusX = twoFingerGestureDetector.getFocusX();
            focusY = twoFingerGestureDetector.getFocusY();
            lastVector.set(twoFingerGestureDetector.getVector());
            return true;
        }

        public float minScale = 0.1f;
        public float maxScale = 10.0f;
        
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector twoFingerGestureDetector) {
            new EmptyHolder();

            if (rotateEnabled) {
                twoFingerGestureDetector.getScaleFactor();
            }

            if (moveEnabled) {
                Vector2D.angleBetween(lastVector, twoFingerGestureDetector.getVector());
            }

            if (scaleEnabled) {
                twoFingerGestureDetector.getFocusX();
            }
            if (scaleEnabled) {
                twoFingerGestureDetector.getFocusY();
            }

            return false;
        }
    }
	
	private class EmptyHolder {
	}

	/**
	 * Dismisses the chooser before the views go, so a dialog opened by a double tap is not left
	 * showing after its fragment view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		if (chooserDialog != null) {
			chooserDialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// System.gc only asks the VM for a collection; the VM may run it later or not at all.
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	  /**
	   * Touch states shared by all five slots: DRAG after the first finger goes down, ZOOM after a
	   * second finger goes down, and NONE after a non-last finger lifts. MOVE acts only in DRAG or
	   * ZOOM.
	   */
	  final private static byte NONE = 0;
	    final private static byte DRAG = 1;
	    final private static byte ZOOM = 2;
	    int touchMode = NONE;
    // used for measuring the start spacing(distance) between fingers
    float startDistance = 1f; // avoid 0: NaN
    float[] startPoints = null;
    /**
     * Angle of the finger line in degrees, taken at POINTER_DOWN and on each two-finger MOVE;
     * their difference is the rotation applied.
     */
    float startAngle = 0f;
    float currentAngle = 0f;

    // pivot used for two-finger scaling
    PointF midPoint = new PointF();
    /**
     * First-finger position at ACTION_DOWN; drag offsets are measured from it rather than from the
     * previous MOVE.
     */
    PointF startPoint = new PointF();

    // get the distance between two fingers
    private float spacing(MotionEvent event) {
        // Needs at least two pointers, and callers use it only on POINTER_DOWN and on two-pointer
        // MOVE. Pointers at (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Get the scaling pivot from the 1st and 2nd finger: the sum of their
     * coordinates divided by two.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Pointers at (100,100) and (300,200) give a pivot of (200,150).
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    /**
     * Compute the rotation angle of the line segment
     * 
     * @return the angle in degrees, between -180 and 180
     */
    private float angle(MotionEvent event) {
        // Angle of the line from pointer 1 to pointer 0. Pointer 0 at (200,100) with pointer 1 at
        // (100,100) gives 0 degrees. Pointer 0 at (100,200) gives 90, since screen y grows
        // downward.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
    
    
    /**
     * Built in onCreateView, shown by any slot's double tap and dismissed in onDestroyView.
     */
    Dialog chooserDialog;
    /**
     * 0 until the first double tap, then the slot number 1 to 5 that the yes button uses as extra
     * and request code.
     */
    int selectedFrame = 0;
}
