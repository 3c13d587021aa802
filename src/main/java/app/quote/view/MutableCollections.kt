package app.quote.view

import java.util.NoSuchElementException

/**
 * Removes and returns the last element from the list.
 * @throws [NoSuchElementException] when the list is empty.
 */
public fun <T> MutableList<T>.removeLast(): T {
    if (isEmpty())
        throw NoSuchElementException("List is empty.")
    return removeAt(lastIndex)
}

public fun <T> MutableCollection<in T>.addAll(elements: Iterable<T>): Boolean {
    // Collections go to the bulk addAll in one call. Other iterables are added one by one, and the
    // result is true if any add changed the collection.
    if (elements is Collection) return this.addAll(elements as Collection<T>)
    var result: Boolean = false
    for (item in elements)
        if (this.add(item)) result = true
    return result
}


public fun <T> MutableCollection<in T>.addAll(elements: Array<out T>): Boolean {
    return this.addAll(elements.asList())
}
