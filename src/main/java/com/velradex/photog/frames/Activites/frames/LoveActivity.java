/*
 * Shows a two-column grid of love-themed photo frames, built in the shared items list. Bundled
 * drawables come first, then PNG frames already saved under folderPath, then icons of frames not
 * yet downloaded, with native ad slots at positions 8 and 17. A download button runs
 * FrameDownloadTask, which saves the PNG and rebuilds the grid by calling refreshLocalFiles,
 * loadLocalFrames and populateGrid in that order. The image picked in GalleryActivity (request 1)
 * is decoded into the static FrameAssets.photo1Bitmap, and FramesActivity is then started with the
 * frame type and clicked position. Banner and native ads load only when the network is available,
 * and onDestroy releases them.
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
import android.util.DisplayMetrics;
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
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.customgallery.GalleryActivity;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.SpotsProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class LoveActivity extends Activity {
    final Matrix _matrixV = new Matrix();
    /**
     * Sent to FramesActivity as the "click" extra.
     */
    int clickedPosition;
    /**
     * Number of leading grid positions that hold frames already on the device, counting the ad
     * rows among them; positions at or past it show the download button.
     */
    int itemCount;
    /**
     * Read from the "type" intent extra (0 when absent) and forwarded to FramesActivity as
     * "frame_type".
     */
    private int frameType = 0;
    /**
     * Written on the download task's background thread and returned from it; it keeps the last
     * decoded frame even when saving failed.
     */
    private Bitmap downloadedBitmap;
    private SpotsProgressDialog progressDialog;
    private File folder = null;
    private ImageButton backButton;
    private RecyclerView framesView;
    private FrameAdapter adapter;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Reset in onPreExecute and set by any download or save failure; onPostExecute rebuilds the
     * grid only while it is false.
     */
    private boolean downloadFailed = false;
    /**
     * Mixed list the adapter reads directly: Integer drawable ids, String absolute paths of saved
     * files, String icon URLs, and a NativeAd or null at indexes 8 and 17.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Contents of folderPath as last listed; stays null until a listing succeeds.
     */
    private File[] localFiles;
    private Integer[] resIds;
    /**
     * Positions whose ad-free index is below this count as bundled frames in setFrameDescription,
     * and loveFrameUrls.length plus this is the list size the adapter reads as having no ad slots.
     */
    int assetOffset = 4;

    private String folderPath;
    private ArrayList<String> frameUrls;
    /**
     * Maps each icon URL to the frame URL at the same index, so a download button can find the
     * file to fetch.
     */
    HashMap<String, String> urlMap;
    /**
     * Parallel to frameUrls: index i of both lists refers to the same frame that is not yet on the
     * device.
     */
    private ArrayList<String> iconUrls;

    private FrameLayout adContainer;
    private AdView bannerAdView;
    private NativeAd loadedAd;
    /**
     * Starts as the ad preloaded by adHelper, which may be null; it fills both ad slots and is
     * reassigned whenever an ad row is bound.
     */
    private NativeAd nativeAd;
    /**
     * Every ad delivered to addLoadedAd is kept here so that onDestroy can destroy it.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<NativeAd>();
    Animation bounceAnimation;
    private NativeAdView nativeAdView;
    /**
     * Number of ad rows, 0 to 2, that fall among the on-device frames, chosen from the count of
     * saved files.
     */
    private int sizeTier;
    private AdManager adHelper;

    // Builds the grid items from the bundled drawables, the downloaded frames and the frames still to download.
    private void populateGrid() {

        try {
            // Cleared first because every rebuild appends the whole list again; without this,
            // entries would repeat after each download.
            items.clear();
            ArrayList<String> savedPaths;
            savedPaths = new ArrayList<>();

            if (localFiles != null) {
                for (int j = 0; j < localFiles.length; j++) {
                    savedPaths.add(localFiles[j].getAbsolutePath());
                }
            }

            // Bundled drawable ids take the lowest positions, ahead of the saved files and the
            // icons of frames not yet downloaded.
            Collections.addAll(items, resIds);

            for (int i = 0; i < savedPaths.size(); i++) {
                items.add(savedPaths.get(i));
            }

            for (int i = 0; i < iconUrls.size(); i++) {
                items.add(iconUrls.get(i));
            }
            // Inserting the ad slots shifts later frames down: the entry at index 8 moves to 9,
            // and the one at 16 moves to 18. The list needs at least eight entries before the
            // first insert, or add throws and the catch below ends the rebuild before an adapter
            // is attached.
            items.add(8, nativeAd);
            items.add(17, nativeAd);

            // A fresh adapter is made on every rebuild; callers clear frameUrls and iconUrls
            // before calling.
            adapter = new FrameAdapter(this);

            // Any ad that loads replaces the two slot entries through addLoadedAd.
            if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
                loadNativeAd();
            }

            // Example: 3 saved files give tier 0, 10 give tier 1 and 13 give tier 2; if localFiles
            // is null, the previous tier is kept.
            if (localFiles != null) {
                if (localFiles.length <= 4) {
                    sizeTier = 0;
                } else if (localFiles.length <= 12) {
                    sizeTier = 1;
                } else {
                    sizeTier = 2;
                }
            }

            // Pairs icon and frame URLs by index; if frameUrls is shorter, the unmatched icons are
            // left out of the map by the catch below.
            urlMap.clear();
            for (int i = 0; i < iconUrls.size(); i++) {
                try {
                    urlMap.put(iconUrls.get(i).toString(), frameUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesView.setHasFixedSize(true);

            // Ad rows (type 1) span both columns and frame rows (type 0) take one.
            GridLayoutManager glm = new GridLayoutManager(this, 2);
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            return 2;
                        case 0:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });

            framesView.setLayoutManager(glm);
            framesView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scales dp by densityDpi / 160 and truncates the result; for example 15dp at 480dpi gives 15
     * × 3 = 45 px.
     */
    private int dpToPx(float dp, Context context){
        float px = dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * Decodes the picked image through BitmapUtils, retrying once with a smaller size limit if
     * memory runs out. It then turns the image by the 90, 180 or 270 degrees that
     * BitmapUtils.getRotation reports. It returns null only if decoding fails; if rotating fails,
     * the unrotated bitmap is returned.
     */
    private Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(this.getApplicationContext(), uri);
        } catch (OutOfMemoryError outMemErr) {
            outMemErr.printStackTrace();
            try {
                // maxSize is static, so this lower limit applies to every decode until it is set
                // back to 512 below.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(this.getApplicationContext(), uri);
            } catch (OutOfMemoryError outMemErr1) {
                outMemErr1.printStackTrace();
                bitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            // Restored only on this out-of-memory path; a first decode that succeeds never changes
            // the limit.
            BitmapUtils.maxSize = 512;
        }

        if (bitmap != null) {
            int rotation = BitmapUtils.getRotation(this.getApplicationContext(), uri);
            if (rotation == 270 || rotation == 180 || rotation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                } catch (OutOfMemoryError outMemErr) {
                    outMemErr.printStackTrace();
                    try {
                        // Halving both sides cuts the rotated copy to about a quarter of the
                        // memory; for example, 2000×1500 becomes 1000×750.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, true);
                    } catch (OutOfMemoryError outMemErr1) {
                        outMemErr1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Draws the drawable at its intrinsic size onto a new ARGB_8888 bitmap, so the result can be
     * set with setImageBitmap; the intrinsic width and height must be positive for createBitmap to
     * succeed.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the drawable is wrapped with DrawableCompat and mutated, so it has
            // its own state.
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    // To open custom GalleryActivity
    final void openGallery() {
        try {
            Intent intent = new Intent(LoveActivity.this.getApplicationContext(), GalleryActivity.class);
            // Request code 1 sends the result to the image branch of onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a loaded native ad. If the activity is going away, the ad is destroyed at once;
     * otherwise the same ad fills both ad slots and those two rows are rebound. The list must hold
     * at least 18 entries, or set throws and the catch only logs it.
     */
    private void addLoadedAd(NativeAd ad) {
        try {
            if (LoveActivity.this.isDestroyed() || LoveActivity.this.isFinishing() || LoveActivity.this.isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            // loadedAd is destroyed last in onDestroy, apart from the loop over nativeAds.
            loadedAd = ad;
            nativeAds.add(ad);
            items.set(8, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(8);
            items.set(17, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd() {
        try {
            // The ad unit comes from the native_id string resource, and each loaded ad is handed
            // to addLoadedAd.
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> addLoadedAd(ad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to frameUrls and iconUrls, in matching order, every frame whose file is not yet
     * in folderPath, reading loveFrameUrls and loveIconUrls as parallel arrays. Callers must clear
     * both lists first. If the folder cannot be listed, nothing is added.
     */
    private void loadLocalFrames() {
        try {
            File file = new File(folderPath);
            String[] savedNames = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.endsWith(".png");
                }
            });

            boolean exist = false;
            if (savedNames != null) {
                // An empty folder means no frame is saved yet, so both arrays are added whole,
                // keeping their pairing.
                if (savedNames.length == 0) {
                    Collections.addAll(frameUrls, FrameAssets.loveFrameUrls);
                    Collections.addAll(iconUrls, FrameAssets.loveIconUrls);
                } else {
                    for (int i = 0; i < FrameAssets.loveFrameUrls.length; i++) {

                        for (int j = 0; j < savedNames.length; j++) {
                            // Split index 4 of the URL is treated as the saved file name;
                            // FrameDownloadTask names files by the text after the last slash. A
                            // URL with fewer than five segments throws here, and the catch leaves
                            // the lists partly filled.
                            if (FrameAssets.loveFrameUrls[i].split("/")[4].equals(savedNames[j])) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            frameUrls.add(FrameAssets.loveFrameUrls[i]);
                            iconUrls.add(FrameAssets.loveIconUrls[i]);
                        } else {
                            // Reset so the next URL starts out unmatched.
                            exist = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an accessibility description for the frame at a grid position. count removes the ad
     * rows before the position: position 9 gives 8 and position 18 gives 16. Bundled frames index
     * frameNames by position directly, which is exact because they sit before the first ad slot.
     * Other frames are matched by a "love/N" substring of their path or URL; the checks run in
     * order, the first match wins, and unmatched items get the generic text.
     */
    private void setFrameDescription(ImageView imageView, Object item, int position, String[] frameNames) {

        int count;
        if (position < 8) {
            count = position;
        } else if (position < 17) {
            count = position - 1;
        } else {
            count = position - 2;
        }

        try {
            if (count < assetOffset) {
                imageView.setContentDescription(frameNames[position]);
            } else {
                String path = item.toString();
                if (path.contains("love/5")) {
                    imageView.setContentDescription(frameNames[4]);
                } else if (path.contains("love/6")) {
                    imageView.setContentDescription(frameNames[5]);
                } else if (path.contains("love/7")) {
                    imageView.setContentDescription(frameNames[6]);
                } else if (path.contains("love/8")) {
                    imageView.setContentDescription(frameNames[7]);
                } else if (path.contains("love/9")) {
                    imageView.setContentDescription(frameNames[8]);
                } else if (path.contains("love/10")) {
                    imageView.setContentDescription(frameNames[9]);
                } else if (path.contains("love/11")) {
                    imageView.setContentDescription(frameNames[10]);
                } else if (path.contains("love/12")) {
                    imageView.setContentDescription(frameNames[11]);
                } else if (path.contains("love/13")) {
                    imageView.setContentDescription(frameNames[12]);
                } else if (path.contains("love/14")) {
                    imageView.setContentDescription(frameNames[13]);
                } else if (path.contains("love/15")) {
                    imageView.setContentDescription(frameNames[14]);
                } else if (path.contains("love/16")) {
                    imageView.setContentDescription(frameNames[15]);
                } else if (path.contains("love/17")) {
                    imageView.setContentDescription(frameNames[16]);
                } else if (path.contains("love/18")) {
                    imageView.setContentDescription(frameNames[17]);
                } else if (path.contains("love/19")) {
                    imageView.setContentDescription(frameNames[18]);
                } else if (path.contains("love/20")) {
                    imageView.setContentDescription(frameNames[19]);
                } else if (path.contains("love/21")) {
                    imageView.setContentDescription(frameNames[20]);
                } else if (path.contains("love/22")) {
                    imageView.setContentDescription(frameNames[21]);
                } else if (path.contains("love/23")) {
                    imageView.setContentDescription(frameNames[22]);
                } else if (path.contains("love/24")) {
                    imageView.setContentDescription(frameNames[23]);
                } else {
                    imageView.setContentDescription("Love frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // refresh local folder
    public void refreshLocalFiles() {
        try {
            folder = new File(folderPath);
            // listFiles returns every file in the folder, not only PNGs; if the path is not a
            // directory, localFiles keeps its previous value.
            if (folder.isDirectory()) {
                localFiles = folder.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns the picked image and request 3005 returns from FramesActivity. A
        // cancelled pick shows the not-picked toast.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                // GalleryActivity returns the chosen image under the "image_uri" extra.
                Uri imageUri = data.getParcelableExtra("image_uri");
                // The photo reaches FramesActivity through the static FrameAssets.photo1Bitmap,
                // so the previous one is recycled and cleared before the new one loads.
                if (FrameAssets.photo1Bitmap != null) {
                    try {
                        FrameAssets.photo1Bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If recycling throws, the activity finishes, but the finally block still
                        // clears the static field.
                        finish();
                    } finally {
                        FrameAssets.photo1Bitmap = null;
                    }
                }
                if (imageUri != null) {
                    // FramesActivity is started even when decoding returned null.
                    FrameAssets.photo1Bitmap = loadBitmapFromUri(imageUri);

                    Intent framesIntent = new Intent(LoveActivity.this.getApplicationContext(), FramesActivity.class);
                    framesIntent.putExtra("frame_type", frameType);
                    framesIntent.putExtra("click", clickedPosition);
                    // 5 + 3000 is 3005, the code the next branch checks.
                    startActivityForResult(framesIntent, 5 + 3000);
                }

            } else if (requestCode == 5 + 3000 && resultCode == RESULT_OK) {
                if (data != null) {
                    // Both lists are cleared first because loadLocalFrames only appends.
                    frameUrls.clear();
                    iconUrls.clear();
                    refreshLocalFiles();
                    loadLocalFrames();
                    populateGrid();
                }
            } else if (requestCode != 3005) {
                Toast.makeText(LoveActivity.this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(LoveActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    // Back button press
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
        // Order matters: folderPath, urlMap, frameUrls and iconUrls must exist before
        // refreshLocalFiles, loadLocalFrames and populateGrid run at the end. Any exception skips
        // the rest of the setup and is only logged.
        super.onCreate(savedInstanceState);

        // Fullscreen is requested before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);

        try {
            // Saved love frames are stored here; refreshLocalFiles, loadLocalFrames and
            // FrameDownloadTask all use this path.
            folderPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.love/";

            urlMap = new HashMap<>();

            // While adHelper is non-null, getItemViewType always treats positions 8 and 17 as ad
            // rows.
            adHelper = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adHelper != null) {
                nativeAd = adHelper.getNativeAd();
            }

            backButton = findViewById(R.id.back);
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");

            Bitmap backBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            backButton.setImageBitmap(backBitmap);

            framesView = findViewById(R.id.framesView);

            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            // populateGrid later replaces this layout manager with one that has the span lookup.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

            framesView.setLayoutManager(layoutManager);

            frameUrls = new ArrayList<>();
            iconUrls = new ArrayList<String>();

            adContainer = findViewById(R.id.ad_view_container);
            // For Banner Ad
            if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
                // Posting defers this until the container is laid out; its layout params must be
                // RelativeLayout.LayoutParams for the cast to succeed.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            adParams.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(adParams);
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
                                    // The banner is attached only while the activity is still
                                    // alive; it is added hidden, then animated in from the bottom
                                    // and made visible.
                                    if (!LoveActivity.this.isFinishing() && !LoveActivity.this.isChangingConfigurations()
                                            && !LoveActivity.this.isDestroyed()) {
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation bannerAdAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                        bannerAdAnimation.setStartOffset(0);
                                        bannerAdView.startAnimation(bannerAdAnimation);
                                        bannerAdView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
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

            prefs = this.getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            // newFrame is cleared on entry, so the "new" badge appears only after a download here
            // sets it to true in onPostExecute.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            folder = new File(folderPath);
            resIds = FrameAssets.loveDrawables;
            // Creates the folder so that listing it and saving downloads have somewhere to work.
            if (!folder.exists()) folder.mkdirs();

            /*
             * Setting onTouchLister that changes the colour of the back button when pressed and doesnot change till it is released
             * */
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // While the button is pressed, its drawable is tinted with clickColor.
                        case MotionEvent.ACTION_DOWN: {
                            backButton.getDrawable()
                                    .setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        }
                        // Release closes the screen and then falls through to clear the tint.
                        case MotionEvent.ACTION_UP: {
                            LoveActivity.this.finish();
                        } // falls through to clear the colour filter
                        case MotionEvent.ACTION_CANCEL: {
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                        }
                    }
                    return true;
                }
            });

            // All three run only after folderPath, urlMap, frameUrls, iconUrls and resIds are set
            // above.
            refreshLocalFiles();
            loadLocalFrames();
            populateGrid();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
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


            if (adHelper != null) adHelper = null;
            if (nativeAd != null) nativeAd = null;
            // Every ad except loadedAd is destroyed here, and loadedAd is destroyed once below,
            // because it is also in nativeAds.
            for (NativeAd ad : nativeAds) {
                if (ad != loadedAd) ad.destroy();
            }
            nativeAds.clear();
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }

        } catch (Exception e){
            // Any cleanup failure is rethrown as an unchecked exception rather than logged.
            throw new RuntimeException(e);
        }
    }

    /**
     * Binds the outer activity's items list to the grid; getItemCount is items.size(), so every
     * change to items changes the rows. Frame rows use FrameHolder and ad rows use AdHolder.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        // Outer activity, used by the click listeners of the grid items
        final LoveActivity activity = LoveActivity.this;

        /*
         *  Constructor for the FrameAdapter
         * */
        public FrameAdapter(Context context) {
            this.context = context;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder viewHolder = null;
            View view;

            switch (viewType) {
                case 1:
                    // With a null root, the ad row's own layout params are not applied;
                    // onBindViewHolder sizes the placeholder instead.
                    view = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                    viewHolder = new AdHolder(view);
                    break;

                case 0:
                    // Inflating with the parent but without attaching gives the row grid layout
                    // params, which FrameHolder then replaces with its own size.
                    view = inflater.inflate(R.layout.gridview_row, viewGroup, false);
                    viewHolder = new FrameHolder(view);
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Everything below, including the listeners created here, uses this position as
            // captured at bind time.
            int adapterPosition = holder.getAdapterPosition();
            switch (getItemViewType(adapterPosition)) {
                case 0:
                    try {
                        final FrameHolder frameHolder = (FrameHolder) holder;

                        // Recomputes itemCount. A list with no ad slots counts only bundled and
                        // saved frames; otherwise sizeTier adds the ad rows among them. Example: 4
                        // drawables and 10 saved files give tier 1 and itemCount 15, so frames
                        // fill positions 0–7 and 9–14, and download rows start at 15.
                        if (getItemCount() == (FrameAssets.loveFrameUrls.length + assetOffset)) {
                            if (localFiles != null)
                                LoveActivity.this.itemCount = resIds.length + localFiles.length;
                            else
                                LoveActivity.this.itemCount = resIds.length;
                        } else if (localFiles != null) {
                            LoveActivity.this.itemCount = resIds.length + localFiles.length + sizeTier;
                        } else {
                            LoveActivity.this.itemCount = resIds.length + sizeTier;
                        }

                        Glide.with(this.context)
                                .load(items.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(adapterPosition)) : items.get(adapterPosition))
                                .animate(R.anim.layout_animation_fall_down)
                                .thumbnail(0.1f)
                                .skipMemoryCache(false)
                                .placeholder(R.drawable.symbol)
                                .into(frameHolder.thumbnail);

                        setFrameDescription(frameHolder.thumbnail, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.loveFrameNames);

                        // Positions below itemCount are frames on the device, so their download
                        // button is hidden.
                        if (adapterPosition < itemCount) {
                            frameHolder.cornerBadge.setVisibility(View.GONE);
                            frameHolder.downloadButton.setVisibility(View.GONE);

                            // The badge marks only the last on-device frame, and only after a
                            // download has set newFrame and at least five positions are on the
                            // device.
                            if (prefs.getBoolean("newFrame", false) && itemCount >= 5) {

                                if (adapterPosition != itemCount - 1) {
                                    frameHolder.cornerBadge.setVisibility(View.GONE);
                                } else {
                                    frameHolder.cornerBadge.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            frameHolder.cornerBadge.setVisibility(View.GONE);
                            frameHolder.downloadButton.setVisibility(View.VISIBLE);
                        }

                        frameHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtils.isNetworkAvailable(LoveActivity.this)) {
                                    LoveActivity.this.prefsEditor.putBoolean("newFrame", false);
                                    LoveActivity.this.prefsEditor.apply();
                                    try {
                                        // The item at a download position is an icon URL; urlMap
                                        // turns it into the frame URL to fetch.
                                        new FrameDownloadTask(urlMap.get(items.get(adapterPosition).toString()), frameHolder.thumbnail).execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // With no network, a borderless dialog asks the user to check
                                    // the connection instead of downloading.
                                    Dialog dialog = new Dialog(LoveActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    View layout = inflater.inflate(R.layout.check_internet_dialog_layout, null);

                                    dialog.setContentView(layout);
                                    dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);

                                    dialog.show();
                                }
                            }
                        });

                        frameHolder.thumbnail.setOnClickListener(new LoveFrameClickListener(this, frameHolder, adapterPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    try {
                        // An ad row is 290dp tall with margins when an ad is present, and 100dp
                        // when the slot is still empty.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290.0f, getApplicationContext()));
                        RelativeLayout.LayoutParams adParams_2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100.0f, getApplicationContext()));
                        int marginBottom = dpToPx(5.0f, getApplicationContext());
                        int marginLeft = dpToPx(1.5f, getApplicationContext());
                        int marginRight = dpToPx(18.0f, getApplicationContext());
                        int marginTop = dpToPx(10.0f, getApplicationContext());
                        adParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                        try {
                            final AdHolder adHolder = (AdHolder) holder;
                            final View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);

                            // The field keeps only the most recently bound ad view, and that is
                            // the one onDestroy destroys.
                            nativeAdView = adView.findViewById(R.id.ad);

                            try {
                                // This overwrites the activity's nativeAd with the ad in this
                                // slot; a null slot leaves it null and gives the 100dp
                                // placeholder.
                                nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            if (nativeAd != null) {
                                try {
                                    PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                    adHolder.adPlaceholder.removeAllViews();
                                    // addView throws if the child already has a parent, so any
                                    // existing parent is detached first.
                                    if (adView.getParent() != null) {
                                        ((ViewGroup) adView.getParent()).removeView(adView);
                                    }
                                    adHolder.adPlaceholder.addView(adView);
                                    adHolder.adPlaceholder.setLayoutParams(adParams);
                                    adHolder.adPlaceholder.invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                adHolder.adPlaceholder.setLayoutParams(adParams_2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }


        @Override
        public int getItemViewType(int position) {
            if (adHelper != null) {
                return position == 8 || position == 17 ? 1 : 0;
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // The list has no ad slots yet: insert them and load an ad
                if (getItemCount() == (FrameAssets.loveFrameUrls.length + assetOffset)) {
                    // The two inserts grow the list by two, so this size test fails on later calls
                    // and the ad is requested only once for each list of that size.
                    items.add(8, null);
                    items.add(17, null);
                    loadNativeAd();
                }
                return position == 8 || position == 17 ? 1 : 0;
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    return 0;
                } else {
                    if (getItemCount() == (FrameAssets.loveFrameUrls.length + assetOffset)) {
                        if (localFiles != null)
                            itemCount = resIds.length + localFiles.length;
                        else
                            itemCount = resIds.length;
                        return 0;
                    }

                    return position == 8 || position == 17 ? 1 : 0;
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FrameHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            private ImageView downloadButton;
            RelativeLayout cornerBadge;
            private final int imageHeight;
            private int imageWidth;

            // (800 x 550)
            FrameHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv);
                downloadButton = view.findViewById(R.id.downloadImage);
                cornerBadge = view.findViewById(R.id.cornerNew);
                // Actual image size divided by two because of two columns in Recyclerview
                imageWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                imageWidth = imageWidth - dpToPx(15.0f, getApplicationContext());
                imageHeight = (int) (imageWidth * 800 / 550.0f);

                int leftMargin = dpToPx(15, getApplicationContext());
                int topMargin = dpToPx(8, getApplicationContext());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                // The left margin is −30% of 15dp and the top margin is 8dp / 1.25; at 480dpi
                // these give −13 and 19 px after truncation.
                params.setMargins((int) (-0.3f * leftMargin), (int) (topMargin / 1.25f), 0, 0);
                view.setLayoutParams(params);

            }
        }
    }
    /**
     * Holds the placeholder frame that onBindViewHolder fills with the inflated native ad view, or
     * shrinks when there is no ad.
     */
    public class AdHolder extends RecyclerView.ViewHolder {

        private FrameLayout adPlaceholder;

        public AdHolder(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Downloads one frame on a background thread, decodes it and saves it as a PNG, named by the
     * text after the URL's last slash, in folderPath. On the main thread it then rebuilds the grid
     * and scrolls to the on-device frames. Success or failure passes through the activity fields
     * downloadedBitmap and downloadFailed.
     */
    class FrameDownloadTask extends AsyncTask<String, String, Bitmap> {
        private String url;
        ImageView target;

        FrameDownloadTask(String url, ImageView target) {
            this.url = url;
            this.target = target;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            File outputFile = null;
            try {
                URL downloadUrl = new URL(NetworkUtils.assetUrl(url));
                InputStream input = downloadUrl.openStream();
                try {
                    downloadedBitmap = BitmapFactory.decodeStream(input);
                } catch (OutOfMemoryError e) {
                    BitmapFactory.Options bfOptions = new BitmapFactory.Options();
                    bfOptions.inSampleSize = 2;
                    input.close();
                    input = downloadUrl.openStream();
                    downloadedBitmap = BitmapFactory.decodeStream(input, null, bfOptions);
                } finally {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileOutputStream out = null;
                File dir = new File(folderPath);
                dir.mkdirs();
                // The file is named by the URL text after its last slash.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                outputFile = new File(dir, fileName);

                if (outputFile.exists()) {
                    // Any older copy is deleted before the new file is written.
                    outputFile.delete();
                }
                try {
                    out = new FileOutputStream(outputFile);
                    // PNG is lossless, so the quality value has no effect; a null decode result
                    // throws here, which deletes the file and marks the download failed.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    if (outputFile.exists()) outputFile.delete();
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (outputFile != null && outputFile.exists()) outputFile.delete();
                downloadFailed = true;
                e.printStackTrace();
            }
            // The bitmap is returned even on failure; onPostExecute decides by downloadFailed, not
            // by this value.
            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!downloadFailed) {
                    target.setImageBitmap(image);

                    // The folder is listed again before the rebuild so that the new file counts as
                    // on the device.
                    refreshLocalFiles();

                    frameUrls.clear();
                    iconUrls.clear();
                    loadLocalFrames();
                    populateGrid();

                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // itemCount is recomputed the same way as in onBindViewHolder, and the grid
                    // scrolls to the last on-device frame, where the new badge appears.
                    int onDevice = resIds.length + (localFiles != null ? localFiles.length : 0);
                    if (adapter.getItemCount() == FrameAssets.loveFrameUrls.length + assetOffset) {
                        itemCount = onDevice;
                    } else {
                        itemCount = onDevice + sizeTier;
                    }
                    framesView.scrollToPosition(itemCount - 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Cleared before the background work starts, so a failure from an earlier download
                // does not block this one.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
