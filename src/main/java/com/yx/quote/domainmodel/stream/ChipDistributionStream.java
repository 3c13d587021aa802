package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holder cost distribution of one security.
 */
public class ChipDistributionStream extends SecuStream {

    public com.yx.quote.domainmodel.model.quote.data.ChipDistributionData data;

    public ChipDistributionStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("cn", ids, quoteLevel);
    }

    public com.yx.quote.domainmodel.model.quote.data.ChipDistributionData getData() {
        return data;
    }
}
