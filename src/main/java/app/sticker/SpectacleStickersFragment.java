/*
 * Shows the image files of one sticker folder under the app's storage root, sorted by name, in a
 * grid and forwards taps to the host. onCreateView sets the folder path, creates it if missing,
 * scans it into a static list and binds a SpectacleStickerAdapter. refreshStickers repeats the
 * scan through the same statics and binds a new adapter, so it needs the stickerDir set by
 * onCreateView. The adapter's constructor stores its context, cast to ResultCallback, as the
 * static listener cell clicks call, and onDestroyView clears the view-bound statics while they
 * still refer to this instance's grid.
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

public class SpectacleStickersFragment extends Fragment {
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
            // A null stickerDir, before any onCreateView, makes this throw, and the catch below
            // absorbs it.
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
            // A null listing keeps the previous stickerFiles; an empty one clears it. It is null
            // only if no earlier scan succeeded.
            if (files != null) {
                stickerFiles = new ArrayList<>();
                stickerFiles.clear();
                Collections.addAll(stickerFiles, files);
                // Lexicographic order: 1.png, 2.png, 10.png sort as 1.png, 10.png, 2.png, so
                // position 1 is 10.png.
                Collections.sort(stickerFiles);
            }
            // Built even with no grid or list; it is then only notified. Its constructor still
            // replaces the shared listener, with null when context is null.
            SpectacleStickerAdapter adapter = new SpectacleStickerAdapter(context, stickerFiles);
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
            // The trailing slash and the one each cell adds give cell paths with a double slash.
            stickerDir = FrameAssets.getStorageRoot(getContext()) + "/Photog/.SpectacleStickers/";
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
            context = getContext();
            gridView = view.findViewById(R.id.sticker_grid);
            // With no list yet, the grid stays without an adapter and no listener is set; a
            // non-ResultCallback context throws in the constructor and the catch skips binding.
            if (stickerFiles != null) {
                SpectacleStickerAdapter adapter = new SpectacleStickerAdapter(getContext(), stickerFiles);
                gridView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        View root = getView();
        // Clears the statics only if they still point at this view's grid, so a newer instance
        // keeps its references; the list and path stay for later rescans.
        if (root != null && gridView == root.findViewById(R.id.sticker_grid)) {
            gridView = null;
            context = null;
            listener = null;
        }
        super.onDestroyView();
    }

    /**
     * getCount uses the list given to the constructor, while getView reads the static stickerFiles
     * by position; each rescan creates a new adapter so both refer to the same list.
     */
    public static class SpectacleStickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        private final ArrayList<String> files;

        public SpectacleStickerAdapter(Context context, ArrayList<String> files) {
            this.context = context;
            this.files = files;
            // Every new adapter replaces the shared listener; a context that is not a
            // ResultCallback throws ClassCastException.
            SpectacleStickersFragment.listener = (ResultCallback) context;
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
            // A new cell is inflated on each call; convertView is not reused.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.inflater.inflate(R.layout.sticker, parent, false);
            ImageView image = view.findViewById(R.id.newtag);
            File imgFile = new File(SpectacleStickersFragment.stickerDir + "/" + SpectacleStickersFragment.stickerFiles.get(position));
            // Glide loads a tenth-size thumbnail first, then the full file.
            Glide.with(this.context).load(imgFile).thumbnail(0.1f).into(image);
            // The catalog array is indexed by grid position (sorted file names); images beyond
            // its entries get no label.
            if (position < FrameAssetCatalog.spectacleStickerNames.length) {
                view.setContentDescription(FrameAssetCatalog.spectacleStickerNames[position]);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Passes the position in the sorted list, not the file name.
                    SpectacleStickersFragment.listener.onStickerSelected("SpectacleStickers", position);
                }
            });
            return view;
        }
    }
}
