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

/**
 * The quote service's HTTP side: snapshots the SDK asks for and the queries screens make.
 * {@link RetrofitQuoteHttpLoader} implements it over the quote info host.
 */
public interface QuoteHttpLoader {

    /**
     * Snapshot of a stream: name is the kind of stream ("realtime", "kline", ...), params its
     * arguments; the data object carries the stream's result fields under their names.
     */
    Observable<QuoteHttpResponse<JsonObject>> queryStream(String name, Map<String, String> params);

    Observable<QuoteHttpResponse<KLineResponse>> queryKLineDatas(Stock stock, String type, String direction, String start, String count, int quoteLevel);

    Observable<QuoteHttpResponse<SignalRightResponse>> querySignalRight(SignalCheckRequest request);

    Observable<QuoteHttpResponse<HistorySignalResponse>> queryHistorySignal(String id, int offset, int limit);

    Observable<QuoteHttpResponse<QuoteEventsResponse>> queryQuoteEvents(KlineOrderRequest request, boolean companyActivity, boolean entryExit);

    Observable<QuoteHttpResponse<StaticDaysResponse>> queryStaticDays(String market);

    Observable<QuoteHttpResponse<OptionDateResponse>> queryOptionDate(String market, String code);

    /**
     * Asks the server to reload the user's quote permissions.
     */
    Observable<QuoteHttpResponse<Object>> resetQuoteAuth();
}
