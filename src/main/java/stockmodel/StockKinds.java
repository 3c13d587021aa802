package stockmodel;

import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.AHStockData;

import java.util.Locale;

import app.util.CommonUtils;
import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import app.market.MarketSession;
import feature.FeatureKey;

/**
 * What a stock or its quote is and what the detail screens offer for it: market and kind
 * predicates, the session of a market status, and the price texts and colours of a quote.
 *
 * US stocks other than indexes trade in pre-market, after-hours and night sessions: their charts
 * carry the session ("gear") tab and their ticks and time-sharing come from the session streams.
 */
public final class StockKinds {
    /** Market status codes of the sessions (MarketStatusInfo.status, app.market.MarketSession's). */
    public static final int STATUS_PRE_MARKET = MarketSession.MS_PRE_HOURS.getValue();
    public static final int STATUS_AFTER_HOURS = MarketSession.MS_AFTER_HOURS.getValue();
    public static final int STATUS_NIGHT = MarketSession.MS_NIGHT_HOURS.getValue();

    /** QuoteData.trading_status: 3 not listed yet, 6 volatility interruption (VCM), 7 to be opened. */
    public static final int TRADING_UNLISTED = 3;
    public static final int TRADING_VOLATILITY = 6;
    public static final int TRADING_TO_BE_OPENED = 7;

    private StockKinds() {
    }

    public static boolean isUsIndex(Stock stock) {
        return stock != null && stock.isUSStock() && stock.isIndexStock();
    }

    public static boolean isUSIndex(Stock stock) {
        return isUsIndex(stock);
    }

    /** The callers gate it on the US-index quote permission. */
    public static boolean isIndex(Stock stock) {
        return isUsIndex(stock);
    }

    /** A US stock with pre-market, after-hours and night sessions. */
    public static boolean hasGearTabs(Stock stock) {
        return stock != null && stock.isUSStock() && !stock.isIndexStock();
    }

    public static boolean hasUsGear(Stock stock) {
        return hasGearTabs(stock);
    }

    /** The time-sharing chart stands in the session tab, not in the chart tab list. */
    public static boolean hidesTimeshare(Stock stock) {
        return hasGearTabs(stock);
    }

    public static boolean hasExtendedHours(QuoteInfo quoteInfo) {
        return quoteInfo != null && hasGearTabs(quoteInfo.getStock());
    }

    public static boolean isSpecialKind(Stock stock) {
        return hasGearTabs(stock);
    }

    public static boolean isKindStock(Stock stock) {
        return hasGearTabs(stock);
    }

    public static boolean isTickPro(Stock stock) {
        return hasGearTabs(stock);
    }

    public static boolean supportsTickPro(Stock stock) {
        return hasGearTabs(stock);
    }

    private static int status(Integer marketStatus) {
        return marketStatus == null ? 0 : marketStatus;
    }

    public static boolean isPreMarket(Stock stock, Integer marketStatus) {
        return hasGearTabs(stock) && status(marketStatus) == STATUS_PRE_MARKET;
    }

    public static boolean isAfterHours(Stock stock, Integer marketStatus) {
        return hasGearTabs(stock) && status(marketStatus) == STATUS_AFTER_HOURS;
    }

    public static boolean isNightSession(Stock stock, Integer marketStatus) {
        return hasGearTabs(stock) && status(marketStatus) == STATUS_NIGHT;
    }

    public static boolean isAfterHoursSession(String market, Integer marketStatus) {
        return Stock.isUSStock(market) && status(marketStatus) == STATUS_AFTER_HOURS;
    }

    /** The depth order book: HK and US stocks, not indexes nor ADRs quoted without a book. */
    public static boolean isDeepSupported(Stock stock) {
        return stock != null && (stock.isHKStock() || stock.isUSStock()) && !stock.isIndexStock() && !stock.isLowAdr();
    }

    /** With no depth rows the book switches to merged price levels: US books come per exchange. */
    public static boolean needMerge(QuoteInfo quoteInfo) {
        return quoteInfo != null && quoteInfo.getStock() != null && quoteInfo.getStock().isUSStock();
    }

    /** Chip distribution: listed shares, not grey-market ones. */
    public static boolean isChipStock(Stock stock) {
        return stock != null && stock.isStandStock() && !stock.isGrey_flag();
    }

    public static boolean isChipSupported(Stock stock) {
        return isChipStock(stock);
    }

    public static boolean isChipSupported(QuoteInfo quoteInfo) {
        return quoteInfo != null && isChipStock(quoteInfo.getStock());
    }

    public static boolean hasChipDistribution(QuoteInfo quoteInfo) {
        return isChipSupported(quoteInfo);
    }

