/*
 * Login body with one setter per field, where only areaCode and userType can also be read back.
 */
package com.yx.basic.model.http.api.user.request;

public class CaptchaLoginRequestBody {
    private String areaCode;
    public String getAreaCode() { return areaCode; }
    private int userType;
    public int getUserType() { return userType; }
    private String account;
    public void setAccount(String account) { this.account = account; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String captcha;
    public void setCaptcha(String captcha) { this.captcha = captcha; }
    private int captchaType;
    public void setCaptchaType(int captchaType) { this.captchaType = captchaType; }
    /**
     * emailSet, mailSet, phoneSet and smsSet are Integer rather than int, so a caller can leave
     * any of them null instead of giving a value.
     */
    private Integer emailSet;
    public void setEmailSet(Integer emailSet) { this.emailSet = emailSet; }
    /**
     * Primitive boolean, so it is never null and stays false unless setForceRegister(true) is
     * called.
     */
    private boolean forceRegister;
    public void setForceRegister(boolean forceRegister) { this.forceRegister = forceRegister; }
    private Integer mailSet;
    public void setMailSet(Integer mailSet) { this.mailSet = mailSet; }
    private Integer phoneSet;
    public void setPhoneSet(Integer phoneSet) { this.phoneSet = phoneSet; }
    private Integer smsSet;
    public void setSmsSet(Integer smsSet) { this.smsSet = smsSet; }
    public void setUserType(int userType) { this.userType = userType; }
    /**
     * Unlike the four Integer flags, these display settings are ints, never null and 0 by default.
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
