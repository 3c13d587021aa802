/*
 * Holds a cross-listed counterpart's last price and premium; besides secu, as in AHStockData, it
 * carries a second Stock field, stock, each with a plain getter.
 */
package com.yx.quote.domainmodel.model.quote.data.secu.bean;

/**
 * The ADR of an HK stock, or its HK share.
 */
public class ADRHStockData {

    public com.yx.quote.domainmodel.model.Stock secu;
    public com.yx.quote.domainmodel.model.Stock stock;
    public double now;
    public double premium;

    public com.yx.quote.domainmodel.model.Stock getSecu() {
        return secu;
    }

    public com.yx.quote.domainmodel.model.Stock getStock() {
        return stock;
    }

    public double getNow() {
        return now;
    }

    public double getPremium() {
        return premium;
    }
}
