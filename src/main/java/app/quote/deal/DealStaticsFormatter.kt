/*
 * Turns deal-statistics data into display strings for the quote screens. Every field formatter
 * returns "--" when its data object is null; otherwise it formats one field. Share counts go
 * through formatVolume. Percentages use two fixed decimals. Prices are rebuilt from their stored
 * integer form with the record's priceBase. getTradeStatusCode is separate: it maps a market and
 * status number to a one-character code.
 */
package app.quote.deal

import com.cni.sec.hk.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.quote.domainmodel.model.quote.data.DealStaticsData
import com.yx.quote.domainmodel.model.quote.data.DealStaticsExchangeData
import app.finance.QuoteFormatter
import app.util.CommonUtils
import java.util.Locale
import kotlin.math.abs
import kotlin.math.pow

/**
 * The stored amount is scaled by 10^priceBase, so amount 123456 with priceBase 2 becomes 1234.56
 * before the unit formatter adds its unit and keeps two decimals.
 */
fun formatAmount(exchangeData: DealStaticsExchangeData.ExchangeData?): String {
    return if (exchangeData == null) "--" else QuoteFormatter.formatNumWithUnitKeep2Decimal(exchangeData.amount / 10.0.pow(exchangeData.priceBase.toDouble()))
}

fun formatAskSize(exchangeData: DealStaticsExchangeData.ExchangeData?): String {
    return if (exchangeData == null) "--" else formatVolume(exchangeData.askSize)
}

fun formatVolRate(exchangeData: DealStaticsExchangeData.ExchangeData?): String {
    return if (exchangeData == null) "--" else "${CommonUtils.formatFixed(2, exchangeData.volRate)}%"
}

fun formatBidSize(exchangeData: DealStaticsExchangeData.ExchangeData?): String {
    return if (exchangeData == null) "--" else formatVolume(exchangeData.bidSize)
}

fun formatPriceRate(priceData: DealStaticsData.PriceData?): String {
    return if (priceData == null) "--" else "${CommonUtils.formatFixed(2, priceData.rate)}%"
}

fun formatBothSize(exchangeData: DealStaticsExchangeData.ExchangeData?): String {
    return if (exchangeData == null) "--" else formatVolume(exchangeData.bothSize)
}

fun formatExchangeName(exchangeData: DealStaticsExchangeData.ExchangeData?): String {
    return if (exchangeData == null) "--" else QuoteFormatter.getExchangeEnName(exchangeData.exchange)
}

/**
 * Count formatters that add a suffix put the R.string.v53 resource text after the united number.
 * formatTotalTradeCount adds no suffix.
 */
fun formatTotalBothCount(dealStaticsData: DealStaticsData?): String {
    return if (dealStaticsData == null) "--" else "${QuoteFormatter.formatNumWithUnit(dealStaticsData.totalBothCount)}${ResourceUtils.getString(R.string.v53)}"
}

fun formatTotalTradeCount(dealStaticsData: DealStaticsData?): String {
    return if (dealStaticsData == null) "--" else QuoteFormatter.formatNumWithUnit(dealStaticsData.totalTradeCount)
}

fun formatPriceBothSize(priceData: DealStaticsData.PriceData?): String {
    return if (priceData == null) "--" else formatVolume(priceData.bothSize)
}

// Formats the absolute value with an M or K suffix, then restores the sign
fun formatVolume(volume: Long): String {
    // The size is chosen from the magnitude alone, so negative volumes take the same branch as
    // their positive value.
    val absVol = abs(volume.toDouble())
    val divM = absVol / 1000000
    // Examples: 2,500,000 gives "2.50M", 1,500 gives "1.5K" and 999 gives "999". 999,999 gives
    // "1000.0K", because the M branch needs at least one million before rounding.
    var result: String = if (divM >= 1.0) {
        // Locale.CHINA is fixed, so the decimal separator is a dot whatever the device locale is.
        String.format(Locale.CHINA, "%1\$.2fM", divM)
    } else {
        val divK = absVol / 1000
        if (divK >= 1.0) {
            String.format(Locale.CHINA, "%1\$.1fK", divK)
        } else {
            String.format(Locale.CHINA, "%1\$.0f", absVol)
        }
    }
    // The sign is added back only after formatting, so -1,500 gives "-1.5K".
    if (volume < 0) {
        result = "-$result"
    }
    return result
}

