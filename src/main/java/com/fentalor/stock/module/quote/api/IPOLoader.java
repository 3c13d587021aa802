/*
 * Turns calls for new-share subscriptions, placement (ECM) orders, their records and settings,
 * plus banners, news and discussion posts, into Observable results from a Retrofit service. Most
 * methods build a string map, serialize it with Gson into a JSON RequestBody and pass it to the
 * matching service method; the rest forward a typed request object or query values directly. Every
 * result goes through observe(), inherited from BaseLoader. The only shared state is
 * mBaseServices, also inherited. Each call builds its own map and body, so the calls need no
 * particular order among themselves.
 */
package com.fentalor.stock.module.quote.api;

import retrofit2.http.Headers;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.fentalor.stock.module.quote.api.bean.ApplyIpoResult;
import com.fentalor.stock.module.quote.api.bean.CancelEcmResult;
import com.fentalor.stock.module.quote.api.bean.CaptitalAccountInfo;
import com.fentalor.stock.module.quote.api.bean.ECMRecordInfo;
import com.fentalor.stock.module.quote.api.bean.EcmInfo;
import com.fentalor.stock.module.quote.api.bean.EcmRewardBean;
import com.fentalor.stock.module.quote.api.bean.IPO;
import com.fentalor.stock.module.quote.api.bean.IpoInfo;
import com.fentalor.stock.module.quote.api.bean.IpoRecordInfo;
import com.fentalor.stock.module.quote.api.bean.ModifyIpoResult;
import com.fentalor.stock.module.quote.api.request.AddFocusCoundRequestBody;
import com.fentalor.stock.module.quote.api.request.ECMConfigListRequest;
import com.fentalor.stock.module.quote.api.request.GroupBuyRequest;
import com.fentalor.stock.module.quote.api.request.IPOListRequest;
import com.fentalor.stock.module.quote.api.response.BannerResponse;
import com.fentalor.stock.module.quote.api.response.ECMConfigListResponse;
import com.fentalor.stock.module.quote.api.response.EcmApplyResponse;
import com.fentalor.stock.module.quote.api.response.EcmRecordListResponse;
import com.fentalor.stock.module.quote.api.response.ExitEcmResponse;
import com.fentalor.stock.module.quote.api.response.GroupBuyResponse;
import com.fentalor.stock.module.quote.api.response.HkStockNewsResponse;
import com.fentalor.stock.module.quote.api.response.IPOConfigListResponse;
import com.fentalor.stock.module.quote.api.response.IPOListResponse;
import com.fentalor.stock.module.quote.api.response.IPOStatisticsResponse;
import com.fentalor.stock.module.quote.api.response.IpoGreyResponse;
import com.fentalor.stock.module.quote.api.response.NewStockCommentsResponse;
import com.fentalor.stock.module.quote.api.response.NewStockRecommendResponse;
import com.fentalor.stock.module.quote.api.response.SubIPOListResponse;
import com.fentalor.stock.module.quote.api.response.SubscribeRecordListResponse;
import com.fentalor.stock.module.quote.api.response.WaitingIPOListResponse;
import com.fentalor.stock.module.trade.api.response.ConfigListResponse;
import com.yx.basic.model.http.api.ipo.response.IpoDelivered;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.optstock.api.response.IPOCenterResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

/**
 * The type argument ties this loader to IpoApiService declared at the bottom; every method below
 * calls that interface's methods through the inherited mBaseServices.
 */
public class IPOLoader extends BaseLoader<IPOLoader.IpoApiService> {

    /**
     * The caller's map is sent unchanged as a JSON object, so key names and values come entirely
     * from the caller; every value is written as a JSON string because the map holds only strings.
     */
    public Observable<BaseResponse<CaptitalAccountInfo>> fetchCapitalAccountInfo(Map<String, String> param) {
        Gson gson = new Gson();
        // RequestBody.create encodes the JSON text with the UTF-8 charset named in this media
        // type, matching the Content-Type header the service method also declares.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.capitalAccountInfo(body));
    }

