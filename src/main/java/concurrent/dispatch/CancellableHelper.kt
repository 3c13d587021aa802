package concurrent.dispatch

import kotlin.coroutines.Continuation

/**
 * Calls handle.dispose() once the continuation is cancelled.
 */
fun CancellableContinuation<*>.disposeOnCancellation(handle: Disposable) = invokeOnCancellation(DisposeOnCancel(handle))

fun CancellableContinuation<*>.removeOnCancellation(node: kotlinx.coroutines.internal.ap_2) = invokeOnCancellation(RemoveOnCancel(node))

/**
 * Reuses the continuation held by a dispatched continuation when it can be reset,
 * otherwise creates a new one.
 */
internal fun <T> Continuation<T>.cancellableFor(): CancellableContinuationImpl<T> {
    if (this !is kotlinx.coroutines.internal.crs_2<T>) return CancellableContinuationImpl(this, 1)
    // A held continuation is reused only if resetForReuse() succeeds; otherwise a new one is
    // built.
    return cwz()?.takeIf { it.resetForReuse() } ?: CancellableContinuationImpl(this, 2)
}
