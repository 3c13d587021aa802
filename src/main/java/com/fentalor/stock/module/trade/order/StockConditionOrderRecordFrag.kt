/*
 * Shows a paged list of conditional trade orders for one market, filtered by order type, date
 * range and an optional stock. Every filter change stores its value in a field and calls
 * loadOrders(1). The order-type popup, the date popup and the StockSelectedEvent bus event each do
 * this. loadOrders builds the request from those fields and fills the shared orders list that the
 * lazily built SlimAdapter displays. Pull-to-refresh, load-more, the reload button, turning
 * visible and AssetChangeEvent also go through loadOrders. Tapping a row expands its option panel
 * by tracking one selected position.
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
import com.fentalor.stock.databinding.FragmentStockConditionOrderRecordBinding
import com.fentalor.stock.databinding.ItemConditionOrderBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.request.ConditionTradeOrderRequest
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse
import com.fentalor.stock.module.trade.hold.view.OrderFilterPop
import com.fentalor.stock.module.trade.views.StockSearchPopup
import com.fentalor.stock.module.trade.views.DateFilterPopup
import com.fentalor.stock.utils.LayoutTextColorUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.StockTradeUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import com.yx.quote.domainmodel.model.Stock
import config.MarketConfig
import event.AssetChangeEvent
import event.StockSelectedEvent
import feature.FeatureKey
import viewholder.ViewOps
import io.reactivex.rxjava3.disposables.Disposable
import app.util.DateUtil
import app.util.UiUtil
import java.net.SocketTimeoutException
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements the refresh and load-more listener interfaces itself, so initBaseView can register
 * this fragment directly and SmartRefresh calls onRefresh and onLoadMore.
 */
class StockConditionOrderRecordFrag : BaseBindFragment<FragmentStockConditionOrderRecordBinding>(), OnRefreshListener, OnLoadMoreListener {

    /**
     * The pending query from loadOrders. It is disposed at the start of every call, so an older
     * page's response cannot land in the list after a newer request has started.
     */
    private var disposable: Disposable? = null

    /**
     * Stock chosen through StockSelectedEvent. Null means all stocks; its code, or an empty
     * string, is sent as the query symbol.
     */
    private var stock: Stock? = null

    /**
     * Both popups are built on first use and then reused; each show re-supplies the current filter
     * state.
     */
    private var filterPop: OrderFilterPop? = null
    private var datePop: DateFilterPopup? = null
    /**
     * Backing list handed to the adapter through updateData. loadOrders clears it for page 1 and
     * appends every later page to it.
     */
    private val orders = ArrayList<ConditionOrderResponse.ConditionOrderBean>()
    /**
     * Lazy because it attaches to mViewBinding's recycler, so it must first be read after the
     * binding exists; initBaseView does that when it sets recyclerView.adapter.
     */
    private val adapter by lazy {
        val adapter =
            SlimAdapter.create()
            .register(
                R.layout.item_condition_order,
                ConditionOrderResponse.ConditionOrderBean::class.java
            ) { bean: ConditionOrderResponse.ConditionOrderBean, ops ->
                val binding = ItemConditionOrderBinding.bind(
                    ops.itemView
                )
                // The shared binder fills the card fields from the bean; this lambda only adds the
                // expand state and the row click on top.
                OrderCardBinder.bindConditionOrder(
                    binding,
                    bean,
                    ops
                )
                // Only the row at selectedType is expanded. For example, with selectedType 2 row 2
                // shows its options and every other row shows its divider.
                val expand =
                    if (selectedType == ops.adapterPosition
                    ) 1 else 0
                // The position is read when the click happens, not when the row is bound, so it
                // stays correct after rows shift.
                ops.setOnClickListener2(
                    R.id.layout_item
                ) { toggleExpand(ops.adapterPosition) }
                // The divider and the options panel are shown in opposite states, so each row
                // shows exactly one of them.
                val vDivider = binding.vDivider
                ViewUtils.setGone(
                    vDivider,
                    expand == 1
                )
                val layoutOptions = binding.layoutOptions
                ViewUtils.setGone(
                    layoutOptions,
                    expand == 0
                )
            }
            .attachTo(mViewBinding!!.recyclerView)
            .updateData(orders)
        adapter
    }

    // Position of the item whose options are expanded, -1 when none
    private var selectedType = -1

