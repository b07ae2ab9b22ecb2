/*
 * Shows four photos in a collage layout and lets the user drag, pinch-scale and rotate each one,
 * or double-tap it to replace it. Each photo sits in its own ImageView that draws through a
 * Matrix. A gesture rebuilds that matrix from a snapshot kept in the static SavedMatrices, so the
 * position survives when the fragment reloads the slot. Bitmaps, colours and sizes are read from
 * and written to the static FrameAssets, and FrameFlags picks between the effect bitmap and the
 * raw photo. The lifecycle sets things up in order: onCreate makes the matrices, onCreateView
 * binds the views, dialog and touch listeners, and onActivityCreated loads the bitmaps and builds
 * the gesture detectors the listeners call. A double tap records the slot and opens the dialog,
 * and its yes button starts a picker whose request code is that slot, so onActivityResult knows
 * which frame to reload.
 */
package app.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.velradex.photog.frames.R;

/**
 * The fragment itself is the OnGestureListener for all four GestureDetectors. Its own callbacks do
 * nothing and return false, so a detector acts only through the double-tap listener attached to
 * it.
 */
public class CollageFragment2 extends Fragment implements OnGestureListener {

    /**
     * These hold the live transform of frame1 to frame4, created in onCreate. During a drag or
     * pinch each one is reset from its SavedMatrices snapshot and the gesture's total change is
     * applied again, so small errors do not build up from move to move.
     */
    private Matrix matrix1, matrix2, matrix3, matrix4;
    /**
     * True once the frame has been switched to ScaleType.MATRIX and the matrix its layout scale
     * type produced has been copied into the live matrix. A small replacement photo sets it back
     * to false, so the next touch copies that photo's layout matrix again.
     */
    private boolean matrix1Saved, matrix2Saved, matrix3Saved, matrix4Saved;
    /**
     * Scale types read from the inflated layout before any frame is switched to MATRIX.
     * onActivityResult puts them back for replacement photos 500 pixels wide or less.
     */
    private ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4;

    ImageView frame1, frame2, frame3, frame4;
    /**
     * Margin params built in onCreateView; each object is shared by two frames.
     */
    RelativeLayout.LayoutParams layoutParams1 = null;
    RelativeLayout.LayoutParams layoutParams2 = null;
    private ImageView corner1, corner2, corner3, corner4;
    /**
     * The most recent rounded corner bitmap. Each corner listener overwrites it, so after layout
     * it holds whichever corner was drawn last.
     */
    private Bitmap collageBitmap;
    /**
     * One two-finger detector serves all four frames, and every frame's touch listener feeds it
     * each event.
     */
    private TwoFingerGestureDetector touchHandler;
    private GestureDetector gestureDetector1;
    private GestureDetector gestureDetector2;
    private GestureDetector gestureDetector3;
    private GestureDetector gestureDetector4;
    /**
     * Slot 1 to 4 of the photo that was double-tapped. The yes button reads it to choose the
     * picker request code, and onActivityResult gets the same number back as requestCode.
     */
    int pendingReplaceIndex;

    /**
     * One-shot guards for the corner layout listeners. A global layout listener fires on every
     * layout pass, and these flags keep the rounded bitmap from being rebuilt each time.
     */
    private boolean frame1Laid, frame2Laid, frame3Laid, frame4Laid;

    /**
     * Confirmation dialog built in onCreateView and shown by any of the four double-tap handlers.
     */
    Dialog chooserDialog;

    // 0 = idle, 1 = dragging with one finger, 2 = pinching with two fingers
    int touchMode = 0;