fun formatTotalBidCount(dealStaticsData: DealStaticsData?): String {
    return if (dealStaticsData == null) "--" else "${QuoteFormatter.formatNumWithUnit(dealStaticsData.totalBidCount)}${ResourceUtils.getString(R.string.v53)}"
}

fun formatAmtRate(exchangeData: DealStaticsExchangeData.ExchangeData?): String {
    return if (exchangeData == null) "--" else "${CommonUtils.formatFixed(2, exchangeData.amtRate)}%"
}

fun formatPriceBidSize(priceData: DealStaticsData.PriceData?): String {
    return if (priceData == null) "--" else formatVolume(priceData.bidSize)
}

fun formatPriceAskSize(priceData: DealStaticsData.PriceData?): String {
    return if (priceData == null) "--" else formatVolume(priceData.askSize)
}

// Maps a market's trading status to its single-letter code
fun getTradeStatusCode(market: String, tradingStatus: Int): String {
    // The market must be exactly "hk" or "us" (case-sensitive). Any other market, or a status not
    // listed for that market, returns an empty string rather than "--".
    return when {
        "hk" == market -> {
            when (tradingStatus) {
                100 -> "Y"
                101 -> "X"
                22 -> "M"
                4 -> "P"
                102 -> "D"
                103 -> "U"
                else -> ""
            }
        }

        "us" == market -> {
            // US statuses run from 201 to 225 in order, each mapped to its own character.
            when (tradingStatus) {
                201 -> "B"
                202 -> "C"
                203 -> "F"
                204 -> "G"
                205 -> "H"
                206 -> "I"
                207 -> "K"
                208 -> "L"
                209 -> "M"
                210 -> "N"
                211 -> "O"
                212 -> "P"
                213 -> "Q"
                214 -> "R"
                215 -> "T"
                216 -> "U"
                217 -> "V"
                218 -> "W"
                219 -> "Z"
                220 -> "0"
                221 -> "4"
                222 -> "5"
                223 -> "6"
                224 -> "7"
                225 -> "9"
                else -> ""
            }
        }

        else -> ""
    }
}

fun formatPriceVolume(priceData: DealStaticsData.PriceData?): String {
    return if (priceData == null) "--" else formatVolume(priceData.volume)
}

fun formatTotalAskCount(dealStaticsData: DealStaticsData?): String {
    return if (dealStaticsData == null) "--" else "${QuoteFormatter.formatNumWithUnit(dealStaticsData.totalAskCount)}${ResourceUtils.getString(R.string.v53)}"
}

fun formatTotalTradeVol(dealStaticsData: DealStaticsData?): String {
    return if (dealStaticsData == null) "--" else "${QuoteFormatter.formatNumWithUnit(dealStaticsData.totalTradeVol)}${ResourceUtils.getString(R.string.v53)}"
}

/**
 * Average price and trade price are rebuilt from an integer value and its priceBase by
 * CommonUtils, not divided here.
 */
fun formatAvgTradePrice(dealStaticsData: DealStaticsData?): String {
    return if (dealStaticsData == null) "--" else CommonUtils.reBuildNumWithoutZero(dealStaticsData.priceBase, dealStaticsData.avgTradePrice)
}

fun formatExchangeVolume(exchangeData: DealStaticsExchangeData.ExchangeData?): String {
    return if (exchangeData == null) "--" else formatVolume(exchangeData.volume)
}

fun formatTradePrice(priceData: DealStaticsData.PriceData?): String {
    return if (priceData == null) "--" else CommonUtils.reBuildNumWithoutZero(priceData.priceBase, priceData.tradePrice)
}
