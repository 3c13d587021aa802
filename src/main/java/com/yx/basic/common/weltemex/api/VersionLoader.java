package com.yx.basic.common.weltemex.api;

import avt.roz_2;

import com.yx.basic.common.weltemex.api.response.WebVersionResp;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import java.util.List;

import qlq.yoj_2;

import rqm.ap_2;
import rqm.crs_2;
import rqm.qkm_2;
import rqm.yap_2;

/**
 * checkUpdate fetches the web resource version list, and downloadFile fetches a resource by the
 * URL given. Both calls go through mBaseServices.
 */
public class VersionLoader  extends BaseLoader<VersionLoader.VersionApi> {
    public yoj_2<BaseResponse<List<WebVersionResp>>> checkUpdate() {
        return mBaseServices.fetchWebVersions().yf(vxz.lhm_2.ykz());
    }

    interface VersionApi {
        /**
         * 获取版本信息
         */
        @rqm.yoj_2(value = "Domain-Name: trade_center_inner")
        @ap_2("/config-manager/api/web-resource-select/v1")
        yoj_2<BaseResponse<List<WebVersionResp>>> fetchWebVersions();

        @crs_2
        @qkm_2
        nmx.age_2<roz_2> downloadFile(@yap_2 String url);

    }

    /**
     * The URL is handed to the service unchanged.
     */
    public nmx.age_2<roz_2> downloadFile(String url) {
        return mBaseServices.downloadFile(url);
    }
}
