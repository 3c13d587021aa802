package com.fentalor.stock.module.quote.warrant.api;

import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingRangesResponse;
import com.fentalor.stock.module.quote.warrant.api.bean.OutStandingResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The bull/bear (CBBC) outstanding of one underlying: the price ranges and dates it is given for,
 * and the outstanding per price band for one range and date.
 */
public class WarrantLoader extends BaseLoader<WarrantLoader.WarrantService> {

    interface WarrantService {
        @GET("/quotes-derivative-app/api/v1/cbbc/outstanding/range")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OutStandingRangesResponse>> fetchOutStandingRange(
                @Query("code") String code, @Query("market") String market);

        @GET("/quotes-derivative-app/api/v1/cbbc/outstanding")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OutStandingResponse>> fetchOutStanding(
                @Query("code") String code, @Query("market") String market,
                @Query("range") double range, @Query("date") long date);
    }

    public Observable<BaseResponse<OutStandingRangesResponse>> getOutStandingRange(String code, String market) {
        return observe(mBaseServices.fetchOutStandingRange(code, market));
    }

    /** range is the band width as a price, date a yyyyMMddHHmmss value from the range reply. */
    public Observable<BaseResponse<OutStandingResponse>> getOutStanding(String code, String market, double range, long date) {
        return observe(mBaseServices.fetchOutStanding(code, market, range, date));
    }
}
