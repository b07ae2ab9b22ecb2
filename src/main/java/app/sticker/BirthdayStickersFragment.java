/*
 * Lists the image files of one storage folder in a sticker grid and tells the hosting screen which
 * cell was tapped. onCreateView stores folderPath, context and gridView in static fields, lists
 * the .jpg, .jpeg and .png names unsorted, and attaches a static adapter. refreshGrid lists the
 * same folder again through those fields and sets a new adapter. Each cell loads its file with
 * Glide, gets an accessibility label by matching its file name, and passes taps to the
 * ResultCallback cast from the adapter's Context. onDestroyView drops the static references when
 * they still belong to this instance.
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

public class BirthdayStickersFragment extends Fragment {
    public static String folderPath;
    public static GridView gridView;
    public static ArrayList<String> fileNames;
    public static Context context;
    public static ResultCallback listener;
    /**
     * Assigned only in onCreateView; refreshGrid's local adapter hides it, so this field keeps the
     * adapter built with the view.
     */
    private static BirthdayStickerAdapter adapter;

    /**
     * onCreateView has to run first; a null folderPath makes new File throw, and the catch only
     * prints the trace.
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
                    // Case-sensitive, so a name such as 1.PNG is not listed.
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });
            // An unreadable folder keeps the old fileNames, so the grid still shows the
            // previous list.
            if (names != null) {
                // The names are not sorted, so grid order is the order File.list returns, which is
                // not promised to be alphabetical.
                fileNames = new ArrayList<String>();
                fileNames.clear();
                Collections.addAll(fileNames, names);
            }
            // The constructor casts context to ResultCallback; a host that does not implement it
            // throws here, and the catch swallows it.
            BaseAdapter adapter = new BirthdayStickerAdapter(context, fileNames);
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
            // Ends with '/', so getView's extra '/' yields paths like
            // .../.BirthdayStickers//1.png, the form setStickerDescription matches.
            folderPath = FrameAssets.getStorageRoot(getContext()) + "/Photog/.BirthdayStickers/";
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
            // Built even if fileNames is null, so this static adapter can wrap a null list; it is
            // only attached when the list exists.
            adapter = new BirthdayStickerAdapter(getContext(), fileNames);
            if (fileNames != null) {
                gridView.setAdapter(adapter);
            }
            // Called whether or not the adapter was attached; without an observing grid, nothing
            // on screen changes.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears shared fields only if they still refer to this instance's grid, so destroying an
        // older instance does not break a newer one.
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
     * Grid adapter with one cell per file; since getItem and getItemId return no data, position
     * alone identifies a cell.
     */
    public static class BirthdayStickerAdapter extends BaseAdapter {
        Context context;
        private final ArrayList<String> fileNames;
        LayoutInflater inflater;

        public BirthdayStickerAdapter(Context c, ArrayList<String> fileNames) {
            context = c;
            this.fileNames = fileNames;
            // Overwrites the outer static listener each time, so taps go to the Context passed
            // most recently.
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
            // The label depends on the file name, not the position, so it stays with its file in
            // any list order. The '//' anchor keeps numbers apart: .../.BirthdayStickers//21.png
            // and //11.png both fail the match for BirthdayStickers//1.png, because a digit comes
            // before '1'. Only 1.png to 18.png get labels, and no .jpg or .jpeg file does.
            // nameDescription needs at least eighteen entries, or matching 18.png throws.
            if (filePath.contains("BirthdayStickers//1.png")) {
                view.setContentDescription(nameDescription[0]);
            } else if (filePath.contains("BirthdayStickers//2.png")) {
                view.setContentDescription(nameDescription[1]);
            } else if (filePath.contains("BirthdayStickers//3.png")) {
                view.setContentDescription(nameDescription[2]);
            } else if (filePath.contains("BirthdayStickers//4.png")) {
                view.setContentDescription(nameDescription[3]);
            } else if (filePath.contains("BirthdayStickers//5.png")) {
                view.setContentDescription(nameDescription[4]);
            } else if (filePath.contains("BirthdayStickers//6.png")) {
                view.setContentDescription(nameDescription[5]);
            } else if (filePath.contains("BirthdayStickers//7.png")) {
                view.setContentDescription(nameDescription[6]);
            } else if (filePath.contains("BirthdayStickers//8.png")) {
                view.setContentDescription(nameDescription[7]);
            } else if (filePath.contains("BirthdayStickers//9.png")) {
                view.setContentDescription(nameDescription[8]);
            } else if (filePath.contains("BirthdayStickers//10.png")) {
                view.setContentDescription(nameDescription[9]);
            } else if (filePath.contains("BirthdayStickers//11.png")) {
                view.setContentDescription(nameDescription[10]);
            } else if (filePath.contains("BirthdayStickers//12.png")) {
                view.setContentDescription(nameDescription[11]);
            } else if (filePath.contains("BirthdayStickers//13.png")) {
                view.setContentDescription(nameDescription[12]);
            } else if (filePath.contains("BirthdayStickers//14.png")) {
                view.setContentDescription(nameDescription[13]);
            } else if (filePath.contains("BirthdayStickers//15.png")) {
                view.setContentDescription(nameDescription[14]);
            } else if (filePath.contains("BirthdayStickers//16.png")) {
                view.setContentDescription(nameDescription[15]);
            } else if (filePath.contains("BirthdayStickers//17.png")) {
                view.setContentDescription(nameDescription[16]);
            } else if (filePath.contains("BirthdayStickers//18.png")) {
                view.setContentDescription(nameDescription[17]);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh cell instead of reusing convertView, so a recycled view
            // cannot show a stale image or fire a stale click.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);
            ImageView mImageView = view.findViewById(R.id.newtag);
            // Reads the static list, which is the object this adapter was built with unless a
            // refresh has swapped it.
            File file = new File(folderPath + "/" + BirthdayStickersFragment.fileNames.get(position));

            // thumbnail(0.1f) shows a tenth-size version first, then the full image replaces it.
            Glide.with(context)
                    .load(file)
                    .thumbnail(0.1f)
                    .into(mImageView);

            // Built the same way as the loaded path, so it includes the double slash the name
            // matches depend on.
            setStickerDescription(view, folderPath + "/" + BirthdayStickersFragment.fileNames.get(position), FrameAssetCatalog.birthdayStickerNames);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position refers to the unsorted File.list order, so the receiver has to
                    // use that same order to find the file.
                    listener.onStickerSelected("BirthdayStickers", position);
                }
            });

            return view;
        }
    }
}
