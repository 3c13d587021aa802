/*
 * Holds task listeners until the task completes, then drains them in FIFO order. enqueue only
 * stores a listener. dispatch takes one listener at a time under the lock and calls it after
 * releasing the lock, and each listener is removed when it is polled.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

final class ListenerQueue {
    private final Object lock = new Object();
    /**
     * Created lazily on the first enqueue; while it is null, dispatch returns at once.
     */
    private Queue queue;
    private boolean running;

    public final void enqueue(@NonNull TaskListener listener) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque();
            }
            this.queue.add(listener);
        }
    }

    // Only one caller drains the queue at a time; listeners are invoked outside the lock.
    public final void dispatch(@NonNull Task task) {
        synchronized (this.lock) {
            // If another thread is already draining, this call returns early; that drain still
            // picks up any listener added meanwhile, because it polls until the queue is empty.
            if (this.queue == null || this.running) {
                return;
            }
            this.running = true;
        }
        while (true) {
            TaskListener listener;
            synchronized (this.lock) {
                listener = (TaskListener) this.queue.poll();
                if (listener == null) {
                    // Clearing the flag in the same locked block as the empty poll means that a
                    // later dispatch call finds running false and drains anything enqueued since.
                    this.running = false;
                    return;
                }
            }
            listener.onComplete(task);
        }
    }
}
