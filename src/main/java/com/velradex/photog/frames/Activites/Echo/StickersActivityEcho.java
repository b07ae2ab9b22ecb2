/*
 * Lets the user download sticker packs, shows the downloaded ones as pager tabs, and returns a
 * chosen sticker to the caller. onCreate reads a comma-joined history string from shared
 * preferences. It offers every pack whose key is not in that string in a grid inside a dialog, and
 * builds one tab per pack group whose key is. Tapping a grid cell starts that group's AsyncTask,
 * which saves the pack's numbered PNG files into a folder under the storage root. On success the
 * task's onPostExecute adds or refreshes the group's tab and appends the key to the history. A
 * main-thread Handler animates the download button every 200 ms while packs remain, and the
 * lifecycle methods stop and restart it.
 */
package com.velradex.photog.frames.Activites.Echo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.PageAdapter;
import com.velradex.photog.frames.PhotoItem;
import com.velradex.photog.frames.ResultCallback;
import com.velradex.photog.frames.SpotsProgressDialog;
import com.velradex.photog.frames.R;

import network.NetworkUtils;

import app.sticker.Animal2dStickersFragment;
import app.sticker.AnimalStickersFragment;
import app.sticker.BirdsStickersFragment;
import app.sticker.BirthdayStickersFragment;
import app.sticker.ChristmasStickersFragment;
import app.sticker.FeatherFragment;
import app.sticker.FlowerFragment;
import app.sticker.FruitFragment;
import app.sticker.HairFragment;
import app.sticker.LoveFragment;
import app.sticker.MonsterStickersFragment;
import app.sticker.OwlStickersFragment;
import app.sticker.SmileyStickersFragment;
import app.sticker.SpectacleStickersFragment;
import app.sticker.StickerTabFragment;
import app.sticker.TattooStickersFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements ResultCallback through onStickerSelected, which ends the activity with the given tab
 * type and index as its result. The history string, the per-group tab flags, the pager adapter and
 * selectedSticker are shared between the activity and its download tasks, and all of them are
 * touched only from onCreate, the click listeners and the tasks' onPostExecute.
 */
public class StickersActivityEcho extends AppCompatActivity implements ResultCallback {
    /**
     * Bundle key under which onSaveInstanceState stores the selected tab position and
     * onRestoreInstanceState reads it back. It is public and static, so code outside this class
     * can read the same key.
     */
    public static String positionKey = "POSITION";
    /**
     * Set by onPause and cleared by onResume. onResume restarts the button animation only when
     * this is set, so the first onResume after onCreate, which has already posted the runnable,
     * does not post it a second time.
     */
    private boolean wasPaused;

    /**
     * Banner containers in the activity layout and in the download dialog layout; onCreate looks
     * both up and sets them to GONE.
     */
    private FrameLayout adContainer, dialogAdContainer;

    /**
     * Holds the tab fragments. setupPages fills it from the stored history, and a task's
     * onPostExecute may append a group's fragment later and call notifyDataSetChanged.
     */
    public PageAdapter stickerPagerAdapter;
    /**
     * Pager behind the tab strip; setupPages gives it the adapter and onRestoreInstanceState moves
     * it to the saved page.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * One flag per tab group, set at the moment that group's fragment is added by setupPages or by
     * a task's onPostExecute. Every add checks the flag first, so a group gets at most one tab per
     * activity instance even when both its packs are in history; for example "animal1" and
     * "animal2" together still yield one ANIMALS tab.
     */
    private boolean animalsAdded, animal2dAdded, monsterAdded, birdsAdded, hairAdded, fruitsAdded, loveAdded, christmasAdded, flowerAdded, birthdayAdded, smileyAdded, owlAdded, spectaclesAdded, featherAdded, tatoosAdded;
    /**
     * Key of the last tapped pack. Each download task keeps its own copy, taken when the task is
     * created.
     */
    private String selectedSticker;
    /**
     * Grid position of the last tapped offer; the click listener reads the key at this position
     * and then removes that entry from stickerItems.
     */
    private int selectedPosition;
    /**
     * Shows the animated frames and opens the download dialog when tapped; it is hidden once no
     * pack is left to offer.
     */
    private ImageView downloadButton;
    /**
     * History split on commas, for example "0,birds" gives ["0", "birds"]. Arrays.asList returns a
     * fixed-size list, so this is only read and replaced by a fresh split, not appended to.
     */
    private List<String> downloadedList;
    /**
     * Private preferences file "download_history"; its key "key_name1" holds the history string
     * and reads as "0" when absent.
     */
    SharedPreferences preferences;
    /**
     * Editor taken once in onCreate and used by each task's onPostExecute to store the extended
     * history with commit.
     */
    SharedPreferences.Editor preferencesEditor;
    /**
     * Scratch value for the history being extended in a task's onPostExecute; it is re-read from
     * preferences just before each append.
     */
    private String updatedHistory;
    /**
     * One square params object, half the screen width on each side, applied to each grid cell in
     * getView. For example a 1080 px wide screen gives 540 by 540 px cells.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * Display width in pixels, read in onCreate before itemLayoutParams is built from it.
     */
    private int screenWidth;
    /**
     * Adapter over stickerItems; the click listener notifies it after removing the tapped pack so
     * the grid drops that cell.
     */
    private StickerGridAdapter gridAdapter;
    /**
     * Full-screen dialog with a transparent background that holds the grid of packs still to
     * download. downloadButton opens it and a task's onPostExecute dismisses it.
     */
    private Dialog downloadDialog;
    /**
     * Progress dialog shared by all download tasks: an onPreExecute shows it only if it is not
     * already showing, and an onPostExecute dismisses it if it is.
     */
    private SpotsProgressDialog loadingDialog;
    /**
     * History string as last read from preferences: comma-joined keys starting with "0", where "0"
     * alone means no pack has been downloaded yet.
     */
    String historyValue;

    /**
     * Absolute pack directories, each ending in a slash so a task can append a file name such as
     * "3.png". onCreate sets them from FrameAssets.getStorageRoot, and the two packs of a group
     * share one directory.
     */
    private String animalsDir;
    private String animal2dDir;
    private String birdsDir;
    private String birthdayDir;
    private String flowerDir;
    private String fruitsDir;
    private String christmasDir;
    private String featherDir;
    private String hairDir;
    private String loveDir;
    private String monstersDir;
    private String owlDir;
    private String smileyDir;
    private String spectaclesDir;
    private String tatoosDir;


    /**
     * Pack keys. Index i pairs with stickerTitles[i] and stickerIcons[i], so the three arrays must
     * keep the same 22 entries in the same order. The key is what the grid click switch dispatches
     * on, what a task compares to choose its file range, and what is appended to the history.
     */
    private String[] stickerKeys = {
            "animal1",
            "animal2",
            "animal2d",
            "birds",
            "birthday1",
            "birthday2",
            "christmas",
            "feather",
            "flower1",
            "flower2",
            "fruits1",
            "fruits2",
            "hair",
            "love1",
            "love2",
            "monster1",
            "monster2",
            "owl",
            "smiley",
            "spectacles",
            "tatoos1",
            "tatoos2"
    };

    /**
     * Grid labels, parallel to stickerKeys; onCreate copies the title at the same index into each
     * PhotoItem.
     */
    private String[] stickerTitles = {
            "AnimalStickers Pack-1",
            "AnimalStickers Pack-2",
            "Animal 2d",
            "Birds",
            "BirthdayStickers Pack-1",
            "BirthdayStickers Pack-2",
            "Christmas",
            "Feather",
            "flower pack_1",
            "flower pack_2",
            "fruits pack_1",
            "fruits pack_2",
            "Hair",
            "Love Pack1",
            "Love Pack2",
            "Monster Pack1",
            "Monster Pack2",
            "Owl",
            "Smiley",
            "Spectacles",
            "tatoos pack_1",
            "tatoos pack_2"
    };
    /**
     * Thumbnail drawables for the grid, parallel to stickerKeys; onCreate decodes the one at the
     * same index for each offered pack.
     */
    private int[] stickerIcons = {
            R.drawable.animalpack11,
            R.drawable.animalpack2,
            R.drawable.animal2d,
            R.drawable.birds,
            R.drawable.birthdaypack1,
            R.drawable.birthdaypack2,
            R.drawable.christamas,
            R.drawable.feathwe,
            R.drawable.flowerpack1,
            R.drawable.flowerpack2,
            R.drawable.fruitpack1,
            R.drawable.fruitpack2,
            R.drawable.hair,
            R.drawable.lovepaack1,
            R.drawable.lovepack2,
            R.drawable.monsterpack1,
            R.drawable.monsterpack2,
            R.drawable.owl,
            R.drawable.smiley,
            R.drawable.spectacles,
            R.drawable.tattopack1,
            R.drawable.tatoopack2
    };


    /**
     * Offer list behind the grid: one PhotoItem per pack not yet in the history, holding
     * thumbnail, key as its path, and title. Positions match grid positions, so the click listener
     * reads and removes by the tapped position.
     */
    private ArrayList<PhotoItem> stickerItems;
    /**
     * Number of animation frames, copied from frameBitmaps.size() when the animation starts;
     * showNextFrame wraps frameIndex back to 0 when it reaches this value.
     */
    private int frameCount;

