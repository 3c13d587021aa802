/*
 * Hosts two monitor pages in a pager: position 1 is a MonitorHoldFrag and any other position is a
 * MonitorOptionFrag, each created on first request and then kept in a field. The pager, tabs,
 * empty view and permission tip come from MonitorBaseFrag. This class fills the adapter, styles
 * the tabs, opens on the page an AlertMonitor host asks for, forwards tab selection to the current
 * page's onTabSelected, and toggles the HK permission tip each time it becomes visible.
 */
package com.fentalor.stock.module.quote.monitor.fragment;

import app.quote.alert.AlertMonitor;
import app.util.UiUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.listener.OnTabSelectListener;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.common.SingleManager;

public class MonitorOptAndHoldFrag extends MonitorBaseFrag{

    private void onEmptyViewClick(View view) {
        YxUtils.openQuotesHome(mActivity);
    }

    private MonitorOptionFrag optionFrag;
    private MonitorHoldFrag holdFrag;

    @Override
    protected void initPagerAdapter() {
        // The empty view is inflated without a parent and handed to contentLayout; a tap on its
        // ll_empty area opens the quotes home screen.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_monitor_empty,null);
        view.findViewById(R.id.ll_empty).setOnClickListener(this::onEmptyViewClick);
        contentLayout.setEmptyView(view);
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // With getCount at 2, only positions 0 and 1 arrive, so 0 gives the option page.
                // Both fragments are cached in fields, so getItem returns the same instance each
                // time, which the tab listener relies on when it casts the result and calls into
                // it.
                if (position != 1){
                    if (optionFrag == null){
                        optionFrag = new MonitorOptionFrag();
                    }
                    return optionFrag;
                } else {
                    if (holdFrag == null){
                        holdFrag = new MonitorHoldFrag();
                    }
                    return holdFrag;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };

    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        if (mActivity instanceof AlertMonitor){
            // The alert type is used directly as the page index, so 0 opens the option page and 1
            // opens the hold page.
            viewPager.setCurrentItem(((AlertMonitor)mActivity).getAlertType());
        }
    }


    @Override
    protected void initTabLayout() {
        super.initTabLayout();

        for (int i = 0; i < tabTitles.length ; i++) {
            TextView tabView = tabLayout.getTitleView(i);
            tabView.setPadding(UiUtil.dp2px(17.0F), UiUtil.dp2px(4.0F), UiUtil.dp2px(17.0F), UiUtil.dp2px(4.0F));
            tabView.setBackgroundResource(R.drawable.selector_bg_monitor_sub_page_title);
        }

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The page notified is taken from the pager's current item, not from the position
                // argument, and is fetched through getItem so it is the cached fragment.
                int currentItem = viewPager.getCurrentItem();
                ((MonitorSubBaseFrag)pagerAdapter.getItem(currentItem)).onTabSelected();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        super.onVisibleChange(isVisibleToUser);
        if (isVisibleToUser){
            // show the tip while the HK quote permission is below level 2
            if (SingleManager.getUserInfo().getQuotePermission("hk") <2){
                permissionTipView.setVisibility(View.VISIBLE);
            } else {
                permissionTipView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public String[] getTabTitles() {
        return ResourceUtils.getStringArray3(R.array.monitor_opt_hold_tabs);
    }

}
