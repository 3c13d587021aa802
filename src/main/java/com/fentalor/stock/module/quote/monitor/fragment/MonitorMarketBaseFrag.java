/*
 * Base for a market page: a subclass supplies the market code, read in onCreate and handed to both
 * child pages, industry then new stock, as the "market" argument. It styles each sub tab title
 * and, on a tab change, reports the title to an AlertMonitor host and notifies the current child
 * page through onTabSelected.
 */
package com.fentalor.stock.module.quote.monitor.fragment;

import app.util.UiUtil;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.listener.OnTabSelectListener;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import app.quote.alert.AlertMonitor;

public abstract class MonitorMarketBaseFrag extends MonitorBaseFrag {
    protected String market;

    @Override
    protected void initTabLayout() {
        super.initTabLayout();
        // Pads every title view and gives it the sub page selector background.
        for (int i = 0; i < tabTitles.length; i++) {
            TextView titleView = tabLayout.getTitleView(i);
            titleView.setPadding(UiUtil.dp2px(17), UiUtil.dp2px(4),  UiUtil.dp2px(17), UiUtil.dp2px(4));
            titleView.setBackgroundResource(R.drawable.selector_bg_monitor_sub_page_title);
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (mActivity instanceof AlertMonitor) {
                    // The bounds check keeps a position past tabTitles from throwing.
                    if (tabTitles.length > position) {
                        ((AlertMonitor) mActivity).setAlertMessage(tabTitles[position]);
                    }
                }
                // The child is taken from the pager's current item, not the tab position, and cast
                // to MonitorSubBaseFrag, which both pages extend.
                int currentItem = viewPager.getCurrentItem();
                MonitorSubBaseFrag nextFrag = (MonitorSubBaseFrag) pagerAdapter.getItem(currentItem);
                nextFrag.onTabSelected();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        market = getMarket();
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
    }

    // The market's pages: its industry signals, then its new stocks' signals
    @Override
    protected void initPagerAdapter() {
        viewPager.setScroll(true);
        // Pages are created once per adapter and returned as the same instances, so the page count
        // follows this array.
        Fragment[] pages = {new MonitorIndustryFrag(), new MonitorNewStockFrag()};
        for (Fragment page : pages) {
            Bundle args = new Bundle();
            args.putString("market", market);
            page.setArguments(args);
        }
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        };
    }

    @Override
    public String[] getTabTitles() {
        return ResourceUtils.getStringArray3(R.array.monitor_market_tabs);
    }

    protected abstract String getMarket();
}
