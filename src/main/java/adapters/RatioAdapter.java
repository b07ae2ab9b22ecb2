package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photog.frames.R;

/**
 * Shows one label per crop ratio, from the string resources given in list order. A tap reports
 * the position, so the caller's ratios must follow the same order as the labels.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {
    private int[] labels;
    private LayoutInflater inflater;
    private Context context;

    public RatioAdapter(Context context, int[] labels) {
        this.labels = labels;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, int position) {
        final int viewPosition = position;
        holder.textView.setText(labels[viewPosition]);
        // The context passed to the constructor must implement OnRatioSelectedListener.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnRatioSelectedListener) context).onRatioSelected(viewPosition);
            }
        });
    }

    @Override
    public RatioHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.ratio_item, viewGroup, false);
        return new RatioHolder(view);
    }

    //View Holder
    public class RatioHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public RatioHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.ratioItemText);
        }
    }

    public interface OnRatioSelectedListener {
        void onRatioSelected(int position);
    }
}
