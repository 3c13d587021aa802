/*
 * Callback pair for an item's click and for binding its view.
 */
package ui.callback;

import android.view.View;

public interface ItemEventListener<V extends View, E> {

    void onItemClick(V view, E data, int position);

    void onItemBind(V view, E data, int position);
}
