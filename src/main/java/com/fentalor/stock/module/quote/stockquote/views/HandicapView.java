package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;

/**
 * A grid of title and value cells, filled row by row in addColumn order, columnCount to a row.
 * Cells are then reached by row and column.
 */
public class HandicapView extends LinearLayout {
    private int columnCount = 1;
    private int cellCount;

    public HandicapView(Context context) {
        this(context, null);
    }

    public HandicapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Starts the grid afresh with columnCount cells to a row. */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        removeAllViews();
        cellCount = 0;
    }

    public void addColumn(@StringRes int title) {
        addItem(ResourceUtils.getString(title), false, null);
    }

    /** A cell titled title; a clickable one calls listener when tapped. */
    public void addItem(CharSequence title, boolean clickable, View.OnClickListener listener) {
        LinearLayout row;
        if (cellCount % columnCount == 0) {
            row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            row = (LinearLayout) getChildAt(getChildCount() - 1);
        }
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(HORIZONTAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        TextView valueView = new TextView(getContext());
        valueView.setPadding(DensityUtils.dp2px(4), 0, 0, 0);
        cell.addView(titleView);
        cell.addView(valueView);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (clickable) {
            cell.setOnClickListener(listener);
        }
        cellCount++;
    }

    /** The value of the index-th cell, in the colour value color. */
    public void setItemValue(int index, CharSequence text, int color) {
        TextView valueView = (TextView) cell(index / columnCount, index % columnCount).getChildAt(1);
        valueView.setText(text);
        valueView.setTextColor(color);
    }

    private LinearLayout cell(int row, int col) {
        return (LinearLayout) ((LinearLayout) getChildAt(row)).getChildAt(col);
    }

    public void setText(int row, int col, CharSequence text) {
        ((TextView) cell(row, col).getChildAt(1)).setText(text);
    }

    /** The value in the colour of colorRes. */
    public void setValue(int row, int col, CharSequence text, int colorRes) {
        TextView valueView = (TextView) cell(row, col).getChildAt(1);
        valueView.setText(text);
        valueView.setTextColor(ResourceUtils.getColorValue(colorRes));
    }

    public void setCellTitle(int row, int col, @StringRes int title) {
        ((TextView) cell(row, col).getChildAt(0)).setText(title);
    }

    public void setCellVisibility(int row, int col, int visibility) {
        View cell = cell(row, col);
        cell.setVisibility(visibility);
    }
}
