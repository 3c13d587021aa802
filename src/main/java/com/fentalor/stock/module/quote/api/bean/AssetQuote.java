/*
 * A read-only quote for one asset: market, symbol, name, three long values and an int priceBase.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class AssetQuote implements Serializable {
    private String market;
    private String symbol;
    private String name;
    /**
     * These are long, so they hold whole numbers only; nothing here combines them with priceBase.
     */
    private long latestPrice;
    private long netchng;
    private long pctchng;
    private int priceBase;

    public String getMarket() {
        return market;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public long getLatestPrice() {
        return latestPrice;
    }

    public long getNetchng() {
        return netchng;
    }

    public long getPctchng() {
        return pctchng;
    }

    public int getPriceBase() {
        return priceBase;
    }
}
