/*
 * Reads and saves watchlist groups and fetches a page of popular watchlist stocks through a small
 * Retrofit interface reached via mBaseServices. updateStock does not hand its request object to
 * Retrofit. It first serializes the request with the shared Gson instance from SingleManager into
 * a JSON RequestBody. queryHotStock returns its results on the Android main thread. The other two
 * methods leave the delivery thread to whoever subscribes.
 */
package com.fentalor.stock.module.quote.api;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.Headers;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.fentalor.stock.module.quote.api.request.UpdateOptGroupRequest;
import com.fentalor.stock.module.quote.api.response.HotStockResponse;
import com.fentalor.stock.module.quote.api.response.OptStockGroupResponse;
import com.fentalor.stock.module.quote.api.response.UpdateOptGroupResponse;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

/**
 * Watchlist group and popular stock endpoints. Results are returned through observe with subscribeOn
 * applied.
 */
public class OptionalStockLoader extends BaseLoader<OptionalStockLoader.OptionalStockService> {
   /**
    * Because results arrive on the main thread, subscribers can update the UI directly. page is an
    * int, so it is always in the query.
    */
   public Observable<BaseResponse<HotStockResponse>> queryHotStock(int page) {
        // Only this query also chains observeOn after subscribeOn.
        return observe(mBaseServices.fetchHotStock(page)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //查询自选股分组
    public Observable<BaseResponse<OptStockGroupResponse>> queryOptStock(int version) {
        // version is always sent as an int query value to the getgroup endpoint.
        return observe(mBaseServices.fetchOptStockGroup(version)).subscribeOn(Schedulers.io());
    }

    public Observable<BaseResponse<UpdateOptGroupResponse>> updateStock(UpdateOptGroupRequest request) {
        // The JSON text comes from the shared Gson instance and is wrapped by hand with a utf-8
        // JSON media type. The posted body is therefore exactly Gson's output, and it matches the
        // Content-Type header declared on saveOptStockGroup.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                SingleManager.getGson().toJson(request));

        return observe(mBaseServices.saveOptStockGroup(body)).subscribeOn(Schedulers.io());
    }
    /**
     * This interface is used through mBaseServices by the methods above. saveOptStockGroup takes a
     * ready-made RequestBody rather than a request object, which is why updateStock builds one
     * itself.
     */
    interface OptionalStockService {
        //查询自选股分组接口
        @GET("/quotes-selfstock/api/v2/getgroup")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptStockGroupResponse>> fetchOptStockGroup(@Query("version") int version);

        //修改自选股分组接口
        @POST("/quotes-selfstock/api/v2/setgroup")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<UpdateOptGroupResponse>> saveOptStockGroup(@Body RequestBody body);

        //人气自选股接口
        @GET("/quotes-selfstock/api/v2/switch")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<HotStockResponse>> fetchHotStock(@Query("page") int page);
    }

}
