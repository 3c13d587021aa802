package concurrent.dispatch

/**
 * default and io are read once at initialization. main is fetched on every access.
 */
object Dispatchers {
    /**
     * The default dispatcher.
     */
    @JvmStatic
    val default: CoroutineDispatcher = kotlinx.coroutines.scheduling.nak_2.du

    /**
     * The main dispatcher; looked up on each access.
     */
    @JvmStatic
    val main: MainDispatcher
        get() = kotlinx.coroutines.internal.aqg_2.nak

    /**
     * A dispatcher that is not bound to any specific thread.
     */
    private val unconfined: CoroutineDispatcher = UnconfinedDispatcher

    /**
     * Also used as the fallback when an executor rejects a task.
     */
    @JvmStatic
    val io: CoroutineDispatcher = kotlinx.coroutines.scheduling.age_2.dp

}
