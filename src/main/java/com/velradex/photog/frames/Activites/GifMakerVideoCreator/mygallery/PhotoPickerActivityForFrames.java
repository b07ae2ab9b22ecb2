/*
 * Runs a multi-photo picker over PhotoPickerFragment's album list and photo grid, then sends the
 * confirmed selection to the collage screen, to GifCreationActivity, or back to the caller.
 * onCreate reads the mode flags and intent extras, then wires the grid tap handler, the
 * selected-photos strip and the album list. The done button acts only once its bounce animation
 * ends. selectedCount is kept by hand next to the adapter's own count: it drives the caps and the
 * done checks, while updateSelectedUi shows the adapter's count. Camera captures arrive through
 * onActivityResult, and PhotoCaptureHelper state is saved and restored with the instance state.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.Activites.GifMakerVideoCreator.GifCreationActivity;
import com.velradex.photog.frames.Activites.PhotoCollage.PhotoCollageMainActivity;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.application.PhotoGApplication;

import imaging.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

import state.FrameFlags;

/**
 * Picker for the frame, collage and GIF flows. The mode comes from static FrameAssets flags
 * (isReplacingPhoto for replacing one collage photo, isAddingToGifFromGallery, isCollageMode), and results go back
 * through static fields as well as Intents.
 */
public class PhotoPickerActivityForFrames extends AppCompatActivity
{
    /**
     * Raised by one per accepted tap or capture and lowered per removal, never below zero; this,
     * not the adapter's count, is what the caps and the done checks compare.
     */
    int selectedCount = 0;
    private LinearLayout dotsLayout;
    private Button selectButton;
    private ImageButton doneButton;
    private PhotoPickerFragment photoPickerFragment;
    private MultiPhotoAdapter selectionModel;
    /**
     * Filled from the fragment's adapter just before the collage or GIF handoff.
     */
    public static ArrayList<String> selectedPaths;
    private PhotoCaptureHelper stateHelper;
    ListView gridView;
    /**
     * Slot number 1 to 5 taken from the "forReplacingImage" extra, defaulting to 0.
     */
    private int replacingIndex;
    private boolean multiChoose = false;
    private RelativeLayout rootLayout;
    private Animation bounceAnimation;
    public SelectedPhotosAdapter selectedAdapter;
    /**
     * Cap on selectedCount for the GIF flows; with isAddingToGifFromGallery it includes frames
     * already in gifFrames.
     */
    private int maxSelectable = 20;
    public RecyclerView selectedPhotosView;
    /**
     * Cap on selectedCount in collage mode, matching the five path extras openCollageActivity can
     * send.
     */
    private int limitCount = 5;
    /**
     * Read from the "MAX_COUNT" extra; it bounds camera additions in onActivityResult and appears
     * in the button text, but not in the grid tap caps.
     */
    private int maxCount = 5;

    /**
     * Order matters here: the fragment must exist before its adapters are read, and the strip
     * adapter must exist before any tap calls selectedAdapter.refresh.
     */
    @Override
    @SuppressLint("StringFormatMatches")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read here but used only when a camera capture comes back in onActivityResult.
        multiChoose = getIntent().getBooleanExtra("MULTI_CHOOSE", false);
        setContentView(R.layout.activity_photo_picker);
        overridePendingTransition(R.anim.style_right, R.anim.slide_up1);
        System.gc();

        rootLayout = (RelativeLayout) findViewById(R.id.linear);
        bounceAnimation = AnimationUtils.loadAnimation(PhotoPickerActivityForFrames.this, R.anim.bounce);
        getResources().getDisplayMetrics();
        // Marks the current import source as the gallery in the shared FrameAssets state.
        FrameAssets.importSource = FrameAssets.ImportSource.FROMGALLERY;
        dotsLayout = findViewById(R.id.dotsysmbol);
        gridView = (ListView) findViewById(R.id.gridview);
        stateHelper = new PhotoCaptureHelper(getActivityInstance());
        maxCount = getIntent().getIntExtra("MAX_COUNT", 5);

