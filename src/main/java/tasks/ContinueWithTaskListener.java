/*
 * Backs continueWithTask. When the source task completes, onComplete schedules a
 * ContinueWithTaskRunnable on the executor. The class also implements success, failure and cancel
 * callbacks that copy an outcome into the held TaskImpl.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class ContinueWithTaskListener<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, FailureListener, CancelListener, TaskListener {
    private final Executor executor;
    private final Continuation continuation;
    private final TaskImpl task;

    public ContinueWithTaskListener(@NonNull Executor executor, @NonNull Continuation continuation, @NonNull TaskImpl task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }

    /**
     * setResult and setException throw if the derived task is already complete, unlike onCancel,
     * which uses trySetCancelled and ignores a second completion.
     */
    public final void onSuccess(TContinuationResult result) {
        this.task.setResult(result);
    }

        @Override
        public final void onComplete(@NonNull Task task) {
        this.executor.execute(new ContinueWithTaskRunnable(this, task));
    }

    public final void onFailure(@NonNull Exception e) {
        this.task.setException(e);
    }

        public final void onCancel() {
        this.task.trySetCancelled();
    }

    static TaskImpl getTask(ContinueWithTaskListener listener) {
        return listener.task;
    }

    static Continuation getContinuation(ContinueWithTaskListener listener) {
        return listener.continuation;
    }
}
