/*
 * Shows one level of an order book: a bid side and an ask side, each with price, quantity and
 * broker count, plus optional level labels and background colors. updateItem colors each price
 * against a reference price. It rewrites only the texts whose values differ from the item shown
 * before, which is kept in lastItem, so a repeated identical update leaves those texts as they
 * are. The other setters change size, visibility and colors and can be called in any order after
 * construction.
 */
package com.fentalor.stock.module.quote.view;

import app.util.UiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.finance.QuoteFormatter;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.ChangeAnimLayout;
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData;

public class DealGradeView extends ConstraintLayout {
    private TextView buyPriceView;
    private TextView buyNumView;
    private TextView sellPriceView;
    private TextView sellNumView;
    private TextView buyBrokerCountView;
    private TextView sellBrokerCountView;
    private View buyBgView;
    private View sellBgView;
    /**
     * Public, and only looked up in this class.
     */
    public ChangeAnimLayout buyAnimLayout;
    public ChangeAnimLayout sellAnimLayout;

    //档位名称
    private TextView bidNameView;
    private TextView sellNameView;

    /**
     * Only this two-argument constructor exists, so the view is made by layout inflation or with
     * explicit attributes.
     */
    public DealGradeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_deal_grade, this, true);
        initViews();
    }

    private void initViews() {
        bidNameView = findViewById(R.id.tv_us_bid_name);
        sellNameView = findViewById(R.id.tv_us_sell_name);
        buyPriceView = findViewById(R.id.tv_buy_price);
        buyNumView = findViewById(R.id.tv_buy_num);
        sellPriceView = findViewById(R.id.tv_sell_price);
        sellNumView = findViewById(R.id.tv_sell_num);
        buyBrokerCountView = findViewById(R.id.tv_buy_broker_count);
        sellBrokerCountView = findViewById(R.id.tv_sell_broker_count);
        buyBgView = findViewById(R.id.buy_bg_view);
        sellBgView = findViewById(R.id.sell_bg_view);
        buyAnimLayout = findViewById(R.id.deal_buy_anim);
        sellAnimLayout = findViewById(R.id.deal_sell_anim);
    }

    /**
     * Item from the previous updateItem call, null before the first one; each field is compared
     * against it to skip unchanged texts.
     */
    private PositionQuoteData.PositionItem lastItem;

    /**
     * @param positionItem 档位数据
     * @param refPrice     参考价，用于确定颜色
     * @param digit        当前价格的小数位数
     */
    public void updateItem(PositionQuoteData.PositionItem positionItem, double refPrice, int digit) {
        // With no item both prices take the flat color. Otherwise each price's difference from
        // refPrice goes to YxUtils.getChangeColorRes, e.g. bid 10.02 with ref 10.00 passes 0.02.
        if (positionItem == null) {
            buyPriceView.setTextColor(ResourceUtils.getColor(getContext(), R.color.flat));
            sellPriceView.setTextColor(ResourceUtils.getColor(getContext(), R.color.flat));
        } else {
            buyPriceView.setTextColor(YxUtils.getChangeColorRes(positionItem.getBid_price() - refPrice));
            sellPriceView.setTextColor(YxUtils.getChangeColorRes(positionItem.getAsk_price() - refPrice));
        }


        // A null item is passed on to QuoteFormatter for both the comparison and the formatting.
        if (!QuoteFormatter.isSameBuyPrice(lastItem, positionItem)) {
            buyPriceView.setText(QuoteFormatter.formatBuyPrice(positionItem, digit));
        }
        if (!QuoteFormatter.isSameSellPrice(lastItem, positionItem)) {
            sellPriceView.setText(QuoteFormatter.formatSellPrice(positionItem, digit));
        }
        if (!QuoteFormatter.isSameBuyNum(lastItem, positionItem)) {
            buyNumView.setText(QuoteFormatter.formatBuyNum(positionItem));
        }
        if (!QuoteFormatter.isSameSellNum(lastItem, positionItem)) {
            sellNumView.setText(QuoteFormatter.formatSellNum(positionItem));
        }
        if (!QuoteFormatter.isSameBuyBrokerCount(lastItem, positionItem)) {
            // %3s right-aligns to at least three characters inside the brackets, e.g. "5" becomes
            // "(  5)"; longer counts are not cut.
            buyBrokerCountView.setText(String.format("(%3s)", QuoteFormatter.formatBuyBrokerCount(positionItem)));
        }
        if (!QuoteFormatter.isSameSellBrokerCount(lastItem, positionItem)) {
            sellBrokerCountView.setText(String.format("(%3s)", QuoteFormatter.formatSellBrokerCount(positionItem)));
        }
        // Stored after all comparisons, so the next call compares against this item.
        lastItem = positionItem;
    }

    /**
     * The width is given in dp and converted to pixels.
     */
    public void setBrokerMinWidth(int width) {
        buyBrokerCountView.setMinWidth(UiUtil.dp2px(width));
        sellBrokerCountView.setMinWidth(UiUtil.dp2px(width));
    }

    public void setColor(@ColorInt int bodyBgColor, @ColorInt int sellBgColor) {
        buyBgView.setBackgroundColor(bodyBgColor);
        sellBgView.setBackgroundColor(sellBgColor);

    }

    public void setShowBroker(boolean show) {
        if (show) {
            buyBrokerCountView.setVisibility(VISIBLE);
            sellBrokerCountView.setVisibility(VISIBLE);
        } else {
            buyBrokerCountView.setVisibility(GONE);
            sellBrokerCountView.setVisibility(GONE);
        }
    }


    /**
     * One size for all six value texts; the name labels keep theirs. TextView.setTextSize(float)
     * reads the number as sp.
     */
    public void setTextSize(int price) {
        buyPriceView.setTextSize(price);
        buyNumView.setTextSize(price);

        sellPriceView.setTextSize(price);
        sellNumView.setTextSize(price);

        buyBrokerCountView.setTextSize(price);
        sellBrokerCountView.setTextSize(price);
    }


    /**
     * Both sides show the same name. Hiding uses GONE, so the labels give up their space and keep
     * their old text.
     */
    public void showStallName(boolean show, String name) {
        if (show) {
            bidNameView.setVisibility(VISIBLE);
            sellNameView.setVisibility(VISIBLE);
            bidNameView.setText(name);
            sellNameView.setText(name);
        } else {
            bidNameView.setVisibility(GONE);
            sellNameView.setVisibility(GONE);

        }
    }
}