        if (FrameAssets.isReplacingPhoto)
        {
            // In replace mode the main layout stays hidden, because the first tap ends the screen;
            // it is made visible again just before returning.
            rootLayout.setVisibility(View.GONE);
            replacingIndex = getIntent().getIntExtra("forReplacingImage", 0);
        }

        // With isAddingToGifFromGallery, the count starts from the frames already in
        // GifCreationActivity.gifFrames, so the cap of 20 includes them. Otherwise the shared path
        // list is emptied so an earlier pick does not carry over.
        if (FrameAssets.isAddingToGifFromGallery)
        {
            selectedCount = GifCreationActivity.gifFrames.size();
        } else
        {
            selectedCount = 0;
            FrameAssets.selectedPaths.clear();
        }

        doneButton = (ImageButton) findViewById(R.id.selectingImagesdone);
        // Stays disabled until updateSelectedUi sees at least one selected photo in the adapter.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneButton.startAnimation(bounceAnimation);
                // A new listener is set on each click, and the mode handling runs in
                // onAnimationEnd, so nothing happens until the bounce finishes.
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Collage mode is checked first, so it wins when
                            // isAddingToGifFromGallery is also set.
                            if (FrameAssets.isCollageMode) {
                                if (selectedCount == 0) {
                                    Toast.makeText(getApplicationContext(), "please select the images", Toast.LENGTH_SHORT).show();
                                } else if (selectedCount == 1) {
                                    Toast.makeText(getApplicationContext(), "please select atleast two images", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A hidden dots indicator is shown before leaving; a dots
                                    // indicator already visible is left alone.
                                    if (dotsLayout.getVisibility() == View.INVISIBLE) {
                                        dotsLayout.setVisibility(View.VISIBLE);
                                    }
                                    selectedPaths = photoPickerFragment.getMediaAdapter().getSelectedPaths();
                                    // The collage flow starts with no colour effect result
                                    // kept for any of the five slots.
                                    FrameFlags.slot1Ready = false;
                                    FrameFlags.slot2Ready = false;
                                    FrameFlags.slot3Ready = false;
                                    FrameFlags.slot4Ready = false;
                                    FrameFlags.slot5Ready = false;

                                    openCollageActivity();
                                }
                            } else if (FrameAssets.isAddingToGifFromGallery) {
                                if (maxSelectable > 20) {
                                    Toast.makeText(PhotoPickerActivityForFrames.this, "Maximum " + maxSelectable + " images only", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (selectedCount == 0) {
                                        Toast.makeText(getApplicationContext(), "please select the images", Toast.LENGTH_SHORT).show();
                                    } else if (selectedCount == 1) {
                                        Toast.makeText(getApplicationContext(), "please select atleast two images", Toast.LENGTH_SHORT).show();
                                    } else if (selectedCount >= 1 || maxSelectable <= 20) {
                                        if (dotsLayout.getVisibility() == View.INVISIBLE) {
                                            dotsLayout.setVisibility(View.VISIBLE);
                                        }
                                        selectedPaths = photoPickerFragment.getMediaAdapter().getSelectedPaths();
                                        // isAddingToGifFromGallery is true here, so confirmSelection returns the
                                        // selection to the caller instead of opening
                                        // GifCreationActivity.
                                        confirmSelection(FrameAssets.isAddingToGifFromGallery);
                                    }
                                }
                            } else {
                                if (selectedCount == 0) {
                                    Toast.makeText(getApplicationContext(), "please select the images", Toast.LENGTH_SHORT).show();
                                } else if (selectedCount == 1) {
                                    Toast.makeText(getApplicationContext(), "please select atleast two images", Toast.LENGTH_SHORT).show();
                                } else if (selectedCount >= 2) {
                                    if (dotsLayout.getVisibility() == View.INVISIBLE) {
                                        dotsLayout.setVisibility(View.VISIBLE);
                                    }
                                    selectedPaths = photoPickerFragment.getMediaAdapter().getSelectedPaths();
                                    // isAddingToGifFromGallery is false here, so confirmSelection opens
                                    // GifCreationActivity.
                                    confirmSelection(FrameAssets.isAddingToGifFromGallery);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // This button only shows the selected-of-maximum text; its click handler does nothing.
        selectButton = (Button) findViewById(R.id.button);
        // getMediaAdapter returns null until the fragment's onCreateView has run, so that view
        // must be built by the time this code reads the adapters.
        photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        photoPickerFragment.setSelectionMode(FrameAssets.SelectionMode.MULTIPLE);
        photoPickerFragment.setPickerStyle(FrameAssets.PickerSource.PhotoPickerActivity2);
        selectButton.setText(getString(R.string.selectedone, 0, maxCount));
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        selectionModel = photoPickerFragment.getMediaAdapter();
        // Grid tap handler. Outside replace mode, collage stops at limitCount (5) and the other
        // modes stop at maxSelectable (20); a tap at the cap only shows a toast. Example: with
        // isAddingToGifFromGallery and 15 frames already in gifFrames, selectedCount starts at 15, so only 5
        // more taps are accepted.
        selectionModel.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position, final Photo photo, int selectionSize, int photoSelectedCount) {
                try {
                    if (!FrameAssets.isReplacingPhoto) {

                        // The collage cap of limitCount is tested before the general cap, so
                        // collage stops at 5 even though maxSelectable is 20.
                        if (FrameAssets.isCollageMode && selectedCount == limitCount) {

                            if (FrameAssets.isAddingToGifFromGallery) {
                                // Example: with 15 frames already in gifFrames and maxSelectable
                                // 20, the toast says 15 added and 5 left.
                                Toast.makeText(PhotoPickerActivityForFrames.this, "already " + GifCreationActivity.gifFrames.size() + " added, now You have only " + (maxSelectable - GifCreationActivity.gifFrames.size()) + " Images select", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PhotoPickerActivityForFrames.this, "Maximum " + limitCount + " images only", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        if (selectedCount == maxSelectable) {

                            if (FrameAssets.isAddingToGifFromGallery) {
                                Toast.makeText(PhotoPickerActivityForFrames.this, "already " + GifCreationActivity.gifFrames.size() + " added, now You have only " + (maxSelectable - GifCreationActivity.gifFrames.size()) + " Images select", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PhotoPickerActivityForFrames.this, "Maximum " + maxSelectable + " images only", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    }
                    else
                    {
                        // In replace mode the tap is recorded like a normal selection first, so
                        // the selected path list exists to read from.
                        selectionModel.addPhoto(photo);
                        selectionModel.markSelected(position);
                        selectedCount++;
                        selectedAdapter.refresh();
                        updateSelectedUi();
                        ArrayList<String> paths = new ArrayList<>();
                        // paths.get(0) is the first path in the whole selection, which is the
                        // tapped photo only when nothing was selected before it.
                        paths.addAll(selectionModel.getSelectedPaths());
                        // Becomes true when the decode returns null or throws, and then the caller
                        // receives RESULT_CANCELED instead of RESULT_OK.
                        boolean decodeFailed = false;

                        // replacingIndex 1 to 5 chooses which of photo1Bitmap to photo5Bitmap gets the first
                        // selected path, and drops the colour effect result kept for that slot.
                        // Any other value decodes nothing but still returns RESULT_OK.
                        switch (replacingIndex) {
                            case 1:
                                try {
                                    FrameAssets.photo1Bitmap = decodeBitmap(paths.get(0));
                                    decodeFailed = FrameAssets.photo1Bitmap == null;
                                    FrameFlags.slot1Ready = false;
                                } catch (Exception e) {
                                    decodeFailed = true;
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                try {
                                    FrameAssets.photo2Bitmap = decodeBitmap(paths.get(0));
                                    decodeFailed = FrameAssets.photo2Bitmap == null;
                                    FrameFlags.slot2Ready = false;
                                } catch (Exception e) {
                                    decodeFailed = true;
                                    e.printStackTrace();
                                }
                                break;
                            case 3:
                                try {
                                    FrameAssets.photo3Bitmap = decodeBitmap(paths.get(0));
                                    decodeFailed = FrameAssets.photo3Bitmap == null;
                                    FrameFlags.slot3Ready = false;
                                } catch (Exception e) {
                                    decodeFailed = true;
                                    e.printStackTrace();
                                }
                                break;
                            case 4:
                                try {
                                    FrameAssets.photo4Bitmap = decodeBitmap(paths.get(0));
                                    decodeFailed = FrameAssets.photo4Bitmap == null;
                                    FrameFlags.slot4Ready = false;
                                } catch (Exception e) {
                                    decodeFailed = true;
                                    e.printStackTrace();
                                }
                                break;
                            case 5:
                                try {
                                    FrameAssets.photo5Bitmap = decodeBitmap(paths.get(0));
                                    decodeFailed = FrameAssets.photo5Bitmap == null;
                                    FrameFlags.slot5Ready = false;
                                } catch (Exception e) {
                                    decodeFailed = true;
                                    e.printStackTrace();
                                }
                                break;
                        }
                        // Clearing the flag here means the next picker launch starts in normal
                        // mode, with its layout visible.
                        FrameAssets.isReplacingPhoto = false;
                        setResult(decodeFailed ? RESULT_CANCELED : RESULT_OK);
                        finish();
                        rootLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Normal mode reaches this point only past both cap checks, so the count rises
                    // by one per accepted tap.
                    selectionModel.addPhoto(photo);
                    selectionModel.markSelected(position);
                    selectedCount++;
                    selectedAdapter.refresh();
                    updateSelectedUi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        selectionModel.refresh();

        // Both branches build the strip over the adapter's own selected-photo list, so the strip
        // and the grid share one list. Only outside collage mode with isPremium set are the photos
        // kept in selectedTabs put back into the selection first.
        if (FrameAssets.isPremium && !FrameAssets.isCollageMode) {
            selectionModel.getSelectedPhotos().addAll(FrameAssets.selectedTabs);
            selectedAdapter = new SelectedPhotosAdapter(getActivityInstance(), selectionModel.getSelectedPhotos());
        } else {
            selectedAdapter = new SelectedPhotosAdapter(getActivityInstance(), selectionModel.getSelectedPhotos());
        }

        selectedPhotosView = findViewById(R.id.selected_photos);
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedPhotosView.setLayoutManager(horizontalLayout);
        selectedPhotosView.setAdapter(selectedAdapter);
        selectedPhotosView.setItemAnimator(new DefaultItemAnimator());
        // The strip gets an item click listener with no methods overridden.
        selectedAdapter.setClickListener(new ItemClickListener() {
        });
        // Removing a strip item clears that photo's entry and removes it from the shared selection
        // list, then refreshes the grid, the strip and the counts. An out-of-range position falls
        // back to removing the first item.
        selectedAdapter.setRemoveListener(new OnRemoveListener<SelectedPhoto>() {
            @Override
            public void onRemove(int position, SelectedPhoto item) {
                try {
                    try {
                        selectionModel.getSelectedPhotos().get(position).getEntry().clear();
                        selectionModel.getSelectedPhotos().remove(position);
                    } catch (IndexOutOfBoundsException e) {
                        selectionModel.getSelectedPhotos().get(0).getEntry().clear();
                        selectionModel.getSelectedPhotos().remove(0);
                    }
                    // Floored at zero so extra removals cannot drive the counter negative.
                    if (selectedCount > 0) {
                        selectedCount--;
                    }

                    selectionModel.refresh();
                    selectedAdapter.refresh();
                    updateSelectedUi();
                    // The remove listener lowers this by one for each removal.
                    pendingCount--;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The ListView shows albums in loader order, so row 0 is the all-images album
        // MediaStoreLoader puts first; tapping a row switches the grid to that album.
        gridView.setAdapter(photoPickerFragment.getThumbnailAdapter());
        gridView.setItemChecked(0, true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                photoPickerFragment.getMediaAdapter().selectAlbum(position);
                photoPickerFragment.getMediaAdapter().refresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the camera capture; other results and canceled captures are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            stateHelper.handleResult(null);
            // With no albums loaded yet, the capture is not added anywhere.
            if (selectionModel.getAlbums().size() > 0) {
                String capturedImagePath = stateHelper.getCapturedPath();
                // add the captured photo to the first album
                PhotoDirectory firstAlbum = selectionModel.getAlbums().get(0);
                // The captured photo has no media store id, so the hash of its path serves as its
                // id.
                Photo newPhoto = new Photo(capturedImagePath.hashCode(), capturedImagePath);
                // The capture goes to the front of the all-images album and also of the album
                // named like Environment.DIRECTORY_PICTURES, if one exists.
                firstAlbum.getPhotos().add(0, newPhoto);
                firstAlbum.setCoverPath(capturedImagePath);
                //find "PICTURES"
                for (PhotoDirectory album : selectionModel.getAlbums()) {
                    if (album.getDisplayName().equals(Environment.DIRECTORY_PICTURES)) {
                        album.getPhotos().add(0, newPhoto);
                        album.setCoverPath(capturedImagePath);//switch cover to captured image
                        break;
                    }
                }

                // Multi-choose adds the capture only while the adapter holds fewer than maxCount
                // photos; otherwise it shows a toast.
                if (multiChoose) {
                    if (selectionModel.getSelectedCount() >= maxCount) {
                        Toast.makeText(getActivityInstance(),
                                getString(R.string.over_max_count_tips, maxCount),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        selectionModel.addPhoto(newPhoto);
                        selectedCount++;
                    }
                } else {
                    // With maxCount at most 1 the capture replaces the selection. Example:
                    // selectedCount 1 and one selected photo give 1 - 1 = 0, then 1 after the add.
                    if (maxCount <= 1) {
                        selectedCount -= selectionModel.getSelectedCount();
                        selectionModel.clearSelection();
                        selectionModel.addPhoto(newPhoto);
                        selectedCount++;
                    } else {
                        if (selectionModel.getSelectedCount() >= maxCount) {
                            Toast.makeText(getActivityInstance(),
                                    getString(R.string.over_max_count_tips, maxCount),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            selectionModel.addPhoto(newPhoto);
                            selectedCount++;
                        }
                    }
                }

                // The strip, the counts and both lists are refreshed so the new photo appears at
                // the front of its albums.
                selectedAdapter.refresh();
                updateSelectedUi();
                selectionModel.refresh();
                photoPickerFragment.getThumbnailAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * On OutOfMemoryError this retries once with BitmapUtils.maxSize at 400. The
     * shared maxDimension is left at 512 afterwards, whatever it was before. Returns null if the
     * retry fails.
     */
    private Bitmap decodeBitmap(String path) {

        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                BitmapUtils.maxSize = 400;
                bitmap = BitmapUtils.decodeFile(path);
            } catch (OutOfMemoryError es) {
                es.printStackTrace();
                bitmap = null;
            } catch (Exception es) {
                es.printStackTrace();
                bitmap = null;
            }
            // This reset runs after the retry whether it succeeded or not; a first decode that
            // succeeds leaves maxSize untouched.
            BitmapUtils.maxSize = 512;
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Back first brings a hidden album list back into view, and only otherwise leaves the
        // screen, clearing replace mode so the next launch is not left hidden.
        if (gridView.getVisibility() == View.INVISIBLE) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            FrameAssets.isReplacingPhoto = false;
            super.onBackPressed();
            // The exit animation is set after super.onBackPressed so it applies to this screen's
            // closing.
            overridePendingTransition(R.anim.slide_from_top, R.anim.slide_to_bottom);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        // Boolean.parseBoolean(null) is false, so every item except home is reported as not
        // handled.
        return Boolean.parseBoolean(null);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The helper's captured-image state is restored before super so it is in place for a later
        // onActivityResult.
        stateHelper.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Gives anonymous listeners and adapters a reference to this activity.
     */
    public PhotoPickerActivityForFrames getActivityInstance() {
        return this;
    }

    /**
     * Uses the adapter's count, not selectedCount, for the done button and the text. A toast shows
     * whenever the selection becomes empty.
     */
    @SuppressLint("StringFormatMatches")
    private void updateSelectedUi() {
        try {
            int count = selectionModel.getSelectedCount();
            if (count == 0) {
                Toast.makeText(this, "Please select images to create gif", Toast.LENGTH_SHORT).show();
            }
            doneButton.setEnabled(count > 0);
            selectButton.setText(getString(R.string.selected, count, maxCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to FrameAssets.selectedPaths without clearing it; in this flow onCreate has already
     * emptied it. The adapter is left in galleryMode for the next screen. The picker then
     * finishes, so back from GifCreationActivity does not return here.
     */
    private void openGifCreation() {
        try {
            Intent intent = new Intent(PhotoPickerActivityForFrames.this, GifCreationActivity.class);
            FrameAssets.selectedPaths.addAll(selectionModel.getSelectedPaths());
            FrameAssets.galleryMode = selectionModel;
            intent.putExtra("selectedpics", selectedCount);
            startActivity(intent);
            finish();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one absolute path extra per photo for 2 to 5 photos, plus the count. Example:
     * selectedCount 3 gives path1 to path3. Any other count sends only the count. The picker does
     * not finish, so back from the collage returns here.
     */
    private void openCollageActivity() {
        FrameAssets.selectedPaths.clear();
        FrameAssets.selectedPaths.addAll(selectionModel.getSelectedPaths());
        Intent intent = new Intent(PhotoPickerActivityForFrames.this, PhotoCollageMainActivity.class);
        intent.putExtra("selectedpicscount", selectedCount);
        switch (selectedCount) {
            case 2:
                intent.putExtra("path1",
                        new File(FrameAssets.selectedPaths.get(0)).getAbsolutePath());
                intent.putExtra("path2",
                        new File(FrameAssets.selectedPaths.get(1)).getAbsolutePath());
                break;
            case 3:
                intent.putExtra("path1",
                        new File(FrameAssets.selectedPaths.get(0)).getAbsolutePath());
                intent.putExtra("path2",
                        new File(FrameAssets.selectedPaths.get(1)).getAbsolutePath());
                intent.putExtra("path3",
                        new File(FrameAssets.selectedPaths.get(2)).getAbsolutePath());
                break;
            case 4:
                intent.putExtra("path1",
                        new File(FrameAssets.selectedPaths.get(0)).getAbsolutePath());
                intent.putExtra("path2",
                        new File(FrameAssets.selectedPaths.get(1)).getAbsolutePath());
                intent.putExtra("path3",
                        new File(FrameAssets.selectedPaths.get(2)).getAbsolutePath());
                intent.putExtra("path4",
                        new File(FrameAssets.selectedPaths.get(3)).getAbsolutePath());
                break;
            case 5:
                intent.putExtra("path1",
                        new File(FrameAssets.selectedPaths.get(0)).getAbsolutePath());
                intent.putExtra("path2",
                        new File(FrameAssets.selectedPaths.get(1)).getAbsolutePath());
                intent.putExtra("path3",
                        new File(FrameAssets.selectedPaths.get(2)).getAbsolutePath());
                intent.putExtra("path4",
                        new File(FrameAssets.selectedPaths.get(3)).getAbsolutePath());
                intent.putExtra("path5",
                        new File(FrameAssets.selectedPaths.get(4)).getAbsolutePath());
                break;
        }
        startActivity(intent);
        System.gc();
    }

    /**
     * Both branches save the selected photos into selectedTabs and clear isPremium. With forGif
     * false, GifCreationActivity opens from a runnable handed to the ads manager (an interstitial
     * may show first). With forGif true, the count goes back to the caller as "selectedpics".
     */
    private void confirmSelection(boolean forGif)
    {
        if (!forGif)
        {
            FrameAssets.selectedTabs.clear();
            FrameAssets.selectedTabs.addAll(selectionModel.getSelectedPhotos());
            FrameAssets.isPremium = false;
            Runnable openSelectEditor = () -> {
                openGifCreation();
            };
            PhotoGApplication.getInstance().getAdsManager().showInterstitialAd(openSelectEditor, 1);
        }
        else
        {
            FrameAssets.selectedTabs.clear();
            FrameAssets.selectedTabs.addAll(selectionModel.getSelectedPhotos());
            FrameAssets.isPremium = false;

            // The result Intent carries only the count; the caller gets the paths from
            // FrameAssets.selectedPaths and the adapter from galleryMode.
            Intent intent = new Intent();
            FrameAssets.selectedPaths.clear();
            FrameAssets.selectedPaths.addAll(selectionModel.getSelectedPaths());
            FrameAssets.galleryMode = selectionModel;
            intent.putExtra("selectedpics", selectedCount);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    int pendingCount;
}
