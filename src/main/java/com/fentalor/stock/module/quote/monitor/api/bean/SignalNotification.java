/*
 * One signal entry of a signal list: which signal it is, the stock it fired on, a colour, a
 * description, and its sequence number and time. All fields are read-only.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import java.io.Serializable;

public class SignalNotification implements Serializable {
    private int signalId;
    private String signalName;
    private String stockCode;
    private String stockName;
    private int color;
    private String describe;
    /**
     * seqNum and unixTime are longs, the same types SignalListRequestBody takes for its fields of
     * these names.
     */
    private long seqNum;
    private long unixTime;

    public int getSignalId() {
        return signalId;
    }

    public String getSignalName() {
        return signalName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public int getColor() {
        return color;
    }

    public String getDescribe() {
        return describe;
    }

    public long getSeqNum() {
        return seqNum;
    }

    public long getUnixTime() {
        return unixTime;
    }
}
