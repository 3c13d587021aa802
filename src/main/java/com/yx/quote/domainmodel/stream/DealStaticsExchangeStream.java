/*
 * Fetches one page of a security's trades grouped by exchange. Call page(...) first to set the
 * range and paging, then request sends them through pageParams to "deal-statics-exchange" and
 * stores the reply's statistics.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;

/**
 * Trades of the day grouped by exchange.
 */
public class DealStaticsExchangeStream extends DealPageStream {

    public DealStaticsExchangeData dealStaticsData;

    public DealStaticsExchangeStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super(ids, quoteLevel);
    }

    public DealStaticsExchangeData getDealStaticsData() {
        return dealStaticsData;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // pageParams reads the fields page(...) set; without that call all six go out as 0.
        return fill(loader, "deal-statics-exchange", pageParams(), DealStaticsExchangeStream.class, r -> {
            dealStaticsData = r.dealStaticsData;
        });
    }
}
