/*
 * Wraps a task so the running thread sets its priority to 0 and then runs it.
 */
package app.thread;

final class PriorityRunnable implements Runnable {
    private final Runnable delegate;

    public PriorityRunnable(Runnable delegate, int priority) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(0);
        delegate.run();
    }
}
