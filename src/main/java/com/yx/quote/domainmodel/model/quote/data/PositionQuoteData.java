package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Order-book levels of a security.
 */
public class PositionQuoteData {

    public List<PositionItem> position_list;

    public List<PositionItem> getPosition_list() {
        return position_list;
    }

    /**
     * One level: best bid and ask price and size, and (HK level 3) how many orders make them up.
     */
    public static class PositionItem {

        public double bid_price;
        public long bid_size;
        public double ask_price;
        public long ask_size;
        public int bid_count;
        public int ask_count;

        public double getBid_price() {
            return bid_price;
        }

        public long getBid_size() {
            return bid_size;
        }

        public double getAsk_price() {
            return ask_price;
        }

        public long getAsk_size() {
            return ask_size;
        }

        public int getBid_count() {
            return bid_count;
        }

        public int getAsk_count() {
            return ask_count;
        }
    }
}
