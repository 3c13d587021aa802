/*
 * Renders the Hong Kong market page as one grid RecyclerView whose rows come from displayList,
 * where the class of each entry picks its layout and bind method. loadEntrances builds the fixed
 * header rows and the three rank groups in groupMap once. reload then starts rank polling and,
 * when the index feature is on, realtime and time-sharing watches for the index cards. Rank
 * results rewrite groupMap before the switch to the main thread, refreshDisplayList then
 * reassembles displayList, and MAIN_ALL rows fetch intraday trend lines into a timed
 * soft-reference cache. autoScrollEnabled holds back row updates while the user scrolls or the
 * rank popup is open, and every quote stream subscription is kept in disposables, which is cleared
 * on hide, stop and reload.
 */
package com.fentalor.stock.module.quote.market;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.DateUtil;
import app.util.EmptyCheckUtil;
import app.util.UiUtil;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetStateListener;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.ExtendedQuoteItem;
import com.fentalor.stock.bean.market.FlaggedMarketTab;
import com.fentalor.stock.bean.market.IpoTab;
import com.fentalor.stock.bean.market.MarketBreadth;
import com.fentalor.stock.bean.market.MarketIndexData;
import com.fentalor.stock.bean.market.MarketTab;
import com.fentalor.stock.bean.market.ModuleEntranceItem;
import com.fentalor.stock.bean.market.ModuleEntrancePage;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.bean.market.QuoteTab;
import com.fentalor.stock.bean.market.TaggedItem;
import com.fentalor.stock.bean.market.WarrantQuoteItem;
import com.fentalor.stock.module.quote.api.bean.AnalyseItem;
import com.fentalor.stock.module.quote.api.bean.MonitorItem;
import com.fentalor.stock.module.quote.api.bean.RecommendNewStock;
import com.fentalor.stock.module.quote.market.adapter.MarketTopAdapter;
import com.fentalor.stock.module.quote.market.adapter.RankFilterAdapter;
import com.fentalor.stock.module.quote.market.listener.IndexItemClickListener;
import com.fentalor.stock.module.quote.market.util.MarketTopPageSnapHelper;
import com.fentalor.stock.module.quote.market.view.MarketDecoration;
import com.fentalor.stock.module.quote.market.view.MarketOverviewView;
import com.fentalor.stock.module.quote.market.view.RankIndexPopup;
import com.fentalor.stock.module.quote.market.view.RecommendTextView;
import com.fentalor.stock.module.quote.monitor.MonitorElfActivity;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalData;
import com.fentalor.stock.module.quote.monitor.api.bean.SignalNotification;
import com.fentalor.stock.module.quote.optional.views.HKMarketAccountGuideView;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.module.web.OpenAccountActivity;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.StockListUtils;
import com.fentalor.stock.utils.StockTradeUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.AutoSizeTextView;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.NotificationBarHelper;
import com.fentalor.stock.views.StockMarqueeView;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.finance.QuoteFormatter;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.tasks.TaskFutures;

import feature.FeatureKey;

import viewholder.ViewOps;

import com.jakewharton.rxbinding4.view.RxView;

import router.LinkOpener;

import tracker.EventTracker;

import app.settings.GlobalSettingManager;

import app.quote.render.QuoteFieldMapper;

/**
 * Acts as its own pull-to-refresh listener (registered in initBaseView); onNetStateChanged and
 * onLongPressing serve the other two interfaces.
 */
public class HKMarketFragment extends BaseFragment implements OnRefreshListener, NetStateListener, TrendView.LongPressListener {
    private View rootView;
    private SlimAdapter adapter;
    private RankFilterAdapter tabAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private NotificationBar noticeBar;
    private String cachePath = GlobalConfig.cacheDir + File.separator + "CACHE_MODULE_HK_MARKET.json";
    /**
     * The same instance is given to the decoration, the span lookup and adapter.setData, and
     * refreshDisplayList clears and refills it in place rather than replacing it.
     */
    private List<TaggedItem> displayList = new ArrayList<>();
    /**
     * Rows that start every rebuild: the index card page when MARKET_HK_INDEX is enabled, then the
     * entrance grid. Filled once in loadEntrances.
     */
    private List<TaggedItem> headerList = new ArrayList<>();
    /**
     * Maps a rank code to its rows. Element 0 is the group's header tab and the rest are quote
     * items. The LinkedHashMap keeps insertion order; the synchronized wrapper covers map calls
     * only, because onRankStream writes here before results move to the main thread.
     */
    private Map<String, List<TaggedItem>> groupMap = Collections.synchronizedMap(new LinkedHashMap<>());
    private ModuleEntrancePage entrancePage;//模块入口
    private MarketIndexData indexPageData; //顶部指数
    /**
     * Rise/fall breadth row. It stays null, and so stays out of the list, until the first
     * non-empty HK_ALL rank result arrives.
     */
    private MarketBreadth overviewData;

    private boolean hasDailyAnalyse;

    /**
     * Created on first use in showRankPopup and then reused for every later opening.
     */
    private RankIndexPopup rankIndexPopup;
    /**
     * Holds the realtime, time-sharing, trend and rank subscriptions so that dispose() can stop
     * them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The only header object of the HK_ALL group. onRankStream adds this same instance back after
     * each clear instead of a new tab, so the filter row keeps one identity across refreshes.
     */
    private FlaggedMarketTab hkAllItem = new FlaggedMarketTab("HK_ALL", "hk");

    /**
     * Keyed by market code followed by stock code, for example "hk" + "12345" gives "hk12345".
     * onTrendDataStream stores the stream's own map keys, so lookups only hit when those keys use
     * the same form.
     */
    private Map<String, TimedSoftReference<TrendData>> trendCache = new HashMap<>(); // 分时线缓存

    /**
     * True only while the list is idle and the rank popup is closed. Stream callbacks skip adapter
     * notifications while it is false, so rows are not redrawn under a moving finger.
     */
    private boolean autoScrollEnabled = true;

    /**
     * Sort direction for the HK_ALL rank, sent as 1 when true and 0 when false. Every tab change
     * resets it to true.
     */
    private boolean sortDescending = true;

    /**
     * The current rank watch. It is disposed before a new one starts so that only one rank poll
     * runs at a time.
     */
    private Disposable rankSubscription;

