package com.fentalor.stock.module.update.api;

import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseUnSafeLoader;

import qlq.yoj_2;

import rqm.crs_2;
import rqm.unb_2;

/**
 * Loader for the app update check; the "channel" value is sent to the check-app-update endpoint.
 */
public class UpdateLoader extends BaseUnSafeLoader<UpdateLoader.UpdateService> {

    interface UpdateService {

        @crs_2("/config-manager/api/check-app-update/v1")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        yoj_2<BaseResponse<CheckUpdateResponse>> checkAppUpdate2(@unb_2("channel") String channel);
    }

    /**
     * The raw service call is handed to observe from the base loader before it reaches callers.
     */
    public yoj_2<BaseResponse<CheckUpdateResponse>> checkAppUpdate(String channel) {
        return observe(mBaseServices.checkAppUpdate2(channel));
    }
}
