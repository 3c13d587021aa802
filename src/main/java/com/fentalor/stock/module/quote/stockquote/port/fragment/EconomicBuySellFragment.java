/*
 * Shows a stock's brokers in two columns, buyers from bList and sellers from sList, each row a
 * broker name and its formatted volume. Three triggers call load: view creation, the page becoming
 * visible and the pager settling. load runs a request only when it has not loaded yet, a stock
 * argument exists, the views are bound and the pager is idle. The loaded flag is shared across
 * these triggers so only one request runs, and it is cleared again on error so a later trigger
 * retries. EconomicPercentFragment reuses this loading and overrides only show.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import app.finance.BrokerManager;
import app.finance.QuoteFormatter;
import app.net.StockBaseObserver;
import app.util.CommonUtils;

/**
 * The brokers of a stock's day in two columns: the buyers and the sellers, each with its volume.
 * It loads when it shows and, while the detail pager moves, waits for the pager to settle.
 */
public class EconomicBuySellFragment extends BaseFragment {

    /** The detail pager's scroll state; 0 is idle. */
    public Integer viewPagerState = 0;

    private final NewsHttpLoader httpLoader = new NewsHttpLoader();
    protected LinearLayout buyList;
    protected LinearLayout sellList;
    /**
     * Set before the request starts, so triggers that arrive while it is in flight start no second
     * request.
     */
    private boolean loaded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_economic_buy_sell;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        buyList = view.findViewById(R.id.economic_buy_list);
        sellList = view.findViewById(R.id.economic_sell_list);
        // May return at once when the pager is moving or the arguments hold no stock; a later
        // trigger then loads.
        load();
    }

    /** The pager settled: a load held back while it moved runs now. */
    public void onPageIdle() {
        // Passes through the same guards as every other trigger, so it does nothing once data has
        // loaded.
        load();
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        // Loads on becoming visible; hiding the page cancels nothing already in flight.
        super.onVisibleChange(visible);
        if (visible) {
            load();
        }
    }

    private void load() {
        // Reads the stock from the fragment arguments under "KEY_STOCK"; missing arguments or a
        // missing entry count as no stock.
        Stock stock = getArguments() == null ? null : getArguments().getParcelable("KEY_STOCK");
        // A null pager state counts as idle; buyList is null until initBaseView binds the views,
        // which keeps loads from touching unbound columns.
        if (loaded || stock == null || buyList == null || (viewPagerState != null && viewPagerState != 0)) {
            return;
        }
        // A response that arrives but fails or has no data leaves this true, so later triggers do
        // not request again.
        loaded = true;
        httpLoader.getStockBrokerList(stock.getMarket(), stock.getCode(), 0)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<EconomicResponse>>() {
                    @Override
                    public void onNext(BaseResponse<EconomicResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess() && response.getData() != null) {
                            show(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the flag lets the next visible change or pager settle try the
                        // request again.
                        loaded = false;
                    }
                });
    }

    /**
     * The sign picks each column's colour: 1 for buyers, -1 for sellers.
     */
    protected void show(EconomicResponse data) {
        fill(buyList, data.getbList(), 1);
        fill(sellList, data.getsList(), -1);
    }

    /** The broker's short name, or its number when the broker list has none. */
    protected static String brokerName(EconomicResponse.Economic broker) {
        // An empty result from the broker lookup falls back to the raw code, so a row never shows
        // a blank name.
        String name = BrokerManager.getInstance().searchAbbName(broker.getBrokerCode());
        return name.isEmpty() ? broker.getBrokerCode() : name;
    }

    private void fill(LinearLayout column, List<EconomicResponse.Economic> brokers, int side) {
        // Clearing first stops a repeated fill from appending duplicate rows; a null list leaves
        // the column empty.
        column.removeAllViews();
        if (brokers == null) {
            return;
        }
        for (EconomicResponse.Economic broker : brokers) {
            TextView row = new TextView(column.getContext());
            row.setText(brokerName(broker) + "  " + QuoteFormatter.formatVolume(broker.getHoldVolume()));
            // Every row in a column takes the same colour from the side's sign, as
            // CommonUtils.getChangeColor maps it.
            row.setTextColor(CommonUtils.getChangeColor(side));
            column.addView(row);
        }
    }
}
