package stockmodel

import android.graphics.Color
import app.finance.QuoteFormatter
import app.util.CommonUtils
import com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData

/**
 * Texts and colours of the depth book rows: prices at the stock's decimal places, sizes with the
 * market's units for the rows and as plain whole numbers for the order input, levels counted from
 * the top row, prices coloured against the reference price and sides highlighted at the best
 * bid/ask.
 */
object DeepFormatUtil {

    /** A price at priceBase decimal places; no price shows "--". */
    @JvmStatic
    fun formatPrice(price: Double?, priceBase: Int): String =
        price?.let { QuoteFormatter.formatPrice(it, priceBase) } ?: QuoteFormatter.DASH

    /** A row's size with the market's units; no size shows "--". */
    @JvmStatic
    fun formatSize(size: Double?): String =
        size?.let { QuoteFormatter.formatVolume(it) } ?: QuoteFormatter.DASH

    /** A size as the order input takes it: a whole number without units, empty for none. */
    @JvmStatic
    fun formatDeepSize(size: Double?): String =
        size?.let { CommonUtils.formatFixed(0, it) } ?: ""

    @JvmStatic
    fun formatVolume(size: Double?): String = formatDeepSize(size)

    /**
     * Colour index and colour of a row's bid: a row at the same price as the row above keeps that
     * row's colour, a new price takes the next one (nextIndex, the previous index plus one, or 0 for
     * the first). Past the end of colors every level takes the last colour.
     */
    @JvmStatic
    fun calcBidColor(
        dto: DeepOrderQuoteData.DeepOrder?,
        position: Int,
        orderList: List<DeepOrderQuoteData.DeepOrder?>,
        colors: IntArray,
        nextIndex: Int?
    ): Pair<Int, Int> = calcColor(position, orderList, colors, nextIndex, dto?.bid?.price) { it?.bid?.price }

    @JvmStatic
    fun calcAskColor(
        dto: DeepOrderQuoteData.DeepOrder?,
        position: Int,
        orderList: List<DeepOrderQuoteData.DeepOrder?>,
        colors: IntArray,
        nextIndex: Int?
    ): Pair<Int, Int> = calcColor(position, orderList, colors, nextIndex, dto?.ask?.price) { it?.ask?.price }

    private fun calcColor(
        position: Int,
        orderList: List<DeepOrderQuoteData.DeepOrder?>,
        colors: IntArray,
        nextIndex: Int?,
        price: Double?,
        priceOf: (DeepOrderQuoteData.DeepOrder?) -> Double?
    ): Pair<Int, Int> {
        var index = nextIndex ?: 0
        if (nextIndex != null && position > 0 && price != null && priceOf(orderList.getOrNull(position - 1)) == price) {
            index = nextIndex - 1
        }
        val color = if (colors.isEmpty()) Color.TRANSPARENT else colors[index.coerceAtMost(colors.size - 1)]
        return Pair(index, color)
    }

    /** The level of a row: 1 for the top row, counting down; none for an empty side. */
    @JvmStatic
    fun getBidLevel(item: DeepOrderBook?, position: Int): String? =
        item?.bid?.let { (position + 1).toString() }

    @JvmStatic
    fun getAskLevel(item: DeepOrderBook?, position: Int): String? =
        item?.ask?.let { (position + 1).toString() }

    @JvmStatic
    fun getBidPrice(item: DeepOrderBook?): String? = item?.bid?.priceText

    @JvmStatic
    fun getAskPrice(item: DeepOrderBook?): String? = item?.ask?.priceText

    @JvmStatic
    fun getBidVolume(item: DeepOrderBook?): String? = item?.bid?.sizeText

    @JvmStatic
    fun getAskVolume(item: DeepOrderBook?): String? = item?.ask?.sizeText

    /** Rise/fall colour of the side's price against valueScale (the close or previous close). */
    @JvmStatic
    fun getBidPriceColor(item: DeepOrderBook?, valueScale: Double): Int =
        getPriceColor(item?.bid, valueScale)

    @JvmStatic
    fun getAskPriceColor(item: DeepOrderBook?, valueScale: Double): Int =
        getPriceColor(item?.ask, valueScale)

    private fun getPriceColor(side: DeepOrderItem?, valueScale: Double): Int {
        val price = side?.price
        // Without a price or a reference price the flat colour is used.
        if (price == null || valueScale <= 0.0) {
            return QuoteFormatter.getChangeColor(0.0)
        }
        return QuoteFormatter.getChangeColor(price - valueScale)
    }

    /** The side's level colour while colouring is on, otherwise none. */
    @JvmStatic
    fun getBidBarColor(item: DeepOrderBook?, colorEnabled: Boolean): Int =
        getBarColor(item?.bid, colorEnabled)

    @JvmStatic
    fun getAskBarColor(item: DeepOrderBook?, colorEnabled: Boolean): Int =
        getBarColor(item?.ask, colorEnabled)

    private fun getBarColor(side: DeepOrderItem?, colorEnabled: Boolean): Int =
        if (colorEnabled && side != null) side.priceBgColor else Color.TRANSPARENT

    /**
     * True for the rows at the best bid (leftRatio, the first level of the quote): the row's bid
     * price equals it and so does every row above, which the book sorts from the best price down.
     */
    @JvmStatic
    fun isBidHighlighted(
        item: DeepOrderBook?,
        leftRatio: Double,
        position: Int,
        dataList: List<DeepOrderBook?>?
    ): Boolean = isAtBest(item?.bid, leftRatio, position, dataList) { it?.bid }

    @JvmStatic
    fun isAskHighlighted(
        item: DeepOrderBook?,
        rightRatio: Double,
        position: Int,
        dataList: List<DeepOrderBook?>?
    ): Boolean = isAtBest(item?.ask, rightRatio, position, dataList) { it?.ask }

    private fun isAtBest(
        side: DeepOrderItem?,
        best: Double,
        position: Int,
        dataList: List<DeepOrderBook?>?,
        sideOf: (DeepOrderBook?) -> DeepOrderItem?
    ): Boolean {
        if (best <= 0.0 || side?.price != best) {
            return false
        }
        val above = dataList?.take(position) ?: return true
        return above.all { sideOf(it)?.price == best }
    }
}
