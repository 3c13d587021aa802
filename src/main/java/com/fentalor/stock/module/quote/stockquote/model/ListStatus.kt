package com.fentalor.stock.module.quote.stockquote.model

/**
 * Which sections the traditional quote page shows for the stock and the user's quote level.
 */
class ListStatus(
    private val traditionalBroker: Boolean,
    private val tickRealtime: Boolean,
    private val cashFlow: Boolean,
    private val analyze: Boolean
) {
    fun useTraditionalBroker() = traditionalBroker

    fun isTickRealtime() = tickRealtime

    fun showCashFlow() = cashFlow

    fun showAnalyze() = analyze
}
