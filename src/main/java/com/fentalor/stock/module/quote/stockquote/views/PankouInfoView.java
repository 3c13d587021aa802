package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.AutoSizeTextView;

/**
 * One cell of the stock's pankou grid: the field's name (with an optional icon after it, e.g. an
 * info mark that opens an explanation) and its value in the value's colour.
 */
public class PankouInfoView extends LinearLayout {

    private final TextView keyTv;
    private final TextView valueTv;

    public PankouInfoView(Context context) {
        this(context, null);
    }

    public PankouInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // one line each: the value shows whole, the name takes the rest of the cell, shrinking to fit it
        keyTv = new AutoSizeTextView(context);
        valueTv = new AutoSizeTextView(context);
        // made in code, the name takes the theme's text colour through the skin, as the layouts' views do
        keyTv.setTextColor(ResourceUtils.getColorStateList(context, R.color.text_color_theme));
        addView(keyTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        addView(valueTv);
        // a gap before the next cell's name
        valueTv.setPaddingRelative(0, 0, (int) (4 * getResources().getDisplayMetrics().density), 0);
    }

    public TextView getKeyTv() {
        return keyTv;
    }

    public void setTitle(String title) {
        keyTv.setText(title);
    }

    public void setValue(String value) {
        valueTv.setText(value);
    }

    public void setColor(int color) {
        valueTv.setTextColor(color);
    }

    /** 0 or InfoItem's -1: no icon. */
    public void setIcon(int icon) {
        keyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, Math.max(icon, 0), 0);
    }

    public void setContentGravity(int gravity) {
        setGravity(gravity);
    }
}
