/*
 * Shows a screen of funny-face stickers in fourteen categories and returns the one the user picks
 * to the calling screen. In onCreate, loadSection builds each category's list from three sources
 * in order: built-in drawables, image files already stored under the folder that
 * FrameAssets.getStorageRoot returns, and remote URLs not yet stored, which are added only when
 * the network was up at start. Each StickerSection shows its list as a header plus one row that
 * hosts a four-column StickerGridAdapter. Tapping a built-in or stored sticker finishes at once
 * with RESULT_OK. Tapping a remote one runs StickerDownloadTask, which saves the image as a PNG
 * into the matching category folder, puts the bitmap in the static resultBitmap and then finishes.
 * Section numbers 0 to 13 index folderPaths, headerIcons and the cases of loadSection alike, so
 * all three must stay in the same order.
 */
package com.velradex.photog.frames.Activites.FunnyPhotoEditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.SpotsProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import network.NetworkUtils;

/**
 * The nested adapters and the download task share the fields below and reach them through
 * List2Activity.this, so all of them see the same lists, selection state and dialog.
 */
public class List2Activity extends AppCompatActivity {
    /**
     * Set to true only in onCreate, when the network is up at that moment, and it stays false
     * otherwise. It decides whether loadSection appends remote items. A tap on a remote item
     * checks the network again on its own.
     */
    private boolean networkAvailable;
    /**
     * Found by R.id.onlinesticker_typelayout. While it is visible, the back key hides it instead
     * of leaving the screen.
     */
    private RelativeLayout typeLayout;
    /**
     * Loaded at the end of onCreate and attached to typeLayout when back hides it.
     */
    private Animation slideInAnimation;

    /**
     * Outer adapter with one StickerSection per category, added in onCreate in section-number
     * order from 0 to 13.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * One list per category, cleared and refilled in place by loadSection. Each StickerGridAdapter
     * keeps a reference to its own list, so these fields must not be reassigned, or the adapters
     * would go on showing the old lists.
     */
    private ArrayList<StickerItem> baldheadItems = new ArrayList<>();
    private ArrayList<StickerItem> beardItems = new ArrayList<>();
    private ArrayList<StickerItem> capItems = new ArrayList<>();
    private ArrayList<StickerItem> earItems = new ArrayList<>();
    private ArrayList<StickerItem> eyeItems = new ArrayList<>();
    private ArrayList<StickerItem> faceItems = new ArrayList<>();
    private ArrayList<StickerItem> hairItems = new ArrayList<>();
    private ArrayList<StickerItem> hornItems = new ArrayList<>();
    private ArrayList<StickerItem> maskItems = new ArrayList<>();
    private ArrayList<StickerItem> mouthItems = new ArrayList<>();
    private ArrayList<StickerItem> mustacheItems = new ArrayList<>();
    private ArrayList<StickerItem> noseItems = new ArrayList<>();
    private ArrayList<StickerItem> scratchItems = new ArrayList<>();
    private ArrayList<StickerItem> specsItems = new ArrayList<>();
    /**
     * Section numbers whose content row uses R.layout.grid_item_2 instead of R.layout.grid_item.
     * The constructor sets them to 2 (Ears) and 8 (Masks).
     */
    int gridItem2SectionA;
    int gridItem2SectionB;
    /**
     * Found by R.id.recycleviewer and given a three-column grid with vertical dividers in
     * onCreate. The sections live in a different RecyclerView, R.id.recyclerview.
     */
    private RecyclerView gridRecycler;
    /**
     * Created in onCreate. StickerDownloadTask shows it before it downloads and dismisses it
     * before the activity finishes.
     */
    private SpotsProgressDialog downloadDialog;
    /**
     * File name that loadLocalFiles looks for when it runs with check true. A match records that
     * file's index in selectedPosition.
     */
    private String selectedFileName;
    /**
     * Section number of the remote sticker being downloaded. It is set when the item is tapped and
     * sent back as the "group" extra by onPostExecute.
     */
    private int selectedGroup;
    /**
     * Last bitmap that StickerDownloadTask decoded and handed to compress. Because the field is
     * static, the value outlives this activity instance.
     */
    public static Bitmap downloadedBitmap;
    /**
     * Set in onPostExecute, just before finish, to the download result. It is null when opening
     * the URL or decoding the image failed.
     */
    public static Bitmap resultBitmap;

