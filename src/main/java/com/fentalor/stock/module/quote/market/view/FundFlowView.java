package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.FundFlowResponse;

import app.finance.QuoteFormatter;
import app.util.UiUtil;

/**
 * One capital-flow top list of a derivative type (inflow or outflow): a title, then per underlying
 * its name, a bar as long as its net inflow against the largest one given, and the amount.
 */
public class FundFlowView extends LinearLayout {
    private static final int MAX_BAR_DP = 120;
    private final TextView titleView;

    public FundFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView);
    }

    public void setup(String derivativeType, String capflowType) {
        titleView.setText("outflow".equals(capflowType) ? R.string.capflow_outflow_top : R.string.capflow_inflow_top);
    }

    /**
     * max is the largest absolute net inflow the bars are scaled to; 0 draws no bars. A response
     * without rows hides the view.
     */
    public void setData(FundFlowResponse data, double max) {
        removeViews(1, getChildCount() - 1);
        if (data == null || data.getList() == null || data.getList().isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for (FundFlowResponse.FundFlowListBean bean : data.getList()) {
            double netInflow = bean.getAsset().getNetInflow();
            LinearLayout row = new LinearLayout(getContext());
            TextView nameView = new TextView(getContext());
            nameView.setText(bean.getAsset().getName());
            row.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View bar = new View(getContext());
            bar.setBackgroundColor(QuoteFormatter.getChangeColor(netInflow));
            int barWidth = max > 0 ? (int) (UiUtil.dp2px(MAX_BAR_DP) * Math.abs(netInflow) / max) : 0;
            row.addView(bar, new LayoutParams(barWidth, UiUtil.dp2px(8)));
            TextView amountView = new TextView(getContext());
            amountView.setText(QuoteFormatter.formatAmount(netInflow, 2, true));
            amountView.setTextColor(QuoteFormatter.getChangeColor(netInflow));
            row.addView(amountView);
            addView(row);
        }
        setVisibility(View.VISIBLE);
    }
}
