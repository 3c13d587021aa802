package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Full order book of one security.
 */
public class DeepOrderBookStream extends SecuStream {

    public int depth;
    public boolean merge;
    public com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData deepOrderData;

    public DeepOrderBookStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ob", ids, quoteLevel);
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "deep-order", secuParams("depth", depth, "merge", merge), DeepOrderBookStream.class, r -> {
            deepOrderData = r.deepOrderData;
        });
    }
}
