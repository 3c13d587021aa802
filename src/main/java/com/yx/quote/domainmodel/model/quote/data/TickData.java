package com.yx.quote.domainmodel.model.quote.data;

/**
 * One trade tick.
 */
public class TickData {

    public long key;
    public long seqId;
    public long time;
    public double price;
    public long volume;
    public int direct;

    public long getKey() {
        return key;
    }

    public long getSeqId() {
        return seqId;
    }

    public long getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }

    public int getDirect() {
        return direct;
    }
}
