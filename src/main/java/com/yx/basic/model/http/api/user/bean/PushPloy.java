/*
 * Holds one jumpPageUrl string that can be read but has no setter.
 */
package com.yx.basic.model.http.api.user.bean;

public class PushPloy {
    private String jumpPageUrl;
    public String getJumpPageUrl() { return jumpPageUrl; }
}