    // Reads the action name and the pointer ids and coordinates of the event; the values are not used.
    private void logTouchEvent(MotionEvent event) {
        String action = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP",
                "7?", "8?", "9?"}[event.getAction() & MotionEvent.ACTION_MASK];

        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointerId = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);
        }
    }

    /**
     * Writes into the given point the average of the first two pointers, for example (100,200) and
     * (300,400) give (200,300). The event must carry at least two pointers.
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // angle, in degrees, of the line between the first two pointers of the event
    private float computeAngle(MotionEvent event) {
        // atan2 of pointer 0 minus pointer 1 gives a value from -180 to 180 degrees. For example,
        // pointer 0 at (100,100) and pointer 1 at (0,0) give 45. A change that crosses the ±180
        // boundary jumps by about 360, which rotates the image the same way as the small turn.
        double tangent = Math.atan2(
                event.getY(0) - event.getY(1),
                event.getX(0) - event.getX(1));

        return ((float) Math.toDegrees(tangent));
    }

    /**
     * Straight-line distance between the first two pointers, for example offsets of 30 and 40 give
     * 50. Pinch scaling divides the current value by the value taken at POINTER_DOWN.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return ((float) Math.sqrt((x * x) + (y * y)));
    }

    /**
     * Runs after onCreateView, so the frames, the dialog and the live matrices already exist when
     * the bitmaps are loaded and the detectors are built. The touch listeners call
     * gestureDetector1 to 4, and those are only assigned here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the constructor that takes only a listener. A double tap on frame1 records slot 1
        // and opens the chooser dialog.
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
                pendingReplaceIndex = 1;
                chooserDialog.show();
                return false;
            }
        });
        // A slot with an effect applied shows the effect bitmap through its saved matrix.
        // Otherwise the raw photo is shown, and only a photo wider than 500 pixels is placed by
        // the saved matrix. For example, a 1200-pixel-wide photo goes through
        // SavedMatrices.firstMatrix, while a 400-pixel one keeps the layout scale type until its
        // first touch. With no photo the frame keeps what the layout gave it.
        if (FrameFlags.slot1Ready) {
            frame1.setImageBitmap(FrameAssets.photo1EffectBitmap);
            frame1.setScaleType(ScaleType.MATRIX);
            frame1.setImageMatrix(SavedMatrices.firstMatrix);
            matrix1.set(SavedMatrices.firstMatrix);
        } else {
            if (FrameAssets.photo1Bitmap != null) {
                if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                    frame1.setImageBitmap(FrameAssets.photo1Bitmap);
                } else {
                    frame1.setImageBitmap(FrameAssets.photo1Bitmap);
                    frame1.setScaleType(ScaleType.MATRIX);
                    frame1.setImageMatrix(SavedMatrices.firstMatrix);
                    matrix1.set(SavedMatrices.firstMatrix);
                }
            }
        }

        // Slot 2 follows the same rule as slot 1, using secondMatrix.
        if (FrameFlags.slot2Ready) {
            frame2.setImageBitmap(FrameAssets.photo2EffectBitmap);
            frame2.setScaleType(ScaleType.MATRIX);
            frame2.setImageMatrix(SavedMatrices.secondMatrix);
            matrix2.set(SavedMatrices.secondMatrix);
        } else {
            if (FrameAssets.photo2Bitmap != null) {
                if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                    frame2.setImageBitmap(FrameAssets.photo2Bitmap);
                } else {
                    frame2.setImageBitmap(FrameAssets.photo2Bitmap);
                    frame2.setScaleType(ScaleType.MATRIX);
                    frame2.setImageMatrix(SavedMatrices.secondMatrix);
                    matrix2.set(SavedMatrices.secondMatrix);
                }
            }
        }
        // Slot 3 follows the same rule, using thirdMatrix.
        if (FrameFlags.slot3Ready) {
            frame3.setImageBitmap(FrameAssets.photo3EffectBitmap);
            frame3.setScaleType(ScaleType.MATRIX);
            frame3.setImageMatrix(SavedMatrices.thirdMatrix);
            matrix3.set(SavedMatrices.thirdMatrix);
        } else {
            if (FrameAssets.photo3Bitmap != null) {
                if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                    frame3.setImageBitmap(FrameAssets.photo3Bitmap);
                } else {
                    frame3.setImageBitmap(FrameAssets.photo3Bitmap);
                    frame3.setScaleType(ScaleType.MATRIX);
                    frame3.setImageMatrix(SavedMatrices.thirdMatrix);
                    matrix3.set(SavedMatrices.thirdMatrix);
                }
            }
        }

        // Slot 4 follows the same rule, using fourthMatrix.
        if (FrameFlags.slot4Ready) {
            frame4.setImageBitmap(FrameAssets.photo4EffectBitmap);
            frame4.setScaleType(ScaleType.MATRIX);
            frame4.setImageMatrix(SavedMatrices.fourthMatrix);
            matrix4.set(SavedMatrices.fourthMatrix);
        } else {
            if (FrameAssets.photo4Bitmap != null) {
                if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                    frame4.setImageBitmap(FrameAssets.photo4Bitmap);
                } else {
                    frame4.setImageBitmap(FrameAssets.photo4Bitmap);
                    frame4.setScaleType(ScaleType.MATRIX);
                    frame4.setImageMatrix(SavedMatrices.fourthMatrix);
                    matrix4.set(SavedMatrices.fourthMatrix);
                }
            }
        }
        // Detectors 2 to 4 match detector 1 except for the slot number each records before opening
        // the dialog.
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
                pendingReplaceIndex = 2;
                chooserDialog.show();
                return false;
            }
        });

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
                pendingReplaceIndex = 3;
                chooserDialog.show();
                return false;
            }
        });
        gestureDetector4 = new GestureDetector(this);
        gestureDetector4.setOnDoubleTapListener(new OnDoubleTapListener() {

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
                pendingReplaceIndex = 4;
                chooserDialog.show();
                return false;
            }
        });
    }

    /**
     * Request codes 1 to 4 are the slot numbers the yes button passed to startActivityForResult.
     * Only RESULT_OK with a non-null photo bitmap changes a frame. Cancelling or any other code
     * leaves the frame as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // A small photo goes back to the layout's scale type and has its captured flag
                // cleared, so the next touch copies its fresh layout matrix. A photo wider than
                // 500 pixels is shown through the slot's saved matrix and keeps the earlier
                // placement.
                if (FrameAssets.photo1Bitmap != null) {
                    if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                        frame1.setImageBitmap(FrameAssets.photo1Bitmap);
                        frame1.setScaleType(layoutScaleType1);
                        matrix1Saved = false;
                    } else {
                        frame1.setImageBitmap(FrameAssets.photo1Bitmap);
                        frame1.setScaleType(ScaleType.MATRIX);
                        frame1.setImageMatrix(SavedMatrices.firstMatrix);
                        matrix1.set(SavedMatrices.firstMatrix);
                    }
                }
            }
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo2Bitmap != null) {
                    if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                        frame2.setImageBitmap(FrameAssets.photo2Bitmap);
                        frame2.setScaleType(layoutScaleType2);
                        matrix2Saved = false;
                    } else {
                        frame2.setImageBitmap(FrameAssets.photo2Bitmap);
                        frame2.setScaleType(ScaleType.MATRIX);
                        frame2.setImageMatrix(SavedMatrices.secondMatrix);
                        matrix2.set(SavedMatrices.secondMatrix);
                    }
                }
            }
        }

        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo3Bitmap != null) {
                    if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                        frame3.setImageBitmap(FrameAssets.photo3Bitmap);
                        frame3.setScaleType(layoutScaleType3);
                        matrix3Saved = false;
                    } else {
                        frame3.setImageBitmap(FrameAssets.photo3Bitmap);
                        frame3.setScaleType(ScaleType.MATRIX);
                        frame3.setImageMatrix(SavedMatrices.thirdMatrix);
                        matrix3.set(SavedMatrices.thirdMatrix);
                    }
                }
            }
        }

        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                if (FrameAssets.photo4Bitmap != null) {
                    if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                        frame4.setImageBitmap(FrameAssets.photo4Bitmap);
                        frame4.setScaleType(layoutScaleType4);
                        matrix4Saved = false;
                    } else {
                        frame4.setImageBitmap(FrameAssets.photo4Bitmap);
                        frame4.setScaleType(ScaleType.MATRIX);
                        frame4.setImageMatrix(SavedMatrices.fourthMatrix);
                        matrix4.set(SavedMatrices.fourthMatrix);
                    }
                }
            }
        }
    }

    /**
     * The four matrices must exist before onActivityCreated and the touch listeners call set on
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        matrix1 = new Matrix();
        matrix2 = new Matrix();
        matrix3 = new Matrix();
        matrix4 = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view this fragment uses comes from this inflated layout.
        View view = inflater.inflate(R.layout.four8_fragment_layout, container, false);
        frame1 = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
        // Each scale type is read right after lookup, before any code switches the frame to
        // MATRIX, so it is the value from the layout.
        layoutScaleType1 = frame1.getScaleType();
        frame2 = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = frame2.getScaleType();
        frame3 = (ImageView) view.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = frame3.getScaleType();
        frame4 = (ImageView) view.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = frame4.getScaleType();

        corner1 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
        corner2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
        corner3 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);
        corner4 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner3);

        // Without an overlay bitmap, backgroundColor is used directly as a colour int for the
        // background.
        if (FrameAssets.overlayBitmap == null) {
            view.findViewById(R.id.linny).setBackgroundColor(
                    FrameAssets.backgroundColor);
        } else {
            // setBackground exists from API 16 on. Older devices need the older
            // setBackgroundDrawable to show the overlay.
            if (Build.VERSION.SDK_INT < 16) {
                view.findViewById(R.id.linny).setBackgroundDrawable(
                        new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            } else {
                view.findViewById(R.id.linny).setBackground(
                        new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
            }
        }

        // FILL_PARENT means the same as MATCH_PARENT. The margins leave borderSize pixels around
        // each photo.
        layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams1.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize,
                FrameAssets.borderSize);

        layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams2.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize,
                FrameAssets.borderSize);
        // Frames 1 and 4 share one params object, and frames 2 and 3 share the other. Both fill
        // the parent with borderSize of margin on every side, but a change to one object moves both
        // views that use it.
        frame1.setLayoutParams(layoutParams2);
        frame2.setLayoutParams(layoutParams1);
        frame3.setLayoutParams(layoutParams1);
        frame4.setLayoutParams(layoutParams2);

        // The corner view has a real size only after layout. On its first layout pass this
        // listener stores that size in FrameAssets and draws a rounded bitmap with the shared
        // radius and border. If createRoundedBitmap returns null, the corner keeps its current
        // image.
        corner1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!frame1Laid) {
                    frame1Laid = true;
                    FrameAssets.firstCornerWidth = corner1.getWidth();
                    FrameAssets.firstCornerHeight = corner1.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight,
                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        corner1.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        // Same as corner1, storing the second corner's size.
        corner2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!frame2Laid) {
                    frame2Laid = true;
                    FrameAssets.secondCornerWidth = corner2.getWidth();
                    FrameAssets.secondCornerHeight = corner2.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight,
                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        corner2.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        // Same as corner1, storing the third corner's size.
        corner3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!frame3Laid) {
                    frame3Laid = true;
                    FrameAssets.thirdCornerWidth = corner3.getWidth();
                    FrameAssets.thirdCornerHeight = corner3.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight,
                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        corner3.setImageBitmap(collageBitmap);
                    }
                }
            }
        });
        // Same as corner1, storing the fourth corner's size.
        corner4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!frame4Laid) {
                    frame4Laid = true;
                    FrameAssets.fourthCornerWidth = corner4.getWidth();
                    FrameAssets.fourthCornerHeight = corner4.getHeight();
                    collageBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight,
                            FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (collageBitmap != null) {
                        corner4.setImageBitmap(collageBitmap);
                    }
                }
            }
        });

        chooserDialog = null;

        // The dialog is tied to the hosting activity and uses a slide animation style. Its title
        // bar is removed before content is set.
        chooserDialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        chooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // LAYOUT_INFLATER_SERVICE is a static constant of Context, reached here through the
        // activity instance.
        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);
        chooserDialog.setContentView(dialogView);

        chooserDialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout visible, centred on
        // screen.
        chooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chooserDialog.getWindow().setGravity(Gravity.CENTER);

        Button no = (Button) dialogView.findViewById(R.id.no);
        Button yes = (Button) dialogView.findViewById(R.id.yes);

        // The no button only closes the dialog, so nothing launches and pendingReplaceIndex stays
        // as it was.
        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooserDialog.cancel();
            }
        });
        yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FrameAssets.isReplacingPhoto = true;
                // A value outside 1..4 (the field starts at 0) launches nothing, but isReplacingPhoto is
                // still set and the dialog still closes.
                if (pendingReplaceIndex == 1) {
                    // The picker receives the slot in the extra "forReplacingImage" and gets the
                    // same number as its request code, which onActivityResult uses to pick the
                    // frame to refresh.
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 1);
                    startActivityForResult(intent, 1);
                } else if (pendingReplaceIndex == 2) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 2);
                    startActivityForResult(intent, 2);
                } else if (pendingReplaceIndex == 3) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 3);
                    startActivityForResult(intent, 3);
                } else if (pendingReplaceIndex == 4) {
                    Intent intent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    intent.putExtra("forReplacingImage", 4);
                    startActivityForResult(intent, 4);
                }
                chooserDialog.cancel();
            }
        });

        // ScaleRotateListener only reads values from the detector. The visible scaling and
        // rotation come from the matrix code in each frame's touch listener.
        touchHandler = new TwoFingerGestureDetector(new ScaleRotateListener());
        // Each frame's listener keeps its own mode, start point and start coordinates. Every event
        // first goes to the shared two-finger detector, and then, if no two-finger gesture is in
        // progress, to frame1's double-tap detector. After that the switch updates matrix1.
        frame1.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastPoint = new PointF();
            float[] startCoords = null;

            @Override
            public boolean onTouch(View view, MotionEvent mEvent) {
                boolean isTwoPointer;
                ImageView mImageView = (ImageView) view;
                touchHandler.onTouchEvent(mImageView, mEvent);
                isTwoPointer = touchHandler.isInProgress();

                if (!isTwoPointer) {
                    isTwoPointer = gestureDetector1.onTouchEvent(mEvent);
                }
                switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch the matrix the layout scale type produced is copied
                        // before switching to MATRIX, so the photo does not jump when the mode
                        // changes.
                        if (!matrix1Saved) {
                            Matrix matrix = frame1.getImageMatrix();
                            matrix1.set(matrix);
                            frame1.setScaleType(ScaleType.MATRIX);
                            matrix1Saved = true;
                        }
                        // Touching a frame clears the main activity's selection and marks this
                        // slot as the colour-effect target.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // The snapshot taken at DOWN is the base each MOVE rebuilds from. For
                        // example, DOWN at (100,100) and MOVE to (130,90) translate the snapshot
                        // by (30,-10). A later MOVE to (140,95) translates the same snapshot by
                        // (40,-5).
                        SavedMatrices.firstMatrix.set(matrix1);
                        lastPoint.set(mEvent.getX(), mEvent.getY());
                        touchMode = 1;
                        startCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Spacing, midpoint and angle are all measured when the second finger
                        // lands, and the current matrix becomes the new base. Later moves are
                        // measured against these values.
                        startDistance = computeSpacing(mEvent);
                        SavedMatrices.firstMatrix.set(matrix1);
                        computeMidpoint(midPoint, mEvent);
                        touchMode = 2;
                        startCoords = new float[4];
                        startCoords[0] = mEvent.getX(0);
                        startCoords[1] = mEvent.getX(1);
                        startCoords[2] = mEvent.getY(0);
                        startCoords[3] = mEvent.getY(1);
                        startAngle = computeAngle(mEvent);
                        break;

                    // Lifting one finger of two sets mode 0, so the remaining finger does not drag
                    // the photo. Dragging resumes only after a new DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startCoords = null;
                        break;

                    // Copying the final matrix into SavedMatrices lets onActivityCreated and
                    // onActivityResult place the photo where the user left it.
                    case MotionEvent.ACTION_UP:
                        SavedMatrices.firstMatrix.set(matrix1);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            matrix1.set(SavedMatrices.firstMatrix);
                            matrix1.postTranslate(mEvent.getX() - lastPoint.x,
                                    mEvent.getY() - lastPoint.y);
                        } else if (touchMode == 2 && mEvent.getPointerCount() == 2) {
                            float spacing = computeSpacing(mEvent);
                            matrix1.set(SavedMatrices.firstMatrix);
                            // Scaling is skipped when the fingers are 10 pixels apart or less,
                            // which keeps the factor from falling near zero. For example, a start
                            // distance of 200 and a current distance of 300 give a scale of 1.5
                            // about the start midpoint.
                            if (spacing > 10f) {
                                float scale = spacing / startDistance;
                                matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            // The rotation is the change in finger angle since POINTER_DOWN,
                            // applied about the view centre. For example, a start of 30 degrees
                            // and a current 75 rotate by 45.
                            if (startCoords != null) {
                                currentAngle = computeAngle(mEvent);
                                float deltaAngle = currentAngle - startAngle;
                                matrix1.postRotate(deltaAngle,
                                        view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // The matrix is applied after every event, even when no case changed it.
                mImageView.setImageMatrix(matrix1);
                // When no two-finger gesture is in progress, the event goes to touchHandler a
                // second time, and that result becomes the return value.
                if (!isTwoPointer) {
                    isTwoPointer = touchHandler.onTouchEvent(mImageView, mEvent);
                }
                return isTwoPointer;
            }
        });

        // Same handling as frame1, driving matrix2, secondMatrix, gestureDetector2 and
        // colour-effect slot 2.
        frame2.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastPoint = new PointF();
            float[] startCoords = null;

            @Override
            public boolean onTouch(View view, MotionEvent mEvent) {
                boolean isTwoPointer;
                ImageView mImageView = (ImageView) view;
                touchHandler.onTouchEvent(mImageView, mEvent);
                isTwoPointer = touchHandler.isInProgress();

                if (!isTwoPointer) {
                    isTwoPointer = gestureDetector2.onTouchEvent(mEvent);
                }
                switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrix2Saved) {
                            Matrix matrix = frame2.getImageMatrix();
                            matrix2.set(matrix);
                            frame2.setScaleType(ScaleType.MATRIX);
                            matrix2Saved = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        SavedMatrices.secondMatrix.set(matrix2);
                        lastPoint.set(mEvent.getX(), mEvent.getY());
                        touchMode = 1;
                        startCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeSpacing(mEvent);
                        SavedMatrices.secondMatrix.set(matrix2);
                        computeMidpoint(midPoint, mEvent);
                        touchMode = 2;
                        startCoords = new float[4];
                        startCoords[0] = mEvent.getX(0);
                        startCoords[1] = mEvent.getX(1);
                        startCoords[2] = mEvent.getY(0);
                        startCoords[3] = mEvent.getY(1);
                        startAngle = computeAngle(mEvent);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startCoords = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.secondMatrix.set(matrix2);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            matrix2.set(SavedMatrices.secondMatrix);
                            matrix2.postTranslate(mEvent.getX() - lastPoint.x,
                                    mEvent.getY() - lastPoint.y);
                        } else if (touchMode == 2 && mEvent.getPointerCount() == 2) {
                            float spacing = computeSpacing(mEvent);
                            matrix2.set(SavedMatrices.secondMatrix);
                            if (spacing > 10f) {
                                float scale = spacing / startDistance;
                                matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startCoords != null) {
                                currentAngle = computeAngle(mEvent);
                                float deltaAngle = currentAngle - startAngle;
                                matrix2.postRotate(deltaAngle,
                                        view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                mImageView.setImageMatrix(matrix2);
                if (!isTwoPointer) {
                    isTwoPointer = touchHandler.onTouchEvent(mImageView, mEvent);
                }
                return isTwoPointer;
            }
        });

        // Same handling as frame1 for slot 3, except that each event is also passed to
        // logTouchEvent first.
        frame3.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastPoint = new PointF();
            float[] startCoords = null;

            @Override
            public boolean onTouch(View view, MotionEvent mEvent) {
                boolean isTwoPointer;
                ImageView imageView = (ImageView) view;
                logTouchEvent(mEvent);
                touchHandler.onTouchEvent(imageView, mEvent);
                isTwoPointer = touchHandler.isInProgress();

                if (!isTwoPointer) {
                    isTwoPointer = gestureDetector3.onTouchEvent(mEvent);
                }
                switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrix3Saved) {
                            Matrix matrix = frame3.getImageMatrix();
                            matrix3.set(matrix);
                            frame3.setScaleType(ScaleType.MATRIX);
                            matrix3Saved = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        SavedMatrices.thirdMatrix.set(matrix3);
                        lastPoint.set(mEvent.getX(), mEvent.getY());
                        touchMode = 1;
                        startCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeSpacing(mEvent);
                        SavedMatrices.thirdMatrix.set(matrix3);
                        computeMidpoint(midPoint, mEvent);
                        touchMode = 2;
                        startCoords = new float[4];
                        startCoords[0] = mEvent.getX(0);
                        startCoords[1] = mEvent.getX(1);
                        startCoords[2] = mEvent.getY(0);
                        startCoords[3] = mEvent.getY(1);
                        startAngle = computeAngle(mEvent);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startCoords = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.thirdMatrix.set(matrix3);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            matrix3.set(SavedMatrices.thirdMatrix);
                            matrix3.postTranslate(mEvent.getX() - lastPoint.x,
                                    mEvent.getY() - lastPoint.y);
                        } else if (touchMode == 2 && mEvent.getPointerCount() == 2) {
                            float spacing = computeSpacing(mEvent);
                            matrix3.set(SavedMatrices.thirdMatrix);
                            if (spacing > 10f) {
                                float scale = spacing / startDistance;
                                matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startCoords != null) {
                                currentAngle = computeAngle(mEvent);
                                float deltaAngle = currentAngle - startAngle;
                                matrix3.postRotate(deltaAngle,
                                        view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                imageView.setImageMatrix(matrix3);
                if (!isTwoPointer) {
                    isTwoPointer = touchHandler.onTouchEvent(imageView, mEvent);
                }
                return isTwoPointer;
            }
        });

        // Same handling as frame3 for slot 4, using matrix4, fourthMatrix and gestureDetector4.
        frame4.setOnTouchListener(new View.OnTouchListener() {
            int touchMode = 0;
            PointF lastPoint = new PointF();
            float[] startCoords = null;

            @Override
            public boolean onTouch(View view, MotionEvent mEvent) {
                boolean isTwoPointer;
                ImageView imageView = (ImageView) view;
                logTouchEvent(mEvent);
                touchHandler.onTouchEvent(imageView, mEvent);
                isTwoPointer = touchHandler.isInProgress();

                if (!isTwoPointer) {
                    isTwoPointer = gestureDetector4.onTouchEvent(mEvent);
                }
                switch (mEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrix4Saved) {
                            Matrix matrix = frame4.getImageMatrix();
                            matrix4.set(matrix);
                            frame4.setScaleType(ScaleType.MATRIX);
                            matrix4Saved = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 4;
                        SavedMatrices.fourthMatrix.set(matrix4);
                        lastPoint.set(mEvent.getX(), mEvent.getY());
                        touchMode = 1;
                        startCoords = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeSpacing(mEvent);
                        SavedMatrices.fourthMatrix.set(matrix4);
                        computeMidpoint(midPoint, mEvent);
                        touchMode = 2;
                        startCoords = new float[4];
                        startCoords[0] = mEvent.getX(0);
                        startCoords[1] = mEvent.getX(1);
                        startCoords[2] = mEvent.getY(0);
                        startCoords[3] = mEvent.getY(1);
                        startAngle = computeAngle(mEvent);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startCoords = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.fourthMatrix.set(matrix4);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            matrix4.set(SavedMatrices.fourthMatrix);
                            matrix4.postTranslate(mEvent.getX() - lastPoint.x,
                                    mEvent.getY() - lastPoint.y);
                        } else if (touchMode == 2 && mEvent.getPointerCount() == 2) {
                            float spacing = computeSpacing(mEvent);
                            matrix4.set(SavedMatrices.fourthMatrix);
                            if (spacing > 10f) {
                                float scale = spacing / startDistance;
                                matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startCoords != null) {
                                currentAngle = computeAngle(mEvent);
                                float deltaAngle = currentAngle - startAngle;
                                matrix4.postRotate(deltaAngle,
                                        view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                imageView.setImageMatrix(matrix4);
                if (!isTwoPointer) {
                    isTwoPointer = touchHandler.onTouchEvent(imageView, mEvent);
                }
                return isTwoPointer;
            }
        });
        return view;
    }

    /**
     * Dismissing the dialog here keeps its window from outliving the activity. System.gc only asks
     * the runtime to collect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chooserDialog != null) {
            chooserDialog.dismiss();
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The callbacks from here through onSingleTapUp return false or do nothing. Detector results
     * in the touch listeners therefore come only from the double-tap path.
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

    private class TransformSession {

    }

    /**
     * Shared by all four frame listeners: each POINTER_DOWN overwrites the distance, angle and
     * midpoint, and the following MOVEs of that gesture read them. The distance starts at 1, which
     * avoids dividing by zero if scaling ran first.
     */
    private float startDistance = 1f;
    private float[] startCoords = null;
    private float startAngle = 0f;
    private float currentAngle = 0f;
    /**
     * Each frame's listener keeps its own lastPoint, touchMode and startCoords, so a DOWN on one
     * frame does not overwrite another frame's gesture.
     */
    PointF lastPoint = new PointF();
    /**
     * Pivot for pinch scaling. It is set only at POINTER_DOWN, so the scale stays centred where
     * the two fingers first landed.
     */
    PointF midPoint = new PointF();

    /**
     * Callback for the shared two-finger detector. The public flags and scale bounds choose which
     * values onGestureProgress reads.
     */
    private class ScaleRotateListener extends TwoFingerGestureDetector.SimpleGestureListener {
        /**
         * Two-finger vector taken at gesture start, compared with the current vector in
         * onGestureProgress.
         */
        private Vector2D startPoint = new Vector2D();

        private float startX, startY;
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        public boolean rotateEnabled = true;
        public float minScale = 0.1f;
        public float maxScale = 10f;

        /**
         * Records the focus point and the two-finger vector when a two-finger gesture starts.
         */
        @Override
        public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            startPoint.set(detector.getVector());
            return true;
        }

        // Reads the gesture values without applying them to the view.
        @Override
        public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
            new TransformSession();

            if (rotateEnabled) {
                detector.getScaleFactor();
            }

            if (translateEnabled) {
                Vector2D.angleBetween(startPoint, detector.getVector());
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

}
