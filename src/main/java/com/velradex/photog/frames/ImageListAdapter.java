/*
 * Backs a list of named frame images and filters it by name. getView binds the entry at a position
 * from items, while the filter always searches originalItems and publishes its result by swapping
 * items and notifying the view; both fields start as the same list passed to the constructor.
 * lastPosition remembers the last bound row so each newly bound row slides in from below or from
 * above.
 */
package com.velradex.photog.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter implements Filterable {

    /**
     * Last position bound by getView, starting at 0; it is compared with the next position to
     * choose the slide direction.
     */
    public int lastPosition;
    Context context;
    ArrayList<FrameItem> items;
    /**
     * The unfiltered list every search runs against, while items may be replaced by a filtered
     * list.
     */
    ArrayList<FrameItem> originalItems;
    ItemFilter filter;

    public ImageListAdapter(Context context, ArrayList<FrameItem> items) {
        this.context = context;
        this.items = items;
        originalItems = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares by equals, so if an equal item appears earlier in the list the id is
        // that earlier index rather than position.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // A recycled row is reused as it is; only a null convertView inflates a new one.
                convertView = inflater.inflate(R.layout.list_single, null);
            }
            TextView title = convertView.findViewById(R.id.txt);
            ImageView img = convertView.findViewById(R.id.img);
            title.setText(items.get(position).getName());
            try {
                img.setImageResource(items.get(position).getImageResId());

            } catch (OutOfMemoryError e) {
                // Retry with a downsampled bitmap
                e.printStackTrace();
                // Decoding with inSampleSize 2 halves width and height, so a 1000x800 image loads
                // as 500x400, a quarter of the pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), items.get(position).getImageResId(), options);
                img.setImageBitmap(bitmap);
            }

            // Rows at or past the last bound position start 500 pixels below and slide up; earlier
            // rows start 500 above, so after binding 7, binding 6 comes in from above.
            convertView.setTranslationY(lastPosition <= position ? 500 : -500);
            // setListener(null) clears any listener left on the animator of a reused view.
            convertView.animate().setInterpolator(new DecelerateInterpolator(1.0f))
                    .translationY(0).setDuration(300).setListener(null);
            lastPosition = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created on first request and reused afterwards.
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                // Both the constraint and each name are upper-cased, so the substring match
                // ignores case: "rose" matches "Red Rose".
                constraint = constraint.toString().toUpperCase();
                ArrayList<FrameItem> filtered = new ArrayList<FrameItem>();

                for (int i = 0; i < originalItems.size(); i++) {
                    if (originalItems.get(i).getName().toUpperCase().contains(constraint)) {
                        // Matches are copied into new FrameItem objects built from the name and
                        // image id.
                        FrameItem contacts = new FrameItem(originalItems.get(i).getName(), originalItems.get(i).getImageResId());
                        filtered.add(contacts);
                    }
                }
                filterResults.count = filtered.size();
                filterResults.values = filtered;
            } else {
                // A null or empty constraint restores the full original list.
                filterResults.count = originalItems.size();
                filterResults.values = originalItems;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {


            // The published list replaces items, so later getCount, getItem and getView calls read
            // the filtered list.
            items = (ArrayList<FrameItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
