package com.fentalor.stock.module.quote.stockquote.api;

import android.text.TextUtils;

import avt.aok_2;
import avt.yap_2;

import com.google.gson.Gson;
import com.fentalor.stock.module.quote.api.response.GGTHoldChangeResponse;
import com.fentalor.stock.module.quote.api.response.GGTHoldRatioResponse;
import com.fentalor.stock.module.quote.api.response.SellingRatioResponse;
import com.fentalor.stock.module.quote.stockquote.api.bean.StockWiki;
import com.fentalor.stock.module.quote.stockquote.api.request.StockWarningRequestBody;
import com.fentalor.stock.module.quote.stockquote.api.response.BrokerReleaseListResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.CurrencyRatioResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.DiagnoseCountResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.DiagnoseScoreResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicHistoryResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.EtfLearningResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIndicatorChartResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.MainbusinessResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.ProfileDetailResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockDiagnoseResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockNewsStickResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockNoticeResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.StockProfileResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.ValuationResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.WarrantProfileResponse;
import com.fentalor.stock.module.trade.api.response.IsMonthlyStockResponse;
import com.yx.basic.model.http.api.stock.remind.request.AddStockRemindRequestBody;
import com.yx.basic.model.http.api.stock.remind.request.DeleteNotifyRequest;
import com.yx.basic.model.http.api.stock.remind.request.ModifyStockRemindRequestBody;
import com.yx.basic.model.http.api.stock.remind.response.StockAllWarningResponse;
import com.yx.basic.model.http.api.stock.remind.response.StockWarningResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.optstock.api.response.CommodityResponse;
import com.yx.quote.domainmodel.model.Stock;

import currency.CurrencyCode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import qlq.yoj_2;

import rqm.ap_2;
import rqm.crs_2;
import rqm.lhm_2;
import rqm.unb_2;

/**
 * Loader for quote-info endpoints. Each public method forwards its arguments to the matching
 * NewsApi call on mBaseServices and wraps the result with the inherited observe. Several method
 * names are overloaded, and the argument count or body type decides which endpoint is hit.
 */
public class NewsHttpLoader extends BaseLoader<NewsHttpLoader.NewsApi> {
    /**
     * Every endpoint declares a JSON content type and a Domain-Name header. All of them use
     * quote_info_center except fetchMonthlyStock.
     */
    public interface NewsApi {
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-basicinfo/api/v1/companyprofile")
        yoj_2<BaseResponse<StockProfileResponse>> fetchStockProfile(@unb_2("stock") String stockSecuCode);
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-basicinfo/api/v1/currency")
        yoj_2<BaseResponse<CurrencyRatioResponse>> fetchCurrency(@unb_2("currencys") String currencys);


        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-basicinfo/api/v1/announcementinfo")
        yoj_2<BaseResponse<StockNoticeResponse>> fetchStockNotice(@unb_2("stock") String stockSecuCode,
                                                                       @unb_2("type") int noticeType,
                                                                       @unb_2("index") int pageIndex,
                                                                       @unb_2("num") int pageSize);

