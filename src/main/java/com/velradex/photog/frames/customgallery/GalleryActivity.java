/*
 * Hosts a photo picker, built by GalleryPicker over this screen's views, plus a banner ad at the
 * bottom. onCreate takes options from the launching intent on a fresh start, or restores picker
 * state from the saved bundle. It then asks ActionGate for storage access with initGallery as the
 * callback, and posts the ad setup until after layout. The picker reports back through the
 * SelectionListener methods, and a camera result ends the activity with a result intent.
 * onSaveInstanceState writes the picker state under the same keys onCreate reads, so album, scroll
 * positions and selections survive recreation.
 */
package com.velradex.photog.frames.customgallery;

import network.NetworkUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import config.PrimaryConfig;
import config.SecondaryConfig;
import permissions.ActionGate;
import setup.AppSetup;

/**
 * Both the picker's owner and its listener: initGallery hands the picker this activity, through
 * listenerRef, as the receiver of selection events.
 */
public class GalleryActivity extends AppCompatActivity implements GalleryPicker.SelectionListener {
    private GalleryPicker gallery;
    private int columnCount;
    private RecyclerView recyclerView;
    private LinearLayout photoLayout;
    private LinearLayout bottomLayout;
    private TextView counterView;
    private AdView adView;
    private FrameLayout adContainer;
    private WeakReference<GalleryPicker.SelectionListener> listenerRef;
    private boolean multiSelection;
    private int fromPosition = 0;
    private int albumPosition = 0;
    /**
     * Scroll or list states restored from the saved bundle and passed unchanged into the
     * GalleryPicker constructor.
     */
    private Parcelable selectedState, itemState, albumState;
    private ArrayList<String> selectedList = null;

