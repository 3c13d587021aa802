/*
 * Declares the quote module's market-data HTTP endpoints as a Retrofit interface and wraps each
 * one in a public query method on the loader. The interface is package-private, so code outside
 * this package reaches these endpoints only through the loader methods. Each loader method
 * prepares arguments and passes the resulting Observable to the inherited observe; it may pull
 * fields out of a request object, turn a boolean into a direction string or fix a flow type. Every
 * endpoint in the interface sends a Domain-Name header of either trade_center or
 * quote_info_center, next to its content type.
 */
package com.fentalor.stock.module.quote.api;

import retrofit2.http.Headers;
import com.fentalor.stock.module.quote.api.request.CapitalFlowKlineRequest;
import com.fentalor.stock.module.quote.api.request.GuideSettingRequest;
import com.fentalor.stock.module.quote.api.request.RankByCapitolFlowsRequest;
import com.fentalor.stock.module.quote.api.request.RankByTurnOverRequest;
import com.fentalor.stock.module.quote.api.request.TradeDayRequest;
import com.fentalor.stock.module.quote.api.request.UpperLimitWarnRequest;
import com.fentalor.stock.module.quote.api.response.AssetListResponse;
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse;
import com.fentalor.stock.module.quote.api.response.CapitalFlowKlineResponse;
import com.fentalor.stock.module.quote.api.response.FinancialReportResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowInResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowListResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowOutResponse;
import com.fentalor.stock.module.quote.api.response.GuideSettingResponse;
import com.fentalor.stock.module.quote.api.response.HotETFResponse;
import com.fentalor.stock.module.quote.api.response.PbSignalResponse;
import com.fentalor.stock.module.quote.api.response.PearBullOutstandingResponse;
import com.fentalor.stock.module.quote.api.response.RankByCapitolFlowsResponse;
import com.fentalor.stock.module.quote.api.response.RankByTurnOverResponse;
import com.fentalor.stock.module.quote.api.response.ScmCapitalFlowsResponse;
import com.fentalor.stock.module.quote.api.response.ScmResponse;
import com.fentalor.stock.module.quote.api.response.TradeDayResponse;
import com.fentalor.stock.module.quote.api.response.UpperLimitWarnResponse;
import com.fentalor.stock.module.quote.api.response.WarrantAmount;
import com.fentalor.stock.module.quote.api.response.WarrantCapflow;
import com.fentalor.stock.module.quote.api.response.WarrantInflowRank;
import com.fentalor.stock.module.quote.api.response.WarrantInflowTimeLine;
import com.fentalor.stock.module.quote.api.response.WarrantScore;
import com.fentalor.stock.utils.StockTradeUtils;
import com.yx.basic.model.http.api.market.request.GuessIntradayStockRequest;
import com.yx.basic.model.http.api.market.request.IntradayStockRequest;
import com.yx.basic.model.http.api.market.response.IntradayStockResponse;
import com.yx.basic.model.http.api.stock.guess.GuessStockDto;
import com.yx.basic.model.http.api.stock.guess.GuessStockInfosRequest;
import com.yx.basic.model.http.api.stock.guess.GuessStockInfosResponse;
import com.yx.basic.model.http.api.stock.guess.GuessStockListRequest;
import com.yx.basic.model.http.api.stock.guess.StockGuessInfo;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.quote.domainmodel.model.secu.SecuID;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

/**
 * The type argument ties the inherited mBaseServices field to MarketService, which is why every
 * method below can call the endpoint methods on that field directly.
 */
public class MarketLoader extends BaseLoader<MarketLoader.MarketService> {
    interface MarketService {
        //        获取猜涨跌接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/activity-server/api/get-guess-stock-infos/v1")
        Observable<BaseResponse<GuessStockInfosResponse>> fetchGuessStockInfos(@Body GuessStockInfosRequest request);

        //获取当日即时行情猜涨跌
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/activity-server/api/user-guess-intraday-stock/v1")
        Observable<BaseResponse> postGuessIntradayStock(@Body GuessIntradayStockRequest request);