        /**
         * articleId is a string cursor for paging. getStockStickNews replaces an empty one with
         * "0" before calling this.
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-relatedwithstock/api/v1/query/stick")
        yoj_2<BaseResponse<StockNewsStickResponse>> fetchStickNews(@unb_2("stockKey") String stockKey,
                                                                        @unb_2("articleId") String articleId,
                                                                        @unb_2("pageSize") int pageSize);

        /**
         * Paging is cursor-based. nextPageRef and direction are passed through as strings exactly
         * as the caller supplies them.
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("quotes-analysis-app/api/v1/hshkconnratio/list")
        yoj_2<BaseResponse<GGTHoldRatioResponse>> fetchGGTHoldRatio(@unb_2("market") String market,
                                                                         @unb_2("symbol") String symbol,
                                                                         @unb_2("nextPageRef") String nextPageRef,
                                                                         @unb_2("direction") String dir);

        /**
         * This takes the same cursor parameters as fetchSellingRatio but uses the US path.
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("quotes-analysis-app/api/v1/ussellingratio")
        yoj_2<BaseResponse<SellingRatioResponse>> fetchUsSellingRatio(@unb_2("market") String market,
                                                                         @unb_2("symbol") String symbol,
                                                                         @unb_2("nextPageRef") String nextPageRef,
                                                                         @unb_2("direction") String dir);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("quotes-analysis-app/api/v1/sellingratio")
        yoj_2<BaseResponse<SellingRatioResponse>> fetchSellingRatio(@unb_2("market") String market,
                                                                         @unb_2("symbol") String symbol,
                                                                         @unb_2("nextPageRef") String nextPageRef,
                                                                         @unb_2("direction") String dir);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("quotes-analysis-app/api/v1/hshkconnratio/change")
        yoj_2<BaseResponse<GGTHoldChangeResponse>> fetchGGTRatioChange(@unb_2("market") String market, @unb_2("symbol") String symbol);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-basicinfo/api/v1/commodity-list")
        yoj_2<BaseResponse<CommodityResponse>> fetchCommodityList();

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-stockdiagnosis/api/v1/query/diagnosescore-app")
        yoj_2<BaseResponse<DiagnoseScoreResponse>> fetchDiagnoseScoreApp(@unb_2("symbol") String symbol);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-stockdiagnosis/api/v1/query/diagnosescore")
        yoj_2<BaseResponse<StockDiagnoseResponse>> fetchStockDiagnose(@unb_2("symbol") String symbol);


        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-stockdiagnosis/api/v2/query/diagnosenumber")
        yoj_2<BaseResponse<DiagnoseCountResponse>> fetchDiagnoseCount();

        /**
         * 查询行情推送列表
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-stock-alerts-front/api/v1/getall/rules")
        yoj_2<BaseResponse<StockAllWarningResponse>> fetchAllWarningRules();
        /**
         * 查询个股行情推送
         * @param stockCode 股票code
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-stock-alerts-front/api/v1/get/rules")
        yoj_2<BaseResponse<StockWarningResponse>> fetchWarningRules(@unb_2("stockCode") String stockCode,
                                                                         @unb_2("stockMarket") String market);

        /**
         * 创建股价推送
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @ap_2("/quotes-stock-alerts-front/api/v1/create/stockntfrule")
        yoj_2<BaseResponse<Object>> createStockPriceRule(@lhm_2 AddStockRemindRequestBody body);
        /**
         * 修改股价推送
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @ap_2("/quotes-stock-alerts-front/api/v1/update/stockntfrule")
        yoj_2<BaseResponse<Object>> updateStockPriceRule(@lhm_2 ModifyStockRemindRequestBody body);

        /**
         * 创建全量行情推送
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @ap_2("/quotes-stock-alerts-front/api/v1/create/stockformrule")
        yoj_2<BaseResponse<Object>> createStockFormRule(@lhm_2 AddStockRemindRequestBody body);
        /**
         * 更新全量行情推送
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @ap_2("/quotes-stock-alerts-front/api/v1/update/stockformrule")
        yoj_2<BaseResponse<Object>> updateStockFormRule(@lhm_2 ModifyStockRemindRequestBody body);
        /**
         * 创建单股全量行情推送
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @ap_2("/quotes-stock-alerts-front/api/v1/create/stockntfrule")
        yoj_2<BaseResponse<Object>> createStockRule(@lhm_2 StockWarningRequestBody body);

        /**
         * 删除行情推送规则
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @ap_2("/quotes-stock-alerts-front/api/v1/del/rules")
        yoj_2<BaseResponse<Object>> deleteWarningRules(@lhm_2 DeleteNotifyRequest body);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/financial-service/api/v1/cashflow")
        yoj_2<BaseResponse<FinanceCashTextResponse>> fetchCashFlowText(@unb_2("stock") String stock,
                                                                            @unb_2("quarter") String quarter,
                                                                            @unb_2("periodtype") String periodtype);


        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/financial-service/api/v2/cashflowchart")
        yoj_2<BaseResponse<FinanceCashResponse>> fetchCashFlowChart(@unb_2("stock") String stock,
                                                                            @unb_2("quarter") String quarter);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/financial-service/api/v2/incomestatementchart")
        yoj_2<BaseResponse<FinanceIncomeResponse>> fetchIncomeStatementChart(@unb_2("stock") String stock,
                                                                          @unb_2("quarter") String quarter);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/financial-service/api/v1/incomestatement")
        yoj_2<BaseResponse<FinanceIncomeTextResponse>> fetchIncomeStatementText(@unb_2("stock") String stock,
                                                                            @unb_2("quarter") String quarter,
                                                                            @unb_2("periodtype") String periodtype);
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/financial-service/api/v2/balancesheetchart")
        yoj_2<BaseResponse<FinanceLiabilityResponse>> fetchBalanceSheetChart(@unb_2("stock") String stock,
                                                                                  @unb_2("quarter") String quarter);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/financial-service/api/v1/balancesheet")
        yoj_2<BaseResponse<FinanceLiabilityTextResponse>> fetchBalanceSheetText(@unb_2("stock") String stock,
                                                                                 @unb_2("quarter") String quarter,
                                                                                 @unb_2("periodtype") String periodtype);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/financial-service/api/v1/financeindicatorchart")
        yoj_2<BaseResponse<FinanceIndicatorChartResponse>> fetchFinanceIndicatorChart(@unb_2("stock") String stock,
                                                                                 @unb_2("quarter") String quarter);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-basic-service/api/v1/value-data")
        yoj_2<BaseResponse<ValuationResponse>> fetchValuationData(@unb_2("market") String market, @unb_2("code") String stockSecuCode, @unb_2("item") String item);

        //主营板块
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/financial-service/api/v2/main_business")
        yoj_2<BaseResponse<MainbusinessResponse>> fetchMainBusiness(@unb_2("stock") String stock);

        /**
         * The stock code is sent under the query key "unique_secu_code", unlike the "stock" or
         * "symbol" keys used elsewhere.
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-basic-service/api/v2/stock-wiki")
        yoj_2<BaseResponse<StockWiki>> fetchStockWiki(@unb_2("unique_secu_code") String stock);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("quotes-basic-service/api/v1/etf-tab")
        yoj_2<BaseResponse<EtfLearningResponse>> fetchEtfLearning(@unb_2("market") String market,
                                                                       @unb_2("etf_code") String code,
                                                                       @unb_2("etf_name") String name);

        /**
         * This is the only endpoint here whose Domain-Name header is trade_center and not
         * quote_info_center. When the shared header block is copied or edited, this value must
         * stay different.
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @ap_2("/stock-order-server/api/yg-stock-exit/v1")
        yoj_2<BaseResponse<IsMonthlyStockResponse>> fetchMonthlyStock(@lhm_2 aok_2 body);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-analysis-app/api/v1/broker/list")
        yoj_2<BaseResponse<EconomicResponse>> fetchBrokerList(@unb_2("market") String market,
                                                                 @unb_2("symbol") String symbol,
                                                                 @unb_2("type") int type);

        /**
         * size is declared as a String, and getStockBrokerHistory always fills it with "60".
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/quotes-analysis-app/api/v1/broker/history")
        yoj_2<BaseResponse<EconomicHistoryResponse>> fetchBrokerHistory(@unb_2("market") String market,
                                                                   @unb_2("symbol") String symbol,
                                                                  @unb_2("brokerCode") String brokerCode,
                                                                   @unb_2("nextPageRef") String nextPageRef,
                                                                      @unb_2("size") String pageSize,
                                                                    @unb_2("direction") String direction);

        /**
         * version is the only parameter, sent as an int.
         */
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-configserver/api/v1/query/broker_release_list")
        yoj_2<BaseResponse<BrokerReleaseListResponse>> fetchBrokerReleaseList(@unb_2("version") int version);

        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-basicinfo/api/v1/stockdetail")
        yoj_2<BaseResponse<ProfileDetailResponse>> fetchProfileDetail(@unb_2("stock") String stock);

