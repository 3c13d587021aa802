/*
 * Holds the static bodies behind InfoItemProcessor's default methods; each takes the processor
 * first so a step can call back into the strategy that invoked it. The core is fillAllItems, which
 * walks a LinkedHashMap from string resource id to InfoItem in insertion order and writes each
 * row's value, and for some rows its color, icon and click listener, from one QuoteInfo through
 * QuoteFormatter or StockKinds. Some ids are handed back to processor hooks (fillAmount, fillRow,
 * fillTurnover, fillTrend, fillDetail, fillStatus, fillWithIcon, fillLabel) so a strategy can
 * replace just those rows while the rest stay shared. Items are updated in place and the map
 * itself is never added to or removed from.
 */
package app.quote.strategy;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import stockmodel.StockKinds;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.quote.dialog.CommonDialog;
import app.finance.QuoteFormatter;
import dialogs.DialogHelper;

/**
 * Shared implementations for {@link InfoItemProcessor}.
 */
public final class InfoItemHelper {
    /**
     * Backs both the default fillLabel and fillRow hooks; the value is stored exactly as given, so
     * a null replaces the "--" placeholder with null.
     */
    public static void fillLabel(InfoItemProcessor processor, InfoItem item, String value) {
        item.setValue(value);
    }

    /**
     * The dialog needs an Activity, so it is created only when the view's context is one; any
     * other context, such as a wrapper around an Activity, leaves the tap with no effect.
     */
    public static void showCeilFloorDialog(InfoItemProcessor processor, View v) {
        Context context = v.getContext();
        if (context instanceof Activity) {
            CommonDialog dialog = DialogHelper.createLayoutDialog((Activity) context, R.layout.uq, true);
            // The lambda captures the dialog so the vgp view inside the layout closes it.
            dialog.findViewById(R.id.vgp).setOnClickListener(v1 -> dialog.dismiss());
        }
    }

    /**
     * These single-row price fillers use the same formatters the map loop would; note the argument
     * order is not uniform, with quoteInfo first here but the item first in fillLatestPrice and
     * fillTradingStatus.
     */
    public static void fillOpenPrice(InfoItemProcessor processor, QuoteInfo quoteInfo, InfoItem item) {
        item.setValue(QuoteFormatter.formatOpenPrice(quoteInfo));
    }

    public static void fillLowPrice(InfoItemProcessor processor, QuoteInfo quoteInfo, InfoItem item) {
        item.setValue(QuoteFormatter.formatLowPrice(quoteInfo));
    }

    public static void fillPreviousClose(InfoItemProcessor processor, QuoteInfo quoteInfo, InfoItem item) {
        item.setValue(QuoteFormatter.formatPreviousClose(quoteInfo));
    }

    public static void fillAveragePrice(InfoItemProcessor processor, QuoteInfo quoteInfo, InfoItem item) {
        item.setValue(QuoteFormatter.formatAveragePrice(quoteInfo));
    }

    public static void fillLatestPrice(InfoItemProcessor processor, InfoItem item, QuoteInfo quoteInfo) {
        item.setValue(QuoteFormatter.formatLatestPrice(quoteInfo));
    }

    public static void fillHighPrice(InfoItemProcessor processor, QuoteInfo quoteInfo, InfoItem item) {
        item.setValue(QuoteFormatter.formatHighPrice(quoteInfo));
    }

    /**
     * Default body of the fillStatus hook. The icon and listener are only ever added, never
     * cleared: when hasStatusTip is false, an icon or listener attached to this item earlier is
     * left in place.
     */
    public static void fillTradingStatus(InfoItemProcessor processor, InfoItem item, QuoteInfo quoteInfo) {
        item.setValue(QuoteFormatter.formatTradingStatus(quoteInfo));
        // Attach an info icon that shows an explanatory message when tapped
        if (QuoteFormatter.hasStatusTip(quoteInfo)) {
            item.setIcon(R.drawable.ob);
            item.setClickListener(v -> DialogHelper.showMessageRes((Activity) v.getContext(), R.string.vtm));
        }
    }

    @Nullable
    public static InfoItem processAdrData(InfoItemProcessor processor, ADRHStockData data, LinkedHashMap<Integer, InfoItem> map) {
        return null;
    }

