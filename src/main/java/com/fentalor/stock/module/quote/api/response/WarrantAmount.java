/*
 * Response splitting an amount into warrant, cbbc and other parts. Each part is an AmountBean
 * holding a long amount and a float ratio, and one priceBase is shared by all three. Each part
 * formats itself, but it needs the outer priceBase passed in.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;

public class WarrantAmount implements Serializable {
    private int priceBase;
    private AmountBean warrant;
    private AmountBean cbbc;
    private AmountBean other;

    public int getPriceBase() {
        return priceBase;
    }

    public AmountBean getWarrant() {
        return warrant;
    }

    public AmountBean getCbbc() {
        return cbbc;
    }

    public AmountBean getOther() {
        return other;
    }

    public static class AmountBean implements Serializable {
        private long amount;
        private float ratio;

        /**
         * Formats with Locale.US so the decimal mark is always a dot; a ratio of 12.5f gives
         * "12.50%".
         */
        public String getRatioStr() {
            return String.format(java.util.Locale.US, "%.2f%%", ratio);
        }

        /**
         * AmountBean is a static nested type and cannot see the outer priceBase, so the caller
         * passes it in, for example from getPriceBase(). An amount of 123456 with priceBase 2
         * becomes 1234.56 before QuoteFormatter.formatAmount is called with 2 and false.
         */
        public String getAmountStr(int priceBase) {
            return app.finance.QuoteFormatter.formatAmount(amount / Math.pow(10, priceBase), 2, false);
        }

        public long getAmount() {
            return amount;
        }

        public float getRatio() {
            return ratio;
        }
    }
}
