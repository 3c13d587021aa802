/*
 * Shows one watchlist group's stocks in a pull-to-refresh list and keeps the rows current from the
 * shared stock manager. loadData reads the group's stocks from the manager, optionally re-sorts
 * them, and hands the same list to the adapter, which the click handler also indexes. While the
 * fragment is visible it subscribes to holdings through streamListener. Request-sourced streams
 * trigger a full list update. Pushed RealtimeStream items are fed through an emitter into a
 * main-thread chain that redraws either one row or, when a sort is active, the whole list.
 */
package com.fentalor.stock.module.quote.optional;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import events.DataChangeEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockAdapter;
import com.fentalor.stock.module.quote.optional.util.RecyclerClickListener;
import com.fentalor.stock.module.quote.optional.views.OptionQuoteGuideView;
import com.fentalor.stock.module.quote.search.SearchActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.watchlist.StreamCallback;

import stock.optional.ui.RecyclerClickHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.trello.rxlifecycle4.android.FragmentEvent;

import sorting.StockSorter;

/**
 * Description: 持仓
 */
public class OptStockHoldFragment extends BaseOptStockFragment implements OnRefreshListener {

    /**
     * Updated through updateGuide only when groupId equals 4, both on becoming visible and on skin
     * change.
     */
    private OptionQuoteGuideView optionGuideView;

    /**
     * Kept in a field so every subscribeHoldings call passes the same callback instance, and each
     * stream the manager delivers reaches handleStream.
     */
    private StreamCallback streamListener = this::handleStream;

    /**
     * Stores the group id and name in the fragment arguments under the keys "group_id" and
     * "group_name".
     */
    public static OptStockHoldFragment newInstance(int groupId, String groupName) {
        OptStockHoldFragment fragment = new OptStockHoldFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_name", groupName);
        bundle.putInt("group_id", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        // Each call builds a new one-shot chain: loadStocks emits a single list, ThreadSwitcher
        // decides the threads, and bindToLifecycle ends the subscription with the fragment's
        // lifecycle.
        Observable.create(this::loadStocks)
                .compose(ThreadSwitcher.switchThread())
                .compose(bindToLifecycle())
                .subscribe(new NextObserver<List<Stock>>() {
                    @Override
                    public void onNext(List<Stock> stocks) {
                        // The loaded list replaces stockList, which onItemClick indexes by adapter
                        // position, so the field and the adapter must hold the same list in the
                        // same order.
                        stockList = stocks;
                        optStockAdapter.setSortOption(sortField, ascending);
                        // A sortType of 0 keeps the order from loadStocks; any other value
                        // re-sorts the list in place before the adapter receives it.
                        if (sortType != 0){
                            StockSorter.sort(stockList, sortType, sortField);
                        }
                        optStockAdapter.setDataList(stockList);
                    }
                });
    }

    /**
     * Runs when the chain is subscribed and emits exactly one list, then completes. If the manager
     * reports needsSort, the returned list is ordered in place with StockSorter.compare before it
     * is emitted.
     */
    private void loadStocks(ObservableEmitter<List<Stock>> emitter) throws Throwable{
        List<Stock> stocks = SingleManager.getOptStockManager().getStocks(groupId);

        if (SingleManager.getOptStockManager().needsSort()) {
            Collections.sort(stocks, StockSorter::compare);
        }

        emitter.onNext(stocks);

        emitter.onComplete();
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        optionGuideView = rootView.findViewById(R.id.v_account_guide);
        // Lets the pool keep up to 30 spare views of view type 0, so long lists can reuse rows
        // while scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        optStockAdapter = new OptStockAdapter(getActivity(), groupId);
        // Gives the adapter whatever stockList already holds, before any loadData result arrives.
        optStockAdapter.setDataList(stockList);
        recyclerView.setAdapter(optStockAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), recyclerView, new RecyclerClickListener.Callback() {

            @Override
            public void onItemClick(View childView, int position) {
                // The position is used directly as an index into stockList, so this relies on the
                // adapter showing stockList in the same order.
                Stock stock = stockList.get(position);
                // OTC fund rows open a web page built from the upper-cased stock code instead of
                // the detail screen.
                if(stock.isOtcFundStock()){
                    CommonWebViewActivity.startWithTitleAndUrl(mActivity, "",
                            ApiUrls.buildUrl("/hqzx/market/fund.html#/detail/" + stock.getCode().toUpperCase()));
                }else {
                    // The detail screen receives the ids of every non-OTC stock so it can page
                    // between them. Its start index is this stock's place in the filtered list:
                    // for rows [A, fund, B], tapping B gives [A, B] and index 1.
                    ArrayList<String> list = new ArrayList<>();
                    for (Stock s : stockList) {
                        if(!s.isOtcFundStock()){
                            list.add(s.getId());
                        }
                    }
                    StockDetailActivity.startActivity(mActivity, list, list.indexOf(stock.getId()));
                }
            }

            @Override
            public void onItemLongClick(View childView, int position) {
                // Only records the long-pressed position in selectedPosition.
                selectedPosition = position;
            }

            @Override
            public void onDismissPopup() {
                if (sortConfig != null) {
                    sortConfig.dismiss();
                }
                dismissSortMenu();
            }

            @Override
            public void onAddStock() {
                mActivity.startActivity(new Intent(mActivity, SearchActivity.class)
                        .putExtra("group_id", groupId));
            }

            @Override
            public void onExtraAction() {
                RecyclerClickHelper.onRecyclerItemClick(this);
            }

            @Override
            public void onDataRefresh() {
                // Ends the current stream subscription before re-applying the sort options and
                // rebuilding the list.
                unsubscribeStream();
                optStockAdapter.setSortOption(sortField, ascending);
                refreshList();
            }
        }));

