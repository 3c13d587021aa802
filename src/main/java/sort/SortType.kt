package sort

/**
 * Sort types of the pre/after-hours rank requests, by title column: 0 name (not sorted), 1 change rate, 2 price,
 * 3 close (10, the previous close as QuoteFieldMapper numbers it: for an after-hours row the regular session's close).
 */
object SortType {

    private val BY_COLUMN = intArrayOf(1, 1, 2, 10)

    /** A column beyond the table sorts by change rate (1), the lists' default. */
    @JvmStatic
    fun fromIndex(index: Int): Int = BY_COLUMN.getOrElse(index) { 1 }
}
