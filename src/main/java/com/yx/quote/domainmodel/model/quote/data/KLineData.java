/*
 * One bar as a record of public fields with a getter each; nothing here computes one field from
 * another, and unset fields read 0.
 */
package com.yx.quote.domainmodel.model.quote.data;

/**
 * One K-line bar.
 */
public class KLineData {

    public long time;
    public double open;
    public double close;
    public double high;
    public double low;
    public double avg;
    public long volume;
    public double amount;
    public double turnover_rate;
    /**
     * post_amount and post_volume are fields of their own, apart from amount and volume; the
     * volume fields are long and the amounts double.
     */
    public double post_amount;
    public long post_volume;
    public double pclose;
    /**
     * roc is stored as given; no code here derives it from close and pclose.
     */
    public double roc;
    public double impliedVolatility;

    public long getTime() {
        return time;
    }

    public double getOpen() {
        return open;
    }

    public double getClose() {
        return close;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getAvg() {
        return avg;
    }

    public long getVolume() {
        return volume;
    }

    public double getAmount() {
        return amount;
    }

    public double getTurnover_rate() {
        return turnover_rate;
    }

    public double getPost_amount() {
        return post_amount;
    }

    public long getPost_volume() {
        return post_volume;
    }

    public double getPclose() {
        return pclose;
    }

    public double getRoc() {
        return roc;
    }

    public double getImpliedVolatility() {
        return impliedVolatility;
    }
}
