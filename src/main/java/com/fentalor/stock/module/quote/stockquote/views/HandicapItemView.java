/*
 * Compound view that inflates a label TextView and a value TextView from layout_handicap_item,
 * then lets callers fill, restyle and relayout them. The text setters ignore null, so the previous
 * text stays, and a value color of 0 keeps the current color. The layout setters cast to
 * LinearLayout.LayoutParams, so the two TextViews must sit in a LinearLayout. setLabelAction
 * either makes the whole item clickable or gives the label a notice icon and its own listener.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import app.util.UiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

/**
 * 标题、数值展示项
 */
public class HandicapItemView extends FrameLayout {

    private TextView labelView;
    private TextView valueView;

    public HandicapItemView(@NonNull Context context) {
        this(context, null);
    }

    public HandicapItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandicapItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain here, so the child views are inflated on every
        // construction path.
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is attached to this FrameLayout, which is why findViewById on this view finds
        // the children.
        LayoutInflater.from(context).inflate(R.layout.layout_handicap_item, this);
        labelView = findViewById(R.id.label_tv);
        valueView = findViewById(R.id.value_tv);
    }

    public void setLabel(String label) {
        if (label == null) {
            return;
        }
        labelView.setText(label);
    }

    public void setValue(String value) {
        // Passing 0 keeps the current text color.
        setValueWithColor(value, 0);
    }

    public void setValueWithColor(String value, @ColorInt int color) {
        if (value == null) {
            return;
        }
        valueView.setText(value);
        // 0 means keep the color, so fully transparent text cannot be set through this method.
        if (color != 0) {
            valueView.setTextColor(color);
        }
    }

    public void setLabelStyle(@ColorInt int labelTextColor, int labelTextSize, int labelMaxWidth) {
        labelView.setTextColor(labelTextColor);
        // Sizes are in pixels, not sp.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        // A width of 0 or less leaves the existing max width in place.
        if (labelMaxWidth > 0) {
            labelView.setMaxWidth(labelMaxWidth);
        }
    }

    public void setValueStyle(int valueTextSize, @FontRes int valueFontRes) {
        //字号
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        //自动调整字号
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(valueView,
                UiUtil.spToPx(6), valueTextSize, 2, TypedValue.COMPLEX_UNIT_PX);
        //字体
        if (valueFontRes != 0) {
            valueView.setTypeface(ResourceUtils.getFont(valueFontRes));
        }
    }

    /**
     * 设置数值布局
     */
    public void setValueLayout(int height, int leftMargin, int gravity) {
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) valueView.getLayoutParams());
        if (params == null) {
            // Without params, this starts from MATCH_PARENT both ways; height is overwritten below
            // and width stays MATCH_PARENT.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        params.height = height;
        params.leftMargin = leftMargin;
        valueView.setLayoutParams(params);
        valueView.setGravity(gravity);
    }

    /**
     * 设置标题布局
     */
    public void setLabelLayout(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) labelView.getLayoutParams());
        if (params == null) {
            // Width and height are both overwritten below, so the fallback only supplies the
            // params object.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        params.height = height;
        labelView.setLayoutParams(params);
        labelView.setGravity(gravity);
    }

    public void setLabelAction(String label, boolean setClick, OnClickListener listener) {
        // Null listener: removes the label's drawables and attaches nothing. setClick: the whole
        // item gets the listener and the icon is left unchanged. Otherwise: the label gets a
        // trailing notice icon and its own listener. Listeners set by earlier calls are not
        // removed.
        if (listener == null) {
            labelView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        } else if (setClick) {
            setOnClickListener(listener);
        } else {
            labelView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.notice_slices,0);
            labelView.setOnClickListener(listener);
        }
        // Applied last; a null label keeps the old text.
        setLabel(label);
    }

}
