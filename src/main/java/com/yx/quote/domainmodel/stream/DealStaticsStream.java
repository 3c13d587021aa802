/*
 * Fetches one page of a security's trades grouped by price. Call page(...) first to set range,
 * sorting and filter, then request sends them through pageParams to "deal-statics" and stores the
 * reply's statistics.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;

/**
 * Trades of the day grouped by price.
 */
public class DealStaticsStream extends DealPageStream {

    public DealStaticsData dealStaticsData;

    public DealStaticsStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super(ids, quoteLevel);
    }

    public DealStaticsData getDealStaticsData() {
        return dealStaticsData;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // Replaces dealStaticsData with each reply's value, so a reply lacking it leaves the field
        // null.
        return fill(loader, "deal-statics", pageParams(), DealStaticsStream.class, r -> {
            dealStaticsData = r.dealStaticsData;
        });
    }
}