         @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @crs_2("/news-basicinfo/api/v1/hkwarrant")
        yoj_2<BaseResponse<WarrantProfileResponse>> fetchWarrantProfile(@unb_2("stocks") String stock);

    }


    public yoj_2<BaseResponse<StockProfileResponse>> getStockProfile(String stockSecuCode) {
        return observe(this.mBaseServices.fetchStockProfile(stockSecuCode));
    }

    /**
     * The default set is USD and HKD, in that order, joined below into "USD,HKD".
     */
    public yoj_2<BaseResponse<CurrencyRatioResponse>> getCurrencyRatio() {
        return getCurrencyRatio(Arrays.asList(CurrencyCode.USD.name(), CurrencyCode.HKD.name()));
    }

    public yoj_2<BaseResponse<CurrencyRatioResponse>> getCurrencyRatio(List<String> currencys) {
        // The list is joined with commas in list order into one "currencys" value. For example,
        // ["USD", "HKD"] becomes "USD,HKD", and a single entry is sent with no comma.
        return observe(this.mBaseServices.fetchCurrency(TextUtils.join(",", currencys)));
    }

    /**
     * 查询股票公告
     *
     * @param stockSecuCode 证券code
     * @param notifyType    公告类型
     * @param pageIndex     页码
     * @param pageSize      每页查询条数
     */
    public yoj_2<BaseResponse<StockNoticeResponse>> getStockNotice(String stockSecuCode,
                                                                        int notifyType,
                                                                        int pageIndex,
                                                                        int pageSize) {
        // notifyType is sent under the query key "type", pageIndex under "index" and pageSize
        // under "num".
        return observe(this.mBaseServices.fetchStockNotice(stockSecuCode, notifyType, pageIndex, pageSize));
    }

