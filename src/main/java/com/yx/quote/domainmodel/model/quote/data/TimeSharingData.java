/*
 * Holds the price, average, volume, amount and previous close of one minute as public fields with
 * plain getters.
 */
package com.yx.quote.domainmodel.model.quote.data;

/**
 * One minute of a time-sharing chart.
 */
public class TimeSharingData {

    public long time;
    public double price;
    public double avg;
    public long volume;
    public double amount;
    /**
     * Carried on every minute; TrendData.buildInstance reads it from the first minute only.
     */
    public double pclose;

    public long getTime() {
        return time;
    }

    public double getPrice() {
        return price;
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

    public double getPclose() {
        return pclose;
    }
}
