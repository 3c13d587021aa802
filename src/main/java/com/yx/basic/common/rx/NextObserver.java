/*
 * Observer base whose callbacks are all empty except onError, which logs the throwable under this
 * tag, so subclasses override only what they need.
 */
package com.yx.basic.common.rx;

import com.yx.basic.utils.log.Logger;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class NextObserver<T> implements Observer<T> {

    private static final String TAG = "NextObserver";

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(TAG, e);
    }

}
