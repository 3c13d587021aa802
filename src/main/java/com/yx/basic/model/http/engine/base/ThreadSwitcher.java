/*
 * Supplies one RxJava transformer that subscribes on the io scheduler and delivers on the Android
 * main thread; every public factory returns that same transformer, so callers may use any of the
 * names.
 */
package com.yx.basic.model.http.engine.base;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * @descriptor:设置线程切换器
 */
public class ThreadSwitcher {

    public static <T> ObservableTransformer<T,T> threadTransformer() {
        return ThreadSwitcher::applySchedulers;
    }

    /**
     * Raw types let one method serve every T; order matters, since subscribeOn picks where
     * upstream work runs and observeOn moves only the downstream emissions to the main thread.
     */
    private static ObservableSource applySchedulers(Observable observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T,T> transformer() {
        return threadTransformer();
    }

    public static <T> ObservableTransformer<T,T> defaultSchedulers() {
        return threadTransformer();
    }

    public static <T> ObservableTransformer<T,T> defaultTransformer() {
        return threadTransformer();
    }

    public static <T> ObservableTransformer<T,T> switchThread() {
        return threadTransformer();
    }

    public static <T> ObservableTransformer<T,T> mainThread() {
        return threadTransformer();
    }
}
