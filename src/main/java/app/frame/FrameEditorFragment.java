/*
 * Shows two photos inside a bordered frame, lets the user drag, pinch-scale and twist-rotate each
 * one, and after a double tap and a yes in a dialog, opens a picker to replace that photo.
 * onCreate makes the two working matrices. onCreateView inflates the layout and sets up the
 * background, margins, corner overlays, dialog and touch listeners. onActivityCreated then loads
 * the bitmaps and builds the gesture detectors that those listeners call, so it must run before
 * the first touch. Bitmaps, saved matrices and ready flags live in static FrameAssets and
 * FrameFlags fields, and the touch handlers write each photo's matrix back there. The two
 * listeners share the touchStart, touchMode, midPoint, initialSpacing, initialRotation and
 * savedPoints fields.
 */
package app.frame;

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

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery.PhotoPickerActivityForFrames;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.Activites.PhotoCollage.Vector2D;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

/**
 * Implements OnGestureListener so that this fragment can be passed to both GestureDetectors. Every
 * callback here returns false or does nothing, so only the double-tap listeners added in
 * onActivityCreated have an effect.
 */
public class FrameEditorFragment extends Fragment implements GestureDetector.OnGestureListener {
    /**
     * The replace-photo confirmation, built in onCreateView and shown by either double-tap
     * listener. replaceTarget tells its yes button which slot to open the picker for.
     */
    Dialog dialog;
    ImageView firstImageView;
    ImageView secondImageView;
    RelativeLayout.LayoutParams secondLayoutParams = null;
    RelativeLayout.LayoutParams firstLayoutParams = null;
    /**
     * Angle in degrees between the two pointers when the second finger went down. Each move
     * rotates by the difference from this angle.
     */
    float initialRotation = 0.0f;
    PointF midPoint = new PointF();
    /**
     * Finger distance when the second finger went down. On each move the scale is the current
     * spacing divided by this value.
     */
    float initialSpacing = 1.0f;
    /**
     * Filled with both pointers' x values, then their y values, on a second pointer down. Only
     * whether it is null is read: it gates rotation and is cleared on a first down and on a
     * pointer up.
     */
    float[] savedPoints = null;
    float rotation = 0.0f;
    /**
     * Holds the corner bitmap built most recently; both layout callbacks overwrite it.
     */
    Bitmap collageBitmap = null;
    /**
     * Working matrix for the first photo. It is created in onCreate, because onActivityCreated and
     * onActivityResult call set on it.
     */
    private Matrix firstMatrix;
    private Matrix secondMatrix;
    private TwoFingerGestureDetector photoTouchHelper;
    private ImageView firstCornerView;
    private ImageView secondCornerView;
    private GestureDetector firstGestureDetector;
    private GestureDetector secondGestureDetector;
    /**
     * Makes sure the first corner bitmap is built only once, even if the layout callback fires
     * again before it is removed.
     */
    private boolean firstLayoutDone = false;
    private boolean secondLayoutDone = false;
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger scale and rotate. One field serves
     * both photos, so a touch on either resets it.
     */
    int touchMode  = 0;
    /**
     * Where the single finger went down. A drag offset is measured from this point, not from the
     * previous move.
     */
    PointF touchStart = new PointF();
    /**
     * Stays false until a touch down copies the view's layout-fitted matrix into firstMatrix and
     * switches to MATRIX. It is reset when a small replacement photo brings back the layout scale
     * type.
     */
    private boolean firstMatrixInitialized;
    private boolean secondMatrixInitialized;
    /**
     * Scale types read straight after inflation, before any code switches to MATRIX. They restore
     * the layout fit when a photo 500 pixels wide or less is picked again.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2;

    /**
     * 1 or 2, set by a double tap on the matching photo. At its starting 0, the yes button opens
     * no picker but still closes the dialog.
     */
    int replaceTarget = 0;


