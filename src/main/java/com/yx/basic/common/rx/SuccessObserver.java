package com.yx.basic.common.rx;

import qlq.unb_2;
import vum.nak_2;

/**
 * Every callback, onError included, does nothing. Subclasses override only what they use.
 */
public abstract class SuccessObserver<T> implements unb_2<T> {

    @Override
    public void onSubscribe(nak_2 d) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {

    }
}
