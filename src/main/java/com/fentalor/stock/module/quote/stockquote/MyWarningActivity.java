/*
 * Lists the user's stock price warnings, keeps each row's name and quote live, and deletes a
 * warning when its row is clicked. loadWarnings fetches all warnings, refills the adapter's list
 * and builds one Stock per row, which subscribeQuotes groups by market; addMarketStream adds one
 * watch stream per market according to the user's quote permission, and the merged stream writes
 * each QuoteInfo into the rows whose stock id matches. streamDisposable is the shared handle: a
 * new merged subscription disposes the old one, and onPause disposes it too. onResume,
 * onNewIntent, pull refresh, state reload and a successful delete all reload the list.
 */
package com.fentalor.stock.module.quote.stockquote;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.NetworkUtils;
import app.util.UiUtil;

import dialogs.DialogHelper;

import app.settings.GlobalSettingManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.base.BaseRecyclerActivity;
import com.fentalor.stock.module.information.views.RecyclerViewLinearLayoutManager;
import com.fentalor.stock.module.quote.stockquote.adapter.StockWarningAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.stock.remind.request.DeleteNotifyRequest;
import com.yx.basic.model.http.api.stock.remind.response.StockAllWarningResponse;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.ArrayList;
import java.util.List;

import app.net.StockBaseObserver;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The adapter reports row clicks through onStockClick with the row's market and code;
 * recyclerView, refreshLayout and stateLayout are inherited fields, since none is declared here.
 */
public class MyWarningActivity extends BaseRecyclerActivity implements StockWarningAdapter.StockClickListener {
    private StockWarningAdapter adapter;
    private NewsHttpLoader loader;
    /**
     * Handle of the current merged quote subscription, stored in its onSubscribe; a new merged
     * subscription replaces it only after disposeRealtimeStream has stopped the old one.
     */
    private Disposable streamDisposable;
    /**
     * Hidden at the start of each subscribeQuotes call that has stocks, so it only shows when a
     * market in the latest set took the low-permission branch of addMarketStream.
     */
    private TextView delayTipsView;

