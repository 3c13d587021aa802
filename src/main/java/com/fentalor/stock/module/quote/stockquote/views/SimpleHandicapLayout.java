/*
 * Shows a compact US extended-session quote: session label, price, change, percent change and
 * time, plus high, low and volume. setSimpleHandicap stores the quote and current price, fills the
 * top row, then calls updateExtendedHoursQuote, which reads both stored fields. Tapping the quote
 * container toggles the chart container and its arrow, and tapping the session label opens a web
 * page. The Refreshable and marker callbacks do nothing here.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.finance.QuoteFormatter;
import app.util.CommonUtils;
import app.util.DateUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.ApiUrls;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.SimpleQuoteData;

import stockdetail.Refreshable;

public class SimpleHandicapLayout extends LinearLayout implements StockQuoteMarker, Refreshable {
    /**
     * Last quote passed to setSimpleHandicap; updateExtendedHoursQuote reads it.
     */
    private QuoteInfo quoteInfo;
    private TextView sessionTypeText;
    private TextView stateText;
    private TextView timeText;
    private TextView priceText;
    private TextView changeText;
    private TextView rocText;
    private TextView highPriceText;
    private TextView lowPriceText;
    private TextView volumeText;
    private View chartContainer;
    private ImageView arrowImage;
    /**
     * Regular-session price from quote_data; the high and low colours are measured against it.
     */
    private Double currentPrice;

    public SimpleHandicapLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come first, because bindViews looks up every child by id and would otherwise
     * get null views.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_simple_handicap, this, true);
        bindViews();
        bindListeners();
    }

    /**
     * 美股页面美股前后市行情玩法说明
     */
    private void openMarketWebPage(View view) {
        String url = ApiUrls.buildUrl("/webapp/market/generator.html?key=us-panqianpanhou&intel_source=1");
        CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", url);
    }

    private void bindViews() {
        sessionTypeText = findViewById(R.id.us_shares_type);
        priceText = findViewById(R.id.us_price_tv);
        changeText = findViewById(R.id.us_change_tv);
        rocText = findViewById(R.id.us_roc_tv);
        stateText = findViewById(R.id.us_state_tv);
        timeText = findViewById(R.id.us_time_tv);
        highPriceText = findViewById(R.id.simple_highest_price_tv);
        lowPriceText = findViewById(R.id.simple_lowest_price_tv);
        volumeText = findViewById(R.id.simple_volume_tv);
        sessionTypeText.setOnClickListener(this::openMarketWebPage);
        arrowImage = findViewById(R.id.arrow_right);
        chartContainer = findViewById(R.id.chart_view_container);
    }

    private void toggleChart(View view) {
        int visibility = chartContainer.getVisibility();
        // Any state other than VISIBLE, INVISIBLE included, counts as hidden and becomes VISIBLE.
        // The arrow points down when the chart is being hidden and up when it is being shown.
        arrowImage.setImageResource(visibility == VISIBLE ? R.drawable.more_down : R.drawable.more_up);
        chartContainer.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    private void bindListeners() {
        findViewById(R.id.simple_quote_container).setOnClickListener(this::toggleChart);
    }

    private void updateExtendedHoursQuote() {
        // Runs only when a simple extended-hours quote exists; otherwise high, low and volume keep
        // their earlier text.
        if (quoteInfo == null || !quoteInfo.isSimpleQuoteHours())
            return;

        SimpleQuoteData data = quoteInfo.getSimple_quote();
        highPriceText.setText(CommonUtils.formatOrDash(quoteInfo.getPrice_base(), data.getHigh()));
        // The colour follows high minus the current price, e.g. 12.5 - 12.0 = 0.5. A zero high or
        // a missing current price passes 0 instead.
        YxUtils.setChangeTextColor(CommonUtils.isZero(data.getHigh()) || currentPrice == null ? 0 : data.getHigh() - currentPrice, highPriceText);
        lowPriceText.setText(CommonUtils.formatOrDash(quoteInfo.getPrice_base(), data.getLow()));
        YxUtils.setChangeTextColor(CommonUtils.isZero(data.getLow()) || currentPrice == null ? 0 : data.getLow() - currentPrice, lowPriceText);
        volumeText.setText(String.format(ResourceUtils.getString(R.string.unit_amount), QuoteFormatter.formatVolume(data.getVolume())));
    }

    public void setSimpleHandicap(QuoteInfo quoteInfo) {
        if (quoteInfo == null || quoteInfo.getQuote_data() == null) {
            return;
        }
        // Once this hides the view, nothing in this class makes it visible again.
        if (quoteInfo.getQuote_level() == 0) { // 没有报价权限
            setVisibility(GONE);
            return;
        }
        // Both fields are set before updateExtendedHoursQuote, which reads them.
        this.quoteInfo = quoteInfo;
        currentPrice = quoteInfo.getQuote_data().getNow();
        // The label is chosen even when no simple quote is present, so the state-only branch below
        // still shows the right session.
        if (quoteInfo.isSimpleHours()) {
            if (quoteInfo.isSimpleAfterHours()) {
                sessionTypeText.setText(R.string.after_hours);
            } else {
                sessionTypeText.setText(R.string.pre_hours);
            }
        }
        if (quoteInfo.isSimpleQuoteHours()) {
            SimpleQuoteData data = quoteInfo.getSimple_quote();
            priceText.setText(CommonUtils.formatOrDash(quoteInfo.getPrice_base(), data.getNow()));
            changeText.setText(CommonUtils.formatWithSign(quoteInfo.getPrice_base(), data.getChange()));
            // Percent change uses two decimals through formatWithSign, followed by a percent mark.
            rocText.setText(String.format("%s%%", CommonUtils.formatWithSign(2, data.getRoc())));
            // All three figures take their colour from the change, not from their own values.
            YxUtils.setChangeTextColor(data.getChange(), priceText);
            YxUtils.setChangeTextColor(data.getChange(), changeText);
            YxUtils.setChangeTextColor(data.getChange(), rocText);
            String date = DateUtil.formatHourMinute(data.getTime());
            timeText.setText(String.format("%s %s", date, ResourceUtils.getString(R.string.stock_time_us)));
            updateExtendedHoursQuote();
        } else if (quoteInfo.isSimpleHours()) {
            stateText.setVisibility(View.VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public SimpleHandicapLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated once per instance. The four-argument
     * LinearLayout constructor needs API 21 or later.
     */
    public SimpleHandicapLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public void refresh() {
    }

    public void onPageShown() {
    }

    public void setCrossCallBack(BaseQuoteChartView.CrossCallBack crossCallBack) {
    }

    public void setGreyType(@GreyType int greyType) {
        GreyTypeUtil.applyGreyType(this, greyType);
    }

    public void setRefreshCallback(AppbarRecyclerView.RefreshCallback refreshCallback) {
    }

    public void attachStock(Stock stock) {
    }
}
