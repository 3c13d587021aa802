package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;

/**
 * Warrant facts of the stock on the detail page (the inline profile), formatted by QuoteFormatter: its issuer,
 * the price band it is bought back at, the conversion ratio, the issue, listing day and outstanding part.
 */
public class StockWarrant implements Serializable {
    public String issuer;
    /** Upper and lower price of the band (CBBC call level / strike range). */
    public double priceCeil;
    public double priceFloor;
    /** Warrants per underlying share. */
    public double rateExchange;
    /** Warrants issued. */
    public double numPublish;
    /** Listing day, yyyyMMdd. */
    public long dateCome;
    /** Part of the issue still held by investors, in percent. */
    public double subplus;
}
