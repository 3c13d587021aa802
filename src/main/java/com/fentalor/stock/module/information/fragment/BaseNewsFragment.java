/*
 * Keeps a paged news list in which the price change of each visible item's related stock stays
 * live. The refresh layout's pull and load-more gestures call refresh and loadMore, and both of
 * them call loadData, which subclasses override; refresh clears lastNewsId first, so a subclass
 * can tell a first page from a later page. When scrolling settles, the visible range is compared
 * with the range subscribed last, and subscribeVisibleQuotes then watches the related stocks of
 * that range, using one realtime stream per market. Each quote update writes the change into the
 * matching items and then redraws the adapter on the main thread.
 */
package com.fentalor.stock.module.information.fragment;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.trello.rxlifecycle4.android.FragmentEvent;

import app.util.UiUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.base.BaseRecyclerFragment;
import com.fentalor.stock.module.information.adapter.NewsAdapter;
import com.fentalor.stock.module.information.api.InformationLoader;
import com.fentalor.stock.module.information.api.bean.NewsBean;
import com.fentalor.stock.module.information.views.RecyclerViewLinearLayoutManager;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;


import io.reactivex.rxjava3.disposables.Disposable;


public class BaseNewsFragment extends BaseRecyclerFragment {

    /**
     * Paging cursor shared with subclasses: refresh sets it to null so that the next loadData
     * fetches a first page.
     */
    protected String lastNewsId;
    protected LinearLayoutManager layoutManager;
    private Disposable disposable;
    protected NewsAdapter adapter;
    protected InformationLoader loader;

    /**
     * Bounds of the range subscribed last; lastVisiblePosition starts at -1 so that any real
     * position of 0 or more falls outside it and the first idle scroll subscribes.
     */
    private int firstVisiblePosition = 0;
    protected int lastVisiblePosition = -1;

    /**
     * Hook for subclasses; while it stays empty, refresh and load-more do nothing.
     */
    protected void loadData() {

    }

