/*
 * Shows wedding photo frames in a two-column grid and passes the chosen frame and a gallery photo
 * on to FramesActivity. refreshFrameFiles lists the hidden .wedding folder. scanFrameFiles
 * collects the remote frames whose PNG is not in that folder. buildItemList merges preset drawable
 * ids, saved files and remote icon URLs into items, with native ad slots at 8 and 17. That trio
 * reruns after a download or a return from FramesActivity. Positions below totalFrames are frames
 * already on the device and open the gallery when tapped; the rest start DownloadFrameTask. The
 * "newFrame" preference marks the newest download with a corner badge.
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
import imaging.BitmapUtils;
import network.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class WeddingActivity extends Activity {
    /**
     * Index of the tapped frame with ad rows taken out, set by WeddingAnimationEndListener and
     * sent to FramesActivity as the "click" extra.
     */
    int clickedPosition;
    Matrix matrix = new Matrix();
    private ImageButton back;
    /**
     * One animation instance shared by every cell; WeddingFrameClickListener replaces its listener
     * on each tap.
     */
    Animation bounceAnimation;
    private RecyclerView framesView;
    /**
     * frameType comes from the "type" extra, 0 when there are no extras, and is passed on as
     * "frame_type". adSlots is the number of ad rows added into totalFrames, set from the saved
     * file count in buildItemList.
     */
    private int frameType = 0, adSlots;
    private FrameAdapter adapter;
    /**
     * Null when the application's ads manager gives no ad manager; getItemViewType then takes the
     * branch that may add ad placeholders by itself.
     */
    private AdManager adProvider;
    private NativeAdView nativeAdView;
    private File framesDirFile = null;
    /**
     * Shared by every DownloadFrameTask: onPreExecute clears it, doInBackground sets it on any
     * failure, and onPostExecute skips the refresh while it is set.
     */
    private boolean downloadFailed = false;
    private FrameLayout adContainer;
    private AdView bannerAdView;
    /**
     * Storage root plus "/Photog/.wedding/"; downloads are saved here, and everything in it counts
     * as a saved frame.
     */
    private String framesDir;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Every entry listFiles returns for the folder, not only PNGs; it keeps its last value,
     * possibly null, when the folder is not a directory.
     */
    private File[] userFrameFiles;
    private Integer[] presetFrameIds;
    /**
     * Full URLs of remote frames with no saved file, index-aligned with frameUrls. scanFrameFiles
     * appends to both, so they must be cleared before it runs again or entries repeat.
     */
    private ArrayList<String> framePaths;
    /**
     * Icon URLs of those same frames; these are what the grid shows and the keys of urlToPath.
     */
    private ArrayList<String> frameUrls;
    /**
     * Written on the background thread in doInBackground and read back in onPostExecute.
     */
    private Bitmap downloadedBitmap;
    private SpotsProgressDialog progressDialog;
    /**
     * Adapter data in display order: Integer drawable ids, String paths or URLs, and at 8 and 17
     * either a NativeAd or null.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Used as the cut-off in setFrameDescription. It is also the count of extra entries expected
     * when getItemCount() is compared with weddingUrls.length.
     */
    int adInterval = 4;
    /**
     * Maps an icon URL in items to the full frame URL that DownloadFrameTask fetches.
     */
    HashMap<String, String> urlToPath;
    /**
     * Every ad passed to insertNativeAd, kept so onDestroy can destroy them.
     */
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Count of grid positions, ad rows included where counted, that hold frames on the device.
     * Positions below it open the gallery and positions at or above it are downloadable. It is
     * recomputed in getItemViewType, onBindViewHolder and onPostExecute.
     */
    int totalFrames;
    /**
     * nativeAd is first taken from the ad provider and is later overwritten by each ad row that is
     * bound; lastNativeAd is the newest ad loaded.
     */
    private NativeAd nativeAd, lastNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_frames);
        // From here on, setup runs inside one try block. A failure part way through skips the
        // rest, including the list build, and only prints the trace.
        try {
            framesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.wedding/";
            urlToPath = new HashMap<>();
            adProvider = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            if (adProvider != null) {
                nativeAd = adProvider.getNativeAd();
            }
            back = findViewById(R.id.back);
            progressDialog = new SpotsProgressDialog(WeddingActivity.this, "Downloading.....");
            Bitmap backBitmap = drawableToBitmap(getApplicationContext(), R.drawable.ic_back);
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            back.setImageBitmap(backBitmap);

            framesView = findViewById(R.id.framesView);
            getResources().getDisplayMetrics();
            // A plain two-column vertical grid; buildItemList later installs another one with a
            // span lookup.
            GridLayoutManager layoutManager = new GridLayoutManager(WeddingActivity.this, 2, RecyclerView.VERTICAL, false);
            framesView.setLayoutManager(layoutManager);


            framePaths = new ArrayList<>();
            frameUrls = new ArrayList<>();

            adContainer = findViewById(R.id.ad_view_container);
            // The banner is set up only when the network is reachable and the ads manager reports
            // a banner size; otherwise the container is hidden.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posted to the container's queue, so the sizing runs on the UI thread after
                // onCreate returns.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                            // The container takes the banner's height in pixels before any ad has
                            // loaded.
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
                                    // The ad can arrive after the user has left; in that case
                                    // nothing is attached.
                                    if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
                                        // Any earlier child is removed first; the banner is then
                                        // added hidden and slides in from the bottom.
                                        adContainer.removeAllViews();
                                        bannerAdView.setVisibility(View.GONE);
                                        adContainer.addView(bannerAdView);
                                        Animation slideUp = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                        slideUp.setStartOffset(0);

                                        bannerAdView.startAnimation(slideUp);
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

            // Clearing "newFrame" on open means no corner badge carries over from an earlier
            // visit.
            prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("newFrame", false);
            prefsEditor.apply();

            framesDirFile = new File(framesDir);
            presetFrameIds = FrameAssets.weddingDrawables;

            // Created up front so the listings and later downloads have a folder to use.
            if (!framesDirFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                framesDirFile.mkdirs();
            }

            // Tints the back arrow on press and finishes the activity on release; it returns true
            // for every event.
            back.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            back.getDrawable().setColorFilter(getResources().getColor(R.color.clickColor), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_UP:
                            WeddingActivity.this.finish();
                            // falls through to clear the highlight
                        case MotionEvent.ACTION_CANCEL:
                            back.getDrawable().clearColorFilter();
                            back.invalidate();
                            break;
                    }

                    return true;
                }
            });


            // refreshFrameFiles fills userFrameFiles for buildItemList, and scanFrameFiles must
            // fill the remote lists before buildItemList reads them.
            refreshFrameFiles();
            scanFrameFiles();
            buildItemList();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Scales by densityDpi / 160 and truncates. Example: 15 dp at 420 dpi gives 15 * 2.625 =
     * 39.375, which is returned as 39.
     */
    private int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / 160);
        return (int) px;
    }

    /**
     * Rebuilds items from scratch and installs a fresh adapter and layout manager. The order is
     * presets, saved files, then remote icons, and then ad slots go in at 8 and at 17. The second
     * index counts the first insert, so eight frames sit between the two ads. With fewer than 16
     * frames the insert at 17 throws, the catch prints it, and the rest of this method is skipped.
     */
    private void buildItemList() {
        try {
            items.clear();
            ArrayList<String> userFrameUrls = new ArrayList<>();

            if (userFrameFiles != null) {
                for (int i = 0; i < userFrameFiles.length; i++)
                    userFrameUrls.add(userFrameFiles[i].getAbsolutePath());
            }

            Collections.addAll(items, presetFrameIds);
            for (int i = 0; i < userFrameUrls.size(); i++)
                items.add(userFrameUrls.get(i));
            for (int i = 0; i < frameUrls.size(); i++)
                items.add(frameUrls.get(i));

            // nativeAd may be null here; the slot then stays empty until insertNativeAd fills it.
            items.add(8, nativeAd);
            items.add(17, nativeAd);

            adapter = new FrameAdapter(this);
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // The load is asynchronous; insertNativeAd writes the result into both slots.
                loadNativeAd();
            }

            // 0–4 files give 0 slots, 5–12 give 1, and 13 or more give 2. onBindViewHolder adds adSlots to
            // totalFrames. When userFrameFiles is null, the previous value is kept.
            if (userFrameFiles != null) {
                if (userFrameFiles.length <= 4) {
                    adSlots = 0; /*No Ad Slots*/
                } else if (userFrameFiles.length <= 12) {
                    adSlots = 1; /*1 Ad Slot*/
                } else {
                    adSlots = 2; /*2 Ad Slots*/
                }
            }

            // Pairs each icon URL with the full URL at the same index; an icon with no partner is
            // printed and skipped.
            urlToPath.clear();
            for (int i = 0; i < frameUrls.size(); i++) {
                try {
                    urlToPath.put(frameUrls.get(i).toString(), framePaths.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            framesView.setHasFixedSize(true);
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(final int position) {
                    // A frame (type 0) takes one of the two columns and an ad (type 1) takes the
                    // whole row. getItemViewType() only returns 0 or 1, so the default is never reached.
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
            framesView.setLayoutManager(layoutManager);
            framesView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the frame layout into which onBindViewHolder puts the native ad view.
     */
    public class AdHolder extends RecyclerView.ViewHolder {

        private FrameLayout adPlaceholder;

        public AdHolder(View v) {
            super(v);
            adPlaceholder = v.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Binds items to two row types chosen by getItemViewType: 1 for ad rows and 0 for frame cells.
     * Its activity field gives the click and animation listeners access to the activity's state.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final WeddingActivity activity;
        private Context context;

        public FrameAdapter(Context context) {
            super();
            this.context = context;
            this.activity = WeddingActivity.this;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder viewHolder;
            // Ad rows are inflated without a parent; their size comes from the parameters
            // onBindViewHolder sets on the placeholder.
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.ad_layout, null);
                viewHolder = new AdHolder(view);
            } else {

                View cell = inflater.inflate(R.layout.gridview_row, parent, false);
                viewHolder = new FrameHolder(cell);

            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Has side effects. With no ad provider it may insert into items and start an ad load, and
         * offline it may set totalFrames. Both the span lookup and onBindViewHolder call it.
         */
        @Override
        public int getItemViewType(int position) {

            // With a provider, buildItemList has already put slots at 8 and 17.
            if (adProvider != null) {
                switch (position) {
                    case 8:
                        return 1;

                    case 17:
                        return 1;
                    default:
                        return 0;

                }
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {


                    // A list of exactly this size is treated as lacking ad slots, so null
                    // placeholders go in at 8 and 17 and an ad load starts. The insert raises getItemCount(),
                    // which keeps this from running again.
                    if (getItemCount() == FrameAssets.weddingUrls.length + adInterval) {

                        items.add(8, null);
                        items.add(17, null);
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


                    // Offline at the no-ads size, every position is a frame cell and totalFrames
                    // counts only frames on the device.
                    if (getItemCount() == FrameAssets.weddingUrls.length + adInterval) {
                        if (userFrameFiles != null) {
                            totalFrames = presetFrameIds.length + userFrameFiles.length;
                        } else {
                            totalFrames = presetFrameIds.length;
                        }
                        switch (position) {
                            case 4:
                                return 0;
                            default:
                                return 0;

                        }

                    } else {
                        // Otherwise slots put in earlier stay ad rows even without a network.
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


        /**
         * Sizes each cell from the screen. Width is half the screen width minus 15 dp, and height
         * is width * 800 / 550. Example: 1080 px at 420 dpi gives 540 - 39 = 501 wide and 501 *
         * 800 / 550 = 728.7, so 728 high.
         */
        class FrameHolder extends RecyclerView.ViewHolder {
            private final int cardHeight;
            ImageView frameImage;
            RelativeLayout cornerBadge;
            private ImageView downloadIcon;
            private int cardWidth;

            FrameHolder(View itemView) {
                super(itemView);

                frameImage = itemView.findViewById(R.id.iv);
                downloadIcon = itemView.findViewById(R.id.downloadImage);
                cornerBadge = itemView.findViewById(R.id.cornerNew);

                int screenWidth = context.getResources().getDisplayMetrics().widthPixels / 2;

                cardWidth = (screenWidth - dpToPx(15.0f, getApplicationContext()));

                float val = cardWidth * 800;
                float pro;
                pro = val / 550;

                cardHeight = (int) (pro);


                int margin = dpToPx(15.0f, getApplicationContext());
                int topMargin = dpToPx(8.0f, getApplicationContext());

                RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
                // The left margin is -0.3 of 15 dp and the top margin is 8 dp / 1.25, both
                // truncated toward zero; at 420 dpi that is -11 and 16 px.
                childParams.setMargins((int) (margin * -0.3f), (int) (topMargin / 1.25f), 0, 0);
                itemView.setLayoutParams(childParams);


            }

        }

        /**
         * Reads the position from the holder rather than the parameter. The click listeners below
         * capture this pos, so they act on the index the cell had when it was bound.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final int pos = holder.getAdapterPosition();
            if (getItemViewType(pos) == 1) {
                try {
                    // A filled ad row is 290 dp high with margins; an empty one is 100 dp high
                    // with none.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adParams.height = dpToPx(290.0f, getApplicationContext());

                    RelativeLayout.LayoutParams emptyAdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    emptyAdParams.height = dpToPx(100.0f, getApplicationContext());

                    int bottomMargin = dpToPx(5.0f, getApplicationContext());
                    int leftMargin = dpToPx(1.5f, getApplicationContext());
                    int rightMargin = dpToPx(18.0f, getApplicationContext());
                    int topMargin = dpToPx(10.0f, getApplicationContext());
                    adParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

                    try {
                        AdHolder adHolder = (AdHolder) holder;
                        View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        nativeAdView = adView.findViewById(R.id.ad);

                        try {
                            // If the item is not a NativeAd, the cast fails and nativeAd keeps its
                            // previous value, which is then shown.
                            nativeAd = (NativeAd) items.get(holder.getAdapterPosition());
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                        if (nativeAd != null) {
                            try {
                                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
                                adHolder.adPlaceholder.removeAllViews();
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

                            // A null slot leaves the placeholder empty at the small height.
                            adHolder.adPlaceholder.setLayoutParams(emptyAdParams);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    final FrameHolder frameHolder = (FrameHolder) holder;

                    // At the no-ads size no ad rows are counted; otherwise adSlots is added so
                    // totalFrames lines up with positions that include ad rows. Example: with 4
                    // presets and 6 saved files, adSlots is 1 and totalFrames is 11, covering
                    // frames 0–7, the ad at 8 and frames 9–10.
                    if ((getItemCount() == FrameAssets.weddingUrls.length + adInterval)) {
                        if (userFrameFiles != null) {
                            totalFrames = presetFrameIds.length + userFrameFiles.length;
                        } else {
                            totalFrames = presetFrameIds.length;
                        }
                    } else {
                        if (userFrameFiles != null) {
                            totalFrames = presetFrameIds.length + userFrameFiles.length + adSlots;
                        } else {
                            totalFrames = presetFrameIds.length + adSlots;
                        }
                    }
                    // Integer items load as drawable resources. Every String item, whether a saved
                    // file path or a remote icon URL, goes through NetworkUtils.assetUrl first.
                    Glide.with(context).load(items.get(pos) instanceof String ? NetworkUtils.assetUrl((String) items.get(pos)) : items.get(pos)).animate(R.anim.layout_animation_fall_down).thumbnail(.1f).skipMemoryCache(false).placeholder(R.drawable.symbol).into(frameHolder.frameImage);
                    setFrameDescription(frameHolder.frameImage, items.get(pos), pos, FrameAssetCatalog.weddingFrameNames);
                    // Positions below totalFrames are on the device and hide the download icon;
                    // the rest show it.
                    if (pos < totalFrames) {

                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.GONE);
                        // The badge shows only on the last on-device position, and only when a
                        // download has set "newFrame" and totalFrames is at least 5.
                        if (prefs.getBoolean("newFrame", false)) {
                            if (totalFrames >= 5) {

                                if (pos != (totalFrames - 1)) {
                                    frameHolder.cornerBadge.setVisibility(View.GONE);
                                } else {
                                    frameHolder.cornerBadge.setVisibility(View.VISIBLE);
                                }
                            }

                        }


                    } else {
                        frameHolder.cornerBadge.setVisibility(View.GONE);
                        frameHolder.downloadIcon.setVisibility(View.VISIBLE);

                    }
                    // Online, the icon URL at this position is mapped to its full URL through
                    // urlToPath and downloaded. Offline, a no-internet dialog opens instead.
                    frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(WeddingActivity.this)) {

                                prefsEditor.putBoolean("newFrame", false);
                                prefsEditor.apply();
                                try {
                                    String imgPath = items.get(pos).toString();
                                    new DownloadFrameTask(urlToPath.get(imgPath), frameHolder.frameImage).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                Dialog dialog = new Dialog(WeddingActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                dialog.setContentView(inflater.inflate(R.layout.check_internet_dialog_layout, null));
                                dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
                                dialog.show();

                            }
                        }
                    });
                    // Frame taps go through WeddingFrameClickListener, which acts only after the bounce
                    // animation ends.
                    frameHolder.frameImage.setOnClickListener(new WeddingFrameClickListener(this, frameHolder, pos));


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Fetches one full-size frame from the full URL given by urlToPath. It saves the frame as a
     * PNG in framesDir and, on success, rebuilds the grid.
     */
    class DownloadFrameTask extends AsyncTask<String, String, Bitmap> {
        private String url;
        ImageView imageView;

        DownloadFrameTask(String url, ImageView img) {
            this.url = url;
            this.imageView = img;

        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            File imageFile = null;
            try {
                // If the first decode runs out of memory, the stream is reopened and decoded at
                // inSampleSize 2, which halves width and height and keeps a quarter of the pixels.
                InputStream inputStream = new URL(NetworkUtils.assetUrl(url)).openStream();
                try {
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError e) {
                    inputStream.close();
                    inputStream = new URL(NetworkUtils.assetUrl(url)).openStream();
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    downloadedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                    try {
                        // Closes whichever stream is current, which is the reopened one after a
                        // retry.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File dir = new File(framesDir);
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
                // The file is named after the last '/' piece of the URL, so a URL ending in
                // /name.png is saved as name.png and replaces any earlier copy.
                imageFile = new File(dir, (url.substring(url.lastIndexOf("/") + 1)));
                if (imageFile.exists())
                    //noinspection ResultOfMethodCallIgnored
                    imageFile.delete();

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imageFile);
                    // If decoding returned null, compress throws here; the file is then deleted
                    // and the download marked failed.
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    if (imageFile != null && imageFile.exists()) {
                        // The partial file is removed; the download counts as failed either way.
                        //noinspection ResultOfMethodCallIgnored
                        imageFile.delete();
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
                if (imageFile != null && imageFile.exists()) {
                    imageFile.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            }

            // Returns the shared field; onPostExecute reads that field, not its argument.
            return downloadedBitmap;
        }

        @Override
        protected void onProgressUpdate(String... f_url) {


        }

        /**
         * On success, rescans the folder and the remote list and rebuilds items. It then sets
         * "newFrame" so the badge marks the newest frame, and scrolls to the last on-device
         * position.
         */
        @Override
        protected void onPostExecute(Bitmap img) {
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (!downloadFailed) {
                    imageView.setImageBitmap(downloadedBitmap);
                    refreshFrameFiles();
                    // Cleared before scanFrameFiles appends, so the remote lists do not repeat.
                    framePaths.clear();
                    frameUrls.clear();
                    scanFrameFiles();
                    buildItemList();
                    prefsEditor.putBoolean("newFrame", true);
                    prefsEditor.apply();
                    // Same count as in onBindViewHolder: ad rows are added unless the list is at
                    // the no-ads size.
                    int onDevice = presetFrameIds.length + (userFrameFiles != null ? userFrameFiles.length : 0);
                    if (adapter.getItemCount() == FrameAssets.weddingUrls.length + adInterval) {
                        totalFrames = onDevice;
                    } else {
                        totalFrames = onDevice + adSlots;
                    }
                    framesView.scrollToPosition(totalFrames - 1);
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
                // Reset before the background work so a failure from an earlier task does not
                // block this one.
                downloadFailed = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the ads manager for one native ad; the callback hands it to insertNativeAd.
     */
    private void loadNativeAd() {
        try {
            PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), ad -> {
                insertNativeAd(ad);
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the activity is going away, the ad is destroyed at once and not shown. Otherwise the same
     * ad goes into both slots and each row is redrawn. items.set needs at least 18 entries; on a
     * shorter list it throws and the failure is only printed.
     */
    private void insertNativeAd(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            lastNativeAd = nativeAd;
            nativeAds.add(nativeAd);
            items.set(8, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(8);
            items.set(17, nativeAds.get(nativeAds.size() - 1));
            adapter.notifyItemChanged(17);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Request code 1 is matched in onActivityResult to the picked photo.
     */
    final void openGallery() {
        try {
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to framePaths and frameUrls the remote frames that have no saved PNG. A missing
     * folder gives a null listing and adds nothing; an empty folder adds every remote frame.
     */
    private void scanFrameFiles() {
        try {
            File filesFile = new File(framesDir);
            String[] frameFiles = filesFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File f, String name) {
                    return name.endsWith(".png");
                }
            });
            if (frameFiles != null) {
                if (frameFiles.length == 0) {
                    Collections.addAll(framePaths, FrameAssets.weddingUrls);
                    Collections.addAll(frameUrls, FrameAssets.weddingIconUrls);

                } else {
                    boolean flag = false;


                    for (int i = 0; i < FrameAssets.weddingUrls.length; i++) {
                        for (int j = 0; j < frameFiles.length; j++) {
                            // Compares the fifth '/'-separated piece of each URL with the file
                            // names. A URL with fewer pieces throws, which ends the scan.
                            if (FrameAssets.weddingUrls[i].split("/")[4].equals(frameFiles[j]))
                                flag = true;
                        }
                        if (!flag) {

                            framePaths.add(FrameAssets.weddingUrls[i]);
                            frameUrls.add(FrameAssets.weddingIconUrls[i]);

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

    /**
     * Lists every file in framesDir into userFrameFiles; if the path is not a directory, the old
     * value stays.
     */
    public void refreshFrameFiles() {
        try {
            framesDirFile = new File(framesDir);
            if (framesDirFile.isDirectory()) {
                userFrameFiles = framesDirFile.listFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the accessibility text of a frame cell. position is pos minus the ad rows before it.
     * The first adInterval frames are named by pos, which equals position below 8; later ones are
     * named by the "wedding/N" number in their item text. Example: pos 12 gives position 11, and
     * an item containing "wedding/12" gets frameNames[11].
     */
    private void setFrameDescription(ImageView frameImage, Object url, int pos, String[] frameNames) {
        int position;
        if (pos < 8) {
            position = pos;
        } else if (pos < 17) {
            position = pos - 1;
        } else {
            position = pos - 2;
        }
        try {
            if (position < adInterval) {
                frameImage.setContentDescription(frameNames[pos]);
            } else {
                // Preset ids give plain numeric text with no "wedding/" in it, so presets past the
                // first four get the generic text.
                String path = url.toString();
                if (path.contains("wedding/5")) {
                    frameImage.setContentDescription(frameNames[4]);
                } else if (path.contains("wedding/6")) {
                    frameImage.setContentDescription(frameNames[5]);
                } else if (path.contains("wedding/7")) {
                    frameImage.setContentDescription(frameNames[6]);
                } else if (path.contains("wedding/8")) {
                    frameImage.setContentDescription(frameNames[7]);
                } else if (path.contains("wedding/9")) {
                    frameImage.setContentDescription(frameNames[8]);
                } else if (path.contains("wedding/10")) {
                    frameImage.setContentDescription(frameNames[9]);
                } else if (path.contains("wedding/11")) {
                    frameImage.setContentDescription(frameNames[10]);
                } else if (path.contains("wedding/12")) {
                    frameImage.setContentDescription(frameNames[11]);
                } else if (path.contains("wedding/13")) {
                    frameImage.setContentDescription(frameNames[12]);
                } else if (path.contains("wedding/14")) {
                    frameImage.setContentDescription(frameNames[13]);
                } else if (path.contains("wedding/15")) {
                    frameImage.setContentDescription(frameNames[14]);
                } else if (path.contains("wedding/16")) {
                    frameImage.setContentDescription(frameNames[15]);
                } else if (path.contains("wedding/17")) {
                    frameImage.setContentDescription(frameNames[16]);
                } else if (path.contains("wedding/18")) {
                    frameImage.setContentDescription(frameNames[17]);
                } else if (path.contains("wedding/19")) {
                    frameImage.setContentDescription(frameNames[18]);
                } else if (path.contains("wedding/20")) {
                    frameImage.setContentDescription(frameNames[19]);
                } else if (path.contains("wedding/21")) {
                    frameImage.setContentDescription(frameNames[20]);
                } else if (path.contains("wedding/22")) {
                    frameImage.setContentDescription(frameNames[21]);
                } else if (path.contains("wedding/23")) {
                    frameImage.setContentDescription(frameNames[22]);
                } else if (path.contains("wedding/24")) {
                    frameImage.setContentDescription(frameNames[23]);
                } else {
                    frameImage.setContentDescription("Wedding frame");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays the slide-down exit animation after the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two results. Request 1 brings the picked photo and starts FramesActivity with
     * request 3004. Request 3004 rebuilds the grid. Any other request without a usable result,
     * such as a cancelled pick, shows the "not picked" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Match the request 'pic id with requestCode
            if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
                Uri picUri = data.getParcelableExtra("image_uri");

                // The previous photo is recycled and the shared field cleared; if recycling
                // throws, the activity finishes but the field is still set to null.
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

                if (picUri != null) {
                    // If decoding fails, photo1Bitmap stays null and FramesActivity is still
                    // started.
                    FrameAssets.photo1Bitmap = loadRotatedBitmap(picUri);
                    Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                    intent.putExtra("frame_type", frameType);
                    intent.putExtra("click", clickedPosition);
                    startActivityForResult(intent, 3004);
                }
            } else if (requestCode == 3004 && resultCode == RESULT_OK) {
                if (null != data) {
                    // Same clear-then-rescan order as after a download.
                    framePaths.clear();
                    frameUrls.clear();
                    refreshFrameFiles();
                    scanFrameFiles();
                    buildItemList();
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
     * Decodes the photo and turns it upright. On an out-of-memory error the decode is retried with
     * BitmapUtils.maxSize at 400, and maxSize is then set to 512. maxSize is static, so that
     * change is seen by every use of BitmapUtils. Returns null when both decodes fail.
     */
    private Bitmap loadRotatedBitmap(Uri selectedImage) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(getApplicationContext(), selectedImage);
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
            // Retry with a smaller maximum size
            try {
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeBitmap(getApplicationContext(),
                        selectedImage);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BitmapUtils.maxSize = 512;
        }

        if (bitmap != null) {
            int rotation = BitmapUtils.getRotation(getApplicationContext(), selectedImage);
            // Only quarter turns are applied; any other value leaves the bitmap as decoded.
            // Example: a 90 turn makes a 400 x 300 bitmap 300 x 400.
            if (rotation == 90 || rotation == 180 || rotation == 270) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError out) {
                    out.printStackTrace();
                    try {
                        // The retry also halves each side, so that 300 x 400 result becomes 150 x
                        // 200.
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        return bitmap;
    }

    /**
     * Unlike the other handlers, any failure here is rethrown. nativeAd is only dropped, while
     * every loaded native ad is destroyed.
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
            if (adProvider != null) {
                adProvider = null;
            }
            if (nativeAd != null) {
                nativeAd = null;
            }
            // The loop skips lastNativeAd, so that ad is destroyed once, below.
            for (NativeAd ad : nativeAds) {
                if (ad != lastNativeAd) {
                    ad.destroy();
                }
            }
            nativeAds.clear();
            if (lastNativeAd != null) {
                lastNativeAd.destroy();
                lastNativeAd = null;
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Draws the drawable at its intrinsic size onto a new ARGB_8888 bitmap; before Lollipop it is
     * wrapped and mutated first. A drawable that reports no intrinsic size (-1) makes createBitmap
     * throw.
     */
    private static Bitmap drawableToBitmap(Context context, int drawable) {
        Drawable d;
        d = AppCompatDrawableManager.get().getDrawable(context, drawable);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            d = androidx.core.graphics.drawable.DrawableCompat.wrap(d).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        return bitmap;
    }


}
