/*
 * Declares the information module's news, live-show, video-course, push-setting and advertisement
 * HTTP endpoints as a Retrofit service interface and exposes them through thin public wrapper
 * methods. The nested interface fixes each request's verb, path, static headers, query parameters
 * or JSON body, and typed BaseResponse payload. Each public method adapts its arguments into one
 * interface call, sometimes building a request body or filling a default, and passes the returned
 * Observable through the inherited observe helper. The wrappers keep no state of their own and
 * never subscribe, so they can be called independently and subscribing is left to callers.
 */
package com.fentalor.stock.module.information.api;

import retrofit2.http.Headers;
import retrofit2.http.Query;

import retrofit2.http.POST;

import retrofit2.http.GET;

import retrofit2.http.Body;

import android.text.TextUtils;

import com.fentalor.stock.module.information.api.bean.AppPushList;
import com.fentalor.stock.module.information.api.bean.PushSettingsStyle;
import com.fentalor.stock.module.information.api.request.CollectionRequest;
import com.fentalor.stock.module.information.api.request.CommendNewsRequestBody;
import com.fentalor.stock.module.information.api.request.CourseBatchTopicDetailRequestBody;
import com.fentalor.stock.module.information.api.request.CourseTopicDetailRequestBody;
import com.fentalor.stock.module.information.api.request.CourseTopicRequestBody;
import com.fentalor.stock.module.information.api.request.FeedBackRequestBody;
import com.fentalor.stock.module.information.api.request.InformationUserPermissionReq;
import com.fentalor.stock.module.information.api.request.UpdateLiveStatusRequestBody;
import com.fentalor.stock.module.information.api.response.AnchorShowListResponse;
import com.fentalor.stock.module.information.api.response.BannerResponse;
import com.fentalor.stock.module.information.api.response.CategoryDemandShowList;
import com.fentalor.stock.module.information.api.response.CategoryList;
import com.fentalor.stock.module.information.api.response.CollectionResponse;
import com.fentalor.stock.module.information.api.response.CourseBatchTopicDetailResponse;
import com.fentalor.stock.module.information.api.response.CourseTopicDetailResponse;
import com.fentalor.stock.module.information.api.response.CourseTopicResponse;
import com.fentalor.stock.module.information.api.response.DailyListResponse;
import com.fentalor.stock.module.information.api.response.DailyShowResponse;
import com.fentalor.stock.module.information.api.response.DemandShowHotResponse;
import com.fentalor.stock.module.information.api.response.DemandShowResponse;
import com.fentalor.stock.module.information.api.response.FeatureListResponse;
import com.fentalor.stock.module.information.api.response.HotVideoResponse;
import com.fentalor.stock.module.information.api.response.InformationUserPermissionResp;
import com.fentalor.stock.module.information.api.response.LiveShowBriefResponse;
import com.fentalor.stock.module.information.api.response.LiveShowDetailResponse;
import com.fentalor.stock.module.information.api.response.LiveShowHotResponse;
import com.fentalor.stock.module.information.api.response.LiveShowRightResponse;
import com.fentalor.stock.module.information.api.response.NewsCategoryResp;
import com.fentalor.stock.module.information.api.response.NewsFlashListResponse;
import com.fentalor.stock.module.information.api.response.NewsNoteResponse;
import com.fentalor.stock.module.information.api.response.OptionalNewsResponse;
import com.fentalor.stock.module.information.api.response.QuerySplashAdResponse;
import com.fentalor.stock.module.information.api.response.RecommendNewsFlashResponse;
import com.fentalor.stock.module.information.api.response.RecommendNewsResponse;
import com.fentalor.stock.module.information.api.response.RoundSowingCheckResponse;
import com.fentalor.stock.module.information.api.response.RoundSowingResponse;
import com.fentalor.stock.module.information.api.response.StarListResponse;
import com.fentalor.stock.module.information.api.response.StarStatusResponse;
import com.fentalor.stock.module.information.api.response.VideoConfigResponse;
import com.fentalor.stock.module.quote.api.response.BannerAdsenseResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * Parameterizes BaseLoader with the nested service interface, whose methods every wrapper below
 * reaches through the inherited mBaseServices field. Adding an endpoint takes two steps: declare
 * the annotated method in InformationService, then add a public wrapper that routes the call
 * through observe, as every existing wrapper does.
 */
