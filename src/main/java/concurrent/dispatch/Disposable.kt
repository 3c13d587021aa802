package concurrent.dispatch

/**
 * A handle that disposeOnCancellation disposes when a continuation is cancelled.
 */
interface Disposable{
    /**
     * Disposes this handle.
     */
    abstract fun dispose()
}
