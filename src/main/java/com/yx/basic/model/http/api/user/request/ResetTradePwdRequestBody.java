package com.yx.basic.model.http.api.user.request;

public class ResetTradePwdRequestBody {
    private String phoneCaptcha;
    public void setPhoneCaptcha(String phoneCaptcha) { this.phoneCaptcha = phoneCaptcha; }
}
