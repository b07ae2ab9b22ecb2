/*
 * A RecyclerView adapter that shows effect thumbnails, either from a list of bitmaps or as
 * resource ids loaded through Glide, chosen by the usesBitmaps flag. Each bound item plays a
 * bounce animation when tapped and reports its position to the context, which is cast to
 * OnItemClickListener. The constructor shown takes bitmaps and sets the flag to true.
 */
package com.velradex.photog.frames.Activites.PhotoEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.R;

import java.util.ArrayList;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.ImageViewHolder> {
  private LayoutInflater inflater;
  private ArrayList<Bitmap> bitmaps = new ArrayList<>();
  private int[] effectIds;
  private int itemLayoutId;
  private Animation bounceAnimation;
  /**
   * The flag decides both what onBindViewHolder shows and what getItemCount counts, so the two
   * stay consistent.
   */
  private final boolean usesBitmaps;
  private Context context;

  class ImageViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;

    ImageViewHolder(View v) {
      super(v);
      imageView = v.findViewById(R.id.iv);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(int position, ImageView imageView);
  }

  public EffectsAdapter(Context context, ArrayList<Bitmap> bitmaps) {
    this.bitmaps = bitmaps;
    usesBitmaps = true;
    initialize(context);
  }

  private void initialize(Context context) {
    bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
    inflater = LayoutInflater.from(context);
    this.context = context;
    this.itemLayoutId = R.layout.effects_item_pe;
  }

  @Override
  public void onBindViewHolder(final EffectsAdapter.ImageViewHolder holder, final int position) {
    if (usesBitmaps) {
      holder.imageView.setImageBitmap(bitmaps.get(position));
      // FrameAssetCatalog.colorEffectNames needs an entry for every bitmap position, or this
      // lookup goes out of bounds.
      holder.imageView.setContentDescription(FrameAssetCatalog.colorEffectNames[position]);
    } else {
      // thumbnail(0.1f) shows a tenth-size version while the full image loads.
      Glide.with(context).load(effectIds[position]).thumbnail(0.1f).into(holder.imageView);
    }

    holder.imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The context must implement OnItemClickListener, or this cast throws ClassCastException
        // on the first tap.
        holder.imageView.startAnimation(bounceAnimation);
        ((OnItemClickListener)context).onItemClick(position, holder.imageView);
      }
    });
  }
  @Override
  public EffectsAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(itemLayoutId, parent, false);
    return new ImageViewHolder(v);
  }

  @Override
  public int getItemCount() {
    if (usesBitmaps) {
      return bitmaps.size();
    } else {
      return effectIds.length;
    }
  }
}
