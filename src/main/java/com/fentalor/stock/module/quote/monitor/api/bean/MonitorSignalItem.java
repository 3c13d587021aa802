/*
 * Extends the base item with a signal type, a setting value, extra text and a status. Equality and
 * hashing combine the key with the signal type. The three constructors set successively more
 * fields, and settingValue and status can be changed afterwards through setters.
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import androidx.annotation.Nullable;

public class MonitorSignalItem extends MonitorBaseItem {
    /**
     * Has no getter or setter, so it is set only through the constructors. The no-argument
     * constructor leaves it 0.
     */
    private int signalType;
    private int settingValue;
    private String extra;
    private int status;

    public String getExtra() {
        return extra;
    }

    public void setSettingValue(int settingValue) {
        this.settingValue = settingValue;
    }
    
    /**
     * Equal only when both keys are non-null and match and signalType is the same. Title, type,
     * setting value, extra and status are ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MonitorSignalItem) {
            return key != null && ((MonitorSignalItem) obj).key != null && key.equals(((MonitorSignalItem) obj).key) && signalType == ((MonitorSignalItem) obj).signalType;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Combines key and signalType as equals does, e.g. a null key with signalType 3 hashes to
        // 3.
        return (key != null ? key.hashCode() : 0) * 31 + signalType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSettingValue() {
        return settingValue;
    }

    public MonitorSignalItem() {
    }
    
    public MonitorSignalItem(String title, String key, int signalType, int type) {
        super(title, key, type);
        this.signalType = signalType;
    }

    public MonitorSignalItem(String title, String key, int signalType, int type, int settingValue) {
        super(title, key, type);
        this.settingValue = settingValue;
        this.signalType = signalType;
    }

    public MonitorSignalItem(String title, String key, int signalType, int type, int settingValue, String extra) {
        super(title, key, type);
        this.settingValue = settingValue;
        this.signalType = signalType;
        this.extra = extra;
    }
}
