package com.yx.quote.domainmodel.base;

import com.google.gson.Gson;
import com.yx.quote.conduct.http.QuoteHttpLoader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import io.reactivex.rxjava3.core.Completable;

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

    protected transient int source = SOURCE_NONE;
    public DomainModelError error;

    /**
     * Topics the stream listens to on the quote connection; empty for streams that are only
     * requested.
     */
    public abstract java.util.List<String> getTopics();

    private static final Gson GSON = new Gson();

    /**
     * Fills the stream from a snapshot over HTTP.
     */
    public abstract Completable request(QuoteHttpLoader loader);

    /**
     * Asks for the snapshot "name" and hands its data, read as type, to apply; a failed reply
     * sets the error instead.
     */
    protected <R> Completable fill(QuoteHttpLoader loader, String name, Map<String, String> params,
                                   Class<R> type, Consumer<R> apply) {
        return loader.queryStream(name, params)
                .doOnNext(response -> {
                    if (!response.isSuccess()) {
                        error = new DomainModelError(response.code, response.msg);
                        return;
                    }
                    error = null;
                    if (response.data != null) {
                        apply.accept(GSON.fromJson(response.data, type));
                    }
                })
                .ignoreElements();
    }

    /**
     * Query parameters from name, value pairs, in order.
     */
    protected static Map<String, String> params(Object... nameValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                params.put(String.valueOf(nameValues[i]), String.valueOf(nameValues[i + 1]));
            }
        }
        return params;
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
