package cut

import app.finance.QuoteFormatter
import app.util.CommonUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse

/**
 * A screener result's cells: the value of a condition's key in a result row (the row's field of that
 * name), shown as a price, a signed percentage, an amount with its unit, or a plain number.
 */
object ItemUtils {
    private val PRICES = setOf("price", "netchng")
    private val PERCENTS = setOf("pctchng", "turnoverRate", "divYield", "roe", "roa", "netIncomeGRatio", "biYoyGRatio")
    private val AMOUNTS = setOf("mktCap", "floatCap", "amount", "volume", "mainInflow", "businessIncome", "netIncomeLtm", "issuedShare", "floatShare")
    private val SIGNED = setOf("pctchng", "netchng", "mainInflow")

    /** The result field that shows a condition. */
    @JvmStatic
    fun getRealKey(item: ItemsBean): String = item.key

    /** A result column's title: the condition's name. */
    @JvmStatic
    fun getTitle(item: ItemsBean): String = item.name ?: ""

    @JvmStatic
    fun formatValue(data: QueryResponse.QueryItem?, key: String): String {
        val value = field(data, key) ?: return "--"
        if (!value.isJsonPrimitive) return value.asJsonObject.get("name")?.asString ?: "--"
        if (!value.asJsonPrimitive.isNumber) return value.asString
        val number = value.asDouble
        return when {
            key in PRICES -> (if (key in SIGNED && number > 0) "+" else "") + QuoteFormatter.formatPrice(number, data!!.priceBase())
            key in PERCENTS || key.startsWith("rangeChng") -> (if (number > 0 && (key in SIGNED || key.startsWith("rangeChng"))) "+" else "") + CommonUtils.formatFixed(2, number) + "%"
            key in AMOUNTS -> QuoteFormatter.formatAmount(number, 2, key in SIGNED)
            else -> CommonUtils.formatFixed(2, number)
        }
    }

    /** Changes take the rise or fall colour; other values the plain text colour. */
    @JvmStatic
    fun getValueColor(data: QueryResponse.QueryItem?, key: String): Int {
        val value = field(data, key)
        if (value == null || !value.isJsonPrimitive || !value.asJsonPrimitive.isNumber || !(key in SIGNED || key.startsWith("rangeChng") || key == "price")) {
            return QuoteFormatter.getChangeColor(0.0)
        }
        return QuoteFormatter.getChangeColor(if (key == "price") field(data, "pctchng")?.asDouble ?: 0.0 else value.asDouble)
    }

    private fun QueryResponse.QueryItem.priceBase(): Int = (Gson().toJsonTree(this) as JsonObject).get("priceBase")?.asInt ?: 2

    private fun field(data: QueryResponse.QueryItem?, key: String) = data?.let { (Gson().toJsonTree(it) as JsonObject).get(key) }
}
