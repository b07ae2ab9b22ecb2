package com.velradex.photog.frames.Activites.Pip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velradex.photog.frames.Activites.PhotoCollage.TwoFingerGestureDetector;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.MediaUtils;
import com.velradex.photog.frames.MyShareActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;

import java.io.File;

import imaging.BitmapUtils;

/**
 * PIP editor of the six picture themes, started for result 3006 by their grids. The cropped photo
 * ("path") shows through the mask, under the frame that "frame_type" and "click" name. The user
 * moves, scales and rotates it through PipTouchListener. Save puts the picture in MediaStore and
 * opens the share screen.
 */
public class PhotoPipActivity extends Activity implements PipTouchListener.TouchDownListener {
    private ImageButton closeButton;
    private ImageButton doneButton;
    private RelativeLayout midLayout;
    private RelativeLayout pipLayout;
    private MaskImageView photoView;
    private ImageView frameView;
    Bitmap frameBitmap;
    Bitmap maskBitmap;
    /**
     * Theme as the grids number it: 0 love, 1 mobile, 2 flower, 3 bottle, 4 3d, 5 book (6 and 7
     * are the alphabet sets of PhotoPipActivity1).
     */
    int frameType = 0;
    /**
     * Frame index of the grid without its ad cells: 0 to 3 are the bundled frames, the saved ones
     * follow in the order the grid lists them.
     */
    int clickPosition = 0;

    /**
     * Takes the bundled frame and mask for clickPosition 0 to 3. From 4 on, the frame and mask
     * saved with the (clickPosition - 4)-th file of the theme's thumb folder, listed as the grid
     * lists it: the thumb "Xicon.png" (".jpg" for 3d) came with "X.png" and "Xmask.png".
     */
    void loadFrame() {
        try {
            int[] frameIds = null;
            int[] maskIds = null;
            String folder = null;
            if (frameType == 0) {
                frameIds = FrameAssetCatalog.lovePipIds;
                maskIds = FrameAssetCatalog.lovePipMaskIds;
                folder = "lovepip";
            } else if (frameType == 1) {
                frameIds = FrameAssetCatalog.mobilePipIds;
                maskIds = FrameAssetCatalog.mobilePipMaskIds;
                folder = "mobilepip";
            } else if (frameType == 2) {
                frameIds = FrameAssetCatalog.flowerPipIds;
                maskIds = FrameAssetCatalog.flowerPipMaskIds;
                folder = "flowerpip";
            } else if (frameType == 3) {
                frameIds = FrameAssetCatalog.bottlePipIds;
                maskIds = FrameAssetCatalog.bottlePipMaskIds;
                folder = "bottlepip";
            } else if (frameType == 4) {
                frameIds = FrameAssetCatalog.threeDPipIds;
                maskIds = FrameAssetCatalog.threeDPipMaskIds;
                folder = "3dpip";
            } else if (frameType == 5) {
                frameIds = FrameAssetCatalog.bookPipIds;
                maskIds = FrameAssetCatalog.bookPipMaskIds;
                folder = "bookpip";
            }
            if (clickPosition < 4) {
                frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds[clickPosition]);
                maskBitmap = BitmapFactory.decodeResource(getResources(), maskIds[clickPosition]);
            } else {
                String dir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/." + folder;
                File thumb = new File(dir + "thumb/").listFiles()[clickPosition - 4];
                String name = thumb.getName().substring(0, thumb.getName().lastIndexOf("icon"));
                frameBitmap = BitmapFactory.decodeFile(dir + "frames/" + name + ".png");
                maskBitmap = BitmapFactory.decodeFile(dir + "mask/" + name + "mask.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchDown() {
        // Nothing is drawn over the photo that a touch would have to hide.
    }

    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void openShareScreen(Uri uri, long timeMillis) {
        try {
            Media media = new Media();
            media.setUri(uri.toString());
            media.setName(timeMillis + ".jpg");
            Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("media_object", media);
            intent.putExtra("isFrom", true);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePicture() {
        long currentTimeMillis = System.currentTimeMillis();
        Bitmap captured = captureView(pipLayout);
        // The same time names the saved file and the shared media "<millis>.jpg". A null URI
        // means the save failed, and the share screen is not opened.
        Uri uri = MediaUtils.saveBitmap(getApplicationContext(), captured, currentTimeMillis);
        if (uri != null) {
            PhotoGApplication.getInstance().getAdsManager()
                    .showInterstitialAd(() -> openShareScreen(uri, currentTimeMillis), 1);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_photo_pip);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeButton = (ImageButton) findViewById(R.id.image_tb);
            doneButton = (ImageButton) findViewById(R.id.done);
            midLayout = (RelativeLayout) findViewById(R.id.midRelative);
            pipLayout = (RelativeLayout) findViewById(R.id.pip_layout);
            photoView = (MaskImageView) findViewById(R.id.galleryimage);
            frameView = (ImageView) findViewById(R.id.frame);
            frameType = getIntent().getIntExtra("frame_type", 0);
            clickPosition = getIntent().getIntExtra("click", 0);
            loadFrame();
            if (frameBitmap == null || maskBitmap == null) {
                // The saved frame is gone, so the grid has to rescan its folders.
                Toast.makeText(this, "This frame is no longer saved", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent());
                finish();
                return;
            }
            frameView.setImageBitmap(frameBitmap);
            photoView.setMask(maskBitmap);
            photoView.setImageBitmap(BitmapUtils.decodeFile(getIntent().getStringExtra("path")));
            photoView.setOnTouchListener(new PipTouchListener(this, new TwoFingerGestureDetector.SimpleGestureListener() {
                @Override
                public boolean onGestureBegin(View view, TwoFingerGestureDetector detector) {
                    return true;
                }

                @Override
                public boolean onGestureProgress(View view, TwoFingerGestureDetector detector) {
                    return false;
                }
            }, "PIP"));
            closeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            closeButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_UP:
                            finish();
                        case MotionEvent.ACTION_CANCEL:
                            closeButton.getDrawable().clearColorFilter();
                            closeButton.invalidate();
                            break;
                    }
                    return true;
                }
            });
            doneButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            doneButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_UP:
                            savePicture();
                        case MotionEvent.ACTION_CANCEL:
                            doneButton.getDrawable().clearColorFilter();
                            doneButton.invalidate();
                            break;
                    }
                    return true;
                }
            });
            // Fits the picture to the frame's aspect ratio once the middle area is measured
            midLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    midLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = midLayout.getWidth() - midLayout.getPaddingLeft() - midLayout.getPaddingRight();
                    int height = midLayout.getHeight() - midLayout.getPaddingTop() - midLayout.getPaddingBottom();
                    if (width * frameBitmap.getHeight() > height * frameBitmap.getWidth()) {
                        width = height * frameBitmap.getWidth() / frameBitmap.getHeight();
                    } else {
                        height = width * frameBitmap.getHeight() / frameBitmap.getWidth();
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    pipLayout.setLayoutParams(params);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The photo view. Its image, placed by PipTouchListener through the image matrix, is drawn
     * only where the mask is opaque; the mask is stretched over the view as the frame is.
     */
    public static class MaskImageView extends ImageView {
        private Bitmap mask;
        private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Rect bounds = new Rect();

        public MaskImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }

        void setMask(Bitmap mask) {
            this.mask = mask;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            super.onDraw(canvas);
            if (mask != null) {
                bounds.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(mask, null, bounds, maskPaint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
