/*
 * Shows the photos of the current album as a grid of square thumbnails, three cells across the
 * screen. Album and selection state come from the SelectableAdapter superclass. Each thumbnail is
 * loaded from its file with Glide. A photo with a selection count above zero is tinted with the
 * theme's accent colour. Taps go to the registered OnPhotoClickListener.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.photog.frames.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiPhotoAdapter extends SelectableAdapter<MultiPhotoAdapter.PhotoViewHolder> {

    /**
     * Side length in pixels of each square cell, set by the two-argument constructor to a third of
     * the screen width: 1080 pixels wide gives 360, and integer division drops any remainder.
     */
    int itemSize;
    /**
     * Reads colorAccent from the context's theme, falls back to 0 when the attribute cannot be
     * resolved, and recycles the TypedArray before returning.
     */
    private int getAccentColor()
    {
        TypedValue typedValue = new TypedValue();
        TypedArray attributes = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        int color = attributes.getColor(0, 0);
        attributes.recycle();

        return color;
    }
    public ArrayList<String> getSelectedPaths(){
        // The result holds the path of each selected photo, in selection order. The count only sets
        // the initial capacity.
        ArrayList<String> list = new ArrayList<>(getSelectedCount());
        for(SelectedPhoto item:selectedPhotos){
            list.add(item.getPath());
        }
        return list;
    }
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            // Square cells, three per screen width
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize,itemSize);
            itemView.setLayoutParams(params);
        }
    }

    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays null until setOnPhotoClickListener is called, and while it is null, taps on photos are
     * ignored.
     */
    private OnPhotoClickListener listener = null;
    MultiPhotoAdapter(Context context, List<PhotoDirectory> albums) {
        this.photoDirectories = albums;
        this.context = context;
        inflater = LayoutInflater.from(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        itemSize = width / 3;
    }

    @Override
    public int getItemCount() {
        // With no albums there are no rows. Otherwise the row count is the size of the album shown.
        return photoDirectories.size() == 0 ? 0 : getCurrentPhotos().size();
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        // Any failure while binding is only printed, so the row
        // keeps whatever the recycled holder last showed.
        try {
            final Photo item = getCurrentPhotos().get(position);
            Glide.with(context).load(new File(item.getPath())).centerCrop().skipMemoryCache(false).placeholder(R.drawable.vfvf).error(R.drawable.ic_broken_image_black_48dp).into(holder.photo);
            final int count = item.getSelectedCount();
            Drawable myDrawable = context.getResources().getDrawable(R.drawable.vfvf);
            // The else branch clears the filter so that a recycled view does not keep the tint of
            // a photo it showed before.
            if (count > 0) {
                holder.photo.setColorFilter(new PorterDuffColorFilter(getAccentColor(), PorterDuff.Mode.MULTIPLY));
            } else {
                holder.photo.clearColorFilter();
            }

            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // count was captured when the row was bound, while getSelectedCount() is
                        // read at tap time, so the listener gets this photo's count as of binding
                        // and the overall count as of the tap.
                        listener.onPhotoClick(position, item, getSelectedCount(), count);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_multi_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Assigns nothing, so context, inflater and itemSize keep their default values.
     */
    public MultiPhotoAdapter() {
    }

    void setSelectionListener(OnSelectionListener listener) {

    }
}
