/*
 * Single write-only password field, null until set.
 */
package com.yx.basic.model.http.api.user.request;

public class SetTradePwdRequestBody {
    private String appTraderPwd;
    public void setAppTraderPwd(String appTraderPwd) { this.appTraderPwd = appTraderPwd; }
}
