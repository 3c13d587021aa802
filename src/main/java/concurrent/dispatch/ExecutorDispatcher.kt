package concurrent.dispatch

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * [ExecutorCoroutineDispatcher] backed by an [Executor] that also implements [Delay]
 * when the executor is a [ScheduledExecutorService].
 */
class ExecutorDispatcher(val executor: Executor) : ExecutorCoroutineDispatcher(),   Delay {

    init {
        kotlinx.coroutines.internal.ykz_2.lhm(executor)
    }

    /**
     * Only an ExecutorService can be shut down; a plain Executor is left as is.
     */
    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            DispatchTrace.current()
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            DispatchTrace.current()
            reportRejection(context, e)
            Dispatchers.io.dispatch(context, block) // retry on Dispatchers.io
        }
    }

    private fun reportRejection(context: CoroutineContext, cause: RejectedExecutionException) {
        DispatchUtils.cancel(context, ExceptionFactory.cancellationException("The task was rejected", cause))
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        // Executors that cannot schedule produce null here, so the delay is handed to
        // DefaultDelay.
        val timeout = when (executor) {
            is ScheduledExecutorService -> scheduleTask(executor, ResumeRunnable(this, continuation), continuation.context, timeMillis)
            else -> null
        }
        // If the scheduler returned a ScheduledFuture, cancel it together with the continuation
        if (timeout != null) {
            // Cancelling the continuation also cancels the pending future, so the resume task does
            // not run later.
            DispatchUtils.cancelFutureOnCancellation(continuation, timeout)
            return
        }
        // Otherwise fall back to [DefaultDelay]
        DefaultDelay.scheduleResumeAfterDelay(timeMillis, continuation)
    }

    /**
     * Equality uses executor identity, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean = other is ExecutorDispatcher && other.executor === executor

    override fun hashCode(): Int = System.identityHashCode(executor)

    override fun toString(): String = executor.toString()

    /**
     * Schedules [task] on [scheduler] after [delay] milliseconds.
     * If the executor rejects the task, the rejection is reported to [context] and null is returned.
     */
    private fun scheduleTask(scheduler: ScheduledExecutorService, task: Runnable, context: CoroutineContext, delay: Long): ScheduledFuture<*>? {
        return try {
            // A rejected schedule cancels the context and returns null, so the caller falls back
            // to DefaultDelay.
            scheduler.schedule(task, delay, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            reportRejection(context, e)
            null
        }
    }
}
