/*
 * Shows the device's images from one album, chosen by bucket name, in a two-column staggered grid
 * and keeps that grid in step with edits made elsewhere. onCreateView starts an RxJava load that
 * queries MediaStore on an io thread into mediaItems, then on the main thread builds a
 * MediaAdapter over that same list. A tap bounces the cell and, through ShareAnimationListener,
 * starts MyShareActivity with request code 12345; onActivityResult reads the deleted items it
 * returns and removes them from the list. onResume inserts a newly saved file at the top when a
 * shared-preferences flag is set, and onDestroyView disposes any pending load.
 */
package app.draralio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.media.Media;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import pl.droidsonroids.gif.GifImageView;

public class GalleryFragment extends Fragment {

    /**
     * Holds the load subscription so onDestroyView can dispose it before the views go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Single list backing the adapter, also read by ShareAnimationListener; it is filled on an io
     * thread and read on the main thread only after the load emits.
     */
    final ArrayList<Media> mediaItems = new ArrayList<>();
    /**
     * Weak reference to the hosting activity, set in onCreateView; if it has been collected, get()
     * returns null and the resulting exception in the load reaches onError.
     */
    WeakReference<Context> contextRef;
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private ProgressBar progressBar;
    private MediaAdapter adapter;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Emits one value, so the map step in loadMediaAsync runs the store query exactly once per
     * subscription.
     */
    private static Observable<String> emptySource() {
        return Observable.just("");
    }

    /**
     * The emitted string is ignored; this only adapts loadMediaFromStore to the map step.
     */
    private Boolean reloadMedia(String value) {
        return loadMediaFromStore();
    }

