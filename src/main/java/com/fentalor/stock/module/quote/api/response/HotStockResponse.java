/*
 * Response listing hot stocks, each StockBean holding a market, a code and a name.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class HotStockResponse implements Serializable {
    /**
     * The list is public and also has a getter, while the StockBean fields are private and can
     * only be read.
     */
    public List<StockBean> list;

    public List<StockBean> getList() {
        return list;
    }

    public static class StockBean implements Serializable {
        private String market;
        private String code;
        private String name;

        public String getMarket() {
            return market;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
