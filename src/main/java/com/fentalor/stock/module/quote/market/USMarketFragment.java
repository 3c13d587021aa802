/*
 * Builds the US market quote screen as a single grid list: an index carousel header, a row of
 * module entrances, a hot ETF block, ranked industry, STAR_ALL, all-stock and concept sections,
 * and a rise/fall breadth row. When the fragment becomes visible, initEntrances creates the
 * headers and empty groups once, and reloadAll then clears old subscriptions and starts the hot
 * ETF query, the polled rank streams and the index quote and trend streams. Each rank result
 * rewrites the lists in groupMap on the main thread, and refreshDisplayList then flattens them
 * into displayList, which the adapter, the item decoration and the span lookup all read. Mini
 * trend charts for STAR_ALL and CONCEPT_ALL rows are fetched on demand and cached for a minute.
 * Subscriptions are cleared when the fragment is hidden or stopped, and listIdle holds back
 * redraws while the list scrolls or a popup is open.
 */
package com.fentalor.stock.module.quote.market;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.finance.QuoteFormatter;
import app.quote.render.QuoteFieldMapper;
import app.settings.GlobalSettingManager;
import app.tasks.TaskFutures;
import app.util.EmptyCheckUtil;
import app.util.UiUtil;
import viewholder.ViewOps;
import com.jakewharton.rxbinding4.view.RxView;

import feature.FeatureKey;
import router.LinkOpener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.ModuleEntranceItem;
import com.fentalor.stock.bean.market.ModuleEntrancePage;
import com.fentalor.stock.bean.market.HotEtfItem;
import com.fentalor.stock.bean.market.MarketTab;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.bean.market.MarketIndexData;
import com.fentalor.stock.bean.market.TaggedItem;
import com.fentalor.stock.bean.market.ExtendedQuoteItem;
import com.fentalor.stock.bean.market.MarketBreadth;
import com.fentalor.stock.bean.market.FlaggedMarketTab;
import com.fentalor.stock.bean.market.QuoteTab;
import com.fentalor.stock.bean.market.WarrantQuoteItem;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.response.HotETFResponse;
import com.fentalor.stock.module.quote.market.adapter.MarketTopAdapter;
import com.fentalor.stock.module.quote.market.adapter.RankFilterAdapter;
import com.fentalor.stock.module.quote.market.listener.IndexItemClickListener;
import com.fentalor.stock.module.quote.market.util.MarketTopPageSnapHelper;
import com.fentalor.stock.module.quote.market.view.MarketDecoration;
import com.fentalor.stock.module.quote.market.view.MarketOverviewView;
import com.fentalor.stock.module.quote.market.view.RankIndexPopup;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ClickUtils;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.StockListUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.RecyclerUtils;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.StockTradeUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.NotificationBarHelper;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.trend.TrendView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.ConstCode;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Acts as the pull-to-refresh listener, which reloads all streams, and as the long-press listener
 * for the trend charts, which freezes the list while a chart is being pressed.
 */
