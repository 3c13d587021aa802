/*
 * Subscribes to an array of completables one after another, starting each source only when the one
 * before it completes, and completes after the last. One observer is reused for every source. Its
 * atomic counter lets drain loop instead of recursing when a source completes synchronously, and a
 * shared arbiter holds the disposable of the source in progress. The first error ends the chain.
 */
package completable;

import java.util.concurrent.atomic.AtomicInteger;

import disposable.Disposable;
import app.rx.disposable.DisposableReference;
import rx.Completable;
import rx.CompletableObserver;
import rx.CompletableSource;

/**
 * Concatenates an array of CompletableSources.
 */
public final class CompletableConcatArray extends Completable {

    final CompletableSource[] sources;

    public CompletableConcatArray(CompletableSource[] sources) {
        this.sources = sources;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {
        ConcatInnerObserver parent = new ConcatInnerObserver(s, sources);
        // The arbiter goes downstream before any source starts, so disposing it reaches whichever
        // source is running.
        s.onSubscribe(parent.arbiter);
        parent.drain();
    }

    static final class ConcatInnerObserver extends AtomicInteger implements CompletableObserver {

        final CompletableObserver downstream;
        final CompletableSource[] sources;

        final DisposableReference arbiter;

        /**
         * Position of the next source to subscribe; it advances only inside the drain loop.
         */
        int index;

        ConcatInnerObserver(CompletableObserver actualObserver, CompletableSource[] sources) {
            this.downstream = actualObserver;
            this.sources = sources;
            this.arbiter = new DisposableReference();
        }

        void drain() {
            if (arbiter.isDisposed()) {
                return;
            }

            // Only the call that raises the counter from 0 runs the loop. A completion that
            // arrives while the loop runs adds one, so decrementAndGet stays nonzero and the loop
            // takes the next source.
            if (getAndIncrement() != 0) {
                return;
            }

            CompletableSource[] a = sources;
            do {
                if (arbiter.isDisposed()) {
                    return;
                }

                int idx = index;
                index = idx + 1;
                // Reaching the array length means every source has completed; an empty array
                // completes at once.
                if (idx == a.length) {
                    downstream.onComplete();
                    return;
                }

                a[idx].subscribe(this);

            } while (decrementAndGet() != 0);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // each source in turn: its disposable takes the place of the one before
            arbiter.replace(d);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            drain();
        }
    }
}
