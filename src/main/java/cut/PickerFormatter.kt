package cut

import bean.PickerElementBean
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.GlobalConfig
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import app.util.CommonUtils
import kotlin.math.abs

/**
 * The screener's numbers: a custom range is typed in the unit of the condition's largest value
 * (percent for percent conditions; for amounts the largest unit the maximum reaches, as the quote
 * amounts use it) and kept in plain numbers; a bound at ±1.0E16 is open.
 */
object PickerFormatter {
    private const val OPEN_BOUND = 1.0E16

    /** The factor from a typed number to the kept one. */
    @JvmStatic
    fun getUnitFactor(max: Double?, unitType: Int): Double = unit(max, unitType).first

    /** The unit a typed number is in ("%", a money unit, or none). */
    @JvmStatic
    fun formatValue(max: Double?, unitType: Int): String = unit(max, unitType).second

    /** A kept bound as it is typed: in the unit, without it; empty for an open bound. */
    @JvmStatic
    fun formatRange(value: Double?, max: Double?, unitType: Int): String {
        if (value == null || abs(value) >= OPEN_BOUND) return ""
        return CommonUtils.formatFixed(2, value / getUnitFactor(max, unitType)).replace(Regex("\\.?0+$"), "")
    }

    /** A kept bound as it is shown, with the unit when asked; empty for an open bound. */
    @JvmStatic
    fun formatRangeWithSuffix(value: Double?, max: Double?, unitType: Int, withSuffix: Boolean): String =
        formatRange(value, max, unitType).let { if (withSuffix && it.isNotEmpty()) it + formatValue(max, unitType) else it }

    /** The chosen values of a condition: the names of the chosen options, or a custom range "min~max". */
    @JvmStatic
    fun getSummary(item: PickerElementBean): String = item.selectedValues.orEmpty().joinToString(",") { values ->
        values.list.orEmpty().joinToString("、") { v ->
            if (v.name != null) v.name else {
                val max = item.options?.getOrNull(0)?.list?.firstOrNull { it.key == v.key }?.max
                customRange(v.min, v.max, max, item.unitType)
            }
        }
    }

    /** A custom range as it is shown, "min~max" with the unit (an open side empty). */
    @JvmStatic
    fun customRange(min: Double?, max: Double?, limit: Double?, unitType: Int): String =
        formatRangeWithSuffix(min, limit, unitType, true) + "~" + formatRangeWithSuffix(max, limit, unitType, true)

    private fun unit(max: Double?, unitType: Int): Pair<Double, String> {
        if (unitType == ItemsBean.UNIT_TYPE_PERCENT) return 1.0 to "%"
        if (unitType != ItemsBean.UNIT_TYPE_NUM || max == null) return 1.0 to ""
        val steps = if (GlobalConfig.getSdkMode() == 3) listOf(1e9 to R.string.v21, 1e6 to R.string.v22, 1e3 to R.string.v26)
        else listOf(1e12 to R.string.v2_, 1e8 to R.string.v2l, 1e4 to R.string.v29)
        val step = steps.firstOrNull { abs(max) >= it.first } ?: return 1.0 to ""
        return step.first to ResourceUtils.getString(step.second)
    }
}
