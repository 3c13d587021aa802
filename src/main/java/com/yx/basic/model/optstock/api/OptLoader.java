package com.yx.basic.model.optstock.api;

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

import qlq.yoj_2;

import rqm.ap_2;
import rqm.crs_2;
import rqm.lhm_2;
import rqm.unb_2;

/**
 * Only the hot, recent and holding queries go through observe(). The other methods return the
 * service call as is, with no thread switch and no 510001 message handling.
 */
public class OptLoader extends BaseLoader<OptLoader.OptApi> {

    public yoj_2<BaseResponse<OptSetResponse>> setStocksToNet(OptSetRequest optSetRequest) {
        return mBaseServices.setGroups(optSetRequest);
    }

    public yoj_2<BaseResponse<OptGetResponse>> getStocksFromNet(int version) {
        return mBaseServices.getGroups(version);
    }

    public yoj_2<BaseResponse<FundQuoteResponse>> subsribeQuoteForFund(FundQuoteRequest fundQuoteRequest) {
        return mBaseServices.subscribeFundQuote(fundQuoteRequest);
    }

    public yoj_2<BaseResponse<FundTimeSharingResponse>> queryFundTimeSharing(FundTimeSharingRequest fundTimeSharingRequest) {
        return mBaseServices.getFundTimeSharing(fundTimeSharingRequest);
    }

    //获取人气股票
    public yoj_2<BaseResponse<OptHotStockResponse>> queryOptHotStock(int offset) {
        return observe(mBaseServices.getHotStock(offset));
    }

    //获取最近交易股票
    public yoj_2<BaseResponse<RecentTradeStockResponse>> queryRecentStock() {
        return observe(mBaseServices.getRecentTrades());
    }

    //获取持仓股票
    public yoj_2<BaseResponse<List<HoldingResponse>>> queryHolding() {
        // HoldingRequest is built with null, the same as in getOptHoldStocks.
        return observe(mBaseServices.getHoldings(new HoldingRequest(null)));
    }

    public yoj_2<BaseResponse<OptGetResponse.GroupBean>> getOptHoldStocks() {
        HoldingRequest request = new HoldingRequest(null);
        // Not wrapped in observe(). Each StockBean's market is overwritten in place with
        // LocaleCodes.toLocaleCode of itself. A null response, data or list passes on untouched.
        return mBaseServices.getHoldingGroup(request).rco(groupBeanBaseResponse -> {
            //转换每只股票的市场代码
            if (groupBeanBaseResponse != null && groupBeanBaseResponse.getData() != null &&
                    groupBeanBaseResponse.getData().list != null) {
                for (OptGetResponse.GroupBean.StockBean stockBean : groupBeanBaseResponse.getData().list) {
                    stockBean.market = LocaleCodes.toLocaleCode(stockBean.market);
                }
            }
            return groupBeanBaseResponse;
        });
    }

    /**
     * Must stay a plain interface named as BaseLoader's type argument, because getServiceClass()
     * reads it from the extends clause.
     */
    interface OptApi {
        //设置自选股分组
        @ap_2("/quotes-selfstock/api/v2/setgroup")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<OptSetResponse>> setGroups(@lhm_2 OptSetRequest optSetRequest);

        //获取自选股分组
        @crs_2("/quotes-selfstock/api/v2/getgroup")
        @rqm.yoj_2({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<OptGetResponse>> getGroups(@unb_2("version") int version);

        //获取最近交易股票
        @crs_2("/quotes-selfstock/api/v2/get-last-deal-info")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<RecentTradeStockResponse>> getRecentTrades();

        //获取热点股票
        @crs_2("/zt-hot-stock-server/api/v1/hot-stock/get-stock-attack")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<OptHotStockResponse>> getHotStock(@unb_2("offset") int offset);

        //获取持仓股票
        @ap_2("/stock-order-server/api/stock-holding/v1")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        yoj_2<BaseResponse<List<HoldingResponse>>> getHoldings(@lhm_2 HoldingRequest holdingRequest);

        //获取持仓股票
        @ap_2("/intel-trade/api/app-counter-hold-list-select/v1")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        yoj_2<BaseResponse<OptGetResponse.GroupBean>> getHoldingGroup(@lhm_2 HoldingRequest holdingRequest);

        /**
         * The header values here repeat BaseLoader's CONTENT_TYPE_* strings as literals. A change
         * to one is not picked up by the other.
         */
        @ap_2("/intel-trade/api/fund/fund-subscription-list")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        yoj_2<BaseResponse<FundQuoteResponse>> subscribeFundQuote(@lhm_2 FundQuoteRequest fundQuoteRequest);

        /**
         * Like subscribeFundQuote, this call is returned from the loader without observe().
         */
        @ap_2("/intel-trade/api/fund/get-fund-apy-point-batch/v1")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        yoj_2<BaseResponse<FundTimeSharingResponse>> getFundTimeSharing(@lhm_2 FundTimeSharingRequest fundTimeSharingRequest);

    }
}
