/*
 * Read-only response carrying one captcha string.
 */
package com.yx.basic.model.http.api.user.response;

public class CaptchaResponse {
    private String captcha;
    public String getCaptcha() { return captcha; }
}