        /**
         * Bind the realtime
         */
        Observable.create(this::setRealtimeEmitter)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onRealtimeQuote, this::handleStreamError);
    }

    /**
     * Keeps the emitter of the realtime chain built in initBaseView, which observes on the main
     * thread and ends at DESTROY. The field stays null until that chain is subscribed.
     */
    private void setRealtimeEmitter(ObservableEmitter<RealtimeStream> emitter) throws Throwable {
        this.realtimeStreamHolder = emitter;
    }

    /**
     * With a sort active, the whole list is rebuilt, because a new quote may move rows. Otherwise
     * only the row holding the first info's stock is rebound with payload 0: a quote for a stock
     * at adapter index 3 updates row 3 alone.
     */
    private void onRealtimeQuote(RealtimeStream stream) throws Throwable {
        if (sortType != 0) {
            refreshList();
            optStockAdapter.notifyDataSetChanged();
        } else {
            int position = optStockAdapter.indexOf(stream.getInfos().get(0).getStock().getId());
            optStockAdapter.notifyItemChanged(position, 0);
        }
    }

    /**
     * Null or request-sourced streams trigger updateList, posted to the recycler's thread. Pushed
     * RealtimeStream items go through the emitter, so row updates happen on the main thread.
     * Pushes that arrive before the emitter is set are dropped.
     */
    private void handleStream(DomainModelStream stream) {
        if (stream == null || stream.isRequestSource()) {
            recyclerView.post(this::updateList);
        } else if (stream.isPushSource() && stream instanceof RealtimeStream && realtimeStreamHolder != null) {
            realtimeStreamHolder.onNext((RealtimeStream) stream);
        }
    }

    private void handleStreamError(Throwable throwable) throws Throwable {
        Logger.error(TAG, throwable);
    }

    /**
     * Bind rxBus
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A DataChangeEvent reloads the list only while the fragment is showing; a hidden fragment
        // reloads when onVisibleChange reports it visible. toAutoLifecycleObservable ties the
        // subscription to this fragment.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, DataChangeEvent.class)
                .subscribe(new NextObserver<DataChangeEvent>() {
                    @Override
                    public void onNext(DataChangeEvent stockEvent) {
                        if (isShowing()) {
                            loadData();
                        }
                    }
                });
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        // The holdings subscription exists only while the fragment is visible: it is added after
        // loadData on show and removed on hide.
        if (visible) {
            if (groupId == 4) {
                optionGuideView.updateGuide(groupId);
            }
            loadData();
            SingleManager.getOptStockManager().subscribeHoldings(streamListener, false);
        } else {
            SingleManager.getOptStockManager().unsubscribeHoldings();
        }
    }

    @Override
    protected void onSkinChanged(boolean darkSkin) {
        if (groupId == 4) {
            optionGuideView.updateGuide(groupId);
        }
    }

    /**
     * Applies the same choice as onRealtimeQuote: a non-zero sortType re-sorts through
     * refreshList, otherwise every row is rebound.
     */
    private void updateList() {
        if (sortType != 0) {
            refreshList();
        } else {
            optStockAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Re-subscribes before calling refreshHoldings, so the refreshed data reaches
        // handleStream. The spinner is closed after a fixed 1000 ms, not when the data arrives.
        SingleManager.getOptStockManager().subscribeHoldings(streamListener, false);
        SingleManager.getOptStockManager().refreshHoldings();
        refreshLayout.postDelayed(this::finishRefreshing, 1000);
    }

    private void finishRefreshing() {
        refreshLayout.finishRefresh();
    }
}
