package com.velradex.photog.frames.Activites.GifMakerVideoCreator.mygallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import c1.e_2;

import com.velradex.photog.frames.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import m4.b_2;
import m4.c_2;
import m4.d_2;
import m4.g_2;
import m4.h_2;
import m4.i_2;

public class MultiPhotoAdapter extends b_2<MultiPhotoAdapter.PhotoViewHolder> {

    int itemSize;
    /**
     * Reads colorAccent through the context's theme and returns 0 when it does not resolve. The
     * TypedArray is recycled before returning, so it must not be read afterwards.
     */
    private int getAccentColor()
    {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        int color = a.getColor(0, 0);
        a.recycle();

        return color;
    }
    public ArrayList<String> getSelectedPaths(){
        // The result holds item.a() for each element of d, in d's iteration order. B() only sets
        // the initial capacity.
        ArrayList<String> list = new ArrayList<>(B());
        for(c_2 item:d){
            list.add(item.a());
        }
        return list;
    }
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            // Square cells, three per screen width
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize,itemSize);
            itemView.setLayoutParams(params);
        }
    }

    private LayoutInflater inflater;
    private Context context;
    private d_2 listener = null;
    MultiPhotoAdapter(Context context, List<i_2> photoArrayList) {
        this.c = photoArrayList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division: a 1080 px wide screen gives 360 px cells, and 1081 px also gives 360,
        // leaving one pixel unused.
        itemSize = width / 3;
    }

    @Override
    public int getItemCount() {
        // An empty c reports zero rows even if z() holds entries. Otherwise the row count comes
        // from z(), not c.
        return c.size() == 0 ? 0 : z().size();
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        // Any failure while binding, including a failed cast to h_2, is only printed, so the row
        // keeps whatever the recycled holder last showed.
        try {
            final h_2 item = (h_2) z().get(position);
            e_2.q(context).w(new File(item.c())).D().y(false).N(R.drawable.vfvf).I(R.drawable.ic_broken_image_black_48dp).q(holder.photo);
            final int count = item.d();
            Drawable myDrawable = context.getResources().getDrawable(R.drawable.vfvf);
            if (count > 0) {
                myDrawable.setColorFilter(new PorterDuffColorFilter(getAccentColor(), PorterDuff.Mode.MULTIPLY));
            }

            // position and count are captured at bind time, and the click reports them until the
            // row is bound again.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing until setOnPhotoClickListener supplies a listener.
                    if (listener != null) {
                        listener.a(position, item, B(), count);
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_multi_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    void setOnPhotoClickListener(d_2 listener) {
        this.listener = listener;
    }

    /**
     * Leaves context and inflater null and itemSize at 0.
     */
    public MultiPhotoAdapter() {
    }

    void setSelectionListener(g_2 listener) {

    }
}
