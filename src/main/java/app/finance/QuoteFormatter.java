package app.finance;

import android.widget.TextView;

import app.market.Exchange;
import app.util.CommonUtils;
import app.util.DateUtil;

import java.util.Date;
import java.util.function.ToDoubleFunction;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.trade.hold.view.TextBadgeDrawable;
import app.util.UiUtil;
import android.graphics.drawable.Drawable;
import java.util.Locale;
import com.fentalor.stock.module.quote.stockquote.api.bean.CurrencyHelper;
import com.fentalor.stock.module.quote.stockquote.api.bean.StockWarrant;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.GlobalConfig;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.MarketStatusInfo;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import com.yx.quote.domainmodel.model.quote.data.SimpleQuoteData;
import com.yx.quote.domainmodel.model.quote.data.secu.bean.RelativeStockData;

/**
 * The app's formatting of quotes: prices at the stock's decimal places, changes and rates with
 * their sign, big numbers with units (K/M/B in SDK mode 3, 万/亿/万亿 otherwise) and the
 * rise/fall colours of the user's red/green setting.
 */
public final class QuoteFormatter {

    public static final String DASH = "--";

    private static final String QUOTE_TIME_PATTERN = "yyyyMMddHHmmssSSS";

    private QuoteFormatter() {
    }

    // ---------------------------------------------------------------- colours

    /** Rise, fall or flat colour of a value, following the user's red/green setting. */
    public static int getChangeColor(double value) {
        return CommonUtils.getChangeColor(value);
    }

    /** The market's badge shown before a stock's name: the market code, upper-cased, on a small tag. */
    public static Drawable getMarketIcon(String market) {
        TextBadgeDrawable drawable = new TextBadgeDrawable(UiUtil.spToPx(8f), ResourceUtils.getColor(R.color.white),
                ResourceUtils.getColor(R.color.colorAccent), UiUtil.dp2px(2f), "");
        drawable.setContent(market == null ? "" : market.toUpperCase(Locale.ROOT));
        return drawable;
    }

    /** Colour of the quote's change; no quote data counts as flat. */
    public static int getChangeColor(QuoteInfo quoteInfo) {
        return getChangeColor(getChange(quoteInfo));
    }

    /** The channel's signals are given for HK and US stocks. */
    public static boolean isSignalSupported(QuoteInfo quoteInfo) {
        return quoteInfo != null && quoteInfo.stock != null
                && (quoteInfo.stock.isHKStock() || quoteInfo.stock.isUSStock());
    }

    /** Text a signal shows under its candle. */
    public static String getSignalText(HistorySignalResponse.SignalBean signal) {
        return signal == null ? null : signal.processSignalValue();
    }

    /** A signal that empties the position ("0%") takes the fall colour, any other the rise colour. */
    public static int getSignalColor(HistorySignalResponse.SignalBean signal) {
        return getChangeColor(signal != null && "0%".equals(signal.getSignalTo()) ? -1 : 1);
    }

    public static int getValueColor(double value) {
        return getChangeColor(value);
    }

    public static int getRateColor(double value) {
        return getChangeColor(value);
    }

    public static int getColorBySign(double value) {
        return getChangeColor(value);
    }

    public static int getColorByValue(double value) {
        return getChangeColor(value);
    }

    public static int getPriceColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    public static int getRocColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    public static int getRiseFallColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    public static int getChangePercentColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    public static int formatChangeColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    // ---------------------------------------------------------------- quote fields

    public static QuoteData getQuoteData(QuoteInfo quoteInfo) {
        return quoteInfo == null ? null : quoteInfo.getQuote_data();
    }

    private static double getChange(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? 0 : data.getChange();
    }

    /** The day's trend as the change percent. */
    public static String formatTrend(QuoteInfo quoteInfo) {
        return formatChangePercent(quoteInfo);
    }

    /** Volume takes the colour of the day's move. */
    public static int getVolumeColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    /** The latest price as a number, the amount the currency dialog converts; 0 without a quote. */
    public static double parseNumber(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? 0 : data.getNow();
    }

    private static int priceBase(QuoteInfo quoteInfo) {
        return quoteInfo == null ? 2 : quoteInfo.getPrice_base();
    }

    /** The order-book levels of the quote, or null. */
    public static PositionQuoteData getPositionData(QuoteInfo quoteInfo) {
        return quoteInfo == null ? null : quoteInfo.position_quote;
    }

    public static PositionQuoteData getPositionQuote(QuoteInfo quoteInfo) {
        return getPositionData(quoteInfo);
    }

    // ---------------------------------------------------------------- prices

