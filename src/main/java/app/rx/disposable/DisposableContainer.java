/*
 * Contract for a collection of DisposableItem objects that items can be added to or removed from.
 */
package app.rx.disposable;

import app.disposable.DisposableItem;

public interface DisposableContainer {
    boolean add(DisposableItem disposable);

    boolean delete(DisposableItem disposable);

    boolean remove(DisposableItem disposable);
}
