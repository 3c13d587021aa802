/*
 * Measures the view with the width spec passed for both dimensions, so its height always follows
 * whatever width the parent allows.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view as tall as it is wide.
 */
public class SquareImgView extends AppCompatImageView {

    public SquareImgView(Context context) {
        super(context);
    }

    public SquareImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Handing over the width spec as the height spec drops the height constraint the parent
        // sent, which makes the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
