package com.yx.quote.conduct.http.api.response;

/**
 * Whether the user may see K-line signals.
 */
public class SignalRightResponse {

    public boolean hasRight;

    public SignalRightResponse() {
    }

    public SignalRightResponse(boolean hasRight) {
        this.hasRight = hasRight;
    }
}
