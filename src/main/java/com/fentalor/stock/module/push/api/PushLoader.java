/*
 * Sends the device's FCM token to the push device-register endpoint. setFcmToken reads the current
 * Authorization header from MessageCenter, puts both tokens into the JSON body and wraps the
 * Retrofit call with the base loader's observe.
 */
package com.fentalor.stock.module.push.api;

import retrofit2.http.Headers;
import retrofit2.http.POST;

import retrofit2.http.Header;

import retrofit2.http.Body;

import com.fentalor.stock.module.push.api.request.FcmTokeRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import io.reactivex.rxjava3.core.Observable;


import app.message.MessageCenter;

public class PushLoader extends BaseLoader<PushLoader.PushApi> {

    /**
     * Retrofit interface behind mBaseServices. Both headers are fixed for every call, and only the
     * Authorization value changes.
     */
    interface PushApi {
        @POST("/yxpush-deviceregister/api/v1/fcm/operate")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<String>> operateFcmToken(@Header("Authorization") String authToken, @Body FcmTokeRequestBody body);

    }

    public Observable<BaseResponse<String>> setFcmToken(String fcmToken, String deviceToken) {
        String authToken = MessageCenter.getInstance().getAuthHeader();
        FcmTokeRequestBody fcmTokeRequestBody = new FcmTokeRequestBody(fcmToken, deviceToken);
        return observe(mBaseServices.operateFcmToken(authToken, fcmTokeRequestBody));
    }

}
