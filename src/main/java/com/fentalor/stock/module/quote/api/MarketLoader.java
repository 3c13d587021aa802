package com.fentalor.stock.module.quote.api;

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

import qlq.yoj_2;

import rqm.ap_2;
import rqm.crs_2;
import rqm.lhm_2;
import rqm.unb_2;

/**
 * One public method per endpoint in MarketService. Each one passes its arguments through
 * unchanged, or with a fixed value added, and returns the call wrapped by observe.
 */
public class MarketLoader extends BaseLoader<MarketLoader.MarketService> {
    /**
     * Each endpoint declares its own Content-Type and a Domain-Name header of either trade_center
     * or quote_info_center. These differ between endpoints, so when adding or copying one, copy
     * the header block that goes with its path.
     */
    interface MarketService {
        //        获取猜涨跌接口
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @ap_2("/activity-server/api/get-guess-stock-infos/v1")
        yoj_2<BaseResponse<GuessStockInfosResponse>> fetchGuessStockInfos(@lhm_2 GuessStockInfosRequest request);

        //获取当日即时行情猜涨跌
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @ap_2("/activity-server/api/user-guess-intraday-stock/v1")
        yoj_2<BaseResponse> postGuessIntradayStock(@lhm_2 GuessIntradayStockRequest request);

        /**
         * Intraday quote data for guessing; the request object is sent as a whole.
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @ap_2("/activity-server/api/get-intraday-stock-infos/v1")
        yoj_2<BaseResponse<IntradayStockResponse>> fetchIntradayStock(@lhm_2 IntradayStockRequest request);

        //获取猜涨跌标签接口
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-marketing/api/v1/app/guess-up-down/stock/list")
        yoj_2<BaseResponse<GuessStockDto>> fetchGuessStocks(@unb_2("offset") int offset, @unb_2("limit") int limit);

        //获取猜涨跌标签接口
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-marketing/api/v1/app/guess-up-down/stock/list")
        yoj_2<BaseResponse<GuessStockDto>> fetchGuessStocksByTheme(@unb_2("theme_id") int theme_id, @unb_2("offset") int offset, @unb_2("limit") int limit);

        //获取单只股票的猜涨跌接口
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @crs_2("/activity-server/api/get-guess-stock-info/v1")
        yoj_2<BaseResponse<StockGuessInfo>> fetchStockGuessInfo(@unb_2("market") int market, @unb_2("stockCode") String stockCode);


        //获取引导文案接口
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @ap_2("/customer-relationship-server/api/web-guide-writing/v1")
        yoj_2<BaseResponse<GuideSettingResponse>> postGuideSetting(@lhm_2 GuideSettingRequest request);


        //获取南北向资金流向
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-scm/api/v1/amount")
        yoj_2<BaseResponse<ScmCapitalFlowsResponse>> fetchScmCapitalFlows(@unb_2("direction") String direction);

        //获取scm财务信息
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-dataservice-app/api/v2-2/scm")
        yoj_2<BaseResponse<ScmResponse>> fetchScmFinanceInfo(@unb_2("type") String type);

        //外部投资持股接口
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-scm/api/v1/outband-investment-holding")
        yoj_2<BaseResponse<UpperLimitWarnResponse>> fetchOutbandInvestmentHolding(@unb_2("market") String market
                , @unb_2("offset") String offset, @unb_2("count") int count);

        //资金流向排行/capflow-rank
        @ap_2("/quotes-scm/api/v1/capflow-rank")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<RankByCapitolFlowsResponse>> fetchRankByCapFlows(@lhm_2 RankByCapitolFlowsRequest request);

        //资金流向K线图接口
        @ap_2("/quotes-scm/api/v1/capflow-kline")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<CapitalFlowKlineResponse>> fetchCapitalFlowKline(@lhm_2 CapitalFlowKlineRequest request);

        /**
         * Same path as fetchCapFlowOutTop, and the parameters are the same. Only the capflowType
         * value the caller passes differs, and the result is read into FundFlowInResponse instead
         * of FundFlowOutResponse.
         */
        @crs_2("/quotes-derivative-app/api/v1/capflow/top")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<FundFlowInResponse>> fetchCapFlowInTop(
                @unb_2("derivativeType")String derivativeType
                ,@unb_2("capflowType")String capflowType

        );

        /**
         * Counterpart of fetchCapFlowInTop on the same path, read into FundFlowOutResponse.
         */
        @crs_2("/quotes-derivative-app/api/v1/capflow/top")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<FundFlowOutResponse>> fetchCapFlowOutTop(
                @unb_2("derivativeType")String derivativeType
                ,@unb_2("capflowType")String capflowType

        );

