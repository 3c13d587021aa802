package com.yx.basic.common;

/**
 * How the app is displayed: its display type is the language it shows (GlobalConfig's SDK mode; 3 is
 * English, whose longer names the finance tab lays out in three columns).
 */
public final class AppConfig {

    private AppConfig() {
    }

    public static int getDisplayType() {
        return GlobalConfig.getSdkMode();
    }
}
