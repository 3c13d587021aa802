/*
 * Holds day totals and a list of per-price rows, each row carrying its own priceBase beside the
 * one on the whole; only some fields have getters, and the rest are read directly.
 */
package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Trades of the day grouped by price.
 */
public class DealStaticsData {

    public int priceBase;
    public long totalTradeVol;
    public long totalTradeCount;
    public long totalBidCount;
    public long totalAskCount;
    public long totalBothCount;
    /**
     * avgTradePrice is stored as given, not computed here from priceData.
     */
    public double avgTradePrice;
    public List<PriceData> priceData;

    public int getPriceBase() {
        return priceBase;
    }

    /**
     * Trades at one price.
     */
    public static class PriceData {

        public int priceBase;
        public double tradePrice;
        public long volume;
        public long bidSize;
        public long askSize;
        public long bothSize;
        /**
         * rate has no getter; nothing here makes the rows' rates add up to any total.
         */
        public double rate;

        public int getPriceBase() {
            return priceBase;
        }

        public double getTradePrice() {
            return tradePrice;
        }

        public long getVolume() {
            return volume;
        }

        public long getBidSize() {
            return bidSize;
        }

        public long getAskSize() {
            return askSize;
        }

        public long getBothSize() {
            return bothSize;
        }
    }
}
