/*
 * Declares the HTTP endpoints for stock information as annotated methods of the nested NewsApi
 * interface, and gives each one a public wrapper on NewsHttpLoader. The endpoints cover company
 * profiles, currency rates, announcements, pinned news, connect holding and short-selling ratios,
 * diagnosis scores, alert rules, financial statements, valuation, broker holdings and warrant
 * profiles. Each wrapper ends, directly or through an overload, by passing a call on the inherited
 * mBaseServices field to the inherited observe method. So the caller gets back the response type
 * the endpoint declares. Most wrappers forward their arguments unchanged, but a few shape the
 * request first: joining currencies, defaulting an article id, fixing a page size, unpacking a
 * Stock or building a JSON body. The loader declares no fields of its own, so all state lives in
 * BaseLoader.
 */
package com.fentalor.stock.module.quote.stockquote.api;

import retrofit2.http.Headers;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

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

import com.fentalor.stock.module.quote.stockquote.api.bean.CurrencyHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Query;

/**
 * NewsApi is the type argument of BaseLoader, and every wrapper below calls NewsApi methods on
 * mBaseServices. Any endpoint added to the interface therefore needs a matching wrapper here to be
 * reachable through observe.
 */
public class NewsHttpLoader extends BaseLoader<NewsHttpLoader.NewsApi> {
    public interface NewsApi {
        /**
         * All endpoints in this interface carry the Domain-Name header with quote_info_center,
         * except fetchMonthlyStock, which uses trade_center. The Content-Type header is set even
         * on GET requests that have no body.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/companyprofile")
        Observable<BaseResponse<StockProfileResponse>> fetchStockProfile(@Query("stock") String stockSecuCode);
        /**
         * The currencys parameter takes one comma-separated string, which getCurrencyRatio(List)
         * builds from a list of codes.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/currency")
        Observable<BaseResponse<CurrencyRatioResponse>> fetchCurrency(@Query("currencys") String currencys);


        /**
         * Paging is by page index and page size rather than a cursor. The type, index and num
         * values are ints, so they are sent even when they are zero.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/announcementinfo")
        Observable<BaseResponse<StockNoticeResponse>> fetchStockNotice(@Query("stock") String stockSecuCode,
                                                                       @Query("type") int noticeType,
                                                                       @Query("index") int pageIndex,
                                                                       @Query("num") int pageSize);

        /**
         * The articleId acts as the paging anchor for pinned news. The wrapper replaces a null or
         * empty value with "0" before it reaches this call.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-relatedwithstock/api/v1/query/stick")
        Observable<BaseResponse<StockNewsStickResponse>> fetchStickNews(@Query("stockKey") String stockKey,
                                                                        @Query("articleId") String articleId,
                                                                        @Query("pageSize") int pageSize);

        /**
         * These connect holding ratio lists page with a nextPageRef cursor and a direction string.
         * If nextPageRef is null, Retrofit omits it from the URL entirely.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-analysis-app/api/v1/hshkconnratio/list")
        Observable<BaseResponse<GGTHoldRatioResponse>> fetchGGTHoldRatio(@Query("market") String market,
                                                                         @Query("symbol") String symbol,
                                                                         @Query("nextPageRef") String nextPageRef,
                                                                         @Query("direction") String dir);

        /**
         * This endpoint takes the same four parameters as fetchSellingRatio and returns the same
         * SellingRatioResponse type, but it is served from the ussellingratio path.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-analysis-app/api/v1/ussellingratio")
        Observable<BaseResponse<SellingRatioResponse>> fetchUsSellingRatio(@Query("market") String market,
                                                                         @Query("symbol") String symbol,
                                                                         @Query("nextPageRef") String nextPageRef,
                                                                         @Query("direction") String dir);

        /**
         * This has the same parameters and response type as fetchUsSellingRatio, but it hits the
         * sellingratio path. The caller picks between the two by calling getSellingRatio or
         * getUsSellingRatio.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-analysis-app/api/v1/sellingratio")
        Observable<BaseResponse<SellingRatioResponse>> fetchSellingRatio(@Query("market") String market,
                                                                         @Query("symbol") String symbol,
                                                                         @Query("nextPageRef") String nextPageRef,
                                                                         @Query("direction") String dir);

        /**
         * This takes only market and symbol, with no paging, in contrast to the list endpoint
         * fetchGGTHoldRatio.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-analysis-app/api/v1/hshkconnratio/change")
        Observable<BaseResponse<GGTHoldChangeResponse>> fetchGGTRatioChange(@Query("market") String market, @Query("symbol") String symbol);

        /**
         * This request has no parameters, so every call fetches the same list.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/commodity-list")
        Observable<BaseResponse<CommodityResponse>> fetchCommodityList();

        /**
         * The diagnosescore-app path returns DiagnoseScoreResponse, while the plain diagnosescore
         * path below returns StockDiagnoseResponse for the same symbol parameter.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-stockdiagnosis/api/v1/query/diagnosescore-app")
        Observable<BaseResponse<DiagnoseScoreResponse>> fetchDiagnoseScoreApp(@Query("symbol") String symbol);

        /**
         * This is reached through getStockDiagnose. The score variant above is reached through
         * getStockDiagnoseScore.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-stockdiagnosis/api/v1/query/diagnosescore")
        Observable<BaseResponse<StockDiagnoseResponse>> fetchStockDiagnose(@Query("symbol") String symbol);


        /**
         * This uses the v2 path and takes no parameters.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-stockdiagnosis/api/v2/query/diagnosenumber")
        Observable<BaseResponse<DiagnoseCountResponse>> fetchDiagnoseCount();

        /**
         * 查询行情推送列表
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-stock-alerts-front/api/v1/getall/rules")
        Observable<BaseResponse<StockAllWarningResponse>> fetchAllWarningRules();
        /**
         * 查询个股行情推送
         * @param stockCode 股票code
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-stock-alerts-front/api/v1/get/rules")
        Observable<BaseResponse<StockWarningResponse>> fetchWarningRules(@Query("stockCode") String stockCode,
                                                                         @Query("stockMarket") String market);

        /**
         * 创建股价推送
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-stock-alerts-front/api/v1/create/stockntfrule")
        Observable<BaseResponse<Object>> createStockPriceRule(@Body AddStockRemindRequestBody body);
        /**
         * 修改股价推送
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-stock-alerts-front/api/v1/update/stockntfrule")
        Observable<BaseResponse<Object>> updateStockPriceRule(@Body ModifyStockRemindRequestBody body);

        /**
         * 创建全量行情推送
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-stock-alerts-front/api/v1/create/stockformrule")
        Observable<BaseResponse<Object>> createStockFormRule(@Body AddStockRemindRequestBody body);
        /**
         * 更新全量行情推送
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-stock-alerts-front/api/v1/update/stockformrule")
        Observable<BaseResponse<Object>> updateStockFormRule(@Body ModifyStockRemindRequestBody body);
        /**
         * 创建单股全量行情推送
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-stock-alerts-front/api/v1/create/stockntfrule")
        Observable<BaseResponse<Object>> createStockRule(@Body StockWarningRequestBody body);

        /**
         * 删除行情推送规则
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-stock-alerts-front/api/v1/del/rules")
        Observable<BaseResponse<Object>> deleteWarningRules(@Body DeleteNotifyRequest body);

        /**
         * This is the text form of the cash flow statement on the v1 path, and it needs a
         * periodtype. The chart form on the v2 path does not take one.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/cashflow")
        Observable<BaseResponse<FinanceCashTextResponse>> fetchCashFlowText(@Query("stock") String stock,
                                                                            @Query("quarter") String quarter,
                                                                            @Query("periodtype") String periodtype);


        /**
         * This is the chart form of the cash flow statement. It shares the name getFinanceCash
         * with the text form, and the two are told apart only by their parameter count.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v2/cashflowchart")
        Observable<BaseResponse<FinanceCashResponse>> fetchCashFlowChart(@Query("stock") String stock,
                                                                            @Query("quarter") String quarter);

        /**
         * This is the income statement chart on the v2 path. It is reached by the two-argument
         * getFinanceIncome.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v2/incomestatementchart")
        Observable<BaseResponse<FinanceIncomeResponse>> fetchIncomeStatementChart(@Query("stock") String stock,
                                                                          @Query("quarter") String quarter);

        /**
         * This is the income statement text on the v1 path. It is reached by the three-argument
         * getFinanceIncome, which adds periodtype.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/incomestatement")
        Observable<BaseResponse<FinanceIncomeTextResponse>> fetchIncomeStatementText(@Query("stock") String stock,
                                                                            @Query("quarter") String quarter,
                                                                            @Query("periodtype") String periodtype);
        /**
         * This is the balance sheet chart on the v2 path. It is reached by the two-argument
         * getFinanceLiability.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v2/balancesheetchart")
        Observable<BaseResponse<FinanceLiabilityResponse>> fetchBalanceSheetChart(@Query("stock") String stock,
                                                                                  @Query("quarter") String quarter);

        /**
         * This is the balance sheet text on the v1 path. It is reached by the three-argument
         * getFinanceLiability.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/balancesheet")
        Observable<BaseResponse<FinanceLiabilityTextResponse>> fetchBalanceSheetText(@Query("stock") String stock,
                                                                                 @Query("quarter") String quarter,
                                                                                 @Query("periodtype") String periodtype);

        /**
         * This indicator chart uses the v1 path and, unlike the other chart endpoints, has no text
         * counterpart in this interface.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v1/financeindicatorchart")
        Observable<BaseResponse<FinanceIndicatorChartResponse>> fetchFinanceIndicatorChart(@Query("stock") String stock,
                                                                                 @Query("quarter") String quarter);

        /**
         * The Java parameter stockSecuCode is sent under the query name code, so callers pass a
         * security code here, not a unique key.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-basic-service/api/v1/value-data")
        Observable<BaseResponse<ValuationResponse>> fetchValuationData(@Query("market") String market, @Query("code") String stockSecuCode, @Query("item") String item);

        //主营板块
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/financial-service/api/v2/main_business")
        Observable<BaseResponse<MainbusinessResponse>> fetchMainBusiness(@Query("stock") String stock);

        /**
         * The query name unique_secu_code differs from the stock name used by most other
         * endpoints. The wrapper passes its stock argument straight into it.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-basic-service/api/v2/stock-wiki")
        Observable<BaseResponse<StockWiki>> fetchStockWiki(@Query("unique_secu_code") String stock);

        /**
         * The market, code and name are taken from a Stock by getEtfLearning and sent as market,
         * etf_code and etf_name.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-basic-service/api/v1/etf-tab")
        Observable<BaseResponse<EtfLearningResponse>> fetchEtfLearning(@Query("market") String market,
                                                                       @Query("etf_code") String code,
                                                                       @Query("etf_name") String name);

        /**
         * This is the only endpoint here on trade_center, and the only POST that takes a raw
         * RequestBody. Its JSON is built by hand in isMonthlyStock rather than serialized from a
         * bean.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        @POST("/stock-order-server/api/yg-stock-exit/v1")
        Observable<BaseResponse<IsMonthlyStockResponse>> fetchMonthlyStock(@Body RequestBody body);

        /**
         * The type is an int query, so it is always sent. The wrapper calls the symbol
         * stockSecuCode.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-analysis-app/api/v1/broker/list")
        Observable<BaseResponse<EconomicResponse>> fetchBrokerList(@Query("market") String market,
                                                                 @Query("symbol") String symbol,
                                                                 @Query("type") int type);

        /**
         * The size is declared as a String rather than an int. The wrapper always passes "60", so
         * callers cannot change the page size for broker history.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-analysis-app/api/v1/broker/history")
        Observable<BaseResponse<EconomicHistoryResponse>> fetchBrokerHistory(@Query("market") String market,
                                                                   @Query("symbol") String symbol,
                                                                  @Query("brokerCode") String brokerCode,
                                                                   @Query("nextPageRef") String nextPageRef,
                                                                      @Query("size") String pageSize,
                                                                    @Query("direction") String direction);

        /**
         * The version is an int query and is always sent, including when it is zero.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-configserver/api/v1/query/broker_release_list")
        Observable<BaseResponse<BrokerReleaseListResponse>> fetchBrokerReleaseList(@Query("version") int version);

        /**
         * This fetches the stock detail for one stock key sent as stock.
         */
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/stockdetail")
        Observable<BaseResponse<ProfileDetailResponse>> fetchProfileDetail(@Query("stock") String stock);

