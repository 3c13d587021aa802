/*
 * Listeners are handed a ValueProvider and read the value through its get().
 */
package util.callback;

import androidx.annotation.NonNull;

public interface ValueObservable<T> {
    void addListener(@NonNull ValueListener<T> listener);

    interface ValueListener<T> {
        void onValue(ValueProvider<T> valueProvider);
    }
}
