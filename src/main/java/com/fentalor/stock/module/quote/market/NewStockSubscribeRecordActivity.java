/*
 * Shows subscription records in two tabbed pages, a web page at position 0 and a US records page
 * at position 1, with a message-center icon in the title bar. The views are found in initBaseView,
 * the launch index is read and clamped in onCreate, and the pager is wired on the first onStart.
 * Selecting a tab refreshes that page when it is Refreshable. The adapter caches both page
 * instances, so the tab listener and the pager work on the same objects.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import stockdetail.Refreshable;

import com.flyco.tablayout.SlidingTabLayout;
import com.fentalor.stock.R;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.module.web.HkSubscribeRecordWebFragment;
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;

import app.message.MessageCenter;

import com.flyco.tablayout.listener.OnTabSelectListener;

@Deprecated
public class NewStockSubscribeRecordActivity extends BaseActivity {


    private SlidingTabLayout tabLayout;
    private ScrollViewPager viewPager;

    private SubscribePagerAdapter pagerAdapter;

    private TitleBar titleBar;

    private void onMessageClick(View view) {
        MessageCenterActivity.openMessageCenter(this);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setRightImg(R.drawable.ic_message_black);
        // The dot badge added here is removed from the same right view in onDestroy.
        MessageCenter.getInstance().addDotBadge(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(this::onMessageClick);
    }

    private int defaultIndex;

    public static void start(Context context, int defaultIndex) {
        Intent starter = new Intent(context, NewStockSubscribeRecordActivity.class);
        starter.putExtra("defaultIndex", defaultIndex);
        context.startActivity(starter);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        initTitleBar();
        tabLayout = findViewById(R.id.news_tab);
        viewPager = findViewById(R.id.view_pager);
        // A limit of 2 keeps both pages alive, since there are only two.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setScroll(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        defaultIndex = getIntent().getIntExtra("defaultIndex", 0);
        // Any index other than 1 falls back to 0; for example, 5 or -1 opens the page at position
        // 0.
        if (defaultIndex != 1)
            defaultIndex = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().removeBadge(titleBar.getRightView());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The adapter is built on the first onStart only; later starts reuse it and keep the
        // current page.
        if (pagerAdapter == null) {
            pagerAdapter = new SubscribePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Titles come from a resource array, one per page and in page order.
            tabLayout.setViewPager(viewPager, getResources().getStringArray(R.array.market_tab));
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // The page is looked up through getItem, which returns the cached instance, so
                    // the refresh reaches the page on screen.
                    Fragment fragment = pagerAdapter.getItem(position);
                    if (fragment instanceof Refreshable) {
                        ((Refreshable) fragment).refresh();
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            viewPager.setCurrentItem(defaultIndex);
        }
    }

    class SubscribePagerAdapter extends FragmentPagerAdapter {

        private UsSubscribeRecordFragment usFragment;

        private HkSubscribeRecordWebFragment hkFragment;

        public SubscribePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager already holds a page, for instance after the activity is
            // recreated, super returns it without calling getItem. Capturing it here keeps the
            // cached field pointing at the page actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof HkSubscribeRecordWebFragment)
                hkFragment = (HkSubscribeRecordWebFragment) fragment;
            else if (fragment instanceof UsSubscribeRecordFragment)
                usFragment = (UsSubscribeRecordFragment) fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                // Each page is created at most once and then reused, so repeated getItem calls
                // return the same instance.
                case 0:
                    if (hkFragment == null)
                        hkFragment = new HkSubscribeRecordWebFragment();
                    return hkFragment;
                case 1:
                    if (usFragment == null)
                        usFragment = new UsSubscribeRecordFragment();
                    return usFragment;
            }
            // Only positions 0 and 1 exist, matching getCount of 2.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_stock_subscribe_record;
    }
}
