/*
 * Shows the details of one trade order, identified by a market and an entrust id that start() puts
 * into the intent and onCreate reads back. initBaseView looks up the views and the reload hook,
 * and onCreate then requests the order through TradeLoader. A successful response is stored in
 * orderDetail, which bindOrderDetail and bindOrderInfo read to fill the header, order rows, deal
 * list, fail reason and the US-only rows that depend on feature flags. A failure switches
 * stateLayout to a timeout or error state, and reload requests again. The deal rows are kept in
 * dealDetailViews so they can be detached before a rebind and shown when the detail toggle is
 * used.
 */
package com.fentalor.stock.module.trade.order;

import app.net.StockBaseObserver;
import app.util.CommonUtils;
import app.util.EmptyCheckUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.response.OrderDetailResponse;
import com.fentalor.stock.module.trade.views.DealOrderDetailView;
import com.fentalor.stock.module.trade.views.PlaceholderLayout;
import com.fentalor.stock.utils.MarketUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.StockTradeUtils;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import trade.order.dialog.DoubleFormatter;

import feature.FeatureKey;
import feature.FeatureStrategy;

import style.GreyTagUtils;

public class OrderDetailActivity extends BaseActivity {
    private TextView tvEntrustSum;
    private TextView tvAllowPreAfter;
    private TextView tvTradeType;
    private LinearLayout linearLayout;
    private String market;
    private TextView tvCode;
    private String entrustId;
    private TextView tvStockName;
    private View warnView;
    private View layoutFailEntrust;
    private TextView titleEntrustSum;
    private TextView tvTradeStatus;
    private OrderDetailResponse orderDetail;
    private TextView tvCurrency;
    private TextView tvOrderType;
    private TextView tvOrderTime;
    private TextView tvEntrustAmount;
    private TextView tvValidDate;
    private TextView tvTradePosition;
    private TextView tvDetailOrder;
    private TextView tvAllowPreAfterTip;
    private StateLayout stateLayout;
    private TextView tvEntrustPrice;
    private TextView tvContentTips;
    private LinearLayout layoutDetail;
    private TitleBar titleBar;
    private TextView titleAllowPreAfter;
    private TextView tvExpiryDate;
    private List<PlaceholderLayout> placeholderViews = new ArrayList<>();
    /**
     * Holds every deal row that bindOrderDetail adds to layoutDetail, so removeDetailViews can
     * detach them and expandDetails or collapseDetails can reach them.
     */
    private List<DealOrderDetailView> dealDetailViews = new ArrayList<>();
    /**
     * Starts false, so the first toggle click expands. onDetailOrderClick flips it only after it
     * has acted on the old value.
     */
    private boolean expanded = false;
    private FeatureStrategy featureStrategy = SingleManager.getFeatureStrategy();
    /**
     * Read once, when the activity is constructed. It relies on featureStrategy, which is declared
     * and initialised on the line above. Because the flag is final, a change in the strategy is
     * not seen until the next instance.
     */
    private final boolean hidePositionFeatureEnabled = featureStrategy.isEnabled(FeatureKey.ORDER_HIDE_POSITION_US);

