/*
 * Snapshot of one quote row. The constructor reads a QuoteInfo once and precomputes every display
 * string, colour and level through QuoteFormatter, so binding code reads plain fields instead of
 * formatting on each bind. Most fields are final, so a changed quote needs a new QuoteItem.
 * gearingRatio, week52Position, sectorText and industryText stay mutable. Subclasses pass their
 * tag and quote through this constructor and then add their own derived fields.
 */
package com.fentalor.stock.bean.market;

import app.finance.QuoteFormatter;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;

public class QuoteItem extends TaggedItem {

    /**
     * The source quote, kept for getQuoteLevel and for subclasses. The inline checks below treat a
     * null quote or null quote data as 0.0.
     */
    public final QuoteInfo quoteInfo;

    /**
     * These colours and levels are the int values returned by QuoteFormatter for this quote.
     */
    public final int riseFallColor;
    public final int changeColor;
    public final int amplitudeColor;
    public final int turnoverLevel;

    /**
     * Name, stock code and market code text as produced by QuoteFormatter.
     */
    public final String stockName;
    public final String stockCode;
    public final String marketCode;
    public final String volumeText;
    public final String turnoverText;
    public final String highText;
    public final String lowText;
    public final String openText;
    public final String prevCloseText;
    public final String amountText;
    public final String bidText;
    public final String askText;
    
    public final String peText;
    public final String pbText;
    public final String epsText;
    public final String marketCapText;
    public final String sharesText;
    
    public final String dividendText;
    public final String yieldText;
    public final String marginText;
    public final String lotSizeText;
    /**
     * True when QuoteFormatter.isSuspended reports the quote as suspended.
     */
    public final boolean suspended;
    public final String statusText;
    public final int exchangeLevel;
    public final String rangeText;
    
    /**
     * Colour from getValueColor of the quote's accer value, or of 0.0 without quote data.
     */
    public final int accerLevel;

    public final String turnoverRateText;
    public final String fiveDayText;
    public final String tenDayText;
    public final String twentyDayText;
    public final String sixtyDayText;
    public final String ytdText;
    public final String quoteLevelText;
    public final String dayRangeText;
    /**
     * Each pctChg level is a colour from getValueColor of the matching period percentage, declared
     * next to a period text.
     */
    public final int pctChg5dayLevel;

    public final String tradeDateText;
    public final int pctChg10dayLevel;
    public final String extraText;
    public final String weekText;
    public final int pctChg30dayLevel;

    public final String monthText;
    public final int pctChg60dayLevel;

    public final String halfYearText;
    public final int pctChg120dayLevel;

    public final String yearText;
    public final int pctChg250dayLevel;
    public final int pctChg1yearLevel;

    /**
     * Stays 0 when there is no quote data.
     */
    public int gearingRatio;
    /**
     * Fraction of the 52-week range at which the current price sits; 1.0 is the default.
     */
    public float week52Position = 1.0f;

    /**
     * Two extra info strings taken from getExtraInfoA and getExtraInfoB.
     */
    public final String extraInfoA;
    public final String extraInfoB;

    public String sectorText;
    public String industryText;

