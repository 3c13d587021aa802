package app.zalvinia;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Base class of a chain of interceptors for web resource requests.
 */

public class ChainedInterceptor {
    /**
     * Null marks the end of the chain. Subclasses reach the successor through super.intercept.
     */
    private ChainedInterceptor next;

    /**
     * Intercept request
     *
     * @param request current request
     * @return the response of the next interceptor, or null if there is none
     */
    public WebResourceResponse intercept(WebResourceRequest request) {
        if (next == null) {
            return null;
        } else {
            return next.intercept(request);
        }
    }

    public ChainedInterceptor getNext() {
        return next;
    }

    /**
     * Replaces any existing successor, so the rest of the old chain is detached from this link.
     */
    public void setNext(ChainedInterceptor next) {
        this.next = next;
    }

}
