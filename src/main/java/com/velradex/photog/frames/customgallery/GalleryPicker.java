/*
 * Builds a photo picker from the device's media store, spread over three RecyclerViews: an album
 * list, a grid of the chosen album's images, and a horizontal strip of picked images. The
 * constructor starts a background query that groups images by bucket and then loads the current
 * album's images. Back on the main thread, it sizes the grid cells from the card container's
 * width, wires the adapters and restores any saved scroll states. Tapping an album marks it,
 * reloads its images and rebuilds the grid; tapping an image either appends it to the strip or
 * hands it straight to the listener. The done button checks the count and reports through
 * SelectionListener, the getters let a host save state and pass it back into the constructor, and
 * release cancels pending loads.
 */
package com.velradex.photog.frames.customgallery;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.config.PictureSelectionConfig;
import com.velradex.photog.frames.layoutManager.GridLayoutManagerWrapper;
import com.velradex.photog.frames.layoutManager.LinearLayoutManagerWrapper;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

/**
 * All shared state lives in the fields declared after switchAlbum, and the nested adapters reach
 * it through GalleryPicker.this, so album index, image list and selection are one set of values
 * seen by every adapter.
 */
public class GalleryPicker {

    /**
     * Shows one card per bucket; the card's background reflects the album's selected flag, which
     * switchAlbum and refreshImageVisibility set on the shared AlbumInfo objects.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
        /**
         * The same list instance as the outer albums field, so changes to selected flags are
         * visible here without copying.
         */
        ArrayList<AlbumInfo> albums;

        AlbumAdapter(ArrayList<AlbumInfo> arrayList) {
            this.albums = arrayList;
        }