         /**
          * The query name here is the plural stocks. The wrapper passes one string through
          * unchanged, so any list formatting is up to the caller.
          */
         @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/news-basicinfo/api/v1/hkwarrant")
        Observable<BaseResponse<WarrantProfileResponse>> fetchWarrantProfile(@Query("stocks") String stock);

    }


    /**
     * Like every wrapper below, this hands the service Observable to observe and returns its
     * result without changing the response type.
     */
    public Observable<BaseResponse<StockProfileResponse>> getStockProfile(String stockSecuCode) {
        return observe(this.mBaseServices.fetchStockProfile(stockSecuCode));
    }

    /**
     * This no-argument overload asks for two currencies by delegating to the list overload. It
     * passes the name() of the USD and HKD constants of CurrencyHelper, in that order.
     */
    public Observable<BaseResponse<CurrencyRatioResponse>> getCurrencyRatio() {
        return getCurrencyRatio(Arrays.asList(CurrencyHelper.USD.name(), CurrencyHelper.HKD.name()));
    }

    /**
     * The list is flattened into one query value with TextUtils.join. For example, a list of USD
     * and HKD becomes "USD,HKD", and an empty list becomes an empty string.
     */
    public Observable<BaseResponse<CurrencyRatioResponse>> getCurrencyRatio(List<String> currencys) {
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
    public Observable<BaseResponse<StockNoticeResponse>> getStockNotice(String stockSecuCode,
                                                                        int notifyType,
                                                                        int pageIndex,
                                                                        int pageSize) {
        // All four values pass through unchanged, so page numbering and type codes follow whatever
        // the server expects.
        return observe(this.mBaseServices.fetchStockNotice(stockSecuCode, notifyType, pageIndex, pageSize));
    }

    /**
     * 获取个股置顶新闻
     *
     * @param stockKey  证券key
     * @param articleId 分页资讯id
     * @param pageSize  每页查询条数
     */
    public Observable<BaseResponse<StockNewsStickResponse>> getStockStickNews(String stockKey,
                                                                              String articleId,
                                                                              int pageSize) {
        // TextUtils.isEmpty is true for both null and "", so either one becomes "0". For example,
        // null gives articleId "0", while "812" is sent as is.
        if (TextUtils.isEmpty(articleId)) {
            // Without this default, a null id would be left out of the query by Retrofit, and an
            // empty id would be sent as an empty value.
            articleId = "0";
        }
        // The stockKey and pageSize are forwarded unchanged, and only articleId may have been
        // rewritten above.
        return observe(this.mBaseServices.fetchStickNews(stockKey, articleId, pageSize));
    }

    /**
     * The nextPageRef and dir values are forwarded as given. Passing null for either drops that
     * query parameter from the request.
     */
    public Observable<BaseResponse<GGTHoldRatioResponse>> getGGTHoldRatio(String market,
                                                                          String symbol,
                                                                          String nextPageRef,
                                                                          String dir) {
        // This returns the connect holding ratio list wrapped by observe.
        return observe(this.mBaseServices.fetchGGTHoldRatio(market, symbol, nextPageRef, dir));
    }

    /**
     * This routes to the sellingratio path. getUsSellingRatio takes identical arguments but routes
     * to ussellingratio, so the method name alone selects the server path.
     */
    public Observable<BaseResponse<SellingRatioResponse>> getSellingRatio(String market,
                                                                          String symbol,
                                                                          String nextPageRef,
                                                                          String dir) {
        // All four arguments map one to one onto fetchSellingRatio.
        return observe(this.mBaseServices.fetchSellingRatio(market, symbol, nextPageRef, dir));
    }
    /**
     * This has the same signature as getSellingRatio but targets the US selling ratio endpoint.
     */
    public Observable<BaseResponse<SellingRatioResponse>> getUsSellingRatio(String market,
                                                                          String symbol,
                                                                          String nextPageRef,
                                                                          String dir) {
        // All four arguments map one to one onto fetchUsSellingRatio.
        return observe(this.mBaseServices.fetchUsSellingRatio(market, symbol, nextPageRef, dir));
    }

    /**
     * This returns the holding change for a single symbol and has no paging cursor.
     */
    public Observable<BaseResponse<GGTHoldChangeResponse>> getGGTRatioChange(String market, String symbol) {
        // Both arguments are forwarded to fetchGGTRatioChange unchanged.
        return observe(this.mBaseServices.fetchGGTRatioChange(market, symbol));
    }

    /**
     * This calls the diagnosescore endpoint and yields StockDiagnoseResponse.
     */
    public Observable<BaseResponse<StockDiagnoseResponse>> getStockDiagnose(String symbol){
        // The symbol is forwarded without checks, so a null symbol is simply left out of the
        // query.
        return observe(mBaseServices.fetchStockDiagnose(symbol));
    }
    /**
     * This calls the diagnosescore-app endpoint and yields DiagnoseScoreResponse for the same
     * symbol.
     */
    public Observable<BaseResponse<DiagnoseScoreResponse>> getStockDiagnoseScore(String symbol){
        // The symbol is forwarded unchanged.
        return observe(mBaseServices.fetchDiagnoseScoreApp(symbol));
    }
    /**
     * This takes no arguments and reads the v2 diagnosis count.
     */
    public Observable<BaseResponse<DiagnoseCountResponse>> getStockDiagnoseCount(){
        // There are no parameters to forward, so every call issues the same request.
        return observe(mBaseServices.fetchDiagnoseCount());
    }
    /**
     * 查询行情推送总列表
     */
    public Observable<BaseResponse<StockAllWarningResponse>> getAllWarnings(){
        // This has no parameters and returns all alert rules.
        return observe(mBaseServices.fetchAllWarningRules());
    }
    /**
     * 查询个股推送列表
     */
    public Observable<BaseResponse<StockWarningResponse>> getWarning(String stockCode, String marketCode){
        // The second argument is named marketCode here, and it is sent as the stockMarket query.
        return observe(mBaseServices.fetchWarningRules(stockCode, marketCode));
    }
    /**
     * This overload takes an AddStockRemindRequestBody and creates a price rule. The overload
     * below takes a ModifyStockRemindRequestBody and updates one, so the compile-time type of the
     * body decides create or update.
     */
    public Observable<BaseResponse<Object>> stockPriceWarning(AddStockRemindRequestBody body){
        // This posts to the create stockntfrule path.
        return observe(mBaseServices.createStockPriceRule(body));
    }
    /**
     * This overload takes a ModifyStockRemindRequestBody and updates an existing price rule.
     */
    public Observable<BaseResponse<Object>> stockPriceWarning(ModifyStockRemindRequestBody body){
        // This posts to the update stockntfrule path.
        return observe(mBaseServices.updateStockPriceRule(body));
    }
    /**
     * This posts a StockWarningRequestBody through createStockRule, which uses the same create
     * stockntfrule path as createStockPriceRule but with a different body type.
     */
    public Observable<BaseResponse<Object>> stockWarning(StockWarningRequestBody body){
        // The body is forwarded unchanged and its JSON shape comes from StockWarningRequestBody.
        return observe(mBaseServices.createStockRule(body));
    }

    /**
     * This follows the same add/modify overloading as stockPriceWarning, but on the stockformrule
     * paths. Here the Add body creates a rule.
     */
    public Observable<BaseResponse<Object>> stockFormWarning(AddStockRemindRequestBody body){
        // This posts to the create stockformrule path.
        return observe(mBaseServices.createStockFormRule(body));
    }
    /**
     * The Modify body updates an existing form rule.
     */
    public Observable<BaseResponse<Object>> stockFormWarning(ModifyStockRemindRequestBody body){
        // This posts to the update stockformrule path.
        return observe(mBaseServices.updateStockFormRule(body));
    }

    /**
     * The rules to delete are described entirely by the DeleteNotifyRequest body.
     */
    public Observable<BaseResponse<Object>> deleteWarning(DeleteNotifyRequest body) {
        // This posts to the del/rules path.
        return observe(this.mBaseServices.deleteWarningRules(body));
    }

    /**
     * The three-argument overload selects the text endpoint. Dropping periodtype would resolve to
     * the chart overload below instead.
     */
    public Observable<BaseResponse<FinanceCashTextResponse>> getFinanceCash(String stock, String quarter, String periodtype) {
        // This maps onto fetchCashFlowText, a v1 GET with stock, quarter and periodtype.
        return observe(this.mBaseServices.fetchCashFlowText(stock, quarter, periodtype));
    }

    /**
     * The two-argument overload selects the v2 chart endpoint and returns FinanceCashResponse
     * rather than the text type.
     */
    public Observable<BaseResponse<FinanceCashResponse>> getFinanceCash(String stock, String quarter) {
        // This maps onto fetchCashFlowChart.
        return observe(this.mBaseServices.fetchCashFlowChart(stock, quarter));
    }

    /**
     * The three-argument overload selects the income statement text endpoint.
     */
    public Observable<BaseResponse<FinanceIncomeTextResponse>> getFinanceIncome(String stock, String quarter, String periodtype) {
        // This maps onto fetchIncomeStatementText.
        return observe(this.mBaseServices.fetchIncomeStatementText(stock, quarter, periodtype));
    }

    /**
     * The two-argument overload selects the income statement chart endpoint.
     */
    public Observable<BaseResponse<FinanceIncomeResponse>> getFinanceIncome(String stock, String quarter) {
        // This maps onto fetchIncomeStatementChart.
        return observe(this.mBaseServices.fetchIncomeStatementChart(stock, quarter));
    }
    /**
     * This has only a chart form, so it has a single two-argument signature.
     */
    public Observable<BaseResponse<FinanceIndicatorChartResponse>> getFinanceIndicator(String stock, String quarter) {
        // This maps onto fetchFinanceIndicatorChart.
        return observe(this.mBaseServices.fetchFinanceIndicatorChart(stock, quarter));
    }

    /**
     * The two-argument overload selects the balance sheet chart endpoint.
     */
    public Observable<BaseResponse<FinanceLiabilityResponse>> getFinanceLiability(String stock, String quarter) {
        // This maps onto fetchBalanceSheetChart.
        return observe(this.mBaseServices.fetchBalanceSheetChart(stock, quarter));
    }
    /**
     * The three-argument overload selects the balance sheet text endpoint.
     */
    public Observable<BaseResponse<FinanceLiabilityTextResponse>> getFinanceLiability(String stock, String quarter, String periodtype) {
        // This maps onto fetchBalanceSheetText.
        return observe(this.mBaseServices.fetchBalanceSheetText(stock, quarter, periodtype));
    }
    /**
     * The item argument picks which valuation data is requested, and it is forwarded as the item
     * query.
     */
    public Observable<BaseResponse<ValuationResponse>> getValuationData(String market, String stockSecuCode, String item) {
        // The stockSecuCode is sent under the query name code.
        return observe(this.mBaseServices.fetchValuationData(market, stockSecuCode, item));
    }
    /**
     * This is the only wrapper here named query rather than get. It takes one stock key.
     */
    public Observable<BaseResponse<MainbusinessResponse>> queryMainBusiness(String stock){
        // This maps onto the v2 main_business endpoint.
        return observe(this.mBaseServices.fetchMainBusiness(stock));
    }
    /**
     * The stock argument is sent as unique_secu_code.
     */
    public Observable<BaseResponse<StockWiki>> getStockWiki(String stock){
        // This returns a StockWiki bean inside BaseResponse rather than a response class.
        return observe(this.mBaseServices.fetchStockWiki(stock));
    }

    /**
     * This has no parameters and fetches the commodity list.
     */
    public Observable<BaseResponse<CommodityResponse>> getCommodityList() {
        // Every call issues the same request.
        return observe(this.mBaseServices.fetchCommodityList());
    }


    /**
     * The stock must not be null, because its getMarket, getId and getName are read immediately.
     */
    public Observable<BaseResponse<EtfLearningResponse>> getEtfLearning(Stock stock){
        // The values are passed in order as market, etf_code and etf_name. Each getter's result is
        // sent as returned, and a null value drops its query parameter.
        return observe(this.mBaseServices.fetchEtfLearning(stock.getMarket(), stock.getId(), stock.getName()));
    }

    /**
     * The request body is built here as a map that Gson turns into JSON, because fetchMonthlyStock
     * takes a raw RequestBody body rather than a typed bean. The keys "market" and "stockCode" are the
     * JSON field names, so renaming them changes the request.
     */
    public Observable<BaseResponse<IsMonthlyStockResponse>> isMonthlyStock(String stockMarket, String stockCode){
        // A HashMap gives no key order, so the JSON fields may appear in any order. That does not
        // matter for a JSON object.
        HashMap<String, Object> body = new HashMap<>();
        // The stockMarket argument becomes the market field.
        body.put("market", stockMarket);
        // The stockCode argument becomes the stockCode field.
        body.put("stockCode", stockCode);
        // Gson serializes the map to a JSON object string. For example, market HK and code 00700
        // give a two-field object with those string values. Gson omits null map values by default,
        // so a null argument leaves its field out.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson()
                .toJson(body));
        // The hand-built body is posted to the trade_center endpoint.
        return observe(this.mBaseServices.fetchMonthlyStock(requestBody));
    }
    /**
     * The int type is always sent as a query value.
     */
    public Observable<BaseResponse<EconomicResponse>> getStockBrokerList(String market, String stockSecuCode, int type){
        // The stockSecuCode is sent as the symbol query.
        return observe(this.mBaseServices.fetchBrokerList(market, stockSecuCode, type));
    }

