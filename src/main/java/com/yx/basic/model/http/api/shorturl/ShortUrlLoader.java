package com.yx.basic.model.http.api.shorturl;

import com.yx.basic.model.http.api.shorturl.response.ShortUrlResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import qlq.yoj_2;

import rqm.crs_2;
import rqm.unb_2;

public class ShortUrlLoader extends BaseLoader<ShortUrlLoader.ShortUrlApi> {
    /**
     * longUrl is passed on unchecked under the "long" key. A null or empty value is not filtered
     * here.
     */
    public yoj_2<BaseResponse<ShortUrlResponse>> getShortUrl(String longUrl) {
        return observe(mBaseServices.shortenUrl(longUrl));
    }

    /**
     * This interface is package-private, so code outside the package reaches it only through
     * getShortUrl.
     */
    interface ShortUrlApi {
        @crs_2("/news-shorturl/api/v1/geturl")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<ShortUrlResponse>> shortenUrl(
                @unb_2("long") String longUrl
        );
    }
}
