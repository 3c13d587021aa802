package com.yx.basic.common.rx;

import com.yx.basic.utils.log.Logger;

import qlq.vvy_2;
import vum.nak_2;

/**
 * Every callback is empty except onError, which only logs under the NextObserver tag.
 */
public abstract class NextObserver<T> implements vvy_2<T> {

    private static final String TAG = "NextObserver";

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(nak_2 d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(TAG, e);
    }

}
