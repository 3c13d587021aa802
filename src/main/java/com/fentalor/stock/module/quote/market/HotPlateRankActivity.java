/*
 * Lists the plates of one market, as ranked by the quote stream for the plate code in the launch
 * intent. Loading runs on start, on pull-to-refresh and on the state layout's reload, and each
 * time it hands the whole result to the adapter. The state layout then shows content, empty or
 * error. Tapping a plate opens the rank list screen for that plate's own code and name, and
 * tapping its leading stock opens that stock's detail.
 */
package com.fentalor.stock.module.quote.market;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteTab;
import com.fentalor.stock.module.quote.market.adapter.HotPlateAdapter;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.RelativeStockData;
import com.yx.quote.domainmodel.stream.MultipleRankStream;

import java.util.ArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * The plates (industries or concepts) of one market ranked by change, from the rank of the plate
 * code it is started with ("market", "platecode", "title"). A plate opens its stocks' rank list,
 * its leading stock the stock's detail.
 */
public class HotPlateRankActivity extends BaseActivity implements HotPlateAdapter.PlateActionListener {

    /**
     * Read once from the intent; every reload and every plate click reuses them.
     */
    private String market, plateCode;
    private StateLayout stateLayout;
    private RefreshLayout refreshLayout;
    private HotPlateAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_plate_rank;
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        market = getIntent().getStringExtra("market");
        plateCode = getIntent().getStringExtra("platecode");
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setLeftViewOnClickListener(v -> finish());
        stateLayout = findViewById(R.id.state_view);
        stateLayout.setOnReloadListener(this::loadPlates);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> loadPlates());
        adapter = new HotPlateAdapter(this, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only the first load shows the loading view; pull-to-refresh loads don't call
        // showLoading.
        stateLayout.showLoading();
        loadPlates();
    }

    // All plates in one answer, by change descending (sort type 1 as the rank lists)
    private void loadPlates() {
        // The user's quote permission for this market is sent with the request.
        int permission = SingleManager.getUserInfo().getQuotePermission(market);
        MultipleRankStream stream = QuoteManager.buildMultipleRankStream(market, plateCode, 1, 0, 0, Integer.MAX_VALUE, 0, permission);
        // Bound to the activity lifecycle and observed on the main thread, because both callbacks
        // touch views.
        QuoteModelHelper.getQuoteManager().requestStream(stream)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlatesLoaded, this::onLoadError);
    }

    private void onPlatesLoaded(MultipleRankStream stream) {
        // Stopped first, so the pull indicator ends on every outcome, including the failure branch
        // below.
        refreshLayout.finishRefresh();
        if (!stream.isSuccessed() || stream.getSingleRankInfo() == null) {
            onLoadError(stream.getError());
            return;
        }
        ArrayList<QuoteTab> plates = new ArrayList<>();
        for (QuoteInfo quote : stream.getSingleRank().getDatas()) {
            // Each quote is wrapped with this page's plate code in a QuoteTab, the type the
            // adapter takes and onPlateClick receives.
            plates.add(new QuoteTab(plateCode, quote));
        }
        // The full result is handed over from index 0 with its count; an empty answer then
        // switches to the empty view.
        adapter.setData(0, plates.size(), plates);
        if (plates.isEmpty()) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    private void onLoadError(Object error) {
        // String.valueOf logs "null" when a failed stream carries no error.
        Logger.log(TAG, String.valueOf(error));
        refreshLayout.finishRefresh();
        stateLayout.showError();
    }

    @Override
    public void onPlateClick(QuoteTab plate, int index) {
        Intent intent = new Intent(this, StockRankListActivity.class);
        // Sets the same market, platecode and title extras this screen reads, filled from the
        // tapped plate, so the new list ranks that plate's stocks.
        intent.putExtra("market", market)
                .putExtra("platecode", plate.getQuoteInfo().getStock().getCode())
                .putExtra("title", plate.getQuoteInfo().getStock().getName());
        startActivity(intent);
    }

    @Override
    public void onLeadStockClick(RelativeStockData stock, int index) {
        // A lead stock without stock data is ignored.
        if (stock != null && stock.getStock() != null) {
            StockDetailActivity.startActivity(this, stock.getStock().getMarket(), stock.getStock().getCode());
        }
    }
}
