package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Trades of the day grouped by exchange.
 */
public class DealStaticsExchangeStream extends SecuStream {

    public com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData dealStaticsData;

    public DealStaticsExchangeStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ms", ids, quoteLevel);
    }

    public com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData getDealStaticsData() {
        return dealStaticsData;
    }
}