    public static String formatChipValue(ChipDistributionData.ListData item) {
        return item == null ? "--" : String.format(Locale.ENGLISH, "%.3f", item.getPrice());
    }

    /** The HK broker queue. */
    public static boolean supportsBroker(Stock stock) {
        return stock != null && stock.isHKStock() && !stock.isIndexStock();
    }

    /** HK short-selling ratio. */
    public static boolean supportsSellingRatio(Stock stock) {
        return stock != null && stock.isHKStock() && stock.isStandStock();
    }

    public static boolean supportsUsSellingRatio(Stock stock) {
        return stock != null && stock.isUSStock() && stock.isStandStock();
    }

    /** Southbound (Stock Connect) holdings. */
    public static boolean supportsGgt(Stock stock) {
        return stock != null && stock.isHKStock() && stock.isStandStock();
    }

    public static boolean supportsValuation(Stock stock) {
        return isChipStock(stock);
    }

    /** HK warrants, CBBCs and inline warrants keep the regular quote page. */
    public static boolean isExcludedFromTraditional(Stock stock) {
        return stock != null && stock.isHKWarrant();
    }

    public static boolean isOptionTradeEnabled() {
        return SingleManager.getFeatureStrategy().isEnabled(FeatureKey.ORDER_USOPTION_ACCOUNT);
    }

    /** Grey-market quotes are real time at every quote level. */
    public static boolean isRealTime(QuoteInfo quoteInfo) {
        return quoteInfo != null && quoteInfo.getStock() != null && quoteInfo.getStock().isGrey_flag();
    }

    private static int tradingStatus(QuoteInfo quoteInfo) {
        return quoteInfo == null || quoteInfo.getQuote_data() == null ? -1 : quoteInfo.getQuote_data().getTrading_status();
    }

    /** Not listed yet: a grey-market stock outside its grey session, or the status says so. */
    public static boolean isUnlisted(QuoteInfo quoteInfo) {
        return tradingStatus(quoteInfo) == TRADING_UNLISTED
                || quoteInfo != null && quoteInfo.getStock() != null && quoteInfo.getStock().isGrey_flag()
                && quoteInfo.getQuote_data() != null && quoteInfo.getQuote_data().getNow() == 0;
    }

    /** The order page opens for a quote once the security is listed. */
    public static boolean isTradable(QuoteInfo quoteInfo) {
        return quoteInfo != null && !isUnlisted(quoteInfo);
    }

    /**
     * What the trade buttons tell before the order page: not listed yet, or an A-share outside
     * both Stock Connect links; empty otherwise.
     */
    public static String getDisabledReason(QuoteInfo quoteInfo) {
        if (quoteInfo == null) {
            return "";
        }
        if (isUnlisted(quoteInfo)) {
            return ResourceUtils.getString(R.string.trade_not_listed_tip);
        }
        Stock stock = quoteInfo.getStock();
        if (stock != null && stock.isHSStock() && !stock.isGGT_SH() && !stock.isGGT_SZ()) {
            return ResourceUtils.getString(R.string.trade_hs_not_connect_tip);
        }
        return "";
    }

    public static boolean isVolatilityInterrupted(QuoteInfo quoteInfo) {
        return tradingStatus(quoteInfo) == TRADING_VOLATILITY;
    }

    public static boolean shouldShowVolatility(QuoteInfo quoteInfo) {
        return isVolatilityInterrupted(quoteInfo);
    }

    public static boolean isToBeOpened(QuoteInfo quoteInfo) {
        return tradingStatus(quoteInfo) == TRADING_TO_BE_OPENED;
    }

    /** The underlying of a derivative quote, else null. */
    public static Stock toStock(QuoteInfo quoteInfo) {
        QuoteData data = quoteInfo == null ? null : quoteInfo.getQuote_data();
        return data == null || data.relativeStockData == null ? null : data.relativeStockData.getStock();
    }

    public static String getStockName(Stock stock) {
        return stock == null || stock.getName() == null ? "" : stock.getName();
    }

    public static String getStockName(QuoteInfo quoteInfo) {
        return quoteInfo == null ? "" : getStockName(quoteInfo.getStock());
    }

    public static String formatBoard(QuoteInfo quoteInfo) {
        return infoText(quoteInfo, info -> info.board);
    }

    public static String formatSector(QuoteInfo quoteInfo) {
        return infoText(quoteInfo, info -> info.sector);
    }

    public static String formatIndustry(QuoteInfo quoteInfo) {
        return infoText(quoteInfo, info -> info.industry);
    }

    public static String formatExchange(QuoteInfo quoteInfo) {
        return infoText(quoteInfo, info -> info.exchange);
    }

