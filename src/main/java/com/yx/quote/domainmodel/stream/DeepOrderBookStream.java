/*
 * Fetches the full order book of the streamed securities. The caller sets depth and merge, request
 * sends them to "deep-order" with the security parameters, and the reply's data lands in
 * deepOrderData, read directly as there is no getter.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;

/**
 * Full order book of one security.
 */
public class DeepOrderBookStream extends SecuStream {

    /**
     * Both go out on every request as they stand; unset they are 0 and false.
     */
    public int depth;
    public boolean merge;
    public DeepOrderQuoteData deepOrderData;

    public DeepOrderBookStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ob", ids, quoteLevel);
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // deepOrderData is overwritten by each reply, null included.
        return fill(loader, "deep-order", secuParams("depth", depth, "merge", merge), DeepOrderBookStream.class, r -> {
            deepOrderData = r.deepOrderData;
        });
    }
}