    /**
     * Fourteen relative folders, each starting with "/Photog/.funnyphoto/". Their indexes match
     * section numbers, from 0 (beard) to 13 (spectacle).
     */
    private ArrayList<String> folderPaths;
    /**
     * Each category has four built-in drawables, and they fill list positions 0 to 3. For that
     * reason the resource branch of onBindViewHolder can use position directly as the index into
     * the names array.
     */
    private Integer[] baldheadDrawables = {R.drawable.bald1, R.drawable.bald2, R.drawable.bald3,
            R.drawable.bald4};
    /**
     * Remote stickers are numbered from 5 upward, after the four built-ins. The number after the
     * category word picks the description index, one lower: bald7 gets names[6].
     */
    private String[] baldheadUrls = {"https://cdn.example/editors/funnyphoto/baldhead/bald5.png",
            "https://cdn.example/editors/funnyphoto/baldhead/bald6.png",
            "https://cdn.example/editors/funnyphoto/baldhead/bald7.png",
            "https://cdn.example/editors/funnyphoto/baldhead/bald8.png",
            "https://cdn.example/editors/funnyphoto/baldhead/bald9.png",
            "https://cdn.example/editors/funnyphoto/baldhead/bald10.png",
            "https://cdn.example/editors/funnyphoto/baldhead/bald11.png",
            "https://cdn.example/editors/funnyphoto/baldhead/bald12.png"};
    private Integer[] beardDrawables = {R.drawable.beard1, R.drawable.beard2, R.drawable.beard3,
            R.drawable.beard4};
    private String[] beardUrls = {"https://cdn.example/editors/funnyphoto/beard/beard5.png",
            "https://cdn.example/editors/funnyphoto/beard/beard6.png",
            "https://cdn.example/editors/funnyphoto/beard/beard7.png",
            "https://cdn.example/editors/funnyphoto/beard/beard8.png",
            "https://cdn.example/editors/funnyphoto/beard/beard9.png",
            "https://cdn.example/editors/funnyphoto/beard/beard10.png",
            "https://cdn.example/editors/funnyphoto/beard/beard11.png",
            "https://cdn.example/editors/funnyphoto/beard/beard12.png"};
    private Integer[] eyeDrawables = {R.drawable.eyes1, R.drawable.eyes2, R.drawable.eyes3,
            R.drawable.eyes4};
    private String[] eyeUrls = {"https://cdn.example/editors/funnyphoto/eye/eyes5.png",
            "https://cdn.example/editors/funnyphoto/eye/eyes6.png",
            "https://cdn.example/editors/funnyphoto/eye/eyes7.png",
            "https://cdn.example/editors/funnyphoto/eye/eyes8.png",
            "https://cdn.example/editors/funnyphoto/eye/eyes9.png",
            "https://cdn.example/editors/funnyphoto/eye/eyes10.png",
            "https://cdn.example/editors/funnyphoto/eye/eyes11.png",
            "https://cdn.example/editors/funnyphoto/eye/eyes12.png"};
    private Integer[] hairDrawables = {R.drawable.hair1, R.drawable.hair2, R.drawable.hair3,
            R.drawable.hair4};
    private String[] hairUrls = {"https://cdn.example/editors/funnyphoto/hair/hair5.png",
            "https://cdn.example/editors/funnyphoto/hair/hair6.png",
            "https://cdn.example/editors/funnyphoto/hair/hair7.png",
            "https://cdn.example/editors/funnyphoto/hair/hair8.png",
            "https://cdn.example/editors/funnyphoto/hair/hair9.png",
            "https://cdn.example/editors/funnyphoto/hair/hair10.png",
            "https://cdn.example/editors/funnyphoto/hair/hair11.png",
            "https://cdn.example/editors/funnyphoto/hair/hair12.png"};
    private Integer[] mouthDrawables = {R.drawable.mouth1, R.drawable.mouth2, R.drawable.mouth3,
            R.drawable.mouth4};
    private String[] mouthUrls = {"https://cdn.example/editors/funnyphoto/mouth/mouth5.png",
            "https://cdn.example/editors/funnyphoto/mouth/mouth6.png",
            "https://cdn.example/editors/funnyphoto/mouth/mouth7.png",
            "https://cdn.example/editors/funnyphoto/mouth/mouth8.png",
            "https://cdn.example/editors/funnyphoto/mouth/mouth9.png",
            "https://cdn.example/editors/funnyphoto/mouth/mouth10.png",
            "https://cdn.example/editors/funnyphoto/mouth/mouth11.png",
            "https://cdn.example/editors/funnyphoto/mouth/mouth12.png"};
    private Integer[] faceDrawables = {R.drawable.face1, R.drawable.face2, R.drawable.face14,
            R.drawable.face15};
    /**
     * Faces have no remote entries, so addDownloadableItems adds nothing for section 4. That
     * section holds only built-in and stored items.
     */
    private String[] faceUrls = {
    };
    private Integer[] mustacheDrawables = {R.drawable.mustache1, R.drawable.mustache2, R.drawable.mustache3,
            R.drawable.mustache4};
    private String[] mustacheUrls = {"https://cdn.example/editors/funnyphoto/mustache/mustache5.png",
            "https://cdn.example/editors/funnyphoto/mustache/mustache6.png",
            "https://cdn.example/editors/funnyphoto/mustache/mustache7.png",
            "https://cdn.example/editors/funnyphoto/mustache/mustache8.png",
            "https://cdn.example/editors/funnyphoto/mustache/mustache9.png",
            "https://cdn.example/editors/funnyphoto/mustache/mustache10.png",
            "https://cdn.example/editors/funnyphoto/mustache/mustache11.png",
            "https://cdn.example/editors/funnyphoto/mustache/mustache12.png"};

