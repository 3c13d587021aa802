package com.yx.quote.domainmodel.model.quote.data;

/**
 * Order-book levels of a security.
 */
public class PositionQuoteData {

    public java.util.List<PositionItem> position_list;

    public java.util.List<PositionItem> getPosition_list() {
        return position_list;
    }

    /**
     * One level: best bid and ask price and size.
     */
    public static class PositionItem {

        public double bid_price;
        public long bid_size;
        public int bid_count;
        public double ask_price;
        public long ask_size;
        public int ask_count;

        public double getBid_price() {
            return bid_price;
        }

        public long getBid_size() {
            return bid_size;
        }

        public int getBid_count() {
            return bid_count;
        }

        public double getAsk_price() {
            return ask_price;
        }

        public long getAsk_size() {
            return ask_size;
        }

        public int getAsk_count() {
            return ask_count;
        }
    }
}