    /**
     * Stocks that are null or in none of the three market checks get no quotes. A null or empty
     * list returns early and leaves the previous subscription and the tip as they were.
     */
    private void subscribeQuotes(List<Stock> stocks) {
        if (stocks == null || stocks.isEmpty()) {
            return;
        }
        List<Stock> hkStocks = new ArrayList<>();
        List<Stock> usStocks = new ArrayList<>();
        List<Stock> hsStocks = new ArrayList<>();
        for (Stock stock : stocks) {
            if (stock != null) {
                if (stock.isHKStock()) {
                    hkStocks.add(stock);
                } else if (stock.isUSStock()) {
                    usStocks.add(stock);
                } else if (stock.isHSStock()) {
                    hsStocks.add(stock);
                }
            }
        }
        List<Observable<RealtimeStream>> realtimeStreamObservables = new ArrayList<>();
        // Hidden before the market streams are built so addMarketStream can show it again only if
        // a market still needs it.
        delayTipsView.setVisibility(View.GONE);
        addMarketStream(hkStocks, "hk", realtimeStreamObservables);
        addMarketStream(usStocks, "us", realtimeStreamObservables);
        addMarketStream(hsStocks, "hs", realtimeStreamObservables);
        // The old subscription is dropped only when there is a new one to take its place; if no
        // stock fell into a known market, the earlier stream keeps running.
        if (realtimeStreamObservables.size() > 0) {
            disposeRealtimeStream();
            // Only successful data-source emissions reach onNext, and they are moved to the main
            // thread because the handler changes the adapter.
            Observable.merge(realtimeStreamObservables).filter(DomainModelStream::isDataSource).filter(DomainModelStream::isSuccessed).observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<RealtimeStream>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                    super.onSubscribe(disposable);
                    // Kept so that onPause or the next subscribeQuotes call can stop this merged
                    // stream through disposeRealtimeStream.
                    streamDisposable = disposable;
                }

                @Override
                public void onNext(@NonNull RealtimeStream realtimeStream) {
                    super.onNext(realtimeStream);
                    if (realtimeStream.isSuccessed()) {
                        List<QuoteInfo> infos = realtimeStream.getInfos();
                        if (infos != null && infos.size() > 0) {
                            // Nested scan: every quote is compared by stock id against every row,
                            // so 3 quotes and 20 rows make 60 comparisons, and a stock with
                            // several rows updates all of them because the loop never breaks.
                            for (QuoteInfo quoteInfo : infos) {
                                for (StockWarningResponse data : adapter.getDataList()) {
                                    if (TextUtils.equals(quoteInfo.getStock().getId(), data.getStockId())) {
                                        data.setStockName(quoteInfo.getStock().getName());
                                        data.setQuoteInfo(quoteInfo);
                                    }
                                }
                            }
                            // One full redraw per emission, after every matching row is updated,
                            // rather than one per row.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Empty groups add nothing. The resend period starts at the global quotes resend frequency;
     * below permission 2 push is disabled, level 1 sets the period to 0, and any other level below
     * 2 shows the tip and uses the delay frequency. Example: permission 0 gives push off, tip
     * visible and period getDelayQuoteRealtimeFreq(); permission 3 leaves push as built and the
     * period at getQuotesResendFreq().
     */
    private void addMarketStream(List<Stock> stocks, String market, List<Observable<RealtimeStream>> observables) {
        if (stocks != null && !stocks.isEmpty()) {
            int quotePermission = SingleManager.getUserInfo().getQuotePermission(market);
            int second = GlobalSettingManager.getInstance().getQuotesResendFreq();
            RealtimeStream dts = QuoteManager.buildRealtimeStream(stocks, 1, quotePermission);
            // Push subscription needs quote permission 2 or higher
            if (quotePermission < 2) {
                dts.setSubscribeEnable(false);
                if (quotePermission == 1) {
                    second = 0;
                } else {
                    delayTipsView.setVisibility(View.VISIBLE);
                    second = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
                }
            }
            // Nothing is subscribed here; subscribeQuotes merges the collected observables and
            // subscribes once.
            observables.add(QuoteModelHelper.getQuoteManager().beginWatchStream(dts, second));
        }
    }

    /**
     * Does nothing when there is no live subscription; otherwise disposes it and clears the field.
     */
    private void disposeRealtimeStream() {
        if (streamDisposable != null && !streamDisposable.isDisposed()) {
            streamDisposable.dispose();
            streamDisposable = null;
        }
    }

    /**
     * loadWarnings stops the refresh on the inherited refreshLayout itself once a response or
     * error arrives.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadWarnings();
    }

    /**
     * Each call reloads the whole list and picks the state layout: empty when the response has no
     * data, no stock list or an empty list; error when the response is not successful; content
     * otherwise. loader is created in initBaseView, so this must not run before it.
     */
    private void loadWarnings() {
        loader.getAllWarnings()
                .subscribe(new StockBaseObserver<BaseResponse<StockAllWarningResponse>>() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        super.onError(throwable);
                        // On failure the spinner is stopped and the network check picks the state:
                        // error when the device reports a network, empty when it does not.
                        refreshLayout.finishRefresh();
                        if (NetworkUtils.isNetworkAvailable(MyWarningActivity.this)) {
                            showError();
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onNext(@NonNull BaseResponse<StockAllWarningResponse> stockAllWarningResponseBaseResponse) {
                        super.onNext(stockAllWarningResponseBaseResponse);
                        if (stockAllWarningResponseBaseResponse.isSuccess()) {
                            if (stockAllWarningResponseBaseResponse.getData() == null || stockAllWarningResponseBaseResponse.getData().getStockList() == null || stockAllWarningResponseBaseResponse.getData().getStockList().size() == 0) {
                                showEmpty();
                            } else {
                                showContent();
                                // Cleared and refilled in place, because the quote handler in
                                // subscribeQuotes finds rows through adapter.getDataList().
                                adapter.getDataList().clear();
                                adapter.getDataList().addAll(stockAllWarningResponseBaseResponse.getData().getStockList());
                                adapter.notifyDataSetChanged();
                                // One Stock per row with no duplicate removal, so two rows for the
                                // same stock put it twice into the same market group.
                                List<Stock> stocks = new ArrayList<>();
                                for (StockWarningResponse data : stockAllWarningResponseBaseResponse.getData().getStockList()) {
                                    stocks.add(Stock.newStock(data.getStockMarket(), data.getStockCode()));
                                }
                                subscribeQuotes(stocks);
                            }
                        } else {
                            showError();
                        }
                        // After every response that reaches onNext, pull refresh is switched back
                        // off, matching initBaseView, and the spinner is stopped.
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * The request is bound to the activity lifecycle. On success a toast is shown and the list is
     * reloaded, which also rebuilds the quote subscription; an unsuccessful response shows the
     * server's message, and errors are left to StockBaseObserver's own onError.
     */
    private void deleteWarning(String market, String code) {
        DeleteNotifyRequest deleteNotifyRequest = new DeleteNotifyRequest();
        deleteNotifyRequest.setStockCode(code);
        deleteNotifyRequest.setStockMarket(market);
        loader.deleteWarning(deleteNotifyRequest).compose(bindToLifecycle()).subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(@NonNull BaseResponse<Object> objectBaseResponse) {
                super.onNext(objectBaseResponse);
                if (objectBaseResponse.isSuccess()) {
                    DialogHelper.showStringToast(R.string.delete_success);
                    loadWarnings();
                } else {
                    DialogHelper.showToast(objectBaseResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void onStockClick(String market, String code) {
        deleteWarning(market, code);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        setTitleRes(R.string.mine_remind);
        delayTipsView = findViewById(R.id.tv_bmp);
        delayTipsView.setText(R.string.warn_delay_tips);
        loader = new NewsHttpLoader();
        // Vertical padding with clipToPadding off lets rows scroll through the padded area instead
        // of being cut at it.
        recyclerView.setPadding(0, UiUtil.dp2px(10), 0, UiUtil.dp2px(10));
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).setColor(R.color.backgroundMain).setSize(UiUtil.dp2px(10)).build());
        // Pull refresh starts disabled; the listener is set anyway so it works once refresh is
        // enabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter = new StockWarningAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        stateLayout.setEmptyText(R.string.stock_remind_empty);
        stateLayout.setEmptySrc(R.drawable.empty_stock_warning);
        stateLayout.setOnReloadListener(this::loadWarnings);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadWarnings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quotes stop while paused; onResume reloads the list, which subscribes again.
        disposeRealtimeStream();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWarnings();
    }
}
