/*
 * Shows up to five photos in framed slots that the user can drag, pinch-scale and rotate, and lets
 * a double tap on a slot swap its photo through a picker screen. onCreate makes one live Matrix
 * per slot. onCreateView binds the views, background, corner overlays, replace dialog and touch
 * listeners. onActivityCreated then loads each slot's bitmap and builds its double-tap detector,
 * relying on the fragment lifecycle running these three in that order. Each touch listener
 * rebuilds its slot's live matrix from a baseline in the static SavedMatrices slot, which also
 * holds the latest placement for the rest of the program, while the drag and pinch fields are
 * shared by all five slots.
 */
package collage.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
 * Implements GestureDetector.OnGestureListener so this one instance can back all five
 * GestureDetectors; each of its own callbacks returns false or does nothing, so the only gesture
 * those detectors act on is the double tap handled by their separate OnDoubleTapListener.
 */
public class FrameEditorFragment extends Fragment implements GestureDetector.OnGestureListener {

    /**
     * Values for touchMode: DRAG from the first finger's ACTION_DOWN, ZOOM once a second finger
     * lands; 0 means neither, and ACTION_MOVE ignores events in that state.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Both params fill the parent with FrameAssets.borderSize margins on every side;
     * frameParamsFirst goes to frame1, while the single frameParamsOther object is shared by
     * frames two to five, so a later change to it would move all four at once.
     */
    RelativeLayout.LayoutParams frameParamsFirst, frameParamsOther = null;
    /**
     * One detector per slot; each one's double-tap listener writes its slot number into
     * selectedFrame and opens the replace dialog.
     */
    private GestureDetector gestureDetector1, gestureDetector2, gestureDetector3, gestureDetector4, gestureDetector5;
    /**
     * Live matrices pushed to each slot's ImageView on every touch event. They are created in
     * onCreate, so they already exist when onActivityCreated copies saved matrices into them.
     */
    private Matrix matrix1, matrix2, matrix3, matrix4, matrix5;

    /**
     * Holds the last corner bitmap made by a layout listener; all five listeners write this one
     * field, so after layout it refers only to whichever overlay was drawn last.
     */
    private Bitmap mergedBitmap;
    /**
     * One-shot guards: each corner overlay is sized and drawn only on its first global layout,
     * after which its listener removes itself.
     */
    private boolean cornerLaidOut1, cornerLaidOut2, cornerLaidOut3, cornerLaidOut4, cornerLaidOut5;
    /**
     * False until the slot's first ACTION_DOWN copies the view's current image matrix into the
     * live matrix and switches the view to MATRIX scaling. onActivityResult clears it when a
     * narrow replacement photo restores the layout scale type, so the next touch takes the new
     * layout placement as its starting point instead of the old live matrix.
     */
    private boolean matrixSaved1, matrixSaved2, matrixSaved3, matrixSaved4, matrixSaved5;
    /**
     * Scale types read straight after inflation, before any code switches a view to MATRIX, so
     * they hold what the layout declared; onActivityResult restores them for photos 500 pixels
     * wide or narrower.
     */
    private ImageView.ScaleType layoutScaleType1, layoutScaleType2, layoutScaleType3, layoutScaleType4, layoutScaleType5;

    private ImageView cornerFrame4, cornerFrame5;
    /**
     * One two-finger detector shared by all five slots; every touch listener feeds it the same
     * view and event it is handling.
     */
    private TwoFingerGestureDetector touchHandler;

    // State of the current drag / pinch-rotate gesture
    int touchMode = 0;  // NONE
    /**
     * Angle in degrees between the two pointers when the second one lands; each pinch move rotates
     * by the current angle minus this value.
     */
    float startAngle = 0.0f;
    /**
     * Where the first finger went down; each drag move translates the baseline by the finger's
     * total offset from this point.
     */
    PointF startPoint = new PointF();
    /**
     * Scale pivot, fixed at ACTION_POINTER_DOWN and not updated while the fingers move.
     */
    PointF midPoint = new PointF();
    /**
     * Pointer spacing when the second finger lands. The move code scales only when both this and
     * the current spacing exceed 10 pixels, so the initial 1.0 never acts as a divisor.
     */
    float startDistance = 1.0f;
    /**
     * Set to a new array of the two x then two y coordinates at ACTION_POINTER_DOWN, and to null
     * at ACTION_DOWN and ACTION_POINTER_UP; during a pinch, rotation is added only while it is
     * non-null.
     */
    float[] startPoints = null;
    /**
     * Latest pointer angle seen during a pinch, in degrees, as returned by computeAngle.
     */
    float currentRotation = 0.0f;
    /**
     * Built once in onCreateView and shown by the double-tap listener of whichever slot was
     * tapped.
     */
    Dialog dialog;
    /**
     * Slot number from 1 to 5 recorded by the last double tap; the dialog's yes button uses it as
     * both the picker extra and the request code.
     */
    int selectedFrame = 0;
    /**
     * The five photo views, bound in onCreateView and filled in onActivityCreated and
     * onActivityResult.
     */
    ImageView frame1, frame2, frame3, frame4, frame5;
    /**
     * Overlay views that receive the rounded corner bitmaps once their size is known.
     */
    private ImageView cornerFrame1, cornerFrame2, cornerFrame3;

