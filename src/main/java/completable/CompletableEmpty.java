/*
 * Completes every observer at once through EmptySubscription.complete. The shared INSTANCE is the
 * only instance, because the constructor is private.
 */
package completable;

import app.rx.disposable.EmptySubscription;
import rx.Completable;
import rx.CompletableObserver;

/**
 * Represents an empty singleton Completable instance.
 */
public final class CompletableEmpty extends Completable {

    public static final Completable INSTANCE = new CompletableEmpty();

    private CompletableEmpty() {
        // No instances
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        EmptySubscription.complete(observer);
    }
}