        /**
         * Posts the IntradayStockRequest as the request body. IntradayStockResponse also declares
         * the nested StockInfosBean that fetchGuessStockInfo parses into.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/activity-server/api/get-intraday-stock-infos/v1")
        Observable<BaseResponse<IntradayStockResponse>> fetchIntradayStock(@Body IntradayStockRequest request);

        //获取猜涨跌标签接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-marketing/api/v1/app/guess-up-down/stock/list")
        Observable<BaseResponse<GuessStockDto>> fetchGuessStocks(@Query("offset") int offset, @Query("limit") int limit);

        //获取猜涨跌标签接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-marketing/api/v1/app/guess-up-down/stock/list")
        Observable<BaseResponse<GuessStockDto>> fetchGuessStocksByTheme(@Query("theme_id") int theme_id, @Query("offset") int offset, @Query("limit") int limit);

        //获取单只股票的猜涨跌接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @GET("/activity-server/api/get-guess-stock-info/v1")
        Observable<BaseResponse<StockGuessInfo>> fetchStockGuessInfo(@Query("market") int market, @Query("stockCode") String stockCode);


        //获取引导文案接口
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/customer-relationship-server/api/web-guide-writing/v1")
        Observable<BaseResponse<GuideSettingResponse>> postGuideSetting(@Body GuideSettingRequest request);


        //获取南北向资金流向
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/quotes-scm/api/v1/amount")
        Observable<BaseResponse<ScmCapitalFlowsResponse>> fetchScmCapitalFlows(@Query("direction") String direction);

        //获取scm财务信息
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/quotes-dataservice-app/api/v2-2/scm")
        Observable<BaseResponse<ScmResponse>> fetchScmFinanceInfo(@Query("type") String type);

        //外部投资持股接口
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @GET("/quotes-scm/api/v1/outband-investment-holding")
        Observable<BaseResponse<UpperLimitWarnResponse>> fetchOutbandInvestmentHolding(@Query("market") String market
                , @Query("offset") String offset, @Query("count") int count);

        //资金流向排行/capflow-rank
        @POST("/quotes-scm/api/v1/capflow-rank")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<RankByCapitolFlowsResponse>> fetchRankByCapFlows(@Body RankByCapitolFlowsRequest request);

        //资金流向K线图接口
        @POST("/quotes-scm/api/v1/capflow-kline")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<CapitalFlowKlineResponse>> fetchCapitalFlowKline(@Body CapitalFlowKlineRequest request);

        /**
         * Shares its path with fetchCapFlowOutTop. The two differ only in the response type they
         * parse into, and the loader fixes capflowType to inflow for this one and to outflow for
         * the other.
         */
        @GET("/quotes-derivative-app/api/v1/capflow/top")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FundFlowInResponse>> fetchCapFlowInTop(
                @Query("derivativeType")String derivativeType
                ,@Query("capflowType")String capflowType

        );

        /**
         * Parsed as FundFlowOutResponse. queryCapFlowOutTop always passes outflow as capflowType.
         */
        @GET("/quotes-derivative-app/api/v1/capflow/top")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FundFlowOutResponse>> fetchCapFlowOutTop(
                @Query("derivativeType")String derivativeType
                ,@Query("capflowType")String capflowType

        );

        /**
         * adType is an int, so it is always in the query. market and symbol are dropped from the
         * URL when null.
         */
        @GET("/quotes-derivative-app/api/v1/cbbc/top")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<PearBullOutstandingResponse>> fetchCbbcTop(
                @Query("market")String market
                , @Query("symbol")String symbol
                , @Query("adType")int adType

        );

        /**
         * Paged by nextPageRef and size, both ints that are always sent. Unlike the two top
         * endpoints, capflowType here comes straight from the caller.
         */
        @GET("/quotes-derivative-app/api/v1/capflow/list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FundFlowListResponse>> fetchCapFlowList(
                @Query("derivativeType")String derivativeType
                ,@Query("capflowType")String capflowType
                ,@Query("nextPageRef")int nextPageRef
                ,@Query("size")int size
        );

