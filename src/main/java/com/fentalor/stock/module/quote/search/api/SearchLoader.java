/*
 * Declares the global search endpoint as a Retrofit interface. search unpacks a SearchRequest into
 * query parameters and wraps the call with BaseLoader's observe.
 */
package com.fentalor.stock.module.quote.search.api;

import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * 全局搜索 API: one page of one result tab of the global search.
 */
public class SearchLoader extends BaseLoader<SearchLoader.SearchService> {

    public Observable<QuoteHttpResponse<SearchResponse>> search(SearchRequest request) {
        // Each request field goes to the query parameter of the same name, so offset 20 with size
        // 20 asks for the third page of 20 results.
        return observe(mBaseServices.search(request.getKeyword(), request.getOffset(), request.getSize(),
                request.getTabType(), request.getSubTab()));
    }

    interface SearchService {
        /**
         * The path is fixed and the two headers are sent with every search call.
         */
        @GET("/quotes-search/api/v1/search")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<QuoteHttpResponse<SearchResponse>> search(@Query("keyword") String keyword, @Query("offset") int offset,
                @Query("size") int size, @Query("tabType") int tabType, @Query("subTab") int subTab);
    }
}
