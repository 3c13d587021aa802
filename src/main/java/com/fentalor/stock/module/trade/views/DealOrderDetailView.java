/*
 * Shows the trade details of an order in a fixed inflated layout. setData fills it from one fill
 * record, and setFinalData fills it from the whole order response. The constructor runs initView
 * before either setter, because both setters write into the child views that initView caches.
 * Crypto markets print prices and amounts at scale 8 with the currency code appended, while other
 * markets go through the shared price, amount and fee formatters. The broker row is filled only
 * for the hk market and is otherwise collapsed to zero height. The fee row is hidden in setData
 * and shown in setFinalData.
 */
package com.fentalor.stock.module.trade.views;

import app.util.CommonUtils;
import app.util.UiUtil;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.api.response.OrderDetailResponse;
import com.fentalor.stock.utils.MarketUtils;

import java.util.List;

import trade.order.dialog.DoubleFormatter;

import app.finance.BrokerManager;

public class DealOrderDetailView extends RelativeLayout {

    private TextView tradeAvgView, finalTimeView, finalVolumeView,
            statusView, tradeAmountView, commissionFeeTitle, tradeAvgTitle, brokerCodeTitle;
    private TextView commissionFeeView, brokerCodeView, brokerNameView;
    private LinearLayout feeLayout;
    private ViewGroup brokerLayout;
    private View failLayout;

