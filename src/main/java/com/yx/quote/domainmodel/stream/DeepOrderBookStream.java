package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Full order book of one security.
 */
public class DeepOrderBookStream extends SecuStream {

    public int depth;
    public com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData deepOrderData;

    public DeepOrderBookStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("ob", ids, quoteLevel);
    }

    public int getDepth() {
        return depth;
    }

    public com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData getDeepOrderData() {
        return deepOrderData;
    }
}
