/*
 * Declares two GET endpoints in the Retrofit interface AdService and exposes each as an RxJava
 * Observable of BaseResponse, passed through the base class's observe. Callers use
 * getOtherAdvertisement and queryCoupon, while AdService itself stays package-private.
 */
package com.yx.basic.model.http.api.advertisement;

import retrofit2.http.Headers;

import com.yx.basic.model.http.api.advertisement.response.CouponReponse;
import com.yx.basic.model.http.api.advertisement.response.OtherAdResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class AdLoader extends BaseLoader<AdLoader.AdService> {
    interface AdService {
        /**
         * showPage is sent as the show_page query parameter. The two endpoints carry different
         * Domain-Name header values and different Content-Type headers.
         */
        @GET("/news-configserver/api/v1/query/other_advertisement")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OtherAdResponse>> fetchOtherAdvertisement(@Query("show_page") int showPage);

        @GET("/product-server/api/get-coupon-banner/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CouponReponse>> fetchCoupon();
    }

    public Observable<BaseResponse<OtherAdResponse>> getOtherAdvertisement (int showPage){
        return observe(mBaseServices.fetchOtherAdvertisement(showPage));
    }

    public Observable<BaseResponse<CouponReponse>> queryCoupon(){
        return observe(mBaseServices.fetchCoupon());
    }

}
