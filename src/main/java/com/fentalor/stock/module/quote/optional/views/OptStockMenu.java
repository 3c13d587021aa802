package com.fentalor.stock.module.quote.optional.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import app.util.UiUtil;

/**
 * Header row of one watchlist group: the name column (its taps cycle the sort order), the column
 * picked in the sort menu (change rate, change or market value), the trend-chart switch, the
 * landscape list and the add button. It only reports taps; the list applies them through
 * QuoteSortSettings and calls {@link #setSortState} back.
 */
public class OptStockMenu extends LinearLayout {

    public interface MenuCallback {
        void onAddClick();

        void onLandscapeClick();

        void onRefresh();

        void onSortTypeClick();

        void onSortMenuClick();

        void onToggleAscending();

        void onRequestRefresh();
    }

    private final TextView tvName;
    private final TextView tvSort;
    private final View ivChart;
    private MenuCallback callback;
    private int groupId;

    public OptStockMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_opt_stock_menu, this);
        tvName = findViewById(R.id.tv_sort_type);
        tvSort = findViewById(R.id.tv_sort);
        ivChart = findViewById(R.id.iv_chart);
        tvName.setOnClickListener(v -> {
            if (callback != null) callback.onSortTypeClick();
        });
        // A long press on the name column goes back to the default order and reloads.
        tvName.setOnLongClickListener(v -> {
            if (callback != null) {
                callback.onRequestRefresh();
                callback.onRefresh();
            }
            return true;
        });
        tvSort.setOnClickListener(v -> {
            if (callback != null) callback.onSortMenuClick();
        });
        ivChart.setOnClickListener(v -> {
            if (callback != null) callback.onToggleAscending();
        });
        findViewById(R.id.iv_landscape).setOnClickListener(v -> {
            if (callback != null) callback.onLandscapeClick();
        });
        findViewById(R.id.iv_add).setOnClickListener(v -> {
            if (callback != null) callback.onAddClick();
        });
    }

    public void setMenuCallback(MenuCallback callback) {
        this.callback = callback;
    }

    public void setMGroupId(int groupId) {
        this.groupId = groupId;
    }

    /** The view the sort menu drops down from. */
    public View getTvSortView() {
        return tvSort;
    }

    /**
     * sortType 0 keeps the server order, 2 sorts by the picked column descending and 1 ascending
     * (as StockSorter takes them); sortField is the picked column.
     */
    public void setSortState(int groupType, int sortType, int sortField, boolean showChart) {
        int arrow = sortType == 2 ? R.drawable.ic_sort_desc : sortType == 1 ? R.drawable.ic_sort_asc : R.drawable.ic_sort_none;
        Drawable drawable = ResourceUtils.getDrawable(arrow);
        if (drawable != null) {
            drawable.setBounds(0, 0, UiUtil.dp2px(6.0F), UiUtil.dp2px(9.0F));
        }
        tvSort.setCompoundDrawables(null, null, drawable, null);
        switch (sortField) {
            case 2:
                tvSort.setText(R.string.column_change);
                break;
            case 11:
                tvSort.setText(R.string.column_market_value);
                break;
            default:
                tvSort.setText(R.string.column_change_rate);
        }
        ivChart.setSelected(showChart);
    }
}
