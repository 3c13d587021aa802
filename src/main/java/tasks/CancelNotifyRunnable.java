/*
 * Delivers a cancellation to a CancelNotifier's listener on the executor's thread. It holds the
 * notifier's lock and skips the call when the listener field is null.
 */
package tasks;

final class CancelNotifyRunnable implements Runnable {
    final CancelNotifier notifier;

    CancelNotifyRunnable(CancelNotifier notifier) {
        this.notifier = notifier;
    }

    public final void run() {
        synchronized (CancelNotifier.getLock(this.notifier)) {
            CancelNotifier cancelNotifier = this.notifier;
            if (CancelNotifier.getListener(cancelNotifier) != null) {
                CancelNotifier.getListener(cancelNotifier).onCancel();
            }
        }
    }
}
