/*
 * Shows the image files of one sticker folder under the app's storage root in a grid and reports
 * taps to the host. onCreateView fixes the folder path, creates the folder if absent, lists its
 * .jpg, .jpeg and .png names into a static list and binds a MonsterStickerAdapter. refreshStickers
 * repeats that scan through the same statics, so onCreateView must have run first to set
 * stickerDir. The adapter casts its context to ResultCallback and stores it in the static listener
 * that cell taps call. onDestroyView clears the view-bound statics only while they still refer to
 * this instance's grid.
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

public class MonsterStickersFragment extends Fragment {
    /**
     * These statics are shared by every instance and by refreshStickers; the last onCreateView to
     * run sets the context and grid they hold.
     */
    public static Context context;
    public static GridView gridView;
    public static ResultCallback listener;
    public static ArrayList<String> stickerFiles;
    public static String stickerDir;
    private static MonsterStickerAdapter adapter;

    // Rescans the sticker folder and rebinds the grid.
    public static void refreshStickers() {
        try {
            // new File(null) throws a NullPointerException when no onCreateView has set stickerDir
            // yet; the catch below absorbs it.
            File folder = new File(stickerDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The suffix test is case sensitive, so a name ending in .PNG is left out. File.list
            // promises no order and this scan does not sort, so grid positions follow whatever
            // order the listing returns.
            String[] files = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });
            // A null listing leaves stickerFiles as it was. That is null before any successful
            // scan, and the previous names after one.
            if (files != null) {
                stickerFiles = new ArrayList<>();
                stickerFiles.clear();
                Collections.addAll(stickerFiles, files);
            }
            // The adapter is built even when stickerFiles is null, but then it is only notified
            // and never attached, since getCount would need a list. With a null context the
            // constructor's cast yields a null listener.
            BaseAdapter baseAdapter = new MonsterStickerAdapter(context, stickerFiles);
            if (stickerFiles != null && gridView != null) {
                gridView.setAdapter(baseAdapter);
            }
            baseAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickers_fragemnt, container, false);
        try {
            // The path ends in a slash and each cell adds another, so full cell paths contain a
            // double slash, which applyDescription matches on.
            stickerDir = FrameAssets.getStorageRoot(getContext()) + "/Photog/.MonestersStickers/";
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
            }
            // Assigned after the scan, so from here on refreshStickers works with this view's
            // context and grid.
            context = getContext();
            gridView = view.findViewById(R.id.sticker_grid);
            // The adapter is stored even when stickerFiles is null. If the host context is not a
            // ResultCallback, the constructor throws ClassCastException and the catch skips the
            // binding.
            adapter = new MonsterStickerAdapter(getContext(), stickerFiles);
            if (stickerFiles != null) {
                gridView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // Clears the statics only if they still point at this view's grid, so a newer instance
        // that has already replaced them keeps its own references. stickerFiles and stickerDir
        // stay set for later refreshStickers calls.
        if (root != null && gridView == root.findViewById(R.id.sticker_grid)) {
            gridView = null;
            adapter = null;
            context = null;
            listener = null;
        }
        super.onDestroyView();
    }

    /**
     * getCount counts the list passed in, while getView reads the fragment's static stickerFiles
     * at the same position. The two agree while they are the same list, and each rescan builds a
     * new adapter over the new list.
     */
    public static class MonsterStickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        private final ArrayList<String> files;

        public MonsterStickerAdapter(Context context, ArrayList<String> files) {
            this.context = context;
            this.files = files;
            // Building an adapter rebinds the shared listener to this context; a context that does
            // not implement ResultCallback throws ClassCastException here.
            MonsterStickersFragment.listener = (ResultCallback) context;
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
            // Each call inflates a new cell; convertView is not reused.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = this.inflater.inflate(R.layout.sticker, parent, false);
            ImageView image = view.findViewById(R.id.newtag);
            File imgFile = new File(MonsterStickersFragment.stickerDir + "/" + MonsterStickersFragment.stickerFiles.get(position));
            // Glide first shows a copy decoded at a tenth of the full size, then the full image.
            Glide.with(this.context).load(imgFile).thumbnail(0.1f).into(image);
            // Example: a stickerDir ending in .MonestersStickers/ plus "/" plus 1.png gives a path
            // containing MonestersStickers//1.png, which matches the first branch of
            // applyDescription.
            applyDescription(view, MonsterStickersFragment.stickerDir + "/" + MonsterStickersFragment.stickerFiles.get(position), FrameAssetCatalog.monsterStickerNames);
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // The position is the index in stickerFiles, in unsorted listing order; the
                    // listener is the one stored by the most recently built adapter.
                    MonsterStickersFragment.listener.onStickerSelected("MonsterStickers", position);
                }
            });
            return view;
        }

        // Sets the accessibility label for the numbered sticker files 1..12.
        private void applyDescription(View view, String filePath, String[] names) {
            if (filePath.contains("MonestersStickers//1.png")) {
                view.setContentDescription(names[0]);
            } else if (filePath.contains("MonestersStickers//2.png")) {
                view.setContentDescription(names[1]);
            } else if (filePath.contains("MonestersStickers//3.png")) {
                view.setContentDescription(names[2]);
            } else if (filePath.contains("MonestersStickers//4.png")) {
                view.setContentDescription(names[3]);
            } else if (filePath.contains("MonestersStickers//5.png")) {
                view.setContentDescription(names[4]);
            } else if (filePath.contains("MonestersStickers//6.png")) {
                view.setContentDescription(names[5]);
            } else if (filePath.contains("MonestersStickers//7.png")) {
                view.setContentDescription(names[6]);
            } else if (filePath.contains("MonestersStickers//8.png")) {
                view.setContentDescription(names[7]);
            } else if (filePath.contains("MonestersStickers//9.png")) {
                view.setContentDescription(names[8]);
            } else if (filePath.contains("MonestersStickers//10.png")) {
                view.setContentDescription(names[9]);
            } else if (filePath.contains("MonestersStickers//11.png")) {
                view.setContentDescription(names[10]);
            } else if (filePath.contains("MonestersStickers//12.png")) {
                view.setContentDescription(names[11]);
            }
        }
    }
}
