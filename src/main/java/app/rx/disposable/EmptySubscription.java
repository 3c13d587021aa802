/*
 * Stateless disposable that doubles as an always-empty fusion queue. Its helpers end an observer
 * at once: each hands the observer INSTANCE as its subscription, then signals completion or the
 * error.
 */
package app.rx.disposable;

import app.rx.fuseable.QueueDisposable;
import app.rx.observer.CompletableObserver;
import app.rx.observer.MaybeObserver;
import app.rx.observer.Observer2;
import app.rx.observer.SingleObserver;

public enum EmptySubscription implements QueueDisposable<Object> {
    INSTANCE,
    NEVER;

    @Override
    public void clear() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        // INSTANCE reports disposed and NEVER reports not disposed; dispose changes neither.
        return this == INSTANCE;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object poll() throws Exception {
        // The queue is always empty, so polling yields null.
        return null;
    }

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public int requestFusion(int mode) {
        // Grants only bit 2 of the requested mode. For example, a request of 3 returns 2 and a
        // request of 1 returns 0.
        return mode & 2;
    }

    public static void complete(Observer2<?> observer) {
        // onSubscribe comes before the terminal signal, so the observer holds a subscription
        // before it ends.
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void error(Throwable error, Observer2<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(error);
    }

    public static void complete(MaybeObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void error(Throwable error, MaybeObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(error);
    }

    public static void error(Throwable error, SingleObserver<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(error);
    }

    public static void complete(CompletableObserver observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void error(Throwable e, CompletableObserver observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }
}
