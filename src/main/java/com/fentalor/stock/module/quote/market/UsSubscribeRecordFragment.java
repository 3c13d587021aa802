/*
 * Lists the user's IPO subscription records a page at a time, with load-more paging and
 * pull-to-refresh turned off. Becoming visible or a reload resets to page 1. Each answer either
 * replaces the records list (page 1) or extends it, advances the page counter, and uses the page's
 * length to decide whether more can be loaded. Rows show name, code, applied amount with currency,
 * time and status, and a tap opens the record's detail screen.
 */
package com.fentalor.stock.module.quote.market;

import app.net.StockBaseObserver;
import app.util.CommonUtils;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stockdetail.Refreshable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.bean.IpoRecordInfo;
import com.fentalor.stock.module.quote.api.response.SubscribeRecordListResponse;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import viewholder.ViewOps;

/**
 * The US page of the subscription records: the user's US IPO subscriptions, a page at a time; a row
 * opens its record.
 */
public class UsSubscribeRecordFragment extends BaseFragment implements Refreshable, OnLoadMoreListener, StateLayout.OnReloadListener {

    /**
     * A page shorter than this marks the end of the records.
     */
    private static final int PAGE_SIZE = 20;

    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private SlimAdapter slimAdapter;
    /**
     * All loaded pages in order; handed to the adapter once in initBaseView, and each later change
     * is followed by notifyDataSetChanged.
     */
    private final List<IpoRecordInfo> records = new ArrayList<>();
    /**
     * The next page to request, counted from 1.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_us_subscribe_record;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        slimAdapter = SlimAdapter.create()
                .register(R.layout.item_subscribe_record, IpoRecordInfo.class, (item, holder) -> bindRecord(item, holder));
        slimAdapter.updateData(records);
        recyclerView.setAdapter(slimAdapter);
        stateLayout = view.findViewById(R.id.state_layout);
        stateLayout.setOnReloadListener(this);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Only load-more is enabled; a full reload comes from visibility or the state layout's
        // reload.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        if (visible) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Before initBaseView the views don't exist yet, so nothing loads.
        if (refreshLayout != null) {
            pageNum = 1;
            // Clears an earlier end-of-list mark so load-more works again after the reset.
            refreshLayout.setNoMoreData(false);
            loadRecords();
        }
    }

    @Override
    public void onReload() {
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadRecords();
    }

    private void loadRecords() {
        // The page is captured so the reply knows which page it answers, even if refresh resets
        // pageNum while the request is running.
        final int page = pageNum;
        Map<String, String> params = new HashMap<>();
        params.put("exchangeType", "5");
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        new IPOLoader().getIPORecordList(params)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<SubscribeRecordListResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure on any page, even after rows are shown, puts up the error
                        // view.
                        stateLayout.showError();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(BaseResponse<SubscribeRecordListResponse> response) {
                        super.onNext(response);
                        refreshLayout.finishLoadMore();
                        // On failure pageNum stays the same, so the next load-more asks for the
                        // same page again.
                        if (!response.isSuccess() || response.getData() == null) {
                            stateLayout.showError();
                            return;
                        }
                        // The first page replaces the rows, a later one adds to them.
                        if (page == 1) {
                            records.clear();
                        }
                        List<IpoRecordInfo> rows = response.getData().getList();
                        if (rows != null) {
                            records.addAll(rows);
                        }
                        // Example: page 1 returning 20 rows sets pageNum to 2 and keeps load-more
                        // on. Page 2 returning 7 rows sets it to 3 and marks no more data, as does
                        // a null list.
                        pageNum = page + 1;
                        refreshLayout.setNoMoreData(rows == null || rows.size() < PAGE_SIZE);
                        slimAdapter.notifyDataSetChanged();
                        if (records.isEmpty()) {
                            stateLayout.showEmpty();
                        } else {
                            stateLayout.showContent();
                        }
                    }
                });
    }

    private void bindRecord(IpoRecordInfo record, ViewOps<?> holder) {
        holder.setText(R.id.stock_name_tv, CommonUtils.formatText(record.getStockName()));
        holder.setText(R.id.stock_code_tv, CommonUtils.formatText(record.getStockCode()));
        // The amount, rounded to two decimals, and the currency name of the record's money type
        // fill the num_unit format.
        holder.setText(R.id.subscribe_money_value, String.format(getString(R.string.num_unit),
                CommonUtils.formatDecimals(2, record.getApplyAmount()), YxUtils.getCurrencyName(mActivity, record.getMoneyType())));
        holder.setText(R.id.tv_subscribe_time, CommonUtils.formatText(record.getCreateTime()));
        // The status name is set as is, without formatText.
        holder.setText(R.id.tv_status_name, record.getStatusName());
        // The record's apply type (1 cash, 2 margin) is the detail screen's apply mode.
        holder.getItemView().setOnClickListener(v -> startActivity(new Intent(mActivity, NewStockSubscribeRecordDetailActivity.class)
                .putExtra("applyId", record.getApplyId())
                .putExtra("applyMode", String.valueOf(record.getApplyType()))));
    }
}
