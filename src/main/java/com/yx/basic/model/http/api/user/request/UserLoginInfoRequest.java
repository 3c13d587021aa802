/*
 * Write-only body of a device id and a device name, null until set.
 */
package com.yx.basic.model.http.api.user.request;

public class UserLoginInfoRequest {
    private String deviceId;
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    private String deviceName;
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
}
