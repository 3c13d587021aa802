package com.yx.quote.domainmodel.model.quote.data;

/**
 * One trade tick.
 */
public class TickData {

    public long seqId;
    public long time;
    public double price;
    public long volume;
    public int direct;

    /** "time-seqId": a tick's identity, ordered by time, then by sequence. */
    public String getKey() {
        return time + "-" + seqId;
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
