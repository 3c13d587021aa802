/*
 * Hosts the market screen's tab pager: a market quotes page plus, when a feature flag allows, a
 * second picks page. onCreate fills two parallel lists of titles and pages, and initBaseView later
 * hands them to a pager adapter and the sliding tab strip, so both lists must stay the same length
 * and in the same order. View setup also moves the header below a transparent status bar and wires
 * the search and message-center entries. Each time the page becomes visible, it re-applies system
 * bar styling for the active skin.
 */
package com.fentalor.stock.module.quote.market;

import app.util.SafetyUtil;
import app.util.UiUtil;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentalor.stock.R;
import com.fentalor.stock.databinding.FragmentMarketContainerBinding;
import com.fentalor.stock.module.quote.search.SearchAllActivity;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseBindFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.message.MessageCenter;

import skin.support.content.res.SkinCompatResources;

import com.flyco.tablayout.SlidingTabLayout;
import com.jakewharton.rxbinding4.view.RxView;

import feature.FeatureKey;

import kotlin.Unit;

public class MarketContainerFragment extends BaseBindFragment<FragmentMarketContainerBinding>
{

    /**
     * Parallel to fragments: the title at index i labels the page at index i, and the adapter
     * reads both by the same position.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    private void setupViewPager() {
        mViewBinding.viewPager.setAdapter(new MarketPagerAdapter(getChildFragmentManager()));
        mViewBinding.tabLayout.setTextBold(SlidingTabLayout.TEXT_BOLD_BOTH);
        mViewBinding.tabLayout.setViewPager(mViewBinding.viewPager);
    }

    private class MarketPagerAdapter extends FragmentPagerAdapter {

        public MarketPagerAdapter(FragmentManager fm) {
            // Only the selected page is moved to the resumed state; the others stay started, so
            // resume-time work runs just for the visible tab.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void setupTabs() {
        titles.add(ResourceUtils.getString(R.string.market));
        MarketsFragment marketsFragment = new MarketsFragment();
        // The markets page receives this container's own arguments, so extras passed to the
        // container reach it.
        marketsFragment.setArguments(getArguments());
        fragments.add(marketsFragment);

        // With the flag off there is one tab; with it on there are two, and the picks page is
        // always second.
        if (SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.SMARTPICKS_ICON)) {
            titles.add(ResourceUtils.getString(R.string.stock_king));
            fragments.add(new SmartAdviserFragment());
        }
    }



    private void onSearchClick(Unit unit) throws Throwable {
        SearchAllActivity.start(mActivity);
    }

    private void onMessageClick(View view) {
        MessageCenterActivity.openMessageCenter((BaseActivity) mActivity);
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);

        int statusHeight = UiUtil.getStatusBarHeight(mActivity);
        View headerLayout = mViewBinding.headerLayout;
        UiUtil.setStatusBarColorImmersive(mActivity, android.R.color.transparent);
        // The status bar is made transparent, so the header's top padding grows by the bar height
        // to keep its content below it; for example, 12px of existing padding plus a 63px bar
        // gives 75px.
        headerLayout.setPadding(
                headerLayout.getPaddingLeft(),
                headerLayout.getPaddingTop() + statusHeight,
                headerLayout.getPaddingRight(),
                headerLayout.getPaddingBottom()
        );


        // throttleFirst passes the first click in each 500 ms window and drops the rest, so a
        // quick double tap opens search once.
        RxView.clicks(view.findViewById(R.id.iv_search)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(this::onSearchClick);
        mViewBinding.messageIcon.setOnClickListener(this::onMessageClick);
        MessageCenter.getInstance().addBadgeToView(mViewBinding.messageIcon, 0, 2);

        setupViewPager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, SafetyUtil.decryptValue(TAG));
        // Tabs are built here, so the lists are filled once per fragment instance; a second call
        // would append every entry again.
        setupTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().removeBadge(mViewBinding.messageIcon);
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        // The default skin and custom skins use different helpers to style the system bars.
        if (visible) {
            if (SkinCompatResources.getInstance().isDefaultSkin()) {
                UiUtil.setLightNavigationBars(mActivity);
            } else {
                UiUtil.applyLightSystemBars(mActivity);
            }
        }
    }
}