    /**
     * Makes loadEntrances run its setup once even though onVisibleChange calls it each time the
     * page is shown.
     */
    private boolean initialized = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_base;
    }

    @Override
    protected void initBaseView(View rootView) {
        // Kept so onCreateView can return the same view again instead of inflating a new one.
        this.rootView = rootView;
        rootView.findViewById(R.id.powered_divider).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.powered_tv).setVisibility(View.VISIBLE);

        // Created before the list because bindFilter, bindAllStockItem and loadRankStreams all
        // read its selected tab.
        tabAdapter = new RankFilterAdapter(mActivity);

        //下拉刷新
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Load-more is turned off; the list only supports pull-down refresh.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);

        //初始化RecyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        RecyclerUtils.setup(recyclerView);
        recyclerView.addItemDecoration(new MarketDecoration(displayList));

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Three columns in total. A QuoteTab (hot industry panel) takes one column and every other
        // row takes all three, so six industry panels fill two rows of three. The size check
        // returns the full width for positions past the list end.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < displayList.size())
                    if (displayList.get(position) instanceof QuoteTab)
                        return 1;
                return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Each data class is bound to one row layout and one bind method, so the concrete class of
        // each displayList entry decides how that row is drawn.
        adapter = SlimAdapter.create()
                .register(R.layout.layout_market_index, MarketIndexData.class, this::bindIndexItem)
                .register(R.layout.item_us_market_overview, MarketBreadth.class, this::bindOverview)
                .register(R.layout.layout_market_entrance2, ModuleEntrancePage.class, this::bindEntranceList)
                .register(R.layout.market_title_view, MarketTab.class, this::bindTitle)
                .register(R.layout.market_month_stock_item, ExtendedQuoteItem.class, this::bindMonthlyStock)
                .register(R.layout.market_all_stock_filter, FlaggedMarketTab.class, this::bindFilter)
                .register(R.layout.ipo_center, IpoTab.class, this::bindIpoCenter)
                .register(R.layout.monitor_center, MonitorItem.class, this::bindMonitor)
                .register(R.layout.analyse_daily, AnalyseItem.class, this::bindAnalyse)
                .register(R.layout.hot_panel_item, QuoteTab.class, this::bindHotPanel)
                .register(R.layout.market_stock_item, QuoteItem.class, this::bindStockItem)
                .register(R.layout.market_all_stock_item, WarrantQuoteItem.class, this::bindAllStockItem)
                .attachTo(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling sets the flag to false, and returning to idle sets it back to
                // true.
                autoScrollEnabled = newState == RecyclerView.SCROLL_STATE_IDLE;

            }
        });
        noticeBar = rootView.findViewById(R.id.option_notice_bar);
        noticeBar.setMarqueeMaxLine(1);
        noticeBar.setOnMarqueeListener(new NotificationBar.MarqueeListener<NotificationBar.MarqueeItem>() {
            @Override
            public void onClick(NotificationBar.MarqueeItem item, int index) {
                // Only the marquee item whose getIndex() is 3 reacts to a click: it re-requests
                // user permissions with a loading indicator, which then triggers a refresh.
                if (item.getIndex() == 3)
                    requestPermission(true);
            }

            @Override
            public void onClose(NotificationBar.MarqueeItem item, int index) {
                // Closing an item is handed to NotificationBarHelper along with this listener.
                NotificationBarHelper.onClose(this, item, index);
            }
        });

        // Tied to the fragment lifecycle through toAutoLifecycleObservable; each user state change
        // redraws the permission notice bar on the main thread.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, UserManager.UserStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<UserManager.UserStateEvent>() {
                    @Override
                    public void onNext(UserManager.UserStateEvent userStateEvent) {
                        updateNoticeBar();
                    }
                });
    }

    ////////////////////////////////////////指数、报价建议等///////////////////////////////////////////

    private void bindIndexItem(MarketIndexData item, ViewOps<? extends ViewOps> helper) {
        // The index page row is drawn by bindIndexPage.
        bindIndexPage(item, helper);
    }

    private void bindOverview(MarketBreadth item, ViewOps<? extends ViewOps> helper) {
        helper.setText3(R.id.fall_count_tv, item.getFallCountText());
        helper.setText3(R.id.rise_count_tv, item.getRiseCountText());
        helper.setText3(R.id.time_tv, item.getUpdateTime());
        // The breadth chart takes its data straight from the MarketBreadth row.
        MarketOverviewView view = (MarketOverviewView) helper.findView(R.id.market_overview);
        view.setChartData(item.getChartData());
    }

    //模块入口的列表
    private void bindEntranceList(ModuleEntrancePage item, ViewOps<? extends ViewOps> helper) {

        // Height fits the nested five-column grid exactly: rows = ceil(n / 5) via (n + 4) / 5. For
        // example, 7 entries give 2 rows, so the height is 2 × 68dp + 8dp.
        int verticalSpace = UiUtil.dp2px(8);
        int itemHeight = UiUtil.dp2px(68);
        int viewHeight = (item.getEntranceItemList().size() + 4) / 5 * itemHeight + verticalSpace;
        RecyclerView container = (RecyclerView) helper.findView(R.id.market_entrance_rv);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Layout params are written only when the height actually changes, so a rebind with the
        // same count does not request another layout.
        if (params.height != viewHeight) {
            params.height = viewHeight;
            container.setLayoutParams(params);
        }
        // The nested adapter and its five-column manager are created on the first bind only; later
        // binds reuse them and only swap the data.
        if (container.getAdapter() == null) {
            container.setLayoutManager(new GridLayoutManager(mActivity, 5));
            SlimAdapter.create()
                    .register(R.layout.item_entrance_hk, ModuleEntranceItem.class, this::bindEntranceItem)
                    .attachTo(container)
                    .setData(item.getEntranceItemList());

        }
        SlimAdapter adapter = (SlimAdapter) container.getAdapter();
        adapter.setData(item.getEntranceItemList());
    }

    private void bindFilter(final FlaggedMarketTab item, ViewOps helper) {
        TextView titleTv = (TextView) helper.findView(R.id.tv_title);
        // The filter row's title opens the full ranking, sorted by the selected tab's field and in
        // the opposite direction of sortDescending.
        titleTv.setText(item.getTitle());
        RxView.clicks(titleTv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        openRankList(item, QuoteFieldMapper.getFieldIndex(tabAdapter.getSelectedLabelRes()), !sortDescending);
                    }
                });

        GridView gridView = (GridView) helper.findView(R.id.grid);
        // The grid shares the single tabAdapter, so the tab selection survives rebinds of this
        // row.
        gridView.setAdapter(tabAdapter);
        gridView.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long id) -> {
            onTabSelected(helper, adapterView, view, position, id);
        });
    }

    private void bindHotPanel(final QuoteTab item, ViewOps adapter) {
        // The panel shows the industry's name and change; the percent and stock name come from the
        // QuoteInfo that QuoteFormatter.getQuoteInfo derives from it.
        QuoteInfo quoteInfo = item.getQuoteInfo();
        final Stock stock = quoteInfo.getStock();
        adapter.setText3(R.id.tv_panel_name, stock.getName());
        adapter.setText3(R.id.tv_roc, QuoteFormatter.formatRoc(item.getQuoteInfo()));
        adapter.setTextColor3(R.id.tv_roc, QuoteFormatter.getRocColor(item.getQuoteInfo()));
        adapter.setText3(R.id.tv_stock_percent, QuoteFormatter.formatPercent(QuoteFormatter.getQuoteInfo(item.getQuoteInfo())));
        adapter.setTextColor3(R.id.tv_stock_percent, QuoteFormatter.getPercentColor(QuoteFormatter.getQuoteInfo(item.getQuoteInfo())));
        adapter.setText3(R.id.tv_stock_name, QuoteFormatter.getStockName(QuoteFormatter.getQuoteInfo(item.getQuoteInfo())));
        RxView.clicks(adapter.findView(R.id.ll_hot_panel_item))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        // The detail page opens only when the quote carries sector data; otherwise
                        // the tap does nothing.
                        if (item.getQuoteInfo().getQuote_data() != null && item.getQuoteInfo().getQuote_data().getSectorData() != null)
                            StockDetailActivity.startActivity(mActivity, stock);

                    }
                });

    }

    private void bindTitle(MarketTab item, ViewOps<? extends ViewOps> holder) {
        TextView title = (TextView) holder.findView(R.id.tv_title);
        title.setText(item.getTitle());
        // Only the MONTHPLAN_ALL header gets the monthly icon; every other tag passes null, which
        // clears the left drawable.
        ResourceUtils.setLeftDrawable(mActivity, title,
                TextUtils.equals(item.getTag(), "MONTHPLAN_ALL") ? ResourceUtils.getDrawable(R.drawable.monthly_payment) : null,
                UiUtil.dp2px(30), UiUtil.dp2px(30));
        // Because of &&, groupMap is read only for the MONTHPLAN_ALL tag. The extra title shows
        // only when that group holds more than its header.
        holder.findView(R.id.month_title).setVisibility(TextUtils.equals(item.getTag(), "MONTHPLAN_ALL") && groupMap.get("MONTHPLAN_ALL").size() > 1
                ? View.VISIBLE : View.GONE);
        RxView.clicks(holder.getItemView())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        // Each header tag opens its own target; a tag not listed here makes the
                        // click do nothing.
                        switch (item.getTag()) {
                            case "MAIN_ALL":
                                // The main board ranking opens with sort field 1 in descending
                                // order.
                                openRankList(item, 1, false);
                                break;
                            case "DAILYFUNDING_ALL":
                                DailyMarginStockActivity.start(mActivity, "hk");
                                break;
                            case "INDUSTRY_ALL": {
                                Intent topicListIntent = new Intent(mActivity, HotPlateRankActivity.class);
                                topicListIntent
                                        .putExtra("market", "hk")
                                        .putExtra("platecode", item.getTag())
                                        .putExtra("title", item.getTitle());
                                mActivity.startActivity(topicListIntent);
                                break;
                            }
                            case "MONTHPLAN_ALL":
                                CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ApiUrls.getFullUrl("/webapp/market/monthly.html#/list"));
                                break;
                            case "MKTETF_ALL":
                                HkEtfRankActivity.start(mActivity);
                                break;
                        }
                    }
                });
    }

    private void bindIpoCenter(IpoTab item, ViewOps<? extends ViewOps> holder) {
        holder.setText3(R.id.tv_title, ResourceUtils.getString(R.string.ipo_centers));
        // The three counters are written as plain numbers taken from the IpoTab.
        holder.setText3(R.id.grey_sum, String.valueOf(item.getPendingCount()));
        holder.setText3(R.id.listed_sum, String.valueOf(item.getListedCount()));
        holder.setText3(R.id.subscribe_sum, String.valueOf(item.getTotalCount()));
        StockMarqueeView reserved = (StockMarqueeView) holder.findView(R.id.marquee_reserve);
        reserved.setData(item.getMarqueeData());
        LinearLayout layoutNewStock = (LinearLayout) holder.findView(R.id.layout_new_stock);
        // Old child views are removed first so that rebinding a recycled row does not stack new
        // rows on top of old ones.
        layoutNewStock.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.f);
        // Up to two recommended stocks are shown, each with equal weight. A "more" link is added
        // only when there are at least two and the total count is above 2; for example, 3
        // recommendations with a total of 5 give two rows plus "more".
        if (EmptyCheckUtil.isNotEmptyCollection(item.getRecommendList())) {
            RecommendTextView textView = new RecommendTextView(mActivity);
            textView.setData((RecommendNewStock) item.getRecommendList().get(0));
            layoutNewStock.addView(textView, layoutParams);

            if (item.getRecommendList().size() > 1) {
                RecommendTextView textViewSecond = new RecommendTextView(mActivity);
                textViewSecond.setData((RecommendNewStock) item.getRecommendList().get(1));
                layoutNewStock.addView(textViewSecond, layoutParams);

                if (item.getTotalCount() > 2) {
                    TextView textViewMore = new TextView(mActivity);
                    textViewMore.setText(R.string.more);
                    textViewMore.setTextSize(12);
                    textViewMore.setGravity(Gravity.CENTER_VERTICAL);
                    textViewMore.setCompoundDrawablePadding(UiUtil.dp2px(6));
                    textViewMore.setPadding(UiUtil.dp2px(13), 0, 0, 0);
                    textViewMore.setTextColor(ResourceUtils.getColorRes(R.color.chip_title));
                    ResourceUtils.setRightDrawableRes(mActivity, textViewMore, R.drawable.icon_recommend_more, UiUtil.dp2px(15), UiUtil.dp2px(15));
                    textViewMore.setOnClickListener(v -> {
                                // "More" behaves as if the subscribe title had been tapped, so
                                // both lead to the same handler.
                                clickSubscribeTitle(holder, v);
                            }
                    );

                    layoutNewStock.addView(textViewMore, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.f));
                }
            }
        } else {
            TextView textView = new TextView(mActivity);
            textView.setText(R.string.havent);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ResourceUtils.getColorRes(R.color.dark_fourth_text_color));
            layoutNewStock.addView(textView, layoutParams);
        }
        holder.setOnClickListener2(R.id.grey_title, this::onGreyTitleClick);
        // Tapping the marquee forwards to the reserve title, so both share onBookingClick.
        holder.setOnClickListener2(R.id.marquee_reserve, v -> clickReserveTitle(holder, v));
        holder.setOnClickListener2(R.id.reserve_title, HKMarketFragment::onBookingClick);
        holder.setOnClickListener2(R.id.layout_title, v -> onNewStockCenterClick(v));
        holder.setOnClickListener2(R.id.listed_title, this::onListedClick);
        holder.setOnClickListener2(R.id.subscribe_title, this::onSubscribeClick);
    }

    private static void clickReserveTitle(ViewOps holder, View v) {
        // Forwards the click to the reserve title of the same row.
        holder.findView(R.id.reserve_title).performClick();
    }

    private static void clickSubscribeTitle(ViewOps helper, View v) {
        // Forwards the click to the subscribe title of the same row.
        helper.findView(R.id.subscribe_title).performClick();
    }

    private void bindMonitor(final MonitorItem item, ViewOps<? extends ViewOps> holder) {
        // The monitor row is drawn by bindMonitorItem.
        bindMonitorItem(item, holder);
    }

    private void bindMonitorItem(final MonitorItem item, ViewOps<? extends ViewOps> holder) {
        holder.setOnClickListener2(R.id.tv_title, this::onMonitorTitleClick);
        HKMarketAccountGuideView guideView = (HKMarketAccountGuideView) holder.findView(R.id.container_level_update);
        int hkQuotePermission = SingleManager.getUserInfo().getHKQuotePermission();
        // With an HK quote permission of 1 or lower, the upgrade guide replaces the signal
        // content; above 1 the content is shown.
        if (hkQuotePermission <= 1) {
            guideView.refresh();
            guideView.setVisibility(View.VISIBLE);
            holder.setGone(R.id.monitor_content_view);
        } else {
            guideView.setVisibility(View.GONE);
            holder.setVisible(R.id.monitor_content_view);
        }
        // This listener is attached before the null check, so it is in place even when the content
        // view is hidden below.
        holder.setOnClickListener2(R.id.monitor_content_view, v -> onMonitorContentClick(item, v));
        SignalNotification notification = item.getNotification();
        // Without a notification the content view is hidden, even if the permission branch above
        // just made it visible.
        if (notification == null) {
            holder.setVisibility(R.id.monitor_content_view, View.GONE);
            return;
        }
        TextView timeTv = (TextView) holder.findView(R.id.tv_time);
        AutoSizeTextView stockNameTv = (AutoSizeTextView) holder.findView(R.id.tv_stock_name);
        TextView typeTv = (TextView) holder.findView(R.id.tv_type);
        AutoSizeTextView firstDataTv = (AutoSizeTextView) holder.findView(R.id.tv_data_1);
        AutoSizeTextView secondDataTv = (AutoSizeTextView) holder.findView(R.id.tv_data_2);
        int color = notification.getColor();
        timeTv.setText(DateUtil.format(notification.getUnixTime(), "HH:mm:ss"));
        stockNameTv.setText(notification.getStockName());
        typeTv.setText(notification.getSignalName());
        // One change color is derived from the notification's int color and applied to the type
        // label and to both data values.
        double colorValue = color;
        typeTv.setTextColor(YxUtils.getChangeColor(mActivity, colorValue));
        firstDataTv.setTextColor(YxUtils.getChangeColor(mActivity, colorValue));
        secondDataTv.setTextColor(YxUtils.getChangeColor(mActivity, colorValue));
        String describe = notification.getDescribe();
        SignalData signalData = null;
        // An empty describe string skips JSON parsing, leaves signalData null and hides both data
        // views below.
        if (!TextUtils.isEmpty(describe)) {
            signalData = SingleManager.getGson().fromJson(describe, SignalData.class);
        }
        if (signalData == null) {
            firstDataTv.setVisibility(View.GONE);
            secondDataTv.setVisibility(View.GONE);
            return;
        }
        String amplitude = signalData.getAmplitude();
        String price = signalData.getPrice();
        String lots = signalData.getLots();
        String tradePrice = signalData.getTradePrice();
        String multiple = signalData.getMultiple();
        // 按信号类型选择展示的两项数据
        switch (notification.getSignalId()) {
            case 1:
            case 2:
                firstDataTv.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                firstDataTv.setText(amplitude);
                secondDataTv.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                secondDataTv.setText(price);
                break;
            case 3:
            case 4:
                firstDataTv.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                firstDataTv.setText(amplitude);
                secondDataTv.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                firstDataTv.setVisibility(TextUtils.isEmpty(lots) ? View.GONE : View.VISIBLE);
                firstDataTv.setText(lots);
                secondDataTv.setVisibility(TextUtils.isEmpty(tradePrice) ? View.GONE : View.VISIBLE);
                secondDataTv.setText(tradePrice);
                break;
            case 7:
            case 8:
            case 9:
                firstDataTv.setVisibility(TextUtils.isEmpty(multiple) ? View.GONE : View.VISIBLE);
                firstDataTv.setText(multiple);
                secondDataTv.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                secondDataTv.setText(amplitude);
                break;
            default:
                firstDataTv.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                firstDataTv.setText(price);
                secondDataTv.setVisibility(TextUtils.isEmpty(amplitude) ? View.GONE : View.VISIBLE);
                secondDataTv.setText(amplitude);
                break;
        }
    }

    private void onMonitorContentClick(MonitorItem item, View view) {
        String stockCode = item.getNotification().getStockCode();
        // The first two characters are the market code and the rest is the symbol, so "hk12345"
        // opens SecuID("hk", "12345"). Codes of two characters or fewer do nothing.
        if (stockCode != null && stockCode.length() > 2) {
            // 前两位为市场代码
            StockDetailActivity.startActivity(mActivity, new SecuID(stockCode.substring(0, 2), stockCode.substring(2)));
        }
    }

    private void bindAnalyse(final AnalyseItem item, ViewOps<? extends ViewOps> holder) {
        // The summary view is hidden when the summary text is empty.
        holder.setVisibility(R.id.tv_summarize, TextUtils.isEmpty(item.getSummary()) ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.daily_analyse_dot_view, hasDailyAnalyse ? View.VISIBLE : View.GONE);
        holder.setText3(R.id.tv_summarize, item.getSummary());
        RxView.clicks(holder.getItemView())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        // The daily analysis page always opens for the "hk" market, using a path
                        // made absolute by ApiUrls.
                        String targetUrl = String.format("/hqzx/smart/today-analyse.html#/%s", "hk");
                        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ApiUrls.getFullUrl(targetUrl));
                    }
                });
    }

    // 滚屏所需的UI、方法
    private void bindIndexPage(MarketIndexData indexPageData, ViewOps<? extends ViewOps> viewHolder) {
        // The page dots are redrawn on every bind so they follow the current page index.
        bindIndicator(viewHolder, indexPageData);
        RecyclerView recyclerView = (RecyclerView) viewHolder.findView(R.id.recycler_view);

        // Each card is a third of the screen width minus 8dp, in integer pixels. For example, a
        // 1080px screen with 8dp = 24px gives (1080 − 24) / 3 = 352, so the strip is 1056px wide.
        int width = (UiUtil.getScreenWidth(mActivity) - UiUtil.dp2px(8)) / 3;
        recyclerView.getLayoutParams().width = 3 * width;
        // The snap helper, click listener and adapter are attached once per view. Later binds only
        // refresh the cards, so a rebind does not reset the horizontal position.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            new MarketTopPageSnapHelper().attach(recyclerView, (item) -> {
                onPageChanged(indexPageData, viewHolder, item);
            });
            new IndexItemClickListener(mActivity, (item) -> {
                onIndexItemClick(indexPageData, item);
            }).attach(recyclerView);
            recyclerView.setAdapter(new MarketTopAdapter(mActivity, indexPageData));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Starts at the card that opens the saved page (page × 3 cards), so a newly created
            // view returns to the page the user left.
            layoutManager.scrollToPositionWithOffset(indexPageData.getPageIndex() * 3, 0);
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    private void onPageChanged(MarketIndexData indexPageData, ViewOps<? extends ViewOps> viewHolder, Integer item) {
        // The page is saved on the data object so that later binds and bindIndicator show the same
        // page.
        indexPageData.setPageIndex(item);
        bindIndicator(viewHolder, indexPageData);
    }

    private void onIndexItemClick(MarketIndexData indexPageData, Integer item) {
        // Passes every index stock id with the tapped position, so the detail screen can page
        // through all the index stocks.
        List<String> stockIds = StockListUtils.mapStocks(indexPageData.getStocks(), HKMarketFragment::stockIdOf);
        StockDetailActivity.startActivity(mActivity, new ArrayList<>(stockIds), item);
    }

    private void bindIndicator(ViewOps<? extends ViewOps> holder, MarketIndexData indexPageData) {
        LinearLayout dotLayout = (LinearLayout) holder.findView(R.id.container_indicator);
        dotLayout.removeAllViews();
        dotLayout.setVisibility(View.VISIBLE);

        // One bar per page of three cards. The selected bar is 12dp wide and the others 6dp. The
        // page index is read from the indexPageData field, which is the same object loadEntrances
        // puts into headerList.
        for (int index = 0, count = indexPageData.getPageCount(3); index < count; index++) {
            View barView = new View(mActivity);
            barView.setBackgroundResource(R.drawable.indicator_topic_bg);
            barView.setSelected(index == this.indexPageData.getPageIndex());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiUtil.dp2px(3));
            layoutParams.setMargins(UiUtil.dp2px(2.5f), 0, UiUtil.dp2px(2.5f), 0);
            layoutParams.width = index == this.indexPageData.getPageIndex() ? UiUtil.dp2px(12) : UiUtil.dp2px(6);
            barView.setLayoutParams(layoutParams);

            dotLayout.addView(barView);
        }
    }

    ///////////////////////////////////////公告、建议区///////////////////////////////////////////////

    private void updateNoticeBar() {

        // Shows or hides the permission bar depending on whether the user's HK permission was
        // taken away.
        boolean isPermissionKickOut = SingleManager.getUserInfo().isPermissionKickOut("hk");
        TradeAuthUtil.updatePermissionBar(this.noticeBar, isPermissionKickOut);
    }

    private void requestPermission(boolean showLoading) {
        // 重新请求用户权限
        TradeAuthUtil.refreshUserInfoWithLoading(mActivity, showLoading, bindToLifecycle(), (value) -> {
            this.onRequestDone(value);
        });
    }

    private void onRequestDone(Object value) {
        // Starts the refresh animation and runs onRefresh, so all streams are rebuilt with the new
        // permissions.
        refreshLayout.autoRefresh();
    }

    ///////////////////////////////////////顶部入口的回调///////////////////////////////////////////
    //精灵监控回调
    private void onMonitorTitleClick(View view) {
        // Logged-in users go straight to the monitor; others go to login first, and onLoginResult
        // continues from there.
        if (SingleManager.getUserInfo().isLogin()) {
            MonitorElfActivity.launch(mActivity, 0);
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            BaseActivity baseFragmentActivity = (BaseActivity) mActivity;
            baseFragmentActivity.startActivityForResult(intent, this::onLoginResult);
        }
    }

    private void onLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // The monitor opens only if login returned OK and the user really is logged in now.
        if (resultCode == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
            MonitorElfActivity.launch(mActivity, 0);
        }
    }

    // IPO中心回调
    private void onIpoClick(View v) {
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://ipo_center", true);
    }

    private static void onBookingClick(View v) {
        // The page opens only when ClickUtils.isFastClick() returns true; otherwise the tap is
        // dropped.
        if (ClickUtils.isFastClick()) {
            CommonWebViewActivity.startWithTitleAndUrl(v.getContext(), "", ApiUrls.getFullUrl("/webapp/ecm/index.html#/booking-list"));
        }
    }

    private void onGreyTitleClick(View v) {
        // Each counter title opens the new-stock center on its own tab number (2, 3, 1), or on its
        // default tab from the header.
        if (ClickUtils.isFastClick())
            NewStockCenterActivity.start(mActivity, 2);
    }

    private void onListedClick(View v) {
        if (ClickUtils.isFastClick())
            NewStockCenterActivity.start(mActivity, 3);
    }

    private void onSubscribeClick(View v) {
        if (ClickUtils.isFastClick())
            NewStockCenterActivity.start(mActivity, 1);
    }

    private void onNewStockCenterClick(View v) {
        if (ClickUtils.isFastClick())
            NewStockCenterActivity.start(mActivity);
    }

    ///////////////////////////////////////排行区、月度股票///////////////////////////////////////////
    // 月度股票相关回调
    private void onMonthlyItemClick(ExtendedQuoteItem item, View view) {
        // Login comes first and then an opened account; only after both does the monthly edit page
        // open for this stock and its numeric market code.
        if (ClickUtils.isFastClick()) {
            if (!SingleManager.getUserInfo().isLogin()) {
                LoginActivity.start(mActivity);
            } else if (!SingleManager.getUserInfo().isOpenedAccount()) {
                LinkOpener.openLink(mActivity, "fentaLor-goto://main_trade");
            } else {
                CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ApiUrls.getFullUrl(String.format("/webapp/market/monthly.html#/edit/%s/%d", item.stockCode, StockTradeUtils.getMarketCode(item.marketCode))));
            }
        }
    }

    private void bindMonthlyStock(final ExtendedQuoteItem item, ViewOps<? extends ViewOps> viewHolder) {
        // The delay tag is shown when the HK quote permission is 1 or lower.
        viewHolder.setVisibility(R.id.tv_delay, SingleManager.getUserInfo().getHKQuotePermission() > 1 ? View.GONE : View.VISIBLE)
                .setText3(R.id.tv_name, item.stockName)
                .setText3(R.id.tv_code, item.stockCode + "." + item.marketCode.toUpperCase())
                .setText3(R.id.tv_now, item.volumeText)
                .setText3(R.id.tv_dividend_yield, item.yieldText)
                .setText3(R.id.tv_range_low, item.rangeLowText)
                .setText3(R.id.tv_range_high, item.rangeHighText);
        final ConstraintLayout.LayoutParams indexLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.findView(R.id.iv_index).getLayoutParams();
        // week52Position sets the ConstraintLayout horizontal bias (0 to 1), which places the
        // marker and the price label along the 52-week range bar.
        indexLayoutParams.horizontalBias = item.week52Position;
        viewHolder.findView(R.id.iv_index).setLayoutParams(indexLayoutParams);
        final ConstraintLayout.LayoutParams priceLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.findView(R.id.tv_now).getLayoutParams();
        priceLayoutParams.horizontalBias = item.week52Position;
        viewHolder.findView(R.id.tv_now).setLayoutParams(priceLayoutParams);
        // The inner stock area opens the detail pager, while a tap elsewhere on the row goes
        // through onMonthlyItemClick.
        openStockDetail(viewHolder.findView(R.id.layout_stock), item, groupMap);
        viewHolder.getItemView().setOnClickListener(v -> {
            onMonthlyItemClick(item, v);
        });
    }

    private void openRankList(final MarketTab item, int fieldIndex, boolean sortAsc) {
        // All rank screens opened from here get the "hk" market and use the group tag as
        // platecode.
        Intent intent = new Intent(mActivity, StockRankListActivity.class);
        intent
                .putExtra("market", "hk")
                .putExtra("SORT_TYPE", fieldIndex)
                .putExtra("SORT_ASC", sortAsc)
                .putExtra("platecode", item.getTag())
                .putExtra("title", item.getTitle());
        mActivity.startActivity(intent);

    }

    private void bindStockItem(final QuoteItem item, ViewOps<? extends ViewOps> viewHolder) {
        // The trend is null when it has not loaded yet or the soft reference was cleared;
        // onTrendDataStream later resets the data so rows bind again with the loaded line.
        SoftReference<TrendData> softReference = trendCache.get(item.marketCode + item.stockCode);
        TrendData trendData = softReference != null ? softReference.get() : null;
        TrendView trendView = (TrendView) viewHolder.findView(R.id.v_trend);
        trendView.setData(trendData);
        viewHolder.setVisibility(R.id.tv_delay, SingleManager.getUserInfo().getHKQuotePermission() > 1 ? View.GONE : View.VISIBLE)
                .setText3(R.id.tv_name, item.stockName)
                .setText3(R.id.tv_code, item.stockCode + "." + item.marketCode.toUpperCase())
                .setText3(R.id.tv_now, item.volumeText)
                .setText3(R.id.tv_roc, item.turnoverText)
                .setTextColor3(R.id.tv_now, item.riseFallColor)
                .setTextColor3(R.id.tv_roc, item.riseFallColor);

        openStockDetail(viewHolder.getItemView(), item, groupMap);
    }

    private void bindAllStockItem(final WarrantQuoteItem item, ViewOps<? extends ViewOps> viewHolder) {
        viewHolder.setVisibility(R.id.tv_delay, SingleManager.getUserInfo().getHKQuotePermission() > 1 ? View.GONE : View.VISIBLE)
                .setText3(R.id.tv_name, item.stockName)
                .setText3(R.id.tv_code, item.stockCode + "." + item.marketCode.toUpperCase())
                .setText3(R.id.tv_now, item.volumeText)
                .setVisibility(R.id.tv_second, tabAdapter.getSelectedIndex() > 0 ? View.VISIBLE : View.GONE)
                .setText3(R.id.tv_second, tabAdapter.getSelectedIndex() > 0 ? item.turnoverText : "")
                .setText3(R.id.tv_index, QuoteFieldMapper.getStringValue(item, tabAdapter.getSelectedLabelRes()))
                .setTextColor3(R.id.tv_now, item.riseFallColor)
                .setTextColor3(R.id.tv_second, item.riseFallColor)
                .setTextColor3(R.id.tv_index, QuoteFieldMapper.getColorValue(item, tabAdapter.getSelectedLabelRes()));
        openStockDetail(viewHolder.getItemView(), item, groupMap);
    }

    private void onTabSelected(ViewOps helper, AdapterView<?> adapterView, View view, int position, long id) {
        // Picking a different tab resets the sort to descending, rebinds the filter row and
        // restarts the rank streams. Tapping tab 7 again instead opens its popup.
        if (tabAdapter.getSelectedIndex() != position) {

            tabAdapter.setSelectedIndex(position);
            sortDescending = true;
            adapter.notifyItemChanged(helper.getAdapterPosition());

            loadRankStreams();
        } else if (position == 7) {
            // Row updates are paused while the popup is open; the popup's dismiss override turns
            // them back on.
            autoScrollEnabled = false;
            showRankPopup(view);

        }
    }

    private void onRankIndexSelected(int tabId, Integer marketCapId) {
        // A choice in the popup always selects tab 7, stores the chosen market-cap label, and
        // reloads the rank with descending order.
        tabAdapter.setSelectedIndex(7);
        tabAdapter.setMarketCapLabel(marketCapId);
        sortDescending = true;
        loadRankStreams();
    }

    private void showRankPopup(View view) {
        if (rankIndexPopup == null) {
            // dismiss is overridden so that every way of closing the popup turns autoScrollEnabled
            // back on.
            rankIndexPopup = new RankIndexPopup(mActivity, this::onRankIndexSelected) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    autoScrollEnabled = true;
                }
            };
        }
        rankIndexPopup.showAsDropDown(view);
    }

    public static void openStockDetail(View itemView, QuoteItem item, Map<String, List<TaggedItem>> groupMap) {
        synchronized (new Object()) {
            // The rows of the item's group become the pager list. With no group or only the
            // header, the tap opens just this one stock.
            List<TaggedItem> stockGroup = groupMap.get(item.getTag());
            if (stockGroup == null || stockGroup.size() <= 1) {
                RxView.clicks(itemView)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new NextObserver<Unit>() {
                            @Override
                            public void onNext(Unit unit) {
                                StockDetailActivity.startActivity(itemView.getContext(), item.marketCode, item.stockCode);
                            }
                        });
                return;
            }
            // Only QuoteItem entries (including the subclasses passed in from the other bind
            // methods) give ids, so the header tab is skipped. For [header, A, B, C], tapping B
            // opens ids [A, B, C] at index 1.
            ArrayList<String> stockIds = new ArrayList<>();
            int len = stockGroup.size();
            for (int index = 0; index < len; index++) {
                TaggedItem taggedItem = stockGroup.get(index);
                if (taggedItem instanceof QuoteItem) {
                    stockIds.add(((QuoteItem) taggedItem).quoteInfo.getStockId());
                }
            }
            // If the group has no quote rows, the tap again falls back to opening the single
            // stock.
            if (stockIds.isEmpty()) {
                RxView.clicks(itemView)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new NextObserver<Unit>() {
                            @Override
                            public void onNext(Unit unit) {
                                StockDetailActivity.startActivity(itemView.getContext(), item.marketCode, item.stockCode);
                            }
                        });
                return;
            }
            RxView.clicks(itemView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new NextObserver<Unit>() {
                        @Override
                        public void onNext(Unit unit) {
                            StockDetailActivity.startActivity(itemView.getContext(), stockIds, stockIds.indexOf(item.quoteInfo.getStockId()));
                        }
                    });
        }
    }

    ///////////////////////////////////////报价区/////////////////////////////////////////////////////

    @Override
    public void onLongPressing(int scrollState, TimeSharingData selectedData) {
        // While scrollState is 1 (a long press on a trend line), pull refresh is turned off and
        // list layout is suppressed so the list holds still; any other state turns both back on.
        refreshLayout.setEnableRefresh(scrollState != 1);
        try {
            recyclerView.suppressLayout(scrollState == 1);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "onLongPressing;IllegalStateException:" + e.toString());
        }
    }

    private static void onEntranceClick(ModuleEntranceItem item, View view) {
        // Calls the click listener stored on the entry, which loadEntrances set to one of this
        // fragment's handlers.
        item.getClickListener().onClick(view);
    }

    private void onIntradayClick(String url, View view) {

        // Three checks in order: logged in, trade authorization, then a day-margin account. Each
        // one that fails sends the user to the matching step and stops.
        if (!SingleManager.getUserInfo().isLogin()) {
            mActivity.startActivity(LoginActivity.createIntent(mActivity));
            return;
        }

        if (!TradeAuthUtil.isAuthSatisfied()) {
            LinkOpener.openLink(this.mActivity, "fentaLor-goto://main_trade");
            return;
        }

        if (!SingleManager.getUserInfo().isOpenedDailyMarginAccount()) {
            // Without a day-margin account a dialog is shown, and confirming it opens the account
            // flow.
            DialogHelper.showAlertDialog(mActivity, this::openAccount);
            return;
        }

        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, url, false);
    }

    private void onHkEtfClick(View view) {
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://hk_etf", false);
    }

    private void onAdrClick(View view) {
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://adr?market=hk", false);
    }

    private void onRangeRankClick(View view) {
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://range_rank?market=hk", false);
    }

    private void onGemClick(View view) {
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://market_rank?rankType=commonRank&rankCode=GEM_ALL", false);

    }

    private void openAccount() {
        OpenAccountActivity.startDailyMarginAccount(mActivity);
    }

    private static boolean isRealtimeReady(RealtimeStream stream) throws Throwable {
        // Lets through only results that succeeded and are marked as data-source updates.
        return stream.isSuccessed() && stream.isDataSource();
    }

    private void onRealtimeStream(RealtimeStream stream) throws Throwable {
        // Each quote is merged into the index data. Position 0 is the index row, because
        // watchQuotes runs only when MARKET_HK_INDEX puts that row first.
        if (stream.getInfos() != null)
        {
            for (QuoteInfo info : stream.getInfos()) {
                indexPageData.putQuoteInfo(info);
            }
            if (autoScrollEnabled)
                adapter.notifyItemChanged(0);
        }
    }

    private static String stockIdOf(Stock stock) {
        return stock.getId();
    }

    private static boolean isTimeSharingLoaded(MultipleTimeSharingStream stream) throws Throwable {
        return stream.isSuccessed();
    }

    private void onTrendDataStream(MultipleTimeSharingStream stream) throws Throwable {
        // Each series is stored with a new timestamp, and its age then decides in isTrendStale
        // when it is fetched again.
        for (Map.Entry<String, List<TimeSharingData>> entry : stream.getDataInfos().entrySet())
            trendCache.put(entry.getKey(), new TimedSoftReference<>(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue())));

        // Resetting the data makes rows bind again and read the new trend lines from the cache.
        if (autoScrollEnabled)
            adapter.setData(displayList);

    }

    private static boolean isTimeSharingReady(MultipleTimeSharingStream stream) throws Throwable {
        return stream.isSuccessed();
    }

    private void onTimeSharingStream(MultipleTimeSharingStream stream) throws Throwable {
        // Trend lines for the index cards are stored on indexPageData, keyed by stock id, and
        // drawn by refreshing row 0.
        for (Map.Entry<String, List<TimeSharingData>> entry : stream.getDataInfos().entrySet())
            indexPageData.putTrendData(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue()), entry.getKey());
        if (autoScrollEnabled)
            adapter.notifyItemChanged(0);
    }

    private boolean checkRankStream(MultipleRankStream rankStream) throws Throwable {
        // Failures are logged and successes are counted as a market view event; only successful
        // results with a rank list pass on.
        if (!rankStream.isSuccessed()) {
            Logger.error(TAG, rankStream.getError().toString());
        } else {
            EventTracker.instance.track("Market-HK");
        }
        return rankStream.isSuccessed() && rankStream.getRankInfoList() != null;
    }

    private void onRankStream(MultipleRankStream rankStream) throws Throwable {
        // Each rank with data has its group rebuilt as header plus fresh quote rows, and a rank
        // with no data keeps its earlier rows. The rank codes must be ones loadEntrances put into
        // groupMap, because get() is called without a null check.
        for (RankInfo info : rankStream.getRankInfoList()) {
            if (EmptyCheckUtil.isEmptyCollection(info.getDatas())) continue;
            groupMap.get(info.getCode()).clear();
            // HK_ALL reuses hkAllItem as its header; the other codes get a new MarketTab.
            groupMap.get(info.getCode()).add(TextUtils.equals(info.getCode(), "HK_ALL") ? hkAllItem : new MarketTab(info.getCode(), "hk"));
            for (QuoteInfo quoteInfo : info.getDatas())
                groupMap.get(info.getCode()).add(createItem(info.getCode(), quoteInfo));
            // Only the HK_ALL rank feeds the breadth overview.
            if ("HK_ALL".equals(info.getCode()))
                updateOverview(info);
        }
        // After the groups change, trend lines are fetched for any MAIN_ALL rows whose cache is
        // missing or old.
        requestTrendData();
    }

    private void updateOverview(RankInfo info) {
        // The overview object is created on the first HK_ALL result and then updated in place.
        if (overviewData == null)
            overviewData = new MarketBreadth("hk");
        overviewData.updateRankInfo(info);

    }

    private TaggedItem createItem(String tag, QuoteInfo quoteInfo) {
        // The tag chooses the row type and so the layout: industry panels, monthly stocks,
        // all-stock rows, or plain quote rows (MAIN_ALL and any other tag).
        switch (tag) {
            case "INDUSTRY_ALL":
                return new QuoteTab(tag, quoteInfo);
            case "MONTHPLAN_ALL":
                return new ExtendedQuoteItem(tag, quoteInfo);
            case "HK_ALL":
                return new WarrantQuoteItem(tag, quoteInfo);
            default:
                return new QuoteItem(tag, quoteInfo);
        }
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        // Reloads on reconnect only when the HK quote permission is exactly 1 and the page is
        // showing.
        if (isConnected && SingleManager.getUserInfo().getHKQuotePermission() == 1 && isShowing())
            reload();
    }

    private static boolean isTrendLoaded(MultipleTimeSharingStream stream) throws Throwable {
        return stream.isSuccessed();
    }

    private boolean isTrendStale(String stockId) {
        TimedSoftReference<TrendData> trendCache = this.trendCache.get(stockId);
        // A trend counts as stale when it was never cached, its soft reference was cleared, or
        // isExpired(60000) reports it as too old.
        return trendCache == null || trendCache.get() == null || trendCache.isExpired(1000 * 60);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once a root view exists it is returned again instead of inflating a new one, which keeps
        // the list and its state.
        if (rootView == null)
            return super.onCreateView(inflater, container, savedInstanceState);
        else
            return rootView;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is stopped at once rather than when data arrives, and reload then
        // restarts all streams.
        getActivity().runOnUiThread(() -> stopRefresh(refreshLayout));
        reload();
    }

    private static void stopRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
    }

    ///////////////////////////////////////生命周期方法///////////////////////////////////////////////
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Quote streams stop whenever the fragment is no longer visible.
        dispose();
    }

    @Override
    protected boolean keepContentView() {
        return true;
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        // Becoming visible runs the one-time setup, restarts streams and updates the notice bar;
        // becoming hidden stops all streams.
        if (isVisible) {
            loadEntrances();
            reload();
            updateNoticeBar();

            onAfterVisible();
        } else {
            dispose();
        }
    }

    public void onAfterVisible() {
        // 默认无操作
    }

    private void dispose() {
        if (this.disposables != null) {
            // clear() stops the held subscriptions but leaves the container usable, so later
            // subscriptions can still be added to it.
            this.disposables.clear();
        }
    }

    private void loadEntrances() {
        if (!this.initialized) {
            this.initialized = true;
            indexPageData = new MarketIndexData("hk");

            // Three entries are always present; ADR, IPO and intraday are appended only when their
            // feature flags are enabled, in that order.
            List<ModuleEntranceItem> items = new ArrayList<>(Arrays.asList(
                    new ModuleEntranceItem(ResourceUtils.getString(R.string.hk_etf), "", UserUIConfigResponse.JUMP_APP, "fentaLor-goto://hk_etf", this::onHkEtfClick, R.drawable.icon_hk_etf),
                    new ModuleEntranceItem(ResourceUtils.getString(R.string.range_roc), "", UserUIConfigResponse.JUMP_APP, "fentaLor-goto://range_rank?market=hk", this::onRangeRankClick, R.drawable.ic_range_roc),
                    new ModuleEntranceItem(ResourceUtils.getString(R.string.gem_all), "", UserUIConfigResponse.JUMP_APP, "fentaLor-goto://market_rank?rankType=commonRank&rankCode=GEM_ALL", this::onGemClick, R.drawable.icon_gem)));
            if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_US)) {
                items.add(new ModuleEntranceItem(ResourceUtils.getString(R.string.hk_adrs), "", UserUIConfigResponse.JUMP_APP, "fentaLor-goto://adr?market=hk", this::onAdrClick, R.drawable.icon_adr));
            }
            if (SingleManager.getFeatureStrategy().isAnyEnabled(FeatureKey.IPO_HK_CASH, FeatureKey.IPO_HK_MARGIN, FeatureKey.IPO_HK_ECM)) {
                items.add(new ModuleEntranceItem(ResourceUtils.getString(R.string.op_ipo_buy), "", UserUIConfigResponse.JUMP_APP, "fentaLor-goto://ipo_center", this::onIpoClick, R.drawable.ipo));

            }
            if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.ORDER_DAYMARGIN_HK))
                items.add(new ModuleEntranceItem(ResourceUtils.getString(R.string.intraday), "", UserUIConfigResponse.JUMP_APP, "fentaLor-goto://intraday_stocks?market=hk", (view) -> onIntradayClick("fentaLor-goto://intraday_stocks?market=hk", view), R.drawable.icon_margin_daily));

            entrancePage = new ModuleEntrancePage(items);
            //添加指数
            if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_HK_INDEX)) {
                // The index page is added only when its feature is enabled, so the entrance grid
                // is the first row otherwise.
                headerList.add(indexPageData);

            }
            // 添加APP 入口
            headerList.add(entrancePage);
            //添加热门行业
            groupMap.put("INDUSTRY_ALL", new ArrayList<>());
            groupMap.get("INDUSTRY_ALL").add(new MarketTab("INDUSTRY_ALL", "hk"));
            groupMap.put("HK_ALL", new ArrayList<>());
            groupMap.get("HK_ALL").add(hkAllItem);
            groupMap.put("MAIN_ALL", new ArrayList<>());
            groupMap.get("MAIN_ALL").add(new MarketTab("MAIN_ALL", "hk"));
            displayList.addAll(headerList);
            displayList.addAll(groupMap.get("INDUSTRY_ALL"));
            displayList.addAll(groupMap.get("HK_ALL"));
            displayList.addAll(groupMap.get("MAIN_ALL"));

            // Until the first rank result arrives, the list shows just the headers and the three
            // group titles, without the breadth row.
            adapter.setData(displayList);
        }
    }

    private void bindEntranceItem(ModuleEntranceItem item, ViewOps<? extends ViewOps> vh2) {
        ImageLoader.load(mActivity, item.getIconResId(), (ImageView) vh2.findView(R.id.iv_entrance));
        vh2.setText3(R.id.tv_entrance, item.getModuleName());
        vh2.setOnClickListener2(R.id.container, (v) -> onEntranceClick(item, v));
    }

    public void watchQuotes(int quotePermission, List<Stock> stocks, boolean immediate) {
        int delay;
        RealtimeStream realtimeStream;
        // A permission below 1 uses the delayed-quote frequency and a stream built for delayed
        // data, and is then treated as 0 for the time-sharing watch as well.
        if (quotePermission < 1) {
            delay = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            realtimeStream = QuoteManager.buildRealtimeStream(stocks, immediate ? 0 : 1, false, 0);
            quotePermission = 0;
        } else {
            delay = GlobalSettingManager.getInstance().getQuotesResendFreq();
            realtimeStream = QuoteManager.buildRealtimeStream(stocks, immediate ? 0 : 1, quotePermission);
        }
        // An immediate watch has no delay and passes 0 instead of 1 when building the stream.
        if (immediate) {
            delay = 0;
        }
        disposables.add(
                QuoteModelHelper.getQuoteManager()
                        .beginWatchStream(realtimeStream, delay)
                        .filter(HKMarketFragment::isRealtimeReady)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onRealtimeStream, Throwable::printStackTrace));
        // Index trend lines poll at the trend frequency, except that a permission of exactly 1
        // passes 0 as the interval.
        disposables.add(
                QuoteModelHelper.getQuoteManager()
                        .beginWatchStream(
                                QuoteManager.buildMultipleTimeSharingStream(indexPageData.getStocks(), 1, quotePermission),
                                quotePermission != 1 ? GlobalSettingManager.getInstance().getTrendFreq() : 0)
                        .filter(HKMarketFragment::isTimeSharingReady)
                        .compose(ThreadSwitcher.defaultTransformer())
                        .subscribe(this::onTimeSharingStream));

    }

    public void loadRankStreams() {
        // Any earlier rank watch is stopped first, so changing tabs never leaves two polls
        // running.
        if (rankSubscription != null && !rankSubscription.isDisposed())
            rankSubscription.dispose();

        int quotePermission = SingleManager.getUserInfo().getHKQuotePermission();
        // A permission of 1 is sent as 0 for ranks.
        if (quotePermission == 1) {
            quotePermission = 0;
        }
        List<RankInfo> rankInfoList = new ArrayList<>();

        rankInfoList.add(new RankInfo("hk", "MAIN_ALL", 1, 1, 0, 5, 0, quotePermission));
        rankInfoList.add(new RankInfo("hk", "INDUSTRY_ALL", 1, 1, 0, 6, 0, quotePermission));
        // Only HK_ALL follows the selected tab's sort field and direction; the other two ranks use
        // fixed arguments.
        rankInfoList.add(new RankInfo("hk", "HK_ALL", QuoteFieldMapper.getFieldIndex(tabAdapter.getSelectedLabelRes()), sortDescending ? 1 : 0, 0, 5, 0, quotePermission));
        // The rank interval is 0 when the HK feature strategy says delay-free, and the configured
        // market rank frequency otherwise.
        int intelFreq = !SingleManager.getFeatureStrategy().isHkDelayFree() ? GlobalSettingManager.getInstance().getMarketRankFreq() : 0;
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(QuoteManager.buildMultipleRankStream("hkmarketfragment", rankInfoList), intelFreq)
                .filter(this::checkRankStream)
                .doOnNext(this::onRankStream)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<MultipleRankStream>() {
                    @Override
                    public void onNext(MultipleRankStream multipleRankStream) {
                        refreshDisplayList();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(TAG, throwable.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The handle is stored both here and in disposables, so either a new
                        // loadRankStreams or a dispose() can stop it.
                        disposables.add(
                                rankSubscription = disposable);
                    }
                });
    }

    public void requestTrendData() {
        // The set removes duplicate stocks, and only stale MAIN_ALL quote rows are requested.
        Set<Stock> stocks = new HashSet<>();
        List<TaggedItem> items = groupMap.get("MAIN_ALL");
        for (TaggedItem item : items) {
            if (item instanceof QuoteItem) {
                QuoteItem quoteItem = (QuoteItem) item;

                String key = quoteItem.marketCode + quoteItem.stockCode;
                if (isTrendStale(key)) {
                    stocks.add(Stock.newStock(quoteItem.marketCode, quoteItem.stockCode));
                }
            }
        }
        if (!stocks.isEmpty()) {
            // Permissions of 1 or lower are sent as 0 for the trend request.
            int quotePermission = SingleManager.getUserInfo().getQuotePermission("hk");
            disposables.add(
                    QuoteModelHelper.getQuoteManager()
                            .requestStream(QuoteManager.buildMultipleTimeSharingStream(stocks, 1, quotePermission <= 1 ? 0 : quotePermission))
                            .filter(HKMarketFragment::isTrendLoaded)
                            .subscribeOn(TaskFutures.getImmediate())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onTrendDataStream));

        }
    }

    public void reload() {
        // All subscriptions are cleared first. loadRankStreams and watchQuotes then add new ones,
        // which a later clear would otherwise stop.
        dispose();
        loadRankStreams();
        {
            if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_HK_INDEX)) {
                // The index watch uses permission 0 when HK index delay is enabled, and the user's
                // HK permission otherwise.
                watchQuotes(QuoteModelHelper.isHKIndexDelayEnabled() ? 0 : SingleManager.getUserInfo().getHKQuotePermission(),
                        indexPageData.getStocks(), false);
            }
        }
    }

    public void refreshDisplayList() {
        // Fixed order: headers, industry group, breadth row once it exists, HK_ALL group, MAIN_ALL
        // group.
        displayList.clear();
        displayList.addAll(headerList);
        displayList.addAll(groupMap.get("INDUSTRY_ALL"));
        if (overviewData != null)
            displayList.add(overviewData);
        displayList.addAll(groupMap.get("HK_ALL"));
        displayList.addAll(groupMap.get("MAIN_ALL"));
        adapter.notifyDataSetChanged();
        // When idle, the rows from the industry header to the end are marked as changed again.
        // Element 0 of INDUSTRY_ALL is always its header, because onRankStream adds the header
        // back after each clear.
        if (autoScrollEnabled && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int position = displayList.indexOf(groupMap.get("INDUSTRY_ALL").get(0));
            adapter.notifyItemRangeChanged(position, displayList.size() - position);
        }

    }
}
