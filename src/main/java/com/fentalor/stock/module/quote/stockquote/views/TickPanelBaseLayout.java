/*
 * Shows a scrolling list of trade ticks for one stock, with pull-to-load of older pages and live
 * pushed updates. requestTickData works out a quote permission level and chooses between a pro
 * tick stream and a plain tick stream. It then subscribes through an Rx chain that handles request
 * replies and errors on the main thread and flattens pushes on an io thread. The chain also groups
 * pushed ticks into 16 ms batches before appending them. seqId, time and session act as a paging
 * cursor shared by the refresh listener, the stream builders and the reply handlers. setFiveStall
 * decides whether the panel may be shown at all, and isShowable gates every request.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.finance.QuoteFormatter;
import app.util.EmptyCheckUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter;
import com.fentalor.stock.module.quote.stockquote.land.StallAndTickLandLayout;
import com.fentalor.stock.module.quote.stockquote.tickanddeal.TickDealActivity;
import com.fentalor.stock.views.ChangeAnimLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.request.TickProRequest;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TickData;
import com.yx.quote.domainmodel.stream.TickProStream;
import com.yx.quote.domainmodel.stream.TickStream;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import refreshhead.CustomRefreshHead;

import stockmodel.StockKinds;

import tracker.EventTracker;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class TickPanelBaseLayout extends LinearLayout implements StockQuoteMarker {
    private static final String TAG = StallAndTickLandLayout.class.getSimpleName();
    protected Stock stock;
    protected boolean visible = true;
    protected TickTradeAdapter adapter;
    protected AppbarRecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    /**
     * The previous close, handed to the adapter together with the latest price in setFiveStall.
     */
    protected double prevClose;
    /**
     * Holds the active stream subscription. It is cancelled before each new request and on detach,
     * and resumeTickData reads it to decide whether to restart.
     */
    protected Disposable tickSubscription;
    @GreyType
    protected int greyType = 1;
    @Nullable
    protected Integer marketStatus;
    /**
     * When true, requestTickData always uses the plain tick stream with the real market status,
     * even for stocks that support the pro stream.
     */
    private boolean prePost;

    /**
     * When non-null, overrides every other rule in resolveTickSource.
     */
    protected Integer quoteSession = null;

    /**
     * The paging cursor. 0 means a first load, which replaces the list. Any value above 0 makes a
     * request reply be added as an older page instead.
     */
    protected long seqId = 0;
    protected long time = 0;

    protected Integer session;
    /**
     * When non-null, its seq, from and session values take precedence over the adapter's first row
     * as the cursor for the next page.
     */
    protected TickProRequest.PageContextBean pageContext;

    protected abstract int getLayoutId();

    public TickPanelBaseLayout(Context context) {
        this(context, null);
    }

    public TickPanelBaseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickPanelBaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private ChangeAnimLayout animLayout;

    protected void initViews(Context content) {
        LayoutInflater.from(content).inflate(getLayoutId(), this, true);
        refreshLayout = this.findViewById(R.id.refresh_layout);
        CustomRefreshHead refreshHead = new CustomRefreshHead(content);
        refreshHead.setTitleTextSize(8);
        refreshHead.setTimeTextSize(10);
        refreshLayout.setRefreshHeader(refreshHead);
        refreshLayout.setHeaderHeight(25);
        // A pull-down loads the page before the current cursor and notifies the recycler's refresh
        // callback.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (recyclerView.getRefreshCallback() != null) {
                    recyclerView.getRefreshCallback().onRefreshing(true);
                }
                // 分页加载更早的逐笔数据
                if (pageContext != null) {
                    seqId = pageContext.getSeq();
                    time = pageContext.getFrom();
                    session = pageContext.getSession();
                } else {
                    // Without a page context, the first row's seqId and time become the cursor.
                    // With an empty list the cursor keeps its current values.
                    if (!adapter.getDataList().isEmpty()) {
                        seqId = adapter.getDataList().get(0).getSeqId();
                        time = adapter.getDataList().get(0).getTime();
                    }
                }
                requestTickData(marketStatus == null ? 0 : marketStatus);
            }

            @Override
            public void onStateChanged(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, @NonNull com.scwang.smartrefresh.layout.constant.RefreshState oldState, @NonNull com.scwang.smartrefresh.layout.constant.RefreshState newState) {
                if (newState == RefreshState.PullDownCanceled) {
                    if (recyclerView.getRefreshCallback() != null) {
                        recyclerView.getRefreshCallback().onRefreshing(true);
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.tick_recycler_view);
        layoutManager = new LinearLayoutManager(content);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Without an item animator, frequent pushed batches do not animate every row change. The
        // pool keeps up to 30 spare views of view type 0.
        recyclerView.setItemAnimator(null);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        adapter = createAdapter(content);
        recyclerView.setAdapter(adapter);

        // A tap opens the full tick detail screen, subject to the permission check in
        // openTickDetail.
        recyclerView.setOnClickListener(this::openTickDetail);

        animLayout = this.findViewById(R.id.animation_layout);
    }

    protected TickTradeAdapter createAdapter(Context context) {
        return new TickTradeAdapter(context);
    }

    /**
     * Reflection handles, looked up on first use in shiftScrollPosition and reused afterwards.
     */
    private Field pendingSavedStateField, anchorPositionField;
    private LinearLayoutManager layoutManager;

    /**
     * Restarts only a subscription that once existed and has since been disposed. If nothing was
     * ever requested (null), nothing happens.
     */
    public void resumeTickData() {
        if (tickSubscription != null && tickSubscription.isDisposed()) {
            getTickData();
        }
    }

    public void cancelTickSubscription() {
        if (tickSubscription != null && !tickSubscription.isDisposed()) {
            tickSubscription.dispose();
        }
    }

    public void requestTickData(int marketStatus) {
        // The status is recorded before the early returns, so a later getTickData uses it even if
        // this call requests nothing.
        this.marketStatus = marketStatus;
        if (!isShowable()) return;
        if (stock == null || TextUtils.isEmpty(stock.getId())) return;
        // 行情权限等级
        int permission = 0;
        // Grey-flag stocks get a fixed level: 3 for HK, otherwise 2. Other stocks use the user's
        // permission for the market unless they are low ADR, which stays at 0. An HK level of 1 is
        // lowered to 0.
        if (stock.isGrey_flag()) {
            if (stock.isHKStock()) {
                permission = 3;
            } else {
                permission = 2;
            }
        } else if (!stock.isLowAdr()) {
            permission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
            if (stock.isHKStock() && permission == 1) {
                permission = 0;
            }
        }
        // A non-HK stock at level 0 or 1 gets no request. HK stocks continue at any level.
        if (!stock.isHKStock()) {
            if (permission <= 1) {
                return;
            }
        }
        // The old stream is dropped first, so only one subscription feeds the adapter at a time.
        cancelTickSubscription();
        if (!prePost) {
            if (StockKinds.supportsTickPro(stock)) {
                int source = resolveTickSource(marketStatus);
                // The pro stream takes the session (0 when none is stored), the source from
                // resolveTickSource, the cursor, a page size of 50 and the permission.
                watchTickProStream(QuoteManager.buildTickProStream(stock, session == null ? 0 : session, source, seqId, time, 50, permission));
            } else {
                TickStream tickStream;
                // prePost is false in this branch, so the stream is built with market status 0.
                int targetMarketStatus = prePost ? marketStatus : 0;
                if (stock.isGrey_flag()) {
                    StockID stockID = new StockID(stock, greyType);
                    tickStream = QuoteManager.buildTickStream(stockID,
                            targetMarketStatus, seqId, time, 50, permission);

                } else {
                    tickStream = QuoteManager.buildTickStream(stock,
                            targetMarketStatus, seqId, time, 50, permission);
                }
                // With level 1 or live pushes switched off by the feature strategy, subscription
                // is disabled on the stream before it is watched.
                if (permission == 1) {
                    tickStream.setSubscribeEnable(false);
                }
                if (SingleManager.getFeatureStrategy().isLv2PushDisabled()) {
                    tickStream.setSubscribeEnable(false);
                }
                watchTickStream(tickStream);
            }
        } else {
            TickStream tickStream;
            // prePost is true here, so the stream uses the actual market status.
            int targetMarketStatus = prePost ? marketStatus : 0;
            if (stock.isGrey_flag()) {
                StockID stockID = new StockID(stock, greyType);
                tickStream = QuoteManager.buildTickStream(stockID,
                        targetMarketStatus, seqId, time, 50, permission);

            } else {
                tickStream = QuoteManager.buildTickStream(stock,
                        targetMarketStatus, seqId, time, 50, permission);
            }
            if (permission == 1) {
                tickStream.setSubscribeEnable(false);
            }
            if (SingleManager.getFeatureStrategy().isLv2PushDisabled()) {
                tickStream.setSubscribeEnable(false);
            }
            watchTickStream(tickStream);
        }

    }

    /**
     * 解析展示Tick 的具体那种类型的
     *
     * @param marketStatus 市场状态
     * @return Tick 类型
     */
    protected int resolveTickSource(int marketStatus) {
        // The checks run in order and the first match wins. A quote session override comes first,
        // then the full-session setting (0), night (2), after hours (3) and pre-market (1), with 0
        // as the fallback.
        if (quoteSession != null) {
            return quoteSession;
        }
        if (AppSettings.getSettings().getBoolean("key_chat_ts_full")) {
            return 0;
        }
        if (StockKinds.isNightSession(stock, marketStatus)) {
            return 2;
        }
        if (StockKinds.isAfterHours(stock, marketStatus)) {
            return 3;
        }
        if (StockKinds.isPreMarket(stock, marketStatus)) {
            return 1;
        }
        return 0;
    }

    public void setQuoteSession(int quoteSession) {
        // Runs only when the value changes, including the first call. The cursor and list are
        // reset, so the reply with seqId 0 replaces the list and scrolls to the end.
        if (this.quoteSession == null || this.quoteSession != quoteSession) {
            this.quoteSession = quoteSession;
            seqId = 0;
            time = 0;
            session = null;
            adapter.clearData();
            getTickData();
        }
    }

    /**
     * Lets through only emissions that carry data. Subscribe replies are logged and then judged by
     * isDataSource like any other emission.
     */
    private static boolean isTickDataSource(TickStream source) throws Throwable {
        if (source.isSubscribeSource()) {
            Logger.info(TAG, "TickStream subscribe response");
        }
        return source.isDataSource();
    }

    private static ObservableSource<TickData> tickStreamToObservable(TickStream source)
            throws Throwable {
        return Observable.fromIterable(source.getDatas());
    }

    /**
     * Returns true only for a push that has ticks. Errors and request replies are handled here and
     * return false, so they never reach the batching stage.
     */
    private boolean handleTickStream(TickStream tickStream) throws Throwable {
        if (tickStream.getError() != null) {
            Logger.info(TAG, "receive TickStream error:" + tickStream.getError().toString());
            refreshLayout.finishRefresh();
            return false;
        }
        if (tickStream.isRequestSource()) {
            Logger.info(TAG, "receive request TickStream");
            refreshLayout.finishRefresh();
            List<TickData> datas = tickStream.getDatas();
            if (datas != null) {
                // A cursor above 0 means this reply is an older page, so it is added instead of
                // replacing the list.
                if (seqId > 0) {
                    adapter.addDataList(datas);
                } else {
                    adapter.setDataList(datas);
                    // On a first load the list jumps to its last row.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
            if (stock.isHKStock()) {
                EventTracker.instance.trackPage(stock.getPageId(), stock.getAccessFlag(), stock.getId());
            }
            return false;
        }
        return tickStream.isPushSource()
                && EmptyCheckUtil.isNotEmptyCollection(tickStream.getDatas());
    }




    private void watchTickStream(TickStream stream) {
        // Filtering runs on the delivering thread. The handler touches views, so it runs on the
        // main thread. Flattening into single ticks runs on io. buffer then groups the ticks into
        // 16 ms lists, which can be empty, and these are delivered on the main thread.
        tickSubscription = QuoteModelHelper
                .getQuoteManager()
                .beginWatchStream(stream)
                .filter(source -> isTickDataSource(source))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(tickStream ->  handleTickStream(tickStream))
                .observeOn(Schedulers.io())
                .flatMap(source ->  tickStreamToObservable(source))
                .buffer(16, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPushTicksWatch, this::onTickError);
    }
    /**
     * Stops the refresh spinner and logs. An error ends the Rx chain.
     */
    private void onTickError(Throwable throwable) throws Throwable {
        refreshLayout.finishRefresh();
        Logger.error(TAG, throwable.getMessage());
    }
    /**
     * Empty 16 ms buffers are skipped by the emptiness check. The bottom state and first visible
     * row are read before adding, because adding changes them.
     */
    private void onPushTicksWatch(List<TickData> list) throws Throwable {
        refreshLayout.finishRefresh();
        String TAG = this.TAG;
        Logger.info(TAG, "receive push TickStream");
        if (EmptyCheckUtil.isNotEmptyCollection(list)) {
            // bottom即列表不能再往下滑动
            boolean isBottom = !recyclerView.canScrollVertically(1);
            // 上面是否还有数据
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            Logger.debug(TAG, "isBottom=" + isBottom + ";firstVisibleItemPosition=" + firstVisibleItemPosition);

            adapter.addDataListAutoScroll(list, integer -> {
                // Scrolls and animates only when the user was already at the bottom. If older rows
                // were scrolled off above, the anchor is shifted by the batch size. Otherwise the
                // list scrolls to the last row plus the callback's offset.
                if (isBottom) {
                    if (firstVisibleItemPosition > 0) {
                        shiftScrollPosition(list.size());
                    } else {
                        recyclerView.scrollToPosition(adapter.getItemCount() + integer.intValue() - 1);
                    }
                    animLayout.resetAnim();
                    animLayout.playAnim(adapter.getAnimDirection());
                }
            });
        }
    }
    /**
     * Receives batches from the pro stream and handles them in the same way as onPushTicksWatch.
     */
    private void onPushTicks(List<TickData> list) throws Throwable {
        refreshLayout.finishRefresh();
        String TAG = this.TAG;
        Logger.info(TAG, "receive push TickStream");
        if (EmptyCheckUtil.isNotEmptyCollection(list)) {
            // bottom即列表不能再往下滑动
            boolean isBottom = !recyclerView.canScrollVertically(1);
            // 上面是否还有数据
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            Logger.debug(TAG, "isBottom=" + isBottom + ";firstVisibleItemPosition=" + firstVisibleItemPosition);

            adapter.addDataListAutoScroll(list, integer -> {
                if (isBottom) {
                    if (firstVisibleItemPosition > 0) {
                        shiftScrollPosition(list.size());
                    } else {
                        recyclerView.scrollToPosition(adapter.getItemCount() + integer.intValue() - 1);
                    }
                    animLayout.resetAnim();
                    animLayout.playAnim(adapter.getAnimDirection());
                }
            });
        }
    }

    /**
     * 通过反射修改 LayoutManager 的锚点位置，使新数据插入后可见区域保持不变
     */
    private void shiftScrollPosition(int deltaPosition) {
        try {
            // The saved state holds the current anchor row. Raising it by deltaPosition and
            // installing it as the pending state makes the next layout restore to the shifted row.
            // For example, an anchor of 10 with 3 new ticks becomes 13.
            LinearLayoutManager.SavedState savedState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
            if (pendingSavedStateField == null) {
                pendingSavedStateField = layoutManager.getClass().getDeclaredField("mPendingSavedState");
                pendingSavedStateField.setAccessible(true);
            }
            if (anchorPositionField == null) {
                anchorPositionField = savedState.getClass().getDeclaredField("mAnchorPosition");
                anchorPositionField.setAccessible(true);
            }
            int oldPosition = anchorPositionField.getInt(savedState);
            Logger.debug("逐笔", "oldPosition=" + oldPosition);
            Logger.debug("逐笔", "deltaPosition=" + deltaPosition);
            anchorPositionField.set(savedState, oldPosition + deltaPosition);
            pendingSavedStateField.set(layoutManager, savedState);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }





    private void watchTickProStream(TickProStream stream) {
        // Uses the same thread hops and 16 ms batching as watchTickStream, but for the pro stream,
        // and ends in onPushTicks.
        tickSubscription = QuoteModelHelper
                .getQuoteManager()
                .beginWatchStream(stream)
                .filter(source -> isProDataSource(source))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(tickStream -> handleTickProStream(tickStream))
                .observeOn(Schedulers.io())
                .flatMap(source -> {
                    return proStreamToObservable(source);
                })
                .buffer(16, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPushTicks, this::onTickProError);
    }


    private static ObservableSource<TickData> proStreamToObservable(TickProStream source) throws Throwable {
        return Observable.fromIterable(source.getDatas());
    }

    private static boolean isProDataSource(TickProStream source) throws Throwable {
        if (source.isSubscribeSource()) {
            Logger.info(TAG, "TickStream subscribe response");
        }
        return source.isDataSource();
    }

    /**
     * Works like handleTickStream but does no HK page tracking on request replies.
     */
    private boolean handleTickProStream(TickProStream tickStream) throws Throwable {
        if (tickStream.getError() != null) {
            Logger.info(TAG, "receive TickStream error:" + tickStream.getError().toString());
            refreshLayout.finishRefresh();
            return false;
        }
        if (tickStream.isRequestSource()) {
            Logger.info(TAG, "receive request TickStream");
            refreshLayout.finishRefresh();
            List<TickData> datas = tickStream.getDatas();
            if (datas != null) {
                if (seqId > 0) {
                    adapter.addDataList(datas);
                } else {
                    adapter.setDataList(datas);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
            return false;
        }
        return tickStream.isPushSource()
                && EmptyCheckUtil.isNotEmptyCollection(tickStream.getDatas());
    }

    private void onTickProError(Throwable throwable) throws Throwable {
        refreshLayout.finishRefresh();
        Logger.error(TAG, throwable.getMessage());
    }

    private void openTickDetail(View view) {
        // A user permission below 2 for this market blocks the detail screen. stock must already
        // be set.
        if (SingleManager.getUserInfo().getQuotePermission(stock.getMarket()) < 2) {
            return;
        }
        int greyType = this.greyType;
        int marketStatus = this.marketStatus == null ? 0 : this.marketStatus;
        // A null market status is passed as 0, both directly and when resolving the tick source.
        TickDealActivity.start(getContext(), stock, 0, greyType, marketStatus,
                resolveTickSource(this.marketStatus == null ? 0 : this.marketStatus));
    }

    public boolean showIfAllowed() {
        if (visible) {
            setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    public String getMarket() {
        return stock != null ? stock.getMarket() : "";
    }

    public void getTickData() {
        requestTickData(marketStatus == null ? 0 : marketStatus);
    }

    @Override
    public void attachStock(Stock stock) {
        setStock(stock);
    }

    /**
     * stock must be non-null, because its market is passed to the adapter straight away.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
        adapter.setMarket(stock.getMarket());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the stream when the view leaves the window. Coming back needs resumeTickData or a
        // new request.
        if (tickSubscription != null && !tickSubscription.isDisposed()) {
            tickSubscription.dispose();
        }
    }

    public boolean isShowable() {
        return visible;
    }

    public void updateMarketStatus(int marketStatus) {
        // Reloads only on a real change. The paging cursor is kept as it is.
        if (this.marketStatus == null || this.marketStatus != marketStatus) {
            this.marketStatus = marketStatus;
            adapter.setMarketStatus(this.marketStatus);
            requestTickData(marketStatus);
        }
    }

    /**
     * After this, the next updateMarketStatus call always counts as a change and reloads.
     */
    public void clearMarketStatus() {
        marketStatus = null;
    }

    public void setFiveStall(QuoteInfo quoteInfo) {
        // If any link in this chain is null, nothing changes, including visibility.
        if (quoteInfo != null && quoteInfo.getStock() != null && quoteInfo.getQuote_data() != null && quoteInfo.getQuote_data().getSecu_data() != null) {
            prevClose = quoteInfo.getQuote_data().getPclose();
            adapter.setClosePrice(prevClose, quoteInfo.getQuote_data().getNow());
            adapter.setPriceBase(quoteInfo.getPrice_base());
            // Visibility by type1: types 0 or below, 1, 2, 4 and 5 show. Types 6 and 9 and any
            // other value hide, as does any quote the formatter marks as tick-unsupported.
            if (QuoteFormatter.isTickUnsupported(quoteInfo)) {
                visible = false;
            } else if (quoteInfo.getStock().getType1() == 6 || quoteInfo.getStock().getType1() == 9) {
                visible = false;
            } else if (quoteInfo.getStock().getType1() == 2) {
                visible = true;
            } else if (quoteInfo.getStock().getType1() <= 1) {
                visible = true;
            } else if (quoteInfo.getStock().getType1() == 5) {
                visible = true;
            } else if (quoteInfo.getStock().getType1() == 4){
                visible = true;
            }else {
                visible = false;
            }
            if (visible) {
                int permission = stock.isLowAdr() ? 0 : SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
                // Even an allowed type is hidden in three cases. The first is a non-HS stock when
                // the user is logged out or has no bound phone. The second is a non-grey stock at
                // permission 1 or lower. The third is permission 6. The permission is read through
                // the stock field, which must already be set.
                if (((!SingleManager.getUserInfo().isLogin() || !SingleManager.getUserInfo().isBindPhone()) && !quoteInfo.getStock().isHSStock()) || (permission <= 1 && !quoteInfo.getStock().isGrey_flag()) || permission == 6) {
                    visible = false;
                }
                boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // HK stocks in portrait at permission 1 or lower are shown again, even after the
                // checks above.
                if (permission <= 1 && stock.isHKStock() && isPortrait) {
                    visible = true;
                }
            }

            if (!visible) {
                // A FrameLayout parent is hidden too, so that no empty container is left behind.
                if (getParent() != null && getParent() instanceof FrameLayout) {
                    ((ViewGroup) getParent()).setVisibility(GONE);
                }
                setVisibility(GONE);
            }
        }
    }


    public void setGreyType(int greyType) {
        this.greyType = greyType;
    }

    public void setPrePost(boolean prePost) {
        this.prePost = prePost;
    }

    public void setRefreshCallback(AppbarRecyclerView.RefreshCallback refreshCallback) {
        recyclerView.setRefreshCallback(refreshCallback);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** One level of the order book: a price and the size waiting at it. */
    public static class PriceLevel {
        private final double price;
        private final long size;

        public PriceLevel(double price, long size) {
            this.price = price;
            this.size = size;
        }

        public double getPrice() {
            return price;
        }

        public long getSize() {
            return size;
        }
    }

    /**
     * The constructor takes price first and then time, the reverse of the field order.
     */
    public static class PricePoint {
        private long time;
        private double price;

        public PricePoint(double price, long time) {
            this.price = price;
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        public double getPrice() {
            return price;
        }
    }


}
