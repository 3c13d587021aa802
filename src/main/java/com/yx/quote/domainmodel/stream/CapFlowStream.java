package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Capital flow of one security.
 */
public class CapFlowStream extends SecuStream {

    public com.yx.quote.domainmodel.model.quote.data.CapFlowData data;

    public CapFlowStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("cap", ids, quoteLevel);
    }

    public com.yx.quote.domainmodel.model.quote.data.CapFlowData getData() {
        return data;
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "capflow", secuParams(), CapFlowStream.class, r -> {
            data = r.data;
        });
    }
}
