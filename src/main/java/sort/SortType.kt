package sort

/**
 * Sort types of the pre/after-hours rank requests, by title column: 0 name (not sorted), 1 change rate, 2 price.
 */
object SortType {

    private val BY_COLUMN = intArrayOf(1, 1, 2)

    /** A column beyond the table sorts by change rate (1), the lists' default. */
    @JvmStatic
    fun fromIndex(index: Int): Int = BY_COLUMN.getOrElse(index) { 1 }
}
