package com.fentalor.stock.module.quote.stockquote.api;

import com.yx.basic.model.http.api.event.request.EventCLoseRequest;
import com.yx.basic.model.http.api.event.response.EventTipResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The event reminders of a stock shown on its detail page (the page itself is
 * /hqzx/news/event-reminder.html). The paths are not named in the first commit and were chosen here.
 */
public class EventLoader extends BaseLoader<EventLoader.EventApi> {
    public interface EventApi {
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-eventreminder/api/v1/eventtip")
        Observable<BaseResponse<EventTipResponse>> fetchEventTip(@Query("stock") String stock);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/news-eventreminder/api/v1/close")
        Observable<BaseResponse<Object>> closeEventTip(@Body EventCLoseRequest request);
    }

    public Observable<BaseResponse<EventTipResponse>> getEventTip(String stock) {
        return observe(this.mBaseServices.fetchEventTip(stock));
    }

    public Observable<BaseResponse<Object>> closeEventTip(EventCLoseRequest request) {
        return observe(this.mBaseServices.closeEventTip(request));
    }
}