        /**
         * sortType and sortDirection are forwarded unchanged from queryAssetList.
         */
        @GET("/quotes-derivative-app/api/v1/asset/list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AssetListResponse>> fetchAssetList(
                @Query("type")String type
                ,@Query("sortType")int sortType
                ,@Query("sortDirection")int sortDirection

        );

        @GET("/quotes-derivative-app/api/v1/warrantcbbc/amount")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<WarrantAmount>> fetchWarrantAmount(
                @Query("market")String market
        );

        /**
         * Paged by nextPageRef and size in the same way as fetchCapFlowList.
         */
        @GET("/quotes-derivative-app/api/v1/finance/top")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<FinancialReportResponse>> fetchFinanceTop(
                @Query("type")String type
                ,@Query("nextPageRef")int nextPageRef
                ,@Query("size")int size
        );

        /**
         * All three values are Strings, so any of them left null is omitted from the query.
         */
        @GET("/quotes-derivative-app/api/v1/asset/top")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AssetWarrantResponse>> fetchAssetTop(
                @Query("type")String type
                ,@Query("market")String market
                ,@Query("symbol")String symbol
        );

        /**
         * Uses the same path and parameters as fetchStockGuessInfo, but parses the payload into
         * IntradayStockResponse.StockInfosBean. guessStock reaches it with a market code derived
         * from a SecuID instead of a raw int.
         */
        @GET("/activity-server/api/get-guess-stock-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<IntradayStockResponse.StockInfosBean>> fetchGuessStockInfo(@Query("market") int market, @Query("stockCode") String stockCode);

        /**
         * Takes no parameters, so every call issues the same GET.
         */
        @GET("/quotes-basic-service/api/hot-etf-push")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<HotETFResponse>> fetchHotEtf();

        /**
         * All five values are ints and are always sent. queryNetInflowRank forwards them in this
         * same order.
         */
        @GET("/quotes-derivative-app/api/v1/warrantcbbc/netinflowrank")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<WarrantInflowRank>> fetchWarrantNetInflowRank(@Query("sortDirection")int sortDirection, @Query("pageDirection")int pageDirection, @Query("sortRule")int sortRule, @Query("from")int from, @Query("count")int count);

        @GET("/quotes-derivative-app/api/v1/warrantcbbc/caplfow")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<WarrantCapflow>> fetchWarrantCapflow(@Query("market")String market);

        /**
         * The four query values are filled from the TradeDayRequest fields by queryTradeDay.
         */
        @GET("/quotes-scm/api/v1/trade-date")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<TradeDayResponse>> fetchTradeDays(@Query("market")String market, @Query("day")String day, @Query("count")int count, @Query("type")int type);

        /**
         * Posts the whole RankByTurnOverRequest as the body, in the same way as
         * fetchRankByCapFlows and fetchCapitalFlowKline.
         */
        @POST("/quotes-scm/api/v1/traded-active")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<RankByTurnOverResponse>> fetchRankByTurnOver(@Body RankByTurnOverRequest request);

        /**
         * market and symbol are both Strings. A null value is left out of the query.
         */
        @GET("/quotes-derivative-app/api/v1/warrantcbbc/score")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<WarrantScore>> fetchWarrantScore( @Query("market")String market,@Query("symbol")String symbol);

        /**
         * Takes no parameters, like fetchHotEtf.
         */
        @GET("/quotes-derivative-app/api/v1/warrantcbbc/netinflowtimeline")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<WarrantInflowTimeLine>> fetchNetInflowLine();

        //获取信号指标接口
        @GET("/quotes-derivative-app/api/v2/warrantcbbc/pbsignal")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<PbSignalResponse>> fetchPbSignalList(@Query("type") String type,
                                                     @Query("nextPageSeqNum") long nextPageSeqNum,
                                                     @Query("nextPageUnixTime") long nextPageUnixTime,
                                                     @Query("size") int size,
                                                     @Query("id") String id);
    }

    //    获取猜涨跌接口
    public Observable<BaseResponse<GuessStockInfosResponse>> batchStockGuessInfo(GuessStockInfosRequest request) {
        // The request object is forwarded untouched. This method only adapts the Retrofit
        // Observable through observe, and the methods below follow the same pattern.
        return observe(mBaseServices.fetchGuessStockInfos(request));
    }

