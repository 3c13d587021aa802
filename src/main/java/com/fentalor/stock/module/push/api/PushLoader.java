package com.fentalor.stock.module.push.api;

import com.fentalor.stock.module.push.api.request.FcmTokeRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import qlq.yoj_2;

import rqm.ap_2;
import rqm.dvq_2;

import app.message.MessageCenter;

public class PushLoader extends BaseLoader<PushLoader.PushApi> {

    interface PushApi {
        @ap_2("/yxpush-deviceregister/api/v1/fcm/operate")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<String>> operateFcmToken(@dvq_2("Authorization") String authToken, @rqm.lhm_2 FcmTokeRequestBody body);

    }

    public yoj_2<BaseResponse<String>> setFcmToken(String fcmToken, String deviceToken) {
        // The auth header is read on each call, so registration always uses the current login
        // state.
        String authToken = MessageCenter.getInstance().getAuthHeader();
        FcmTokeRequestBody fcmTokeRequestBody = new FcmTokeRequestBody(fcmToken, deviceToken);
        // The FCM token and device token are sent together in one JSON body.
        return observe(mBaseServices.operateFcmToken(authToken, fcmTokeRequestBody));
    }

}
