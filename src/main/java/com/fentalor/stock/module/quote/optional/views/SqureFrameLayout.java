/*
 * Makes the frame layout square by also using the size from the width spec as its measured height.
 */
package com.fentalor.stock.module.quote.optional.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import widget.BaseFrameLayout;

public class SqureFrameLayout extends BaseFrameLayout {
    public SqureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured by super with the original specs; only this layout's own measured
        // size is replaced afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
