/*
 * Fetches K-line bars of the streamed securities. The caller sets type, direction, start and count
 * before request, which sends them to "kline" with the security parameters; the reply supplies
 * price_base and the bars, both copied into this stream.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.KLineData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;
import java.util.List;

/**
 * K-line bars of one security (type: 1 day, 2 week ...; direction and start as the service takes them).
 */
public class KLineStream extends SecuStream {

    /**
     * The four request fields below default to 0 and are sent as they stand.
     */
    public int type;
    public int direction;
    public long start;
    public int count;
    public int price_base;
    public List<KLineData> datas;

    public KLineStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("kl", ids, quoteLevel);
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getPrice_base() {
        return price_base;
    }

    public List<KLineData> getDatas() {
        return datas;
    }

    /**
     * Safe before any reply: a null list counts as 0 bars.
     */
    public int getDataSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // price_base and datas are copied together so the bars and their base come from the same
        // reply.
        return fill(loader, "kline", secuParams("type", type, "direction", direction, "start", start, "count", count), KLineStream.class, r -> {
            price_base = r.price_base;
            datas = r.datas;
        });
    }
}
