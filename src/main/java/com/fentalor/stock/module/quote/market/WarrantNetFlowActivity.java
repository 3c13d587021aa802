/*
 * Shows one page of underlyings ranked by net inflow from the market loader, loaded on start, on
 * pull-to-refresh and on the state layout's reload. Each answer replaces the adapter rows and
 * picks content, empty or error in the state layout. A row tap opens the warrant screen for that
 * row's underlying symbol and market.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.response.WarrantInflowRank;
import com.fentalor.stock.module.quote.market.adapter.NetFlowAdapter;
import com.fentalor.stock.module.quote.warrant.WarrantActivity;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * The underlyings ranked by their warrants' and CBBCs' net inflow (the net-inflow rank request), a
 * row opening the warrants of its underlying.
 */
public class WarrantNetFlowActivity extends BaseActivity {

    private StateLayout stateLayout;
    private RefreshLayout refreshLayout;
    private NetFlowAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WarrantNetFlowActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warrant_net_flow;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setLeftViewOnClickListener(v -> finish());
        stateLayout = findViewById(R.id.state_view);
        stateLayout.setOnReloadListener(this::loadRank);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> loadRank());
        // The adapter is fixed to market "hk" and reports row taps to onNetFlowClick.
        adapter = new NetFlowAdapter(this, "hk", this::onNetFlowClick);
        HVSRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only the first load shows the loading view; pull-to-refresh loads don't call
        // showLoading.
        stateLayout.showLoading();
        loadRank();
    }

    // The first 30 underlyings, largest net inflow first
    private void loadRank() {
        // Bound to the lifecycle and observed on the main thread, because both callbacks touch
        // views.
        new MarketLoader().queryNetInflowRank(0, 0, 0, 0, 30)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRankLoaded, this::onLoadError);
    }

    private void onRankLoaded(BaseResponse<WarrantInflowRank> response) {
        // Stopped before the checks so the pull indicator also ends on failures.
        refreshLayout.finishRefresh();
        if (!response.isSuccess() || response.getData() == null) {
            // The server's message is what gets logged as the error.
            onLoadError(response.getMsg());
            return;
        }
        List<WarrantInflowRank.NetFlowBean> list = response.getData().getList();
        // A missing list counts as zero rows, so setData gets a count of 0 and the empty view
        // shows.
        int count = list == null ? 0 : list.size();
        adapter.setData(0, count, list);
        if (count == 0) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    private void onLoadError(Object error) {
        Logger.log(TAG, String.valueOf(error));
        refreshLayout.finishRefresh();
        stateLayout.showError();
    }

    private void onNetFlowClick(Object item) {
        // The adapter passes the clicked row as an Object; a row without a bean or an asset is
        // ignored.
        WarrantInflowRank.NetFlowBean bean = (WarrantInflowRank.NetFlowBean) item;
        if (bean != null && bean.asset != null) {
            WarrantActivity.start(this, bean.asset.symbol, bean.asset.market, null, 0, 0, false, false);
        }
    }
}
