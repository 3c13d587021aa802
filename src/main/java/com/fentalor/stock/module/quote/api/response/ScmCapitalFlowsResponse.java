package com.fentalor.stock.module.quote.api.response;

import app.finance.QuoteFormatter;

import java.io.Serializable;
import java.util.Locale;

/**
 * Stock Connect capital flow of one direction: the total and the Shanghai and Shenzhen parts, in
 * integers scaled by 10^priceBase, with each part's share of its daily quota.
 */
public class ScmCapitalFlowsResponse implements Serializable {
    private String time;
    private int priceBase;
    private long totalAmount;
    private long shAmount;
    private long szAmount;
    private double shRatio;
    private double szRatio;

    public String getTime() {
        return time;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public long getShAmount() {
        return shAmount;
    }

    public long getSzAmount() {
        return szAmount;
    }

    /** Amount as a plain number. */
    public double getValue(long amount) {
        return amount / Math.pow(10, priceBase);
    }

    public int getTextColor(double value) {
        return QuoteFormatter.getChangeColor(value);
    }

    public String getTotalAmountText() {
        return QuoteFormatter.formatAmount(getValue(totalAmount), 2, true);
    }

    public String getSHAmount() {
        return QuoteFormatter.formatAmount(getValue(shAmount), 2, true);
    }

    public String getSZAmount() {
        return QuoteFormatter.formatAmount(getValue(szAmount), 2, true);
    }

    public String getSHRatio() {
        return String.format(Locale.US, "%.2f%%", shRatio);
    }

    public String getSZRatio() {
        return String.format(Locale.US, "%.2f%%", szRatio);
    }
}
