/*
 * Queued on a source task by continueWith. When the source completes, it schedules a
 * ContinueWithRunnable on the executor, which runs the continuation and settles the held TaskImpl.
 * The static accessors let that runnable read the continuation and the target task.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class ContinueWithListener implements TaskListener {
    private final Executor executor;
    private final Continuation continuation;
    private final TaskImpl task;

    public ContinueWithListener(@NonNull Executor executor, @NonNull Continuation continuation, @NonNull TaskImpl task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }

        public final void onComplete(@NonNull Task task) {
        this.executor.execute(new ContinueWithRunnable(this, task));
    }

    static Continuation getContinuation(ContinueWithListener listener) {
        return listener.continuation;
    }

    static TaskImpl getTask(ContinueWithListener listener) {
        return listener.task;
    }
}