        /**
         * CBBC ranking for one underlying, given by market and symbol.
         */
        @crs_2("/quotes-derivative-app/api/v1/cbbc/top")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<PearBullOutstandingResponse>> fetchCbbcTop(
                @unb_2("market")String market
                , @unb_2("symbol")String symbol
                , @unb_2("adType")int adType

        );

        /**
         * Paged list. The caller passes nextPageRef and size with each request.
         */
        @crs_2("/quotes-derivative-app/api/v1/capflow/list")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<FundFlowListResponse>> fetchCapFlowList(
                @unb_2("derivativeType")String derivativeType
                ,@unb_2("capflowType")String capflowType
                ,@unb_2("nextPageRef")int nextPageRef
                ,@unb_2("size")int size
        );

        /**
         * sortType and sortDirection are sent as plain ints.
         */
        @crs_2("/quotes-derivative-app/api/v1/asset/list")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AssetListResponse>> fetchAssetList(
                @unb_2("type")String type
                ,@unb_2("sortType")int sortType
                ,@unb_2("sortDirection")int sortDirection

        );

        @crs_2("/quotes-derivative-app/api/v1/warrantcbbc/amount")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<WarrantAmount>> fetchWarrantAmount(
                @unb_2("market")String market
        );

        /**
         * Paged like fetchCapFlowList, through nextPageRef and size.
         */
        @crs_2("/quotes-derivative-app/api/v1/finance/top")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<FinancialReportResponse>> fetchFinanceTop(
                @unb_2("type")String type
                ,@unb_2("nextPageRef")int nextPageRef
                ,@unb_2("size")int size
        );

        /**
         * type, market and symbol are all sent as strings.
         */
        @crs_2("/quotes-derivative-app/api/v1/asset/top")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AssetWarrantResponse>> fetchAssetTop(
                @unb_2("type")String type
                ,@unb_2("market")String market
                ,@unb_2("symbol")String symbol
        );

        /**
         * Same path and query parameters as fetchStockGuessInfo, but the result is read into
         * IntradayStockResponse.StockInfosBean instead of StockGuessInfo.
         */
        @crs_2("/activity-server/api/get-guess-stock-info/v1")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        yoj_2<BaseResponse<IntradayStockResponse.StockInfosBean>> fetchGuessStockInfo(@unb_2("market") int market, @unb_2("stockCode") String stockCode);

        /**
         * Takes no parameters.
         */
        @crs_2("/quotes-basic-service/api/hot-etf-push")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<HotETFResponse>> fetchHotEtf();

        /**
         * Five int query parameters in a row. Callers must keep this exact order, since swapping
         * two of them still compiles.
         */
        @crs_2("/quotes-derivative-app/api/v1/warrantcbbc/netinflowrank")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<WarrantInflowRank>> fetchWarrantNetInflowRank(@unb_2("sortDirection")int sortDirection, @unb_2("pageDirection")int pageDirection, @unb_2("sortRule")int sortRule, @unb_2("from")int from, @unb_2("count")int count);

        /**
         * Warrant and CBBC capital flow for one market.
         */
        @crs_2("/quotes-derivative-app/api/v1/warrantcbbc/caplfow")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<WarrantCapflow>> fetchWarrantCapflow(@unb_2("market")String market);

        /**
         * count and type are ints, while market and day are strings.
         */
        @crs_2("/quotes-scm/api/v1/trade-date")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<TradeDayResponse>> fetchTradeDays(@unb_2("market")String market, @unb_2("day")String day, @unb_2("count")int count, @unb_2("type")int type);

        /**
         * Sends the whole request object rather than separate query fields.
         */
        @ap_2("/quotes-scm/api/v1/traded-active")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<RankByTurnOverResponse>> fetchRankByTurnOver(@lhm_2 RankByTurnOverRequest request);

        /**
         * Score for one warrant or CBBC, given by market and symbol.
         */
        @crs_2("/quotes-derivative-app/api/v1/warrantcbbc/score")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<WarrantScore>> fetchWarrantScore( @unb_2("market")String market,@unb_2("symbol")String symbol);

        /**
         * Takes no parameters.
         */
        @crs_2("/quotes-derivative-app/api/v1/warrantcbbc/netinflowtimeline")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<WarrantInflowTimeLine>> fetchNetInflowLine();

