package com.fentalor.stock.bean.market;

import com.fentalor.stock.module.quote.api.response.HotETFResponse;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * A hot ETF theme row of the US market page: the theme from the hot-ETF list and, once its rank
 * answers, the quote of the theme's leading ETF.
 */
public class HotEtfItem extends TaggedItem {

    public final HotETFResponse.ListDTO data;
    private QuoteInfo quote;

    public HotEtfItem(HotETFResponse.ListDTO data) {
        this.data = data;
    }

    public QuoteInfo getQuote() {
        return quote;
    }

    public void setQuote(QuoteInfo quote) {
        this.quote = quote;
    }
}
