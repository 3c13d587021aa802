package com.yx.quote.domainmodel.model.quote.data.secu.bean;

/**
 * The A or H share of the same company.
 */
public class AHStockData {

    public com.yx.quote.domainmodel.model.Stock secu;
    public double now;
    public double premium;

    public com.yx.quote.domainmodel.model.Stock getSecu() {
        return secu;
    }

    public double getNow() {
        return now;
    }

    public double getPremium() {
        return premium;
    }
}
