/*
 * Shows the IPO center: four fixed pages in a tab pager under a pull-to-refresh layout, plus
 * entries for subscription records and a web IPO calendar. The pager and tab strip are built on
 * the first onResume and open on the tab index taken from the launch intent. A pull gesture asks
 * the current page to refresh itself. That page then calls back through MarketRefreshListener, and
 * onRefreshFinish stops the spinner, so a page that never calls back leaves it spinning. Pages can
 * also rename their tab through updateTabTitle.
 */
package com.fentalor.stock.module.quote.market;

import app.util.UiUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import stockdetail.Refreshable;

import com.fentalor.stock.R;
import com.fentalor.stock.databinding.ActivityNewStockCenterBinding;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.base.BaseBindActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.GlobalConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.push.PushMessageManager;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class NewStockCenterActivity extends BaseBindActivity<ActivityNewStockCenterBinding> implements OnRefreshListener, MarketRefreshListener {

    private List<String> tabTitles;
    private int defaultIndex;
    private TabPagerAdapter pagerAdapter;
    //fixme 放在其它地方
    private Drawable arrowDrawable = ResourceUtils.getScaledDrawable(BaseApplication.getInstance(), R.drawable.ic_arrow_drop_down_normal, UiUtil.dp2px(15), UiUtil.dp2px(15));
    private Drawable filterArrowDrawable = ResourceUtils.getScaledDrawable(BaseApplication.getInstance(), R.drawable.ic_rank_filter_arrow, UiUtil.dp2px(15), UiUtil.dp2px(15));

    private boolean hasHeaderTab = false;

    public static void start(Context context) {
        // Without an explicit index, the center opens on position 1, the second page
        // (SubscribeFragment).
        start(context, 1);
    }

    public static void start(Context context, int defaultIndex) {
        Intent starter = new Intent(context, NewStockCenterActivity.class);
        starter.putExtra("defaultIndex", defaultIndex);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_stock_center;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();

        findViewById(R.id.subscribe_record_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The records open on their HK page, the web page this entry showed; the US page lists the US records.
                NewStockSubscribeRecordActivity.start(NewStockCenterActivity.this, 0);
            }
        });

        findViewById(R.id.ipo_calender_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.startWithTitleAndUrl(
                        NewStockCenterActivity.this,
                        "",
                        ApiUrls.buildUrl(String.format("/webapp/hz-stock/new-stock-calendar.html"))
                );
            }
        });
        // Load-more is turned off at this level; only pull-down refresh is handled here.
        mViewBinding.refreshLayout.setEnableLoadMore(false);

        mViewBinding.refreshLayout.setOnRefreshListener(this);
        // A limit of 4 covers all four pages, so none of them is destroyed when moving between
        // tabs.
        mViewBinding.viewPager.setOffscreenPageLimit(4);
        mViewBinding.viewPager.setScroll(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the same default as start(Context): 1 when the extra is missing.
        defaultIndex = getIntent().getIntExtra("defaultIndex", 1);
        PushMessageManager.getInstance().dispatch("msg_ipo_");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshCurrentFragment();
    }

    private void refreshCurrentFragment() {
        // getItem returns the instance held in the adapter's list rather than a new one, so the
        // refresh reaches the page the pager shows. A page that is not Refreshable gets no call
        // and never reports back.
        Fragment fragment = pagerAdapter.getItem(mViewBinding.viewPager.getCurrentItem());
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null check makes this block run only on the first resume; later resumes keep the
        // existing adapter and selected tab.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            mViewBinding.viewPager.setAdapter(pagerAdapter);

            String[] stringArray = getResources().getStringArray(R.array.new_stock_center_tab);
            tabTitles = new ArrayList<>();
            Collections.addAll(tabTitles, stringArray);
            // In SDK mode 3, tabs size to their text with a padding of 10 instead of sharing the
            // width equally.
            if (GlobalConfig.getSdkMode() == 3) {
                mViewBinding.tabLayout.setTabSpaceEqual(false);
                mViewBinding.tabLayout.setTabPadding(10);
            }

            // Titles come from a resource array and match pages by position; tabTitles is kept so
            // updateTabTitle can edit it later.
            mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager, tabTitles.toArray(new String[]{}));
            // The pager and the tab strip are both set to defaultIndex, so the content and the
            // highlighted tab agree from the start.
            mViewBinding.viewPager.setCurrentItem(defaultIndex);
            mViewBinding.tabLayout.setCurrentTab(defaultIndex);
        }

    }

    public void updateTabTitle(int index, String title) {
        // When hasHeaderTab is true, every index after 0 shifts by one; for example, index 2
        // becomes 3, while index 0 stays 0.
        if (hasHeaderTab && index > 0) {
            index++;
        }

        // Indexes past the last tab are ignored, so a title update for a tab that does not exist
        // is dropped.
        if (mViewBinding.tabLayout == null || index >= mViewBinding.tabLayout.getTabCount()) {
            return;
        }
        tabTitles.set(index, title);
        mViewBinding.tabLayout.getTitleView(index).setText(title);
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRefreshFinish() {
        mViewBinding.refreshLayout.finishRefresh();
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            initFragments();
        }

        private void initFragments() {
            fragments.add(new SendTableFragment());
            fragments.add(new SubscribeFragment());
            fragments.add(new WaitingListFragment());
            fragments.add(new ListedFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the page instance's hash code, so the tag FragmentPagerAdapter gives each
            // page follows the instance rather than its position.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages still in the list report their index; any other object gets POSITION_NONE, so
            // the pager removes it on a data change.
            return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
        }
    }
}
