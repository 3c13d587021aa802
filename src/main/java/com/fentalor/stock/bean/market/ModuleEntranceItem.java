package com.fentalor.stock.bean.market;

import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * One entry of a market page's entrance grid: its name and icon, where it leads (jump type and
 * URL) and what a tap does.
 */
public class ModuleEntranceItem {

    private final String moduleName;
    private final String iconUrl;
    private final int jumpType;
    private final String jumpUrl;
    private final View.OnClickListener clickListener;
    @DrawableRes
    private final int iconResId;

    public ModuleEntranceItem(String moduleName, String iconUrl, int jumpType, String jumpUrl,
                              View.OnClickListener clickListener, @DrawableRes int iconResId) {
        this.moduleName = moduleName;
        this.iconUrl = iconUrl;
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.clickListener = clickListener;
        this.iconResId = iconResId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
