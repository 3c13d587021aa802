/*
 * Paged response of signal rows. Each ListBean pairs a SignalBean with a TopBean. Both carry a
 * market, a symbol and a name, and the signal also adds an indicator name and a latest time. Two
 * paging markers, a sequence number and a Unix time, come back with a hasMore flag. All fields are
 * public and also have getters.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class PbSignalResponse implements Serializable {
    public List<ListBean> list;
    /**
     * The two next-page markers are carried only; this class does not use them to fetch or compare
     * pages.
     */
    public long nextPageSeqNum;
    public long nextPageUnixTime;
    /**
     * hasMore is a primitive boolean, so it reads false when absent.
     */
    public boolean hasMore;

    public List<ListBean> getList() {
        return list;
    }

    public long getNextPageSeqNum() {
        return nextPageSeqNum;
    }

    public long getNextPageUnixTime() {
        return nextPageUnixTime;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Either bean in a row may be null. The getters return the fields as they are, with no
     * fallback.
     */
    public static class ListBean implements Serializable {
        public SignalBean signal;
        public TopBean top;

        public SignalBean getSignal() {
            return signal;
        }

        public TopBean getTop() {
            return top;
        }
    }

    public static class SignalBean implements Serializable {
        public String market;
        public String symbol;
        public String name;
        public String indicatorsName;
        /**
         * A long with no unit or zone applied in this class; any formatting is done elsewhere.
         */
        public long latestTime;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public String getIndicatorsName() {
            return indicatorsName;
        }

        public long getLatestTime() {
            return latestTime;
        }
    }

    /**
     * TopBean repeats SignalBean's first three fields but has no indicator or time.
     */
    public static class TopBean implements Serializable {
        public String market;
        public String symbol;
        public String name;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }
    }
}
