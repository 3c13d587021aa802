package com.fentalor.stock.module.quote.optional.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;

import app.util.UiUtil;

/**
 * Guide bar under a watchlist group: the account-opening tip for a user without a trade account
 * and, for the groups holding US options (0 all, 6 options), the options-quote tip while that
 * permission is below LV1. Tips take turns in the marquee; a tap opens the account application or
 * the quote purchase page. The bar hides when no tip applies.
 */
public class OptionQuoteGuideView extends LinearLayout {

    private final ViewFlipper marquee;
    private boolean openedAccount;
    private int optionQuoteLevel;

    public OptionQuoteGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        marquee = new ViewFlipper(context);
        marquee.setFlipInterval(3000);
        addView(marquee, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ViewFlipper getMarquee() {
        return marquee;
    }

    /** Reads the user's account and options-quote permission again. */
    public void updateState() {
        openedAccount = SingleManager.getUserInfo().isOpenedAccount();
        optionQuoteLevel = SingleManager.getUserInfo().getUSOQuotePermission();
    }

    /** Shows the tips that apply to the group. */
    public void bindGroup(int groupId) {
        marquee.stopFlipping();
        marquee.removeAllViews();
        if (!openedAccount) {
            addTip(R.string.open_account, () -> TradeAuthUtil.jumpOpenAccount(getContext()));
        }
        if ((groupId == 0 || groupId == 6) && optionQuoteLevel < 2) {
            addTip(R.string.option_right_tip, () -> CommonWebViewActivity.startWithTitleAndUrl(getContext(), "",
                    ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + "?market=usoption"));
        }
        setVisibility(marquee.getChildCount() > 0 ? VISIBLE : GONE);
        if (marquee.getChildCount() > 1) {
            marquee.startFlipping();
        }
    }

    public void updateGuide(int groupId) {
        updateState();
        bindGroup(groupId);
    }

    private void addTip(int textRes, Runnable onClick) {
        TextView tip = new TextView(getContext());
        tip.setText(textRes);
        tip.setGravity(Gravity.CENTER_VERTICAL);
        tip.setPadding(UiUtil.dp2px(12), UiUtil.dp2px(8), UiUtil.dp2px(12), UiUtil.dp2px(8));
        tip.setTextColor(ResourceUtils.getColorRes(R.color.sort_text_selected));
        tip.setOnClickListener(v -> onClick.run());
        marquee.addView(tip);
    }
}
