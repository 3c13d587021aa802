package com.fentalor.stock.module.quote.monitor.api.bean;

import java.io.Serializable;

/**
 * Read-only serializable record of a signal's values, all kept as strings: price, trade price,
 * amplitude, lots and multiple. Any parsing or number formatting is left to whoever reads them.
 */
public class SignalData implements Serializable {
    private String price;
    private String tradePrice;
    private String amplitude;
    private String lots;
    private String multiple;

    public String getPrice() {
        return price;
    }

    public String getTradePrice() {
        return tradePrice;
    }

    public String getAmplitude() {
        return amplitude;
    }

    public String getLots() {
        return lots;
    }

    public String getMultiple() {
        return multiple;
    }
}
