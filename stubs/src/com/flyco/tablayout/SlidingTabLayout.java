// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout:FlycoTabLayout_Lib, not served): a
// scrollable row of titles tied to a ViewPager; a tap selects the page, a page change moves the
// selection and the indicator.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public static final int TEXT_BOLD_NONE = 0;
    public static final int TEXT_BOLD_WHEN_SELECT = 1;
    public static final int TEXT_BOLD_BOTH = 2;
    private final TabStrip strip;
    private ViewPager viewPager;
    private CharSequence[] titles;
    private boolean smoothScroll = true;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new TabStrip(context);
        strip.scrolls = true;
        strip.onSelect = () -> {
            if (viewPager != null && viewPager.getCurrentItem() != strip.currentTab) {
                viewPager.setCurrentItem(strip.currentTab, smoothScroll);
            }
            TextView tab = strip.getTitleView(strip.currentTab);
            if (tab != null) {
                smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
            }
        };
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        setViewPager(vp, null);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = vp;
        // Null titles fall back to the adapter's page titles here; the library throws an
        // IllegalStateException for null or empty titles and for a title count that differs from
        // the page count.
        this.titles = titles;
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        PagerAdapter adapter = viewPager.getAdapter();
        CharSequence[] names = titles;
        if (names == null) {
            names = new CharSequence[adapter.getCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = adapter.getPageTitle(i);
            }
        }
        strip.currentTab = viewPager.getCurrentItem();
        strip.setTitles(names);
    }

    public void setCurrentTab(int currentTab) {
        strip.select(currentTab);
    }

    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab, smoothScroll);
        }
        strip.select(currentTab);
    }

    public void setTextBold(int textBold) {
        strip.textBold = textBold;
        strip.updateStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        strip.unselectColor = textUnselectColor;
        strip.updateStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        strip.setIndicatorColor(indicatorColor);
    }

    /** Sizes in dp, as the library takes them. */
    public void setIndicatorHeight(float indicatorHeight) {
        strip.indicatorHeightPx = indicatorHeight * getResources().getDisplayMetrics().density;
        strip.invalidate();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        strip.indicatorWidthPx = indicatorWidth * getResources().getDisplayMetrics().density;
        strip.invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        strip.underlinePaint.setColor(underlineColor);
        strip.invalidate();
    }

    public void setUnderlineHeight(float underlineHeight) {
        strip.underlineHeightPx = underlineHeight * getResources().getDisplayMetrics().density;
        strip.invalidate();
    }

    public int getCurrentTab() {
        return strip.currentTab;
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public TextView getTitleView(int tab) {
        return strip.getTitleView(tab);
    }

    /** Whether a tap on a tab scrolls the pager to its page smoothly (true) or jumps there. */
    public void setClickTabToSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        strip.tabSpaceEqual = tabSpaceEqual;
        if (viewPager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTabWidth(float tabWidth) {
        strip.tabWidthPx = tabWidth * getResources().getDisplayMetrics().density;
        if (viewPager != null) {
            notifyDataSetChanged();
        }
    }

    public void setTabPadding(float tabPadding) {
        strip.tabPaddingPx = tabPadding * getResources().getDisplayMetrics().density;
        if (viewPager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Scroll progress is ignored, so the indicator jumps only once a page is selected instead of
     * sliding with the swipe, as the library does by moving the indicator and the tab row with
     * positionOffset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position != strip.currentTab) {
            strip.select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
