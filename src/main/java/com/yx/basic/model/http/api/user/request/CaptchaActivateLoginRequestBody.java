/*
 * Write-only body: every field has a setter and none has a getter, so no Java code can read the
 * values back through this class.
 */
package com.yx.basic.model.http.api.user.request;

public class CaptchaActivateLoginRequestBody {
    private String areaCode;
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String captcha;
    public void setCaptcha(String captcha) { this.captcha = captcha; }
    private String identifyCode;
    public void setIdentifyCode(String identifyCode) { this.identifyCode = identifyCode; }
    /**
     * The three Hk settings are primitive ints, so none can be null and each holds 0 whenever the
     * caller skips its setter.
     */
    private int languageHk;
    public void setLanguageHk(int languageHk) { this.languageHk = languageHk; }
    private int lineColorHk;
    public void setLineColorHk(int lineColorHk) { this.lineColorHk = lineColorHk; }
    private int quoteChartHk;
    public void setQuoteChartHk(int quoteChartHk) { this.quoteChartHk = quoteChartHk; }
    private String phoneNumber;
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
}
