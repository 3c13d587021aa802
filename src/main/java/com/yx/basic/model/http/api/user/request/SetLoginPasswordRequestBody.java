/*
 * Body of a password, a captcha and a needCaptcha flag; only the password can be read back.
 */
package com.yx.basic.model.http.api.user.request;

public class SetLoginPasswordRequestBody {
    private String password;
    public String getPassword() { return password; }
    /**
     * Primitive boolean, false unless setNeedCaptcha(true) is called.
     */
    private boolean needCaptcha;
    public void setNeedCaptcha(boolean needCaptcha) { this.needCaptcha = needCaptcha; }
    private String phoneCaptcha;
    public void setPhoneCaptcha(String phoneCaptcha) { this.phoneCaptcha = phoneCaptcha; }
    public void setPassword(String password) { this.password = password; }
}
