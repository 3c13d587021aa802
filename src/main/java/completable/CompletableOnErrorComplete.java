/*
 * Turns chosen errors of a completable into completion. Subscription and completion pass straight
 * through, and each error is tested by the predicate.
 */
package completable;

import disposable.Disposable;
import exceptions.CompositeError;
import exceptions.ErrorReporter;
import functions.Predicate;
import rx.Completable;
import rx.CompletableObserver;
import rx.CompletableSource;

public final class CompletableOnErrorComplete extends Completable {
    final CompletableSource source;
    final Predicate<? super Throwable> predicate;

    public CompletableOnErrorComplete(CompletableSource source, Predicate<? super Throwable> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new OnErrorCompleteObserver(observer));
    }

    final class OnErrorCompleteObserver implements CompletableObserver {
        private final CompletableObserver downstream;

        OnErrorCompleteObserver(CompletableObserver observer) {
            downstream = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);

        }

        @Override
        public void onComplete() {
            downstream.onComplete();

        }

        @Override
        public void onError(Throwable e) {
            // true sends onComplete and false sends the original error. If the predicate itself
            // throws, both errors go downstream together as a CompositeError, original first. For
            // example, a predicate that accepts only timeouts lets a timeout end as completion
            // while any other error passes on.
            boolean b;
            try {
                b = predicate.test(e);
            } catch (Throwable error) {
                ErrorReporter.report(error);
                downstream.onError(new CompositeError(e, error));
                return;
            }
            if (b) {
                downstream.onComplete();
            } else {
                downstream.onError(e);
            }

        }

    }
}
