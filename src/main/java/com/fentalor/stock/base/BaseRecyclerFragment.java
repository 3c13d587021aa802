/*
 * Fragment counterpart of the refreshable list base. initBaseView binds the state layout, list,
 * refresh layout, notification text and go-head view from the given root. The show methods pair a
 * state-layout view with a load-more setting, and toasts appear only while isShowing() is true.
 */
package com.fentalor.stock.base;

import dialogs.DialogHelper;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;

public class BaseRecyclerFragment extends BaseFragment {
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected StateLayout stateLayout;
    protected TextView notificationText;
    protected View goHeadView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_recycler_view;
    }


    /** The lists call this when no rows came (load-more off): the state layout's empty view. */
    protected void showContent() {
        stateLayout.showEmpty();
        refreshLayout.setEnableLoadMore(false);
    }

    /** The lists call this once rows are in (load-more on): the list itself. */
    protected void showLoading() {
        stateLayout.showContent();
        refreshLayout.setEnableLoadMore(true);
    }



    @Override
    protected void initBaseView(View root) {
        super.initBaseView(root);
        // Lookups use the root passed in, so these fields stay null until this runs, and every
        // show method depends on them.
        stateLayout = root.findViewById(R.id.state_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        notificationText = root.findViewById(R.id.tv_notification);
        goHeadView = root.findViewById(R.id.go_head_iv);
    }

    protected void showToast(String msg) {
        // When isShowing() is false the message is dropped, not queued for later.
        if (isShowing()) {
            DialogHelper.showToast(msg);
        }
    }

    protected void showToastRes(@StringRes int resId) {
        // The string is resolved here and sent through showToast, so the same visibility check
        // applies.
        showToast(getString(resId));
    }

    protected void showError() {
        stateLayout.showError();
        refreshLayout.setEnableLoadMore(false);
    }

    protected void showEmpty() {
        stateLayout.showEmpty();
        refreshLayout.setEnableLoadMore(false);
    }


}
