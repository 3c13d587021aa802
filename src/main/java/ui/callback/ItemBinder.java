/*
 * Callback that fills a row view of type V from the data at a position.
 */
package ui.callback;

import android.view.View;

public interface ItemBinder<V extends View, E> {

    void bind(V view, E data, int position);
}
