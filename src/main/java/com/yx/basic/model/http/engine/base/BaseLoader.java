/*
 * Base for HTTP loaders: the constructor asks ServiceManager for a service of the interface type
 * given as the subclass's generic argument, and observe adds background subscription, main-thread
 * delivery and blanking of the message when the code is 510001.
 */
package com.yx.basic.model.http.engine.base;

import java.lang.reflect.ParameterizedType;

import io.reactivex.rxjava3.core.Observable;

public class BaseLoader<T> {

    protected T mBaseServices;

    protected static final String CONTENT_TYPE_JSON_VALUE = "application/json; charset=utf-8";

    protected static final String CONTENT_TYPE_FORM_VALUE = "application/x-www-form-urlencoded";

    protected static final String CONTENT_TYPE_STRING_VALUE = "text/plain; charset=utf-8";

    public BaseLoader() {
        mBaseServices = apiservice.ServiceManager.getInstance().createService(getServiceClass());
    }

    // 取子类声明的泛型参数作为接口类型
    @SuppressWarnings("unchecked")
    protected <R> Class<R> getServiceClass() {
        // E.g. FileLoader extends BaseAloneLoader<FileApi> yields FileApi; a runtime class whose
        // direct superclass is not parameterized throws ClassCastException here.
        return (Class<R>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected <T> Observable<T> observe(Observable<T> mRealObservable) {
        return mRealObservable.compose(ThreadSwitcher.threadTransformer()).map(value -> {
            if(value instanceof BaseResponse){
                BaseResponse baseResponse = (BaseResponse) value;
                if(baseResponse.getCode()==510001){
                    baseResponse.setMsg("");
                }
            }
            return value;
        });
    }

}
