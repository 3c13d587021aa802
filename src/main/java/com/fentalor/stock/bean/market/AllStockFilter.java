package com.fentalor.stock.bean.market;

/**
 * The title and filter row of a market's all-stock rank.
 */
public class AllStockFilter extends MarketTab {

    public AllStockFilter(String tag, String market) {
        super(tag, market);
    }
}
