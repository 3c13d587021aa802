package com.yx.quote.domainmodel.model.quote.data;

/**
 * A small intraday trend line of a security (watchlist sparkline).
 */
public class TrendData {

    public com.yx.quote.domainmodel.model.Stock stock;
    public double pclose;
    public java.util.List<TimeSharingData> datas;

    public com.yx.quote.domainmodel.model.Stock getStock() {
        return stock;
    }

    public double getPclose() {
        return pclose;
    }

    public java.util.List<TimeSharingData> getDatas() {
        return datas;
    }

    public static TrendData buildInstance(com.yx.quote.domainmodel.model.Stock stock, java.util.List<TimeSharingData> datas) {
        TrendData data = new TrendData();
        data.stock = stock;
        data.pclose = datas == null || datas.isEmpty() ? 0 : datas.get(0).pclose;
        data.datas = datas;
        return data;
    }
}
