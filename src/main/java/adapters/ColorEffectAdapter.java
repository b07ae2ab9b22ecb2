package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.R;

import java.util.ArrayList;

/**
 * Shows one preview bitmap per colour effect. The list is the caller's own: bitmaps it adds show
 * after notifyDataSetChanged. A tap reports the list position; the caller maps it to its effect.
 */
public class ColorEffectAdapter extends RecyclerView.Adapter<ColorEffectAdapter.EffectHolder> {
    private ArrayList<Bitmap> bitmaps;
    private LayoutInflater inflater;
    private Context context;

    public ColorEffectAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        final int viewPosition = position;
        holder.imageView.setImageBitmap(bitmaps.get(viewPosition));
        // The context passed to the constructor must implement OnEffectSelectedListener.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnEffectSelectedListener) context).onEffectSelected(viewPosition);
            }
        });
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.color_effect_item, viewGroup, false);
        return new EffectHolder(view);
    }

    //View Holder
    public class EffectHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public EffectHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.colorEffectItemImgV);
        }
    }

    public interface OnEffectSelectedListener {
        void onEffectSelected(int position);
    }
}
