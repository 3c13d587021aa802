package com.fentalor.stock.module.trade

import com.fentalor.stock.module.trade.views.TradeSettingsView.TradeSettings

/**
 * 点击不同的下单类型的处理
 * (the US displayed-quantity drop-down: the form keeps the settings picked and its label shows them)
 */
class ItemSelectedHandler(private val fragment: BaseTradeOrderFragment<*>) :
    (TradeSettings) -> Unit {
    override fun invoke(settings: TradeSettings) {
        onItemSelected(settings)
    }

    private fun onItemSelected(settings: TradeSettings) {

        fragment.dropDownConfig = settings
        // The iceberg row's label shows the settings the form now keeps.
        fragment.binding.tvIcebergFloor.text = fragment.dropDownConfig?.getDisplayText()
    }
}
