/*
 * Activity that lists the derivatives of one type, taken from the "DerivativeType" intent extra,
 * sorted by the column and direction chosen in a filter header. Picking a row, or a result
 * returned from the search screen, sends that market and symbol back as RESULT_OK and closes the
 * activity. The list reloads on every onStart, on pull-to-refresh, on reload from the error state
 * and on each sort change. Each load first cancels the previous request, so only the latest
 * response fills the shared list. The state layout shows content, empty or error depending on
 * whether rows exist after each load.
 */
package com.fentalor.stock.module.quote.market;

import app.finance.QuoteFormatter;
import app.net.StockBaseObserver;
import app.util.CommonUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.bean.AssetQuote;
import com.fentalor.stock.module.quote.api.response.AssetListResponse;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.quote.warrant.WarrantStockSearchActivity;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.disposables.Disposable;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import viewholder.ViewOps;

public class DerivativeStockListActivity extends BaseActivity implements LandTitleContainer.OnStateChangeListener {


    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private LandTitleContainer filterContainer;
    private MarketLoader marketLoader = new MarketLoader();
    /**
     * Handle of the current list request, kept so the next loadList can cancel it.
     */
    private Disposable disposable;
    private String derivativeType;
    /**
     * Shared with the adapter and updated in place, so notifyDataSetChanged is enough to redraw.
     */
    private List<AssetQuote> assetQuotes = new ArrayList<>();
    private SlimAdapter adapter;
    private TitleBar titleBar;
    /**
     * Initial value 1 matches header column 2, which is highlighted at start, because
     * onStateChanged stores filterIndex - 1.
     */
    private int filterType = 1;
    /**
     * false is sent to the server as order flag 1, and true as 0.
     */
    private boolean reverseOrder = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_derivative_stock_layout;
    }
    
    @Override
    protected void initBaseData() {
        super.initBaseData();
        derivativeType = getIntent().getStringExtra("DerivativeType");
        // Without a type there is nothing to query or title, so the activity closes.
        if (TextUtils.isEmpty(derivativeType)) {
            finish();
        }
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        findViewById(R.id.warrant_search_tv).setOnClickListener(this::onSearchClick);

        filterContainer = findViewById(R.id.layout_filter);
        // The first header column is disabled, so it cannot be picked as a sort column.
        filterContainer.getChildAt(0).setEnabled(false);
        filterContainer.initClickListeners();
        filterContainer.setDoubleStatus(true);
        // Column 2 starts in state 1, the non-reversed state, because onStateChanged treats order
        // state 2 as reversed.
        filterContainer.setSortState(2,reverseOrder ? 2 : 1);
        filterContainer.setChangeListener(this);

        stateLayout = findViewById(R.id.state_layout);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        titleBar = findViewById(R.id.title_bar);
        // Only "cbbc" gets the cbbc title; any other type uses the warrant title.
        if ("cbbc".equals(derivativeType)) {
            titleBar.setTitle(ResourceUtils.getString(R.string.cbbc_list));
        } else {
            titleBar.setTitle(ResourceUtils.getString(R.string.warrant_list));
        }

        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        stateLayout.setOnReloadListener(() -> onReload());

        // 设置RecyclerView的LayoutManager和adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ResourceUtils.getDrawable(R.drawable.line_divider), true));
        adapter = SlimAdapter.create()
                .register(R.layout.derivative_stock_item, AssetQuote.class, new SlimInjector<AssetQuote>() {
                    @Override
                    public void onInject(AssetQuote quote, ViewOps<? extends ViewOps> holder) {
                        holder
                                .setText(R.id.stock_name_tv, quote.getName())
                                .setText(R.id.stock_code_tv, quote.getSymbol() + "." + quote.getMarket().toUpperCase())
                                .setText(R.id.price_tv, CommonUtils.formatFixed(quote.getPriceBase(), quote.getLatestPrice() / Math.pow(10, quote.getPriceBase())))
                                .setText(R.id.roc_tv, CommonUtils.formatWithSign(2, quote.getPctchng() / 100d) + "%")
                                .setTextColor(R.id.price_tv, QuoteFormatter.getChangeColor(quote.getPctchng()))
                                .setTextColor(R.id.roc_tv, QuoteFormatter.getChangeColor(quote.getPctchng()));
                        // throttleFirst keeps only the first tap in each 500 ms window, so a
                        // double tap returns a result only once.
                        RxView.clicks(holder.getItemView())
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(new StockBaseObserver<Unit>() {
                                    @Override
                                    public void onNext(Unit unit) {
                                        super.onNext(unit);
                                        returnResult(quote.getMarket(), quote.getSymbol());
                                    }
                                });
                    }
                })
                .attachTo(recyclerView)
                .updateData(assetQuotes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed to the search screen; a selection from it is
        // forwarded as this activity's own result.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String market = data.getStringExtra("key_market");
            String symbol = data.getStringExtra("key_symbol");
            if (market != null && symbol != null) {
                returnResult(market, symbol);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadList();
    }

    private void onSearchClick(View view) {
        if (ClickUtils.canClick()) {
            WarrantStockSearchActivity.start(this, 0, false, derivativeType,0);
        }
    }

    /**
     * Uses the same extra keys the search screen returns, so callers read either path the same
     * way.
     */
    private void returnResult(String market, String symbol) {
        Intent intent = new Intent();
        intent.putExtra("key_market", market);
        intent.putExtra("key_symbol", symbol);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onReload() {
        loadList();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadList();
        // The indicator closes after 1000 ms whether or not the request has finished.
        this.refreshLayout.finishRefresh(1000);
    }

    private void loadList() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // The sort column and direction are read at call time, so a sort change just calls this
        // again.
        marketLoader.queryAssetList(derivativeType, filterType, !reverseOrder ? 1 : 0)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<AssetListResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After a failed load, rows from an earlier load stay visible; the error
                        // view appears only when there is nothing to show.
                        if (!assetQuotes.isEmpty()) {
                            stateLayout.showContent();
                        } else {
                            stateLayout.showError();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<AssetListResponse> assetListResponseBaseResponse) {
                        super.onNext(assetListResponseBaseResponse);
                        if (assetListResponseBaseResponse != null && assetListResponseBaseResponse.isSuccess()) {
                            AssetListResponse data = assetListResponseBaseResponse.getData();
                            // The rows are replaced only by a successful response with a non-null
                            // list; otherwise the previous rows stay.
                            if (data != null && data.getList() != null) {
                                assetQuotes.clear();
                                assetQuotes.addAll(data.getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (!assetQuotes.isEmpty()) {
                            stateLayout.showContent();
                        } else {
                            stateLayout.showEmpty();
                        }
                    }
                });
    }

    @Override
    public void onStateChanged(int filterIndex, int orderIndex) {
        this.filterType = filterIndex - 1;
        this.reverseOrder = orderIndex == 2;
        loadList();
    }
}
