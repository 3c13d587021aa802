package trade.order.dialog

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Number texts of the order screens. Grouped forms use "," (callers that feed the text back to an
 * input strip it).
 */
object DoubleFormatter {

    /** Null, NaN or infinite: no number to show. */
    @JvmStatic
    fun isInvalid(value: Double?): Boolean = value == null || value.isNaN() || value.isInfinite()

    /** Grouped, up to three decimals. */
    @JvmStatic
    fun format(value: Double): String = pattern("#,##0.###", value, RoundingMode.HALF_UP)

    /** Grouped, with exactly [scale] decimals (a quote's price base, say). */
    @JvmStatic
    fun format(value: Double, scale: Int): String = pattern("#,##0" + decimals('0', scale), value, RoundingMode.HALF_UP)

    /** Grouped, with exactly [scale] decimals. */
    @JvmStatic
    fun formatAmount(value: Double, scale: Int): String = format(value, scale)

    /** Ungrouped, up to [scale] decimals. */
    @JvmStatic
    fun formatScale(value: Double?, scale: Int): String =
        if (isInvalid(value)) "--" else pattern("0" + decimals('#', scale), value!!, RoundingMode.HALF_UP)

    /** "--" for no price, else as [format]. */
    @JvmStatic
    fun formatPrice(value: Double?): String = if (isInvalid(value)) "--" else format(value!!)

    /** The String forms of [formatScale] and [formatPrice], for amounts the server sends as text. */
    @JvmStatic
    fun formatScale(value: String?, scale: Int): String = formatScale(value?.trim()?.toDoubleOrNull(), scale)

    @JvmStatic
    fun formatPrice(value: String?): String = formatPrice(value?.trim()?.toDoubleOrNull())

    /** Grouped, up to [precision] decimals, cut rather than rounded up. */
    @JvmStatic
    fun formatQuantity(value: Double, precision: Int): String =
        pattern("#,##0" + decimals('#', precision), value, RoundingMode.DOWN)

    /** A number text with at least [minScale] and at most [maxScale] decimals, ungrouped; "0" when not a number. */
    @JvmStatic
    fun formatDoubleStr(value: String?, minScale: Int, maxScale: Int): String {
        val number = value?.trim()?.toBigDecimalOrNull() ?: return "0"
        val scaled = number.setScale(maxScale, RoundingMode.HALF_UP).stripTrailingZeros()
        return scaled.setScale(maxOf(scaled.scale(), minScale)).toPlainString()
    }

    /** How many decimals [value] has. */
    @JvmStatic
    fun getPrecision(value: Double): Int = BigDecimal(value.toString()).stripTrailingZeros().scale().coerceAtLeast(0)

    private fun decimals(digit: Char, scale: Int): String = if (scale <= 0) "" else "." + digit.toString().repeat(scale)

    private fun pattern(pattern: String, value: Double, mode: RoundingMode): String {
        val format = DecimalFormat(pattern)
        format.roundingMode = mode
        return format.format(value)
    }
}
