/*
 * Top-level monitor screen with four pager pages, created lazily and kept in fields. On first view
 * it opens page 3 when either of two optional stock lists has entries, or else the page index the
 * AlertMonitor host reports. When a tab is chosen and the host holds a monitor value, it looks for
 * that value among the chosen page's own tab titles, if that page is a MonitorMarketBaseFrag, and
 * switches to that sub tab.
 */
package com.fentalor.stock.module.quote.monitor.fragment;

import app.util.UiUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.listener.OnTabSelectListener;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorValueHolder;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;

import java.util.Arrays;
import java.util.List;

import app.quote.alert.AlertMonitor;

/**
 * 描述：监控一级页面
 */

public class MonitorMainFrag extends MonitorBaseFrag {

    /**
     * Each field holds the page instance the adapter last created or restored for its position,
     * and is null until then.
     */
    private MonitorHkFrag hkFrag;
    private MonitorHsFrag hsFrag;
    private MonitorUsFrag usFrag;
    private MonitorOptAndHoldFrag optAndHoldFrag;

    @Override
    protected void initPagerAdapter() {
        viewPager.setScroll(true);
        // Each page is cached when created or restored, so getItem in onTabSelect returns the instance
        // that owns the shown tabLayout. Page 1 is us, 2 is hs, 3 is opt and hold, and 0 or any
        // other position is hk.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        if (null == usFrag) {
                            usFrag = new MonitorUsFrag();
                        }
                        return usFrag;
                    case 2:
                        if (null == hsFrag) {
                            hsFrag = new MonitorHsFrag();
                        }
                        return hsFrag;
                    case 3:
                        if (null == optAndHoldFrag) {
                            optAndHoldFrag = new MonitorOptAndHoldFrag();
                        }
                        return optAndHoldFrag;
                    default:
                        if (null == hkFrag) {
                            hkFrag = new MonitorHkFrag();
                        }
                        return hkFrag;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // On recreation super can return a fragment the FragmentManager restored instead
                // of calling getItem, so the field is reassigned to the instance actually shown.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                switch (position) {
                    case 1:
                        usFrag = (MonitorUsFrag) fragment;
                        break;
                    case 2:
                        hsFrag = (MonitorHsFrag) fragment;
                        break;
                    case 3:
                        optAndHoldFrag = (MonitorOptAndHoldFrag) fragment;
                        break;
                    default:
                        hkFrag = (MonitorHkFrag) fragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 4;
            }
        };
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // Stock lists 4 and 0 of the optional stock manager; if either is non-empty the pager
        // starts on page 3.
        List<Stock> holdStockList = SingleManager.getOptStockManager().getStockList(4);
        List<Stock> cfdStockList = SingleManager.getOptStockManager().getStockList(0);
        if ((holdStockList != null && !holdStockList.isEmpty()) || (cfdStockList != null && !cfdStockList.isEmpty())) {
            viewPager.setCurrentItem(3);
        } else {
            Activity activity = mActivity;
            if (activity instanceof AlertMonitor) {
                // The host's alert count is used directly as the starting page index.
                viewPager.setCurrentItem(((AlertMonitor) activity).getAlertCount());
            }
        }
    }

    @Override
    public String[] getTabTitles() {
        return ResourceUtils.getStringArray3(R.array.monitor_main_tabs);
    }

    @Override
    protected void initTabLayout() {
        super.initTabLayout();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, UiUtil.dp2px(9));
        tabLayout.setTextUnselectColor(ResourceUtils.getColorValue(R.color.monitor_second_text_Color));
        tabLayout.setIndicatorColor(ResourceUtils.getColorValue(R.color.colorAccent));
        tabLayout.setIndicatorHeight(2f);
        tabLayout.setIndicatorWidth(28f);

        tabLayout.setUnderlineColor(ResourceUtils.getColorValue(R.color.dividerColor));
        tabLayout.setUnderlineHeight(1f);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (mActivity instanceof AlertMonitor) {
                    MonitorValueHolder bean = ((AlertMonitor) mActivity).getMonitorBean();
                    // Nothing is forwarded unless the host has a non-empty monitor value to match
                    // against.
                    if (bean == null || TextUtils.isEmpty(bean.getValue())) {
                        return;
                    }
                    // getItem returns the cached instance, so its tabLayout is the one on screen
                    // once that page is built.
                    Fragment nextFrag = pagerAdapter.getItem(position);
                    if (nextFrag instanceof MonitorMarketBaseFrag) {
                        List<String> titles = Arrays.asList(((MonitorMarketBaseFrag) nextFrag).getTabTitles());
                        if (titles.contains(bean.getValue())) {
                            // The 200 ms delay gives the selected page time to build its
                            // tabLayout; a null tabLayout is skipped and any exception is logged.
                            // Example: a value equal to the page's second tab title selects index
                            // 1.
                            viewPager.postDelayed(() -> {
                                try {
                                    if (((MonitorMarketBaseFrag) nextFrag).tabLayout != null) {
                                        ((MonitorMarketBaseFrag) nextFrag).tabLayout
                                                .setCurrentTab(titles.indexOf(bean.getValue()));
                                    }
                                } catch (Exception e) {
                                    Logger.e(TAG, e);
                                }
                            }, 200);
                        }
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }
}
