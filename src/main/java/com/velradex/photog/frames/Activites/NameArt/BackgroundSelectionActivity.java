/*
 * Shows a two-column grid of name-art backgrounds for the user to pick from. The grid holds
 * built-in drawable resources, JPGs already saved in the app's storage folder, and thumbnails of
 * remote backgrounds not yet on disk, with ad rows at adapter positions 8 and 17. onCreate gathers
 * the sources, prepareBackgroundLists drops remote entries whose file already exists, and
 * populateGrid merges everything into the shared items list that BackgroundAdapter renders. A tap
 * on a local entry hands it to DesignActivity or back to the caller, depending on
 * openDesignDirectly. A tap on a remote thumbnail first runs ImageDownloadTask to save the full
 * image, then hands off the saved path the same way.
 */
package com.velradex.photog.frames.Activites.NameArt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.ads.AdsManager;
import com.velradex.photog.frames.application.PhotoGApplication;

import ads.AdManager;
import network.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Items in the grid are Integer resource ids, String paths or URLs, and NativeAd or null ad
 * entries. The adapter decides how to draw each one by its position and its type.
 */
public class BackgroundSelectionActivity extends AppCompatActivity {
    /**
     * Static, so the value is shared by every instance. When true, a pick starts DesignActivity
     * and finishes this screen. When false, the pick is returned to the caller through setResult.
     */
    public static boolean openDesignDirectly = true;
    private RecyclerView recyclerView;
    /**
     * Set by prepareBackgroundLists to the contents of the backgrounds folder, which may include
     * files that are not JPGs.
     */
    private File[] bgFiles;
    /**
     * Written by ImageDownloadTask on its worker thread and read in onPostExecute. Because it is
     * an activity field, it keeps whatever the most recent download in this activity assigned.
     */
    private File savedFile;
    private SpotsProgressDialog progressDialog;
    Animation bounceAnimation;
    private BackgroundAdapter adapter;
    private ImageButton backButton;
    private NativeAd nativeAd;
    private NativeAd latestNativeAd;
    private NativeAdView nativeAdView;
    private AdManager adSource;
    /**
     * Maps each remaining thumbnail URL to its full-size URL, so a tapped thumbnail item can be
     * resolved to the image that gets downloaded.
     */
    HashMap<String, String> fullUrlMap;

    /**
     * Parallel to fullUrls: entry i of this array is the thumbnail of entry i there.
     * prepareBackgroundLists and populateGrid rely on the two arrays staying the same length and
     * order.
     */
    private String[] thumbnailUrls = {
            "https://cdn.example/editors/nameart/bg/nameart_bg7icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg8icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg9icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg10icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg11icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg12icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg13icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg14icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg15icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg16icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg17icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg18icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg19icon.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg20icon.jpg"
    };

    /**
     * Full-size images saved on download. The last path segment of each URL becomes the file name
     * in the local backgrounds folder, and that same name is what prepareBackgroundLists compares
     * against.
     */
    private String[] fullUrls = {

            "https://cdn.example/editors/nameart/bg/nameart_bg7.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg8.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg9.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg10.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg11.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg12.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg13.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg14.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg15.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg16.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg17.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg18.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg19.jpg",
            "https://cdn.example/editors/nameart/bg/nameart_bg20.jpg"
    };

