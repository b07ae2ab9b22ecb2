/*
 * Shows an exit screen that lists up to six promoted apps and invites the user to rate the app.
 * onCreate binds the icon and title slots into adHolders, fills the ad list from a JSON script
 * file on storage (or from ExitAdsDefaults when that file gives no text), and polls
 * LauncherActivity until it reports the exit ads loaded, then rereads the file and refills the
 * slots. Meanwhile adToggler keeps swapping the "rate us" text and the rate layout on
 * toggleHandler. Tapping either one opens a rating dialog whose hand hint is driven by
 * HandAnimationListener through the shared rating, ratingBar, handImage and handHandler fields.
 * onDestroy clears the handlers, animators and weak references.
 */
package com.velradex.photog.frames.exitpage_new;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.LauncherActivity;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SdkCheck;
import com.velradex.photog.frames.SimpleRatingBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import model.ExitAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own rating bar listener, handed to the dialog's bar through ratingListenerRef, so
 * user star changes arrive in onRatingChanged.
 */
public class ExitActivity extends AppCompatActivity implements SimpleRatingBar.RatingListener {

    /**
     * One holder per slot, built from adImageIds and adTitleIds by the same index; holder i shows
     * ads.get(i).
     */
    private static class AppViewHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * scriptPath must be set in onCreate before readAdsFile runs; adsJson keeps only the text read
     * at start-up.
     */
    private String scriptPath, adsJson;
    private RelativeLayout rateLayout;
    private TextView rateUsText, rateFiveStarsText;
    /**
     * Last star value picked by the user in the dialog, with 0 meaning none yet; showRateDialog
     * and startHandAnimation reset it, onRateSubmitClicked branches on it and
     * HandAnimationListener keeps replaying the hint only while it is 0.
     */
    float rating;
    /**
     * The same list instance is cleared and refilled by the poll in onCreate, so click lambdas set
     * in populateAdViews see the new entries.
     */
    private ArrayList<ExitAd> ads;
    private  Dialog rateDialog;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Kept as fields so onDestroy can strip their listeners and cancel them.
     */
    private Animator layoutRevealAnimator, textRevealAnimator;

    /**
     * Weak references to this activity, used as the dialog context and as the rating listener;
     * onDestroy clears both.
     */
    private WeakReference<Context> contextRef;
    Animation handAnimation;
    SimpleRatingBar ratingBar;
    ImageView handImage;
    private WeakReference<SimpleRatingBar.RatingListener> ratingListenerRef;

    /**
     * Runs the ad-loaded poll posted in onCreate; onDestroy removes all its messages, which stops
     * the polling.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Paired with adTitleIds by index, so both arrays must keep the same length and order.
     */
    private final int[] adImageIds = {
            R.id.app_image_1, R.id.app_image_2,
            R.id.app_image_3, R.id.app_image_4,
            R.id.app_image_5, R.id.app_image_6
    };

    private final int[] adTitleIds = {
            R.id.app_title_1, R.id.app_title_2,
            R.id.app_title_3, R.id.app_title_4,
            R.id.app_title_5, R.id.app_title_6
    };

    private final ArrayList<AppViewHolder> adHolders = new ArrayList<>();

    /**
     * Carries the delayed hand replay posted by HandAnimationListener; hideHandImage and onDestroy
     * clear it to break that loop.
     */
    final Handler handHandler = new Handler(Looper.getMainLooper());

