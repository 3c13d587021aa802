package com.yx.basic.model.http.api.advertisement;

import com.yx.basic.model.http.api.advertisement.response.CouponReponse;
import com.yx.basic.model.http.api.advertisement.response.OtherAdResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseHttpLoader;

import qlq.yoj_2;

import rqm.crs_2;
import rqm.unb_2;

/**
 * Advertisement and coupon banner requests. Each public method hands its service call to observe.
 */
public class AdLoader extends BaseHttpLoader<AdLoader.AdService> {
    interface AdService {
        /**
         * The two endpoints use different content types and Domain-Name headers; keep each header
         * pair with its path.
         */
        @crs_2("/news-configserver/api/v1/query/other_advertisement")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<OtherAdResponse>> fetchOtherAdvertisement(@unb_2("show_page") int showPage);

        @crs_2("/product-server/api/get-coupon-banner/v1")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        yoj_2<BaseResponse<CouponReponse>> fetchCoupon();
    }

    public yoj_2<BaseResponse<OtherAdResponse>> getOtherAdvertisement (int showPage){
        return observe(mBaseServices.fetchOtherAdvertisement(showPage));
    }

    public yoj_2<BaseResponse<CouponReponse>> queryCoupon(){
        return observe(mBaseServices.fetchCoupon());
    }

}
