/*
 * Paged response of dated rows, each holding a date, a ratio and a price as long values, beside a
 * price base and the paging fields nextPageRef and hasMore. Its shape matches GGTHoldRatioResponse
 * field for field.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class SellingRatioResponse implements Serializable {
    private long nextPageRef;
    private int priceBase;
    private boolean hasMore;
    private List<ListBean> list;

    /**
     * The paging marker is carried only; this class does not read it.
     */
    public long getNextPageRef() {
        return nextPageRef;
    }

    public int getPriceBase() {
        return priceBase;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private long date;
        /**
         * Ratio and price are longs, and this class does not divide them by priceBase.
         */
        private long ratio;
        private long price;

        public long getDate() {
            return date;
        }

        public long getRatio() {
            return ratio;
        }

        public long getPrice() {
            return price;
        }
    }
}
