/*
 * Passes a cross index, possibly null, to the fragment's chart view, doing nothing when the holder
 * or chart is null.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment

import kotlin.jvm.internal.Lambda

internal class CrossIndexListener(private val fragment: StockQuoteFragment) :
    Lambda<Unit>(1),
    (Int?) -> Unit {
    override fun invoke(p1: Int?) {
        StockQuoteFragment.viewHolderOf(fragment)?.chartView?.setCrossIndex(p1)
    }

}
