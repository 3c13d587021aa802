package com.yx.basic.model.http.api.option;

import com.yx.basic.model.http.api.option.request.OptionProfitLossRequest;
import com.yx.basic.model.http.api.option.response.OptionCalculatorResp;
import com.yx.basic.model.http.api.option.response.OptionProfitLossResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The option analysis of the stock detail page: profit-and-loss curves of option legs, and the
 * price calculator (theoretical price and greeks). The paths are not named in the first commit
 * and were chosen here, beside the other quote-analysis services.
 */
public class OptionAnalyzeHttpLoader extends BaseLoader<OptionAnalyzeHttpLoader.OptionAnalyzeApi> {

    public interface OptionAnalyzeApi {
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @POST("/quotes-analysis-app/api/v1/option/profitloss")
        Observable<BaseResponse<OptionProfitLossResponse>> fetchProfitLoss(@Body OptionProfitLossRequest request);

        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        @GET("/quotes-analysis-app/api/v1/option/calculator")
        Observable<BaseResponse<OptionCalculatorResp>> fetchCalculator(@Query("strikePrice") long strikePrice,
                                                                       @Query("price") long price,
                                                                       @Query("impliedVolatility") double impliedVolatility,
                                                                       @Query("interestRate") double interestRate,
                                                                       @Query("call") boolean call,
                                                                       @Query("days") long days,
                                                                       @Query("american") boolean american);
    }

    public Observable<BaseResponse<OptionProfitLossResponse>> queryOptionProfitLoss(OptionProfitLossRequest request) {
        return observe(mBaseServices.fetchProfitLoss(request));
    }

    /** Prices go as integers scaled by 10000; volatility and rate as the percents the user typed. */
    public Observable<BaseResponse<OptionCalculatorResp>> requestOptionCal(long strikePrice, long price, double impliedVolatility,
                                                                          double interestRate, boolean call, long days, boolean american) {
        return observe(mBaseServices.fetchCalculator(strikePrice, price, impliedVolatility, interestRate, call, days, american));
    }
}
