package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.Map;

import java.util.Collection;

/**
 * Trade ticks of one security in one trading session, paged by the server's context.
 */
public class TickProStream extends TickStream {

    public int session;
    /** 1 newer ticks, 2 older ones. */
    public int source;

    /** Where the next page starts, as the last reply said. */
    public long tradeTime;
    public long startSeqId;
    public int pageSession;

    public TickProStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super(ids, quoteLevel);
    }

    public int getSession() {
        return session;
    }

    @Override
    protected Map<String, String> tickParams() {
        Map<String, String> params = super.tickParams();
        params.putAll(params("session", session, "source", source, "from", tradeTime, "seq", startSeqId));
        return params;
    }
}
