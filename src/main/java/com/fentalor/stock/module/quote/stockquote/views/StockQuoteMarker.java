package com.fentalor.stock.module.quote.stockquote.views;

import com.yx.quote.domainmodel.model.Stock;

/**
 * A quote-page view that follows one stock. It is also the parameter type of
 * GreyTypeUtil.applyGreyType.
 */
public interface StockQuoteMarker {
    void attachStock(Stock stock);
}
