/*
 * Exposes the monitoring HTTP endpoints as RxJava Observables. Each public method calls the
 * matching method of the Retrofit interface MonitorService, reached through `mBaseServices` from
 * BaseLoader, and hands the result to BaseLoader's `observe`. Every endpoint sends a JSON content
 * type and a `Domain-Name` header of `quote_info_center`. Four endpoints are GETs: two take
 * version query parameters and two take none. Three are POSTs whose request bodies are serialized
 * by Retrofit's converter. Push and signal settings are fetched as lists and saved through the
 * matching POSTs.
 */
package com.fentalor.stock.module.quote.monitor.api;

import retrofit2.http.Headers;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorPushSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorSignalSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.SignalListRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.IndexListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSignalSettingListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.SignalListResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

/**
 * 监控 API
 */
public class MonitorLoader extends BaseLoader<MonitorLoader.MonitorService> {
    
    /**
     * The argument is sent as the single `version` query parameter of the index stock-number
     * request.
     */
    public Observable<BaseResponse<IndexListResponse>> getIndexList(int indexVersion) {
        return observe(mBaseServices.indexStockNum(indexVersion));
    }
    
    /**
     * Arguments map in order to `version_a`, `version_hk` and `version_us`, e.g. (3, 5, 7) yields
     * `?version_a=3&version_hk=5&version_us=7`.
     */
    public Observable<BaseResponse<IndusTryListResponse>> getIndusTryList(int a, int hk, int us) {
        return observe(mBaseServices.industryStockNum(a, hk, us));
    }
    
    /**
     * 获取推送设置列表
     */
    public Observable<BaseResponse<PushSettingListResponse>> getPushSettingList() {
        return observe(mBaseServices.pushSettingList());
    }
    
    /**
     * 获取信号列表
     */
    public Observable<BaseResponse<SignalListResponse>> getSignalList(SignalListRequestBody body) {
        // The request body object is serialized by Retrofit's converter as the POST body of the
        // signal list request.
        return observe(mBaseServices.signalList(body));
    }
    
    /**
     * 获取信号设置列表
     */
    public Observable<BaseResponse<PushSignalSettingListResponse>> getSignalSettingList() {
        return observe(mBaseServices.signalSettingList());
    }
    
    /**
     * 推送设置
     */
    public Observable<BaseResponse> postPushSetting(MonitorPushSettingRequestBody body) {
        // Returns the raw BaseResponse without a type argument, so callers get no typed payload
        // from the push setting save.
        return observe(mBaseServices.pushSetting(body));
    }
    
    /**
     * 信号设置
     */
    public Observable<BaseResponse> postSignalSetting(MonitorSignalSettingRequestBody body) {
        // Like the push setting save, this returns an untyped BaseResponse, so callers read only
        // the base response fields.
        return observe(mBaseServices.signalSetting(body));
    }
    
    /**
     * Retrofit generates the implementation of this package-private interface. `Domain-Name` is
     * not a standard HTTP header but a custom one attached to every request.
     */
    interface MonitorService {
        /**
         * Paths start with "/", so Retrofit resolves them against the host root of the base URL,
         * dropping any path the base URL carries.
         */
        @GET("/news-basicinfo/api/v1/industrycategory/stocknum")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<IndusTryListResponse>> industryStockNum(@Query("version_a") int aVersion,
                @Query("version_hk") int hkVersion, @Query("version_us") int usVersion);
    
        @GET("/news-basicinfo/api/v1/indexstocknum")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<IndexListResponse>> indexStockNum(@Query("version") int version);
        /**
         * 获取推送设置列表
         */
        @GET("/quotes-smart/api/v2/push/settinglist")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<PushSettingListResponse>> pushSettingList();
        
        /**
         * 获取信号列表
         */
        @POST("/quotes-smart/api/v2/signal/list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<SignalListResponse>> signalList(@Body SignalListRequestBody body);
    
        /**
         * 获取信号设置列表
         */
        @GET("/quotes-smart/api/v2/signal/settinglist")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<PushSignalSettingListResponse>> signalSettingList();
        
        /**
         * 推送设置
         */
        @POST("/quotes-smart/api/v2/push/setting")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse> pushSetting(@Body MonitorPushSettingRequestBody body);
        
        /**
         * 信号设置
         */
        @POST("/quotes-smart/api/v2/signal/setting")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse> signalSetting(@Body MonitorSignalSettingRequestBody body);
    }
}
