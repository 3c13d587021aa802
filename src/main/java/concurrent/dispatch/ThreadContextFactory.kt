package concurrent.dispatch

/**
 * Creates an event loop bound to the current thread.
 */
fun create(): EventLoop {
    // Binds to whichever thread calls create(), captured at call time.
    return ThreadContext(Thread.currentThread())
}
