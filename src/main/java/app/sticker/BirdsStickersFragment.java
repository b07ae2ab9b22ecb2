/*
 * Fills a sticker grid with the sorted image files of one storage folder and passes the tapped
 * position to the hosting screen. onCreateView sets the static folderPath, context and gridView,
 * lists the .jpg, .jpeg and .png names, sorts them and attaches an adapter. refreshGrid uses those
 * stored fields to list the folder again and replace the adapter, so it depends on onCreateView
 * having run. Each cell is loaded through Glide, labelled from a catalog by position, and reports
 * taps through the ResultCallback cast from the adapter's Context.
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

import com.bumptech.glide.Glide;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.FrameAssets;
import com.velradex.photog.frames.R;
import com.velradex.photog.frames.ResultCallback;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class BirdsStickersFragment extends Fragment {
    /**
     * These static fields are shared by all instances; the last onCreateView to run owns them.
     */
    public static GridView gridView;
    public static Context context;
    public static String folderPath;
    public static ResultCallback listener;
    public static ArrayList<String> fileNames;

    /**
     * Needs folderPath and context from onCreateView; called before that, new File(null) throws
     * and the catch only prints the trace.
     */
    public static void refreshGrid() {
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String[] names = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Matching is case-sensitive, so only lowercase extensions are listed.
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));

                }
            });
            // When the folder cannot be listed, fileNames keeps its previous value,
            // possibly null.
            if (names != null) {
                // A new list replaces the static one rather than being filled in place, so any
                // older adapter keeps its previous list.
                fileNames = new ArrayList<String>();
                fileNames.clear();

                Collections.addAll(fileNames, names);
                // Names sort as strings: 1.png to 6.png keep numeric order, but a 10.png would
                // come before 2.png.
                Collections.sort(fileNames);
            }
            // Casting context to ResultCallback happens in the constructor, so a host lacking that
            // interface throws here into the catch.
            BaseAdapter adapter = new BirdStickerAdapter(context, fileNames);
            if (fileNames != null) {
                if (gridView != null) {
                    gridView.setAdapter(adapter);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        try {
            // With the trailing '/' and the '/' added in getView, loaded paths look like
            // .../.BirdsStickers//1.png; File normalizes the double slash.
            folderPath = FrameAssets.getStorageRoot(getContext()) + "/Photog/.BirdsStickers/";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String[] names = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));

                }
            });
            if (names != null) {
                fileNames = new ArrayList<String>();
                fileNames.clear();
                Collections.addAll(fileNames, names);
                Collections.sort(fileNames);
            }
            // Kept statically so refreshGrid can build adapters without a fragment instance.
            context = getContext();
            gridView = view.findViewById(R.id.sticker_grid);
            if (fileNames != null) {
                // With no listing and no earlier list, the grid gets no adapter and shows nothing.
                gridView.setAdapter(new BirdStickerAdapter(getContext(), fileNames));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Only clears the shared fields when they still hold this instance's grid, so a newer
        // instance's references survive this teardown.
        View root = getView();
        if (root != null && gridView == root.findViewById(R.id.sticker_grid)) {
            gridView = null;
            context = null;
            listener = null;
        }
        super.onDestroyView();
    }

    /**
     * Grid adapter whose cells are known only by position; getItem and getItemId return no data.
     */
    public static class BirdStickerAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<String> fileNames;
        LayoutInflater inflater;

        BirdStickerAdapter(Context c, ArrayList<String> fileNames) {
            context = c;
            this.fileNames = fileNames;
            // Sets the outer static listener, so taps go to the Context most recently given to any
            // adapter.
            listener = (ResultCallback) c;
        }

        @Override
        public int getCount() {
            return fileNames.size();
        }

        @Override
        public Object getItem(int paramInt) {
            return null;
        }

        @Override
        public long getItemId(int paramInt) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call instead of reusing convertView, so no old image
            // or handler carries over.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);
            ImageView mImageView = view.findViewById(R.id.newtag);
            // Uses the static list, which matches this adapter's own list unless a refresh has
            // replaced it.
            File file = new File(folderPath + "/" + BirdsStickersFragment.fileNames.get(position));
            Glide.with(context)
                    .load(file)
                    .thumbnail(0.1f)
                    .into(mImageView);
            // The catalog array is indexed by grid position (sorted names 1.png..6.png); images
            // beyond its entries get no label.
            if (position < FrameAssetCatalog.birdStickerNames.length) {
                view.setContentDescription(FrameAssetCatalog.birdStickerNames[position]);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the category key and the grid position within the sorted order, not
                    // the file name.
                    listener.onStickerSelected("BirdsStickers", position);
                }
            });
            return view;
        }
    }
}