    // Implementation of some functions for scaling, translation and rotation of the imageview
    private void computeMidpoint(PointF point, MotionEvent motionEvent) {
        // Averages the first two pointers. For example, (100,200) and (300,400) give (200,300),
        // which becomes the scaling pivot. The event must hold at least two pointers.
        float x = motionEvent.getX(0) + motionEvent.getX(1);
        float y = motionEvent.getY(0) + motionEvent.getY(1);
        point.set(x / 2, y / 2);
    }

    private float getRotationAngle(MotionEvent motionEvent) {
        // atan2 of the y and x differences from pointer 1 to pointer 0, converted to degrees in
        // the range -180 to 180. For example, pointer 0 at (0,100) and pointer 1 at (0,0) give 90.
        // Only differences between two such angles are used.
        double radians = Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1));
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between the first two pointers. For example, (0,0) and (30,40) give
     * 50.
     */
    private float getSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The detector takes this fragment's no-op gesture callbacks. The double-tap listener
        // attached next is what gives it any effect.
        this.firstGestureDetector = new GestureDetector(this);
        this.firstGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }

            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }

            public boolean onDoubleTap(MotionEvent motionEvent) {
                // Records slot 1 before showing the dialog, so the yes button launches the picker
                // with request code 1.
                replaceTarget = 1;
                dialog.show();
                return false;
            }
        });

        // A slot flagged ready shows its effect bitmap with the matrix saved in FrameAssets, so
        // earlier moves reappear. Otherwise the plain photo is shown. A width up to 500 pixels
        // keeps the layout's scale type and leaves firstMatrix to be copied on the first touch. A
        // wider photo uses the saved matrix at once: 500 keeps the layout fit, 501 uses the
        // matrix.
        if (FrameFlags.slot1Ready) {
            firstImageView.setImageBitmap(FrameAssets.photo1EffectBitmap);
            firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
            firstImageView.setImageMatrix(FrameAssets.imageMatrix);
            firstMatrix.set(FrameAssets.imageMatrix);
        } else if (FrameAssets.photo1Bitmap != null) {
            if ( FrameAssets.photo1Bitmap.getWidth() <= 500) {
                firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
            } else {
                firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                firstImageView.setImageMatrix(FrameAssets.imageMatrix);
                firstMatrix.set(FrameAssets.imageMatrix);
            }
        }


        // Mirrors slot 1 for the second photo, except that its saved matrix is
        // FrameAssets.frameMatrix.
        if (FrameFlags.slot2Ready) {
            secondImageView.setImageBitmap(FrameAssets.photo2EffectBitmap);
            secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
            secondImageView.setImageMatrix(FrameAssets.frameMatrix);
            secondMatrix.set(FrameAssets.frameMatrix);
        } else if (FrameAssets.photo2Bitmap != null) {
            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
            } else {
                secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                secondImageView.setImageMatrix(FrameAssets.frameMatrix);
                secondMatrix.set(FrameAssets.frameMatrix);
            }
        }
        // Built after the bitmaps load. Unlike the first detector's listener, this one returns
        // false for a confirmed single tap; a double tap selects slot 2.
        this.secondGestureDetector = new GestureDetector(this);
        this.secondGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }

            public boolean onDoubleTap(MotionEvent motionEvent) {
                replaceTarget = 2;
                dialog.show();
                return false;
            }
        });
    }

    /**
     * The request codes 1 and 2 match replaceTarget. Only RESULT_OK counts, so a cancelled pick
     * leaves the current photo unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo1Bitmap != null) {
                // A small photo goes back to the layout scale type. Clearing the initialized flag
                // makes the next touch down copy the new fitted matrix, rather than keep the old
                // photo's transform.
                if ( FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImageView.setScaleType(layoutScaleType1);
                    firstMatrixInitialized = false;
                } else {
                    firstImageView.setImageBitmap(FrameAssets.photo1Bitmap);
                    firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    firstImageView.setImageMatrix(FrameAssets.imageMatrix);
                    firstMatrix.set(FrameAssets.imageMatrix);
                }
            }
        }
        // Checked separately from code 1. Only the slot whose request code came back is refreshed.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImageView.setScaleType(layoutScaleType2);
                    secondMatrixInitialized = false;
                } else {
                    secondImageView.setImageBitmap(FrameAssets.photo2Bitmap);
                    secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    secondImageView.setImageMatrix(FrameAssets.frameMatrix);
                    secondMatrix.set(FrameAssets.frameMatrix);
                }
            }
        }
    }

    /**
     * Matrices are made here because onCreate runs before onCreateView and onActivityCreated,
     * which both rely on them.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.firstMatrix = new Matrix();
        this.secondMatrix = new Matrix();
    }

    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
         // attachToRoot is false because a Fragment's container adds the returned view itself.
         View rootView = layoutInflater.inflate(R.layout.eight_fragment_layout, viewGroup, false);
        this.firstImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_1);
        // Read before any code changes it, so it holds the scale type from the XML.
        layoutScaleType1 = this.firstImageView.getScaleType();
        this.secondImageView = (ImageView) rootView.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = this.secondImageView.getScaleType();
        this.firstCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner);
        this.secondCornerView = (ImageView) rootView.findViewById(R.id.image_division2_secondframe_corner1);
        // With no overlay bitmap, the background is a plain color taken from
        // FrameAssets.backgroundColor. setBackground only exists from API 16, so older devices use
        // the deprecated setBackgroundDrawable.
        if (FrameAssets.overlayBitmap == null) {
            rootView.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.findViewById(R.id.linny).setBackgroundDrawable(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        } else {
            rootView.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }
        // Both photos fill their parent. FrameAssets.borderSize is used as the inset on all four sides of both
        // photos.
        this.secondLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.firstLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.secondLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        this.firstLayoutParams.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        this.firstImageView.setLayoutParams(this.firstLayoutParams);
        this.secondImageView.setLayoutParams(this.secondLayoutParams);
        // A global layout callback runs on every layout pass; it removes itself here. The flag
        // makes the body run once, on the first pass that has real view sizes, and avoids
        // rebuilding the bitmap on every later pass.
        this.firstCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed on its first call. The one size read here is the one kept.
                firstCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!firstLayoutDone) {
                    firstLayoutDone = true;
                    // Stores the measured size in static FrameAssets fields and builds a bitmap of
                    // that size from the shared radius and border. A null result leaves the view's
                    // current image in place.
                    FrameAssets.firstCornerWidth = firstCornerView.getWidth();
                    FrameAssets.firstCornerHeight = firstCornerView.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        firstCornerView.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        this.secondCornerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Same one-time measuring for the second corner overlay, stored in its own
                // FrameAssets fields.
                secondCornerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!secondLayoutDone) {
                    secondLayoutDone = true;
                    FrameAssets.secondCornerWidth = secondCornerView.getWidth();
                    FrameAssets.secondCornerHeight = secondCornerView.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        secondCornerView.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        this.dialog = null;
        this.dialog = new Dialog(getActivity(),R.style.DialogSlideAnimationTopDown);
        // The feature has to be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog, null);
        this.dialog.setContentView(dialogView);
        this.dialog.setCancelable(true);
        // A transparent window background means only the inflated dialog content is drawn,
        // centered on screen.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        Button noButton = (Button) dialogView.findViewById(R.id.no);
        ((Button) dialogView.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Set before the switch, so it becomes true whenever yes is pressed, even if
                // replaceTarget is still 0.
                FrameAssets.isReplacingPhoto = true;
                Intent intent;
                // The request code and the forReplacingImage extra both carry the slot number.
                // onActivityResult uses the code to decide which view to refresh.
                switch (replaceTarget) {
                    case 1:
                        intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                        intent.putExtra("forReplacingImage", 1);
                            startActivityForResult(intent, 1);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                            intent.putExtra("forReplacingImage", 2);
                            startActivityForResult(intent, 2);
                        break;
                }
                // Runs for every target, so the dialog always closes after yes.
                dialog.cancel();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
    @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // One two-finger detector serves both photos, with CollageTouchListener receiving its
        // callbacks.
        this.photoTouchHelper = new TwoFingerGestureDetector(new CollageTouchListener());
        this.firstImageView.setOnTouchListener(new View.OnTouchListener() {
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imageView = (ImageView) v;
        // The two-finger detector sees every event first. While it reports a gesture in progress,
        // the double-tap detector is skipped, so a pinch is not also read as a tap.
        photoTouchHelper.onTouchEvent(imageView, event);
        boolean handled = photoTouchHelper.isInProgress();
        if (!handled) {
            handled = firstGestureDetector.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // On the first touch, the matrix the view computed from its layout scale type is
                // copied, so switching to MATRIX leaves the photo where it was drawn.
                if (!firstMatrixInitialized) {
                    Matrix matrix = firstImageView.getImageMatrix();
                    firstMatrix.set(matrix);
                    firstImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    firstMatrixInitialized = true;
                }
                // Sets the static colorEffectMode to 1 after clearSelection; the second photo's
                // listener sets 2.
                PhotoCollageMainActivity.clearSelection();
                PhotoCollageMainActivity.colorEffectMode = 1;
                // Saves the baseline matrix. Each move rebuilds firstMatrix from this baseline
                // plus the total offset since the down, so small steps never add up. For example,
                // a down at (100,100) and a move to (130,90) translate by (30,-10) from the
                // baseline.
                FrameAssets.imageMatrix.set(firstMatrix);
                touchStart.set(event.getX(), event.getY());
                touchMode = 1;
                savedPoints = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Saves the baseline again, so scaling and rotating start from where the drag left
                // the photo.
                initialSpacing = getSpacing(event);
                FrameAssets.imageMatrix.set(firstMatrix);
                computeMidpoint(midPoint, event);
                touchMode = 2;
                savedPoints = new float[4];
                savedPoints[0] = event.getX(0);
                savedPoints[1] = event.getX(1);
                savedPoints[2] = event.getY(0);
                savedPoints[3] = event.getY(1);
                initialRotation = getRotationAngle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Mode 0 makes the remaining finger's moves do nothing until the next first down.
                // The baseline is not refreshed here.
                touchMode = 0;
                savedPoints = null;
                break;
            case MotionEvent.ACTION_UP:
                // Saves the finished matrix as the baseline, which onActivityCreated applies when
                // the photo is shown again.
                FrameAssets.imageMatrix.set(firstMatrix);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    firstMatrix.set(FrameAssets.imageMatrix);
                    firstMatrix.postTranslate(event.getX() - touchStart.x, event.getY() - touchStart.y);
                } else if (touchMode == 2) {
                    if (event.getPointerCount() == 2) {
                        float spacing = getSpacing(event);
                        firstMatrix.set(FrameAssets.imageMatrix);
                        // Both spacings must exceed 10 pixels, so fingers almost touching cannot
                        // give a huge ratio. For example, 200 over 100 gives a scale of 2 around
                        // the finger midpoint.
                        if (spacing > 10.0f && initialSpacing > 10.0f) {
                            float scale = spacing / initialSpacing;
                            firstMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (savedPoints != null) {
                            rotation = getRotationAngle(event);
                            // Rotates about the view's centre, not the finger midpoint, by the
                            // change in angle. For example, 30 degrees at start and 75 now rotate
                            // by 45. The measured sizes go through integer division before the
                            // pivot is used.
                            firstMatrix.postRotate(rotation - initialRotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                        }
                    }
                }
                break;
        }
        // Redraws the updated imageview with the transformations, translation, scaling and
                // rotation
        imageView.setImageMatrix(firstMatrix);
        // If neither detector claimed the event, the method returns what the two-finger detector
        // gives when the event is passed to it once more.
        if (handled) {
            return handled;
        }
        return photoTouchHelper.onTouchEvent(imageView, event);
    }
    });
        this.secondImageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView imageView = (ImageView) view;
                // Same order as the first listener. The two-finger detector runs first, and the
                // double-tap detector only runs when no two-finger gesture is in progress.
                photoTouchHelper.onTouchEvent(imageView, motionEvent);
                boolean handled = photoTouchHelper.isInProgress();
                if (!handled) {
                    handled = secondGestureDetector.onTouchEvent(motionEvent);
                }
                // Same logic as the first photo. This listener saves to FrameAssets.frameMatrix
                // instead of imageMatrix.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!secondMatrixInitialized) {
                            Matrix imageMatrix = secondImageView.getImageMatrix();
                            secondMatrix.set(imageMatrix);
                            secondImageView.setScaleType(ImageView.ScaleType.MATRIX);
                            secondMatrixInitialized = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        FrameAssets.frameMatrix.set(secondMatrix);
                        touchStart.set(motionEvent.getX(), motionEvent.getY());
                        touchMode = 1;
                        savedPoints = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // Rebuilt from frameMatrix plus the offset since the down, as with the
                            // first photo.
                            secondMatrix.set(FrameAssets.frameMatrix);
                            secondMatrix.postTranslate(motionEvent.getX() - touchStart.x, motionEvent.getY() - touchStart.y);
                        } else if (touchMode == 2) {
                            if (motionEvent.getPointerCount() == 2) {
                                float spacing = getSpacing(motionEvent);
                                secondMatrix.set(FrameAssets.frameMatrix);
                                if (spacing > 10.0f && initialSpacing > 10.0f) {
                                    float scale = spacing / initialSpacing;
                                    secondMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                                if (savedPoints != null) {
                                    rotation = getRotationAngle(motionEvent);
                                    // Same pivot and angle difference as the first photo.
                                    // initialRotation and initialSpacing are the shared fields
                                    // last set by whichever photo saw a second pointer.
                                    secondMatrix.postRotate(rotation - initialRotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        initialSpacing = getSpacing(motionEvent);
                        FrameAssets.frameMatrix.set(secondMatrix);
                        computeMidpoint(midPoint, motionEvent);
                        touchMode = 2;
                        savedPoints = new float[4];
                        savedPoints[0] = motionEvent.getX(0);
                        savedPoints[1] = motionEvent.getX(1);
                        savedPoints[2] = motionEvent.getY(0);
                        savedPoints[3] = motionEvent.getY(1);
                        initialRotation = getRotationAngle(motionEvent);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        savedPoints = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        FrameAssets.frameMatrix.set(secondMatrix);
                        break;
                }
                // Applied after every event, even ones that left the matrix unchanged.
                imageView.setImageMatrix(secondMatrix);
                if (handled) {
                    return handled;
                }
                return photoTouchHelper.onTouchEvent(imageView, motionEvent);
            }
        });
        return rootView;
    }

    /**
     * GestureDetector returns this value for a down event, so a plain down is not counted as
     * handled on this path.
     */
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Dismisses a dialog that is still showing, so it is not left over the activity after the
     * fragment is gone.
     */
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        System.gc();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Callbacks for the shared two-finger detector. The enable flags and scale limits are public
     * fields with these defaults.
     */
    private class CollageTouchListener extends TwoFingerGestureDetector.SimpleGestureListener {
        public boolean moveEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10.0f;
        private float startX;
        private float startY;
        private Vector2D startVector = new Vector2D();

        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector twoFingerGestureDetector) {
            // Records the focus point and the pointer vector at the start of a two-finger gesture,
            // and returns true for every start.
            this.startX = twoFingerGestureDetector.getFocusX();
            this.startY = twoFingerGestureDetector.getFocusY();
            this.startVector.set(twoFingerGestureDetector.getVector());
            return true;
        }


        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector twoFingerGestureDetector) {
            new Placeholder();
            if (this.rotateEnabled) {
                twoFingerGestureDetector.getScaleFactor();
            }
            if (this.moveEnabled) {
                Vector2D.angleBetween(this.startVector, twoFingerGestureDetector.getVector());
            }
            if (this.scaleEnabled) {
                twoFingerGestureDetector.getFocusX();
            }
            if (this.scaleEnabled) {
                twoFingerGestureDetector.getFocusY();
            }

            return false;
        }
    }

    private class Placeholder {
    }
}
