package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * A stock of the Stock Connect rank on the A-share market page.
 */
public class ConnectQuoteItem extends QuoteItem {

    public ConnectQuoteItem(String tag, QuoteInfo quoteInfo) {
        super(tag, quoteInfo);
    }
}
