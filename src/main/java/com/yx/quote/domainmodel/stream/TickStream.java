/*
 * Loads trade ticks of a security from the "tick" HTTP service. The request parameters come from
 * tickParams, which TickProStream extends with session and paging values. The reply's ticks
 * replace datas. For a TickProStream the reply's next-page position is also copied back, so the
 * next request carries on where this page ended.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.TickData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Trade ticks of one security after a tick (its sequence id and time), in one trading session.
 */
public class TickStream extends SecuStream {

    public long seqId;
    public long time;
    public int count;
    public int marketStatus;
    public List<TickData> datas;

    public TickStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("tk", ids, quoteLevel);
    }

    public long getSeqId() {
        return seqId;
    }

    public long getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public List<TickData> getDatas() {
        return datas;
    }

    /**
     * The tick cursor and count are added next to the ids and quote level that secuParams
     * supplies.
     */
    protected Map<String, String> tickParams() {
        return secuParams("seqId", seqId, "time", time, "count", count, "marketStatus", marketStatus);
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // The reply is read as a TickProStream so that its paging fields exist whichever class
        // makes the request.
        return fill(loader, "tick", tickParams(), TickProStream.class, r -> {
            datas = r.datas;
            if (this instanceof TickProStream) {
                TickProStream pro = (TickProStream) this;
                pro.tradeTime = r.tradeTime;
                pro.startSeqId = r.startSeqId;
                pro.pageSession = r.pageSession;
            }
        });
    }
}
