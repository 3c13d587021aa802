package com.fentalor.stock.bean.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalor.stock.module.quote.api.response.ScmResponse;

import app.finance.QuoteFormatter;

/**
 * The Stock Connect card of the A-share market page: for each channel its net buy and the part of
 * the daily quota left, as the last Stock Connect answer gave them.
 */
public class ScmInfoItem extends TaggedItem {

    private ScmResponse data;

    public void setData(ScmResponse data) {
        this.data = data;
    }

    /** One line per channel in the card's content. */
    public void bindViews(View content) {
        ViewGroup group = (ViewGroup) content;
        group.removeAllViews();
        if (data == null || data.getList() == null) {
            return;
        }
        for (ScmResponse.ListBean bean : data.getList()) {
            double scale = Math.pow(10, bean.getPriceBase());
            TextView line = new TextView(content.getContext());
            line.setText(bean.getCode() + "  " + QuoteFormatter.formatAmount(bean.getNetTurnover() / scale, 2, true)
                    + "  " + QuoteFormatter.formatAmount(bean.getPosAmt() / scale) + "/" + QuoteFormatter.formatAmount(bean.getThresholdAmount() / scale));
            line.setTextColor(QuoteFormatter.getChangeColor(bean.getNetTurnover()));
            group.addView(line);
        }
    }
}