    /**
     * 获取个股置顶新闻
     *
     * @param stockKey  证券key
     * @param articleId 分页资讯id
     * @param pageSize  每页查询条数
     */
    public yoj_2<BaseResponse<StockNewsStickResponse>> getStockStickNews(String stockKey,
                                                                              String articleId,
                                                                              int pageSize) {
        // TextUtils.isEmpty is true for both null and "", so a missing cursor is always sent as
        // articleId "0" and never left out. For example, a null articleId goes out as "0" and
        // "98765" goes out unchanged.
        if (TextUtils.isEmpty(articleId)) {
            articleId = "0";
        }
        return observe(this.mBaseServices.fetchStickNews(stockKey, articleId, pageSize));
    }

    /**
     * The arguments, including the nextPageRef cursor and direction, are forwarded unchanged.
     * Nothing here fills in defaults.
     */
    public yoj_2<BaseResponse<GGTHoldRatioResponse>> getGGTHoldRatio(String market,
                                                                          String symbol,
                                                                          String nextPageRef,
                                                                          String dir) {
        return observe(this.mBaseServices.fetchGGTHoldRatio(market, symbol, nextPageRef, dir));
    }

    public yoj_2<BaseResponse<SellingRatioResponse>> getSellingRatio(String market,
                                                                          String symbol,
                                                                          String nextPageRef,
                                                                          String dir) {
        return observe(this.mBaseServices.fetchSellingRatio(market, symbol, nextPageRef, dir));
    }
    /**
     * This is the US counterpart of getSellingRatio. It takes the same parameters but calls the
     * ussellingratio path.
     */
    public yoj_2<BaseResponse<SellingRatioResponse>> getUsSellingRatio(String market,
                                                                          String symbol,
                                                                          String nextPageRef,
                                                                          String dir) {
        return observe(this.mBaseServices.fetchUsSellingRatio(market, symbol, nextPageRef, dir));
    }

    /**
     * This returns the change data for one market and symbol pair, with no paging parameters.
     */
    public yoj_2<BaseResponse<GGTHoldChangeResponse>> getGGTRatioChange(String market, String symbol) {
        return observe(this.mBaseServices.fetchGGTRatioChange(market, symbol));
    }

