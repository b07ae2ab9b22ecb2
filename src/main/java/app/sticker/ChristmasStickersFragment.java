/*
 * Fills a sticker grid with the sorted image files of one storage folder and forwards the tapped
 * position to the hosting screen. onCreateView records folderPath, context and gridView in static
 * fields, lists the .jpg, .jpeg and .png names, sorts them and attaches an adapter. refreshGrid
 * uses those recorded fields to list the folder again and install a new adapter, so it only works
 * once a view exists. Cells load through Glide, take a catalog label by position, and report taps
 * through the ResultCallback cast from the adapter's Context.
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

public class ChristmasStickersFragment extends Fragment {
    /**
     * These static fields are shared by every instance and reflect the latest onCreateView.
     */
    public static GridView gridView;
    public static Context context;
    public static String folderPath;
    public static ResultCallback listener;
    public static ArrayList<String> fileNames;

    /**
     * Depends on onCreateView having set folderPath and context; with folderPath null, new File
     * throws and the catch prints the trace.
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
                    // Only lowercase extensions pass, so mixed-case file names are skipped.
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });
            // An unlistable folder leaves fileNames as before, or null if it was never set.
            if (names != null) {
                // A new list replaces the static field instead of being filled in place, so
                // adapters built earlier keep the old list.
                fileNames = new ArrayList<String>();
                fileNames.clear();
                Collections.addAll(fileNames, names);
                // The sort is by string, so 1.png, 2.png, 10.png become 1.png, 10.png, 2.png,
                // which is the order the positions follow.
                Collections.sort(fileNames);
            }
            // The constructor casts context to ResultCallback, so a host without that interface
            // throws here into the catch.
            BaseAdapter adapter = new ChristmasStickerAdapter(context, fileNames);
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
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        try {
            // The trailing '/' plus getView's '/' yields paths like .../.ChristmasStickers//1.png,
            // which java.io.File normalizes.
            folderPath = FrameAssets.getStorageRoot(getContext()) + "/Photog/.ChristmasStickers/";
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
                Collections.addAll(fileNames, names);
                Collections.sort(fileNames);
            }
            // Saved statically so refreshGrid can create adapters without a fragment instance.
            context = getContext();
            gridView = view.findViewById(R.id.sticker_grid);
            if (fileNames != null) {
                // If the listing failed and no list exists yet, the grid gets no adapter and stays
                // empty.
                gridView.setAdapter(new ChristmasStickerAdapter(getContext(), fileNames));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // Clears shared fields only when a grid is stored and it is this instance's grid, so a
        // newer instance's references survive an older instance's teardown.
        if (root != null && gridView != null && gridView == root.findViewById(R.id.sticker_grid)) {
            gridView = null;
            context = null;
            listener = null;
        }
        super.onDestroyView();
    }

    /**
     * Grid adapter whose cells are identified only by position; getItem and getItemId carry no
     * data.
     */
    public static class ChristmasStickerAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<String> fileNames;
        LayoutInflater inflater;

        ChristmasStickerAdapter(Context c, ArrayList<String> fileNames) {
            context = c;
            this.fileNames = fileNames;
            // Sets the outer static listener, so taps reach whichever Context was passed to the
            // latest adapter.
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
            // A new cell is inflated on every call rather than reusing convertView, so no earlier
            // image, label or handler lingers.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);
            ImageView mImageView = view.findViewById(R.id.newtag);
            // Reads the static list, the same object this adapter holds unless a refresh has
            // replaced it.
            File file = new File(folderPath + "/" + ChristmasStickersFragment.fileNames.get(position));
            Glide.with(context)
                    .load(file)
                    .thumbnail(0.1f)
                    .into(mImageView);
            // The catalog array is indexed by grid position (sorted file names); images beyond
            // its entries get no label.
            if (position < FrameAssetCatalog.christmasStickerNames.length) {
                view.setContentDescription(FrameAssetCatalog.christmasStickerNames[position]);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the category key and the position in the sorted order, never the file
                    // name.
                    listener.onStickerSelected("ChristmasStickers", position);
                }
            });
            return view;
        }

    }
}