    /**
     * Tapping the expanded row collapses it (selectedType becomes -1); tapping another row moves
     * the expansion there. For example, from 3, tapping 5 gives 5, and tapping 5 again gives -1. A
     * full notifyDataSetChanged is used so the previously expanded row is rebound and collapses
     * too.
     */
    private fun toggleExpand(pos: Int) {
        if (selectedType == pos) {
            selectedType = -1
        } else {
            selectedType = pos
        }
        mViewBinding!!.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Page number reported by the last successful response; onLoadMore asks for pageNum + 1.
     */
    private var pageNum = 1

    /**
     * Set from the "key_market" argument in initBaseView, with "hk" used when the argument is
     * absent.
     */
    private var market: String = ""
    /**
     * Empty means all order types; otherwise it holds the payload of the option picked in the
     * filter popup.
     */
    private var orderType = ""
    /**
     * Both dates are yyyyMMdd strings, written only by the custom-range branch of onDateConfirmed.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Quick-option type from the date popup, or 6 for a custom range. It is sent as a string in
     * the query.
     */
    private var dateFilter = 1

    private val tradeLoader: TradeLoader by lazy { TradeLoader.get() }


    /**
     * A null tag marks a custom range. The dates are formatted, shown on two lines as "start-"
     * over "end", and reloaded from page 1.
     */
    private fun onDateConfirmed(
        type: Int,
        tag: String?,
        start: Date?,
        end: Date?,
    ) {
        if (tag == null) {
            // 6 marks a custom date range
            dateFilter = 6
            startDate = DateUtil.formatDateWithPattern(start, "yyyyMMdd")
            endDate = DateUtil.formatDateWithPattern(end, "yyyyMMdd")
            mViewBinding!!.tvDate.text = String.format("%s-\n%s", startDate, endDate)
            loadOrders(1)
        } else {
            // Picking the quick option that is already active does nothing, so no duplicate
            // request is made. The custom branch above reloads even when the dates are unchanged.
            if (dateFilter != type) {
                dateFilter = type
                mViewBinding!!.tvDate.text = StockTradeUtils.getDateRangeText(dateFilter)
                loadOrders(1)
            }
        }
    }

    /**
     * The popup is built once. Before every show it is re-seeded with the current dateFilter and
     * the parsed startDate and endDate, so it opens on the active selection.
     */
    private fun showDateFilter() {
        if (datePop == null) {
            datePop = DateFilterPopup.Builder(mActivity)
                .setBackground(R.color.colorForeground)
                .setTitle(
                    ResourceUtils.getString(R.string.trade_time),
                    16f,
                    R.color.dark_default_text_color,
                    true
                )
                .setQuickOptions(
                    3,
                    listOf(*resources.getStringArray(R.array.order_date_filter))
                )
                .setQuickStyle(
                    R.color.selector_color_text_focus_state, 14f,
                    R.drawable.selector_order_select_tv
                )
                .setDiyLabel(
                    getString(R.string.diy),
                    16f, R.color.dark_default_text_color, true
                )
                .setTipsText(
                    getString(R.string.order_date_filter_tips),
                    12f, R.color.textColorSecond
                )
                .setRangeStyle(
                    14f, R.color.selector_color_text_focus_state,
                    R.drawable.selector_order_select_tv
                )
                .setDateLabel(ResourceUtils.getString(R.string.date))
                .setMaxSpan(365, TimeUnit.DAYS)
                .setErrorFocus(true)
                .setReverseTip(true)
                .setPickerStyle(
                    14f, R.color.selector_textcolor_date_dark, 3,
                    ResourceUtils.getColor(mActivity, R.color.dividerColor)
                )
                .setCancelButton(
                    getString(R.string.cancel),
                    16f, R.color.textColorSecond,
                    R.drawable.shape_btn_negative
                )
                .setConfirmButton(
                    getString(R.string.confirm),
                    16f, R.color.white,
                    R.drawable.shape_btn_positive
                ) { type, tag, start, end -> onDateConfirmed(type, tag, start, end) }
                .build()
            // The tvDate click handler toggles isSelected and only opens the popup when it becomes
            // true. Clearing the flag after dismissal, 100 ms later, lets the next tap open it
            // again.
            datePop?.setOnDismissListener { mViewBinding!!.tvDate.postDelayed({ mViewBinding!!.tvDate.isSelected = false }, 100) }
        }
        datePop?.setPickerRangeFromString(null, keyword, false)
        datePop?.applySelection(
            dateFilter,
            DateUtil.parseDate(startDate, "yyyyMMdd"),
            DateUtil.parseDate(endDate, "yyyyMMdd")
        )?.showAsDropDown(mViewBinding!!.tvDate, 0, UiUtil.dp2px(1f))
    }

    private val keyword: String = ""

    /**
     * Page 1 clears the list and redraws at once, so stale rows vanish while the new query runs.
     * Later pages append. The page size is 30.
     */
    private fun loadOrders(page: Int) {
        disposable?.dispose()

        if (page == 1) {
            orders.clear()
            adapter.notifyDataSetChanged()
        }

        val symbol = stock?.code ?: ""
        val query = ConditionTradeOrderRequest.Query(orderType, dateFilter.toString(),
            startDate, endDate, market, symbol = symbol)
        val request = ConditionTradeOrderRequest(page, 30, query)
        // bindToLifecycle ties the query to the fragment's lifecycle. The success branch needs
        // both isSuccess and a non-null list.
        disposable = tradeLoader.queryAllConditionOrderRecord(request).compose(bindToLifecycle()).subscribe({ response ->
            if (response.isSuccess && response.data.list != null) {
                pageNum = response.data.pageNum
                mViewBinding!!.stateLayout.showContent()
                mViewBinding!!.refreshLayout.finishRefresh()
                mViewBinding!!.refreshLayout.finishLoadMore()
                mViewBinding!!.refreshLayout.setEnableRefresh(true)
                mViewBinding!!.refreshLayout.setEnableLoadMore(true)
                // Load-more stops once the returned page reaches the page count. For example,
                // pageNum 2 with pages 2 sets no-more-data.
                mViewBinding!!.refreshLayout.setNoMoreData(response.data.pageNum >= response.data.pages)

                // When the server reports a single page, the list is emptied before appending, so
                // a repeated response for that page replaces its rows instead of doubling them.
                if (response.data.pages == 1) {
                    orders.clear()
                }

                val list = response.data.list
                // Each bean gets its cancel action, built from the activity and the whole returned
                // page, with an empty callback.
                for (bean in list!!) {
                    bean.cancelMarketAction = bean.buildCancelMarketAction(requireActivity(), list) {}
                }

                orders.addAll(list)
                // Emptiness is checked after appending, so the empty state shows only when no page
                // so far returned rows.
                if (orders.isEmpty()) {
                    mViewBinding!!.stateLayout.showEmpty()
                } else {
                    mViewBinding!!.stateLayout.showContent()
                }
            } else {
                // On a failed response, rows already shown stay. With no rows, the error state is
                // shown and both pull gestures are disabled, which leaves the state layout's
                // reload as the way back. The server message is shown either way.
                mViewBinding!!.refreshLayout.finishRefresh()
                mViewBinding!!.refreshLayout.finishLoadMore()
                if (orders.isEmpty()) {
                    mViewBinding!!.stateLayout.showError()
                    mViewBinding!!.refreshLayout.setEnableRefresh(false)
                    mViewBinding!!.refreshLayout.setEnableLoadMore(false)
                } else {
                    mViewBinding!!.stateLayout.showContent()
                }
                DialogHelper.showErrorMessage(response.msg)
            }
            // Redraws after both branches, so rows appended or kept are displayed.
            adapter.notifyDataSetChanged()
        }) { throwable: Throwable? ->
            mViewBinding!!.refreshLayout.finishRefresh()
            mViewBinding!!.refreshLayout.finishLoadMore()
            // On a thrown error, a timeout gets its own state only when the list is empty. With
            // rows present, the content stays and no message is shown; the pull gestures are left
            // as they were.
            if (orders.isEmpty()) {
                if (throwable is SocketTimeoutException) {
                    mViewBinding!!.stateLayout.showTimeout()
                } else {
                    mViewBinding!!.stateLayout.showError()
                }
            } else {
                mViewBinding!!.stateLayout.showContent()
            }
        }
    }

    /**
     * The selected flag was computed in buildFilterItems by comparing the option's payload with
     * orderType.
     */
    private fun bindFilterItem(bean: AllOrderActivity.KeyedFilterOption, ops: ViewOps<*>) {
        ops.setText3(R.id.text_tv, bean.text)
        ops.setSelected2(R.id.text_tv, bean.selected)
    }

    /**
     * Header rows only carry a title.
     */
    private fun bindHeader(data: AllOrderActivity.TextFilterOption, injector: ViewOps<*>) {
        injector.setText3(R.id.title_tv, data.text)
    }

    /**
     * Rebuilt on every show, so the marks follow the current orderType and the current feature
     * flags. The list is the header, then "all" with an empty payload, then one option per enabled
     * flag with its code as payload. For example, with orderType "41" and the HS falls flag on,
     * that option is marked and "all" is not. If the flag for the current orderType is off, no
     * option is marked.
     */
    private fun buildFilterItems(): List<OrderFilterPop.Item> {
        val featureStrategy = SingleManager.getFeatureStrategy()
        val result = ArrayList<OrderFilterPop.Item>()
        
        // 委托类型标题
        val orderTypeText = ResourceUtils.getString(R.string.fast_trade_order_type)
        result.add(AllOrderActivity.TextFilterOption(orderTypeText, false, true))
        
        // 全部选项
        result.add(
            AllOrderActivity.KeyedFilterOption(
                ResourceUtils.getString(R.string.all),
                "orderType",
                "",
                TextUtils.isEmpty(orderType)
            )
        )
        
        // 根据 featureStrategy 动态添加 AYERS 选项
        if (featureStrategy.isEnabled(FeatureKey.AYERS_CONDITION_RISES_TO_TRIGGER_PRICE)) {
            // Each flagged option follows the same pattern: it is added only when its feature is
            // enabled, its payload is a fixed code, and it is marked when that code equals
            // orderType.
            val riseTriggerText = ResourceUtils.getString(R.string.condition_rises_to_trigger_price_ayers)
            result.add(
                AllOrderActivity.KeyedFilterOption(
                    riseTriggerText,
                    "orderType",
                    "30",
                    "30" == orderType
                )
            )
        }
        if (featureStrategy.isEnabled(FeatureKey.AYERS_CONDITION_FALLS_TO_TRIGGER_PRICE)) {
            val fallTriggerText = ResourceUtils.getString(R.string.condition_falls_to_trigger_price_ayers)
            result.add(
                AllOrderActivity.KeyedFilterOption(
                    fallTriggerText,
                    "orderType",
                    "31",
                    "31" == orderType
                )
            )
        }
        if (featureStrategy.isEnabled(FeatureKey.AYERS_CONDITION_STOP_LOSS_CALL)) {
            val stopLossText = ResourceUtils.getString(R.string.condition_stop_loss_call_ayers)
            result.add(
                AllOrderActivity.KeyedFilterOption(
                    stopLossText,
                    "orderType",
                    "32",
                    "32" == orderType
                )
            )
        }
        if (featureStrategy.isEnabled(FeatureKey.AYERS_CONDITION_TWOWAY_LIMIT_ORDER)) {
            val twoWayText = ResourceUtils.getString(R.string.condition_twoway_limit_order_ayers)
            result.add(
                AllOrderActivity.KeyedFilterOption(
                    twoWayText,
                    "orderType",
                    "33",
                    "33" == orderType
                )
            )
        }
        
        // 根据 featureStrategy 动态添加 HS 选项
        if (featureStrategy.isEnabled(FeatureKey.HS_CONDITION_RISES_TO_TRIGGER_PRICE)) {
            val hsRiseTriggerText = ResourceUtils.getString(R.string.condition_rises_to_trigger_price_hs)
            result.add(
                AllOrderActivity.KeyedFilterOption(
                    hsRiseTriggerText,
                    "orderType",
                    "40",
                    "40" == orderType
                )
            )
        }
        if (featureStrategy.isEnabled(FeatureKey.HS_CONDITION_FALLS_TO_TRIGGER_PRICE)) {
            val hsFallTriggerText = ResourceUtils.getString(R.string.condition_falls_to_trigger_price_hs)
            result.add(
                AllOrderActivity.KeyedFilterOption(
                    hsFallTriggerText,
                    "orderType",
                    "41",
                    "41" == orderType
                )
            )
        }
        if (featureStrategy.isEnabled(FeatureKey.HS_CONDITION_STOP_LOSS_CALL)) {
            val hsStopLossText = ResourceUtils.getString(R.string.condition_stop_loss_call_hs)
            result.add(
                AllOrderActivity.KeyedFilterOption(
                    hsStopLossText,
                    "orderType",
                    "42",
                    "42" == orderType
                )
            )
        }
        if (featureStrategy.isEnabled(FeatureKey.HS_CONDITION_TWOWAY_LIMIT_ORDER)) {
            val hsTwoWayText = ResourceUtils.getString(R.string.condition_twoway_limit_order_hs)
            result.add(
                AllOrderActivity.KeyedFilterOption(
                    hsTwoWayText,
                    "orderType",
                    "43",
                    "43" == orderType
                )
            )
        }
        
        return result
    }

    /**
     * The popup is built once. Layouts are chosen by item class: TextFilterOption rows use the
     * header layout and KeyedFilterOption rows use the item layout.
     */
    private fun showOrderFilter() {
        if (filterPop == null) {
            val context = context!!
            filterPop = OrderFilterPop.Builder(context)
                .setCancelText(
                    ResourceUtils.getString(R.string.cancel),
                    ResourceUtils.getColorInt(R.color.textColorSecond),
                    16f
                )
                .setCancelBackground(ResourceUtils.getDrawable(R.drawable.shape_btn_negative))
                .setConfirmText(
                    ResourceUtils.getString(R.string.confirm),
                    ResourceUtils.getColorInt(R.color.white),
                    16f
                )
                .setConfirmBackground(ResourceUtils.getDrawable(R.drawable.shape_bg_order_confirm))
                .addInjector(
                    R.layout.header_order_filter,
                    AllOrderActivity.TextFilterOption::class.java,
                    { data, injector ->
                        this.bindHeader(data, injector)
                    }
                )
                .addInjector(
                    R.layout.item_order_filter,
                    AllOrderActivity.KeyedFilterOption::class.java,
                    { bean, ops ->
                        this.bindFilterItem(bean, ops)
                    }
                )
                .setResultCallbackListener { items ->
                    if (items.isEmpty()) {
                        return@setResultCallbackListener
                    }
                    // The first returned item is taken as the choice and cast to
                    // KeyedFilterOption. A null payload maps to an empty orderType, which means
                    // all types.
                    val selected = items[0] as AllOrderActivity.KeyedFilterOption
                    val value = if (selected.payload != null) selected.payload as String else ""
                    // Re-choosing the active type returns early, so no reload happens.
                    if (TextUtils.equals(orderType, value)) {
                        return@setResultCallbackListener
                    }
                    orderType = value
                    LayoutTextColorUtils.setTextWithColor(mViewBinding!!.tvStatus, selected.text)
                    orders.clear()
                    // Load-more is blocked until the page-1 response recomputes it from pages.
                    mViewBinding!!.refreshLayout.setNoMoreData(true)
                    loadOrders(1)
                }
                .build()
        }
        // The items are replaced before every show, because buildFilterItems reflects the state at
        // that moment.
        filterPop!!.setItems(buildFilterItems()).showAsDropDown(mViewBinding!!.tvStatus, 0, UiUtil.dp2px(1f))
    }

    /**
     * Shows loading first; the first data arrives through onVisibleChange or the bus events. Auto
     * load-more is off, so the next page is requested only by an explicit pull.
     */
    override fun initBaseView(view: View) {
        super.initBaseView(view)
        market = arguments?.getString("key_market") ?: "hk"
        val stateLayout = mViewBinding!!.stateLayout
        stateLayout.showLoading()
        stateLayout.emptyView.findViewById<TextView>(R.id.tv_empty).setText(R.string.not_order)
        stateLayout.setOnReloadListener {
            this.onReloadClick()
        }
        val refreshLayout = mViewBinding!!.refreshLayout
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        refreshLayout.setEnableAutoLoadMore(false)

        // Each click stream keeps only the first tap in any 500 ms window, so a quick double tap
        // does not open two popups.
        mViewBinding!!.tvStatus.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { showOrderFilter() }

        // The markets offered to the stock search come from feature flags. The CN flag adds both
        // "sh" and "sz".
        mViewBinding!!.tvStock.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // 根据 featureStrategy 动态构建市场选项
                val featureStrategy = SingleManager.getFeatureStrategy()
                val supportedMarkets = mutableListOf<String>()
                if (featureStrategy.isEnabled(FeatureKey.CONDITION_HKMKT)) {
                    supportedMarkets.add("hk")
                }
                if (featureStrategy.isEnabled(FeatureKey.CONDITION_USMKT)) {
                    supportedMarkets.add("us")
                }
                if (featureStrategy.isEnabled(FeatureKey.CONDITION_CNMKT)) {
                    supportedMarkets.add("sh")
                    supportedMarkets.add("sz")
                }
                
                StockSearchPopup(stock, mActivity, false, supportedMarkets.toTypedArray(), null).apply {
                    adjustHeightBelow(mActivity, mViewBinding!!.tvStock)
                }.apply {
                    showAsDropDown(mViewBinding!!.tvStock, 0, UiUtil.dp2px(1f))
                }.apply {
                    // The search input is focused 180 ms after showing, posted on the popup's root
                    // view.
                    rootView.postDelayed({ focusSearchInput() }, 180)
                }
            }
        // The date filter is hidden for the FUCHANG variant
        if (55 == MarketConfig.FUCHANG.code) {
            // INVISIBLE rather than GONE keeps tvDate's space in the layout.
            mViewBinding!!.tvDate.visibility = View.INVISIBLE

        } else {
            mViewBinding!!.tvDate.visibility = View.VISIBLE
            mViewBinding!!.tvDate.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
                mViewBinding!!.tvDate.isSelected = !mViewBinding!!.tvDate.isSelected
                if (mViewBinding!!.tvDate.isSelected) {
                    showDateFilter()
                }
            }
        }
        // Reading adapter here is its first access, which creates it and attaches it to the
        // recycler.
        mViewBinding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding!!.recyclerView.adapter = adapter
    }

    /**
     * Called by the state layout's reload action; it shows loading again and fetches the first
     * page.
     */
    private fun onReloadClick() {
        mViewBinding!!.stateLayout.showLoading()
        loadOrders(1)
    }

    /**
     * Uses the page number from the last successful response. For example, after page 2 it
     * requests page 3.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadOrders(pageNum + 1)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadOrders(1)
    }

    /**
     * Both bus subscriptions end at PAUSE, so they are renewed on every resume. They observe on
     * the main thread because their handlers touch views.
     */
    override fun onResume() {
        super.onResume()

        SingleManager.getRxBus().toAutoLifecycleObservable(this, StockSelectedEvent::class.java, FragmentEvent.PAUSE).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NextObserver<StockSelectedEvent>() {
                override fun onNext(selectStockEvent: StockSelectedEvent) {
                    super.onNext(selectStockEvent)

                    // Events that arrive while the fragment is not showing are dropped.
                    if (!isShowing) {
                        return
                    }

                    val stock = selectStockEvent.stock
                    val current = this@StockConditionOrderRecordFrag.stock
                    // A selection with the same market and code as the current stock is ignored.
                    // If either side is null, the code goes on, so choosing all stocks while all
                    // stocks is already active still reloads.
                    if (stock != null && current != null) {
                        if (TextUtils.equals(current.market, stock.market)
                            && TextUtils.equals(current.code, stock.code)
                        ) {
                            return
                        }
                    }

                    var stockTip: String
                    if (stock == null) {
                        stockTip = ResourceUtils.getString(R.string.all_stock)
                    } else {
                        // The label reads "code name"; a null stock shows the all-stocks text.
                        stockTip = String.format("%s %s", stock.code, stock.name)
                    }

                    LayoutTextColorUtils.setTextWithColor(mViewBinding!!.tvStock, stockTip)

                    this@StockConditionOrderRecordFrag.stock = stock
                    orders.clear()
                    // Unlike the order-type filter, this re-enables load-more before reloading.
                    mViewBinding!!.refreshLayout.setNoMoreData(false)
                    loadOrders(1)
                }
            })

        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent::class.java, FragmentEvent.PAUSE)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : NextObserver<AssetChangeEvent>() {
                override fun onNext(t: AssetChangeEvent) {
                    super.onNext(t)
                    // Any asset change reloads from page 1 with the current filters.
                    loadOrders(1)
                }
            })
    }

    /**
     * Each time the fragment becomes visible, the first page is fetched again.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        super.onVisibleChange(isVisible)
        if (isVisible) {
            loadOrders(1)
        }
    }

    companion object {
        /**
         * The extra bundle is merged after "key_market" is put, so a "key_market" inside it
         * replaces the market parameter. An empty or null bundle adds nothing.
         */
        fun newInstance(market: String, bundle: Bundle?): StockConditionOrderRecordFrag {
            val stockConditionOrderRecordFrag = StockConditionOrderRecordFrag()
            val arguments = Bundle()
            arguments.putString("key_market", market)
            if (bundle != null && !bundle.isEmpty) {
                arguments.putAll(bundle)
            }
            stockConditionOrderRecordFrag.arguments = arguments
            return stockConditionOrderRecordFrag
        }
    }
}