    /**
     * The market code goes out as the market query parameter of a GET, so no body is built.
     */
    public Observable<BaseResponse<List<IpoDelivered>>> getDeliveredList(String market) {
        return observe(mBaseServices.readyOfferingList(market));
    }

    /**
     * Same map-to-JSON path as fetchCapitalAccountInfo; nothing is added to or checked in the
     * caller's map before it is sent.
     */
    public Observable<BaseResponse<ApplyIpoResult>> applyIpo(Map<String, String> param) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.applyIpo2(body));
    }

    //改单IPO
    public Observable<BaseResponse<ModifyIpoResult>> modifyIpo(int actionType, String applyId,
                                                          int applyQuantity, String cash) {
        // Integer arguments are turned into strings with "" + n, so actionType 2 and applyQuantity
        // 500 are sent as "2" and "500" rather than as JSON numbers.
        Map<String, String> param = new HashMap<>();
        param.put("actionType", "" + actionType);
        param.put("applyId", applyId);
        param.put("applyQuantity", "" + applyQuantity);
        // TextUtils.isEmpty is true for both null and "", so in either case the cash key is left
        // out of the JSON instead of being sent blank.
        if (!TextUtils.isEmpty(cash)) {
            param.put("cash", cash);
        }

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.modifyIpo2(body));
    }

    //IPO列表 for me
    public Observable<BaseResponse<List<IPO>>> getIPOList(IPOListRequest req) {
        // The typed IPOListRequest is passed as the body directly, so its serialization is left to
        // the Retrofit instance's converter rather than the Gson-to-RequestBody step used
        // elsewhere.
        return observe(mBaseServices.ipoList(req));
    }

    //待上市IPO列表 for me
    public Observable<BaseResponse<WaitingIPOListResponse>> getWaitingIpoList(Map<String, String> param) {
        // The service path is the same one getIPOList and getSubIpoList use; only the caller's map
        // and the declared response type differ between the three.
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.waitingIpoList(body));
    }

    //已申购IPO列表 for me
    public Observable<BaseResponse<SubIPOListResponse>> getSubIpoList(Map<String, String> param) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.subIpoList(body));
    }

    //IPO详情
    public Observable<BaseResponse<IpoInfo>> getIPOInfo(Map<String, String> param) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.ipoInfo(body));
    }

    //IPO配置
    public Observable<BaseResponse<IPOConfigListResponse>> getIPOConfigList() {
        // No parameters and no body; the POST is sent empty.
        return observe(mBaseServices.ipoConfigList());
    }

    //IPO 申购记录列表
    public Observable<BaseResponse<SubscribeRecordListResponse>> getIPORecordList(Map<String, String> param) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        // The map is forwarded unchanged, so any paging or filter keys come from the caller.
        return observe(mBaseServices.ipoRecordList(body));
    }

    //IPO 申购记录详情
    public Observable<BaseResponse<IpoRecordInfo>> getIPORecordInfo(Map<String, String> param) {
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.ipoRecordInfo(body));
    }

    public Observable<BaseResponse<EcmInfo>> getEcmOrderInfo(String id) {
        // The id argument is sent under the key ipoId.
        Map<String, String> param = new HashMap<>();
        param.put("ipoId", id);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.ecmOrderInfo(body));
    }

    //ECM配置
    public Observable<BaseResponse<ECMConfigListResponse>> getECMConfigList(ECMConfigListRequest request) {
        // The typed request object is the body itself, with no map or Gson step in between.
        return observe(mBaseServices.ecmConfigList(request));
    }

    //申购ECM
    public Observable<BaseResponse<EcmApplyResponse>> postEcmApply(String applyAmount, String applyQuantity,
                                                              String ecmId, String custSignature,
                                                              String applyType, boolean inputPwd, int subscripSelect) {
        // All eight keys are put unconditionally; unlike cash in modifyIpo, no argument is checked
        // for emptiness here.
        Map<String, String> param = new HashMap<>();
        param.put("applyAmount", applyAmount);
        param.put("applyQuantity", applyQuantity);
        param.put("applyType", applyType);
        param.put("custSignature", custSignature);
        param.put("ecmId", ecmId);
        // The boolean becomes "true" or "false", and a subscripSelect of 1 becomes "1".
        param.put("inputPwd", "" + inputPwd);
        // prepayRate is fixed at "1" for every apply request; the caller cannot change it.
        param.put("prepayRate", "1");
        param.put("subscripSelect", "" + subscripSelect);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.ecmApply(body));
    }

    //改单ECM
    public Observable<BaseResponse<CancelEcmResult>> postEcmModify(String applyId, String applyAmount, String applyQuantity,
                                                              String custSignature, boolean inputPwd,
                                                              int subscripSelect) {
        // Carries the same fields as postEcmApply, except that applyId identifies the existing
        // order and ecmId and applyType are not sent.
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyId);
        param.put("applyAmount", applyAmount);
        param.put("applyQuantity", applyQuantity);
        param.put("custSignature", custSignature);
        param.put("inputPwd", "" + inputPwd);
        param.put("prepayRate", "1");
        param.put("subscripSelect", "" + subscripSelect);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        // The declared result type is CancelEcmResult, the same type postCancelEcm receives.
        return observe(mBaseServices.modifyEcm(body));
    }

    //取消ECM
    public Observable<BaseResponse<CancelEcmResult>> postCancelEcm(String applyId) {
        // Only applyId is sent; it alone identifies the order.
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyId);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.cancelEcm(body));
    }

    //存在ECM
    public Observable<BaseResponse<ExitEcmResponse>> getEcmExist(int exchangeType) {
        Map<String, String> param = new HashMap<>();
        // exchangeType is sent as a string, e.g. 0 becomes "0".
        param.put("exchangeType", "" + exchangeType);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.existEcm(body));
    }

    //申购ECM记录列表
    public Observable<BaseResponse<EcmRecordListResponse>> getEcmRecordList(int pageNum, int
            pageSize) {
        // Paging values become strings, e.g. page 1 of size 20 gives the keys pageNum "1",
        // pageSize "20" and orderDirection "0"; key order in the JSON follows HashMap iteration
        // and is not fixed.
        Map<String, String> param = new HashMap<>();
        param.put("pageNum", "" + pageNum);
        param.put("pageSize", "" + pageSize);
        // orderDirection is fixed at "0", so the caller cannot choose the sort direction.
        param.put("orderDirection", "" + 0);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.ecmRecordList(body));
    }

    //申购ECM记录详情
    public Observable<BaseResponse<ECMRecordInfo>> getEcmRecordInfo(String applyId) {
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyId);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.ecmDetail(body));
    }

    //新股询价奖励
    public Observable<BaseResponse<EcmRewardBean>> getEcmReward(double applyAmount, int moneyType, String
            stockCode) {
        Map<String, String> param = new HashMap<>();
        // "" + applyAmount uses Double.toString, so 5000 becomes "5000.0", and values of ten
        // million or more switch to exponent form, e.g. 1.2E7.
        param.put("applyAmount", "" + applyAmount);
        param.put("moneyType", "" + moneyType);
        param.put("stockCode", stockCode);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.ecmCompensationReward(body));
    }

    /**
     * Marked deprecated; queryIPOCenter posts to the v3 form of the same path.
     */
    @Deprecated
    public Observable<BaseResponse<IPOStatisticsResponse>> getIpoTodayCount() {
        return observe(mBaseServices.ipoTodayCount());
    }

    public Observable<BaseResponse<IpoGreyResponse>> queryIpoGrey() {
        // No-argument POST with an empty body.
        return observe(mBaseServices.ipoGrey());
    }

    public Observable<BaseResponse<BannerResponse>> getBanner(int type) {
        // type goes out as the show_page query parameter of a GET.
        return observe(mBaseServices.banner(type));
    }

    public Observable<BaseResponse> addFocusedCount(AddFocusCoundRequestBody body) {
        // BaseResponse is raw here, so no payload type is declared for the result.
        return observe(mBaseServices.addFocus(body));
    }

    /**
     * IPO中心页
     * @param type 交易所类型
     */
    public Observable<BaseResponse<IPOCenterResponse>> queryIPOCenter(int type) {
        // Although the service method is a POST, the exchange type travels as a URL query
        // parameter and no body is sent.
        return observe(mBaseServices.ipoCenter(type));
    }

    /**
     * 获取系统配置信息列表
     */
    public Observable<BaseResponse<ConfigListResponse>> getSystemConfigList(List<String> serviceIdList) {
        // The map is typed Map<String, Object> so Gson writes the list as a JSON array, e.g.
        // {"serviceIdList":["a","b"]}, instead of the plain string values the other map-based
        // calls send.
        Map<String, Object> param = new HashMap<>();
        param.put("serviceIdList",serviceIdList);
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
        return observe(mBaseServices.systemConfigList(body));
    }

    /**
     * 获取当前新股推荐
     */
    public Observable<BaseResponse<NewStockRecommendResponse>> getNewStockRecommend() {
        // Plain GET with no parameters.
        return observe(mBaseServices.queryNewStockRecommend());
    }

    /**
     * 获取当前新股股吧
     */
    public Observable<BaseResponse<NewStockCommentsResponse>> queryNewStockComments(String stockid) {
        // The stockid string is sent as the stock_ids query parameter exactly as given; nothing is
        // split or joined here.
        return observe(mBaseServices.queryStockComments(stockid));
    }

    public Observable<BaseResponse<IPOListResponse>> getTopIpoList(int exchangeType) {
        // Same single-key pattern as getEcmExist, with exchangeType sent as a string.
        Map<String, String> param = new HashMap<>();
        param.put("exchangeType", "" + exchangeType);

        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));

        return observe(mBaseServices.topIpoList(body));
    }

    public Observable<BaseResponse<GroupBuyResponse>> queryGroupBuyInfo(GroupBuyRequest request) {
        // The typed GroupBuyRequest is passed straight through as the body.
        return observe(mBaseServices.queryGroupBuyInfo(request));
    }

    /**
     * 获取港股新闻，lastTime 为空时按 "0" 传
     */
    public Observable<BaseResponse<HkStockNewsResponse>> getNewsList(String stock, String lastTime,
                                                                int pageSize, int lang) {
        // TextUtils.isEmpty also counts null as empty, so a null lastTime is sent as "0" as well;
        // pageSize and lang pass through unchanged as query integers.
        lastTime = TextUtils.isEmpty(lastTime) ? "0" : lastTime;
        return observe(mBaseServices.newsList(stock, lastTime, pageSize, lang));
    }

    /**
     * Each method's annotations give the HTTP verb, the path and the headers, including a
     * Domain-Name value such as trade_center or quote_info_center. Methods taking a RequestBody
     * receive JSON the loader has already encoded, while those taking typed request objects rely
     * on the Retrofit instance's converter. The interface is package-private, so only code in this
     * package can name it.
     */
    interface IpoApiService {

        /**
         * The only entry tagged with the Domain-Name value trade_center_inner.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        @POST("/config-manager/api/get-app-system/v1")
        Observable<BaseResponse<ConfigListResponse>> systemConfigList(@Body RequestBody body);

        /**
         * This path is also declared by waitingIpoList and subIpoList with other response types;
         * the declared return type decides what Java type the same endpoint's JSON is parsed into.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/ipo-list/v1")
        Observable<BaseResponse<List<IPO>>> ipoList(@Body IPOListRequest req);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/top-ipo-list/v2")
        Observable<BaseResponse<IPOListResponse>> topIpoList(@Body RequestBody body);

        /**
         * The query parameter is named market although the Java parameter is called param.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-basic-service/api/v1/ipo/ready-offering-list")
        Observable<BaseResponse<List<IpoDelivered>>> readyOfferingList(@Query("market")String param);

        /**
         * The Java parameter is named lastComment, but its value is sent as stock_ids.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/zt-stock-discussion-apiserver/api/v3/query-post-list")
        Observable<BaseResponse<NewStockCommentsResponse>> queryStockComments(@Query("stock_ids")String lastComment);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-configserver/api/v1/query/recommend")
        Observable<BaseResponse<NewStockRecommendResponse>> queryNewStockRecommend();

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ipo-config-list/v1")
        Observable<BaseResponse<IPOConfigListResponse>> ipoConfigList();

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/ipo-info/v1")
        Observable<BaseResponse<IpoInfo>> ipoInfo(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/apply-ipo/v1")
        Observable<BaseResponse<ApplyIpoResult>> applyIpo2(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/modify-ipo/v1")
        Observable<BaseResponse<ModifyIpoResult>> modifyIpo2(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/add-focus/v1")
        Observable<BaseResponse> addFocus(@Body AddFocusCoundRequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/ipo-list/v1")
        Observable<BaseResponse<WaitingIPOListResponse>> waitingIpoList(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/ipo-list/v1")
        Observable<BaseResponse<SubIPOListResponse>> subIpoList(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ipo-list/v2")
        Observable<BaseResponse<IpoRecordInfo>> ipoRecordInfo(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ecm-order-info/v1")
        Observable<BaseResponse<EcmInfo>> ecmOrderInfo(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ecm-config-list/v1")
        Observable<BaseResponse<ECMConfigListResponse>> ecmConfigList(
                @Body ECMConfigListRequest request);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ecm-apply/v1")
        Observable<BaseResponse<EcmApplyResponse>> ecmApply(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ecm-modify/v1")
        Observable<BaseResponse<CancelEcmResult>> modifyEcm(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ecm-cancel/v1")
        Observable<BaseResponse<CancelEcmResult>> cancelEcm(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/exist-ecm/v1")
        Observable<BaseResponse<ExitEcmResponse>> existEcm(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ecm-record/v1")
        Observable<BaseResponse<EcmRecordListResponse>> ecmRecordList(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ecm-detail/v1")
        Observable<BaseResponse<ECMRecordInfo>> ecmDetail(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/customer-relationship-server/api/ecm-compensation-reward/v1")
        Observable<BaseResponse<EcmRewardBean>> ecmCompensationReward(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/iporecord-list/v2")
        Observable<BaseResponse<SubscribeRecordListResponse>> ipoRecordList(@Body RequestBody body);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/stock-capital-server/api/hs-account-info/v1/")
        Observable<BaseResponse<CaptitalAccountInfo>> capitalAccountInfo(@Body RequestBody body);

        /**
         * v2 of the today-count path; ipoCenter below uses v3 of the same path.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/jy-ipo-server/api/ipo-todycount/v2")
        Observable<BaseResponse<IPOStatisticsResponse>> ipoTodayCount();

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/intel-trade/api/query-ipo-grey/v1")
        Observable<BaseResponse<IpoGreyResponse>> ipoGrey();

        @GET("/news-configserver/api/v1/query/banner_advertisement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<BannerResponse>> banner(@Query("show_page") int type);

        @POST("/jy-ipo-server/api/ipo-todycount/v3")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IPOCenterResponse>> ipoCenter(@Query("exchangeType") int type);

        /**
         * All four values become URL query parameters; the int values are written in decimal.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-relatedwithstock/api/v1/query/individualbylang")
        Observable<BaseResponse<HkStockNewsResponse>> newsList(@Query("stock") String stock,
                                                          @Query("lastTime") String lastTime, @Query("pageSize") int pageSize, @Query("lang") int lang);

        /**
         * The only POST among the quote_info_center entries; the typed GroupBuyRequest is the
         * body.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/zt-group-apiserver/api/v1/group/batchGet-user-group-info")
        Observable<BaseResponse<GroupBuyResponse>> queryGroupBuyInfo(@Body GroupBuyRequest request);
    }
}
