package app.disposable;

import functions.Functions;
import functions.Preconditions;
import app.rx.disposable.EmptySubscription;

public final class Disposables {
    /**
     * Creates a new Disposable that does nothing when dispose() is called.
     *
     * @return the new no-op Disposable instance
     */
    public static Disposable empty() {
        // Each call builds a fresh wrapper around the shared empty runnable, so returned instances
        // are distinct.
        return fromRunnable(Functions.EMPTY_RUNNABLE);
    }

    /**
     * Returns the shared EmptySubscription instance.
     *
     * @return the shared EmptySubscription instance
     */
    public static Disposable disposed() {
        return EmptySubscription.INSTANCE;
    }

    /**
     * Wraps a Runnable instance into a new Disposable instance.
     *
     * @param run the Runnable instance to wrap, not null
     * @return the new Disposable instance
     */
    public static Disposable fromRunnable(Runnable run) {
        // Fails fast on null before any wrapper is built.
        Preconditions.checkNotNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