    public DealOrderDetailView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Returns null or empty text unchanged. Math.max picks the later of the ASCII "(" and the
     * full-width "（", so when only one kind is present the other's -1 loses. Everything from that
     * bracket to the end is drawn at 14dp. For example, "Filled (part)" gets the span from index 7
     * to 13, and text with no bracket comes back as a plain SpannableString.
     */
    private CharSequence formatStatusText(String text){
        if(TextUtils.isEmpty(text))return text;
        SpannableString span = new SpannableString(text);
        int index = Math.max(text.indexOf("("), text.indexOf("（"));
        if(index != -1) {
            span.setSpan(new AbsoluteSizeSpan(UiUtil.dp2px(14.0f)),index, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_deal_order_detail, this, true);
        setPadding(0, 0, 0, UiUtil.dp2px(15.0f));
        statusView = findViewById(R.id.title_trade_status);
        finalTimeView = findViewById(R.id.tv_final_time);
        tradeAvgView = findViewById(R.id.tv_trade_avg);
        finalVolumeView = findViewById(R.id.tv_final_valume);
        tradeAmountView = findViewById(R.id.tv_trade_amount);
        commissionFeeTitle = findViewById(R.id.title_commission_and_fee);
        tradeAvgTitle = findViewById(R.id.title_trade_avg);
        brokerCodeTitle = findViewById(R.id.title_broker_code);
        brokerCodeView = findViewById(R.id.tv_broker_code);
        brokerNameView = findViewById(R.id.tv_broker_name);
        brokerLayout = findViewById(R.id.layout_broker);
        commissionFeeView = findViewById(R.id.tv_commission_and_fee);
        feeLayout = findViewById(R.id.layout_fee);
        // The fee value acts as its own toggle, and its selected state records whether the fee
        // breakdown is expanded.
        commissionFeeView.setOnClickListener(v -> toggleFeeLayout(v));
        failLayout = findViewById(R.id.layout_fail);
    }

    /**
     * Flips the tapped view's selected flag and then reads it back. The first tap on an unselected
     * view shows feeLayout, and the next tap hides it again with GONE.
     */
    private void toggleFeeLayout(View arrow){
        arrow.setSelected(!arrow.isSelected());
        feeLayout.setVisibility(arrow.isSelected() ? VISIBLE : GONE);
    }

    /**
     * Has an empty body and resets nothing.
     */
    public void clear(){}

    /**
     * Fills the view from a single fill record. The status goes through formatStatusText, and
     * businessBalance is used as the traded amount.
     */
    public void setData(OrderDetailResponse.ListBean detailBean) {
        statusView.setText(formatStatusText(detailBean.detailStatusName));
        finalTimeView.setText(detailBean.createTime);
        if (MarketUtils.isCryptoMarket(detailBean.market)) {
            // The average price at scale 8 is followed by a space and the record's currency, and
            // the total on the next lines is built the same way.
            String avgPrice = DoubleFormatter.formatScale(detailBean.businessAvgPrice, 8) + " " + detailBean.currency;
            tradeAvgView.setText(avgPrice);
            String finalPrice = DoubleFormatter.formatScale(detailBean.businessBalance, 8) + " " + detailBean.currency;
            tradeAmountView.setText(finalPrice);
        } else {
            tradeAvgView.setText(DoubleFormatter.formatPrice(detailBean.businessAvgPrice));
            tradeAmountView.setText(app.util.CommonUtils.formatAmount(2,detailBean.businessBalance,"--"));
        }
        finalVolumeView.setText(detailBean.getTradeAmount(0));
        // Per-fill details carry no fee, so the fee title and value are hidden. The price title is
        // set to trade_price here, while setFinalData sets trade_avg.
        commissionFeeTitle.setVisibility(View.GONE);
        commissionFeeView.setVisibility(View.GONE);
        tradeAvgTitle.setText(R.string.trade_price);
        if ("hk".equalsIgnoreCase(detailBean.market)) {
            String brokerId = "";
            // The comparison ignores case and is null-safe. When entrustSideLocal is "B" the
            // sell-side broker code is shown, and any other value, including null, shows the
            // buy-side code.
            if ("B".equalsIgnoreCase(detailBean.entrustSideLocal)) {
                brokerId = detailBean.sellBrokerCode;
            } else {
                brokerId = detailBean.buyBrokerCode;
            }
            // The name is looked up with the raw code before an empty code is replaced by "--" for
            // display.
            String brokerName = BrokerManager.getInstance().getAbbName(brokerId);
            if (TextUtils.isEmpty(brokerId)) {
                brokerId = "--";
            }
            if (TextUtils.isEmpty(brokerName)) {
                brokerName = "";
            }
            brokerCodeView.setText(brokerId);
            brokerNameView.setText(brokerName);
            // The name view is hidden whenever the lookup gave no name.
            brokerNameView.setVisibility(TextUtils.isEmpty(brokerName) ? View.GONE : View.VISIBLE);
        } else {
            // Outside hk the broker row is collapsed by setting its layout height to 0 rather than
            // by changing its visibility.
            ViewGroup.LayoutParams layoutParams = brokerLayout.getLayoutParams();
            layoutParams.height = 0;
            brokerLayout.setLayoutParams(layoutParams);
        }
        // The fail block is given WRAP_CONTENT height only when showFailReason is true. Otherwise
        // its layout params are left as they are.
        if(detailBean.showFailReason()){
            ViewGroup.LayoutParams layoutParams = failLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            failLayout.setLayoutParams(layoutParams);
            TextView vFailReason = findViewById(R.id.tv_fail_reason);
            vFailReason.setText(detailBean.failReason);
        }
    }

    /**
     * Fills the view from the whole order. It uses lastUpdateTime and businessAmount, shows the
     * fee row, and adds one row for each charge item.
     */
    public void setFinalData(OrderDetailResponse response) {
        statusView.setText(response.statusName);
        finalTimeView.setText(response.lastUpdateTime);
        if (MarketUtils.isCryptoMarket(response.market)) {
            String avgPrice = DoubleFormatter.formatScale(response.businessAvgPrice, 8) + " " + response.currency;
            tradeAvgView.setText(avgPrice);
            String finalPrice = DoubleFormatter.formatScale(response.businessAmount, 8) + " " + response.currency;
            tradeAmountView.setText(finalPrice);
            // An empty entrustFee shows as "--", still followed by a space and the currency.
            String commissionAndFee = (TextUtils.isEmpty(response.entrustFee) ? "--" : response.entrustFee) + " " + response.currency;
            commissionFeeView.setText(commissionAndFee);
        } else {
            tradeAvgView.setText(DoubleFormatter.formatPrice(response.businessAvgPrice));
            tradeAmountView.setText(app.util.CommonUtils.formatAmount(2,response.businessAmount,"--"));
            commissionFeeView.setText(app.util.CommonUtils.formatFee(2,response.entrustFee,"--"));
        }
        finalVolumeView.setText(response.getTradeAmount(0));
        commissionFeeTitle.setVisibility(View.VISIBLE);
        commissionFeeView.setVisibility(View.VISIBLE);
        tradeAvgTitle.setText(R.string.trade_avg);
        List<OrderDetailResponse.ChargeItem> chargeList = response.chargeList;
        // Nothing is added when chargeList is null or empty.
        if(chargeList != null && !chargeList.isEmpty()){
            LinearLayout contentLayout = findViewById(R.id.content_layout);
            for (OrderDetailResponse.ChargeItem item : response.chargeList){
                // attachToRoot is false so the row gets content_layout's layout params and is then
                // added explicitly with addView.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_fee_item, contentLayout, false);
                TextView titleTv = itemView.findViewById(R.id.title_tv);
                titleTv.setText(item.name);
                TextView feeTv = itemView.findViewById(R.id.fee_tv);
                // Crypto fees use scale 8 plus the order currency, and other markets use scale 2
                // with no currency.
                if(MarketUtils.isCryptoMarket(response.market)) {
                    feeTv.setText(DoubleFormatter.formatScale(item.amt, 8) + " " + response.currency);
                } else {
                    feeTv.setText(DoubleFormatter.formatScale(item.amt, 2));
                }
                contentLayout.addView(itemView);
            }
        }
        List<OrderDetailResponse.ListBean> detailList = response.detailList;
        // The broker row is filled only for hk when the order has no fill details. An hk order
        // with one or more fills collapses the row like other markets. Here the side comes from
        // entrustSide, whereas setData uses entrustSideLocal.
        if ("hk".equalsIgnoreCase(response.market) && (detailList == null || detailList.isEmpty())) {
            String brokerId = "";
            if ("B".equalsIgnoreCase(response.entrustSide)) {
                brokerId = response.sellBrokerCode;
            } else {
                brokerId = response.buyBrokerCode;
            }
            String brokerName = BrokerManager.getInstance().getAbbName(brokerId);
            if (TextUtils.isEmpty(brokerId)) {
                brokerId = "--";
            }
            if (TextUtils.isEmpty(brokerName)) {
                brokerName = "";
            }
            brokerCodeView.setText(brokerId);
            brokerNameView.setText(brokerName);
            brokerNameView.setVisibility(TextUtils.isEmpty(brokerName) ? View.GONE : View.VISIBLE);
        } else {
            ViewGroup.LayoutParams layoutParams = brokerLayout.getLayoutParams();
            layoutParams.height = 0;
            brokerLayout.setLayoutParams(layoutParams);
        }
    }
}
