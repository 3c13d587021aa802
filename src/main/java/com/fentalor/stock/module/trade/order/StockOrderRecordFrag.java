/*
 * Shows a paged, filterable list of trade orders for one market. Orders come from
 * TradeLoader.queryAllOrderRecord and are rendered through OrderListAdapter, with date header
 * rows. The status, date range and stock or product filters live in fields, and changing any of
 * them calls reload, which clears the cached orders and requests page 1; pull-to-refresh and
 * load-more drive further pages. Each successful response updates the orders list, which
 * showOrders turns into adapter rows while StateLayout switches between loading, content, empty,
 * error and timeout views. One shared Disposable holds the current request, and each new request
 * cancels the previous one first.
 */
package com.fentalor.stock.module.trade.order;

import dialogs.DialogHelper;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util.DateUtil;
import app.util.UiUtil;


import model.OrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.AssetChangeEvent;
import event.StockSelectedEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.TradeOrderRequest;
import com.fentalor.stock.module.trade.api.response.TradeOrderResponse;
import com.fentalor.stock.module.trade.hold.view.OrderFilterPop;
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter;
import com.fentalor.stock.module.trade.views.CryptosSearchPopup;
import com.fentalor.stock.module.trade.views.DateFilterPopup;
import com.fentalor.stock.module.trade.views.StockSearchPopup;
import com.fentalor.stock.module.trade.views.TickTitleDecoration;
import com.fentalor.stock.utils.MarketUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.StockTradeUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;


import feature.FeatureKey;
import feature.FeatureStrategy;

import io.reactivex.rxjava3.disposables.Disposable;

import viewholder.ViewOps;

import app.net.StockBaseObserver;

import kotlin.Unit;

import config.MarketConfig;

import com.jakewharton.rxbinding4.view.RxView;


