/*
 * Write-only body of area code, phone number and captcha; each field stays null until its setter
 * runs.
 */
package com.yx.basic.model.http.api.user.request;

public class ReplacePhoneRequestBody {
    private String areaCode;
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String phoneNumber;
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    private String captcha;
    public void setCaptcha(String captcha) { this.captcha = captcha; }
}
