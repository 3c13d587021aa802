package quotemodel

/**
 * The trade-direction filter picked on the deal statistics (DealStaticsFragment): the direction
 * values it keeps, the direction index and the filter type. The price page applies it to its
 * title.
 */
class StockDetail(
    private val position: List<Int>,
    private val orderBy: Int,
    private val status: Int,
) {
    fun getPosition(): List<Int> = position

    fun getOrderBy(): Int = orderBy

    fun getStatus(): Int = status
}
