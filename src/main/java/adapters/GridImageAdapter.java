/*
 * Shows an array of image files as square, center-cropped thumbnails in a three-column grid, each
 * loaded through Glide. The cell size is worked out once from the screen width, and recycled views
 * keep the size, padding and scale type they were given when first made.
 */
package adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Square thumbnails of image files for a three-column GridView (the Bg Changer's saved cut-outs).
 */
public class GridImageAdapter extends BaseAdapter {

    private static final int COLUMNS = 3;

    private final Context context;
    private final File[] files;
    private final int cellSize;

    public GridImageAdapter(Context context, File[] files, DisplayMetrics metrics) {
        this.context = context;
        this.files = files;
        // Integer division drops any remainder, so a 1080-pixel or 1081-pixel screen width both
        // give 360-pixel cells.
        this.cellSize = metrics.widthPixels / COLUMNS;
    }

    @Override
    public int getCount() {
        // files must not be null, since its length is read directly.
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return files[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is reused only if it is an ImageView. A null convertView falls through
        // and gets a new, fully set-up view.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding scales with the cell, so a 360-pixel cell gets 15 pixels on each side.
            int padding = cellSize / 24;
            imageView.setPadding(padding, padding, padding, padding);
        }
        Glide.with(context).load(files[position]).centerCrop().into(imageView);
        return imageView;
    }
}
