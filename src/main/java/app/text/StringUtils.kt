package app.text

object StringUtils {

    /** The number in [text], thousands separators ignored; null when it holds none. */
    @JvmStatic
    fun parseDoubleOrNull(text: String?): Double? = text?.replace(",", "")?.trim()?.toDoubleOrNull()

    @JvmStatic
    fun equalsIgnoreCase(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)
}
