/*
 * Retrofit loader for fetching the list of web resource versions and for streaming file downloads,
 * both through the mBaseServices instance provided by BaseLoader. checkUpdate subscribes on the io
 * scheduler, while downloadFile leaves scheduling to the caller.
 */
package com.yx.basic.common.weltemex.api;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.Headers;

import okhttp3.ResponseBody;

import com.yx.basic.common.weltemex.api.response.WebVersionResp;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class VersionLoader  extends BaseLoader<VersionLoader.VersionApi> {
    public Observable<BaseResponse<List<WebVersionResp>>> checkUpdate() {
        return mBaseServices.fetchWebVersions().subscribeOn(Schedulers.io());
    }

    interface VersionApi {
        /**
         * 获取版本信息
         */
        @Headers(value = "Domain-Name: trade_center_inner")
        @POST("/config-manager/api/web-resource-select/v1")
        Observable<BaseResponse<List<WebVersionResp>>> fetchWebVersions();

        @GET
        @Streaming
        Flowable<ResponseBody> downloadFile(@Url String url);

    }

    /**
     * Has no subscribeOn, so the caller must move the request and the body read off the main
     * thread.
     */
    public Flowable<ResponseBody> downloadFile(String url) {
        return mBaseServices.downloadFile(url);
    }
}
