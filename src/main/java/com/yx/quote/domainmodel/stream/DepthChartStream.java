/*
 * Fetches depth-chart data of the streamed securities, using the same super key "ob" as
 * DeepOrderBookStream. request sends gear with the security parameters to "depth-chart" and stores
 * the reply in depthChartQuoteData.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.DepthChartQuoteData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;

/**
 * Depth chart of one security.
 */
public class DepthChartStream extends SecuStream {

    /**
     * Sent as the "gear" parameter; it stays 0 unless the caller sets it.
     */
    public int gear;
    public DepthChartQuoteData depthChartQuoteData;

    public DepthChartStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ob", ids, quoteLevel);
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // The reply's value replaces the field each time, even when null.
        return fill(loader, "depth-chart", secuParams("gear", gear), DepthChartStream.class, r -> {
            depthChartQuoteData = r.depthChartQuoteData;
        });
    }
}
