/*
 * Read-only response of three strings, otpRandomCode, otpType and otpDestination, with no setters.
 */
package com.yx.basic.model.http.api.user.response;

public class FlowSecurityCodeCaptchaResp {
    private String otpRandomCode;
    public String getOtpRandomCode() { return otpRandomCode; }
    private String otpType;
    public String getOtpType() { return otpType; }
    private String otpDestination;
    public String getOtpDestination() { return otpDestination; }
}
