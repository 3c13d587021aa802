/*
 * Calls a FailureNotifier's listener with the task's exception on the executor thread, while
 * holding the notifier's lock.
 */
package tasks;

import auth.account.internal.Preconditions;

final class FailureNotifyRunnable implements Runnable {
    final FailureNotifier notifier;
    final Task task;

    FailureNotifyRunnable(FailureNotifier notifier, Task task) {
        this.notifier = notifier;
        this.task = task;
    }

    public final void run() {
        synchronized (FailureNotifier.getLock(this.notifier)) {
            FailureNotifier failureNotifier = this.notifier;
            if (FailureNotifier.getListener(failureNotifier) != null) {
                // checkNotNull holds because the notifier only schedules this runnable for a
                // completed task that is neither successful nor cancelled, and such a task has a
                // stored exception.
                FailureNotifier.getListener(failureNotifier).onFailure(Preconditions.checkNotNull(this.task.getException()));
            }
        }
    }
}
