/*
 * Both fields are final and set only by the constructor, so an instance never changes.
 */
package com.yx.basic.model.http.api.user.request;

public class SwitchClientIdReq {
    private final String clientId;
    private final String clientName;

    public SwitchClientIdReq(String clientId, String clientName) {
        this.clientId = clientId;
        this.clientName = clientName;
    }
}
