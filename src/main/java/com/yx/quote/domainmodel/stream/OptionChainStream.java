package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Option chain of an underlying: calls and puts by strike, for one expiry.
 */
public class OptionChainStream extends SecuStream {

    public long expiry;
    public List<com.yx.quote.domainmodel.model.quote.data.OptionChainData> call;
    public List<com.yx.quote.domainmodel.model.quote.data.OptionChainData> put;

    public OptionChainStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("rt", ids, quoteLevel);
    }

    public long getExpiry() {
        return expiry;
    }

    public List<com.yx.quote.domainmodel.model.quote.data.OptionChainData> getCall() {
        return call;
    }

    public List<com.yx.quote.domainmodel.model.quote.data.OptionChainData> getPut() {
        return put;
    }
}
