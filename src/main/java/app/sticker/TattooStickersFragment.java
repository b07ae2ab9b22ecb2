/*
 * Shows the image files of one sticker folder under the app's storage root in a grid and reports
 * taps to the host. onCreateView fixes the folder path, creates the folder if absent, lists its
 * .jpg, .jpeg and .png names into a static list and binds a TattooStickerAdapter. refreshStickers
 * repeats the scan through the same statics, so it needs the stickerDir set by onCreateView. The
 * adapter casts its context to ResultCallback and stores it as the static listener called on taps.
 * onDestroyView clears the view-bound statics only while they still refer to this instance's grid.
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

public class TattooStickersFragment extends Fragment {

    /**
     * Shared by every instance and by refreshStickers; the latest onCreateView sets the grid,
     * adapter and context.
     */
    public static GridView gridView;
    public static ArrayList<String> stickerFiles;
    public static String stickerDir;
    public static ResultCallback listener;
    private static TattooStickerAdapter adapter;
    public static Context context;

    // Rescans the sticker folder and rebinds the grid.
    public static void refreshStickers() {
        // There is no try block here, so a null stickerDir, a failed cast or any other exception
        // reaches the caller.
        File folder = new File(stickerDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The suffix test is case sensitive, and the names are not sorted, so grid positions
        // follow the order File.list returns.
        String[] files = folder.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {

                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    return true;

                }
                return false;
            }
        });
        // A null listing leaves stickerFiles unchanged, null before the first successful
        // scan.
        if (files != null) {
            stickerFiles = new ArrayList<>();
            stickerFiles.clear();
            Collections.addAll(stickerFiles, files);
        }

        // Built even when there is no grid or list; it is then only notified, never attached, but
        // its constructor still replaces the shared listener, with null when context is null.
        TattooStickerAdapter tattooStickerAdapter = new TattooStickerAdapter(context, stickerFiles);
        if (!(stickerFiles == null || gridView == null)) {
            gridView.setAdapter(tattooStickerAdapter);
        }
        tattooStickerAdapter.notifyDataSetChanged();


    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        try {
            // The path ends in a slash and each cell adds another, giving the double slash that
            // applyDescription matches.
            stickerDir = FrameAssets.getStorageRoot(getContext()) + "/Photog/.TatoosStickers/";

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
            }

            context = getContext();
            gridView = rootView.findViewById(R.id.sticker_grid);
            // Stored even when stickerFiles is null; it is attached only when a list exists. A
            // host context that is not a ResultCallback throws here, and the catch skips the
            // binding.
            adapter = new TattooStickerAdapter(getContext(), stickerFiles);
            if (stickerFiles != null) {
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
        View root = getView();
        // Clears the statics only if they still point at this view's grid, so a newer instance
        // that has replaced them keeps its own. stickerFiles and stickerDir stay for later
        // rescans.
        if (root != null && gridView == root.findViewById(R.id.sticker_grid)) {
            gridView = null;
            adapter = null;
            context = null;
            listener = null;
        }
        super.onDestroyView();
    }

    /**
     * getCount counts the list given to the constructor, while getView reads the static
     * stickerFiles by position; each rescan builds a new adapter so both refer to the same list.
     */
    public static class TattooStickerAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<String> files;
        LayoutInflater inflater;

        public TattooStickerAdapter(Context c, ArrayList<String> files) {
            this.context = c;
            this.files = files;
            // Each new adapter replaces the shared listener; a context that is not a
            // ResultCallback throws ClassCastException.
            TattooStickersFragment.listener = (ResultCallback) c;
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
            // Inflates a new cell every call; convertView is not reused.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.inflater.inflate(R.layout.sticker, parent, false);
            ImageView image = view.findViewById(R.id.newtag);
            // Glide shows a tenth-size thumbnail before the full image.
            Glide.with(this.context).load(new File(TattooStickersFragment.stickerDir + "/" + TattooStickersFragment.stickerFiles.get(position))).thumbnail(0.1f).into(image);
            // Example: a stickerDir ending in .TatoosStickers/ plus "/" plus 3.png contains
            // TatoosStickers//3.png, which selects names[2].
            applyDescription(view, TattooStickersFragment.stickerDir + "/" + TattooStickersFragment.stickerFiles.get(position), FrameAssetCatalog.tattooStickerNames);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Sends the position in the unsorted listing; the listener is the one stored
                    // by the most recently built adapter.
                    TattooStickersFragment.listener.onStickerSelected("TatooStickers", position);
                }
            });

            return view;
        }

        // Sets the accessibility label for the numbered sticker files 1..12.
        private void applyDescription(View view, String filePath, String[] names) {
            if (filePath.contains("TatoosStickers//1.png")) {
                view.setContentDescription(names[0]);
            } else if (filePath.contains("TatoosStickers//2.png")) {
                view.setContentDescription(names[1]);
            } else if (filePath.contains("TatoosStickers//3.png")) {
                view.setContentDescription(names[2]);
            } else if (filePath.contains("TatoosStickers//4.png")) {
                view.setContentDescription(names[3]);
            } else if (filePath.contains("TatoosStickers//5.png")) {
                view.setContentDescription(names[4]);
            } else if (filePath.contains("TatoosStickers//6.png")) {
                view.setContentDescription(names[5]);
            } else if (filePath.contains("TatoosStickers//7.png")) {
                view.setContentDescription(names[6]);
            } else if (filePath.contains("TatoosStickers//8.png")) {
                view.setContentDescription(names[7]);
            } else if (filePath.contains("TatoosStickers//9.png")) {
                view.setContentDescription(names[8]);
            } else if (filePath.contains("TatoosStickers//10.png")) {
                view.setContentDescription(names[9]);
            } else if (filePath.contains("TatoosStickers//11.png")) {
                view.setContentDescription(names[10]);
            } else if (filePath.contains("TatoosStickers//12.png")) {
                view.setContentDescription(names[11]);
            }
        }
    }

}
