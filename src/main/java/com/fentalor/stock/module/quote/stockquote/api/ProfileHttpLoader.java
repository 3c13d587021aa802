package com.fentalor.stock.module.quote.stockquote.api;

import com.yx.basic.model.http.api.profile.response.EtfCompositionResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The ETF profile of the stock detail page: an ETF's constituents by weight, a page at a time. The
 * path is not named in the first commit and was chosen here, beside the other profile services.
 */
public class ProfileHttpLoader extends BaseLoader<ProfileHttpLoader.ProfileApi> {

    public interface ProfileApi {
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/etfcomposition")
        Observable<BaseResponse<EtfCompositionResponse>> fetchEtfComposition(@Query("stock") String stockId,
                                                                             @Query("offset") int offset,
                                                                             @Query("size") int size);
    }

    public Observable<BaseResponse<EtfCompositionResponse>> queryEtfComposition(String stockId, int offset, int size) {
        return observe(mBaseServices.fetchEtfComposition(stockId, offset, size));
    }
}
