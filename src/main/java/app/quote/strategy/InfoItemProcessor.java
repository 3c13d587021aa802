package app.quote.strategy;

import android.view.View;

import androidx.annotation.Nullable;

import app.finance.QuoteFormatter;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;

import java.util.LinkedHashMap;

/**
 * Strategy for the quote info rows. InfoItemHelper.fillAllItems fills most rows itself and calls
 * back into fillAmount, fillTrend, fillStatus, fillRow and the other hooks for the rest. The
 * layouts (initModel, buildLayout) are each strategy's own; the hooks default to the shared
 * implementations.
 */
public interface InfoItemProcessor {
    @Nullable
    default InfoItem processData(ADRHStockData data, LinkedHashMap<Integer, InfoItem> map) {
        return InfoItemHelper.processAdrData(this, data, map);
    }

    default void fillLabel(QuoteInfo info, InfoItem item) {
        InfoItemHelper.fillLabel(this, item, QuoteFormatter.getPermissionLabel(info == null ? null : info.getStock()));
    }

    default void showCeilFloorDialog(View view) {
        InfoItemHelper.showCeilFloorDialog(this, view);
    }

    /** The ask row (the helper then gives it its icon): by default the order book's best ask. */
    default void fillWithIcon(InfoItem item, QuoteInfo info) {
        item.setValue(QuoteFormatter.formatAskPrice(info));
    }

    default void processData(QuoteInfo info, LinkedHashMap<Integer, InfoItem> map) {
        InfoItemHelper.fillAllItems(this, info, map);
    }

    default void fillDetail(QuoteInfo info, InfoItem item) {
        item.setValue(QuoteFormatter.formatAmplitude(info));
    }

    default void fillTrend(QuoteInfo info, InfoItem item) {
        item.setValue(QuoteFormatter.formatChangePercent(info));
    }

    default void fillTurnover(InfoItem item, QuoteInfo info) {
        item.setValue(QuoteFormatter.formatTurnoverAmount(info));
    }

    default void fillAmount(QuoteInfo info, InfoItem item) {
        item.setValue(QuoteFormatter.formatAmount(info));
    }

    default void fillStatus(QuoteInfo info, InfoItem item) {
        InfoItemHelper.fillTradingStatus(this, item, info);
    }

    default void fillRow(InfoItem item, String value) {
        InfoItemHelper.fillLabel(this, item, value);
    }

    int[] initModel();

    /** The rows for a page type, its sub-type and whether the page is expanded. */
    int[] buildLayout(int pageType, int subType, boolean fullMode);
}