    private Integer[] earDrawables = {R.drawable.ear1, R.drawable.ear2, R.drawable.ear3,
            R.drawable.ear4};
    private String[] earUrls = {"https://cdn.example/editors/funnyphoto/ear/ear5.png",
            "https://cdn.example/editors/funnyphoto/ear/ear6.png",
            "https://cdn.example/editors/funnyphoto/ear/ear7.png",
            "https://cdn.example/editors/funnyphoto/ear/ear8.png",
            "https://cdn.example/editors/funnyphoto/ear/ear9.png",
            "https://cdn.example/editors/funnyphoto/ear/ear10.png",
            "https://cdn.example/editors/funnyphoto/ear/ear11.png",
            "https://cdn.example/editors/funnyphoto/ear/ear12.png"};
    private Integer[] noseDrawables = {R.drawable.nose1, R.drawable.nose2, R.drawable.nose3,
            R.drawable.nose4};
    private String[] noseUrls = {"https://cdn.example/editors/funnyphoto/nose/nose5.png",
            "https://cdn.example/editors/funnyphoto/nose/nose6.png",
            "https://cdn.example/editors/funnyphoto/nose/nose7.png",
            "https://cdn.example/editors/funnyphoto/nose/nose8.png",
            "https://cdn.example/editors/funnyphoto/nose/nose9.png",
            "https://cdn.example/editors/funnyphoto/nose/nose10.png",
            "https://cdn.example/editors/funnyphoto/nose/nose11.png",
            "https://cdn.example/editors/funnyphoto/nose/nose12.png"};
    private Integer[] hornDrawables = {R.drawable.horns1, R.drawable.horns2, R.drawable.horns3,
            R.drawable.horns4};
    private String[] hornUrls = {"https://cdn.example/editors/funnyphoto/horn/horns5.png",
            "https://cdn.example/editors/funnyphoto/horn/horns6.png",
            "https://cdn.example/editors/funnyphoto/horn/horns7.png",
            "https://cdn.example/editors/funnyphoto/horn/horns8.png",
            "https://cdn.example/editors/funnyphoto/horn/horns9.png",
            "https://cdn.example/editors/funnyphoto/horn/horns10.png",
            "https://cdn.example/editors/funnyphoto/horn/horns11.png",
            "https://cdn.example/editors/funnyphoto/horn/horns12.png"};
    private Integer[] scratchDrawables = {R.drawable.scratch1, R.drawable.scratch2,
            R.drawable.scratch3, R.drawable.scratch4};
    private String[] scratchUrls = {"https://cdn.example/editors/funnyphoto/scratch/scratch5.png",
            "https://cdn.example/editors/funnyphoto/scratch/scratch6.png",
            "https://cdn.example/editors/funnyphoto/scratch/scratch7.png",
            "https://cdn.example/editors/funnyphoto/scratch/scratch8.png",
            "https://cdn.example/editors/funnyphoto/scratch/scratch9.png",
            "https://cdn.example/editors/funnyphoto/scratch/scratch10.png",
            "https://cdn.example/editors/funnyphoto/scratch/scratch11.png",
            "https://cdn.example/editors/funnyphoto/scratch/scratch12.png"};
    private Integer[] maskDrawables = {R.drawable.mask1, R.drawable.mask2, R.drawable.mask3,
            R.drawable.mask4};
    /**
     * Masks have only four remote entries, 5 to 8, which match the four branches of
     * setMaskDescription.
     */
    private String[] maskUrls = {"https://cdn.example/editors/funnyphoto/mask/mask5.png",
            "https://cdn.example/editors/funnyphoto/mask/mask6.png",
            "https://cdn.example/editors/funnyphoto/mask/mask7.png",
            "https://cdn.example/editors/funnyphoto/mask/mask8.png"};
    private Integer[] specsDrawables = {R.drawable.specs1, R.drawable.specs2, R.drawable.specs3,
            R.drawable.specs4};
    private String[] specsUrls = {"https://cdn.example/editors/funnyphoto/spectacle/specs5.png",
            "https://cdn.example/editors/funnyphoto/spectacle/specs6.png",
            "https://cdn.example/editors/funnyphoto/spectacle/specs7.png",
            "https://cdn.example/editors/funnyphoto/spectacle/specs8.png",
            "https://cdn.example/editors/funnyphoto/spectacle/specs9.png",
            "https://cdn.example/editors/funnyphoto/spectacle/specs10.png",
            "https://cdn.example/editors/funnyphoto/spectacle/specs11.png",
            "https://cdn.example/editors/funnyphoto/spectacle/specs12.png"};
    private Integer[] capDrawables = {R.drawable.cap1, R.drawable.cap2, R.drawable.cap3,
            R.drawable.cap4};
    private String[] capUrls = {"https://cdn.example/editors/funnyphoto/cap/cap5.png",
            "https://cdn.example/editors/funnyphoto/cap/cap6.png",
            "https://cdn.example/editors/funnyphoto/cap/cap7.png",
            "https://cdn.example/editors/funnyphoto/cap/cap8.png",
            "https://cdn.example/editors/funnyphoto/cap/cap9.png",
            "https://cdn.example/editors/funnyphoto/cap/cap10.png",
            "https://cdn.example/editors/funnyphoto/cap/cap11.png",
            "https://cdn.example/editors/funnyphoto/cap/cap12.png"};
    /**
     * Compared with each adapter's group when the selection frame is drawn. While it holds 0, only
     * the Beards section (group 0) can show the frame.
     */
    private int selectedGroupIndex = 0;


