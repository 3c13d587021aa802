package com.fentalor.stock.module.quote.api;

import com.fentalor.stock.module.quote.api.request.BatchSubscribeReq;
import com.fentalor.stock.module.quote.api.response.BatchSubscribeResp;
import com.fentalor.stock.module.quote.api.response.HotStockDtoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import qlq.yoj_2;

import rqm.ap_2;
import rqm.crs_2;

public class HotStockLoader extends BaseLoader<HotStockLoader.HotStockApi> {

    interface HotStockApi {
        @ap_2("/news-strategyserver/api/v2/subscribe_batch")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<BatchSubscribeResp>> subscribeBatch(@rqm.lhm_2 BatchSubscribeReq batchSubscribeReq);

        /**
         * The request carries no parameters or body despite the form-encoded content type.
         */
        @crs_2("/news-configserver/api/v1/query/self_selected_stock_front")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<HotStockDtoResponse>> querySelfSelectedStock();
    }

    /**
     * Unlike queryHotStock, this call is not wrapped in observe. Its stream goes through
     * yf(vxz.lhm_2.ykz()) instead.
     */
    public yoj_2<BaseResponse<BatchSubscribeResp>> batchSubscribe(BatchSubscribeReq req) {
        return mBaseServices.subscribeBatch(req).yf(vxz.lhm_2.ykz());
    }

    public yoj_2<BaseResponse<HotStockDtoResponse>> queryHotStock() {
        return observe(mBaseServices.querySelfSelectedStock());
    }

}
