/*
 * Fetches the option chain of the streamed underlying. The caller sets expiry, strike price,
 * count, mode and period type before request, which sends them to "option-chain" and copies the
 * reply's call and put lists into this stream.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.model.quote.data.OptionChainData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import io.reactivex.rxjava3.core.Completable;
import java.util.Collection;
import java.util.List;

/**
 * Option chain of an underlying: calls and puts by strike, for one expiry.
 */
public class OptionChainStream extends SecuStream {

    /**
     * All five request fields default to zero and are sent as they stand on every request.
     */
    public long expiry;
    public double strikePrice;
    public int count;
    public int mode;
    public int periodType;
    public List<OptionChainData> call;
    public List<OptionChainData> put;

    public OptionChainStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("rt", ids, quoteLevel);
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // call and put are both taken from the same reply, so either becomes null when the reply
        // lacks it.
        return fill(loader, "option-chain", secuParams("expiry", expiry, "strikePrice", strikePrice, "count", count, "mode", mode, "periodType", periodType), OptionChainStream.class, r -> {
            call = r.call;
            put = r.put;
        });
    }
}
