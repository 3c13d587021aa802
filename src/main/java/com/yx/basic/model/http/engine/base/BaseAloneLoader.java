/*
 * Loader whose service object is replaced by one from createAloneService.
 */
package com.yx.basic.model.http.engine.base;

public class BaseAloneLoader<T> extends BaseLoader<T> {

    public BaseAloneLoader() {
        mBaseServices = apiservice.ServiceManager.getInstance().createAloneService(getServiceClass());
    }
}
