package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holder cost distribution of one security.
 */
public class ChipDistributionStream extends SecuStream {

    public long time;
    public int count;
    public int right;
    public com.yx.quote.domainmodel.model.quote.data.ChipDistributionData data;

    public ChipDistributionStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("cn", ids, quoteLevel);
    }

    public com.yx.quote.domainmodel.model.quote.data.ChipDistributionData getData() {
        return data;
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "chip-distribution", secuParams("time", time, "count", count, "right", right), ChipDistributionStream.class, r -> {
            data = r.data;
        });
    }
}
