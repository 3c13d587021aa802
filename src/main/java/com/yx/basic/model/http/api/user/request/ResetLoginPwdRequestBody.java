/*
 * Write-only body; the four Strings stay null and userType stays 0 until set.
 */
package com.yx.basic.model.http.api.user.request;

public class ResetLoginPwdRequestBody {
    private String areaCode;
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String phoneCaptcha;
    public void setPhoneCaptcha(String phoneCaptcha) { this.phoneCaptcha = phoneCaptcha; }
    private int userType;
    public void setUserType(int userType) { this.userType = userType; }
    private String phoneNumber;
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    /**
     * The password is kept as passed; no hashing or checks happen in this class.
     */
    private String password;
    public void setPassword(String password) { this.password = password; }
}
