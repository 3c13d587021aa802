package com.fentalor.stock.bean.market;

import app.finance.QuoteFormatter;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

public class ExtendedQuoteItem extends QuoteItem {

    /** The two ends of the 52-week range, for the range bar of the row. */
    public final String rangeLowText;
    public final String rangeHighText;

    public ExtendedQuoteItem(String tag, QuoteInfo quoteInfo) {
        super(tag, quoteInfo);
        this.rangeLowText = QuoteFormatter.formatYearLow(quoteInfo);
        this.rangeHighText = QuoteFormatter.formatYearHigh(quoteInfo);
    }
}
