/*
 * Runs a completable and, if it fails, asks the mapper for a fallback completable and switches to
 * it. The downstream holds one DisposableReference from the start. The first source and then the
 * fallback each place their disposable in it, so disposing downstream reaches whichever is active.
 * Completion passes straight through at either stage.
 */
package completable;

import disposable.Disposable;
import exceptions.CompositeError;
import exceptions.ErrorReporter;
import functions.Function;
import app.rx.disposable.DisposableReference;
import rx.Completable;
import rx.CompletableObserver;
import rx.CompletableSource;

public final class CompletableResumeNext extends Completable {
    final CompletableSource source;
    final Function<? super Throwable, ? extends CompletableSource> mapper;

    public CompletableResumeNext(CompletableSource source, Function<? super Throwable, ? extends CompletableSource> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        final DisposableReference arbiter = new DisposableReference();
        // Subscribing the downstream first lets it dispose before the source even starts.
        observer.onSubscribe(arbiter);

        source.subscribe(new ResumeNextObserver(observer, arbiter));

    }

    final class ResumeNextObserver implements CompletableObserver {
        final CompletableObserver downstream;
        final DisposableReference arbiter;

        ResumeNextObserver(CompletableObserver downstream, DisposableReference arbiter) {
            this.downstream = downstream;
            this.arbiter = arbiter;
        }

        @Override
        public void onSubscribe(Disposable d) {
            arbiter.replace(d);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            CompletableSource c;

            try {
                c = mapper.apply(e);
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                // The mapper's exception comes first in the CompositeError, followed by the
                // original error.
                downstream.onError(new CompositeError(ex, e));
                return;
            }

            // A null fallback ends the stream with a NullPointerException whose cause is the
            // original error.
            if (c == null) {
                NullPointerException npe = new NullPointerException("The CompletableConsumable returned is null");
                npe.initCause(e);
                downstream.onError(npe);
                return;
            }

            // Errors from the fallback go straight downstream and are not handed to the mapper
            // again.
            c.subscribe(new ResumeNextInnerObserver());
        }

        final class ResumeNextInnerObserver implements CompletableObserver {
            @Override
            public void onSubscribe(Disposable d) {
                // Replacing swaps the first source's disposable for the fallback's.
                arbiter.replace(d);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }
        }
    }
}
