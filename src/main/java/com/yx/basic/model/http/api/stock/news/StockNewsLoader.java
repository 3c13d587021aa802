/*
 * Wraps one GET call for stock-related news, sending the caller's three arguments as query
 * parameters and passing the Retrofit observable to the inherited observe helper.
 */
package com.yx.basic.model.http.api.stock.news;

import retrofit2.http.Headers;

import com.yx.basic.model.http.api.stock.news.response.StockMarqueeNewsResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class StockNewsLoader extends BaseLoader<StockNewsLoader.StockNewsApi> {
    public Observable<BaseResponse<StockMarqueeNewsResponse>> getStockMarqueeNews(int limit, String marketType, int recType) {
        return observe(mBaseServices.fetchMarqueeNews(limit, marketType, recType));
    }

    interface StockNewsApi {
        /**
         * The argument names differ from the wire names: marketType is sent as stock and recType
         * as recommend_type, so the call (10, "X", 1) produces ?limit=10&stock=X&recommend_type=1.
         */
        @GET("/news-relatedwithstock/api/v1/query/selected")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StockMarqueeNewsResponse>> fetchMarqueeNews(
                @Query("limit") int limit,
                @Query("stock") String marketType,
                @Query("recommend_type") int recType
        );
    }
}
