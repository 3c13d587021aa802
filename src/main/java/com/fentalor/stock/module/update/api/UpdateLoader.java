/*
 * Exposes the app-update check as an Observable. The Retrofit interface issues a GET with the
 * channel as a query parameter, and checkAppUpdate passes that call through the base loader's
 * observe wrapper.
 */
package com.fentalor.stock.module.update.api;

import retrofit2.http.Headers;
import retrofit2.http.Query;

import retrofit2.http.GET;

import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseUnSafeLoader;

import io.reactivex.rxjava3.core.Observable;


public class UpdateLoader extends BaseUnSafeLoader<UpdateLoader.UpdateService> {

    interface UpdateService {

        @GET("/config-manager/api/check-app-update/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<CheckUpdateResponse>> checkAppUpdate(@Query("channel") String channel);
    }

    public Observable<BaseResponse<CheckUpdateResponse>> checkAppUpdate(String channel) {
        // mBaseServices is the inherited service instance typed by the UpdateService generic
        // argument.
        return observe(mBaseServices.checkAppUpdate(channel));
    }
}
