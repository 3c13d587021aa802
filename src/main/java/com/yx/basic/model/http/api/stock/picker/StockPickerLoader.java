package com.yx.basic.model.http.api.stock.picker;

import com.yx.basic.model.http.api.stock.picker.request.EditStockPickRequest;
import com.yx.basic.model.http.api.stock.picker.request.StockPickerQueryRequest;
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse;
import com.yx.basic.model.http.api.stock.picker.response.StockPickerParameterResponse;
import com.yx.basic.model.http.api.stock.picker.response.UserStockPickResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import qlq.yoj_2;

import rqm.ap_2;
import rqm.crs_2;
import rqm.lhm_2;
import rqm.unb_2;

/**
 * （个股）选股器
 */
public class StockPickerLoader extends BaseLoader<StockPickerLoader.StockPickerApi> {

    /**
     * 初始化选股器（高级选项）
     */
    public yoj_2<BaseResponse<StockPickerParameterResponse>> queryItems(String market) {
        return observe(mBaseServices.getQueryItems(market));
    }

    /**
     * 获取预设
     */
    public yoj_2<BaseResponse<UserStockPickResponse>> userQueries(String market) {
        return observe(mBaseServices.getUserQueries(market));
    }

    /**
     * 选股查询
     */
    public yoj_2<BaseResponse<QueryResponse>> query(StockPickerQueryRequest stockPickerQueryRequest) {
        // The request object is passed on whole and is not checked or copied here.
        return observe(mBaseServices.postQuery(stockPickerQueryRequest));
    }

    /**
     * 提交预设
     */
    public yoj_2<BaseResponse> queryEdit(EditStockPickRequest request) {
        // The response is a raw BaseResponse with no payload type, so the caller gets only the
        // wrapper for an edit.
        return observe(mBaseServices.postQueryEdit(request));
    }

    /**
     * This interface is package-private. All four endpoints repeat the same two header lines, so
     * any change to the headers must be made on each method.
     */
    interface StockPickerApi {
        /**
         * The two crs_2 endpoints take a single "market" string. The two ap_2 endpoints take a
         * whole request object instead.
         */
        @crs_2("/quotes-smart/api/v1/screener/queryitems")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<StockPickerParameterResponse>> getQueryItems(@unb_2("market") String market);

        @crs_2("/quotes-smart/api/v1/screener/userqueries")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<UserStockPickResponse>> getUserQueries(@unb_2("market") String market);


        @ap_2("/quotes-smart/api/v1/screener/query")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<QueryResponse>> postQuery(@lhm_2 StockPickerQueryRequest stockPickerQueryRequest);


        @ap_2("/quotes-smart/api/v1/screener/queryedit")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse> postQueryEdit(@lhm_2 EditStockPickRequest request);
    }
}
