/*
 * Shows one saved picture full screen with share buttons, and shares it or returns to the
 * launcher. Each button only plays a shared scale animation and records a pending action; the
 * animation's end listener, set up in onCreate, carries out that action. The media item comes from
 * the launching intent's extras, or from the saved state after recreation, under the key
 * "media_object". Its name picks the MIME type, and its URI is both shown in the preview and
 * attached to every share intent. The app-specific shares first check that the target package is
 * installed and show a toast if not, while the generic share goes through a chooser.
 */
package com.velradex.photog.frames.Activites.Echo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velradex.photog.frames.LauncherActivity;
import com.velradex.photog.frames.LoopingViewPager;
import com.velradex.photog.frames.PageIndicatorView;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.media.Media;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

public class MyShareActivityEco extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Action codes written to pendingAction by the click handlers and read back in onAnimationEnd;
     * only their distinctness matters to the switch.
     */
    private static final int TWITTER = 3;
    private static final int INSTAGRAM = 4;
    private static final int WHATS_APP = 2;
    private static final int FACEBOOK = 1;
    private static final int MORE = 6;
    private static final int HOME = 7;
    /**
     * Holds the last clicked action until the shared animation ends. It is 0 before any click,
     * which matches no case, and it is not reset afterwards, so a second click during the
     * animation overwrites the first.
     */
    private int pendingAction;
    /**
     * Result of the latest package check, read only right after it is set in the same switch case.
     */
    private boolean appInstalled;
    private String mediaPath;
    /**
     * The media item being shared.
     *
     * @see Media
     */
    private Media media;
    /**
     * Set from the media name's extension in onCreate and used as the type of every share intent.
     */
    private String mimeType;
    private GifImageView shareImageView;
    private ImageView deleteButton;
    /**
     * A single Animation instance is used by all buttons, so its one listener handles every click
     * and tells them apart only through pendingAction.
     */
    private Animation shareAnimation;
    private ConstraintLayout nativeAdContainer;
    private LoopingViewPager viewPager;
    private PageIndicatorView pageIndicator;
    /**
     * Used as EXTRA_STREAM in every share intent and as the source of the preview image.
     */
    private Uri shareUri;
    /**
     * Created in onCreate and cleared and nulled in onDestroy.
     */
    private WeakReference<MyShareActivityEco> activityRef;

    /**
     * Check if the selected social application is installed on users device or not.
     */
    private boolean isPackageInstalled(String packagename) {
        // getPackageInfo throws when the package is absent, so reaching the next line means it
        // exists. Any exception, not only a missing name, is reported as not installed.
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            installed = true;
        } catch (Exception ignored) {
        }
        return installed;
    }

    /**
     * Only animates the pressed card and records the action, so the share starts after the press
     * feedback has played out.
     */
    private void onFacebookClick(CardView button, View view) {

        try {
            button.startAnimation(shareAnimation);
            pendingAction = FACEBOOK;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onWhatsAppClick(CardView button, View view) {
        try {
            button.startAnimation(shareAnimation);
            pendingAction = WHATS_APP;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onTwitterClick(CardView button, View view) {

        try {
            button.startAnimation(shareAnimation);
            pendingAction = TWITTER;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onMoreClick(CardView button, View view) {
        try {
            button.startAnimation(shareAnimation);
            pendingAction = MORE;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void onInstagramClick(CardView button, View view) {

        try {
            button.startAnimation(shareAnimation);
            pendingAction = INSTAGRAM;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same pattern as the share buttons; the navigation itself happens when the
     * animation ends.
     */
    private void onHomeClick(ImageView button, View view) {

        try {
            button.startAnimation(shareAnimation);
            pendingAction = HOME;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onBackPressed() {
        try {
            // The exit transition is applied after the back press has finished the activity, so it
            // replaces the default closing animation.
            super.onBackPressed();
            applyExitTransition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_main_share);

        // Runs during launch, right after setContentView, so these animations replace the default
        // opening transition.
        applyEnterTransition();
        // Must be loaded before the listener is attached at the end of onCreate, and before any
        // button can start it.
        shareAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        try {


            activityRef = new WeakReference<>(MyShareActivityEco.this);

            CardView facebookButton = findViewById(R.id.face_book_constraint_layout);
            CardView shareWhatsapp = findViewById(R.id.whats_app_constraint_layout);
            CardView instaButton = findViewById(R.id.inst_constraint_layout);
            CardView twitterButton = findViewById(R.id.twitter_constraint_layout);
            CardView shareMore = findViewById(R.id.more_constraint_layout);
            shareImageView = findViewById(R.id.share_image_view);
            deleteButton = findViewById(R.id.delete);
            ImageView home = findViewById(R.id.home);
            viewPager = findViewById(R.id.viewpager);
            pageIndicator = findViewById(R.id.indicator);


            // After recreation the item comes from the bundle written in onSaveInstanceState.
            // Otherwise the intent must carry extras; if it has none, requireNonNull throws into
            // the outer catch and no click listeners are attached.
            if (savedInstanceState != null) {
                //noinspection ConstantConditions
                media = savedInstanceState.getParcelable("media_object");
            } else {
                Objects.requireNonNull(getIntent().getExtras());
                media = getIntent().getExtras().getParcelable("media_object");

            }

            mediaPath = media.getName();
            // The check is case-sensitive: "a.png" gives image/png and "a.jpg" gives image/jpg,
            // while "a.jpeg", "a.PNG" or any other name falls through to image/gif.
            if (mediaPath.endsWith(".png")) {
                mimeType = "image/png";
            } else if (mediaPath.endsWith(".jpg")) {
                mimeType = "image/jpg";
            } else {
                mimeType = "image/gif";
            }


            try {
                // Only the single-image preview is visible on this screen; the pager, its
                // indicator and the delete button are hidden.
                shareImageView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                pageIndicator.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                if (media != null) {
                    shareUri = Uri.parse(media.getUri());
                }


                // A LinkageError is an Error, not an Exception, so the enclosing catch would not
                // see it; it needs its own catch to reach the bitmap fallback.
                try {
                    shareImageView.setImageURI(shareUri);
                } catch (LinkageError e) {
                    showFirstFrame(shareUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            nativeAdContainer = findViewById(R.id.nativeParent);
            nativeAdContainer.setVisibility(View.GONE);


            // Each lambda passes its own card, so the handler animates the view that was actually
            // pressed.
            facebookButton.setOnClickListener(v -> MyShareActivityEco.this.onFacebookClick(facebookButton, v));

            shareWhatsapp.setOnClickListener(v -> MyShareActivityEco.this.onWhatsAppClick(shareWhatsapp, v));

            twitterButton.setOnClickListener(v -> MyShareActivityEco.this.onTwitterClick(twitterButton, v));

            shareMore.setOnClickListener(v -> MyShareActivityEco.this.onMoreClick(shareMore, v));

            instaButton.setOnClickListener(v -> MyShareActivityEco.this.onInstagramClick(instaButton, v));

            home.setOnClickListener(v -> MyShareActivityEco.this.onHomeClick(home, v));

            shareAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // With no click yet, pendingAction is 0 and no case runs.
                    switch (pendingAction) {
                        case FACEBOOK:
                            try {
                                appInstalled = isPackageInstalled("com.facebook.katana");
                                if (appInstalled) {
                                    try {


                                        // The intent is limited to one package and then wrapped in
                                        // a chooser, so the chooser offers only that package's
                                        // matching activities.
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.putExtra(Intent.EXTRA_STREAM, shareUri);
                                        share.setType(mimeType);
                                        share.setPackage("com.facebook.katana");
                                        startActivity(Intent.createChooser(share, "Share Image"));


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A missing package shows the resource string as a short
                                    // toast, and nothing is started.
                                    Toast.makeText(getApplicationContext(), getString(R.string.facebook_content), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case WHATS_APP:
                            appInstalled = isPackageInstalled("com.whatsapp");
                            if (appInstalled) {
                                Intent whatsAppIntent = new Intent();
                                whatsAppIntent.setAction(Intent.ACTION_SEND);
                                whatsAppIntent.setPackage("com.whatsapp");
                                whatsAppIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                whatsAppIntent.setType(mimeType);
                                // Grants the receiving app temporary read access to shareUri.
                                whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(whatsAppIntent);

                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.whatsapp_content), Toast.LENGTH_SHORT).show();

                            }
                            break;

                        case TWITTER:
                            appInstalled = isPackageInstalled("com.twitter.android");
                            if (appInstalled) {


                                Intent intent = new Intent(Intent.ACTION_SEND);

                                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                intent.setType(mimeType);
                                intent.setPackage("com.twitter.android");
                                // Started directly, without a chooser, since the target package is
                                // fixed.
                                startActivity(intent);
                            } else {

                                Toast.makeText(getApplicationContext(), getString(R.string.twitter_content), Toast.LENGTH_SHORT).show();

                            }
                            break;

                        // There is no package check and no setPackage here, so any app that
                        // handles ACTION_SEND for this MIME type can appear in the chooser.
                        case MORE:
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                                share.setType(mimeType);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(share, "Share Via..."));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                        case INSTAGRAM:
                            appInstalled = isPackageInstalled("com.instagram.android");
                            if (appInstalled) {
                                try {
                                    Intent share = new Intent();
                                    share.setAction(Intent.ACTION_SEND);
                                    share.setPackage("com.instagram.android");
                                    share.putExtra(Intent.EXTRA_STREAM, shareUri);
                                    share.setType(mimeType);
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(share);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                Toast.makeText(getApplicationContext(), getString(R.string.instagram_content), Toast.LENGTH_SHORT).show();
                            }


                            break;

                        case HOME:
                            Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
                            // CLEAR_TOP together with SINGLE_TOP returns to an existing launcher
                            // instance in the task and finishes the activities above it. The
                            // intent is delivered to that instance rather than creating a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            // Called right after startActivity, so these animations replace the
                            // default transition for that launch.
                            applyExitTransition();
                            break;

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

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
            // activityRef is still null if onCreate stopped before assigning it.
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Saved under the same key that onCreate reads, so the item survives recreation.
            outState.putParcelable("media_object", media);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the picture as a plain bitmap where the GIF library's native part cannot load (as on
     * the host); for a GIF that is its first frame.
     */
    private void showFirstFrame(Uri uri) {
        // try-with-resources closes the stream even when decoding throws. An undecodable stream
        // makes decodeStream return null, which empties the view.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            shareImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the transition used when the share activity is opened.
     */
    protected void applyEnterTransition() {
        // Takes effect because it is called from onCreate, while the opening transition is still
        // pending.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * The method is responsible to apply when the share activity is finishing.
     */
    protected void applyExitTransition() {
        // Called after finishing or after starting the launcher, so it replaces the default
        // animation of that transition.
        overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
    }
}
