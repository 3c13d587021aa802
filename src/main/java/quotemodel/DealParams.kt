package quotemodel

/**
 * The request of the deal statistics of one stock: the time span and page the statistics stream
 * asks for, with the sort and trade filter, and the filters the statistics screen picks
 * (direction, period, session, day).
 */
class DealParams {
    // what the request sends of the screen's picks: the day, the period (a US stock's session) and the direction
    val startTime get() = time
    val endTime get() = periodType.toLong()
    var startSeq: Long = 0
    var pageSize: Int = 20
    var sortType: Int = 0
    val filterType get() = direction
    var direction: Int = 0
    var periodType: Int = 0
    var sessionType: Int = 0
    var time: Long = 0
    private var sortOrder: Int = 0

    /** The sort column picked on the title: the request's sortType. */
    fun getSortField(): Int = sortType

    fun setSortField(field: Int) {
        sortType = field
    }

    fun getSortOrder(): Int = sortOrder

    fun setSortOrder(order: Int) {
        sortOrder = order
    }

    /** Picks the page size by its index in the deal_counts choices (20, 50, 100). */
    fun setCountIndex(index: Int) {
        pageSize = intArrayOf(20, 50, 100)[index]
    }
}
