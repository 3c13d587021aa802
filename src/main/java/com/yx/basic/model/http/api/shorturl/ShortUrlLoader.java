/*
 * Wraps a single GET call that sends a long URL as a query parameter and returns the server's
 * shortened-URL reply through the inherited observe helper.
 */
package com.yx.basic.model.http.api.shorturl;

import retrofit2.http.Headers;

import com.yx.basic.model.http.api.shorturl.response.ShortUrlResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShortUrlLoader extends BaseLoader<ShortUrlLoader.ShortUrlApi> {
    public Observable<BaseResponse<ShortUrlResponse>> getShortUrl(String longUrl) {
        return observe(mBaseServices.shortenUrl(longUrl));
    }

    interface ShortUrlApi {
        /**
         * Retrofit URL-encodes query values, so a long URL that contains its own ? and & still
         * goes out as one parameter named long.
         */
        @GET("/news-shorturl/api/v1/geturl")
        @Headers({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        Observable<BaseResponse<ShortUrlResponse>> shortenUrl(
                @Query("long") String longUrl
        );
    }
}
