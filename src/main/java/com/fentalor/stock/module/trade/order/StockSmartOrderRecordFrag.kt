/*
 * Shows a paged list of smart orders for one market and lets the user narrow it by stock, order
 * type, status and date range. Every filter change, pull-to-refresh, reload tap, asset change or
 * return to visibility ends in showOrders(1). Load-more ends in showOrders(pageNum + 1).
 * showOrders builds the request from the fragment's shared filter fields (stock, orderType,
 * status, dateFilterIndex, startDate, endDate, market) and appends the results to orders, which
 * the adapter displays. The filter and date popups are built once, on first use, and are reused
 * after that; their callbacks write the shared fields and then trigger a reload.
 */
package com.fentalor.stock.module.trade.order

import dialogs.DialogHelper

import com.trello.rxlifecycle4.android.FragmentEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.trade.interop.OrderCardBinder
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockSmartOrderRecordBinding
import com.fentalor.stock.databinding.ItemSmartOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.request.SmartTradeOrderRequest
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse
import com.fentalor.stock.module.trade.hold.view.OrderFilterPop
import com.fentalor.stock.module.trade.views.DateFilterPopup
import com.fentalor.stock.module.trade.views.StockSearchPopup
import com.fentalor.stock.utils.LayoutTextColorUtils
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import io.reactivex.rxjava3.disposables.Disposable
import event.AssetChangeEvent
import event.StockSelectedEvent
import feature.FeatureKey
import io.reactivex.rxjava3.functions.Consumer
import java.net.SocketTimeoutException
import java.util.Date
import java.util.concurrent.TimeUnit
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.util.DateUtil
import app.util.UiUtil
import com.jakewharton.rxbinding4.view.clicks
import viewholder.ViewOps

/**
 * 股票Tab 高级订单
 */
