package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;

public class FinanceSummary implements Serializable {
    private double score;
    private String currencyName;

    public double getScore() {
        return score;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }
}
