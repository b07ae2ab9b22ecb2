package com.velradex.photog.frames;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.velradex.photog.frames.media.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages of the share screen's pager, one saved creation each, loaded with Glide (which also plays
 * GIFs). LoopingViewPager adds the looping copies, so positions here are list indexes, while the
 * share screen passes pager positions (list index + 1) to onPageSelected.
 */
public class MediaPagerAdapter extends PagerAdapter {

    private final Context context;
    private ArrayList<Media> items;
    private final boolean playGifs;
    private final boolean fillPage;
    // Page views shown now, with their list index (Glide keeps the views' tags for itself).
    private final HashMap<ImageView, Integer> pages = new HashMap<>();
    private int selectedIndex;

    /**
     * playGifs false shows a GIF's first frame only; fillPage crops pictures to fill the page
     * instead of fitting them. The name of the creation the screen opened on is not needed here,
     * as each page takes its type from its own Media.
     */
    public MediaPagerAdapter(Context context, ArrayList<Media> items, boolean playGifs, boolean fillPage, String openedName) {
        this.context = context;
        this.items = items;
        this.playGifs = playGifs;
        this.fillPage = fillPage;
    }

    public void setItems(ArrayList<Media> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Plays the GIF of the page at the given pager position and pauses the others.
     */
    public void onPageSelected(int position) {
        selectedIndex = position - 1;
        for (Map.Entry<ImageView, Integer> page : pages.entrySet()) {
            Drawable drawable = page.getKey().getDrawable();
            if (drawable instanceof GlideDrawable) {
                if (page.getValue() == selectedIndex) {
                    ((GlideDrawable) drawable).start();
                } else {
                    ((GlideDrawable) drawable).stop();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(fillPage ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        Uri uri = Uri.parse(items.get(position).getUri());
        if (playGifs) {
            Glide.with(context).load(uri).dontAnimate().into(new GlideDrawableImageViewTarget(page) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    if (position != selectedIndex) {
                        resource.stop();
                    }
                }
            });
        } else {
            Glide.with(context).load(uri).asBitmap().dontAnimate().into(page);
        }
        container.addView(page);
        pages.put(page, position);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
