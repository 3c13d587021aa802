/*
 * Carries the QuoteInfo list of a realtime snapshot reply; it stays null when the reply has none.
 */
package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import java.util.List;

/**
 * Snapshot of realtime quotes.
 */
public class RealtimeResponse {

    public List<QuoteInfo> list;

    public List<QuoteInfo> getList() {
        return list;
    }
}
