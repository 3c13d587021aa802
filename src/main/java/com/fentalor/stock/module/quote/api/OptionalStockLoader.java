package com.fentalor.stock.module.quote.api;

import avt.aok_2;
import avt.yap_2;

import com.fentalor.stock.module.quote.api.request.UpdateOptGroupRequest;
import com.fentalor.stock.module.quote.api.response.HotStockResponse;
import com.fentalor.stock.module.quote.api.response.OptStockGroupResponse;
import com.fentalor.stock.module.quote.api.response.UpdateOptGroupResponse;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import qlq.yoj_2;

import rqm.ap_2;
import rqm.crs_2;
import rqm.lhm_2;
import rqm.unb_2;

/**
 * Watchlist group and popular stock endpoints. Results are returned through observe with yf
 * applied.
 */
public class OptionalStockLoader extends BaseLoader<OptionalStockLoader.OptionalStockService> {
   public yoj_2<BaseResponse<HotStockResponse>> queryHotStock(int page) {
        // Only this query also chains wsl after yf.
        return observe(mBaseServices.fetchHotStock(page)).yf(vxz.lhm_2.ykz()).wsl(alr.age_2.lvs());
    }

    //查询自选股分组
    public yoj_2<BaseResponse<OptStockGroupResponse>> queryOptStock(int version) {
        // version is sent as a query parameter to getgroup.
        return observe(mBaseServices.fetchOptStockGroup(version)).yf(vxz.lhm_2.ykz());
    }

    public yoj_2<BaseResponse<UpdateOptGroupResponse>> updateStock(UpdateOptGroupRequest request) {
        // The request is turned into a body here, using a media type string equal to the setgroup
        // Content-Type header. Keep the two in step.
        aok_2 body = aok_2.create(
                yap_2.lvs("application/json; charset=utf-8"),
                SingleManager.getGson().aqg(request));

        return observe(mBaseServices.saveOptStockGroup(body)).yf(vxz.lhm_2.ykz());
    }
    /**
     * getgroup and switch send form-urlencoded headers, while setgroup sends JSON.
     */
    interface OptionalStockService {
        //查询自选股分组接口
        @crs_2("/quotes-selfstock/api/v2/getgroup")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<OptStockGroupResponse>> fetchOptStockGroup(@unb_2("version") int version);

        //修改自选股分组接口
        @ap_2("/quotes-selfstock/api/v2/setgroup")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<UpdateOptGroupResponse>> saveOptStockGroup(@lhm_2 aok_2 body);

        //人气自选股接口
        @crs_2("/quotes-selfstock/api/v2/switch")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<HotStockResponse>> fetchHotStock(@unb_2("page") int page);
    }

}
