package com.yx.basic.model.quote;

import com.yx.quote.domainmodel.manager.QuoteManager;

/**
 * The quote session's stream manager, under the name some callers use.
 */
public class QuoteStreamClient {

    public static QuoteManager getInstance() {
        return QuoteModelHelper.getQuoteManager();
    }
}
