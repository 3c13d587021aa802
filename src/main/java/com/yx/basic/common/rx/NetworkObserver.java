/*
 * Base observer for network calls that logs every error and shows the message given at
 * construction as a toast through TipTools. ApiException is the one error type that gets no toast;
 * every other error shows the same mMsg. onSubscribe, onNext and onComplete are empty for
 * subclasses to override.
 */
package com.yx.basic.common.rx;

import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.exception.NetworkNotConnectedException;
import com.yx.basic.utils.log.Logger;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import exception.ApiException;
import tip.TipTools;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class NetworkObserver<T> implements Observer<T> {

    private static final String TAG = "NetworkObserver";
    protected String mMsg;

    public NetworkObserver(String msg) {
        mMsg = msg;
    }

    /**
     * SocketTimeoutException extends InterruptedIOException
     * ConnectException extends IOException
     */
    @Override
    public void onError(Throwable e) {
        Logger.e(TAG, e);
        TipTools tipTools = SingleManager.getTipTools();
        if (tipTools == null) {
            // The error has already been logged, so without TipTools it is only silenced in the
            // UI.
            return;
        }
        // Every branch except ApiException shows the same mMsg.
        if (e instanceof NetworkNotConnectedException) {
            tipTools.showToast(mMsg);
        } else if (e instanceof ConnectException) {
            tipTools.showToast(mMsg);
        } else if (e instanceof SocketTimeoutException) {
            tipTools.showToast(mMsg);
        } else if (e instanceof ApiException) {
        } else {
            tipTools.showToast(mMsg);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onComplete() {

    }

}
