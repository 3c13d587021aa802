package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Option chain of an underlying: calls and puts by strike, for one expiry.
 */
public class OptionChainStream extends SecuStream {

    public String expiry;
    public List<com.yx.quote.domainmodel.model.quote.QuoteInfo> call;
    public List<com.yx.quote.domainmodel.model.quote.QuoteInfo> put;

    public OptionChainStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("rt", ids, quoteLevel);
    }

    public String getExpiry() {
        return expiry;
    }

    public List<com.yx.quote.domainmodel.model.quote.QuoteInfo> getCall() {
        return call;
    }

    public List<com.yx.quote.domainmodel.model.quote.QuoteInfo> getPut() {
        return put;
    }
}
