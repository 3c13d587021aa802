package com.yx.basic.common;

import androidx.annotation.Keep;

import release.Releasable;

import com.yx.basic.utils.log.Logger;

@Keep
public class RxBus implements Releasable {
    private static final String TAG = "RxBus";
    private final vum.lhm_2 mCompositeDisposable = new vum.lhm_2();
    private final vaz.nak_2<Object> mBus = vaz.age_2.dak().wph();

    RxBus() {

    }

    @Override
    public void destroy() {
        Logger.debug(TAG, "destroy, disposableSize: " + mCompositeDisposable.crs() + " , hasObservers: " + mBus.cxd());
        // Dispose runs only once, so a second destroy does nothing.
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        Logger.debug(TAG, "alreday destroy hasObservers: " + mBus.cxd());
    }

    //发送一个新的事件
    public void post(Object o) {
        mBus.accept(o);
    }

    public <T, E> qlq.yoj_2<T> toAutoLifecycleObservable(nbf.age_2<E> provider, Class<T> eventType) {
        return toAutoLifecycleObservable(provider, eventType, null);
    }

    public <T> qlq.yoj_2<T> toObservable(Class<T> eventType) {
        // One-slot array so both lambdas share the value captured for this subscription and can
        // clear it.
        vum.nak_2[] holder = new vum.nak_2[1];
        return mBus.wkk(eventType)
                .aok(d -> {
                    holder[0] = d;
                    mCompositeDisposable.age(d);
                }).yap(() -> {
                    // Guards against removing twice, or removing a value that was never captured.
                    if (holder[0] != null) {
                        mCompositeDisposable.lhm(holder[0]);
                        holder[0] = null;
                    }
                });
    }

    //未指定事件时绑定整个生命周期，否则绑定到指定事件
    public <T, E> qlq.yoj_2<T> toAutoLifecycleObservable(nbf.age_2<E> provider, Class<T> eventType, E event) {
        if (event == null) {
            return toObservable(eventType).cwz(provider.bindToLifecycle());
        } else {
            return toObservable(eventType).cwz(provider.bindUntilEvent(event));
        }
    }
}
