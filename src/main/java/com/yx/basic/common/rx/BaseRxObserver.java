package com.yx.basic.common.rx;

/**
 * NetworkObserver under the name its callers use: msg is the toast shown on a network error.
 */
public abstract class BaseRxObserver<T> extends NetworkObserver<T> {

    public BaseRxObserver(String msg) {
        super(msg);
    }
}