    /**
     * 主业务数据输出
     */
    public static void fillAllItems(InfoItemProcessor processor, QuoteInfo quoteInfo, LinkedHashMap<Integer, InfoItem> dataModelStringId2Values) {
        // LinkedHashMap iteration follows insertion order, so rows are filled in the order the
        // layout created them; the iterator is only read from, never used to remove entries.
        Iterator<Map.Entry<Integer, InfoItem>> iterator = dataModelStringId2Values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, InfoItem> entry = iterator.next();
            Integer stringId = entry.getKey();
            InfoItem infoItem = entry.getValue();
            // Switching on the Integer key unboxes it, so a null key would throw
            // NullPointerException; every case ends in continue, which moves to the next entry
            // because nothing follows the switch, and an id with no case leaves its item
            // unchanged.
            switch (stringId) {
                case R.string.gp:
                    infoItem.setValue(QuoteFormatter.formatBidPrice(quoteInfo));
                    continue;
                case R.string.gl:
                    infoItem.setValue(QuoteFormatter.formatAskPrice(quoteInfo));
                    continue;
                case R.string.lu9:
                    infoItem.setValue(QuoteFormatter.formatPb(quoteInfo));
                    continue;
                case R.string.ltf:
                    infoItem.setValue(QuoteFormatter.formatHistoricalHigh(quoteInfo));
                    continue;
                case R.string.l2u:
                    infoItem.setValue(QuoteFormatter.formatVolume(quoteInfo));
                    continue;
                case R.string.l5u:
                    infoItem.setValue(QuoteFormatter.formatTurnoverAmount(quoteInfo));
                    continue;
                case R.string.l7t:
                    infoItem.setValue(QuoteFormatter.formatTurnoverRate(quoteInfo));
                    continue;
                case R.string.l7e:
                    infoItem.setValue(QuoteFormatter.formatMarketCap(quoteInfo));
                    continue;
                case R.string.l7m:
                    infoItem.setValue(QuoteFormatter.formatAmplitude(quoteInfo));
                    continue;
                case R.string.l7c:
                    infoItem.setValue(QuoteFormatter.formatOrderRatio(quoteInfo));
                    continue;
                case R.string.l80:
                    infoItem.setValue(QuoteFormatter.formatTotalShares(quoteInfo));
                    continue;
                case R.string.lae:
                    infoItem.setValue(QuoteFormatter.formatImpliedVolatility(quoteInfo));
                    continue;
                case R.string.l8_:
                    infoItem.setValue(QuoteFormatter.formatFloatShares(quoteInfo));
                    continue;
                case R.string.l8p:
                    infoItem.setValue(QuoteFormatter.formatPeTtm(quoteInfo));
                    continue;
                // Routed through the processor so a strategy can override how this amount row is
                // formatted; the default writes QuoteFormatter.formatAmount.
                case R.string.v11:
                    processor.fillAmount(quoteInfo, infoItem);
                    continue;
                case R.string.la9:
                    infoItem.setValue(QuoteFormatter.formatYearLow(quoteInfo));
                    continue;
                case R.string.lgc:
                    // Joins the two formatted bounds with a hyphen, e.g. a year low of "12.30" and
                    // a year high of "45.60" give "12.30-45.60".
                    infoItem.setValue(String.format("%s-%s", QuoteFormatter.formatYearLow(quoteInfo), QuoteFormatter.formatYearHigh(quoteInfo)));
                    continue;
                case R.string.la8:
                    infoItem.setValue(QuoteFormatter.formatYearHigh(quoteInfo));
                    continue;
                case R.string.l8i:
                    infoItem.setValue(QuoteFormatter.formatPeStatic(quoteInfo));
                    continue;
                case R.string.l7n:
                    infoItem.setValue(QuoteFormatter.formatVolumeRatio(quoteInfo));
                    continue;
                case R.string.l7s:
                    infoItem.setValue(QuoteFormatter.formatFloatMarketCap(quoteInfo));
                    continue;
                // Uses the same formatter as the l7m case, so both ids show the same amplitude
                // text.
                case R.string.l83:
                    infoItem.setValue(QuoteFormatter.formatAmplitude(quoteInfo));
                    continue;
                case R.string.law:
                    infoItem.setValue(QuoteFormatter.formatExpiryDate(quoteInfo));
                    continue;
                case R.string.lul:
                    infoItem.setValue(StockKinds.formatBoard(quoteInfo));
                    continue;
                case R.string.laz:
                    infoItem.setValue(QuoteFormatter.formatConversionRatio(quoteInfo));
                    continue;
                case R.string.laj:
                    infoItem.setValue(QuoteFormatter.formatLeverage(quoteInfo));
                    continue;
                case R.string.lan:
                    infoItem.setValue(QuoteFormatter.formatOutstandingRatio(quoteInfo));
                    continue;
                case R.string.las:
                    // The remaining-days text is formatted here but written through the fillRow
                    // hook, letting a strategy adjust the string before it reaches the item; the
                    // default stores it unchanged.
                    processor.fillRow(infoItem, QuoteFormatter.formatRemainingDays(quoteInfo));
                    continue;
                case R.string.luv:
                    infoItem.setValue(StockKinds.formatSector(quoteInfo));
                    continue;
                case R.string.luy:
                    infoItem.setValue(QuoteFormatter.formatBookValuePerShare(quoteInfo));
                    continue;
                case R.string.lur:
                    infoItem.setValue(QuoteFormatter.formatDividendYield(quoteInfo));
                    continue;
                case R.string.lub:
                    infoItem.setValue(QuoteFormatter.formatEps(quoteInfo));
                    continue;
                case R.string.lug:
                    infoItem.setValue(QuoteFormatter.formatDividend(quoteInfo));
                    continue;
                case R.string.luh:
                    infoItem.setValue(QuoteFormatter.formatDividendTtm(quoteInfo));
                    continue;
                case R.string.lgj:
                    infoItem.setValue(StockKinds.formatIndustry(quoteInfo));
                    continue;
                case R.string.v0b:
                    // Both value and color are recomputed on every pass, so the color follows the
                    // current quote rather than keeping an earlier one.
                    infoItem.setValue(QuoteFormatter.formatLowerLimit(quoteInfo));
                    infoItem.setColor(QuoteFormatter.lowerLimitColor(quoteInfo));
                    continue;
                case R.string.v0c:
                    infoItem.setValue(QuoteFormatter.formatTheta(quoteInfo));
                    continue;
                // Two ids fall through to one case and therefore show the same delta value.
                case R.string.vy2:
                case R.string.v0f:
                    infoItem.setValue(QuoteFormatter.formatDelta(quoteInfo));
                    continue;
                case R.string.v0a:
                    // Default hook writes the permission label for the quote's stock, and passes
                    // null to the formatter when the whole QuoteInfo is null.
                    processor.fillLabel(quoteInfo, infoItem);
                    continue;
                case R.string.v0l:
                    infoItem.setValue(QuoteFormatter.formatPremium(quoteInfo));
                    continue;
                case R.string.v0e:
                    infoItem.setValue(QuoteFormatter.formatBreakEvenPoint(quoteInfo));
                    continue;
                case R.string.v0n:
                    infoItem.setValue(QuoteFormatter.formatMoneyness(quoteInfo));
                    // As with the limit rows, the color is derived from the same quote on each
                    // pass alongside the text.
                    infoItem.setColor(QuoteFormatter.moneynessColor(quoteInfo));
                    continue;
                case R.string.v0q:
                    infoItem.setValue(QuoteFormatter.formatVega(quoteInfo));
                    continue;
                case R.string.v06:
                    infoItem.setValue(QuoteFormatter.formatUpperLimit(quoteInfo));
                    infoItem.setColor(QuoteFormatter.upperLimitColor(quoteInfo));
                    continue;
                case R.string.v0p:
                    infoItem.setValue(QuoteFormatter.formatEffectiveLeverage(quoteInfo));
                    continue;
                case R.string.v17:
                    infoItem.setValue(QuoteFormatter.formatOpenInterest(quoteInfo));
                    continue;
                case R.string.v1b:
                    // Hook whose default writes formatTurnoverAmount, the same text as the l5u
                    // case, unless a strategy overrides it.
                    processor.fillTurnover(infoItem, quoteInfo);
                    continue;
                case R.string.v1f:
                    infoItem.setValue(QuoteFormatter.formatSettlementPrice(quoteInfo));
                    continue;
                case R.string.v15:
                    infoItem.setValue(QuoteFormatter.formatContractMultiplier(quoteInfo));
                    continue;
                case R.string.v1m:
                    infoItem.setValue(QuoteFormatter.formatHistoricalVolatility(quoteInfo));
                    continue;
                case R.string.v1t:
                    infoItem.setValue(QuoteFormatter.formatIntrinsicValue(quoteInfo));
                    continue;
                case R.string.v1u:
                    infoItem.setValue(QuoteFormatter.formatLastTradingDay(quoteInfo));
                    continue;
                case R.string.v1n:
                    infoItem.setValue(QuoteFormatter.formatSpread(quoteInfo));
                    continue;
                case R.string.v1k:
                    infoItem.setValue(QuoteFormatter.formatTimeValue(quoteInfo));
                    continue;
                case R.string.v1h:
                    // Hook whose default writes the change percent.
                    processor.fillTrend(quoteInfo, infoItem);
                    continue;
                case R.string.vvh:
                    infoItem.setValue(QuoteFormatter.formatIssueSize(quoteInfo));
                    continue;
                case R.string.v5r:
                    infoItem.setValue(QuoteFormatter.formatUnderlyingPrice(quoteInfo));
                    continue;
                case R.string.v5x:
                    infoItem.setValue(QuoteFormatter.formatUnderlyingChange(quoteInfo));
                    continue;
                case R.string.vt1:
                    infoItem.setValue(StockKinds.formatListingType(quoteInfo));
                    continue;
                case R.string.v0g:
                    infoItem.setValue(QuoteFormatter.formatGamma(quoteInfo));
                    continue;
                case R.string.v0j:
                    infoItem.setValue(QuoteFormatter.formatCallPrice(quoteInfo));
                    continue;
                case R.string.p3k:
                    infoItem.setValue(StockKinds.formatExchange(quoteInfo));
                    continue;
                case R.string.pb9:
                    infoItem.setValue(QuoteFormatter.formatLotSize(quoteInfo));
                    continue;
                case R.string.p38:
                    infoItem.setValue(StockKinds.formatCategory(quoteInfo));
                    continue;
                case R.string.lag:
                    infoItem.setValue(QuoteFormatter.formatHistoricalLow(quoteInfo));
                    continue;
                case R.string.lai:
                    infoItem.setValue(QuoteFormatter.formatStrikePrice(quoteInfo));
                    continue;
                case R.string.lam:
                    // Hook whose default writes the amplitude, matching the l7m and l83 cases.
                    processor.fillDetail(quoteInfo, infoItem);
                    continue;
                case R.string.vq1:
                    infoItem.setValue(QuoteFormatter.formatEntitlementRatio(quoteInfo));
                    continue;
                case R.string.vq3:
                    infoItem.setValue(QuoteFormatter.formatCeilingPrice(quoteInfo));
                    infoItem.setIcon(R.drawable.ob);
                    // The listener calls the processor's showCeilFloorDialog rather than the
                    // static helper directly, so a strategy that overrides that hook gets its own
                    // dialog; icon and listener are reassigned on every pass.
                    infoItem.setClickListener(v -> processor.showCeilFloorDialog(v));
                    continue;
                case R.string.vq4:
                    infoItem.setValue(QuoteFormatter.formatFloorPrice(quoteInfo));
                    infoItem.setIcon(R.drawable.ob);
                    infoItem.setClickListener(v ->processor.showCeilFloorDialog(v));
                    continue;
                case R.string.v0s:
                    // Hook whose default, fillTradingStatus, sets the status text and may add the
                    // tip icon and listener.
                    processor.fillStatus(quoteInfo, infoItem);
                    continue;
                case R.string.v0x:
                    processor.fillWithIcon(infoItem, quoteInfo);
                    // The icon is set after the hook returns, so this row always ends up with the
                    // pth icon even if an override set a different one.
                    infoItem.setIcon(R.drawable.pth);
                    continue;
                case R.string.l84:
                    infoItem.setValue(QuoteFormatter.formatRho(quoteInfo));
                    infoItem.setIcon(R.drawable.ob);
                    // Opens the web page with an empty title, passing a relative path through
                    // ApiUrls.buildUrl; the icon marks the row as tappable.
                    infoItem.setClickListener(v ->
                            CommonWebViewActivity.startWithTitleAndUrl(v.getContext(), "",
                                    ApiUrls.buildUrl("/webapp/market/generator.html?key=RHO&intel_source=1")));
                    continue;
                case R.string.lt4:
                    // Same hyphen join as the year range, built from the lower and upper limits;
                    // unlike the single-limit rows, no color is set here.
                    infoItem.setValue(String.format("%s-%s", QuoteFormatter.formatLowerLimit(quoteInfo), QuoteFormatter.formatUpperLimit(quoteInfo)));
                    continue;
                case R.string.vwr:
                    infoItem.setValue(QuoteFormatter.formatListingDate(quoteInfo));
                    continue;
                case R.string.vwz:
                    infoItem.setValue(QuoteFormatter.formatIssuer(quoteInfo));
                    continue;
                case R.string.vq5:
                    // Last handled id; any id not listed above keeps whatever value, color and
                    // icon it already had.
                    infoItem.setValue(QuoteFormatter.formatMaturityValue(quoteInfo));
                    continue;
            }
        }
    }

    /**
     * Returns the array from the processor's initModel unchanged.
     */
    public static int[] buildLayout(InfoItemProcessor processor, int marketFrom, int securityType, boolean flag) {
        return processor.initModel();
    }
}
