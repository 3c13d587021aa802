package com.fentalor.stock.module.quote.monitor.api.request;

import java.io.Serializable;
import java.util.List;

/**
 * Request body for a signal list query: market and monitor type, page size, the seqNum and
 * unixTime pair, a monitor id and stock ids. The constructor sets every field, and the class has
 * no accessors.
 */
public class SignalListRequestBody implements Serializable {
    private int marketType;
    private int monitorType;
    private int size;
    private long seqNum;
    private long unixTime;
    private String monitorId;
    private List<String> stockIds;

    /**
     * Stores each argument as given; stockIds is kept by reference, not copied.
     */
    public SignalListRequestBody(int marketType, int monitorType, int size, long seqNum, long unixTime, String monitorId, List<String> stockIds) {
        this.marketType = marketType;
        this.monitorType = monitorType;
        this.size = size;
        this.seqNum = seqNum;
        this.unixTime = unixTime;
        this.monitorId = monitorId;
        this.stockIds = stockIds;
    }
}
