/*
 * Holds the chart's price-adjustment type, loaded from KlineSettingsStore at construction and
 * written back by commit. Any value set outside 0, 1 and 2 is stored as 1, the same value
 * getDefaultAdjustType returns.
 */
package com.fentalor.stock.module.quote.view.kline_chart.settings.config;

import settings.KlineSettingsStore;

public class AdjustConfig extends BaseConfig {

    private int adjustType;

    public AdjustConfig() {
        super("adjusted");
    }

    @Override
    protected void loadSaved() {
        adjustType = KlineSettingsStore.getAdjustType();
    }

    @Override
    protected void parseJson(String jsonData) {
        throw new AbstractMethodError();
    }

    @Override
    public String toJson() {
        return null;
    }

    public int getDefaultAdjustType() {
        return 1;
    }


    public int getAdjustType() {
        return adjustType;
    }

    /**
     * Writes only after a set, then clears the flag, so a second call without a new set returns
     * false.
     */
    public boolean commit() {
        if (changed) {
            KlineSettingsStore.saveAdjustType(adjustType);
            changed = false;
            return true;
        }
        return false;
    }

    /**
     * This marks the config changed even when the value is the same as before or is replaced by 1.
     */
    public void setAdjustType(int adjustType) {
        changed = true;
        switch (adjustType) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                adjustType = 1;
                break;
        }
        this.adjustType = adjustType;
    }
}
