/*
 * Runs the Callable on each subscription and discards its return value, then completes, or errors
 * with whatever the call threw.
 */
package completable;

import java.util.concurrent.Callable;

import disposable.Disposable;
import app.disposable.Disposables;
import exceptions.ErrorReporter;
import rx.Completable;
import rx.CompletableObserver;

public final class CompletableFromCallable extends Completable {
    final Callable<?> callable;

    public CompletableFromCallable(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposables.empty();
        // The disposable is handed over before the call, so disposing during the call suppresses
        // the terminal signal that would follow; a thrown error is still reported.
        observer.onSubscribe(d);

        try {
            callable.call();
        } catch (Throwable ex) {
            ErrorReporter.report(ex);
            if (!d.isDisposed()) {
                observer.onError(ex);
            }
            return;
        }

        if (!d.isDisposed()) {
            observer.onComplete();
        }

    }
}
