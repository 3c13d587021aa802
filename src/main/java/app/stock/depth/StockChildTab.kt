/*
 * Pairs a tab type number with a mutable inflated flag.
 */
package app.stock.depth

data class StockChildTab(val type: Int, var inflated: Boolean)
