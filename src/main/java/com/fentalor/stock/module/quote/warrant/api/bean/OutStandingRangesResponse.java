package com.fentalor.stock.module.quote.warrant.api.bean;

import java.util.List;

/**
 * The band widths (prices scaled by 10^priceBase) and the dates (yyyyMMddHHmmss) for which an
 * underlying's CBBC outstanding is given.
 */
public class OutStandingRangesResponse {
    private List<Integer> range;
    private List<Long> date;
    private int priceBase;

    public List<Integer> getRange() {
        return range;
    }

    public List<Long> getDate() {
        return date;
    }

    public int getPriceBase() {
        return priceBase;
    }
}
