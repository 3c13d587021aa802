package com.yx.quote.conduct.http.api.response;

/**
 * Snapshot of realtime quotes.
 */
public class RealtimeResponse {

    public java.util.List<com.yx.quote.domainmodel.model.quote.QuoteInfo> list;

    public java.util.List<com.yx.quote.domainmodel.model.quote.QuoteInfo> getList() {
        return list;
    }
}