    /**
     * The tag is stored through TaggedItem.setTag, and quoteInfo is passed unchanged to each
     * QuoteFormatter call.
     */
    public QuoteItem(String tag, QuoteInfo quoteInfo) {
        setTag(tag);
        this.quoteInfo =  quoteInfo;
        this.riseFallColor = QuoteFormatter.getRiseFallColor(quoteInfo);
        this.changeColor = QuoteFormatter.getChangeColor(quoteInfo);
        this.amplitudeColor = QuoteFormatter.getAmplitudeColor(quoteInfo);
        this.turnoverLevel = QuoteFormatter.getTurnoverLevel(quoteInfo);
        this.stockName = QuoteFormatter.getStockName(quoteInfo);
        this.stockCode = QuoteFormatter.getStockCode(quoteInfo);
        this.marketCode = QuoteFormatter.getMarketCode(quoteInfo);
        // volumeText holds the result of formatPrice and turnoverText the result of
        // formatChangeRate.
        this.volumeText = QuoteFormatter.formatPrice(quoteInfo);
        this.turnoverText = QuoteFormatter.formatChangeRate(quoteInfo);
        this.highText = QuoteFormatter.getHighText(quoteInfo);
        this.lowText = QuoteFormatter.getLowText(quoteInfo);
        this.openText = QuoteFormatter.getOpenText(quoteInfo);
        this.prevCloseText = QuoteFormatter.getPrevCloseText(quoteInfo);
        this.amountText = QuoteFormatter.getAmountText(quoteInfo);
        this.bidText = QuoteFormatter.getBidText(quoteInfo);
        this.askText = QuoteFormatter.getAskText(quoteInfo);
        this.peText = QuoteFormatter.getPeText(quoteInfo);
        this.pbText = QuoteFormatter.getPbText(quoteInfo);
        this.epsText = QuoteFormatter.getEpsText(quoteInfo);
        this.marketCapText = QuoteFormatter.getMarketCapText(quoteInfo);
        this.sharesText = QuoteFormatter.getSharesText(quoteInfo);
        this.dividendText = QuoteFormatter.getDividendText(quoteInfo);
        this.yieldText = QuoteFormatter.getYieldText(quoteInfo);
        this.marginText = QuoteFormatter.getMarginText(quoteInfo);
        this.lotSizeText = QuoteFormatter.getLotSizeText(quoteInfo);
        this.suspended = QuoteFormatter.isSuspended(quoteInfo);
        this.statusText = QuoteFormatter.getStatusText(quoteInfo);
        this.exchangeLevel = QuoteFormatter.getExchangeLevel(quoteInfo);
        this.rangeText = QuoteFormatter.getRangeText(quoteInfo);
        // This and every pctChg level below repeat the same guard: getValueColor of the quote_data
        // value, or of 0.0 when the quote or its data is null.
        this.accerLevel = QuoteFormatter.getValueColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getAccer() : 0.0d);
        this.turnoverRateText = QuoteFormatter.getTurnoverRateText(quoteInfo);
        this.fiveDayText = QuoteFormatter.getFiveDayText(quoteInfo);
        this.tenDayText = QuoteFormatter.getTenDayText(quoteInfo);
        this.twentyDayText = QuoteFormatter.getTwentyDayText(quoteInfo);
        this.sixtyDayText = QuoteFormatter.getSixtyDayText(quoteInfo);
        this.ytdText = QuoteFormatter.getYtdText(quoteInfo);
        this.quoteLevelText = QuoteFormatter.getQuoteLevelText(quoteInfo);
        this.dayRangeText = QuoteFormatter.getDayRangeText(quoteInfo);
        this.pctChg5dayLevel = QuoteFormatter.getValueColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg5day() : 0.0d);
        this.tradeDateText = QuoteFormatter.getTradeDateText(quoteInfo);
        this.pctChg10dayLevel = QuoteFormatter.getValueColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg10day() : 0.0d);
        this.extraText = QuoteFormatter.getExtraText(quoteInfo);
        this.pctChg30dayLevel = QuoteFormatter.getValueColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg30day() : 0.0d);
        this.weekText = QuoteFormatter.getWeekText(quoteInfo);
        this.pctChg60dayLevel = QuoteFormatter.getValueColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg60day() : 0.0d);
        this.monthText = QuoteFormatter.getMonthText(quoteInfo);
        this.pctChg120dayLevel = QuoteFormatter.getValueColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg120day() : 0.0d);
        this.halfYearText = QuoteFormatter.getHalfYearText(quoteInfo);
        this.pctChg250dayLevel = QuoteFormatter.getValueColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg250day() : 0.0d);
        this.yearText = QuoteFormatter.getYearText(quoteInfo);
        this.pctChg1yearLevel = QuoteFormatter.getValueColor(quoteInfo != null && quoteInfo.getQuote_data() != null ? quoteInfo.getQuote_data().getPctChg1year() : 0.0d);
        // gearingRatio and week52Position are set only when quote data exists.
        if(quoteInfo != null && quoteInfo.getQuote_data() != null){
            QuoteData quoteData=quoteInfo.getQuote_data();
            this.gearingRatio = quoteData.getGearingRatio();
            // For example, high 120, low 80 and now 100 give a range of 40 and a position of 0.5.
            // A price outside the range gives a value below 0 or above 1, since nothing clamps it.
            double range=quoteData.getWeek52_high()-quoteData.getWeek52_low();
            // Position of the current price within the 52-week range; stays 1.0 if the range is empty
            if(range>0)this.week52Position =  (float)((quoteData.getNow() - quoteData.getWeek52_low())/range);
        }

        this.extraInfoA = QuoteFormatter.getExtraInfoA(quoteInfo);
        this.extraInfoB = QuoteFormatter.getExtraInfoB(quoteInfo);
        // These two fields are not final, so the sector and industry texts can be replaced after
        // construction.
        this.sectorText = QuoteFormatter.getSectorText(quoteInfo);
        this.industryText=QuoteFormatter.getIndustryText(quoteInfo);
    }

    /**
     * Returns 0 when no quote was supplied.
     */
    public int getQuoteLevel() {
        return this.quoteInfo != null ? this.quoteInfo.getQuote_level() : 0;
    }

}
