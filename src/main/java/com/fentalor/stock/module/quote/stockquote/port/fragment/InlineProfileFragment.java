/*
 * Fills a profile panel of text views from three LiveData streams on a StockDetailViewModel: the
 * main quote, a related quote and warrant data. initBaseView walks up the parent fragments to find
 * an enclosing StockDetailFragment so the view model is shared with it, then binds the views and
 * the name click. It must run before onResume and onPause, which use the view model. Observers are
 * attached in onResume and removed in onPause, so updates arrive only while the fragment is
 * resumed. Ceiling and floor prices need both a quote and a warrant, so each handler reads the
 * other LiveData's current value.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.api.bean.StockWarrant;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.secu.SecuID;

import app.finance.QuoteFormatter;

public class InlineProfileFragment extends BaseStockTabFragment {

    private TextView nameControl;
    private TextView changeControl;
    private TextView rateExchange;
    private TextView numPublish;
    private TextView dateCome;
    private TextView deadline;
    private TextView subplus;
    private TextView stockCode;
    private TextView stockName;
    private TextView issuer;
    private TextView priceCeil;
    private TextView priceFloor;
    private StockDetailViewModel viewModel;
    /**
     * Last quote passed to updateQuote, used by onNameClicked; null until the first quote arrives.
     */
    private QuoteInfo quoteInfo;

    /**
     * Observers are kept as final fields so onPause can remove the very instances onResume
     * registered; a fresh lambda there would not match.
     */
    private final Observer<QuoteInfo> quoteObserver = info -> {
        updateQuote(info);
    };

    private final Observer<QuoteInfo> relatedQuoteObserver = info -> {
        updateChangeRate(info);
    };

    private final Observer<StockWarrant> warrantObserver = warrant -> {
        updateWarrant(warrant);
    };

    private void updateQuote(QuoteInfo info) {
        quoteInfo = info;
        nameControl.setText(QuoteFormatter.formatNameControl(info));
        stockCode.setText(QuoteFormatter.formatStockCode(info));
        stockName.setText(QuoteFormatter.formatStockName(info));
        deadline.setText(QuoteFormatter.formatDeadline(info));
        // The warrant may not have arrived yet; if null the price labels are left for
        // updateWarrant to fill.
        StockWarrant warrant = viewModel.getWarrantLiveData().getValue();
        if (warrant != null) {
            priceCeil.setText(QuoteFormatter.formatPriceCeil(info, warrant));
            priceFloor.setText(QuoteFormatter.formatPriceFloor(info, warrant));
        }
    }

    private void bindClicks() {
        nameControl.setOnClickListener(view -> onNameClicked(view));
    }

    private void findViews(View view) {

        nameControl = view.findViewById(R.id.tv_name_control);
        changeControl = view.findViewById(R.id.tv_change_control);
        rateExchange = view.findViewById(R.id.tv_rate_exchange);
        numPublish = view.findViewById(R.id.tv_num_publish);
        dateCome = view.findViewById(R.id.tv_date_come);
        deadline = view.findViewById(R.id.tv_deadline);
        subplus = view.findViewById(R.id.tv_subplus);

        stockCode = view.findViewById(R.id.tv_stock_code);
        stockName = view.findViewById(R.id.tv_stock_name);
        issuer = view.findViewById(R.id.tv_issuer);
        priceCeil = view.findViewById(R.id.tv_price_ceil);
        priceFloor = view.findViewById(R.id.tv_price_floor);
    }

    private void onNameClicked(View view) {
        // Uses the quote saved in updateQuote, so a click before any quote passes null to the
        // formatter.
        final SecuID secuId = QuoteFormatter.getControlSecuId(quoteInfo);
        if (secuId == null) {
            // No control security means the click does nothing.
            return;
        }
        StockDetailActivity.startActivity(mActivity, secuId.getMarket(), secuId.getCode());
    }

    private void updateWarrant(StockWarrant warrant) {
        issuer.setText(QuoteFormatter.formatIssuer(warrant));
        // Reads the quote LiveData's current value, which may be null before the first quote.
        // Ceiling and floor are recomputed here and again in updateQuote when the quote changes.
        QuoteInfo quoteInfo = viewModel.getQuoteInfoLiveData().getValue();
        priceCeil.setText(QuoteFormatter.formatPriceCeil(quoteInfo, warrant));
        priceFloor.setText(QuoteFormatter.formatPriceFloor(quoteInfo, warrant));
        rateExchange.setText(QuoteFormatter.formatRateExchange(warrant));
        numPublish.setText(QuoteFormatter.formatNumPublish(warrant));
        dateCome.setText(QuoteFormatter.formatDateCome(warrant));
        subplus.setText(QuoteFormatter.formatSubplus(warrant));
    }

    private void updateChangeRate(QuoteInfo info) {
        // Wraps the formatted value in parentheses, e.g. a value x becomes "(x)".
        changeControl.setText(String.format("(%s)", QuoteFormatter.formatChangeControl(info)));
        changeControl.setTextColor(QuoteFormatter.getChangeColor(info));
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_inline_profile;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // Climbs one parent per pass and stops at the first StockDetailFragment ancestor; for
        // example, from a tab inside a pager fragment inside StockDetailFragment it takes two
        // steps. With no such ancestor the loop ends with null.
        Fragment fragment = this;
        while (fragment != null) {
            fragment = fragment.getParentFragment();
            if (fragment instanceof StockDetailFragment) {
                break;
            }
        }
        // A null result scopes the view model to this fragment alone, so it is not shared with any
        // detail screen.
        viewModel = new ViewModelProvider(fragment == null ? this : fragment)
                .get(StockDetailViewModel.class);

        findViews(view);
        bindClicks();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing on pause stops label updates while the fragment is not in the foreground.
        viewModel.getQuoteInfoLiveData().removeObserver(quoteObserver);
        viewModel.getRelatedQuoteLiveData().removeObserver(relatedQuoteObserver);
        viewModel.getWarrantLiveData().removeObserver(warrantObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A newly added LiveData observer gets the current value once active, so each resume
        // repaints all labels.
        viewModel.getQuoteInfoLiveData().observe(this, quoteObserver);
        viewModel.getRelatedQuoteLiveData().observe(this, relatedQuoteObserver);
        viewModel.getWarrantLiveData().observe(this, warrantObserver);
    }

    @Override public int getQuoteType() {
        return 501;
    }
}
