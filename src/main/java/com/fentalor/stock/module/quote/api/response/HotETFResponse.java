/*
 * Response listing hot ETF rows. Each row has a market, a symbol and a name, plus id and name text
 * for a first and a second level.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class HotETFResponse implements Serializable {
    /**
     * Public field with a getter as well, so the list can be read or replaced directly.
     */
    public List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO implements Serializable {
        public String market;
        public String symbol;
        public String name;
        /** The ETF theme (first level) and the sub-theme (second level) the row stands for. */
        public String id_level_one;
        public String level_one_name;
        /**
         * The four level fields are public but have no getters, unlike market, symbol and name.
         */
        public String id_level_two_push;
        public String level_two_name_push;

        public String getMarket() {
            return market;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getName() {
            return name;
        }
    }
}
