package com.yx.quote.domainmodel.stream;

import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.model.secu.SecuID;
import java.util.Map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A stream about a list of securities. Its topics are "{type}.{id}.{quote level}", e.g.
 * "rt.hk00700.2", one per security.
 */
public abstract class SecuStream extends SubscribableStream {

    protected final List<SecuID> ids = new ArrayList<>();
    private final String topicType;

    protected SecuStream(String topicType, Collection<? extends SecuID> ids, int quoteLevel) {
        this.topicType = topicType;
        this.ids.addAll(ids);
        this.quoteLevel = quoteLevel;
    }

    public String getId() {
        return ids.isEmpty() ? null : ids.get(0).getId();
    }

    public String getMarket() {
        return ids.isEmpty() ? null : ids.get(0).getMarket();
    }

    public SecuID getSingleSecuID() {
        return ids.isEmpty() ? null : ids.get(0);
    }

    /**
     * Parameters naming the securities ("ids", comma-separated) and the quote level, then the
     * stream's own.
     */
    protected Map<String, String> secuParams(Object... nameValues) {
        Map<String, String> params = params("ids", joinIds(), "level", quoteLevel);
        params.putAll(params(nameValues));
        return params;
    }

    /** Ids joined by commas, as the HTTP service takes them. */
    protected String joinIds() {
        StringBuilder sb = new StringBuilder();
        for (SecuID id : ids) {
            if (sb.length() > 0) sb.append(',');
            sb.append(id.getId());
        }
        return sb.toString();
    }

    @Override
    public List<String> getTopics() {
        List<String> topics = new ArrayList<>();
        for (SecuID id : ids) {
            topics.add(topicType + "." + id.getId() + "." + quoteLevel);
        }
        return topics;
    }
}
