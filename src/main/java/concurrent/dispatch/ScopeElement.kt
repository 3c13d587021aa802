package concurrent.dispatch

import kotlin.coroutines.CoroutineContext

/**
 * A thread context element that can produce new instances of itself through fork().
 */
abstract interface ScopeElement<out S> : ThreadContextElement<S> {

    /**
     * Returns a new element of the same kind.
     */
    abstract fun fork(): ScopeElement<S>

    /**
     * Returns a context for the given [element].
     */
    public abstract fun getElement(element: CoroutineContext.Element): CoroutineContext
}
