package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;

/**
 * A settings row that leads on: its title on the left, a message (the current value) on the right,
 * and a right arrow. Title and message may be given in XML (itemTitle, itemMessage).
 */
public class CommonNextItemView extends LinearLayout {

    private final TextView titleTv;
    private final TextView messageTv;
    private final ImageView rightIcon;

    public CommonNextItemView(Context context) {
        this(context, null);
    }

    public CommonNextItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_common_next_item, this, true);
        titleTv = findViewById(R.id.tv_item_title);
        messageTv = findViewById(R.id.tv_item_message);
        rightIcon = findViewById(R.id.iv_item_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView);
        titleTv.setText(a.getString(R.styleable.CommonItemView_itemTitle));
        messageTv.setText(a.getString(R.styleable.CommonItemView_itemMessage));
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
    }

    public void setMessageTextColor(@ColorInt int color) {
        messageTv.setTextColor(color);
    }

    public TextView getMessageTv() {
        return messageTv;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /** Shows or hides a line along the item's bottom edge (VISIBLE or GONE). */
    public void setDividerVisibility(int visibility) {
        setBackgroundResource(visibility == VISIBLE ? R.drawable.core_bg_bottom_divider : 0);
    }
}
