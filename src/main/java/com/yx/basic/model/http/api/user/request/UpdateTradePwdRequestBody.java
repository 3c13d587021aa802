/*
 * Holds the current and new trade passwords, each set separately and never read back here.
 */
package com.yx.basic.model.http.api.user.request;

public class UpdateTradePwdRequestBody {
    private String traderPwd;
    public void setTraderPwd(String traderPwd) { this.traderPwd = traderPwd; }
    private String newTraderPwd;
    public void setNewTraderPwd(String newTraderPwd) { this.newTraderPwd = newTraderPwd; }
}
