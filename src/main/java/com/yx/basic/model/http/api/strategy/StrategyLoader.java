/*
 * Exposes the strategy page's server calls as RxJava Observables built on the Retrofit interface
 * StrategyApi, reached through the inherited mBaseServices. Every public method except
 * listStrategyHomeV4 passes its Retrofit call straight to the inherited observe().
 * listStrategyHomeV4 builds its own chain instead. That chain saves each successful home payload
 * as JSON in one cache file and answers from that file when the server reports failure or the
 * request errors. listStrategyCache is the reader of that file.
 */
package com.yx.basic.model.http.api.strategy;

import retrofit2.http.Headers;

import app.util.FileUtils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.model.http.api.strategy.response.ColumnResponse;
import com.yx.basic.model.http.api.strategy.response.ReturnRateResponse;
import com.yx.basic.model.http.api.strategy.response.StrategyCarouselResponse;
import com.yx.basic.model.http.api.strategy.response.StrategyHomeResponse;
import com.yx.basic.model.http.api.strategy.response.StrategyResponse;
import com.yx.basic.model.http.api.strategy.response.StrategySubscribeResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.ThreadSwitcher;
import com.yx.basic.utils.log.Logger;

import java.io.File;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

public class StrategyLoader extends BaseLoader<StrategyLoader.StrategyApi> {

    private static final String TAG = "StrategyLoader";

    /**
     * The path is built when the loader is created, so every instance reads and writes the same
     * single file under the cache directory.
     */
    private String mStrategyCachePath = GlobalConfig.cacheDir + File.separator + CACHE_STRATEGY;

    public static final String CACHE_STRATEGY = "CACHE_STRATEGY.json";


    /**
     * Retrofit endpoint declarations. Every call carries the same Domain-Name header, the GET
     * calls send any arguments as query parameters, and only mergeSubscribe sends a JSON body.
     */
    interface StrategyApi {

        //查询策略栏目列表
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/news-strategyserver/api/v3/query/columnlist")
        Observable<BaseResponse<ColumnResponse>> queryColumnList();

        //查询策略收益率列表
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/zt-strategy-apiserver/api/v1/comm/returnratelist")
        Observable<BaseResponse<ReturnRateResponse>> queryReturnRateList(
                @Query("strategy_id") int strategy_id,
                @Query("strategy_type") int strategy_type,
                @Query("point_count") int point_count);

        //查询我的订阅策略列表
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/news-strategyserver/api/v3/query/mysubscribe")
        Observable<BaseResponse<StrategySubscribeResponse>> querySubscribeStrategy();

        //查询个人理财计划
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/zt-strategy-apiserver/api/v1/personal-finance/has-finance-plan")
        Observable<BaseResponse<Boolean>> hasFinancePlan();

        //查询策略轮播
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/news-strategyserver/api/v1/query/carousel")
        Observable<BaseResponse<StrategyCarouselResponse>> queryCarousel(@Query("user_auth") int user_auth);

        //查询策略页合并接口
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/zt-strategy-apiserver/api/v1/home/homepage_unite")
        Observable<BaseResponse<StrategyHomeResponse>> queryHomeV4(@Query("user_auth") int user_auth);

        //合并订阅关系
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/zt-strategy-apiserver/api/v1/comm/merge-subscribe")
        Observable<BaseResponse<Object>> mergeSubscribe(@Body MergeStrategyReq req);
    }

    /**
     * Reads the cache file and parses it with a fresh Gson into the requested type. An empty read
     * gives null, and any exception while reading or parsing is logged and also gives null, so
     * callers must check for null. Only StrategyHomeResponse data is written to this file here, so
     * asking for another type parses that same payload.
     */
    private <T extends StrategyResponse> T listStrategyCache(Class<T> tClass) {
        try {
            String json = FileUtils.readString(mStrategyCachePath);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            Gson gson = new Gson();
            T result = gson.fromJson(json, tClass);
            return result;
        }catch (Exception e){
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * 获取栏目列表
     */
    public Observable<BaseResponse<ColumnResponse>> getColumnList(){
        return observe(mBaseServices.queryColumnList());
    }

    /**
     * 获取策略的收益
     */
    public Observable<BaseResponse<ReturnRateResponse>> getReturnRatelist(int strategy_id, int strategy_type){
        // Always asks for 50 points; callers cannot change the count.
        return observe(mBaseServices.queryReturnRateList(strategy_id, strategy_type, 50));
    }

    /**
     * 查询我的订阅策略
     */
    public Observable<BaseResponse<StrategySubscribeResponse>> getSubscribeStrategy(){
        return observe(mBaseServices.querySubscribeStrategy());
    }

    /**
     * 查询个人理财计划
     */
    public Observable<BaseResponse<Boolean>> hasFinancePlan(){
        return observe(mBaseServices.hasFinancePlan());
    }

    /**
     * 查询策略轮播
     */
    public Observable<BaseResponse<StrategyCarouselResponse>> listStrategyCarousel(int user_auth) {
        return observe(mBaseServices.queryCarousel(user_auth));
    }

    /**
     * 查询策略页合并接口，失败时回退到本地缓存
     */
    public Observable<BaseResponse<StrategyHomeResponse>> listStrategyHomeV4(int user_auth) {
        // Unlike the other calls, this one does not go through observe() and applies
        // ThreadSwitcher.threadTransformer() itself.
        return mBaseServices.queryHomeV4(user_auth)
                .doOnNext(response -> {
                    // This runs before the map below, so only a real server success is written,
                    // and a cache-backed answer built later is never saved back. Only the data
                    // part is stored, which is why listStrategyCache parses straight into
                    // StrategyHomeResponse.
                    if(response.isSuccess()){
                        FileUtils.writeString(new Gson().toJson(response.getData()), mStrategyCachePath);
                    }
                })
                .map(response -> {
                    // On a server-side failure this rewrites the same response object. If a cached
                    // payload exists, it replaces the data, is flagged as from cache, and the code
                    // becomes 0; without a cache, the failed response passes through unchanged.
                    // Example: an earlier success wrote the file, the server now answers with a
                    // failing code, and the caller receives that earlier data with code 0.
                    if(!response.isSuccess()){
                        StrategyHomeResponse result =  listStrategyCache(StrategyHomeResponse.class);
                        if(result != null){
                            result.setFromCache(true);
                            response.setCode(0);
                            response.setData(result);
                        }
                    }
                    return response;
                })
                .onErrorReturn(throwable -> {
                    // Catches errors from the request and from the steps above, including a throw
                    // from the cache write, and turns them into a normal item, so errors raised up
                    // to here never reach subscribers. A fresh response is built because none
                    // exists at this point. It holds the cached data with code 0, or code -1 and
                    // no data when there is no cache.
                    StrategyHomeResponse result =  listStrategyCache(StrategyHomeResponse.class);
                    BaseResponse<StrategyHomeResponse> response = new BaseResponse<StrategyHomeResponse>();
                    if(result != null){
                        result.setFromCache(true);
                        response.setCode(0);
                        response.setData(result);

                    }else {
                        response.setCode(-1);
                    }
                    return response;
                })
                .compose(ThreadSwitcher.threadTransformer());
    }

    /**
     * Wraps the id in MergeStrategyReq so that it goes out as the from_uid field of a JSON POST
     * body.
     */
    public Observable<BaseResponse<Object>> mergeSubscribeStrategy(String fUid) {
        MergeStrategyReq req = new MergeStrategyReq();
        req.setfUid(fUid);
        return observe(mBaseServices.mergeSubscribe(req));
    }
}
