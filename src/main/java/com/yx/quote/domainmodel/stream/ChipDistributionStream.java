package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holder cost distribution of one security.
 */
public class ChipDistributionStream extends SecuStream {

    public List<com.yx.quote.domainmodel.model.quote.data.ChipDistributionData> datas;

    public ChipDistributionStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("cn", ids, quoteLevel);
    }

    public List<com.yx.quote.domainmodel.model.quote.data.ChipDistributionData> getDatas() {
        return datas;
    }
}
