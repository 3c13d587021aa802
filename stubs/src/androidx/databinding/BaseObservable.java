// Stand-in for androidx.databinding:databinding-runtime (not served): an Observable that tells its
// callbacks when it changes.
package androidx.databinding;

/**
 * Holds property-change callbacks and notifies them on notifyChange; unlike the library's class,
 * this stub has no notifyPropertyChanged.
 */
public class BaseObservable implements Observable {
    private final CallbackRegistry<OnPropertyChangedCallback, Observable, Void> mCallbacks =
            new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(OnPropertyChangedCallback callback, Observable sender, int arg, Void arg2) {
                    callback.onPropertyChanged(sender, arg);
                }
            });

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.remove(callback);
    }

    /** Every property changed (BR._all, 0). */
    public void notifyChange() {
        mCallbacks.notifyCallbacks(this, 0, null);
    }
}
