/*
 * Holds the push switches as one map from key to integer value, which the accessors store and
 * return whole.
 */
package com.fentalor.stock.module.information.api.bean;

import java.util.Map;

/**
 * The push switches sent to push-adapter.
 */
public class PushSettingsStyle {
    private Map<String, Integer> settings;

    public Map<String, Integer> getSettings() { return settings; }
    public void setSettings(Map<String, Integer> settings) { this.settings = settings; }
}
