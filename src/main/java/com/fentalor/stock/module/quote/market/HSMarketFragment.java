/*
 * Builds the "hs" market page as one RecyclerView of typed items: an optional index carousel, an
 * entrance row, an info card, a connect ranking, concept and industry hot panels, a market breadth
 * chart and a filtered all-stock ranking. When the page becomes visible, initData builds the item
 * skeleton once and refreshAll starts the live sources: a multi-rank stream, the index realtime
 * and time-sharing streams, and a polled info query. Rank results pass through onRankUpdate, which
 * rewrites the per-code lists in groupedItems, and then through refreshList, which flattens them
 * into displayItems and sends range notifications. displayItems is the one list shared by the
 * adapter, the item decoration and the span lookup. refreshEnabled pauses every UI notification
 * while the rank popup is open, and the composite disposable is cleared whenever the page stops or
 * is hidden.
 */
package com.fentalor.stock.module.quote.market;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import com.trello.rxlifecycle4.android.FragmentEvent;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.jakewharton.rxbinding4.view.RxView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHelper;
import feature.FeatureKey;
import app.quote.render.QuoteFieldMapper;
import viewholder.ViewOps;
import app.finance.QuoteFormatter;
import app.settings.GlobalSettingManager;
import app.util.DateUtil;
import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.AllStockFilter;
import com.fentalor.stock.bean.market.AllStockQuote;
import com.fentalor.stock.bean.market.ConnectQuoteItem;
import com.fentalor.stock.bean.market.HotPanelItem;
import com.fentalor.stock.bean.market.MarketIndexData;
import com.fentalor.stock.bean.market.MarketEntrance;
import com.fentalor.stock.bean.market.MarketBreadth;
import com.fentalor.stock.bean.market.MarketTab;
import com.fentalor.stock.bean.market.RiseFallStats;
import com.fentalor.stock.bean.market.ScmInfoItem;
import com.fentalor.stock.bean.market.TaggedItem;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.bean.MonitorCenterItem;
import com.fentalor.stock.module.quote.api.response.ScmResponse;
import com.fentalor.stock.module.quote.market.adapter.RankFilterAdapter;
import com.fentalor.stock.module.quote.market.adapter.MarketTopAdapter;
import com.fentalor.stock.module.quote.market.listener.IndexItemClickListener;
import com.fentalor.stock.module.quote.market.util.MarketTopPageSnapHelper;
import com.fentalor.stock.module.quote.market.view.MarketDecoration;
import com.fentalor.stock.module.quote.market.view.MarketOverviewView;
import com.fentalor.stock.module.quote.market.view.RankIndexPopup;
import com.fentalor.stock.module.quote.monitor.MonitorElfActivity;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalData;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.warrant.view.MultiPercentBar;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.StockListUtils;
import com.fentalor.stock.views.AutoSizeTextView;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Implements pull-to-refresh through OnRefreshListener. It also listens for long presses on trend
 * charts, so that refreshing and layout stay frozen while a chart is held.
 */
public class HSMarketFragment extends BaseFragment implements OnRefreshListener, TrendView.OnLongPressListener {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private RankFilterAdapter marketAdapter;
    /**
     * The flat list the adapter renders. This same instance is passed to MarketDecoration and read
     * by the span lookup, so it is always cleared and refilled in place, never replaced.
     */
    private List<TaggedItem> displayItems = new ArrayList<>();
    /**
     * Fixed header rows, filled once in initData in this order: the index carousel (only when its
     * feature is on), the entrance row and the info card. They always come before every grouped
     * section.
     */
    private List<TaggedItem> baseItems = new ArrayList<>();
    /**
     * Section lists keyed by rank code. The insertion-ordered map is created with four keys in
     * initData: CONCEPT_ALL, INDUSTRY_ALL, CONNECT_ALL and HS_ALL. onRankUpdate, requestTrends and
     * refreshList fetch lists by these keys, so any other code would return null.
     */
    private Map<String, List<TaggedItem>> groupedItems = Collections.synchronizedMap(new LinkedHashMap<>());
    private SlimAdapter slimAdapter;
    /**
     * The index carousel model, created once in initData. The realtime and time-sharing handlers
     * merge data into it and then redraw adapter position 0.
     */
    private MarketIndexData indexList;
    private ScmInfoItem scmInfoItem;
    private MarketEntrance entranceItem;
    /**
     * The breadth chart item. It stays null until the first non-empty HS_ALL rank arrives, and
     * until then refreshList leaves it out of the list.
     */
    private MarketBreadth overviewItem;
    /**
     * Trend data for the connect rows, held through soft references so entries can be cleared
     * under memory pressure. bindStockItem and needsTrendRefresh read it using marketCode +
     * stockCode, and onTrendData writes it using the stream's entry keys.
     */
    private Map<String, TimedSoftReference<TrendData>> trendCache = new HashMap<>();
    /**
     * The subscription of the current rank watch. loadRank disposes it before starting a new one,
     * so only one rank stream is fed at a time.
     */
    private Disposable rankDisposable;
    /**
     * The HS_ALL section header holding the sort-field grid. onRankUpdate puts it back at the top
     * of that section on every HS_ALL update.
     */
    private AllStockFilter allStockFilter = new AllStockFilter("HS_ALL", "hs");
    /**
     * Sort direction for the HS_ALL rank. It is reset to true whenever the filter changes, and
     * loadRank sends 1 when it is true and 0 when it is false.
     */
    private boolean sortAscending = true;
    /**
     * False while the rank popup is showing. Every adapter notification in this class checks it,
     * so data keeps updating while the popup is open but the visible rows do not change.
     */
    private boolean refreshEnabled = true;
    /**
     * Cleared rather than disposed in dispose(), so the same composite can accept new
     * subscriptions each time the page becomes visible again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Makes initData run only once, so repeated visibility changes do not add duplicate header
     * rows or sections.
     */
    private boolean initialized = false;
    private Disposable etfDisposable;
    /**
     * The first hot ETF, cached after the first successful lookup. Once it is set, later clicks on
     * the entrance open the ETF rank page without a network request.
     */
    private volatile QuoteInfo hotEtfQuote;
    /**
     * Saved in initBaseView so that onCreateView can hand back the same view hierarchy instead of
     * inflating a new one.
     */
    private View rootView;
    /**
     * Created on its first use and then reused. Its dismiss override is what sets refreshEnabled
     * back to true.
     */
    private RankIndexPopup rankPopup;

