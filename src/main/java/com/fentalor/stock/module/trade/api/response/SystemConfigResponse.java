package com.fentalor.stock.module.trade.api.response;

/**
 * One entry of the app system config (get-app-system-jy): its text content and, for statements, the password rule tip.
 */
public class SystemConfigResponse {
    private String serviceId;
    private String content;
    private String pwdRuleTips;

    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPwdRuleTips() { return pwdRuleTips; }
    public void setPwdRuleTips(String pwdRuleTips) { this.pwdRuleTips = pwdRuleTips; }
}
