/*
 * Each subscription runs the Action once, synchronously on the subscribing thread, and then
 * completes.
 */
package completable;

import disposable.Disposable;
import app.disposable.Disposables;
import exceptions.ErrorReporter;
import functions.Action;
import rx.Completable;
import rx.CompletableObserver;

/**
 * Runs an {@link Action} for a {@link CompletableObserver} and signals
 * its error if it throws.
 */
public final class CompletableFromRunnable extends Completable {

    final Action runnable;

    public CompletableFromRunnable(Action runnable) {
        this.runnable = runnable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposables.empty();
        // The observer gets an empty disposable before the action runs. If the observer disposes
        // it in the meantime, neither onComplete nor onError is sent, though a thrown error is
        // still passed to ErrorReporter.report.
        observer.onSubscribe(d);

        try {
            runnable.run();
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
