package com.velradex.photog.frames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoopingViewPagerTest {

    /**
     * List index i is pager item i + 1; a swipe past the last page settles on the copy of the
     * first, which reports index 0 and then jumps to item 1.
     */
    @Test
    public void swipingPastTheLastPageComesBackToTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopingViewPager pager = new LoopingViewPager(activity, null);
        activity.setContentView(pager, new ViewGroup.LayoutParams(300, 200));
        List<String> pages = new ArrayList<>(Arrays.asList("a", "b", "c"));
        pager.setAdapter(new TextPages(pages));
        pager.setCurrentItem(3, false);
        List<Integer> reported = new ArrayList<>();
        pager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {
                reported.add(newIndicatorPosition);
            }

            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
            }
        });
        layOut(pager);
        assertEquals(3, pager.getIndicatorCount());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("c", ((TextView) pager.getChildAt(pageShown(pager))).getText().toString());

        pager.setCurrentItem(4, true);
        settle(pager);

        assertEquals(Arrays.asList(0), reported);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Runs the smooth scroll to its end as frames would, then the pager's end-of-scroll work. */
    private static void settle(LoopingViewPager pager) {
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
    }

    /** Index of the child the pager shows at its scroll position. */
    private static int pageShown(LoopingViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return i;
            }
        }
        return -1;
    }

    private static final class TextPages extends PagerAdapter {
        private final List<String> texts;

        TextPages(List<String> texts) {
            this.texts = texts;
        }

        @Override
        public int getCount() {
            return texts.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView view = new TextView(container.getContext());
            view.setText(texts.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
