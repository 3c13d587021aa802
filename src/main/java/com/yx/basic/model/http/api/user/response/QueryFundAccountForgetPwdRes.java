/*
 * Read-only area code, email and phone number, each null when the reply omits it.
 */
package com.yx.basic.model.http.api.user.response;

public class QueryFundAccountForgetPwdRes {
    private String areaCode;
    public String getAreaCode() { return areaCode; }
    private String email;
    public String getEmail() { return email; }
    private String phoneNumber;
    public String getPhoneNumber() { return phoneNumber; }
}
