/*
 * One read-only string, userQuotaInfo, with no setter.
 */
package com.yx.basic.model.http.api.user.response;

public class BMPTokenResp {
    private String userQuotaInfo;
    public String getUserQuotaInfo() { return userQuotaInfo; }
}
