/*
 * Runs on the CompleteNotifier's executor and calls its listener with the finished task. It holds
 * the notifier's lock, so the null check and the call see the same listener.
 */
package tasks;

final class CompleteNotifyRunnable implements Runnable {
    final CompleteNotifier notifier;
    final Task task;

    CompleteNotifyRunnable(CompleteNotifier notifier, Task task) {
        this.notifier = notifier;
        this.task = task;
    }

    public final void run() {
        synchronized (CompleteNotifier.getLock(this.notifier)) {
            CompleteNotifier completeNotifier = this.notifier;
            if (CompleteNotifier.getListener(completeNotifier) != null) {
                CompleteNotifier.getListener(completeNotifier).onComplete(this.task);
            }
        }
    }
}
