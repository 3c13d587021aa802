/*
 * Inflates the label layout into a full-width, content-height popup that closes on an outside
 * touch; bindData fills everything, while updateQuote can refresh only the name and code as quotes
 * change, leaving the ratios as they were.
 */
package quotelabel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.databinding.PopupStockLabelBinding;
import com.fentalor.stock.module.trade.api.response.MarginRatio;
import com.fentalor.stock.module.trade.api.response.MarginRatioResp;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import stockmodel.StockKinds;

/**
 * Drops below the detail title with what the title cuts short: the full name, the code and the
 * stock's margin, short-sell and daily-margin ratios.
 */
public class StockLabelPopupWindow extends PopupWindow {
    private final PopupStockLabelBinding binding;

    public StockLabelPopupWindow(Context context, boolean focusable) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding = PopupStockLabelBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        setFocusable(focusable);
        setOutsideTouchable(true);
    }

    public void bindData(QuoteInfo quoteInfo, MarginRatioResp marginRatio) {
        updateQuote(quoteInfo);
        // Only the first entry of the ratio list is read; a null response or a null or empty list
        // hides all three ratio lines.
        MarginRatio ratio = marginRatio == null || marginRatio.getList() == null || marginRatio.getList().isEmpty()
                ? null : marginRatio.getList().get(0);
        showRatio(binding.labelMargin, R.string.stock_label_margin, ratio == null ? null : ratio.getMortgageRatio());
        showRatio(binding.labelShortSell, R.string.stock_label_short_sell, ratio == null ? null : ratio.getShortSellHoldRatio());
        showRatio(binding.labelLeverage, R.string.stock_label_leverage, ratio == null ? null : ratio.getLeverageRatio());
    }

    public void updateQuote(QuoteInfo quoteInfo) {
        binding.labelName.setText(StockKinds.getQuoteName(quoteInfo));
        binding.labelCode.setText(StockKinds.getStockCode(quoteInfo));
    }

    private static void showRatio(TextView view, int format, Double ratio) {
        // A missing, zero or negative ratio hides its line rather than showing 0.
        boolean shown = ratio != null && ratio > 0;
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            // The ratio goes in as String.valueOf text, so 0.5 shows as 0.5 and 50 as 50.0.
            view.setText(view.getContext().getString(format, String.valueOf(ratio)));
        }
    }
}