    //获取当日即时行情猜涨跌
    public Observable<BaseResponse> guessIntradayStock(GuessIntradayStockRequest request) {
        // The payload is a raw BaseResponse, so callers get no typed data from this call, only the
        // response envelope.
        return observe(mBaseServices.postGuessIntradayStock(request));
    }

    //获取当日即时行情
    public Observable<BaseResponse<IntradayStockResponse>> queryIntradayStock(IntradayStockRequest request) {
        return observe(mBaseServices.fetchIntradayStock(request));
    }

    //获取猜涨跌标签接口
    public Observable<BaseResponse<GuessStockDto>> queryGuessStockList(GuessStockListRequest request) {
        // The theme_id is compared with null, so it is a boxed value, and it decides which of two
        // calls on the same path is used. For example, no theme with offset 0 and limit 20 gives
        // ?offset=0&limit=20, while theme 5 gives ?theme_id=5&offset=0&limit=20. A null request
        // throws NullPointerException here, before any call is built.
        if (request.getTheme_id()==null){
            return observe(mBaseServices.fetchGuessStocks(request.getOffset(), request.getLimit()));

        }else {
            // getTheme_id() is non-null on this branch, so unboxing it into the int theme_id
            // parameter cannot throw.
            return observe(mBaseServices.fetchGuessStocksByTheme(request.getTheme_id()
                    , request.getOffset(), request.getLimit()));

        }

    }

    //获取单只股票猜涨跌数据
    public Observable<BaseResponse<StockGuessInfo>> queryStockGuessInfo(int market, String stockCode) {
        return observe(mBaseServices.fetchStockGuessInfo(market, stockCode));
    }

    //获取引导文案
    public Observable<BaseResponse<GuideSettingResponse>> queryGuideSetting(GuideSettingRequest request) {
        return observe(mBaseServices.postGuideSetting(request));
    }

    //获取南北向资金流向
    public Observable<BaseResponse<ScmCapitalFlowsResponse>> queryScmCapitalFlow(boolean north) {
        // true sends direction=north and false sends direction=south. No other direction value can
        // come from this method.
        return observe(mBaseServices.fetchScmCapitalFlows(north?"north":"south"));
    }

    //获取scm财务信息
    public Observable<BaseResponse<ScmResponse>> queryScmFinanceInfo(String type) {
        return observe(mBaseServices.fetchScmFinanceInfo(type));
    }

    //获取外部投资持股数据
    public Observable<BaseResponse<UpperLimitWarnResponse>> queryRankByUpperLimit(UpperLimitWarnRequest request) {
        // Reads the request's public market, offset and count fields. offset is passed on as a
        // String and count as an int, to match the endpoint's parameter types.
        return observe(mBaseServices.fetchOutbandInvestmentHolding(request.market, request.offset, request.count));
    }

    //资金流向排行
    public Observable<BaseResponse<RankByCapitolFlowsResponse>> queryRankByFlows(RankByCapitolFlowsRequest request) {
        // The request is posted whole as the body; no fields are unpacked here.
        return observe(mBaseServices.fetchRankByCapFlows(request));
    }

    //资金流向K线图接口
    public Observable<BaseResponse<CapitalFlowKlineResponse>> queryCapitalFlowKline(CapitalFlowKlineRequest request) {
        return observe(mBaseServices.fetchCapitalFlowKline(request));
    }

    //流入排行查询
    public Observable<BaseResponse<FundFlowInResponse>> queryCapFlowInTop(String derivativeType) {
        // capflowType is fixed to inflow, so the caller chooses only the derivative type.
        return observe(mBaseServices.fetchCapFlowInTop(derivativeType,"inflow"));
    }

    //流出排行查询
    public Observable<BaseResponse<FundFlowOutResponse>> queryCapFlowOutTop(String derivativeType) {
        // capflowType is fixed to outflow, and the payload is parsed as FundFlowOutResponse rather
        // than FundFlowInResponse.
        return observe(mBaseServices.fetchCapFlowOutTop(derivativeType,"outflow"));
    }

