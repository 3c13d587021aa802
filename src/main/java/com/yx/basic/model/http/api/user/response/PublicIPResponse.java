/*
 * Carries one IP address string, read through getIp.
 */
package com.yx.basic.model.http.api.user.response;

public class PublicIPResponse {
    private String ip;
    public String getIp() { return ip; }
}
