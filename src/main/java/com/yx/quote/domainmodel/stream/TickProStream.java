package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;

import java.util.Collection;

/**
 * Trade ticks of one security in one trading session, paged by the server's context.
 */
public class TickProStream extends TickStream {

    public int session;

    public TickProStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super(ids, quoteLevel);
    }

    public int getSession() {
        return session;
    }
}
