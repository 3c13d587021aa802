package com.yx.basic.model.http.api.ashare;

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
import com.yx.basic.model.http.engine.base.BaseHttpLoader;

import qlq.yoj_2;

import rqm.crs_2;
import rqm.unb_2;

/**
 * A-share company data: profile, finance briefs and charts, dividends and announcements. Every
 * request carries the "quote_info_center" Domain-Name header.
 */
public class AshareHttpLoader extends BaseHttpLoader<AshareHttpLoader.AshareService> {
    interface AshareService {
        /**
         * Every endpoint takes the stock code as "stock"; the finance ones also take "quarter" as
         * a string.
         */
        @crs_2("/news-basicinfo/api/v1/a/companyprofile")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AshareProfileResponse>> fetchProfile(@unb_2("stock") String stock);

        @crs_2("/financial-service/api/v1/a/incomestatementbrief")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AShareFinanceIncomeListResponse>> fetchIncomeList(@unb_2("stock") String stock,
                                                                                  @unb_2("quarter") String quarter);

        @crs_2("/financial-service/api/v1/a/cashflowbrief")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AShareFinanceCashListResponse>> fetchCashList(@unb_2("stock") String stock,
                                                                              @unb_2("quarter") String quarter);

        /**
         * Only getStockFinance reaches this endpoint, and the one-argument overload is also marked
         * deprecated.
         */
        @Deprecated
        @crs_2("/news-basicinfo/api/v1/a/financeindicators")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AshareFinanceResponse>> fetchFinanceIndicators(@unb_2("stock") String stock,
                                                                               @unb_2("quarter") String quarter);

        @crs_2("/news-basicinfo/api/v1/a/dividendrecord")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AshareDividendResponse>> fetchDividend(@unb_2("stock") String stock);

        /**
         * type, index and num go through unchanged; no range or default is applied here.
         */
        @crs_2("/news-basicinfo/api/v1/a/announcement")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AshareNoticeResponse>> fetchNotice(@unb_2("stock") String stock,
                                                                   @unb_2("type") int type,
                                                                   @unb_2("index") int index,
                                                                   @unb_2("num") int num);

        @crs_2("/financial-service/api/v1/a/balancesheetbrief")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AShareFinanceLiabilityListResponse>> fetchLiabilityList(@unb_2("stock") String stock,
                                                                                        @unb_2("quarter") String quarter);
        @crs_2("/financial-service/api/v1/a/balancesheetchart")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AshareFinanceLiabilityChartResponse>> fetchLiabilityChart(@unb_2("stock") String stock,
                                                                                          @unb_2("quarter") String quarter);
        @crs_2("/financial-service/api/v1/a/cashflowchart")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AshareFinanceCashChartResponse>> fetchCashChart(@unb_2("stock") String stock,
                                                                                @unb_2("quarter") String quarter);
        @crs_2("/financial-service/api/v1/a/incomestatementchart")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<AshareFinanceIncomeChartResponse>> fetchIncomeChart(@unb_2("stock") String stock,
                                                                                    @unb_2("quarter") String quarter);
    }

    /**
     * Pins quarter to "4"; use the two-argument overload to pick another quarter.
     */
    @Deprecated
    public yoj_2<BaseResponse<AshareFinanceResponse>> getStockFinance(String stock) {
        return observe(mBaseServices.fetchFinanceIndicators(stock, "4"));
    }

    public yoj_2<BaseResponse<AShareFinanceIncomeListResponse>> getFinanceIncomeList(String stock, String quarter) {
        return observe(mBaseServices.fetchIncomeList(stock, quarter));
    }

    public yoj_2<BaseResponse<AShareFinanceCashListResponse>> getFinanceCashList(String stock, String quarter) {
        return observe(mBaseServices.fetchCashList(stock, quarter));
    }

    public yoj_2<BaseResponse<AShareFinanceLiabilityListResponse>> getFinanceLiabilityList(String stock, String quarter) {
        return observe(mBaseServices.fetchLiabilityList(stock, quarter));
    }
    /**
     * The one-argument chart getters pin quarter to "4"; the two-argument overloads below pass the
     * caller's quarter through. Keep both forms pointed at the same endpoint.
     */
    public yoj_2<BaseResponse<AshareFinanceLiabilityChartResponse>> getFinanceLiability(String stock) {
        return observe(mBaseServices.fetchLiabilityChart(stock, "4"));
    }
    public yoj_2<BaseResponse<AshareFinanceCashChartResponse>> getFinanceCash(String stock) {
        return observe(mBaseServices.fetchCashChart(stock, "4"));
    }
    public yoj_2<BaseResponse<AshareFinanceIncomeChartResponse>> getFinanceIncome(String stock) {
        return observe(mBaseServices.fetchIncomeChart(stock, "4"));
    }

    /**
     * Same liability chart endpoint as above, with the caller's quarter passed through unchanged.
     */
    public yoj_2<BaseResponse<AshareFinanceLiabilityChartResponse>> getFinanceLiability(String stock, String quarter) {
        return observe(mBaseServices.fetchLiabilityChart(stock, quarter));
    }
    public yoj_2<BaseResponse<AshareFinanceCashChartResponse>> getFinanceCash(String stock, String quarter) {
        return observe(mBaseServices.fetchCashChart(stock, quarter));
    }
    public yoj_2<BaseResponse<AshareFinanceIncomeChartResponse>> getFinanceIncome(String stock, String quarter) {
        return observe(mBaseServices.fetchIncomeChart(stock, quarter));
    }

    public yoj_2<BaseResponse<AshareDividendResponse>> getStockDividend(String stock) {
        return observe(mBaseServices.fetchDividend(stock));
    }

    /**
     * The arguments are passed straight to the announcement request, so paging depends on the
     * caller's index and num values.
     */
    public yoj_2<BaseResponse<AshareNoticeResponse>> getStockNotice(String stock,
                                                                         int type,
                                                                         int index,
                                                                         int num) {
        return observe(mBaseServices.fetchNotice(stock, type, index, num));
    }

    public yoj_2<BaseResponse<AshareFinanceResponse>> getStockFinance(String stock, String quarter) {
        return observe(mBaseServices.fetchFinanceIndicators(stock, quarter));
    }

    public yoj_2<BaseResponse<AshareProfileResponse>> getStockProfile(String stock) {
        return observe(mBaseServices.fetchProfile(stock));
    }
}
