/*
 * Models a list of commodity categories, each with a code, a name, background images and its
 * commodities. Category and image fields are read-only. CommodityStock adds setters for price,
 * roc, rorRatio and priceBase, so quote data can be written into parsed stocks in place.
 */
package com.yx.basic.model.optstock.api.response;

import java.util.List;

public class CommodityResponse {
    public static class BgImage {
        private String white;
        public String getWhite() { return white; }
        private String imageUrl;
        public String getImageUrl() { return imageUrl; }
    }
    public static class CommodityCategory {
        private String code;
        public String getCode() { return code; }
        private String name;
        public String getName() { return name; }
        private BgImage bgImage;
        public BgImage getBgImage() { return bgImage; }
        private List<CommodityStock> stocks;
        public List<CommodityStock> getStocks() { return stocks; }
    }
    /** One commodity; its price fields are filled from the quotes as they arrive. */
    public static class CommodityStock {
        private String market;
        public String getMarket() { return market; }
        private String symbol;
        public String getSymbol() { return symbol; }
        private String showName;
        public String getShowName() { return showName; }
        /**
         * Boxed Double, so a stock whose quote has not arrived reads null rather than 0; callers
         * must check for null before unboxing.
         */
        private Double price;
        public Double getPrice() { return price; }
        public void setPrice(Double price) { this.price = price; }
        private Double roc;
        public Double getRoc() { return roc; }
        public void setRoc(Double roc) { this.roc = roc; }
        private Double rorRatio;
        public Double getRorRatio() { return rorRatio; }
        public void setRorRatio(Double rorRatio) { this.rorRatio = rorRatio; }
        /**
         * Primitive, so it reads 0 until it is set.
         */
        private int priceBase;
        public int getPriceBase() { return priceBase; }
        public void setPriceBase(int priceBase) { this.priceBase = priceBase; }
    }
    /**
     * Null when the reply omits it; getList returns this same list, not a copy.
     */
    private List<CommodityCategory> list;
    public List<CommodityCategory> getList() { return list; }
}