    //牛熊证排行
    public Observable<BaseResponse<PearBullOutstandingResponse>> queryCBBCTop(String market
           , String symbol
           , int adType ) {
        return observe(mBaseServices.fetchCbbcTop(market, symbol,adType));
    }

    //资金流向列表
    public Observable<BaseResponse<FundFlowListResponse>> queryCapFlowList(String derivativeType
            ,String capflowType
            ,int nextPageRef
            , int size) {
        // Pagination is driven entirely by the caller, who passes back nextPageRef and size on
        // each call.
        return observe(mBaseServices.fetchCapFlowList(derivativeType, capflowType,nextPageRef,size));
    }

    //资产列表
    public Observable<BaseResponse<AssetListResponse>> queryAssetList(String type
            ,int sortType
            ,int sortDirection) {
        return observe(mBaseServices.fetchAssetList(type, sortType,sortDirection));
    }

    //权证牛熊证金额
    public Observable<BaseResponse<WarrantAmount>> queryWarrantAmount(String market) {
        return observe(mBaseServices.fetchWarrantAmount(market));
    }

    //财报排行
    public Observable<BaseResponse<FinancialReportResponse>> queryFinanceTop(String type
            ,int nextPageRef
            ,int size) {
        return observe(mBaseServices.fetchFinanceTop(type, nextPageRef,size));
    }

    //资产排行
    public Observable<BaseResponse<AssetWarrantResponse>> queryAssetTop(String type
            ,String market
            ,String symbol) {
        return observe(mBaseServices.fetchAssetTop(type, market,symbol));
    }

    //单只股票猜涨跌接口
    public Observable<BaseResponse<IntradayStockResponse.StockInfosBean>> guessStock(SecuID secuID) {
        // The endpoint expects an int market and a code, so the SecuID is split. Its market goes
        // through StockTradeUtils.getMarketCode, and its code is sent as stockCode. A null secuID
        // throws NullPointerException before any request is built.
        return observe(mBaseServices.fetchGuessStockInfo(StockTradeUtils.getMarketCode(secuID.getMarket()), secuID.getCode()));
    }

    public Observable<BaseResponse<HotETFResponse>> getHotETF() {
        return observe(mBaseServices.fetchHotEtf());
    }

    /**
     * The ints are forwarded in exactly the order the endpoint declares them. Swapping two of them
     * at the call site changes the query without any compile error.
     */
    public Observable<BaseResponse<WarrantInflowRank>> queryNetInflowRank(int sortDirection, int pageDirection, int sortRule, int from, int count) {
        return observe(mBaseServices.fetchWarrantNetInflowRank(sortDirection, pageDirection, sortRule, from, count));
    }

    public Observable<BaseResponse<WarrantCapflow>> queryWarrantCapflow(String market) {
        return observe(mBaseServices.fetchWarrantCapflow(market));
    }

    public Observable<BaseResponse<TradeDayResponse>> queryTradeDay(TradeDayRequest request) {
        // Unpacks market, day, count and type from the request's public fields. A null market or
        // day is omitted from the query.
        return observe(mBaseServices.fetchTradeDays(request.market,request.day, request.count, request.type));
    }

    public Observable<BaseResponse<RankByTurnOverResponse>> queryRankByTurnOver(RankByTurnOverRequest request) {
        return observe(mBaseServices.fetchRankByTurnOver(request));
    }

    public Observable<BaseResponse<WarrantScore>> queryWarrantScore(String market, String symbol) {
        return observe(mBaseServices.fetchWarrantScore(market, symbol));
    }
    public Observable<BaseResponse<WarrantInflowTimeLine>> queryNetInflowLine() {
        return observe(mBaseServices.fetchNetInflowLine());
    }

    /**
     * The two long cursors, nextPageSeqNum and nextPageUnixTime, are forwarded together with size
     * and id. A null type or id is left out of the query.
     */
    public Observable<BaseResponse<PbSignalResponse>> queryPbSignalList(String type, long nextPageSeqNum, long nextPageUnixTime, int size, String id) {
        return observe(mBaseServices.fetchPbSignalList(type, nextPageSeqNum, nextPageUnixTime, size, id));
    }
}