    public yoj_2<BaseResponse<StockDiagnoseResponse>> getStockDiagnose(String symbol){
        return observe(mBaseServices.fetchStockDiagnose(symbol));
    }
    /**
     * The score uses the diagnosescore-app path, while getStockDiagnose above uses diagnosescore.
     * The two return different response types.
     */
    public yoj_2<BaseResponse<DiagnoseScoreResponse>> getStockDiagnoseScore(String symbol){
        return observe(mBaseServices.fetchDiagnoseScoreApp(symbol));
    }
    /**
     * No parameters are needed, because the count request carries no query keys.
     */
    public yoj_2<BaseResponse<DiagnoseCountResponse>> getStockDiagnoseCount(){
        return observe(mBaseServices.fetchDiagnoseCount());
    }
    /**
     * 查询行情推送总列表
     */
    public yoj_2<BaseResponse<StockAllWarningResponse>> getAllWarnings(){
        return observe(mBaseServices.fetchAllWarningRules());
    }
    /**
     * 查询个股推送列表
     */
    public yoj_2<BaseResponse<StockWarningResponse>> getWarning(String stockCode, String marketCode){
        // marketCode is sent under the query key "stockMarket".
        return observe(mBaseServices.fetchWarningRules(stockCode, marketCode));
    }
    /**
     * The overload is chosen by body type. An AddStockRemindRequestBody creates a price rule, and
     * the ModifyStockRemindRequestBody overload below updates one.
     */
    public yoj_2<BaseResponse<Object>> stockPriceWarning(AddStockRemindRequestBody body){
        return observe(mBaseServices.createStockPriceRule(body));
    }
    public yoj_2<BaseResponse<Object>> stockPriceWarning(ModifyStockRemindRequestBody body){
        return observe(mBaseServices.updateStockPriceRule(body));
    }
    /**
     * This posts to the same stockntfrule create path as
     * stockPriceWarning(AddStockRemindRequestBody), only with a StockWarningRequestBody as the
     * body.
     */
    public yoj_2<BaseResponse<Object>> stockWarning(StockWarningRequestBody body){
        return observe(mBaseServices.createStockRule(body));
    }

    /**
     * As with stockPriceWarning, the Add body creates a form rule and the Modify body overload
     * below updates one.
     */
    public yoj_2<BaseResponse<Object>> stockFormWarning(AddStockRemindRequestBody body){
        return observe(mBaseServices.createStockFormRule(body));
    }
    public yoj_2<BaseResponse<Object>> stockFormWarning(ModifyStockRemindRequestBody body){
        return observe(mBaseServices.updateStockFormRule(body));
    }

    public yoj_2<BaseResponse<Object>> deleteWarning(DeleteNotifyRequest body) {
        return observe(this.mBaseServices.deleteWarningRules(body));
    }

    /**
     * The three-argument overload reads the v1 cashflow text endpoint with a periodtype. The
     * two-argument overload below reads the v2 cashflowchart endpoint, which has no period type.
     */
    public yoj_2<BaseResponse<FinanceCashTextResponse>> getFinanceCash(String stock, String quarter, String periodtype) {
        return observe(this.mBaseServices.fetchCashFlowText(stock, quarter, periodtype));
    }

    public yoj_2<BaseResponse<FinanceCashResponse>> getFinanceCash(String stock, String quarter) {
        return observe(this.mBaseServices.fetchCashFlowChart(stock, quarter));
    }

    /**
     * The three-argument overload reads the v1 income statement text. The two-argument overload
     * below reads the v2 chart.
     */
    public yoj_2<BaseResponse<FinanceIncomeTextResponse>> getFinanceIncome(String stock, String quarter, String periodtype) {
        return observe(this.mBaseServices.fetchIncomeStatementText(stock, quarter, periodtype));
    }

    public yoj_2<BaseResponse<FinanceIncomeResponse>> getFinanceIncome(String stock, String quarter) {
        return observe(this.mBaseServices.fetchIncomeStatementChart(stock, quarter));
    }
    public yoj_2<BaseResponse<FinanceIndicatorChartResponse>> getFinanceIndicator(String stock, String quarter) {
        return observe(this.mBaseServices.fetchFinanceIndicatorChart(stock, quarter));
    }

