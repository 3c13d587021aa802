/*
 * Holds a list of symbols and a UserRight, which carries a buy-right flag and a Count. The fields
 * are read-only through getters, and any of the objects may be null when never set.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;
import java.util.List;

public class DiagnoseCountResponse implements Serializable {
    private List<ListBean> list;
    private UserRight userRight;

    public List<ListBean> getList() {
        return list;
    }

    public UserRight getUserRight() {
        return userRight;
    }

    public static class ListBean implements Serializable {
        private String symbol;

        public String getSymbol() {
            return symbol;
        }
    }

    public static class UserRight implements Serializable {
        private boolean hasBuyRight;
        private Count count;

        public boolean isHasBuyRight() {
            return hasBuyRight;
        }

        public Count getCount() {
            return count;
        }
    }

    /**
     * A top-level nested class of the response, reached through UserRight.getCount; both ints
     * default to 0 when never set.
     */
    public static class Count implements Serializable {
        private int countMax;
        private int countSurplus;

        public int getCountMax() {
            return countMax;
        }

        public int getCountSurplus() {
            return countSurplus;
        }
    }
}
