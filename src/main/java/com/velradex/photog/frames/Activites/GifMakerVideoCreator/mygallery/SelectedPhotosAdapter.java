/*
 * Shows the picked photos as a horizontal list of thumbnails, each with its own remove button,
 * over a list that the caller hands in. The adapter only reads that list. A remove tap goes to the
 * caller's OnRemoveListener, which is expected to change the list and then call refresh() so the
 * rows are drawn again.
 */
package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.photog.frames.R;

import java.io.File;
import java.util.List;

/**
 * The strip of picked photos under the grid. Each entry shows its photo and a remove mark; the
 * list is the grid adapter's own selection, so refresh() shows its current state.
 */
public class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.SelectedHolder> {

    private final Activity activity;
    /**
     * The field keeps the caller's list itself, not a copy, so getItemCount and onBindViewHolder
     * always see its current contents.
     */
    private final List<SelectedPhoto> selectedPhotos;
    private ItemClickListener clickListener;
    private OnRemoveListener<SelectedPhoto> removeListener;

    public SelectedPhotosAdapter(Activity activity, List<SelectedPhoto> selectedPhotos) {
        this.activity = activity;
        this.selectedPhotos = selectedPhotos;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRemoveListener(OnRemoveListener<SelectedPhoto> removeListener) {
        this.removeListener = removeListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.picker_selected_photo_item, parent, false);
        return new SelectedHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectedHolder holder, int position) {
        SelectedPhoto selectedPhoto = selectedPhotos.get(position);
        // Glide loads the file at the entry's path in the background and centre-crops it into the
        // thumbnail.
        Glide.with(activity).load(new File(selectedPhoto.getPath())).centerCrop().into(holder.image);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not taken from bind time, because earlier
                // removals can move this row. A holder with no current position (NO_POSITION)
                // ignores the tap.
                int index = holder.getAdapterPosition();
                if (removeListener != null && index != RecyclerView.NO_POSITION) {
                    // The listener gets both the index and the entry, so it can remove one of two
                    // equal photos by its place in the list.
                    removeListener.onRemove(index, selectedPhotos.get(index));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedPhotos.size();
    }

    static class SelectedHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView remove;

        SelectedHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picker_selected_image);
            remove = itemView.findViewById(R.id.picker_selected_remove);
        }
    }
}
