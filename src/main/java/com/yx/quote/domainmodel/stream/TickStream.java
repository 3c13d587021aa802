package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Trade ticks of one security.
 */
public class TickStream extends SecuStream {

    public long start;
    public long end;
    public int count;
    public int direction;
    public List<com.yx.quote.domainmodel.model.quote.data.TickData> datas;

    public TickStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("tk", ids, quoteLevel);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getCount() {
        return count;
    }

    public int getDirection() {
        return direction;
    }

    public List<com.yx.quote.domainmodel.model.quote.data.TickData> getDatas() {
        return datas;
    }
}
