/*
 * Holds one depth row that pairs an optional bid with an optional ask.
 */
package stockmodel

data class DeepOrderBook(
    private val priceBase: Int,
    val bid: DeepOrderItem?,
    val ask: DeepOrderItem?
)
