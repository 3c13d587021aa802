package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class HotETFResponse implements Serializable {
    public List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO implements Serializable {
        public String market;
        public String symbol;
        public String name;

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
