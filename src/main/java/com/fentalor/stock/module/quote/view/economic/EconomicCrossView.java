/*
 * Shows one day of an economic chart as three stacked lines: the day's key, a labelled ratio with
 * two decimals and a percent sign, and a labelled price with three decimals. Subclasses change
 * only the ratio label.
 */
package com.fentalor.stock.module.quote.view.economic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import app.util.CommonUtils;
import kline.KLineEntry;

/** The panel beside an economic chart's cross: the day, its ratio and its price. */
public class EconomicCrossView extends LinearLayout {

    private final TextView dateView;
    private final TextView ratioView;
    private final TextView priceView;

    public EconomicCrossView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dateView = new TextView(context);
        ratioView = new TextView(context);
        priceView = new TextView(context);
        addView(dateView);
        addView(ratioView);
        addView(priceView);
    }

    /** The label of the ratio line. */
    protected int getRatioLabel() {
        return R.string.economic_hold_ratio;
    }

    /**
     * Each call rewrites all three lines from one entry, so the panel never mixes days. The entry
     * must not be null.
     */
    public void setCrossData(KLineEntry entry) {
        dateView.setText(String.valueOf(entry.key));
        // Only the label resource comes from getRatioLabel. The number format stays shared, so
        // every subclass prints the ratio the same way.
        ratioView.setText(ResourceUtils.getString(getRatioLabel()) + " " + CommonUtils.formatFixed(2, entry.ratio) + "%");
        priceView.setText(ResourceUtils.getString(R.string.economic_price) + " " + CommonUtils.formatFixed(3, entry.price));
    }
}
