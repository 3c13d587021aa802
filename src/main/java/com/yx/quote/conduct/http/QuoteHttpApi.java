/*
 * Declares the Retrofit interface for the quote service: one generic stream snapshot, plus fixed
 * queries for K-lines, signals, quote events, static days and option dates, and a permission
 * reset. Each method returns an Observable of QuoteHttpResponse around its payload type. The
 * interface is package-private, so outside this package it is used only through classes here such
 * as RetrofitQuoteHttpLoader.
 */
package com.yx.quote.conduct.http;

import com.yx.quote.conduct.http.api.request.KlineOrderRequest;
import com.yx.quote.conduct.http.api.request.SignalCheckRequest;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.conduct.http.api.response.KLineResponse;
import com.yx.quote.conduct.http.api.response.OptionDateResponse;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.SignalRightResponse;
import com.yx.quote.conduct.http.api.response.StaticDaysResponse;

import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Endpoints of the quote service on the quote info host.
 */
interface QuoteHttpApi {

    /**
     * Snapshots of streams: /realtime, /kline, /timesharing, /tick, /rank, /search ... (the stream
     * names in the domainmodel.stream classes).
     */
    @GET("/quotes-dataservice-app/api/v1/{name}")
    Observable<QuoteHttpResponse<JsonObject>> stream(@Path("name") String name, @QueryMap Map<String, String> params);

    /**
     * direction, start and count go out as strings exactly as given, and level as an int. Retrofit
     * leaves any null String query value out of the URL.
     */
    @GET("/quotes-dataservice-app/api/v1/kline")
    Observable<QuoteHttpResponse<KLineResponse>> kline(@Query("id") String id, @Query("type") String type,
                                                       @Query("direction") String direction, @Query("start") String start,
                                                       @Query("count") String count, @Query("level") int level);

    /**
     * The request object is turned into the JSON body by the converter that the Retrofit builder
     * installs.
     */
    @POST("/quotes-smart/api/v1/signal/right")
    Observable<QuoteHttpResponse<SignalRightResponse>> signalRight(@Body SignalCheckRequest request);

    /**
     * offset and limit page through the signal history of one id.
     */
    @GET("/quotes-smart/api/v1/signal/history")
    Observable<QuoteHttpResponse<HistorySignalResponse>> historySignal(@Query("id") String id, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * start and end are sent as long numbers, and the two booleans go out as the text true or
     * false.
     */
    @GET("/quotes-dataservice-app/api/v1/quote-events")
    Observable<QuoteHttpResponse<QuoteEventsResponse>> quoteEvents(@Query("id") String id, @Query("type") String type,
                                                                   @Query("start") long start, @Query("end") long end,
                                                                   @Query("company") boolean company, @Query("entryExit") boolean entryExit);

    @GET("/quotes-dataservice-app/api/v1/static-days")
    Observable<QuoteHttpResponse<StaticDaysResponse>> staticDays(@Query("market") String market);

    @GET("/quotes-dataservice-app/api/v1/option-date")
    Observable<QuoteHttpResponse<OptionDateResponse>> optionDate(@Query("market") String market, @Query("code") String code);

    @POST("/quotes-dataservice-app/api/v1/reset-auth")
    Observable<QuoteHttpResponse<Object>> resetQuoteAuth();
}
