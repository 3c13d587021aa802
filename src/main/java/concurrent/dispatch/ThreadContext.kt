package concurrent.dispatch

/**
 * Bound to the given [thread].
 */
class ThreadContext(private val thread: Thread) : AbstractThreadContext() {
    /**
     * Always returns the thread given at construction, not the calling thread.
     */
    override fun getThread(): Thread {
        return thread
    }
}
