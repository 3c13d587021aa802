/*
 * Holds a related security with its last price and rate of change, the same shape as
 * QuoteData.RelativeStockData.
 */
package com.yx.quote.domainmodel.model.quote.data.secu.bean;

/**
 * A related security.
 */
public class RelativeStockData {

    public com.yx.quote.domainmodel.model.Stock stock;
    public double now;
    public double roc;

    public com.yx.quote.domainmodel.model.Stock getStock() {
        return stock;
    }

    public double getNow() {
        return now;
    }

    public double getRoc() {
        return roc;
    }
}
