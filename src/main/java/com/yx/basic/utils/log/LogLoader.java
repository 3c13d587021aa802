/*
 * Wraps two JSON POSTs to the log service as Observables. Each public method passes the matching
 * Retrofit call from mBaseServices through BaseLoader's observe.
 */
package com.yx.basic.utils.log;

import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Sends cached ELK entries, and the address of an uploaded log archive, to the log service.
 */
public class LogLoader extends BaseLoader<LogLoader.LogApi> {

    public Observable<BaseResponse<Object>> uploadLogJson(ElkLogRequest request) {
        return observe(mBaseServices.uploadLogJson(request));
    }

    public Observable<BaseResponse<Object>> uploadLogPath(LogPathRequest request) {
        return observe(mBaseServices.uploadLogPath(request));
    }

    /**
     * Retrofit builds both calls from these annotations. The paths start with '/', so they resolve
     * from the root of the base address rather than from its path.
     */
    interface LogApi {
        @POST("/config-manager/api/upload-elk-log/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> uploadLogJson(@Body ElkLogRequest request);

        @POST("/config-manager/api/upload-log-path/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> uploadLogPath(@Body LogPathRequest request);
    }
}
