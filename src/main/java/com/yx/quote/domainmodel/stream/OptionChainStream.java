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
    public double strikePrice;
    public int count;
    public int mode;
    public int periodType;
    public List<com.yx.quote.domainmodel.model.quote.data.OptionChainData> call;
    public List<com.yx.quote.domainmodel.model.quote.data.OptionChainData> put;

    public OptionChainStream(Collection<? extends SecuID> ids, int quoteLevel) {
        super("rt", ids, quoteLevel);
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "option-chain", secuParams("expiry", expiry, "strikePrice", strikePrice, "count", count, "mode", mode, "periodType", periodType), OptionChainStream.class, r -> {
            call = r.call;
            put = r.put;
        });
    }
}
