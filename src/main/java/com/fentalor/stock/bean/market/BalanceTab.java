/*
 * Holds the Shanghai and Shenzhen balance figures for one market tab. updateFromResponse picks the
 * two matching rows out of a ScmResponse and turns their raw integers into scaled amounts and a
 * percentage. bindViews then writes those six values into three sub-layouts of a given view. The
 * fields are shared state between the two calls, so updateFromResponse must run first or the views
 * show the zero defaults. A row missing from a response leaves that side's earlier values
 * unchanged.
 */
package com.fentalor.stock.bean.market;

import app.finance.QuoteFormatter;
import app.util.CommonUtils;
import app.util.GsonHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.ScmResponse;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.utils.log.Logger;

import java.util.List;

public class BalanceTab extends MarketTab {

    /**
     * Row codes that choose which group of fields a response row updates; rows with any other code
     * are ignored.
     */
    private final String shCode = "HKSCSH";
    private final String szCode = "HKSCSZ";
    private double shPosAmount;
    private double shPercent;
    private double shNetTurnover;
    private double szPosAmount;
    private double szPercent;
    private double szNetTurnover;


    public BalanceTab() {
    }


    /**
     * Rows are matched by exact code, and if a code appears more than once the last matching row
     * wins. A null response, null list or null row is skipped.
     */
    public void updateFromResponse(ScmResponse scmResponse) {

        if (scmResponse != null && scmResponse.list != null) {
            List<ScmResponse.ListBean> list = scmResponse.list;
            for (ScmResponse.ListBean bean : list) {
                if (bean != null) {
                    if (TextUtils.equals(bean.code, shCode)) {
                        // Amounts arrive as integers scaled by 10 to the power priceBase, so
                        // posAmt 123456 with priceBase 2 gives 1234.56.
                        shPosAmount = bean.posAmt / Math.pow(10, bean.priceBase);
                        // The percentage uses the unscaled posAmt against thresholdAmount, so 25
                        // of 100 gives 25.0. A zero threshold yields 0 instead of dividing by
                        // zero.
                        shPercent = bean.thresholdAmount != 0 ? bean.posAmt*100.0 / bean.thresholdAmount : 0;
                        shNetTurnover = bean.netTurnover / Math.pow(10, bean.priceBase);
                    } else if (TextUtils.equals(bean.code, szCode)) {
                        szPosAmount = bean.posAmt / Math.pow(10, bean.priceBase);
                        szPercent = bean.thresholdAmount != 0 ? bean.posAmt*100.0 / bean.thresholdAmount : 0;
                        szNetTurnover = bean.netTurnover / Math.pow(10, bean.priceBase);
                    }
                }
            }
        }

    }

    /**
     * Expects a view containing layout_sh, layout_sz and layout_all, each with the child ids
     * looked up here. A zero percentage is shown as -- rather than 0.00%.
     */
    public void bindViews(View view) {
        // Logs this object's fields as JSON under the SCMDATA tag before any view is touched.
        Logger.log("SCMDATA",GsonHolder.getGson().toJson(this));
        ((TextView)view.findViewById(R.id.layout_sh).findViewById(R.id.tv_title)).setText(R.string.sh_stock_all_balance);
        ((TextView)view.findViewById(R.id.layout_sz).findViewById(R.id.tv_title)).setText(R.string.sz_stock_all_balance);
        ((TextView)view.findViewById(R.id.layout_all).findViewById(R.id.title_first)).setText(R.string.sh_shares_all);
        ((TextView)view.findViewById(R.id.layout_all).findViewById(R.id.title_second)).setText(R.string.sz_shares_all);
        ((TextView)view.findViewById(R.id.layout_sh).findViewById(R.id.tv_value_second)).setText(shPercent == 0 ? "--" : CommonUtils.formatFixed(2, shPercent) + "%");
        ((TextView)view.findViewById(R.id.layout_sz).findViewById(R.id.tv_value_first)).setText(ResourceUtils.getFormattedString(R.string.prefix_yi, CommonUtils.formatAmountYi(szPosAmount)));
        ((TextView)view.findViewById(R.id.layout_sz).findViewById(R.id.tv_value_second)).setText(szPercent != 0 ? CommonUtils.formatFixed(2, szPercent) + "%" : "--");

        // When GlobalConfig.getSdkMode() returns 3, the amounts go through
        // QuoteFormatter.formatAmount. Otherwise they use the prefix_yi format, and a negative net
        // turnover gets an explicit leading minus. In both cases the two net turnover texts are
        // then coloured by QuoteFormatter.getValueColor.
        if(GlobalConfig.getSdkMode() == 3)
        {
            ((TextView)view.findViewById(R.id.layout_sh).findViewById(R.id.tv_value_first)).setText(QuoteFormatter.formatAmount(shPosAmount));
            ((TextView)view.findViewById(R.id.layout_sz).findViewById(R.id.tv_value_first)).setText(QuoteFormatter.formatAmount(szPosAmount));
            ((TextView)view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_first)).setText(QuoteFormatter.formatAmount(shNetTurnover));
            ((TextView)view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_second)).setText(QuoteFormatter.formatAmount(szNetTurnover));
        }
        else
        {
            ((TextView)view.findViewById(R.id.layout_sh).findViewById(R.id.tv_value_first)).setText(ResourceUtils.getFormattedString(R.string.prefix_yi, CommonUtils.formatAmountYi(shPosAmount)));
            ((TextView)view.findViewById(R.id.layout_sz).findViewById(R.id.tv_value_first)).setText(ResourceUtils.getFormattedString(R.string.prefix_yi, CommonUtils.formatAmountYi(szPosAmount)));

            ((TextView)view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_first)).setText(ResourceUtils.getFormattedString(R.string.prefix_yi, (shNetTurnover < 0 ? "-" : "") + CommonUtils.formatAmountYi(shNetTurnover)));
            ((TextView)view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_second)).setText(ResourceUtils.getFormattedString(R.string.prefix_yi, (szNetTurnover < 0 ? "-" : "") + CommonUtils.formatAmountYi(szNetTurnover)));
        }
        ((TextView)view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_first)).setTextColor(QuoteFormatter.getValueColor(shNetTurnover));
        ((TextView)view.findViewById(R.id.layout_all).findViewById(R.id.tv_value_second)).setTextColor(QuoteFormatter.getValueColor(szNetTurnover));

    }


}
