package sort

/**
 * Sort types of the rank requests, by title column: 0 name, 1 price, 2 change rate, 3 change ...
 */
object SortType {

    private val BY_COLUMN = intArrayOf(2, 1, 4, 12, 15, 5, 62, 16, 10, 20, 14, 11, 21, 61, 40)

    /** A column beyond the table sorts by price (1), the lists' default. */
    @JvmStatic
    fun fromIndex(index: Int): Int = BY_COLUMN.getOrElse(index) { 1 }
}
