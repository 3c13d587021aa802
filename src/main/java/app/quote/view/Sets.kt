package app.quote.view

/**
 * Returns an empty read-only set.
 */
public fun <T> emptyReadOnlySet(): Set<T> = EmptySet

// Sets with no or one element are replaced by the shared empty set or a single-element set
internal fun <T> Set<T>.optimizeReadOnlySet(): Set<T> = when (size) {
    0 -> emptySet()
    // Size is 1 here, so next() always returns the only element.
    1 -> singleton(iterator().next())
    else -> this
}
