package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small time-sharing lines of many securities.
 */
public class MultipleTimeSharingStream extends SecuStream {

    public List<com.yx.quote.domainmodel.model.quote.data.TrendData> dataInfos;

    public MultipleTimeSharingStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ts", ids, quoteLevel);
    }

    public List<com.yx.quote.domainmodel.model.quote.data.TrendData> getDataInfos() {
        return dataInfos;
    }
}
