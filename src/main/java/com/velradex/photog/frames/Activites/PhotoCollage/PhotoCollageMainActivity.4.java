package com.velradex.photog.frames.Activites.PhotoCollage;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapters.ColorAdapter;
import androidx.appcompat.app.AppCompatActivity;
import collage.ui.CollageFrameFragment;
import app.frame.CollageImageFragment;
import app.frame.CollageImageFragment2;
import app.frame.DivisionFragment;
import app.frame.FrameDivisionFragment;
import app.frame.FrameEditFragment;
import app.frame.FrameEditFragment2;
import app.frame.FrameEditorFragment;
import app.frame.FrameEditorFragment2;
import app.frame.FrameSlotFragment;
import app.frame.ImageTransformFragment;
import app.frame.PhotoFrameFragment;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.StickerView_String.StickerViewString;
import com.velradex.photog.frames.FrameAssets;
import java.io.File;

/**
 * Activity that swaps the editing fragment in R.id.fragment_layout and rebuilds the color
 * previews. It is registered as the ColorAdapter color callback and as a GestureDetector gesture
 * listener.
 */
public class PhotoCollageMainActivity extends AppCompatActivity implements GestureDetector.OnGestureListener, ColorAdapter.OnColorSelectedListener {

    public Animation openAnimation;
    /**
     * Must be assigned before selectFragment runs, because every branch there begins a transaction
     * on it.
     */
    FragmentManager fragmentManager;
    /**
     * Controls how many previews onColorSelected rebuilds: two at step 2, up to five at step 5. At
     * any other value it rebuilds none and only the background changes.
     */
    int currentStep = 0;
    /**
     * Panels toggled as a group by doAnimation. The array must be set before doAnimation runs, and
     * views in it are matched by reference, not by id.
     */
    View[] collageViews;

    LinearLayout frameContainer;

    private String[] labels;


    private File[] overlayFiles;



    private StickerViewString stickerView;


    /**
     * Holds only the index last passed to selectFragment, never the category. It starts at 0, so a
     * first call with index 0 in any category returns without adding a fragment.
     */
    private int currentPage = 0;

    /**
     * Ends up holding only the last preview built in onColorSelected. Earlier previews from the
     * same call are referenced only by their ImageView.
     */
    private Bitmap previewBitmap;