    // Pivot used for pinch scaling: the sum of both pointers' coordinates divided by two.
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Worked example: pointers at (100, 200) and (300, 400) give sums (400, 600) and a pivot
        // of (200, 300). Requires at least two pointers in the event.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // ************************************************************** //
    // float computeAngle(MotionEvent event) //
    // ************************************************************** //
    // A convenience method that returns the angle in degrees of //
    // a straight line between two screen points provided by a //
    // MotionEvent, measured from the x axis. //
    // ************************************************************** //
    private float computeAngle(MotionEvent event) {
        // Example: pointer 0 at (200, 200) and pointer 1 at (100, 100) give dx = 100, dy = 100 and
        // 45 degrees; swapping the two gives -135. The result lies between -180 and 180, and only
        // its difference from startAngle is used.
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        double rad = Math.atan2(dy, dx);
        return (float) Math.toDegrees(rad);
    }

    // ************************************************************** //
    // float computeDistance(MotionEvent event) //
    // ************************************************************** //
    // A convenience method that returns the distance in pixels //
    // between the thumb and fore fingers when two fingers make //
    // contact with the screen. //
    // ************************************************************** //
    private float computeDistance(MotionEvent event) {
        // Example: dx = 30 and dy = 40 return 50. Like computeAngle, it reads pointer indexes 0
        // and 1, so the event must carry at least two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Runs after onCreateView and onCreate, so the frame views and live matrices already exist.
     * For each slot it prefers the effect bitmap when FrameFlags marks the slot ready, restoring
     * the saved matrix under MATRIX scaling. Otherwise it shows the plain photo, keeping the
     * layout scale type at 500 pixels wide or narrower and using the saved matrix for wider ones;
     * a slot with neither bitmap keeps the layout's content.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        gestureDetector1 = new GestureDetector(this);
        // A double tap on slot one selects it and opens the replace dialog; the yes button then
        // launches the picker with request code 1.
        gestureDetector1.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }


            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 1;
                dialog.show();
                return false;
            }
        });

        // Setting the same matrix on both the view and matrix1 keeps them equal, so the first
        // ACTION_DOWN stores what the user already sees as the drag baseline.
        if (FrameFlags.slot1Ready) {
            frame1.setImageBitmap(FrameAssets.photo1EffectBitmap);

            frame1.setScaleType(ImageView.ScaleType.MATRIX);

            frame1.setImageMatrix(SavedMatrices.firstMatrix);

            matrix1.set(SavedMatrices.firstMatrix);

        } else if (FrameAssets.photo1Bitmap != null) {

            // A narrow photo keeps the layout scale type and matrix1 stays as onCreate made it, so
            // its first touch captures the layout's placement. A wider photo is placed by the
            // saved matrix instead, e.g. a 501-pixel-wide photo takes the else branch.
            if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                frame1.setImageBitmap(FrameAssets.photo1Bitmap);

            } else {
                frame1.setImageBitmap(FrameAssets.photo1Bitmap);

                frame1.setScaleType(ImageView.ScaleType.MATRIX);

                frame1.setImageMatrix(SavedMatrices.firstMatrix);

                matrix1.set(SavedMatrices.firstMatrix);
            }
        }
        // Slots two to five repeat the slot-one rules with their own FrameFlags flag, effect
        // bitmap, photo, view and matrix.
        if (FrameFlags.slot2Ready) {
            frame2.setImageBitmap(FrameAssets.photo2EffectBitmap);

            frame2.setScaleType(ImageView.ScaleType.MATRIX);

            frame2.setImageMatrix(SavedMatrices.secondMatrix);

            matrix2.set(SavedMatrices.secondMatrix);

        } else if (FrameAssets.photo2Bitmap != null) {

            if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                frame2.setImageBitmap(FrameAssets.photo2Bitmap);

            } else {
                frame2.setImageBitmap(FrameAssets.photo2Bitmap);

                frame2.setScaleType(ImageView.ScaleType.MATRIX);

                frame2.setImageMatrix(SavedMatrices.secondMatrix);

                matrix2.set(SavedMatrices.secondMatrix);
            }
        }
        // Frames three, four and five each read their own SavedMatrices slot.
        if (FrameFlags.slot3Ready) {
            frame3.setImageBitmap(FrameAssets.photo3EffectBitmap);

            frame3.setScaleType(ImageView.ScaleType.MATRIX);

            frame3.setImageMatrix(SavedMatrices.thirdMatrix);

            matrix3.set(SavedMatrices.thirdMatrix);

        } else if (FrameAssets.photo3Bitmap != null) {

            if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                frame3.setImageBitmap(FrameAssets.photo3Bitmap);

            } else {
                frame3.setImageBitmap(FrameAssets.photo3Bitmap);

                frame3.setScaleType(ImageView.ScaleType.MATRIX);

                frame3.setImageMatrix(SavedMatrices.thirdMatrix);

                matrix3.set(SavedMatrices.thirdMatrix);
            }
        }
        if (FrameFlags.slot4Ready) {
            frame4.setImageBitmap(FrameAssets.photo4EffectBitmap);

            frame4.setScaleType(ImageView.ScaleType.MATRIX);

            frame4.setImageMatrix(SavedMatrices.fourthMatrix);

            matrix4.set(SavedMatrices.fourthMatrix);

        } else if (FrameAssets.photo4Bitmap != null) {

            if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                frame4.setImageBitmap(FrameAssets.photo4Bitmap);

            } else {
                frame4.setImageBitmap(FrameAssets.photo4Bitmap);

                frame4.setScaleType(ImageView.ScaleType.MATRIX);

                frame4.setImageMatrix(SavedMatrices.fourthMatrix);

                matrix4.set(SavedMatrices.fourthMatrix);

            }
        }
        if (FrameFlags.slot5Ready) {
            frame5.setImageBitmap(FrameAssets.photo5EffectBitmap);

            frame5.setScaleType(ImageView.ScaleType.MATRIX);

            frame5.setImageMatrix(SavedMatrices.fifthMatrix);

            matrix5.set(SavedMatrices.fifthMatrix);

        } else if (FrameAssets.photo5Bitmap != null) {

            if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
                frame5.setImageBitmap(FrameAssets.photo5Bitmap);

            } else {
                frame5.setImageBitmap(FrameAssets.photo5Bitmap);

                frame5.setScaleType(ImageView.ScaleType.MATRIX);

                frame5.setImageMatrix(SavedMatrices.fifthMatrix);

                matrix5.set(SavedMatrices.fifthMatrix);
            }
        }


        // Detectors two to five differ from gestureDetector1 only in the slot number their double
        // tap records.
        gestureDetector2 = new GestureDetector(this);
        gestureDetector2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }


            // Records slot two and opens the dialog, so a yes leads to request code 2 in
            // onActivityResult.
            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 2;
                dialog.show();
                return false;
            }
        });

        gestureDetector3 = new GestureDetector(this);
        gestureDetector3.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }


            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 3;
                dialog.show();
                return false;
            }
        });

        gestureDetector4 = new GestureDetector(this);
        gestureDetector4.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }


            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 4;
                dialog.show();
                return false;
            }
        });

        gestureDetector5 = new GestureDetector(this);
        gestureDetector5.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }


            public boolean onDoubleTap(MotionEvent e) {
                selectedFrame = 5;
                dialog.show();
                return false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent imagereturnintent) {
        super.onActivityResult(requestcode, resultcode, imagereturnintent);

        switch (requestcode) {
            case 1:
                if (resultcode == getActivity().RESULT_OK) {

                    if (FrameAssets.photo1Bitmap != null) {

                        // A photo 500 pixels wide or narrower goes back to the layout's scale
                        // type, and clearing matrixSaved1 makes the next ACTION_DOWN take that
                        // layout placement as its baseline instead of the previous photo's
                        // matrix1. For example, a 400-pixel-wide photo takes this branch.
                        if (FrameAssets.photo1Bitmap.getWidth() <= 500) {
                            frame1.setImageBitmap(FrameAssets.photo1Bitmap);
                            frame1.setScaleType(layoutScaleType1);
                            matrixSaved1 = false;

                        } else {
                            frame1.setImageBitmap(FrameAssets.photo1Bitmap);

                            // A wider photo reuses SavedMatrices.firstMatrix, the last placement
                            // saved for this slot, and matrixSaved1 keeps its value.
                            frame1.setScaleType(ImageView.ScaleType.MATRIX);

                            frame1.setImageMatrix(SavedMatrices.firstMatrix);

                            matrix1.set(SavedMatrices.firstMatrix);
                        }
                    }
                }

                break;
            // Same handling as case 1 for slot two, using layoutScaleType2, matrixSaved2 and
            // SavedMatrices.secondMatrix.
            case 2:
                if (resultcode == getActivity().RESULT_OK) {

                    if (FrameAssets.photo2Bitmap != null) {

                        if (FrameAssets.photo2Bitmap.getWidth() <= 500) {
                            frame2.setImageBitmap(FrameAssets.photo2Bitmap);
                            frame2.setScaleType(layoutScaleType2);
                            matrixSaved2 = false;

                        } else {
                            frame2.setImageBitmap(FrameAssets.photo2Bitmap);

                            frame2.setScaleType(ImageView.ScaleType.MATRIX);

                            frame2.setImageMatrix(SavedMatrices.secondMatrix);

                            matrix2.set(SavedMatrices.secondMatrix);
                        }
                    }
                }
                break;
            // Same handling for slot three with its own scale type, flag and
            // SavedMatrices.thirdMatrix.
            case 3:
                if (resultcode == getActivity().RESULT_OK) {

                    if (FrameAssets.photo3Bitmap != null) {

                        if (FrameAssets.photo3Bitmap.getWidth() <= 500) {
                            frame3.setImageBitmap(FrameAssets.photo3Bitmap);
                            frame3.setScaleType(layoutScaleType3);
                            matrixSaved3 = false;

                        } else {
                            frame3.setImageBitmap(FrameAssets.photo3Bitmap);

                            frame3.setScaleType(ImageView.ScaleType.MATRIX);

                            frame3.setImageMatrix(SavedMatrices.thirdMatrix);

                            matrix3.set(SavedMatrices.thirdMatrix);


                        }
                    }
                }

                break;
            // Same handling for slot four with SavedMatrices.fourthMatrix.
            case 4:
                if (resultcode == getActivity().RESULT_OK) {

                    if (FrameAssets.photo4Bitmap != null) {

                        if (FrameAssets.photo4Bitmap.getWidth() <= 500) {
                            frame4.setImageBitmap(FrameAssets.photo4Bitmap);
                            frame4.setScaleType(layoutScaleType4);
                            matrixSaved4 = false;

                        } else {
                            frame4.setImageBitmap(FrameAssets.photo4Bitmap);

                            frame4.setScaleType(ImageView.ScaleType.MATRIX);

                            frame4.setImageMatrix(SavedMatrices.fourthMatrix);

                            matrix4.set(SavedMatrices.fourthMatrix);


                        }
                    }
                }
                break;
            // Same handling for slot five with SavedMatrices.fifthMatrix.
            case 5:
                if (resultcode == getActivity().RESULT_OK) {

                    if (FrameAssets.photo5Bitmap != null) {

                        if (FrameAssets.photo5Bitmap.getWidth() <= 500) {
                            frame5.setImageBitmap(FrameAssets.photo5Bitmap);
                            frame5.setScaleType(layoutScaleType5);
                            matrixSaved5 = false;

                        } else {
                            frame5.setImageBitmap(FrameAssets.photo5Bitmap);

                            frame5.setScaleType(ImageView.ScaleType.MATRIX);

                            frame5.setImageMatrix(SavedMatrices.fifthMatrix);

                            matrix5.set(SavedMatrices.fifthMatrix);


                        }
                    }
                }
                break;
        }

    }

    /**
     * The matrices are created here, before any view exists, and live as long as the fragment
     * instance; onActivityCreated and the touch listeners both write into them.
     */
    @Override
    public void onCreate(Bundle state1) {

        super.onCreate(state1);

        matrix1 = new Matrix();
        matrix2 = new Matrix();
        matrix3 = new Matrix();
        matrix4 = new Matrix();
        matrix5 = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the five-slot layout without attaching it; the fragment framework adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.five11_fragment_layout, container, false);
        frame1 = (ImageView) view.findViewById(R.id.image_division2_firstframe_1);
        // Read before anything switches this view to MATRIX, so it records the scale type the
        // layout declared.
        layoutScaleType1 = frame1.getScaleType();
        frame2 = (ImageView) view.findViewById(R.id.image_division2_firstframe_2);
        layoutScaleType2 = frame2.getScaleType();
        frame3 = (ImageView) view.findViewById(R.id.image_division2_firstframe_3);
        layoutScaleType3 = frame3.getScaleType();
        frame4 = (ImageView) view.findViewById(R.id.image_division2_firstframe_4);
        layoutScaleType4 = frame4.getScaleType();
        frame5 = (ImageView) view.findViewById(R.id.image_division2_firstframe_5);
        layoutScaleType5 = frame5.getScaleType();

        // The overlay views are bound here so the layout listeners below can measure them.
        cornerFrame1 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner);
        cornerFrame2 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner1);
        cornerFrame3 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner2);
        cornerFrame4 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner3);
        cornerFrame5 = (ImageView) view.findViewById(R.id.image_division2_secondframe_corner4);

        // With no overlay bitmap, FrameAssets.backgroundColor is used directly as an ARGB color for
        // the background.
        if (FrameAssets.overlayBitmap == null) {
            view.findViewById(R.id.linny).setBackgroundColor(FrameAssets.backgroundColor);
        } else {
            view.findViewById(R.id.linny).setBackground(new BitmapDrawable(getResources(), FrameAssets.overlayBitmap));
        }
        frameParamsFirst = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // FrameAssets.borderSize is used as the margin in pixels on all four sides. It is also
        // passed as the last argument when the corner bitmaps are made.
        frameParamsFirst.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        frameParamsOther = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParamsOther.setMargins(FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize, FrameAssets.borderSize);
        // frame1 gets its own params object while frames two to five share frameParamsOther.
        frame1.setLayoutParams(frameParamsFirst);
        frame2.setLayoutParams(frameParamsOther);
        frame3.setLayoutParams(frameParamsOther);
        frame4.setLayoutParams(frameParamsOther);
        frame5.setLayoutParams(frameParamsOther);
        // Once each corner view is laid out, record its size and draw the corner bitmap into it
        cornerFrame1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means it runs on the first layout pass only. The
                // measured size is stored in static FrameAssets fields, so other code sees it only
                // after this pass.
                cornerFrame1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!cornerLaidOut1) {
                    cornerLaidOut1 = true;
                    FrameAssets.firstCornerWidth = cornerFrame1.getWidth();
                    FrameAssets.firstCornerHeight = cornerFrame1.getHeight();
                    // The measured size, FrameAssets.cornerRadius and FrameAssets.borderSize go to
                    // createRoundedBitmap; a null result leaves the overlay without an image.
                    mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.firstCornerWidth, FrameAssets.firstCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (mergedBitmap != null) {
                        cornerFrame1.setImageBitmap(mergedBitmap);
                    }
                }
            }
        });

        // Same one-shot steps for the second overlay, writing FrameAssets.secondCornerWidth and
        // secondCornerHeight.
        cornerFrame2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerFrame2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!cornerLaidOut2) {
                    cornerLaidOut2 = true;
                    FrameAssets.secondCornerWidth = cornerFrame2.getWidth();
                    FrameAssets.secondCornerHeight = cornerFrame2.getHeight();
                    mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.secondCornerWidth, FrameAssets.secondCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (mergedBitmap != null) {
                        cornerFrame2.setImageBitmap(mergedBitmap);
                    }
                }
            }
        });

        // Same steps for the third overlay and the third corner size fields.
        cornerFrame3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerFrame3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!cornerLaidOut3) {
                    cornerLaidOut3 = true;
                    FrameAssets.thirdCornerWidth = cornerFrame3.getWidth();
                    FrameAssets.thirdCornerHeight = cornerFrame3.getHeight();
                    mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.thirdCornerWidth, FrameAssets.thirdCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (mergedBitmap != null) {
                        cornerFrame3.setImageBitmap(mergedBitmap);
                    }
                }
            }
        });

        // Same steps for the fourth overlay and the fourth corner size fields.
        cornerFrame4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerFrame4.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!cornerLaidOut4) {
                    cornerLaidOut4 = true;
                    FrameAssets.fourthCornerWidth = cornerFrame4.getWidth();
                    FrameAssets.fourthCornerHeight = cornerFrame4.getHeight();
                    mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fourthCornerWidth, FrameAssets.fourthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (mergedBitmap != null) {
                        cornerFrame4.setImageBitmap(mergedBitmap);
                    }
                }
            }
        });

        // Same steps for the fifth overlay and the fifth corner size fields.
        cornerFrame5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cornerFrame5.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!cornerLaidOut5) {
                    cornerLaidOut5 = true;
                    FrameAssets.fifthCornerWidth = cornerFrame5.getWidth();
                    FrameAssets.fifthCornerHeight = cornerFrame5.getHeight();
                    mergedBitmap = PhotoCollageMainActivity.createRoundedBitmap(FrameAssets.fifthCornerWidth, FrameAssets.fifthCornerHeight, FrameAssets.cornerRadius, FrameAssets.borderSize);
                    if (mergedBitmap != null) {
                        cornerFrame5.setImageBitmap(mergedBitmap);
                    }
                }
            }
        });
        dialog = null;

        // One dialog per view creation, with no title, a transparent window background and
        // centered gravity, so only the alert_dialog layout shows. Being cancelable, the back key
        // closes it without starting the picker.
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater dialogInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, since the dialog becomes its container through setContentView.
        View dialogView = dialogInflater.inflate(R.layout.alert_dialog, null);

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        Button noButton = (Button) dialogView.findViewById(R.id.no);
        Button yesButton = (Button) dialogView.findViewById(R.id.yes);

        // No just closes the dialog; selectedFrame keeps its value until the next double tap
        // overwrites it.
        noButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();

            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {


            // Sets FrameAssets.isReplacingPhoto, then launches the picker with the slot number as
            // both the forReplacingImage extra and the request code that onActivityResult switches
            // on. The dialog only opens from a double tap, which sets selectedFrame to 1 to 5.
            public void onClick(View v) {

                FrameAssets.isReplacingPhoto = true;
                if (selectedFrame == 1) {

                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 1);
                    startActivityForResult(photoPickerIntent, 1);
                } else if (selectedFrame == 2) {

                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 2);
                    startActivityForResult(photoPickerIntent, 2);
                } else if (selectedFrame == 3) {

                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 3);
                    startActivityForResult(photoPickerIntent, 3);
                } else if (selectedFrame == 4) {

                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 4);
                    startActivityForResult(photoPickerIntent, 4);
                } else if (selectedFrame == 5) {

                    Intent photoPickerIntent = new Intent(getActivity(), PhotoPickerActivityForFrames.class);
                    photoPickerIntent.putExtra("forReplacingImage", 5);
                    startActivityForResult(photoPickerIntent, 5);
                }
                // Closes the dialog whether or not a picker was started; startActivityForResult
                // has already been called by this point.
                dialog.cancel();
            }
        });


        // Its listener records the finger focus and vector on each two-finger gesture; the matrix
        // changes come from the switch in each touch listener.
        touchHandler = new TwoFingerGestureDetector(new TransformListener());

        // The two-finger detector sees each event first, and while it reports a gesture in
        // progress the double-tap detector is skipped. The switch then updates matrix1 from the
        // shared gesture fields either way, the result goes to the view, and if the event is still
        // unconsumed the two-finger detector is given the same event again and its return value
        // becomes the result.
        frame1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                touchHandler.onTouchEvent(view, event);
                boolean consumed = touchHandler.isInProgress();
                if (!consumed) {
                    consumed = gestureDetector1.onTouchEvent(event);
                }

                // Masking with ACTION_MASK keeps only the action code. This lets ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match whichever pointer index triggered them.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // On the first touch the view may still use its layout scale type; copying
                        // its current image matrix before switching to MATRIX keeps the photo
                        // where it is on screen.
                        if (!matrixSaved1) {
                            Matrix savedMatrix = frame1.getImageMatrix();
                            matrix1.set(savedMatrix);
                            frame1.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixSaved1 = true;
                        }
                        // Calls clearSelection and sets colorEffectMode to this slot's number, 1,
                        // on every first touch.
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 1;
                        // Storing matrix1 as the baseline makes each ACTION_MOVE rebuild from this
                        // state plus the total offset, rather than add offsets move by move.
                        SavedMatrices.firstMatrix.set(matrix1);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Reached only when the last finger lifts; lifting an earlier finger
                        // arrives as ACTION_POINTER_UP instead.
                        SavedMatrices.firstMatrix.set(matrix1);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Example: a touch that went down at (100, 100) and is now at (130, 80)
                        // translates the baseline by (30, -20), however many move events came
                        // between.
                        if (touchMode == DRAG) {
                            matrix1.set(SavedMatrices.firstMatrix);
                            matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == ZOOM && event.getPointerCount() == 2) {

                            // Scaling needs both spacings above 10 pixels; e.g. 200 pixels at
                            // ACTION_POINTER_DOWN and 300 now give a factor of 1.5 about midPoint.
                            // Moves with a third finger down fail the pointer count check and
                            // leave matrix1 unchanged.
                            float endDistance = computeDistance(event);
                            matrix1.set(SavedMatrices.firstMatrix);
                            if (endDistance > 10f && startDistance > 10f) {
                                float scale = endDistance / startDistance;
                                matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            // Rotation is the change in pointer angle since ACTION_POINTER_DOWN,
                            // applied after scaling about the view's measured center. Integer
                            // division rounds that center down, e.g. a 301-pixel-wide view pivots
                            // at x = 150.
                            if (startPoints != null) {
                                currentRotation = computeAngle(event);
                                float rotation = currentRotation - startAngle;
                                matrix1.postRotate(rotation, (view.getMeasuredWidth() / 2), (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // touchMode 0 matches neither move branch, so the finger left on screen
                        // does not drag until a new ACTION_DOWN; the pinch result stays in matrix1
                        // until ACTION_UP saves it.
                        touchMode = 0;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Saving matrix1 here makes the pinch start from wherever the drag left
                        // the photo, and the pivot and start angle are fixed for the rest of the
                        // gesture.
                        startDistance = computeDistance(event);
                        SavedMatrices.firstMatrix.set(matrix1);
                        computeMidPoint(midPoint, event);
                        touchMode = ZOOM;
                        // Stored as x of pointer 0, x of pointer 1, y of pointer 0, y of pointer
                        // 1.
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                }

                // Always pushed to the view, even for events that did not change the matrix.
                // ACTION_UP saves the last MOVE result, which the next DOWN takes as its baseline.
                view.setImageMatrix(matrix1);

                if (!consumed) {
                    // Only events that neither detector has claimed reach this second call.
                    consumed = touchHandler.onTouchEvent(view, event);
                }

                return consumed;
            }
        });

        // Same handling as frame1's listener, for slot two with gestureDetector2, matrix2 and
        // SavedMatrices.secondMatrix; colorEffectMode becomes 2.
        frame2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                touchHandler.onTouchEvent(view, event);
                boolean consumed = touchHandler.isInProgress();
                if (!consumed) {
                    consumed = gestureDetector2.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrixSaved2) {
                            Matrix savedMatrix = frame2.getImageMatrix();
                            matrix2.set(savedMatrix);
                            frame2.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixSaved2 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 2;
                        SavedMatrices.secondMatrix.set(matrix2);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.secondMatrix.set(matrix2);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            matrix2.set(SavedMatrices.secondMatrix);
                            matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == ZOOM && event.getPointerCount() == 2) {

                            float endDistance = computeDistance(event);
                            matrix2.set(SavedMatrices.secondMatrix);
                            if (endDistance > 10f && startDistance > 10f) {
                                float scale = endDistance / startDistance;
                                matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                currentRotation = computeAngle(event);
                                float rotation = currentRotation - startAngle;
                                matrix2.postRotate(rotation, (view.getMeasuredWidth() / 2), (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeDistance(event);
                        SavedMatrices.secondMatrix.set(matrix2);
                        computeMidPoint(midPoint, event);
                        touchMode = ZOOM;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                }

                view.setImageMatrix(matrix2);

                if (!consumed) {
                    consumed = touchHandler.onTouchEvent(view, event);
                }

                return consumed;
            }
        });

        frame3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                // Frames three to five also pass each event to logMotionEvent, which builds a text
                // description and changes no fields.
                logMotionEvent(event);
                touchHandler.onTouchEvent(view, event);
                boolean consumed = touchHandler.isInProgress();
                if (!consumed) {
                    consumed = gestureDetector3.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrixSaved3) {
                            Matrix savedMatrix = frame3.getImageMatrix();
                            matrix3.set(savedMatrix);
                            frame3.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixSaved3 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        // Slot three sets colorEffectMode to 3 on each first touch.
                        PhotoCollageMainActivity.colorEffectMode = 3;
                        // Frames three to five each use their own SavedMatrices slot as their baseline.
                        SavedMatrices.thirdMatrix.set(matrix3);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.thirdMatrix.set(matrix3);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            matrix3.set(SavedMatrices.thirdMatrix);
                            matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == ZOOM && event.getPointerCount() == 2) {

                            float endDistance = computeDistance(event);
                            matrix3.set(SavedMatrices.thirdMatrix);
                            if (endDistance > 10f && startDistance > 10f) {
                                float scale = endDistance / startDistance;
                                matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                currentRotation = computeAngle(event);
                                float rotation = currentRotation - startAngle;
                                matrix3.postRotate(rotation, (view.getMeasuredWidth() / 2), (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeDistance(event);
                        SavedMatrices.thirdMatrix.set(matrix3);
                        computeMidPoint(midPoint, event);
                        touchMode = ZOOM;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                }

                view.setImageMatrix(matrix3);

                if (!consumed) {
                    consumed = touchHandler.onTouchEvent(view, event);
                }

                return consumed;

            }
        });

        // Same handling for slot four with gestureDetector4, matrix4 and
        // SavedMatrices.fourthMatrix; colorEffectMode becomes 4.
        frame4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                logMotionEvent(event);
                touchHandler.onTouchEvent(view, event);
                boolean consumed = touchHandler.isInProgress();
                if (!consumed) {
                    consumed = gestureDetector4.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrixSaved4) {
                            Matrix savedMatrix = frame4.getImageMatrix();
                            matrix4.set(savedMatrix);
                            frame4.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixSaved4 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 4;
                        SavedMatrices.fourthMatrix.set(matrix4);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.fourthMatrix.set(matrix4);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            matrix4.set(SavedMatrices.fourthMatrix);
                            matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == ZOOM && event.getPointerCount() == 2) {

                            float endDistance = computeDistance(event);
                            matrix4.set(SavedMatrices.fourthMatrix);
                            if (endDistance > 10f && startDistance > 10f) {
                                float scale = endDistance / startDistance;
                                matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                currentRotation = computeAngle(event);
                                float rotation = currentRotation - startAngle;
                                matrix4.postRotate(rotation, (view.getMeasuredWidth() / 2), (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeDistance(event);
                        SavedMatrices.fourthMatrix.set(matrix4);
                        computeMidPoint(midPoint, event);
                        touchMode = ZOOM;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                }

                view.setImageMatrix(matrix4);

                if (!consumed) {
                    consumed = touchHandler.onTouchEvent(view, event);
                }

                return consumed;
            }
        });

        // Same handling for slot five with gestureDetector5, matrix5 and
        // SavedMatrices.fifthMatrix; colorEffectMode becomes 5.
        frame5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;

                logMotionEvent(event);
                touchHandler.onTouchEvent(view, event);
                boolean consumed = touchHandler.isInProgress();
                if (!consumed) {
                    consumed = gestureDetector5.onTouchEvent(event);
                }

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (!matrixSaved5) {
                            Matrix savedMatrix = frame5.getImageMatrix();
                            matrix5.set(savedMatrix);
                            frame5.setScaleType(ImageView.ScaleType.MATRIX);
                            matrixSaved5 = true;
                        }
                        PhotoCollageMainActivity.clearSelection();
                        PhotoCollageMainActivity.colorEffectMode = 5;
                        SavedMatrices.fifthMatrix.set(matrix5);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = DRAG;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_UP:
                        SavedMatrices.fifthMatrix.set(matrix5);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {
                            matrix5.set(SavedMatrices.fifthMatrix);
                            matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == ZOOM && event.getPointerCount() == 2) {

                            float endDistance = computeDistance(event);
                            matrix5.set(SavedMatrices.fifthMatrix);
                            if (endDistance > 10f && startDistance > 10f) {
                                float scale = endDistance / startDistance;
                                matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startPoints != null) {
                                currentRotation = computeAngle(event);
                                float rotation = currentRotation - startAngle;
                                matrix5.postRotate(rotation, (view.getMeasuredWidth() / 2), (view.getMeasuredHeight() / 2));
                            }
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        startPoints = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = computeDistance(event);
                        SavedMatrices.fifthMatrix.set(matrix5);
                        computeMidPoint(midPoint, event);
                        touchMode = ZOOM;
                        startPoints = new float[4];
                        startPoints[0] = event.getX(0);
                        startPoints[1] = event.getX(1);
                        startPoints[2] = event.getY(0);
                        startPoints[3] = event.getY(1);
                        startAngle = computeAngle(event);
                        break;
                }

                view.setImageMatrix(matrix5);

                if (!consumed) {
                    consumed = touchHandler.onTouchEvent(view, event);
                }

                return consumed;
            }
        });

        return view;

    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog if it is still showing, so its window is not left attached after
        // the fragment is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();


        // Only requests a garbage collection, which the runtime may defer or ignore.
        System.gc();

    }

    @Override
    public void onPause() {

        super.onPause();


    }


    /**
     * Returning false from these gesture callbacks leaves the events unclaimed; double taps still
     * reach each detector's OnDoubleTapListener.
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
     * Builds a one-line text such as an action name, the pointer index for pointer events, then
     * each pointer's id with its coordinates.
     */
    private void logMotionEvent(MotionEvent event) {

        // Indexed by the masked action code, so the array covers codes 0 to 9, with placeholder
        // names for 7 to 9.
        String[] actionStrings = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?",};
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        StringBuilder sb = new StringBuilder();
        sb.append(actionStrings[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(index:");
            // Example: an action of 0x0105 masks to code 5, POINTER_DOWN, and its bits in
            // ACTION_POINTER_ID_MASK shifted right by ACTION_POINTER_ID_SHIFT give pointer index
            // 1.
            int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            sb.append(index + ")");
        }
        sb.append(" id[");
        // Pointers are listed in index order, separated by semicolons, with none after the last.
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append(event.getPointerId(i));
            sb.append("(");
            sb.append(event.getX(i));
            sb.append(", ");
            sb.append(event.getY(i));
            sb.append(")");
            if (i + 1 < event.getPointerCount()) {
                sb.append(";");
            }
        }
        sb.append("]");
    }

    /**
     * Listener for the shared TwoFingerGestureDetector; it keeps the focus point and finger vector
     * from the start of each two-finger gesture.
     */
    private class TransformListener extends TwoFingerGestureDetector.SimpleGestureListener {

        /**
         * Finger vector at gesture start, compared with the current vector to measure rotation.
         */
        private Vector2D offset = new Vector2D();
        private float pivotX;
        private float pivotY;
        /**
         * Switches for which quantities onGestureProgress reads from the detector.
         */
        public boolean rotateEnabled = true;
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        /**
         * Scale bounds held as fields, from one tenth to ten times.
         */
        public float minimumScale = 0.1f;
        public float maximumScale = 10.0f;

        public TransformListener() {
            super();
        }


        // ************************************************************** //
        // class TransformListener.onGestureBegin() //
        // ************************************************************** //
        // Both fingers pressed, so capture the focus point and the //
        // vector between the fingers for the progress callbacks. //
        // ************************************************************** //
        @Override
        public boolean onGestureBegin(View v, TwoFingerGestureDetector detector) {
            pivotX = detector.getFocusX();
            pivotY = detector.getFocusY();
            offset.set(detector.getVector());

            return true;
        }

        // ************************************************************** //
        // class TransformListener.onGestureProgress() //
        // ************************************************************** //
        // Queries the detector for the enabled transformations; //
        // the results are not applied here.
        // ************************************************************** //
        @Override
        public boolean onGestureProgress(View v, TwoFingerGestureDetector detector) {
            // Rotation is measured between the vector stored in onGestureBegin and the detector's
            // current vector; every progress event returns false.
            new TransformInfo();
            if (scaleEnabled) {
                detector.getScaleFactor();
            }
            if (rotateEnabled) {
                Vector2D.angleBetween(offset, detector.getVector());
            }
            if (translateEnabled) {
                detector.getFocusX();
            }
            if (translateEnabled) {
                detector.getFocusY();
            }
            return false;
        }

    }

    private class TransformInfo {
    }

}
