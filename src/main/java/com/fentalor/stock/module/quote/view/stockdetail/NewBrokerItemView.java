package com.fentalor.stock.module.quote.view.stockdetail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import app.finance.BrokerManager;
import app.util.CommonUtils;

/**
 * One row of the broker queue: a bid-side cell and an ask-side cell. A cell holds a broker (its
 * short name, or its number when 40 rows are shown) or a spread marker ("+1s": one spread from
 * the best price), shown as the spread ("+1"). Cells are tinted in the buy or sell colour, fading
 * with the spread they stand at.
 */
public class NewBrokerItemView extends LinearLayout {

    private final TextView bidView;
    private final TextView askView;

    public NewBrokerItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        bidView = addCell(context);
        askView = addCell(context);
    }

    private TextView addCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine();
        cell.setEllipsize(TextUtils.TruncateAt.END);
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    /**
     * bidNo and askNo are the spreads the cells stand at, maxNo the deeper of the two; compact is
     * the 40-row view.
     */
    public void bind(String bid, String ask, int bidNo, int askNo, int maxNo, boolean compact, QuoteInfo quoteInfo) {
        bindCell(bidView, bid, bidNo, maxNo, compact, CommonUtils.getChangeColor(1));
        bindCell(askView, ask, askNo, maxNo, compact, CommonUtils.getChangeColor(-1));
    }

    private static void bindCell(TextView cell, String id, int level, int maxNo, boolean compact, int color) {
        if (TextUtils.isEmpty(id)) {
            cell.setText("");
        } else if (id.endsWith("s")) {
            cell.setText(id.substring(0, id.length() - 1));
        } else {
            String name = compact ? null : BrokerManager.getInstance().searchAbbName(id);
            cell.setText(TextUtils.isEmpty(name) ? id : name);
        }
        // The nearest spread gets the strongest tint, the deepest of the row the faintest.
        int alpha = 0x40 * (maxNo + 1 - Math.min(level, maxNo)) / (maxNo + 1);
        cell.setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
