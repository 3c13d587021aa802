/*
 * The constructor sets both values once; no methods expose or change them.
 */
package com.yx.basic.model.http.api.user.request;

public class UserBindRequestBody {
    private String thirdPartyId;
    private String accessToken;

    public UserBindRequestBody(String thirdPartyId, String accessToken) {
        this.thirdPartyId = thirdPartyId;
        this.accessToken = accessToken;
    }
}