    /**
     * Sources for the grid, concatenated in this order by populateGrid: built-in ids, saved file
     * paths, then remote thumbnail URLs.
     */
    private ArrayList<Integer> builtInImages = new ArrayList<>();
    private ArrayList<String> savedPaths = new ArrayList<>();
    private ArrayList<String> fullUrlList = new ArrayList<>();
    private ArrayList<String> thumbnailUrlList = new ArrayList<>();
    /**
     * Backing list of the adapter. Positions 8 and 17 are reserved for ad entries after
     * populateGrid runs, and every other index is shifted by those two insertions.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Number of leading built-in entries. Positions below this count are sent as an Integer
     * resource extra; everything else is sent as a path string.
     */
    int builtInCount = 6;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit transition after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry transition for this screen; onBackPressed plays the matching exit transition.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_background_selection);
        backButton = findViewById(R.id.back);
        Bitmap bitmap = null;
        // The back icon is rasterised into a bitmap so the touch handler below can tint it through
        // getDrawable().
        bitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
        backButton.setImageBitmap(bitmap);
        // Handles the press feedback by hand. ACTION_DOWN tints the icon. ACTION_UP goes back and
        // then falls through into the ACTION_CANCEL branch, which clears the tint. Returning true
        // consumes every event, so no separate click listener fires.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        onBackPressed();
                    case MotionEvent.ACTION_CANCEL:
                        backButton.getDrawable().clearColorFilter();
                        backButton.invalidate();
        }
        return true;
    }
});
        fullUrlMap=new HashMap<>();
        // When the ads manager already holds an ad manager, its current native ad is taken up
        // front. populateGrid later places it into both ad slots.
        adSource = PhotoGApplication.getInstance().getAdsManager().getAdManager();
        if (adSource != null) nativeAd = adSource.getNativeAd();
        int width = getResources().getDisplayMetrics().widthPixels;

        //bounce onclick animation
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        //building built-in and saved backgrounds list
        builtInImages.addAll(Arrays.asList(FrameAssets.nameArtBackgrounds));
        // Same folder that prepareBackgroundLists checks and ImageDownloadTask writes to, so
        // downloaded backgrounds reappear here as saved entries on the next visit.
        String pathToCheck = FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.NameArt/bgs";
        ArrayList<String> savedImages = listJpgPaths(pathToCheck);
        savedPaths.addAll(savedImages);
        progressDialog = new SpotsProgressDialog(BackgroundSelectionActivity.this, "Downloading.....");

        // online images
        thumbnailUrlList.addAll(Arrays.asList(thumbnailUrls));
        fullUrlList.addAll(Arrays.asList(fullUrls));
        recyclerView = findViewById(R.id.nameArtBackgroundsRecyclerV);
        recyclerView.setLayoutManager(new GridLayoutManager(BackgroundSelectionActivity.this, 2));
        // Must run before populateGrid, which reads the filtered URL lists to build both the grid
        // items and fullUrlMap.
        prepareBackgroundLists();
        populateGrid();
    }

    /**
     * Rebuilds items, creates the adapter and installs a grid layout manager whose span lookup
     * asks the adapter for each row's type. Any exception is printed, and the grid then keeps
     * whatever adapter it had before.
     */
    private void populateGrid() {
        try {
            items.clear();
            for (int i = 0; i < builtInImages.size(); i++) {
                items.add(builtInImages.get(i));
            }

            for (int i = 0; i < savedPaths.size(); i++) {
                items.add(savedPaths.get(i));
            }

            for (int i = 0; i < thumbnailUrlList.size(); i++) {
                items.add((thumbnailUrlList.get(i)));
            }
            // Inserting at index 8 needs at least 8 items already present, and the insert at 17
            // needs at least 17 after that. For example, 6 built-ins, no saved files and 14 remote
            // thumbnails give 20 items, which grow to 22 with the ad entries at 8 and 17. nativeAd
            // may be null here.
            items.add(8, nativeAd);
            items.add(17, nativeAd);
            adapter = new BackgroundAdapter(BackgroundSelectionActivity.this);
            // A fresh ad is requested only when online. When it arrives, onNativeAdLoaded
            // overwrites both slots.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }
            // Rebuilt from the filtered lists, whose indices stay paired because
            // prepareBackgroundLists adds to both lists together.
            fullUrlMap.clear();
            for (int i = 0; i < thumbnailUrlList.size(); i++) {
                fullUrlMap.put(thumbnailUrlList.get(i).toString(), fullUrlList.get(i));
            }
            recyclerView.setHasFixedSize(true);
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            // Ad rows (type 1) take both columns so they span the full width, and thumbnails (type
            // 0) take one column each.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Draws items with two holder kinds chosen by getItemViewType: AdHolder for type 1 and
     * ThumbnailHolder for everything else.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        BackgroundAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder viewHolder;
            // The ad row is inflated without a parent, so its size comes from the layout params
            // set in onBindViewHolder. The thumbnail row is inflated against the parent, without
            // attaching, so its XML layout params are resolved.
            if (type == 1) {
                View adRow = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                viewHolder = new AdHolder(adRow);
            } else {
                View thumbnailRow = layoutInflater.inflate(R.layout.gridview_row, viewGroup, false);
                viewHolder = new ThumbnailHolder(thumbnailRow);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
            // The holder's current adapter position is used instead of the bound index, and that
            // position is also what the click listener below captures.
            int position = viewholder.getAdapterPosition();
            int viewType = getItemViewType(position);
            if (viewType == 1) {

                try {
                    // A loaded ad gets a 290dp tall container and an empty slot shrinks to 100dp.
                    // For example, at 480 dpi these come to 870px and 300px.
                    RelativeLayout.LayoutParams adViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams shrinkedAdViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));
                    int bottom = dpToPx(5, getApplicationContext());
                    int left = dpToPx(1.5f, getApplicationContext());
                    int right = dpToPx(18, getApplicationContext());
                    int top = dpToPx(10, getApplicationContext());
                    adViewParam.setMargins(left, top, right, bottom);
                    try {
                        AdHolder adholder = (AdHolder) viewholder;
                        View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        nativeAdView = adView.findViewById(R.id.ad);
                        try {
                            // The entry at this position is expected to be a NativeAd or null. If
                            // the cast fails, the exception is printed and the shared nativeAd
                            // field keeps the ad it held before.
                            nativeAd = (NativeAd) items.get(viewholder.getAdapterPosition());

                        } catch (ClassCastException ex) {
                            ex.printStackTrace();
                        }

                        // A null entry means no ad has arrived for this slot yet, so only the
                        // shrunken height is applied.
                        if (nativeAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                adholder.adContainer.removeAllViews();
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                adholder.adContainer.addView(adView);
                                adholder.adContainer.setLayoutParams(adViewParam);
                                adholder.adContainer.invalidate();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adholder.adContainer.setLayoutParams(shrinkedAdViewParam);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // Thumbnail branch. The "new" corner badge is hidden on every row.
                    ThumbnailHolder stickerItem = (ThumbnailHolder) viewholder;
                    stickerItem.newCorner.setVisibility(View.GONE);
                    // String items, whether URLs or local paths, are passed through
                    // NetworkUtils.assetUrl before loading. Integer resource ids go to Glide
                    // unchanged. The 0.1 thumbnail request shows a tenth-size preview while the
                    // full image loads.
                    Glide.with(context).load(items.get(position) instanceof String ? NetworkUtils.assetUrl((String) items.get(position)) : items.get(position)).animate(R.anim.layout_animation_fall_down).thumbnail(0.1f).skipMemoryCache(false).placeholder(R.drawable.symbol).into(stickerItem.thumbnail);
                    // Sets an accessibility description, with the ad-slot offset handled inside
                    // setDescription.
                    setDescription(stickerItem.thumbnail, items.get(position), position, FrameAssetCatalog.nameArtBackgroundNames);
                    // Remote entries are recognised only by the "https" substring in their string
                    // form. The download icon marks them, and the same test picks the download
                    // path on click.
                    if (items.get(position).toString().contains("https")) {
                        stickerItem.downloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        stickerItem.downloadIcon.setVisibility(View.GONE);
                    }
                    stickerItem.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The choice is acted on only after the bounce finishes. The listener
                            // is set on the one shared animation at each click, so it replaces the
                            // listener installed by any earlier tap.
                            stickerItem.thumbnail.startAnimation(bounceAnimation);
                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try {
                                        // Local entry, either a built-in id or a saved path, so no
                                        // download is needed.
                                        if (!items.get(position).toString().contains("https")) {
                                            if (openDesignDirectly) {
                                                // The design screen opens from inside the
                                                // interstitial callback, so navigation waits until
                                                // the ads manager invokes that callback.
                                                PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(()->{
                                                    try {
                                                        Intent intent = new Intent(BackgroundSelectionActivity.this, DesignActivity.class);
                                                        // Positions below builtInCount hold Integer ids. The
                                                        // cast would fail for a String, but built-ins come
                                                        // first in items, so these low positions hold ids.
                                                        if (position < builtInCount) {
                                                            intent.putExtra("selectedimage", (Integer) items.get(position));
                                                        } else {
                                                            intent.putExtra("selectedimagePath", items.get(position).toString());
                                                        }
                                                        startActivity(intent);
                                                        finish();
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                },1);
                                            } else {
                                                try {
                                                    // Caller mode: the pick goes back as the activity
                                                    // result, using the same extras that DesignActivity
                                                    // receives.
                                                    Intent intentResult = new Intent();
                                                    if (position < builtInCount) {
                                                        intentResult.putExtra("selectedimage", (Integer) items.get(position));
                                                    } else {

                                                        intentResult.putExtra("selectedimagePath", items.get(position).toString());
                                                    }
                                                    setResult(RESULT_OK, intentResult);
                                                    finish();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            try {
                                                // fullUrlMap turns the tapped thumbnail URL into the
                                                // full-size URL. The task saves that file and then
                                                // continues the hand-off in onPostExecute.
                                                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                                    new ImageDownloadTask(fullUrlMap.get(items.get(position).toString())).execute();
                                                } else {
                                                    // Offline: a title-less dialog with a transparent
                                                    // window background shows the check-internet layout,
                                                    // and the tap does nothing else.
                                                    Dialog noInternetDialog = new Dialog(BackgroundSelectionActivity.this);
                                                    noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                                    View popView = layoutInflater.inflate(R.layout.check_internet_dialog_layout, null);
                                                    noInternetDialog.setContentView(popView);
                                                    noInternetDialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                                    noInternetDialog.show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With an ad manager present, positions 8 and 17 are always ad rows.
            if (adSource != null) {
                if (position == 8 || position == 17) return 1;
                return 0;
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // With no ad manager, an item count equal to 20 (14 remote plus 6 built-in) is
                    // taken to mean no ad slots exist yet. Online, this method then inserts null
                    // placeholders at 8 and 17 and requests an ad, which changes the list during a
                    // type query.
                    if (getItemCount() == (fullUrls.length + builtInCount)) {
                        items.add(8, null);
                        items.add(17, null);
                        loadNativeAd();
                    }
                    if (position == 8 || position == 17) return 1;
                    return 0;
                } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Offline with that same count of 20, every position is treated as a
                    // thumbnail.
                    if (getItemCount() == (fullUrls.length + builtInCount)) {
                        return 0;
                    }
                    if (position == 8 || position == 17) return 1;
                }
                return 0;
            }
        }

        /**
         * Sizes each grid cell as a square of half the screen width minus 15dp, and the layout
         * params are set directly on the row view.
         */
        public class ThumbnailHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;

            private final ImageView downloadIcon;
            private RelativeLayout newCorner;
            private int thumbnailSize;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                newCorner = itemView.findViewById(R.id.cornerNew);
                // For example, at 1080px wide and 420 dpi: 540 minus 39 (15 × 2.625, truncated)
                // gives 501px per side.
                thumbnailSize = (context.getResources().getDisplayMetrics().widthPixels / 2);
                thumbnailSize -= dpToPx(15, getApplicationContext());
                int left = dpToPx(15, getApplicationContext());
                int top = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(thumbnailSize, thumbnailSize);
                // Left margin is -0.3 × 15dp and top margin is 8dp / 1.25, both truncated. At 420
                // dpi these are -11px (from -11.7) and 16px (from 22 / 1.25 = 17.6; 8dp is 21px
                // after truncation, and 21 / 1.25 = 16.8).
                imageViewParams.setMargins((int) (-0.3f * left), (int) (top / 1.25f), 0, 0);
                itemView.setLayoutParams(imageViewParams);

            }
        }
    }

    /**
     * Holds only the frame that onBindViewHolder fills with a populated native ad view or leaves
     * empty.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;

        public AdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Converts dp to pixels with the baseline of 160 dpi, truncating the result. For example,
     * 1.5dp at 320 dpi gives 3px.
     */
    private int dpToPx(float n, Context context) {
        return (int) (n * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }

    /**
     * Renders any drawable, including vectors, into an ARGB_8888 bitmap at its intrinsic size. A
     * drawable without a positive intrinsic width and height makes createBitmap throw.
     */
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, drawableId);
        // Below API 21 the drawable is wrapped and mutated, so later tint or filter changes affect
        // only this copy.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();

        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Called back by the ads manager each time a native ad loads.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        try {
            // An ad that arrives while the activity is going away is destroyed at once and not
            // shown.
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }

            // Every kept ad is also added to nativeAds so that onDestroy can release it, and the
            // newest one is written into both slots 8 and 17. This requires items to hold at least
            // 18 entries and adapter to be set; otherwise the exception is printed.
            latestNativeAd = ad;
            // Save each new ad
            nativeAds.add(ad);

            // Replace first ad slot
            items.set(8, nativeAds.get(nativeAds.size() - 1));
            // Only the two ad rows rebind, so the thumbnails are not reloaded.
            adapter.notifyItemChanged(8);

            // Replace second ad slot
            items.set(17, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(17);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Owns every ad this screen accepted, including ones already replaced in the grid, until
     * onDestroy.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();

    /**
     * Destroys all accepted native ads before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        for (NativeAd ad : nativeAds) {
            ad.destroy();
        }
        nativeAds.clear();
        super.onDestroy();
    }

    /**
     * The request is asynchronous, and its result comes back through onNativeAdLoaded.
     */
    private void loadNativeAd() {
        try {
            AdsManager ads = PhotoGApplication.getInstance().getAdsManager();
            ads.loadNativeAd(getString(R.string.native_id), this::onNativeAdLoaded);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns absolute paths of files ending in ".jpg" (case-sensitive) in the folder, creating
     * the folder first if missing. A missing listing or no matches gives an empty list. A null
     * result is possible only if an exception is thrown before the list is created.
     */
    private ArrayList<String> listJpgPaths(String path) {
        ArrayList<String> imgpaths = null;
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            imgpaths = new ArrayList<>();
            String[] jpgNames = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".jpg");
                }
            });
            if (jpgNames != null) {
                int len = jpgNames.length;
                if (len != 0) {
                    for (int jpgcount = 0; jpgcount < jpgNames.length; jpgcount++) {
                        // Each path is built as the folder's absolute path plus "/" plus the file
                        // name.
                        imgpaths.add(jpgcount, folder.getAbsolutePath().trim() + "/" + jpgNames[jpgcount]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgpaths;
    }

    /**
     * Maps an adapter position to a description in datasetType while skipping the ad slots.
     */
    private void setDescription(ImageView img, Object item, int position, String[] datasetType) {
        int pos;
        // Removes the ad entries from the index: below 8 the index is unchanged, from 8 to 16 it
        // drops by 1, and from 17 on it drops by 2. For example, position 10 becomes 9.
        if (position < 8) {
            pos = position;
        } else if (position < 17) {
            pos = position - 1;
        } else {
            pos = position - 2;
        }
        try {
            // Within the built-ins no ad slot precedes the entry, so position and pos are equal
            // and either can index the array.
            if (pos < builtInCount) {
                img.setContentDescription(datasetType[position]);
            } else {
                // Saved files and remote thumbnails are matched by file-name fragment. Background
                // N maps to index N - 1, so both the icon URL and the saved JPG of one background
                // get the same text. Anything unmatched gets a generic label.
                String imgName = item.toString();
                if (imgName.contains("nameart_bg7")) {
                    img.setContentDescription(datasetType[6]);
                } else if (imgName.contains("nameart_bg8")) {
                    img.setContentDescription(datasetType[7]);
                } else if (imgName.contains("nameart_bg9")) {
                    img.setContentDescription(datasetType[8]);
                } else if (imgName.contains("nameart_bg10")) {
                    img.setContentDescription(datasetType[9]);
                } else if (imgName.contains("nameart_bg11")) {
                    img.setContentDescription(datasetType[10]);
                } else if (imgName.contains("nameart_bg12")) {
                    img.setContentDescription(datasetType[11]);
                } else if (imgName.contains("nameart_bg13")) {
                    img.setContentDescription(datasetType[12]);
                } else if (imgName.contains("nameart_bg14")) {
                    img.setContentDescription(datasetType[13]);
                } else if (imgName.contains("nameart_bg15")) {
                    img.setContentDescription(datasetType[14]);
                } else if (imgName.contains("nameart_bg16")) {
                    img.setContentDescription(datasetType[15]);
                } else if (imgName.contains("nameart_bg17")) {
                    img.setContentDescription(datasetType[16]);
                } else if (imgName.contains("nameart_bg18")) {
                    img.setContentDescription(datasetType[17]);
                } else if (imgName.contains("nameart_bg19")) {
                    img.setContentDescription(datasetType[18]);
                } else if (imgName.contains("nameart_bg20")) {
                    img.setContentDescription(datasetType[19]);
                } else {
                    img.setContentDescription("Name art background");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the remote lists so they keep only the backgrounds whose full-size file name is not
     * already in the local folder. Thumbnail and full URLs are added together, which keeps them
     * index-aligned.
     */
    private void prepareBackgroundLists() {
        fullUrlList.clear();
        thumbnailUrlList.clear();
        boolean found = false;
        String pathToCheck = FrameAssets.getStorageRoot(getApplicationContext()).toString() + "/Photog/.NameArt/bgs";
        File bgFolder = new File(pathToCheck);
        // listFiles gives null when the folder is missing, and in that case, as with an empty
        // folder, every remote background is kept.
        bgFiles = bgFolder.listFiles();
        if (bgFiles != null && bgFiles.length != 0) {
            for (int i = 0; i < fullUrls.length; i++) {
                for (int j = 0; j < bgFiles.length; j++) {
                    // Compares just the last path segment of the URL, for example the final
                    // "nameart_bg7.jpg" part, with each local file name for an exact match.
                    String fullUrlSubstring = fullUrls[i].substring(fullUrls[i].lastIndexOf("/") + 1);
                    if (fullUrlSubstring.equals(bgFiles[j].getName())) {
                        found = true;
                        break;
                    }
                }
                // found is reset after a match so the next URL starts its search fresh.
                if (!found) {
                    thumbnailUrlList.add(thumbnailUrls[i]);
                    fullUrlList.add(fullUrls[i]);
                } else {
                    found = false;
                }
            }
        } else {
            Collections.addAll(thumbnailUrlList, thumbnailUrls);
            Collections.addAll(fullUrlList, fullUrls);
        }
    }

    /**
     * Downloads one full-size background on a worker thread, saves it as a JPEG in the backgrounds
     * folder, then hands the saved path on. The progress dialog is shown for the duration.
     */
    class ImageDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private String url;

        ImageDownloadTask(String url) {
            this.url = url;
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = null;
            try {
                // The stream is closed by try-with-resources even when decoding fails. A body that
                // cannot be decoded yields null.
                try (InputStream in = new URL(NetworkUtils.assetUrl(url)).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // Nothing is written when decoding gives no bitmap, and savedFile then keeps its
                // previous value.
                if (bitmap == null) {
                    return null;
                }
                File myDir = new File(FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.NameArt/bgs");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                // The saved file takes the URL's last segment as its name. That is the name
                // prepareBackgroundLists looks for, so a downloaded background drops out of the
                // remote list on the next visit.
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                savedFile = new File(myDir, fileName);
                // Any existing copy is deleted first, and the image is then re-encoded as a JPEG
                // at quality 100.
                if (savedFile.exists()) savedFile.delete();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(savedFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {

                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Hands off the saved path using the same two modes as a tap on a local entry, but
                // without the interstitial step.
                if (savedFile != null) {
                    if (openDesignDirectly) {
                        Intent intent = new Intent(BackgroundSelectionActivity.this, DesignActivity.class);
                        intent.putExtra("selectedimagePath", savedFile.getAbsolutePath());
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intentResult = new Intent();
                        intentResult.putExtra("selectedimagePath", savedFile.getAbsolutePath());
                        setResult(RESULT_OK, intentResult);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