        /**
         * previousPosition is taken before currentAlbum is overwritten so switchAlbum can clear
         * the old highlight; currentAlbum must be set before updateImageGrid, because that load
         * reads it. Example: with album 0 shown, tapping the third card gives previousPosition 0
         * and currentAlbum 2, then album 2's images are queried.
         */
        private void onAlbumClick(AlbumHolder albumHolder, View view) {
            try {
                GalleryPicker.this.previousPosition = GalleryPicker.this.currentAlbum;
                GalleryPicker.this.currentAlbum = albumHolder.getAdapterPosition();
                GalleryPicker galleryPicker = GalleryPicker.this;
                galleryPicker.switchAlbum(galleryPicker.currentAlbum, GalleryPicker.this.previousPosition);
                GalleryPicker.this.updateImageGrid();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new AlbumHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.album_layout, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.albums.size();
        }

        @Override
        public void onBindViewHolder(AlbumHolder albumHolder, int position) {
            try {
                // A dark card (0xFF232323) swaps the selected and unselected backgrounds
                if (albumHolder.card.getCardBackgroundColor().getDefaultColor() == -14474461) {
                    try {
                        if (this.albums.get(albumHolder.getAdapterPosition()).isSelected()) {
                            albumHolder.card.setBackgroundResource(R.drawable.gallery_click_background);
                        } else {
                            albumHolder.card.setBackgroundResource(R.drawable.gallery_grid_background);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (this.albums.get(albumHolder.getAdapterPosition()).isSelected()) {
                            albumHolder.card.setBackgroundResource(R.drawable.gallery_grid_background);
                        } else {
                            albumHolder.card.setBackgroundResource(R.drawable.gallery_click_background);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An out-of-range position falls back to the first album's thumbnail rather than
                // leaving the image empty.
                try {
                    // context is set to null by release, so after release no Glide request is
                    // made.
                    if (context != null) {
                        Glide.with(context).load(this.albums.get(position).thumbnailUri).into(albumHolder.imageView);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    if (context != null) {
                        Glide.with(context).load(this.albums.get(0).thumbnailUri).into(albumHolder.imageView);
                    }
                }
                albumHolder.titleText.setText(this.albums.get(albumHolder.getAdapterPosition()).bucketName);
                // The holder, not the position, is captured, so the click reads the holder's
                // current adapter position when it fires.
                albumHolder.card.setOnClickListener(view -> AlbumAdapter.this.onAlbumClick(albumHolder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the three views of album_layout once per holder so binding only sets their
         * content.
         */
        private class AlbumHolder extends RecyclerView.ViewHolder {
            CardView card;
            ImageView imageView;
            TextView titleText;

            AlbumHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.imageView1);
                this.titleText = (TextView) view.findViewById(R.id.albumName);
                this.card = (CardView) view.findViewById(R.id.card);
            }
        }
    }

    /**
     * Keeps its own copy of the URIs passed in, so assigning a new list to albumImages later does
     * not change a grid that is already showing.
     */
    private class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {
        private final ArrayList<Uri> imageUris = new ArrayList<>();

        PhotoGridAdapter(ArrayList<Uri> arrayList) {
            this.imageUris.addAll(arrayList);
        }

        /**
         * With selectInPlace the image joins the strip (subject to the maxCount cap in addUri),
         * the new count is reported and the strip scrolls to its end; otherwise the tapped URI
         * goes straight to the listener as a single result with a null list and count 0.
         */
        private void onImageClick(int position, View view) {
            try {
                if (GalleryPicker.this.selectInPlace) {
                    try {
                        GalleryPicker.this.selectedAdapter.addUri(this.imageUris.get(position));
                        if (GalleryPicker.this.listener != null) {
                            GalleryPicker.this.listener.onCountChanged(GalleryPicker.this.selectedAdapter.getItemCount());
                        }
                        // Scrolls to the last index so the newest pick is in view; for example,
                        // four picks scroll to position 3.
                        GalleryPicker.this.selectedList.scrollToPosition(GalleryPicker.this.selectedAdapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (GalleryPicker.this.listener != null) {
                            GalleryPicker.this.listener.onSelectionResult(null, 0, true, this.imageUris.get(position));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onBindViewHolder(PhotoHolder photoHolder, int position) {
            try {
                // imageLayoutParams stays null until the post in startLoadingAlbums has measured
                // the container; until then cells keep the size from their layout file.
                if (GalleryPicker.this.imageLayoutParams != null) {
                    photoHolder.frame.setLayoutParams(GalleryPicker.this.imageLayoutParams);
                }
                PictureSelectionConfig.imageEngine.loadImage(GalleryPicker.this.context, this.imageUris.get(photoHolder.getAdapterPosition()), photoHolder.imageView);
                // The click captures the position at bind time, so each holder reports the index
                // it was last bound to.
                photoHolder.imageView.setOnClickListener(view -> PhotoGridAdapter.this.onImageClick(position, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PhotoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.selected_album_images_layout, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.imageUris.size();
        }

        /**
         * Empties only this adapter's own copy; GalleryPicker calls it on the old grid adapter
         * just before replacing it.
         */
        void clearImages() {
            this.imageUris.clear();
        }

        private class PhotoHolder extends RecyclerView.ViewHolder {
            FrameLayout frame;
            ImageView imageView;


            PhotoHolder(View view) {
                super(view);
                this.frame = (FrameLayout) view.findViewById(R.id.grid_relative);
                this.imageView = (ImageView) view.findViewById(R.id.imageView1);
            }
        }
    }

    /**
     * Holds the images picked so far; once it exists, its selectedUris list is the selection read
     * by the done button and by getSelectedUriStrings.
     */
    private class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedHolder> {
        ArrayList<Uri> selectedUris = new ArrayList<>();

        /**
         * Restored URIs go through addUri one by one so the maxCount cap still applies, and the
         * count is reported once after the loop and only for a non-empty input. Example: with
         * maxCount 6 and eight restored URIs, six are kept and onMessage(3) is sent twice.
         */
        SelectedAdapter(ArrayList<Uri> arrayList) {
            try {
                if (arrayList.size() > 0) {
                    Iterator<Uri> it = arrayList.iterator();
                    while (it.hasNext()) {
                        addUri(it.next());
                    }
                    if (GalleryPicker.this.listener != null) {
                        GalleryPicker.this.listener.onCountChanged(getItemCount());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Removal and the count report happen together, so the listener always sees the size after
         * the item is gone.
         */
        private void onRemoveClick(int position, View view) {
            try {
                removeAt(position);
                if (GalleryPicker.this.listener != null) {
                    GalleryPicker.this.listener.onCountChanged(getItemCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * notifyItemRangeChanged rebinds the items after the removed one, so their remove buttons
         * capture their new positions. Example: removing index 1 from four items leaves three, and
         * positions 1 onward are rebound.
         */
        private void removeAt(int position) {
            try {
                this.selectedUris.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, this.selectedUris.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends and notifies at the new last index only while the size is below maxCount; at the
         * cap nothing is added and the listener receives onMessage(3). Example: with maxCount 6,
         * the sixth add (size 5) succeeds and the seventh is refused.
         */
        private void addUri(Uri uri) {
            try {
                if (this.selectedUris.size() < GalleryPicker.this.maxCount) {
                    this.selectedUris.add(uri);
                    notifyItemInserted(selectedUris.size() - 1);
                    return;
                }
                GalleryPicker.this.listener.onMessage(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(SelectedHolder selectedHolder, int position) {
            try {
                PictureSelectionConfig.imageEngine.loadImage(GalleryPicker.this.context, this.selectedUris.get(position), selectedHolder.thumbnail);
                selectedHolder.removeButton.setOnClickListener(view -> SelectedAdapter.this.onRemoveClick(position, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public SelectedHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new SelectedHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.selected_images_layout, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.selectedUris.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Looks up the thumbnail and remove button of selected_images_layout once per holder.
         */
        private class SelectedHolder extends RecyclerView.ViewHolder {
            FrameLayout removeButton;
            ImageView thumbnail;

            SelectedHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.image);
                this.removeButton = (FrameLayout) view.findViewById(R.id.remove);
            }
        }
    }

    /**
     * bucketId both selects the images for the grid and removes duplicate albums, and bucketName
     * titles the album.
     */
    private static class AlbumInfo {
        private String bucketId;
        private String bucketName;
        /**
         * Content URI of the first row seen for this bucket; because rows arrive newest first,
         * this is the newest image.
         */
        private Uri thumbnailUri;
        /**
         * Read by AlbumAdapter to choose the card background; true for at most the album at
         * currentAlbum once switching has run.
         */
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        void setThumbnailUri(Uri uri) {
            this.thumbnailUri = uri;
        }
    }

    @SuppressLint("CheckResult")
    public GalleryPicker(Context context, LinearLayout root, RecyclerView recyclerView, LinearLayout doneBarLayout, int maxCount, boolean singleSelect, int currentAlbum, Parcelable albumListState, Parcelable imageGridState, Parcelable selectedListState, ArrayList<String> selectedUriStrings, boolean selectInPlace, boolean threeColumns) {
        try {
            this.threeColumns = threeColumns;
            this.singleSelect = singleSelect;
            this.maxCount = maxCount;
            this.rootLayout = root;
            this.context = context;
            this.albumList = root.findViewById(R.id.listViewImage);
            this.imageGrid = root.findViewById(R.id.gridGallery);
            this.selectedList = recyclerView.findViewById(R.id.hListView1);
            this.currentAlbum = currentAlbum;
            this.albumListState = albumListState;
            this.imageGridState = imageGridState;
            this.selectedListState = selectedListState;
            this.emptyText = root.findViewById(R.id.textview_no_gallery_image);
            this.selectInPlace = selectInPlace;
            this.cardContainer = root.findViewById(R.id.main);
            this.doneBar = doneBarLayout;
            this.doneButton = doneBarLayout.findViewById(R.id.imageDone1);
            // Restored strings are kept as URIs in selectedUris until the strip adapter is built
            // from them.
            for (String uriString : selectedUriStrings) {
                this.selectedUris.add(Uri.parse(uriString));
            }
            // Starts empty so duplicate buckets are filtered within this picker's album load.
            this.seenBuckets = new HashSet<>();
            startLoadingAlbums();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the io scheduler from startLoadingAlbums. It builds the album list, closes the
     * cursor, then loads the current album's images on the same thread, so both lists are ready
     * before onNext runs. The string passed in and returned carries nothing; the emission only
     * signals that loading has finished.
     */
    private String loadAlbums(String ignored) {
        try {
            // Rows come back newest first, so the first row seen for each bucket supplies
            // that album's thumbnail.
            Cursor query = this.rootLayout.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_display_name", "bucket_id"}, null, null, "datetaken DESC ");
            if (query != null) {
                // Errors are caught per row, so a row that fails to read is skipped and the loop
                // goes on.
                for (int i = 0; i < query.getCount(); i++) {
                    try {
                        AlbumInfo albumInfo = new AlbumInfo();
                        query.moveToPosition(i);
                        int bucketNameIndex = query.getColumnIndex("bucket_display_name");
                        int bucketIdIndex = query.getColumnIndex("bucket_id");
                        int imageIdIndex = query.getColumnIndex("_id");
                        // The thumbnail URI is the external images URI with the row's _id string
                        // appended.
                        Uri thumbnailUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.getString(imageIdIndex));
                        String bucketName = query.getString(bucketNameIndex);
                        albumInfo.setBucketName(bucketName);
                        albumInfo.setThumbnailUri(thumbnailUri);
                        albumInfo.bucketId = query.getString(bucketIdIndex);
                        // One entry per bucket; the newest image becomes its thumbnail
                        if (this.seenBuckets.add(albumInfo.bucketId)) {
                            this.albums.add(albumInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!query.isClosed()) {
                    query.close();
                }
                // With zero rows albums stays empty, albums.get throws inside loadAlbumImages's
                // own catch, and albumImages keeps its previous value; onNext then shows the empty
                // text.
                loadAlbumImages("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * createTrigger emits one item, so loadAlbums runs once on the io scheduler and onNext runs
     * once on the main thread. The subscription is added to disposables so release can cancel it;
     * error and completion are not acted on.
     */
    private void startLoadingAlbums() {
        try {
            disposables.add(createTrigger().map(trigger -> loadAlbums(trigger)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String>() {
                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onError(Throwable error) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(String result) {
                    // With no albums only the empty text is shown, and no adapter or done listener
                    // is attached.
                    if (GalleryPicker.this.albums.size() > 0) {
                        if (GalleryPicker.this.cardContainer == null) {
                            return;
                        }
                        try {
                            // post runs after the next layout pass, so getMeasuredWidth returns
                            // the container's real width. Example: 1080 pixels gives 360 by 360
                            // cells with three columns and 540 by 540 with two.
                            GalleryPicker.this.cardContainer.post(() -> {
                                try {
                                    int measuredWidth = GalleryPicker.this.cardContainer.getMeasuredWidth();
                                    if (GalleryPicker.this.threeColumns) {
                                        GalleryPicker.this.imageLayoutParams = new FrameLayout.LayoutParams(measuredWidth / 3, measuredWidth / 3);
                                    } else {
                                        GalleryPicker.this.imageLayoutParams = new FrameLayout.LayoutParams(measuredWidth / 2, measuredWidth / 2);
                                    }
                                    // 17 is the value of Gravity.CENTER, so each square cell is
                                    // centred in its grid slot.
                                    GalleryPicker.this.imageLayoutParams.gravity = 17;
                                    GalleryPicker.this.albumAdapter = new AlbumAdapter(GalleryPicker.this.albums);
                                    GridLayoutManagerWrapper linearLayoutManager = new GridLayoutManagerWrapper(GalleryPicker.this.context, 1);
                                    ((SimpleItemAnimator) Objects.requireNonNull(GalleryPicker.this.albumList.getItemAnimator())).setSupportsChangeAnimations(false);
                                    GalleryPicker.this.albumList.setLayoutManager(linearLayoutManager);
                                    // The saved scroll state goes to the layout manager before the
                                    // adapter is attached.
                                    if (GalleryPicker.this.albumListState != null) {
                                        linearLayoutManager.onRestoreInstanceState(GalleryPicker.this.albumListState);
                                    }
                                    GalleryPicker.this.albumList.setAdapter(GalleryPicker.this.albumAdapter);
                                    // Marks currentAlbum as selected before the album cards are
                                    // first bound, and schedules the grid build.
                                    GalleryPicker.this.refreshImageVisibility();
                                    // selectedAdapter is only ever assigned here, and this code
                                    // runs only when at least one album was found. Until then,
                                    // DoneClickListener has no adapter to read, and
                                    // getSelectedUriStrings returns the restored selection.
                                    if (GalleryPicker.this.selectedUris.size() > 0) {
                                        GalleryPicker.this.selectedAdapter = new SelectedAdapter(GalleryPicker.this.selectedUris);
                                    } else {
                                        GalleryPicker.this.selectedAdapter = new SelectedAdapter(new ArrayList<>());
                                    }
                                    // Orientation 0 is horizontal and the layout is not reversed,
                                    // so picks run left to right in the order they were added.
                                    LinearLayoutManagerWrapper selectedLayoutManager = new LinearLayoutManagerWrapper(GalleryPicker.this.context, 0, false);
                                    GalleryPicker.this.selectedList.setLayoutManager(selectedLayoutManager);
                                    GalleryPicker.this.selectedList.setAdapter(GalleryPicker.this.selectedAdapter);
                                    if (GalleryPicker.this.selectedListState != null) {
                                        selectedLayoutManager.onRestoreInstanceState(GalleryPicker.this.selectedListState);
                                    }
                                    // The done listener is attached only here, after the strip
                                    // adapter exists, because DoneClickListener reads it.
                                    GalleryPicker.this.doneButton.setOnClickListener(new DoneClickListener());
                                    if (GalleryPicker.this.selectInPlace) {
                                        // The done bar slides in 500 ms after setup, and only in
                                        // the mode where taps add to the strip.
                                        new Handler(Looper.getMainLooper()).postDelayed(this::showDoneBar, 500);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        GalleryPicker.this.emptyText.setVisibility(View.VISIBLE);
                    }
                }

                // Runs the slide animation only while a context is held, but makes the bar visible
                // either way.
                private void showDoneBar() {
                    try {
                        if (GalleryPicker.this.context != null) {
                            GalleryPicker.this.doneBar.startAnimation(AnimationUtils.loadAnimation(GalleryPicker.this.context, R.anim.slide_up));
                        }
                        GalleryPicker.this.doneBar.setVisibility(View.VISIBLE);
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
     * With images loaded, it flags the current album, shows the grid and builds it 50 ms later
     * through restoreImageGrid; with none, it shows the empty text and makes the grid INVISIBLE,
     * which keeps its space in the layout.
     */
    private void refreshImageVisibility() {
        try {
            if (this.albumList != null) {
                if (this.albumImages != null && this.albumImages.size() != 0) {
                    try {
                        this.albums.get(this.currentAlbum).setSelected(true);
                        this.emptyText.setVisibility(View.GONE);
                        this.imageGrid.setVisibility(View.VISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(this::restoreImageGrid, 50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.imageGrid.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the _id of each image in the current album's bucket, newest first, and turns each
     * into a content URI. It assigns a new list to albumImages on every call, which is why
     * PhotoGridAdapter copies the list instead of sharing it.
     */
    private String loadAlbumImages(String ignored) {
        try {
            String bucketId = this.albums.get(this.currentAlbum).bucketId;
            Cursor cursor = null;
            if (bucketId != null) {
                // The bucket id is bound as a selection argument rather than placed in the SQL
                // text.
                cursor = this.rootLayout.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "bucket_id=?", new String[]{bucketId}, "datetaken DESC");
            }
            // The new list is assigned before the cursor is read, so a null bucketId leaves an
            // empty list and the empty text is shown.
            this.albumImages = new ArrayList<>();
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    this.albumImages.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Loads the current album's images on the io scheduler and rebuilds the grid on the main
     * thread. A new layout manager and a new adapter are made each time and no saved state is
     * applied, so the newly chosen album is shown from its beginning.
     */
    private void updateImageGrid() {
        try {
            disposables.add(createTrigger().map(trigger -> loadAlbumImages(trigger)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String>() {
                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onError(Throwable error) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(String result) {
                    try {
                        if (GalleryPicker.this.albumImages != null && GalleryPicker.this.albumImages.size() > 0) {
                            try {
                                GridLayoutManagerWrapper layoutManager;
                                GalleryPicker.this.imageGrid.setHasFixedSize(true);
                                if (GalleryPicker.this.threeColumns)
                                    layoutManager = new GridLayoutManagerWrapper(GalleryPicker.this.context, 3);
                                else
                                    layoutManager = new GridLayoutManagerWrapper(GalleryPicker.this.context, 2);
                                GalleryPicker.this.imageGrid.setLayoutManager(layoutManager);
                                if (GalleryPicker.this.gridAdapter != null) {
                                    // The old adapter's copy is emptied before the new adapter
                                    // replaces it.
                                    GalleryPicker.this.gridAdapter.clearImages();
                                    GalleryPicker.this.gridAdapter = null;
                                }
                                GalleryPicker.this.gridAdapter = new PhotoGridAdapter(GalleryPicker.this.albumImages);
                                GalleryPicker.this.imageGrid.setAdapter(GalleryPicker.this.gridAdapter);
                                GalleryPicker.this.emptyText.setVisibility(View.GONE);
                                GalleryPicker.this.imageGrid.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                GalleryPicker.this.emptyText.setVisibility(View.VISIBLE);
                                GalleryPicker.this.imageGrid.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-item Observable, so each map stage built on it runs exactly once per subscription.
     */
    private static Observable<String> createTrigger() {
        return Observable.just("");
    }

    /**
     * Builds the grid the same way as updateImageGrid, but from images already loaded and with
     * imageGridState applied, so the scroll position saved by the host comes back on first
     * display.
     */
    private void restoreImageGrid() {
        try {
            LinearLayoutManager layoutManager;
            this.imageGrid.setHasFixedSize(true);
            if (this.threeColumns)
                layoutManager = new GridLayoutManagerWrapper(GalleryPicker.this.context, 3);
            else
                layoutManager = new GridLayoutManagerWrapper(GalleryPicker.this.context, 2);
            this.imageGrid.setLayoutManager(layoutManager);
            if (this.gridAdapter != null) {
                this.gridAdapter.clearImages();
                this.gridAdapter = null;
            }
            this.gridAdapter = new PhotoGridAdapter(this.albumImages);
            this.imageGrid.setAdapter(this.gridAdapter);
            if (this.imageGridState != null) {
                layoutManager.onRestoreInstanceState(this.imageGridState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the strip's URIs to strings in strip order and reports them with their count,
     * single set to false and no single URI.
     */
    private void returnSelectedUris() {
        try {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < this.selectedAdapter.selectedUris.size(); i++) {
                arrayList.add(this.selectedAdapter.selectedUris.get(i).toString());
            }
            if (this.listener != null) {
                this.listener.onSelectionResult(arrayList, this.selectedAdapter.selectedUris.size(), false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the old flag before setting the new one, so when both indexes are equal the album
     * ends up selected; both rows are notified so their backgrounds are rebound.
     */
    private void switchAlbum(int newPosition, int oldPosition) {
        if (this.albums.size() > 0) {
            try {
                this.albums.get(oldPosition).setSelected(false);
                this.albumAdapter.notifyItemChanged(oldPosition);
                this.albums.get(newPosition).setSelected(true);
                this.albumAdapter.notifyItemChanged(newPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The album index before the latest album tap, passed to switchAlbum as the row to unmark.
     */
    private int previousPosition;
    private CardView cardContainer;
    private boolean threeColumns;
    private LinearLayout rootLayout;
    private RecyclerView imageGrid;
    private RecyclerView selectedList;
    private RecyclerView albumList;
    private Context context;
    private PhotoGridAdapter gridAdapter;
    private SelectedAdapter selectedAdapter;
    /**
     * Index into albums of the album whose images are shown; also returned by getCurrentAlbum for
     * the host to save.
     */
    public int currentAlbum;
    private SelectionListener listener;
    /**
     * The three saved states come from the host and are applied only once, when the first load
     * finishes.
     */
    private Parcelable albumListState;
    private Parcelable imageGridState;
    private Parcelable selectedListState;
    /**
     * Holds every load subscription; it is disposed and set to null by release.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean singleSelect;
    private AlbumAdapter albumAdapter;
    private TextView emptyText;
    /**
     * Square cell size computed from the container width; null until the first load finishes.
     */
    private FrameLayout.LayoutParams imageLayoutParams;
    private boolean selectInPlace;
    private int maxCount;
    private final ArrayList<AlbumInfo> albums = new ArrayList<>();
    /**
     * Replaced with a new list on each image load; PhotoGridAdapter keeps its own copy.
     */
    private ArrayList<Uri> albumImages;
    /**
     * Restored selection from the constructor; getSelectedUriStrings reads it only while the strip
     * adapter does not yet exist.
     */
    private final ArrayList<Uri> selectedUris = new ArrayList<>();
    private HashSet<String> seenBuckets;
    private LinearLayout doneBar;
    private AppCompatImageView doneButton;

    /**
     * Disposing cancels any load still in flight, and nulling context makes the Glide and
     * animation paths guarded by context checks do nothing.
     */
    public void release() {
        try {
            if (this.disposables != null) {
                this.disposables.dispose();
                this.disposables = null;
            }
            this.context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentAlbum() {
        return this.currentAlbum;
    }

    /**
     * Returns the album list's scroll state for the host to keep and pass back into the
     * constructor, or null if no layout manager has been set yet because loading has not finished.
     */
    public Parcelable getAlbumListState() {
        if (this.albumList.getLayoutManager() != null) {
            return this.albumList.getLayoutManager().onSaveInstanceState();
        }
        return null;
    }

    /**
     * Same as getAlbumListState for the image grid; the value is applied by restoreImageGrid on
     * the next construction.
     */
    public Parcelable getImageGridState() {
        if (this.imageGrid.getLayoutManager() != null) {
            return this.imageGrid.getLayoutManager().onSaveInstanceState();
        }
        return null;
    }

    /**
     * Same as getAlbumListState for the strip of picked images.
     */
    public Parcelable getSelectedListState() {
        if (this.selectedList.getLayoutManager() != null) {
            return this.selectedList.getLayoutManager().onSaveInstanceState();
        }
        return null;
    }

    /**
     * Reads the strip once it exists and the restored list before that, so saving state before
     * loading finishes still keeps the earlier selection.
     */
    public ArrayList<String> getSelectedUriStrings() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Uri uri : this.selectedAdapter != null ? this.selectedAdapter.selectedUris : this.selectedUris) {
            arrayList.add(uri.toString());
        }
        return arrayList;
    }

    /**
     * Every callback path either checks for null or is wrapped in a catch, so events before this
     * call are dropped rather than delivered.
     */
    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    /**
     * With nothing picked it sends onMessage(2); in single-select mode any non-empty selection is
     * returned; otherwise the count check below decides.
     */
    class DoneClickListener implements View.OnClickListener {
        DoneClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (GalleryPicker.this.selectedAdapter.selectedUris.size() > 0) {
                try {
                    if (GalleryPicker.this.singleSelect) {
                        GalleryPicker.this.returnSelectedUris();
                    } else {
                        try {
                            // Without single-select, exactly six images are required
                            if (GalleryPicker.this.selectedAdapter.selectedUris.size() == 6)
                                GalleryPicker.this.returnSelectedUris();
                            else
                                GalleryPicker.this.listener.onMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (GalleryPicker.this.listener != null) {
                GalleryPicker.this.listener.onMessage(2);
            }
        }
    }

    /**
     * onSelectionResult comes in two forms: the strip's URI strings with their count, single false
     * and a null URI, or a null list, count 0, single true and the tapped URI. onCountChanged
     * follows restore, add and remove; onMessage codes used are 1 for a wrong count, 2 for an
     * empty selection and 3 for reaching maxCount.
     */
    public interface SelectionListener {
        void onSelectionResult(ArrayList<String> uriStrings, int count, boolean single, Uri uri);

        void onCountChanged(int count);

        void onMessage(int messageType);
    }
}
