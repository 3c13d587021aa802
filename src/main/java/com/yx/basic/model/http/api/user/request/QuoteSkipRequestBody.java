/*
 * Single skip flag, false until setSkip(true) is called.
 */
package com.yx.basic.model.http.api.user.request;

public class QuoteSkipRequestBody {
    private boolean skip;
    public void setSkip(boolean skip) { this.skip = skip; }
}
