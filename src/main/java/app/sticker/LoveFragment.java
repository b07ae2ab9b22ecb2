/*
 * Lists the .jpg, .jpeg and .png files of a love-sticker folder under the app storage root, shows
 * them in a grid with accessibility labels for up to eighteen numbered files and reports taps to
 * the host. onCreateView builds the folder path, creates the folder if needed and binds a
 * StickerAdapter. The static loadStickers rescans later through the stored folderPath. Names keep
 * the order File.list returns and are not sorted. Grid, names, path, context and listener are
 * static and shared by all instances. onDestroyView releases each of grid, context and listener on
 * its own test.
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

public class LoveFragment extends Fragment {

    public static GridView gridView;
    /**
     * Grid position n, and the position sent to the listener, both mean stickerNames.get(n);
     * getView reads this static list while getCount uses the adapter's copy of the reference.
     */
    public static ArrayList<String> stickerNames;
    /**
     * Ends with a slash, so joined cell paths contain the '//' that applyDescription matches on.
     */
    public static String folderPath;
    public static Context context;

    public LoveFragment() {
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // Each static is cleared separately, only while it still refers to this fragment's grid or
        // context, so a newer instance keeps what it set. stickerNames and folderPath stay for
        // loadStickers.
        if (root != null && gridView == root.findViewById(R.id.sticker_grid)) gridView = null;
        Context own = getContext();
        if (context == own) context = null;
        // listener is compared with the context because adapters set it by casting that same
        // context.
        if (listener == own) listener = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragemnt, container, false);

        try {
            folderPath = FrameAssets.getStorageRoot(getContext())+"/Photog/.LoveStickers/";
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
                // Not sorted: File.list gives no defined order, so positions follow whatever order
                // the file system returns.
                Collections.addAll(stickerNames, files);
            }
            context= getContext();
            gridView = rootView.findViewById(R.id.sticker_grid);
            if (stickerNames != null)  {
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

    public static class StickerAdapter extends BaseAdapter {
        private final ArrayList<String> names;
        LayoutInflater inflater;
        Context context;

        StickerAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.names = names;
            // Each construction overwrites the shared listener, including those made by
            // loadStickers; a null context leaves it null.
            LoveFragment.listener = (ResultCallback) context;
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

        // Picks the accessibility label that matches the sticker file name.
        private void applyDescription(View view, String file, String[]desc) {
            // file is folderPath, '/' and the name, for example '.../.LoveStickers//15.png', which
            // takes desc[14]. The '//' keeps '11.png' through '18.png' from matching the '1.png'
            // test. Names outside 1.png to 18.png, .jpg and .jpeg files included, get no label,
            // and desc must reach index 17 when 18.png exists.
            if (file.contains("LoveStickers//1.png"))
                view.setContentDescription(desc[0]);
            else if (file.contains("LoveStickers//2.png"))
                view.setContentDescription(desc[1]);
            else if (file.contains("LoveStickers//3.png"))
                view.setContentDescription(desc[2]);
            else if (file.contains("LoveStickers//4.png"))
                view.setContentDescription(desc[3]);
            else if (file.contains("LoveStickers//5.png"))
                view.setContentDescription(desc[4]);
            else if (file.contains("LoveStickers//6.png"))
                view.setContentDescription(desc[5]);
            else if (file.contains("LoveStickers//7.png"))
                view.setContentDescription(desc[6]);
            else if (file.contains("LoveStickers//8.png"))
                view.setContentDescription(desc[7]);
            else if (file.contains("LoveStickers//9.png"))
                view.setContentDescription(desc[8]);
            else if (file.contains("LoveStickers//10.png"))
                view.setContentDescription(desc[9]);
            else if (file.contains("LoveStickers//11.png"))
                view.setContentDescription(desc[10]);
            else if (file.contains("LoveStickers//12.png"))
                view.setContentDescription(desc[11]);
            else if (file.contains("LoveStickers//13.png"))
                view.setContentDescription(desc[12]);
            else if (file.contains("LoveStickers//14.png"))
                view.setContentDescription(desc[13]);
            else if (file.contains("LoveStickers//15.png"))
                view.setContentDescription(desc[14]);
            else if (file.contains("LoveStickers//16.png"))
                view.setContentDescription(desc[15]);
            else if (file.contains("LoveStickers//17.png"))
                view.setContentDescription(desc[16]);
            else if (file.contains("LoveStickers//18.png"))
                view.setContentDescription(desc[17]);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a new cell.
            inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sticker, parent, false);
            ImageView imageView = view.findViewById(R.id.newtag);
            File imgFile = new  File(folderPath + "/" + LoveFragment.stickerNames.get(position));
            // Glide shows a tenth-size thumbnail first, then the full image.
            Glide.with(context).load(imgFile).thumbnail(0.1f).into(imageView);
            // Rebuilds the same joined path as imgFile so the '//' pattern can match; the label
            // follows the file name, not the position.
            applyDescription(view,folderPath + "/" + LoveFragment.stickerNames.get(position), FrameAssetCatalog.loveStickerNames );
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Sends the category name and the unsorted position; the file name is not
                    // passed.
                    listener.onStickerSelected("LoveStickers", position);

                }
            });
            return view;
        }
    }

    public static  ResultCallback listener;
    /**
     * Before any onCreateView has run, folderPath is null, new File throws NullPointerException,
     * and the catch only logs it, leaving the grid unchanged.
     */
    public static void loadStickers() {
        try
        {
            File folder = new File(folderPath);
            if(!folder.exists()) folder.mkdirs();
            String[] files=folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });
            if (files != null) {
                stickerNames = new ArrayList<>(); stickerNames.clear();
                Collections.addAll(stickerNames, files);
            }
            // Uses the static context, which is null once onDestroyView has cleared it; the cast
            // then sets the shared listener to null. The adapter is attached only when names and
            // grid both exist.
            BaseAdapter adapter= new LoveFragment.StickerAdapter(context,stickerNames);
            if (stickerNames!=null && gridView != null) gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        catch(Exception e) {e.printStackTrace();}
    }
}
