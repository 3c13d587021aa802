package com.yx.quote.conduct.http.api.response;

/**
 * K-line bars of one security.
 */
public class KLineResponse {

    public String market;
    public String code;
    public int price_base;
    public java.util.List<com.yx.quote.domainmodel.model.quote.data.KLineData> list;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public int getPrice_base() {
        return price_base;
    }

    public java.util.List<com.yx.quote.domainmodel.model.quote.data.KLineData> getList() {
        return list;
    }

    public java.util.List<com.yx.quote.domainmodel.model.quote.data.KLineData> toKLineDatas() {
        return list == null ? new java.util.ArrayList<>() : list;
    }
}