    /** A price at the stock's decimal places; no quote or a zero price shows "--". */
    public static String formatPrice(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getNow);
    }

    public static String formatPrice(double price, int priceBase) {
        return CommonUtils.formatOrDash(priceBase, price);
    }

    /** One price field of the quote at the stock's decimal places; no quote data shows "--". */
    private static String formatQuotePrice(QuoteInfo quoteInfo, ToDoubleFunction<QuoteData> field) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : formatPrice(field.applyAsDouble(data), priceBase(quoteInfo));
    }

    public static String formatLatestPrice(QuoteInfo quoteInfo) {
        return formatPrice(quoteInfo);
    }

    public static String formatLastPrice(QuoteInfo quoteInfo) {
        return formatPrice(quoteInfo);
    }

    public static String formatOpenPrice(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getOpen);
    }

    public static String formatHighPrice(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getHigh);
    }

    public static String formatLowPrice(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getLow);
    }

    public static String formatPreviousClose(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getPclose);
    }

    public static String formatAveragePrice(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getAvg);
    }

    public static String formatYearHigh(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getWeek52_high);
    }

    public static String formatYearLow(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getWeek52_low);
    }

    /** The first bid of the order book at the stock's decimal places. */
    public static String formatBidPrice(QuoteInfo quoteInfo) {
        PositionQuoteData.PositionItem item = firstLevel(quoteInfo);
        return item == null ? DASH : formatBidPrice(item, priceBase(quoteInfo));
    }

    public static String formatAskPrice(QuoteInfo quoteInfo) {
        PositionQuoteData.PositionItem item = firstLevel(quoteInfo);
        return item == null ? DASH : formatAskPrice(item, priceBase(quoteInfo));
    }

    public static String formatBidPrice(PositionQuoteData.PositionItem item, int priceBase) {
        return formatPrice(item.getBid_price(), priceBase);
    }

    public static String formatAskPrice(PositionQuoteData.PositionItem item, int priceBase) {
        return formatPrice(item.getAsk_price(), priceBase);
    }

    private static PositionQuoteData.PositionItem firstLevel(QuoteInfo quoteInfo) {
        PositionQuoteData position = getPositionData(quoteInfo);
        if (position == null || position.getPosition_list() == null || position.getPosition_list().isEmpty()) {
            return null;
        }
        return position.getPosition_list().get(0);
    }

    // ---------------------------------------------------------------- change and rate

    /** The change at the stock's decimal places, "+" when above zero. */
    public static String formatChange(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : CommonUtils.formatWithSign(priceBase(quoteInfo), data.getChange());
    }

    /** The rise (change amount), as formatChange gives it. */
    public static String formatRisePrice(QuoteInfo quoteInfo) {
        return formatChange(quoteInfo);
    }

    /** The change rate (already in percent) with two decimals, its sign and "%". */
    public static String formatRoc(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : formatRoc(data.getRoc());
    }

    public static String formatRoc(double roc) {
        return CommonUtils.formatWithSign(2, roc) + "%";
    }

    public static String formatChangeRate(QuoteInfo quoteInfo) {
        return formatRoc(quoteInfo);
    }

    /** The market value column. */
    public static String formatMarketValue(QuoteInfo quoteInfo) {
        return formatMarketCap(quoteInfo);
    }

    public static String formatChangePercent(QuoteInfo quoteInfo) {
        return formatRoc(quoteInfo);
    }

    public static String formatChangeRatio(QuoteInfo quoteInfo) {
        return formatRoc(quoteInfo);
    }

    public static String formatPercent(QuoteInfo quoteInfo) {
        return formatRoc(quoteInfo);
    }

    /** The amplitude, (high - low) / previous close, in percent. */
    public static String formatAmplitude(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        if (data == null || CommonUtils.isZero(data.getPclose())) {
            return DASH;
        }
        return CommonUtils.formatFixed(2, (data.getHigh() - data.getLow()) * 100 / data.getPclose()) + "%";
    }

    public static String formatTurnoverRate(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : CommonUtils.formatFixed(2, data.getTurnover_rate()) + "%";
    }

    public static String formatVolumeRatio(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : CommonUtils.formatFixed(2, data.getVolume_ratio());
    }

    /**
     * A value at decimals places; "+" in front of values above zero when auto is set, a
     * negative keeps its "-".
     */
    public static String formatSigned(int decimals, double value, boolean auto) {
        return (value > 0 && auto ? "+" : "") + CommonUtils.formatDecimals(decimals, value);
    }

    /** The same for a numeric text; text that is not a number shows "--". */
    public static String formatSigned(int decimals, String value, boolean auto) {
        return CommonUtils.formatSigned(decimals, value, auto);
    }

    public static String formatSigned(double value, int decimals, boolean auto) {
        return formatSigned(decimals, value, auto);
    }

    // ---------------------------------------------------------------- big numbers

    /** An amount shortened with the market's units, two decimals once a unit applies. */
    public static String formatAmount(double value) {
        return formatAmount(value, 2, false);
    }

    /**
     * An amount shortened with units: K, M and B in SDK mode 3, 万, 亿 and 万亿 otherwise;
     * below the first unit the plain value at decimals places. withSign puts "+" in front of
     * values above zero.
     */
    public static String formatAmount(double value, int decimals, boolean withSign) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return DASH;
        }
        double abs = Math.abs(value);
        double divisor = 1;
        int unitRes = 0;
        if (GlobalConfig.getSdkMode() == 3) {
            if (abs >= 1e9) {
                divisor = 1e9;
                unitRes = R.string.v21;
            } else if (abs >= 1e6) {
                divisor = 1e6;
                unitRes = R.string.v22;
            } else if (abs >= 1e3) {
                divisor = 1e3;
                unitRes = R.string.v26;
            }
        } else {
            if (abs >= 1e12) {
                divisor = 1e12;
                unitRes = R.string.v2_;
            } else if (abs >= 1e8) {
                divisor = 1e8;
                unitRes = R.string.v2l;
            } else if (abs >= 1e4) {
                divisor = 1e4;
                unitRes = R.string.v29;
            }
        }
        String text = CommonUtils.formatFixed(decimals, value / divisor);
        if (unitRes != 0) {
            text += ResourceUtils.getString(unitRes);
        }
        return (withSign && value > 0 ? "+" : "") + text;
    }

    /** A count of shares or contracts: whole below the first unit, two decimals with a unit. */
    public static String formatVolume(double volume) {
        return formatAmount(volume, Math.abs(volume) < unitStep() ? 0 : 2, false);
    }

    public static String formatVolume(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : formatVolume(data.getVolume());
    }

    private static double unitStep() {
        return GlobalConfig.getSdkMode() == 3 ? 1e3 : 1e4;
    }

    public static String getAmountText(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : formatAmount(data.getAmount());
    }

    public static String formatAmount(QuoteInfo quoteInfo) {
        return getAmountText(quoteInfo);
    }

    /** A numeric text shortened with units; text that is not a number shows "--". */
    public static String formatNumber(String value) {
        return CommonUtils.isDouble(value) ? formatAmount(Double.parseDouble(value)) : DASH;
    }

    public static String format(double value) {
        return formatAmount(value);
    }

    public static String formatNumber(double value) {
        return formatAmount(value);
    }

    public static String formatLargeNumber(double value) {
        return formatAmount(value);
    }

    public static String formatNumWithUnit(double value) {
        return formatAmount(value);
    }

    public static String formatNumWithUnitKeep2Decimal(double value) {
        return formatAmount(value, 2, false);
    }

    public static String formatWithUnit(double value, int decimals, boolean withSign) {
        return formatAmount(value, decimals, withSign);
    }

    public static String formatNumWithUnit(long value) {
        return formatVolume(value);
    }

    public static String formatCount(long count) {
        return formatVolume(count);
    }

    public static String formatValue(double value) {
        return formatAmount(value);
    }

    public static String formatValue(double value, int decimals, boolean withSign) {
        return formatAmount(value, decimals, withSign);
    }

    // ---------------------------------------------------------------- index cards

    public static String getLatestPrice(QuoteInfo quoteInfo) {
        return formatPrice(quoteInfo);
    }

    public static String getChangeAmount(QuoteInfo quoteInfo) {
        return formatChange(quoteInfo);
    }

    public static String getChangeRate(QuoteInfo quoteInfo) {
        return formatRoc(quoteInfo);
    }

    public static String getHighPrice(QuoteInfo quoteInfo) {
        return formatHighPrice(quoteInfo);
    }

    public static String getLowPrice(QuoteInfo quoteInfo) {
        return formatLowPrice(quoteInfo);
    }

    // ---------------------------------------------------------------- quote list cells

    public static String getOpenText(QuoteInfo quoteInfo) {
        return formatOpenPrice(quoteInfo);
    }

    /** The rank lists' change column (change_tv, coloured as a rise or fall, sort type 12): the change. */
    public static String getHighText(QuoteInfo quoteInfo) {
        return formatChange(quoteInfo);
    }

    public static String getLowText(QuoteInfo quoteInfo) {
        return formatLowPrice(quoteInfo);
    }

    public static String getPrevCloseText(QuoteInfo quoteInfo) {
        return formatPreviousClose(quoteInfo);
    }

    public static String getBidText(QuoteInfo quoteInfo) {
        return formatBidPrice(quoteInfo);
    }

    public static String getAskText(QuoteInfo quoteInfo) {
        return formatAskPrice(quoteInfo);
    }

    public static String getRocText(QuoteInfo quoteInfo) {
        return formatRoc(quoteInfo);
    }

    public static String getTurnoverRateText(QuoteInfo quoteInfo) {
        return formatTurnoverRate(quoteInfo);
    }

    /** The day's range, "low - high". */
    public static String getDayRangeText(QuoteInfo quoteInfo) {
        return getQuoteData(quoteInfo) == null ? DASH : formatLowPrice(quoteInfo) + " - " + formatHighPrice(quoteInfo);
    }

    /** The five-minute change (accer, sort type 15), coloured by it where shown (QuoteItem.accerLevel). */
    public static String getRangeText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, QuoteData::getAccer);
    }

    public static String getWeekText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, QuoteData::getPctChg5day);
    }

    public static String getFiveDayText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, QuoteData::getPctChg5day);
    }

    public static String getTenDayText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, QuoteData::getPctChg10day);
    }

    public static String getMonthText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, QuoteData::getPctChg30day);
    }

    public static String getSixtyDayText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, QuoteData::getPctChg60day);
    }

    public static String getHalfYearText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, QuoteData::getPctChg120day);
    }

    public static String getYearText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, QuoteData::getPctChg250day);
    }

    public static String getYtdText(QuoteInfo quoteInfo) {
        return formatPeriodRoc(quoteInfo, data -> data.thisYearRoc);
    }

    /** The limit-up price shows in the rise colour, the limit-down price in the fall colour. */
    public static int upperLimitColor(QuoteInfo quoteInfo) {
        return getChangeColor(1);
    }

    public static int lowerLimitColor(QuoteInfo quoteInfo) {
        return getChangeColor(-1);
    }

    /** The name of the currency the stock trades in. */
    public static String currencyName(QuoteInfo quoteInfo) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        String name = stock == null || stock.info == null ? null : CurrencyHelper.getCurrencyName(stock.info.currency);
        return name == null ? DASH : name;
    }

    public static String formatQuoteInfo(QuoteInfo quoteInfo) {
        return formatPrice(quoteInfo);
    }

    public static String getPermissionLabel(Stock stock) {
        return stock == null ? "" : getPermissionLabel(stock.getMarket());
    }

    /**
     * The user's quote permission in the market as its label: delayed, BMP, LV1, LV2 or
     * reference; any other level has none.
     */
    public static String getPermissionLabel(String market) {
        return getLevelLabel(com.yx.basic.common.SingleManager.getUserInfo().getQuotePermission(market));
    }

    /** The label of the level the quote was sent at. */
    public static String getQuoteLevelText(QuoteInfo quoteInfo) {
        return quoteInfo == null ? DASH : getLevelLabel(quoteInfo.getQuote_level());
    }

    public static int getExchangeLevel(QuoteInfo quoteInfo) {
        return quoteInfo == null ? 0 : quoteInfo.getQuote_level();
    }

    private static String getLevelLabel(int level) {
        switch (level) {
            case 0:
                return ResourceUtils.getString(R.string.quote_delay);
            case 1:
                return "BMP";
            case 2:
                return "LV1";
            case 3:
                return "LV2";
            case 6:
                return ResourceUtils.getString(R.string.reference);
            default:
                return "";
        }
    }

    /** A quote permission level above 0 gives live quotes. */
    public static boolean hasPermission(int quotePermission) {
        return quotePermission > 0;
    }

    /** The system font is set above normal size, so a one-level stall row takes smaller text. */
    public static boolean isLargeFont(QuoteInfo quoteInfo) {
        return android.content.res.Resources.getSystem().getConfiguration().fontScale > 1f;
    }

    /** The order screen's name for {@link #hasPermission}: the level gives quotes for the stall tab. */
    public static boolean isOptionQuote(int quotePermission) {
        return hasPermission(quotePermission);
    }

    private static String formatPeriodRoc(QuoteInfo quoteInfo, ToDoubleFunction<QuoteData> field) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : formatRoc(field.applyAsDouble(data));
    }

    /**
     * Figures the quote feed does not carry (valuation, dividend, shares, 20-day change, industry):
     * they show "--".
     */
    public static String getPeText(QuoteInfo quoteInfo) {
        return DASH;
    }

    public static String getPbText(QuoteInfo quoteInfo) {
        return DASH;
    }

    public static String getEpsText(QuoteInfo quoteInfo) {
        return DASH;
    }

    public static String getMarketCapText(QuoteInfo quoteInfo) {
        return formatMarketCap(quoteInfo);
    }

    public static String getSharesText(QuoteInfo quoteInfo) {
        return formatTotalShares(quoteInfo);
    }

    public static String getDividendText(QuoteInfo quoteInfo) {
        return DASH;
    }

    public static String getYieldText(QuoteInfo quoteInfo) {
        return DASH;
    }

    public static String getTwentyDayText(QuoteInfo quoteInfo) {
        return DASH;
    }

    public static String getExtraText(QuoteInfo quoteInfo) {
        return DASH;
    }

    public static String getIndustryText(QuoteInfo quoteInfo) {
        return DASH;
    }

    /** The day-margin leverage of the stock, "--" when it has none. */
    public static String getMarginText(QuoteInfo quoteInfo) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        return stock == null || stock.getDailyMarginGearing() <= 0 ? DASH : stock.getDailyMarginGearing() + "X";
    }

    /** A sector's rising, flat and falling counts, "rise/flat/fall". */
    public static String getSectorText(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        QuoteData.SectorData sector = data == null ? null : data.getSectorData();
        return sector == null ? DASH : sector.rise_num + "/" + sector.draw_num + "/" + sector.fall_num;
    }

    /** Pre-market lists show the previous close beside the pre-market price ... */
    public static String getExtraInfoA(QuoteInfo quoteInfo) {
        return formatPreviousClose(quoteInfo);
    }

    /** ... after-hours lists the day's close. */
    public static String getExtraInfoB(QuoteInfo quoteInfo) {
        return formatQuotePrice(quoteInfo, QuoteData::getClose);
    }

    public static int getAmplitudeColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    public static int getTurnoverLevel(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return getValueColor(data == null ? 0 : data.getTurnover_rate());
    }

    /** Month, day and time of the quote, for a list's title. */
    public static String getQuoteTime(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : DateUtil.reformatDate(data.getTime() + "", QUOTE_TIME_PATTERN, "MM/dd HH:mm");
    }

    /** Trading status 1 is a suspension. */
    public static boolean isSuspended(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data != null && data.getTrading_status() == 1;
    }

    /** Suspended, unlisted, halted or delisted; empty while trading. */
    public static String getStatusText(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        if (data == null) {
            return "";
        }
        switch (data.getTrading_status()) {
            case 1:
                return ResourceUtils.getString(R.string.suspended);
            case 3:
                return ResourceUtils.getString(R.string.unlisted);
            case 4:
                return ResourceUtils.getString(R.string.zanting);
            case 5:
                return ResourceUtils.getString(R.string.delisted);
            default:
                return "";
        }
    }

    /** The market's status text (trading, closed ...); empty when the quote has none. */
    public static String formatMarketStatus(QuoteInfo quoteInfo) {
        MarketStatusInfo status = quoteInfo == null ? null : quoteInfo.getMarket_status_info();
        return status == null || status.getDesc() == null ? "" : status.getDesc();
    }

    // ---------------------------------------------------------------- traditional basic block:
    // high, low and open beside the price, each coloured against the previous close, and the
    // quote time under them

    private static int colorAgainstClose(QuoteInfo quoteInfo, double price) {
        QuoteData data = getQuoteData(quoteInfo);
        return getChangeColor(data == null || price == 0 ? 0 : price - data.getPclose());
    }

    public static String getPrimaryDetailText(QuoteInfo quoteInfo) {
        return formatHighPrice(quoteInfo);
    }

    public static int getPrimaryDetailColor(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return colorAgainstClose(quoteInfo, data == null ? 0 : data.getHigh());
    }

    public static String getSecondaryDetailText(QuoteInfo quoteInfo) {
        return formatLowPrice(quoteInfo);
    }

    public static int getSecondaryDetailColor(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return colorAgainstClose(quoteInfo, data == null ? 0 : data.getLow());
    }

    public static String getTertiaryDetailText(QuoteInfo quoteInfo) {
        return formatOpenPrice(quoteInfo);
    }

    public static int getTertiaryDetailColor(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return colorAgainstClose(quoteInfo, data == null ? 0 : data.getOpen());
    }

    public static String getDetailNoteText(QuoteInfo quoteInfo) {
        return formatTimeText(quoteInfo);
    }

    /** The date and time of the quote. */
    public static String formatTimeText(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? "" : DateUtil.reformatDate(data.getTime() + "", QUOTE_TIME_PATTERN, "yyyy/MM/dd HH:mm:ss");
    }

    /** Shares in one board lot. */
    public static String formatLotSize(QuoteInfo quoteInfo) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        return stock == null || stock.info == null ? DASH : String.valueOf(stock.info.trading_unit);
    }

    public static String getLotSizeText(QuoteInfo quoteInfo) {
        return formatLotSize(quoteInfo);
    }

    /** The trade date of the quote; its time is a yyyyMMddHHmmssSSS number. */
    public static String getTradeDateText(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : DateUtil.reformatDate(data.getTime() + "", QUOTE_TIME_PATTERN, "yyyy/MM/dd");
    }

    /** The time of day of a yyyyMMddHHmmssSSS quote time. */
    public static String formatTime(long time) {
        return DateUtil.reformatDate(time + "", QUOTE_TIME_PATTERN, "HH:mm:ss");
    }

    // ---------------------------------------------------------------- plates

    public static String getPlateName(QuoteInfo quoteInfo) {
        return getStockName(quoteInfo);
    }

    /** The plate's leading stock, or null. */
    public static RelativeStockData getRelativeStock(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        if (data == null || data.relativeStockData == null) {
            return null;
        }
        RelativeStockData relative = new RelativeStockData();
        relative.stock = data.relativeStockData.stock;
        relative.now = data.relativeStockData.now;
        relative.roc = data.relativeStockData.roc;
        return relative;
    }

    /** "name +1.23%" of a plate's leading stock. */
    public static String getLeadStockText(RelativeStockData relativeStock) {
        if (relativeStock == null || relativeStock.getStock() == null) {
            return DASH;
        }
        return relativeStock.getStock().getName() + " " + formatRoc(relativeStock.getRoc());
    }

    // ---------------------------------------------------------------- hot panels

    /** The lead stock a hot plate or panel shows under its name, or null. */
    public static RelativeStockData getStockInfo(QuoteInfo quoteInfo) {
        return getRelativeStock(quoteInfo);
    }

    public static RelativeStockData toDisplayInfo(QuoteInfo quoteInfo) {
        return getRelativeStock(quoteInfo);
    }

    public static RelativeStockData getQuoteInfo(QuoteInfo quoteInfo) {
        return getRelativeStock(quoteInfo);
    }

    public static String formatStockName(RelativeStockData relativeStock) {
        return relativeStock == null || relativeStock.getStock() == null ? DASH : relativeStock.getStock().getName();
    }

    public static String getStockName(RelativeStockData relativeStock) {
        return formatStockName(relativeStock);
    }

    public static String formatStockPercent(RelativeStockData relativeStock) {
        return relativeStock == null ? DASH : formatRoc(relativeStock.getRoc());
    }

    public static String formatPercent(RelativeStockData relativeStock) {
        return formatStockPercent(relativeStock);
    }

    public static int getStockPercentColor(RelativeStockData relativeStock) {
        return getChangeColor(relativeStock == null ? 0 : relativeStock.getRoc());
    }

    public static int getPercentColor(RelativeStockData relativeStock) {
        return getStockPercentColor(relativeStock);
    }

    public static int formatPercentColor(RelativeStockData relativeStock) {
        return getStockPercentColor(relativeStock);
    }

    // ---------------------------------------------------------------- order book levels

    public static String formatBuyPrice(PositionQuoteData.PositionItem item, int digit) {
        return item == null ? DASH : formatPrice(item.getBid_price(), digit);
    }

    public static String formatSellPrice(PositionQuoteData.PositionItem item, int digit) {
        return item == null ? DASH : formatPrice(item.getAsk_price(), digit);
    }

    public static String formatBuyNum(PositionQuoteData.PositionItem item) {
        return item == null ? DASH : formatVolume(item.getBid_size());
    }

    public static String formatSellNum(PositionQuoteData.PositionItem item) {
        return item == null ? DASH : formatVolume(item.getAsk_size());
    }

    public static String formatBidVolume(PositionQuoteData.PositionItem item) {
        return formatBuyNum(item);
    }

    public static String formatAskVolume(PositionQuoteData.PositionItem item) {
        return formatSellNum(item);
    }

    /** Whether two levels show the same bid; a null level equals only another null. */
    public static boolean isSameBuyPrice(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return last == item || last != null && item != null && last.getBid_price() == item.getBid_price();
    }

    public static boolean isSameSellPrice(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return last == item || last != null && item != null && last.getAsk_price() == item.getAsk_price();
    }

    public static boolean isSameBuyNum(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return last == item || last != null && item != null && last.getBid_size() == item.getBid_size();
    }

    public static boolean isSameSellNum(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return last == item || last != null && item != null && last.getAsk_size() == item.getAsk_size();
    }

    /** Whether two levels show the same number of bidding brokers; a null level equals only another null. */
    public static boolean isSameBuyBrokerCount(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return last == item || last != null && item != null && last.getBid_count() == item.getBid_count();
    }

    public static boolean isSameSellBrokerCount(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return last == item || last != null && item != null && last.getAsk_count() == item.getAsk_count();
    }

    /** Number of brokers (orders) at the level's bid. */
    public static String formatBuyBrokerCount(PositionQuoteData.PositionItem item) {
        return item == null ? DASH : String.valueOf(item.getBid_count());
    }

    public static String formatSellBrokerCount(PositionQuoteData.PositionItem item) {
        return item == null ? DASH : String.valueOf(item.getAsk_count());
    }

    public static boolean isBidPriceSame(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return isSameBuyPrice(last, item);
    }

    public static boolean isAskPriceSame(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return isSameSellPrice(last, item);
    }

    public static boolean isBidVolumeSame(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return isSameBuyNum(last, item);
    }

    public static boolean isAskVolumeSame(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return isSameSellNum(last, item);
    }

    // ---------------------------------------------------------------- statistics rows of the pankou grid

    public static String formatPeTtm(QuoteInfo quoteInfo) {
        return statRatio(quoteInfo, data -> data.pe_ttm);
    }

    public static String formatPb(QuoteInfo quoteInfo) {
        return statRatio(quoteInfo, data -> data.pb);
    }

    public static String formatEps(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.eps);
    }

    public static String formatDividend(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.dividend);
    }

    public static String formatDividendYield(QuoteInfo quoteInfo) {
        return statPercent(quoteInfo, data -> data.dividend_yield);
    }

    public static String formatTotalShares(QuoteInfo quoteInfo) {
        return statBig(quoteInfo, data -> data.total_shares);
    }

    public static String formatMarketCap(QuoteInfo quoteInfo) {
        return statBig(quoteInfo, data -> data.market_value);
    }

    public static String formatFloatMarketCap(QuoteInfo quoteInfo) {
        return statBig(quoteInfo, data -> data.float_market_value);
    }

    public static String formatHistoricalHigh(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.history_high);
    }

    public static String formatHistoricalLow(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.history_low);
    }

    public static String formatUpperLimit(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.limit_up);
    }

    public static String formatLowerLimit(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.limit_down);
    }

    public static String formatCeilingPrice(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.ceiling_price);
    }

    public static String formatFloorPrice(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.floor_price);
    }

    public static String formatCallPrice(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.call_price);
    }

    public static String formatConversionRatio(QuoteInfo quoteInfo) {
        return statRatio(quoteInfo, data -> data.conversion_ratio);
    }

    public static String formatEntitlementRatio(QuoteInfo quoteInfo) {
        return statRatio(quoteInfo, data -> data.entitlement_ratio);
    }

    public static String formatIssueSize(QuoteInfo quoteInfo) {
        return statBig(quoteInfo, data -> data.issue_size);
    }

    public static String formatOutstandingRatio(QuoteInfo quoteInfo) {
        return statPercent(quoteInfo, data -> data.outstanding_ratio);
    }

    public static String formatMaturityValue(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.maturity_value);
    }

    public static String formatIssuer(QuoteInfo quoteInfo) {
        return stat(quoteInfo, data -> data.issuer == null || data.issuer.isEmpty() ? DASH : data.issuer);
    }

    // ---------------------------------------------------------------- warrant facts (inline profile)

    public static String formatIssuer(StockWarrant warrant) {
        return warrant == null || warrant.issuer == null || warrant.issuer.isEmpty() ? DASH : warrant.issuer;
    }

    /** The band's upper price at the stock's decimal places; 0 shows "--". */
    public static String formatPriceCeil(QuoteInfo quoteInfo, StockWarrant warrant) {
        return warrant == null || warrant.priceCeil == 0 ? DASH : formatPrice(warrant.priceCeil, priceBase(quoteInfo));
    }

    public static String formatPriceFloor(QuoteInfo quoteInfo, StockWarrant warrant) {
        return warrant == null || warrant.priceFloor == 0 ? DASH : formatPrice(warrant.priceFloor, priceBase(quoteInfo));
    }

    public static String formatRateExchange(StockWarrant warrant) {
        return warrant == null ? DASH : CommonUtils.formatOrDash(2, warrant.rateExchange);
    }

    public static String formatNumPublish(StockWarrant warrant) {
        return warrant == null || warrant.numPublish == 0 ? DASH : formatNumWithUnit(warrant.numPublish);
    }

    public static String formatDateCome(StockWarrant warrant) {
        return warrant == null ? DASH : formatDay(warrant.dateCome);
    }

    public static String formatSubplus(StockWarrant warrant) {
        return warrant == null || warrant.subplus == 0 ? DASH : CommonUtils.formatFixed(2, warrant.subplus) + "%";
    }

    /** The last day the warrant trades: its expiry, carried like an option's. */
    public static String formatDeadline(QuoteInfo quoteInfo) {
        return formatExpiryDate(quoteInfo);
    }

    public static String formatListingDate(QuoteInfo quoteInfo) {
        return stat(quoteInfo, data -> formatDay(data.listing_date));
    }

    public static String formatRho(QuoteInfo quoteInfo) {
        return formatGreek(quoteInfo, option -> option.rho);
    }

    /** The market's words for the session the quote is in. */
    public static String formatTradingStatus(QuoteInfo quoteInfo) {
        MarketStatusInfo status = quoteInfo == null ? null : quoteInfo.getMarket_status_info();
        return status == null || status.getDesc() == null ? DASH : status.getDesc();
    }

    /** Trading is interrupted (volatility control) or not open yet: the status row explains it. */
    public static boolean hasStatusTip(QuoteInfo quoteInfo) {
        return stockmodel.StockKinds.isVolatilityInterrupted(quoteInfo) || stockmodel.StockKinds.isToBeOpened(quoteInfo);
    }

    private static String stat(QuoteInfo quoteInfo, java.util.function.Function<QuoteData, String> field) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? DASH : field.apply(data);
    }

    private static String statPrice(QuoteInfo quoteInfo, ToDoubleFunction<QuoteData> field) {
        return stat(quoteInfo, data -> formatPrice(field.applyAsDouble(data), priceBase(quoteInfo)));
    }

    private static String statRatio(QuoteInfo quoteInfo, ToDoubleFunction<QuoteData> field) {
        return stat(quoteInfo, data -> CommonUtils.formatOrDash(2, field.applyAsDouble(data)));
    }

    /** Large counts and amounts with their unit; 0 shows "--". */
    private static String statBig(QuoteInfo quoteInfo, ToDoubleFunction<QuoteData> field) {
        return stat(quoteInfo, data -> field.applyAsDouble(data) == 0 ? DASH : formatNumWithUnit(field.applyAsDouble(data)));
    }

    /** A value already in percent, two decimals; 0 shows "--". */
    private static String statPercent(QuoteInfo quoteInfo, ToDoubleFunction<QuoteData> field) {
        return stat(quoteInfo, data -> field.applyAsDouble(data) == 0 ? DASH : CommonUtils.formatFixed(2, field.applyAsDouble(data)) + "%");
    }

    /** A yyyyMMdd day as yyyy/MM/dd; 0 shows "--". */
    private static String formatDay(long day) {
        return day == 0 ? DASH : DateUtil.reformatDate(String.valueOf(day), "yyyyMMdd", "yyyy/MM/dd");
    }

    // ---------------------------------------------------------------- order book depth

    private static int bookLevels(QuoteInfo quoteInfo) {
        PositionQuoteData position = getPositionData(quoteInfo);
        return position == null || position.getPosition_list() == null ? 0 : position.getPosition_list().size();
    }

    /** The book the quote carries has at most one level. */
    public static boolean isSingleGrade(QuoteInfo quoteInfo) {
        return bookLevels(quoteInfo) <= 1;
    }

    /** US quotes give the best bid and ask only. */
    public static boolean isSingleGradeMarket(QuoteInfo quoteInfo) {
        return quoteInfo != null && quoteInfo.getStock() != null && quoteInfo.getStock().isUSStock();
    }

    /** The book the quote carries has at most five levels. */
    public static boolean isFiveGradeMax(QuoteInfo quoteInfo) {
        return bookLevels(quoteInfo) <= 5;
    }

    /** A-share quotes give five levels. */
    public static boolean isFiveGradeMarket(QuoteInfo quoteInfo) {
        return quoteInfo != null && quoteInfo.getStock() != null && quoteInfo.getStock().isHSStock();
    }

    /** A delayed quote (level 0) comes without tick-by-tick trades. */
    public static boolean isTickUnsupported(QuoteInfo quoteInfo) {
        return getExchangeLevel(quoteInfo) == 0;
    }

    /** The number of orders at a level's bid, or "--" without the level. */
    public static String formatBidCount(PositionQuoteData.PositionItem item) {
        return item == null ? DASH : String.valueOf(item.getBid_count());
    }

    public static String formatAskCount(PositionQuoteData.PositionItem item) {
        return item == null ? DASH : String.valueOf(item.getAsk_count());
    }

    public static boolean isBidCountSame(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return last == item || last != null && item != null && last.getBid_count() == item.getBid_count();
    }

    public static boolean isAskCountSame(PositionQuoteData.PositionItem last, PositionQuoteData.PositionItem item) {
        return last == item || last != null && item != null && last.getAsk_count() == item.getAsk_count();
    }

    /**
     * The order ratio of the book: bid sizes less ask sizes over their sum, in percent with its
     * sign; an empty book shows "--".
     */
    public static String formatOrderRatio(QuoteInfo quoteInfo) {
        PositionQuoteData position = getPositionData(quoteInfo);
        if (position == null || position.getPosition_list() == null) {
            return DASH;
        }
        long bid = 0;
        long ask = 0;
        for (PositionQuoteData.PositionItem item : position.getPosition_list()) {
            bid += item.getBid_size();
            ask += item.getAsk_size();
        }
        return bid + ask == 0 ? DASH : formatRoc((bid - ask) * 100.0 / (bid + ask));
    }

    /** The price step (spread) the quote's basic data gives. */
    public static String formatSpread(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null || data.quoteBasic == null ? DASH : CommonUtils.orDashIfEmpty(data.quoteBasic.tickSize);
    }

    /** A size at decimals places, thousands grouped; null shows "--". */
    public static String formatWithDecimals(Double value, int decimals) {
        return value == null ? DASH : CommonUtils.formatDecimals(decimals, value);
    }

    public static String formatQuantity(double volume) {
        return formatVolume(volume);
    }

    // ---------------------------------------------------------------- sessions

    /** The pre- or after-hours price of a US stock, at two decimals. */
    public static String formatSimplePrice(SimpleQuoteData simpleQuote) {
        return simpleQuote == null ? DASH : formatPrice(simpleQuote.getNow(), 2);
    }

    public static String formatSimpleChangeRate(SimpleQuoteData simpleQuote) {
        return simpleQuote == null ? DASH : formatRoc(simpleQuote.getRoc());
    }

    /** The after-hours (simple) quote's price at the stock's decimal places. */
    public static String formatPostMarketPrice(QuoteInfo quoteInfo) {
        SimpleQuoteData simple = quoteInfo == null ? null : quoteInfo.getSimple_quote();
        return simple == null ? DASH : formatPrice(simple.getNow(), priceBase(quoteInfo));
    }

    public static String formatPostMarketVolume(QuoteInfo quoteInfo) {
        SimpleQuoteData simple = quoteInfo == null ? null : quoteInfo.getSimple_quote();
        return simple == null ? DASH : formatVolume(simple.getVolume());
    }

    public static String formatPostMarketTurnover(QuoteInfo quoteInfo) {
        SimpleQuoteData simple = quoteInfo == null ? null : quoteInfo.getSimple_quote();
        return simple == null ? DASH : formatAmount(simple.getAmount());
    }

    public static int getPostMarketPriceColor(QuoteInfo quoteInfo) {
        SimpleQuoteData simple = quoteInfo == null ? null : quoteInfo.getSimple_quote();
        return getChangeColor(simple == null ? 0 : simple.getChange());
    }

    public static boolean isPreMarket(QuoteInfo quoteInfo) {
        return quoteInfo != null && quoteInfo.isSimplePreHours();
    }

    public static boolean isAfterMarket(QuoteInfo quoteInfo) {
        return quoteInfo != null && quoteInfo.isSimpleAfterHours();
    }

    public static boolean isHkQuote(QuoteInfo quoteInfo) {
        return "hk".equalsIgnoreCase(getMarketCode(quoteInfo));
    }

    public static String formatTurnoverAmount(QuoteInfo quoteInfo) {
        return getAmountText(quoteInfo);
    }

    public static int formatPriceColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    public static int changeColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    public static int getChangeRatioColor(QuoteInfo quoteInfo) {
        return getChangeColor(quoteInfo);
    }

    // ---------------------------------------------------------------- options

    public static String formatImpliedVolatility(QuoteInfo quoteInfo) {
        QuoteData.OptionData option = getOptionData(quoteInfo);
        return option == null ? DASH : CommonUtils.formatFixed(2, option.implied_volatility * 100) + "%";
    }

    public static String formatDelta(QuoteInfo quoteInfo) {
        return formatGreek(quoteInfo, option -> option.delta);
    }

    public static String formatGamma(QuoteInfo quoteInfo) {
        return formatGreek(quoteInfo, option -> option.gamma);
    }

    public static String formatTheta(QuoteInfo quoteInfo) {
        return formatGreek(quoteInfo, option -> option.theta);
    }

    public static String formatVega(QuoteInfo quoteInfo) {
        return formatGreek(quoteInfo, option -> option.vega);
    }

    /** The option's strike at the stock's decimal places. */
    public static String formatStrikePrice(QuoteInfo quoteInfo) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        if (stock == null || stock.getOptionInfo() == null) {
            return DASH;
        }
        return formatPrice(stock.getOptionInfo().getStrikePrice(), priceBase(quoteInfo));
    }

    /** The underlying's price of a warrant or option, at the quote's decimal places. */
    public static String formatUnderlyingPrice(QuoteInfo quoteInfo) {
        RelativeStockData underlying = getRelativeStock(quoteInfo);
        return underlying == null ? DASH : formatPrice(underlying.getNow(), priceBase(quoteInfo));
    }

    /** The underlying's change rate with its sign and "%". */
    public static String formatUnderlyingChange(QuoteInfo quoteInfo) {
        return formatStockPercent(getRelativeStock(quoteInfo));
    }

    /** The underlying (the controlling stock) of an inline warrant, or null. */
    public static SecuID getControlSecuId(QuoteInfo quoteInfo) {
        RelativeStockData underlying = getRelativeStock(quoteInfo);
        return underlying == null ? null : underlying.getStock();
    }

    public static String formatNameControl(QuoteInfo quoteInfo) {
        return formatStockName(getRelativeStock(quoteInfo));
    }

    public static String formatChangeControl(QuoteInfo quoteInfo) {
        return formatUnderlyingChange(quoteInfo);
    }

    /** A greek of the option at four decimals. */
    private static String formatGreek(QuoteInfo quoteInfo, ToDoubleFunction<QuoteData.OptionData> greek) {
        QuoteData.OptionData option = getOptionData(quoteInfo);
        return option == null ? DASH : CommonUtils.formatFixed(4, greek.applyAsDouble(option));
    }

    private static QuoteData.OptionData getOptionData(QuoteInfo quoteInfo) {
        QuoteData data = getQuoteData(quoteInfo);
        return data == null ? null : data.optionData;
    }

    /** The option's expiry date; the option info carries it as a yyyyMMdd number. */
    public static String formatExpiryDate(QuoteInfo quoteInfo) {
        String expiry = expiryText(getOptionInfo(quoteInfo));
        return expiry == null ? DASH : DateUtil.reformatDate(expiry, "yyyyMMdd", "yyyy/MM/dd");
    }

    /** Natural days from today to the option's expiry. */
    public static String formatRemainingDays(QuoteInfo quoteInfo) {
        String expiry = expiryText(getOptionInfo(quoteInfo));
        if (expiry == null) {
            return DASH;
        }
        String today = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        String expiryDay = DateUtil.formatDate(DateUtil.parseDate(expiry, "yyyyMMdd"), "yyyy-MM-dd");
        return String.valueOf(DateUtil.daysBetween(today, expiryDay));
    }

    /** The yyyyMMdd part of the expiry, or null when the option has none. */
    private static String expiryText(Stock.OptionInfo option) {
        String expiry = option == null ? "" : String.valueOf(option.expDate);
        return expiry.length() < 8 ? null : expiry.substring(0, 8);
    }

    /** Shares of the underlying in one contract. */
    public static String formatContractMultiplier(QuoteInfo quoteInfo) {
        Stock.OptionInfo option = getOptionInfo(quoteInfo);
        return option == null ? DASH : String.valueOf(option.multiplier);
    }

    /** What exercising now would bring: underlying above the strike for a call, below it for a put. */
    public static String formatIntrinsicValue(QuoteInfo quoteInfo) {
        Stock.OptionInfo option = getOptionInfo(quoteInfo);
        RelativeStockData underlying = getRelativeStock(quoteInfo);
        if (option == null || underlying == null) {
            return DASH;
        }
        return CommonUtils.formatFixed(priceBase(quoteInfo), intrinsicValue(option, underlying.getNow()));
    }

    /** The option's price less its intrinsic value. */
    public static String formatTimeValue(QuoteInfo quoteInfo) {
        Stock.OptionInfo option = getOptionInfo(quoteInfo);
        RelativeStockData underlying = getRelativeStock(quoteInfo);
        QuoteData data = getQuoteData(quoteInfo);
        if (option == null || underlying == null || data == null) {
            return DASH;
        }
        return CommonUtils.formatFixed(priceBase(quoteInfo), data.getNow() - intrinsicValue(option, underlying.getNow()));
    }

    /** The underlying's price at which buying the option breaks even: strike plus price for a call, minus for a put. */
    public static String formatBreakEvenPoint(QuoteInfo quoteInfo) {
        Stock.OptionInfo option = getOptionInfo(quoteInfo);
        QuoteData data = getQuoteData(quoteInfo);
        if (option == null || data == null) {
            return DASH;
        }
        double strike = option.getStrikePrice();
        return formatPrice(isCall(option) ? strike + data.getNow() : strike - data.getNow(), priceBase(quoteInfo));
    }

    /** How far the option is in (+) or out of (-) the money, in percent of the strike. */
    public static String formatMoneyness(QuoteInfo quoteInfo) {
        Double moneyness = moneyness(quoteInfo);
        return moneyness == null ? DASH : formatRoc(moneyness);
    }

    public static int moneynessColor(QuoteInfo quoteInfo) {
        Double moneyness = moneyness(quoteInfo);
        return getChangeColor(moneyness == null ? 0 : moneyness);
    }

    /** The underlying's price over the option's price. */
    public static String formatLeverage(QuoteInfo quoteInfo) {
        Double leverage = leverage(quoteInfo);
        return leverage == null ? DASH : CommonUtils.formatFixed(2, leverage);
    }

    /** The leverage weighted by the option's delta. */
    public static String formatEffectiveLeverage(QuoteInfo quoteInfo) {
        Double leverage = leverage(quoteInfo);
        QuoteData.OptionData option = getOptionData(quoteInfo);
        return leverage == null || option == null ? DASH : CommonUtils.formatFixed(2, leverage * Math.abs(option.delta));
    }

    /** How far the underlying must move to break even, in percent of its price. */
    public static String formatPremium(QuoteInfo quoteInfo) {
        Stock.OptionInfo option = getOptionInfo(quoteInfo);
        RelativeStockData underlying = getRelativeStock(quoteInfo);
        QuoteData data = getQuoteData(quoteInfo);
        if (option == null || underlying == null || data == null || CommonUtils.isZero(underlying.getNow())) {
            return DASH;
        }
        double spot = underlying.getNow();
        double strike = option.getStrikePrice();
        double premium = isCall(option) ? strike + data.getNow() - spot : spot - strike + data.getNow();
        return CommonUtils.formatFixed(2, premium * 100 / spot) + "%";
    }

    private static Double moneyness(QuoteInfo quoteInfo) {
        Stock.OptionInfo option = getOptionInfo(quoteInfo);
        RelativeStockData underlying = getRelativeStock(quoteInfo);
        if (option == null || underlying == null || CommonUtils.isZero(option.getStrikePrice())) {
            return null;
        }
        double diff = underlying.getNow() - option.getStrikePrice();
        return (isCall(option) ? diff : -diff) * 100 / option.getStrikePrice();
    }

    private static Double leverage(QuoteInfo quoteInfo) {
        RelativeStockData underlying = getRelativeStock(quoteInfo);
        QuoteData data = getQuoteData(quoteInfo);
        if (underlying == null || data == null || CommonUtils.isZero(data.getNow())) {
            return null;
        }
        return underlying.getNow() / data.getNow();
    }

    private static double intrinsicValue(Stock.OptionInfo option, double spot) {
        double diff = spot - option.getStrikePrice();
        return Math.max(0, isCall(option) ? diff : -diff);
    }

    /** Only call_put_flag 1 is a call. */
    private static boolean isCall(Stock.OptionInfo option) {
        return option.call_put_flag == 1;
    }

    private static Stock.OptionInfo getOptionInfo(QuoteInfo quoteInfo) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        return stock == null ? null : stock.getOptionInfo();
    }

    /**
     * The English name of an exchange from its code in the quote protocol ("301" is NASDAQ); a
     * text that is no known code stays as it is.
     */
    public static String getExchangeEnName(String exchange) {
        if (!CommonUtils.isInt(exchange)) {
            return CommonUtils.orDashIfEmpty(exchange);
        }
        Exchange known = Exchange.fromCode(Integer.parseInt(exchange));
        return known == null ? exchange : known.name();
    }

    /** The K-line's adjust label: 0 not adjusted, 2 backward adjusted, else forward (the default, 1). */
    public static String formatAdjustType(int adjustType) {
        switch (adjustType) {
            case 0:
                return ResourceUtils.getString(R.string.quote_adjust_none);
            case 2:
                return ResourceUtils.getString(R.string.quote_adjust_backward);
            default:
                return ResourceUtils.getString(R.string.quote_adjust_forward);
        }
    }

    // ---------------------------------------------------------------- names

    public static String formatStockName(QuoteInfo quoteInfo) {
        return getStockName(quoteInfo);
    }

    public static String formatStockCode(QuoteInfo quoteInfo) {
        return formatCode(quoteInfo);
    }

    /** No quote or no quote data yet. */
    public static boolean isEmptyQuote(QuoteInfo quoteInfo) {
        return getQuoteData(quoteInfo) == null;
    }

    public static String getStockCode(QuoteInfo quoteInfo) {
        return formatCode(quoteInfo);
    }

    public static String getMarketCode(QuoteInfo quoteInfo) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        return stock == null ? "" : stock.getMarket();
    }

    public static String getStockName(QuoteInfo quoteInfo) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        return stock == null || stock.getName() == null ? DASH : stock.getName();
    }

    public static String formatName(QuoteInfo quoteInfo) {
        return getStockName(quoteInfo);
    }

    public static String formatCode(QuoteInfo quoteInfo) {
        Stock stock = quoteInfo == null ? null : quoteInfo.getStock();
        return stock == null ? DASH : stock.getCode();
    }

    // ---------------------------------------------------------------- views

    /** Sets the text, "--" for null or empty. */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null || text.length() == 0 ? DASH : text);
        }
    }

    public static void bindText(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static void setQuoteText(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static String formatPeStatic(QuoteInfo quoteInfo) {
        return statRatio(quoteInfo, data -> data.pe_static);
    }

    public static String formatBookValuePerShare(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.bvps);
    }

    public static String formatDividendTtm(QuoteInfo quoteInfo) {
        return statPrice(quoteInfo, data -> data.dividend_ttm);
    }

    public static String formatFloatShares(QuoteInfo quoteInfo) {
        return statBig(quoteInfo, data -> data.float_shares);
    }

    public static String formatOpenInterest(QuoteInfo quoteInfo) {
        QuoteData.OptionData option = getOptionData(quoteInfo);
        return option == null || option.open_interest == 0 ? DASH : formatNumWithUnit(option.open_interest);
    }

    public static String formatSettlementPrice(QuoteInfo quoteInfo) {
        QuoteData.OptionData option = getOptionData(quoteInfo);
        return option == null ? DASH : formatPrice(option.settlement_price, priceBase(quoteInfo));
    }

    public static String formatHistoricalVolatility(QuoteInfo quoteInfo) {
        QuoteData.OptionData option = getOptionData(quoteInfo);
        return option == null || option.historical_volatility == 0 ? DASH : CommonUtils.formatFixed(2, option.historical_volatility) + "%";
    }

    public static String formatLastTradingDay(QuoteInfo quoteInfo) {
        QuoteData.OptionData option = getOptionData(quoteInfo);
        return option == null ? DASH : formatDay(option.last_trading_day);
    }
}
