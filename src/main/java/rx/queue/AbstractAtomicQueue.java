/*
 * Base for queue-subscriptions whose state is the inherited atomic integer; offer always throws.
 */
package rx.queue;

import java.util.concurrent.atomic.AtomicInteger;

import rx.fusion.Queue;
import rx.stream.Subscription;

public abstract class AbstractAtomicQueue<T> extends AtomicInteger implements Queue<T>, Subscription {
    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
