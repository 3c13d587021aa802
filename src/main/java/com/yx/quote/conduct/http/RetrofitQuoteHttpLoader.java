/*
 * Implements QuoteHttpLoader by building one Retrofit proxy of QuoteHttpApi in the constructor and
 * forwarding each query to it. On the way it unpacks Stock and KlineOrderRequest into plain query
 * values. The returned Observables are cold: nothing is sent until a subscription, and each
 * subscription makes a new request.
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
import com.yx.quote.domainmodel.model.Stock;

import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * QuoteHttpLoader over Retrofit; requests run on the io scheduler.
 */
public class RetrofitQuoteHttpLoader implements QuoteHttpLoader {

    private final QuoteHttpApi api;

    /**
     * baseUrl must end in '/', or Retrofit.Builder throws IllegalArgumentException. The
     * OkHttpClient is used as given, so its interceptors and timeouts apply to every call here.
     */
    public RetrofitQuoteHttpLoader(String baseUrl, OkHttpClient client) {
        // createWithScheduler subscribes each call on Schedulers.io(), so callers need not add
        // subscribeOn. The Gson converter parses replies into QuoteHttpResponse and writes request
        // objects as JSON.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(QuoteHttpApi.class);
    }

    @Override
    public Observable<QuoteHttpResponse<JsonObject>> queryStream(String name, Map<String, String> params) {
        // name becomes one URL-encoded path segment, and each map entry becomes a query parameter.
        // A null key or value in params makes Retrofit fail the call.
        return api.stream(name, params);
    }

    @Override
    public Observable<QuoteHttpResponse<KLineResponse>> queryKLineDatas(Stock stock, String type, String direction, String start, String count, int quoteLevel) {
        // stock must not be null, and only its id is sent. A null id leaves the id parameter out.
        return api.kline(stock.getId(), type, direction, start, count, quoteLevel);
    }

    @Override
    public Observable<QuoteHttpResponse<SignalRightResponse>> querySignalRight(SignalCheckRequest request) {
        return api.signalRight(request);
    }

    @Override
    public Observable<QuoteHttpResponse<HistorySignalResponse>> queryHistorySignal(String id, int offset, int limit) {
        return api.historySignal(id, offset, limit);
    }

    @Override
    public Observable<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteEvents(KlineOrderRequest request, boolean companyActivity, boolean entryExit) {
        // request and request.stock must be non-null, since their fields are read directly. Only
        // the stock id, type and the start and end dates reach the query.
        return api.quoteEvents(request.stock.getId(), request.type, request.startDate, request.endDate, companyActivity, entryExit);
    }

    @Override
    public Observable<QuoteHttpResponse<StaticDaysResponse>> queryStaticDays(String market) {
        return api.staticDays(market);
    }

    @Override
    public Observable<QuoteHttpResponse<OptionDateResponse>> queryOptionDate(String market, String code) {
        return api.optionDate(market, code);
    }

    @Override
    public Observable<QuoteHttpResponse<Object>> resetQuoteAuth() {
        return api.resetQuoteAuth();
    }
}
