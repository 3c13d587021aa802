package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Net inflow through the day.
 */
public class EvviNorStream extends SecuStream {

    public List<com.yx.quote.domainmodel.model.quote.data.EvviNorData> datas;

    public EvviNorStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("cn", ids, quoteLevel);
    }

    public List<com.yx.quote.domainmodel.model.quote.data.EvviNorData> getDatas() {
        return datas;
    }

    public void setDatas(List<com.yx.quote.domainmodel.model.quote.data.EvviNorData> datas) {
        this.datas = datas;
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "evvinor", secuParams(), EvviNorStream.class, r -> {
            datas = r.datas;
        });
    }
}
