/*
 * Holds the broker lists of one stock: EconomicBuySellFragment shows bList as the buy column and
 * sList as the sell column. Either list may be null, and latestTime is a String here, not a long
 * as in the history response.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class EconomicResponse implements Serializable {
    private String latestTime;
    private List<Economic> bList;
    private List<Economic> sList;

    public List<Economic> getbList() {
        return bList;
    }

    public List<Economic> getsList() {
        return sList;
    }

    public String getLatestTime() {
        return latestTime;
    }

    /**
     * A broker code and its volume; the code is the key that the fragments pass to BrokerManager
     * to look up a short name.
     */
    public static class Economic implements Serializable {
        private String brokerCode;
        private long holdVolume;

        public String getBrokerCode() {
            return brokerCode;
        }

        public long getHoldVolume() {
            return holdVolume;
        }
    }
}
