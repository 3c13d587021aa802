/*
 * A trade authentication callback that refreshes the order fragment on success; it overrides only
 * onSuccess.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.utils.TradeAuthUtil.TradeAuthCallback

class TradeResponseCallback(private val fragment: BaseTradeOrderFragment<*>) : TradeAuthCallback {
    override fun onSuccess() {
        fragment.refresh()
    }
}
