/*
 * Response for a capital-flow ranking page. It holds one priceBase for the whole page and a list
 * of records, each with a name, code, market, volume, amount and ratio as doubles. It pairs with
 * RankByCapitolFlowsRequest.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class RankByCapitolFlowsResponse implements Serializable {
    /**
     * Shared by all records; nothing in this class scales the double values by it.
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
        private double volume;
        private double amount;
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

        public double getVolume() {
            return volume;
        }

        public double getAmount() {
            return amount;
        }

        public double getRatio() {
            return ratio;
        }
    }

    /**
     * Adds no fields. As a distinct RecordsBean subtype, it can sit in the same list as real
     * records and be told apart by its class, for example with instanceof. All its inherited
     * values stay null or zero.
     */
    public static class NoMoreItem extends RecordsBean {
    }
}
