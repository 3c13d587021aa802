/*
 * MarketTab built from a tag and a market code, with a selected flag that starts true.
 */
package com.fentalor.stock.bean.market;

public class FlaggedMarketTab extends MarketTab {
    private boolean selected = true;
    public FlaggedMarketTab(String tag,String market) {
        super(tag,market);
    }
}
