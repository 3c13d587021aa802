/*
 * Response listing trade days for a TradeDayRequest. Each TradeDay holds a raw date, a display
 * date and a date suffix, and the class exposes each field under more than one getter name.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class TradeDayResponse implements Serializable {
    private List<TradeDay> tradeDataList;

    /**
     * Alias of getTradeDataList that returns the same list reference, so a change through either
     * is seen by both.
     */
    public List<TradeDay> getDateInfo() {
        return tradeDataList;
    }

    public List<TradeDay> getTradeDataList() {
        return tradeDataList;
    }

    public static class TradeDay implements Serializable {
        private String date;
        private String displayDate;
        private String dateSuffix;

        /**
         * getDateText and getTitle both return displayDate, while getDayText and getSubtitle both
         * return dateSuffix. Changing a field therefore affects three accessors each.
         */
        public String getDateText() {
            return displayDate;
        }
        public String getDayText() {
            return dateSuffix;
        }
        public String getTitle() {
            return displayDate;
        }
        public String getSubtitle() {
            return dateSuffix;
        }

        /**
         * The raw date string is kept apart from the display text and is not parsed here.
         */
        public String getDate() {
            return date;
        }

        public String getDisplayDate() {
            return displayDate;
        }

        public String getDateSuffix() {
            return dateSuffix;
        }
    }
}
