package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Trades of the day grouped by exchange.
 */
public class DealStaticsExchangeStream extends DealPageStream {

    public com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData dealStaticsData;

    public DealStaticsExchangeStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super(ids, quoteLevel);
    }

    public com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData getDealStaticsData() {
        return dealStaticsData;
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "deal-statics-exchange", pageParams(), DealStaticsExchangeStream.class, r -> {
            dealStaticsData = r.dealStaticsData;
        });
    }
}
