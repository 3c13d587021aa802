package app.quote.strategy;

import android.view.View;

import androidx.annotation.Nullable;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;

import java.util.LinkedHashMap;

/**
 * Strategy for the quote info rows. InfoItemHelper.fillAllItems fills most rows itself and calls
 * back into fillAmount, fillTrend, fillStatus, fillRow and the other hooks for the rest.
 */
public interface InfoItemProcessor {
    @Nullable InfoItem processData(ADRHStockData data, LinkedHashMap<Integer, InfoItem> map);
    void fillLabel(QuoteInfo info, InfoItem item);
    void showCeilFloorDialog(View view);
    void fillWithIcon(InfoItem item, QuoteInfo info);
    void processData(QuoteInfo info, LinkedHashMap<Integer, InfoItem> map);
    void fillDetail(QuoteInfo info, InfoItem item);
    void fillTrend(QuoteInfo info, InfoItem item);
    void fillTurnover(InfoItem item, QuoteInfo info);
    void fillAmount(QuoteInfo info, InfoItem item);
    void fillStatus(QuoteInfo info, InfoItem item);
    void fillRow(InfoItem item, String value);
    int[] initModel();
    int[] buildModel(int marketFrom, int securityType, boolean flag);
}
