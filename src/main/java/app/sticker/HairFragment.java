/*
 * Lists the .jpg, .jpeg and .png files of a hair-sticker folder under the app storage root, shows
 * them in a grid and reports taps to the host. onCreateView builds the folder path, creates the
 * folder if needed, sorts the names and binds a StickerAdapter. The static loadStickers repeats
 * the scan later through the stored folderPath. Grid, names, path, context and listener are
 * static, so all instances share them. onDestroyView clears grid, context and listener only while
 * the static grid is this view's own.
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

public class HairFragment extends Fragment {

    public static GridView gridView;
    /**
     * getCount uses the list passed to the adapter, while getView reads this static list by
     * position, so the two must be the same list.
     */
    public static ArrayList<String> stickerNames;
    /**
     * Ends with a slash, so cell paths joined with another '/' contain a double slash.
     */
    public static String folderPath;
    public static Context context;

    public HairFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragemnt, container, false);

        try {

            folderPath = FrameAssets.getStorageRoot(getContext())+"/Photog/.HairStickers/";
            File folder = new File(folderPath);
            if (!folder.exists()) folder.mkdirs();
            String[] files = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The suffix test is case-sensitive: a.png is listed, a.PNG is not.
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });
            // If the folder is missing or unreadable, the previous list stays. Before the
            // first successful read that list is null.
            if (files != null) {
                stickerNames = new ArrayList<>();
                stickerNames.clear();
                Collections.addAll(stickerNames, files);
                // This is string order, not numeric order: 1.png, 2.png, 10.png sort as 1.png,
                // 10.png, 2.png, so 10.png sits at position 1 and takes catalog label 1.
                Collections.sort(stickerNames);
            }
            context = getContext();
            gridView = rootView.findViewById(R.id.sticker_grid);
            if (stickerNames != null) {
                // The adapter casts the context to ResultCallback; a host without that interface
                // throws here, the catch logs it and the grid stays without an adapter.
                BaseAdapter adapter = new StickerAdapter(getContext(), stickerNames);
                gridView.setAdapter(adapter);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs before super, while the view is still present. Matching on this view's grid keeps
        // statics a newer instance has set. stickerNames and folderPath stay for loadStickers.
        if (getView() != null && gridView == getView().findViewById(R.id.sticker_grid)) {
            gridView = null;
            context = null;
            listener = null;
        }
        super.onDestroyView();
    }

    public static class StickerAdapter extends BaseAdapter {
        private final ArrayList<String> names;
        LayoutInflater inflater;
        Context context;

        public StickerAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.names = names;
            // Each construction overwrites the shared listener, including those made by
            // loadStickers; a null context leaves it null.
            HairFragment.listener = (ResultCallback) context;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a new cell.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);
            ImageView imageView = view.findViewById(R.id.newtag);
            // Positions follow the sorted file names.
            File imgFile = new File(folderPath + "/" + HairFragment.stickerNames.get(position));
            // Glide shows a tenth-size thumbnail first, then the full image.
            Glide.with(context).load(imgFile).thumbnail(0.1f).into(imageView);
            // The catalog array is indexed by grid position; images beyond its entries get no
            // label.
            if (position < FrameAssetCatalog.hairStickerNames.length) {
                view.setContentDescription(FrameAssetCatalog.hairStickerNames[position]);
            }
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Sends the category name and the sorted position; the file name is not
                    // passed.
                    listener.onStickerSelected("HairStickers", position);
                }
            });
            return view;

        }
    }

    public static ResultCallback listener;

    /**
     * Before any onCreateView has run, folderPath is null, new File throws NullPointerException,
     * and the catch only logs it, leaving the grid unchanged.
     */
    public static void loadStickers() {
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            final String[] files = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });

            if (files != null) {
                stickerNames = new ArrayList<>();
                stickerNames.clear();
                Collections.addAll(stickerNames, files);
                Collections.sort(stickerNames);
            }
            // Uses the static context; once onDestroyView has cleared it, the cast yields a null
            // listener and, with gridView also null, the adapter is never attached.
            BaseAdapter adapter = new StickerAdapter(context, stickerNames);
            if (stickerNames != null && gridView != null) gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