public class USMarketFragment extends BaseFragment implements OnRefreshListener,
        TrendView.OnLongPressListener {

    private RefreshLayout refreshLayout;
    /**
     * Sort direction for the US_ALL rank request, sent as 1 when true and 0 when false. It is
     * reset to true whenever the filter selection changes. The full rank list opened from the
     * filter tab receives its negation as the ascending flag.
     */
    private boolean sortDescending = true;
    /**
     * Holds every stream subscription this screen starts, including the rank polling. dispose()
     * calls clear() rather than dispose(), so the composite stays usable and later reloads can
     * keep adding to it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    private RecyclerView recyclerView;

    /**
     * Insertion order is kept for iteration. onRankStream runs in doOnNext, after observeOn, so
     * group lists are rewritten on the main thread, where refreshDisplayList reads them.
     */
    private Map<String, List<TaggedItem>> groupMap =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Caches trend data by market code plus stock code, for example "us" + "AAPL" gives "usAAPL".
     * An entry counts as stale after 60 seconds or once its soft reference has been cleared, and
     * needsRefresh then asks for it again.
     */
    private Map<String, TimedSoftReference<TrendData>> trendCacheMap = new HashMap<>();

    private RankFilterAdapter filterAdapter;
    private SlimAdapter adapter;

    private NotificationBar noticeBar;
    private View rootView;
    /**
     * 涨跌比
     */
    private MarketBreadth breadth;
    /**
     * 大盘指数数据模型
     */
    private MarketIndexData indexData;
    /**
     * 顶部几个功能入口
     */
    private ModuleEntrancePage entrancePage;
    /**
     * Guards initEntrances so that the headers and groups are built only once per fragment
     * instance, even though the fragment becomes visible many times.
     */
    private boolean initialized = false;
    private RankIndexPopup rankPopup;

    /**
     * This list is shared by reference with the adapter, MarketDecoration and the span lookup. It
     * is only ever cleared and refilled in place, never replaced, so all three keep seeing the
     * current rows.
     */
    private List<TaggedItem> displayList = new ArrayList<>();
    private List<TaggedItem> headerList = new ArrayList<>();
    /**
     * A single instance serves as the title row of the US_ALL group. onRankStream puts this same
     * object back at the head of the group on each refresh, so the filter row keeps its identity.
     */
    private FlaggedMarketTab usAllTab = new FlaggedMarketTab("US_ALL", "us");
    /**
     * Set to false while the list scrolls or the rank popup is open. Realtime, trend and rank
     * updates skip their adapter notifications while it is false, and the data they store appears
     * on the next bind.
     */
    private boolean listIdle = true;
    /**
     * The current rank polling subscription. loadRankStreams disposes it before starting a new
     * one, so a filter change never leaves two pollers running.
     */
    private Disposable rankDisposable;

    /**
     * Wires up the views once, while the root view is created. The list is a 3-span grid in which
     * QuoteTab rows (industries) take one span each, so they lay out three per line, and every
     * other row spans the full width.
     */
    @Override
    protected void initBaseView(View rootView) {
        this.rootView = rootView;
        rootView.findViewById(R.id.powered_divider).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.powered_tv).setVisibility(View.VISIBLE);
        filterAdapter = new RankFilterAdapter(mActivity);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        RecyclerUtils.init(recyclerView);
        // The decoration receives the same displayList reference, so it always sees the current
        // rows without being rebuilt.
        recyclerView.addItemDecoration(new MarketDecoration(displayList));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions outside the list fall back to full width, which covers a lookup made
                // while displayList is being refilled.
                if (position < displayList.size() && displayList.get(position) instanceof QuoteTab) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = SlimAdapter.create()
                .register(R.layout.layout_market_index, MarketIndexData.class, (item, helper) -> bindIndexItem(item, helper))
                .register(R.layout.layout_market_entrance2, ModuleEntrancePage.class, (item, helper) -> bindEntrancePage(item, helper))
                .register(R.layout.item_us_market_overview, MarketBreadth.class, (item, helper) -> bindBreadth(item, helper))
                .register(R.layout.market_title_view, MarketTab.class, (item, helper) -> bindMarketTitle(item, helper))
                .register(R.layout.market_month_stock_item, ExtendedQuoteItem.class, (item, helper) -> bindMonthlyStock(item, helper))
                .register(R.layout.market_all_stock_filter, FlaggedMarketTab.class, (item, helper) -> bindFilterTab(item, helper))
                .register(R.layout.hot_panel_item, QuoteTab.class, (bean, holder) -> bindHotPanel(bean, holder))
                .register(R.layout.hot_etf_item, HotEtfItem.class, (bean, holder) -> bindHotEtf(bean, holder))
                .register(R.layout.market_stock_item, QuoteItem.class, (item, helper) -> bindStockItem(item, helper))
                .register(R.layout.market_all_stock_item, WarrantQuoteItem.class, (item, helper) -> bindAllStockItem(item, helper))
                .attachTo(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state counts as idle. Dragging and settling both suppress the
                // redraws that are driven by data.
                listIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
        noticeBar = rootView.findViewById(R.id.option_notice_bar);
        noticeBar.setMarqueeMaxLine(1);
        noticeBar.setOnMarqueeListener(new NotificationBar.MarqueeListener() {
            @Override
            public void onClose(Object item, int viewType) {
                NotificationBarHelper.onClose(this, item, viewType);
            }

            @Override
            public void onClick(Object item, int viewType) {
                // Only a marquee item whose index is 3 reacts to clicks. It refreshes the user
                // info with a loading indicator, and that ends in an automatic pull-to-refresh
                // through onLoginResult.
                if (((NotificationBar.MarqueeItem) item).getIndex() == 3) {
                    startTradeLogin(true);
                }
            }
        });
        // Any change in user state recomputes the notice bar. The observable is tied to the
        // fragment's lifecycle and is delivered on the main thread because it touches views.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserManager.UserStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<UserManager.UserStateEvent>() {
                    @Override
                    public void onNext(UserManager.UserStateEvent item) {
                        refreshNoticeBar();
                    }
                });
    }

    @Override
    public void onLongPressing(int type, TimeSharingData timeSharingData) {
        refreshLayout.setEnableRefresh(type != 1);
        try {
            recyclerView.suppressLayout(type == 1);
        } catch (IllegalStateException e) {
            Logger.error(TAG, "onLongPressing;IllegalStateException:" + e.toString());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because keepContentView returns true, the inflated root view is kept and returned again
        // when the view is recreated, instead of being inflated and bound a second time.
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * Binds a US_ALL row. The delay tag shows when the quote level is 0. The second column shows
     * only when the selected filter index is above 0. The third column's text and color are looked
     * up by the selected label through QuoteFieldMapper, so switching the filter changes which
     * field appears without rebuilding the row.
     */
    private void bindAllStockItem(WarrantQuoteItem item, ViewOps helper) {
        helper.setVisibility(R.id.tv_delay, item.getQuoteLevel() == 0 ? View.VISIBLE : View.GONE)
                .setText3(R.id.tv_name, item.stockName)
                .setText3(R.id.tv_code, item.stockCode +"."+ item.marketCode.toUpperCase())
                .setText3(R.id.tv_now, item.volumeText)
                .setVisibility(R.id.tv_second, filterAdapter.getSelectedIndex() <= 0 ? View.GONE : View.VISIBLE)
                .setText3(R.id.tv_second, filterAdapter.getSelectedIndex() > 0 ? item.turnoverText : "")
                .setText3(R.id.tv_index, QuoteFieldMapper.getStringValue(item, filterAdapter.getSelectedLabelRes()))
                .setTextColor3(R.id.tv_now, item.riseFallColor)
                .setTextColor3(R.id.tv_second, item.riseFallColor)
                .setTextColor3(R.id.tv_index, QuoteFieldMapper.getColorValue(item, filterAdapter.getSelectedLabelRes()))
        ;
        // Hands the row view, the item and every group over to HKMarketFragment.openStockDetail.
        HKMarketFragment.openStockDetail(helper.getItemView(), item, groupMap);
    }

    private void startTradeLogin(boolean show) {
        // The login result only triggers a full refresh, so the permission-dependent parts of the
        // screen are bound again with the updated user info.
        TradeAuthUtil.refreshUserInfoWithLoading(mActivity, show, bindToLifecycle(), this::onLoginResult);
    }

    private void onLoginResult(Object loginResult) {
        refreshLayout.autoRefresh();
    }

    /**
     * Selecting a different filter cell resets the direction to descending, rebinds the filter row
     * at its adapter position and restarts the rank streams. Tapping the cell that is already
     * selected does nothing, except at position 7, where it opens the rank popup and marks the
     * list as busy until the popup is dismissed.
     */
    private void onFilterItemSelected(ViewOps helper, AdapterView<?> parent, View view, int position, long id) {
        if (filterAdapter.getSelectedIndex() != position) {
            filterAdapter.setSelectedIndex(position);
            sortDescending = true;
            adapter.notifyItemChanged(helper.getAdapterPosition());
            loadRankStreams();
        } else {
            if (position == 7) {
                listIdle = false;
                showRankPopup(view);
            }
        }
    }

    private void showRankPopup(View view) {
        if (rankPopup == null) {
            // The popup is created once and reused. Its dismiss override sets listIdle back to
            // true, so updates that were held back while it was open resume.
            rankPopup = new RankIndexPopup(mActivity, this::onRankMenuSelected) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    listIdle = true;
                }
            };
        }
        rankPopup.showAsDropDown(view);
    }

    /**
     * A choice from the popup selects filter cell 7, stores the chosen market-cap label for it,
     * resets the direction to descending and requests the ranks again.
     */
    private void onRankMenuSelected(int position, Integer labelId) {
        filterAdapter.setSelectedIndex(7);
        filterAdapter.setMarketCapLabel(labelId);
        sortDescending = true;
        loadRankStreams();
    }

    private void bindIndexItem(MarketIndexData item, ViewOps helper) {
        bindIndex(item, helper);
    }

    /**
     * Binds a monthly plan row. The marker icon and the price label are placed along the 52-week
     * range by using week52Position as the constraint horizontal bias, where 0 is the far left and
     * 1 the far right. For example, 0.25 puts both a quarter of the way from the low label.
     */
    private void bindMonthlyStock(ExtendedQuoteItem item, ViewOps helper) {
        helper.setVisibility(R.id.tv_delay, item.getQuoteLevel() == 0 ? View.VISIBLE : View.GONE)
                .setText3(R.id.tv_name, item.stockName)
                .setText3(R.id.tv_code, item.stockCode + "." + item.marketCode.toUpperCase())
                .setText3(R.id.tv_now, item.volumeText)
                .setText3(R.id.tv_dividend_yield, item.yieldText)
                .setText3(R.id.tv_range_low, item.rangeLowText)
                .setText3(R.id.tv_range_high, item.rangeHighText);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) helper.findView(R.id.iv_index).getLayoutParams();
        lp.horizontalBias = item.week52Position;
        helper.findView(R.id.iv_index).setLayoutParams(lp);

        lp = (ConstraintLayout.LayoutParams) helper.findView(R.id.tv_now).getLayoutParams();
        lp.horizontalBias = item.week52Position;
        helper.findView(R.id.tv_now).setLayoutParams(lp);
        // Taps on the stock area go to stock detail, while taps elsewhere on the row go to the
        // monthly plan flow.
        HKMarketFragment.openStockDetail(helper.findView(R.id.layout_stock), item, groupMap);
        helper.getItemView().setOnClickListener(v -> onMonthlyItemClick(item, v));
    }

    /**
     * Returns true when there is no entry for the key, the soft reference has been cleared, or the
     * entry is older than 60000 ms. For example, a trend cached 70 seconds ago is fetched again,
     * while one cached 30 seconds ago is kept.
     */
    private boolean needsRefresh(String key) {
        TimedSoftReference<TrendData> trendData = trendCacheMap.get(key);
        if (trendData == null || trendData.get() == null || trendData.isExpired(60_000)) {
            return true;
        }
        return false;
    }

    /**
     * Merges each realtime quote into the index header model. Only position 0 is notified, because
     * the index header always stays first: refreshDisplayList inserts the ETF block at index 1,
     * after it.
     */
    private void onLoadProductInfo(RealtimeStream stream) throws Throwable {
        if (stream.getInfos() != null) {
            for (QuoteInfo quoteInfo : stream.getInfos()) {
                indexData.putQuoteInfo(quoteInfo);
            }
            if (listIdle) {
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Rebuilds the ETF group as its title row plus at most the first three ETFs. For example, a
     * response with five entries keeps entries 0 to 2. The rank streams are then restarted so that
     * each of these ETFs gets its own rank request.
     */
    private void onHotEtfQuery(BaseResponse<HotETFResponse> it) throws Throwable {
        groupMap.get("HOTETFSECOND_EBK001").clear();
        groupMap.get("HOTETFSECOND_EBK001").add(new MarketTab("HOTETFSECOND_EBK001","us"));
        for (HotETFResponse.ListDTO item : it.getData().list.subList(0, Math.min(3, it.getData().list.size()))) {
            groupMap.get("HOTETFSECOND_EBK001").add(new HotEtfItem(item));
        }
        loadRankStreams();
    }

    /**
     * Each entry's key is turned back into a Stock to build TrendData for the index carousel, and
     * only the header row at position 0 is refreshed.
     */
    private void onTimeQuery(MultipleTimeSharingStream result) throws Throwable {
        for (Map.Entry<String, List<TimeSharingData>> entry : result.getDataInfos().entrySet()) {
            indexData.putTrendData(TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue()), entry.getKey());
        }
        if (listIdle) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Throttled through ClickUtils. A guest is sent to login, a logged-in user without an opened
     * account goes to the trade link, and everyone else opens the monthly plan editor web page
     * with the stock code and the numeric market code filled into the URL.
     */
    private void onMonthlyItemClick(ExtendedQuoteItem item, View view) {
        if (!ClickUtils.canClick()) {
            return;
        }
        if (SingleManager.getUserInfo().isLogin()) {
            if (!SingleManager.getUserInfo().isOpenedAccount()) {
                LinkOpener.openLink(mActivity, "fentaLor-goto://main_trade");
            } else {
                CommonWebViewActivity.startWithTitleAndUrl(mActivity, "",
                        ApiUrls.buildUrl(String.format("/webapp/market/monthly.html#/edit/%s/%d", item.stockCode, StockTradeUtils.getMarketCode(item.marketCode))));
            }
        } else {
            LoginActivity.start(mActivity);
        }
    }

    /**
     * Clears all stream subscriptions but keeps the composite open, so reloadAll can add new ones
     * right away. The rank subscription is part of the composite, so it stops too.
     */
    private void dispose() {
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_base;
    }

    @Override
    protected boolean keepContentView() {
        return true;
    }

    /**
     * The order matters here: initEntrances must run before reloadAll, because reloadAll reads
     * indexData and the groupMap lists that initEntrances creates. Hiding the fragment stops every
     * stream.
     */
    @Override
    protected void onVisibleChange(boolean visible) {
        if (visible) {
            initEntrances();
            reloadAll();
            refreshNoticeBar();
            onVisibleHook();
        } else {
            dispose();
        }
    }

    /**
     * Empty hook that runs after each visible reload. Subclasses can override it to add their own
     * work.
     */
    public void onVisibleHook() {
    }

    /**
     * Runs only on the first visible call. It builds the index model and the entrance page as
     * header rows and creates the section groups with their title rows.
     */
    private void initEntrances() {
        if (!initialized) {
            initialized = true;
            indexData = new MarketIndexData("us");
            headerList.add(indexData);
            // Holds up to four entrances: option search and IPO are added only when their feature
            // flags are on, while the pre/after-hours rank and the range rank are always present.
            List<ModuleEntranceItem> list = new ArrayList<>(4);
            if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTION_OPTIONAL)) {
                list.add(new ModuleEntranceItem(ResourceUtils.getString(R.string.product_option),
                        "",
                        UserUIConfigResponse.JUMP_APP,
                        "fentaLor-goto://option_search",
                        (v) -> onOptionSearchClick(v),
                        R.drawable.icon_option
                ));
            }
            list.add(new ModuleEntranceItem(ResourceUtils.getString(R.string.pre_after_rank),
                    "",
                    UserUIConfigResponse.JUMP_APP,
                    "fentaLor-goto://pre_after_rank",
                    (v) -> onPreAfterRankClick(v),
                    R.drawable.ic_pre_after
            ));
            list.add(new ModuleEntranceItem(ResourceUtils.getString(R.string.range_roc),
                    "",
                    UserUIConfigResponse.JUMP_APP,
                    "fentaLor-goto://range_rank?market=us",
                    (v) -> onRangeRankClick(v),
                    R.drawable.ic_range_roc
            ));
            if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.IPO_US)) {
                list.add(new ModuleEntranceItem(ResourceUtils.getString(R.string.op_ipo_buy),
                        "",
                        UserUIConfigResponse.JUMP_APP,
                        "fentaLor-goto://ipo_center",
                        (v) -> onIpoClick(v),
                        R.drawable.ipo
                ));
            }
            entrancePage = new ModuleEntrancePage(list);
            headerList.add(entrancePage);
            groupMap.put("INDUSTRY_ALL", new ArrayList<>());
            groupMap.get("INDUSTRY_ALL").add(new MarketTab("INDUSTRY_ALL","us"));
            groupMap.put("STAR_ALL", new ArrayList<>());
            groupMap.get("STAR_ALL").add(new MarketTab("STAR_ALL","us"));
            // The ETF group starts with no rows at all. onHotEtfQuery adds its title and items
            // once the hot ETF response arrives.
            groupMap.put("HOTETFSECOND_EBK001", new ArrayList<>());
            groupMap.put("US_ALL", new ArrayList<>());
            groupMap.get("US_ALL").add(usAllTab);
            groupMap.put("CONCEPT_ALL", new ArrayList<>());
            groupMap.get("CONCEPT_ALL").add(new MarketTab("CONCEPT_ALL","us"));

            // The first display shows only the headers and the industry, concept and US_ALL title
            // rows. STAR_ALL, breadth and ETF rows appear once refreshDisplayList runs after the
            // first rank result.
            displayList.addAll(headerList);
            displayList.addAll(groupMap.get("INDUSTRY_ALL"));
            displayList.addAll(groupMap.get("CONCEPT_ALL"));
            displayList.addAll(groupMap.get("US_ALL"));
            adapter.setData(displayList);
        }
    }

    /**
     * Forwards the tap to the listener stored in the entrance item, so each entrance brings its
     * own action.
     */
    private static void onEntranceItemClick(ModuleEntranceItem item, View v) {
        item.getClickListener().onClick(v);
    }

    private void onOptionSearchClick(View v) {
        // The option search and IPO jumps pass true as the last flag, while the two rank jumps
        // pass false.
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://option_search", true);
    }

    private void onIpoClick(View v) {
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://ipo_center", true);
    }

    private void onPreAfterRankClick(View v) {
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://pre_after_rank", false);
    }

    private void onRangeRankClick(View v) {
        YxUtils.handleJump(mActivity, UserUIConfigResponse.JUMP_APP, "fentaLor-goto://range_rank?market=us", false);
    }

    private void bindEntrancePage(ModuleEntrancePage item, ViewOps<? extends ViewOps> helper) {
        // 每行 5 个入口，按行数计算列表高度
        final int heightPx = (item.getEntranceItemList().size() + 4) / 5 * UiUtil.dp2px(68) + UiUtil.dp2px(8);
        RecyclerView entranceRv = (RecyclerView) helper.findView(R.id.market_entrance_rv);
        ViewGroup.LayoutParams lp = entranceRv.getLayoutParams();
        // Layout params are assigned only when the height really changes, which avoids a layout
        // request on every bind.
        if (lp.height != heightPx) {
            lp.height = heightPx;
            entranceRv.setLayoutParams(lp);
        }
        // The inner grid and its adapter are created once per recycled view. Later binds only
        // replace the data.
        if (entranceRv.getAdapter() == null) {
            entranceRv.setLayoutManager(new GridLayoutManager(mActivity, 5));
            SlimAdapter.create()
                    .register(R.layout.item_entrance_hk, ModuleEntranceItem.class,
                            (item1, helper1) -> bindEntranceItem(item1, helper1))
                    .attachTo(entranceRv)
                    .setData(item.getEntranceItemList());
        }
        ((SlimAdapter) entranceRv.getAdapter()).setData(item.getEntranceItemList());
    }

    /**
     * Each entrance cell shows its icon and name, and a tap on the container runs that entrance's
     * own listener.
     */
    private void bindEntranceItem(ModuleEntranceItem item, ViewOps helper) {
        ImageLoader.load(mActivity, item.getIconResId(), (ImageView) helper.findView(R.id.iv_entrance));
        helper.setText3(R.id.tv_entrance, item.getModuleName());
        helper.setOnClickListener2(R.id.container, (v) -> onEntranceItemClick(item, v));
    }

    private void bindHotEtf(HotEtfItem item, ViewOps helper) {
        bindHotEtfItem(item, helper);
    }

    /**
     * Binds a ranked stock row with a mini trend chart. The chart gets null when the cache has no
     * entry or the soft reference has been cleared. It fills in after requestTimeSharing stores
     * the data and the list is set again.
     */
    private void bindStockItem(QuoteItem item, ViewOps helper) {
        // The key is market code plus stock code, the same concatenation that requestTimeSharing
        // passes to needsRefresh.
        SoftReference<TrendData> softReference = trendCacheMap.get(item.marketCode + item.stockCode);
        TrendData td = softReference != null ? softReference.get() : null;
        TrendView trendView = (TrendView) helper.findView(R.id.v_trend);
        trendView.setData(td);
        helper.setVisibility(R.id.tv_delay, item.getQuoteLevel() == 0 ? View.VISIBLE : View.GONE)
                .setText3(R.id.tv_name, item.stockName)
                .setText3(R.id.tv_code, item.stockCode + "." + item.marketCode.toUpperCase())
                .setText3(R.id.tv_now, item.volumeText)
                .setText3(R.id.tv_roc, item.turnoverText)
                .setTextColor3(R.id.tv_now, item.riseFallColor)
                .setTextColor3(R.id.tv_roc, item.riseFallColor);

        HKMarketFragment.openStockDetail(helper.getItemView(), item, groupMap);
    }

    /**
     * Binds the US_ALL title row together with the filter grid. A tap on the title, throttled to
     * one per 500 ms, opens the full rank list sorted by the selected field in the direction
     * currently shown.
     */
    private void bindFilterTab(FlaggedMarketTab item, ViewOps helper) {
        TextView tv = (TextView) helper.findView(R.id.tv_title);
        tv.setText(item.getTitle());
        RxView.clicks(tv).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit o) {
                        super.onNext(o);
                        openRankList(item,
                                QuoteFieldMapper.getFieldIndex(filterAdapter.getSelectedLabelRes()),
                                !sortDescending);
                    }
                });

        GridView gridView = (GridView) helper.findView(R.id.grid);
        gridView.setAdapter(filterAdapter);
        // The row's own holder is passed on so that onFilterItemSelected can notify this exact
        // adapter position after a selection.
        gridView.setOnItemClickListener((parent, view, position, id) ->
                onFilterItemSelected(helper, parent, view, position, id));
    }

    /**
     * Binds a one-span industry cell with its change, the percentage and name of a stock in it,
     * and colors for both. A tap opens detail only when the quote carries sector data; otherwise
     * it is ignored.
     */
    private void bindHotPanel(QuoteTab item, ViewOps helper) {
        Stock stock = item.getQuoteInfo().getStock();
        helper.setText3(R.id.tv_panel_name, stock.getName());
        helper.setText3(R.id.tv_roc, QuoteFormatter.formatChange(item.getQuoteInfo()));
        helper.setTextColor3(R.id.tv_roc, QuoteFormatter.formatChangeColor(item.getQuoteInfo()));
        helper.setText3(R.id.tv_stock_percent, QuoteFormatter.formatPercent(QuoteFormatter.toDisplayInfo(item.getQuoteInfo())));
        helper.setTextColor3(R.id.tv_stock_percent, QuoteFormatter.formatPercentColor(QuoteFormatter.toDisplayInfo(item.getQuoteInfo())));
        helper.setText3(R.id.tv_stock_name, QuoteFormatter.formatStockName(QuoteFormatter.toDisplayInfo(item.getQuoteInfo())));
        RxView.clicks(helper.findView(R.id.ll_hot_panel_item))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit o) {
                        if (item.getQuoteInfo().getQuote_data() != null
                                && item.getQuoteInfo().getQuote_data().getSectorData() != null) {
                            StockDetailActivity.startActivity(mActivity, stock);
                        }
                    }
                });

    }

    private void bindMarketTitle(MarketTab title, ViewOps helper) {
        TextView tv = (TextView) helper.findView(R.id.tv_title);
        tv.setText(title.getTitle());
        // Only MONTHPLAN_ALL titles get the 30dp icon, and their month header shows only when that
        // group holds more than its title row. Because the tag is checked first, groupMap is read
        // only for that tag.
        ResourceUtils.setLeftDrawable(mActivity, tv, TextUtils.equals(title.getTag(), "MONTHPLAN_ALL") ? ResourceUtils.getDrawable(R.drawable.monthly_payment) : null,
                UiUtil.dp2px(30), UiUtil.dp2px(30));
        helper.findView(R.id.month_title).setVisibility(TextUtils.equals(title.getTag(), "MONTHPLAN_ALL")
                && groupMap.get("MONTHPLAN_ALL").size() > 1
                ? View.VISIBLE : View.GONE);
        RxView.clicks(helper.getItemView()).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public final void onNext(Unit it) {
                        // Throttled to one tap per 500 ms. Industries open the plate rank screen,
                        // concept and STAR_ALL titles open the rank list with sort type 1
                        // descending, the ETF title opens the ETF main screen, and daily funding
                        // opens the margin list. MONTHPLAN_ALL is handled after the switch and
                        // opens the monthly list page. Other tags do nothing.
                        switch (title.getTag()) {
                            case "INDUSTRY_ALL":
                                Intent intent = new Intent(mActivity, HotPlateRankActivity.class);
                                intent.putExtra("market", "us");
                                intent.putExtra("platecode", title.getTag());
                                intent.putExtra("title", title.getTitle());
                                mActivity.startActivity(intent);
                                break;
                            case "CONCEPT_ALL":
                                openRankList(title, 1, false);
                                break;
                            case "STAR_ALL":
                                openRankList(title, 1, false);
                                break;
                            case "HOTETFSECOND_EBK001":
                                EtfMainActivity.start(mActivity);
                                break;
                            case "DAILYFUNDING_ALL":
                                DailyMarginStockActivity.start(mActivity, "us");
                                break;
                            default:
                                break;
                        }
                        if (TextUtils.equals(title.getTag(), "MONTHPLAN_ALL") ) {
                            CommonWebViewActivity.startWithTitleAndUrl(mActivity, "",
                                    ApiUrls.buildUrl("/webapp/market/monthly.html#/list"));
                        }
                    }
                });
    }

    /**
     * Opens the full rank list for a section. The tab's tag is sent as the plate code and its
     * title as the screen title, together with the chosen sort type and direction.
     */
    private void openRankList(MarketTab rankTab, int sortType, boolean asc) {
        Intent intent = new Intent(mActivity, StockRankListActivity.class);
        intent.putExtra("market", "us")
                .putExtra("SORT_TYPE", sortType)
                .putExtra("SORT_ASC", asc)
                .putExtra("platecode", rankTab.getTag())
                .putExtra("title", rankTab.getTitle());
        mActivity.startActivity(intent);
    }

    /**
     * Gathers the STAR_ALL and CONCEPT_ALL stocks whose cached trend is missing or stale and
     * requests their time-sharing data once. When every row is fresh, the set stays empty and no
     * request is made.
     */
    public void requestTimeSharing() {
        HashSet<Stock> set = new HashSet<>();
        for (TaggedItem item : groupMap.get("STAR_ALL")) {
            if (item instanceof QuoteItem) {
                QuoteItem quoteItem = (QuoteItem) item;
                if (needsRefresh(quoteItem.marketCode + quoteItem.stockCode)) {
                    set.add(Stock.newStock(quoteItem.marketCode, quoteItem.stockCode));
                }
            }
        }
        for (TaggedItem item : groupMap.get("CONCEPT_ALL")) {
            if (item instanceof QuoteItem) {
                QuoteItem quoteItem = (QuoteItem) item;
                if (needsRefresh(quoteItem.marketCode + quoteItem.stockCode)) {
                    set.add(Stock.newStock(quoteItem.marketCode, quoteItem.stockCode));
                }
            }
        }
        if (set.isEmpty()) {
            return;
        }
        // A one-time request, not a watch. It is subscribed on the immediate scheduler and
        // delivered on the main thread, because the result touches the adapter.
        subscriptions.add(QuoteModelHelper.getQuoteManager().requestStream(QuoteManager.buildMultipleTimeSharingStream(
                        set, 1, SingleManager.getUserInfo().getQuotePermission("us")))
                .filter(stream -> isTimeSharingSuccess(stream))
                .subscribeOn(TaskFutures.getImmediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stream -> onSecondTimeSharing(stream))
        );
    }

    /**
     * Lets through only successful time-sharing results, so a failed request leaves the cache as
     * it was.
     */
    private static boolean isTimeSharingSuccess(MultipleTimeSharingStream stream) throws Throwable {
        return stream.isSuccessed();
    }

    /**
     * Stores each result as a fresh timed entry and then resets the adapter data so that the trend
     * rows bind again. While the list is scrolling, the cache is still filled and the next bind
     * shows the new trend.
     */
    private void onSecondTimeSharing(MultipleTimeSharingStream stream) throws Throwable {
        for (Map.Entry<String, List<TimeSharingData>> entry : stream.getDataInfos().entrySet()) {
            trendCacheMap.put(entry.getKey(), new TimedSoftReference<>(
                    TrendData.buildInstance(Stock.newStock(entry.getKey()), entry.getValue())));
        }
        if (listIdle) {
            adapter.setData(displayList);
        }
    }

    private void bindIndex(MarketIndexData item, ViewOps<? extends ViewOps<?>> helper) {
        // Tests the bit with value 2 in the extend status. A logged-in user without that bit sees
        // the declaration banner, which leads to the statement screen.
        boolean isTradeAuth = (SingleManager.getUserInfo().getExtendStatus() & 2) == 2;
        if (SingleManager.getUserInfo().isLogin() && !isTradeAuth) {
            helper.setText3(R.id.btn_tv, ResourceUtils.getString(R.string.quote_declare));
            helper.setText3(R.id.tip_tv, ResourceUtils.getString(R.string.quote_declare_tips));
            helper.setVisible(R.id.no_permission_layout);
            helper.setOnClickListener2(R.id.btn_tv, v -> onStatementClick(helper, v));
        } else {
            helper.setGone(R.id.no_permission_layout);
        }
        bindIndicator(helper, item);
        final RecyclerView recyclerView = (RecyclerView) helper.findView(R.id.recycler_view);
        // Three cards fill the screen width minus 8dp, and integer division drops the remainder.
        // For example, 1080px with 8dp = 24px gives 1056 / 3 = 352 per card, so the strip is
        // 1056px wide.
        int unitW = (UiUtil.getScreenWidth(mActivity) - UiUtil.dp2px(8)) / 3;
        recyclerView.getLayoutParams().width = unitW * 3;
        // The carousel is set up only on the first bind of this view. The snap helper reports page
        // changes, and the saved page is restored by scrolling to its first card, for example page
        // 2 scrolls to position 6. Later binds only refresh the cards.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            new MarketTopPageSnapHelper().attach(recyclerView, (requiredPosition) -> onIndexPageChanged(item, helper, requiredPosition));
            new IndexItemClickListener(mActivity, (position) -> onIndexItemClick(item, position)).attach(recyclerView);
            recyclerView.setAdapter(new MarketTopAdapter(mActivity, item));
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(item.getPageIndex() * 3
                    , 0);
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Opens the statement screen and handles its result through onPermissionResult, whatever
     * result code comes back.
     */
    private void onStatementClick(ViewOps helper, View v) {
        UsQuoteStatementActivity.startForResult(requireContext(), (activity, requestCode, resultCode, data) -> onPermissionResult(helper, activity, requestCode, resultCode, data));
    }

    private void onPermissionResult(ViewOps helper, BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // The banner is hidden right away, and the user info refresh that follows triggers a full
        // reload.
        helper.setGone(R.id.no_permission_layout);
        startTradeLogin(true);
    }

    /**
     * Page dots are drawn only when the highest US index permission is 2 and bit 2 of the extend
     * status is set. There is one dot per page of three indices, and the current page's dot is
     * 12dp wide while the others are 6dp. Otherwise the dots are hidden and the page is reset to
     * 0.
     */
    private void bindIndicator(ViewOps<? extends ViewOps<?>> helper, MarketIndexData item) {
        LinearLayout container = (LinearLayout) helper.findView(R.id.container_indicator);
        // The dots are rebuilt from nothing on every call, so a change in the page count never
        // leaves extra dots behind.
        container.removeAllViews();
        if (SingleManager.getUserInfo().getHighestUSIndexQuotePermission() == 2
                && (SingleManager.getUserInfo().getExtendStatus() & 2) == 2) {
            container.setVisibility(View.VISIBLE);
            int count = item.getPageCount(3);
            for (int i = 0; i < count; i++) {
                View indicator = new View(mActivity);
                indicator.setBackgroundResource(R.drawable.indicator_topic_bg);
                indicator.setSelected(i == indexData.getPageIndex());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        UiUtil.dp2px(3));
                params.setMargins(UiUtil.dp2px(2.5f), 0, UiUtil.dp2px(2.5f), 0);
                params.width = UiUtil.dp2px(i == indexData.getPageIndex() ? 12 : 6);
                indicator.setLayoutParams(params);
                container.addView(indicator);
            }
        } else {
            container.setVisibility(View.GONE);
            indexData.setPageIndex(0);
        }
    }

    private void onIndexItemClick(MarketIndexData parent, Integer position) {
        // Opens stock detail with the ids of all indices in carousel order and the tapped
        // position.
        StockDetailActivity.startActivity(mActivity, new ArrayList<>(StockListUtils.mapToIds(parent.getIndexList(), MarketIndexData.IndexStock::getId)),position);
    }

    private void onIndexPageChanged(MarketIndexData indexData, ViewOps helper, Integer requiredPosition) {
        // The snapped page is stored in the model first, because bindIndicator reads it back to
        // mark the active dot.
        indexData.setPageIndex(requiredPosition);
        bindIndicator(helper, indexData);
    }

    private void refreshNoticeBar() {
        // The permission bar is switched on only when the user has been kicked out of either US
        // quote permission and also has bit 2 of the extend status set.
        boolean isOptionAuth = SingleManager.getUserInfo().isPermissionKickOut("us") ||
                SingleManager.getUserInfo().isUsIndexPermissionKickOut();
        boolean isTradeAuth = (SingleManager.getUserInfo().getExtendStatus() & 2) == 2;
        TradeAuthUtil.updatePermissionBar(noticeBar, isOptionAuth && isTradeAuth);
    }

    /**
     * Rebuilds the visible rows in this order: headers, industries, STAR_ALL, breadth (once it
     * exists), US_ALL and concepts. The ETF block is then inserted at index 1, between the index
     * header and the entrance page. For example, headers [index, entrances] plus an ETF title and
     * three ETFs give index, title, ETF1, ETF2, ETF3, entrances, and so on.
     */
    public void refreshDisplayList() {
        displayList.clear();
        displayList.addAll(headerList);
        displayList.addAll(groupMap.get("INDUSTRY_ALL"));
        displayList.addAll(groupMap.get("STAR_ALL"));
        if (breadth != null) {
            displayList.add(breadth);
        }
        displayList.addAll(groupMap.get("US_ALL"));
        displayList.addAll(groupMap.get("CONCEPT_ALL"));
        displayList.addAll(1, groupMap.get("HOTETFSECOND_EBK001"));
        // Both the local idle flag and the recycler's own scroll state must be idle. The first is
        // false while the rank popup is open, even when the list is not moving.
        if (listIdle && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // The whole list is rebound, since sections may have gained or lost rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restarts every data source from scratch. Clearing first keeps a repeated call from leaving
     * duplicate pollers, and indexData must already exist, which initEntrances ensures.
     */
    public void reloadAll() {
        dispose();
        int permission = SingleManager.getUserInfo().getUSQuotePermission();
        loadHotEtf();
        loadRankStreams();
        watchRealtime(permission, indexData.getStocks(),false);
    }

    /**
     * A one-time query. Only successful responses with a non-empty ETF list go on to rebuild the
     * ETF group, and errors are only printed.
     */
    private void loadHotEtf() {
        subscriptions.add(new MarketLoader().getHotETF()
                .filter(response -> isHotEtfValid(response))
                .subscribe(it -> onHotEtfQuery(it), Throwable::printStackTrace)
        );
    }

    private static boolean isHotEtfValid(BaseResponse<HotETFResponse> response) throws Throwable {
        return response.isSuccess() && response.getData() != null
                && EmptyCheckUtil.isNotEmptyCollection(response.getData().list);
    }

    /**
     * Starts the polled multi-rank stream for all sections. Only the US_ALL request takes its
     * field from the selected filter label and its direction from sortDescending. Each ETF already
     * in its group adds a request keyed by its second-level constituent code, which is why
     * onHotEtfQuery calls this method again once the ETFs are known.
     */
    private void loadRankStreams() {
        if (rankDisposable != null && !rankDisposable.isDisposed()) {
            rankDisposable.dispose();
        }
        int per = SingleManager.getUserInfo().getUSQuotePermission();
        List<RankInfo> requestList = new ArrayList<>();
        requestList.add(new RankInfo("us", "INDUSTRY_ALL", 1, 1, 0, 6, 0, per));
        requestList.add(new RankInfo("us", "STAR_ALL", 1, 1, 0, 5, 0, per));
        requestList.add(new RankInfo("us", "US_ALL",
                QuoteFieldMapper.getFieldIndex(filterAdapter.getSelectedLabelRes()), sortDescending ? 1 : 0,
                0, 5, 0, per));
        requestList.add(new RankInfo("us", "CONCEPT_ALL", 1, 1, 0, 5, 0, per));
        for (TaggedItem item : groupMap.get("HOTETFSECOND_EBK001")) {
            if (item instanceof HotEtfItem) {
                HotEtfItem etfItem = (HotEtfItem) item;
                requestList.add(new RankInfo("us", ConstCode.getEtfSecondConsCode(etfItem.data.id_level_two_push), 1, 1, 0, 1, 0, per));
            }
        }
        // Polls at the market rank frequency from the settings. Failed results are logged and
        // dropped, as are results without a rank list. On the main thread onRankStream first
        // rewrites the groups, and onNext then rebuilds the rows shown.
        QuoteModelHelper.getQuoteManager().beginWatchStream(QuoteManager
                                .buildMultipleRankStream("usmarketfragment", requestList),
                        GlobalSettingManager.getInstance().getMarketRankFreq())
                .filter(this::isRankStreamSuccess)
                .filter(stream -> hasRankInfo(stream))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(stream -> onRankStream(stream))
                .subscribe(new NextObserver<MultipleRankStream>() {
                    @Override
                    public void onNext(MultipleRankStream info) {
                        refreshDisplayList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, e.toString());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is saved as rankDisposable, so the next call can cancel
                        // it, and it is also added to the composite, so dispose() stops it.
                        subscriptions.add(rankDisposable = d);
                    }
                });
    }

    private static boolean hasRankInfo(MultipleRankStream stream) throws Throwable {
        return stream.getRankInfoList() != null;
    }

    /**
     * Logs the stream's error whenever a result is not successful, before filtering it out.
     */
    private boolean isRankStreamSuccess(MultipleRankStream stream) throws Throwable {
        if (!stream.isSuccessed()) {
            Logger.error(TAG, stream.getError().toString());
        }
        return stream.isSuccessed();
    }

    /**
     * A rank entry with no data is skipped, so the section keeps its previous rows. Otherwise a
     * known group is reset to just its title row, with US_ALL reusing usAllTab. An ETF code
     * matches a HotEtfItem, which stores only the first quote. Every other quote is tagged with
     * its quote level and added as a row of the type createItem picks. At the end, trends are
     * requested for the rows that need them.
     */
    private void onRankStream(MultipleRankStream stream) throws Throwable {
        for (RankInfo rankInfo : stream.getRankInfoList()) {
            if (rankInfo.getDatas() == null || rankInfo.getDatas().size() == 0) {
                continue;
            }
            if (groupMap.get(rankInfo.getCode()) != null) {
                groupMap.get(rankInfo.getCode()).clear();
                groupMap.get(rankInfo.getCode())
                        .add(TextUtils.equals(rankInfo.getCode(), "US_ALL") ? usAllTab :
                                new MarketTab(rankInfo.getCode(), "us"));
            }
            HotEtfItem etf = findHotEtfItem(rankInfo.getCode());
            if (etf != null) {
                etf.setQuote(rankInfo.getDatas().get(0));
                continue;
            }
            for (QuoteInfo item : rankInfo.getDatas()) {
                item.setQuote_level(rankInfo.getQuoteLevel());
                if ("US_ALL".equals(rankInfo.getCode())) {
                    updateBreadth(rankInfo);
                }
                groupMap.get(rankInfo.getCode()).add(createItem(rankInfo.getCode(), item));
            }
        }
        requestTimeSharing();
    }

    /**
     * The breadth row is created on first use from the US_ALL rank info and updated in place after
     * that. From then on, refreshDisplayList includes it.
     */
    private void updateBreadth(RankInfo rankInfo) {
        if (breadth == null) {
            breadth = new MarketBreadth("us");
        }
        breadth.updateRankInfo(rankInfo);
    }

    /**
     * The section code picks the row class, and the adapter's registration by class picks the
     * layout. For example, INDUSTRY_ALL becomes QuoteTab and is laid out as a one-span hot panel
     * cell, while any other code, such as STAR_ALL or CONCEPT_ALL, becomes a QuoteItem with a
     * trend chart.
     */
    private TaggedItem createItem(String code, QuoteInfo data) {
        switch (code) {
            case "US_ALL":
                return new WarrantQuoteItem(code, data);
            case "MONTHPLAN_ALL":
                return new ExtendedQuoteItem(code, data);
            case "INDUSTRY_ALL":
                return new QuoteTab(code, data);
            default:
                return new QuoteItem(code, data);
        }
    }

    /**
     * Permission 0 polls at the delayed-quote frequency with push off, permission 1 uses frequency
     * 0 with push off, and any other value uses the resend frequency with push on. When queryNow
     * is true the frequency becomes 0 and the stream gets 0 instead of 1 as its second argument.
     */
    private void watchRealtime(int permission, List<Stock> stocks, boolean queryNow) {
        RealtimeStream stream = QuoteManager.buildRealtimeStream(new ArrayList<>(stocks),
                queryNow ? 0 : 1, permission);
        int freq = 0;
        if (permission == 0) {
            freq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            stream.setSubscribeEnable(false);
        } else if (permission == 1) {
            stream.setSubscribeEnable(false);
        } else {
            freq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            stream.setSubscribeEnable(true);
        }
        // Only successful results whose data-source flag is set update the index header.
        subscriptions.add(QuoteModelHelper.getQuoteManager()
                .beginWatchStream(stream, queryNow ? 0 : freq)
                .filter(stream1 -> isRealtimeReady(stream1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stream1 -> onLoadProductInfo(stream1), Throwable::printStackTrace)
        );
        // The trend stream for the carousel uses the index list itself. Its frequency comes from
        // the trend setting, except for permission 1, which uses 0.
        List stockList = new ArrayList<>(indexData.getIndexList());
        subscriptions.add(QuoteModelHelper.getQuoteManager()
                .beginWatchStream(QuoteManager.buildMultipleTimeSharingStream(stockList,
                        1,
                        permission),
                        permission != 1
                                ? GlobalSettingManager.getInstance().getTrendFreq() : 0)
                .filter(DomainModelStream::isSuccessed)
                .compose(ThreadSwitcher.defaultSchedulers())
                .subscribe(stream1 -> onTimeQuery(stream1)));
    }

    /**
     * Accepts a realtime result only when it succeeded and its data-source flag is set.
     */
    private static boolean isRealtimeReady(RealtimeStream stream1) throws Throwable {
        return stream1.isSuccessed() && stream1.isDataSource();
    }

    /**
     * Scans the ETF group for the item whose second-level constituent code equals the rank code.
     * Section codes such as INDUSTRY_ALL find no match and return null.
     */
    private HotEtfItem findHotEtfItem(String code) {
        for (TaggedItem it : groupMap.get("HOTETFSECOND_EBK001")) {
            if (it instanceof HotEtfItem) {
                HotEtfItem item = (HotEtfItem) it;
                if (TextUtils.equals(code, ConstCode.getEtfSecondConsCode(((HotEtfItem) it).data.id_level_two_push))) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Shows the ETF's second-level name together with the name, price and change of its stored
     * quote. A throttled tap opens the ETF rank screen with the level-one name and id and the
     * level-two id.
     */
    private void bindHotEtfItem(HotEtfItem it, ViewOps<? extends ViewOps<?>> helper) {
        helper.setText3(R.id.tv_etf_name, it.data.level_two_name_push);
        helper.setText3(R.id.tv_stock_name, QuoteFormatter.formatName(it.getQuote()));
        helper.setText3(R.id.tv_stock_price, QuoteFormatter.formatPrice(it.getQuote()));
        helper.setText3(R.id.tv_stock_roc, QuoteFormatter.formatChange(it.getQuote()));
        helper.setTextColor3(R.id.tv_stock_price, QuoteFormatter.formatPriceColor(it.getQuote()));
        helper.setTextColor3(R.id.tv_stock_roc, QuoteFormatter.formatChangeColor(it.getQuote()));
        RxView.clicks(helper.getItemView()).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        ETFRankActivity.start(mActivity,
                                "us",
                                it.data.level_one_name,
                                it.data.id_level_one,
                                it.data.id_level_two_push);
                    }
                });
    }

    /**
     * Fills the rise and fall counts and the update time, and passes the chart data to the
     * overview view.
     */
    private void bindBreadth(MarketBreadth item, ViewOps<? extends ViewOps> helper) {
        helper.setText3(R.id.fall_count_tv, item.getFallCountText());
        helper.setText3(R.id.rise_count_tv, item.getRiseCountText());
        helper.setText3(R.id.time_tv, item.getUpdateTime());
        MarketOverviewView overviewView = (MarketOverviewView) helper.findView(R.id.market_overview);
        overviewView.setChartData(item.getChartData());
    }

    private static void stopRefresh(RefreshLayout layout) {
        layout.finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getActivity().runOnUiThread(() -> {
            stopRefresh(refreshLayout);
        });
        reloadAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        dispose();
    }
}
