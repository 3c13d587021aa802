/*
 * Loader whose service object is replaced by one from createUnsafeService.
 */
package com.yx.basic.model.http.engine.base;

public class BaseUnSafeLoader<T> extends BaseLoader<T> {

    public BaseUnSafeLoader() {
        mBaseServices = apiservice.ServiceManager.getInstance().createUnsafeService(getServiceClass());
    }
}
