package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Trade ticks of one security after a tick (its sequence id and time), in one trading session.
 */
public class TickStream extends SecuStream {

    public long seqId;
    public long time;
    public int count;
    public int marketStatus;
    public List<com.yx.quote.domainmodel.model.quote.data.TickData> datas;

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

    public List<com.yx.quote.domainmodel.model.quote.data.TickData> getDatas() {
        return datas;
    }

    protected java.util.Map<String, String> tickParams() {
        return secuParams("seqId", seqId, "time", time, "count", count, "marketStatus", marketStatus);
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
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
