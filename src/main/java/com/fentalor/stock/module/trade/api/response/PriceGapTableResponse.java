/*
 * Reuses SpreadTableResponse.SpreadTabe for its entries, so they have exactly that class's type.
 * priceBase is a primitive int and reads 0 when absent.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * The older spread-table answer (spreadtable v2), the same shape as SpreadTableResponse.
 */
public class PriceGapTableResponse {
    private int priceBase;
    private List<SpreadTableResponse.SpreadTabe> spreadTabe;

    public int getPriceBase() { return priceBase; }
    public void setPriceBase(int priceBase) { this.priceBase = priceBase; }
    public List<SpreadTableResponse.SpreadTabe> getSpreadTabe() { return spreadTabe; }
    public void setSpreadTabe(List<SpreadTableResponse.SpreadTabe> spreadTabe) { this.spreadTabe = spreadTabe; }
}
