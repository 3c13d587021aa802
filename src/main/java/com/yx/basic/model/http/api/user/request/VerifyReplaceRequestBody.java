/*
 * Carries a captcha and a password, both write-only.
 */
package com.yx.basic.model.http.api.user.request;

public class VerifyReplaceRequestBody {
    private String captcha;
    public void setCaptcha(String captcha) { this.captcha = captcha; }
    private String password;
    public void setPassword(String password) { this.password = password; }
}
