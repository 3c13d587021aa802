/*
 * A QuoteItem subtype that adds nothing and is built through QuoteItem's constructor unchanged.
 */
package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

public class WarrantQuoteItem extends QuoteItem {

    public WarrantQuoteItem(String tag, QuoteInfo quoteInfo) {
        super(tag, quoteInfo);
    }
}
