/*
 * Tagged item carrying one quote. The field is protected so subclasses such as HotEtfTab can
 * replace it after construction.
 */
package com.fentalor.stock.bean.market;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

public class QuoteTab extends TaggedItem {

    protected QuoteInfo quoteInfo;

    public QuoteTab(String tag, QuoteInfo quoteInfo) {
        setTag(tag);
        this.quoteInfo = quoteInfo;
    }

    public QuoteInfo getQuoteInfo() {
        return quoteInfo;
    }

}
