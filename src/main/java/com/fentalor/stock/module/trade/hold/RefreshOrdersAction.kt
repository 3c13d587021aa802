package com.fentalor.stock.module.trade.hold

import com.fentalor.stock.module.trade.hold.model.MultiAssetViewModel
import com.fentalor.stock.module.trade.order.adapter.OrderListAdapter
import kotlin.Unit

/**
 * buildItems passes this as the cancel callback, bound to the OrderListAdapter of that account's
 * list and the page's assets, whose today's orders it asks for again.
 */
internal class RefreshOrdersAction(private val adapter: OrderListAdapter, private val viewModel: MultiAssetViewModel) : () -> Unit {
    override fun invoke() {
        adapter.clearSelectedOrder()
        // today's orders asked again, so the cancelled row shows its new state
        viewModel.loadCryptoOrders(viewModel.getAssets().value)
    }
}
