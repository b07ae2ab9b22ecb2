/*
 * Shows the image files of one sticker folder under the app's storage root, sorted by name, in a
 * grid and reports taps to the host. onCreateView fixes the folder path, creates it if needed,
 * scans it into a static list and binds a SmileyStickerAdapter. refreshStickers rescans the same
 * path and binds a fresh adapter, so it depends on onCreateView having set stickerDir. The adapter
 * stores its context, cast to ResultCallback, in the static listener used by cell clicks, and
 * onDestroyView clears the view-bound statics while they still belong to this instance.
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

public class SmileyStickersFragment extends Fragment {

    /**
     * Shared by all instances and by refreshStickers; the latest onCreateView sets the grid and
     * context.
     */
    public static GridView gridView;
    public static ArrayList<String> stickerFiles;
    public static String stickerDir;
    public static ResultCallback listener;
    public static Context context;

    // Rescans the sticker folder and rebinds the grid.
    public static void refreshStickers() {
        try {
            // new File(null) throws when stickerDir has not been set by onCreateView; the catch
            // below absorbs it.
            File folder = new File(stickerDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String[] files = folder.list(new FilenameFilter() {
                // Case-sensitive suffix test; a name ending in .PNG or .JPG is skipped.
                public boolean accept(File dir, String name) {

                    if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        return true;

                    }
                    return false;
                }
            });
            // An empty result empties the list; a null result leaves earlier names in place.
            // The list is null until some scan has returned a result.
            if (files != null) {
                stickerFiles = new ArrayList<>();
                stickerFiles.clear();
                Collections.addAll(stickerFiles, files);
                // Lexicographic order: 1.png, 2.png, 10.png become 1.png, 10.png, 2.png, and cell
                // positions, labels and click positions all follow it.
                Collections.sort(stickerFiles);
            }

            // Built even without a grid; it is then only notified, never attached. Construction
            // still replaces the shared listener, with null when context is null.
            SmileyStickerAdapter smileyStickerAdapter = new SmileyStickerAdapter(context, stickerFiles);
            if (!(stickerFiles == null || gridView == null)) {
                gridView.setAdapter(smileyStickerAdapter);
            }
            smileyStickerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        try {
            // Each cell adds another slash, so cell paths contain a double slash.
            stickerDir = FrameAssets.getStorageRoot(getContext()) + "/Photog/.SmileyStickers/";

            File folder = new File(stickerDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String[] files = folder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {

                    if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        return true;

                    }
                    return false;
                }
            });
            if (files != null) {
                stickerFiles = new ArrayList<>();
                stickerFiles.clear();
                Collections.addAll(stickerFiles, files);
                Collections.sort(stickerFiles);
            }

            // Assigned after the scan so refreshStickers reuses this view's context and grid.
            context = getContext();
            gridView = rootView.findViewById(R.id.sticker_grid);
            // The adapter is attached only when a list exists, so an unreadable folder on first
            // open leaves the grid without an adapter.
            if (stickerFiles != null) {
                SmileyStickerAdapter smileyStickerAdapter = new SmileyStickerAdapter(getContext(), stickerFiles);
                gridView.setAdapter(smileyStickerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The statics are cleared only while they still reference this view's grid, so a newer
        // instance that has already replaced them is unaffected. stickerFiles and stickerDir
        // remain for later rescans.
        if (getView() != null && gridView == getView().findViewById(R.id.sticker_grid)) {
            gridView = null;
            context = null;
            listener = null;
        }
    }

    /**
     * getCount counts the list passed in, while getView reads the static stickerFiles by position;
     * a rescan makes them the same list again by creating a new adapter.
     */
    public static class SmileyStickerAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<String> files;
        LayoutInflater inflater;

        public SmileyStickerAdapter(Context c, ArrayList<String> files) {
            this.context = c;
            this.files = files;
            // A context that does not implement ResultCallback throws ClassCastException here.
            SmileyStickersFragment.listener = (ResultCallback) c;
        }

        public int getCount() {
            return this.files.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and does not reuse convertView.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.inflater.inflate(R.layout.sticker, parent, false);
            ImageView image = view.findViewById(R.id.newtag);
            // Glide shows a tenth-size thumbnail before the full image.
            Glide.with(this.context).load(new File(SmileyStickersFragment.stickerDir + "/" + SmileyStickersFragment.stickerFiles.get(position))).thumbnail(0.1f).into(image);
            // The catalog array is indexed by grid position (sorted file names); images beyond
            // its entries get no label.
            if (position < FrameAssetCatalog.smileyStickerNames.length) {
                view.setContentDescription(FrameAssetCatalog.smileyStickerNames[position]);
            }

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reports the position in the sorted list, not the file name.
                    SmileyStickersFragment.listener.onStickerSelected("SmileyStickers", position);
                }
            });

            return view;
        }

    }

}
