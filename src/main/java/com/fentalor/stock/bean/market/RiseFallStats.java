package com.fentalor.stock.bean.market;

/**
 * A market's breadth: how many stocks rise, fall, hit either limit, stay flat or are suspended.
 */
public class RiseFallStats extends TaggedItem {

    private int riseCount;
    private int fallCount;
    private int riseLimitCount;
    private int fallLimitCount;
    private int upCount;
    private int suspendCount;

    public int getRiseCount() {
        return riseCount;
    }

    public int getFallCount() {
        return fallCount;
    }

    public int getRiseLimitCount() {
        return riseLimitCount;
    }

    public int getFallLimitCount() {
        return fallLimitCount;
    }

    /** Stocks that stay flat. */
    public int getUpCount() {
        return upCount;
    }

    public int getSuspendCount() {
        return suspendCount;
    }
}
