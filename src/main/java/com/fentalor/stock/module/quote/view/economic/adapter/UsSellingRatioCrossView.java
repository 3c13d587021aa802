/*
 * Keeps the shared cross panel's layout and number formats and swaps only the ratio line's label
 * for the US selling-ratio string. Nothing else is overridden.
 */
package com.fentalor.stock.module.quote.view.economic.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.economic.EconomicCrossView;

/** The cross panel of the US short-volume chart. */
public class UsSellingRatioCrossView extends EconomicCrossView {

    public UsSellingRatioCrossView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRatioLabel() {
        return R.string.economic_us_selling_ratio;
    }
}
