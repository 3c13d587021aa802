package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * A hot plate (industry or concept) of the market page with its quote.
 */
public class HotPanelItem extends TaggedItem {

    private final QuoteInfo quoteInfo;

    public HotPanelItem(String tag, QuoteInfo quoteInfo) {
        setTag(tag);
        this.quoteInfo = quoteInfo;
    }

    public QuoteInfo getQuoteInfo() {
        return quoteInfo;
    }
}
