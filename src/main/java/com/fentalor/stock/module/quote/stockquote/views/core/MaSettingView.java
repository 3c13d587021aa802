/*
 * Moving-average row with an on/off toggle. bindConfig reads the cycle and the enabled flag at the
 * index from the setting, labels the row "MA" plus a one-based number (index 0 gives "MA1") and
 * allows 1 to 250, then delegates to the parent binding.
 */
package com.fentalor.stock.module.quote.stockquote.views.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.indicator.EmaSettings;

public class MaSettingView extends ConfigInputView<EmaSettings, MaSettingView.MaConfig> {
    public MaSettingView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindConfig(int index, EmaSettings data) {
        if (data != null) {
            config = new MaConfig();
            config.setIndex(index);
            config.setName("MA" + (index + 1));
            config.setValue(data.getCycle(index));
            config.setEnabled(data.isEnabled(index));
            config.setCheckable(true);
            config.setMin(1);
            config.setMax(250);
        }
        super.bindConfig(index, data);
    }

    public static class MaConfig extends ConfigInputView.InputConfig {
        /**
         * Position within the setting that this row edits.
         */
        int index;

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
