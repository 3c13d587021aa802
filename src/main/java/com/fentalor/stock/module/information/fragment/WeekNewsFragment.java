/*
 * Shows a seven-day feed of news flashes for one market at a time, with pull-to-refresh, load-more
 * paging and live price changes for the stocks each item mentions. initBaseView wires the loading
 * view, the market radio buttons, the refresh layout, the adapter and the scroll listeners.
 * Loading starts from the first radio check and from the first visible change, which goes through
 * loadInitialData. requestNewsFlash pages through InformationLoader using the shared offset,
 * endTime and cursor, replacing newsList on offset 0 and appending otherwise, then marks day
 * headers and caches the first page in NewsCache. subscribeQuotesInRange watches realtime quotes
 * for the stocks in a range of rows, and updateStockQuotes writes each quote into the matching
 * bean and into any row view it finds by tag.
 */
package com.fentalor.stock.module.information.fragment;

import dialogs.DialogHelper;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util.DateUtil;
import app.util.NetworkUtils;
import app.util.CommonUtils;


import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stockdetail.Refreshable;

import com.google.gson.reflect.TypeToken;
import com.fentalor.stock.R;
import com.fentalor.stock.databinding.FragmentWeekNewsBinding;
import com.fentalor.stock.module.information.adapter.SeventDaysNewsAdapter;
import com.fentalor.stock.module.information.api.InformationLoader;
import com.fentalor.stock.module.information.api.bean.NewsBean;
import com.fentalor.stock.module.information.api.bean.NewsFlash;
import com.fentalor.stock.module.information.api.response.NewsFlashListResponse;
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseBindFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import app.net.StockBaseObserver;

import tracker.EventTracker;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import feature.FeatureStrategy;
import feature.FeatureKey;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 7整天 新闻
 */
public class WeekNewsFragment extends BaseBindFragment<FragmentWeekNewsBinding> implements Refreshable {

    /**
     * Issues the paged news-flash request; the same instance is reused for every page.
     */
    InformationLoader loader = new InformationLoader();

    /**
     * Visible window from the last idle scroll, kept so that only newly exposed rows are
     * subscribed. The starting -1 for lastVisiblePos makes the first idle window count as
     * non-overlapping, so that window is subscribed whole.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = -1;
    /**
     * Paging position sent to the loader. A value of 0 asks for a fresh first page; after each
     * non-empty page it is replaced by the offset the response returns, and load-more sends that
     * value.
     */
    private int offset = 0;
    /**
     * Market sent with each request; onMarketChecked overwrites the default with "a", "hk" or "us"
     * when a radio button is checked.
     */
    private String market = "hk";
    /**
     * Set on the first visible change so loadInitialData runs once per view; onDestroyView clears
     * it so a recreated view loads again.
     */
    private boolean dataRequested = false;
    /**
     * Holds the merged realtime quote subscription; a call to subscribeQuotesInRange that reaches
     * its subscribe step disposes it first, so only the latest range is watched.
     */
    private Disposable realtimeDisposable;

    /**
     * Passed to the loader as it is; refreshData and load-more reset it to null.
     */
    private String cursor;

    /**
     * Upper time bound in seconds (milliseconds divided by 1000); it is reset to now on refresh
     * and reload but kept on load-more.
     */
    private long endTime = System.currentTimeMillis() / 1000L;

    /**
     * Rows shown by the list. The same instance is passed to the adapter constructor, changed in
     * place before each notifyDataSetChanged, and indexed by position in the scroll and quote
     * code.
     */
    private ArrayList<NewsFlash> newsList = new ArrayList<>();
    private SeventDaysNewsAdapter adapter;

    private RadioGroup.OnCheckedChangeListener checkedListener = this::onMarketChecked;

    /**
     * Reload from the loading view's error state: shows the spinner and asks for a fresh first
     * page ending now; unlike refreshData, it leaves cursor as it is.
     */
    private void onReload() {
        mViewBinding.loadingView.showLoading();
        offset = 0;
        endTime = System.currentTimeMillis() / 1000L;
        requestNewsFlash();
    }

