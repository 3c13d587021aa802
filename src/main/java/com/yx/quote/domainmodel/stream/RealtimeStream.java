/*
 * Keeps realtime quotes of a list of securities keyed by stock id. request fetches "realtime" with
 * the biz code and feeds each returned quote to putInfo, which stores a new id as is and merges
 * later quotes into the held one unless they are older. All access to the map is synchronized, so
 * readers see whole updates.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.http.api.response.RealtimeResponse;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.secu.SecuID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Completable;

/**
 * Realtime quotes of a list of securities, kept in the order they were asked for. Each snapshot
 * merges into the quotes already held.
 */
public class RealtimeStream extends SecuStream {

    /** Quotes older than the one held are merged too (debug setting). */
    public static volatile boolean mergeIgnoreTime;

    /**
     * Insertion-ordered by the first quote received for each id; merges keep an id's place.
     */
    private final Map<String, QuoteInfo> infos = new LinkedHashMap<>();
    public String bizCode;

    public RealtimeStream(Collection<? extends SecuID> ids, int quoteLevel, boolean subscribe) {
        super("rt", ids, quoteLevel);
        setSubscribeEnable(subscribe);
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while replies keep arriving.
     */
    public synchronized List<QuoteInfo> getInfos() {
        return new ArrayList<>(infos.values());
    }

    /**
     * The quote inserted first, or null before any reply.
     */
    public synchronized QuoteInfo getSingleInfo() {
        return infos.isEmpty() ? null : infos.values().iterator().next();
    }

    /**
     * The first quote for an id is stored as the held object; later ones are merged into it, so
     * references returned earlier keep seeing updates.
     */
    synchronized void putInfo(QuoteInfo info) {
        String id = info.getStockId();
        QuoteInfo old = infos.get(id);
        if (old == null) {
            infos.put(id, info);
        } else if (mergeIgnoreTime || !isOlder(info, old)) {
            old.merge(info);
        }
    }

    /**
     * Counts as older only when both quotes carry quote_data; if either lacks it the quote is
     * merged.
     */
    private static boolean isOlder(QuoteInfo info, QuoteInfo held) {
        return info.quote_data != null && held.quote_data != null && info.quote_data.time < held.quote_data.time;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // bizCode goes out as the "biz" parameter; a reply with a null list changes nothing.
        return fill(loader, "realtime", secuParams("biz", bizCode), RealtimeResponse.class, response -> {
            if (response.list != null) {
                for (QuoteInfo info : response.list) {
                    putInfo(info);
                }
            }
        });
    }
}
