package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velradex.photog.frames.R;

import java.io.File;
import java.util.List;

/**
 * The album list of the picker: cover, name and photo count of each album. The list is the one
 * the grid adapter holds, so notifyDataSetChanged() shows what the loader put in it.
 */
public class AlbumListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PhotoDirectory> albums;

    public AlbumListAdapter(Activity activity, List<PhotoDirectory> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.picker_album_item, parent, false);
        }
        PhotoDirectory album = albums.get(position);
        ImageView cover = view.findViewById(R.id.picker_album_cover);
        TextView name = view.findViewById(R.id.picker_album_name);
        TextView count = view.findViewById(R.id.picker_album_count);
        if (album.getCoverPath() != null) {
            Glide.with(activity).load(new File(album.getCoverPath())).centerCrop().into(cover);
        } else {
            Glide.with(activity).load((File) null).into(cover);
        }
        name.setText(album.getDisplayName());
        count.setText(String.valueOf(album.getPhotos().size()));
        return view;
    }
}
