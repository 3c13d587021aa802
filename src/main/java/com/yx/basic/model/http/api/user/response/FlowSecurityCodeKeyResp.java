package com.yx.basic.model.http.api.user.response;

public class FlowSecurityCodeKeyResp {
}
