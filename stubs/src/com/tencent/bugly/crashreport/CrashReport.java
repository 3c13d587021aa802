// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly:crashreport). The served SDK sends
// reports to Bugly's servers, which no run here may call, so this one keeps the settings it is
// given and writes caught exceptions to the log; nothing leaves the device.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;
    private static String userId;
    private static String appChannel;
    private static String appVersion;
    private static boolean developmentDevice;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void setAppVersion(Context context, String version) {
        appVersion = version;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable thr) {
        Log.w(TAG, "caught exception (app " + appId + ", user " + userId + ", channel " + appChannel
                + ", version " + appVersion + (developmentDevice ? ", development device" : "") + ")", thr);
    }

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test! You can go to Bugly see more detail!");
    }

    public static class UserStrategy {
        private boolean uploadProcess = true;
        private String deviceId;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
