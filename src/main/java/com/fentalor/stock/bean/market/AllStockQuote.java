package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * A stock of the A-share all-stock rank, whose extra cell follows the rank filter as the warrant
 * list's cells do.
 */
public class AllStockQuote extends WarrantQuoteItem {

    public AllStockQuote(String tag, QuoteInfo quoteInfo) {
        super(tag, quoteInfo);
    }
}
