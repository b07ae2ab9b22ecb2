/*
 * Shows a two-column grid of nature frames: built-in drawables first, then files already saved in
 * the app's .nature folder, then icons of remote frames not yet downloaded. Native ad rows sit at
 * list positions 8 and 17, and a banner goes in adContainer when online. onCreate scans the
 * folder, builds the remote lists and calls reloadFrames, which rebuilds displayItems and installs
 * a fresh FrameAdapter; the same three steps rerun after a download succeeds or FramesActivity
 * returns OK. Tapping a download icon runs ImageDownloadTask, which saves the PNG into the folder.
 * A photo picked through GalleryActivity is decoded into FrameAssets.photo1Bitmap before
 * FramesActivity starts.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;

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
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.FrameAssets;
import imaging.BitmapUtils;
import network.NetworkUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class NatureActivity extends Activity {

    /**
     * Remote frames whose file is not yet in the folder: frameUrls holds download URLs and
     * framePaths the matching icon URLs at the same index. loadFrameLists only appends, so callers
     * clear both first.
     */
    private ArrayList<String> frameUrls, framePaths;
    private ImageButton backButton;
    /**
     * Drawable resource ids of the built-in frames, taken from FrameAssets.natureDrawables; they
     * lead displayItems.
     */
    private Integer[] assetFrames;
    private File frameDir = null;
    private RecyclerView framesView;

    /**
     * Read from the launching intent's "type" extra and forwarded to FramesActivity as
     * "frame_type".
     */
    private int frameType = 0;
    /**
     * clickedIndex is forwarded to FramesActivity as "click". frameCount is the adapter position
     * where on-device frames end and download-needed frames begin; it is recomputed on each frame
     * bind and after a download.
     */
    int clickedIndex,frameCount;
    /**
     * Holds the "newFrame" flag: cleared on create and when a download starts, set after a
     * successful download, and read by the binding to show the new badge.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Shared with ImageDownloadTask: the background step writes the decoded bitmap and the failure
     * flag, onPreExecute resets the flag, and onPostExecute reads both on the main thread.
     */
    private Bitmap downloadedBitmap;
      private boolean downloadFailed = false;
    /**
     * Frame folder path, storage root plus "/Photog/.nature/"; the folder scan, the remote-list
     * build and the download task all use it.
     */
    private String frameDirectory;
    /**
     * Every entry of the frame folder as last listed by scanLocalFrames; stays null if the path
     * was never a directory.
     */
    private File[] localFrames;
    private SpotsProgressDialog progressDialog;
    /**
     * gridTier is 0, 1 or 2 by the number of local files (up to 4, up to 12, more) and is added to
     * frameCount when the list has ad slots.
     */
    Animation bounceAnimation;  private int gridTier;

    /**
     * Maps each remote icon URL shown in the grid to its download URL; the download click looks it
     * up by the tapped item's string.
     */
    HashMap<String, String> downloadUrlByPath;

    /**
     * The ad view inflated by the most recent ad bind; onDestroy destroys only this one.
     */
    private NativeAdView nativeAdView;
    private FrameLayout adContainer;
    private AdView bannerAdView;
    /**
     * nativeAd starts as the ad cached by adController and is then overwritten by each ad bind;
     * loadedAd is the newest ad delivered to addNativeAd.
     */
    private NativeAd nativeAd,loadedAd;
  /**
   * Grid items in adapter order: Integer drawable ids, String file paths or icon URLs, and at
   * positions 8 and 17 a NativeAd or null.
   */
  ArrayList<Object> displayItems = new ArrayList<>();
    /**
     * Items whose description is looked up by raw position in setFrameDescription; also part of
     * the item-count test natureUrls.length + assetRowCount used by the adapter and the download
     * task.
     */
    int assetRowCount = 4;
    /**
     * Every ad delivered to addNativeAd, kept so onDestroy can destroy them.
     */
    private final ArrayList<NativeAd> loadedAds = new ArrayList<>();
    private AdManager adController;




    /**
     * Rebuilds displayItems and installs a new FrameAdapter with a two-column grid.
     * scanLocalFrames and loadFrameLists must run first, since this reads localFrames, frameUrls
     * and framePaths. Any exception is swallowed; one thrown before setAdapter leaves the previous
     * adapter in place.
     */
    private void reloadFrames() {
      try {
          displayItems.clear(); // Clear the old list

          ArrayList<String> localFramePaths = new ArrayList<>();
          if (localFrames != null) {
              for (int i = 0; i < localFrames.length; i++) {
                  localFramePaths.add(localFrames[i].getAbsolutePath());
              }

          }

          Collections.addAll(displayItems, assetFrames);

          for (int i = 0; i < localFramePaths.size(); i++) {
              displayItems.add(localFramePaths.get(i));
          }

          for (int i = 0; i < framePaths.size(); i++) {
              displayItems.add(framePaths.get(i));
          }

          // Positions 8 and 17 are reserved for native ads
          displayItems.add(8, nativeAd);
          // ArrayList.add(index) needs index <= size, so the list needs at least 8 items for the
          // first insert and 16 for the second; with fewer, the exception skips the rest of the
          // method. nativeAd may still be null, which binds as an empty ad slot.
          displayItems.add(17, nativeAd);

          // A new adapter on each call; the loadNativeAd callback later writes a fresh ad into
          // slots 8 and 17 of this list.
          adapter = new FrameAdapter(this);
          if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
              loadNativeAd();
          }

          // For example 3 local files give tier 0, 9 give tier 1 and 20 give tier 2; with
          // localFrames null the previous tier is kept.
          if (localFrames != null) {
              if (localFrames.length <= 4) {
                  gridTier = 0;
              } else if (localFrames.length <= 12) {
                  gridTier = 1;
              } else {
                  gridTier = 2;
              }
          }

          downloadUrlByPath.clear();

          // Icon and download URL are paired by index; if framePaths is longer than frameUrls, the
          // extra icons get no entry and each exception is swallowed.
          for (int i = 0; i < framePaths.size(); i++) {
              try {
                  downloadUrlByPath.put(framePaths.get(i).toString(), frameUrls.get(i));
              } catch (IndexOutOfBoundsException e) {
                  e.printStackTrace();
              }
          }

          framesView.setHasFixedSize(true);

          // Frames (type 0) take one of the two columns; the lookup lets ad rows (type 1) span
          // both.
          GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

          layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
              @Override
              public int getSpanSize(int position) {
                  switch (adapter.getItemViewType(position)) {
                      case 0:
                          return 1;
                      case 1:
                          return 2;
                  }
                  // The adapter returns only types 0 and 1, so this is not reached.
                  return -1;
              }
          });
          framesView.setLayoutManager(layoutManager);

          framesView.setAdapter(adapter);
      }catch (Exception e){
          e.printStackTrace();
      }

    }



    /**
     * Scales by densityDpi / 160 and truncates: at 480 dpi, 290 dp becomes 870 px and 1.5 dp
     * becomes 4 px.
     */
    private int dpToPx(float dp, Context context) {
        float scaleFactor = (float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
         int pixels = (int) (dp * scaleFactor);
        return pixels;
    }

    /**
     * Decodes the picked image with BitmapUtils, retrying once with BitmapUtils.maxSize at 400
     * after an OutOfMemoryError, then rotates it by the angle BitmapUtils reports. Returns null
     * when both decodes fail; any other exception from the first decode reaches the caller.
     */
    private Bitmap loadBitmapFromUri(Uri selectedImageUri) {
        Bitmap bitmap = null;

        // Get initial bitmap
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), selectedImageUri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Try to load a smaller bitmap
            try {
                BitmapUtils.maxSize = 400; // Set smaller size for retry
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), selectedImageUri);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Set after either retry outcome, so the static limit is back at 512 for later
            // decodes.
            BitmapUtils.maxSize = 512; // Reset to original size
        }

        // Rotate bitmap if necessary
        if (bitmap != null) {
            int angle = BitmapUtils.getRotation(getApplicationContext(), selectedImageUri);

            // Only quarter turns rotate; any other angle keeps the bitmap as decoded.
            if (angle == 270 || angle == 180 || angle == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(angle);

                try {
                    // Try to create a rotated bitmap
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // The fallback scales the whole image to half width and half height, rotated.
                    try {
                        // Fallback to a smaller bitmap if memory error occurs
                        matrix.postScale(0.5f, 0.5f);
                        // The scale applies after the rotation, so a 4000 x 3000 source turned 90
                        // degrees comes out as 1500 x 2000.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    // Other failures leave the unrotated bitmap in place.
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }


    /**
     * Loads a drawable resource through AppCompatDrawableManager and renders it into an ARGB_8888
     * bitmap at its intrinsic size; onCreate uses it for the back button. A drawable without a
     * positive intrinsic size makes createBitmap throw.
     */
    private static Bitmap drawableToBitmap(Context ctx, int drawableResId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(ctx, drawableResId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the drawable is wrapped and mutated, so tinting it does not change
            // other users of the same resource.
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
     /**
      * Opens GalleryActivity under request code 1; the chosen image comes back to onActivityResult
      * as the "image_uri" extra.
      */
     final void openGallery() {
        try {
            Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivityForResult(i, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback of loadNativeAd. If the activity is finishing, destroyed or being recreated, the ad
     * is destroyed at once. Otherwise it is recorded, the same ad object goes into both slots 8
     * and 17, and each slot is rebound. A list shorter than 18 items throws here and the exception
     * is swallowed.
     */
    private void addNativeAd(NativeAd ad) {

        try{



        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            ad.destroy();
            return;
        }
        loadedAd = ad;
        loadedAds.add(ad);
        displayItems.set(8, loadedAds.get(loadedAds.size() - 1));
        adapter.notifyItemChanged(8);

            displayItems.set(17, loadedAds.get(loadedAds.size() - 1));
            adapter.notifyItemChanged(17);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadNativeAd() {
        try {
            // The ads manager calls back with each loaded ad, which addNativeAd places into the
            // list.
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> addNativeAd(ad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends to frameUrls and framePaths each remote nature frame whose file name is not among
     * the .png files in the frame folder. A folder with no .png adds every remote frame; a failed
     * listing (null) adds none.
     */
    private void loadFrameLists() {
        try {
            File frameDirectory = new File(this.frameDirectory);
            String[] onlineFrameFiles = frameDirectory.list(new FilenameFilter() {
                @Override
                public boolean accept(File directory, String filename) {
                    return filename.endsWith(".png");
                }
            });
            if (onlineFrameFiles != null) {
                if (onlineFrameFiles.length == 0) {
                    Collections.addAll(frameUrls, FrameAssets.natureUrls);
                    Collections.addAll(framePaths, FrameAssets.natureIconUrls);
                } else {
                    boolean b = false;
                    for (int i = 0; i < FrameAssets.natureUrls.length; i++) {
                        for (int j = 0; j < onlineFrameFiles.length; j++) {
                            String[] urlParts = FrameAssets.natureUrls[i].split("/");
                            String urlFileName = urlParts[4];
                            if (urlFileName.equals(onlineFrameFiles[j])) {
                                b = true;
                                break;
                            }
                        }
                        if (!b) {
                            // Icons come from natureIconUrls at the same index, so that array must
                            // be at least as long as natureUrls.
                            frameUrls.add(FrameAssets.natureUrls[i]);
                            framePaths.add(FrameAssets.natureIconUrls[i]);
                        } else {
                            // Reset so the next URL starts unmatched.
                            b = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the accessibility description of a frame cell. adjustedPosition removes the ad slots
     * before the item: position 5 stays 5, 9 becomes 8 and 18 becomes 16.
     */
    private void setFrameDescription(ImageView imageView, Object image, int position, String[] descriptions) {
        int adjustedPosition;

        if (position < 8) {
            adjustedPosition = position;
        } else if (position < 17) {
            adjustedPosition = position - 1;
        } else {
            adjustedPosition = position - 2;
        }

        try {

            // Items below assetRowCount adjust to themselves, so descriptions is indexed by raw
            // position here.
            if (adjustedPosition < assetRowCount) {
                imageView.setContentDescription(descriptions[position]);
            } else {
                String imagePath = image.toString();

                if (imagePath.contains("nature/5")) {
                    imageView.setContentDescription(descriptions[4]);
                } else if (imagePath.contains("nature/6")) {
                    imageView.setContentDescription(descriptions[5]);
                } else if (imagePath.contains("nature/7")) {
                    imageView.setContentDescription(descriptions[6]);
                } else if (imagePath.contains("nature/8")) {
                    imageView.setContentDescription(descriptions[7]);
                } else if (imagePath.contains("nature/9")) {
                    imageView.setContentDescription(descriptions[8]);
                } else if (imagePath.contains("nature/10")) {
                    imageView.setContentDescription(descriptions[9]);
                }else if (imagePath.contains("nature/11")) {
                    imageView.setContentDescription(descriptions[10]);
                } else if (imagePath.contains("nature/12")) {
                    imageView.setContentDescription(descriptions[11]);
                }
                else if (imagePath.contains("nature/13")) {
                    imageView.setContentDescription(descriptions[12]);
                } else if (imagePath.contains("nature/14")) {
                    imageView.setContentDescription(descriptions[13]);
                }
                else if (imagePath.contains("nature/15")) {
                    imageView.setContentDescription(descriptions[14]);
                } else if (imagePath.contains("nature/16")) {
                    imageView.setContentDescription(descriptions[15]);
                }
                else if (imagePath.contains("nature/17")) {
                    imageView.setContentDescription(descriptions[16]);
                } else if (imagePath.contains("nature/18")) {
                    imageView.setContentDescription(descriptions[17]);
                }
                else if (imagePath.contains("nature/19")) {
                    imageView.setContentDescription(descriptions[18]);
                } else if (imagePath.contains("nature/20")) {
                    imageView.setContentDescription(descriptions[19]);
                }else {
                    imageView.setContentDescription("Nature frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Refreshes localFrames with every entry of the frame folder, not only .png files; if the path
     * is not a directory, the previous array is kept.
     */
    public void scanLocalFrames() {
        try {
            frameDir = new File(frameDirectory);
            if (frameDir.isDirectory()) {
                localFrames = frameDir.listFiles();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Request 1 is the gallery pick; 3004 is the return from FramesActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
                Uri selectedImageUri = data.getParcelableExtra("image_uri");


                // Recycle previous bitmap
                if (FrameAssets.photo1Bitmap != null) {
                    // photo1Bitmap is a static in FrameAssets; it is recycled and cleared before
                    // the new decode, and a failing recycle also finishes this activity.
                    try {
                        FrameAssets.photo1Bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    } finally {
                        FrameAssets.photo1Bitmap = null;
                    }
                }

                if (selectedImageUri != null) {
                    // May store null if decoding failed; FramesActivity is started anyway.
                    FrameAssets.photo1Bitmap = loadBitmapFromUri(selectedImageUri);

                    // Ensure intent creation and setup for FramesActivity
                    Intent framesActivityIntent = new Intent(getApplicationContext(), FramesActivity.class);
                    framesActivityIntent.putExtra("frame_type", frameType);
                    framesActivityIntent.putExtra("click", clickedIndex);
                    startActivityForResult(framesActivityIntent, 3004);
                }
            } else if (requestCode == 3004 && resultCode == RESULT_OK) {
                if (data != null) {
                    frameUrls.clear();
                    framePaths.clear();
                    scanLocalFrames();
                    // Lists are cleared first because loadFrameLists only appends; the rescan and
                    // rebuild pick up any change in the frame folder.
                    loadFrameLists();
                    reloadFrames();
                }
            } else if (requestCode != 3004) {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception here, such as a non-memory decode failure, ends in this toast.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        try{
              super.onBackPressed();
              overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);

        try {
             frameDirectory = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.nature/";
             downloadUrlByPath = new HashMap<>();
            adController = PhotoGApplication.getInstance().getAdsManager().getAdManager();
             // nativeAd may stay null here; reloadFrames inserts whatever it holds.
             if (adController!=null){nativeAd = adController.getNativeAd();}
             backButton = findViewById(R.id.back);
             progressDialog = new SpotsProgressDialog(this, "Downloading.....");
            Bitmap backBitmap = drawableToBitmap( getApplicationContext(), R.drawable.ic_back );
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            backButton.setImageBitmap(backBitmap);
            framesView = findViewById(R.id.framesView);
            getResources().getDisplayMetrics();
            // Temporary layout; reloadFrames replaces it with a grid whose ad rows span both
            // columns.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
            framesView.setLayoutManager(layoutManager);
            frameUrls = new ArrayList<>();
            framePaths = new ArrayList<>();

            adContainer = findViewById(R.id.ad_view_container);
            // The banner is set up only when online, and the work is posted through the container
            // so it runs once the view is attached.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                adContainer
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                                    // The container takes the banner's pixel height before the
                                    // request, so the space is reserved while the ad loads.
                                    params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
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
                                            // The banner is attached only if the activity is still
                                            // alive; it stays hidden while being added and becomes
                                            // visible as the slide-in starts.
                                            if (!NatureActivity.this.isFinishing() && !NatureActivity.this.isChangingConfigurations() && !NatureActivity.this.isDestroyed()) {

                                                adContainer.removeAllViews();
                                                bannerAdView.setVisibility(View.GONE);

                                                adContainer.addView(bannerAdView);
                                                Animation bottomToTop = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                                bottomToTop.setStartOffset(0);
                                                bannerAdView.startAnimation(bottomToTop);
                                                bannerAdView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });

                                } else {
                                    // Without a banner size the container is hidden, as it is
                                    // offline below.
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

            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
             prefsEditor = prefs.edit();
            // Cleared on every open, so the new badge shows only after a download made on this
            // screen.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            this.frameDir = new File(frameDirectory);
            assetFrames = FrameAssets.natureDrawables;

            // Created so the folder listing and the download saves have a directory.
            if (!this.frameDir.exists()) {
                frameDir.mkdirs();
            }

            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // UP falls through so the tint is cleared after finish(). Returning true consumes
                    // every event.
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
            // Order matters: the folder scan and the remote-list build feed reloadFrames.
            scanLocalFrames();
            loadFrameLists();
            reloadFrames();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Releases the banner, the last inflated native ad view and every delivered native ad.
     * loadedAd is skipped in the loop and destroyed once afterwards; nativeAd and adController are
     * only dropped, not destroyed. Any exception is rethrown as a RuntimeException.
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

          if (adController!=null){
              adController = null;
          }

        if (nativeAd != null) {
            nativeAd = null;
        }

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
        throw new RuntimeException(e);
    }

    }




    /**
     * Replaced by each reloadFrames call; the span lookup and the download task read the current
     * one.
     */
    private FrameAdapter adapter;

    /**
     * Binds displayItems: type 1 rows are native ad slots spanning both columns, type 0 rows are
     * frame cells with a download icon and a new badge.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        // Outer activity, used by the click listeners of this package
        final NatureActivity activity = NatureActivity.this;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        @Override
        public int getItemViewType(int i) {

            // With an adController set, slots 8 and 17 are ads whatever they hold.
            if (adController != null){
                return (i == 8 || i == 17 ) ? 1 : 0;
            }else {

                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    // Without an adController the answer depends on the network at call time, and
                    // the method can change the list: online, at this item count, two null slots
                    // are inserted at 8 and 17 and an ad is requested. The count then grows, so
                    // this runs once for that state.
                    if (getItemCount() ==  FrameAssets.natureUrls.length+assetRowCount ) {
                        displayItems.add(8, null);
                         displayItems.add(17, null);
                        loadNativeAd();
                    }
                    return (i == 8 || i == 17) ? 1 : 0;
                }else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())){

                    // Offline at this count, frameCount is set to the on-device total and every
                    // position is a frame; at any other count, 8 and 17 stay ad slots.
                    if (getItemCount() == FrameAssets.natureUrls.length+assetRowCount) {
                        if (localFrames != null) {
                            frameCount = assetFrames.length + localFrames.length;
                        } else {
                            frameCount = assetFrames.length;
                        }
                        return 0;
                    }

                    return (i == 8 || i == 17) ? 1 : 0;
                }else {
                    return 0;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(holder.getAdapterPosition());

            if (viewType == 1) {
             try{
                 // A filled ad slot is full width and 290 dp high with margins; an empty slot
                 // shrinks to 100 dp.
                 RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                         RelativeLayout.LayoutParams.MATCH_PARENT,
                         dpToPx(290, getApplicationContext()));

                 RelativeLayout.LayoutParams emptyAdParams = new RelativeLayout.LayoutParams(
                         RelativeLayout.LayoutParams.MATCH_PARENT,
                         dpToPx(100, getApplicationContext()));

                 int dpMargin_bottom = dpToPx(5, getApplicationContext());
                 int dpMargin_left = dpToPx(1.5f, getApplicationContext());
                 int dpMargin_right = dpToPx(18, getApplicationContext());
                 layoutParams.setMargins(dpMargin_left, dpToPx(10, getApplicationContext()), dpMargin_right, dpMargin_bottom);

                 try{
                     AdViewHolder adViewHolder = (AdViewHolder) holder;
                     View root = getLayoutInflater().inflate(R.layout.ad_unified, null);
                     // Overwrites the activity field, so onDestroy reaches only the view of the
                     // last ad bound.
                     nativeAdView = root.findViewById(R.id.ad);

                     try {
                         // A frame item at this position throws ClassCastException and leaves
                         // nativeAd at its earlier value; a null slot sets it to null.
                         nativeAd = (NativeAd) displayItems.get(holder.getAdapterPosition());
                     } catch (ClassCastException e) {
                         e.printStackTrace();
                     }

                     if (nativeAd != null) {
                         try {
                             PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                             adViewHolder.adPlaceholder.removeAllViews();
                             if (root.getParent() != null) {
                                 ((ViewGroup) root.getParent()).removeView(root);
                             }
                             adViewHolder.adPlaceholder.addView(root);
                             adViewHolder.adPlaceholder.setLayoutParams(layoutParams);
                             adViewHolder.adPlaceholder.invalidate();

                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     } else {
                         adViewHolder.adPlaceholder.setLayoutParams(emptyAdParams);

                     }
                 }catch (Exception e){
                     e.printStackTrace();
                 }


             }catch (Exception e){
                 e.printStackTrace();
             }

            } else {
             try{
                 final FrameViewHolder frameHolder = (FrameViewHolder) holder;
                 int adapterPosition = holder.getAdapterPosition();


                 // frameCount counts items stored on the device, drawables plus folder files, plus
                 // gridTier when the list is not at the natureUrls.length + assetRowCount size.
                 // Example: 6 drawables, 5 files and tier 1 give 12, so positions 0 to 11 are on
                 // the device and 12 onward need downloading.
                 if (getItemCount() == FrameAssets.natureUrls.length+assetRowCount) {
                     if (localFrames != null) {
                         frameCount = assetFrames.length + localFrames.length;
                     } else {
                         frameCount = assetFrames.length;
                     }
                 } else {
                     if (localFrames != null) {
                         frameCount = assetFrames.length + localFrames.length + gridTier;
                     } else {
                         frameCount = assetFrames.length + gridTier;
                     }
                 }

                 // String items, folder paths and icon URLs alike, go through
                 // NetworkUtils.assetUrl; Integer drawable ids go to Glide as they are. The
                 // thumbnail shows a tenth-size image first.
                 Glide.with(context)
                         .load(displayItems.get(adapterPosition) instanceof String ? NetworkUtils.assetUrl((String) displayItems.get(adapterPosition)) : displayItems.get(adapterPosition))
                         .animate(R.anim.layout_animation_fall_down)
                         .thumbnail(0.1f)
                         .skipMemoryCache(false)
                         .placeholder(R.drawable.symbol)
                         .into(frameHolder.frameImage);

                 setFrameDescription(frameHolder.frameImage, displayItems.get(adapterPosition), adapterPosition, FrameAssetCatalog.natureFrameNames);

                 if (adapterPosition < frameCount) {
                     frameHolder.newBadge.setVisibility(View.GONE);
                     frameHolder.downloadIcon.setVisibility(View.GONE);

                     // The badge needs the "newFrame" flag and at least 5 on-device positions, and
                     // only the last of them, frameCount - 1, shows it.
                     if (prefs.getBoolean("newFrame", false) && frameCount >= 5) {
                         if (adapterPosition != frameCount - 1) {
                             frameHolder.newBadge.setVisibility(View.GONE);
                         } else {
                             frameHolder.newBadge.setVisibility(View.VISIBLE);
                         }
                     }
                 } else {
                     // Positions from frameCount on are remote icons, so the download icon shows.
                     frameHolder.newBadge.setVisibility(View.GONE);
                     frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                 }
                 // The position is captured at bind time; the download URL is looked up by that
                 // item's string in downloadUrlByPath, and a missing entry passes a null URL to
                 // the task.
                 frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         if (NetworkUtils.isNetworkAvailable(NatureActivity.this)) {
                             // Clears the badge flag before the new download starts.
                             prefsEditor.putBoolean("newFrame", false);
                             prefsEditor.apply();
                             try {
                                 ImageDownloadTask downloadTask = new ImageDownloadTask(
                                         downloadUrlByPath.get(displayItems.get(adapterPosition).toString()),
                                         frameHolder.frameImage);
                                 downloadTask.execute();
                             }catch (Exception e){
                                 e.printStackTrace();
                             }

                         } else {
                             // Offline: shows check_internet_dialog_layout in a title-less dialog
                             // with a transparent window background.
                             Dialog noInternetDialog = new Dialog(NatureActivity.this);
                             noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                             LayoutInflater inflaterInternet = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                             noInternetDialog.setContentView(inflaterInternet.inflate(R.layout.check_internet_dialog_layout, null));
                             noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                             noInternetDialog.show();
                         }
                     }
                 });

                 // Frame taps go to NatureFrameClickListener with this adapter, the holder and the
                 // bind-time position.
                 frameHolder.frameImage.setOnClickListener(new NatureFrameClickListener(this, frameHolder, adapterPosition));

             }catch (Exception e){
                 e.printStackTrace();
             }
            }
        }


        /**
         * Ad rows use ad_layout inflated without a parent; frame cells use gridview_row inflated
         * against the RecyclerView.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View root = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                holder = new AdViewHolder(root);
            } else {
                View root = inflater.inflate(R.layout.gridview_row, parent, false);
                holder = new FrameViewHolder(root);
            }
            return holder;

        }

        class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView frameImage;
            private ImageView downloadIcon;
            RelativeLayout newBadge;
             private int cellWidth;
            private final int cellHeight;

            FrameViewHolder(View view) {

                super(view);
                frameImage = view.findViewById(R.id.iv);
                downloadIcon = view.findViewById(R.id.downloadImage);
                 newBadge = view.findViewById(R.id.cornerNew);

                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int borderSpacing = dpToPx(15, context.getApplicationContext());
                int layoutCellWidth = dpToPx(8, context.getApplicationContext());

                // Half the screen width minus 15 dp, with height in an 800:550 ratio. At 1080 px
                // and 480 dpi, 15 dp is 45 px, so the cell is 495 x 720 px, the left margin is
                // (int)(45 * -0.3) = -13 px and the top margin is (int)(24 / 1.25) = 19 px.
                cellWidth = (screenWidth / 2) - borderSpacing;
                cellHeight = (int) (cellWidth * 800 / 550.0f);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
                layoutParams.setMargins((int) (borderSpacing * -0.3f), (int) (layoutCellWidth / 1.25f), 0, 0);
                view.setLayoutParams(layoutParams);

            }

        }

    }

    /**
     * adPlaceholder receives the inflated native ad view, or just the 100 dp size when the slot
     * has no ad.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {


        private FrameLayout adPlaceholder;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPlaceholder = itemView.findViewById(R.id.popup_adplaceholder);

        }
    }



/**
 * Downloads one frame image off the main thread and saves it as a PNG in the frame folder. On
 * success it shows the image in the tapped cell and rebuilds the grid. The URL comes from the
 * constructor, and execute() is called with no arguments, so doInBackground ignores its
 * parameters.
 */
class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

    private String imageUrl;
    ImageView targetView;

    ImageDownloadTask(String url, ImageView targetImage) {
        imageUrl = url;
        targetView = targetImage;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        File imageFile = null;
        try {
            URL url = new URL(NetworkUtils.assetUrl(imageUrl));
            InputStream inputStream = url.openStream();
            try {
                downloadedBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (OutOfMemoryError e) {
                // The stream is reopened and decoded at inSampleSize 2, halving each side: 1100 x
                // 1600 becomes 550 x 800.
                inputStream.close();
                inputStream = url.openStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                downloadedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            File folder = new File(frameDirectory);
            folder.mkdirs();
            imageFile = new File(folder, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));

            if (imageFile.exists()) {
                imageFile.delete();
            }

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(imageFile);
                // PNG is lossless, so quality 100 changes nothing. If decodeStream returned null,
                // this call throws and the download is marked failed.
                downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {

                if (imageFile != null && imageFile.exists()) {
                    // A partly written file is deleted.
                    imageFile.delete();
                }
                downloadFailed = true;

                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

            if (imageFile != null && imageFile.exists()) {
                imageFile.delete();
            }
            downloadFailed = true;
            e.printStackTrace();
        }

        // onPostExecute reads the shared field downloadedBitmap rather than this return value.
        return downloadedBitmap;
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    /**
     * Runs on the main thread: dismisses the dialog and, only on success, rebuilds the grid, sets
     * "newFrame" so the badge shows, and recomputes frameCount by the same rule as the frame
     * binding.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!downloadFailed) {
                targetView.setImageBitmap(downloadedBitmap);
                scanLocalFrames();
                // Cleared before loadFrameLists because it appends.
                frameUrls.clear();
                framePaths.clear();
                loadFrameLists();
                reloadFrames();
                prefsEditor.putBoolean("newFrame", true);
                prefsEditor.apply();
                int onDevice = assetFrames.length + (localFrames != null ? localFrames.length : 0);
                if (adapter.getItemCount() == FrameAssets.natureUrls.length + assetRowCount) {
                    frameCount = onDevice;
                } else {
                    frameCount = onDevice + gridTier;
                }
                // Example: 6 drawables and 5 files at tier 1 give frameCount 12, so the grid
                // scrolls to position 11, the badged cell.
                framesView.scrollToPosition(frameCount - 1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the download dialog and resets the failure flag before the background step.
     */
    @Override
    protected void onPreExecute() {
      try {
          super.onPreExecute();

          if (progressDialog != null) {
              if (!progressDialog.isShowing()) {
                  progressDialog.show();
              }
          }
          downloadFailed = false;

      }catch (Exception e){
          e.printStackTrace();
      }
    }
}
}