    /**
     * Prefix of every entry in folderPaths. With the storage root in front, it gives paths such as
     * root + "/Photog/.funnyphoto/beard".
     */
    String folderName = "/Photog/";
    /**
     * Index of the stored file named selectedFileName within its section list, or -1 for none. The
     * value -1 turns the selection frame off for every item.
     */
    private int selectedPosition = -1;
    /**
     * Two header containers, created in onCreate and handed to the Ears and mouths sections. The
     * other sections get none.
     */
    FrameLayout[] headerLayouts = {null, null};
    /**
     * Maps the sticker number found in a URL or path to the names index one lower: "mustache5"
     * gives names[4], "mustache12" gives names[11]. Numbers 1 to 4 belong to the built-in
     * drawables and are not handled, so names needs at least 12 entries. The whole string is
     * searched and the first matching test wins.
     */
    private void setMoustacheDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("mustache5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("mustache6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("mustache7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("mustache8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("mustache9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("mustache10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("mustache11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("mustache12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Uses the same number-to-index rule as the moustache helper, keyed on "mouth": a path ending
     * in "mouth/mouth9.png" sets names[8]. A string that holds none of the tokens from 5 to 12
     * leaves the view's current description unchanged.
     */
    private void setMouthDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("mouth5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("mouth6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("mouth7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("mouth8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("mouth9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("mouth10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("mouth11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("mouth12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "nose". "nose10" reaches its own branch because none of "nose5" to "nose9" occurs
     * in it, and the same holds for 11 and 12. For example, ".../nose/nose11.png" sets names[10].
     */
    private void setNoseDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("nose5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("nose6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("nose7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("nose8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("nose9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("nose10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("nose11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("nose12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "scratch". A remote URL ".../scratch/scratch6.png" matches the second test and sets
     * names[5]. names must hold at least 12 entries, or the last branch goes past its end.
     */
    private void setScratchDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("scratch5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("scratch6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("scratch7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("scratch8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("scratch9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("scratch10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("scratch11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("scratch12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "specs". The folder name "spectacle" does not contain "specs", so only the file
     * name decides: ".../spectacle/specs11.png" sets names[10].
     */
    private void setSpecsDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("specs5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("specs6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("specs7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("specs8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("specs9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("specs10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("specs11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("specs12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "beard". ".../beard/beard12.png" fails the first seven tests and sets names[11].
     */
    private void setBeardDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("beard5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("beard6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("beard7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("beard8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("beard9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("beard10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("beard11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("beard12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "cap". The whole URL or absolute path is searched, and ".../cap/cap8.png" matches
     * the fourth test, which sets names[7].
     */
    private void setCapDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("cap5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("cap6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("cap7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("cap8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("cap9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("cap10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("cap11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("cap12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "ear". onBindViewHolder calls it only for the Ears group. This matters because a
     * beard name such as "beard5" also contains "ear5".
     */
    private void setEarDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("ear5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("ear6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("ear7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("ear8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("ear9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("ear10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("ear11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("ear12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "eyes", while the folder is named "eye", so only the file name can match:
     * ".../eye/eyes5.png" sets names[4].
     */
    private void setEyesDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("eyes5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("eyes6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("eyes7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("eyes8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("eyes9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("eyes10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("eyes11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("eyes12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "hair". ".../hair/hair10.png" holds none of "hair5" to "hair9", so it reaches the
     * sixth test and sets names[9].
     */
    private void setHairDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("hair5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("hair6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("hair7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("hair8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("hair9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("hair10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("hair11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("hair12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "bald". In the folder name "baldhead", "bald" is not followed by a digit, so
     * ".../baldhead/bald6.png" matches only through the file name and sets names[5].
     */
    private void setBaldDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("bald5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("bald6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("bald7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("bald8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("bald9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("bald10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("bald11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("bald12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Keyed on "horns". The folder is named "horn", so ".../horn/horns7.png" matches only through
     * the file name and sets names[6].
     */
    private void setHornsDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("horns5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("horns6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("horns7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("horns8")) {
            holder.setContentDescription(names[7]);
        } else if (urlOrPath.contains("horns9")) {
            holder.setContentDescription(names[8]);
        } else if (urlOrPath.contains("horns10")) {
            holder.setContentDescription(names[9]);
        } else if (urlOrPath.contains("horns11")) {
            holder.setContentDescription(names[10]);
        } else if (urlOrPath.contains("horns12")) {
            holder.setContentDescription(names[11]);
        }
    }

    /**
     * Covers only 5 to 8, the range that maskUrls holds. A name of "mask9" or higher leaves the
     * description as it was. names needs at least 8 entries.
     */
    private void setMaskDescription(ImageView holder, String urlOrPath, String[] names) {
        if (urlOrPath.contains("mask5")) {
            holder.setContentDescription(names[4]);
        } else if (urlOrPath.contains("mask6")) {
            holder.setContentDescription(names[5]);
        } else if (urlOrPath.contains("mask7")) {
            holder.setContentDescription(names[6]);
        } else if (urlOrPath.contains("mask8")) {
            holder.setContentDescription(names[7]);
        }
    }

    /**
     * Appends one remote item for each URL in urls whose file is not yet in the section folder,
     * after the built-in and stored items already in the list. An empty folder offers every URL.
     * An empty array, as for faces, adds nothing. folderPath already starts with "/", so the
     * joined path holds a double slash. java.io.File collapses repeated separators, so this names
     * the same directory loadLocalFiles reads.
     */
    private void addDownloadableItems(String[] urls,  String folderPath, ArrayList<StickerItem> items) {
        // Ensure folder existence
        File folder = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() +"/"+ folderPath);
        // Created here on first use, with any missing "/Photog/.funnyphoto" parents, so that
        // listFiles below reads a directory.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File[] listFiles = folder.listFiles();
        if (listFiles.length != 0) {
            // only offer URLs whose file name is not yet stored locally
            boolean stored = true;
            // stored is declared outside the loop, but in this branch the folder holds at least
            // one file. The inner loop therefore assigns it for every URL, so each URL's result
            // comes only from its own comparisons.
            for (String url : urls) {
                for (File file : listFiles) {
                    // A URL counts as stored when its last path segment equals a file name
                    // exactly. stored is overwritten for each file and the loop stops at the first
                    // match, so stored ends true only if some file matched. For ".../beard/beard7.png"
                    // the stored file must be named "beard7.png".
                    stored = url.substring(url.lastIndexOf("/") + 1).equals(file.getName());
                    if (stored) {
                        break;
                    }
                }
                if (!stored) {
                    items.add(new StickerItem(true, url, urls));
                }
            }
            // Returning here keeps the loop below from adding the same URLs a second time.
            return;
        }
        // Reached only when the folder has no files, so no name comparison is needed.
        for (String url : urls) {
            items.add(new StickerItem(true, url, urls));
        }
    }

    /**
     * One grid cell, of one of three kinds: built-in (resourceId), stored file (filePath), or
     * remote (url, plus the section's URL array for the download task).
     */
    class StickerItem {
        public int resourceId;
        public String filePath = null;
        public String url;
        public String[] urls;
        /**
         * Defaults to true, and the remote constructor leaves it that way. Remote items therefore
         * have both flags true, so onBindViewHolder and the click handler must test isRemote
         * first.
         */
        boolean isResource = true;
        boolean isRemote;

        /**
         * Used for built-ins as (true, drawable, null) and for stored files as (false, -1,
         * absolute path). isRemote stays false in both cases.
         */
        StickerItem(boolean isResource, int id, String filePath) {
            this.isResource = isResource;
            this.resourceId = id;
            this.filePath = filePath;
        }

        /**
         * url is one entry of urls. The same section array is passed to every remote item of that
         * section.
         */
        StickerItem(boolean isRemote, String url, String[] urls) {
            this.url = url;
            this.isRemote = isRemote;
            this.urls = urls;
        }
    }




    /**
     * Appends one stored-file item for each image in root + folderPath, oldest first by
     * last-modified time. The folder must exist for anything to be added. With check true, the
     * file named selectedFileName sets selectedPosition to its index in items, which already holds
     * the built-ins. With four built-ins, a match that is third in sorted order gets index 6.
     */
    private void loadLocalFiles(ArrayList<StickerItem> items, String folderPath, boolean check) {
        File[] listFiles = new File(FrameAssets.getStorageRoot(getApplicationContext()).toString() + folderPath).listFiles(new FilenameFilter() {
            public boolean accept(File file, String name) {
                // Case-sensitive suffix test: "a.png" passes, while "a.PNG" and "a.webp" do not.
                return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
            }
        });

        // listFiles gives null when the path is not a readable directory. That case, like an empty
        // folder, adds nothing and leaves selectedPosition as it was.
        if (listFiles != null && listFiles.length > 0) {
            Arrays.sort(listFiles, new Comparator<File>() {
                public int compare(File first, File second) {
                    // Compares modification times only, so a newly downloaded sticker sorts after
                    // the ones stored before it.
                    return first.lastModified() < second.lastModified() ? -1 : 1;
                }
            });

            for (File file : listFiles) {
                // Both check and a non-null name are needed. With check false, as in onCreate, no
                // index is recorded.
                if (check && selectedFileName != null && file.getName().equals(selectedFileName)) {
                    selectedPosition = items.size();
                }
                // The absolute path is stored, so Glide and the description helpers get the full
                // path, including the category folder.
                items.add(new StickerItem(false,-1, file.getAbsolutePath()));
            }
        }
    }

    /**
     * Rebuilds one section's list in a fixed order: built-in drawables, then stored files, then
     * URLs not yet stored, the last only if the network was up in onCreate. The list is cleared
     * and refilled in place rather than replaced, so a StickerGridAdapter already holding it sees
     * the new contents. sectionNumber indexes folderPaths and matches the section numbers given in
     * onCreate; values outside 0 to 13 change nothing.
     */
    private void loadSection(int sectionNumber, boolean check) {
        // Each case repeats one pattern for its category. The case number must also equal the
        // category's index in headerIcons and the section number given to StickerSection in
        // onCreate.
        switch(sectionNumber){
            case 0:
                // Clearing first means a repeated call rebuilds the list instead of appending to
                // it: a second call still yields four built-ins followed by the stored and remote
                // items.
                beardItems.clear();
                for (Integer num : beardDrawables) {
                    beardItems.add(new StickerItem(true ,num, null));
                }
                // Stored files are appended before remote items, so the index loadLocalFiles
                // records in selectedPosition stays valid. Later appends do not shift earlier
                // items.
                loadLocalFiles(beardItems,  folderPaths.get(sectionNumber) , check);
                if (networkAvailable) {
                    addDownloadableItems(beardUrls, folderPaths.get(sectionNumber) ,beardItems);
                }
                break;
            case 1:
                capItems.clear();
                for (Integer num : capDrawables) {
                    capItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(capItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(capUrls,folderPaths.get(sectionNumber), capItems);
                }
                break;
            case 2:
                earItems.clear();
                for (Integer num : earDrawables) {
                    earItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(earItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(earUrls, folderPaths.get(sectionNumber), earItems);
                }
                break;
            case 3:
                eyeItems.clear();
                for (Integer num : eyeDrawables) {
                    eyeItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(eyeItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(eyeUrls, folderPaths.get(sectionNumber), eyeItems);
                }
                break;
            case 4:
                faceItems.clear();
                for (Integer num : faceDrawables) {
                    faceItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(faceItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    // faceUrls is empty, so this call only makes sure the face folder exists and
                    // adds no items.
                    addDownloadableItems(faceUrls, folderPaths.get(sectionNumber), faceItems);
                }
                break;
            case 5:
                hairItems.clear();
                for (Integer num : hairDrawables) {
                    hairItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(hairItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(hairUrls, folderPaths.get(sectionNumber), hairItems);
                }
                break;
            case 6:
                baldheadItems.clear();
                for (Integer num : baldheadDrawables) {
                    baldheadItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(baldheadItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(baldheadUrls, folderPaths.get(sectionNumber), baldheadItems);
                }
                break;
            case 7:
                hornItems.clear();
                for (Integer num : hornDrawables) {
                    hornItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(hornItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(hornUrls, folderPaths.get(sectionNumber), hornItems);
                }
                break;
            case 8:
                maskItems.clear();
                for (Integer num : maskDrawables) {
                    maskItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(maskItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(maskUrls, folderPaths.get(sectionNumber), maskItems);
                }
                break;
            case 9:
                mouthItems.clear();
                for (Integer num : mouthDrawables) {
                    mouthItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(mouthItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(mouthUrls, folderPaths.get(sectionNumber), mouthItems);
                }
                break;
            case 10:
                mustacheItems.clear();
                for (Integer num : mustacheDrawables) {
                    mustacheItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(mustacheItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(mustacheUrls, folderPaths.get(sectionNumber), mustacheItems);
                }
                break;
            case 11:
                noseItems.clear();
                for (Integer num : noseDrawables) {
                    noseItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(noseItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(noseUrls, folderPaths.get(sectionNumber), noseItems);
                }
                break;
            case 12:
                scratchItems.clear();
                for (Integer num : scratchDrawables) {
                    scratchItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(scratchItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(scratchUrls, folderPaths.get(sectionNumber), scratchItems);
                }
                break;
            case 13:
                specsItems.clear();
                for (Integer num : specsDrawables) {
                    specsItems.add(new StickerItem(true, num, null));
                }
                loadLocalFiles(specsItems, folderPaths.get(sectionNumber), check);
                if (networkAvailable) {
                    addDownloadableItems(specsUrls, folderPaths.get(sectionNumber), specsItems);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Header icon for each section number, in the same order as folderPaths: index 6 is the head
     * icon for the baldhead section, and index 12 is the scratches icon.
     */
    Integer[] headerIcons = {
            Integer.valueOf(R.mipmap.beard_expand),
            Integer.valueOf(R.mipmap.cap_expand),
            Integer.valueOf(R.mipmap.ear_extend),
            Integer.valueOf(R.mipmap.eye_extend),
            Integer.valueOf(R.mipmap.face_extend),
            Integer.valueOf(R.mipmap.hair_extend),
            Integer.valueOf(R.mipmap.head_extend),
            Integer.valueOf(R.mipmap.horn_extend),
            Integer.valueOf(R.mipmap.mask_extend),
            Integer.valueOf(R.mipmap.mouth_expand),
            Integer.valueOf(R.mipmap.mustach_extend),
            Integer.valueOf(R.mipmap.nose_extend),
            Integer.valueOf(R.mipmap.scratches_extend),
            Integer.valueOf(R.mipmap.specs_expand)};

    /**
     * Sets the two section numbers that get the alternate row layout. StickerSection reads them
     * when onCreate builds the sections, which happens after this constructor.
     */
    public List2Activity() {
        this.gridItem2SectionA = 2;
        this.gridItem2SectionB = 8;
    }

    /**
     * Back first closes typeLayout when it is visible, and that press goes no further. Only when
     * the layout is not visible does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        if (this.typeLayout.getVisibility() == View.VISIBLE){
            typeLayout.setAnimation(this.slideInAnimation);
            this.typeLayout.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }

    }
    /**
     * Builds the screen in dependency order: folderPaths before loadSection reads it, the network
     * flag before loadSection checks it, and all fourteen lists filled before the sections wrap
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list2);
        this.sectionAdapter = new SectionedRecyclerViewAdapter();
        this.downloadDialog = new SpotsProgressDialog(this, "Downloading.....");
        // Fourteen entries added in section-number order: index 4 is face, 6 is baldhead and 13 is
        // spectacle.
        this.folderPaths = new ArrayList();
        this.folderPaths.add(folderName + ".funnyphoto/beard");
        this.folderPaths.add(folderName + ".funnyphoto/cap");
        this.folderPaths.add(folderName + ".funnyphoto/ear");
        this.folderPaths.add(folderName + ".funnyphoto/eye");
        this.folderPaths.add(folderName + ".funnyphoto/face");
        this.folderPaths.add(folderName + ".funnyphoto/hair");
        this.folderPaths.add(folderName + ".funnyphoto/baldhead");
        this.folderPaths.add(folderName + ".funnyphoto/horn");
        this.folderPaths.add(folderName + ".funnyphoto/mask");
        this.folderPaths.add(folderName + ".funnyphoto/mouth");
        this.folderPaths.add(folderName + ".funnyphoto/mustache");
        this.folderPaths.add(folderName + ".funnyphoto/nose");
        this.folderPaths.add(folderName + ".funnyphoto/scratch");
        this.folderPaths.add(folderName + ".funnyphoto/spectacle");

        // Each header container is created in its own try block, so a failure on the first still
        // lets the second be made. A container that fails stays null, and its section gets a null
        // headerLayout.
        try {
            this.headerLayouts[0] = new FrameLayout(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.headerLayouts[1] = new FrameLayout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.typeLayout = findViewById(R.id.onlinesticker_typelayout);
        this.gridRecycler = findViewById(R.id.recycleviewer);

        // Three columns, with a vertical divider decoration added below. The section grids set
        // their own four-column managers in SectionViewHolder.
        GridLayoutManager recycleGridLayoutManager = new GridLayoutManager(this, 3);
        gridRecycler.setLayoutManager(recycleGridLayoutManager);
        gridRecycler.setHasFixedSize(true);
        DividerItemDecoration recycleDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        gridRecycler.addItemDecoration(recycleDividerItemDecoration);
        // Checked once here. When the network is down, loadSection adds no remote items for the
        // whole time this screen is open.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            this.networkAvailable = true;
        }
        // check is false, so this first load leaves selectedPosition at -1 for every section.
        for (int i = 0; i <= 13; i++) {
            loadSection(i, false);
        }
        // The title serves both as the adapter's tag and as groupName, which onBindViewHolder
        // compares by reference with literals such as "mouths" and "Spects". Those comparisons
        // hold because identical Java string literals are interned. A title changed here must be
        // changed there too, and a title built at run time would match none of them.
        this.sectionAdapter.addSection("Beards", new StickerSection("Beards", beardItems, 0));
        this.sectionAdapter.addSection("Caps", new StickerSection("Caps", capItems, 1));
        // Ears is section 2, one of the two numbers that use grid_item_2, and gets the first
        // header container.
        this.sectionAdapter.addSection("Ears", new StickerSection("Ears", earItems, 2, this.headerLayouts[0]));
        this.sectionAdapter.addSection("Eyes", new StickerSection("Eyes", eyeItems, 3));
        this.sectionAdapter.addSection("Faces", new StickerSection("Faces", faceItems, 4));
        this.sectionAdapter.addSection("Hair", new StickerSection("Hair", hairItems, 5));
        this.sectionAdapter.addSection("Heads", new StickerSection("Heads", baldheadItems, 6));
        this.sectionAdapter.addSection("Horns", new StickerSection("Horns", hornItems, 7));
        this.sectionAdapter.addSection("Masks", new StickerSection("Masks", maskItems, 8));
        // mouths is section 9 and gets the second header container. Its lowercase title is the key
        // that onBindViewHolder matches.
        this.sectionAdapter.addSection("mouths", new StickerSection("mouths", mouthItems, 9, this.headerLayouts[1]));
        this.sectionAdapter.addSection("Moustaches", new StickerSection("Moustaches", mustacheItems, 10));
        this.sectionAdapter.addSection("Noses", new StickerSection("Noses", noseItems, 11));
        this.sectionAdapter.addSection("Scratches", new StickerSection("Scratches", scratchItems, 12));
        this.sectionAdapter.addSection("Spects", new StickerSection("Spects", specsItems, 13));
        RecyclerView recycler = findViewById(R.id.recyclerview);
        // Sections stack top to bottom, not reversed.
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(this.sectionAdapter);
        // Loaded after the views are set up. onBackPressed reads it whenever it hides typeLayout.
        this.slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);

        ProgressDialog progressDialog = new ProgressDialog(List2Activity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        getWindowManager().getDefaultDisplay();

        // createFromAsset throws when the asset at FrameAssets.fontPath is missing, so a wrong
        // path fails here while the screen is being created.
        Typeface.createFromAsset(getAssets(), FrameAssets.fontPath);


    }

    /**
     * Wraps one category as a header plus a single content row. That row holds an inner
     * RecyclerView whose StickerGridAdapter shows all of the category's stickers.
     */
    private class StickerSection extends Section {
        private final int sectionIndex;
        String title;
        private final StickerGridAdapter itemAdapter;
        private FrameLayout headerLayout;
                        @Override
                        public int getContentItemsTotal() {
                            // Each section has exactly one content item, whatever the size of its
                            // list, because the item is the inner grid and not a sticker. An empty
                            // list still yields a header and an empty row.
                            return 1;
                        }

        StickerSection(String title, ArrayList<StickerItem> items, int sectionNumber) {
            // Picks the row layout: sections 2 (Ears) and 8 (Masks) get R.layout.grid_item_2, and
            // the rest, such as 0 (Beards), get R.layout.grid_item. Every section uses
            // R.layout.list_header for its header.
            super(new SectionParameters.Builder(sectionNumber == List2Activity.this.gridItem2SectionA || sectionNumber == List2Activity.this.gridItem2SectionB ? R.layout.grid_item_2 : R.layout.grid_item).headerResourceId(R.layout.list_header).build());

            this.sectionIndex = sectionNumber;
            this.title = title;
            // One adapter per section, made here and reused on every bind. It holds the live list
            // that loadSection fills.
            this.itemAdapter = new StickerGridAdapter(items, sectionNumber, title);
        }

        /**
         * Also stores a FrameLayout as headerLayout. onCreate uses this form only for Ears and
         * mouths.
         */
        StickerSection(String title, ArrayList<StickerItem> items, int sectionNumber, FrameLayout frameLayout) {
            this(title, items, sectionNumber);
            this.headerLayout = frameLayout;
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new SectionViewHolder(view);
        }

        /**
         * The icon is looked up by section number, so sectionIndex must stay within 0 to 13, the
         * bounds of headerIcons.
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.titleView.setText(this.title);
            headerViewHolder.iconView.setImageResource(List2Activity.this.headerIcons[this.sectionIndex].intValue());
        }

        /**
         * Hides the view with id parent in the row, then attaches this section's adapter.
         * Attaching the same adapter again on a rebind keeps its list and positions unchanged.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            sectionViewHolder.sectionLayout.setVisibility(View.GONE);
            sectionViewHolder.sectionRecycler.setAdapter(this.itemAdapter);
        }

    }
    /**
     * Holder for a content row. Each instance builds its own four-column GridLayoutManager because
     * a layout manager can serve only one RecyclerView.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView sectionRecycler;
        private final RelativeLayout sectionLayout;

        SectionViewHolder(View itemView) {
            super(itemView);
            this.sectionRecycler = itemView.findViewById(R.id.grid_view);
            this.sectionRecycler.setLayoutManager(new GridLayoutManager(List2Activity.this, 4));
            this.sectionLayout = itemView.findViewById(R.id.parent);
        }
    }

    /**
     * Holder for a section header. It finds the title and icon views once, when the header is
     * inflated.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.lblListHeader);
            this.iconView = itemView.findViewById(R.id.itemtype);
        }
    }

    /**
     * Holds the ImageView of one grid cell, which receives the image, the description, the
     * selection frame and the click listener.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        StickerViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.label);
        }
    }
    /**
     * Grid adapter for one category. group is the section number reported back to the caller, and
     * groupName is the section title used to choose the description names.
     */
    class StickerGridAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        ArrayList<StickerItem> items;
        private final int group;
        private String groupName;

        StickerGridAdapter(ArrayList<StickerItem> items, int group, String groupName) {
            this.items = items;
            this.group = group;
            this.groupName = groupName;
        }

        @Override
        public int getItemCount() {
            // Counts the items of all three kinds: for a beard section with four built-ins, two
            // stored files and three remote URLs, the count is 9.
            return this.items.size();
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the layout_ attributes of the root of
            // grid_text_view, so the RecyclerView gives the cell default layout parameters.
            return new StickerViewHolder(LayoutInflater.from(List2Activity.this).inflate(R.layout.grid_text_view, null));
        }

        @Override
        public void onBindViewHolder(StickerViewHolder stickerViewHolder, final int position) {
            // Declared final so the click listener below captures this item and this position.
            final StickerItem item = this.items.get(position);

            // isRemote is tested first because remote items also carry isResource true.
            if (item.isRemote) {
                // Loads the image from the URL after NetworkUtils.assetUrl processes it, showing
                // symbol1 until it arrives. The description comes from the number in the URL, so
                // ".../cap/cap9.png" uses capStickerNames[8].
                Glide.with(List2Activity.this).load(NetworkUtils.assetUrl(item.url)).placeholder(R.drawable.symbol1).into(stickerViewHolder.imageView);
                // At most one test below passes, since the titles are distinct. Faces has no test
                // here because faceUrls gives that section no remote items.
                if ( groupName == "Beards"){
                    setBeardDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.beardStickerNames);
                }
                if ( groupName == "Caps"){
                    setCapDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.capStickerNames);
                }
                if ( groupName == "Ears"){
                    setEarDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.earStickerNames);
                }
                if ( groupName == "Eyes"){
                    setEyesDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.eyesStickerNames);
                }
                if ( groupName == "Hair"){
                    setHairDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.hairStyleStickerNames);
                }
                if ( groupName == "Heads"){
                    setBaldDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.baldHeadStickerNames);
                }
                if ( groupName == "Horns"){
                    setHornsDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.hornsStickerNames);
                }
                if ( groupName == "Masks"){
                    setMaskDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.maskStickerNames);
                }
                if ( groupName == "mouths"){
                    setMouthDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.mouthStickerNames);
                }
                if ( groupName == "Moustaches"){
                    setMoustacheDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.mustacheStickerNames);
                }
                if ( groupName == "Noses"){
                    setNoseDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.noseStickerNames);
                }
                if ( groupName == "Scratches"){
                    setScratchDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.scratchesStickerNames);
                }
                if ( groupName == "Spects"){
                    setSpecsDescription(stickerViewHolder.imageView, item.url, FrameAssetCatalog.eyewearStickerNames);
                }
            } else if (item.isResource) {
                // Built-ins occupy positions 0 to 3, so position indexes the names directly: the
                // third beard drawable gets beardStickerNames[2].
                Glide.with(List2Activity.this).load(item.resourceId).placeholder(R.drawable.symbol1).into(stickerViewHolder.imageView);
                if ( groupName == "Beards"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.beardStickerNames[position]);
                }
                if ( groupName == "Caps"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.capStickerNames[position]);
                }
                if ( groupName == "Ears"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.earStickerNames[position]);
                }
                if ( groupName == "Eyes"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.eyesStickerNames[position]);
                }
                if ( groupName == "Faces"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.faceStickerNames[position]);
                }
                if ( groupName == "Hair"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.hairStyleStickerNames[position]);
                }
                if ( groupName == "Heads"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.baldHeadStickerNames[position]);
                }
                if ( groupName == "Horns"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.hornsStickerNames[position]);
                }
                if ( groupName == "Masks"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.maskStickerNames[position]);
                }
                if ( groupName == "mouths"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.mouthStickerNames[position]);
                }
                if ( groupName == "Moustaches"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.mustacheStickerNames[position]);
                }
                if ( groupName == "Noses"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.noseStickerNames[position]);
                }
                if ( groupName == "Scratches"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.scratchesStickerNames[position]);
                }
                if ( groupName == "Spects"){
                    stickerViewHolder.imageView.setContentDescription(FrameAssetCatalog.eyewearStickerNames[position]);
                }

            } else {
                // Stored files: Glide loads the absolute path, and the description takes the
                // number in the file name, so "beard7.png" gives names[6]. A file in the Faces
                // section gets no description here.
                Glide.with(List2Activity.this).load(item.filePath).placeholder(R.drawable.symbol1).into(stickerViewHolder.imageView);
                if ( groupName == "Beards"){
                    setBeardDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.beardStickerNames);
                }
                if ( groupName == "Caps"){
                    setCapDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.capStickerNames);
                }
                if ( groupName == "Ears"){
                    setEarDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.earStickerNames);
                }
                if ( groupName == "Eyes"){
                    setEyesDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.eyesStickerNames);
                }
                if ( groupName == "Hair"){
                    setHairDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.hairStyleStickerNames);
                }
                if ( groupName == "Heads"){
                    setBaldDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.baldHeadStickerNames);
                }
                if ( groupName == "Horns"){
                    setHornsDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.hornsStickerNames);
                }
                if ( groupName == "Masks"){
                    setMaskDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.maskStickerNames);
                }
                if ( groupName == "mouths"){
                    setMouthDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.mouthStickerNames);
                }
                if ( groupName == "Moustaches"){
                    setMoustacheDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.mustacheStickerNames);
                }
                if ( groupName == "Noses"){
                    setNoseDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.noseStickerNames);
                }
                if ( groupName == "Scratches"){
                    setScratchDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.scratchesStickerNames);
                }
                if ( groupName == "Spects"){
                    setSpecsDescription(stickerViewHolder.imageView, item.filePath, FrameAssetCatalog.eyewearStickerNames);
                }

            }
            // The frame shows only when a stored file was matched, this adapter's group equals
            // selectedGroupIndex and this cell sits at the recorded index.
            boolean select = List2Activity.this.selectedPosition != -1 && group == List2Activity.this.selectedGroupIndex && List2Activity.this.selectedPosition == position;

            // Both branches set the background because grid cells are reused. Without the else
            // branch, a recycled view would keep the frame of an earlier item.
            if (select) {
                stickerViewHolder.imageView.setBackgroundResource(R.drawable.select);
            } else {
                stickerViewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);
            }
            stickerViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Remote items are downloaded first, while built-in and stored items are
                    // returned directly below.
                    if (item.isRemote) {
                        // The network is checked again at tap time because networkAvailable
                        // reflects only the state during onCreate.
                        if (NetworkUtils.isNetworkAvailable(List2Activity.this.getApplicationContext())) {
                            // Recorded before the task starts, so that onPostExecute can send it
                            // back as the "group" extra.
                            List2Activity.this.selectedGroup = StickerGridAdapter.this.group;
                            // doInBackground ignores the empty Integer array and takes its data
                            // from the constructor.
                            new StickerDownloadTask(item.url, item.urls).execute(new Integer[0]);
                            return;
                        }
                        // Without a network, the tap only shows a short toast, and the activity
                        // stays open.
                        Toast.makeText(List2Activity.this.getApplicationContext(), "No network avilable", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Built-in and stored items return at once with RESULT_OK. For a built-in
                    // item filePath is null, so the caller has only group and stickerposition to
                    // go by. For a stored file, stickerposition is the index in the full section
                    // list.
                    Intent intent = new Intent();
                    intent.putExtra("group", StickerGridAdapter.this.group);
                    intent.putExtra("stickerposition", position);
                    intent.putExtra("selectedImagePath", item.filePath);
                    List2Activity.this.setResult(RESULT_OK, intent);
                    List2Activity.this.finish();
                }
            });
        }
    }

    /**
     * Downloads one remote sticker off the main thread, stores it as a PNG in its category folder
     * and ends the activity. onPreExecute and onPostExecute run on the main thread and handle the
     * dialog and the result, while doInBackground does the network and file work.
     */
    private class StickerDownloadTask extends AsyncTask<Integer, Void, Bitmap> {
        private String url;
        private String[] urls;

        public StickerDownloadTask(String url, String[] urls) {
            this.url = url;
            this.urls = urls;
        }
        /**
         * Returns the decoded bitmap even when saving it fails, and null when opening the URL or
         * decoding fails. onPostExecute treats all of these outcomes the same way.
         */
        @Override
        protected Bitmap doInBackground(Integer... numArr) {
            Bitmap bitmap = null;
            try {
                // try-with-resources closes the stream whether or not decoding succeeds.
                try (InputStream inputStream = new URL(NetworkUtils.assetUrl(this.url)).openStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
                if (bitmap == null) {
                    return null;
                }
                // store under "/Photog/.<category folder>/<sticker folder>" taken from the URL path
                String[] split = this.url.split("/");
                // Worked example: ".../funnyphoto/beard/beard7.png" splits into parts ending in
                // "funnyphoto", "beard" and "beard7.png", which gives root +
                // "/Photog/.funnyphoto/beard". That is the same folder as folderPaths[0], so a
                // later loadLocalFiles finds the file. A URL with fewer than three slash-separated
                // parts throws here, and the outer catch returns the bitmap unsaved.
                File folder = new File(FrameAssets.getStorageRoot(List2Activity.this.getApplicationContext()).toString() + "/Photog/." + split[split.length - 3] + "/" + split[split.length - 2]);
                folder.mkdirs();
                // Named after the URL's last segment, the same name that addDownloadableItems
                // compares against. After a successful save, this sticker is no longer offered as
                // a remote item when the lists are next built.
                File stickerFile = new File(folder, this.url.substring(this.url.lastIndexOf("/") + 1));
                // Any earlier file of this name is removed first, so the write starts from a new
                // file.
                if (stickerFile.exists()) {
                    stickerFile.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(stickerFile);
                    // If decodeStream returned null, null was returned above before any file was
                    // touched. onPostExecute still finishes the activity, with a null resultBitmap.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    // Set only after compress returns, so a write that throws leaves the previous
                    // value in place.
                    List2Activity.downloadedBitmap = bitmap;
                    // Copies the array into a new list, drops this URL and replaces only the
                    // task's own field. The item's array and the section's array keep every entry.
                    List remainingUrls = new ArrayList(Arrays.asList(this.urls));
                    remainingUrls.remove(this.url);
                    this.urls = (String[]) remainingUrls.toArray(new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                // Failures outside the file write end up here, such as opening the URL or building
                // the folder path. The result is null if decoding had not finished, and the
                // decoded bitmap otherwise.
                return bitmap;
            }
        }
        /**
         * Runs on the main thread. It dismisses the dialog, then finishes with RESULT_OK and the
         * group, even when bitmap is null.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // Dismissed only when it is showing, so finishing is not affected by the dialog's
                // state.
                if (List2Activity.this.downloadDialog != null && List2Activity.this.downloadDialog.isShowing()) {
                    List2Activity.this.downloadDialog.dismiss();
                }
                // Stored in the static field before finish, so the bitmap stays reachable after
                // this activity is gone.
                List2Activity.resultBitmap = bitmap;
                Intent intent = new Intent();
                // A download sends only the group back, without the stickerposition or
                // selectedImagePath extras that a direct tap sends.
                intent.putExtra("group", List2Activity.this.selectedGroup);
                List2Activity.this.setResult(RESULT_OK, intent);
                List2Activity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the dialog before doInBackground starts. The isShowing check keeps it from being
         * shown twice, and any exception is only printed.
         */
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                if (List2Activity.this.downloadDialog != null && !List2Activity.this.downloadDialog.isShowing()) {
                    List2Activity.this.downloadDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
