/*
 * Write-only body of two password strings, each null until its setter runs.
 */
package com.yx.basic.model.http.api.user.request;

public class TradeLoginRequest {
    private String appTraderPwd;
    public void setAppTraderPwd(String appTraderPwd) { this.appTraderPwd = appTraderPwd; }
    private String password;
    public void setPassword(String password) { this.password = password; }
}
