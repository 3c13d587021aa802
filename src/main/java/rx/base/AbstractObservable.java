package rx.base;

import disposables.DisposeHandle;

import functions.Consumer2;

import observable.BaseObservable;

import operators.ObservableWrapper;

import plugins.RxPlugins;

public abstract class AbstractObservable<T> extends BaseObservable<T> {

    /**
     * Subclasses define reset and connect. connect takes a consumer that accepts a DisposeHandle.
     */
    public abstract void reset();

    public abstract void connect(Consumer2<? super DisposeHandle> consumer);

    /**
     * Wraps this source and passes the wrapper through the plugin hooks.
     */
    public BaseObservable<T> toSafeObservable() {
        return RxPlugins.applyHooks(new ObservableWrapper<>(this));
    }

}
