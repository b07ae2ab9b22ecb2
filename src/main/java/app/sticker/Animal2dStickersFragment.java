/*
 * Shows the image files of one storage folder as a tappable sticker grid and reports the tapped
 * position to the hosting screen. onCreateView builds the folder path, lists the .jpg, .jpeg and
 * .png names, sorts them and attaches an adapter. refreshGrid repeats that listing later through
 * the static folderPath, context and gridView that onCreateView stored, so it can only do useful
 * work after a view has been created. The adapter loads each file with Glide, labels it from a
 * catalog by position, and on tap calls the ResultCallback it casts from its Context.
 * onDestroyView clears the static view references.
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

public class Animal2dStickersFragment extends Fragment {
    /**
     * These fields are static, so every instance of this fragment shares them and the latest
     * onCreateView overwrites them.
     */
    public static String folderPath;
    public static GridView gridView;
    public static ResultCallback listener;
    public static ArrayList<String> fileNames;
    public static Context context;

    /**
     * Rebuilds the list from disk and swaps in a new adapter. It can be called from outside, but
     * only after onCreateView has set folderPath and context; with folderPath still null, new File
     * throws and the catch only prints the trace.
     */
    public static void refreshGrid() {
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The filter matches lowercase extensions only, so a file ending in .PNG is left out.
            String[] names = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));

                }
            });
            // An unreadable folder leaves fileNames as it was, so the grid keeps the
            // previous list, or shows none if no list was ever filled.
            if (names != null) {
                // Each call makes a new list object, so earlier adapters keep the old list while
                // the static field and the new adapter share this one.
                fileNames = new ArrayList<String>();
                fileNames.clear();
                Collections.addAll(fileNames, names);
                // Names sort as strings, so files 1.png, 2.png and 10.png come out as 1.png,
                // 10.png, 2.png, and grid positions follow that order.
                Collections.sort(fileNames);
            }
            // The constructor casts context to ResultCallback, so a host that does not implement
            // it throws here and the catch swallows the failure.
            BaseAdapter adapter = new Animal2dStickerAdapter(context, fileNames);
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
            // The path ends with '/', and getView adds another, giving paths such as
            // .../.Animal2dStickers//1.png, which java.io.File normalizes.
            folderPath = FrameAssets.getStorageRoot(getContext()) + "/Photog/.Animal2dStickers/";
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
            // Kept in a static field so refreshGrid, which has no fragment instance to ask, can
            // build adapters later.
            context = getContext();
            gridView = view.findViewById(R.id.sticker_grid);
            if (fileNames != null) {
                // If listing failed and no earlier list exists, no adapter is set and the grid
                // stays empty.
                gridView.setAdapter(new Animal2dStickerAdapter(getContext(), fileNames));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The shared references are cleared only when they still point at this instance's grid, so
        // a newer instance that has already replaced them keeps working.
        View root = getView();
        if (root != null && gridView == root.findViewById(R.id.sticker_grid)) {
            gridView = null;
            context = null;
            listener = null;
        }
        super.onDestroyView();
    }

    /**
     * Draws one sticker cell per file name. getItem and getItemId carry no data, so a cell is
     * identified only by its position.
     */
    public static class Animal2dStickerAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<String> fileNames;
        LayoutInflater inflater;

        public Animal2dStickerAdapter(Context c, ArrayList<String> fileNames) {
            context = c;
            this.fileNames = fileNames;
            // Writes the outer class's static listener, so the last Context given to any adapter
            // is the one that receives taps.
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
            // Each call inflates a new cell instead of reusing convertView, so no recycled cell
            // keeps an earlier image, label or click handler.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);
            ImageView mImageView = view.findViewById(R.id.newtag);
            // Reads the fragment's static list, which is the same object this adapter was given
            // unless a later refresh has replaced it.
            File file = new File(folderPath + "/" + Animal2dStickersFragment.fileNames.get(position));
            // thumbnail(0.1f) shows a tenth-size version first while the full image loads.
            Glide.with(context)
                    .load(file)
                    .thumbnail(0.1f)
                    .into(mImageView);

            // The catalog array is indexed by grid position (sorted file names); images beyond
            // its entries get no label.
            if (position < FrameAssetCatalog.animal2dStickerNames.length) {
                view.setContentDescription(FrameAssetCatalog.animal2dStickerNames[position]);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the category key and grid position are sent, not the file name, so the
                    // receiver sees just an index into this sorted order.
                    listener.onStickerSelected("Animal2dStickers", position);
                }
            });

            return view;
        }
    }
}
