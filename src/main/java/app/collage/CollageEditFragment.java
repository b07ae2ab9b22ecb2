/*
 * Shows four photo slots in a collage layout and lets the user drag each slot's image with one
 * finger, or scale and rotate it with two. Bitmaps come from static FrameAssets fields. Each
 * slot's live transform sits in an instance Matrix, and its SavedMatrices counterpart holds the
 * baseline that each gesture step rebuilds from; the final transform is written back there when
 * the finger lifts. A double tap on a slot stores the slot number and opens a confirmation dialog,
 * whose yes button starts a photo picker with the slot number as its request code.
 * onActivityResult then reloads that slot from FrameAssets. onCreate must allocate the matrices
 * before onCreateView wires the listeners and onActivityCreated loads the bitmaps into them.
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

public class CollageEditFragment extends Fragment implements GestureDetector.OnGestureListener {
    /**
     * Built in onCreateView, shown by every slot's double-tap callback and dismissed in onDestroy.
     */
    Dialog choiceDialog;
    /**
     * Holds only the rounded bitmap from whichever corner layout callback ran last; each corner
     * view keeps its own bitmap through setImageBitmap.
     */
    private Bitmap collageBitmap;
    /**
     * Created in onActivityCreated. Slot 1's touch listener feeds it only while the shared
     * two-finger detector reports no gesture in progress.
     */
    private GestureDetector firstDetector;
    ImageView firstFrameView;
    private ImageView firstCornerView;
    /**
     * Lets slot 1's corner layout callback do its work once; the callback stays registered and
     * returns early on every later layout pass.
     */
    private boolean firstLayoutDone;
    /**
     * False while slot 1 still draws with its layout scale type. The next ACTION_DOWN must then
     * copy the view's current image matrix into firstMatrix before switching to MATRIX, so the
     * image does not jump. It is reset to false when a picked bitmap of width 500 or less restores
     * the layout scale type.
     */
    private boolean firstMatrixReady;
    /**
     * Captured from the inflated layout in onCreateView, before anything switches a view to
     * MATRIX, so onActivityResult can restore the original type for bitmaps of width 500 or less.
     */
    private ImageView.ScaleType firstScaleType, secondScaleType, thirdScaleType, fourthScaleType;
    /**
     * Margins of FrameAssets.borderSize on each side; see onCreateView for how the instance is
     * shared.
     */
    RelativeLayout.LayoutParams frameParams = null;
    RelativeLayout.LayoutParams cornerParams = null;
    /**
     * Live transform for slot 1. It is allocated in onCreate, so onActivityCreated and the touch
     * listener rely on onCreate having run first.
     */
    private Matrix firstMatrix;
    private GestureDetector fourthDetector;
    ImageView fourthFrameView;
    private ImageView fourthCornerView;
    private boolean fourthLayoutDone;
    private boolean fourthMatrixReady;
    private Matrix fourthMatrix;
    private GestureDetector secondDetector;
    ImageView secondFrameView;
    private ImageView secondCornerView;
    private boolean secondLayoutDone;
    private boolean secondMatrixReady;
    private Matrix secondMatrix;
    /**
     * Set to 1 to 4 by the double-tap callbacks and read by the yes button to choose the request
     * code. With the initial 0 no branch matches, so no picker starts, but
     * FrameAssets.isReplacingPhoto is still set.
     */
    int selectedSlot;
    private GestureDetector thirdDetector;
    ImageView thirdFrameView;
    private ImageView thirdCornerView;
    private boolean thirdLayoutDone;
    private boolean thirdMatrixReady;
    private Matrix thirdMatrix;
    /**
     * One detector instance shared by all four slot listeners. Its isInProgress result decides
     * whether a slot's GestureDetector sees an event at all.
     */
    private TwoFingerGestureDetector touchHandler;
    /**
     * Each touch listener declares its own touchMode, downPoint and pinchCoords. Inside those
     * listeners the unqualified names refer to the listener's copies, not to these fields.
     */
    int touchMode;
    /**
     * Angle in degrees of the line between the two pointers, recorded at ACTION_POINTER_DOWN.
     * Later moves rotate by the current angle minus this value.
     */
    float startRotation;
    PointF downPoint;
    /**
     * Midpoint of the two pointers at ACTION_POINTER_DOWN, used as the pivot for postScale. It is
     * shared, so a pinch on any slot overwrites it.
     */
    PointF pinchCenter;
    /**
     * Finger spacing at ACTION_POINTER_DOWN; the scale factor on each move is the current spacing
     * divided by this. Starts at 1.0f.
     */
    float initialDistance;
    float[] pinchCoords;
    /**
     * Last angle computed during a two-finger move; it is stored but only the difference from
     * startRotation is applied.
     */
    float currentRotation;

    /**
     * A public no-argument constructor lets the framework re-create the fragment; it only sets the
     * touch defaults.
     */
    public CollageEditFragment() {
        this.touchMode = 0;
        this.startRotation = 0.0f;
        this.downPoint = new PointF();
        this.pinchCenter = new PointF();
        this.initialDistance = 1.0f;
        this.pinchCoords = null;
        this.currentRotation = 0.0f;
        this.selectedSlot = 0;
    }

    // Looks up the action name and walks the pointers; the results are not used.
    private void logTouchEvent(MotionEvent motionEvent) {
        String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        // The index is the masked action code, so the pointer-index bits do not shift which name
        // is chosen.
        String actionName = names[motionEvent.getAction() & MotionEvent.ACTION_MASK];
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            motionEvent.getPointerId(i);
            motionEvent.getX(i);
            motionEvent.getY(i);
            motionEvent.getPointerCount();
        }
    }

    /**
     * Averages pointer 0 and pointer 1 into the caller's PointF, e.g. (100,200) and (300,400) give
     * (200,300). The event must carry at least two pointers, because getX(1) is read.
     */
    private void computeMidpoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    /**
     * Returns atan2(dy, dx) in degrees for the vector from pointer 1 to pointer 0, in the range
     * -180 to 180. Pointer 0 at (100,200) and pointer 1 at (100,100) give 90. Screen y grows
     * downward, so larger angles turn clockwise on screen. If the angle crosses ±180, the
     * difference can read -340 instead of 20, but postRotate treats both as the same turn.
     */
    private float computeAngle(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Straight-line distance between pointer 0 and pointer 1; (0,0) and (30,40) give 50.
     */
    private float computeDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * GestureDetector.onTouchEvent passes this false back for ACTION_DOWN, so on their own the
     * per-slot detectors report a down as not handled.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Flings are ignored, so they produce no movement beyond what the touch listeners already
     * apply.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Scrolling is done by the touch listeners through matrix translation, not here.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * Returning false leaves single taps unclaimed; the double-tap listeners get taps through
     * setOnDoubleTapListener instead.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Runs after onCreateView in the fragment lifecycle, so the frame views and dialog exist. It
     * builds the four double-tap detectors and shows each slot's current bitmap.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.firstDetector = new GestureDetector(this);
        // A double tap on slot 1 records slot 1 and opens the replace dialog; the yes button later
        // reads selectedSlot.
        this.firstDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                CollageEditFragment.this.selectedSlot = 1;
                CollageEditFragment.this.choiceDialog.show();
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
        // When FrameFlags.slot1Ready is set, the effect bitmap is shown with the saved matrix in
        // MATRIX mode. Copying the saved matrix into firstMatrix means the next gesture continues
        // from the stored position. firstMatrixReady stays false, but the first ACTION_DOWN then
        // reads back the same matrix, because the view is already in MATRIX mode.
        if (FrameFlags.slot1Ready) {
            this.firstFrameView.setImageBitmap(FrameAssets.photo1EffectBitmap);
            this.firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            this.firstFrameView.setImageMatrix(SavedMatrices.firstMatrix);
            this.firstMatrix.set(SavedMatrices.firstMatrix);
        } else if (FrameAssets.photo1Bitmap != null) {
            // A photo 500 pixels wide or less keeps the layout scale type and leaves firstMatrix
            // at identity. A wider one, say 1080, switches to MATRIX with
            // SavedMatrices.firstMatrix.
            if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                this.firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
            } else {
                this.firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                this.firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                this.firstFrameView.setImageMatrix(SavedMatrices.firstMatrix);
                this.firstMatrix.set(SavedMatrices.firstMatrix);
            }
        }

        // Same choice as slot 1, using photo2, its effect bitmap and the second matrices.
        if (FrameFlags.slot2Ready) {
            this.secondFrameView.setImageBitmap(FrameAssets.photo2EffectBitmap);
            this.secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            this.secondFrameView.setImageMatrix(SavedMatrices.secondMatrix);
            this.secondMatrix.set(SavedMatrices.secondMatrix);
        } else if (FrameAssets.photo2Bitmap != null) {
            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                this.secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
            } else {
                this.secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                this.secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondFrameView.setImageMatrix(SavedMatrices.secondMatrix);
                this.secondMatrix.set(SavedMatrices.secondMatrix);
            }
        }

        // Same choice as slot 1, using photo3, its effect bitmap and the third matrices.
        if (FrameFlags.slot3Ready) {
            this.thirdFrameView.setImageBitmap(FrameAssets.photo3EffectBitmap);
            this.thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            this.thirdFrameView.setImageMatrix(SavedMatrices.thirdMatrix);
            this.thirdMatrix.set(SavedMatrices.thirdMatrix);
        } else if (FrameAssets.photo3Bitmap != null) {
            if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                this.thirdFrameView.setImageBitmap(FrameAssets.photo3Bitmap);
            } else {
                this.thirdFrameView.setImageBitmap(FrameAssets.photo3Bitmap);
                this.thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdFrameView.setImageMatrix(SavedMatrices.thirdMatrix);
                this.thirdMatrix.set(SavedMatrices.thirdMatrix);
            }
        }

        // Same choice as slot 1, using photo4, its effect bitmap and the fourth matrices.
        if (FrameFlags.slot4Ready) {
            this.fourthFrameView.setImageBitmap(FrameAssets.photo4EffectBitmap);
            this.fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            this.fourthFrameView.setImageMatrix(SavedMatrices.fourthMatrix);
            this.fourthMatrix.set(SavedMatrices.fourthMatrix);
        } else if (FrameAssets.photo4Bitmap != null) {
            if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                this.fourthFrameView.setImageBitmap(FrameAssets.photo4Bitmap);
            } else {
                this.fourthFrameView.setImageBitmap(FrameAssets.photo4Bitmap);
                this.fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                this.fourthFrameView.setImageMatrix(SavedMatrices.fourthMatrix);
                this.fourthMatrix.set(SavedMatrices.fourthMatrix);
            }
        }
        // Slots 2 to 4 get detectors built the same way as slot 1's, differing only in the slot
        // number their double tap stores.
        this.secondDetector = new GestureDetector(this);
        this.secondDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Records slot 2 before showing the dialog, so the yes button sends request code
                // 2.
                CollageEditFragment.this.selectedSlot = 2;
                CollageEditFragment.this.choiceDialog.show();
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
        this.thirdDetector = new GestureDetector(this);
        this.thirdDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Records slot 3 before showing the dialog, so the yes button sends request code
                // 3.
                CollageEditFragment.this.selectedSlot = 3;
                CollageEditFragment.this.choiceDialog.show();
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
        this.fourthDetector = new GestureDetector(this);
        this.fourthDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Records slot 4 before showing the dialog, so the yes button sends request code
                // 4.
                CollageEditFragment.this.selectedSlot = 4;
                CollageEditFragment.this.choiceDialog.show();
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
     * The request code equals the slot number sent by the yes button. The new bitmap is read from
     * FrameAssets, not from the result Intent. Any result other than RESULT_OK leaves every slot
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Returning here skips nothing else, because a single request code can match only one
            // of the four blocks.
            if (FrameAssets.photo1Bitmap == null) {
                return;
            }
            // A small bitmap, say 400 wide, gets the scale type captured in onCreateView back.
            // firstMatrixReady is cleared so the next ACTION_DOWN adopts the matrix that scale
            // type produces instead of a stale one.
            if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                this.firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                this.firstFrameView.setScaleType(this.firstScaleType);
                this.firstMatrixReady = false;
            } else {
                // A wide bitmap reuses SavedMatrices.firstMatrix, so the pan, zoom and rotation
                // from the previous photo carry over to the new one.
                this.firstFrameView.setImageBitmap(FrameAssets.photo1Bitmap);
                this.firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                this.firstFrameView.setImageMatrix(SavedMatrices.firstMatrix);
                this.firstMatrix.set(SavedMatrices.firstMatrix);
            }
        }
        // Slot 2 result, handled the same way as slot 1.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo2Bitmap == null) {
                return;
            }
            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                this.secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                this.secondFrameView.setScaleType(this.secondScaleType);
                this.secondMatrixReady = false;
            } else {
                this.secondFrameView.setImageBitmap(FrameAssets.photo2Bitmap);
                this.secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                this.secondFrameView.setImageMatrix(SavedMatrices.secondMatrix);
                this.secondMatrix.set(SavedMatrices.secondMatrix);
            }
        }
        // Slot 3 result, handled the same way as slot 1.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo3Bitmap == null) {
                return;
            }
            if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                this.thirdFrameView.setImageBitmap(FrameAssets.photo3Bitmap);
                this.thirdFrameView.setScaleType(this.thirdScaleType);
                this.thirdMatrixReady = false;
            } else {
                this.thirdFrameView.setImageBitmap(FrameAssets.photo3Bitmap);
                this.thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                this.thirdFrameView.setImageMatrix(SavedMatrices.thirdMatrix);
                this.thirdMatrix.set(SavedMatrices.thirdMatrix);
            }
        }
        // Slot 4 result, handled the same way as slot 1.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo4Bitmap == null) {
                return;
            }
            if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                this.fourthFrameView.setImageBitmap(FrameAssets.photo4Bitmap);
                this.fourthFrameView.setScaleType(this.fourthScaleType);
                this.fourthMatrixReady = false;
                return;
            }
            this.fourthFrameView.setImageBitmap(FrameAssets.photo4Bitmap);
            this.fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            this.fourthFrameView.setImageMatrix(SavedMatrices.fourthMatrix);
            this.fourthMatrix.set(SavedMatrices.fourthMatrix);
        }
    }

    /**
     * The four matrices must exist before onCreateView and onActivityCreated, which call set on
     * them and hand them to the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.firstMatrix = new Matrix();
        this.secondMatrix = new Matrix();
        this.thirdMatrix = new Matrix();
        this.fourthMatrix = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.four6_fragament_layout, container, false);
        this.firstFrameView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        // Read right after inflation, while the view still has the XML scale type; the touch
        // listeners later switch it to MATRIX.
        this.firstScaleType = this.firstFrameView.getScaleType();
        this.secondFrameView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        this.secondScaleType = this.secondFrameView.getScaleType();
        this.thirdFrameView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_3);
        this.thirdScaleType = this.thirdFrameView.getScaleType();
        this.fourthFrameView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_4);
        this.fourthScaleType = this.fourthFrameView.getScaleType();
        // The corner views are overlays that receive rounded bitmaps sized to each view once
        // layout has measured it.
        this.firstCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        this.secondCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
        this.thirdCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner2);
        this.fourthCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner3);
        // With no overlay bitmap, the background is the plain color held in
        // FrameAssets.backgroundColor. Otherwise the overlay bitmap becomes the background drawable.
        if (FrameAssets.overlayBitmap == null) {
            rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else if (Build.VERSION.SDK_INT < 16) {
            rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        } else {
            rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }
        // Each side gets a margin of FrameAssets.borderSize pixels. One
        // instance is shared by all four frame views, so changing it changes all of them.
        this.frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.frameParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        // A separate instance built the same way; none of the views below receives it.
        this.cornerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.cornerParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        // All four frame views share frameParams, so a later change to its margins applies to
        // every slot.
        this.firstFrameView.setLayoutParams(this.frameParams);
        this.secondFrameView.setLayoutParams(this.frameParams);
        this.thirdFrameView.setLayoutParams(this.frameParams);
        this.fourthFrameView.setLayoutParams(this.frameParams);
        // Before the first layout pass getWidth and getHeight return 0, so the corner bitmap is
        // built only once layout has run. The size is stored in FrameAssets statics for code
        // elsewhere that reads them.
        this.firstCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (CollageEditFragment.this.firstLayoutDone) {
                    return;
                }
                CollageEditFragment.this.firstLayoutDone = true;
                FrameAssets.firstCornerWidth = CollageEditFragment.this.firstCornerView.getWidth();
                FrameAssets.firstCornerHeight = CollageEditFragment.this.firstCornerView.getHeight();
                // Built from the measured corner size, FrameAssets.cornerRadius and
                // FrameAssets.borderSize. A null result leaves the corner view as it was.
                CollageEditFragment.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                if (CollageEditFragment.this.collageBitmap != null) {
                    CollageEditFragment.this.firstCornerView.setImageBitmap(CollageEditFragment.this.collageBitmap);
                }
            }
        });
        // Same one-time sizing for slot 2's corner, guarded by secondLayoutDone.
        this.secondCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (CollageEditFragment.this.secondLayoutDone) {
                    return;
                }
                CollageEditFragment.this.secondLayoutDone = true;
                FrameAssets.secondCornerWidth = CollageEditFragment.this.secondCornerView.getWidth();
                FrameAssets.secondCornerHeight = CollageEditFragment.this.secondCornerView.getHeight();
                CollageEditFragment.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                if (CollageEditFragment.this.collageBitmap != null) {
                    CollageEditFragment.this.secondCornerView.setImageBitmap(CollageEditFragment.this.collageBitmap);
                }
            }
        });
        // Same one-time sizing for slot 3's corner, guarded by thirdLayoutDone.
        this.thirdCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (CollageEditFragment.this.thirdLayoutDone) {
                    return;
                }
                CollageEditFragment.this.thirdLayoutDone = true;
                FrameAssets.thirdCornerWidth = CollageEditFragment.this.thirdCornerView.getWidth();
                FrameAssets.thirdCornerHeight = CollageEditFragment.this.thirdCornerView.getHeight();
                CollageEditFragment.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                if (CollageEditFragment.this.collageBitmap != null) {
                    CollageEditFragment.this.thirdCornerView.setImageBitmap(CollageEditFragment.this.collageBitmap);
                }
            }
        });
        // Same one-time sizing for slot 4's corner, guarded by fourthLayoutDone.
        this.fourthCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (CollageEditFragment.this.fourthLayoutDone) {
                    return;
                }
                CollageEditFragment.this.fourthLayoutDone = true;
                FrameAssets.fourthCornerWidth = CollageEditFragment.this.fourthCornerView.getWidth();
                FrameAssets.fourthCornerHeight = CollageEditFragment.this.fourthCornerView.getHeight();
                CollageEditFragment.this.collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                if (CollageEditFragment.this.collageBitmap != null) {
                    CollageEditFragment.this.fourthCornerView.setImageBitmap(CollageEditFragment.this.collageBitmap);
                }
            }
        });
        this.choiceDialog = null;
        // Themed with a style resource; the dialog is built once per view creation and reused for
        // every slot.
        this.choiceDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        this.choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog, null);
        this.choiceDialog.setContentView(dialogView);
        // Cancelable, so back or an outside touch closes it without starting a picker;
        // selectedSlot keeps its value until the next double tap.
        this.choiceDialog.setCancelable(true);
        // A transparent window background lets only the dialog layout's own background show.
        this.choiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Centers the dialog window on screen.
        this.choiceDialog.getWindow().setGravity(Gravity.CENTER);
        Button noButton = (Button) dialogView.findViewById(R.id.no);
        Button yesButton = (Button) dialogView.findViewById(R.id.yes);
        // The no button just cancels; no state changes.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageEditFragment.this.choiceDialog.cancel();
            }
        });
        // Sets the replace flag, then starts the picker with both the "forReplacingImage" extra
        // and the request code equal to the chosen slot. onActivityResult relies on that request
        // code to pick the slot.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the slot branch, so it holds even when selectedSlot matches no slot.
                FrameAssets.isReplacingPhoto = true;
                Intent intent;
                int slot = CollageEditFragment.this.selectedSlot;
                // The nested ifs act like a switch on 1 to 4; each branch differs only in the
                // number passed as extra and request code.
                if (slot != 1) {
                    if (slot != 2) {
                        if (slot != 3) {
                            if (slot == 4) {
                                intent = new Intent(CollageEditFragment.this.getActivity(), PhotoPickerActivityForFrames.class);
                                intent.putExtra("forReplacingImage", 4);
                                CollageEditFragment.this.startActivityForResult(intent, 4);
                            }
                        } else {
                            intent = new Intent(CollageEditFragment.this.getActivity(), PhotoPickerActivityForFrames.class);
                            intent.putExtra("forReplacingImage", 3);
                            CollageEditFragment.this.startActivityForResult(intent, 3);
                        }
                    } else {
                        intent = new Intent(CollageEditFragment.this.getActivity(), PhotoPickerActivityForFrames.class);
                        intent.putExtra("forReplacingImage", 2);
                        CollageEditFragment.this.startActivityForResult(intent, 2);
                    }
                } else {
                    intent = new Intent(CollageEditFragment.this.getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    CollageEditFragment.this.startActivityForResult(intent, 1);
                }
                // Closes the dialog after starting the picker, and also when no slot matched.
                CollageEditFragment.this.choiceDialog.cancel();
            }
        });
        // One listener instance serves every slot, because touchHandler is shared.
        this.touchHandler = new TwoFingerGestureDetector(new ImageTransformListener());
        // One finger drags the image, two fingers scale and rotate it.
        this.firstFrameView.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener state: 0 idle, 1 one-finger drag, 2 two-finger pinch. A new DOWN resets
            // it.
            int touchMode;
            PointF downPoint = new PointF();
            float[] pinchCoords;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pinchCenter and the rotation values are fields shared by all four slot
                // listeners. touchMode, downPoint, pinchCoords, the matrix and its SavedMatrices
                // baseline belong to this slot.
                boolean handled = false;
                ImageView image = (ImageView)v;
                // The shared detector sees every event first. Its return value is kept as a
                // fallback result for this listener.
                boolean detected = CollageEditFragment.this.touchHandler.onTouchEvent(image, event);
                // While a two-finger gesture is in progress, the double-tap detector is skipped,
                // so a pinch is not read as taps.
                handled = CollageEditFragment.this.touchHandler.isInProgress();
                if (!handled) {
                    handled = CollageEditFragment.this.firstDetector.onTouchEvent(event);
                }
                // Masking with ACTION_MASK keeps only the action code and drops the pointer-index bits,
                // so DOWN, MOVE, POINTER_DOWN and POINTER_UP read the same whichever finger caused
                // them.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                // Dispatch: DOWN starts a drag, MOVE applies the current mode, POINTER_DOWN starts
                // a pinch and POINTER_UP ends it. UP and CANCEL change no mode.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        if (action != MotionEvent.ACTION_POINTER_DOWN) {
                            if (action == MotionEvent.ACTION_POINTER_UP) {
                                // After a finger lifts, the remaining finger moves nothing until
                                // the next DOWN. The matrix is not saved here; it is saved at
                                // ACTION_UP.
                                this.touchMode = 0;
                                this.pinchCoords = null;
                            }
                        } else {
                            // Captures the pinch baseline: spacing, current matrix, midpoint and
                            // angle. Saving firstMatrix first keeps any drag done before the
                            // second finger landed; without it, the pinch would rebuild from the
                            // pre-drag baseline.
                            CollageEditFragment.this.initialDistance = CollageEditFragment.this.computeDistance(event);
                            SavedMatrices.firstMatrix.set(CollageEditFragment.this.firstMatrix);
                            CollageEditFragment.this.computeMidpoint(CollageEditFragment.this.pinchCenter, event);
                            this.touchMode = 2;
                            // Stored so the rotation step below runs; only its non-null state is
                            // checked later.
                            this.pinchCoords = new float[4];
                            this.pinchCoords[0] = event.getX(0);
                            this.pinchCoords[1] = event.getX(1);
                            this.pinchCoords[2] = event.getY(0);
                            this.pinchCoords[3] = event.getY(1);
                            CollageEditFragment.this.startRotation = CollageEditFragment.this.computeAngle(event);
                        }
                    } else if (this.touchMode == 1) {
                        CollageEditFragment.this.firstMatrix.set(SavedMatrices.firstMatrix);
                        CollageEditFragment.this.firstMatrix.postTranslate(event.getX() - this.downPoint.x, event.getY() - this.downPoint.y);
                    } else if (this.touchMode == 2 && event.getPointerCount() == 2) {
                        float distance = CollageEditFragment.this.computeDistance(event);
                        // Resets to the baseline so scale and rotation are absolute relative to
                        // the pinch start, not accumulated per event.
                        CollageEditFragment.this.firstMatrix.set(SavedMatrices.firstMatrix);
                        // Scaling is skipped while the fingers are 10 pixels or less apart.
                        // Otherwise the factor is the current spacing over the initial one: 100
                        // growing to 150 gives 1.5 about pinchCenter.
                        if (distance > 10.0f) {
                            CollageEditFragment.this.firstMatrix.postScale(distance / CollageEditFragment.this.initialDistance, distance / CollageEditFragment.this.initialDistance, CollageEditFragment.this.pinchCenter.x, CollageEditFragment.this.pinchCenter.y);
                        }
                        if (this.pinchCoords != null) {
                            // The rotation is the angle change since POINTER_DOWN, e.g. 30 to 75
                            // degrees gives 45. It is applied after the scale and pivots on the
                            // view's center, using integer halves: a width of 301 gives 150.
                            CollageEditFragment.this.currentRotation = CollageEditFragment.this.computeAngle(event);
                            float rot = CollageEditFragment.this.currentRotation - CollageEditFragment.this.startRotation;
                            CollageEditFragment.this.firstMatrix.postRotate(rot, image.getMeasuredWidth() / 2, image.getMeasuredHeight() / 2);
                        }
                    }
                } else {
                    // On the first touch after a layout scale type was in effect, copies the
                    // matrix that type produced, then switches to MATRIX. Without this step the
                    // image would jump to identity placement.
                    if (!CollageEditFragment.this.firstMatrixReady) {
                        Matrix sourceMatrix = CollageEditFragment.this.firstFrameView.getImageMatrix();
                        CollageEditFragment.this.firstMatrix.set(sourceMatrix);
                        CollageEditFragment.this.firstFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                        CollageEditFragment.this.firstMatrixReady = true;
                    }
                    // On each DOWN the activity's selection is cleared and slot number 1 is stored
                    // in PhotoCollageMainActivity.colorEffectMode.
                    PhotoCollageMainActivity.clearSelection();
                    PhotoCollageMainActivity.colorEffectMode = 1;
                    // The baseline for the coming drag is the current transform.
                    SavedMatrices.firstMatrix.set(CollageEditFragment.this.firstMatrix);
                    this.downPoint.set(event.getX(), event.getY());
                    this.touchMode = 1;
                    this.pinchCoords = null;
                }
                // Applied on every event, including UP and CANCEL, so the view always shows
                // firstMatrix.
                image.setImageMatrix(CollageEditFragment.this.firstMatrix);
                // Only ACTION_UP stores the final transform. After a CANCEL the baseline stays at
                // the last DOWN or POINTER_DOWN state.
                if (action == MotionEvent.ACTION_UP) {
                    SavedMatrices.firstMatrix.set(CollageEditFragment.this.firstMatrix);
                }
                // When neither detector claimed the event, slot 1 falls back to the shared
                // detector's earlier return value.
                if (!handled) {
                    handled = detected;
                }
                return handled;
            }
        });
        // Slot 2 repeats slot 1's transform logic with the second matrices and detector.
        this.secondFrameView.setOnTouchListener(new View.OnTouchListener() {
            int touchMode;
            PointF downPoint = new PointF();
            float[] pinchCoords;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView image = (ImageView)v;
                boolean handled = false;
                // The return value is dropped here; slot 2 calls the shared detector again at the
                // end when nothing claimed the event.
                CollageEditFragment.this.touchHandler.onTouchEvent(image, event);
                handled = CollageEditFragment.this.touchHandler.isInProgress();
                if (!handled) {
                    handled = CollageEditFragment.this.secondDetector.onTouchEvent(event);
                }
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        if (action != MotionEvent.ACTION_POINTER_DOWN) {
                            if (action == MotionEvent.ACTION_POINTER_UP) {
                                this.touchMode = 0;
                                this.pinchCoords = null;
                            }
                        } else {
                            CollageEditFragment.this.initialDistance = CollageEditFragment.this.computeDistance(event);
                            SavedMatrices.secondMatrix.set(CollageEditFragment.this.secondMatrix);
                            CollageEditFragment.this.computeMidpoint(CollageEditFragment.this.pinchCenter, event);
                            this.touchMode = 2;
                            this.pinchCoords = new float[4];
                            this.pinchCoords[0] = event.getX(0);
                            this.pinchCoords[1] = event.getX(1);
                            this.pinchCoords[2] = event.getY(0);
                            this.pinchCoords[3] = event.getY(1);
                            CollageEditFragment.this.startRotation = CollageEditFragment.this.computeAngle(event);
                        }
                    } else if (this.touchMode == 1) {
                        CollageEditFragment.this.secondMatrix.set(SavedMatrices.secondMatrix);
                        CollageEditFragment.this.secondMatrix.postTranslate(event.getX() - this.downPoint.x, event.getY() - this.downPoint.y);
                    } else if (this.touchMode == 2 && event.getPointerCount() == 2) {
                        float distance = CollageEditFragment.this.computeDistance(event);
                        CollageEditFragment.this.secondMatrix.set(SavedMatrices.secondMatrix);
                        if (distance > 10.0f) {
                            CollageEditFragment.this.secondMatrix.postScale(distance / CollageEditFragment.this.initialDistance, distance / CollageEditFragment.this.initialDistance, CollageEditFragment.this.pinchCenter.x, CollageEditFragment.this.pinchCenter.y);
                        }
                        if (this.pinchCoords != null) {
                            CollageEditFragment.this.currentRotation = CollageEditFragment.this.computeAngle(event);
                            float rot = CollageEditFragment.this.currentRotation - CollageEditFragment.this.startRotation;
                            CollageEditFragment.this.secondMatrix.postRotate(rot, image.getMeasuredWidth() / 2, image.getMeasuredHeight() / 2);
                        }
                    }
                } else {
                    if (!CollageEditFragment.this.secondMatrixReady) {
                        Matrix sourceMatrix = CollageEditFragment.this.secondFrameView.getImageMatrix();
                        CollageEditFragment.this.secondMatrix.set(sourceMatrix);
                        CollageEditFragment.this.secondFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                        CollageEditFragment.this.secondMatrixReady = true;
                    }
                    PhotoCollageMainActivity.clearSelection();
                    // Stores slot number 2 in PhotoCollageMainActivity.colorEffectMode on each
                    // DOWN.
                    PhotoCollageMainActivity.colorEffectMode = 2;
                    SavedMatrices.secondMatrix.set(CollageEditFragment.this.secondMatrix);
                    this.downPoint.set(event.getX(), event.getY());
                    this.touchMode = 1;
                    this.pinchCoords = null;
                }
                image.setImageMatrix(CollageEditFragment.this.secondMatrix);
                if (action == MotionEvent.ACTION_UP) {
                    SavedMatrices.secondMatrix.set(CollageEditFragment.this.secondMatrix);
                }
                if (!handled) {
                    // Passes the same event to the shared detector a second time and returns that
                    // result.
                    handled = CollageEditFragment.this.touchHandler.onTouchEvent(image, event);
                }
                return handled;
            }
        });
        // Slot 3 orders the branches as MOVE first, then POINTER_DOWN and POINTER_UP, but reaches
        // the same outcome for each action as slot 1.
        this.thirdFrameView.setOnTouchListener(new View.OnTouchListener() {
            int touchMode;
            PointF downPoint = new PointF();
            float[] pinchCoords;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                ImageView image = (ImageView)v;
                // Runs the action-name lookup before any detector sees the event.
                CollageEditFragment.this.logTouchEvent(event);
                CollageEditFragment.this.touchHandler.onTouchEvent(image, event);
                handled = CollageEditFragment.this.touchHandler.isInProgress();
                if (!handled) {
                    handled = CollageEditFragment.this.thirdDetector.onTouchEvent(event);
                }
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (this.touchMode == 1) {
                            CollageEditFragment.this.thirdMatrix.set(SavedMatrices.thirdMatrix);
                            CollageEditFragment.this.thirdMatrix.postTranslate(event.getX() - this.downPoint.x, event.getY() - this.downPoint.y);
                        } else if (this.touchMode == 2 && event.getPointerCount() == 2) {
                            float distance = CollageEditFragment.this.computeDistance(event);
                            CollageEditFragment.this.thirdMatrix.set(SavedMatrices.thirdMatrix);
                            if (distance > 10.0f) {
                                CollageEditFragment.this.thirdMatrix.postScale(distance / CollageEditFragment.this.initialDistance, distance / CollageEditFragment.this.initialDistance, CollageEditFragment.this.pinchCenter.x, CollageEditFragment.this.pinchCenter.y);
                            }
                            if (this.pinchCoords != null) {
                                CollageEditFragment.this.currentRotation = CollageEditFragment.this.computeAngle(event);
                                float rot = CollageEditFragment.this.currentRotation - CollageEditFragment.this.startRotation;
                                CollageEditFragment.this.thirdMatrix.postRotate(rot, image.getMeasuredWidth() / 2, image.getMeasuredHeight() / 2);
                            }
                        }
                    } else if (action != MotionEvent.ACTION_POINTER_DOWN) {
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            this.touchMode = 0;
                            this.pinchCoords = null;
                        }
                    } else {
                        CollageEditFragment.this.initialDistance = CollageEditFragment.this.computeDistance(event);
                        SavedMatrices.thirdMatrix.set(CollageEditFragment.this.thirdMatrix);
                        CollageEditFragment.this.computeMidpoint(CollageEditFragment.this.pinchCenter, event);
                        this.touchMode = 2;
                        this.pinchCoords = new float[4];
                        this.pinchCoords[0] = event.getX(0);
                        this.pinchCoords[1] = event.getX(1);
                        this.pinchCoords[2] = event.getY(0);
                        this.pinchCoords[3] = event.getY(1);
                        CollageEditFragment.this.startRotation = CollageEditFragment.this.computeAngle(event);
                    }
                } else {
                    if (!CollageEditFragment.this.thirdMatrixReady) {
                        Matrix sourceMatrix = CollageEditFragment.this.thirdFrameView.getImageMatrix();
                        CollageEditFragment.this.thirdMatrix.set(sourceMatrix);
                        CollageEditFragment.this.thirdFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                        CollageEditFragment.this.thirdMatrixReady = true;
                    }
                    PhotoCollageMainActivity.clearSelection();
                    // Stores slot number 3 in PhotoCollageMainActivity.colorEffectMode on each
                    // DOWN.
                    PhotoCollageMainActivity.colorEffectMode = 3;
                    SavedMatrices.thirdMatrix.set(CollageEditFragment.this.thirdMatrix);
                    this.downPoint.set(event.getX(), event.getY());
                    this.touchMode = 1;
                    this.pinchCoords = null;
                }
                image.setImageMatrix(CollageEditFragment.this.thirdMatrix);
                if (action == MotionEvent.ACTION_UP) {
                    SavedMatrices.thirdMatrix.set(CollageEditFragment.this.thirdMatrix);
                }
                if (!handled) {
                    // Same second call to the shared detector as slot 2.
                    handled = CollageEditFragment.this.touchHandler.onTouchEvent(image, event);
                }
                return handled;
            }
        });
        // Slot 4 is the same as slot 3 but uses the fourth matrices, detector and slot number.
        this.fourthFrameView.setOnTouchListener(new View.OnTouchListener() {
            int touchMode;
            PointF downPoint = new PointF();
            float[] pinchCoords;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                ImageView image = (ImageView)v;
                CollageEditFragment.this.logTouchEvent(event);
                CollageEditFragment.this.touchHandler.onTouchEvent(image, event);
                handled = CollageEditFragment.this.touchHandler.isInProgress();
                if (!handled) {
                    handled = CollageEditFragment.this.fourthDetector.onTouchEvent(event);
                }
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (this.touchMode == 1) {
                            CollageEditFragment.this.fourthMatrix.set(SavedMatrices.fourthMatrix);
                            CollageEditFragment.this.fourthMatrix.postTranslate(event.getX() - this.downPoint.x, event.getY() - this.downPoint.y);
                        } else if (this.touchMode == 2 && event.getPointerCount() == 2) {
                            float distance = CollageEditFragment.this.computeDistance(event);
                            CollageEditFragment.this.fourthMatrix.set(SavedMatrices.fourthMatrix);
                            if (distance > 10.0f) {
                                CollageEditFragment.this.fourthMatrix.postScale(distance / CollageEditFragment.this.initialDistance, distance / CollageEditFragment.this.initialDistance, CollageEditFragment.this.pinchCenter.x, CollageEditFragment.this.pinchCenter.y);
                            }
                            if (this.pinchCoords != null) {
                                CollageEditFragment.this.currentRotation = CollageEditFragment.this.computeAngle(event);
                                float rot = CollageEditFragment.this.currentRotation - CollageEditFragment.this.startRotation;
                                CollageEditFragment.this.fourthMatrix.postRotate(rot, image.getMeasuredWidth() / 2, image.getMeasuredHeight() / 2);
                            }
                        }
                    } else if (action != MotionEvent.ACTION_POINTER_DOWN) {
                        if (action == MotionEvent.ACTION_POINTER_UP) {
                            this.touchMode = 0;
                            this.pinchCoords = null;
                        }
                    } else {
                        CollageEditFragment.this.initialDistance = CollageEditFragment.this.computeDistance(event);
                        SavedMatrices.fourthMatrix.set(CollageEditFragment.this.fourthMatrix);
                        CollageEditFragment.this.computeMidpoint(CollageEditFragment.this.pinchCenter, event);
                        this.touchMode = 2;
                        this.pinchCoords = new float[4];
                        this.pinchCoords[0] = event.getX(0);
                        this.pinchCoords[1] = event.getX(1);
                        this.pinchCoords[2] = event.getY(0);
                        this.pinchCoords[3] = event.getY(1);
                        CollageEditFragment.this.startRotation = CollageEditFragment.this.computeAngle(event);
                    }
                } else {
                    if (!CollageEditFragment.this.fourthMatrixReady) {
                        Matrix sourceMatrix = CollageEditFragment.this.fourthFrameView.getImageMatrix();
                        CollageEditFragment.this.fourthMatrix.set(sourceMatrix);
                        CollageEditFragment.this.fourthFrameView.setScaleType(ImageView.ScaleType.MATRIX);
                        CollageEditFragment.this.fourthMatrixReady = true;
                    }
                    PhotoCollageMainActivity.clearSelection();
                    // Stores slot number 4 in PhotoCollageMainActivity.colorEffectMode on each
                    // DOWN.
                    PhotoCollageMainActivity.colorEffectMode = 4;
                    SavedMatrices.fourthMatrix.set(CollageEditFragment.this.fourthMatrix);
                    this.downPoint.set(event.getX(), event.getY());
                    this.touchMode = 1;
                    this.pinchCoords = null;
                }
                image.setImageMatrix(CollageEditFragment.this.fourthMatrix);
                if (action == MotionEvent.ACTION_UP) {
                    SavedMatrices.fourthMatrix.set(CollageEditFragment.this.fourthMatrix);
                }
                if (!handled) {
                    handled = CollageEditFragment.this.touchHandler.onTouchEvent(image, event);
                }
                return handled;
            }
        });
        return rootView;
    }

    /**
     * Listener for the shared two-finger detector. The start of a gesture records the focus point
     * and the pointer vector.
     */
    private class ImageTransformListener extends TwoFingerGestureDetector.SimpleGestureListener {
        /**
         * Switches that gate which gesture values onGestureProgress reads.
         */
        public boolean allowRotate = true;
        public boolean allowScale = true;
        public boolean allowTranslate = true;
        public float maxScale = 10.0f;
        public float minScale = 0.1f;
        private float focusX;
        private float focusY;
        /**
         * Vector between the pointers at the start of the gesture, used as the reference for the
         * rotation angle.
         */
        private Vector2D lastVector;

        /**
         * lastVector is allocated here because onGestureBegin copies into it with set instead of
         * replacing it.
         */
        private ImageTransformListener() {
            this.lastVector = new Vector2D();
        }

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            // The focus and vector come from the detector at the moment two fingers engage;
            // returning true accepts the gesture.
            this.focusX = detector.getFocusX();
            this.focusY = detector.getFocusY();
            this.lastVector.set(detector.getVector());
            return true;
        }

        // Reads the gesture values without applying them.
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new EmptyHelper();
            if (this.allowScale) {
                detector.getScaleFactor();
            }
            if (this.allowRotate) {
                Vector2D.angleBetween(this.lastVector, detector.getVector());
            }
            if (this.allowTranslate) {
                detector.getFocusX();
            }
            if (this.allowTranslate) {
                detector.getFocusY();
            }
            return false;
        }
    }

    private class EmptyHelper {
    }

    /**
     * Dismisses the dialog if onCreateView built it, so it does not outlive the fragment's
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.choiceDialog != null) {
            this.choiceDialog.dismiss();
        }
        System.gc();
    }

    /**
     * Only calls through to the framework; touch and matrix state is left as it is.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
