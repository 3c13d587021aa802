package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small time-sharing lines of many securities: minutes by security id.
 */
public class MultipleTimeSharingStream extends SecuStream {

    public java.util.Map<String, List<com.yx.quote.domainmodel.model.quote.data.TimeSharingData>> dataInfos = new java.util.LinkedHashMap<>();

    public MultipleTimeSharingStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ts", ids, quoteLevel);
    }

    public java.util.Map<String, List<com.yx.quote.domainmodel.model.quote.data.TimeSharingData>> getDataInfos() {
        return dataInfos;
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "timesharing-batch", secuParams(), MultipleTimeSharingStream.class, r -> {
            if (r.dataInfos != null) {
                dataInfos = r.dataInfos;
            }
        });
    }
}
