/*
 * Keeps a crypto rank list for one sort type and direction. getTopics names the subscription
 * topic, and request fetches "cryptos-rank" with both sort settings and replaces infos with the
 * reply's list.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.secu.info.CryptosInfo;
import io.reactivex.rxjava3.core.Completable;

import java.util.Collections;
import java.util.List;

/**
 * Rank of cryptos by sort type and direction; topic "rank.cryptos.{sortType}".
 */
public class CryptosRankStream extends SubscribableStream {

    public int sortType;
    public int sortDirection;
    public List<CryptosInfo> infos;

    public CryptosRankStream(int sortType, int sortDirection) {
        this.sortType = sortType;
        this.sortDirection = sortDirection;
    }

    public List<CryptosInfo> getInfos() {
        return infos;
    }

    @Override
    public List<String> getTopics() {
        // Only sortType enters the topic, so two streams that differ only in sortDirection share
        // the same topic, e.g. sortType 3 gives "rank.cryptos.3" for either direction.
        return Collections.singletonList("rank.cryptos." + sortType);
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // Built with params, not secuParams, since this stream has no securities; infos becomes
        // null if the reply carries none.
        return fill(loader, "cryptos-rank", params("sortType", sortType, "sortDirection", sortDirection), CryptosRankStream.class, r -> {
            infos = r.infos;
        });
    }
}
