package com.yx.quote.conduct.http.api.response;

/**
 * Stocks on the grey market.
 */
public class GreyStockListResponse {

    public java.util.List<ListBean> list;

    public java.util.List<ListBean> getList() {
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
