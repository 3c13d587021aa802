/*
 * Fetches the holder cost distribution of the streamed securities. The caller sets time, count and
 * right before request, which sends them with the security parameters to "chip-distribution" and
 * copies the reply's data into this stream.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;

/**
 * Holder cost distribution of one security.
 */
public class ChipDistributionStream extends SecuStream {

    /**
     * time, count and right default to 0 and are sent as they stand on every request.
     */
    public long time;
    public int count;
    public int right;
    public ChipDistributionData data;

    public ChipDistributionStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("cn", ids, quoteLevel);
    }

    public ChipDistributionData getData() {
        return data;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // Each reply replaces data, so a reply without data clears the previous one.
        return fill(loader, "chip-distribution", secuParams("time", time, "count", count, "right", right), ChipDistributionStream.class, r -> {
            data = r.data;
        });
    }
}
