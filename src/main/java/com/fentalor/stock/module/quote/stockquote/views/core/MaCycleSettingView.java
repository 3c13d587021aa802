/*
 * Row that edits only the period of one moving-average line. bindConfig builds a MaConfig from the
 * setting's cycle at the given index, fixes the range at 1 to 250 and turns off the check box,
 * then lets the parent fill the widgets.
 */
package com.fentalor.stock.module.quote.stockquote.views.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.indicator.EmaSettings;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

public class MaCycleSettingView extends ConfigInputView<EmaSettings, MaSettingView.MaConfig> {
    public MaCycleSettingView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindConfig(int index, EmaSettings data) {
        if (data != null) {
            config = new MaSettingView.MaConfig();
            config.setIndex(index);
            // The label is one-based: index 0 is formatted with 1.
            config.setName(ResourceUtils.getFormattedString(R.string.ma_cycle, index + 1));
            config.setValue(data.getCycle(index));
            config.setMin(1);
            config.setMax(250);
            config.setCheckable(false);
        }
        super.bindConfig(index, data);
    }
}
