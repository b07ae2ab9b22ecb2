package com.velradex.photog.frames.Activites.BgChanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import java.util.ArrayList;

/**
 * The Bg Changer's two strips. FRAMES: background icons, position 0 the gallery, then the
 * built-in backgrounds, the downloaded ones and the ones still to download (marked with a
 * download sign); a tap calls onFrameSelected(position). EFFECTS: effect previews; a tap calls
 * onEffectSelected(position).
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ItemHolder> {

    public interface OnEffectSelectListener {
        void onEffectSelected(int position);
    }

    public interface OnFrameSelectListener {
        void onFrameSelected(int position);
    }

    private final Context context;
    private final FrameAssets.EditorTab tab;
    private int[] icons;
    private ArrayList<Integer> downloadedIconIds;
    private ArrayList<Integer> missingIconIds;
    private ArrayList<Bitmap> bitmaps;
    private int itemCount;
    private OnEffectSelectListener effectListener;

    /** Background strip; context is the OnFrameSelectListener. */
    public BackgroundAdapter(Context context, int[] icons, ArrayList<Integer> downloadedIconIds,
                             ArrayList<Integer> missingIconIds, FrameAssets.EditorTab tab, int itemCount) {
        this.context = context;
        this.icons = icons;
        this.downloadedIconIds = downloadedIconIds;
        this.missingIconIds = missingIconIds;
        this.tab = tab;
        this.itemCount = itemCount;
    }

    /** Effect strip of bitmaps; listener null: context is the OnEffectSelectListener. */
    public BackgroundAdapter(Context context, ArrayList<Bitmap> bitmaps, FrameAssets.EditorTab tab,
                             OnEffectSelectListener listener) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.tab = tab;
        this.itemCount = bitmaps.size();
        this.effectListener = listener != null ? listener : (OnEffectSelectListener) context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.bgchanger_strip_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.badge.setVisibility(View.GONE);
        if (tab == FrameAssets.EditorTab.EFFECTS) {
            holder.image.setImageBitmap(bitmaps.get(position));
        } else if (position < icons.length) {
            holder.image.setImageResource(icons[position]);
        } else if (position < icons.length + downloadedIconIds.size()) {
            holder.image.setImageResource(downloadedIconIds.get(position - icons.length));
        } else {
            holder.image.setImageResource(missingIconIds.get(position - icons.length - downloadedIconIds.size()));
            holder.badge.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                if (tab == FrameAssets.EditorTab.EFFECTS) {
                    effectListener.onEffectSelected(clickedPosition);
                } else {
                    ((OnFrameSelectListener) context).onFrameSelected(clickedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView badge;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.bgchanger_item_image);
            badge = itemView.findViewById(R.id.bgchanger_item_badge);
        }
    }
}
