/*
 * Hosts the app's launcher screen, a four-page pager of frame, picture-in-picture, editor and
 * gallery fragments with custom coloured tabs, a banner ad, and a preloaded exit ad. onCreate
 * builds the pager first, then binds the TabLayout to it, then styles the tabs, so the tabs exist
 * before they are customised. The permission gate registered in onCreate later reports back
 * through onRequestPermissionsResult, which starts the exit ad and forwards the pending action to
 * the fragment on the current page. Pressing back opens ExitActivity with request code 40, and its
 * result closes this activity. onDestroy tears down the banner and the exit ad task.
 */
package com.velradex.photog.frames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.velradex.photog.frames.application.PhotoGApplication;
import com.velradex.photog.frames.exitpage_new.ExitActivity;
import com.velradex.photog.frames.exitpage_new.ExitAdsDefaults;
import ads.AdCallback;
import app.draralio.FramesFragment;
import app.draralio.FramesTabFragment;
import app.draralio.GalleryFragment;
import app.draralio.PipFramesFragment;
import network.NetworkUtils;
import permissions.ActionGate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends AppCompatActivity {
    /**
     * Public statics filled from the display metrics in onCreate, so other code can read the
     * screen size without holding a Context; they stay zero or null until the first onCreate runs.
     */
    public static DisplayMetrics screenMetrics;
    public static int screenWidth, screenHeight;
    /**
     * Static, so it outlives any one activity instance; the shown code only ever sets it to true,
     * from the exit ad callback.
     */
    private static boolean exitAdLoaded = false;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PageAdapter tabAdapter;
    private TextView framesTab, pipTab, editorTab, creationsTab;
    /**
     * A new instance starts with this at 0, so each onCreate takes the start-flipping branch and
     * leaves it at 1.
     */
    private int flipperState;
    private ExitAdsDefaults exitAdTask;
    private AdCallback exitAdCallback;
    private AdView bannerAdView;
    private FrameLayout adContainer;

    /**
     * Shared by onCreate and the permission callbacks; offline, it does nothing and the exit ad
     * flag stays as it was.
     */
    private void loadExitAdIfOnline() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            startExitAd();
        }
    }

    /**
     * Saves the current network status.
     */
    private void saveNetworkPreference() {
        // The value is written with apply, so the write completes in the background and this call
        // does not wait for disk.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("wifi_mobile", NetworkUtils.isWifiOrMobileConnected(getApplicationContext())).apply();
    }

    private void createAppFolder() {
        // The folder is named after the app_name string and placed under the path from
        // FrameAssets.getStorageRoot.
        String path = FrameAssets.getStorageRoot(getApplicationContext()) + File.separator + getResources().getString(R.string.app_name);
        File folder = new File(path);
        // An existing folder is left alone; otherwise mkdirs also creates any missing parent
        // directories.
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Read by other classes to decide whether the exit ad is ready.
     */
    public static boolean isExitAdLoaded() {
        return exitAdLoaded;
    }

    private void startExitAd() {
        // Each call builds a new callback and task and overwrites the fields, which onDestroy
        // later stops and clears.
        exitAdCallback = new AdCallback() {
            @Override
            public void onAdLoaded() {
                exitAdLoaded = true;
            }

            @Override
            public void onAdFailed() {
            }
        };

        exitAdTask = new ExitAdsDefaults(getApplicationContext(), exitAdCallback);
        exitAdTask.start();
    }

    private void setupTabs() {
        // Each tab gets its own inflated view, since a view can only belong to one parent;
        // inflating with a null root gives no layout params from a parent.
        framesTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        pipTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        editorTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        creationsTab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

        // Initial styling matches tab 0 as selected: the frames tab uses the colour without the 1
        // suffix, the others use their 1 variants, and the indicator uses the 11 variant, the same
        // scheme the selection listener in onCreate applies.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.framestab11));
        framesTab.setText("FRAMES");
        framesTab.setTextColor(getResources().getColor(R.color.framestab));
        pipTab.setTextColor(getResources().getColor(R.color.piptab1));
        editorTab.setTextColor(getResources().getColor(R.color.editortab1));
        creationsTab.setTextColor(getResources().getColor(R.color.creationtab1));

        framesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.frames, 0, 0);
        // getTabAt(0) to getTabAt(3) only return tabs after setupWithViewPager has created one tab
        // per adapter page, so this method must run after that call and the adapter must hold at
        // least four pages.
        tabLayout.getTabAt(0).setCustomView(framesTab);
        pipTab.setText("PIP");
        pipTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pip, 0, 0);
        tabLayout.getTabAt(1).setCustomView(pipTab);
        editorTab.setText("EDITOR");
        editorTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit, 0, 0);
        tabLayout.getTabAt(2).setCustomView(editorTab);
        creationsTab.setText("CREATIONS");
        creationsTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.creation, 0, 0);
        tabLayout.getTabAt(3).setCustomView(creationsTab);
    }

    private void setupViewPager(ViewPager viewPager) {
        tabAdapter = new PageAdapter(getSupportFragmentManager());

        // The page order fixed here (frames, PIP, editor, creations) is what the index checks and
        // casts in onRequestPermissionsResult rely on.
        tabAdapter.addFragment(new FramesFragment(), "FRAMES");
        tabAdapter.addFragment(new PipFramesFragment(), "PIP");
        tabAdapter.addFragment(new FramesTabFragment(), "EDITOR");
        tabAdapter.addFragment(new GalleryFragment(), "CREATIONS");
        viewPager.setAdapter(tabAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 40 is the one onBackPressed passes when opening ExitActivity, so returning from
        // that screen finishes this activity whatever the result code is.
        if (requestCode == 40) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        try {
            // The ads manager is told an exit is pending before ExitActivity is started.
            PhotoGApplication.getInstance().getAdsManager().setExitPending(true);
            startActivityForResult(new Intent(LauncherActivity.this, ExitActivity.class), 40);
        } catch (Exception e) {
            // Any failure here is rethrown unchecked, so it crashes instead of being swallowed.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the permission gate
        ActionGate.register(this, getString(R.string.app_name));

        // Fullscreen is set before setContentView so the window is configured before the layout is
        // attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.launcher);

        try {
            adContainer = findViewById(R.id.ad_view_container);

            // ==============Banner Ad==============//
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posting defers the work until the container has been attached and laid out, so
                // its layout params can be read and changed.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no banner size available, the container is hidden instead of left
                        // as empty space.
                        if (PhotoGApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                            // The cast assumes the container's parent is a LinearLayout.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
                            // Reserving the exact banner height up front keeps the layout from
                            // jumping when the ad arrives.
                            layoutParams.height = PhotoGApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                            adContainer.setLayoutParams(layoutParams);

                            adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));
                            bannerAdView = new AdView(getApplicationContext());
                            bannerAdView.setAdUnitId(getString(R.string.banner_id));

                            final AdRequest adRequest = new AdRequest.Builder().build();

                            bannerAdView.setAdSize(PhotoGApplication.getInstance().getAdsManager().getBannerAdSize());
                            bannerAdView.loadAd(adRequest);
                            // The listener is attached after loadAd is called.
                            bannerAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded()
                                {
                                    super.onAdLoaded();
                                    // The ad may load after the user has left or the activity is
                                    // being recreated; touching its views then is skipped.
                                    if (isFinishing() || isChangingConfigurations() || isDestroyed())
                                    {
                                        return;
                                    }

                                    // Clearing the container first means a repeated load replaces
                                    // the old view instead of stacking a second one.
                                    adContainer.removeAllViews();
                                    // The view is added hidden and made visible once the slide-in
                                    // animation has started, so it appears with the animation.
                                    bannerAdView.setVisibility(View.GONE);
                                    adContainer.addView(bannerAdView);
                                    Animation animFadein = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_bottom_in);
                                    Animation animationFadeIn = animFadein;
                                    animationFadeIn.setStartOffset(0);
                                    bannerAdView.startAnimation(animationFadeIn);
                                    bannerAdView.setVisibility(View.VISIBLE);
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

            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // Metrics come from resources, so on most devices the height excludes system bars.
            screenMetrics = metrics;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            // Save network preference
            saveNetworkPreference();

            // Create the app folder
            createAppFolder();

            // Set up tabs
            viewPager = (ViewPager) findViewById(R.id.pager);
            // The adapter must be set on the pager before setupWithViewPager, which builds one tab
            // per adapter page.
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setupWithViewPager(viewPager);
            setupTabs();

            //==============Flipper==============//
            ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.flipper1);
            // Since the field is 0 on every new instance, the flipper starts here; the else branch
            // would only run if onCreate were called again on the same instance.
            if (flipperState == 0)
            {
                viewFlipper.startFlipping();
                flipperState = 1;
            } else
                {
                viewFlipper.stopFlipping();
                flipperState = 0;
            }

            //==============TabLayout Selected Listener==============//
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Each case colours the chosen tab with its base colour, the other three with
                    // their 1 variants, and the indicator with the chosen tab's 11 variant; for
                    // example selecting position 2 gives editortab text, editortab11 indicator,
                    // and framestab1, piptab1, creationtab1 on the rest.
                    switch (tab.getPosition()) {
                        case 0:
                            framesTab.setTextColor(getResources().getColor(R.color.framestab));
                            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.framestab11));
                            pipTab.setTextColor(getResources().getColor(R.color.piptab1));
                            editorTab.setTextColor(getResources().getColor(R.color.editortab1));
                            creationsTab.setTextColor(getResources().getColor(R.color.creationtab1));
                            break;
                        case 1:
                            framesTab.setTextColor(getResources().getColor(R.color.framestab1));
                            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.piptab11));
                            pipTab.setTextColor(getResources().getColor(R.color.piptab));
                            editorTab.setTextColor(getResources().getColor(R.color.editortab1));
                            creationsTab.setTextColor(getResources().getColor(R.color.creationtab1));
                            break;
                        case 2:
                            framesTab.setTextColor(getResources().getColor(R.color.framestab1));
                            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.editortab11));
                            pipTab.setTextColor(getResources().getColor(R.color.piptab1));
                            editorTab.setTextColor(getResources().getColor(R.color.editortab));
                            creationsTab.setTextColor(getResources().getColor(R.color.creationtab1));
                            break;
                        case 3:
                            framesTab.setTextColor(getResources().getColor(R.color.framestab1));
                            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.creationtab11));
                            pipTab.setTextColor(getResources().getColor(R.color.piptab1));
                            editorTab.setTextColor(getResources().getColor(R.color.editortab1));
                            creationsTab.setTextColor(getResources().getColor(R.color.creationtab));
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // Load the exit ad only once the permission check passes.
            if (ActionGate.isGranted(this)) {
                loadExitAdIfOnline();
            }
        } catch (Exception e) {
            // Any setup failure is rethrown, which ends the activity with a crash.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The parent's onDestroy runs first, and the cleanup below is wrapped so a failure in
            // it is only printed.
            super.onDestroy();
            if (adContainer != null) {
                adContainer.removeAllViews();
            }

            if (bannerAdView != null) {
                // The banner is destroyed and the field cleared so the view and its listener are
                // not kept after the activity is gone.
                bannerAdView.destroy();
                bannerAdView = null;
            }
            // Ads held by the application-wide manager are released on every destroy of this
            // activity.
            PhotoGApplication.getInstance().getAdsManager().releaseAds();
            if (exitAdTask != null) {
                try {
                    // stopAds is called on exitAdTask before join waits for it to end. A failure
                    // in either call is only logged, and the field is cleared regardless.
                    exitAdTask.stopAds();
                    exitAdTask.join();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                exitAdTask = null;
            }
            if (exitAdCallback != null) {
                exitAdCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The gate decides which callback runs; the granted paths start the exit ad and then
        // continue the action the user began on the current page.
        ActionGate.handleResult(this, requestCode, permissions, grantResults, new ActionGate.Callback() {
            @Override public void onAllGranted() {
                try {
                    loadExitAdIfOnline();
                    if (tabAdapter != null) {
                        // Casts follow the page order from setupViewPager: page 0 is
                        // FramesFragment, 1 is PipFramesFragment, 2 is FramesTabFragment; page 3,
                        // the gallery, has no follow-up action.
                        if (viewPager.getCurrentItem() == 0) {
                            ((FramesFragment) tabAdapter.getItem(viewPager.getCurrentItem())).openSelected();
                        } else if (viewPager.getCurrentItem() == 1) {
                            ((PipFramesFragment) tabAdapter.getItem(viewPager.getCurrentItem())).openSelected();
                        } else if (viewPager.getCurrentItem() == 2) {
                            ((FramesTabFragment) tabAdapter.getItem(viewPager.getCurrentItem())).onFeatureSelected();
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            // Same handling as a full grant, so a partial grant still starts the exit ad and runs
            // the current page's action.
            @Override public void onSomeGranted() {
                try {
                    loadExitAdIfOnline();
                    if (tabAdapter != null) {
                        if (viewPager.getCurrentItem() == 0) {
                            ((FramesFragment) tabAdapter.getItem(viewPager.getCurrentItem())).openSelected();
                        } else if (viewPager.getCurrentItem() == 1) {
                            ((PipFramesFragment) tabAdapter.getItem(viewPager.getCurrentItem())).openSelected();
                        } else if (viewPager.getCurrentItem() == 2) {
                            ((FramesTabFragment) tabAdapter.getItem(viewPager.getCurrentItem())).onFeatureSelected();
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override public void onCancelled() {
            }

            @Override public void onCameraAllowed() {
                // Only the editor page, index 2, opens the camera.
                if (viewPager.getCurrentItem() == 2) {
                    ((FramesTabFragment) tabAdapter.getItem(viewPager.getCurrentItem())).openCamera();
                }
            }

            @Override public void onDenied(ActionGate.Permission permission) {
                // A denied WRITE permission still starts the exit ad; other denials do nothing
                // here.
                if (permission == ActionGate.Permission.WRITE) {
                    try {
                        loadExitAdIfOnline();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override public void onDismissed() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pager adapter kept as two parallel lists; addFragment appends to both, so a page's fragment
     * and title share an index.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added; titles has the same size because
            // addFragment appends to both lists.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index outside the added pages throws IndexOutOfBoundsException from the list.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance that was added, not a new one.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
