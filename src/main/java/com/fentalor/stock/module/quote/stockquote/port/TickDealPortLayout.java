/*
 * Shows a tick list from the base panel beside a deal-statistics list, switches between them by
 * tab and keeps the choice. requestTickData always cancels both subscriptions first, then either
 * asks the base for ticks or calls requestStatics. requestStatics watches a statistics stream and
 * delivers results on the main thread to showStatics. showStatics rebuilds the shared items list
 * as one summary header followed by price rows. The adapter draws the header as a pie chart and
 * each row as a volume bar scaled by maxVolume, and needsRefresh together with the tab layout's
 * tag makes the pie animate after the pane is shown or pulled.
 */
package com.fentalor.stock.module.quote.stockquote.port;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.CommonUtils;
import app.finance.QuoteFormatter;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import stockmodel.StockKinds;
import viewholder.ViewOps;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import com.flyco.tablayout.CommonTabLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.stockquote.adapter.TickPortaitAdapter;
import com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter;
import com.fentalor.stock.module.quote.stockquote.tickanddeal.TickDealActivity;
import com.fentalor.stock.module.quote.stockquote.views.AppbarRecyclerView;
import com.fentalor.stock.module.quote.stockquote.views.StockChartLayout;
import com.fentalor.stock.module.quote.stockquote.views.TickPanelBaseLayout;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData;
import com.yx.quote.domainmodel.stream.DealStaticsStream;

import tracker.EventTracker;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import refreshheader.HeaderStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * Two tabs. Tab 0 is tick-by-tick trades in the base refreshLayout; tab 1 is deal statistics in
 * dealRefreshLayout and dealRecyclerView. The chosen tab is kept in AppSettings under
 * "key_tick_deal".
 */
public class TickDealPortLayout extends TickPanelBaseLayout implements LifecycleObserver {
    private CommonTabLayout tabLayout;
    private SmartRefreshLayout dealRefreshLayout;
    /**
     * Statistics stream subscription; it is disposed on cancel and before each new request.
     */
    private Disposable dealDisposable;
    /**
     * Largest price-row volume from the last loaded statistics, used as the denominator for bar
     * weights; it is 0 when there are no rows.
     */
    private long maxVolume;
    private AppbarRecyclerView dealRecyclerView;
    /**
     * Backing list for dealAdapter, kept between loads so that a load without data leaves the last
     * rows on screen.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Set when the statistics pane is shown or pulled; the next pie bind that has trades animates
     * and clears it, and a load without data also clears it.
     */
    private boolean needsRefresh;
    private SlimAdapter dealAdapter;
    private int itemLayoutId;

    public TickDealPortLayout(Context context) {
        super(context);
    }

    @Override
    public void resumeTickData() {
        // After the base resumes, the saved tab is reapplied so the visible pane matches the
        // settings.
        super.resumeTickData();
        restoreTabState();
    }

    @Override
    public void cancelTickSubscription() {
        // The statistics subscription is also disposed, so cancelling stops whichever pane was
        // loading.
        super.cancelTickSubscription();
        if (dealDisposable != null && !dealDisposable.isDisposed()) {
            dealDisposable.dispose();
        }
    }

    @Override
    public void requestTickData(int marketStatus) {
        // Cancelling first leaves at most one live subscription; the current tab index, not the
        // saved setting, picks the source.
        cancelTickSubscription();
        if (tabLayout.getCurrentTab() == 0) { // 逐笔成交
            super.requestTickData(marketStatus);
        } else {
            requestStatics();
        }
    }

    @Override
    public void setStock(Stock stock) {
        super.setStock(stock);
        // 切换股票时重置
        this.marketStatus = null;
        seqId = 0;
        time = 0;
        adapter.clearData();
        // Tab titles are rebuilt because the first title depends on whether the new stock is HS.
        tabLayout.setTabData(getTabEntity());
    }

