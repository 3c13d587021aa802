/*
 * Compares Comparable values with the arguments swapped, giving descending order; reversing it
 * returns NaturalOrder.
 */
package kotlin.comparisons

internal object ReverseNaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }
}
