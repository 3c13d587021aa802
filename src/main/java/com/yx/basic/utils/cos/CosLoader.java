package com.yx.basic.utils.cos;

import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Asks the config service for temporary object-store credentials at the path the caller names.
 */
public class CosLoader extends BaseLoader<CosLoader.CosApi> {

    /**
     * Blocks until the reply arrives, so it must run off the main thread (the transfer's own
     * thread does).
     */
    public BaseResponse<CosCredentialResponse> fetchCredential(String method, String path) {
        Observable<BaseResponse<CosCredentialResponse>> call = "post".equalsIgnoreCase(method)
                ? mBaseServices.postCredential(path) : mBaseServices.getCredential(path);
        return call.blockingFirst();
    }

    interface CosApi {
        @GET
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CosCredentialResponse>> getCredential(@Url String path);

        @POST
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CosCredentialResponse>> postCredential(@Url String path);
    }
}
