package com.yx.quote.domainmodel.model.quote;

/**
 * Trading session of a market: status code, its text and the market time in milliseconds.
 */
public class MarketStatusInfo {
    public int status;
    public String desc;
    public long time;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
