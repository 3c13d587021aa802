/*
 * Shows a list of items as pages in a ViewPager that turns itself every interval milliseconds
 * through a main-thread Handler, with a "page/total" indicator in the bottom end corner. setPages
 * has to come first, because the pager listener and setIndicatorMode read adapter and items.
 * realPosition converts pager positions to item positions for both the indicator and the
 * page-selected callback. When the pager goes idle on a copy page, it is moved without animation
 * onto the matching real page.
 */
package com.fentalor.stock.views.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.banner.BannerPolicy;

import java.util.List;

/**
 * An auto-playing banner over a ViewPager. In loop mode the pager has a copy of the last page
 * before the first and of the first after the last, and jumps back into the real pages when it
 * settles on a copy. The indicator shows "page/total".
 */
public class CustomBanner<T> extends FrameLayout {

    public enum IndicatorMode { NONE, ORDINARY }

    /** A page source whose looping and page width the banner policy decides. */
    public interface BannerItem {
        default boolean isLoop() {
            return BannerPolicy.isEnabled(this);
        }

        default float getPageWidth(int position) {
            return BannerPolicy.getScale(this, position);
        }
    }

    public interface BannerViewFactory<T> extends BannerItem {
        View createView(Context context, int position);

        void bindView(Context context, View view, int position, T data);
    }

    public interface OnBannerClickListener<T> {
        void onBannerClick(int position, T data);

        /**
         * Called from the pager listener with the item position, not the pager position; empty by
         * default.
         */
        default void onBannerPageSelected(int position, T data) {
        }
    }

    private final BannerViewPager viewPager;
    private final TextView indicator;
    /**
     * Posts on the main looper, so page turns happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = this::showNextPage;
    private BannerPagerAdapter<T> adapter;
    private List<T> items;
    private OnBannerClickListener<T> onBannerClickListener;
    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private long interval = 5000;
    private IndicatorMode indicatorMode = IndicatorMode.ORDINARY;

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                updateIndicator(real);
                if (onBannerClickListener != null && adapter.getItem(real) != null) {
                    onBannerClickListener.onBannerPageSelected(real, adapter.getItem(real));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example with three items and getCount() of 5: idle on 0 (the copy of item 3)
                // jumps to 3, and idle on 4 (the copy of item 1) jumps to 1. The jump is not
                // animated.
                if (state == ViewPager.SCROLL_STATE_IDLE && adapter.isLoop()) {
                    int last = adapter.getCount() - 1;
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(last - 1, false);
                    } else if (viewPager.getCurrentItem() == last) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /**
     * Loop mode shifts by one and wraps: with three items, pager position 0 gives 2, 1 gives 0 and
     * 4 gives 0. Without looping, or with no items, the position is used as is.
     */
    private int realPosition(int pagerPosition) {
        if (!adapter.isLoop() || items.isEmpty()) {
            return pagerPosition;
        }
        return (pagerPosition - 1 + items.size()) % items.size();
    }

    private void updateIndicator(int real) {
        // Hidden in NONE mode or with no items; the text is still set, e.g. "1/3" for item 0 of
        // three.
        indicator.setVisibility(indicatorMode == IndicatorMode.NONE || items.isEmpty() ? GONE : VISIBLE);
        indicator.setText((real + 1) + "/" + items.size());
    }

    public void setPages(BannerViewFactory<T> factory, List<T> items) {
        this.items = items;
        adapter = new BannerPagerAdapter<>(getContext(), factory, items);
        adapter.setOnItemClickListener(onBannerClickListener);
        viewPager.setAdapter(adapter);
        // In loop mode position 1 is the first real page, so the banner opens on item 0 as the
        // indicator says.
        viewPager.setCurrentItem(adapter.isLoop() && !items.isEmpty() ? 1 : 0, false);
        updateIndicator(0);
    }

    public void setData(BannerViewFactory<T> factory, List<T> items) {
        setPages(factory, items);
    }

    /**
     * Stored too, so that setPages hands it to each new adapter.
     */
    public void setOnBannerClickListener(OnBannerClickListener<T> listener) {
        this.onBannerClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setIndicatorMode(IndicatorMode mode) {
        this.indicatorMode = mode;
        if (items != null) {
            updateIndicator(realPosition(viewPager.getCurrentItem()));
        }
    }

    /** Whether the user may swipe between pages. */
    public void setScroll(boolean scroll) {
        viewPager.scrollEnabled = scroll;
    }

    /** Starts auto play when there is more than one page. */
    public void start() {
        // Removing a pending turn first keeps only one chain of posts alive when start is called
        // twice.
        stopAutoPlay();
        if (items != null && items.size() > 1) {
            handler.postDelayed(nextPage, interval);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(nextPage);
    }

    private void showNextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        // Reposts itself, so pages keep turning until stopAutoPlay.
        handler.postDelayed(nextPage, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posts so a detached banner no longer turns pages.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private static class BannerViewPager extends ViewPager {
        boolean scrollEnabled = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With scrolling off, both methods return false, so the pager neither intercepts nor
            // handles the user's drags.
            return scrollEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollEnabled && super.onTouchEvent(ev);
        }
    }
}
