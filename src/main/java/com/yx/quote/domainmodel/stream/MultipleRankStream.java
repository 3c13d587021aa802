/*
 * Asks for several rank lists in one request and subscribes to one topic per list. The constructor
 * raises the stream's quote level to the highest level among the lists; request sends the whole
 * list as JSON and, on a reply, refills the same list object in place, so a caller holding that
 * list sees the new data.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.bean.RankInfo;
import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.List;

/**
 * Several rank lists asked for together by one screen (its tag). Its topics are
 * "rank.{market}.{code}.{quote level}".
 */
public class MultipleRankStream extends SubscribableStream {

    /**
     * One shared Gson instance serialises the rank list for every request.
     */
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    private final String tag;
    private final List<RankInfo> rankInfoList;

    /**
     * The list must be non-null, as the loop below walks it; it is kept by reference, not copied.
     */
    public MultipleRankStream(String tag, List<RankInfo> rankInfoList) {
        this.tag = tag;
        this.rankInfoList = rankInfoList;
        // quoteLevel only ever rises here: infos at levels 1 and 3 leave it at 3 or at any higher
        // value it already held.
        for (RankInfo info : rankInfoList) {
            quoteLevel = Math.max(quoteLevel, info.quoteLevel);
        }
    }

    public String getTag() {
        return tag;
    }

    public List<RankInfo> getRankInfoList() {
        return rankInfoList;
    }

    /**
     * null when the list is empty, otherwise the first entry.
     */
    public RankInfo getSingleRank() {
        return rankInfoList.isEmpty() ? null : rankInfoList.get(0);
    }

    /**
     * Quotes of the first rank list.
     */
    public List<QuoteInfo> getSingleRankInfo() {
        return rankInfoList.isEmpty() ? null : rankInfoList.get(0).getDatas();
    }

    /**
     * Sets the same value on every rank in the list.
     */
    public void setExcludeNotSHSC(int exclude) {
        for (RankInfo info : rankInfoList) {
            info.excludeNotSHSC = exclude;
        }
    }

    @Override
    public List<String> getTopics() {
        List<String> topics = new ArrayList<>();
        for (RankInfo info : rankInfoList) {
            // One topic per rank, in list order; market "hk", code "x" and level 2 give
            // "rank.hk.x.2".
            topics.add("rank." + info.market + "." + info.code + "." + info.quoteLevel);
        }
        return topics;
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // The entire rank list, with each entry's current fields, goes out as one JSON string in
        // the "ranks" parameter.
        return fill(loader, "rank", params("ranks", GSON.toJson(rankInfoList)), MultipleRankStream.class, r -> {
            // A reply without a list keeps the current ranks; otherwise the list is cleared and
            // refilled so its identity stays the same.
            if (r.rankInfoList != null) {
                rankInfoList.clear();
                rankInfoList.addAll(r.rankInfoList);
            }
        });
    }
}
