/*
 * Shows one or more images so they can be shared or deleted, along with a native ad. onCreate
 * reads the media, the start position and a mode flag from saved state or from the intent. In
 * single-image mode it fills one image view; otherwise setupViewPager builds a looping pager whose
 * positions sit one above the list indices. Each button records a code in pendingAction and starts
 * the same click animation, and the animation's end listener acts on that code. Deleted items
 * collect in deletedMedia and are handed back as the activity result when the screen finishes.
 */
package com.velradex.photog.frames;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.media.Media;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import ads.AdManager;
import dialog.ConfirmDialogBuilder;
import network.NetworkUtils;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The shared-preference callback has an empty body, so preference changes have no effect on this
 * screen.
 */
public class MyShareActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * An item is added here before its deletion is confirmed, and taken out again on a cancelled
     * result; the whole list becomes the result extra on finish.
     */
    private final ArrayList<Media> deletedMedia = new ArrayList<>();
    /**
     * viewPager, indicator, mediaList and adapter are package-private so DeleteCountdownTimer can
     * read and update them directly.
     */
    LoopingViewPager viewPager;
    PageIndicatorView indicator;
    /**
     * Items shown in pager mode; pager position p shows mediaList.get(p - 1), so pager item 1 is
     * index 0.
     */
    ArrayList<Media> mediaList;
    MediaPagerAdapter adapter;
    private Uri sharedUri;
    private String mimeType;
    private boolean isFromSource;
    private GifImageView shareImageView;
    private Animation clickAnimation;
    /**
     * The media passed in: its name sets the initial MIME type, and in single-image mode its URI
     * is what gets shared.
     */
    private Media mediaObject;
    private String mediaPath;
    /**
     * Current pager position, kept one above the list index in step with the indicator, and saved
     * in the instance state.
     */
    private int position;
    private ImageView deleteButton;
    /**
     * Item waiting for a deletion result; set to null once it has been removed from mediaList.
     */
    private Media pendingDeleteMedia;
    private FrameLayout popupAdContainer;
    private AdManager adManager;
    /**
     * nativeAd comes ready from the ad manager in onCreate, while loadedNativeAd arrives later
     * through populateNativeAd; onDestroy destroys only the latter.
     */
    private NativeAd nativeAd;
    private NativeAd loadedNativeAd;
    private NativeAdView nativeAdView;
    private View adView;
    /**
     * Self-reference handed to helpers in place of this; cleared and dropped in onDestroy.
     */
    private WeakReference<MyShareActivity> activityRef;
    private boolean appInstalled;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Code of the last button clicked, read by onAnimationEnd once the shared click animation
     * ends.
     */
    private int pendingAction;
    private String fragmentTag;

    /**
     * Asks the package manager for the package; any exception, including the one for an absent
     * package, counts as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;

    }

    /**
     * Emits one empty string and completes; the value only drives the pager setup through the Rx
     * chain.
     */
    private Observable<String> emptySource() {
        return Observable.just("");
    }

    /**
     * Callback for an ad loaded on demand. If the activity is destroyed, finishing or being
     * recreated, the ad is destroyed at once, because it is not stored for onDestroy to release.
     */
    private void populateNativeAd(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            // Stored so that onDestroy can destroy it and showNativeAd can fall back to it.
            this.loadedNativeAd = nativeAd;
            // Inflated without a parent; showNativeAd attaches it to the ad container.
            adView = getLayoutInflater()
                    .inflate(R.layout.ad_unified, null);
            nativeAdView = adView.findViewById(R.id.ad);
            showNativeAd(adView, popupAdContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each animate method only starts the shared animation and records its code, and the work
     * happens in onAnimationEnd. A second click before the animation ends therefore replaces the
     * first code.
     */
    private void animateFacebookShare(CardView faceBook, View view) {
        try {
            faceBook.startAnimation(clickAnimation);
            pendingAction = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateWhatsAppShare(CardView whatsapp, View view) {
        try {
            whatsapp.startAnimation(clickAnimation);
            pendingAction = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateTwitterShare(CardView twitter, View view) {
        try {
            twitter.startAnimation(clickAnimation);
            pendingAction = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateMoreShare(CardView more, View view) {
        try {
            more.startAnimation(clickAnimation);
            pendingAction = 6;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void animateInstagramShare(CardView insta, View view) {
        try {
            insta.startAnimation(clickAnimation);
            pendingAction = 4;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the deleteButton field rather than the clicked view; code 8 makes onAnimationEnd open
     * the confirmation dialog.
     */
    private void animateDeleteClick(View view) {
        try {
            deleteButton.startAnimation(clickAnimation);
            pendingAction = 8;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Code 7 makes onAnimationEnd either finish with the deletion result or bring LauncherActivity
     * forward.
     */
    private void animateHomeClick(ImageView home, View view) {
        try {
            home.startAnimation(clickAnimation);
            pendingAction = 7;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reached only through finishAfterDelay. It publishes deletedMedia to the SelectedMedia
     * singleton and returns the same list under "deleted_list" with RESULT_OK.
     */
    private void setResultAndFinish() {
        try {
            Intent result = new Intent();
            SelectedMedia.getInstance().updateMedia(deletedMedia);
            result.putExtra("deleted_list", deletedMedia);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the user confirms the dialog. A non-null IntentSender from deleteMedia is
     * launched with request code 40045, and onActivityResult completes the deletion. A null return
     * is treated as done, and the item is removed here at once.
     */
    private void deleteCurrentMedia() {
        try {
            // Pager positions are one above list indices; any position below 1 maps to index 0.
            // Pager item 3, for example, gives index 2.
            int currentItem = viewPager.getCurrentItem() - 1;
            currentItem = (currentItem < 0) ? 0 : currentItem;

            pendingDeleteMedia = mediaList.get(currentItem); // Set the media to be deleted
            deletedMedia.add(pendingDeleteMedia); // Add to deleted list (removed again if the user cancels)

            // Request deletion
            IntentSender deletionRequest = MediaUtils.deleteMedia(activityRef.get(), pendingDeleteMedia);
            if (deletionRequest != null) {
                try {
                    startIntentSenderForResult(deletionRequest, 40045, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else {
                // Handle immediate deletion
                try {
                    // Looks the item up again by equality, which finds its first equal entry.
                    int mediaIndex = mediaList.indexOf(pendingDeleteMedia);
                    String mediaPath = mediaList.get(mediaIndex).getUri();
                    mediaList.remove(mediaIndex);

                    // Created with the removed item's URI; the instance is not kept.
                    new MediaScanHelper(activityRef.get(), mediaPath);
                    pendingDeleteMedia = null; // Deletion successful, clear pending delete

                    // Update viewPager
                    currentItem = (currentItem >= mediaList.size()) ? 0 : currentItem;
                    // Example: 3 items on pager item 3 (index 2); after removal size is 2, 2 >= 2
                    // wraps the index to 0, and the pager moves to item 1.
                    adapter.setItems(mediaList);
                    viewPager.setCurrentItem(currentItem + 1);
                    indicator.setCount(viewPager.getIndicatorCount());

                    // currentItem was already wrapped above, so this is true only when the list is
                    // now empty, where 0 >= 0.
                    boolean shouldSetPosition = currentItem >= mediaList.size();
                    int targetPosition = shouldSetPosition ? 0 : currentItem;
                    // Show a short toast
                    Toast.makeText(getApplicationContext(), getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                    // Refresh the pager after one second
                    new DeleteCountdownTimer(this, 1000, 1000, shouldSetPosition, targetPosition).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On the IntentSender path the item is still in the list here, so this fires only when
            // an immediate deletion emptied it.
            if (mediaList.size() == 0) {
                finishAfterDelay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the screen to pager mode and builds the adapter that onComplete() later attaches.
     * The returned string is not used.
     */
    private String loadMediaInBackground(String source) {
        try {
            // Single-image mode hides the delete button, so pager mode shows it again.
            if (deleteButton.getVisibility() == View.GONE) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            viewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            shareImageView.setVisibility(View.GONE);
            // Built here but attached to the pager only in onComplete; mediaPath is the name of
            // the media the screen was opened with.
            adapter = new MediaPagerAdapter(activityRef.get(), mediaList, true, false, mediaPath);
            // Tells the adapter which pager position is current before the adapter is attached.
            adapter.onPageSelected(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The adapter is built in loadMediaInBackground and attached in onComplete(). onComplete()
     * therefore depends on that step having set adapter first.
     */
    private void setupViewPager() {
        try {
            // emptySource emits a single value, so map runs once and onComplete follows right
            // after onNext.
            Observable<String> source = emptySource();
            // loadMediaInBackground touches views, so it runs after the switch to the main thread.
            disposables.add(source
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(v -> loadMediaInBackground(v))
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String value) {
                            //Default to do nothing
                        }

                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        // Errors are dropped; onComplete is then not called, and the pager gets no
                        // adapter.
                        @Override
                        public void onError(Throwable e) {
                            //Default to do nothing
                        }

                        @Override
                        public void onComplete() {
                            try {
                                // position is a pager position, so the indicator gets position -
                                // 1; position 1 selects indicator dot 0.
                                viewPager.setAdapter(adapter);
                                viewPager.setCurrentItem(position);
                                indicator.setCount(viewPager.getIndicatorCount());
                                indicator.setSelection(position - 1);
                                viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
                                    @Override
                                    public void onIndicatorPageChange(int newIndicatorPosition) {
                                        try {
                                            indicator.setSelection(newIndicatorPosition);
                                            // Keeps position one above the indicator index so the
                                            // share actions can read mediaList.get(position - 1).
                                            position = newIndicatorPosition + 1;
                                            adapter.onPageSelected(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onIndicatorProgress(int newTranslationOffset, float progress) {
                                        // Passes swipe progress on so the indicator can move
                                        // between dots during a drag.
                                        indicator.setProgress(newTranslationOffset, progress);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts setResultAndFinish to the main looper 100 ms later, so it runs after the current code
     * returns. The delete paths, back press and home action all call it.
     */
    final void finishAfterDelay() {
        try {
            new Handler(Looper.getMainLooper()).postDelayed(this::setResultAndFinish, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the confirm listener deletes; cancelling changes nothing, since no item has been added
     * to deletedMedia yet.
     */
    private void showDeleteDialog() {
        new ConfirmDialogBuilder(this)
                .setTitleText(getString(R.string.my_info_text))
                .setContentText(getString(R.string.delete_text))
                .setConfirmText("Yes, Delete it !")
                .setCancelText("No, Cancel !")
                .setCancelListener(MyShareActivity::doNothing)
                .setConfirmListener(this::deleteCurrentMedia)
                .show();
    }

    private static void doNothing() {

    }

    /**
     * Matching is case sensitive: "photo.JPG" does not end in ".jpg" and so yields image/gif.
     */
    private static String mimeTypeFor(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpg";
        }
        return "image/gif";
    }

    /**
     * Fills the ad view with the cached ad if there is one, else with the ad loaded on demand.
     * Then replaces whatever the container held with the given view.
     */
    private void showNativeAd(View view, FrameLayout parent) {
        try {
            if (nativeAd != null) {
                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView);
            } else {
                PhotoGApplication.getInstance().getAdsManager().populateNativeAdView(loadedNativeAd, nativeAdView);
            }
            parent.removeAllViews();
            parent.addView(view);
            parent.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Used where the GIF view's native decoder cannot be loaded (it tries that decoder first for
     * every image): shows the picture, or a GIF's first frame, through BitmapFactory.
     */
    private void showFirstFrame(Uri uri) {
        // try-with-resources closes the stream. Data that cannot be decoded gives a null bitmap,
        // which clears the view.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            shareImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called right after setContentView, so the slide-in applies to this activity's entry.
     */
    protected void applyEnterTransition() {
        // Apply slide-in transition
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Called after finishing or navigating has been started, from back press and from the home
     * action.
     */
    protected void applyExitTransition() {
        // Apply slide-out transition
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
    }

    /**
     * Completes a deletion that needed confirmation. On RESULT_OK for request 40045 it calls
     * deleteMedia again. Only if that returns null does it remove the item and refresh the pager
     * through a one-second timer. Any RESULT_CANCELED takes pendingDeleteMedia back out of
     * deletedMedia.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 40045 && resultCode == RESULT_OK) {
            try {
                IntentSender deletionRequest = MediaUtils.deleteMedia(activityRef.get(), pendingDeleteMedia);
                if (deletionRequest == null) {
                    try {
                        int mediaIndex = mediaList.indexOf(pendingDeleteMedia);
                        String mediaPath = mediaList.get(mediaIndex).getUri();
                        mediaList.remove(mediaIndex);
                        new MediaScanHelper(activityRef.get(), mediaPath);
                        pendingDeleteMedia = null; // Deletion successful, clear pending delete
                        // Update viewPager
                        int currentItem = viewPager.getCurrentItem() - 1;
                        // The adapter still holds the old items, so this index refers to the list
                        // as it was before removal.
                        currentItem = (currentItem < 0) ? 0 : currentItem;
                        // Taken before wrapping, so it is true when the deleted item was the last
                        // one. Example: 3 items, pager item 3, index 2. After removal size is 2,
                        // so the flag is true and the index wraps to 0, and onFinish moves the
                        // pager to item 1.
                        boolean notifySetPosition = currentItem >= mediaList.size();
                        currentItem = (currentItem >= mediaList.size()) ? 0 : currentItem;

                        Toast.makeText(getApplicationContext(), getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                        // Refresh the pager after one second
                        boolean setPosition = notifySetPosition;
                        // Effectively final copies, so the anonymous timer can capture them.
                        int currentPosition = currentItem;

                        // A one-tick timer used as a one-second delay; onTick is empty.
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onFinish() {
                                try {
                                    adapter.setItems(mediaList);
                                    // Scroll to the target position
                                    if (setPosition) {
                                        // Adds 1 to turn the list index into a pager position.
                                        viewPager.setCurrentItem(currentPosition + 1);
                                    }
                                    // Update indicator
                                    indicator.setCount(viewPager.getIndicatorCount());
                                    // Check if all images are deleted
                                    if (mediaList.size() == 0) {
                                        finishAfterDelay();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                        }.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If pendingDeleteMedia is null or not in the list, remove returns false and nothing
        // changes.
        if (resultCode == RESULT_CANCELED) {
            // Deletion canceled, remove pending delete item
            deletedMedia.remove(pendingDeleteMedia);
        }
    }

    /**
     * With fragments on the back stack, back pops entries above the one named fragmentTag; flags 0
     * keep that entry. Otherwise it finishes with the result when something was deleted, or takes
     * the default back action.
     */
    @Override
    public void onBackPressed() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(fragmentTag, 0);
            } else {
                if (deletedMedia.size() > 0) {
                    finishAfterDelay();
                } else {
                    super.onBackPressed();
                }
                // Runs on both finishing paths, so the slide-out replaces the default exit
                // animation.
                applyExitTransition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Full screen with the action bar hidden, set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_share);
        applyEnterTransition();
        // One animation instance serves every button; its single listener, set at the end of
        // onCreate, turns clicks into actions.
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        try {
            activityRef = new WeakReference<>(this);
            CardView fbShare = findViewById(R.id.face_book_constraint_layout);
            CardView whatsAppShare = findViewById(R.id.whats_app_constraint_layout);
            CardView instaShare = findViewById(R.id.inst_constraint_layout);
            CardView twitterShare = findViewById(R.id.twitter_constraint_layout);
            CardView moreShare = findViewById(R.id.more_constraint_layout);
            shareImageView = findViewById(R.id.share_image_view);
            deleteButton = findViewById(R.id.delete);
            ImageView homeButton = findViewById(R.id.home);
            viewPager = findViewById(R.id.viewpager);
            indicator = findViewById(R.id.indicator);

            // Saved state takes priority over the intent; both use the keys that
            // onSaveInstanceState writes.
            if (savedInstanceState != null) {
                mediaObject = savedInstanceState.getParcelable("media_object");
                position = savedInstanceState.getInt("position");
                mediaList = savedInstanceState.getParcelableArrayList("media_object_paths");
                isFromSource = savedInstanceState.getBoolean("isFrom");
            } else {
                // Without intent extras, requireNonNull throws and the outer catch prints it. The
                // rest of setup, including the click listeners, is then skipped.
                mediaObject = Objects.requireNonNull(getIntent().getExtras()).getParcelable("media_object");
                position = getIntent().getIntExtra("position", 0);
                mediaList = getIntent().getParcelableArrayListExtra("media_object_paths");
                isFromSource = getIntent().getBooleanExtra("isFrom", false);
            }

            mediaPath = mediaObject.getName();
            // Type is chosen from the file name ending only. Anything not ending in .png, .jpg or
            // .jpeg is shared as image/gif.
            mimeType = mimeTypeFor(mediaPath);
            // Single-image mode: no pager, no indicator, no delete button, and the shared URI
            // comes from mediaObject.
            if (isFromSource) {
                try {
                    shareImageView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    if (mediaObject != null)
                        sharedUri = Uri.parse(mediaObject.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Still images go through setImageURI; everything else is decoded as an animated
                // GIF.
                if (mediaPath.endsWith(".png") || mediaPath.endsWith(".jpg") || mediaPath.endsWith(".jpeg")) {
                    try {
                        shareImageView.setImageURI(sharedUri);
                    } catch (LinkageError e) {
                        showFirstFrame(sharedUri);
                    }
                } else {
                    try {
                        GifDrawable gifFromUri = null;
                        try {
                            gifFromUri = new GifDrawable(getContentResolver(), sharedUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (gifFromUri != null) {
                            // In this GIF library a loop count of 0 means the animation repeats
                            // without end.
                            gifFromUri.setLoopCount(0);
                            shareImageView.setImageDrawable(gifFromUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (LinkageError e) {
                        showFirstFrame(sharedUri);
                    }
                }

            } else {
                try {
                    shareImageView.setVisibility(View.GONE);
                    // Pager mode: setupViewPager shows the pager, indicator and delete button and
                    // attaches the adapter.
                    setupViewPager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            popupAdContainer = findViewById(R.id.popup_ad_placeholder);

            adManager = PhotoGApplication.getInstance().getAdsManager().getAdManager();
            // A ready ad from the manager is shown at once. Otherwise an ad is requested only when
            // the network is up, and the container is hidden when offline.
            if (adManager != null) {
                nativeAd = adManager.getNativeAd();
            }
            if (nativeAd != null) {
                if (popupAdContainer.getVisibility() == View.GONE) {
                    popupAdContainer.setVisibility(View.VISIBLE);
                }
                adView = getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                nativeAdView = adView.findViewById(R.id.ad);
                showNativeAd(adView, popupAdContainer);
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // populateNativeAd receives the loaded ad, possibly after the activity is
                    // gone, and checks for that.
                    PhotoGApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), this::populateNativeAd);
                } else {
                    popupAdContainer.setVisibility(View.GONE);
                }
            }

            // Each listener only animates and records a code; the animation's end listener does
            // the actual work.
            fbShare.setOnClickListener(v -> animateFacebookShare(fbShare, v));

            whatsAppShare.setOnClickListener(v -> animateWhatsAppShare(whatsAppShare, v));

            twitterShare.setOnClickListener(v -> animateTwitterShare(twitterShare, v));

            moreShare.setOnClickListener(v -> animateMoreShare(moreShare, v));

            instaShare.setOnClickListener(v -> animateInstagramShare(instaShare, v));

            deleteButton.setOnClickListener(this::animateDeleteClick);

            homeButton.setOnClickListener(v -> animateHomeClick(homeButton, v));


            clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //Default to do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // pendingAction was set by the click handler that started the animation
                    if (!isFromSource && position > 0 && position <= mediaList.size()) {
                        // Refreshes the type from the item on screen, so position 2 reads
                        // mediaList.get(1); out-of-range positions keep the previous type.
                        mimeType = mimeTypeFor(mediaList.get(position - 1).getName());
                    }
                    // Codes 1 to 4 target a specific app, 6 opens a general chooser, 7 is home and
                    // 8 is delete. Any other value, including the initial 0, does nothing.
                    switch (pendingAction) {
                        case 2:
                            // Each app-specific case checks that the package is installed first,
                            // and shows a toast instead when it is missing.
                            appInstalled = isPackageInstalled("com.whatsapp");
                            if (appInstalled) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setPackage("com.whatsapp");
                                if (!isFromSource) {
                                    intent.putExtra(Intent.EXTRA_STREAM,
                                            Uri.parse(mediaList.get(position - 1).getUri()));
                                } else {
                                    intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                                }
                                intent.setType(mimeType);
                                // Lets the receiving app read the content URI it is given.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.whatsapp_content), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            try {
                                appInstalled = isPackageInstalled("com.facebook.katana");
                                if (appInstalled) {
                                    try {
                                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                        if (!isFromSource)
                                            sharingIntent.putExtra(Intent.EXTRA_STREAM,
                                                    Uri.parse(mediaList.get(position - 1).getUri()));
                                        else {
                                            sharingIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                                        }
                                        sharingIntent.setType(mimeType);
                                        sharingIntent.setPackage("com.facebook.katana");
                                        startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.facebook_content), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4:
                            appInstalled = isPackageInstalled("com.instagram.android");
                            if (appInstalled) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setPackage("com.instagram.android");
                                    if (!isFromSource) {
                                        intent.putExtra(Intent.EXTRA_STREAM,
                                                Uri.parse(mediaList.get(position - 1).getUri()));
                                    } else {
                                        intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                                    }
                                    intent.setType(mimeType);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.instagram_content), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 3:
                            appInstalled = isPackageInstalled("com.twitter.android");
                            if (appInstalled) {
                                Intent tweetIntent = new Intent(
                                        Intent.ACTION_SEND);
                                if (!isFromSource) {
                                    tweetIntent.putExtra(Intent.EXTRA_STREAM,
                                            Uri.parse(mediaList.get(position - 1).getUri()));
                                } else {
                                    tweetIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                                }
                                tweetIntent.setType(mimeType);
                                tweetIntent.setPackage("com.twitter.android");
                                // Starts the app directly, without a chooser.
                                startActivity(tweetIntent);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.twitter_content), Toast.LENGTH_SHORT).show();

                            }
                            break;
                        case 6:
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                if (!isFromSource) {
                                    intent.putExtra(Intent.EXTRA_STREAM,
                                            Uri.parse(mediaList.get(position - 1).getUri()));
                                } else {
                                    intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                                }
                                intent.setType(mimeType);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // No package is set, so the chooser lists every app that accepts
                                // this type.
                                startActivity(Intent.createChooser(intent, "Share Via..."));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                            // With deletions pending, home returns the result to the caller
                            // instead of navigating. Otherwise CLEAR_TOP with SINGLE_TOP brings an
                            // existing LauncherActivity forward.
                            if (deletedMedia.size() > 0) {
                                finishAfterDelay();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                            applyExitTransition();
                            break;
                        case 8:
                            // Deletion itself starts only if the user confirms this dialog.
                            showDeleteDialog();
                            break;
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //Default to do nothing
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the ad this activity loaded and the ad view; the ad taken from the ad manager is
     * only dereferenced, not destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (nativeAd != null) {
                nativeAd = null;
            }
            if (loadedNativeAd != null) {
                loadedNativeAd.destroy();
                loadedNativeAd = null;
            }
            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (adManager != null) {
                adManager = null;
            }
            if (activityRef != null) {
                // Clears and drops the self-reference that was handed to helpers.
                activityRef.clear();
                activityRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the list, mode flag, media and position under the keys onCreate reads. deletedMedia is
     * not written to the bundle; it goes to SelectedMedia instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putParcelableArrayList("media_object_paths", mediaList);
            outState.putBoolean("isFrom", isFromSource);
            outState.putParcelable("media_object", mediaObject);
            outState.putInt("position", position);
            SelectedMedia.getInstance().updateMedia(deletedMedia);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so preference changes are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