        //获取信号指标接口
        @crs_2("quotes-derivative-app/api/v2/warrantcbbc/pbsignal")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<PbSignalResponse>> fetchPbSignalList(@unb_2("type") String type,
                                                     @unb_2("nextPageSeqNum") long nextPageSeqNum,
                                                     @unb_2("nextPageUnixTime") long nextPageUnixTime,
                                                     @unb_2("size") int size,
                                                     @unb_2("id") String id);
    }

    //    获取猜涨跌接口
    public yoj_2<BaseResponse<GuessStockInfosResponse>> batchStockGuessInfo(GuessStockInfosRequest request) {
        // Sends the whole request object as is.
        return observe(mBaseServices.fetchGuessStockInfos(request));
    }

    //获取当日即时行情猜涨跌
    public yoj_2<BaseResponse> guessIntradayStock(GuessIntradayStockRequest request) {
        // The response type is raw BaseResponse, so no payload type is declared here.
        return observe(mBaseServices.postGuessIntradayStock(request));
    }

    //获取当日即时行情
    public yoj_2<BaseResponse<IntradayStockResponse>> queryIntradayStock(IntradayStockRequest request) {
        // Sends the whole request object as is.
        return observe(mBaseServices.fetchIntradayStock(request));
    }

    //获取猜涨跌标签接口
    public yoj_2<BaseResponse<GuessStockDto>> queryGuessStockList(GuessStockListRequest request) {
        // A null theme id selects the variant without theme_id. fetchGuessStocksByTheme takes an
        // int, so unboxing there would throw on null; this check must stay before that call. A
        // null request throws here.
        if (request.getTheme_id()==null){
            return observe(mBaseServices.fetchGuessStocks(request.getOffset(), request.getLimit()));

        }else {
            return observe(mBaseServices.fetchGuessStocksByTheme(request.getTheme_id()
                    , request.getOffset(), request.getLimit()));

        }

    }

    //获取单只股票猜涨跌数据
    public yoj_2<BaseResponse<StockGuessInfo>> queryStockGuessInfo(int market, String stockCode) {
        // market is passed as an int code, unlike the String markets used by the quote endpoints.
        return observe(mBaseServices.fetchStockGuessInfo(market, stockCode));
    }

    //获取引导文案
    public yoj_2<BaseResponse<GuideSettingResponse>> queryGuideSetting(GuideSettingRequest request) {
        // Sends the whole request object as is.
        return observe(mBaseServices.postGuideSetting(request));
    }

    //获取南北向资金流向
    public yoj_2<BaseResponse<ScmCapitalFlowsResponse>> queryScmCapitalFlow(boolean north) {
        // true sends "north" and false sends "south". No other direction can be requested through
        // this method.
        return observe(mBaseServices.fetchScmCapitalFlows(north?"north":"south"));
    }

    //获取scm财务信息
    public yoj_2<BaseResponse<ScmResponse>> queryScmFinanceInfo(String type) {
        // type is forwarded without any check.
        return observe(mBaseServices.fetchScmFinanceInfo(type));
    }

    //获取外部投资持股数据
    public yoj_2<BaseResponse<UpperLimitWarnResponse>> queryRankByUpperLimit(UpperLimitWarnRequest request) {
        // Fields are read directly from the request, so a null request throws. offset is sent as a
        // String and count as an int.
        return observe(mBaseServices.fetchOutbandInvestmentHolding(request.market, request.offset, request.count));
    }

    //资金流向排行
    public yoj_2<BaseResponse<RankByCapitolFlowsResponse>> queryRankByFlows(RankByCapitolFlowsRequest request) {
        // Sends the whole request object as is.
        return observe(mBaseServices.fetchRankByCapFlows(request));
    }

    //资金流向K线图接口
    public yoj_2<BaseResponse<CapitalFlowKlineResponse>> queryCapitalFlowKline(CapitalFlowKlineRequest request) {
        // Sends the whole request object as is.
        return observe(mBaseServices.fetchCapitalFlowKline(request));
    }

    //流入排行查询
    public yoj_2<BaseResponse<FundFlowInResponse>> queryCapFlowInTop(String derivativeType) {
        // Same endpoint as the outflow query. Only the fixed capflowType "inflow" sets them apart.
        return observe(mBaseServices.fetchCapFlowInTop(derivativeType,"inflow"));
    }

    //流出排行查询
    public yoj_2<BaseResponse<FundFlowOutResponse>> queryCapFlowOutTop(String derivativeType) {
        // Fixed capflowType "outflow" on the same path as the inflow query.
        return observe(mBaseServices.fetchCapFlowOutTop(derivativeType,"outflow"));
    }

