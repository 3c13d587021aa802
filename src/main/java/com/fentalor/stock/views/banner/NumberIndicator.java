/*
 * A text view styled as the banner's page-number indicator. Every constructor chains to the
 * three-argument one, so init applies white 14sp text, the indicator background and equal padding
 * exactly once.
 */
package com.fentalor.stock.views.banner;

import app.util.UiUtil;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fentalor.stock.R;

public class NumberIndicator extends androidx.appcompat.widget.AppCompatTextView {
    public NumberIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NumberIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberIndicator(Context context) {
        this(context, null);
    }

    private void init(){
        setTextColor(0xffffffff);
        setTextSize(14);
        setBackgroundResource(R.drawable.text_indicator_bg);
        // Converts 5 dp to pixels so the padding scales with screen density.
        int padding = UiUtil.dp2px(5.0F);
        setPadding(padding, padding, padding, padding);
    }
}