    @Override
    protected boolean keepContentView() {
        return true;
    }

    @Override
    protected void initBaseView(View view) {
        // Storing the root here is what lets later onCreateView calls return this already bound
        // view.
        rootView = view;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; the list has no paging.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerUtils.initRecyclerView(recyclerView);
        // The decoration gets the live list, so it always sees the same rows the adapter shows.
        recyclerView.addItemDecoration(new MarketDecoration(displayItems));
        // A three-column grid. The span lookup below decides how many of the three columns each
        // row uses.
        GridLayoutManager spanCount = new GridLayoutManager(getContext(), 3);
        spanCount.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // hot panel items sit three to a row, everything else spans the full width
                if (position < displayItems.size()
                        && displayItems.get(position) instanceof HotPanelItem) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(spanCount);
        // Each item class is mapped to a layout and a bind method, so the class of an item in
        // displayItems decides its view type. Any new item type added to the list needs its own
        // register call here.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.layout_market_index, MarketIndexData.class, (indexRes, holder) -> this.bindIndexList(indexRes, holder))
                .register(R.layout.layout_market_entrance, MarketEntrance.class, (entranceRes, holder) -> this.bindEntrance(entranceRes, holder))
                .register(R.layout.item_us_market_overview, MarketBreadth.class, (overviewRes, holder) -> this.bindOverview(overviewRes, holder))
                .register(R.layout.market_mutil_overview, RiseFallStats.class, (overviewRes, holder) -> this.bindPercentBar(overviewRes, holder))
                .register(R.layout.monitor_center, MonitorCenterItem.class,
                        new SlimInjector<MonitorCenterItem>() {

                            @Override
                            public void onInject(MonitorCenterItem data, ViewOps<? extends ViewOps> viewInjector) {
                                bindMonitorCard(data, viewInjector);
                            }
                        })
                .register(R.layout.market_all_stock_filter, AllStockFilter.class, (filterRes, holder) -> this.bindAllStockFilter(filterRes, holder))
                .register(R.layout.layout_scm_info, ScmInfoItem.class, (scmRes, holder) -> this.bindScmInfo(scmRes, holder))
                .register(R.layout.market_title_view, MarketTab.class, (titleRes, holder) -> this.bindMarketTitle(titleRes, holder))
                .register(R.layout.hot_panel_item, HotPanelItem.class, (panelRes, holder) -> this.bindHotPanel(panelRes, holder))
                .register(R.layout.market_stock_item, ConnectQuoteItem.class, (stockRes, holder) -> this.bindStockItem(stockRes, holder))
                .register(R.layout.market_all_stock_item, AllStockQuote.class, (allStockRes, holder) -> this.bindAllStockItem(allStockRes, holder))
                .attachTo(recyclerView);
    }

    private void bindScmInfo(ScmInfoItem scmInfo, ViewOps holder) {
        // The tip text embeds the current date and time each time the row is bound, not the time
        // the data was fetched.
        holder.setText(R.id.tv_second, getString(R.string.hs_stock_all_tip_pattern, DateUtil.getCurrentDateTime()));
        // Tapping anywhere on the card opens the full connect ranking.
        holder.findView(R.id.ll_item).setOnClickListener(v -> openConnectRank(v));
        // Puts a 12dp info icon to the right of the title in the layout_sz block; tapping that
        // title opens the tips dialog.
        ResourceUtils.setRightDrawableRes(mActivity, (TextView) holder.findView(R.id.layout_sz).findViewById(R.id.tv_title), R.drawable.ic_about, DensityUtils.dpToPx(12), DensityUtils.dpToPx(12));
        (holder.findView(R.id.layout_sz).findViewById(R.id.tv_title)).setOnClickListener(v -> showSzTips(v));
        // The card item fills its own content views from the latest data that loadMonitor stored
        // in it.
        scmInfo.bindViews(holder.findView(R.id.layout_content));
    }

    private void bindOverview(MarketBreadth usMarketOverviewItem, ViewOps holder) {
        // All the text and chart values come from the breadth item, which updateOverview refreshes
        // on each HS_ALL rank update.
        holder.setText(R.id.fall_count_tv, usMarketOverviewItem.getFallCountText());
        holder.setText(R.id.rise_count_tv, usMarketOverviewItem.getRiseCountText());
        holder.setText(R.id.time_tv, usMarketOverviewItem.getUpdateTime());
        ((MarketOverviewView) holder.findView(R.id.market_overview)).setChartData(usMarketOverviewItem.getChartData());
    }

