package com.fentalor.stock.module.quote.stockquote.views;

/**
 * Declares no methods. It is the parameter type of GreyTypeUtil.applyGreyType.
 */
public interface StockQuoteMarker {
}
