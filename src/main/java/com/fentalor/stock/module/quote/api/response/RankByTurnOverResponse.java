/*
 * Response for a turnover ranking page. It holds one priceBase and a list of records, each with a
 * name, code, market, and bid, ask, total and net flow values as doubles. It pairs with
 * RankByTurnOverRequest, which builds the offset from a page index.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class RankByTurnOverResponse implements Serializable {
    /**
     * Shared by all records; no scaling by it happens in this class.
     */
    private int priceBase;
    private List<RecordsBean> records;

    public int getPriceBase() {
        return priceBase;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean implements Serializable {
        private String name;
        private String code;
        private String market;
        private double bid;
        private double ask;
        private double total;
        /**
         * Net flow is stored as sent. This class does not derive it from bid and ask.
         */
        private double netFlow;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getMarket() {
            return market;
        }

        public double getBid() {
            return bid;
        }

        public double getAsk() {
            return ask;
        }

        public double getTotal() {
            return total;
        }

        public double getNetFlow() {
            return netFlow;
        }
    }

    /**
     * Adds no fields. As a RecordsBean subtype, it can share the records list and be told apart by
     * its class. Its inherited values stay null or zero, so code that reads values should check
     * for it first.
     */
    public static class NoMoreItem extends RecordsBean {
    }
}
