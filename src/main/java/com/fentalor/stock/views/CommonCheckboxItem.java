package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;

/**
 * A list row with a title on the left and a check mark on the right, shown while the row is
 * checked (the statements page's account and period choices).
 */
public class CommonCheckboxItem extends LinearLayout {

    private final TextView titleTv;
    private final ImageView checkIv;

    public CommonCheckboxItem(Context context) {
        this(context, null);
    }

    public CommonCheckboxItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_common_checkbox_item, this, true);
        titleTv = findViewById(R.id.tv_item_title);
        checkIv = findViewById(R.id.iv_item_check);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setChecked(boolean checked) {
        checkIv.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isChecked() {
        return checkIv.getVisibility() == View.VISIBLE;
    }
}
