/*
 * Holds the K-line bars of one security by market and code, together with price_base as the reply
 * gives it.
 */
package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.KLineData;
import java.util.ArrayList;
import java.util.List;

/**
 * K-line bars of one security.
 */
public class KLineResponse {

    public String market;
    public String code;
    public int price_base;
    public List<KLineData> list;

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public int getPrice_base() {
        return price_base;
    }

    public List<KLineData> getList() {
        return list;
    }

    /**
     * Returns a new empty list when list is null, so callers can iterate without checking.
     * Otherwise it returns the same list object, so changes to the result also change the
     * response.
     */
    public List<KLineData> toKLineDatas() {
        return list == null ? new ArrayList<>() : list;
    }
}
