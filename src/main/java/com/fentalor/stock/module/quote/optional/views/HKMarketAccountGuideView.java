package com.fentalor.stock.module.quote.optional.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;

import app.util.UiUtil;

/**
 * Guide shown in the HK market tab instead of content that needs a higher HK quote level: the
 * account-opening tip for a user without a trade account, else the HK quote upgrade tip. A tap opens
 * the account application or the HK quote purchase page.
 */
public class HKMarketAccountGuideView extends LinearLayout {

    private final TextView tip;

    public HKMarketAccountGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        tip.setPadding(UiUtil.dp2px(12), UiUtil.dp2px(8), UiUtil.dp2px(12), UiUtil.dp2px(8));
        tip.setTextColor(ResourceUtils.getColorRes(R.color.sort_text_selected));
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Reads the user's account again and shows the tip that applies. */
    public void refresh() {
        if (SingleManager.getUserInfo().isOpenedAccount()) {
            tip.setText(R.string.hk_quote_upgrade_tip);
            setOnClickListener(v -> CommonWebViewActivity.startWithTitleAndUrl(getContext(), "",
                    ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + "?market=hk"));
        } else {
            tip.setText(R.string.open_account);
            setOnClickListener(v -> TradeAuthUtil.jumpOpenAccount(getContext()));
        }
    }
}
