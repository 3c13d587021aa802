package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Depth chart of one security.
 */
public class DepthChartStream extends SecuStream {

    public int gear;
    public com.yx.quote.domainmodel.model.quote.data.DepthChartQuoteData depthChartQuoteData;

    public DepthChartStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ob", ids, quoteLevel);
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "depth-chart", secuParams("gear", gear), DepthChartStream.class, r -> {
            depthChartQuoteData = r.depthChartQuoteData;
        });
    }
}
