package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;

/** Warrant facts of the stock on the detail page, formatted by QuoteFormatter. */
public class StockWarrant implements Serializable {
}
