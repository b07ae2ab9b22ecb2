package com.velradex.photog.frames;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that loops: the adapter given to setAdapter holds the N pages of a list, and the
 * pager shows N + 2 items, a copy of the last page at item 0, the list at items 1..N and a copy
 * of the first page at item N + 1. When a swipe settles on a copy, the pager jumps to the page it
 * copies, so list index i is always pager item i + 1. The indicator listener hears list indexes.
 */
public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorPageChange(int newIndicatorPosition);

        void onIndicatorProgress(int selectingPosition, float progress);
    }

    private LoopAdapter loopAdapter;
    private IndicatorPageChangeListener indicatorPageChangeListener;
    private boolean jumping;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorPageChangeListener == null || getIndicatorCount() == 0) {
                    return;
                }
                // Moving right the page after position comes in; moving left, position itself.
                int current = getCurrentItem();
                if (position == current && positionOffset > 0) {
                    indicatorPageChangeListener.onIndicatorProgress(toListIndex(position + 1), positionOffset);
                } else if (position < current) {
                    indicatorPageChangeListener.onIndicatorProgress(toListIndex(position), 1 - positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (!jumping && indicatorPageChangeListener != null && getIndicatorCount() > 0) {
                    indicatorPageChangeListener.onIndicatorPageChange(toListIndex(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int count = getIndicatorCount();
                if (state != SCROLL_STATE_IDLE || count == 0) {
                    return;
                }
                int current = getCurrentItem();
                if (current == 0) {
                    jumpTo(count);
                } else if (current == count + 1) {
                    jumpTo(1);
                }
            }
        });
    }

    private void jumpTo(int item) {
        jumping = true;
        setCurrentItem(item, false);
        jumping = false;
    }

    /**
     * Number of list pages, without the two copies.
     */
    public int getIndicatorCount() {
        return loopAdapter == null ? 0 : loopAdapter.pages.getCount();
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        this.indicatorPageChangeListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (loopAdapter != null) {
            loopAdapter.release();
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (getIndicatorCount() > 0 && getCurrentItem() == 0) {
            setCurrentItem(1, false);
        }
    }

    private int toListIndex(int item) {
        return loopAdapter == null ? 0 : loopAdapter.toListIndex(item);
    }

    /**
     * Shows the list adapter's pages at the looped items and refreshes when the list changes.
     */
    private final class LoopAdapter extends PagerAdapter {
        final PagerAdapter pages;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter pages) {
            this.pages = pages;
            pages.registerDataSetObserver(observer);
        }

        void release() {
            pages.unregisterDataSetObserver(observer);
        }

        /**
         * Item 0 is the last list page, items 1..N are list pages 0..N-1, item N + 1 is page 0.
         */
        int toListIndex(int item) {
            int count = pages.getCount();
            return count == 0 ? 0 : (item - 1 + count) % count;
        }

        @Override
        public int getCount() {
            int count = pages.getCount();
            return count == 0 ? 0 : count + 2;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return pages.instantiateItem(container, toListIndex(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            pages.destroyItem(container, toListIndex(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            pages.setPrimaryItem(container, toListIndex(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            pages.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            pages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return pages.isViewFromObject(view, object);
        }

        /**
         * Every page is rebuilt when the list changes, as a page's item number is not kept.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return pages.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            pages.restoreState(state, loader);
        }
    }
}
