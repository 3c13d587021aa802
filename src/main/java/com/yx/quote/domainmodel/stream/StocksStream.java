package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;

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

    @Override
    public List<String> getTopics() {
        return Collections.emptyList();
    }

    @Override
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return fill(loader, "search", params("keyword", keyword, "from", from, "count", count, "markets", markets == null ? null : String.join(",", markets), "types", types == null ? null : java.util.Arrays.toString(types), "excludeNotSHSC", excludeNotSHSC), StocksStream.class, r -> {
            stocks = r.stocks;
        });
    }
}
