/*
 * Hosts the photo grid and the album list that PhotoPickerActivityForFrames drives, and starts a
 * MediaStoreLoader when it is created. One items list is shared: onCreateView gives that same
 * instance to both adapters, and the loader callback refills it in place and refreshes both. The
 * loader is started in onCreate, before onCreateView builds the adapters. Its callback therefore
 * needs the view to exist by the time the query finishes.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {

    private MultiPhotoAdapter mediaAdapter;
    private AlbumListAdapter thumbnailAdapter;
    /**
     * Owned here and filled only through clear and addAll, so both adapters keep pointing at the
     * same list.
     */
    private List<PhotoDirectory> items;

    public AlbumListAdapter getThumbnailAdapter() {
        return thumbnailAdapter;
    }

    public MultiPhotoAdapter getMediaAdapter() {
        return mediaAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        setHasOptionsMenu(true);
        Bundle mediaStoreArgs = new Bundle();
        // The callback runs on the UI thread from MediaStoreLoader's onPostExecute and replaces
        // the whole album list.
        MediaStoreLoader loader = new MediaStoreLoader(getActivity(), mediaStoreArgs, new OnPhotosLoaded() {
            @Override
            public void onLoaded(List<PhotoDirectory> albums) {
                items.clear();
                items.addAll(albums);
                mediaAdapter.refresh();
                thumbnailAdapter.notifyDataSetChanged();
            }
        });
        loader.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        // Built on every view creation, over the same items list, so loaded albums survive view
        // re-creation.
        mediaAdapter = new MultiPhotoAdapter(getActivity().getApplicationContext(), items);
        thumbnailAdapter = new AlbumListAdapter(getActivity(), items);
        RecyclerView mediaGrid = (RecyclerView) v.findViewById(R.id.rv_photos);
        // Two vertical columns; items may move between columns to fill gaps.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        mediaGrid.setLayoutManager(gridLayoutManager);
        mediaGrid.setAdapter(mediaAdapter);
        mediaGrid.setItemAnimator(new DefaultItemAnimator());
        mediaAdapter.setSelectionListener(new OnSelectionListener() {
        });
        return v;
    }

    public void setSelectionMode(FrameAssets.SelectionMode selectionMode)
    {

    }

    public void setPickerStyle(FrameAssets.PickerSource pickerStyle)
    {

    }
}
