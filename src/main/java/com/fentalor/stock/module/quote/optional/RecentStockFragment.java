/*
 * Shows one watchlist group's stocks in a pull-to-refresh list and keeps the rows current from
 * quote pushes. loadData reads the group's stocks, applies any active sort and hands the list to
 * the adapter. onVisibleChange reloads and subscribes to quotes when the fragment is shown, and
 * unsubscribes when it is hidden. Quote results reach onDomainStream: request-sourced results
 * repaint the list on the UI thread, while pushed RealtimeStream items go through
 * realtimeStreamHolder into a main-thread observable created in initBaseView. Pushes that arrive
 * before that emitter exists are dropped.
 */
package com.fentalor.stock.module.quote.optional;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.trello.rxlifecycle4.android.FragmentEvent;
import app.util.UiUtil;

import app.watchlist.StreamCallback;

import dialogs.DialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import event.StockChangedEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockAdapter;
import com.fentalor.stock.module.quote.optional.util.RecyclerClickListener;
import com.fentalor.stock.module.quote.search.SearchActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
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

import sorting.StockSorter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import stock.optional.ui.OptionalDialogManager;
import stock.optional.ui.RecyclerClickHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import ui.sort.ListStatus;

public class RecentStockFragment extends BaseOptStockFragment implements OnRefreshListener {



