/*
 * Declares GET endpoints for a stock's company profile, dividend record, announcements and
 * financial statements in the Retrofit interface AshareService. Each is exposed through a public
 * method that wraps the service call with the base class's observe. Every public method is a thin
 * pass-through: arguments go unchanged into @Query parameters and the result is an RxJava
 * Observable of BaseResponse. The chart and finance-indicator queries come in pairs: a
 * one-argument overload that fixes quarter to the string "4", and a two-argument overload that
 * takes the caller's quarter.
 */
package com.yx.basic.model.http.api.ashare;

import retrofit2.http.Headers;

import com.yx.basic.model.http.api.ashare.response.AShareFinanceCashListResponse;
import com.yx.basic.model.http.api.ashare.response.AShareFinanceIncomeListResponse;
import com.yx.basic.model.http.api.ashare.response.AShareFinanceLiabilityListResponse;
import com.yx.basic.model.http.api.ashare.response.AshareDividendResponse;
import com.yx.basic.model.http.api.ashare.response.AshareFinanceCashChartResponse;
import com.yx.basic.model.http.api.ashare.response.AshareFinanceIncomeChartResponse;
import com.yx.basic.model.http.api.ashare.response.AshareFinanceLiabilityChartResponse;
import com.yx.basic.model.http.api.ashare.response.AshareFinanceResponse;
import com.yx.basic.model.http.api.ashare.response.AshareNoticeResponse;
import com.yx.basic.model.http.api.ashare.response.AshareProfileResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class AshareHttpLoader extends BaseLoader<AshareHttpLoader.AshareService> {
    /**
     * All nine endpoints send the same Content-Type and Domain-Name headers, and every one takes
     * stock as a query parameter.
     */
    interface AshareService {
        @GET("/news-basicinfo/api/v1/a/companyprofile")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AshareProfileResponse>> fetchProfile(@Query("stock") String stock);

        /**
         * The brief list endpoints take quarter as a String and receive it exactly as the caller
         * passed it.
         */
        @GET("/financial-service/api/v1/a/incomestatementbrief")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AShareFinanceIncomeListResponse>> fetchIncomeList(@Query("stock") String stock,
                                                                                  @Query("quarter") String quarter);

        @GET("/financial-service/api/v1/a/cashflowbrief")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AShareFinanceCashListResponse>> fetchCashList(@Query("stock") String stock,
                                                                              @Query("quarter") String quarter);

        /**
         * Marked deprecated, as is getStockFinance(String), which calls it.
         * getStockFinance(String, String) calls it too but carries no such mark.
         */
        @Deprecated
        @GET("/news-basicinfo/api/v1/a/financeindicators")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AshareFinanceResponse>> fetchFinanceIndicators(@Query("stock") String stock,
                                                                               @Query("quarter") String quarter);

        @GET("/news-basicinfo/api/v1/a/dividendrecord")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AshareDividendResponse>> fetchDividend(@Query("stock") String stock);

        /**
         * type, index and num are ints written into query parameters of the same names, and
         * nothing in this class limits their range.
         */
        @GET("/news-basicinfo/api/v1/a/announcement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AshareNoticeResponse>> fetchNotice(@Query("stock") String stock,
                                                                   @Query("type") int type,
                                                                   @Query("index") int index,
                                                                   @Query("num") int num);

        @GET("/financial-service/api/v1/a/balancesheetbrief")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AShareFinanceLiabilityListResponse>> fetchLiabilityList(@Query("stock") String stock,
                                                                                        @Query("quarter") String quarter);
        /**
         * The three chart endpoints share the same (stock, quarter) shape, and each is reached
         * through two overloads below.
         */
        @GET("/financial-service/api/v1/a/balancesheetchart")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AshareFinanceLiabilityChartResponse>> fetchLiabilityChart(@Query("stock") String stock,
                                                                                          @Query("quarter") String quarter);
        @GET("/financial-service/api/v1/a/cashflowchart")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AshareFinanceCashChartResponse>> fetchCashChart(@Query("stock") String stock,
                                                                                @Query("quarter") String quarter);
        @GET("/financial-service/api/v1/a/incomestatementchart")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<AshareFinanceIncomeChartResponse>> fetchIncomeChart(@Query("stock") String stock,
                                                                                    @Query("quarter") String quarter);
    }

    /**
     * Sends the same request as getStockFinance(stock, "4").
     */
    @Deprecated
    public Observable<BaseResponse<AshareFinanceResponse>> getStockFinance(String stock) {
        return observe(mBaseServices.fetchFinanceIndicators(stock, "4"));
    }

    /**
     * The list methods have no one-argument form, so the caller must always supply quarter.
     */
    public Observable<BaseResponse<AShareFinanceIncomeListResponse>> getFinanceIncomeList(String stock, String quarter) {
        return observe(mBaseServices.fetchIncomeList(stock, quarter));
    }

    public Observable<BaseResponse<AShareFinanceCashListResponse>> getFinanceCashList(String stock, String quarter) {
        return observe(mBaseServices.fetchCashList(stock, quarter));
    }

    public Observable<BaseResponse<AShareFinanceLiabilityListResponse>> getFinanceLiabilityList(String stock, String quarter) {
        return observe(mBaseServices.fetchLiabilityList(stock, quarter));
    }
    /**
     * Sends the same request as getFinanceLiability(stock, "4"). The one-argument cash and income
     * methods below follow the same pattern with their own chart endpoints.
     */
    public Observable<BaseResponse<AshareFinanceLiabilityChartResponse>> getFinanceLiability(String stock) {
        return observe(mBaseServices.fetchLiabilityChart(stock, "4"));
    }
    public Observable<BaseResponse<AshareFinanceCashChartResponse>> getFinanceCash(String stock) {
        return observe(mBaseServices.fetchCashChart(stock, "4"));
    }
    public Observable<BaseResponse<AshareFinanceIncomeChartResponse>> getFinanceIncome(String stock) {
        return observe(mBaseServices.fetchIncomeChart(stock, "4"));
    }

    public Observable<BaseResponse<AshareFinanceLiabilityChartResponse>> getFinanceLiability(String stock, String quarter) {
        return observe(mBaseServices.fetchLiabilityChart(stock, quarter));
    }
    public Observable<BaseResponse<AshareFinanceCashChartResponse>> getFinanceCash(String stock, String quarter) {
        return observe(mBaseServices.fetchCashChart(stock, quarter));
    }
    public Observable<BaseResponse<AshareFinanceIncomeChartResponse>> getFinanceIncome(String stock, String quarter) {
        return observe(mBaseServices.fetchIncomeChart(stock, quarter));
    }

    public Observable<BaseResponse<AshareDividendResponse>> getStockDividend(String stock) {
        return observe(mBaseServices.fetchDividend(stock));
    }

    /**
     * Arguments are handed to fetchNotice in its parameter order. Since index and num are both
     * ints, swapping them here would still compile and would quietly change the request.
     */
    public Observable<BaseResponse<AshareNoticeResponse>> getStockNotice(String stock,
                                                                         int type,
                                                                         int index,
                                                                         int num) {
        return observe(mBaseServices.fetchNotice(stock, type, index, num));
    }

    /**
     * Two-argument form of the indicator query. It is not marked deprecated, though the service
     * method it calls is.
     */
    public Observable<BaseResponse<AshareFinanceResponse>> getStockFinance(String stock, String quarter) {
        return observe(mBaseServices.fetchFinanceIndicators(stock, quarter));
    }

    /**
     * Profile and dividend queries take only stock, so they have no quarter overloads.
     */
    public Observable<BaseResponse<AshareProfileResponse>> getStockProfile(String stock) {
        return observe(mBaseServices.fetchProfile(stock));
    }
}
