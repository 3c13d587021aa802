/*
 * Functional interface, so a Kotlin lambda can act as the listener for a changed Stock, which may
 * be null.
 */
package ui.layout

import com.yx.quote.domainmodel.model.Stock

fun interface StockListener {
    /**
     * 股票改变
     */
    fun onStockChanged(stock: Stock?)
}
