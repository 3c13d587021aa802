/*
 * Response listing per-code rows. Each row holds a position amount, a threshold amount and a net
 * turnover as longs, with its own price base. All fields are public and also have getters.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class ScmResponse implements Serializable {
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        public String code;
        public long posAmt;
        public long thresholdAmount;
        public long netTurnover;
        /**
         * Each row carries its own priceBase instead of one for the whole list. WarrantAmount
         * divides longs by 10^priceBase, but this class applies no such scaling.
         */
        public int priceBase;

        public String getCode() {
            return code;
        }

        public long getPosAmt() {
            return posAmt;
        }

        public long getThresholdAmount() {
            return thresholdAmount;
        }

        public long getNetTurnover() {
            return netTurnover;
        }

        public int getPriceBase() {
            return priceBase;
        }
    }
}
