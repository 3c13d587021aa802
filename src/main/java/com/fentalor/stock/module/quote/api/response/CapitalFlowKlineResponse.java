/*
 * Response grouping kline series by code. Each CodeKlineListBean holds a code, a price base, a
 * next request day value and its own list of KlineListBean points, and each point carries a time,
 * an amount and a price. All fields are private and read through getters, with no setters.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class CapitalFlowKlineResponse implements Serializable {
    private List<CodeKlineListBean> codeKlineList;

    public List<CodeKlineListBean> getCodeKlineList() {
        return codeKlineList;
    }

    public static class CodeKlineListBean implements Serializable {
        private String code;
        /**
         * The price base applies per code. WarrantAmount divides long amounts by 10^priceBase, but
         * nothing in this class applies it to the double amount or price values.
         */
        private int priceBase;
        private long nextReqDay;
        private List<KlineListBean> klineList;

        public String getCode() {
            return code;
        }

        public int getPriceBase() {
            return priceBase;
        }

        public long getNextReqDay() {
            return nextReqDay;
        }

        public List<KlineListBean> getKlineList() {
            return klineList;
        }

        public static class KlineListBean implements Serializable {
            private long time;
            private double amount;
            private double price;

            public long getTime() {
                return time;
            }

            public double getAmount() {
                return amount;
            }

            public double getPrice() {
                return price;
            }
        }
    }
}
