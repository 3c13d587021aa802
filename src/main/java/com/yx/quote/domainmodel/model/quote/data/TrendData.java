/*
 * Pairs a security with its intraday minutes for a small trend line. buildInstance is the only
 * builder shown: it stores the list as given and takes the previous close from its first minute.
 */
package com.yx.quote.domainmodel.model.quote.data;

import com.yx.quote.domainmodel.model.Stock;
import java.util.List;

/**
 * A small intraday trend line of a security (watchlist sparkline).
 */
public class TrendData {

    public Stock stock;
    public double pclose;
    public List<TimeSharingData> datas;
    /**
     * Not set by buildInstance, so it stays 0.0 until a caller assigns it.
     */
    public double latestPrice;

    public Stock getStock() {
        return stock;
    }

    public double getPclose() {
        return pclose;
    }

    public List<TimeSharingData> getDatas() {
        return datas;
    }

    public double getLatestPrice() {
        return latestPrice;
    }

    public static TrendData buildInstance(Stock stock, List<TimeSharingData> datas) {
        TrendData data = new TrendData();
        data.stock = stock;
        // A null or empty list gives a previous close of 0; otherwise the first minute's pclose is
        // used, so a list starting with pclose 312.4 yields 312.4.
        data.pclose = datas == null || datas.isEmpty() ? 0 : datas.get(0).pclose;
        data.datas = datas;
        return data;
    }
}
