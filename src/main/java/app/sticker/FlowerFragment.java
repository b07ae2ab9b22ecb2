/*
 * Lists the .jpg, .jpeg and .png files of a flower-sticker folder under the app storage root,
 * shows them in a grid with accessibility labels and reports taps to the host. onCreateView builds
 * the folder path, creates the folder if needed and binds a StickerAdapter held in a static field.
 * The static loadStickers rescans later through the stored folderPath. Names keep the order
 * File.list returns and are not sorted. Grid, adapter, context, names, path and listener are
 * static and shared by all instances; onDestroyView clears grid, adapter, context and listener
 * only while the static context is this fragment's.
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

public class FlowerFragment extends Fragment {

    public static GridView gridView;
    /**
     * Held so onDestroyView can drop it; loadStickers binds its own new adapter instead.
     */
    private static StickerAdapter adapter;
    public static Context context;
    /**
     * Grid position n, and the position sent to the listener, both mean stickerNames.get(n).
     */
    public static ArrayList<String> stickerNames;

    public FlowerFragment() {
    }
    /**
     * Ends with a slash, so joined cell paths contain the '//' that applyDescription matches on.
     */
    public static String folderPath;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragemnt, container, false);

        try {
            folderPath = FrameAssets.getStorageRoot(getContext())+"/Photog/.FlowerStickers/";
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
                // Not sorted: File.list gives no defined order, so positions follow whatever order
                // the file system returns.
                Collections.addAll(stickerNames, files);
            }
            FlowerFragment.context = getContext();
            gridView = rootView.findViewById(R.id.sticker_grid);
            // Built even when stickerNames is null, so the notify below has a target, but attached
            // only when names exist. Its ResultCallback cast throws into the catch if the host
            // lacks that interface.
            adapter = new StickerAdapter(getContext(), stickerNames);
            if (stickerNames != null) {
                gridView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears shared fields only while the static context is still this fragment's.
        // stickerNames and folderPath are kept so loadStickers can rescan.
        if (context == getContext()) {
            gridView = null;
            adapter = null;
            context = null;
            listener = null;
        }
    }

    public static class StickerAdapter extends BaseAdapter {
        private final ArrayList<String> stickerNames;
        LayoutInflater inflater;
        Context context;

        public StickerAdapter(Context context, ArrayList<String> stickerNames) {
            this.context = context;
            this.stickerNames = stickerNames;
            // Each construction overwrites the shared listener, including those made by
            // loadStickers; a null context leaves it null.
            FlowerFragment.listener = (ResultCallback) context;
        }

        // Picks the accessibility label that matches the sticker file name.
        private void applyDescription(View view, String file, String[] desc) {
            // file is folderPath, '/' and the name, for example '.../.FlowerStickers//7.png',
            // which matches the seventh test and takes desc[6]. The '//' before the digits keeps
            // '11.png' from matching the '1.png' test. Names outside 1.png to 12.png, .jpg and
            // .jpeg files included, get no label.
            if (file.contains("FlowerStickers//1.png"))
                view.setContentDescription(desc[0]);
            else if (file.contains("FlowerStickers//2.png"))
                view.setContentDescription(desc[1]);
            else if (file.contains("FlowerStickers//3.png"))
                view.setContentDescription(desc[2]);
            else if (file.contains("FlowerStickers//4.png"))
                view.setContentDescription(desc[3]);
            else if (file.contains("FlowerStickers//5.png"))
                view.setContentDescription(desc[4]);
            else if (file.contains("FlowerStickers//6.png"))
                view.setContentDescription(desc[5]);
            else if (file.contains("FlowerStickers//7.png"))
                view.setContentDescription(desc[6]);
            else if (file.contains("FlowerStickers//8.png"))
                view.setContentDescription(desc[7]);
            else if (file.contains("FlowerStickers//9.png"))
                view.setContentDescription(desc[8]);
            else if (file.contains("FlowerStickers//10.png"))
                view.setContentDescription(desc[9]);
            else if (file.contains("FlowerStickers//11.png"))
                view.setContentDescription(desc[10]);
            else if (file.contains("FlowerStickers//12.png"))
                view.setContentDescription(desc[11]);

        }

        @Override
        public int getCount() {
            // The count comes from the list given at construction while getView reads the static
            // list, so both must be the same list.
            return stickerNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a new cell.
            inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);
            ImageView imageView = view.findViewById(R.id.newtag);
            File imgFile = new  File(folderPath + "/" + FlowerFragment.stickerNames.get(position));
            // Glide shows a tenth-size thumbnail first, then the full image.
            Glide.with(context).load(imgFile).thumbnail(0.1f).into(imageView);
            // Rebuilds the same joined path as imgFile so the '//' pattern can match; the label
            // follows the file name, not the position.
            applyDescription(view,folderPath + "/" + FlowerFragment.stickerNames.get(position), FrameAssetCatalog.flowerStickerNames);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the category name and the unsorted position; the file name is not
                    // passed.
                    listener.onStickerSelected("FlowerStickers", position);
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
            }
            // Built even when stickerNames is null, and attached only when names and grid both
            // exist. It also resets the shared listener from the static context, which is null
            // after onDestroyView.
            StickerAdapter adapter1 = new StickerAdapter(context, stickerNames);
            if (stickerNames != null && gridView != null)
                gridView.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
