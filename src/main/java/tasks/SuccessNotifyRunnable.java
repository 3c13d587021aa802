/*
 * Calls a SuccessNotifier's listener with the task's result on the executor thread, holding the
 * notifier's lock. getResult does not throw on a TaskImpl here, because the notifier schedules
 * this only for successful tasks.
 */
package tasks;

final class SuccessNotifyRunnable implements Runnable {
    final SuccessNotifier notifier;
    final Task task;

    SuccessNotifyRunnable(SuccessNotifier notifier, Task task) {
        this.notifier = notifier;
        this.task = task;
    }

    public final void run() {
        synchronized (SuccessNotifier.getLock(this.notifier)) {
            SuccessNotifier successNotifier = this.notifier;
            if (SuccessNotifier.getListener(successNotifier) != null) {
                SuccessNotifier.getListener(successNotifier).onSuccess(this.task.getResult());
            }
        }
    }
}
