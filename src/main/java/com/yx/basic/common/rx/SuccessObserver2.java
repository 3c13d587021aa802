package com.yx.basic.common.rx;

/**
 * NextObserver under the name its callers use: only the callbacks they override do anything.
 */
public abstract class SuccessObserver2<T> extends NextObserver<T> {
}