public class InformationLoader extends BaseLoader<InformationLoader.InformationService> {
    interface InformationService {

        /**
         * APP首页Tab
         */
        @GET("/news-msgdisplay/api/v1/newstab/get_newstab_list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<NewsCategoryResp>> getNewsTabList();

        /**
         *收藏列表信息
         */
        @GET("/news-msgdisplay/api/v1/collectlist")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StarListResponse>> getStarList(@Query("pagesize") int pagesize,@Query("offset") int offset);

        /**
         * 快讯详情点播列表
         */
        @GET("/zt-liveshow-api/api/v1/get-demandshow-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<DemandShowHotResponse>> getDemandShowList(@Query("status") int status
                ,@Query("offset") int offset, @Query("limit") int limit);

        /**
         * 获取用户收藏
         */
        @GET("/zt-liveshow-api/api/v1/get-user-collection")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CollectionResponse>> queryUserCollection(@Query("collection_type") int collectionType
                , @Query("id") long id);


        /**
         * 查询直播室权限v2
         */
        @GET("/zt-liveshow-api/api/v2/get-user-right")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowRightResponse>> queryLiveShowUserRightV2(@Query("id") String id
                , @Query("show_type") int showType);

        /**
         * Tab广播新闻列表
         */
        @GET("/news-recommend/api/v1/tabnews")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<RecommendNewsFlashResponse>> getTabNews(@Query("tab_id") int tabId
                , @Query("news_id") String newsId
                ,@Query("release_time") long releaseTime, @Query("exclude_not_shsc") int excludeNotShsc);

        /**
         * 更新APP推送设置
         */
        @POST("/push-adapter/api/v1/app-setting/update")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> updateAppSettings(@Body PushSettingsStyle request);


        /**
         * 查询新闻是否收藏
         */
        @GET("/news-msgdisplay/api/v1/judgecollect")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<StarStatusResponse>> queryStarStatus(@Query("newsid") String newsId);

        /**
         * 查询Banner
         */
        @GET("/news-msgdisplay/api/v1/bannerslist")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<BannerResponse>> getBanners();

        /**
         * 获取新闻列表 根据语言分类
         */
        @GET("/news-recommend/api/v1/recommendnewsbylang")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<RecommendNewsResponse>> getRecommendNewsByLang(@Query("istop") int istop
                , @Query("last_score") Long lastScore
                , @Query("lang") int lang, @Query("news_type") String newsType
                , @Query("includestockmkt") String  includestockmkt, @Query("exclude_not_shsc") int excludeNotShsc);

        /**
         * 获取批量课程详情
         *
         * @return 返回课程详情
         */
        @POST("/zt-video-center-api-server/api/v1/video-center/batch-get-special-topic-detail-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CourseBatchTopicDetailResponse>> batchGetTopicDetail(@Body CourseBatchTopicDetailRequestBody body);

        /**
         * 批量从用户直播间集合中取消
         */
        @POST("/zt-liveshow-api/api/v1/cancel-user-collection")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> cancelCollection(@Body CollectionRequest request);

        /**
         * 直播室详情查询
         */
        @GET("/zt-liveshow-api/api/v1/get-liveshow-detail-app")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowDetailResponse>> getLiveShowDetailApp(@Query("id") String id);


        /**
         * 新闻Feedback
         */
        @POST("/news-msgdisplay/api/v1/feedback")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> submitFeedback(@Body FeedBackRequestBody request);

        /**
         * 获取7x24最新数据
         */
        @GET("/news-msgdisplay/api/v1/dailyshow")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<DailyShowResponse>> getDailyShow();

        /**
         * 7X24分页新闻列表接口
         */
        @GET("/news-msgdisplay/api/v1/7x24list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<NewsFlashListResponse>> get7x24NewsList(@Query("offset") int offset
                , @Query("startstamp") long startStamp, @Query("pagesize") int pagesize
                , @Query("newsid") String newsId, @Query("market") String market
                , @Query("includestockmkt") String includestockmkt, @Query("exclude_not_shsc") int excludeNotShsc);

        /**
         * 入参：最新为0
         * 获取自选股相关新闻列表
         * @return 新闻列表
         */
        @GET("/news-relatedwithstock/api/v1/query/selfselectnewsbylang")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptionalNewsResponse>> getSelfSelectNews(@Query("articleId") String articleId
                , @Query("pageSize") int  pageSize, @Query("lang") int lang, @Query("exclude_not_shsc") int excludeNotShsc);

        /**
         *APP推送设置列表
         */
        @GET("/push-adapter/api/v1/app-setting/list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AppPushList>> listAppPush();

        /**
         * 获取最热视频列表
         */
        @GET("/zt-video-center-api-server/api/v1/video-center/get-hot-video-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<HotVideoResponse>> getHotVideoList(@Query("offset") int offset, @Query("limit")int limit);
        /**
         * 更新直播室状态
         */
        @POST("/zt-liveshow-api/api/v1/update-liveshow-status")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> updateLiveStatus(@Body UpdateLiveStatusRequestBody request);

        /**
         * 查询广告列表
         */
        @GET("/news-configserver/api/v1/query/banner_advertisement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<BannerAdsenseResponse>> getAdsenseBanner(@Query("show_page") int showPage);

        /**
         * 新闻分享
         */
        @GET("/news-msgdisplay/api/v1/share")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> shareNews(@Query("newsid") String newsId);

        /**
         * 获取专题列表信息
         *
         * @return 返回的专题列表
         */
        @POST("/zt-video-center-api-server/api/v1/video-center/get-all-special-topic-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CourseTopicResponse>> getAllTopicList(@Body CourseTopicRequestBody body);

        /**
         * 新闻收藏
         */
        @GET("/news-msgdisplay/api/v1/collect")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> collectNews(@Query("newsids") String newsid, @Query("collectflag") boolean collectflag);

        /**
         * 每日列表
         */
        @GET("/news-msgdisplay/api/v1/dailylist")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<DailyListResponse>> getDailyList(@Query("offset") int offset, @Query("pagesize") int pagesize);


        /**
         * 获取点播类别详情列表
         */
        @GET("/zt-liveshow-api/api/v1/get-category-demandshow-list")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CategoryDemandShowList>> getCategoryDemandShowList(@Query("category_id") int categoryId,
                                                                                   @Query("offset") int offset,
                                                                                   @Query("limit") int limit);

        /**
         * 特色推荐列表
         */
        @GET("/news-relatedwithstock/api/v2/query/hkfeaturehome")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FeatureListResponse>> getHkFeatureList(@Query("enlangType") int enlangType);


        /**
         * 获取课程详情
         *
         * @return 返回课程详情
         */
        @POST("/zt-video-center-api-server/api/v1/video-center/get-special-topic-detail-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CourseTopicDetailResponse>> getTopicDetailList(@Body CourseTopicDetailRequestBody body);

        /**
         * 直播室热度排行
         */
        @GET("/zt-liveshow-api/api/v1/get-liveshow-hotlist")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowHotResponse>> getLiveShowHotList(@Query("limit") int limit);

        /**
         * 获取点播图标列表
         */
        @GET("/zt-video-center-api-server/api/v1/video-center/get-icon-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<VideoConfigResponse>> getVideoIconList();

        /**
         * 直播室简介查询
         */
        @GET("/zt-liveshow-api/api/v1/get-liveshow-brief-app")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowBriefResponse>> getLiveShowBrief(@Query("id") String id);

        /**
         * 获取暂停的快讯点播列表
         */
        @GET("/zt-liveshow-api/api//v1/get-paused-liveshow-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowHotResponse>> getPausedLiveShowList(@Query("limit") int limit);


        /**
         * 根据分析师查看快讯列表
         */
        @GET("/zt-liveshow-api/api/v2/get-anchordemandshow-list")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AnchorShowListResponse>> getAnchorDemandShowList(@Query("anchor_id") String anchor_id,
                                                                                 @Query("offset") int offset,
                                                                                 @Query("limit") int limit,
                                                                                 @Query("status") int status);

        /**
         * 查询直播室权限
         */
        @GET("/zt-liveshow-api/api/v1/get-user-right")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<LiveShowRightResponse>> getLiveShowUserRight(@Query("id") String id
                , @Query("show_type") int showType);

        /**
         *
         * 直播室添加收藏
         */
        @POST("/zt-liveshow-api/api/v1/add-user-collection")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<Object>> addCollection(@Body CollectionRequest request);

        /**
         * 7x24最新新闻检查接口
         */
        @GET("/news-msgdisplay/api/v1/7x24check")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<RoundSowingCheckResponse>> checkRoundSowing(@Query("timestamp") long timestamp);


        /**
         * 查询闪屏广告
         */
        @GET("/news-configserver/api/v1/query/splashscreen_advertisement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<QuerySplashAdResponse>> getSplashAd();

        /**
         * 查询权限
         */
        @POST("/zt-user-apiserver/api/v2/user_right")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<InformationUserPermissionResp>> queryUserPermission(@Body InformationUserPermissionReq body);

        /**
         * 获取点播类别列表
         */
        @GET("/zt-liveshow-api/api/v1/get-demandshow-category-list")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CategoryList>> getDemandShowCategoryList(@Query("offset") int offset,
                                                                         @Query("limit") int limit,
                                                                         @Query("show_limit") int showLimit);

        /**
         * 获取笔记列表
         */
        @GET("/news-relatedwithstock/api/v1/query/notehome")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<NewsNoteResponse>> getNoteHome();

        /**
         * 获取点播详情
         */
        @GET("/zt-liveshow-api/api/v2/get-demandshow-detail")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<DemandShowResponse>> getDemandShowDetail(@Query("id") long id);

        /**
         * 获取跑马灯
         */
        @GET("/news-msgdisplay/api/v1/7x24roundsowing")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<RoundSowingResponse>> getRoundSowing(@Query("size") int size);
    }

    /**
     * Posts the whole PushSettingsStyle object as the JSON body of the app-setting update
     * endpoint. The payload type is Object, so nothing beyond the BaseResponse wrapper is typed.
     * It is paired with appPushList, which reads the settings through the matching list endpoint.
     */
    public Observable<BaseResponse<Object>> appPushSettings(PushSettingsStyle request){
        return observe(mBaseServices.updateAppSettings(request));
    }

    /**
     * Takes no arguments because the news banner endpoint has no parameters. getAdSenseBanner is
     * different: it selects advertisement banners by page through another service.
     */
    public Observable<BaseResponse<BannerResponse>> getBanners(){
        return observe(mBaseServices.getBanners());
    }


    /**
     * newsId goes out as the newsid query parameter. Retrofit leaves a null query value out of the
     * URL instead of sending it, so a null id reaches the server as a request with no newsid at
     * all.
     */
    public Observable<BaseResponse<StarStatusResponse>> queryStarStatus(String newsId){
        return observe(mBaseServices.queryStarStatus(newsId));
    }

    /**
     * 获取Banner
     */
    public Observable<BaseResponse<BannerAdsenseResponse>> getAdSenseBanner(int showPage){
        // showPage is forwarded as show_page with no range check, so the caller alone decides
        // which page's advertisement banners come back. The response type comes from the quote
        // module's response package, not this module's.
        return observe(mBaseServices.getAdsenseBanner(showPage));
    }


    /**
     * 获取新闻列表 根据语言分类
     */
    public Observable<BaseResponse<RecommendNewsResponse>> getRecommendNewsList(CommendNewsRequestBody request, int lang, String newsType, String includestockmkt, int excludeNotShsc){
        // The request object is not sent as a body. Only two values read from it become the istop
        // and last_score query parameters, and the remaining arguments pass through in order.
        // lastScore is a boxed Long, so a null score is omitted from the URL rather than sent. A
        // null request throws NullPointerException here, before any Observable exists.
        return observe(mBaseServices.getRecommendNewsByLang(request.topInt(),request.getLastScore(),lang, newsType, includestockmkt, excludeNotShsc));
    }

    /**
     * 获取自选股相关新闻
     */
    public Observable<BaseResponse<OptionalNewsResponse>> getSelfStockNewsList(String newsId, int pageSize, int lang, int excludeNotShsc){
        // TextUtils.isEmpty is true for both null and a zero-length string. Either way the id is
        // replaced before the request is built.
        if(TextUtils.isEmpty(newsId)){
            // The interface documents 0 as the input meaning the newest items. So
            // getSelfStockNewsList(null, 20, lang, flag) and getSelfStockNewsList("", 20, lang,
            // flag) both send articleId=0, while a non-empty id such as "abc" passes through
            // unchanged.
            newsId = "0";
        }
        // pageSize is sent under the camel-case key pageSize, and articleId under articleId. This
        // endpoint's keys differ in style from the snake-case and lowercase keys used by the other
        // list endpoints.
        return observe(mBaseServices.getSelfSelectNews(newsId,pageSize, lang,excludeNotShsc ));
    }

    /**
     * 获取最热视频列表
     */
    public Observable<BaseResponse<HotVideoResponse>> getHotVideo(int limit){
        // Offset is fixed at 0, so this only ever fetches the first page. For example,
        // getHotVideo(10) requests offset=0&limit=10. Reading further pages would need a wrapper
        // that forwards an offset.
        return observe(mBaseServices.getHotVideoList(0, limit));
    }

    /**
     * 获取视频图标配置
     */
    @Deprecated
    public Observable<BaseResponse<VideoConfigResponse>> getVideoConfig(){
        // Still fully wired to the icon-list endpoint. The @Deprecated mark only makes the
        // compiler warn callers; it does not change the request or the response.
        return observe(mBaseServices.getVideoIconList());
    }

    /**
     * 查询推送列表
     */
    public Observable<BaseResponse<AppPushList>> appPushList(){
        // Reads the push settings through the list endpoint of the same push-adapter service that
        // appPushSettings updates. It takes no parameters.
        return observe(mBaseServices.listAppPush());
    }


    /**
     * 获取新闻分类
     */
    public Observable<BaseResponse<NewsCategoryResp>> getNewsTab(){
        // Fetches the information home page's tab list with no parameters. The result is typed
        // NewsCategoryResp, so callers read tabs from that class.
        return observe(mBaseServices.getNewsTabList());
    }

    /**
     * 获取7x24最新数据
     */
    public Observable<BaseResponse<DailyShowResponse>> getDailyShow(){
        // Returns the latest 7x24 snapshot in one call. getNewsFlashList pages through the 7x24
        // list, roundSowingCheck calls the 7x24 check endpoint and getRoundSowing calls the 7x24
        // roundsowing endpoint.
        return observe(mBaseServices.getDailyShow());
    }
    /**
     * 查询新闻列表
     */
    public Observable<BaseResponse<NewsFlashListResponse>> getNewsFlashList(int offset, long startStamp, int pagesize,String newsId, String market, String includestockmkt, int excludeNotShsc) {
        // All seven arguments pass through in the same order, mapping to offset, startstamp,
        // pagesize, newsid, market, includestockmkt and exclude_not_shsc. Null String arguments
        // are dropped from the query, while the primitive numbers are always sent, zero included.
        return observe(mBaseServices.get7x24NewsList(offset,startStamp,pagesize,newsId,market,includestockmkt, excludeNotShsc));
    }

    /**
     * 每日列表
     */
    public Observable<BaseResponse<DailyListResponse>> getDailyList(int offset, int pagesize){
        // The argument order is offset then pagesize, the reverse of getStarNewsList, so swapped
        // arguments silently change which page is read. For example, getDailyList(20, 10) asks for
        // 10 items starting at offset 20.
        return observe(mBaseServices.getDailyList(offset,pagesize));
    }

    /**
     * 新闻分享
     */
    public Observable<BaseResponse<Object>> shareInformation(String newsId){
        // Records a share with a GET carrying only newsid. The payload is untyped Object, so
        // callers can rely only on the BaseResponse wrapper.
        return observe(mBaseServices.shareNews(newsId));
    }

    /**
     * 新闻收藏
     */
    public Observable<BaseResponse<Object>> starInformation(String newsId,boolean collectflag){
        // newsId is sent under the plural key newsids. Retrofit renders the boolean as text, so
        // starInformation("n1", false) produces newsids=n1&collectflag=false. The one method
        // serves both flag values, which lets the caller choose the collect state with the flag.
        return observe(mBaseServices.collectNews(newsId,collectflag));
    }

    /**
     * 新闻feedback
     */
    public Observable<BaseResponse<Object>> newsFeedback(String newsId, List<String> reasons){
        // Builds the FeedBackRequestBody here from the id and reason list, so callers never
        // construct it themselves. What the body keeps from the list is decided by that
        // constructor. An empty list still produces a POST.
        return observe(mBaseServices.submitFeedback(new FeedBackRequestBody(newsId,reasons)));
    }

    /**
     * 获取直播室详情
     */
    public Observable<BaseResponse<LiveShowDetailResponse>> getLiveShowDetail(String newsId){
        // The parameter is named newsId, but it is sent as the id query parameter of the live-show
        // detail endpoint. The same String id form is used by getLiveShowBrief and
        // getLiveShowUserRight.
        return observe(mBaseServices.getLiveShowDetailApp(newsId));
    }

    /**
     * 直播间状态更新
     */
    public Observable<BaseResponse<Object>> updateLiveStatus(long id, int status){
        // Wraps id and status in an UpdateLiveStatusRequestBody and posts it. The id is a long
        // here, while the detail, brief and right queries take a String id, so a caller holding
        // one form must convert it.
        return observe(mBaseServices.updateLiveStatus(new UpdateLiveStatusRequestBody(id,status)));
    }

    /**
     * 获取课程详情（批量）
     */
    public Observable<BaseResponse<CourseBatchTopicDetailResponse>> getBatchTopicDetail(int offset, int limit, String... topicId) {
        // Varargs overload. getBatchTopicDetail(0, 20, "a", "b") passes a two-element array, and a
        // call with no ids passes an empty array, not null, to the request body constructor. A
        // bare null third argument matches both overloads and fails to compile without a cast.
        return observe(mBaseServices.batchGetTopicDetail(new CourseBatchTopicDetailRequestBody(offset,limit,topicId)));
    }

    /**
     * 获取课程详情（批量）
     */
    public Observable<BaseResponse<CourseBatchTopicDetailResponse>> getBatchTopicDetail(int offset, int limit, List<String> topicId) {
        // Same endpoint and response as the varargs form. The two overloads differ only in which
        // CourseBatchTopicDetailRequestBody constructor receives the ids, so a change to how ids
        // are sent must be handled in both constructors.
        return observe(mBaseServices.batchGetTopicDetail(new CourseBatchTopicDetailRequestBody(offset,limit,topicId)));
    }

    /**
     * 获取课程列表
     */
    public Observable<BaseResponse<CourseTopicResponse>> getTopicList(int page, int pageSize) {
        // Sends page and pageSize inside a POST body rather than as query parameters, because the
        // endpoint is declared with @Body. A page here is a page number, unlike the offset and
        // limit values used by the batch detail call.
        return observe(mBaseServices.getAllTopicList(new CourseTopicRequestBody(page,pageSize)));
    }    /**
     * 获取课程详情
     */
    public Observable<BaseResponse<CourseTopicDetailResponse>> getTopicDetail(int page, int pageSize, String topicId) {
        // Sends a single topicId with page and pageSize in the body of the non-batch detail
        // endpoint. Fetching several topics at once goes through getBatchTopicDetail instead.
        return observe(mBaseServices.getTopicDetailList(new CourseTopicDetailRequestBody(page,pageSize,topicId)));
    }

    /**
     * 获取特色列表
     */
    public Observable<BaseResponse<FeatureListResponse>> getFeatureList(int lang){
        // lang is forwarded unchanged as enlangType to the v2 feature endpoint. No default value
        // or range check is applied.
        return observe(mBaseServices.getHkFeatureList(lang));
    }

    /**
     * 获取类别点播列表
     */
    public Observable<BaseResponse<CategoryList>> getLiveShowCategoryList(int offset, int limit, int show_limit){
        // Despite the live-show name, this calls the demand-show category list endpoint. offset
        // and limit page through the categories, while show_limit is sent as a separate,
        // independent value.
        return observe(mBaseServices.getDemandShowCategoryList(offset,limit, show_limit));
    }


    /**
     * 获取类别点播详情列表
     */
    public Observable<BaseResponse<CategoryDemandShowList>> categoryDemandShowList(int categoryId, int offset, int limit){
        // categoryId, offset and limit pass straight through as category_id, offset and limit, in
        // the same order as the interface method.
        return observe(mBaseServices.getCategoryDemandShowList(categoryId, offset, limit));
    }

    /**
     * 获取快讯点播列表
     */
    public Observable<BaseResponse<DemandShowHotResponse>> demandShowList(int status, int offset, int limit){
        // status comes first, then offset and limit. getAnchorShowList puts status last, so check
        // the order when switching between the two calls.
        return observe(mBaseServices.getDemandShowList(status, offset,  limit));
    }

    /**
     * 查询快讯点播收藏
     */
    public Observable<BaseResponse<CollectionResponse>> getUserCollection(int collectionType, long id){
        // Sends collection_type and id as query parameters, returning the collection state for one
        // item. addUserCollection and cancelUserCollection change that state by posting a
        // CollectionRequest body instead.
        return observe(mBaseServices.queryUserCollection(collectionType, id));
    }

    /**
     * 查询当前轮播
     */
    public Observable<BaseResponse<RoundSowingCheckResponse>> roundSowingCheck(long timestamp){
        // The caller supplies the reference timestamp, sent as timestamp to the 7x24 check
        // endpoint. Nothing here stores or derives it from an earlier response.
        return observe(mBaseServices.checkRoundSowing(timestamp));
    }

    /**
     * 热度排行快讯
     */
    public Observable<BaseResponse<LiveShowHotResponse>> liveShowHotList(int limit){
        // Both this call and getPausedLiveShowList return LiveShowHotResponse, so one parsing path
        // on the caller side handles the hot list and the paused list.
        return observe(mBaseServices.getLiveShowHotList(limit));
    }

    /**
     * 暂停快讯列表
     */
    public Observable<BaseResponse<LiveShowHotResponse>> getPausedLiveShowList(int limit){
        // Forwards only limit. The interface path for this endpoint is used exactly as declared.
        return observe(mBaseServices.getPausedLiveShowList(limit));
    }

    /**
     * 根据分析师查看快讯
     */
    public Observable<BaseResponse<AnchorShowListResponse>> getAnchorShowList(String anchorId, int offset, int limit, int status){
        // anchorId goes out as anchor_id, and the argument order anchorId, offset, limit, status
        // matches the interface method one to one.
        return observe(mBaseServices.getAnchorDemandShowList(anchorId, offset, limit, status));
    }

    /**
     * 获取直播间简介信息
     */
    public Observable<BaseResponse<LiveShowBriefResponse>> getLiveShowBrief(String id){
        // Forwards the String id unchanged to the brief endpoint, which returns a lighter
        // LiveShowBriefResponse than getLiveShowDetail.
        return observe(mBaseServices.getLiveShowBrief(id));
    }

    /**
     * 查询直播室权限
     */
    public Observable<BaseResponse<LiveShowRightResponse>> getLiveShowUserRight(String id, int showType){
        // Calls the v1 user-right path. getLiveShowUserRightNew takes the same arguments and
        // response type but calls v2, so the only difference between them is the endpoint version.
        return observe(mBaseServices.getLiveShowUserRight(id, showType));
    }


    /**
     * 查询直播室权限 -- V2
     */
    public Observable<BaseResponse<LiveShowRightResponse>> getLiveShowUserRightNew(String id, int showType){
        // v2 counterpart of getLiveShowUserRight, with the same id and show_type query parameters
        // and the same LiveShowRightResponse payload.
        return observe(mBaseServices.queryLiveShowUserRightV2(id, showType));
    }

    /**
     * 添加用户收藏
     */
    public Observable<BaseResponse<Object>> addUserCollection(CollectionRequest request){
        // Posts the caller-built CollectionRequest unchanged. Retrofit rejects a null @Body
        // argument with IllegalArgumentException when the call is created.
        return observe(mBaseServices.addCollection(request));
    }

    /**
     * 取消用户收藏
     */
    public Observable<BaseResponse<Object>> cancelUserCollection(CollectionRequest request){
        // Uses the same CollectionRequest type as addUserCollection, but posts it to the cancel
        // endpoint, which the interface describes as a batch removal.
        return observe(mBaseServices.cancelCollection(request));
    }

    /**
     * 获取Tab广播新闻
     */
    public Observable<BaseResponse<RecommendNewsFlashResponse>> getRecommendFlashNews(int tabId, String newsId, long releaseTime, int excludeNotShsc){
        // tabId, newsId, releaseTime and excludeNotShsc map to tab_id, news_id, release_time and
        // exclude_not_shsc. releaseTime is a primitive long and is always sent, whereas a null
        // newsId is left out of the URL.
        return observe(mBaseServices.getTabNews(tabId,newsId,releaseTime, excludeNotShsc));
    }

    /**
     * 获取闪屏广告
     */
    public Observable<BaseResponse<QuerySplashAdResponse>> querySplashAd(){
        // The splash advertisement query takes no parameters, so the result depends only on the
        // server side.
        return observe(mBaseServices.getSplashAd());
    }

    /**
     * 查询用户权益
     */
    public Observable<BaseResponse<InformationUserPermissionResp>> queryInformationUserPermission(){
        // Builds a fresh InformationUserPermissionReq with its no-argument constructor on each
        // call, so callers pass nothing. Whatever that default body holds is what the server
        // receives.
        return observe(mBaseServices.queryUserPermission(new InformationUserPermissionReq()));
    }

    /**
     * 获取我的收藏列表
     */
    public Observable<BaseResponse<StarListResponse>> getStarNewsList(int pageSize, int offset) {
        // pageSize comes before offset here, matching getStarList but not getDailyList, so mixing
        // up the two calls swaps page size and position.
        return observe(mBaseServices.getStarList(pageSize,offset));
    }

    /**
     * 获取笔记列表
     */
    public Observable<BaseResponse<NewsNoteResponse>> getNewsNote() {
        // The note home endpoint takes no parameters. Its result is typed NewsNoteResponse.
        return observe(mBaseServices.getNoteHome());
    }

    /**
     * 查询点播详情
     */
    public Observable<BaseResponse<DemandShowResponse>> demandShowDetail(long id){
        // id is a long here, sent as id to the v2 demand-show detail endpoint. That endpoint
        // declares a form-urlencoded Content-Type, although the GET carries no body.
        return observe(mBaseServices.getDemandShowDetail(id));
    }

    /**
     * 获取跑马灯滚动
     */
    public Observable<BaseResponse<RoundSowingResponse>> getRoundSowing(int size){
        // size is forwarded unchanged as the size query parameter of the 7x24 roundsowing
        // endpoint, with no bounds applied.
        return observe(mBaseServices.getRoundSowing(size));
    }
}
