/*
 * Backs several tool pickers with one RecyclerView adapter. The ToolType passed at construction
 * fixes the row layout, the data source used when binding, and the callback fired on a tap. Taps
 * are delivered by casting the context to the matching listener interface, so the host must
 * implement the interface for each type it uses. FRAMES mode lays three lists end to end (resIds,
 * then borderIds, then frameIds) and marks the last segment with a download icon. It can also show
 * a "new" corner badge, driven by the "newFrame" flag in the "MyPref" shared preferences.
 */
package com.velradex.photog.frames.Activites.NameArt;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.R;
import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter to display recycler view.
 */
class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ItemViewHolder> {
    private List<Integer> resIds = Collections.emptyList();
    private LayoutInflater inflater;
    private FrameAssets.ToolType type;
    private Animation clickAnimation;
    private Context context;
    /**
     * The thumbnail most recently tapped in BG_COLOR mode. Its scale is reset to 1 when another
     * one is tapped.
     */
    private ImageView selectedView = null;
    /**
     * Row layout chosen in configure from the tool type. A type with no case in the switch leaves
     * it at 0.
     */
    private int layoutRes;
    private Boolean useBitmaps = false;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private ArrayList<Integer> frameIds;
    private ArrayList<Integer> borderIds;
    private File framesDir;
    /**
     * Snapshot of the files in the frames directory, taken once in configure. Files added later
     * only count after a new adapter is built, and the array is null when the directory cannot be
     * listed.
     */
    private File[] frameFiles;
    /**
     * In FRAMES mode this is the built-in frames plus the downloaded files. It is recomputed on
     * every bind and decides which row may carry the "new" badge.
     */
    private int frameCount;
    private SharedPreferences.Editor prefsEditor;
    private  SharedPreferences prefs;

    FrameAdapter(Context context, ArrayList<Integer> data, FrameAssets.ToolType type) {
        this.resIds = data;
        this.configure(context, type);
    }

    /**
     * Bitmap mode. Each row's content description is taken from FrameAssetCatalog.colorNames at
     * the same index, so that array needs at least as many entries as the bitmap list.
     */
    FrameAdapter(Context context, ArrayList<Bitmap> data, FrameAssets.ToolType type, Boolean usebitmaps) {
        this.bitmaps = data;
        this.useBitmaps = usebitmaps;
        this.configure(context, type);
    }

    /**
     * FRAMES mode needs this constructor, because getItemCount and binding read borderIds and
     * frameIds and only this constructor sets them. The boolean flag is not used.
     */
    FrameAdapter(Context context, ArrayList<Integer> data, ArrayList<Integer> borderIds, ArrayList<Integer> frameIds, FrameAssets.ToolType type, boolean f) {
        this.resIds = data;
        this.configure(context, type);
        this.frameIds = frameIds;
        this.borderIds = borderIds;
    }

