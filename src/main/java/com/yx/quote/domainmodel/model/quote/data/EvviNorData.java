package com.yx.quote.domainmodel.model.quote.data;

/**
 * Net inflow at one time of day.
 */
public class EvviNorData {

    public long time;
    public double netin;

    public long getTime() {
        return time;
    }

    public double getNetin() {
        return netin;
    }
}
