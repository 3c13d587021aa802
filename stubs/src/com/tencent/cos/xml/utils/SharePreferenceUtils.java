// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): the SDK's own small
// settings file.
package com.tencent.cos.xml.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private static SharePreferenceUtils instance;
    private final SharedPreferences preferences;

    private SharePreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("COS_XML_SHARE_PREFERENCE", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceUtils instance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized boolean updateValue(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public synchronized String getValue(String key) {
        return preferences.getString(key, null);
    }
}
