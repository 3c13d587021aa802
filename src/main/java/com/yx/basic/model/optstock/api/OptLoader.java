/*
 * Exposes stock-group, holding, hot and recent-trade stock and fund calls as Rx streams over the
 * OptApi service built by BaseLoader. Group and fund calls return the raw service stream, while
 * the hot, recent and holding-list queries go through observe for io/main-thread switching and the
 * 510001 message blanking. getOptHoldStocks instead adds a map step that rewrites each returned
 * stock's market code with LocaleCodes.
 */
package com.yx.basic.model.optstock.api;

import retrofit2.http.Headers;

import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.optstock.api.request.FundQuoteRequest;
import com.yx.basic.model.optstock.api.request.FundTimeSharingRequest;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;
import com.yx.basic.model.optstock.api.response.OptHotStockResponse;
import com.yx.basic.model.optstock.api.response.RecentTradeStockResponse;

import java.util.List;

import locale.codes.LocaleCodes;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

public class OptLoader extends BaseLoader<OptLoader.OptApi> {

    /**
     * Returns the service stream as is: no scheduler switch, so the subscriber picks its threads.
     */
    public Observable<BaseResponse<OptSetResponse>> setStocksToNet(OptSetRequest optSetRequest) {
        return mBaseServices.setGroups(optSetRequest);
    }

    /**
     * version is sent as the query parameter version of the GET request.
     */
    public Observable<BaseResponse<OptGetResponse>> getStocksFromNet(int version) {
        return mBaseServices.getGroups(version);
    }

    public Observable<BaseResponse<FundQuoteResponse>> subsribeQuoteForFund(FundQuoteRequest fundQuoteRequest) {
        return mBaseServices.subscribeFundQuote(fundQuoteRequest);
    }

    public Observable<BaseResponse<FundTimeSharingResponse>> queryFundTimeSharing(FundTimeSharingRequest fundTimeSharingRequest) {
        return mBaseServices.getFundTimeSharing(fundTimeSharingRequest);
    }

    //获取人气股票
    public Observable<BaseResponse<OptHotStockResponse>> queryOptHotStock(int offset) {
        // offset is passed straight through as the offset query parameter.
        return observe(mBaseServices.getHotStock(offset));
    }

    //获取最近交易股票
    public Observable<BaseResponse<RecentTradeStockResponse>> queryRecentStock() {
        return observe(mBaseServices.getRecentTrades());
    }

    //获取持仓股票
    public Observable<BaseResponse<List<HoldingResponse>>> queryHolding() {
        // Posts a HoldingRequest constructed with null as its only argument.
        return observe(mBaseServices.getHoldings(new HoldingRequest(null)));
    }

    public Observable<BaseResponse<OptGetResponse.GroupBean>> getOptHoldStocks() {
        HoldingRequest request = new HoldingRequest(null);
        // Unlike queryHolding this stream is not passed through observe, so the map runs on
        // whatever thread the response arrives on.
        return mBaseServices.getHoldingGroup(request).map(groupBeanBaseResponse -> {
            //转换每只股票的市场代码
            if (groupBeanBaseResponse != null && groupBeanBaseResponse.getData() != null &&
                    groupBeanBaseResponse.getData().list != null) {
                // A null data or null list skips conversion and the response passes through
                // unchanged.
                for (OptGetResponse.GroupBean.StockBean stockBean : groupBeanBaseResponse.getData().list) {
                    // Mutates each StockBean in place, so the emitted objects carry the converted
                    // market codes.
                    stockBean.market = LocaleCodes.toLocaleCode(stockBean.market);
                }
            }
            return groupBeanBaseResponse;
        });
    }

    /**
     * Each method's annotations supply HTTP method, path and headers; ServiceManager creates the
     * implementation held in mBaseServices from this interface.
     */
    interface OptApi {
        //设置自选股分组
        @POST("/quotes-selfstock/api/v2/setgroup")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptSetResponse>> setGroups(@Body OptSetRequest optSetRequest);

        //获取自选股分组
        @GET("/quotes-selfstock/api/v2/getgroup")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptGetResponse>> getGroups(@Query("version") int version);

        //获取最近交易股票
        @GET("/quotes-selfstock/api/v2/get-last-deal-info")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<RecentTradeStockResponse>> getRecentTrades();

        //获取热点股票
        @GET("/zt-hot-stock-server/api/v1/hot-stock/get-stock-attack")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<OptHotStockResponse>> getHotStock(@Query("offset") int offset);

        //获取持仓股票
        @POST("/stock-order-server/api/stock-holding/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<HoldingResponse>>> getHoldings(@Body HoldingRequest holdingRequest);

        //获取持仓股票
        @POST("/intel-trade/api/app-counter-hold-list-select/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<OptGetResponse.GroupBean>> getHoldingGroup(@Body HoldingRequest holdingRequest);

        /**
         * Posts the fund quote request body to the fund subscription list path.
         */
        @POST("/intel-trade/api/fund/fund-subscription-list")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<FundQuoteResponse>> subscribeFundQuote(@Body FundQuoteRequest fundQuoteRequest);

        /**
         * Posts the time-sharing request body; like the other fund call it is not wrapped by
         * observe.
         */
        @POST("/intel-trade/api/fund/get-fund-apy-point-batch/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<FundTimeSharingResponse>> getFundTimeSharing(@Body FundTimeSharingRequest fundTimeSharingRequest);

    }
}
