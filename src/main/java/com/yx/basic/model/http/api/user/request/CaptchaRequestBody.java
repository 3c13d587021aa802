/*
 * Write-only body; each field is set by its setter and cannot be read back through this class.
 */
package com.yx.basic.model.http.api.user.request;

public class CaptchaRequestBody {
    private String areaCode;
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String clientId;
    public void setClientId(String clientId) { this.clientId = clientId; }
    private String email;
    public void setEmail(String email) { this.email = email; }
    private String phoneNumber;
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    /**
     * type and userType are ints, so a missed setter leaves 0 rather than null.
     */
    private int type;
    public void setType(int type) { this.type = type; }
    private int userType;
    public void setUserType(int userType) { this.userType = userType; }
}
