/*
 * Shows a two-column grid of aquarium photo frames made of bundled drawables, PNG files already
 * saved in a storage folder, and catalog entries not yet downloaded, with native-ad cells in the
 * list and a banner below it. onCreate runs loadStoredFiles, loadFrameLists and refreshFrames in
 * that order, and the same sequence reruns after a download or when FramesActivity returns OK.
 * Tapping a local frame opens the gallery after an interstitial, decodes and rotates the picked
 * image into FrameAssets.photo1Bitmap, then starts FramesActivity with the frame type and index.
 * Tapping a remote frame runs DownloadFrameTask, which saves it and rebuilds the grid. A shared
 * "newFrame" preference marks the most recently downloaded frame with a corner badge.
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
import androidx.core.graphics.drawable.DrawableCompat;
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

public class AquariumActivity extends Activity {
    /**
     * Request code that onActivityResult uses to recognise the result coming back from
     * FramesActivity.
     */
    private static final int REQUEST_FRAME = 3004;

    private FrameLayout adContainer;
    private AdView banner;
    /**
     * Request code for GalleryActivity, started by openGallery.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    private ImageButton back;

    Animation bounce;
    /**
     * Read from the "type" extra in onCreate and defaults to 0 when there are no extras; it is
     * forwarded to FramesActivity as "frame_type".
     */
    private int frameType = 0;

    /**
     * Folder, ending in a slash, where DownloadFrameTask writes frames and where loadStoredFiles
     * and loadFrameLists list them.
     */
    private String mainpath;
    /**
     * Every entry of mainpath as returned by listFiles, with no extension filter. It stays null
     * while mainpath is not a directory, and every user checks for that null.
     */
    private File[] storedFileList;
    private File dir = null;
    private NativeAdView adView;

    private NativeAd mNativeAd;
    /**
     * Bundled drawable resource IDs; refreshFrames puts them first in items, so they always count
     * as local frames.
     */
    private Integer[] mThumbIds;
    private RecyclerView frameRecyclerView;
    SharedPreferences.Editor editor;
    /**
     * Shared by DownloadFrameTask's background and UI steps; onPostExecute displays this field,
     * not its bitmap argument.
     */
    private Bitmap theBitmap;
    /**
     * Cleared in onPreExecute and set by any failure in doInBackground; onPostExecute refreshes
     * the grid only while it is still false.
     */
    private boolean isFailed = false;
    private SpotsProgressDialog spots;
    private AdManager adManager;
    /**
     * Maps each pending frame's entry in items, taken from frameNames, to the download URL at the
     * same index in frameUrls. refreshFrames rebuilds it.
     */
    HashMap<String,String> iconUrls;
    /**
     * Frame index sent to FramesActivity as "click", with the ad slots subtracted from the grid
     * position.
     */
    int clickedPosition;
    private FrameAdapter adapter;
    /**
     * Number of leading items positions treated as local frames. Positions below it show as ready,
     * and positions at or above it show a download icon. It is recomputed during binding and after
     * each download.
     */
    int frameCount;
    private NativeAd mNativeAdFrames;


    // Positions 8 and 17 of this list are reserved for native ads
    final ArrayList<Object> items = new ArrayList<>();
    /**
     * Holds every native ad accepted by onNativeAdLoaded, so onDestroy can destroy each one.
     */
    private final ArrayList<NativeAd> ads = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // GalleryActivity returns the picked image as a Uri in the "image_uri" extra.
            if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
                Uri imageUri = data.getParcelableExtra("image_uri");

                // Releases the previous photo before replacing it; the finally block clears the
                // static field even when recycle throws.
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
                    // loadBitmap returns null when decoding fails. That null is stored and
                    // FramesActivity is still started.
                    final Bitmap bitmap = loadBitmap(imageUri);
                    FrameAssets.photo1Bitmap = bitmap;
                    Intent frameIntent = new Intent(getApplicationContext(), FramesActivity.class);
                    frameIntent.putExtra("frame_type", frameType);
                    frameIntent.putExtra("click", clickedPosition);
                    startActivityForResult(frameIntent, REQUEST_FRAME);
                }
            } else if (requestCode == REQUEST_FRAME && resultCode == RESULT_OK) {
                if (data != null) {
                    frameUrls.clear();
                    frameNames.clear();
                    loadStoredFiles();
                    loadFrameLists();
                    refreshFrames();
                }
            } else if (requestCode != REQUEST_FRAME) {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // Called after super so that the slide-down pair replaces the transition of the
            // finishing activity.
            AquariumActivity.this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is inflated full screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AquariumActivity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {
            mainpath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.aquarium/";
            iconUrls = new HashMap<>();
            // adManager may be null. FrameAdapter.getItemViewType uses that null to decide whether
            // it must insert ad placeholders itself.
            adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adManager != null) {
                mNativeAd = adManager.getNativeAd();
            }
            back = findViewById(R.id.back);
            spots = new SpotsProgressDialog(this, "Downloading.....");
            // The vector icon is drawn into a bitmap because the button is given it through
            // setImageBitmap.
            Bitmap backBitmap = vectorToBitmap(getApplicationContext(), R.drawable.ic_back);
            bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
            back.setImageBitmap(backBitmap);
            frameRecyclerView = findViewById(R.id.framesView);

            getResources().getDisplayMetrics();

            // Temporary; refreshFrames replaces it with a manager that has a span lookup letting
            // ad cells cover both columns.
            final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            frameRecyclerView.setLayoutManager(mLayoutManager);

            adContainer = findViewById(R.id.ad_view_container);

            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                // Posted so it runs after layout, once adContainer has LayoutParams. The cast
                // needs the container's parent to be a RelativeLayout.
                adContainer.post(() -> {
                            if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                                params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                                adContainer.setLayoutParams(params);
                                adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

                                banner = new AdView(getApplicationContext());
                                banner.setAdUnitId(getString(R.string.banner_id));

                                AdRequest adRequest = new AdRequest.Builder().build();

                                banner.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());

                                banner.loadAd(adRequest);
                                banner.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        // The banner can load after the user has left; view
                                        // changes are skipped once the activity is finishing,
                                        // recreating or destroyed.
                                        if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {

                                            adContainer.removeAllViews();
                                            // The banner is added hidden and then animated up from
                                            // the bottom, so it does not pop in.
                                            banner.setVisibility(View.GONE);
                                            adContainer.addView(banner);
                                            Animation slideUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                            slideUp.setStartOffset(0);
                                            banner.startAnimation(slideUp);
                                            banner.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } else {
                                // With no banner size available the container is hidden, and it
                                // takes up no space.
                                adContainer.setVisibility(View.GONE);
                            }
                        }
                );
            } else {
                adContainer.setVisibility(View.GONE);
            }


            // These lists must exist before loadFrameLists appends to them and before
            // onActivityResult clears them.
            frameUrls = new ArrayList<>();
            frameNames = new ArrayList<>();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                frameType = extras.getInt("type");
            }

            prefs = getApplicationContext().getSharedPreferences(
                    "MyPref", Context.MODE_PRIVATE);
            editor = prefs.edit();

            // Resetting the flag on every entry means the new-frame badge appears only after a
            // download made during this visit.
            editor.putBoolean("newFrame", false);
            editor.apply();

            dir = new File(mainpath);
            mThumbIds = FrameAssets.aquariumDrawables;
            // Creating the folder lets loadStoredFiles find a directory on first launch, where it
            // gets an empty array instead of leaving storedFileList null.
            if (!dir.exists())
                dir.mkdirs();

            // Pressing tints the icon, releasing finishes the activity, and cancelling only
            // removes the tint.
            back.setOnTouchListener((v, event) -> {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                back.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                                AquariumActivity.this.finish();
                                // falls through to clear the pressed state
                            case MotionEvent.ACTION_CANCEL: {
                                back.getDrawable().clearColorFilter();
                                back.invalidate();
                            }
                        }
                        // Consuming every event keeps the view receiving the matching UP or CANCEL
                        // after a DOWN, so the tint is always cleared.
                        return true;
                    }
            );

            // The order matters: refreshFrames reads storedFileList from loadStoredFiles and
            // frameNames and frameUrls from loadFrameLists.
            loadStoredFiles();
            loadFrameLists();
            refreshFrames();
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
            if (banner != null) {
                banner.destroy();
                banner = null;

            }
            // adView holds only the ad view inflated by the most recent ad-cell bind.
            if (adView != null) {
                adView.destroy();
                adView = null;

            }
            if (adManager != null) {
                adManager = null;
            }
            if (mNativeAd != null) {
                mNativeAd = null;
            }
            if (mNativeAdFrames != null) {
                mNativeAdFrames = null;
            }
            // The ad objects placed in items are the same objects held in ads, so this also
            // releases the ads shown in the grid.
            for (NativeAd loaded : ads) {
                loaded.destroy();
            }
            ads.clear();
        } catch (Exception e) {
            // A failure during this cleanup is rethrown as a RuntimeException, unlike the other
            // handlers here, which only print.
            throw new RuntimeException(e);
        }

    }

    private SharedPreferences prefs;

    private ArrayList<String> frameUrls;
    private ArrayList<String> frameNames;

    /**
     * Draws a drawable resource into a new ARGB_8888 bitmap at its intrinsic size. On older
     * platforms the drawable is wrapped and mutated first.
     */
    private static Bitmap vectorToBitmap(Context context, int resId) {


        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // Bitmap.createBitmap throws when either intrinsic dimension is not positive. In onCreate
        // that exception lands in the outer catch and skips the rest of the setup.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * The result comes back to onActivityResult under PICK_IMAGE_REQUEST.
     */
    final void openGallery() {
        try {
            startActivityForResult(new Intent(getApplicationContext(), GalleryActivity.class), PICK_IMAGE_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by refreshFrames from the stored file count: 0 for up to 4 files, 1 for 5 to 12, and 2
     * above that, so 13 files give 2. It is added to frameCount when ad slots are in items, moving
     * the local/remote boundary past the ads.
     */
    int adLayoutType;

    /**
     * Binds the activity's items list, showing frame cells for drawables, paths and names, and ad
     * cells at the slots chosen by getItemViewType.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int AD_TYPE = 1;
        public static final int FRAME_TYPE = 0;
        private final Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The type depends on position, on adManager, on the network state and on the list size.
         * Positions 8 and 17 are ad cells except in the offline branch when the size check
         * matches, where every position is a frame.
         */
        @Override
        public int getItemViewType(int position) {
            if (adManager != null) {
                if (position == 8 || position == 17) {
                    return AD_TYPE;
                } else {
                    return FRAME_TYPE;
                }

            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // No ad slots yet: insert placeholders and request a native ad
                    if (getItemCount() == FrameAssets.aquariumUrls.length + 4) {
                        // Each insertion shifts every later item down one. The list grows by two,
                        // so the size test stops matching on later calls. The span lookup also
                        // calls this method, so a layout pass alone can trigger the insertion.
                        items.add(8, null);
                        items.add(17, null);
                        loadNativeAd();
                    }
                    if (position == 8 || position == 17) {
                        return AD_TYPE;
                    } else {
                        return FRAME_TYPE;
                    }

                } else {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        return FRAME_TYPE;
                    } else {
                        // Offline with this exact list size, every position, including 8 and 17,
                        // is typed as a frame, and frameCount is recomputed as a side effect.
                        if (getItemCount() == FrameAssets.aquariumUrls.length + 4) {
                            if (storedFileList != null) {
                                frameCount = mThumbIds.length + storedFileList.length;
                            } else {
                                frameCount = mThumbIds.length;
                            }
                            return FRAME_TYPE;

                        } else {
                            if (position == 8 || position == 17) {
                                return AD_TYPE;
                            } else {
                                return FRAME_TYPE;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The adapter position, not the position parameter, is used here and is captured by
            // every click listener below.
            final int itemPosition = holder.getAdapterPosition();

            switch (getItemViewType(itemPosition)) {
                case AD_TYPE:
                    try {

                        // Ad cells are 290dp tall when an ad is shown and shrink to 100dp when
                        // none is available; for example, 290dp at 480 dpi is 870px.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                        RelativeLayout.LayoutParams errorAdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                        adParams.setMargins(dpToPx(1.5F, getApplicationContext()), dpToPx(10, getApplicationContext()), dpToPx(18, getApplicationContext()), dpToPx(5, getApplicationContext()));
                        try {
                            AdViewHolder viewHolder = (AdViewHolder) holder;

                            // A fresh ad layout is inflated on each bind. The adView field is
                            // overwritten each time, so it always points at the most recent one.
                            final View unifiedAdView = getLayoutInflater().inflate(R.layout.ad_unified, null);

                            adView = unifiedAdView.findViewById(R.id.ad);
                            try {
                                // A null slot casts to null, which sends the bind to the 100dp
                                // empty layout. A slot that is not an ad fails the cast and leaves
                                // the previous mNativeAd in use.
                                mNativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            if (mNativeAd != null) {
                                try {
                                    PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(mNativeAd, adView);
                                    viewHolder.adContainer.removeAllViews();
                                    if (unifiedAdView.getParent() != null) {
                                        ((ViewGroup) unifiedAdView.getParent()).removeView(unifiedAdView);
                                    }

                                    viewHolder.adContainer.addView(unifiedAdView);
                                    viewHolder.adContainer.setLayoutParams(adParams);

                                    (viewHolder.adContainer).invalidate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                viewHolder.adContainer.setLayoutParams(errorAdParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case FRAME_TYPE:
                    try {
                        FrameViewHolder frameHolder = (FrameViewHolder) holder;

                        // Example: with 10 drawables, 6 stored files and adLayoutType 1,
                        // frameCount is 16 when the size check matches and 17 otherwise.
                        if (getItemCount() == FrameAssets.aquariumUrls.length + 4) {
                            if (storedFileList != null) {
                                frameCount = mThumbIds.length + storedFileList.length;
                            } else {
                                frameCount = mThumbIds.length;
                            }
                        } else {
                            if (storedFileList != null) {
                                frameCount = mThumbIds.length + storedFileList.length + adLayoutType;
                            } else {
                                frameCount = mThumbIds.length + adLayoutType;
                            }
                        }
                        // Every String item, whether a stored file path or a catalog name, goes
                        // through NetworkUtils.assetUrl; drawable IDs are handed to Glide
                        // unchanged.
                        Glide.with(context).load(items.get(itemPosition) instanceof String ? NetworkUtils.assetUrl((String) items.get(itemPosition)) : items.get(itemPosition)).animate(R.anim.layout_animation_fall_down).thumbnail(0.1F).skipMemoryCache(false).placeholder(R.drawable.symbol).into(frameHolder.frameImage);
                        setItemDescription(frameHolder.frameImage, items.get(itemPosition), itemPosition, FrameAssetCatalog.aquariumFrameNames);

                        // Frames below frameCount are available locally; the rest still need a download
                        if (itemPosition < frameCount) {
                            frameHolder.newCorner.setVisibility(View.GONE);
                            frameHolder.downloadIcon.setVisibility(View.GONE);
                            // The badge is shown only on the last local position, and only while
                            // newFrame is set and there are at least 5 local frames.
                            if ((prefs.getBoolean("newFrame", false) && frameCount >= 5)) {
                                if (itemPosition != (frameCount - 1)) {
                                    frameHolder.newCorner.setVisibility(View.GONE);
                                } else {
                                    frameHolder.newCorner.setVisibility(View.VISIBLE);
                                }
                            } 
                        } else {
                            frameHolder.newCorner.setVisibility(View.GONE);
                            frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                        }

                        frameHolder.downloadIcon.setOnClickListener(v -> {
                            if (NetworkUtils.isNetworkAvailable(AquariumActivity.this)) {
                                editor.putBoolean("newFrame", false);
                                editor.apply();
                                try {
                                    // The download URL is found by using the item's text as the
                                    // key into iconUrls, so only entries taken from frameNames
                                    // resolve to a URL.
                                    new DownloadFrameTask(iconUrls.get(items.get(itemPosition).toString()), frameHolder.frameImage).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                final Dialog dialog = new Dialog(AquariumActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_internet_dialog_layout, null));
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        });

                        // The action waits for the end of the bounce so that the animation is seen
                        // before anything opens.
                        frameHolder.frameImage.setOnClickListener(v -> {
                            frameHolder.frameImage.startAnimation(bounce);
                            // bounce is one Animation shared by every cell. Each tap replaces its
                            // listener, so the action that runs at its end belongs to the most
                            // recently tapped cell.
                            bounce.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {


                                    if (itemPosition < frameCount) {
                                        // Skip the ad slots when mapping to the frame index
                                        if (getItemCount() == FrameAssets.aquariumUrls.length + 4) {
                                            clickedPosition = itemPosition;
                                        } else {
                                            // Maps the grid position to a frame index by skipping
                                            // the ad slots: position 12 gives 11 and position 20
                                            // gives 18.
                                            if (itemPosition < 8) {
                                                clickedPosition = itemPosition;
                                            } else if (itemPosition < 17) {
                                                clickedPosition = itemPosition - 1;
                                            } else {
                                                clickedPosition = itemPosition - 2;
                                            }
                                        }
                                        frameHolder.newCorner.setVisibility(View.GONE);
                                        editor.putBoolean("newFrame", false);
                                        editor.apply();
                                        // openGallery runs as the callback of the interstitial
                                        // call, not straight away.
                                        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> openGallery(), 1);

                                    } else {
                                        if (NetworkUtils.isNetworkAvailable(AquariumActivity.this)) {
                                            editor.putBoolean("newFrame", false);
                                            editor.apply();
                                            try {
                                                new DownloadFrameTask(iconUrls.get(items.get(itemPosition).toString()), frameHolder.frameImage).execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            final Dialog dialog = new Dialog(AquariumActivity.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog
                                                    .setContentView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                                            .inflate(R.layout.check_internet_dialog_layout, null));
                                            dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                            dialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            final LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == FRAME_TYPE) {
                View view = inflater.inflate(R.layout.gridview_row, parent, false);

                holder = new FrameViewHolder(view);
            } else {
                // The ad layout is inflated without a parent, so attributes on its root that need
                // a parent are not applied; onBindViewHolder sets its size instead.
                View view = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                holder = new AdViewHolder(view);
            }
            return holder;
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            final ImageView frameImage;
            RelativeLayout newCorner;

            FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                newCorner = itemView.findViewById(R.id.cornerNew);
                // Each cell is half the screen width less 15dp, with the height scaled by 800/550.
                // At 1080px and 480 dpi: 540 - 45 = 495 wide and 720 tall.
                width = (FrameAdapter.this.context.getResources().getDisplayMetrics().widthPixels / 2);
                width -= dpToPx(15, getApplicationContext());
                height = (int)(width*800/550f);

                int margin = dpToPx(15, getApplicationContext());
                int marginTop = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                // Left margin is -0.3 times 15dp and top margin is 8dp divided by 1.25. At 480 dpi
                // that gives -13px and 19px after truncation.
                layoutParams.setMargins((int) (margin * -0.3F), (int)(marginTop/1.25F), 0, 0);
                itemView.setLayoutParams(layoutParams);

            }
            private final ImageView downloadIcon;
            private int width;
            private int height;


        }
    }

    /**
     * Holds the frame that onBindViewHolder fills with the inflated native ad, or leaves empty
     * when there is no ad.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Scales by densityDpi/160 and truncates toward zero. For example, 1.5dp at 240 dpi gives 2px.
     */
    public int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float pixel = dp * (density / 160f);
        return (int) pixel;
    }


    /**
     * Decodes through BitmapUtils and retries once at a smaller size on OutOfMemoryError. It then
     * applies any 90, 180 or 270 degree rotation reported for the Uri. It returns null only when
     * both decode attempts fail.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // Retry with a smaller target size
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), uri);
            } catch (OutOfMemoryError f) {
                f.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // maxSize is static, so it is restored to 512 after the retry whether or not the retry
            // worked; other BitmapUtils callers see 512 afterwards.
            BitmapUtils.maxSize = 512;
        }
        if (bitmap != null) {
            int rotationAngle = BitmapUtils.getRotation(getApplicationContext(), uri);
            if (rotationAngle == 270 || rotationAngle == 180 || rotationAngle == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationAngle);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // Halving both sides cuts the rotated bitmap's pixel memory to a quarter.
                        // If this also runs out of memory, the unrotated bitmap is returned.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError f) {
                        f.printStackTrace();

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    /**
     * Builds items in this order: drawables, then stored file paths, then pending catalog names.
     * It then inserts the two ad slots and builds a new adapter, the frame-to-URL map and a
     * span-aware layout manager.
     */
    private void refreshFrames() {
        try {
            items.clear();
            ArrayList<String> designImages = new ArrayList<>();


            if (storedFileList != null) {
                for (int i = 0; i < storedFileList.length; i++) {
                    designImages.add(storedFileList[i].getAbsolutePath());
                }
            }


            Collections.addAll(items, mThumbIds);
            for (int i = 0; i < designImages.size(); i++) {
                items.add(designImages.get(i));
            }

            for (int i = 0; i < frameNames.size(); ++i) {
                items.add(frameNames.get(i));
            }
            // add(17) needs at least 17 items after the first insertion. With fewer, the
            // IndexOutOfBoundsException is caught, and the grid keeps its previous adapter while
            // items stays only partly built.
            items.add(8, mNativeAd);
            items.add(17, mNativeAd);

            adapter = new FrameAdapter(this);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // A new ad is requested on every online refresh; onNativeAdLoaded later fills both
                // slots with it.
                loadNativeAd();
            }
            if (storedFileList != null) {
                if (storedFileList != null) {
                    if (storedFileList.length <= 4) {
                        adLayoutType = 0;
                    } else if (storedFileList.length <= 12) {
                        adLayoutType = 1;
                    } else {
                        adLayoutType = 2;
                    }
                }
            }
            iconUrls.clear();
            // Names and URLs are paired by index. When frameUrls is shorter, the unmatched names
            // are skipped and get no download URL.
            for (int i = 0; i < frameNames.size(); i++) {
                try {
                    iconUrls.put(frameNames.get(i), frameUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
            frameRecyclerView.setHasFixedSize(true);
            GridLayoutManager manager = new GridLayoutManager(AquariumActivity.this, 2);

            // Ads span both columns, frames take one
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case FrameAdapter.FRAME_TYPE:
                            return 1;
                        case FrameAdapter.AD_TYPE:
                            return 2;
                        default:
                            // Not reached, because getItemViewType returns only FRAME_TYPE or
                            // AD_TYPE.
                            return -1;
                    }

                }
            });


            frameRecyclerView.setLayoutManager(manager);
            frameRecyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Fetches one frame image, saves it as a PNG in mainpath under the URL's last path piece, then
     * reloads the lists and the grid on the UI thread.
     */
    class DownloadFrameTask extends AsyncTask<String, String, Bitmap> {

        private final String url;
        ImageView imageView;

        DownloadFrameTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            File file = null;
            try {
                URL url = new URL(NetworkUtils.assetUrl(this.url));
                InputStream input = url.openStream();
                try {
                    theBitmap = BitmapFactory.decodeStream(input);
                } catch (OutOfMemoryError e) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    input.close();
                    input = url.openStream();
                    theBitmap = BitmapFactory.decodeStream(input, null, options);
                } finally {
                    input.close();
                }

                File dir = new File(mainpath);
                dir.mkdirs();
                // The file is named after the text following the last '/', which is the name
                // loadFrameLists later compares against; an existing file of that name is
                // replaced.
                file = new File(dir, this.url.substring(this.url.lastIndexOf("/") + 1));
                if (file.exists())
                    file.delete();
                FileOutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument has no effect on the output.
                    theBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                } catch (Exception e) {
                    // A partly written file is removed so it is never listed as a downloaded
                    // frame.
                    if (file.exists())
                        file.delete();
                    isFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        if (ostream != null) {
                            ostream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                isFailed = true;
                e.printStackTrace();
            }
            return theBitmap;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The progress dialog is shown once, and isFailed is reset before the background
                // work starts.
                if (spots != null && !spots.isShowing()) {
                    spots.show();
                } isFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (spots != null && spots.isShowing()) {
                    spots.dismiss();
                }
                if (!isFailed) {
                    imageView.setImageBitmap(theBitmap);
                    // Reruns the same rebuild as onCreate; the lists are cleared first because
                    // loadFrameLists only appends.
                    loadStoredFiles();
                    frameUrls.clear();
                    frameNames.clear();
                    loadFrameLists();
                    refreshFrames();
                    // Set after refreshFrames so the next bind puts the badge on the last local
                    // frame, the one just saved.
                    editor.putBoolean("newFrame", true);
                    editor.apply();

                    // Example: 10 drawables plus 5 stored files gives 15; adLayoutType is then 1,
                    // so when ad slots are present frameCount is 16 and the grid scrolls to
                    // position 15.
                    if (storedFileList != null) {
                        frameCount = mThumbIds.length + storedFileList.length;
                    } else {
                        frameCount = mThumbIds.length;
                    }
                    if (adapter.getItemCount() != FrameAssets.aquariumUrls.length + 4) {
                        frameCount += adLayoutType;
                    }
                    frameRecyclerView.scrollToPosition(frameCount-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }




    /**
     * Leaves storedFileList unchanged when mainpath is not a directory.
     */
    public void loadStoredFiles() {
        try {
            dir = new File(mainpath);
            if (dir.isDirectory()) {
                storedFileList = dir.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to frameUrls and frameNames the catalog entries not yet saved as PNGs. A null
     * listing adds nothing, and an empty folder adds the whole catalog.
     */
    private void loadFrameLists() {
        try {

            File[] files = new File(mainpath).listFiles(
                    new FilenameFilter() {
                        @Override
                        public boolean accept(
                                File dir,
                                String name) {
                            return name.endsWith(".png");
                        }
                    });
            if (files != null) {
                if (files.length == 0) {
                    // aquariumUrls and aquariumIconUrls are parallel arrays, so the same index
                    // gives a frame's download URL and its display entry.
                    Collections.addAll(frameUrls, FrameAssets.aquariumUrls);
                    Collections.addAll(frameNames, FrameAssets.aquariumIconUrls);
                } else {
                    // Only list frames whose file has not been downloaded yet
                    boolean exists = false;
                    for (int i = 0; i < FrameAssets.aquariumUrls.length; i++) {
                        for (int j = 0; j < files.length; j++) {
                            // Compares the fifth '/'-separated piece of each catalog URL with the
                            // stored file names. DownloadFrameTask names a file after the text
                            // following the last '/', so a frame counts as downloaded only when
                            // that fifth piece is also the last piece. A URL with fewer than five
                            // pieces throws here, and the catch below skips every later catalog
                            // entry.
                            if (FrameAssets.aquariumUrls[i].split("/")[4].equals(files[j].getName())) {
                                exists = true;
                                break;
                            }
                        }

                        if (!exists) {
                            frameUrls.add(FrameAssets.aquariumUrls[i]);
                            frameNames.add(FrameAssets.aquariumIconUrls[i]);

                        } else {
                            exists = false;
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the accessibility description of a frame cell. Ad slots are skipped to get an index;
     * below 4 the name array is read at the grid position, and otherwise the name is chosen from
     * the "aquarium/N" text in the item.
     */
    private void setItemDescription(ImageView item, Object object, int position, String[] frameNames) {
        int index;
        if (position < 8) {
            index = position;
        } else if (position < 17) {
            index = position - 1;
        } else {
            index = position - 2;
        }
        try {
            if (index < 4) {
                item.setContentDescription(frameNames[position]);
            } else {
                // A drawable ID becomes digits with no "aquarium/" text and falls through to the
                // generic description. A null item throws, the exception is caught, and no
                // description is set.
                String url = object.toString();
                if (url.contains("aquarium/5")) {
                    item.setContentDescription(frameNames[4]);
                } else if (url.contains("aquarium/6")) {
                    item.setContentDescription(frameNames[5]);
                } else if (url.contains("aquarium/7")) {
                    item.setContentDescription(frameNames[6]);
                } else if (url.contains("aquarium/8")) {
                    item.setContentDescription(frameNames[7]);
                } else if (url.contains("aquarium/9")) {
                    item.setContentDescription(frameNames[8]);
                } else if (url.contains("aquarium/10")) {
                    item.setContentDescription(frameNames[9]);
                } else if (url.contains("aquarium/11")) {
                    item.setContentDescription(frameNames[10]);
                } else if (url.contains("aquarium/12")) {
                    item.setContentDescription(frameNames[11]);
                } else if (url.contains("aquarium/13")) {
                    item.setContentDescription(frameNames[12]);
                } else if (url.contains("aquarium/14")) {
                    item.setContentDescription(frameNames[13]);
                } else if (url.contains("aquarium/15")) {
                    item.setContentDescription(frameNames[14]);
                } else if (url.contains("aquarium/16")) {
                    item.setContentDescription(frameNames[15]);
                } else if (url.contains("aquarium/17")) {
                    item.setContentDescription(frameNames[16]);
                } else if (url.contains("aquarium/18")) {
                    item.setContentDescription(frameNames[17]);
                } else if (url.contains("aquarium/19")) {
                    item.setContentDescription(frameNames[18]);
                } else if (url.contains("aquarium/20")) {
                    item.setContentDescription(frameNames[19]);
                } else if (url.contains("aquarium/21")) {
                    item.setContentDescription(frameNames[20]);
                } else if (url.contains("aquarium/22")) {
                    item.setContentDescription(frameNames[21]);
                } else if (url.contains("aquarium/23")) {
                    item.setContentDescription(frameNames[22]);
                } else if (url.contains("aquarium/24")) {
                    item.setContentDescription(frameNames[23]);
                } else {
                    item.setContentDescription("Aquarium frame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The result arrives asynchronously in onNativeAdLoaded.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> onNativeAdLoaded(ad));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onNativeAdLoaded(NativeAd ad) {
        try {
            // An ad that arrives after the activity has started ending is destroyed at once and
            // never kept.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            mNativeAdFrames = ad;
            // Every loaded ad is kept here. onDestroy destroys them all.
            ads.add(ad);
            // Both ad slots show the newest ad and are rebound separately. With 17 or fewer items,
            // set throws and is caught after the ad has already been added to ads, so onDestroy
            // still releases it.
            items.set(8, (ads.get(ads.size() - 1)));
            adapter.notifyItemChanged(8);
            items.set(17, (ads.get(ads.size() - 1)));
            adapter.notifyItemChanged(17);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
