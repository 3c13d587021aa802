/*
 * Holds a list of currency and rate pairs, each read through a getter.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class CurrencyRatioResponse implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String currency;
        /**
         * Kept as a String, so callers must parse it before any arithmetic.
         */
        private String rate;

        public String getCurrency() {
            return currency;
        }

        public String getRate() {
            return rate;
        }
    }
}
