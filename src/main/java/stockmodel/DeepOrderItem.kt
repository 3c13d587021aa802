/*
 * Holds one depth side: its price, size, display texts and a colour.
 */
package stockmodel

data class DeepOrderItem(
    val price: Double?,
    val priceText: String?,
    val size: Double?,
    val sizeText: String?,
    val priceBgColor: Int
)
