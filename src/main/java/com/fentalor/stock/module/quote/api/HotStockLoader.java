/*
 * Declares two quote endpoints and returns them as RxJava streams. One is a JSON POST that
 * subscribes a batch, and the other is a form-encoded GET for the self-selected stock front
 * configuration. queryHotStock is served by that GET, whatever its name suggests.
 */
package com.fentalor.stock.module.quote.api;

import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.Headers;
import retrofit2.http.Body;
import com.fentalor.stock.module.quote.api.request.BatchSubscribeReq;
import com.fentalor.stock.module.quote.api.response.BatchSubscribeResp;
import com.fentalor.stock.module.quote.api.response.HotStockDtoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;

public class HotStockLoader extends BaseLoader<HotStockLoader.HotStockApi> {

    interface HotStockApi {
        /**
         * The request object is sent as the JSON body, as the Content-Type header declares.
         */
        @POST("/news-strategyserver/api/v2/subscribe_batch")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<BatchSubscribeResp>> subscribeBatch(@Body BatchSubscribeReq batchSubscribeReq);

        @GET("/news-configserver/api/v1/query/self_selected_stock_front")
        @Headers({"Content-Type: application/x-www-form-urlencoded",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<HotStockDtoResponse>> querySelfSelectedStock();
    }

    /**
     * Unlike queryHotStock, this call is not wrapped in observe. Its stream goes through
     * subscribeOn(Schedulers.io()) instead.
     */
    public Observable<BaseResponse<BatchSubscribeResp>> batchSubscribe(BatchSubscribeReq req) {
        // There is no observeOn here, so downstream operators and the subscriber also run on the
        // io thread unless the caller switches threads.
        return mBaseServices.subscribeBatch(req).subscribeOn(Schedulers.io());
    }

    /**
     * Takes no parameters, because the request carries only the fixed headers declared on
     * querySelfSelectedStock.
     */
    public Observable<BaseResponse<HotStockDtoResponse>> queryHotStock() {
        return observe(mBaseServices.querySelfSelectedStock());
    }

}
