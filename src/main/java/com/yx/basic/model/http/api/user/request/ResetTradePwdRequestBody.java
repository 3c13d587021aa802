/*
 * Write-only body holding a captcha and a new password, both null until set.
 */
package com.yx.basic.model.http.api.user.request;

public class ResetTradePwdRequestBody {
    private String phoneCaptcha;
    public void setPhoneCaptcha(String phoneCaptcha) { this.phoneCaptcha = phoneCaptcha; }
    private String newTraderPwd;
    public void setNewTraderPwd(String newTraderPwd) { this.newTraderPwd = newTraderPwd; }
}
