/*
 * Wraps a completable so that callbacks run on subscribe, error, completion, termination, after
 * termination and disposal, while the signals pass on downstream. DoOnEachObserver sits between
 * the source and the downstream and is itself the disposable handed down. upstream also acts as
 * state: once a failing subscribe callback sets it to DISPOSED, later completions are dropped and
 * later errors go to PluginHooks.
 */
package completable;

import disposable.Disposable;
import exceptions.CompositeError;
import exceptions.ErrorReporter;
import functions.Action;
import functions.Consumer;
import internal.DisposableUtils;
import app.rx.disposable.EmptySubscription;
import plugins.PluginHooks;
import rx.Completable;
import rx.CompletableObserver;
import rx.CompletableSource;

public final class CompletableDoOnEach extends Completable {

    final CompletableSource source;
    final Consumer<? super Disposable> onSubscribe;
    final Consumer<? super Throwable> onError;
    final Action onComplete;
    final Action onTerminate;
    final Action onAfterTerminate;
    final Action onDispose;

    public CompletableDoOnEach(CompletableSource source, Consumer<? super Disposable> onSubscribe,
                               Consumer<? super Throwable> onError, Action onComplete, Action onTerminate,
                               Action onAfterTerminate, Action onDispose) {
        this.source = source;
        this.onSubscribe = onSubscribe;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onTerminate = onTerminate;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new DoOnEachObserver(observer));
    }

    final class DoOnEachObserver implements CompletableObserver, Disposable {

        final CompletableObserver downstream;

        Disposable upstream;

        DoOnEachObserver(CompletableObserver actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(Disposable d) {
            try {
                // If the callback throws, the error is reported, the source is disposed, and the
                // downstream gets the error through EmptySubscription.error rather than receiving
                // this observer.
                onSubscribe.accept(d);
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                d.dispose();
                upstream = DisposableUtils.DISPOSED;
                EmptySubscription.error(ex, downstream);
                return;
            }
            if (DisposableUtils.setOnce(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            if (upstream == DisposableUtils.DISPOSED) {
                return;
            }
            try {
                // onComplete and then onTerminate run before the downstream signal. If either
                // throws, the downstream gets that exception as an error instead and
                // onAfterTerminate is skipped.
                onComplete.run();
                onTerminate.run();
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                downstream.onError(ex);
                return;
            }

            downstream.onComplete();
            runAfterTerminate();
        }

        @Override
        public void onError(Throwable e) {
            if (upstream == DisposableUtils.DISPOSED) {
                PluginHooks.onError(e);
                return;
            }
            try {
                // A throwing callback does not stop the error. It is combined with the original
                // into a CompositeError, and onAfterTerminate still runs.
                onError.accept(e);
                onTerminate.run();
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                e = new CompositeError(e, ex);
            }

            downstream.onError(e);
            runAfterTerminate();
        }

        /**
         * Runs after the downstream signal, so a failure here can no longer be delivered there and
         * goes to PluginHooks instead.
         */
        void runAfterTerminate() {
            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                PluginHooks.onError(ex);
            }
        }

        @Override
        public void dispose() {
            try {
                // A failing onDispose is routed to PluginHooks and does not stop the upstream from
                // being disposed.
                onDispose.run();
            } catch (Throwable ex) {
                ErrorReporter.report(ex);
                PluginHooks.onError(ex);
            }
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
