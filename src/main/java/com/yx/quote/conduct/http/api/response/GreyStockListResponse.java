/*
 * Wraps the list of grey-market stocks. Each entry carries market, code, name and
 * supportGreyMarkets as the reply gives them.
 */
package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * Stocks on the grey market.
 */
public class GreyStockListResponse {

    /**
     * Stays null unless the reply fills it, so callers check it before iterating.
     */
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One grey-market stock.
     */
    public static class ListBean {

        public String market;
        public String code;
        public String name;
        public int supportGreyMarkets;

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getSupportGreyMarkets() {
            return supportGreyMarkets;
        }
    }
}
