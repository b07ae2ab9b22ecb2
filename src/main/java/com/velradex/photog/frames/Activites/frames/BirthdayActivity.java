/*
 * Shows a two-column grid of birthday frames where the user can download a frame or pick a photo
 * to place in one. Building the list takes three steps in this order. refreshFrameFiles lists the
 * saved files. loadDownloadedFrames collects the URLs and icon names of frames not yet saved.
 * loadFrames then fills adapterItems with bundled drawables, saved file paths, those icon names
 * and two native ad slots at positions 8 and 17. FrameAdapter binds that list, and frameCount
 * marks where on-device frames end and downloadable ones begin. A tap on an on-device frame opens
 * the gallery, whose result starts FramesActivity; a tap on another frame runs DownloadFrameTask,
 * which saves the PNG and rebuilds the whole list the same way.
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

import ads.AdManager;

import com.bumptech.glide.Glide;

import imaging.BitmapUtils;

import network.NetworkUtils;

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

public class BirthdayActivity extends Activity {
    /**
     * URLs of frames that have no saved file yet; entry i pairs with frameNames entry i, and
     * loadFrames turns these pairs into frameUrlByName.
     */
    private ArrayList<String> frameUrls;
    /**
     * Icon names of the frames still to download; they form the tail of adapterItems and are the
     * keys of frameUrlByName.
     */
    private ArrayList<String> frameNames;
    /**
     * Read from the "type" extra in onCreate and passed on to FramesActivity as "frame_type".
     */
    private int frameType;

    /**
     * Looks up the download URL of an undownloaded item by its adapter item text, when its
     * download icon or image is tapped.
     */
    HashMap<String, String> frameUrlByName;
    /**
     * Written by DownloadFrameTask on its background thread and read again in onPostExecute on the
     * main thread.
     */
    private Bitmap downloadedBitmap;
    private String framesDir;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private SpotsProgressDialog progressDialog;
    /**
     * frameFiles holds every entry of the frames folder as of the last refreshFrameFiles, and
     * stays null while that folder has never been a directory.
     */
    private File framesFolder, frameFiles[];
    private boolean downloadFailed = false;
    private RecyclerView framesView;
    /**
     * Backing list of FrameAdapter: Integer drawable ids, String file paths or icon names, and a
     * NativeAd or null at each ad slot.
     */
    ArrayList<Object> adapterItems = new ArrayList<>();
    /**
     * Set by BirthdayFrameAnimationListener to the tapped position minus the ad slots before it,
     * then sent to FramesActivity as "click".
     */
    int clickedIndex;
    int staticFrameCount = 4;
    /**
     * Number of adapter positions, ad slots included, that show on-device frames; cells at or
     * above it show a download icon instead.
     */
    int frameCount;
    Animation bounceAnimation;
    private FrameAdapter adapter;
    private ImageButton backButton;
    private Integer defaultFrames[];
    private FrameLayout adContainer;
    /**
     * While non-null, getItemViewType treats positions 8 and 17 as ad rows without checking the
     * network.
     */
    private AdManager adLoader;
    /**
     * Every ad delivered to onNativeAdLoaded is kept here so onDestroy can destroy each one.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private NativeAd nativeAd, latestNativeAd;
    private int pageTier;
    private NativeAdView nativeAdView;
    private AdView bannerAdView;

    /**
     * Builds the adapter items (bundled frames, downloaded frames, frames still to download)
     * and attaches the adapter. Positions 8 and 17 are reserved for native ads.
     */
    private void loadFrames() {
        try {
            // Cleared first because every reload rebuilds the whole list from defaultFrames,
            // frameFiles and frameNames.
            adapterItems.clear();
            ArrayList<String> downloadedFrames = new ArrayList<>();
            if (frameFiles != null) {
                for (int i = 0; i < frameFiles.length; ++i) {
                    downloadedFrames.add(frameFiles[i].getAbsolutePath());
                }
            }
            // Bundled drawables come first, then saved file paths, then undownloaded names, so
            // frameCount can split on-device cells from the rest by position alone.
            Collections.addAll(adapterItems, defaultFrames);
            for (int j = 0; j < downloadedFrames.size(); ++j) {
                adapterItems.add(downloadedFrames.get(j));
            }
            for (int l = 0; l < frameNames.size(); ++l) {
                adapterItems.add(frameNames.get(l));
            }
            // Inserting at 8 shifts later items right, so index 17 is counted after the first
            // slot. The list needs at least 8 items before the first insert and 17 after it, or
            // add throws and the outer catch skips the rest, adapter included. nativeAd may be
            // null here; the slot then stays empty until onNativeAdLoaded fills it.
            adapterItems.add(8, nativeAd);
            adapterItems.add(17, nativeAd);
            adapter = new FrameAdapter(BirthdayActivity.this);
            // The ad is requested only when online; its result later replaces whatever sits in
            // slots 8 and 17.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                loadNativeAd();
            // pageTier counts the ad slots that fall among the on-device cells when four bundled
            // frames come first. Up to 4 files end before position 8, giving 0. Up to 12 files end
            // before position 17, giving 1. More files give 2.
            if (frameFiles != null) {
                if (frameFiles.length <= 4)
                    pageTier = 0;
                else if (frameFiles.length <= 12)
                    pageTier = 1;
                else
                    pageTier = 2;
            }
            // Pairs names and URLs by index; if frameUrls is shorter, the name without a URL is
            // skipped by the caught exception.
            frameUrlByName.clear();
            for (int i = 0; i < frameNames.size(); ++i) {
                try {
                    frameUrlByName.put(frameNames.get(i).toString(), frameUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            // Ad rows (view type 1) span both columns, while frame rows take one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (adapter.getItemViewType(i)) {
                        case 1:
                            return 2;
                        case 0:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });

            // Replaces the plain grid manager set in onCreate with this one, which carries the
            // span rules.
            framesView.setLayoutManager(gridLayoutManager);
            framesView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Puts the loaded native ad into the ad slots at positions 8 and 17.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        try {

            // An ad that arrives while the activity is closing or being recreated is destroyed at
            // once instead of being shown.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            latestNativeAd = nativeAd;
            nativeAds.add(nativeAd);
            // Both slots show the newest ad, and the ad also stays in nativeAds for cleanup.
            adapterItems.set(8, nativeAds.get(nativeAds.size() - 1));
            // notifyItemChanged rebinds only that row, and onBindViewHolder then reads the
            // NativeAd back out of adapterItems.
            adapter.notifyItemChanged(8);
            adapterItems.set(17, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(17);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd() {
        try {
            //requests a native ad; the result is handled by onNativeAdLoaded
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id),
                    this::onNativeAdLoaded);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Draws the drawable resource into a new Bitmap.
     * */
    private static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);
        // Before Lollipop the drawable is wrapped and mutated, which gives it its own state apart
        // from other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        }
        // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1, and
        // createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    final void openGallery() {
        Intent galleryIntent = new Intent(getApplicationContext(), GalleryActivity.class);
        try {
            // Request code 1 is the one onActivityResult checks to read the picked image.
            startActivityForResult(galleryIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Collects the frames that are not yet downloaded into frameUrls and frameNames.
     */
    private void loadDownloadedFrames() {
        try {
            // Only names ending in .png count, which is the format DownloadFrameTask saves. list
            // returns null when the folder is missing or unreadable, and then nothing is added.
            String[] downloadedFrames = new File(framesDir).list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.endsWith(".png");
                }
            });

            if (downloadedFrames != null) {
                // An empty folder means every birthday URL and icon name is still to download.
                if (downloadedFrames.length == 0) {
                    Collections.addAll(frameUrls, FrameAssets.birthdayUrls);
                    Collections.addAll(frameNames, FrameAssets.birthdayIconUrls);
                } else {
                    boolean flag = false;
                    for (int i = 0; i < FrameAssets.birthdayUrls.length; ++i) {
                        for (int j = 0; j < downloadedFrames.length; ++j) {
                            if (FrameAssets.birthdayUrls[i].split("/")[4].equals(downloadedFrames[j])) {
                                flag = true;
                                break;
                            }
                        }
                        // Only URLs with no saved file join the two lists, which keeps frameUrls
                        // and frameNames index-aligned. flag is reset for the next URL.
                        if (!flag) {
                            frameUrls.add(FrameAssets.birthdayUrls[i]);
                            frameNames.add(FrameAssets.birthdayIconUrls[i]);
                        } else {
                            flag = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFrameDescription(ImageView frameImage, Object frameObject, int position, String[] descriptions) {
        // skip the ad slots at positions 8 and 17
        int ii = position;
        // ii is the position with ad slots taken out: position 5 stays 5, position 9 becomes 8 and
        // position 18 becomes 16.
        if (ii < 8) {
            ii = position;
        } else if (ii < 17) {
            ii = position - 1;
        } else {
            ii = position - 2;
        }
        try {
            // When ii is below 4, no ad slot comes before it, so position equals ii and can index
            // descriptions directly.
            if (ii < staticFrameCount) {
                frameImage.setContentDescription(descriptions[position]);
            } else {
                // "birthday/N" maps to descriptions[N - 1]; for example ".../birthday/12/..." uses
                // descriptions[11]. Numbers 1 to 4 and anything unmatched get the generic text.
                final String derivedUrl = frameObject.toString();
                if (derivedUrl.contains("birthday/5")) {
                    frameImage.setContentDescription(descriptions[4]);
                } else if (derivedUrl.contains("birthday/6")) {
                    frameImage.setContentDescription(descriptions[5]);
                } else if (derivedUrl.contains("birthday/7")) {
                    frameImage.setContentDescription(descriptions[6]);
                } else if (derivedUrl.contains("birthday/8")) {
                    frameImage.setContentDescription(descriptions[7]);
                } else if (derivedUrl.contains("birthday/9")) {
                    frameImage.setContentDescription(descriptions[8]);
                } else if (derivedUrl.contains("birthday/10")) {
                    frameImage.setContentDescription(descriptions[9]);
                } else if (derivedUrl.contains("birthday/11")) {
                    frameImage.setContentDescription(descriptions[10]);
                } else if (derivedUrl.contains("birthday/12")) {
                    frameImage.setContentDescription(descriptions[11]);
                } else if (derivedUrl.contains("birthday/13")) {
                    frameImage.setContentDescription(descriptions[12]);
                } else if (derivedUrl.contains("birthday/14")) {
                    frameImage.setContentDescription(descriptions[13]);
                } else if (derivedUrl.contains("birthday/15")) {
                    frameImage.setContentDescription(descriptions[14]);
                } else if (derivedUrl.contains("birthday/16")) {
                    frameImage.setContentDescription(descriptions[15]);
                } else if (derivedUrl.contains("birthday/17")) {
                    frameImage.setContentDescription(descriptions[16]);
                } else if (derivedUrl.contains("birthday/18")) {
                    frameImage.setContentDescription(descriptions[17]);
                } else if (derivedUrl.contains("birthday/19")) {
                    frameImage.setContentDescription(descriptions[18]);
                } else if (derivedUrl.contains("birthday/20")) {
                    frameImage.setContentDescription(descriptions[19]);
                } else if (derivedUrl.contains("birthday/21")) {
                    frameImage.setContentDescription(descriptions[20]);
                } else if (derivedUrl.contains("birthday/22")) {
                    frameImage.setContentDescription(descriptions[21]);
                } else if (derivedUrl.contains("birthday/23")) {
                    frameImage.setContentDescription(descriptions[22]);
                } else if (derivedUrl.contains("birthday/24")) {
                    frameImage.setContentDescription(descriptions[23]);
                } else {
                    frameImage.setContentDescription("Birthday frame");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by densityDpi / 160 and truncates: 15 dp at 480 dpi gives 45 px, and 1.5 dp at 240
     * dpi gives 2 px.
     */
    public int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    /**
     * Re-reads the frames folder. listFiles returns every entry, not only .png ones, and a path
     * that is not a directory leaves frameFiles as it was.
     */
    public void refreshFrameFiles() {
        try {
            framesFolder = new File(framesDir);
            if (framesFolder.isDirectory()) {
                frameFiles = framesFolder.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the image picked in the gallery (opens FramesActivity with it)
     * and the return from FramesActivity (reloads the frames).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // -1 is Activity.RESULT_OK; the gallery returns the chosen image under "image_uri".
            if (requestCode == 1 && resultCode == -1 && data != null) {
                Uri imageUri = data.getParcelableExtra("image_uri");
                // The previous photo in the shared FrameAssets slot is recycled before it is
                // replaced. If recycling throws, the activity finishes, but the finally block
                // clears the slot either way.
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
                    // The decoded photo, which is null if decoding failed, goes into
                    // FrameAssets.photo1Bitmap, and the frame type and clickedIndex travel as
                    // extras.
                    FrameAssets.photo1Bitmap = loadBitmapFromUri(imageUri);
                    Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                    intent.putExtra("frame_type", frameType);
                    intent.putExtra("click", clickedIndex);
                    startActivityForResult(intent, 3004);
                }
            } else if (requestCode == 3004 && resultCode == Activity.RESULT_OK) {
                // Back from FramesActivity with a result, the lists are cleared and rebuilt in the
                // onCreate order, because loadDownloadedFrames appends to the lists and loadFrames
                // reads the fresh frameFiles.
                if (data != null) {
                    frameUrls.clear();
                    frameNames.clear();
                    refreshFrameFiles();
                    loadDownloadedFrames();
                    loadFrames();
                }
            } else if (requestCode != 3004) {
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Other exceptions from the first decode are not caught here and reach onActivityResult, which
     * shows a toast.
     */
    private Bitmap loadBitmapFromUri(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(
                    getApplicationContext(), imageUri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // After running out of memory, the shared BitmapUtils.maxSize is lowered to 400
                // for one retry, and afterwards it is set to 512 whether or not the retry worked.
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(
                        getApplicationContext(), imageUri);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                bitmap = null;
            } catch (Exception e1) {
                e1.printStackTrace();
                bitmap = null;
            }
            BitmapUtils.maxSize = 512;
        }
        if (bitmap != null) {
            Matrix matrix;
            int angle = BitmapUtils.getRotation(
                    getApplicationContext(), imageUri);
            // Only quarter turns are applied; an angle of 0 or any other value returns the bitmap
            // as decoded.
            if (angle == 270 || angle == 180 || angle == 90) {
                matrix = new Matrix();
                matrix.setRotate(angle);
                try {
                    bitmap = Bitmap.createBitmap(bitmap,
                            0,
                            0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix,
                            true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // This fallback scales the whole image to half width and half height.
                        // If it also runs out of memory, the unrotated bitmap is returned.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap,
                                0,
                                0,
                                bitmap.getWidth(),
                                bitmap.getHeight(),
                                matrix,
                                true);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // The exit slide is set after super.onBackPressed has started finishing the activity.
            overridePendingTransition(R.anim.slide_from_top,
                    R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets up the views, the banner ad and the frame list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right,
                R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {

            // DownloadFrameTask saves into this hidden folder, and loadDownloadedFrames and
            // refreshFrameFiles read from it.
            framesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.birthday/";
            frameUrlByName = new HashMap<>();
            adLoader = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adLoader != null) {
                // A preloaded native ad, if there is one, becomes the first content of slots 8 and
                // 17 when loadFrames runs.
                nativeAd = adLoader.getNativeAd();
            }
            backButton = findViewById(R.id.back);
            // Shown and dismissed by DownloadFrameTask around each download.
            progressDialog = new SpotsProgressDialog(this, "Downloading.....");

            Bitmap backBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);


            backButton.setImageBitmap(backBitmap);
            framesView = findViewById(R.id.framesView);
            getResources().getDisplayMetrics();
            // Temporary; loadFrames replaces it with a manager that has span rules.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(BirthdayActivity.this, 2, GridLayoutManager.VERTICAL, false);
            framesView.setLayoutManager(gridLayoutManager);
            frameUrls = new ArrayList<>();
            frameNames = new ArrayList<>();

            adContainer = findViewById(R.id.ad_view_container);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // The banner setup is posted to the container's message queue and runs later on
                // the main thread. It sets the container to the banner's pixel height, or hides
                // the container when no banner size is known.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            params.height = (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext()));
                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(BirthdayActivity.this.getResources().getColor(R.color.banner_ad_bg_2));

                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            bannerAdView.loadAd(adRequest);
                            bannerAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // The loaded banner replaces the container's content and
                                    // slides in from the bottom, but only while the activity is
                                    // still alive.
                                    if ((!isFinishing()) && (!isChangingConfigurations()) && (!isDestroyed())) {
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                        animation.setStartOffset(0);
                                        bannerAdView.startAnimation(animation);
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
                // frameType stays 0 when the intent carries no extras.
                frameType = extras.getInt("type");
            }
            // Opening the screen clears "newFrame", so the badge stays hidden until a download
            // here sets the flag again.
            prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            framesFolder = new File(framesDir);

            defaultFrames = FrameAssets.birthdayDrawables;
            // The folder is created before the first listing, so refreshFrameFiles finds a
            // directory.
            if (!framesFolder.exists()) {
                framesFolder.mkdirs();
            }


            // Down tints the icon. Up finishes the activity and falls through to the cancel case,
            // so the tint is cleared too. Returning true consumes every event.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            backButton.getDrawable()
                                    .setColorFilter(getResources().getColor(R.color.clickColor),
                                            PorterDuff.Mode.SRC_ATOP);

                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            finish();
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                        }
                        default:
                            break;

                    }

                    return true;
                }
            });
            // First build of the list: list files, collect missing URLs, then build the adapter,
            // the same order used after every change.
            refreshFrameFiles();
            loadDownloadedFrames();
            loadFrames();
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
            if (adLoader != null) {
                adLoader = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
            // Each ad ever shown was collected in nativeAds, so all of them are destroyed here,
            // not just the latest.
            for (NativeAd ad : nativeAds) {
                ad.destroy();
            }
            nativeAds.clear();
            latestNativeAd = null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Binds adapterItems to the grid, with native ad rows as view type 1 and frame cells as view
     * type 0.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The click and animation listeners reach the activity's fields through this reference.
         */
        final BirthdayActivity activity = BirthdayActivity.this;
        private Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (i == 1) {
                // The ad row is inflated without a parent; its container's layout params are set
                // in onBindViewHolder.
                View adView = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                viewHolder = new NativeAdViewHolder(adView);
            } else {
                View view = inflater.inflate(R.layout.gridview_row, viewGroup, false);
                viewHolder = new FrameViewHolder(view);
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getItemViewType can insert null ad placeholders into adapterItems as a side effect
            // of this call.
            int viewType = getItemViewType(holder.getAdapterPosition());
            if (viewType == 1) {
                try {
                    // An ad row is 290 dp tall when it holds an ad, and 100 dp when its slot is
                    // still empty.
                    RelativeLayout.LayoutParams nativeparams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(290, BirthdayActivity.this.getApplicationContext()));
                    RelativeLayout.LayoutParams warningparams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(100, BirthdayActivity.this.getApplicationContext()));
                    int margin_bottom = dpToPx(5, BirthdayActivity.this.getApplicationContext());
                    int margin_left_top = dpToPx(1.5f, BirthdayActivity.this.getApplicationContext());
                    int margin_right = dpToPx(18, BirthdayActivity.this.getApplicationContext());
                    nativeparams.setMargins(margin_left_top, dpToPx(10, BirthdayActivity.this.getApplicationContext()), margin_right, margin_bottom);
                    try {
                        NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
                        View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        // Each bind overwrites nativeAdView, so onDestroy reaches only the most
                        // recently bound one.
                        nativeAdView = adLayout.findViewById(R.id.ad);
                        try {
                            // A null placeholder casts to null. A non-ad item throws
                            // ClassCastException, which is caught, and nativeAd keeps its previous
                            // value.
                            nativeAd = (NativeAd) adapterItems.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (nativeAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                viewHolder.nativeAdContainer.removeAllViews();

                                if (adLayout.getParent() != null) {
                                    (((ViewGroup) adLayout.getParent())).removeView(adLayout);
                                }
                                viewHolder.nativeAdContainer.addView(adLayout);
                                viewHolder.nativeAdContainer.setLayoutParams(nativeparams);
                                viewHolder.nativeAdContainer.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            viewHolder.nativeAdContainer.setLayoutParams(warningparams);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    final FrameViewHolder frameHolder = (FrameViewHolder) holder;

                    // frames below frameCount are available on the device
                    if (getItemCount() == FrameAssets.birthdayUrls.length + staticFrameCount) {
                        if (frameFiles != null) {
                            frameCount = defaultFrames.length + frameFiles.length;
                        } else {
                            frameCount = defaultFrames.length;
                        }
                    } else {
                        if (frameFiles != null) {
                            frameCount = defaultFrames.length + frameFiles.length + pageTier;
                        } else {
                            frameCount = defaultFrames.length + pageTier;
                        }
                    }

                    // String items (file paths and icon names) go through NetworkUtils.assetUrl,
                    // while Integer drawable ids are loaded directly.
                    Glide.with(context).load(adapterItems.get(holder.getAdapterPosition()) instanceof String ? NetworkUtils.assetUrl((String) adapterItems.get(holder.getAdapterPosition())) : adapterItems.get(holder.getAdapterPosition()))
                            .animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f).skipMemoryCache(false).placeholder(R.drawable.symbol).into(frameHolder.frameImage);

                    setFrameDescription(frameHolder.frameImage, adapterItems.get(holder.getAdapterPosition()),
                            holder.getAdapterPosition(), FrameAssetCatalog.birthdayFrameNames);

                    // On-device cells hide the download icon; the other cells show it and hide the
                    // badge.
                    if (holder.getAdapterPosition() < frameCount) {
                        frameHolder.newBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.GONE);
                        // The badge appears only on position frameCount - 1, the last on-device
                        // cell, and only when "newFrame" is set and frameCount is at least 5.
                        if (prefs.getBoolean("newFrame", false) && frameCount >= 5) {
                            if (holder.getAdapterPosition() != frameCount - 1)
                                frameHolder.newBadge.setVisibility(View.GONE);
                            else
                                frameHolder.newBadge.setVisibility(View.VISIBLE);
                        }
                    } else {

                        frameHolder.newBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.isNetworkAvailable(BirthdayActivity.this)) {
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {
                                    // The item's text is the key into frameUrlByName, and the
                                    // tapped image is the view filled with the frame if the
                                    // download succeeds.
                                    new DownloadFrameTask(frameUrlByName.get(adapterItems.get(holder.getAdapterPosition()).toString()), frameHolder.frameImage)
                                            .execute();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                final Dialog dialog = new Dialog(BirthdayActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater dialogInflator = (LayoutInflater)
                                        BirthdayActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView = dialogInflator.inflate(R.layout.check_internet_dialog_layout, null);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();

                            }


                        }
                    });
                    // A tap on the image bounces it, and the animation listener then opens the
                    // gallery or starts a download.
                    frameHolder.frameImage.setOnClickListener(new BirthdayFrameClickListener(this, frameHolder, holder));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public int getItemCount() {
            return adapterItems.size();

        }

        @Override
        public int getItemViewType(int position) {
            // With an ad manager, slots 8 and 17 are always ad rows.
            if (adLoader != null) {
                //To show Ads
                switch (position) {
                    case 8:
                        return 1;
                    case 17:
                        return 1;
                    default:
                        return 0;
                }
            } else {
                // With no ad manager but a network, a list without ad slots gets null placeholders
                // at 8 and 17, and a native ad is requested to fill them.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    if (getItemCount() == FrameAssets.birthdayUrls.length + staticFrameCount) {
                        adapterItems.add(8, null);
                        adapterItems.add(17, null);
                        loadNativeAd();
                    }
                    switch (position) {
                        case 8:
                            return 1;
                        case 17:
                            return 1;
                        default:
                            return 0;
                    }
                } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Offline with no ad slots, every row is a frame, and frameCount is reset to
                    // bundled frames plus saved files.
                    if (getItemCount() == FrameAssets.birthdayUrls.length + staticFrameCount) {
                        if (frameFiles != null)
                            frameCount = defaultFrames.length + frameFiles.length;
                        else
                            frameCount = defaultFrames.length;
                        return 0;
                    } else {
                        switch (position) {
                            case 8:
                                return 1;
                            case 17:
                                return 1;
                            default:
                                return 0;
                        }
                    }
                }
            }
            return 0;
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView frameImage;
            private final int itemHeight;
            private int itemWidth;
            private ImageView downloadIcon;
            RelativeLayout newBadge;

            FrameViewHolder(View v) {
                super(v);
                frameImage = v.findViewById(R.id.iv);
                downloadIcon = v.findViewById(R.id.downloadImage);
                newBadge = v.findViewById(R.id.cornerNew);

                // A cell is half the screen wide minus 15 dp, with height at an 800:550 ratio. A
                // screen 1080 px wide at 480 dpi gives 540 - 45 = 495 px wide and 720 px tall.
                itemWidth = (context.getResources().getDisplayMetrics().widthPixels) / 2;
                itemWidth = itemWidth - dpToPx(15, getApplicationContext());
                itemHeight = (int) (itemWidth * 800 / 550.0f);

                int left_top = dpToPx(15, getApplicationContext());
                // The left margin is -30% of 15 dp, which is -13 px at 480 dpi, and the top margin
                // is 8 dp / 1.25, which is 19 px.
                int margin = (int) (left_top * -0.3f);
                left_top = dpToPx(8, getApplicationContext());
                int high_margin = (int) (left_top / 1.25f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                params.setMargins(margin, high_margin, 0, 0);
                v.setLayoutParams(params);
            }
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout nativeAdContainer;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Downloads one frame, saves it as a PNG in framesDir, and then rebuilds the grid on the main
     * thread.
     */
    class DownloadFrameTask extends AsyncTask<String, String, Bitmap> {
        ImageView targetView;
        private String url;

        DownloadFrameTask(String url, ImageView targetView) {
            this.url = url;
            this.targetView = targetView;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            File frameFile = null;
            FileOutputStream fos = null;
            InputStream in = null;
            try {
                in = new URL(NetworkUtils.assetUrl(url)).openStream();
                try {
                    downloadedBitmap = BitmapFactory.decodeStream(in);
                } catch (OutOfMemoryError e) {
                    // After running out of memory, the stream is reopened and decoded at half
                    // width and half height (inSampleSize 2).
                    in.close();
                    in = new URL(NetworkUtils.assetUrl(url)).openStream();
                    BitmapFactory.Options options = new BitmapFactory
                            .Options();
                    options.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(in, null,
                            options);
                }
                File framesDirFile = new File(framesDir);
                framesDirFile.mkdirs();
                // The saved name is the last URL segment, which loadDownloadedFrames compares with
                // segment 4 of the same URL.
                frameFile = new File(framesDirFile, url.substring(url.lastIndexOf("/") + 1));

                if (frameFile.exists()) frameFile.delete();
                fos = new FileOutputStream(frameFile);
                // decodeStream returns null for data it cannot decode; compress then throws, and
                // the catch marks the download as failed.
                downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception ex) {
                // A partly written file is deleted, so loadDownloadedFrames still offers that
                // frame for download.
                if (frameFile != null && frameFile.exists()) {
                    frameFile.delete();
                }
                downloadFailed = true;
                ex.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(final Bitmap result) {

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // On success the tapped image shows the frame at once, and the lists are rebuilt
                // in the usual order.
                if (!downloadFailed) {
                    targetView.setImageBitmap(downloadedBitmap);

                    refreshFrameFiles();
                    frameUrls.clear();
                    frameNames.clear();
                    loadDownloadedFrames();
                    loadFrames();
                    // With "newFrame" set, onBindViewHolder badges the cell at frameCount - 1.
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // frameCount is computed here the same way as in onBindViewHolder, so the
                    // scroll lands on the last on-device cell.
                    int onDevice = defaultFrames.length + (frameFiles != null ? frameFiles.length : 0);
                    if (adapterItems.size() == FrameAssets.birthdayUrls.length + staticFrameCount) {
                        frameCount = onDevice;
                    } else {
                        frameCount = onDevice + pageTier;
                    }
                    framesView.scrollToPosition(frameCount - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