    /**
     * Selects a fragment based on the given category and index.
     * The selection process involves checking the current page and category,
     * and replacing the fragment in the container accordingly.
     *
     * @param category The category of the fragment.
     * @param index    The index of the fragment.
     */
    public void selectFragment(int category, int index) {
        // Switch through the given category to determine the fragment to be displayed
        switch (category) {
            // The guard in each branch compares index with currentPage alone. Moving to another
            // category at the same index (say category 3 index 4 right after category 2 index 4)
            // therefore returns early and keeps the fragment already shown. A category outside 2
            // to 5, or an index outside 0 to 11, matches no branch: nothing is replaced and
            // currentPage keeps its value.
            case 2:
                if (index == 0) {
                    // If the current page is "0", do nothing. Otherwise, set current page to 0.
                    if (currentPage == 0)
                        return;
                    // currentPage is set before commit. commit only schedules the replace to run
                    // later on the main thread, so currentPage already names the new page while
                    // the old fragment is still attached. If commit throws IllegalStateException
                    // because the activity has already saved its state, currentPage has still
                    // moved.
                    currentPage = 0;

                    // Replace the fragment container with PhotoFrameFragment, tagged as 2f1
                    PhotoFrameFragment photoFrameFragment = new PhotoFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Tags follow "<category>f<index + 1>". For example, category 4 index 9 gives
                    // "4f10" and category 2 index 0 gives "2f1". Replace removes every fragment
                    // held in R.id.fragment_layout before adding the new one, and the tag is how
                    // findFragmentByTag can find it later.
                    transaction.replace(R.id.fragment_layout, photoFrameFragment, "2f1"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 1) {
                    // If the current page is "1", do nothing. Otherwise, set current page to 1.
                    if (currentPage == 1)
                        return;
                    currentPage = 1;

                    // Replace the fragment container with CollageImageFragment2, tagged as 2f2
                    CollageImageFragment2 collageImageFragment = new CollageImageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageImageFragment, "2f2"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 2) {
                    // If the current page is "2", do nothing. Otherwise, set current page to 2.
                    if (currentPage == 2)
                        return;
                    currentPage = 2;

                    // Replace the fragment container with FrameEditFragment2, tagged as 2f3
                    FrameEditFragment2 frameEditFragment2 = new FrameEditFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditFragment2, "2f3"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 3) {
                    // If the current page is "3", do nothing. Otherwise, set current page to 3.
                    if (currentPage == 3)
                        return;
                    currentPage = 3;

                    // Replace the fragment container with ImageTransformFragment, tagged as 2f4
                    ImageTransformFragment imageTransformFragment = new ImageTransformFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, imageTransformFragment, "2f4"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 4) {
                    // If the current page is "4", do nothing. Otherwise, set current page to 4.
                    if (currentPage == 4)
                        return;
                    currentPage = 4;

                    // Replace the fragment container with FrameEditFragment, tagged as 2f5
                    FrameEditFragment frameEditFragment = new FrameEditFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditFragment, "2f5"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 5) {
                    // If the current page is "5", do nothing. Otherwise, set current page to 5.
                    if (currentPage == 5)
                        return;
                    currentPage = 5;

                    // Replace the fragment container with CollageImageFragment, tagged as 2f6
                    CollageImageFragment collageImageFragment = new CollageImageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageImageFragment, "2f6"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 6) {
                    // If the current page is "6", do nothing. Otherwise, set current page to 6.
                    if (currentPage == 6)
                        return;
                    currentPage = 6;

                    // Replace the fragment container with FrameSlotFragment, tagged as 2f7
                    FrameSlotFragment frameSlotFragment = new FrameSlotFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameSlotFragment, "2f7"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 7) {
                    // If the current page is "7", do nothing. Otherwise, set current page to 7.
                    if (currentPage == 7)
                        return;
                    currentPage = 7;

                    // Replace the fragment container with FrameEditorFragment, tagged as 2f8
                    FrameEditorFragment frameEditorFragment = new FrameEditorFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment, "2f8"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 8) {
                    // If the current page is "8", do nothing. Otherwise, set current page to 8.
                    if (currentPage == 8)
                        return;
                    currentPage = 8;

                    // Replace the fragment container with FrameDivisionFragment, tagged as 2f9
                    FrameDivisionFragment frameDivisionFragment = new FrameDivisionFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameDivisionFragment, "2f9"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 9) {
                    // If the current page is "9", do nothing. Otherwise, set current page to 9.
                    if (currentPage == 9)
                        return;
                    currentPage = 9;

                    // Replace the fragment container with FrameEditorFragment2, tagged as 2f10
                    FrameEditorFragment2 frameEditorFragment2 = new FrameEditorFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment2, "2f10"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 10) {
                    // If the current page is "10", do nothing. Otherwise, set current page to 10.
                    if (currentPage == 10)
                        return;
                    currentPage = 10;

                    // Replace the fragment container with CollageFrameFragment, tagged as 2f11
                    CollageFrameFragment collageFrameFragment = new CollageFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFrameFragment, "2f11"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 11) {
                    // If the current page is "11", do nothing. Otherwise, set current page to 11.
                    if (currentPage == 11)
                        return;
                    currentPage = 11;

                    // Replace the fragment container with DivisionFragment, tagged as 2f12
                    DivisionFragment divisionFragment = new DivisionFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, divisionFragment, "2f12"); // Replacing fragment in the layout
                    transaction.commit();
                }
                // Branches that return early never reach this break. Branches that commit fall
                // through to it and leave the method.
                break;
            // Category 3 takes all of its fragments from app.collage.touch. Names are written in
            // full because several categories use classes with the same simple name from different
            // packages, and one import can cover only one of them.
            case 3:
                if (index == 0) {
                    // If the current page is "0", do nothing. Otherwise, set current page to 0.
                    if (currentPage == 0)
                        return;
                    currentPage = 0;

                    // Replace the fragment container with CollageFragment2, tagged as 3f1
                    app.collage.touch.CollageFragment2 collageFragment2 = new app.collage.touch.CollageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment2, "3f1"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 1) {
                    // If the current page is "1", do nothing. Otherwise, set current page to 1.
                    if (currentPage == 1)
                        return;
                    currentPage = 1;

                    // Replace the fragment container with TripleCollageFragment3, tagged as 3f2
                    app.collage.touch.TripleCollageFragment3 tripleCollageFragment3 = new app.collage.touch.TripleCollageFragment3();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleCollageFragment3, "3f2"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 2) {
                    // If the current page is "2", do nothing. Otherwise, set current page to 2.
                    if (currentPage == 2)
                        return;
                    currentPage = 2;

                    // Replace the fragment container with TripleFrameFragment, tagged as 3f3
                    app.collage.touch.TripleFrameFragment tripleFrameFragment = new app.collage.touch.TripleFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleFrameFragment, "3f3"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 3) {
                    // If the current page is "3", do nothing. Otherwise, set current page to 3.
                    if (currentPage == 3)
                        return;
                    currentPage = 3;

                    // Replace the fragment container with CollageFragment3, tagged as 3f4
                    app.collage.touch.CollageFragment3 tripleFragment3 = new app.collage.touch.CollageFragment3();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleFragment3, "3f4"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 4) {
                    // If the current page is "4", do nothing. Otherwise, set current page to 4.
                    if (currentPage == 4)
                        return;
                    currentPage = 4;

                    // Replace the fragment container with CollageEditFragment, tagged as 3f5
                    app.collage.touch.CollageEditFragment collageFragment2 = new app.collage.touch.CollageEditFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment2, "3f5"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 5) {
                    // If the current page is "5", do nothing. Otherwise, set current page to 5.
                    if (currentPage == 5)
                        return;
                    currentPage = 5;

                    // Replace the fragment container with CollageSlotFragment, tagged as 3f6
                    app.collage.touch.CollageSlotFragment collageSlotFragment = new app.collage.touch.CollageSlotFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageSlotFragment, "3f6"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 6) {
                    // If the current page is "6", do nothing. Otherwise, set current page to 6.
                    if (currentPage == 6)
                        return;
                    currentPage = 6;

                    // Replace the fragment container with FrameTouchFragment, tagged as 3f7
                    app.collage.touch.FrameTouchFragment frameTouchFragment = new app.collage.touch.FrameTouchFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameTouchFragment, "3f7"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 7) {
                    // If the current page is "7", do nothing. Otherwise, set current page to 7.
                    if (currentPage == 7)
                        return;
                    currentPage = 7;

                    // Replace the fragment container with TouchCollageFragment, tagged as 3f8
                    app.collage.touch.TouchCollageFragment touchCollageFragment = new app.collage.touch.TouchCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, touchCollageFragment, "3f8"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 8) {
                    // If the current page is "8", do nothing. Otherwise, set current page to 8.
                    if (currentPage == 8)
                        return;
                    currentPage = 8;

                    // Replace the fragment container with CollageFragment4, tagged as 3f9
                    app.collage.touch.CollageFragment4 collageFragment4 = new app.collage.touch.CollageFragment4();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment4, "3f9"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 9) {
                    // If the current page is "9", do nothing. Otherwise, set current page to 9.
                    if (currentPage == 9)
                        return;
                    currentPage = 9;

                    // Replace the fragment container with TripleCollageFragment, tagged as 3f10
                    app.collage.touch.TripleCollageFragment tripleCollageFragment = new app.collage.touch.TripleCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleCollageFragment, "3f10"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 10) {
                    // If the current page is "10", do nothing. Otherwise, set current page to 10.
                    if (currentPage == 10)
                        return;
                    currentPage = 10;

                    // Replace the fragment container with CollageFragment, tagged as 3f11
                    app.collage.touch.CollageFragment collageFragment = new app.collage.touch.CollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment, "3f11"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 11) {
                    // If the current page is "11", do nothing. Otherwise, set current page to 11.
                    if (currentPage == 11)
                        return;
                    currentPage = 11;

                    // Replace the fragment container with TripleCollageFragment2, tagged as 3f12
                    app.collage.touch.TripleCollageFragment2 tripleCollageFragment2 = new app.collage.touch.TripleCollageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, tripleCollageFragment2, "3f12"); // Replacing fragment in the layout
                    transaction.commit();
                }
                break;

            // Category 4 takes all of its fragments from app.collage.
            case 4:
                if (index == 0) {
                    // If the current page is "0", do nothing. Otherwise, set current page to 0.
                    if (currentPage == 0)
                        return;
                    currentPage = 0;

                    // Replace the fragment container with FourFrameFragment2, tagged as 4f1
                    app.collage.FourFrameFragment2 fourFrameFragment2 = new app.collage.FourFrameFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, fourFrameFragment2, "4f1"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 1) {
                    // If the current page is "1", do nothing. Otherwise, set current page to 1.
                    if (currentPage == 1)
                        return;
                    currentPage = 1;

                    // Replace the fragment container with DivisionFrameFragment, tagged as 4f2
                    app.collage.DivisionFrameFragment divisionFrameFragment = new app.collage.DivisionFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, divisionFrameFragment, "4f2"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 2) {
                    // If the current page is "2", do nothing. Otherwise, set current page to 2.
                    if (currentPage == 2)
                        return;
                    currentPage = 2;

                    // Replace the fragment container with FourFrameCollageFragment, tagged as 4f3
                    app.collage.FourFrameCollageFragment fourFrameCollageFragment = new app.collage.FourFrameCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, fourFrameCollageFragment, "4f3"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 3) {
                    // If the current page is "3", do nothing. Otherwise, set current page to 3.
                    if (currentPage == 3)
                        return;
                    currentPage = 3;

                    // Replace the fragment container with FourFrameFragment3, tagged as 4f4
                    app.collage.FourFrameFragment3 fourFrameFragment3 = new app.collage.FourFrameFragment3();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, fourFrameFragment3, "4f4"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 4) {
                    // If the current page is "4", do nothing. Otherwise, set current page to 4.
                    if (currentPage == 4)
                        return;
                    currentPage = 4;

                    // Replace the fragment container with PhotoFrameFragment, tagged as 4f5
                    app.collage.PhotoFrameFragment photoFrameFragment = new app.collage.PhotoFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, photoFrameFragment, "4f5"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 5) {
                    // If the current page is "5", do nothing. Otherwise, set current page to 5.
                    if (currentPage == 5)
                        return;
                    currentPage = 5;

                    // Replace the fragment container with CollageEditFragment, tagged as 4f6
                    app.collage.CollageEditFragment collageEditFragment = new app.collage.CollageEditFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageEditFragment, "4f6"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 6) {
                    // If the current page is "6", do nothing. Otherwise, set current page to 6.
                    if (currentPage == 6)
                        return;
                    currentPage = 6;

                    // Replace the fragment container with CollageFragment, tagged as 4f7
                    app.collage.CollageFragment collageFragment = new app.collage.CollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment, "4f7"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 7) {
                    // If the current page is "7", do nothing. Otherwise, set current page to 7.
                    if (currentPage == 7)
                        return;
                    currentPage = 7;

                    // Replace the fragment container with CollageFragment2, tagged as 4f8
                    app.collage.CollageFragment2 collageFragment2 = new app.collage.CollageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment2, "4f8"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 8) {
                    // If the current page is "8", do nothing. Otherwise, set current page to 8.
                    if (currentPage == 8)
                        return;
                    currentPage = 8;

                    // Replace the fragment container with PhotoFramesFragment, tagged as 4f9
                    app.collage.PhotoFramesFragment photoFramesFragment = new app.collage.PhotoFramesFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, photoFramesFragment, "4f9"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 9) {
                    // If the current page is "9", do nothing. Otherwise, set current page to 9.
                    if (currentPage == 9)
                        return;
                    currentPage = 9;

                    // Replace the fragment container with PhotoCollageFragment, tagged as 4f10
                    app.collage.PhotoCollageFragment photoCollageFragment = new app.collage.PhotoCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, photoCollageFragment, "4f10"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 10) {
                    // If the current page is "10", do nothing. Otherwise, set current page to 10.
                    if (currentPage == 10)
                        return;
                    currentPage = 10;

                    // Replace the fragment container with FrameCollageFragment, tagged as 4f11
                    app.collage.FrameCollageFragment frameCollageFragment = new app.collage.FrameCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameCollageFragment, "4f11"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 11) {
                    // If the current page is "11", do nothing. Otherwise, set current page to 11.
                    if (currentPage == 11)
                        return;
                    currentPage = 11;

                    // Replace the fragment container with FourFrameFragment, tagged as 4f12
                    app.collage.FourFrameFragment fourFrameFragment = new app.collage.FourFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, fourFrameFragment, "4f12"); // Replacing fragment in the layout
                    transaction.commit();
                }
                break;
            // Category 5 takes all of its fragments from collage.ui, written in full where the
            // simple name clashes with an app.frame import.
            case 5:
                if (index == 0) {
                    // If the current page is "0", do nothing. Otherwise, set current page to 0.
                    if (currentPage == 0)
                        return;
                    currentPage = 0;

                    // Replace the fragment container with FrameEditorFragment3, tagged as 5f1
                    collage.ui.FrameEditorFragment3 frameEditorFragment3 = new collage.ui.FrameEditorFragment3();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment3, "5f1"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 1) {
                    // If the current page is "1", do nothing. Otherwise, set current page to 1.
                    if (currentPage == 1)
                        return;
                    currentPage = 1;

                    // Replace the fragment container with CollageFragment, tagged as 5f2
                    collage.ui.CollageFragment collageFragment = new collage.ui.CollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment, "5f2"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 2) {
                    // If the current page is "2", do nothing. Otherwise, set current page to 2.
                    if (currentPage == 2)
                        return;
                    currentPage = 2;

                    // Replace the fragment container with FrameCollageFragment, tagged as 5f3
                    collage.ui.FrameCollageFragment frameCollageFragment = new collage.ui.FrameCollageFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameCollageFragment, "5f3"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 3) {
                    // If the current page is "3", do nothing. Otherwise, set current page to 3.
                    if (currentPage == 3)
                        return;
                    currentPage = 3;

                    // Replace the fragment container with CollageFrameFragment, tagged as 5f4
                    collage.ui.CollageFrameFragment collageFrameFragment = new collage.ui.CollageFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFrameFragment, "5f4"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 4) {
                    // If the current page is "4", do nothing. Otherwise, set current page to 4.
                    if (currentPage == 4)
                        return;
                    currentPage = 4;

                    // Replace the fragment container with PhotoFrameFragment, tagged as 5f5
                    collage.ui.PhotoFrameFragment photoFrameFragment = new collage.ui.PhotoFrameFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, photoFrameFragment, "5f5"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 5) {
                    // If the current page is "5", do nothing. Otherwise, set current page to 5.
                    if (currentPage == 5)
                        return;
                    currentPage = 5;

                    // Replace the fragment container with CollageFragment2, tagged as 5f6
                    collage.ui.CollageFragment2 collageFragment2 = new collage.ui.CollageFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, collageFragment2, "5f6"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 6) {
                    // If the current page is "6", do nothing. Otherwise, set current page to 6.
                    if (currentPage == 6)
                        return;
                    currentPage = 6;

                    // Replace the fragment container with FrameEditorFragment4, tagged as 5f7
                    collage.ui.FrameEditorFragment4 frameEditorFragment4 = new collage.ui.FrameEditorFragment4();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment4, "5f7"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 7) {
                    // If the current page is "7", do nothing. Otherwise, set current page to 7.
                    if (currentPage == 7)
                        return;
                    currentPage = 7;

                    // Replace the fragment container with FrameEditFragment2, tagged as 5f8
                    collage.ui.FrameEditFragment2 frameEditFragment2 = new collage.ui.FrameEditFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditFragment2, "5f8"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 8) {
                    // If the current page is "8", do nothing. Otherwise, set current page to 8.
                    if (currentPage == 8)
                        return;
                    currentPage = 8;

                    // Replace the fragment container with FrameEditorFragment5, tagged as 5f9
                    collage.ui.FrameEditorFragment5 frameEditorFragment5 = new collage.ui.FrameEditorFragment5();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment5, "5f9"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 9) {
                    // If the current page is "9", do nothing. Otherwise, set current page to 9.
                    if (currentPage == 9)
                        return;
                    currentPage = 9;

                    // Replace the fragment container with FrameEditFragment, tagged as 5f10
                    collage.ui.FrameEditFragment frameEditFragment = new collage.ui.FrameEditFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditFragment, "5f10"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 10) {
                    // If the current page is "10", do nothing. Otherwise, set current page to 10.
                    if (currentPage == 10)
                        return;
                    currentPage = 10;

                    // Replace the fragment container with FrameEditorFragment, tagged as 5f11
                    collage.ui.FrameEditorFragment frameEditorFragment = new collage.ui.FrameEditorFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment, "5f11"); // Replacing fragment in the layout
                    transaction.commit();
                } else if (index == 11) {
                    // If the current page is "11", do nothing. Otherwise, set current page to 11.
                    if (currentPage == 11)
                        return;
                    currentPage = 11;

                    // Replace the fragment container with FrameEditorFragment2, tagged as 5f12
                    collage.ui.FrameEditorFragment2 frameEditorFragment2 = new collage.ui.FrameEditorFragment2();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_layout, frameEditorFragment2, "5f12"); // Replacing fragment in the layout
                    transaction.commit();
                }
                break;
        }
    }

    /**
     * Opens v1 if it is GONE; otherwise v1 is handed to fadeOutView. Every other panel in
     * collageViews that is VISIBLE is also handed to fadeOutView, so opening one panel sends all
     * the others there. If v1 is not in collageViews, v1 itself is left untouched and only the
     * other visible panels are faded.
     */
    public void doAnimation(View v1) {
        int i = 0;
        while (i < collageViews.length) {
            if (v1 == collageViews[i]) {
                // Only GONE counts as closed. An INVISIBLE v1 takes the fadeOutView branch instead
                // of opening.
                if (v1.getVisibility() == View.GONE) {
                    // openAnimation must be set before this runs. The animation is started before
                    // the view becomes visible, and both happen in the same call, so it plays from
                    // the first drawn frame.
                    collageViews[i].startAnimation(openAnimation);
                    collageViews[i].setVisibility(View.VISIBLE);
                } else {
                    fadeOutView(collageViews[i]);
                }
            } else if (collageViews[i].getVisibility() == View.VISIBLE) {
                fadeOutView(collageViews[i]);
            }
            i++;
        }
    }


    /**
     * Called by ColorAdapter with the tapped position. selectedIndex must be a valid index into
     * FrameAssets.colorResources. The string it names must be a color Color.parseColor accepts
     * (such as "#RRGGBB", "#AARRGGBB" or a named color); otherwise IllegalArgumentException is
     * thrown before any state changes.
     */
    @Override
    public void onColorSelected(int selectedIndex) {

        // The sticker view may not exist yet. When it does, its controls are hidden and it is
        // redrawn before the color changes.
        if (stickerView!=null) {

            stickerView.setControlsVisible(false);
            stickerView.refresh();
        }

        // FrameAssets.selectedIndex receives the parsed ARGB color int. The adapter position
        // itself is not stored anywhere in this method.
        FrameAssets.selectedIndex= Color.parseColor(getString(FrameAssets.colorResources[selectedIndex]));
        // Both static fields are set before the previews below are rebuilt. Any
        // createRoundedBitmap call that reads FrameAssets therefore sees the new color and a null
        // overlayBitmap.
        FrameAssets.overlayBitmap=null;
        // The background is updated at every step, including steps where no preview is rebuilt.
        findViewById(R.id.linny).setBackgroundColor(FrameAssets.selectedIndex);

        // Each step rebuilds the previews of every step up to it. Step 2 fills corner and corner1,
        // step 3 adds corner2, step 4 adds corner3 and step 5 adds corner4. Steps below 2 or above
        // 5 rebuild nothing.
        if (currentStep==2) {
            previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);

            // A null result leaves the ImageView showing its previous bitmap.
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(previewBitmap);
            // previewBitmap is overwritten here, so the first bitmap stays referenced only by the
            // ImageView it was set on.
            previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(previewBitmap);
        }
        else if (currentStep==3) {
            previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(previewBitmap);
            previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(previewBitmap);

            // The third preview is built from currentFrame and currentBackground, and only from
            // step 3 onward.
            previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(previewBitmap);
        }
        else if (currentStep==4) {
            previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(previewBitmap);
            previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(previewBitmap);

            previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(previewBitmap);

            // The fourth preview is built from currentSticker and currentOverlay, and only from
            // step 4 onward.
            previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(previewBitmap);

        }
        else if (currentStep==5) {
            previewBitmap = createRoundedBitmap(FrameAssets.frameWidth, FrameAssets.frameHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner)).setImageBitmap(previewBitmap);
            previewBitmap = createRoundedBitmap(FrameAssets.canvasWidth, FrameAssets.canvasHeight, FrameAssets.columnCount, FrameAssets.maxPhotos);
            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner1)).setImageBitmap(previewBitmap);

            previewBitmap = createRoundedBitmap(FrameAssets.currentFrame, FrameAssets.currentBackground, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner2)).setImageBitmap(previewBitmap);

            previewBitmap = createRoundedBitmap(FrameAssets.currentSticker, FrameAssets.currentOverlay, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner3)).setImageBitmap(previewBitmap);

            // The fifth preview exists only at step 5. It is built from currentColor and
            // currentEffect and shown in corner4.
            previewBitmap = createRoundedBitmap(FrameAssets.currentColor, FrameAssets.currentEffect, FrameAssets.columnCount, FrameAssets.maxPhotos);

            if (previewBitmap != null)
                ((ImageView) findViewById(R.id.image_division2_secondframe_corner4)).setImageBitmap(previewBitmap);

        }
    }

}
