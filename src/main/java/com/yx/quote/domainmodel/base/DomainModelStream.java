package com.yx.quote.domainmodel.base;

/**
 * A request for quote data and, once it has arrived, its result. QuoteManager hands the same object
 * to its listeners each time it is filled: by a one-shot request, by the reply to a subscription,
 * or by a push.
 */
public abstract class DomainModelStream {

    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_REQUEST = 1;
    public static final int SOURCE_SUBSCRIBE = 2;
    public static final int SOURCE_PUSH = 3;

    protected int source = SOURCE_NONE;
    public DomainModelError error;

    /**
     * Topics the stream listens to on the quote connection; empty for streams that are only
     * requested.
     */
    public abstract java.util.List<String> getTopics();

    /**
     * Fills the stream from a snapshot over HTTP; null for streams that have none.
     */
    public io.reactivex.rxjava3.core.Completable request(com.yx.quote.conduct.http.QuoteHttpLoader loader) {
        return null;
    }

    public void setResult(int source, DomainModelError error) {
        this.source = source;
        this.error = error;
    }

    public int getSource() {
        return source;
    }

    public boolean isDataSource() {
        return source == SOURCE_REQUEST || source == SOURCE_PUSH;
    }

    public boolean isRequestSource() {
        return source == SOURCE_REQUEST;
    }

    public boolean isSubscribeSource() {
        return source == SOURCE_SUBSCRIBE;
    }

    public boolean isPushSource() {
        return source == SOURCE_PUSH;
    }

    public boolean isSuccessed() {
        return error == null;
    }

    public DomainModelError getError() {
        return error;
    }

    /**
     * Only subscribable streams are subscribed on the connection.
     */
    public boolean isSubscribe() {
        return false;
    }
}
