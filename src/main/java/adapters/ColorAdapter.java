/*
 * Shows colour swatch bitmaps in a RecyclerView and reports which one was tapped. Each row
 * inflates colors_item and shows the bitmap at its adapter position, with the matching
 * FrameAssetCatalog.colorNames entry as its content description. A click passes that position to
 * the hosting context.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.FrameAssetCatalog;
import com.velradex.photog.frames.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    private ArrayList<Bitmap> bitmaps;
    private LayoutInflater inflater;
    private Context context;

    public ColorAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        // The holder's adapter position picks both the bitmap and the name, so colorNames needs at
        // least as many entries as the bitmap list. The click handler captures the same value.
        final int viewPosition = holder.getAdapterPosition();
        holder.imageView.setImageBitmap(bitmaps.get(viewPosition));
        holder.imageView.setContentDescription(FrameAssetCatalog.colorNames[viewPosition]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnColorSelectedListener)context).onColorSelected(viewPosition);
            }
        });

    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.colors_item,viewGroup,false);
        return new ColorHolder(view);
    }

    //View Holder
    public class ColorHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ColorHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.colorsItemImgV);


        }
    }

    /**
     * The click handler casts the constructor's Context to this interface, so any other context
     * throws ClassCastException on a tap.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }


}
