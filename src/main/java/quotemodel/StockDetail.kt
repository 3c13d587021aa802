package quotemodel

/**
 * The sort state picked on the deal statistics' title: the column, its order and its state.
 */
class StockDetail(
    private val position: Int,
    private val orderBy: Int,
    private val status: Int,
) {
    fun getPosition(): Int = position

    fun getOrderBy(): Int = orderBy

    fun getStatus(): Int = status
}
