/*
 * Response of login records, each with time, device id, device info, IP details and name strings.
 */
package com.yx.basic.model.http.api.user.response;

import java.util.List;

public class DeviceLoginBlogResponse {
    public static class DeviceLoginDetailModel {
        private String createTime;
        public String getCreateTime() { return createTime; }
        private String deviceID;
        public String getDeviceID() { return deviceID; }
        private String deviceInfo;
        public String getDeviceInfo() { return deviceInfo; }
        private String ipDetails;
        public String getIpDetails() { return ipDetails; }
        private String name;
        public String getName() { return name; }
        /**
         * The only field with a setter, so it can be changed per record after loading; false by
         * default.
         */
        private boolean showDateTitle;
        public boolean getShowDateTitle() { return showDateTitle; }
        public void setShowDateTitle(boolean showDateTitle) { this.showDateTitle = showDateTitle; }
    }
    /**
     * Not initialised, so getList returns null until a list is set.
     */
    private List<DeviceLoginDetailModel> list;
    public List<DeviceLoginDetailModel> getList() { return list; }
}
