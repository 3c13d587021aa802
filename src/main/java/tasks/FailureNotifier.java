/*
 * Adapts a FailureListener to the listener queue. onComplete returns early for successful or
 * cancelled tasks, so only a failed completion reaches the listener. After a null check under the
 * lock, it schedules a FailureNotifyRunnable on the executor, which checks again under the same
 * lock and delivers the exception.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class FailureNotifier implements TaskListener {
    private final Object lock = new Object();
    private final Executor executor;
    private FailureListener listener;

    public FailureNotifier(@NonNull Executor executor, @NonNull FailureListener failureListener) {
        this.executor = executor;
        this.listener = failureListener;
    }

        public final void onComplete(@NonNull Task task) {
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new FailureNotifyRunnable(this, task));
    }

    static FailureListener getListener(FailureNotifier notifier) {
        return notifier.listener;
    }

    static Object getLock(FailureNotifier notifier) {
        return notifier.lock;
    }
}
