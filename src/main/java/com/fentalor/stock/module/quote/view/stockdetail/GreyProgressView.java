/*
 * Draws the grey-market progress bar on a stock detail page: three dates, a middle title, a
 * highlighted step and a time window under the middle step. ipoObserver feeds updateIpo, which
 * sets the dates and picks the phase through QuoteFormatter. quoteObserver feeds
 * updateMarketStatus, which stores the stock and picks the phase from the market status code. Both
 * write the same bar, so whichever runs last decides the title, highlight and window.
 */
package com.fentalor.stock.module.quote.view.stockdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.IpoInfo;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.views.PurchaseProgressBar;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.MarketStatusInfo;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import app.finance.QuoteFormatter;

import invitation.UrlBuilder;

/*
 *详情    灰市进度条
 */
public class GreyProgressView extends FrameLayout implements View.OnClickListener {
    private PurchaseProgressBar progressBar;
    /**
     * This is not set here; onClick reads it whenever ipoInfo is present and a status is nonzero,
     * so the owner must assign it first.
     */
    public StockDetailViewModel viewModel;

    public Observer<IpoInfo> ipoObserver;
    private IpoInfo ipoInfo;

    public Observer<QuoteInfo> quoteObserver;
    private MarketStatusInfo marketStatus;

    private Stock stock;

    public GreyProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        quoteObserver = (Observer<QuoteInfo>) this::updateMarketStatus;
        ipoObserver = (Observer<IpoInfo>) this::updateIpo;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ipo_progress, this, true);

        progressBar = findViewById(R.id.purchase_progress_bar);
        setOnClickListener(this);
    }


    private void updateIpo(IpoInfo ipoInfo) {
        this.ipoInfo = ipoInfo;

        String publishTime = "";
        // Each date keeps only its first ten characters; values that are null or shorter than ten
        // show as empty.
        if (ipoInfo != null && ipoInfo.getPublishTime() != null && ipoInfo.getPublishTime().length() >= 10) {
            publishTime = ipoInfo.getPublishTime().substring(0, 10);
        }
        String greyMarketTime = "";
        if (ipoInfo != null && ipoInfo.getGreyTradeDate() != null && ipoInfo.getGreyTradeDate().length() >= 10) {
            greyMarketTime = ipoInfo.getGreyTradeDate().substring(0, 10);
        }
        String listingTime = "";
        if (ipoInfo != null && ipoInfo.getListingTime() != null && ipoInfo.getListingTime().length() >= 10) {
            listingTime = ipoInfo.getListingTime().substring(0, 10);
        }
        progressBar.setSubTitleArray(publishTime, greyMarketTime, listingTime);

        String begin_time = "";
        String over_time = "";
        // Grey flags 1 and 2 select two fixed time windows. Any other flag, or no stock yet from
        // updateMarketStatus, leaves both times empty.
        if (stock != null && stock.getGrey_flag() == 1) {
            begin_time = "16:15";
        } else if (stock != null && stock.getGrey_flag() == 2) {
            begin_time = "14:15";
        }
        if (stock != null && stock.getGrey_flag() == 1) {
            over_time = "18:30";
        } else if (stock != null && stock.getGrey_flag() == 2) {
            over_time = "16:30";
        }
        CharSequence[] titleArray = progressBar.getTitleArray();
        if (QuoteFormatter.isGreyTrading(ipoInfo)) {
            // The window shows as begin-end, for example 16:15-18:30 for flag 1; with empty times
            // it becomes a lone hyphen.
            over_time = String.format("%s-%s", begin_time, over_time);
            titleArray[1] = getResources().getString(R.string.grey_mkt_trade);
            progressBar.setHighlightPosition(0);
        } else if (QuoteFormatter.isGreyClosed(ipoInfo)) {
            // In this phase over_time is not joined, so only the end time is shown.
            titleArray[1] = getResources().getString(R.string.grey_mkt_closed);
            progressBar.setHighlightPosition(1);
        } else {
            // 默认交易时段
            over_time = String.format("%s-%s", begin_time, over_time);
            titleArray[1] = getResources().getString(R.string.grey_mkt_trading_session);
            progressBar.setHighlightPosition(1);
        }
        progressBar.setThirdTitleArray("", over_time, "");
    }

    private void updateMarketStatus(QuoteInfo quoteInfo) {
        if (quoteInfo == null || quoteInfo.getMarket_status_info() == null) {
            return;
        }

        stock = quoteInfo.getStock();

        MarketStatusInfo marketStatusInfo = quoteInfo.getMarket_status_info();
        // Only a change of status code redraws, though the stock is refreshed on every quote.
        if (marketStatus != null && marketStatusInfo.getStatus() == marketStatus.getStatus()) {
            return;
        }

        marketStatus = marketStatusInfo;
        CharSequence[] titleArray = progressBar.getTitleArray();
        String begin_time = "";
        String over_time = "";
        // Unlike updateIpo, the times here also need ipoInfo, so before any IpoInfo they stay
        // empty.
        if (stock != null && stock.getGrey_flag() == 1 && ipoInfo != null) {
            begin_time = "16:15";
        } else if (stock != null && stock.getGrey_flag() == 2 && ipoInfo != null) {
            begin_time = "14:15";
        }
        if (stock != null && stock.getGrey_flag() == 1 && ipoInfo != null) {
            over_time = "18:30";
        } else if (stock != null && stock.getGrey_flag() == 2 && ipoInfo != null) {
            over_time = "16:30";
        }

        // Codes 55, 56 and 57 set the same titles and highlight as updateIpo's trading, session
        // and closed branches. Any other code leaves the title and highlight unchanged and only
        // clears the window.
        if (marketStatus.getStatus() == 55) {
            over_time = String.format("%s-%s", begin_time, over_time);
            titleArray[1] = getResources().getString(R.string.grey_mkt_trade);
            progressBar.setHighlightPosition(0);
        } else if (marketStatus.getStatus() == 57) {
            titleArray[1] = getResources().getString(R.string.grey_mkt_closed);
            progressBar.setHighlightPosition(1);
        } else if (marketStatus.getStatus() == 56) {
            over_time = String.format("%s-%s", begin_time, over_time);
            titleArray[1] = getResources().getString(R.string.grey_mkt_trading_session);
            progressBar.setHighlightPosition(1);
        } else {
            over_time = "";
        }
        progressBar.setThirdTitleArray("", over_time, "");
    }

    @Override
    public void onClick(View v) {
        if (ipoInfo == null) {
            return;
        }

        // The page opens only when either status field is nonzero; otherwise a tap does nothing.
        if (ipoInfo.getStatus() != 0 || ipoInfo.getEcmStatus() != 0) {
            String url = UrlBuilder.buildSubscriptionUrlByStock( viewModel.stock.getMarket(), viewModel.stock.getCode());
            CommonWebViewActivity.startWithTitleAndUrl( getContext(), "", url);
        }
    }
}
