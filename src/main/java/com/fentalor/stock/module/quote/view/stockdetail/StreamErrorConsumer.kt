/*
 * Logs stream errors from this package's quote subscriptions under the StockDealTraditionalView
 * tag, writing only the throwable's message.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import com.yx.basic.utils.log.Logger
import io.reactivex.rxjava3.functions.Consumer

internal object StreamErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        onStreamError(throwable)
    }

    private fun onStreamError(throwable: Throwable) {
        Logger.error("StockDealTraditionalView", throwable.message)
    }
}
