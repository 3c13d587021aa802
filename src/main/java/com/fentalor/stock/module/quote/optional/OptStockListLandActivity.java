/*
 * Shows a watchlist group full-screen in landscape, with column titles that choose the sort.
 * onStart loads the group's stocks from the shared manager and registers for streams: a holdings
 * request when groupId is 4, a quote subscription plus listener otherwise. onStop removes them
 * again. Pushed realtime quotes are collected in 300 ms batches and applied on the main thread.
 * Other streams trigger a full view update. A title state change maps to a sort field and order,
 * then either reloads the list or re-sorts it in place.
 */
package com.fentalor.stock.module.quote.optional;

import listener.ItemClickListener;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockLandAdapter;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.LoginGuard;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import app.watchlist.StreamCallback;

import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.disposables.Disposable;

import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import sorting.StockSorter;

import app.quote.view.CollectionUtils;

/**
 * Receives sort changes from LandTitleContainer through onStateChanged.
 */
public class OptStockListLandActivity extends BaseActivity implements LandTitleContainer.OnStateChangeListener {
    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private HVSRecyclerView recyclerView;
    private LandTitleContainer titleContainer;
    private OptStockLandAdapter adapter;
    private int groupId;
    private String groupName;
    private Disposable disposable;
    private ImageView backButton;
    /**
     * Pull-to-refresh re-requests holdings when groupId is 4 and re-subscribes quotes otherwise.
     * The spinner then closes after 200 ms, whether or not data has arrived.
     */
    SimpleMultiPurposeListener refreshListener = new SimpleMultiPurposeListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            super.onRefresh(refreshlayout);
            if (groupId == 4) {
                SingleManager.getOptStockManager().requestHoldings(streamListener);
            } else {
                SingleManager.getOptStockManager().subscribeQuotes();
            }
            refreshlayout.finishRefresh(200);
        }
    };
    /**
     * Buffer window in milliseconds: pushed streams are collected for 300 ms and handled as one
     * batch, and empty batches are filtered out.
     */
    private final int debounceMillis = 300;
    /**
     * Set when the buffered chain in initBaseView is subscribed; it is null before that, and
     * handleStream checks for this.
     */
    private ObservableEmitter<RealtimeStream> realtimeEmitter;
    /**
     * 0 means unsorted, so refreshList reloads in manager order. A value of 2 passes order 1 to
     * StockSorter, and any other non-zero value passes 2.
     */
    private int sortMode;
    private int sortField;
    /**
     * Replaced as a whole by each load and sorted in place by refreshList. The adapter is given
     * this same list object, so in-place sorts show after a notify.
     */
    private List<Stock> stocks = new ArrayList<>();
    private StreamCallback streamListener = this::handleStream;


    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_optional_stock_land;
    }


    @Override
    protected void initBaseData() {
        super.initBaseData();
        Intent intent = getIntent();
        groupName = intent.getStringExtra("group_name");
        // groupId is -1 when the intent carries no "group_id" extra.
        groupId = intent.getIntExtra("group_id", -1);
    }

    @Override
    protected void initBaseView() {
        stateLayout = findViewById(R.id.layout_state);
        // The empty state gets this screen's own text, with its compound drawables removed.
        TextView emptyView = stateLayout.getEmptyView().findViewById(R.id.tv_empty);
        emptyView.setText(R.string.opt_stock_empty);
        emptyView.setCompoundDrawables(null, null, null, null);
        stateLayout.showContent();

        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnMultiPurposeListener(refreshListener);

        recyclerView = findViewById(R.id.recycler_view);
        titleContainer = findViewById(R.id.title_container);
        titleContainer.initClickListeners();
        titleContainer.setChangeListener(this);
        backButton = findViewById(R.id.iv_back);
        adapter = new OptStockLandAdapter(this, groupId);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public boolean onItemClick(int position) {
                // The tapped stock is read from the adapter's list, the same list the position
                // refers to.
                Stock stock = adapter.getDataList().get(position);
                if (stock.isOtcFundStock()) {
                    CommonWebViewActivity.startWithTitleAndUrl(OptStockListLandActivity.this, "", ApiUrls.buildUrl("/hqzx/market/fund.html#/detail/isin=" + stock.getCode().toUpperCase()));
                } else {
                    // The detail screen pages only non-OTC stocks, and the start index is found by
                    // object: for rows [A, fund, B], tapping B opens index 1 of [A, B].
                    List<Stock> stocks = CollectionUtils.filter(adapter.getDataList(), OptStockListLandActivity::isNotOtcFund);
                    LoginGuard.openStockDetail(OptStockListLandActivity.this, stocks, stocks.indexOf(stock), null);
                }

                return true;
            }

            @Override
            public boolean onItemLongClick(int position) {
                return ItemClickListener.super.onItemLongClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this::onBackClicked);

        // Pushed streams emitted in handleStream are grouped per 300 ms, empty groups are dropped,
        // and each batch is applied on the main thread. The binding ends at DESTROY.
        Observable.create(this::setRealtimeEmitter)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .buffer(debounceMillis, TimeUnit.MILLISECONDS)
                .filter(list -> !list.isEmpty())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onRealtimeQuotes, this::handleStreamError);
    }

    /**
     * Applies each buffered quote in arrival order. With a sort active, each one triggers a full
     * re-sort.
     */
    private void onRealtimeQuotes(List<RealtimeStream> streams) throws Throwable {
        for (RealtimeStream stream : streams) {
            onRealtimeQuote(stream);
        }
    }

    /**
     * Predicate for CollectionUtils.filter that keeps non-OTC stocks.
     */
    private static Boolean isNotOtcFund(Stock stock) {
        return !stock.isOtcFundStock();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Maps the title state to a StockSorter field. States up to 5 pass through unchanged, 6
     * becomes 11, 7 becomes 12, and larger states are reduced by 2, so state 9 gives field 7. The
     * new field and mode take effect through refreshList.
     */
    @Override
    public void onStateChanged(int state, int sort) {
        if (state <= 5) {
            sortField = state;
        } else if (state == 6) {
            sortField = 11;
        } else if (state == 7) {
            sortField = 12;
        } else {
            sortField = state - 2;

        }
        sortMode = sort;
        refreshList();
    }

    /**
     * Mode 0 reloads the list to restore manager order. Any other mode sorts stocks in place,
     * using groupId, and redraws all rows.
     */
    public void refreshList() {
        if (sortMode == 0) {
            loadStocks();
        } else {
            StockSorter.sort(stocks, sortMode == 2 ? 1 : 2, sortField, groupId);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadStocks() {
        // Disposes any earlier load first. With no scheduler in this chain, fetchStocks runs
        // synchronously on the calling thread.
        disposeRequest();
        Observable.create(this::fetchStocks)
                .compose(bindToLifecycle())
                .subscribe(new NextObserver<List<Stock>>() {

                    @Override
                    public void onNext(List<Stock> stocks) {
                        OptStockListLandActivity.this.stocks = stocks;
                        adapter.setDataList(OptStockListLandActivity.this.stocks);
                        // An empty result shows the empty state, and a failure shows the error
                        // state through onError.
                        if (OptStockListLandActivity.this.stocks.size() == 0) {
                            stateLayout.showEmpty();
                        } else {
                            stateLayout.showContent();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        stateLayout.showError();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so that disposeRequest can cancel this load.
                        disposable = d;
                    }
                });
    }

    private void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Emits one list of the group's stocks, sorted in place with StockSorter.compare when the
     * manager reports needsSort, then completes.
     */
    private void fetchStocks(ObservableEmitter<List<Stock>> emitter) throws Throwable {
        List<Stock> stocks = SingleManager.getOptStockManager().getStocks(groupId);

        if (SingleManager.getOptStockManager().needsSort()) {
            Collections.sort(stocks, StockSorter::compare);
        }

        emitter.onNext(stocks);

        emitter.onComplete();
    }

    @Override
    public void finish() {
        super.finish();
        // On API level 27 (O_MR1) and above, finishing also requests sensor-portrait orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Overwrites the reported orientation with landscape before the base class handles the
        // change, so the base class always sees landscape here.
        newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * With a sort active, the list is re-sorted and redrawn. Otherwise only the row of the first
     * info's stock is rebound with payload 0.
     */
    private void onRealtimeQuote(RealtimeStream stream) throws Throwable {
        if (sortMode != 0) {
            refreshList();
            adapter.notifyDataSetChanged();
        } else {
            int ix = adapter.indexOfStock(stream.getInfos().get(0).getStock().getId());
            adapter.notifyItemChanged(ix, 0);
        }
    }

    /**
     * Null streams are ignored. Pushed RealtimeStream items go into the 300 ms buffer, and are
     * dropped if the emitter is not set yet. Every other stream runs updateView on the UI thread.
     */
    private void handleStream(DomainModelStream stream) {
        if (stream == null) {
            return;
        }

        if (stream.isPushSource() && stream instanceof RealtimeStream) {
            if (realtimeEmitter != null) {
                realtimeEmitter.onNext((RealtimeStream) stream);
            }
        } else {
            runOnUiThread(this::updateView);
        }
    }

    private void updateView() {
        if (sortMode != 0) {
            refreshList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setRealtimeEmitter(ObservableEmitter<RealtimeStream> emitter) throws Throwable {
        realtimeEmitter = emitter;
    }

    private void handleStreamError(Throwable throwable) throws Throwable {
        Logger.error(TAG, throwable);
    }

    /**
     * Each branch is undone by the matching branch of unregisterStreamListener, so both methods
     * must keep the same groupId test.
     */
    private void registerStreamListener() {
        if (groupId == 4) {
            SingleManager.getOptStockManager().requestHoldings(streamListener);
        } else {
            SingleManager.getOptStockManager().subscribeQuotes();
            SingleManager.getOptStockManager().addStreamListener(streamListener);
        }
    }

    public void unregisterStreamListener() {
        if (groupId == 4) {
            SingleManager.getOptStockManager().unsubscribeHoldings();
        } else {
            SingleManager.getOptStockManager().unsubscribeQuotes();
            SingleManager.getOptStockManager().removeStreamListener(streamListener);
        }
    }

    /**
     * Every start reloads the list and registers for streams, and onStop unregisters, so streams
     * are handled only while the activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadStocks();
        registerStreamListener();
    }


    @Override
    protected void onStop() {
        super.onStop();
        unregisterStreamListener();
    }
}