    /**
     * Hook for subclasses, run at the end of initBaseView once the adapter exists, so cached items
     * can be shown before the network answers.
     */
    protected void loadCache() {

    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        stateLayout.setStateHeight(UiUtil.dp2px(200.0F));
        loader = new InformationLoader();
        stateLayout.setTimeoutText(R.string.fail_got_data);
        stateLayout.setErrorText(R.string.fail_got_data);
        stateLayout.setErrorSrc(R.drawable.ic_timeout_light);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                BaseNewsFragment.this.refresh();
            }
        });
        layoutManager = new RecyclerViewLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acting only when scrolling stops means a fling causes one subscription rather
                // than one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // Visible range does not overlap the previous one: subscribe the whole range,
                    // otherwise resubscribe the whole range when the last visible row changes
                    if (firstVisibleItemPosition > lastVisiblePosition || lastVisibleItemPosition < firstVisiblePosition) {
                        lastVisiblePosition = lastVisibleItemPosition;
                        firstVisiblePosition = firstVisibleItemPosition;
                        // For example, with 0–5 subscribed and 10–15 now visible, 10 > 5, so items
                        // 10 to 15 are watched; the end is passed as 16 because
                        // subscribeVisibleQuotes treats it as exclusive.
                        subscribeVisibleQuotes(firstVisibleItemPosition, lastVisibleItemPosition + 1);
                    } else if (lastVisibleItemPosition != lastVisiblePosition) {
                        // For example, going from 0–5 to 2–7 overlaps, but the last row changed
                        // from 5 to 7, so 2 to 7 is resubscribed; a move that changes only the
                        // first row, such as 1–5, does nothing.
                        subscribeVisibleQuotes(firstVisibleItemPosition, lastVisibleItemPosition + 1);
                        lastVisiblePosition = lastVisibleItemPosition;
                        firstVisiblePosition = firstVisibleItemPosition;
                    }
                }
            }
        });

        // Reload from the error or timeout view shows the loading state and then requests a first
        // page.
        stateLayout.setOnReloadListener(this::onReloadClick);

        loadCache();
    }

    private void onReloadClick() {
        stateLayout.showLoading();
        refresh();
    }


    public void refresh() {
        lastNewsId = null;
        loadData();
    }

    /**
     * Leaves lastNewsId as it is, so loadData continues after the last loaded item.
     */
    protected void loadMore() {
        loadData();
    }

    /**
     * Stream filter that drops successful events carrying no quote infos, so the list is not
     * redrawn for empty updates.
     */
    private static boolean hasQuoteInfos(RealtimeStream stream) throws Throwable {
        return stream.getInfos() != null && stream.getInfos().size() > 0;
    }
    /**
     * Runs on the main thread after doOnNext has already written the values; the whole list is
     * redrawn because the changed rows are not tracked.
     */
    private void onQuoteDataUpdated(RealtimeStream stream) throws Throwable {
        adapter.notifyDataSetChanged();
    }

    /**
     * An error ends the merged subscription, so quotes stop updating until the next idle scroll
     * subscribes again.
     */
    private void onQuoteError(Throwable throwable) throws Throwable {
        Logger.error(TAG, throwable.getLocalizedMessage());
    }

    /**
     * Checks every received quote against items in [first, last) and compares only each item's
     * first related stock; on an id match it stores roc × 100 truncated to int (a roc of 1.2345
     * becomes 123). This runs before the switch to the main thread.
     */
    private void updateRelationStockChange(int firstVisibleItemPosition, int lastVisibleItemPosition, RealtimeStream stream) throws Throwable {
        List<QuoteInfo> infos = stream.getInfos();
        if (null == infos || infos.size() <= 0) {
            return;
        }
        for (QuoteInfo quoteInfo : stream.getInfos()) {
            for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
                // The list may have shrunk since the subscription was made, so positions past the
                // current item count are skipped.
                if (i >= adapter.getItemCount()) {
                    continue;
                }
                NewsBean newsBean = adapter.getItemPosition(i);
                if (null == newsBean
                        || null == newsBean.getRelationStocks()
                        || newsBean.getRelationStocks().size() <= 0) {
                    continue;
                }
                NewsBean.RelationStock relationStock = newsBean.getRelationStocks().get(0);
                if (TextUtils.equals(quoteInfo.getStock().getId(), relationStock.getStockId())) {
                    relationStock.setChg((int) (quoteInfo.getQuote_data().getRoc() * 100.0));
                }
            }
        }
    }

    /**
     * The end position is exclusive. Items with no related stocks, or flagged by isOtcEtfStock,
     * add no stock; for the others the item's getStock value is added, even when it is null.
     */
    private void subscribeVisibleQuotes(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        List<Stock> stocks = new ArrayList<>();
        for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition; i++) {
            if (i >= adapter.getItemCount()) {
                continue;
            }
            NewsBean newsBean = adapter.getItemPosition(i);
            if (null == newsBean
                    || null == newsBean.getRelationStocks()
                    || newsBean.getRelationStocks().isEmpty()
                    || newsBean.isOtcEtfStock()) {
                continue;
            }
            stocks.add(newsBean.getStock());
        }

        if (stocks.isEmpty()) {
            return;
        }

        List<Stock> hkStocks = new ArrayList<>();
        List<Stock> usStocks = new ArrayList<>();
        List<Stock> hsStocks = new ArrayList<>();

        // Stocks are checked as US, then HK, then HS, and a stock in none of these markets is not
        // watched at all.
        for (Stock stock : stocks) {
            if (stock == null) {
                continue;
            }
            if (stock.isUSStock()) {
                usStocks.add(stock);
            } else if (stock.isHKStock()) {
                hkStocks.add(stock);
            } else if (stock.isHSStock()) {
                hsStocks.add(stock);
            }
        }

        List<Observable<RealtimeStream>> observables = new ArrayList<>();

        RealtimeStream realtimeStream;
        // Each market that has stocks gets its own stream, built with the current user's quote
        // permission for that market.
        if (!hkStocks.isEmpty()) {
            realtimeStream =
                    QuoteManager.buildRealtimeStream(
                            hkStocks,
                            1,
                            false,
                            SingleManager.getUserInfo().getHKQuotePermission());

            observables.add(QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream));
        }

        if (!usStocks.isEmpty()) {
            realtimeStream =
                    QuoteManager.buildRealtimeStream(
                            usStocks,
                            1,
                            false,
                            SingleManager.getUserInfo().getUSQuotePermission());

            observables.add(QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream));
        }

        if (!hsStocks.isEmpty()) {
            realtimeStream =
                    QuoteManager.buildRealtimeStream(
                            hsStocks,
                            1,
                            false,
                            SingleManager.getUserInfo().getHSQuotePermission());

            observables.add(QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream));
        }

        // This list can still be empty when none of the stocks belongs to one of the three
        // markets.
        if (observables.isEmpty()) {
            return;
        }

        // The previous watch is dropped only at this point, so the early returns above leave the
        // earlier subscription running.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // The merged stream ends at the fragment's STOP event and keeps only successful
        // data-source events; the first/last values passed to the lambda are the range fixed when
        // the subscription was made.
        disposable =
            Observable.mergeArray((Observable<RealtimeStream>[]) observables.toArray(new Observable[0]))
                    .compose(bindUntilEvent(FragmentEvent.STOP))
                    .filter(DomainModelStream::isDataSource)
                    .filter(DomainModelStream::isSuccessed)
            .filter(BaseNewsFragment::hasQuoteInfos)
                    .doOnNext(domainStream -> updateRelationStockChange(firstVisibleItemPosition, lastVisibleItemPosition, domainStream))
                    .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BaseNewsFragment.this::onQuoteDataUpdated, BaseNewsFragment.this::onQuoteError);
    }
}
