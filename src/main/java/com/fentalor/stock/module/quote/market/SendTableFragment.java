/*
 * Lists the delivered IPO entries for the "hk" market on one page of the IPO center. The list
 * adapter is built the first time the page becomes visible. The whole list is requested again each
 * time the page becomes visible, the parent asks for a refresh, the user taps retry or the user
 * pulls up. Each response either refills the list or switches the state layout to empty, error or
 * no-network. On success or failure, the parent activity is told the load finished if it
 * implements MarketRefreshListener, which lets its pull-to-refresh stop.
 */
package com.fentalor.stock.module.quote.market;

import app.util.CommonUtils;
import app.util.NetworkUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stockdetail.Refreshable;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.http.api.ipo.response.IpoDelivered;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import viewholder.ViewOps;

import app.net.StockBaseObserver;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SendTableFragment extends BaseFragment implements OnLoadMoreListener, Refreshable, StateLayout.OnReloadListener {

    private RecyclerView recyclerView;
    private StateLayout stateLayout;

    private SmartRefreshLayout refreshLayout;
    private SlimAdapter adapter;
    /**
     * This list stays the same object for the fragment's life: it is given to the adapter, and
     * each response clears and refills it in place.
     */
    private List<IpoDelivered> deliveredList = new ArrayList<>();

    private void loadDeliveredList() {
        IPOLoader ipoLoader = new IPOLoader();
        ipoLoader.getDeliveredList("hk")
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<List<IpoDelivered>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // With a network available, a failure shows the generic error view;
                        // without one, it shows the no-network view. Both offer the retry handled
                        // by onReload.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            stateLayout.showError();
                        } else {
                            stateLayout.showNoNetwork();
                        }
                        // The load-more footer is ended on failure as well as on success, so it
                        // never stays spinning.
                        refreshLayout.finishLoadMore();

                        // notify parent activity
                        if (mActivity instanceof MarketRefreshListener) {
                            ((MarketRefreshListener) mActivity).onRefreshFinish();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<List<IpoDelivered>> response) {
                        super.onNext(response);
                        // A success flag with null data counts as an error, while a successful
                        // empty list shows the empty view instead.
                        if (response.isSuccess() && response.getData() != null) {
                            deliveredList.clear();
                            deliveredList.addAll(response.getData());
                            adapter.notifyDataSetChanged();

                            if (!deliveredList.isEmpty()) {
                                stateLayout.showContent();
                            } else {
                                stateLayout.showEmpty();
                            }
                            // The whole list arrives in one response, so load-more is marked as
                            // exhausted after each success.
                            refreshLayout.setNoMoreData(true);
                        } else {
                            stateLayout.showError();
                        }
                        refreshLayout.finishLoadMore();

                        // notify parent activity
                        if (mActivity instanceof MarketRefreshListener) {
                            ((MarketRefreshListener) mActivity).onRefreshFinish();
                        }
                    }
                });
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.m_refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResourceUtils.getDrawable(mActivity, R.drawable.line_divider), true));

        // Pull-down refresh is off because the parent activity's refresh layout drives refreshes
        // through refresh(). Pull-up load-more stays on and simply reloads the whole list.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        stateLayout.setOnReloadListener(this);
        stateLayout.setEmptySrc(R.drawable.ic_empty);
    }

    private static void bindItem(IpoDelivered item, ViewOps holderHelper) {
        // A null row is skipped, and its views keep whatever they showed before.
        if (item == null) return;
        TextView tvCompanyName = (TextView) holderHelper.findView(R.id.tv_company_name);
        TextView tvApplyDate = (TextView) holderHelper.findView(R.id.tv_apply_date);
        TextView tvState = (TextView) holderHelper.findView(R.id.tv_state);
        // Each field passes through CommonUtils.formatText before display.
        tvCompanyName.setText(CommonUtils.formatText(item.getCompanyName()));
        tvApplyDate.setText(CommonUtils.formatText(item.getPubDate()));
        tvState.setText(CommonUtils.formatText(item.getStatusDesc()));
    }

    @Override
    public void refresh() {
        // Before initBaseView has found the views, a refresh request is ignored; the load then
        // happens when the page becomes visible.
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(true);
            loadDeliveredList();
        }
    }

    @Override
    public void onReload() {
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadDeliveredList();
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);

        // The adapter is created once, on first visibility, with one row layout registered for
        // IpoDelivered items.
        if (isVisible && adapter == null) {
            adapter = SlimAdapter.create()
                    .register(R.layout.item_send_table, IpoDelivered.class, SendTableFragment::bindItem)
                    .attachTo(recyclerView);
            adapter.updateData(deliveredList);
        }

        // The list is fetched again every time the page is shown, so switching back to this tab
        // always reloads it.
        if (isVisible) {
            refreshLayout.setNoMoreData(true);
            loadDeliveredList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_table;
    }
}
