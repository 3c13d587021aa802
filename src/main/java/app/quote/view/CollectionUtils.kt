/*
 * Thin static wrappers over Kotlin collection functions, reachable from Java through @JvmStatic;
 * each returns the standard library's result unchanged.
 */
package app.quote.view

/**
 * Kotlin's collection functions under the name the app calls them by (Java callers included).
 */
object CollectionUtils {
    @JvmStatic
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()

    @JvmStatic
    fun <T> newList(vararg elements: T): MutableList<T> = mutableListOf(*elements)

    @JvmStatic
    fun <T : Comparable<T>> sort(list: MutableList<T>) = list.sort()

    @JvmStatic
    fun <T> toList(items: Iterable<T>): List<T> = items.toList()

    /**
     * Returns a new list and leaves items unchanged.
     */
    @JvmStatic
    fun <T> plus(items: Collection<T>, element: T): List<T> = items + element

    @JvmStatic
    fun <T> indexOf(items: List<T>, element: T): Int = items.indexOf(element)

    /**
     * An index outside the list, such as 3 or -1 on a three-item list, gives null instead of
     * throwing.
     */
    @JvmStatic
    fun <T> getItem(items: List<T>, index: Int): T? = items.getOrNull(index)

    @JvmStatic
    fun <T> filter(items: Iterable<T>, predicate: (T) -> Boolean): List<T> = items.filter(predicate)

    @JvmStatic
    fun <T, R> map(items: Iterable<T>, transform: (T) -> R): List<R> = items.map(transform)
}
