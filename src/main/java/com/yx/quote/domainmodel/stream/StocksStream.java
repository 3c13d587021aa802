/*
 * Searches securities with one HTTP "search" request built from the public fields, and stores the
 * matched stocks when the reply arrives. It has no push topics, so nothing on the connection keeps
 * the result current. A new search means setting the fields and calling request again.
 */
package com.yx.quote.domainmodel.stream;

import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import io.reactivex.rxjava3.core.Completable;
import java.util.Arrays;

import java.util.Collections;
import java.util.List;

/**
 * Search of securities by keyword, in some markets and kinds; asked for once.
 */
public class StocksStream extends DomainModelStream {

    public String keyword;
    public int from;
    public int count;
    public String[] markets;
    public int[] types;
    public int excludeNotSHSC;
    public List<Stock> stocks;

    public StocksStream(String keyword, int from, int count, String[] markets, int[] types) {
        this.keyword = keyword;
        this.from = from;
        this.count = count;
        this.markets = markets;
        this.types = types;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    public void setExcludeNotSHSC(int exclude) {
        this.excludeNotSHSC = exclude;
    }

    /**
     * An empty topic list leaves this stream with no subscription on the quote connection.
     */
    @Override
    public List<String> getTopics() {
        return Collections.emptyList();
    }

    @Override
    public Completable request(QuoteHttpLoader loader) {
        // Types go out as one comma-separated string, so {1, 3} becomes "1,3". Null stays null
        // here, and markets is handled the same way below.
        String typeList = types == null ? null : Arrays.stream(types).mapToObj(String::valueOf)
                .collect(java.util.stream.Collectors.joining(","));
        // The reply is read into another StocksStream, and only its stocks list is copied here.
        return fill(loader, "search", params("keyword", keyword, "from", from, "count", count,
                "markets", markets == null ? null : String.join(",", markets), "types", typeList,
                "excludeNotSHSC", excludeNotSHSC), StocksStream.class, r -> {
            stocks = r.stocks;
        });
    }
}