    /**
     * The two-argument overload reads the v2 balance sheet chart. The three-argument overload
     * below reads the v1 text with a periodtype.
     */
    public yoj_2<BaseResponse<FinanceLiabilityResponse>> getFinanceLiability(String stock, String quarter) {
        return observe(this.mBaseServices.fetchBalanceSheetChart(stock, quarter));
    }
    public yoj_2<BaseResponse<FinanceLiabilityTextResponse>> getFinanceLiability(String stock, String quarter, String periodtype) {
        return observe(this.mBaseServices.fetchBalanceSheetText(stock, quarter, periodtype));
    }
    /**
     * stockSecuCode is sent under the query key "code", and item is passed through unchanged.
     */
    public yoj_2<BaseResponse<ValuationResponse>> getValuationData(String market, String stockSecuCode, String item) {
        return observe(this.mBaseServices.fetchValuationData(market, stockSecuCode, item));
    }
    public yoj_2<BaseResponse<MainbusinessResponse>> queryMainBusiness(String stock){
        return observe(this.mBaseServices.fetchMainBusiness(stock));
    }
    /**
     * The stock argument becomes the unique_secu_code query value.
     */
    public yoj_2<BaseResponse<StockWiki>> getStockWiki(String stock){
        return observe(this.mBaseServices.fetchStockWiki(stock));
    }

    public yoj_2<BaseResponse<CommodityResponse>> getCommodityList() {
        return observe(this.mBaseServices.fetchCommodityList());
    }


    /**
     * The stock must be non-null. Its market, id and name are sent as market, etf_code and
     * etf_name, so the stock id is what the server receives as the ETF code.
     */
    public yoj_2<BaseResponse<EtfLearningResponse>> getEtfLearning(Stock stock){
        return observe(this.mBaseServices.fetchEtfLearning(stock.getMarket(), stock.getId(), stock.getName()));
    }

    /**
     * The request body is built here as a map that Gson turns into JSON, because fetchMonthlyStock
     * takes a raw aok_2 body rather than a typed bean. The keys "market" and "stockCode" are the
     * JSON field names, so renaming them changes the request.
     */
    public yoj_2<BaseResponse<IsMonthlyStockResponse>> isMonthlyStock(String stockMarket, String stockCode){
        HashMap<String, Object> body = new HashMap<>();
        body.put("market", stockMarket);
        body.put("stockCode", stockCode);
        // This media type string matches the Content-Type header declared on fetchMonthlyStock.
        // Keep the two equal if either changes.
        aok_2 requestBody = aok_2.create(yap_2.lvs("application/json; charset=utf-8"), new Gson()
                .toJson(body));
        return observe(this.mBaseServices.fetchMonthlyStock(requestBody));
    }
    /**
     * stockSecuCode is sent under the query key "symbol". type is passed through as an int.
     */
    public yoj_2<BaseResponse<EconomicResponse>> getStockBrokerList(String market, String stockSecuCode, int type){
        return observe(this.mBaseServices.fetchBrokerList(market, stockSecuCode, type));
    }

    public yoj_2<BaseResponse<EconomicHistoryResponse>> getStockBrokerHistory(String market, String stockSecuCode,
                                                                                   String brokerCode, String nextPageRef, String direction){
        // The page size is fixed at "60" and sent as a string, because fetchBrokerHistory declares
        // size as String. Callers cannot change it through this method.
        return observe(this.mBaseServices.fetchBrokerHistory(market, stockSecuCode,
                brokerCode, nextPageRef, "60", direction));
    }

    /**
     * Despite the name, this reads the broker release list for a version number and not the
     * per-stock broker list. The per-stock list comes from getStockBrokerList.
     */
    public yoj_2<BaseResponse<BrokerReleaseListResponse>> getBrokerList(int version){
        return observe(this.mBaseServices.fetchBrokerReleaseList(version));
    }

    public yoj_2<BaseResponse<ProfileDetailResponse>> getProfileDetail(String stock){
        return observe(this.mBaseServices.fetchProfileDetail(stock));
    }
    /**
     * The query key is "stocks", unlike the single "stock" key used by the other profile calls.
     */
    public yoj_2<BaseResponse<WarrantProfileResponse>> getWarrantProfile(String stocks){
        // stocks is forwarded as one string. Any joining of several codes is left to the caller.
        return observe(this.mBaseServices.fetchWarrantProfile(stocks));
    }

}
