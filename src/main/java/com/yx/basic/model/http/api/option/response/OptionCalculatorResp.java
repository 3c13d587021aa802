package com.yx.basic.model.http.api.option.response;

/**
 * The option calculator's answer: the theoretical price (scaled by 10000) and the greeks.
 */
public class OptionCalculatorResp {
    public Long theoretical_price;
    public double delta;
    public double gamma;
    public double theta;
    public double vega;
    public double rho;
}
