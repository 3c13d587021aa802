/*
 * Holds a list of per-exchange rows; each row carries its own priceBase, volume and amount, bid,
 * ask and both sizes, and two rates, each stored as given.
 */
package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Trades of the day grouped by exchange (US).
 */
public class DealStaticsExchangeData {

    /**
     * Unset, the list is null, so a reader has to check it before iterating.
     */
    public List<ExchangeData> list;

    public List<ExchangeData> getList() {
        return list;
    }

    /**
     * Trades on one exchange.
     */
    public static class ExchangeData {

        public String exchange;
        public int priceBase;
        public long volume;
        public double amount;
        public long bidSize;
        public long askSize;
        public long bothSize;
        /**
         * volRate and amtRate have no getters; read the public fields.
         */
        public double volRate;
        public double amtRate;

        public String getExchange() {
            return exchange;
        }

        public int getPriceBase() {
            return priceBase;
        }

        public long getVolume() {
            return volume;
        }

        public double getAmount() {
            return amount;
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
