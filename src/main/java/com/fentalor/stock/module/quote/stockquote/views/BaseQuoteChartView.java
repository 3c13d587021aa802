/*
 * Drives a chart container that shows either a time-sharing chart or a K-line chart for one stock.
 * It feeds that chart from a watched quote stream and loads related HTTP data: trade events,
 * history signals and the holding cost price. Each load picks a stream setup from the user's quote
 * permission level, the stock's grey flag and the delayed-quote feature. Results come back on the
 * main thread and pass through an accept filter before reaching the visible chart. The single
 * `disposable` field holds the active stream subscription, and every new load cancels it first.
 * Subclasses supply the layout and views and must call `setStock` before any load, because each
 * load returns early without a stock id.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.HoldRequest;
import com.fentalor.stock.module.trade.api.response.HoldResponse;
import com.fentalor.stock.utils.StockTradeUtils;
import com.fentalor.stock.utils.Throttler;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.request.KlineOrderRequest;
import com.yx.quote.conduct.http.api.request.SignalCheckRequest;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.SignalRightResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.KLineData;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.stream.KLineStream;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import feature.FeatureKey;

import app.finance.QuoteFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.quote.kline.KLineSnapshot;
import app.quote.kline.KLineView;

import app.util.KeyValueStore;

import app.settings.GlobalSettingManager;

import stockmodel.StockKinds;

import timesharing.TimeSharingNode;

import tracker.EventTracker;

import io.reactivex.rxjava3.disposables.Disposable;

public abstract class BaseQuoteChartView extends LinearLayout implements StockQuoteMarker {
    protected final String tag = getClass().getSimpleName();
    /**
     * Passed into `StockID` on the stream paths that are not tied to a permission level below 2,
     * so `setGreyType` must run before a load for the new value to take effect.
     */
    @GreyType
    protected int greyType = 1;

    protected TimeSharingView timeSharingView;
    protected KLineView kLineView;
    protected StateLayout stateLayout;
    protected Stock stock;
    protected QuoteInfo quoteInfo;
    /**
     * Set to false whenever a time-sharing watch starts. It becomes true on the first accepted
     * delivery that is not push-sourced. Until then, push updates are dropped and API errors are
     * shown as a load error.
     */
    protected boolean hasReceivedData;
    protected boolean enoughKLineData = true;//k线数据是否足够多
    protected List<TimeSharingData> timeSharingDataList;
    protected KLineStream kLineStream;
    /**
     * Shared by both event queries. `setStock` keeps its stock current, and each event query
     * overwrites its type and date range before sending it.
     */
    protected KlineOrderRequest klineOrderRequest = new KlineOrderRequest();


    /**
     * Works as a sentinel: -1 means no fetch has finished, and 0 means the fetch failed, returned
     * no data or could not be parsed. Only -1 makes `setQuoteInfo` and `refreshHoldCostIfUnset`
     * fetch again, so a failed fetch is not retried.
     */
    protected double holdCostPrice = -1;

    /**
     * 信号内容
     */
    protected List<HistorySignalResponse.SignalBean> signalBeans = new ArrayList<>();
    protected SignalRightResponse signalRight = null;
    protected int signalNextOffset = 0;
    /**
     * Starts at `Integer.MAX_VALUE` so the size check in `loadHistorySignals` cannot stop the
     * first page request. After that, each history-signal response replaces it with the server's
     * total.
     */
    protected int signalTotalNum = Integer.MAX_VALUE;
    /**
     * Holds only the subscription from `watchTimeSharingStream` or `watchKLineStream`. The
     * one-shot HTTP subscriptions are never stored here, so `cancelRequests` does not stop them.
     */
    protected Disposable disposable;
    protected CrossCallBack crossCallBack;
    /**
     * Time-sharing updates are handed to this throttler instead of being applied directly. The
     * runnable reads the field when it runs, so it draws whichever stream was stored last.
     */
    private final Throttler throttler = Throttler.create(80);
    private final Runnable timeSharingProUpdater = new Runnable() {
        @Override
        public void run() {
            timeSharingView.setProStreamData(timeSharingProStream);
        }
    };
    private TimeSharingProStream timeSharingProStream;
    private final Runnable timeSharingUpdater = new Runnable() {
        @Override
        public void run() {
            timeSharingView.setStreamData(timeSharingStream);
        }
    };
    private TimeSharingStream timeSharingStream;


    public BaseQuoteChartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseQuoteChartView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initLayout runs inside this constructor. That is after this class's field initializers but
     * before any subclass field initializer or constructor body, so overrides must not rely on
     * subclass fields being set yet. The subclasses' constructors run initViews once their fields
     * are set (a second call here inflated the chart twice).
     */
    public BaseQuoteChartView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();

    }

    /**
     * 布局文件初始化
     */
    protected abstract void initLayout();

    /**
     * view 初始化
     */
    protected abstract void initViews(Context context);

    /**
     * Asks whichever chart is visible, with time-sharing checked first, and returns true when
     * neither chart is visible.
     */
    public boolean isCrossLineOnRight() {
        if (isTimeSharingVisible() && timeSharingView != null) {
            return timeSharingView.isCrossLineOnRight();
        } else if (isKLineVisible() && kLineView != null) {
            return kLineView.isCrossOnRightHalf();
        }
        return true;
    }

    @Override
    public void attachStock(Stock stock) {
        setStock(stock);
    }

    /**
     * A null argument keeps the previous stock. Only the currently visible chart receives the
     * stock, but the event request always gets it, so event queries use the latest stock.
     */
    public void setStock(Stock stock) {
        if (stock != null) this.stock = stock;
        if (isTimeSharingVisible()) {
            timeSharingView.setStock(this.stock);
        } else if (isKLineVisible()) {
            kLineView.setStock(this.stock);
        }

        klineOrderRequest.setStock(this.stock);

    }

    /**
     * Starts a K-line watch with 300 passed as the count argument. The permission level chooses
     * the stream: levels 0 and 1 (when the stock is not grey-flagged) build an unsubscribed stream
     * from the plain stock. Level 0 uses the delayed K-line frequency, and level 1 uses 0. Any
     * other case builds from `StockID` with `greyType`. Subscription is then on unless delayed
     * quotes are enabled, which also forces the frequency to 0.
     */
    protected void loadKLine(boolean isShowLoading, int autoType) {
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }
        // The caller's autoType is ignored for US stock options: they always request with 0.
        if (stock.isUSStockOpt()) {
            autoType = 0;
        }

        // Cancels first so a stream from an earlier load cannot keep writing into the chart after
        // this one starts.
        cancelRequests();
        if (isShowLoading) {
            showLoading();
        }
        int permissionLevel = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());

        if (permissionLevel < 2 && !stock.isGrey_flag()) {
            KLineStream streamPro = QuoteManager.buildKLineStream(this.stock,
                    kLineView.getKLineType(), autoType, kLineView.getBeginNodeTime(),
                    300, permissionLevel);
            if (permissionLevel == 0) {
                streamPro.setSubscribeEnable(false);
                int fps = GlobalSettingManager.getInstance().getDelayKlineFreq();
                watchKLineStream(isShowLoading, streamPro, fps);
            } else if (permissionLevel == 1) {
                streamPro.setSubscribeEnable(false);
                watchKLineStream(isShowLoading, streamPro, 0);
            }
        } else {
            KLineStream streamPro = QuoteManager.buildKLineStream(new StockID(this.stock, greyType),
                    kLineView.getKLineType(), autoType, kLineView.getBeginNodeTime(),
                    300, permissionLevel);
            streamPro.setSubscribeEnable(!SingleManager.getFeatureStrategy().isDelayedQuote());
            int resendFreq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            int fps = SingleManager.getFeatureStrategy().isDelayedQuote() ? 0 : resendFreq;
            watchKLineStream(isShowLoading, streamPro, fps);
        }
    }


    /**
     * Clears the field after disposing, so a second call, or a call after detach, does nothing.
     */
    protected void cancelRequests() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Returns the measured width, which is 0 before the first measure pass or when neither chart
     * is visible.
     */
    public int getChartViewWidth() {
        if (isTimeSharingVisible() && timeSharingView != null) {
            return timeSharingView.getMeasuredWidth();
        } else if (isKLineVisible() && kLineView != null) {
            return kLineView.getMeasuredWidth();
        }
        return 0;
    }

    protected void showLoadError() {
        if (stateLayout != null) {
            stateLayout.showError();
        }
    }

    /**
     * Each early return leaves `holdCostPrice` at -1, so a later `setQuoteInfo` or
     * `refreshHoldCostIfUnset` tries again. Example: while the cost-line setting is off, every
     * quote update re-runs these checks without sending a request.
     */
    protected void updateHoldCostPrice() {
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }
        boolean show = KeyValueStore.getInstance()
                .getBoolean("key_kline_cost_line_open", false);
        if (!show || !SingleManager.getUserInfo().isOpenedAccount()) {
            return;
        }
        // A-share (HS) stocks need the CN trade account feature, and US options need a US option
        // account and option info, before the holding is queried.
        if (stock.isHSStock() && !SingleManager.getFeatureStrategy()
                .isFeatureEnabled(FeatureKey.TRADE_ACCOUNT_CN)) {
            return;
        }
        if (stock.isUSStockOpt() &&
                (!SingleManager.getUserInfo().isOptionAccount("us")
                        || stock.getOptionInfo() == null)) {
            return;
        }

        HoldRequest request = new HoldRequest();
        request.setExchangeType(StockTradeUtils.getMarketCode(stock.getMarket()));
        request.setStockCode(stock.getCode());

        TradeLoader.get().queryHoldRecordSingle(request)
                .subscribe(new NextObserver<BaseResponse<HoldResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        holdCostPrice = 0;
                    }

                    @Override
                    public void onNext(BaseResponse<HoldResponse> response) {
                        super.onNext(response);
                        // The parsed price goes to both charts whichever one is visible, so
                        // switching charts later still shows the line. A cost string that cannot
                        // be parsed is logged and stored as 0.
                        if (response.getData() != null) {
                            try {
                                holdCostPrice = Double.parseDouble(response.getData().costPrice);
                                timeSharingView.setHoldCostPrice(holdCostPrice);
                                kLineView.setHoldCostPrice(holdCostPrice);
                            } catch (Exception e) {
                                Logger.error(tag, e);
                                holdCostPrice = 0;
                            }
                        } else {
                            holdCostPrice = 0;
                        }
                    }
                });
    }

    /**
     * Always requests subType 1. `requestTimeSharing` may still override that when autoType is 5.
     */
    protected void loadTimeSharingIfAllowed(int autoType, boolean allow, boolean isShowLoading) {
        if (allow) {
            requestTimeSharing(autoType, 1, isShowLoading);
        }
    }

    /**
     * Stops the stream watch when the view leaves the window. Event, signal and holding requests
     * already in flight still finish and write to the views.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRequests();
    }


    /**
     * Signal permission is checked only for K-line type 7 with that chart type, and only when the
     * quote supports signals. A pro user or a cached granted right loads signals at once. With no
     * cached right, one query is sent and its result is kept until `reset`. A cached right without
     * permission sends nothing and leaves the chart's previous right unchanged.
     */
    protected void checkSignalRight() {
        if (!(kLineView.getKLineType() == 7 &&
                "zaldavex_channel".equals(kLineView.getKLineChartType()))) {
            return;
        }
        if (!QuoteFormatter.isSignalSupported(quoteInfo)) {
            return;
        }
        //未登录设置无权限
        if (!SingleManager.getUserInfo().isLogin()) {
            kLineView.setHasSignalRight(new SignalRightResponse(false));
            return;
        }
        //是否pro用户
        if (SingleManager.getUserInfo().isProUser()) {
            kLineView.setHasSignalRight(new SignalRightResponse(true));
            loadHistorySignals();
            //有缓存且有权限, 直接使用
        } else if (signalRight != null && signalRight.hasRight) {
            kLineView.setHasSignalRight(signalRight);
            loadHistorySignals();
        } else if (signalRight == null) {
            // The filter drops failed or data-less responses, so `onNext` can read `hasRight`
            // without a null check. In that case `signalRight` stays null and the next check
            // queries again.
            QuoteModelHelper.getHttpLoader()
                    .querySignalRight(new SignalCheckRequest(stock.getId()))
                    .filter(resp -> isValidSignalRightResponse(resp))
                    .subscribe(new NextObserver<QuoteHttpResponse<SignalRightResponse>>() {
                        @Override
                        public void onNext(QuoteHttpResponse<SignalRightResponse> response) {
                            super.onNext(response);
                            BaseQuoteChartView.this.signalRight = response.getData();
                            kLineView.setHasSignalRight(signalRight);
                            if (signalRight.hasRight) {
                                loadHistorySignals();
                            }
                        }
                    });
        }
    }

    /**
     * Always shows the loading state, because `loadTimeSharingIfAllowed` passes true.
     */
    protected void refreshTimeSharing(int autoType, boolean allow) {
        loadTimeSharingIfAllowed(autoType, allow, true);
    }

    /**
     * Starts a time-sharing watch with the same permission split as `loadKLine`. A third path
     * exists for special-kind stocks, and it is the only one that uses subType. Levels 0 and 1
     * (when the stock is not grey-flagged) ignore subType. The default path always passes 1.
     */
    protected void requestTimeSharing(int autoType, int subType, boolean isShowLoading) {
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }
        cancelRequests();
        if (isShowLoading) {
            showLoading();
        }
        Logger.info(tag, "请求分时数据");
        // With autoType 5 the caller's subType is replaced. For example,
        // `requestTimeSharingFresh(5, 0)` on a stock that is not a special kind ends with subType
        // 1, and a special kind gets 0 only while the five-day normal setting is off.
        if (autoType == 5) {
            if (!KeyValueStore.getInstance()
                    .getBoolean("key_line_five_ts_normal_open", false) &&
                    StockKinds.isSpecialKind(stock)) {
                subType = 0;
            } else {
                subType = 1;
            }
        }

        int permissionLevel = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());

        if (permissionLevel < 2 && !stock.isGrey_flag()) {
            TimeSharingProStream timeSharingProStream =
                    QuoteManager.buildTimeSharingProStream(this.stock, autoType,
                            permissionLevel);
            if (permissionLevel == 0) {
                timeSharingProStream.setSubscribeEnable(false);
                int fps = GlobalSettingManager.getInstance().getDelayTimesharingFreq();
                watchTimeSharingStream(timeSharingProStream, fps);

            } else if (permissionLevel == 1) {
                timeSharingProStream.setSubscribeEnable(false);
                watchTimeSharingStream(timeSharingProStream, 0);
            }

        } else if (StockKinds.isSpecialKind(stock)) {
            TimeSharingProStream specialKindStream =
                    QuoteManager.buildTimeSharingProStream(this.stock, autoType,
                            subType,
                            permissionLevel);
            specialKindStream.setSubscribeEnable(!SingleManager.getFeatureStrategy().isDelayedQuote());
            int resendFreq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            int fps = SingleManager.getFeatureStrategy().isDelayedQuote() ? 0 : resendFreq;
            watchTimeSharingStream(specialKindStream, fps);
        } else {
            TimeSharingProStream timeSharingProStream =
                    QuoteManager.buildTimeSharingProStream(new StockID(this.stock, greyType), autoType,
                            1,
                            permissionLevel);
            timeSharingProStream.setSubscribeEnable(!SingleManager.getFeatureStrategy().isDelayedQuote());
            int resendFreq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            int fps = SingleManager.getFeatureStrategy().isDelayedQuote() ? 0 : resendFreq;
            watchTimeSharingStream(timeSharingProStream, fps);
        }
    }

    protected void hideLoading() {
        if (stateLayout != null) {
            stateLayout.hideLoading();
        }
    }

    /**
     * Event markers are fetched only for a request-sourced stream of type 7, and only when
     * entry/exit markers or company activity are wanted. Company activity defaults to on, so a
     * logged-out user still gets a request unless that setting was turned off. The date range runs
     * from the first node time to the last node time of the stream.
     */
    protected void loadKLineEvents(KLineStream kLineStream) {
        boolean showTrade = stock.canTradeStock() && TradeAuthUtil
                .isAuthSatisfied();
        boolean isLogin = SingleManager.getUserInfo().isLogin();
        boolean showEntryExit = SingleManager.getFeatureStrategy()
                .isFeatureEnabled(FeatureKey.STOCK_ENTRY_EXIT) && showTrade && isLogin;
        boolean showCompanyActivity = KeyValueStore.getInstance()
                .getBoolean("key_kline_company_act_open", true);
        boolean allowBuy = showEntryExit || showCompanyActivity;

        if (!kLineStream.isRequestSource() || kLineStream.getType() != 7
                || !allowBuy) {
            return;
        }
        List<KLineData> cacheData = kLineStream.getDatas();
        if (cacheData == null || cacheData.isEmpty()) {
            return;
        }
        // Uses the first and last entries as they stand, so the range is correct only if the
        // stream keeps its nodes in time order.
        long startTime = cacheData.get(0).getTime();
        long endTime = cacheData.get(cacheData.size() - 1).getTime();
        klineOrderRequest.setType("kline1Day");
        klineOrderRequest.setStartDate(startTime);
        klineOrderRequest.setEndDate(endTime);

        QuoteModelHelper.getHttpLoader()
                .queryQuoteEvents(klineOrderRequest, showCompanyActivity, showEntryExit)
                .filter(resp -> isValidKLineEventsResponse(resp))
                .compose(ThreadSwitcher.defaultSchedulers())
                .subscribe(new NextObserver<QuoteHttpResponse<QuoteEventsResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(QuoteHttpResponse<QuoteEventsResponse> responses) {
                        super.onNext(responses);
                        kLineView.onQuoteEvents(responses.getData());
                    }
                });

    }

    /**
     * A view that is detached from a parent, or that is INVISIBLE or GONE, counts as hidden. Every
     * setter that routes by visibility therefore skips it.
     */
    protected boolean isTimeSharingVisible() {
        return timeSharingView != null && timeSharingView.getParent() != null
                && timeSharingView.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置十字线回调
     */
    public void setCrossCallBack(CrossCallBack callBack) {
        this.crossCallBack = callBack;
    }

    /**
     * Only affects loads started after this call, because the value is read when a stream is
     * built.
     */
    public void setGreyType(int greyType) {
        this.greyType = greyType;
    }

    /**
     * Only the time-sharing chart receives the quote. It also starts the first holding-cost fetch,
     * since quote updates are the usual trigger while `holdCostPrice` is still -1.
     */
    public void setQuoteInfo(QuoteInfo quoteInfo) {
        this.quoteInfo = quoteInfo;
        if (isTimeSharingVisible()) {
            timeSharingView.setQuoteInfo(quoteInfo);
        }
        if (holdCostPrice == -1) {
            updateHoldCostPrice();
        }
    }

    /**
     * Carries the snapshot and index of the crosshair position for whichever chart type moved it.
     */
    public interface CrossCallBack {
        void onTimeSharingChanged(TimeSharingNode timeSharingNode, int index);

        void onKLineChanged(KLineSnapshot kLineSnapshot, int index);
    }

    /**
     * Works like `loadKLineEvents`, but the time range comes from today's bean and, on five-day
     * charts, also from the bean at `getDataOfDays() - 1`. Their points are merged and sorted, and
     * the earliest and latest times are scaled by 100000 before being sent.
     */
    protected void loadTimeSharingEvents(TimeSharingProStream timeSharingStream) {
        boolean showTrade = stock.canTradeStock() && TradeAuthUtil
                .isAuthSatisfied();
        boolean isLogin = SingleManager.getUserInfo().isLogin();
        boolean showEntryExit = SingleManager.getFeatureStrategy()
                .isFeatureEnabled(FeatureKey.STOCK_ENTRY_EXIT) && showTrade && isLogin;
        boolean showCompanyActivity = KeyValueStore.getInstance()
                .getBoolean("key_kline_company_act_open", true);

        boolean allowBuy = showEntryExit || showCompanyActivity;
        if (!timeSharingStream.isRequestSource() || !allowBuy) {
            return;
        }
        // This local list is separate from the `timeSharingDataList` field, so building the
        // request does not change the saved data.
        List<TimeSharingData> timeSharingDataList = new ArrayList<>();
        List<TimeSharingProStream.TimeSharingBean> listToday = new ArrayList<>();

        TimeSharingProStream.TimeSharingBean timeSharingBeanToday =
                timeSharingStream.getTimeSharingBean(0);
        if (timeSharingBeanToday != null) {
            listToday.add(timeSharingBeanToday);
        }

        //五日线最后一天
        if (timeSharingStream.getDays() == 5) {
            TimeSharingProStream.TimeSharingBean timeSharingBeanLast =
                    timeSharingStream.getTimeSharingBean(timeSharingStream.getDataOfDays() - 1);
            if (timeSharingBeanLast != null) {
                listToday.add(timeSharingBeanLast);
            }
        }

        // Each bean holds several lists of points. Null lists are skipped, so an empty bean adds
        // nothing.
        for (TimeSharingProStream.TimeSharingBean bean : listToday) {
            for (int i = 0; i < bean.size(); i++) {
                List<TimeSharingData> temp = bean.valueAtIndex(i);
                if (temp != null) {
                    timeSharingDataList.addAll(temp);
                }
            }
        }

        // Sorting is required because two beans are concatenated, and the first and last elements
        // must be the earliest and latest times.
        Collections.sort(timeSharingDataList,
                (timeSharingData1, timeSharingData2) -> compareByTime(timeSharingData1,
                        timeSharingData2));

        // With no points, no request is sent, and any markers already shown are left on the chart.
        if (!timeSharingDataList.isEmpty()) {
            long startTime = timeSharingDataList.get(0).getTime();
            long endTime = timeSharingDataList.get(timeSharingDataList.size() - 1).getTime();
            klineOrderRequest.setType("timeline1Day");
            klineOrderRequest.setStartDate(startTime * 100000);
            klineOrderRequest.setEndDate(endTime * 100000);

            QuoteModelHelper.getHttpLoader()
                    .queryQuoteEvents(klineOrderRequest, showCompanyActivity, showEntryExit)
                    .filter(resp -> isValidTimeSharingEventsResponse(resp))
                    .compose(ThreadSwitcher.defaultSchedulers())
                    .subscribe(new NextObserver<QuoteHttpResponse<QuoteEventsResponse>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(QuoteHttpResponse<QuoteEventsResponse> response) {
                            super.onNext(response);
                            timeSharingView.setEvents(response.getData());
                        }
                    });
        }
    }

    protected void reloadTimeSharing(int autoType) {
        refreshTimeSharing(autoType, true);
    }

    protected boolean isKLineVisible() {
        return kLineView != null && kLineView.getParent() != null
                && kLineView.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the cached signal right and the paging state, so the next `checkSignalRight` queries
     * again and `loadHistorySignals` starts at offset 0. `kLineView` must already exist.
     */
    public void reset() {
        signalRight = null;
        signalNextOffset = 0;
        signalTotalNum = Integer.MAX_VALUE;
        signalBeans.clear();
        kLineView.setHasSignalRight(null);
    }

    protected void showLoading() {
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
    }

    protected void requestTimeSharingFresh(int autoType, int subType) {
        requestTimeSharing(autoType, subType, true);
    }

    /**
     * Public entry point with the same -1 guard as `setQuoteInfo`, for callers that have no new
     * quote.
     */
    public void refreshHoldCostIfUnset() {
        if (holdCostPrice == -1) {
            updateHoldCostPrice();
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onChartRefresh() {
    }

    /**
     * Calls `cancelRequests` itself, so calling it from `requestTimeSharing` after the earlier
     * cancel is harmless. Only data-source emissions pass, and the accept filter runs after
     * `observeOn`. That keeps its view calls on the main thread.
     */
    private void watchTimeSharingStream(TimeSharingProStream timeSharingBuilder, int fps) {
        cancelRequests();
        hasReceivedData = false;


        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(timeSharingBuilder, fps)
                .filter(DomainModelStream::isDataSource)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::shouldAcceptTimeSharing)
                .subscribe(new NextObserver<TimeSharingProStream>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error(BaseQuoteChartView.this.tag, "获取分时图数据错误", e);
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Storing the subscription here lets the next load, or a detach, cancel
                        // this watch.
                        disposable = d;
                    }

                    @Override
                    public void onNext(TimeSharingProStream timeSharingStream) {
                        super.onNext(timeSharingStream);
                        // Only request-sourced deliveries reload event markers and log the HK page
                        // view. Push updates only redraw.
                        if (timeSharingStream.isRequestSource()) {
                            loadTimeSharingEvents(timeSharingStream);
                            if (stock.isHKStock()) {
                                EventTracker.INSTANCE.trackPage(stock.getPageId(),
                                        stock.getAccessFlag(), stock.getId());
                            }
                        }
                        // Drops push updates until a full response has arrived. Otherwise a
                        // partial push could be drawn on an empty chart.
                        if (!hasReceivedData) {
                            if (timeSharingStream.isPushSource()) {
                                return;
                            }
                            hasReceivedData = true;
                        }
                        Logger.info(tag, "收到分时数据");
                        // Stored before scheduling, so the throttled runnable always draws the
                        // latest accepted stream.
                        timeSharingProStream = timeSharingStream;

                        throttler.schedule(timeSharingProUpdater);

                        // Keeps day 0's simple list for subclasses, then calls their
                        // `onDataReceived` hook.
                        saveTimeSharingData(timeSharingStream);
                        BaseQuoteChartView.this.onDataReceived();
                        hideLoading();
                    }
                });
    }

    /**
     * Shows the error state only for a failure before any data has arrived, so a failed push
     * during a live chart keeps the old drawing. A non-push response is accepted only when its day
     * count matches the chart's current days, which drops late replies for another range.
     */
    private boolean shouldAcceptTimeSharing(TimeSharingProStream stream) throws Throwable {
        if (!stream.isSuccessed() && !hasReceivedData) {
            Logger.warn(tag, "分时api错误" + stream.getError().toString());
            showLoadError();
        }
        // 成功且为推送数据, 或天数与当前分时图一致
        return stream.isSuccessed() &&
                (stream.isPushSource() ||
                        (stream.getDays() == timeSharingView.getDays()));
    }

    /**
     * Empty hook called after each accepted time-sharing delivery.
     */
    protected void onDataReceived() {
    }


    private void saveTimeSharingData(TimeSharingProStream timeSharingProStream) {
        timeSharingDataList = timeSharingProStream.getTimeSharingSimpleList(0);
    }

    /**
     * Unlike the time-sharing watch, this path drops no push updates before the first response,
     * and it keeps no received flag.
     */
    private void watchKLineStream(boolean isShowLoading, KLineStream streamPro, int fps) {
        cancelRequests();
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(streamPro, fps)
                .filter(DomainModelStream::isDataSource)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(stream -> shouldAcceptKLine(isShowLoading, stream))
                .subscribe(new NextObserver<KLineStream>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.warn(tag, e.getLocalizedMessage());
                        hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(KLineStream kLineStream) {
                        super.onNext(kLineStream);
                        // The stream must be stored before `checkSignalRight` below, because
                        // `loadHistorySignals` reads `kLineStream` to find the first K-line time.
                        if (kLineStream.isRequestSource()) {
                            BaseQuoteChartView.this.kLineStream = kLineStream;
                            // 200 is the threshold for the 300 requested. For example, a stock
                            // with 150 nodes sets this to false.
                            enoughKLineData = kLineStream.getDataSize() >= 200;
                            loadKLineEvents(kLineStream);
                            if (stock.isHKStock()) {
                                EventTracker.INSTANCE.trackPage(stock.getPageId(),
                                        stock.getAccessFlag(), stock.getId());
                            }
                        }
                        // Push and request deliveries both reach the chart, and `addKLineData`
                        // receives the whole stream each time.
                        kLineView.addKLineData(kLineStream);

                        if (kLineStream.isRequestSource()) {
                            checkSignalRight();
                        }
                        hideLoading();
                    }
                });
    }

    /**
     * Failed streams are always filtered out, but the error state is shown only when the load
     * asked for a loading indicator. A silent refresh that fails leaves the old chart.
     */
    private boolean shouldAcceptKLine(boolean isShowLoading, DomainModelStream stream)
            throws Throwable {
        if (!stream.isSuccessed()) {
            Logger.warn(tag, "K线api错误" + stream.getError().toString());
            if (isShowLoading) {
                showLoadError();
            }
        }
        return stream.isSuccessed();
    }


    /**
     * 加载历史信号
     */
    private void loadHistorySignals() {
        // Needs a stored request-sourced K-line with at least one node. Each call fetches at most
        // one page from `signalNextOffset`, and more pages arrive only on later calls, which
        // happen on each request-sourced K-line delivery.
        if (kLineStream == null) {
            return;
        }
        List<KLineData> kLineStreamData = kLineStream.getDatas();
        if (kLineStreamData == null || kLineStreamData.isEmpty()) {
            return;
        }
        long kStartDate = kLineStreamData.get(0).getTime();

        // The last cached signal's date, multiplied by the constant, is compared with the first
        // node time. If it is earlier, the cache reaches back past the chart's start and is
        // redrawn without a request.
        if (!this.signalBeans.isEmpty() &&
                signalBeans.get(signalBeans.size() - 1).getDate() * (long) 1000000000 < kStartDate) {
            // 说明缓存的信号内容可以更新整个K线
            long signalStartDate = signalBeans.get(signalBeans.size() - 1).getDate();
            Logger.debug(tag, "信号日期已覆盖全部k线;signalStartDate=" + signalStartDate + ";kStartDate=" + kStartDate);
            kLineView.onHistorySignals(signalBeans);
            return;
        }

        // Example: with a total of 45 and 45 beans cached, no request is sent and the cache is
        // redrawn. The initial `MAX_VALUE` total means this never stops the first call.
        if (this.signalBeans.size() >= signalTotalNum) {
            Logger.debug(tag, "已加载完全部信号");
            kLineView.onHistorySignals(signalBeans);
            return;
        }

        QuoteModelHelper.getHttpLoader()
                .queryHistorySignal(this.stock.getId(), this.signalNextOffset,
                        HistorySignalResponse.LIMIT)
                .filter(resp -> isValidHistorySignalResponse(resp))
                .compose(ThreadSwitcher.defaultSchedulers())
                .subscribe(new NextObserver<QuoteHttpResponse<HistorySignalResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(QuoteHttpResponse<HistorySignalResponse> data) {
                        super.onNext(data);
                        // Offset and total are updated even when the page is empty. In that case
                        // the chart is not redrawn, and the new total decides whether later calls
                        // send more requests.
                        BaseQuoteChartView.this.signalNextOffset = data.getData().getNextOffset();
                        BaseQuoteChartView.this.signalTotalNum = data.getData().getTotalNum();
                        List<HistorySignalResponse.SignalBean> items = data.getData().getList();

                        if (items == null || items.isEmpty()) {
                            return;
                        } else {
                            signalBeans.addAll(items);
                            kLineView.onHistorySignals(signalBeans);
                        }
                    }
                });
    }

    /**
     * Orders points by ascending time, using the difference of the two `getTime()` values.
     */
    private static int compareByTime(TimeSharingData timeSharingData1, TimeSharingData timeSharingData2) {
        return (int) (timeSharingData1.getTime() - timeSharingData2.getTime());
    }

    /**
     * 校验是否可用的请求分时事件
     */
    private static boolean isValidTimeSharingEventsResponse(QuoteHttpResponse response)
            throws Throwable {
        // All four validators require success and non-null data, which lets each `onNext` call
        // `getData()` without a null check.
        return response.isSuccess() && response.getData() != null;
    }

    private static boolean isValidKLineEventsResponse(QuoteHttpResponse response)
            throws Throwable {
        return response.isSuccess() && response.getData() != null;
    }

    /**
     * 校验是否有历史信号权限响应
     */
    private static boolean isValidSignalRightResponse(QuoteHttpResponse response)
            throws Throwable {
        return response.isSuccess() && response.getData() != null;
    }

    /**
     * 校验是否可用的请求历史信号响应
     */
    private static boolean isValidHistorySignalResponse(QuoteHttpResponse response)
            throws Throwable {
        return response.isSuccess() && response.getData() != null;
    }


}
