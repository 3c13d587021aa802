/*
 * Exposes four screener calls. Each is a thin public method that hands one Retrofit endpoint to
 * the inherited observe helper and returns its observable. The two GET calls take only a market
 * string and return StockPickerParameterResponse and UserStockPickResponse. The two POST calls
 * send a whole request object as the body, one to run a query and one to submit a preset. The
 * methods keep no state of their own beyond the inherited service and need no particular call
 * order.
 */
package com.yx.basic.model.http.api.stock.picker;

import retrofit2.http.Headers;

import com.yx.basic.model.http.api.stock.picker.request.EditStockPickRequest;
import com.yx.basic.model.http.api.stock.picker.request.StockPickerQueryRequest;
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse;
import com.yx.basic.model.http.api.stock.picker.response.StockPickerParameterResponse;
import com.yx.basic.model.http.api.stock.picker.response.UserStockPickResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

/**
 * （个股）选股器
 */
public class StockPickerLoader extends BaseLoader<StockPickerLoader.StockPickerApi> {

    /**
     * 初始化选股器（高级选项）
     */
    public Observable<BaseResponse<StockPickerParameterResponse>> queryItems(String market) {
        // The market string goes out unchanged as the market query parameter; Retrofit leaves out
        // a @Query parameter whose value is null.
        return observe(mBaseServices.getQueryItems(market));
    }

    /**
     * 获取预设
     */
    public Observable<BaseResponse<UserStockPickResponse>> userQueries(String market) {
        return observe(mBaseServices.getUserQueries(market));
    }

    /**
     * 选股查询
     */
    public Observable<BaseResponse<QueryResponse>> query(StockPickerQueryRequest stockPickerQueryRequest) {
        // The request object is serialized by the converter configured on the Retrofit instance
        // and sent as the POST body.
        return observe(mBaseServices.postQuery(stockPickerQueryRequest));
    }

    /**
     * 提交预设
     */
    public Observable<BaseResponse> queryEdit(EditStockPickRequest request) {
        // The result declares no payload type, so callers can inspect only the BaseResponse
        // wrapper itself, not a typed body.
        return observe(mBaseServices.postQueryEdit(request));
    }

    interface StockPickerApi {
        /**
         * The two GET endpoints take a single "market" string. The two POST endpoints take a
         * whole request object instead.
         */
        @GET("/quotes-smart/api/v1/screener/queryitems")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockPickerParameterResponse>> getQueryItems(@Query("market") String market);

        @GET("/quotes-smart/api/v1/screener/userqueries")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<UserStockPickResponse>> getUserQueries(@Query("market") String market);


        @POST("/quotes-smart/api/v1/screener/query")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<QueryResponse>> postQuery(@Body StockPickerQueryRequest stockPickerQueryRequest);


        @POST("/quotes-smart/api/v1/screener/queryedit")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse> postQueryEdit(@Body EditStockPickRequest request);
    }
}
