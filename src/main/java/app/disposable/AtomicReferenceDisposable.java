/*
 * Holds a non-null resource in an atomic reference; dispose swaps it to null once, so onDispose
 * runs for exactly one caller, and a null value marks it disposed.
 */
package app.disposable;

import java.util.concurrent.atomic.AtomicReference;

import functions.Preconditions;

abstract class AtomicReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    AtomicReferenceDisposable(T value) {
        super(Preconditions.checkNotNull(value, "value is null"));
    }

    @Override
    public final void dispose() {
        // Plain read skips the atomic swap when already disposed.
        if (get() != null) {
            // Only the caller that clears the value runs onDispose.
            T value = getAndSet(null);
            if (value != null) {
                onDispose(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }

    protected abstract void onDispose(T value);
}
