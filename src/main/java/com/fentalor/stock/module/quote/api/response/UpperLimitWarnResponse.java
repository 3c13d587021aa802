/*
 * Response for an upper-limit warning page. It holds one priceBase and a list of records, each
 * with a name, code, market, trade day text, hold volume and ratio. It pairs with
 * UpperLimitWarnRequest.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class UpperLimitWarnResponse implements Serializable {
    /**
     * Shared by all records; this class does not scale holdVolume or ratio by it.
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
        /**
         * The trade day is kept as text and is not parsed in this class.
         */
        private String tradeDay;
        private double holdVolume;
        private double ratio;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getMarket() {
            return market;
        }

        public String getTradeDay() {
            return tradeDay;
        }

        public double getHoldVolume() {
            return holdVolume;
        }

        public double getRatio() {
            return ratio;
        }
    }

    /**
     * Adds no fields. As a RecordsBean subtype, it can sit at the end of the records list and be
     * told apart by its class; its inherited values stay null or zero.
     */
    public static class Footer extends RecordsBean {
    }
}