    /**
     * Stores the group id and name in the arguments Bundle under the keys "group_id" and
     * "group_name".
     */
    public static RecentStockFragment newInstance(int groupId, String groupName) {

        RecentStockFragment fragment = new RecentStockFragment();
        Bundle args = new Bundle();
        args.putString("group_name", groupName);
        args.putInt("group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 推送
     */
    private StreamCallback domainStreamConsumer =this::onDomainStream;

    @Override
    protected void loadData() {
        // Composes ThreadSwitcher's transformer for the thread switch and binds to the lifecycle,
        // so a result that arrives after the fragment's lifecycle ends is discarded.
        Observable.create(this::emitOptStocks)
                .compose(ThreadSwitcher.threadTransformer())
                .compose(bindToLifecycle())
                .subscribe(new NextObserver<List<Stock>>() {
                    @Override
                    public void onNext(List<Stock>    stocks) {

                        // The emitted list replaces stockList. The adapter gets the current sort
                        // option first, and the list is reordered by StockSorter only when
                        // sortType is non-zero, before it is handed over.
                        RecentStockFragment.this.stockList = stocks;
                                                                              RecentStockFragment.this.optStockAdapter.setSortOption(sortField, ascending);
                        if (sortType != 0) {
                            StockSorter.sort(stockList, sortType, groupType);
                        }
                        RecentStockFragment.this.optStockAdapter.setDataList(stockList);
                    }

                });
    }

    /**
     * Ends the pull-to-refresh animation; onRefresh calls it after a fixed delay.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // The fragment itself handles pull-down, and load-more stays off because the whole group
        // is loaded at once.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Keeps up to 30 recycled holders of view type 0, so a long watchlist reuses rows while
        // scrolling instead of inflating new ones.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        optStockAdapter = new OptStockAdapter(getActivity(), groupId) ;
        // stockList may still hold its value from before any load here; loadData replaces it
        // later.
        optStockAdapter.setDataList(stockList);
        recyclerView.setAdapter(optStockAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerClickListener(getActivity(), recyclerView, new RecyclerClickListener.ItemClickCallback() {

            @Override
            public void onPopupDismiss() {
                if (sortConfig != null) {
                    sortConfig.dismiss();
                }
            }

            @Override
            public void onItemTouchEnd() {
                RecyclerClickHelper.onRecyclerItemClick(this);
            }

            @Override
            public void openSearch() {
                mActivity.startActivity(new Intent(mActivity, SearchActivity.class).putExtra("group_id", groupId));
            }

            @Override
            public void onDataChanged() {
                // Stops the realtime stream before reapplying the sort option and rebuilding the
                // list.
                unsubscribeStream();
                optStockAdapter.setSortOption(sortField, ascending);
                refreshList();
            }

            @Override
            public void onItemClick(View view, int position) {
                // position indexes stockList directly, which relies on the adapter showing
                // stockList in the same order.
                Stock stock = stockList.get(position);
                // OTC funds open a web page built from the fund detail path plus the upper-cased
                // stock code, instead of the native detail screen.
                if (stock.isOtcFundStock()) {
                    CommonWebViewActivity.startWithTitleAndUrl(mActivity,
                            "",
                            ApiUrls.getFullUrl("/hqzx/market/fund.html#/detail/" + stock.getCode().toUpperCase()));
                } else {
                    // The detail screen gets only non-OTC ids, and index is looked up in that
                    // filtered list. Example: for [A, fund F, B], tapping B at position 2 gives
                    // ids [A, B] and index 1.
                    ArrayList<String> stockId = new ArrayList<>();
                    for (Stock st : stockList) {
                        if (!st.isOtcFundStock()) {
                            stockId.add(st.getId());
                        }
                    }
                    int index = stockId.indexOf(stock.getId());
                    StockDetailActivity.startActivity(
                            mActivity,
                            stockId,
                            index);


                }


            }

            @Override
            public void onItemLongClick(View view, int position) {
                selectedPosition = position;
                // The menu opens only while no sort is applied and the refresh state's isOpening flag is
                // false. setEnableRefresh(false) here is undone by setEnableRefresh(true) in onSortResult when the popup is
                // dismissed.
                if (!refreshLayout.getState().isOpening && sortType == 0) {
                    refreshLayout.setEnableRefresh(false);

                    // The popup is built once on the first long press and reused afterwards; its
                    // dismiss callback turns refresh back on.
                    if (sortConfig == null) {
                        sortConfig = new ListStatus(getActivity(), position1 -> onMenuItemSelected(position1), true);
                        sortConfig.setOnDismissCallback(result -> onSortResult(result));
                    }
                    // Anchors the popup to the row's stock_name view, 21dp in from the left, and
                    // moves it up by the name view's height plus 52dp.
                    sortConfig.showAsDropDown(view.findViewById(R.id.stock_name), UiUtil.dp2px(21.0F), -view.findViewById(R.id.stock_name).getHeight() - UiUtil.dp2px(52.0F), 1);
                }
            }

            private void onSortResult(Object result) {
                refreshLayout.setEnableRefresh(true);
            }

            // Only menu item 2 has an action. When logged in, it lazily creates one
            // OptionalDialogManager and offers to add the long-pressed stock to a group; otherwise
            // it shows a login prompt whose "next time" choice does nothing.
            private void onMenuItemSelected(int position) {
                switch (position) {
                    case 2:
                        if (SingleManager.getUserInfo().isLogin()) {
                            if (quoteSubscriber == null) {
                                quoteSubscriber = new OptionalDialogManager((RxAppCompatActivity) mActivity, null);
                            }

                            quoteSubscriber.showAddDialogFor(optStockAdapter.getStock(selectedPosition));

                        } else {
                            DialogHelper.showDialog(getActivity(), "", ResourceUtils.getString(R.string.pls_login), getActivity().getString(R.string.login), () -> goLogin(), getActivity().getString(R.string.next_time), () -> onLaterClick(), true);
                        }
                        break;
                }
            }

            private void onLaterClick(){}

            private void goLogin(){
                LoginActivity.start(getActivity());
            }
        }));

        // The emitter is captured so onDomainStream can push into it. Items are observed on the
        // main thread, and the subscription is disposed at the fragment's DESTROY event.
        Observable.create((ObservableEmitter<RealtimeStream> emitter) -> bindRealtimeEmitter(emitter))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(streamResponseBody -> onRealtimeUpdate(streamResponseBody),
                        throwable -> onStreamError(throwable));
    }


    /**
     * Only the most recently created emitter is kept.
     */
    private void bindRealtimeEmitter(ObservableEmitter<RealtimeStream> emitter) throws Throwable {
        realtimeStreamHolder = emitter;
    }

    /**
     * Fetches the group's stocks and sorts them with StockSorter.compare only when the manager has
     * sorting enabled. It then emits the list once and completes.
     */
    private void emitOptStocks(ObservableEmitter<List<Stock>> emitter) throws Throwable {
        List<Stock> stocks;
            stocks = SingleManager.getOptStockManager().getGroupStocks(groupId);
            if (SingleManager.getOptStockManager().isSortEnabled()) {
                Collections.sort(stocks, (StockSorter::compare));
            }

        emitter.onNext(stocks);
        emitter.onComplete();
    }

    private void onDomainStream(DomainModelStream stream) {
        // A null stream or a request-sourced result repaints the whole list, posted to the
        // RecyclerView so it runs on the UI thread. Only pushed RealtimeStream items take the
        // per-row path.
        if (stream == null || stream.isRequestSource()) {
            recyclerView.post(() -> refreshList2());
        } else if (stream.isPushSource() && stream instanceof RealtimeStream) {
            if (realtimeStreamHolder != null) {
                realtimeStreamHolder.onNext((RealtimeStream) stream);
            }
        }
    }

    private void onRealtimeUpdate(RealtimeStream stream) throws Throwable {
        // With a sort active, a price change may reorder rows, so the list is rebuilt and fully
        // redrawn. Unsorted, only the row of the first info's stock is redrawn, with payload 0.
        if (sortType != 0) {
            refreshList();
            optStockAdapter.notifyDataSetChanged();
        } else {
            optStockAdapter.notifyItemChanged(optStockAdapter.indexOf(stream.getInfos().get(0).getStock().getId()), 0);
        }
    }

    /**
     * Rebuilds the list when a sort is active; otherwise it only redraws the existing rows.
     */
    private void refreshList2(){
        if (sortType != 0) {
            refreshList();
        } else {
            optStockAdapter.notifyDataSetChanged();
        }

    }

    private void onStreamError(Throwable error) throws Throwable {
        // After an error the Rx subscription ends, so later pushes to the emitter no longer reach
        // onRealtimeUpdate.
        Logger.error(TAG, error);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reloads on StockChangedEvent only while the fragment is showing; the subscription
        // follows the fragment's lifecycle.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, StockChangedEvent.class)
                .subscribe(new NextObserver<StockChangedEvent>() {
                    @Override
                    public void onNext(StockChangedEvent stockChangedEvent) {
                        if (isShowing()) {
                            loadData();
                        }
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Pull-down re-subscribes quotes, and the indicator closes after 1000 ms whether or not
        // data has arrived.
        SingleManager.getOptStockManager().subscribeQuotes(domainStreamConsumer, false);
        refreshLayout.postDelayed(() -> finishRefresh(), 1000);
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        // Hiding the fragment unsubscribes quotes so pushes stop while it is off screen.
        if (visible) {
            loadData();
            SingleManager.getOptStockManager().subscribeQuotes(domainStreamConsumer, false);
        } else {
            SingleManager.getOptStockManager().unsubscribeQuotes();
        }
    }
}
