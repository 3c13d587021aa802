package com.yx.quote.conduct.http.api.request;

/**
 * Asks whether the user may see signals of a security.
 */
public class SignalCheckRequest {

    public String id;

    public SignalCheckRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