    /**
     * Opening the dialog also stops the toggling; nothing shown restarts it when the dialog
     * closes.
     */
    private void onRateUsClicked(View v) {
        try {
            showRateDialog();
            stopAdToggle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRateLayoutClicked(View v) {
        try {
            showRateDialog();
            stopAdToggle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onExitClicked(View v) {
        finish();
    }

    /**
     * adToggler reposts itself here in its finally block, so it keeps running until its callback
     * is removed from this handler.
     */
    private final Handler toggleHandler = new Handler(Looper.getMainLooper());

    private void startAdToggle() {
        try {
            if (rateLayout != null && adToggler != null) {
                rateLayout.post(adToggler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAdToggle() {
        try {
            toggleHandler.removeCallbacks(adToggler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Alternates the "rate us" text and the rate layout with a circular reveal every 1.5 seconds.
    private Runnable adToggler = new Runnable() {
        @Override
        public void run() {
            try {
                // The text's visibility picks the direction: when the text shows, the layout is
                // revealed over it; otherwise the text is revealed over the layout, so each pass
                // flips the state.
                if (rateUsText.getVisibility() == View.VISIBLE) {
                    if (rateLayout != null) {
                        // Raising the layout and making it INVISIBLE lets the reveal draw on top
                        // while the text stays visible underneath until the reveal ends.
                        rateLayout.bringToFront();
                        rateLayout.setVisibility(View.INVISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                // The circle grows from the left edge at mid height, and twice the
                                // width reaches every corner; a 300 by 80 layout gets centre (0,
                                // 40) and final radius 600.
                                int cx = 0;
                                int cy = rateLayout.getHeight() / 2;
                                int finalRadius = rateLayout.getWidth() * 2;
                                layoutRevealAnimator = ViewAnimationUtils.createCircularReveal(rateLayout, cx, cy, 0, finalRadius);
                                layoutRevealAnimator.setDuration(1000);
                                rateLayout.setVisibility(View.VISIBLE);
                                layoutRevealAnimator.start();
                                layoutRevealAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        try {
                                            // The text is hidden only after the layout fully
                                            // covers it, so the swap never shows an empty area.
                                            if (rateUsText.getVisibility() == View.VISIBLE) {
                                                rateUsText.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without a circular reveal the views are switched at once.
                            try {
                                if (rateUsText.getVisibility() == View.VISIBLE) {
                                    rateUsText.setVisibility(View.GONE);
                                }
                                rateLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    rateUsText.bringToFront();
                    rateUsText.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            int cx = 0;
                            int cy = rateUsText.getHeight() / 2;
                            int finalRadius = rateUsText.getWidth() * 2;
                            textRevealAnimator = ViewAnimationUtils.createCircularReveal(rateUsText, cx, cy, 0, finalRadius);
                            textRevealAnimator.setDuration(1000);
                            rateUsText.setVisibility(View.VISIBLE);
                            textRevealAnimator.start();
                            textRevealAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Mirrors the layout branch: the layout is removed only after
                                    // the text reveal has finished.
                                    if (rateLayout != null) {
                                        if (rateLayout.getVisibility() == View.VISIBLE) {
                                            rateLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (rateLayout != null) {
                                if (rateLayout.getVisibility() == View.VISIBLE) {
                                    rateLayout.setVisibility(View.GONE);
                                }
                            }
                            rateUsText.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                // Reposting in finally keeps the cycle alive even if a step throws; the 1500 ms
                // gap is longer than the 1000 ms reveal, so each reveal ends before the next pass.
                toggleHandler.postDelayed(adToggler, 1500);
            }
        }
    };


    /**
     * Tries the ad's own store link first; when no app handles it, builds a web store address from
     * the text after the first "=" in that link, so "a?id=com.a.b" yields the id "com.a.b", and
     * shows a toast if that also finds no handler. A link without "=" lands in the logged
     * exception branch with no toast.
     */
    private void openAppPage(ArrayList<ExitAd> ads, int pos, View view) {
        try {
            Uri uri = Uri.parse(ads.get(pos).getPlayStoreLink());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + ads.get(pos).getPlayStoreLink().split("=")[1]);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Dismissing fires onRateDialogDismissed, which stops and hides the hand.
     */
    private void onDialogCloseClicked(View v) {
        rateDialog.dismiss();
    }

    /**
     * Run 200 ms after the dialog is built; resetting rating makes HandAnimationListener treat the
     * user as not yet rated, and each call attaches a new listener bound to this activity.
     */
    private void startHandAnimation() {
        try {
            rating = 0;
            handImage.startAnimation(handAnimation);
            handImage.setVisibility(View.VISIBLE);
            handAnimation.setAnimationListener(new HandAnimationListener(ExitActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only user changes are kept: they store the value, stop the hand hint and relabel the submit
     * text, where 3 or fewer stars asks for feedback and anything higher, such as 3.5, asks for
     * five stars.
     */
    @Override
    public void onRatingChanged(SimpleRatingBar baseRatingBar, float rating, boolean fromUser) {
        if (fromUser) {
            try {
                this.rating = rating;
                hideHandImage();
                if (rating <= 3) {
                    rateFiveStarsText.setText(getString(R.string.feedback));
                } else {
                    rateFiveStarsText.setText(getString(R.string.rate_5_star));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves "RateClick" in the RatePreference store before any branch runs. A rating of 0 (none
     * picked) or 4 and above opens this app's store page and closes the dialog; anything in
     * between, such as 2, opens an email chooser with device details and leaves the dialog open.
     */
    private void onRateSubmitClicked(View v) {
        try {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("RateClick", true);
            prefsEditor.apply();
            if (rating == 0) {
                try {
                    openStorePage();
                    if (rateDialog != null) {
                        if (rateDialog.isShowing()) rateDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (rating >= 4) {
                try {
                    openStorePage();
                    if (rateDialog != null) {
                        if (rateDialog.isShowing()) rateDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    // API 30 and up use the display's real metrics, which include system bars;
                    // older versions use the default display metrics from the window manager.
                    if (SdkCheck.isApi30OrHigher())
                        getDisplay().getRealMetrics(displayMetrics);
                    else
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    String info = "\n Model: " + android.os.Build.MODEL + " (" + android.os.Build.MANUFACTURER + ")";
                    info += "\n OS: " + android.os.Build.VERSION.RELEASE;
                    info += "\n Device: " + android.os.Build.DEVICE;
                    // Width comes first, giving a line such as "Screen: 1080 X2340".
                    info += "\n Screen: " + width + " X" + height;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that accept mail-style
                    // messages.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
                    intent.putExtra(Intent.EXTRA_TEXT, info);
                    startActivity(Intent.createChooser(intent, "Send feedback..."));
                } catch (ActivityNotFoundException e) {
                    // Shown when no app can send the message.
                    Toast.makeText(getApplicationContext(), getString(R.string.no_clients), Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRateDialogDismissed(DialogInterface dialog) {
        hideHandImage();
    }

    /**
     * Tries the store app URI for this package, then the R.string.app_link address, and shows a
     * toast only when neither finds a handler; other exceptions are just logged.
     */
    private void openStorePage() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
            try {
                Uri uri = Uri.parse(getString(R.string.app_link));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only the first min(slots, ads) slots. Slots beyond that lose their title and click.
     */
    private void populateAdViews(final ArrayList<ExitAd> ads) {
        try {
            // A slot whose ad has no usable local icon keeps whatever image it already showed.
            for (int i = 0; i < adHolders.size(); i++) {
                try {
                    AppViewHolder holder = adHolders.get(i);
                    if (i < ads.size()) {
                        holder.title.setText(ads.get(i).getAppName());
                        holder.icon.setContentDescription(ads.get(i).getAppName());
                        if (ads.get(i).getLocalIconPath() != null) {
                            try {
                                File imgFile = new File(ads.get(i).getLocalIconPath());
                                if (imgFile.exists()) {
                                    Uri uri;
                                    // Above API 22 the icon is loaded through the FileProvider
                                    // authority in R.string.provider; older versions use a plain
                                    // file URI.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                                        uri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.provider), imgFile);
                                    else
                                        uri = Uri.fromFile(imgFile);
                                    holder.icon.setImageURI(uri);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The index is copied to a final local so the lambda can capture it.
                        final int finalI = i;
                        holder.icon.setOnClickListener(v -> openAppPage(ads, finalI, v));
                    } else {
                        holder.title.setText("");
                        holder.icon.setOnClickListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Dialog on each call, using the weakly held activity as context. Back closes
     * it but touches outside do not. The hand's first start is posted on a new Handler rather than
     * handHandler, so hideHandImage cannot cancel that first start.
     */
    private void showRateDialog() {
        try {
            rating = 0;
            rateDialog = new Dialog(contextRef.get());
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.dialog_rate_app);
            rateDialog.setCanceledOnTouchOutside(false);
            rateDialog.setCancelable(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copying the current attributes means only width and height change; they are applied
            // to the window before show.
            layoutParams.copyFrom(Objects.requireNonNull(rateDialog.getWindow()).getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            handImage = rateDialog.findViewById(R.id.hand_image_view);
            ImageView closeDialog = rateDialog.findViewById(R.id.close_rate_dialog);
            rateFiveStarsText = rateDialog.findViewById(R.id.rate_5_stars);
            ratingBar = rateDialog.findViewById(R.id.simple_rating_bar);
            // Hands this activity to the bar as its listener, through the weak reference.
            ratingBar.setOnRatingBarChangeListener(ratingListenerRef.get());
            closeDialog.setOnClickListener(this::onDialogCloseClicked);
            new Handler(Looper.getMainLooper()).postDelayed(ExitActivity.this::startHandAnimation, 200);
            rateFiveStarsText.setOnClickListener(this::onRateSubmitClicked);
            rateDialog.getWindow().setAttributes(layoutParams);
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rateDialog.setOnDismissListener(this::onRateDialogDismissed);
            // No dialog is shown on an activity that is already finishing.
            if (!isFinishing()) {
                if (rateDialog != null && !rateDialog.isShowing()) rateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise the call throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit_net);
        try {
            contextRef = new WeakReference<>(ExitActivity.this);
            ratingListenerRef = new WeakReference<>(ExitActivity.this);

            // On API 30 and up the file lives under the app storage root from FrameAssets, earlier
            // under shared external storage; the relative path is the same.
            if (SdkCheck.isApi30OrHigher()) {
                scriptPath = FrameAssets.getStorageRoot(getApplicationContext()) + "/.Visu/scripts/vs_exitAds.txt";
            } else {
                scriptPath = Environment.getExternalStorageDirectory() + "/.Visu/scripts/vs_exitAds.txt";
            }

            // One Animation instance is started on every icon, with its duration forced to 1700
            // ms.
            final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_anim);
            animation.setDuration(1700);
            handAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hand_up);
            rateLayout = findViewById(R.id.rate_us_relative_layout);
            rateUsText = findViewById(R.id.rate_us);
            Button exit = findViewById(R.id.exit);
            prefs = getApplicationContext().getSharedPreferences("RatePreference", Context.MODE_PRIVATE);

            rateUsText.setOnClickListener(this::onRateUsClicked);
            rateLayout.setOnClickListener(this::onRateLayoutClicked);
            exit.setOnClickListener(this::onExitClicked);

            // If a slot's icon view is missing, startAnimation throws, that holder is never added,
            // and the later slots move down one ad index.
            for (int i = 0; i < adImageIds.length; i++) {
                try {
                    AppViewHolder holder = new AppViewHolder();
                    holder.icon = findViewById(adImageIds[i]);
                    holder.title = findViewById(adTitleIds[i]);
                    holder.icon.startAnimation(animation);
                    adHolders.add(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ads = new ArrayList<>();
            try {
                adsJson = readAdsFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any non-empty text goes to parseAds; invalid JSON yields an empty list, which blanks
            // every slot rather than using the defaults.
            if (adsJson != null && adsJson.length() > 0) {
                ads = parseAds(adsJson);
            } else {
                // No downloaded list yet: fall back to the bundled defaults
                for (int i = 0; i < 6; i++) {
                    try {
                        ExitAd exitAd = new ExitAd();
                        exitAd.setPlayStoreLink(ExitAdsDefaults.STORE_LINKS[i]);
                        exitAd.setAppName(ExitAdsDefaults.APP_NAMES[i]);
                        ads.add(exitAd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Shows the initial list at once, before the poll below may replace it.
            populateAdViews(ads);

            // Polls until the launcher has the exit ads ready, then reloads the list from the file
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Once the launcher reports the ads loaded, polling stops, and the file is
                        // reread after a further 500 ms; otherwise this runnable is checked again
                        // every 2000 ms.
                        if (LauncherActivity.isExitAdLoaded()) {
                            runOnUiThread(() -> {
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    String fetchedJson = null;
                                    try {
                                        fetchedJson = readAdsFile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (fetchedJson != null && fetchedJson.length() > 0) {
                                        try {
                                            ArrayList<ExitAd> freshAds = parseAds(fetchedJson);
                                            // The old list is kept when the fresh parse is empty,
                                            // since addAll of an empty list changes nothing; 6
                                            // defaults and a file with 4 valid ads leave 4 ads and
                                            // two blank slots.
                                            if (freshAds.size() > 0) {
                                                ads.clear();
                                            }
                                            ads.addAll(freshAds);
                                            populateAdViews(ads);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            });
                        } else {
                            mainHandler.postDelayed(this, 2000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);

            // The first toggle runs 1.5 seconds after start-up.
            toggleHandler.postDelayed(adToggler, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every pending handler message first, so no poll, toggle or hand replay runs after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (handHandler != null) {
                handHandler.removeCallbacksAndMessages(null);
            }
            if (toggleHandler != null && adToggler != null) {
                toggleHandler.removeCallbacks(adToggler);
            }
            adToggler = null;
            rateLayout = null;
            if (rateDialog != null && rateDialog.isShowing()) {
                rateDialog.dismiss();
                rateDialog = null;
            }
            if (handImage != null) {
                handImage.clearAnimation();
                handImage = null;
            }
            if (handAnimation != null) {
                handAnimation.cancel();
                handAnimation = null;
            }
            // Listeners are removed before cancel, because cancelling an Animator also calls
            // onAnimationEnd, which would otherwise touch the views.
            if (layoutRevealAnimator != null) {
                layoutRevealAnimator.removeAllListeners();
                layoutRevealAnimator.cancel();
                layoutRevealAnimator = null;
            }
            if (textRevealAnimator != null) {
                textRevealAnimator.removeAllListeners();
                textRevealAnimator.cancel();
                textRevealAnimator = null;
            }
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            if (ratingListenerRef != null) {
                ratingListenerRef.clear();
                ratingListenerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined with no separator, which is enough for JSON. A missing file gives an empty
     * string, and an IOException discards any partial text so callers never parse a fragment.
     */
    public String readAdsFile() {
        StringBuilder data = new StringBuilder();
        File file = new File(scriptPath);
        if (file.exists()) {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(file));
                String line;
                while ((line = in.readLine()) != null)
                {
                    data.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (data.length() > 0)
                    data.delete(0, data.length());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data.toString();
    }

    /**
     * Clearing handHandler stops a pending replay from restarting the hand. INVISIBLE keeps the
     * hand's layout space in the dialog.
     */
    private void hideHandImage() {
        try {
            if (handHandler != null) {
                handHandler.removeCallbacksAndMessages(null);
            }
            if (handImage != null) {
                handImage.clearAnimation();
                handImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "exit_ads" array. An entry without app_name, app_icon_link, app_play_store_link or
     * an int version_number is skipped, while a missing local_path_for_app_icon only leaves the
     * path unset. Bad top-level JSON or a non-object entry ends parsing, keeping any entries read
     * before it.
     */
    private ArrayList<ExitAd> parseAds(String json) {
        ArrayList<ExitAd> ads = new ArrayList<>();
        try {
            JSONObject adsObj = new JSONObject(json);
            if (adsObj != JSONObject.NULL) {
                JSONArray exitAds = adsObj.getJSONArray("exit_ads");
                if (exitAds != null) {
                    if (exitAds.length() > 0) {
                        for (int i = 0; i < exitAds.length(); i++) {
                            JSONObject exitAd = exitAds.getJSONObject(i);
                            if (exitAd != JSONObject.NULL) {
                                try {
                                    ExitAd ad = new ExitAd();
                                    ad.setAppName(exitAd.getString("app_name"));
                                    ad.setAppIconLink(exitAd.getString("app_icon_link"));
                                    try {
                                        String localPath = exitAd.getString("local_path_for_app_icon");
                                        if (localPath != null)
                                            ad.setLocalIconPath(localPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ad.setPlayStoreLink(exitAd.getString("app_play_store_link"));
                                    ad.setVersionNumber(exitAd.getInt("version_number"));
                                    ads.add(ad);
                                } catch (JSONException ie) {
                                    ie.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }
}
