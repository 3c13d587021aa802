/*
 * SingleObserver base with empty callbacks; subclasses override onSuccess, and errors are ignored
 * unless onError is overridden.
 */
package com.yx.basic.common.rx;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class SuccessObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {

    }
}
