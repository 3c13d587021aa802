package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * The price spread tables of a market: each table, by its code stc, lists price ranges and the price step in each. Prices are in units of 10^-priceBase.
 */
public class SpreadTableResponse {
    private int priceBase;
    private List<SpreadTabe> spreadTabe;

    public int getPriceBase() { return priceBase; }
    public void setPriceBase(int priceBase) { this.priceBase = priceBase; }
    public List<SpreadTabe> getSpreadTabe() { return spreadTabe; }
    public void setSpreadTabe(List<SpreadTabe> spreadTabe) { this.spreadTabe = spreadTabe; }

    public static class SpreadTabe {
        private int stc;
        private List<com.fentalor.stock.module.trade.bean.PriceGap> data;

        public int getStc() { return stc; }
        public void setStc(int stc) { this.stc = stc; }
        public List<com.fentalor.stock.module.trade.bean.PriceGap> getData() { return data; }
        public void setData(List<com.fentalor.stock.module.trade.bean.PriceGap> data) { this.data = data; }
    }
}
