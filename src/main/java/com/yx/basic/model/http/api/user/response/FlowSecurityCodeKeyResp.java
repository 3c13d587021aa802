/*
 * Read-only pair of token strings with getters only.
 */
package com.yx.basic.model.http.api.user.response;

public class FlowSecurityCodeKeyResp {
    private String swToken;
    public String getSwToken() { return swToken; }
    private String swTokenSecret;
    public String getSwTokenSecret() { return swTokenSecret; }
}
