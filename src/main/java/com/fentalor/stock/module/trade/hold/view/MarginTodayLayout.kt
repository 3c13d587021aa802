/*
 * Shows a margin account's orders for today as a list and can reload them from the server. setData
 * or loadTodayOrders feed order beans into bindOrders. bindOrders expands each bean into rows and
 * splits active orders from inactive ones. It then caps very long lists with a more row, hands the
 * rows to orderAdapter and posts the counts on the RxBus. Afterwards the title, content and state
 * views switch between content, empty and error states, while in-flight requests held in presenter
 * are cleared on pause or detach.
 */
package com.fentalor.stock.module.trade.hold.view

import model.DividerItem
import model.EmptyItem
import model.MoreItem
import model.OrderItem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import event.TodayOrderEvent

import callback.OrderCancelCallBack

import com.fentalor.stock.databinding.LayoutMarginTodayBinding
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean
import com.fentalor.stock.module.trade.hold.AccountActivity
import com.fentalor.stock.module.trade.hold.model.AccountItem
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import java.net.SocketException
import java.net.SocketTimeoutException

class MarginTodayLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet), LifecycleObserver {

    private val binding: LayoutMarginTodayBinding = LayoutMarginTodayBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigned in setData; bindOrders (through postOrderCount) and loadTodayOrders read it, so
     * setData must run before either or the lateinit access throws.
     */
    private lateinit var market: String
    private val activity: BaseActivity get() = context as BaseActivity

    var callBack: OrderCancelCallBack? = null

    private var holdModel: AccountItem? = null

    /**
     * Internal so MarginTodayScrollListener can refresh it.
     */
    internal val orderAdapter: OrderListAdapter = OrderListAdapter()

    private var ordersDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null

    private var presenter: CompositeDisposable = CompositeDisposable()

    /**
     * Handed to orderAdapter.sortByName to order the active rows only.
     */
    private var sortMode: Int = 0

    private var activeOrders: List<OrderItem>? = null

    private var inactiveOrders: List<OrderItem>? = null

    private fun bindOrders(orders: List<TodayOrderListBean>?) {
        var orderList: MutableList<Any> = ArrayList<Any>()
        // Null or empty input shows one EmptyItem and posts zero counts, leaving activeOrders and
        // inactiveOrders as they were.
        if (orders == null || orders.isEmpty()) {
            orderList.add(EmptyItem())
            orderAdapter.setItems(orderList)
            postOrderCount(0, 0)
            return
        }
        val activeList = ArrayList<OrderItem>()
        val inactiveList = ArrayList<OrderItem>()
        var pendingCount = 0
        for (bean in orders) {
            val items = bean.buildOrderItem(activity)
            // Each bean yields one or more rows; only the first is marked isFirst, carries the
            // cancel and modify actions and counts toward pendingCount.
            val item0 = items.first()
            if (item0.isQueued) pendingCount++
            item0.isFirst = true
            // A successful cancel clears the adapter's selection, notifies callBack, then reloads
            // the whole list.
            item0.cancelAction =
                bean.buildCancelMarketAction(activity, orders, {
                    orderAdapter.clearSelectedOrder()
                    callBack?.let {
                        it.onOrderCancelled()
                    }
                    loadTodayOrders()
                }, null)
            item0.modifyAction =
                bean.buildModifyAction(
                    activity,
                    bean.isSupportModify
                ) { loadTodayOrders() }
            if (bean.isActive) {
                activeList.addAll(items)
            } else {
                inactiveList.addAll(items)
            }
        }
        // Tapping the more row opens AccountActivity for holdModel's market; with no holdModel it
        // does nothing.
        val more = MoreItem { holdModel?.let { AccountActivity.startWithTab(context, it.market, 1, true) } }
        orderList.addAll(buildOrderList(activeList, inactiveList))
        // Past 999 rows, cut the list where the next order group starts and append a "more" row
        if (orderList.size > 999) {
            var i = 0
            val size = orderList.size
            var lastSubmitTsp = 999
            while (i < size) {
                val item = orderList[i]
                var canSplit = true
                when (item) {
                    is OrderItem -> canSplit = item.isGroupStart()
                }
                // The cut lands on the first index at or past 999 holding a non-OrderItem or a
                // group-start row, so an order's rows are not split; e.g. with rows 999 to 1001
                // continuing one order and 1002 starting the next, 1002 rows are kept and the more
                // row becomes row 1003.
                if (i >= 999 && canSplit) break
                lastSubmitTsp = i
                i++
            }
            // When no split point exists, i falls back to lastSubmitTsp, the last index the loop
            // visited.
            if (i >= size) i = lastSubmitTsp
            orderList = orderList.subList(0, i)
            orderList.add(more)
        }
        activeOrders = activeList
        inactiveOrders = inactiveList
        orderAdapter.setItems(orderList)
        // The total counts OrderItem rows from both lists before truncation, while pendingCount
        // counts only queued head rows.
        postOrderCount(activeList.size + inactiveList.size, pendingCount)
    }

