/*
 * Base screen for a refreshable list under a title bar. initBaseView finds the shared views in
 * activity_refresh_recycler_view, and the show methods switch the state layout while turning
 * load-more on or off. Network changes show or hide the title bar's no-network tip.
 */
package com.fentalor.stock.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.net.NetStateListener;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;

/**
 * 这个是有刷新加载功能的Activity基类
 */
public class BaseRecyclerActivity extends BaseActivity implements NetStateListener {
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected StateLayout stateLayout;
    protected TitleBar titleBar;
    protected TextView notificationText;
    protected View goHeadView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_refresh_recycler_view;
    }

    protected void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    protected void showError() {
        stateLayout.showError();
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initBaseView() {
        // super.initBaseView runs first. Every show method and setTitleText use these fields, so
        // none of them may be called before this lookup.
        super.initBaseView();
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        stateLayout = findViewById(R.id.state_view);
        notificationText = findViewById(R.id.tv_notification);
        goHeadView = findViewById(R.id.go_head_iv);
    }

    protected void setTitleRes(@StringRes int resId) {
        setTitleText(getString(resId));
    }

    @Override
    public void onNetStateChanged(boolean isNetConnected) {
        if (isNetConnected) {
            titleBar.hideNoNetworkTip();
        } else {
            titleBar.showNoNetworkTip();
        }
    }


    protected void showEmpty() {
        stateLayout.showEmpty();
        refreshLayout.setEnableLoadMore(false);
    }

    protected void showContent() {
        stateLayout.showContent();
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Loading is the only state that leaves load-more on; error, empty and content all turn it
     * off.
     */
    protected void showLoading() {
        stateLayout.showLoading();
        refreshLayout.setEnableLoadMore(true);
    }


}