    /**
     * Decoded frames for the download button; onCreate falls back to loadScaledBitmap when a
     * full-size decode runs out of memory.
     */
    private Bitmap moreOption1Bitmap, moreOption2Bitmap;
    /**
     * Frames for the download button, shown in list order by showNextFrame and then repeated from
     * the start.
     */
    private ArrayList<Bitmap> frameBitmaps = new ArrayList<Bitmap>();

    /**
     * Bound to the main looper, so animationRunnable runs on the UI thread and may set the button
     * image. removeCallbacksAndMessages(null) drops every pending post on it and so stops the
     * animation.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the frame on screen; showNextFrame advances it before drawing.
     */
    private int frameIndex = 0;
    /**
     * Draws the next frame and posts itself again 200 ms later, about five frames a second, until
     * a removeCallbacksAndMessages(null) call drops the pending post.
     */
    Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                showNextFrame();
                handler.postDelayed(animationRunnable, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Decodes a drawable at 1/2^scaleFactor of its width and height: scaleFactor 1 gives
     * inSampleSize 2, half of each side and a quarter of the pixels; 2 gives inSampleSize 4. On
     * OutOfMemoryError it calls itself with scaleFactor + 1, halving each side again; any other
     * exception is logged and gives null.
     */
    private Bitmap loadScaledBitmap(int resourceId, int scaleFactor) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) Math.pow(2, scaleFactor);
            return BitmapFactory.decodeResource(getResources(), resourceId, options);
        } catch (OutOfMemoryError e) {
            return loadScaledBitmap(resourceId, scaleFactor + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the offer list before onCreate runs, so onCreate only has to fill it.
     */
    public StickersActivityEcho() {
        stickerItems = new ArrayList<PhotoItem>();
    }

    /**
     * Builds the tab pages from historyValue, which onCreate must read before calling this. It
     * walks the history in order: "0" adds GENERAL, and the first key of each group adds that
     * group's fragment. For example "0,birds,animal2,animal1" gives GENERAL, BIRDS, ANIMALS; the
     * later "animal1" adds nothing because animalsAdded is already set. Keys it does not recognise
     * add nothing.
     */
    private void setupPages(ViewPager viewPager) {
        stickerPagerAdapter = new PageAdapter(getSupportFragmentManager());

        // With no downloads the else branch at the end gives a single GENERAL page; otherwise the
        // history decides the pages.
        if (!historyValue.equals("0")) {
            downloadedList = Arrays.asList(historyValue.split(","));
            for (int i = 0; i < downloadedList.size(); i++) {
                // Histories written by the tasks begin with "0", so GENERAL comes first whenever
                // anything has been downloaded.
                if (downloadedList.get(i).equals("0")) {
                    stickerPagerAdapter.addFragment(new StickerTabFragment(), "GENERAL");
                } else if (downloadedList.get(i).equals("animal1") || downloadedList.get(i).equals("animal2")) {
                    if (!animalsAdded) {
                        animalsAdded = true;
                        stickerPagerAdapter.addFragment(new AnimalStickersFragment(), "ANIMALS");
                    }
                } else if (downloadedList.get(i).equals("animal2d")) {
                    if (!animal2dAdded) {
                        animal2dAdded = true;
                        stickerPagerAdapter.addFragment(new Animal2dStickersFragment(), "ANIMALS 2D");
                    }
                } else if (downloadedList.get(i).equals("birds")) {
                    if (!birdsAdded) {
                        birdsAdded = true;
                        stickerPagerAdapter.addFragment(new BirdsStickersFragment(), "BIRDS");
                    }
                } else if (downloadedList.get(i).equals("birthday1") || downloadedList.get(i).equals("birthday2")) {
                    if (!birthdayAdded) {
                        birthdayAdded = true;
                        stickerPagerAdapter.addFragment(new BirthdayStickersFragment(), "BIRTHDAY");
                    }
                } else if (downloadedList.get(i).equals("christmas")) {
                    if (!christmasAdded) {
                        christmasAdded = true;
                        stickerPagerAdapter.addFragment(new ChristmasStickersFragment(), "CHRISTMAS");
                    }
                } else if (downloadedList.get(i).equals("feather")) {
                    if (!featherAdded) {
                        featherAdded = true;
                        stickerPagerAdapter.addFragment(new FeatherFragment(), "FEATHER");
                    }
                } else if (downloadedList.get(i).equals("flower1") || downloadedList.get(i).equals("flower2")) {
                    if (!flowerAdded) {
                        flowerAdded = true;
                        stickerPagerAdapter.addFragment(new FlowerFragment(), "FLOWER");
                    }
                } else if (downloadedList.get(i).equals("fruits1") || downloadedList.get(i).equals("fruits2")) {
                    if (!fruitsAdded) {
                        fruitsAdded = true;
                        stickerPagerAdapter.addFragment(new FruitFragment(), "FRUITS");
                    }
                } else if (downloadedList.get(i).equals("hair")) {
                    if (!hairAdded) {
                        hairAdded = true;
                        stickerPagerAdapter.addFragment(new HairFragment(), "Hair");
                    }
                } else if (downloadedList.get(i).equals("love1") || downloadedList.get(i).equals("love2")) {
                    if (!loveAdded) {
                        loveAdded = true;
                        stickerPagerAdapter.addFragment(new LoveFragment(), "LOVE");
                    }
                } else if (downloadedList.get(i).equals("monster1") || downloadedList.get(i).equals("monster2")) {
                    if (!monsterAdded) {
                        monsterAdded = true;
                        stickerPagerAdapter.addFragment(new MonsterStickersFragment(), "MONSTER");
                    }
                } else if (downloadedList.get(i).equals("owl")) {
                    if (!owlAdded) {
                        owlAdded = true;
                        stickerPagerAdapter.addFragment(new OwlStickersFragment(), "Owl");
                    }
                } else if (downloadedList.get(i).equals("smiley")) {
                    if (!smileyAdded) {
                        smileyAdded = true;
                        stickerPagerAdapter.addFragment(new SmileyStickersFragment(), "Smiley");
                    }
                } else if (downloadedList.get(i).equals("spectacles")) {
                    if (!spectaclesAdded) {
                        spectaclesAdded = true;
                        stickerPagerAdapter.addFragment(new SpectacleStickersFragment(), "Spectacles");
                    }
                } else if (downloadedList.get(i).equals("tatoos1") || downloadedList.get(i).equals("tatoos2")) {
                    if (!tatoosAdded) {
                        tatoosAdded = true;
                        stickerPagerAdapter.addFragment(new TattooStickersFragment(), "TATOOS");
                    }
                }
            }
        } else {
            stickerPagerAdapter.addFragment(new StickerTabFragment(), "GENERAL");
        }
        // The adapter is set only after all fragments are added, so the pager and the tab strip
        // wired to it in onCreate start with the full page list.
        viewPager.setAdapter(stickerPagerAdapter);
    }
    

    /**
     * Advances frameIndex, wraps it to 0 when it reaches frameCount, and shows that frame; with
     * two frames the index runs 0, 1, 0, 1. On the first call from onCreate frameCount is still 0,
     * so the index wraps to 0 and frame 0 is shown; onCreate sets frameCount right after that
     * call.
     */
    public void showNextFrame() {
        try {
            frameIndex++;
            if (frameIndex >= frameCount) {
                frameIndex = 0;
            }
            downloadButton.setImageBitmap(frameBitmaps.get(frameIndex));
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the system handle back first, then drops the pending animation post so the runnable
     * stops redrawing the button of a closing screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen in a fixed order: read the history, fill the offer list, build pages and
     * tabs, load the button frames, build the download dialog and its grid, wire the two click
     * listeners, then start or hide the animation. Any exception along the way is logged and the
     * rest of the setup is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickers_layout);
        try {
            // Hides the status bar for this window; the download dialog gets the same flag further
            // down.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            preferences = getApplicationContext().getSharedPreferences("download_history", MODE_PRIVATE);
            preferencesEditor = preferences.edit();

            // A missing entry yields "0", the marker for no downloads; splitting "0" on commas
            // gives the one-element list ["0"].
            historyValue = preferences.getString("key_name1", "0");
            downloadedList = Arrays.asList(historyValue.split(","));
            // Each directory is the storage root plus a hidden folder under Photog, ending in a
            // slash. Tasks append file names such as "7.png", and the two packs of a group write
            // into the same folder.
            animalsDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.AnimalStickers/";
            animal2dDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.Animal2dStickers/";
            birdsDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirdsStickers/";
            birthdayDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.BirthdayStickers/";
            flowerDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FlowerStickers/";
            fruitsDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FruitsStickers/";
            christmasDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.ChristmasStickers/";
            featherDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.FeatherStickers/";
            hairDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.HairStickers/";
            loveDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.LoveStickers/";
            monstersDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.MonestersStickers/";
            owlDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.OwlssStickers/";
            smileyDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SmileyStickers/";
            spectaclesDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.SpectacleStickers/";
            tatoosDir = FrameAssets.getStorageRoot(getApplicationContext()) + "/Photog/.TatoosStickers/";

            // No downloads yet: offer all 22 packs in array order.
            if (historyValue.equals("0")) {
                for (int i = 0; i < stickerKeys.length; i++) {
                    PhotoItem item = new PhotoItem();
                    try {
                        // On OutOfMemoryError the thumbnail is decoded again at inSampleSize 2,
                        // half of each side.
                        Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), stickerIcons[i]);
                        item.setThumbnail(thumbnail);
                    } catch (OutOfMemoryError e) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), stickerIcons[i], options);
                        item.setThumbnail(thumbnail);
                    }
                    // The key is stored as the item's path; the click listener reads it back to
                    // choose which task to start.
                    item.setPath(stickerKeys[i]);
                    item.setLabel(stickerTitles[i]);
                    stickerItems.add(item);
                }
            } else {
                // Offers only the keys not found in the history. The inner search sets the flag,
                // and the else branch resets it after each skipped key so the next key starts
                // unmarked. For example history "0,birds" skips "birds" and offers the other 21
                // packs.
                boolean alreadyDownloaded = false;
                for (int i = 0; i < stickerKeys.length; i++) {
                    for (int j = 0; j < downloadedList.size(); j++) {
                        if (stickerKeys[i].equals(downloadedList.get(j))) {
                            alreadyDownloaded = true;
                            break;
                        }
                    }
                    if (!alreadyDownloaded) {
                        PhotoItem item = new PhotoItem();
                        try {
                            Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), stickerIcons[i]);
                            item.setThumbnail(thumbnail);
                        } catch (OutOfMemoryError e) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            Bitmap thumbnail = BitmapFactory.decodeResource(getResources(), stickerIcons[i], options);
                            item.setThumbnail(thumbnail);
                        }
                        item.setPath(stickerKeys[i]);
                        item.setLabel(stickerTitles[i]);
                        stickerItems.add(item);
                    } else {
                        alreadyDownloaded = false;
                    }
                }
            }


            // setupPages reads historyValue, which was set above, so this call must follow the
            // history read.
            viewPager = findViewById(R.id.viewpager);
            setupPages(viewPager);
            // Needed before itemLayoutParams is built from it further down.
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            adContainer = findViewById(R.id.ad_view_container);
            adContainer.setVisibility(View.GONE);
            // The tab strip takes its tabs from the pager, so it is wired only after setupPages
            // has set the pager's adapter.
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // With only the GENERAL page there is nothing to switch between, so the strip stays
            // hidden until the first grid tap shows it.
            if (historyValue.equals("0")) {
                tabLayout.setVisibility(View.GONE);
            }

            downloadButton = findViewById(R.id.download_button);
            // If the full-size decode runs out of memory, loadScaledBitmap starts at half size and
            // keeps halving until a decode fits.
            try {
                moreOption1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moreoption_1);
            } catch (OutOfMemoryError e) {
                moreOption1Bitmap = loadScaledBitmap(R.drawable.moreoption_1, 1);
                e.printStackTrace();
            }
            try {
                moreOption2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moreoption_2);
            } catch (OutOfMemoryError e) {
                moreOption2Bitmap = loadScaledBitmap(R.drawable.moreoption_2, 1);
                e.printStackTrace();
            }

            downloadButton.setVisibility(View.VISIBLE);
            if (moreOption1Bitmap != null || moreOption2Bitmap != null) {
                frameBitmaps.add(moreOption1Bitmap);
            }
            frameBitmaps.add(moreOption2Bitmap);

            // One loading dialog for every download; onPreExecute shows it and onPostExecute
            // dismisses it.
            loadingDialog = new SpotsProgressDialog(this, "Downloading.....");

            // Built once and reused: downloadButton shows it and each task's onPostExecute
            // dismisses it. No title bar, the fullscreen flag and a transparent background, so
            // only the layout's own background shows; the window attributes are set to fill the
            // screen in both directions.
            downloadDialog = new Dialog(this);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            downloadDialog.setContentView(R.layout.download_layout);
            downloadDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            downloadDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;

            // Reads stickerItems as filled above, so it is created after the offer list is
            // complete.
            gridAdapter = new StickerGridAdapter();
            // Square cell params, half the screen width on each side; every cell in getView shares
            // this one object.
            itemLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, screenWidth / 2);

            // The grid belongs to the dialog's layout, so it is looked up on the dialog, not on
            // the activity.
            final GridView gridView = downloadDialog.findViewById(R.id.gridview);

            dialogAdContainer = downloadDialog.findViewById(R.id.ad_view_container_dialog);
            dialogAdContainer.setVisibility(View.GONE);

            gridView.setAdapter(gridAdapter);
            downloadButton.setVisibility(View.VISIBLE);

            // Handles a tap on an offer. It stores the key, starts that pack's task, then removes
            // the offer at once, before the download ends. A failed download leaves its key out of
            // the history, so onCreate offers that pack again on the next launch.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        // Both fields must be set before a task is constructed, because each task
                        // copies selectedSticker in its field initialiser.
                        selectedPosition = position;
                        selectedSticker = stickerItems.get(selectedPosition).getPath();
                        // A download will add a tab, so the strip hidden for an empty history is
                        // shown now.
                        tabLayout.setVisibility(View.VISIBLE);
                        // Each key picks its group's task class and the group's folder URL, which
                        // ends in a slash. Both packs of a group share one task class and one
                        // folder; the task picks the file numbers from its copy of the key. The
                        // second argument is the grid position and the third the ".png" extension.
                        switch (selectedSticker) {
                            case "animal1":
                                AnimalDownloadTask animalTask = new AnimalDownloadTask();
                                animalTask.execute("https://cdn.example/packs/animals/",String.valueOf(position),".png");
                                break;
                            case "animal2":
                                AnimalDownloadTask animalTask2 = new AnimalDownloadTask();
                                animalTask2.execute("https://cdn.example/packs/animals/",String.valueOf(position),".png");
                                break;
                            case "animal2d":
                                Animal2dDownloadTask animal2dTask = new Animal2dDownloadTask();
                                animal2dTask.execute("https://cdn.example/packs/animals2d/",String.valueOf(position),".png");
                                break;
                            case "birds":
                                BirdsDownloadTask birdsTask = new BirdsDownloadTask();
                                birdsTask.execute("https://cdn.example/packs/birds/",String.valueOf(position),".png");
                                break;
                            case "birthday1":
                                BirthdayDownloadTask birthdayTask = new BirthdayDownloadTask();
                                birthdayTask.execute("https://cdn.example/packs/birthday/",String.valueOf(position),".png");
                                break;
                            case "birthday2":
                                BirthdayDownloadTask birthdayTask2 = new BirthdayDownloadTask();
                                birthdayTask2.execute("https://cdn.example/packs/birthday/",String.valueOf(position),".png");
                                break;
                            case "christmas":
                                ChristmasDownloadTask christmasTask = new ChristmasDownloadTask();
                                christmasTask.execute("https://cdn.example/packs/christmas/",String.valueOf(position),".png");
                                break;
                            case "feather":
                                FeatherDownloadTask featherTask = new FeatherDownloadTask();
                                featherTask.execute("https://cdn.example/packs/feather/",String.valueOf(position),".png");
                                break;
                            case "flower1":
                                FlowerDownloadTask flowerTask = new FlowerDownloadTask();
                                flowerTask.execute("https://cdn.example/packs/flowers/",String.valueOf(position),".png");
                                break;
                            case "flower2":
                                FlowerDownloadTask flowerTask2 = new FlowerDownloadTask();
                                flowerTask2.execute("https://cdn.example/packs/flowers/",String.valueOf(position),".png");
                                break;
                            case "fruits1":
                                FruitsDownloadTask fruitsTask = new FruitsDownloadTask();
                                fruitsTask.execute("https://cdn.example/packs/fruits/",String.valueOf(position),".png");
                                break;
                            case "fruits2":
                                FruitsDownloadTask fruitsTask2 = new FruitsDownloadTask();
                                fruitsTask2.execute("https://cdn.example/packs/fruits/",String.valueOf(position),".png");
                                break;
                            case "hair":
                                HairDownloadTask hairTask = new HairDownloadTask();
                                hairTask.execute("https://cdn.example/packs/hair/",String.valueOf(position),".png");
                                break;
                            case "love1":
                                LoveDownloadTask loveTask = new LoveDownloadTask();
                                loveTask.execute("https://cdn.example/packs/love/",String.valueOf(position),".png");
                                break;
                            case "love2":
                                LoveDownloadTask loveTask2 = new LoveDownloadTask();
                                loveTask2.execute("https://cdn.example/packs/love/",String.valueOf(position),".png");
                                break;
                            case "monster1":
                                MonsterDownloadTask monsterTask = new MonsterDownloadTask();
                                monsterTask.execute("https://cdn.example/packs/monsters/",String.valueOf(position),".png");
                                break;
                            case "monster2":
                                MonsterDownloadTask monsterTask2 = new MonsterDownloadTask();
                                monsterTask2.execute("https://cdn.example/packs/monsters/",String.valueOf(position),".png");
                                break;
                            case "owl":
                                OwlDownloadTask owlTask = new OwlDownloadTask();
                                owlTask.execute("https://cdn.example/packs/owl/",String.valueOf(position),".png");
                                break;
                            case "smiley":
                                SmileyDownloadTask smileyTask = new SmileyDownloadTask();
                                smileyTask.execute("https://cdn.example/packs/smiley/",String.valueOf(position),".png");
                                break;
                            case "spectacles":
                                SpectaclesDownloadTask spectaclesTask = new SpectaclesDownloadTask();
                                spectaclesTask.execute("https://cdn.example/packs/spectacles/",String.valueOf(position),".png");
                                break;
                            case "tatoos1":
                                TatoosDownloadTask tatoosTask = new TatoosDownloadTask();
                                tatoosTask.execute("https://cdn.example/packs/tatoos/",String.valueOf(position),".png");
                                break;
                            case "tatoos2":
                                TatoosDownloadTask tatoosTask2 = new TatoosDownloadTask();
                                tatoosTask2.execute("https://cdn.example/packs/tatoos/",String.valueOf(position),".png");
                                break;
                        }
                        // Removes by the tapped position, which still matches the grid because
                        // nothing has changed the list since the tap.
                        stickerItems.remove(selectedPosition);
                        gridAdapter.notifyDataSetChanged();
                        // When the last offer has been taken, the animation is stopped and the
                        // button hidden, since the dialog would be empty.
                        if (stickerItems.size() == 0) {
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                            downloadButton.setVisibility(View.GONE);
                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the download grid only when NetworkUtils reports a connection; otherwise shows
            // a short toast and leaves the dialog closed.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        downloadDialog.show();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Starts on the first page, which is GENERAL whenever the history begins with "0".
            viewPager.setCurrentItem(0);
            // No offers left: keep the button hidden and the animation stopped. Otherwise draw one
            // frame, record the frame count and post the runnable for the next one.
            if (stickerItems.size() == 0) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                downloadButton.setVisibility(View.GONE);
            } else {
                try {
                    showNextFrame();
                    // frameCount has to be set before the first repost; while it is 0,
                    // showNextFrame wraps every call back to frame 0.
                    frameCount = frameBitmaps.size();
                    handler.postDelayed(animationRunnable, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any pending animation post so the runnable does not run after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the activity here before the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the animation while the screen is hidden and records the pause so onResume knows to
     * restart it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            wasPaused = true;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the page saved by onSaveInstanceState. This runs after onCreate, so viewPager is
     * already set unless setup stopped early on an exception.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(savedInstanceState.getInt(positionKey));
        }
    }

    /**
     * Restarts the animation only after a pause, so the onResume that follows onCreate does not
     * post a second runnable and double the frame rate. If every pack has been taken, it hides the
     * button instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (wasPaused) {
                if (stickerItems.size() == 0) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    downloadButton.setVisibility(View.GONE);
                } else {
                    try {
                        // frameCount was already set when the animation first started, so this
                        // call advances from the frame shown before the pause.
                        showNextFrame();
                        frameCount = frameBitmaps.size();
                        handler.postDelayed(animationRunnable, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                wasPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the tab strip's selected position; onRestoreInstanceState hands it back to the pager.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(positionKey, this.tabLayout.getSelectedTabPosition());
    }

    /**
     * Grid adapter over stickerItems; each cell shows a pack's thumbnail and title on a square of
     * half the screen width.
     */
    private class StickerGridAdapter extends BaseAdapter {
        StickerGridAdapter() {
        }

        /**
         * Holds the cell's views; getView stores it as the cell's tag.
         */
        class StickerViewHolder {
            public ImageView imageView;
            public RelativeLayout itemLayout;
            public TextView titleView;

            StickerViewHolder() {
            }
        }

        /**
         * Counts stickerItems directly, so notifyDataSetChanged after a removal shrinks the grid
         * by one cell.
         */
        @Override
        public int getCount() {
            return stickerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return stickerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a cell, applies the shared square params to its layout, then binds the
         * thumbnail and title of the item at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View gridCell = getLayoutInflater().inflate(R.layout.more_stickers_adapter, parent, false);
            StickerViewHolder viewHolder = new StickerViewHolder();
            viewHolder.imageView = gridCell.findViewById(R.id.creation_imageView);
            viewHolder.titleView = gridCell.findViewById(R.id.cat_title);
            viewHolder.itemLayout = gridCell.findViewById(R.id.rl_griditem_creation);
            viewHolder.itemLayout.setLayoutParams(itemLayoutParams);
            viewHolder.imageView.setImageBitmap(stickerItems.get(position).getThumbnail());
            viewHolder.titleView.setText(stickerItems.get(position).getLabel());
            gridCell.setTag(viewHolder);
            return gridCell;
        }
    }

    /**
     * Returns the tab type and index to the caller as the extras "fromWhichTab" and
     * "clickPosition" with RESULT_OK, then finishes the activity.
     */
    @Override
    public void onStickerSelected(String tabType, int index) {
        try {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("fromWhichTab", tabType);
            resultIntent.putExtra("clickPosition", index);
            setResult(RESULT_OK, resultIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads an animal pack: "animal1" fetches files 1 to 6 and "animal2" files 7 to 12, both
     * into animalsDir, so the two packs write distinct file names. onPreExecute and onPostExecute
     * run on the UI thread and doInBackground on a worker thread; the stream and connection fields
     * are reused for each file in turn.
     */
    private class AnimalDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Keeps the path of the last file written. A failed file is deleted and sets fileFailed,
         * so the task returns non-null only when every file of the pack was saved. It returns null
         * when any file failed or selectedSticker matched neither pack.
         */
        String downloadedFilePath = null;
        /**
         * Once a file fails this stays true for the rest of the loop; nothing resets it.
         */
        boolean fileFailed = false;
        /**
         * Per-file resources, reassigned for each file and closed after it. They are fields so
         * both the Throwable handler and the closing code after the try can reach them.
         */
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        // Copied on the main thread when the task is created.
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        AnimalDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless another task already has it open.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * params[0] is the pack's folder URL and params[2] the file extension. Files are fetched
         * and written one after another; a failure in one file is logged, its partial copy
         * deleted, and the loop goes on to the next file.
         */
        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String extension = params[2];
            // selectedSticker is this task's own copy, taken when the task was created, so a
            // later tap does not change which pack is fetched.
            if (selectedSticker.equals("animal1")) {
                for (int i = 1; i <= 6; i++) {
                    // The same name is used remotely and locally; for example i = 3 with ".png"
                    // gives "3.png".
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // getInputStream sends the request; for an HTTP error status it throws,
                        // and the Exception handler below treats that file as failed.
                        urlInputStream = urlConnection.getInputStream();
                        // Length from the response header, or -1 when the server sends none.
                        int totalSize = urlConnection.getContentLength();
                        String destinationPath = animalsDir + fileName;
                        File destinationFile = new File(destinationPath);
                        // Creates the pack folder when the first file is written; later files find
                        // it already there.
                        destinationFile.getParentFile().mkdirs();
                        // Drops a copy left by an earlier download before the new one is written.
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        // Copies in chunks of up to 2048 bytes; read returns -1 at the end of the
                        // stream, which ends the loop.
                        byte[] dataBuffer = new byte[2048];
                        long totalBytesRead = 0;
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // Whole percent of the current file, e.g. 4096 of 10000 bytes gives
                            // 40. A length of -1 makes the value negative. A length of 0 makes the
                            // long division throw ArithmeticException, which the catch below logs;
                            // that file is deleted, the pack fails and the loop moves on.
                            // onProgressUpdate ignores the value.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            // Each chunk is written right after its progress value is published.
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        // Flushes before the path is recorded; the stream itself is closed after
                        // the try.
                        fileOutputStream.flush();
                        // Recorded only after the whole file has been written, so the value
                        // returned is the last file saved in full.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Any Exception, from the connection, the stream or the percentage
                        // division, fails just this file.
                        e.printStackTrace();
                        // Deletes the partial file so no truncated image stays in the pack folder.
                        new File(animalsDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Reached only for Errors such as OutOfMemoryError, since every Exception
                        // is caught above. It closes what is open and rethrows, which ends
                        // doInBackground without trying the remaining files.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Runs after each file, whether it was saved or failed with an Exception:
                    // close the output, disconnect, then close the input.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } else if (selectedSticker.equals("animal2")) {
                // Second animal pack: files 7 to 12 go into the same folder as pack 1 without
                // overwriting its files 1 to 6.
                for (int i = 7; i <= 12; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(animalsDir + fileName);
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new File(animalsDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Runs on the UI thread with the value doInBackground returned. It closes both dialogs,
         * then on success adds or refreshes the ANIMALS tab and appends this task's key to the
         * history.
         */
        @Override
        protected void onPostExecute(String result) {
            int animalIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                // null means a file of the pack was not saved, and the history and tabs stay as
                // they were. The pack was already removed from the offer list when its download
                // started.
                if (result != null) {
                    // Reloads the history so the walk below sees keys stored by other tasks; this
                    // pack's own key is not in it yet, since it is appended further down.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    // An animal key calls the fragment class's static refreshGrid, and any other
                    // entry adds the ANIMALS tab if it is missing. First animal download with
                    // history "0": the "0" entry adds the tab. With "0,animal1" when animal2
                    // finishes: setupPages already set animalsAdded, so "0" does nothing and
                    // "animal1" calls refreshGrid.
                    for (int index = 0; index < downloadedList.size(); index++) {
                        if ((downloadedList.get(index).equals("animal1")) || (downloadedList.get(index).equals("animal2"))) {
                            AnimalStickersFragment.refreshGrid();
                        } else if (!animalsAdded) {
                            animalsAdded = true;
                            stickerPagerAdapter.addFragment(new AnimalStickersFragment(), "ANIMALS");
                            stickerPagerAdapter.notifyDataSetChanged();
                            // ViewPager clamps an index at or past its page count to the last
                            // page, so this selects the tab just appended at the end.
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Uses the task's own copy of the key, so another tap made after this task
                    // started does not change which key is stored.
                    switch (selectedSticker) {
                        case "animal1":
                            animalIndex = 0;
                            break;
                        case "animal2":
                            animalIndex = 1;
                            break;
                        default:
                            animalIndex = -1;
                            break;
                    }
                    // The key is stored only when every file was saved, e.g. "0,birds"
                    // becomes "0,birds,animal1". On the next launch, onCreate and setupPages
                    // rebuild the offer list and the tabs from this string. The value is re-read
                    // just before appending, so keys added by other tasks in the meantime are
                    // kept.
                    if (animalIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",animal1");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        // commit writes the file before returning, so the next task that reads
                        // "key_name1" sees the appended key.
                        preferencesEditor.commit();
                    } else if (animalIndex == 1) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",animal2");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the "animal2d" pack, files 1 to 6, into animal2dDir, with the same per-file fetch,
     * write and cleanup as the animal task. It returns the path of the last file saved, or null if
     * a file failed or its key copy is not "animal2d".
     */
    private class Animal2dDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Stays true once any of the six files fails, which makes doInBackground return null and
         * leaves the history unchanged.
         */
        boolean fileFailed = false;
        /**
         * Per-file stream and connection, reassigned for each of the six files and closed after
         * each one.
         */
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * The field initialiser runs when the click listener constructs the task, so it holds the
         * key that was just tapped.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        Animal2dDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog before the worker thread starts, unless another task
         * already opened it.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Folder URL for this group, ending in a slash; file names are appended to it.
            String baseUrl = params[0];
            String baseName = params[1];
            // Extension appended to each file number, ".png" from the click listener.
            String extension = params[2];
            // Only "animal2d" has files here; any other key skips the loop and the task returns
            // null.
            if (selectedSticker.equals("animal2d")) {
                for (int i = 1; i <= 6; i++) {
                    // For example i = 6 gives "6.png", used both in the URL and as the local name.
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Opening the input stream sends the request; an error status throws and
                        // fails just this file.
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(animal2dDir + fileName);
                        // Makes the pack folder if it is missing.
                        destinationFile.getParentFile().mkdirs();
                        // Replaces any earlier copy of this file.
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        // Chunk buffer; read fills up to 2048 bytes per call.
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // Whole percent of this file so far; for example 6144 of 8192 bytes
                            // gives 75.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Only reached once the read loop ended at end of stream, so the path
                        // names a complete file.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // One file failing is logged; the loop still fetches the remaining files.
                        e.printStackTrace();
                        // Removes the partial file so the pack folder holds only complete images.
                        new File(animal2dDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only: open resources are closed, then the error is rethrown out
                        // of doInBackground.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Per-file cleanup, run after a saved file and after a caught Exception alike.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds the ANIMALS 2D tab or refreshes it, then appends
         * ",animal2d" to the history.
         */
        @Override
        protected void onPostExecute(String result) {
            int animal2dIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history, which does not yet hold "animal2d" for a first download
                    // since the key is appended below.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    // With history "0" the "0" entry adds the tab; with a history already holding
                    // "animal2d" that entry calls the static refreshGrid.
                    for (int index = 0; index < downloadedList.size(); index++) {
                        if (downloadedList.get(index).equals("animal2d")) {
                            Animal2dStickersFragment.refreshGrid();
                        } else if (!animal2dAdded) {
                            animal2dAdded = true;
                            stickerPagerAdapter.addFragment(new Animal2dStickersFragment(), "ANIMALS 2D");
                            stickerPagerAdapter.notifyDataSetChanged();
                            // ViewPager clamps this index to the last page, so the new tab at the
                            // end is selected.
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Maps the task's own key copy to the single pack of this group; any other key
                    // stores nothing.
                    switch (selectedSticker) {
                        case "animal2d":
                            animal2dIndex = 0;
                            break;
                        default:
                            animal2dIndex = -1;
                            break;
                    }
                    // Reads, extends and commits the history in one step; commit writes before
                    // returning, so a following read sees ",animal2d".
                    if (animal2dIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",animal2d");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the birds pack, files 1 to 6, into birdsDir. It returns the path of the last file
     * saved, or null if any file failed or its key copy is not "birds".
     */
    private class BirdsDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Turned on by the first failed file and never turned off, so one failure is enough for a
         * null result.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Taken from the activity when the task is constructed on the UI thread, before execute.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        BirdsDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Opens the shared loading dialog if no other download has.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String baseName = params[1];
            String extension = params[2];
            // Only "birds" has files here; any other key skips the loop and the task returns null.
            if (selectedSticker.equals("birds")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // The request is made here; an error status throws and counts as a failed
                        // file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when the response carries no length.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(birdsDir + fileName);
                        // Creates birdsDir if it is not there yet.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // A new stream for each file; the cleanup after the try closes it before
                        // the next file.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example after two full 2048-byte chunks of a 5000-byte file:
                            // 4096 * 100 / 5000 = 81 in long division.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            // The chunk is written after its progress value is published.
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded only after the file was read to the end and flushed.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // A failed file is logged and the loop moves on to the next one.
                        e.printStackTrace();
                        // Deletes the partial file so no truncated image stays in birdsDir.
                        new File(birdsDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Only Errors reach here; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Per-file cleanup: close the output, disconnect, close the input.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or refreshes the BIRDS tab and stores "birds" in
         * the history.
         */
        @Override
        protected void onPostExecute(String result) {
            int birdsIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; "birds" is not in it yet for this download, since it is
                    // appended below.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    // With history "0,animal1": "0" adds BIRDS if missing, and "animal1" then
                    // finds birdsAdded set. An entry equal to "birds" calls the static
                    // refreshGrid.
                    for (int index = 0; index < downloadedList.size(); index++) {
                        if (downloadedList.get(index).equals("birds")) {
                            BirdsStickersFragment.refreshGrid();
                        } else if (!birdsAdded) {
                            birdsAdded = true;
                            stickerPagerAdapter.addFragment(new BirdsStickersFragment(), "BIRDS");
                            stickerPagerAdapter.notifyDataSetChanged();
                            // ViewPager clamps this to its last page, so the tab just appended is
                            // selected.
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Any key other than "birds" gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "birds":
                            birdsIndex = 0;
                            break;
                        default:
                            birdsIndex = -1;
                            break;
                    }
                    // The history is read again right before the append, so keys stored by tasks
                    // that finished earlier are kept.
                    if (birdsIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",birds");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a birthday pack: "birthday1" fetches files 1 to 9 and "birthday2" files 10 to 18,
     * both into birthdayDir. The two packs hold nine files each, so their file names never clash.
     */
    private class BirthdayDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set by the first failed file and kept for the rest of the loop.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * The key copied at construction decides which of the two ranges is fetched.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        BirthdayDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Opens the shared loading dialog unless it is already on screen.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Folder URL shared by both birthday packs.
            String baseUrl = params[0];
            // Extension for each file name, ".png" from the click listener.
            String extension = params[2];
            // Pack 1; pack 2 is handled by the else branch below, and any other key fetches
            // nothing.
            if (selectedSticker.equals("birthday1")) {
                // Nine files, 1.png to 9.png.
                for (int i = 1; i <= 9; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Sends the request; an error status throws and fails this file only.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when the server does not send a length.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(birthdayDir + fileName);
                        // Creates birthdayDir on first use.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // Opens a new output for this file; the cleanup after the try closes it.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 2048 of 3000 bytes gives 68.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded once the file is complete.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // One failed file does not stop the remaining downloads.
                        e.printStackTrace();
                        // Removes the partial copy from birthdayDir.
                        new File(birthdayDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown, ending
                        // doInBackground.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Cleanup after each file, saved or failed with an Exception.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } else if (selectedSticker.equals("birthday2")) {
                // Pack 2: files 10.png to 18.png, placed next to pack 1's files in the same
                // folder.
                for (int i = 10; i <= 18; i++) {
                    // For example i = 12 gives "12.png".
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(birthdayDir + fileName);
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // Same whole-percent value as in pack 1; for example 1024 of 4096
                            // bytes gives 25.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Deletes the partial copy of the failed file.
                        new File(birthdayDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or refreshes the BIRTHDAY tab and appends this
         * pack's key.
         */
        @Override
        protected void onPostExecute(String result) {
            int birthdayIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; this pack's key is appended only after the walk below.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry that is neither birthday key adds the tab if missing; a
                        // birthday entry calls the static refreshGrid. For example with history
                        // "0,birthday1" after birthday2 finishes, setupPages already added the
                        // tab, so "0" does nothing and "birthday1" refreshes.
                        if (!downloadedList.get(index).equals("birthday1") && !downloadedList.get(index).equals("birthday2")) {
                            if (!birthdayAdded) {
                                birthdayAdded = true;
                                stickerPagerAdapter.addFragment(new BirthdayStickersFragment(), "BIRTHDAY");
                                stickerPagerAdapter.notifyDataSetChanged();
                                // ViewPager clamps the index to its last page, where the new tab
                                // sits.
                                viewPager.setCurrentItem(tabLayout.getTabCount());
                            }
                        } else {
                            BirthdayStickersFragment.refreshGrid();
                        }
                    }
                    // Pack 1 maps to 0 and pack 2 to 1; any other key gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "birthday1":
                            birthdayIndex = 0;
                            break;
                        case "birthday2":
                            birthdayIndex = 1;
                            break;
                        default:
                            birthdayIndex = -1;
                            break;
                    }
                    // Appends ",birthday1", for example "0,birds" becomes "0,birds,birthday1".
                    if (birthdayIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",birthday1");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    } else if (birthdayIndex == 1) {
                        // Appends ",birthday2" to a freshly read history and commits it.
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",birthday2");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the christmas pack, files 1 to 6, into christmasDir. It returns the path of the
     * last file saved, or null if a file failed or its key copy is not "christmas".
     */
    private class ChristmasDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Stays true after the first failed file, making the result null.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Copied from the activity when the click listener constructs the task.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        ChristmasDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog if it is not already showing.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String baseName = params[1];
            String extension = params[2];
            // Only "christmas" has files; any other key skips the loop and returns null.
            if (selectedSticker.equals("christmas")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // The request is made here; an error status throws and fails just this
                        // file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when no length is sent.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(christmasDir + fileName);
                        // Creates christmasDir if needed.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file, closed by the cleanup after the try.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 8192 of 16384 bytes gives 50.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded only for a file read to the end and flushed.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the loop goes on with the next file.
                        e.printStackTrace();
                        // Removes the partial file from christmasDir.
                        new File(christmasDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Per-file cleanup after success or a caught Exception.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or refreshes the CHRISTMAS tab and stores the key.
         */
        @Override
        protected void onPostExecute(String result) {
            int christmasIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Walks downloadedList as it stands, last assigned by onCreate or by another
                    // task's onPostExecute; this method does not reload the history before the
                    // walk. With ["0"], the "0" entry adds the tab if it is missing.
                    for (int index = 0; index < downloadedList.size(); index++) {
                        if (downloadedList.get(index).equals("christmas")) {
                            // An entry equal to "christmas" calls the fragment class's static
                            // refreshGrid.
                            ChristmasStickersFragment.refreshGrid();
                        } else if (!christmasAdded) {
                            christmasAdded = true;
                            stickerPagerAdapter.addFragment(new ChristmasStickersFragment(), "CHRISTMAS");
                            stickerPagerAdapter.notifyDataSetChanged();
                            // ViewPager clamps the index to its last page, selecting the appended
                            // tab.
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Any key other than "christmas" gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "christmas":
                            christmasIndex = 0;
                            break;
                        default:
                            christmasIndex = -1;
                            break;
                    }
                    // The history is read from preferences here, extended by ",christmas" and
                    // committed.
                    if (christmasIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",christmas");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the feather pack, files 1 to 6, into featherDir. It returns the path of the last
     * file saved, or null if a file failed or its key copy is not "feather".
     */
    private class FeatherDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set once by any failed file; the result is then null.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * The tapped key, copied when the task is constructed.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        FeatherDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Opens the shared loading dialog unless another task already has.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String baseName = params[1];
            String extension = params[2];
            // Only "feather" has files; any other key skips the loop and returns null.
            if (selectedSticker.equals("feather")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Sends the request; an error status throws and fails just this file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when the response has no length.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(featherDir + fileName);
                        // Makes featherDir if it is missing.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output stream for this file.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 2048 of 2048 bytes gives 100 on the only chunk.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded only after a complete read.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // One failed file is logged and the next is still fetched.
                        e.printStackTrace();
                        // Deletes the partial copy from featherDir.
                        new File(featherDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; open resources are closed before the rethrow.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Cleanup after every file.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds the FEATHER tab or reloads it, then stores
         * "feather".
         */
        @Override
        protected void onPostExecute(String result) {
            int featherIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Walks downloadedList as last assigned, without reloading the history first.
                    // With ["0"], "0" adds the tab if missing.
                    for (int index = 0; index < downloadedList.size(); index++) {
                        if (downloadedList.get(index).equals("feather")) {
                            // An entry equal to "feather" calls the fragment class's static
                            // loadStickers.
                            FeatherFragment.loadStickers();
                        } else if (!featherAdded) {
                            featherAdded = true;
                            stickerPagerAdapter.addFragment(new FeatherFragment(), "FEATHER");
                            stickerPagerAdapter.notifyDataSetChanged();
                            // ViewPager clamps the index to its last page, selecting the new tab.
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Any key other than "feather" gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "feather":
                            featherIndex = 0;
                            break;
                        default:
                            featherIndex = -1;
                            break;
                    }
                    // Appends ",feather" to the history as stored now and commits it.
                    if (featherIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",feather");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a flower pack: "flower1" fetches files 1 to 6 and "flower2" files 7 to 12, both
     * into flowerDir. It returns the path of the last file saved, or null on any failure or an
     * unknown key.
     */
    private class FlowerDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set by the first failed file and kept, so the result is then null.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Key copied at construction; it picks which of the two ranges is fetched.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        FlowerDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless it is already open.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Folder URL shared by both flower packs.
            String baseUrl = params[0];
            String extension = params[2];
            // Pack 1 here, pack 2 in the else branch; other keys fetch nothing.
            if (selectedSticker.equals("flower1")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Request sent here; an error status throws and fails this file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when the length is unknown.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(flowerDir + fileName);
                        // Creates flowerDir on first use.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file, closed after the try.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 3072 of 6144 bytes gives 50.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        // Flushes before the path is recorded.
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the remaining files are still fetched.
                        e.printStackTrace();
                        // Deletes the partial file from flowerDir.
                        new File(flowerDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Per-file cleanup.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } else if (selectedSticker.equals("flower2")) {
                // Pack 2: 7.png to 12.png in the same folder as pack 1.
                for (int i = 7; i <= 12; i++) {
                    // For example i = 9 gives "9.png".
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(flowerDir + fileName);
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 4096 of 4096 bytes gives 100 on the last chunk.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removes the partial copy of the failed file.
                        new File(flowerDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or reloads the FLOWER tab and appends this pack's
         * key.
         */
        @Override
        protected void onPostExecute(String result) {
            int flowerIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; this pack's key is appended only after the walk.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry that is neither flower key adds the tab if missing; a flower
                        // entry calls the static loadStickers. With history "0" only, "0" adds the
                        // FLOWER tab.
                        if (!downloadedList.get(index).equals("flower1") && !downloadedList.get(index).equals("flower2")) {
                            if (!flowerAdded) {
                                flowerAdded = true;
                                stickerPagerAdapter.addFragment(new FlowerFragment(), "FLOWER");
                                stickerPagerAdapter.notifyDataSetChanged();
                                // ViewPager clamps the index to its last page, where the appended
                                // tab is.
                                viewPager.setCurrentItem(tabLayout.getTabCount());
                            }
                        } else {
                            FlowerFragment.loadStickers();
                        }
                    }
                    // Pack 1 maps to 0 and pack 2 to 1; any other key gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "flower1":
                            flowerIndex = 0;
                            break;
                        case "flower2":
                            flowerIndex = 1;
                            break;
                        default:
                            flowerIndex = -1;
                            break;
                    }
                    // Appends ",flower1" to the history as stored now.
                    if (flowerIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",flower1");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    } else if (flowerIndex == 1) {
                        // Appends ",flower2" and commits it.
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",flower2");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a fruits pack: "fruits1" fetches files 1 to 6 and "fruits2" files 7 to 12, both
     * into fruitsDir. It returns the path of the last file saved, or null on any failure or an
     * unknown key.
     */
    private class FruitsDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Once set by a failed file, it stays set and the result is null.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Key copied when the task is constructed, so a later tap does not switch its range.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        FruitsDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless another task opened it.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String extension = params[2];
            // Pack 1 here, pack 2 below; other keys fetch nothing and return null.
            if (selectedSticker.equals("fruits1")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Request sent; an error status throws and fails this file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 if the server sends no length.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(fruitsDir + fileName);
                        // Creates fruitsDir if missing.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 2048 of 10240 bytes gives 20.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded once the file is complete.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the next file is still fetched.
                        e.printStackTrace();
                        // Deletes the partial file from fruitsDir.
                        new File(fruitsDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Cleanup after each file.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } else if (selectedSticker.equals("fruits2")) {
                // Pack 2: 7.png to 12.png beside pack 1's files.
                for (int i = 7; i <= 12; i++) {
                    // For example i = 11 gives "11.png".
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(fruitsDir + fileName);
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 6144 of 12288 bytes gives 50.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removes the partial copy of the failed file.
                        new File(fruitsDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or reloads the FRUITS tab and appends this pack's
         * key.
         */
        @Override
        protected void onPostExecute(String result) {
            int fruitsIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history, which does not yet hold this pack's key.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry that is neither fruits key adds the tab if missing; a fruits
                        // entry calls the static loadStickers. For example "0,fruits1" after
                        // fruits2 finishes: "0" adds the tab only if it is missing, and "fruits1"
                        // reloads it.
                        if (!downloadedList.get(index).equals("fruits1") && !downloadedList.get(index).equals("fruits2")) {
                            if (!fruitsAdded) {
                                fruitsAdded = true;
                                stickerPagerAdapter.addFragment(new FruitFragment(), "FRUITS");
                                stickerPagerAdapter.notifyDataSetChanged();
                                // ViewPager clamps the index to its last page, selecting the
                                // appended tab.
                                viewPager.setCurrentItem(tabLayout.getTabCount());
                            }
                        } else {
                            FruitFragment.loadStickers();
                        }
                    }
                    // Pack 1 maps to 0 and pack 2 to 1; other keys store nothing.
                    switch (selectedSticker) {
                        case "fruits1":
                            fruitsIndex = 0;
                            break;
                        case "fruits2":
                            fruitsIndex = 1;
                            break;
                        default:
                            fruitsIndex = -1;
                            break;
                    }
                    // Appends ",fruits1" to the freshly read history.
                    if (fruitsIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",fruits1");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    } else if (fruitsIndex == 1) {
                        // Appends ",fruits2" and commits it.
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",fruits2");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the hair pack, files 1 to 6, into hairDir. It returns the path of the last file
     * saved, or null if a file failed or its key copy is not "hair".
     */
    private class HairDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set by the first failed file and kept, so the result is then null.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Key copied when the task is constructed.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        HairDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless another task already has.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String baseName = params[1];
            String extension = params[2];
            // Only "hair" has files; any other key returns null.
            if (selectedSticker.equals("hair")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Request sent here; an error status throws and fails this file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when the length is unknown.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(hairDir + fileName);
                        // Creates hairDir on first use.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file, closed after the try.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 1024 of 2048 bytes gives 50.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded once the file has been fully written.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the loop continues with the next file.
                        e.printStackTrace();
                        // Removes the partial file from hairDir.
                        new File(hairDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Per-file cleanup.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or reloads the Hair tab and stores "hair".
         */
        @Override
        protected void onPostExecute(String result) {
            int hairIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; "hair" is appended only after the walk below.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry equal to "hair" calls the static loadStickers; any other entry
                        // adds the tab if missing. With "0" only, the "0" entry adds it.
                        if (downloadedList.get(index).equals("hair")) {
                            HairFragment.loadStickers();
                        } else if (!hairAdded) {
                            hairAdded = true;
                            stickerPagerAdapter.addFragment(new HairFragment(), "Hair");
                            stickerPagerAdapter.notifyDataSetChanged();
                            // ViewPager clamps the index to its last page.
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Any key other than "hair" gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "hair":
                            hairIndex = 0;
                            break;
                        default:
                            hairIndex = -1;
                            break;
                    }
                    // Appends ",hair" to the history as stored now and commits it.
                    if (hairIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",hair");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a love pack: "love1" fetches files 1 to 9 and "love2" files 10 to 18, both into
     * loveDir. It returns the path of the last file saved, or null on any failure or an unknown
     * key.
     */
    private class LoveDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set by the first failed file and not cleared.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Key copied at construction; it picks which of the two ranges is fetched.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        LoveDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless it is already on screen.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String extension = params[2];
            // Pack 1 here, pack 2 in the else branch; other keys fetch nothing.
            if (selectedSticker.equals("love1")) {
                // Nine files, 1.png to 9.png.
                for (int i = 1; i <= 9; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Request sent; an error status throws and fails this file only.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 if no length is sent.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(loveDir + fileName);
                        // Creates loveDir if needed.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 2048 of 8192 bytes gives 25.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded only after a complete read.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the next file is still fetched.
                        e.printStackTrace();
                        // Removes the partial copy from loveDir.
                        new File(loveDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed before the rethrow.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Cleanup after each file.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } else if (selectedSticker.equals("love2")) {
                // Pack 2: 10.png to 18.png, next to pack 1's nine files.
                for (int i = 10; i <= 18; i++) {
                    // For example i = 18 gives "18.png".
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(loveDir + fileName);
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 7168 of 7168 bytes gives 100 on the final chunk.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Deletes the partial file of the failed download.
                        new File(loveDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or reloads the love tab and appends this pack's
         * key.
         */
        @Override
        protected void onPostExecute(String result) {
            int loveIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; this pack's key is not in it yet.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry that is neither love key adds the tab if missing; a love entry
                        // calls the static loadStickers. With history "0,love1" after love2,
                        // "love1" reloads the tab that setupPages added.
                        if (!downloadedList.get(index).equals("love1") && !downloadedList.get(index).equals("love2")) {
                            if (!loveAdded) {
                                loveAdded = true;
                                stickerPagerAdapter.addFragment(new LoveFragment(), "Love");
                                stickerPagerAdapter.notifyDataSetChanged();
                                // ViewPager clamps the index to its last page, selecting the new
                                // tab.
                                viewPager.setCurrentItem(tabLayout.getTabCount());
                            }
                        } else {
                            LoveFragment.loadStickers();
                        }
                    }
                    // Pack 1 maps to 0 and pack 2 to 1; other keys store nothing.
                    switch (selectedSticker) {
                        case "love1":
                            loveIndex = 0;
                            break;
                        case "love2":
                            loveIndex = 1;
                            break;
                        default:
                            loveIndex = -1;
                            break;
                    }
                    // Appends ",love1" to the history as stored now.
                    if (loveIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",love1");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    } else if (loveIndex == 1) {
                        // Appends ",love2" and commits it.
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",love2");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a monster pack: "monster1" fetches files 1 to 6 and "monster2" files 7 to 12, both
     * into monstersDir. It returns the path of the last file saved, or null on any failure or an
     * unknown key.
     */
    private class MonsterDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set by the first failed file, after which the result is null.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Key copied when the task is constructed.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        MonsterDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless it is already open.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String extension = params[2];
            // Pack 1 here, pack 2 below; any other key fetches nothing.
            if (selectedSticker.equals("monster1")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Request sent; an error status throws and fails this file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when the length is unknown.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(monstersDir + fileName);
                        // Creates monstersDir on first use.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 4096 of 16384 bytes gives 25.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded once the file is complete.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the loop continues.
                        e.printStackTrace();
                        // Removes the partial copy from monstersDir.
                        new File(monstersDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Per-file cleanup.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } else if (selectedSticker.equals("monster2")) {
                // Pack 2: 7.png to 12.png in the same folder.
                for (int i = 7; i <= 12; i++) {
                    // For example i = 10 gives "10.png".
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(monstersDir + fileName);
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 10240 of 20480 bytes gives 50.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Deletes the partial file of the failed download.
                        new File(monstersDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or refreshes the MONSTER tab and appends this
         * pack's key.
         */
        @Override
        protected void onPostExecute(String result) {
            int monsterIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; this pack's key is appended after the walk.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry that is neither monster key adds the tab if missing; a monster
                        // entry calls the static refreshStickers. With "0" only, the "0" entry
                        // adds the tab.
                        if (!downloadedList.get(index).equals("monster1") && !downloadedList.get(index).equals("monster2")) {
                            if (!monsterAdded) {
                                monsterAdded = true;
                                stickerPagerAdapter.addFragment(new MonsterStickersFragment(), "MONSTER");
                                stickerPagerAdapter.notifyDataSetChanged();
                                // ViewPager clamps the index to its last page.
                                viewPager.setCurrentItem(tabLayout.getTabCount());
                            }
                        } else {
                            MonsterStickersFragment.refreshStickers();
                        }
                    }
                    // Pack 1 maps to 0 and pack 2 to 1; other keys store nothing.
                    switch (selectedSticker) {
                        case "monster1":
                            monsterIndex = 0;
                            break;
                        case "monster2":
                            monsterIndex = 1;
                            break;
                        default:
                            monsterIndex = -1;
                            break;
                    }
                    // Appends ",monster1" to the history as stored now.
                    if (monsterIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",monster1");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    } else if (monsterIndex == 1) {
                        // Appends ",monster2" and commits it.
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",monster2");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the owl pack, files 1 to 6, into owlDir. It returns the path of the last file
     * saved, or null if a file failed or its key copy is not "owl".
     */
    private class OwlDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set by the first failed file and kept.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Key copied when the task is constructed.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        OwlDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless another task already did.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String baseName = params[1];
            String extension = params[2];
            // Only "owl" has files; any other key returns null.
            if (selectedSticker.equals("owl")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Request sent; an error status throws and fails this file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 if no length is sent.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(owlDir + fileName);
                        // Creates owlDir on first use.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 2048 of 6000 bytes gives 34.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded only for a complete file.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the next file is still fetched.
                        e.printStackTrace();
                        // Removes the partial copy from owlDir.
                        new File(owlDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Cleanup after each file.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or refreshes the Owl tab and stores "owl".
         */
        @Override
        protected void onPostExecute(String result) {
            int owlIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; "owl" is appended only after the walk.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry equal to "owl" calls the static refreshStickers; any other
                        // entry adds the tab if missing.
                        if (downloadedList.get(index).equals("owl")) {
                            OwlStickersFragment.refreshStickers();
                        } else if (!owlAdded) {
                            owlAdded = true;
                            stickerPagerAdapter.addFragment(new OwlStickersFragment(), "Owl");
                            stickerPagerAdapter.notifyDataSetChanged();
                            // ViewPager clamps the index to its last page.
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Any key other than "owl" gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "owl":
                            owlIndex = 0;
                            break;
                        default:
                            owlIndex = -1;
                            break;
                    }
                    // Appends ",owl" to the history as stored now and commits it.
                    if (owlIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",owl");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the smiley pack, files 1 to 6, into smileyDir. It returns the path of the last
     * file saved, or null if a file failed or its key copy is not "smiley".
     */
    private class SmileyDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set by the first failed file; the result is then null.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Key copied when the task is constructed.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        SmileyDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless it is already open.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String baseName = params[1];
            String extension = params[2];
            // Only "smiley" has files; any other key returns null.
            if (selectedSticker.equals("smiley")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Request sent; an error status throws and fails this file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when the length is unknown.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(smileyDir + fileName);
                        // Creates smileyDir if needed.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 1024 of 4000 bytes gives 25.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded after the file is fully written.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the loop continues with the next file.
                        e.printStackTrace();
                        // Removes the partial copy from smileyDir.
                        new File(smileyDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Per-file cleanup.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or refreshes the Smiley tab and stores "smiley".
         */
        @Override
        protected void onPostExecute(String result) {
            int smileyIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; "smiley" is not in it yet.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry equal to "smiley" calls the static refreshStickers; any other
                        // entry adds the tab if missing.
                        if (downloadedList.get(index).equals("smiley")) {
                            SmileyStickersFragment.refreshStickers();
                        } else if (!smileyAdded) {
                            smileyAdded = true;
                            stickerPagerAdapter.addFragment(new SmileyStickersFragment(), "Smiley");
                            stickerPagerAdapter.notifyDataSetChanged();
                            // ViewPager clamps the index to its last page.
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Any key other than "smiley" gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "smiley":
                            smileyIndex = 0;
                            break;
                        default:
                            smileyIndex = -1;
                            break;
                    }
                    // Appends ",smiley" to the history as stored now and commits it.
                    if (smileyIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",smiley");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the spectacles pack, files 1 to 6, into spectaclesDir. It returns the path of the
     * last file saved, or null if a file failed or its key copy is not "spectacles".
     */
    private class SpectaclesDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        SpectaclesDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String baseName = params[1];
            String extension = params[2];
            // Only "spectacles" has files; any other key returns null.
            if (selectedSticker.equals("spectacles")) {
                // Six files, 1.png to 6.png, fetched and written in order.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(spectaclesDir + fileName);
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 3072 of 12288 bytes gives 25.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removes the partial copy from spectaclesDir after a failed file.
                        new File(spectaclesDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        // Errors only: resources are closed, then the error is rethrown out of
                        // doInBackground.
                        throw th;
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            // Null when any file failed or the key did not match, otherwise the last saved path.
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or refreshes the Spectacles tab and stores
         * "spectacles".
         */
        @Override
        protected void onPostExecute(String result) {
            int spectaclesIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; "spectacles" is appended only after the walk.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    // An entry equal to "spectacles" calls the static refreshStickers; any other
                    // entry adds the tab if missing.
                    for (int index = 0; index < downloadedList.size(); index++) {
                        if (downloadedList.get(index).equals("spectacles")) {
                            SpectacleStickersFragment.refreshStickers();
                        } else if (!spectaclesAdded) {
                            spectaclesAdded = true;
                            stickerPagerAdapter.addFragment(new SpectacleStickersFragment(), "Spectacles");
                            stickerPagerAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(tabLayout.getTabCount());
                        }
                    }
                    // Any key other than "spectacles" gives -1 and stores nothing.
                    switch (selectedSticker) {
                        case "spectacles":
                            spectaclesIndex = 0;
                            break;
                        default:
                            spectaclesIndex = -1;
                            break;
                    }
                    // Appends ",spectacles" to the history as stored now and commits it.
                    if (spectaclesIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",spectacles");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads a tattoo pack: "tatoos1" fetches files 1 to 6 and "tatoos2" files 7 to 12, both
     * into tatoosDir. It returns the path of the last file saved, or null on any failure or an
     * unknown key.
     */
    private class TatoosDownloadTask extends AsyncTask<String, String, String> {
        String downloadedFilePath = null;
        /**
         * Set by the first failed file and kept.
         */
        boolean fileFailed = false;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;

        /**
         * Key copied at construction; it picks which of the two ranges is fetched.
         */
        String selectedSticker = StickersActivityEcho.this.selectedSticker;

        TatoosDownloadTask() {
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Shows the shared loading dialog unless another task already has.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String baseUrl = params[0];
            String extension = params[2];
            // Pack 1 here, pack 2 below; any other key fetches nothing.
            if (selectedSticker.equals("tatoos1")) {
                // Six files, 1.png to 6.png.
                for (int i = 1; i <= 6; i++) {
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        // Request sent; an error status throws and fails this file.
                        urlInputStream = urlConnection.getInputStream();
                        // -1 when the length is unknown.
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(tatoosDir + fileName);
                        // Creates tatoosDir on first use.
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        // New output for this file.
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 2048 of 8192 bytes gives 25.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        // Recorded only after a complete read.
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        // Logged; the next file is still fetched.
                        e.printStackTrace();
                        // Removes the partial copy from tatoosDir.
                        new File(tatoosDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        // Errors only; resources are closed and the error rethrown.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    // Cleanup after each file.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            } else if (selectedSticker.equals("tatoos2")) {
                // Pack 2: 7.png to 12.png beside pack 1's files.
                for (int i = 7; i <= 12; i++) {
                    // For example i = 8 gives "8.png".
                    String fileName = i + extension;
                    try {
                        URL url = new URL(NetworkUtils.assetUrl(baseUrl + fileName));
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlInputStream = urlConnection.getInputStream();
                        int totalSize = urlConnection.getContentLength();
                        File destinationFile = new File(tatoosDir + fileName);
                        destinationFile.getParentFile().mkdirs();
                        if (destinationFile.exists()) {
                            destinationFile.delete();
                        }
                        fileOutputStream = new FileOutputStream(destinationFile);
                        long totalBytesRead = 0;
                        byte[] dataBuffer = new byte[2048];
                        while (true) {
                            int bytesRead = urlInputStream.read(dataBuffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            totalBytesRead += bytesRead;
                            String[] progressValues = new String[1];
                            StringBuilder sb = new StringBuilder();
                            // For example 5120 of 10240 bytes gives 50.
                            sb.append((int) (totalBytesRead * 100 / totalSize));
                            sb.append("");
                            progressValues[0] = sb.toString();
                            publishProgress(progressValues);
                            fileOutputStream.write(dataBuffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                        downloadedFilePath = destinationFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Deletes the partial file of the failed download.
                        new File(tatoosDir + fileName).delete();
                        fileFailed = true;
                    } catch (Throwable th) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlConnection != null) {
                            try {
                                urlConnection.disconnect();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        if (urlInputStream != null) {
                            try {
                                urlInputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        throw th;
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    if (urlInputStream != null) {
                        try {
                            urlInputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                }
            }
            return fileFailed ? null : downloadedFilePath;
        }

        /**
         * Closes both dialogs; on success adds or refreshes the TATOOS tab and appends this pack's
         * key.
         */
        @Override
        protected void onPostExecute(String result) {
            int tatoosIndex;
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if (result != null) {
                    // Reloads the history; this pack's key is appended after the walk.
                    historyValue = preferences.getString("key_name1", "0");
                    downloadedList = Arrays.asList(historyValue.split(","));
                    for (int index = 0; index < downloadedList.size(); index++) {
                        // An entry that is neither tattoo key adds the tab if missing; a tattoo
                        // entry calls the static refreshStickers. With "0" only, the "0" entry
                        // adds the tab.
                        if (!downloadedList.get(index).equals("tatoos1") && !downloadedList.get(index).equals("tatoos2")) {
                            if (!tatoosAdded) {
                                tatoosAdded = true;
                                stickerPagerAdapter.addFragment(new TattooStickersFragment(), "TATOOS");
                                stickerPagerAdapter.notifyDataSetChanged();
                                // ViewPager clamps the index to its last page, selecting the new
                                // tab.
                                viewPager.setCurrentItem(tabLayout.getTabCount());
                            }
                        } else {
                            TattooStickersFragment.refreshStickers();
                        }
                    }
                    // Pack 1 maps to 0 and pack 2 to 1; other keys store nothing.
                    switch (selectedSticker) {
                        case "tatoos1":
                            tatoosIndex = 0;
                            break;
                        case "tatoos2":
                            tatoosIndex = 1;
                            break;
                        default:
                            tatoosIndex = -1;
                            break;
                    }
                    // Appends ",tatoos1" to the history as stored now.
                    if (tatoosIndex == 0) {
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",tatoos1");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    } else if (tatoosIndex == 1) {
                        // Appends ",tatoos2" and commits it.
                        updatedHistory = preferences.getString("key_name1", "0");
                        updatedHistory = updatedHistory.concat(",tatoos2");
                        preferencesEditor.putString("key_name1", updatedHistory);
                        preferencesEditor.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
