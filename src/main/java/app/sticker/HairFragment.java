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

/**
 * Shows the image files of the hair sticker folder in a grid. All state is static, so loadStickers
 * works only after onCreateView has set the folder path and context.
 */
public class HairFragment extends Fragment {

    public static GridView v1;
    public static ArrayList<String> stickerNames;
    public static String p;
    public static Context c;

    public HairFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragemnt, container, false);

        try {

            // The path already ends with a slash. Later paths add another one, e.g.
            // ".../.HairStickers//3.png".
            p = FrameAssets.getStorageRoot(getContext())+"/Photog/.HairStickers/";
            File f1 = new File(p);
            if (!f1.exists()) f1.mkdirs();
            String[] files = f1.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The match is case-sensitive, so ".PNG" or ".JPG" files are not listed.
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });
            // If the folder is missing or unreadable, the previous list stays. Before the
            // first successful read that list is null.
            if (files != null) {
                stickerNames = new ArrayList<>();
                stickerNames.clear();
                Collections.addAll(stickerNames, files);
                Collections.sort(stickerNames);
            }
            c = getContext();
            v1 = (GridView) rootView.findViewById(R.id.sticker_grid);
            if (stickerNames != null) {
                BaseAdapter adapter1 = new StickerAdapter(getContext(), stickerNames);
                v1.setAdapter(adapter1);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (getView() != null && v1 == getView().findViewById(R.id.sticker_grid)) {
            v1 = null;
            c = null;
            listener = null;
        }
        super.onDestroyView();
    }

    public static class StickerAdapter extends BaseAdapter {
        private final ArrayList<String> names;
        LayoutInflater li;
        Context c;

        public StickerAdapter(Context c, ArrayList<String> names) {
            this.c = c;
            this.names = names;
            // The hosting context must implement ResultCallback or this cast throws. Each new
            // adapter replaces the shared listener.
            HairFragment.listener = (ResultCallback) c;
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
        public View getView(final int position, View gridView, ViewGroup parent) {
            li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.sticker, parent, false);
            ImageView i = (ImageView) view.findViewById(R.id.newtag);
            // Positions follow the sorted file names.
            File imgFile = new File(p + "/" + HairFragment.stickerNames.get(position));
            Glide.with(c).load(imgFile).thumbnail(0.1f).into(i);
            // The catalog array is indexed by grid position; images beyond its entries get no
            // label.
            if (position < FrameAssetCatalog.hairStickerNames.length) {
                view.setContentDescription(FrameAssetCatalog.hairStickerNames[position]);
            }
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onStickerSelected("HairStickers", position);
                }
            });
            return view;

        }
    }

    public static ResultCallback listener;

    public static void loadStickers() {
        try {
            // If onCreateView has not run, the path is null and the File constructor throws. The
            // catch only logs it.
            File f1 = new File(p);
            if (!f1.exists()) {
                f1.mkdirs();
            }
            final String[] files = f1.list(new FilenameFilter() {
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
            BaseAdapter adapter1 = new StickerAdapter(c, stickerNames);
            if (stickerNames != null && v1 != null) v1.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
