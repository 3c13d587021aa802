package com.yx.quote.domainmodel.model.quote.data;

/**
 * A small intraday trend line of a security (watchlist sparkline).
 */
public class TrendData {

    public String id;
    public double pclose;
    public java.util.List<TimeSharingData> datas;

    public String getId() {
        return id;
    }

    public double getPclose() {
        return pclose;
    }

    public java.util.List<TimeSharingData> getDatas() {
        return datas;
    }

    public static TrendData buildInstance(String id, double pclose, java.util.List<TimeSharingData> datas) {
        TrendData data = new TrendData();
        data.id = id;
        data.pclose = pclose;
        data.datas = datas;
        return data;
    }
}
