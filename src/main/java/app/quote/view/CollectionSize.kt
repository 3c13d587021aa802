package app.quote.view

/**
 * Returns the size of the collection if it is known, or the specified [default] value if the size is unknown.
 */
public fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int = if (this is Collection<*>) this.size else default
