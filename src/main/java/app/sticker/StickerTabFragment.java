/*
 * Shows the bundled sticker drawables listed in FrameAssets.stickerDrawables in a grid and
 * forwards taps to the host. onCreateView binds a ResourceStickerAdapter, whose constructor stores
 * the host context, cast to ResultCallback, in this fragment's listener field. Each cell loads one
 * resource id through Glide and takes its label from a parallel name array. No folder scan or
 * static state is involved, so each instance works only on its own fields.
 */
package app.sticker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.ResultCallback;

import com.bumptech.glide.Glide;

public class StickerTabFragment extends Fragment {
    /**
     * Set by the adapter's constructor; null until onCreateView has built one.
     */
    ResultCallback listener;

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        try {
            GridView gv = view.findViewById(R.id.sticker_grid);
            // A host context that is not a ResultCallback makes the constructor throw
            // ClassCastException, and the catch leaves the grid without an adapter.
            ResourceStickerAdapter resourceStickerAdapter = new ResourceStickerAdapter(getContext(), FrameAssets.stickerDrawables);
            gv.setAdapter(resourceStickerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * An inner, non-static class, so it can write the enclosing fragment's listener.
     */
    public class ResourceStickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        int[] resourceIds;

        ResourceStickerAdapter(Context context, int[] ids) {
            this.context = context;
            this.resourceIds = ids;
            StickerTabFragment.this.listener = (ResultCallback) context;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            // generalStickerNames must have at least this many entries, because getView indexes it
            // by the same position with no bounds check.
            return this.resourceIds.length;
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return null;
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return 0L;
        }

        @Override // android.widget.Adapter
        public View getView(final int position, View convertView, ViewGroup parent) {
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.inflater.inflate(R.layout.sticker, parent, false);
            ImageView image = view.findViewById(R.id.newtag);
            // Loads by resource id rather than file; a tenth-size thumbnail shows first.
            Glide.with(this.context).load(this.resourceIds[position]).thumbnail(0.1f).into(image);
            view.setContentDescription(FrameAssetCatalog.generalStickerNames[position]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // The position is the index into stickerDrawables.
                    StickerTabFragment.this.listener.onStickerSelected("stickerTab", position);
                }
            });
            return view;
        }
    }
}
