package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;

/**
 * 可设置最大高度的 RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Zero or negative means no height cap.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension can return the negative match_parent/wrap_content constants. Those
        // leave the cap disabled because only positive values apply.
        maxHeight = array.getLayoutDimension(R.styleable.MaxHeightRecyclerView_android_maxHeight, maxHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST caps the height while still letting a short list measure smaller. A positive cap
        // replaces the parent's height spec only when that spec is unbounded or larger than the cap.
        int heightSpec = heightMeasureSpec;
        if (maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
