/*
 * Inflates its fixed layout into itself and keeps the logo, key and two value views for the row's
 * lifetime. The constructor fills the three texts from XML attributes. The setters and getters
 * then let callers change texts, the first value's color and the logo's visibility, or reach the
 * text views directly.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

/**
 * A key-value row: an optional logo and the key on the left, the first value at the end and a second
 * value before it. The texts come from the gapKey/gapValue1/gapValue2 attributes or the setters.
 */
public class GapLayout extends RelativeLayout {

    private final ImageView mLogoIv;
    private final TextView mKeyTv;
    private final TextView mValue1Tv;
    private final TextView mValue2Tv;

    public GapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_gap, this);
        mLogoIv = findViewById(R.id.gap_logo_iv);
        mKeyTv = findViewById(R.id.gap_key);
        mValue1Tv = findViewById(R.id.gap_value1);
        mValue2Tv = findViewById(R.id.gap_value2_tv);
        // Missing attributes read as null, which leaves the matching text empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GapLayout);
        mKeyTv.setText(a.getText(R.styleable.GapLayout_gapKey));
        mValue1Tv.setText(a.getText(R.styleable.GapLayout_gapValue1));
        mValue2Tv.setText(a.getText(R.styleable.GapLayout_gapValue2));
        // The typed array is recycled once read, as the framework requires, and must not be used
        // after this.
        a.recycle();
    }

    public void setKey(CharSequence key) {
        mKeyTv.setText(key);
    }

    public void setValue1(CharSequence value) {
        mValue1Tv.setText(value);
    }

    public void setValue2(CharSequence value) {
        mValue2Tv.setText(value);
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through ResourceUtils.
     */
    public void setValue1TvTextColor(@ColorRes int colorRes) {
        mValue1Tv.setTextColor(ResourceUtils.getColor(colorRes));
    }

    public void setLogoIvVisibility(int visibility) {
        mLogoIv.setVisibility(visibility);
    }

    public TextView getmKeyTv() {
        return mKeyTv;
    }

    public TextView getmValue1Tv() {
        return mValue1Tv;
    }

    public TextView getmValue2Tv() {
        return mValue2Tv;
    }
}
