/*
 * Shows a two-column grid of alphabet picture-in-picture frames, downloads missing frames and
 * their masks on demand, and sends a chosen frame through gallery pick, crop and the PIP editor.
 * onCreate fills defaultFrameIds and resourceIds, then loadFrameLists splits resourceIds into
 * downloaded and pending ids by matching cached file names, and refreshFrameList rebuilds items
 * with two native-ad slots and attaches a new FrameAdapter. Tapping a usable frame opens the
 * gallery after an interstitial, while tapping a pending one starts FrameDownloadTask, whose
 * onPostExecute reloads both lists. onActivityResult chains request code 1 to cropRequestCode to
 * 3009, and the two cache folders plus the "newFrame" preference carry state between these steps.
 */
package com.velradex.photog.frames.Activites.pipframes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import network.NetworkUtils;
import ads.AdManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.Activites.Pip.PhotoPipActivity1;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.crop.CropImage;
import com.velradex.photog.frames.customgallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AlphabetActivityTwo extends Activity {
    /**
     * Mixed list backing the adapter: Integer drawable ids for frame cells and, at indices 8 and
     * 17, a NativeAd or null for the ad rows.
     */
    ArrayList<Object> items = new ArrayList();
    private Uri pickedImageUri;
    private File cacheDir;
    /**
     * Reset in onPreExecute, set in doInBackground on any exception, and read in onPostExecute to
     * decide whether the grid is reloaded.
     */
    private boolean downloadFailed = false;
    /**
     * Listing of the frame cache folder taken by loadFrameLists; its length drives fileCountTier
     * and itemTotal.
     */
    private File[] cachedFiles;
    private String framesCachePath;
    private String maskCachePath;
    /**
     * Keyed by the string form of a pending resource id, valued with that frame's URL; rebuilt in
     * refreshFrameList and read when a download starts from a grid cell. maskUrlsById below
     * mirrors it for masks.
     */
    HashMap<String, String> frameUrlsById;
    HashMap<String, String> maskUrlsById;
    /**
     * Request code under which the CropImage result returns to onActivityResult.
     */
    private int cropRequestCode = 101;
    private ImageButton backButton;
    private FrameAdapter adapter;
    private RecyclerView framesRecycler;
    /**
     * Taken from the "type" extra of the launching intent and forwarded to PhotoPipActivity1 as
     * "frame_type"; stays 0 when the intent has no extras.
     */
    private int frameType = 0;
    /**
     * Resource ids whose entry name matches a cached file name; pendingIds holds the rest of
     * resourceIds, and resourceIds is the full list from FrameAssetCatalog.pipIcon2Ids.
     */
    private ArrayList<Integer> downloadedIds = new ArrayList<>();
    private ArrayList<Integer> pendingIds = new ArrayList<>();
    private ArrayList<Integer> resourceIds = new ArrayList<>();
    /**
     * Added to alphabetPip2Urls.length to recognise an items list that has no ad slots, and used
     * as the first index into the names array for frames identified by resource name.
     */
    int leadingItemCount = 4;
    /**
     * 0 for up to 4 cached files, 1 for 5 to 12, 2 for more; added to itemTotal to count the ad
     * rows that sit among the usable frames.
     */
    private int fileCountTier;
    private ArrayList<String> frameUrls = new ArrayList<>();
    private ArrayList<String> maskUrls = new ArrayList<>();
    /**
     * Bundled icon ids from alphabetPip2IconIds, placed at the head of items ahead of downloaded
     * and pending ids.
     */
    private ArrayList<Integer> defaultFrameIds = new ArrayList<>();
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private AdManager adLoader;
    private NativeAd nativeAd;
    private NativeAd currentAd;
    private NativeAdView nativeAdView;
    /**
     * Tapped grid position with the ad rows before it subtracted, passed to PhotoPipActivity1 as
     * "click".
     */
    int lastClickedPosition;
    /**
     * Number of leading grid positions that hold usable frames (defaults plus cached files, plus
     * fileCountTier when ad rows are present); cells at or past it show the download icon.
     */
    int itemTotal;
    private AdView bannerAdView;
    private FrameLayout adContainer;
    /**
     * Every native ad delivered to onNativeAdLoaded, kept so onDestroy can destroy each one.
     */
    private final ArrayList<NativeAd> loadedAds = new ArrayList<>();


    /**
     * Played on a tapped thumbnail; the tap's real action runs from its end listener.
     */
    Animation bounceAnimation;
    private SpotsProgressDialog progressDialog;
    /**
     * Sent to CropImage as both outputX and outputY.
     */
    private int cropSize;

    /**
     * Rebuilds items in the order defaults, downloaded, pending, inserts the two ad placeholders,
     * creates a new FrameAdapter, maps each pending id to its URLs and installs a grid layout. Any
     * exception, such as inserting at index 8 when fewer than 8 items exist, is caught and printed
     * before the adapter is created, so the recycler keeps its old adapter.
     */
    private void refreshFrameList() {
        try {
            items.clear();

            for (int i = 0; i < defaultFrameIds.size(); i++) {
                items.add(defaultFrameIds.get(i));
            }
            for (int i = 0; i < downloadedIds.size(); i++) {
                items.add(downloadedIds.get(i));
            }
            for (int i = 0; i < pendingIds.size(); i++) {
                items.add(pendingIds.get(i));
            }

            // Positions 8 and 17 are reserved for native ads
            items.add(8, nativeAd);
            items.add(17, nativeAd);

            // A new adapter each time so the grid reflects the rebuilt list; getItemViewType and
            // binding read items directly.
            adapter = new FrameAdapter(this);

            // Only with a connection; onNativeAdLoaded later replaces both placeholders with the
            // delivered ad.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                loadNativeAd();
            }

            // Example: 10 cached files give tier 1, matching one ad row (index 8) among the first
            // 4 + 10 frames; 13 or more give tier 2, covering the row at 17 too.
            if (cachedFiles != null) {
                if (cachedFiles.length <= 4) {
                    fileCountTier = 0;
                } else if (cachedFiles.length > 4 && cachedFiles.length <= 12) {
                    fileCountTier = 1;
                } else {
                    fileCountTier = 2;
                }
            }

            // pendingIds, frameUrls and maskUrls were filled in the same loop of loadFrameLists,
            // so index i of each refers to the same frame; if the URL lists are shorter, the
            // missing ids are only logged.
            frameUrlsById.clear();
            maskUrlsById.clear();
            for (int i = 0; i < pendingIds.size(); i++) {
                try {
                    frameUrlsById.put(pendingIds.get(i).toString(), frameUrls.get(i));
                    maskUrlsById.put(pendingIds.get(i).toString(), maskUrls.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            framesRecycler.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            // Frame cells (type 0) take one of the two columns and ad rows (type 1) span both.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(final int position) {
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
            framesRecycler.setLayoutManager(layoutManager);
            framesRecycler.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rasterises a drawable resource, typically a vector, into an ARGB_8888 bitmap of its
     * intrinsic size by drawing it onto a Canvas over that bitmap. Before Lollipop the drawable is
     * first wrapped and mutated through DrawableCompat. onCreate uses it for the back button
     * image.
     */
    private static Bitmap getDrawableBitmap(Context context, int vectorDrawableId) {
        Bitmap bitmap;
        Drawable vectorDrawable = AppCompatDrawableManager.get().getDrawable(context, vectorDrawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vectorDrawable = DrawableCompat.wrap(vectorDrawable).mutate();
        }

        // The drawable needs a positive intrinsic width and height, since Bitmap.createBitmap
        // rejects a zero or negative size.
        bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Starts GalleryActivity with request code 1; onActivityResult reads "image_uri" from its
     * result and moves on to cropping.
     */
    final void openGallery() {
        try {
            startActivityForResult(new Intent(getApplicationContext(), GalleryActivity.class), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback given to the ads manager by loadNativeAd. If the activity is finishing, destroyed
     * or being recreated the ad is destroyed instead of shown; otherwise it is recorded and placed
     * in both ad slots.
     */
    private void onNativeAdLoaded(NativeAd loadedAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                loadedAd.destroy();
                return;
            }
            currentAd = loadedAd;
            loadedAds.add(loadedAd);

            // Both slots show the newest ad and only those two rows are rebound; if items has
            // fewer than 18 entries the set throws and is caught.
            items.set(8, loadedAds.get(loadedAds.size() - 1));
            adapter.notifyItemChanged(8);
            items.set(17, loadedAds.get(loadedAds.size() - 1));
            adapter.notifyItemChanged(17);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests one native ad for the R.string.native_id unit, with onNativeAdLoaded as the result
     * callback.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(
                    getString(R.string.native_id),
                    this::onNativeAdLoaded);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adapter over items: view type 1 for the ad rows at 8 and 17, type 0 for frame cells. Frame
     * cells load their drawable through Glide, show a download icon past itemTotal and route taps
     * to the gallery or to a download.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            if (adLoader != null) {
                if ((position == 8) || (position == 17)) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    if (getItemCount() == FrameAssetCatalog.alphabetPip2Urls.length + leadingItemCount) {
                        items.add(8, null);
                        items.add(17, null);
                        loadNativeAd();
                    }
                    if ((position == 8) || (position == 17)) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    if (getItemCount() == FrameAssetCatalog.alphabetPip2Urls.length + leadingItemCount) {
                        // No ad rows shift the positions here, so fileCountTier is left out.
                        itemTotal = defaultFrameIds.size() + cachedFiles.length;
                        return 0;
                    } else if ((position == 8) || (position == 17)) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final int viewType;
            final int adapterPosition = holder.getAdapterPosition();
            viewType = getItemViewType(adapterPosition);
            if (viewType == 1) {
                try {
                    // 290dp tall when an ad is ready, 100dp while the slot still holds null.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(290, getApplicationContext()));
                    RelativeLayout.LayoutParams layoutParamsLoading = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100, getApplicationContext()));

                    layoutParams.setMargins(dpToPx(1.5f, getApplicationContext()), dpToPx(10, getApplicationContext()), dpToPx(18, getApplicationContext()), dpToPx(5, getApplicationContext()));
                    try {
                        AdViewHolder adHolder = (AdViewHolder) holder;

                        // A new ad_unified view is inflated on each bind and swapped into the
                        // holder's container after its previous views are removed.
                        View adView = getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);

                        nativeAdView = adView.findViewById(R.id.ad);
                        try {
                            // This writes the activity-wide nativeAd field, which refreshFrameList
                            // later inserts into the slots; if the slot holds a non-ad object, the
                            // cast fails and the field keeps its previous value.
                            nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (nativeAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);

                                adHolder.adContainer.removeAllViews();
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                adHolder.adContainer.addView(adView);
                                adHolder.adContainer.setLayoutParams(layoutParams);
                                adHolder.adContainer.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            adHolder.adContainer.setLayoutParams(layoutParamsLoading);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    final FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                    // Example with 4 defaults and 10 cached files, ads present: itemTotal is 4 +
                    // 10 + 1 = 15, so positions 0 to 14 (including the ad at 8) are usable frames
                    // and 15 onward show the download icon.
                    if (getItemCount() == FrameAssetCatalog.alphabetPip2Urls.length + leadingItemCount) {
                        itemTotal = defaultFrameIds.size() + cachedFiles.length;
                    } else {
                        itemTotal = defaultFrameIds.size() + cachedFiles.length + fileCountTier;
                    }

                    // The Integer resource id in items is the Glide model, loaded with a 10%
                    // thumbnail pass and the symbol placeholder.
                    Glide
                            .with(context)
                            .load(items.get(adapterPosition))
                            .animate(R.anim.layout_animation_fall_down)
                            .thumbnail(0.1f)
                            .skipMemoryCache(false)
                            .placeholder(R.drawable.symbol)
                            .into(frameViewHolder.thumbnail);

                    setItemDescription(frameViewHolder.thumbnail, items.get(adapterPosition), adapterPosition, FrameAssetCatalog.alphabetPipFrame2Names);

                    // Usable cells hide the download icon; the corner badge appears only on the
                    // last usable position, when "newFrame" is set and itemTotal is at least 5,
                    // which marks the frame just downloaded by FrameDownloadTask.
                    if (adapterPosition < itemTotal) {
                        frameViewHolder.cornerBadge.setVisibility(View.GONE);
                        frameViewHolder.downloadIcon.setVisibility(View.GONE);
                        if (prefs.getBoolean("newFrame", false) && itemTotal >= 5) {
                            if (adapterPosition != itemTotal - 1) {
                                frameViewHolder.cornerBadge.setVisibility(View.GONE);
                            } else {
                                frameViewHolder.cornerBadge.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        frameViewHolder.cornerBadge.setVisibility(View.GONE);
                        frameViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // Online, the download clears "newFrame" and starts FrameDownloadTask with the
                    // URLs mapped to this cell's id; offline, a borderless check-internet dialog
                    // is shown instead.
                    frameViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(AlphabetActivityTwo.this)) {   //If the internet is connected
                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {
                                    new FrameDownloadTask(frameUrlsById.get(items.get(adapterPosition).toString()), maskUrlsById.get(items.get(adapterPosition).toString())).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Dialog dialog = new Dialog(AlphabetActivityTwo.this);
                                dialog.requestWindowFeature(1);
                                LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
                                dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();
                            }
                        }
                    });
                    // The listener is attached after the animation starts and replaces any earlier
                    // listener on the one shared bounceAnimation, so the last tapped cell decides
                    // the action.
                    frameViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameViewHolder.thumbnail.startAnimation(bounceAnimation);
                            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Example with ad rows present: position 12 maps to 11 and
                                    // position 20 to 18, so lastClickedPosition counts frames
                                    // only; without ad slots the position is used as is.
                                    if (adapterPosition < itemTotal) {
                                        if (getItemCount() == FrameAssetCatalog.alphabetPip2Urls.length + leadingItemCount) {
                                            lastClickedPosition = adapterPosition;
                                        } else if (adapterPosition < 8) {
                                            lastClickedPosition = adapterPosition;
                                        } else if (adapterPosition < 17) {
                                            lastClickedPosition = adapterPosition - 1;
                                        } else {
                                            lastClickedPosition = adapterPosition - 2;
                                        }
                                        frameViewHolder.cornerBadge.setVisibility(View.GONE);
                                        prefsEditor.putBoolean("newFrame", false);
                                        prefsEditor.apply();

                                        // The gallery opens through openGalleryAfterAd, handed as
                                        // the callback of the interstitial call with argument 1.
                                        PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(() -> {
                                            openGalleryAfterAd();
                                        }, 1);
                                    } else {
                                        if (NetworkUtils.isNetworkAvailable(AlphabetActivityTwo.this)) {   //If the internet is connected
                                            prefsEditor.putBoolean("newFrame", false);
                                            prefsEditor.apply();
                                            try {
                                                new FrameDownloadTask(frameUrlsById.get(items.get(adapterPosition).toString()), maskUrlsById.get(items.get(adapterPosition).toString())).execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Dialog dialog = new Dialog(AlphabetActivityTwo.this);
                                            dialog.requestWindowFeature(1);
                                            LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
                                            dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));
                                            dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                            dialog.show();
                                        }
                                    }
                                }

                                private void openGalleryAfterAd() {
                                    try {
                                        openGallery();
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            if (viewType == 1) {
                View adView = View.inflate(context, R.layout.ad_layout, null);
                holder = new AdViewHolder(adView);
            } else {
                View v = layoutInflater.inflate(R.layout.gridview_row, viewGroup, false);
                holder = new FrameViewHolder(v);
            }
            return holder;
        }

        /**
         * Sizes each frame cell to half the screen width minus 15dp, at an 800 to 550 height to
         * width ratio. Example at 1080px wide and 420dpi: 15dp is 39px, width 540 - 39 = 501,
         * height 501 * 800 / 550 = 728; margins are left -11 and top 21 / 1.25 = 16.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            RelativeLayout cornerBadge;
            private ImageView downloadIcon;
            private int itemWidth, itemHeight;

            FrameViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                cornerBadge = itemView.findViewById(R.id.cornerNew);
                itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                itemWidth = itemWidth - (dpToPx(15, getApplicationContext()));
                itemHeight = (int) (itemWidth * 800 / 550f);

                int marginLeft = dpToPx(15, getApplicationContext());
                int marginTop = dpToPx(8, getApplicationContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.setMargins((int) (marginLeft * -0.3f), (int) (marginTop / 1.25f), 0, 0);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Holds the popup_adplaceholder container that onBindViewHolder fills with the inflated native
     * ad view.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Re-scans framesCachePath, creating it if needed. Each cached file name, stripped of its
     * extension, marks every resource id whose entry name contains it as downloaded; each other id
     * goes to pendingIds along with the URLs at the same index of alphabetPip2Urls and
     * alphabetPip2MaskUrls, so resourceIds must follow the catalog order. An empty folder makes
     * every id pending; a null listing leaves all four lists empty.
     */
    private void loadFrameLists() {
        frameUrls.clear();
        maskUrls.clear();
        pendingIds.clear();
        downloadedIds.clear();
        cacheDir = new File(framesCachePath);
        cacheDir.mkdirs();

        cachedFiles = cacheDir.listFiles();
        if (cachedFiles != null) {
            if (cachedFiles.length != 0) {
                for (int i = 0; i < cachedFiles.length; i++) {
                    for (int j = 0; j < resourceIds.size(); j++) {
                        // Example: a cached "e_pip_2.png" becomes "e_pip_2"; a name without a dot
                        // makes lastIndexOf return -1 and substring throw, and nothing in this
                        // method catches it.
                        if (getResources().getResourceEntryName(resourceIds.get(j)).
                                contains(cachedFiles[i].getName().substring(0,
                                        cachedFiles[i].getName().lastIndexOf(".")))) {
                            downloadedIds.add(resourceIds.get(j));
                        }
                    }
                }
                for (int i = 0; i < resourceIds.size(); i++) {
                    if (!downloadedIds.contains(resourceIds.get(i))) {
                        pendingIds.add(resourceIds.get(i));
                        frameUrls.add(FrameAssetCatalog.alphabetPip2Urls[i]);
                        maskUrls.add(FrameAssetCatalog.alphabetPip2MaskUrls[i]);
                    }
                }
            } else {
                frameUrls.clear();
                maskUrls.clear();
                pendingIds.clear();
                downloadedIds.clear();
                Collections.addAll(frameUrls, FrameAssetCatalog.alphabetPip2Urls);
                Collections.addAll(maskUrls, FrameAssetCatalog.alphabetPip2MaskUrls);
                pendingIds.addAll(resourceIds);
            }
        }
    }

    /**
     * Sets the accessibility description of a cell. The grid position becomes a frame index by
     * removing ad rows before it (8 to 16 minus one, 17 onward minus two). Indices under
     * leadingItemCount use names[position]; others pick a name by the letter in the resource entry
     * name, for example "g_pip_2" giving names[6], with a fixed text as fallback. Failures such as
     * a short names array are caught.
     */
    private void setItemDescription(ImageView imageView, Object itemId, int itemIndex, String[] names) {
        int position = itemIndex;
        if (position >= 8) {
            if (position < 17) {
                itemIndex = itemIndex - 1;
            } else {
                itemIndex = itemIndex - 2;
            }
        }
        try {
            if (itemIndex < leadingItemCount) {
                imageView.setContentDescription(names[position]);
            } else {
                String vectorResourceName = getResources().getResourceEntryName((Integer) itemId);
                if (vectorResourceName.contains("e_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount]);
                } else if (vectorResourceName.contains("f_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 1]);
                } else if (vectorResourceName.contains("g_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 2]);
                } else if (vectorResourceName.contains("h_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 3]);
                } else if (vectorResourceName.contains("i_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 4]);
                } else if (vectorResourceName.contains("j_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 5]);
                } else if (vectorResourceName.contains("k_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 6]);
                } else if (vectorResourceName.contains("l_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 7]);
                } else if (vectorResourceName.contains("m_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 8]);
                } else if (vectorResourceName.contains("n_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 9]);
                } else if (vectorResourceName.contains("o_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 10]);
                } else if (vectorResourceName.contains("p_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 11]);
                } else if (vectorResourceName.contains("q_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 12]);
                } else if (vectorResourceName.contains("r_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 13]);
                } else if (vectorResourceName.contains("s_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 14]);
                } else if (vectorResourceName.contains("t_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 15]);
                } else if (vectorResourceName.contains("u_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 16]);
                } else if (vectorResourceName.contains("v_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 17]);
                } else if (vectorResourceName.contains("w_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 18]);
                } else if (vectorResourceName.contains("x_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 19]);
                } else if (vectorResourceName.contains("y_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 20]);
                } else if (vectorResourceName.contains("z_pip_2")) {
                    imageView.setContentDescription(names[leadingItemCount + 21]);
                } else {
                    imageView.setContentDescription("Alphabet Pip frame 2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the static FrameAssets.cropSource to 9, then asks CropImage for a 2:3 crop of the
     * picked image scaled to cropSize; the result returns under cropRequestCode.
     */
    private void openCrop() {
        FrameAssets.cropSource = 9;
        Intent cropIntent = new Intent(getApplicationContext(), CropImage.class);
        cropIntent.putExtra("image-path", pickedImageUri);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 2);
        cropIntent.putExtra("aspectY", 3);
        cropIntent.putExtra("outputX", cropSize);
        cropIntent.putExtra("outputY", cropSize);
        startActivityForResult(cropIntent, cropRequestCode);
    }

    /**
     * Scales by densityDpi / 160 and truncates: 15dp at 480dpi is 15 * 3 = 45px, and 1.5dp at
     * 420dpi is 3.9375, giving 3.
     */
    public int dpToPx(float dp, Context context) {
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // A missing intent or extra throws here and is swallowed, so no crop starts.
                    pickedImageUri = data.getParcelableExtra("image_uri");
                    openCrop();
                } catch (Exception e) {
                }
            } else if (requestCode == cropRequestCode) {
                Intent pip1Intent = new Intent(getApplicationContext(), PhotoPipActivity1.class);
                // The cropped image's "path" extra is passed on together with frameType and
                // lastClickedPosition.
                pip1Intent.putExtra("path", data.getStringExtra("path"));
                pip1Intent.putExtra("frame_type", frameType);
                pip1Intent.putExtra("click", lastClickedPosition);
                startActivityForResult(pip1Intent, 3009);
            } else if (requestCode == 3009 && resultCode == RESULT_OK) {
                if (data != null) {
                    frameUrls.clear();
                    maskUrls.clear();
                    loadFrameLists();
                    refreshFrameList();
                }
            }
        } else if (requestCode != 3009) {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Downloads one frame and its mask, saving both as PNG in framesCachePath and maskCachePath
     * under the last segment of their URLs. onPreExecute shows the progress dialog and clears
     * downloadFailed; onPostExecute reloads the grid on success and scrolls to the new frame.
     */
    class FrameDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private String frameUrl;
        private String maskUrl;

        public FrameDownloadTask(String frameUrl, String maskUrl) {
            this.frameUrl = frameUrl;
            this.maskUrl = maskUrl;
        }

        @Override
        protected Bitmap doInBackground(Integer... ids) {
            Bitmap bitmap = null, bitmapMask;
            FileOutputStream outStream = null, maskOutputStream = null;
            File outFile = null, maskFile;
            try {
                InputStream frameStream = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                try {
                    // On OutOfMemoryError the stream is reopened, since the failed decode consumed
                    // it, and decoded with inSampleSize 2, halving width and height to a quarter
                    // of the pixels.
                    bitmap = BitmapFactory.decodeStream(frameStream);
                } catch (OutOfMemoryError e) {
                    frameStream.close();
                    frameStream = new URL(NetworkUtils.assetUrl(frameUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeStream(frameStream, null, options);
                } finally {
                    frameStream.close();
                }
                InputStream maskStream = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                try {
                    bitmapMask = BitmapFactory.decodeStream(maskStream);
                } catch (OutOfMemoryError e) {
                    maskStream.close();
                    maskStream = new URL(NetworkUtils.assetUrl(maskUrl)).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmapMask = BitmapFactory.decodeStream(maskStream, null, options);
                } finally {
                    maskStream.close();
                }
                File outFolder = new File(framesCachePath);
                File outFolderMask = new File(maskCachePath);
                outFolder.mkdirs();
                outFolderMask.mkdirs();
                // A URL ending in "/e_pip_2.png" is saved as "e_pip_2.png", the name
                // loadFrameLists later matches against resource entry names.
                outFile = new File(outFolder, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                maskFile = new File(outFolderMask, maskUrl.substring(maskUrl.lastIndexOf("/") + 1));

                // Any earlier copy is deleted before the new files are written.
                if (outFile.exists()) {
                    outFile.delete();
                }
                if (maskFile.exists()) {
                    maskFile.delete();
                }

                outStream = new FileOutputStream(outFile);
                maskOutputStream = new FileOutputStream(maskFile);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                bitmapMask.compress(Bitmap.CompressFormat.PNG, 100, maskOutputStream);
            } catch (Exception e) {
                if (outFile != null) {
                    if (outFile.exists()) {
                        // A partly written frame file is removed.
                        downloadFailed = outFile.delete();
                    }
                }
                // Any exception is a failure, also one before any file was written (a URL
                // that does not open).
                downloadFailed = true;
                e.printStackTrace();
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (maskOutputStream != null) {
                        maskOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!downloadFailed) {
                    frameUrls.clear();
                    maskUrls.clear();
                    loadFrameLists();
                    refreshFrameList();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    itemTotal = defaultFrameIds.size() + cachedFiles.length;
                    if (adapter.getItemCount() != FrameAssetCatalog.alphabetPip2Urls.length + leadingItemCount) {
                        itemTotal += fileCountTier;
                    }
                    framesRecycler.smoothScrollToPosition(itemTotal - 1);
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
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        try {
            // Hidden folders under the app storage root, read by loadFrameLists and written by
            // FrameDownloadTask.
            framesCachePath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.alphabetpipframes2/";
            maskCachePath = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.alphabetpipmask2/";
            frameUrlsById = new HashMap<>();
            maskUrlsById = new HashMap<>();
            // Whether this is null selects the branch getItemViewType takes for the ad slots.
            adLoader = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adLoader != null) {
                nativeAd = adLoader.getNativeAd();
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                frameType = bundle.getInt("type");
            }

            progressDialog = new SpotsProgressDialog(this, "Downloading.....");
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            backButton = findViewById(R.id.back);
            getResources().getDisplayMetrics();

            Bitmap myBitmap = getDrawableBitmap(getApplicationContext(), R.drawable.ic_back);
            backButton.setImageBitmap(myBitmap);

            adContainer = findViewById(R.id.ad_view_container);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posted so the container has layout params before its height is set to the banner
                // size in pixels; without a banner size the container is hidden.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();

                            params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());

                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));
                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));
                            AdRequest adRequest = new AdRequest
                                    .Builder()
                                    .build();
                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            bannerAdView.loadAd(adRequest);
                            bannerAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // The banner is attached and slid in only while the activity
                                    // is still alive.
                                    if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation slideIn = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                        slideIn.setStartOffset(0);
                                        bannerAdView.startAnimation(slideIn);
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
            framesRecycler = findViewById(R.id.framesView);
            prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            // Cleared on every open, so no badge from an earlier visit appears before a new
            // download.
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();
            Environment.getExternalStorageState();

            // Tints the button on press, finishes on release and clears the tint on release or
            // cancel; returning true consumes every touch, so no click listener fires.
            backButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            backButton.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor),
                                    PorterDuff.Mode.SRC_ATOP);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            finish();
                        }
                        // falls through to clear the pressed tint
                        case MotionEvent.ACTION_CANCEL: {
                            backButton.getDrawable().clearColorFilter();
                            backButton.invalidate();
                            break;
                        }
                    }
                    return true;
                }
            });

            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            // Defaults and resourceIds are filled here because loadFrameLists and refreshFrameList
            // read both lists.
            for (int i = 0; i < FrameAssetCatalog.alphabetPip2IconIds.length; i++) {
                defaultFrameIds.add(FrameAssetCatalog.alphabetPip2IconIds[i]);
            }


            Collections.addAll(resourceIds, FrameAssetCatalog.pipIcon2Ids);
            loadFrameLists();
            refreshFrameList();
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

            for (NativeAd ad : loadedAds) {
                ad.destroy();
            }
            loadedAds.clear();
            if (currentAd != null) {
                currentAd = null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