    public void restoreTabState() {
        // The saved index defaults to 0, the tick list; any other value shows the statistics pane,
        // so 1 shows dealRefreshLayout and sets needsRefresh for a pie animation.
        int currentTab = AppSettings.getSettings().getInt("key_tick_deal", 0);
        if (currentTab == 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            dealRefreshLayout.setVisibility(View.GONE);
        } else {
            needsRefresh = true;
            dealRefreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        tabLayout.setCurrentTab(currentTab);
        setTabTextSize(currentTab);
    }

    @Override
    public void setRefreshCallback(final AppbarRecyclerView.RefreshCallback callback) {
        super.setRefreshCallback(callback);
        // The same callback goes to the statistics list, so both panes report through it.
        dealRecyclerView.setRefreshCallback(callback);
    }

    @Override
    protected TickTradeAdapter createAdapter(Context context) {
        // The base tick list uses the portrait adapter variant.
        return new TickPortaitAdapter(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tick_deal;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        // Picked once here, so a later line-colour change only applies to newly built views. Only
        // setting 1 is red rise; any other value, unset included, is green rise.
        itemLayoutId = SingleManager.getUserInfo().getLineColorHk() != 1? R.layout.item_deal_g_r: R.layout.item_deal_r_g;

        adapter.setShowingDirection(true);
        dealRefreshLayout = findViewById(R.id.deal_refresh_layout);
        HeaderStyle headerStyle = new HeaderStyle(context);
        headerStyle.setCornerRadius(8);
        headerStyle.setPadding(12);
        headerStyle.setTextSize(10);
        dealRefreshLayout.setRefreshHeader(headerStyle);
        dealRefreshLayout.setHeaderHeight(15);
        dealRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reports through the tick list's callback, which
                // setRefreshCallback also gave to the statistics list, then flags the pie
                // animation and reloads the statistics.
                if (recyclerView.getRefreshCallback() != null) {
                    recyclerView.getRefreshCallback().onRefreshing(true);
                }
                needsRefresh = true;
                requestStatics();
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                // 松开取消下拉时
                if (newState == RefreshState.PullDownCanceled && recyclerView.getRefreshCallback() != null) {
                    recyclerView.getRefreshCallback().onRefreshing(true);
                }
            }
        });

