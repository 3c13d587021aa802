/*
 * Subscribes each observer straight to the wrapped source, so every signal reaches it unchanged.
 */
package completable;

import rx.Completable;
import rx.CompletableObserver;
import rx.CompletableSource;

public final class CompletableHide extends Completable {

    final CompletableSource source;

    public CompletableHide(CompletableSource source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }
}
