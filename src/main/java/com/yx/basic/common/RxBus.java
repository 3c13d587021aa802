/*
 * Event bus built on a serialized PublishRelay. post hands an event to every current subscriber,
 * and toObservable filters the stream by class. Each subscription's Disposable is kept in a
 * CompositeDisposable until it is disposed, so destroy can end all live subscriptions at once. The
 * lifecycle variants also end them on a LifecycleProvider event.
 */
package com.yx.basic.common;

import androidx.annotation.Keep;

import release.Releasable;

import com.jakewharton.rxrelay3.PublishRelay;
import com.jakewharton.rxrelay3.Relay;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.yx.basic.utils.log.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

@Keep
public class RxBus implements Releasable {
    private static final String TAG = "RxBus";
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * toSerialized lets post be called from several threads at once.
     */
    private final Relay<Object> mBus = PublishRelay.create().toSerialized();

    RxBus() {

    }

    @Override
    public void destroy() {
        Logger.debug(TAG, "destroy, disposableSize: " + mCompositeDisposable.size() + " , hasObservers: " + mBus.hasObservers());
        if (!mCompositeDisposable.isDisposed()) {
            // After this, a Disposable added by a later subscription is disposed at once by the
            // composite.
            mCompositeDisposable.dispose();
        }
        Logger.debug(TAG, "alreday destroy hasObservers: " + mBus.hasObservers());
    }

    //发送一个新的事件
    public void post(Object o) {
        mBus.accept(o);
    }

    public <T, E> Observable<T> toAutoLifecycleObservable(LifecycleProvider<E> provider, Class<T> eventType) {
        return toAutoLifecycleObservable(provider, eventType, null);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        Disposable[] holder = new Disposable[1];
        return mBus.ofType(eventType)
                .doOnSubscribe(d -> {
                    holder[0] = d;
                    mCompositeDisposable.add(d);
                }).doOnDispose(() -> {
                    if (holder[0] != null) {
                        // delete drops the entry without disposing it again, which keeps the
                        // composite from growing.
                        mCompositeDisposable.delete(holder[0]);
                        holder[0] = null;
                    }
                });
    }

    //未指定事件时绑定整个生命周期，否则绑定到指定事件
    public <T, E> Observable<T> toAutoLifecycleObservable(LifecycleProvider<E> provider, Class<T> eventType, E event) {
        if (event == null) {
            return toObservable(eventType).compose(provider.bindToLifecycle());
        } else {
            return toObservable(eventType).compose(provider.bindUntilEvent(event));
        }
    }
}
