/*
 * Holds one list of crypto levels; each level keeps a bid and an ask as doubles and, separately,
 * as strings, and each getter returns its field unchanged.
 */
package com.yx.quote.domainmodel.model.quote.data;

import java.util.List;

/**
 * Order-book levels of a crypto; prices and sizes come as numbers and as the server's text.
 */
public class CryptosPositionQuoteData {

    public List<CryptosPositionItem> position_list;

    public List<CryptosPositionItem> getPosition_list() {
        return position_list;
    }

    /**
     * One crypto level.
     */
    public static class CryptosPositionItem {

        /**
         * An unset double reads 0.0, so these fields alone cannot tell a missing side apart from a
         * zero price or size.
         */
        public double bid_price;
        public double bid_size;
        public double ask_price;
        public double ask_size;
        /**
         * The string forms are separate fields; nothing here keeps them in step with the doubles,
         * and an unset one is null.
         */
        public String bid_price_str;
        public String bid_size_str;
        public String ask_price_str;
        public String ask_size_str;

        public double getBid_price() {
            return bid_price;
        }

        public double getBid_size() {
            return bid_size;
        }

        public double getAsk_price() {
            return ask_price;
        }

        public double getAsk_size() {
            return ask_size;
        }

        public String getBid_price_str() {
            return bid_price_str;
        }

        public String getBid_size_str() {
            return bid_size_str;
        }

        public String getAsk_price_str() {
            return ask_price_str;
        }

        public String getAsk_size_str() {
            return ask_size_str;
        }
    }
}
