/*
 * Registration body with setters for every field; only userType has a getter.
 */
package com.yx.basic.model.http.api.user.request;

public class RegisterRequestBody {
    private int userType;
    public int getUserType() { return userType; }
    private String areaCode;
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String captcha;
    public void setCaptcha(String captcha) { this.captcha = captcha; }
    /**
     * source and userType are ints, so each holds 0 when its setter is not called.
     */
    private int source;
    public void setSource(int source) { this.source = source; }
    /**
     * Left null when the setter is skipped, unlike the int fields.
     */
    private String thirdPartyId;
    public void setThirdPartyId(String thirdPartyId) { this.thirdPartyId = thirdPartyId; }
    public void setUserType(int userType) { this.userType = userType; }
    private String phoneNumber;
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    private String password;
    public void setPassword(String password) { this.password = password; }
}
