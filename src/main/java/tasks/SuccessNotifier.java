/*
 * Adapts a SuccessListener to the listener queue. onComplete ignores any task that is not
 * successful. For a successful one, it checks under the lock that a listener is set, then
 * schedules a SuccessNotifyRunnable on the executor, which checks again under the same lock before
 * calling.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class SuccessNotifier implements TaskListener {
    private final Object lock = new Object();
    private final Executor executor;
    private SuccessListener listener;

    public SuccessNotifier(@NonNull Executor executor, @NonNull SuccessListener successListener) {
        this.executor = executor;
        this.listener = successListener;
    }

    public final void onComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new SuccessNotifyRunnable(this, task));
        }
    }

    static SuccessListener getListener(SuccessNotifier notifier) {
        return notifier.listener;
    }

    static Object getLock(SuccessNotifier notifier) {
        return notifier.lock;
    }
}
