package com.velradex.photog.frames.Activites.PhotoCollage;

import adapters.ColorAdapter;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import imageloader.ImageLoader;
import network.NetworkUtils;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class PhotoCollageMainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, ColorAdapter.OnColorSelectedListener {
    private int currentPage;
    private String imagePath;
    private boolean isReady;


    private LinearLayout overlayPanel;
    private Animation entryAnimation;
    private Animation exitAnimation;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;
    private int overlayCount;
    private Animation cardEnterAnim2, cardEnterAnim4;
    private int selectedBgIndex;
    private String backgroundUrl;
    private int gridColumns;
    private String currentPhotoPath;
    private String imagePath3;
    private String frameName;

    public static void clearSelection() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public class CollageItemAdapter extends RecyclerView.Adapter<CollageItemAdapter.ItemViewHolder> {

        private ArrayList<Integer> firstIds;
        private ArrayList<Integer> secondIds;
        private ArrayList<Integer> thirdIds;
        private ArrayList<Bitmap> bitmaps;

        private LayoutInflater inflater;
        private CollageCategory itemType;
        private int layoutId;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder viewHolder = null;
            try {
                View view = inflater.inflate(layoutId, parent, false);
                viewHolder = new ItemViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        /**
         * Used for the frame categories, where only firstIds is read. An OVERLAYS adapter needs
         * the three-list constructor, because getItemCount and binding also read secondIds and
         * thirdIds.
         */
        public CollageItemAdapter(ArrayList<Integer> firstIds, CollageCategory itemType) {
            this.firstIds = firstIds;
            this.itemType = itemType;
            resolveLayout();
        }

        /**
         * Used for COLOREFFECTS, where the row count and thumbnails come from bitmaps.
         */
        public CollageItemAdapter(CollageCategory itemType, ArrayList<Bitmap> bitmaps) {
            inflater = LayoutInflater.from(getApplicationContext());
            this.bitmaps = bitmaps;
            this.itemType = itemType;
            resolveLayout();
        }

        public CollageItemAdapter(ArrayList<Integer> firstIds, ArrayList<Integer> secondIds, ArrayList<Integer> thirdIds, CollageCategory itemType) {
            this.firstIds = firstIds;
            this.itemType = itemType;
            this.secondIds = secondIds;
            this.thirdIds = thirdIds;
            resolveLayout();
        }

        /**
         * Chooses the row layout from itemType. All three constructors call this, so layoutId is
         * set before any view is created.
         */
        private void resolveLayout() {
            try {
                inflater = LayoutInflater.from(getApplicationContext());
                switch (itemType) {
                    case IMAGES_2:
                    case IMAGES_3:
                    case IMAGES_4:
                    case IMAGES_5:
                        layoutId = R.layout.frames_item_collage;
                        break;

                    case COLOREFFECTS:
                        layoutId = R.layout.coloreffects_item_collage;
                        break;
                    case OVERLAYS:
                        layoutId = R.layout.overlays_item_collage;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {

            // All list lookups and the click listener below use this index rather than the
            // position parameter, so the two must agree for the right item to bind and be applied.
            final int index = holder.j();

            if (itemType == CollageCategory.COLOREFFECTS) {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmaps.get(index).compress(Bitmap.CompressFormat.PNG, 100, stream);
                holder.thumbView.setImageBitmap(bitmaps.get(index));
                // colorEffectNames is indexed in parallel with bitmaps and must be at least as
                // long.
                holder.thumbView.setContentDescription(FrameAssetCatalog.colorEffectNames[index]);

            } else {

                if (itemType == CollageCategory.OVERLAYS) {

                    if (overlayFiles != null) {
                        // Built-in overlays plus saved overlay files. With 3 built-in and 2 files
                        // this is 5, and only index 4 can carry the new badge.
                        overlayCount = firstIds.size() + overlayFiles.length;
                    } else {
                        overlayCount = firstIds.size();
                    }

                    // Overlays are listed as built-in ones, then saved ones, then ones still to download
                    if (index < firstIds.size()) {

                        ImageLoader.with(getApplicationContext())
                                .load(firstIds.get(index))
                                .placeholder(R.drawable.symbol1)
                                .into(holder.thumbView);
                        holder.thumbView.setContentDescription(FrameAssetCatalog.photoCollageOverlayNames[index]);
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else if (index < firstIds.size() + secondIds.size()) {

                        ImageLoader.with(getApplicationContext())
                                .load(secondIds.get(index - firstIds.size()))
                                .placeholder(R.drawable.symbol1)
                                .into(holder.thumbView);
                        String name = getResources().getResourceEntryName(secondIds.get(index - firstIds.size()));
                        bgNames = FrameAssetCatalog.photoCollageOverlayNames;
                        setOverlayDescription(holder.thumbView, name, bgNames);

                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {

                        ImageLoader.with(getApplicationContext())
                                .load(thirdIds.get(index - (firstIds.size() + secondIds.size())))
                                .placeholder(R.drawable.symbol1)
                                .into(holder.thumbView);

                        String name = getResources().getResourceEntryName(thirdIds.get(index - (firstIds.size() + secondIds.size())));
                        bgNames = FrameAssetCatalog.photoCollageOverlayNames;
                        setOverlayDescription(holder.thumbView, name, bgNames);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }

                    // Entries at or past overlayCount are the still-to-download ones, and they
                    // never show the new badge.
                    if (index < overlayCount) {

                        try {
                            // Rows are recycled, so the badge is reset first; otherwise a badge
                            // from an earlier bind could stay on this row.
                            holder.newBadge.setVisibility(View.GONE);
                            // Mark the last available overlay as new
                            if (preferences.getBoolean("newOverlay", false)) {
                                // The badge appears only when at least five overlays are available
                                // and the "newOverlay" flag is still set.
                                if (overlayCount >= 5) {
                                    if (index == overlayCount - 1) {
                                        holder.newBadge.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.newBadge.setVisibility(View.GONE);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        try {
                            holder.newBadge.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {

                    ImageLoader.with(getApplicationContext())
                            .load(firstIds.get(index))
                            .placeholder(R.drawable.symbol1)
                            .into(holder.thumbView);
                    // photoCollageFrameNames is indexed in parallel with firstIds for the frame
                    // categories.
                    holder.thumbView.setContentDescription(FrameAssetCatalog.photoCollageFrameNames[index]);

                }
            }
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Sticker controls are hidden and redrawn before any item is applied.
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.redraw();
                        }

                        switch (itemType) {
                            case IMAGES_2:
                            case IMAGES_3:
                            case IMAGES_4:
                            case IMAGES_5:
                                selectedBgIndex = index;
                                selectFragment(currentStep, selectedBgIndex);
                                break;
                            case COLOREFFECTS:
                                applyColorEffectAsync();
                                // gridColumns is stored one-based, so tapping effect 0 gives 1.
                                gridColumns = index + 1;

                                break;

                            case OVERLAYS:

                                holder.newBadge.setVisibility(View.GONE);
                                // Any overlay tap clears the flag, so no row shows the new badge
                                // the next time it is bound.
                                prefsEditor.putBoolean("newOverlay", false);
                                prefsEditor.apply();

                                // Index 0 clears the overlay. The preview goes back to
                                // defaultImageResId, isReady is set to false, and the panel is
                                // hidden.
                                if (index == 0) {
                                    collagePreview.setImageResource(defaultImageResId);
                                    isReady = false;
                                    if (overlayPanel.getVisibility() == View.VISIBLE) {
                                        overlayPanel.startAnimation(exitAnimation);
                                        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The panel is set to GONE only when the exit
                                                // animation ends, so the animation stays visible
                                                // while it runs.
                                                overlayPanel.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });
                                    }
                                } else {
                                    if (index < firstIds.size()) {
                                        if (overlayPanel.getVisibility() != View.VISIBLE) {
                                            overlayPanel.startAnimation(entryAnimation);
                                            overlayPanel.setVisibility(View.VISIBLE);
                                        }
                                        isReady = true;
                                        try {

                                            // Overlay index 0 is the "none" entry handled above,
                                            // so overlayIds is offset by one: index 1 shows
                                            // overlayIds.get(0), index 3 shows overlayIds.get(2).
                                            collagePreview.setImageResource(overlayIds.get(index - 1));

                                        } catch (OutOfMemoryError error) {
                                            Bitmap b = decodeResourceSampled(1, overlayIds.get(index - 1));
                                            if (b != null)
                                                collagePreview.setImageBitmap(b);

                                            error.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (index < firstIds.size() + secondIds.size()) {
                                        if (overlayPanel.getVisibility() != View.VISIBLE) {
                                            overlayPanel.startAnimation(entryAnimation);
                                            overlayPanel.setVisibility(View.VISIBLE);
                                        }
                                        isReady = true;
                                        // Saved overlays are opened from overlayFilePaths by the
                                        // same offset used for secondIds, so both lists must hold
                                        // the same entries in the same order.
                                        collagePreview.setImageURI(Uri.fromFile(new File(overlayFilePaths.get(index - firstIds.size()))));
                                    } else {
                                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                            // This index is relative to the download-only block
                                            // and is used with bgResourceNames. With 3 built-in
                                            // and 2 saved overlays, tapping index 6 requests entry
                                            // 1.
                                            new BackgroundDownloadTask(index - (firstIds.size() + secondIds.size()), bgResourceNames, FrameAssets.getStorageDir(getApplicationContext()).toString() + "/Photog/.photoCollage/overlays/" + "orig", "overlays").execute();
                                        } else {
                                            showInternetDialog();
                                        }
                                    }
                                }
                                break;

                        }

                    } catch (Exception e) {
                        // Any exception from a tap is rethrown unchecked on the UI thread, so a
                        // failing selection ends the activity instead of being ignored.
                        throw new RuntimeException(e);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // OVERLAYS rows are the three id lists laid end to end. The other categories count one
            // backing list.
            if (itemType == CollageCategory.COLOREFFECTS)
                return bitmaps.size();
            else if (itemType == CollageCategory.OVERLAYS) {
                return firstIds.size() + secondIds.size() + thirdIds.size();
            } else
                return firstIds.size();
        }

        /**
         * Only overlay rows use downloadIcon and newBadge. The other item layouts need to provide
         * overlayItemImageV for the shared binding.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbView, downloadIcon;
            private RelativeLayout newBadge;

            public ItemViewHolder(View itemView) {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.overlayItemImageV);
                downloadIcon = (ImageView) itemView.findViewById(R.id.collage_overlaydownloadSymbol);
                newBadge = (RelativeLayout) itemView.findViewById(R.id.cornerNew);
            }
        }
    }

    private RecyclerView frameRecycler;
    private RecyclerView overlayRecycler;
    LinearLayout bottomLayout;
    LinearLayout frameContainer;
    private Dialog progressDialog;
    int defaultImageResId = 0;
    RelativeLayout.LayoutParams layoutParams = null;
    private StickerViewString stickerView;
    private Bitmap previewBitmap;
    int currentStep;
    ImageView collagePreview;

    private ArrayList<Integer> bgIds = new ArrayList<Integer>();

    private Integer[] backgroundResIds2 = {

            R.drawable.bg1_photocollage, R.drawable.bg2_photocollage, R.drawable.bg3_photocollage, R.drawable.bg4_photocollage
    };

    private Integer[] bgIconIds = {
            R.drawable.bg_icon0, R.drawable.collage_bg1icon, R.drawable.collage_bg2icon,
            R.drawable.collage_bg3icon, R.drawable.collage_bg4icon
    };


    private ArrayList<Integer> overlayIds = new ArrayList<Integer>();
    private ArrayList<Integer> backgroundIdList = new ArrayList<Integer>();
    private ArrayList<String> backgroundUrls = new ArrayList<String>();
    private ArrayList<String> bgResourceNames;
    private ArrayList<String> overlayFilePaths;
    private String[] bgNames;
    private File[] bgFiles;
    private File[] overlayFiles;

    private class PhotoLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The dialog is shown only if it exists and is not already visible, so repeated loads
            // do not stack it.
            try {
                if (progressDialog != null) {
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // currentStep decides how many slots are filled, from two up to five, always in
                // the same order of source fields. Any other value loads nothing.
                switch (currentStep) {
                    case 2:
                        FrameAssets.firstBitmap = loadEffectBitmap(0, imagePath);
                        FrameAssets.secondBitmap = loadEffectBitmap(1, backgroundUrl);
                        break;
                    case 3:
                        FrameAssets.firstBitmap = loadEffectBitmap(0, imagePath);
                        FrameAssets.secondBitmap = loadEffectBitmap(1, backgroundUrl);
                        FrameAssets.thirdBitmap = loadEffectBitmap(2, imagePath3);

                        break;
                    case 4:
                        FrameAssets.firstBitmap = loadEffectBitmap(0, imagePath);
                        FrameAssets.secondBitmap = loadEffectBitmap(1, backgroundUrl);
                        FrameAssets.thirdBitmap = loadEffectBitmap(2, imagePath3);
                        FrameAssets.fourthBitmap = loadEffectBitmap(3, frameName);

                        break;
                    case 5:

                        FrameAssets.firstBitmap = loadEffectBitmap(0, imagePath);
                        FrameAssets.secondBitmap = loadEffectBitmap(1, backgroundUrl);
                        FrameAssets.thirdBitmap = loadEffectBitmap(2, imagePath3);
                        FrameAssets.fourthBitmap = loadEffectBitmap(3, frameName);
                        FrameAssets.fifthBitmap = loadEffectBitmap(4, currentPhotoPath);
                        break;

                }
            } catch (Exception e) {
                // Load failures are only logged. Any slots not filled keep their previous values,
                // and the division fragment is still shown afterwards.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {


            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
                // Runs after the background loads, so the fragment for currentStep sees the
                // bitmaps assigned in doInBackground.
                showDivisionFragment(currentStep);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private enum CollageCategory {OVERLAYS, IMAGES_2, IMAGES_3, IMAGES_4, IMAGES_5, COLOREFFECTS}

    /**
     * Every gesture callback returns false or does nothing, so this listener never consumes a
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
