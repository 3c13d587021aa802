/*
 * Compares Comparable values by their own compareTo; reversing it yields the ReverseNaturalOrder
 * singleton.
 */
package kotlin.comparisons

internal object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseNaturalOrder
    }
}
