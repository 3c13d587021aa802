package com.yx.basic.model.http.api.user.response;

import java.util.List;

public class LoginDeviceInfoResponse {
    public static class TokenRespV0Model {
        private String createTime;
        public String getCreateTime() { return createTime; }
        private String deviceID;
        public String getDeviceID() { return deviceID; }
        private String deviceInfo;
        public String getDeviceInfo() { return deviceInfo; }
        private String deviceName;
        public String getDeviceName() { return deviceName; }
        private String ippDetails;
        public String getIppDetails() { return ippDetails; }
        public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    }
    private int maxLoginCount;
    public int getMaxLoginCount() { return maxLoginCount; }
    private TokenRespV0Model[] tokenRespVOList;
    public TokenRespV0Model[] getTokenRespVOList() { return tokenRespVOList; }
}
