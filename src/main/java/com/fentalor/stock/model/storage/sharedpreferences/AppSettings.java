/*
 * Lazily builds one shared MmkvStore for settings; double-checked locking on the class plus the
 * volatile field make every thread get the same instance.
 */
package com.fentalor.stock.model.storage.sharedpreferences;

import com.yx.basic.common.MmkvStore;

public class AppSettings {
    private static volatile MmkvStore settings;

    public static MmkvStore getSettings() {
        if (settings == null) {
            synchronized (AppSettings.class) {
                if (settings == null) {
                    settings = new MmkvStore("yxzq_settings");
                }
            }
        }
        return settings;
    }
}
