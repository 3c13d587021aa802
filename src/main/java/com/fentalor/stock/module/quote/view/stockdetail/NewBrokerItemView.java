package com.fentalor.stock.module.quote.view.stockdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import app.finance.BrokerManager;

/**
 * One row of the broker queue: the bid side's entry on the left, the ask side's on the right. An
 * entry ending in "s" marks a spread level and shows as "+n"; any other entry is a broker id,
 * shown by its short name, or by the id itself in the 40-row queue, where names do not fit.
 */
public class NewBrokerItemView extends LinearLayout {
    private final TextView bidView;
    private final TextView askView;

    public NewBrokerItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        bidView = addCell(context, Gravity.START | Gravity.CENTER_VERTICAL);
        askView = addCell(context, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private TextView addCell(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(gravity);
        view.setSingleLine(true);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /**
     * maxBrokerNo is the deeper of the two levels; a row that marks a level on either side takes
     * the level colour on both.
     */
    public void bind(String bid, String ask, int bidBrokerNo, int askBrokerNo, int maxBrokerNo, boolean forty, QuoteInfo quoteInfo) {
        bidView.setText(entryText(bid, bidBrokerNo, forty));
        askView.setText(entryText(ask, askBrokerNo, forty));
        int color = ResourceUtils.getColor(maxBrokerNo > 0 ? R.color.f7 : R.color.textColorDefault);
        bidView.setTextColor(color);
        askView.setTextColor(color);
    }

    private static String entryText(String entry, int level, boolean forty) {
        if (TextUtils.isEmpty(entry)) {
            return "";
        }
        if (level > 0) {
            return "+" + level;
        }
        if (forty) {
            return entry;
        }
        String name = BrokerManager.getInstance().searchAbbName(entry);
        return TextUtils.isEmpty(name) ? entry : name;
    }
}