    /**
     * Builds the picker from whatever state onCreate gathered. It is reached from the
     * storage-access callback or from a granted permission result, so it can run more than once.
     * An exception is only printed, which leaves gallery null.
     */
    private void initGallery() {
        try {

            // Config is applied before the picker is constructed.
            AppSetup.apply(PrimaryConfig.get(), SecondaryConfig.get());
            gallery = new GalleryPicker(getApplicationContext(), photoLayout, recyclerView, bottomLayout,
                    columnCount, false, albumPosition, albumState, itemState, selectedState, selectedList,
                    multiSelection, false);
            // listenerRef is set in onCreate before any path reaches here; the weak reference
            // still yields this activity while it exists.
            gallery.setListener(listenerRef.get());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSelectionResult(ArrayList<String> uris, int resultCode, boolean fromCamera, Uri image_uri) {
        // Only camera captures with a non-null URI end the picker here; every other result is
        // ignored by this method.
        if (fromCamera) {
            try {
                if (image_uri != null) {
                    Intent intent = new Intent();
                    // The value sent back is one more than the "from" extra, e.g. from = 2 gives
                    // deletePosition = 3.
                    intent.putExtra("deletePosition", this.fromPosition + 1);
                    intent.putExtra("image_uri", image_uri);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCountChanged(int count) {
        try {
            // Pattern "%d%s" puts the count directly before the resource text with no separator,
            // e.g. 3 gives "3" followed by the photo_selected string, formatted with the device
            // locale from FrameAssets.
            counterView.setText(String.format(FrameAssets.getDeviceLocale(getApplicationContext()),"%d" + "%s", count, getString(R.string.photo_selected)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(int resultId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen, so the status bar is hidden while
        // picking.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.gallery);

        try {
            listenerRef = new WeakReference<>(this);
            Bundle extras;
            // A fresh launch reads only the two intent extras; a recreation ignores the intent and
            // takes everything from the bundle written by onSaveInstanceState.
            if (savedInstanceState == null) {
                extras = getIntent().getExtras();
                if (extras != null) {
                    multiSelection = extras.getBoolean("multiSelection", false);
                    fromPosition = extras.getInt("from", 0);
                }
            } else {
                albumPosition = savedInstanceState.getInt("albumPosition", 0);
                albumState = savedInstanceState.getParcelable("album_rPosition");
                itemState = savedInstanceState.getParcelable("item_rPosition");
                selectedState = savedInstanceState.getParcelable("selected_rPosition");
                multiSelection = savedInstanceState.getBoolean("multiSelection", false);
                selectedList = savedInstanceState.getStringArrayList("selectedList");
                fromPosition = savedInstanceState.getInt("fromPosition", 0);
            }
            // The list is saved only when non-empty, so a restored bundle can lack it; this keeps
            // the picker from receiving null.
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }

            recyclerView = findViewById(R.id.hListView1);

            photoLayout = findViewById(R.id.layoutGalleryPhoto);
            bottomLayout = findViewById(R.id.scollBottom);
            counterView = findViewById(R.id.textview_photo_counter);
            // The bottom strip starts hidden; only the picker can change it from here on.
            bottomLayout.setVisibility(View.GONE);
            // initGallery is passed as the action to run once access is settled; the permission
            // dialog's outcome comes back through onRequestPermissionsResult.
            ActionGate.requestStorageAccess(this, this::initGallery);

            adContainer = findViewById(R.id.adContainerView);
            // Posted so the container is attached and laid out before its layout params are read
            // and changed.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        //let's check whether the banner ad size is available or not
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize()!=null) {
                            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
                            // The container takes the banner's pixel height before the ad loads,
                            // so the space is reserved and the picker above does not shift when
                            // the ad arrives.
                            params.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(params);
                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_color));
                            // Instantiate an AdView view
                            adView = new AdView(getApplicationContext());
                            adView.setAdUnitId(getString(R.string.banner_id));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            adView.loadAd(adRequest);
                            adView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    // The load can finish after the activity starts finishing, is
                                    // being recreated or is destroyed; the view is attached only
                                    // while it is still live.
                                    if (!GalleryActivity.this.isFinishing() && !GalleryActivity.this.isChangingConfigurations() && !GalleryActivity.this.isDestroyed()) {
                                        adContainer.removeAllViews();
                                        // Hidden while added so the slide-in animation, not the
                                        // attach, is what first shows it.
                                        adView.setVisibility(View.GONE);
                                        adContainer.addView(adView);
                                        Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                                                R.anim.slide_bottom_in);
                                        bottomUp.setStartOffset(0);
                                        adView.startAnimation(bottomUp);
                                        adView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            adContainer.setVisibility(View.GONE);
                        }
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (gallery != null) {
                gallery.release();
            }
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Full or partial grants both build the picker; cancel, denial, dismissal and camera
            // callbacks do nothing, so the gallery stays unbuilt.
            ActionGate.handleResult(this, requestCode, permissions, grantResults, new ActionGate.Callback() {
                @Override
                public void onAllGranted() {
                    initGallery();
                }

                @Override
                public void onSomeGranted() {
                    initGallery();
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onCameraAllowed() {

                }

                @Override
                public void onDenied(ActionGate.Permission permission) {

                }

                @Override
                public void onDismissed() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // These two flags are written first because they do not depend on the picker.
            outState.putBoolean("multiSelection", multiSelection);
            outState.putInt("fromPosition", fromPosition);

            // If the picker was never built, this call throws and is caught, so only the two flags
            // above are saved.
            int currentAlbumPosition = gallery.getCurrentAlbum();
            outState.putInt("albumPosition", currentAlbumPosition);

            if (gallery.getAlbumListState() != null) {
                outState.putParcelable("album_rPosition", gallery.getAlbumListState());
            }
            if (gallery.getImageGridState() != null) {
                outState.putParcelable("item_rPosition", gallery.getImageGridState());
            }
            if (gallery.getSelectedListState() != null) {
                outState.putParcelable("selected_rPosition", gallery.getSelectedListState());
            }
            // An empty selection is not stored; onCreate then replaces the missing list with a new
            // empty one.
            if (gallery.getSelectedUriStrings().size() > 0) {
                outState.putStringArrayList("selectedList", gallery.getSelectedUriStrings());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