    /**
     * Removes each item in the deleted_list extra by a linear id scan, taking only the first
     * match. For ids [5, 7, 9] and deleted [7], index 1 goes, then notifyItemRemoved(1) and
     * notifyItemRangeChanged(1, 2) rebind the shifted cells. Ids not in the list are skipped, and
     * any exception, such as from a null intent, is printed and swallowed.
     */
    private void removeDeletedMedia(Intent data) {
        try {
            ArrayList<Media> arrayDeletedGif = data.getParcelableArrayListExtra("deleted_list");
            if (arrayDeletedGif != null && arrayDeletedGif.size() > 0) {
                for (int j = 0; j < arrayDeletedGif.size(); j++) {
                    long deleteMediaId = arrayDeletedGif.get(j).getId();
                    int posOfRemovedItem = -1;
                    for (int i = 0; i < mediaItems.size(); i++) {
                        if (mediaItems.get(i).getId() == deleteMediaId) {
                            posOfRemovedItem = i;
                            break;
                        }
                    }
                    if (posOfRemovedItem > -1) {
                        mediaItems.remove(posOfRemovedItem);
                        adapter.notifyItemRemoved(posOfRemovedItem);
                        adapter.notifyItemRangeChanged(posOfRemovedItem, mediaItems.size());
                    }
                }
                // Shows the placeholder once the last item is gone.
                if (mediaItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                arrayDeletedGif.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs loadMediaFromStore on an io thread and delivers its result to the main thread; the
     * returned disposable is added to disposables.
     */
    private void loadMediaAsync() {
        try {
            GalleryFragment fragment = this;
            this.disposables.add(emptySource()
                    .map(fragment::reloadMedia)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            try {
                                // Called during subscription from onCreateView, on the main
                                // thread, before the query runs, so the spinner shows while the
                                // store is read.
                                if (progressBar.getVisibility() == View.GONE) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Boolean value) {
                            try {
                                // On Android 11 (API R) and later the list is reversed, so the
                                // newest-first order from the query becomes oldest-first.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Collections.reverse(mediaItems);
                                }
                                progressBar.setVisibility(View.GONE);

                                if (mediaItems.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    // Each load that finds items creates a new grid layout and
                                    // adapter; an empty result leaves adapter null, which onResume
                                    // handles.
                                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                                    adapter = new MediaAdapter(GalleryFragment.this.getContext());
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    if (emptyView != null) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            try {
                                progressBar.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mediaItems from MediaStore: images whose bucket name equals the album argument,
     * newest DATE_TAKEN first.
     */
    private Boolean loadMediaFromStore() {
        mediaItems.clear();

        String selection = "bucket_display_name=? ";  // Filter by album (bucket) name
        String[] selectionArgs = {"Photog"};  // Album name
        ContentResolver contentResolver = contextRef.get().getContentResolver();

        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT},
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_TAKEN + " DESC"
        );

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                    // Only names ending in these lower-case extensions are kept, so a name ending
                    // in .JPG is skipped; a .gif keeps its name and later gets the badge.
                    if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".gif")) {
                        long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        // The content URI is the collection URI with the row id appended;
                        // removeDeletedMedia matches items by that same id.
                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);

                        Media entity = new Media();
                        entity.setUri(contentUri.toString());
                        entity.setName(fileName);
                        entity.setId(imageId);
                        mediaItems.add(entity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        try {
            // When the flag is true, the file named by save_file_uri and file_name is inserted at
            // the top of the grid.
            if (prefs.getBoolean("isToUpdateSaveFile", false)) {
                String savedUri = prefs.getString("save_file_uri", "");
                String fileName = prefs.getString("file_name", "");
                Media entity = new Media();
                entity.setUri(savedUri);
                entity.setName(fileName);
                // The id is the URI's last path segment, so a URI ending in /42 gives id 42; a
                // non-numeric segment throws, the insert is skipped and the flag stays set.
                entity.setId(ContentUris.parseId(Uri.parse(savedUri)));

                // An empty grid at load left no adapter: set it up as a load that found items does.
                if (adapter == null) {
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    adapter = new MediaAdapter(getContext());
                    recyclerView.setAdapter(adapter);
                }
                adapter.insertMedia(entity, 0);

                // Scrolls to the new first item so it is visible.
                recyclerView.scrollToPosition(0);

                if (mediaItems.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Clearing the flag after insertion keeps later resumes from adding the same file
                // again.
                prefsEditor.putBoolean("isToUpdateSaveFile", false);
                prefsEditor.apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }



    /**
     * Adapter over the outer fragment's mediaItems; it holds no list of its own, so each change
     * made to that list must be followed by the matching notify call.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
        // Outer fragment, used by ShareAnimationListener
        final GalleryFragment fragment = GalleryFragment.this;
        private final Animation itemClick;
        private final DisplayMetrics displayMetrics;
        private final Context context;

        public class MediaViewHolder extends RecyclerView.ViewHolder {
            private final GifImageView image;
            private final CardView card;
            ImageView gifBadge;

            public MediaViewHolder(View view) {
                super(view);

                this.image = (GifImageView) view.findViewById(R.id.creation_imageView);
                this.card = view.findViewById(R.id.rel_gif);
                this.gifBadge = view.findViewById(R.id.gifplay);
            }
        }

        MediaAdapter(Context context) {
            this.context = context;
            this.itemClick = AnimationUtils.loadAnimation(context, R.anim.bounce);
            // Read once and used to size every cell.
            this.displayMetrics = context.getResources().getDisplayMetrics();
        }

        /**
         * One Animation instance is shared by all cells, so each click sets a listener bound to
         * the clicked holder; the share screen opens when the bounce ends.
         */
        private void animateClick(MediaViewHolder holder, View view) {
            holder.card.startAnimation(itemClick);
            itemClick.setAnimationListener(new ShareAnimationListener(this, holder));
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {
            try {
                // Each cell is a square half the screen width, for example 540 by 540 pixels on a
                // 1080-pixel-wide screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 2);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.card.setLayoutParams(params);
                // Reads the item at the holder's current adapter position rather than the position
                // argument.
                if (mediaItems.get(holder.getAdapterPosition()).getName().endsWith(".gif")) {
                    holder.gifBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.gifBadge.setVisibility(View.GONE);
                }
                // Glide shows a thumbnail at a tenth of the size first, then the full image.
                Glide.with(context).load(Uri.parse(mediaItems.get(holder.getAdapterPosition()).getUri())).thumbnail(0.1f).into(holder.image);
                holder.card.setOnClickListener(view -> animateClick(holder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.image_adapter_creations, parent, false);
            return new MediaViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mediaItems.size();
        }

        /**
         * Adds into the shared list and notifies; a position outside 0 to size throws, is printed,
         * and nothing is inserted.
         */
        public void insertMedia(Media media, int position) {
            try {
                mediaItems.add(position, media);
                notifyItemInserted(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12345 is the request code ShareAnimationListener passes to startActivityForResult.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                // The removal runs 250 ms later on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(() -> removeDeletedMedia(data), 250L);
            }
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.creation_display1, container, false);
        recyclerView = view.findViewById(R.id.gridview);
        emptyView = view.findViewById(R.id.noImage);
        progressBar = view.findViewById(R.id.progress_bar);

        // A weak reference, so the background load does not keep the activity reachable.
        contextRef = new WeakReference<>(getActivity());
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        // Clearing the flag here means onResume only inserts files flagged after this view was created.
        prefsEditor.putBoolean("isToUpdateSaveFile", false);
        prefsEditor.apply();
        loadMediaAsync();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the pending load so its main-thread callbacks never touch views of the
        // destroyed layout, and the container stays usable for the next onCreateView.
        disposables.clear();
        super.onDestroyView();
    }

}