public class StockOrderRecordFrag extends BaseFragment
        implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Market code sent upper-cased in every request; getBundleData falls back to "hk" when no
     * market argument is given.
     */
    private String market; //市场
    private String startDate; //开始时间 yyyyMMdd
    private String endDate; //结束时间 yyyyMMdd
    /**
     * Page to request on the next load-more; set to page + 1 after each successful response and
     * back to 1 when a date filter is applied.
     */
    private int nextPage = 1;
    /**
     * Rows per page for normal loads; refreshAfterResult uses the current row count instead.
     */
    private final int pageSize = 30;
    /**
     * Null means all statuses; otherwise one of the status code strings offered by
     * buildStatusFilters.
     */
    private String statusFilter; //状态筛选
    /**
     * Taken from each successful response; used as the upper end of the date picker range and as
     * the reference day for relative header dates.
     */
    private String nowDate; //服务器时间

    private StateLayout stateLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter orderAdapter;
    private TextView statusTv;
    private TextView stockTv;
    /**
     * Current stock filter; null means all stocks or products and sends an empty code in the
     * request.
     */
    private Stock stock;
    /**
     * Subscription of the request in flight, stored by onSubscribe of each observer so dispose can
     * cancel it before a new request or on destroy.
     */
    private Disposable disposable;

    private OrderFilterPop filterPop;
    private TextView dateTv;
    private DateFilterPopup dateFilterPop;
    /**
     * Date range selector sent to the server as a string; defaults to 1, and 6 is the value this
     * class uses when an explicit start and end date are set.
     */
    private int dateFlag = 1;
    private CryptosSearchPopup stockSelectPop;

    /**
     * Read from the KEY_IS_HISTORY argument; when true, rows open the order detail on click,
     * otherwise they get cancel and modify actions.
     */
    private boolean isHistory;

    /**
     * Cache of every order loaded so far across pages, kept so the list can be rebuilt without a
     * request when the fragment becomes visible again.
     */
    private ArrayList<TradeOrderResponse.ListBean> orders = new ArrayList<>();

    /**
     * Puts the market under key_market and then copies all extra arguments; because putAll runs
     * last, a key_market inside the extra bundle replaces the market parameter. Null or empty
     * bundles are skipped.
     */
    public static StockOrderRecordFrag newInstance(String market, Bundle bundle) {
        StockOrderRecordFrag fm = new StockOrderRecordFrag();
        Bundle data = new Bundle();
        data.putString("key_market", market);
        if (bundle != null && !bundle.isEmpty()) {
            data.putAll(bundle);
        }
        fm.setArguments(data);
        return fm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_record;
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        // Missing keys leave defaults: market stays null until the fallback below, KEY_IS_HISTORY
        // reads as false, and an absent key_date_flag keeps dateFlag at 1.
        if (getArguments() != null) {
            market = getArguments().getString("key_market");
            isHistory = getArguments().getBoolean("KEY_IS_HISTORY");
            String start_date = getArguments().getString("key_start_date");
            String end_date = getArguments().getString("key_end_date");
            dateFlag = parseDateFlag(getArguments().getString("key_date_flag"));
            // Both dates must be non-empty for the explicit range to win; for example, a
            // key_date_flag of "2" is overridden to 6 when both key_start_date and key_end_date
            // are given, but is kept if only one of them is present.
            if (!TextUtils.isEmpty(start_date) && !TextUtils.isEmpty(end_date)) {
                dateFlag = 6;
                this.startDate = start_date;
                this.endDate = end_date;
            }
            String stockId = getArguments().getString("key_stock_id");
            // Only the stock id is passed in; the label shown later uses whatever code and name
            // the Stock built by Stock.newStock carries.
            stock = stockId == null ? null : Stock.newStock(stockId);
        }
        if (TextUtils.isEmpty(market)) {
            market = "hk";
        }
    }

    @Override
    protected void initBaseView(View baseView) {
        super.initBaseView(baseView);
        statusTv = baseView.findViewById(R.id.tv_status);
        stockTv = baseView.findViewById(R.id.tv_stock);
        dateTv = baseView.findViewById(R.id.tv_date);
        statusTv.setText(StockTradeUtils.getOrderStatusText(statusFilter));
        // For an explicit range, the two yyyyMMdd dates are shown on two lines; any other flag
        // uses the preset text from StockTradeUtils.
        if (dateFlag == 6) {
            dateTv.setText(String.format("%s-\n%s", startDate, endDate));
        } else {
            dateTv.setText(StockTradeUtils.getDateRangeText(dateFlag));
        }
        // With no stock selected, the label reads the all_products text for crypto markets and the
        // all_stock text otherwise; a selected stock shows "code name".
        String stockLabel =
                stock == null
                        ? ResourceUtils.getString(
                                MarketUtils.isCrypto(market)
                                        ? R.string.all_products
                                        : R.string.all_stock)
                        : String.format("%s %s", stock.getCode(), stock.getName());
        stockTv.setText(stockLabel);

        refreshLayout = baseView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more runs only on the user's pull, not automatically when the list end is reached.
        refreshLayout.setEnableAutoLoadMore(false);

        stateLayout = baseView.findViewById(R.id.layout_state);
        // The empty view gets its own text and a 120 dp icon drawn above it.
        View emptyView = stateLayout.getEmptyView();
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty);
        emptyTv.setText(R.string.not_order);
        ResourceUtils.setTopDrawableRes(
                mActivity, emptyTv, R.drawable.order_empty, UiUtil.dp2px(120f), UiUtil.dp2px(120f));

        // The adapter's own header is turned off; date headers are drawn by the item decoration
        // below.
        orderAdapter = new OrderListAdapter();
        orderAdapter.setShowHeader(false);
        recyclerView = baseView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Each OrderItem supplies its title and whether it starts a new date group, both set in
        // showOrders; any other item type gets no header.
        recyclerView.addItemDecoration(
                new TickTitleDecoration<Object>(mActivity, orderAdapter.getItems()) {
                    @Override
                    public String getTitle(Object o) {
                        if (o instanceof OrderItem) {
                            return ((OrderItem) o).getTitle();
                        }
                        return "";
                    }

                    @Override
                    public boolean isHeaderItem(Object item) {
                        if (item instanceof OrderItem) {
                            OrderItem oderItem = (OrderItem) item;
                            return oderItem.isTitleBar();
                        }
                        return false;
                    }
                });
        recyclerView.setAdapter(orderAdapter);
        // The state layout's reload button shows the loading view and reloads; this path still
        // works after an error has disabled the refresh and load-more gestures.
        stateLayout.setOnReloadListener(this::onReload);
        initListeners(baseView);
    }

    /**
     * The status chip opens its popup directly, while date and stock clicks go through RxView with
     * a 500 ms throttleFirst, so rapid taps open a popup at most once per half second.
     */
    private void initListeners(View baseView) {
        baseView.findViewById(R.id.status_layout).setOnClickListener(this::onStatusClick);
        // When this configuration value is 55, the date chip is hidden but keeps its space, and no
        // click handler is attached.
        if (55 == MarketConfig.FUCHANG.getValue()) {
            dateTv.setVisibility(View.INVISIBLE);
        } else {
            dateTv.setVisibility(View.VISIBLE);
            RxView.clicks(dateTv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(
                            new StockBaseObserver<Unit>() {
                                @Override
                                public void onNext(Unit unit) {
                                    super.onNext(unit);
                                    // The chip's selected state doubles as the popup-open flag: a
                                    // tap flips it, and only the tap that turns it on opens the
                                    // popup; onDateFilterDismiss clears it afterwards.
                                    dateTv.setSelected(!dateTv.isSelected());
                                    if (dateTv.isSelected()) {
                                        showDateFilter();
                                    }
                                }
                            });
        }
        RxView.clicks(baseView.findViewById(R.id.stock_layout))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(
                        new StockBaseObserver<Unit>() {
                            @Override
                            public void onNext(Unit unit) {
                                super.onNext(unit);
                                // Crypto markets reuse one lazily created CryptosSearchPopup that
                                // closes when a product is chosen; other markets build a fresh
                                // StockSearchPopup on every tap.
                                if (MarketUtils.isCrypto(market)) {
                                    if (stockSelectPop == null) {
                                        stockSelectPop =
                                                new CryptosSearchPopup(requireContext());
                                        stockSelectPop.setDismissOnSelect(true);
                                    }
                                    stockSelectPop.showForStock(baseView.findViewById(R.id.layout_header), stock, false);
                                } else {
                                    FeatureStrategy featureStrategy =
                                            SingleManager.getFeatureStrategy();
                                    // Searchable markets follow the enabled feature flags: hk for
                                    // the HK account, us for either the US account or option
                                    // account opening, and both sh and sz for the CN account; with
                                    // none enabled, the array is empty.
                                    List<String> markets = new ArrayList<>();
                                    if (featureStrategy.isEnabled(FeatureKey.TRADE_ACCOUNT_HK)) {
                                        markets.add("hk");
                                    }
                                    if (featureStrategy.isEnabled(FeatureKey.TRADE_ACCOUNT_US)
                                            || featureStrategy.isEnabled(FeatureKey.OPTION_ACCOUNT_OPEN)) {
                                        markets.add("us");
                                    }
                                    if (featureStrategy.isEnabled(FeatureKey.TRADE_ACCOUNT_CN)) {
                                        markets.add("sh");
                                        markets.add("sz");
                                    }
                                    String sourceCoreParams[] = markets.toArray(new String[0]);
                                    StockSearchPopup stockSearchPopup =
                                            new StockSearchPopup(
                                                    stock,
                                                    mActivity,
                                                    false,
                                                    sourceCoreParams,
                                                    null);
                                    // The popup height is fitted to the space below the stock
                                    // label before it is shown 1 dp under the label.
                                    stockSearchPopup.adjustHeightBelow(mActivity, stockTv);
                                    stockSearchPopup.showAsDropDown(
                                            stockTv, 0, UiUtil.dp2px(1.0F));
                                    stockSearchPopup.getRootView().postDelayed(() -> stockSearchPopup.focusSearchInput(),180);
                                }
                            }
                        });
    }

    /** 更新 stock */
    public void updateStock(Stock stock) {
        // Does nothing until initBaseView has bound the label, so an early call is dropped rather
        // than stored for later.
        if (stockTv == null) {
            return;
        }
        // Picking the same market and code again skips the reload; passing null clears the stock
        // filter and always reloads.
        if (stock != null && this.stock != null
                && TextUtils.equals(this.stock.getMarket(), stock.getMarket())
                && TextUtils.equals(this.stock.getCode(), stock.getCode())) {
            return;
        }
        // Crypto coins show only their code; stocks show "code name", and null shows the "all"
        // label chosen by market.
        if (stock != null && stock.isCryptosCoin()) {
            stockTv.setText(stock.getCode());
        } else {
            String stockLabel =
                    stock == null
                            ? ResourceUtils.getString(
                                    MarketUtils.isCrypto(market)
                                            ? R.string.all_products
                                            : R.string.all_stock)
                            : String.format("%s %s", stock.getCode(), stock.getName());
            stockTv.setText(stockLabel);
        }
        this.stock = stock;
        reload();
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // With no cached orders, a full reload runs; otherwise the cached list is redrawn without
        // a request, restoring rows that onDestroyView removed from the adapter while orders was
        // kept.
        if (isVisible) {
            if (orders.isEmpty()) {
                reload();
            } else {
                stateLayout.showContent();
                showOrders(orders);
            }
        }
    }

    @Override
    public void onActivityResult(int arg0, int arg1, @Nullable Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Only result code 10000 triggers a refresh; the request code and returned data are
        // ignored.
        if (arg1 == 10000) {
            refreshAfterResult();
        }
    }

    @Override
    protected void onSkinChanged(boolean changeToDark) {
        // Date headers are painted by the item decoration, so it must be invalidated to redraw in
        // the new skin.
        recyclerView.invalidateItemDecorations();
    }

    private void onStatusClick(View view) {
        showStatusFilter();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from nextPage, which the last successful load set to one past the page it
        // received.
        loadOrders(nextPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both bus subscriptions are tied to FragmentEvent.PAUSE and are created again on each
        // onResume.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, StockSelectedEvent.class, FragmentEvent.PAUSE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new NextObserver<StockSelectedEvent>() {
                            @Override
                            public void onNext(StockSelectedEvent event) {
                                super.onNext(event);
                                // Events are ignored while the fragment is not showing; a stock
                                // picked elsewhere is applied through updateStock.
                                if (!isShowing()) {
                                    return;
                                }
                                updateStock(event.getStock());
                            }
                        });
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, AssetChangeEvent.class, FragmentEvent.PAUSE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new NextObserver<AssetChangeEvent>() {
                            @Override
                            public void onNext(AssetChangeEvent event) {
                                super.onNext(event);
                                if (!isShowing()) {
                                    return;
                                }
                                // Re-requests page 1 without clearing first, so the existing rows
                                // stay on screen until the response replaces them; rows from later
                                // pages are dropped at that point.
                                loadOrders(1);
                            }
                        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any order request still running, so its callbacks no longer reach the views.
        dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the adapter as the view is torn down; orders stays filled so onVisibleChange can
        // redraw it.
        orderAdapter.setItems(null);
    }

    private void showDateFilter() {
        // Built once and reused; its confirm button calls applyDateFilter with the chosen preset
        // or custom range, and dismissing it calls onDateFilterDismiss.
        if (dateFilterPop == null) {
            dateFilterPop =
                    new DateFilterPopup.Builder(mActivity)
                            .setBackground(R.color.colorForeground)
                            .setTitle(
                                    ResourceUtils.getString(R.string.trade_time),
                                    16,
                                    R.color.dark_default_text_color,
                                    true)
                            .setQuickOptions(
                                    3,
                                    Arrays.asList(
                                            getResources().getStringArray(R.array.order_date_filter)))
                            .setQuickStyle(
                                    R.color.selector_color_text_focus_state,
                                    14,
                                    R.drawable.selector_order_select_tv)
                            .setDiyLabel(
                                    getString(R.string.diy), 16, R.color.dark_default_text_color, true)
                            .setTipsText(
                                    getString(R.string.order_date_filter_tips),
                                    12,
                                    R.color.textColorSecond)
                            .setRangeStyle(
                                    14, R.color.selector_color_text_focus_state,
                                    R.drawable.selector_order_select_tv)
                            .setDateLabel(ResourceUtils.getString(R.string.date))
                            .setMaxSpan(365, TimeUnit.DAYS)
                            .setErrorFocus(true)
                            .setReverseTip(true)
                            .setPickerStyle(
                                    14,
                                    R.color.selector_textcolor_date_dark,
                                    3,
                                    ResourceUtils.getColor(mActivity, R.color.dividerColor))
                            .setCancelButton(
                                    getString(R.string.cancel),
                                    16,
                                    R.color.textColorSecond,
                                    R.drawable.shape_btn_negative)
                            .setConfirmButton(
                                    getString(R.string.confirm),
                                    16,
                                    R.color.white,
                                    R.drawable.shape_btn_positive,
                                    this::applyDateFilter)
                            .build();
            dateFilterPop.setOnDismissListener(this::onDateFilterDismiss);
        }
        // On each opening, the picker's upper bound is reset to the server date from the last
        // response and the current flag and dates are preselected; custom ranges are limited to
        // 365 days by setMaxSpan.
        dateFilterPop.setPickerRangeFromString(null, nowDate, false);
        dateFilterPop.applySelection(
                        dateFlag, DateUtil.parseDate(startDate, "yyyyMMdd"), DateUtil.parseDate(endDate, "yyyyMMdd"))
                .showAsDropDown(dateTv, 0, UiUtil.dp2px(1.0F));
    }

    private void showStatusFilter() {
        // Built once, with a header layout for TextFilterOption and an item layout for
        // KeyedFilterOption; the option list is rebuilt on each show so the checked entry matches
        // statusFilter.
        if (filterPop == null) {
            filterPop =
                    new OrderFilterPop.Builder(getContext())
                            .setCancelText(
                                    ResourceUtils.getString(R.string.cancel),
                                    ResourceUtils.getColor(R.color.textColorSecond),
                                    16f)
                            .setCancelBackground(ResourceUtils.getDrawable(R.drawable.shape_btn_negative))
                            .setConfirmText(
                                    ResourceUtils.getString(R.string.confirm),
                                    ResourceUtils.getColor(R.color.white),
                                    16f)
                            .setConfirmBackground(
                                    ResourceUtils.getDrawable(R.drawable.shape_bg_order_confirm))
                            .addInjector(R.layout.header_order_filter, AllOrderActivity.TextFilterOption.class, StockOrderRecordFrag::bindFilterHeader)
                            .addInjector(R.layout.item_order_filter, AllOrderActivity.KeyedFilterOption.class, StockOrderRecordFrag::bindFilterItem)
                            .setResultCallbackListener(this::onStatusSelected)
                            .build();
        }
        filterPop.setItems(buildStatusFilters()).showAsDropDown(statusTv, 0, UiUtil.dp2px(1.0F));
    }

    /**
     * Starts with a title entry, then an "all" option with a null payload, then one option per
     * status code string. Each option uses the "status" key and is marked selected when its code
     * equals statusFilter, or, for "all", when no filter is set.
     */
    private List<OrderFilterPop.Item> buildStatusFilters() {
        List<OrderFilterPop.Item> filters = new ArrayList<>();
        filters.add(
                new AllOrderActivity.TextFilterOption(
                        ResourceUtils.getString(R.string.order_status), false, true));
        filters.add(
                new AllOrderActivity.KeyedFilterOption(
                        ResourceUtils.getString(R.string.all),
                        "status",
                        null,
                        TextUtils.isEmpty(statusFilter)));
        filters.add(
                new AllOrderActivity.KeyedFilterOption(
                        ResourceUtils.getString(R.string.traded_all),
                        "status",
                        "0",
                        "0".equals(statusFilter)));
        filters.add(
                new AllOrderActivity.KeyedFilterOption(
                        ResourceUtils.getString(R.string.part_traded),
                        "status",
                        "3",
                        "3".equals(statusFilter)));
        filters.add(
                new AllOrderActivity.KeyedFilterOption(
                        ResourceUtils.getString(R.string.waiting_traded),
                        "status",
                        "2",
                        "2".equals(statusFilter)));
        filters.add(
                new AllOrderActivity.KeyedFilterOption(
                        ResourceUtils.getString(R.string.part_removed),
                        "status",
                        "7",
                        "7".equals(statusFilter)));
        filters.add(
                new AllOrderActivity.KeyedFilterOption(
                        ResourceUtils.getString(R.string.had_removed),
                        "status",
                        "6",
                        "6".equals(statusFilter)));
        filters.add(
                new AllOrderActivity.KeyedFilterOption(
                        ResourceUtils.getString(R.string.place_order_fail),
                        "status",
                        "-1",
                        "-1".equals(statusFilter)));
        filters.add(
                new AllOrderActivity.KeyedFilterOption(
                        ResourceUtils.getString(R.string.traded_scrap),
                        "status",
                        "8",
                        "8".equals(statusFilter)));
        return filters;
    }

    /**
     * Returns null typed as Unit, as the Kotlin callback requires. Only the first selected item
     * counts, and it is cast to KeyedFilterOption; an empty list changes nothing.
     */
    private Unit onStatusSelected(List items) {
        if (items.isEmpty()) {
            return null;
        }
        String newFilter = null;
        AllOrderActivity.KeyedFilterOption selected = (AllOrderActivity.KeyedFilterOption) items.get(0);
        // A null payload, as on the "all" option, clears the filter.
        if (selected.getPayload() != null) {
            newFilter = (String) selected.getPayload();
        }
        // Choosing the filter already in effect causes no reload; for example, picking "all" while
        // statusFilter is null does nothing.
        if (TextUtils.equals(statusFilter, newFilter)) {
            return null;
        }
        statusFilter = newFilter;
        statusTv.setText(selected.getText());
        reload();
        return null;
    }

    /**
     * An empty value returns the current dateFlag; a non-numeric one such as "abc" logs the parse
     * exception and also returns it, so the default 1 stays.
     */
    private int parseDateFlag(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            Logger.e(TAG, "dateFlagToIndex: ", e);
        }
        return dateFlag;
    }

    /**
     * A non-null dateFlag string marks a preset chosen as flag; null means a custom range given by
     * start and end.
     */
    private void applyDateFilter(int flag, String dateFlag, Date start, Date end) {
        if (dateFlag != null) {
            // A preset reloads only when it differs from the current one; startDate and endDate
            // keep their previous values and are still sent with the next request.
            if (this.dateFlag != flag) {
                this.dateFlag = flag;
                dateTv.setText(StockTradeUtils.getDateRangeText(flag));
                nextPage = 1;
                reload();
            }
        } else {
            // Custom ranges always reload, even when the same dates are picked again, and are
            // stored as yyyyMMdd strings for the request and the picker.
            this.dateFlag = 6;
            dateTv.setText(
                    String.format(
                            "%s-\n%s",
                            DateUtil.formatDate(start, "yyyyMMdd"),
                            DateUtil.formatDate(end, "yyyyMMdd")));
            startDate = DateUtil.formatDate(start, "yyyyMMdd");
            endDate = DateUtil.formatDate(end, "yyyyMMdd");
            nextPage = 1;
            reload();
        }
    }

    private void onDateFilterDismiss() {
        // Clears the chip's selected state 100 ms after the popup closes, so the next tap on the
        // chip turns it on again and reopens the popup.
        dateTv.postDelayed(this::resetDateSelected, 100);
    }

    private void resetDateSelected() {
        dateTv.setSelected(false);
    }

    /**
     * Unlike reload, this first switches the state layout to its loading view.
     */
    private void onReload() {
        stateLayout.showLoading();
        reload();
    }

    /**
     * Does nothing before initBaseView has set refreshLayout. Otherwise it drops cached rows and
     * adapter contents, reopens load-more that a last page may have closed, and requests page 1.
     */
    public void reload() {
        if (refreshLayout != null) {
            orders.clear();
            orderAdapter.setItems(null);
            refreshLayout.setNoMoreData(false);
            loadOrders(1);
        }
    }

    public void refreshAfterResult() {
        // When no page has loaded since the last reset, a plain reload runs. Otherwise every
        // loaded row is re-requested in one call as page 1, with orders.size() as the page size;
        // for example, 60 rows after two pages of 30 give one request of 60. nextPage is left
        // unchanged.
        if (nextPage == 1) {
            reload();
        } else {
            dispose();
            TradeOrderRequest request =
                    new TradeOrderRequest(
                            startDate,
                            endDate,
                            "" + dateFlag,
                            market.toUpperCase(),
                            statusFilter,
                            1,
                            orders.size(),
                            stock == null ? "" : stock.getCode());
            TradeLoader.get()
                    .queryAllOrderRecord(request)
                    .subscribe(
                            new StockBaseObserver<BaseResponse<TradeOrderResponse>>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    stopRefreshing();
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    super.onSubscribe(d);
                                    disposable = d;
                                }

                                @Override
                                public void onNext(BaseResponse<TradeOrderResponse> response) {
                                    super.onNext(response);
                                    // The cache is replaced only on a successful response with at
                                    // least one order; a failed or empty response leaves the
                                    // current rows and state view as they are.
                                    if (response.isSuccess() && response.getData().list.size() > 0) {
                                        stateLayout.showContent();
                                        nowDate = response.getData().nowDate;
                                        orders.clear();
                                        orders.addAll(response.getData().list);
                                        showOrders(orders);
                                    }
                                    stopRefreshing();
                                }
                            });
        }
    }

    /**
     * Cancels the previous request first, so only the latest filters or page update the list. The
     * request carries the date range, flag, upper-cased market, status filter, page, page size and
     * the stock code, or an empty string for all stocks.
     */
    private void loadOrders(int page) {
        dispose();
        TradeOrderRequest request =
                new TradeOrderRequest(
                        startDate,
                        endDate,
                        "" + dateFlag,
                        market.toUpperCase(),
                        statusFilter,
                        page,
                        pageSize,
                        stock == null ? "" : stock.getCode());
        TradeLoader.get()
                .queryAllOrderRecord(request)
                .subscribe(
                        new StockBaseObserver<BaseResponse<TradeOrderResponse>>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                stopRefreshing();
                                // With nothing on screen, an error shows the timeout view for
                                // SocketTimeoutException and the generic error view otherwise, and
                                // turns off pull-to-refresh and load-more, leaving the state
                                // layout's reload button. Rows already loaded stay visible.
                                if (orders.isEmpty()) {
                                    if (e instanceof SocketTimeoutException) {
                                        stateLayout.showTimeout();
                                    } else {
                                        stateLayout.showError();
                                    }
                                    setLoadingEnabled(false);
                                } else {
                                    stateLayout.showContent();
                                }
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                disposable = d;
                            }

                            @Override
                            public void onNext(BaseResponse<TradeOrderResponse> response) {
                                super.onNext(response);
                                // The refresh and load-more indicators stop before anything else,
                                // whatever the outcome.
                                stopRefreshing();
                                if (response.isSuccess()) {
                                    nowDate = response.getData().nowDate;
                                    // Page 1 replaces the cache; later pages append to it.
                                    if (page == 1) {
                                        orders.clear();
                                    }
                                    orders.addAll(response.getData().list);
                                    showOrders(orders);
                                    if (orders.size() == 0) {
                                        stateLayout.showEmpty();
                                    } else {
                                        stateLayout.showContent();
                                    }
                                    // Re-enables both gestures in case an earlier error turned
                                    // them off. Load-more closes when the page received is the
                                    // last one, for example pageNum 3 of pages 3.
                                    nextPage = page + 1;
                                    setLoadingEnabled(true);
                                    refreshLayout.setNoMoreData(
                                            response.getData().pageNum >= response.getData().pages);
                                } else {
                                    // A server-side failure keeps loaded rows, or shows the error
                                    // view and disables the gestures when there are none; in both
                                    // cases the server message is shown in a dialog.
                                    if (orders.isEmpty()) {
                                        stateLayout.showError();
                                        setLoadingEnabled(false);
                                    } else {
                                        stateLayout.showContent();
                                    }
                                    DialogHelper.showErrorMessage(response.getMsg());
                                }
                            }
                        });
    }

    /**
     * Rebuilds every adapter row from the full order list each time, not only the new page; null
     * or empty input empties the adapter.
     */
    private void showOrders(List<TradeOrderResponse.ListBean> items) {
        if (items == null || items.isEmpty()) {
            orderAdapter.setItems(null);
            return;
        }
        List<OrderItem> orderItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            TradeOrderResponse.ListBean item = items.get(i);
            // An order starts a new date header when its createDate differs from the previous
            // order's; for dates A, A, B the flags are true, false, true. The flag is also written
            // back onto the response bean.
            if (i == 0) {
                item.setTitleBar(true);
            } else {
                item.setTitleBar(
                        !TextUtils.equals(items.get(i - 1).getCreateDate(), item.getCreateDate()));
            }
            // An order may produce several rows; only the first one gets the date title, the
            // header flag and the actions.
            List<OrderItem> orderItemList = item.buildOrderItem(mActivity, false);
            OrderItem orderItem = orderItemList.get(0);

            // The header text is the create date formatted relative to nowDate, using either the
            // year-month-day or the month-day resource format.
            orderItem.setTitle(DateUtil.formatRelativeDate(
                            item.getCreateDate(), nowDate,
                            ResourceUtils.getString(R.string.date_format_ymd),
                            ResourceUtils.getString(R.string.date_format_md)));
            orderItem.setTitleBar(item.isTitleBar());

            // History lists get a tap action that opens the order detail; other lists offer cancel
            // only when cancelFlag is 1 and modify only when modifyFlag is 1.
            if (isHistory) {
                orderItem.setClickAction(() -> openOrderDetail(item));
            } else {
                if (item.cancelFlag == 1) {
                    orderItem.setCancelAction(item.buildCancelMarketAction(mActivity, StockOrderRecordFrag::emptyCancelAction));
                }
                if (item.modifyFlag == 1) {
                    orderItem.setModifyAction(item.buildModifyAction(mActivity, true));
                }
            }
            orderItems.addAll(orderItemList);
        }
        orderAdapter.setItems(orderItems);
    }

    private Unit openOrderDetail(TradeOrderResponse.ListBean order) {
        OrderDetailActivity.start(getContext(), order.market, order.orderId);
        return null;
    }

    /**
     * No-op callback handed to the cancel action; returns null as its Unit result.
     */
    private static Unit emptyCancelAction() {
        return null;
    }

    /**
     * Both indicators are finished because either gesture may have started the current request.
     */
    private void stopRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void setLoadingEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
        refreshLayout.setEnableLoadMore(enabled);
    }

    /**
     * Cancels the stored request if it is still running; a null or already disposed handle is left
     * as it is.
     */
    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Binds the filter popup's title entry by setting its text on the header layout.
     */
    private static void bindFilterHeader(AllOrderActivity.TextFilterOption header, ViewOps holder) {
        holder.setText(R.id.title_tv, header.getText());
    }

    /**
     * Binds one status option, setting its label and selected state on the same text view so the
     * current filter appears checked.
     */
    private static void bindFilterItem(AllOrderActivity.KeyedFilterOption item, ViewOps holder) {
        holder.setText(R.id.text_tv, item.getText());
        holder.setSelected(R.id.text_tv, item.getSelected());
    }
}