    private void bindEntrance(MarketEntrance entrance, ViewOps holder) {
        // throttleFirst lets through the first tap in each 500 ms window and drops the rest, so a
        // quick double tap opens only one page.
        RxView.clicks(holder.findView(R.id.layout_range_roc))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {

                    @Override
                    public void onNext(Unit o) {
                        super.onNext(o);
                        RangeRankActivity.start(mActivity, "hs");
                    }
                });
        RxView.clicks(holder.findView(R.id.layout_hot_etf))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {

                    @Override
                    public void onNext(Unit o) {
                        super.onNext(o);
                        // Opens the hot ETF page, fetching the ETF first if it is not cached yet.
                        openHotEtf();
                    }
                });
    }

    private void bindIndexList(MarketIndexData indexList, ViewOps holder) {
        bindIndexView(indexList, holder);
    }

    private void bindHotPanel(HotPanelItem tab, ViewOps holder) {
        // Each panel shows the plate's own name and rate of change, plus a stock taken from the
        // same QuoteInfo through QuoteFormatter.getStockInfo.
        Stock stockInfo = tab.getQuoteInfo().getStock();
        holder.setText(R.id.tv_panel_name, stockInfo.getName());
        holder.setText(R.id.tv_roc, QuoteFormatter.formatRoc(tab.getQuoteInfo()));
        holder.setTextColor(R.id.tv_roc,
                QuoteFormatter.getRocColor(tab.getQuoteInfo()));
        holder.setText(R.id.tv_stock_percent,
                QuoteFormatter.formatStockPercent(QuoteFormatter.getStockInfo(tab.getQuoteInfo())));
        holder.setTextColor(R.id.tv_stock_percent,
                QuoteFormatter.getStockPercentColor(QuoteFormatter.getStockInfo(tab.getQuoteInfo())));
        holder.setText(R.id.tv_stock_name,
                QuoteFormatter.formatStockName(QuoteFormatter.getStockInfo(tab.getQuoteInfo())));
        RxView.clicks(holder.findView(R.id.ll_hot_panel_item))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {

                    @Override
                    public void onNext(Unit unit) {
                        // The click is ignored when the quote has no quote data or no sector data,
                        // so the detail page opens only for panels that carry sector information.
                        if (tab.getQuoteInfo().getQuote_data() != null && tab.getQuoteInfo().getQuote_data().getSectorData() != null) {
                            StockDetailActivity.startActivity(mActivity, stockInfo);
                        }
                    }
                });
    }

    private void setTopPage(MarketIndexData indexList, ViewOps holder, Integer page) {
        // Called by the snap helper when the carousel settles on a page. It records the page on
        // the model and resets the indicator views.
        indexList.setPageIndex(page);
        resetIndicator(holder, indexList);
    }

    private void onTopItemClick(MarketIndexData indexList, Integer pos) {
        // Passes the ids of all index stocks plus the tapped position, so the detail page opens on
        // that stock within the full carousel list.
        StockDetailActivity.startActivity(mActivity, new ArrayList<>(StockListUtils.toIdList(indexList.getStocks(), stock -> getStockId(stock))), pos.intValue());
    }

    private static String getStockId(Stock stock) {
        return stock.getId();
    }

    private void resetIndicator(ViewOps holder, MarketIndexData indexList) {
        // Clears and hides the page indicator container.
        LinearLayout ll = (LinearLayout) holder.findView(R.id.container_indicator);
        ll.removeAllViews();
        ll.setVisibility(View.GONE);
        indexList.getPageCount(3);
    }

    private void bindIndexView(final MarketIndexData indexList,
                               final ViewOps<? extends ViewOps> helper) {
        resetIndicator(helper, indexList);
        RecyclerView recyclerView = (RecyclerView) helper.findView(R.id.recycler_view);
        // Divides the screen width less 8dp into three equal columns. For example, a 1080px screen
        // with 8dp equal to 24px gives (1080 - 24) / 3 = 352px per item, and 1056px for the
        // carousel. Integer division drops any remainder.
        int itemWidth = (UiUtil.getScreenWidth(mActivity) - UiUtil.dp2px(8))
                / 3;

        recyclerView.getLayoutParams().width = (itemWidth * 3);
        // The layout manager, snap helper, click listener and adapter are set up only on the first
        // bind of this RecyclerView. Their lambdas capture the indexList passed at that point,
        // which is the single instance made in initData.
        if (recyclerView.getAdapter() == null) {
            recyclerView
                    .setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            MarketTopPageSnapHelper pageSnapHelper = new MarketTopPageSnapHelper();
            pageSnapHelper.attach(recyclerView, pos -> setTopPage(indexList, helper, pos));
            IndexItemClickListener itemClickListener = new IndexItemClickListener(mActivity,
                    pos -> onTopItemClick(indexList, pos));
            itemClickListener.attach(recyclerView);
            recyclerView.setAdapter(new MarketTopAdapter(mActivity, indexList));
        }
        // Every bind redraws all carousel cards, so the quotes merged into indexList since the
        // last bind become visible.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void bindAllStockFilter(final AllStockFilter allStockFilter, ViewOps holder) {
        // Tapping the title opens the full HS_ALL ranking sorted by the field selected in the
        // grid. The direction flag sent is the inverse of sortAscending.
        TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
        tvTitle.setText(allStockFilter.getTitle());
        RxView.clicks(tvTitle)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {

                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        startRankList(allStockFilter,
                                QuoteFieldMapper.getFieldIndex(marketAdapter.getSelectedLabelRes())
                                , !sortAscending);
                    }
                });
        GridView gridView = (GridView) holder.findView(R.id.grid);
        // The grid shares marketAdapter with the rest of the class, so the selected index and
        // label it holds also drive loadRank and bindAllStockItem.
        gridView.setAdapter(marketAdapter);
        // The holder is passed along so the click handler can redraw this exact filter row.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            onFilterItemClick(holder, parent, view, position, id);
        });
    }

    private void bindStockItem(ConnectQuoteItem quoteTab, ViewOps holder) {
        // The trend is null when the stock was never loaded or its soft reference has been
        // cleared, and the TrendView then receives null.
        TimedSoftReference<TrendData> trendDataCache = trendCache
                .get(quoteTab.marketCode + quoteTab.stockCode);
        TrendData trendData = trendDataCache != null ? trendDataCache.get() : null;
        TrendView trendView = (TrendView) holder.findView(R.id.v_trend);
        trendView.setData(trendData);
        // The code is shown as stockCode, a dot, then the upper-cased market code; for example
        // marketCode "ab" and stockCode "123" give "123.AB".
        holder.setGone(R.id.tv_delay)
                .setText(R.id.tv_name, quoteTab.stockName)
                .setText(R.id.tv_code, quoteTab.stockCode + "." + quoteTab.marketCode.toUpperCase())
                .setText(R.id.tv_now, quoteTab.volumeText)
                .setText(R.id.tv_roc, quoteTab.turnoverText)
                .setTextColor(R.id.tv_now, quoteTab.riseFallColor)
                .setTextColor(R.id.tv_roc, quoteTab.riseFallColor);
        // Click handling is delegated to HKMarketFragment.openStockDetail, which is given the row
        // and the whole groupedItems map.
        HKMarketFragment.openStockDetail(holder.getItemView(), quoteTab, groupedItems);
    }

    private void bindAllStockItem(
            AllStockQuote baseQuoteInfo, ViewOps holder) {
        // tv_second is shown with the turnover text only when the selected filter index is above
        // 0. tv_index always shows the selected field's value and colour, which QuoteFieldMapper
        // picks using the label marketAdapter currently has selected.
        holder.setGone(R.id.tv_delay)
                .setText(R.id.tv_name, baseQuoteInfo.stockName)
                .setText(R.id.tv_code,
                        baseQuoteInfo.stockCode + "." + baseQuoteInfo.marketCode.toUpperCase())
                .setText(R.id.tv_now, baseQuoteInfo.volumeText)
                .setVisibility(R.id.tv_second,
                        marketAdapter.getSelectedIndex() > 0 ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_second,
                        marketAdapter.getSelectedIndex() > 0 ? baseQuoteInfo.turnoverText : "")
                .setText(R.id.tv_index,
                        QuoteFieldMapper.getStringValue(baseQuoteInfo, marketAdapter.getSelectedLabelRes()))
                .setTextColor(R.id.tv_now, baseQuoteInfo.riseFallColor)
                .setTextColor(R.id.tv_second, baseQuoteInfo.riseFallColor)
                .setTextColor(R.id.tv_index,
                        QuoteFieldMapper.getColorValue(baseQuoteInfo, marketAdapter.getSelectedLabelRes()));
        HKMarketFragment.openStockDetail(holder.getItemView(), baseQuoteInfo, groupedItems);
    }

    private void bindPercentBar(RiseFallStats indexDataBean,
                                ViewOps holder) {
        MultiPercentBar percentBar = (MultiPercentBar) holder.findView(R.id.percent_bar);
        // The bar is drawn from the whole stats object; each count label below is formatted with
        // the unit_for_homes string.
        percentBar.setData(indexDataBean);
        holder.setText(R.id.tv_rise,
                mActivity.getString(R.string.unit_for_homes, indexDataBean.getRiseCount()));
        // getRateColor is given a fixed positive or negative rate so the rise labels take the
        // rising colour and the fall labels take the falling colour.
        holder.setTextColor(R.id.tv_rise,
                QuoteFormatter.getRateColor(1.0));
        holder.setText(R.id.tv_fall,
                mActivity.getString(R.string.unit_for_homes, indexDataBean.getFallCount()));
        holder.setTextColor(R.id.tv_fall,
                QuoteFormatter.getRateColor(-1.0));
        holder.setText(R.id.tv_rise_limit,
                mActivity.getString(R.string.unit_for_homes, indexDataBean.getRiseLimitCount()));
        holder.setTextColor(R.id.tv_rise_limit,
                QuoteFormatter.getRateColor(1.0));
        holder.setText(R.id.tv_fall_limit,
                mActivity.getString(R.string.unit_for_homes, indexDataBean.getFallLimitCount()));
        holder.setTextColor(R.id.tv_fall_limit,
                QuoteFormatter.getRateColor(-1.0));
        holder.setText(R.id.tv_flat,
                mActivity.getString(R.string.unit_for_homes, indexDataBean.getUpCount()));
        holder.setText(R.id.tv_suspend,
                mActivity.getString(R.string.unit_for_homes, indexDataBean.getSuspendCount()));
    }

    private void bindMarketTitle(final MarketTab titleRes, ViewOps holder) {
        TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
        tvTitle.setText(titleRes.getTitle());
        RxView.clicks(holder.getItemView())
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {

                    @Override
                    public void onNext(Unit unit) {
                        // Only three tags do anything. US_ALL opens the rank list with sort type 1
                        // and false for the direction flag, while CONCEPT_ALL and INDUSTRY_ALL
                        // open the hot plate ranking for their own tag and title. A title with any
                        // other tag ignores taps.
                        switch (titleRes.getTag()) {
                            case "US_ALL":
                                startRankList(titleRes, 1, false);
                                break;
                            case "CONCEPT_ALL":
                                Intent conceptIntent = new Intent(mActivity, HotPlateRankActivity.class);
                                conceptIntent.putExtra("market", "hs");
                                conceptIntent.putExtra("platecode", titleRes.getTag());
                                conceptIntent.putExtra("title", titleRes.getTitle());
                                mActivity.startActivity(conceptIntent);
                                break;
                            case "INDUSTRY_ALL":
                                Intent industryIntent = new Intent(mActivity, HotPlateRankActivity.class);
                                industryIntent.putExtra("market", "hs");
                                industryIntent.putExtra("platecode", titleRes.getTag());
                                industryIntent.putExtra("title", titleRes.getTitle());
                                mActivity.startActivity(industryIntent);
                                break;
                        }
                    }
                });
    }

    /**
     * Opens the rank list for CONNECT_ALL, titled with the hs_shares_all string.
     */
    private void openConnectRank(View view) {
        Intent intent = new Intent(mActivity, StockRankListActivity.class);
        intent.putExtra("market", "hs");
        intent.putExtra("platecode", "CONNECT_ALL");
        intent.putExtra("title", ResourceUtils.getString(R.string.hs_shares_all));
        mActivity.startActivity(intent);
    }

    private void onFilterItemClick(final ViewOps filterHolder, AdapterView parent, View view,
                                   final int position, long id) {
        // A tap on a new position selects it, resets sorting to ascending, redraws the filter row
        // and restarts the rank watch with the new field. A second tap on position 7 opens the
        // popup instead, and a second tap on any other position does nothing.
        if (marketAdapter.getSelectedIndex() != position) {
            marketAdapter.setSelectedIndex(position);
            sortAscending = true;
            slimAdapter.notifyItemChanged(filterHolder.getAdapterPosition());
            loadRank();
        } else if (position == 7) {
            // Set before the popup opens; it stays false until the popup's dismiss override sets
            // it back to true.
            refreshEnabled = false;
            showRankPopup(view);
        }
    }

    private void showRankPopup(View view) {
        if (rankPopup == null) {
            // The anonymous subclass ties the end of the popup to turning list updates back on,
            // whichever way the popup is dismissed.
            rankPopup = new RankIndexPopup(mActivity, (pos, sortType) ->
                    onRankSelected(pos, sortType)) {

                @Override
                public void dismiss() {
                    super.dismiss();
                    refreshEnabled = true;
                }
            };
        }
        rankPopup.showAsDropDown(view);
    }

    private void onRankSelected(int pos, Integer option) {
        // Position 7 is forced as the selected filter, and the option picked in the popup becomes
        // its label. The rank watch then restarts in ascending order.
        marketAdapter.setSelectedIndex(7);
        marketAdapter.setMarketCapLabel(option);
        sortAscending = true;
        loadRank();
    }

    /**
     * The sortAscending parameter hides the field of the same name, so the caller decides the
     * SORT_ASC extra. The tab's tag is sent as platecode.
     */
    private void startRankList(MarketTab rankTab, int optionItem, boolean sortAscending) {
        Intent intent = new Intent(mActivity, StockRankListActivity.class);
        intent.putExtra("market", "hs").putExtra("SORT_TYPE", optionItem)
                .putExtra("SORT_ASC", sortAscending).putExtra("platecode", rankTab.getTag())
                .putExtra("title", rankTab.getTitle());
        mActivity.startActivity(intent);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container,
                             @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The first call lets the base class create the view. After initBaseView has stored
        // rootView, every later call returns that view, so the existing list and its bound items
        // are reused.
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return rootView;
        }
    }

    public void refreshAll() {
        // Clearing first is needed because loadRank, watchStreams and loadMonitor each add new
        // subscriptions to the same composite. Without it, the old polls and streams would keep
        // running alongside the new ones.
        dispose();
        loadRank();
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_CN_INDEX)) {
            // The index streams start only when the index feature is on, which is the same check
            // initData uses before adding the carousel row.
            watchStreams(SingleManager.getUserInfo().getHSQuotePermission());
        }
        loadMonitor();
    }

    /**
     * Collects only the connect stocks whose trend is missing, cleared or stale, and skips the
     * request when none are. It relies on initData having created the CONNECT_ALL list.
     */
    public void requestTrends() {
        HashSet<Stock> stocks = new HashSet<>();
        for (TaggedItem tag : groupedItems.get("CONNECT_ALL")) {
            if (tag instanceof ConnectQuoteItem) {
                ConnectQuoteItem quote = (ConnectQuoteItem) tag;
                if (needsTrendRefresh(quote.marketCode + quote.stockCode)) {
                    stocks.add(Stock.newStock(quote.marketCode, quote.stockCode));
                }
            }
        }
        if (!stocks.isEmpty()) {
            // A one-shot request whose subscription goes into the composite, so dispose() can
            // cancel it. Successful results reach onTrendData on the main thread.
            disposables.add(QuoteModelHelper.getQuoteManager()
                    .requestStream(QuoteManager.buildMultipleTimeSharingStream(stocks, 1,
                            SingleManager.getUserInfo().getQuotePermission("hs")))
                    .filter(HSMarketFragment::isTimeSharingOk)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(stream -> this.onTrendData(stream)));
        }
    }

    private void loadRank() {
        // Stops the previous rank watch so a filter change does not leave two streams feeding
        // groupedItems.
        if (rankDisposable != null && !rankDisposable.isDisposed()) {
            rankDisposable.dispose();
        }
        int quotePermission = SingleManager.getUserInfo().getHSQuotePermission();
        List<RankInfo> rankInfos = new ArrayList<>();
        rankInfos.add(new RankInfo("hs", "CONCEPT_ALL", 1, 1, 0
                , 6, 0, quotePermission));
        rankInfos.add(new RankInfo("hs", "INDUSTRY_ALL", 1, 1, 0
                , 6, 0, quotePermission));
        // HS_ALL is the only rank whose sort field and direction follow the filter grid; the other
        // three requests use fixed arguments.
        rankInfos.add(new RankInfo("hs", "HS_ALL", QuoteFieldMapper.getFieldIndex(marketAdapter.getSelectedLabelRes())
                , sortAscending ? 1 : 0
                , 0, 5, 0, quotePermission));
        rankInfos.add(new RankInfo("hs", "CONNECT_ALL", 1, 1, 0, 5, 0
                , quotePermission));
        MultipleRankStream stream = QuoteManager.buildMultipleRankStream("hsmarketfragment", rankInfos);
        // For permission 1 the frequency passed is 0; every other permission uses the configured
        // market rank frequency.
        int freq = quotePermission == 1 ?
                0 : GlobalSettingManager.getInstance().getMarketRankFreq();
        // Unsuccessful or empty updates are filtered out. doOnNext runs onRankUpdate on the main
        // thread before onNext calls refreshList, so the sections are rebuilt before the list is
        // flattened.
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(stream, freq)
                .filter(this::checkRankStream)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onRankUpdate)
                .subscribe(new NextObserver<MultipleRankStream>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept in two places: as rankDisposable, so the next
                        // loadRank can cancel this watch alone, and in the composite, so dispose()
                        // stops it with everything else.
                        disposables.add(rankDisposable = d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this subscription, so rank updates stop until loadRank
                        // runs again through refreshAll or a filter change.
                        Logger.warn(TAG, e.toString());
                    }

                    @Override
                    public void onNext(MultipleRankStream realtimeStream) {
                        refreshList();
                    }
                });
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is closed without waiting for data; the new data arrives later
        // through the streams that refreshAll starts.
        getActivity().runOnUiThread(() -> finishRefresh(refreshLayout));
        refreshAll();
    }

    private static void finishRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment cancels every subscription in the composite.
        dispose();
    }

    private void dispose() {
        // clear() disposes the current subscriptions but leaves the composite open for the adds
        // made on the next refreshAll.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_base;
    }

    private void initData() {
        // Runs only on the first visible change, after initBaseView has created slimAdapter.
        if (initialized) {
            return;
        }
        initialized = true;
        marketAdapter = new RankFilterAdapter(mActivity);
        indexList = new MarketIndexData("hs");
        scmInfoItem = new ScmInfoItem();
        entranceItem = new MarketEntrance();
        // With the feature on, the initial list is six rows: indexList, the entrance, the info
        // card, the concept title, the industry title and the filter header. With the feature off
        // it is five rows. CONNECT_ALL starts out empty.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_CN_INDEX)) {
            baseItems.add(indexList);
        }
        baseItems.add(entranceItem);
        baseItems.add(scmInfoItem);
        groupedItems.put("CONCEPT_ALL", new ArrayList<>());
        groupedItems.get("CONCEPT_ALL").add(new MarketTab("CONCEPT_ALL", "hs"));
        groupedItems.put("INDUSTRY_ALL", new ArrayList<>());
        groupedItems.get("INDUSTRY_ALL").add(new MarketTab("INDUSTRY_ALL", "hs"));
        groupedItems.put("CONNECT_ALL", new ArrayList<>());
        groupedItems.put("HS_ALL", new ArrayList<>());
        groupedItems.get("HS_ALL").add(allStockFilter);
        displayItems.addAll(baseItems);
        displayItems.addAll(groupedItems.get("CONNECT_ALL"));
        displayItems.addAll(groupedItems.get("CONCEPT_ALL"));
        displayItems.addAll(groupedItems.get("INDUSTRY_ALL"));
        displayItems.addAll(groupedItems.get("HS_ALL"));
        // The adapter is given the shared list itself; later changes reach the screen through
        // refreshList notifications.
        slimAdapter.setData(displayItems);
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        // Becoming visible builds the skeleton once and restarts every live source. Becoming
        // hidden stops them all.
        if (isVisible) {
            initData();
            refreshAll();
        } else {
            dispose();
        }
    }

    @Override
    public void onLongPressing(int state, TimeSharingData timeSharingData) {
        // State 1 turns off pull-to-refresh and suppresses layout, so the list cannot move while a
        // chart is held; any other state turns both back on.
        refreshLayout.setEnableRefresh(state != 1);
        try {
            recyclerView.suppressLayout(state == 1);
        } catch (IllegalStateException e) {
            // Only the layout part can fail here; the refresh setting above has already been
            // applied.
            Logger.warn(TAG, "onLongPressing;IllegalStateException:" + e.toString());
        }
    }

    private void watchStreams(int quotePermission) {
        // Both index streams are built from the carousel's stock list. The realtime frequency and
        // push setting depend on permission: 0 uses the delayed-quote frequency with push off, 1
        // uses frequency 0 with push off, and any other value uses the resend frequency with push
        // on.
        RealtimeStream realtimeStream =
                QuoteManager.buildRealtimeStream((Collection) indexList.getStocks(), 1,
                        quotePermission);
        int freq;
        if (quotePermission == 0) {
            freq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            realtimeStream.setSubscribeEnable(false);//查询静态数据
        } else if (quotePermission == 1) {
            realtimeStream.setSubscribeEnable(false);//查询静态数据
            freq = 0;
        } else {
            freq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            realtimeStream.setSubscribeEnable(true);
        }
        // Only successful updates that come from the data source pass through. The subscription is
        // bound to the lifecycle and also added to the composite, and errors are only printed.
        disposables.add(QuoteModelHelper.getQuoteManager()
                .beginWatchStream(realtimeStream, freq)
                .filter(HSMarketFragment::isRealtimeReady)
                .compose(ThreadSwitcher.defaultTransformer())
                .compose(bindToLifecycle())
                .subscribe(realtimeStream1 -> this.onRealtimeUpdate(realtimeStream1)
                        , Throwable::printStackTrace));
        //分时
        disposables.add(QuoteModelHelper.getQuoteManager()
                .beginWatchStream(
                        QuoteManager.buildMultipleTimeSharingStream((Collection) indexList.getStocks(),
                                1, quotePermission),
                        quotePermission == 1 ? 0 :
                                GlobalSettingManager.getInstance().getTrendFreq())
                .filter(HSMarketFragment::isTimeSharingSuccess)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stream -> this.onTimeSharingUpdate(stream)));
    }

    private static boolean isRealtimeReady(RealtimeStream realtimeStream1) {
        // Both conditions must hold; an update that succeeded but is not from the data source is
        // dropped.
        return realtimeStream1.isSuccessed() && realtimeStream1.isDataSource();
    }

    private static boolean isTimeSharingOk(MultipleTimeSharingStream multipleTimeSharingStream) {
        return multipleTimeSharingStream.isSuccessed();
    }

    private boolean checkRankStream(MultipleRankStream multipleRankStream) {
        // The error is logged only for failed updates. Successful updates with a null rank list
        // are dropped without a log.
        if (!multipleRankStream.isSuccessed()) {
            Logger.warn(TAG, multipleRankStream.getError().toString());
        }
        return multipleRankStream.isSuccessed() && multipleRankStream.getRankInfoList() != null;
    }

    private static boolean isTimeSharingSuccess(MultipleTimeSharingStream timeSharingStream) {
        return timeSharingStream.isSuccessed();
    }

    private void onRealtimeUpdate(RealtimeStream realtimeStream) {
        // Each quote is merged into indexList even while updates are paused, so the data is
        // current the next time the carousel row is bound.
        if (realtimeStream.getInfos() != null) {
            for (QuoteInfo info : realtimeStream.getInfos()) {
                indexList.putQuoteInfo(info);
            }
            if (refreshEnabled) {
                slimAdapter.notifyItemChanged(0);
            }
        }
    }

    private void onTimeSharingUpdate(MultipleTimeSharingStream multipleTimeSharingStream) {
        for (Map.Entry<String, List<com.yx.quote.domainmodel.model.quote.data.TimeSharingData>> entry : multipleTimeSharingStream.getDataInfos()
                .entrySet()) {
            // Every entry key is turned into a Stock, and its time-sharing points into a TrendData
            // stored under that same key.
            indexList.putTrendData(
                    TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue()),
                    entry.getKey());
        }
        if (refreshEnabled) {
            slimAdapter.notifyItemChanged(0);
        }
    }

    private void onTrendData(MultipleTimeSharingStream multipleTimeSharingStream) {
        for (Map.Entry<String, List<com.yx.quote.domainmodel.model.quote.data.TimeSharingData>> entry : multipleTimeSharingStream.getDataInfos()
                .entrySet()) {
            // Each entry replaces the old cache entry with a new soft reference, which
            // needsTrendRefresh then treats as fresh.
            trendCache.put(entry.getKey(),
                    new TimedSoftReference<>(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue()))
            );
        }
        if (refreshEnabled) {
            // setData rebinds every row, so the connect rows pick up their new trends from the
            // cache.
            slimAdapter.setData(displayItems);
        }
    }

    private void onRankUpdate(MultipleRankStream rankStream) {
        for (RankInfo rankInfo : rankStream.getRankInfoList()) {
            // A code with no data is skipped, so its section keeps the rows it had before instead
            // of turning empty.
            if (rankInfo.getDatas() == null || rankInfo.getDatas().size() == 0) {
                continue;
            }
            // The code must be one of the four keys set in initData, because the list is looked up
            // here and used without a null check.
            groupedItems.get(rankInfo.getCode()).clear();
            switch (rankInfo.getCode()) {
                case "CONNECT_ALL":
                    for (QuoteInfo info : rankInfo.getDatas()) {
                        groupedItems.get(rankInfo.getCode()).add(new ConnectQuoteItem(rankInfo.getCode(), info));
                    }
                    break;
                case "HS_ALL":
                    // The filter header is put back first, so it stays at the top of the HS_ALL
                    // section after the rows are cleared.
                    groupedItems.get(rankInfo.getCode()).add(allStockFilter);
                    for (QuoteInfo info : rankInfo.getDatas()) {
                        groupedItems.get(rankInfo.getCode())
                                .add(new AllStockQuote(rankInfo.getCode(), info));
                    }
                    updateOverview(rankInfo);
                    break;
                // CONCEPT_ALL and INDUSTRY_ALL end up here: a title row followed by one panel per
                // quote. Panels take one column each, so six results make one title row and two
                // rows of three.
                default:
                    groupedItems.get(rankInfo.getCode()).add(new MarketTab(rankInfo.getCode(), "hs"));
                    for (QuoteInfo info : rankInfo.getDatas()) {
                        groupedItems.get(rankInfo.getCode())
                                .add(new HotPanelItem(rankInfo.getCode(), info));
                    }
                    break;
            }
        }
        // After every rank update the connect trends are checked, and any that are missing or
        // stale are fetched.
        requestTrends();
    }

    private void updateOverview(RankInfo rankInfo) {
        // Created on the first HS_ALL update and then reused; each update replaces its data.
        if (overviewItem == null) {
            overviewItem = new MarketBreadth("hs");
        }
        overviewItem.updateRankInfo(rankInfo);
    }

    public void refreshList() {
        // Nothing is rebuilt or notified while the rank popup is open (refreshEnabled false) or
        // while the list scrolls. The next rank update rebuilds the list.
        if (!refreshEnabled || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The old size is kept so the tail can be reported as inserted or removed after the
        // rebuild.
        int oldSize = displayItems.size();
        displayItems.clear();
        // The order must match initData: base items, connect, concept, industry, then the breadth
        // chart when present, then HS_ALL.
        displayItems.addAll(baseItems);
        displayItems.addAll(groupedItems.get("CONNECT_ALL"));
        displayItems.addAll(groupedItems.get("CONCEPT_ALL"));
        displayItems.addAll(groupedItems.get("INDUSTRY_ALL"));
        if (overviewItem != null) {
            displayItems.add(overviewItem);
        }
        displayItems.addAll(groupedItems.get("HS_ALL"));
        List<TaggedItem> connectItems = groupedItems.get("CONNECT_ALL");
        // the connect section directly follows the base items
        int start = connectItems.isEmpty() ? baseItems.size() : displayItems.indexOf(connectItems.get(0));
        int newSize = displayItems.size();
        // Rows before the connect section are not reported here; they are refreshed by their own
        // notify calls. Example: the old size is 6, and the new size is 3 base + 5 connect + 7
        // concept + 7 industry + 1 chart + 6 HS_ALL = 29, with start 3. Rows 3 to 5 are reported
        // as changed and 23 rows from index 6 as inserted.
        slimAdapter.notifyItemRangeChanged(start, Math.min(oldSize, newSize) - start);
        if (newSize > oldSize) {
            slimAdapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
        } else if (newSize < oldSize) {
            slimAdapter.notifyItemRangeRemoved(newSize, oldSize - newSize);
        }
    }

    private static boolean isResponseSuccess(BaseResponse baseResponse) throws Throwable {
        // Used as a filter so that failed info responses never reach the card.
        return baseResponse.isSuccess();
    }

    private static boolean hasRankInfo(MultipleRankStream multipleRankStream) throws Throwable {
        // Used as a filter so that onHotEtfRank always receives a non-empty rank list.
        return app.util.EmptyCheckUtil.isNotEmptyCollection(multipleRankStream.getRankInfoList());
    }

    // a cached trend is reloaded when missing, collected or older than one minute
    private boolean needsTrendRefresh(String code) {
        TimedSoftReference<TrendData> cacheData = trendCache.get(code);
        return (cacheData == null || cacheData.get() == null
                || cacheData.isExpired(60 * 1000));
    }

    private void openHotEtf() {
        // With a cached ETF the page opens at once. Otherwise the first hot ETF is fetched and the
        // page opens when it arrives.
        if (hotEtfQuote != null) {
            ETFRankActivity.start(
                    mActivity,
                    "hs",
                    hotEtfQuote.getStock().getName(),
                    hotEtfQuote.getStock().getCode(),
                    "");
        } else {
            // A new tap cancels any lookup that is still pending, so only one result can open the
            // page.
            if (etfDisposable != null) {
                etfDisposable.dispose();
            }
            int quotePermission = SingleManager.getUserInfo().getQuotePermission("hs");
            List<RankInfo> rankInfos = new ArrayList<>();
            rankInfos.add(new RankInfo("hs", "HOTETFFIRST_ALL", 1, 1, 0
                    , 1, 0, quotePermission));
            MultipleRankStream stream = QuoteManager
                    .buildMultipleRankStream("hot_etf_all", rankInfos);
            // A one-shot request, disposed when the fragment pauses. It ignores empty results and
            // sends errors to onRankError.
            etfDisposable = QuoteModelHelper.getQuoteManager().requestStream(stream)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.PAUSE))
                    .filter(HSMarketFragment::hasRankInfo)
                    .subscribe(this::onHotEtfRank, this::onRankError);
        }
    }

    private void showSzTips(View view) {
        // Shows the sz_tips text in a dialog whose only button uses the i_know text.
        DialogHelper.buildDialog(mActivity, null, ResourceUtils.getString(R.string.sz_tips),
                ResourceUtils.getString(R.string.i_know), null, "", null, 0, false, 3);
    }

    private void onHotEtfRank(MultipleRankStream multipleRankStream) {
        // The quote is cached before the page opens, so later taps skip the network request.
        hotEtfQuote = multipleRankStream.getRankInfoList().get(0).getQuoteInfo(0);
        ETFRankActivity.start(
                mActivity,
                "hs",
                hotEtfQuote.getStock().getName(),
                hotEtfQuote.getStock().getCode(),
                "");
    }

    private void onRankError(Throwable throwable) throws Throwable {
        Logger.error(TAG, throwable);
    }

    private void loadMonitor() {
        // Polls the info endpoint every market-rank-frequency seconds, starting at once. The
        // subscription ends on destroy and is also cleared by dispose(), so each refreshAll starts
        // a fresh poll. Unsuccessful responses are dropped.
        Observable.interval(0L,
                GlobalSettingManager.getInstance().getMarketRankFreq(), TimeUnit.SECONDS)
                .flatMap(timestamp -> queryFinanceInfo(timestamp))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .filter(HSMarketFragment::isResponseSuccess)
                .subscribe(new NextObserver<BaseResponse<ScmResponse>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.warn(TAG, e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<ScmResponse> baseResponse) {
                        super.onNext(baseResponse);
                        scmInfoItem.setData(baseResponse.getData());
                        // The card is redrawn only if it is in the displayed list and updates are
                        // not paused; the stored data shows up at the next bind either way.
                        if (displayItems.contains(scmInfoItem)) {
                            int index = displayItems.indexOf(scmInfoItem);
                            if (refreshEnabled) {
                                slimAdapter.notifyItemChanged(index);
                            }
                        }
                    }
                });
    }

    private static ObservableSource<BaseResponse<ScmResponse>> queryFinanceInfo(Long timestamp) throws Throwable {
        // The tick value is ignored; every tick makes a new loader and the same query.
        return new MarketLoader().queryScmFinanceInfo("2");
    }


    private void bindMonitorCard(final MonitorCenterItem data,
                                 ViewOps viewInjector) {
        // Both click listeners are attached before the early return, so the title still opens the
        // monitor when there is no notification.
        viewInjector.setOnClickListener(R.id.tv_title, (v) -> {
            onMonitorTitleClick(v);
        });
        viewInjector.setOnClickListener(R.id.monitor_content_view, (v) -> {
            onMonitorContentClick(data, v);
        });
        SignalNotification messageBean = data.getNotification();
        // Without a notification the content block is hidden, and because a hidden view takes no
        // taps, onMonitorContentClick can only run when a notification exists.
        if (messageBean == null) {
            viewInjector.setVisibility(R.id.monitor_content_view, View.GONE);
            return;
        } else {
            viewInjector.setVisibility(R.id.monitor_content_view, View.VISIBLE);
        }
        TextView tvTime = (TextView) viewInjector.findView(R.id.tv_time);
        AutoSizeTextView tvStockName = (AutoSizeTextView) viewInjector.findView(R.id.tv_stock_name);
        TextView tvType = (TextView) viewInjector.findView(R.id.tv_type);
        AutoSizeTextView tvData1 = (AutoSizeTextView) viewInjector.findView(R.id.tv_data_1);
        AutoSizeTextView tvData2 = (AutoSizeTextView) viewInjector.findView(R.id.tv_data_2);
        int riseDropType = messageBean.getColor();
        // The notification's Unix time is shown as hours, minutes and seconds. The type label and
        // both data views all take the colour that YxUtils picks for the notification's colour
        // type.
        tvTime.setText(DateUtil.formatTime(messageBean.getUnixTime(), "HH:mm:ss"));
        tvStockName.setText(messageBean.getStockName());
        tvType.setText(messageBean.getSignalName());
        tvType.setTextColor(YxUtils.getChangeColor(mActivity, riseDropType));
        tvData1.setTextColor(YxUtils.getChangeColor(mActivity, riseDropType));
        tvData2.setTextColor(YxUtils.getChangeColor(mActivity, riseDropType));
        String template = messageBean.getDescribe();
        SignalData signalData = null;
        // The describe text is JSON parsed into SignalData with Gson; an empty describe leaves
        // signalData null, and both data views are then hidden.
        if (!TextUtils.isEmpty(template)) {
            signalData = SingleManager.getGson().fromJson(template, SignalData.class);
        }
        if (signalData == null) {
            tvData1.setVisibility(View.GONE);
            tvData2.setVisibility(View.GONE);
        } else {
            String zhenfu = signalData.getAmplitude();
            String nowPrice = signalData.getPrice();
            String totalCount = signalData.getLots();
            String totalPrice = signalData.getTradePrice();
            String beishu = signalData.getMultiple();
            // The signal id decides which two values fill the data views. Ids 1–2 show zhenfu and
            // nowPrice, 3–4 show only zhenfu, 5–6 show totalCount and totalPrice, 7–9 show beishu
            // then zhenfu, and any other id shows nowPrice then zhenfu. Each view is hidden when
            // its string is empty.
            switch (messageBean.getSignalId()) {
                case 1:
                case 2:
                    tvData1.setVisibility(TextUtils.isEmpty(zhenfu) ? View.GONE : View.VISIBLE);
                    tvData1.setText(zhenfu);
                    tvData2.setVisibility(
                            TextUtils.isEmpty(nowPrice) ? View.GONE : View.VISIBLE);
                    tvData2.setText(nowPrice);
                    break;
                case 3:
                case 4:
                    tvData1.setVisibility(TextUtils.isEmpty(zhenfu) ? View.GONE : View.VISIBLE);
                    tvData1.setText(zhenfu);
                    tvData2.setVisibility(View.GONE);
                    break;
                case 5:
                case 6:
                    tvData1.setVisibility(
                            TextUtils.isEmpty(totalCount) ? View.GONE : View.VISIBLE);
                    tvData1.setText(totalCount);
                    tvData2.setVisibility(
                            TextUtils.isEmpty(totalPrice) ? View.GONE : View.VISIBLE);
                    tvData2.setText(totalPrice);
                    break;
                case 7:
                case 8:
                case 9:
                    tvData1.setVisibility(TextUtils.isEmpty(beishu) ? View.GONE : View.VISIBLE);
                    tvData1.setText(beishu);
                    tvData2.setVisibility(TextUtils.isEmpty(zhenfu) ? View.GONE : View.VISIBLE);
                    tvData2.setText(zhenfu);
                    break;
                default:
                    tvData1.setVisibility(
                            TextUtils.isEmpty(nowPrice) ? View.GONE : View.VISIBLE);
                    tvData1.setText(nowPrice);
                    tvData2.setVisibility(
                            TextUtils.isEmpty(zhenfu) ? View.GONE : View.VISIBLE);
                    tvData2.setText(zhenfu);
                    break;
            }
        }
    }

    private void onMonitorTitleClick(View v) {
        // A logged-in user goes straight to the monitor page. Otherwise the login page opens, and
        // onLoginResult opens the monitor afterwards.
        if (SingleManager.getUserInfo().isLogin()) {
            MonitorElfActivity.launch(mActivity, 2);
        } else {
            ((BaseActivity) mActivity).startActivityForResult(
                    new Intent(mActivity, LoginActivity.class),
                    (activity, requestCode, resultCode, data) -> {
                        onLoginResult(activity, requestCode, resultCode, data);
                    });
        }
    }

    private void onMonitorContentClick(MonitorCenterItem data,
                                       View v) {
        String stockCode = data.getNotification().getStockCode();
        // The detail page opens only for a non-null code longer than two characters; other taps
        // are ignored.
        if (null != stockCode && stockCode.length() > 2) {
            StockDetailActivity.startActivity(mActivity, Stock.newStock(stockCode));
        }
    }

    private void onLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // The monitor opens only when the login page returned RESULT_OK and the user is now logged
        // in.
        if (resultCode == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
            MonitorElfActivity.launch(mActivity, 2);
        }
    }
}
