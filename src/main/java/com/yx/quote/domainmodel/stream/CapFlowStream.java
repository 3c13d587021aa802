/*
 * Fetches the capital flow of the streamed securities. request passes the "capflow" endpoint, the
 * security parameters and this class as the reply type to fill, whose callback copies the reply's
 * data into this stream.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.CapFlowData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;

/**
 * Capital flow of one security.
 */
public class CapFlowStream extends SecuStream {

    public CapFlowData data;

    public CapFlowStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("cap", ids, quoteLevel);
    }

    public CapFlowData getData() {
        return data;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // Only data is copied from the reply; a reply without data leaves it null.
        return fill(loader, "capflow", secuParams(), CapFlowStream.class, r -> {
            data = r.data;
        });
    }
}