    /**
     * Must run before any view is created: it sets the inflater, the context, the type and the
     * layout that onCreateViewHolder inflates.
     */
    private void configure(final Context context, final FrameAssets.ToolType type) {
        // Animation
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;

        switch (type) {
            case FANCYTEXT:
                layoutRes = R.layout.fancy_recycler_item;
                break;


            case BG_COLOR:
                layoutRes = R.layout.bg_color_recycler_item;
                break;

            case DOTS:
                layoutRes = R.layout.dots_recycler_item;
                break;

            case FRAMES:
                // mkdirs creates the directory on first use, so listFiles returns an empty array
                // instead of null when nothing has been downloaded yet.
                framesDir = new File(FrameAssets.getStorageRoot(context).toString() + "/Photog/.NameArt/frames/org");
                framesDir.mkdirs();
                frameFiles = framesDir.listFiles();
                prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();

                // Building the adapter in FRAMES mode clears the flag. The badge only appears if
                // something sets "newFrame" back to true before the rows are bound.
                prefsEditor.putBoolean("newFrame", false);
                prefsEditor.apply();
                layoutRes = R.layout.frame_recycler_item;
                break;

            case EFFECTS:
                layoutRes = R.layout.effects_item;
                break;

            case MASKS:
                layoutRes = R.layout.mask_itemview;
                break;

            case BRUSH_COLOR:
                layoutRes = R.layout.bg_color_recycler_item;
                break;

            case BG:
                layoutRes = R.layout.bg_recycler_item;
                break;
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The click handler below captures this position, so each tap reports the index the row
        // had when it was bound.
        final int index = holder.getAdapterPosition();

        if (useBitmaps) {
            holder.image.setImageBitmap(bitmaps.get(index));

            holder.image.setContentDescription(FrameAssetCatalog.colorNames[index]);

        } else if (FrameAssets.ToolType.MASKS == type) {
            holder.image.setImageResource(resIds.get(index));
        } else if (FrameAssets.ToolType.FRAMES == type) {

            if(frameFiles!=null)
                frameCount=resIds.size()+frameFiles.length;
            else
                frameCount=resIds.size();

            // Example of how rows map to the lists, with 10 resIds, 5 borderIds and 4 frameIds (19
            // rows): index 7 uses resIds[7], index 12 uses borderIds[2], and index 16 uses
            // frameIds[1].
            if (index < resIds.size()) {
                Glide.with(context).load(resIds.get(index)).placeholder(R.drawable.symbol1).into(holder.image);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.image.setContentDescription(FrameAssetCatalog.nameArtBorderNames[index]);

            } else if (index < (resIds.size() + borderIds.size())) {
                // In this branch the index is at least resIds.size(), so the difference is never
                // negative and Math.abs leaves it unchanged.
                Glide.with(context).load(borderIds.get(Math.abs(index - resIds.size()))).placeholder(R.drawable.symbol1).into(holder.image);
                holder.downloadIcon.setVisibility(View.GONE);
                String picturename = context.getResources().getResourceEntryName(borderIds.get(Math.abs(index - resIds.size())));
                setBorderDescription(holder.image, picturename, FrameAssetCatalog.nameArtBorderNames);
            } else {
                Glide.with(context).load(frameIds.get(index - (resIds.size() + borderIds.size()))).placeholder(R.drawable.symbol1).into(holder.image);
                String picturename = context.getResources().getResourceEntryName(frameIds.get(index - (resIds.size() + borderIds.size())));
                setBorderDescription(holder.image, picturename, FrameAssetCatalog.nameArtBorderNames);


                // Only rows from the frameIds segment show the download icon. The two branches
                // above hide it, because a recycled holder may still have it visible.
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // Example: with 10 resIds and 3 downloaded files, frameCount is 13. When the flag is
            // set, only index 12 shows the badge, and frameCount must be at least 4 for any badge
            // to appear. Any exception in either branch is printed and does not stop the bind.
            if(index <frameCount){
                try {
                    holder.newCorner.setVisibility(View.GONE);

                    // Mark the last frame as new when a new frame was added
                    if (prefs.getBoolean("newFrame", false) && frameCount>=4)
                    {
                        if (index != frameCount - 1)
                        {
                            holder.newCorner.setVisibility(View.GONE);
                        }
                        else {
                            holder.newCorner.setVisibility(View.VISIBLE);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {

                try {
                    holder.newCorner.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else {
            // FANCYTEXT, BG_COLOR, DOTS, EFFECTS, BRUSH_COLOR and BG rows all bind here. Each
            // takes its description from dotsNames at the same index.
            Glide.with(context).load(resIds.get(index)).placeholder(R.drawable.symbol1).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
            holder.image.setContentDescription(FrameAssetCatalog.dotsNames[index]);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BG has no case here, so tapping a BG row does nothing.
                switch (type) {
                    case FANCYTEXT:
                        ((FancyTextListener) context).onFancyTextSelected(index);
                        break;



                    case BG_COLOR:
                        holder.image.startAnimation(clickAnimation);
                        // The earlier selection is scaled back to 1 before this view is stored as
                        // the new selection.
                        if (selectedView != null) {
                            selectedView.setScaleX(1.0f);
                            selectedView.setScaleY(1.0f);
                        }
                        holder.image.setScaleX(1.0f);
                        holder.image.setScaleY(1.0f);
                        selectedView = holder.image;
                        ((BgColorListener) context).onBgColorSelected(index);
                        break;

                    case DOTS:
                        holder.image.startAnimation(clickAnimation);
                        ((DotsListener) context).onDotsSelected(index);
                        break;

                    case FRAMES:
                        holder.image.startAnimation(clickAnimation);
                        // clickAnimation is a single Animation shared by every row, so each tap
                        // replaces its listener. The frame callback fires only when the bounce
                        // ends, at the same time the badge is hidden and the flag is cleared.
                        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holder.newCorner.setVisibility(View.GONE);
                                prefsEditor.putBoolean("newFrame",false);
                                prefsEditor.apply();
                                ((FrameListener) context).onFrameSelected(index);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        break;

                    case EFFECTS:
                        holder.image.startAnimation(clickAnimation);
                        ((EffectListener) context).onEffectSelected(index, holder.image);
                        break;

                    case MASKS:
                        ((MaskListener) context).onMaskSelected(index);
                        break;

                    case BRUSH_COLOR:
                        holder.image.startAnimation(clickAnimation);

                        holder.image.setScaleX(1.0f);
                        holder.image.setScaleY(1.0f);
                        ((BrushColorListener) context).onBrushSelected(index);
                        break;

                }
            }
        });


    }

    /**
     * Maps a resource entry name containing nameart_boarder5 through nameart_boarder20 to the name
     * at the index one below that number. For example, "nameart_boarder12" gets boarderName[11].
     * Any other name leaves the view's description as it was, which may be a recycled row's old
     * text.
     */
    private void setBorderDescription(ImageView iv, String picturename, String[] boarderName) {
        if (picturename.contains("nameart_boarder5")) {
            iv.setContentDescription(boarderName[4]);
        } else if (picturename.contains("nameart_boarder6")) {
            iv.setContentDescription(boarderName[5]);
        } else if (picturename.contains("nameart_boarder7")) {
            iv.setContentDescription(boarderName[6]);
        } else if (picturename.contains("nameart_boarder8")) {
            iv.setContentDescription(boarderName[7]);
        } else if (picturename.contains("nameart_boarder9")) {
            iv.setContentDescription(boarderName[8]);
        } else if (picturename.contains("nameart_boarder10")) {
            iv.setContentDescription(boarderName[9]);
        } else if (picturename.contains("nameart_boarder11")) {
            iv.setContentDescription(boarderName[10]);
        } else if (picturename.contains("nameart_boarder12")) {
            iv.setContentDescription(boarderName[11]);
        } else if (picturename.contains("nameart_boarder13")) {
            iv.setContentDescription(boarderName[12]);
        } else if (picturename.contains("nameart_boarder14")) {
            iv.setContentDescription(boarderName[13]);
        } else if (picturename.contains("nameart_boarder15")) {
            iv.setContentDescription(boarderName[14]);
        } else if (picturename.contains("nameart_boarder16")) {
            iv.setContentDescription(boarderName[15]);
        } else if (picturename.contains("nameart_boarder17")) {
            iv.setContentDescription(boarderName[16]);
        } else if (picturename.contains("nameart_boarder18")) {
            iv.setContentDescription(boarderName[17]);
        } else if (picturename.contains("nameart_boarder19")) {
            iv.setContentDescription(boarderName[18]);
        } else if (picturename.contains("nameart_boarder20")) {
            iv.setContentDescription(boarderName[19]);
        }


    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutRes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // FRAMES mode counts all three lists, bitmap mode counts the bitmaps, and every other type
        // counts resIds.
        return useBitmaps ? bitmaps.size() : FrameAssets.ToolType.FRAMES == type ? resIds.size() + frameIds.size() + borderIds.size() : resIds.size();
    }

    /**
     * All layouts share these view IDs. A layout without the download icon or the corner badge
     * leaves that field null, and only FRAMES binding touches them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        private RelativeLayout newCorner;
        ImageView downloadIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fancy_item_iv);
            ImageView draw = itemView.findViewById(R.id.dwnld_frameicon_nameart);
            downloadIcon = itemView.findViewById(R.id.dwnld_frameicon_nameart);


            newCorner = itemView.findViewById(R.id.cornerNew);


        }
    }

    /**
     * The host context must implement this and the interfaces below for the tool types it shows.
     * Each receives the row's adapter position.
     */
    interface FancyTextListener {
        void onFancyTextSelected(int position);
    }



    interface BgColorListener {
        void onBgColorSelected(int position);
    }

    interface DotsListener {
        void onDotsSelected(int position);
    }

    interface FrameListener {
        void onFrameSelected(int position);
    }

    interface EffectListener {
        /**
         * Also receives the tapped thumbnail view.
         */
        void onEffectSelected(int position, ImageView iv);
    }

    interface MaskListener {
        void onMaskSelected(int position);
    }

    interface BrushColorListener {
        void onBrushSelected(int position);
    }




}
