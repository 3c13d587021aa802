package com.yx.basic.common.rx;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The observer of a filtered one-shot request (a Maybe): every callback does nothing, subclasses
 * override only what they use.
 */
public abstract class SuccessObserver2<T> implements MaybeObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
