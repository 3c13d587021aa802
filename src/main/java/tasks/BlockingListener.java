/*
 * Lets a thread block until a task reaches any end state. Success, failure and cancellation each
 * count down one latch of count one, so await returns after whichever callback fires first.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class BlockingListener<T> implements CompletionListener<T> {
    private final CountDownLatch latch = new CountDownLatch(1);

    BlockingListener(EmptyMarker marker) {
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }

    /**
     * Returns false if the timeout passes before any callback has fired.
     */
    public final boolean awaitTimeout(long timeoutValue, TimeUnit timeoutUnit) throws InterruptedException {
        return this.latch.await(timeoutValue, timeoutUnit);
    }

    public final void onSuccess(T t) {
        this.latch.countDown();
    }

    public final void onFailure(@NonNull Exception exception) {
        this.latch.countDown();
    }

    public final void onCancel() {
        this.latch.countDown();
    }
}
