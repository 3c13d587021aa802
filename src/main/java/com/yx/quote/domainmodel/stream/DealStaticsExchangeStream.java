package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Trades of the day grouped by exchange.
 */
public class DealStaticsExchangeStream extends SecuStream {

    public List<com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData.ExchangeData> datas;

    public DealStaticsExchangeStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ms", ids, quoteLevel);
    }

    public List<com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData.ExchangeData> getDatas() {
        return datas;
    }
}