    /**
     * Insets the list 18dp on the left and right; the cast requires the RecyclerView's layout
     * params to be FrameLayout params.
     */
    private void applyListMargins() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewBinding.recyclerView.getLayoutParams();
        params.setMargins(DensityUtils.dpToPx(18f), 0, DensityUtils.dpToPx(18f), 0);
        mViewBinding.recyclerView.setLayoutParams(params);
    }

    /**
     * Error callback for the quote subscription; it is declared to throw Throwable so the method
     * reference fits RxJava 3's Consumer.
     */
    private void logError(Throwable throwable) throws Throwable {
        Logger.e(TAG, throwable.getLocalizedMessage());
    }

    private void requestNewsFlash() {

        // Builds the comma-separated list of enabled markets, adding a comma only when something
        // precedes. HK and CN enabled gives "hk,sz,sh", all three gives "hk,us,sz,sh", and none
        // gives an empty string.
        StringBuilder userMarket = new StringBuilder();

        FeatureStrategy AccessCtrl = SingleManager.getFeatureStrategy();

        if (AccessCtrl.isEnabled(FeatureKey.NEWS_FAST_HK)) {
            userMarket.append("hk");
        }
        if (AccessCtrl.isEnabled(FeatureKey.NEWS_FAST_US)) {
            if (userMarket.length() > 0) {
                userMarket.append(",");
            }
            userMarket.append("us");
        }
        if (AccessCtrl.isEnabled(FeatureKey.NEWS_FAST_CN)) {
            if (userMarket.length() > 0) {
                userMarket.append(",");
            }
            userMarket.append("sz");
            userMarket.append(",");
            userMarket.append("sh");
        }

        // Sent as 1 only when OPTIONAL_ZHT is on and OPTIONAL_CN is off, otherwise 0; initBaseView
        // relabels the A-share button under the same condition.
        int chinese = 0;
        if (AccessCtrl.isEnabled(FeatureKey.OPTIONAL_ZHT) && !AccessCtrl.isEnabled(FeatureKey.OPTIONAL_CN)) {
            chinese = 1;
        }

        // Requests 30 items per page; bindToLifecycle ends the stream at the matching lifecycle
        // event, so callbacks do not run after it.
        loader.getNewsFlashList(offset, endTime, 30, cursor, market, userMarket.toString(), chinese).compose(bindToLifecycle()).subscribe(new StockBaseObserver<BaseResponse<NewsFlashListResponse>>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mViewBinding.refreshLayout.finishRefresh();
                mViewBinding.refreshLayout.finishLoadMore();
                // The error or no-network state is shown only when nothing is displayed; if rows
                // are present, the list is left as it was.
                if (adapter.getItemCount() == 0) {
                    if (NetworkUtils.isConnected(mActivity)) {
                        mViewBinding.loadingView.showError();
                    } else {
                        mViewBinding.loadingView.showNoNetwork();
                    }
                }
            }

            @Override
            public void onNext(BaseResponse<NewsFlashListResponse> response) {
                super.onNext(response);
                if (response.isSuccess() && null != response.getData()) {
                    List<NewsFlash> newsFlashes = response.getData().getNewsFlashList();
                    if (newsFlashes != null && !newsFlashes.isEmpty()) {
                        // Offset 0 means a first page: the list is replaced, the page is cached
                        // for loadCachedNews, and quotes are subscribed for all its rows. Any
                        // other offset appends.
                        if (offset == 0) {
                            newsList.clear();
                            newsList.addAll(newsFlashes);
                            //缓存
                            NewsCache.saveNewsFlash(newsFlashes);
                            updateRange(0, newsList.size());
                        } else {
                            newsList.addAll(newsFlashes);
                        }
                        // Headers are recomputed over the whole list because an appended page may
                        // begin on the same day the previous page ended.
                        markDateTitles(newsList);
                        // Stores the next offset returned by the server, which the following
                        // load-more request sends.
                        offset = response.getData().getOffset();
                        mViewBinding.loadingView.showContent();
                        adapter.notifyDataSetChanged();
                        // Only the newly received page is checked for the HK tracking event.
                        trackHkNewsShown(newsFlashes);
                    } else {
                        // An empty or null first page shows the empty state and also writes this
                        // result to the cache; an empty later page only reports that there is no
                        // more.
                        if (offset == 0) {
                            DialogHelper.showStringMessage(R.string.empty_default);
                            mViewBinding.loadingView.showEmpty();
                            NewsCache.saveNewsFlash(newsFlashes);
                        } else {
                            DialogHelper.showStringMessage(R.string.has_no_more);
                            mViewBinding.loadingView.showContent();
                        }
                    }
                } else {//接口异常
                    // A failed or data-less response shows the server message or the default text,
                    // and the error state only if the list is empty.
                    DialogHelper.showErrorMessage(YxUtils.getStringOrDefault(response.getMsg(), R.string.empty_default));
                    if (adapter.getItemCount() == 0) {
                        mViewBinding.loadingView.showError();
                    }
                }

                // Both indicators are ended on every response path, whichever of refresh or
                // load-more started the request.
                mViewBinding.refreshLayout.finishRefresh();
                mViewBinding.refreshLayout.finishLoadMore();


            }
        });
    }

    /**
     * Only forwards to subscribeQuotesInRange; it is called with 0 and the list size after a first
     * page replaces the list.
     */
    private void updateRange(int start, int end) {
        subscribeQuotesInRange(start, end);
    }


    /**
     * Flags an item to show a day header when it is first or its publish day differs from the item
     * before it. Example: items published on days D, D and D+1 get true, false and true.
     */
    private void markDateTitles(List<NewsFlash> newsFlashes) {
        for (int i = 0; i < newsFlashes.size(); i++) {
            if (i == 0) {
                newsFlashes.get(i).setTitleBar(true);
            } else {
                boolean show = !TextUtils.equals(DateUtil.format(newsFlashes.get(i - 1).getPublishTime(), "yyyyMMdd")
                        , DateUtil.format(newsFlashes.get(i).getPublishTime(), "yyyyMMdd"));
                newsFlashes.get(i).setTitleBar(show);
            }
        }
    }

    /**
     * Called after a market change so the new market's list starts at the top.
     */
    private void scrollToTopAndRefresh() {
        mViewBinding.recyclerView.scrollToPosition(0);
        refreshData();
    }


    /**
     * The guards skip ids that are not in the group, non-positive ids such as the -1 of a cleared
     * check, and buttons that are not checked. An id that is none of the three buttons keeps the
     * current market but still refreshes.
     */
    private void onMarketChecked(RadioGroup group, int checkedId) {
        if (mViewBinding.radioGroup.findViewById(checkedId) == null) return;

        if (checkedId <= 0) return;

        if (!((RadioButton) mViewBinding.radioGroup.findViewById(checkedId)).isChecked()) return;

        switch (checkedId) {
            case R.id.radio_hs:
                market = "a";
                break;
            case R.id.radio_hk:
                market = "hk";
                break;
            case R.id.radio_us:
                market = "us";
                break;
            default:
                break;
        }
        scrollToTopAndRefresh();
    }


    /**
     * Runs on the main thread for each quote batch and is declared to throw Throwable for RxJava
     * 3's Consumer. For every quote it scans rows start to end-1, stopping at the adapter's item
     * count, and updates each related stock whose market and code match.
     */
    private void updateStockQuotes(int start, int end, RealtimeStream realtimeStream) throws Throwable {
        List<QuoteInfo> infos = realtimeStream.getInfos();
        if (infos == null || infos.size() <= 0) {
            return;
        }
        for (QuoteInfo item : realtimeStream.getInfos()) {
            for (int i = start; i < end; i++) {
                if (i >= adapter.getItemCount()) {
                    break;
                }
                List<NewsBean.RelationStock> relationStocks = newsList.get(i).getRelationStocks();
                if (relationStocks != null) {
                    for (NewsBean.RelationStock relationStock : relationStocks) {
                        String code = relationStock.getCode();
                        if (!TextUtils.isEmpty(code) && TextUtils.equals(item.getStock().getMarket(), relationStock.getMarket()) && TextUtils.equals(item.getStock().getCode(), code)) {
                            // The change ratio is scaled by 100 and truncated to an int. For
                            // example, roc 1.2345 is stored as 123 and formatted from 1.23, while
                            // -0.567 is stored as -56.
                            relationStock.setChg((int) (item.getQuote_data().getRoc() * 100d));
                            relationStock.setName(item.getStock().getName());
                            // Row views are found by a tag built from market, code and row index;
                            // market hk, code 12345 and row 3 give "hk123453". If no view carries
                            // that tag, only the bean is changed.
                            View parentView = mViewBinding.recyclerView.findViewWithTag(relationStock.getMarket() + relationStock.getCode() + i);
                            if (parentView != null) {
                                TextView nameTv = parentView.findViewById(R.id.stock_name_tv);
                                TextView chgTv = parentView.findViewById(R.id.stock_chg_tv);
                                TextView codeTv = parentView.findViewById(R.id.stock_code_tv);
                                nameTv.setText(relationStock.getName());
                                chgTv.setText(CommonUtils.formatWithSign(2, relationStock.getChg() / 100d) + "%");
                                nameTv.setTextColor(YxUtils.getChangeColorRes(relationStock.getChg()));
                                chgTv.setTextColor(YxUtils.getChangeColorRes(relationStock.getChg()));
                                codeTv.setText(String.format(mActivity.getResources().getString(R.string.conmon_code_string), relationStock.getCode()));
                                codeTv.setTextColor(YxUtils.getChangeColorRes(relationStock.getChg()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-reads R.color.grayBackground for the refresh layout; it is called at creation and on
     * every skin change.
     */
    private void applyBackground() {
        mViewBinding.refreshLayout.setBackgroundColor(ResourceUtils.getColor(mActivity, R.color.grayBackground));
    }

    /**
     * Resets paging to a fresh first page ending now and requests it. The pull indicator is
     * finished on the UI thread right away, and the response callbacks finish it again.
     */
    private void refreshData() {
        mActivity.runOnUiThread(() -> {
            finishRefresh();
        });
        offset = 0;
        cursor = null;
        endTime = System.currentTimeMillis() / 1000L;
        requestNewsFlash();
    }

    private void finishRefresh() {
        mViewBinding.refreshLayout.finishRefresh();
    }

    /**
     * Fills the list from the JSON in NewsCache through Gson before any network result arrives; an
     * empty cache string leaves the list and the loading state unchanged.
     */
    private void loadCachedNews() {
        String cached = NewsCache.getNewsFlash();
        if (!TextUtils.isEmpty(cached)) {
            List<NewsFlash> list = SingleManager.getGson().fromJson(cached, new TypeToken<List<NewsFlash>>() {
            }.getType());
            newsList.clear();
            newsList.addAll(list);
            markDateTitles(newsList);
            adapter.notifyDataSetChanged();
            mViewBinding.loadingView.showContent();
        }
    }

    /**
     * Filter for the quote stream that keeps only batches with at least one quote; it throws
     * Throwable to fit RxJava 3's Predicate.
     */
    private static boolean hasQuoteInfos(RealtimeStream realtimeStream) throws Throwable {
        return realtimeStream.getInfos() != null && realtimeStream.getInfos().size() > 0;
    }

    /**
     * Sends the tracking event at most once per call, when any related stock in the batch is an HK
     * stock. The inner break only leaves the stock loop, so the outer check is what stops the
     * scan.
     */
    private void trackHkNewsShown(@Nullable List<NewsFlash> list) {
        if (list == null || list.isEmpty()) return;
        boolean hasHkStock = false;
        for (NewsFlash flash : list) {
            List<NewsBean.RelationStock> relationStocks = flash.getRelationStocks();
            if (relationStocks == null || relationStocks.isEmpty()) continue;
            for (NewsBean.RelationStock stock : relationStocks) {
                if (stock.isHKStock()) {
                    hasHkStock = true;
                    break;
                }
            }
            if (hasHkStock) break;
        }

        if (hasHkStock) {
            EventTracker.INSTANCE.track("HKnews-list-Express-HK");
        }
    }

    /**
     * Adds two listeners: one keeps the date label on the first visible item's day while
     * scrolling, and the other subscribes quotes when scrolling stops.
     */
    protected void setupScrollListeners() {
        mViewBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) return;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int currentFirstVisibleItemPos = linearLayoutManager.findFirstVisibleItemPosition();
                // NO_POSITION (-1) is returned when nothing is laid out; in that case the label is
                // left as it is.
                if (currentFirstVisibleItemPos < 0) return;
                NewsFlash newsFlash = newsList.get(currentFirstVisibleItemPos);
                mViewBinding.dateTv.setText(DateUtil.format(newsFlash.getPublishTime(), "yyyy-MM-dd"));
            }
        });

        mViewBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settled position is used, so a fling does not resubscribe on every
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int newFirstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
                    int newLastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
                    // If the new visible window does not overlap the old one, the whole window is
                    // subscribed. Otherwise only the newly exposed edge is. Example: old 0..5, new
                    // 3..8 subscribes (5, 9); old 4..9, new 2..7 subscribes (2, 4).
                    if(newFirstVisiblePos > lastVisiblePos || newLastVisiblePos < firstVisiblePos){
                        lastVisiblePos = newLastVisiblePos;
                        firstVisiblePos = newFirstVisiblePos;
                        subscribeQuotesInRange(newFirstVisiblePos,newLastVisiblePos + 1);

                    }else if(newLastVisiblePos != lastVisiblePos){
                        if(newLastVisiblePos > lastVisiblePos){
                            subscribeQuotesInRange(lastVisiblePos,newLastVisiblePos + 1);
                        }else{
                            subscribeQuotesInRange(newFirstVisiblePos, firstVisiblePos);
                        }
                        lastVisiblePos = newLastVisiblePos;
                        firstVisiblePos = newFirstVisiblePos;
                    }
                }
            }
        });
    }

    /**
     * Shows cached items first, then requests the network page only when HK news is enabled.
     */
    protected void loadInitialData() {
        loadCachedNews();
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.NEWS_FAST_HK)) {
            requestNewsFlash();
        }
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);

        mViewBinding.loadingView.setTimeoutText(R.string.fail_got_data);
        mViewBinding.loadingView.setErrorText(R.string.fail_got_data);
        mViewBinding.loadingView.setErrorSrc(R.drawable.ic_timeout_light);
        mViewBinding.loadingView.setEmptySrc(R.drawable.ic_empty_news_light);
        mViewBinding.loadingView.setEmptyText(R.string.refresh_news_no);
        // The reload action from the error or no-network state fetches a fresh first page.
        mViewBinding.loadingView.setOnReloadListener(this::onReload);
        applyBackground();

        // The listener is set before the buttons are removed and the first one is checked. The
        // check below therefore fires onMarketChecked and triggers the first refresh for that
        // market.
        mViewBinding.radioGroup.setOnCheckedChangeListener(checkedListener);

        // Buttons for markets whose feature is off are removed before the first child is checked,
        // so the first remaining button decides the starting market.
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.NEWS_FAST_HK)) {
            View view1 = mViewBinding.radioGroup.findViewById(R.id.radio_hk);
            mViewBinding.radioGroup.removeView(view1);
        }
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.NEWS_FAST_US)) {
            View view2 = mViewBinding.radioGroup.findViewById(R.id.radio_us);
            mViewBinding.radioGroup.removeView(view2);
        }
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.NEWS_FAST_CN)) {
            View view3 = mViewBinding.radioGroup.findViewById(R.id.radio_hs);
            mViewBinding.radioGroup.removeView(view3);
        } else {
            // Under the same condition that sets the chinese flag in requestNewsFlash, the A-share
            // button gets the cn_shares_all label.
            if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_ZHT) && !SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_CN)) {
                mViewBinding.radioHs.setText(ResourceUtils.getString(R.string.cn_shares_all));
            }
        }

        View childAt = mViewBinding.radioGroup.getChildAt(0);
        mViewBinding.radioGroup.check(childAt.getId());

        mViewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mViewBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }

            // Load-more keeps offset and endTime, so the request continues after the last page;
            // only cursor is cleared.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                cursor = null;
                requestNewsFlash();
            }
        });

        adapter = new SeventDaysNewsAdapter(mActivity, newsList);
        mViewBinding.recyclerView.setAdapter(adapter);

        setupScrollListeners();
        applyListMargins();
    }

    /**
     * Refreshable entry point; it does the same as a pull-to-refresh.
     */
    @Override
    public void refresh() {
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataRequested = false;
    }

    @Override
    protected void onSkinChanged(boolean isDarkMode) {
        super.onSkinChanged(isDarkMode);
        applyBackground();
    }

    /**
     * Loads cached and network data the first time the fragment becomes visible after its view is
     * created.
     */
    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        if (visible && !dataRequested) {
            dataRequested = true;
            loadInitialData();
        }
    }

    /**
     * Collects the related stocks of rows startIndex to endIndex-1, stopping at the adapter's item
     * count and skipping entries without a market or code; duplicates are kept.
     */
    protected void subscribeQuotesInRange(int startIndex, int endIndex) {
        List<Stock> stocks = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (i >= adapter.getItemCount()) {
                break;
            }
            List<NewsBean.RelationStock> relationStocks = newsList.get(i).getRelationStocks();
            if (relationStocks != null && !relationStocks.isEmpty()) {
                for (NewsBean.RelationStock item : relationStocks) {
                    if (TextUtils.isEmpty(item.getMarket()) || TextUtils.isEmpty(item.getCode())) {
                        continue;
                    }
                    stocks.add(Stock.newStock(item.getMarket(), item.getCode()));
                }
            }
        }
        if (stocks.isEmpty()) {
            return;
        }
        List<Stock> hkStockList = new ArrayList<>();
        List<Stock> usStockList = new ArrayList<>();
        List<Stock> hsStockList = new ArrayList<>();
        // Each stock goes to the first matching group in the order US, HK, HS; stocks that match
        // none of them are not watched.
        for (Stock strategy : stocks) {
            if (null != strategy) {
                if (strategy.isUSStock()) {
                    usStockList.add(strategy);
                } else if (strategy.isHKStock()) {
                    hkStockList.add(strategy);
                } else if (strategy.isHSStock()) {
                    hsStockList.add(strategy);
                }
            }
        }

        List<Observable<RealtimeStream>> list = new ArrayList<>();

        // HK quotes are not subscribed at all while HK quotes are BMP (snapshots), even if HK stocks
        // are in range.
        if (!hkStockList.isEmpty() && !SingleManager.getFeatureStrategy().isEnabled(FeatureKey.BMP_QUOTE_HK)) {
            // Builds one stream per market, each with the user's quote permission for that market.
            RealtimeStream hk_stream = QuoteManager.buildRealtimeStream(hkStockList, 1, false, SingleManager.getUserInfo().getHKQuotePermission());
            list.add(QuoteModelHelper.getQuoteManager().beginWatchStream(hk_stream));
        }

        if (!usStockList.isEmpty()) {
            RealtimeStream us_stream = QuoteManager.buildRealtimeStream(usStockList, 1, false, SingleManager.getUserInfo().getUSQuotePermission());
            list.add(QuoteModelHelper.getQuoteManager().beginWatchStream(us_stream));
        }

        if (!hsStockList.isEmpty()) {
            RealtimeStream hs_stream = QuoteManager.buildRealtimeStream(hsStockList, 1, false, SingleManager.getUserInfo().getHSQuotePermission());
            list.add(QuoteModelHelper.getQuoteManager().beginWatchStream(hs_stream));
        }

        // When the only streams would have been HK ones and HK is BMP, nothing is subscribed and
        // the earlier subscription stays active, as it also does on the empty return above.
        if (list.size() <= 0) {
            return;
        }

        // The previous range's subscription is dropped before the new one starts, so rows outside
        // this range stop updating.
        if (null != realtimeDisposable && !realtimeDisposable.isDisposed()) {
            realtimeDisposable.dispose();
        }

        // Merges the market streams and ends them at the fragment's STOP event. It keeps only
        // successful data-source batches that contain quotes and updates rows for this same range
        // on the main thread.
        realtimeDisposable = Observable.mergeArray((Observable<RealtimeStream>[]) list.toArray(new Observable[0])).compose(bindUntilEvent(FragmentEvent.STOP)).filter(DomainModelStream::isDataSource).filter(DomainModelStream::isSuccessed).filter(WeekNewsFragment::hasQuoteInfos).observeOn(AndroidSchedulers.mainThread()).subscribe(realtimeStream -> {
            this.updateStockQuotes(startIndex, endIndex, realtimeStream);
        }, this::logError);
    }
}
