/*
 * Fetches the small time-sharing lines of many securities in one request to "timesharing-batch"
 * and keeps them as minutes keyed by security id. A reply without a map leaves the held map
 * untouched.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small time-sharing lines of many securities: minutes by security id.
 */
public class MultipleTimeSharingStream extends SecuStream {

    /**
     * Starts as an empty map, so getDataInfos returns non-null until a request completes;
     * afterwards the whole map is replaced by the reply's.
     */
    public Map<String, List<TimeSharingData>> dataInfos = new LinkedHashMap<>();

    public MultipleTimeSharingStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ts", ids, quoteLevel);
    }

    public Map<String, List<TimeSharingData>> getDataInfos() {
        return dataInfos;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        return fill(loader, "timesharing-batch", secuParams(), MultipleTimeSharingStream.class, r -> {
            // A reply lacking dataInfos keeps the previous lines rather than clearing them.
            if (r.dataInfos != null) {
                dataInfos = r.dataInfos;
            }
        });
    }
}
