package com.fentalor.stock.views.recycler;

import viewholder.ViewOps;

/**
 * Binds one data item of type T to the views of its row.
 */
public interface SlimInjector<T> {
    void onInject(T data, ViewOps<? extends ViewOps> injector);
}
