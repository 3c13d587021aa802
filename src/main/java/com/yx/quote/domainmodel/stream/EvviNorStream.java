/*
 * Fetches the net inflow of the streamed securities through the day. request asks "evvinor" with
 * only the security parameters and replaces datas with the reply's list; setDatas lets a caller
 * set the list directly.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.EvviNorData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;
import java.util.List;

/**
 * Net inflow through the day.
 */
public class EvviNorStream extends SecuStream {

    public List<EvviNorData> datas;

    public EvviNorStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("cn", ids, quoteLevel);
    }

    public List<EvviNorData> getDatas() {
        return datas;
    }

    /**
     * Any list set here is replaced by the next completed request.
     */
    public void setDatas(List<EvviNorData> datas) {
        this.datas = datas;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // A reply without datas sets the field to null rather than keeping the old list.
        return fill(loader, "evvinor", secuParams(), EvviNorStream.class, r -> {
            datas = r.datas;
        });
    }
}
