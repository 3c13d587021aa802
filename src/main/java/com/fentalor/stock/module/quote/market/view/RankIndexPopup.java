package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

import app.util.UiUtil;

/**
 * The drop-down of the rank filter's last chip: the market value and the other quote fields a
 * market's rank list can be sorted by. A pick hands its position and label to the listener and
 * closes the popup.
 */
public class RankIndexPopup extends PopupWindow {

    /** Labels of the fields, each one that app.quote.render.QuoteFieldMapper maps to its field. */
    private static final int[] LABELS = {
            R.string.stock_detail_mkt_cap2, R.string.v1n, R.string.v0j, R.string.v1i, R.string.v1y,
            R.string.v1z, R.string.v0m, R.string.lag, R.string.l8z, R.string.lae, R.string.l2y,
            R.string.phe, R.string.ltu
    };

    public interface OnIndexSelectedListener {
        void onIndexSelected(int position, Integer labelRes);
    }

    public RankIndexPopup(Context context, OnIndexSelectedListener listener) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        for (int i = 0; i < LABELS.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(UiUtil.dp2px(16f), 0, UiUtil.dp2px(16f), 0);
            item.setOnClickListener(v -> {
                listener.onIndexSelected(position, LABELS[position]);
                dismiss();
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dp2px(40f)));
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
