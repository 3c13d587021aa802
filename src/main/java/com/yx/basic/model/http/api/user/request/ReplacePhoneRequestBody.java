package com.yx.basic.model.http.api.user.request;

public class ReplacePhoneRequestBody {
    private String areaCode;
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
}
