package com.fentalor.stock.module.trade.api.response

/**
 * Whether the quotes of every market with holdings have arrived since the asset overview loaded.
 */
object QuoteReadyState {
    @Volatile
    private var ready = false

    @JvmStatic
    fun setReady(ready: Boolean) {
        this.ready = ready
    }
}
