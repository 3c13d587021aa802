package com.fentalor.stock.bean;

import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;

/**
 * The popular-searches row of the search page: the stocks shown in its flow layout.
 */
public class PopularSearchBean {
    private final ArrayList<Stock> stocks;

    public PopularSearchBean(ArrayList<Stock> stocks) {
        this.stocks = stocks;
    }

    public ArrayList<Stock> getStocks() {
        return stocks;
    }
}
