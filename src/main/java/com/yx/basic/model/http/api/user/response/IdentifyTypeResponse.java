/*
 * Carries one int identifyType that can be read but not set.
 */
package com.yx.basic.model.http.api.user.response;

public class IdentifyTypeResponse {
    private int identifyType;
    public int getIdentifyType() { return identifyType; }
}
