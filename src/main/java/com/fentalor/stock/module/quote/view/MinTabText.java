package com.fentalor.stock.module.quote.view;

import app.util.UiUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.fentalor.stock.R;
import com.brirotix.support.skin.widget.SkinCompatTextView;

public class MinTabText extends SkinCompatTextView {
    private float indicatorHeight;
    private int indicatorColor;
    private Rect contentRect = new Rect();
    private GradientDrawable indicatorDrawable = new GradientDrawable();
    private int drawableWidth;

    public MinTabText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinTabText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicatorColor = context.getResources().getColor(R.color.colorAccent);
        indicatorHeight = UiUtil.dp2px(2);
        // Index 2 of getCompoundDrawables is the right-hand drawable; without one, drawableWidth
        // stays 0 and the line runs to the full width.
        if (getCompoundDrawables()[2] != null) {
            drawableWidth = getCompoundDrawables()[2].getIntrinsicWidth();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int height = getHeight();
        int width = getWidth();
        // In the layout editor only the text is drawn.
        if (isInEditMode()) {
            return;
        }
        if (isSelected()) {
            contentRect.left = 0;
            contentRect.right = width - drawableWidth;
        } else {
            contentRect.left = 0;
            contentRect.right = 0;
        }

        if (indicatorHeight > 0) {
            indicatorDrawable.setColor(indicatorColor);
            // Example: width 100, left padding 8, drawable 16, height 40 and a 2 px line give
            // bounds 8 to 100 across and 38 to 40 down; the left padding shifts both ends.
            indicatorDrawable.setBounds(paddingLeft + contentRect.left, height - (int) indicatorHeight, paddingLeft + contentRect.right, height);
            indicatorDrawable.draw(canvas);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}
