/*
 * Write-only body of area code, password and phone number, each null until its setter runs.
 */
package com.yx.basic.model.http.api.user.request;

public class VerifyLoginPasswordRequestBody {
    private String areaCode;
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String password;
    public void setPassword(String password) { this.password = password; }
    private String phoneNumber;
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
}