    /**
     * Callers pass the cursor and direction, but not the page size.
     */
    public Observable<BaseResponse<EconomicHistoryResponse>> getStockBrokerHistory(String market, String stockSecuCode,
                                                                                   String brokerCode, String nextPageRef, String direction){
        // The literal "60" fills the size query on every call, so each page asks for 60 rows.
        return observe(this.mBaseServices.fetchBrokerHistory(market, stockSecuCode,
                brokerCode, nextPageRef, "60", direction));
    }

    /**
     * Despite its name, this fetches the broker release list keyed by version, not the per-stock
     * broker list that getStockBrokerList returns.
     */
    public Observable<BaseResponse<BrokerReleaseListResponse>> getBrokerList(int version){
        // This maps onto fetchBrokerReleaseList.
        return observe(this.mBaseServices.fetchBrokerReleaseList(version));
    }

    /**
     * This fetches the stock detail for one stock key.
     */
    public Observable<BaseResponse<ProfileDetailResponse>> getProfileDetail(String stock){
        // This maps onto fetchProfileDetail.
        return observe(this.mBaseServices.fetchProfileDetail(stock));
    }
    /**
     * The stocks string is sent as the plural stocks query.
     */
    public Observable<BaseResponse<WarrantProfileResponse>> getWarrantProfile(String stocks){
        // This maps onto fetchWarrantProfile and returns WarrantProfileResponse.
        return observe(this.mBaseServices.fetchWarrantProfile(stocks));
    }

}
