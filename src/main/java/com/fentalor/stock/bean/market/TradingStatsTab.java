/*
 * Read-only counts of rising, falling, flat, limit-up, limit-down and suspended stocks, plus a
 * list of stock ids, all behind getters.
 */
package com.fentalor.stock.bean.market;

import java.util.List;

/**
 * Uses MarketTab's no-argument constructor, so the tag stays null until setTag is called, and
 * getTitle needs a tag set first.
 */
public class TradingStatsTab extends MarketTab {

    private int upCount;
    private int downCount;
    private int flatCount;
    private int limitUpCount;
    private int limitDownCount;
    private int suspendedCount;
    private List<Integer> stockIds;

    public int getUpCount() {
        return upCount;
    }

    public int getFlatCount() {
        return flatCount;
    }
    
    public List<Integer> getStockIds() {
        return stockIds;
    }

    public int getSuspendedCount() {
        return suspendedCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public int getLimitDownCount() {
        return limitDownCount;
    }

    public int getLimitUpCount() {
        return limitUpCount;
    }
    
}