        dealRecyclerView = findViewById(R.id.deal_recycler_view);
        // Tapping the statistics list opens the tick detail screen with the stock, greyType and
        // the tick source for marketStatus, or for 0 when marketStatus is null.
        dealRecyclerView.setOnClickListener(this::openTickDetail);
        dealRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Rows are bound by item class: PriceData uses itemLayoutId and DealSummary uses the
        // header layout, matching what showStatics puts into items.
        dealAdapter = SlimAdapter.create()
                              .register(itemLayoutId, DealStaticsData.PriceData.class,
                                        (domain, holder) -> bindPriceRow(domain, holder))
                              .register(R.layout.layout_deal_header, DealSummary.class,
                                        (domain, holder) -> bindBuySellPie(domain, holder))
                              .attachTo(dealRecyclerView);

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabData(getTabEntity());
        // This call must follow the lookups above, because restoreTabState touches tabLayout and
        // dealRefreshLayout.
        restoreTabState();

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int index) {
                setTabTextSize(index);
                // The chosen tab is saved before loading, so restoreTabState reopens it later.
                AppSettings.getSettings().putInt("key_tick_deal", index);
                if (index == 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    dealRefreshLayout.setVisibility(View.GONE);
                } else {
                    // The tag is set only once the pie has animated, so after that, switching to
                    // statistics no longer requests the animation.
                    if (tabLayout.getTag() == null) {
                        needsRefresh = true;
                    }
                    dealRefreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                getTickData();
            }

            @Override
            public void onTabReselect(final int index) {

            }
        });
    }

    private void bindPriceRow(DealStaticsData.PriceData domain, ViewOps<?> holder) {
        // Price is coloured by its difference from prevClose, and the proportion shows rate with
        // two decimals and a percent sign.
        holder.setText(R.id.tv_price, CommonUtils.formatOrDash(domain.priceBase
                , domain.tradePrice))
              .setTextColor(R.id.tv_price
                      , YxUtils.getChangeColorRes(domain.tradePrice - prevClose))
              .setText(R.id.tv_volume, QuoteFormatter.formatQuantity(domain.volume))
              .setText(R.id.tv_proportion, String.format("%s%%", CommonUtils.formatFixed(2, domain.rate)));
        ProgressBar progressBar = holder.findView(R.id.progress_bar);
        // The bar's maximum is the row volume, its progress the bid size, and its secondary
        // progress bid plus ask; for example, volume 500, bid 200 and ask 250 give 200 and 450 out
        // of 500.
        progressBar.setMax((int) domain.volume);
        progressBar.setProgress((int) domain.bidSize);
        progressBar.setSecondaryProgress((int) (domain.bidSize + domain.askSize));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        // The width weight is the row volume over maxVolume, so 500 against a maximum of 2000
        // gives 0.25 and the busiest price gets 1.
        layoutParams.weight = domain.volume * 1.F / maxVolume;
        progressBar.setLayoutParams(layoutParams);
    }

    private void openTickDetail(View v) {
        TickDealActivity.start(getContext(), stock, 1, greyType, resolveTickSource(marketStatus!= null? marketStatus: 0));
    }

    private ArrayList<CustomTabEntity> getTabEntity() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // There are always two tabs: index 0 for the tick list, titled with an HS-specific text
        // for HS stocks, and index 1 for statistics.
        int resId = R.string.transaction_turnover;
        if (stock != null && stock.isHSStock()) {
            resId = R.string.transaction_turnover_hs;
        }
        mTabEntities.add(new StockChartLayout.TabItem(ResourceUtils.getString(resId)));
        mTabEntities.add(new StockChartLayout.TabItem(ResourceUtils.getString(R.string.deal_statics)));
        return mTabEntities;
    }

    private void requestStatics() {
        // With no stock or an empty id, no request is made.
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }
        DealStaticsStream dealStaticsStream;
        // Kind stocks pass a trade source mapped from the tick source: 0 becomes 3, 2 becomes 1, 3
        // becomes 2, and any other value, 1 included, becomes 0. Other stocks build the stream
        // without a trade source.
        if (StockKinds.isKindStock(stock)) {
            int tickSource = resolveTickSource(marketStatus != null ? marketStatus : 0);
            // map the tick source to the trade source of the statics request
            int tradeSource;
            switch (tickSource) {
            case 0:
                tradeSource = 3;
                break;
            case 2:
                tradeSource = 1;
                break;
            case 3:
                tradeSource = 2;
                break;
            default:
                tradeSource = 0;
                break;
            }
            dealStaticsStream = QuoteManager.buildDealStaticsStream(
                    stock.getMarket(), stock.getCode(), tradeSource, greyType);
        }else {
            dealStaticsStream = QuoteManager.buildDealStaticsStream(
                    stock.getMarket(), stock.getCode(), greyType);
        }

        // Any earlier statistics subscription is disposed, so a pull refresh replaces the watcher
        // instead of adding another.
        if (dealDisposable != null && !dealDisposable.isDisposed()) {
            dealDisposable.dispose();
        }

        int refresh = YxUtils.isFeatureEnabled() ? 0 : 30;

        // Only emissions that pass isDataSource reach the handlers, and both handlers end the pull
        // refresh.
        dealDisposable = QuoteModelHelper.getQuoteManager()
                                         .beginWatchStream(dealStaticsStream, refresh)
                                         .filter(DomainModelStream::isDataSource)
                                         // the rows and the refresh header are views: updated on the main thread
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .subscribe(
                                                 dealStaticsStream1 -> TickDealPortLayout.this.onStaticsLoaded(
                                                         dealStaticsStream1)
                                                 , throwable -> TickDealPortLayout.this.onStaticsError(throwable));
    }

    private void onStaticsLoaded(DealStaticsStream it) throws Throwable {
        // A failed result keeps the statistics already shown; for HK stocks, success also records
        // a page view.
        if (it.isSuccessed()) {
            showStatics(it.getDealStaticsData());
            if (stock.isHKStock()) {
                EventTracker.INSTANCE.trackPage(stock.getPageId(), stock.getAccessFlag(), stock.getId());
            }
        } else {
            showStatics(null);
        }
        // The refresh is finished on both outcomes here and also in onStaticsError, so the pull
        // header does not stay open.
        dealRefreshLayout.finishRefresh();
    }

    private void onStaticsError(Throwable throwable) throws Throwable {
        showStatics(null);
        dealRefreshLayout.finishRefresh();
    }

    private void showStatics(DealStaticsData staticsData) {
        if (staticsData == null) {
            // Without data, existing rows stay as they are; only an empty list gets a zero
            // summary, which bindBuySellPie draws as a single flat slice, and clearing
            // needsRefresh stops a later load from animating.
            if (items.isEmpty()) {
                items.add(new DealSummary(0, 0, 0, 0));
                dealAdapter.setData(items);
            }
            needsRefresh = false;
            return;
        }
        // With data, items is rebuilt as the summary header first, then the price rows in the
        // order the stream gave them.
        items.clear();
        items.add(new DealSummary(staticsData.totalBidCount, staticsData.totalAskCount
                , staticsData.totalBothCount, staticsData.totalTradeVol));
        // maxVolume is the largest row volume, so rows of 300, 1200 and 500 give 1200; an empty
        // list gives 0.
        maxVolume = staticsData.priceData.isEmpty() ? 0
                : Collections.max(staticsData.priceData, TickDealPortLayout::compareVolume).volume;
        items.addAll(staticsData.priceData);
        dealAdapter.setData(items);
    }

    private static int compareVolume(DealStaticsData.PriceData lhs, DealStaticsData.PriceData rhs) {
        // Long.compare orders by volume ascending, without the overflow a subtraction cast to int
        // could cause.
        return Long.compare(lhs.volume, rhs.volume);
    }

    private void setTabTextSize(final int index) {
        // Every other tab gets size 10 and the selected one 10.5; index must be a valid tab
        // position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i != index) {
                tabLayout.getTitleView(i).setTextSize(10);
            }
        }
        tabLayout.getTitleView(index).setTextSize(10.5f);
    }

    /**
     * Header item built from the statistics totals; its class routes it to layout_deal_header in
     * dealAdapter.
     */
    private class DealSummary {
        private long bidCount;
        private long askCount;
        private long bothCount;
        private long tradeVolume;

        protected DealSummary(long bidCount, long askCount, long bothCount, long tradeVolume) {
            this.bidCount = bidCount;
            this.askCount = askCount;
            this.bothCount = bothCount;
            this.tradeVolume = tradeVolume;
        }

        public long getBidCount() {
            return bidCount;
        }

        public long getAskCount() {
            return askCount;
        }

        public long getBothCount() {
            return bothCount;
        }

        public long getTradeVolume() {
            return tradeVolume;
        }
    }

    private void bindBuySellPie(DealSummary domain, ViewOps<?> holder) {
        // The buy and sell dots take the rise and fall colours.
        holder.setBackgroundRes(R.id.dot_buy, YxUtils.getRiseColorRes())
              .setBackgroundRes(R.id.dot_sell, YxUtils.getFallColorRes());

        PieChart chart = holder.findView(R.id.pie_chart);
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setDrawHoleEnabled(false);
        chart.setDrawCenterText(false);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // 无成交时
        if (domain.getTradeVolume() == 0) {
            // With no trade volume, a single 100 slice is drawn in the flat colour and the count
            // and percent texts are not updated.
            entries.add(new PieEntry(100));
            colors.add(ResourceUtils.getColorValue(R.color.flat));
        } else {
            // Three slices are added in the order bid, ask, both, with their colours added in the
            // same order.
            entries.add(new PieEntry(domain.getBidCount()));
            entries.add(new PieEntry(domain.getAskCount()));
            entries.add(new PieEntry(domain.getBothCount()));
            colors.add(YxUtils.getPriceColor());
            colors.add(YxUtils.getPriceColorValue());
            colors.add(ResourceUtils.getColorValue(R.color.flat));
            holder.setText(R.id.tv_buy_amount
                    , ResourceUtils.getFormattedString(R.string.unit_amount, QuoteFormatter.formatCount(domain.getBidCount())))
                  .setText(R.id.tv_sell_amount
                          , ResourceUtils.getFormattedString(R.string.unit_amount, QuoteFormatter.formatCount(domain.getAskCount())))
                  .setText(R.id.tv_neutral_amount
                          , ResourceUtils.getFormattedString(R.string.unit_amount, QuoteFormatter.formatCount(domain.getBothCount())));
            // Bid and ask percentages divide by trade volume and round half-up to two places, and
            // neutral is 100 minus both; for example, 300 and 500 out of 1000 give 30.00, 50.00
            // and 20.00.
            double bidRate = CommonUtils.roundHalfUp(domain.getBidCount() * 100d / domain.getTradeVolume(), 2);
            double sellRate = CommonUtils.roundHalfUp(domain.getAskCount() * 100.0d / domain.getTradeVolume(), 2);
            holder.setText(R.id.tv_buy_prop
                    , String.format("%s%%", CommonUtils.formatFixed(2, bidRate)))
                  .setText(R.id.tv_sell_prop
                          , String.format("%s%%", CommonUtils.formatFixed(2, sellRate)))
                  .setText(R.id.tv_neutral_prop
                          , String.format("%s%%", CommonUtils.formatFixed(2, 100 - bidRate - sellRate)));

            // The pie animates once per flagged load, and tagging tabLayout stops later tab
            // switches from flagging it again.
            if (needsRefresh) {
                tabLayout.setTag(true);
                chart.animateXY(600, 600);
                needsRefresh = false;
            }
        }

        // The data set hides slice values; setData followed by invalidate redraws the chart with
        // the new slices.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        PieData data = new PieData(dataSet);
        chart.setData(data);
        chart.invalidate(); // refresh
    }
}
