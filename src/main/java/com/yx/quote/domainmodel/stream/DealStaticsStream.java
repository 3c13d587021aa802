package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Trades of the day grouped by price.
 */
public class DealStaticsStream extends DealPageStream {

    public com.yx.quote.domainmodel.model.quote.data.DealStaticsData dealStaticsData;

    public DealStaticsStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super(ids, quoteLevel);
    }

    public com.yx.quote.domainmodel.model.quote.data.DealStaticsData getDealStaticsData() {
        return dealStaticsData;
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "deal-statics", pageParams(), DealStaticsStream.class, r -> {
            dealStaticsData = r.dealStaticsData;
        });
    }
}
