package com.fentalor.stock.module.trade.hold

import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter
import kotlin.Unit

/**
 * buildItems passes this as the cancel callback, bound to the OrderListAdapter of that account's
 * list.
 */
internal class RefreshOrdersAction(private val adapter: OrderListAdapter) : () -> Unit {
    override fun invoke() {
        adapter.clearSelectedOrder()
    }
}
