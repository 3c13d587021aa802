package reactive;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;

/**
 * Makes a stream of a task's result: the task runs when the stream is subscribed to, on the
 * subscriber's scheduler (AlbumActivity loads the album's folders so).
 */
public final class ReactiveStream {

    private ReactiveStream() {
    }

    public static <T> Observable<T> from(Callable<T> task) {
        return Observable.fromCallable(task);
    }
}
