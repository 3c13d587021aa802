/*
 * Response holding a maxLoginCount and an array of device entries. Each entry is Parcelable, so it
 * can travel inside an Android Intent or Bundle, and writeToParcel and CREATOR form a pair that
 * must stay in step.
 */
package com.yx.basic.model.http.api.user.response;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginDeviceInfoResponse {
    /** Handed to the device detail page as an extra ("DEVICE_MODE"). */
    public static class TokenRespV0Model implements Parcelable {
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

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(createTime);
            out.writeString(deviceID);
            out.writeString(deviceInfo);
            out.writeString(deviceName);
            out.writeString(ippDetails);
        }

        public static final Creator<TokenRespV0Model> CREATOR = new Creator<TokenRespV0Model>() {
            @Override
            public TokenRespV0Model createFromParcel(Parcel in) {
                // Reads back in exactly the write order. Parcel keeps no field names, so swapping
                // two reads, say deviceID and deviceInfo, would put each value in the other's
                // field.
                TokenRespV0Model m = new TokenRespV0Model();
                m.createTime = in.readString();
                m.deviceID = in.readString();
                m.deviceInfo = in.readString();
                m.deviceName = in.readString();
                m.ippDetails = in.readString();
                return m;
            }

            @Override
            public TokenRespV0Model[] newArray(int size) { return new TokenRespV0Model[size]; }
        };
    }
    private int maxLoginCount;
    public int getMaxLoginCount() { return maxLoginCount; }
    /**
     * An array rather than a List; it is null until filled.
     */
    private TokenRespV0Model[] tokenRespVOList;
    public TokenRespV0Model[] getTokenRespVOList() { return tokenRespVOList; }
}
