/*
 * Runs a success continuation on the source task's result and forwards the outcome of the returned
 * task to the listener.
 */
package tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class SuccessContinuationRunnable implements Runnable {
    final SuccessContinuationListener listener;
    final Task task;

    SuccessContinuationRunnable(SuccessContinuationListener listener, Task task) {
        this.listener = listener;
        this.task = task;
    }

    public final void run() {
        Task continuationTask;
        try {
            // For a TaskImpl source, getResult throws TaskRuntimeException on failure and
            // CancellationException on cancellation, so those cases go to onFailure and onCancel
            // below.
            continuationTask = SuccessContinuationListener.getContinuation(this.listener).then(this.task.getResult());
        } catch (TaskRuntimeException e) {
            if (e.getCause() instanceof Exception) {
                this.listener.onFailure((Exception) e.getCause());
                return;
            } else {
                this.listener.onFailure(e);
                return;
            }
        } catch (CancellationException e2) {
            this.listener.onCancel();
            return;
        } catch (Exception e3) {
            this.listener.onFailure(e3);
            return;
        }
        // A null task from the continuation is reported as a failure instead of being
        // dereferenced.
        if (continuationTask == null) {
            this.listener.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        SuccessContinuationListener listener = this.listener;
        // The listener is registered for success, failure and cancellation of the returned task on
        // the background executor, so whichever outcome that task reaches is forwarded.
        Executor executor = TaskExecutors.background;
        continuationTask.addOnSuccessListener(executor, listener);
        continuationTask.addOnFailureListener(executor, this.listener);
        continuationTask.addOnCanceledListener(executor, this.listener);
    }
}
