package currency

/**
 * The symbol shown before an amount for a currency code ("HKD", "USD", "CNY", any case);
 * another code is shown as it is.
 */
object CurrencySymbolProvider {

    fun getSymbol(currency: String?): String = when (currency?.uppercase()) {
        "HKD" -> "HK$"
        "USD" -> "$"
        "CNY" -> "¥"
        else -> currency ?: ""
    }
}
