/*
 * Atomic single slot holding a DisposableItem, and itself disposable. Every state change goes
 * through DisposableHelper acting on this reference.
 */
package app.rx.disposable;

import app.disposable.DisposableItem;

import java.util.concurrent.atomic.AtomicReference;

public final class DisposableReference extends AtomicReference<DisposableItem> implements DisposableItem {


    public DisposableReference() {
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // Judges the item currently held in the slot, not this wrapper object.
        return DisposableHelper.isDisposed(get());
    }

    public boolean setOnce(DisposableItem disposable) {
        return DisposableHelper.set(this, disposable);
    }

    public boolean replace(DisposableItem disposable){
        return DisposableHelper.replace(this,disposable);
    }
}
