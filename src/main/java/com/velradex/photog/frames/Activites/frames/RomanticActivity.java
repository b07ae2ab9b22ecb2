/*
 * Shows a two-column grid of romantic photo frames and runs the flow from choosing a frame to
 * framing a photo. The grid list mixes built-in drawable ids, paths of frames saved under
 * frameDirPath and icon URLs of frames still online, with one native ad slot at index 8.
 * listFrameFiles() and scanLocalFrames() gather these sources, then setupFrameList() rebuilds the
 * list and a new FrameAdapter from them, so the three run in that order after each change. Tapping
 * an on-device frame passes through an interstitial to GalleryActivity, and the picked image is
 * decoded into FrameAssets.photo1Bitmap before FramesActivity starts with the frame type and
 * index. Tapping an online frame runs DownloadFrameTask, which saves a PNG and reruns the same
 * three steps.
 */
package com.velradex.photog.frames.Activites.frames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import network.NetworkUtils;
import ads.AdManager;
import imaging.BitmapUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.framesactivity.FramesActivity;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.customgallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RomanticActivity extends Activity {

    /**
     * Extra entry counted into totalFrames when the ad slot at 8 falls inside the on-device part
     * of items. It is 1 when more than 4 files are saved, else 0, and keeps its last value when
     * localFiles is null.
     */
    private int adRowCount;
    private NativeAdView nativeAdView;
    /**
     * nativeAd is the ad bound into the row at 8, first taken from the shared holder and later
     * read back from items. pendingNativeAd is the latest one delivered by loadNativeAd(), which
     * this activity destroys when it is replaced or on destroy.
     */
    private NativeAd nativeAd, pendingNativeAd;
    private FrameAdapter adapter;
    private AdView bannerAdView;
    /**
     * Request code for GalleryActivity; FRAME_CREATOR_REQUEST_CODE is the one for FramesActivity,
     * and onActivityResult() tells the two steps apart by them.
     */
    private static final int ROMANTIC_FRAME_REQUEST_CODE = 1;
    private static final int FRAME_CREATOR_REQUEST_CODE = 3004;
    private ImageButton backButton;
    private RecyclerView framesView;
    /**
     * Drawable ids from FrameAssets.romanticDrawables; they always fill the first entries of
     * items.
     */
    private Integer[] builtInFrames;
    /**
     * Parallel lists: frameUrls at index i is the full frame file and iconUrls at i its grid icon.
     * Both hold only frames not yet saved locally.
     */
    private ArrayList<String> frameUrls, iconUrls;
    private String frameDirPath;
    private Bitmap downloadedBitmap;
    /**
     * Grid model read by FrameAdapter: Integer drawable ids, String local paths or icon URLs, and
     * a NativeAd or null at index 8.
     */
    final ArrayList<Object> items = new ArrayList<>();
    /**
     * Maps an icon URL shown in the grid to the frame URL that DownloadFrameTask fetches for it.
     */
    HashMap<String, String> iconToFrameUrl;
    Animation bounceAnimation;
    /**
     * Read from the launching intent's "type" extra and passed on to FramesActivity as
     * "frame_type".
     */
    private int frameType = 0;
    private SharedPreferences prefs;
    private File frameDir = null;
    private SpotsProgressDialog progressDialog;
    private AdManager nativeAdHolder;
    private FrameLayout adContainer;
    /**
     * Files of frameDirPath as last listed; every file is counted, not only PNGs.
     */
    private File[] localFiles;
    /**
     * Set by doInBackground() and read by onPostExecute(); onPreExecute() clears it for each new
     * download.
     */
    private boolean downloadFailed = false;
    SharedPreferences.Editor prefsEditor;
    /**
     * Index of the tapped frame with the ad slot left out, passed to FramesActivity as "click".
     */
    int clickedPosition;
    /**
     * Number of leading grid positions holding on-device frames, plus the ad slot when it falls
     * among them. Positions at or above it are online frames shown with a download icon.
     */
    int totalFrames;

    /**
     * Rebuilds items and a new adapter from builtInFrames, localFiles and iconUrls. frameUrls
     * and iconUrls must already be filled, index for index, by scanLocalFrames().
     */
    private void setupFrameList() {

        try {
            // items is rebuilt from scratch on each call, so rerunning after a download or a
            // framed result leaves no stale entries.
            items.clear();
            ArrayList<String> savedPaths = new ArrayList<>();
            if (localFiles != null) {
                int i = 0;
                for (; i < localFiles.length; i++) {
                    savedPaths.add(localFiles[i].getAbsolutePath());
                }
            }
            // This order sets the grid layout: built-in frames, then saved files, then online
            // icons. totalFrames relies on it to split on-device from online positions.
            Collections.addAll(items, builtInFrames);
            for (int i = 0; i < savedPaths.size(); i++) {
                items.add(savedPaths.get(i));
            }
            for (int i = 0; i < iconUrls.size(); i++) {
                items.add(iconUrls.get(i));
            }

            // The ad slot is inserted before the adapter exists and holds nativeAd, which may be
            // null until showNativeAd() replaces it. items needs at least 8 entries here, or add()
            // throws and the outer catch skips the rest of setup.
            items.add(8, nativeAd);
            adapter = new FrameAdapter(this);
            // A fresh ad is requested on every rebuild; when it arrives, showNativeAd() puts it
            // into items at 8.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }

            // Example with 4 built-in frames: up to 4 saved files end the on-device frames at or
            // before position 7, so the ad at 8 sits after them and needs no extra count. With 5
            // or more the ad lands among them and adRowCount adds 1.
            if (localFiles != null) {
                if (localFiles.length <= 4) {
                    adRowCount = 0;
                } else {
                    adRowCount = 1;
                }
            }
            iconToFrameUrl.clear();
            // Pairs icon and frame URLs by index. A shorter frameUrls list only loses the missing
            // pairs, because each failed get() is caught on its own.
            for (int i = 0; i < iconUrls.size(); i++) {
                try {
                    iconToFrameUrl.put(iconUrls.get(i), frameUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            this.framesView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            // A type 0 frame cell takes one of the two columns and the type 1 ad row spans both.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            // This replaces the provisional layout manager set in onCreate().
            framesView.setLayoutManager(layoutManager);
            framesView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts dp to pixels by densityDpi over the 160 dpi baseline; for example, 15 dp at 480 dpi
     * is 15 × 3 = 45 px, truncated toward zero.
     */
    private int dpToPx(float f, Context context) {
        return (int) (f * (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f));
    }

    /**
     * Decodes the picked image for FramesActivity, lowering quality step by step instead of
     * failing on memory errors; it returns null only if both decodes fail.
     */
    private Bitmap loadBitmapFromUri(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            try {
                // maxSize is a static field of BitmapUtils, so the lowered value of 400 is seen by
                // every caller. It is set back to 512 afterwards whether or not the retry
                // succeeded.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), imageUri);
            } catch (OutOfMemoryError error2) {
                error2.printStackTrace();
                bitmap = null;
            } catch (Exception e2) {
                e2.printStackTrace();
                bitmap = null;
            }
            BitmapUtils.maxSize = 512;
        }

        if (bitmap != null) {
            // Only quarter turns are applied; any other rotation value leaves the bitmap as
            // decoded.
            int rotate = BitmapUtils.getRotation(getApplicationContext(), imageUri);
            if (rotate == 90 || rotate == 180 || rotate == 270) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) rotate);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError rotateError) {
                    rotateError.printStackTrace();
                    try {
                        // On a memory error the rotation is retried with the output halved in each
                        // dimension, a quarter of the pixels. If that also fails, the unrotated
                        // bitmap is returned.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError rotateError2) {
                        rotateError2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Renders a drawable resource into an ARGB_8888 bitmap of its intrinsic size, so the back
     * button gets a plain bitmap.
     */
    private static Bitmap drawableToBitmap(Context context, final int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);

        // Before Lollipop the drawable is wrapped through DrawableCompat and mutated, so changes
        // to it do not affect other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        }

        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * The result comes back in onActivityResult() under ROMANTIC_FRAME_REQUEST_CODE.
     */
    final void openGallery() {
        try {
            startActivityForResult(new Intent(getApplicationContext(), GalleryActivity.class), ROMANTIC_FRAME_REQUEST_CODE);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Receives each native ad delivered through loadNativeAd().
     */
    private void showNativeAd(NativeAd ad) {
        try {
            // An ad that arrives after the activity has started closing is destroyed at once and
            // not shown.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }

            // Only the latest ad is kept. An earlier, different one is destroyed before it is
            // replaced, while the same instance delivered twice is not destroyed.
            if (pendingNativeAd != null && pendingNativeAd != ad) {
                pendingNativeAd.destroy();
            }
            pendingNativeAd = ad;
            // Replaces the slot at 8 in place and rebinds only that row, so the rest of the grid
            // is not redrawn.
            items.set(8, ad);
            adapter.notifyItemChanged(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadNativeAd() {
        try {
            // Goes through the application's shared ads manager; the callback hands the loaded ad
            // to showNativeAd().
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> RomanticActivity.this.showNativeAd(ad));

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Appends to frameUrls/iconUrls every online frame whose file is not yet stored as a PNG.
     * It only appends, so callers clear both lists first.
     */
    private void scanLocalFrames() {
        // Lists only .png names. list() returns null when the folder is missing or not a
        // directory, and then nothing is appended.
        try {
            String[] savedNames = new File(frameDirPath).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".png");
                }
            });

            boolean flag = false;
            if (savedNames != null) {
                // With no saved PNGs, every online frame is offered.
                if (savedNames.length == 0) {
                    Collections.addAll(frameUrls, FrameAssets.romanticUrls);
                    Collections.addAll(iconUrls, FrameAssets.romanticIconUrls);
                } else {
                    for (int i = 0; i < FrameAssets.romanticUrls.length; i++) {
                        for (int j = 0; j < savedNames.length; j++) {
                            if (FrameAssets.romanticUrls[i].split("/")[4].equals(savedNames[j])) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            frameUrls.add(FrameAssets.romanticUrls[i]);
                            iconUrls.add(FrameAssets.romanticIconUrls[i]);
                        } else {
                            // flag is reset so the next URL starts unmatched.
                            flag = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets an accessibility label for a frame row. descriptions must have at least 13 entries.
     */
    private void setFrameDescription(ImageView imageView, Object item, int position, String[] descriptions) {
        // index is the frame index with the ad slot at 8 skipped; positions above 8 lose one.
        int index = position < 8 ? position : position - 1;
        try {
            // Positions 0 to 3 take the description at the same index. Later positions match the
            // item text against path fragments, so an Integer drawable id, whose text has no such
            // fragment, gets the generic label.
            if (index < 4) {
                imageView.setContentDescription(descriptions[position]);
            } else {
                String itemText = item.toString();
                // Each fragment maps to the description one below its number, for example
                // "romantic/7" to descriptions[6].
                if (itemText.contains("romantic/5")) {
                    imageView.setContentDescription(descriptions[4]);
                } else if (itemText.contains("romantic/6")) {
                    imageView.setContentDescription(descriptions[5]);
                } else if (itemText.contains("romantic/7")) {
                    imageView.setContentDescription(descriptions[6]);
                } else if (itemText.contains("romantic/8")) {
                    imageView.setContentDescription(descriptions[7]);
                } else if (itemText.contains("romantic/9")) {
                    imageView.setContentDescription(descriptions[8]);
                } else if (itemText.contains("romantic/10")) {
                    imageView.setContentDescription(descriptions[9]);
                } else if (itemText.contains("romantic/11")) {
                    imageView.setContentDescription(descriptions[10]);
                } else if (itemText.contains("romantic/12")) {
                    imageView.setContentDescription(descriptions[11]);
                } else if (itemText.contains("romantic/13")) {
                    imageView.setContentDescription(descriptions[12]);
                } else {
                    imageView.setContentDescription("Romantic frame");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets localFiles from frameDirPath. When the path is not a directory, localFiles keeps its
     * previous value, which is null on first use.
     */
    public void listFrameFiles() {
        try {
            frameDir = new File(frameDirPath);
            if (frameDir.isDirectory()) {
                localFiles = frameDir.listFiles();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Handles two steps: image picked in the gallery, then the framed result returned from
     * FramesActivity. A cancelled pick shows the "haven't picked" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Bitmap bitmap;
            if (requestCode == ROMANTIC_FRAME_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                // The gallery returns the chosen image under "image_uri".
                Uri imageUri = data.getParcelableExtra("image_uri");
                // FrameAssets.photo1Bitmap is a static slot read by the framing step. The old
                // bitmap is recycled and cleared before the new one is stored, and a failed
                // recycle ends this activity.
                if (FrameAssets.photo1Bitmap != null) {
                    try {
                        FrameAssets.photo1Bitmap.recycle();
                    } catch (Exception error) {
                        error.printStackTrace();
                        finish();

                    } finally {
                        FrameAssets.photo1Bitmap = null;

                    }
                }
                if (imageUri != null) {
                    // loadBitmapFromUri() may return null; that null is stored and FramesActivity
                    // is still started.
                    bitmap = loadBitmapFromUri(imageUri);
                    FrameAssets.photo1Bitmap = bitmap;
                    Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                    intent.putExtra("frame_type", frameType);
                    intent.putExtra("click", clickedPosition);
                    startActivityForResult(intent, FRAME_CREATOR_REQUEST_CODE);
                }
            } else if (requestCode == FRAME_CREATOR_REQUEST_CODE && resultCode == RESULT_OK) {
                if (data != null) {
                    frameUrls.clear();
                    iconUrls.clear();
                    listFrameFiles();
                    scanLocalFrames();
                    setupFrameList();
                }
            } else if (requestCode != 3004) {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (final Exception exception) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Plays the slide-down exit animation after the default back handling.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {
            // Saved frames live in a hidden ".romantic" folder under the storage root;
            // scanLocalFrames() and DownloadFrameTask both use this path.
            frameDirPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.romantic/";
            iconToFrameUrl = new HashMap<>();

            // The shared holder may already carry a native ad, which setupFrameList() puts into
            // slot 8 before any new ad arrives.
            nativeAdHolder = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (nativeAdHolder != null) {
                nativeAd = nativeAdHolder.getNativeAd();
            }


            backButton = findViewById(R.id.back);
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");
            Bitmap bitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

            backButton.setImageBitmap(bitmap);
            framesView = findViewById(R.id.framesView);
            getResources().getDisplayMetrics();
            // Provisional two-column vertical grid; setupFrameList() replaces it with one that
            // gives the ad row the full width.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, 1, false);
            framesView.setLayoutManager(gridLayoutManager);
            frameUrls = new ArrayList<>();
            iconUrls = new ArrayList<>();
            adContainer = findViewById(R.id.ad_view_container);


            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // Posted so it runs after the container is laid out and its layout params can be
                // resized to the banner height.
                this.adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            layoutParams.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(layoutParams);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            bannerAdView.loadAd(adRequest);
                            bannerAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // The loaded banner is added only while the activity is alive.
                                    // It is hidden, attached, then shown with the slide-in
                                    // animation.
                                    if (!RomanticActivity.this.isFinishing() && !RomanticActivity.this.isChangingConfigurations() && !RomanticActivity.this.isDestroyed()) {
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation animation = AnimationUtils.loadAnimation(RomanticActivity.this.getBaseContext(), R.anim.slide_bottom_in);
                                        animation.setStartOffset(0);

                                        bannerAdView.startAnimation(animation);
                                        bannerAdView.setVisibility(View.VISIBLE);


                                    }
                                }
                            });

                        } else {
                            // With no banner size from the ads manager, the container is hidden.
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });

            } else {
                adContainer.setVisibility(View.GONE);
            }


            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                frameType = extras.getInt("type");
            }

            // "newFrame" in this preferences file marks that a frame was just downloaded, so a
            // cell gets the corner badge; each new screen starts with it cleared.
            prefs = getApplicationContext().getSharedPreferences("MyPref", 0);

            prefsEditor = prefs.edit();

            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();
            frameDir = new File(frameDirPath);
            builtInFrames = FrameAssets.romanticDrawables;

            if (!frameDir.exists()) {
                frameDir.mkdirs();
            }
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Press tints the icon. Release calls finish() and falls through to the cancel
                    // case, so the tint is cleared either way. Returning true consumes the whole
                    // gesture.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_UP:
                            finish();
                        case MotionEvent.ACTION_CANCEL:
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                    }
                    return true;
                }
            });
            /**
             * Loading the downloaded frames from the frame directory and the ones still online
             */
            listFrameFiles();
            // Both scans must finish before setupFrameList(), which reads localFiles, frameUrls
            // and iconUrls.
            scanLocalFrames();
            /**
             * Setting the images
             */
            setupFrameList();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Ad views are detached and destroyed. nativeAd and the holder are only dropped, while
            // pendingNativeAd is destroyed.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (nativeAdHolder != null) {
                nativeAdHolder = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }

            if (pendingNativeAd != null) {
                pendingNativeAd.destroy();
                pendingNativeAd = null;
            }
        } catch (Exception ex) {
            // Any cleanup exception is rethrown as a RuntimeException rather than logged.
            throw new RuntimeException(ex);
        }
    }


    /**
     * Adapter over items. getItemViewType() gives the view type, getItemCount() the count, onCreateViewHolder() creates holders and onBindViewHolder()
     * binds them.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Used for Glide loads and inflation; it is the activity itself.
         */
        private final Context context;

        public FrameAdapter(final Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // Position 8 holds the native ad row
        @Override
        public int getItemViewType(final int position) {
            // When a shared ad holder is present, position 8 is always the ad row.
            if (nativeAdHolder != null) {


                switch (position) {
                    case 8:
                        return 1;
                    default:
                        return 0;
                }
            } else {

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    // The code treats a count of romanticUrls.length + 4 as a list with no ad
                    // slot. When online, it inserts an empty slot at 8 and requests an ad, so this
                    // call can change items while the grid is laying out.
                    if (getItemCount() == FrameAssets.romanticUrls.length + 4) {
                        items.add(8, null);
                        loadNativeAd();
                    }
                    switch (position) {
                        case 8:
                            return 1;
                        default:
                            return 0;
                    }
                } else {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        // When offline with no ad slot, every position is a frame cell and
                        // totalFrames is set from the on-device count. Otherwise position 8 stays
                        // the ad row even if its slot is null.
                        if (getItemCount() == FrameAssets.romanticUrls.length + 4) {
                            if (localFiles != null) {
                                totalFrames = builtInFrames.length + localFiles.length;
                            } else {
                                totalFrames = builtInFrames.length;
                            }
                            return 0;
                        }
                        switch (position) {
                            case 8:
                                return 1;
                            default:
                                return 0;
                        }
                    } else {
                        return 0;
                    }
                }
            }
        }

        /**
         * adapterPosition is used both as the argument to getItemViewType() and as the index into items.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final int adapterPosition = viewHolder.getAdapterPosition();
            if (getItemViewType(adapterPosition) == 1) {
                try {
                    // The ad row is 290 dp tall when filled and 100 dp when there is no ad yet.
                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290.0f, getApplicationContext()));
                    final RelativeLayout.LayoutParams emptyAdParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100.0f, getApplicationContext()));

                    layoutParams.setMargins((int) dpToPx(1.5f, getApplicationContext()), (int) dpToPx(10.0f, getApplicationContext()), (int) dpToPx(18.0f, getApplicationContext()), (int) dpToPx(5.0f, getApplicationContext()));
                    try {
                        final AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
                        final View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        nativeAdView = adView.findViewById(R.id.ad);
                        try {
                            // A null slot sets nativeAd to null and leads to the short empty row.
                            // An entry that is not a NativeAd fails the cast and leaves nativeAd
                            // as it was.
                            nativeAd = (NativeAd) items.get(viewHolder.getAdapterPosition());
                        } catch (final ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (nativeAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                adViewHolder.adPlaceholder.removeAllViews();

                                // A view can have only one parent, so the inflated ad is detached
                                // from any parent before it is added to the placeholder.
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }

                                adViewHolder.adPlaceholder.addView(adView);
                                adViewHolder.adPlaceholder.setLayoutParams(layoutParams);
                                adViewHolder.adPlaceholder.invalidate();
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adViewHolder.adPlaceholder.setLayoutParams(emptyAdParams);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    final FrameViewHolder frameHolder = (FrameViewHolder) viewHolder;
                    // totalFrames is the on-device count, plus adRowCount when the list holds an
                    // ad slot. Example with 4 built-in frames and 6 saved files: adRowCount is 1
                    // and totalFrames is 11. Positions 0 to 7 and 9 to 10 are on-device frames, 8
                    // is the ad and 11 onward are online icons.
                    if (getItemCount() == FrameAssets.romanticUrls.length + 4) {
                        if (localFiles != null) {
                            totalFrames = builtInFrames.length + localFiles.length;
                        } else {
                            totalFrames = builtInFrames.length;
                        }
                    } else if (localFiles != null) {
                        totalFrames = builtInFrames.length + localFiles.length + adRowCount;
                    } else {
                        totalFrames = builtInFrames.length + adRowCount;
                    }
                    // String entries, saved paths and icon URLs alike, go through
                    // NetworkUtils.assetUrl(); Integer drawable ids are loaded as given.
                    Glide.with(context).load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition)).animate(R.anim.layout_animation_fall_down).thumbnail(0.1f).skipMemoryCache(false).placeholder(R.drawable.symbol).into(frameHolder.frameImage);

                    setFrameDescription(frameHolder.frameImage,items.get(adapterPosition),adapterPosition,FrameAssetCatalog.romanticFrameNames);
                    if (adapterPosition < totalFrames) {
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.GONE);
                        // The badge shows only when "newFrame" is set and at least 5 on-device
                        // positions exist, and only on the last of them.
                        if (prefs.getBoolean("newFrame", false) && totalFrames >= 5) {
                            if (adapterPosition == totalFrames - 1) {
                                frameHolder.cornerBadge.setVisibility(View.VISIBLE);
                            } else {
                                frameHolder.cornerBadge.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Online frames show the download icon instead of the badge.
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                    frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.isNetworkAvailable(RomanticActivity.this)) {
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {
                                    // The icon URL in items is mapped back to its frame URL; an
                                    // icon without a pair gives the task a null URL.
                                    new DownloadFrameTask(iconToFrameUrl.get(items.get(adapterPosition).toString()), frameHolder.frameImage).execute(new String[0]);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            } else {
                                // Without network, a dialog with no title and a transparent
                                // background asks the user to connect.
                                Dialog dialog = new Dialog(RomanticActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        }
                    });

                    // A tap on a local frame opens the gallery, on an online one starts its download
                    frameHolder.frameImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // bounceAnimation is one shared instance, so each tap replaces its
                            // listener and only the last tapped cell acts when the animation ends.
                            frameHolder.frameImage.startAnimation(bounceAnimation);
                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (adapterPosition < totalFrames) {

                                        // clickedPosition leaves out the ad slot: with an ad slot
                                        // at 8, position 10 gives frame 9; without one, the
                                        // position is used as is.
                                        if (getItemCount() == FrameAssets.romanticUrls.length + 4) {
                                            clickedPosition = adapterPosition;
                                        } else if (adapterPosition < 8) {
                                            clickedPosition = adapterPosition;
                                        } else {
                                            clickedPosition = adapterPosition - 1;
                                        }
                                        frameHolder.cornerBadge.setVisibility(View.GONE);
                                        prefsEditor.putBoolean("newFrame", false);
                                        prefsEditor.apply();
                                        // The gallery is opened from the callback passed to the
                                        // interstitial call.
                                        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> openGallery(), 1);

                                    } else {
                                        if (NetworkUtils.isNetworkAvailable(RomanticActivity.this)) {
                                            prefsEditor.putBoolean("newFrame", false);
                                            prefsEditor.apply();
                                            try {
                                                // Same download path as the download icon.
                                                new DownloadFrameTask(iconToFrameUrl.get(items.get(adapterPosition).toString()), frameHolder.frameImage).execute(new String[0]);
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                        } else {
                                            Dialog dialog = new Dialog(RomanticActivity.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null);
                                            dialog.setContentView(dialogView);
                                            dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                            dialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    });


                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            RecyclerView.ViewHolder holder;

            final LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            // View type 1 gets an ad holder with a placeholder frame; any other type gets a frame
            // cell.
            switch (viewType) {
                case 1:
                    final View adView = LayoutInflater.from(this.context).inflate(R.layout.ad_layout, null);
                    holder = new AdViewHolder(adView);
                    break;
                default:
                    final View rowView = layoutInflater.inflate(R.layout.gridview_row, viewGroup, false);
                    holder = new FrameViewHolder(rowView);
                    break;
            }
            return holder;
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            final ImageView frameImage;
            RelativeLayout cornerBadge;
            private int imageHeight;
            private int imageWidth;
            private final ImageView downloadIcon;

            FrameViewHolder(final View view) {
                super(view);

                frameImage = view.findViewById(R.id.iv);
                downloadIcon = view.findViewById(R.id.downloadImage);
                cornerBadge = view.findViewById(R.id.cornerNew);

                // Cells are half the screen width minus 15 dp, with height at a 550:800 ratio.
                // Example at 480 dpi on a 1080 px wide screen: width 540 − 45 = 495 px, height 495
                // × 800 / 550 = 720 px.
                imageWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                imageWidth = imageWidth - dpToPx(15.0f, getApplicationContext());
                imageHeight = (int) ((imageWidth * 800) / 550.0f);

                final int paddingRight = dpToPx(15.0f, getApplicationContext());
                final int paddingBottom = dpToPx(8.0f, getApplicationContext());
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                // The left margin is −0.3 × 15 dp and the top margin 8 dp / 1.25. At 480 dpi that
                // is (int)(−13.5) = −13 px and (int)19.2 = 19 px.
                params.setMargins((int) (((float) paddingRight) * -0.3f), (int) (((float) paddingBottom) / 1.25f), 0, 0);
                view.setLayoutParams(params);
            }
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adPlaceholder;


        public AdViewHolder(final View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Downloads one online frame on a background thread and saves it as a PNG in frameDirPath,
     * then rebuilds the grid so the frame moves into the on-device part.
     */
    class DownloadFrameTask extends AsyncTask<String, String, Bitmap> {
        private final String frameUrl;
        ImageView targetImageView;

        DownloadFrameTask(String frameUrl, ImageView targetImageView) {
            this.frameUrl = frameUrl;
            this.targetImageView = targetImageView;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected Bitmap doInBackground(String... uri) {
            FileOutputStream out = null;
            File outFile = null;
            InputStream stream = null;
            try {
                // The URL is passed through NetworkUtils.assetUrl() before opening, as the Glide
                // loads do for icons.
                stream = new URL(NetworkUtils.assetUrl(this.frameUrl)).openStream();
                try {
                    downloadedBitmap = BitmapFactory.decodeStream(stream);
                } catch (OutOfMemoryError error) {
                    stream.close();
                    stream = new URL(NetworkUtils.assetUrl(this.frameUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(stream, null, options);
                }
                File path = new File(frameDirPath);
                path.mkdirs();
                // Saved under the last URL segment, which scanLocalFrames() compares against
                // segment 4.
                String fileName = frameUrl.substring(frameUrl.lastIndexOf("/") + 1);
                // Any existing file of that name is replaced.
                outFile = new File(path, fileName);
                if (outFile.exists()) {
                    outFile.delete();
                }
                out = new FileOutputStream(outFile);
                // PNG is lossless, so the quality value 100 has no effect. If decodeStream
                // returned null, this call throws and the catch marks the download failed.
                downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {

                try {
                    // A partly written file is deleted so scanLocalFrames() will not count the
                    // frame as saved.
                    if (outFile != null && outFile.exists()) {
                        outFile.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
                // Returns the shared downloadedBitmap field; onPostExecute() ignores its argument
                // and checks downloadFailed instead.
                return downloadedBitmap;
            } finally {
                // Both streams are closed whether or not the download succeeded.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            return downloadedBitmap;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // All downloads share one progress dialog, which is shown only if it is not
                // already up.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Order matters: the new file is listed and both lists cleared before the rescan,
                // because scanLocalFrames() only appends. Then the grid is rebuilt with a new
                // adapter.
                if (!downloadFailed) {
                    this.targetImageView.setImageBitmap(downloadedBitmap);
                    listFrameFiles();
                    frameUrls.clear();
                    iconUrls.clear();
                    scanLocalFrames();
                    setupFrameList();
                    // Setting "newFrame" makes the last on-device cell show its badge.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Recomputes totalFrames the same way as onBindViewHolder(), then scrolls to
                    // the last on-device position.
                    int onDevice = builtInFrames.length + (localFiles != null ? localFiles.length : 0);
                    if (adapter.getItemCount() == FrameAssets.romanticUrls.length + 4) {
                        totalFrames = onDevice;
                    } else {
                        totalFrames = onDevice + adRowCount;
                    }
                    framesView.scrollToPosition(totalFrames - 1);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
