/*
 * A no-argument action that calls selectBuy on the given order fragment each time it is invoked.
 */
package com.fentalor.stock.module.trade

class SelectBuyAction(private val fragment: BaseTradeOrderFragment<*>) : () -> Unit{
    override fun invoke() {
        fragment.selectBuy()
    }
}
