package com.yx.basic.common.rx;

/**
 * NetworkObserver under the name its callers use: msg is the toast shown on a network error.
 */
public abstract class BaseObserver<T> extends NetworkObserver<T> {

    public BaseObserver(String msg) {
        super(msg);
    }
}
