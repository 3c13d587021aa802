/*
 * A single-line row text for one recommended new stock: the constructor fixes its size, left
 * padding and colour, and setData shows the stock's name, cut with an ellipsis at the end when too
 * long.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.RecommendNewStock;
import com.fentalor.stock.utils.ResourceUtils;

import app.util.UiUtil;

/**
 * One recommended new stock of the IPO centre row: its name on one line.
 */
public class RecommendTextView extends TextView {

    public RecommendTextView(Context context) {
        super(context);
        // A plain setTextSize takes scaled pixels, so this is 12sp.
        setTextSize(12);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(UiUtil.dp2px(13), 0, 0, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(ResourceUtils.getColorRes(R.color.chip_title));
    }

    public void setData(RecommendNewStock stock) {
        setText(stock.getStockName());
    }
}
