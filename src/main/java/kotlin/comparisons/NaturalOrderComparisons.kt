/*
 * Companion helpers return the shared natural-order comparator cast to the caller's type, and
 * compare two nullable values.
 */
package kotlin.comparisons

internal open class NaturalOrderComparisons {
    companion object {
        fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
            return NaturalOrder as Comparator<T>
        }

        // Orders null before any non-null value.
        fun <T : Comparable<*>> nullsFirstCompare(first: T?, second: T?): Int {
            // The same reference, including both being null, counts as equal before any null
            // check.
            if (first === second) return 0
            if (first == null) return -1
            if (second == null) return 1
            @Suppress("UNCHECKED_CAST")
            return (first as Comparable<Any>).compareTo(second)
        }
    }
}
