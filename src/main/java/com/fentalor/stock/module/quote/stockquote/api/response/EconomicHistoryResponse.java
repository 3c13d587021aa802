/*
 * Holds one page of a dated series: a latest time, a next-page reference, a price base and a list
 * of points. The top-level fields are public, so any caller can overwrite them, while each point
 * keeps private fields behind getters.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class EconomicHistoryResponse implements Serializable {
    public long latestTime;
    public String nextPageRef;
    public int priceBase;
    public List<ListBean> list;

    public long getLatestTime() {
        return latestTime;
    }

    public String getNextPageRef() {
        return nextPageRef;
    }

    public int getPriceBase() {
        return priceBase;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One point of the series as three longs; unset values read as 0, never null.
     */
    public static class ListBean implements Serializable {
        private long date;
        private long holdVolume;
        private long price;

        public long getDate() {
            return date;
        }

        public long getHoldVolume() {
            return holdVolume;
        }

        public long getPrice() {
            return price;
        }
    }
}
