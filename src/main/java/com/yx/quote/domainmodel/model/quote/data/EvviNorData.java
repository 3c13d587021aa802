package com.yx.quote.domainmodel.model.quote.data;

/**
 * Net inflow at one time of day.
 */
public class EvviNorData implements Comparable<EvviNorData> {

    public long time;
    public double netin;

    public long getTime() {
        return time;
    }

    public double getNetin() {
        return netin;
    }

    /** Ordered by net inflow. */
    @Override
    public int compareTo(EvviNorData other) {
        return Double.compare(netin, other.netin);
    }
}
