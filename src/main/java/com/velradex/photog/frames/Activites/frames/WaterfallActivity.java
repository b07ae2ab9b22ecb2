/*
 * Shows a two-column grid of waterfall frames, lets the user download frames that are missing, and
 * hands a picked photo plus the chosen frame to FramesActivity. onCreate calls refreshFileList,
 * loadFrameList and loadFrames in that order. The first lists the files already saved under
 * frameDir, the second keeps only the catalogue entries whose file is not yet saved, and the third
 * merges built-in drawables, saved paths and the remaining remote icons into the shared items
 * list, with native ad slots at positions 8 and 17. FrameAdapter renders items. A tile tap either
 * runs an interstitial and then the gallery, or starts an ImageDownloadTask that saves the frame
 * and rebuilds the grid. The "newFrame" preference marks the last on-device tile with a badge
 * after a download.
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

import ads.AdManager;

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

import com.bumptech.glide.Glide;

import network.NetworkUtils;
import imaging.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class WaterfallActivity extends Activity {
    /**
     * Built-in frame drawable resource ids, taken from FrameAssets.waterfallDrawables in onCreate;
     * they always head the items list.
     */
    private Integer[] defaultFrames;
    private FrameAdapter adapter;
    /**
     * Passed to FramesActivity as "frame_type"; read from the launching intent's "type" extra, and
     * left at 0 when the intent has no extras.
     */
    private int frameType = 0;
    /**
     * Number of ad slots that sit before the last on-device tile, added to frameCount so it counts
     * list positions with ads included: 0 for up to 4 saved files, 1 for 5 to 12, 2 beyond. With
     * four built-ins and six saved files, the 10 on-device tiles fill positions 0 to 10 around the
     * ad at 8, so gridMode is 1.
     */
    private int gridMode;
    private RecyclerView framesList;
    private SpotsProgressDialog progressDialog;
    private ImageButton backButton;
    /**
     * Every entry of frameDir as listed by refreshFileList; null until a listing succeeds.
     */
    private File[] frameFiles;
    private String frameDir;
    private File frameDirFile = null;
    Matrix matrix = new Matrix();
    private SharedPreferences prefs;
    /**
     * Parallel with frameNames and filled by loadFrameList: index i here is the download URL and
     * index i of frameNames is the icon for the same catalogue entry.
     */
    private ArrayList<String> frameUrls;
    private ArrayList<String> frameNames;
    SharedPreferences.Editor prefsEditor;
    /**
     * Written by ImageDownloadTask in the background and read back in onPostExecute; one field is
     * shared by every task this activity starts.
     */
    private Bitmap downloadedBitmap;
    /**
     * Count of list positions, ads included, that hold on-device frames: positions below it open
     * the gallery, positions at or above it download. It is recomputed in several places from
     * defaultFrames, frameFiles and gridMode.
     */
    int frameCount;
    private AdView bannerAdView;
    /**
     * Set by ImageDownloadTask on any download or save error and cleared in onPreExecute;
     * overlapping tasks share this one flag.
     */
    private boolean downloadFailed = false;
    /**
     * Tapped frame index with ad slots removed, sent to FramesActivity as the "click" extra.
     */
    int clickedPosition;
    Animation bounceAnimation;
    /**
     * Maps an icon string from frameNames to the download URL at the same index, so a tapped
     * tile's item text can be turned into a URL.
     */
    HashMap<String, String> urlMap;
    /**
     * Ad object shown in the ad slots; seeded from nativeAdSource in onCreate and reassigned on
     * each ad-row bind.
     */
    private NativeAd firstAd;
    private AdManager nativeAdSource;


    private FrameLayout adContainer;

    /**
     * Grid contents in display order: Integer drawable ids, then String absolute paths of saved
     * files, then String icons of frames still to download, with NativeAd or null entries at
     * positions 8 and 17.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Compared against the grid size in several checks, and used as the boundary below which
     * setDescription reads descriptions by position.
     */
    int defaultItemCount = 4;


    /**
     * Rebuilds items and a new adapter from defaultFrames, frameFiles and frameNames, so those
     * must already be current. Any exception is printed, and the list keeps its previous adapter.
     */
    private void loadFrames() {
        try {
            items.clear();
            ArrayList<Object> savedPaths = new ArrayList<Object>();


            if (frameFiles != null) {
                for (int i = 0; i < frameFiles.length; i++) {
                    savedPaths.add(frameFiles[i].getAbsolutePath());
                }
            }

            // This order sets the grid order. A tap decides between on-device and download by
            // comparing its position with frameCount, so built-ins and saved files must come
            // before the remote icons.
            Collections.addAll(items, defaultFrames);

            for (int j = 0; j < savedPaths.size(); j++) {


                items.add(savedPaths.get(j));
            }

            for (int j = 0; j < frameNames.size(); j++) {
                items.add(frameNames.get(j));
            }
            // Inserting at 8 shifts the rest right, so 17 in the next line counts on the already
            // shifted list: one ad after eight tiles and another after eight more. Both slots hold
            // the same firstAd until onNativeAdLoaded replaces them.
            items.add(8, firstAd);
            items.add(17, firstAd);

            adapter = new FrameAdapter(WaterfallActivity.this);
            // The ad arrives later through onNativeAdLoaded, which writes it into slots 8 and 17
            // of the list built above.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                requestAd();
            }

            // When frameFiles is null, gridMode keeps its previous value.
            if (frameFiles != null) {
                if (frameFiles.length <= 4) {
                    gridMode = 0;
                } else if (frameFiles.length <= 12) {
                    gridMode = 1;
                } else {
                    gridMode = 2;
                }
            }
            // Icons and URLs are paired by index; if frameUrls is shorter, each entry without a
            // URL is skipped after its exception is printed.
            urlMap.clear();
            for (int i = 0; i < frameNames.size(); i++) {
                try {
                    urlMap.put(frameNames.get(i).toString(), frameUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            framesList.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);


            // Ad rows (type 1) take both columns and frame tiles (type 0) take one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
            framesList.setLayoutManager(gridLayoutManager);
            framesList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes a picked image through BitmapUtils and turns it upright using
     * BitmapUtils.getRotation. Returns null when both decode attempts fail.
     */
    private Bitmap decodeRotatedBitmap(Uri fileUri) {
        // decode the file with dimension restrictions
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), fileUri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // On OutOfMemoryError, retry once with a smaller limit on the shared static
                // BitmapUtils.maxSize.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), fileUri);
            } catch (OutOfMemoryError e2) {
                bitmap = null;
                e2.printStackTrace();
            } catch (Exception e3) {
                bitmap = null;
                e3.printStackTrace();
            }
            // Set to 512 after the retry, whether or not the retry succeeded, so later decodes in
            // the app use that limit.
            BitmapUtils.maxSize = 512;
        }

        // rotate according to the stored orientation
        if (bitmap != null) {
            int rotate = BitmapUtils.getRotation(getApplicationContext(), fileUri);
            // Only quarter turns are applied; any other value leaves the bitmap as decoded.
            if (rotate == 270 || rotate == 180 || rotate == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotate);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // The second attempt also halves both sides, so a 2000 by 1000 source
                        // becomes 500 by 1000 after a 90 degree turn. If this fails too, the
                        // unrotated bitmap is returned.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }

        // return result
        return bitmap;
    }


    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap at its intrinsic size. The drawable
     * must report a positive intrinsic width and height, because Bitmap.createBitmap rejects zero.
     */
    private static Bitmap drawableToBitmap(Context context, int ic_back) {

        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, ic_back);

        // Below Lollipop the drawable is wrapped and mutated, so drawing it here does not alter
        // the shared cached instance.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            drawable = (androidx.core.graphics.drawable.DrawableCompat.wrap(drawable)).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    final void openGallery() {
        try {
            Intent image = new Intent(getApplicationContext(), GalleryActivity.class);
            // Request code 1 is what onActivityResult checks to treat the result as a picked
            // image.
            startActivityForResult(image, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NativeAd loadedAd;
    private NativeAdView nativeAdView;
    private final ArrayList<NativeAd> loadedAds = new ArrayList<>();

    /**
     * Callback for requestAd. Puts the newest ad into slots 8 and 17 and redraws just those two
     * rows. Every loaded ad is kept in loadedAds so onDestroy can release it.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try{
        // An ad that arrives while the activity is closing or being recreated is destroyed at once
        // instead of being shown.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }

        loadedAd = nativeAd;
        loadedAds.add(nativeAd);

        // On a list shorter than 18 entries a set call throws, and the exception is printed.
        items.set(8, loadedAds.get(loadedAds.size() - 1));
        adapter.notifyItemChanged(8);

        items.set(17, loadedAds.get(loadedAds.size() - 1));
        adapter.notifyItemChanged(17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the application's ads manager for one native ad with the native_id unit and routes it
     * to onNativeAdLoaded. Called from loadFrames when online and from getItemViewType.
     */
    private void requestAd() {
        try{
        PhotoGApplication.getInstance().getAdsManager().loadNativeAd(
                getString(R.string.native_id),
                nativeAd -> onNativeAdLoaded(nativeAd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to frameUrls and frameNames, without clearing them, each catalogue entry whose file
     * is not yet in frameDir. Callers clear both lists first when rebuilding.
     */
    private void loadFrameList() {
        try {
            File frameFolder = new File(frameDir);
            String[] paths = frameFolder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".png");
                }
            });
            boolean exist = false;
            if (paths != null) {
                // An empty folder means nothing has been saved, so the whole catalogue is offered.
                // A null listing, when the folder is missing or unreadable, adds nothing.
                if (paths.length == 0) {
                    Collections.addAll(frameUrls, FrameAssets.waterfallUrls);
                    Collections.addAll(frameNames, FrameAssets.waterfallIconUrls);
                } else {
                    for (int i = 0; i < FrameAssets.waterfallUrls.length; i++) {
                        for (int j = 0; j < paths.length; j++) {
                            String pathName = FrameAssets.waterfallUrls[i].split("/")[4];
                            if (pathName.equals(paths[j])) {
                                exist = true;
                                break;
                            } else {
                                exist = false;
                            }
                        }
                        // exist is true only when the inner loop broke on a match, since each
                        // mismatch resets it before the next file is compared.
                        if (!exist) {

                            frameUrls.add(FrameAssets.waterfallUrls[i]);

                            frameNames.add(FrameAssets.waterfallIconUrls[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets an accessibility description for a tile. The position is first mapped to a frame index
     * that skips the ad slots, so position 10 gives 9 and position 20 gives 18.
     */
    private void setDescription(ImageView imageView, Object item, int position, String[] descriptions) {
        int frameIndex = 0;
        if (position < 8) {
            frameIndex = position;
        } else if (position < 17) {
            frameIndex = position - 1;
        } else {
            frameIndex = position - 2;
        }

        try {
            // For the first four frames the description is read by list position, which equals the
            // frame index there because both ad slots come later. Other tiles are matched by the
            // "waterfall/N" text in their item, N from 5 to 24 mapping to descriptions[N - 1],
            // with a fixed fallback text.
            if (frameIndex < defaultItemCount) {
                imageView.setContentDescription(descriptions[position]);
            } else {
                String itemText = item.toString();
                if (itemText.contains("waterfall/5"))
                    imageView.setContentDescription(descriptions[4]);
                else if (itemText.contains("waterfall/6"))
                    imageView.setContentDescription(descriptions[5]);
                else if (itemText.contains("waterfall/7"))
                    imageView.setContentDescription(descriptions[6]);
                else if (itemText.contains("waterfall/8"))
                    imageView.setContentDescription(descriptions[7]);
                else if (itemText.contains("waterfall/9"))
                    imageView.setContentDescription(descriptions[8]);
                else if (itemText.contains("waterfall/10"))
                    imageView.setContentDescription(descriptions[9]);
                else if (itemText.contains("waterfall/11"))
                    imageView.setContentDescription(descriptions[10]);
                else if (itemText.contains("waterfall/12"))
                    imageView.setContentDescription(descriptions[11]);
                else if (itemText.contains("waterfall/13"))
                    imageView.setContentDescription(descriptions[12]);
                else if (itemText.contains("waterfall/14"))
                    imageView.setContentDescription(descriptions[13]);
                else if (itemText.contains("waterfall/15"))
                    imageView.setContentDescription(descriptions[14]);
                else if (itemText.contains("waterfall/16"))
                    imageView.setContentDescription(descriptions[15]);
                else if (itemText.contains("waterfall/17"))
                    imageView.setContentDescription(descriptions[16]);
                else if (itemText.contains("waterfall/18"))
                    imageView.setContentDescription(descriptions[17]);
                else if (itemText.contains("waterfall/19"))
                    imageView.setContentDescription(descriptions[18]);
                else if (itemText.contains("waterfall/20"))
                    imageView.setContentDescription(descriptions[19]);
                else if (itemText.contains("waterfall/21"))
                    imageView.setContentDescription(descriptions[20]);
                else if (itemText.contains("waterfall/22"))
                    imageView.setContentDescription(descriptions[21]);
                else if (itemText.contains("waterfall/23"))
                    imageView.setContentDescription(descriptions[22]);
                else if (itemText.contains("waterfall/24"))
                    imageView.setContentDescription(descriptions[23]);
                else
                    imageView.setContentDescription("Waterfall frame");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts dp to whole pixels by scaling with densityDpi / 160 and truncating; at 480 dpi, 10
     * dp gives 30 px and 1.5 dp gives 4 px.
     */
    public int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float pixels = dp * (density / 160f);
        return (int) pixels;
    }

    /**
     * Updates frameFiles with every entry of frameDir. If the path is not a directory, frameFiles
     * keeps its old value.
     */
    public void refreshFileList() {
        try {
            frameDirFile = new File(frameDir);
            if (frameDirFile.isDirectory()) { //Return pathnames for files and directory
                frameFiles = frameDirFile.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two results: the gallery pick (request 1) and the return from FramesActivity
     * (request 3004).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        try {
            // Gallery pick: decode the image into the shared FrameAssets.photo1Bitmap and open
            // the editor with the tapped frame.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
                Uri imageUri = imageReturnedIntent.getParcelableExtra("image_uri");

                // The previous photo is recycled and cleared before the new one is decoded. If
                // recycle throws, the activity finishes, but finally still nulls the field.
                if (FrameAssets.photo1Bitmap != null) {
                    try {
                        FrameAssets.photo1Bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    } finally {
                        FrameAssets.photo1Bitmap = null;
                    }
                }
                if (imageUri != null) {
                    // The photo is passed through the static field, while the frame type and
                    // clickedPosition go as extras. clickedPosition was set by the tile tap that
                    // opened the gallery.
                    FrameAssets.photo1Bitmap = decodeRotatedBitmap(imageUri);
                    Intent i = new Intent(getApplicationContext(), FramesActivity.class);
                    i.putExtra("frame_type", frameType);
                    i.putExtra("click", clickedPosition);
                    startActivityForResult(i, 3004);
                }
            } else if (requestCode == 3004 && resultCode == Activity.RESULT_OK) {
                if (imageReturnedIntent != null) {
                    frameUrls.clear();
                    frameNames.clear();
                    refreshFileList();
                    loadFrameList();
                    loadFrames();
                }
            } else if (requestCode != 3004) {
                Toast.makeText(WaterfallActivity.this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(WaterfallActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Applied after super, so closing uses the slide-down animation pair.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);


        try {
            // frameDir must be set first, because refreshFileList, loadFrameList and
            // ImageDownloadTask all resolve files under it.
            frameDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.waterfall/";
            urlMap = new HashMap<String, String>();

            nativeAdSource = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            // A non-null nativeAdSource makes getItemViewType treat positions 8 and 17 as ad rows
            // without touching the list.
            if (nativeAdSource != null) firstAd = nativeAdSource.getNativeAd();
            backButton = findViewById(R.id.back);
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");
            Bitmap bitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            backButton.setImageBitmap(bitmap);
            framesList = findViewById(R.id.framesView);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // This manager is replaced by the one built in loadFrames.
            GridLayoutManager layoutManager = new GridLayoutManager(WaterfallActivity.this, 2, RecyclerView.VERTICAL, false);

            framesList.setLayoutManager(layoutManager);

            frameUrls = new ArrayList<String>();
            frameNames = new ArrayList<String>();
            adContainer = findViewById(R.id.ad_view_container);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // Posted so the container is laid out and has RelativeLayout params before its
                // height is set to the banner height. Without a banner size the container is
                // hidden.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                    if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize()
                                .getHeightInPixels(getApplicationContext());
                        adContainer.setLayoutParams(params);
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
                                // A banner that loads after the activity starts closing or
                                // recreating is ignored.
                                if (isFinishing() || isChangingConfigurations() || isDestroyed())
                                    return;
                                adContainer.removeAllViews();
                                // The banner is added hidden, then made visible as the slide-in
                                // animation starts.
                                bannerAdView.setVisibility(View.GONE);
                                adContainer.addView(bannerAdView);
                                Animation bottomUp = AnimationUtils.loadAnimation(getBaseContext(),
                                        R.anim.slide_bottom_in);
                                bottomUp.setStartOffset(0);
                                bannerAdView.startAnimation(bottomUp);
                                bannerAdView.setVisibility(View.VISIBLE);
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
            prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            // The badge flag is cleared each time the screen opens, so the badge appears only
            // after a download made during this visit.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();
            frameDirFile = new File(frameDir);
            defaultFrames = FrameAssets.waterfallDrawables;

            // Created up front so that, when creation succeeds, the listing returns an empty array
            // rather than null, and loadFrameList then offers the whole catalogue.
            if (!frameDirFile.exists()) {
                frameDirFile.mkdirs();
            }
            // Returning true consumes the whole gesture, so ACTION_UP and ACTION_CANCEL reach this
            // listener and can clear the tint.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_UP:
                            finish();
                            // falls through to clear the pressed tint
                        case MotionEvent.ACTION_CANCEL:
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                    }
                    return true;
                }
            });


            // Order matters: frameFiles must be listed before loadFrameList filters the catalogue,
            // and both lists must be filled before loadFrames builds items. All of onCreate shares
            // one try, so an earlier exception also skips these calls.
            refreshFileList();
            loadFrameList();
            loadFrames();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Releases the banner, the last bound native ad view and every loaded native ad. firstAd
     * and nativeAdSource are only dropped, not destroyed.
     */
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
            if (nativeAdSource != null) {
                nativeAdSource = null;
            }
            if (firstAd != null) {
                firstAd =null;
            }
            // loadedAd is also in loadedAds, so it is skipped here and destroyed once below.
            for (NativeAd ad : loadedAds) {
                if (ad != loadedAd) {
                    ad.destroy();
                }
            }
            loadedAds.clear();
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
        } catch (Exception e) {
            // An error during cleanup is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }


    /**
     * Binds items to either an ad row or a frame tile. It reads the activity's items, frameFiles,
     * gridMode and prefs directly, and writes frameCount and clickedPosition.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With an ad source available, positions 8 and 17 are ad rows whatever they hold.
            if (nativeAdSource != null) {
                return position == 8 || position == 17 ? 1 : 0;
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // Online without an ad source, if the list length equals the catalogue size plus
                // defaultItemCount, null placeholders are inserted at 8 and 17 and an ad is
                // requested. After the insert the length no longer matches, so this runs once per
                // list.
                if (getItemCount() == FrameAssets.waterfallUrls.length + defaultItemCount) {
                    items.add(8, null);
                    items.add(17, null);
                    requestAd();
                }
                return position == 8 || position == 17 ? 1 : 0;
            } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // Offline with that same length, every position is a frame tile, and frameCount is
                // set to the on-device count without ad slots.
                if (getItemCount() == FrameAssets.waterfallUrls.length + defaultItemCount) {

                    if (frameFiles != null) {
                        frameCount = defaultFrames.length + frameFiles.length;

                    } else {
                        frameCount = defaultFrames.length;

                    }
                    return 0;
                }
                return position == 8 || position == 17 ? 1 : 0;
            } else {
                return 0;
            }
        }

        // Bind the data
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // holder.getAdapterPosition() is used as the item index for this bind, and the click handlers below
            // capture it.
            final int itemPosition = holder.getAdapterPosition();
            if (getItemViewType(itemPosition) == 1) {
                try {
                    // An ad row is 290 dp tall when an ad is shown and 100 dp when there is none.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams layoutParamsAlt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                    int bottomMargin = dpToPx(5, getApplicationContext());
                    int startMargin = dpToPx(1.5f, getApplicationContext());
                    int endMargin = dpToPx(18, getApplicationContext());
                    int topMargin = dpToPx(10, getApplicationContext());

                    layoutParams.setMargins(startMargin, topMargin, endMargin, bottomMargin);
                    try {
                        AdViewHolder adHolder = (AdViewHolder) holder;
                        // A new ad layout is inflated on each bind. nativeAdView tracks only the
                        // most recent one, which onDestroy destroys.
                        View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        nativeAdView = adLayout.findViewById(R.id.ad);

                        try {
                            // If the slot holds something other than a NativeAd, the cast fails
                            // and firstAd keeps its earlier ad. A null slot makes firstAd null,
                            // and the row takes the 100 dp height.
                            firstAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (firstAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(firstAd, nativeAdView);
                                adHolder.adPlaceholder.removeAllViews();

                                if (adLayout.getParent() != null) {
                                    ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                                }
                                adHolder.adPlaceholder.addView(adLayout);
                                adHolder.adPlaceholder.setLayoutParams(layoutParams);
                                adHolder.adPlaceholder.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            adHolder.adPlaceholder.setLayoutParams(layoutParamsAlt);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    final FrameViewHolder viewHolder = (FrameViewHolder) holder;
                    // When the list length equals the catalogue size plus defaultItemCount, the
                    // on-device count is used as is; otherwise gridMode adds the ad rows before
                    // the last on-device tile. Four built-ins and six saved files give 10 + 1 =
                    // 11, so positions 0 to 10 are on device.
                    if (getItemCount() == FrameAssets.waterfallUrls.length + defaultItemCount) {
                        if (frameFiles != null) {
                            frameCount = defaultFrames.length + frameFiles.length;

                        } else {
                            frameCount = defaultFrames.length;

                        }
                    } else {
                        if (frameFiles != null) {
                            frameCount = defaultFrames.length + frameFiles.length + gridMode;

                        } else {
                            frameCount = defaultFrames.length + gridMode;
                        }
                    }

                    // String items (saved paths and remote icons) go through
                    // NetworkUtils.assetUrl, while Integer drawable ids are passed to Glide as
                    // they are.
                    Glide.with(context)
                            .load(items.get(itemPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(itemPosition)) : items.get(itemPosition))
                            .animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.symbol)
                            .into(viewHolder.imageView);
                    setDescription(viewHolder.imageView,
                            items.get(itemPosition), itemPosition, FrameAssetCatalog.waterfallFrameNames);


                    // Tiles below frameCount are on device and show no download icon. The badge
                    // shows only on the last of them, and only when the newFrame flag is set and
                    // frameCount is at least 5.
                    if (itemPosition < frameCount) {
                        viewHolder.cornerBadge.setVisibility(View.GONE);
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        if (prefs.getBoolean("newFrame", false) && frameCount >= 5) {
                            if (itemPosition != frameCount - 1) {

                                viewHolder.cornerBadge.setVisibility(View.GONE);

                            } else {

                                viewHolder.cornerBadge.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Tiles at or above frameCount still need a download.
                        viewHolder.cornerBadge.setVisibility(View.GONE);

                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // The download icon and the tile itself both look up the URL in urlMap, using
                    // the item's text as the key.
                    viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(WaterfallActivity.this)) {
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {

                                    new ImageDownloadTask(urlMap.get(items.get(itemPosition).toString()),
                                            viewHolder.imageView).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Offline, a dialog with the check_internet layout is shown
                                // instead.
                                Dialog NetDialog = new Dialog(
                                        WaterfallActivity.this);
                                NetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = (LayoutInflater) getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
                                View view = inflater.inflate(
                                        R.layout.check_internet_dialog_layout,
                                        null);
                                NetDialog
                                        .setContentView(view);
                                NetDialog.getWindow()
                                        .setBackgroundDrawableResource(R.color.Transparent);
                                NetDialog.show();
                            }
                        }
                    });

                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is set on the shared bounceAnimation after the
                            // animation starts, replacing the one from any earlier tap, so only
                            // the most recently tapped tile reacts when it ends.
                            viewHolder.imageView.startAnimation(bounceAnimation);

                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                private void openGallerySafely() {
                                    try {
                                        openGallery();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // On an on-device tap, clickedPosition becomes the frame index
                                    // without ad slots: position 10 gives 9 and position 19 gives
                                    // 17, and when the list has no ad slots the position is used
                                    // as is. The gallery opens from the interstitial callback.
                                    if (itemPosition < frameCount) {
                                        if (getItemCount() == FrameAssets.waterfallUrls.length + defaultItemCount) {
                                            clickedPosition = itemPosition;
                                        } else {
                                            if (itemPosition < 8) {
                                                clickedPosition = itemPosition;
                                            } else if (itemPosition < 17) {
                                                clickedPosition = itemPosition - 1;
                                            } else {
                                                clickedPosition = itemPosition - 2;
                                            }
                                        }
                                        viewHolder.cornerBadge.setVisibility(View.GONE);
                                        prefsEditor.putBoolean("newFrame", false);
                                        prefsEditor.apply();
                                        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(
                                                () -> openGallerySafely(),
                                                1
                                        );
                                    } else if (NetworkUtils.isNetworkAvailable(WaterfallActivity.this)) {
                                        prefsEditor.putBoolean("newFrame", false);
                                        prefsEditor.apply();
                                        try {

                                            new ImageDownloadTask(urlMap.get(items.get(itemPosition).toString()),
                                                    viewHolder.imageView).execute();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Dialog NetDialog = new Dialog(
                                                WaterfallActivity.this);
                                        NetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        LayoutInflater inflater = (LayoutInflater) getSystemService(
                                                Context.LAYOUT_INFLATER_SERVICE);
                                        View view = inflater.inflate(
                                                R.layout.check_internet_dialog_layout,
                                                null);
                                        NetDialog.setContentView(view);
                                        NetDialog.getWindow()
                                                .setBackgroundDrawableResource(R.color.Transparent);
                                        NetDialog.show();
                                    }

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Ad rows use ad_layout inflated without a parent. Frame tiles use gridview_row,
            // inflated against the parent for its layout params but not attached.
            if (viewType == 1) {
                View adCard = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                holder = new AdViewHolder(adCard);

            } else {
                View view = inflater.inflate(R.layout.gridview_row, parent, false);

                holder = new FrameViewHolder(view);

            }

            return holder;
        }

        /**
         * Holds the tile image, its download icon and the badge, and sizes each tile from the
         * screen width.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            private ImageView downloadIcon;
            RelativeLayout cornerBadge;
            private final int cardHeight;
            private int cardWidth;

            FrameViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.iv);
                this.downloadIcon = itemView.findViewById(R.id.downloadImage);
                this.cornerBadge = itemView.findViewById(R.id.cornerNew);
                // Each tile is half the screen width minus 15 dp, with its height in an 800:550
                // ratio to its width. On a 1080 px wide screen at 480 dpi that is 540 - 45 = 495
                // px wide and 720 px high.
                this.cardWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                cardWidth = cardWidth - dpToPx(15, getApplicationContext());
                cardHeight = (int) (cardWidth * 800 / 550.0f);
                int cardGap = dpToPx(15, getApplicationContext());
                int cardGapTop = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        cardWidth, cardHeight);
                // The left margin is -0.3 times 15 dp and the top margin is 8 dp / 1.25; at 480
                // dpi that gives -13 px and 19 px.
                params.setMargins((int) ((float) cardGap * -0.3f), (int) ((float) cardGapTop / 1.25f), 0, 0);
                itemView.setLayoutParams(params);

            }
        }


    }

    /**
     * Wraps an ad row; onBindViewHolder puts the inflated native ad layout into adPlaceholder and
     * sets its height.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);

        }
    }


    /**
     * Downloads one frame image and saves it as a PNG under frameDir. On success it rebuilds the
     * grid and scrolls to the last on-device tile.
     */
    class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

        ImageView targetView;
        private String url;

        ImageDownloadTask(String url, ImageView v) {
            this.url = url;
            targetView = v;
        }


        @Override
        protected Bitmap doInBackground(String... params) {

            File file = null;
            try {
                // The stored URL is expanded by NetworkUtils.assetUrl before the stream is opened.
                URL ImageUrl = new URL(NetworkUtils.assetUrl(url));
                InputStream in = ImageUrl.openStream();
                try {
                    downloadedBitmap = BitmapFactory.decodeStream(in);
                } catch (OutOfMemoryError e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;

                    in.close();
                    in = ImageUrl.openStream();
                    downloadedBitmap = BitmapFactory.decodeStream(in, null, options);

                } finally {
                    try {
                        in.close();
                    } catch (IOException ce) {
                        ce.printStackTrace();
                    }
                }

                File directory = new File(frameDir);
                directory.mkdirs();

                // The file name is the part after the last "/" of the stored URL. An existing file
                // with that name is deleted first and replaced.
                file = new File(directory, url.substring(url.lastIndexOf("/") + 1));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 does not change the output. If
                    // decodeStream returned null, compress throws and the catch below marks the
                    // download as failed.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    if (file.exists()) {
                        // The partial file is deleted and onPostExecute skips the refresh.
                        file.delete();
                    }
                    downloadFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

                // file is still null when the failure happened before the name was built, for
                // example while opening or reading the stream.
                if (file != null && file.exists()) {
                    file.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            }

            // Returns the shared field, which can still hold an earlier task's bitmap if this one
            // failed before decoding. onPostExecute decides by downloadFailed, not by this value.
            return downloadedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // On success the tile shows the new bitmap at once. The lists are then rebuilt in
                // the onCreate order, and newFrame is set so the last on-device tile gets the
                // badge.
                if (!downloadFailed) {
                    targetView.setImageBitmap(downloadedBitmap);
                    refreshFileList();
                    frameUrls.clear();
                    frameNames.clear();
                        loadFrameList();
                        loadFrames();
                        prefsEditor.putBoolean("newFrame", true);
                        prefsEditor.apply();
                        // Four built-ins and six saved files give onDevice 10, plus gridMode 1
                        // when ad slots are present, so the list scrolls to position 10.
                        int onDevice = defaultFrames.length + (frameFiles != null ? frameFiles.length : 0);
                        if (adapter.getItemCount() == FrameAssets.waterfallUrls.length + defaultItemCount) {
                            frameCount = onDevice;
                        } else {
                            frameCount = onDevice + gridMode;
                        }
                        framesList.scrollToPosition(frameCount - 1);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
                // Reset on the UI thread before the background work starts, so each task begins in
                // the not-failed state.
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

}