    //牛熊证排行
    public yoj_2<BaseResponse<PearBullOutstandingResponse>> queryCBBCTop(String market
           , String symbol
           , int adType ) {
        // The three arguments are forwarded in the order they are given.
        return observe(mBaseServices.fetchCbbcTop(market, symbol,adType));
    }

    //资金流向列表
    public yoj_2<BaseResponse<FundFlowListResponse>> queryCapFlowList(String derivativeType
            ,String capflowType
            ,int nextPageRef
            , int size) {
        // The caller owns paging. Pass back the nextPageRef and size for each following page.
        return observe(mBaseServices.fetchCapFlowList(derivativeType, capflowType,nextPageRef,size));
    }

    //资产列表
    public yoj_2<BaseResponse<AssetListResponse>> queryAssetList(String type
            ,int sortType
            ,int sortDirection) {
        // Sort arguments are forwarded without any check.
        return observe(mBaseServices.fetchAssetList(type, sortType,sortDirection));
    }

    //权证牛熊证金额
    public yoj_2<BaseResponse<WarrantAmount>> queryWarrantAmount(String market) {
        // Market is forwarded as given.
        return observe(mBaseServices.fetchWarrantAmount(market));
    }

    //财报排行
    public yoj_2<BaseResponse<FinancialReportResponse>> queryFinanceTop(String type
            ,int nextPageRef
            ,int size) {
        // The caller owns paging, as in queryCapFlowList.
        return observe(mBaseServices.fetchFinanceTop(type, nextPageRef,size));
    }

    //资产排行
    public yoj_2<BaseResponse<AssetWarrantResponse>> queryAssetTop(String type
            ,String market
            ,String symbol) {
        // Argument order here (type, market, symbol) matches the service method.
        return observe(mBaseServices.fetchAssetTop(type, market,symbol));
    }

    //单只股票猜涨跌接口
    public yoj_2<BaseResponse<IntradayStockResponse.StockInfosBean>> guessStock(SecuID secuID) {
        // The SecuID market is turned into an int code through StockTradeUtils.getMarketCode, and
        // the code is sent as is. A null secuID throws.
        return observe(mBaseServices.fetchGuessStockInfo(StockTradeUtils.getMarketCode(secuID.getMarket()), secuID.getCode()));
    }

    /**
     * No parameters; the result is whatever the hot ETF endpoint returns.
     */
    public yoj_2<BaseResponse<HotETFResponse>> getHotETF() {
        return observe(mBaseServices.fetchHotEtf());
    }

    /**
     * Arguments go through in the same order as the service parameters. Keep the two lists in
     * step.
     */
    public yoj_2<BaseResponse<WarrantInflowRank>> queryNetInflowRank(int sortDirection, int pageDirection, int sortRule, int from, int count) {
        return observe(mBaseServices.fetchWarrantNetInflowRank(sortDirection, pageDirection, sortRule, from, count));
    }

    /**
     * Market is forwarded as given.
     */
    public yoj_2<BaseResponse<WarrantCapflow>> queryWarrantCapflow(String market) {
        return observe(mBaseServices.fetchWarrantCapflow(market));
    }

    /**
     * Fields are read directly from the request, so a null request throws before any call is made.
     */
    public yoj_2<BaseResponse<TradeDayResponse>> queryTradeDay(TradeDayRequest request) {
        return observe(mBaseServices.fetchTradeDays(request.market,request.day, request.count, request.type));
    }

    /**
     * Sends the whole request object as is.
     */
    public yoj_2<BaseResponse<RankByTurnOverResponse>> queryRankByTurnOver(RankByTurnOverRequest request) {
        return observe(mBaseServices.fetchRankByTurnOver(request));
    }

    /**
     * Market and symbol are forwarded as given.
     */
    public yoj_2<BaseResponse<WarrantScore>> queryWarrantScore(String market, String symbol) {
        return observe(mBaseServices.fetchWarrantScore(market, symbol));
    }
    /**
     * No parameters.
     */
    public yoj_2<BaseResponse<WarrantInflowTimeLine>> queryNetInflowLine() {
        return observe(mBaseServices.fetchNetInflowLine());
    }

    /**
     * Paging uses the pair nextPageSeqNum and nextPageUnixTime along with size, and both values
     * come from the caller.
     */
    public yoj_2<BaseResponse<PbSignalResponse>> queryPbSignalList(String type, long nextPageSeqNum, long nextPageUnixTime, int size, String id) {
        return observe(mBaseServices.fetchPbSignalList(type, nextPageSeqNum, nextPageUnixTime, size, id));
    }
}
