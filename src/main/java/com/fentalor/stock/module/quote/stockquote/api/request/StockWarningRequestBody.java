package com.fentalor.stock.module.quote.stockquote.api.request;

import java.io.Serializable;

/** Body of a rule of a stock alert. */
public class StockWarningRequestBody implements Serializable {
}
