/*
 * Holds one extended-session snapshot as public fields, each with a getter that returns the field
 * unchanged; unlike QuoteData it carries no open, previous close or average price.
 */
package com.yx.quote.domainmodel.model.quote.data;

/**
 * Quote of an extended (pre/after-hours or overnight) session.
 */
public class SimpleQuoteData {

    public long time;
    public double now;
    public double high;
    public double low;
    public double change;
    public double roc;
    public long volume;
    public double amount;
    /**
     * An int code read back by getTrading_status; nothing here maps its values.
     */
    public int trading_status;

    public long getTime() {
        return time;
    }

    public double getNow() {
        return now;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getChange() {
        return change;
    }

    public double getRoc() {
        return roc;
    }

    public long getVolume() {
        return volume;
    }

    public double getAmount() {
        return amount;
    }

    public int getTrading_status() {
        return trading_status;
    }
}
