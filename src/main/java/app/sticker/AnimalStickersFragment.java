/*
 * Lists the image files of one storage folder in a sticker grid and tells the hosting screen which
 * position was tapped. onCreateView sets folderPath and lists the .jpg, .jpeg and .png names in
 * whatever order File.list returns them. It keeps context and gridView in static fields and
 * attaches a shared static adapter. refreshGrid later lists the same folder again through those
 * fields and sets a new adapter. The adapter loads each image with Glide, labels it by matching
 * its file name, and forwards taps to the ResultCallback it casts from its Context. onDestroyView
 * drops the static references when they belong to this instance.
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

public class AnimalStickersFragment extends Fragment {
    public static String folderPath;
    public static GridView gridView;
    public static ArrayList<String> fileNames;
    public static Context context;
    public static ResultCallback listener;
    /**
     * Only onCreateView assigns this field. refreshGrid declares its own local adapter, which
     * hides this one, so the field keeps the adapter made when the view was created.
     */
    private static AnimalStickerAdapter adapter;

    /**
     * onCreateView must have run first. With folderPath null, new File throws, and the catch only
     * prints the trace.
     */
    public static void refreshGrid() {
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Only names ending in lowercase .jpg, .jpeg or .png pass the filter.
            String[] names = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });
            // An unreadable folder leaves fileNames unchanged, so the previous list stays
            // on screen.
            if (names != null) {
                // No sort follows, so cells appear in the order File.list returns, which
                // java.io.File does not promise to be alphabetical.
                fileNames = new ArrayList<String>();
                fileNames.clear();
                Collections.addAll(fileNames, names);
            }
            // The constructor casts context to ResultCallback, so a host without that interface
            // throws here and the catch swallows the failure.
            BaseAdapter adapter = new AnimalStickerAdapter(context, fileNames);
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
            // The trailing '/' plus the '/' added in getView gives paths like
            // .../.AnimalStickers//1.png, and setStickerDescription matches on that double slash.
            folderPath = FrameAssets.getStorageRoot(getContext()) + "/Photog/.AnimalStickers/";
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
            }
            context = getContext();
            gridView = view.findViewById(R.id.sticker_grid);
            // The adapter is created even when fileNames is null, so the static adapter may wrap a
            // null list; it is attached to the grid only when the list exists.
            adapter = new AnimalStickerAdapter(getContext(), fileNames);
            if (fileNames != null) {
                gridView.setAdapter(adapter);
            }
            // This runs even when the adapter was not attached; with no grid observing it, the
            // call changes nothing on screen.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Shared fields are cleared only if they still refer to this instance's grid, so tearing
        // down an older instance leaves a newer one working.
        View root = getView();
        if (root != null && gridView == root.findViewById(R.id.sticker_grid)) {
            gridView = null;
            adapter = null;
            context = null;
            listener = null;
        }
        super.onDestroyView();
    }

    /**
     * Grid adapter with one cell per listed file. Cells are identified only by position, since
     * getItem and getItemId return no data.
     */
    public static class AnimalStickerAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<String> fileNames;
        LayoutInflater inflater;

        public AnimalStickerAdapter(Context c, ArrayList<String> fileNames) {
            context = c;
            this.fileNames = fileNames;
            // Writes the outer static listener each time an adapter is built, so the most recent
            // Context receives taps.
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

        // folderPath ends with '/', so the built paths contain a double slash
        private void setStickerDescription(View view, String filePath, String[] nameDescription) {
            // The label is chosen by file name, not by position, so it follows the file whatever
            // order File.list gave. The double slash anchors each match:
            // .../.AnimalStickers//11.png does not contain AnimalStickers//1.png, because a second
            // '1' follows where '.' would be. Names outside 1.png to 12.png, and all .jpg or .jpeg
            // files, get no label. nameDescription must hold at least twelve entries, or matching
            // 12.png throws.
            if (filePath.contains("AnimalStickers//1.png")) {
                view.setContentDescription(nameDescription[0]);
            } else if (filePath.contains("AnimalStickers//2.png")) {
                view.setContentDescription(nameDescription[1]);
            } else if (filePath.contains("AnimalStickers//3.png")) {
                view.setContentDescription(nameDescription[2]);
            } else if (filePath.contains("AnimalStickers//4.png")) {
                view.setContentDescription(nameDescription[3]);
            } else if (filePath.contains("AnimalStickers//5.png")) {
                view.setContentDescription(nameDescription[4]);
            } else if (filePath.contains("AnimalStickers//6.png")) {
                view.setContentDescription(nameDescription[5]);
            } else if (filePath.contains("AnimalStickers//7.png")) {
                view.setContentDescription(nameDescription[6]);
            } else if (filePath.contains("AnimalStickers//8.png")) {
                view.setContentDescription(nameDescription[7]);
            } else if (filePath.contains("AnimalStickers//9.png")) {
                view.setContentDescription(nameDescription[8]);
            } else if (filePath.contains("AnimalStickers//10.png")) {
                view.setContentDescription(nameDescription[9]);
            } else if (filePath.contains("AnimalStickers//11.png")) {
                view.setContentDescription(nameDescription[10]);
            } else if (filePath.contains("AnimalStickers//12.png")) {
                view.setContentDescription(nameDescription[11]);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell instead of reusing convertView, so a recycled view
            // never keeps an earlier image or click handler.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);
            ImageView mImageView = view.findViewById(R.id.newtag);
            // Reads the fragment's static list, the same object this adapter was given unless a
            // refresh has since replaced it.
            File file = new File(folderPath + "/" + AnimalStickersFragment.fileNames.get(position));
            Glide.with(context)
                    .load(file)
                    .thumbnail(0.1f)
                    .into(mImageView);

            // The path is built exactly as for the loaded file, so it carries the double slash the
            // description matches look for.
            setStickerDescription(view, folderPath + "/" + AnimalStickersFragment.fileNames.get(position), FrameAssetCatalog.animalStickerNames);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the category key and position. Because this list is unsorted, the
                    // position only makes sense against this same File.list order.
                    listener.onStickerSelected("AnimalStickers", position);
                }
            });

            return view;
        }
    }
}