    /**
     * Builds the rows as active rows sorted by sortMode, then a divider and the inactive rows in
     * their received order.
     */
    private fun buildOrderList(
        activeList: List<OrderItem>,
        inactiveList: List<OrderItem>
    ): List<Any> {
        val orderList: MutableList<Any> = ArrayList<Any>()
        // The placeholder appears whenever there are no active rows, even if inactive rows follow.
        if (activeList.isEmpty()) orderList.add(EmptyItem())
        orderList.addAll(orderAdapter.sortByName(activeList, sortMode))
        if (inactiveList.isNotEmpty()) orderList.add(DividerItem())
        orderList.addAll(inactiveList)
        return orderList
    }

    private fun postOrderCount(totalCount: Int, pendingCount: Int) {
        SingleManager.getRxBus().post(TodayOrderEvent(totalCount, pendingCount, market))
    }

    /**
     * Refetches today's orders for the current market, uppercased, and rebinds them; the
     * subscription lives in presenter until it finishes or onPause clears it.
     */
    fun loadTodayOrders() {
        // doFinally removes only this request's subscription from the composite.
        var request: Disposable? = null
        request =
            TradeLoader.get().queryTodayOrderRecord(market.uppercase())
                .doFinally { request?.let { presenter.delete(it) } }
                .subscribe(
                    { response: BaseResponse<List<TodayOrderListBean>> ->
                        if (response.isSuccess()) {
                            // A successful response replaces all rows, including with null or
                            // empty data.
                            bindOrders(response.getData())
                            if (orderAdapter.itemCount == 0) {
                                binding.titleView.setVisibility(View.GONE)
                                binding.contentView.setVisibility(View.GONE)
                                binding.stateView.showEmpty()
                            } else {
                                binding.titleView.setVisibility(View.VISIBLE)
                                binding.contentView.setVisibility(View.VISIBLE)
                                binding.stateView.showContent()
                            }
                        } else if (orderAdapter.itemCount == 0) {
                            // A failed response shows the error state only when nothing is on
                            // screen; otherwise the previous rows remain.
                            binding.titleView.setVisibility(View.GONE)
                            binding.contentView.setVisibility(View.GONE)
                            binding.stateView.showError()
                        }
                    },
                    { t: Throwable? ->
                        if (orderAdapter.itemCount == 0) {
                            binding.titleView.setVisibility(View.GONE)
                            binding.contentView.setVisibility(View.GONE)
                            // Timeouts and socket failures get the network-error state; every
                            // other throwable gets the generic error.
                            if (t is SocketTimeoutException || t is SocketException) {
                                binding.stateView.showNetworkError()
                            } else {
                                binding.stateView.showError()
                            }
                        }
                    })
        request?.let { presenter.add(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching acts like a pause, so requests stop even when no lifecycle event arrives.
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        ordersDisposable?.dispose()
        refreshDisposable?.dispose()
        presenter.clear()
    }

    /**
     * Binds the orders already carried by the account item, with no network call, and switches the
     * views to match.
     */
    fun setData(item: AccountItem?) {
        this.holdModel = item
        // A null item falls back to the "hk" market.
        market = item?.market ?: "hk"
        val assets = item?.assetItem
        val todayOrders = assets?.todayOrders
        bindOrders(todayOrders)
        if (orderAdapter.itemCount == 0) {
            binding.titleView.setVisibility(View.GONE)
            binding.contentView.setVisibility(View.GONE)
            binding.stateView.showEmpty()
        } else {
            binding.titleView.setVisibility(View.VISIBLE)
            binding.contentView.setVisibility(View.VISIBLE)
            binding.stateView.showContent()
        }
    }
}