class StockSmartOrderRecordFrag :
    BaseBindFragment<FragmentStockSmartOrderRecordBinding>(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Holds every order loaded so far across pages; showOrders clears it for page 1 and appends to
     * it for later pages, and the adapter binds its rows from it.
     */
    private val orders: MutableList<SmartOrderResponse.SmartOrderBean> = ArrayList()
    /**
     * Only one list request is kept in flight; showOrders disposes the previous subscription
     * before starting a new one, so a late response from an older filter cannot append to the
     * list.
     */
    private var orderRecordDisposable: Disposable? = null
    private var stock: Stock? = null
    private var filterPop: OrderFilterPop? = null
    private var datePop: DateFilterPopup? = null
    /**
     * Adapter position of the one expanded card, or -1 when none is expanded; bindOrderItem
     * compares each row against it.
     */
    private var selectedIndex = -1
    /**
     * Page number from the last successful response; onLoadMore asks for this value plus one.
     */
    private var pageNum = 1
    private var market = ""
    private var orderType = ""
    /**
     * Starts as "0", so the status option with payload "0" is marked selected the first time the
     * filter opens, and the first request already filters on it.
     */
    private var status = "0"
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Replaced by 3 in initBaseView; the value 6 marks a custom range picked in the date popup.
     */
    private var dateFilterIndex = 1
    private val defaultDateText: String = ""
    override fun initBaseView(view: View?) {
        super.initBaseView(view)
        val bundle = arguments
        // Falls back to "hk" when no market argument was passed; newInstance always puts one
        // unless the config bundle overrides it.
        market = bundle?.getString(KEY_MARKET) ?: "hk"
        mViewBinding.stateLayout.showLoading()
        (mViewBinding.stateLayout.getEmptyView().findViewById<View>(R.id.tv_empty) as TextView)
            .setText(R.string.not_order)
        // The reload listener is the way back after a failed first page, because showOrders
        // disables both refresh and load-more in that case.
        mViewBinding.stateLayout.setOnReloadListener { onReload() }
        val refreshLayout = mViewBinding.refreshLayout
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        // Load-more only runs when the user explicitly pulls up, never automatically as the list
        // end scrolls into view.
        refreshLayout.setEnableAutoLoadMore(false)
        // throttleFirst keeps the first tap and drops any further taps within the next 500 ms, so
        // a double tap opens the popup once.
        mViewBinding.tvStatus.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer { showOrderFilter() })

        // 股票筛选
        mViewBinding.tvStock.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                // The search popup is limited to markets where smart conditions are available; the
                // "hs" feature enables both "sh" and "sz", so all three flags on give ["hk", "us",
                // "sh", "sz"].
                val calculator = SingleManager.getFeatureStrategy()
                val markets: MutableList<String> = mutableListOf()
                if (calculator.isSmartConditionAvailable("hk")) markets.add("hk")
                if (calculator.isSmartConditionAvailable("us")) markets.add("us")
                if (calculator.isSmartConditionAvailable("hs")) {
                    markets.add("sh")
                    markets.add("sz")
                }
                // The chosen stock does not come back through a return value; the fragment gets it
                // from the StockSelectedEvent subscription set up in onResume.
                val stockSearchPopup = StockSearchPopup(stock, mActivity, false, markets.toTypedArray(), null)
                stockSearchPopup.adjustHeightBelow(mActivity, mViewBinding.tvStock)
                stockSearchPopup.showAsDropDown(mViewBinding.tvStock, 0, UiUtil.dp2px(1f))
                // Focusing the search input runs 180 ms after the popup has been shown, not in the
                // same pass as showAsDropDown.
                stockSearchPopup.getRootView().postDelayed({ stockSearchPopup.focusSearchInput() }, 180L)
            })

        //时间筛选
        mViewBinding.tvDate.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer {
                // Each tap flips the selected state, and the picker opens only on taps that set
                // it. Dismissing the picker clears it again after 100 ms.
                mViewBinding.tvDate.setSelected(!mViewBinding.tvDate.isSelected())
                if (mViewBinding.tvDate.isSelected()) {
                    showDatePicker()
                }
            })
        // With the initial values orderType "" and status "0" this condition is true, so the
        // status button starts with the filter-result label rather than the "all" label.
        if (!TextUtils.isEmpty(orderType) || !TextUtils.isEmpty(status)) {
            LayoutTextColorUtils.setText(mViewBinding.tvStatus, getString(R.string.filter_result))
        }
        dateFilterIndex = 3
        // Index 3 matches the quick option the date popup preselects through applySelection on
        // first open.
        mViewBinding.tvDate.setText(StockTradeUtils.getDateRangeText(dateFilterIndex))
        val layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.recyclerView.setLayoutManager(layoutManager)
        // This is the first access to the lazy adapter, so it is created and attached here, after
        // the layout manager has been set.
        mViewBinding.recyclerView.setAdapter(adapter)
    }

    private val adapter: SlimAdapter by lazy {
        // Rows of the smart-order type are bound through bindOrderItem; the list is refreshed by
        // mutating orders and calling notifyDataSetChanged.
        SlimAdapter.create().register(
            R.layout.item_smart_order, SmartOrderResponse.SmartOrderBean::class.java
        ) { item, injector ->
            this@StockSmartOrderRecordFrag.bindOrderItem(
                item, injector
            )
        }
            .attachTo(mViewBinding.recyclerView)
            .updateData(orders)
    }

    /**
     * Works like an accordion: only the row whose position equals selectedIndex shows its options
     * panel and hides its divider, and every other row shows the reverse.
     */
    private fun bindOrderItem(item: SmartOrderResponse.SmartOrderBean, injector: ViewOps<*>) {
        val selected = selectedIndex == injector.getAdapterPosition()
        val itemBinding = ItemSmartOrderBinding.bind(injector.getItemView())
        OrderCardBinder.bindSmartOrder(itemBinding, item, injector)
        // Tapping the expanded row collapses it by setting selectedIndex to -1, and tapping
        // another row moves the expansion there. The full notifyDataSetChanged rebinds the old row
        // too. For example, with row 2 open, tapping row 5 sets selectedIndex to 5, row 2 closes
        // and row 5 opens.
        injector.setOnClickListener2(R.id.layout_item) { v: View? ->
            if (selectedIndex == injector.getAdapterPosition()) {
                selectedIndex = -1
            } else {
                selectedIndex = injector.getAdapterPosition()
            }
            if (mViewBinding.recyclerView.getAdapter() != null) mViewBinding.recyclerView.getAdapter()!!.notifyDataSetChanged()
        }
        ViewUtils.setGone(itemBinding.vDivider, selected)
        ViewUtils.setGone(itemBinding.layoutOptions, !selected)
    }

    override fun onResume() {
        super.onResume()
        // These subscriptions end automatically at the PAUSE event, so each onResume adds a fresh
        // pair and repeated resumes do not stack listeners.
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this,
            StockSelectedEvent::class.java,
            FragmentEvent.PAUSE
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<StockSelectedEvent>() {
                override fun onNext(selectStockEvent: StockSelectedEvent) {
                    super.onNext(selectStockEvent)
                    // Events that arrive while the fragment is not showing are dropped, so a stock
                    // picked on another tab does not change this list.
                    if (!isShowing) return
                    val selectedStock = selectStockEvent.stock
                    val currentStock = stock
                    // Picking the same market and code that is already filtered is ignored, which
                    // avoids a needless reload. A null stock means all stocks and is never treated
                    // as equal.
                    if (selectedStock != null && currentStock != null
                        && TextUtils.equals(currentStock.market, selectedStock.market) && TextUtils.equals(
                            currentStock.code,
                            selectedStock.code
                        )
                    ) return
                    val stockName = if (selectedStock == null) ResourceUtils.getString(
                        R.string.all_stock
                    ) else String.format("%s %s", selectedStock.code, selectedStock.name)
                    LayoutTextColorUtils.setText(mViewBinding.tvStock, stockName)
                    stock = selectedStock
                    orders.clear()
                    mViewBinding.refreshLayout.setNoMoreData(false)
                    // A reload is started; showOrders(1) clears the list again and the request
                    // takes stock?.code, or "" for all stocks.
                    showOrders(1)
                }
            })
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this,
            AssetChangeEvent::class.java,
            FragmentEvent.PAUSE
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<AssetChangeEvent>() {
                override fun onNext(t: AssetChangeEvent) {
                    super.onNext(t)
                    // Any asset change reloads the first page without touching the filters.
                    showOrders(1)
                }
            })
    }

    private fun showOrderFilter() {
        if (filterPop == null) {
            // The popup is built only once and needs an attached context, because context!! throws
            // otherwise. Its callback writes the fields of the fragment itself through the
            // qualified this, and not the local copies.
            filterPop = OrderFilterPop.Builder(context!!)
                .setCancelText(
                    ResourceUtils.getString(R.string.cancel),
                    ResourceUtils.getColor(R.color.textColorSecond), 16f
                )
                .setCancelBackground(ResourceUtils.getDrawable(R.drawable.shape_btn_negative))
                .setConfirmText(
                    ResourceUtils.getString(R.string.confirm),
                    ResourceUtils.getColor(R.color.white), 16f
                )
                .setConfirmBackground(ResourceUtils.getDrawable(R.drawable.shape_bg_order_confirm))
                .addInjector(
                    R.layout.header_order_filter,
                    AllOrderActivity.TextFilterOption::class.java
                ) { item: AllOrderActivity.TextFilterOption, injector: ViewOps<*> ->
                    this@StockSmartOrderRecordFrag.bindFilterHeader(
                        item, injector
                    )
                }
                .addInjector(
                    R.layout.item_order_filter,
                    AllOrderActivity.KeyedFilterOption::class.java
                ) { item: AllOrderActivity.KeyedFilterOption, holder: ViewOps<*> ->
                    this@StockSmartOrderRecordFrag.bindFilterItem(
                        item, holder
                    )
                }
                .setResultCallbackListener { items: List<OrderFilterPop.Item> ->
                    if (!items.isNullOrEmpty()) {
                        // Both the orderType group and the status group must appear in the result;
                        // if either is missing, the !! throws NullPointerException.
                        val orderTypeItem =
                            items.firstOrNull { it.title == "orderType" }!!
                        val statusItem = items.firstOrNull { it.title == "status" }!!
                        // A null payload becomes "", so choosing the status option "all", which
                        // carries a null payload, sets status to "".
                        val orderType = orderTypeItem.payload?.toString() ?: ""
                        val status = statusItem.payload?.toString() ?: ""
                        // Nothing is reloaded when the confirmed selection equals the current
                        // filter.
                        if (this@StockSmartOrderRecordFrag.orderType != orderType || this@StockSmartOrderRecordFrag.status != status) {
                            this@StockSmartOrderRecordFrag.orderType = orderType
                            this@StockSmartOrderRecordFrag.status = status
                            var statusText = ""
                            // The "all" label is shown only when both filters are empty; any other
                            // mix, such as orderType "4" with status "", shows the filter-result
                            // label.
                            statusText = if (orderType.isEmpty() && status.isEmpty()) {
                                getString(R.string.all)
                            } else {
                                getString(R.string.filter_result)
                            }
                            LayoutTextColorUtils.setText(mViewBinding.tvStatus, statusText)
                            orders.clear()
                            // The list is cleared and reloaded from page 1; a successful response
                            // then sets no-more-data again from pageNum and pages.
                            mViewBinding.refreshLayout.setNoMoreData(true)
                            showOrders(1)
                        }
                    }
                }
                .build()
        }
        // The item list is rebuilt on every open, so the selection marks always match the current
        // orderType and status, and feature flags are read again each time.
        filterPop!!.setItems(buildFilterOptions())
            .showAsDropDown(mViewBinding.tvStatus, 0, UiUtil.dp2px(1f))
    }

    /**
     * Builds two groups in display order. The first is an order-type header, "all" with payload ""
     * and one option per enabled smart order type. The second is a status header with "all" (null
     * payload) and four fixed statuses. Each option is marked selected when its payload equals the
     * current field.
     */
    private fun buildFilterOptions(): List<OrderFilterPop.Item> {
        val featureStrategy = SingleManager.getFeatureStrategy()
        val items = ArrayList<OrderFilterPop.Item>()
        items.add(
            AllOrderActivity.TextFilterOption(
                ResourceUtils.getString(R.string.fast_trade_order_type),
                false, true
            )
        )
        items.add(AllOrderActivity.KeyedFilterOption(
            ResourceUtils.getString(R.string.all),
            "orderType",
            "",
            TextUtils.isEmpty(orderType)
        ))
        val enableBreakBuy: Boolean
        val enableLowBuy: Boolean
        val enableHighSell: Boolean
        val enableBreakSell: Boolean
        val enableTakeProfit: Boolean
        val enableStopLoss: Boolean
        val enableTrailingStop: Boolean
        // Exact "hk" and "us" use their own feature keys and a market that MarketUtils.isHs
        // accepts uses the CN keys. Any other value, such as a comma-joined list, shows a type
        // when any of its three market keys is enabled.
        if (market == "hk") {
            enableBreakBuy = featureStrategy.isEnabled(FeatureKey.SMART_BREAK_BUY_HK)
            enableLowBuy = featureStrategy.isEnabled(FeatureKey.SMART_LOW_BUY_HK)
            enableHighSell = featureStrategy.isEnabled(FeatureKey.SMART_HIGH_SELL_HK)
            enableBreakSell = featureStrategy.isEnabled(FeatureKey.SMART_BREAK_SELL_HK)
            enableTakeProfit = featureStrategy.isEnabled(FeatureKey.SMART_TAKE_PROFIT_HK)
            enableStopLoss = featureStrategy.isEnabled(FeatureKey.SMART_STOP_LOSS_HK)
            enableTrailingStop = featureStrategy.isEnabled(FeatureKey.SMART_TRAILING_STOP_HK)
        } else if (market == "us") {
            enableBreakBuy = featureStrategy.isEnabled(FeatureKey.SMART_BREAK_BUY_US)
            enableLowBuy = featureStrategy.isEnabled(FeatureKey.SMART_LOW_BUY_US)
            enableHighSell = featureStrategy.isEnabled(FeatureKey.SMART_HIGH_SELL_US)
            enableBreakSell = featureStrategy.isEnabled(FeatureKey.SMART_BREAK_SELL_US)
            enableTakeProfit = featureStrategy.isEnabled(FeatureKey.SMART_TAKE_PROFIT_US)
            enableStopLoss = featureStrategy.isEnabled(FeatureKey.SMART_STOP_LOSS_US)
            enableTrailingStop = featureStrategy.isEnabled(FeatureKey.SMART_TRAILING_STOP_US)
        } else if (MarketUtils.isHs(market)) {
            enableBreakBuy = featureStrategy.isEnabled(FeatureKey.SMART_BREAK_BUY_CN)
            enableLowBuy = featureStrategy.isEnabled(FeatureKey.SMART_LOW_BUY_CN)
            enableHighSell = featureStrategy.isEnabled(FeatureKey.SMART_HIGH_SELL_CN)
            enableBreakSell = featureStrategy.isEnabled(FeatureKey.SMART_BREAK_SELL_CN)
            enableTakeProfit = featureStrategy.isEnabled(FeatureKey.SMART_TAKE_PROFIT_CN)
            enableStopLoss = featureStrategy.isEnabled(FeatureKey.SMART_STOP_LOSS_CN)
            enableTrailingStop = featureStrategy.isEnabled(FeatureKey.SMART_TRAILING_STOP_CN)
        } else {
            enableBreakBuy = featureStrategy.isAnyEnabled(
                FeatureKey.SMART_BREAK_BUY_HK,
                FeatureKey.SMART_BREAK_BUY_US,
                FeatureKey.SMART_BREAK_BUY_CN
            )
            enableLowBuy = featureStrategy.isAnyEnabled(
                FeatureKey.SMART_LOW_BUY_HK,
                FeatureKey.SMART_LOW_BUY_US,
                FeatureKey.SMART_LOW_BUY_CN
            )
            enableHighSell = featureStrategy.isAnyEnabled(
                FeatureKey.SMART_HIGH_SELL_HK,
                FeatureKey.SMART_HIGH_SELL_US,
                FeatureKey.SMART_HIGH_SELL_CN
            )
            enableBreakSell = featureStrategy.isAnyEnabled(
                FeatureKey.SMART_BREAK_SELL_HK,
                FeatureKey.SMART_BREAK_SELL_US,
                FeatureKey.SMART_BREAK_SELL_CN
            )
            enableTakeProfit = featureStrategy.isAnyEnabled(
                FeatureKey.SMART_TAKE_PROFIT_HK,
                FeatureKey.SMART_TAKE_PROFIT_US,
                FeatureKey.SMART_TAKE_PROFIT_CN
            )
            enableStopLoss = featureStrategy.isAnyEnabled(
                FeatureKey.SMART_STOP_LOSS_HK,
                FeatureKey.SMART_STOP_LOSS_US,
                FeatureKey.SMART_STOP_LOSS_CN
            )
            enableTrailingStop = featureStrategy.isAnyEnabled(
                FeatureKey.SMART_TRAILING_STOP_HK,
                FeatureKey.SMART_TRAILING_STOP_US,
                FeatureKey.SMART_TRAILING_STOP_CN
            )
        }
        // The payload string of each enabled type is sent as orderType in the request; a disabled
        // type has no option, so it can only stay selected if it was already the current filter.
        if (enableBreakBuy) {
            items.add(
                AllOrderActivity.KeyedFilterOption(
                ResourceUtils.getString(R.string.break_buy),
                "orderType",
                "11",
                "11" == orderType
            ))
        }
        if (enableLowBuy) {
            items.add(
                AllOrderActivity.KeyedFilterOption(
                ResourceUtils.getString(R.string.low_price_buy),
                "orderType",
                "4",
                "4" == orderType
            ))
        }
        if (enableHighSell) {
            items.add(
                AllOrderActivity.KeyedFilterOption(
                ResourceUtils.getString(R.string.height_price_sell),
                "orderType",
                "3",
                "3" == orderType
            ))
        }
        if (enableBreakSell) {
            items.add(
                AllOrderActivity.KeyedFilterOption(
                ResourceUtils.getString(R.string.break_price_sell),
                "orderType",
                "8",
                "8" == orderType
            ))
        }
        if (enableTakeProfit) {
            items.add(
                AllOrderActivity.KeyedFilterOption(
                ResourceUtils.getString(R.string.target_profit_sell),
                "orderType",
                "1",
                "1" == orderType
            ))
        }
        if (enableStopLoss) {
            items.add(
                AllOrderActivity.KeyedFilterOption(
                ResourceUtils.getString(R.string.stop_loss_sell),
                "orderType",
                "2",
                "2" == orderType
            ))
        }
        if (enableTrailingStop) {
            items.add(
                AllOrderActivity.KeyedFilterOption(
                ResourceUtils.getString(R.string.track_stop_loss),
                "orderType",
                "13",
                "13" == orderType
            ))
        }
        items.add(
            AllOrderActivity.TextFilterOption(
                ResourceUtils.getString(R.string.order_status),
                false, true
            )
        )
        // A null payload here is what lets the result callback turn "all" into "" for status.
        items.add(AllOrderActivity.KeyedFilterOption(
            ResourceUtils.getString(R.string.all),
            "status",
            null,
            status == ""
        ))
        items.add(AllOrderActivity.KeyedFilterOption(
            ResourceUtils.getString(R.string.active),
            "status",
            "0",
            status == "0"
        ))
        items.add(AllOrderActivity.KeyedFilterOption(
            ResourceUtils.getString(R.string.triggered),
            "status",
            "1",
            status == "1"
        ))
        items.add(AllOrderActivity.KeyedFilterOption(
            ResourceUtils.getString(R.string.lost_effectiveness),
            "status",
            "2",
            status == "2"
        ))
        items.add(AllOrderActivity.KeyedFilterOption(
            ResourceUtils.getString(R.string.had_canceled),
            "status",
            "3",
            status == "3"
        ))
        return items
    }

    /**
     * Header rows only show their title text; they carry no key and no payload.
     */
    private fun bindFilterHeader(item: AllOrderActivity.TextFilterOption, injector: ViewOps<*>) {
        injector.setText3(R.id.title_tv, item.text)
    }

    private fun bindFilterItem(
        item: AllOrderActivity.KeyedFilterOption,
        injector: ViewOps<*>
    ) {
        // The selected state drives the highlight of the option text, matching the selected flag
        // set in buildFilterOptions.
        injector.setText3(R.id.text_tv, item.text)
        injector.setSelected2(R.id.text_tv, item.selected)
    }

    private fun showDatePicker() {
        if (datePop == null) {
            val stringArray = resources
                .getStringArray(R.array.order_date_filter)
            // setQuickOptions receives the string array of quick ranges and 3. The confirm
            // callback passes the quick index or the custom range to onDatePicked.
            datePop = DateFilterPopup.Builder(mActivity)
                .setBackground(R.color.colorForeground)
                .setTitle(ResourceUtils.getString(R.string.trade_time), 16f, R.color.dark_default_text_color, true)
                .setQuickOptions(3, listOf(*stringArray))
                .setQuickStyle(
                    R.color.selector_color_text_focus_state, 14f, R.drawable.selector_order_select_tv
                )
                .setDiyLabel(getString(R.string.diy), 16f, R.color.dark_default_text_color, true)
                .setTipsText(getString(R.string.order_date_filter_tips), 12f, R.color.textColorSecond)
                .setRangeStyle(14f, R.color.selector_color_text_focus_state, R.drawable.selector_order_select_tv)
                .setDateLabel(ResourceUtils.getString(R.string.date))
                .setMaxSpan(365L, TimeUnit.DAYS)
                .setErrorFocus(true)
                .setReverseTip(true)
                .setPickerStyle(
                    14f,
                    R.color.selector_textcolor_date_dark,
                    3,
                    ResourceUtils.getColor(mActivity, R.color.dividerColor)
                )
                .setCancelButton(getString(R.string.cancel), 16f, R.color.textColorSecond, R.drawable.shape_btn_negative)
                .setConfirmButton(
                    getString(R.string.confirm),
                    16f,
                    R.color.white,
                    R.drawable.shape_btn_positive
                ) { index: Int, diyTips: String?, start: Date?, end: Date? ->
                    if (null != diyTips) {
                        // Both branches pass diyTips on unchanged, so onDatePicked alone tells a
                        // quick option (non-null diyTips) from a custom range (null).
                        this.onDatePicked(index, diyTips, start, end)
                    } else {
                        this.onDatePicked(index, null, start, end)
                    }
                }
                .build()
            // The dismiss listener is set once, together with the build, and clears the selected
            // state of tvDate after a delay.
            datePop?.setOnDismissListener { this.resetDateOnDismiss() }
        }
        datePop?.setPickerRangeFromString(null, defaultDateText, false)
        // Every time the popup opens, it is reset to the current index and to the stored yyyyMMdd
        // start and end dates, so reopening shows the last applied filter.
        datePop?.applySelection(
            dateFilterIndex,
            DateUtil.parseDate(startDate, "yyyyMMdd"),
            DateUtil.parseDate(endDate, "yyyyMMdd")
        )
            ?.showAsDropDown(mViewBinding.tvDate, 0, UiUtil.dp2px(1f))
    }

    /**
     * A quick option only reloads when its index differs from the current one. startDate and
     * endDate keep whatever an earlier custom pick stored and are still sent with the request.
     */
    private fun onDatePicked(index: Int, diyTips: String?, start: Date?, end: Date?) {
        if (null != diyTips) {
            if (dateFilterIndex == index) return
            dateFilterIndex = index
            mViewBinding.tvDate.text = StockTradeUtils.getDateRangeText(index)
            showOrders(1)
        } else {
            // custom date range
            dateFilterIndex = 6
            startDate = DateUtil.formatDateToStr(start, "yyyyMMdd")
            endDate = DateUtil.formatDateToStr(end, "yyyyMMdd")
            mViewBinding.tvDate.text = String.format("%s-\n%s", startDate, endDate)
            showOrders(1)
        }
    }

    private fun resetDateOnDismiss() {
        // The state is cleared after 100 ms instead of right away; the throttled tap handler flips
        // the same flag.
        mViewBinding.tvDate.postDelayed({ resetDateSelected() }, 100)
    }

    private fun resetDateSelected() {
        mViewBinding.tvDate.isSelected = false
    }

    private val tradeLoader: TradeLoader by lazy { TradeLoader.get() }

    /**
     * Disposes any running request and, for page 1, clears the list before loading. Each request
     * asks for 30 rows. The market string is split on commas, so "hk" gives ["hk"] and "sh,sz"
     * gives ["sh", "sz"].
     */
    private fun showOrders(page: Int) {
        if (orderRecordDisposable != null) {
            orderRecordDisposable!!.dispose()
            orderRecordDisposable = null
        }
        if (page == 1) {
            orders.clear()
            adapter.notifyDataSetChanged()
        }
        val request = SmartTradeOrderRequest(
            page,
            30,
            orderType = orderType,
            dateType = dateFilterIndex.toString(),
            startDate = startDate,
            endDate = endDate,
            markets = market.split(",").toMutableList(),
            status = status,
            stockCode = stock?.code ?: ""
        )
        // Results are bound to the fragment lifecycle, so a response that arrives after teardown
        // is not delivered to these consumers.
        orderRecordDisposable = tradeLoader.queryAllSmartOrderRecord(request)
            .compose(bindToLifecycle())
            .subscribe(
                Consumer { response: BaseResponse<SmartOrderResponse> ->
                    if (response.isSuccess && response.data.list != null) {
                        // The page number stored here comes from the response and not from the
                        // page that was asked for; onLoadMore builds on it.
                        pageNum = response.data.pageNum
                        mViewBinding.stateLayout.showContent()
                        mViewBinding.refreshLayout.finishRefresh()
                        mViewBinding.refreshLayout.finishLoadMore()
                        // These re-enable refresh and load-more, which an earlier failed first
                        // page may have turned off.
                        mViewBinding.refreshLayout.setEnableRefresh(true)
                        mViewBinding.refreshLayout.setEnableLoadMore(true)
                        // Passes pageNum >= pages from the response; for example pages 4 and
                        // pageNum 2 give false, and pages 4 and pageNum 4 give true.
                        mViewBinding.refreshLayout.setNoMoreData(response.data.pageNum >= response.data.pages)
                        // When the server reports a single page, anything already held is dropped
                        // before appending, so a one-page result replaces the list instead of
                        // adding to it.
                        if (response.data.pages == 1) {
                            orders.clear()
                        }
                        if (null != response.data.list) for (item in response.data.list!!) {
                            // Each order gets its cancel action built with the hosting activity
                            // and an empty callback before it is added to the list.
                            item.setCancelMarketAction(
                                item.buildCancelMarketAction(
                                    requireActivity(),
                                    {}
                                )
                            )
                        }
                        orders.addAll(response.data.list!!)
                        // The empty view, which shows the not-order text set in initBaseView,
                        // appears only when nothing has been loaded at all.
                        if (orders.isEmpty()) mViewBinding.stateLayout.showEmpty() else mViewBinding.stateLayout.showContent()
                    } else {
                        mViewBinding.refreshLayout.finishRefresh()
                        mViewBinding.refreshLayout.finishLoadMore()
                        // A failure on an empty list shows the error view and locks pulling, so
                        // the user recovers through the reload listener. A failure with rows
                        // already shown keeps them and only shows the message.
                        if (orders.isEmpty()) {
                            mViewBinding.stateLayout.showError()
                            mViewBinding.refreshLayout.setEnableRefresh(false)
                            mViewBinding.refreshLayout.setEnableLoadMore(false)
                        } else {
                            mViewBinding.stateLayout.showContent()
                        }
                        DialogHelper.showErrorMessage(response.msg)
                    }
                    adapter.notifyDataSetChanged()
                },
                Consumer { throwable: Throwable ->
                    mViewBinding.refreshLayout.finishRefresh()
                    mViewBinding.refreshLayout.finishLoadMore()
                    if (orders.isEmpty()) {
                        // A socket timeout gets its own timeout view and any other error gets the
                        // generic error view; unlike the failed-response branch, refresh and
                        // load-more stay enabled and no message is shown.
                        if (throwable is SocketTimeoutException) mViewBinding.stateLayout.showTimeout() else mViewBinding.stateLayout.showError()
                    } else {
                        mViewBinding.stateLayout.showContent()
                    }
                })
    }

    /**
     * The loading view is shown first so the user sees progress while the reload runs; onRefresh
     * skips this because the pull indicator already shows it.
     */
    private fun onReload() {
        mViewBinding.stateLayout.showLoading()
        showOrders(1)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        showOrders(1)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Requests the page after the last one the server reported; for example, pageNum 2 asks
        // for page 3.
        showOrders(pageNum + 1)
    }

    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        // Each time the fragment becomes visible, the first page is reloaded with the current
        // filters.
        if (isVisible) {
            showOrders(1)
        }
    }

    companion object {
        private const val KEY_MARKET = "key_market"

        /**
         * @param market 市场
         */
        fun newInstance(market: String, config: Bundle?): StockSmartOrderRecordFrag {
            val frag = StockSmartOrderRecordFrag()
            val bundle = Bundle()
            bundle.putString(KEY_MARKET, market)
            // putAll runs after the market is stored, so a KEY_MARKET entry inside config
            // overrides the market parameter. An empty or null config adds nothing.
            if (config != null && !config.isEmpty) {
                bundle.putAll(config)
            }
            frag.setArguments(bundle)
            return frag
        }
    }
}
