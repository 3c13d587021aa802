package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;

import java.util.Collection;
import java.util.Map;

/**
 * Trade statistics of one security over a time range, asked for a page at a time.
 */
public abstract class DealPageStream extends SecuStream {

    public long startTime;
    public long endTime;
    public long startSeq;
    public int pageSize;
    public int sortType;
    public int filterType;

    protected DealPageStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ms", ids, quoteLevel);
    }

    /**
     * A page of prices, sorted by sortType and filtered by filterType, between two times.
     */
    public DealPageStream page(long startTime, long endTime, long startSeq, int pageSize, int sortType, int filterType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.startSeq = startSeq;
        this.pageSize = pageSize;
        this.sortType = sortType;
        this.filterType = filterType;
        return this;
    }

    protected Map<String, String> pageParams() {
        return secuParams("startTime", startTime, "endTime", endTime, "startSeq", startSeq, "pageSize", pageSize,
                "sortType", sortType, "filterType", filterType);
    }
}