    private void requestOrderDetail() {
        // bindToLifecycle ties the subscription to this activity's lifecycle, so callbacks are cut
        // off along with it. Both callbacks only change the state layout and orderDetail.
        TradeLoader.get().queryOrderDetail(this.market, this.entrustId).compose(bindToLifecycle()).subscribe(new StockBaseObserver<BaseResponse<OrderDetailResponse>>() {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                // Only a SocketTimeoutException selects the timeout state. Every other throwable
                // shows the generic error state.
                if (th instanceof SocketTimeoutException) {
                    OrderDetailActivity.this.stateLayout.showTimeout();
                } else {
                    OrderDetailActivity.this.stateLayout.showError();
                }
            }

            @Override
            public void onNext(BaseResponse<OrderDetailResponse> baseResponse) {
                super.onNext(baseResponse);
                // On a non-success response the message is logged, the error state is shown, and
                // any orderDetail from an earlier load is kept.
                if (baseResponse.isSuccess()) {
                    OrderDetailResponse data = baseResponse.getData();
                    // Assigned before binding because bindOrderDetail and bindOrderInfo read the
                    // field, not the local variable.
                    OrderDetailActivity.this.orderDetail = data;
                    OrderDetailActivity.this.bindOrderDetail();
                    OrderDetailActivity.this.stateLayout.showContent();
                    return;
                }
                Logger.e(OrderDetailActivity.this.TAG, baseResponse.getMsg());
                OrderDetailActivity.this.stateLayout.showError();
            }
        });
    }

    /**
     * Detaches each tracked view from whatever parent currently holds it and skips views that have
     * none. It then empties both lists, so a rebind starts with no stale rows.
     */
    private void removeDetailViews() {
        for (PlaceholderLayout placeholderLayout : this.placeholderViews) {
            ViewParent parent = placeholderLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(placeholderLayout);
            }
        }
        this.placeholderViews.clear();
        for (DealOrderDetailView dealOrderDetailView : this.dealDetailViews) {
            ViewParent parent = dealOrderDetailView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(dealOrderDetailView);
            }
        }
        this.dealDetailViews.clear();
    }

    /**
     * Collapses by delegating to each row's own reset or clear method, whose effect is defined in
     * those view classes. Nothing here changes visibility directly.
     */
    private void collapseDetails() {
        for (PlaceholderLayout placeholderLayout : this.placeholderViews) {
            placeholderLayout.reset();
        }
        for (DealOrderDetailView dealOrderDetailView : this.dealDetailViews) {
            dealOrderDetailView.clear();
        }
    }

    /**
     * The view's selected state and expanded are flipped together. Example: on the first click
     * expanded is false, so expandDetails runs, expanded becomes true and the view becomes
     * selected. The second click collapses and deselects.
     */
    private void onDetailOrderClick(View view) {
        view.setSelected(!view.isSelected());
        if (this.expanded) {
            collapseDetails();
        } else {
            expandDetails();
        }
        this.expanded = !this.expanded;
    }

    private void bindOrderDetail() {
        this.tvStockName.setText(this.orderDetail.symbolName);
        // Crypto and "usoption" orders show an empty code. Other markets join symbol and market
        // with a dot, for example symbol "AAPL" and market "us" give "AAPL.us".
        if (MarketUtils.isCrypto(this.orderDetail.market) || "usoption".equalsIgnoreCase(this.orderDetail.market)) {
            this.tvCode.setText("");
        } else {
            TextView textView = this.tvCode;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.orderDetail.symbol);
            stringBuilder.append(".");
            stringBuilder.append(this.orderDetail.market);
            textView.setText(stringBuilder.toString());
        }
        this.tvTradeStatus.setText(this.orderDetail.statusName);
        this.tvTradeType.setText(this.orderDetail.getTradeText());
        // The color depends only on isBuy, so any non-buy order is shown in the sell color.
        this.tvTradeType.setTextColor(ContextCompat.getColor(this, this.orderDetail.isBuy() ? R.color.buy : R.color.sell));
        if (this.orderDetail.isGrey()) {
            GreyTagUtils.applyGreyTag(this.tvTradeType);
        }
        // Order rows are bound before the deal list, so they are filled even when there are no
        // deals.
        bindOrderInfo();
        List<OrderDetailResponse.ListBean> detailList = this.orderDetail.detailList;
        // Rows are rebuilt only when the list has entries. A null or empty list leaves any rows
        // already in layoutDetail in place.
        if (!(detailList == null || detailList.isEmpty())) {
            removeDetailViews();
            // Newest deal first
            for (int size = this.orderDetail.detailList.size() - 1; size >= 0; size--) {
                // With three deals the index runs 2, 1, 0.
                OrderDetailResponse.ListBean listBean = this.orderDetail.detailList.get(size);
                // Each deal item gets the parent order's side before setData, because the item
                // itself does not carry it.
                listBean.entrustSideLocal = this.orderDetail.entrustSide;
                DealOrderDetailView dealOrderDetailView = new DealOrderDetailView(this);
                dealOrderDetailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dealOrderDetailView.setData(listBean);
                this.layoutDetail.addView(dealOrderDetailView);
                this.dealDetailViews.add(dealOrderDetailView);
            }
        }
        // The final summary view is inserted as the second child of linearLayout. It is not added
        // to dealDetailViews, so removeDetailViews and the expand or collapse toggle do not touch
        // it.
        if (this.orderDetail.isFinal()) {
            DealOrderDetailView finalDetailView = new DealOrderDetailView(this);
            finalDetailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            finalDetailView.setFinalData(this.orderDetail);
            this.linearLayout.addView(finalDetailView, 1);
        }
        this.tvContentTips.setText(this.orderDetail.document);
        // 0 and 8 are View.VISIBLE and View.GONE. The warning shows only when the document text is
        // not empty.
        this.warnView.setVisibility(EmptyCheckUtil.isNotEmpty(this.orderDetail.document) ? 0 : 8);
        String icebergMaxFloor = this.orderDetail.icebergMaxFloor;
        // A String switch needs a non-null value, so a null icebergMaxFloor is switched on as "".
        // "0" hides all, "100" maps to its own label, and any other
        // value shows all.
        switch (icebergMaxFloor == null ? "" : icebergMaxFloor) {
            case "0":
                this.tvTradePosition.setText(R.string.trade_position_hide_all);
                break;
            case "100":
                this.tvTradePosition.setText(R.string.trade_position_100);
                break;
            default:
                this.tvTradePosition.setText(R.string.trade_position_show_all);
                break;
        }
        // The position row is visible only when the feature flag is on and the order's market
        // equals "us", ignoring case. In every other case it is gone, whatever text the switch
        // above set.
        if (!this.hidePositionFeatureEnabled || !"us".equalsIgnoreCase(this.orderDetail.market)) {
            findViewById(R.id.tr_trade_position).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tr_trade_position).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses between crypto and other formatting from this.market, which is the intent extra,
     * while bindOrderDetail branches on orderDetail.market.
     */
    private void bindOrderInfo() {
        this.tvOrderTime.setText(this.orderDetail.createTime);
        if (MarketUtils.isCrypto(this.market)) {
            // Side "B" or "S" prefixes the localized buy or sell word and colors the row, so "B"
            // with prop name "Limit" gives "<buy>(Limit)". Any other side shows the prop name
            // alone and keeps the current color.
            if ("B".equalsIgnoreCase(this.orderDetail.entrustSide)) {
                String text = String.format("%s(%s)", getString(R.string.buy), this.orderDetail.entrustPropName);
                this.tvOrderType.setTextColor(ResourceUtils.getColor(R.color.buy));
                this.tvOrderType.setText(text);
            } else if ("S".equalsIgnoreCase(this.orderDetail.entrustSide)) {
                String text = String.format("%s(%s)", getString(R.string.sale), this.orderDetail.entrustPropName);
                this.tvOrderType.setTextColor(ResourceUtils.getColor(R.color.sell));
                this.tvOrderType.setText(text);
            } else {
                this.tvOrderType.setText(this.orderDetail.entrustPropName);
            }
            // Prices shown with 8 decimals followed by the currency
            String priceText = TextUtils.equals(this.orderDetail.entrustProp, "AM") ? "--"
                    : DoubleFormatter.format(this.orderDetail.entrustPrice, 8) + " " + this.orderDetail.currency;
            this.tvEntrustPrice.setText(priceText);
            // An "AM" order shows "--" for both price and sum. Otherwise the balance is formatted
            // with 8 decimals and the currency code is appended.
            String sumText = !TextUtils.equals(this.orderDetail.entrustProp, "AM")
                    ? DoubleFormatter.formatDoubleStr(this.orderDetail.entrustBalance, 8, 8) + " " + this.orderDetail.currency
                    : "--";
            this.tvEntrustSum.setText(sumText);
        } else {
            if ("B".equalsIgnoreCase(this.orderDetail.entrustSide)) {
                String text = String.format("%s(%s)", getString(R.string.buy), this.orderDetail.entrustPropName);
                this.tvOrderType.setTextColor(ResourceUtils.getColor(R.color.buy));
                this.tvOrderType.setText(text);
            } else if ("S".equalsIgnoreCase(this.orderDetail.entrustSide)) {
                String text = String.format("%s(%s)", getString(R.string.sale), this.orderDetail.entrustPropName);
                this.tvOrderType.setTextColor(ResourceUtils.getColor(R.color.sell));
                this.tvOrderType.setText(text);
            } else {
                this.tvOrderType.setText(this.orderDetail.entrustPropName);
            }
            // Outside crypto, the price uses DoubleFormatter.formatPrice and the sum is formatted
            // to 2 decimals, with "--" for "AM" orders. The currency is shown in its own row here.
            this.tvEntrustPrice.setText(TextUtils.equals(this.orderDetail.entrustProp, "AM") ? "--" : DoubleFormatter.formatPrice(this.orderDetail.entrustPrice));
            this.tvEntrustSum.setText(!TextUtils.equals(this.orderDetail.entrustProp, "AM") ? CommonUtils.formatNumber(2, this.orderDetail.entrustBalance, "--") : "--");
        }
        this.tvCurrency.setText(StockTradeUtils.currencyName(this.orderDetail.currency));
        // The amount text comes from getEntrustAmount with argument 0.
        this.tvEntrustAmount.setText(this.orderDetail.getEntrustAmount(0));
        // This check runs after the branches above, so for a "MKT" order it replaces the price
        // just written with the market-price label and hides both the sum title and the sum value.
        if ("MKT".equals(this.orderDetail.entrustProp)) {
            this.tvEntrustPrice.setText(R.string.market_price);
            this.titleEntrustSum.setVisibility(View.GONE);
            this.tvEntrustSum.setVisibility(View.GONE);
        } else {
            this.titleEntrustSum.setVisibility(View.VISIBLE);
            this.tvEntrustSum.setVisibility(View.VISIBLE);
        }
        if (this.orderDetail.showFailReason()) {
            ViewGroup.LayoutParams layoutParams = this.layoutFailEntrust.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the fail-reason block grows to fit its
            // text. When showFailReason is false, its layout height is left unchanged.
            layoutParams.height = -2;
            this.layoutFailEntrust.setLayoutParams(layoutParams);
            ((TextView) findViewById(R.id.tv_fail_reason)).setText(this.orderDetail.failReason);
        }
        if ("us".equalsIgnoreCase(this.orderDetail.market)) {
            FeatureStrategy featureStrategy = this.featureStrategy;
            FeatureKey beforeAfterKey = FeatureKey.ORDER_BEFORE_AFTER_LIMIT_US;
            FeatureKey smartBeforeAfterKey = FeatureKey.ORDER_SMART_BEFORE_AFTER_LIMIT_US;
            FeatureKey banAfterKey = FeatureKey.ORDER_BAN_AFTER_LIMIT_US;
            // The pre/after row appears only for US orders when at least one of the three flags is
            // on. The tip is shown only when pre/after trading is allowed.
            if (featureStrategy.isAnyEnabled(beforeAfterKey, smartBeforeAfterKey, banAfterKey)) {
                findViewById(R.id.tr_allow_pre_after).setVisibility(View.VISIBLE);
                if (this.orderDetail.isAllowPreAfter()) {
                    this.tvAllowPreAfter.setText(R.string.allow);
                    this.tvAllowPreAfterTip.setVisibility(View.VISIBLE);
                } else {
                    this.tvAllowPreAfter.setText(R.string.not_allow);
                    this.tvAllowPreAfterTip.setVisibility(View.GONE);
                }
                // When the ban-after flag is on, the row title becomes the pre-market label even
                // if one of the other two flags is also on.
                if (this.featureStrategy.isEnabled(banAfterKey)) {
                    this.titleAllowPreAfter.setText(R.string.pre_market_trading);
                } else {
                    this.titleAllowPreAfter.setText(R.string.pre_after_stall);
                }
            } else {
                findViewById(R.id.tr_allow_pre_after).setVisibility(View.GONE);
                this.tvAllowPreAfterTip.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.tr_allow_pre_after).setVisibility(View.GONE);
            this.tvAllowPreAfterTip.setVisibility(View.GONE);
        }
        // The valid-date row is hidden first and shown again only for "GTD", the one validity that
        // has an expiry date to display. A null or unknown validity falls back to the day label.
        findViewById(R.id.tr_valid_date).setVisibility(View.GONE);
        if (TextUtils.equals("DAY", this.orderDetail.orderValidity)) {
            this.tvExpiryDate.setText(R.string.good_for_the_day);
        } else if (TextUtils.equals("FOK", this.orderDetail.orderValidity)) {
            this.tvExpiryDate.setText(R.string.good_fok);
        } else if (TextUtils.equals("FAK", this.orderDetail.orderValidity)) {
            this.tvExpiryDate.setText(R.string.good_fak);
        } else if (TextUtils.equals("GTD", this.orderDetail.orderValidity)) {
            findViewById(R.id.tr_valid_date).setVisibility(View.VISIBLE);
            this.tvExpiryDate.setText(R.string.good_till_date);
            this.tvValidDate.setText(this.orderDetail.orderExpiryDate);
        } else if (TextUtils.equals("GTC", this.orderDetail.orderValidity)) {
            this.tvExpiryDate.setText(R.string.good_till_cancelled);
        } else {
            this.tvExpiryDate.setText(R.string.good_for_the_day);
        }
    }

    private void initListeners() {
        this.tvDetailOrder.setOnClickListener(view -> onDetailOrderClick(view));
    }

    /**
     * Shows the loading state before requesting, and the result then replaces it with content,
     * timeout or error.
     */
    private void reload() {
        this.stateLayout.showLoading();
        requestOrderDetail();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The extra keys "entrustId" and "market" must match the ones onCreate reads.
     */
    public static void start(Context context, String market, String entrustId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("entrustId", entrustId);
        intent.putExtra("market", market);
        context.startActivity(intent);
    }

    private void expandDetails() {
        for (PlaceholderLayout placeholderLayout : this.placeholderViews) {
            placeholderLayout.setVisibility(View.VISIBLE);
        }
        for (DealOrderDetailView dealOrderDetailView : this.dealDetailViews) {
            dealOrderDetailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        this.linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
        this.tvDetailOrder = (TextView) findViewById(R.id.tv_detail_order);
        this.layoutDetail = (LinearLayout) findViewById(R.id.layout_detail);
        this.warnView = findViewById(R.id.warn);
        this.tvContentTips = (TextView) findViewById(R.id.tv_content_tips);
        this.stateLayout = (StateLayout) findViewById(R.id.layout_state);
        this.titleBar = (TitleBar) findViewById(R.id.tb_title);
        // The title bar's left view closes the screen through onBackClick.
        this.titleBar.setLeftViewOnClickListener(view -> onBackClick(view));
        this.titleBar.setTitle(getString(R.string.order_detail));
        this.tvStockName = (TextView) findViewById(R.id.tv_stock_name);
        this.tvCode = (TextView) findViewById(R.id.tv_code);
        this.tvTradeStatus = (TextView) findViewById(R.id.tv_trade_status);
        this.tvTradeType = (TextView) findViewById(R.id.tv_trade_type);
        this.tvTradePosition = (TextView) findViewById(R.id.tv_trade_position);
        this.tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        this.tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        this.tvCurrency = (TextView) findViewById(R.id.tv_currency);
        this.tvEntrustPrice = (TextView) findViewById(R.id.tv_entrust_price);
        this.tvEntrustAmount = (TextView) findViewById(R.id.tv_entrust_amount);
        this.titleEntrustSum = (TextView) findViewById(R.id.title_entrust_sum);
        this.tvEntrustSum = (TextView) findViewById(R.id.tv_entrust_sum);
        this.titleAllowPreAfter = (TextView) findViewById(R.id.title_allow_pre_after);
        this.tvAllowPreAfter = (TextView) findViewById(R.id.tv_allow_pre_after);
        this.tvAllowPreAfterTip = (TextView) findViewById(R.id.allow_pre_after_tip);
        this.layoutFailEntrust = findViewById(R.id.layout_fail_entrust);
        this.tvExpiryDate = (TextView) findViewById(R.id.tv_expiry_date);
        this.tvValidDate = (TextView) findViewById(R.id.tv_valid_date);
        // Retrying from an error or timeout state goes through reload, which shows the loading
        // state again.
        this.stateLayout.setOnReloadListener(() -> reload());
        // Crypto price and sum text already ends with the currency code, and the separate currency
        // row is hidden for crypto markets. This reads market, which onCreate sets from the
        // intent.
        if (MarketUtils.isCrypto(this.market)) {
            findViewById(R.id.row_currency).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Extras are read before super.onCreate, so market and entrustId are already set for any
        // code the base class runs during creation.
        this.entrustId = getIntent().getStringExtra("entrustId");
        this.market = getIntent().getStringExtra("market");
        super.onCreate(bundle);
        initListeners();
        // The request is sent after initListeners, and it needs stateLayout and the other views to
        // be looked up already, since its callbacks use them.
        requestOrderDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }
}
