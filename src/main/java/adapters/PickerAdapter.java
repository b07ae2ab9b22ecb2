/*
 * Backs a RecyclerView picker for stickers, frames or backgrounds, chosen by the AssetCategory
 * passed in. Item positions run through three id lists in order: default ids, then extra ids, then
 * downloaded ids. Binding loads each image, sets its content description, toggles the download
 * icon and "new" corner, and attaches a click handler. A tap plays the shared bounce animation;
 * when it ends, the hosting context receives the position through that kind's listener interface.
 * The "newFrame" and "newBg" preferences decide whether the last item shows a "new" corner.
 */
package adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;

import java.io.File;
import java.util.ArrayList;

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.ItemHolder> {
    private int layoutResId;
    Context context;
    private SharedPreferences prefs;
    /**
     * Positions 0 to size-1 map here. For frames and backgrounds these positions also index the
     * catalog name arrays directly.
     */
    private ArrayList<Integer> defaultIds;
    private ArrayList<Integer> extraIds = new ArrayList<>();
    private ArrayList<Integer> downloadedIds = new ArrayList<>();
    private String[] descriptions;
    private File folder;
    /**
     * This is listed once in setUp. It stays null for stickers, and also when listFiles returns
     * null for the folder.
     */
    private File[] files;
    /**
     * This is recomputed on every bind from defaultIds and files. It decides which item may show
     * the "new" corner and is counted separately from getItemCount.
     */
    private int itemTotal;
    /**
     * One instance is shared by all items. Each tap replaces its listener, so only the listener
     * from the latest tap gets the end callback.
     */
    Animation bounceAnimation;
    /**
     * FrameAnimationListener and BackgroundAnimationListener set these when a pick completes.
     */
    int lastFramePos, lastBackgroundPos;
    /**
     * The animation listeners share this editor and clear the "new" flags through it.
     */
    SharedPreferences.Editor prefsEditor;
    private LayoutInflater inflater;

    private FrameAssets.AssetCategory assetType;


    public PickerAdapter(Context context, ArrayList<Integer> defaultIds, ArrayList<Integer> extraIds,ArrayList<Integer> downloadedIds, FrameAssets.AssetCategory assetType) {

        this.context = context;
        this.defaultIds = defaultIds;
        this.assetType = assetType;
        this.extraIds=extraIds;
        this.downloadedIds=downloadedIds;
        setUp(assetType);
    }

    /**
     * Runs once from the constructor. It resets both "new" flags in MyPref to false, so a corner
     * appears only if a flag is set true afterwards. It then loads the bounce animation and picks
     * the item layout. Frames and backgrounds also create their storage folder if it is absent and
     * list its files.
     */
    private void setUp(FrameAssets.AssetCategory assetType) {
        prefs = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("newFrame",false);
        prefsEditor.apply();
        prefsEditor.putBoolean("newBg",false);
        prefsEditor.apply();
        inflater = LayoutInflater.from(context);

        bounceAnimation = AnimationUtils.loadAnimation(context,R.anim.bounce);

        switch (assetType){
            case STICKERS:
                layoutResId = R.layout.stickers_recyclerview_item;
                break;
            case FRAMES:
                layoutResId = R.layout.framess_recyclerview_item;
                folder = new File(FrameAssets.getStorageRoot(context).toString()+"/Photog/.echo/frames/orig");
                folder.mkdirs();
                // listFiles returns null if the path is not a readable directory, and
                // onBindViewHolder checks for that.
                files = folder.listFiles();
                break;
            case BACKGROUNDS:
                layoutResId = R.layout.backgrounds_recyclerv_item;
                folder = new File(FrameAssets.getStorageRoot(context).toString()+"/Photog/.echo/bg/orig");
                folder.mkdirs();
                files = folder.listFiles();

                break;
        }
    }

    /**
     * Looks up views according to assetType. The download icons and newCorner are found only for
     * the kinds whose layout has them, so for stickers they stay null.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageView bgDownloadIcon,frameDownloadIcon;
        RelativeLayout newCorner;

        ItemHolder(View itemView) {
            super(itemView);
            if (assetType == FrameAssets.AssetCategory.BACKGROUNDS) {
                imageView = (ImageView) itemView.findViewById(R.id.recyclerv_item_imageview);

                bgDownloadIcon=(ImageView) itemView.findViewById(R.id.bgDownloadSymbol);
                newCorner = (RelativeLayout) itemView.findViewById(R.id.cornerNew);

            }
            else if(assetType== FrameAssets.AssetCategory.FRAMES) {
                imageView = (ImageView) itemView.findViewById(R.id.recyclerv_item_imageview);
                frameDownloadIcon=(ImageView) itemView.findViewById(R.id.frames_download);
                newCorner = (RelativeLayout) itemView.findViewById(R.id.cornerNew);
            }
            else{
                imageView = (ImageView) itemView.findViewById(R.id.recyclerv_item_imageview);
            }
        }
    }

    /**
     * Checks the resource entry name with contains against "bg5" through "bg20", in that order,
     * and uses the number as the index into bgname; "bg12", for example, sets bgname[12]. A name
     * matching none of them leaves the view's previous description in place, which on a recycled
     * view may belong to another item.
     */
    private void applyBgDescription(View v,String name,String[] bgname) {
        if(name.contains("bg5")){
            v.setContentDescription(bgname[5]);
        }
        else if(name.contains("bg6")){
            v.setContentDescription(bgname[6]);
        }
        else if(name.contains("bg7")){
            v.setContentDescription(bgname[7]);
        }
        else if(name.contains("bg8")){
            v.setContentDescription(bgname[8]);
        }
        else if(name.contains("bg9")){
            v.setContentDescription(bgname[9]);
        }
        else if(name.contains("bg10")){
            v.setContentDescription(bgname[10]);
        }
        else if(name.contains("bg11")){
            v.setContentDescription(bgname[11]);
        }
        else if(name.contains("bg12")){
            v.setContentDescription(bgname[12]);
        }
        else if(name.contains("bg13")){
            v.setContentDescription(bgname[13]);
        }
        else if(name.contains("bg14")){
            v.setContentDescription(bgname[14]);
        }
        else if(name.contains("bg15")){
            v.setContentDescription(bgname[15]);
        }
        else if(name.contains("bg16")){
            v.setContentDescription(bgname[16]);
        }
        else if(name.contains("bg17")){
            v.setContentDescription(bgname[17]);
        }
        else if(name.contains("bg18")){
            v.setContentDescription(bgname[18]);
        }
        else if(name.contains("bg19")){
            v.setContentDescription(bgname[19]);
        }
        else if(name.contains("bg20")){
            v.setContentDescription(bgname[20]);
        }

    }

    /**
     * Uses the same scheme for frames: "border5" to "border20" pick borderName[5] to
     * borderName[20], so "border9" gives borderName[9]. Any other name leaves the description
     * unchanged.
     */
    private void applyBorderDescription(ImageView v,String entryName,String[] borderName) {
        if(entryName.contains("border5")){
            v.setContentDescription(borderName[5]);
        }
        else if(entryName.contains("border6")){
            v.setContentDescription(borderName[6]);
        }
        else if(entryName.contains("border7")){
            v.setContentDescription(borderName[7]);
        }
        else if(entryName.contains("border8")){
            v.setContentDescription(borderName[8]);
        }
        else if(entryName.contains("border9")){
            v.setContentDescription(borderName[9]);
        }
        else if(entryName.contains("border10")){
            v.setContentDescription(borderName[10]);
        }
        else if(entryName.contains("border11")){
            v.setContentDescription(borderName[11]);
        }
        else if(entryName.contains("border12")){
            v.setContentDescription(borderName[12]);
        }
        else if(entryName.contains("border13")){
            v.setContentDescription(borderName[13]);
        }
        else if(entryName.contains("border14")){
            v.setContentDescription(borderName[14]);
        }
        else if(entryName.contains("border15")){
            v.setContentDescription(borderName[15]);
        }
        else if(entryName.contains("border16")){
            v.setContentDescription(borderName[16]);
        }
        else if(entryName.contains("border17")){
            v.setContentDescription(borderName[17]);
        }
        else if(entryName.contains("border18")){
            v.setContentDescription(borderName[18]);
        }
        else if(entryName.contains("border19")){
            v.setContentDescription(borderName[19]);
        }
        else if(entryName.contains("border20")){
            v.setContentDescription(borderName[20]);
        }

    }



    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
            // The holder's adapter position drives every lookup below and is captured by the click
            // handlers.
            final int thisPos = holder.getAdapterPosition();

        // itemTotal counts defaults plus the files found in the storage folder at construction,
        // not the extra and downloaded lists that getItemCount uses. With no folder listing it
        // falls back to defaultIds alone.
        if(files != null)
            itemTotal = defaultIds.size() + files.length;
        else
            itemTotal = defaultIds.size();

        // Stickers load only from defaultIds, indexed directly by position.
        if(assetType == FrameAssets.AssetCategory.STICKERS) {
            Glide.with(context).load(defaultIds.get(thisPos)).placeholder(R.drawable.symbol2).into(holder.imageView);
            // sticker items have no "new" corner view
            if (holder.newCorner != null)
                holder.newCorner.setVisibility(View.GONE);
        }else if(assetType == FrameAssets.AssetCategory.FRAMES){
            // Frame positions fall into three ranges. With 10 defaults, 3 extras and 2 downloads,
            // position 4 is default 4, position 11 is extra 11-10=1, and position 14 is download
            // 14-(10+3)=1.
            if (thisPos < defaultIds.size()) {
                // Defaults are set directly as resources, with no placeholder. Their description
                // comes from borderNames by the same index.
                holder.imageView.setImageResource(defaultIds.get(thisPos));
                holder.frameDownloadIcon.setVisibility(View.GONE);
                holder.imageView.setContentDescription(FrameAssetCatalog.borderNames[thisPos]);
            } else if (thisPos  < defaultIds.size() + extraIds.size()){

                Glide.with(context).load(extraIds.get(thisPos-defaultIds.size())).placeholder(R.drawable.symbol2).into(holder.imageView);
                holder.frameDownloadIcon.setVisibility(View.GONE);

                // For extra and downloaded frames, the resource's entry name picks the
                // description, not its position.
                String entryName = context.getResources().getResourceEntryName(extraIds.get(thisPos-defaultIds.size()));
                String[] borderName = descriptions = FrameAssetCatalog.borderNames;
                applyBorderDescription(holder.imageView,entryName, borderName);
            }
            else{
                Glide.with(context).load(downloadedIds.get(thisPos-(defaultIds.size()+extraIds.size()))).placeholder(R.drawable.symbol2).into(holder.imageView);
                // Every branch sets the icon's visibility explicitly, so a recycled holder does
                // not keep the icon state of its previous item.
                holder.frameDownloadIcon.setVisibility(View.VISIBLE);
                String entryName = context.getResources().getResourceEntryName(downloadedIds.get(thisPos-(defaultIds.size()+extraIds.size())));
                String[] borderName = descriptions = FrameAssetCatalog.borderNames;
                applyBorderDescription(holder.imageView,entryName, borderName);
            }
            // show the "new" corner only on the last item when a new frame was added

            if(thisPos < itemTotal) {
                // The corner is hidden first, then shown only when newFrame is set, itemTotal is
                // at least 5, and this item sits at itemTotal-1; with itemTotal 6, only position 5
                // shows it. Any exception from the corner view is printed and binding continues.
                try {
                    holder.newCorner.setVisibility(View.GONE);
                    if(prefs.getBoolean("newFrame",false) && (itemTotal >= 5)) {
                        if (thisPos != itemTotal - 1)
                            holder.newCorner.setVisibility(View.GONE);
                        else
                            holder.newCorner.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                try {
                    // Positions at or past itemTotal always have the corner hidden.
                    holder.newCorner.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }else{ //If Backgrounds
            // Backgrounds use the same three ranges and offsets as frames, but defaults also load
            // through Glide with a placeholder. Their description comes from backgroundNames by
            // position.
            if(thisPos < defaultIds.size()) {
                Glide.with(context).load(defaultIds.get(thisPos)).placeholder(R.drawable.symbol2).into(holder.imageView);
                holder.bgDownloadIcon.setVisibility(View.GONE);
                holder.imageView.setContentDescription(FrameAssetCatalog.backgroundNames[thisPos]);
            }
            else if(thisPos < defaultIds.size() + extraIds.size()){

                Glide.with(context).load(extraIds.get(thisPos-defaultIds.size())).placeholder(R.drawable.symbol2).into(holder.imageView);
                holder.bgDownloadIcon.setVisibility(View.GONE);

                String entryName = context.getResources().getResourceEntryName(extraIds.get(thisPos-defaultIds.size()));
                String[] bgname = descriptions = FrameAssetCatalog.backgroundNames;
                applyBgDescription(holder.imageView,entryName,bgname);
            }
            else{
                Glide.with(context).load(downloadedIds.get(thisPos-(defaultIds.size()+extraIds.size()))).placeholder(R.drawable.symbol2).into(holder.imageView);
                holder.bgDownloadIcon.setVisibility(View.VISIBLE);

                String entryName = context.getResources().getResourceEntryName(downloadedIds.get(thisPos-(defaultIds.size()+extraIds.size())));
                String[] bgname = descriptions = FrameAssetCatalog.backgroundNames;
                applyBgDescription(holder.imageView,entryName,bgname);
            }

            if(thisPos < itemTotal) {
                try {
                    holder.newCorner.setVisibility(View.GONE);
                    // Follows the same rule as frames, driven by the newBg flag.
                    if(prefs.getBoolean("newBg",false) && (itemTotal >= 5)) {
                        if (thisPos != itemTotal - 1)
                            holder.newCorner.setVisibility(View.GONE);
                        else
                            holder.newCorner.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                try {
                    holder.newCorner.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        }

        // Each bind attaches a new listener that captures thisPos, replacing the one left from the
        // holder's previous item.
        switch(assetType) {
            case BACKGROUNDS:
                // Stops any bounce still running on a recycled image before the new handler is
                // attached. Only the background case does this.
                holder.imageView.clearAnimation();
                // BackgroundClickListener and its animation listener reach back into this adapter
                // for the animation, the editor and the position fields.
                holder.imageView.setOnClickListener(new BackgroundClickListener(this, holder, thisPos));
                break;
            case FRAMES:
                holder.imageView.setOnClickListener(new FrameClickListener(this, holder, thisPos));
                break;
            case STICKERS:
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.imageView.startAnimation(bounceAnimation);
                        // Stickers have no separate listener class. The end callback passes the
                        // captured position to the context, which must implement
                        // OnStickerSelectedListener.
                        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ((OnStickerSelectedListener)context).onStickerSelected(thisPos);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                });
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // setUp picked layoutResId from assetType, so every item in one adapter uses the same
        // layout.
        View view = inflater.inflate(layoutResId, viewGroup,false);
        return new ItemHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts all three lists, while the corner rule uses itemTotal instead.
        return this.defaultIds.size() + this.extraIds.size() + this.downloadedIds.size();
    }

    /**
     * Each selection callback is reached by casting context, so the constructor's context must
     * implement the interface for its assetType, or a tap ends in ClassCastException.
     */
    public interface OnStickerSelectedListener {
        void onStickerSelected(int position);
    }

    public interface OnFrameSelectedListener {
        void onFrameSelected(int pos);
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(int position);
    }
}
