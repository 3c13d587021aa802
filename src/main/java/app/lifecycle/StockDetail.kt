/*
 * Holds a stock's sort order, code, market, symbol and Chinese and English names; only the two
 * names can change, and every field defaults to null.
 */
package app.lifecycle

class StockDetail(
    val sortOrder: Int? = null,
    val code: String? = null,
    val market: String? = null,
    val symbol: String? = null,
    var nameCn: String? = null,
    var nameEn: String? = null
)
