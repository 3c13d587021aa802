package com.yx.basic.model.optstock.api.response;

public class OptHotStockResponse {

    /**
     * One hot stock of the watchlist's hot list (OptHotAdapter's row): market and symbol make its
     * stock id, with its name and the reason it is recommended.
     */
    public static class HotStocksBean {
        private String market;
        private String symbol;
        private String name;
        private String recommendReason;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }

        public String getRecommendReason() {
            return recommendReason;
        }
    }
}
