package com.yx.basic.model.http.api.user.response;

/**
 * Whether the caller's IP address and ID card are from mainland China.
 */
public class IpIdentifyRes {
    private boolean mlIp;
    public boolean isMlIp() { return mlIp; }
    private boolean mlIdCard;
    public boolean isMlIdCard() { return mlIdCard; }
}