    public static String formatCategory(QuoteInfo quoteInfo) {
        return infoText(quoteInfo, info -> info.category);
    }

    public static String formatListingType(QuoteInfo quoteInfo) {
        return infoText(quoteInfo, info -> info.listing_type);
    }

    /** One text of the stock's listing details; "--" when it has none. */
    private static String infoText(QuoteInfo quoteInfo, java.util.function.Function<Stock.Info, String> field) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        String text = stock == null || stock.info == null ? null : field.apply(stock.info);
        return text == null || text.isEmpty() ? "--" : text;
    }

    /** The market status line above the price, e.g. trading or closed. */
    public static String getHeadlineText(QuoteInfo quoteInfo) {
        return quoteInfo == null || quoteInfo.getMarket_status_info() == null || quoteInfo.getMarket_status_info().getDesc() == null
                ? "" : quoteInfo.getMarket_status_info().getDesc();
    }

    public static String getQuoteName(QuoteInfo quoteInfo) {
        return getStockName(quoteInfo);
    }

    public static String getStockCode(Stock stock) {
        return stock == null || stock.getCode() == null ? "" : stock.getCode().toUpperCase(Locale.ENGLISH);
    }

    public static String getStockCode(QuoteInfo quoteInfo) {
        return quoteInfo == null ? "" : getStockCode(quoteInfo.getStock());
    }

    private static boolean hasData(QuoteInfo quoteInfo) {
        return quoteInfo != null && quoteInfo.getQuote_data() != null;
    }

    /** The last price with the quote's decimals, "--" without a quote. */
    public static String formatLast(QuoteInfo quoteInfo) {
        return hasData(quoteInfo) ? CommonUtils.formatOrDash(quoteInfo.getPrice_base(), quoteInfo.getQuote_data().getNow()) : "--";
    }

    public static String formatChange(QuoteInfo quoteInfo) {
        return hasData(quoteInfo) ? CommonUtils.formatWithSign(quoteInfo.getPrice_base(), quoteInfo.getQuote_data().getChange()) : "--";
    }

    public static String formatRate(QuoteInfo quoteInfo) {
        return hasData(quoteInfo) ? CommonUtils.formatWithSign(2, quoteInfo.getQuote_data().getRoc()) + "%" : "--";
    }

    public static String formatPrice(QuoteInfo quoteInfo) {
        return formatLast(quoteInfo);
    }

    public static String formatPriceChange(QuoteInfo quoteInfo) {
        return formatChange(quoteInfo);
    }

    public static String formatPriceRate(QuoteInfo quoteInfo) {
        return formatRate(quoteInfo);
    }

    public static String getPriceText(QuoteInfo quoteInfo) {
        return formatLast(quoteInfo);
    }

    public static String getPriceChangeText(QuoteInfo quoteInfo) {
        return formatChange(quoteInfo);
    }

    public static String getRocText(QuoteInfo quoteInfo) {
        return formatRate(quoteInfo);
    }

    public static String getQuoteText(QuoteInfo quoteInfo) {
        return formatRate(quoteInfo);
    }

    public static int getPriceColor(QuoteInfo quoteInfo) {
        return CommonUtils.getChangeColor(hasData(quoteInfo) ? quoteInfo.getQuote_data().getChange() : 0);
    }

    public static int getPriceChangeColor(QuoteInfo quoteInfo) {
        return getPriceColor(quoteInfo);
    }

    public static int getQuoteColor(QuoteInfo quoteInfo) {
        return getPriceColor(quoteInfo);
    }

    public static int getCryptoPriceChangeColor(QuoteInfo quoteInfo) {
        QuoteData.CryptosQuoteData data = quoteInfo == null ? null : quoteInfo.getCryptos_quote_data();
        double change = 0;
        try {
            change = data == null || data.getChange() == null ? 0 : Double.parseDouble(data.getChange());
        } catch (NumberFormatException ignored) {
        }
        return CommonUtils.getChangeColor(change);
    }

    /** The A or H share's price, three decimals. */
    public static String ahPriceText(AHStockData data) {
        return CommonUtils.formatOrDash(3, data.getNow());
    }

    /** Premium of the share over its counterpart, in percent with a sign. */
    public static String ahPremiumText(AHStockData data) {
        return CommonUtils.formatWithSign(2, data.getPremium()) + "%";
    }

    public static String adrHNameText(ADRHStockData data) {
        return getStockName(data.getSecu() != null ? data.getSecu() : data.getStock());
    }

    public static String adrHPriceText(ADRHStockData data) {
        return CommonUtils.formatOrDash(3, data.getNow());
    }
}
