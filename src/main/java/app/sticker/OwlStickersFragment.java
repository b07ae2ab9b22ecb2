/*
 * Shows the image files of one sticker folder under the app's storage root, sorted by name, in a
 * grid and passes taps to the host as a category tag plus position. onCreateView sets the folder
 * path, scans it into a static list shared with refreshStickers and binds an OwlStickerAdapter.
 * refreshStickers rescans and binds a new adapter, relying on the path onCreateView stored. The
 * adapter's constructor stores its context, cast to ResultCallback, as the static listener that
 * cell clicks call. onDestroyView drops the view-bound statics while they still refer to this
 * instance's grid.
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

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class OwlStickersFragment extends Fragment {
    /**
     * Shared by every instance and by refreshStickers; the latest onCreateView sets the context
     * and grid.
     */
    public static Context context;
    public static GridView gridView;
    public static ResultCallback listener;
    public static ArrayList<String> stickerFiles;
    public static String stickerDir;

    // Rescans the sticker folder and rebinds the grid.
    public static void refreshStickers() {
        try {
            File folder = new File(stickerDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String[] files = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });
            // When the folder cannot be listed, stickerFiles keeps its earlier value, which is null
            // if no scan has ever listed it.
            if (files != null) {
                stickerFiles = new ArrayList<>();
                stickerFiles.clear();
                Collections.addAll(stickerFiles, files);
                // The sort is lexicographic on the whole name: 1.png, 2.png and 10.png order as
                // 1.png, 10.png, 2.png, so position 1 is 10.png. Click positions and labels follow
                // this order.
                Collections.sort(stickerFiles);
            }
            OwlStickerAdapter adapter = new OwlStickerAdapter(context, stickerFiles);
            // The null check matters because getCount would throw on a null list. A null gridView
            // means no view currently exists.
            if (stickerFiles != null && gridView != null) {
                gridView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        try {
            // The trailing slash plus the one each cell adds gives cell paths with a double slash.
            stickerDir = FrameAssets.getStorageRoot(getContext()) + "/Photog/.OwlssStickers/";
            File folder = new File(stickerDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String[] files = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });
            if (files != null) {
                stickerFiles = new ArrayList<>();
                stickerFiles.clear();
                Collections.addAll(stickerFiles, files);
                Collections.sort(stickerFiles);
            }
            // Set after the scan so later refreshStickers calls use this view's context and grid.
            context = getContext();
            gridView = view.findViewById(R.id.sticker_grid);
            // When the folder cannot be listed and no earlier list exists, the grid gets no
            // adapter and no listener is stored. A host context that is not a ResultCallback
            // throws in the constructor, and the catch leaves the grid unbound.
            if (stickerFiles != null) {
                OwlStickerAdapter adapter = new OwlStickerAdapter(getContext(), stickerFiles);
                gridView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView. The statics are cleared only if they still reference
        // this view's grid, so a newer instance's fields survive. The file list and path stay for
        // later rescans.
        if (getView() != null && gridView == getView().findViewById(R.id.sticker_grid)) {
            context = null;
            gridView = null;
            listener = null;
        }
    }

    /**
     * getCount reads the list given to the constructor, while getView reads the static
     * stickerFiles at the same position; refreshStickers keeps them equal by building a new
     * adapter for each new list.
     */
    public static class OwlStickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        private final ArrayList<String> files;

        public OwlStickerAdapter(Context context, ArrayList<String> files) {
            this.context = context;
            this.files = files;
            // Each new adapter replaces the shared listener; a context that is not a
            // ResultCallback throws ClassCastException, and a null context stores null.
            OwlStickersFragment.listener = (ResultCallback) context;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.files.size();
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
            // A new cell is inflated on every call; convertView is not reused.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.inflater.inflate(R.layout.sticker, parent, false);
            ImageView image = view.findViewById(R.id.newtag);
            File imgFile = new File(OwlStickersFragment.stickerDir + "/" + OwlStickersFragment.stickerFiles.get(position));
            // Glide shows a tenth-size thumbnail first, then the full image.
            Glide.with(this.context).load(imgFile).thumbnail(0.1f).into(image);
            // The catalog array is indexed by grid position (sorted file names); images beyond
            // its entries get no label.
            if (position < FrameAssetCatalog.owlStickerNames.length) {
                view.setContentDescription(FrameAssetCatalog.owlStickerNames[position]);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Sends the position in the sorted list, not the file name.
                    OwlStickersFragment.listener.onStickerSelected("OwlStickers", position);
                }
            });
            return view;
        }
    }
}
