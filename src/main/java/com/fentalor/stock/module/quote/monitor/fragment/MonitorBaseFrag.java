package com.fentalor.stock.module.quote.monitor.fragment;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.fentalor.stock.R;
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;

/**
 * A monitor page of titled sub-pages: the tab row over the pager, a quote-permission tip and the
 * content state around the pager. Subclasses give the titles and the pager's pages.
 */
public abstract class MonitorBaseFrag extends BaseFragment {

    protected SlidingTabLayout tabLayout;
    protected ScrollViewPager viewPager;
    protected StateLayout contentLayout;
    protected View permissionTipView;
    protected FragmentPagerAdapter pagerAdapter;
    protected String[] tabTitles;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitor_base;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        contentLayout = view.findViewById(R.id.content_layout);
        permissionTipView = view.findViewById(R.id.tv_permission_tip);
        tabTitles = getTabTitles();
        initPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        initTabLayout();
        contentLayout.showContent();
    }

    protected void initTabLayout() {
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    protected abstract void initPagerAdapter();

    public abstract String[] getTabTitles();
}
