/*
 * Groups two row types of a stock profile under one class, which has no fields of its own: share
 * buybacks (date, amount and money) and split-share notices (announcement date, effective date and
 * text). Both rows have private fields with getters only.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;

public class ProfileDetailResponse implements Serializable {
    /**
     * A buyback date kept as text, with two doubles that read as 0.0 when unset.
     */
    public static class BuybackBean implements Serializable {
        private String backDate;
        private double buyBackSum;
        private double buyBackMoney;

        public String getBackDate() {
            return backDate;
        }

        public double getBuyBackSum() {
            return buyBackSum;
        }

        public double getBuyBackMoney() {
            return buyBackMoney;
        }
    }

    /**
     * Dates here are plain strings; nothing here parses or orders them.
     */
    public static class SplitShareBean implements Serializable {
        private String dirDeciPublDate;
        private String effectDate;
        private String statements;

        public String getDirDeciPublDate() {
            return dirDeciPublDate;
        }

        public String getEffectDate() {
            return effectDate;
        }

        public String getStatements() {
            return statements;
        }
    }
}
