/*
 * Groups one row type of a stock profile under a class with no fields of its own: a top-ten
 * shareholder with its investor name, holding-type text, held number, change and proportion. All
 * fields are private with getters only.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;

public class StockProfileResponse implements Serializable {
    /**
     * Numbers are doubles, so an unset holding, change or proportion reads as 0.0.
     */
    public static class TopTenShareholdersBean implements Serializable {
        private String investor;
        private String holdTyeDesc;
        private double ownershipNumber;
        private double ownershipChange;
        private double proportion;

        public String getInvestor() {
            return investor;
        }

        public String getHoldTyeDesc() {
            return holdTyeDesc;
        }

        public double getOwnershipNumber() {
            return ownershipNumber;
        }

        public double getOwnershipChange() {
            return ownershipChange;
        }

        public double getProportion() {
            return proportion;
        }
    }
}
