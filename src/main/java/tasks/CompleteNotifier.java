/*
 * Adapts a CompleteListener to the task listener queue. onComplete checks under the lock that a
 * listener is set, then hands a CompleteNotifyRunnable to the executor, which checks again and
 * calls the listener. It does not filter by outcome, so failed and cancelled tasks reach the
 * listener too.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class CompleteNotifier implements TaskListener {
    private final Object lock = new Object();
    private final Executor executor;
    private CompleteListener listener;

    public CompleteNotifier(@NonNull Executor executor, @NonNull CompleteListener completeListener) {
        this.executor = executor;
        this.listener = completeListener;
    }

        public final void onComplete(@NonNull Task task) {
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new CompleteNotifyRunnable(this, task));
    }

    static CompleteListener getListener(CompleteNotifier notifier) {
        return notifier.listener;
    }

    static Object getLock(CompleteNotifier notifier) {
        return notifier.lock;
    }
}
