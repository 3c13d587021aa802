/*
 * Holds one source currency and one target currency as two text fields. Nothing here checks that
 * the codes are valid or that they differ.
 */
package com.fentalor.stock.module.trade.api.response;

/**
 * One currency pair that may be exchanged.
 */
public class ExchangeRateResp {
    private String sourceCurrency;
    private String targetCurrency;

    public String getSourceCurrency() { return sourceCurrency; }
    public void setSourceCurrency(String sourceCurrency) { this.sourceCurrency = sourceCurrency; }
    public String getTargetCurrency() { return targetCurrency; }
    public void setTargetCurrency(String targetCurrency) { this.targetCurrency = targetCurrency; }
}
