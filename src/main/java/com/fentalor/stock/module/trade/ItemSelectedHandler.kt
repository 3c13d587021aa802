package com.fentalor.stock.module.trade

import com.fentalor.stock.module.trade.views.TradeSettingsView.TradeSettings

/**
 * 点击不同的下单类型的处理
 */
class ItemSelectedHandler(private val fragment: BaseTradeOrderFragment<*>) :
    (TradeSettings) -> Unit {
    override fun invoke(settings: TradeSettings) {
        onItemSelected(settings)
    }

    private fun onItemSelected(settings: TradeSettings) {

        fragment.setPriceTypeHelper(settings)
        // The label reads tradeSettings back from the fragment, so it shows whatever
        // setPriceTypeHelper stored, not the raw argument.
        fragment.binding.tvOrderType.text = fragment.tradeSettings?.displayName()
    }
}
