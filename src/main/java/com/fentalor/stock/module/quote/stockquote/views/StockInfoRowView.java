/*
 * View with two label/value text pairs, left and right, each set through its own setter; null text
 * is ignored, so the previous text stays.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.widget.FrameLayout;
import android.widget.TextView;

public class StockInfoRowView extends FrameLayout {
    private TextView labelLeftView;
    private TextView valueLeftView;
    private TextView labelRightView;
    private TextView valueRightView;

    public void setLabelLeftText(String label) {
        if (label == null) {
            return;
        }
        labelLeftView.setText(label);
    }

    public void setValueLeftText(String value) {
        if (value == null) {
            return;
        }
        valueLeftView.setText(value);
    }

    public void setLabelRightText(String label) {
        if (label == null) {
            return;
        }
        labelRightView.setText(label);
    }

    public void setValueRightText(String value) {
        if (value == null) {
            return;
        }
        valueRightView.setText(value);
    }

    public static int getItemCount() {
        // A constant 2, one for each side's pair.
        return 2;
    }

    protected StockInfoRowView() {
        super(null);
    }
}
